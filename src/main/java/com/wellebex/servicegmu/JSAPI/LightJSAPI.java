/*
 * Turns a JSON request from a JavaScript plugin layer into a POST or GET through RpcManager and
 * reports the outcome back through the stored IPluginCallback. The call method checks the request,
 * builds a header map and a content type, then sends the request with a StringCallback. Malformed
 * requests are reported at once with code 10001 or 10002, and the method returns before any
 * request is made. Request and response failures come back with 10004, or with the error fields
 * carried in an "err_json:" message. While no callback is set, every result, success or failure,
 * is dropped without notice.
 */
package com.wellebex.servicegmu.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI {
    /**
     * Read by the validation code and by the anonymous callbacks; the callbacks read it when they
     * fire, not when the request is sent, so replacing it in between redirects that result.
     */
    private IPluginCallback mPluginCallback = null;

    /**
     * Expects the keys path (of the form "service/op") and method ("get" or "post" in any case),
     * plus optional data, headers and contentType; it returns nothing and reports every outcome
     * only through mPluginCallback.
     */
    public void call(JSONObject json) {
        if (json == null) {
            // A null request is reported the same way as a missing path, and the method then falls
            // through to its end with nothing sent.
            if (mPluginCallback != null)
                mPluginCallback.sendFailInfoJavascript(
                        null, "10001",
                        "\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570:[path]");
        } else {
            // Key presence is checked before value format, so an absent key yields 10001 while a
            // present but malformed value yields 10002.
            if (!json.has("path")) {
                if (mPluginCallback != null)
                    mPluginCallback.sendFailInfoJavascript(
                            null, "10001",
                            "\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570:[path]");
                return;
            }

            // Because this runs before the path format check, a request with a bad path and no
            // method is reported as a missing method.
            if (!json.has("method")) {
                if (mPluginCallback != null)
                    mPluginCallback.sendFailInfoJavascript(
                            null, "10001",
                            "\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570:[method]");
                return;
            }

            String path = json.optString("path", "").trim();
            // The value is trimmed first, so a whitespace-only path counts as empty; a path with
            // no slash at all, such as "login", is rejected here.
            if (TextUtils.isEmpty(path) || !path.contains("/")) {
                if (mPluginCallback != null)
                    mPluginCallback.sendFailInfoJavascript(
                            null, "10002",
                            "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:[path]");
                return;
            } else {
                // split drops trailing empty pieces, so "svc/op" gives two parts and passes,
                // "a/b/c" gives three and "svc/" gives one, both rejected, while "/op" gives an
                // empty first part and still passes; the trimmed path itself is what is sent.
                String[] ss = path.split("/");
                if (ss == null || ss.length != 2) {
                    if (mPluginCallback != null)
                        mPluginCallback.sendFailInfoJavascript(
                                null, "10002",
                                "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:[path]");
                    return;
                }
            }

            // Unlike path, method is not trimmed, so " post" with a leading space fails this check
            // while "POST" or "Get" passes.
            String method = json.optString("method");
            if (TextUtils.isEmpty(method) ||
                    !(method.toLowerCase().equals("post") ||
                            method.toLowerCase().equals("get"))) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(
                            null, "10002",
                            "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:[method]");
                }
                return;
            }

            // Null when data is absent or is not a JSON object; it is handed to RpcManager
            // unchanged either way.
            JSONObject data = json.optJSONObject("data");
            Map<String, String> headers = new HashMap<>();
            try {
                // A headers value that is not a JSON object gives null and leaves the map empty
                // rather than failing the request.
                if (json.has("headers")) {
                    JSONObject js = json.optJSONObject("headers");
                    if (js != null) {
                        Iterator it = js.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            headers.put(key, js.getString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure stops the copy but keeps the keys already put, and the request is
                // still sent with that partial map.
                e.printStackTrace();
            }

            // Only the exact, case-sensitive form-encoded value switches the type; any other
            // contentType, or none, leaves application/json.
            String contentType = "application/json";
            //兼容http content type的另一个常用值
            if (json.has("contentType") && "application/x-www-form-urlencoded".equals(json.optString("contentType"))) {
                contentType = "application/x-www-form-urlencoded";
            }


            // The method check above guarantees exactly one of these two branches runs, and the
            // comparison ignores case in the same way.
            if (method.equalsIgnoreCase("post")) {
                try {
                    // The result comes back through the StringCallback; an exception thrown by the
                    // post call itself is handled by the catch at the end of this branch instead.
                    RpcManager.post(path, contentType, headers, data, new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                // The message carries a JSON payload after the nine-character
                                // prefix: "err_json:{\"error_no\":\"5\"}" yields {"error_no":"5"}
                                // and is reported as ("", "", "5", "") since optString gives ""
                                // for missing fields.
                                if (e != null && e.getMessage() != null && e.getMessage().startsWith("err_json:")) {
                                    String err_info_json = e.getMessage().substring("err_json:".length(), e.getMessage().length());
                                    if (mPluginCallback != null) {
                                        JSONObject errJsonObject = null;
                                        try {
                                            errJsonObject = new JSONObject(err_info_json);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        // Null only when the payload did not parse, in which case
                                        // the full message, prefix included, goes into the 10004
                                        // text.
                                        if (errJsonObject != null) {
                                            mPluginCallback.sendFailInfoJavascript(errJsonObject.optString("error_info"),
                                                    errJsonObject.optString("error_code"),
                                                    errJsonObject.optString("error_no"),
                                                    errJsonObject.optString("error_extinfo"));
                                        } else {
                                            mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                    "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                                        }
                                    }
                                } else {
                                    // Any other failure becomes 10004, with "unknown" in the text
                                    // when no exception object was passed.
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                "API\u5185\u90e8\u9519\u8bef:[" + (e != null ? e.getMessage() : "unknown") + "]");
                                    }
                                }
                            } catch (Exception ex) {
                                // Catches anything thrown while building or sending the report,
                                // including from the plugin callback itself, and reports it once
                                // more as 10004.
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendFailInfoJavascript(null, "10004",
                                            "API\u5185\u90e8\u9519\u8bef:[" + ex.getMessage() + "]");
                                }
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A null or empty body is treated as success and delivered as an empty
                            // JSON object.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    // Only a top-level JSON object parses; an array such as [1,2]
                                    // or plain text lands in the catch and is reported as 10004.
                                    JSONObject result = new JSONObject(response);
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendSuccessInfoJavascript(result);
                                    }
                                } catch (JSONException e) {
                                    String errInfo = "rpc.call response JSONException:" + e.getMessage();
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                                    }

                                }
                            } else {
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Same err_json handling as onError, but e is never null here; a null message
                    // skips the prefix check and appears as "null" in the 10004 text.
                    String errInfo = "rpc.call Exception:" + e.getMessage();
                    if (e.getMessage() != null && e.getMessage().startsWith("err_json:")) {
                        String err_info_json = e.getMessage().substring("err_json:".length(), e.getMessage().length());
                        if (mPluginCallback != null) {
                            JSONObject errJsonObject = null;
                            try {
                                errJsonObject = new JSONObject(err_info_json);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (errJsonObject != null) {
                                mPluginCallback.sendFailInfoJavascript(errJsonObject.optString("error_info"),
                                        errJsonObject.optString("error_code"),
                                        errJsonObject.optString("error_no"),
                                        errJsonObject.optString("error_extinfo"));
                            } else {
                                mPluginCallback.sendFailInfoJavascript(null, "10004",
                                        "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                            }
                        }
                    } else {
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10004",
                                    "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                        }
                    }
                }

            } else if (method.equalsIgnoreCase("get")) {
                try {
                    // RpcManager.get takes headers before contentType, the reverse of the post
                    // call above.
                    RpcManager.get(path, headers, contentType, data, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                // Same decoding as the POST error path: the prefix is stripped,
                                // the rest is parsed as JSON, and its four error fields are passed
                                // on, or 10004 if it does not parse.
                                if (e != null && e.getMessage() != null && e.getMessage().startsWith("err_json:")) {
                                    String err_info_json = e.getMessage().substring("err_json:".length(), e.getMessage().length());
                                    if (mPluginCallback != null) {
                                        JSONObject errJsonObject = null;
                                        try {
                                            errJsonObject = new JSONObject(err_info_json);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        if (errJsonObject != null) {
                                            mPluginCallback.sendFailInfoJavascript(errJsonObject.optString("error_info"),
                                                    errJsonObject.optString("error_code"),
                                                    errJsonObject.optString("error_no"),
                                                    errJsonObject.optString("error_extinfo"));
                                        } else {
                                            mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                    "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                                        }
                                    }
                                } else {
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                "API\u5185\u90e8\u9519\u8bef:[" + (e != null ? e.getMessage() : "unknown") + "]");
                                    }
                                }
                            } catch (Exception ex) {
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendFailInfoJavascript(null, "10004",
                                            "API\u5185\u90e8\u9519\u8bef:[" + ex.getMessage() + "]");
                                }
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Same rule as for POST: an empty body succeeds with an empty object,
                            // and a non-object body fails with 10004.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject result = new JSONObject(response);
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendSuccessInfoJavascript(result);
                                    }
                                } catch (JSONException e) {
                                    String errInfo = "rpc.call response JSONException:" + e.getMessage();
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendFailInfoJavascript(null, "10004",
                                                "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                                    }
                                }
                            } else {
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    String errInfo = "rpc.call Exception:" + e.getMessage();
                    // Handles exceptions thrown synchronously by RpcManager.get, decoding an
                    // err_json message the same way as the callbacks do.
                    if (e.getMessage() != null && e.getMessage().startsWith("err_json:")) {
                        String err_info_json = e.getMessage().substring("err_json:".length(), e.getMessage().length());
                        if (mPluginCallback != null) {
                            JSONObject errJsonObject = null;
                            try {
                                errJsonObject = new JSONObject(err_info_json);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (errJsonObject != null) {
                                mPluginCallback.sendFailInfoJavascript(errJsonObject.optString("error_info"),
                                        errJsonObject.optString("error_code"),
                                        errJsonObject.optString("error_no"),
                                        errJsonObject.optString("error_extinfo"));
                            } else {
                                mPluginCallback.sendFailInfoJavascript(null, "10004",
                                        "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                            }
                        }
                    } else {
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10004",
                                    "API\u5185\u90e8\u9519\u8bef:[" + e.getMessage() + "]");
                        }
                    }
                }
            }
        }
    }

    /**
     * Should be set before call, because validation failures are reported synchronously and are
     * lost while the field is null; pending requests report to whatever callback is set when their
     * result arrives.
     */
    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }
}
