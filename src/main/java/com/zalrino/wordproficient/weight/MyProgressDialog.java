/*
 * A dialog with a spinner and a message to its right. The layout is built in code when the dialog
 * is first shown, and the message is fixed at construction.
 */
package com.zalrino.wordproficient.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框：a spinner and the message, built in code.
 */
public class MyProgressDialog extends Dialog {

	private String message;

	public MyProgressDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and setContentView, because requesting a window
		// feature after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 16 dp converted to pixels; for example, density 2.0 gives 32 px.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(getContext()));
		TextView tv = new TextView(getContext());
		tv.setText(message);
		// Left padding only, which spaces the text away from the spinner.
		tv.setPadding(padding, 0, 0, 0);
		layout.addView(tv);
		setContentView(layout);
	}
}
