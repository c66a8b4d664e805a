/*
 * Base dialog that applies a fixed style and layout, sizes its window to wrap its content, centres
 * it, and hands view setup to subclasses through initViews.
 */
package com.wellebex.webgmu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义Dialog
 */
public abstract class CustomDialog extends Dialog {
	private Context context;

	public CustomDialog(Context context) {
		super(context, R.style.hlwg_CustomDialog);
		this.context = context;
		setContentView(R.layout.hlwg_custom_dialog);
		// createDialog runs inside this constructor, so a subclass's initViews executes before
		// that subclass's own field initializers and constructor body have run.
		createDialog();
	}

	/**
	 * 关闭dialog
	 */
	public CustomDialog closeDialog() {
		dismiss();
		return this;
	}

	public void createDialog() {

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		initViews();
		if (!(context instanceof Activity)) {
			// 非Activity的context创建dialog时需设置为系统弹窗类型
			getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * Called once per dialog from the constructor, after the layout is set, so findViewById on
	 * that layout works here.
	 */
	public abstract void initViews();
}
