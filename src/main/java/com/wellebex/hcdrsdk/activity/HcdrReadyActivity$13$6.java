package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Shows DR-2001 only; it does not change the loading status.
 */
class Dr2001ToastTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2001ToastTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2001", Toast.LENGTH_LONG).show();
	}
}
