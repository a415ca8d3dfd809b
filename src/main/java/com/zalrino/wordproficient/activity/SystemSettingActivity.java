/*
 * Settings screen with a back button, a toggle that only logs its state, and a list of three
 * entries built from string resources: change password, check for updates and about. Taps on the
 * list are routed by position in onItemClick, so the order of str_id must match the switch cases
 * there.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;
import com.zalrino.wordproficient.util.UpdataVersionDialog;

import java.util.ArrayList;

public class SystemSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	// 定义资源ID数组
	private int[] str_id = {
			R.string.str_changepsw,
			R.string.str_update,
			R.string.str_about
	};
	
	private ImageView iv_back;
	private ToggleButton tb_basic_only;
	private ListView lv_setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 加载UI界面,初始化控件
	 */
	private void initViews(){
		setContentView(R.layout.activity_syssetting);
		iv_back = (ImageView) findViewById(R.id.iv_back_setting);
		tb_basic_only = (ToggleButton) findViewById(R.id.tb_basic_only);
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		
		//设置返回按钮点击事件
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemSettingActivity.this.finish();
			}
		});
		
		//开关按钮的点击事件
		tb_basic_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					System.out.println("Setting------->>>开关键打开");
				}else {
					System.out.println("Setting------->>>开关键关闭");
				}
			}
		});
		
		//设置list数据
		ArrayList<String> data = new ArrayList<String>();
		// The list position of each entry equals its index in str_id, which onItemClick depends
		// on.
		for (int i = 0; i < str_id.length; i++) {
			data.add(getString(str_id[i]));
		}
		ArrayAdapter<String> lv_adapter = new ArrayAdapter<String>(
				this,
				R.layout.item_lv_setting,
				R.id.tv_item_lv_setting, 
				data
		);
		lv_setting.setAdapter(lv_adapter);
		//设置list项的点击事件
		lv_setting.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Any key, not just back, closes the screen, and the event is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position,
			long id) {
		switch (position) {
		case 0:
			Log.e("ddddddddddd","==="+SharedPreferencesUtil.GetUserID());
			// Changing the password requires a stored user ID; a null or empty ID only shows a
			// login prompt.
			if(SharedPreferencesUtil.GetUserID()==null||SharedPreferencesUtil.GetUserID().equals("")){
				//如果手机上没有用户id提示需要登录
				Toast_Util.ToastString(getApplicationContext(),"请先登录...");
			}else {
				Intent i = new Intent(this,ResetpswActivity.class);
				startActivity(i);
			}
			break;
		case 1:
			if(!NetWorkHelper.IsHaveInternet(getApplicationContext())){
				Toast_Util.ToastString(getApplicationContext(),R.string.no_network);
			}else{
				// While a download or unzip is in progress no new check starts; only the download
				// state gets a toast, so a tap during unzip alone does nothing visible.
				if(UpdataVersionDialog.Isdownload|| UpdataVersionDialog.Iszip){
					if(UpdataVersionDialog.Isdownload){
						Toast_Util.ToastString(getApplicationContext(),"正在下载版本更新");
					}
				}else {
					// Only reached with a network connection and no update work in progress.
					UpdataVersionDialog uvd = new UpdataVersionDialog(this, null);
					uvd.Check_APPVersion();
				}
			}
			break;
		case 2:
			Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
