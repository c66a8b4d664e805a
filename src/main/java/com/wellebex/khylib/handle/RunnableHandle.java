/*
 * A Handler bound to the main looper, so work posted through it runs on the UI thread, whichever
 * thread created the handler.
 */
package com.wellebex.khylib.handle;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务处理：开户页面在界面线程上执行的操作经此投递
 */
public class RunnableHandle extends Handler {

	public RunnableHandle() {
		super(Looper.getMainLooper());
	}
}
