/*
 * Word browsing for one unit: a ViewPager whose adapter receives the "unitID" extra. Both the
 * on-screen back button and the hardware back key start a fresh UnitSelectActivity and finish this
 * screen.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.adapter.PagerAdapter_Learn;

/**
 * 浏览模式: 按页浏览 "unitID" 单元的单词
 */
public class LearnActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);
		ViewPager vp_learn = (ViewPager) findViewById(R.id.vp_learn);
		Button back_bt = (Button) findViewById(R.id.learn_back_bt);
		// The unit ID is passed on as a string straight from the intent, and is null when the
		// extra is missing.
		vp_learn.setAdapter(new PagerAdapter_Learn(this, getIntent().getStringExtra("unitID")));
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 返回单元选择页面
		startActivity(new Intent(getApplicationContext(), UnitSelectActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// onClick ignores its View argument, so passing null is enough to reuse it.
			onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
