/*
 * Receives the WeChat SDK's result after a share, shows a toast naming the outcome and closes.
 * onCreate reuses the API object held by WeixinShare when it exists, otherwise creates one for
 * wxappid, then passes the launching intent to it so the SDK calls onResp here.
 */
package com.zalrino.wordproficient.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zalrino.wordproficient.share.WeixinShare;
import com.zalrino.wordproficient.util.Toast_Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 功能描述：微信分享结果回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static String wxappid = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WeixinShare.api != null)
		api = WeixinShare.api;
		else
		api = WXAPIFactory.createWXAPI(this, wxappid, false);
    	api.handleIntent(getIntent(), this);
	}
    	
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK://0，分享成功
			Toast_Util.ToastString(this, "分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://-2，取消分享
			Toast_Util.ToastString(this, "取消分享");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED://-4，发送被拒绝
			Toast_Util.ToastString(this, "发送被拒绝");
			break;
		// Error codes other than the three above get the generic toast.
		default:
			Toast_Util.ToastString(this, "发送返回");
			break;
		}
		// Runs for every result code, so the activity never stays open after a response.
		finish();
	}
	
}
