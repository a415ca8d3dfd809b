/*
 * Sizes Android views and text relative to the current screen so that one layout scales across
 * devices. A constructor copies screen width, height and a density factor from ResolutionUtil.
 * Later calls multiply caller-given fractions by those copies to get pixel values. The public view
 * methods first treat the layout params as RelativeLayout params and, if that throws, retry them
 * as LinearLayout params, then write the result back with setLayoutParams. The text helpers scale
 * sizes by screen height over a 1280-pixel reference.
 */
package com.zalrino.wordproficient.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AutoAdapterPage {
	private  int textsize;
	 private int height_reference=1280;
		 private int wight_reference=800;
		 private int mwidth;
		 private  int mheight;
		 private  float mdensity;
		 
		 
	  /**
	   * Reads ResolutionUtil's static fields as they currently stand without refreshing them, so
	   * the copied values are only as current as the last ResolutionUtil.getResolution call made
	   * elsewhere.
	   */
	  public AutoAdapterPage(){
		  this.mwidth=ResolutionUtil.screenWidth;
		  this.mheight=ResolutionUtil.screenHeight;
		  this.mdensity=ResolutionUtil.density;
		  this.mdensity=0;
		  if(ResolutionUtil.Screen_size>6){
			  mdensity=(float) 1.33;			 
		  }else{
			  mdensity=(float) 1.33;
		  }
	  }
	  
	  /**
	   * Refreshes ResolutionUtil from the activity before copying its values; mdensity ends as
	   * 1.33 when Screen_size is above 6 and as 1 otherwise.
	   */
	  public  AutoAdapterPage(Activity mContext){
		  ResolutionUtil.getResolution(mContext);
		  this.mwidth=ResolutionUtil.screenWidth;
		  this.mheight=ResolutionUtil.screenHeight;
		  this.mdensity=ResolutionUtil.density;
		  this.mdensity=0;
		  if(ResolutionUtil.Screen_size>6){
			 mdensity=(float) 1.33;			 
		  }else{
			   mdensity=1;				
		  }
	  }
	  /**
	   * Sets height as a fraction of screen height and width as a fraction of screen width,
	   * optionally multiplied by mdensity, then truncated to int; a value of zero or below leaves
	   * that side unchanged. Example: mheight 1280, height 0.1 and mdensity 1.33 give 170.24,
	   * stored as 170. The cast throws for params that are not RelativeLayout params, which sets
	   * off the callers' fallback.
	   */
	  private  void RelativeLayout(View v, float height, float width,boolean isdensity) {
			RelativeLayout.LayoutParams rlparams = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
			if(height > 0) {		
				if(isdensity==true){
					rlparams.height =(int) (mheight * height*mdensity);
				}
				else{
				rlparams.height =(int) (mheight * height);
				}
			}
			if(width > 0) {
				if(isdensity==true){
					rlparams.width =(int) (mwidth * width*mdensity);
				}
				else{
					rlparams.width =(int) (mwidth * width);
				}
			}
			v.setLayoutParams(rlparams);
		}

		private  void LinearLayout(View v, float height, float width,boolean isdensity) {
			LinearLayout.LayoutParams LLParams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			if(height > 0) {
				if(isdensity==true){
					LLParams.height =(int) (mheight * height*mdensity);
				}
				else{
					LLParams.height =(int) (mheight * height);
				}
			}
			if(width > 0) {
				if(isdensity==true){
					LLParams.width =(int) (mwidth * width*mdensity);
				}
				else{
					LLParams.width =(int) (mwidth * width);
				}
			}
			v.setLayoutParams(LLParams);
		}
		/**
		 * Both sides come from screen width, so the view stays square on any aspect ratio; for
		 * example, mwidth 720 and width 0.25 give 180 × 180. A width of zero or below leaves both
		 * sides unchanged.
		 */
		private  void RelativeLayout_square(View v, float width,boolean isdensity) {
			RelativeLayout.LayoutParams rlparams = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();			
			if(width > 0) {
				if(isdensity==true){
					rlparams.width =(int) (mwidth * width*mdensity);
					rlparams.height =(int) (mwidth * width*mdensity);
				}
				else{
					rlparams.width =(int) (mwidth * width);
					rlparams.height =(int) (mwidth * width);
				}
			}
			v.setLayoutParams(rlparams);
		}

		private  void LinearLayout_square(View v, float width,boolean isdensity) {
			LinearLayout.LayoutParams LLParams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			if(width > 0) {
				if(isdensity==true){
					LLParams.width =(int) (mwidth * width*mdensity);
					LLParams.height =(int) (mwidth* width*mdensity);	
				}
				else{
					LLParams.width =(int) (mwidth * width);
					LLParams.height =(int) (mwidth*width);	
					
				}
			}
			v.setLayoutParams(LLParams);
		}
		
		/***
		 * 
		 * @param v
		 * @param height                参考pad高度  目标高度/参考高度   比例  
		 * @param width                  参考pad宽度  目标宽度/参考宽度   比例 
		 * @param isdensity				 当前屏幕密度 
		 * @param margin_left            左边距
		 * @param margin_top             顶边距
		 * @param margin_right           右边距
		 * @param margin_bottom          底边距
		 */
		
		private  void RelativeLayout(View v, float height, float width,boolean isdensity,float margin_left, float margin_top, float margin_right, float margin_bottom) {
			RelativeLayout.LayoutParams rlparams = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();	
				if(height > 0) {
					if(isdensity==true){
						rlparams.height =(int) (mheight * height*mdensity);
					}
					else{
						rlparams.height =(int) (mheight * height);
					}
				
				}
				if(width > 0) {
					if(isdensity==true){
						rlparams.width =(int) (mwidth * width*mdensity);
					}
					else{
						rlparams.width =(int) (mwidth * width);
					}
				}
			
				// Margins are never multiplied by mdensity: left and right scale by screen width
				// and top and bottom by screen height, so mwidth 800 and margin_left 0.05 give 40
				// pixels. Margins are always set, so passing 0 clears any margin the view already
				// had.
				rlparams.setMargins((int)(mwidth * margin_left),(int)(mheight* margin_top),
						(int)(mwidth * margin_right), (int)(mheight * margin_bottom));		
			
			v.setLayoutParams(rlparams);
		}
		private  void LinearLayout(View v, float height, float width,boolean isdensity,float margin_left, float margin_top, float margin_right, float margin_bottom) {
			LinearLayout.LayoutParams LLParams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			// Unlike the other size helpers, this one tests height != 0, so a negative height
			// fraction is also scaled and applied.
			if(height != 0) {
				if(isdensity==true){
					LLParams.height =(int) (mheight * height*mdensity);
				}
				else{
					LLParams.height =(int) (mheight * height);
				}
			}
			if(width > 0) {
				if(isdensity==true){
					LLParams.width =(int) (mwidth * width*mdensity);
				}
				else{
					LLParams.width =(int) (mwidth * width);
				}
			}
			
			LLParams.setMargins((int)(mwidth * margin_left),(int)(mheight * margin_top),
					(int)(mwidth * margin_right),(int)(mheight * margin_bottom));
			
			v.setLayoutParams(LLParams);
		}
		/**
		 * 正方形的View适配（只能计算宽度）
		 * @param v
		 * @param width
		 */
		public  void SetSquareViewAdpater(View v, float width,boolean isdensity){
			// The catch takes any exception, not just a failed cast; if the params are of neither
			// type or are absent, the fallback call throws to the caller.
			try{
				RelativeLayout_square(v, width,isdensity);
			}
			catch (Exception e) {
				LinearLayout_square(v, width,isdensity);
			}
		}
		
		
		/**
		 * 
		 * @param v
		 * @param height			 参考pad高度  目标高度/参考高度   比例  
		 * @param width 			 参考pad宽度  目标宽度/参考宽度   比例
		 * @param isdensity 		 当前屏幕密度
		 */
		public  void SetViewAdapter(View v, float height, float width,boolean isdensity ){
			try{
				RelativeLayout(v, height, width,isdensity);
			}
			catch (Exception e) {
				LinearLayout(v, height, width,isdensity);
			}
		}
	
		public  void SetViewAdapter(View v, float height, float width,boolean isdensity,float margin_left, float margin_top,float margin_right, float margin_bottom) {
			try{
				RelativeLayout(v, height, width,isdensity,margin_left,margin_top, margin_right, margin_bottom);
			}
			catch (Exception e) {
				LinearLayout(v, height, width,isdensity,margin_left,margin_top, margin_right, margin_bottom);
			}
			
		}
	 public void SetTextSize(TextView v,int size){
		  // Example: size 30 on a screen 1920 pixels high gives 30 × 1920 / 1280 = 45, applied as
		  // pixels so the system font scale does not enlarge it further; textsize keeps this
		  // latest result.
		  textsize=(int) ((float) size*this.mheight/this.height_reference);
			 v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		 }
	 public void SetTextSize(Button b,int size){
		  textsize=(int) ((float) size*this.mheight/this.height_reference);
		  b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		 }
	 
	 /***
		 * 返回固定dpi的数值
		 * @param size  像素
		 * @return
		 */
public int getextSize2(int size){
		 float mdensity;// 只用于本方法, 不改变布局用的 mdensity
		 // Uses a fixed factor that ignores screen height: size 20 becomes 34 when Screen_size is
		 // above 6 and stays 20 otherwise.
		 if(ResolutionUtil.Screen_size>6){
			 mdensity=(float) 1.7;					
		  }else{
				 mdensity=(float)1 ;	
		  }
		
		 textsize=(int) (size*mdensity);
		
		return textsize;
	 }

public int getextSize(int size){
	// Returns the height-scaled size without applying it, for callers that set sizes themselves;
	// it also overwrites textsize.
	textsize=(int) ((float) size*this.mheight/this.height_reference);
	return textsize;
     }

public void SetTextSize(EditText v,int size){
	textsize=(int) ((float) size*this.mheight/this.height_reference);
	 v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
}
	}
