/*
 * Shows H5 content in a transparent, full-screen panel window laid over the current page's
 * activity, and reports the outcome through an IPluginCallback. show checks the JSON params and
 * stores the data, its type, the callback type and the page id in fields. It then posts to the
 * main thread, finds that page's activity, tears down any earlier overlay and calls initWebView.
 * initWebView sets up the WebView, adds load-error handlers and the JavaScript interfaces,
 * attaches it to the window manager and loads either a resolved URL or inline HTML. The page's
 * value comes back through sendResult, which calls the success callback and dismisses; load
 * failures send code 10004 and dismiss. setPluginCallback must be called before show, or no result
 * or failure reaches the caller.
 */
package com.wellebex.JSAPI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.UAManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在当前页面上以浮层窗口显示H5内容的js api
 */
public class OverlayJSAPI {

    /**
     * Value that sendResult treats as "no answer": it returns without a callback and without
     * dismissing, so the overlay stays open.
     */
    private static final String JS_CALL_ERROR = "undefined";

    /**
     * Receives every success and failure report. When it is null, failures are dropped and
     * sendResult returns at once.
     */
    private IPluginCallback mPluginCallback = null;

    /**
     * The one live overlay view. initWebView creates it, show replaces it and dismiss destroys it
     * and sets it to null on the main thread.
     */
    private WebView mWebView = null;

    /**
     * After show it is either "text" or "json". It decides whether sendResult passes the page
     * value as a string or parses it into a JSONObject.
     */
    private String mCallbackDataType;
    /**
     * Raw "data" parameter: inline HTML when mDataType is "strh5", or a URL or path to resolve
     * when it is "url".
     */
    private String mData;
    private String mDataType;
    /**
     * Page that hosts the overlay. It is also set as the WebView tag, so the error handlers can
     * check that a failure belongs to the current request.
     */
    private String mPageId;

