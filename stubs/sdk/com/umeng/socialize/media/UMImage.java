// Stand-in for the Umeng social SDK's image: a plain replacement written from this app's callers (no network).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public final Bitmap bitmap;

	/**
	 * Only this Bitmap form exists; the SDK's UMImage also takes a URL, a file or a resource ID.
	 */
	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
