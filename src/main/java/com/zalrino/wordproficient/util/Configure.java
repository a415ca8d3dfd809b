/*
 * Holds app-wide constants as static fields that other classes read directly: service endpoints,
 * app identifiers, local storage paths, sharing text and one shared HTTP client.
 */
package com.zalrino.wordproficient.util;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;

public class Configure {
	public static final String QUERYURL = "Query.ashx";
	public static String AppID = "YOUR_APP_ID";
	public static String EditionName = "PEP版";
	public static String LOGINAPPID = "YOUR_LOGIN_APP_ID";
	public static String USERLOGINIP = "http://login.provider.example/";
	public static String SERVICEIP = "http://app.provider.example/AppLibrary/";
	public final static String LOGINHANDLERURL = "WebService/LoginHandler.ashx";
	/**
	 * Composed once when the class loads, so reassigning USERLOGINIP or SERVICEIP later updates
	 * neither this value nor ServiceUrl.
	 */
	public static String USERLOGINURL = USERLOGINIP + LOGINHANDLERURL;
	public static String ServiceUrl = SERVICEIP + QUERYURL;
	public static String APIUrl = "http://homework.provider.example/API";    //作业接口
	public static String UpadteUserInfo = APIUrl + "/Api/Account/UpadteUserInfo";  //提交用户信息
	
	
	public static String SERVICEIP2 = "http://wcb.provider.example/";
	public static String ServiceUrl2 = SERVICEIP2 + QUERYURL;
	
	public static String UPDATEVERSIONAPPID = "YOUR_UPDATE_APP_ID"; // 更新接口APPID
	/**
	 * Three-digit phone-number prefixes, kept as strings in a public array.
	 */
	public static String[] phone_nunber = { "134", "135", "136", "137", "138",
			"139", "150", "151", "152", "157", "158", "159", "182", "183",
			"184", "187", "188", "178", "147", "130", "131", "132", "155",
			"156", "185", "186", "176", "145", "133", "153", "180", "181",
			"189", "177", "170" };
	/**
	 * Evaluated once at class load, so the paths below stay fixed to the external storage
	 * directory as it was at that moment.
	 */
	public final static String SDPATH = Environment
			.getExternalStorageDirectory().toString();
	public final static String frompath = SDPATH + "/wordproficient/";
	public final static String APKPATH = SDPATH + "/wordproficient/APP/";

	public static final String SHAREURL = "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID";// 分享URL

	public static final String SHARETITLE = "万词宝：口袋中的同步教材~随时随地创建语境，寓教于乐轻松学英语~";// 分享内容

	/**
	 * A single client instance shared by every user of Configure.http.
	 */
	public static HttpUtils http = new HttpUtils(100000);

}
