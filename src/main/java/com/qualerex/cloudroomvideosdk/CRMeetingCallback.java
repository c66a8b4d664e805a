/*
 * Holds no state, and each method returns at once, so any event a subclass does not override is
 * dropped with no side effect. The events cover meeting entry and loss, member audio and video
 * status, screen share and marking, whiteboards, media playback, net disk, local and server
 * recording, mixers and IM.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.graphics.Rect;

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
import java.util.List;

/**
 * Empty implementation of every meeting callback. Subclass it and override only the events you
 * need; the rest are ignored. Because it implements the interface, a method added to
 * QualerexVideoCallback must also get an empty body here, or this class and its subclasses stop
 * compiling.
 */
@SuppressLint("HandlerLeak")
public class CRMeetingCallback implements QualerexVideoMeeting.QualerexVideoCallback {

    /**
     * Reports the outcome of entering a meeting. The default ignores the error, so an app that
     * must react to a failed entry has to override this.
     */
    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void recordErr(CRVIDEOSDK_ERR_DEF error) {

    }

    /**
     * Ends the meeting through meetingStopped, separate from meetingDropped below. The default
     * handles neither.
     */
    @Override
    public void meetingStopped() {

    }

    @Override
    public void userEnterMeeting(String userId) {

    }

    @Override
    public void userLeftMeeting(String userId) {

    }

    @Override
    public void svrRecContentsChanged() {

    }

    /**
     * Old and new status arrive together, so an override can act on the change alone. The same
     * holds for audioStatusChanged and notifyNickNameChanged.
     */
    @Override
    public void videoStatusChanged(String userId, VSTATUS oldStatus, VSTATUS newStatus) {

    }

    @Override
    public void audioStatusChanged(String userId, ASTATUS oldStatus, ASTATUS newStatus) {

    }

    @Override
    public void setNickNameRsp(CRVIDEOSDK_ERR_DEF error, String userId, String nickName) {

    }

    @Override
    public void notifyNickNameChanged(String userId, String oldNickName, String newNickName) {

    }

    @Override
    public void locMixerStateChanged(String mixerId, MIXER_STATE state) {

    }

    /**
     * The recording flag arrives as an int, not a boolean.
     */
    @Override
    public void recordStateChanged(int isRecording) {

    }

    /**
     * The frame arrives as a long value, not a Java array. This default leaves it untouched.
     */
    @Override
    public void notifyVideoData(UsrVideoId usrVideoId, long frameBuffer) {

    }

    /**
     * Raw PCM bytes and their sample size are discarded unless this is overridden.
     */
    @Override
    public void notifyAudioPCMData(int sampleSize, byte[] sampleBuffer) {

    }

    @Override
    public void notifyScreenShareStarted() {

    }

    @Override
    public void notifyScreenShareStopped() {

    }

    @Override
    public void notifyScreenShareData(String userId, Rect region, Size resolution) {

    }

    @Override
    public void startScreenShareRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void stopScreenShareRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void notifyMeetingCustomMsg(String senderId, String customMsg) {

    }

    @Override
    public void sendMeetingCustomMsgRslt(CRVIDEOSDK_ERR_DEF error, String customMsg) {

    }

    @Override
    public void audioDevChanged() {

    }

    @Override
    public void sendIMmsgRlst(String toUserId, CRVIDEOSDK_ERR_DEF error, String imMsg) {

    }

    /**
     * saveToDB is passed as an int flag. The default ignores it.
     */
    @Override
    public void notifyIMmsg(String fromUserId, String imMsg, int saveToDB) {

    }

    /**
     * Whiteboard events pass the board as a SubPage and, in several of them, a from string naming
     * where the event came from.
     */
    @Override
    public void notifyBoardCurPageNo(SubPage board, int pageNo, int pageCount, int status, String from) {

    }

    @Override
    public void notifyMouseHotSpot(SubPage board, int x, int y, int status, String from) {

    }

    @Override
    public void notifyInitBoards(ArrayList<SubPageInfo> boards) {

    }

    @Override
    public void notifyInitBoardPageDat(SubPage board, int index, String pagePath, String actorName, String actorId) {

    }

    @Override
    public void notifyCreateBoard(SubPageInfo board, String from) {

    }

    @Override
    public void notifyCloseBoard(SubPage board, String from) {

    }

    @Override
    public void notifySwitchToPage(MAIN_PAGE toPage, SubPage subPage) {

    }

    @Override
    public void notifyMediaData(String fileDomain, int dataLen) {

    }

    @Override
    public void notifyMediaOpened(int dataLen, Size resolution) {

    }

