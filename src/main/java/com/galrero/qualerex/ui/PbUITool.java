/*
 * Shows dialogs for the video pages. showMessageDialog builds an OK and Cancel message whose back
 * action also reports Cancel. showProcessDialog keeps at most one progress dialog per activity in
 * a static map and updates its text on each call. The first dialog created registers a lifecycle
 * watcher with the application. When an activity is destroyed, the watcher calls
 * hideProcessDialog, which removes that activity's dialog and dismisses it.
 */
package com.galrero.qualerex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.WeakHashMap;

/** Dialogs of the video pages: a confirm message and one progress dialog per activity. */
public final class PbUITool {
    /** Answer of the message dialog. */
    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    /**
     * Keyed by activity. Entries leave through hideProcessDialog, whether it is called directly or
     * by the destroy watcher.
     */
    private static final WeakHashMap<Activity, ProgressDialog> PROGRESS = new WeakHashMap<Activity, ProgressDialog>();

    /**
     * Process-wide flag, so the watcher is registered with the application only once.
     */
    private static boolean sDestroyWatched;

    /** Drops an activity's progress dialog when that activity is destroyed. */
    private static final Application.ActivityLifecycleCallbacks DESTROY_WATCHER =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Clears the map entry as well, so a destroyed activity does not leave a
                    // dialog behind in the map.
                    hideProcessDialog(a);
                }
            };

    private PbUITool() {
    }

    /** A message with OK and Cancel; going back counts as Cancel. Null when the activity is closing. */
    public static AlertDialog showMessageDialog(Activity activity, String message, final ConfirmDialogCallback callback) {
        // When null is returned, the callback is never called.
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
                    // Covers the back key and similar cancels. Button clicks dismiss the dialog
                    // without cancelling it, so each answer reaches the callback once.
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
            // Not cancelable, so the user cannot close it with back. Only hideProcessDialog or the
            // activity's destruction ends it.
            dialog.setCancelable(false);
            PROGRESS.put(activity, dialog);
            if (!sDestroyWatched) {
                activity.getApplication().registerActivityLifecycleCallbacks(DESTROY_WATCHER);
                sDestroyWatched = true;
            }
        }
        // The text is replaced even when the dialog is already showing. Repeated calls therefore
        // just update the message.
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideProcessDialog(Activity activity) {
        // The entry is removed, so the next showProcessDialog creates a fresh dialog. An activity
        // with no entry is a no-op.
        ProgressDialog dialog = PROGRESS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
