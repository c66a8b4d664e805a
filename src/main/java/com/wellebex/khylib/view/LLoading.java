/*
 * Covers at least the given width and height with a white background and places a default spinner
 * in the center.
 */
package com.wellebex.khylib.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 页面加载中视图：铺满屏幕，居中显示进度圈
 */
public class LLoading extends RelativeLayout {

	public LLoading(Context context, int width, int height) {
		super(context);
		setBackgroundColor(Color.WHITE);
		// These are minimums only; the parent's layout params still decide the final size.
		setMinimumWidth(width);
		setMinimumHeight(height);
		ProgressBar progress = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(progress, params);
	}
}
