package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Shows DR-2025 only and does not change the loading state.
 */
class Dr2025ToastTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2025ToastTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2025", Toast.LENGTH_LONG).show();
	}
}
