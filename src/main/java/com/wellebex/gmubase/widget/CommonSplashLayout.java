/*
 * A full-screen vertical LinearLayout that inflates the hlgb_common_splash layout into itself,
 * looked up by name, for use as the splash content view.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.gmubase.utils.ResUtil;

public class CommonSplashLayout extends LinearLayout 
{
	/**
	 * Code-only constructor; it passes null attributes to the two-argument one.
	 */
	public CommonSplashLayout(Context context) 
	{
		this(context, null);
	}

	public CommonSplashLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);


		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));


		setOrientation(LinearLayout.VERTICAL);

		// With this as root, the inflated views are added as children of this layout.
		inflate( context, ResUtil.getLayout( context, "hlgb_common_splash" ), this);

	}

}
