/*
 * Dialog that shows a share message built from a word count and a number of days, with a cancel
 * button and an OK button. It stores both numbers in the constructor, builds the message text in
 * onCreate, and registers itself as the listener for both buttons.
 */
package com.zalrino.wordproficient.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.wordproficient.R;

public class MyShareDetailDialog extends Dialog implements View.OnClickListener {
	private int wordsCount;
	private int days ;
	private TextView tv_strDetial;
	private Button btn_cancel,btn_ok;
	
	/**
	 * The constructor is protected, so only the same package or a subclass can create the dialog.
	 * The two counts are kept until onCreate formats them.
	 */
	protected MyShareDetailDialog(Context context,int theme,int wordsCount,
			int days) {
		
		super(context, theme);
		this.wordsCount = wordsCount;
		this.days = days;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);
		tv_strDetial = (TextView) findViewById(R.id.tv_share_detail);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_share);
		btn_ok = (Button) findViewById(R.id.btn_ok_share);
		// The text is built once when the dialog is created; the counts are not read again
		// afterwards.
		tv_strDetial.setText("今天我在万词宝背了" + wordsCount + "个单词！已经使用" + days + "天啦！你也来试一下吧！");
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// Both buttons just close the dialog.
		dismiss();
	}

	

}
