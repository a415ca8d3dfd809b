/*
 * Shows a grid of courses for one textbook edition, loaded from a web service, and lets the user
 * switch editions from a drop-down menu. On start it posts a GetAllEdition request, and the
 * response fills the edition list and menu. It then picks the saved edition, or the first one
 * (which it saves), and posts GetCourseByEd for it. Course results are parsed with Gson, disabled
 * courses are dropped, and the rest are sorted by grade then term and handed to the grid adapter.
 * Every failure path shows the connection-failed layout, whose refresh button restarts from the
 * edition request.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.wordproficient.adapter.CourseGridViewAdapter;
import com.zalrino.wordproficient.data.CourseInfo;
import com.zalrino.wordproficient.data.EditionInfo;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.zalrino.wordproficient.weight.PopMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCourseActivity extends BaseActivity {
	private String TAG = "SelectCourseActivity";
	@ViewInject(R.id.back_tv)
	TextView back_tv;
	@ViewInject(R.id.top_bg)
	RelativeLayout top_bg;
	@ViewInject(R.id.spinner_rl)
	RelativeLayout spinner_rl;
	@ViewInject(R.id.edition_tv)
	TextView edition_tv;
	@ViewInject(R.id.down_arrow_iv)
	ImageView down_arrow_iv;
	@ViewInject(R.id.refresh_bt)
	Button refresh_bt;
	@ViewInject(R.id.connect_Internet_Failed_ll)
	LinearLayout connect_Internet_Failed_ll;
	@ViewInject(R.id.connect_Internet_Failed_tv)
	TextView connect_Internet_Failed_tv;
	@ViewInject(R.id.gridView_courses)
	GridView gridView_courses;
	private CourseGridViewAdapter adapter;
	private MyProgressDialog dialog;
	/**
	 * Rebuilt from scratch before each request, so the two request methods never share form
	 * fields.
	 */
	private ArrayList<NameValuePair> nameValuePair;
	private List<CourseInfo> courseInfolist = new ArrayList<CourseInfo>();
	private AutoAdapterPage aap = new AutoAdapterPage();
	private PopMenu versions;
	/**
	 * Holds the "activity" extra of the starting intent; only the value "Login" changes what the
	 * back button does.
	 */
	private String jumpactivity = null;
	/**
	 * Replaced by each edition response, and the menu items are added in the same order, so a menu
	 * index is also a position in this list.
	 */
	private List<EditionInfo> Editionlist = new ArrayList<EditionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcourse);
		ViewUtils.inject(this);
		versions = new PopMenu();
		// Shows the configured edition name until the edition response sets the real one.
		edition_tv.setText(Configure.EditionName);
		init();
		try {
			jumpactivity = getIntent().getStringExtra("activity");
		} catch (Exception e) {
		}
		versions.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// The index comes from the menu, which was filled from Editionlist in order, so it
				// picks the matching edition.
				String EditionID = Editionlist.get(index).getEditionID();
				edition_tv.setText(Editionlist.get(index).getEditionName());
				// Saving the choice makes the next edition response load this edition instead of
				// falling back to the first one.
				SharedPreferencesUtil.saveEditionToPreferences(EditionID, Editionlist.get(index).getEditionName());
				GetCourseByEd(EditionID);
			}
		});
	}

	private void init() {
		aap.SetSquareViewAdpater(back_tv, 0.0625f, true);
		aap.SetSquareViewAdpater(down_arrow_iv, 0.0425f, true);
		aap.SetViewAdapter(top_bg, 0.09f, 0, false);
		aap.SetViewAdapter(edition_tv, 0, 0.5f, false);
		aap.SetViewAdapter(spinner_rl, 0, 0.5f, false);
		aap.SetViewAdapter(refresh_bt, 0.08f, 0.52f, false);
		aap.SetTextSize(edition_tv, 45);
		aap.SetTextSize(connect_Internet_Failed_tv, 45);
		aap.SetTextSize(refresh_bt, 45);

		// Runs after the views are injected and sized, because its response handlers write
		// straight into those views.
		GetAllEditionInfo();
	}

	@OnClick(R.id.back_tv)
	private void back(View v) {
		// When opened with "activity" = "Login", going back reopens LoginActivity; in every case
		// this screen finishes.
		if (jumpactivity != null) {
			if (jumpactivity.equals("Login")) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		}

		finish();
	}

	@OnClick(R.id.refresh_bt)
	private void refresh_bt(View v) {
		GetAllEditionInfo();
	}

	@OnClick(R.id.spinner_rl)
	private void edition(View v) {
		// The popup is given the width of the tapped spinner view.
		versions.showAsDropDown(v, getApplicationContext(), v.getWidth());
	}

	/**
	 * Sends one form field "Form" holding JSON whose "Data" is itself a JSON string, e.g.
	 * {"Function":"GetCourseByEd","Data":"{\"EditionID\":\"7\"}"}.
	 */
	private void GetCourseByEd(String EditionID) {
		Loading();
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject dataObject = new JSONObject();
		try {
			jsonObject.put("Function", "GetCourseByEd");
			dataObject.put("EditionID", EditionID);
			// Data is stored as a string, not as a nested object, so the edition ID ends up
			// encoded twice.
			jsonObject.put("Data", dataObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		Log.e("dddddddddddd", "--------单词信息--" + jsonObject.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("----------------", ">>>>版本信息接口返回消息>>>>=" + responseInfo.result);
						// The dialog is closed before parsing, so a parse error cannot leave it on
						// screen.
						disMissDialog();
						analysis_json(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						connect_Internet_Failed_ll.setVisibility(View.VISIBLE);

						// Only a timeout message gets a toast; other failures just show the
						// failure layout.
						if (msg.equals("java.net.SocketTimeoutException")) {
							Toast_Util.ToastString(getApplicationContext(), "网络连接超时");
						}
					}
				});
	}

	/**
	 * Expects {"Success":bool,"Data":"<json array>","ErrorMsg":...}; a missing key or malformed
	 * JSON lands in the catch and shows the failure layout.
	 */
	private void analysis_json(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getBoolean("Success")) {

				Gson gson = new Gson();
				// A Data value of the literal text "null" is treated as no courses.
				if (jsonObject.getString("Data") != null && !jsonObject.getString("Data").equals("null")) {

					courseInfolist = gson.fromJson(jsonObject.getString("Data"),
							new TypeToken<List<CourseInfo>>() {
							}.getType());
					// This check sees the list before disabled courses are removed; a list where
					// every course is disabled shows the failure layout after the removal below.
					if (courseInfolist == null || courseInfolist.size() == 0) {

						connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
					} else {
						connect_Internet_Failed_ll.setVisibility(View.GONE);
						// Stepping i back after a removal rechecks the element that shifted into
						// slot i; for [A(disabled), B(disabled), C], both A and B are removed and
						// C is kept.
						for (int i = 0; i < courseInfolist.size(); i++) {
							if (courseInfolist.get(i).isDisable()) {// 移除被禁用的课程
								courseInfolist.remove(i);
								i--;
							}
						}
						if (courseInfolist.size() == 0) {
							connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
						}
						// A new adapter per response replaces whatever the grid showed for the
						// previous edition.
						adapter = new CourseGridViewAdapter(this);
						adapter.setEditionDatas(sort(courseInfolist));
						gridView_courses.setAdapter(adapter);
					}
				} else {

					connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
				}
			} else {

				connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
				Toast_Util.ToastString(getApplicationContext(), jsonObject.getString("ErrorMsg"));
			}
		} catch (Exception e) {
			Log.e(TAG, "ssssssssssssssssssss=" + e);

			connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Bubble sort in place, ascending by GradeID and then by TermID, returning the same list. For
	 * grade/term pairs (2,1),(1,2),(1,1), pass one gives (1,2),(1,1),(2,1) and pass two swaps on
	 * term to give (1,1),(1,2),(2,1). Swapping only on strictly greater keeps equal pairs in their
	 * order.
	 */
	private List<CourseInfo> sort(List<CourseInfo> courselist) {
		// This initial object is never read; every swap overwrites temp first.
		CourseInfo temp = new CourseInfo();// 中间变量
		int gradeid1;// 比较的gradeid
		int gradeid2;// 被比较的gradeid1的后一个
		int termid1;// 比较的termid
		int termid2;// 被比较的termid1的后一个

		// Runs a full n passes with no early exit, so the cost is n·(n−1) comparisons even on a
		// sorted list.
		for (int i = 0; i < courselist.size(); i++) {// 控制外层循环
			for (int j = 0; j < courselist.size() - 1; j++) {// 会一个一个的和后面的比
				gradeid1 = courselist.get(j).getGradeID();// 获取第j个元素的gradeid
				gradeid2 = courselist.get(j + 1).getGradeID();// 获取gradeid1后一个的元素的gradeid

				if (gradeid1 > gradeid2) {
					temp = courselist.get(j);// 赋给中间变量(把需要交换的位置放到中间变量)
					courselist.set(j, courselist.get(j + 1));
					courselist.set(j + 1, temp);
				} else if (gradeid1 == gradeid2) {
					termid1 = courselist.get(j).getTermID();
					termid2 = courselist.get(j + 1).getTermID();
					if (termid1 > termid2) {
						temp = courselist.get(j);
						courselist.set(j, courselist.get(j + 1));
						courselist.set(j + 1, temp);
					}
				}
			}
		}
		return courselist;
	}

	/**
	 * One dialog is reused across requests and made non-cancelable, so the user cannot dismiss it
	 * while a request is running.
	 */
	private void Loading() {
		if (dialog == null)
			dialog = new MyProgressDialog(this, "加载中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		// Does nothing when no dialog was created yet or it is already hidden.
		if (dialog != null)
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
	}

	// GetAllEditionInfo
	private void GetAllEditionInfo() {
		// Starts the chain: a successful response here triggers GetCourseByEd, which shows the
		// dialog again.
		Loading();
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Function", "GetAllEdition");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		Log.e("dddddddddddd", "--------单词信息--" + jsonObject.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("----------------", ">>>>版本信息接口返回消息>>>>=" + responseInfo.result);
						disMissDialog();

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);

							if (jsonObject.getBoolean("Success")) {

								Gson gson = new Gson();
								if (jsonObject.getString("Data") != null
										&& !jsonObject.getString("Data").equals("null")) {

									// Replaces the list that the menu click handler indexes into.
									Editionlist = gson.fromJson(jsonObject.getString("Data"),
											new TypeToken<List<EditionInfo>>() {
											}.getType());
									if (Editionlist == null || Editionlist.size() == 0) {
										spinner_rl.setVisibility(View.GONE);
										connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
									} else {
										spinner_rl.setVisibility(View.VISIBLE);
										connect_Internet_Failed_ll.setVisibility(View.GONE);
										Log.e(TAG, "===getEditionName=====" + SharedPreferencesUtil.getEditionName());
										// With no saved edition name, the first edition is chosen
										// and saved; otherwise the saved edition ID is requested
										// as is.
										if (SharedPreferencesUtil.getEditionName() == null
												|| SharedPreferencesUtil.getEditionName().equals("")) {
											SharedPreferencesUtil.saveEditionToPreferences(
													Editionlist.get(0).getEditionID(),
													Editionlist.get(0).getEditionName());
											GetCourseByEd(Editionlist.get(0).getEditionID());
											edition_tv.setText(Editionlist.get(0).getEditionName());
											// The menu is cleared first, so a refresh does not add
											// duplicate entries.
											versions.clearItems();
											for (int i = 0; i < Editionlist.size(); i++) {
												versions.addItem(Editionlist.get(i).getEditionName());
											}

										} else {
											Log.e(TAG, "lalalallalalalalallllalalallalalalalalalalalalalalala");
											GetCourseByEd(SharedPreferencesUtil.getEditionID());
											edition_tv.setText(SharedPreferencesUtil.getEditionName());
											versions.clearItems();
											for (int i = 0; i < Editionlist.size(); i++) {
												versions.addItem(Editionlist.get(i).getEditionName());
											}
										}
									}
								} else {
									// With no edition data the drop-down is hidden, since there is
									// nothing to choose from.
									spinner_rl.setVisibility(View.GONE);
									connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
								}
							} else {
								spinner_rl.setVisibility(View.GONE);
								connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
								Toast_Util.ToastString(getApplicationContext(), jsonObject.getString("ErrorMsg"));
							}
						} catch (Exception e) {
							// Any parse error, including a missing Success or ErrorMsg key, ends
							// here.
							spinner_rl.setVisibility(View.GONE);
							connect_Internet_Failed_ll.setVisibility(View.VISIBLE);
							Log.e(TAG, "ssssssssssssssssssss=" + e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						spinner_rl.setVisibility(View.GONE);
						connect_Internet_Failed_ll.setVisibility(View.VISIBLE);

						if (msg.equals("java.net.SocketTimeoutException")) {
							Toast_Util.ToastString(getApplicationContext(), "网络连接超时");
						}
					}
				});
	}
}
