package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Shows DR-2017 only and does not change the loading state.
 */
class Dr2017ToastTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2017ToastTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2017", Toast.LENGTH_LONG).show();
	}
}
