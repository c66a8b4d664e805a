/*
 * Shows short toasts on the main thread, posting there from other threads, and keeps the last
 * toast in a static field so each new one cancels it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;

/**
 * 全局短提示，可在任意线程调用，同一时刻只显示一个
 */
public class PbToastUtils {
    private static Toast toast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        final Context context = PbMobileApplication.getInstance();
        // With no application instance or a null message nothing is shown.
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg);
        } else {
            mainHandler.post(() -> show(context, msg));
        }
    }

    /**
     * 调试信息的提示，只在打开日志时显示
     */
    public static void showDebugToast(final String msg) {
        if (PbLog.enableLog) {
            showToast(msg);
        }
    }

    private static void show(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
