/*
 * Declares the native entry points a page's script can reach, with no behaviour of its own;
 * results come back as strings, booleans or int codes, and several calls work in groups that share
 * an argument, such as a key, a module and index pair, or a record path.
 */
package com.galrero.h5browser.engine.interfaces.sys;

/**
 * The system calls a web page makes through the H5 engine (PbSYSImpl): stored data, files, device and settings, the H5 log, recording, authentication steps and native screens.
 */
public interface SYSInterface {
    String getCloudReqAuthInfo();

    String getAppCertifyInfo(String input);

    boolean showSpotTradeConfrim();

    boolean showMetalTradeConfrim();

    boolean showOptionTradeConfrim();

    boolean showFutureTradeConfirm();

    boolean showOutsideTradeConfirm();

    void callShareFunction(String shareInfo);

    void startLocation();

    void supportShareWayFunction();

    void startSingleVideo(String videoInfo);

    String startInvocationNativeFunction(String message);

    void sendMessageToNative(String Json, String arg);

    String getDeviceJsonInfo();

    String getPublicData(String key);

    String getSettingForH5(String moudleName, String key);

    /**
     * The public calls here and the private calls below take the same key and value shapes, and
     * each set has its own clear call.
     */
    boolean storePublicData(String key, String value);

    void publicClear();

    String getPrivateData(String key);

    boolean storePrivateData(String key, String value);

    void privateClear();

    String getProcessUUID(String destProcess);

    /**
     * A local file is named by the module and index pair that the write, read and exists calls all
     * take; write answers with an int code and read gives the data back as a string.
     */
    int writeLocalFile(String module, int index, String data);

    String readLocalFile(String module, int index);

    boolean isHasLocalFile(String module, int index);

    void clearAuthData();

    void writeH5Log(String s);

    String readH5Log(String date);

    String readConfig(String fileName);

    /**
     * startRecord, cancelRecord and stopRecord answer with int codes; getTheLastRecordPath gives a
     * path of the kind that removeRecord and getRecordBase64String take.
     */
    int startRecord();

    int cancelRecord();

    int stopRecord();

    String getTheLastRecordPath();

    void removeRecord(String path);

    String getRecordBase64String(String path);

    int getStatusBarHeight();

    int canFingerprintAuthentication();

    int startFingerprintAuthentication(String text);

    int getPermissionInfo(String str);

    void startLoading();

    void startSignAuth(String s);

    void startIdAuthAndLiveCheck();

    void startIdAuthOCRH5Check(String s);

    void startIdAuth();

    void startFaceAuth(String s);

    void startLiveH5Check(String s);

    void startLiveCheck(String s);

    void startBankAuth();

    void stopLoading();

    boolean openOtherApp(String scheme);

    int QualerexLogin(String loginInfo);

    void QualerexLogout();

    void showCircleView(String stock, String circle_url);

    void hideCircleView(String stock);

    void QualerexStopQueuing(String agengId);

    void setOrientation(int screenOrientation);

    void setStatusBarStyle(final String statusStyle);

    void setThirdEvent(String eventData);
}
