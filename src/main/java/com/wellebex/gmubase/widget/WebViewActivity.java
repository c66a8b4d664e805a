/*
 * Hosts a web page inside a page activity: onSetContentView gets a WebView container (cached or
 * new), sets up the WebView and chrome clients, and applies pull-to-refresh and background colour
 * from the GMU config; onInitPage then resolves the start URL and loads it. Navigation to URLs
 * that contain document extensions goes to download code instead, which runs on a worker thread or
 * AsyncTask, writes the file under external storage, and reports through fileDownloadHandler with
 * message 13 (name plus path) or 14 (failure). The handler then opens a gallery or file GMU, or
 * shows a toast. The header's back and close buttons are reset after page messages and back
 * presses, using both WebView history and the page manager's stack. mCachePageid is removed from
 * the page manager on whichever of stop, finish or destroy comes first.
 */
package com.wellebex.gmubase.widget;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.Interface.IWebGMUCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.URLWrapper;
import com.wellebex.gmubase.widget.pullrefresh.XPullRefreshView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends PageBaseActivity implements XPullRefreshView.IXScrollViewListener {
    public static final String TAG = WebViewActivity.class.getName();


    /**
     * URL last loaded or resolved; parseUrlfromGmu returns it as is once it is non-empty, so the
     * start page is composed only once.
     */
    public String mUrl = null;
    /**
     * When non-null, onRefresh loads this URL instead of reloading; an onPageStarted message
     * clears it.
     */
    public String mFailingUrl = null;
    public String mErrorPageUrl = null;
    /**
     * Supplies the root view, container layout, WebView, content layout and pull-refresh view;
     * destroyed and cleared in onDestroy.
     */
    private IWebViewContainer mWebViewContainer;
    /**
     * Set in onInitPage when the callback registered under getGMUName() is an IWebGMUCallback;
     * when present it takes over back-button handling.
     */
    public IWebGMUCallback mWebGMUCallback = null;
    public LightWebView mWebView;
    public WebView mErrorPage, mWebViewConsole;
    public DownLoadFinishListener downLoadFinishListener = null;
    /**
     * Set to true when a navigation or loadUrl starts and to false on page finish or error; read
     * through isLoading.
     */
    public boolean mIsLoading = false;
    public boolean mPullRefreshEnabled = false;
    public boolean isUseCustomTitle = false;
    private String mWebTitle = "";
    /**
     * Local error page location; onBackButtonClicked checks whether the current URL contains it to
     * decide whether to step back two history entries.
     */
    private final String ERROR_PAGE_URL = AppConfig.QII_LOCAL_PATH + "error.html";
    /**
     * Visibility of the base layout's status bar content, captured in onResume.
     */
    public int statusBar;
    /**
     * Header visibility, captured in onResume alongside statusBar.
     */
    public int titlebarStatus;
    public RelativeLayout mContainerLayout;
    public LinearLayout webgmuContentLayout;
    public XPullRefreshView mXPullRefreshView;

    public TabBarStatusListener mSetTabBarStatus;

    /**
     * Page id removed from the page manager on stop, finish or destroy, then set to null so later
     * callbacks skip the removal.
     */
    private String mCachePageid;

    /**
     * Callback through which a tab bar status value is passed on; stored and returned but not
     * called in this class.
     */
    public interface TabBarStatusListener {
        public void setStatus(int status);
    }

    /**
     * Calls the hidden handleDispatchDoneAnimating method on the parent of the view's root view
     * through reflection; any failure (missing method, access, null parent) is only printed.
     */
    private void handleDispatchDoneAnimating(View rooView) {
        try {
            ViewParent parent = rooView.getRootView().getParent();
            Method m = parent.getClass().getDeclaredMethod("handleDispatchDoneAnimating");
            m.setAccessible(true);
            m.invoke(parent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Acts only on SDK levels 17 to 23 inclusive; on any other level it returns at once without
     * touching the view hierarchy.
     */
    private void setDrawDuringWindowsAnimating(View rooView) {
        if (android.os.Build.VERSION.SDK_INT > 23 || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // The root view's parent is the window's view root; the hidden
                // setDrawDuringWindowsAnimating(true) is called on it by reflection, and any
                // exception is printed and ignored.
                ViewParent parent = rooView.getRootView().getParent();
                Method m = parent.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
                m.setAccessible(true);
                m.invoke(parent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handleDispatchDoneAnimating(rooView);
        }
    }


    public void setTabBarStatusListener(TabBarStatusListener mSetTabBarStatus) {
        this.mSetTabBarStatus = mSetTabBarStatus;
    }

    /**
     * Keeps the first listener set; later calls are ignored until fileDownloadHandler fires and
     * clears it, so each listener is notified at most once.
     */
    public void setDownLoadFinishListener(DownLoadFinishListener mDownLoadFinishListener) {
        if (downLoadFinishListener == null)
            downLoadFinishListener = mDownLoadFinishListener;
    }

    public TabBarStatusListener getTabBarStatusListener() {
        return mSetTabBarStatus;
    }

    @Override
    public void onSetContentView(Context ctx, ViewGroup contentContainer) {
        LogUtils.d("Web", "onSetContentView start" + System.currentTimeMillis());
        try {

            // Tries the container cache first; a null result or any exception falls back to
            // building and initialising a new WebViewContainer with this activity.
            mWebViewContainer = WebViewContainerFactory.getWebViewContainerCache(this);
            if (mWebViewContainer == null) {
                mWebViewContainer = new WebViewContainer();
                mWebViewContainer.init(this);
            }
        } catch (Exception ex) {
            mWebViewContainer = new WebViewContainer();
            mWebViewContainer.init(this);
            ex.printStackTrace();
        }
        // The container's view must be attached before its parts are read into the fields below,
        // and those fields must be set before the clients and pull-refresh settings that use them.
        View view = mWebViewContainer.getView();
        contentContainer.addView(view);
        mContainerLayout = mWebViewContainer.getContainerView();
        mWebView = mWebViewContainer.getWebView();
        webgmuContentLayout = mWebViewContainer.getWebGmuContentLayout();
        mXPullRefreshView = mWebViewContainer.getXPullRefreshView();

        setDrawDuringWindowsAnimating(mWebView);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Closes the pull-refresh and load-more indicators so a failed load does not leave the
            // header open, then clears the loading flag.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onReceivedError(view, errorCode, description, failingUrl);
                synchronized (this) {
                    mIsLoading = false;
                }

            }

            ;

            // Marks loading, then intercepts URLs that contain a document extension anywhere,
            // query strings included; for example a link to a .xlsx file goes to donwloadFile and
            // returning true keeps the WebView on the current page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                synchronized (this) {
                    mIsLoading = true;
                }
                if (url.contains(".pdf") || url.contains(".doc") || url.contains(".docx") || url.contains(".xls") || url.contains(".xlsx")) {
                    //预览文件
                    donwloadFile(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Same cleanup as the error path: stops both indicators and clears the loading flag
            // once the page has finished.
            public void onPageFinished(WebView view, String url) {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onPageFinished(view, url);
                synchronized (this) {
                    mIsLoading = false;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!isUseCustomTitle) {
                    mWebTitle = view.getTitle();
                    setCommonTitle(mWebTitle);
                    save2GmuConfig("title", mWebTitle);
                }
            }
        });
        //是否允许下拉刷新
        if (mGmuConfig != null) {
            try {
                // Pull-to-refresh stays off unless the config holds enablePulldownRefresh; a
                // non-boolean value throws JSONException, which is printed, and the flag keeps its
                // value.
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enablePulldownRefresh")) {
                    mPullRefreshEnabled = mGmuConfig.getConfig().getBoolean("enablePulldownRefresh");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // getStyleColor returns Integer.MIN_VALUE when no colour is set; in that case the main GMU
        // config's content backgroundColor is tried, and if that is also absent the WebView keeps
        // its default background.
        if (mGmuConfig != null && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
            mWebView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
        } else {
            GmuConfig gmuConfig = GmuManager.getInstance().getMainGmuConfig();
            if (gmuConfig != null) {
                int backgroundColor = gmuConfig.getStyleColor("content", "backgroundColor");
                if (backgroundColor != Integer.MIN_VALUE) {
                    mWebView.setBackgroundColor(backgroundColor);
                }
            }
        }
        // Only pull-down refresh can be enabled; pull-to-load-more and auto-load are always
        // disabled, and this class receives the scroll callbacks.
        mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        mXPullRefreshView.setPullLoadEnable(false);
        mXPullRefreshView.setAutoLoadEnable(false);
        mXPullRefreshView.setIXScrollViewListener(this);

        mXPullRefreshView.setRefreshTime(BaseTool.getCurrentTime());

    }

    @Override
    public Object onMessage(String msgRef, Object msgValue) {
        LogUtils.d("Web>>>>>>onMessage", msgRef);
        if ("onPageStarted".equals(msgRef)) {
            mFailingUrl = null;
        } else if ("onReceivedError".equals(msgRef)) {
        } else if ("onPageFinished".equals(msgRef)) {
            // The back button is shown when either the WebView or the page manager has history to
            // go back to; otherwise it is hidden.
            if (getHeader() != null) {
                if ((mWebView != null && mWebView.canGoBack()) || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }
        } else if ("onSinglePageFinished".equals(msgRef)) {
            if (getHeader() != null) {
                if ((mWebView != null && mWebView.canGoBack()) || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }

                try {

                    // A close button is managed only when the page manager can go back and the
                    // config sets showCloseButton to true; a missing or non-boolean key ends the
                    // check without changes.
                    if (HybridCore.getInstance().getPageManager().canGoBack() && null != mGmuConfig && null != mGmuConfig.getConfig()) {
                        if (mGmuConfig.getConfig().has("showCloseButton") && mGmuConfig.getConfig().getBoolean("showCloseButton")) {

                            if (mWebView != null && mWebView.canGoBack()) {

                                // With no navigationbar left_item configured the close button goes
                                // in left button 1, otherwise in left button 2; it is shown while
                                // the WebView has history and hidden when it does not.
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMessage(msgRef, msgValue);

    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that builds the activity; the download threads post their results here.
     */
    private Handler fileDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any waiting download-finish listener is notified once and cleared before the message
            // code is checked, so it fires for both success and failure.
            if (downLoadFinishListener != null) {
                downLoadFinishListener.downLoadFinish();
                downLoadFinishListener = null;
            }
            // Code 13 carries the file name in obj and the saved path under path in the data
            // bundle.
            if (msg.what == 13) {
                try {
                    FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
                    String fileName = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    String path = bundle.getString("path");
                    String substring = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (substring.equalsIgnoreCase("jpg") || substring.equalsIgnoreCase("png") || substring.equalsIgnoreCase("gif") || substring.equalsIgnoreCase("jpeg")) {
                        JSONObject imageparams = new JSONObject();
                        String url = "file://" + path;
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(url);
                        jsonObject.put("images", jsonArray);
                        imageparams.put("imageparams", jsonObject);
                        GmuManager.getInstance().openGmu(activity, "gmu://gallery_priview", imageparams, null);
                    } else {
                        JSONObject inputParam = new JSONObject();
                        inputParam.put("filePath", path);
                        // Paths that contain a previewcache folder are flagged as previews for the
                        // file GMU.
                        if (path.contains("/previewcache/")) {
                            inputParam.put("isPreview", true);
                        }

                        Bundle mbundle = new Bundle();
                        // The page title is the file name without its last extension; for example
                        // report.final.pdf gives report.final, and a name with no dot is used
                        // whole.
                        String pagetitle = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
                        mbundle.putString("bundle_key_gmu_title", pagetitle);
                        GmuManager.getInstance().openGmu(activity, "gmu://file", inputParam, mbundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 14) {
                Toast toast = Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Does nothing without input params or when subtitle is missing or empty; otherwise it posts
     * the update to the header view so it runs on the UI thread after work already queued there.
     */
    public void fetchsubtitle() {
        if (mInputParam == null) {
            return;
        }
        final String title = mInputParam.optString("subtitle", "");
        if (!TextUtils.isEmpty(title)) {
            getHeader().post(new Runnable() {
                @Override
                public void run() {
                    getHeader().setSecondTitle(title);
                }
            });
        }
    }

    /**
     * Loads and instantiates the file plugin class by name before downloading; if the class is
     * absent or cannot be created, the error is printed and the download goes ahead anyway.
     */
    public void donwloadFile(final String url) {
        try {
            //实例化文件插件类
            Class clazz1 = Class.forName("com.wellebex.filegmu.FileUtiles");
            if (clazz1 != null) {
                clazz1.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        Toast toast = Toast.makeText(getActivity(), "数据加载中......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();


        try {
            // Network work runs on a new thread because both the file name lookup and the download
            // open HTTP connections.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (url.startsWith("http")) {
                        // Resolving the name makes its own request, so each file is fetched from
                        // the server twice: once for headers, once for the body.
                        String localFileName = getReallyFileName(url);
                        File previewFolder = null;
                        try {
                            // For image URLs or URLs containing .pdf, a resolved name without a
                            // dot gets the URL's tail from its last dot added; for example a name
                            // of a from a URL ending in a.pdf becomes a.pdf.
                            if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith
                                    (".png") || url.toLowerCase().endsWith(".gif") || url.contains(".pdf")) {
                                if (!localFileName.contains(".")) {
                                    localFileName += url.substring(url.lastIndexOf("."));
                                }
                                previewFolder = downloadFileFromServer(url, localFileName, Environment.getExternalStorageDirectory() + "/download", fileDownloadHandler);
                            } else {
                                previewFolder = downloadFileFromServer(url, localFileName, Environment.getExternalStorageDirectory() + "/download", fileDownloadHandler);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-http URLs are not downloaded; a looper is prepared on this worker
                        // thread so a toast can be shown from it, and the thread then runs that
                        // loop.
                        Looper.prepare();
                        Toast toast = Toast.makeText(getActivity(), "暂不支持本地预览......", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Looper.loop();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @SuppressWarnings("deprecation")
    public File downloadFileFromServer(String url, String fileName, String folderPath, Handler handler) throws IOException {
        File file = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                URLWrapper sourceUrlWrapper = new URLWrapper(url);
                // URLWrapper opens the connection with the given arguments; any IOException from
                // this call or from the stream is handled by the catches below.
                InputStream is = sourceUrlWrapper.openConnection(null, 5000, null, null, null, true, null, null, null).getInputStream();//打开网络输入流
                File destFolderPath = new File(folderPath);
                // mkdir creates only the last folder level, so the parent of folderPath must
                // already exist.
                if (!destFolderPath.exists()) {
                    destFolderPath.mkdir();
                }
                String desfileName = folderPath + "/" + fileName;
                file = new File(desfileName);//指定文件目录以及生成的文件名
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);   //创建缓存(提高读取效率)

                // Copies in 64 KiB chunks and counts the bytes; the streams are closed in finally
                // even when a read or write fails.
                byte[] buffer = new byte[64 * 1024];
                int total = 0;
                int len;
                try {
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                    }
                } finally {
                    fos.close();
                    bis.close();
                    is.close();
                }
                // Success is reported only for a non-empty copy; a zero-byte download sends no
                // message and still returns the empty file.
                if (total != 0) {
                    Message message = new Message();
                    message.what = 13;
                    message.obj = fileName;
                    Bundle bundle = new Bundle();
                    bundle.putString("path", desfileName);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        } catch (FileNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(14);
            return null;
        }
        return file;
    }


    /**
     * Downloads spath with the given cookie into dirPath/fileName on an AsyncTask and reports
     * through fileDownloadHandler: 13 with name and path for a non-empty file, 14 for an empty
     * file, I/O error, denied permission or any other exception.
     */
    public void downloadFileFromWeb(final String cookieStr, String spath, final String fileName, final String dirPath) {
        new AsyncTask<Void, Void, Void>() {

            // Runs on the UI thread before the background work: loads the file plugin class and
            // shows the loading toast, as donwloadFile does.
            public void onPreExecute() {
                super.onPreExecute();
                try {
                    //实例化文件插件类
                    Class clazz1 = Class.forName("com.wellebex.filegmu.FileUtiles");
                    if (clazz1 != null) {
                        clazz1.newInstance();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }

                Toast toast = Toast.makeText(getActivity(), "数据加载中......", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            public Void doInBackground(Void... params) {
                final Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
                final String path = spath;
                // Stays 0, the platform's granted value, below Android M; on M and above it is the
                // current write-storage permission state.
                int checkPermission = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                try {
                    // An empty path returns quietly with no message, so neither the listener nor a
                    // toast is triggered.
                    if (TextUtils.isEmpty(path)) {
                        return null;
                    }
                    URL url = new URL(path);//此为资源文件的路径
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.addRequestProperty("Cookie", cookieStr);
                    conn.setDoInput(true);
                    conn.connect();
                    // When permission is missing, the connection is already open and its body is
                    // read only inside the permission success callback; a refusal sends message
                    // 14.
                    if (checkPermission != 0) {
                        final HttpURLConnection finalConn = conn;
                        PermissionsHelper.checkPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallBack() {
                            @Override
                            public void onSucessed(Bundle bundle) {
                                try {
                                    InputStream is = finalConn.getInputStream();
                                    File dirPath1 = new File(dirPath);
                                    if (!dirPath1.exists()) {
                                        dirPath1.mkdir();
                                    }
                                    String desPath = dirPath + "/" + fileName;
                                    File file = new File(desPath);//指定文件目录以及生成的文件名
                                    FileOutputStream fos = new FileOutputStream(file);
                                    BufferedInputStream bis = new BufferedInputStream(is);   //创建缓存(提高读取效率)
                                    byte[] buffer = new byte[64 * 1024];
                                    int total = 0;
                                    int len;
                                    try {
                                        while ((len = bis.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                            total += len;
                                        }
                                    } finally {
                                        fos.close();
                                        bis.close();
                                        is.close();
                                    }

                                    if (total != 0) {
                                        Message message = new Message();
                                        message.what = 13;
                                        message.obj = fileName;
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("path", desPath);
                                        message.setData(bundle1);
                                        fileDownloadHandler.sendMessage(message);
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = 14;
                                        fileDownloadHandler.sendMessage(message);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Message message = Message.obtain();
                                    message.what = 14;
                                    fileDownloadHandler.sendMessage(message);
                                } finally {
                                    // The connection is disconnected after the body is read or the
                                    // read fails, in both permission branches.
                                    finalConn.disconnect();
                                }
                            }

                            @Override
                            public void onFailed(Bundle bundle) {
                                Message message = Message.obtain();
                                message.what = 14;
                                fileDownloadHandler.sendMessage(message);
                            }
                        });
                    } else {
                        // Permission already held: the same copy, reporting and cleanup run
                        // directly on the background thread.
                        try {
                            InputStream is = conn.getInputStream();
                            File dirPath1 = new File(dirPath);
                            if (!dirPath1.exists()) {
                                dirPath1.mkdir();
                            }
                            String desPath = dirPath + "/" + fileName;
                            File file = new File(desPath);//指定文件目录以及生成的文件名
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);   //创建缓存(提高读取效率)
                            byte[] buffer = new byte[64 * 1024];
                            int total = 0;
                            int len;
                            try {
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    total += len;
                                }
                            } finally {
                                fos.close();
                                bis.close();
                                is.close();
                            }

                            if (total != 0) {
                                Message message = new Message();
                                message.what = 13;
                                message.obj = fileName;
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("path", desPath);
                                message.setData(bundle1);
                                fileDownloadHandler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 14;
                                fileDownloadHandler.sendMessage(message);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.what = 14;
                            fileDownloadHandler.sendMessage(message);
                        } finally {
                            conn.disconnect();
                        }
                    }
                } catch (Exception e) {
                    Message message = Message.obtain();
                    message.what = 14;
                    fileDownloadHandler.sendMessage(message);
                }
                return null;
            }

            public void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();

    }


    /**
     * Returns null for a null or empty URL; otherwise it requests the URL and builds the name from
     * Content-Disposition, then the final URL's path, keeping only the last path segment. On an
     * I/O error it returns whatever name it had, possibly empty.
     */
    public String getReallyFileName(String downloadUrl) {
        String fileName = "";
        if (downloadUrl == null || downloadUrl.length() < 1) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // Reading the response code makes the request finish, so getURL gives the URL reached
            // after any redirects.
            conn.getResponseCode();
            URL tempUrl = conn.getURL();
            LogUtils.d("H3c", "x:" + tempUrl);
            String string = conn.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(string)) {
                // The header is URL-decoded as UTF-8 and split on semicolons; every part
                // containing filename overwrites the name, so the last such part wins.
                fileName = URLDecoder.decode(string, "UTF-8");
                String[] strings = fileName.split(";");
                for (String s : strings) {
                    if (s.contains("filename")) {
                        // The extended form is split on apostrophes and the third piece taken; for
                        // example filename*=UTF-8''a.pdf gives the pieces filename*=UTF-8, an
                        // empty string and a.pdf.
                        if (s.contains("*=")) {
                            String[] split1 = s.split("'");
                            fileName = split1[2];
                        } else {
                            // The plain form keeps the text after the last equals sign and strips
                            // surrounding quotes; for example filename="x.pdf" gives x.pdf.
                            fileName = s.substring(s.lastIndexOf("=") + 1);
                            if (fileName.startsWith("\"") && fileName.lastIndexOf('"') > 0) {
                                fileName = fileName.substring(fileName.indexOf('"') + 1, fileName.lastIndexOf('"'));
                            }
                        }
                    }
                }
            }

            // With no usable header name, the path of the final URL is used instead.
            if (TextUtils.isEmpty(fileName) || fileName.length() < 1) {
                fileName = tempUrl.getPath();
            }
            Uri parse = Uri.parse(downloadUrl);
            // Keeps only the part after the last slash, so /files/a.pdf gives a.pdf; the requested
            // URL's own path is used only when the name is still empty at this point.
            fileName = TextUtils.isEmpty(fileName) ? parse.getPath().toString().substring(parse.getPath().toString().lastIndexOf("/") + 1, parse.getPath().toString().length()) : fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return fileName;
    }

    /**
     * Saves into a download folder at the top of external storage.
     */
    public void startDownLoadFIile(String cookieStr, String url, String fileName) {
        downloadFileFromWeb(cookieStr, url, fileName, Environment.getExternalStorageDirectory() + "/download");
    }

    /**
     * Key under which GmuManager holds the callback that onInitPage looks up.
     */
    public static String getGMUName() {
        return "web";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears full screen and forces it off; landscape does the reverse, so each
        // orientation change sets the flags back to the same state.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Composes the URL from the input's startPage and the GMU config; the input display adapter is
     * registered and the result cached only when composition gives a non-null URL.
     */
    public String parseUrlfromGmu() {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }
        if (mInputParam == null)
            return null;
        String url = null;
        String startPage = mInputParam.optString("startPage");
        url = mWebView.composeUrl(startPage, this.mGmuConfig);
        if (url == null)
            return null;
        registerInputDisplayAdapter();
        mUrl = url;
        return url;
    }

    /**
     * The order of checks sets priority: a registered callback handles back by itself, then the
     * error-page case, then WebView history, and only then the base implementation. Each path that
     * stays on this page updates the back button afterwards.
     */
    public void onBackButtonClicked(View view) {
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

        // While the error page is showing, the WebView goes back two history entries to pass the
        // error page and the entry before it; if that is not possible, the base back handling
        // runs.
        if (mWebView.getUrl() != null && mWebView.getUrl().contains(ERROR_PAGE_URL)) {
            if (mWebView.canGoBackOrForward(-2)) {
                mWebView.goBackOrForward(-2);
            } else {
                super.onBackButtonClicked(view);
            }
            if (getHeader() != null) {
                if (mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }
            return;
        }

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (getHeader() != null) {
                if (mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
                    getHeader().getBackBtn().setVisibility(View.VISIBLE);
                } else {
                    getHeader().getBackBtn().setVisibility(View.GONE);
                }
            }
            return;
        }
        super.onBackButtonClicked(view);
    }

    public void refreshPage() {
        mWebView.reload();
    }


    public void clearHistory() {
        mWebView.clearHistory();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public synchronized boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Uses the same document-extension rule as shouldOverrideUrlLoading; such URLs are downloaded
     * and do not change mUrl or the loading flag.
     */
    public void loadUrl(String url) {
        if (url.contains(".pdf") || url.contains(".doc") || url.contains(".docx") || url.contains(".xls") || url.contains(".xlsx")) {
            //预览文件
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
     * Skips titles that should not be shown: null, the fixed not-found title, and anything
     * starting with http. When the title is just the current URL, the title is cleared instead.
     */
    public void setCommonTitle(String title) {
        if (title == null) {
            return;
        }
        if ("找不到网页".equals(title)) {
            return;
        }
        if (title.startsWith("http") || title.startsWith("https")) {
            return;
        }
        if (mWebView != null) {

            if (("http://" + title).equals(mWebView.getUrl()) || ("https://" + title).equals(mWebView.getUrl())) {
                super.setTitle("");
                return;
            }

            // For local file pages, a title that matches the end of the URL is treated as a file
            // name and cleared.
            if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("file://")) {
                if (mWebView.getUrl().endsWith(title)) {
                    super.setTitle("");
                    return;
                }
            }
        }
        super.setTitle(title);
    }

    /**
     * Registers for the finish_wrapper_activity local broadcast, which finishes this activity, and
     * must be balanced by the unregister in onDestroy. It then picks up the GMU callback and
     * config values, chooses the title mode, and loads the start URL.
     */
    public void onInitPage() {
        IntentFilter intentFilter = new IntentFilter("finish_wrapper_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        Object obj = GmuManager.getInstance().getGMUCallback(getGMUName());
        if (obj instanceof IWebGMUCallback) {
            mWebGMUCallback = (IWebGMUCallback) obj;
        }


        if (mGmuConfig != null) {
            mErrorPageUrl = mGmuConfig.getStringValue("config", "errorPageUrl");
            //pulldownrefresh
            String pullRefreshNormaltext = mGmuConfig.getStringValue("config", "pullRefreshNormalText");
            String pullRefreshReadyText = mGmuConfig.getStringValue("config", "pullRefreshReadyText");
            String pullRefreshRefreshingtext = mGmuConfig.getStringValue("config", "pullRefreshRefreshingText");
            // Re-applies the flag already read from the config in onSetContentView, along with the
            // configured pull-refresh texts, so both reach the pull view together.
            setPullRefreshEnabled(mPullRefreshEnabled);
            setPullRefreshText(pullRefreshNormaltext, pullRefreshReadyText, pullRefreshRefreshingtext);

        }
        if (mInputParam != null) {//优先使用传入的页面参数的状态
            try {
                // A custom title is used when disableHTMLTitle is true in the input params or in
                // the config; then the title and subtitle from the input are applied and
                // onReceivedTitle no longer changes the header.
                if ((mInputParam.has("disableHTMLTitle") && mInputParam.getBoolean("disableHTMLTitle"))
                        || (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("disableHTMLTitle") && mGmuConfig.getConfig().getBoolean("disableHTMLTitle"))) {
                    isUseCustomTitle = true;
                    if (mInputParam.has("title")) {
                        setCommonTitle(mInputParam.optString("title", ""));
                    }
                    if (mInputParam.has("subtitle")) {
                        fetchsubtitle();
                    }
                } else {
                    isUseCustomTitle = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String url = parseUrlfromGmu();
        if (url != null) {
            loadUrl(url);
        }

    }

    /**
     * Pull-to-refresh handler: reloads the current page unless a failing URL is recorded, in which
     * case that URL is loaded again.
     */
    @Override
    public void onRefresh() {
        String url = null;
        if (mFailingUrl == null) {
            mWebView.reload();
        } else {
            url = mFailingUrl;
            mWebView.loadUrl(url);
        }
    }

    /**
     * Keeps the field and the pull view in step.
     */
    public void setPullRefreshEnabled(boolean enable) {
        mPullRefreshEnabled = enable;
        mXPullRefreshView.setPullRefreshEnable(enable);
    }

    public void setPullRefreshText(String normal, String ready, String refreshing) {
        mXPullRefreshView.setRefreshText(normal, ready, refreshing);
    }


    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    /**
     * Turns on hardware acceleration for the window on every resume, reapplies the custom title
     * and subtitle since other pages may have changed the header, and records the status bar and
     * header visibility when hosted in a PageBaseActivity.
     */
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //是否使用自定义标题
        if (isUseCustomTitle) {
            if (mInputParam != null && mInputParam.has("title")) {
                setCommonTitle(mInputParam.optString("title", ""));
            }
            if (mInputParam != null && mInputParam.has("subtitle")) {
                fetchsubtitle();
            }
        }


        if (getActivity() instanceof PageBaseActivity) {
            statusBar = ((PageBaseActivity) getActivity()).getBaseLayout().getStatusbarContent().getVisibility();
            titlebarStatus = getHeader().getVisibility();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (mWebViewContainer != null) {
            mWebViewContainer.destroy();
            mWebViewContainer = null;
        }
        if (!TextUtils.isEmpty(mCachePageid)) {
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }

    }

    @Override
    public void onStopRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStopLoadMore() {

    }

    @Override
    public void finish() {
        super.finish();
        if (!TextUtils.isEmpty(mCachePageid)) {
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }
    }

    public interface DownLoadFinishListener {
        void downLoadFinish();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(mCachePageid)) {
            HybridCore.getInstance().getPageManager().removePage(mCachePageid);
            mCachePageid = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides the footer after the base setup has run.
        super.onCreate(savedInstanceState);
        mLayout.hideFooter();
    }

    private int mLastNetWorkStat = 0;
    private static final int NEWCONNECT = 0;
    private static final int DISCONNECT = 1;


    /**
     * Finishes the activity on any finish_wrapper_activity local broadcast; it stays registered
     * from onInitPage to onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
