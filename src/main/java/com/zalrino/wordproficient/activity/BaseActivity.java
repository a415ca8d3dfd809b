/*
 * Base for every screen. Each instance is in the application's activity list from creation until
 * destruction, and the screen resolution is measured on every creation.
 */
package com.zalrino.wordproficient.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrino.wordproficient.application.MyApplication;
import com.zalrino.wordproficient.util.ResolutionUtil;

/**
 * 所有界面的父类：加入应用的界面列表，并测量屏幕分辨率供AutoAdapterPage使用。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).activities.add(this);
		// Subclasses call super.onCreate before setContentView, so this measurement runs before
		// their layout code.
		ResolutionUtil.getResolution(this);
	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).activities.remove(this);
		// The activity leaves the list before the framework tears it down.
		super.onDestroy();
	}
}
