/*
 * Registers the device with a push server over a WebSocket and reports account and telephone
 * changes to it. start subscribes a broadcast receiver and then opens the socket through
 * FmWebSocket.init. On open, the listener sends a registration record with the device id, app
 * version, OS type and action "1". Each later broadcast carries JSON that becomes a record. For
 * logout actions the account or telephone is blanked, then the record is resent. close unregisters
 * the receiver before running the base close.
 */
package com.talsaza.femas.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsaza.femas.common.bean.FmPushBean;
import com.talsaza.femas.common.interfaces.IFmSocketListener;
import com.talsaza.femas.common.manager.FmBroadcastManager;
import com.talsaza.femas.common.net.FmWebSocket;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import okio.ByteString;

public class LoginPushSocket extends FmWebSocket {

    private static final String TAG2 = "";

    private Context context;

    private final BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            // CONNECT and KEEPALIVE match no case, so they are resent unchanged apart from the
            // token.
            FmPushBean pushBean = FmGsonUtil.fromJson(data, FmPushBean.class);
            if (pushBean != null) {
                switch (action) {
                    case "LOGIN_ACCOUNT":
                        break;
                    case "LOGOUT_ACCOUNT":
                        pushBean.setAccount("");
                        break;
                    case "LOGIN_TELEPHONE":
                        break;
                    case "LOGOUT_TELEPHONE":
                        pushBean.setTelephone("");
                        break;
                }
                // The token is overwritten on every broadcast, so whatever token the payload
                // carried is never sent.
                pushBean.setToken("YOUR_TOKEN");

                String str = FmGsonUtil.toJson(pushBean);
                if (str != null) {
                    socket.send(str);
                }
            }
        }
    };

    private final IFmSocketListener socketListener = new IFmSocketListener() {
        @Override
        public void onOpen(byte type) {
            FmPushBean pushBean = new FmPushBean();
            // context must already be stored by start, because the device id and version name are
            // read from it here.
            pushBean.setDeviceId(FmSystemInfoUtil.getDeviceId(context));
            pushBean.setTelephone("");
            pushBean.setAccount("");
            pushBean.setToken("YOUR_TOKEN");//令牌
            pushBean.setVersion(FmSystemInfoUtil.getVersionName(context));
            pushBean.setOsType("android");
            pushBean.setAction("1");
            String str = FmGsonUtil.toJson(pushBean);
            if (str != null) {
                socket.send(str);
            }
        }

        @Override
        public void onReconnectOpen(byte type) {
        }

        @Override
        public void onMessage(byte type, String message) {
            try {
                handleMessage(message);
            } catch (Exception e) {
                // malformed messages are ignored
            }
        }

        @Override
        public void onMessage(byte type, ByteString bytes) {
            // Binary frames are handed to the interface's default handling.
            IFmSocketListener.super.onMessage(type, bytes);
        }

    };

    public static String getTag() {
        return TAG2;
    }

    private void handleMessage(String message) {
        // only the "data" field is read; it is not acted upon
        String data = FmGsonUtil.fromJson(message).optString("data");
    }

    @Override
    public String getHeartbeatMessage() {
        // The heartbeat uses action "2" with the token, the same shape VersionCheckSocket sends as
        // its ack.
        return "{\"action\":\"2\" ,\"token\":\"YOUR_TOKEN\"}";
    }

    public void start(String url, Context context) {
        // The context is stored before init so that onOpen and close can use it.
        this.context = context;
        FmBroadcastManager.listen(context, new String[]{"CONNECT", "KEEPALIVE", "LOGIN_ACCOUNT", "LOGOUT_ACCOUNT", "LOGIN_TELEPHONE", "LOGOUT_TELEPHONE"}, authReceiver);
        super.init(url, null, socketListener);
    }

    @Override
    public synchronized void close() {
        // The receiver is unregistered first so no broadcast can try to send while the base close
        // tears the socket down.
        FmBroadcastManager.unregisterReceiver(context, authReceiver);
        super.close();
    }

}
