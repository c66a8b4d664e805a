package com.wellebex.webgmu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.LightWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gmu scope Web content browsing module.
 */
public class WebGMUFragment extends CommonWebFragment {


    private LightWebClient myWebViewClient;
    private String cookieStr;
    private int timeout;
    private Boolean AddploadFlag;
    private boolean isloadViewAppear;
    private String mCurNewUrl;

    /**
     *  Link clicks and js jumps trigger callbacks
     */
    public class LightWebClient extends LightWebViewClient {

        // Whether the file lies within the given folder
        private boolean isInsideFolder(File file, File folder) throws IOException {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a sibling such as "commonFileX" does not match the
            // prefix "commonFile".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }

        // Whether the url points to a video file
        private boolean isVideoUrl(String url) {
            String path = url;
            String suffix = "";
            boolean isVideo = false;
            String[] videofiles = {".mp4", ".flv", ".avi", ".3gp", ".avi", ".webm", ".ts", ".ogv", ".m3u8", ".asf", ".wmv", ".rm", ".rmvb", ".mov", ".mkv", ".swf"};
            if (url != null) {
                // Only http(s) urls are split at "?"; any other url is tested as a whole path.
                if (url.startsWith("http") || url.startsWith("https")) {
                    int nIndex = url.indexOf("?");
                    if (nIndex > 0) {
                        // The query string is kept apart so that urls like "play?file=a.m3u8"
                        // still count as video, while the bare path is tested for a trailing
                        // extension.
                        suffix = url.substring(nIndex);
                        path = url.substring(0, nIndex);
                    }
                }
                for (String videofile : videofiles) {
                    if ((path.toLowerCase().endsWith(videofile) || suffix.toLowerCase().contains(videofile))) {
                        isVideo = true;
                        break;
                    }
                }
            }
            return isVideo;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A url with "#" is reported to the page as a single-page navigation finishing.
            if (url.contains("#")) {
                onMessage("onSinglePageFinished", url);
            }

            // The page-appear notice fires once per isloadViewAppear being set, then the flag is
            // cleared.
            if (isloadViewAppear) {
                notityPageAppear();
                isloadViewAppear = false;
            }

            Intent intent = new Intent();
            intent.setAction("LIGHTVIEV_PREVIEW_COMPLETE");
            LocalBroadcastManager.getInstance((HybridCore.getInstance().getContext())).sendBroadcast(intent);
            processPageFinishedAnimation();

            synchronized (this) {
                if ((null != myWebViewClient) && (null != myWebViewClient.getPageLoadingListener())) {
                    myWebViewClient.getPageLoadingListener().onLoading(false);
                }
                mIsLoading = false;
            }
            mXPullRefreshView.stopRefresh();
            mXPullRefreshView.stopLoadMore();
            WebView currentWeb = mWebView;
            String title = currentWeb.getTitle();
            if (!isUseCustomTitle) {
                // The document title is used only when it is non-empty and not part of the url,
                // since a title copied from the address would be meaningless. Preloaded pages
                // store the title without showing it.
                if (currentWeb.getUrl() != null && !TextUtils.isEmpty(title) && !currentWeb.getUrl().contains(title) && !isUseCustomTitle && isPage()) {
                    if (!isPreLoad()) {
                        setTitle(title);
                    }
                    save2GmuConfig("title", title);
                }
                fetchSubtitle();
            }
            if (null != WebGMUFragment.this.getActivity()) {
                if (!WebGMUFragment.this.getActivity().isFinishing()) {
                    final SharedPreferences sharedPreferences = WebGMUFragment.this.getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
                    // A pending url-scheme value is read once and then removed from preferences,
                    // so it is delivered to the page only on the first finished load after it is
                    // stored.
                    String urlSchemeKey = sharedPreferences.getString("urlSchemeKey", "");
                    if (!TextUtils.isEmpty(urlSchemeKey)) {
                        final JSONObject jsonob = new JSONObject();
                        try {
                            jsonob.put(urlSchemeKey, sharedPreferences.getString(urlSchemeKey, ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("urlSchemeKey");
                        editor.remove(urlSchemeKey);
                        editor.apply();
                        // The jump is handed to the bridge one second after finish, and a missing
                        // bridge is swallowed by the script's try/catch.
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final String script = "try{LightJSBridge.onAppJump(" + jsonob.toString() + ");}catch(e){}";
                                // evaluateJavascript exists from KitKat; older versions run the
                                // script through a javascript: url.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    mWebView.evaluateJavascript(script, null);
                                } else {
                                    mWebView.loadUrl("javascript:" + script);
                                }
                            }
                        }, 1000);
                    }
                }
            }
            schemeCallback();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            processPageStartedAnimation();
            // When offline, a timer ends the loading animation after timeout ms, posted to the
            // main looper because TimerTask runs on a background thread. The animation only ends
            // if AddploadFlag is set when the timer fires.
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // AddploadFlag is a boxed Boolean, so a null value here throws on
                        // unboxing.
                        if (AddploadFlag) {//timeout Finish  loading
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processPageFinishedAnimation();
                                }
                            });
                        }
                    }
                }, timeout);
            }
            // The loading listener and mIsLoading are updated together under the client's lock,
            // matching onPageFinished.
            synchronized (this) {
                if ((null != myWebViewClient) && (null != myWebViewClient.getPageLoadingListener())) {
                    myWebViewClient.getPageLoadingListener().onLoading(true);
                }
                mIsLoading = true;
            }

            //detect url changes and reset style
            if (mCurNewUrl == null) {
                mCurNewUrl = mUrl;
            } else if (mCurNewUrl != null && !mCurNewUrl.equals(url)) {
                recoverBackgroundColor();
                recoverPulldonwRfreshSwitch();
                mCurNewUrl = url;
            }

        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            int errorCode = rerr.getErrorCode();
            // Sub-resource failures are ignored except for a script ending in "/app.js", whose
            // loss is treated like a failed main page.
            if (!req.isForMainFrame() && !req.getUrl().toString().endsWith("/app.js"))
                return;
            LogUtils.e("HSLight", "HLERROR-web-20010200, URL = " + req.getUrl() + ",errorCode = " + rerr.getErrorCode() + ",errorMsg = " + rerr.getDescription());
            showErrorPage("20010200", String.valueOf(rerr.getErrorCode()), String.valueOf(rerr.getDescription()));
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            int statusCode = errorResponse.getStatusCode();
            // Only main-frame HTTP errors replace the page; failed sub-resources leave it as is.
            if (request.isForMainFrame()) {
                LogUtils.e("HSLight", "HLERROR-web-20010200" + "," + "URL" + "=" + request.getUrl() + ",errorCode" + " = " + errorResponse.getStatusCode() + ",errorMsg" + " = " + errorResponse.getReasonPhrase());
                showErrorPage("20010200", String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String packageName = getActivity().getPackageName();
            PackageManager pm = getActivity().getPackageManager();
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // debuggable build
                if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            } catch (PackageManager.NameNotFoundException e) {
                super.onReceivedSslError(view, handler, error);
            }

        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * @param view the webview that is initiating the callback
         * @param url  the url to be loaded
         * @return true jump to your own control,false does not jump
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url skips this branch, but the next test calls toLowerCase on it and would
            // throw.
            if (url != null && url.startsWith("gmu://")) {// Intercept gmu://, forward to GmuManager
                GmuManager.getInstance().openGmu(getActivity(), url);
                return true;
            } else if (url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx") ||
                    url.toLowerCase().endsWith(".xls") || url.toLowerCase().endsWith(".xlsx") || url.toLowerCase().endsWith(".jpg") ||
                    url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".gif")) {
                if (HybridCore.getInstance().getPageManager().getCurrentPage() instanceof WebGMUFragment) {
                    ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).donwloadFile(url);
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {//Intercept local files
            if (url.startsWith("LightResource") || url.startsWith("lightresource")) {
                try {
                    String realUrl = url.substring(url.indexOf("//") + 1);
                    String baseDir = GmuUtils.getSandBoxPathNoSlash() + "/commonFile/";
                    String path = baseDir + "" + realUrl;
                    File file = new File(path);
                    // The path is resolved canonically before use, so ".." segments or links that
                    // leave commonFile are not served and fall through to the default handling.
                    if (file.exists() && isInsideFolder(file, new File(baseDir))) {
                        FileInputStream fis = new FileInputStream(file);
                        return new WebResourceResponse(MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(MimeTypeMap
                                        .getFileExtensionFromUrl(url)), "UTF-8", fis);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (isVideoUrl(url)) {
                setIsRequestOrientation(url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above the WebResourceRequest overload reports the error, so returning
            // here keeps the error page from being shown twice.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            LogUtils.e("HSLight", "HLERROR-web-20010200, URL = " + failingUrl + ",errorCode = " + errorCode + ",errorMsg = " + description);
            showErrorPage("20010200", String.valueOf(errorCode), description);
        }

    }


    // Downloads files offered by the page
    public class MyWebViewDownLoadListener implements DownloadListener {

        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimeType,
                                    long contentLength) {
            LogUtils.d("dfy", "url = " + url);
            // Urls that do not start with "http" are not downloaded, and a toast is shown instead.
            if (url.startsWith("http")) {//only http(s) urls are downloaded
                setDownLoadFinishListener(new DownLoadFinishListener(){
                    @Override
                    public void downLoadFinish() {
                        processPageFinishedAnimation();
                    }
                });
                String fileName = "";
                try {
                    // The disposition is url-decoded and then split on ";". For
                    // filename*=UTF-8''a.pdf the third part after splitting on "'" is "a.pdf".
                    // Otherwise the text after the last "=" is used, with quotes removed. A later
                    // filename part overrides an earlier one.
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
                        String[] split = contentDisposition.split(";");
                        for (String s : split) {
                            if (s.contains("filename")) {
                                if (s.contains("*=")) {
                                    String[] split2 = s.split("'");
                                    contentDisposition = split2[2];
                                } else {
                                    contentDisposition = s.substring(s.lastIndexOf("=") + 1).replace("\"", "");
                                }
                            }
                        }
                    }
                    Uri uri = Uri.parse(url);
                    // Without a disposition, the last segment of the url path is the file name.
                    // Either way, anything up to the last "/" is dropped.
                    fileName = TextUtils.isEmpty(contentDisposition) ? uri.getPath().toString().substring(uri.getPath().toString().lastIndexOf("/") + 1, uri.getPath().toString().length())
                            : contentDisposition.substring(contentDisposition.lastIndexOf("/") + 1, contentDisposition.length());
                    startDownLoadFIile(cookieStr, url, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    processPageFinishedAnimation();
                    Toast mToast = Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } else {
                Toast mToast = Toast.makeText(getActivity(), "暂不支持本地预览......", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }

        }
    }

}
