/*
 * A plain LinearLayout with only the inflation constructor, so it can be named in layout XML; it
 * adds no behaviour of its own.
 */
package com.zalrino.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used in the layouts; children keep LinearLayout.LayoutParams.
 */
public class PercentLinearLayout extends LinearLayout {

	public PercentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
