/*
 * Relays events from the video meeting SDK to any number of app listeners by packing each event
 * into an android.os.Message and posting it to one shared Handler. The callback methods run on
 * whatever thread the SDK uses. Each one only builds a Message and posts it, so it returns before
 * any listener runs. The handler's loop then hands every queued Message, in posting order, to each
 * listener in mCallbacks. Listeners must tell events apart by msg.what and read the payload from
 * obj, arg1, arg2 or the data Bundle, whose layout differs per event as noted at each sender.
 */
package com.galrero.qualerex.data;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.MixerOutputInfo;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocDir;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocFilePageInfo;
import com.qualerex.cloudroomvideosdk.model.RECORD_FILE_STATE;
import com.qualerex.cloudroomvideosdk.model.RECORD_STATE;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton bridge that turns each QualerexVideoSDK callback into a Message on mMainHandler. The
 * handler then passes that Message to every registered Handler.Callback, so listeners run on the
 * handler's thread rather than the SDK's calling thread.
 */
public class PbVideoCallback implements QualerexVideoMeeting.QualerexVideoCallback {

    /**
     * Listeners in registration order, which is also the order in which each Message is delivered
     * to them; registerCallback keeps an equal listener from being added twice.
     */
    private LinkedList<Handler.Callback> mCallbacks = new LinkedList<Handler.Callback>();
    private static final String TAG = "PbVideoCallback";
    private static PbVideoCallback mInstance;
    /**
     * Values for msg.what; each event gets its own code, so a listener can switch on msg.what
     * without checking which group it came from.
     */
    public static final int MSG_VIDEODATA_UPDATED = 100;
    public static final int MSG_ENTERMEETING_RSLT = 101;
    public static final int MSG_MICENERGY_UPDATED = 102;
    public static final int MSG_VIDEODEV_CHANGED = 103;
    public static final int MSG_NETSTATE_CHANGED = 104;
    public static final int MSG_AUDIOSTATUS_CHANGED = 105;
    public static final int MSG_VIDEOSTATUS_CHANGED = 106;
    public static final int MSG_SYSTEM_DROPPED = 107;
    public static final int MSG_USER_ENTERMEETING = 108;
    public static final int MSG_SYSTEM_STOPED = 109;
    public static final int MSG_DEFVIDEO_CHANGED = 110;
    public static final int MSG_NOTIFY_MEDIA_DATA = 114;
    public static final int MSG_NOTIFY_MEDIA_OPENED = 115;
    public static final int MSG_NOTIFY_MEDIA_STARTRD = 116;
    public static final int MSG_NOTIFY_MEDIA_PAUSED = 117;
    public static final int MSG_NOTIFY_MEDIA_STOPPED = 118;

    /**
     * Screen-share and screen-mark events; start/stop/clear carry no payload, the others are
     * described at their senders.
     */
    public static final int MSG_NOTIFY_SCREENSHARE_DATA = 140; // 屏幕共享数据回调
    public static final int MSG_NOTIFY_SCREENSHARE_STARTRD = 141; // 屏幕共享开始回调
    public static final int MSG_NOTIFY_SCREENSHARE_STOPPED = 142; // 屏幕共享停止回调
    public static final int MSG_NOTIFY_SCREENMARK_STARTRD = 143; // 标注开始回调
    public static final int MSG_NOTIFY_SCREENMARK_STOPPED = 144; // 标注停止回调
    public static final int MSG_NOTIFY_SCREENMARK_ENABLE = 145; // 设置能否标注回调
    public static final int MSG_NOTIFY_SCREENMARK_SENDDATA = 146; // 标注信息到达
    public static final int MSG_NOTIFY_SCREENMARK_SENDALLDATA = 147; // 标注补发数据
    public static final int MSG_NOTIFY_SCREENMARK_CLEAR = 148; // 标注清除回调

