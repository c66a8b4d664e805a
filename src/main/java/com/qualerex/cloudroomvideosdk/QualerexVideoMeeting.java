/*
 * Exposes a native video-meeting engine to Java as one process-wide object, whose public methods
 * mostly go straight to JNI for meetings, audio, video, screen share and marks, whiteboards, media
 * playback, recording, mixers and a network disk. Where the native side writes into an object, a
 * private native overload fills a Java object that a public wrapper allocates; the wrapper returns
 * that object, or null when the native call reports failure. Native status codes come back as ints
 * and are mapped to enum constants by position, with a fallback for out-of-range values. Event
 * listeners are kept by the MeetingCallback singleton, and images given to setPicResource are
 * converted to ARGB_8888 before they reach the native side, with View captures drawn later on the
 * main thread.
 */
package com.qualerex.cloudroomvideosdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.MediaInfo;
import com.qualerex.cloudroomvideosdk.model.MemberInfo;
import com.qualerex.cloudroomvideosdk.model.MixerCfg;
import com.qualerex.cloudroomvideosdk.model.MixerCotent;
import com.qualerex.cloudroomvideosdk.model.MixerOutPutCfg;
import com.qualerex.cloudroomvideosdk.model.MixerOutputInfo;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocDir;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocFilePageInfo;
import com.qualerex.cloudroomvideosdk.model.RECORD_FILE_STATE;
import com.qualerex.cloudroomvideosdk.model.RECORD_STATE;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.RecContentItem;
import com.qualerex.cloudroomvideosdk.model.RecordCfg;
import com.qualerex.cloudroomvideosdk.model.RecordFileShow;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareCfg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoAttributes;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.cloudroomvideosdk.model.VideoFrame;
import com.qualerex.screencapture.ScreenCaptureService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so getInstance is the only way to obtain it, and every caller
 * shares one handler and one legacy callback slot.
 */
public final class QualerexVideoMeeting {
    /**
     * Bound to the main looper in the constructor and used only to post the View capture in
     * setPicResource; it is never replaced after construction.
     */
    private Handler mMeetingHandler = null;
    /**
     * Besides naming log output, this string is the monitor getInstance locks on, so it must keep
     * referring to the same object for creation to stay serialised.
     */
    private static String TAG = "QualerexVideoMeeting";
    /**
     * Created lazily on the first getInstance call and never reset anywhere in this class.
     */
    private static QualerexVideoMeeting mInstance;
//回调接口，需要关注某个特定功能，实现对应函数即可
    public interface QualerexVideoCallback {
        /**
         * Every method of this interface is abstract, so an implementation has to supply all of
         * them even when it cares about only one area; instances are handed to registerCallback,
         * setMeetingCallBack or setCallback.
         */
        @Deprecated
        void sendIMmsgRlst(String userID, CRVIDEOSDK_ERR_DEF errDef, String cburl);
        @Deprecated
        void notifyIMmsg(String userID, String msg, int len);
        void sendMeetingCustomMsgRslt(CRVIDEOSDK_ERR_DEF errDef, String cburl);
        void notifyMeetingCustomMsg(String userID,  String msg);
        void audioDevChanged();
        void videoDevChanged(final String deviceName);
        void netStateChanged(final int netState);
        @Deprecated
        void stopMeetingRslt(CRVIDEOSDK_ERR_DEF err);
        void meetingStopped();
        void meetingDropped();
        void enterMeetingRslt(CRVIDEOSDK_ERR_DEF errCode);
        void userEnterMeeting(String userID);
        void userLeftMeeting(String userID);

        void notifySpeakerChanged( int audioID );
        void openVideoRslt(String userID, boolean bSuc);
        void defVideoChanged(String userId, short defVideoDevId);
        void notifyLockRoomFail(boolean bLock);
        void notifyMainVideoChanged();
        //audioDataProc
        void notifyAudioPCMData(int length, byte[] data);

        //share screen
        void startScreenShareRslt(CRVIDEOSDK_ERR_DEF ret);
        void stopScreenShareRslt(CRVIDEOSDK_ERR_DEF ret);

        void startScreenMarkRslt(CRVIDEOSDK_ERR_DEF err);
        void stopScreenMarkRslt(CRVIDEOSDK_ERR_DEF err);

        void micEnergyUpdate(String userId, int energy, int volume);

        void notifySwitchToPage(final MAIN_PAGE targetMainPage, final SubPage subPage);

        //media/record

