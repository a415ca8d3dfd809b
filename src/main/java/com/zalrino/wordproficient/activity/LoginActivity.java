/*
 * Runs the sign-in screen: it restores the saved account, password and remember-password flag into
 * the form, checks the input and posts the credentials to the login service. A successful reply is
 * parsed into UserInfo and stored. A second request then records the login and stores the
 * consecutive-login day count, and only after that does mHandler receive message 1 and route to
 * UnitSelectActivity or SelectCourseActivity. Failures reach mHandler as message -1 carrying the
 * error text to show. The experience link never contacts the server: it marks the session as a
 * tourist and routes by stored course the same way.
 */
package com.zalrino.wordproficient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.google.gson.Gson;
import com.zalrino.wordproficient.data.UserInfo;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_account_et)
	EditText login_account_et;
	@ViewInject(R.id.password_et)
	EditText password_et;
	@ViewInject(R.id.checkbox_iv)
	ImageView checkbox_iv;
	@ViewInject(R.id.experience_tv)
	TextView experience_tv;
	@ViewInject(R.id.register_tv)
	TextView register_tx;
	@ViewInject(R.id.forget_password_tv)
	TextView forget_password_tv;

	/**
	 * Holds only the most recently shown loading dialog, because Loading() replaces it on every
	 * call; each request callback dismisses it before the next request opens a new one.
	 */
	private MyProgressDialog dialog;// 弹出加载层
	private String TAG = "LoginActivity";
	/**
	 * Filled from the Data member of a successful login reply; its UserID decides whether the
	 * account is written to preferences.
	 */
	UserInfo userInfo = null;
	/**
	 * Mirrors the checkbox image; getLoginGson reads it to decide whether the password is stored
	 * together with the account.
	 */
	private boolean isremember = false;
	/**
	 * httplogin and logincount each assign a fresh list before adding entries, so parameters never
	 * carry over from one request to the next.
	 */
	ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:// 错误返回信息
				disMissDialog();
				String error = msg.getData().getString("error");
				Toast_Util.ToastString(getApplicationContext(), error);
				break;
			case 1:
				Log.e("登录成功", "登录成功=");
				try {
					// An exception while reading the course id also leads to course selection, and
					// finish() runs on every path so the login screen leaves the back stack.
					String courseid = SharedPreferencesUtil.GetCourseId();// 没有本地课程则跳入选择课程界面,否则跳入UnitSelectActivity页面
					if (courseid != null) {
						Intent intent = new Intent(getApplicationContext(),
								UnitSelectActivity.class);
						intent.putExtra("CourseID", courseid);
						startActivity(intent);
					} else {
						JumpSelectCourseActivity();
					}
				} catch (Exception e) {
					JumpSelectCourseActivity();
				}
				finish();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏输入法
		setContentView(R.layout.activity_login);

		MediaPlayerUtil.createNomedia();
		// The annotated view fields stay null until this injection, so the stored-credential block
		// below must run after it.
		ViewUtils.inject(this);
		Log.e("---------------", "---login--------");
		//应用程序首次运行时,初始化是否记住密码的值,默认为记住密码
		try {
			// Three cases: no stored flag (first run) turns remembering on and persists 1; 0
			// restores only the user name and leaves the password empty; any other value restores
			// both name and password. Any exception clears both fields and shows the unchecked
			// box.
			String RememberPassword = SharedPreferencesUtil
					.GetRememberPassword();
			Log.e(TAG, "GetRememberPassword=" + RememberPassword);			
			if (RememberPassword == null) {
				isremember = true;
				checkbox_iv.setBackgroundResource(R.drawable.checkbox);
				SharedPreferencesUtil.saveRememberPasswordToPreferences("1");
			} else {
				if (RememberPassword.equals("0")) {
					login_account_et.setText(SharedPreferencesUtil
							.GetUserName());// 记住帐号
					password_et.setText("");
					checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
				} else {
					isremember = true;
					checkbox_iv.setBackgroundResource(R.drawable.checkbox);
					login_account_et.setText(SharedPreferencesUtil
							.GetUserName());
					password_et.setText(SharedPreferencesUtil.GetPassword());
				}
			}
		} catch (Exception e) {
			checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
			login_account_et.setText("");
			password_et.setText("");
		}

		// Returns true for every event, so this view's clicks happen only through the performClick
		// here; the tint is applied on down and cleared on up.
		experience_tv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#D8D3D0"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
					v.setBackgroundColor(Color.TRANSPARENT);
					experience_tv.setTextColor(Color.parseColor("#0DB290"));
					try {
						// Guest entry: the login-day count becomes 0, the tourist flag 1, and the
						// stored user id is cleared to null while the stored name and password are
						// written back unchanged. The user is then routed by stored course exactly
						// as after a real login.
						SharedPreferencesUtil.saveLoginDayToPreferences("0");
						SharedPreferencesUtil.saveTourists("1");
						SharedPreferencesUtil
						.saveUserDataToPreferences(
								null,
								SharedPreferencesUtil
								.GetUserName(),
								SharedPreferencesUtil
								.GetPassword());
						String courseid = SharedPreferencesUtil.GetCourseId();// 没有本地课程则跳入选择课程界面,否则跳入UnitSelectActivity页面
						if (courseid != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									UnitSelectActivity.class);
							intent.putExtra("CourseID",
									courseid);
							startActivity(intent);
						} else {
							JumpSelectCourseActivity();
						}
					} catch (Exception e) {
						JumpSelectCourseActivity();
					}
					finish();
				}
				return true;
			}
		});

	}
	
	/**
	 * 跳入课程选择页面
	 * */
	private void JumpSelectCourseActivity(){
		Intent intent = new Intent(getApplicationContext(), SelectCourseActivity.class);
		// Tags the started screen with activity=Login so it can tell which screen opened it.
		intent.putExtra("activity", "Login");
		startActivity(intent);
	}
	
	@OnClick(value = { R.id.register_tv })
	private void register(View ev) {
		Intent intent = new Intent(getApplicationContext(),
				RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.login_btn)
	private void login(View ev) {
		// The network check comes first, then validate(); only when both pass is httplogin called,
		// with the raw field text, untrimmed.
		if (!NetWorkHelper.IsHaveInternet(this)) {
			Toast_Util.ToastString(this, R.string.no_network);
		} else {
			if (validate()) {
				httplogin(login_account_et.getText().toString(), password_et.getText()
						.toString());
			}
		}
	}

	@OnClick(value = { R.id.forget_password_tv })
	private void forget_password(View ev) {
		Intent intent = new Intent(getApplicationContext(),
				ForgetPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	// 记住密码
	@OnClick(value = {R.id.checkbox_iv})
	private void remember_password(View ev) {
		// Turning remembering on stores only the flag, and the password is written at the next
		// successful login. Turning it off rewrites the stored user data with the same id and name
		// but an empty password, so a later launch restores only the name; a failure in that
		// rewrite is swallowed and the flag is still set to 0.
		if (!isremember) {
			isremember = true;
			checkbox_iv.setBackgroundResource(R.drawable.checkbox);
			SharedPreferencesUtil.saveRememberPasswordToPreferences("1");
		} else {
			isremember = false;
			// 记住上一次的用户名
			try {
				SharedPreferencesUtil.saveUserDataToPreferences(SharedPreferencesUtil.GetUserID(), 
						SharedPreferencesUtil.GetUserName(), "");
			} catch (Exception e) {
			}
			checkbox_iv.setBackgroundResource(R.drawable.checkbox_false);
			SharedPreferencesUtil.saveRememberPasswordToPreferences("0");
		}
	}

	private void httplogin(String username, String password) {
			Loading();
			// The credentials travel as a JSON string in the Data form field, next to the type and
			// GUID fields. A JSON error only prints a trace, and the request is still sent with
			// whatever was put.
			nameValuePair = new ArrayList<NameValuePair>();
			JSONObject object = new JSONObject();
			try {
				object.put("UserName", username);
				object.put("Password", password);
				object.put("AppID", Configure.LOGINAPPID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			nameValuePair.add(new BasicNameValuePair("type", "login2"));
			nameValuePair.add(new BasicNameValuePair("GUID", "test"));
			nameValuePair.add(new BasicNameValuePair("Data", object.toString()));
			RequestParams params = new RequestParams();
			params.addBodyParameter(nameValuePair);
			// 125 * 1000 = 125000 is passed to HttpUtils as its timeout.
			HttpUtils httpUtils = new HttpUtils(125 * 1000);
			// 参数 请求方式 目标服务器地址 请求参数 回调对象
			httpUtils.send(HttpRequest.HttpMethod.POST, Configure.USERLOGINURL, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							Log.e(TAG, ">>>>>>>>=" + info.result);
							// The dialog is closed before parsing because getLoginGson may open a
							// new one through logincount.
							disMissDialog();
							getLoginGson(info.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e(TAG, "error==" + msg);
							disMissDialog();
							// A timeout is recognised only by this exact message text; every other
							// failure shows the generic connection message.
							if (msg.equals("java.net.SocketTimeoutException")) {
								Toast_Util.ToastString(getApplicationContext(),
										"网络连接超时");
							} else {
								Toast_Util.ToastString(getApplicationContext(),
										"连接服务器失败");
							}
						}
					});
	}

	/**
	 * Continues only when getresLogin reports Success true, since getresLogin has already sent the
	 * error message otherwise. The account is stored and the tourist flag cleared only when UserID
	 * is non-null, yet logincount runs either way. A parse exception is only logged, which leaves
	 * the dialog closed and starts no navigation.
	 */
	public void getLoginGson(String result) {
		if (getresLogin(result)) {
			try {
				JSONObject js;
				js = new JSONObject(result);
				Gson gson = new Gson();
				userInfo = gson.fromJson(js.getString("Data"), UserInfo.class);
				Log.e(TAG, "getUserIDgetUserIDgetUserIDgetUserID=="+ userInfo.getUserID());
				if (userInfo.getUserID() != null) {
					SharedPreferencesUtil.saveTourists("0");
					// 不记住密码时不保存密码
					SharedPreferencesUtil.saveUserDataToPreferences(
							userInfo.getUserID(), userInfo.getUserName(),
							isremember ? password_et.getText().toString().trim() : "");
				}
				logincount();
			} catch (Exception e) {
				Log.e(TAG, "ssssssssssssssssssss=" + e);
			}
		}
	}

	/**
	 * Returns true only when Success is true. Success false posts what -1 carrying the server's
	 * ErrorMsg. A malformed reply, or a missing Success or ErrorMsg key, lands in the catch, which
	 * closes the dialog and posts what -1 with a fixed text.
	 */
	private boolean getresLogin(String result) {
		JSONObject js;
		try {
			js = new JSONObject(result);
			boolean ok = js.getBoolean("Success");
			Log.e(TAG + "=ggggggggggg", "ggggggggggg=" + ok);
			if (ok) {
				Log.e(TAG + "=ggggggggggg", "okokokokoko=" + ok);
				return true;
			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error", js.getString("ErrorMsg"));
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			disMissDialog();
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "登录失败");
			mHandler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * 校验输入的用户名和密码
	 */
	private boolean validate() {
		// Checks run in order: empty account, empty password, password shorter than 6, password
		// longer than 16. The first failure focuses its field, shows its toast and returns false.
		// A 6- or 16-character password passes; one of 5 or 17 characters fails.
		boolean ok = false;
		String login_account = login_account_et.getText().toString();
		String password = password_et.getText().toString();
		if (login_account.equals("") || login_account.length() == 0) {
			login_account_et.setFocusable(true);
			login_account_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), R.string.input_username);
		} else {
			if (password.equals("") || password.length() == 0) {
				password_et.setFocusable(true);
				password_et.requestFocus();
				Toast_Util.ToastString(getApplicationContext(),
						R.string.input_password);
			} else {
				if (password.length() < 6) {
					password_et.setFocusable(true);
					password_et.requestFocus();
					Toast_Util.ToastString(getApplicationContext(),
							R.string.password_length);
				} else {
					if (password.length() > 16) {
						password_et.setFocusable(true);
						password_et.requestFocus();
						Toast_Util.ToastString(getApplicationContext(),
								R.string.inputpasswordlength);
					} else {
						ok = true;
					}
				}
			}
		}
		return ok;
	}

	private void Loading() {
		dialog = new MyProgressDialog(this, "登录中...");
		dialog.show();
		// Made non-cancelable so the user cannot close it while a request is pending; only the
		// request callbacks and onDestroy close it.
		dialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen is destroyed, for example after
		// finish() or while a request is pending.
		disMissDialog();
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 登录之后统计用户登录
	 */
	private void logincount() {
		// Runs after the account has been stored, so GetUserID returns the id just saved, or
		// whatever was there before if UserID was null. The body is a single Form field holding
		// JSON whose Data member is itself a JSON string.
		Loading();
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			object.put("Function","UserLoginData");
			data.put("UserID", SharedPreferencesUtil.GetUserID());
			object.put("Data", data.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form",object.toString()));
		Log.e("dddddddddddd", "----------统计登录次数----"+object.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);
		HttpUtils httpUtils = new HttpUtils(125 * 1000);
		// 参数 请求方式 目标服务器地址 请求参数 回调对象
		httpUtils.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						disMissDialog();
						Log.e("----------------", ">>>>>连续登录天数>>>=" + info.result);
						// Success true stores the Data string as the login-day count; Success
						// false stores 0, and a parse error skips the write. Every outcome then
						// sends message 1, so navigation never waits on this count.
						try {
							JSONObject jObject = new JSONObject(info.result);
							boolean success = jObject.getBoolean("Success");
							if(success){
								String day = jObject.getString("Data");
								SharedPreferencesUtil.saveLoginDayToPreferences(day);
							}else {
								SharedPreferencesUtil.saveLoginDayToPreferences("0");
							}
						} catch (Exception e) {
						}
						 Message msg = new Message();
						 msg.what = 1;
						 mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						// A network failure also stores 0 and still sends message 1, so the user
						// proceeds even when the count cannot be recorded.
						SharedPreferencesUtil.saveLoginDayToPreferences("0");
						 Message msg2 = new Message();
						 msg2.what = 1;
						 mHandler.sendMessage(msg2);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Passes every result to Constants.mSsoHandler when it is set; otherwise results are
		 // ignored here.
		 if(Constants.mSsoHandler != null){
			 Constants.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		 }
	}
}
