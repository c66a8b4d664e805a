/*
 * Shows the forced pop-up messages at app start: type 11 as a text dialog and type 12 as a picture
 * dialog. queryMsgOnAppStart runs once per process. It takes the unread pop-up list through
 * PbYTZQueryMsgOnAppLaunchManager, asks for the content of each type 11 or 12 message, and records
 * the request numbers. A caller that sees hasMsgInfoReqNo return true passes the reply to
 * onMsgContentQueryFinished. Unlike the must-read manager, each reply is marked read and shown as
 * soon as it arrives. A picture is downloaded on a background thread and shown through the
 * main-thread handler.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgPicDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgTextDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 启动时强制弹出的消息：类型11文字消息用文字框，类型12图片消息（content为图片地址，url为点击链接）用图片框，
 * 每条内容返回后立即弹出
 */
public class PbYTZQueryMsgForceOnAppLaunchManager {
    private static final String TAG = "PbYTZQueryMsgForce";
    private static PbYTZQueryMsgForceOnAppLaunchManager instance;

    /**
     * Request numbers whose replies are still awaited. They are guarded by this object's monitor
     * because replies and the start query may run on different threads.
     */
    private final HashSet<Integer> pendingReqNos = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean queried = false;

    public static synchronized PbYTZQueryMsgForceOnAppLaunchManager getInstance() {
        if (instance == null) {
            instance = new PbYTZQueryMsgForceOnAppLaunchManager();
        }
        return instance;
    }

    public synchronized void queryMsgOnAppStart(Activity activity, int owner, int receiver) {
        // queried is set only after a service is found. A call made before the module is available
        // therefore returns early and can be repeated later.
        if (queried) {
            return;
        }
        PbYunTZRequestService service = PbYTZQueryMsgOnAppLaunchManager.getService();
        if (service == null) {
            return;
        }
        queried = true;
        pendingReqNos.clear();
        for (JSONObject msg : PbYTZQueryMsgOnAppLaunchManager.loadUnReadPopMsgs(service)) {
            int msgType = PbSTD.StringToInt(msg.getAsString("msg_type"));
            if (msgType != 11 && msgType != 12) {
                continue;
            }
            int reqNo = PbYTZUtils.ytzGetMsgInfo(owner, receiver, msg.getAsString("msg_id"), service);
            // A negative request number is not recorded, so no reply is awaited for that message.
            if (reqNo >= 0) {
                pendingReqNos.add(reqNo);
            }
        }
        PbLog.d(TAG, "queried forced messages: " + pendingReqNos.size());
    }

    public synchronized boolean hasMsgInfoReqNo(int reqNo) {
        return pendingReqNos.contains(reqNo);
    }

    public void onMsgContentQueryFinished(final Activity activity, JSONObject jData, int reqNo) {
        synchronized (this) {
            // remove returns false for a reply that belongs to another request or that was already
            // handled. Each reply is therefore acted on at most once.
            if (!pendingReqNos.remove(reqNo)) {
                return;
            }
        }
        final PbNotificationBean bean = PbYTZQueryMsgOnAppLaunchManager.parseResult(jData);
        // parseResult gives null when the reply lacks a "result" object.
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        final ArrayList<PbNotificationBean> list = new ArrayList<>();
        list.add(bean);
        // The message is marked read before any dialog is shown. A type-12 message with empty
        // content, or whose picture fails to load, is still marked read.
        PbYTZQueryMsgOnAppLaunchManager.markRead(activity, list);
        if (bean.msgTypeInt == 11) {
            new PbMustReadMsgTextDialog(activity, list).show();
        } else if (bean.msgTypeInt == 12 && !TextUtils.isEmpty(bean.content)) {
            // The download runs off the main thread because Android does not allow network access
            // there.
            new Thread(() -> {
                final Bitmap bitmap = loadBitmap(bean.content);
                if (bitmap != null) {
                    mainHandler.post(() -> {
                        // The activity may have finished while the picture was downloading.
                        if (!activity.isFinishing()) {
                            new PbMustReadMsgPicDialog(activity, bitmap, bean.url).show();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Uses 10-second connect and read timeouts. It returns null on any exception or when
     * BitmapFactory cannot decode the data. The connection is disconnected in every case.
     */
    private static Bitmap loadBitmap(String picUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(picUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            PbLog.e(TAG, "load picture failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
