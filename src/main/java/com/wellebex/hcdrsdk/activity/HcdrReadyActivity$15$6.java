package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Shows DR-2024 only and does not change the loading state.
 */
class Dr2024ToastTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2024ToastTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2024", Toast.LENGTH_LONG).show();
	}
}
