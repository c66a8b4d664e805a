/*
 * Holds one shared instance whose executor posts runnables to a Handler on the main Looper.
 * execute therefore runs them later on the main thread, even when it is called from the main
 * thread.
 */
package com.wellebex.servicegmu.rpc.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 回调投递：在主线程执行
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();
    private final Executor mMainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    };

    public static Platform get() {
        return PLATFORM;
    }

    public Executor defaultCallbackExecutor() {
        return mMainExecutor;
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }
}
