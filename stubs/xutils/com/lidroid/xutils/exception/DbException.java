/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
