/*
 * Shows the installed package's version name after a fixed label and closes when the back button
 * is pressed. The version is read from the package manager once, at creation. If the lookup fails,
 * the stack trace is printed and the text view keeps the text the layout gave it.
 */
package com.zalrino.wordproficient.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.wordproficient.R;

/**
 * 关于: 应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version_tv = (TextView) findViewById(R.id.about_version_tv);
		Button back_bt = (Button) findViewById(R.id.about_back_bt);
		try {
			// Flags 0 request no extra sections of the package info; only versionName is read.
			version_tv.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
