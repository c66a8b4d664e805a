/*
 * Hosts a web page in a WebView and links it to native camera, crop and media-picker flows through
 * a JavaScript object registered as "HybridX". The bridge's capture listener writes pendingUri and
 * pickMode before a flow starts. onActivityResult reads them when the flow returns and passes the
 * captured or chosen URIs to compression or video tasks, which report back through the same
 * bridge. A view client routes http(s), tel, sms, mailto and geo links. A chrome client handles
 * progress, titles, file inputs, popup windows and full-screen views.
 */
package org.syvarel.hybridx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.text.IconBuilder;
import org.syvarel.hybridx.media.ImageCompressTask;
import org.syvarel.hybridx.media.VideoInfoTask;
import org.syvarel.hybridx.utils.FileOpUtil;
import org.syvarel.hybridx.views.HxWebView;
import org.syvarel.hybridx.views.imagecropper.CropImage;
import org.syvarel.hybridx.views.imagecropper.CropImageView;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("setJavaScriptEnabled")
public class RemoteActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Set in onCreate and set to null in onDestroy; onActivityResult checks for null before
     * handling camera and picker results.
     */
    private HxWebView webView;
    /**
     * Full-screen view supplied by the page; non-null only while it replaces the WebView in the
     * layout.
     */
    private View customView = null;
    private ProgressBar progressBar;
    private CameraBridge bridge;
    /**
     * Pending answer for a page's input[type=file]; held until request code 2000 returns, then
     * cleared so it is answered once.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Placeholder file a capture writes to, set through JsBridgeCallback.onCaptureUri; passed to
     * FileOpUtil.deleteUri when the capture is cancelled.
     */
    private Uri pendingUri = null;
    /**
     * Mode last reported by onCaptureStart and handed to each ImageCompressTask; stays 0x01 until
     * a capture reports one.
     */
    private int pickMode = 0x01;

    /**
     * Dispatches on request code. 2000 answers a page file input. 2001 and 2003 process a new
     * photo or video. 2002 sends a new photo to the cropper, whose result returns as 2005. 2007
     * and 2008 process lists of picked images or videos. Cancelled or failed camera and picker
     * results reach the bridge as onResult(code, false, "", "").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String.format("onActivityResult(%d, %d)", requestCode, resultCode);

        // This branch comes before the webView null check, so the page's file callback is answered
        // even after the WebView is gone.
        if (requestCode == 2000) {
            //js的input[type="file"] 标签元素触发的文件选择结果
            if (null != fileCallback) {
                fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Cleared so a later result cannot be delivered to the same callback again.
                fileCallback = null;
            }
        } else if (null == webView) {
            // All branches below use the bridge built alongside the WebView, so their results are
            // dropped once the WebView has been cleared.
            return;
        } else if (requestCode == 2001) {
            // pendingUri must have been set by the bridge before the camera started; without it
            // there is no file to process.
            if (resultCode == Activity.RESULT_OK && null != pendingUri) {
                scanMediaFile(pendingUri);
                //拍照完成后的异步任务:照片压缩
                ImageCompressTask task = new ImageCompressTask(this, bridge, pickMode, requestCode);
                // The task gets this request code so its result can be matched to the 2001 flow.
                task.execute(pendingUri);
            } else {
                //用户放弃拍照,删除占位文件
                FileOpUtil.deleteUri(this, pendingUri);
                // Reports failure so the bridge still gets an answer for the cancelled capture.
                bridge.onResult(requestCode, false, "", "");
            }
        } else if (requestCode == 2002) {
            Uri src_uri;
            if (resultCode == Activity.RESULT_OK && null != pendingUri) {
                src_uri = pendingUri;
                scanMediaFile(src_uri);
                // Example: a confirmed photo at pendingUri opens the cropper with guidelines on, a
                // rectangular frame and a requested size of 400 by 400; its result comes back here
                // as request code 2005.
                CropImage.activity(src_uri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.RECTANGLE).setRequestedSize(400, 400).start(this, 2005);
            } else {
                //用户放弃拍照,删除占位文件
                FileOpUtil.deleteUri(this, pendingUri);
                bridge.onResult(requestCode, false, "", "");
            }
        } else if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK && null != pendingUri) {
                scanMediaFile(pendingUri);
                //录像完成后的异步任务:处理视频
                VideoInfoTask task = new VideoInfoTask(this, bridge, requestCode);
                task.execute(pendingUri);
            } else {
                //用户放弃录像,删除占位文件
                FileOpUtil.deleteUri(this, pendingUri);
                bridge.onResult(requestCode, false, "", "");
            }
        } else if (requestCode == 2004) {

        } else if (requestCode == 2005) {
            // A cancelled crop carries no result to read, so failure is reported before
            // getActivityResult is reached.
            if (resultCode != Activity.RESULT_OK) {
                bridge.onResult(requestCode, false, "", "");
                return;
            }
            // The cropped output is a separate file, so it is scanned and compressed instead of
            // the original photo, under code 2005 rather than 2002.
            Uri src_uri = CropImage.getActivityResult(data).getUri();
            scanMediaFile(src_uri);
            ImageCompressTask task = new ImageCompressTask(this, bridge, pickMode, requestCode);
            task.execute(src_uri);
        } else if (requestCode == 2006) {

        } else if (requestCode == 2007) {
            if (resultCode != Activity.RESULT_OK) {
                bridge.onResult(requestCode, false, "", "");
                return;
            }
            // Picker results carry the chosen URIs as a parcelable list under the
            // "selected-media-uris" extra; a missing list counts as failure.
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("selected-media-uris");
            if (null == uris) {
                bridge.onResult(requestCode, false, "", "");
                return;
            }
            ImageCompressTask task = new ImageCompressTask(this, bridge, pickMode, requestCode);
            // Example: three picked images become a Uri[3] handed to one task run under code 2007.
            task.execute(uris.toArray(new Uri[0]));
        } else if (requestCode == 2008) {
            if (resultCode != Activity.RESULT_OK) {
                bridge.onResult(requestCode, false, "", "");
                return;
            }
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("selected-media-uris");
            if (null == uris) {
                bridge.onResult(requestCode, false, "", "");
                return;
            }
            // Same pattern as 2007, but the URIs go to VideoInfoTask, which takes no pick mode.
            VideoInfoTask task = new VideoInfoTask(this, bridge, requestCode);
            task.execute(uris.toArray(new Uri[0]));
        }
    }

    /**
     * Back first steps through the WebView's history and leaves the activity only when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Applies toolbar settings held by the base class, configures the WebView, wires its clients
     * and the bridge, then loads content. The bridge must exist before addJavascriptInterface, and
     * the clients are set before any URL is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With mainPage false, the action bar below gets an up button.
        this.mainPage = false;
        setContentView(R.layout.activity_remote);

        Toolbar toolbar = findViewById(R.id.remote_toolbar);
        if (null != toolbar) {
            // Zero means no colour was configured, so the toolbar keeps its theme colour.
            if (0 != this.topBarBackgroundColor) {
                toolbar.setBackgroundColor(this.topBarBackgroundColor);
            }
            setSupportActionBar(toolbar);
        }

        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
            bar.setHomeButtonEnabled(!this.mainPage);
            bar.setDisplayHomeAsUpEnabled(!this.mainPage);
            if (null != this.title) {
                bar.setTitle(this.title);
            }
            if(null != this.subTitle) {
                bar.setSubtitle(this.subTitle);
            }
            // Matched case-insensitively, unlike pageScrollBarVisibility, which needs exactly
            // "hidden".
            if ("hidden".equalsIgnoreCase(this.topBarVisibility)) {
                bar.hide();
            }
        }

        this.webView = findViewById(R.id.remote_webview);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Appends " HybridX/Android" to the default agent so servers and page scripts can
        // recognize requests from this container.
        settings.setUserAgentString(settings.getUserAgentString() + " HybridX/Android");
        String ua = "onCreate: UA=" + settings.getUserAgentString();
        settings.setJavaScriptEnabled(true);
        // Script-opened windows are allowed here and completed in
        // RemoteChromeClient.onCreateWindow, which loads the new window's first URL into this
        // WebView.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Pages loaded from file URLs may not read content from other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);
        // Pages are loaded from the network and not from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // while blocking others.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Third-party cookie acceptance is set per WebView, so it is enabled for this one.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);

        this.webView.requestFocusFromTouch();
        this.webView.setWebViewClient(new RemoteViewClient());
        this.webView.setWebChromeClient(new RemoteChromeClient());
        this.webView.setDownloadListener(new DownloadHandler());
        // The bridge gets JsBridgeCallback so it can store the capture URI and mode here before
        // starting the camera or picker; pages reach it through the global HybridX object.
        this.bridge = new CameraBridge(this, this.webView, new JsBridgeCallback());
        this.webView.addJavascriptInterface(this.bridge, "HybridX");

        this.progressBar = findViewById(R.id.remote_progressbar);
        //设置页面滚动条
        if ("hidden".equals(this.pageScrollBarVisibility)) {
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
        } else {
            this.webView.setVerticalScrollBarEnabled(true);
            this.webView.setHorizontalScrollBarEnabled(true);
        }

        // A recreated activity restores the WebView's history and page from the saved bundle
        // instead of loading uri again; with no uri an inline error page is shown.
        if (null != savedInstanceState) {
            webView.restoreState(savedInstanceState);
        } else if (null != uri && !uri.isEmpty()) {
            webView.loadUrl(uri);
        } else {
            loadErrorPage("未指定页面", "未指定要载入的页面", "");
        }
    }

    /**
     * Adds refresh and close items, both always shown in the bar, with text glyph icons tinted by
     * the theme's ActionBarCustomViewForegroundColor. The ids -2 and -1 are the values
     * onOptionsItemSelected checks for, alongside android.R.id.home.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.ActionBarCustomViewForegroundColor, typedValue, true);
        // resolveAttribute with resolveRefs true leaves a colour resource id in typedValue, which
        // is then looked up.
        int foreColor = getResources().getColor(typedValue.resourceId);

        MenuItem item;
        item = menu.add(Menu.NONE, -2, Menu.NONE, "刷新");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(buildIconDrawable("⟳", foreColor, 24));

        // Order 1 puts close after refresh, whose order is Menu.NONE (0).
        item = menu.add(Menu.NONE, -1, 1, "关闭");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(buildIconDrawable("✕", foreColor, 18));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The WebView is taken out of its parent before destroy. The field is then nulled, which the
     * null checks in onActivityResult and onSaveInstanceState rely on, and the bridge is torn down
     * last.
     */
    @Override
    public void onDestroy() {
        RelativeLayout rootView = findViewById(R.id.remote_rootview);
        rootView.removeView(this.webView);
        this.webView.removeAllViews();
        this.webView.destroy();
        this.webView = null;
        this.bridge.destroy();
        super.onDestroy();
    }

    /**
     * Up steps back through WebView history like Back. -2 stops any load in progress, then
     * reloads. -1 closes the activity regardless of history.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.finish();
            }
        } else if (id == -2) {
            this.webView.stopLoading();
            this.webView.reload();
        } else if (id == -1) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When a permission is permanently denied, the system no longer prompts for it, so the app
     * settings screen is opened instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Results go to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied here,
     * and a toast is also shown. Example: grantResults {GRANTED, DENIED} counts granted 1 and
     * denied 1, so "授权失败" shows. An empty array counts 0 and 0 and also shows failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //接收申请结果，转给EasyPermissions统一处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        int granted = 0, denied = 0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_GRANTED) {
                granted++;
            } else {
                denied++;
            }
        }
        String s = "授权成功：" + granted + " 失败：" + denied;
        if (granted > 0 && denied == 0) {
            showToast("授权成功");
        } else {
            showToast("授权失败");
        }
    }

    /**
     * Pairs with restoreState in onCreate; skipped once the WebView has been cleared.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != this.webView) {
            this.webView.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        // Stops any page load while the activity is no longer visible.
        this.webView.stopLoading();
        super.onStop();
    }

    private void updateTitle(String title) {
        if (null == title ||
                title.startsWith("file://") ||
                title.startsWith("http://") ||
                title.startsWith("https://") ||
                title.endsWith(".html") ||
                title.endsWith(".htm")) {
            return;
        }
        ActionBar bar = getSupportActionBar();
        if (null == bar) {
            return;
        }
        bar.setTitle(title);
    }

    /**
     * Returns an IconBuilder, used directly as the menu icon drawable, that draws the text centred
     * at size sp in the given colour.
     */
    private IconBuilder buildIconDrawable(String text, int color, int size) {
        IconBuilder genIconSummary = new IconBuilder(this);
        genIconSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        genIconSummary.setTextColor(color);
        genIconSummary.setAlignment(Layout.Alignment.ALIGN_CENTER);
        genIconSummary.setText(text);
        return genIconSummary;
    }

    /**
     * Formats title, error and msg into a small HTML page with a fixed viewport and loads it from
     * the string with no base or history URL.
     */
    private void loadErrorPage(String title, String error, String msg) {
        String page = String.format("<html><head><title>%s</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"/></head><body>ERROR: %s。<br><br>%s</body></html>",
                title, error, msg);
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    /**
     * On API 24 (N) and later this returns without broadcasting; on earlier versions the media
     * scanner is asked to index the file.
     */
    private void scanMediaFile(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return;
        //通过广播通知媒体库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        this.sendBroadcast(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * The bridge calls these before its camera or picker activity starts, so onActivityResult can
     * find the placeholder file and the pick mode.
     */
    private class JsBridgeCallback implements CameraBridge.CaptureListener {
        @Override
        public void onCaptureUri(Uri uri) {
            pendingUri = uri;
        }

        @Override
        public void onCaptureStart(int mode) {
            pickMode = mode;
        }
    }

    /**
     * Downloads are not handled inside the WebView; the URL goes to any app that can view it, and
     * a toast names the MIME type if none can.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                RemoteActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("未找到匹配的应用以打开文件类型：" + mimetype);
            }
        }
    }

    private class RemoteChromeClient extends WebChromeClient {
        /**
         * Callback from onShowCustomView, kept so onHideCustomView can release the full-screen
         * view.
         */
        private CustomViewCallback callback = null;

        /**
         * A page's window.close steps back one history entry instead, since new windows load into
         * this same WebView.
         */
        @Override
        public void onCloseWindow(WebView window) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }

        /**
         * Hands the platform a temporary WebView for the new window. Its first navigation is
         * loaded into the activity's WebView and the temporary one is destroyed, so target=_blank
         * links and window.open open in place.
         */
        @Override
        public boolean onCreateWindow(WebView window, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView webView = new WebView(window.getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String message = "RemoteWebChromeClient.onCreateWindow() ==> shouldOverrideUrlLoading() url=" + url;
                    RemoteActivity.this.webView.loadUrl(url);
                    // Here webView is the temporary local view, not the activity's field.
                    webView.destroy();
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
            // Sending the message completes window creation; returning true tells the page a
            // window was created.
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Reverses onShowCustomView. It removes the full-screen view, puts the WebView back at
         * index 0 of the same parent, then notifies the saved callback and leaves full-screen.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) customView.getParent();
            viewGroup.removeView(customView);
            customView = null;
            viewGroup.addView(webView, 0);
            this.callback.onCustomViewHidden();
            setFullscreen(false);
        }

        /**
         * Returning false from this and the two handlers below lets the WebView show its default
         * alert, confirm and prompt dialogs.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return false;
        }

        /**
         * Example: progress 40 shows the bar at 40. Progress 100 hides it, and the next value
         * below 100 makes it visible again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            RemoteActivity.this.updateTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // A second request while a view is already shown is declined at once through its own
            // callback.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            view.setBackgroundColor(Color.BLACK);

            // The WebView is swapped out of its parent for the black-backed full-screen view, so
            // the two are not shown at the same time.
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.removeView(webView);
            viewGroup.addView(view);
            customView = view;

            this.callback = customViewCallback;

            setFullscreen(true);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 先指定文件上传时回调用的 ValueCallback 句柄，否则后面会无法回调网页的input[type=file]
            fileCallback = filePathCallback;
            // createIntent builds a picker intent from the input element's settings. If no app can
            // handle it, fileCallback is reset and false tells the WebView the chooser was not
            // shown.
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 2000);
            } catch (ActivityNotFoundException e) {
                // 恢复到初始状态
                fileCallback = null;
                return false;
            }
            return true;
        }
    }

    private class RemoteViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When zoom is disabled, a viewport meta tag fixing the scale at 1.0 is appended after
            // every page load.
            if (RemoteActivity.this.pageZoomDisabled) {
                //禁止缩放页面
                view.evaluateJavascript("javascript:(function(){" +
                        "var e=document.createElement('meta');e.name='viewport';" +
                        "e.content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0," +
                        "user-scalable=no,viewport-fit=cover\";" +
                        "document.getElementsByTagName('head')[0].appendChild(e);})()", null);
            }
            // Also sets the title after each load, through the same URL filter used for
            // onReceivedTitle.
            RemoteActivity.this.updateTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors only show a toast with the platform error code and description.
            showToast(errorCode + ": " + description);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书无效时拒绝加载
            sslErrorHandler.cancel();
        }

        /**
         * Returns true when it has handled the URL itself. http and https are loaded in this same
         * WebView. tel, sms, mailto and geo open the dialer, messaging, mail or map app, with a
         * toast if none is installed. Any other scheme returns false so the WebView loads it.
         * Example: "tel:123" starts ACTION_DIAL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL with no scheme yields null, which matches no branch and falls through to
            // false.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                view.loadUrl(url);
            } else if ("tel".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                try {
                    RemoteActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到匹配的拨号应用");
                }
            } else if ("sms".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                try {
                    RemoteActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到匹配的短信应用");
                }
            } else if ("mailto".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                try {
                    RemoteActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到匹配的电子邮件应用");
                }
            } else if ("geo".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    RemoteActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到匹配的地图应用");
                }
            } else {
                return false;
            }
            return true;
        }
    }
}
