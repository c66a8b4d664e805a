/*
 * Extends the Android WebView to host H5 pages that exchange calls with native code. The
 * constructors configure the settings and install the inner chrome client and view client.
 * addJsBridge attaches a PbEngine that injects the JS interface, and native code pushes data back
 * by loading javascript: URLs. The inner view client routes each navigation: app schemes open
 * other activities, pobo URLs and goBack/close endings become native actions, and only http or
 * html URLs load in the view. The host must call onPageShow and onPageHide to toggle the engine's
 * visibility and register or remove the quote listener.
 */
package com.galrero.h5browser.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbSaveImageUtils;
import com.galrero.pbmobile.utils.PbSensorDataMonitor;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;

@SuppressWarnings("deprecation")
public class PbWebView extends WebView {
    /* 用于告之单击某一按钮关闭当前页 */
    public static boolean mShouldFinish = false;

    /**
     * Setting this does not register it: onPageShow adds it to PbHQController and onPageHide
     * removes it, so it only receives data while the page is shown.
     */
    private PbHQListener hqListener = null;

    public PbWebViewClient pbWebViewClient;
    /**
     * Set to true in onPageFinished; this class never sets it back to false, so it stays true
     * across later loads.
     */
    public boolean isInitialed;
    private Activity activity; // 上下文
    private PbWebViewTool webViewTool;
    private PbEngine engine;
    private PbOnPageStarted pageStartListener;
    private PbOnPageFinished pageFinishListener;
    /**
     * When false, shouldOverrideUrlLoading swallows every navigation that gets past the scheme and
     * auth-login checks, so no http page loads.
     */
    public boolean isEnable = true; //当前是否可用

