/*
 * Drives a customer video-queue session on the Qualerex SDK as a single shared instance.
 * qualerexLogin parses the caller's JSON, initializes the SDK lazily and starts a login. Login
 * results, call events and this class's own queuing ticks arrive as Messages on mMainHandler and
 * are handled by mCallback. A successful login (message 12) installs the queue callback and
 * initializes the queue, whose result either resumes an earlier queue position or starts queuing
 * in the queue matched by the parsed queueId. While queuing, a one-second repeating message
 * reports position and waiting time, and an incoming call is accepted only then. Reports reach the
 * UI as what-1000 Messages whose bundle carries functionNO and errorCode, so setUIHandler must
 * supply the handler and activity before events arrive.
 */
package com.galrero.qualerex.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.QualerexQueue;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;
import com.galrero.qualerex.ui.PbVideoActivity;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbSoChecker;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbQualerexManager implements PbQualerexManagerInterface
{
    public static final String BROADCAST_ACTION_CLOUD_ROOM = "pb_broadcast_action_cloud_room";
    private static final String TAG = "QualeRex PbQualerexManager";

    private static PbQualerexManager instance = null;

    /**
     * Bound to the looper of the thread that first calls getInstance; it runs mCallback, the
     * queuing ticker and the work posted by the queue callback, so all of these execute on that
     * one thread.
     */
    private Handler mMainHandler;
    private UserInfo mAssignUserInfo = null;    // 要呼叫的user info
    private boolean mAcceptAssignUser = false;  // 是否开始呼叫user

    private static final int MSG_UPDATE_QUEUINGDIALOG = 101;
    private static final int MSG_HIDE_QUEUINGDIALOG = 100;

    /**
     * Parsed from the login JSON's queueId key; after queue initialization it selects which queue
     * to join.
     */
    private String mYYB = "";   // 营业部代码
    private String mPhone = "";   // 客户电话
    /**
     * Set by updateQueuingInfo and cleared by message 16 or MSG_HIDE_QUEUINGDIALOG; onCallIn
     * rejects every call while it is false.
     */
    private boolean mQueuing = false;   // 正在排队
    /**
     * True only after initQualeRex passed its OEM ID and library checks; unInitQualeRex clears it
     * so the next login initializes again.
     */
    private boolean hasInit = false;    // 是否已经初始化
    private String mIDCard="";
    private String mName="";
    /**
     * Outcome of the last qualerexLogin: -100 initially and at the start of each attempt, -1 for
     * an empty or unparsable param, -2 for no configured server, -3 for empty user info, 0 once
     * the login request was sent; the real login result arrives later as message 12 or 13.
     */
    public int nLoginReturn = -100;

    public Handler mUIHandler;
    public Activity mActivity;

    public static synchronized PbQualerexManager getInstance() {
        if (instance == null) {
            instance = new PbQualerexManager();
        }
        return instance;
    }

    private PbQualerexManager()
    {
        // mCallback is already assigned here because field initializers run before the constructor
        // body; the one-argument Handler constructor uses the current thread's Looper and throws
        // if that thread has none.
        mMainHandler = new Handler(mCallback);
    }

    private String mQualeRexServer = null;
    private String mQualeRexLogServer = null;
    private String mQualeRexOEMID = null;
    private String mCloudUser = null;
    private String mCloudMM = null;

    /**
     * Reads the server address from the config center once and caches it; a null result is not
     * cached, so the read repeats on the next call, while an empty string is kept.
     */
    private String getQualeRexServer() {
        if (mQualeRexServer != null) {
            return mQualeRexServer;
        }
        mQualeRexServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "server");
        return mQualeRexServer;
    }

    /**
     * Same lazy caching as getQualeRexServer, for the log server address that initQueue passes to
     * startLogReport.
     */
    private String getQualeRexLogServer() {
        if (mQualeRexLogServer != null) {
            return mQualeRexLogServer;
        }
        mQualeRexLogServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "logserver");
        return mQualeRexLogServer;
    }

    private String getQualeRexOEMID() {
        if (mQualeRexOEMID != null) {
            return mQualeRexOEMID;
        }
        mQualeRexOEMID = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "oemid");
        return mQualeRexOEMID;
    }

    /**
     * Supplies LoginDat.authAcnt, cached like the other config getters.
     */
    private String getCloudUser() {
        if (mCloudUser != null) {
            return mCloudUser;
        }
        mCloudUser = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "authAcnt");
        return mCloudUser;
    }

    /**
     * Supplies LoginDat.authPswd, read from the roomNum config key and cached the same way.
     */
    private String getCloudMM() {
        if (mCloudMM != null) {
            return mCloudMM;
        }
        mCloudMM = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "roomNum");
        return mCloudMM;
    }

    /**
     * Initializes the SDK only when an OEM ID is configured and PbSoChecker's library check
     * passes; otherwise hasInit stays false and the next qualerexLogin tries again. SDK data is
     * kept in a VideoCallDemo folder under the app's cache dir, and the manager callback is
     * installed last so SDK events go to PbMgrCallback.
     */
    private void initQualeRex() {
        String qualeRexOEMID = getQualeRexOEMID();
        if (!TextUtils.isEmpty(qualeRexOEMID)
                && PbSoChecker.checkQualeRexSoExist(PbGlobalData.getInstance().getContext())) {
            PbVideoSDKHelper.getInstance();

            SdkInitDat sdkDat = new SdkInitDat();
            sdkDat.oemID = qualeRexOEMID;
            sdkDat.sdkDatSavePath = PbCacheManager.getInstance().getPbMobileCacheDir() + "/" + "VideoCallDemo";
            sdkDat.showSDKLogConsole = true;
            QualerexVideoSDK.getInstance().init(PbGlobalData.getInstance().getContext(), sdkDat);
            QualerexVideoSDK.getInstance().setLogOpen(true);

            // 设置云知音消息回调
            QualerexVideoMgr.getInstance().setMgrCallBack(PbMgrCallback.getInstance());
            hasInit = true;
            PbLog.d("QualerexLogin", "init success");
        }
    }

    /**
     * Handles message 19: stores the call ID in PbVideoSDKHelper, lets the registered listener
     * register its broadcast receiver, then opens PbVideoActivity with the meeting ID and
     * password; mActivity must have been set through setUIHandler.
     */
    private void onCallAccepted(String callID, MeetInfo meetInfo) {
        PbVideoSDKHelper.getInstance().setCallId(callID);
        if (mRegisterBroadcastListener != null) {
            PbLog.d(TAG, "onCallAccepted: ");
            mRegisterBroadcastListener.registerBroadcast();
        }
        Intent intent = new Intent(mActivity, PbVideoActivity.class);
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);
        mActivity.startActivity(intent);
    }

    /**
     * Handles message 20. A call that arrives while not queuing is rejected at once; otherwise it
     * is accepted with a JSON object holding idcard and name keys, both empty strings when the
     * login omitted them, and the call and caller IDs are recorded before PbVideoActivity is
     * launched as in onCallAccepted.
     */
    private void onCallIn(String callID, MeetInfo meetInfo, String callerUser, String param) {
        PbLog.d("qualerex", "onCallIn: ");
        // not in queue, so cancel call
        if (!mQueuing) {
            PbLog.d(TAG, "onCallIn but not queuing");
            QualerexVideoMgr.getInstance().rejectCall(callID);
            return;
        }
        String outParam = "";
        if(TextUtils.isEmpty(mIDCard)){
            mIDCard = "";
        }
        if(TextUtils.isEmpty(mName)){
            mName = "";
        }
        JSONObject json = new JSONObject();
        json.put("idcard", mIDCard);
        json.put("name", mName);

        // If serialization throws, outParam stays empty and the call is still accepted.
        try {
            outParam = json.toJSONString();
        }catch (Exception ex){

        }

        QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo, outParam);
        PbVideoSDKHelper.getInstance().setCallId(callID);
        PbVideoSDKHelper.getInstance().setPeerUserId(callerUser);
        if (mRegisterBroadcastListener != null) {
            PbLog.d(TAG, "onCallIn: ");
            mRegisterBroadcastListener.registerBroadcast();
        }
        Intent intent = new Intent(mActivity, PbVideoActivity.class);
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);
        PbLog.d("qualerex", "onCallIn: start video activity ");
        mActivity.startActivity(intent);
    }

    /**
     * Handles message 14: a call to the assigned user is placed in the new meeting only when an
     * assignment is both enabled and present, passing that user's extra data, and that user is
     * recorded as peer.
     */
    private void onCreateMeetingSuccess(MeetInfo meetInfo, String userInfo) {
        // 在创建会议成功后, 呼叫远端用户
        if (mAcceptAssignUser && mAssignUserInfo != null) {
            QualerexVideoMgr.getInstance().call(mAssignUserInfo.usrID, meetInfo, mAssignUserInfo.usrExtDat, TAG);
            PbVideoSDKHelper.getInstance().setPeerUserId(mAssignUserInfo.usrID);
        }
    }

    /**
     * Clears any pending assignment so a later meeting success does not call that user, then
     * reports the error to the UI under function 101004.
     */
    private void createMeetingFail(CRVIDEOSDK_ERR_DEF err, String msg) {
        mAcceptAssignUser = false;
        mAssignUserInfo = null;

        PbErrPackage.sendErrPack("101004", err, mUIHandler);
    }

    // 更新排位信息
    private void updateQueuingInfo(QueuingInfo info) {
        // Skipped when PbVideoSDKHelper.bServer() is true or info is null. Otherwise queuing is
        // marked active and any pending tick is removed, so only one one-second chain runs and the
        // fresh info replaces the old one.
        if (PbVideoSDKHelper.getInstance().bServer() || info == null) {
            return;
        }
        PbLog.d(TAG, "updateQueuingDialog position:" + info.position + "  queuingTime:" + info.queuingTime);
        mQueuing = true;
        mMainHandler.removeMessages(MSG_UPDATE_QUEUINGDIALOG);
        Message msg = mMainHandler.obtainMessage(MSG_UPDATE_QUEUINGDIALOG);
        info.queuingTime++; // 直接加一
        msg.obj = info;
        msg.arg1 = 0;
        // The first report goes out one second later; with queuingTime 5 on arrival the UI sees
        // "6" then, "7" a second after, and so on, since the handler bumps the value again after
        // each report.
        mMainHandler.sendMessageDelayed(msg, 1000);
    }

    // 开始排位调接口
    private void startQueuing(QueueInfo info) {
        // A null queue means no queue matched the login's queueId, and the UI gets a 101004
        // failure with errorCode -1 and empty queue fields; otherwise queuing starts with the
        // matched queue's ID and the result arrives in startQueuingRslt.
        if (info != null) {
            QualerexQueue.getInstance().startQueuing(info.queID, null);
        } else {
            //排队失败
            Message message = new Message();
            message.what = 1000;
            Bundle bundle = new Bundle();
            bundle.putString("functionNO", "101004");
            bundle.putString("errorCode", "-1");
            bundle.putString("queID", "");   //排队失败下发空的排队ID
            bundle.putString("position", "");//无排位
            bundle.putString("queuingTime", ""); //无等待时间
            message.setData(bundle);
            sendMessageToUI(message);
        }
    }

    /**
     * Copies message into one obtained from mUIHandler, so the copy targets the UI handler and the
     * original, which may still be in dispatch on mMainHandler, is never sent again; nothing
     * happens without a UI handler or message.
     */
    public void sendMessageToUI(Message message) {
        if (mUIHandler == null || message == null) {
            return;
        }
        Message msg = mUIHandler.obtainMessage();
        msg.copyFrom(message);
        mUIHandler.sendMessage(msg);
    }

    // 修改屏幕方向
    @Override
    public void setOrientation(int Orientation){
        // Any value other than 1 selects portrait; mActivity must be set.
        if(Orientation == 1){  //横屏
            //设置屏幕变方向
            mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            //设置屏幕竖屏
            mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean unLogined(){
        // True while nLoginReturn still holds -100, the initial value that each qualerexLogin
        // resets before returning another code.
        return  nLoginReturn == -100;
    }

    @Override
    public int getLoginReturn(){
        return nLoginReturn;
    }

    @Override
    public void setUIHandler(Handler handler,Activity activity){
        PbLog.d("PbQualerexProxy","setUIHandler: " + handler + ",activity" + activity);
        // Kept until replaced: the handler receives every UI report and the activity is used for
        // orientation changes and for launching PbVideoActivity.
        mUIHandler = handler;
        mActivity = activity;
    }

    /**
     * Lets the owner register a broadcast receiver right before the video activity opens for an
     * accepted or incoming call; if no listener is set that step is skipped.
     */
    public interface RegisterBroadcastListener {
        public void registerBroadcast();
    }

    private RegisterBroadcastListener mRegisterBroadcastListener;

    public void setRegisterBroadcastListener(RegisterBroadcastListener listener) {
        mRegisterBroadcastListener = listener;
    }

    /**
     * Receives the messages routed through PbMgrCallback, where qualerexLogin registers it, plus
     * this class's own queuing messages, all on mMainHandler's thread; returning false lets the
     * Handler's own handleMessage run afterward, which for this plain Handler does nothing.
     */
    public Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            PbLog.d("qualerex","qualerex handleMessage: " + msg.what );
            switch (msg.what) {
                case 19: { // 呼叫被接受
                    String callID = msg.getData().getString("callID");
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    onCallAccepted(callID, meetInfo);
                    break;
                }
                case 20: { // 呼入
                    String caller = msg.getData().getString("callerID");
                    String callID = msg.getData().getString("callID");
                    String param = msg.getData().getString("param");
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    onCallIn(callID,meetInfo,caller,param);
                    break;
                }
                // This case reschedules itself each second with the waiting time bumped, until
                // fresh info arrives or queuing stops. The same Message is rewritten to what 1000 and
                // copied out, so the UI sees a 101006 report with position and waiting time as
                // strings.
                case MSG_UPDATE_QUEUINGDIALOG: {
                    QueuingInfo queueInfo = (QueuingInfo) msg.obj;
                    {
                        msg.what = 1000;
                        Bundle bundle = new Bundle();
                        bundle.putString("functionNO", "101006");
                        bundle.putString("errorCode", "0");
                        bundle.putString("position", PbSTD.IntToString(queueInfo.position));//等待人数
                        bundle.putString("queuingTime", PbSTD.IntToString(queueInfo.queuingTime)); //等待时间
                        msg.setData(bundle);
                        sendMessageToUI(msg);
                        queueInfo.queuingTime++;
                        mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(MSG_UPDATE_QUEUINGDIALOG, queueInfo), 1000);
                        PbLog.d(TAG, "qualerex queue update");
                    }
                    break;
                }
                case 11: { // 掉线
                    PbLog.d(TAG, "handleMessage: line off");
                    {
                        // Reported to the UI as function 101005 with errorCode -1.
                        msg.what = 1000;
                        Bundle bundle = new Bundle();
                        bundle.putString("functionNO", "101005");
                        bundle.putString("errorCode", "-1");
                        msg.setData(bundle);
                        sendMessageToUI(msg);
                    }
                    logError("MSG_CREATEMEETING_FAIL", null);
                    break;
                }
                case 12: { // 登录成功

                    {
                        // Login success is reported first as 101003, then queue setup starts; the
                        // queue's own results arrive later through callback.
                        msg.what = 1000;
                        Bundle bundle = new Bundle();
                        bundle.putString("functionNO", "101003");
                        bundle.putString("errorCode", "0");
                        msg.setData(bundle);
                        sendMessageToUI(msg);
                    }

                    initQueue();    // 初始化排位
                    PbLog.d(TAG, "qualerex login successful");
                    break;
                }
                case 13: { // 登录失败
                    // Login failure carries the error enum in obj and is reported as a 101004
                    // error package.
                    CRVIDEOSDK_ERR_DEF errcode = (CRVIDEOSDK_ERR_DEF) msg.obj;
                    PbErrPackage.sendErrPack("101004", errcode, mUIHandler);
                    PbLog.d(TAG, "qualerex login fail: " + errcode.name() + ", " + errcode.value());
                    // On a login-state error the SDK is logged out so the next qualerexLogin
                    // starts from a clean state.
                    if (errcode == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {
                        QualerexVideoMgr.getInstance().logout();
                    }
                    break;
                }
                case 14: { // 创建会议成功
                    MeetInfo meetInfo = (MeetInfo) msg.obj;
                    String cookie = msg.getData().getString("cookie");
                    onCreateMeetingSuccess(meetInfo, cookie);
                    break;
                }
                case 15: { // 创建会议失败
                    // arg1 holds the error's ordinal and is used as an index into values(), so a
                    // value outside that range would throw here.
                    CRVIDEOSDK_ERR_DEF errcode = CRVIDEOSDK_ERR_DEF.values()[msg.arg1];
                    String errstr = (String) msg.obj;
                    createMeetingFail(errcode, errstr);
                    logError("MSG_CREATEMEETING_FAIL", errcode);
                    break;
                }
                // Both codes end queuing: later incoming calls are rejected and the pending tick
                // is dropped, so the UI stops receiving 101006 reports.
                case 16:
                case MSG_HIDE_QUEUINGDIALOG: {
                    mQueuing = false;
                    mMainHandler.removeMessages(MSG_UPDATE_QUEUINGDIALOG);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Logs the action with the error's name and value, or an empty name and 0 when err is null.
     */
    public static void logError(String action, CRVIDEOSDK_ERR_DEF err) {
        String errName = "";
        int errCode = 0;
        if (err != null) {
            errName = err.name();
            errCode = err.value();
        }
        PbLog.d(TAG, "qualerex error"+action+":"+errName+", "+errCode);
    }

    /**
     * Returns at once; 0 only means the login request was sent, and the outcome arrives on
     * mCallback as message 12 or 13.
     */
    @Override
    public int qualerexLogin(String param) {
        PbLog.d(TAG, "QualerexLogin: called");
        nLoginReturn = -100;
        // Initialization is retried on every login until it succeeds.
        if (!hasInit) {
            initQualeRex();
        }

        String sQualeRexServer =  "";
        String sUserInfo =  "";

        if (TextUtils.isEmpty(param)) {
            PbLog.d(TAG, "qualerex login: param error");
            nLoginReturn = -1;
            return -1;
        }

        // A user still logged in from before is logged out first; that also unregisters mCallback,
        // which is registered again below, and the queue callback, which initQueue installs after
        // login succeeds.
        String userID = PbVideoSDKHelper.getInstance().getLoginUserID();
        PbLog.d(TAG, "qualerex login: userid: " + userID);
        if (!TextUtils.isEmpty(userID)) {
            qualerexLogout();
        }

        JSONObject userInfo = null;
        try {
            // A param that is not a JSON object throws here and yields -1; a missing key gives a
            // null field.
            userInfo = (JSONObject) JSONValue.parse(param);
            if(userInfo!=null) {
                mYYB = userInfo.getAsString("queueId");
                mPhone = userInfo.getAsString("phone");
                mIDCard = userInfo.getAsString("idcard");
                mName = userInfo.getAsString("name");
            }

        }catch(Exception ex){
            nLoginReturn = -1;
            return -1;
        }


        sQualeRexServer = getQualeRexServer();
        PbLog.d(TAG, "server: " + sQualeRexServer);

        if(TextUtils.isEmpty(mIDCard)){
            mIDCard = "";
        }

        if(TextUtils.isEmpty(mName)){
            mName = "";
        }

        // Joins phone, name and ID card with '|'; phone 123 with no name or ID card gives "123||".
        sUserInfo = mPhone + "|" + mName + "|" + mIDCard;

        if (TextUtils.isEmpty(sQualeRexServer)) {
            nLoginReturn=-2;
            return -2;
        }

        if (TextUtils.isEmpty(sUserInfo)) {
            nLoginReturn=-3;
            return -3;
        }

        // Registered before login so the login result reaches mCallback.
        PbMgrCallback.getInstance().registerCallback(mCallback);

        QualerexVideoSDK.getInstance().setServerAddr(sQualeRexServer);
        LoginDat dat = new LoginDat();
        // The same joined string serves as nickname and private account; authAcnt and authPswd
        // come from the authAcnt and roomNum config keys.
        dat.nickName = sUserInfo;
        dat.privAcnt = sUserInfo;
        dat.authAcnt = getCloudUser();
        dat.authPswd = getCloudMM();

        QualerexVideoMgr.getInstance().login(dat, "user");

        PbLog.d(TAG, "qualerex login begins");
        nLoginReturn=0;
        return 0;
    }

    @Override
    public void qualerexLogout() {
        // Does nothing before a successful initQualeRex.
        if (!hasInit) {
            PbLog.d(TAG, "has not init");
            return;
        }

        // Failures here are caught and logged rather than thrown; the cleared login user ID makes
        // later stopQueuing calls do nothing until a user logs in again.
        try {
            QualerexVideoMgr.getInstance().logout();
            PbVideoSDKHelper.getInstance().setPeerUserId(null);
            PbVideoSDKHelper.getInstance().setCallId(null);
            PbVideoSDKHelper.getInstance().setLoginUserID(null);

            PbMgrCallback.getInstance().unregisterCallback(mCallback);
            QualerexQueue.getInstance().setQueueCallback(null);
        } catch (Throwable e) {
            PbLog.e(TAG, e.toString());
        }
    }

    @Override
    public void stopQueuing(String param)
    {
        String queueInfo = param;
        // A null param is passed on as an empty string.
        if (queueInfo == null){
            queueInfo = "";
        }
        // Acts only while a login user ID is recorded; ticks stop right away, but mQueuing stays
        // set until stopQueuingRslt reports success and MSG_HIDE_QUEUINGDIALOG clears it.
        if ( !TextUtils.isEmpty(PbVideoSDKHelper.getInstance().getLoginUserID()))
        {
            mMainHandler.removeMessages(MSG_UPDATE_QUEUINGDIALOG);
            QualerexQueue.getInstance().stopQueuing(queueInfo);
        }
    }

    @Override
    public void unInitQualeRex(){
        if(!hasInit){
            return;
        }
        // The SDK is uninitialized only if the same checks as in initQualeRex pass and it reports
        // a successful init; hasInit is cleared either way so the next login initializes again.
        if (!TextUtils.isEmpty(getQualeRexOEMID())
                && PbSoChecker.checkQualeRexSoExist(PbGlobalData.getInstance().getContext())
                && QualerexVideoSDK.getInstance().isInitSuccess()) {
            QualerexVideoSDK.getInstance().uninit();
        }
        hasInit = false;
    }

    /**
     * Queue events from QualerexQueue, installed by initQueue and removed on logout. Several
     * handlers forward the result code to the UI as a 101004 error package, while the queue-state
     * handlers move their work onto mMainHandler so it shares a thread with the ticker and
     * mCallback.
     */
    private QualerexQueue.QualerexQueueCallback callback = new QualerexQueue.QualerexQueueCallback() {

        @Override
        public void initQueueDatRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
            // The queue work is posted, while the error package below is sent at once, so the UI
            // sees this result before the queue list is refreshed.
            mMainHandler.post(() -> {
                        ArrayList<QueueInfo> list = QualerexQueue.getInstance().getAllQueueInfo();
                        // The helper's cached queue list is replaced with the SDK's current list.
                        PbVideoSDKHelper.getInstance().getQueueInfos().clear();
                        if (list.size() > 0) {
                            PbVideoSDKHelper.getInstance().getQueueInfos().addAll(list);
                        }

                        VideoSessionInfo info = QualerexQueue.getInstance().getSessionInfo();
                        // A session with a positive meeting ID and a call ID means a call is still
                        // active, so its call and peer IDs are recorded again.
                        if (info != null && info.meetingID > 0 && !TextUtils.isEmpty(info.callID)) {//如果有通话中的会话，记录呼叫信息
                            PbVideoSDKHelper.getInstance().setCallId(info.callID);
                            PbVideoSDKHelper.getInstance().setPeerUserId(info.peerID);
                        }
                        QueuingInfo queueInfo = QualerexQueue.getInstance().getQueuingInfo();
                        // A positive queID means this user is already queued from before; the
                        // ticker resumes with that info and no new queuing starts.
                        if (queueInfo != null && queueInfo.queID > 0) { // 上一次有排位
                            updateQueuingInfo(queueInfo);
                            return;
                        }

                        // Otherwise the queue is looked up by the login's queueId; no match gives
                        // null, which startQueuing reports as a failure.
                        QueueInfo curQueue = PbVideoSDKHelper.getInstance().getQueueInfoWithYYB(mYYB);

                        // 按营业部代码查找队列并排队
                        startQueuing(curQueue);
                    }
            );

            PbErrPackage.sendErrPack("101004", err, mUIHandler);
        }

        @Override
        public void startQueuingRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
            mMainHandler.post(() -> {
                        // 当此接口调出后，认为已经开始排位，等服务器消息。
                        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                            QueuingInfo info = QualerexQueue.getInstance().getQueuingInfo();
                            updateQueuingInfo(info);
                        } else {
                            PbErrPackage.sendErrPack("101004", err, mUIHandler);

                        }

                    }
            );


        }

        @Override
        public void queuingInfoChanged(QueuingInfo info) {
            // Server updates replace the ticker's info, restarting the one-second count from the
            // new values.
            mMainHandler.post(() -> {
                        updateQueuingInfo(info); // 更新排位信息

                    }
            );


        }

        @Override
        public void queueStatusChanged(QueueStatus status) {

        }

        @Override
        public void stopQueuingRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
            // Only a successful stop clears mQueuing and the ticker, through
            // MSG_HIDE_QUEUINGDIALOG on mMainHandler; the result is reported either way.
            if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                mMainHandler.sendEmptyMessage(MSG_HIDE_QUEUINGDIALOG); // 停止排位
            }
            PbErrPackage.sendErrPack("101004", err, mUIHandler);

        }


        @Override
        public void startServiceRslt(int serviceType, CRVIDEOSDK_ERR_DEF err, String msg) {
            PbErrPackage.sendErrPack("101004", err, mUIHandler);

        }

        @Override
        public void stopServiceRslt(int serviceType, CRVIDEOSDK_ERR_DEF err, String msg) {
            PbErrPackage.sendErrPack("101004", err, mUIHandler);

        }

        @Override
        public void autoAssignUser(UserInfo info) {
        }

        @Override
        public void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF err, UserInfo info, String msg) {
            PbErrPackage.sendErrPack("101004", err, mUIHandler);

        }

        @Override
        public void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF err, String msg) {
            PbErrPackage.sendErrPack("101004", err, mUIHandler);

        }

        @Override
        public void cancelAssignUser(int requestId, String msg) {

        }
    };

    /**
     * Runs after login success. The queue callback is set before initQueue so that
     * initQueueDatRslt can reach it. Without a recorded login user ID the UI gets the same empty
     * 101004 failure as startQueuing sends when no queue matches; with one, log upload starts when
     * a log server is configured.
     */
    private void initQueue() {
        QualerexQueue.getInstance().setQueueCallback(callback);
        QualerexQueue.getInstance().initQueue("");
        // 上传云知音日志
        String userID = PbVideoSDKHelper.getInstance().getLoginUserID();
        if (TextUtils.isEmpty(userID)){

            Message message = new Message();
            message.what = 1000;
            Bundle bundle = new Bundle();
            bundle.putString("functionNO", "101004");
            bundle.putString("errorCode", "-1");
            bundle.putString("queID", "");   //排队失败下发空的排队ID
            bundle.putString("position", "");//无排位
            bundle.putString("queuingTime", ""); //无等待时间
            message.setData(bundle);
            sendMessageToUI(message);
        }
        else {
            String logserver = getQualeRexLogServer();
            if (!TextUtils.isEmpty(logserver)) {
                QualerexVideoSDK.getInstance().startLogReport(userID, logserver);
            }
        }
    }
}
