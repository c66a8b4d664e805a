/*
 * Hosts a hybrid page: a RelativeLayout that inflates its own layout, builds an HxWebView and
 * loads a local HTML page from either bundled assets or a copy under app storage. The host
 * activity calls setPageHost and any page setters, then load(), which installs the chrome, page
 * and download clients, registers a PageBridge as the script object "HybridX", optionally wraps
 * the WebView in a SmartRefreshLayout, and loads the page. The host pushes lifecycle, back, menu,
 * permission and activity results into the page through the bridge's fire methods. The page drives
 * the top bar, fullscreen, loading overlay and refresh state back out through HybridPageListener
 * to the host Listener. Callback id, pending Uri and media type are written by the bridge side and
 * read later in pageResult to finish media requests, and pageDestroy tears down the bridge and
 * destroys the WebView.
 */
package org.syvarel.hybridx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.syvarel.hybridx.bridge.BroadcastHandler;
import org.syvarel.hybridx.bridge.FooterView;
import org.syvarel.hybridx.bridge.TopBarPlugin;
import org.syvarel.hybridx.media.ImageCompressTask;
import org.syvarel.hybridx.media.VideoInfoTask;
import org.syvarel.hybridx.utils.FileOpUtil;
import org.syvarel.hybridx.views.HxWebView;
import org.syvarel.hybridx.views.imagecropper.CropImage;
import org.syvarel.hybridx.views.imagecropper.CropImageView;
import org.syvarel.hybridx.views.smartrefresh.SmartRefreshLayout;
import org.syvarel.hybridx.views.smartrefresh.api.RefreshLayout;
import org.syvarel.hybridx.views.smartrefresh.footer.ClassicsFooter;
import org.syvarel.hybridx.views.smartrefresh.header.ClassicsHeader;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HybridView extends RelativeLayout
{
    private static final String TAG = HybridView.class.getSimpleName();




    /*** Attributes ***/

    // Global Context
    private final Context context;
    /**
     * Set only through setPageHost. load() refuses to run while it is null, and dialogs, toasts,
     * the refresh layout and started activities all use it, so it must be set before load().
     */
    private Activity hostActivity;

    // Page Wrapper Views
    private RelativeLayout mRootView;
    /**
     * Loading overlay taken from the inflated layout. The page shows and hides it through
     * onPageShowLoading and onPageHideLoading.
     */
    private RelativeLayout progressBar;

    // Page Content View
    private HxWebView webView;
    /**
     * Created in load() only when refresh or load-more is enabled and null otherwise, which is why
     * every refresh and load-more callback checks it first.
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Non-null only while a fullscreen view from ChromeClient.onShowCustomView stands in for the
     * WebView. pageBackPress uses it to decide whether back closes that view or goes to the page.
     */
    private View mCustomView = null;

    // Page Bridge Logic
    private PageBridge mHybridBridge;                   // JS Bridge Plugin Wrapper
    /**
     * Adapter created in load() and handed to PageBridge. It is the path by which page calls reach
     * this view and the host Listener.
     */
    private PageBridge.PageListener mHybridPageHost;    // Page Host Delegate
    private HybridView.Listener listener;               // Event Listener. TopBar Manipulation / Page Fullscreen


    // Page Information Attributes
    private String mPageUri;                        // Page URI (In example:/examples/ui/main)
    /**
     * Free-form string from the XML attribute or setPageParams, handed back to the page through
     * getPageParams. It may be null when neither source set it.
     */
    private String mPageParams;                     // Page Params
    /**
     * A value of 0 means unset: initViews and setPageBackgroundColor both treat 0 as "keep the
     * fallback or current color".
     */
    private int mPageBackgroundColor;               // background color
    /**
     * Only the exact value "hidden" turns scroll bars off in load(). Null or any other string
     * leaves them on.
     */
    private String mPageScrollBarVisibility;        // show/hidden/default
    private boolean mPageRefreshEnabled;            // swipe: if refresh enabled
    private boolean mPageLoadMoreEnabled;           // swipe: if load more enabled
    /**
     * Not applied to WebSettings. It is checked in onPageFinished, which injects a non-scalable
     * viewport meta tag after each page load.
     */
    private boolean mPageZoomDisabled;              // scale: if zoom/scale disabled

    // Hybrid Page Control Items
    private int mCallbackId;
    /**
     * Uri of a file another activity is expected to fill, set by the bridge through
     * onPageUriChange. pageResult scans and processes it on success and passes it to
     * FileOpUtil.deleteUri on failure.
     */
    private Uri mPendingUri = null;
    /**
     * Starts at 1 and is replaced by the bridge through onPageSetMediaType. It is passed unchanged
     * to every ImageCompressTask started from pageResult.
     */
    private int mMediaType = 1;

    // Extension Modules
    private ChromeClient mHybridChromeClient = null;                     //  WebChromeClient
    /**
     * Pending file-chooser callback stored by onShowFileChooser. pageResult answers it for request
     * code 2000 and then clears it, so a later chooser starts from null.
     */
    private ValueCallback<Uri[]> mValueFilePathCallback;        //  File Open/Upload Callback


    /**
     * Interface:Host Event Listener
     */
    public interface Listener
    {
        /* Top Navigation Bar Controls */
        void onTopBarShow(boolean ok);
        void onTopBarHide(boolean ok);
        void onTopBarSetForegroundStyle(String style);
        void onTopBarSetBackgroundColor(String color);
        void onTopBarSetTitle(String value, String subtitle);
        void onTopBarSetTitleOptions(JSONArray value, int activeIndex);
        void onTopBarSetTitleTabs(JSONArray value, int activeIndex);
        void onTopBarMenuInvalidate();

        /* Page Controls */
        void onPageSetFullScreen(boolean ok);
        /**
         * Only forwarded to the host. HybridView closes nothing itself when the page asks to go
         * back.
         */
        void onPageBack();

        /* Page Event Accessor */
        void onPageEvent(String event, String data);
    }


    /**
     * Page Host Delegate Adapter
     */
    public class HybridPageListener implements PageBridge.PageListener
    {
        /**
         * Private, so only load() creates the adapter. Each callback either writes shared
         * HybridView state or forwards to listener, and it drops the call when no listener is set.
         */
        private HybridPageListener()
        {
        }

        @Override
        public void onPageSetCallbackId(int callbackId)
        {
            // Kept so pageResult can report the outcome of a later activity result to the matching
            // script callback.
            mCallbackId = callbackId;
        }

        @Override
        public void onPageSetMediaType(int mediaType)
        {
            mMediaType = mediaType;
        }

        @Override
        public void onPageStopRefresh()
        {
            if (mRefreshLayout != null) {
                // Stops the header started by a pull or by onPageStartRefresh. Without this call
                // from the page the header keeps spinning, because onRefreshAction never finishes
                // it.
                mRefreshLayout.finishRefresh();
            }
        }

        @Override
        public void onPageHideLoading()
        {
            // The inner class reaches the outer view through the static getter. progressBar is
            // resolved in initViews, so it is set from construction on.
            getProgressBar(HybridView.this).setVisibility(View.GONE);
        }

        @Override
        public void onPageShowLoading()
        {
            getProgressBar(HybridView.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageLoadMore()
        {
            if (mRefreshLayout != null) {
                // Scroll to the bottom before loading more
                if (webView != null) {
                    // 100000 is just a large vertical offset used to move toward the end of the
                    // content before the footer starts.
                    webView.scrollTo(0, 100000);
                }

                mRefreshLayout.autoLoadMore();
            }
        }

        @Override
        public void onPageStopLoadMore()
        {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishLoadMore();
            }
        }

        @Override
        public void onTopBarMenuInvalidate()
        {
            if (listener != null) {
                listener.onTopBarMenuInvalidate();
            }
        }

        @Override
        public void onPageStartRefresh()
        {
            if (mRefreshLayout != null) {
                // Scroll back to the top
                if (webView != null) {
                    // Returns to the top so the refresh header, which sits above the content, is
                    // in view when it starts.
                    webView.scrollTo(0, 0);
                }

                mRefreshLayout.autoRefresh();
            }
        }

        @Override
        public void onPageBack()
        {
            if (listener != null) {
                listener.onPageBack();
            }
        }

        @Override
        public void onPageUriChange(Uri uri)
        {
            // Goes through the static setter, which writes mPendingUri exactly as a direct
            // assignment would. pageResult reads the Uri when the launched activity returns.
            setPendingUri(HybridView.this, uri);
        }

        @Override
        public void onPageEvent(String name, String data)
        {
            if (listener != null) {
                listener.onPageEvent(name, data);
            }
        }

        @Override
        public void onPageSetFullScreen(boolean ok)
        {
            if (listener != null) {
                listener.onPageSetFullScreen(ok);
            }
        }

        @Override
        public String getPageParams()
        {
            // Pulled by the page on demand, so later calls to setPageParams are seen by later
            // reads.
            return mPageParams;
        }

        @Override
        public void onTopBarShow(boolean ok)
        {
            if (listener != null) {
                listener.onTopBarShow(ok);
            }
        }

        @Override
        public void onTopBarHide(boolean ok)
        {
            if (listener != null) {
                listener.onTopBarHide(ok);
            }
        }

        @Override
        public void onTopBarSetForegroundStyle(String style)
        {
            if (listener != null) {
                listener.onTopBarSetForegroundStyle(style);
            }
        }

        @Override
        public void onTopBarSetBackgroundColor(String color)
        {
            if (listener != null) {
                listener.onTopBarSetBackgroundColor(color);
            }
        }

        @Override
        public void onTopBarSetTitle(String value, String subtitle)
        {
            if (listener != null) {
                listener.onTopBarSetTitle(value, subtitle);
            }
        }

        @Override
        public void onTopBarSetTitleOptions(JSONArray items, int activeIndex)
        {
            if (listener != null) {
                listener.onTopBarSetTitleOptions(items, activeIndex);
            }
        }

        @Override
        public void onTopBarSetTitleTabs(JSONArray items, int activeIndex)
        {
            if (listener != null) {
                listener.onTopBarSetTitleTabs(items, activeIndex);
            }
        }
    }


    /**
     * XML constructor. It reads page settings from the HybridView styleable before building views,
     * so initViews already sees an XML background color. With attrs null the fields keep Java
     * defaults: null strings, false flags and color 0.
     */
    public HybridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Bind Context
        this.context = context;

        // Resolve Custom Attribute
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HybridView);
            this.mPageUri = typedArray.getString(R.styleable.HybridView_page_uri);
            this.mPageParams = typedArray.getString(R.styleable.HybridView_page_params);
            // Default 0 marks "unset". initViews then replaces it with the fallback color.
            this.mPageBackgroundColor = typedArray.getColor(R.styleable.HybridView_page_background_color, 0);
            this.mPageRefreshEnabled = typedArray.getBoolean(R.styleable.HybridView_page_refresh_enabled, false);
            this.mPageLoadMoreEnabled = typedArray.getBoolean(R.styleable.HybridView_page_load_more_enabled, false);
            this.mPageZoomDisabled = typedArray.getBoolean(R.styleable.HybridView_page_zoom_disabled, false);
            // The TypedArray is recycled once all values are copied out. No attribute may be read
            // after this line.
            typedArray.recycle();
        }

        // Create the component
        initViews(context);
    }

    /**
     * Code constructor with no attributes. Page settings must then come from the setters before
     * load().
     */
    public HybridView(Context context)
    {
        this(context, null);
    }

    /**
     * Builds the root, the WebView and its settings, but does not attach the WebView or set any
     * client. load() does both, so the view shows nothing until load() runs.
     */
    @SuppressLint("setJavaScriptEnabled")
    private void initViews(Context context)
    {
        // Inflate Layout for Views Resolve
        LayoutInflater.from(context).inflate(R.layout.view_hybrid, this);
        // Zero counts as unset and gets the fallback color. As a result a fully transparent 0
        // color can never be chosen here or through setPageBackgroundColor.
        if (mPageBackgroundColor == 0)
        {
            mPageBackgroundColor = 0xFFEFEFF4;
        }
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mRootView.setBackgroundColor(mPageBackgroundColor);

        // Set Debug Info for built code
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // FLAG_DEBUGGABLE is set only in debuggable builds, so web contents debugging is switched
        // on only there. The static call applies to every WebView in the process.
        int appFlags = applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (appFlags != 0)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Create WebView Content Panel
        webView = new HxWebView(context);
        webView.setBackgroundColor(mPageBackgroundColor);

        // WebView Settings
        WebSettings webViewSettings = webView.getSettings();
        // Character Encoding Config
        webViewSettings.setDefaultTextEncodingName("UTF-8");
        // UA List Formater Hints "Mozilla/5.0 (Linux; Android 5.1; vivo X6D UB Build/LMY47I) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.117 Mobile Safari/537.36"
        String originUserAgent = webViewSettings.getUserAgentString();
        // Appends a marker to the stock user agent so page script and servers can tell they run
        // inside this host.
        webViewSettings.setUserAgentString(originUserAgent + " HybridX/Android");

        // Basic Config
        webViewSettings.setJavaScriptEnabled(true);
        // Script-opened windows reach ChromeClient.onCreateWindow only when multiple-window
        // support is on as well.
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setSupportMultipleWindows(true);
        // File pages keep the same-origin policy
        webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        // Layout Scaled Setting
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        // HTML5 Browser Storage
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        // And WebView Cache
        webViewSettings.setAppCacheEnabled(true);
        // Font Scale in Android
        webViewSettings.setTextZoom(100);
        // Cache Rules
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Allow mixed content.
        webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Zoom In/Out for Hybrid Page
        webViewSettings.setSupportZoom(true);
        // Built-in zoom is on while its on-screen controls are hidden. Zoom can still be blocked
        // per page by the viewport meta injected in onPageFinished.
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);

        // HTTP Resources Loading
        webViewSettings.setLoadsImagesAutomatically(false);

        // Accept Third Party Cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Set Focus Behavior
        webView.requestFocusFromTouch();

        // Detach WebView from any previous parent
        ViewGroup parent = (ViewGroup) webView.getParent();
        // A view with a parent cannot be added to another group without an IllegalStateException,
        // so any parent is removed before load() adds the WebView.
        if (parent != null)
        {
            parent.removeView(webView);
        }

        progressBar = (RelativeLayout) findViewById(R.id.modal_progressbar);
    }

    // 扫描指定文件（仅SDK24以下）
    private void scanMediaFile(Uri voiceFile)
    {
        Intent scanIntent;
        // Below API 24 the media scanner is asked to index the file. On newer versions the method
        // does nothing. It uses hostActivity, so setPageHost must have run.
        if (Build.VERSION.SDK_INT < 24) {
            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, voiceFile);
            hostActivity.sendBroadcast(scanIntent);
        }
    }

    private void loadErrorPage(String titleText, String subhead, String detail)
    {
        // The three arguments fill the title, the text after "ERROR:" and a detail line. The
        // viewport meta blocks scaling on the error page.
        String htmlString = String.format("<html><head><title>%s</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, " +
                "minimum-scale=1.0, user-scalable=no\"/></head><body>ERROR: %s。<br><br>%s</body></html>", titleText, subhead, detail);
        // A null base URL and explicit UTF-8 let the inline HTML render non-ASCII text without any
        // origin of its own.
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

    private void showToast(String msg)
    {
        Toast toast = Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT);
        // Centers the short toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void onRefreshAction(@NonNull RefreshLayout refreshLayout)
    {
        if (mHybridBridge != null) {
            // Only notifies the page. The header stays active until the page answers through
            // onPageStopRefresh.
            mHybridBridge.firePageRefresh();
        }
    }

    private void onLoadMoreAction(@NonNull RefreshLayout refreshLayout)
    {
        // Asks the layout to finish load-more with an argument of 2000 before the page is
        // notified, so ending the footer does not depend on the page calling onPageStopLoadMore.
        refreshLayout.finishLoadMore(2000);

        if (mHybridBridge != null) {
            // Invoke Page Load-More Event
            mHybridBridge.firePageLoadMore();
        }
    }

    private void dispatchTitle(String value)
    {
        // Ignore Page.html
        if (value != null && !value.contains(".htm") &&!value.startsWith("file://") && !value.startsWith("http://") && !value.startsWith("https://")) {
            if (listener != null) {
                listener.onTopBarSetTitle(value, null);
            }
        }
    }


    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Bind Reload Callback and Register Page Behavior Receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(mReloadReceiver, new IntentFilter("org.syvarel.hybridx.action.update"));
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Unbind Reload Callback and Unregister Page Behavior Receiver
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReloadReceiver);
    }


    /***
     * Page Content Loader
     */
    public void load()
    {
        // Set Page Host
        if (hostActivity == null)
        {
            // setPageHost must come first: the bridge, refresh layout, dialogs and activity
            // launches all need the activity.
            throw new IllegalStateException("Host activity cannot be null.");
        }

        // Set WebView Chrome Delegate
        mHybridChromeClient = new ChromeClient();
        // The client is kept in a field so pageBackPress can call onHideCustomView on it.
        webView.setWebChromeClient(mHybridChromeClient);

        // Set WebView Client Delegate
        webView.setWebViewClient(new WebClient());

        // Set WebView Download Handler
        webView.setDownloadListener(new DownloadHandler());

        // Create Hybrid JSBridge and Register
        mHybridPageHost = new HybridPageListener();
        mHybridBridge = new PageBridge(hostActivity, webView, mHybridPageHost);
        // Page script reaches the bridge as the global "HybridX". Interfaces added this way take
        // effect on the next page load, which is why registration comes before reload().
        webView.addJavascriptInterface(mHybridBridge, "HybridX");

        // Setup Scroll Bar
        if ("hidden".equals(mPageScrollBarVisibility))
        {
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
        else
        {
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
        }

        // 配置刷新渲染行为：如果声明刷新布局，则添加之
        if(mPageRefreshEnabled || mPageLoadMoreEnabled)
        {
            // The refresh and load-more flags are read here once, so their setters only take
            // effect before load().
            mRefreshLayout = new SmartRefreshLayout(hostActivity);
            // 添加Header
            if (mPageRefreshEnabled)
            {
                mRefreshLayout.setRefreshHeader(new ClassicsHeader(hostActivity));
                mRefreshLayout.setOnRefreshListener(this::onRefreshAction);
            }
            // 添加Footer
            if (mPageLoadMoreEnabled)
            {
                mRefreshLayout.setRefreshFooter(new ClassicsFooter(hostActivity));
                // With auto load-more off, load-more starts only from a user pull-up or from
                // onPageLoadMore.
                mRefreshLayout.setEnableAutoLoadMore(false);
                mRefreshLayout.setOnLoadMoreListener(this::onLoadMoreAction);
            }
            // 设置WebView 全屏充满 Layout
            ViewGroup.LayoutParams refreshParentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView fills the refresh layout, and the refresh layout then takes index 0 of
            // the root. Later children of the root, such as the progress overlay, stay above the
            // content.
            mRefreshLayout.addView(webView, refreshParentLayoutParams);

            // 设置RootView 布局
            LayoutParams parentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Index 0 places the content below every view already in the inflated root.
            mRootView.addView(mRefreshLayout, 0, parentLayoutParams);
        }
        else
        {
            // Layout and add WebView to Parent ViewGroup
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mRootView.removeView(webView);
            // Removing first means a second load() on the same view does not add the WebView to
            // the root twice.
            mRootView.addView(webView, 0, layoutParams);
        }

        // Route Load Local Page or Remote Page
        if ((mPageUri == null) || (mPageUri.isEmpty()))
        {
            // Show Empty Panel
            loadErrorPage("未指定页面", "未指定要载入的页面", "请通过Manifest文件或PageManager的open()/openForResult()方法指定要加载的页面");
        }
        else
        {
            // Avoid Load Remote Uri
            if (mPageUri.startsWith("http://") || mPageUri.startsWith("https://") || mPageUri.startsWith("www."))
            {
                loadErrorPage("错误的调用", "禁止访问远程页面", "请使用PageManager.openUrl(...)打开远程页面");
            }
            else
            {
                // Load Work Page
                reload();
            }
        }
    }

    // Reloads the page when a page uri is set
    public void reloadIfPageUri()
    {
        // Unlike load(), this only reloads. It does nothing when the WebView is gone or no page is
        // set, and it installs no clients or bridge.
        if (webView != null && mPageUri != null && !mPageUri.isEmpty())
        {
            reload();
        }
    }


    /***
     * Page Update Receiver
     */
    private final BroadcastReceiver mReloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            // Calling System to Reload current Page
            reload();
        }
    };



    /***
     * Page Scenes Event Handling, Called By Host Activity
     */
    public void pageActive()
    {
        if (mHybridBridge != null) {
            // Each page* method below is a no-op before load() and after pageDestroy, because the
            // bridge is null then.
            mHybridBridge.firePageActive();
        }
    }
    public void pageInactive()
    {
        if (mHybridBridge != null) {
            mHybridBridge.firePageInactive();
        }
    }
    public void pageBackPress()
    {
        // While a fullscreen custom view is showing, back closes it and the page never sees the
        // event. Otherwise back goes to the page, which decides what to do.
        if (mCustomView != null) {
            if (mHybridChromeClient != null)
            {
                // Hide the full screen custom view
                mHybridChromeClient.onHideCustomView();
            }
        }
        else
        {
            if (mHybridBridge != null) {
                mHybridBridge.firePageBackPress();
            }
        }
    }
    public void pageOrientationChange(int angle)
    {
        if (mHybridBridge != null) {
            mHybridBridge.firePageOrientationChange(angle);
        }
    }
    public void pageClose()
    {
        if (mHybridBridge != null) {
            mHybridBridge.firePageClose();
        }
    }
    public void pageEvent(String event, String data)
    {
        if (mHybridBridge != null) {
            mHybridBridge.firePageUserEvent(event, data);
        }
    }
    public void pageStop()
    {
        if (webView != null){
            // Only stops the current load. The bridge and page state stay in place.
            webView.stopLoading();
        }
    }


    /**
     * Final teardown, meant to run once. Plugins release their receivers before the bridge is
     * destroyed, then the WebView loses its clients, is detached and destroyed, and the host
     * listener is dropped.
     */
    public void pageDestroy()
    {
        // Destroy Page Relative Plugins , remove event listeners, stop timers and threads
        if (mHybridBridge != null) {
            // Firstly, close Broadcast Plugin
            BroadcastHandler broadcastPlugin = mHybridBridge.getBroadcastHandler();
            if (broadcastPlugin != null) {
                broadcastPlugin.unregisterListener();
            }

            // Close Network Event Adapter and Timers and Threads
            FooterView networkPlugin = mHybridBridge.getNetworkHandler();
            if (networkPlugin != null) {
                networkPlugin.unregisterReceiver();
            }

            // Stop and fin the bridge plugin instance
            mHybridBridge.destroy();
            // With the bridge null, every later fire call from the host becomes a no-op.
            mHybridBridge = null;
        }

        // Release Page Host Delegate
        if (mHybridPageHost != null)
        {
            mHybridPageHost = null;
        }

        // Removal WebView from Parent View(RelativeLayout)
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null)
        {
            // The WebView is taken out of the view tree before destroy().
            parent.removeView(webView);
        }

        // Remove WebView Callbacks and Listeners
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setDownloadListener(null);

        // WebView History Clear
        webView.clearHistory();
        webView.removeAllViews();

        // WebView Destroy
        webView.destroy();
        // After this, reload and pageStop skip work because both check webView for null.
        webView = null;

        // Clear Page Host Event Listener
        listener = null;
    }


    /**
     * 处理宿主Activity返回的结果
     */
    public void pageResult(int requestCode, int resultCode,Intent data)
    {
        // Stays empty on every path below, so every failure is reported to the page with an empty
        // message.
        String message = "";

        // Request code 2000 is the one onShowFileChooser starts, and it is handled even without a
        // bridge. parseResult gives null when the result is not RESULT_OK, which tells the WebView
        // the chooser was cancelled.
        if (requestCode == 2000)
        {
            if (mValueFilePathCallback != null)
            {
                mValueFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mValueFilePathCallback = null;
            }
        }
        else if (mHybridBridge == null)
        {
            // Without a bridge there is no page to tell, so every other result is dropped.
            return;
        }
        else
        {
            // 2001: on RESULT_OK with a pending Uri, the file is scanned and compressed in the
            // background, and the task reports to mCallbackId using mMediaType. Any other outcome
            // calls deleteUri on the pending Uri and reports failure.
            if (requestCode == 2001)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (mPendingUri != null)
                    {
                        // 在多媒体库更新此文件内容
                        scanMediaFile(mPendingUri);
                        // 执行异步压缩操作
                        new ImageCompressTask(hostActivity, mHybridBridge, mMediaType, mCallbackId).execute(mPendingUri);
                    }
                    else
                    {
                        FileOpUtil.deleteUri(hostActivity, mPendingUri);
                        mHybridBridge.onResult(mCallbackId, false, message, "");
                    }
                }
                else
                {
                    FileOpUtil.deleteUri(hostActivity, mPendingUri);
                    mHybridBridge.onResult(mCallbackId, false, message, "");
                }
            }
            else if (requestCode == 2002)
            {
                // 2002: on success the cropper opens on the pending file with guidelines, a
                // rectangle shape, a requested size of 400 by 400 and request code 2005. The final
                // result therefore arrives later in the 2005 branch, and failures are handled as
                // in 2001.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (mPendingUri != null)
                    {
                        // 在多媒体库更新此文件内容
                        scanMediaFile(mPendingUri);
                        // 执行拍照Crop操作
                        CropImage.activity(mPendingUri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.RECTANGLE).setRequestedSize(400, 400).start(hostActivity, 2005);
                    }
                    else
                    {
                        FileOpUtil.deleteUri(hostActivity, mPendingUri);
                        mHybridBridge.onResult(mCallbackId, false, message, "");
                    }
                }
                else
                {
                    FileOpUtil.deleteUri(hostActivity, mPendingUri);
                    mHybridBridge.onResult(mCallbackId, false, message, "");
                }
            }
            else if (requestCode == 2003)
            {
                // 2003: on success a background task reads information about the pending file and
                // reports it to mCallbackId. Failures are handled as in 2001.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (mPendingUri != null)
                    {
                        // 在多媒体库更新此文件内容
                        scanMediaFile(mPendingUri);
                        // 启动获取视频信息异步任务
                        new VideoInfoTask(hostActivity, mHybridBridge, mCallbackId).execute(mPendingUri);
                    }
                    else
                    {
                        FileOpUtil.deleteUri(hostActivity, mPendingUri);
                        mHybridBridge.onResult(mCallbackId, false, message, "");
                    }
                }
                else
                {
                    FileOpUtil.deleteUri(hostActivity, mPendingUri);
                    mHybridBridge.onResult(mCallbackId, false, message, "");
                }
            }
            else if (requestCode == 2004)
            {
                // 此请求不做处理
            }
            else if (requestCode == 2005)
            {
                // 2005 comes back from the cropper started in 2002. A non-OK result reports
                // failure without touching any file, and success compresses the cropped Uri taken
                // from the result intent.
                if (resultCode != Activity.RESULT_OK)
                {
                    mHybridBridge.onResult(mCallbackId, false, "", "");
                    return;
                }

                // Get the cropped image
                Uri croppedUri = CropImage.getActivityResult(data).getUri();

                // Execute the Compress Task，多媒体扫描在切图之后实现
                new ImageCompressTask(hostActivity, mHybridBridge, mMediaType, mCallbackId).execute(croppedUri);
                // Here scanning runs after the compress task is started, the reverse of the order
                // in the other branches.
                scanMediaFile(croppedUri);
            }
            else if (requestCode == 2006)
            {
                // 此请求不做处理
            }
            else if (requestCode == 2007)
            {
                // 2007: the chosen items arrive as the "selected-media-uris" list. A non-OK result
                // or a missing list reports failure, and otherwise one task compresses every item.
                if (resultCode != Activity.RESULT_OK)
                {
                    mHybridBridge.onResult(mCallbackId, false, "", "");
                    return;
                }

                List<Uri> uriList = data.getParcelableArrayListExtra("selected-media-uris");
                if (uriList == null) {
                    mHybridBridge.onResult(mCallbackId, false, "", "");
                    return;
                }

                // Execute the Compress File Task with media picker返回的媒体文件路径列表
                new ImageCompressTask(hostActivity, mHybridBridge, mMediaType, mCallbackId).execute(uriList.toArray(new Uri[0]));
            }
            else if (requestCode == 2008)
            {
                if (resultCode != Activity.RESULT_OK)
                {
                    mHybridBridge.onResult(mCallbackId, false, "", "");
                    return;
                }

                // 2008 reads the same extra as 2007 but hands the Uris to the video information
                // task instead of compression.
                List<Uri> uriList = data.getParcelableArrayListExtra("selected-media-uris");
                if (uriList == null) {
                    mHybridBridge.onResult(mCallbackId, false, "", "");
                    return;
                }

                // 启动获取视频信息异步任务
                new VideoInfoTask(hostActivity, mHybridBridge, mCallbackId).execute(uriList.toArray(new Uri[0]));
            }
            else if (requestCode == 2009)
            {
                // 2009 reports to the bridge's security handler rather than through onResult: true
                // only for RESULT_OK. When there is no handler, nothing is sent.
                if (mHybridBridge.getSecurityHandler() != null)
                {
                    if (Activity.RESULT_OK == resultCode)
                    {
                        mHybridBridge.getSecurityHandler().sendCallback(true);
                    }
                    else
                    {
                        mHybridBridge.getSecurityHandler().sendCallback(false);
                    }
                }
            }
            else
            {
                // 其他请求：返回result内容
                String content = "";
                // For any other code, the request code itself is the callback id. For example,
                // code 3100 with RESULT_OK and extra result "abc" reports (3100, true, "", "abc"),
                // and a cancel reports (3100, false, "", ""). getString gives null when the extra
                // is missing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            content = bundle.getString("result");
                        }
                    }
                    mHybridBridge.onResult(requestCode, true, message, content);
                }else {
                    mHybridBridge.onResult(requestCode, false, message, content);
                }
            }
        }
    }


    /**
     * WebView Reload
     */
    public void reload()
    {
        // A boolean in private preferences picks the page root. When it is true, pages load from
        // hybridx/www under the app files directory; when it is false or absent, they load from
        // the bundled www assets.
        SharedPreferences preferences = context.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE);
        boolean updateStatus = preferences.getBoolean("hbridx_update_share_data_status", false);
        String baseUrl;
        if (updateStatus)
        {
            baseUrl = "file:///" + context.getFilesDir().getAbsolutePath() + File.separator + "hybridx" + File.separator + "www" + File.separator;
        }
        else
        {
            baseUrl = "file:///android_asset/www/";
        }

        // Load the page relative to the base url
        if (webView != null) {
            webView.loadUrl(baseUrl + mPageUri);
        }
    }



    /***
     * Permission Request
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // EasyPermissions handles the denial path: when some permission was permanently denied, it
        // offers the app settings screen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                // 如果拒绝了申请请求，调用系统的设置窗口。
                Activity host = getHostActivity(HybridView.this);
                if (host == null)
                {
                    return;
                }
                if (EasyPermissions.somePermissionPermanentlyDenied(getHostActivity(HybridView.this), perms))
                {
                    new AppSettingsDialog.Builder(getHostActivity(HybridView.this)).build().show();
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        });

        // Counts grants so a toast can summarize the result. For example, [GRANTED, DENIED] gives
        // passed 1 and rejected 1, so the failure text is shown. An empty array gives passed 0, so
        // it also shows failure.
        int passed = 0;
        int rejected = 0;
        for(int i = 0; i < grantResults.length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED){//判断权限是否已经授权
                passed ++;
            }
            else {
                rejected ++;
            }
        }

        if ((passed > 0) && (rejected == 0))
        {
            showToast(hostActivity.getString(R.string.permit_succeed));
        }
        else
        {
            showToast(hostActivity.getString(R.string.permit_failed));
        }
    }


    /**
     * Setter Page Background Color
     * */
    public void setPageBackgroundColor(int pageBackgroundColor)
    {
        // Zero keeps the current color
        if (pageBackgroundColor != 0)
        {
            // The root, the stored field and the WebView are updated together, so the area behind
            // the content and the WebView itself match.
            mPageBackgroundColor = pageBackgroundColor;
            mRootView.setBackgroundColor(pageBackgroundColor);
            webView.setBackgroundColor(mPageBackgroundColor);
        }
    }

    /**
     * Setter for Page Host Activity
     * */
    public void setPageHost(Activity activity)
    {
        // Must run before load(). The same activity is used for every dialog, toast and activity
        // launch afterward.
        this.hostActivity = activity;
    }

    /**
     * Setter for Page Host Event Listener
     * */
    public void setListener(HybridView.Listener listener) {
        this.listener = listener;
    }

    /**
     * Setter for page scroll bar style:show, hidden
     * */
    public void setPageScrollBarVisibility(String style)
    {
        // Read only in load(), so changing it afterward has no effect until the next load().
        mPageScrollBarVisibility = style;
    }


    /**
     * Setter for Page URI
     * */
    public void setPageUri(String uri)
    {
        // Read by reload() on every load as a path relative to the www base. A change after load()
        // shows at the next reload or update broadcast.
        mPageUri = uri;
    }

    /**
     * Setter for Page Params
     * */
    public void setPageParams(String uri)
    {
        mPageParams = uri;
    }

    /**
     * Setter for PageSwipe Config:aka Page Refresh Enabled
     * */
    public void setPageRefreshEnabled(boolean ok)
    {
        mPageRefreshEnabled = ok;
    }

    /**
     * Setter for PageSwipe Config:aka Page Load More Enabled
     * */
    public void setPageLoadMoreEnabled(boolean ok)
    {
        mPageLoadMoreEnabled = ok;
    }

    /**
     * Setter for PageScale Config:Zoom In/Out Disabled
     * */
    public void setPageZoomDisabled(boolean ok)
    {
        // Read in onPageFinished, so the change applies from the next page that finishes loading.
        mPageZoomDisabled = ok;
    }


    /***
     * Top Bar Events, Called By Host Activity
     */
    public void topBarMenuItemSelect(int index)
    {
        if (mHybridBridge != null) {
            // Forwards the index of the chosen top-bar menu item to the page. It does nothing
            // before load() or after pageDestroy.
            mHybridBridge.fireTopBarMenuItemClick(index);
        }
    }

    public void topBarMenuPrepare(Menu menu)
    {
        if (mHybridBridge != null) {
            TopBarPlugin topBarPlugin = mHybridBridge.getTopBarHandler();
            if (topBarPlugin != null) {
                // The top bar plugin fills the host's menu from items the page declared.
                // onTopBarMenuInvalidate asks the host to run this again.
                topBarPlugin.populateMenu(menu);
            }
        }
    }

    public void topBarOptionSelectChange(int index)
    {
        if (mHybridBridge != null) {
            mHybridBridge.fireTopBarTitleOptionChange(index);
        }
    }

    public void topBarTabSelectChange(int index)
    {
        if (mHybridBridge != null) {
            mHybridBridge.fireTopBarTitleTabChange(index);
        }
    }


    /**
     * 设置callbackId
     */
    public static int setCallbackId(HybridView view, int callbackId)
    {
        // These static accessors take the view explicitly, so code holding a HybridView reference
        // can read and write its private fields. Each setter returns the value it just stored.
        view.mCallbackId = callbackId;
        return view.mCallbackId;
    }

    /**
     * 设置uri动态
     */
    public static Uri setPendingUri(HybridView view, Uri uri)
    {
        view.mPendingUri = uri;
        return view.mPendingUri;
    }

    /**
     * 设置自定义View动态
     */
    public static View setCustomView(HybridView view, View customView)
    {
        view.mCustomView = customView;
        return view.mCustomView;
    }

    /**
     * 设置文件动态
     */
    public static ValueCallback setFilePathCallback(HybridView view, ValueCallback filePathCallback)
    {
        view.mValueFilePathCallback = filePathCallback;
        return view.mValueFilePathCallback;
    }


    /**
     * Getter Tag
     * */
    public static String getLogTag()
    {
        return TAG;
    }

    /**
     * Getter parameters
     * */
    public static String getPageParams(HybridView view)
    {
        return view.mPageParams;
    }

    /**
     * WebView Boolean Setting Getter
     * */
    public static boolean isZoomDisabled(HybridView view)
    {
        return view.mPageZoomDisabled;
    }

    /**
     * Getter for WebView
     * */
    public static HxWebView getWebView(HybridView view)
    {
        return view.webView;
    }

    /**
     * Getter for Custom View
     * */
    public static View getCustomView(HybridView view)
    {
        return view.mCustomView;
    }

    /**
     * Getter for ProgressBar
     * */
    public static RelativeLayout getProgressBar(HybridView view)
    {
        return view.progressBar;
    }

    /**
     * Getter for SmartRefreshLayout
     * */
    public static SmartRefreshLayout getRefreshLayout(HybridView view)
    {
        return view.mRefreshLayout;
    }

    /**
     * Getter for Host Activity
     * */
    public static Activity getHostActivity(HybridView view)
    {
        return view.hostActivity;
    }

    /**
     * Getter for Page Host Interface Listener
     * */
    public static Listener getListener(HybridView view)
    {
        return view.listener;
    }

    /**
     * Show Toast
     * */
    public static void showToastFor(HybridView view, String msg)
    {
        view.showToast(msg);
    }

    /**
     * PAGE BUSINESS: Set Page Title
     * */
    public static void dispatchTitleFor(HybridView view, String value)
    {
        view.dispatchTitle(value);
    }

    /**
     * PAGE BUSINESS: Set Page Media-Type
     * */
    public static int setMediaType(HybridView view, int value)
    {
        view.mMediaType = value;
        return view.mMediaType;
    }



    /***
     * Page File Download Handler
     */
    public class DownloadHandler implements DownloadListener
    {
        private DownloadHandler()
        {
        }


        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched here: the URL is handed to any app that can view it. When
            // none can, the toast shows the not-found text followed by the MIME type.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                getHostActivity(HybridView.this).startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                showToastFor(HybridView.this, getHostActivity(HybridView.this).getString(R.string.app_not_found) + mimetype);
            }
        }
    }




    /***
     * Page Support For Modal Windows
     */
    public class ChromeClient extends WebChromeClient
    {
        /**
         * Kept from onShowCustomView so onHideCustomView can tell the WebView the fullscreen view
         * is gone.
         */
        private CustomViewCallback customViewCallback = null;

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
        {
            // A temporary WebView receives the popup. Its first navigation is loaded in the main
            // WebView, and the temporary one is destroyed, so script-opened windows replace the
            // current page instead of stacking.
            WebView newView = new WebView(view.getContext());
            newView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Load the page in the current window
                    getWebView(HybridView.this).loadUrl(url);
                    // Clean Popup WebView
                    newView.destroy();
                    return true;
                }

            });

            // The new WebView must be placed in the transport and the message sent back, or the
            // window request is not completed.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window)
        {
            // On Page Close Automatically
            if (getWebView(HybridView.this).canGoBack()){
                getWebView(HybridView.this).goBack();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null)
            {
                return;
            }

            // add webView and delete customview from parent
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            parent.removeView(mCustomView);
            mCustomView = null;
            // The WebView goes back at index 0, under the overlays, in the same parent the custom
            // view used.
            parent.addView(getWebView(HybridView.this), 0);

            // Call WebChromeClient CallBack
            customViewCallback.onCustomViewHidden();
            if (listener != null) {
                listener.onPageSetFullScreen(false);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            // Returning true means the dialog owns the result: the OK button confirms, and a
            // cancel such as the back key cancels. Script stays blocked until one of them runs.
            AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity(HybridView.this));
            b.setTitle(getHostActivity(HybridView.this).getString(R.string.widget_alert));
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            });
            b.setOnCancelListener(new AlertDialog.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            });
            b.create();
            b.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity(HybridView.this));
            b.setTitle(getHostActivity(HybridView.this).getString(R.string.widget_confirm));
            b.setMessage(message);
            // The dialog cannot be cancelled, so the only way out is one of the two buttons, and
            // cancel uses the neutral slot.
            b.setCancelable(false);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.create();
            b.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
        {
            // A vertical layout with padding wraps one text field. Its text is read when OK is
            // pressed, and cancel leaves the result unfilled.
            final LinearLayout layout = new LinearLayout(getHostActivity(HybridView.this));
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 30, 20, 25);
            final EditText input = new EditText(getHostActivity(HybridView.this));
            input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            layout.addView(input);

            final AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity(HybridView.this));
            b.setTitle(message);
            b.setView(layout);
            b.setCancelable(false);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            });
            b.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.create();
            b.show();
            // The default text is set after show(), with the cursor placed at its end.
            input.setText(defaultValue);
            input.setSelection(defaultValue.length());
            input.requestFocus();

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);

            // Titles go through the same filter as in onPageFinished, so URL-like titles never
            // reach the top bar.
            dispatchTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // A second fullscreen request while one is showing is refused at once through its own
            // callback.
            if (mCustomView != null)
            {
                callback.onCustomViewHidden();
                return;
            }

            // Add the custom view to parent layout
            view.setBackgroundColor(Color.BLACK);
            // The WebView's current parent is either the root or the refresh layout. The custom
            // view takes its place there until onHideCustomView swaps them back.
            ViewGroup parent = (ViewGroup) getWebView(HybridView.this).getParent();
            parent.removeView(getWebView(HybridView.this));
            parent.addView(view);
            mCustomView = view;
            customViewCallback = callback;
            if (listener != null) {
                listener.onPageSetFullScreen(true);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            // The callback is stored before launching so pageResult can answer it under request
            // code 2000.
            setFilePathCallback(HybridView.this, filePathCallback);

            Intent intent;
            intent = fileChooserParams.createIntent();

            try
            {
                getHostActivity(HybridView.this).startActivityForResult(intent, 2000);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app can pick files, the stored callback is cleared and false is
                // returned, so the WebView treats the request as unhandled.
                setFilePathCallback(HybridView.this, null);
                return false;
            }

            return true;
        }
    }


    /***
     * Page Load Client
     */
    public class WebClient extends WebViewClient
    {
        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Enable Image Loading
            WebSettings webSetting = view.getSettings();
            // Turns back on the image loading that initViews turned off, so images load only after
            // the document has finished.
            if (!webSetting.getLoadsImagesAutomatically()) {
                webSetting.setLoadsImagesAutomatically(true);
            }

            // PAGE BUSINESS：Forbidden Page Scale
            if (isZoomDisabled(HybridView.this))
            {
                // A viewport meta with fixed scale and user-scalable=no is appended to the head
                // after load, which stops pinch zoom for this page.
                String noZoomScript = "javascript:(function(){" +
                        "var e=document.createElement('meta');" +
                        "e.name='viewport';" +
                        "e.content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\";" +
                        "document.getElementsByTagName('head')[0].appendChild(e);" +
                        "})()";
                view.evaluateJavascript(noZoomScript, null);
            }

            // PAGE BUSINESS：Page Load Synchronous Title Content To TopBarWidget
            // Page Title Dispatch
            dispatchTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            handler.cancel(); // 证书错误时停止加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Routes links by scheme. For example, "file:" stays in this WebView, "http"/"https"
            // open RemoteActivity with the URL in the "uri" extra, and "tel:123" opens the dialer,
            // with a toast when no dialer exists.
            final Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            String message = "";

            // FILE/HTTP:
            if ("file".equals(scheme))
            {
                view.loadUrl(url);
            }
            else if ("http".equals(scheme) || "https".equals(scheme))
            {
                // Load Remote Page Using Remote Activity
                Intent intent = new Intent(getHostActivity(HybridView.this), RemoteActivity.class);
                intent.putExtra("uri", url);
                try
                {
                    getHostActivity(HybridView.this).startActivity(intent);
                }
                catch (ActivityNotFoundException notFound)
                {
                    // Ignore None for Remote page exception
                }
            }

            // TEL/SMS/MAILTO/GEO:
            else if ("tel".equals(scheme))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                try
                {
                    getHostActivity(HybridView.this).startActivity(intent);
                }
                catch (ActivityNotFoundException notFound)
                {
                    message = getHostActivity(HybridView.this).getString(R.string.app_not_found_tel);
                    showToastFor(HybridView.this, message);
                }
            }
            else if ("sms".equals(scheme))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                try
                {
                    getHostActivity(HybridView.this).startActivity(intent);
                }
                catch (ActivityNotFoundException notFound)
                {
                    message = getHostActivity(HybridView.this).getString(R.string.app_not_found_sms);
                    showToastFor(HybridView.this, message);
                }
            }
            else if ("mailto".equals(scheme))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                try
                {
                    getHostActivity(HybridView.this).startActivity(intent);
                }
                catch (ActivityNotFoundException notFound)
                {
                    message = getHostActivity(HybridView.this).getString(R.string.app_not_found_mail);
                    showToastFor(HybridView.this, message);
                }
            }
            else if ("geo".equals(scheme))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try
                {
                    getHostActivity(HybridView.this).startActivity(intent);
                }
                catch (ActivityNotFoundException notFound)
                {
                    message = getHostActivity(HybridView.this).getString(R.string.app_not_found_map);
                    showToastFor(HybridView.this, message);
                }
            }
            else
            {
                // Other schemes are left to the WebView
                return false;
            }
            // True tells the WebView the link was handled here. Only unknown schemes return false
            // above.
            return true;
        }
    }
}
