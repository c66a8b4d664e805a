/*
 * Hosts a PbWebView page and connects it to native features. Setup reads the URL, title and
 * options from the launching Intent, installs the pbE bridge engine and a chrome client, then
 * loads the URL after a short delay. Requests from the page arrive as Handler messages in
 * handleMessage, which dispatches by msg.what and bundle keys to account opening, login, sharing,
 * permission prompts, location, search screens, video capture and info collection. Replies go back
 * to the page as JSON strings through mPbWebView.dataReturn, each tagged with a functionNO.
 * Pending file callbacks, the fullscreen view, the back timer and Rx disposables live in instance
 * fields shared by the inner chrome client, the handler and the lifecycle methods.
 */
package com.galrero.pbmobile.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.home.singlevideo.PbSingleVideoActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchForH5Activity;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Abstract host. A subclass supplies the layout and the public views such as mTvTitle, which may
 * stay null and is null-checked before use. mPbWebView must already exist when setupWebView runs,
 * right after the initViewCtrl hook.
 */
public abstract class PbWebViewBaseActivity extends PbHybridBaseActivity {

    private static final String TAG9 = "PbWebViewBaseActivity";

    /**
     * Handler what value posted by the back timer when no second back press arrives in time;
     * handleMessage answers it with backCallback("1").
     */
    private static final int MSG_WHAT_BACK_CALLBACK = 1;

    /**
     * Request codes matched in onActivityResult. 1003 returns to the single-Uri callback of the
     * legacy openFileChooser path, 1004 to the Uri[] callback used by onShowFileChooser, and 1005
     * to the single-video screen.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1003;
    private static final int REQUEST_CODE_FILE_CHOOSER_ARRAY = 1004;
    private static final int REQUEST_CODE_SINGLE_VIDEO = 1005;

    /**
     * Filled from the forbidBackKey extra and defaults to false when the extra is absent.
     */
    public boolean mForbidBackKey;

    public String mTitleStr;
    public String mUrl;
    /**
     * Holds the closeAlertMsg extra, URL-decoded as UTF-8 when it is non-empty.
     */
    public String mCloseAlertMsgStr;

    /**
     * 点击"返回"键的时间 *
     */
    public long mkeyTime;

    /**
     * 是否允许返回信息 1:允许 0：不允许 *
     */
    public boolean mbBackInfo = false;

    /**
     * Public view fields for subclasses to fill; of these only mTvTitle is touched here, and only
     * after a null check.
     */
    public ImageView mIvBack;
    public ImageView mIvClose;
    public TextView mTvBackToHome;
    public TextView mTvTitle;
    public Button btn_jyjsd;
    public View mInd_qa_sys_title;


    /**
     * Pending single-Uri result for the legacy chooser. Each result path in onFileChooserResult
     * passes it a value once and then clears it.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Pending Uri[] result for onShowFileChooser. A newly granted request first answers any older
     * pending callback with null before replacing it, so at most one is held.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Path the photo-capture intent was told to write to. When the chooser returns no data Uri,
     * the result handlers look for a file at this path.
     */
    private String cameraImagePath;
    /**
     * Path the video-capture intent was told to write to; onFileChooserArrayResult checks it only
     * after the photo path yields no file.
     */
    private String videoFilePath;

    /**
     * Container that receives the page's fullscreen view in onShowCustomView. If it is null, the
     * fullscreen view is never attached or recorded.
     */
    public FrameLayout mVedioView;

    /**
     * Fullscreen view currently shown, or null. It decides whether onShowCustomView refuses a new
     * view and whether onHideCustomView does anything.
     */
    private View customView;
    /**
     * Callback from the last accepted fullscreen request; onHideCustomView calls
     * onCustomViewHidden on it after the view is removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Loading spinner created lazily in showProgress and released in closeProgress once it has
     * been shown.
     */
    private Dialog progressDialog = null;

    /**
     * Registered in onResume and unregistered in onPause or onDestroy. It is set to null after
     * each unregister, so the second cleanup path skips it.
     */
    private PbNetworkBroadcastReceiver networkReceiver;

    /**
     * Created on the first share request and reused after that; onDestroy clears its share models.
     */
    public PbShareManager shareManager;

    /**
     * Lazily created in requestCapturePermissions and kept for later isGranted checks.
     */
    private RxPermissions rxPermissions;

    /**
     * Holds only the latest location, file-chooser or page permission subscription. Each new
     * request overwrites it, and onDestroy disposes whichever one is current.
     */
    private Disposable requestDisposable;

    /**
     * Subscription for the single-video permission request, disposed in onDestroy if it is still
     * live.
     */
    private Disposable permissionDisposable;
    /**
     * Settings prompt for the single-video permissions. It is reused while it exists and cleared
     * when all permissions are granted or when its OK button is tapped.
     */
    private AlertDialog permissionDialog;

    // 定时倒计时
    private Timer backTimer = null;

    /**
     * Set to 1 only when the orientation extra is "1", otherwise it stays 0. On each resume, a
     * value of 1 is passed to the Qualerex proxy when that proxy exists.
     */
    private int orientation = 0;

    /**
     * Cleared only by the baidu extra "0". Together with a non-empty SDK app key it gates every
     * StatService call in this class.
     */
    private boolean baiduStatEnabled = true;

    /**
     * 加载webView
     */
    @Override
    public void onPreCreated() {
        // Order matters. The initViewCtrl hook runs first so a subclass can prepare views, then
        // setupWebView uses mPbWebView at once. RESULT_CANCELED stays the result unless a handler
        // branch later sets RESULT_OK or 52.
        super.onPreCreated();
        initViewCtrl();
        setupWebView();
        setResult(RESULT_CANCELED);
    }

    /**
     * Empty hook run before setupWebView; subclasses override it.
     */
    public void initViewCtrl() {
    }