        void notifyMediaStart(String userID);
        void notifyMediaStop(String userID, MEDIA_STOP_REASON code);
        void notifyMediaPause(String userID, boolean bPause);
        void notifyMediaOpened(int duration, final Size videoSize);
        void notifyMediaData(String userID, int length);

        void recordStateChanged(int state);
        void recordErr(CRVIDEOSDK_ERR_DEF err);


        //local & svrMixer
        void locMixerStateChanged(String mixerID, MIXER_STATE state);
        void locMixerOutputInfo(final String mixerID, final String outputID, final MixerOutputInfo info);

        void svrMixerStateChanged(String AVRoomID, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err);
        void svrMixerCfgChanged();
        void svrMixerOutputInfo(final MixerOutputInfo info);

        void notifyRoomStateChanged(boolean bClosed);

        void notifyInitBoards(ArrayList<SubPageInfo> subPages);

        void uploadRecordFileSuccess(String fileName, String uploadUrl);
        void uploadRecordFileErr(String fileName, int errorCode);

        void notifyAddBoardElement(SubPage subPage, int interval, String elementData, String fromUser);

        void notifyCreateBoard(SubPageInfo subPage, String fromUser);
        void notifyBoardCurPageNo(SubPage subPage, int curPageNo, int totalPage, int attr, String fromUser);

        void notifyCloseBoard(SubPage subPage, String fromUser);

        void notifyInitBoardPageDat(final SubPage subPage, int timeInterval, String path, final String pageAttrib, String fromUser);

        void notifyDelBoardElement(SubPage subPage, int delMode, final ArrayList<String> elements, String fromUser);

        void notifyMouseHotSpot( final SubPage subPage, int hotSpotX, int hotSpotY, int hotSpotType, String fromUser );

        void notifyAllAudioClose(String fromUser);

        void notifyModifyBoardElement(SubPage subPage, int interval, String data, String fromUser);


        void audioStatusChanged(String userId, ASTATUS oldStatus, ASTATUS newStatus);
        void videoStatusChanged(String userId, VSTATUS oldStatus, VSTATUS newStatus);
        void notifyVideoData(UsrVideoId usrVideoId, long attribute);

        void notifyScreenMarkStarted();
        void notifyScreenMarkStopped();
        void notifyScreenShareStarted();
        void notifyScreenShareStopped();
        void notifyScreenShareData(String userId, final Rect changedRect, final Size screenSize);

        void svrRecordStateChanged(RECORD_STATE recState, CRVIDEOSDK_ERR_DEF errDef);
        void svrRecContentsChanged();
        void notifyRecordFileStateChanged(String targetFileName, RECORD_FILE_STATE fileState);
        void notifyRecordFileUploadProgress(String targetFileName, int progress);

        void getNetDiskFileListRslt(ArrayList<FileInfo> files);
        void notifyNetDiskFileDeleteRslt(String fileID, boolean bNotify);

        void getNetDiskSummaryRslt(final DiskSummary diskSummary);

        void notifyNetDiskTransforProgress(String s, int progress, boolean bDownOrUpload);

        void listNetDiskDocFileRslt(final String fileID, CRVIDEOSDK_ERR_DEF er, final NetDiskDocDir dir);
        void deleteNetDiskDocFileRslt(final String fileID, CRVIDEOSDK_ERR_DEF er);
        void cancelUploadRecordFileErr(int cr);
        void notifyNetDiskDocFileTrsfProgress( final String fileID, int progress);
        void getNetDiskDocFilePageInfoRslt(final String fileID, CRVIDEOSDK_ERR_DEF err, final NetDiskDocFilePageInfo fileInfo);

        void notifyNickNameChanged(String userID, String oldNickName, String nickName);
        void setNickNameRsp(CRVIDEOSDK_ERR_DEF ret, String NickName, String userID);
        void sendAllMarkData(ArrayList<ScreenMarkData> arr_data);
        void sendMarkData(ScreenMarkData pData);
        void delMarkData(List<String> arr_del, final String socketID);
        void enableOtherMark(boolean enable);
        void notifyVideoWallMode(VIDEO_WALL_MODE mode);
        void clearAllMarks();
    }

    /**
     * Holds only the listener installed through setMeetingCallBack, so that the next such call can
     * unregister it; listeners added directly with registerCallback are not tracked here and must
     * be removed with unregisterCallback.
     */
    private QualerexVideoCallback mCallback = null;

    /**
     * Because the main looper is passed explicitly, construction, and therefore the first
     * getInstance call, may happen on any thread, not only on one that has its own looper.
     */
    private QualerexVideoMeeting(){
        // The view captures posted by setPicResource run on the main thread, the one that lays
        // out and draws the views.
        mMeetingHandler = new Handler(Looper.getMainLooper());
    }

