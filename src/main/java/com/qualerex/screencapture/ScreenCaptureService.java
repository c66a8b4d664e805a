/*
 * Foreground service that posts a persistent notification and tells the ScreenCapture singleton
 * whether that worked. onCreate shows the notification and then calls onNotificationShow with
 * itself; on failure it stops itself and passes null. onDestroy removes the notification and calls
 * onNotificationHide. ScreenCapture starts the service and ends it through stopSelf.
 */
package com.qualerex.screencapture;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.qualerex.tool.CRLog;

public class ScreenCaptureService extends Service {
    private static String logTag = "ScreenCaptureService";
    private static final int notificationId = 1003;            //通知id
    private NotificationManager notificationManager = null; //通知栏管理器
    /**
     * Optional hook applied to the builder before it is built; it must be set before the service
     * is created to take effect.
     */
    public static ScreenCallback screenCallback = null; //定制屏幕共享通知

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Exceptions are swallowed, so calling this when nothing is shown does no harm.
     */
    private void hideNotification() {
        CRLog.i(logTag + ":hideNotification");
        try {
            notificationManager.cancel(notificationId);
            stopForeground(true);
        } catch (Exception ex) {

        }
    }

    @SuppressLint("NewApi")
    private boolean showNotification() {
        // Clears any earlier notification so the one built below replaces it.
        hideNotification();
        try {
            Context appcontext = this.getApplicationContext();
            NotificationManager appNM = (NotificationManager) appcontext.getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder notifyBuilder;
            // From API 26 a notification needs a channel, so a high-importance channel is created
            // before the builder is tied to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel =
                        new NotificationChannel(String.valueOf(139810), "chanel_name", importance);
                appNM.createNotificationChannel(notificationChannel);
                notifyBuilder = new Notification.Builder(appcontext, String.valueOf(139810));
            } else {
                notifyBuilder = new Notification.Builder(appcontext);
            }
            if (screenCallback != null) {
                screenCallback.customizeNotification(notifyBuilder);
            }
            //点击后不自动取消
            notifyBuilder.setAutoCancel(false);
            Notification notification = notifyBuilder.build();
            notificationManager.notify(notificationId, notification);
            startForeground(notificationId, notification);
            // From API 29 the service declares the media projection foreground type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(notificationId, notifyBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(notificationId, notifyBuilder.build());
            }
        } catch (Exception ex) {
            CRLog.i(logTag + ":showNotification ex:" + ex.getMessage());
            // A false result makes onCreate stop the service and report failure.
            return false;
        }
        CRLog.i(logTag + ":showNotification success");
        return true;
    }

    public interface ScreenCallback {
        void customizeNotification(Notification.Builder builder);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // ScreenCapture waits for this call to report the permission result on API 29 and later.
        if (showNotification()) {
            ScreenCapture.getInstance().onNotificationShow(this);
        } else {
            stopSelf();
            ScreenCapture.getInstance().onNotificationShow(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from ScreenCapture lets its next showNotification start a fresh service.
        hideNotification();
        ScreenCapture.getInstance().onNotificationHide();
    }

}
