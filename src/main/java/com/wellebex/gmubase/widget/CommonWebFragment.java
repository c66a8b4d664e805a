/*
 * Hosts a web page inside a fragment: it takes its WebView from a reusable container, loads a URL
 * composed from the input parameters and page config, and keeps the title, back button and
 * pull-to-refresh in step with navigation. Links whose path ends in a document extension are not
 * rendered; they go through donwloadFile, a worker thread, getReallyFileName and
 * downloadFileFromServer into external storage. Each download reports to fileDownloadHandler with
 * what 13 (file name plus path) or 14 (failure), and the handler opens a gallery page for images
 * or a file page otherwise. onCreateContentView must run before onInitPage, because only it
 * assigns mWebView and mXPullRefreshView. mUrl, mIsLoading and mLastNetWorkStat are the state
 * shared across these paths.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.Interface.IWebGMUCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.URLWrapper;
import com.wellebex.gmubase.widget.pullrefresh.XPullRefreshView;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonWebFragment extends PageBaseFragment implements XPullRefreshView.IXScrollViewListener {
    /**
     * Current page URL, written by loadUrl and by parseUrlfromGmu; when set, parseUrlfromGmu
     * returns it instead of composing a new one.
     */
    public String mUrl = null;

    /**
     * When non-null, onRefresh loads this URL instead of reloading; the onPageStarted message
     * resets it to null.
     */
    public String mFailingUrl = null;

    public String mErrorPageUrl = null;

    public WebView mErrorPage;

    public RelativeLayout mContainerLayout;

    public LinearLayout webgmuContentLayout;

    /**
     * Taken from the container in onCreateContentView; every method that touches it assumes that
     * has already happened.
     */
    public LightWebView mWebView;

    public WebView mWebViewConsole;

    /**
     * Either a cached container from WebViewContainerFactory or a freshly initialised one, chosen
     * in onCreateContentView.
     */
    private IWebViewContainer mWebViewContainer;

    /**
     * When a callback is registered under the "web" name, it takes over back-button handling
     * completely.
     */
    public IWebGMUCallback mWebGMUCallback = null;

    /**
     * Values for mLastNetWorkStat; the watcher registered in onInitPage moves between them.
     */
    private static final int NEWCONNECT = 0;

    private static final int DISCONNECT = 1;

    private DownloadManager downloadManager;

    private Long id;

    /**
     * Notified once, from fileDownloadHandler, when the next download message of either kind
     * arrives.
     */
    public interface DownLoadFinishListener {
        void downLoadFinish();
    }

    public DownLoadFinishListener downLoadFinishListener = null;

    /**
     * Only takes the listener when none is pending. The handler clears the field after the first
     * message, so a second listener passed before that is dropped.
     */
    public void setDownLoadFinishListener(DownLoadFinishListener mDownLoadFinishListener) {
        if (downLoadFinishListener == null)
            downLoadFinishListener = mDownLoadFinishListener;
    }

    /**
     * Built with no explicit Looper, so it is bound to the Looper of the thread that creates the
     * fragment. Worker threads post what 13 with obj as the file name and a "path" entry in the
     * data bundle, or what 14 for any failure.
     */
    private Handler fileDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the what check, so the pending listener fires and is cleared on a
            // failure message as well as a success.
            if (downLoadFinishListener != null) {
                downLoadFinishListener.downLoadFinish();
                downLoadFinishListener = null;
            }
            // A successful download. The file type is the text after the last dot of the name, for
            // example "photo.JPG" gives "JPG", which matches case-insensitively.
            if (msg.what == 13) {
                try {
                    FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
                    String fileName = (String) msg.obj;
                    String filePath = msg.getData().getString("path");
                    // A name with no dot gives lastIndexOf -1, so the whole name becomes the type
                    // and the file goes to the non-image branch.
                    String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png") ||
                            fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("jpeg")) {
                        String displayURL = "file://" + filePath;
                        JSONObject obj = new JSONObject();
                        JSONArray arr1 = new JSONArray();
                        arr1.put(displayURL);
                        obj.put("images", arr1);
                        JSONObject object1 = new JSONObject();
                        object1.put("imageparams", obj);
                        GmuManager.getInstance().openGmu(activity, "gmu://gallery_priview", object1, null);
                    } else {
                        // Other files open in the file page with their path; the current activity
                        // comes from the page manager, not from this fragment.
                        JSONObject object = new JSONObject();
                        object.put("filePath", filePath);
                        // Paths under a "/previewcache/" directory are flagged so the file page
                        // knows it is showing a preview.
                        if (filePath.contains("/previewcache/")) {
                            object.put("isPreview", true);
                        }
                        Bundle bundle = new Bundle();
                        // The title drops only the last extension, so "report.v2.pdf" becomes
                        // "report.v2".
                        String title = fileName;
                        if (title.contains(".")) {
                            title = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        bundle.putString("bundle_key_gmu_title", title);
                        GmuManager.getInstance().openGmu(activity, "gmu://file", object, bundle);
                    }
                } catch (Exception e) {
                    // Any JSON or openGmu failure is only logged; the user sees no toast in this
                    // case.
                    e.printStackTrace();
                }
            } else if (msg.what == 14) {
                // what 14 shows a short centred failure toast ("data load failed"). getActivity()
                // is read when the message is handled, so it depends on the fragment still being
                // attached.
                Toast toast = Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    };

    public static String getGMUName() {
        return "web";
    }

    public TabBarStatusListener mSetTabBarStatus;
    public XPullRefreshView mXPullRefreshView;

    /**
     * Runs after onCreateContentView. It reads the callback and config, decides the title mode,
     * starts the first load and registers the network watcher.
     */
    @Override
    public void onInitPage() {
        Object gmuCallBack = GmuManager.getInstance().getGMUCallback(getGMUName());
        if (gmuCallBack instanceof IWebGMUCallback) {
            mWebGMUCallback = (IWebGMUCallback) gmuCallBack;
        }
        if (mGmuConfig != null) {
            mErrorPageUrl = mGmuConfig.getStringValue("config", "errorPageUrl");
            String pullRefreshNormalText = mGmuConfig.getStringValue("config", "pullRefreshNormalText");
            String pullRefreshReadyText = mGmuConfig.getStringValue("config", "pullRefreshReadyText");
            String pullRefreshRefreshingText = mGmuConfig.getStringValue("config", "pullRefreshRefreshingText");
            // Re-applies the flag that onCreateContentView read from "enablePulldownRefresh". This
            // dereferences mXPullRefreshView, so it needs the view to have been created first.
            setPullRefreshEnabled(mPullRefreshEnabled);
            setPullRefreshText(pullRefreshNormalText,pullRefreshReadyText,pullRefreshRefreshingText);
        }


        // The input parameter "disableHTMLTitle" is checked first and the page config second.
        // Either one being true keeps the page's own HTML title from replacing the custom one.
        if (mInputParam != null) {
            try {
                if (mInputParam.has("disableHTMLTitle") && mInputParam.getBoolean("disableHTMLTitle")) {
                    isUseCustomTitle = true;
                } else if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("disableHTMLTitle") && mGmuConfig.getConfig().getBoolean("disableHTMLTitle")) {
                    isUseCustomTitle = true;
                } else {
                    isUseCustomTitle = false;
                }
                if (isUseCustomTitle) {
                    if (mInputParam.has("title")) {
                        setCommonTitle(mInputParam.optString("title", ""));
                    }
                    if (mInputParam.has("subtitle")) {
                        fetchsubtitle();
                    }
                }
                // Only reached when mInputParam is non-null; a null result from parseUrlfromGmu
                // makes loadUrl a no-op.
                loadUrl(parseUrlfromGmu());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The watcher is installed on the NetworkManager singleton; the code passes it no
        // fragment-specific key.
        NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {
            @Override
            public void onConnect(String info) {
                // Reloads only on the first connect after a disconnect. Disconnect, connect,
                // connect gives one reload; a connect while already NEWCONNECT does nothing.
                if (mLastNetWorkStat == DISCONNECT) {
                    mWebView.reload();
                }
                mLastNetWorkStat = NEWCONNECT;

            }

            @Override
            public void onDisConnect(String info) {
                mLastNetWorkStat = DISCONNECT;
            }
        });
    }

    /**
     * Defaults to false and is set from "enablePulldownRefresh" in onCreateContentView before the
     * pull view is configured.
     */
    public boolean mPullRefreshEnabled = false;

    /**
     * When true, onReceivedTitle leaves the header alone and the "title" and "subtitle" inputs are
     * used instead.
     */
    public boolean isUseCustomTitle = false;

    /**
     * Visibility values (View.VISIBLE, GONE and so on) of the status bar and header, captured each
     * time the page becomes visible.
     */
    public int statusBar, titlebarStatus;

    /**
     * Turns on hardware acceleration for the window before the base class reacts, then re-applies
     * the custom title and subtitle. The header may have changed while the page was hidden.
     */
    @Override
    public void onVisible() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onVisible();
        if (isUseCustomTitle) {
            if (mInputParam != null && mInputParam.has("title")) {
                setCommonTitle(mInputParam.optString("title", ""));
            }
            if (mInputParam != null && mInputParam.has("subtitle")) {
                fetchsubtitle();
            }
        }
        // Only a PageBaseActivity exposes the base layout, so other hosts leave statusBar and
        // titlebarStatus unchanged.
        if (getActivity() instanceof PageBaseActivity) {
            statusBar = ((PageBaseActivity) getActivity()).getBaseLayout().getStatusbarContent().getVisibility();
            titlebarStatus = getHeader().getVisibility();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reports the flag that loadUrl and shouldOverrideUrlLoading set to true and that
     * onPageFinished and onReceivedError set back to false.
     */
    public synchronized boolean isLoading() {
        return mIsLoading;
    }

    public boolean mIsLoading = false;

    /**
     * Builds the content view from the container and wires the pull view, WebView clients, cookies
     * and background colour. It returns the container's root view.
     */
    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        LogUtils.d("Web", "onSetContentView start" + System.currentTimeMillis());
        try {
            // Falls back to a new container when the cache returns null or throws, so
            // mWebViewContainer is never null after this block.
            mWebViewContainer = WebViewContainerFactory.getWebViewContainerCache(getActivity());
            if (mWebViewContainer == null) {
                mWebViewContainer = new WebViewContainer();
                mWebViewContainer.init(getActivity());
            }
        } catch (Exception e) {
            mWebViewContainer = new WebViewContainer();
            mWebViewContainer.init(getActivity());
            e.printStackTrace();
        }
        view = mWebViewContainer.getView();
        mContainerLayout = mWebViewContainer.getContainerView();
        mWebView = mWebViewContainer.getWebView();
        webgmuContentLayout = mWebViewContainer.getWebGmuContentLayout();
        mXPullRefreshView = mWebViewContainer.getXPullRefreshView();

        LogUtils.d("Web", "onSetContentView container done " + System.currentTimeMillis());

        // A missing key leaves mPullRefreshEnabled unchanged; a non-boolean value throws
        // JSONException, which is logged, and the old value is kept.
        if (mGmuConfig != null) {
            try {
                if (mGmuConfig.getConfig() != null &&
                        mGmuConfig.getConfig().has("enablePulldownRefresh")) {
                    mPullRefreshEnabled = mGmuConfig.getConfig().getBoolean("enablePulldownRefresh");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only pull-down refresh can be on. Load-more and auto-load are always off, which leaves
        // onLoadMore with nothing to handle.
        mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        mXPullRefreshView.setPullLoadEnable(false);
        mXPullRefreshView.setAutoLoadEnable(false);
        mXPullRefreshView.setIXScrollViewListener(this);
        mXPullRefreshView.setRefreshTime(BaseTool.getCurrentTime());

        // This client replaces whatever client the container may have installed on the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Ends any pull-refresh animation once the page finishes, so the spinner does not
                // keep running after a refresh triggered in onRefresh.
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onPageFinished(webView, s);
                synchronized (this) {
                    mIsLoading = false;
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // A failed load stops the spinner in the same way and also clears the loading
                // flag.
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onReceivedError(webView, i, s, s1);
                synchronized (this) {
                    mIsLoading = false;
                }
            }

            // Document links such as .pdf, .doc or .xlsx are downloaded instead of navigated, and
            // returning true keeps the WebView on the current page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                synchronized (this) {
                    mIsLoading = true;
                }
                if (isDocumentUrl(s)) {
                    donwloadFile(s);
                    return true;
                }
                // The base implementation returns false, which lets the WebView load every other
                // URL itself.
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        // When the HTML title is in use, each received title updates the header and is saved into
        // the page config under "title".
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (!isUseCustomTitle) {
                    mWebTitle = webView.getTitle();
                    setCommonTitle(mWebTitle);
                    save2GmuConfig("title", mWebTitle);
                }
            }
        });
        // From API 21 on, allows mixed HTTP content in HTTPS pages in compatibility mode and
        // accepts third-party cookies for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Integer.MIN_VALUE is the marker for "no colour configured". The page's own
        // backgroundColor wins; otherwise the main config's content backgroundColor is used, and
        // if neither exists the WebView keeps its default.
        if (mGmuConfig != null && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
            mWebView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
        } else {
            GmuConfig mainConfig = GmuManager.getInstance().getMainGmuConfig();
            if (mainConfig != null) {
                int contentBackColor = mainConfig.getStyleColor("content", "backgroundColor");
                if (contentBackColor != Integer.MIN_VALUE) {
                    mWebView.setBackgroundColor(contentBackColor);
                }
            }
        }
        return view;
    }

    /**
     * Starts as NEWCONNECT, so the first onConnect does not trigger a reload.
     */
    private int mLastNetWorkStat = NEWCONNECT;

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns the cached mUrl if it is set. Otherwise it composes one from the "startPage" input
     * (an empty string when absent) and the page config, or returns null when there are no inputs
     * or nothing can be composed.
     */
    public String parseUrlfromGmu() {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }

        if (mInputParam == null) {
            return null;
        }
        String startPage = mInputParam.optString("startPage");
        String url = mWebView.composeUrl(startPage, mGmuConfig);
        if (url != null) {
            //注册输入框隐藏头部逻辑
            registerInputDisplayAdapter();
            mUrl = url;
            return url;
        }
        return null;
    }

    private String mWebTitle = "";

    /**
     * Local error page location; onBackButtonClicked recognises it by a substring match on the
     * current URL.
     */
    private final String ERROR_PAGE_URL = AppConfig.QII_LOCAL_PATH + "error.html";


    public void clearHistory() {
        mWebView.clearHistory();
    }

    /**
     * Order of handling: a registered web callback, then the error page, then WebView history, and
     * finally the base class, which closes the page. After each in-page step the back button is
     * shown only if the WebView or the page manager can still go back.
     */
    @Override
    public void onBackButtonClicked(View v) {
        // The callback replaces all other back handling, but the back button's visibility is still
        // refreshed here.
        if (mWebGMUCallback != null) {
            mWebGMUCallback.onBack();
            if (getHeader() != null) {
                if (mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }

            return;
        }
        //error.html返回，首先判断之前路径，如果能返回，返回上一路径，否则直接关闭当前单页
        if (mWebView.getUrl() != null && mWebView.getUrl().contains(ERROR_PAGE_URL)) {
            // Steps two entries back, past the error page and the entry before it. If history is
            // too short, the whole page is closed.
            if (mWebView.canGoBackOrForward(-2)) {
                mWebView.goBackOrForward(-2);
            } else {
                super.onBackButtonClicked(v);
            }
            if (getHeader() != null) {
                if (mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }
        } else {
            // The normal case pops one WebView history entry. With no history left, the base class
            // closes the page.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                if (getHeader() != null) {
                    if (mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                        getHeader().getBackBtn().setVisibility(View.VISIBLE);
                    } else {
                        getHeader().getBackBtn().setVisibility(View.GONE);
                    }
                }

            } else {
                super.onBackButtonClicked(v);
            }
        }
    }

    /**
     * Null is ignored. A document URL starts a download and leaves mUrl and the loading flag
     * untouched; any other URL becomes mUrl and is loaded.
     */
    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        if (isDocumentUrl(url)) {
            donwloadFile(url);
        } else {
            mUrl = url;
            synchronized (this) {
                mIsLoading = true;
            }
            mWebView.loadUrl(mUrl);
            LogUtils.d("url:", mUrl);
        }
    }

    /**
     * Saves into the "download" folder of the primary external storage directory.
     */
    public void startDownLoadFIile(String cookie, String pathUrl, String filePathUrl) {
        String filePath = Environment.getExternalStorageDirectory() + "/download";
        downloadFileFromWeb(cookie, pathUrl, filePathUrl, filePath);
    }

    /**
     * Downloads with the given Cookie header on an AsyncTask, then reports to fileDownloadHandler
     * with what 13 or 14. The file is written as dir/fileName after resolveInDir checks that the
     * name stays inside dir.
     */
    public void downloadFileFromWeb(final String cookie, final String path, final String fileName, final String dir) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Loads and instantiates the named class; if it is absent or cannot be built, the
                // error is only logged and the download continues.
                try {
                    //动态加载文件的插件
                    Class clz = Class.forName("com.wellebex.filegmu.FileUtiles");
                    clz.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
                Toast toast = Toast.makeText(getActivity(), "数据加载中......", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

            @Override
            protected Void doInBackground(Void... voids) {

                // Before API 23 write permission counts as granted; from 23 on the current
                // activity is asked.
                Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
                int result;
                if (Build.VERSION.SDK_INT >= 23) {
                    result = activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    //默认拥有文件读写权限
                    result = PackageManager.PERMISSION_GRANTED;
                }
                try {
                    // An empty path returns without sending any message, so no toast is shown and
                    // the pending finish listener is not called.
                    if (TextUtils.isEmpty(path)) {
                        return null;
                    }
                    // Connects before the permission result is known, so the permission callback
                    // below reads from this already open connection.
                    final HttpURLConnection conn = (HttpURLConnection) (new URL(path)).openConnection();
                    conn.addRequestProperty("Cookie", cookie);
                    conn.setDoInput(true);
                    conn.connect();
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        InputStream is;
                        try {
                            is = conn.getInputStream();
                            File file = new File(dir);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The path put into the message is the plain dir/fileName string, not
                            // the canonical file that resolveInDir returned.
                            String filesLocation = dir+"/"+fileName;
                            File wavFile = resolveInDir(dir, fileName);
                            OutputStream os = new FileOutputStream(wavFile);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            // Copies in 64 KiB chunks and counts the bytes. A zero-byte body is
                            // reported as a failure (what 14) rather than opened.
                            byte[] buf = new byte[64 * 1024];
                            int len;
                            int totalLen = 0;
                            while ((len = bis.read(buf)) != -1) {
                                os.write(buf, 0, len);
                                totalLen += len;
                            }
                            os.close();
                            bis.close();
                            is.close();
                            if (totalLen != 0) {
                                Message msg = new Message();
                                msg.what = 13;
                                msg.obj = fileName;
                                Bundle bundle = new Bundle();
                                bundle.putString("path", filesLocation);
                                msg.setData(bundle);
                                fileDownloadHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 14;
                                fileDownloadHandler.sendMessage(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = 14;
                            fileDownloadHandler.sendMessage(msg);
                        }
                    } else {
                        // Asks for read and write storage permission. On success it repeats the
                        // same copy from conn; on refusal it sends what 14.
                        PermissionsHelper.checkPermission(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallBack() {
                            @Override
                            public void onSucessed(Bundle bundle) {
                                InputStream is;
                                try {
                                    is = conn.getInputStream();
                                    File file = new File(dir);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    String filesLocation = dir + "/" + fileName;
                                    File wavFile = resolveInDir(dir, fileName);
                                    OutputStream os = new FileOutputStream(wavFile);
                                    BufferedInputStream bis = new BufferedInputStream(is);
                                    byte[] buf = new byte[64 * 1024];
                                    int len;
                                    int totalLen = 0;
                                    while ((len = bis.read(buf)) != -1) {
                                        os.write(buf, 0, len);
                                        totalLen += len;
                                    }
                                    os.close();
                                    bis.close();
                                    is.close();
                                    if (totalLen != 0) {
                                        //创建服务消息，将文件下载好的信息传到主线程中
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = fileName;
                                        //传递文件路径
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("path", filesLocation);
                                        msg.setData(bundle1);
                                        fileDownloadHandler.sendMessage(msg);
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.what = 14;
                                        fileDownloadHandler.sendMessage(msg);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Message msg = Message.obtain();
                                    msg.what = 14;
                                    fileDownloadHandler.sendMessage(msg);
                                }

                            }

                            @Override
                            public void onFailed(Bundle bundle) {
                                Message msg = Message.obtain();
                                msg.what = 14;
                                fileDownloadHandler.sendMessage(msg);
                            }
                        });

                    }


                } catch (Exception e) {
                    // Any other exception, including a bad URL or a failed connect, ends in what
                    // 14.
                    Message msg = Message.obtain();
                    msg.what = 14;
                    fileDownloadHandler.sendMessage(msg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();


    }


    /**
     * Shows a loading toast, then resolves the file name and downloads on a new thread. The result
     * reaches fileDownloadHandler, which opens the file or shows a failure toast.
     */
    public void donwloadFile(String filePathUrl) {
        try {
            //动态加载文件的插件
            Class clz = Class.forName("com.wellebex.filegmu.FileUtiles");
            clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        Toast toast = Toast.makeText(getActivity(), "数据加载中......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        try {
            final String url = filePathUrl;
            // The same "download" folder under external storage that startDownLoadFIile uses.
            final String dir = Environment.getExternalStorageDirectory() + "/download";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only URLs starting with "http" (which includes https) are fetched; anything
                    // else only gets a "local preview not supported" toast.
                    if (url.startsWith("http")) {
                        // This makes its own network request just to read the name, before the
                        // download opens a second connection.
                        String fileName = getReallyFileName(url);
                        try {
                            //无法获取文件名称的情况
                            if ((url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")
                                    || url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".gif") || url.contains(".pdf")) &&
                                    !fileName.contains(".")) {
                                String fileType = url.substring(url.lastIndexOf("."));
                                fileName = fileName + fileType;
                            }
                            // Success and most failures are reported through the handler from
                            // inside downloadFileFromServer; the returned file is not used here.
                            File file = downloadFileFromServer(url, fileName, dir, fileDownloadHandler);
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileDownloadHandler.sendEmptyMessage(14);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileDownloadHandler.sendEmptyMessage(14);
                        }
                    } else {
                        // Posted to the handler so the toast is made on the handler's thread
                        // rather than on this worker thread.
                        fileDownloadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(getActivity(), "暂不支持本地预览......", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java文件操作 从服务器下载文件
     *
     * @param path
     * @param fileName
     * @param dir
     * @return
     * @throws IOException
     */
    public File downloadFileFromServer(String path, String fileName, String dir, Handler handler) throws IOException {
        // Needs mounted external storage. It streams the response into dir/fileName, sends what 13
        // when at least one byte arrived, and returns the file. An unmounted card or an
        // IOException sends what 14 and returns null, and a FileNotFoundException shows a "file
        // not found" toast instead.
        try {
            //将文件下载到sd卡，需要判断sd卡是否可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //下载文件
                InputStream is = new URLWrapper(path).openConnection(null, 5000, null, null, null, true, null, null, null).getInputStream();
                // Declared outside the inner try so the finally block can close whatever was
                // opened if the copy fails partway.
                OutputStream os = null;
                BufferedInputStream bis = null;
                String filesLocation = dir + "/" + fileName;
                File wavFile;
                int totalLen = 0;
                try {
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // An IOException from resolveInDir skips the copy, runs the finally block and
                    // reaches the outer catch, which sends what 14.
                    wavFile = resolveInDir(dir, fileName);
                    os = new FileOutputStream(wavFile);
                    bis = new BufferedInputStream(is);
                    byte[] buf = new byte[64 * 1024];
                    int len;
                    while ((len = bis.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        totalLen += len;
                    }
                    os.close();
                    bis.close();
                    is.close();
                } finally {
                    // Closes quietly again after the explicit closes; this covers the failure
                    // paths where those explicit closes were never reached.
                    GmuUtils.closeQuietly(os);
                    GmuUtils.closeQuietly(bis);
                    GmuUtils.closeQuietly(is);
                }
                // A zero-byte download sends no message here, yet the empty file is still
                // returned.
                if (totalLen != 0) {
                    //创建服务消息，将文件下载好的信息传到主线程中
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = fileName;
                    //传递文件路径
                    Bundle bundle = new Bundle();
                    bundle.putString("path", filesLocation);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                return wavFile;
            } else {
                // Storage that is not mounted is reported as a failure before any connection is
                // opened.
                handler.sendEmptyMessage(14);
            }
        } catch (FileNotFoundException e) {
            // Posted to the handler's thread; this case does not send what 14, so the pending
            // finish listener is not called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(14);
        }
        return null;
    }

    private static boolean isDocumentUrl(String url) {
        String p = Uri.parse(url).getPath();
        if (p == null) {
            return false;
        }
        return p.endsWith(".pdf") || p.endsWith(".doc") || p.endsWith(".docx") || p.endsWith(".xls") || p.endsWith(".xlsx");
    }


    /**
     * Resolves both paths canonically and requires the target to lie strictly inside dir. With dir
     * "/sd/download", "a.pdf" gives "/sd/download/a.pdf" and passes; "../a.pdf" gives "/sd/a.pdf"
     * and throws. An empty name resolves to dir itself and also throws.
     */
    private static File resolveInDir(String dir, String fileName) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(dir + "/" + fileName).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * 获取真实的文件名
     *
     * @param path
     * @return
     */
    public String getReallyFileName(String path) {
        // Returns null for a null or empty path. Otherwise the name comes from
        // Content-Disposition, then the final URL's path, then the requested path, keeping only
        // the part after the last slash. If an exception is thrown, whatever value reallyName held
        // at that moment is returned.
        if (path == null || path.length() < 1) {
            return null;
        }
        String reallyName = "";
        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(path)
                    .openConnection();
            // Reading the response code forces the request to complete, so getURL reflects any
            // redirect that HttpURLConnection followed.
            httpUrlConnection.connect();
            httpUrlConnection.getResponseCode();
            URL url = httpUrlConnection.getURL();
            LogUtils.d("H3c", "x:" + url);
            reallyName = httpUrlConnection.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(reallyName)) {
                reallyName = URLDecoder.decode(reallyName, "UTF-8");
                // The header is URL-decoded first and then split on ";". For attachment;
                // filename="rep.pdf", the segment filename="rep.pdf" yields rep.pdf with the
                // quotes removed. If several segments contain "filename", the last one wins.
                String[] strings = reallyName.split(";");
                for (int i = 0; i < strings.length; i++) {
                    String s = strings[i];
                    if (s.contains("filename")) {
                        // The extended form filename*=UTF-8''rep.pdf splits on the apostrophe into
                        // "filename*=UTF-8", "" and "rep.pdf", and the third part is taken.
                        if (s.contains("*=")) {
                            String[] values = s.split("'");
                            reallyName = values[2];
                        } else {
                            reallyName = s.substring(s.lastIndexOf("=") + 1);
                            if (reallyName.startsWith("\"")) {
                                reallyName = reallyName.substring(reallyName.indexOf('"') + 1, reallyName.lastIndexOf('"'));
                            }
                        }
                    }
                }
            }
            //下载链接地址的文件名
            if (TextUtils.isEmpty(reallyName) || reallyName.length() < 1) {
                // No usable header falls back to the path of the final URL, for example
                // "/files/rep.pdf", which is cut to "rep.pdf" below.
                reallyName = url.getPath();
            }
            // 文件在服务器上的名字
            Uri parse = Uri.parse(path);
            // Only when the final URL's path is also empty is the name taken from the originally
            // requested path.
            if (TextUtils.isEmpty(reallyName)) {
                reallyName = parse.getPath().toString().substring(parse.getPath().toString().lastIndexOf("/") + 1, parse.getPath().toString().length());
            } else {
                reallyName = reallyName.substring(reallyName.lastIndexOf("/") + 1, reallyName.length());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return reallyName;
    }

    /**
     * Recursively copies an asset folder into dir, which must end with "/" because child paths are
     * built by concatenation. For example, assetDir "" with dir "/x/" and an entry "web" recurses
     * into ("web", "/x/web/").
     */
    private void CopyAssets(String assetDir, String dir) {
        String[] files;
        try {
            files = getResources().getAssets().list(assetDir);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        File mWorkingPath = new File(dir);
        // if this directory does not exists, create it
        if (!mWorkingPath.exists()) {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // we make sure file name not contains '.' to be a folder.
                if (!fileName.contains(".")) {
                    // Any entry without a dot is treated as a folder. A real file with no
                    // extension is therefore recursed into instead of copied.
                    if (0 == assetDir.length()) {
                        CopyAssets(fileName, dir + fileName + "/");
                    } else {
                        CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
                    }
                    continue;
                }
                // An existing file is deleted and written again from the asset.
                File outFile = new File(mWorkingPath, fileName);
                if (outFile.exists())
                    outFile.delete();
                InputStream in = null;
                // At the asset root an entry is opened by its bare name; deeper down it is opened
                // relative to assetDir.
                if (0 != assetDir.length())
                    in = getActivity().getAssets().open(assetDir + "/" + fileName);
                else
                    in = getActivity().getAssets().open(fileName);
                OutputStream out = new FileOutputStream(outFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KiB chunks until read returns a value of zero or less.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only applies a non-null title while the page is visible. It skips the "page not found"
     * placeholder text and titles starting with "http", and blanks titles that just repeat the
     * URL.
     */
    public void setCommonTitle(String title) {
        if (title != null && isPageVisible()) {
            if ("找不到网页".equals(title)) {
                return;
            }
            if (title.startsWith("http") || title.startsWith("https")) {
                return;
            }
            if (mWebView != null) {
                String url1 = "http://" + title;
                String url2 = "https://" + title;
                if (url1.equals(mWebView.getUrl()) || url2.equals(mWebView.getUrl())) {
                    super.setTitle("");
                    return;
                }
                // For local file pages, a title that matches the end of the URL, such as the file
                // name, is also blanked.
                if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("file://")) {
                    if (mWebView.getUrl().endsWith(title)) {
                        super.setTitle("");
                        return;
                    }
                }
            }
            super.setTitle(title);
        }
    }

    /**
     * 配置下拉刷新是否可用
     *
     * @param flag
     */
    public void setPullRefreshEnabled(boolean flag) {
        // Also writes the pull view, so this requires onCreateContentView to have run.
        mPullRefreshEnabled = flag;
        mXPullRefreshView.setPullRefreshEnable(flag);
    }

    /**
     * 配置下拉刷新顶部文案
     *
     * @param normalText     未触发刷新级别时文案
     * @param readyText      达到触发刷新级别时文案
     * @param refreshingText 刷新状态时文案
     */
    public void setPullRefreshText(String normalText, String readyText, String refreshingText) {
        mXPullRefreshView.setRefreshText(normalText, readyText, refreshingText);
    }

    public interface TabBarStatusListener {
        void setStatus(int status);
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setTabBarStatusListener(TabBarStatusListener listener) {
        mSetTabBarStatus = listener;
    }

    public TabBarStatusListener getTabBarStatusListener() {
        return mSetTabBarStatus;
    }

    /**
     * Shows the "subtitle" input as the header's second title when it is non-empty. getHeader()
     * must be non-null here.
     */
    public void fetchsubtitle() {
        if (mInputParam == null) {
            return;
        }

        final String subtitle = mInputParam.optString("subtitle", "");
        if (!TextUtils.isEmpty(subtitle)) {
            // Posted to the header view so the update runs on its UI thread after any pending
            // layout.
            getHeader().post(new Runnable() {
                @Override
                public void run() {
                    getHeader().setSecondTitle(subtitle);
                }
            });
        }

    }

    /**
     * Pull-down refresh: reloads the current page, or loads mFailingUrl when one is recorded.
     */
    @Override
    public void onRefresh() {
        if(mFailingUrl == null){
            mWebView.reload();
        }else{
            mWebView.loadUrl(mFailingUrl);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStopRefresh() {

    }

    @Override
    public void onStopLoadMore() {

    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    public void setPageLoadingListener(LightWebViewClient.OnPageLoadingListener listener) {
    }

    @Override
    public void refreshPage() {
        mWebView.reload();
    }

    /**
     * Reacts to page events from the web layer and then always forwards them to the base class,
     * returning the base class's result.
     */
    @Override
    public Object onMessage(String action, Object obj) {
        LogUtils.d("Web>>>>>>onMessage", action);
        // A new page start clears the recorded failing URL, so the next pull-down refresh reloads
        // instead.
        if ("onPageStarted".equals(action)) {
            mFailingUrl = null;
        } else if ("onReceivedError".equals(action)) {
            // nothing to do here
        } else if ("onPageFinished".equals(action)) {
            if (getHeader() != null) {
                // && binds tighter than ||, so this reads as (mWebView non-null and can go back)
                // or (the page manager can go back).
                if (mWebView != null && mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }
        } else if ("onSinglePageFinished".equals(action)) {
            if (getHeader() != null) {
                if (mWebView != null && mWebView.canGoBack() ||
                        HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
                try {

                    // The close button appears only when the page manager has earlier pages,
                    // "showCloseButton" is true, and the WebView itself has history. With no
                    // WebView history it is hidden again.
                    if (HybridCore.getInstance().getPageManager().canGoBack() && mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showCloseButton") && mGmuConfig.getConfig().getBoolean("showCloseButton")) {
                        if (mWebView != null && mWebView.canGoBack()) {
                            // With no "left_item" configured in the navigation bar, the first left
                            // slot carries "关闭" (close); otherwise the second slot does.
                            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null) {
                                getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn1().setText("关闭");
                            } else {
                                getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn2().setText("关闭");
                            }

                        } else {
                            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null) {
                                getHeader().getLeftBtn1().setVisibility(View.GONE);
                            } else {
                                getHeader().getLeftBtn2().setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMessage(action, obj);
    }

    /**
     * Portrait forces the window out of fullscreen; landscape makes it fullscreen. Any other
     * orientation leaves the flags as they were.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 这里更新layout属性
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }
}
