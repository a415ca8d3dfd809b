/*
 * Draws the same kind of bitmap-filled bar as a fraction progress/max, labelled with a
 * whole-number percentage instead of counts. onDraw sets up the paint, computes the percentage,
 * scales the drawable once, and fills a rectangle of that fraction from the left. It then picks
 * one label: a fixed prompt at 0, white completion text at 100, or "N%" otherwise. getProgress
 * returns the percentage stored by the last draw.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import com.example.wordproficient.R;

public class MyProgressBar2 extends View {

	@SuppressWarnings("unused")
	private String TAG = "MyProgressBar";
	
	private int max = 100;
	private int progress = 100;
	private ShapeHolder progressBg = null;
	private Bitmap bitmapPro = null;
	private Bitmap newPro = null;
	private int width = 0;
	private int height = 0;
	private Paint paint;
	/**
	 * Set only inside onDraw, so getProgress returns 0 before the first draw and the previous
	 * value until a redraw follows setProgress.
	 */
	private int percent;
	private float textSize = 50;
	public MyProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 bitmapPro = BitmapFactory.decodeResource(getResources(),
			     R.drawable.btn_long_normal);
		 paint =new Paint();
		 
	}

	private ShapeHolder addShapeHolder(Bitmap bitmap, float percent) {
		RectShape rect = new RectShape();
		rect.resize(bitmap.getWidth()*percent, bitmap.getHeight());
		Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
        ShapeDrawable drawable = new ShapeDrawable(rect);
		final ShapeHolder shapeHolder = new ShapeHolder(drawable);
		shapeHolder.setX(0);
		shapeHolder.setY(0);
		Paint paint = drawable.getPaint();
		paint.setShader(mBitmapShader); 
		shapeHolder.setPaint(paint);
		return shapeHolder;
	}

	public int getMax() {
		return max;
	}

	/**
	 * Only the field changes here; onDraw copies it into the paint on every draw.
	 */
	public void settextSize(float size){
		this.textSize = size;
	}
	
	public void setMax(int max) {
		this.max = max;

	}

	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}
	
	/**
	 * max is left unchanged and has to be set separately through setMax.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress(){
		return percent;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setSize(getWidth(),getHeight());
	
		int wcentre = getWidth()/2;
		int hcentre = getHeight()/2;
		// The paint is reconfigured on every draw. The colour is reset below, so the white set for
		// 100% does not carry over to later draws.
		paint.setStrokeWidth(100);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The cast truncates: progress 2 of max 3 gives 66, and 999 of 1000 gives 99, so the 100
		// branch is reached only once progress equals max.
		percent = (int)(((float)progress/max)*100);
		paint.setColor(Color.parseColor("#31A197")); 
		if(newPro==null){
			newPro = zoomImg(bitmapPro,width,height);
		}
		progressBg = addShapeHolder(newPro,(float)progress/max);
		if (progressBg != null) {
			canvas.save();
			 progressBg.getShape().draw(canvas);
			canvas.restore();
		}
		// Exactly one of the three labels is drawn, chosen by the truncated percentage.
		if(percent==0){
			float textwidth = paint.measureText("点击更新");
			canvas.drawText("点击更新",wcentre-textwidth/2,hcentre+textSize/2,paint);
		}else if(percent==100){
			// White is used for the completion text only.
			paint.setColor(Color.WHITE);
			float textwidth = paint.measureText("完成");
			canvas.drawText("完成",wcentre-textwidth/2,hcentre+textSize/2,paint);
			
		}else{
			float textwidth = paint.measureText(percent+"%");
			canvas.drawText(percent+"%",wcentre-textwidth/2,hcentre+textSize/2,paint);
		}
	}

	// Scales the bitmap to the given size.
	public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