    public static QualerexVideoMeeting getInstance(){
        // Locking on the static TAG string serialises creation, so only one instance is ever
        // made. The read after the block is unsynchronised, which is fine once the instance is
        // set because it is never cleared.
        synchronized (TAG){
            if (mInstance==null){
                mInstance = new QualerexVideoMeeting();
            }
        }
        return mInstance;
    }

    /**
     * Swaps the single legacy listener: the previous one is unregistered before the new one is
     * registered, and null simply removes the previous one and leaves the slot empty. Passing the
     * same object again unregisters it and then registers it again.
     */
    @Deprecated
    public void setMeetingCallBack(QualerexVideoCallback callback) {
        if (mCallback!=null) {
            unregisterCallback(mCallback);
        }

        if (callback!=null) {
            this.registerCallback(callback);
        }
        mCallback = callback;
    }

    /**
     * Delegates to the MeetingCallback singleton; apart from the legacy slot, this class keeps no
     * registry of its own.
     */
    public void registerCallback(QualerexVideoCallback callback){
        MeetingCallback.getInstance().registerCallback(callback);
    }

    /**
     * Also delegates; removing the legacy listener this way leaves mCallback still pointing at it,
     * so a later setMeetingCallBack call will unregister it once more.
     */
    public void unregisterCallback(QualerexVideoCallback callback){
        MeetingCallback.getInstance().unregisterCallback(callback);
    }

    /**
     * Passes the listener straight to the native layer and, unlike registerCallback, leaves both
     * the MeetingCallback registry and the legacy slot untouched.
     */
    public native void setCallback(QualerexVideoCallback callback);

/**获取音频配置*/
    private native void getAudioCfg(AudioCfg outAudioCfg);
    /**
     * Each call allocates a new AudioCfg and lets the native overload fill it, so the caller gets
     * its own object rather than a shared one.
     */
    public AudioCfg getAudioCfg(){
        AudioCfg audioCfg = new AudioCfg();
        getAudioCfg(audioCfg);
        return audioCfg;
    }
    public native void setAudioCfg(final AudioCfg audioCfg);

/**获取视频配置*/
    public native VideoCfg getVideoCfg();
    public native void setVideoCfg(final VideoCfg videoCfg);


/**执行进入会议（结果会发送至enterMeetingRslt回调）
*/
    public native void
    enterMeeting(int roomID, final String strNumber, final String strUserName, final String privatePassword);

/**停止会议
*/
    public void exitMeeting(){
        // The UI helper leaves the meeting first and only then does the native exit run, both on
        // the calling thread.
        SDKUIHelper.getInstance().exitMeeting();
        exitMeetingN();
    }
    private native void exitMeetingN();
    public native boolean isUserInMeeting( final String usrUUID);
    public  native String getMyUserID();
/** 获取指定用户的昵称*/
    public native String getNickName( final String userID );
    public native void setNickName( final String userID, final String nick );
    //设置资源图片
    private native boolean setPicResourceBitmap(final String resID, final Bitmap bitmap);

    private native void getAllFilesInMediaPath(ArrayList<String> fileList);
    /**
     * Fills a list created here on each call, so when the native side adds nothing the result is
     * empty, never null.
     */
    public ArrayList<String> getAllFilesInMediaPath(){
        ArrayList<String> fileList = new ArrayList<>();
        getAllFilesInMediaPath(fileList);
        return fileList;
    }
    /**获取服务器的当前时间*/
    public native int getCurrentSvrTime();

    /**获取单个用户的摄像头状态*/
    private native int getVideoStatusInt(final String userID);
    /**
     * Maps the native int onto VSTATUS by position; 0, negative values and values at or past the
     * constant count all give the first constant. For example, if VSTATUS had five constants, 3
     * would return values()[3] while 7 or -1 would return values()[0].
     */
    public VSTATUS getVideoStatus(final String userID){
        int videoStatus = getVideoStatusInt(userID);
        VSTATUS vstatusArr[] = VSTATUS.values();
        if(videoStatus > 0 && videoStatus < vstatusArr.length)
            return vstatusArr[videoStatus];
        else {
            return vstatusArr[0];
        }
    }

