package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.INVITE_STATUS;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.UserStatus;

import java.util.ArrayList;

/** 云视讯管理器类 **/
public final class QualerexVideoMgr {
    /**
     * Lock object for getInstance; the instance is built lazily on first call and never replaced
     * afterwards.
     */
    private static String TAG = "QualerexMgr";
    private static QualerexVideoMgr mInstance;
    /**
     * Last callback set through setMgrCallBack, kept only so the next call can unregister it;
     * callbacks added by registerCallback are not tracked here.
     */
    private QualerexVideoMgrCallback mCallback = null;

    /** 云视讯回调接口 **/
    public interface QualerexVideoMgrCallback {

        /**
         * 登录成功，可以调用账号管理函数
         *
         * @param userID
         *            当前登录的用户id
         * @param extraData
         */
        void loginSuccess(String userID, String extraData);

        /**
         * 登录失败
         *
         * @param err
         *            错误码
         * @param extraData
         */
        void loginFail(CRVIDEOSDK_ERR_DEF err, String extraData);

        /**
         * 用户已下线
         *
         * @param err
         *            错误码
         */
        void lineOff(CRVIDEOSDK_ERR_DEF err);

        /**
         * 用户token即将过期，请尽快获取新token并调用 updateToken 函数更新token
         */
        void notifyTokenWillExpire();

        /**
         * 收到呼叫来电的通知，调用 acceptCall或rejectCall来接受或拒绝这次呼叫
         *
         * @param callID
         *            呼叫ID，回调acceptCall或rejectCall接受或拒绝时使用
         * @param meetInfo
         *            来电会议详情，包含呼叫发起者信息
         * @param callerID
         *            来电发起者UserID
         */
        void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String callData);

        /**
         * 已拒绝呼叫
         *
         * @param callID
         *            呼叫ID，通过 call 函数返回的呼叫ID
         * @param reason
         *            原因码
         * @param reasonDes
         *            原因描述
         */
        void notifyCallRejected(String callID, CRVIDEOSDK_ERR_DEF reason, String reasonDes);

        /**
         * 呼叫成功，对方已接受来电呼叫
         *
         * @param callID
         *            呼叫ID，通过call拨打返回的callID
         * @param acceptUserID
         *            通过call拨打时的被叫用户ID
         */
        void notifyCallAccepted(String callID, MeetInfo meetInfo, String acceptUserID);

        /**
         * 通话中，对方已挂断
         *
         * @param callID
         *            呼叫ID，通过call拨打返回的callID
         */
        void notifyCallHungup(String callID, String hungupUserID);

        /**
         * 已挂断
         *
         * @param callID
         *            呼叫ID
         * @param userID
         *            通过call拨打的被叫用户ID
         */
        void hangupCallSuccess(String callID, String userID);

        /**
         * 挂断失败
         *
         * @param callID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过call拨打的被叫用户ID
         */
        void hangupCallFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 拨打呼叫成功
         *
         * @param callID
         *            呼叫ID，通过call拨打返回的callID
         * @param userID
         *            呼叫发起者ID，通过call拨打时的发起者用户ID
         */
        void callSuccess(String callID, String userID);

        /**
         * 拨打呼叫失败
         *
         * @param callID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过call拨打的发起者用户ID
         */
        void callFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 已接受来电呼叫
         *
         * @param callID
         *            通过acceptCall接受的callID
         * @param userID
         *            通过acceptCall接受的用户ID
         */
        void acceptCallSuccess(String callID, String userID);

        /**
         * 接受呼叫失败
         *
         * @param callID
         *            呼叫ID
         * @param err
         * @param userID
         *            通过acceptCall接受的用户ID
         */
        void acceptCallFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 拒绝呼叫成功
         *
         * @param callID
         *            呼叫ID
         * @param userID
         *            通过rejectCall拒绝时的用户ID
         */
        void rejectCallSuccess(String callID, String userID);

