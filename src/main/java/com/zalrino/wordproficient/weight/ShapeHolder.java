/*
 * Keeps a ShapeDrawable fixed at construction, with a position and a Paint that can be set
 * afterwards; only the shape has a getter.
 */
package com.zalrino.wordproficient.weight;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * Holds a ShapeDrawable with its position and paint, for MyProgressBar and MyProgressBar2.
 */
public class ShapeHolder {

	private float x = 0, y = 0;
	private ShapeDrawable shape;
	private Paint paint;

	public ShapeHolder(ShapeDrawable s) {
		shape = s;
	}

	public void setX(float value) {
		x = value;
	}

	public void setY(float value) {
		y = value;
	}

	public void setPaint(Paint value) {
		paint = value;
	}

	public ShapeDrawable getShape() {
		return shape;
	}
}