    /**获取单个用户的麦克风状态*/
    private native int getAudioStatusInt(final String userID);
    /**
     * Same positional mapping as getVideoStatus, applied to ASTATUS: any value outside 1 to length
     * minus one falls back to the first constant.
     */
    public ASTATUS getAudioStatus(final String userID){
        int audioStatus = getAudioStatusInt(userID);
        ASTATUS astatusArr[] = ASTATUS.values();
        if(audioStatus > 0 && audioStatus < astatusArr.length)
            return astatusArr[audioStatus];
        else {
            return astatusArr[0];
        }
    }


/**打开指定用户的摄像头
*/
    public native void openVideo( final String strUserID );



/**关闭指定用户的摄像头
*/
    public native void closeVideo(final String strUserID);



    public native void setEnableMutiVideo( final String strUserID, boolean enable);

    public native boolean getEnableMutiVideo( final String strUserID);

/**指定主视频
*/
    public native void setMainVideo(final String userID);

/**获取主视频
*/
    public native String getMainVideo();

/**设置指定用户的默认视频设备
*/
    public native void setDefaultVideo(final String strUserID, short iVideoDevIndex);

/**获取指定用户的默认视频设备
*/
    public native short getDefaultVideo(final String strUserID);

/**开启指定成员的麦克风
*/
    public native void openMic(final String strUserID);



/**关闭指定成员的麦克风
*/
    public native void closeMic(final String strUserID);



/**关闭所有用户的麦克风
*/
    public native  void setAllAudioClose();

    /**
     * 获取指定用户的麦克风能量
     */
    public native int getMicEnergy(final String usrID);

    @Deprecated
    public native void setAudioDelayOffset(int offset);

    public native boolean setSpeakerVolumeScaling(int iVolume);

/**设置麦克风音量
*/
    public native boolean setMicVolume(int iVolume);


/**获取麦克风音量
*/
    public native int getMicVolume();



/**设置麦克风音量缩放
*/
    public native boolean setMicVolumeScaling(int iVolume);

/**设置扬声器音量
*/
    public native boolean setSpeakerVolume(int iVolume);

/**获取扬声器音量
*/
    public native int getSpeakerVolume();

/**设置扬声器是否静音
*/
    public native void setSpeakerMute(boolean bMute);



/**获取扬声器是否静音
*/
    public native boolean getSpeakerMute();



/**设置扬声器外放
*/
    public native boolean setSpeakerOut(boolean bSetModeInCallIfOpen);


/**获取扬声器外放状态
*/
    public native boolean getSpeakerOut();

    public native void getAudioDeviceName(ArrayList<String> inCapdevNames, ArrayList<String> inPlaydevNames);

/**获取所有的成员信息，成员信息实体为MemberInfo
*/
    private native void getAllMembers(ArrayList<MemberInfo> outMemberList);
    /**
     * Returns a new list on every call, filled by the native overload; if the native side adds no
     * members the list is empty rather than null.
     */
    public ArrayList<MemberInfo> getAllMembers(){
        ArrayList<MemberInfo> memberList = new ArrayList<>();
        getAllMembers(memberList);
        return memberList;
    }

/**获取单个用户的信息，获取失败时返回null
*/
    private native boolean getMemberInfo(final String userID, MemberInfo outMember);
    /**
     * A new MemberInfo is allocated each time; when the native call returns false that object is
     * dropped, so callers never receive a partly filled record.
     */
    public MemberInfo getMemberInfo(final String userID){
        MemberInfo memberInfo = new MemberInfo();
        if(getMemberInfo(userID, memberInfo))
            return memberInfo;
        return null;
    }

/**开始屏幕共享
*/
    public native void startScreenShare();


/**停止屏幕共享
*/
    public native void stopScreenShare();

    public native boolean isScreenShareStarted();
    public native void setScreenShareCfg(ScreenShareCfg screenShareCfg);
    private native void getScreenShareCfg(ScreenShareCfg outScreenShareCfg);
    /**
     * Allocates a new ScreenShareCfg on every call and returns whatever the native overload wrote
     * into it.
     */
    public ScreenShareCfg getScreenShareCfg(){
        ScreenShareCfg screenShareCfg = new ScreenShareCfg();
        getScreenShareCfg(screenShareCfg);
        return screenShareCfg;
    }

    public native String getScreenSharer();

