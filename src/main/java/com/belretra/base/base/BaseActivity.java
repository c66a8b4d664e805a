/*
 * An activity template whose onCreate fixes the order of setup steps for subclasses.
 */
package com.belretra.base.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基类：去标题、设置布局，再依次 initView、initData、start
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setNoTitle is an empty hook here. An override runs before setContentView, which is where
		// window features must be requested.
		setNoTitle();
		setContentView(layoutId());
		initView();
		initData();
		start();
	}

	public abstract int layoutId();

	public abstract void initView();

	public abstract void initData();

	public abstract void start();

	public void setNoTitle() {
	}
}
