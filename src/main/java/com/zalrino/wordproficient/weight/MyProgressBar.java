/*
 * Draws a horizontal bar that fills a fraction of a view-sized bitmap, with a "done/total" label
 * centred on top. setProgress stores both counts and triggers a redraw. onDraw scales the drawable
 * once on the first draw and builds a rectangle as wide as the progress fraction, painted from
 * that bitmap. It draws the rectangle from the top-left corner and then the label.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import com.example.wordproficient.R;

public class MyProgressBar extends View {

	private int max = 100;
	private int progress = 100;
	private ShapeHolder progressBg = null;
	private Bitmap bitmapPro = null;
	/**
	 * Scaled copy of bitmapPro, created on the first onDraw from the view size at that moment and
	 * reused by every later draw.
	 */
	private Bitmap newPro = null;
	private int width = 0;
	private int height = 0;
	
	/**
	 * total and done only feed the label text; progress and max drive the bar width.
	 */
	private int total = 0;
	private int done = 0;
	private Paint textPaint;
	private float textSize = 50;
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 bitmapPro = BitmapFactory.decodeResource(getResources(),
			     R.drawable.progressbar);
		 textPaint = new Paint();
		 textPaint.setColor(getResources().getColor(R.color.dark_gray));
		 textPaint.setAntiAlias(true); 
		 textPaint.setTextSize(textSize);
		 
	}

	/**
	 * The rectangle keeps the bitmap's full height but only percent of its width. Because the
	 * shader starts at the origin with CLAMP, the rectangle shows the left part of the image. For
	 * example, a 400px-wide bitmap at 0.25 gives a 100px-wide rectangle.
	 */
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
    
	/**
	 * Both the field and the paint are updated, because onDraw also uses the field to offset the
	 * text baseline.
	 */
	public void settextSize(float size){
		this.textSize = size;
		this.textPaint.setTextSize(size);
	}
	
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;

	}

	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}
	
	/**
	 * max and total both take the total, so the bar fraction is progress/total. invalidate
	 * schedules onDraw to repaint with the new values.
	 */
	public void setProgress(int progress, int total) {
		this.progress = progress;
		this.max = total;
		this.total = total;
		this.done = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The current layout size becomes the target for zoomImg below.
		setSize(getWidth(),getHeight());
	
		int wcentre = getWidth()/2;
		int hcentre = getHeight()/2;
		if(newPro==null){
			newPro = zoomImg(bitmapPro,width,height);
		}
		// For example, progress 30 with max 120 gives 0.25, a quarter-width fill.
		progressBg = addShapeHolder(newPro,(float)progress/max);
		if (progressBg != null) {
			canvas.save();
			 progressBg.getShape().draw(canvas);
			canvas.restore();
		}
		
		
		String text = done+"/"+total;
		float textwidth = textPaint.measureText(text);
		// x centres the measured text horizontally: with a view width of 400 and a text width of
		// 60, x is 170. Adding textSize/2 to the vertical centre moves the baseline down, so the
		// glyphs sit roughly centred.
		canvas.drawText(text,wcentre-textwidth/2,hcentre+textSize/2,textPaint);
	}

	// Scales the bitmap to the given size.
	public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x50
		// bitmap sized to 400x50 gives factors 2.0 and 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns on filtering while the matrix resamples the full source
		// rectangle.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