    /**
     * This native overload is public, so a caller polling frames can reuse one RawFrame instead of
     * allocating a new one per call as the wrapper below does.
     */
    public native boolean getShareScreenDecodeImg(RawFrame outImg);
    /**
     * Returns null when the native side reports no decoded screen image, so each poll has to be
     * null-checked.
     */
    public RawFrame getShareScreenDecodeImg(){
        RawFrame rawFrame = new RawFrame();
        if(getShareScreenDecodeImg(rawFrame))
            return rawFrame;
        return null;
    }
    public native boolean getMediaImg(final String userID, RawFrame outImg);
    /**
     * Same allocate, fill or null pattern as getShareScreenDecodeImg, for one user's media image;
     * the public native overload above allows reusing a frame.
     */
    public RawFrame getMediaImg(final String userID){
        RawFrame rawFrame = new RawFrame();
        if(getMediaImg(userID, rawFrame))
            return rawFrame;
        return null;
    }

    /**获取指定视频的图像
    */
    public native  boolean getVideoImg(final UsrVideoId pVideoID, VideoFrame outImg);
    /**
     * Allocates a VideoFrame per call and returns null when the native side has no image for that
     * video ID; the public native overload above lets a caller reuse its own frame.
     */
    public VideoFrame getVideoImg(final UsrVideoId pVideoID){
        VideoFrame videoFrame = new VideoFrame();
        if(getVideoImg(pVideoID, videoFrame))
            return videoFrame;
        return null;
    }

/**设置您关注的视频列表
*/
    public native void watchVideos(ArrayList<UsrVideoId> input);

/** 获取当前可观看的视频列表*/
    private native void getWatchableVideos(ArrayList<UsrVideoId> outVideoIDS);
    /**
     * Fresh list per call, filled by the native overload and never null.
     */
    public ArrayList<UsrVideoId> getWatchableVideos(){
        ArrayList<UsrVideoId> videoIDs = new ArrayList<>();
        getWatchableVideos(videoIDs);
        return videoIDs;
    }

/** 获取某个用户的所有摄像头列表。*/
    public native ArrayList<UsrVideoInfo> getAllVideoInfo(final String userID );

    public native void sendMarkData(final ScreenMarkData pData);
    public native void delMarkData(final List<String> arr_del);
    public native void clearAllMarks();
    public native boolean isEnableOtherMark();
    public native void enableOtherMark(boolean bEnable);
    public native boolean isMarkedState();//是否属于标注状态
//region boardOp
/**创建白板*/
    public native SubPage createBoard( final String name, int iType, int iWidt, int iHeight);

/**关闭白板*/
    public native void closeBoard(final SubPage subPage );

    /**设置白板当前页*/
    public native void setBoardCurPageNo( final SubPage subPage, int curPageNo, int sumPageCount, int iAttribute );

/**初始化白板页数据*/
    public native void initBoardPageDat(final SubPage subPage, int iElemValue,
                                        final String strImgPath, final String elemAttr );

    public native String createElementID();

/**添加白板元素*/
    public native void addBoardElement(final SubPage subPage, int delMode, final String elementData );


/**删除白板元素*/
    public native void delBoardElement(final SubPage subPage, int delMode, final ArrayList<String> delIds );

    public native void setMouseHotSpot(final SubPage subPage, int hotSpotX, int hotSpotY, int hotSpotType);


/**修改白板元素*/
    public native void modifyBoardElement(final SubPage subPage, int nPageNo, final String diffDat );
//endregion

    private native int getCurrentMainPageInt();
    /**
     * Positional mapping like getVideoStatus: values from 1 to length minus one select that
     * MAIN_PAGE constant, while anything else, including 0, gives the first constant.
     */
    public MAIN_PAGE getCurrentMainPage(){
        int mainPage = getCurrentMainPageInt();
        MAIN_PAGE mainPageArr[] = MAIN_PAGE.values();
        if(mainPage > 0 && mainPage < mainPageArr.length)
            return mainPageArr[mainPage];
        else {
            return mainPageArr[0];
        }
    }

    private native boolean getCurrentSubPage(SubPage outSubPage);
    /**
     * Null when the native call reports no current sub-page; otherwise the freshly allocated
     * SubPage it filled.
     */
    public SubPage getCurrentSubPage(){
        SubPage subPage = new SubPage();
        if(!getCurrentSubPage(subPage))
            return null;
        return subPage;
    }

    public native void switchToPage(final MAIN_PAGE mainPage, final SubPage subPage);

    //mediaPlayer

    /**启动媒体播放
    */
    public native void startPlayMedia(final String filePath, boolean replay, boolean withAudio);

    /**
     * Shorthand for the three-argument form with withAudio set to false.
     */
    public void startPlayMedia(final String filePath, boolean replay){
        startPlayMedia(filePath, replay, false);
    }

    public native void stopPlayMedia();

    public native void pausePlayMedia(boolean bPause);

    public native void setMediaVolume(int percent);