    /**
     * Every constructor runs initWebView, so the context passed in must be an Activity.
     */
    public PbWebView(Context context) {
        super(context);
        initWebView(context);

    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);

    }

    public PbWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    /**
     * 初始化WEBVIEW
     */
    @SuppressWarnings("deprecation")
    private void initWebView(final Context context) {
        // The cast throws ClassCastException for a non-Activity context such as the application
        // context; later code uses this field to start activities and set window flags.
        this.activity = (Activity) context;
        // setWebContentsDebuggingEnabled is a static, process-wide switch, so the last view
        // created decides it for all WebViews.
        setDebuggingEnabled(PbCommonConfigJson.getInstance().getPoboWebviewDebugEnable());
        this.setWebChromeClient(new PbWebChromeClient());
        // The client is also kept in a field so getPbWebViewClient can return the same instance
        // the view uses.
        this.setWebViewClient(pbWebViewClient = new PbWebViewClient());
        this.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        this.setVerticalScrollBarEnabled(true); //垂直可以显示滚动条
        this.requestFocusFromTouch();
        WebSettings settings = this.getSettings();//支持Javascript
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);// 适配WEB页面手机屏幕尺寸
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        //支持自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        // Fixed at 100 so the system font size setting does not rescale page text.
        settings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https pages may not load http subresources on API 21 and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // file: URLs can be loaded, but the next two settings stop scripts on file pages from
        // reading other files or any other origin.
        settings.setAllowFileAccess(true); // 允许访问file
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        /**
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
         LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         */
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);   //开启数据库
        // The app-private "database" directory holds the geolocation permission database.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);//开启地理定位
        settings.setGeolocationDatabasePath(dir);
        // Returning true marks the long press as consumed, so nothing else handles it after the
        // image check.
        this.setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View v) {
                invokeLongClick(PbWebView.this, context);
                return true;
            }

        });

        PbSensorDataMonitor.showUpWebView(this, false, true);
    }


    /**
     * The image URL comes from the hit test's extra field, and saving runs on a new thread so the
     * save work stays off the UI thread.
     */
    private static void startSaveImageThread(WebView.HitTestResult result, final FragmentActivity activity, DialogInterface dialog, int which) {
        final String imgUrl = result.getExtra();
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImage(activity, imgUrl);
            }
        }).start();
    }

    /**
     * Shows a one-item list; tapping the item starts the save thread for the pressed image.
     */
    private static void showSaveImageDialog(final FragmentActivity activity, final WebView.HitTestResult result, Permission permission) throws Exception {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"保存图片到相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSaveImageThread(result, activity, dialog, which);
                    }
                })
                .show();
    }

    private static void saveImage(FragmentActivity activity, String imgUrl) {
        PbSaveImageUtils.saveImage(activity, imgUrl);
    }

    /**
     * The static accessors below let the inner clients and outside code reach the private state
     * through PbWebView.this.
     */
    public static void invokeLongClick(PbWebView webView,final Context context) {
        webView.handleLongClick(context);
    }

    /**
     * Returns the tool it just stored, so callers can use the result directly.
     */
    public static PbWebViewTool setWebViewTool(PbWebView webView, PbWebViewTool webViewTool) {
        webView.webViewTool = webViewTool;
        return webView.webViewTool;
    }

    public static Activity getActivity(PbWebView webView) {
        return webView.activity;
    }

    public static PbEngine getEngine(PbWebView webView) {
        return webView.engine;
    }

    public static PbWebViewTool getWebViewTool(PbWebView webView) {
        return webView.webViewTool;
    }

    public static PbOnPageStarted getPageStartListener(PbWebView webView) {
        return webView.pageStartListener;
    }

    public static PbOnPageFinished getPageFinishListener(PbWebView webView) {
        return webView.pageFinishListener;
    }

    /**
     * Only plain images and images inside links offer saving; the cast to FragmentActivity is
     * needed because RxPermissions is built from one.
     */
    private void handleLongClick(Context context) {
        if (!(context instanceof Activity)) return;
        final FragmentActivity activity = (FragmentActivity) context;
        final WebView.HitTestResult result = getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 弹出保存图片的对话框
            String permission[] = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // requestEachCombined emits one combined result for both storage permissions, and the
            // subscriber opens the save dialog with it.
            new RxPermissions(activity).requestEachCombined(permission)
                    .subscribe(permissionResult -> {
						showSaveImageDialog(activity, result, permissionResult);
                    });
        }
    }

    /**
     * 是否允许调试WebView, Android 4.4
     * WebView.setWebContentsDebuggingEnabled
     *
     * @param enabled enabled
     */
    private void setDebuggingEnabled(boolean enabled) {
        // The debugging switch only exists from API 19; on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * @description 添加JS交互内容
     */
    public void addJsBridge(PbEngine engine, String token) {
        // Both an engine and a non-empty token are required; otherwise nothing changes and any
        // earlier engine stays attached.
        if (engine == null || TextUtils.isEmpty(token)) {
            return;
        }
        this.engine = engine;
        // 注入JS
        this.engine.injectJsInterface(this);
        // The tool is created only once, so a later call with a different engine keeps the tool
        // built around the first one.
        if (webViewTool == null) {
            webViewTool = new PbWebViewTool(engine);
        }
    }

    /**
     * 返回事件的回调
     *
     * @param param callback(js)
     */
    public void backCallback(final String param) {
        // Runs the page's global backCallback. A null param gives null from escapeJsString, and
        // concatenation turns it into the text backCallback('null').
        loadUrl("javascript:backCallback('" + escapeJsString(param) + "')");
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
     * doubled. For example, a'b becomes a\'b. U+2028 and U+2029 are escaped because they can end a
     * JS string literal.
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * @description 调用Js的函数
     */
    public void dataReturn(final String data) {
        // Null or empty data is dropped. post moves the loadUrl onto the UI thread, so this method
        // can be called from any thread.
        if (null == data || data.isEmpty()) {
            return;
        }

        post(new Runnable() {

            @Override
            public void run() {
                loadUrl("javascript:callback('" + escapeJsString(data) + "')");
            }
        });
    }

    /**
     * @description 调用Js页面的下拉刷新功能
     */
    public void doRefresh() {
        // Unlike dataReturn this does not post, so it and doReload must be called on the UI
        // thread.
        loadUrl("javascript:refresh()");
    }

    /**
     * @description 调用Js页面的重新加载功能
     */
    public void doReload() {
        loadUrl("javascript:reload()");
    }

    public PbWebViewClient getPbWebViewClient() {
        return pbWebViewClient;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * @return 页面是否初始化完毕
     */
    public boolean isPageInitialed() {
        return isInitialed;
    }

    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * The back key is reported as unhandled, so the view does not act on it and the event goes on
     * to the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏界面（切换到后台）
     */
    public void onPageHide() {

        // Both the engine's field and its setter are updated to keep the two in step.
        if( null != this.engine ) {
            this.engine.mbPagerShow = false;
            this.engine.setPagerShow(false);
        }

        if (hqListener != null) {
            PbHQController.getInstance().removeHQListener_H5(hqListener);
        }

        // Tells the page it is hidden; onPageShow sends doShow(1) for the opposite case.
        loadUrl("javascript:doShow(0)");
    }

    /**
     * 显示界面（显示到前台）
     */
    public void onPageShow() {
        if( null != this.engine ) {
            this.engine.mbPagerShow = true;
            this.engine.setPagerShow(true);
        }
        if (hqListener != null) {
            PbHQController.getInstance().addHQListener_H5(hqListener);
        }

        loadUrl("javascript:doShow(1)");
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setHQListener(PbHQListener hqListener) {
        this.hqListener = hqListener;
    }

    public void setOnPageFinishListener(PbOnPageFinished pageFinishListener) {
        this.pageFinishListener = pageFinishListener;
    }

    public void setOnPageStartListener(PbOnPageStarted pageStartListener) {
        this.pageStartListener = pageStartListener;
    }

    /**
     * Receives the page title, not the URL.
     */
    public interface PbOnPageFinished {
        void onPageFinished(String title);
    }

    /**
     * Receives the URL that started loading.
     */
    public interface PbOnPageStarted {
        void onPageStarted(String url);
    }

    /*
     * 扩展PbWebChromeClient
     */

    public class PbWebChromeClient extends WebChromeClient {
        /**
         * The private constructor means only PbWebView creates this client.
         */
        private PbWebChromeClient() {
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every origin that asks; false for retain means the grant is
            // not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            // Every progress step is passed on together with the view.
            PbXingYeManager.getInstance().initJSMonitor(view, newProgress);
        }
    }

    /*
     * 扩展PbWebViewClient
     */

    public class PbWebViewClient extends WebViewClient {
        private PbWebViewClient() {
        }

        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        /**
         * Runs the finish listener with the title, then clears and requests focus so the view has
         * focus again after each load.
         */
        public void onPageFinished(WebView webView, String paramString) {
            super.onPageFinished(webView, paramString);
            if (null != webView) {
                if (null != pageFinishListener) {
                    pageFinishListener.onPageFinished(webView.getTitle());
                }
                webView.clearFocus();
                webView.requestFocus();
            }

            // Network images are blocked in onPageStarted and allowed again here, so text renders
            // before images load.
            getSettings().setBlockNetworkImage(false);
            isInitialed = true;
        }

        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            super.onPageStarted(paramWebView, paramString, paramBitmap);

            if (null != pageStartListener) {
                pageStartListener.onPageStarted(paramString);
            }


            getSettings().setBlockNetworkImage(true);
        }

        public void onReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(paramWebView, errorCode, description, failingUrl);
        }

        /**
         * Any certificate error cancels the load; no error is allowed through.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(final WebView paramWebView, String paramString) {
            // A null or empty URL is swallowed without loading.
            if (paramString == null || paramString.length() == 0) {
                return true;
            } else if (paramString.startsWith("alipays:") || paramString.startsWith("alipay")) {
                try {
                    Uri uri = Uri.parse(paramString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity(PbWebView.this).startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(getActivity(PbWebView.this))
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri
                                            .parse("https://d.alipay.com");
                                    getActivity(PbWebView.this).startActivity(
                                            new Intent(Intent.ACTION_VIEW,
                                                    alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (paramString.startsWith("weixin:")) {
                try {
                    Uri uri = Uri.parse(paramString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity(PbWebView.this).startActivity(intent);

                } catch (Exception e) {
                    new AlertDialog.Builder(getActivity(PbWebView.this))
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("确定", null).show();
                }
                return true;
            }

            // The flag is static and shared by all instances. Every navigation that reaches this
            // point sets or clears it, but scheme URLs and empty URLs return earlier and leave it
            // unchanged.
            if (paramString.contains("goback=0")) {
                mShouldFinish = true;
            } else {
                mShouldFinish = false;
            }

            // FLAG_SECURE stops screenshots while one of these pages is loading. Any other
            // navigation clears it, so the flag follows the latest URL checked here.
            if (paramString.contains("option-bk.html") || paramString.contains("future-bank-balance.html")
                    || paramString.contains("gold-bk.html") || paramString.contains("spot-bk.html")
                    || paramString.contains("reg-one.html") || paramString.contains("reg/index.html")
                    || paramString.contains("stock-bk.html")) {
                getActivity(PbWebView.this).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity(PbWebView.this).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
			// In auth-login mode, an appcallback URL sends the text after its first '?' to native
			// code. For example, x/appcallback?a=1&b=2 sends a=1&b=2. With no '?' the message is
			// empty, and with a second '?' only the part between the two is sent.
			if(PbXingYeManager.getInstance().useAuthorLogin()){
                PbLog.d("AuthorLogin", "pbwebview shouldOverrideUrlLoading: url="+paramString);
                if((paramString != null) && (paramString.contains("appcallback"))){
                    String resparam = "";
                    String[] urlSplit = paramString.split("\\?");
                    if ( urlSplit != null && urlSplit.length > 1) {
                        resparam = urlSplit[1];
                    }
                    PbLog.d("AuthorLogin", "pbwebview sendMessageToNative: params="+resparam);
                    if (PbWebView.getEngine(PbWebView.this) != null) {
                        PbWebView.getEngine(PbWebView.this).SYS().sendMessageToNative("Pbkey_H5_Xing_Ye_Auth_Login", resparam);
                    }
                    return true;
				}
			}
            // A disabled view creates a tool if one is missing, even with a null engine. URLs
            // containing the string form of 800001 go to jumpToAuthH5. Any other URL only triggers
            // the PbKey_Home_isVisitor message when an engine exists. Both paths return true.
            if (!PbWebView.this.isEnable) {
                if (null == getWebViewTool(PbWebView.this)) {
                    setWebViewTool(PbWebView.this, new PbWebViewTool(getEngine(PbWebView.this)));
                }

                if (paramString.contains(PbSTD.IntToString(800001))) {
                    PbGlobalData.getInstance().isKaihuJumpAuto = false;

                    getWebViewTool(PbWebView.this).jumpToAuthH5(getActivity(PbWebView.this), 800001, paramString);
                    return true;
                }
                if (PbWebView.this.engine != null) {
                    getWebViewTool(PbWebView.this).sendMessageToNative("PbKey_Home_isVisitor", "当前账号无此权限");
                }
                return true;
            } else if (paramString.startsWith("pobo")) { // js点击打开本地界面的URL
                // 进入到本地界面
                if (null == getWebViewTool(PbWebView.this)) {
                    setWebViewTool(PbWebView.this, new PbWebViewTool(getEngine(PbWebView.this)));
                }
                getWebViewTool(PbWebView.this).jumpToNative(getActivity(PbWebView.this), paramString);

                return true;
            } else if (paramString.endsWith("goBack"))//JS点击返回按钮时调用返回事件
            {
                // Steps back in history when possible; otherwise it finishes the host, except for
                // the main and startup activities, which stay open.
                if (paramWebView.canGoBack()) {//判断WEBVIEW是否可以回退
                    paramWebView.goBack(); //回退页面
                } else {
                    Activity hostActivity = getActivity(PbWebView.this);
                    if (!(hostActivity instanceof PbBaseMainActivity) && !(hostActivity instanceof PbStartupActivity)) {//只有启动页和主页面不退出主容器
                        getActivity(PbWebView.this).finish();
                    }
                }
                return true;
            } else if (paramString.endsWith("close"))//JS点击关闭按钮时调用返回事件
            {
                // This is checked before the http test, so even an http URL ending in close
                // finishes the activity.
                getActivity(PbWebView.this).finish();
                return true;
            }

            // http also matches https, and html can appear anywhere in the URL. Returning false
            // lets the view load the URL. Anything else, such as tel:123, returns true and nothing
            // happens.
            if ((paramString.startsWith("http") || paramString.contains("html"))) {

                //当链接为http或者URL地址中包含后缀为html的时候，在WEBVIEW中打开
                return false;
            }
            return true;
        }
    }
}
