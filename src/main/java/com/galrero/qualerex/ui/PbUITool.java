package com.galrero.qualerex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.WeakHashMap;

/** Dialogs of the video pages: a confirm message and one progress dialog per activity. */
public final class PbUITool {
    /** Answer of the message dialog. */
    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    private static final WeakHashMap<Activity, ProgressDialog> PROGRESS = new WeakHashMap<Activity, ProgressDialog>();

    private PbUITool() {
    }

    /** A message with OK and Cancel; going back counts as Cancel. Null when the activity is closing. */
    public static AlertDialog showMessageDialog(Activity activity, String message, final ConfirmDialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onOk();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** Shows the activity's progress dialog with this text, reusing one already shown. */
    public static void showProcessDialog(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = PROGRESS.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            PROGRESS.put(activity, dialog);
        }
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideProcessDialog(Activity activity) {
        ProgressDialog dialog = PROGRESS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
