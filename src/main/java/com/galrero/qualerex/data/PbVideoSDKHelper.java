package com.galrero.qualerex.data;

import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.MgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Session state of the video service: who is logged in, the call and its peer, the queues the
 * server offered and when the meeting was entered. This client is always the customer side, so
 * bServer() is false.
 */
public final class PbVideoSDKHelper {
    private static final PbVideoSDKHelper INSTANCE = new PbVideoSDKHelper();

    private static final Map<CRVIDEOSDK_ERR_DEF, String> ERR_TEXT = new HashMap<CRVIDEOSDK_ERR_DEF, String>();

    static {
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "没有错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, "未知错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_OUTOF_MEM, "内存不足");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_INNER_ERR, "内部错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MISMATCHCLIENTVER, "客户端版本不匹配");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETPARAM_ERR, "参数错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ERR_DATA, "无效数据");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR, "帐号或密码错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_SERVER_EXCEPTION, "服务异常");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, "登录状态错误");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_USER_BEEN_KICKOUT, "登录被挤下线");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_INIT, "未初始化");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN, "还没有登录");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_TOKEN_TIMEOUT, "token已过期");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NETWORK_INITFAILED, "网络初始化失败");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NO_SERVERINFO, "没有服务器信息");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOSERVER_RSP, "服务器没有响应");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_CREATE_CONN_FAILED, "创建连接失败");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_SOCKETEXCEPTION, "socket异常");
        ERR_TEXT.put(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_SOCKETTIMEOUT, "网络超时");
    }

    private String mLoginUserID;
    private String mCallId;
    private String mPeerUserId;
    private long mEnterTime;
    private final ArrayList<QueueInfo> mQueueInfos = new ArrayList<QueueInfo>();

    public static PbVideoSDKHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Follows the login state: the video manager's fan-out tells the helper first (it registers
     * before the app's own receivers), so the user id is known when the app reacts to a login.
     * The meeting's events reach the app's video page through PbVideoCallback.
     */
    private PbVideoSDKHelper() {
        QualerexVideoMgr.QualerexVideoMgrCallback loginWatcher = (QualerexVideoMgr.QualerexVideoMgrCallback) Proxy.newProxyInstance(
                QualerexVideoMgr.QualerexVideoMgrCallback.class.getClassLoader(),
                new Class<?>[] {QualerexVideoMgr.QualerexVideoMgrCallback.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(name)) {
                                return proxy == args[0];
                            }
                            return "hashCode".equals(name) ? (Object) System.identityHashCode(proxy) : "PbVideoSDKHelper.loginWatcher";
                        }
                        if ("loginSuccess".equals(name)) {
                            mLoginUserID = (String) args[0];
                        } else if ("lineOff".equals(name)) {
                            mLoginUserID = null;
                        }
                        return null;
                    }
                });
        MgrCallback.getInstance().registerCallback(loginWatcher);
        QualerexVideoMeeting.getInstance().registerCallback(PbVideoCallback.getInstance());
    }

    /** False: this app is the customer, never the agent that serves a queue. */
    public boolean bServer() {
        return false;
    }

    public String getLoginUserID() {
        return mLoginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        mLoginUserID = loginUserID;
    }

    public String getCallId() {
        return mCallId;
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public String getPeerUserId() {
        return mPeerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        mPeerUserId = peerUserId;
    }

    /** Enters the meeting as the logged-in user and notes the time (ms) for the duration shown. */
    public void enterMeeting(int meetID, String pswd) {
        mEnterTime = System.currentTimeMillis();
        String user = mLoginUserID == null ? "" : mLoginUserID;
        QualerexVideoMeeting.getInstance().enterMeeting(meetID, String.valueOf(meetID), user, pswd == null ? "" : pswd);
    }

    /** When enterMeeting was last called, in ms since the epoch; 0 before that. */
    public long getEnterTime() {
        return mEnterTime;
    }

    /** A readable text for the error; the constant's name when no text is known. */
    public String getErrStr(CRVIDEOSDK_ERR_DEF err) {
        if (err == null) {
            return "";
        }
        String text = ERR_TEXT.get(err);
        return text != null ? text : err.name();
    }

    /** The queues the server offered, kept by PbQualerexManager. */
    public ArrayList<QueueInfo> getQueueInfos() {
        return mQueueInfos;
    }

    /**
     * The queue of a branch (营业部) code: the queue whose name or description equals the code, or
     * whose id is the code written as a number; null when none matches.
     */
    public QueueInfo getQueueInfoWithYYB(String yyb) {
        if (TextUtils.isEmpty(yyb)) {
            return null;
        }
        for (QueueInfo info : mQueueInfos) {
            if (yyb.equals(info.name) || yyb.equals(info.desc) || yyb.equals(String.valueOf(info.queID))) {
                return info;
            }
        }
        return null;
    }
}