    /**
     * Recording and record-file upload events; most of these carry numeric codes in arg1 rather
     * than enum objects in obj.
     */
    public static final int MSG_NOTIFY_RECORD_ERR = 121; // 录制出错
    public static final int MSG_RECORD_STATE_CHANGED = 122; // 录制状态变化
    public static final int MSG_CANCEL_UPLOAD_RECORD_ERR = 123; // 取消上传录制文件出错
    public static final int MSG_NOTIFY_RECFILE_STATE_CHANGED = 124;
    public static final int MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS = 125;

    public static final int MSG_NOTIFY_RECFILE_UPLOAD_FAIL = 126;

    // 将SDK回调转发给所有已注册的回调
    private Handler mMainHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // singleton, so the first getInstance call must come from a thread with a Looper, normally
        // the main thread, or construction throws; all dispatch below then runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Iterating a copy lets a listener register or unregister inside its own handleMessage
            // without a ConcurrentModificationException; such a change takes effect from the next
            // Message, so a listener removed mid-dispatch still gets the current one.
            for (Handler.Callback cb : new ArrayList<Handler.Callback>(mCallbacks)) {
                try {
                    // The boolean each listener returns is ignored, so every listener sees every
                    // Message even if an earlier one reports it handled; listeners must not keep
                    // the Message, since the Looper recycles it after this method returns.
                    cb.handleMessage(msg);
                } catch (Exception e) {
                    // A throwing listener is only logged, so the rest of the list still gets the
                    // Message and the handler's loop keeps running.
                    e.printStackTrace();
                }
            }
            // Runs after all listeners; the base Handler implementation does nothing, so this adds
            // no behavior of its own.
            super.handleMessage(msg);
        }
    };

    /**
     * Lazily creates the single instance under a lock on the TAG constant, so two threads calling
     * at once still get one object and one handler.
     */
    public static PbVideoCallback getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new PbVideoCallback();
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to get an instance, keeping one listener list
     * and one handler per process.
     */
    private PbVideoCallback() {

    }

    /**
     * Duplicate check uses equals, so passing the same Callback twice keeps one entry and it still
     * receives each Message exactly once.
     */
    public void registerCallback(Handler.Callback cb) {
        if (mCallbacks.contains(cb)) {
            return;
        }
        try {
            mCallbacks.add(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first equal entry; passing a Callback that was never registered leaves the list
     * unchanged.
     */
    public void unregisterCallback(Handler.Callback cb) {
        try {
            mCallbacks.remove(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userEnterMeeting(String userId) {
        // obtainMessage takes a pooled Message already targeted at mMainHandler, and sendToTarget
        // queues it; obj holds the entering user's id.
        Message msg = mMainHandler.obtainMessage(MSG_USER_ENTERMEETING);
        msg.obj = userId;
        msg.sendToTarget();
    }

    /**
     * Empty overrides like this post nothing, so listeners receive no Message for these SDK
     * events.
     */
    @Override
    public void userLeftMeeting(String userID) {
    }

    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF type) {
        // Unlike recordErr, the result enum itself goes in obj, so listeners cast obj back to
        // CRVIDEOSDK_ERR_DEF.
        Message msg = mMainHandler.obtainMessage(MSG_ENTERMEETING_RSLT);
        msg.obj = type;
        msg.sendToTarget();
    }

    @Override
    public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF type) {
    }

    @Override
    public void meetingStopped() {
        // Posted with no payload: only msg.what is set, obj is null and arg1/arg2 are 0; the same
        // holds for meetingDropped below.
        mMainHandler.sendEmptyMessage(MSG_SYSTEM_STOPED);
    }

    @Override
    public void meetingDropped() {
        mMainHandler.sendEmptyMessage(MSG_SYSTEM_DROPPED);
    }

    @Override
    public void setNickNameRsp(CRVIDEOSDK_ERR_DEF type, String userID, String nickName) {
    }

    @Override
    public void notifyNickNameChanged(String userID, String oldNickname, String newNickname) {
    }

    @Override
    public void openVideoRslt(String userID, boolean success) {
    }

    @Override
    public void notifyVideoData(UsrVideoId usrVideoId, long validDataSize) {
        // validDataSize is not forwarded; listeners get only the UsrVideoId in obj and must fetch
        // the frame themselves.
        Message msg = mMainHandler.obtainMessage(MSG_VIDEODATA_UPDATED);
        msg.obj = usrVideoId;
        msg.sendToTarget();
    }

    @Override
    public void defVideoChanged(String userID, short videoIndex) {
        Message msg = mMainHandler.obtainMessage(MSG_DEFVIDEO_CHANGED);
        // The short index is widened to int in arg1, e.g. index 2 becomes arg1 == 2, with the user
        // id in obj.
        msg.arg1 = videoIndex;
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void notifyRoomStateChanged(boolean locked) {
    }

    @Override
    public void notifyLockRoomFail(boolean lock) {
    }

    @Override
    public void notifyAllAudioClose(String operateUserID) {
    }

    @Override
    public void micEnergyUpdate(String userID, int level, int maxLevel) {
        // Both levels travel as ints, so a listener can compute a fill ratio itself, e.g. level 3
        // with maxLevel 10 gives 0.3.
        Message msg = mMainHandler.obtainMessage(MSG_MICENERGY_UPDATED);
        msg.arg1 = level;
        msg.arg2 = maxLevel;
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void audioDevChanged() {

    }

    @Override
    public void netStateChanged(int millisec) {
        // The millisec value is dropped; listeners learn only that the network state changed and
        // must query it elsewhere.
        mMainHandler.sendEmptyMessage(MSG_NETSTATE_CHANGED);
    }

    @Override
    public void videoDevChanged(String deviceID) {
        Message msg = mMainHandler.obtainMessage(MSG_VIDEODEV_CHANGED);
        msg.obj = deviceID;
        msg.sendToTarget();
    }

    @Override
    public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {
        Message msg = mMainHandler.obtainMessage(MSG_AUDIOSTATUS_CHANGED);
        msg.obj = userID;
        // Statuses travel as ordinals in arg1 (old) and arg2 (new); listeners recover them with
        // ASTATUS.values()[arg1], and a null status would throw here on the SDK thread before
        // anything is posted.
        msg.arg1 = oldStatus.ordinal();
        msg.arg2 = newStatus.ordinal();
        msg.sendToTarget();
    }

    @Override
    public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {
        // Same layout as audioStatusChanged, but the ordinals index VSTATUS.values().
        Message msg = mMainHandler.obtainMessage(MSG_VIDEOSTATUS_CHANGED);
        msg.obj = userID;
        msg.arg1 = oldStatus.ordinal();
        msg.arg2 = newStatus.ordinal();
        msg.sendToTarget();
    }

    @Override
    public void sendMeetingCustomMsgRslt(CRVIDEOSDK_ERR_DEF result, String msg) {
    }

    @Override
    public void notifyMeetingCustomMsg(String msg, String userID) {
    }

    @Override
    public void getNetDiskSummaryRslt(DiskSummary summary) {
    }

    @Override
    public void getNetDiskFileListRslt(ArrayList<FileInfo> files) {
    }

    @Override
    public void deleteNetDiskDocFileRslt(String fileName, CRVIDEOSDK_ERR_DEF type) {
    }

    @Override
    public void getNetDiskDocFilePageInfoRslt(String fileID, CRVIDEOSDK_ERR_DEF type,
                                              NetDiskDocFilePageInfo filepageinfo) {
    }

    @Override
    public void notifyNetDiskTransforProgress(String fileID, int progress, boolean isupload) {
    }

    @Override
    public void notifyAudioPCMData(int audiolen, byte[] audiodata) {
    }

    @Override
    public void notifyMediaStart(String userID) {
        // Only the user id is sent; listeners get no other payload.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_STARTRD);
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void notifyMediaStop(String userID, MEDIA_STOP_REASON reason) {
        // The stop reason is not forwarded, so listeners cannot tell why playback ended, only
        // whose media stopped.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_STOPPED);
        msg.obj = userID;
        msg.sendToTarget();
    }

    @Override
    public void notifyMediaData(String userID, int mediatype) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_DATA);
        msg.obj = userID;
        // arg1 carries the raw media type int as given by the SDK, with the user id in obj.
        msg.arg1 = mediatype;
        msg.sendToTarget();
    }

    @Override
    public void notifySpeakerChanged(int iactivespeakerlistnum) {
    }

    @Override
    public void notifyMediaOpened(int mediatype, Size videosize) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_OPENED);
        // Here obj is the Size rather than a user id, unlike the other media messages, with the
        // media type in arg1.
        msg.obj = videosize;
        msg.arg1 = mediatype;
        msg.sendToTarget();
    }

    @Override
    public void notifyMainVideoChanged() {
    }

    @Override
    public void notifyMediaPause(String userID, boolean pause) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_PAUSED);
        msg.obj = userID;
        // The boolean is encoded as 1 for paused and 0 for resumed, so listeners test arg1 != 0.
        msg.arg1 = (pause ? 1 : 0);
        msg.sendToTarget();
    }

    @Override
    public void startScreenShareRslt(CRVIDEOSDK_ERR_DEF type) {
    }

    @Override
    public void stopScreenShareRslt(CRVIDEOSDK_ERR_DEF type) {
    }

    @Override
    public void notifyScreenShareData(String userID, Rect rect, Size videosize) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENSHARE_DATA);
        msg.obj = rect;
        // obj holds the Rect, so the user id goes into the Message's data Bundle under the key
        // "userID"; getData creates that Bundle on first use, and videosize is not forwarded.
        msg.getData().putString("userID", userID);
        msg.sendToTarget();
    }

    @Override
    public void notifyScreenShareStarted() {
        // Screen-share and screen-mark start/stop notifications post bare codes with no payload.
        mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STARTRD);
    }

    @Override
    public void notifyScreenShareStopped() {
        mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STOPPED);
    }

    @Override
    public void notifyScreenMarkStarted() {
        mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STARTRD);
    }

    @Override
    public void notifyScreenMarkStopped() {
        mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STOPPED);
    }

    @Override
    public void notifyNetDiskFileDeleteRslt(String fileID, boolean success) {
    }

    @Override
    public void notifyNetDiskDocFileTrsfProgress(String fileID, int progress) {
    }

    @Override
    public void enableOtherMark(boolean enable) {
        // The boolean is autoboxed into obj, so listeners cast obj to Boolean.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_ENABLE);
        msg.obj = enable;
        msg.sendToTarget();
    }

    @Override
    public void sendMarkData(ScreenMarkData data) {
        // The ScreenMarkData object is passed by reference in obj for the listener to draw.
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDDATA);
        msg.obj = data;
        msg.sendToTarget();
    }

    /**
     * Mark deletions are not forwarded; listeners only see additions, the full resend and
     * clear-all.
     */
    @Override
    public void delMarkData(List<String> delIDlist, String ownUserID) {
    }

    @Override
    public void sendAllMarkData(ArrayList<ScreenMarkData> arrAllData) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDALLDATA);
        // The whole list goes by reference in obj, which listeners cast back to
        // ArrayList<ScreenMarkData>.
        msg.obj = arrAllData;
        msg.sendToTarget();
    }

    @Override
    public void clearAllMarks() {
        // Posts a bare code so listeners can drop every mark they hold.
        mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_CLEAR);
    }

    @Override
    public void notifyIMmsg(String userId, String msg, int msgtype) {
    }

    @Override
    public void sendIMmsgRlst(String userID, CRVIDEOSDK_ERR_DEF result, String userToken) {
    }

    @Override
    public void listNetDiskDocFileRslt(String dirPath, CRVIDEOSDK_ERR_DEF result, NetDiskDocDir dir) {
    }

    @Override
    public void notifyCloseBoard(SubPage subPage, String operatorID) {
    }

    @Override
    public void notifyCreateBoard(SubPageInfo subPageInfo, String operatorID) {
    }

    @Override
    public void notifyAddBoardElement(SubPage subPage, int pageNo, String element, String operatorID) {
    }

    @Override
    public void notifyDelBoardElement(SubPage subPage, int pageNo, ArrayList<String> elementIDs, String operatorID) {
    }

    @Override
    public void notifyModifyBoardElement(SubPage subPage, int pageNo, String element, String operatorID) {
    }

    @Override
    public void notifyMouseHotSpot(SubPage subPage, int pageNo, int x, int y, String operatorID) {
    }

    @Override
    public void notifyBoardCurPageNo(SubPage subPage, int pageNo, int scrollX, int scrollY, String operatorID) {
    }

    @Override
    public void notifyInitBoardPageDat(SubPage subPage, int pageNo, String imgID, String elements, String operatorID) {
    }

    @Override
    public void notifyInitBoards(ArrayList<SubPageInfo> boards) {
    }

    @Override
    public void notifySwitchToPage(MAIN_PAGE mainPage, SubPage subPage) {
    }

    @Override
    public void recordErr(CRVIDEOSDK_ERR_DEF type) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECORD_ERR);
        // The error is stored as its numeric value in arg1, not as the enum in obj as
        // enterMeetingRslt does, so listeners compare arg1 with CRVIDEOSDK_ERR_DEF values.
        msg.arg1 = type.value();
        msg.sendToTarget();
    }

    @Override
    public void recordStateChanged(int state) {
        Message msg = mMainHandler.obtainMessage(MSG_RECORD_STATE_CHANGED);
        // The recording state is passed through unchanged as the raw int in arg1.
        msg.arg1 = state;
        msg.sendToTarget();
    }

    /**
     * Server-side recording state changes post nothing.
     */
    @Override
    public void svrRecordStateChanged(RECORD_STATE state, CRVIDEOSDK_ERR_DEF nRet) {

    }

    @Override
    public void svrRecContentsChanged() {

    }

    /**
     * Successful uploads post nothing; listeners only hear about failures and progress.
     */
    @Override
    public void uploadRecordFileSuccess(String fileName, String fileUrl) {
    }

    @Override
    public void uploadRecordFileErr(String fileName, int err) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_FAIL);
        // obj names the file and arg1 holds the SDK's error code.
        msg.obj = fileName;
        msg.arg1 = err;
        msg.sendToTarget();
    }

    @Override
    public void notifyRecordFileStateChanged(String filePath, RECORD_FILE_STATE state) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_STATE_CHANGED);
        msg.obj = filePath;
        // The file state travels as its ordinal, recovered with RECORD_FILE_STATE.values()[arg1];
        // the file path is in obj.
        msg.arg1 = state.ordinal();
        msg.sendToTarget();
    }

    @Override
    public void notifyRecordFileUploadProgress(String filePath, int progress) {
        Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS);
        // arg1 carries the progress value exactly as the SDK reports it, with the file path in
        // obj.
        msg.obj = filePath;
        msg.arg1 = progress;
        msg.sendToTarget();
    }

    @Override
    public void cancelUploadRecordFileErr(int err) {
        // Only the error code is sent in arg1; obj is null because no file name is given.
        Message msg = mMainHandler.obtainMessage(MSG_CANCEL_UPLOAD_RECORD_ERR);
        msg.arg1 = err;
        msg.sendToTarget();
    }

    /**
     * Screen-mark start/stop results post nothing; only the notifyScreenMark events are relayed.
     */
    @Override
    public void startScreenMarkRslt(CRVIDEOSDK_ERR_DEF result) {

    }

    @Override
    public void stopScreenMarkRslt(CRVIDEOSDK_ERR_DEF result) {

    }

    /**
     * Mixer, server mixer and video-wall callbacks from here to the end of the class post nothing,
     * so listeners get no Message for them.
     */
    @Override
    public void locMixerStateChanged(String mixerID, MIXER_STATE state) {

    }

    @Override
    public void locMixerOutputInfo(String mixerID, String nameOrUrl, MixerOutputInfo outputInfo) {

    }

    @Override
    public void svrMixerStateChanged(String operatorID, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err) {

    }

    @Override
    public void svrMixerOutputInfo(MixerOutputInfo outputInfo) {

    }

    @Override
    public void svrMixerCfgChanged() {

    }

    @Override
    public void notifyVideoWallMode(VIDEO_WALL_MODE mode) {

    }
}
