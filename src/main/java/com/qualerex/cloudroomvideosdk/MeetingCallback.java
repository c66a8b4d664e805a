/*
 * Relays meeting events from the video SDK to any number of registered listeners, moving each
 * delivery onto the thread whose Looper the handler is bound to. Most overrides post a Runnable
 * that captures the arguments and later walks the listener list, calling the same method on each
 * listener and dropping any Exception so one failing listener does not stop the rest. Registration
 * and removal are posted to the same handler, so the list is read and changed on one thread only
 * and in the order the requests were posted. A few events first update SDKUIHelper before
 * listeners run. init adds a broadcast receiver that feeds speaker-type changes into the same
 * dispatch path.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;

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
 * Single shared implementation of the SDK callback interface; the private constructor forces
 * callers through getInstance, so the SDK side and every registered listener share one list and
 * one handler.
 */
@SuppressLint("HandlerLeak")
public final class MeetingCallback implements QualerexVideoMeeting.QualerexVideoCallback {

    /**
     * Serves as the log tag and also as the lock object for lazy creation; string literals are
     * interned, so any code that synchronizes on the same literal contends for the same monitor.
     */
    private static final String TAG = "MeetingCallback";
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the singleton; construction throws if that thread has no Looper. All posted work
     * below runs on that thread, which is the UI thread only when getInstance is first called from
     * it.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Unsynchronized list that stays consistent because every read and write happens inside
     * runnables posted to mMainHandler, never directly on the caller's thread; insertion order is
     * the order listeners are called in.
     */
    private LinkedList<QualerexVideoMeeting.QualerexVideoCallback> mCallbacks
            = new LinkedList<QualerexVideoMeeting.QualerexVideoCallback>();
    /**
     * Written once, inside the TAG lock in getInstance.
     */
    private static MeetingCallback mInstance;
    private MeetingCallback(){
    }
    /**
     * Creates the instance on the first call and returns the same one afterwards; the null check
     * and the creation both sit inside the lock, so two threads racing on the first call still
     * yield one instance. Whichever thread wins that first call fixes the Looper that mMainHandler
     * uses.
     */
    public static MeetingCallback getInstance(){
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new MeetingCallback();
            }
        }
        return mInstance;
    }
    /**
     * Takes no arguments, so the posted runnable captures nothing; listeners run later on the
     * handler thread, after this method has already returned to the SDK.
     */
    @Override
    public void audioDevChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates the live list. A listener that registers or unregisters from inside its
                // callback does not disturb this loop, because those changes are themselves posted
                // and only run after this runnable finishes.
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    // An Exception from one listener is discarded so the remaining listeners still
                    // receive the event; an Error is not caught and would end the loop early.
                    try {
                        callback.audioDevChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Parameters are final so the anonymous Runnable can capture them; the old and new status
     * reach each listener unchanged and in registration order.
     */
    @Override
    public void audioStatusChanged(final String userID, final ASTATUS oldStatus, final ASTATUS newStatus){
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.audioStatusChanged(userID, oldStatus, newStatus);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The int error code is passed through as-is; it is not converted to CRVIDEOSDK_ERR_DEF here,
     * unlike the result callbacks that already receive that type.
     */
    @Override
    public void cancelUploadRecordFileErr(final int err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.cancelUploadRecordFileErr(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Posted like the mark events, so it is delivered after any event already queued on the
     * handler, keeping the order in which the SDK reported mark changes.
     */
    @Override
    public void clearAllMarks() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.clearAllMarks();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No check is made on userID or videoID, so a null user id reaches listeners as null.
     */
    @Override
    public void defVideoChanged(final String userID, final short videoID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.defVideoChanged(userID, videoID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The list reference, not a copy, is handed to each listener, so a listener that edits it
     * changes what later listeners see; because delivery is deferred, its contents are read when
     * the runnable runs rather than when the SDK called this method.
     */
    @Override
    public void delMarkData(final List<String> markIDList, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.delMarkData(markIDList, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The server path and its error result are forwarded together and unchanged.
     */
    @Override
    public void deleteNetDiskDocFileRslt(final String svrPathFileName,
            final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.deleteNetDiskDocFileRslt(svrPathFileName, err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The boolean is captured by value, so later changes on the SDK side cannot alter what this
     * delivery carries.
     */
    @Override
    public void enableOtherMark(final boolean bEnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.enableOtherMark(bEnable);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Unlike plain relays, this one also informs the UI helper before listeners.
     */
    @Override
    public void enterMeetingRslt(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Called first and outside any try block, so listeners see the result only after
                // the helper has handled it; if the helper throws, the exception leaves the
                // runnable and the listener loop never runs.
                SDKUIHelper.getInstance().enterMeetingRslt(err);
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.enterMeetingRslt(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * err is not inspected before forwarding, so listeners receive docFilePageInfo alongside
     * whatever error value arrived and must decide themselves whether to use it.
     */
    @Override
    public void getNetDiskDocFilePageInfoRslt(final String svrPathFileName,
            final CRVIDEOSDK_ERR_DEF err, final NetDiskDocFilePageInfo docFilePageInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.getNetDiskDocFilePageInfoRslt(svrPathFileName, err, docFilePageInfo);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The ArrayList is shared by reference among listeners; a listener that sorts or trims it
     * changes the list for those called after it.
     */
    @Override
    public void getNetDiskFileListRslt(final ArrayList<FileInfo> fileInfoList) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.getNetDiskFileListRslt(fileInfoList);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The summary object is forwarded unchanged; any null from the SDK reaches listeners as null.
     */
    @Override
    public void getNetDiskSummaryRslt(final DiskSummary statRs) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.getNetDiskSummaryRslt(statRs);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Must run with a Context before speaker-type broadcasts can reach listeners; until then the
     * receiver is not registered and such changes are not relayed. The receiver field already
     * exists here because instance field initializers run during construction.
     */
    public void init(Context context) {
        // Only intents whose action equals this exact string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("CRAudioHelper.ACTION_SPEAKERTYPE_CHANGED");
        context.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * For a receiver registered without a Handler, Android calls onReceive on the main thread; it
     * still defers delivery through mMainHandler rather than calling listeners directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which the next check discards: a broadcast carrying
            // NewSpeakerType 2 is relayed as notifySpeakerChanged(2), while -1 or an absent extra
            // stops here.
            int speakType = intent.getIntExtra("NewSpeakerType", 0);
            if (speakType <= 0) return;
            // Reuses the SDK-facing override, so broadcast-driven changes go through the same
            // handler post and listener loop as events from the SDK.
            notifySpeakerChanged(speakType);
        }
    };

    /**
     * The directory string, error value and listing are forwarded as one event; the listing is not
     * checked against the error first.
     */
    @Override
    public void listNetDiskDocFileRslt(final String dir, final CRVIDEOSDK_ERR_DEF sdkERR,
            final NetDiskDocDir docDir) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.listNetDiskDocFileRslt(dir, sdkERR, docDir);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Forwards the mixer id, name or url, and output info in the order received.
     */
    @Override
    public void locMixerOutputInfo(final String mixerID, final String nameOrUrl, final MixerOutputInfo mixInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.locMixerOutputInfo(mixerID, nameOrUrl, mixInfo);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The state value is passed through without comparing it with any earlier state, so a repeated
     * state still produces a delivery.
     */
    @Override
    public void locMixerStateChanged(final String mixerID, final MIXER_STATE newState) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.locMixerStateChanged(mixerID, newState);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Unlike enterMeetingRslt, this event does not involve SDKUIHelper; only registered listeners
     * are informed.
     */
    @Override
    public void meetingDropped() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.meetingDropped();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Same path as meetingDropped: no UI helper step, just the posted listener loop.
     */
    @Override
    public void meetingStopped() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.meetingStopped();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Old and new levels are forwarded without comparison, so equal values still cause a delivery;
     * each call allocates and posts its own Runnable.
     */
    @Override
    public void micEnergyUpdate(final String userID, final int oldLevel, final int newLevel) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.micEnergyUpdate(userID, oldLevel, newLevel);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The int state is relayed as received, with no mapping or range check.
     */
    @Override
    public void netStateChanged(final int newNetSate) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.netStateChanged(newNetSate);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The board page and element string are forwarded untouched; nothing here parses the element
     * data.
     */
    @Override
    public void notifyAddBoardElement(final SubPage boardID, final int boardPageNo,
            final String elementData, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyAddBoardElement(boardID, boardPageNo, elementData, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The operator id is the only payload and is passed through as is.
     */
    @Override
    public void notifyAllAudioClose(final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyAllAudioClose(operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The byte array is captured by reference: if the caller reuses the buffer before the runnable
     * runs, listeners read its contents at delivery time, and all listeners in one loop share the
     * same array.
     */
    @Override
    public void notifyAudioPCMData(final int order, final byte[] wavData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyAudioPCMData(order, wavData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Five values are forwarded in the same order they arrive, including both position ints.
     */
    @Override
    public void notifyBoardCurPageNo(final SubPage boardID, final int boardPageNo,
            final int pos1, final int pos2, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyBoardCurPageNo(boardID, boardPageNo, pos1,
                                pos2, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Board identity and operator are forwarded together, with no local record of open boards
     * kept.
     */
    @Override
    public void notifyCloseBoard(final SubPage boardID,
            final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyCloseBoard(boardID, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The SubPageInfo object is shared with listeners by reference.
     */
    @Override
    public void notifyCreateBoard(final SubPageInfo board,
            final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyCreateBoard(board, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The list of deleted element ids is shared by reference, so listeners see any change another
     * listener makes to it.
     */
    @Override
    public void notifyDelBoardElement(final SubPage boardID, final int boardPageNo,
            final ArrayList<String> delElemIdList, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyDelBoardElement(boardID, boardPageNo, delElemIdList, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Still relayed to listeners despite the deprecation mark; the int send time is passed through
     * without conversion.
     */
    @Override
    @Deprecated
    public void notifyIMmsg(final String fromUserID, final String msg,
            final int sendTime) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyIMmsg(fromUserID, msg, sendTime);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Background image id and element data are forwarded as plain strings, unparsed.
     */
    @Override
    public void notifyInitBoardPageDat(final SubPage boardID, final int boardPageNo,
            final String bkImgID, final String elementDatas, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyInitBoardPageDat(boardID, boardPageNo, bkImgID, elementDatas, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The full board list is handed over as a single ArrayList reference.
     */
    @Override
    public void notifyInitBoards(final ArrayList<SubPageInfo> boards) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyInitBoards(boards);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Carries only the lock flag; no retry or state change happens here.
     */
    @Override
    public void notifyLockRoomFail(final boolean lock) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyLockRoomFail(lock);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No payload; listeners learn of the change without the new main video being named.
     */
    @Override
    public void notifyMainVideoChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMainVideoChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The user id and position are relayed as received.
     */
    @Override
    public void notifyMediaData(final String userid, final int pos) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMediaData(userid, pos);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The total time and picture size are forwarded together; the Size object is shared by
     * reference.
     */
    @Override
    public void notifyMediaOpened(final int totalTime, final Size picSZ) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMediaOpened(totalTime, picSZ);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The pause flag is captured by value at the time of the SDK call.
     */
    @Override
    public void notifyMediaPause(final String userid, final boolean pause) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMediaPause(userid, pause);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only the user id is forwarded to listeners.
     */
    @Override
    public void notifyMediaStart(final String userid) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMediaStart(userid);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The stop reason enum reaches listeners unchanged.
     */
    @Override
    public void notifyMediaStop(final String userid, final MEDIA_STOP_REASON reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMediaStop(userid, reason);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Sender and message text are passed through without filtering.
     */
    @Override
    public void notifyMeetingCustomMsg(final String fromUserID, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMeetingCustomMsg(fromUserID, msg);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Same argument shape as notifyAddBoardElement and dispatched the same way.
     */
    @Override
    public void notifyModifyBoardElement(final SubPage boardID,
            final int boardPageNo, final String elementData, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyModifyBoardElement(boardID, boardPageNo, elementData, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The x and y coordinates are relayed exactly as given, with no scaling.
     */
    @Override
    public void notifyMouseHotSpot(final SubPage boardID, final int boardPageNo,
            final int x, final int y, final String operatorID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyMouseHotSpot(boardID, boardPageNo, x, y, operatorID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The progress int is forwarded with no clamping or rounding.
     */
    @Override
    public void notifyNetDiskDocFileTrsfProgress(final String svrPathFileName, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyNetDiskDocFileTrsfProgress(svrPathFileName, progress);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The file id and success flag are forwarded together.
     */
    @Override
    public void notifyNetDiskFileDeleteRslt(final String fileID, final boolean success) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyNetDiskFileDeleteRslt(fileID, success);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The isUpload flag travels with the progress, so one callback serves both transfer
     * directions.
     */
    @Override
    public void notifyNetDiskTransforProgress(final String fileID,
            final int progress, final boolean isUpload) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyNetDiskTransforProgress(fileID, progress, isUpload);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Old and new nicknames are both forwarded; no comparison is made between them.
     */
    @Override
    public void notifyNickNameChanged(final String userID, final String oldNickName,
            final String newNickName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyNickNameChanged(userID, oldNickName, newNickName);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The file name and state enum are forwarded unchanged.
     */
    @Override
    public void notifyRecordFileStateChanged(final String fileName, final RECORD_FILE_STATE state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyRecordFileStateChanged(fileName, state);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Progress is relayed as received, with no range check.
     */
    @Override
    public void notifyRecordFileUploadProgress(final String fileName, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyRecordFileUploadProgress(fileName, progress);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Shares the lock flag shape of notifyLockRoomFail but reports a state change rather than a
     * failure.
     */
    @Override
    public void notifyRoomStateChanged(final boolean lock) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyRoomStateChanged(lock);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A payload-free event relayed only to listeners.
     */
    @Override
    public void notifyScreenMarkStarted() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyScreenMarkStarted();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The counterpart of notifyScreenMarkStarted, dispatched through the same loop.
     */
    @Override
    public void notifyScreenMarkStopped() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyScreenMarkStopped();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Rect is a mutable Android type shared by reference; a listener that adjusts changedRect
     * alters it for later listeners.
     */
    @Override
    public void notifyScreenShareData(final String userID, final Rect changedRect,
            final Size picSZ) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyScreenShareData(userID, changedRect, picSZ);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No payload; listeners are told only that sharing started.
     */
    @Override
    public void notifyScreenShareStarted() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyScreenShareStarted();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Dispatched exactly like notifyScreenShareStarted.
     */
    @Override
    public void notifyScreenShareStopped() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyScreenShareStopped();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Reached both from the SDK and from the broadcast receiver; the receiver filters out
     * non-positive values, but values arriving directly from the SDK are not filtered here.
     */
    @Override
    public void notifySpeakerChanged(final int speakerType) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifySpeakerChanged(speakerType);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The main page enum and sub page are forwarded together.
     */
    @Override
    public void notifySwitchToPage(final MAIN_PAGE mainPage, final SubPage subPage) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifySwitchToPage(mainPage, subPage);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Like enterMeetingRslt, this gives the UI helper the frame first, outside try, so listeners
     * run only after it returns normally.
     */
    @Override
    public void notifyVideoData(final UsrVideoId usrVideoID, final long frameTime) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                SDKUIHelper.getInstance().notifyVideoData(usrVideoID, frameTime);
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyVideoData(usrVideoID, frameTime);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The wall mode enum reaches listeners unchanged.
     */
    @Override
    public void notifyVideoWallMode(final VIDEO_WALL_MODE videoWallMode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.notifyVideoWallMode(videoWallMode);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The device id and success flag are forwarded together.
     */
    @Override
    public void openVideoRslt(final String devID, final boolean success) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.openVideoRslt(devID, success);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The error value is relayed without logging or mapping.
     */
    @Override
    public void recordErr(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.recordErr(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Receives the record state as a plain int, unlike svrRecordStateChanged, which gets the enum.
     */
    @Override
    public void recordStateChanged(final int recordState) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.recordStateChanged(recordState);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The add is posted, so the listener misses events already queued before this call but
     * receives those posted afterwards. contains uses equals, so registering the same listener
     * twice keeps one entry and it is called once per event; a null callback is stored and each
     * dispatch then swallows the NullPointerException it causes.
     */
    public void registerCallback(final QualerexVideoMeeting.QualerexVideoCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCallbacks.contains(callback)) {
                    try {
                        // Appends, so listeners are called in the order they were first
                        // registered.
                        mCallbacks.add(callback);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The whole mark list is shared by reference with each listener.
     */
    @Override
    public void sendAllMarkData(final ArrayList<ScreenMarkData> mkDatList) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.sendAllMarkData(mkDatList);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Deprecated, but still relayed; message id, error and cookie are passed unchanged.
     */
    @Override
    @Deprecated
    public void sendIMmsgRlst(final String IMmsgID, final CRVIDEOSDK_ERR_DEF err, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.sendIMmsgRlst(IMmsgID, err, cookie);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A single mark object is forwarded by reference.
     */
    @Override
    public void sendMarkData(final ScreenMarkData mkData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.sendMarkData(mkData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The cookie is handed back unchanged, alongside the error value.
     */
    @Override
    public void sendMeetingCustomMsgRslt(final CRVIDEOSDK_ERR_DEF err, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.sendMeetingCustomMsgRslt(err, cookie);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The error, user id and accepted nickname are forwarded as one event.
     */
    @Override
    public void setNickNameRsp(final CRVIDEOSDK_ERR_DEF err, final String userID, final String validNickName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.setNickNameRsp(err, userID, validNickName);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The result error is forwarded without being inspected.
     */
    @Override
    public void startScreenMarkRslt(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.startScreenMarkRslt(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The share start result is relayed like the other result callbacks.
     */
    @Override
    public void startScreenShareRslt(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.startScreenShareRslt(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The mirror of startScreenMarkRslt, dispatched the same way.
     */
    @Override
    public void stopScreenMarkRslt(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.stopScreenMarkRslt(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The mirror of startScreenShareRslt, dispatched the same way.
     */
    @Override
    public void stopScreenShareRslt(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.stopScreenShareRslt(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    @Deprecated
    public void stopMeetingRslt(final CRVIDEOSDK_ERR_DEF err) {

    }

    /**
     * No payload; listeners are only told the server mixer settings changed.
     */
    @Override
    public void svrMixerCfgChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.svrMixerCfgChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * The output info object is shared by reference with listeners.
     */
    @Override
    public void svrMixerOutputInfo(final MixerOutputInfo mixInfo) {

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.svrMixerOutputInfo(mixInfo);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Operator, new state and error code travel together to listeners.
     */
    @Override
    public void svrMixerStateChanged(final String operatorID, final MIXER_STATE newState,
            final CRVIDEOSDK_ERR_DEF errCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.svrMixerStateChanged(operatorID, newState, errCode);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * No payload is carried; listeners must query for the new contents themselves.
     */
    @Override
    public void svrRecContentsChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.svrRecContentsChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * The state enum and error code are forwarded unchanged.
     */
    @Override
    public void svrRecordStateChanged(final RECORD_STATE newState,
            final CRVIDEOSDK_ERR_DEF errCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.svrRecordStateChanged(newState, errCode);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }


    /**
     * Removal is posted too, so events already queued before this call still reach the listener.
     * remove drops the first equal entry and does nothing when the listener is absent.
     */
    public void unregisterCallback(final QualerexVideoMeeting.QualerexVideoCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallbacks.remove(callback);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The file name and int error are forwarded as received.
     */
    @Override
    public void uploadRecordFileErr(final String fileName, final int err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.uploadRecordFileErr(fileName, err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The file url is passed through exactly as the SDK gave it.
     */
    @Override
    public void uploadRecordFileSuccess(final String fileName, final String fileUrl) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.uploadRecordFileSuccess(fileName, fileUrl);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only the entering user's id is relayed.
     */
    @Override
    public void userEnterMeeting(final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.userEnterMeeting(userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only the leaving user's id is relayed.
     */
    @Override
    public void userLeftMeeting(final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.userLeftMeeting(userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The user id whose device changed is relayed as is.
     */
    @Override
    public void videoDevChanged(final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.videoDevChanged(userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Besides relaying, this event can clear the user's video view before listeners run.
     */
    @Override
    public void videoStatusChanged(final String userID, final VSTATUS oldStatus,
            final VSTATUS newStatus) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears only when leaving the open states: VOPENING to VOPEN keeps the view,
                // VOPEN to VOPENING keeps it, while VOPEN or VOPENING moving to any other status
                // clears it, and a change between two other statuses does nothing here.
                if ((oldStatus == VSTATUS.VOPEN || oldStatus == VSTATUS.VOPENING)
                        && (newStatus != VSTATUS.VOPEN && newStatus != VSTATUS.VOPENING)) {
                    // Runs before listeners, so a listener reacting to the close sees the view
                    // already cleared; it is outside try, so an exception here skips listener
                    // delivery.
                    SDKUIHelper.getInstance().clearVideoUIView(userID);
                }
                for (QualerexVideoMeeting.QualerexVideoCallback callback : mCallbacks) {
                    try {
                        callback.videoStatusChanged(userID, oldStatus, newStatus);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

}
