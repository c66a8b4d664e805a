package com.galrero.qualerex.ui;

import com.galrero.commutils.fileutils.PbLog;

/**
 * Catches what escapes the video thread, so a failure in frame handling is logged instead of
 * ending the app. Installed per thread: only the thread that calls initThreadCrashHandler is covered.
 */
public final class PbQualeRexCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "PbQualeRexCrashHandler";
    private final Thread.UncaughtExceptionHandler mPrevious;
    private final boolean mSwallow;

    private PbQualeRexCrashHandler(Thread.UncaughtExceptionHandler previous, boolean swallow) {
        mPrevious = previous;
        mSwallow = swallow;
    }

    /** Covers the calling thread; with swallow false the previous handler still gets the error. */
    public static void initThreadCrashHandler(boolean swallow) {
        Thread thread = Thread.currentThread();
        if (thread.getUncaughtExceptionHandler() instanceof PbQualeRexCrashHandler) {
            return;
        }
        thread.setUncaughtExceptionHandler(new PbQualeRexCrashHandler(thread.getUncaughtExceptionHandler(), swallow));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PbLog.e(TAG, "uncaught in " + t.getName() + ": " + e);
        if (!mSwallow && mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
