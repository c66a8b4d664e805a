/*
 * Static helpers for JPush notifications that share no state. handleOpenClick pulls a target url
 * from the intent that started an activity. It reads either the intent data or the "JMessageExtra"
 * extra as JSON, then reads the nested "n_extras" JSON. setStyleBasic registers a basic
 * notification style under builder id 1. getPushSDKName turns a push channel code into a lowercase
 * SDK name.
 */
package com.galrero.pbmobile.ytz.jpush;

import android.app.Activity;
import android.app.Notification;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.galrero.pbmobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PbJPushThirdNotifyUtils {

    private static final String LOG_TAG = "JIGUANG_" + PbJPushThirdNotifyUtils.class.getSimpleName();
    private static final String KEY_N_TITLE = "n_title";
    private static final String KEY_N_CONTENT = "n_content";
    private static final String KEY_N_EXTRAS = "n_extras";
    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_ROM_TYPE = "rom_type";

    /**
     * Returns the "url" inside n_extras, or an empty string when there is no data or either JSON
     * level fails to parse. The intent data string wins; the "JMessageExtra" extra is read only
     * when the data is null or empty.
     */
    public static String handleOpenClick(Activity activity) {

        String logs = "";
        String data = null;
        if (activity.getIntent().getData() != null) {
            data = activity.getIntent().getData().toString();
        }

        //获取附带的jpush信息
        if (TextUtils.isEmpty(data) && activity.getIntent().getExtras() != null) {
            data = activity.getIntent().getExtras().getString("JMessageExtra");
            logs += "JMessageExtra  " + data;
        }

        logs += "data   " + data;
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        //解析n_extras中的url
        try {
            JSONObject jsonObject = new JSONObject(data);
            // n_extras is read as a string and parsed again, so this works whether it holds a
            // nested object or a JSON-encoded string. For example, {"n_extras":{"url":"a"}} yields
            // "a". A missing or non-JSON value makes the second parse throw, and the method
            // returns "".
            String n_extras = jsonObject.optString(KEY_N_EXTRAS);
            JSONObject o = new JSONObject(n_extras);
            return o.optString("url");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 设置自定义notification 的样式
     */
    public static void setStyleBasic(Activity activity) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity);
        builder.statusBarDrawable = R.drawable.pb_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Installs the builder under id 1; the toast shows that same id.
        JPushInterface.setPushNotificationBuilder(1, builder);
        Toast.makeText(activity, "Basic Builder - " + 1, Toast.LENGTH_SHORT).show();
    }


    /**
     * Codes 1 to 6 and 8 map to a name. Every other byte, including 0 and 7, keeps the default
     * "jpush". The codes match the platform switch in PbJPushMessageReceiver.onCommandResult.
     */
    public static String getPushSDKName(byte type) {
        String sdk = "jpush";
        if (type == 1) {
            sdk = "xiaomi";
        } else if (type == 2) {
            sdk = "huawei";
        } else if (type == 3) {
            sdk = "meizu";
        } else if (type == 4) {
            sdk = "oppo";
        } else if (type == 5) {
            sdk = "vivo";
        } else if (type == 6) {
            sdk = "asus";
        } else if (type == 8) {
            sdk = "fcm";
        }
        return sdk;
    }

}