    public native int getMediaVolume();

/**设置媒体播放位置
*/
    public native void setMediaPlayPos(int usPos);

    private native boolean getMediaInfo(MediaInfo outMediaInfo);
    /**
     * Null when the native side has no media info to report; otherwise a new MediaInfo filled by
     * it.
     */
    public MediaInfo getMediaInfo(){
        MediaInfo mediaInfo = new MediaInfo();
        if(getMediaInfo(mediaInfo))
            return mediaInfo;
        return null;
    }

    public native boolean setMediaCfg(VideoCfg videoCfg);

    private native void getMediaCfg(VideoCfg outVideoCfg);
    /**
     * Uses VideoCfg as its carrier type, the same type setMediaCfg takes, and returns a new object
     * on each call.
     */
    public VideoCfg getMediaCfg(){
        VideoCfg videoCfg = new VideoCfg();
        getMediaCfg(videoCfg);
        return videoCfg;
    }

/**开始获取音频PCM数据
*/
    public native boolean startGetAudioPCM(int iEncodeTpye, int iHeadLenLen,final String destPath);

    public native void stopGetAudioPCM(int iEncodeTpye);

    public native void sendMeetingCustomMsg(final String msg, final String cookie);

    public native void setVideoWallMode( VIDEO_WALL_MODE mode);
    public native VIDEO_WALL_MODE getVideoWallMode();

    public native void listNetDiskDocFile(final String dirID);

    public native void getNetDiskDocFilePageInfo(final String fileID);


    public  native void downloadNetDiskDocFile(final String fileID, final String dstPath );
    public  native void downloadNetDiskDocFilePage(final String fileID, final String dstPath );

    public native void uploadDocFileToNetDisk(final String filePath, final String dirID);
//region录音
    /**
    *@param filePath:文件路径
    *@param remark:备注信息
    */
    public native int addFileToRecordMgr(final String filePath, final String remark);

    public native void removeFromFileMgr(final String filePath);



    /**
     * 开始服务器录制
     *
     * @param recordCfg     :录制参数类
     * @param recContentLst :录制内容列表
     */
    public native void startSvrRecording(final RecordCfg recordCfg, final ArrayList<RecContentItem> recContentLst);
    //录制内容更改
    public native void updateSvrRecordContents(final ArrayList<RecContentItem> recContentLst);
    public native void stopSvrRecording();
    /**
     * Raw state as an int, consumed only by getSvrRecordState below.
     */
    private native int getSvrRecordStateJni();
    /**
     * Unlike the other status mappers, 0 is accepted and out-of-range values map to NO_RECORD
     * instead of the first constant. For example, 0 returns values()[0], while -1 or a value equal
     * to the constant count returns NO_RECORD.
     */
    public RECORD_STATE getSvrRecordState(){
        int state =  getSvrRecordStateJni();
        if(state < RECORD_STATE.values().length && state >= 0)
            return RECORD_STATE.values()[state];
        else {
            return RECORD_STATE.NO_RECORD;
        }
    }
    /**上传录制文件
    * @param fileName 文件名
    * @param remark:备注信息
    */
    public native void uploadRecordFile(final String fileName, final String remark);
    /**
     * Same as the two-argument form with an empty remark.
     */
    public void uploadRecordFile(final String fileName){
        uploadRecordFile(fileName, "");
    }
    public native void cancelUploadRecordFile(final String fileName);
    private native void getAllRecordFiles(ArrayList<RecordFileShow> outRecordFiles);
    /**
     * New list per call, filled natively; it is empty rather than null when there are no record
     * files.
     */
    public ArrayList<RecordFileShow> getAllRecordFiles(){
        ArrayList<RecordFileShow> recordFiles = new ArrayList<>();
        getAllRecordFiles(recordFiles);
        return recordFiles;
    }
    /**
    * 设置录制文件是否加密
    * */
   public  native void setRecordFileEncrypt(boolean encrypt);
    public native void playbackRecordFile(final String fileName);
    //endregion
//region
/**创建自定义视频设备,返回自定义视频设备ID
*/
    private native short createCustomVideoDev(String devName, int format,
                                            int width, int height,
                                            final String instanceId);

    /**
     * Converts the enum to the native int through value(), so a null format throws
     * NullPointerException before the native call is reached. The returned short is the device ID
     * that inputCustomVideoDat and destroyCustomVideoDev take.
     */
    public short createCustomVideoDev(String devName, VIDEO_FORMAT format,
                                              int width, int height,
                                              final String instanceId){
        return createCustomVideoDev(devName, format.value(), width, height, instanceId);
    }





/**发送自定义视频数据
*/
    public native void inputCustomVideoDat(short nDevID,
                                           byte[] pFrame,int iLen);



/**销毁自定义视频设备
*/
    public native void destroyCustomVideoDev(short nDevID);