        /**
         * 拒绝呼叫失败
         *
         * @param callID
         *            呼叫ID
         * @param err
         * @param userID
         *            通过rejectCall拒绝时的用户ID
         */
        void rejectCallFail(String callID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 邀请已接受，对方已加入会议
         *
         * @param inviteID
         *            呼叫ID
         * @param userID
         *            通过invite发起邀请时的被邀请方用户ID
         */
        public void inviteSuccess(String inviteID, String userID);

        /**
         * 邀请失败
         *
         * @param inviteID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过invite发起邀请时的被邀请方用户ID
         */
        public void inviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 收到入会邀请通知的回调，调用 acceptInvite或rejectInvite来接受或拒绝这次邀请
         *
         * @param inviteID
         *            呼叫ID，回调acceptInvite或rejectInvite接受或拒绝时使用
         * @param inviterID
         *            邀请发起者UserID
         * @param inviteData
         *            邀请数据
         */
        void notifyInviteIn(String inviteID, String inviterID, String inviteData);

        /**
         * 已拒绝邀请
         *
         * @param inviteID
         *            呼叫ID，通过invite 函数返回的呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过invite发起邀请时的被邀请方用户ID
         */
        void notifyInviteRejected(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 已取消邀请
         *
         * @param inviteID
         *            呼叫ID，通过invite 函数返回的呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过invite发起邀请时的被邀请方用户ID
         */
        void notifyInviteCanceled(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 邀请已被接受
         *
         * @param inviteID
         *            通过invite发起邀请时的inviteID
         * @param userID
         *            通过invite发起邀请时的被邀请方用户ID
         */
        void notifyInviteAccepted(String inviteID, String userID);

        /**
         * 已接受邀请
         *
         * @param inviteID
         *            通过acceptInvite接受的inviteID
         * @param userID
         *            通过acceptInvite接受的用户ID
         */
        void acceptInviteSuccess(String inviteID, String userID);

        /**
         * 接受邀请失败
         *
         * @param inviteID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过acceptInvite接受时的用户ID
         */
        public void acceptInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 拒绝邀请成功
         *
         * @param inviteID
         *            呼叫ID
         * @param userID
         *            通过rejectInvite拒绝时的用户ID
         */
        public void rejectInviteSuccess(String inviteID, String userID);

        /**
         * 拒绝邀请失败
         *
         * @param inviteID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过rejectInvite拒绝时的用户ID
         */
        public void rejectInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 取消邀请成功
         *
         * @param inviteID
         *            呼叫ID
         * @param userID
         *            通过cancelInvite取消时的用户ID
         */
        public void cancelInviteSuccess(String inviteID, String userID);

        /**
         * 取消邀请失败
         *
         * @param inviteID
         *            呼叫ID
         * @param err
         *            error code
         * @param userID
         *            通过cancelInvite取消时的用户ID
         */
        public void cancelInviteFail(String inviteID, CRVIDEOSDK_ERR_DEF err, String userID);

        /**
         * 获取会议列表的回调函数
         *
         * @param meets
         *            返回得到的会议列表
         */
        @Deprecated
        void getMeetingSuccess(ArrayList<MeetInfo> meets, String extra);

        /**
         * 获取会议列表的回调函数
         *
         * @param err
         *            错误码
         */
        @Deprecated
        void getMeetingFailed(CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 创建会议成功回调接口
         *
         * @param meetInfo
         *            会议信息
         */
        void createMeetingSuccess(MeetInfo meetInfo, String extra);

        /**
         * 创建会议失败回调接口
         *
         * @param err
         *            错误码
         */
        void createMeetingFail(CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 获取用户在线状态的回调函数
         *
         * @param err
         *            错误码
         * @param userStatusList
         *            用户在线状态列表
         */
        void getUserStatusRslt(CRVIDEOSDK_ERR_DEF err, ArrayList<UserStatus> userStatusList, String extra);

        /**
         * 开始推送用户状态通知的回调函数
         *
         * @param err
         *            错误码
         */
        void startStatusPushRslt(CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 停止推送用户状态通知的回调函数
         *
         * @param err
         *            错误码
         */
        void stopStatusPushRslt(CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 用户在线状态推送通知的回调函数
         *
         * @param newUserStatus
         *            新的用户状态
         */
        void notifyUserStatus(UserStatus newUserStatus);

        /**
         * 解散会议的回调函数
         *
         * @param err
         *            错误码
         */
        void destroyMeetingRslt(CRVIDEOSDK_ERR_DEF err,String extra);

        /**
         * 多方呼叫结果的回调函数
         *
         * @param callID
         *            呼叫ID
         * @param err
         *            错误码
         */
        void callMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 多方呼叫状态变化通知
         *
         * @param callID
         *            呼叫ID
         * @param status
         *            呼叫状态
         */
        void notifyCallMorePartyStatus(String callID, INVITE_STATUS status);

        /**
         * 取消多方呼叫结果的回调函数
         *
         * @param callID
         *            多方呼叫ID
         * @param err
         *            错误码
         */
        void cancelCallMorePartyRslt(String callID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 已经设置免打扰状态
         */
        void setDNDStatusSuccess(String extra);

        /**
         * 设置免打扰状态失败
         */
        void setDNDStatusFail(CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 已发送文件
         *
         * @param sendID
         *            发送ID，一般session id
         * @param fileID
         *            文件ID
         * @param err
         *            发送结果
         */
        void sendFileRlst(String sendID, String fileID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 已发送命令数据
         *
         * @param sendID
         *            发送ID
         * @param err
         *            发送结果
         */
        void sendCmdRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 已发送buffer
         *
         * @param sendID
         *            发送ID
         * @param err
         *            发送结果
         */
        void sendBufferRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 已取消发送
         *
         * @param sendID
         *            发送ID，提前提供
         * @param err
         *            取消结果
         */
        void cancelSendRlst(String sendID, CRVIDEOSDK_ERR_DEF err, String extra);

        /**
         * 文件发送进度
         *
         * @param sendID
         *            发送ID
         * @param sentSize
         *            已发送大小，单位：字节
         * @param totalSize
         *            文件总大小，单位：字节
         */
        void sendProgress(String sendID, int sentSize, int totalSize, String extra);

        /**
         * Incoming data notifications keyed by the same session ID the sender passed to sendFile,
         * sendCmd or sendBuffer.
         */
        void notifyFileData(String sessionID, String tag, String fileName);
        void notifyCmdData(String sessionID, String cmdStr);
        void notifyBufferData(String sessionID, String dat);
        void notifyCancelSend(String sessionID);
    }

    private QualerexVideoMgr() {

    }

    /**
     * The null check runs inside the lock so two threads cannot each create an instance; the
     * return is outside it, which is fine because the field is only ever set once.
     */
    public static QualerexVideoMgr getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new QualerexVideoMgr();
            }
        }
        return mInstance;
    }

    /** 设置回调函数，通过CloudroomVideoMgrCallback获取云视讯后台消息 **/
    @Deprecated
    public void setMgrCallBack(QualerexVideoMgrCallback callback){
        // Swaps callbacks: the previous one is unregistered before the new one is registered, so
        // passing null just removes the old receiver.
        if(mCallback != null){
            unregisterCallback(mCallback);
        }
        if(callback != null){
            registerCallback(callback);
        }
        mCallback = callback;
    }

    /**
     * 注册系统通知回调函数
     *
     * @param callback
     *            接收系统事件的回调函数
     */
    public void registerCallback(QualerexVideoMgrCallback callback) {
        // Registration goes to the MgrCallback fan-out, not to native code; native code only knows
        // the single receiver given to setCallback.
        MgrCallback.getInstance().registerCallback(callback);
    }

    /**
     * 注销系统通知回调函数
     *
     * @param callback
     *            接收系统事件的回调函数
     */
    public void unregisterCallback(QualerexVideoMgrCallback callback) {
        MgrCallback.getInstance().unregisterCallback(callback);
    }

    /** 设置底层回调的接收者 */
    public native void setCallback(QualerexVideoMgrCallback callback);

    /**
     * 登录函数
     *
     * @param loginDat
     *            登录属性
     * @param extraData
     *            额外数据（根据需要自用）
     */
    public void login(LoginDat loginDat, String extraData) {
        // loginDat must not be null; its fields are passed through unchanged to the native login.
        loginByAppID(loginDat.authAcnt, loginDat.authPswd, loginDat.nickName, loginDat.privAcnt, loginDat.privAuthCode, extraData);
    }

    /**
     * 登录函数
     *
     * @param loginDat
     *            登录属性
     */
    public void login(LoginDat loginDat) {
        // An empty extra string is the default used by every shorter overload in this class.
        login(loginDat, "");
    }

    /**
     * 登录函数
     *
     * @param authAcnt
     *            鉴权号，可以为null
     * @param authPswd
     *            鉴权号密码，可以为null
     * @param nickName
     *            昵称
     * @param privAcnt
     *            手机号、邮箱等私有帐号
     * @param privAuthCode
     *            鉴权码
     */
    public void login(String authAcnt, String authPswd, String nickName, String privAcnt, String privAuthCode, String extraData) {
        loginByAppID(authAcnt, authPswd, nickName, privAcnt, privAuthCode, extraData);
    }

    /**
     * 使用token登录
     */
    public native void loginByToken(String token, String nickName, String privAcnt, String privAuthCode, String extraData);

    /**
     * 注销
     */
    public native void logout();

    /**
     * All non-token logins end here, whichever public overload was called.
     */
    private native void loginByAppID(String authAcnt, String authPswd, String nickName,
                                     String privAcnt, String privAuthCode, String extraData);

    /**
     * 更新token
     *
     * @param newToken
     *            新token
     */
    public native void updateToken(String newToken);

    /**
     * 最近一次用户账号鉴权失败的错误码
     *@return
     *            错误码
     */
    public native int getUserAuthErrCode();

    /**
     * 最近一次用户账号鉴权失败的错误描述
     *@return
     *            错误描述
     */
    public native String getUserAuthErrDesc();

    /**
     * 呼叫指定用户
     *
     * @param toUserID
     *            被呼叫用户ID
     * @param meetInfo
     *            会议信息
     * @param callData
     *            呼叫携带数据（有的话）
     * @param extra
     *            额外数据（根据需要自用）
     * @return 呼叫ID
     */
    public native String call(String toUserID, MeetInfo meetInfo, String callData, String extra);

    /**
     * Same as the four-argument call with an empty extra; returns the call ID used by later
     * accept, reject and hangup callbacks.
     */
    public String call(String toUserID, MeetInfo meetInfo, String callData) {
        return call(toUserID, meetInfo, callData, "");
    }

    /**
     * 接受呼叫
     *
     * @param callID
     *            来电呼叫ID
     * @param meetInfo
     *            来电会议信息，参数来自<i>notifyCallIn</i>回调
     * @param userID
     *            被叫用户ID（本机登录的用户）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void acceptCall(String callID, MeetInfo meetInfo, String userID, String extra);

    public void acceptCall(String callID, MeetInfo meetInfo, String userID) {
        acceptCall(callID, meetInfo, userID, "");
    }

    /**
     * Passes an empty user ID as well as an empty extra, leaving the native side to resolve the
     * user.
     */
    public void acceptCall(String callID, MeetInfo meetInfo) {
        acceptCall(callID, meetInfo, "", "");
    }

    /**
     * 拒绝呼叫
     *
     * @param callID
     *            来电呼叫ID
     * @param userID
     *            被叫用户ID（本机登录的用户）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void rejectCall(String callID, String userID, String extra);

    public void rejectCall(String callID, String userID) {
        rejectCall(callID, userID, "");
    }

    /**
     * Empty user ID and extra, like the short acceptCall overload.
     */
    public void rejectCall(String callID) {
        rejectCall(callID, "", "");
    }

    /**
     * 已建立通话状态下，调用该函数取消呼叫，或者挂断
     *
     * @param callID
     *            来电呼叫ID
     * @param userID
     *            被叫用户ID
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void hangupCall(String callID, String userID, String extra);

    public void hangupCall(String callID, String userID) {
        hangupCall(callID, userID, "");
    }

    /**
     * Empty user ID and extra, like the short acceptCall overload.
     */
    public void hangupCall(String callID) {
        hangupCall(callID, "", "");
    }

    /**
     * 取消多方呼叫
     *
     * @param callID
     *            多方呼叫ID
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void cancelCallMoreParty(String callID, String userID, String extra);

    /**
     * 邀请用户，开始一个 callID 会话
     *
     * @param userID
     *            被邀请用户ID
     * @param inviteData
     *            邀请远程链接类型信息 @InviteRemoteInfo
     * @param extra
     *            额外数据（根据需要自用）
     * @return 邀请ID等同于通信通道ID
     */
    public native String invite(String userID, String inviteData, String extra);

    /**
     * 接受邀请
     *
     * @param inviteID
     *            来电呼叫ID
     * @param userID
     *            被叫用户ID（本机登录的用户）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void acceptInvite(String inviteID, String userID, String extra);

    /**
     * 拒绝呼叫
     *
     * @param inviteID
     *            来电呼叫ID
     * @param userID
     *            被叫用户ID（本机登录的用户）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void rejectInvite(String inviteID, String userID, String extra);

    /**
     * 取消 invite发起的邀请
     *
     * @param inviteID
     *            来电呼叫ID
     * @param userID
     *            被叫用户ID（本机登录的用户）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void cancelInvite(String inviteID, String userID, String extra);

    /**
     * 获取会议列表
     * @deprecated
     * @param extra
     *            额外数据（根据需要自用）
     */
    @Deprecated
    public native void getMeetings(String extra);

    @Deprecated
    public void getMeetings() {
        getMeetings("");
    }

    /**
     * 创建会议
     *
     * @param subject
     *            主题
     * @param isOnlyHost
     *            只有主持人才能入会
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void createMeeting(String subject, boolean isOnlyHost, String extra);

    public void createMeeting(String subject, boolean isOnlyHost) {
        createMeeting(subject, isOnlyHost, "");
    }

    /**
     * Creates a meeting with an empty subject.
     */
    public void createMeeting(boolean isOnlyHost, String extra) {
        createMeeting("", isOnlyHost, extra);
    }

    /**
     * 解散会议 只允许会议创建者调用
     *
     * @param meetID
     *            会议ID
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void destroyMeeting(int meetID, String extra);

    public void destroyMeeting(int meetID) {
        destroyMeeting(meetID, "");
    }

    /**
     * 获取用户在线状态
     *
     * @param userIDs
     *            一个或多个用户ID列表，“,”分割，若传空，则表示相互之间主动推送过状态的用户；
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void getUserStatus(String userIDs, String extra);

    /**
     * Empty user ID list, so this queries the users that have pushed status to each other, as
     * described for getUserStatus.
     */
    public void getUserStatus(String extra) {
        getUserStatus("", extra);
    }

    public void getUserStatus() {
        getUserStatus("");
    }

    /**
     * 开始主动推送用户状态的通知 若本机处于登录状态，底层会掉 notifyUserStatus推送通知；
     * 注意：本接口不具备鉴权功能，但是所有用户都需要调用本接口，否则底层将无法收到用户状态，也就无法推送通知
     *
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void startUserStatusNotify(String extra);

    public void startUserStatusNotify() {
        startUserStatusNotify("");
    }

    /**
     * 停止主动推送用户状态的通知 若本机处于登录状态，底层会停推送用户状态通知；
     *
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void stopUserStatusNotify(String extra);

    public void stopUserStatusNotify() {
        stopUserStatusNotify("");
    }

    /**
     * 多方呼叫
     *
     * @param callID
     *            该参数临时放弃，请传空
     * @param meetInfo
     *            会议信息
     * @param userIDs
     *            多方呼叫的用户ID列表，用逗号隔开，格式： “user_id1,user_id2,..."
     * @param extra
     *            额外数据（根据需要自用）
     * @return 呼叫ID
     */
    public native String callMoreParty(String callID, MeetInfo meetInfo, String userIDs, String extra);

    /**
     * 设置免打扰状态
     *
     * @param miunte
     *            若 miunte不为0，则表示开启免打扰模式，0非免打扰状态 extra 额外数据（根据需要自用）
     * @param extra
     *            额外数据（根据需要自用）
     */
    public native void setDNDStatus(int miunte, String extra);

    /**
     * A nonzero value turns on do-not-disturb; 0 turns it off.
     */
    public void setDNDStatus(int miunte) {
        setDNDStatus(miunte, "");
    }

    /**
     * 发送文件
     *
     * @param sessionID
     *            会话ID，临时变量，也用于取消发送
     * @param fileName
     *            文件名称，绝对路径
     */
    public native String sendFile(String sessionID, String fileName);

    /**
     * 发送命令
     *
     * @param sessionID
     *            会话ID，临时变量，也用于取消发送
     * @param cmdStr
     *            命令内容
     */
    public native String sendCmd(String sessionID, String cmdStr);

    /**
     * 发送buffer
     *
     * @param sessionID
     *            会话ID，临时变量，也用于取消发送
     * @param dat
     *            数据内容
     */
    public native String sendBuffer(String sessionID, String dat);

    /**
     * 取消发送
     *
     * @param sessionID
     *            会话ID
     */
    public native void cancelSend(String sessionID);

    /**
     * 设置、更新或删除视频文字标记
     *
     * @param videoID
     *            视频ID
     * @param markID
     *            此值若不为 -1，表示更新某个markID对应的标记； 为-1，表示添加标记；
     * @param markTxt
     *            标记文字，若长度为0，表示删除某个标记；否则表示设置或更新某个标记；
     */
    public native void setMarkText(String videoID, int markID, String markTxt);

    /**
     * 删除一个视频标记
     *
     * @param videoID
     *            视频ID
     * @param markID
     *            标记ID
     */
    public native void removeMarkText(String videoID, int markID);

    /**
     * 获取制定视频上的标记文件
     *
     * @param videoID
     *            视频ID
     * @return 标记文件，非xml格式，内部自定义格式，
     */
    public native String getVideoMarkFile(String videoID);

    /**
     * 获取一个视频上的所有标记
     *
     * @param videoID
     *            视频ID
     * @return 所有标记
     *         <p>
     *         标记xml格式定义： mt -- 表示 mark title，标记类型 mmk -- 表示 meet mark，会议标记
     *         tt -- 表示 title，标记标题 url -- 表示 text url，文件下载地址
     *         </p>
     *         <p>
     *         {@code <?xml version='1.0' encoding='utf-8' ?>}
     *         <p>
     *         {@code <data mt="mmk"/>}
     *         <p>
     *         {@code <mmk id="1" time="300" tt="My Mark">}
     *         <p>
     *         {@code <text url="/marks/mark1.txt"/>}
     *         <p>
     *         {@code </mmk>}
     *         <p>
     *         {@code <mmk id="2" time="500" tt="Second Mark" />}
     *         <p>
     *         {@code </data>}
     */
    public native String getAllMarks(String videoID);

}