    /**
     * Wires the download listener, the bridge, the chrome client and the page-start listener. It
     * then reads the extras, applies the title and the secure flag, and schedules the load.
     */
    private void setupWebView() {
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A PDF download opens in the bundled pdfjs viewer page inside this WebView
                    // when the appSetting/pdfview config is "1". Any other download, or a PDF with
                    // that switch off, goes to an ACTION_VIEW intent. Exceptions, such as no app
                    // being able to handle the intent, are swallowed.
                    if (!TextUtils.isEmpty(url) && url.endsWith(".pdf")) {
                        String file = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pdfview");
                        if (!TextUtils.isEmpty(file) && file.equalsIgnoreCase("1")) {
                            webViewDownload(PbWebViewBaseActivity.this).loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + url);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        // The engine must exist before readIntentExtras, which calls engineOf(this).parseUrl on
        // non-http URLs.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));
        // Every page start is passed to the engine's parseUrl; the returned string is ignored
        // here.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String url) {
                engineOf(PbWebViewBaseActivity.this).parseUrl(url);
            }
        });

        readIntentExtras();
        // The title view is set only when a non-empty title was read and the subclass provided the
        // view.
        if (mTitleStr != null && !mTitleStr.isEmpty() && mTvTitle != null) {
            mTvTitle.setText(mTitleStr);
        }
        // Pages whose URL contains reg-one.html or reg/index.html get FLAG_SECURE, which blocks
        // screenshots and non-secure displays. All other pages clear the flag.
        if (mUrl != null && (mUrl.contains("reg-one.html") || mUrl.contains("reg/index.html"))) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // StatService is bound to the WebView's JavaScript only when an SDK app key is configured
        // and the baidu extra did not turn stats off.
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()) && baiduStatEnabled) {
            StatService.bindJSInterface(this, mPbWebView, mPbWebView.getPbWebViewClient());
        }
        // Loading happens last, after readIntentExtras has set mUrl.
        loadUrlWithDelay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, including the first one after creation, the engine's owner and receiver
        // are both set to mPagerId.
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);

        if (orientation == 1) {
            PbQualerexManagerInterface qualerexProxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
            if (qualerexProxy != null) {
                qualerexProxy.setOrientation(1);
            }
        }

        // A new receiver is created and registered on each resume and released in onPause, so it
        // listens only while the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        registerReceiver(networkReceiver, intentFilter);

        if (mPbWebView != null) {
            // doReload and onPageShow run on every resume when the WebView exists.
            mPbWebView.doReload();

            mPbWebView.onPageShow();
        }
        // Stats resume and pause calls use the same key and flag gate as the JavaScript binding.
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()) && baiduStatEnabled) {
            StatService.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is released here when the activity leaves the foreground; the null
        // assignment keeps onDestroy from unregistering it again.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (mPbWebView != null) {
            // Mirrors onPageShow in onResume. closeH5Page sends the same notification on demand.
            mPbWebView.onPageHide();
        }
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()) && baiduStatEnabled) {
            StatService.onPause(this);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down first, then the share models are cleared. The receiver is
        // released if onPause has not already done so, and any live permission subscriptions are
        // disposed so their callbacks stop.
        super.onDestroy();
        removePbWebView();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        if(permissionDisposable!=null&&!permissionDisposable.isDisposed()){
            permissionDisposable.dispose();
        }
    }

    /**
     * 延时加载url，pdf按配置用pdfjs打开
     */
    private void loadUrlWithDelay() {
        // An empty or null URL loads nothing. Only the non-pdfjs routes are posted with a 75 ms
        // delay; the pdfjs viewer is loaded at once. For a mUrl ending in ".pdf" with pdfview "1",
        // the viewer page is loaded with "?file=" followed by mUrl.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mUrl.endsWith(".pdf")) {
            String file = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pdfview");
            if (!TextUtils.isEmpty(file) && file.equalsIgnoreCase("1")) {
                mPbWebView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + mUrl);
            } else {
                // Both posted loaders read mUrl when they run, not when they are posted.
                mPbWebView.postDelayed(() -> loadCurrentUrlDelayed(), 75);
            }
        } else {
            mPbWebView.postDelayed(() -> loadCurrentUrl(), 75);
        }

    }

    /**
     * 监听物理按键
     *
     * @param keyCode 当前按键
     * @param event   按键事件
     * @return 是否继续处理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With mbBackInfo set, the page decides what back means. A first press starts a 350 ms
        // timer that later sends backCallback("1"). A second press within 350 ms cancels that
        // timer and sends only "2". For example, presses at 0 and 200 ms send one "2", while
        // presses at 0 and 500 ms send two "1"s.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mbBackInfo) { // 判断 返回是否需要 返回 信息
                if (System.currentTimeMillis() - mkeyTime > 350) {
                    mkeyTime = System.currentTimeMillis();
                    startBackTimer();
                } else {
                    cancelBackTimer();
                    mPbWebView.backCallback("2"); // 只发送2
                }
                // Back is always consumed in this mode, so history navigation and finish are
                // skipped.
                return true;
            }
            // Otherwise the WebView goes back in its history, or the activity finishes when there
            // is none. After finish the key event still falls through to super.
            if (this.canGoBack()) {
                goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessor to the engine, used by the anonymous listeners and by readIntentExtras.
     */
    public static PbEngine engineOf(PbWebViewBaseActivity instance) {
        return instance.mPbEngine;
    }

    /**
     * Runs inside setupWebView after the engine exists. With no extras bundle nothing is read, so
     * mUrl stays null and the page loads nothing.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        mForbidBackKey = getIntent().getBooleanExtra("forbidBackKey", false);
        String goback = getIntent().getStringExtra("goback");
        // PbWebView.mShouldFinish is static and shared by all pages. Once it is true it is never
        // reset here, and this code sets it true only when goback is exactly "goback=0".
        if (!PbWebView.mShouldFinish) {
            if (TextUtils.isEmpty(goback) || !"goback=0".equals(goback)) {
                PbWebView.mShouldFinish = false;
            } else {
                PbWebView.mShouldFinish = true;
            }
        }

        String intentBackInfo = getIntent().getStringExtra("backInfo");
        // Only "1", compared case-insensitively, turns page-controlled back handling on; any other
        // value or a missing extra turns it off.
        if (intentBackInfo != null && intentBackInfo.equalsIgnoreCase("1")) {
            mbBackInfo = true;
        } else {
            mbBackInfo = false;
        }


        // Zoom support and the built-in zoom controls follow the scale extra: only "1" enables
        // them, and anything else disables both.
        boolean canZoom = "1".equals(bundle.getString("scale"));
        WebView webView = getPbWebView();
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                if (canZoom) {
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                } else {
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                }
            }
        }

        // The title is URL-decoded as UTF-8 and is stored in mTitleStr only later, inside the url
        // branch.
        String title = bundle.getString("title");
        if (title != null && !title.isEmpty()) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        mCloseAlertMsgStr = bundle.getString("closeAlertMsg");
        if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
            try {
                mCloseAlertMsgStr = URLDecoder.decode(mCloseAlertMsgStr, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        // Non-http URLs are kept only if they contain "html", and they are first rewritten by the
        // engine's parseUrl. Anything else becomes "" and nothing loads. For example, "abc"
        // becomes "", while "page.html" becomes whatever parseUrl returns. The title, URL,
        // orientation and stats flag are stored only when the url extra is non-empty.
        String url = bundle.getString("url");
        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("http")) {
                if (url.contains("html")) {
                    url = engineOf(this).parseUrl(url);
                } else {
                    url = "";
                }
            }

            String intentOrientation = bundle.getString("orientation");
            if (intentOrientation != null && intentOrientation.equalsIgnoreCase("1")) {
                // Only the value "1" reaches this assignment; other values leave orientation at 0.
                orientation = PbSTD.StringToInt(intentOrientation);
            }

            mTitleStr = title;
            mUrl = url;

            final String baiduStatIsEnumerable = bundle.getString("baidu");
            // Stats stay on for any value except exactly "0".
            if (!TextUtils.isEmpty(baiduStatIsEnumerable) && "0".equals(baiduStatIsEnumerable)) {
                baiduStatEnabled = false;
            } else {
                baiduStatEnabled = true;
            }
        }
    }

    /**
     * Posted by loadUrlWithDelay for a PDF when the pdfjs viewer is off. It loads the raw URL,
     * which the WebView then hands to the download listener or renders itself.
     */
    private void loadCurrentUrlDelayed() {
        mPbWebView.loadUrl(mUrl);
    }

    /**
     * Posted by loadUrlWithDelay for every non-PDF URL.
     */
    private void loadCurrentUrl() {
        mPbWebView.loadUrl(mUrl);
    }

    /**
     * False when the WebView has not been created, so onKeyDown then finishes instead of
     * navigating.
     */
    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * 访客身份登录
     */
    public void gotoVisitorLogin(String visitor) {
        // Acts only when visitor parses to 1. If doLogin(false) does not return -1, the
        // cloud-certify token info and the token file are cleared. The page finishes either way.
        if (!TextUtils.isEmpty(visitor) && PbSTD.StringToInt(visitor) == 1) {
            if (PbRegisterManager.getInstance().doLogin(false) != -1) {
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                PbGlobalData.getInstance().deleteTokenFile();
            }
            PbLog.d("AuthorLogin", "PbWebViewBaseActivity:gotoVisitorLogin:complete");
            finish();
        }
    }

    /**
     * Dispatches bridge requests by msg.what. Case 5000 carries many optional bundle keys that are
     * checked in a fixed order, and several of them return early, which skips every later key.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case -111: //显示自定义搜索
                openQuickSearch();
                break;
            case MSG_WHAT_BACK_CALLBACK:
                // Sent by the back timer 350 ms after a single press; a double press cancels it
                // first.
                mPbWebView.backCallback("1");
                break;
            case -112:
                // msg.obj carries the need-trade flag as a String and is passed unchanged to the
                // search screen.
                String needTrade = (String) msg.obj;
                openStockSearch(needTrade);
                break;
            // 开户
            case 5000:
                // A custom open-account payload takes precedence. It is parsed into a Bundle, its
                // yyb, qdh and phoneNum values go to procFutureOpenAccountWithParams, and nothing
                // else in this message is handled.
                String customOpenAcc = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (customOpenAcc != null && !customOpenAcc.isEmpty()) {
                    Bundle custom = new Bundle();
                    PbH5Utils.putIntoBundle(customOpenAcc, custom);
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(this, custom.getString("yyb"), custom.getString("qdh"), custom.getString("phoneNum"));
                    return;
                }

                String openAcc = bundle.getString("Pbkey_H5_Open_Account");
                if (openAcc != null && !openAcc.isEmpty()) {
                    // The open-account value picks one flow, compared case-insensitively. A value
                    // that matches none of the four constants does nothing, and the handler then
                    // continues with the later keys.
                    if (openAcc.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(this));
                    } else if (openAcc.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(this);
                    } else if (openAcc.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAcc.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                } else {
                    //获取授权数据
                    String data = bundle.getString("PbKey_H5_Home_Auth_Data");
                    // Auth data is read only when no open-account key is present. isKaihuJumpAuto
                    // is captured before the token info is stored, and when it was true the
                    // open-account flow resumes. The page then finishes 500 ms later through
                    // finishDelayed.
                    if (data != null && !data.isEmpty()) {
                        net.minidev.json.JSONObject authData = (net.minidev.json.JSONObject) JSONValue.parse(data);
                        if (authData != null) {
                            boolean hasOpenFuture = PbGlobalData.getInstance().isKaihuJumpAuto;
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(authData, true); //当用户在H5授权后
                            PbRegisterManager.getInstance().doSuccessRegister();
                            PbLog.d("wtStartYunTrade", " get h5 data");
                            if (hasOpenFuture) {
                                //跳转到开户页面继续完成开户
                                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(this));
                            }
                            finishDelayed();
                        }
                    }

                }
                // Visitor login, title update and the later keys are still checked after the
                // open-account branches, unless the custom payload returned early.
                gotoVisitorLogin(bundle.getString("PbKey_H5_Home_Visitor_Login"));

                String tempTitle = bundle.getString("Pbkey_H5_Tabbar_Title");
                // Updates both the stored title and the visible title, if that view exists.
                if (tempTitle != null && !tempTitle.isEmpty()) {
                    mTitleStr = tempTitle;
                    if (mTvTitle != null)
                        mTvTitle.setText(tempTitle);
                }

                // 手势密码：设置(800008)或验证(800009)页
                String gestureLockPage = bundle.getString("Pbkey_H5_Guestturelock_Setup");
                // The page id is parsed from the value and passed both as the command id and as
                // the pageId extra. The early return skips every later key.
                if (!TextUtils.isEmpty(gestureLockPage)) {
                    int pageId = PbSTD.StringToInt(gestureLockPage);
                    PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, this, new Intent().putExtra("pageId", pageId), false));
                    return;
                }

                // 客服中心
                String service = bundle.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(service)) {
                    // Any non-empty service string goes to PbH5Utils.dailQQorPhone as is.
                    PbH5Utils.dailQQorPhone(service, this);
                }

                // Both share formats are tried in turn, and each returns at once when its own key
                // is absent.
                handleShareBundle(bundle);
                handleShareNewBundle(bundle);

                // RESULT_OK is set only when this key's value equals the key's own name.
                if ("PbKey_H5_Stock_Adequancy".equals(bundle.getString("PbKey_H5_Stock_Adequancy"))) {
                    this.setResult(RESULT_OK);
                }

                String msg1 = bundle.getString("Pbkey_H5_Toast_Message");
                if (msg1 != null && !msg1.isEmpty()) {
                    PbToastUtils.showToast(msg1);
                }

                String value = bundle.getString("PbKey_H5_Moni_Trade");
                // A non-empty value is returned to the caller under result code 52 and the page
                // finishes. This branch does not return, so later keys in the same message are
                // still processed.
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent();
                    intent.putExtra("PbKey_H5_Moni_Trade", value);
                    this.setResult(52, intent);
                    finish();
                }

                //兴业综合交易登录
                String xingyeLoginInfo = bundle.getString("Pbkey_H5_Xing_Ye_Auth_Login");
                if (!TextUtils.isEmpty(xingyeLoginInfo)) {
                    PbLog.d("AuthorLogin", "PbWebViewBaseActivity xingye to author login");
                    // The raw value goes to reqAuthorToken unchanged.
                    PbRegisterManager.getInstance().reqAuthorToken(xingyeLoginInfo);
                }

                //单点录视频
                String videoInfo = bundle.getString("Pbkey_Single_Video");
                if (!TextUtils.isEmpty(videoInfo)) {
                    // Permissions are checked first; startSingleVideo reads the same bundle again
                    // once they are granted.
                    requestCapturePermissions(bundle);
                }
                String openEStar = bundle.getString("PbKey_H5_Open_EStar");
                // The EStar and DZH keys each open their screen and return. DZH is triggered by
                // the key's presence alone, even with an empty value.
                if (!TextUtils.isEmpty(openEStar)) {
                    PbOpenEStarUtil.openEStarSDK(this);
                    return;
                }
                if (bundle.containsKey("Pbkey_H5_Open_DZH")) {
                    PbOpenDZHUtil.openDZY(this);
                    return;
                }
                break;
            //控制转圈开始结束
            case 5001:
                // Spinner control: a non-empty Pbkey_Circle_MSG shows the dialog, while an empty
                // or missing one closes it. Any exception, for example from a null or non-object
                // payload, also closes it.
                String defaultCircle = bundle.getString("Pbkey_Default_Circle");
                try {
                    net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(defaultCircle);
                    String message = jsonObject.getAsString("Pbkey_Circle_MSG");
                    if (TextUtils.isEmpty(message)) {
                        closeProgress();
                    } else {
                        showProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                }
                break;
            //分享方式获取
            case 5004:
                // Replies with the share targets this build can offer; see reportShareWays.
                reportShareWays();
                break;
            //获取位置信息
            case 5005:
                // Both location permissions are requested together as one combined result. The
                // location is fetched only when it is granted. Otherwise a settings prompt
                // appears, showing the configured location alert text when isPermissionNeedAlert
                // is set and the generic wording otherwise.
                requestDisposable = new RxPermissions(this)
                        .requestEachCombined("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object obj) throws Exception {
                                final Permission permission = (Permission) obj;
                                if (permission.granted) {
                                    fetchLocationOf(PbWebViewBaseActivity.this);
                                } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                    String alert = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, alert);
                                } else {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "位置");
                                }
                            }
                        });
                break;
            case 5006:
                // The page supplies both the permission names and their display names. The
                // combined result goes to showPermissionDeniedAlert, which does nothing when the
                // permissions are granted.
                final String[] permissions = bundle.getStringArray("Pbkey_H5_PERMISSION");
                final String[] permissionNames = bundle.getStringArray("Pbkey_H5_PERMISSION_NAME");
                requestDisposable = new RxPermissions(this)
                        .requestEachCombined(permissions)
                        .subscribe(granted -> showPermissionDeniedAlert(permissions, permissionNames, granted));
                break;
            //穿透式监管
            case 5007:
                // Both info-collection requests pass the Pbkey_H5_PPFTYPE value through. The
                // replies come back asynchronously as functionNO 301001 and 301004.
                requestChuanTouInfo(bundle.getString("Pbkey_H5_PPFTYPE"));
                break;
            //穿透式监管交易信息
            case 5008:
                getChuanTouForTrade(bundle.getString("Pbkey_H5_PPFTYPE"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to each present SDK proxy and to the ID-card camera
        // manager, whatever the request code. Only then is it matched against this class's own
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        PbThirdSDKProxyFactory proxyFactory = PbThirdSDKProxyFactory.getInstance();
        PbPayEgisManagerInterface payeqisProxy = proxyFactory.getProxy(PbPayEgisManagerInterface.class);
        if (payeqisProxy != null) {
            payeqisProxy.onActivityResult(requestCode, resultCode, data, mHandler, this);
        }
        PbZTManagerInterface ztProxy = proxyFactory.getProxy(PbZTManagerInterface.class);
        if (ztProxy != null) {
            ztProxy.onActivityResult(requestCode, resultCode, data, mHandler, this);
        }
        PbIDCardCameraManager.onActivityResult(requestCode, resultCode, data, mHandler, this);
        PbTWManagerInterface twProxy = proxyFactory.getProxy(PbTWManagerInterface.class);
        if (twProxy != null) {
            twProxy.onActivityResult(requestCode, resultCode, data, mHandler, this);
        }

        //文件选择
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // 1003 and 1004 are separate so that the single-Uri and Uri[] callbacks are each
            // answered by their own handler.
            onFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER_ARRAY) {
            onFileChooserArrayResult(requestCode, resultCode, data);
        } else if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE) {
            if (PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == requestCode) {
                Bundle resBundle = data.getExtras();
                if (null != resBundle) {
                    PbCodeInfo codeInfo = (PbCodeInfo) resBundle.getSerializable("codeInfoKey");
                    boolean isCanTrade = resBundle.getBoolean("canTradeKey");
                    returnQuickSearchResult(codeInfo, isCanTrade);
                }
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE && resultCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
            Bundle resBundle = data.getExtras();
            if (null != resBundle) {
                PbCodeInfo codeInfo = (PbCodeInfo) resBundle.getSerializable("codeInfoKey");
                boolean isCanTrade = resBundle.getBoolean("canTradeKey");
                returnStockSearchResult(codeInfo, isCanTrade);
            }
        }

        // Runs after the chain above for every result; onSingleVideoResult filters on its own
        // request code.
        onSingleVideoResult(requestCode, resultCode, data);
    }
    //选择照片或录视频

    public static boolean startFileChooser(PbWebViewBaseActivity instance, ValueCallback valueCallback, boolean videoCapture, int captureType) {
        // Always returns true, which tells the WebView the request is being handled. The callback
        // is answered later, from the permission result or from the activity result.
        return instance.requestFileChooserPermission(valueCallback, videoCapture, captureType);
    }

    public static ValueCallback setFilePathCallback(PbWebViewBaseActivity instance, ValueCallback filePathCallback) {
        // The setters below assign the private field and return the assigned value.
        return instance.filePathCallback = filePathCallback;
    }

    public static ValueCallback setUriCallback(PbWebViewBaseActivity instance, ValueCallback uriCallback) {
        return instance.uriCallback = uriCallback;
    }

    public static AlertDialog setPermissionDialog(PbWebViewBaseActivity instance, AlertDialog permissionDialog) {
        return instance.permissionDialog = permissionDialog;
    }

    /**
     * The combined permission result decides the flow. When it is not granted, the page's callback
     * gets null at once so the input is released, and a settings prompt may follow. When it is
     * granted, any older pending Uri[] callback is answered with null, this one is stored, and the
     * chooser starts under 1004.
     */
    private boolean requestFileChooserPermission(ValueCallback<Uri[]> valueCallback, boolean videoCapture, int captureType) {
        if (videoCapture) {
            // Video capture also needs the microphone, so four permissions are requested together.
            requestDisposable = new RxPermissions(this)
                    .requestEachCombined("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            final Permission permission = (Permission) obj;
                            if (!permission.granted) {
                                valueCallback.onReceiveValue(null);
                            }
                            if (permission.granted) {
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(null);
                                    filePathCallback = null;
                                }
                                filePathCallback = valueCallback;
                                startActivityForResult(createFileChooserIntent(PbWebViewBaseActivity.this, videoCapture, captureType), REQUEST_CODE_FILE_CHOOSER_ARRAY);
                            } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                // The app name for the alert text falls back to "" if the resource
                                // lookup fails; the camera and mic texts are joined by a blank
                                // line.
                                String appName = "";
                                try {
                                    appName = getResources().getString(R.string.IDS_APP_NAME);
                                } catch (Exception e) {
                                }
                                String cameraAlert = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                                String micAlert = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                                cameraAlert = cameraAlert + "\n\n" + micAlert;
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, cameraAlert);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false,"相机");
                            }
                        }
                    });
        } else {
            // Without video capture only the camera and storage are requested, and the chooser is
            // built with videoCapture false while the requested captureType is kept.
            requestDisposable = new RxPermissions(this)
                    .requestEachCombined("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            final Permission permission = (Permission) obj;
                            if (!permission.granted) {
                                valueCallback.onReceiveValue(null);
                            }
                            if (permission.granted) {
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(null);
                                    filePathCallback = null;
                                }
                                filePathCallback = valueCallback;
                                startActivityForResult(createFileChooserIntent(PbWebViewBaseActivity.this, false, captureType), REQUEST_CODE_FILE_CHOOSER_ARRAY);
                            } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String appName = "";
                                try {
                                    appName = getResources().getString(R.string.IDS_APP_NAME);
                                } catch (Exception e) {
                                }
                                String cameraAlert = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, cameraAlert);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "相机");
                            }
                        }
                    });
        }
        return true;
    }

    /**
     * Static entry point that lets the inner client and the permission consumers build the chooser
     * intent.
     */
    public static Intent createFileChooserIntent(PbWebViewBaseActivity instance, boolean videoCapture, int captureType) {
        return instance.buildFileChooserIntent(videoCapture, captureType);
    }

    /**
     * Non-static inner client. It reads and writes the outer activity's callback, fullscreen and
     * view fields, mostly through the static accessors.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {

        /**
         * Bit flags: image is 1 and video is 2, so both together are 3, which is 1 | 2.
         * onShowFileChooser ORs them from the accept types.
         */
        public static final int TYPE_NONE = 0x00;
        public static final int TYPE_IMAGE = 0x01;
        public static final int TYPE_VIDEO = 0x02;
        public static final int TYPE_IMAGE_AND_VIDEO = 0x03;
        private Context context;

        public PbWebViewBaseChromeClient(Context context) {
            super();
            this.context = context;
        }

        /**
         * Asks the user in a dialog that cannot be cancelled. The grant is not retained (third
         * argument false), so the same origin is asked again next time.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * 全屏
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Enters fullscreen with a translucent status bar, landscape orientation, fullscreen
            // window and UI flags, and the WebView hidden. If a custom view is already showing,
            // the new request is refused by reporting it hidden at once.
            systemBarEngineOf(PbWebViewBaseActivity.this).setStatusBarTranslucentOrNot(true, null, false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (webViewFullScreenEnter(PbWebViewBaseActivity.this) != null) {
                webViewFullScreenHide(PbWebViewBaseActivity.this).setVisibility(View.GONE);
            }
            if (customViewOf(PbWebViewBaseActivity.this) != null && callback != null) {
                callback.onCustomViewHidden();
            } else {
                // The view is attached and recorded only when both it and mVedioView exist; the
                // callback is stored separately.
                if (view != null && mVedioView != null) {
                    mVedioView.addView(view);
                    setCustomView(PbWebViewBaseActivity.this, view);
                }
                if (callback != null)
                    setCustomViewCallback(PbWebViewBaseActivity.this, callback);
                if (mVedioView != null)
                    mVedioView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Restores the status bar first. Only when a custom view is recorded and the container
         * exists does it remove the view, return to portrait, clear fullscreen, hide the
         * container, notify the stored callback and show the WebView again.
         */
        @Override
        @SuppressLint("NewApi")
        public void onHideCustomView() {
            systemBarForExitFullScreen(PbWebViewBaseActivity.this).setStatusBarTranslucentOrNot(false, null, false);
            if (customViewOf(PbWebViewBaseActivity.this) != null && mVedioView != null) {
                mVedioView.removeView(customViewOf(PbWebViewBaseActivity.this));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                customViewOf(PbWebViewBaseActivity.this).setVisibility(View.GONE);
                setCustomView(PbWebViewBaseActivity.this, null);
                mVedioView.setVisibility(View.GONE);
                if (customViewCallbackOf(PbWebViewBaseActivity.this) != null) {
                    customViewCallbackOf(PbWebViewBaseActivity.this).onCustomViewHidden();
                }
                if (webViewFullScreenExit(PbWebViewBaseActivity.this) != null) {
                    webViewFullScreenShow(PbWebViewBaseActivity.this).setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Returning true means this dialog handles the alert. result.confirm() must be called from
         * its button, or the page's script stays blocked.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .show();
            return true;
        }

        /**
         * OK maps to confirm, so JavaScript confirm returns true, and Cancel maps to cancel, so it
         * returns false. The dialog cannot be dismissed any other way, so one of the two is always
         * called.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    })
                    .show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress step is passed to PbXingYeManager after the default handling.
            PbXingYeManager.getInstance().initJSMonitor(view, newProgress);
        }

        @RequiresApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            boolean videoCapture = true;
            int captureType = TYPE_IMAGE_AND_VIDEO;
            String[] mimeTypes = null;
            int mediaType = TYPE_NONE;
            boolean hasVideo = false;
            if (fileChooserParams != null) {
                mimeTypes = fileChooserParams.getAcceptTypes();
                if (mimeTypes != null) {
                    for (String mimeType : mimeTypes) {
                        if (!TextUtils.isEmpty(mimeType)) {
                            if (mimeType.contains("video")) {
                                mediaType |= TYPE_VIDEO;
                                hasVideo = true;
                            } else {
                                mediaType |= TYPE_IMAGE;
                            }
                        }
                    }
                    if (mediaType != TYPE_NONE) {
                        captureType = mediaType;
                        videoCapture = hasVideo;
                    }
                }
            }
            return startFileChooser(PbWebViewBaseActivity.this, filePathCallback, videoCapture, captureType);
        }

        /**
         * Legacy entry points share one path. acceptType and capture are ignored, image and video
         * capture are both offered, and the result returns under 1003 to uriCallback.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String capture) {
            openFileChooser(uriValueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType) {
            uriCallback = uriValueCallback;
            startActivityForResult(createFileChooserIntent(PbWebViewBaseActivity.this, true, TYPE_IMAGE_AND_VIDEO), REQUEST_CODE_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
            openFileChooser(uriValueCallback, "");
        }

    }


    /**
     * On RESULT_OK the Intent's data Uri is preferred. With none, the camera file is used if it
     * exists, and the media scanner is asked to index it. The result may still be null. A non-OK
     * result answers null. Either way the callback is cleared.
     */
    private void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (uriCallback == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();

            if (result == null) {
                //拍照
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            uriCallback.onReceiveValue(result);
            uriCallback = null;
        } else if (uriCallback != null) {
            uriCallback.onReceiveValue(null);
            uriCallback = null;
        }
    }

    /**
     * With no data Uri, the photo path is tried first and then the video path. Null paths become
     * "" because new File(null) throws, and an empty path never exists. For example, a pure video
     * chooser clears cameraImagePath, so the photo check fails and the recorded mp4 is used.
     */
    private void onFileChooserArrayResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();

            if (result == null) {
                //拍照
                if (cameraImagePath == null) {
                    cameraImagePath = "";
                }
                File cameraFile = new File(cameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                } else {
                    //录视频
                    if (videoFilePath == null) {
                        videoFilePath = "";
                    }
                    File videoFile = new File(videoFilePath);
                    PbLog.d("onActivityResult", "cameraFile=" + videoFile + ",exists=" + videoFile.exists());
                    if (videoFile.exists()) {
                        result = Uri.fromFile(videoFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }

            }
            // The array always holds exactly one Uri, so the loop calls onReceiveValue once; when
            // no file was found, null is passed instead.
            if (result != null) {
                Uri[] results = new Uri[]{result};
                for (int i = 0; i < results.length; i++) {
                    PbLog.d("onActivityResult", "uri:" + results[i]);
                    this.filePathCallback.onReceiveValue(results);
                }
            } else {
                this.filePathCallback.onReceiveValue(null);
            }
            this.filePathCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * The ACTION_GET_CONTENT image picker becomes the chooser's main intent, and the capture
     * intents are offered as extra choices. Pure video returns only the video-capture intent with
     * no picker, and clears cameraImagePath so the result handler checks the video path. Each
     * capture intent built here assigns a fresh file path.
     */
    private Intent buildFileChooserIntent(boolean videoCapture, int captureType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser = null;
        if (captureType == PbWebViewBaseChromeClient.TYPE_IMAGE_AND_VIDEO) {
            chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
            if (chooser != null) {
                chooser.putExtra(Intent.EXTRA_INTENT, i);
                chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else if (captureType == PbWebViewBaseChromeClient.TYPE_VIDEO) {
            cameraImagePath = null;
            return createVideoCaptureIntent();
        } else if (captureType == PbWebViewBaseChromeClient.TYPE_IMAGE) {
            chooser = createChooserIntent(createImageCaptureIntent());
            if (chooser != null) {
                chooser.putExtra(Intent.EXTRA_INTENT, i);
                chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else {
            // Reached for any captureType other than 1, 2 or 3; videoCapture then decides whether
            // video capture is offered.
            if (videoCapture) { //摄像头
                chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
            } else {
                chooser = createChooserIntent(createImageCaptureIntent());
            }
            if (chooser != null) {
                chooser.putExtra(Intent.EXTRA_INTENT, i);
                chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        }
        return chooser;
    }

    /**
     * Builds only the chooser shell with the given intents as initial choices; callers add
     * EXTRA_INTENT and EXTRA_TITLE themselves.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;

    }

    /**
     * Side effect: creates DCIM/browser-photos if needed and sets cameraImagePath to a file named
     * after the current milliseconds, so a clock of 123456 ms gives 123456.jpg. The camera app
     * writes through the Uri from PbActivityUtils.getUriFromFile.
     */
    private Intent createImageCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File directory = new File(photoFolder.getAbsolutePath() + File.separator + "browser-photos");
        directory.mkdirs();
        cameraImagePath = directory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File cameraFile = new File(cameraImagePath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, cameraFile));
        return takePictureIntent;
    }

    private Intent createVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 is the high-quality setting. The duration limit below is in seconds, so 600
        // allows ten minutes.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 设置视频录制的最长时间
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);
        File videoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File directory = new File(videoFolder.getAbsolutePath() + File.separator + "browser-photos");
        directory.mkdirs();
        // Same folder and naming as photos but with .mp4; videoFilePath is overwritten on each
        // call.
        videoFilePath = directory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        File cameraFile = new File(videoFilePath);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, cameraFile));
        return takeVideoIntent;
    }

    /**
     * All four permissions must already be granted; the loop ANDs isGranted, so a single missing
     * one rules out the direct start. An existing settings dialog is re-shown instead of asking
     * again, and only when there is none does a new combined request start, tracked in
     * permissionDisposable.
     */
    private void requestCapturePermissions(final Bundle bundle) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        String[] permisiions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean result = true;
        for (String permission : permisiions) {
            result = result && rxPermissions.isGranted(permission);
        }
        if (result) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            // The dialog is dropped once everything is granted, so a later denial builds a fresh
            // one.
            permissionDialog = null;
            startSingleVideo(bundle);
        } else if (permissionDialog != null) {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        } else {
            permissionDisposable = rxPermissions.requestEachCombined(permisiions)
                    .subscribe(permission -> onCapturePermissionResult(bundle, permission));
        }
    }

    /**
     * Granted: close any dialog and launch the video screen. Denied: build the dialog once, with
     * the app name as title and the common permission hint as message, then show it. Its OK button
     * opens app settings and clears the field, so the next request asks the system again.
     */
    private void onCapturePermissionResult(Bundle bundle, Permission permission) throws Exception {
        PbLog.d(TAG9, "rxPermissions subscribe");
        if (permission.granted) {
            PbLog.d(TAG9, "granted");
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
            startSingleVideo(bundle);
        } else {
            String name = getString(R.string.IDS_APP_NAME);
            String msg = getString(R.string.IDS_permission_common_hint, name);
            PbLog.d(TAG9, "not granted");
            if (permissionDialog == null) {
                permissionDialog = new AlertDialog.Builder(this).setTitle(name).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                                setPermissionDialog(PbWebViewBaseActivity.this, null);
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * Detaches the WebView from its parent first, then stops loading, disables JavaScript, clears
     * history and child views before destroy. Errors from destroy are ignored.
     */
    public void removePbWebView() {
        if (mPbWebView != null) {
            ViewParent parent = mPbWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mPbWebView);
            }
            mPbWebView.stopLoading();
            mPbWebView.getSettings().setJavaScriptEnabled(false);
            mPbWebView.clearHistory();
            mPbWebView.removeAllViews();
            try {
                mPbWebView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Sends the page-hide notification without tearing the WebView down.
     */
    public void closeH5Page() {
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void showProgress() {
        // Closing first means a showing dialog is replaced by a new one, while a hidden existing
        // one is reused. The back key can dismiss it.
        closeProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCancelable(true);//相应返回键
        }

        progressDialog.show();
    }

    /**
     * One way to create mPbWebView before setupWebView needs it. The WebView is built on the
     * application context rather than on the activity.
     */
    public void addPbWebView(RelativeLayout layout) {
        mPbWebView = new PbWebView(getApplicationContext());
        layout.addView(mPbWebView);
    }

    /**
     * Static accessor used by the download listener to load the pdfjs viewer.
     */
    public static PbWebView webViewDownload(PbWebViewBaseActivity instance) {
        return instance.mPbWebView;
    }

    /**
     * Does nothing when the permissions are granted. With isPermissionNeedAlert, custom texts
     * exist only for CAMERA and RECORD_AUDIO, joined by a blank line when both apply; if neither
     * applies, the generic prompt lists permissionNames. A null or empty permissions array then
     * shows nothing. Without the flag, the generic prompt is shown directly.
     */
    private void showPermissionDeniedAlert(String[] permissions, String[] permissionNames, Permission permission) throws Exception {
        if (!permission.granted) {
            String content = "";
            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                String appName = "";
                try {
                    appName = getResources().getString(R.string.IDS_APP_NAME);
                } catch (Exception e) {
                }
                if (permissions != null && permissions.length > 0) {
                    String cameraAlert = "", micAlert = "";
                    for (String per : permissions) {
                        if (per.equalsIgnoreCase("android.permission.CAMERA")) {
                            cameraAlert = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                        } else if (per.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                            micAlert = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                        }
                    }
                    if (!TextUtils.isEmpty(cameraAlert) && !TextUtils.isEmpty(micAlert)) {
                        content = cameraAlert + "\n\n" + micAlert;
                    } else if (!TextUtils.isEmpty(cameraAlert)) {
                        content = cameraAlert;
                    } else if (!TextUtils.isEmpty(micAlert)) {
                        content = micAlert;
                    }
                    if (TextUtils.isEmpty(content)) {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, false, permissionNames);
                    } else {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, true, content);
                    }
                }
            } else {
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, false, permissionNames);
            }
        }
    }

    /**
     * Cancels any earlier timer, then fires once after 350 ms on the Timer's own thread. It posts
     * MSG_WHAT_BACK_CALLBACK through mHandler, so backCallback runs from handleMessage rather than
     * on the timer thread.
     */
    private void startBackTimer() {
        cancelBackTimer();
        backTimer = new Timer();
        backTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer cancels itself after firing so its thread ends; backTimer still refers
                // to it until the next start or cancel.
                Timer timer = backTimerOf(PbWebViewBaseActivity.this);
                if (timer != null) {
                    timer.cancel();
                }
                Message msg = new Message();
                msg.what = MSG_WHAT_BACK_CALLBACK;
                mHandler.sendMessage(msg);
            }
        }, 350);
    }

    /**
     * Safe to call when no timer exists; the field is always cleared.
     */
    private void cancelBackTimer() {
        if (backTimer != null) {
            backTimer.cancel();
        }
        backTimer = null;
    }

    public static Timer backTimerOf(PbWebViewBaseActivity instance) {
        return instance.backTimer;
    }


    /**
     * The static setters and accessors below read or assign the private fullscreen fields for the
     * inner chrome client.
     */
    public static View setCustomView(PbWebViewBaseActivity instance, View customView) {
        return instance.customView = customView;
    }

    public static WebChromeClient.CustomViewCallback setCustomViewCallback(PbWebViewBaseActivity instance, WebChromeClient.CustomViewCallback customViewCallback) {
        return instance.customViewCallback = customViewCallback;
    }

    /**
     * webViewFullScreenEnter, Hide, Exit and Show, like webViewDownload, all return the same
     * mPbWebView; only their names differ.
     */
    public static PbWebView webViewFullScreenEnter(PbWebViewBaseActivity instance) {
        return instance.mPbWebView;
    }

    public static PbWebView webViewFullScreenHide(PbWebViewBaseActivity instance) {
        return instance.mPbWebView;
    }

    /**
     * Both system-bar accessors return the same mSystemBarEngine, used on entering and leaving
     * fullscreen.
     */
    public static PbSystemBarEngine systemBarEngineOf(PbWebViewBaseActivity instance) {
        return instance.mSystemBarEngine;
    }

    public static PbSystemBarEngine systemBarForExitFullScreen(PbWebViewBaseActivity instance) {
        return instance.mSystemBarEngine;
    }

    public static View customViewOf(PbWebViewBaseActivity instance) {
        return instance.customView;
    }

    public static PbWebView webViewFullScreenExit(PbWebViewBaseActivity instance) {
        return instance.mPbWebView;
    }

    public static PbWebView webViewFullScreenShow(PbWebViewBaseActivity instance) {
        return instance.mPbWebView;
    }

    public static WebChromeClient.CustomViewCallback customViewCallbackOf(PbWebViewBaseActivity instance) {
        return instance.customViewCallback;
    }

    public static ValueCallback filePathCallbackOf(PbWebViewBaseActivity instance) {
        return instance.filePathCallback;
    }

    /**
     * Reads url, desc and maxTime from the Pbkey_Single_Video JSON, converting maxTime with
     * StringToLong. Nothing launches when the value is empty or parses to null.
     */
    private void startSingleVideo(Bundle bundle) {
        String videoInfo = bundle.getString("Pbkey_Single_Video");
        if (!TextUtils.isEmpty(videoInfo)) {
            net.minidev.json.JSONObject info = (net.minidev.json.JSONObject) JSONValue.parse(videoInfo);
            if (info != null) {
                String url = info.getAsString("url");
                String desc = info.getAsString("desc");
                String time = info.getAsString("maxTime");
                Intent intent = new Intent();
                intent.setClass(this, PbSingleVideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("desc", desc);
                intent.putExtra("maxTime", PbSTD.StringToLong(time));
                startActivityForResult(intent, REQUEST_CODE_SINGLE_VIDEO);
            }
        }
    }

    /**
     * Replies with functionNO 202001 only when the video screen returned an Intent. errorCode is
     * "0" together with fileCode when a code came back, and "-1" otherwise; a null Intent sends
     * nothing.
     */
    private void onSingleVideoResult(int requestCode, int resultCode, Intent data) {
        //录制单点视频
        if (requestCode == REQUEST_CODE_SINGLE_VIDEO && mPbWebView != null && data != null) {
            String fileCode = data.getStringExtra("fileCode");
            net.minidev.json.JSONObject json = new net.minidev.json.JSONObject();
            json.put("functionNO", "202001");
            if (!TextUtils.isEmpty(fileCode)) {
                json.put("errorCode", "0");
                json.put("fileCode", fileCode);
            } else {
                json.put("errorCode", "-1");
            }
            mPbWebView.dataReturn(json.toJSONString());
        }
    }

    /**
     * Sends the chosen contract's code, name and market plus the trade flag as functionNO 106001.
     */
    private void returnQuickSearchResult(PbCodeInfo codeInfo, boolean isCanTrade) {
        net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
        jsonObject.put("code", codeInfo.ContractID);
        jsonObject.put("name", codeInfo.ContractName);
        jsonObject.put("market", codeInfo.MarketID);
        jsonObject.put("isCanTrade", isCanTrade);
        jsonObject.put("functionNO", "106001");
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    /**
     * Same payload and functionNO as the quick-search reply, for results from the stock search
     * screen.
     */
    private void returnStockSearchResult(PbCodeInfo codeInfo, boolean isCanTrade) {
        net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
        jsonObject.put("code", codeInfo.ContractID);
        jsonObject.put("name", codeInfo.ContractName);
        jsonObject.put("market", codeInfo.MarketID);
        jsonObject.put("isCanTrade", isCanTrade);
        jsonObject.put("functionNO", "106001");
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    /**
     * The extra's value repeats its key name; the result comes back in onActivityResult under the
     * quick-search codes.
     */
    private void openQuickSearch() {
        Intent intent = new Intent();
        intent.setClass(this, PbQuickSearchActivity.class);
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    /**
     * needTrade is passed through as the search screen's need-trade extra.
     */
    private void openStockSearch(String needTrade) {
        Intent intent = new Intent();
        intent.setClass(this, PbStockSearchForH5Activity.class);
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        intent.putExtra("MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY", needTrade);
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }

    /**
     * A null location is answered at once with latitude and longitude "-1" and an empty name.
     * Otherwise reverse geocoding runs on a new thread, since Geocoder lookups block, and the
     * reply is posted back to the UI thread.
     */
    private void fetchLocation() {
        Location location = PbGlobalData.getInstance().getLocation(this);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        if (location == null) {
            net.minidev.json.JSONObject alertJson = new net.minidev.json.JSONObject();
            alertJson.put("functionNO", "107001");
            alertJson.put("latitude", "-1");
            alertJson.put("longitude", "-1");
            alertJson.put("name", "");
            PbLog.d("PBGETLOCATION", " h5 get location. location is null");
            mPbWebView.dataReturn(alertJson.toJSONString());
            return;
        }
        new Thread(() -> reportLocation(location)).start();
    }

    /**
     * Asks for at most one address and uses its first address line as the name, or "" when there
     * is none. Coordinates are sent as strings. Any exception is reported with the same -1
     * fallback payload used for a missing location.
     */
    private void reportLocation(Location location) {
        if (location != null) {
            try {
                Geocoder geoCoder = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                List<Address> addressList = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
                jsonObject.put("functionNO", "107001");
                jsonObject.put("latitude", "" + location.getLatitude());
                jsonObject.put("longitude", "" + location.getLongitude());
                if (addressList != null && addressList.size() > 0 && addressList.get(0) != null) {
                    jsonObject.put("name", addressList.get(0).getAddressLine(0));
                } else {
                    jsonObject.put("name", "");
                }
                runOnUiThread(() -> reportLocationResult(jsonObject));
            } catch (Exception e) {
                runOnUiThread(() -> reportLocationError(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread, since the WebView is called here.
     */
    private void reportLocationResult(net.minidev.json.JSONObject result) {
        PbLog.d("PBGETLOCATION", " h5 get location.location :" + result.toJSONString());
        mPbWebView.dataReturn(result.toJSONString());
    }

    /**
     * Same fallback shape as a null location; only the log line carries the exception message.
     */
    private void reportLocationError(Exception e) {
        net.minidev.json.JSONObject alertJson = new net.minidev.json.JSONObject();
        alertJson.put("functionNO", "107001");
        alertJson.put("latitude", "-1");
        alertJson.put("longitude", "-1");
        alertJson.put("name", "");
        PbLog.d("PBGETLOCATION", " h5 get location. exception" + e.getMessage());
        mPbWebView.dataReturn(alertJson.toJSONString());
    }

    /**
     * Static entry point used by the location permission consumer in handleMessage.
     */
    public static void fetchLocationOf(PbWebViewBaseActivity activity) {
        activity.fetchLocation();
    }

    /**
     * Advertises share targets from the configured app ids: a WX id adds 0 and 1, and a QQ id adds
     * 2, matching the desType values of the share beans. Only QQ gives "[2]", only WX gives
     * "[0,1]", both give "[0,1,2]", and neither gives "". shareWays is a string, and functionNO
     * here is a number.
     */
    private void reportShareWays() {
        net.minidev.json.JSONObject json = new net.minidev.json.JSONObject();
        json.put("functionNO", 105002);
        String wechat = PbGlobalData.getInstance().getWXAppID();
        String qq = PbGlobalData.getInstance().getQQAppID();
        String shareWays = "";
        if (TextUtils.isEmpty(wechat)) {
            if (!TextUtils.isEmpty(qq)) {
                shareWays = "[2]";
            }
        } else {
            if (TextUtils.isEmpty(qq)) {
                shareWays = "[0,1]";
            } else if (!TextUtils.isEmpty(qq)) {
                shareWays = "[0,1,2]";
            }
        }
        json.put("shareWays", shareWays);
        mPbWebView.dataReturn(json.toJSONString());
    }

    /**
     * Returns when the key is absent. Parse failures and exceptions raised while sharing are
     * caught and logged, so a bad payload shows no share UI.
     */
    private void handleShareBundle(Bundle bundle) {
        String h5ShareData = bundle.getString("Pbkey_H5_SHARE");
        if (h5ShareData == null) {
            return;
        }
        try {
            net.minidev.json.JSONObject json = (net.minidev.json.JSONObject) JSONValue.parse(h5ShareData);
            shareFromJson(json, (psi,s,i) -> reportShareTap(psi,s,i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds three targets from one payload: WX session (desType 0), WX moments (1, no description
     * set) and QQ (2). With shareType set, one target is shared at once: "0" picks the session,
     * "2" picks QQ and anything else picks moments. Without it, a sheet offering all three is
     * shown over the decor view.
     */
    private void shareFromJson(net.minidev.json.JSONObject data, PbShareCallBackInterface callBack) {
        String type = data.getAsString("type");
        String shareLink = data.getAsString("url");
        String shareTitle = data.getAsString("title");
        String description = data.getAsString("des");
        String shareType = data.getAsString("shareType");
        //微信和朋友圈
        PbShareDataInterface.BaseShareDataBean shareWxSession = new PbShareDataInterface.WxDataBean();
        shareWxSession.contentType = type;
        if (shareLink != null && !shareLink.startsWith("http")) {
            shareLink = "http://" + shareLink;
        }
        shareWxSession.shareUrl = shareLink;
        shareWxSession.title = shareTitle;
        shareWxSession.content = description;
        shareWxSession.desType = "0";
        shareWxSession.appid = PbGlobalData.getInstance().getWXAppID();
        shareWxSession.typeName = "微信";
        shareWxSession.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        shareWxSession.activity = this;

        PbShareDataInterface.BaseShareDataBean shareWxMoments = new PbShareDataInterface.WxDataBean();
        shareWxMoments.contentType = type;
        shareWxMoments.shareUrl = shareLink;
        shareWxMoments.title = shareTitle;
        shareWxMoments.desType = "1";
        shareWxMoments.appid = PbGlobalData.getInstance().getWXAppID();
        shareWxMoments.typeName = "朋友圈";
        shareWxMoments.iconRes = R.drawable.pb_share_icon_wx_friends;
        shareWxMoments.activity = this;

        //QQ
        PbShareDataInterface.BaseShareDataBean shareQQSession = new PbShareDataInterface.QQDataBean();
        shareQQSession.contentType = type;
        shareQQSession.shareUrl = shareLink;
        shareQQSession.title = shareTitle;
        shareQQSession.content = description;
        shareQQSession.desType = "2";
        shareQQSession.appid = PbGlobalData.getInstance().getQQAppID();
        shareQQSession.typeName = "QQ";
        shareQQSession.activity = this;
        shareQQSession.iconRes = R.drawable.pb_share_icon_qq;

        if (shareManager == null) {
            shareManager = new PbShareManager();
        }
        if (!TextUtils.isEmpty(shareType)) {
            PbShareDataInterface.BaseShareDataBean share = shareWxMoments;
            switch (shareType){
                case "0":
                    share = shareWxSession;
                    break;
                case "2":
                    share = shareQQSession;
                    break;
            }
            shareManager.setDatas(share).setCallback(callBack).shareImmediately();
        } else {
            shareManager.setDatas(shareWxSession,shareWxMoments,shareQQSession)
                    .setCallback(callBack).show(getWindow().getDecorView(),this);
        }
    }

    /**
     * Returns on a missing or empty key. The callback is reportShareStatus, which reports every
     * outcome, whereas the older format reports only errorCode 1.
     */
    private void handleShareNewBundle(Bundle bundle) {
        String h5ShareData = bundle.getString("Pbkey_H5_SHARE_NEW");
        if (TextUtils.isEmpty(h5ShareData)) {
            return;
        }
        shareFromJsonNew((net.minidev.json.JSONObject) JSONValue.parse(h5ShareData), (psi,s,i) -> reportShareStatus(psi,s,i));
    }

    /**
     * Same three targets as shareFromJson, with these differences: shareWay is required and
     * becomes contentType, and shareUrl is URL-decoded before the http prefix check. Moments keep
     * the description, and both image strings are passed to every target.
     */
    private void shareFromJsonNew(net.minidev.json.JSONObject data, PbShareCallBackInterface callBack) {
        String shareWay = data.getAsString("shareWay");
        if (TextUtils.isEmpty(shareWay)) {
            return;
        }
        String shareLink = data.getAsString("shareUrl");
        if (!TextUtils.isEmpty(shareLink)) {
            try {
                shareLink = URLDecoder.decode(shareLink, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (shareLink != null && !shareLink.startsWith("http")) {
            shareLink = "http://" + shareLink;
        }
        String shareTitle = data.getAsString("shareTitle");
        String description = data.getAsString("description");
        String shareType = data.getAsString("shareType");
        String bigImageString = data.getAsString("bigImageString");
        String thumbImageString = data.getAsString("thumbImageString");
        //微信和朋友圈
        PbShareDataInterface.BaseShareDataBean shareWxSession = new PbShareDataInterface.WxDataBean();
        shareWxSession.contentType = shareWay;
        shareWxSession.shareUrl = shareLink;
        shareWxSession.title = shareTitle;
        shareWxSession.content = description;
        shareWxSession.bigImageString = bigImageString;
        shareWxSession.thumbImageString = thumbImageString;
        shareWxSession.desType = "0";
        shareWxSession.appid = PbGlobalData.getInstance().getWXAppID();
        shareWxSession.typeName = "微信";
        shareWxSession.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        shareWxSession.activity = this;

        PbShareDataInterface.BaseShareDataBean shareWxMoments = new PbShareDataInterface.WxDataBean();
        shareWxMoments.contentType = shareWay;
        shareWxMoments.shareUrl = shareLink;
        shareWxMoments.title = shareTitle;
        shareWxMoments.content = description;
        shareWxMoments.bigImageString = bigImageString;
        shareWxMoments.thumbImageString = thumbImageString;
        shareWxMoments.desType = "1";
        shareWxMoments.appid = PbGlobalData.getInstance().getWXAppID();
        shareWxMoments.typeName = "朋友圈";
        shareWxMoments.iconRes = R.drawable.pb_share_icon_wx_friends;
        shareWxMoments.activity = this;

        //QQ
        PbShareDataInterface.BaseShareDataBean shareQQSession = new PbShareDataInterface.QQDataBean();
        shareQQSession.contentType = shareWay;
        shareQQSession.shareUrl = shareLink;
        shareQQSession.title = shareTitle;
        shareQQSession.content = description;
        shareQQSession.bigImageString = bigImageString;
        shareQQSession.thumbImageString = thumbImageString;
        shareQQSession.desType = "2";
        shareQQSession.appid = PbGlobalData.getInstance().getQQAppID();
        shareQQSession.typeName = "QQ";
        shareQQSession.activity = this;
        shareQQSession.iconRes = R.drawable.pb_share_icon_qq;

        if (shareManager == null) {
            shareManager = new PbShareManager();
        }
        if (!TextUtils.isEmpty(shareType)) {
            PbShareDataInterface.BaseShareDataBean share = shareWxMoments;
            switch (shareType){
                case "0":
                    share = shareWxSession;
                    break;
                case "2":
                    share = shareQQSession;
                    break;
            }
            shareManager.setDatas(share).setCallback(callBack).shareImmediately();
        } else {
            shareManager.setDatas(shareWxSession,shareWxMoments,shareQQSession)
                    .setCallback(callBack).show(getWindow().getDecorView(),this);
        }
    }

    /**
     * Only errorCode 1 is forwarded, as functionNO 102001 with the status under shareTap; other
     * outcomes send nothing.
     */
    private void reportShareTap(PbShareInterface shareInterface, String status, int errorCode) {
        if (1 == errorCode) {
            net.minidev.json.JSONObject json = new net.minidev.json.JSONObject();
            json.put("functionNO", "102001");
            json.put("shareTap", status);
            mPbWebView.dataReturn(json.toString());
        }
    }

    /**
     * Every callback becomes a 105001 message carrying the status as shareType and the errorCode
     * as shareStatus.
     */
    private void reportShareStatus(PbShareInterface shareInterface, String status, int errorCode) {
        net.minidev.json.JSONObject json = new net.minidev.json.JSONObject();
        json.put("shareType", status);
        json.put("shareStatus", errorCode);
        json.put("functionNO", "105001");
        mPbWebView.dataReturn(json.toString());
    }
    //region 穿透式监管

    private void requestChuanTouInfo(String ppfType) {
        // Without the collection proxy nothing is sent back. Otherwise the proxy's map arrives
        // through the lambda and goes to the page as 301001.
        PbInfoCollectionInterface icProxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (icProxy != null) {
            icProxy.requestInfo(mHandler, data -> returnChuanTouInfo(data), ppfType);
        }
    }

    /**
     * The minidev JSONObject serializes the proxy's HashMap as a nested object under data.
     */
    private void returnChuanTouInfo(HashMap chuantouInfo) {
        JSONObject json = new JSONObject();//穿透式監管
        json.put("functionNO", "301001");
        json.put("data", chuantouInfo);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + json.toJSONString());
        mPbWebView.dataReturn(json.toJSONString());
    }

    /**
     * Passes the CTS_ENVIR_DEFINE string resource as the environment. Without the proxy a toast
     * appears, and the page still gets a 301004 reply with an empty data map, so it is answered
     * even then.
     */
    public void getChuanTouForTrade(String tradeType) {
        PbInfoCollectionInterface collectionProxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (collectionProxy != null) {
            String environment = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            collectionProxy.startCollect(mHandler, data -> returnChuanTouTradeInfo(data), tradeType, environment);
        } else {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + tradeType);
            //库缺失时仍返回空数据
            JSONObject json = new JSONObject();
            json.put("functionNO", "301004");
            json.put("data", new HashMap<>());
            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + json.toJSONString());
            mPbWebView.dataReturn(json.toJSONString());
        }
    }

    /**
     * Same shape as returnChuanTouInfo, but tagged 301004 for the trade collection.
     */
    private void returnChuanTouTradeInfo(HashMap stringHashMap) {
        JSONObject json = new JSONObject();//穿透式監管交易
        json.put("functionNO", "301004");
        json.put("data", stringHashMap);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + json.toJSONString());
        mPbWebView.dataReturn(json.toJSONString());
    }

    //endregion

    private void finishDelayed() {
        // Finishes the page 500 ms later through mHandler; used after H5 auth data has been
        // stored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

}
