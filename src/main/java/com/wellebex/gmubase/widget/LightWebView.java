package com.wellebex.gmubase.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UAManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.plugin.WellebexJSBridge;
import com.wellebex.update.H5OfflinePackManager;

import java.util.List;

import org.json.JSONObject;

public class LightWebView extends WebView {
    /**
     * Raw "web" GMU config read once in the constructor; composeUrl reads its
     * "config.asyncLoadEnabled" only when the caller passes no usable GmuConfig.
     */
    public JSONObject mGmuConfig = null;

    public LightWebView(Context context) {
        // Passes null attributes so views made in code get the same settings as views inflated
        // from XML.
        this(context, null);
    }

    public LightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Text zoom is pinned at 100 percent, so the system font-size setting does not rescale
        // page text.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls, but the on-screen zoom buttons are not
        // drawn.
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);

        //设置WebKit缓存路径
        String dataBasePath = GmuUtils.getSandBoxPathNoSlash() + "/webcache";
        // The database and the app cache share one folder; the sandbox path has no trailing slash,
        // which is why "/webcache" starts with a slash.
        webSettings.setDatabasePath(dataBasePath);
        webSettings.setAppCachePath(dataBasePath);
        webSettings.setAppCacheEnabled(true);

        // 设置UA
        webSettings.setUserAgentString(UAManager.getLightUA(webSettings.getUserAgentString(), ""));
        // Geolocation permission data is kept in the app's private "database" directory, which
        // getDir creates with mode 0 (private).
        webSettings.setGeolocationDatabasePath(context.getDir("database", 0).getPath());
        webSettings.setGeolocationEnabled(true);

        // 低于API 17的，消除WebView的漏洞
        if (Build.VERSION.SDK_INT < 17) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibilityTraversal");
            this.removeJavascriptInterface("accessibility");
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote inspection of page content follows the app's debuggable flag, so only
            // debuggable builds can be inspected.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page may load some plain http subresources, and third-party
            // cookies are accepted for this view.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        WellebexJSBridge mWellebexJSBridge = new WellebexJSBridge(context, this);
        // Page scripts reach native code through window.hsbridge; the shim that LightWebViewClient
        // injects calls hsbridge.exec and hsbridge.execSync on this object.
        addJavascriptInterface(mWellebexJSBridge, "hsbridge");
        mGmuConfig = GmuManager.getInstance().loadGmuConfig("web");
    }

    private String getLocalUrl(String url) {
        // Returns a local file path or null. A URL that matches a widget ID starts that widget's
        // update task whether or not a local copy exists yet; a URL that matches no widget returns
        // null and starts nothing.
        String appID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(url);
        if (!TextUtils.isEmpty(appID)) {
            String localURL = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(appID, url);
            if (!TextUtils.isEmpty(localURL)) {
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(appID);
                return localURL;
            } else {
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(appID);
            }
        }
        return null;
    }

    /**
     * 获取内部完整路径
     *
     * @param url
     * @param gmuConfig
     * @return
     */
    public String composeUrl(String url, GmuConfig gmuConfig) {
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // 如果url是一个gmu://协议，解析之
        //   gmu://com.wellebex.stock/main.html
        //   gmu://{"template":"native_auto_hlgb2", "pageid":"index", "args":{"startPage":"file:///data/start2.html"}}
        if (url.startsWith("gmu://")) {
            JSONObject jsonObject = GmuManager.getInstance().parseGmuUrl(url);
            if (jsonObject != null) {
                if (jsonObject.has("args")) {
                    JSONObject args = jsonObject.optJSONObject("args");
                    if (args.has("startPage")) {
                        String startPage = args.optString("startPage");
                        if (!TextUtils.isEmpty(startPage)) {
                            url = startPage;
                        }
                    }
                } else if (jsonObject.has("template") && jsonObject.has("pageid")) {
                    GmuConfig _gmuConfig = GmuManager.getInstance().parseGmuConfig(jsonObject.optString("template"), jsonObject.optString("pageid"), null);
                    if (_gmuConfig != null && _gmuConfig.getInputParams() != null) {
                        if (_gmuConfig.getInputParams().has("startPage")) {
                            url = _gmuConfig.getInputParams().optString("startPage");
                        }
                    }
                }
            }
        }

        // 处理需要完整路径url
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") || url.startsWith("sftp://") || url.startsWith("file://") || url.startsWith("local:")) {
            // The async-load switch comes from the passed config's "asyncLoadEnabled" first, then
            // from mGmuConfig's "config" object, and defaults to true.
            boolean enableAsyncLoad = true;
            if (gmuConfig != null && gmuConfig.getConfig() != null) {
                enableAsyncLoad = gmuConfig.getConfig().optBoolean("asyncLoadEnabled", true);
            } else if (mGmuConfig != null) {
                JSONObject config = mGmuConfig.optJSONObject("config");
                if (config != null) {
                    enableAsyncLoad = config.optBoolean("asyncLoadEnabled", true);
                }
            }
            if (enableAsyncLoad) {
                String localPath = getLocalUrl(url);
                if (!TextUtils.isEmpty(localPath)) {
                    url = "file://" + localPath;
                }
            }
            return url;
        }

        // 处理离线包虚拟主机url
        if (url.contains("vhost.light.com")) {
            try {
                // The list holds an action at index 0 and a URL at index 1. "useLocal" and
                // "download" both return that URL. Any other action, a null list, or any exception
                // (a bad cast or a short list) returns null.
                List<Object> localUrlObjs = H5OfflinePackManager.getInstance().getMatchedUrlFromLocalFiles(url);
                if (localUrlObjs == null) {
                    return null;
                }
                if ("useLocal".equalsIgnoreCase((String) localUrlObjs.get(0))) {
                    url = (String) localUrlObjs.get(1);
                } else if ("download".equalsIgnoreCase((String) localUrlObjs.get(0))) {
                    url = (String) localUrlObjs.get(1);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return url;
        }

        // 处理相对路径
        String gmuFilePath = GmuManager.getInstance().getGmuFilePath();
        if (!TextUtils.isEmpty(gmuFilePath)) {
            String urlPrefix = GmuManager.getInstance().getPreviewStatus() ? "www/" : "data/";
            if (GmuUtils.fileIsExists(gmuFilePath + urlPrefix)) {// 外部文件
                url = "file://" + gmuFilePath + urlPrefix + url;
            } else { // 内置文件
                url = "file:///android_asset/" + GmuUtils.constructAssetName("www") + "/" + url;
            }
        } else {
            url = "file://" + GmuUtils.getSandBoxPathNoSlash() + "/data/" + url;
        }

        return url;
    }

}
