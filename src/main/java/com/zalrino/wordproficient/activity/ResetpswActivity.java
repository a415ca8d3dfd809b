/*
 * Changes the signed-in user's password, given the old password and a confirmed new one.
 * ViewUtils.inject binds the annotated fields and click methods to the layout. updatepassword
 * validates the input and hands it to updatepasswrod, which posts the user ID from
 * SharedPreferencesUtil together with both passwords. update reads the reply and either shows the
 * server's message or closes the screen.
 */
package com.zalrino.wordproficient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.Configure;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ResetpswActivity extends BaseActivity{
	private MyProgressDialog dialog;
	@ViewInject(R.id.new_password_et)
	EditText new_password_et;
	@ViewInject(R.id.true_password_et)
	EditText true_password_et;
	@ViewInject(R.id.old_password_et)
	EditText old_password_et;
	private String TAG = "ResetpswActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);	
		
		// Must follow setContentView, because injection looks the annotated ids up in the inflated
		// layout; until it runs, the EditText fields are null.
		ViewUtils.inject(this);
	}
	
	//确认修改密码   UpadteUserInfo()
	@OnClick(R.id.ascertain_bt)
	private void updatepassword(View v){
		String pwd = new_password_et.getText().toString().trim();
		String pwd2 = true_password_et.getText().toString().trim();
		String pwd_old = old_password_et.getText().toString().trim();
		
		if(pwd_old.equals("")){
			old_password_et.setFocusable(true);
			old_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "输入旧密码不能为空");
		}else if(pwd.equals("")){
			new_password_et.setFocusable(true);
			new_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "输入密码不能为空");
		}else if(pwd.length()<6||pwd.length()>16){
			new_password_et.setFocusable(true);
			new_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "密码长度应在6~16位");
		}else if(pwd2.equals("")){
			true_password_et.setFocusable(true);
			true_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "输入确认密码不能为空");
		}else if(pwd2.length()<6||pwd2.length()>16){
			true_password_et.setFocusable(true);
			true_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "确认密码长度应在6~16位");
		}else if(!pwd.equals(pwd2)){
			true_password_et.setFocusable(true);
			true_password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(), "输入两次密码不一致");
		}else {
			// The new password goes first and the old one second, matching updatepasswrod's
			// parameter order.
			updatepasswrod(pwd2,pwd_old);
		}
	}
	
	//返回
	@OnClick(R.id.back_iv)
	private void back(View v){
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the event by returning true; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * A transport failure shows a generic failure toast. A reply goes to update, which decides the
	 * outcome from its Success field.
	 */
	private void updatepasswrod(String password,String pwd_old) {
		Loading();
		// 封装参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID",SharedPreferencesUtil.GetUserID());
		params.addBodyParameter("Password", password);
		params.addBodyParameter("OldPassword",pwd_old);
		params.addBodyParameter("appID",Configure.AppID);
		
		// 请求网络
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Configure.UpadteUserInfo, params,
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
						Log.e(TAG,
								"aaaaaaaaaaaaaaaa==" + responseInfo.result);
						String result = responseInfo.result;
						update(result);
						disMissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "error==" + msg);
						Toast_Util.ToastString(getApplicationContext(), "密码修改失败");
						disMissDialog();
					}
				});
	}
	
	private void update(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only the string "false" counts as failure, and then the server's message field is
			// shown. A missing Success or message key throws JSONException, which is printed and
			// closes the dialog without a toast.
			if(jsonObject.getString("Success").equals("false")){
				Toast_Util.ToastString(getApplicationContext(), ""+jsonObject.getString("message"));
			}else{
				Toast_Util.ToastString(getApplicationContext(), "密码修改成功！");
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			disMissDialog();
		}
	}
	
	/**
	 * setCancelable(false) keeps the dialog up until disMissDialog runs from onSuccess, onFailure
	 * or the parse failure.
	 */
	private void Loading() {
		dialog = new MyProgressDialog(this, "修改密码中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
