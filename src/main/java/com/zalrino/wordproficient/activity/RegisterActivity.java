/*
 * Drives a sign-up screen. A button click runs Verification over the account field and both
 * password fields, and only if that passes and NetWorkHelper reports a connection does register
 * post the credentials as a JSON payload through xUtils HttpUtils. The response goes to
 * AnalysisJson, which on success stores the returned user id and login flags through
 * SharedPreferencesUtil and then opens SelectCourseActivity. Loading shows a MyProgressDialog held
 * in a field before the request, and disMissDialog closes it in both callbacks. The login text,
 * its touch listener and the back key all lead to LoginActivity.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.Verificat;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private String TAG = "RegisterActivity";
	/**
	 * Rebuilt on every register call, so parameters from an earlier attempt never carry over.
	 */
	private List<NameValuePair> nameValuePair;
	@ViewInject(R.id.password_et)
	EditText register_pwd_et;
	@ViewInject(R.id.password2_et)
	EditText register_pwd2_et;
	@ViewInject(R.id.username_et)
	EditText username_et;

	@ViewInject(R.id.login_tv)
	TextView login_tv;

	/**
	 * Holds only the latest dialog created by Loading, which is the one disMissDialog closes.
	 */
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		// Gives the login text a pressed colour on touch down and opens LoginActivity on release;
		// returning true claims the whole gesture, so the up event reaches this listener.
		login_tv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#D8D3D0"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					v.setBackgroundColor(Color.TRANSPARENT);
					login_tv.setTextColor(Color.WHITE);
				}

				return true;
			}
		});
	}

	/**
	 * 登录
	 */
	@OnClick(value = { R.id.login_tv })
	private void login(View v) {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 注册
	 */
	@OnClick(value = { R.id.btn_register })
	private void btn_register(View v) {
		// On failure Verification shows its own toast and moves focus, so nothing more is done
		// here when it returns false.
		if (Verification()) {
			if (NetWorkHelper.IsHaveInternet(RegisterActivity.this)) {
				// Sends the confirmation field, which Verification has already checked is equal to
				// the first password.
				String pwd = register_pwd2_et.getText().toString();
				String username = username_et.getText().toString();
				register(username, pwd);
			} else {
				Toast_Util.ToastString(RegisterActivity.this,
						R.string.no_network);
			}
		}

	}

	/**
	 * 验证注册信息的合法
	 */
	private boolean Verification() {
		boolean errorint = false;
		String account = username_et.getText().toString();

		String pwd = register_pwd_et.getText().toString();
		String pwd2 = register_pwd2_et.getText().toString();
		int errornumber = 1;

		// Accounts that pass the phone check go through the phone rules; anything else is treated
		// as an email address.
		if (Verificat.phoneFormat(account)) {
			if (account.equals("") || account.length() == 0) {
				Toast_Util.ToastString(getApplicationContext(),
						R.string.input_phone_number);
				username_et.setFocusable(true);
				username_et.requestFocus();
				return errorint;
			} else if (account.length() != 11) {
				Toast_Util.ToastString(getApplicationContext(),
						R.string.illegal_phone_number);
				username_et.setFocusable(true);
				username_et.requestFocus();
				return errorint;
			} else if (!Verificat.phoneFormat(account)) {
				Toast_Util.ToastString(getApplicationContext(),
						R.string.illegal_phone_number);
				username_et.setFocusable(true);
				username_et.requestFocus();
				return errorint;
			} else {
				// the number is rejected only if its prefix matches none of the known ones
				for (int i = 0; i < Configure.phone_nunber.length; i++) {
					// substring(0, 3) cannot fail here because the account is known to be 11
					// characters long. errornumber counts mismatched prefixes: with a three-entry
					// table and no match it reaches 3 at the last entry, which triggers the toast.
					// A match at any entry breaks out of the loop and moves on to the password
					// checks, and an empty table leaves the loop unrun so the number is accepted.
					if (!Configure.phone_nunber[i].equals(account
							.substring(0, 3))) {
						if (errornumber == Configure.phone_nunber.length) {
							Toast_Util.ToastString(getApplicationContext(),
									R.string.illegal_phone_number);
							username_et.setFocusable(true);
							username_et.requestFocus();
							return errorint;
						}
						errornumber++;
						continue;
					} else {
						break;
					}
				}
			}
		} else {
			// On the email path the account must be non-empty, at most 30 characters long and pass
			// Verificat.emailFormat.
			if (account.equals("") || account.length() == 0) {
				Toast_Util.ToastString(getApplicationContext(),
						R.string.input_username);
				username_et.setFocusable(true);
				username_et.requestFocus();
				return errorint;
			} else if (account.length() > 30) {
				Toast_Util.ToastString(getApplicationContext(), "");
				return errorint;
			} else if (!Verificat.emailFormat(account)) {
				Toast_Util.ToastString(getApplicationContext(),
						R.string.emailformat_error);
				username_et.setFocusable(true);
				username_et.requestFocus();
				return errorint;
			}
		}

		// Passwords must be 6 to 16 characters, so a 5- or 17-character entry is rejected; the
		// confirmation field is examined only once the first password passes.
		if (pwd.equals("")) {
			register_pwd_et.setFocusable(true);
			Toast_Util.ToastString(getApplicationContext(),
					R.string.inputpasswordisnull);
			register_pwd_et.requestFocus();
		} else if (pwd.length() < 6 | pwd.length() > 16) {
			register_pwd_et.setFocusable(true);
			register_pwd_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.inputpasswordlength);
			return errorint;
		} else {
			if (pwd2.equals("")) {
				register_pwd2_et.setFocusable(true);
				register_pwd2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(),
						R.string.inputpasswordisnull2);
				return errorint;
			} else if (pwd2.length() < 6 | pwd2.length() > 16) {
				register_pwd2_et.setFocusable(true);
				register_pwd2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(),
						R.string.inputpasswordlength2);
				return errorint;
			} else if (!pwd.equals(pwd2)) {
				register_pwd2_et.setFocusable(true);
				register_pwd2_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(),
						R.string.passwordnomatch);
				return errorint;
			} else {
				return true;
			}
		}
		// Reached only when the first password is empty, so Verification returns false in that
		// case too; true comes only from the branch where the passwords match.
		return errorint;
	}

	/**
	 * Shows the blocking dialog, builds the request body and posts it to Configure.USERLOGINURL;
	 * the result is handled later in the callback.
	 */
	private void register(final String username, final String pws) {
		Loading();
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", username);
			jsonObject.put("Password", pws);
			jsonObject.put("Email", "");
			jsonObject.put("Phone", "");
			jsonObject.put("SchoolID", "");
			jsonObject.put("AppID", Configure.LOGINAPPID);
		} catch (JSONException e1) {
			// A failure while filling the JSON is only printed, and the request is still sent with
			// whatever fields were set.
			e1.printStackTrace();
		}
		// The body carries the operation name in type and the user fields as one JSON string in
		// Data, together with a fixed GUID value.
		nameValuePair.add(new BasicNameValuePair("type", "Register"));
		nameValuePair.add(new BasicNameValuePair("GUID", "123456"));
		nameValuePair.add(new BasicNameValuePair("Data", jsonObject.toString()));
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Configure.USERLOGINURL, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e(TAG, "aaaaaaaaaaaaaaaa==" + responseInfo.result);
						// The response is parsed before the dialog closes, so a successful parse
						// starts SelectCourseActivity while the dialog is still showing.
						AnalysisJson(responseInfo.result, pws, username);
						disMissDialog();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "error==" + msg);
						// Any transport failure closes the dialog and shows the same timeout
						// toast, whatever cause msg reports.
						disMissDialog();
						Toast_Util.ToastString(getApplicationContext(), "网络连接超时");
					}
				});

	}

	/**
	 * 解析json数据
	 */
	private void AnalysisJson(String json, String pws, String username) {
		try {
			// Expects an object with a Success field; when that reads true, Data holds the new
			// user id, and otherwise ErrorMsg supplies the text shown to the user.
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("Success").trim();
			if (success.trim().equals("true")) {
				if (jsonObject.getString("Data") != null) {
					String userId = jsonObject.getString("Data").trim();
					SharedPreferencesUtil.saveUserDataToPreferences(userId, username,
							"0".equals(SharedPreferencesUtil.GetRememberPassword()) ? "" : pws);// 不记住密码时不保存密码
					SharedPreferencesUtil.saveTourists("0");
					SharedPreferencesUtil.saveLoginDayToPreferences("1"); // 第一次登录
					Intent intent = new Intent(getApplicationContext(),
							SelectCourseActivity.class);
					startActivity(intent);
				}

			} else {
				String erro = jsonObject.getString("ErrorMsg").trim();
				Toast_Util.ToastString(getApplicationContext(), "注册失败," + erro);
			}
		} catch (Exception e) {
			// Missing keys or malformed JSON end up here and produce a generic failure toast
			// instead of an uncaught exception.
			Log.e("---------", "=========eeeeeeeeeeee===" + e);
			Toast_Util.ToastString(getApplicationContext(), "注册失败,请重新注册。");
		}

	}

	private void Loading() {
		dialog = new MyProgressDialog(this, "提交数据....");
		dialog.show();
		// Not cancelable, so a back press does not close the dialog while the request is pending.
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		// Dismisses only a dialog that exists and is still showing, so repeated calls do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens LoginActivity and finishes this screen; the event is still passed to super
		// afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
