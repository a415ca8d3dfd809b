/*
 * Shows the personal center: the user name or id, the stored head icon and a five-item menu built
 * from two parallel arrays. onItemClick switches on row position, so positions 0 to 4 must match
 * the arrays' order. The back key and the back icon both start UnitSelectActivity and finish this
 * screen. Tapping the icon hands control to HeadIconUtil, and the gallery, camera and crop results
 * return through onActivityResult, ending with the cropped image shown in the icon view.
 */
package com.zalrino.wordproficient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.application.MyApplication;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.HeadIconUtil;
import com.zalrino.wordproficient.util.SDCard_Authority_Util;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Toast_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyselfActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ImageView iv_back_myself;//返回上级界面
	private ImageView iv_icon_myself;//头像
	private TextView tv_user_myself;//用户名
	private ListView lv_myself;//个人中心的列表
	
	/**
	 * Index-matched with img_myself: initListView pairs entry i of each array into row i, and
	 * onItemClick acts on that row position, so all three must keep the same order.
	 */
	private int[] strArray_myself = {R.string.str_historysyn,R.string.str_changebook,R.string.str_feedback,R.string.str_setting,R.string.str_exit};//个人中心列表文本
	private int[] img_myself = {R.drawable.icon_hissyn,R.drawable.icon_changebook,R.drawable.icon_feedback,R.drawable.icon_setting,R.drawable.icon_exit};//个人中心列表图标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		initView();
		initListView();
		setOnListeners();
	}
	
	private void initView() {
		iv_back_myself = (ImageView) findViewById(R.id.iv_back_myself);
		iv_icon_myself = (ImageView) findViewById(R.id.iv_icon_myself);
		tv_user_myself = (TextView) findViewById(R.id.tv_myself_name);
		lv_myself = (ListView) findViewById(R.id.lv_myself);
		//显示用户名或者用户id
		if(SharedPreferencesUtil.GetUserName() != null && !"".equals(SharedPreferencesUtil.GetUserName())){
			tv_user_myself.setText(SharedPreferencesUtil.GetUserName());
		}else{
			tv_user_myself.setText(SharedPreferencesUtil.GetUserID());
		}
		tv_user_myself.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a head icon saved while another screen was on top appears on
		// return. The path is stored per user under headIcon_ followed by the user id; a missing
		// key or a file that no longer exists shows the default icon.
		String str_HeadIcon = this.getSharedPreferences("WordProficient", MODE_PRIVATE).getString("headIcon_"+SharedPreferencesUtil.GetUserID(), null);
		System.out.println("str_HeadIcon=" + str_HeadIcon);
		if(str_HeadIcon == null || str_HeadIcon == ""){//如果不存在头像，则设置默认头像
			iv_icon_myself.setImageResource(R.drawable.icon_myself_default);
		}else{//存在头像则显示头像
			if(new File(str_HeadIcon).exists()){
				iv_icon_myself.setImageBitmap(BitmapFactory.decodeFile(str_HeadIcon));
			}else{
				iv_icon_myself.setImageResource(R.drawable.icon_myself_default);
			}
		}
	}
	
	private void initListView() {
		//定义列表数据，用以给ListView的适配器使用
		ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String,Object>>();
		//定义一个循环，以便将数据添加到数组中
		for (int i=0;i<img_myself.length;i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("img", img_myself[i]);
			item.put("title", getString(strArray_myself[i]));
			mData.add(item);
		}
		SimpleAdapter lv_adapter = new SimpleAdapter(this, mData, R.layout.item_lv_myself, 
				new String[]{"img","title"},
				new int[]{R.id.iv_item_lv_myself,R.id.tv_item_lv_myself});
		lv_myself.setAdapter(lv_adapter);
	}
	
	private void setOnListeners() {
		iv_back_myself.setOnClickListener(this);//返回单元选择主界面
		lv_myself.setOnItemClickListener(this);//设置列表项点击事件
		iv_icon_myself.setOnClickListener(this);//头像点击事件
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 监听返回键，实现返回上一级界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down starts UnitSelectActivity, finishes this screen and consumes the event;
		// every other key goes to the default handling.
		boolean exit = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			Intent intent = new Intent(this, UnitSelectActivity.class);
			//到这里的时候，该Activity跳转过去，所以调用finish()方法。
			startActivity(intent);
			finish();
			exit = true;
		}else{
			exit = super.onKeyDown(keyCode, event);
		}
		return exit;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, LearnHistorySynActivity.class));//进入历史记录同步
			break;
		case 1:
			startActivity(new Intent(this, SelectCourseActivity.class));//更换教材
			break;
		case 2:
			startActivity(new Intent(this, FeedbackActivity.class));//进入意见反馈
			break;
		case 3:
			startActivity(new Intent(this, SystemSettingActivity.class));//进入系统设置
			break;
		case 4:	
			exitApplication();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出APP，结束所有activity
	 */
	private void exitApplication() {
		// Calls finish on each activity in the application's activities list; only activities in
		// that list are closed.
		MyApplication app = (MyApplication) getApplication();
		for (Activity act : app.activities) {   
            act.finish();
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_myself://返回上级界面
				Intent intent = new Intent(this, UnitSelectActivity.class);
				startActivity(intent);
				finish();
			break;
		case R.id.iv_icon_myself://头像
			// Kept in headIconUtil because the picked or cropped image comes back through
			// onActivityResult, which uses this same instance.
			headIconUtil = new HeadIconUtil(this);
			break;
		}
	}
	
	private HeadIconUtil headIconUtil;
	// 调用照相机返回图片文件
 	private static final int CAMERA_REQUEST_CODE = 1;
 	// 裁剪结果传回
 	private static final int RESULT_ZOOM_CODE = 2;
 	// 调用图库返回图片文件
 	private static final int IMAGE_REQUEST_CODE = 0;
	
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		if (headIconUtil == null) {// 界面被系统重建过, 头像对话框已不在
 			headIconUtil = HeadIconUtil.forResults(this);
 		}
 		// A cancelled pick, capture or crop does nothing. A gallery result (0) or camera result
 		// (1) starts cropping, and the crop result (2) shows the image in the icon view.
 		if (resultCode != RESULT_CANCELED) {
 			switch (requestCode) {
 			case IMAGE_REQUEST_CODE:
 				headIconUtil.startPhotoZoom(data.getData());
 				break;
 			case CAMERA_REQUEST_CODE:
 				if (SDCard_Authority_Util.isSDCardEnable()) {
 					// The camera image is read from the fixed temp file under Configure.frompath
 					// plus Img/, not from data, so cropping starts only when the storage card is
 					// available.
 					File tempFile = new File(Configure.frompath + "Img/","temp_headIcon.png");
 					headIconUtil.startPhotoZoom(Uri.fromFile(tempFile));
 				} else {
 					Toast_Util.ToastString(this,"未找到存储卡或存储空间不足，无法存储照片！");
 				}
 				
 				break;
 			case RESULT_ZOOM_CODE:
 				// Null data means no cropped image came back; the temp camera file is deleted only
 				// after a crop delivered data.
 				if (data != null) {
 					headIconUtil.getImageToView(data,iv_icon_myself);
 					File file = new File(Configure.frompath + "Img/","temp_headIcon.png");
 					file.delete();
 				}
 				break;
 			default:
 				break;
 			}
 		}
 	}
}
