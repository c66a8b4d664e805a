/*
 * Exposes JavaScript-callable methods that let a page in the embedded browser reach native
 * services: shared and private key-value stores, module-scoped local files, audio recording,
 * permission checks, status-bar styling, file and image actions, and third-party SDK flows. Most
 * entry points first call isAccessAllowed from the base module and return an empty string, false
 * or a negative code when it refuses. Others skip that gate, including share, location,
 * fingerprint, the identity-check methods, getSettingForH5 and openOtherApp. UI work leaves the
 * bridge thread in one of three ways: as a Message with a numeric what code sent to
 * engine.mHandler, through runOnUiThread, or through a main-looper Handler. Third-party features
 * come from PbThirdSDKProxyFactory proxies, and when a proxy is null the call does nothing.
 */
package com.galrero.h5browser.engine.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.audiorecordermanager.PbAudioRecorder;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.impl.confmanager.h5Log.PbH5LogManager;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.thirdLogin.PbWXLoginManager;
import com.galrero.pbmobile.utils.PbFileSendManager;
import com.galrero.pbmobile.utils.PbSaveImageUtils;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSYSImpl extends PbBaseModule implements SYSInterface {

    /**
     * Shared by every instance because it is static. -1 means not yet computed; after a successful
     * computation it holds the status bar height in density-independent units, not pixels.
     */
    private static float statusBarHeightCache = -1;

    public PbSYSImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.SYS;
    }

    @Override
    @JavascriptInterface
    public String getCloudReqAuthInfo() {
        // Same gate pattern as the other bridge methods: a refused page gets an empty string
        // instead of the stored auth info.
        if (!isAccessAllowed()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getCloudReqAuthInfo();
    }

    @Override
    @JavascriptInterface
    public String getAppCertifyInfo(String input) {
        if (!isAccessAllowed()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getAppCertifyInfo(input);
    }

    @Override
    @JavascriptInterface
    public boolean showSpotTradeConfrim() {
        if (!isAccessAllowed()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().showSpotTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showMetalTradeConfrim() {
        if (!isAccessAllowed()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().showMetalTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showOptionTradeConfrim() {
        if (!isAccessAllowed()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().showOptionTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showFutureTradeConfirm() {
        if (!isAccessAllowed()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().showFutureTradeConfirm();
    }

    @Override
    @JavascriptInterface
    public boolean showOutsideTradeConfirm() {
        if (!isAccessAllowed()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().showOutsideTradeConfrim();
    }

    /**
     * 通知原生进行分享
     */
    @JavascriptInterface
    @Override
    public void callShareFunction(String shareInfo) {
        // An empty payload or a missing handler drops the request silently. What 5000 is shared
        // with startSingleVideo, so the receiver tells the two apart only by the bundle key.
        if (!TextUtils.isEmpty(shareInfo) && engine.mHandler != null) {
            android.os.Message msg = engine.mHandler.obtainMessage();
            msg.what = 5000;
            Bundle bundle = new Bundle();
            bundle.putString("Pbkey_H5_SHARE_NEW", shareInfo);
            msg.setData(bundle);

            engine.mHandler.sendMessage(msg);
        }
    }

    @Override
    @JavascriptInterface
    public void startLocation() {
        // Unlike the data methods, location and share-way requests are not gated by
        // isAccessAllowed. They only post a bare what code with no payload.
        if (engine.mHandler == null) {
            return;
        }

        PbLog.d("PBGETLOCATION", "startLocation");
        engine.mHandler.sendMessage(
                engine.mHandler.obtainMessage(5005));
    }

    @Override
    @JavascriptInterface
    public void supportShareWayFunction() {
        if (engine.mHandler == null) {
            return;
        }

        engine.mHandler.sendMessage(
                engine.mHandler.obtainMessage(5004));
    }

    @JavascriptInterface
    @Override
    public void startSingleVideo(String videoInfo) {
        if (!TextUtils.isEmpty(videoInfo) && engine.mHandler != null) {
            android.os.Message msg = engine.mHandler.obtainMessage();
            msg.what = 5000;
            Bundle bundle = new Bundle();
            bundle.putString("Pbkey_Single_Video", videoInfo);
            msg.setData(bundle);

            engine.mHandler.sendMessage(msg);
        }
    }

    @Override
    @JavascriptInterface
    public String startInvocationNativeFunction(String message) {
        // Single dispatcher keyed on the JSON "type" field. It returns an empty string for every
        // branch except the two that return a value directly, and also for empty input, unparsable
        // JSON or an unknown type.
        PbLog.d("H5调用统一入口", "startInvocationNativeFunction: " + message);
        if (!TextUtils.isEmpty(message)) {
            // The parse result is cast straight to JSONObject, so the payload is expected to be a
            // JSON object, not an array or scalar.
            JSONObject jsonObject = (JSONObject) JSONValue.parse(message);
            if (jsonObject != null) {
                String type = jsonObject.getAsString("type");
                if ("PbThirdLogin".equals(type)) {
                    PbWXLoginManager.getInstance().authorLogin(engine.activity, engine.mHandler);
                } else if ("TWOCR".equals(type)) {//调用第三方OCR
                    PbTWManagerInterface proxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbTWManagerInterface.class);
                    if (proxy != null) {
                        proxy.init(engine.activity, engine.mHandler);
                    }
                } else if ("TWOcrCamera".equals(type)) {//调用第三方OCR相机
                    PbTWManagerInterface proxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbTWManagerInterface.class);
                    if (proxy != null) {
                        proxy.login(engine.activity, engine.mHandler, jsonObject);
                    }
                } else if ("ZTOCR".equals(type)) {//调用第三方OCR
                    PbZTManagerInterface proxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbZTManagerInterface.class);
                    if (proxy != null) {
                        // Only this branch and PbOcrCamera return a value to JavaScript; the
                        // others start work and report back later, if at all, through the handler
                        // they are given.
                        return proxy.getStatus(engine.activity);
                    }
                } else if ("WBOCR".equals(type)) {//调用第三方OCR
                    PbTXOcrManagerInterface proxy = PbThirdSDKProxyFactory.getInstance().getProxy(PbTXOcrManagerInterface.class);
                    if (proxy != null) {
                        proxy.startCustomerOcr(engine.activity, engine.mHandler, message);
                    }
                } else if ("PbAlbum".equals(type)) {//保存图片
                    if (message != null) {
                        // Saving runs on a new worker thread so that decoding or fetching the
                        // image does not block the bridge call. The lambda captures the already
                        // parsed jsonObject.
                        new Thread(() -> saveChosenImage(jsonObject)).start();
                    }
                } else if ("PbOcrCamera".equals(type)) {//调用pb封装id 识别
                    return PbIDCardCameraManager.startOcrCamera(engine.activity, engine.mHandler, jsonObject);
                } else if ("anychat".equals(type)) {

                    // Second-level dispatch on serviceType; a missing or unknown serviceType does
                    // nothing. The proxy is fetched on the bridge thread but used inside the
                    // UI-thread runnables.
                    String serviceType = jsonObject.getAsString("serviceType");
                    PbAnychatManagerInterface anychatManager = PbThirdSDKProxyFactory.getInstance().getProxy(PbAnychatManagerInterface.class);
                    if ("anychatLogin".equals(serviceType)) {
                        engine.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (anychatManager != null) {
                                    // init must run before setConfig, and both run in one runnable
                                    // so that no other UI work falls between them.
                                    anychatManager.init(engine.activity, engine.mHandler);
                                    anychatManager.setConfig(jsonObject);
                                }
                            }
                        });
                    } else if ("anychatLogout".equals(serviceType)) {

                        engine.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (anychatManager != null) {
                                    anychatManager.start(engine.activity);
                                }
                            }
                        });
                    }
                } else if ("downloadFiles".equals(type)) {//下载文件
                    // Each file operation runs on the UI thread, and its fields are read inside
                    // the runnable. Missing fields reach PbFileSendManager as null.
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            String fileUrl = jsonObject.getAsString("fileUrl");
                            PbFileSendManager.downLoadFile(engine.activity, engine.mHandler, fileName, fileUrl);
                        }
                    });
                } else if ("sendFiles".equals(type)) {//发送文件
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.sendFile(engine.activity, engine.mHandler, fileName);
                        }
                    });
                } else if ("isExistFiles".equals(type)) {//判断文件是否存在
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.isFileExist(engine.activity, engine.mHandler, fileName);
                        }
                    });
                } else if ("deleteFiles".equals(type)) {//删除文件
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.deleteFile(engine.activity, engine.mHandler, fileName);
                        }
                    });
                }

            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public void sendMessageToNative(String Json, String arg) {
        if (!isAccessAllowed()) {
            return;
        }
        // Forwards both arguments unchanged with what 5000, the same code used by
        // callShareFunction.
        PbH5Utils.sendH5Msg(Json, arg, 5000, getHandler());
    }

    @Override
    @JavascriptInterface
    public String getDeviceJsonInfo() {
        if (!isAccessAllowed()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getDeviceJsonInfo(false, false);
    }

    @Override
    @JavascriptInterface
    public String getPublicData(String key) {
        if (!isAccessAllowed()) return "";
        return PbLocalDataAccess.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public String getSettingForH5(String moudleName, String key) {


        // Not gated by isAccessAllowed. Every missing level returns null rather than "". For
        // example, getSettingForH5("trade", "x") walks configCenterJson → "body" → "trade" → "x".
        if (moudleName == null || key == null) return null;
        HashMap<String, Object> configCenterJson = PbGlobalData.getInstance().getConfigCenterJson();
        if (configCenterJson == null) return null;
        // The casts assume the body and each module entry are JSONObject instances.
        JSONObject body = (JSONObject) configCenterJson.get("body");
        if (body == null) return null;
        JSONObject module = (JSONObject) body.get(moudleName);
        if (module == null) return null;
        return module.getAsString(key);
    }

    @Override
    @JavascriptInterface
    public boolean storePublicData(String key, String value) {
        if (!isAccessAllowed()) {
            return false;
        }

        // The shared store only accepts non-empty values of at most 1024 UTF-16 chars. A 1025-char
        // value returns false and nothing is written. The key itself is not checked.
        if (TextUtils.isEmpty(value) || (value.length() > 1024)) {
            return false;
        }

        return PbLocalDataAccess.getInstance().put(key, value);
    }

    @Override
    @JavascriptInterface
    public void publicClear() {
        if (!isAccessAllowed()) {
            return;
        }
        PbLocalDataAccess.getInstance().clear();
    }

    @Override
    @JavascriptInterface
    public String getPrivateData(String key) {
        if (!isAccessAllowed()) return "";

        return PbEWebStoreData.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public boolean storePrivateData(String key, String value) {
        if (!isAccessAllowed()) {
            return false;
        }

        // Unlike storePublicData, the private store applies no emptiness or length limit here.
        return PbEWebStoreData.getInstance().put(key, value);
    }

    @Override
    @JavascriptInterface
    public void privateClear() {
        if (!isAccessAllowed()) {
            return;
        }
        PbEWebStoreData.getInstance().clear();
    }


    @Override
    @JavascriptInterface
    public String getProcessUUID(String destProcess) {
        if (!isAccessAllowed()) return "";

        return PbLocalDataAccess.getInstance().getProcessUUID(destProcess);
    }

    @Override
    @JavascriptInterface
    public int writeLocalFile(String module, int index, String data) {
        if (!isAccessAllowed()) {
            return -4;
        }

        if (TextUtils.isEmpty(data)) {
            PbLog.e("write local file failed: string is empty");
            return -4;
        }

        if (index >= 1 && index <= 2) {
            // Indexes 1 and 2 allow up to 3 * 1024 * 1024 = 3,145,728 chars.
            final int maxJSONLength = 3 * 1024 * 1024; // 3M
            if (data.length() > maxJSONLength) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else if (index >= 3 && index <= 5) {
            // Indexes 3 to 5 allow up to 300 * 1024 = 307,200 chars. For example, a 400,000-char
            // string returns -3 at index 4 but is accepted at index 2.
            final int maxJSONLength = 300 * 1024; // 300K
            if (data.length() > maxJSONLength) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else {
            PbLog.e("code is invalid, range: 1~5");
            return -2;
        }

        String JGID = PbGlobalData.getInstance().getJGID();
        // The file key has the form "<JGID>-<module>-<index>", for example "<JGID>-quote-2".
        // readLocalFile and isHasLocalFile rebuild the same shape to find it.
        String key = JGID + "-" + module + "-" + index;
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // The result of saveFileWithPath is not inspected; reaching this line always yields 0.
        fileService.saveFileWithPath(key, data);
        return 0;
    }

    @Override
    @JavascriptInterface
    public String readLocalFile(String module, int index) {
        if (!isAccessAllowed()) {
            return "";
        }

        String JGID = PbConfManager.getInstance().getJGID();
        // Unlike isHasLocalFile, no index range check is made before reading.
        String key = JGID + "-" + module + "-" + index;
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        return fileService.readFileWithPath(key);
    }

    @Override
    @JavascriptInterface
    public boolean isHasLocalFile(String module, int index) {
        if (!isAccessAllowed()) {
            return false;
        }

        String JGID = PbConfManager.getInstance().getJGID();
        String key = JGID + "-" + module + "-" + index;
        // Indexes outside 1..5 report false without looking at storage, matching the range
        // writeLocalFile accepts.
        if (index >= 1 && index <= 5 && PbLocalDataAccess.getInstance().isHasLocalFile(key)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    @JavascriptInterface
    public void clearAuthData() {
        if (!isAccessAllowed()) {
            return;
        }
        PbLocalDataAccess.getInstance().clearAuthData();
    }

    @Override
    @JavascriptInterface
    public void writeH5Log(String s) {
        if (!isAccessAllowed()) return;
        PbH5LogManager.getInstance().writeLog(s);
    }

    @Override
    @JavascriptInterface
    public String readH5Log(String date) {
        if (!isAccessAllowed()) return "";
        return PbH5LogManager.getInstance().readLog();
    }

    @Override
    @JavascriptInterface
    public String readConfig(String fileName) {
        if (!isAccessAllowed()) {
            return "";
        }
        // native、web0、web1 开头的配置从 pbres 目录读取
        String path = fileName;
        // Names starting with native, web0 or web1 are resolved under pbres. For example,
        // "web0_menu.json" becomes "pbres/web0_menu.json"; any other name is passed through
        // unchanged.
        if (fileName.startsWith("native") || fileName.startsWith("web0") || fileName.startsWith("web1")) {
            path = "pbres" + File.separator + fileName;
        }
        return PbLocalDataAccess.getInstance().readConfig(path);
    }

    @Override
    @JavascriptInterface
    public int startRecord() {
        if (!isAccessAllowed()) {
            return -1;
        }

        // The recorder singleton is re-created before every start. The returned code comes from
        // start, and -1 is reserved here for refused access.
        PbAudioRecorder.getInstance().Create(44100);
        return PbAudioRecorder.getInstance().start();
    }

    @Override
    @JavascriptInterface
    public int cancelRecord() {
        if (!isAccessAllowed()) {
            return -1;
        }

        return PbAudioRecorder.getInstance().cancelRecord();
    }

    @Override
    @JavascriptInterface
    public int stopRecord() {
        if (!isAccessAllowed()) {
            return -1;
        }

        return PbAudioRecorder.getInstance().close();
    }

    @Override
    @JavascriptInterface
    public String getTheLastRecordPath() {
        if (!isAccessAllowed()) {
            return "";
        }

        return PbAudioRecorder.getInstance().getLastRecordPath();
    }

    @Override
    @JavascriptInterface
    public void removeRecord(String path) {
        if (!isAccessAllowed()) {
            return;
        }
        PbAudioRecorder.getInstance().removeRecord(path);
    }

    @Override
    @JavascriptInterface
    public String getRecordBase64String(String path) {
        if (!isAccessAllowed()) {
            return "";
        }
        // Returns "" only for refused access. A path outside the record directory, a missing or
        // empty file, or a read error all yield null.
        File file = new File(path);
        if (!isInRecordDir(file)) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The file is copied one byte at a time through the buffered stream, then encoded once
            // at the end.
            int result = bufferedInputStream.read();
            while (result != -1) {
                byte b = (byte) result;
                byteArrayOutputStream.write(b);
                result = bufferedInputStream.read();
            }
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (bytes.length == 0) {
                return null;
            }
            // Base64.DEFAULT wraps the output with line breaks, so JavaScript receives multi-line
            // Base64 text.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early null return for an empty file, so both
            // streams are always closed.
            PbH5Utils.closeStream(bufferedInputStream, byteArrayOutputStream);
        }
        return null;
    }

    private boolean isInRecordDir(File file) {
        try {
            // Both sides are canonicalized, which resolves ".." and symbolic links. A path like
            // cache/record/../x therefore resolves to the cache directory itself and fails the
            // check.
            File dir = new File(PbGlobalData.getInstance().getContext().getCacheDir(), "record").getCanonicalFile();
            // Only files directly inside cache/record pass; anything in a subdirectory has a
            // different parent and is rejected.
            return dir.equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getStatusBarHeight() {
        // Once computed, the value is reused for the life of the process, even by later instances
        // with a different activity.
        if (statusBarHeightCache != -1) {
            return (int) statusBarHeightCache;
        }

        if (engine.activity == null) {
            // Without an activity a fixed fallback is returned and not cached, so a later call
            // with an activity still computes the real value.
            return 22;
        }

        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // Reads the platform's internal status_bar_height dimen id by reflection. If any step
            // throws, the cache stays -1 and this call returns -1.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeightCache = engine.activity.getResources().getDimensionPixelSize(height);
            DisplayMetrics dm = new DisplayMetrics();
            engine.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts pixels to dp, and the int cast truncates: 72 px at density 3.0 gives 24,
            // and 75 px at density 2.75 gives 27.27, returned as 27.
            statusBarHeightCache /= dm.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) statusBarHeightCache;
    }

    @Override
    @JavascriptInterface
    public int canFingerprintAuthentication() {
        // Fingerprint methods are not gated by isAccessAllowed and return the manager's codes
        // unchanged.
        return PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    @Override
    @JavascriptInterface
    public int startFingerprintAuthentication(String text) {
        return PbFingerPrintManager.getInstance().startFingerprintAuthentication("", text);

    }

    /**
     * 获取应用指定编译版本SDK的Api level
     */
    private int getTargetSdkVersion(Context context) {
        // Stays 0 if the package lookup fails, which sends selfPermissionGranted down its
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * 检查权限是否有权限
     */
    public boolean selfPermissionGranted(Context context, String str) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        // Below API 23 the result stays true. From API 23 on, the app's target SDK decides which
        // check is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(str)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, str)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * 判断权限状态
     */
    @Override
    @JavascriptInterface
    public int getPermissionInfo(String str) {
        // Returns 1 only when every permission in the requested group is already granted.
        // Otherwise it returns 0 and asks native code to request them via what 5006.
        if (engine.mHandler == null) {
            return 0;
        }
        JSONObject execJSON = (JSONObject) JSONValue.parse(str);
        // The field name "permisson" is read exactly as spelled; a missing or blank value returns
        // 0.
        String key = execJSON.getAsString("permisson");
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        key = key.trim();
        List<String> permissions = new ArrayList<>();
        List<String> permissionNames = new ArrayList<>();
        // "0" means camera, "1" means microphone, and "2" or "4" means both. Any other key leaves
        // the list empty, so the loop finds nothing denied and the method returns 1.
        if ("0".equals(key)) {
            permissions.add(Manifest.permission.CAMERA);
            permissionNames.add("相机");
        } else if ("1".equals(key)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);

            permissionNames.add("麦克风");
        } else if ("2".equals(key) || "4".equals(key)) {
            permissions.add(Manifest.permission.CAMERA);
            permissionNames.add("相机");
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissionNames.add("麦克风");
        }

        boolean mRefusePermission = false;
        for (int j = 0; j < permissions.size(); j++) {
            if (!selfPermissionGranted(PbGlobalData.getInstance().getContext(), permissions.get(j))) {
                mRefusePermission = true;
                break;
            }
        }

        // Passing a zero-length typed array lets toArray allocate a String[] of the right size.
        String[] permissionArray = new String[]{};
        permissionArray = permissions.toArray(permissionArray);
        String[] permissionSettingArray = new String[]{};
        permissionSettingArray = permissionNames.toArray(permissionSettingArray);
        // Both arrays hold the whole group, not only the denied entries. For key "2" with camera
        // granted and microphone denied, both permissions and both names are sent.
        if (mRefusePermission) {

            android.os.Message msg = engine.mHandler.obtainMessage();
            msg.what = 5006;
            Bundle bundle = new Bundle();
            bundle.putStringArray("Pbkey_H5_PERMISSION", permissionArray);
            bundle.putStringArray("Pbkey_H5_PERMISSION_NAME", permissionSettingArray);
            msg.setData(bundle);

            engine.mHandler.sendMessage(msg);
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    @JavascriptInterface
    public void startLoading() {
    }

    @Override
    @JavascriptInterface
    public void startSignAuth(String s) {
    }

    @Override
    @JavascriptInterface
    public void startIdAuthAndLiveCheck() {
        // Identity and liveness checks are delegated to the proxy with the engine's handler and
        // activity; a null proxy makes the call a no-op.
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startIdAuthAndLiveCheck(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startIdAuthOCRH5Check(String s) {
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startIdAuthOCRH5Check(engine.mHandler, engine.activity, s);
        }
    }

    @Override
    @JavascriptInterface
    public void startIdAuth() {
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startIdAuth(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startFaceAuth(String s) {
    }

    @Override
    @JavascriptInterface
    public void startLiveH5Check(String s) {
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startLiveH5Check(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startLiveCheck(String s) {
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startLiveCheck(engine.mHandler, engine.activity, s);
        }
    }

    @Override
    @JavascriptInterface
    public void startBankAuth() {
        PbPayEgisManagerInterface ppemi = getPbThirdSDKProxyFactory().getProxy(PbPayEgisManagerInterface.class);
        if (ppemi != null) {
            ppemi.startBankAuth(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void stopLoading() {
    }

    @Override
    @JavascriptInterface
    public boolean openOtherApp(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Context context = PbGlobalData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // The argument is used as a package name, not a URI scheme. For a package with no
            // launch intent, startActivity receives null and throws, and the catch below turns
            // that into false.
            Intent intent = packageManager.getLaunchIntentForPackage(scheme);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 云服务登录
     */
    @JavascriptInterface
    @Override
    public int QualerexLogin(String loginInfo) {
        // Without a proxy the call returns -100 at once. Otherwise the login is posted to the main
        // thread while this bridge thread waits.
        final PbQualerexManagerInterface qualerex = getPbThirdSDKProxyFactory().getProxy(PbQualerexManagerInterface.class);
        if (qualerex != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qualerex.qualerexLogin(loginInfo);
                }
            });
        } else {
            return -100;
        }
        // Polls every 50 ms until the proxy stops reporting unLogined, then returns its login
        // result. An interrupt is only logged, and the loop keeps waiting.
        while (qualerex.unLogined()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return qualerex.getLoginReturn();
    }

    /**
     * 关闭云服务
     */
    @JavascriptInterface
    @Override
    public void QualerexLogout() {
        final PbQualerexManagerInterface qualerex = getPbThirdSDKProxyFactory().getProxy(PbQualerexManagerInterface.class);
        if (qualerex != null) {
            // Logout is posted to the main thread and not awaited, so JavaScript gets control back
            // before it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qualerex.qualerexLogout();
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void showCircleView(String stock, String circle_url) {
        if (!isAccessAllowed()) {
            return;
        }
        // Show and hide share what 5001; hide is distinguished by an empty second argument.
        PbH5Utils.sendH5Msg(stock, circle_url, 5001, getHandler());
    }

    @Override
    @JavascriptInterface
    public void hideCircleView(String stock) {
        if (!isAccessAllowed()) {
            return;
        }
        PbH5Utils.sendH5Msg(stock, "", 5001, getHandler());
    }

    /**
     * 停止排队
     */
    @JavascriptInterface
    @Override
    public void QualerexStopQueuing(String agengId) {
        PbQualerexManagerInterface pcmi = getPbThirdSDKProxyFactory().getProxy(PbQualerexManagerInterface.class);
        if (pcmi != null) {
            pcmi.stopQueuing(agengId);
        }
    }

    /**
     * 设置视频横竖屏
     */
    @JavascriptInterface
    @Override
    public void setOrientation(int screenOrientation) {
        PbQualerexManagerInterface pcmi = getPbThirdSDKProxyFactory().getProxy(PbQualerexManagerInterface.class);
        if (pcmi != null) {
            pcmi.setOrientation(screenOrientation);
        }
    }

    /**
     * Proxy lookups in this class go through this accessor, except in
     * startInvocationNativeFunction, which calls the factory directly.
     */
    public PbThirdSDKProxyFactory getPbThirdSDKProxyFactory() {
        return PbThirdSDKProxyFactory.getInstance();
    }

    @JavascriptInterface
    @Override
    public void setStatusBarStyle(final String statusStyle) {
        if (TextUtils.isEmpty(statusStyle)) {
            return;
        }
        // Applied after a 100 ms delay on the main thread. If the engine has no activity, the
        // current activity from PbActivityStack is used instead.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = engine.activity;
                if (activity == null) activity = PbActivityStack.getInstance().currentActivity();
                // "0" selects the light status bar style; any other non-empty value clears it. An
                // empty value was already ignored above.
                if (statusStyle.equalsIgnoreCase("0")) {
                    PbSystemBarEngine.setLightStatusBar(activity, true);
                } else {
                    PbSystemBarEngine.setLightStatusBar(activity, false);
                }

            }
        }, 100);
    }

    /**
     * 根据 photoType 保存 base64 数据或网络地址对应的图片至本地
     */
    private void saveChosenImage(JSONObject jsonObject) {
        // photoType 1 saves Base64 data from imageString, 2 downloads from imageUrl, and any other
        // number does nothing. This runs on the worker thread started by the dispatcher.
        int photoType = jsonObject.getAsNumber("photoType").intValue();
        if (photoType == 1) {
            PbSaveImageUtils.saveImageFromData(engine.activity, jsonObject.getAsString("imageString"));
        } else if (photoType == 2) {
            PbSaveImageUtils.saveImageFromUrl(engine.activity, jsonObject.getAsString("imageUrl"));
        }
    }

    @Override
    @JavascriptInterface
    public void setThirdEvent(String eventData) {
        // Not gated by isAccessAllowed; the event text is forwarded unchanged together with the
        // engine's activity.
        PbGlobalData.getInstance().onWebViewThirdCallback(engine.activity, eventData);
    }
}
