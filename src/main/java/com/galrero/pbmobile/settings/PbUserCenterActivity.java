/*
 * Hosts an H5 page in a PbWebView with a JavaScript bridge and supplies the page's native dialogs
 * and file pickers. onPreCreated sets the layout and page id, then initJsBridge wires the engine
 * and chrome client and loads the URL from the "url" extra. File inputs arrive either through the
 * legacy openFileChooser overloads, which store uploadCallback and use request 1003, or through
 * onShowFileChooser, which requests permissions, stores filePathCallback and uses request 1004.
 * onActivityResult routes each request to its handler, which falls back to the file the camera was
 * told to write, answers the stored callback and clears it.
 */
package com.galrero.pbmobile.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import net.minidev.json.JSONObject;

public class PbUserCenterActivity extends PbHybridBaseActivity {
    private String pageUrl;
    /**
     * Callback of the legacy openFileChooser path; handleFileChooserResult answers it with one Uri
     * or null and then clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    private static final int REQUEST_FILE_CHOOSER = 1003;
    private static final int REQUEST_FILE_CHOOSER_MULTI = 1004;
    /**
     * Callback of onShowFileChooser; only one is held, so a newer request answers the old one with
     * null before replacing it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Paths the capture intents told the camera to write to; set when the chooser intent is built
     * and read back by the result handlers when the result carries no URI.
     */
    private String cameraImagePath;
    private String cameraVideoPath;
    private Disposable permissionDisposable;

    private void initView() {
        this.mPbWebView = (PbWebView) findViewById(R.id.pbwv);

    }

