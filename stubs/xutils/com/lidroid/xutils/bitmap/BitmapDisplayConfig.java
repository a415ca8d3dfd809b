/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/** How a bitmap is decoded for display. */
public class BitmapDisplayConfig {

	/**
	 * ARGB_8888 by default here, where xUtils starts from RGB_565.
	 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
}
