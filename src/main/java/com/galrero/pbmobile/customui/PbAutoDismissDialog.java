/*
 * Shows a short message in a centered dialog and closes it after a fixed delay, using the caller's
 * Handler to schedule the dismissal; the scheduled task is the only thing still holding the dialog
 * after this method returns.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 居中的短提示，1.5 秒后自动关闭
 */
public class PbAutoDismissDialog {

    /**
     * Delay in milliseconds between showing the dialog and the scheduled dismissal.
     */
    private static final long SHOW_TIME = 1500;

    public static void autoDismiss(Context context, String msg, Handler handler) {
        // Without a context the dialog cannot be built, and without a handler it could never close
        // itself, so either being null shows nothing.
        if (context == null || handler == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        TextView textView = new TextView(context);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        textView.setTextColor(context.getResources().getColor(R.color.pb_dialog_text));
        textView.setBackgroundColor(context.getResources().getColor(R.color.pb_dialog_bg));
        dialog.setContentView(textView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed it by touching outside, so it is dismissed only
                // if still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
