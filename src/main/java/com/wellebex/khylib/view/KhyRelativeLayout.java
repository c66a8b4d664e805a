/*
 * Creates an empty RelativeLayout, sets it as the activity's whole content view at full width and
 * height, and returns it so that callers can add child views.
 */
package com.wellebex.khylib.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 开户页面根布局：WebView与加载视图在其中切换
 */
public class KhyRelativeLayout {

	public static RelativeLayout initLayoutImg(Activity activity) {
		RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
