/*
 * Hosts an H5 page in a PbWebView that has no native title bar, and acts as the native side of
 * that page's JavaScript bridge. setupWebView wires a PbEngine under the bridge name pbE and a
 * chrome client for dialogs, geolocation prompts and file choosing, then loads mUrl, which
 * initCurrentUrl must set beforehand. Requests from the page come back through the handler as
 * Messages whose what value selects share, permission, location, search, progress or open-account
 * handling. Most answers return to the page as JSON via dataReturn, tagged with a functionNO.
 * File-chooser callbacks and camera output paths sit in fields between starting a chooser and
 * onActivityResult, which passes a result or null to the stored callback and then clears it.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchForH5Activity;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface.BaseShareDataBean;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface.QQDataBean;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface.WxDataBean;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Needs a FragmentActivity host, because every permission request casts mActivity to
 * FragmentActivity for RxPermissions.
 */
public class PbH5ComNoNativeTitleFragment extends PbBaseWebViewFragment {
    private View rootView;
    private View headerView;
    public boolean mbBackInfo = false;
    /**
     * Page address loaded by setupWebView. initCurrentUrl fills it and strips everything up to and
     * including "url=". setupWebView also reads it to decide whether FLAG_SECURE goes on the
     * window.
     */
    public String mUrl;

    /**
     * Created lazily by the first share request and reused for later ones; onDestroy clears its
     * share models.
     */
    public PbShareManager shareManager;
    /**
     * Non-null only between onResume and onPause. It is nulled after unregistering, so onPause and
     * onDestroy never unregister the same receiver twice.
     */
    private PbNetworkBroadcastReceiver networkReceiver;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * onActivityResult dispatches on these two values: the first answers the single-Uri callback,
     * the second the Uri-array callback.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1003;
    private static final int MULTI_FILE_CHOOSER_REQUEST_CODE = 1004;
    /**
     * Holds only the most recent permission subscription. Each new request overwrites it, and
     * onDestroy disposes whatever is still live.
     */
    private Disposable permissionDisposable;

    /**
     * Pending single-file callback from openFileChooser; handleFileChooserResult answers it and
     * sets it back to null.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Pending callback from onShowFileChooser, stored only after permissions are granted;
     * handleMultiFileChooserResult answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * File the camera was told to write to. Each createImageCaptureIntent call rewrites it with a
     * fresh millisecond timestamp, and the result handlers fall back to it when the returned
     * Intent carries no Uri.
     */
    private String cameraPhotoPath;

    /**
     * Video counterpart of cameraPhotoPath, set only by createVideoCaptureIntent and checked after
     * the photo file.
     */
    private String cameraVideoPath;

    /**
     * Builds the web view from the application context instead of the activity and appends it to
     * the given layout. mPbWebView is replaced, so this method and bindViews are two separate
     * sources of the view.
     */
    public void addPbWebView(RelativeLayout pbRootLayout) {
        mPbWebView = new PbWebView(mActivity.getApplicationContext());
        pbRootLayout.addView(mPbWebView);
    }

