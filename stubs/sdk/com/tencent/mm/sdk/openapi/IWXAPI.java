// Stand-in for the WeChat SDK's API object: a plain replacement written from this app's callers (no network).
// sendReq answers as WeChat does after a successful send: on the main looper it starts the app's declared
// ".wxapi.WXEntryActivity" with the error code in an extra, which handleIntent reads into a BaseResp for onResp;
// lastReq keeps the request last sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class IWXAPI {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	public static BaseReq lastReq;
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	/**
	 * Returns nothing, where the SDK's sendReq returns a boolean. The answer always carries
	 * ERR_OK, whatever the request.
	 */
	public void sendReq(BaseReq req) {
		lastReq = req;
		final Intent answer = new Intent().putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			for (ActivityInfo a : context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (a.name.endsWith(".wxapi.WXEntryActivity")) {
					answer.setClassName(context, a.name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				context.startActivity(answer);
			}
		});
	}

	/**
	 * Never calls onReq and fills in only errCode, unlike the SDK, which also delivers requests.
	 */
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent.hasExtra(ERR_CODE)) {
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
		}
	}
}
