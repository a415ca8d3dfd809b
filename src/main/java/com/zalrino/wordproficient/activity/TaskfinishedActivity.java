/*
 * Shows the end-of-task screen with a word list and offers three exits: back to unit selection,
 * another round of the same unit, or a share dialog. The navigation paths clear the shared Session
 * before leaving, except that "again" then refills it with a fresh "wordList" for
 * TestAndLearnActivity to copy. Sharing captures the screenshot area once and opens a dialog built
 * from the two parallel icon and label arrays. ShareType and a delayed runnable posted in onStart
 * decide whether a shell key-event command runs when the screen comes back.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wordproficient.R;
import com.zalrino.percent.support.PercentLinearLayout;
import com.zalrino.wordproficient.adapter.WordList_Adapter;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.share.MyQQShare;
import com.zalrino.wordproficient.share.ScreenShot;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.RemberModule;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.weight.MyShareToDialog;

import java.io.IOException;
import java.util.ArrayList;

public class TaskfinishedActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_home;
	private ListView lv_words;
	private Button btn_again, btn_share;
	/**
	 * Parallel to str_ids: entry n of each array is the icon and label of the same share target,
	 * so both must keep the same length and order.
	 */
	private int[] img_ids = { R.drawable.icon_wx, R.drawable.icon_wx_pyq,
			R.drawable.icon_sina_wb, R.drawable.icon_qq,
			R.drawable.icon_qq_zone, R.drawable.icon_tecent_wb };
	private int[] str_ids = { R.string.str_wx, R.string.str_wx_pyq,
			R.string.str_sina_wb, R.string.str_qq, R.string.str_qq_Qzone,
			R.string.str_tecent_wb };
	private PercentLinearLayout parent_share;
	/**
	 * Set by the first share click, so later clicks skip the capture and reuse the image already
	 * made.
	 */
	private boolean screenshots = false;
	private Bundle msavedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_task_finished);
			initView();
			msavedInstanceState = savedInstanceState;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initView() throws Throwable {
		iv_home = (ImageView) findViewById(R.id.iv_home_taskfinish);
		lv_words = (ListView) findViewById(R.id.lv_task_finished);
		btn_again = (Button) findViewById(R.id.btn_taskfinish_again);
		btn_share = (Button) findViewById(R.id.btn_taskfinish_share);
		parent_share = (PercentLinearLayout) findViewById(R.id.parent_screenshots);
		iv_home.setOnClickListener(this);
		btn_again.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		WordList_Adapter lv_adapter = new WordList_Adapter(
				getApplicationContext(), null);
		lv_adapter.setHideCount(false);
		lv_words.setAdapter(lv_adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key press, not only back, so any key clears the Session before the
		// default handling.
		Session.getSession().cleanUpSession();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_taskfinish:// 点击首页
			Intent i = new Intent(TaskfinishedActivity.this,
					UnitSelectActivity.class);
			Session.getSession().cleanUpSession();
			startActivity(i);
			finish();
			break;
		case R.id.btn_taskfinish_again:// 点击再来一次
			Intent i_again = new Intent(TaskfinishedActivity.this,
					TestAndLearnActivity.class);
			// Selects words for a new round of the unit named by the unitID extra this screen was
			// started with.
			ArrayList<UnitWord> list_words_again = new RemberModule()
					.selectWords(TaskfinishedActivity.this,
							getIntent().getStringExtra("unitID"));
			if (list_words_again != null && list_words_again.size() > 0) {
				// Clearing must come before the put, or the new list would be wiped before
				// TestAndLearnActivity copies it from the Session.
				Session.getSession().cleanUpSession();
				i_again.putExtra("unitID", getIntent().getStringExtra("unitID"));
				Session.getSession().put("wordList", list_words_again);
				startActivity(i_again);
				finish();
			} else {
				Intent intent = new Intent(TaskfinishedActivity.this,
						LearnActivity.class);
				intent.putExtra("unitID", getIntent().getStringExtra("unitID"));
				Session.getSession().cleanUpSession();
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_taskfinish_share:// 点击分享
			if (!screenshots) {// 截图成功后，生成了图片，直接使用改图
				ScreenShot.takeScreenShot(parent_share);
			}
			screenshots = true;
			MyShareToDialog share = new MyShareToDialog(this, R.style.dialog,
					img_ids, str_ids);
			share.show();
			break;
		default:
			break;
		}
	}

	public Handler myHandler = new Handler();
	/**
	 * Checks its conditions when it runs, not when posted: the command executes only with a
	 * non-null MyQQShare.tencent and ShareType "qq", and an IOException from exec is ignored.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (MyQQShare.tencent != null
					&& MyShareToDialog.ShareType.equals("qq")) {
				Runtime runtime = Runtime.getRuntime();
				try {
					String keyCommand = "input keyevent 4";
					runtime.exec(keyCommand);
				} catch (IOException e) {
				}
			}
		}
	};

	protected void onStart() {
		super.onStart();
		Log.e("=============", "=======开始===");
		// Posted on every start with a 300 ms delay, so a ShareType change made in the meantime,
		// such as in onActivityResult, still decides whether the command runs.
		myHandler.postDelayed(mRunnable, 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result moves ShareType away from "qq", so a pending mRunnable does nothing; the
		// result is passed on only if Constants holds an SSO handler.
		MyShareToDialog.ShareType = "huidiao";
		if (Constants.mSsoHandler != null) {
			Constants.mSsoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}
}
