/*
 * Collects a feedback text plus a QQ number and/or phone as contact, checks them when submit is
 * tapped, and posts them to Configure.ServiceUrl2 as a JSON form field. The submit listener runs
 * its checks in a fixed order and calls SubmitJsonData only when all of them pass. SubmitJsonData
 * shows a progress dialog, and the HTTP callback hands the raw reply to mHandler, which parses it,
 * closes the dialog and toasts the result. The dialog field is shared by Loading and
 * disMissDialog, and each submit replaces it with a new dialog. Layout sizes are set once in
 * onCreate through adaptivePage.
 */
package com.zalrino.wordproficient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.FormatTools;
import com.zalrino.wordproficient.util.HandlerString;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.weight.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	
	private final String TAG ="FeedBackActivity";
	
	private Button submit_bt;
	private LinearLayout feedback_bg;
	private EditText feedback_phone_et,feedback_qq_et,feedback_et;
	/**
	 * Rebuilt on each SubmitJsonData call; it holds only the single Form parameter sent as the
	 * request body.
	 */
	private ArrayList<NameValuePair> nameValuePair;
	private ImageView back_iv;
	private TextView title_tv,feedback_hint_tv;
	private RelativeLayout feedback_top_bg;
	/**
	 * Created anew by Loading on each submit and closed by disMissDialog; null until the first
	 * submit.
	 */
	private MyProgressDialog dialog;
	
	FormatTools ft = new FormatTools();
	private AutoAdapterPage aap = new AutoAdapterPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		submit_bt = (Button) findViewById(R.id.submit_bt);
		feedback_bg = (LinearLayout) findViewById(R.id.feedback_bg);
		feedback_phone_et = (EditText) findViewById(R.id.feedback_phone_et);
		feedback_qq_et = (EditText) findViewById(R.id.feedback_qq_et);
		feedback_et = (EditText) findViewById(R.id.feedback_et);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		feedback_hint_tv = (TextView) findViewById(R.id.feedback_hint_tv);
		feedback_top_bg = (RelativeLayout) findViewById(R.id.feedback_top_bg);
		
		feedback_bg.setVisibility(View.VISIBLE);
		
		submit_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Network presence is checked first, so with no connection none of the field
				// checks run and nothing is sent.
				if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
					
					Toast_Util.ToastString(getApplicationContext(), R.string.no_network);
				} else {
					
					// The content is kept as typed, while QQ and phone have every space removed by
					// filter before any check, so "12 345" is tested as "12345".
					String conten = feedback_et.getText().toString();
					String qq = filter(feedback_qq_et.getText().toString());
					String phone = filter(feedback_phone_et.getText().toString());
					
					// Blank content clears the field so whitespace-only text does not stay; the
					// 300 limit counts chars of the trimmed text.
					if (conten.trim().equals("")) {
						
						Toast_Util.ToastString(getApplicationContext(), R.string.please_write_feedback);
						feedback_et.setText("");
					} else if (conten.trim().length()>300) {
						
						Toast_Util.ToastString(getApplicationContext(), "输入的内容过多，请控制在300个字以内。");
					}else if (qq.trim().equals("") && phone.trim().equals("")) {
						
						// At least one contact is required; either may be empty as long as the
						// other is filled.
						Toast_Util.ToastString(getApplicationContext(), R.string.please_write_contact);
					} else {
						
							Log.e(TAG, "QQ号长度===" + qq.trim().length());
							Log.e(TAG, "QQ号长度22===" + (qq.trim().length()<5));
							Log.e(TAG, "QQ号长度11===" + (qq.trim().length()>15));
							Log.e(TAG, "QQ号长度33===" + (qq.trim().length()<5||qq.trim().length()>15));
							
							// QQ checks run in this order: leading zero, length 5 to 15 when
							// non-empty, digits only, then a numeric floor. An empty QQ passes all
							// of them because indexOf returns -1 and isNumeric accepts an empty
							// string.
							if(qq.indexOf("0")==0){
								
								Toast_Util.ToastString(getApplicationContext(), "非法QQ号码，QQ号码不能以0开头");
							}else if(!qq.trim().equals("") && (qq.trim().length() < 5 || qq.trim().length() > 15)){
								
								Toast_Util.ToastString(getApplicationContext(), "非法的QQ号码");
							}else if(!isNumeric(qq.trim())){

								Toast_Util.ToastString(getApplicationContext(), "请输入纯数字,QQ号码有非法字符");
							}else{
								
								if(!qq.trim().equals("")){
									
									try {
										
										// Parsing catches values the earlier checks allow but that
										// are too small: "10000" has five digits and passes the
										// length check, yet 10000 < 10001 so it is rejected here.
										// Returning ends the click handler before the phone checks
										// run.
										float qq_number = Float.parseFloat(qq);
										
										if(qq_number<10001){
											
											Toast_Util.ToastString(getApplicationContext(), "非法的QQ号码");
											return;
										}
									} catch (Exception e) {
										
										Log.e(TAG, "------------------"+e);
										Toast_Util.ToastString(getApplicationContext(), "非法的QQ号码");
										return;
									}
								}
								
								if(phone.indexOf(" ")>=0){
									
									Toast_Util.ToastString(getApplicationContext(), "手机号码不能包含空格");
								}else if(!phone.trim().equals("") && !isNumeric(phone.trim())){

									Toast_Util.ToastString(getApplicationContext(), "请输入11位纯数字,手机号码有非法字符");
								}else if(!phone.trim().equals("") && phone.trim().length()!= 11){
									
									Toast_Util.ToastString(getApplicationContext(), R.string.illegal_phone_number);
								}else{
									
									// j counts prefixes compared so far; when the last entry of
									// Configure.phone_nunber has been compared without a match, j
									// equals the array length and the number is rejected. With
									// three entries and no match, j goes 1, 2, 3 and the third
									// miss returns. An empty array skips the loop and lets the
									// number through.
									int j =1;
									
									// The prefix check applies only to an 11-digit phone; an empty
									// phone skips it.
									if(!phone.trim().equals("") && phone.trim().length()== 11){
										
										for (int i = 0; i < Configure.phone_nunber.length; i++) {
	
											if (Configure.phone_nunber[i].equals(phone.substring(0, 3))) {
	
												break;
											} else {
	
												if (j == Configure.phone_nunber.length) {
	
													Toast_Util.ToastString(getApplicationContext(), R.string.illegal_phone_number);
													return;
												}
	
												j++;
											}
										}
									}
								
							// Reached only when every check passed; the QQ and phone sent are the
							// space-stripped values.
							SubmitJsonData(conten, qq, phone);
						}
					}
				}
			}
		}
		});
		
		back_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The keyboard is hidden before finish so it does not stay open over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(feedback_bg.getWindowToken(), 0);
				
				feedback_bg.setVisibility(View.GONE);
				finish();
			}
		});
		
		adaptivePage();
		
		//给布局设置监听，隐藏软键盘
		feedback_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(feedback_bg.getWindowToken(), 0);
				
			}
		});
		
	}
	
	/**
	 * 判断字符串是否是数字
	 */
	public static boolean isNumeric(String str) {
		// The pattern uses * so an empty string matches and counts as numeric; matches() needs the
		// whole string to fit, so "123a" fails.
		Pattern pattern = Pattern.compile("[0-9]*");
		Log.e("===============", "--------纯数字---"+pattern.matcher(str).matches());
		return pattern.matcher(str).matches();
	}
	
	/**
	 * 去空格
	 */
	private String filter(String str){
	       String temp;
	       // Only the plain space is removed; tabs and other whitespace stay. replaceAll takes a
	       // regex, and a single space matches itself literally.
	       if (str.indexOf(" ")!=-1)
	           temp=str.replaceAll(" ","");
	       else
	           temp=str;
	        return temp;
	   }
	
	/**
	 * 适配页面布局
	 */
	private void adaptivePage() {

		// Uses the view references looked up earlier in onCreate, so it must run after them; the
		// proportions and text sizes are fixed literals.
		aap.SetSquareViewAdpater(back_iv, 0.0625f, true);
		aap.SetViewAdapter(feedback_top_bg, 0.09f, 0.0f, false);
		aap.SetViewAdapter(submit_bt, 0.068f, 0.0f, false, 0.025f, 0.06125f, 0.025f, 0f);
		aap.SetViewAdapter(feedback_phone_et, 0.065f, 0.0f, false, 0.025f, 0.048f, 0.025f, 0f);
		aap.SetViewAdapter(feedback_qq_et, 0.065f, 0.0f, false, 0.025f, 0.032f, 0.025f, 0f);
		aap.SetViewAdapter(feedback_et, 0.0f, 0.0f, false, 0.025f, 0.032f, 0.025f, 0f);
		
		aap.SetTextSize(title_tv, 45);
		aap.SetTextSize(feedback_hint_tv, 40);
		aap.SetTextSize(submit_bt, 40);
		aap.SetTextSize(feedback_phone_et, 40);
		aap.SetTextSize(feedback_qq_et, 40);
		aap.SetTextSize(feedback_et, 40);
		
	}

	public void SubmitJsonData(String conten, String qq, String phone){
		
		// Data holds the string form of the inner object, so the server receives JSON nested as an
		// escaped string inside Form, such as
		// {"Function":"InsertFeedBack","Data":"{\"Content\":...}"}.
		nameValuePair = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		
		try{
			
			jsonObject2.put("Content", conten);
			
			jsonObject.put("Function", "InsertFeedBack");
			
			jsonObject2.put("UserName", SharedPreferencesUtil.GetUserName());
			jsonObject2.put("QQ", qq);
			jsonObject2.put("Phone", phone);
			jsonObject2.put("AppVersion", getVersion());
			jsonObject.put("Data", jsonObject2.toString());			
			
		}catch(JSONException e){
			
			// A JSONException here is only logged; the request is still sent with whatever keys
			// were put before it.
			e.printStackTrace();
		}
		nameValuePair.add(new BasicNameValuePair("Form", jsonObject.toString()));
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(nameValuePair);

		// Loading runs before send so the non-cancelable dialog blocks further taps while the
		// request is in flight.
		Loading();
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, Configure.ServiceUrl2, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				Log.e(TAG, "==========提交反馈意见===result==" + result);
				
				// The reply reaches mHandler as a Bundle string under "json", which handleMessage
				// reads back.
				Message msg = new Message();
				msg.what = HandlerString.FEEDBACK_THREAD;
				msg.getData().putString("json", result);
				mHandler.sendMessage(msg);
				// Closing here and again in handleMessage does no harm, since disMissDialog checks
				// isShowing first.
				disMissDialog();
			}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onLoading(long total, long current,boolean isUploading) {}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
				// On failure the dialog is closed and the error is only logged; no toast is shown.
				Log.e(TAG, "error==" + msg);
				disMissDialog();
			}
		});
		
	}
	
	private void Loading() {

		dialog = new MyProgressDialog(this, "提交中...");
		dialog.show();
		dialog.setCancelable(false);
	}
	
	private void disMissDialog() {

		try {

			// The null check covers a call before any Loading; exceptions from dismiss are
			// swallowed.
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();
			}
		} catch (Exception e) {}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case HandlerString.FEEDBACK_THREAD:

				disMissDialog();

				String jsonstr = msg.getData().getString("json");

				try{
					
					// A null or malformed reply, or a missing Success or ErrorMsg key, throws and
					// falls to the generic failure toast. getString converts a boolean true to
					// "true", so either form of Success passes the comparison.
					JSONObject jsonObject = new JSONObject(jsonstr);			
					
					String Success = jsonObject.getString("Success");
					String ErrorMsg = jsonObject.getString("ErrorMsg");
					
					if (Success.equals("true")) {

						// On success all three fields are cleared and focus returns to the content
						// field for a new entry.
						feedback_phone_et.setText("");
						feedback_qq_et.setText("");
						feedback_et.setText("");

						feedback_et.setFocusable(true);
						feedback_et.requestFocus();

						Toast_Util.ToastString(getApplicationContext(), R.string.feedback_submit_succeed);
					} else {

						Toast_Util.ToastString(getApplicationContext(), "提交失败," + ErrorMsg);
					}
					
				} catch (Exception e) {

					Toast_Util.ToastString(getApplicationContext(), R.string.feedback_submit_fail);
				}
				break;
				
			
			case HandlerString.EDITION_CLOSE_ACTIVITY:

				// This case only closes the progress dialog.
				disMissDialog();
				break;
			}
		}
	};
	
	/** 
     * 使用keyDown 来确保按键的按下。 
     */  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
    
		// The back key finishes directly, while back_iv also hides the keyboard first.
		if (keyCode == KeyEvent.KEYCODE_BACK  
                && event.getAction() == KeyEvent.ACTION_DOWN) {  
             finish();  
             return true;  
        }  
           
        return super.onKeyDown(keyCode, event);  
    } 
	
	public String getVersion() {

		String versionName;

		// If the package lookup throws, "V1.0" is returned so the request still carries a version
		// string.
		try {

			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {

			e.printStackTrace();
			versionName = "V1.0";
		}

		return versionName;
	}
	
}
