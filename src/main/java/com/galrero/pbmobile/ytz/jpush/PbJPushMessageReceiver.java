/*
 * Receives JPush SDK callbacks and acts on two of them. When a notification arrives, its extras
 * are parsed as JSON and the "url" value is turned into a Uri. PbYTZNotificationManager then
 * builds a bean from that Uri and shows it in a popup window. A non-empty registration id is
 * reported to the PbYTZSystemParamManager singleton as a successful registration. Alias, tag and
 * mobile-number results go straight to the JPushMessageReceiver base class. The remaining
 * callbacks format a log string, and some also read their payload.
 */
package com.galrero.pbmobile.ytz.jpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PbJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * The tag joins a fixed prefix and the simple class name, giving
     * "JIGUANG_PbJPushMessageReceiver".
     */
    private static final String LOG_TAG = "JIGUANG_" + PbJPushMessageReceiver.class.getSimpleName();

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        String logs = "[onCommandResult] " + cmdMessage;
        if (cmdMessage != null) {
            // Only command 10000 is inspected, and only when its extra Bundle is present. Any
            // other command, or a null message, gets nothing beyond the log string.
            switch (cmdMessage.cmd) {
                case 10000:
                    if (cmdMessage.extra != null) {
                        String token = cmdMessage.extra.getString("token");
                        int platform = cmdMessage.extra.getInt("platform");
                        String platformName = null;
                        // Maps the platform code from the extra to a vendor label, using the same
                        // codes as PbJPushThirdNotifyUtils.getPushSDKName. Unlisted codes such as
                        // 7 give "unkown", and so does a missing "platform" key, because
                        // Bundle.getInt then returns 0.
                        switch (platform) {
                            case 1:
                                platformName = "小米";
                                break;
                            case 2:
                                platformName = "华为";
                                break;
                            case 3:
                                platformName = "魅族";
                                break;
                            case 4:
                                platformName = "OPPO";
                                break;
                            case 5:
                                platformName = "VIVO";
                                break;
                            case 6:
                                platformName = "ASUS";
                                break;
                            case 8:
                                platformName = "FCM";
                                break;
                            default:
                                platformName = "unkown";
                                break;
                        }
                        String result = "获取到 " + platformName + " 的token:" + token;
                    }
                    break;
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        String logs = "[onConnected] " + isConnected;
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        String logs = "[onMessage] " + customMessage;
        // Custom messages are handed to handleCustomMessage with the same context.
        handleCustomMessage(context, customMessage);
    }

    private void handleCustomMessage(Context context, CustomMessage customMessage) {
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Clicks on notification action buttons carry their data in the intent extras. A click
        // without extras, or without the action-extra value, is ignored.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The value is looked up under this exact key, spelling included. The checks below call
        // equals on it, so the null check is required.
        String nActionExtra = extras.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            return;
        }
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra.equals("my_extra1")) {
        } else if (nActionExtra.equals("my_extra2")) {
        } else if (nActionExtra.equals("my_extra3")) {
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        String logs = "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source;
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notifyMessage) {
        String logs = "[onNotifyMessageArrived] " + notifyMessage;
        // A null context ends the callback before any parsing, since the popup needs it.
        if (context == null) {
            return;
        }
        try {
            // Malformed extras JSON throws JSONException, which is caught and printed, so no popup
            // appears. A missing "url" key makes optString return an empty string, which is still
            // parsed and passed on; getNofiBeanFromUrl decides what that Uri yields.
            JSONObject extra = new JSONObject(notifyMessage.notificationExtras);
            String url = extra.optString("url");
            Uri uri = Uri.parse(url);
            PbYTZNotificationManager.showPopwindow(context, PbYTZNotificationManager.getNofiBeanFromUrl(uri));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notifyMessage) {
        String logs = "[onNotifyMessageDismiss] " + notifyMessage;
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notifyMessage) {
        String logs = "[onNotifyMessageOpened] " + notifyMessage;
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        String logs = "[onRegister] 注册返回的 registrationId ：" + registrationId;
        // TextUtils.isEmpty treats null and "" alike, so only an id with at least one character
        // reports success.
        if (!TextUtils.isEmpty(registrationId)) {
            // 注册成功
            PbYTZSystemParamManager.getInstance().onRegisterSuc();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }
}
