package com.qualerex.stubs;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native layer of QualerexVideoSDK (libQualerexVideoSDK_Android): init checks its settings and keeps the server address. */
@Implements(value = QualerexVideoSDK.class, isInAndroidSdk = false)
public class ShadowQualerexVideoSDK {
    private static volatile boolean initOk;

    @Implementation
    protected int init(SdkInitDat initDat) {
        // 0 = CRVIDEOSDK_NOERR; an SDK without an OEM id or data folder is a parameter error (5)
        initOk = initDat != null && initDat.oemID != null && !initDat.oemID.isEmpty()
                && initDat.sdkDatSavePath != null && !initDat.sdkDatSavePath.isEmpty();
        return initOk ? 0 : 5;
    }

    @Implementation
    protected boolean isInitSuccess() {
        return initOk;
    }

    @Implementation
    protected void uninitN() {
        initOk = false;
        QualerexWire.close();
    }

    @Implementation
    protected void setServerAddr(String serverAddr) {
        QualerexWire.serverAddr = serverAddr == null ? "" : serverAddr;
    }

    @Implementation
    protected String serverAddr() {
        return QualerexWire.serverAddr;
    }

    @Implementation
    protected String GetQualerexVideoSDKVer() {
        return "standin-1.0";
    }
}
