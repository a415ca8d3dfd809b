/*
 * Wraps three calls to the word-learning server: uploading a unit's per-word learning record,
 * downloading a course's learning record, and fetching a course's unit list. Every request is
 * built the same way: an inner JSON object is serialized into the "Data" string of an outer object
 * that also names the server "Function". The outer object is then posted as the single form field
 * "Form" to Configure.ServiceUrl2. Replies are expected to be JSON with a boolean "Success" and a
 * "Data" payload. The two learning-record calls return at once and report through the caller's
 * Handler with fixed what codes, while the unit-list call blocks until its reply arrives and
 * returns the list.
 */
package com.zalrino.wordproficient.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.UnitInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

	private static final String TAG = "RequestHelper";
	/**
	 * Holds the latest unit list; getUnitInforList replaces it with a fresh empty list before each
	 * request, and its callback swaps in the parsed result, so the caller gets this field as it
	 * stands when the latch opens.
	 */
	private static List<UnitInfo> list_units = new ArrayList<UnitInfo>();
	/**
	 * Overwritten with the parsed list on each successful getLearningRecord reply;
	 * saveLearningRecord's parameter of the same name shadows it and never touches it.
	 */
	private static List<LearnHistoryInfo> list_history = new ArrayList<LearnHistoryInfo>();


	// 保存学习记录
	public static void saveLearningRecord(List<LearnHistoryInfo> list_history,
			String unitID, final Handler handler) throws JSONException {
		// 创造单词的学习记录
		JSONArray historyArray = new JSONArray();
		JSONObject bodyobj = new JSONObject();
		JSONObject dotobject = new JSONObject();
		// Each record becomes one object of five fields, kept in list order; an empty list still
		// sends a request with an empty array.
		for (int i = 0; i < list_history.size(); i++) {
			JSONObject wordobject = new JSONObject();
			wordobject.put("wordId", list_history.get(i).getwordId());
			wordobject.put("wordFamiliarity",
					list_history.get(i).getWordFamiliarity());
			wordobject.put("wrongCount", list_history.get(i).getWrongCount());
			wordobject.put("rightCount", list_history.get(i).getRightCount());
			wordobject.put("rightTime", list_history.get(i).getRightTime());
			historyArray.put(wordobject);
		}
		bodyobj.put("UserID", SharedPreferencesUtil.GetUserID());
		bodyobj.put("UnitID", unitID);
		bodyobj.put("UnitName", "");
		// The array goes in as a string, not a nested array, so RecordData is JSON text inside the
		// Data string, itself inside the Form field.
		bodyobj.put("RecordData", historyArray.toString());
		dotobject.put("Data", bodyobj.toString());
		dotobject.put("Function", "LearningRecord");
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", dotobject
				.toString()));
		Log.e("saveLearningRecord", "jsonObject: " + dotobject.toString());

		HttpUtils http = new HttpUtils();
		// 执行post请求
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {
					// 请求失败的方法
					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i(TAG, "连接失败" + e.getMessage());
						// -1 is this call's only failure code, whether the connection fails, the
						// reply is not JSON, "Success" is missing or it is false; 1 means the
						// server accepted the record.
						handler.sendEmptyMessage(-1);
					}
					// 请求成功的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							Log.e("saveTaskProgressState", object.toString());
							// getBoolean throws JSONException when "Success" is missing or not a
							// boolean, which the catch below turns into -1.
							if (object.getBoolean("Success") == true) {
								Log.i(TAG, object.getString("Data"));
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(-1);
								Log.i(TAG, object.getString("Data"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				});
	}

	// 获取学习记录
	public static void getLearningRecord(String courseid, final Handler handler)
			throws JSONException {

		JSONObject bodyobj = new JSONObject();
		JSONObject dotobject = new JSONObject();
		// The user ID comes from SharedPreferencesUtil, so initPreferences must have run before
		// this call.
		bodyobj.put("UserID", SharedPreferencesUtil.GetUserID());
		bodyobj.put("CourseID", courseid);
		dotobject.put("Data", bodyobj.toString());
		dotobject.put("Function", "UserWord");
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", dotobject
				.toString()));
		Log.e("getLearningRecord", "jsonObject: " + dotobject.toString());

		HttpUtils http = new HttpUtils();
		// 执行post请求
		http.send(HttpRequest.HttpMethod.POST,
				Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {
					// 请求失败的方法
					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i(TAG, "连接失败-->" + e.getMessage());
						// -2 marks any failure of this call, keeping it apart from
						// saveLearningRecord's -1 when one Handler serves both.
						handler.sendEmptyMessage(-2);
					}
					// 请求成功的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							Log.e("getLearningRecord", object.toString());
							if (object.getBoolean("Success") == true) {
								Log.i(TAG, "获取学习记录成功");
								list_history = parseLearnHistoryInfos(object
										.getString("Data"));
								// On success the Handler gets what 2 with the flattened list as
								// obj; the same list object is also kept in the static field.
								Message msg = new Message();
								msg.what = 2;
								msg.obj = list_history;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(-2);
								Log.i(TAG, object.getString("Data"));
							}

						} catch (JSONException e) {
							handler.sendEmptyMessage(-2);
							e.printStackTrace();
						}
					}
				});

	}
	// 处理获取的学习记录
	private static List<LearnHistoryInfo> parseLearnHistoryInfos(String datastring)
			throws JSONException {
		// Data is an array of records, each carrying a RecordData string that is itself a JSON
		// array of word entries; each is decoded by Gson and appended, so records of 3 and 5
		// entries give one list of 8 in server order. A record without RecordData throws
		// JSONException, which getLearningRecord turns into -2.
		List<LearnHistoryInfo> historyInfos = new ArrayList<LearnHistoryInfo>();
		JSONArray jsonArray = new JSONArray(datastring);
		Gson gson = new Gson();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = (JSONObject) jsonArray.get(i);
			// 获取recorddata字段的值
			String recorddata_str = object.getString("RecordData");
			List<LearnHistoryInfo> list_onepage = gson
					.fromJson(
							recorddata_str,
							new TypeToken<List<LearnHistoryInfo>>() {
							}.getType());
			// 将一页的记录全放入学习记录
			historyInfos.addAll(list_onepage);
		}
		Log.e(TAG, "historyInfos: " + historyInfos);
		return historyInfos;
	}
	
	
	
	// 根据课程ID查询单元信息: 等到回复才返回(回调在主线程执行), 须在工作线程调用; 失败时返回空列表
	public static List<UnitInfo> getUnitInforList(String courseId)
			throws JSONException {
		// Whichever callback runs (success, Success false, bad JSON or connection failure) counts
		// the latch down exactly once, so await returns in every outcome.
		final CountDownLatch replied = new CountDownLatch(1);
		// Resetting first makes any failure return an empty list rather than the previous course's
		// units.
		list_units = new ArrayList<UnitInfo>();

		JSONObject bodyobj = new JSONObject();
		JSONObject dotobject = new JSONObject();
		bodyobj.put("CourseID", courseId);
		dotobject.put("Data", bodyobj.toString());
		dotobject.put("Function", "UnitList");

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", dotobject
				.toString()));

		Log.e("getUnitInforList", "jsonObject: " + dotobject.toString());

		HttpUtils http = new HttpUtils();
		// 执行post请求
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							Log.e("getUnitInforList", object.toString());

							if (object.getBoolean("Success") == true) {
								Log.i(TAG, "获取单元信息成功");
								list_units = parseUnitInfors(object
										.getString("Data"));
							} else {
								Log.i(TAG, object.getString("Data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						replied.countDown();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i(TAG, "连接失败>>" + e.getMessage());
						replied.countDown();
					}
				});

		// If the waiting thread is interrupted, the flag is restored and the method returns early
		// with whatever list_units holds then, usually the empty list set above.
		try {
			replied.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return list_units;
	}

	// 解析单元信息
	private static List<UnitInfo> parseUnitInfors(String datastring) {
		// The empty list is discarded; the result is whatever Gson builds from the Data array of
		// unit objects.
		List<UnitInfo> unitInfos = new ArrayList<UnitInfo>();
		Gson gson = new Gson();
		unitInfos = gson.fromJson(datastring,
				new TypeToken<List<UnitInfo>>() {
				}.getType());
		Log.e(TAG, "unitInfos: " + unitInfos);
		return unitInfos;
	}
	

}
