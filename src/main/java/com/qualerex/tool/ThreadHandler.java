package com.qualerex.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A Handler on its own HandlerThread; destroy() stops the thread. */
public class ThreadHandler extends Handler {
    private final HandlerThread mThread;

    private ThreadHandler(HandlerThread thread) {
        super(thread.getLooper());
        mThread = thread;
    }

    public static ThreadHandler createHandler() {
        return createHandler("ThreadHandler");
    }

    public static ThreadHandler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new ThreadHandler(thread);
    }

    /** Drops pending work and lets the thread end once the current message is done. */
    public void destroy() {
        removeCallbacksAndMessages(null);
        mThread.quitSafely();
    }

    public Looper looper() {
        return mThread.getLooper();
    }
}
