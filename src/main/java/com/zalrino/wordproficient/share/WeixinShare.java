/*
 * Sends the latest screenshot file to WeChat as an image, either to a chat or to the timeline. The
 * IWXAPI is created from the first context passed to SingleInstance and kept in a static field.
 * The instance returned is one fixed object with no state of its own.
 */
package com.zalrino.wordproficient.share;

import android.content.Context;

import com.zalrino.wordproficient.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 微信分享：把截图发给好友或朋友圈，结果回到 WXEntryActivity。
 */
public class WeixinShare {

	/** WXEntryActivity reuses it when it is set. */
	public static IWXAPI api;
	private static final WeixinShare weixinShare = new WeixinShare();

	public static WeixinShare SingleInstance(Context context) {
		if (api == null) {
			// The third argument asks the SDK to check the app signature.
			api = WXAPIFactory.createWXAPI(context, WXEntryActivity.wxappid, true);
		}
		return weixinShare;
	}

	/**
	 * @param timeline true 分享到朋友圈，false 发给好友
	 */
	public void sendImg(boolean timeline) {
		WXImageObject imgObj = new WXImageObject();
		// The image is sent by file path, so ScreenShot.takeScreenShot must have written the file
		// first.
		imgObj.imagePath = ScreenShot.screenshotPath;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// api is the static field set by SingleInstance, so sendImg should be reached through that
		// method.
		api.sendReq(req);
	}
}
