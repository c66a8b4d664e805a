/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping whichever
 * handler was installed before. On a crash it writes the full stack trace to the SDK log at
 * critical level, then hands the exception to that earlier handler.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CRCrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CRCrashHandler(Thread.UncaughtExceptionHandler handler) {
		super();
		this.mDefaultHandler = handler;
	}

	public static void initThreadCrashHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CRCrashHandler(handler));
	}

	public void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler eh) {
		mDefaultHandler = eh;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();

		QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_CRIT, sw.toString());

		// Delegating after logging lets the earlier handler finish its own crash handling.
		mDefaultHandler.uncaughtException(thread, ex);
	}
}
