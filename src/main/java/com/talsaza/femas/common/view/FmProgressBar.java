/*
 * A horizontal progress bar that defaults to a max of 100, a bundled progress drawable and 5 dp of
 * vertical padding. Each constructor runs initView. The Builder builds a bar from a Context,
 * writes its own max and drawable into the bar's fields, then runs initView again so those values
 * take effect.
 */
package com.talsaza.femas.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.util.FmContextUtil;

public class FmProgressBar extends ProgressBar {

	/**
	 * Zero or negative means the default of 100.
	 */
	private int maxProgress;

	/**
	 * Zero or negative means the bundled fm_progressbar_bg drawable.
	 */
	private int drawableResId;

	public static class Builder {
		private final Context context;

		private int maxProgress;

		private int drawableResId;

		public Builder(Context context) {
			this.context = context;
		}

		public FmProgressBar build() {
			FmProgressBar bar = new FmProgressBar(this.context);
			// Unset Builder values are 0 here, and initView turns them back into the defaults.
			bar.maxProgress = maxProgress;
			bar.drawableResId = drawableResId;
			// 构造时已初始化过一次，这里重新应用 Builder 的设置
			bar.initView();
			return bar;
		}

		public Builder drawableRes(int resId) {
			this.drawableResId = resId;
			return this;
		}

		public Builder max(int max) {
			this.maxProgress = max;
			return this;
		}
	}

	public FmProgressBar(Context context) {
		// The horizontal style is passed as defStyleAttr so the bar draws as a line, not a
		// spinner; the three-argument constructor uses the caller's style instead.
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		initView();
	}

	public FmProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		initView();
	}

	public FmProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@SuppressLint("UseCompatLoadingForDrawables")
	private void initView() {
		// E.g. max(0) or max(-5) both end up as 100.
		if (maxProgress <= 0) {
			maxProgress = 100;
		}

		if (drawableResId <= 0) {
			drawableResId = R.drawable.fm_progressbar_bg;
		}

		// Applied to top and bottom only, leaving left and right at 0.
		int padding = FmContextUtil.dip2px(5.0F);
		setPadding(0, padding, 0, padding);
		final Drawable progressDrawable = getContext().getDrawable(drawableResId);
		setProgressDrawable(progressDrawable);
		setMax(maxProgress);
	}
}
