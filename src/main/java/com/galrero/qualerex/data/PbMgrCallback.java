/*
 * Receives the video SDK's call, login and meeting events as one shared instance and turns the few
 * it acts on into Android Messages posted to a single Handler. That Handler then hands each
 * Message, in registration order, to every Handler.Callback added through registerCallback, so
 * listeners run on the Handler's looper thread. Event details travel either in msg.obj or in the
 * Message's Bundle under plain string keys. A listener only sees events posted after it registers,
 * since nothing is kept for late arrivals; events whose methods are empty never reach listeners.
 */
package com.galrero.qualerex.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.INVITE_STATUS;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.UserStatus;
import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbMgrCallback implements QualerexVideoMgr.QualerexVideoMgrCallback {
    private static final String TAG = "QualeRex PbMgrCallback";
    /**
     * Message.what codes posted to mMainHandler; a listener tells events apart by comparing
     * msg.what with these values, which run from 11 to 21 with no gaps.
     */
    public static final int MSG_LINEOFF = 11;
    public static final int MSG_LOGIN_SUCCESS = 12;
    public static final int MSG_LOGIN_FAIL = 13;
    public static final int MSG_CREATEMEETING_SUCCESS = 14;
    public static final int MSG_CREATEMEETING_FAIL = 15;
    public static final int MSG_ACCEPTCALL_SUCCESS = 16;
    public static final int MSG_HANGUPCALL_SUCCESS = 17;
    public static final int MSG_NOTIFYCALL_HUNGUP = 18;
    public static final int MSG_NOTIFYCALL_ACCEPTED = 19;
    public static final int MSG_NOTIFYCALL_IN = 20;
    public static final int MSG_HANGUPCALL_FAIL = 21;
    /**
     * Created lazily by getInstance and never reset, so there is one listener list and one Handler
     * for the whole process.
     */
    private static PbMgrCallback mInstance;

    private PbMgrCallback() {

    }

    public static PbMgrCallback getInstance() {
        // Creation is inside the lock so two threads racing on the first call cannot build two
        // instances, each with its own Handler and listener list.
        synchronized (TAG) {
            if (null == mInstance) {
                mInstance = new PbMgrCallback();
            }
        }
        return mInstance;
    }

    /**
     * Listeners in registration order; changed by registerCallback and unregisterCallback and read
     * by mMainHandler while dispatching.
     */
    private LinkedList<Handler.Callback> mCallbacks = new LinkedList<>();

    public void registerCallback(Handler.Callback callback) {
        // Duplicate registration is ignored by an equals-based check, so a listener registered
        // twice still gets each message once.
        if (mCallbacks.contains(callback)) {
            return;
        }
        try {
            mCallbacks.add(callback);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void unregisterCallback(Handler.Callback callback) {
        try {
            // Removing a listener that was never added changes nothing; a dispatch already
            // iterating its snapshot still reaches a listener removed during that dispatch.
            mCallbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * singleton, that is the first caller of getInstance, so that thread must have a Looper, such
     * as the main thread, or construction throws.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Iterating over a copy lets a listener register or unregister inside handleMessage
            // without a ConcurrentModificationException on mCallbacks.
            for (Handler.Callback callback : new ArrayList<>(mCallbacks)) {
                try {
                    // The boolean each listener returns is ignored, so every listener sees every
                    // message; an exception from one is caught so the rest are still called.
                    callback.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void callFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // Only logged; no message is posted, so listeners are not told that a call failed.
        PbQualerexManager.logError("callFail", sdkErr);
    }

    @Override
    public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
        PbLog.d(TAG, "lineOff: sdkErr-> " + sdkErr.name() + "," + sdkErr.value());
        // Only the code is sent; the error value appears in the log but not in the Message.
        mMainHandler.sendEmptyMessage(MSG_LINEOFF);
    }

    @Override
    public void notifyTokenWillExpire() {
    }

    @Override
    public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // The failure goes in msg.obj as the CRVIDEOSDK_ERR_DEF and the cookie in the Bundle under
        // "cookie"; logging happens after posting.
        Message err = mMainHandler.obtainMessage(MSG_LOGIN_FAIL);
        Bundle errBundle = new Bundle();
        errBundle.putString("cookie", cookie);
        err.setData(errBundle);
        err.obj = sdkErr;
        err.sendToTarget();
        PbQualerexManager.logError("login failed", sdkErr);
    }

    @Override
    public void loginSuccess(String userId, String tokenId) {
        // userId is sent twice, as msg.obj and under "userID"; the token is stored under the
        // "cookie" key.
        Message msg = mMainHandler.obtainMessage(MSG_LOGIN_SUCCESS);
        msg.obj = userId;
        Bundle bundle = new Bundle();
        bundle.putString("userID", userId);
        bundle.putString("cookie", tokenId);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param) {
        // Listeners read the MeetInfo from msg.obj and callID, callerID and param from the Bundle.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFYCALL_IN);
        msg.obj = meetInfo;
        Bundle bundle = msg.getData();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putString("callID", callID);
        bundle.putString("callerID", callerID);
        bundle.putString("param", param);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Empty handlers like this one post nothing, so listeners never hear of outgoing call success,
     * rejections, invites, status pushes or buffer, command and file transfers.
     */
    @Override
    public void callSuccess(String callID, String cookie) {

    }

    @Override
    public void notifyCallAccepted(String callID, MeetInfo meetInfo, String tokenId) {
        // Only callID goes in the Bundle; tokenId is not passed on.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFYCALL_ACCEPTED);
        msg.obj = meetInfo;
        Bundle bundle = msg.getData();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putString("callID", callID);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void notifyInviteAccepted(String inviteID, String userID) {

    }

    @Override
    public void notifyCallRejected(String callID, CRVIDEOSDK_ERR_DEF reason, String reasonDes) {

    }

    @Override
    public void acceptCallSuccess(String callID, String cookie) {
        // msg.obj carries only the callID; the cookie is dropped.
        Message msg = mMainHandler.obtainMessage(MSG_ACCEPTCALL_SUCCESS);
        msg.obj = callID;
        msg.sendToTarget();
    }

    @Override
    public void acceptCallFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void rejectCallSuccess(String callID, String userID) {

    }

    @Override
    public void rejectCallFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void hangupCallSuccess(String callID, String cookie) {
        PbLog.d(TAG, "hangupCallSuccess: callID " + callID + ",cookie" + cookie);
        // An empty message with no callID, so a listener cannot tell which call ended;
        // notifyCallHungup below does the same.
        mMainHandler.sendEmptyMessage(MSG_HANGUPCALL_SUCCESS);

    }

    @Override
    public void hangupCallFail(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        PbLog.d(TAG, "hangupCallFail: ");
        // The sdkErr is neither logged nor forwarded; listeners get only the code.
        mMainHandler.sendEmptyMessage(MSG_HANGUPCALL_FAIL);
    }

    @Override
    public void notifyCallHungup(String callID, String tokenId) {
        PbLog.d(TAG, "notifyCallHungup: callID" + callID);
        mMainHandler.sendEmptyMessage(MSG_NOTIFYCALL_HUNGUP);
    }

    @Override
    public void callMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void cancelCallMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void inviteSuccess(String inviteID, String tokenId) {

    }

    @Override
    public void inviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void notifyCallMorePartyStatus(String callID, INVITE_STATUS status) {

    }

    @Override
    public void notifyInviteIn(String inviteID, String inviterID, String inviteData) {

    }

    @Override
    public void acceptInviteSuccess(String inviteID, String userID) {

    }

    @Override
    public void acceptInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void rejectInviteSuccess(String inviteID, String userID) {

    }

    @Override
    public void rejectInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void notifyInviteRejected(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void cancelInviteSuccess(String inviteID, String userID) {

    }

    @Override
    public void cancelInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void notifyInviteCanceled(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID) {

    }

    @Override
    public void createMeetingSuccess(MeetInfo meetInfo, String cookie) {
        // getData() creates an empty Bundle when the Message has none, so the cookie can be put
        // straight into it; the MeetInfo rides in msg.obj.
        Message msg = mMainHandler.obtainMessage(MSG_CREATEMEETING_SUCCESS);
        msg.obj = meetInfo;
        Bundle bundle = msg.getData();
        bundle.putString("cookie", cookie);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void getMeetingSuccess(ArrayList<MeetInfo> meets, String extra) {

    }

    @Override
    public void destroyMeetingRslt(CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void startStatusPushRslt(CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void stopStatusPushRslt(CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void notifyUserStatus(UserStatus userStatus) {

    }

    @Override
    public void getUserStatusRslt(CRVIDEOSDK_ERR_DEF err, ArrayList<UserStatus> userStatusList, String extra) {

    }

    @Override
    public void setDNDStatusSuccess(String extra) {

    }

    @Override
    public void setDNDStatusFail(CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void notifyBufferData(String sessionID, String dat) {

    }

    @Override
    public void sendBufferRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void sendProgress(String sendID, int sentSize, int totalSize, String extra) {

    }

    @Override
    public void sendCmdRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void sendFileRlst(String sendID, String fileID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void cancelSendRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra) {

    }

    @Override
    public void notifyCancelSend(String sessionID) {

    }

    @Override
    public void notifyFileData(String sessionID, String tag, String fileName) {

    }

    @Override
    public void notifyCmdData(String sessionID, String cmdStr) {

    }

    @Override
    public void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // Only the error reaches listeners, in msg.obj; the cookie is dropped, unlike in
        // loginFail.
        Message msg = mMainHandler.obtainMessage(MSG_CREATEMEETING_FAIL);
        msg.obj = sdkErr;
        msg.sendToTarget();
    }

    @Override
    public void getMeetingFailed(CRVIDEOSDK_ERR_DEF err, String extra) {

    }
}
