/*
 * Bridges storage requests from a JavaScript page to HybridCore. writeData, readData and
 * deleteData accept either one parameter object or a "multi_param" array of them, and check each
 * entry through a helper. The helper then stores, fetches or removes a value in the memory domain
 * or in file-backed component storage. getDataInfo and clearData act on the whole Component scope.
 * Each public method returns a JSON string, and when "issync" is false the same outcome is also
 * pushed through the shared static callback; "issync" true takes the bundle URL from the request
 * and pushes nothing.
 */
package com.wellebex.JSAPI;

import android.text.TextUtils;

import com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type;
import com.wellebex.gmubase.manager.HybridCore;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageJSAPI {

    /**
     * Static, so it is shared by every instance and is set only through setPluginCallback. While
     * it is null, asynchronous requests still get a returned string, but nothing is pushed to the
     * page and getBundleUrl yields null.
     */
    private static IPluginCallback mPluginCallback;

    /**
     * Returns the callback's bundle URL, or null when either the callback or its URL is missing.
     * Asynchronous requests use this URL to locate their storage.
     */
    private String getBundleUrl() {
        if (mPluginCallback != null) {
            if (mPluginCallback.getBundleUrl() != null) {
                return mPluginCallback.getBundleUrl();
            }
        }
        return null;
    }

    /**
     * Replaces the callback for every instance. It should be called before asynchronous requests,
     * since each push and bundle lookup reads the field at call time.
     */
    public static void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    /**
     * Turns a helper result into the returned string. An object carrying "result" is wrapped as a
     * success, any other object (such as a failure built by HSJSSyncResult or a batch item) is
     * returned as its own text, and an array is wrapped as a success.
     */
    private String getSyncResult(Object object) {
        HSJSSyncResult result = new HSJSSyncResult();
        String syncResult = "{}";
        if (object instanceof  JSONObject){
            JSONObject resultObj = (JSONObject) object;
            // For example, {"result":"success"} from a single write becomes the wrapped success
            // text, while a failure object without "result" falls through unchanged.
            if (resultObj.has("result")){
                return result.generateSuccessInfo(resultObj).toString();
            }
            return object.toString();
        }
        else if(object instanceof JSONArray){
            return result.generateSuccessInfo((JSONArray)object).toString();
        }
        // Null or any value that is not JSON gives the empty object "{}".
        return syncResult;
    }
    /*执行写入数据操作*/
    public String writeData(JSONObject jsonObject) {

        // The issync flag cannot be read from a null request, so this failure is pushed whenever a
        // callback exists.
        if (jsonObject == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]").toString();
        }

        // An absent "issync" means asynchronous. The request's bundleurl is only read for
        // synchronous calls.
        boolean isSync = jsonObject.optBoolean("issync", false);
        String bundleUrl = "";
        if (isSync) {
            bundleUrl = jsonObject.optString("bundleurl");
        }
        try {

            // A "multi_param" key switches to batch mode even when its value is not an array;
            // optJSONArray then gives null and the empty-array branch answers.
            if (jsonObject.has("multi_param")) {
                JSONArray paramArray = jsonObject.optJSONArray("multi_param");

                if (paramArray != null && paramArray.length() > 0) {
                    JSONArray result = new JSONArray();
                    for (int i = 0; i < paramArray.length(); i++) {
                        JSONObject params = paramArray.optJSONObject(i);
                        // A non-object element produces a 10001 failure entry in its slot, keeping
                        // the result array in step with the input.
                        if (params == null) {
                            result.put(new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]"));
                            continue;
                        }
                        // The batch sync flag and bundle URL are written into each element, which
                        // changes the caller's objects, so the helper runs in the same mode. An
                        // empty batch bundleurl is not copied, so the element's own value, or
                        // none, is used.
                        params.put("issync",isSync);
                        if (isSync && !TextUtils.isEmpty(bundleUrl)){
                            params.put("bundleurl",bundleUrl);
                        }
                        // With multi set to true, the helper returns its outcome without pushing
                        // anything to the page.
                        Object itemResult = writeDataHelper(params, true);
                        System.out.println("xxx-"+itemResult);
                        if (itemResult instanceof JSONObject) {
                            result.put(itemResult);
                        }
                    }
                    // For asynchronous calls the whole batch, failure entries included, is pushed
                    // once as a success array.
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    // getSyncResult wraps the array. For example, two good writes give
                    // [{"data":{"result":"success"}},{"data":{"result":"success"}}] inside the
                    // success envelope.
                    return getSyncResult(result);
                } else {
                    // An empty batch, or one that is not an array, still counts as a success with
                    // an empty array.
                    JSONArray result = new JSONArray();
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    return new HSJSSyncResult().generateSuccessInfo(result).toString();
                }
            }
            // Single request: the helper checks the input, writes, and pushes its own outcome when
            // asynchronous; its returned object is converted here.
            return getSyncResult(writeDataHelper(jsonObject, false));
        } catch (Exception e) {
            // Exceptions from JSON access or storage calls end here and are reported as 10004 with
            // the exception message appended.
            e.printStackTrace();
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            return new HSJSSyncResult().generateFailInfo(null, "10004", "API内部错误:" + e.getMessage()).toString();
        }
    }

    /**
     * Checks and performs one write. With multi false it pushes its outcome (asynchronous only)
     * and returns {"result":"success"} or a failure object. With multi true it only returns
     * {"data":{"result":"success"}} or a failure object, which callers recognise by its "info"
     * key.
     */
    public Object writeDataHelper(JSONObject jsonObject, boolean multi) throws Exception {
        boolean isSync = (jsonObject== null) ? false :jsonObject.optBoolean("issync", false);


        // Only single mode checks presence up front, choosing the pushed message by which field is
        // absent, while the returned failure uses one generic message. In batch mode, absent
        // fields are caught by the isNull check and the null-value test further down.
        if (!multi && (jsonObject == null || !jsonObject.has("key") || !jsonObject.has("value"))) {
            if (!isSync && mPluginCallback != null) {
                if (jsonObject == null || !jsonObject.has("key")) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
                } else if (!jsonObject.has("value")) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[value]");
                } else {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:");
                }
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:");
        }
        Object keyObject =  jsonObject.opt("key");
        // isNull is true both for a missing key and for an explicit JSON null, so this also covers
        // batch entries without "key".
        if (jsonObject.isNull("key") ){
            if (!multi && !isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]");
        }
        // Keys of any other type, such as a number, fall to the 10002 failure at the end.
        if (keyObject instanceof String){
            String key = jsonObject.optString("key", "");
            Object value = jsonObject.opt("value");
            String scope = jsonObject.optString("scope", "");
            boolean encrypted;
            // Only a real boolean enables encryption; a string such as "true", or an absent field,
            // leaves it off.
            if (jsonObject.opt("encrypted") instanceof Boolean) {
                encrypted = jsonObject.optBoolean("encrypted");
            } else {
                //如果没此字段，默认不加密
                encrypted = false;
            }
            // Compared case-sensitively with "global" below, whereas "domain" is matched ignoring
            // case. Any domain other than "memory" means file storage.
            String component_scope = jsonObject.optString("component_scope", "");
            JSONObject err = new JSONObject();
            //是否是高速缓存
            String domain = jsonObject.has("domain") ? jsonObject.getString("domain") : "file";

            // The key is trimmed only for this emptiness test, so a non-empty key is stored with
            // its surrounding spaces. An absent value gives null here; an explicit JSON null is
            // the JSONObject.NULL sentinel and passes. In single mode both cases return the
            // empty-key 10002 failure.
            if (TextUtils.isEmpty(key.trim()) || value == null) {
                HSJSSyncResult result = new HSJSSyncResult();
                if(!multi) {
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空");
                    }
                    return result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
                }
                // In batch mode the failure is kept in err, and execution goes on to build the
                // result instead of returning.
                if (TextUtils.isEmpty(key.trim())) {
                    err = result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
                } else if (value == null) {
                    err = result.generateFailInfo(null, "10001", "缺少必要的参数:[value]");
                }
            } else {
                // A scope is appended to the key: key "token" with scope "user" is stored as
                // "token_user". Reads and deletes must pass the same scope to reach it.
                if (!TextUtils.isEmpty(scope)) {
                    key = key + "_" + scope;
                }
                // The memory domain stores the value's string form, and ignores the encryption
                // flag, component_scope and the bundle URL.
                if ("memory".equalsIgnoreCase(domain)) {
                    HybridCore.getInstance().writeMemoryConfig(key, value.toString());
                } else {
                    //component_global
                    Scope_type scopeType = Scope_type.Component;
                    if ("global".equals(component_scope)) {
                        scopeType = Scope_type.Component_global;
                    }
                    // Synchronous calls use the request's bundleurl, which is null when absent;
                    // asynchronous calls use the callback's URL.
                    if (isSync){
                        HybridCore.getInstance().writeObject(key, value, encrypted, scopeType, jsonObject.optString("bundleurl",null));
                    }else {
                        HybridCore.getInstance().writeObject(key, value, encrypted, scopeType, getBundleUrl());
                    }
                }
            }

            // Reached after a successful write or, in batch mode, after an error was recorded; by
            // this point single mode has already returned on each failure.
            if (!multi) {
                JSONObject result = new JSONObject();
                result.put("result", "success");
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(result);
                }
                return result;
            }
            // With no recorded error, err is still empty; it is nested under "data" first and then
            // gets "result", giving {"data":{"result":"success"}} because the same object is
            // shared.
            JSONObject result = new JSONObject();
            if (!err.has("info")) {
                result.put("data", err);
                err.put("result", "success");
            }

            return err.has("info") ? err : result;
        }
        // For a key that is not a string, the failure is pushed only in single asynchronous mode,
        // but it is returned in every mode.
        if (!multi && !isSync && mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key必须为字符串]");
        }
        return new HSJSSyncResult().generateFailInfo(null, "10002", "参数格式不正确:[key必须为字符串]");

    }

    /*执行读取数据操作*/
    public String readData(JSONObject jsonObject) {

        if (jsonObject == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]").toString();
        }
        boolean isSync = jsonObject.optBoolean("issync", false);
        String bundleUrl = "";
        if (isSync) {
            bundleUrl = jsonObject.optString("bundleurl");
        }
        try {

            // Batch reads follow the batch flow of writeData: each element takes on issync and
            // bundleurl, a non-object gives a 10001 entry, and the array is pushed once for
            // asynchronous calls.
            if (jsonObject.has("multi_param")) {
                JSONArray paramArray = jsonObject.optJSONArray("multi_param");
                if (paramArray != null && paramArray.length() > 0) {
                    JSONArray result = new JSONArray();
                    for (int i = 0; i < paramArray.length(); i++) {
                        JSONObject param = paramArray.optJSONObject(i);
                        if (param == null) {
                            result.put(new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]"));
                            continue;
                        }
                        param.put("issync",isSync);
                        if (isSync && !TextUtils.isEmpty(bundleUrl)){
                            param.put("bundleurl",bundleUrl);
                        }
                        Object itemObject = readDataHelper(param, true);
                        if (itemObject != null && itemObject instanceof JSONObject) {
                            result.put(itemObject);
                        }
                    }
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    return getSyncResult(result);
                } else {
                    JSONArray result = new JSONArray();
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    return new HSJSSyncResult().generateSuccessInfo(result).toString();
                }
            }
            // Single read: a found value comes back as {"result":value}, which getSyncResult wraps
            // as a success.
            return getSyncResult(readDataHelper(jsonObject, false));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            return new HSJSSyncResult().generateFailInfo(null, "10004", "API内部错误:" + e.getMessage()).toString();
        }
    }

    /**
     * Checks and performs one lookup, using the same scope, domain and component_scope rules as
     * writeDataHelper, so a value is found only under the key it was written with. Single mode
     * pushes and returns {"result":value} or a failure; batch mode returns
     * {"data":{"result":value}} or a failure.
     */
    public Object readDataHelper(JSONObject jsonObject, boolean multi) throws Exception {
        boolean isSync = (jsonObject== null) ? false :jsonObject.optBoolean("issync", false);
        // Only "key" is required. In batch mode a missing key is caught by the isNull check
        // instead.
        if (!multi && (jsonObject == null || !jsonObject.has("key"))) {
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]");
        }

        JSONObject err = new JSONObject();
        Object keyObject = jsonObject.opt("key");
        if (jsonObject.isNull("key")){
            if (!multi && !isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]");
        }
        if (keyObject instanceof String){
            String key = jsonObject.optString("key", "");
            String component_scope = jsonObject.optString("component_scope", "");
            String scope = jsonObject.optString("scope", "");
            // The untrimmed key joined to the scope with "_", so "token" and "user" give
            // "token_user". This scoped form is what gets looked up and what a not-found message
            // names.
            String scopedKey = key;
            if (!TextUtils.isEmpty(scope)) {
                scopedKey = key + "_" + scope;
            }
            //判断key格式是否正确
            if (TextUtils.isEmpty(key.trim())) {
                HSJSSyncResult result = new HSJSSyncResult();
                if (!multi) {
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空");
                    }
                    return result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
                }
                // In batch mode an empty key is only recorded. The lookup still runs, and a miss
                // then replaces this 10002 failure with the 10003 one.
                err = result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
            }
            //是否是高速缓存
            String domain = jsonObject.has("domain") ? jsonObject.getString("domain") : "file";

            Object object;
            // Memory reads ignore component_scope and the bundle URL.
            if ("memory".equalsIgnoreCase(domain)) {
                object = HybridCore.getInstance().readMemoryConfig(scopedKey);
            } else {
                Scope_type scopeType = Scope_type.Component;
                if ("global".equals(component_scope)) {
                    scopeType = Scope_type.Component_global;
                }
                if (isSync){
                    object = HybridCore.getInstance().readObject(scopedKey, scopeType, jsonObject.optString("bundleurl",null));
                }else {
                    object = HybridCore.getInstance().readObject(scopedKey, scopeType, getBundleUrl());
                }
            }
            //无法取到该值
            if (object == null) {
                // A missing value is a 10003 failure that names the scoped key. Single mode
                // returns it at once; batch mode keeps it in err.
                err = new HSJSSyncResult().generateFailInfo(null, "10003", "没有找到符合条件的数据:[key:" + scopedKey + "]");
                if (!multi) {
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10003", "没有找到符合条件的数据:[key:" + scopedKey + "]");
                    }
                    return err;
                }
            }
            JSONObject result = new JSONObject();
            if (!multi) {

                JSONObject rs = new JSONObject();
                rs.put("result", object);
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(rs);
                }
                return rs;
            }

            // With no recorded failure the item becomes {"data":{"result":value}}; otherwise the
            // failure itself is the item.
            if (!err.has("info")) {
                result.put("result", object);
                JSONObject newData = new JSONObject();
                newData.put("data", result);
                return newData;
            }

            return err;
        }
        HSJSSyncResult result = new HSJSSyncResult();
        if (!multi && !isSync && mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key必须为字符串]");
        }
        return result.generateFailInfo(null, "10002", "参数格式不正确:[key必须为字符串]");

    }

    /*获取所有数据的信息*/
    public String getDataInfo(JSONObject jsonObject) {
        // Returns everything stored under the Component scope for the chosen bundle URL.
        // component_scope is not read here, so this method never queries Component_global.
        boolean isSync = jsonObject.optBoolean("issync", false);
        try {
            JSONObject result = null;
            if (isSync){
                result = HybridCore.getInstance().getScopeData(Scope_type.Component,jsonObject.optString("bundleurl",null));

            }else {
                result = HybridCore.getInstance().getScopeData(Scope_type.Component, getBundleUrl());
            }
            HSJSSyncResult javaScriptResult = new HSJSSyncResult();
            // A null snapshot is reported as 10003 and returned through getSyncResult. A non-null
            // snapshot, even an empty one, counts as a success.
            if (result == null) {
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10003", "没有找到符合条件的数据:");
                }
                return getSyncResult(javaScriptResult.generateFailInfo(null, "10003", "没有找到符合条件的数据:"));
            }
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(result);
            }
            return javaScriptResult.generateSuccessInfoString(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            return new HSJSSyncResult().generateFailInfo(null, "10004", "API内部错误:" + e.getMessage()).toString();
        }
    }

    /*清除数据信息*/
    public String clearData(JSONObject jsonObject) {
        // Clears the whole Component scope for the chosen bundle URL, with no use of
        // component_scope or the memory domain.
        boolean isSync = jsonObject.optBoolean("issync", false);
        try {
            boolean result;
            if (isSync){
                result = HybridCore.getInstance().clearScopeData(Scope_type.Component,jsonObject.optString("bundleurl",null));
            }else {
                result = HybridCore.getInstance().clearScopeData(Scope_type.Component, getBundleUrl());
            }
            HSJSSyncResult javaScriptResult = new HSJSSyncResult();
            // A success carries no data. A false return from clearScopeData becomes 10004 with no
            // detail text.
            if (result) {
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                }
                return javaScriptResult.generateSuccessInfoString((JSONObject) null);
            } else {
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:");
                }
                return javaScriptResult.generateFailInfoString(null, "10004", "API内部错误:");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            return new HSJSSyncResult().generateFailInfo(null, "10004", "API内部错误:" + e.getMessage()).toString();
        }
    }

    //执行删除操作
    public String deleteData(JSONObject jsonObject) {

        if (jsonObject == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]").toString();
        }

        boolean isSync = jsonObject.optBoolean("issync", false);
        String bundleUrl = "";
        if (isSync){
            bundleUrl = jsonObject.optString("bundleurl");
        }

        try {
            // Batch deletes follow the same flow as batch writes: each valid element gives
            // {"data":{"result":"success"}} or a failure entry.
            if (jsonObject.has("multi_param")) {
                JSONArray paramArray = jsonObject.optJSONArray("multi_param");
                if (paramArray != null && paramArray.length() > 0) {
                    JSONArray result = new JSONArray();
                    for (int i = 0; i < paramArray.length(); i++) {
                        JSONObject param = paramArray.optJSONObject(i);
                        if (param == null) {
                            result.put(new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]"));
                            continue;
                        }
                        param.put("issync",isSync);
                        if (isSync && !TextUtils.isEmpty(bundleUrl)){
                            param.put("bundleurl",bundleUrl);
                        }
                        Object itemObject = deleteDataHelper(param, true);
                        System.out.println("xxx-"+itemObject);
                        if (itemObject instanceof JSONObject) {
                            result.put(itemObject);
                        }
                    }

                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    return getSyncResult(result);
                } else {
                    JSONArray result = new JSONArray();
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(result);
                    }
                    return new HSJSSyncResult().generateSuccessInfo(result).toString();
                }
            }
            return getSyncResult(deleteDataHelper(jsonObject, false));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            return new HSJSSyncResult().generateFailInfo(null, "10004", "API内部错误:" + e.getMessage()).toString();
        }
    }

    //同步接口支持传入bundleUrl
    public Object deleteDataHelper(JSONObject jsonObject, boolean multi) throws Exception {
        // Checks and deletes one key. Unlike the write and read helpers, the presence check for
        // "key" applies in batch mode too, so a batch element without "key" yields a 10001 entry
        // here.
        boolean isSync = (jsonObject== null) ? false :jsonObject.optBoolean("issync", false);

        JSONObject err = new JSONObject();
        if (jsonObject == null || !jsonObject.has("key")) {
            err = new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]");
            if (!multi && !isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return err;
        }

        Object keyObject =  jsonObject.opt("key");
        if (jsonObject.isNull("key") ){
            err = new HSJSSyncResult().generateFailInfo(null, "10001", "缺少必要的参数:[key]");
            if (!multi && !isSync && mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
            }
            return err;
        }
        if (keyObject instanceof String){
            // Here the key is trimmed before the scope is appended, so " token " with scope "user"
            // removes "token_user".
            String key = jsonObject.optString("key", "").trim();
            String component_scope = jsonObject.optString("component_scope", "");

            String scope = jsonObject.optString("scope", "");

            String domain = jsonObject.has("domain") ? jsonObject.getString("domain") : "file";
            //判断key格式是否正确
            if (TextUtils.isEmpty(key)) {
                HSJSSyncResult result = new HSJSSyncResult();
                if (!multi) {
                    if (!isSync && mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空");
                    }
                    return result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
                }
                err = result.generateFailInfo(null, "10002", "参数格式不正确:[key]不能为空");
            } else {
                if (!TextUtils.isEmpty(scope)) {
                    key = key + "_" + scope;
                }
                // Memory entries are removed by the scoped key alone. File entries also depend on
                // component_scope and the bundle URL, which must match those used for the write.
                if ("memory".equalsIgnoreCase(domain)) {
                    HybridCore.getInstance().deleteMemoryConfig(key);
                } else {
                    //component_global
                    Scope_type scopeType = Scope_type.Component;
                    if ("global".equals(component_scope)) {
                        scopeType = Scope_type.Component_global;
                    }

                    if (isSync){
                        HybridCore.getInstance().deleteConfig(key, scopeType , jsonObject.optString("bundleurl",null));
                    }else {
                        HybridCore.getInstance().deleteConfig(key, scopeType , getBundleUrl());
                    }
                }
            }

            if (!multi) {
                JSONObject result = new JSONObject();
                result.put("result", "success");
                if (!isSync && mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(result);
                }
                return result;
            }
            // Same result shape as the batch mode of writeDataHelper: a success wrapper under
            // "data", or the recorded failure.
            JSONObject result = new JSONObject();
            if (!err.has("info")) {
                result.put("data", err);
                err.put("result", "success");
            }
            return err.has("info") ? err : result;
        }
        if (!isSync && mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key必须为字符串]");
        }
        return new HSJSSyncResult().generateFailInfo(null, "10002", "参数格式不正确:[key必须为字符串]");
    }
}