    /**
     * Detaches the view before destroy, so destroy never runs on a view that is still attached.
     * Loading is stopped, JavaScript disabled, and history and children dropped first. Any
     * Throwable from destroy is swallowed, so onDestroy still goes on to the share manager, the
     * receiver and the disposable.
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

    /**
     * Asks for camera, microphone and storage in one request and opens the chooser only from the
     * subscriber, once the combined result arrives. It returns true at once, before any answer,
     * which tells the WebView that filePathCallback will be answered later.
     */
    private boolean requestFileChooserPermission(final ValueCallback<Uri[]> fileChooserParams, final boolean openVideo) {
        permissionDisposable = new RxPermissions((FragmentActivity) mActivity).requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // On a grant, a callback still pending from an earlier chooser is given
                        // null first, so that request is not left waiting. Only then is the new
                        // callback stored for handleMultiFileChooserResult.
                        if (permission.granted) {
                            if (fileCallbackArray != null) {
                                fileCallbackArray.onReceiveValue(null);
                                fileCallbackArray = null;
                            }
                            fileCallbackArray = fileChooserParams;
                            // Started through the activity with MULTI_FILE_CHOOSER_REQUEST_CODE.
                            // createFileChooserIntent records fresh camera output paths at this
                            // moment.
                            mActivity.startActivityForResult(
                                    createFileChooserIntent(openVideo),
                                    MULTI_FILE_CHOOSER_REQUEST_CODE);
                        } else {
                            // On denial the page's callback gets null right away. The settings
                            // dialog appears only when the system will no longer show its own
                            // prompt, that is, when shouldShowRequestPermissionRationale is false.
                            fileChooserParams.onReceiveValue(null);
                            if (!permission.shouldShowRequestPermissionRationale) {
                                //某某权限 未授权
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity, false, "相机");
                            }
                        }
                    }
                });
        return true;
    }

    /**
     * Reached through reverseGeocode's runOnUiThread, so dataReturn touches the web view on the UI
     * thread.
     */
    private void sendLocationResult(JSONObject location) {
        PbLog.d("PBGETLOCATION", " h5 get location.location :" + location.toJSONString());
        mPbWebView.dataReturn(location.toJSONString());
    }

    /**
     * Points the camera at a new file under DCIM/browser-photos and creates the folder if needed.
     * The file name is the current time in milliseconds plus .jpg, so each call gets a new path
     * and overwrites cameraPhotoPath. The Uri comes from PbActivityUtils.getUriFromFile and
     * travels as EXTRA_OUTPUT, so the camera app writes the picture there and the result Intent
     * may carry no data.
     */
    private Intent createImageCaptureIntent() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File environment = new File(externalStorageDirectory.getAbsolutePath() + File.separator + "browser-photos");
        environment.mkdirs();
        cameraPhotoPath = environment.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        final File file = new File(cameraPhotoPath);
        final Uri outputFileUri = PbActivityUtils.getUriFromFile(mActivity, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        return intent;
    }

    /**
     * Uses the same folder scheme as the photo intent, but with .mp4 and cameraVideoPath.
     * EXTRA_VIDEO_QUALITY 1 asks for high quality, and EXTRA_DURATION_LIMIT caps recording at 30
     * seconds.
     */
    private Intent createVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);

        final File externalStorageDirectory = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        final File environment = new File(externalStorageDirectory.getAbsolutePath() + File.separator + "browser-photos");
        environment.mkdirs();

        cameraVideoPath = environment.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        final File file = new File(cameraVideoPath);
        final Uri outputFileUri = PbActivityUtils.getUriFromFile(mActivity, file);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        return takeVideoIntent;
    }

    private Intent createFileChooserIntent(boolean openVideo) {
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        final Intent chooserIntent;
        if (openVideo) {
            chooserIntent = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
        } else {
            chooserIntent = createChooserIntent(createImageCaptureIntent());
        }


        if (chooserIntent == null) {
            return null;
        }
        // EXTRA_INTENT is the chooser's main target and EXTRA_TITLE its caption. The camera
        // intents were already placed as EXTRA_INITIAL_INTENTS.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");

        return chooserIntent;
    }

    /**
     * Always returns a new ACTION_CHOOSER intent that lists the given intents as extra entries
     * ahead of the main target.
     */
    private Intent createChooserIntent(Intent... intents) {
        final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * These static helpers let the inner chrome client and the lambdas reach private members.
     * Every Activity getter here returns the same mActivity, and the two set…Callback helpers
     * store their argument in the fragment and hand it back.
     */
    public static boolean launchFileChooser(PbH5ComNoNativeTitleFragment fragment, final ValueCallback<Uri[]> filePathCallback, boolean openVideo) {
        return fragment.requestFileChooserPermission(filePathCallback, openVideo);
    }

    public static void requestLocationForFragment(PbH5ComNoNativeTitleFragment fragment) {
        fragment.requestLocation();
    }

    public static Activity getHostActivity(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getLocationActivity(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.mActivity;
    }

    public static Intent buildFileChooserIntent(PbH5ComNoNativeTitleFragment fragment, boolean openVideo) {
        return fragment.createFileChooserIntent(openVideo);
    }

    public static Activity getChooserActivity(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.mActivity;
    }

    public static ValueCallback setSingleUriCallback(PbH5ComNoNativeTitleFragment fragment, ValueCallback<Uri> uriCallback) {
        fragment.uriCallback = uriCallback;
        return uriCallback;
    }

    public static Activity getCameraActivity(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.mActivity;
    }

    public static ValueCallback setMultiUriCallback(PbH5ComNoNativeTitleFragment fragment, ValueCallback<Uri[]> fileCallbackArray) {
        fragment.fileCallbackArray = fileCallbackArray;
        return fileCallbackArray;
    }

    public static PbEngine getPbEngine(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.mPbEngine;
    }

    public static ValueCallback getFileCallbackArray(PbH5ComNoNativeTitleFragment fragment) {
        return fragment.fileCallbackArray;
    }

    public static Activity getPermissionActivity(PbH5ComNoNativeTitleFragment host) {
        return host.mActivity;
    }

    /**
     * Builds three share beans from the page's JSON, one each for desType 0, 1 and 2, all with the
     * same URL, title, description and images. With no shareType, a panel offering all three opens
     * over the window's decor view; otherwise only the matching bean is shared at once. An empty
     * shareWay stops the method before any bean is built.
     */
    private void shareWithOptions(JSONObject shareObject, PbShareCallBackInterface callback) {
        BaseShareDataBean wxDataBean;
        String shareWay = shareObject.getAsString("shareWay");
        if (TextUtils.isEmpty(shareWay)) {
            return;
        }
        // shareUrl arrives URL-encoded and is decoded as UTF-8. If decoding throws, the raw value
        // is kept.
        String wxShareUrl = shareObject.getAsString("shareUrl");
        if (!TextUtils.isEmpty(wxShareUrl))
            try {
                wxShareUrl = URLDecoder.decode(wxShareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        if (wxShareUrl != null && !wxShareUrl.startsWith("http")) {
            wxShareUrl = "http://" + wxShareUrl;
        }
        ;
        String shareTitleStr = shareObject.getAsString("shareTitle");
        String description = shareObject.getAsString("description");
        String sharebusiness = shareObject.getAsString("shareType");
        String bigImageString = shareObject.getAsString("bigImageString");
        String thumbImageString = shareObject.getAsString("thumbImageString");

        BaseShareDataBean bean1;//微信好友
        wxDataBean = new WxDataBean();
        wxDataBean.contentType = (shareWay);
        wxDataBean.shareUrl = (wxShareUrl);
        wxDataBean.title = (shareTitleStr);
        wxDataBean.content = (description);
        wxDataBean.bigImageString = (bigImageString);
        wxDataBean.thumbImageString = (thumbImageString);
        // The desType values 0, 1 and 2 are the same numbers sendShareWays reports to the page, so
        // the page can pick a target from that list.
        wxDataBean.desType = ("0");
        wxDataBean.appid = (PbGlobalData.getInstance().getWXAppID());
        wxDataBean.typeName = ("微信");
        wxDataBean.iconRes = (R.drawable.pb_share_icon_wx_tofriend);
        wxDataBean.activity = (mActivity);
        bean1 = wxDataBean;

        //微信朋友圈

        BaseShareDataBean bean2;//微信朋友圈
        BaseShareDataBean wxCircleDataBean = new WxDataBean();
        wxCircleDataBean.contentType = (shareWay);
        wxCircleDataBean.shareUrl = (wxShareUrl);
        wxCircleDataBean.title = (shareTitleStr);
        wxCircleDataBean.content = (description);
        wxCircleDataBean.bigImageString = (bigImageString);
        wxCircleDataBean.thumbImageString = (thumbImageString);
        wxCircleDataBean.desType = ("1");
        wxCircleDataBean.appid = (PbGlobalData.getInstance().getWXAppID());
        wxCircleDataBean.typeName = ("朋友圈");
        wxCircleDataBean.iconRes = (R.drawable.pb_share_icon_wx_friends);
        wxCircleDataBean.activity = (mActivity);
        bean2 = wxCircleDataBean;

        BaseShareDataBean bean3;//QQ

        BaseShareDataBean qqShareDataBean = new QQDataBean();
        qqShareDataBean.contentType = (shareWay);
        qqShareDataBean.shareUrl = (wxShareUrl);
        qqShareDataBean.title = (shareTitleStr);
        qqShareDataBean.content = (description);
        qqShareDataBean.bigImageString = (bigImageString);
        qqShareDataBean.thumbImageString = (thumbImageString);
        qqShareDataBean.desType = ("2");
        qqShareDataBean.appid = (PbGlobalData.getInstance().getQQAppID());
        qqShareDataBean.typeName = ("QQ");
        qqShareDataBean.activity = (mActivity);
        qqShareDataBean.iconRes = (R.drawable.pb_share_icon_qq);
        bean3 = qqShareDataBean;
        if (shareManager == null)
            shareManager = new PbShareManager();
        if (TextUtils.isEmpty(sharebusiness)) {
            shareManager.setDatas(bean1, bean2, bean3).setCallback(callback).show(mActivity.getWindow().getDecorView(), mActivity);
        } else {
            BaseShareDataBean shareBean;
            // shareType "0" picks bean1 and "2" picks bean3. "1" and any other non-empty value
            // fall through to bean2.
            switch (sharebusiness) {
                case "0":
                    shareBean = bean1;
                    break;
                case "2":
                    shareBean = bean3;
                    break;
                case "1":
                default:
                    shareBean = bean2;
                    break;
            }
            shareManager.setDatas(shareBean).setCallback(callback).shareImmediately();
        }
    }

    /**
     * Sends the same -1/-1 answer, all as strings, as requestLocation's no-location case, so the
     * page sees one format for every failure. The exception only reaches the log.
     */
    private void sendLocationError(Exception e) {
        JSONObject location = new JSONObject();
        location.put("functionNO", "107001");
        location.put("latitude", "-1");
        location.put("longitude", "-1");
        location.put("name", "");
        PbLog.d("PBGETLOCATION", " h5 get location. exception" + e.getMessage());
        mPbWebView.dataReturn(location.toJSONString());
    }

    /**
     * Reports the contract picked on the stock search page, with its tradability flag, under
     * functionNO 106001. codeInfo comes straight from the search result's extras.
     */
    private void sendContractTradeInfo(PbCodeInfo codeInfo, boolean info) {
        JSONObject contractID = new JSONObject();
        contractID.put("code", codeInfo.ContractID);
        contractID.put("name", codeInfo.ContractName);
        contractID.put("market", codeInfo.MarketID);
        contractID.put("isCanTrade", info);
        contractID.put("functionNO", "106001");
        mPbWebView.dataReturn(contractID.toJSONString());
    }

    /**
     * Serves as the PbShareCallBackInterface for shareWithOptions. It reports the share type and
     * the status integer to the page under functionNO 105001 and ignores the PbShareInterface
     * argument.
     */
    private void onShareResult(PbShareInterface pbShareInterface, String s, int i) {
        JSONObject result = new JSONObject();
        result.put("shareType", s);
        result.put("shareStatus", i);
        result.put("functionNO", "105001");
        mPbWebView.dataReturn(result.toString());
    }

    /**
     * Started through the fragment, so its result returns to this fragment's onActivityResult with
     * MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE, where sendContractTradeInfo answers it.
     */
    private void openStockSearch() {
        //H5跳转app搜索页
        Intent intent = new Intent();
        intent.setClass(mActivity, PbStockSearchForH5Activity.class);
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }

    /**
     * Builds the same 106001 JSON as sendContractTradeInfo; this one answers the quick-search
     * path.
     */
    private void sendContractTradeResult(PbCodeInfo codeInfo, boolean info) {
        JSONObject contractID = new JSONObject();
        contractID.put("code", codeInfo.ContractID);
        contractID.put("name", codeInfo.ContractName);
        contractID.put("market", codeInfo.MarketID);
        contractID.put("isCanTrade", info);
        contractID.put("functionNO", "106001");
        mPbWebView.dataReturn(contractID.toJSONString());
    }

    /**
     * Callback for shares started by shareFromJson. Only type 1 is reported to the page, as
     * functionNO 102001 with the tapped value s; type 0 and any other value are dropped.
     */
    private void onShareTapped(PbShareInterface pbShareInterface, String s, int type) {
        switch (type) {
            case 0:
                break;
            case 1:
                JSONObject info = new JSONObject();
                info.put("functionNO", "102001");
                info.put("shareTap", s);
                mPbWebView.dataReturn(info.toString());
                break;
        }
    }

    /**
     * Reads the older share format from the keys type, url, title and des. Unlike
     * shareWithOptions, it does not URL-decode the address, sets no images, leaves bean2 without
     * content and does not stop on an empty type. Picking a bean by shareType follows the same
     * 0/1/2 rule.
     */
    private void shareFromJson(JSONObject shareJson, PbShareCallBackInterface callback) {
        BaseShareDataBean wxDataBean;
        String contentType = shareJson.getAsString("type");
        String shareUrl = shareJson.getAsString("url");
        String title = shareJson.getAsString("title");
        String description = shareJson.getAsString("des");
        String sharebusiness = shareJson.getAsString("shareType");
        BaseShareDataBean bean1;//微信好友

        wxDataBean = new WxDataBean();
        wxDataBean.contentType = (contentType);
        if (shareUrl != null && !shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }
        ;
        wxDataBean.shareUrl = (shareUrl);
        wxDataBean.title = (title);
        wxDataBean.content = (description);
        wxDataBean.desType = ("0");
        wxDataBean.appid = (PbGlobalData.getInstance().getWXAppID());
        wxDataBean.typeName = ("微信");
        wxDataBean.iconRes = (R.drawable.pb_share_icon_wx_tofriend);
        wxDataBean.activity = (mActivity);
        bean1 = wxDataBean;

        //微信朋友圈

        BaseShareDataBean bean2;//微信朋友圈
        BaseShareDataBean wxCircleDataBean = new WxDataBean();
        wxCircleDataBean.contentType = (contentType);
        wxCircleDataBean.shareUrl = (shareUrl);
        wxCircleDataBean.title = (title);
        wxCircleDataBean.desType = ("1");
        wxCircleDataBean.appid = (PbGlobalData.getInstance().getWXAppID());
        wxCircleDataBean.typeName = ("朋友圈");
        wxCircleDataBean.iconRes = (R.drawable.pb_share_icon_wx_friends);
        wxCircleDataBean.activity = (mActivity);
        bean2 = wxCircleDataBean;

        BaseShareDataBean bean3;//QQ

        BaseShareDataBean qqShareDataBean = new QQDataBean();
        qqShareDataBean.contentType = (contentType);
        qqShareDataBean.shareUrl = (shareUrl);
        qqShareDataBean.title = (title);
        qqShareDataBean.content = (description);

        qqShareDataBean.desType = ("2");
        qqShareDataBean.appid = (PbGlobalData.getInstance().getQQAppID());
        qqShareDataBean.typeName = ("QQ");
        qqShareDataBean.activity = (mActivity);
        qqShareDataBean.iconRes = (R.drawable.pb_share_icon_qq);
        bean3 = qqShareDataBean;
        if (shareManager == null)
            shareManager = new PbShareManager();

        if (TextUtils.isEmpty(sharebusiness)) {
            shareManager.setDatas(bean1, bean2, bean3).setCallback(callback).show(mActivity.getWindow().getDecorView(), mActivity);
        } else {
            BaseShareDataBean shareBean;
            switch (sharebusiness) {
                case "0":
                    shareBean = bean1;
                    break;
                case "2":
                    shareBean = bean3;
                    break;
                case "1":
                default:
                    shareBean = bean2;
                    break;
            }
            shareManager.setDatas(shareBean).setCallback(callback).shareImmediately();

        }

    }


    @Override
    public void initData() {
        super.initData();
        setupWebView();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = 780001;
        mBaseHandler = mHandler;
        bindViews();
        return rootView;
    }


    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        final int len = bundle.getInt("size");
        final long errorCode = bundle.getLong("errorCode");
        final int isLastPack = bundle.getInt("isLastPack");
        final int moduleId = bundle.getInt("moduleId");
        final int functionNO = bundle.getInt("functionNO");
        final int reservId = bundle.getInt("reservId");
        final int requestNO = bundle.getInt("requestNO");
        final JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        int authReply;

        switch (msg.what) {
            case 1:
                mPbWebView.backCallback("1");
                break;
            case -111:
                openQuickSearch();
                break;
            case 1002:
                // Only non-empty data for module 90000 is forwarded. The JSON rebuilt from the
                // bundle fields goes to the page's callback function on the UI thread.
                if (jData == null || jData.isEmpty())
                    return;
                if (moduleId != 90000) {
                    return;
                }

                JSONObject dataObj = new JSONObject();
                dataObj.put("moduleId", moduleId);
                dataObj.put("reservId", reservId);
                dataObj.put("functionNO", functionNO);
                dataObj.put("size", len);
                dataObj.put("jData", jData);
                String jsonRet = dataObj.toJSONString();

                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonRet);

                break;
            case 1000:
                // authReply defaults to -5 when the bundle lacks it, and both values are sent as
                // strings.
                if (104001 == functionNO) {
                    authReply = bundle.getInt("authReply", -5);
                    JSONObject loginObject = new JSONObject();
                    loginObject.put("functionNO", String.valueOf(104001));
                    loginObject.put("authReply", String.valueOf(authReply));
                    String callbackjsonRet = loginObject.toJSONString();

                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", callbackjsonRet);
                }
                break;
            case 5006:
                // The page supplies both the permission list and the display names.
                // showPermissionDialog receives the combined result and does nothing when it is
                // granted.
                final String permission[] = (String[]) bundle.getStringArray("Pbkey_H5_PERMISSION");
                final String permissionName[] = (String[]) bundle.getStringArray("Pbkey_H5_PERMISSION_NAME");
                permissionDisposable = new RxPermissions((FragmentActivity) mActivity).requestEachCombined(permission).subscribe(permission1 -> showPermissionDialog(permission, permissionName, permission1));
                break;
            case 5005:
                // On a grant, requestLocation runs. On denial, the settings dialog shows the
                // configured alert message when isPermissionNeedAlert is set, and a generic one
                // otherwise.
                permissionDisposable = new RxPermissions((FragmentActivity) mActivity).requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            PbH5ComNoNativeTitleFragment.requestLocationForFragment(PbH5ComNoNativeTitleFragment.this);
                        } else {
                            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String systemDescription = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbH5ComNoNativeTitleFragment.getLocationActivity(PbH5ComNoNativeTitleFragment.this), true, systemDescription);
                            } else {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbH5ComNoNativeTitleFragment.getHostActivity(PbH5ComNoNativeTitleFragment.this), false, "位置");
                            }
                        }
                    }
                });
                break;
            case 5004:
                sendShareWays();
                break;
            case 5001:
                // Progress is shown when Pbkey_Circle_MSG is non-empty and closed otherwise. A
                // missing or non-object payload throws inside the try, which also closes the
                // progress, so a bad message never leaves the spinner up.
                String circle = bundle.getString("Pbkey_Default_Circle");
                try {
                    JSONObject dataObject = (JSONObject) JSONValue.parse(circle);
                    String showMsg = dataObject.getAsString("Pbkey_Circle_MSG");
                    if (!TextUtils.isEmpty(showMsg)) {
                        showProgress();
                    } else {
                        closeProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                }
                break;
            case 5007:
                getChuanTou(bundle.getString("Pbkey_H5_PPFTYPE"));
                break;
            case -112:
                openStockSearch();
                break;
            case 5008:
                getChuanTouForTrade(bundle.getString("Pbkey_H5_PPFTYPE"));
                break;
            case 5000:
                // Custom open-account parameters are parsed into a Bundle by
                // PbH5Utils.putIntoBundle. When present they end the case early, so the service,
                // share, adequacy and toast keys of the same message are not processed.
                String custom_open_account_params = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (custom_open_account_params != null && !custom_open_account_params.isEmpty()) {
                    Bundle open_account_bundle = new Bundle();
                    PbH5Utils.putIntoBundle(custom_open_account_params, open_account_bundle);

                    String zoneCode = open_account_bundle.getString("yyb");
                    String promoSrc = open_account_bundle.getString("qdh");
                    String mobilePhone = open_account_bundle.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, zoneCode, promoSrc, mobilePhone);
                    break;
                }

                // Without open-account parameters, each remaining key is checked in turn, so one
                // message can dial, share, set the activity result and show a toast together.
                String qqOrPhone = bundle.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(qqOrPhone)) {
                    PbH5Utils.dailQQorPhone(qqOrPhone, mActivity);
                }
                handleShareBundle(bundle);
                handleShareNewBundle(bundle);
                String stockAdequancy = bundle.getString("PbKey_H5_Stock_Adequancy");
                // The key's own name doubles as its expected value; only then does the host
                // activity get RESULT_OK.
                if ("PbKey_H5_Stock_Adequancy".equals(stockAdequancy)) {
                    mActivity.setResult(Activity.RESULT_OK);
                }

                String toastMessage = bundle.getString("Pbkey_H5_Toast_Message");
                if (toastMessage != null && !toastMessage.isEmpty()) {
                    PbToastUtils.showToast(toastMessage);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Empty or missing payloads are ignored. Parse or cast failures are printed and dropped, and
     * in that case the page gets no share result.
     */
    private void handleShareNewBundle(Bundle bundle) {
        String shareNewDataString = bundle.getString("Pbkey_H5_SHARE_NEW");
        if (TextUtils.isEmpty(shareNewDataString))
            return;
        try {
            JSONObject shareJson = (JSONObject) JSONValue.parse(shareNewDataString);
            shareWithOptions(shareJson, PbH5ComNoNativeTitleFragment.this::onShareResult);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only a null payload is skipped here. An empty string is still parsed, and any failure that
     * follows is caught like other parse errors.
     */
    private void handleShareBundle(Bundle bundle) {
        String shareDataString = bundle.getString("Pbkey_H5_SHARE");
        if (shareDataString == null) {
            return;
        }

        try {

            JSONObject shareJson = (JSONObject) JSONValue.parse(shareDataString);
            shareFromJson(shareJson, PbH5ComNoNativeTitleFragment.this::onShareTapped);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only a denied result shows anything. When isPermissionNeedAlert is set, the hint is built
     * from the configured camera and microphone messages, joined by a blank line when both apply:
     * CAMERA plus RECORD_AUDIO gives the camera text, two newlines, then the mic text. With
     * neither permission in the list, the plain dialog shows the permission names. When the flag
     * is set but the array is null or empty, no dialog appears.
     */
    private void showPermissionDialog(String[] permission, String[] permissionName, Permission permission1) throws Exception {
        if (!permission1.granted) {
            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                String permissionHint = "";
                String appName = "";
                try {
                    // A missing app name resource leaves appName empty instead of aborting the
                    // dialog.
                    appName = mActivity.getResources().getString(R.string.IDS_APP_NAME);
                } catch (Exception e) {
                }
                if (permission != null && permission.length > 0) {
                    String cameraMsg = "";
                    String micMsg = "";
                    for (String str : permission) {
                        if (str.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                        } else if (str.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                            micMsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                        }
                    }

                    if (!TextUtils.isEmpty(cameraMsg) && !TextUtils.isEmpty(micMsg)) {
                        permissionHint = cameraMsg + "\n\n" + micMsg;
                    } else if (!TextUtils.isEmpty(cameraMsg)) {
                        permissionHint = cameraMsg;
                    } else if (!TextUtils.isEmpty(micMsg)) {
                        permissionHint = micMsg;
                    }
                    if (TextUtils.isEmpty(permissionHint)) {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity, false, permissionName);
                    } else {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity, true, permissionHint);
                    }
                }
            } else {
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity, false, permissionName);
            }
        }

    }

    /**
     * Lists share targets from the configured ids: wxAppId alone gives "[0,1]", qqAppId alone
     * gives "[2]", both give "[0,1,2]", and neither gives an empty string. The list is sent as a
     * string, not a JSON array, under functionNO 105002.
     */
    private void sendShareWays() {
        JSONObject shareResult = new JSONObject();
        shareResult.put("functionNO", 105002);
        String wxAppId = PbGlobalData.getInstance().getWXAppID();
        String qqAppId = PbGlobalData.getInstance().getQQAppID();
        String shareWays = "";
        if (TextUtils.isEmpty(wxAppId)) {
            if (!TextUtils.isEmpty(qqAppId)) {
                shareWays = "[2]";
            }
        } else {
            if (TextUtils.isEmpty(qqAppId)) {
                shareWays = "[0,1]";
            } else {
                if (!TextUtils.isEmpty(qqAppId)) {
                    shareWays = "[0,1,2]";
                }
            }
        }
        shareResult.put("shareWays", shareWays);
        mPbWebView.dataReturn(shareResult.toJSONString());
    }

    /**
     * Uses the location PbGlobalData provides. With none, the page gets -1/-1 and an empty name at
     * once. Otherwise reverse geocoding runs on a new thread, because Geocoder.getFromLocation
     * blocks.
     */
    private void requestLocation() {
        Location location = PbGlobalData.getInstance().getLocation(mActivity);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        if (location == null) {
            // 默认传给前端 -1,-1
            JSONObject mJson = new JSONObject();
            mJson.put("functionNO", "107001");
            mJson.put("latitude", "-1");
            mJson.put("longitude", "-1");
            mJson.put("name", "");
            PbLog.d("PBGETLOCATION", " h5 get location. location is null");
            mPbWebView.dataReturn(mJson.toJSONString());
            return;
        }
        new Thread(() -> reverseGeocode(location)).start();
    }

    /**
     * Asks for at most one address and uses its first address line as the name, or an empty name
     * when there is none. Coordinates are sent as strings built by concatenation, so latitude 31.2
     * becomes "31.2". Both the result and any exception come back through runOnUiThread, so once a
     * location exists the page always hears back.
     */
    private void reverseGeocode(Location location) {
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                JSONObject result = new JSONObject();
                result.put("functionNO", "107001");
                result.put("latitude", "" + location.getLatitude());
                result.put("longitude", "" + location.getLongitude());
                if (addressList != null && addressList.size() > 0 && addressList.get(0) != null) {
                    result.put("name", addressList.get(0).getAddressLine(0));
                } else {
                    result.put("name", "");
                }
                mActivity.runOnUiThread(() -> sendLocationResult(result));
            } catch (Exception e) {
                mActivity.runOnUiThread(() -> sendLocationError(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * onActivityResult answers this only when both the request code and
     * MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE match, and then through sendContractTradeResult.
     */
    private void openQuickSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PbQuickSearchActivity.class);
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    private void setupWebView() {
        // Downloads are handed to any app that can view the URL. If none is installed, the
        // ActivityNotFoundException is printed and the download dropped.
        mPbWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The engine must exist before onResume, which calls setOwnerAndReceiver on it; the page
        // reaches it through the bridge name pbE.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, mActivity);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        // 设置WebChromeClient
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(mActivity));
        // Every page start hands its URL to the engine's parseUrl.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {

            @Override
            public void onPageStarted(String url) {
                getPbEngine(PbH5ComNoNativeTitleFragment.this).parseUrl(url);
            }
        });
        // FLAG_SECURE blocks screenshots only for URLs containing reg-one.html or reg/index.html.
        // Otherwise it is cleared, because the flag belongs to the activity window and would
        // outlast this page.
        if (mUrl != null && (mUrl.contains("reg-one.html") || mUrl.contains("reg/index.html"))) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        scheduleUrlLoad();
        setBaiduJSBridge();
    }

    /**
     * The load is posted to the web view with a 75 ms delay, so it runs after setupWebView
     * returns. An empty mUrl loads nothing.
     */
    private void scheduleUrlLoad() {
        if (!TextUtils.isEmpty(mUrl)) {
            mPbWebView.postDelayed(() -> loadCurrentUrl(), 75);
        }

    }

    /**
     * Hides the header and settings icon of the layout and takes the web view declared in it, so
     * initView must run before setupWebView.
     */
    private void bindViews() {
        headerView = rootView.findViewById(R.id.ind_my_fragment_head);
        headerView.setVisibility(View.GONE);
        ImageView setting = rootView.findViewById(R.id.im_setting);
        setting.setVisibility(View.GONE);
        mPbWebView = rootView.findViewById(R.id.pbwv_setting);
    }


    private void loadCurrentUrl() {
        mPbWebView.loadUrl(mUrl);
    }


    /**
     * Replaces the WebView's default dialogs with PbAlertDialog and routes file choosing into the
     * fragment's chooser flow.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {
        private Context context;

        public PbWebViewBaseChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new PbAlertDialog(context)
                    .builder()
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

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context)
                    .builder()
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

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context)
                    .builder()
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

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView view,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            String[] acceptTypes = null;
            // without chooser params the video capture option is offered as well
            boolean openVideo = true;
            if (fileChooserParams != null) {
                openVideo = false;
                acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    for (int i = 0; i < acceptTypes.length; i++) {
                        if (acceptTypes[i] != null && (acceptTypes[i].contains("video"))) {
                            openVideo = true;
                            break;
                        }
                    }
                }
            }
            return PbH5ComNoNativeTitleFragment.launchFileChooser(PbH5ComNoNativeTitleFragment.this, filePathCallback, openVideo);
        }

        /**
         * The single-Uri path ignores fileType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String fileType, String capture) {
            openFileChooser(uploadMsg, fileType);
        }

        /**
         * Unlike onShowFileChooser, this path starts the chooser without asking for permissions
         * first and always offers both photo and video capture. The answer comes under
         * FILE_CHOOSER_REQUEST_CODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String fileType) {
            final ValueCallback<Uri> uploadFileMsg = uploadMsg;
            uriCallback = PbH5ComNoNativeTitleFragment.setSingleUriCallback(PbH5ComNoNativeTitleFragment.this, uploadFileMsg);
            mActivity.startActivityForResult(
                    PbH5ComNoNativeTitleFragment.buildFileChooserIntent(PbH5ComNoNativeTitleFragment.this, true),
                    FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            final ValueCallback<Uri> uploadFileMsg = uploadMsg;
            openFileChooser(uploadFileMsg, "");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PbPayEgisManagerInterface payEgisManagerProxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbPayEgisManagerInterface.class);
        if (payEgisManagerProxy != null) {
            payEgisManagerProxy.onActivityResult(requestCode, resultCode, data, mHandler, mActivity);
        }

        PbIDCardCameraManager.onActivityResult(requestCode, resultCode, data, mHandler, mActivity);
        // File chooser codes are matched on requestCode alone, so cancellations still reach the
        // handlers and release the pending callback.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == MULTI_FILE_CHOOSER_REQUEST_CODE) {
            handleMultiFileChooserResult(requestCode, resultCode, data);
        } else if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE && PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == requestCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                PbCodeInfo codeInfo = (PbCodeInfo) extras.getSerializable("codeInfoKey");
                boolean mCanTrade = extras.getBoolean("canTradeKey");
                sendContractTradeResult(codeInfo, mCanTrade);
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE && resultCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                PbCodeInfo codeInfo = (PbCodeInfo) extras.getSerializable("codeInfoKey");
                boolean mCanTrade = extras.getBoolean("canTradeKey");
                sendContractTradeInfo(codeInfo, mCanTrade);
            }
        }
    }

    /**
     * A URL containing url= is cut after its first occurrence, so a?url=b/c becomes b/c; without
     * url= the whole string is kept. An empty argument falls back to the navigator entry for page
     * 780001 when the host is a PbBaseMainActivity, and its mURL goes through the same rule.
     * Otherwise mUrl stays unchanged.
     */
    public void initCurrentUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("url=");
            if (index < 0) {
                mUrl = url;
            } else {
                mUrl = url.substring(index + 4);
            }
        } else {
            if (mActivity instanceof PbBaseMainActivity) {
                PbMainNavigatorItem mainNavigatorItem = (((PbBaseMainActivity) mActivity).getNaveItemFromPageID(780001));
                if (mainNavigatorItem != null && !TextUtils.isEmpty(mainNavigatorItem.mURL)) {
                    initCurrentUrl(mainNavigatorItem.mURL);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removePbWebView();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
        if (networkReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (networkReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        mActivity.registerReceiver(networkReceiver, intentFilter);
        if (mPbWebView != null) {
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
    }

    /**
     * On RESULT_OK the picked Uri wins. When the Intent carries none, the photo at cameraPhotoPath
     * is used if the file exists, and the media scanner is told about it so it shows in the
     * gallery. Any other result code returns null, and the callback is cleared after answering so
     * the next chooser can start.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (uriCallback == null) return;

            Uri result = data == null ? null : data.getData();

            if (result == null) {
                final File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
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
     * Fallbacks are tried in order: the picked Uri, then the photo file, then the video file. Null
     * paths become empty strings so new File() does not throw and exists() is false. A found file
     * is wrapped in a one-element array; when nothing is found, the callback receives null.
     */
    private void handleMultiFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (fileCallbackArray == null) return;

            Uri result = data == null ? null : data.getData();

            if (result == null) {
                if (cameraPhotoPath == null) {
                    cameraPhotoPath = "";
                }
                final File cameraFile = new File(cameraPhotoPath);
                PbLog.d("onActivityResult","cameraFile="+cameraFile+",exists="+cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                } else {
                    if (cameraVideoPath == null) {
                        cameraVideoPath = "";
                    }
                    final File cameraVideoFile = new File(cameraVideoPath);
                    PbLog.d("onActivityResult","cameraFile="+cameraVideoFile+",exists="+cameraVideoFile.exists());
                    if (cameraVideoFile.exists()) {
                        result = Uri.fromFile(cameraVideoFile);
                        // Broadcast to the media scanner that we have a new video
                        // so it will be added into the gallery for the user.
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }

            }
            if (result != null) {
                Uri[] realResult = new Uri[]{result};
                // realResult always holds exactly one Uri, so the loop logs it and calls
                // onReceiveValue once.
                for (int i = 0; i < realResult.length; i++) {
                    PbLog.d("onActivityResult", "uri:" + realResult[i]);
                    fileCallbackArray.onReceiveValue(realResult);
                }
            } else {
                fileCallbackArray.onReceiveValue(null);
            }
            // Clearing the field lets requestFileChooserPermission store the next callback without
            // answering this one again.
            fileCallbackArray = null;
        } else if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
    }
}
