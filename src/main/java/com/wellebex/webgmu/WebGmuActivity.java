/*
 * Runs one hybrid web page in a WebView and bridges it to the native page shell: the header, its
 * buttons, pull-to-refresh, the loading indicator, downloads, file choosing, full-screen video and
 * lifecycle events. onSetContentView attaches LightWebClient, LightChromeClient and
 * MyWebViewDownLoadListener, and registers the outer class under the JavaScript name
 * "callnativemethod" so its @JavascriptInterface methods can be called from page script. Page
 * start and finish, errors and explicit loads all update the shared mIsLoading flag and the single
 * loading view tracked by AddploadFlag and gifimageView. When the start page needs an offline
 * pack, loading is held back by isSync and isSyncFinish until mSyncOfflinePackReceiver reports the
 * sync result and loads the composed URL. A failed main-frame load swaps in a separate error
 * WebView with its own client, which injects the same bridge script so its retry button can call
 * reloadH5.
 */
package com.wellebex.webgmu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ScreenShotListenManager;
import com.wellebex.gmubase.utils.SoftKeyboardStateWatcher;
import com.wellebex.gmubase.widget.GmuGifView;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.gmubase.widget.LightWebViewClient;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.WebViewActivity;
import com.wellebex.plugin.JSFileConstants;
import com.wellebex.update.H5OfflinePackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the setJavaScriptEnabled call made on the error-page WebView built
 * in showErrorPage.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebGmuActivity extends WebViewActivity {

    /**
     * Holds NEWCONNECT or DISCONNECT, written by the network watcher that onInitPage registers; it
     * starts as NEWCONNECT (0).
     */
    private int mLastNetWorkStat = 0;
    private static final int NEWCONNECT = 0;
    private static final int DISCONNECT = 1;

    /**
     * Pending answer for the single-Uri file chooser form; onActivityResult delivers to it once
     * and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for onShowFileChooser; onActivityResultAboveL always calls it exactly once
     * and then sets it to null, so the next chooser request can be made.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties the chooser started by openImageChooserActivity to its result in
     * onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * True while a loading view has been added to mXPullRefreshView; processPageStartedAnimation
     * checks it so only one view is added, and processPageFinishedAnimation resets it. The
     * weak-network Timer also reads it from a background thread.
     */
    private Boolean AddploadFlag = false;
    /**
     * Makes deviceready send onPageAppear only for the first call after the page is created.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Wall-clock time of the last onPause, in ms; resume and foreground events pass the page the
     * gap, for example 13500 - 10000 = 3500 ms. Before any pause it is 0, so the first value is
     * the full current time.
     */
    private long mResumePeriod = 0;
    /**
     * Delay in ms before the weak-network Timer in onPageStarted hides the loading view.
     */
    private int timeout = 1200;
    /**
     * Passed as the cookie argument to startDownLoadFIile when a download begins.
     */
    private String cookieStr;
    /**
     * Static, so one callback is shared by every instance: the last setPluginCallback wins and any
     * instance's onDestroy clears it. It receives captured alert text when flagAlert is set.
     */
    private static IPluginCallback mPluginCallback;
    /**
     * When true, the next JavaScript alert is recorded as a console entry and sent to
     * mPluginCallback; onJsAlert resets it after that one alert.
     */
    private Boolean flagAlert = false;
    private ImageView imageView;
    private View gifimageView;
    /**
     * Read from the "observeScreenShot" config key in onSetContentView; when true, onResume starts
     * a screenshot listener and onPause stops it.
     */
    private Boolean observeScreenShot = false;
    private ScreenShotListenManager mScreenShotListenManager = null;
    /**
     * Last main-frame URL that onPageStarted saw; a change of URL restores the pull-refresh colour
     * and switch that the previous page altered.
     */
    private String mCurNewUrl;

    /**
     * Text, action and icon of the second left and right header buttons; an action set here takes
     * priority over the button's view tag in the click handlers.
     */
    private String mCustomLeftButtonTitle2;
    private String mCustomLeftButtonAction2;
    private String mCustomRightButtonTitle2;
    private String mCustomRightButtonAction2;
    private Bitmap mCustomLeftButtonBitmap2;
    private Bitmap mCustomRightButtonBitmap2;
    /**
     * Same state for the first left and right header buttons, filled by addLeftButton and
     * addRightButton when the first slot is free.
     */
    private String mCustomLeftButtonTitle;
    private String mCustomLeftButtonAction;
    private String mCustomRightButtonTitle;
    private String mCustomRightButtonAction;
    private Bitmap mCustomLeftButtonBitmap;
    private Bitmap mCustomRightButtonBitmap;


    /**
     * Asks the page for document.subtitle and hands it back through callnativemethod.setSubtitle;
     * a missing value or any script error sends the string 'undefined', which setSubtitle ignores.
     * It works only after onSetContentView has registered this object under that name.
     */
    public void fetchSubtitle() {
        if (this.mWebView == null) {
            return;
        }
        String js = "javascript:try{window.callnativemethod.setSubtitle(document.subtitle);}catch(e){if(e instanceof ReferenceError){window.callnativemethod.setSubtitle('undefined');}else{window.callnativemethod.setSubtitle('undefined');}}";
        this.mWebView.loadUrl(js);
    }

    @Override
    public WebView getWebView() {


        return this.mWebView;
    }

    /**
     * Called by page script on the JavaScript bridge thread; reloadH5 moves the work onto the
     * WebView's thread.
     */
    @JavascriptInterface
    public void reloadCurrentPage() {//进行刷新操作

        reloadH5();
    }

    /**
     * Restarts the page from scratch: it hides and drops the error page, clears history, then
     * either waits for an offline-pack sync or loads the URL from prurl. Because prurl returns
     * mUrl when it is set, a reload normally reuses the last loaded URL.
     */
    public void reloadH5() {
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorPage != null) {
                    mErrorPage.setVisibility(View.GONE);
                }
                // Dropping the reference makes the next showErrorPage build a new error WebView
                // instead of only showing the old one again.
                mErrorPage = null;
                myWebViewClient.clearHistory();
                JSONObject inputParams = mInputParam;
                String startPage = inputParams.optString("startPage");
                String domain = H5OfflinePackManager.getInstance().getVirtualDomain(startPage);
                // isSyncFinish is the negation of the domain's sync need: a domain that needs
                // syncing starts unfinished, so needSyncLoad returns true and loadUrl refuses to
                // load until the receiver marks it finished.
                isSyncFinish = !H5OfflinePackManager.isSync(domain);

                if (needSyncLoad()) {
                    if (getActivity() != null) {
                        processPageStartedAnimation();
                        // The broadcast manager is created once and reused, so repeated reloads
                        // only register the same receiver again.
                        if (offlineUpadteBroadcastManager == null) {
                            offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(WebGmuActivity.this, mSyncOfflinePackReceiver);
                        }
                        offlineUpadteBroadcastManager.registerReceiver();
                        GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
                    }
                } else {
                    mUrl = prurl();
                    loadUrl(mUrl);
                }

            }
        });

    }


    /**
     * WebView client for the main page: it drives the loading view and loading flag, sets titles,
     * shows the error page, maps local resource URLs to files, hands documents to download and
     * delivers pending app-jump arguments.
     */
    public class LightWebClient extends LightWebViewClient {

        /**
         * Builds the error overlay WebView on the first failure and only shows it again on later
         * ones. It picks a background colour, stops pull refresh, clears the loading state, loads
         * the local error.html with the bridge script added, and exposes reloadCurrentPage so the
         * error page can retry.
         */
        private void showErrorPage() {
            LogUtils.d("WebGmuActivity", "onReceivedError");
            if (mErrorPage == null) {
                if (getActivity() == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                mErrorPage = new WebView(activity);
                mErrorPage.setVisibility(View.VISIBLE);

                // Colour order: this page's backgroundColor, then the main config's content
                // backgroundColor, then white; Integer.MIN_VALUE from getStyleColor means the key
                // is unset. With no page colour and no main config, no background is set.
                if (mGmuConfig != null && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
                    mErrorPage.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
                } else {
                    GmuConfig photoGmuConfig = GmuManager.getInstance().getMainGmuConfig();
                    if (photoGmuConfig != null) {
                        int color = photoGmuConfig.getStyleColor("content", "backgroundColor");
                        if (color != Integer.MIN_VALUE) {
                            mErrorPage.setBackgroundColor(color);
                        } else {
                            mErrorPage.setBackgroundColor(Color.WHITE);
                        }
                    }
                }


                mErrorPage.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                WebSettings settings = mErrorPage.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setDomStorageEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setTextZoom(100);
                settings.setSupportZoom(true);
                mErrorPage.setWebViewClient(new MyErrorPageWebViewClient());

                mErrorPage.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        if (!isUseCustomTitle) {
                            if (isPage()) {
                                if (!isPreLoad()) {
                                    setTitle(title);
                                }
                                save2GmuConfig("title", title);
                            }
                        }
                    }
                });
                mContainerLayout.addView(mErrorPage);

                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                // Ends the loading state here because a failed load may never reach onPageFinished
                // on the main client.
                synchronized (this) {
                    if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                        myWebViewClient.getPageLoadingListener().onLoading(false);
                    }
                    mIsLoading = false;
                }
                //读取APP公用离线资源
                try {
                    // Only the first failure stores the URL, so the error page keeps the address
                    // of the page that failed and uses it as both base URL and history URL.
                    if (mFailingUrl == null) {
                        mFailingUrl = mWebView.getUrl();
                    }
                    String filePath = AppConfig.QII_LOCAL_PATH + "error.html";
                    if (new File(filePath).exists()) {
                        String fileName = AppConfig.QII_LOCAL_PATH + "error.html";
                        InputStream inputStream = new FileInputStream(fileName);

                        // Reads the whole file in one go, with the buffer sized from available().
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        inputStream.close();
                        String errorPageResult = EncodingUtils.getString(buffer, "UTF-8");
                        if (errorPageResult != null && errorPageResult.length() > 0) {
                            int length = errorPageResult.length();
                            // The bridge script goes just before the last "</html>", so
                            // "<body>x</body></html>" becomes
                            // "<body>x</body><script>…</script></html>". If that tag is missing,
                            // substring throws, the catch prints it, and the error page stays
                            // without content.
                            int i = errorPageResult.lastIndexOf("</html>");

                            // Defines window.LightJSBridge unless it already exists: call numbers
                            // callbacks "hsbcb_1", "hsbcb_2" and so on and sends them through
                            // hsbridge.exec, callbackFromNative runs the stored callback by id,
                            // the refresh helpers go through callnativemethod, and a "deviceready"
                            // event is fired at the end.
                            String endScript = "<script>(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callbackFromNative(callbackid,result){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result)}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();</script>";

                            errorPageResult = errorPageResult.substring(0, i) + endScript + errorPageResult.substring(i, length);
                        }

                        // History is cleared just before the error content loads, so the back
                        // history starts from the error page.
                        myWebViewClient.clearHistory();
                        mErrorPage.loadDataWithBaseURL(mFailingUrl, errorPageResult, "text/html", "UTF-8", mFailingUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The error page gets its own "callnativemethod" object that offers only
                // reloadCurrentPage, which routes its retry to reloadH5.
                mErrorPage.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void reloadCurrentPage() {
                        reloadH5();
                    }
                }, "callnativemethod");

            } else {
                mErrorPage.setVisibility(View.VISIBLE);
            }
        }

        private LightWebClient() {
            super();
        }

        /**
         * On finish it reports a single-page route change, broadcasts that preview is complete,
         * removes the loading view, ends the loading state, updates title and subtitle unless a
         * custom title is in use, and then delivers any pending app-jump arguments.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("WebGmuActivity", "onPageFinished ms: " + System.currentTimeMillis());
            super.onPageFinished(view, url);

            // Any URL with a fragment, such as ".../index.html#/home", sends onSinglePageFinished
            // with that URL.
            if (url.contains("#")) {
                onMessage("onSinglePageFinished", url);
            }

            Intent intent = new Intent();
            intent.setAction("LIGHTVIEV_PREVIEW_COMPLETE");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            processPageFinishedAnimation();
            synchronized (this) {
                if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                    myWebViewClient.getPageLoadingListener().onLoading(false);
                }
                mIsLoading = false;
            }
            mXPullRefreshView.stopRefresh();
            mXPullRefreshView.stopLoadMore();
            WebView webView = mWebView;
            String title = webView.getTitle();
            if (!isUseCustomTitle) {
                if ((webView.getUrl() != null) && !TextUtils.isEmpty(title)) {
                    String webUrl = webView.getUrl();
                    if (!webUrl.contains(title) && !isUseCustomTitle) {
                        if (isPage()) {
                            if (!isPreLoad()) {
                                setTitle(title);
                            }
                            save2GmuConfig("title", title);
                        }
                    }
                }
                fetchSubtitle();
            }


            // App跳转
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            FragmentActivity activity = getActivity();

            // "urlSchemeKey" names a second key whose value holds the jump arguments; the page
            // receives {key: value} through onAppJump, and both keys are removed so the arguments
            // are delivered only once.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("gmu", Context.MODE_PRIVATE);
            String urlschemeKey = sharedPreferences.getString("urlSchemeKey", "");
            if (!TextUtils.isEmpty(urlschemeKey)) {
                final JSONObject jsonob = new JSONObject();
                try {
                    jsonob.put(urlschemeKey, sharedPreferences.getString(urlschemeKey, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The call is posted with a 1000 ms delay on the WebView's queue; jsonob is final
                // so the Runnable can capture it.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String js = "try{LightJSBridge.onAppJump(" + jsonob.toString() + ");}catch(e){}";
                        // evaluateJavascript exists from API 19 (KITKAT); older systems run the
                        // same code through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript(js, null);
                        } else {
                            mWebView.loadUrl("javascript:" + js);
                        }
                    }
                }, 1000);

                sharedPreferences = activity.getSharedPreferences("gmu", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.remove("urlSchemeKey");
                edit.remove(urlschemeKey);
                edit.apply();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("WebGmuActivity", "onPageStarted ms: " + System.currentTimeMillis());
            super.onPageStarted(view, url, favicon);
            processPageStartedAnimation();
            if (!NetworkManager.getInstance().isNetworkConnected()) {//支持弱网环境图标
                // TimerTask runs on a background thread, so view removal is posted to the main
                // looper.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (AddploadFlag) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processPageFinishedAnimation();
                                }
                            });
                        }
                    }

                }, timeout);
            }
            synchronized (this) {
                if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                    myWebViewClient.getPageLoadingListener().onLoading(true);
                }
                mIsLoading = true;
            }
            // The first start records mUrl rather than the url argument; later, a different url
            // such as "b.html" after "a.html" restores pull-refresh colour and switch and stores
            // "b.html".
            if (mCurNewUrl == null) {
                mCurNewUrl = mUrl;
            } else {
                if (mCurNewUrl != null && !mCurNewUrl.equals(url)) {
                    recoverBackgroundColor();
                    recoverPulldonwRfreshSwitch();
                    mCurNewUrl = url;
                }
            }

        }

        /**
         * Only main-frame failures show the error page, so a failed image or script inside a page
         * that still loads leaves the page as it is.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            if (request.isForMainFrame()) {
                showErrorPage();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d("dfy", "onReceivedError failingUrl= " + failingUrl);
            // Android 23及以上由onReceivedError(WebView, WebResourceRequest, WebResourceError)显示错误界面
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            // On systems below API 23 every error reported here shows the error page, since no
            // request is given to tell main-frame and subresource failures apart.
            showErrorPage();
        }


        /**
         * Builds marked debuggable in the manifest log the SSL error and cancel the load; other
         * builds, and a failed package lookup, leave the decision to LightWebViewClient.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final String packageName = getActivity().getPackageName();
            final PackageManager pm = getActivity().getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    LogUtils.e("WebGmuActivity", "onReceivedSslError");
                    handler.cancel();// Android默认的处理方式
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            } catch (PackageManager.NameNotFoundException e) {
                super.onReceivedSslError(view, handler, error);
            }

        }


        /**
         * The request-based overload passes straight to LightWebViewClient; the local resource
         * mapping lives in the URL-string overload below.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view,request);
        }

        /**
         * 本地文件、http、https、文件下载  跳转的地方
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {

                if (url.startsWith("gmu://")) {
                    GmuManager.getInstance().openGmu(WebGmuActivity.this.getActivity(), url);
                    return true;
                } else if (url.toLowerCase().endsWith(".pdf") ||
                        url.toLowerCase().endsWith(".doc")
                        || url.toLowerCase().endsWith(".docx")
                        || url.toLowerCase().endsWith(".xls")
                        || url.toLowerCase().endsWith(".xlsx")
                        || url.toLowerCase().endsWith(".jpg")
                        || url.toLowerCase().endsWith(".jpeg")
                        || url.toLowerCase().endsWith(".png")
                        || url.toLowerCase().endsWith(".gif")) {
                    if (HybridCore.getInstance().getPageManager().getCurrentPage() instanceof WebGmuActivity) {
                        WebGmuActivity webGmuActivity = (WebGmuActivity) HybridCore.getInstance().getPageManager().getCurrentPage();
                        webGmuActivity.donwloadFile(url);
                    }
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.startsWith("LightResource") || url.startsWith("lightresource")) {
                try {

                    String resDir = "//";
                    String resPath = url.substring(url.indexOf(resDir) + 1);
                    String commonFilePath = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/";
                    File file = new File(commonFilePath + resPath);
                    String basePath = new File(commonFilePath).getCanonicalPath() + File.separator;
                    if (file.exists() && file.getCanonicalPath().startsWith(basePath)) {
                        FileInputStream in = new FileInputStream(file);
                        // The MIME type comes from the URL's extension, for example "png" gives
                        // "image/png"; the open stream is handed to the WebView with the response.
                        return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), "UTF-8", in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Handles downloads the WebView cannot show: only http and https URLs are fetched, with a file
     * name taken from Content-Disposition or the URL path; other schemes get a toast.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {

        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.d("dfy", "url = " + url);
            if (url.startsWith("http")) {
                // The finish listener removes the loading view once startDownLoadFIile reports
                // completion.
                setDownLoadFinishListener(new WebViewActivity.DownLoadFinishListener() {
                    @Override
                    public void downLoadFinish() {
                        processPageFinishedAnimation();
                    }
                });
                try {
                    String disPosition;
                    // The header is URL-decoded and split on ';', and the last part naming a
                    // filename wins. For filename*=UTF-8''b%20c.pdf the decoded part splits on "'"
                    // into ["filename*=UTF-8", "", "b c.pdf"], giving "b c.pdf"; for
                    // filename="a.pdf" the text after the last '=' without quotes gives "a.pdf". A
                    // header with no filename, such as "inline", is kept whole.
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        disPosition = URLDecoder.decode(contentDisposition, "UTF-8");
                        String[] splittwo = disPosition.split(";");
                        for (int i = 0, length = splittwo.length; i < length; i++) {
                            if (splittwo[i].contains("filename")) {
                                String fileName = "";
                                if (splittwo[i].contains("*=")) {
                                    fileName = splittwo[i].split("'")[2];
                                } else {
                                    fileName = splittwo[i].substring(splittwo[i].lastIndexOf("=") + 1).replace("\"", "");
                                }
                                disPosition = fileName;
                            }
                        }
                        contentDisposition = disPosition;
                    }
                    Uri mUri = Uri.parse(url);
                    String fileName = "";
                    // Without a header the last path segment is used, so "/files/report.xlsx"
                    // gives "report.xlsx"; otherwise anything up to the last '/' in the header
                    // name is dropped.
                    if (TextUtils.isEmpty(contentDisposition)) {
                        String path = mUri.getPath().toString();
                        fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    } else {
                        fileName = contentDisposition.substring(contentDisposition.lastIndexOf("/") + 1, contentDisposition.length());
                    }

                    startDownLoadFIile(cookieStr, url, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    processPageFinishedAnimation();
                    Toast alertSuccess = Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT);
                    alertSuccess.setGravity(Gravity.CENTER, 0, 0);
                    alertSuccess.show();
                }
            } else {
                Toast alertSuccess = Toast.makeText(getActivity(), "暂不支持本地预览......", Toast.LENGTH_SHORT);
                alertSuccess.setGravity(Gravity.CENTER, 0, 0);
                alertSuccess.show();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        String tmpurl = url;
        if (TextUtils.isEmpty(tmpurl)) {
            return;
        }
        if (isSync && !isSyncFinish) {
            return;
        }
        // getPath is null for opaque URIs such as "mailto:x", which then count as an empty path.
        String urlPath = Uri.parse(tmpurl).getPath() == null ? "" : Uri.parse(tmpurl).getPath();
        if (urlPath.endsWith(".pdf")) {
            this.donwloadFile(tmpurl);
            return;
        }
        // Matches paths ending in doc, docx, xls, xlsx, ppt or pptx, case-sensitively:
        // "/a/Plan.xlsx" matches and "/a/Plan.XLSX" does not.
        if (urlPath.matches(".*\\.(docx?|xlsx?|pptx?)")) {
            // getReallyFileName runs off the main thread; onPostExecute then sets a custom title
            // with the last extension removed ("Plan.v2.xlsx" becomes "Plan.v2"), and
            // isUseCustomTitle stops later page titles from replacing it. The task uses the
            // original url argument, not the rewritten tmpurl.
            new AsyncTask() {

                public String filename = null;

                @Override
                protected Object doInBackground(Object[] params) {
                    filename = getReallyFileName(url);
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (!TextUtils.isEmpty(filename)) {
                        isUseCustomTitle = true;
                        if (filename.contains(".")) {
                            filename = filename.substring(0, filename.lastIndexOf("."));
                        }
                        setTitle(filename);
                    }
                }
            }.execute();

            try {
                // The original URL is percent-encoded and passed as the viewer's src query
                // parameter.
                tmpurl = "https://view.officeapps.live.com/op/view.aspx?src=" + URLEncoder.encode(tmpurl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // mUrl stores the URL actually loaded, including any viewer rewrite, and prurl and
        // reloadH5 reuse it.
        mUrl = tmpurl;

        synchronized (this) {
            if (this.myWebViewClient != null && this.myWebViewClient.getPageLoadingListener() != null) {
                this.myWebViewClient.getPageLoadingListener().onLoading(true);
            }
            mIsLoading = true;
        }
        mWebView.loadUrl(tmpurl);
        LogUtils.d("WebGmuActivity", "loadUrl ms: " + System.currentTimeMillis());
    }



    /**
     * Single client instance: setPageLoadingListener writes its listener here, and every load,
     * finish, error and exit path reads it.
     */
    private LightWebClient myWebViewClient = new LightWebClient();


    public WebGmuActivity() {
        super();
    }

    /**
     * Chrome client for the main page: alerts, titles, geolocation, full-screen custom views,
     * console capture and file choosing.
     */
    public class LightChromeClient extends WebChromeClient {

        // 扩展支持alert事件
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                if (flagAlert) {
                    String entry = "";
                    entry = new StringBuilder("{").append("\"level\":").append("\"").append("INFO").append("\",")
                            .append("\"log\":").append("\"").append(message).append("\"}").toString();
                    if (!entry.equals("")) {
                        SharedPreferences sharedPreferences = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        if (!"".equals(sharedPreferences.getString("console", ""))) {
                            String jsonStr;
                            String name = sharedPreferences.getString("console", "");
                            // Appends to the stored JSON array by cutting its last ']' and adding
                            // ",entry]": "[{"a":1}]" becomes "[{"a":1},{…}]". An empty value
                            // starts a new "[entry]".
                            jsonStr = name.substring(0, sharedPreferences.getString("console", "").length() - 1);
                            jsonStr = jsonStr + ',' + entry + "]";
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("console", jsonStr);
                            edit.commit();
                        } else {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("console", "[" + entry + "]");
                            edit.commit();
                        }
                    }
                    JSONObject successinfo = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    JSONArray resultArray = new JSONArray();
                    successinfo.put("level", "INFO");
                    successinfo.put("log", message);
                    resultArray.put(successinfo);
                    resultJson.put("result", resultArray);
                    if (mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript(resultJson);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm();
            if (flagAlert) {
                flagAlert = false;
                return true;
            } else
                return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!isUseCustomTitle) {
                if (isPage()) {
                    if (!isPreLoad()) {
                        setTitle(title);
                    }
                    save2GmuConfig("title", title);
                }
            }
        }

        //扩展浏览器运行前端js调用gps功能
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin gets geolocation without a prompt, and the grant is kept (retain is
            // true).
            callback.invoke(origin, true, true);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            webgmuContentLayout.addView(view);
            mCustomViewCallback = callback;
            mXPullRefreshView.setVisibility(View.GONE);
            setImmersiveMode(true);
            if (mSetTabBarStatus != null) {
                mSetTabBarStatus.setStatus(0);
            }
            getHeader().setVisibility(View.GONE);
            ((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        @Override
        public void onHideCustomView() {
            mXPullRefreshView.setVisibility(View.VISIBLE);
            if (mCustomViewCallback != null)
                mCustomViewCallback.onCustomViewHidden();
            mCustomView.setVisibility(View.GONE);
            webgmuContentLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            if (statusBar == 0) {
                setImmersiveMode(false);
            }
            if (mSetTabBarStatus != null) {
                mSetTabBarStatus.setStatus(1);
            }
            if (titlebarStatus == 0) {
                getHeader().setVisibility(View.VISIBLE);
                ((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            try {
                if (msg != null && !TextUtils.isEmpty(msg.message())) {
                    if (msg.messageLevel().toString().equals("ERROR")) {
                        try {
                            String errorMsg = msg.message();
                            // "Uncaught " is 9 characters, so "Uncaught TypeError: x" is reported
                            // as "TypeError: x".
                            if (errorMsg.startsWith("Uncaught ")) {
                                errorMsg = errorMsg.substring(9);
                            }
                            JSONObject errorObj = new JSONObject();
                            errorObj.put("msg", errorMsg);
                            errorObj.put("crashSource", msg.sourceId());
                            errorObj.put("line", msg.lineNumber());
                            errorObj.put("col", "");
                            errorObj.put("error", errorMsg + "\n line:" + msg.lineNumber() + " \n source:" + msg.sourceId());
                            errorObj.put("crashTime", System.currentTimeMillis() + "");
                            errorObj.put("crashType", "WEB_JS");
                            Class<?> clazz = Class.forName("com.wellebex.logcollector.LogCollector");
                            Object cInstance = clazz.getMethod("getInstance").invoke(null);
                            Method cMethod = clazz.getMethod("uploadJsonException", JSONObject.class);
                            cMethod.invoke(cInstance, errorObj);
                        } catch (Exception e) {
                            LogUtils.e("WebGmuActivity", e.getMessage());
                        }
                    }
                }
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole") && mGmuConfig.getConfig().getBoolean("enableConsole")) {
                    String entry = "";
                    if (msg.messageLevel().toString().equals("LOG")) {
                        entry = "{\"level\":\"INFO\",\"log\":\"" + msg.message() + "\"}";
                    } else if (msg.messageLevel().toString().equals("ERROR")) {
                        entry = "{\"level\":\"" + msg.messageLevel() + "\",\"log\":\"" + msg.message() + "\"}";
                    }

                    if (!entry.equals("")) {
                        SharedPreferences sharedPreferences = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        if (!"".equals(sharedPreferences.getString("console", ""))) {
                            String jsonStr;
                            String name = sharedPreferences.getString("console", "");
                            jsonStr = name.substring(0, sharedPreferences.getString("console", "").length() - 1);
                            jsonStr = jsonStr + ',' + entry + "]";
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("console", jsonStr);
                            edit.commit();
                        } else {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("console", "[" + entry + "]");
                            edit.commit();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return super.onConsoleMessage(msg);
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }

    }

    /**
     * Lets the user pick any openable content of any MIME type.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == this.uploadMessage && null == uploadMessageAboveL)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Client for the error-page WebView: when the error page finishes loading it removes the
     * loading view and injects the bridge scripts and an optional remote script into it.
     */
    public class MyErrorPageWebViewClient extends WebViewClient {

        private MyErrorPageWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            processPageFinishedAnimation();
            try {
                // Injection happens when the config is null, lacks injectHybridJs, or sets it
                // true, so only an explicit false turns it off.
                if ((mGmuConfig.getConfig() == null) || !mGmuConfig.getConfig().has("injectHybridJs") || mGmuConfig.getConfig().getBoolean("injectHybridJs")) {
                    for (int i = 0; i < mJsToInject.length; i++) {

                        String ss = "";
                        // console.js is injected only with enableConsole true; otherwise ss stays
                        // empty and an empty script is run.
                        if (mJsToInject[i].equals("console.js") && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole") && mGmuConfig.getConfig().getBoolean("enableConsole")) {
                            ss = JSFileConstants.Console;
                        } else if (mJsToInject[i].equals("hsbridge.js")) {
                            // This bridge adds callSync, which returns JSON.parse of
                            // hsbridge.execSync, and a keepalive flag in callbackFromNative:
                            // without it the callback is deleted after its first result.
                            ss = "(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callSync:callSync,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callSync(action,param){var data=hsbridge.execSync(url,action,JSON.stringify(param));var result=JSON.parse(data);return result}function callbackFromNative(callbackid,result,keepalive){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result);if(!keepalive){delete callbacks[callbackid]}}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();";
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mErrorPage.evaluateJavascript(ss, null);
                        } else {
                            mErrorPage.loadUrl("javascript:" + ss);
                        }

                    }
                }

                // Same rule as above: only an explicit enableInjectRemoteScript false stops the
                // input parameter append_script from being added.
                if ((mGmuConfig.getConfig() == null) || !mGmuConfig.getConfig().has("enableInjectRemoteScript") || mGmuConfig.getConfig().getBoolean("enableInjectRemoteScript")) {
                    if (mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("append_script")) {
                        // Builds a script element whose src is the append_script value and appends
                        // it to the document body.
                        String addScript = "var newscript = document.createElement(\"script\");newscript.src=\"" + mGmuConfig.getInputParams().optString("append_script") + "\";";
                        String endscript = "document.body.appendChild(newscript);";
                        addScript += endscript;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mErrorPage.evaluateJavascript(addScript, null);
                        } else {
                            mErrorPage.loadUrl("javascript:" + addScript);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            processPageStartedAnimation();
            mXPullRefreshView.setPullRefreshEnable(false);
            if (!NetworkManager.getInstance().isNetworkConnected()) {//支持弱网环境图标
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (AddploadFlag) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processPageFinishedAnimation();
                                }
                            });
                        }
                    }

                }, timeout);
            }
        }
    }


    /**
     * Adds one loading view to the centre of mXPullRefreshView unless disableShowLoading is the
     * string "true" or a view is already shown. A configured preload_icon is looked up in the
     * sandbox first and then in assets; a .gif becomes a GmuGifView and other images get an
     * ImageView sized from the bitmap. With no icon configured, or one found in neither place, the
     * default animation is used.
     */
    public void processPageStartedAnimation() {
        if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("disableShowLoading") && mGmuConfig.getConfig().optString("disableShowLoading").equals("true")) {
            return;
        }
        if (!AddploadFlag) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            AddploadFlag = true;
            // gif图片设置逻辑
            if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("preload_icon")) {
                // The sandbox copy wins; otherwise the asset path is used, and an icon missing
                // there too falls back to the default animation.
                String imageRelPath = GmuUtils.getSandBoxPathNoSlash() + "/gmu/gmu_icon/" + mGmuConfig.getConfig().optString("preload_icon");
                if (!new File(imageRelPath).exists()) {
                    String asstDir = GmuUtils.constructAssetName("gmu/gmu_icon");
                    imageRelPath = "file:///android_asset/" + asstDir + "/" + mGmuConfig.getConfig().optString("preload_icon");

                    if (!GmuUtils.assetExists(asstDir, mGmuConfig.getConfig().optString("preload_icon"))) {
                        processPageShowDefaultAnimation();
                        return;
                    }
                }
                FrameLayout.LayoutParams layoutParmas = null;
                InputStream ins = null;
                try {
                    if (imageRelPath.startsWith("file:///android_asset")) {
                        imageRelPath = imageRelPath.replace("file:///android_asset/", "");
                        ins = getActivity().getAssets().open(imageRelPath);
                    } else {
                        ins = new FileInputStream(imageRelPath);
                    }


                    String lowerStr = imageRelPath.toLowerCase();
                    if (lowerStr.endsWith(".gif")) {
                        gifimageView = new GmuGifView(getActivity());
                        layoutParmas = ((GmuGifView) gifimageView).setImage(ins);
                    } else {
                        gifimageView = new ImageView(getActivity());
                        Bitmap bitmap = BitmapFactory.decodeStream(ins);
                        if (bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int limitWidth = GmuUtils.dip2px(WebGmuActivity.this, 50);
                            int resultWidth;
                            int resultHeight;

                            // Images are capped at 50 dp of width, with height kept in proportion:
                            // at density 2 the limit is 100 px, so a 400x200 bitmap becomes
                            // 100x50, while an 80x60 bitmap keeps its size.
                            if (bitmapWidth >= limitWidth || bitmapHeight >= limitWidth) {
                                resultWidth = limitWidth;
                                resultHeight = (int) ((float) bitmapHeight / bitmapWidth * resultWidth);
                            } else {
                                resultWidth = bitmapWidth;
                                resultHeight = bitmapHeight;
                            }

                            layoutParmas = new FrameLayout.LayoutParams(resultWidth, resultHeight);
                        }
                    }
                    if (layoutParmas != null) {
                        layoutParmas.gravity = Gravity.CENTER;
                        gifimageView.setLayoutParams(layoutParmas);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mXPullRefreshView.addView(gifimageView);
            } else {
                processPageShowDefaultAnimation();
            }
        }
    }

    /**
     * Clears the flag and removes the loading view if one is shown; once the view is gone, later
     * calls only reset the flag.
     */
    private void processPageFinishedAnimation() {
        AddploadFlag = false;
        if (gifimageView != null && mXPullRefreshView != null) {
            mXPullRefreshView.removeView(gifimageView);
            gifimageView = null;

        }
    }


    /**
     * Default indicator: a 30 dp square GIF centred in the pull view, for example 90 px at density
     * 3.
     */
    private void processPageShowDefaultAnimation() {

        gifimageView = new GmuGifView(getActivity());
        float scale = getResources().getDisplayMetrics().density;
        float fwidth = 30 * scale;
        FrameLayout.LayoutParams layoutParmas = new FrameLayout.LayoutParams((int) fwidth, (int) fwidth);
        layoutParmas.gravity = Gravity.CENTER;
        gifimageView.setLayoutParams(layoutParmas);
        ((GmuGifView) gifimageView).setMovieMovieResourceId(R.drawable.hlwg_loading);
        mXPullRefreshView.addView(gifimageView);
    }


    @JavascriptInterface
    public void setSubtitle(final String title) {
        if ("undefined".equals(title) || "null".equals(title) || TextUtils.isEmpty(title)) {
            return;
        }
        getHeader().post(new Runnable() {
            @Override
            public void run() {
                getHeader().setSecondTitle(title);
            }
        });

    }

    @Override
    public Map<String, String> outputParams() {
        Map<String, String> param = new HashMap<String, String>();
        String url = getWebView().getUrl();
        String[] args = url.split("\\?");
        if (args.length > 1) {
            String[] kvs = args[1].split("&");
            for (String kv : kvs) {
                String[] pairs = kv.split("=");
                if (pairs.length > 1) {
                    String key = pairs[0];
                    String value = URLDecoder.decode(pairs[1]);
                    param.put(key, value);
                } else {
                    param.put(pairs[0], "");
                }
            }
        }
        return param;
    }

    @JavascriptInterface
    public void handlePulldownRefreshEvent(final String isWebStatus) {
        LogUtils.d("WebGmuActivity", "onPulldownRefresh=" + isWebStatus);
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isWebStatus.equals("true")) {
                    mWebView.loadUrl("javascript:try{LightJSBridge.onPulldownRefresh(function(){window.callnativemethod.stopPulldownRefresh();})}catch(e){console.log('no defined onPulldownRefresh() function.'); };");
                } else {
                    mWebView.reload();
                }
            }
        });

    }

    @JavascriptInterface
    public void handleBackButtonEvent(final String isGoBack) {
        LogUtils.d("js返回结果", "js返回结果" + isGoBack);
        if (getActivity() != null) {
            new SoftKeyboardStateWatcher(getActivity().getWindow().getDecorView(), getActivity()).addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (mWebView != null) {
                        mWebView.setFocusableInTouchMode(true);
                        mWebView.requestFocus();
                    }
                }
            });
        }
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isGoBack.equals("true")) {
                    if (getHeader() != null) {
                        WebGmuActivity.super.onBackButtonClicked(getHeader().getBackBtn());
                    }
                } else if (isGoBack.equals("false")) {

                }
            }
        });

    }

    @JavascriptInterface
    public void enablePulldownRefresh(final String status) {
        LogUtils.d("WebGmuActivity", "enablePulldownRefresh=" + status);
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                if ("true".equals(status)) {
                    setPullRefreshSwitch(true);
                } else if ("false".equals(status)) {
                    setPullRefreshSwitch(false);
                }

            }
        });
    }

    @JavascriptInterface
    public void setPulldownRefreshBGColor(final String color) {
        LogUtils.d("WebGmuActivity", "setPulldownRefreshBGColor=" + color);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                setPullBackgroundColor(color);
            }

        });
    }

    /**
     * Color.parseColor accepts values like "#RRGGBB", "#AARRGGBB" or colour names; the change is
     * marked so recoverBackgroundColor makes it transparent again on the next URL change.
     */
    private void setPullBackgroundColor(String color) {
        if (color == null || "undefined".equals(color) || "null".equals(color)) {
            return;
        }
        mIsModifyPullBackgroundColor = true;
        mXPullRefreshView.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * Set when page script changes the pull view's colour or switch; onPageStarted resets them
     * through the two recover methods when the URL changes.
     */
    private boolean mIsModifyPullBackgroundColor;
    private boolean mIsModifyPullSwitch;

    private void recoverBackgroundColor() {
        if (mIsModifyPullBackgroundColor) {
            mIsModifyPullBackgroundColor = false;
            mXPullRefreshView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void recoverPulldonwRfreshSwitch() {
        if (mIsModifyPullSwitch) {
            mIsModifyPullSwitch = false;
            mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        }
    }

    private void setPullRefreshSwitch(boolean switchPull) {
        mIsModifyPullSwitch = true;
        mXPullRefreshView.setPullRefreshEnable(switchPull);
    }

    @JavascriptInterface
    public void stopPulldownRefresh() {
        LogUtils.d("WebGmuActivity", "stopPulldownRefresh=");
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
            }
        });
    }

    @JavascriptInterface
    public void deviceready(String s) {
        LogUtils.d("WebGmuActivity", "deviceready=" + s);
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                    notityPageAppear();
                }
            }
        });
    }

    private void notityPageAppear() {
        this.mWebView.loadUrl("javascript:try{LightJSBridge.onPageAppear();}catch(e){}");
    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        int verticalDistance = mWebView.getScrollY();
        return (verticalDistance <= 0);
    }

    @Override
    public void onInitPage() {
        super.onInitPage();
        NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {
            @Override
            public void onConnect(String networkName) {
                mLastNetWorkStat = NEWCONNECT;
            }

            @Override
            public void onDisConnect(String networkName) {
                mLastNetWorkStat = DISCONNECT;
            }
        });

        //兼容低版本入参
        try {
            if (mGmuConfig != null && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("showshare")
                    && mGmuConfig.getInputParams().getBoolean("showshare")) {
                Bitmap qmImage = BitmapFactory.decodeResource(getResources(), R.drawable.hlwg_share);
                String imageString = "base64://" + ImageTool.bitmapToBase64(qmImage);
                JSONObject tmp = new JSONObject();
                tmp.putOpt("icon", imageString);
                JSONObject tmp2 = mGmuConfig.getJsonValue("navigationbar", "left_item");
                mGmuConfig.setStringValue("navigationbar", "left_item", tmp);
                mGmuConfig.setStringValue("navigationbar", "left_item2", tmp2);

            } else if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showShareButton")
                    && mGmuConfig.getConfig().getBoolean("showShareButton")) {
                JSONObject tmp2 = mGmuConfig.getJsonValue("navigationbar", "right_item");
                JSONObject tmp = new JSONObject();
                tmp.putOpt("title", "分享");
                mGmuConfig.setStringValue("navigationbar", "right_item", tmp);
                mGmuConfig.setStringValue("navigationbar", "right_item2", tmp2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return super.isLoading();
    }

    /**
     * Static setter shared by all pages; the latest caller replaces any earlier callback.
     */
    public static void setPluginCallback(IPluginCallback PluginCallback) {
        mPluginCallback = PluginCallback;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onSetContentView(Context context, ViewGroup parentContainer) {
        super.onSetContentView(context, parentContainer);
        String startPage = null;
        try {
            startPage = mGmuConfig.getInputParams().optString("startPage");
            String domain = H5OfflinePackManager.getInstance().getVirtualDomain(startPage);
            if (needSyncLoad()) {
                processPageStartedAnimation();
                offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(WebGmuActivity.this, mSyncOfflinePackReceiver);
                offlineUpadteBroadcastManager.registerReceiver();
                GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
            }
        } catch (Exception e) {
            // Any exception in the sync start, such as missing input params, is only printed, and
            // wiring of the WebView goes on.
            e.printStackTrace();
        }
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setTag(this.mPageId);
        mWebView.setWebChromeClient(new LightChromeClient());
        mWebView.setWebViewClient(this.myWebViewClient);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.addJavascriptInterface(this, "callnativemethod");


        if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
            if (mGmuConfig.getConfig().optBoolean("disableWebCache", false)) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                if (NetworkManager.getInstance().isNetworkConnected()) {
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
            observeScreenShot = mGmuConfig.getConfig().optBoolean("observeScreenShot", false);
        } else {
            if (NetworkManager.getInstance().isNetworkConnected()) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key release goes to the shell's back handling and is always consumed, even
                // without a header.
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    if (getHeader() != null) {
                        onBackButtonClicked(getHeader().getBackBtn());
                    }
                    return true;
                }
                return false;
            }
        });
        setAPPStateListener();


    }

    /**
     * App切到后台/回到前台时通知页面
     */
    private void setAPPStateListener() {
        // Keyed by this page's hashCode; the foreground event also passes the ms since the last
        // onPause.
        setAPPStateListener(this.hashCode(), new IAPPStateListener() {
            @Override
            public void onAPPEnterBackground() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:try{LightJSBridge.AppDidEnterBackground();}catch(e){}");
                }
            }

            @Override
            public void onEnterForeground() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:try{ LightJSBridge.AppWillEnterForeground(" + (System.currentTimeMillis() - mResumePeriod) + ");}catch(e){}");
                }
            }
        });
    }

    public void setPageLoadingListener(LightWebViewClient.OnPageLoadingListener listener) {
        // The listener gets onLoading(true) from loadUrl and page start, and onLoading(false) from
        // finish, error and exit.
        this.myWebViewClient.setPageLoadingListener(listener);
    }


    @Override
    public void onResume() {
        super.onResume();
        this.mWebView.loadUrl("javascript:try{LightJSBridge.onAppResume(" + (System.currentTimeMillis() - mResumePeriod) + ");}catch(e){}");
        String title;
        if (this.mErrorPage != null && this.mErrorPage.getVisibility() == View.VISIBLE) {
            title = this.mErrorPage.getTitle();
        } else {
            title = this.mWebView.getTitle();
        }
        if (!isUseCustomTitle) {
            if (this.isPage()) {
                if (!isPreLoad()) {
                    setTitle(title);
                }
                save2GmuConfig("title", title);
            }
        }

        if (getActivity() instanceof PageBaseActivity) {
            if (!isUseCustomTitle) {
                fetchSubtitle();
            }

            if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity) getActivity()).isStartedActivity()) {
                notityPageAppear();
            }
        }

        if ((this.mWebView != null && this.mWebView.canGoBack()) || HybridCore.getInstance().getPageManager().canGoBack()) {
            if (getHeader() != null) {
                getHeader().getBackBtn().setVisibility(View.VISIBLE);
            }
        } else {
            getHeader().getBackBtn().setVisibility(View.GONE);
            getHeader().getBackBtn().requestLayout();
        }
        if (observeScreenShot) {//监听截屏事件
            mScreenShotListenManager = ScreenShotListenManager.newInstance(getActivity());
            // Each screenshot is captured again, compressed to base64, sent as {"screenShot":
            // data} to onScreenShot, and the bitmap is recycled once encoded.
            mScreenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                public void onShot(String imagePath) {
                    // 截屏
                    Bitmap bitmap = ImageTool.getScreenShot(getActivity());
                    String imageBase64 = ImageTool.compressImageBase64(bitmap);
                    JSONObject screenShot = new JSONObject();
                    try {
                        screenShot.put("screenShot", imageBase64);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:try{LightJSBridge.onScreenShot(" + screenShot.toString() + ");}catch(e){}");
                }
            });
            mScreenShotListenManager.startListen();
        }

        // While a load is running, onPageFinished delivers the same arguments instead; whichever
        // runs first while the key is stored delivers and removes them.
        if (!this.mIsLoading) {

            //历史栈只有当前页且当前页加载完成才需要跳转
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            FragmentActivity curActivity = getActivity();

            //保存appjumpargs
            SharedPreferences sharedPreferences = curActivity.getSharedPreferences("gmu", Context.MODE_PRIVATE);
            String urlschemeKey = sharedPreferences.getString("urlSchemeKey", "");
            //回调页面
            if (!TextUtils.isEmpty(urlschemeKey)) {
                final JSONObject jsonob = new JSONObject();
                try {
                    jsonob.put(urlschemeKey, sharedPreferences.getString(urlschemeKey, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String js = "try{LightJSBridge.onAppJump(" + jsonob.toString() + ");}catch(e){}";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript(js, null);
                        } else {
                            mWebView.loadUrl("javascript:" + js);
                        }
                    }
                }, 1000);

                //清空缓存的appargs
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.remove("urlSchemeKey");
                edit.remove(urlschemeKey);
                edit.apply();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        mResumePeriod = System.currentTimeMillis();

        try {
            if ((mGmuConfig != null) && (mGmuConfig.getInputParams() != null)) {
                if (mGmuConfig.getInputParams().has("noWebCache") && mGmuConfig.getInputParams().getString("noWebCache").equals("true")) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                        int length = webBackForwardList.getSize();
                        mWebView.goBackOrForward(-(length - 1));
                    }

                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if ((getActivity() instanceof PageBaseActivity) && !HybridCore.getInstance().getPageManager().isHiddenPage(this)) {
            if (getActivity() instanceof PageBaseActivity) {
                if (!((PageBaseActivity) getActivity()).isStartedActivity()) {
                    this.mWebView.loadUrl("javascript:try{LightJSBridge.onPageDisappear();}catch(e){}");
                }
            }
        }

        if (observeScreenShot && mScreenShotListenManager != null) {
            mScreenShotListenManager.stopListen();
            mScreenShotListenManager = null;
        }

    }

    /**
     * Created in onSetContentView or reloadH5 when a sync is needed, and unregistered in
     * onDestroy.
     */
    private OfflineUpadteBroadcastManager offlineUpadteBroadcastManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
        if (mPluginCallback != null) {
            mPluginCallback = null;
        }

        if (offlineUpadteBroadcastManager != null) {
            offlineUpadteBroadcastManager.unregisterReceiver();
        }
    }

    @Override
    public void onRight1ButtonClicked(View view) {
        String url = mCustomRightButtonAction == null ? (String) view.getTag() : mCustomRightButtonAction;
        if (TextUtils.isEmpty(url)) {
            String title = (String) this.getHeader().getTitle().toString();
            String link = mUrl;
            Bitmap bitmap_temp = Bitmap.createBitmap(mWebView.getWidth(), mWebView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_temp);
            // Translating by the negative scroll offsets draws the visible part of the page at the
            // bitmap's origin.
            canvas.translate(-mWebView.getScrollX(), -mWebView.getScrollY());
            mWebView.draw(canvas);
            try {

                Class<?> shareManagerClass = null;
                if (GmuManager.getInstance().loadGmuConfig("share") != null) {
                    shareManagerClass = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
                } else {
                    shareManagerClass = Class.forName("com.wellebex.share.manager.ShareManager");
                }
                Method getInstanceMethod = shareManagerClass.getMethod("getInstance");
                Object shareObj = getInstanceMethod.invoke(null);
                Method setShareParamsMethod = shareManagerClass.getMethod("setShareParams", Context.class, String.class, String.class, String.class, Bitmap.class);
                setShareParamsMethod.invoke(shareObj, getActivity(), title, link, "", bitmap_temp);
                Method method_showShareDialog = shareManagerClass.getMethod("showShareDialog");
                method_showShareDialog.invoke(shareObj);
            } catch (ClassNotFoundException e) {
                Toast.makeText(this.getActivity(), "请加载分享组件才能进行分享", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
            }
        } else {


            if (url.startsWith("http:") || url.startsWith("https://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("gmu://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("javascript:")) {
                this.mWebView.loadUrl(url);
            }
            informationCollect(url, "navi_right_" + 0);
        }

    }


    /**
     * Removes the right button added last: the second one if it is visible, else the first,
     * clearing its text, icon and stored state.
     */
    public void removeRightButton() {
        if (getHeader().getRightBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getRightBtn2().setVisibility(View.GONE);
            getHeader().getRightBtn2().setText(null);
            getHeader().getRightBtn2().setBackgroundDrawable(null);
            mCustomRightButtonTitle2 = null;
            mCustomRightButtonBitmap2 = null;
            mCustomRightButtonAction2 = null;
        } else {
            getHeader().getRightBtn1().setVisibility(View.GONE);
            getHeader().getRightBtn1().setText(null);
            getHeader().getRightBtn1().setBackgroundDrawable(null);
            mCustomRightButtonTitle = null;
            mCustomRightButtonBitmap = null;
            mCustomRightButtonAction = null;
        }

    }

    @Override
    public void onRight2ButtonClicked(View view) {
        String url = mCustomRightButtonAction2 == null ? (String) view.getTag() : mCustomRightButtonAction2;
        if (url == null) {
            super.onRight2ButtonClicked(view);
        } else {

            if (url.startsWith("http:") || url.startsWith("https://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("gmu://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("javascript:")) {
                this.mWebView.loadUrl(url);
            } else {
                super.onRight2ButtonClicked(view);
            }
            informationCollect(url, "navi_right_" + 1);
        }
    }

    /**
     * Fills the first right slot if it is hidden, else the second. An icon takes priority over a
     * title, and the action is stored as the view tag only when type is empty.
     */
    public void addRightButton(JSONObject jItem, String type, String mTitle, Bitmap mIcon, String mAction) {
        //第一次添加右键
        if (getHeader().getRightBtn1().getVisibility() == View.GONE) {
            if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);
            mCustomRightButtonTitle = mTitle;
            mCustomRightButtonBitmap = mIcon;
            mCustomRightButtonAction = mAction;

            if (mIcon != null) {
                BitmapDrawable drawable = new BitmapDrawable(mCustomRightButtonBitmap);
                getHeader().getRightBtn1().setBackgroundDrawable(drawable);
                getHeader().getRightBtn1().setText(null);
            } else if (mTitle != null) {
                getHeader().getRightBtn1().setText(mCustomRightButtonTitle);
                getHeader().getRightBtn1().setBackgroundDrawable(null);
            }
            if (TextUtils.isEmpty(type)) {
                getHeader().getRightBtn1().setTag(mCustomRightButtonAction);
            } else {
                if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            }


        } else {//第二个添加右键
            if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn2().setVisibility(View.VISIBLE);
            mCustomRightButtonTitle2 = mTitle;
            mCustomRightButtonBitmap2 = mIcon;
            mCustomRightButtonAction2 = mAction;

            if (mIcon != null) {
                BitmapDrawable drawable = new BitmapDrawable(mCustomRightButtonBitmap2);
                getHeader().getRightBtn2().setBackgroundDrawable(drawable);
                getHeader().getRightBtn2().setText(null);

            } else if (mTitle != null) {
                getHeader().getRightBtn2().setText(mCustomRightButtonTitle2);
                getHeader().getRightBtn2().setBackgroundDrawable(null);
            }
            if (TextUtils.isEmpty(type)) {
                getHeader().getRightBtn2().setTag(mCustomRightButtonAction2);
            } else {
                if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Hides the second left button when it is visible; otherwise the first is hidden only if it
     * has an action tag, so a plain back button without a tag stays.
     */
    public void removeLeftButton() {
        if (getHeader().getLeftBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getLeftBtn2().setVisibility(View.GONE);
            getHeader().getLeftBtn2().setText(null);
            getHeader().getLeftBtn2().setBackgroundDrawable(null);
            mCustomLeftButtonTitle = null;
            mCustomLeftButtonBitmap = null;
            mCustomLeftButtonAction = null;
        } else {
            String action1 = (String) getHeader().getLeftBtn1().getTag();
            if (action1 != null) {
                getHeader().getLeftBtn1().setVisibility(View.GONE);
                getHeader().getLeftBtn1().setText(null);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
                mCustomLeftButtonTitle = null;
                mCustomLeftButtonBitmap = null;
                mCustomLeftButtonAction = null;
            }
        }

    }


    /**
     * Same slot rule as addRightButton for the left side, with a layout request so the header
     * re-measures the changed button.
     */
    public void addLeftButton(JSONObject jItem, String type, String mTitle, Bitmap mIcon, String mAction) {

        // 第一次添加后退键
        if (getHeader().getLeftBtn1().getVisibility() == View.GONE) {
            if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
            mCustomLeftButtonTitle = mTitle;
            mCustomLeftButtonBitmap = mIcon;
            mCustomLeftButtonAction = mAction;

            if (mIcon != null) {
                BitmapDrawable drawable = new BitmapDrawable(mCustomLeftButtonBitmap);
                getHeader().getLeftBtn1().setBackgroundDrawable(drawable);
                getHeader().getLeftBtn1().setText(null);

            } else if (mTitle != null) {
                getHeader().getLeftBtn1().setText(mCustomLeftButtonTitle);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
            }
            if (TextUtils.isEmpty(type)) {
                getHeader().getLeftBtn1().setTag(mCustomLeftButtonAction);
            } else {
                if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            }
            getHeader().getLeftBtn1().requestLayout();

        } else {// 第二次添加后退键
            if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
            mCustomLeftButtonTitle2 = mTitle;
            mCustomLeftButtonBitmap2 = mIcon;
            mCustomLeftButtonAction2 = mAction;

            if (mIcon != null) {
                BitmapDrawable drawable = new BitmapDrawable(mCustomLeftButtonBitmap2);
                getHeader().getLeftBtn2().setBackgroundDrawable(drawable);
                getHeader().getLeftBtn2().setText(null);

            } else if (mTitle != null) {
                getHeader().getLeftBtn2().setText(mCustomLeftButtonTitle2);
                getHeader().getLeftBtn2().setBackgroundDrawable(null);

            }
            if (TextUtils.isEmpty(type)) {
                getHeader().getLeftBtn2().setTag(mCustomLeftButtonAction2);
            } else {
                if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            }
            getHeader().getLeftBtn2().requestLayout();
        }
    }

    @Override
    public void onLeft2ButtonClicked(View view) {
        String url = mCustomLeftButtonAction2 == null ? (String) view.getTag() : mCustomLeftButtonAction2;
        if (url != null) {
            if (url.startsWith("http:") || url.startsWith("https://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("gmu://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("javascript:")) {
                this.mWebView.loadUrl(url);
            }
            informationCollect(url, "navi_left_" + 1);

        } else {
            super.onLeft2ButtonClicked(view);
        }
    }

    @Override
    public void onLeft1ButtonClicked(View view) {
        String url = this.mCustomLeftButtonAction == null ? (String) view.getTag() : this.mCustomLeftButtonAction;
        if (TextUtils.isEmpty(url)) {
            HybridCore.getInstance().getPageManager().back();
        } else {


            if (url.startsWith("http:") || url.startsWith("https://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("gmu://")) {
                GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), url, null, null);
            } else if (url.startsWith("javascript:")) {
                this.mWebView.loadUrl(url);
            }
            informationCollect(url, "navi_left_" + 0);
        }
    }


    @Override
    public Object onMessage(String action, Object data) {
        if (this.isFinishing()) {
            return super.onMessage(action, data);
        }
        if ("exit".equals(action)) {
            synchronized (this) {
                if (this.myWebViewClient != null && this.myWebViewClient.getPageLoadingListener() != null) {
                    this.myWebViewClient.getPageLoadingListener().onLoading(false);
                }
                mIsLoading = false;
            }
            HybridCore.getInstance().getPageManager().back(0);
        }

        return super.onMessage(action, data);
    }

    private void informationCollect(String action, String des) {
        try {
            if (InformationCollection.getInstance() != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("position", des);
                if (action == null || !action.startsWith("http")) {
                    URI uri = URI.create(action);
                    String host = uri.getAuthority();
                    String fragment = uri.getFragment();
                    if (fragment != null && !TextUtils.isEmpty(fragment)) {
                        InformationCollection.getInstance().sendEvent("enter_" + host + "_" + fragment, map);
                    } else {
                        InformationCollection.getInstance().sendEvent("enter_" + host, map);
                    }
                } else {
                    map.put("startpage", action);
                    InformationCollection.getInstance().sendEvent("enter_web_external", map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String parseUrlfromGmu() {

        if (needSyncLoad()) {
            return "";
        }

        return super.parseUrlfromGmu();
    }

    /**
     * isSync: the start page's virtual domain needs an offline pack sync; isSyncFinish: the
     * receiver has seen that sync end. loadUrl refuses to load while isSync is set and
     * isSyncFinish is not.
     */
    private boolean isSync;
    private boolean isSyncFinish;

    /**
     * Only start pages containing the virtual-host name checked here can need a sync; the call
     * also refreshes isSync as a side effect, and returns true while that sync has not finished.
     */
    private boolean needSyncLoad() {
        JSONObject inputParams = mGmuConfig.getInputParams();
        String startPage = inputParams.optString("startPage");
        if (startPage.contains("vhost.light.com")) {//虚域名支持离线包
            String domain = H5OfflinePackManager.getInstance().getVirtualDomain(startPage);
            isSync = H5OfflinePackManager.isSync(domain);
            if (!isSyncFinish && isSync) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the sync status as an int extra keyed by the page's domain: 1 and -1 both end the
     * wait, so the page loads whether the sync worked or failed, while the default 0 is ignored.
     * isSyncFinish makes the load happen once; mUrl is cleared so prurl composes the URL again
     * from the start page.
     */
    private BroadcastReceiver mSyncOfflinePackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject inputParams = mGmuConfig.getInputParams();
            String startPage = inputParams.optString("startPage");
            String domain = H5OfflinePackManager.getInstance().getVirtualDomain(startPage);
            int status = intent.getIntExtra(domain, 0);
            if (status == 1 || status == -1) {
                //离线包同步完成，开始加载页面
                if (!isSyncFinish) {
                    isSyncFinish = true;
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            processPageFinishedAnimation();
                            mUrl = null;
                            mUrl = prurl();
                            loadUrl(mUrl);
                        }
                    });
                }
            }
        }

    };

    /**
     * Returns the cached mUrl when set; otherwise the WebView composes the URL from startPage and
     * the config, registers the input display adapter and caches the result. It returns null
     * without input params or when composing fails.
     */
    private String prurl() {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }

        if (this.mInputParam == null) {
            return null;
        }
        JSONObject inputParams = mInputParam;
        String startPage = inputParams.optString("startPage");

        String resultUrl = null;
        resultUrl = mWebView.composeUrl(startPage, mGmuConfig);
        if (resultUrl != null) {
            registerInputDisplayAdapter();
            mUrl = resultUrl;
            return mUrl;
        }
        return null;
    }


    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        String notFound = "找不到网页";
        if (notFound.equals(title)) {
            return;
        }

        if (title.startsWith("http") || title.startsWith("https")) {
            return;
        }
        {
            Object obj = HybridCore.getInstance().getPageManager().getCurrentPage();
            String currentPageId = mPageId;
            if (obj instanceof IHybridPage) {
                currentPageId = ((IHybridPage) obj).getPageId();
            }
            if (currentPageId.equals(mPageId)) {
                // 此时如果h5页面没有title，直接取出的是url。那么对于这种情况，直接标题为空。
                if (mWebView != null && mWebView.getUrl() != null) {
                    if (this.mWebView.getUrl().equals("http://" + title)
                            || this.mWebView.getUrl().equals("https://" + title)) {
                        super.setTitle("");
                    } else if (this.mWebView.getUrl().startsWith("file://") && this.mWebView.getUrl().endsWith(title)) {
                        super.setTitle("");
                    } else {
                        super.setTitle(title);
                    }
                } else {
                    super.setTitle(title);
                }
            }
        }
    }


    /**
     * Script names the error page's client injects, in this order; only "hsbridge.js" and
     * "console.js" map to script content there.
     */
    public String[] mJsToInject = new String[]{"hsbridge.js", "console.js"};
}
