/*
 * Exposes methods that the web page's JavaScript can call and forwards each one to the
 * JSHandleCallback given to the constructor. The video and certificate entry points pack their
 * string arguments into a new HashMap under fixed keys. Several entry points therefore share one
 * callback method, startVideo or sendCertResult, and the receiver tells them apart by which keys
 * are present. The remaining calls pass their arguments straight through to the callback method of
 * the same name, most of which end in 2. No state is kept beyond the callback reference.
 */
package com.beldavia.app.cfmmckh.handle;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.wellebex.khylib.utils.BeanUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaScript interface that forwards calls from the web page to a {@link JSHandleCallback}.
 */
public class JSHandle {

    /**
     * @param bridge object of JSHandleCallback
     */
    public JSHandle(JSHandleCallback bridge) {
        this.bridge = bridge;
    }

    /**
     * Set once by the constructor; every exposed method dereferences it, so a null bridge makes
     * any call from the page throw.
     */
    private JSHandleCallback bridge;

    /**
     * Callback of interface
     * 接口的回调
     */
    public interface JSHandleCallback {
        void startVideo(Map<String, String> map);

        void logoutRelease2();

        void sendCertResult(Map<String, String> map);

        void certGM2(Map<String, String> json);

        void takePic2(String callback, int w, int h, String saveFileName);

        void exitAndCall2(String callback);

        void showQrCode(String content);

        void logout2();

        void skipIntent2();

        void refresh2();

        void getAppVersion2(String callBack);

        void updateApp2(String newVersion, String mIntentFileName);

        void checkNet2(String callback);

        void clearCache2();

        void getAppSystemInfo2(String callback);

        void getPrivatePolicy2(String isOpenPrivate, String vPolicy);

        void savePrivatePolicy2(String isPolicyCallback, String keySaveSharedPreferences);

        void saveFile2(String imgUrl, String callback, String fileName);


        void initApp();
    }

    @JavascriptInterface
    public void video(String status, String callback, String queueId) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        map.put("queueId", queueId);
        bridge.startVideo(map);
    }

    @JavascriptInterface
    public void videoConnect(String status, String callback, String serverIp, String serverPort, String agentName, String hallbuinessNum, String appId, String timeStamp, String signStr, String pushId) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        map.put("serverIp", serverIp);
        map.put("serverPort", serverPort);
        map.put("agentName", agentName);
        map.put("hallbuinessNum", hallbuinessNum);
        map.put("appId", appId);
        map.put("timeStamp", timeStamp);
        map.put("signStr", signStr);
        map.put("priority", pushId);
        bridge.startVideo(map);
    }

    @JavascriptInterface
    public void videoConnectEx(String jsonStr) {
        // Gson parses the whole JSON object into a map; a parse failure throws, is caught below
        // and only logged, so startVideo is not called for malformed input.
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(jsonStr, Map.class);
            bridge.startVideo(map);
        } catch (Exception ex) {
            Log.e("JSHandle", "videoConnectEx failed", ex);
        }
    }

    @JavascriptInterface
    public void logoutRelease() {
        bridge.logoutRelease2();
    }

    @JavascriptInterface
    public void certGM(String json) {
        Map<String, String> map = BeanUtils.getJson2Map(json);
        bridge.certGM2(map);
    }

    /**
     * certCheck, certSign, certPassword and certSave all report through sendCertResult; the
     * receiver distinguishes them by the keys present, e.g. sn only, sn+text+password, password
     * only, or sn+cert.
     */
    @JavascriptInterface
    public void certCheck(String status, String callback, String sn) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        map.put("sn", sn);
        bridge.sendCertResult(map);
    }

    @JavascriptInterface
    public void certSign(String status, String callback, String sn, String text, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        map.put("sn", sn);
        map.put("text", text);
        map.put("password", password);
        bridge.sendCertResult(map);
    }

    @JavascriptInterface
    public void certPassword(String status, String callback, String cert) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        // The cert argument is stored under the key "password", not "cert".
        map.put("password", cert);
        bridge.sendCertResult(map);
    }

    @JavascriptInterface
    public void certSave(String status, String callback, String sn, String cert) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("callback", callback);
        map.put("sn", sn);
        map.put("cert", cert);
        bridge.sendCertResult(map);
    }


    @JavascriptInterface
    public void takePic(String localTmpFileName, String w, String h, String callbackkey) {
        Double dw = Double.parseDouble(w);
        Double dh = Double.parseDouble(h);
        int intW = dw.intValue();
        int intH = dh.intValue();
        bridge.takePic2(localTmpFileName, intW, intH, callbackkey);
    }


    @JavascriptInterface
    public void exitAndCall(String callback) {
        bridge.exitAndCall2(callback);
    }

    @JavascriptInterface
    public void qrCode(String content) {
        bridge.showQrCode(content);
    }

    @JavascriptInterface
    public void logout() {
        bridge.logout2();
    }

    @JavascriptInterface
    public void skipIntent() {
        bridge.skipIntent2();
    }

    @JavascriptInterface
    public void refresh() {
        bridge.refresh2();
    }

    @JavascriptInterface
    public void getAppVersion(String callBack) {
        bridge.getAppVersion2(callBack);
    }

    /**
     * Update the application
     */
    @JavascriptInterface
    public void updateApp(String newVersion, String mIntentFileName) {
        bridge.updateApp2(newVersion, mIntentFileName);
    }

    @JavascriptInterface
    public void checkNet(String callback) {
        bridge.checkNet2(callback);
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clearCache() {
        bridge.clearCache2();
    }

    @JavascriptInterface
    public void getAppSystemInfo(String callback) {
        bridge.getAppSystemInfo2(callback);
    }


    @JavascriptInterface
    public void getPrivatePolicy(String isOpenPrivate, String vPolicy) {
        bridge.getPrivatePolicy2(isOpenPrivate, vPolicy);
    }

    @JavascriptInterface
    public void savePrivatePolicy(String isPolicyCallback, String keySaveSharedPreferences) {
        bridge.savePrivatePolicy2(isPolicyCallback, keySaveSharedPreferences);

    }

    @JavascriptInterface
    public void saveFile(String imgUrl, String callback, String desFolder) {
        // desFolder is passed in the position takePic2's interface names fileName.
        bridge.saveFile2(imgUrl, callback, desFolder);
    }


    /**
     * Initialize the application.
     * 初始化APP.
     */
    @JavascriptInterface
    public void initAPP() {
        bridge.initApp();
    }

}
