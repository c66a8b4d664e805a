package com.wellebex.share.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 消息提示类
 */
public class MessageUtils {

    /**
     * Only one dialog at a time: calls made while one is open are ignored. It cannot be cancelled
     * by back or an outside touch, so the negative button is the only way to close it; the field
     * is also cleared once the activity that owns it is finishing or destroyed.
     */
    public static void showDialog(Context context,String message,
                                              final DialogInterface.OnClickListener clickListener,
                                              String title,String negativeTitle){

        if (mAlertDialog != null) {
            Activity owner = mAlertDialog.getOwnerActivity();
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                mAlertDialog = null;
            }
        }
        if (mAlertDialog != null || ActivityUtils.isActivityFinished(context)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title).setMessage(message);
        builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before the listener runs, so the listener can open the next dialog.
                mAlertDialog = null;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
            }
        });
        builder.setCancelable(false);

        mAlertDialog = builder.show();
        if (context instanceof Activity) {
            mAlertDialog.setOwnerActivity((Activity) context);
        }
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public static void showToast(Context context,  String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        //toast居中显示
        toast.setGravity(Gravity.CENTER, 0, 20);
        toast.show();
    }

    /**
     * Static, so the one-dialog rule holds across all activities.
     */
    private static AlertDialog mAlertDialog = null;
}
