/*
 * Keeps the user's account, course, unit, edition, login day, remember-password and tourist values
 * in the app's default SharedPreferences through static save and get methods keyed by the string
 * constants below. Every method goes through the static preferences field, so initPreferences must
 * be called with a Context before any of them, or they throw NullPointerException. Each save
 * writes with commit, which blocks until the values are stored, and its result is ignored. String
 * getters return null when the key was never saved, and the selected unit defaults to 0.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
	// 存档的数据
	public static SharedPreferences preferences;
	// 1.用户名 USER_NAME
	public final static String USER_NAME = "USER_NAME";
	// 2.密码 PASS_WORD
	public final static String PASS_WORD = "PASS_WORD";
	// 3.教材编号 EDITION_ID
	public final static String EDITION_ID = "EDITION_ID";
	// 4.教材版本名 EDITION_NAME
	public final static String EDITION_NAME = "EDITION_NAME";
	// 5.userid
	public final static String USER_ID = "USER_ID";
	// 6.courseid
	public final static String COURSEID = "COURSEID";
	// 7.具体单元 UNIT
	public final static String SELECT_UNIT = "SELECT_UNIT";
	// 8.LoginDay 存储登陆日期
	public final static String LOGINDAY = "LOGINDAY";
	// 9.RemeberPassword
	public final static String REMEMBER_PASSWORD = "remember_password";
	// 课程名
	public final static String COURSENAME = "COURSENAME";
	//保存老师的id
	public final static String BINDINGTEACHERID = "BINDINGTEACHERID";
	//游客
	public final static String TOURISTS = "tourists";

	// 初始化
	public static void initPreferences(Context context) {
		// getDefaultSharedPreferences returns the same file for any Context of the app, so calling
		// this again with another Context keeps the stored values.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ① 记录用户账号密码 参数类型：字符串

	/**用户ID+用户名字+密码字段
	 * 
	 * @param userId
	 *            用户ID
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 */
	public static void saveUserDataToPreferences(String userId, String userName, String passWord){
		// All three values share one editor and one commit, so they are stored together; GetUserID
		// then supplies the ID RequestHelper puts in its learning-record requests.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_NAME, userName);
		editor.putString(PASS_WORD, passWord);
		editor.putString(USER_ID, userId);

		editor.commit();
	}

	// ② 记录已选单元 参数类型：int
	public static void save_selectunit(int position){
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as an int position; GetSelectUnit returns 0 both on a fresh install and after
		// saving the first position, so the two cannot be told apart.
		editor.putInt(SELECT_UNIT, position);
		editor.commit();
	}

	// ② 记录课程id 参数类型：字符串
	public static void saveCourseIdToPreferences(String courseid){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(COURSEID, courseid);
		editor.commit();
	}

	// ③ 记录日期 参数类型：字符串
	public static void saveLoginDayToPreferences(String day){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LOGINDAY, day);
		editor.commit();
	}
	// ④ 获取最后登陆日期

	/**
	 * @return 最后登陆日期 String
	 */
	public static String GetLoginDay() {
		// The day string is stored and returned exactly as given, with no date parsing.
		String loginday = preferences.getString(LOGINDAY, null);
		return loginday;
	}

	// ⑤ 获取已选单元
	public static int GetSelectUnit() {
		int position = preferences.getInt(SELECT_UNIT, 0);
		return position;

	}

	// ⑥ RememberPassword 
	public static void saveRememberPasswordToPreferences(String remember){
		SharedPreferences.Editor editor = preferences.edit();
		// The flag is kept as a String rather than a boolean, and GetRememberPassword hands it
		// back unchanged.
		editor.putString(REMEMBER_PASSWORD, remember);
		editor.commit();
	}
	// ⑨获取Remember 

	/**
	 * @return GetRememberPassword String
	 */
	public static String GetRememberPassword() {
		String RememberPassword = preferences.getString(REMEMBER_PASSWORD,
				null);
		return RememberPassword;
	}

	// ⑧获取当前课程id

	/**
	 * @return 当前课程id String
	 */
	public static String GetCourseId() {
		String courseid = preferences.getString(COURSEID, null);
		return courseid;
	}

	// ⑦获取账户名

	/**
	 * @return 账户名 String
	 */
	public static String GetUserName() {
		String user_name = preferences.getString(USER_NAME, null);
		return user_name;
	}

	// ⑦获取用户id

	/**
	 * @return 用户id String
	 */
	public static String GetUserID() {
		// Null before saveUserDataToPreferences runs, and RequestHelper sends whatever this
		// returns in its request bodies.
		String user_id = preferences.getString(USER_ID, null);
		return user_id;
	}

	// ⑦获取密码

	/**
	 * @return 密码 String
	 */
	public static String GetPassword() {
		String password = preferences.getString(PASS_WORD, null);
		return password;
	}

	/**
	 * ⑩ 获取版本ID
	 * 
	 * @return 版本ID String
	 */
	public static String getEditionID() {
		// Edition ID and name are written only together by saveEditionToPreferences, so both come
		// from the same call.
		String EditionId = preferences.getString(EDITION_ID, null);
		return EditionId;
	}

	/**
	 * ⑪ 获取版本名称
	 * 
	 * @return 版本名称 String
	 */
	public static String getEditionName() {
		String EditionName = preferences.getString(EDITION_NAME, null);
		return EditionName;
	}

	/**
	 * ⑫ 记录课程名称
	 * @param CourseName 课程名
	 */
	public static void saveCourseName(String CourseName){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(COURSENAME, CourseName);
		editor.commit();
	}
	/**
	 * ⑬ 获取课程名
	 * @return 课程名 String
	 */
	public static String getCourseName(){
		String CourseNameString = preferences.getString(COURSENAME, null);
		return CourseNameString;
	}

	/**
	 * ⑭ 记录教材版本的id和name
	 * @param EditionId 版本ID
	 * @param EditionName 版本名称
	 */
	public static void saveEditionToPreferences(String EditionId,String EditionName){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(EDITION_ID, EditionId);
		editor.putString(EDITION_NAME, EditionName);
		editor.commit();
	}
	
//	⑮记录游客
	/**
	 * 获取游客
	 * @return 游客 String
	 */
	public static String getTourists() {
		// The value is an opaque string, returned just as saveTourists stored it.
		return preferences.getString(TOURISTS, null);
	}
	/**
	 * 保存游客
	 * @param tourists 游客
	 */
	public static void saveTourists(String tourists){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TOURISTS, tourists);
		editor.commit();
	}
}
