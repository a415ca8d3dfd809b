/*
 * Shares a screenshot to QQ or Qzone through the Tencent SDK. getMyQQShare builds one shared
 * instance and Tencent client on first use and swaps in the caller's context every time, so each
 * share goes out from the latest caller. The two start methods read ScreenShot.screenshotPath when
 * called and build the request, then post the SDK call to the main thread. The SDK's cancel,
 * success and error callbacks go as messages to mHandler, which shows a toast for each.
 */
package com.zalrino.wordproficient.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalrino.wordproficient.util.Toast_Util;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class MyQQShare {

	private final String TAG = "QQShare=";
	/**
	 * Sent as req_type; both type fields are private and never reassigned here.
	 */
	private int QZONE_shareType=1;
	/**
	 * With the value 1, StartShareQQ takes the title, link and summary branch and puts the image
	 * under "imageUrl".
	 */
	private int QQ_shareType=1;
	/**
	 * Read by the constructor to create the Tencent client.
	 */
	public  String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * The context of the latest getMyQQShare call. It must be an Activity, because the share
	 * methods cast it.
	 */
	private static Context mContext;
	public static Tencent tencent;
	public static MyQQShare mQqShare;

	/**
	 * Replaces the static Tencent client, so each new instance resets it for every caller.
	 */
	public MyQQShare(Context context) {
		mContext=context;
		tencent = Tencent.createInstance(APP_ID,mContext);
	}
	
	/**
	 * Later calls return the existing instance, which then shares from their context.
	 */
	public static MyQQShare getMyQQShare(Context context){
		// Only the first call builds the instance; later ones reuse it and just change the
		// context.
		if(mQqShare==null){
			mQqShare=new MyQQShare(context);
		}
		mContext=context;
		return mQqShare;
	}

	/**
	 * 分享到Qzone
	 */
	public void startShareQzone() {
		Toast_Util.ToastString(mContext, "分享中...");
		final Bundle params = new Bundle();
		
		params.putInt("req_type", QZONE_shareType);
		
		params.putString("title", "万词宝：口袋中的同步教材~随时随地创建语境，寓教于乐轻松学英语~");
		params.putString("summary"  , "万词宝");
		params.putString("targetUrl", "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The path is read at call time, so the screenshot must already be saved before a share
		// starts.
		imageUrls.add(ScreenShot.screenshotPath);
			params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	
	/**
	 * 分享QQ
	 */
	public void StartShareQQ() {
		Toast_Util.ToastString(mContext, "分享中...");
		// Sent as cflag; it stays 0.
		int mExtarFlag = 0x00;
		String imgLocalOrUrl;
		imgLocalOrUrl = ScreenShot.screenshotPath;
		Bundle params = new Bundle();
		
		// 类型 5 为纯图片分享
		if (QQ_shareType != 5) {
			params.putString("title","万词宝");
			params.putString("targetUrl","http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");
			params.putString("summary", "万词宝：口袋中的同步教材~随时随地创建语境，寓教于乐轻松学英语~");
		}

		if (QQ_shareType == 5) {
			params.putString("imageLocalUrl",
					imgLocalOrUrl);
		} else {
			params.putString("imageUrl", imgLocalOrUrl);
		}

		// Picks the key by the same test as above and stores the same value, so the bundle still
		// has one image entry.
		String mode = (QQ_shareType == 5) ? "imageLocalUrl"
				: "imageUrl";
		params.putString(mode, imgLocalOrUrl);
		params.putString("appName", "万词宝");
		params.putInt("req_type", QQ_shareType);
		params.putInt("cflag", mExtarFlag);

		doShareToQQ(params);

	}

	
	/**
	 * 分享到QQ空间
	 * @param params
	 */
		private void doShareToQzone(final Bundle params) {
			// Cast when the share runs, so a context that is not an Activity throws
			// ClassCastException; keeping it in a final local means a later getMyQQShare call does
			// not alter this share.
			final Activity activity = (Activity) mContext;
			// QZone分享要在主线程做
			ThreadManager.getMainHandler().post(new Runnable() {
	
				@Override
				public void run() {
					// If the client is null nothing is sent and no toast follows the "sharing"
					// one.
					if (null != tencent) {
						tencent.shareToQzone(activity, params,
								new IUiListener() {
	
								@Override
								public void onCancel() {
										// 1 means the user cancelled; mHandler turns it into a
										// toast.
										Message msg = new Message();
										msg.what = 1;
										mHandler.sendMessage(msg);
								}
	
								@Override
								public void onComplete(Object response) {
									Log.e(TAG, "---QQ好友-----onCancel: =" + response.toString());
										Message msg = new Message();
										// 2 means success.
										msg.what = 2;
										mHandler.sendMessage(msg);
								}
	
								@Override
								public void onError(UiError e) {
									Log.e(TAG, "---QQ好友-----onError: " + e.errorMessage);
		
										Message msg = new Message();
										// 0 means an error; the SDK's text goes in the message
										// data under "error" for the handler to show.
										msg.what = 0;
										msg.getData().putString("error",
												e.errorMessage);
										mHandler.sendMessage(msg);
								}
	
							});
				}
	
			}
		});
	}
		
		/**
		 * The no-argument Handler binds to the Looper of the thread that builds this instance, so
		 * messages are handled on that thread and it must have a Looper.
		 */
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what){
				case 0:
					String str=msg.getData().getString("error");
					// This one SDK error text is swapped for a hint to install the QQ app or
					// browser; any other text is shown as it is.
					if(str.equals("打开浏览器失败!")){
						Toast_Util.ToastString(mContext, "无法登录,请检查是否安装QQ客户端或QQ浏览器。");
					}
					else{
						Toast_Util.ToastString(mContext, str);
					}
					break;
				case 1:
					Log.e(TAG, "---QQ好友-----onError:0000000000000000 ");
					Toast_Util.ToastString(mContext, "取消QQ分享");
					break;
				case 2:
					Log.e(TAG, "---QQ好友-----onError:11111111111111111 ");
					Toast_Util.ToastString(mContext, "QQ分享成功");
					break;
					
				}
			}
			
		};
		
		/**
		 * Same flow as doShareToQzone but calls shareToQQ, with the same message codes: 0 error, 1
		 * cancel, 2 success.
		 */
		private void doShareToQQ(final Bundle params) {
			final Activity activity = (Activity) mContext;
			// QQ分享要在主线程做
			ThreadManager.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					if (null != tencent) {
						tencent.shareToQQ(activity, params, new IUiListener() {

							@Override
							public void onCancel() {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onComplete(Object response) {
								Log.e(TAG, "---QQ好友-----onCancel: =" + response.toString());
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onError(UiError e) {
								Log.e(TAG, "---QQ好友-----onError: " + e.errorMessage);
								Message msg = new Message();
								msg.what = 0;
								msg.getData().putString("error", e.errorMessage);
								mHandler.sendMessage(msg);
							}

						});
					}
				}

			});
		}

}
