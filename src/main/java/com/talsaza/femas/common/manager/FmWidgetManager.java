/*
 * Static UI helpers for toasts, a shared loading dialog, alert and confirm dialogs, and system
 * notifications. The toast, loading, alert and confirm paths move to the main thread first:
 * through runOnUiThread for an Activity, or through a main-Looper Handler otherwise. Toasts pass a
 * 2-second per-message throttle kept in lastToastTimes. The loading dialog is held weakly in
 * loadingDialog and rebuilt when a different Activity asks for it.
 */
package com.talsaza.femas.common.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.common.view.dialog.FmConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * 原生组件管理类
 */
public class FmWidgetManager {

    /**
     * Keyed by message hashCode, and it holds at most one entry because each shown toast clears it
     * first, so only the most recent message is throttled: "A" at 0 ms, "B" at 500 ms, then "A" at
     * 1000 ms shows again. Two messages with equal hash codes throttle each other.
     */
    private static final SparseArray<WeakReference<Long>> lastToastTimes = new SparseArray<>(1);

    /**
     * Strongly holds the time referenced from lastToastTimes so it stays reachable.
     */
    private static Long lastToastTimeValue;

    /**
     * 显示Toast提示 (异步方式)
     *
     * @param activity Activity页面窗口
     * @param msg      提示消息
     */
    public static void toast(Activity activity, String msg) {
        // Uses a short, centered toast.
        toast(activity, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }


    /**
     * 显示Toast提示 (异步方式)
     *
     * @param context 上下文对象
     * @param msg     提示消息
     */
    public static void toast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }


