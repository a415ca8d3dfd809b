/*
 * Sends form-encoded HTTP POST requests through Apache HttpClient and opens GET streams through
 * HttpURLConnection, returning response bodies as UTF-8 strings. Each call builds its own client,
 * so no connection or state is shared between calls. Status 200 and 202 both count as success, and
 * any other status gives null. A connection timeout returns the TIME_OUT text instead of a body,
 * so callers must check for that value as well as for null.
 */
package com.zalrino.wordproficient.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Http_Post {
	private static final String TOG = "Http_Post";
	/**
	 * Returned in place of a body when connecting times out; callers compare the result with this
	 * text.
	 */
	public static String TIME_OUT = "操作超时";

	/**
	 * Parameters are form-encoded as UTF-8, and the connect and read timeouts are 10000 ms each. A
	 * ConnectTimeoutException gives TIME_OUT. Any other exception thrown by execute or by reading
	 * the body is logged, and the method returns null.
	 */
	public static String getPost(List<NameValuePair> parameters, String url) throws Exception {
		String result = null;
		Log.e("Http_Post", "0000000");
		HttpPost httpPost = new HttpPost(url);
		Log.e("Http_Post", "1111111");
		httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
		Log.e("Http_Post", "22222");
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		Log.e("Http_Post", "444444");
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		Log.e("Http_Post", "5555");
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			Log.e("Http_Post", "code:===================================" + httpResp.getStatusLine().getStatusCode());
			// For example, a 404 leaves result null, while a 202 body is read exactly like a 200
			// body.
			if (httpResp.getStatusLine().getStatusCode() == 202 || httpResp.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.e("HttpPost", "HttpPost方式请求成功，返回数据如下：");

				Log.e("Http_Post", result);
			}
			else {
				Log.e("HttpPost", "HttpPost方式请求失败");
			}

		}
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
			Log.e("HttpPost", "ConnectTimeoutException========" + e);
		}
		catch (Exception e) {
			Log.e("HttpPost", "Exception========" + e);
		}
		Log.e("HttpPost", "HttpPost========000000000000000");
		return result;

	}
	/**
	 * Same flow and result rules as the parameterised getPost, but with 80000 ms connect and read
	 * timeouts.
	 */
	public static String getPostEmail(List<NameValuePair> parameters, String url) throws Exception {
		String result = null;
		Log.e("Http_Post", "0000000");
		HttpPost httpPost = new HttpPost(url);
		Log.e("Http_Post", "1111111");
		httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
		Log.e("Http_Post", "22222");
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 80000);
		Log.e("Http_Post", "444444");
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 80000);
		Log.e("Http_Post", "5555");
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			Log.e("Http_Post", "code:===================================" + httpResp.getStatusLine().getStatusCode());
			if (httpResp.getStatusLine().getStatusCode() == 202 || httpResp.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.e("HttpPost", "HttpPost方式请求成功，返回数据如下：");
				Log.e("Http_Post", result);
			}
			else {
				Log.e("HttpPost", "HttpPost方式请求失败");
			}
		}
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
			Log.e("HttpPost", "ConnectTimeoutException========" + e);
		}
		catch (Exception e) {
			Log.e("HttpPost", "Exception========" + e);
		}
		Log.e("HttpPost", "HttpPost========000000000000000");
		return result;
	}

	/**
	 * POST with no body and 10000 ms timeouts. Unlike the overload, only ConnectTimeoutException
	 * is caught here, so any other failure, such as an IOException, propagates to the caller.
	 */
	public static String getPost(String url) throws Exception {
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			Log.e("Http_Post", "code:===================================" + httpResp.getStatusLine().getStatusCode());
			if (httpResp.getStatusLine().getStatusCode() == 200 || httpResp.getStatusLine().getStatusCode() == 202) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.e("HttpPost", "HttpPost方式请求成功，返回数据如下：");
				Log.e("result", result);
			}
			else {
				Log.e("HttpPost", "HttpPost方式请求失败");
			}
		}
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		}
		return result;
	}

	/**
	 * 获取图片在手机中显示,http协议
	 */
	public static InputStream getImgetUrl(String urlstring) throws IOException {
		// Sends a GET with a 3000 ms connect timeout and returns the live response stream on 200
		// or 202, otherwise null. A malformed URL also gives null, while other IOExceptions
		// propagate. The caller must read and close the stream.
		InputStream inputStream = null;
		URL url;
		try {
			url = new URL(urlstring);
			if (url != null) {
				Log.e("http_plst======", "===2222222======");
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setConnectTimeout(3 * 1000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setDoInput(true);
				int responseCode = httpURLConnection.getResponseCode();
				Log.e("http======", responseCode + "=========");
				if (responseCode == 200 || responseCode == 202) {
					inputStream = httpURLConnection.getInputStream();
				}
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.e("http——Post======", "===inputStream：" + inputStream);
		return inputStream;

	}

}
