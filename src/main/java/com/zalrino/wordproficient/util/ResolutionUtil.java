/*
 * Reads an Activity's display metrics into static fields for other code to use, storing width and
 * height in portrait order and an estimated diagonal in inches.
 */
package com.zalrino.wordproficient.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ResolutionUtil {
	// 设备屏幕的宽，高
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	// 标准手机尺寸 宽*高 800*1232
	public static float standardWidth = 800;
	public static float standardHeight = 1232;
	// 屏幕密度
	public static float density = 0.0f;
	// 手机屏幕尺寸
	public static double Screen_size = 0.000;
	// 屏幕每英寸像素数
	public static int densityDpi = 0;

	/**
	 * Must run before the fields are read; until then they hold 0.
	 */
	public static void getResolution(Activity activity) {
		// 得到当前设备的屏幕尺寸长宽
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		//统一定义宽要小于高，（为了兼容屏幕旋转的横屏模式）
		if (screenWidth > screenHeight) {
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		density = dm.density;
		densityDpi = dm.densityDpi;
		// Pixel diagonal over dpi gives inches: 1080 by 1920 at 480 dpi is sqrt(4852800), about
		// 2203 pixels, so about 4.59 inches.
		Screen_size = Math.sqrt(screenHeight * screenHeight + screenWidth
				* screenWidth)
				/ densityDpi;
		Log.e("ResolutionUtil===", "screenWidth=" + screenWidth
				+ "=====screenHeight=" + screenHeight);
		Log.e("ResolutionUtil===", "density=" + density + "=====densityDpi="
				+ densityDpi + "====手机屏幕尺寸=" + Screen_size);
	}

	
}
