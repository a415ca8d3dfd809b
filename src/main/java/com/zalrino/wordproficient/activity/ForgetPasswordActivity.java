/*
 * Password recovery from one input that may be a phone number or an email address. next() checks
 * the input and calls a ForGetPasswrodUtil built on mHandler. The replies come back as messages
 * whose what field picks the step. 0 carries the apply code, after which a new code is made and
 * passed to Sendmessage. 1 means that message went out and opens ResetpasswordActivity. 2 means
 * the mail was sent and shows the mailbox list, while -1 carries an error text. A progress dialog
 * stays up from submission until the chain ends or fails.
 */
package com.zalrino.wordproficient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.adapter.EmailAdapter;
import com.zalrino.wordproficient.util.Code;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.ForGetPasswrodUtil;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.Verificat;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: 手机号申请验证码后进入重置密码页面, 邮箱则发送邮件并列出常用邮箱
 */
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.forget_username_et)
	EditText username_et;
	@ViewInject(R.id.email_lv)
	ListView email_lv;

	/**
	 * These are parallel arrays: the name at index i belongs to the URL at index i, so both must
	 * keep the same length and order.
	 */
	private String[] mailnames = { "QQ邮箱", "163邮箱", "126邮箱", "新浪邮箱" };
	private String[] mailurls = { "https://mail.qq.com", "https://mail.163.com",
			"https://mail.126.com", "https://mail.sina.com.cn" };

	/**
	 * Null until the first submission. Case 0 uses it, and a what-0 message only follows a
	 * submission.
	 */
	private ForGetPasswrodUtil fp;
	private MyProgressDialog dialog;
	/**
	 * The trimmed input of the latest submission. Cases 0 and 1 read it to address the message and
	 * the reset page.
	 */
	private String username = "";
	/** 申请码 */
	private String servicmcode = "";
	/** 发给手机的验证码 */
	private String mcode = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This is checked before any parsing, because an error message carries "json_error"
			// instead of "json".
			if (msg.what == -1) {
				disMissDialog();
				Toast_Util.ToastString(getApplicationContext(), msg.getData().getString("json_error"));
				return;
			}
			JSONObject json = getSuccessJson(msg.getData().getString("json"));
			// When getSuccessJson returns null it has already shown the reason, so only the dialog
			// still needs closing.
			if (json == null) {
				disMissDialog();
				return;
			}
			switch (msg.what) {
			case 0:// 得到申请码, 发送手机验证码
				// The dialog stays open here, because the chain goes on and its reply arrives as
				// what 1.
				servicmcode = json.optString("Data");
				mcode = Code.createCode();
				fp.Sendmessage(username, servicmcode, mcode);
				break;
			case 1:// 验证码已发送
				disMissDialog();
				// All three values go to the reset page, which compares the entered code with
				// mcode.
				Intent intent = new Intent(getApplicationContext(), ResetpasswordActivity.class);
				intent.putExtra("servicmcode", servicmcode);
				intent.putExtra("mcode", mcode);
				intent.putExtra("username", username);
				startActivity(intent);
				break;
			case 2:// 邮件已发送
				disMissDialog();
				Toast_Util.ToastString(getApplicationContext(), "邮件已发送,请登录邮箱查看");
				// The adapter is built only here, so the list appears only on the email path.
				email_lv.setAdapter(new EmailAdapter(ForgetPasswordActivity.this,
						Arrays.asList(mailnames), mailurls));
				email_lv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.forget_next_bt)
	private void next(View v) {
		username = username_et.getText().toString().trim();
		fp = new ForGetPasswrodUtil(mHandler);// 重置密码页面会换掉静态 handler, 每次提交重新指回本页面
		if (username.length() == 0) {
			Toast_Util.ToastString(getApplicationContext(), R.string.input_username);
		} else if (!NetWorkHelper.IsHaveInternet(this)) {
			Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
		} else if (Verificat.phoneFormat(username)) {
			// An input that phoneFormat accepts never reaches the email test. If it has the wrong
			// length or a first-three prefix outside Configure.phone_nunber, it gets the
			// illegal-number toast; a 10-character input is one example. The length test runs
			// first, so substring(0, 3) only ever sees 11 characters.
			if (username.length() != 11
					|| !Arrays.asList(Configure.phone_nunber).contains(username.substring(0, 3))) {
				Toast_Util.ToastString(getApplicationContext(), R.string.illegal_phone_number);
			} else {
				Loading();
				fp.QueryApplyCode();
			}
		} else if (Verificat.emailFormat(username)) {
			Loading();
			fp.SendEmail(username);
		} else {
			Toast_Util.ToastString(getApplicationContext(), R.string.emailformat_error);
		}
	}

	@OnClick(R.id.forget_back_bt)
	private void back(View v) {
		// This opens LoginActivity explicitly instead of only finishing, so the login screen
		// appears even if it was not below this one.
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of the back key is handled. It goes through back(), so the hardware key
		// and the on-screen button behave the same.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回 Success 为 true 的 json, 否则提示错误并返回 null */
	private JSONObject getSuccessJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when "Success" is missing, which leads to the generic toast. A
			// "Success" value present but not exactly "true" shows "ErrorMsg" when that key
			// exists.
			if (json.getString("Success").equals("true")) {
				return json;
			}
			Toast_Util.ToastString(getApplicationContext(), json.optString("ErrorMsg", "找回密码失败"));
		} catch (JSONException e) {
			Toast_Util.ToastString(getApplicationContext(), "找回密码失败");
		}
		return null;
	}

	private void Loading() {
		dialog = new MyProgressDialog(this, "提交数据....");
		dialog.show();
		// A non-cancelable dialog can't be closed with the back key or an outside tap, so it ends
		// only through disMissDialog and blocks a second submission meanwhile.
		dialog.setCancelable(false);
	}

	/**
	 * The guard lets both the handler and onDestroy call this, even when no dialog was ever made
	 * or it is already closed.
	 */
	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This closes a dialog that is still showing when the screen is destroyed in the middle of
		// a request.
		disMissDialog();
	}
}
