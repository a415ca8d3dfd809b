/*
 * Draws a view into a bitmap of its current size and writes it as a PNG under a fixed name in
 * Configure.frompath. Both the bitmap and the path go into static fields for the share classes to
 * read. Each call overwrites the same file.
 */
package com.zalrino.wordproficient.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalrino.wordproficient.util.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图：把一个视图画成图片并存为 PNG，供分享使用。
 */
public class ScreenShot {

	/** 最近一次截图的文件路径 */
	public static String screenshotPath;
	private static Bitmap bitmap;

	public static void takeScreenShot(View view) {
		// The view must already be laid out: a width or height of zero makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		File file = new File(Configure.frompath, "screenshot.png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The quality argument has no effect for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap = bmp;
		screenshotPath = file.getPath();
	}

	/** 最近一次截图的图片 */
	public static Bitmap getbitmap() {
		return bitmap;
	}
}
