/*
 * Hosts an H5 page in a WebView inside a hybrid container fragment. It works out the start URL,
 * waiting for an offline-package sync broadcast when the start page is on the virtual offline
 * host. It then loads the page behind a loading animation. Through the callnativemethod JavaScript
 * interface the page can control pull-to-refresh, back handling, subtitle and reload. Native
 * events such as tab switches, visibility, background/foreground, pause/resume, screenshots and
 * scheme jumps go back to the page as LightJSBridge script calls. The inner clients drive loading
 * state, error pages, downloads, file choosing and full-screen video, and share state such as
 * mUrl, mIsLoading, AddploadFlag and the pending upload callbacks with the fragment.
 */
package com.wellebex.webgmu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.Interface.ISchemeCallBack;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.RedPointerManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SchemeUtils;
import com.wellebex.gmubase.utils.ScreenShotListenManager;
import com.wellebex.gmubase.widget.BadgeRedView;
import com.wellebex.gmubase.widget.BaseLayout;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentGroup;
import com.wellebex.gmubase.widget.GmuGifView;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.plugin.WellebexJSBridge;
import com.wellebex.update.H5OfflinePackManager;
import com.wellebex.webgmu.Interface.DealShouldInterceptRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.SoftKeyboardStateWatcher;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import java.lang.reflect.Method;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.gmubase.widget.LightWebViewClient;
import com.wellebex.plugin.JSFileConstants;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.pm.ActivityInfo;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;

public class WebGMUFragment extends CommonWebFragment {

