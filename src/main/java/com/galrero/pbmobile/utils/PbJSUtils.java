/*
 * Delivers native results to JavaScript in a PbWebView. Bundles are turned into JSON, optionally
 * rewritten by replaceCharacterForH5, escaped as a single-quoted literal and passed to a named JS
 * function. Calls are posted to the view, immediately once the page reports it is initialised and
 * after 300 ms otherwise. KitKat and later use evaluateJavascript; earlier versions load a
 * javascript: URL.
 */
package com.galrero.pbmobile.utils;

import android.os.Bundle;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJSUtils {
    private static final String TAG = "PbJSUtils";

    private PbJSUtils() {
    }

    public static void callJsOnUiThread(PbWebView webview, String callbackHandler, String content) {
        // Defaults to rewriting the content with replaceCharacterForH5.
        callJsOnUiThread(webview, callbackHandler, content, true);
    }

    public static void callJsOnUiThread(PbWebView webview, String callbackHandler, String content, boolean encode) {
        if (encode) {
            content = replaceCharacterForH5(content);
        }
        PbLog.d(TAG, "isPageInitialed: " + webview.isPageInitialed());
        if (webview.isPageInitialed()) {
            String finalContent = content;
            webview.post(() -> evaluateJsNow(callbackHandler, finalContent, webview));
        } else {
            String finalContent1 = content;
            // The delayed call runs once after 300 ms and does not check the page state again.
            webview.postDelayed(() -> evaluateJs(callbackHandler, finalContent1, webview), 300);
        }
    }

    private static void evaluateJs(String callbackHandler, String content, PbWebView webview) {

        // With encoding off, null content becomes the text null inside the quotes, because Java
        // concatenation turns null into "null".
        String mHandler = "javascript:" + callbackHandler + "('" + escapeForJsLiteral(content) + "')";
        if (PbApiVersionUtil.hasKitKat()) {
            webview.evaluateJavascript(mHandler, (value) -> onEvalResult(value));
        } else {
            webview.loadUrl(mHandler);
        }
    }


    private static void onEvalResult(String value) {
    }

    private static void evaluateJsNow(String callbackHandler, final String content, PbWebView webview) {
        String mHandler = "javascript:" + callbackHandler + "('" + escapeForJsLiteral(content) + "')";
        if (PbApiVersionUtil.hasKitKat()) {
            webview.evaluateJavascript(mHandler, (value) -> onEvalResultIgnored(value));
        } else {
            webview.loadUrl(mHandler);
        }
    }

    private static void onEvalResultIgnored(String value) {
    }

    /**
     * Escapes what would end or break a single-quoted JS string: backslash, quote, CR, LF and the
     * U+2028/U+2029 line separators. For example, it's becomes it\'s. Double quotes need no escape
     * inside single quotes and are left alone.
     */
    private static String escapeForJsLiteral(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A jData value must be a JSONObject or the cast throws, and a null jData is dropped. Null
     * values under other keys are kept.
     */
    public static String getBundleString(Bundle bundle) {
        if (bundle == null) return " bundle is null";

        net.minidev.json.JSONObject jo = new net.minidev.json.JSONObject();
        String key = "";
        for (String s : bundle.keySet()) {
            key = s;
            if ("jData".equals(key)) {
                Object value = bundle.get(key);
                if (value != null) {
                    jo.put(key, (net.minidev.json.JSONObject) bundle.get(key));
                }
            } else {
                jo.put(key, bundle.get(key));
            }
        }
        return jo.toJSONString();
    }

    /**
     * Works on escape sequences written as text, not on control characters: the two characters
     * backslash and n become <br>. Longer sequences are replaced first so they are not split; the
     * literal text a\r\nb becomes a<br>b, not a<br><br>b. Null or empty input returns an empty
     * string.
     */
    public static String replaceCharacterForH5(String content) {
        //替换换行和空格
        String retString = "";
        if ((content == null) || content.isEmpty()) {
            return retString;
        }
        retString = content.replace("\\\\\\\"", "&quot;");//转换引号
        retString = retString.replace("\\\"", "&quot;");//转换引号
        retString = retString.replace("\\r\\n", "<br>");//转换换行
        retString = retString.replace("\\r", "<br>");//转换换行
        retString = retString.replace("\\n", "<br>");//转换换行
        retString = retString.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");//转换空格
        return retString;
    }

    /**
     * Null values are skipped, and jData and codeInfo must already be a JSONObject and a
     * JSONArray. For other text starting with ___jsonObject:, the prefix is stripped and the rest
     * parsed, so ___jsonObject:{"a":1} is sent as a nested object. The result goes to the JS
     * function callback with encoding on.
     */
    public static void setCallbackDataToJs(Bundle bundle, PbWebView mWebView) {
        if (bundle == null || mWebView == null) return;
        net.minidev.json.JSONObject jo = new net.minidev.json.JSONObject();
        Object value;
        for (String s : bundle.keySet()) {
            String key = s;
            value = bundle.get(key);
            if (value == null) continue;
            if ("jData".equals(key)) {
                JSONObject jDataJson = (JSONObject) value;
                if (jDataJson != null) {
                    jo.put(key, jDataJson);
                }
            } else if ("codeInfo".equals(key)) {
                JSONArray jArray = (JSONArray) value;
                if (jArray != null) {
                    jo.put(key, jArray);
                }
            } else {
                if (value.toString().startsWith("___jsonObject:")) {
                    JSONObject json = (JSONObject) JSONValue.parse(value.toString().substring("___jsonObject:".length(), value.toString().length()));
                    jo.put(key, json);
                } else {
                    //Bundle中普通的String类型以及其他类型转换为json
                    jo.put(key, value);
                }
            }
        }

        String callbackJsonString = jo.toJSONString();
        PbLog.d(TAG, "setCallbackDataToJs: " + callbackJsonString);
        PbJSUtils.callJsOnUiThread(mWebView, "callback", callbackJsonString);
    }

    /**
     * Calls WSCallBack without replaceCharacterForH5, so escape sequences in the values reach the
     * page unchanged.
     */
    public static void setCallbackHttpDataToJS(Bundle bundle, PbWebView mWebView) {
        if (bundle == null || mWebView == null) return;
        net.minidev.json.JSONObject jo = new net.minidev.json.JSONObject();
        Object value;
        for (String s : bundle.keySet()) {
            String key = s;
            value = bundle.get(key);
            if (value == null) continue;
            jo.put(key, value);
        }
        String callbackJsonString = jo.toJSONString();
        PbLog.d(TAG, "setCallbackDataToJs: " + callbackJsonString);
        PbJSUtils.callJsOnUiThread(mWebView, "WSCallBack", callbackJsonString, false);
    }
}
