/*
 * Offers a two-row list, upload and download, to sync the current course's learning history with a
 * server one unit at a time. Upload reads the course's units from the local database, gathers the
 * current user's records for each unit's words in upLoadHistory, and sends them through
 * RequestHelper; each "what 1" reply on the Handler starts the next unit until isEnd is set.
 * Download asks RequestHelper for the course's records, and a "what 2" reply stamps them with the
 * local user and course IDs and inserts them into LearnHistoryDB. The click handler, upLoadHistory
 * and the Handler share index_unit, isEnd, the unit list and the database helpers.
 */
package com.zalrino.wordproficient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.RequestHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 上传和下载单词学习记录，数据以UnitID保存
 */
public class LearnHistorySynActivity extends BaseActivity{
	private ListView mListView;
	private ImageView iv_back;
	/**
	 * These three arrays are index-aligned: index 0 is the upload row and index 1 the download
	 * row, matching the positions that getView checks.
	 */
	private int[] icon_hissyn = { R.drawable.icon_upload, R.drawable.icon_download };// 图片图标
	private int[] str_hissyn = { R.string.str_upload, R.string.str_download };
	private int[] str_hissyn_detail = { R.string.str_upload_detail,R.string.str_download_detail };

	
	/**
	 * Assigned in onCreate after initView; the row listeners read it only when tapped, so by then
	 * it is set.
	 */
	private Handler handler;
	private MyProgressDialog dialog;
	private GetDataFromDB dbGetter;
	private List<UnitInfo> list_units;
	private List<Relation_Unit_Word> list_wordIDs;
	private List<LearnHistoryInfo> list_historys;
	/**
	 * Index of the unit being uploaded; reset to 0 on each upload tap and incremented by the
	 * Handler before the next unit is sent.
	 */
	private int index_unit=0;
	/**
	 * A reusable buffer, cleared at the start of each unit, so each request carries only that
	 * unit's records.
	 */
	private List<LearnHistoryInfo> list_history;
	private LearnHistoryInfo historyInfo;
	private LearnHistoryDB dbHistory;
	/**
	 * Set by upLoadHistory when it sends the last unit, so the next success reply ends the chain
	 * instead of advancing.
	 */
	private boolean isEnd=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Returning false from this Callback lets the Handler's own handleMessage run as well.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case -2:// 下载失败或无记录
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast_Util.ToastString(getApplicationContext(), "暂无学习记录或下载失败，请稍后重试…");
						break;
					case -1://上传失败
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast_Util.ToastString(getApplicationContext(), "学习记录上传失败！");
						break;
					case 1:// 上传成功
						// Example with 3 units: the replies for units 0 and 1 advance index_unit
						// to 1 and then 2; upLoadHistory(2) sets isEnd, so the third reply closes
						// the dialog and shows success.
						if (isEnd) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast_Util.ToastString(getApplicationContext(), "学习记录上传成功！");
						} else {
							// The pre-increment updates the field before the call, so the
							// parameter and the field hold the same index.
							upLoadHistory(++index_unit);
						}
						System.out.println("index_unit=" + index_unit);
						break;
					case 2:// 下载成功
						// Each downloaded record is given the current user ID and course ID before
						// it is inserted locally.
						LearnHistoryDB dbHis=new LearnHistoryDB(getApplicationContext());
						list_historys = (List<LearnHistoryInfo>) msg.obj;
						for (int i = 0; i < list_historys.size(); i++) {
							list_historys.get(i).setUserID(SharedPreferencesUtil.GetUserID());
							list_historys.get(i).setCourseID(SharedPreferencesUtil.GetCourseId());
							dbHis.insert(list_historys.get(i));
							Log.e("LearnHistorySynActivity--Handler-->", list_historys.get(i).toString());
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast_Util.ToastString(getApplicationContext(), "学习记录下载成功！");
						break;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	

	private void initView() {
		setContentView(R.layout.activity_learn_hissyn);
		mListView=(ListView)findViewById(R.id.lv_leran_hissyn);
		iv_back=(ImageView) findViewById(R.id.iv_back_historysyn);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LearnHistorySynActivity.this.finish();
			}
		});
		// 给ListView添加数据
		ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		// Exactly two rows, one per entry in the arrays above.
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("img", icon_hissyn[i]);
			item.put("action", getString(str_hissyn[i]));
			item.put("detail",getString(str_hissyn_detail[i]));
			mData.add(item);
		}
		SimpleAdapter lv_adapter = new SimpleAdapter(this, mData,R.layout.item_lv_hissyn,
				new String[] { "img", "action", "detail" },
				new int[] { R.id.iv_item_lv_hissyn, R.id.tv_item_lv_hissyn,
						R.id.tv_item_lv_hissyn_detail })
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// super.getView binds the image and both texts, and the listener is reattached
				// whenever a row view is built or reused; position is captured as final for the
				// listener.
				View item=super.getView(position, convertView, parent);
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							if (position == 0) {// 上传
								dialog = new MyProgressDialog(LearnHistorySynActivity.this, "正在上传，请稍后…");
								dialog.show();
								// upLoadHistory depends on dbGetter, list_units, list_history and
								// dbHistory, which this block creates, so it must run only after
								// them.
								dbGetter = new GetDataFromDB(getApplicationContext());
								list_units = dbGetter.getUnitInfoByCourseId(SharedPreferencesUtil.GetCourseId());
								list_wordIDs = new ArrayList<Relation_Unit_Word>();
								list_history = new ArrayList<LearnHistoryInfo>();
								historyInfo = new LearnHistoryInfo();
								dbHistory = new LearnHistoryDB(getApplicationContext());
								// 每次上传都从第一个单元开始
								index_unit = 0;
								// Clearing isEnd keeps a finished earlier upload from stopping the
								// new chain after its first unit.
								isEnd = false;
								// A null or empty unit list means there is nothing to send, so the
								// dialog closes without a network call.
								if (list_units != null && list_units.size() > 0) {
									upLoadHistory(index_unit);
								} else {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									Toast_Util.ToastString(getApplicationContext(), "暂无需要同步的学习记录");
								}
							} else if (position == 1) {// 下载
								dialog = new MyProgressDialog(LearnHistorySynActivity.this, "正在下载，请稍后…");
								dialog.show();
								// Download reads nothing locally; the result comes back to the
								// Handler as "what 2" with the record list or "what -2" on
								// failure.
								RequestHelper.getLearningRecord(SharedPreferencesUtil.GetCourseId(), handler);
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				}) ;
				return item;
			}
		};
		mListView.setAdapter(lv_adapter);
	}
	
	/**
	 * 上传指定单元的单词学习记录
	 * @throws JSONException 
	 */
	private void upLoadHistory(int index_unit) throws JSONException {
		// The column name string is passed exactly as written to select the unit's word relations.
		list_wordIDs = dbGetter.getRelation_Unit_WordByUnitId("belongedUintId",	list_units.get(index_unit).getUnitID());
		list_history.clear();
		for (int j = 0; j < list_wordIDs.size(); j++) {// 获取一个节点的所有学习记录
			// Words with no record for the current user return null and are skipped, so a unit may
			// be sent with an empty list.
			historyInfo = dbHistory.getHistoryByWordId(SharedPreferencesUtil.GetUserID(), list_wordIDs.get(j).getWordId());
			if (historyInfo!= null) {
				list_history.add(historyInfo);
			}
		}
		// Example: with 4 units, index 3 is the last, so isEnd is set before its request is sent.
		if (index_unit == list_units.size() - 1) {// 最后一个单元
			isEnd = true;
		}
		// 上传所有节点学习记录
		RequestHelper.saveLearningRecord(list_history, list_units.get(index_unit).getUnitID(), handler);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As on the history screen, only the back-key ACTION_DOWN is consumed; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			LearnHistorySynActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
