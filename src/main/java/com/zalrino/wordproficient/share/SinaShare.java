/*
 * Posts the latest screenshot with Configure.SHARETITLE through the Weibo SDK's StatusesAPI. A
 * token kept in Constants from an earlier authorization is reused. Otherwise an SsoHandler
 * authorizes first, and the upload runs from its completion callback, which stores the new token
 * in Constants for later shares. Only the success callback is overridden here.
 */
package com.zalrino.wordproficient.share;

import android.content.Context;
import android.os.Bundle;

import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Constants;
import com.zalrino.wordproficient.util.Toast_Util;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * 新浪微博分享：没有授权时先登录授权，再把截图和分享内容发到微博。
 */
public class SinaShare {

	private Context mContext;

	public SinaShare(Context context) {
		mContext = context;
	}

	public void msinaShare() {
		if (Constants.mAccessToken != null) {
			upload();
			return;
		}
		Constants.mSsoHandler = new SsoHandler(Constants.APP_KEY,
				Constants.REDIRECT_URL, Constants.SCOPE);
		Constants.mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Constants.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				upload();
			}
		});
	}

	private void upload() {
		new StatusesAPI(Constants.mAccessToken).upload(Configure.SHARETITLE,
				ScreenShot.getbitmap(), new RequestListener() {

					@Override
					public void onComplete(String response) {
						Toast_Util.ToastString(mContext, "微博分享成功");
					}
				});
	}
}
