/*
 * Packages an SDK error as a Bundle with keys functionNO, error and errCode, and posts it with
 * what code 1000 to a given Handler, skipping the no-error case.
 */
package com.galrero.qualerex.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

public class PbErrPackage {
    private PbErrPackage() {
    }
    public final static String ON_CONNECT = "101003";
    public final static String ON_ERROR = "101004";
    public final static String ON_PEER_CLOSE = "101005";
    public final static String ON_QUEUE_UPDATE = "101006";
    public final static String ON_SELF_CLOSE = "101007";


    public static Bundle packErrorMsg(String functionNO, CRVIDEOSDK_ERR_DEF sdkErr) {
        int err = sdkErr.value();
        String desc = sdkErr.name();
        Bundle bundle = new Bundle();
        bundle.putString("functionNO", functionNO);
        // Text from PbVideoSDKHelper followed by the enum name in brackets, e.g.
        // "<text>[CRVIDEOSDK_NOERR]".
        bundle.putString("error", String.format("%s[%s]", PbVideoSDKHelper.getInstance().getErrStr(sdkErr), desc));
        bundle.putString("errCode", String.valueOf(err));
        return bundle;
    }

    public static void sendErrPack(String functionNO, CRVIDEOSDK_ERR_DEF sdkErr, Handler callback) {
        // A null handler, a null error or NOERR posts nothing, so receivers of code 1000 only see
        // real errors.
        if (callback == null || sdkErr == null || sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            return;
        }
        Bundle errPack = PbErrPackage.packErrorMsg(functionNO, sdkErr);
        Message msgError = callback.obtainMessage();
        msgError.what = 1000;
        msgError.setData(errPack);
        msgError.sendToTarget();
    }
}
