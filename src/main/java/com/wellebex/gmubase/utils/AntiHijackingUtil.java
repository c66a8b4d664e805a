/*
 * While the static switch is on, schedules a one-second delayed check on the main thread that
 * shows a toast if the app is then in the background. Each new request cancels the previous
 * pending check. cancelNotice removes a pending check, so no toast appears for it.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 防劫持提示：开启后，页面暂停1秒仍未回到本应用的页面时提示应用已进入后台
 */
public class AntiHijackingUtil {
    private static final long DELAY = 1000;
    private static boolean sEnable = false;
    private static AntiHijackingUtil mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mNotice;

    public static synchronized AntiHijackingUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AntiHijackingUtil();
        }
        return mInstance;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public void alertNoticeDelayed(final Activity activity) {
        if (!sEnable || activity == null) {
            return;
        }
        cancelNotice();
        // Only the application context is captured, so the delayed task does not hold the
        // activity.
        final android.content.Context app = activity.getApplicationContext();
        mNotice = new Runnable() {
            @Override
            public void run() {
                // The background state is checked when the task runs, not when it was posted.
                if (HybridCore.getInstance() != null && HybridCore.getInstance().isIsAppBackground()) {
                    Toast.makeText(app, "应用已切换到后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
                }
            }
        };
        mHandler.postDelayed(mNotice, DELAY);
    }

    public void cancelNotice() {
        if (mNotice != null) {
            mHandler.removeCallbacks(mNotice);
            mNotice = null;
        }
    }
}