    public native void setFileUploadRate(int iRate);
    public native void setFileDownloadRate(int iRate);

    //网盘
    public native String makeNetDiskFileID(int fileType, final String dirID);

    public native void uploadNetDiskFile(final String strFileName, final String strFileID);
    public native void getNetDiskFileList();
    public native void getNetDiskSummary();
    public native void downloadNetDiskFile(final String strFileName, final String strFilePath);
    public native void cancleNetDiskFile(final String cancleFileID);
    public native void deleteNetDiskFile(final String strFileID);
    public native void setNetDiskTransportPause(final String fileID, boolean bIsPause);
    public native void deleteNetDiskDocFile(final String fileID);
    public native void cancelTransforNetDiskDocFile(final String fileID);

    //本地视频参数
    public  native String getLocalVideoParams(short videoId );
    public  native void setLocalVideoParam( short videoId, final String key, final String val);


    //endregion

    public native  void startScreenMark();
    public native void stopScreenMark();

    public native VideoAttributes getLocVideoAttributes(short videoId);
    public native void setLocVideoAttributes(short videoId, VideoAttributes videoAttributes);

    public native MIXER_STATE getLocMixerState(final String mixerID);


    public native int  recordFileSize(); /**录制文件大小*/
    public native int  recordDuration();/**录制时长*/

    public native boolean startRecording(final RecordCfg recordCfg);
    public native void stopRecording();
    public native void setRecordVideos(final ArrayList<RecContentItem> recContentLst);

    public native CRVIDEOSDK_ERR_DEF createLocMixer(final String strId, final MixerCfg mixCfg, final ArrayList<MixerCotent> otherMixerCfg );/**创建本地混流器*/
    public native void destroyLocMixer(final String strId);/**销毁本地混流器*/
    public native CRVIDEOSDK_ERR_DEF addLocMixerOutput( final String mixerid, final ArrayList<MixerOutPutCfg> outPutCfgArr);/**添加混流输出*/
    public native void rmLocMixerOutput(final String mixerid, final ArrayList<String> rmOutPutCfgArr );/*删除混流输出*/
    public native CRVIDEOSDK_ERR_DEF updateLocMixerContent( final String mixerID, final ArrayList<MixerCotent> arrContent);/*更新混流内容*/

    public native CRVIDEOSDK_ERR_DEF startSvrMixer(final Map<String,MixerCfg> mixCfg,/**混流器号，配置*/
                                                 final Map<String,ArrayList<MixerCotent>> arrMixersCfg,/**混流器号，内容*/
                                                 final Map<String,ArrayList<MixerOutPutCfg>> arrMixerOutPut);/**混流器号，输出配置*/
    public native CRVIDEOSDK_ERR_DEF updateSvrMixerContent( final Map<String,ArrayList<MixerCotent>> arrMixersCfg );
    public native void stopSvrMixer(); /**停止云端混流*/
    public native MIXER_STATE getSvrMixerState();

    @Deprecated
    public native String sendIMmsg(final String userID,final String message, final String cburl);
    /**
     * Sends with an empty cburl and returns whatever the three-argument native form returns.
     */
    @Deprecated
    public String sendIMmsg(final String userID,final String message){
        final String cburl = "";
        return sendIMmsg(userID, message, cburl);
    }

    /**
     * The listener goes into a static field of ScreenCaptureService before sharing starts, so it
     * is already set when the capture begins; because that field is static, it is shared by all
     * callers, the last call wins, and passing null clears it.
     */
    public void startScreenShare(ScreenCaptureService.ScreenCallback callback) {
        ScreenCaptureService.screenCallback = callback;
        startScreenShare();
    }

    /** 通过图片路径设置图片资源*/
     public boolean setPicResource(final String resID, final String jpgPath) {
        // decodeFile returns null when the path cannot be read or decoded, and the Bitmap overload
        // turns that null into false.
        Bitmap bitmap = BitmapFactory.decodeFile(jpgPath);
        return setPicResource(resID, bitmap);
     }

