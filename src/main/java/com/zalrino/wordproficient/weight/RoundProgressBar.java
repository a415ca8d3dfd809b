/*
 * Draws a light grey full ring and, over it, a green arc that starts at the top and runs clockwise
 * in proportion to progress. Both setters store the value and ask for a redraw through
 * postInvalidate. onDraw reuses one stroke Paint for both shapes, changing only its width and
 * colour between them.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：a grey ring with an arc from the top, clockwise, for progress 0 to 100.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint();
	private int roundWidth = 10;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setroundWidth(int width) {
		this.roundWidth = width;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke width on each side so the stroke stays inside the
		// view; with width 10 the oval runs from 5 to the view's width minus 5.
		float half = roundWidth / 2f;
		RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		// The sweep is 360 × progress / 100 degrees from -90, the top. Progress 25 draws a quarter
		// ring that ends at the right.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
