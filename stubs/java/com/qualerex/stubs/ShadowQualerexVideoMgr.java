/*
 * Sends login, logout and call commands through QualerexWire, which also keeps the callback. Null
 * arguments are sent as empty strings, and tabs in arguments become spaces. If connecting at login
 * throws, loginFail is called.
 */
package com.qualerex.stubs;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr.QualerexVideoMgrCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native layer of QualerexVideoMgr: login and the call commands go to the meeting server stand-in. */
@Implements(value = QualerexVideoMgr.class, isInAndroidSdk = false)
public class ShadowQualerexVideoMgr {
    @Implementation
    protected void setCallback(QualerexVideoMgrCallback callback) {
        QualerexWire.mgrCallback = callback;
    }

    @Implementation
    protected void loginByAppID(String authAcnt, String authPswd, String nickName, String privAcnt,
                                String privAuthCode, String extraData) {
        try {
            QualerexWire.connect();
            QualerexWire.send("LOGIN", nz(authAcnt), nz(authPswd), nz(nickName), nz(privAcnt));
        } catch (Exception e) {
            QualerexVideoMgrCallback cb = QualerexWire.mgrCallback;
            if (cb != null) {
                cb.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_CREATE_CONN_FAILED, extraData);
            }
        }
    }

    @Implementation
    protected void logout() {
        QualerexWire.send("LOGOUT");
        QualerexWire.close();
    }

    @Implementation
    protected void acceptCall(String callID, MeetInfo meetInfo, String userID, String extra) {
        QualerexWire.send("ACCEPT", nz(callID), nz(userID));
    }

    @Implementation
    protected void rejectCall(String callID, String userID, String extra) {
        QualerexWire.send("REJECT", nz(callID));
    }

    @Implementation
    protected void hangupCall(String callID, String userID, String extra) {
        QualerexWire.send("HANGUP", nz(callID));
    }

    private static String nz(String s) {
        return s == null ? "" : s.replace('\t', ' ');
    }
}
