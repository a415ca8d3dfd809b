/*
 * Lazily creates one process-wide BitmapUtils and returns it on every call; the Context passed on
 * the first call is the one it keeps, and later contexts are ignored.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * desc:对BitmapUtils工具类进行封装
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;
	private BitmapHelp(){
		
	}
	/**
	 * @param appContext 
	 * @return 返回封装好的BitmapUtils工具类
	 */
	public static BitmapUtils getBitmapUtils(Context appContext){
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
