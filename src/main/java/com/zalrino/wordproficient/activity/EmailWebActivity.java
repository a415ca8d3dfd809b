/*
 * Loads the page named by the launching intent's "URL" extra inside an in-app WebView and shows
 * the "mailname" extra as the title. JavaScript is enabled for that page, and the back button
 * finishes the screen.
 */
package com.zalrino.wordproficient.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.wordproficient.R;

/**
 * 在网页中打开邮箱, 地址和邮箱名来自 "URL" 和 "mailname"
 */
public class EmailWebActivity extends BaseActivity {

	private WebView email_wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_web);
		email_wv = (WebView) findViewById(R.id.email_wv);
		TextView title_tv = (TextView) findViewById(R.id.email_title_tv);
		Button back_bt = (Button) findViewById(R.id.email_back_bt);

		// A missing extra gives null, which a TextView shows as empty text.
		title_tv.setText(getIntent().getStringExtra("mailname"));
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 在本页面中打开链接
		email_wv.getSettings().setJavaScriptEnabled(true);
		// Set before loadUrl, so the redirects of the very first load already stay inside this
		// view.
		email_wv.setWebViewClient(new WebViewClient());
		email_wv.loadUrl(getIntent().getStringExtra("URL"));
	}
}
