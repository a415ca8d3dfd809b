/*
 * Process-wide application object. It holds the shared list of live screens and prepares
 * SharedPreferencesUtil once per process, before any activity is created.
 */
package com.zalrino.wordproficient.application;

import android.app.Activity;
import android.app.Application;

import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：保存存活的界面，并初始化SharedPreferences。
 */
public class MyApplication extends Application {

	/**
	 * Screens alive now. BaseActivity adds itself when created and leaves when destroyed;
	 * MyselfActivity finishes each one to exit.
	 */
	public List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferencesUtil.initPreferences(this);
	}
}
