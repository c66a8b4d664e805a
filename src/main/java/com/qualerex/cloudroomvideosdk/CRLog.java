package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

/**
 * Forwards messages to the SDK log at debug, info or warn level through the QualerexVideoSDK
 * singleton.
 */
public class CRLog {

    public static void d(String msg) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, msg);
    }

    public static void i(String msg) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, msg);
    }

    public static void w(String msg) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, msg);
    }

}
