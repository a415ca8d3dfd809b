/*
 * Shows the current course's units in a horizontal gallery, along with the user's login streak and
 * grasped-word count. onCreate reads the course ID from shared preferences, posts a unit-list
 * request and styles the login-days text. onResume either downloads the learning history through
 * RequestHelper, which replies to the handler, or reads the grasped count from the local history
 * store. A successful unit response is parsed with Gson, sorted by numeric unit ID and bound to
 * the gallery; a failure shows the refresh button so the user can retry. onDestroy clears per-unit
 * Session entries keyed by unit ID.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.wordproficient.adapter.UnitAdapter;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.dao.UnitInfoDataProcess;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.RequestHelper;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSelectActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	@ViewInject(R.id.gallery_units)
	Gallery gallery_units;
	@ViewInject(R.id.refresh_bt)
	Button refresh_bt;//刷新按钮
	@ViewInject(R.id.loading_prl)
	PercentRelativeLayout loading_prl;
	@ViewInject(R.id.largeProgressBar)
	ProgressBar largeProgressBar;//正在加载的progressbar
	@ViewInject(R.id.loading_tv)
	TextView loading_tv;//loading的textview
	@ViewInject(R.id.days_login)
	TextView days_login;//登录天数
	/**
	 * Read once in onCreate, then reused by the refresh button and the history download.
	 */
	private String CourseID;

	private UnitAdapter uadapter;
	private LearnHistoryDB dbHistory;
	private MyProgressDialog dialog;
	@ViewInject(R.id.unitselect_words_count)
	TextView unitselect_words_count;

	UnitInfoDataProcess uidp;

	private String TAG = "UnitSelectActivity";

	/**
	 * Replaced as a whole on each successful load; the sorted list handed to the adapter is this
	 * same instance.
	 */
	private List<UnitInfo> unitInfos = new ArrayList<UnitInfo>();

	AutoAdapterPage aap = new AutoAdapterPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_select);
		ViewUtils.inject(UnitSelectActivity.this);

		lht = new LearnHistoryDB(this.getApplicationContext());

		// The listener is set before any adapter exists; onItemSelected relies on uadapter, which
		// is assigned only after the unit list arrives.
		gallery_units.setOnItemSelectedListener(this);

		uidp = new UnitInfoDataProcess(getApplicationContext());
		try {
			CourseID = SharedPreferencesUtil.GetCourseId();
			System.out.println("================"+CourseID);
			getUnitInforList(CourseID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		gallery_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
			}
		});
		try {
			String day = SharedPreferencesUtil.GetLoginDay();
			if (day!=null) {
				days_login.setText("你已经连续登录"+day+"天");
			}else{
				days_login.setText("你已经连续登录0天");
			}
		} catch (Exception e) {
			days_login.setText("你已经连续登录0天");
		}
		// Highlights the day count. For "你已经连续登录12天", indexOf("录")+1 points at "1", and end =
		// length-1 stops before the trailing "天", so only "12" turns red and larger.
		String str = days_login.getText().toString();
		int start = str.indexOf("录") + 1;
		int end = str.length() - 1;
		settext(days_login, start, end, str, R.color.red,
				aap.getextSize2(34));
	}

	/**
	 * Applies a colour span and an absolute size span in dip over the half-open range [start,
	 * end); the color argument is a resource ID, not a colour value.
	 */
	private void settext(TextView tv, int start, int end, String str,
			int color, int size) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(color)), start,
				end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(size, true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(style);
	}

	/**
	 * Retries the unit-list request with the stored course ID after a failure made this button
	 * visible.
	 */
	@OnClick(R.id.refresh_bt)
	private void refresh_bt(View v){
		try {
			loading_tv.setText("加载数据中...");
			getUnitInforList(CourseID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onResume() {
		
		super.onResume();

		download_learnhistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the data-process list, not unitInfos. For unit ID "3" it removes keys such as
		// "3_basicword_pll" and "3_btn_start", five in total per unit.
		List<UnitInfo> nInfoslist = uidp.getUnitInfoList();
		Session ss = Session.getSession();
		if (nInfoslist != null) {
			for (int i = 0; i < nInfoslist.size(); i++) {
				ss.remove(nInfoslist.get(i).getUnitID() + "_basicword_pll");
				ss.remove(nInfoslist.get(i).getUnitID() + "_expandword_pll");
				ss.remove(nInfoslist.get(i).getUnitID() + "_pb_basic");
				ss.remove(nInfoslist.get(i).getUnitID() + "_pb_expand");
				ss.remove(nInfoslist.get(i).getUnitID() + "_btn_start");
			}
		}
	}

	LearnHistoryDB lht;
	/**
	 * 下载学习记录单独方法
	 */
	private void download_learnhistory(){
		try {
			dbHistory = new LearnHistoryDB(this.getApplicationContext());
			// With no local history store, the records are fetched from the server and handled
			// asynchronously by handler; otherwise the count is read locally right away.
			if (!dbHistory.isExist()) {

				dialog = new MyProgressDialog(
						UnitSelectActivity.this.getApplicationContext(),
						"正在下载学习记录，请稍后…");
				RequestHelper
						.getLearningRecord(CourseID, handler);
			} else {
				// 获取单词学习和通过情况
				showgraspword(lht.getGraspedCount());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showgraspword(0);
		}
	}
	
	/**
	 * A what of 2 carries a List of LearnHistoryInfo in obj. Each record is stamped with the
	 * current course and user IDs before it is inserted, then the grasped count is reread. Any
	 * other what shows 0. Returning false lets the Handler's own handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			System.out.println("CourseGridView----->msg.what="+msg.what);
			if (msg.what == 2) {
				List<LearnHistoryInfo> list_history = (List<LearnHistoryInfo>) msg.obj;
				LearnHistoryInfo history = new LearnHistoryInfo();
				for (int i=0;i<list_history.size();i++) {
					history = list_history.get(i);
					history.setCourseID(SharedPreferencesUtil.GetCourseId());
					history.setUserID(SharedPreferencesUtil.GetUserID());
					dbHistory.insert(history);
				}
					
				showgraspword(lht.getGraspedCount());
				
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showgraspword(0);
			}
			return false;
		}
	});
	
	/**
	 * For grasp = 25 the text is "25个" and end = 2, so the spans cover "25" and leave "个"
	 * unstyled.
	 */
	private void showgraspword(int grasp) {
		unitselect_words_count.setText(grasp+"个");
		String str = unitselect_words_count.getText().toString();
		int end = str.length()-1;
		settext(unitselect_words_count, 0, end, str, R.color.white,
				aap.getextSize2(41));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		uadapter.setSelectItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}



	/**
	 * Hides the refresh button and shows the spinner until a callback restores them. The body
	 * field "Form" holds JSON whose "Data" value is itself a JSON string containing CourseID, and
	 * whose "Function" value is "UnitList".
	 */
	public void getUnitInforList(String courseId) throws JSONException {
		
		refresh_bt.setVisibility(View.GONE);
		largeProgressBar.setVisibility(View.VISIBLE);
		
		JSONObject jsonObject = new JSONObject();
		JSONObject ob = new JSONObject();

		jsonObject.put("CourseID", courseId);

		ob.put("Data", jsonObject.toString());
		ob.put("Function", "UnitList");

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("Form", ob.toString()));

		Log.e("getUnitInforList", "jsonObject: " + ob.toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						refresh_bt.setVisibility(View.VISIBLE);
						largeProgressBar.setVisibility(View.GONE);
						// The failure message is matched against the exception class name to
						// choose between the timeout text and the generic connection text.
						if (msg.equals("java.net.SocketTimeoutException")) {
							loading_tv.setText("获取数据失败，网络连接超时");
						}else {
							loading_tv.setText("连接服务器失败");
						}
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "获取单元返回result"+responseInfo.result);
						
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Log.e("getUnitInforList", jsonObject.toString());
							// 返回成功，请求数据
							if (jsonObject.getBoolean("Success")) {
								loading_prl.setVisibility(View.GONE);
								Gson gson = new Gson();

								unitInfos = gson.fromJson(
										jsonObject.getString("Data"),
										new TypeToken<List<UnitInfo>>() {
										}.getType());
								uadapter = new UnitAdapter(UnitSelectActivity.this,sort(unitInfos));
								gallery_units.setAdapter(uadapter);
								// Restores the unit index saved in preferences so the gallery
								// reopens on the last chosen unit.
								gallery_units.setSelection(SharedPreferencesUtil.GetSelectUnit());

							} else {// 服务器返回失败，提示用户失败信息
								refresh_bt.setVisibility(View.VISIBLE);
								largeProgressBar.setVisibility(View.GONE);
								loading_tv.setText("加载数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							refresh_bt.setVisibility(View.VISIBLE);
							largeProgressBar.setVisibility(View.GONE);
							loading_tv.setText("加载数据失败");

						}
					}
				});
	}

	/**
	 * Sorts in place by bubble sort and returns the same list. IDs are compared as integers, so
	 * "9" comes before "10", unlike string order. Integer.parseInt throws NumberFormatException on
	 * a non-numeric unit ID.
	 */
	private List<UnitInfo> sort(List<UnitInfo> unitInfos) {
		UnitInfo tempuif = new UnitInfo();
		int unitid1, unitid2;
		for (int i = 0; i < unitInfos.size(); i++) {
			for (int j = 0; j < unitInfos.size() - 1; j++) {
				unitid1 = Integer.parseInt(unitInfos.get(j).getUnitID());
				unitid2 = Integer.parseInt(unitInfos.get(j + 1).getUnitID());
				if (unitid1 > unitid2) {
					tempuif = unitInfos.get(j);
					unitInfos.set(j, unitInfos.get(j + 1));
					unitInfos.set(j + 1, tempuif);
				}
			}

		}
		return unitInfos;

	}
	
	@OnClick(R.id.iv_personal)
	private void iv_personal(View v) {
		// A tourist flag of "0" goes straight to the personal page. Otherwise a null or empty user
		// ID leads to a prompt and the login screen, and any other user ID goes to the personal
		// page. Every branch finishes this activity.
		if (SharedPreferencesUtil.getTourists()!=null&&SharedPreferencesUtil
				.getTourists().equals("0")) {
			Intent intent = new Intent(UnitSelectActivity.this,
					MyselfActivity.class);
			startActivity(intent);
		}else if (SharedPreferencesUtil.GetUserID() == null
				|| SharedPreferencesUtil.GetUserID().equals("")) {
			Toast_Util.ToastString(
					this.getApplicationContext(), "请先登录有更多惊喜！");
			Intent intent = new Intent(UnitSelectActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(UnitSelectActivity.this,
					MyselfActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
