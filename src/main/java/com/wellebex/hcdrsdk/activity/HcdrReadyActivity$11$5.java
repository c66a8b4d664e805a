package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Shows DR-2000 and switches the loading layout to status 12, the same pair used on the token
 * failure paths.
 */
class Dr2000ErrorTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2000ErrorTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2000", Toast.LENGTH_LONG).show();
		activity.loadingHandler.sendEmptyMessage(12);
	}
}
