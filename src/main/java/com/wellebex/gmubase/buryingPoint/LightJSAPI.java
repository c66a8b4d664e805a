/*
 * Passes a JSON event from an H5 page to the registered InformationCollection service and replies
 * through a plugin callback. sendEvent checks fields in order: event must be present, non-blank
 * and not the literal text "null"; attributes, if present, must be a JSON object; duration, if
 * present, must be an Integer. The first failed check sends an error code and returns. On success
 * the event is forwarded and a success reply is sent. The callback is static, so it must be set
 * before sendEvent is called.
 */
package com.wellebex.gmubase.buryingPoint;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计时用于高可用H5调用原生
 */

public class LightJSAPI {

    /**
     * Static, so calling setPluginCallback on any instance changes the callback used by all
     * instances.
     */
    private static IPluginCallback mPluginCallback;

    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    public LightJSAPI() {
    }

    /**
     * 用于高可用外部埋点
     *
     * @param data  必填 : event
     *              选填 : attributes duration
     */
    public void sendEvent(JSONObject data) {
        try {
            String event;
            // Null data or a missing event key gives error 10001.
            if (data != null && data.has("event")) {
                event = data.getString("event").trim();
            } else {
                mPluginCallback.sendFailInfoJavascript(null, "10001",
                        "缺少必要的参数:[event]");
                return;
            }
            // An empty, blank or literal "null" event gives 10002.
            if (TextUtils.isEmpty(event) || event.equals("null")) {
                mPluginCallback.sendFailInfoJavascript(null, "10002",
                        "参数格式不正确:[event]不能为空");
                return;
            }
            HashMap<String, String> attributesData = new HashMap<>();
            if (data.has("attributes")) {
                if (data.get("attributes") instanceof JSONObject) {
                    JSONObject jsonObject = data.optJSONObject("attributes");
                    for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        // getString returns each attribute value as text, so numbers and booleans
                        // are stored as their string form.
                        String value = jsonObject.getString(key);
                        attributesData.put(key, value);
                    }
                } else {
                    mPluginCallback.sendFailInfoJavascript(null, "10002",
                            "参数格式不正确:[attributes]");
                    return;
                }
            }
            // Stays 0 when no duration is supplied.
            long duration = 0;
            if (data.has("duration")) {
                // Only an Integer passes, so 3000 becomes 3000L. A fractional value or a number
                // too large for an int is not an Integer and gives 10002.
                if (data.get("duration") instanceof Integer) {
                    duration = Long.parseLong(String.valueOf(data.optInt("duration")));
                } else {
                    mPluginCallback.sendFailInfoJavascript(null, "10002",
                            "参数格式不正确:[duration]");
                    return;
                }
            }
            // With no service registered, the event is dropped and 10004 is reported instead of
            // success.
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent(event, attributesData, duration);
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            } else {
                mPluginCallback.sendFailInfoJavascript(null, "10004",
                        "API内部错误:埋点服务未设置");
            }
        } catch (JSONException e) {
            // A JSON read error is logged and reported as 10004, with the exception message
            // appended.
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10004",
                    "API内部错误:" + e.getMessage());
        }
    }
}
