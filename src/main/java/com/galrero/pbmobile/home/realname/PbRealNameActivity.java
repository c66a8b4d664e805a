/*
 * Hosts a face-verification web page in a WebView: onCreate builds the title bar and the WebView,
 * then loads the URL from the launching intent's url extra. MyWebViewClient keeps http and https
 * pages inside the WebView and hands .apk links and alipays links to other apps.
 * H5FaceWebChromeClient turns the page's file-input requests into camera, video or picker intents
 * once runtime permissions are granted. The pending WebView callbacks and the last camera output
 * paths are kept in fields, so onActivityResult can route each result by request code, deliver a
 * Uri or null, and then clear the callback. A later intent whose scheme contains SCHEMA_REAL
 * finishes the activity.
 */
package com.galrero.pbmobile.home.realname;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class PbRealNameActivity extends PbBaseActivity {
    /**
     * Set to this activity in onCreate and read through getActivityContext by the WebView client
     * when it shows toasts; it is null until onCreate runs.
     */
    private Context context;
    /**
     * handleSchemeCallback matches this with contains, not equals, against the scheme of a
     * returning intent's data, so any scheme that includes this text ends the activity.
     */
    public static final String SCHEMA_REAL = "poboreal";
    /**
     * Tag for the PbLog calls in this class, except in handleUploadResult, which logs under its
     * own tag.
     */
    private static final String logTag = "实名认证";
    public ImageView mIvBack;
    public TextView mTvTitle;

    private WebView webView;

    /**
     * Request code for the legacy openFileChooser path, whose result is a single Uri for
     * uploadMessage; onActivityResult routes it to handleFileChooserResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1003;
    /**
     * Request code for the onShowFileChooser path after permissions are granted; its result goes
     * to handleUploadResult and then to uploadMessageAboveL as a one-element array.
     */
    private static final int CAMERA_REQUEST_CODE = 1004;
    /**
     * Pending array callback from onShowFileChooser, stored only after permissions are granted and
     * set back to null once it has been given a value; a stale one is answered with null before a
     * new one replaces it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Absolute paths given to the camera as EXTRA_OUTPUT. Each capture-intent build overwrites
     * them with a new timestamped name, so only the most recent image and video targets are
     * remembered for the result fallback.
     */
    private String cameraImagePath;
    private String cameraVideoPath;
    /**
     * Holds the subscription from the latest permission request; each new request overwrites it.
     */
    private Disposable permissionDisposable;

    /**
     * Colours the page background and the title bar through PbThemeManager using ids from the
     * layout, which is why onCreate calls it only after setContentView.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_background, "c_4_2");
        //标题栏背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_qa_sys_title, "c_2_1");
    }

    /**
     * Answers geolocation prompts and routes the page's file-input requests: the legacy
     * openFileChooser overloads all end in a picker for MODE_ALL regardless of acceptType, while
     * onShowFileChooser derives mode flags from the accepted MIME types and asks for permissions
     * first. MODE_IMAGE and MODE_VIDEO are bits, and MODE_ALL is their union (1 | 2 = 3).
     */
    public class H5FaceWebChromeClient extends WebChromeClient {
        // 文件选择模式标志位
        public static final int MODE_UNSPECIFIED = 0;
        public static final int MODE_IMAGE = 1;
        public static final int MODE_VIDEO = 2;
        public static final int MODE_ALL = 3;
        private Activity activity;

        public H5FaceWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin gets access for this prompt only, and super still runs after the
            // callback has already been invoked.
            callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //保留该方法，在5.0以下的版本都会走该方法
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The capture argument is dropped here and acceptType is ignored further down, so all
            // three overloads behave the same.
            openFileChooser(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // Stores the single-Uri callback before launching because handleFileChooserResult
            // reads it when the result comes back; this path makes no runtime permission request.
            setUploadMessage(PbRealNameActivity.this, valueCallback);
            startActivityForResult(PbRealNameActivity.buildChooserIntentFor(PbRealNameActivity.this, true, MODE_ALL), FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            boolean acceptVideo = false;
            int modeFlags = MODE_UNSPECIFIED;
            String[] acceptableMimeTypes = null;
            if (fileChooserParams != null) {
                acceptableMimeTypes = fileChooserParams.getAcceptTypes();
            }
            if (acceptableMimeTypes != null) {
                for (String acceptedMimeType : acceptableMimeTypes) {
                    if (!TextUtils.isEmpty(acceptedMimeType)) {
                        if (acceptedMimeType.contains("video")) {
                            modeFlags = modeFlags | MODE_VIDEO;
                            acceptVideo = true;
                        } else {
                            modeFlags = modeFlags | MODE_IMAGE;
                        }
                    }
                }
            }
            // Null params, a null array, or only empty strings leave the flags at zero; treating
            // that as MODE_ALL with video allowed keeps both photo and video capture on offer.
            if (modeFlags == MODE_UNSPECIFIED) {
                modeFlags = MODE_ALL;
                acceptVideo = true;
            }
            return requestFilePermissions(PbRealNameActivity.this, valueCallback, acceptVideo, modeFlags);
        }
    }

    /**
     * Keeps http and https pages inside the WebView, sends some links to external activities, and
     * cancels loads on certificate errors; the page lifecycle overrides only delegate to super.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        /**
         * Returning false lets the WebView load the URL itself, and returning true means the URL
         * was consumed here. An empty URL is consumed, so nothing loads. For an http or https URL
         * whose text ends in .apk, an ACTION_VIEW intent hands it to another app instead of
         * navigating.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            PbLog.d(logTag, "shouldOverrideUrlLoading: url---->" + url);
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                // The check is on the end of the whole URL string, so a link such as file.apk?v=1
                // does not match and stays inside the WebView.
                if (url.endsWith(".apk")) {
                    //apk下载
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    PbRealNameActivity.this.startActivity(intent);
                    return true;
                }
                return false;
            } else if (scheme != null && scheme.equals("alipays")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    PbRealNameActivity.this.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the link, a toast tells the user and the URL is still
                    // consumed.
                    Toast.makeText(getActivityContext(PbRealNameActivity.this), "先下载支付宝", Toast.LENGTH_SHORT).show();
                    return true;
                } catch (Exception e) {
                    // Any other failure shows a toast and then falls through to the final return
                    // false, leaving the WebView to handle the URL itself.
                    Toast.makeText(getActivityContext(PbRealNameActivity.this), "打开支付宝其他错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null scheme, or any scheme other than http, https and alipays, is left to the
                // WebView's default handling.
                return false;
            }
            return false;
        }
    }

    /**
     * Enables JavaScript, DOM storage and database storage, and fits wide pages to the screen.
     * LOAD_NO_CACHE sends every load to the network even though an app cache path is set. Remote
     * content debugging is turned on only when the app is built debuggable.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.pbwv_qasys);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//关键点,将WebView的初始缩放设置为此页面与显示它的Web视图的大小之间的最小差异。
        //加载的url地址自适应浏览器的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted only on API 21 and later, where the per-WebView setting
        // exists.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        cookieManager.setAcceptCookie(true);//允许接受cookie
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new H5FaceWebChromeClient(this));

        // Runs after this method's own settings and both clients are in place, so whatever it
        // changes on the WebView is what stays in effect.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, getApplicationContext());
    }

    /**
     * Shows the back arrow and the title from the shared header layout. The back arrow finishes
     * the activity directly, unlike the hardware back key, which first walks back through the
     * WebView history.
     */
    private void initTitleBar() {
        mIvBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(view -> onBackClick(view));

        //标题
        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("人脸识别");
    }

    /**
     * A missing or empty url extra loads nothing and leaves the WebView blank.
     */
    private void loadIntentUrl() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            PbLog.d(logTag, "url ---->" + url);
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the data URI of the intent last set through setIntent. A scheme that contains
     * SCHEMA_REAL, whether it is exactly poboreal or a longer scheme that includes it, finishes
     * the activity; a null URI or any other scheme is ignored.
     */
    private void handleSchemeCallback() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        PbLog.d(logTag, "onAlipaySchemeBack uri--->" + uri);
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.contains(SCHEMA_REAL)) {
                PbLog.d(logTag, "支付宝人脸识别结束");
                finish();
            }
        }
    }

    /**
     * The layout must exist before the title bar and the WebView look up their views, and the
     * WebView must be configured before loadIntentUrl calls loadUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_alipay_real_name);
        initTitleBar();
        initWebView();
        applyThemeColors();
        loadIntentUrl();
    }


    /**
     * The back key is always consumed: it goes one page back in the WebView while there is history
     * and otherwise closes the activity. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent runs before handleSchemeCallback because that method reads getIntent; without it,
     * the original launching intent would be checked instead of the new one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PbLog.d(logTag, "onNewIntent");
        handleSchemeCallback();
    }

    /**
     * Every permission result, whatever its request code, is forwarded to
     * WBH5FaceVerifySDK.recordVideo after the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WBH5FaceVerifySDK.getInstance().recordVideo(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private Intent createFileChooserIntent(boolean acceptVideo, int modeFlags) {
        Intent imageSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageSelectionIntent.setType("image/*");
        Intent chooserIntent = null;
        // MODE_ALL builds both capture intents, so cameraImagePath and cameraVideoPath are both
        // renewed before the chooser opens.
        if (modeFlags == H5FaceWebChromeClient.MODE_ALL) {
            Intent takePictureIntent = createImageCaptureIntent();
            Intent takeVideoIntent = createVideoCaptureIntent();
            chooserIntent = createChooser(takePictureIntent, takeVideoIntent);
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, imageSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else if (modeFlags == H5FaceWebChromeClient.MODE_VIDEO) {
            return createVideoCaptureIntent();
        } else if (modeFlags == H5FaceWebChromeClient.MODE_IMAGE) {
            Intent takePictureIntent = createImageCaptureIntent();
            chooserIntent = createChooser(takePictureIntent);
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, imageSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else {
            // Reached only for a value matching none of the three modes, such as MODE_UNSPECIFIED;
            // onShowFileChooser never passes 0 because it defaults to MODE_ALL. Here acceptVideo
            // alone decides whether video capture is offered.
            Intent takePictureIntent = createImageCaptureIntent();
            Intent takeVideoIntent = null;
            if (acceptVideo) {
                takeVideoIntent = createVideoCaptureIntent();
                chooserIntent = createChooser(takePictureIntent, takeVideoIntent);
            } else {
                chooserIntent = createChooser(takePictureIntent);
            }
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, imageSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        }
        return chooserIntent;
    }

    /**
     * Always returns a new ACTION_CHOOSER intent that carries the given intents as extra options;
     * the caller adds the target intent and the title.
     */
    private Intent createChooser(Intent... initialIntents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
        return chooserIntent;
    }

    /**
     * Static bridges like this one let the inner client classes and the permission consumers reach
     * the private members of a given activity instance.
     */
    public static Intent buildChooserIntentFor(PbRealNameActivity pbRealNameActivity, boolean acceptVideo, int modeFlags) {
        return pbRealNameActivity.createFileChooserIntent(acceptVideo, modeFlags);
    }

    public static Context getActivityContext(PbRealNameActivity pbRealNameActivity) {
        return pbRealNameActivity.context;
    }

    /**
     * Always returns true because requestFileChooserPermission does, even though the permission
     * answer arrives later.
     */
    public static boolean requestFilePermissions(PbRealNameActivity pbRealNameActivity,
                                                 ValueCallback<Uri[]> valueCallback,
                                                 boolean acceptVideo,
                                                 int modeFlags) {
        return pbRealNameActivity.requestFileChooserPermission(valueCallback, acceptVideo, modeFlags);
    }

    /**
     * Each setter stores the callback on the given activity and returns it unchanged; passing null
     * clears the pending callback.
     */
    public static ValueCallback setUploadMessage(PbRealNameActivity pbRealNameActivity,
                                                 ValueCallback<Uri> valueCallback) {
        pbRealNameActivity.uploadMessage = valueCallback;
        return valueCallback;
    }

    public static ValueCallback setUploadMessageAboveL(PbRealNameActivity pbRealNameActivity,
                                                       ValueCallback<Uri[]> valueCallback) {
        pbRealNameActivity.uploadMessageAboveL = valueCallback;
        return valueCallback;
    }

    public static ValueCallback getUploadMessageAboveL(PbRealNameActivity pbRealNameActivity) {
        return pbRealNameActivity.uploadMessageAboveL;
    }

    /**
     * Requests camera and storage permissions, plus the microphone when video is accepted, and
     * leaves all further work to the subscriber. On a granted Permission, the subscriber answers
     * any older pending callback with null, stores the new one and opens the chooser under
     * CAMERA_REQUEST_CODE. On refusal, the new callback gets null at once so the page is not left
     * waiting, and a settings dialog may follow.
     */
    private boolean requestFileChooserPermission(ValueCallback<Uri[]> valueCallback,
                                                 boolean acceptVideo,
                                                 int modeFlags) {
        if (acceptVideo) {
            permissionDisposable = new RxPermissions(this)
                    .requestEachCombined(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // The older callback is answered before it is replaced because a
                                // WebView file callback that is never given a value keeps its
                                // request open.
                                if (getUploadMessageAboveL(PbRealNameActivity.this) != null) {
                                    getUploadMessageAboveL(PbRealNameActivity.this).onReceiveValue(null);
                                    setUploadMessageAboveL(PbRealNameActivity.this, null);
                                }
                                setUploadMessageAboveL(PbRealNameActivity.this, valueCallback);
                                startActivityForResult(PbRealNameActivity.buildChooserIntentFor(
                                        PbRealNameActivity.this, acceptVideo, modeFlags),
                                        CAMERA_REQUEST_CODE);
                            } else {
                                valueCallback.onReceiveValue(null);
                                // With the global alert flag set, the dialog joins the camera and
                                // microphone texts with a blank line between them, using the app
                                // name if the string resource resolves and an empty name
                                // otherwise. Without the flag, a dialog appears only when no
                                // rationale is to be shown.
                                if (com.galrero.uimanager.data.PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                    String applicationName = "";
                                    try {
                                        applicationName = PbRealNameActivity.this.getResources()
                                                .getString(R.string.IDS_APP_NAME);
                                    } catch (Exception e) {
                                    }

                                    String newMsg = com.galrero.uimanager.data.PbGlobalData.getInstance().getPermissionAlertMsgCamera(applicationName) + "\n\n" + com.galrero.uimanager.data.PbGlobalData.getInstance().getPermissionAlertMsgMic(applicationName);
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, true, newMsg);
                                } else {
                                    if (!permission.shouldShowRequestPermissionRationale)  // 用户选择了不再提醒
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, false, "相机");
                                }
                            }
                        }
                    });
        } else {
            // Same flow without RECORD_AUDIO: the chooser is built with acceptVideo false, and the
            // alert text covers only the camera.
            permissionDisposable = new RxPermissions(this)
                    .requestEachCombined(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                if (getUploadMessageAboveL(PbRealNameActivity.this) != null) {
                                    getUploadMessageAboveL(PbRealNameActivity.this).onReceiveValue(null);
                                    setUploadMessageAboveL(PbRealNameActivity.this, null);
                                }
                                setUploadMessageAboveL(PbRealNameActivity.this, valueCallback);
                                startActivityForResult(PbRealNameActivity.buildChooserIntentFor(
                                        PbRealNameActivity.this, false, modeFlags),
                                        CAMERA_REQUEST_CODE);
                            } else {
                                valueCallback.onReceiveValue(null);
                                if (com.galrero.uimanager.data.PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                    String applicationName = "";
                                    try {
                                        applicationName = PbRealNameActivity.this.getResources()
                                                .getString(R.string.IDS_APP_NAME);
                                    } catch (Exception e) {
                                    }
                                    String newMsg = com.galrero.uimanager.data.PbGlobalData.getInstance().getPermissionAlertMsgCamera(applicationName);
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, true, newMsg);
                                } else {
                                    if (!permission.shouldShowRequestPermissionRationale)  // 用户选择了不再提醒
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, false, "相机");
                                }
                            }
                        }
                    });
        }
        return true;
    }

    /**
     * Targets a browser-photos folder under public DCIM, creating it if needed, with a name made
     * of the current time in milliseconds plus .jpg. The path is kept in cameraImagePath because
     * the result intent may carry no URI and the file the camera wrote is then looked up by path.
     * The URI given to the camera comes from PbActivityUtils.getUriFromFile.
     */
    private Intent createImageCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imagesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        imagesFolder = new File(imagesFolder.getAbsolutePath() + File.separator + "browser-photos");
        imagesFolder.mkdirs();
        this.cameraImagePath = imagesFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(cameraImagePath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, file));
        return takePictureIntent;
    }

    private Intent createVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 requests high quality, and the duration limit is 600 seconds, which is ten
        // minutes.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);
        File videosFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        videosFolder = new File(videosFolder.getAbsolutePath() + File.separator + "browser-photos");
        videosFolder.mkdirs();
        // Uses the same folder as images with an .mp4 name, so an image and a video built in the
        // same millisecond share the timestamp but differ by extension.
        this.cameraVideoPath = videosFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        File file = new File(cameraVideoPath);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, file));
        return takeVideoIntent;
    }

    /**
     * Routes by request code only; results for other codes get only the base class handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            handleUploadResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivers the result of the CAMERA_REQUEST_CODE flow to uploadMessageAboveL. A URI in the
     * returned intent is used first; otherwise the stored image path is tried, then the video
     * path, and a file found there is announced to the media scanner and sent as a one-element
     * array. If neither file exists, or the result is not OK, the callback gets null, and a
     * pending callback is always cleared afterwards.
     */
    private void handleUploadResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (ok) {
            if (uploadMessageAboveL == null) {
                return;
            }
            Uri[] results = null;
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // A null path becomes an empty string so new File gets a non-null argument, and
                // exists() then decides whether to fall back to the video path.
                if (cameraImagePath == null) {
                    cameraImagePath = "";
                }
                File cameraFile = new File(cameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                } else {
                    if (cameraVideoPath == null) {
                        cameraVideoPath = "";
                    }
                    cameraFile = new File(cameraVideoPath);
                    PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
            }
            if (result != null) {
                results = new Uri[]{result};
                int len = results.length;
                // results always holds exactly one element here, so the callback is invoked only
                // once.
                for (int i = 0; i < len; i++) {
                    PbLog.d("onActivityResult", "uri:" + results[i]);
                    uploadMessageAboveL.onReceiveValue(results);
                }
            } else {
                uploadMessageAboveL.onReceiveValue(null);
            }
            // Cleared so that a later result cannot deliver to the same callback a second time.
            uploadMessageAboveL = null;
        } else {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    /**
     * Same pattern for the legacy single-Uri callback: a returned URI wins, otherwise the stored
     * image path is tried. There is no video fallback here, and every outcome with a pending
     * callback ends with uploadMessage cleared.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (ok) {
            if (uploadMessage == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }
}
