/*
 * Shows short toasts from either a literal string or a string resource ID. The int overload
 * resolves a resource, so an int that is not a string resource ID throws.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示信息。
 */
public class Toast_Util {

	public static void ToastString(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void ToastString(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
