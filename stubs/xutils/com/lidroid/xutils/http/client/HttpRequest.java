/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists here, while xUtils also offers GET, PUT, DELETE and others.
		 */
		POST
	}
}
