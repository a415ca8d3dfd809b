/*
 * Sends password-recovery requests to Configure.ServiceUrl on background threads and reports each
 * result to a Handler. Each public method records a request type, builds a form field named Form
 * that holds a JSON object with Function and Data, and then starts a worker thread. The worker
 * captures that type and form when it is created and posts them. It then sends a Message whose
 * what is the type (0 apply code, 1 message code, 2 email) with the reply under json, or -1 with a
 * text under json_error. Replies are handled on the Handler's own thread.
 */
package com.zalrino.wordproficient.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForGetPasswrodUtil {
	private final String TAG = "ForGetPasswrodUtil";
	private ArrayList<NameValuePair> nameValuePair;
	/**
	 * Static, so constructing any instance replaces the handler for every instance, including
	 * threads already running.
	 */
	private static Handler mHandler = null;
	/**
	 * Written by worker threads with the latest reply, so concurrent requests overwrite each
	 * other's value.
	 */
	private String jsonString = "";
	/**
	 * Static and shared by all instances; each worker copies it when it is created, so only the
	 * value at that moment matters.
	 */
	private static int requestType = 0;

	public ForGetPasswrodUtil(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 判断手机应用号
	 * 
	 */
	public void QueryApplyCode() {
		requestType = 0;
		Log.e("ForGetPasswrodUtilnnnnn", "j000000000000000000");
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		try {
			Log.e("ForGetPasswrodUtilnnnnn", "222222222");
			jsonObject.put("Function", "QueryApplyCode");
			jsonObject.put("Data", "1111");
		} catch (JSONException e1) {
			Log.e("ForGetPasswrodUtilnnnnn", "3333333333333" + e1);
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		new mthread().start();
		Log.e("ForGetPasswrodUtilnnnnn", "jsonString==" + jsonObject.toString());
	}

	/**
	 * 发送验证码
	 * 
	 * @param userName
	 * @param serviccode
	 * @param mcode
	 */
	public void Sendmessage(String userName, String serviccode, String mcode) {
		requestType = 1;
		Log.e("ForGetPasswrodUtilnnnnn", "j000000000000000000=");
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			Log.e("ForGetPasswrodUtilnnnnn", "222222222");
			jsonObject2.put("ApplyCode", serviccode);
			jsonObject2.put("phoneNumber", userName);
			jsonObject2.put("MessageCode", mcode);
			jsonObject.put("Function", "SendMessageCode");
			// Data holds the inner object serialized to a string, so the server receives nested
			// JSON text rather than a nested object.
			jsonObject.put("Data", jsonObject2.toString());
		} catch (JSONException e1) {
			Log.e("ForGetPasswrodUtilnnnnn", "3333333333333" + e1);
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		new mthread().start();
		Log.e("ForGetPasswrodUtilnnnnn", "SendMessageCode request started");
	}

	/***
	 * 发送邮箱
	 * 
	 * @param email
	 */
	public void SendEmail(String email) {
		requestType = 2;
		Log.e("ForGetPasswrodUtilnnnnn", "j000000000000000000");
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			Log.e("ForGetPasswrodUtilnnnnn", "222222222");
			jsonObject2.put("UserEmail", email);
			// The same address is sent as both the email and the user name.
			jsonObject2.put("UserName", email);
			jsonObject.put("Function", "SendEmail");
			jsonObject.put("Data", jsonObject2.toString());
		} catch (JSONException e1) {
			Log.e("ForGetPasswrodUtilnnnnn", "3333333333333" + e1);
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		new emailthread().start();
		Log.e("ForGetPasswrodUtilnnn--nn", "jsonString=" + jsonObject.toString());
	}

	private class mthread extends Thread {
		/** 启动时的请求类型和参数, 之后的请求改了 requestType 和 nameValuePair 也不影响 */
		private final int type = requestType;
		private final ArrayList<NameValuePair> params = nameValuePair;

		public void run() {

			try {
				jsonString = Http_Post.getPost(params, Configure.ServiceUrl);
				Log.e("ForGetPasswrodUtilrequest", "jsonString==" + jsonString);
				// A null reply and the timeout marker string are both reported as what -1, each
				// with its own text, and the normal reply message is not sent for them.
				if (jsonString == null) {
					Message msg = new Message();
					msg.what = -1;
					Bundle jsonbdle = new Bundle();
					jsonbdle.putString("json_error", "网络连接失败,请检查网络设置");
					msg.setData(jsonbdle);
					mHandler.sendMessage(msg);
					return;
				}
				if (jsonString.equals("操作超时")) {
					Message msg = new Message();
					msg.what = -1;
					Bundle jsonbdle = new Bundle();
					jsonbdle.putString("json_error", "网络连接操作超时,请检查网络设置");
					msg.setData(jsonbdle);
					mHandler.sendMessage(msg);
					return;
				}
				Message msg = new Message();
				msg.what = type;
				Bundle jsonbdle = new Bundle();
				jsonbdle.putString("json", jsonString);
				msg.setData(jsonbdle);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ForGetPasswrodUtilaaaaaaaaaaaaaaaaaaaaaaa",
						"aaaaaaaaaaaaaaaaaaaaaaaaaaa" + e);
				Message msg = new Message();
				msg.what = -1;
				Bundle jsonbdle = new Bundle();
				jsonbdle.putString("json_error", "网络连接失败");
				msg.setData(jsonbdle);
				mHandler.sendMessage(msg);
			}
			super.run();
		}
	};

	/**
	 * Same flow as mthread, but it posts through Http_Post.getPostEmail and reports shorter error
	 * texts.
	 */
	private class emailthread extends Thread {
		private final int type = requestType;
		private final ArrayList<NameValuePair> params = nameValuePair;

		public void run() {

			try {
				jsonString = Http_Post.getPostEmail(params, Configure.ServiceUrl);
				Log.e("ForGetPasswrodUtilrequest", "jsonString==" + jsonString);
				if (jsonString == null) {
					Message msg = new Message();
					msg.what = -1;
					Bundle jsonbdle = new Bundle();
					jsonbdle.putString("json_error", "网络连接失败");
					msg.setData(jsonbdle);
					mHandler.sendMessage(msg);
					return;
				}
				if (jsonString.equals("操作超时")) {
					Message msg = new Message();
					msg.what = -1;
					Bundle jsonbdle = new Bundle();
					jsonbdle.putString("json_error", "操作超时");
					msg.setData(jsonbdle);
					mHandler.sendMessage(msg);
					return;
				}
				Message msg = new Message();
				msg.what = type;
				Bundle jsonbdle = new Bundle();
				jsonbdle.putString("json", jsonString);
				msg.setData(jsonbdle);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ForGetPasswrodUtilaaaaaaaaaaaaaaaaaaaaaaa",
						"aaaaaaaaaaaaaaaaaaaaaaaaaaa" + e);
				Message msg = new Message();
				msg.what = -1;
				Bundle jsonbdle = new Bundle();
				jsonbdle.putString("json_error", "网络连接失败");
				msg.setData(jsonbdle);
				mHandler.sendMessage(msg);
			}
			super.run();
		}
	};
}
