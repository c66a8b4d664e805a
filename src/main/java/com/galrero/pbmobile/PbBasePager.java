/*
 * Base for pager pages: the constructor inflates a shared layout whose FrameLayout mflContent
 * hosts the concrete page, and subclasses load data, react to theme changes and redraw from HQ
 * code lists.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

public abstract class PbBasePager {
	public FrameLayout mflContent;
	public View mRootView;
	public Activity mActivity;
	public PbBasePager(Activity activity) {
		mActivity = activity;
		// initView runs inside the constructor, so an override executes before the subclass's own
		// field initializers.
		initView();
	}

	// 初始化基类的view，这个view包含一个FrameLayout，作为显示具体类别页面的容器
	public void initView() {
		mRootView = View.inflate(mActivity, R.layout.pb_hq_base_pager, null);
		mflContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
	}

	public abstract void initData();
	public abstract void onThemeChanged();
	public abstract void updateView(ArrayList<PbCodeInfo> codeInfoArray,
									boolean isPush);
	
	public View getView() {
		return mRootView;
	}
	
}
