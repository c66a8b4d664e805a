package com.wellebex.hcdrsdk.activity;

import android.widget.Toast;

/**
 * Pairs DR-2001 with status 12, which blocks the page as in the lead speech failures.
 */
class Dr2001ErrorTask implements java.lang.Runnable {

	public final HcdrReadyActivity activity;

	public Dr2001ErrorTask(HcdrReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "系统异常：DR-2001", Toast.LENGTH_LONG).show();
		activity.loadingHandler.sendEmptyMessage(12);
	}
}
