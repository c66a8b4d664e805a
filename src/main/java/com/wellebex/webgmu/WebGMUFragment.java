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

public class WebGMUFragment extends CommonWebFragment {

    private static final int NEWCONNECT = 0;
    private static final int DISCONNECT = 1;
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int PHOTO_REQUEST = 10001;
    private static final int VIDEO_REQUEST = 10002;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private int mLastNetWorkStat = 0;
    private WellebexJSBridge mWellebexJSBridge;
    private String mCurNewUrl;
    private BadgeRedView[] mRedPointView;
    private Boolean AddploadFlag = false;
    private LinearLayout linearPic;
    private boolean mIsFirstLoad = true;
    private RelativeLayout linear;
    private LinearLayout linearmidline;
    private Boolean schemeflag = false;
    private boolean mIsModifyPullBackgroundColor;
    private boolean mIsModifyPullSwitch;
    private boolean mFlodingScreenFlag = false;
    private long mResumePeriod = 0;
    private int timeout = 1200;
    private int move = 0;
    private RedPointerManager mRedPointerManager;
    private Boolean flagAlert = false;
    private String mNetWorkType = "wifi";
    private JSONObject mPerformanceResult = null;
    public String mPreviewId;
    private Boolean observeScreenShot = false;
    private ScreenShotListenManager mScreenShotListenManager = null;
    private LightWebClient myWebViewClient = new LightWebClient();
    private boolean isloadViewAppear = true;
    private boolean isSync = false;
    private boolean isSyncFinish = false;
    private OfflineUpadteBroadcastManager offlineUpadteBroadcastManager;
    public FragmentGroup.ITabBarCallback mTabBarCallback;//tabbar回调,当切换tab的时候调用.
    private boolean isVideoRqOrientation = true;
    private float videoWidth = 0;
    private float videoHeight = 0;
    private static int COLSECONSOLE = 1;//关闭console
    private static int OPENCONSOLE = 2;//开启console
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
                    String url = "javascript:try{LightJSBridge.onTabBarClick(" + params.toString() + ");}catch(e){}";
                    // evaluateJavascript requires KITKAT or later; older versions run the script
                    // through a javascript: URL instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(url, null);
                    } else {
                        mWebView.loadUrl(url);
                    }

                }

                // Returning false here does not veto the tab change; the page is only notified of
                // the new index.
                return false;
            }

            @Override
            public void afterTabChanged(FragmentGroup tabGroup) {

            }


        };
    }
    private static IPluginCallback mPluginCallback;

    public static void setPluginCallback(IPluginCallback mPluginCallback) {
        WebGMUFragment.mPluginCallback = mPluginCallback;
    }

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
                        // The value passed is the milliseconds elapsed since mResumePeriod. While
                        // mResumePeriod is still 0, it is the full epoch time.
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
            // Storage permission is requested along with the camera so that the capture file can
            // be written to the public Pictures directory.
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

    private void imageChoose() {
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "miniweb");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The millisecond timestamp in the name gives each capture its own file. imageUri is kept
        // so the result handler can fall back to it when the camera returns no data.
        File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read-URI grant is added on N and later for the file URI passed to the camera
                // apps.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // The camera apps are offered beside the gallery picker in a single chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 录制视频
     */
    private void recordVideo() {
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 1 requests high quality. The 10 is a duration limit in seconds.
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        int limitTime = 10; // 限制录制时长秒
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitTime); // 限制时长
        startActivityForResult(videoIntent, VIDEO_REQUEST);
    }

    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Operator precedence reads this as (not file chooser and not photo) or no pending
        // callback. Video results never reach the callback here.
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
                // When both are present, a non-null data string replaces the URIs gathered from
                // the clip data, so a multi-item pick collapses to one entry; the camera file is
                // used only when there is no data string.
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
        // The callback receives null on cancel or when nothing was picked, and it is cleared
        // afterwards so that a second result cannot be delivered to it.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private String mCustomLeftButtonTitle2;
    private String mCustomLeftButtonAction2;
    private String mCustomRightButtonTitle2;
    private String mCustomRightButtonAction2;

    private Bitmap mCustomLeftButtonBitmap2;
    private Bitmap mCustomRightButtonBitmap2;
    private String mCustomLeftButtonTitle;
    private Bitmap mCustomLeftButtonBitmap;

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
    private String mAcceptType;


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
        String virtualDomain = mGmuConfig.getInputParams().optString("startPage");
        if (virtualDomain.contains("vhost.light.com")) {
            isSync = H5OfflinePackManager.isSync(H5OfflinePackManager.getInstance().getVirtualDomain(virtualDomain));
            // Loading waits only while the offline pack for a vhost.light.com start page is still
            // syncing; once the receiver sets isSyncFinish, this stays false for the life of the
            // fragment.
            if (!isSyncFinish && isSync) {
                return true;
            }
        }


        return false;
    }


    private BroadcastReceiver mSyncOfflinePackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String virtualDomain = mGmuConfig.getInputParams().optString("startPage");
            // The extra is keyed by the virtual domain. Only 1 or -1 ends the wait; 0, which is
            // also the value when the extra is absent, and any other code are ignored.
            int ret = intent.getIntExtra(H5OfflinePackManager.getInstance().getVirtualDomain(virtualDomain), 0);
            if (ret != 1 && ret != -1) {
                return;
            }
            // This guard runs the reload at most once, even when several matching broadcasts
            // arrive.
            if (!isSyncFinish) {
                isSyncFinish = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        processPageFinishedAnimation();
                        // mUrl is cleared first so that prurl rebuilds the URL from startPage
                        // instead of returning the cached one.
                        mUrl = null;
                        loadUrl(prurl());
                        if (GmuUtils.isFlodingScreen()) {
                            mWebView.loadUrl("javascript:window.location.reload( true )");
                        }
                    }
                });
            }
        }
    };


    private String prurl() {

        // A cached mUrl takes priority, so registerInputDisplayAdapter runs only on the call that
        // first composes the URL.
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



    private void schemeCallback() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final SharedPreferences base = getActivity().getSharedPreferences("gmu", 0);
        if (TextUtils.isEmpty(base.getString("fromscheme", ""))) {
            return;
        }
        // The one-second delay uses a Handler on the current thread's looper, so this method must
        // be called from a thread that has a looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (SchemeUtils.getmCallBackList() != null) {
                    String url = HybridCore.getInstance().readMemoryConfig("url");
                    JSONObject extras = AppConfig.getSchemeExtras();

                    // The url entry is written back to an empty string after dispatch, so the
                    // callbacks fire for a given url only once.
                    if (!TextUtils.isEmpty(url)) {
                        int len = SchemeUtils.getmCallBackList().size();
                        for (int i = 0; i < len; i++) {
                            ((ISchemeCallBack) SchemeUtils.getmCallBackList().get(i)).onResult(url, null);
                        }

                        HybridCore.getInstance().writeMemoryConfig("url", "");
                    }
                    // The extras callbacks run at most once per fragment because of schemeflag,
                    // even though the "fromscheme" marker can be set again later.
                    if (extras != null && !schemeflag) {
                        schemeflag = true;
                        int len = SchemeUtils.getmCallBackList().size();
                        for (int i = 0; i < len; i++) {
                            ((ISchemeCallBack) SchemeUtils.getmCallBackList().get(i)).onResult(url, extras);
                        }
                    }

                    // The marker is removed only when a callback list exists. With a null list,
                    // "fromscheme" stays set and is handled again on the next call.
                    SharedPreferences.Editor editor = base.edit();
                    editor.remove("fromscheme");
                    editor.apply();
                }
            }
        }, 1000);
    }

    private void setPullBackgroundColor(String color) {
        // The literal strings "undefined" and "null" are treated as absent values. Any other
        // unparsable string makes Color.parseColor throw.
        if (color == null || "undefined".equals(color) || "null".equals(color)) {
            return;
        }
        // This flag lets recoverBackgroundColor undo the change only when a color was actually
        // applied.
        mIsModifyPullBackgroundColor = true;
        mXPullRefreshView.setBackgroundColor(Color.parseColor(color));
    }


    private void recoverBackgroundColor() {
        if (mIsModifyPullBackgroundColor) {
            mIsModifyPullBackgroundColor = false;
            mXPullRefreshView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setPullRefreshSwitch(boolean enable) {
        // This flag records that the switch was overridden, so that recoverPulldonwRfreshSwitch
        // restores mPullRefreshEnabled only in that case.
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
                // Keys starting with "http" are reported as external pages. Other keys are parsed
                // as URIs and reported by authority plus fragment. A null key makes URI.create
                // throw, and the catch below swallows that.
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
        @Override
        public WebResourceResponse dealShouldInterceptRequest(WebView view, String url) {
            LogUtils.d("WebResourceUpdateManager", "\n\n拦截到的地址==" + url);
            if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
                JSONObject config = mGmuConfig.getConfig();
                // asyncLoadEnabled defaults to true, so interception is skipped only when the
                // config sets it to false explicitly.
                if (!config.optBoolean("asyncLoadEnabled", true)) {
                    return null;
                }
            }
            String localUrl = getLocalUrl(url);
            if (TextUtils.isEmpty(localUrl)) {
                return null;
            }
            Uri uri = Uri.parse(localUrl + getUrlExtraParam(url));
            File file = new File(uri.toString());
            if (file.exists()) {
                try {

                    // The stream is handed to WebView, which reads it. Every local file is served
                    // with the MIME type "html" in UTF-8.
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

    private String getLocalUrl(String onlineUrl) {
        String mWidgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(onlineUrl);
        if (!TextUtils.isEmpty(mWidgetID)) {
            String localPath = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(mWidgetID, onlineUrl);
            if (!TextUtils.isEmpty(localPath)) {
                // An update task for the widget starts on every matched URL, whether or not a
                // local copy was found.
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(mWidgetID);
                return localPath;
            } else {
                H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(mWidgetID);
            }
        }
        return null;
    }

    private String getUrlExtraParam(String mUrl) {
        String extParam = "";
        if (mUrl.contains("?") || mUrl.contains("#")) {
            int index = mUrl.indexOf(".html");
            if (index != -1) {
                // The offset of 3 from the start of ".html" keeps the trailing "ml" plus
                // everything after it, so "a.html?x=1" yields "ml?x=1"; the result is appended to
                // the local path, so that path is expected to end just before "ml".
                extParam = mUrl.substring(index + 3, mUrl.length());
            }

        }
        return extParam;
    }


    private void notityPageAppear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("try{LightJSBridge.onPageAppear();}catch(e){}", null);
        } else {
            mWebView.loadUrl("javascript:try{LightJSBridge.onPageAppear();}catch(e){}");
        }
    }

    // 默认加载动画
    private void processPageShowDefaultAnimation() {
        gifimageView = new GmuGifView(getActivity());
        // The indicator is 30 dp square, converted to pixels using the screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (30 * getResources().getDisplayMetrics().density), (int) (30 * getResources().getDisplayMetrics().density));
        params.gravity = Gravity.CENTER;
        gifimageView.setLayoutParams(params);
        ((GmuGifView) gifimageView).setMovieMovieResourceId(R.drawable.hlwg_loading);
        mXPullRefreshView.addView(gifimageView);
    }

    private float pointY;
    private String cookieStr;
    private View gifimageView;


    private synchronized void setIsRequestOrientation(String videoUrl) {
        // The size is probed only once. After a video with positive dimensions has been measured,
        // later URLs keep the first orientation decision.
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
        // A square video, or one that could not be measured (0 by 0), counts as not landscape.
        isVideoRqOrientation = videoWidth > videoHeight;
    }


    private void processPageFinishedAnimation() {
        AddploadFlag = false;
        // A null check on both views keeps this safe to call when no animation was shown. Clearing
        // the view afterwards prevents it from being removed twice.
        if(gifimageView!=null&&mXPullRefreshView!=null){
            mXPullRefreshView.removeView(gifimageView);
            gifimageView = null;
        }

    }
    public String[] mJsToInject = {"hsbridge.js", "console.js"};

}
