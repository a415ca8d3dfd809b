/*
 * Shows a word-history screen where three text views act as tabs (not learned, learned,
 * remembered) above one word list and a wrong-count header. initViews inflates the layout, finds
 * every view, marks the first tab as selected and attaches a WordList_Adapter; setOnListeners then
 * routes the back icon and the three tabs to onClick. onClick restyles the tabs through
 * changebgAndfonts and, per tab, toggles the wrong-count header together with the adapter's
 * hide-count flag, so the two stay in step.
 */
package com.zalrino.wordproficient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.adapter.WordList_Adapter;

/**
 * 学过记录
 */
public class LearnHistoryActivity extends BaseActivity implements View.OnClickListener{

	
	private ImageView iv_back;
	/**
	 * Three tab views plus the wrong-count header; the tabs share this activity as their click
	 * listener.
	 */
	private TextView tv_words_notleran,tv_words_leraned,tv_words_rember,tv_wrongCount;
	private ListView word_listview;
	/**
	 * Created once in initViews; onClick only changes its hide-count flag afterwards.
	 */
	private WordList_Adapter lv_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because setOnListeners attaches listeners to the views it
		// finds.
		initViews();
		setOnListeners();
	}

	private void initViews() {
		setContentView(R.layout.activity_learn_history);
		iv_back=(ImageView)findViewById(R.id.iv_back_history);
		word_listview=(ListView) findViewById(R.id.lv_his);
		tv_words_notleran=(TextView) findViewById(R.id.tv_his_choice1);
		tv_words_leraned=(TextView) findViewById(R.id.tv_his_choice2);
		tv_words_rember=(TextView) findViewById(R.id.tv_his_choice3);
		tv_wrongCount=(TextView) findViewById(R.id.tv_his_wrongCount);

		// The first tab starts in the same selected style that changebgAndfonts gives its first
		// argument.
		tv_words_notleran.setBackgroundResource(R.drawable.pic_his_tv);
		tv_words_notleran.setTextColor(Color.BLACK);
		try {
			lv_Adapter = new WordList_Adapter(LearnHistoryActivity.this, null);
			word_listview.setAdapter(lv_Adapter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setOnListeners() {
		iv_back.setOnClickListener(this);
		tv_words_notleran.setOnClickListener(this);
		tv_words_leraned.setOnClickListener(this);
		tv_words_rember.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed and closes the screen; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			LearnHistoryActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the three tabs are registered, so no default branch is needed.
		switch (v.getId()) {
		case R.id.iv_back_history://返回
			finish();
			break;
		case R.id.tv_his_choice1://未学习点击
			changebgAndfonts(tv_words_notleran, tv_words_leraned, tv_words_rember);
			// The wrong-count view is hidden only for the not-learned list. The other two tabs
			// show it again and call setHideCount(false).
			tv_wrongCount.setVisibility(View.GONE);
			lv_Adapter.setHideCount(true);
			break;
		case R.id.tv_his_choice2://学习点击
			// The tapped tab is always passed first: here "learned" gets the drawable and black
			// text, while "not learned" and "remembered" turn white with no background.
			changebgAndfonts(tv_words_leraned, tv_words_notleran, tv_words_rember);
			tv_wrongCount.setVisibility(View.VISIBLE);
			lv_Adapter.setHideCount(false);
			break;
		case R.id.tv_his_choice3://记住点击
			changebgAndfonts(tv_words_rember, tv_words_notleran, tv_words_leraned);
			tv_wrongCount.setVisibility(View.VISIBLE);
			lv_Adapter.setHideCount(false);
			break;
		}
	}

	/**
	 * tv1 becomes the selected tab; passing 0 to setBackgroundResource removes any background from
	 * tv2 and tv3, and their order does not matter.
	 */
	private void changebgAndfonts(TextView tv1,TextView tv2,TextView tv3) {
		tv1.setBackgroundResource(R.drawable.pic_his_tv);
		tv1.setTextColor(Color.BLACK);
		tv2.setBackgroundResource(0);
		tv2.setTextColor(Color.WHITE);
		tv3.setBackgroundResource(0);
		tv3.setTextColor(Color.WHITE);
	}
}
