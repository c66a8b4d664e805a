/*
 * Bridges calls from H5/JS pages to native Android features: runtime permission checks and
 * requests, the app's system settings page, opening another container, app preview, soft input
 * mode, external URLs and scheme events. Each public method takes the JSON arguments sent by the
 * page and answers through mPluginCallback, so setPluginCallback has to run before any of them.
 * Permission calls first pass checkCommonPermissionParams, then map each JS name through
 * getPermission to Android permissions, and report one state per name as 1, 0 or -1. The
 * foreground Activity comes from HybridCore at call time, and the scheme listener is a static
 * object shared by all instances.
 */
package com.wellebex.JSAPI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellebex.gmubase.Interface.ISchemeCallBack;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SchemeUtils;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.plugin.HSJSCallbackManager;
import com.wellebex.update.H5OfflinePackManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU核心内置API集合
 */
public class SystemJSAPI {

    /**
     * Receives every success and failure result for the page; it stays null until
     * setPluginCallback is called, and several paths use it without checking.
     */
    private IPluginCallback mPluginCallback = null;

    /**
     * Per-name states reported to JS: 1 means all mapped Android permissions are granted, 0 means
     * denied but the system can still prompt, and -1 means denied with no further prompt (the
     * "don't ask again" case).
     */
    private static final int PERMISSION_GRANTED = 1;
    private static final int PERMISSION_DENIED = 0;
    private static final int PERMISSION_REJECT_ALWAYS = -1;