    /**
     * Any bitmap whose config is not ARGB_8888, including one that reports no config, is first
     * copied into a mutable ARGB_8888 bitmap, leaving the caller's own bitmap as it was. The
     * native result is returned, and any exception on the way is printed and turned into false.
     */
    public boolean setPicResource(final String resID, Bitmap bitmap){
        if(bitmap == null){
            return false;
        }
        try{
            if(bitmap.getConfig()==null || bitmap.getConfig() != Bitmap.Config.ARGB_8888){
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            return setPicResourceBitmap(resID, bitmap);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Rejects a null or not yet laid-out view synchronously, then delegates with a null target
     * size, which the three-argument form treats as 1280 by 1280.
     */
    public boolean setPicResource(final String resID, View view) {
        if (view == null) {
            return false;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        return setPicResource(resID, view, null);
    }

    /**
     * 从View生成截图并设置为图片资源
     * @param resID:资源ID
     * @param view:需要截图的View
     * @param targetImgSize:目标截图的最大尺寸，为空、非正或超过1280时按1280x1280处理
     */
    public boolean setPicResource(final String resID, final View view, final Size targetImgSize) {
        // A true result only means the capture was queued: the conversion and the native result
        // happen later and are discarded, so failures after this point show up only in the log.
        // The same size checks run here on the caller's thread and again inside the posted task.
        if (view == null) {
            return false;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        //在异步进行
        mMeetingHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is measured again inside the task because its size can change between
                // posting and running, for example if it is laid out again in the meantime.
                try {
                    int viewWidth = view.getWidth();
                    int viewHeight = view.getHeight();
                    if (viewWidth <= 0 || viewHeight <= 0) {
                        return;
                    }

                    Size requestTargetSize =  targetImgSize;
                    // One bad or oversized dimension replaces both, so a requested 1920 by 720
                    // becomes 1280 by 1280 rather than 1280 by 720.
                    if(requestTargetSize==null
                            || requestTargetSize.width<=0 || requestTargetSize.height<=0
                            || requestTargetSize.width>1280 || requestTargetSize.height>1280){
                        requestTargetSize = new Size(1280, 1280);
                    }
                    // Each ratio is the factor by which that side would have to shrink or grow to
                    // meet the target.
                    float widthRatio = (float) requestTargetSize.width / (float) viewWidth;
                    float heightRatio = (float) requestTargetSize.height / (float) viewHeight;

                    float ratio = widthRatio;
                    // The nested checks amount to this: if either side exceeds the target, use the
                    // smaller ratio so both sides fit and the aspect is kept; otherwise keep 1 so
                    // the view is never enlarged. Trace: a 2560 by 1440 view with a 1280 by 1280
                    // target gives 0.5 and about 0.89, so ratio 0.5 and a 1280 by 720 image; an
                    // 800 by 600 view gives 1.6 and about 2.13, so ratio 1 and an 800 by 600
                    // image.
                    if (widthRatio < 1 || heightRatio < 1) {
                        if (widthRatio > heightRatio) {
                            ratio = heightRatio;
                        }
                    }
                    else {
                        ratio = 1.0f;
                    }
                    // The casts truncate, so 1001 times 0.5 gives 500; a very thin view can
                    // truncate to 0, for example 1 by 3000 gives ratio about 0.43 and width 0, and
                    // createBitmap then throws, which the catch below logs.
                    int realWidth = (int) (viewWidth * ratio);
                    int realHeight = (int) (viewHeight * ratio);
                    Size realImageSize = new Size(realWidth, realHeight);

                    // The bitmap is created as ARGB_8888 so the nested setPicResource call passes
                    // it on without copying.
                    Bitmap bitmap = Bitmap.createBitmap(realImageSize.width,
                            realImageSize.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // The scale is applied first, so the following translate is in view
                    // coordinates; shifting by the scroll offsets puts the visible area, not the
                    // content origin, at the bitmap's top-left corner.
                    canvas.scale(ratio, ratio);
                    canvas.translate(-view.getScrollX(), -view.getScrollY());
                    view.draw(canvas);

                    // Its boolean result is ignored here; a false return leaves no trace, and only
                    // an exception inside that overload gets printed.
                    setPicResource(resID, bitmap);

                    // Recycled as soon as the synchronous native call returns, freeing the pixel
                    // memory without waiting for garbage collection; nothing may touch this bitmap
                    // afterwards.
                    bitmap.recycle();
                }catch (Exception ex) {
                    // Any exception from measuring, allocating or drawing is logged as a warning
                    // with the resource ID and then swallowed, since the caller has already been
                    // told true.
                    CRLog.w("setPicResource resID:" + resID + " ex:" + ex.getMessage());
                }
            }
        });

        // Reached as soon as the task is queued, before any capture has happened.
        return true;
    }

}
