/*
 * Dialog that lists share targets in a grid built from caller-supplied icon ids and string ids.
 * Tapping an item first checks network access, shows a toast if there is none, and otherwise
 * starts the share helper for that position. The dialog is dismissed after every tap. The public
 * static ShareType is reset to "0" on each tap and set to "qq" only for the two QQ positions. The
 * Tencent Weibo position shares through the Umeng controller.
 */
package com.zalrino.wordproficient.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.share.MyQQShare;
import com.zalrino.wordproficient.share.ScreenShot;
import com.zalrino.wordproficient.share.SinaShare;
import com.zalrino.wordproficient.share.WeixinShare;
import com.zalrino.wordproficient.util.NetWorkHelper;
import com.zalrino.wordproficient.util.Toast_Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MyShareToDialog extends Dialog implements AdapterView.OnItemClickListener{

	
	private GridView gv_share;
	
	/**
	 * Parallel arrays: initGridView walks str_ids and reads img_ids at the same index, so img_ids
	 * must be at least as long. Both are set only by the four-argument constructor and must be
	 * non-null before onCreate runs.
	 */
	private int[] img_ids;
	private int[] str_ids;
	private Context ctx;
	
	/**
	 * Public and static, so any code can read the target of the latest tap.
	 */
	public static String ShareType="0";
	
	/**
	 * Umeng social service used only by directShare, for the Tencent Weibo item.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	
	public MyShareToDialog(Context context) {
		super(context);
		this.ctx = context;
	}
	
	public MyShareToDialog(Context context, int theme, int[] iv_ids,
			int[] str_ids) {
		super(context, theme);
		this.ctx = context;
		this.img_ids = iv_ids;
		this.str_ids = str_ids;
		
		// 添加腾讯微博sso支持
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_gridview);
		gv_share = (GridView) findViewById(R.id.gv_share);
		initGridView();
	}

	
	private void initGridView(){
		Resources res = ctx.getResources();
		ArrayList<HashMap<String, Object>> data_gv = new ArrayList<HashMap<String,Object>>();
		// Each grid item maps "img" to an icon resource id and "str" to the text resolved from the
		// matching string id.
		for(int i=0;i<str_ids.length;i++){
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("img", img_ids[i]);
			item.put("str", res.getString(str_ids[i]));
			data_gv.add(item);
		}
		
		// The key array and the view id array line up by position: "img" fills the image view and
		// "str" fills the text view in each item layout.
		SimpleAdapter gv_adapter = new SimpleAdapter(ctx, 
				data_gv, R.layout.item_share_gridview, 
				new String[]{"img","str"}, 
				new int[]{R.id.iv_item_share,R.id.tv_item_share});
		
		gv_share.setAdapter(gv_adapter);
		gv_share.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reset on every tap so a value from an earlier QQ share does not remain.
		ShareType="0";
		// Positions assume the caller ordered the arrays to match these cases. Positions 0 and 1
		// both share through WeixinShare, differing only in the flag passed to sendImg. Any
		// position past 5 only dismisses the dialog.
		switch(position){
			case 0:
			
				if(NetWorkHelper.IsHaveInternet(ctx)){
					
					WeixinShare.SingleInstance(ctx).sendImg(false);
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				break;
			case 1:
				if(NetWorkHelper.IsHaveInternet(ctx)){
					
					WeixinShare.SingleInstance(ctx).sendImg(true);
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				break;
			case 2:
				if(NetWorkHelper.IsHaveInternet(ctx)){
					SinaShare ss = new SinaShare(ctx);
					ss.msinaShare();
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				
				break;
			case 3:
				if(NetWorkHelper.IsHaveInternet(ctx)){
					// ShareType is set before the QQ share starts, so it already reads "qq" while
					// that share runs.
					ShareType="qq";
					MyQQShare ms = MyQQShare.getMyQQShare(ctx);
					ms.StartShareQQ();
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				
				break;
			case 4:
				if(NetWorkHelper.IsHaveInternet(ctx)){
					ShareType="qq";
					MyQQShare ms = MyQQShare.getMyQQShare(ctx);
					ms.startShareQzone();
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				break;
			
			case 5:
				if(NetWorkHelper.IsHaveInternet(ctx)){
					// The shared image is the bitmap held by ScreenShot, attached alongside the
					// fixed text and title.
					Bitmap bmp =ScreenShot.getbitmap();
					TencentWbShareContent tencent =new  TencentWbShareContent();
					tencent.setShareContent("万词宝：口袋中的同步教材~随时随地创建语境，寓教于乐轻松学英语~http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
					tencent.setTitle("万词宝");
					tencent.setShareImage(new UMImage(ctx,bmp));
					// The content is registered on the controller before directShare, which sends
					// whatever media is set.
					mController.setShareMedia(tencent);
					directShare(SHARE_MEDIA.TENCENT) ; 
				}
				else{
					Toast_Util.ToastString(ctx, R.string.no_network);
				}
				break;
		}
		// Runs after every branch, including the no-network ones.
		MyShareToDialog.this.dismiss();
	}
	
	
	  /**
	   * Sends the preset content straight to the given platform. Both listener callbacks are
	   * empty, so the start and the completion code are ignored.
	   */
	  private void directShare(SHARE_MEDIA platform) {

	        // 调用直接分享

	        mController.directShare(ctx, platform, new SocializeListeners.SnsPostListener() {

	            @Override

	            public void onStart() {
	
	            }

	            @Override
	            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
	            }

	        });

	    }
	
}
