/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decodes a local file path or an http URL on its own thread and shows it on the main thread; the
 * configured images show while loading and on failure. A view shows only its latest request.
 */
public class BitmapUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private final Map<View, String> latest = new WeakHashMap<View, String>();
	private int loadingImage;
	private int loadFailedImage;

	/**
	 * The context is ignored and nothing is cached in memory or on disk, so every display decodes
	 * the image again; xUtils BitmapUtils keeps both caches.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		displayConfig.setBitmapConfig(config);
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<ImageView>());
	}

	public <T extends View> void display(final T container, final String uri,
			final DefaultBitmapLoadCallBack<T> callBack) {
		latest.put(container, uri);
		show(container, loadingImage);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(latest.get(container))) {
							return;
						}
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
						} else {
							// Failure skips the callback and shows the failed image here, and
							// success always reports BitmapLoadFrom.URI; xUtils calls onLoadFailed
							// and names the cache a hit came from.
							show(container, loadFailedImage);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap decode(String uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = displayConfig.getBitmapConfig();
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			if (uri.startsWith("http")) {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(uri);
			}
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void show(View container, int resId) {
		if (resId != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(resId);
		}
	}
}