    /**
     * Owner and receiver take the page id, so this must run after mPagerId is assigned and after
     * initView has found mPbWebView.
     */
    private void initJsBridge() {
        mOwner = mPagerId;
        mReceiver = mPagerId;

        mPbEngine = new PbEngine(mPagerId, mPagerId, mHandler, this);

        // The engine is exposed to page scripts under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);

        // The chrome client is installed before loadPageUrl so alerts and file inputs on the first
        // load already go through it.
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));

        loadPageUrl();
    }

    private void loadPageUrl(){
        pageUrl  = getIntent().getStringExtra("url");
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while a URL
        // containing "reg-one.html" is shown; any other URL clears it so the flag does not carry
        // over.
        if(pageUrl.contains("reg-one.html")){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.mPbWebView.loadUrl(mPbEngine.parseUrl(pageUrl));
    }

    public static Intent createFileChooserIntent(PbUserCenterActivity activity,boolean includeVideo,boolean captureEnabled) {
        return activity.buildFileChooserIntent(includeVideo,captureEnabled);
    }

    /**
     * Builds a system chooser whose main entry (EXTRA_INTENT) is the gallery request and whose
     * extra entries (EXTRA_INITIAL_INTENTS) are the capture intents. Without capture the main
     * entry asks GET_CONTENT for openable images; with capture it is an Intent with no action.
     * Building the capture intents also sets cameraImagePath and, with video, cameraVideoPath.
     */
    private Intent buildFileChooserIntent (boolean includeVideo,boolean captureEnabled) {
        Intent i = new Intent();

        if(!captureEnabled){
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
        }

        Intent chooser;
        if (includeVideo) {
            chooser = createChooser(createImageCaptureIntent(), createVideoCaptureIntent());
        }else {
            chooser = createChooser(createImageCaptureIntent());
        }

        if (chooser != null) {
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        }

        return chooser;
    }

    private Intent createChooser(Intent... captures) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captures);
        return chooser;
    }

    public static ValueCallback getFilePathCallback(PbUserCenterActivity activity) {
        return activity.filePathCallback;
    }

    public static ValueCallback setUploadCallback(PbUserCenterActivity activity, ValueCallback valueCallback) {
        activity.uploadCallback = valueCallback;
        return valueCallback;
    }

    /**
     * A non-OK result, such as the user backing out, still answers the callback with null so the
     * page's input is not left waiting.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (uploadCallback == null) {
                return;
            }
            Uri result = intent == null ? null : intent.getData();
            // A camera given EXTRA_OUTPUT may return no data URI; the file at cameraImagePath then
            // stands for the result, and a media-scan broadcast adds it to the gallery. If that
            // file does not exist the callback gets null.
            if(result == null) {

                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(mediaScanIntent);
                }
            }
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    /**
     * Asks for camera and storage permissions, plus microphone when video is wanted, and once
     * granted opens the chooser under request 1004. It returns true at once, telling WebView the
     * callback will be answered later, either by the denial branch or by
     * handleMultiFileChooserResult.
     */
    private boolean requestCameraPermissionAndChoose (final ValueCallback<Uri[]> callback,final boolean includeVideo,
                                                      final boolean captureEnabled) {

        if(includeVideo) {
            // requestEachCombined emits one combined Permission whose granted flag is true only
            // when every requested permission was granted.
            permissionDisposable = new RxPermissions(this).
                    requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // A denial answers the callback with null at once so the page's file
                            // input is released.
                            if (!permission.granted) {
                                callback.onReceiveValue(null);
                            }
                            if (permission.granted) {
                                // A still-pending callback from an earlier request is answered
                                // with null first, since only one field holds it.
                                if (PbUserCenterActivity.getFilePathCallback(PbUserCenterActivity.this) != null) {
                                    PbUserCenterActivity.getFilePathCallback(PbUserCenterActivity.this).onReceiveValue(null);
                                    PbUserCenterActivity.setFilePathCallback(PbUserCenterActivity.this,null);
                                }
                                PbUserCenterActivity.setFilePathCallback(PbUserCenterActivity.this,callback);

                                startActivityForResult(PbUserCenterActivity.createFileChooserIntent(PbUserCenterActivity.this,includeVideo,captureEnabled),
                                        REQUEST_FILE_CHOOSER_MULTI);
                            } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String strAppName = "";
                                try {
                                    // A failed app-name lookup leaves "", so the message is still
                                    // built.
                                    strAppName = getResources().getString(R.string.IDS_APP_NAME);
                                } catch (Exception e) {
                                }
                                String nameCamera = PbGlobalData.getInstance().getPermissionAlertMsgCamera(strAppName);
                                String nameMic = PbGlobalData.getInstance().getPermissionAlertMsgMic(strAppName);
                                String msg = nameCamera + "\n\n" + nameMic;

                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, true, msg);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, false, "相机");
                            }

                        }
                    });

        }else {
            permissionDisposable = new RxPermissions(this).
                    requestEachCombined(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (!permission.granted) {
                                callback.onReceiveValue(null);
                            }
                            if (permission.granted) {
                                if (PbUserCenterActivity.getFilePathCallback(PbUserCenterActivity.this) != null) {
                                    PbUserCenterActivity.getFilePathCallback(PbUserCenterActivity.this).onReceiveValue(null);
                                    PbUserCenterActivity.setFilePathCallback(PbUserCenterActivity.this,null);
                                }
                                PbUserCenterActivity.setFilePathCallback(PbUserCenterActivity.this,callback);

                                // Video is never offered on this branch, so the chooser gets only
                                // the image capture entry.
                                startActivityForResult(PbUserCenterActivity.createFileChooserIntent(PbUserCenterActivity.this,false,captureEnabled),
                                        REQUEST_FILE_CHOOSER_MULTI);
                            } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String strAppName = "";
                                try {
                                    strAppName = getResources().getString(R.string.IDS_APP_NAME);
                                } catch (Exception e) {
                                }
                                String msg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(strAppName);
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, true, msg);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, false, "相机");
                            }

                        }
                    });
        }

        return true;
    }



    public class PbWebViewBaseChromeClient extends WebChromeClient{
        private static final String TAG = "PbWebViewBaseChromeClie";
        private Context context;

        public  PbWebViewBaseChromeClient(Context context){
            this.context = context;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to every origin without prompting; retain false means the grant is
            // not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * 重写alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells WebView the alert is handled here; the dialog can only be
            // closed by its button, whose confirm releases the script waiting on alert().
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();// 处理结果为确定
                        }
                    }).show();
            return true;
        }

        /**
         * 支持javascript的confirm
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Like onJsAlert with two buttons: confirm makes the page's confirm() return true,
            // cancel makes it return false.
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();// 处理结果为确定
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel(); // 处理结果为取消
                }
            }).show();
            return true;
        }

        /**
         * Not overrides: older WebView versions call these by name for file inputs. All three end
         * here, ignore acceptType and capture, skip the permission request and open an image-only
         * chooser under request 1003.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            PbUserCenterActivity.setUploadCallback(PbUserCenterActivity.this, valueCallback);
            startActivityForResult(PbUserCenterActivity.createFileChooserIntent(PbUserCenterActivity.this,false,false),
                    REQUEST_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @RequiresApi(api = 21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // without params, video capture is offered as well
            boolean isVideo = true;
            boolean isCaptureEnabled = false;
            if (fileChooserParams != null) {
                String[] types = fileChooserParams.getAcceptTypes();

                isCaptureEnabled = fileChooserParams.isCaptureEnabled();
                if (isCaptureEnabled) {
                    String msg = "onShowFileChooser: 5+ isCaptureEnabled" + isCaptureEnabled;
                }

                isVideo = false;
                if (types != null) {
                    for (String type : types) {
                        if (type != null && type.contains("video")) {
                            isVideo = true;
                            break;
                        }
                    }
                }
            }

            // The true returned here tells WebView this activity now owns filePathCallback and
            // will answer it.
            return requestCameraPermissionAndChoose(filePathCallback,isVideo,isCaptureEnabled);

        }


    }

    public static boolean requestFileChooser(PbUserCenterActivity activity,ValueCallback cb,boolean includeVideo,boolean isCaptureEnabled) {
        return activity.requestCameraPermissionAndChoose(cb,includeVideo,isCaptureEnabled);
    }

    public static ValueCallback  setFilePathCallback(PbUserCenterActivity activity,ValueCallback callback) {
        activity.filePathCallback = callback;
        return callback;
    }

    /**
     * Array result for onShowFileChooser. With no data URI it tries cameraImagePath, then
     * cameraVideoPath; a null path becomes "", and a File with an empty path does not exist, so
     * that case ends in null.
     */
    private void handleMultiFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = intent == null ? null : intent.getData();
            if (result == null) {
                if(cameraImagePath==null){
                    cameraImagePath = "";
                }
                File cameraFile = new File(cameraImagePath);
                PbLog.d("onActivityResult","cameraFile="+cameraFile+",exists="+cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(mediaScanIntent);
                }else{

                    if(cameraVideoPath==null){
                        cameraVideoPath = "";
                    }
                    cameraFile = new File(cameraVideoPath);
                    PbLog.d("onActivityResult","cameraFile="+cameraFile+",exists="+cameraFile.exists());
                    if(cameraFile.exists()){
                        result = Uri.fromFile(cameraFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScanIntent);
                    }
                }
            }
            // A found URI is sent as a one-element array, so the loop runs once; no URI sends
            // null, which WebView takes as no selection.
            Uri[] requireUriArray = null;
            if (result!=null) {
                requireUriArray = new Uri[1];
                requireUriArray[0] = result;

                for (int i=0 ; i<requireUriArray.length ; i++){
                    PbLog.d("onActivityResult","uri:"+requireUriArray[i]);
                    filePathCallback.onReceiveValue(requireUriArray);
                }
            }else{
                filePathCallback.onReceiveValue(null);
            }

            // Cleared after delivery so a later result is stopped by the null check above.
            filePathCallback = null;
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    private Intent createImageCaptureIntent () {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File dataDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
        File mediaStorageDir = new File(dataDir.getAbsolutePath()
                + File.separator + "browser-photos");

        if (! mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Named by the current time in milliseconds under DCIM/browser-photos; kept in a field
        // because the camera result may carry no URI. The URI handed to the camera comes from
        // PbActivityUtils.getUriFromFile.
        cameraImagePath = mediaStorageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, new File(cameraImagePath)));
        return intent;
    }

    private Intent createVideoCaptureIntent () {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 selects high quality; the duration limit caps recording at 30 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        File dataDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
        File mediaStorageDir = new File(dataDir.getAbsolutePath() + File.separator + "browser-photos");
        mediaStorageDir.mkdirs();
        cameraVideoPath = mediaStorageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, new File(cameraVideoPath)));
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle PbQuoteData = msg.getData();
        int nReserve = PbQuoteData.getInt("reservId");
        int nMsgID = PbQuoteData.getInt("functionNO");
        JSONObject jResult = (JSONObject) PbQuoteData.getSerializable("jData");
        // Only message 5000 is acted on; other ids fall to default.
        switch (msg.what) {
            case 5000:{
                String restartAppStr = PbQuoteData.getString("PbKey_H5_APP_RESTART");

                // An empty or missing restart value ignores the message; a non-empty one shows the
                // exit-login toast, logs out the registration and closes this page.
                if (TextUtils.isEmpty(restartAppStr)) {
                    return;
                }
                Toast.makeText(PbUserCenterActivity.this, R.string.PB_EXIT_LOGIN,
                        Toast.LENGTH_SHORT).show();
                PbRegisterManager.getInstance().logoutRegister(true);

                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1003 goes to the single-Uri handler and 1004 to the array handler; other request codes
        // only reach super.
        if (requestCode != REQUEST_FILE_CHOOSER) {
            if(requestCode == REQUEST_FILE_CHOOSER_MULTI){
                handleMultiFileChooserResult(requestCode, resultCode, intent);
            }
            return;
        } else {
            handleFileChooserResult(requestCode,resultCode,intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the permission consumer from opening a chooser or dialog for a destroyed
        // activity.
        if(permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        if (mPbWebView != null) {
            // Child views are removed before destroy() releases the WebView.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: the layout must exist before initView finds the WebView, and mPagerId and
        // mBaseHandler must be set before initJsBridge builds the engine from them.
        setContentView(R.layout.pb_public_webview_activity);
        mPagerId = 905002;
        mBaseHandler = mHandler;
        initView();
        initJsBridge();
    }
}
