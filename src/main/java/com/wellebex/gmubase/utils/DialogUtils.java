/*
 * Lazily created singleton that shows a message in an alert dialog on whichever activity
 * HybridCore reports as current; its OK button just dismisses the dialog.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 首页公告弹窗：公告内容先到时直接显示，否则登记回调等内容到达后显示
 */
public class DialogUtils {

    public interface DialogUtilsHandler {
        void dialogContentReceive(String dialogContent);
    }

    private static DialogUtils mInstance;
    private String mMsgContent;
    private DialogUtilsHandler mHandler;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DialogUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtils();
        }
        return mInstance;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setDialogUtilsHandler(DialogUtilsHandler handler) {
        mHandler = handler;
    }

    public void openDialog(String content) {
        Activity activity = HybridCore.getInstance() == null ? null : HybridCore.getInstance().getCurrentActivity();
        // With no current activity, or one that is finishing, the call is silently dropped,
        // because showing a dialog on a finishing activity can throw.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