    /**
     * Connectivity codes. The watcher installed in onInitPage writes the same literal values into
     * mLastNetWorkStat: 0 from onConnect and 1 from onDisConnect.
     */
    private static final int NEWCONNECT = 0;
    private static final int DISCONNECT = 1;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. The combined
     * gallery/camera chooser returns 10000 and video capture returns 10002. 10001 is accepted on
     * return and can be supplied by callers of the static takePicture.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int PHOTO_REQUEST = 10001;
    private static final int VIDEO_REQUEST = 10002;
    /**
     * Pending WebView file-chooser callbacks. uploadMessage serves the single-Uri openFileChooser
     * overloads and uploadMessageAboveL serves onShowFileChooser. Each is set to null right after
     * it receives a value, so a later activity result cannot answer it twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Last connectivity reported by the NetworkManager watcher: 0 after onConnect, 1 after
     * onDisConnect.
     */
    private int mLastNetWorkStat = 0;
    private WellebexJSBridge mWellebexJSBridge;
    /**
     * URL of the most recently started page. LightWebClient.onPageStarted compares each new URL
     * with it to detect navigation, and on a change resets pull-refresh colour and switch
     * overrides left by the previous page.
     */
    private String mCurNewUrl;
    /**
     * Four badge slots allocated in onCreateContentView and registered with RedPointerManager in
     * onInitPage. Indices 0 and 1 belong to right buttons 1 and 2, and indices 2 and 3 to left
     * buttons 1 and 2, matching the numbers passed in addRightButton, addLeftButton and the remove
     * methods.
     */
    private BadgeRedView[] mRedPointView;
    /**
     * True while a loading indicator is attached. processPageStartedAnimation tests it to avoid
     * stacking a second indicator, processPageFinishedAnimation clears it, and the offline timers
     * read it to decide whether an animation is still running.
     */
    private Boolean AddploadFlag = false;
    private LinearLayout linearPic;
    /**
     * Lets deviceready send onPageAppear only for the first deviceready call of this fragment.
     */
    private boolean mIsFirstLoad = true;
    private RelativeLayout linear;
    private LinearLayout linearmidline;
    /**
     * Set when scheme extras have been delivered, so schemeCallback passes extras to the callbacks
     * at most once per fragment even though it runs on every onVisible and page finish.
     */
    private Boolean schemeflag = false;
    /**
     * Record that the page overrode the pull-refresh background or enable switch. The recover
     * methods act only when these are set, so a page that never changed them keeps the configured
     * state.
     */
    private boolean mIsModifyPullBackgroundColor;
    private boolean mIsModifyPullSwitch;
    /**
     * Set when a configuration change on a foldable device reloads the page. The next onVisible
     * consumes it and reloads once more.
     */
    private boolean mFlodingScreenFlag = false;
    /**
     * Epoch milliseconds taken in onPause. onResume and the foreground listener subtract it to
     * report how long the page was away; for example, paused at 10000 and resumed at 12500 reports
     * 2500. Before the first pause it is 0, so the reported value is the full current time.
     */
    private long mResumePeriod = 0;
    /**
     * Delay in ms (1200) after which, while offline, the page-start timer removes a loading
     * animation that is still shown.
     */
    private int timeout = 1200;
    private int move = 0;
    private RedPointerManager mRedPointerManager;
    /**
     * When true, the next JS alert is written to the webconsole preferences and forwarded to
     * mPluginCallback, and the dialog is suppressed. onJsAlert reads it and resets it to false.
     */
    private Boolean flagAlert = false;
    private String mNetWorkType = "wifi";
    private JSONObject mPerformanceResult = null;
    public String mPreviewId;
    /**
     * Copied from the observeScreenShot config flag in onCreateContentView. When true, onVisible
     * starts a screenshot listener and onInVisible stops it.
     */
    private Boolean observeScreenShot = false;
    private ScreenShotListenManager mScreenShotListenManager = null;
    /**
     * A single client instance created with the fragment. loadUrl, onMessage, showErrorPage and
     * setPageLoadingListener can then reach the same page-loading listener before and after the
     * WebView is set up.
     */
    private LightWebClient myWebViewClient = new LightWebClient();
    /**
     * Lets the first onPageFinished send onPageAppear; later finishes skip it.
     */
    private boolean isloadViewAppear = true;
    /**
     * isSync records whether the start page's offline pack needs syncing, and is refreshed by
     * needSyncLoad. isSyncFinish turns true when the sync broadcast delivers a result, or in
     * reloadH5 when no sync is needed. loadUrl drops every request while isSync is true and
     * isSyncFinish is false.
     */
    private boolean isSync = false;
    private boolean isSyncFinish = false;
    /**
     * Created only when a sync load is needed, in onCreateContentView or reloadH5, and
     * unregistered in onDestroy.
     */
    private OfflineUpadteBroadcastManager offlineUpadteBroadcastManager;
    public FragmentGroup.ITabBarCallback mTabBarCallback;//tabbar回调,当切换tab的时候调用.
    /**
     * Video shape probed from the first video URL the page requests. isVideoRqOrientation is true
     * when width exceeds height, and in that case entering and leaving full-screen video switches
     * the activity between landscape and portrait.
     */
    private boolean isVideoRqOrientation = true;
    private float videoWidth = 0;
    private float videoHeight = 0;
    private static int COLSECONSOLE = 1;//关闭console
    private static int OPENCONSOLE = 2;//开启console
    /**
     * The tab-bar callback is built in the constructor so it exists before onVisible hands it to
     * the hosting activity. On a tab change it sends the target index to
     * LightJSBridge.onTabBarClick and returns false in every case; afterTabChanged does nothing.
     */
    public WebGMUFragment() {
        mTabBarCallback = new FragmentGroup.ITabBarCallback() {

            @Override
            public boolean beforeTabChange(int index, int otherIndex) {

                if (mWebView != null) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("index", index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The page-side try/catch keeps a page without LightJSBridge from raising a
                    // script error. For index 2 the script is
                    // javascript:try{LightJSBridge.onTabBarClick({"index":2});}catch(e){}.
                    String url = "javascript:try{LightJSBridge.onTabBarClick(" + params.toString() + ");}catch(e){}";
                    // evaluateJavascript exists from API 19. Older versions run the same script by
                    // loading it as a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(url, null);
                    } else {
                        mWebView.loadUrl(url);
                    }

                }

                return false;
            }

            @Override
            public void afterTabChanged(FragmentGroup tabGroup) {

            }


        };
    }
    /**
     * Static, so the callback set through setPluginCallback is shared by every instance of this
     * fragment, and onDestroy of any instance clears it for all of them. onJsAlert is its only
     * user here.
     */
    private static IPluginCallback mPluginCallback;

    public static void setPluginCallback(IPluginCallback mPluginCallback) {
        WebGMUFragment.mPluginCallback = mPluginCallback;
    }

    /**
     * Registers only with a PageBaseActivity host, keyed by this fragment's hashCode, which is the
     * same key onDestroy uses to remove it. Background and foreground events are sent to
     * LightJSBridge. The foreground call carries the milliseconds elapsed since the last onPause.
     */
    private void setAPPStateListener() {
        if (getActivity() instanceof PageBaseActivity) {
            ((PageBaseActivity) getActivity()).setAPPStateListener(this.hashCode(), new IAPPStateListener() {
                @Override
                public void onAPPEnterBackground() {
                    if (mWebView != null) {
                        String url = "javascript:try{LightJSBridge.AppDidEnterBackground();}catch(e){}";
                        mWebView.loadUrl(url);
                    }
                }


                @Override
                public void onEnterForeground() {

                    if (mWebView != null) {
                        String  url = "javascript:try{ LightJSBridge.AppWillEnterForeground(" + (System.currentTimeMillis() - mResumePeriod) + ");}catch(e){}";
                        mWebView.loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * 判断Camera权限
     *
     * @return true已经获取权限
     */
    private boolean checkCameraPermission() {
        // Checks CAMERA for this package through the PackageManager of the HybridCore context.
        // Only the camera permission is tested, although the requests below also ask for external
        // storage.
        PackageManager pm = HybridCore.getInstance().getContext().getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.CAMERA", HybridCore.getInstance().getContext().getPackageName()));
        if (permission) {
             return true;
        } else {
            return false;
        }
    }
    private void openImageChooserActivity() {
        if (!checkCameraPermission()){
            String[] p={"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionsHelper.checkPermission(getActivity(), p, new PermissionCallBack() {
                @Override
                public void onSucessed(Bundle bundle) {
                    //有权限
                    if("video/*".equals(mAcceptType)){
                        recordVideo();
                    }else{
                        imageChoose();
                    }
                }

                @Override
                public void onFailed(Bundle bundle) {
                    Toast.makeText(getActivity(),"缺少相机权限!",Toast.LENGTH_LONG).show();

                }
            });
        }else {
            if("video/*".equals(mAcceptType)){
                recordVideo();
            }else{
                imageChoose();
            }
        }
    }

    private Uri imageUri;

    /**
     * Builds one chooser whose main target is a gallery GET_CONTENT picker for any type, with one
     * explicit capture intent per installed camera app as extra entries. Every capture intent
     * writes to the same timestamped file under Pictures/miniweb. That file's Uri is kept in
     * imageUri, so result handling can fall back to it when the camera returns no data.
     */
    private void imageChoose() {
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "miniweb");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The name uses the current epoch milliseconds, for example IMG_123456789.jpg, so
        // successive captures get distinct files.
        File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        // One copy of the capture intent per resolving activity, pinned to that component and
        // package, so each camera app appears as its own entry beside the gallery picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 each capture intent carries the read-grant flag for its output Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // EXTRA_INITIAL_INTENTS adds the camera intents to the same chooser as the gallery target.
        // Whichever is picked, the result comes back with FILE_CHOOSER_RESULT_CODE.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 录制视频
     */
    private void recordVideo() {
        // The result comes back as VIDEO_REQUEST. onActivityResult answers it with the returned
        // data Uri or an empty selection, with no imageUri fallback.
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the recorder for high quality, and the next lines cap the clip at 10
        // seconds.
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        int limitTime = 10; // 限制录制时长秒
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitTime); // 限制时长
        startActivityForResult(videoIntent, VIDEO_REQUEST);
    }

    /**
     * Converts a chooser or photo result into the Uri[] that onShowFileChooser expects. Any other
     * request code, or no pending array callback, returns without answering. A cancelled result
     * delivers null. A successful result without an intent falls back to imageUri, the camera
     * output file.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE && requestCode != PHOTO_REQUEST || uploadMessageAboveL == null) {
            return;
        }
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
                // The data string replaces the ClipData array built above, and without a data
                // string a non-null imageUri replaces it too. ClipData items therefore survive
                // only when both are absent: three picked items with no data string but a leftover
                // imageUri yield just that imageUri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (imageUri != null) {
                    results = new Uri[]{Uri.parse(imageUri.toString())};
                }

            } else {
                if (imageUri != null) {
                    results = new Uri[]{Uri.parse(imageUri.toString())};
                }
            }
        }
        // Every path past the guard answers the callback, with null on cancel, and then drops it
        // so no later result reaches it.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Title, bitmap and action of the second left and right header buttons, written by
     * addLeftButton and addRightButton. onLeft2ButtonClicked and onRight2ButtonClicked read the
     * actions first and fall back to the view tag.
     */
    private String mCustomLeftButtonTitle2;
    private String mCustomLeftButtonAction2;
    private String mCustomRightButtonTitle2;
    private String mCustomRightButtonAction2;

    private Bitmap mCustomLeftButtonBitmap2;
    private Bitmap mCustomRightButtonBitmap2;
    /**
     * State of the first left button. Its action field, declared below, takes precedence over the
     * view tag in onLeft1ButtonClicked.
     */
    private String mCustomLeftButtonTitle;
    private Bitmap mCustomLeftButtonBitmap;

    /**
     * A non-null search config replaces the title area with a CustomSearchView, and null restores
     * the header's default title view. Either way nothing happens when there is no header.
     */
    private void dealCustomTitleView(JSONObject param) {
        if (param != null) {
            if (getHeader() != null) {
                initCustomSearchHeader(param, null);
            }
        } else {
            if (getHeader() != null) {
                getHeader().recoverDefaultTitleView();
            }
        }
    }

    private String mCustomRightButtonAction;
    private String mCustomLeftButtonAction;
    private String mCustomRightButtonTitle;
    private Bitmap mCustomRightButtonBitmap;
    /**
     * First accept type of the latest file-chooser request. It is not reset between requests, so a
     * request with no accept types, or the one-argument openFileChooser, reuses the previous
     * value.
     */
    private String mAcceptType;


    /**
     * Returns null unless the fragment is hosted by a PageBaseActivity.
     */
    private BaseLayout getBaseLayout() {
        if (getActivity() instanceof PageBaseActivity) {
            return ((PageBaseActivity) getActivity()).getBaseLayout();
        }
        return null;
    }


    /**
     * 是否需要等待离线包同步完成后再加载
     */
    private boolean needSyncLoad() {
        // Returns true only when the start page contains the virtual offline host name,
        // H5OfflinePackManager reports that domain's pack as needing sync, and no sync result has
        // arrived yet. Each call refreshes isSync, which loadUrl also consults.
        String virtualDomain = mGmuConfig.getInputParams().optString("startPage");
        if (virtualDomain.contains("vhost.light.com")) {
            isSync = H5OfflinePackManager.isSync(H5OfflinePackManager.getInstance().getVirtualDomain(virtualDomain));
            if (!isSyncFinish && isSync) {
                return true;
            }
        }


        return false;
    }


    /**
     * Receives the offline-pack sync result as an int extra keyed by the start page's virtual
     * domain. Only 1 and -1 end the wait; any other value, including the default 0 when the extra
     * is missing, is ignored. The first accepted result marks the sync finished and, on the main
     * thread, removes the animation, clears mUrl so prurl recomposes the start URL, and loads it.
     */
    private BroadcastReceiver mSyncOfflinePackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String virtualDomain = mGmuConfig.getInputParams().optString("startPage");
            int ret = intent.getIntExtra(H5OfflinePackManager.getInstance().getVirtualDomain(virtualDomain), 0);
            if (ret != 1 && ret != -1) {
                return;
            }
            if (!isSyncFinish) {
                isSyncFinish = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        processPageFinishedAnimation();
                        mUrl = null;
                        loadUrl(prurl());
                        // On foldable devices the freshly loaded page is also force-reloaded
                        // through script.
                        if (GmuUtils.isFlodingScreen()) {
                            mWebView.loadUrl("javascript:window.location.reload( true )");
                        }
                    }
                });
            }
        }
    };


    /**
     * Returns the cached mUrl when it is set. Otherwise it composes the start page from
     * mInputParam with mWebView.composeUrl, caches the result in mUrl and registers the input
     * display adapter. It returns null when there is no input param or composition fails; loadUrl
     * turns that null into error 20010201 unless a sync is still pending.
     */
    private String prurl() {

        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }
        if (mInputParam == null) {
            return null;
        }
        String url = mInputParam.optString("startPage");
        url = mWebView.composeUrl(url, mGmuConfig);

        if (url != null) {
            registerInputDisplayAdapter();
            mUrl = url;
            return mUrl;
        }
        return null;
    }



    /**
     * Runs only when the gmu preferences hold a non-empty fromscheme marker. One second later, on
     * the calling thread's looper, it hands the pending scheme url to every registered
     * ISchemeCallBack and clears it. It then delivers scheme extras once per fragment and finally
     * removes the marker. If the callback list is null the marker stays, so the next onVisible or
     * page finish tries again.
     */
    private void schemeCallback() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final SharedPreferences base = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(base.getString("fromscheme", ""))) {
            return;
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (SchemeUtils.getmCallBackList() != null) {
                    String url = HybridCore.getInstance().readMemoryConfig("url");
                    JSONObject extras = AppConfig.getSchemeExtras();

                    if (!TextUtils.isEmpty(url)) {
                        int len = SchemeUtils.getmCallBackList().size();
                        for (int i = 0; i < len; i++) {
                            ((ISchemeCallBack) SchemeUtils.getmCallBackList().get(i)).onResult(url, null);
                        }

                        // Clearing the stored url keeps the next visibility or page-finished pass
                        // from delivering the same url again.
                        HybridCore.getInstance().writeMemoryConfig("url", "");
                    }
                    if (extras != null && !schemeflag) {
                        schemeflag = true;
                        int len = SchemeUtils.getmCallBackList().size();
                        for (int i = 0; i < len; i++) {
                            ((ISchemeCallBack) SchemeUtils.getmCallBackList().get(i)).onResult(url, extras);
                        }
                    }

                    SharedPreferences.Editor editor = base.edit();
                    editor.remove("fromscheme");
                    editor.apply();
                }
            }
        }, 1000);
    }

    /**
     * Ignores null and the JS strings undefined and null. Anything else goes to Color.parseColor,
     * which accepts forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException on unknown
     * text. The change is flagged so the next navigation restores transparency.
     */
    private void setPullBackgroundColor(String color) {
        if (color == null || "undefined".equals(color) || "null".equals(color)) {
            return;
        }
        mIsModifyPullBackgroundColor = true;
        mXPullRefreshView.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * Resets only when setPullBackgroundColor changed the colour, and then always to transparent
     * rather than to any earlier colour.
     */
    private void recoverBackgroundColor() {
        if (mIsModifyPullBackgroundColor) {
            mIsModifyPullBackgroundColor = false;
            mXPullRefreshView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Page-requested enable or disable of pull refresh. The flag lets recoverPulldonwRfreshSwitch
     * restore mPullRefreshEnabled, the configured value, on the next navigation.
     */
    private void setPullRefreshSwitch(boolean enable) {
        mIsModifyPullSwitch = true;
        mXPullRefreshView.setPullRefreshEnable(enable);
    }

    private void recoverPulldonwRfreshSwitch() {
        if (mIsModifyPullSwitch) {
            mIsModifyPullSwitch = false;
            mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        }
    }


    /***********收集埋点***********/
    private void informationCollect(String key, String info) {
        try {
            if (InformationCollection.getInstance() != null) {
                HashMap<String, String> props = new HashMap<String, String>();
                props.put("position", info);
                if (key != null && key.startsWith("http")) {
                    props.put("startpage", key);
                    InformationCollection.getInstance().sendEvent("enter_web_external", props);
                } else {
                    URI uri = URI.create(key);
                    String authority = uri.getAuthority();
                    String fragment = uri.getFragment();
                    if (fragment != null && !TextUtils.isEmpty(fragment)) {
                        InformationCollection.getInstance().sendEvent("enter_" + authority + "_" + fragment, props);
                    } else {
                        InformationCollection.getInstance().sendEvent("enter_" + authority, props);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------h5offline-----------------------------------------------


    public DealShouldInterceptRequest dealShouldInterceptRequest = new DealShouldInterceptRequest() {
        // Serves a locally stored copy of an online H5 resource when
        // H5ResourceUpdateSessionManager maps the URL to a file that exists. It returns null,
        // letting WebView fetch normally, when the config sets asyncLoadEnabled false, when no
        // local path matches, or when the file is missing. The response uses the literal mime type
        // html with UTF-8.
        @Override
        public WebResourceResponse dealShouldInterceptRequest(WebView view, String url) {
            LogUtils.d("WebResourceUpdateManager", "\n\n拦截到的地址==" + url);
            if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
                JSONObject config = mGmuConfig.getConfig();
                if (!config.optBoolean("asyncLoadEnabled", true)) {
                    return null;
                }
            }
            String localUrl = getLocalUrl(url);
            if (TextUtils.isEmpty(localUrl)) {
                return null;
            }
            // The tail from getUrlExtraParam is appended before parsing, and only the parsed path
            // is used to locate the file.
            Uri uri = Uri.parse(localUrl + getUrlExtraParam(url));
            File file = new File(uri.getPath());
            if (file.exists()) {
                try {

                    return new WebResourceResponse(
                            "html",
                            "UTF-8",
                            new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
    };

    /**
     * Finds the widget that owns the URL and starts an update task for it whether or not a local
     * file matches. The local path is returned only when one matches. URLs with no owning widget
     * return null without starting a task.
     */
    private String getLocalUrl(String onlineUrl) {
        String mWidgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(onlineUrl);
        if (!TextUtils.isEmpty(mWidgetID)) {
            String localPath = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(mWidgetID, onlineUrl);
            if (!TextUtils.isEmpty(localPath)) {
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(mWidgetID);
                return localPath;
            } else {
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(mWidgetID);
            }
        }
        return null;
    }

    /**
     * For URLs containing ? or #, returns the text starting three characters after the first
     * .html; for a.html?x=1 that is ml?x=1. Without .html, or without both ? and #, it returns an
     * empty string.
     */
    private String getUrlExtraParam(String mUrl) {
        String extParam = "";
        if (mUrl.contains("?") || mUrl.contains("#")) {
            int index = mUrl.indexOf(".html");
            if (index != -1) {
                extParam = mUrl.substring(index + 3, mUrl.length());
            }

        }
        return extParam;
    }


    /**
     * Tells the page it is visible through LightJSBridge.onPageAppear. Callers are the first
     * deviceready, the first onPageFinished, and onVisible when the page is idle.
     */
    private void notityPageAppear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("try{LightJSBridge.onPageAppear();}catch(e){}", null);
        } else {
            mWebView.loadUrl("javascript:try{LightJSBridge.onPageAppear();}catch(e){}");
        }
    }

    // 默认加载动画
    private void processPageShowDefaultAnimation() {
        // Fallback loader: a GIF view 30dp square centred over the pull-refresh container, for
        // example 90px on a density-3 screen. It is stored in gifimageView so
        // processPageFinishedAnimation can remove it.
        gifimageView = new GmuGifView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (30 * getResources().getDisplayMetrics().density), (int) (30 * getResources().getDisplayMetrics().density));
        params.gravity = Gravity.CENTER;
        gifimageView.setLayoutParams(params);
        ((GmuGifView) gifimageView).setMovieMovieResourceId(R.drawable.hlwg_loading);
        mXPullRefreshView.addView(gifimageView);
    }

    private float pointY;
    private String cookieStr;
    /**
     * Current loading indicator, either a GmuGifView or an ImageView; null when none is shown.
     */
    private View gifimageView;


    /**
     * Probes a video's size with MediaPlayer.create, which prepares the source synchronously. It
     * is called from the URL-based shouldInterceptRequest, which WebView runs off the UI thread.
     * Once both sizes are positive, later calls return at once, so the first successfully probed
     * video decides. 1920x1080 sets landscape; equal sizes or a failed probe (0x0) leave it false.
     */
    private synchronized void setIsRequestOrientation(String videoUrl) {
        if (videoWidth > 0 && videoHeight > 0) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(videoUrl));
            if (mediaPlayer != null) {
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
            }
        } catch (Exception e) {
            LogUtils.i("WebGMUFragment", "该格式视频不支持");
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        isVideoRqOrientation = videoWidth > videoHeight;
    }


    /**
     * Clears AddploadFlag even when no indicator exists, so the next page start may add one again,
     * then detaches and drops the current indicator.
     */
    private void processPageFinishedAnimation() {
        AddploadFlag = false;
        if(gifimageView!=null&&mXPullRefreshView!=null){
            mXPullRefreshView.removeView(gifimageView);
            gifimageView = null;
        }

    }
    /**
     * Scripts injected into the error page after it loads, in this order. console.js is filled in
     * only when enableConsole is true.
     */
    public String[] mJsToInject = {"hsbridge.js", "console.js"};


    private void take() {
        boolean hasPermission = checkCameraPermission();
        if (!hasPermission) {
            String[] permissions = new String[] { android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
            PermissionsHelper.checkPermission(getActivity(), permissions, new PermissionCallBack() {

                @Override
                public void onSucessed(Bundle bundle) {
                    if ("video/*".equals(mAcceptType)) {
                        recordVideo();
                    }
                }

                @Override
                public void onFailed(Bundle bundle) {
                    Toast.makeText(getActivity(), "缺少相机权限!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if ("video/*".equals(mAcceptType)) {
                recordVideo();
            }
        }
    }

    /**
     * 跳转系统相机进行拍照
     *
     * @param activity       调用系统相机的Activity
     * @param fileUri        拍照的路径
     * @param requestCode    requestCode to identify the intent request in
     *                       onActivityResult(int, int, android.content.Intent)
     */
    public static void takePicture(Activity activity, Uri fileUri, int requestCode) {
        // Launches IMAGE_CAPTURE writing to fileUri. Because it uses
        // Activity.startActivityForResult, the result goes to that activity's onActivityResult
        // with the given code. A null activity makes it a no-op.
        Intent intent = new Intent();

        // 设定拍照意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setAction("android.media.action.IMAGE_CAPTURE");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 添加左侧button
     *
     * @param inputParam 传入的消息内存
     */
    public void addLeftButton(JSONObject inputParam, String unReadCount, String title, Bitmap bitmap, String action) {
        // Fills the first left slot if it is hidden, otherwise overwrites the second slot. A
        // bitmap takes precedence over the title and clears the text; with neither, the previous
        // look stays. A non-empty unReadCount shows a red badge in slot 2 or 3, tagged with the
        // count. Otherwise the badge is removed and the action becomes the button tag, which the
        // click handlers fall back to.
        if (getHeader().getLeftBtn1().getVisibility() == View.GONE) {
            if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn1().setVisibility(View.VISIBLE);

            mCustomLeftButtonTitle = title;
            mCustomLeftButtonBitmap = bitmap;
            mCustomLeftButtonAction = action;

            if (mCustomLeftButtonBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomLeftButtonBitmap);
                getHeader().getLeftBtn1().setBackgroundDrawable(background);
                getHeader().getLeftBtn1().setText(null);
            } else if (title != null) {
                getHeader().getLeftBtn1().setText(mCustomLeftButtonTitle);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 2);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 2,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(2);

                getHeader().getLeftBtn1().setTag(mCustomLeftButtonAction);
            }
            getHeader().getLeftBtn1().requestLayout();
        } else {
            if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
            mCustomLeftButtonTitle2 = title;
            mCustomLeftButtonBitmap2 = bitmap;
            mCustomLeftButtonAction2 = action;

            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomLeftButtonBitmap2);
                getHeader().getLeftBtn2().setBackgroundDrawable(background);
                getHeader().getLeftBtn2().setText(null);
            } else if (title != null) {
                getHeader().getLeftBtn2().setText(mCustomLeftButtonTitle2);
                getHeader().getLeftBtn2().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 3);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 3,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(3);

                getHeader().getLeftBtn2().setTag(mCustomLeftButtonAction2);
            }
            getHeader().getLeftBtn2().requestLayout();
        }
    }

    /**
     * 添加右侧button
     *
     * @param inputParam 传入的消内
     */
    public void addRightButton(JSONObject inputParam, String unReadCount, String title, Bitmap bitmap, String action) {
        // Mirror of addLeftButton for the right side: the first right slot when hidden, otherwise
        // the second, with badge indices 0 and 1. Unlike the left version it does not request a
        // layout pass afterwards.
        if (getHeader().getRightBtn1().getVisibility() == View.GONE) {

            if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);

            mCustomRightButtonTitle = title;
            mCustomRightButtonBitmap = bitmap;
            mCustomRightButtonAction = action;

            if (mCustomRightButtonBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomRightButtonBitmap);
                getHeader().getRightBtn1().setBackgroundDrawable(background);
                getHeader().getRightBtn1().setText(null);
            } else if (title != null) {
                getHeader().getRightBtn1().setText(mCustomRightButtonTitle);
                getHeader().getRightBtn1().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 0);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 0,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(0);
                getHeader().getRightBtn1().setTag(mCustomRightButtonAction);
            }

        } else {
            if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn2().setVisibility(View.VISIBLE);

            mCustomRightButtonTitle2 = title;
            mCustomRightButtonBitmap2 = bitmap;
            mCustomRightButtonAction2 = action;

            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomRightButtonBitmap2);
                getHeader().getRightBtn2().setBackgroundDrawable(background);
                getHeader().getRightBtn2().setText(null);
            } else if (title != null) {
                getHeader().getRightBtn2().setText(mCustomRightButtonTitle2);
                getHeader().getRightBtn2().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 1);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 1,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(1);
                getHeader().getRightBtn2().setTag(mCustomRightButtonAction2);
            }
        }
    }

    /**
     * After the base config, sets the title from the input param title, or from the
     * bundle_key_gmu_title argument when that is empty. When neither title nor subtitle exists, or
     * mIsCustomForceCfg is set, searchJsonObject chooses between a custom search header and the
     * default title. When showCloseButton is true and the page manager can go back, a close button
     * shows while the WebView has history and hides otherwise.
     */
    @Override
    public void applyGmuConfigForTitleBar() {
        super.applyGmuConfigForTitleBar();

        boolean noTitleAndSubtitle = true;
        if (mInputParam != null) {
            String title = mInputParam.optString("title");
            // org.json's optString returns an empty string for a missing key, so the isEmpty test
            // is what triggers the bundle fallback; the null test never matches.
            if (title == null || title.isEmpty()) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("bundle_key_gmu_title")) {
                        title = bundle.getString("bundle_key_gmu_title");
                    }
                }
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String subtitle = mInputParam.optString("subtitle","");

            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(subtitle)) {
                noTitleAndSubtitle = false;
            }
        }
        if (noTitleAndSubtitle || mIsCustomForceCfg) {
            dealCustomTitleView(searchJsonObject);
        }

        //快应用添加关闭按钮
        try {
            if (HybridCore.getInstance().getPageManager().canGoBack()) {
                if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
                    if (mGmuConfig.getConfig().has("showCloseButton") && mGmuConfig.getConfig().getBoolean("showCloseButton")) {
                        if (mWebView != null && mWebView.canGoBack()) {
                            // A configured left_item already occupies the first left button, so
                            // the close button uses the second one in that case.
                            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null) {
                                getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn1().setText(R.string.webgmu_page_close);
                            } else {
                                getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn2().setText(R.string.webgmu_page_close);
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面是否已滚动到顶部
     *
     * @return Boolean
     */
    @Override
    public Boolean computeScrollVerticalDistance() {
        // True when scrollY is 0 or negative during overscroll, meaning the page sits at its top.
        if (mWebView.getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 页面通知native已就绪时执行这个方法
     */
    @JavascriptInterface
    public void deviceready(final String str) {
        // Called by the page through callnativemethod on a WebView background thread. It posts to
        // the view so onPageAppear is sent from the UI thread, and only for the first call.
        LogUtils.d("webGmuFragment", "deviceready=" + str);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                    notityPageAppear();
                }
            }
        });
    }

    /**
     * Accepts only the exact strings true and false; anything else is ignored.
     */
    @JavascriptInterface
    public void enablePulldownRefresh(final String enable) {
        LogUtils.d("webGmuFragment", "enablePulldownRefresh=" + enable);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if ("true".equals(enable)) {
                    setPullRefreshSwitch(true);
                } else if ("false".equals(enable)) {
                    setPullRefreshSwitch(false);
                }
            }
        });
    }

    /**
     * Asks the page for document.subtitle and routes it back to setSubtitle. Any script error
     * reports the string undefined, which setSubtitle drops, so a page without subtitle support
     * leaves the header unchanged.
     */
    public void fetchSubtitle() {
        WebView webview = mWebView;
        if (webview == null) {
            return;
        }
        String js = "javascript:try{window.callnativemethod.setSubtitle(document.subtitle);}"
                + "catch(e){if(e instanceof ReferenceError){window.callnativemethod.setSubtitle('undefined');}"
                + "else{window.callnativemethod.setSubtitle('undefined');}}";
        webview.loadUrl(js);
    }

    /**
     * 返回WebView
     */
    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Receives the page's pageShouldBack answer from onBackButtonClicked. Only the string true
     * performs the inherited back navigation, and only while the fragment is visible; false and
     * other values keep the page. Each call also attaches a new keyboard watcher that refocuses
     * the WebView when the soft keyboard closes.
     */
    @JavascriptInterface
    public void handleBackButtonEvent(final String result) {
        LogUtils.d("js返回结果", "js返回结果" + result);
        if (getActivity() != null) {
            SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(
                    getActivity().getWindow().getDecorView(), getActivity());
            softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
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
        mWebView.post(new Runnable() {
            @Override
            public void run() {

                // Skips the back step if the fragment was hidden between the JS call and this
                // posted run.
                if(!isVisible()) return;

                if (result.equals("true")) {
                    // The qualified super call is required because this class's
                    // onBackButtonClicked only asks the page; the inherited method performs the
                    // actual back navigation.
                    if (getHeader() != null)
                        WebGMUFragment.super.onBackButtonClicked(getHeader().getBackBtn());
                } else if (result.equals("false")) {
                }

            }
        });
    }

    /**
     * true means the page defines onPulldownRefresh. It is then called with a completion function
     * that invokes stopPulldownRefresh. Any other value reloads the WebView instead.
     */
    @JavascriptInterface
    public void handlePulldownRefreshEvent(final String result) {
        LogUtils.d("webGmuFragment", "onPulldownRefresh=" + result);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (result.equals("true")) {
                    String method = "javascript:try{"
                            + "LightJSBridge.onPulldownRefresh(function(){window.callnativemethod.stopPulldownRefresh();})"
                            + "}catch(e){console.log('no defined onPulldownRefresh() function.'); };";
                    mWebView.loadUrl(method);
                } else {
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * Builds a new CustomSearchView on each call and initialises it on the current header with the
     * given config and callback.
     */
    public void initCustomSearchHeader(JSONObject inputParam, ISearchHeaderCallBack searchCallBack) {
        CustomSearchView clientSearchHeaderManager = new CustomSearchView();
        clientSearchHeaderManager.init(getActivity(), getHeader(), inputParam, searchCallBack);
    }

    /**
     * Synchronized on the fragment, the monitor used by the mIsLoading updates in loadUrl,
     * onMessage and showErrorPage. The updates inside LightWebClient lock the client object
     * instead.
     */
    @Override
    public synchronized boolean isLoading() {
        return super.isLoading();
    }

    /**
     * Main load path. An empty URL shows error 20010201 unless a sync is still pending, and while
     * a sync is pending every URL is dropped; the sync receiver loads later. It hides any error
     * page, sends .pdf paths to the download flow, and wraps http Office documents in an online
     * viewer. It then marks loading and prefixes stream asset paths.
     */
    @Override
    public void loadUrl(final String tmpurl) {
        if (TextUtils.isEmpty(tmpurl)) {
            if (!isSync || isSyncFinish) {
                LogUtils.e("HSLight", "HLERROR-web-20010201,解析出来的URL为null");
                showErrorPage("20010201", "", "");
            }
            return;
        }
        if (isSync) {
            if (!isSyncFinish) {
                return;
            }
        }

        // 清空errorPage
        if (mErrorPage != null) {
            mErrorPage.setVisibility(View.GONE);
            mErrorPage = null;
        }

        // pdf文件交由下载处理
        String urlPath = Uri.parse(tmpurl).getPath() == null ? "" : Uri.parse(tmpurl).getPath();
        // Uri.getPath is null for opaque URIs such as javascript: ones, hence the empty fallback
        // before the extension tests.
        if (urlPath.endsWith(".pdf")) {
            donwloadFile(tmpurl);
            return;
        }

        // The regex must match the whole path, so it covers paths ending in .doc, .docx, .xls,
        // .xlsx, .ppt and .pptx.
        if (urlPath.matches(".*\\.(docx?|xlsx?|pptx?)")) {
            if (tmpurl.startsWith("http")) {
                // The real file name is fetched in an AsyncTask off the main thread. onPostExecute
                // strips the last extension, so report.v2.docx becomes report.v2. It sets that as
                // the title and marks the title custom so page titles no longer overwrite it.
                new AsyncTask<Object, Object, Object>() {

                    public String filename = null;

                    @Override
                    protected Object doInBackground(Object... params) {
                        filename = getReallyFileName(tmpurl);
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
                    // The document address is percent-encoded into the src parameter of a public
                    // online document viewer, and that viewer page is what the WebView loads.
                    mUrl = "https://view.officeapps.live.com/op/view.aspx?src="
                            + URLEncoder.encode(tmpurl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mUrl = tmpurl;
        }

        // 通知页面开始加载资源
        synchronized (this) {
            // Loading starts under the fragment lock so the listener and isLoading agree before
            // the WebView begins.
            if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                myWebViewClient.getPageLoadingListener().onLoading(true);
            }
            mIsLoading = true;
        }

        // asset资源补全路径
        if (mUrl.startsWith(GmuUtils.constructAssetName("stream"))) {
            mUrl = "file:///android_asset/" + mUrl;
        }
        LogUtils.d("HSLight", "web加载页面地址：" + mUrl);

        mWebView.loadUrl(mUrl);
    }

    /**
     * Routes each result to whichever upload callback is pending. With the array callback pending,
     * the chooser and photo cases defer to onActivityResultAboveL, which computes its own
     * fallback. The Uri computed here is used only for the single-Uri callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // FILE_CHOOSER_RESULT_CODE falls back to imageUri when the returned intent carries no data,
        // since a capture written to EXTRA_OUTPUT usually comes back without a data Uri.
        // PHOTO_REQUEST and VIDEO_REQUEST have no such fallback.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            // A cancelled or data-less result yields null at this point; the next lines then
            // substitute imageUri.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result == null) {
                result = imageUri;
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // This is a separate if, not an else-if, so FILE_CHOOSER_RESULT_CODE is tested again here
        // and skipped, then VIDEO_REQUEST is tested as the else branch.
        if (requestCode == PHOTO_REQUEST) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == VIDEO_REQUEST) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // Video results end with an answer on each branch. The array callback gets an empty
            // array on cancel or missing data, and the single callback gets Uri.EMPTY, so the page
            // sees an empty selection instead of a null.
            if (uploadMessageAboveL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (result == null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[0]);
                        uploadMessageAboveL = null;
                    } else {
                        uploadMessageAboveL.onReceiveValue(new Uri[] { result });
                        uploadMessageAboveL = null;
                    }
                } else {
                    uploadMessageAboveL.onReceiveValue(new Uri[0]);
                    uploadMessageAboveL = null;
                }
            } else if (uploadMessage != null) {

                if (resultCode == Activity.RESULT_OK) {
                    if (result == null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        uploadMessage = null;
                    } else {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                } else {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }

            }

        }
    }

    /**
     * Does not go back itself. It asks the page through LightJSBridge.pageShouldBack and forwards
     * the answer to handleBackButtonEvent. When LightJSBridge is undefined (ReferenceError) it
     * reports true, so plain pages still navigate back; any other script error reports false and
     * keeps the page.
     */
    @Override
    public void onBackButtonClicked(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}", null);
        } else {
            mWebView.loadUrl("javascript:try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}");
        }
    }

	/**
	 * On foldable devices a configuration change reloads the page and sets a flag, so the next
	 * onVisible reloads once more.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 处理折叠屏的适配
		if (GmuUtils.isFlodingScreen()) {
			reloadH5();
			mFlodingScreenFlag = true;
		}
	};

	/**
	 * Wires the WebView after the base creates it. It starts the loading animation and, when a
	 * sync is needed, registers for the sync broadcast and requests the sync; exceptions there are
	 * caught so view creation continues. It then sets cookies, clients, the download listener, the
	 * callnativemethod bridge, cache mode, mixed content, back-key handling, background colour and
	 * the app-state listener.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateContentView(inflater, container, savedInstanceState);

		try {
			String url = mGmuConfig.getInputParams().optString("startPage");
			String domain = H5OfflinePackManager.getInstance().getVirtualDomain(url);
			// 资源包更新时,需要转场动画
			processPageStartedAnimation();
			// The animation starts before any sync request, so the user sees loading while the
			// offline pack updates.
			if (needSyncLoad()) {
				offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(getContext(), mSyncOfflinePackReceiver);
				// 注册广播接受
				offlineUpadteBroadcastManager.registerReceiver();
				// 请求网络\更新
				GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 设置默认cookie可用
		CookieManager.getInstance().setAcceptCookie(true);

		// Four slots that RedPointerManager fills after onInitPage registers them.
		mRedPointView = new BadgeRedView[4];
		mWebView.setTag(mPageId);

		mWebView.setWebChromeClient(new LightChromeClient());
		mWebView.setWebViewClient(myWebViewClient);

		// 设置下载监听
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		// 设置JsBridge
		mWebView.addJavascriptInterface(this, "callnativemethod");

		// Cache policy: disableWebCache forces LOAD_NO_CACHE. Otherwise an online device uses
		// LOAD_DEFAULT and an offline one LOAD_CACHE_ELSE_NETWORK, so cached copies can still
		// show. Connectivity is checked only once, here at view creation.
		if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
			if (mGmuConfig.getConfig().optBoolean("disableWebCache", false)) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else if (NetworkManager.getInstance().isNetworkConnected()) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			if (mGmuConfig.getConfig().optBoolean("observeScreenShot", false)) {
				observeScreenShot = true;
			} else {
				observeScreenShot = false;
			}

		} else {
			if (NetworkManager.getInstance().isNetworkConnected()) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}

		// Mixed-content mode and third-party cookies exist from API 21. Compatibility mode lets an
		// https page load some http subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			// 解决第三方cookie问题
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}

		// Consumes the hardware back key only on ACTION_UP (value 1) and routes it through
		// onBackButtonClicked so the page decides. It returns true there even without a header,
		// and returns false for ACTION_DOWN and every other key.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && 1 == event.getAction()) {

					if (getHeader() != null) {
						onBackButtonClicked(getHeader().getBackBtn());
					}

					return true;
				} else {
					return false;
				}
			}
		});
		// 优先从gmuconfig解析
		// 解析设置backgroundColor
		if (mGmuConfig != null && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
			mWebView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
		} else {
			GmuConfig globalGmuConfig = GmuManager.getInstance().getMainGmuConfig();
			if (globalGmuConfig != null) {
				final int backgroundColor = globalGmuConfig.getStyleColor("content", "backgroundColor");
				if (backgroundColor != Integer.MIN_VALUE) {
					mWebView.setBackgroundColor(backgroundColor);
				}
			}
		}

		// 设置activity的H5生命周期的监听
		setAPPStateListener();

		return view;
	}

	/**
	 * The super call runs first. Then the WebView is blanked, the shared plugin callback is
	 * cleared, the sync receiver is unregistered, the hashCode-keyed app-state listener is
	 * removed, the network watcher is stopped and the badges are unregistered.
	 */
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
		if (getActivity() instanceof PageBaseActivity) {
			((PageBaseActivity) getActivity()).removeAPPStateListener(hashCode());
		}

		// 关闭网络状态
		NetworkManager.getInstance().closeNetWorkStatWatcher();
		if (mRedPointerManager != null) {
			mRedPointerManager.unRegister();
		}

	}

	/**
	 * When input param noWebCache is the string true and there is history, switches to
	 * cache-else-network and jumps back to the first history entry; with four entries, at the
	 * newest, it goes back three. It then drops keep-screen-on and clears action_stfs for tab-bar
	 * hosts. It sends onPageDisappear unless the page is hidden, another activity was started, or
	 * an action_stfs jump is pending (FragmentWrapperActivity hosts still get it).
	 */
	@Override
	public void onInVisible() {

		// noWebCache为true时回退到历史首页，实现页面的动态刷新
		try {
			if (mGmuConfig != null
					&& mGmuConfig.getInputParams() != null) {
				if (mGmuConfig.getInputParams().has("noWebCache")
						&& mGmuConfig.getInputParams().getString("noWebCache").equals("true")) {
					if(mWebView!=null&&mWebView.canGoBack())
					{
						mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
						int steps = mWebBackForwardList.getSize();
						mWebView.goBackOrForward(-(steps-1));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (getActivity() != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// stfs is read before it is cleared, so the disappear check below still sees the pending
		// value.
		String stfs = AppConfig.getConfig("action_stfs");
		if (!TextUtils.isEmpty(stfs) && getActivity() instanceof FragmentGroup.ITabBarCallback) {
			AppConfig.setConfig("action_stfs", "");
		}
		if (getActivity() instanceof PageBaseActivity) {
			if (!HybridCore.getInstance().getPageManager().isHiddenPage(this)) {
				// 带有所用后退操作的activity页面跳转不处理
				if (!(getActivity() instanceof PageBaseActivity) || !((PageBaseActivity) getActivity()).isStartedActivity()) {
					if (TextUtils.isEmpty(stfs) || getActivity() instanceof FragmentWrapperActivity) {
						mWebView.loadUrl("javascript:try{LightJSBridge.onPageDisappear();}catch(e){}");
					}
				}
			}
		}

		// The base onInVisible runs after the page is notified. Then badges hide, screenshot
		// listening stops, and the activity back listener is cleared unless this is a preload.
		super.onInVisible();

		if (mRedPointerManager != null) {
			mRedPointerManager.setViewAppear(false);
			mRedPointerManager.hideRedPointer();
		}
		if (observeScreenShot) {
			if (mScreenShotListenManager != null) {
				mScreenShotListenManager.stopListen();
				mScreenShotListenManager = null;
			}
		}

		if (getActivity() instanceof PageBaseActivity&&!isPreLoad()) {
			((PageBaseActivity) getActivity()).setBackButtonClickListener(null);

		}
	}

	/**
	 * Stores the WebView user agent under light_current_ua for other components. It installs a
	 * network watcher that updates mLastNetWorkStat and rearranges the navigation-bar config for
	 * sharing. Last, it creates RedPointerManager, which later visibility and button methods
	 * depend on.
	 */
	@Override
	public void onInitPage() {
		super.onInitPage();
		// 保存当前的浏览器UA信息到SP中
		SharedPreferencesManager.setPreferenceValue("light_current_ua", mWebView.getSettings().getUserAgentString());

		// 设置网络的watcher
		NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {

			@Override
			public void onConnect(String name) {
				mLastNetWorkStat = 0;
			}

			@Override
			public void onDisConnect(String name) {
				mLastNetWorkStat = 1;
			}

		});

		// 判断页面是显示分享按钮还是静态文件的分享按钮
		try {
			// 先判断showshare的显示,如果false的话,再判断showShareButton的显示,这样就用户就只能二者任选其一来实现分享
			if (mGmuConfig != null && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("showshare") && mGmuConfig.getInputParams().getBoolean("showshare")) {
				// showshare puts the built-in share icon, as a base64 image string, into left_item
				// and moves the old left_item to left_item2. Otherwise showShareButton puts a
				// titled share button into right_item and moves the old one to right_item2.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hlwg_share);
				final String shareButton = "base64://" + ImageTool.bitmapToBase64(bitmap);

				JSONObject leftRva = new JSONObject();
				leftRva.putOpt("icon", shareButton);

				JSONObject currentBtnInfo = mGmuConfig.getJsonValue("navigationbar", "left_item");

				// 设置导航条左边btn，原按钮移到第二个位置
				mGmuConfig.setStringValue("navigationbar", "left_item", leftRva);
				mGmuConfig.setStringValue("navigationbar", "left_item2", currentBtnInfo);
			} else {
				if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showShareButton") && mGmuConfig.getConfig().getBoolean("showShareButton")) {
					JSONObject rightRva = mGmuConfig.getJsonValue("navigationbar", "right_item");
					// 增加分享按钮
					JSONObject json = new JSONObject();
					json.putOpt("title", "分享");

					mGmuConfig.setStringValue("navigationbar", "right_item", json);
					mGmuConfig.setStringValue("navigationbar", "right_item2", rightRva);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// 注册红点监听

		mRedPointerManager = new RedPointerManager();
		mRedPointerManager.register(getActivity(), getHeader(), mRedPointView);
	}

	@Override
	public void onLeft1ButtonClicked(View v) {
		String action = mCustomLeftButtonAction;
		if (action == null) {
			action = (String) v.getTag();
		}

		if (!TextUtils.isEmpty(action)) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_left_0");
		} else {
			HybridCore.getInstance().getPageManager().back();
		}
	}

	/**
	 * Same dispatch with position navi_left_1, except that an empty string is still processed and
	 * reported; only a null action falls back to the base handler.
	 */
	@Override
	public void onLeft2ButtonClicked(View v) {
		String action = mCustomLeftButtonAction2;
		if (action == null) {
			action = (String) v.getTag();
		}
		if (action != null) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_left_1");
		} else {
			super.onLeft2ButtonClicked(v);
		}
	}

	/**
	 * Without an action it shares the page. It captures the visible WebView area into a bitmap
	 * and, by reflection, calls the ShareManager's getInstance, setShareParams(activity, title,
	 * mUrl, empty text, bitmap) and showShareDialog. The share GMU's manager class is chosen when
	 * a share GMU config exists, the library one otherwise. A missing class shows a toast, and
	 * other reflection failures are swallowed.
	 */
	@Override
	public void onRight1ButtonClicked(View v) {
		String action = mCustomRightButtonAction;
		if (action == null) {
			action = (String) v.getTag();
		}

		if (!TextUtils.isEmpty(action)) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_right_0");
		} else {
			String shareTitle = getHeader().getTitle().toString();
			String shareUrl = mUrl;
			// ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 WebView needs about 8.3 MB for this
			// bitmap.
			Bitmap bmp = Bitmap.createBitmap(mWebView.getWidth(), mWebView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// Shifting the canvas by the negative scroll offset draws the viewport the user sees
			// instead of the top of the document.
			canvas.translate(-mWebView.getScrollX(), -mWebView.getScrollY());
			mWebView.draw(canvas);
			try {
				Class<?> forName;
				if (GmuManager.getInstance().loadGmuConfig("share") != null) {
					forName = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
				} else {
					forName = Class.forName("com.wellebex.share.manager.ShareManager");
				}

				Method method = forName.getMethod("getInstance");
				Object managerObj = method.invoke(null);

				method = forName.getMethod("setShareParams", new Class[] { Context.class, String.class, String.class, String.class, Bitmap.class });
				method.invoke(managerObj, getActivity(), shareTitle, shareUrl, "", bmp);

				method = forName.getMethod("showShareDialog");
				method.invoke(managerObj);
			} catch (ClassNotFoundException ex) {
				Toast.makeText(getActivity(), "请加载分享组件才能进行分享", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			} catch (Exception ex) {

			}

		}
	}

	/**
	 * Unlike the other handlers, an action with an unknown scheme also falls to the base handler,
	 * and it is still reported as navi_right_1.
	 */
	@Override
	public void onRight2ButtonClicked(View v) {
		String action = mCustomRightButtonAction2;
		if (action == null) {
			action = (String) v.getTag();
		}
		if (action != null) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			} else {
				super.onRight2ButtonClicked(v);
			}
			informationCollect(action, "navi_right_1");
		} else {
			super.onRight2ButtonClicked(v);
		}

	}

	/**
	 * Passes messages straight to the base while detached. exit clears the loading state under the
	 * fragment lock and calls back(0) on the page manager; the base then handles exit as well.
	 */
	@Override
	public Object onMessage(String message, Object param) {
		if (!isAdded()) {
			return super.onMessage(message, param);
		}
		if ("exit".equals(message)) {
			// 停止加载状态后退出页面
			synchronized (this) {
				if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
					myWebViewClient.getPageLoadingListener().onLoading(false);
				}
				mIsLoading = false;
			}
			HybridCore.getInstance().getPageManager().back(0);
		}
		return super.onMessage(message, param);
	}

	/**
	 * After a failed load, pull-to-refresh retries the failing URL. Otherwise it checks whether
	 * the page defines LightJSBridge.onPulldownRefresh and reports true or false to
	 * handlePulldownRefreshEvent, which either lets the page refresh itself or reloads.
	 */
	@Override
	public void onRefresh() {
		if (mFailingUrl != null) {
			mWebView.loadUrl(mFailingUrl);
		} else {
			mWebView.loadUrl("javascript:try{if (typeof(LightJSBridge) !== \"undefined\" && LightJSBridge.onPulldownRefresh != undefined ){window.callnativemethod.handlePulldownRefreshEvent(\"true\");}else{window.callnativemethod.handlePulldownRefreshEvent(\"false\");}}catch(e){window.callnativemethod.handlePulldownRefreshEvent(\"false\");}");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timestamp is taken after super, and both onResume and the foreground listener
		// measure from it.
		mResumePeriod = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 计算距上次暂停经过的时间
		long usedTime = System.currentTimeMillis() - mResumePeriod;

		// usedTime goes into the script as a bare number, for example onAppResume(2500).
		mWebView.loadUrl("javascript:try{LightJSBridge.onAppResume(" + usedTime + ");}catch(e){}");
	}

    /**
     * Runs each time the page becomes visible. It shows badges and syncs title and subtitle, and
     * registers the tab-bar and back listeners except for preloads. It sends onPageAppear when
     * idle, toggles the back button and starts screenshot listening. It also delivers a pending
     * URL-scheme jump, redoes a pending foldable reload and runs schemeCallback.
     */
    @Override
    public void onVisible() {
        super.onVisible();

        // 此处更新红点
        mRedPointerManager.setViewAppear(true);
        // RedPointerManager is created in onInitPage, which has to run before the first onVisible.
        mRedPointerManager.showRedPointer();

        // 处理Title
        String title;
        // A visible error page supplies its own title instead of the failed page's.
        if (mErrorPage != null && mErrorPage.getVisibility() == View.VISIBLE) {
            title = mErrorPage.getTitle();
        } else {
            title = mWebView.getTitle();
        }

        // Preloaded pages store the title in config without showing it.
        if (!isUseCustomTitle && isPage()) {
            // 预加载时不直接更新title
            if (!isPreLoad()) {
                setTitle(title);
            }
            save2GmuConfig("title", title);
        }

        if (getActivity() instanceof PageBaseActivity) {
            if (!isPreLoad()) {
                ((IHybridPage) getActivity()).setTabBarCallback(mTabBarCallback);
            }


            if (!isUseCustomTitle) {
                // 处理副标题
                fetchSubtitle();
            }

            // 处理appear
            if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity) getActivity()).isStartedActivity() && !isLoading()   && TextUtils.isEmpty( AppConfig.getConfig( "action_stfs" ))){
                // Sent only when no other activity was started, loading has finished and no
                // action_stfs jump is pending. During a load, onPageFinished sends it instead.
                notityPageAppear();
            }

        }
        // && binds before ||, so the back button shows when the WebView has history, or whenever
        // the page manager can go back.
        if (mWebView != null && mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
            if (getHeader() != null) {
                getHeader().getBackBtn().setVisibility(View.VISIBLE);
            }
        } else {
            getHeader().getBackBtn().setVisibility(View.GONE);
            getHeader().getBackBtn().requestLayout();
        }

        // A new listener is created on each onVisible and dropped in onInVisible. Each screenshot
        // is compressed to base64 and sent as {screenShot: data} to LightJSBridge.onScreenShot,
        // and the bitmap is recycled after encoding.
        if (observeScreenShot) {
            mScreenShotListenManager = ScreenShotListenManager.newInstance(getActivity());
            mScreenShotListenManager
                    .setListener(new ScreenShotListenManager.OnScreenShotListener() {
                        @Override
                        public void onShot(String imagePath) {
                            Bitmap bitmap = ImageTool.getScreenShot(getActivity());
                            String screenShotBase64 = ImageTool.compressImageBase64(bitmap);
                            JSONObject screenShotObj = new JSONObject();
                            try {
                                screenShotObj.put("screenShot", screenShotBase64);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mWebView.loadUrl("javascript:try{"
                                    + "LightJSBridge.onScreenShot"
                                    + "("
                                    + screenShotObj.toString()
                                    + ");}catch(e){}");
                        }
                    });
            mScreenShotListenManager.startListen();
        }

        // A pending jump is stored in the gmu preferences as urlSchemeKey, which names a second
        // key holding the value. Both keys are removed at once, and the page receives {key: value}
        // through onAppJump one second later. It is handled here only when the page is idle;
        // during a load LightWebClient.onPageFinished delivers it.
        if (!mIsLoading && getActivity() != null && !getActivity().isFinishing()) {
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu",
                    Context.MODE_PRIVATE);
            String urlSchemeKey = sharedPreferences.getString("urlSchemeKey", "");
            if (!TextUtils.isEmpty(urlSchemeKey)) {
                final JSONObject schemeJson = new JSONObject();
                try {
                    schemeJson.put(urlSchemeKey,
                            sharedPreferences.getString(urlSchemeKey, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String schemeStr = "try{LightJSBridge.onAppJump("
                                + schemeJson.toString()
                                + ");}catch(e){}";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript(schemeStr, null);
                        } else {
                            mWebView.loadUrl("javascript:" + schemeStr);
                        }
                    }
                }, 1000);
                final SharedPreferences.Editor editor =
                        sharedPreferences.edit();
                editor.remove("urlSchemeKey");
                editor.remove(urlSchemeKey);
                editor.apply();
            }
        }

        // 设置后退键点击监听
        if (getActivity() instanceof PageBaseActivity) {
            if (!isPreLoad()) {
                ((PageBaseActivity) getActivity())
                        .setBackButtonClickListener(new PageBaseActivity.IBackButtonClick() {
                            @Override
                            public void onClick() {
                                if (getHeader() != null) {
                                    onBackButtonClicked(getHeader().getBackBtn());
                                }
                            }
                        });
            }
        }

        // Consumes the flag set by onConfigurationChanged for the second reload.
        if (GmuUtils.isFlodingScreen() && mFlodingScreenFlag){
            mFlodingScreenFlag = false;
            reloadH5();
        }

        schemeCallback();
    }

    /**
     * Parses the current WebView URL's query into a map with URL-decoded values. For a?x=1&y=&z
     * the result is x=1, y empty and z empty. Only the text between the first and second ? is
     * used, and a value containing = keeps its part before the second =, so t=a=b gives a.
     */
    @Override
    public Map<String, String> outputParams() {
        HashMap<String, String> result = new HashMap<String, String>();
        String params = getWebView().getUrl();
        String[] paramsItem = params.split("\\?");
        if (paramsItem.length > 1) {
            paramsItem = paramsItem[1].split("&");
            for (String item : paramsItem) {
                String[] keyvalue = item.split("=");
                if (keyvalue.length > 1) {
                    result.put(keyvalue[0], URLDecoder.decode(keyvalue[1]));
                } else {
                    result.put(keyvalue[0], "");
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty URL while a sync is pending, so the base does not load the start page
     * early. loadUrl treats that empty URL as a deferred load rather than an error, because
     * needSyncLoad has just set isSync.
     */
    @Override
    public String parseUrlfromGmu() {
        if (needSyncLoad()) {
            return "";
        }
        return super.parseUrlfromGmu();
    }

    /**
     * Adds a loading indicator unless disableShowLoading is true, one is already shown, or the
     * activity is gone. preload_icon is looked up in the sandbox gmu_icon folder, then in the
     * packaged assets. If neither has it, or no icon is configured, the default GIF is used. GIF
     * icons get a GmuGifView and others a static ImageView.
     */
    public void processPageStartedAnimation() {
        if (mGmuConfig != null
                && mGmuConfig.getConfig() != null) {
            // optString turns a JSON boolean true into the string true, so both forms disable the
            // loader.
            if (mGmuConfig.getConfig().has("disableShowLoading")
                    && mGmuConfig.getConfig().optString("disableShowLoading")
                    .equals("true")) {
                return;
            }
        }

        if (AddploadFlag || getActivity() == null || getActivity().isFinishing())
            return;
        AddploadFlag = true;
        if (mGmuConfig != null
                && mGmuConfig.getConfig() != null) {
            if (mGmuConfig.getConfig().has("preload_icon")) {
                String fullpath = GmuUtils.getSandBoxPathNoSlash()
                        + "/gmu/gmu_icon/"
                        + mGmuConfig.getConfig().optString("preload_icon");
                boolean useAsset = true;
                if (!new File(fullpath).exists()) {
                    // 文件是否在应用包目录下存在
                    String appGmuFileName = GmuUtils.constructAssetName("gmu/gmu_icon");
                    fullpath = "file:///android_asset/" + appGmuFileName + "/" + mGmuConfig.getConfig().optString("preload_icon");
                    useAsset = GmuUtils.assetExists(appGmuFileName,
                            mGmuConfig.getConfig().optString("preload_icon"));
                    if (!useAsset) {
                        processPageShowDefaultAnimation();
                        return;
                    }
                }

                InputStream inputStream = null;
                FrameLayout.LayoutParams params = null;
                try {
                    if (fullpath.startsWith("file:///android_asset")) {
                        inputStream = getActivity().getAssets().open(fullpath.replace("file:///android_asset/", ""));
                    } else {
                        inputStream = new FileInputStream(fullpath);
                    }
                    if (fullpath.toLowerCase().endsWith(".gif")) {
                        gifimageView = new GmuGifView(getActivity());
                        params = ((GmuGifView) gifimageView).setImage(inputStream);
                    } else {
                        gifimageView = new ImageView(getActivity());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            int max = GmuUtils.dip2px(getContext(), 50);

                            // Icons with a side of 50dp or more are scaled to 50dp wide keeping
                            // the aspect ratio. With a 150px limit, a 300x600 bitmap becomes
                            // 150x300. Smaller icons keep their pixel size.
                            if (w >= max || h >= max) {
                                h = (int) (((float) h / w) * max);
                                w = max;
                            }
                            params = new FrameLayout.LayoutParams(w, h);
                        }
                    }

                    // When the bitmap cannot be decoded, params stays null and the view is added
                    // with default layout.
                    if (params != null) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                        gifimageView.setLayoutParams(params);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                mXPullRefreshView.addView(gifimageView);
            } else {
                processPageShowDefaultAnimation();
            }
        } else {
            processPageShowDefaultAnimation();
        }

    }

    /**
     * Reload entry point for the page's own script; it delegates to reloadH5.
     */
    @JavascriptInterface
    public void reloadCurrentPage() {
        reloadH5();
    }

    /**
     * On the UI thread: hides and forgets the error page, clears client history and recomputes
     * whether a sync is pending. isSyncFinish becomes the inverse of isSync for the domain, so a
     * domain that still needs sync restarts the wait for the broadcast. Otherwise it loads the
     * composed URL and forces location.reload(true) through script.
     */
    public void reloadH5() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (null != mErrorPage) {
                    mErrorPage.setVisibility(View.GONE);
                }
                //reset error page
                mErrorPage = null;
                //清除webView的历史记录
                myWebViewClient.clearHistory();
                String domain = H5OfflinePackManager.getInstance().getVirtualDomain(mInputParam.optString("startPage"));
                isSyncFinish = !H5OfflinePackManager.isSync(domain);
                processPageStartedAnimation();
                if (needSyncLoad()) {
                    if (getActivity() != null) {
                        if (offlineUpadteBroadcastManager == null) {
                            offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(getContext(), mSyncOfflinePackReceiver);
                        }
                        offlineUpadteBroadcastManager.registerReceiver();
                        GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
                    }
                } else {
                    mUrl = prurl();
                    loadUrl(mUrl);
                    mWebView.loadUrl("javascript:window.location.reload( true )");
                }

            }
        });
    }

    /**
     * Removes the second left button when it is visible. Otherwise it hides the first button only
     * when that button has an action tag or its badge slot carries a count tag.
     */
    public void removeLeftButton() {
        if (getHeader().getLeftBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getLeftBtn2().setVisibility(View.GONE);
            getHeader().getLeftBtn2().setText(null);
            getHeader().getLeftBtn2().setBackgroundDrawable(null);
            mCustomLeftButtonTitle = null;
            mCustomLeftButtonBitmap = null;
            mCustomLeftButtonAction = null;
            mRedPointerManager.deleteRedPointer(3);
        } else {
            String btn1TAG = (String) getHeader().getLeftBtn1().getTag();
            String btn2TAG = null;
            if (mRedPointView[2] != null) {
                btn2TAG = (String) mRedPointView[2].getTag(ResUtil.getID(
                        getActivity(), "markTag"));
            }
            if (btn1TAG != null || btn2TAG != null) {
                getHeader().getLeftBtn1().setVisibility(View.GONE);
                getHeader().getLeftBtn1().setText(null);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
                mCustomLeftButtonTitle = null;
                mCustomLeftButtonBitmap = null;
                mCustomLeftButtonAction = null;
                mRedPointerManager.deleteRedPointer(2);
            }
        }
    }

    /**
     * Removes the second right button when it is visible, otherwise the first, clearing that
     * slot's fields and badge (1 or 0).
     */
    public void removeRightButton() {
        if (getHeader().getRightBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getRightBtn2().setVisibility(View.GONE);
            getHeader().getRightBtn2().setText(null);
            getHeader().getRightBtn2().setBackgroundDrawable(null);
            mCustomRightButtonTitle2 = null;
            mCustomRightButtonBitmap2 = null;
            mCustomRightButtonAction2 = null;
            mRedPointerManager.deleteRedPointer(1);
        } else {
            getHeader().getRightBtn1().setVisibility(View.GONE);
            getHeader().getRightBtn1().setText(null);
            getHeader().getRightBtn1().setBackgroundDrawable(null);
            mCustomRightButtonTitle = null;
            mCustomRightButtonBitmap = null;
            mCustomRightButtonAction = null;
            mRedPointerManager.deleteRedPointer(0);
        }
    }

    /**
     * The listener is held by the client, which reports loading changes on page start and finish.
     * loadUrl, onMessage and showErrorPage report through it as well.
     */
    @Override
    public void setPageLoadingListener(
            LightWebViewClient.OnPageLoadingListener delegate) {
        myWebViewClient.setPageLoadingListener(delegate);
    }

    /**
     * Called from the page's bridge helper; it posts to the UI thread because it changes views.
     */
    @JavascriptInterface
    public void setPulldownRefreshBGColor(final String color) {
        LogUtils.d("webGmuFragment", "setPulldownRefreshBGColor=" + color);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                setPullBackgroundColor(color);
            }
        });
    }

    /**
     * Drops undefined, null and empty values coming from fetchSubtitle. It posts to the header
     * because it is called on a WebView background thread.
     */
    @JavascriptInterface
    public void setSubtitle(final String subtitle) {
        if (!"undefined".equals(subtitle) && !"null".equals(subtitle) && !TextUtils.isEmpty(subtitle)) {
            getHeader().post(new Runnable() {
                @Override
                public void run() {
                    getHeader().setSecondTitle(subtitle);
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence titleText) {
        String title = titleText == null ? null : titleText.toString();
        if (title == null) {
            return;
        }
        if ("找不到网页".equals(title)) {
            return;
        }
        if (title.startsWith("http") || title.startsWith("https")) {
            return;
        }
        Object iPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        String pageId = mPageId;
        if (iPage instanceof IHybridPage) {
            pageId = ((IHybridPage) iPage).getPageId();
        }
        if (pageId.equals(mPageId)) {
            if (null != mWebView && null != mWebView.getUrl() && (mWebView.getUrl().equals("http://" + title) || mWebView.getUrl().equals("https://" + title))) {
                super.setTitle("");//const.h5
            } else if (null != mWebView && null != mWebView.getUrl() && mWebView.getUrl().startsWith("file://") && mWebView.getUrl().endsWith(title)) {
                super.setTitle("");//unzip.h5
            } else {
                super.setTitle(title);
            }
        }
    }

    /**
     * Called from the completion function handed to onPulldownRefresh; it ends both the refresh
     * and the load-more indicators.
     */
    @JavascriptInterface
    public void stopPulldownRefresh() {
        LogUtils.d("webGmuFragment", "stopPulldownRefresh=");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
            }
        });
    }

    /**
     * 以沙盒www/error.html显示加载失败页，错误信息(GmuUtils.getErrorInfoJSON)以window.lightErrorInfo提供给页面
     */
    private void showErrorPage(String errorCode, String sysErrorCode, String sysErrorInfo) {
        // Needs an attached activity and a container; otherwise no error page is shown and the
        // loading state stays as it is.
        if (getActivity() == null || mContainerLayout == null) {
            return;
        }
        // The error WebView is created once and added over the content until loadUrl or reloadH5
        // forgets it. Its own callnativemethod exposes only reloadCurrentPage, so the error page
        // can trigger a retry.
        if (mErrorPage == null) {
            mErrorPage = new WebView(getActivity());
            mErrorPage.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mErrorPage.setBackgroundColor(Color.WHITE);
            WebSettings settings = mErrorPage.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            mErrorPage.setWebViewClient(new MyErrorPageWebViewClient());
            mErrorPage.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void reloadCurrentPage() {
                    reloadH5();
                }
            }, "callnativemethod");
            mContainerLayout.addView(mErrorPage);
        }
        mErrorPage.setVisibility(View.VISIBLE);
        mXPullRefreshView.stopRefresh();
        mXPullRefreshView.stopLoadMore();
        // Loading ends under the fragment lock so the listener can stop its spinners.
        synchronized (this) {
            if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                myWebViewClient.getPageLoadingListener().onLoading(false);
            }
            mIsLoading = false;
        }
        // Only the first failing URL is kept; onRefresh retries it.
        if (mFailingUrl == null && mWebView != null) {
            mFailingUrl = mWebView.getUrl();
        }
        String errorInfo = GmuUtils.getErrorInfoJSON(errorCode, sysErrorCode, sysErrorInfo).toString();
        String page = "<html><body></body></html>";
        File file = new File(AppConfig.QII_LOCAL_PATH + "error.html");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized to the file length and filled in a loop, because one read
                // may return fewer bytes. An early end of file stops the loop, and only the bytes
                // read are decoded.
                byte[] buffer = new byte[(int) file.length()];
                int read = 0;
                while (read < buffer.length) {
                    int n = in.read(buffer, read, buffer.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                page = new String(buffer, 0, read, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String script = "<script>window.lightErrorInfo=" + errorInfo + ";</script>";
        // The script goes right after <head>, which is 6 characters, so it runs before the page's
        // own scripts. <html><head><title> becomes <html><head><script>…</script><title>. Without
        // a head tag the script is prepended.
        int head = page.indexOf("<head>");
        page = head >= 0 ? page.substring(0, head + 6) + script + page.substring(head + 6) : script + page;
        // The base URL is the local sandbox folder, so relative links in error.html resolve
        // against it.
        mErrorPage.loadDataWithBaseURL("file://" + AppConfig.QII_LOCAL_PATH, page, "text/html", "UTF-8", null);
    }

    /**
     * Client for the error-page WebView. It shows the loading animation, ends it after the timeout
     * while offline, and after loading injects the bridge, an optional console script and an
     * optional append_script into the error page.
     */
    public class MyErrorPageWebViewClient extends WebViewClient {
        private MyErrorPageWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Offline, a Timer ends the animation after timeout ms if it is still shown. The Timer
            // thread posts to the main looper because views may be changed only on the UI thread.
            processPageStartedAnimation();
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // delay完成后仍在loading 结束加载动画
                        if (AddploadFlag) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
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

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            processPageFinishedAnimation();
            try {
                // Injection defaults to on and is skipped only when the config explicitly sets
                // injectHybridJs false.
                boolean injectHybridJs = mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("injectHybridJs")
                        || mGmuConfig.getConfig().getBoolean("injectHybridJs");
                if (injectHybridJs) {
                    for (int i = 0; i < mJsToInject.length; i++) {
                        String toInjectJs = "";
                        // console.js contributes an empty script unless enableConsole is true, and
                        // the empty string is still evaluated.
                        if (mJsToInject[i].equals("console.js")) {
                            if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole")) {
                                if (mGmuConfig.getConfig().getBoolean("enableConsole")) {
                                    toInjectJs = JSFileConstants.Console;
                                }
                            }
                        } else if (mJsToInject[i].equals("hsbridge.js")) {
                            // Inline bridge: it defines window.LightJSBridge once, and a repeat
                            // injection only logs. It provides call and callSync through the
                            // hsbridge object with callback ids hsbcb_1, hsbcb_2 and so on,
                            // pageShouldBack fixed to true, and pull-refresh and reload helpers
                            // forwarding to callnativemethod. It then dispatches a deviceready
                            // event.
                            toInjectJs = "(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callSync:callSync,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callSync(action,param){var data=hsbridge.execSync(url,action,JSON.stringify(param));var result=JSON.parse(data);return result}function callbackFromNative(callbackid,result,keepalive){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result);if(!keepalive){delete callbacks[callbackid]}}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();";
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mErrorPage.evaluateJavascript(toInjectJs, null);
                        } else {
                            mErrorPage.loadUrl("javascript:" + toInjectJs);
                        }
                    }
                }
                // append_script from the input params is added as a script element with its src
                // JSON-quoted, unless enableInjectRemoteScript is false.
                boolean enableInjectRemoteScript = mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("enableInjectRemoteScript")
                        || mGmuConfig.getConfig().getBoolean("enableInjectRemoteScript");
                if (enableInjectRemoteScript && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("append_script")) {
                    String script_url = mGmuConfig.getInputParams().optString("append_script");
                    String injectJsUrl = "var newscript = document.createElement(\"script\");" + "newscript.src=" + JSONObject.quote(script_url) + ";";
                    String injectAppendJs = injectJsUrl + "document.body.appendChild(newscript);";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mErrorPage.evaluateJavascript(injectAppendJs, null);
                    } else {
                        mErrorPage.loadUrl("javascript:" + injectAppendJs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  Link clicks and js jumps trigger callbacks
     */
    public class LightWebClient extends LightWebViewClient {

        // Whether the file lies within the given folder
        private boolean isInsideFolder(File file, File folder) throws IOException {
            // Compares canonical paths, which resolve .. and symbolic links, against the folder
            // path plus a separator. That way /base/commonFile2/x does not count as inside
            // /base/commonFile.
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }

        // Whether the url points to a video file
        private boolean isVideoUrl(String url) {
            // For http URLs the query is split off first. The URL counts as video when the path
            // ends with a listed extension or the query contains one, so a/play?file=x.m3u8
            // matches. Non-http URLs are tested whole, case is ignored, and null is false.
            String path = url;
            String suffix = "";
            boolean isVideo = false;
            String[] videofiles = {".mp4", ".flv", ".avi", ".3gp", ".avi", ".webm", ".ts", ".ogv", ".m3u8", ".asf", ".wmv", ".rm", ".rmvb", ".mov", ".mkv", ".swf"};
            if (url != null) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    int nIndex = url.indexOf("?");
                    if (nIndex > 0) {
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

        /**
         * Finishes a load of the main WebView. Hash URLs send onSinglePageFinished, the first
         * finish sends onPageAppear, and a preview-complete local broadcast goes out. The
         * animation and refresh indicators stop, the title and subtitle update unless the title is
         * custom, a pending URL-scheme jump is delivered after one second, and schemeCallback
         * runs.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url.contains("#")) {
                onMessage("onSinglePageFinished", url);
            }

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
                // Titles that appear inside the URL, such as a bare file name, are skipped.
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
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final String script = "try{LightJSBridge.onAppJump(" + jsonob.toString() + ");}catch(e){}";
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

        /**
         * Starts the animation, and ends it after the timeout if the device is offline. It marks
         * loading. The first start seeds mCurNewUrl from mUrl; a later start with a different URL
         * restores pull-refresh colour and switch overrides made by the previous page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            processPageStartedAnimation();
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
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

        /**
         * Only main-frame failures, or failures of a resource ending in /app.js, show error
         * 20010200 with the WebView code and description; other subresource errors are ignored.
         */
        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            int errorCode = rerr.getErrorCode();
            if (!req.isForMainFrame() && !req.getUrl().toString().endsWith("/app.js"))
                return;
            LogUtils.e("HSLight", "HLERROR-web-20010200, URL = " + req.getUrl() + ",errorCode = " + rerr.getErrorCode() + ",errorMsg = " + rerr.getDescription());
            showErrorPage("20010200", String.valueOf(rerr.getErrorCode()), String.valueOf(rerr.getDescription()));
        }

        /**
         * HTTP status errors such as 404 on the main frame show error 20010200 with the status
         * code and reason phrase; subresource statuses are ignored.
         */
        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            int statusCode = errorResponse.getStatusCode();
            if (request.isForMainFrame()) {
                LogUtils.e("HSLight", "HLERROR-web-20010200" + "," + "URL" + "=" + request.getUrl() + ",errorCode" + " = " + errorResponse.getStatusCode() + ",errorMsg" + " = " + errorResponse.getReasonPhrase());
                showErrorPage("20010200", String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * In debuggable builds the load is cancelled. Release builds, or a failure to read the
         * package info, defer to the base client's handling.
         */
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

        /**
         * Passes the request-based callback to LightWebViewClient unchanged.
         */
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

        /**
         * The pre-API-23 callback. On 23 and later the request-based overload handles errors, so
         * this one returns early and shows no second error page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            LogUtils.e("HSLight", "HLERROR-web-20010200, URL = " + failingUrl + ",errorCode = " + errorCode + ",errorMsg = " + description);
            showErrorPage("20010200", String.valueOf(errorCode), description);
        }

    }


    // Downloads files offered by the page
    public class MyWebViewDownLoadListener implements DownloadListener {

        /**
         * Only http URLs are downloaded; others show a toast.
         */
        private MyWebViewDownLoadListener() {
        }

        /**
         * The file name comes from Content-Disposition when present. The header is URL-decoded;
         * for filename*=UTF-8''a.pdf the text after the second quote is used, otherwise the text
         * after the last = without quotes, and the last filename parameter wins. A slash path is
         * cut to its last segment. Without the header, the last URL path segment is used. Failures
         * end the animation and show a toast.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimeType,
                                    long contentLength) {
            LogUtils.d("dfy", "url = " + url);
            if (url.startsWith("http")) {//only http(s) urls are downloaded
                // The finish listener removes the loading animation once the download ends.
                setDownLoadFinishListener(new DownLoadFinishListener(){
                    @Override
                    public void downLoadFinish() {
                        processPageFinishedAnimation();
                    }
                });
                String fileName = "";
                try {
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

    /**
     * 加在 webview core 上的消息控制台消息信息
     */
    public class LightChromeClient extends WebChromeClient {
        /**
         * Full-screen view and its callback from onShowCustomView; a non-null mCustomView means
         * full screen is active.
         */
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        /**
         * Maps console levels for the preview log manager: LOG, INFO and unknown levels become
         * info, WARNING becomes warn, DEBUG and TIP become debug, and ERROR becomes error. When
         * enableConsole is true it also appends LOG and ERROR messages to the webconsole
         * preferences as JSON-array text. It returns the base result.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.messageLevel().toString().equals("ERROR")) {
                    String message = consoleMessage.message();
                    if (message.startsWith("Uncaught ")) {
                        message = message.substring("Uncaught ".length());
                    }
                    String msg = message;
                    try {
                        //保存进json
                        JSONObject logJSON = new JSONObject();
                        logJSON.put("msg", msg);
                        logJSON.put("crashSource", consoleMessage.sourceId());
                        logJSON.put("line", consoleMessage.lineNumber());
                        logJSON.put("col", "");
                        logJSON.put("error", msg + "\n line:" + consoleMessage.lineNumber() + " \n source:" + consoleMessage.sourceId());
                        String crashTime = System.currentTimeMillis() + "";
                        logJSON.put("crashType", "WEB_JS");
                        logJSON.put("crashTime", crashTime);
                        logJSON.put("type", "crash");
                    } catch (Exception logException) {
                        LogUtils.e("WebGMUFragment", logException.getMessage());
                    }
                }
                if (HybridCore.getAppPreviewLogManager() != null) {
                    if (consoleMessage != null && consoleMessage.messageLevel() != null) {
                        String level = "info";
                        if (consoleMessage.messageLevel().toString().equals("LOG")) {
                            level = "info";
                        } else if (!consoleMessage.messageLevel().toString().equals("ERROR")) {
                            if (consoleMessage.messageLevel().toString().equals("INFO")) {
                                level = "info";
                            } else if (consoleMessage.messageLevel().toString().equals("WARNING")) {
                                level = "warn";
                            } else if (!consoleMessage.messageLevel().toString().equals("DEBUG") && !consoleMessage.messageLevel().toString().equals("TIP")) {
                                level = "info";
                            } else {
                                level = "debug";
                            }
                        } else {
                            level = "error";
                        }
                        String log = consoleMessage.message();
                        String url = consoleMessage.sourceId();
                        String time = System.currentTimeMillis() + "";
                        HybridCore.getAppPreviewLogManager().saveLog(level, log, url, time);
                    }
                }
                //开启了控制台输出，进行处理并且保存进sharepreference里
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole") && mGmuConfig.getConfig().getBoolean("enableConsole")) {
                    String msg = "";
                    if (consoleMessage.messageLevel().toString().equals("LOG")) {
                        msg = "{\"level\":\"INFO\",\"log\":\"" + consoleMessage.message() + "\"}";
                    } else if (consoleMessage.messageLevel().toString().equals("ERROR")) {
                        msg = "{\"level\":\"" + consoleMessage.messageLevel() + "\",\"log\":\"" + consoleMessage.message() + "\"}";
                    }

                    if (!msg.equals("")) {
                        SharedPreferences userSettingManger = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = null;
                        if (!"".equals(userSettingManger.getString("console", ""))) {
                            // Stored as JSON-array text. A new entry is appended by cutting the
                            // final ] and adding a comma, the entry and ], so [a] becomes [a,b].
                            msg = (userSettingManger.getString("console", "").substring(0, userSettingManger.getString("console", "").length() - 1) + "," + msg) + "]";
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", msg);//添加内容
                            editor.commit(); //提交修改
                        } else {
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", "[" + msg + "]");//添加内容
                            editor.commit(); //提交修改
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * On API 23 and later without fine location, it requests both location permissions and
         * grants the origin, retained, only when they succeed; onFailed does nothing. Otherwise it
         * grants at once. The base method is called afterwards as well.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            final String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"};
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                    HybridCore.getInstance().getPageManager().getCurrentActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                final String tempOrigin = origin;
                PermissionsHelper.checkPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(),
                        permissions,
                        new PermissionCallBack() {
                            @Override
                            public void onSucessed(Bundle bundle) {
                                callback.invoke(tempOrigin, true, true);
                            }

                            @Override
                            public void onFailed(Bundle bundle) {

                            }
                        });


            } else {
                callback.invoke(origin, true, true);
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Leaves full screen. It shows the content again, notifies the callback and removes the
         * custom view. It turns immersive mode off only when statusBar is 0, restores the tab bar
         * (status 1), and restores the header when titlebarStatus is 0. It returns to portrait
         * when the probed video was landscape.
         */
        @Override
        public void onHideCustomView() {
            if (getActivity() == null)
                return;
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
            if (isVideoRqOrientation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        /**
         * Page titles are saved to config unless a custom title is in use; only non-preloaded
         * pages also show them.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!isUseCustomTitle && isPage()) {
                if (!isPreLoad()) {
                    setTitle(title);
                    save2GmuConfig("title", title);
                } else {
                    save2GmuConfig("title", title);
                }
            }
        }

        /**
         * Enters full screen, for example for a video element; a second request while one is shown
         * is refused by hiding it at once. The custom view fills webgmuContentLayout, and the
         * pull-refresh view, header, fill view and tab bar (status 0) are hidden. Immersive mode
         * is turned on, and a landscape-probed video rotates the activity.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            webgmuContentLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mXPullRefreshView.setVisibility(View.GONE);

            setImmersiveMode(true);
            if (mSetTabBarStatus != null) {
                mSetTabBarStatus.setStatus(0);
            }
            getHeader().setVisibility(View.GONE);
            ((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (isVideoRqOrientation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }

        /**
         * Confirms the alert on every path. When flagAlert is set, the message is appended to the
         * webconsole preferences and sent to mPluginCallback as
         * {result:[{level:INFO,log:message}]}. The flag is then cleared and true is returned;
         * otherwise it returns false.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                if (flagAlert) {
                    String msg = "{\"level\":\"INFO\",\"log\":\"" + message + "\"}";

                    if (!msg.equals("")) {
                        SharedPreferences userSettingManger = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = null;
                        if (!"".equals(userSettingManger.getString("console", ""))) {
                            msg = (userSettingManger.getString("console", "").substring(0, userSettingManger.getString("console", "").length() - 1) + "," + msg) + "]";
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", msg);//添加内容
                            editor.commit(); //提交修改
                        } else {
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", "[" + msg + "]");//添加内容
                            editor.commit(); //提交修改
                        }

                    }

                    // callback
                    JSONObject json = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    JSONArray resultArray = new JSONArray();

                    json.put("level", "INFO");
                    json.put("log", message);
                    resultArray.put(json);
                    resultJson.put("result", resultArray);
                    if (mPluginCallback != null)
                        mPluginCallback.sendSuccessInfoJavascript(resultJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm();
            if (flagAlert) {
                flagAlert = false;
                return true;
            }
            return false;
        }

        //Js打开文件选择器
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Callbacks used by WebView before API 21. They store the single-Uri callback, and the
            // two- and three-argument forms also store the accept type, before opening the
            // chooser.
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            mAcceptType = acceptType;
            openImageChooserActivity();
        }

        /**
         * API 21 and later: keeps the array callback, takes the first accept type if there is one,
         * opens the chooser, and returns true. Returning true commits this client to answering
         * filePathCallback, which onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                if (fileChooserParams.getAcceptTypes().length > 0) {
                    mAcceptType = fileChooserParams.getAcceptTypes()[0];
                }
            }
            openImageChooserActivity();
            return true;
        }

        /**
         * The capture hint is not used; routing depends only on the accept type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            mAcceptType = acceptType;
            openImageChooserActivity();
        }
    }
}