    /**
     * Turns a possibly relative address into a loadable URL. Empty input gives "". Input that
     * already has a scheme (http, https, file, local:, javascript:, in any case) and existing file
     * paths come back unchanged. Other input is resolved against the calling page's bundle URL,
     * and failing that against the local data folders.
     */
    private String getUrl(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return "";
        }
        // Scheme-qualified input skips all resolution and reaches the final return unchanged.
        if (strUrl.toLowerCase().startsWith("https://") || strUrl.toLowerCase().startsWith("http://")
                || strUrl.toLowerCase().startsWith("file://") || strUrl.toLowerCase().startsWith("local:") || strUrl.toLowerCase().startsWith("javascript:")) {

        } else {
            //支持绝对路径
            if (new File(strUrl).exists()) {
                return strUrl;
            }
            String strPageUrl = "";
            if (mPluginCallback != null) {
                strPageUrl = mPluginCallback.getBundleUrl();
            }
            if (strPageUrl != null && strPageUrl.length() > 0) {
                // The page counts as offline when its bundle URL contains the local stream path
                // with that path's first character dropped.
                boolean isOfflinePage = strPageUrl.contains(AppConfig.QII_LOCAL_STREAM_PATH.substring(1));
                boolean isOnlinePage = strPageUrl.startsWith("http") || strPageUrl.startsWith("https");
                if (isOfflinePage) {
                    Uri uri = Uri.parse(strPageUrl);
                    String strPagePath = uri.getPath();
                    if (strPagePath != null && strPagePath.length() > 0) {
                        String strTmpUrl = uri.getPath().substring(0, uri.getPath().lastIndexOf("/"));
                        if (strTmpUrl.startsWith("/")) {
                            strTmpUrl = strTmpUrl.substring(1);
                        }
                        if (strTmpUrl.contains("#")) {
                            strTmpUrl = strTmpUrl.substring(0, strTmpUrl.lastIndexOf("#"));
                        }
                        if (strUrl.startsWith("/")) {
                            strUrl = "file:///" + strTmpUrl + strUrl;
                        } else {
                            strUrl = "file:///" + strTmpUrl + File.separator + strUrl;
                        }
                        return strUrl;
                    }
                } else if (isOnlinePage) {
                    Uri uri = Uri.parse(strPageUrl);
                    String strHost = uri.getAuthority();
                    String strPagePath = uri.getPath();
                    if (strPagePath != null && strPagePath.length() > 0) {
                        String strTmpUrl = "";
                        if (strPagePath.lastIndexOf("/") > 0) {
                            strTmpUrl = uri.getPath().substring(0, uri.getPath().lastIndexOf("/"));
                        }
                        if (strUrl.startsWith("/")) {
                            strUrl = uri.getScheme() + "://" + strHost + strTmpUrl + strUrl;
                        } else {
                            strUrl = uri.getScheme() + "://" + strHost + strTmpUrl + "/" + strUrl;
                        }
                        return strUrl;
                    }
                }
            }
            // Fallback used when there is no bundle URL, when it is neither offline nor http, or
            // when its path is empty.
            String rootPath = GmuManager.getInstance().getGmuFilePath();
            if (strUrl.startsWith("file://") || TextUtils.isEmpty(rootPath)) {
                strUrl = "file://" + GmuUtils.getSandBoxPathNoSlash() + "/data/" + strUrl;
            } else {
                boolean isPreviewStatus = GmuManager.getInstance().getPreviewStatus();
                String offlineFolderPath = "data/";
                // In preview mode, content is read from the root's www/ folder instead of data/.
                if (isPreviewStatus) {
                    offlineFolderPath = "www/";
                }
                // If that folder is missing under the GMU root, the URL points into the packaged
                // assets, under the folder name built by constructAssetName("www").
                if (!GmuUtils.fileIsExists(rootPath + offlineFolderPath)) {
                    strUrl = "file:///android_asset/" + GmuUtils.constructAssetName("www") + "/" + strUrl;
                } else {
                    strUrl = "file://" + rootPath + offlineFolderPath + strUrl;
                }
            }
        }
        return strUrl;
    }

    /**
     * Can be called from any thread, including the JavaScript bridge thread, because the teardown
     * is posted to the main looper. mWebView is checked again inside the runnable, since an
     * earlier post or show may already have destroyed it.
     */
    public void dismiss() {
        if (mWebView == null) {
            return;
        }

        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // Only an Activity context has a window manager to remove from; initWebView
                    // always builds the view with the activity.
                    if (mWebView.getContext() != null && mWebView.getContext() instanceof Activity) {
                        ((Activity) mWebView.getContext()).getWindowManager().removeViewImmediate(mWebView);
                    }
                    mWebView.clearHistory();
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });

    }

    /**
     * Exposed to page script as hsbridge.exec. It does nothing and returns null, so scripts in the
     * overlay that call it get no effect.
     */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String paramStr) {
        return null;
    }

    /**
     * Must run on the main thread, and show posts it there. Any exception, including an
     * unsupported encoding in loadData, sends 10004 with the exception message and dismisses,
     * which also removes a partly built view.
     */
    private void initWebView(final Activity activity, String data, String dataType) {
        try {
            mWebView = new WebView(activity);
            WebSettings webSettings = mWebView.getSettings();
            //让WebView能够执行javascript
            webSettings.setJavaScriptEnabled(true);
            //设置普通布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            //设置允许JS弹窗
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            //加载进来后，webview自动适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            //设置可以访问文件
            webSettings.setAllowFileAccess(true);
            // 支持viewport
            webSettings.setUseWideViewPort(true);

            // 设置默认字体大小
            webSettings.setTextZoom(100);

            // 设置支持缩放
            webSettings.setSupportZoom(true);
            //设置内置的缩放控件
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays active, but the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            //设置密码不保存
            webSettings.setSavePassword(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 关闭file协议跨源请求
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }

            // 设置WebView中可以访问数据（适用于file://文件协议的领域）
            webSettings.setAllowContentAccess(true);

            // 开启H5的数据库
            webSettings.setDatabaseEnabled(true);
            // The H5 database and the app cache share the sandbox "webcache" directory.
            String dbPath = GmuUtils.getSandBoxPathNoSlash() + "/webcache";
            webSettings.setDatabasePath(dbPath);
            webSettings.setAppCachePath(dbPath);
            // 开启应用程序缓存
            webSettings.setAppCacheEnabled(true);
            // 设置H5网页内容的默认缺省编码，以防一些网页加载下来之后，其内容没有指定编码格式，以免显示乱码
            webSettings.setDefaultTextEncodingName("UTF-8");
            // The default user agent is passed through UAManager.getLightUA so the overlay reports
            // the same UA the framework builds.
            webSettings.setUserAgentString(UAManager.getLightUA(webSettings.getUserAgentString(), ""));

            //增加地理位置部分的支持
            webSettings.setGeolocationDatabasePath(activity.getDir("database", Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationEnabled(true);

            // 4.2.0以下版本，屏蔽部分系统消息
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
                mWebView.removeJavascriptInterface("accessibility");
            }
            // 4.4以上版本，打开远程调试开关，当前webview可被Chrome Dev Tools调试，亦可禁用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging is turned on only when the application is built with the
                // debuggable flag.
                mWebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            //针对5.0以上系统兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed http/https content is always allowed, and this view accepts third-party
                // cookies.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }

            //设置webview背景为为透明
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            // Makes the background drawable fully transparent as well, so the page below shows
            // through.
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }

            LinearLayout.LayoutParams linlayvouParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(linlayvouParam);
            // The page-id tag is read back in the error callbacks and compared with mPageId before
            // a failure is reported.
            mWebView.setTag(mPageId);
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A finished load with an empty URL or about:blank counts as failure;
                    // onReceivedTitle loads about:blank for error pages on old systems. dismiss
                    // only posts its teardown, so mWebView is still usable for the injection
                    // below.
                    if (TextUtils.isEmpty(url) || url.equals("about:blank")) {//如果出错了，那么就不给弹了
                        dismiss();
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:[load html failed]");
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // If window.LightJSBridge is missing, defines no-op LightJSBridge.call and
                        // hsbridge.exec stubs, then dispatches a "deviceready" event so page code
                        // that waits for it can start. Before KitKat the same script runs through
                        // a javascript: URL.
                        mWebView.evaluateJavascript("(function(){if(window.LightJSBridge){return;}window.LightJSBridge={};window.LightJSBridge.call=function(){};window.hsbridge=function(){};window.hsbridge.exec=function(){};function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();", null);
                    } else {
                        mWebView.loadUrl("javascript:"
                                + "(function(){if(window.LightJSBridge){return;}window.LightJSBridge={};window.LightJSBridge.call=function(){};window.hsbridge=function(){};window.hsbridge.exec=function(){};function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();"
                        );
                    }
                }


                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures close the overlay; failed sub-resources are
                    // ignored. The failure is reported only when the view's tag matches mPageId,
                    // but the overlay is dismissed either way.
                    if (request.isForMainFrame()) {
                        String pageId = (String) view.getTag();
                        if (mPageId.equals(pageId)) {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:[load html failed]");
                            }
                        }
                        dismiss();
                    }
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // HTTP error statuses for the main frame are handled like network errors.
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (request.isForMainFrame()) {
                        String pageId = (String) view.getTag();
                        if (mPageId.equals(pageId)) {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:[load html failed]");
                            }
                        }
                        dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//6.0以下系统的加载错误回调
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils.d("dfy", "onReceivedError failingUrl= " + failingUrl);
                    // The SDK check leaves M and later to the request-based overload above, so an
                    // error is not reported twice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        String pageId = (String) view.getTag();
                        if (mPageId.equals(pageId)) {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:[load html failed]");
                            }
                        }
                        dismiss();
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Before M, error pages are recognized by a title that contains "404", "500"
                    // or "Error". The view is blanked, dismissed and reported.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                        //加载空白页
                        view.loadUrl("about:blank");
                        dismiss();
                        String pageId = (String) view.getTag();
                        if (mPageId.equals(pageId)) {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:[load html failed]");
                            }
                        }
                    }
                }
            });

            // 浮层页面调用的js入口
            mWebView.addJavascriptInterface(new OverlayViewJSBridge(this), "gmuOverlay");
            // 以hsbridge名称注入，exec为空实现
            mWebView.addJavascriptInterface(this, "hsbridge");

            // A panel window on the activity's window manager, laid out over the whole screen with
            // a transparent pixel format, so it sits above the page without changing the page's
            // layout.
            final WindowManager wm = activity.getWindowManager();
            // 面板类型窗口，布局铺满屏幕，透明像素格式
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, the overlay also reaches into short-edge display cutouts.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            wm.addView(mWebView, params);
            // The "url" path resolves mData through getUrl. Otherwise the HTML is UTF-8 encoded as
            // unwrapped base64 and loaded as text/html, so characters such as '#' or '%' in the
            // raw markup are not taken as URL syntax.
            if (dataType != null && dataType.equals("url")) {
                String strUrl = getUrl(mData);
                mWebView.loadUrl(strUrl);
            } else {
                mWebView.loadData(Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            dismiss();
        }
    }

    /**
     * Delivers a value from the overlay page and then closes the overlay. In "json" mode the
     * string is parsed: "{\"a\":1}" sends {"data":{"a":1}}, and null sends {"data":{}}. In "text"
     * mode, "abc" sends {"data":"abc"}, and null sends {"data":""}.
     */
    public void sendResult(final String data) {

        if (mPluginCallback == null) {
            return;
        }

        //页面返回undefined时不回调
        if (JS_CALL_ERROR.equals(data)) {
            return;
        }

        JSONObject returnJson = new JSONObject();
        try {
            if (!(TextUtils.isEmpty(mCallbackDataType)) && (mCallbackDataType.equals("json"))) {
                if (data != null) {
                    returnJson.put("data", new JSONObject(data));
                } else {
                    returnJson.put("data", new JSONObject());
                }
            } else {
                if (data != null) {
                    returnJson.put("data", data);
                } else {
                    returnJson.put("data", "");
                }
            }
            mPluginCallback.sendSuccessInfoJavascript(returnJson);
        } catch (Exception e) {
            returnJson = new JSONObject();
            try {
                if (!(TextUtils.isEmpty(mCallbackDataType)) && (mCallbackDataType.equals("json"))) {
                    returnJson.put("data", new JSONObject());
                } else {
                    returnJson.put("data", "");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mPluginCallback.sendSuccessInfoJavascript(returnJson);
            if (e.getMessage() != null) {
                LogUtils.e(OverlayJSAPI.this.getClass().getSimpleName(), e.getMessage());
            }
        }
        // Reached after either callback path, so each delivered result also closes the overlay.
        dismiss();
    }

    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    /**
     * Invalid input returns early with a failure code: 10002 for missing params, 10001 for missing
     * data, and 10002 for non-string or blank data. Valid input is stored in the fields, and the
     * WebView work is posted to the main thread.
     */
    public void show(final JSONObject jsonParams) {
        if (jsonParams == null || TextUtils.isEmpty(jsonParams.toString())) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:Params are empty!");
            }
            return;
        }
        // A "data" key that is missing or explicitly null is reported as a missing parameter
        // (10001).
        if (!jsonParams.has("data") || jsonParams.isNull("data")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[data]");
            }
            return;
        }
        //校验json参数类型
        Object dataValue = jsonParams.opt("data");
        // Only string data is accepted. Numbers, objects or arrays end in the 10002 failure at the
        // bottom.
        if (dataValue instanceof String) {
            mData = String.valueOf(dataValue);
            mDataType = jsonParams.optString("dataType", "strh5");
            mCallbackDataType = jsonParams.optString("callbackDataType", "text");
            if (TextUtils.isEmpty(mData.trim())) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[data]");
                }
                return;
            }

            // Unknown data types fall back to "strh5", so a value such as "html" loads the data as
            // inline HTML.
            if (TextUtils.isEmpty(mDataType) || (!mDataType.equals("strh5") && !mDataType.equals("url"))) {
                mDataType = "strh5";
            }

            // Unknown callback types fall back to "text".
            if (TextUtils.isEmpty(mCallbackDataType) || (!mCallbackDataType.equals("text") && !mCallbackDataType.equals("json"))) {
                mCallbackDataType = "text";
            }
            mPageId = jsonParams.optString("pageid");
            // Without a "pageid" parameter, the id of the current activity is used, but only when
            // it is a PageBaseActivity; otherwise the id stays empty and the lookup below finds no
            // page.
            if (TextUtils.isEmpty(mPageId)) {
                if (HybridCore.getInstance().getPageManager().getCurrentActivity() instanceof PageBaseActivity) {
                    mPageId = ((PageBaseActivity) HybridCore.getInstance().getPageManager().getCurrentActivity()).getPageId();
                }
            }
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    // The page may be an activity or a fragment; a fragment's host activity
                    // carries the overlay. Any other page type gets failure 10004.
                    Object object = HybridCore.getInstance().getPageManager().getPage(mPageId);
                    FragmentActivity activity = null;
                    if (object instanceof PageBaseActivity) {
                        activity = (PageBaseActivity) object;
                    } else if (object instanceof PageBaseFragment) {
                        activity = ((PageBaseFragment) object).getActivity();
                    }
                    if (activity != null) {
                        // An existing overlay is removed and destroyed right here, not through the
                        // posted dismiss, so the new overlay never sits on top of the old one.
                        if (mWebView != null) {
                            if (mWebView.getContext() instanceof Activity) {
                                ((Activity) mWebView.getContext()).getWindowManager().removeViewImmediate(mWebView);
                            }
                            mWebView.clearHistory();
                            mWebView.destroy();
                            mWebView = null;
                        }
                        initWebView(activity, mData, mDataType);
                    } else {
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:需要继承于Light基类");
                        }
                    }
                }
            });
        } else {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[data]");
            }
        }

    }


}
