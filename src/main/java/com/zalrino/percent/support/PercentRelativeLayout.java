/*
 * A plain RelativeLayout with only the inflation constructor, so it can be named in layout XML; it
 * adds no behaviour of its own.
 */
package com.zalrino.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used in the layouts; children keep RelativeLayout.LayoutParams.
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
