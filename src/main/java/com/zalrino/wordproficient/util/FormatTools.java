/*
 * Wraps Resources.getDrawable for callers that need a Drawable. Because it is an instance method,
 * callers create a FormatTools first.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 资源转换工具。
 */
public class FormatTools {

	/**
	 * @return the drawable resource resId as a Drawable to set as a background
	 */
	@SuppressWarnings("deprecation")
	public Drawable bitmapBackground(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}
}
