/*
 * Holds one click listener that shows a confirmation dialog on the current activity from
 * PbActivityStack, and a flag keeps a second dialog from opening until a button on the first is
 * pressed.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;

public class PbDumpUtils {

    // 600毫秒内连续点击三次时弹出导出提示框
    public View.OnClickListener exportClickListener = new View.OnClickListener() {

        private boolean dialogShowing = false;
        private long[] clickTimes = new long[3];

        @Override
        public void onClick(View v) {
            // clickTimes is a window of the last three click times: shifting left drops the
            // oldest, so clickTimes[0] is the click two before this one; e.g. clicks at 1000, 1250
            // and 1500 give 1500 - 1000 = 500 ≤ 600 and open the dialog. The initial zeros compare
            // against uptime since boot.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if(SystemClock.uptimeMillis() - clickTimes[0] <= 600 && !dialogShowing){
                final Activity activity = PbActivityStack.getInstance().currentActivity();
                // The click is ignored when there is no current activity or it is finishing.
                if(activity == null || activity.isFinishing())
                    return;
                new PbAlertDialog(activity).builder().setTitle("提示").setMsg("导出所有指标数据？（路径:SD卡根目录/PbMobile/IndexLog)").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                    }
                }).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogShowing = false;
                            }
                        }).show();

                // Set after show, so more triple clicks do not stack dialogs; the dialog is built
                // non-cancelable and not closed by outside touches, so the buttons are what reset
                // the flag.
                dialogShowing = true;
            }
        }
    };
}
