/*
 * Lets a user whose phone number is already known set a new password, gated by a text-message code
 * and a 60-second countdown. onCreate reads the code values and the number from the launching
 * Intent, locks the number field, starts the countdown thread and sizes the views to the screen.
 * The countdown thread and the network callback never touch views themselves; they post messages
 * to mHandler. mHandler shows the timer, unlocks the password fields once the typed code matches
 * mcode, and acts on the server's answer. istime and mtime are shared between the thread, the
 * handler and the resend button.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Code;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.ForGetPasswrodUtil;
import com.zalrino.wordproficient.util.FormatTools;
import com.zalrino.wordproficient.util.ResolutionUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetpasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "ResetpasswordActivity";
	/** 判断验证码计时 */
	private boolean istime = true;
	/**
	 * Seconds left on the code countdown; mThread counts it down to 0, and the resend button sets
	 * it back to 60.
	 */
	private int mtime = 60;
	/** 已有的W验证码 */
	private String servicmcode = "";
	/** 存储的W验证码 */
	private String mcode = "";

	/** 输入新密码 */
	private EditText resetpassword_et;
	/** 确认输入新密码 */
	private EditText resetpassword2_et;
	/** 手机号 */
	private EditText username_et;
	/** 确认修改密码 */
	private Button ascertain_bt;

	/** 发送验证码按钮 */
	private Button verification_bt;
	/** 页面标题 */
	private TextView title_tv;
	private MyProgressDialog dialog;
	/** 返回按钮 */
	private ImageView back_iv;
	/** 填写手机验证码模块 */
	private LinearLayout phone_code_ll;
	/** 验证码时间 */
	private TextView time_tv;
	/** 输入验证码提示 */
	private TextView code_error_tv;
	/** 最上的标题栏 */
	private RelativeLayout top_bg;
	/** 输入验证码 */
	private EditText phone_verification_et;
	/**
	 * Created in onCreate with mHandler; it must exist before the click listeners are set, because
	 * the resend branch of onClick calls it.
	 */
	ForGetPasswrodUtil fp = null;
	FormatTools ft = new FormatTools();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_reset_password);
		/** 验证码时间 */
		time_tv = (TextView) findViewById(R.id.time_tv);
		/** 页面标题 */
		title_tv = (TextView) findViewById(R.id.title_tv);
		/** 输入验证码提示 */
		code_error_tv = (TextView) findViewById(R.id.code_error_tv);
		/** 最上的标题栏 */
		top_bg = (RelativeLayout) findViewById(R.id.top_bg);
		/** 输入验证码 */
		phone_verification_et = (EditText) findViewById(R.id.phone_verification_et);
		/** 输入新密码 */
		resetpassword_et = (EditText) findViewById(R.id.resetpassword_et);
		/** 确认输入新密码 */
		resetpassword2_et = (EditText) findViewById(R.id.resetpassword2_et);
		/** 手机号 */
		username_et = (EditText) findViewById(R.id.username_et);
		/** 发送验证码按钮 */
		verification_bt = (Button) findViewById(R.id.verification_bt);
		/** 确认修改密码 */
		ascertain_bt = (Button) findViewById(R.id.ascertain_bt);
		/** 返回按钮 */
		back_iv = (ImageView) findViewById(R.id.back_iv);
		/** 填写手机验证码模块 */
		phone_code_ll = (LinearLayout) findViewById(R.id.phone_code_ll);

		// fp is handed the same handler that drives this screen's countdown and server replies.
		fp = new ForGetPasswrodUtil(mHandler);
		back_iv.setOnClickListener(this);
		verification_bt.setOnClickListener(this);
		ascertain_bt.setOnClickListener(this);

		phone_verification_et.setFocusable(true);
		phone_verification_et.requestFocus();
		// If reading the extras throws, the failure is only logged and the number field stays
		// editable.
		try {
			/** 接受随机码 */
			Intent intent = getIntent();

			servicmcode = intent.getStringExtra("servicmcode");
			mcode = intent.getStringExtra("mcode");
			String username = intent.getStringExtra("username");
			// 设置验证过的用户名
			username_et.setText(username);
			username_et.setEnabled(false);// 验证码发给这个手机号, 不能再改
		} catch (Exception e) {
			Log.e("bbbbbbbbbb", "mcode=" + servicmcode);
		}
		// Starts the countdown at once. The handler compares the code field with mcode on every
		// tick, so a matching code unlocks the password fields within about a second of being
		// typed.
		mThread mt = new mThread();
		mt.start();
		adaptivePage();
	}

	/**
	 * Sets margins, heights and text sizes in pixels as fractions of the screen measured by
	 * ResolutionUtil, overriding the layout file, so it must run after the findViewById calls. On
	 * a 720x1280 screen under 6: side margin 720*0.08375 = 60 px, input height 1280*0.043*1.5 = 82
	 * px, text 40 px.
	 */
	private void adaptivePage() {
		// 获取手机的分辨率
		int mwidth = ResolutionUtil.screenWidth;
		int mheight = ResolutionUtil.screenHeight;

		// 适配密度
		float mdensity = 1.5f;
		// Screens above 6 use factor 1 instead of 1.5, so fields get shorter: at 1280 px high an
		// input is 55 px instead of 82 px.
		if (ResolutionUtil.Screen_size > 6) {
			mdensity = 1f;
		} else {
			mdensity = 1.5f;
		}
		// 输入框,按钮,文字适配
		// 字体最重要的字体高度大小,不用管宽度
		int textsize = (int) (40.0f * mheight / 1280f);
		int textsize2 = (int) (45.0f * mheight / 1280f);

		// The casts require each view's parent in the layout file to be a LinearLayout; any other
		// parent type would throw ClassCastException.
		LinearLayout.LayoutParams ascertain_bt_Params = (LinearLayout.LayoutParams) ascertain_bt
				.getLayoutParams();
		ascertain_bt_Params.setMargins((int)(mwidth*0.08375), (int)(mheight*0.03125), (int)(mwidth*0.08375), 0);
		ascertain_bt_Params.height = (int)(mheight*0.068f);
		ascertain_bt.setLayoutParams(ascertain_bt_Params);

		LinearLayout.LayoutParams username_et_Params = (LinearLayout.LayoutParams) username_et
				.getLayoutParams();
		username_et_Params.setMargins((int)(mwidth*0.08375), (int)(mheight*0.03125), (int)(mwidth*0.08375), 0);
		username_et_Params.height = (int)(mheight*0.043*mdensity);
		username_et.setLayoutParams(username_et_Params);

		LinearLayout.LayoutParams resetpassword_et_Params = (LinearLayout.LayoutParams) resetpassword_et
				.getLayoutParams();
		resetpassword_et_Params.setMargins((int)(mwidth*0.08375), (int)(mheight*0.03125), (int)(mwidth*0.08375), 0);
		resetpassword_et_Params.height = (int)(mheight*0.043*mdensity);
		resetpassword_et.setLayoutParams(resetpassword_et_Params);

		LinearLayout.LayoutParams resetpassword2_et_Params = (LinearLayout.LayoutParams) resetpassword2_et
				.getLayoutParams();
		resetpassword2_et_Params.setMargins((int)(mwidth*0.08375), (int)(mheight*0.03125), (int)(mwidth*0.08375), 0);
		resetpassword2_et_Params.height = (int)(mheight*0.043*mdensity);
		resetpassword2_et.setLayoutParams(resetpassword2_et_Params);

		LinearLayout.LayoutParams phone_code_ll_Params = (LinearLayout.LayoutParams) phone_code_ll
				.getLayoutParams();
		phone_code_ll_Params.setMargins((int)(mwidth*0.08375), (int)(mheight*0.03125), (int)(mwidth*0.08375), 0);
		phone_code_ll.setLayoutParams(phone_code_ll_Params);

		LinearLayout.LayoutParams phone_verification_et_Params = (LinearLayout.LayoutParams) phone_verification_et
				.getLayoutParams();
		phone_verification_et_Params.height =(int)(mheight*0.043*mdensity);
		phone_verification_et_Params.width = (int)(mwidth*0.375);
		phone_verification_et.setLayoutParams(phone_verification_et_Params);

		LinearLayout.LayoutParams verification_bt_Params = (LinearLayout.LayoutParams) verification_bt
				.getLayoutParams();
		verification_bt_Params.setMargins((int)(mwidth*0.0125), 0, 0, 0);
		verification_bt_Params.height = (int)(mheight*0.048*mdensity);
		verification_bt.setLayoutParams(verification_bt_Params);

		LinearLayout.LayoutParams time_tv_Params = (LinearLayout.LayoutParams) time_tv
				.getLayoutParams();
		time_tv_Params.setMargins((int)(mwidth*0.0125), 0, 0, 0);
		time_tv_Params.height = (int)(mheight*0.043*mdensity);
		time_tv_Params.width = (int)(mwidth*0.125);
		time_tv.setLayoutParams(time_tv_Params);

		// 背景,图片
		top_bg.getLayoutParams().height = (int)(mheight*0.046875*mdensity);

		// back_iv stays square because both sides derive from the width: 720*0.05625*1.5 = 60 px.
		RelativeLayout.LayoutParams backiv_Params = (RelativeLayout.LayoutParams) back_iv
				.getLayoutParams();
		backiv_Params.setMargins((int)(mwidth*0.0115), (int)(mheight*0.00681), 0, 0);
		backiv_Params.height = (int) (mwidth*0.05625*mdensity);
		backiv_Params.width = (int) (mwidth*0.05625*mdensity);
		back_iv.setLayoutParams(backiv_Params);

		// 字体设置
		time_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		phone_verification_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		resetpassword_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		resetpassword2_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		username_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		verification_bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30.0f * mheight / 1280f));
		ascertain_bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);
		code_error_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (25.0f * mheight / 1280f));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// 返回上一层,把这层关闭
			finish();
			break;
		case R.id.verification_bt:
			// Resend makes a fresh mcode and asks fp to deliver it to the locked number together
			// with servicmcode. It then re-enables the code field that the timeout disabled and
			// restarts the countdown at 60 with a new thread.
			mcode = Code.createCode();
			fp.Sendmessage(username_et.getText().toString().trim(),servicmcode, mcode);
			/** 从新开启手机验证码计时器 */
			istime = true;
			mtime = 60;
			phone_verification_et.setEnabled(true);
			phone_verification_et.setFocusable(true);
			phone_verification_et.requestFocus();
			mThread mt = new mThread();
			mt.start();
			break;
		// Checks run in order and stop at the first failure, focusing the field at fault: empty,
		// then trimmed length outside 6..16, first for the new password, then for the
		// confirmation, then equality. "abc12" (5 chars) fails on length; "abc123" and "abc123 "
		// pass and match after trimming.
		case R.id.ascertain_bt:
			if (resetpassword_et.getText().toString().trim().equals("")) {
				resetpassword_et.setFocusable(true);
				resetpassword_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(), "输入密码为空");
			} else if (resetpassword_et.getText().toString().trim().length() < 6
					|| resetpassword_et.getText().toString().trim().length() > 16) {
				resetpassword_et.setFocusable(true);
				resetpassword_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(), "密码长度应在6~16位");
			} else if (resetpassword2_et.getText().toString().trim().equals("")) {
				resetpassword2_et.setFocusable(true);
				resetpassword2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(), "输入确认密码为空");
			} else if (resetpassword2_et.getText().toString().trim().length() < 6
					|| resetpassword2_et.getText().toString().trim().length() > 16) {
				resetpassword2_et.setFocusable(true);
				resetpassword2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(), "确认密码长度应在6~16位");
			} else if (!resetpassword_et.getText().toString().trim()
					.equals(resetpassword2_et.getText().toString().trim())) {
				resetpassword2_et.setFocusable(true);
				resetpassword2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(), "输入两次密码不一致");
			} else {
				// The confirmation value is sent; at this point it equals the first field. The
				// typed code is read inside updatepasswrod.
				updatepasswrod(username_et.getText().toString().trim(),
						resetpassword2_et.getText().toString().trim());
			}
			break;
		}

	}

	/**
	 * Posts a form with type, GUID and Data, where Data is a JSON string holding UserName,
	 * Password and MessageCode, so the server checks the typed code. The reply body reaches
	 * mHandler as what=2, which decides success. A transport failure only closes the dialog and
	 * shows the user no message.
	 */
	private void updatepasswrod(String username, String password) {
		nameValuePair = new ArrayList<NameValuePair>();// 用户登陆接口参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", username);
			jsonObject.put("Password", password);
			// 服务器核对发到该手机号的验证码
			jsonObject.put("MessageCode", phone_verification_et.getText().toString().trim());
		} catch (JSONException e1) {
			// A JSONException here is only printed; the request is still sent with whatever keys
			// were put.
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("type", "ChangePassword"));
		nameValuePair.add(new BasicNameValuePair("GUID", "123456789"));
		nameValuePair.add(new BasicNameValuePair("Data", jsonObject.toString()));

		// The progress dialog covers the screen until onSuccess, onFailure or the what=2 handling
		// closes it.
		Loading();
		// 封装参数
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		// 请求网络
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.USERLOGINURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					// 网络请求中
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("ResetpasswordActivity",
								"aaaaaaaaaaaaaaaa==" + responseInfo.result);
						String result = responseInfo.result;
						Log.e("ResetpasswordActivity", "result==" + result);
						// The body is not parsed here; it is passed through mHandler under the key
						// jsonString, and case 2 reads it back.
						Message msg2 = new Message();
            			msg2.what = 2;
            			//传递的自己的json对象
            			msg2.getData().putString("jsonString", result);
            			mHandler.sendMessage(msg2);
						disMissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("ResetpasswordActivity", "error==" + msg);
						disMissDialog();
					}
				});
	}

	/** 修改密码 */
	private void Loading() {
		// Each call makes a new dialog and replaces the field. setCancelable(false) keeps the user
		// from closing it with Back, so it stays until disMissDialog runs.
		dialog = new MyProgressDialog(this, "修改密码中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * Because it checks for null and isShowing, the repeated calls from onSuccess and from handler
	 * case 2 do nothing once the dialog is gone.
	 */
	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private ArrayList<NameValuePair> nameValuePair;// 请求的参数

	// 验证码终止handler
	Handler mHandler = new Handler() {
		// The handler is created along with the activity on the main thread, so this runs there
		// and is the only place these views change. what 0 is a countdown tick, -1 is the timeout
		// and 2 is the server reply.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String jsonString = "";
			JSONObject json;
			switch (msg.what) {
			case -1:// 验证码时间结束之后
				// On timeout the code field is locked and the resend button comes back. If the
				// code had already been typed correctly, the error hint is hidden again and the
				// password fields stay enabled.
				istime = false;
				code_error_tv.setVisibility(View.VISIBLE);
				time_tv.setVisibility(View.GONE);
				verification_bt.setVisibility(View.VISIBLE);
				phone_verification_et.setEnabled(false);
				// The comparison ignores case, so a code typed in lower case still matches mcode.
				if (phone_verification_et.getText().toString().toLowerCase()
						.equals(mcode.toLowerCase())) {
					code_error_tv.setVisibility(View.GONE);
					// 信息细化,判断
					phone_verification_et.setEnabled(false);
					resetpassword_et.setEnabled(true);
					resetpassword2_et.setEnabled(true);
					resetpassword_et.setFocusable(true);
				}
				break;
			case 0:// 验证码时间还没结束的时候
				// Shows the seconds left as read at handling time and hides resend while counting;
				// the password fields open as soon as the typed code matches.
				time_tv.setText(mtime + "秒");
				verification_bt.setVisibility(View.GONE);
				time_tv.setVisibility(View.VISIBLE);
				code_error_tv.setVisibility(View.GONE);
				if (phone_verification_et.getText().toString().toLowerCase()
						.equals(mcode.toLowerCase())) {
					// 信息细化,判断
					phone_verification_et.setEnabled(false);
					resetpassword_et.setEnabled(true);
					resetpassword2_et.setEnabled(true);
					resetpassword_et.setFocusable(true);
				}
				break;
			case 2:
				jsonString = msg.getData().getString("jsonString");
				try {
					json = new JSONObject(jsonString);
					// Only the string "false" in Success counts as failure; any other value takes
					// the success branch. A missing key throws JSONException, which is caught
					// below.
					if (json.getString("Success").equals("false")) {
						Toast_Util.ToastString(getApplicationContext(), "密码修改失败！请重新修改");
						// On failure everything typed is cleared and istime = false stops the
						// countdown, so the user must ask for a new code with the resend button.
						phone_verification_et.setText("");
						resetpassword_et.setText("");
						resetpassword2_et.setText("");
						// 信息细化,判断
						istime = false;
						time_tv.setVisibility(View.GONE);
						verification_bt.setVisibility(View.VISIBLE);
						phone_verification_et.setEnabled(false);
					}else{
						Toast_Util.ToastString(getApplicationContext(), "密码修改成功！");
						// On success the user goes to LoginActivity, and this screen is finished
						// so Back does not return to it.
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					disMissDialog();
				}
				disMissDialog();
				break;
			}
		}
	};

	/**
	 * Ticks once a second. While mtime is not 0 it posts what=0, sleeps 1000 ms and decrements; at
	 * 0 it posts what=-1 and clears istime, which ends the loop. From 60 that makes 60 ticks and
	 * then the timeout. Clearing istime elsewhere (case 2 failure) ends the loop after the current
	 * sleep.
	 */
	class mThread extends Thread {
		public void run() {
			super.run();
			// 验证码在未超过时间之内一直循环
			while (istime) {
				if (mtime != 0) {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (Exception e) {
					}
					mtime = mtime - 1;
				} else {
					// 时间为0的时候,发送消息
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
					istime = false;
				}
			}
		}
	};
}
