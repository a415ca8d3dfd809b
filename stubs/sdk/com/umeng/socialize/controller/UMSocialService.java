// Stand-in for the Umeng social SDK's share controller: a plain replacement written from this app's callers (no network).
// directShare sends the media set before and answers its listener as a successful share does (code 200, on the
// main looper); lastShare keeps the media last sent.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;

public class UMSocialService {

	public static TencentWbShareContent lastShare;
	private final SocializeConfig config = new SocializeConfig();
	private TencentWbShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(TencentWbShareContent media) {
		shareMedia = media;
	}

	/**
	 * Nothing is posted anywhere; the SDK sends the share to the chosen platform and may answer
	 * with a failure code.
	 */
	public void directShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		lastShare = shareMedia;
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}
}