    /**
     * Static, so one listener object is shared by all instances; addSchemeListener creates it on
     * its first call and registers it again on each later call.
     */
    private static ISchemeCallBack mSchemeCallBack = null;
    /**
     * Requires a non-empty JSON array under permissionList. A missing key, JSON null or empty
     * array fails with 10001, and a value of another type fails with 10002; for example
     * {"permissionList":"camera"} gives 10002. It returns false after sending the failure, so
     * callers only need to return.
     */
    private boolean checkCommonPermissionParams(JSONObject json) {
        if (!json.has("permissionList")) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10001",
                    "无[permissionList]参数");
            return false;
        }
        Object object = null;
        try {
            // get only throws for an absent key, which has() has already ruled out, so the catch
            // is not expected to run.
            object = json.get("permissionList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null || object == JSONObject.NULL) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10001",
                    "无[permissionList]参数");
            return false;
        }
        if (!(object instanceof JSONArray)) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10002",
                    "[permissionList]不支持的参数");
            return false;
        }
        // The instanceof check has passed, so this read returns the same array.
        JSONArray permissionList = json.optJSONArray("permissionList");
        if (permissionList == null) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10001",
                    "无[permissionList]参数");
            return false;
        }
        if (permissionList.length() == 0) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10001",
                    "[permissionList]参数为空");
            return false;
        }
        return true;
    }

    /**
     * Turns a JS permission name into the Android permissions it needs. "location" needs both fine
     * and coarse location, while "photoLibrary" and "externalStorage" both map to write-storage.
     * "bluetooth" gives an empty array, which callers treat as granted without a prompt.
     */
    private String[] getPermission(String permission) {
        String[] permissions = null;
        switch (permission) {
            case "location":
                permissions = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "camera":
                permissions = new String[] { Manifest.permission.CAMERA};
                break;
            case "photoLibrary":
            case "externalStorage":
                permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                break;
            case "microphone":
                permissions = new String[] {Manifest.permission.RECORD_AUDIO};
                break;
            case "contact_r":
                permissions = new String[] {Manifest.permission.READ_CONTACTS};
                break;
            case "contact_w":
                permissions = new String[] {Manifest.permission.WRITE_CONTACTS};
                break;
            case "calendar":
                permissions = new String[] {Manifest.permission.WRITE_CALENDAR};
                break;
            case "bluetooth":
                permissions = new String[] { };
                break;
            // Unknown names leave the array null, and callers reject that name with 10002.
            default:
                break;
        }
        // 注意，将没有对应权限的数组返回null，视为不支持的参数
        return permissions;
    }

    // 校验权限结果，传入需要校验的权限列表，是否全部通过
    private int checkPermission(String[] permissions) {
        // Android's PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
        // every permission is granted. For example, location with fine granted and coarse denied
        // gives 0 + -1 = -1, which is reported as DENIED.
        int result = 0;
        Activity activity = HybridCore.getInstance().getCurrentActivity();
        for (String permission : permissions) {
            // With no current Activity nothing is added, so the sum stays 0 and the result is
            // GRANTED.
            if (activity != null) {
                result += ContextCompat.checkSelfPermission(activity, permission);
            }
        }
        return result == 0 ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }

    /**
     * H5页面去系统页面手动开启权限
     */
    public void settingPermission(JSONObject params) {
        // The params are not read. The intent opens the system details screen for this app's own
        // package, and the current Activity must exist to build the package URI and start the
        // intent.
        Activity activity = HybridCore.getInstance().getCurrentActivity();

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * check没有传权限组，一次权限查询
     */
    public void checkPermission(JSONObject params) {
        try {

            if (!checkCommonPermissionParams(params)) {
                return;
            }

            JSONArray permissionList = params.optJSONArray("permissionList");
            JSONObject resultJson = new JSONObject();
            for (int i = 0; i < permissionList.length(); i++) {
                // optString turns non-string entries into their text form, so a number such as 5
                // becomes "5" and is then rejected as unknown.
                String permission = permissionList.optString(i);
                if (permission.isEmpty()) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "[" + permission + "]不支持的参数");
                    return;
                }

                String[] requestList = getPermission(permission);
                if (requestList == null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "[" + permission + "]不支持的参数");
                    return;
                }

                // An empty mapping (bluetooth) skips the system check and counts as granted.
                int state = requestList.length == 0 ? PERMISSION_GRANTED : checkPermission(requestList);

                resultJson.put(permission, state);
            }

            mPluginCallback.sendSuccessInfoJavascript(resultJson);
        } catch (JSONException e) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API内部错误:");
        }
    }

    /**
     * 在对需要进行权限校验的功能进行授权检查之前调用该函数
     */
    public void checkThenRequestPermission(final JSONObject params) {
        try {

            if (!checkCommonPermissionParams(params)) {
                return;
            }

            final JSONArray permissionList = params.optJSONArray("permissionList");
            final JSONObject resultJson = new JSONObject();

            // Duplicates are not removed, so "photoLibrary" and "externalStorage" together add
            // write-storage twice.
            final List<String> requestList = new ArrayList<String>();
            for (int i = 0; i < permissionList.length(); i++) {
                String permission = permissionList.optString(i);
                if (permission.isEmpty()) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "[" + permission + "]不支持的参数");
                    return;
                }

                String[] permissions = getPermission(permission);
                if (permissions == null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "[" + permission + "]不支持的参数");
                    return;
                }

                if (permissions.length == 0) {
                    // Names with no Android permission are recorded here, but the callback writes
                    // them again anyway.
                    resultJson.put(permission, PERMISSION_GRANTED);
                } else {
                    List<String> list = Arrays.asList(permissions);
                    requestList.addAll(list);
                }
            }
            if (requestList.isEmpty()) {
                mPluginCallback.sendSuccessInfoJavascript(resultJson);
            } else {

                // The flattened array goes to PermissionsHelper. The two trailing boolean flags
                // are passed through unchanged.
                PermissionsHelper.checkPermission(HybridCore.getInstance().getCurrentActivity(),
                        requestList.toArray(new String[0]), new PermissionCallBack() {

                            @Override
                            public void onSucessed(Bundle data) {
                                // A null bundle is read as "everything granted", so every
                                // requested name is set to 1.
                                if (data == null) {
                                    for (int i = 0; i < permissionList.length(); i++) {
                                        String permission = permissionList.optString(i);
                                        try {
                                            resultJson.put(permission, PERMISSION_GRANTED);
                                        } catch (JSONException ejson) {
                                            ejson.printStackTrace();
                                        }
                                    }
                                    mPluginCallback.sendSuccessInfoJavascript(resultJson);
                                } else {
                                    // The helper returns parallel arrays under these keys. They
                                    // must both exist, be non-empty and have equal length,
                                    // otherwise the call fails with 10004.
                                    String[] permissions = data.getStringArray("result_permissions");
                                    int[] grantResults = data.getIntArray("result_grantresult");

                                    if (permissions == null || grantResults == null
                                            || grantResults.length <= 0 || permissions.length != grantResults.length) {
                                        mPluginCallback.sendFailInfoJavascript(null,
                                                "10004",
                                                "API内部错误:");
                                        return;
                                    }

                                    for (int i = 0; i < permissionList.length(); i++) {
                                        String permission = permissionList.optString(i);
                                        // Each name is mapped again so its Android permissions can
                                        // be found in the helper's result arrays; the names were
                                        // already validated before the request.
                                        String[] pers = getPermission(permission);
                                        // Score per name: a granted permission adds 0, a denial
                                        // where a rationale may be shown adds -1, and a denial
                                        // without a rationale adds -1000. Only the first match in
                                        // the result arrays counts (break), and a permission
                                        // missing from them adds nothing.
                                        int result = 0; // permission 对应权限code的求和结果
                                        try {
                                            if (pers == null) {
                                                mPluginCallback.sendFailInfoJavascript(null,
                                                        "10002",
                                                        "[" + permission + "]不支持的参数");
                                                return;
                                            }

                                            if (pers.length == 0) {
                                                resultJson.put(permission, PERMISSION_GRANTED);
                                                continue;
                                            }

                                            String perTemp = "";
                                            for (String per : pers) {
                                                perTemp = per;
                                                for (int j = 0; j < permissions.length; j++) {
                                                    String templ = permissions[j];
                                                    if (perTemp.equals(templ)) {
                                                        if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                                                            // 0 对应已授权
                                                            result = result + 0;
                                                        } else {
                                                            if (ActivityCompat.shouldShowRequestPermissionRationale(HybridCore.getInstance().getCurrentActivity(), perTemp)) {
                                                                // 可以再次请求权限，计-1
                                                                result = result - 1;
                                                            } else {
                                                                // 当“权限不再请求”选定后，当前的权限点返回-1000
                                                                result = result - 1000;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }

                                            // Turns the score into a state: 0 is granted, -1 to
                                            // -999 is denied, and -1000 or less is rejected
                                            // always. For example, for location, fine denied with
                                            // rationale (-1) and coarse denied without it (-1000)
                                            // give -1001, which is reported as -1. Two denials
                                            // with rationale give -2, which is reported as 0.
                                            if (result == 0) {
                                                resultJson.put(permission, PERMISSION_GRANTED);
                                            } else if (result < 0 && result > -1000) {
                                                resultJson.put(permission, PERMISSION_DENIED);
                                            } else {
                                                resultJson.put(permission, PERMISSION_REJECT_ALWAYS);
                                            }

                                        } catch (JSONException ejson) {
                                            ejson.printStackTrace();
                                        }
                                    }

                                    mPluginCallback.sendSuccessInfoJavascript(resultJson);
                                }
                            }

                            @Override
                            public void onFailed(Bundle data) {
                                // Any failure from the helper becomes the generic 10004 error.
                                mPluginCallback.sendFailInfoJavascript(null,
                                        "10004",
                                        "API内部错误:");
                            }

                        }, false, true);
            }
        } catch (JSONException e) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API内部错误:");
        }
    }

    /**
     * Must be called before the API methods, because they report through this callback.
     */
    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    public void push(JSONObject params) {
        if (params == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10002",
                        "参数格式不正确:入参为空!");
            }
            return;
        }
        if (!params.has("container")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10001",
                        "缺少必要的参数:[container]");
            }
            return;
        }
        Object object = params.opt("container");
        if (!(object instanceof String)) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10002",
                        "参数格式不正确:[container]");
            }
            return;
        }
        String container = (String) object;
        // inputParams is optional; without it startPage stays empty and is still passed on as null
        // inputParams.
        JSONObject inputParams = params.optJSONObject("inputParams");
        String startPage = "";
        if (inputParams != null) {
            startPage = inputParams.optString("startPage");
        }
        Bundle bundle = new Bundle();
        int ret;
        if ("lightweb".equals(container)) {
            String configStartPage = "";
            String page = "";
            if (!TextUtils.isEmpty(startPage)) {
                // The page is the part after '#' up to any '?'. For "index.html#/detail?id=3" it
                // is "/detail". A start page with no '#' leaves page empty, which forces the plain
                // gmu route below.
                int fragmentIndex = startPage.indexOf("#");
                if (fragmentIndex != -1) {
                    page = startPage.substring(fragmentIndex + 1);
                    int queryIndex = page.indexOf("?");
                    if (queryIndex != -1) {
                        page = page.substring(0, queryIndex);
                    }
                }
            }
            // Looks up the config for this container and page so its own startPage can be compared
            // with the requested one.
            GmuConfig gmuConfig = GmuManager.getInstance().parseGmuConfig(container, page, null);
            if (gmuConfig != null && gmuConfig.getInputParams() != null) {
                configStartPage = gmuConfig.getInputParams().optString("startPage");
                if (!TextUtils.isEmpty(startPage)) {
                    // Slashes are removed from both start pages so the contains check below
                    // ignores path separators.
                    startPage = startPage.replaceAll("/", "");
                }
                if (!TextUtils.isEmpty(configStartPage)) {
                    // The marker ".vhost.light.com" is 16 characters, so index + 17 keeps one
                    // character past it. For example, a marker starting at 8 ends the cut at 25.
                    // Math.min keeps the cut inside the string when the marker ends the URL.
                    int index = configStartPage.indexOf(".vhost.light.com");
                    if (index != -1) {
                        // 截取到域名后一个字符
                        index = Math.min(index + 17, configStartPage.length());
                        String domain = configStartPage.substring(0, index);
                        List<Object> urlInfos = H5OfflinePackManager.getInstance().getMatchedUrlFromLocalFiles(domain);
                        // When the offline-pack lookup says "useLocal", its second element
                        // replaces the configured start page before comparing.
                        if (urlInfos != null && "useLocal".equalsIgnoreCase((String) urlInfos.get(0))) {
                            configStartPage = (String) urlInfos.get(1);
                        }
                    }
                    configStartPage = configStartPage.replaceAll("/", "");
                }
            }
            // If configStartPage is empty, contains("") is true, so any start page with a '#' page
            // takes the page-specific route.
            if (startPage.contains(configStartPage) && !TextUtils.isEmpty(page)) {
                ret = GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(),
                        container, page, inputParams, bundle);
            } else {
                // 该container为配置文件container
                ret = GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(),
                        "gmu://" + container, inputParams, bundle);
            }
        } else {
            // 该container为配置文件container
            ret = GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(),
                    "gmu://" + container, inputParams, bundle);
        }

        // openGmu returns 0 on success; any other value is reported as a failed jump with 10004.
        if (ret == 0) {
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            }
        } else {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10004",
                        "API内部错误:跳转失败");
            }
        }
    }

    /**
     * 轻应用预览
     */
    public void appPreview(JSONObject params) {
        try {
            Class<?> appPreviewMangerClass = Class.forName("com.wellebex.lightview.apppreview.AppPreviewManager");
            Method method = appPreviewMangerClass.getMethod("startAppPreview", JSONObject.class, IPluginCallback.class);

            method.invoke(null, params, mPluginCallback);
        } catch (ClassNotFoundException e) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10004",
                        "API内部错误:请加载LightIn组件才能进行appPreview");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10004",
                        "API内部错误:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Accepts only "resize", "pan" or "nothing", mapped to the matching adjust flag on the current
     * window. setSoftInputMode replaces the window's whole soft input value, so state bits set
     * earlier are cleared. A missing mode gives 10001, while an empty or unknown mode gives 10002.
     */
    public void setSoftInputMode(JSONObject params) {
        try {
            if (!params.has("mode")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10001",
                            "缺少必要的参数:[mode]");
                }
                return;
            }
            String mode = params.getString("mode");
            if (TextUtils.isEmpty(mode)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "参数格式不正确:[mode]不能为空");
                }
                return;
            }

            Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
            if (activity == null) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10004",
                            "API内部错误:当前Activity已销毁");
                }
                return;
            }

            if (mode.equals("resize")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else if (mode.equals("pan")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else if (mode.equals("nothing")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "参数格式不正确:[mode]参数解析失败，不支持配置项" + mode);
                }
                return;
            }

            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);

        } catch (Exception ejson) {
            ejson.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API内部错误:" + ejson.getMessage());
        }
    }

    /**
     * Sends a VIEW intent for the given URL and leaves the choice of target app to the system. If
     * no app can handle it, startActivity throws and the catch reports 10004 with the exception
     * message.
     */
    public void openURL(JSONObject params) {
        try {
            if (!params.has("url")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10001",
                            "缺少必要的参数:[url]");
                }
                return;
            }
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "参数格式不正确:[url]不能为空");
                }
                return;
            }

            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The Activity is checked here, after the URL has been validated, so a missing page
            // reports 10004 instead of throwing.
            Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
            if (activity != null) {
                activity.startActivity(mIntent);
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            } else {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10004",
                        "API内部错误:当前Activity已销毁");
            }

        } catch (Exception e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API内部错误:" + e.getMessage());
        }
    }

    // 增加scheme监听
    public void addSchemeListener(JSONObject params) {
        if (mSchemeCallBack == null) {
            mSchemeCallBack = new ISchemeCallBack() {
                @Override
                public void onResult(String url, JSONObject extras) {
                    // The event object has "url" and "extras" keys, and each is left out when it
                    // is empty or null.
                    JSONObject mJSONObject = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(url)) {
                            mJSONObject.put("url", url);
                        }
                        if (extras != null) {
                            mJSONObject.put("extras", extras);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IHybridPage currentPage = (IHybridPage) HybridCore.getInstance().getPageManager().getCurrentPage();
                    IPluginCallback jsCallback;
                    // Pages whose class is CommonJsNativeFragment keep their callbacks in
                    // LightJSCallbackManager, which is reached by reflection. Any reflection
                    // failure leaves jsCallback null and the event is dropped.
                    if (currentPage.getClass().getSimpleName().equals("CommonJsNativeFragment")) {
                        try {
                            Class<?> ljsCallbackManagerClass = Class.forName("com.wellebex.jsnative.extend.module.LightJSCallbackManager");
                            Method getJSCallbackIns = ljsCallbackManagerClass.getMethod("getInstance");
                            Object ljsCallbackMangerIns = getJSCallbackIns.invoke(null);
                            Method getJSCallback = ljsCallbackManagerClass.getMethod("getJSCallback", String.class, String.class);
                            jsCallback = (IPluginCallback) getJSCallback.invoke(ljsCallbackMangerIns, currentPage.getPageId(), "addSchemeListener");
                        } catch (Exception e) {
                            jsCallback = null;
                        }
                    } else {
                        // Other pages look up their callback through HSJSCallbackManager using the
                        // same page id and name.
                        jsCallback = HSJSCallbackManager.getInstance().getJSCallback(currentPage.getPageId(), "addSchemeListener");
                    }
                    if (jsCallback != null) {
                        // 一直回调使用
                        jsCallback.sendSuccessInfoJavascript(mJSONObject, true);
                    }
                }
            };
        }
        // The same static object is passed on every call; whether repeated registration adds it
        // again depends on SchemeUtils.
        SchemeUtils.getInstance().addCallBack(mSchemeCallBack);
        if (mPluginCallback != null) {
            // 一直回调使用
            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null, true);
        }

    }
}