    /**
     * 显示Toast提示 (异步方式)
     *
     * @param context  上下文对象
     * @param msg      提示消息
     * @param duration 时长
     * @param gravity  位置
     */
    public static void toast(Context context, String msg, int duration, int gravity) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A finishing Activity is skipped so no toast is queued for a closing page.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // runOnUiThread runs the lambda at once if already on the UI thread, otherwise it
            // posts it.
            activity.runOnUiThread(() -> showToastOnUiThread(context, msg, duration, gravity));
        } else {
            // A toast needs a Looper; off the main thread it is posted to the main looper.
            if (FmSystemInfoUtil.isMainThread()) {
                // The application context keeps the toast from holding the caller's Context.
                showToastThrottled(context.getApplicationContext(), msg, duration, gravity);
            } else {
                new Handler(Looper.getMainLooper()).post(
                        () -> showToastThrottled(context.getApplicationContext(), msg, duration, gravity));
            }
        }
    }


    /**
     * 显示加载框
     *
     * @param activity Activity页面窗口
     */
    public static void showLoading(Activity activity) {
        // Does nothing for a null or finishing Activity, so no dialog is attached to a closing
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 需要将alert显示切换到主线程中去
        activity.runOnUiThread(() -> showLoadingDialog(activity));
    }


    /**
     * 隐藏加载框
     */
    public static void hideLoading() {
        // Dismisses whatever dialog the weak reference still holds, and does nothing if none was
        // shown or it was collected. The reference is not cleared, so a later showLoading may
        // reuse the same dialog.
        if (loadingDialog != null) {
            AlertDialog mDialog = loadingDialog.get();
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }


    /**
     * Weak so the cached dialog, and through it its Activity, can be garbage-collected;
     * showLoadingDialog recreates it when get() returns null.
     */
    private static WeakReference<AlertDialog> loadingDialog;

    /**
     * <p>
     * 生成加载框
     *
     * @param context 上下文
     * @return 对话框
     */
    private static AlertDialog createLoadingDialog(Context context) {
        // The builder sets it non-cancelable, but showLoadingDialog overrides that on every show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FemasLoadingDialogTheme);
        builder.setView(R.layout.fm_dialog_common_loading);
        builder.setCancelable(false);
        return builder.create();
    }


    /**
     * 创建加载框
     *
     * @param activity Activity页面窗口
     */
    private static void showLoadingDialog(Activity activity) {
        AlertDialog mDialog = null;
        // The first call builds a dialog for this Activity, and the owner check below then keeps
        // it.
        if (loadingDialog == null) {
            loadingDialog = new WeakReference<>(createLoadingDialog(activity));
        }
        mDialog = loadingDialog.get();
        // A dialog built with an Activity context records that Activity as owner, so a request
        // from a different page dismisses the old dialog and builds a new one for the caller.
        if (mDialog != null && activity != mDialog.getOwnerActivity()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDialog == null) {
            mDialog = createLoadingDialog(activity);
            loadingDialog = new WeakReference<>(mDialog);
        }

        // The back key may close the dialog, but a touch outside it may not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /**
     * 显示提示
     *
     * @param activity Activity页面窗口
     * @param msg      提示消息
     */
    public static void alert(Activity activity, String msg) {
        // Same guard as showLoading: a null or finishing Activity shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> showAlertDialog(activity, msg));
    }


    /**
     * 创建提示框
     *
     * @param activity Activity页面窗口
     * @param msg      提示消息
     */
    private static void showAlertDialog(Activity activity, String msg) {
        // Only the negative button shows, labelled with the OK string, and the positive button is
        // hidden.
        new FmConfirmDialog.Builder<>(activity)
                .setTitle(activity.getString(R.string.femas_tips))
                .setContent(msg)
                .setNegativeButton(activity.getString(R.string.femas_ok))
                .setPositiveButtonVisibility(View.GONE)
                .build()
                .show();
    }


    /**
     * 显示信息确认提示
     *
     * @param activity Activity页面窗口
     * @param title    标题
     * @param msg      提示消息
     * @param cb       回调方法
     */
    public static void confirm(Activity activity, String title, String msg, final IConfirmCallback cb) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A null or empty title becomes "", and the copy into finalTitle is needed because a
        // lambda may capture only effectively final locals.
        if (FmStringUtil.isNullOrEmpty(title)) {
            title = "";
        }

        String finalTitle = title;
        activity.runOnUiThread(() -> showConfirmDialog(activity, finalTitle, msg, cb));
    }


    /**
     * 创建信息确认提示
     *
     * @param activity Activity页面窗口
     * @param title    标题
     * @param msg      提示消息
     * @param cb       回调方法
     */
    private static void showConfirmDialog(Activity activity, String title, String msg, final IConfirmCallback cb) {
        // Both buttons route through the click helpers below, which dismiss the dialog and then
        // report the choice.
        new FmConfirmDialog.Builder<>(activity)
                .setTitle(title)
                .setContent(msg)
                .setPositiveButton(null, (dialog, which) -> onPositiveClick(cb, dialog, which))
                .setNegativeButton(null, (dialog, which) -> onNegativeClick(cb, dialog, which))
                .build()
                .show();
    }

    /**
     * The dialog is dismissed before cb runs, and a null cb just closes it.
     */
    private static void onNegativeClick(IConfirmCallback cb, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cb != null) {
            cb.callBack(false);
        }
    }

    /**
     * Reports true for the positive button, under the same null-cb rule.
     */
    private static void onPositiveClick(IConfirmCallback cb, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cb != null) {
            cb.callBack(true);
        }
    }

    /**
     * Confirm Callback
     */
    public interface IConfirmCallback {
        /**
         * Callback
         *
         * @param res 结果
         */
        void callBack(boolean res);
    }

    /**
     * Without an Intent the notification has no tap action.
     */
    public static void showNotification(Context context, String title, String body) {
        showNotification(context, title, body, null);
    }
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void showNotification(Context context, String title, String body, Intent notificationIntent) {
        // context must be non-null, since it is dereferenced here without a check.
        Context mContext = context.getApplicationContext();
        // The cast keeps only the low 32 bits of the time in milliseconds, so the id may be
        // negative, but ids from different milliseconds differ and successive notifications don't
        // replace each other.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = null;
        if (notificationIntent != null) {
            // A "msgId" extra overrides the id, so posting again with the same msgId replaces the
            // shown notification, and FLAG_UPDATE_CURRENT refreshes the existing PendingIntent's
            // extras for that request code.
            id = notificationIntent.getIntExtra("msgId", id);
            pendingIntent = PendingIntent.getActivity(mContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // The icon is looked up by resource name at runtime, first the launcher mipmap and then a
        // drawable, and 0 means not found.
        int icon = mContext.getResources().getIdentifier("ic_launcher", "mipmap", mContext.getPackageName());
        if (icon == 0) {
            icon = mContext.getResources().getIdentifier("fm_bg_transparent", "drawable", mContext.getPackageName());
        }

        if (icon == 0) {
            // 没有找到图标，通知栏上无法正常显示
            return;
        }

        // From API 26 a notification needs a channel, and the package name serves as the channel
        // id.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new Notification.Builder(mContext, mContext.getPackageName())
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // Creating a channel that already exists does not reset it, so calling this on every
            // notification is harmless, and it exists before notify runs below.
            NotificationChannel notificationChannel = new NotificationChannel(mContext.getPackageName(), "消息通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Before API 26 there are no channels, so priority, sound and vibration are set on the
            // notification itself.
            notification = new Notification.Builder(mContext)
                    .setVibrate(new long[]{300, 300, 300, 300})
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }

        notificationManager.notify(id, notification);
    }

    /**
     * Called on the UI thread and converts to the application context before the throttle check.
     */
    private static void showToastOnUiThread(Context context, String msg, int duration, int gravity) {
        showToastThrottled(context.getApplicationContext(), msg, duration, gravity);
    }

    private static void showToastThrottled(Context context, String msg, int duration, int gravity) {
        // Messages are compared by hash only, not by full text.
        int msgHash = msg.hashCode();
        long currentTime = System.currentTimeMillis();
        WeakReference<Long> lastToastTime = lastToastTimes.get(msgHash);
        if (lastToastTime != null) {
            Long lastTime = lastToastTime.get();
            if (lastTime != null) {
                // A repeat within 2000 ms is dropped: shown at 10000 ms, a repeat at 11500 ms is
                // skipped, and one at 12000 ms shows because 2000 is not below 2000. Dropped
                // repeats do not refresh the timestamp.
                if ((currentTime - lastTime) < 2000) {
                    return; // 在2s内，忽略
                }
            }
        }
        Toast toast = Toast.makeText(context, msg, duration);
        // TOP keeps the default offset as a positive distance, BOTTOM keeps it unchanged, and any
        // other gravity uses 0 so that CENTER sits exactly in the middle.
        int yOffset = toast.getYOffset();
        if (gravity == Gravity.TOP) {
            yOffset = Math.abs(yOffset);
        } else if (gravity != Gravity.BOTTOM) {
            yOffset = 0;  // gravity不是TOP/BOTTOM时重置为0
        }
        toast.setGravity(gravity, 0, yOffset);
        toast.show();

        // Clearing first keeps a single entry, the newest message.
        lastToastTimes.clear();
        // The strong field keeps the Long reachable, so the weak reference stored next is not
        // cleared by garbage collection and the throttle works.
        lastToastTimeValue = currentTime;
        lastToastTimes.put(msgHash, new WeakReference<>(lastToastTimeValue));
    }

}
