/*
 * Holds a WebSocket to a push server that can tell the app to update, and relays account and
 * telephone changes received by broadcast. start stores the URL and context, subscribes
 * pushReceiver, and connects with OkHttp. On open, a registration JSON with action "1" is sent.
 * Broadcasts store the latest action, telephone and account in fields. Each incoming text frame
 * schedules two tasks: after 100 ms, a check for an "updateVersion" message plus sending of any
 * stored action; after 8 s, an ack with action "2". Closed, closing and failure events all call
 * scheduleReconnect.
 */
package com.talsaza.femas.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsaza.femas.common.manager.FmBroadcastManager;
import com.talsaza.femas.common.net.FmWebSocket;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.common.view.dialog.FmUpdateDialog;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckSocket extends FmWebSocket {
    private static final String TAG3 = "";

    private String url;
    private Context context;
    /**
     * This pair is rebuilt for every incoming text frame, and the previous pair is removed from
     * the handler first, so only the newest message's tasks run.
     */
    private Runnable ackRunnable, actionRunnable;
    /**
     * These hold the last broadcast's values. action is reset to an empty string once it has been
     * sent, which marks it as consumed.
     */
    private String pushData = "";
    private String telephone = "";
    private String account = "";
    private String action = "";

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pushData = intent.getStringExtra("data");
            try {
                // On malformed JSON the earlier action, telephone and account stay in place.
                JSONObject json = new JSONObject(pushData);
                action = json.optString("action");
                telephone = json.optString("telephone");
                account = json.optString("account");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLog.log(TAG3, "onReceive: " + pushData + "/" + action + "/" + telephone + "/" + account);
        }
    };

    public static String getTag() {
        return TAG3;
    }

    private void connect() {
        // Each connect builds a new client. retryOnConnectionFailure lets OkHttp retry some
        // connection failures itself before onFailure is reported.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        Request request = new Request.Builder().url(url).build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                super.onClosed(webSocket, code, reason);
                DebugLog.log(TAG3, "onClosed: code = " + code + ",reason = " + reason);
                scheduleReconnect();
            }

            @Override
            public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                super.onClosing(webSocket, code, reason);
                DebugLog.log(TAG3, "onClosing: code = " + code + ",reason = " + reason);
                scheduleReconnect();
            }

            @Override
            public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                DebugLog.log(TAG3, "onFailure: response = " + response + "" + t.getMessage());
                scheduleReconnect();
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                super.onMessage(webSocket, text);
                DebugLog.log(TAG3, "onMessage: " + text);
                // Because the pending tasks are cancelled here, a burst of frames gives a single
                // ack, sent 8 s after the last frame.
                handler.removeCallbacks(ackRunnable);
                handler.removeCallbacks(actionRunnable);

                // Both tasks write into this one object. After a stored action "3", for example,
                // the 100 ms task adds the account, and the 8 s ack then resends it with action
                // "2".
                JsonObject jo = new JsonObject();
                ackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        jo.addProperty("action", "2");
                        jo.addProperty("token", "YOUR_TOKEN");
                        String str = FmGsonUtil.toJson(jo);
                        DebugLog.log(TAG3, "str:  " + str);
                        socket.send(str);
                    }
                };
                actionRunnable = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject json = new JSONObject(text);
                            String data = json.optString("data");
                            // Only a data value of exactly "updateVersion" opens the dialog. Any
                            // other payload goes straight on to the action relay.
                            if (data.equals("updateVersion")) {
                                DebugLog.log(TAG3, json.optString("data"));
                                showUpdateDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!action.equals("")) {//不为空串
                            jo.addProperty("action", action);
                            jo.addProperty("token", "YOUR_TOKEN");
                            // Actions "3" and "5" send the stored account or telephone, while "4"
                            // and "6" send it blank. Any other non-empty action goes out with only
                            // action and token.
                            switch (action) {
                                case "3":
                                    jo.addProperty("account", account);
                                    break;
                                case "4":
                                    jo.addProperty("account", "");
                                    break;
                                case "5":
                                    jo.addProperty("telephone", telephone);
                                    break;
                                case "6":
                                    jo.addProperty("telephone", "");
                                    break;
                            }
                            // Clearing the field means each broadcast action is relayed once, not
                            // again on later frames.
                            action = "";
                            String str = FmGsonUtil.toJson(jo);
                            socket.send(str);
                        }
                    }
                };
                handler.postDelayed(ackRunnable, 8000);//8s中给出反馈
                handler.postDelayed(actionRunnable, 100); //100毫秒处理Action
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary frames are only logged.
                DebugLog.log(TAG3, "onMessage bytes = " + bytes.utf8());
            }

            @Override
            public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                super.onOpen(webSocket, response);
                JsonObject jo = new JsonObject();
                jo.addProperty("deviceId", FmSystemInfoUtil.getDeviceId(context));
                jo.addProperty("telephone", "");
                jo.addProperty("account", "");
                jo.addProperty("token", "YOUR_TOKEN");
                jo.addProperty("version", FmSystemInfoUtil.getVersionName(context));
                jo.addProperty("osType", "android");
                jo.addProperty("action", "1");
                String str = FmGsonUtil.toJson(jo);
                DebugLog.log(TAG3, "str:" + str);
                socket.send(str);
                DebugLog.log(TAG3, "onOpen response = " + response);
            }
        });
        client.dispatcher().executorService().shutdown();
        running = false;
    }

    /**
     * The URL and context must be set before connect, because the request and onOpen both read
     * them.
     */
    public void start(String url, Context context) {
        this.url = url;
        this.context = context;
        FmBroadcastManager.listen(context, new String[]{"CONNECT", "KEEPALIVE", "LOGIN_ACCOUNT", "LOGOUT_ACCOUNT", "LOGIN_TELEPHONE", "LOGOUT_TELEPHONE"}, pushReceiver);
        connect();
    }


    /**
     * Finds a foreground activity by reading ActivityThread's private mActivities map through
     * reflection. It shows the update dialog on the first record whose paused flag is false and
     * returns that activity. It returns null if no such record exists or reflection fails.
     */
    public Activity showUpdateDialog() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            @SuppressWarnings("unchecked")
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            // With several unpaused records, the first one in the map's iteration order wins.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");

                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    DebugLog.log(TAG3, activity.getLocalClassName());

                    // The dialog gets a fixed message text and download address.
                    FmUpdateDialog.showUpdate(activity, "系统向您推送了最新版本", "https://download.example:9090/app/release/1.4.0/app-release.apk");


                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
}