    @Override
    public void notifyMediaStop(String fileDomain, MEDIA_STOP_REASON reason) {

    }

    @Override
    public void notifyMediaPause(String fileDomain, boolean toPause) {

    }

    @Override
    public void notifyMediaStart(String fileDomain) {

    }

    /**
     * Connection state arrives as an int, not a boolean.
     */
    @Override
    public void netStateChanged(int isConnected) {

    }

    @Override
    public void notifyAddBoardElement(SubPage board, int pageIndex, String typeId, String elementNo) {

    }

    /**
     * Several elements can be removed in one event, so elementNos is a list, unlike the add and
     * modify events, which carry one elementNo.
     */
    @Override
    public void notifyDelBoardElement(SubPage board, int pageIndex, ArrayList<String> elementNos, String typeId) {

    }

    @Override
    public void notifyModifyBoardElement(SubPage board, int pageIndex, String typeId, String elementNo) {

    }

    @Override
    public void notifyRoomStateChanged(boolean locked) {

    }

    @Override
    public void micEnergyUpdate(String userId, int engergy, int maxEngergy) {

    }

    @Override
    public void notifyScreenMarkStarted() {

    }

    @Override
    public void notifyScreenMarkStopped() {

    }

    @Override
    public void sendMarkData(ScreenMarkData data) {

    }

    @Override
    public void startScreenMarkRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void stopScreenMarkRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void clearAllMarks() {

    }

    @Override
    public void sendAllMarkData(ArrayList<ScreenMarkData> datas) {

    }

    @Override
    public void delMarkData(List<String> ids, String markUserId) {

    }

    @Override
    public void openVideoRslt(String userId, boolean isSuccess) {

    }

    @Override
    public void uploadRecordFileSuccess(String strFileId, String strFilePath) {

    }

    @Override
    public void notifyRecordFileUploadProgress(String strFileId, int fileProgress) {

    }

    @Override
    public void notifyNetDiskTransforProgress(String strFileId, int progress, boolean upload) {

    }

    @Override
    public void notifyNetDiskFileDeleteRslt(String strFileId, boolean success) {

    }

    @Override
    public void getNetDiskSummaryRslt(DiskSummary summary) {

    }

    @Override
    public void getNetDiskFileListRslt(ArrayList<FileInfo> fileInfos) {

    }

    @Override
    public void svrMixerCfgChanged() {

    }

    @Override
    public void notifyRecordFileStateChanged(String strFileId, RECORD_FILE_STATE fileState) {

    }

    @Override
    public void cancelUploadRecordFileErr(int errorCode) {

    }

    @Override
    public void uploadRecordFileErr(String fileId, int errorCode) {

    }

    /**
     * Separate from meetingStopped. An app that handles one will usually need to override the
     * other as well.
     */
    @Override
    public void meetingDropped() {

    }

    @Override
    public void enableOtherMark(boolean enable) {

    }

    @Override
    public void notifyAllAudioClose(String from) {

    }

    @Override
    public void notifyLockRoomFail(boolean isLocal) {

    }

    @Override
    public void notifyNetDiskDocFileTrsfProgress(String strFileId, int progress) {

    }

    @Override
    public void listNetDiskDocFileRslt(String queryDir, CRVIDEOSDK_ERR_DEF error, NetDiskDocDir dirTree) {

    }

    @Override
    public void getNetDiskDocFilePageInfoRslt(String strFileId, CRVIDEOSDK_ERR_DEF error, NetDiskDocFilePageInfo pageInfo) {

    }

    @Override
    public void deleteNetDiskDocFileRslt(String strFileId, CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void locMixerOutputInfo(String mixerId, String userId, MixerOutputInfo outputInfo) {

    }

    @Override
    public void svrRecordStateChanged(RECORD_STATE recordState, CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void svrMixerStateChanged(String mixerId, MIXER_STATE mixerState, CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void svrMixerOutputInfo(MixerOutputInfo outputInfo) {

    }

    /**
     * Deprecated here as in the interface it overrides. It is still kept so the interface stays
     * fully implemented.
     */
    @Override
    @Deprecated
    public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF error) {

    }

    @Override
    public void defVideoChanged(String userId, short defVideo) {

    }

    @Override
    public void videoDevChanged(String userId) {

    }

    @Override
    public void notifyMainVideoChanged() {

    }

    @Override
    public void notifyVideoWallMode(VIDEO_WALL_MODE videoWallMode) {

    }

    @Override
    public void notifySpeakerChanged(int speaker) {

    }

}
