/*
 * Declares how a JS API returns its outcome to the calling page. Success carries a JSON object or
 * array; failure carries an error code and text, optionally with data, or four separate error
 * strings. Each send method has a twin with a trailing keepCallback flag.
 */
package com.wellebex.JSAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS API的结果回调：把成功/失败结果回传给页面的JS回调。keepCallback为true时回调保留，可多次回传
 */
public interface IPluginCallback {
    String getBundleUrl();

    void sendSuccessInfoJavascript(JSONObject data);

    void sendSuccessInfoJavascript(JSONObject data, boolean keepCallback);

    void sendSuccessInfoJavascript(JSONArray data);

    void sendSuccessInfoJavascript(JSONArray data, boolean keepCallback);

    void sendFailInfoJavascript(JSONObject data, String errorCode, String errorInfo);

    void sendFailInfoJavascript(JSONObject data, String errorCode, String errorInfo, boolean keepCallback);

    void sendFailInfoJavascript(String errorCode, String errorInfo);

    void sendFailInfoJavascript(String errorCode, String errorInfo, boolean keepCallback);

    /**
     * Takes four separate error strings instead of a code and a text. Note that here the info
     * comes first and the number second, unlike the two-string form, which starts with the code.
     */
    void sendFailInfoJavascript(String errorinfo, String errorno, String errorMessage, String errorExtinfo);

    void sendFailInfoJavascript(String errorinfo, String errorno, String errorMessage, String errorExtinfo, boolean keepCallback);
}
