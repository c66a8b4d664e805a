/*
 * Runs a full-screen two-party video call screen. onCreate starts a background video thread, binds
 * the views and registers one main-thread callback with PbVideoCallback and PbMgrCallback, then
 * enters the meeting when the intent carries a positive meetID. SDK events arrive as message codes
 * on that callback, which refreshes the mic and camera buttons, rebinds the self and peer video
 * views, reacts to hangup results and finishes the screen. Frame notifications are handed to the
 * video thread, which pushes the latest frame into the view bound to that video id. onDestroy
 * undoes the registrations, leaves the meeting and reports the recorded hangup code through
 * PbQualerexManager.
 */
package com.galrero.qualerex.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.MediaUIView;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.tool.AndroidTool;
import com.galrero.qualerex.R;
import com.galrero.qualerex.data.PbQualerexManager;
import com.galrero.qualerex.data.PbMgrCallback;
import com.galrero.qualerex.data.PbTools;
import com.galrero.qualerex.data.PbVideoCallback;
import com.galrero.qualerex.data.PbVideoSDKHelper;
import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;

@SuppressLint({"NewApi", "HandlerLeak", "ClickableViewAccessibility", "DefaultLocale"})
public class PbVideoActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    // Its value 10000 also serves as the delay in ms for the first background check scheduled in
    // setupListenersAndCallBacks.
    private static final int MSG_UPDATE_TIME = 10000;
    private static final int MSG_CHECK_BACKGROUND = 1001;
    private static final int MSG_HIDE_OPTION = 1002;
    private static final String TAG = "QualeRex VideoActivity";
    private PbYUVVideoView mPeerGLSV = null;
    private PbYUVVideoView mSelfGLSV = null;
    private TextView mPromptTV = null;
    private TextView tvCamIndicator;
    private Button mVideoSizeBtn = null;
    private Button mVideoModeBtn = null;
    private Button mCameraSwitchBtn = null;
    private Button mCameraHangup = null;
    private Button mCameraBtn = null;
    private Button mMicBtn = null;
    private ProgressBar mMicPB = null;
    private View mOPtionsView = null;
    // Created with the activity but started only in onCreate; its looper drives mVideoHandler, so
    // frame work stays off the main thread. It is quit in onDestroy.
    private HandlerThread mVideoThread = new HandlerThread("VideoThread");
    // Single dispatcher for UI messages, used by mMainHandler and also registered with
    // PbVideoCallback and PbMgrCallback, so SDK events reach it under the same codes. It always
    // returns false, so the Handler's own handleMessage still runs after each case.
    private Handler.Callback mMainCallback = msg -> {
        switch (msg.what) {
            case 109:
                exitVideoCall();
                break;
            // Frame notifications arriving here are forwarded to the video thread by
            // videoDataUpdated.
            case 100:
                videoDataUpdated((UsrVideoId) msg.obj);
                break;
            case MSG_UPDATE_TIME:
                updatePromptInfo();
                break;
            case MSG_CHECK_BACKGROUND:
                checkBackground();
                break;
            case MSG_HIDE_OPTION:
                hideOption();
                break;
            // Video views are rebound only when the user in the message is the local user or the
            // current peer, so events about anyone else cause no rewatch.
            case 110:
                String userID = (String) msg.obj;
                String myUserID = QualerexVideoMeeting.getInstance().getMyUserID();
                String peerUserID = PbVideoSDKHelper.getInstance().getPeerUserId();
                if (userID != null && (userID.equals(peerUserID) || userID.equals(myUserID))) {
                    watchVideos();
                }
                break;
            // The camera buttons are refreshed for any user id, but the watch list is rebuilt only
            // for the local user or the peer.
            case 106: {
                String userID2 = (String) msg.obj;
                updateCameraBtn();
                String myUserID2 = QualerexVideoMeeting.getInstance().getMyUserID();
                String peerUserID2 = PbVideoSDKHelper.getInstance().getPeerUserId();
                if (userID2 != null && (userID2.equals(peerUserID2) || userID2.equals(myUserID2))) {
                    watchVideos();
                }
            }
            break;
            case 105:
                updateMicBtn();
                break;
            case 107:
                exitVideoCall();
                break;
            case 101:
                enterMeetingRslt((CRVIDEOSDK_ERR_DEF) msg.obj);
                break;
            case 102:
                if (QualerexVideoMeeting.getInstance().getMyUserID().equals((String) msg.obj)) {
                    // The level is capped at the bar's maximum. For example, with a max of 100 a
                    // level of 250 shows as 100.
                    mMicPB.setProgress(Math.min(msg.arg2, mMicPB.getMax()));
                }
                break;
            case 103:
                updateCameraSwitchBtn();
                break;
            // Cases 21, 18 and 17 record funNo and errorCode, which sendCallBack reads in
            // onDestroy; case 21 only records the codes and keeps the screen open.
            case 21:
                PbLog.d(TAG, "hangup fail: ");
                funNo = "101007";
                errorCode = "-1";
                break;
            case 18:
                PbLog.d(TAG, "notify hangup: ");
                funNo = "101005";
                errorCode = "0";
                // A dialog is shown first; both of its buttons then leave the call.
                notifyCallHangup();
                break;
            case 17:
                PbLog.d(TAG, "hangup success: ");
                funNo = "101007";
                errorCode = "0";
                exitVideoCall();
                break;
            case 115:
                PbLog.d(TAG, "MSG_NOTIFY_MEDIA_OPENED");
                break;
            case 116:
                PbLog.d(TAG, "MSG_NOTIFY_MEDIA_STARTRD");
                break;
            case 117:
                PbLog.d(TAG, "MSG_NOTIFY_MEDIA_PAUSED");
                break;
            case 118:
                PbLog.d(TAG, "MSG_NOTIFY_MEDIA_STOPPED");
                break;
            default:
                break;
        }
        return false;
    };
    public Handler mMainHandler = new Handler(mMainCallback);
    // Handles messages on the video thread; only code 100 is recognised, and returning true marks
    // it as handled.
    private Handler.Callback mVideoCallback = msg -> {
        switch (msg.what) {
            case 100:
                videoDataUpdated((UsrVideoId)msg.obj);
                return true;
            default:
                return false;
        }
    };
    private Handler mVideoHandler = null;
    // Time in ms at which the app was first seen in the background, or 0 while it is in the
    // foreground or not yet checked.
    private long mBackgroundTime = 0;
    private HeadsetReceiver mHeadsetReceiver = null;
    // funNo and errorCode stay null until message 21, 18 or 17 arrives; while funNo is null,
    // sendCallBack sends nothing.
    private String funNo;
    private String errorCode;

    // Looks up every view in the current layout and wires the buttons to onClick. It must run
    // after each setContentView, because the earlier view objects are replaced.
    private void assignViews() {
        mPeerGLSV = (PbYUVVideoView) findViewById(R.id.yuv_peer);
        mSelfGLSV = (PbYUVVideoView) findViewById(R.id.yuv_self);
        mPromptTV = (TextView) findViewById(R.id.tv_prompt);
        mOPtionsView = findViewById(R.id.view_options);
        mCameraSwitchBtn = (Button) findViewById(R.id.btn_switchcamera);
        mCameraHangup = (Button) findViewById(R.id.btn_closecamera);
        mCameraBtn = (Button) findViewById(R.id.btn_camera);
        mVideoSizeBtn = (Button) findViewById(R.id.btn_videosize);
        mVideoModeBtn = (Button) findViewById(R.id.btn_videomode);
        mMicBtn = (Button) findViewById(R.id.btn_mic);
        mMicPB = (ProgressBar) findViewById(R.id.pb_mic);
        tvCamIndicator = (TextView) findViewById(R.id.tv_camera_indicator);

        mCameraSwitchBtn.setOnClickListener(this);
        mCameraHangup.setOnClickListener(this);
        mCameraBtn.setOnClickListener(this);
        mVideoSizeBtn.setOnClickListener(this);
        mVideoModeBtn.setOnClickListener(this);
        mMicBtn.setOnClickListener(this);

        MediaUIView mediaUI = (MediaUIView) findViewById(R.id.pb_yuv_media);
    }

    // Reschedules itself every 10000 ms before anything else, so the loop runs until the call
    // exits. Example: the first check that finds the app in the background records the time;
    // checks keep arriving every 10 s, and the first one more than 180000 ms after that mark stops
    // the loop and exits. Since the mark can lag the real switch by up to 10 s, about 190 s may
    // pass. Returning to the foreground resets the mark to 0.
    private void checkBackground() {
        mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10000);

        Context context = this.getApplicationContext();
        boolean forground = AndroidTool.isAppForground(context, context.getPackageName());
        PbLog.d(TAG, "checkBackground forground:" + forground);
        if (forground) {
            mBackgroundTime = 0;
        } else {
            // leave the call once the app has stayed in the background for three minutes
            if (mBackgroundTime == 0) {
                mBackgroundTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - mBackgroundTime) > 180000) {
                PbLog.d(TAG, "checkBackground exitVideoCall");

                mBackgroundTime = 0;
                mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
                exitVideoCall();
            }
        }
    }

    // Handles message 101 and always closes the entering dialog first. On error it shows the code,
    // hangs up the call id from PbVideoSDKHelper and finishes. On success it starts the headset
    // receiver, refreshes the buttons and prompt, logs the audio devices, then opens the mic and
    // camera and applies the video configuration.
    private void enterMeetingRslt(CRVIDEOSDK_ERR_DEF enterErr) {
        PbUITool.hideProcessDialog(this);
        if (enterErr != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            Toast.makeText(this, "进入视频出错[" + enterErr.value() + "]", Toast.LENGTH_SHORT).show();
            QualerexVideoMgr.getInstance().hangupCall(PbVideoSDKHelper.getInstance().getCallId(), TAG);
            exitVideoCall();
        } else {
            watchHeadset();
            updateCameraBtn();
            updatePromptInfo();
            updateMicBtn();

            ArrayList<String> mics = new ArrayList<>();
            ArrayList<String> spearks = new ArrayList<>();
            QualerexVideoMeeting.getInstance().getAudioDeviceName(mics, spearks);
            PbLog.d(TAG, "enterSuccess  mics:" + mics.toString() + "  spearks:" + spearks.toString());
            //打开摄像头
            String myUserID = QualerexVideoMeeting.getInstance().getMyUserID();
            final ArrayList<UsrVideoInfo> infos = QualerexVideoMeeting.getInstance().getAllVideoInfo(myUserID);
            // The first local camera whose name contains FRONT becomes the default; if none
            // matches, the existing default is left as it is.
            for (UsrVideoInfo info : infos) {
                if (info.videoName.contains("FRONT")) {
                    QualerexVideoMeeting.getInstance().setDefaultVideo(myUserID, info.videoID);
                    break;
                }
            }
            // Mic and camera open only after the default camera is chosen, and the config is
            // applied after opening. Speaker output is turned on last, and HeadsetReceiver may
            // turn it off later.
            QualerexVideoMeeting.getInstance().openMic(myUserID);
            QualerexVideoMeeting.getInstance().openVideo(myUserID);
            resetVideoCfg();
            QualerexVideoMeeting.getInstance().setSpeakerOut(true);
            PbLog.d(TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
        }
    }

    // finish only schedules destruction, so exitMeeting runs right away; onDestroy calls
    // exitMeeting again.
    private void exitVideoCall() {
        this.finish();
        QualerexVideoMeeting.getInstance().exitMeeting();
    }

    // Cancels any pending auto-hide so a stale MSG_HIDE_OPTION does not fire later.
    private void hideOption() {
        mMainHandler.removeMessages(MSG_HIDE_OPTION);
        mOPtionsView.setVisibility(View.GONE);
    }

    private void notifyCallHangup() {
        PbUITool.showMessageDialog(this, getString(R.string.call_hanguped), new PbUITool.ConfirmDialogCallback() {

            @Override
            public void onOk() {
                exitVideoCall();
            }

            @Override
            public void onCancel() {
                exitVideoCall();
            }
        });
    }

    // Reads the current video config, sets 1024x576 capture at 12 fps with quality between 22 and
    // 25 and maxbps -1, and writes it back. When an audio config exists, it is written back with
    // _privAgc and _privEC turned off. The values are fixed, so every call applies the same
    // settings.
    private void resetVideoCfg() {
        VideoCfg vCfg = QualerexVideoMeeting.getInstance().getVideoCfg();
        int qualityMax = 25;
        int qualityMin = 22;
        Size dimension = new Size(1024, 576);
        int frameRate = 12;
        int bitRate = -1;
        vCfg.maxQuality = qualityMax;
        vCfg.minQuality = qualityMin;
        vCfg.size = dimension;
        vCfg.fps = frameRate;
        vCfg.maxbps = bitRate;
        QualerexVideoMeeting.getInstance().setVideoCfg(vCfg);// 自定义视频采集配置参数

        AudioCfg _aCfg = QualerexVideoMeeting.getInstance().getAudioCfg();
        if (_aCfg != null) {
            _aCfg._privAgc = false;
            _aCfg._privEC = false;
            QualerexVideoMeeting.getInstance().setAudioCfg(_aCfg);
        }
    }

    // Runs only when a hangup code was recorded, that is, when funNo is 101005 or 101007. It sends
    // message 1000 to PbQualerexManager with functionNO, errorCode and a fixed status of -1.
    // Example: after message 17 the bundle holds 101007 and 0.
    private void sendCallBack() {
        if ("101005".equals(funNo) || "101007".equals(funNo)) {
            Message msg = new Message();
            msg.what = 1000;
            Bundle bundle = new Bundle();
            bundle.putString("functionNO", funNo);
            bundle.putString("errorCode", errorCode);
            bundle.putString("status", "-1");
            msg.setData(bundle);
            PbQualerexManager.getInstance().sendMessageToUI(msg);
        }
    }

    // The callbacks are registered before the meeting is entered so the enter result, message 101,
    // reaches mMainCallback. Without a positive meetID extra, no meeting is entered and only the
    // timers and button states are set up.
    private void setupListenersAndCallBacks() {
        PbVideoCallback.getInstance().registerCallback(mMainCallback);
        PbMgrCallback.getInstance().registerCallback(mMainCallback);

        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, MSG_UPDATE_TIME);

        updateCameraBtn();
        updatePromptInfo();
        updateMicBtn();

        int meetID = getIntent().getIntExtra("meetID", 0);
        String password = getIntent().getStringExtra("password");
        if (meetID > 0) {
            PbVideoSDKHelper.getInstance().enterMeeting(meetID, password);
            // Posting defers the dialog until the main looper runs again, after onCreate returns.
            mMainHandler.post(() -> showEntering());
        }
        // The hardware volume keys then control the voice-call stream, and touches on the decor
        // view go to onTouch.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        View rootView = getWindow().getDecorView();
        rootView.setOnTouchListener(this);
    }

    private void showEntering() {
        PbUITool.showProcessDialog(this, getString(R.string.entering));
    }

    // Clearing a pending hide means a repeated show restarts the 3000 ms timer instead of hiding
    // early.
    private void showOption() {
        mMainHandler.removeMessages(MSG_HIDE_OPTION);
        mOPtionsView.setVisibility(View.VISIBLE);
        mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, 3000);
    }

    // The null check makes repeated calls harmless, and clearing the field lets watchHeadset
    // register again.
    private void unwatchHeadset() {
        if (mHeadsetReceiver == null)
            return;
        unregisterReceiver(mHeadsetReceiver);
        mHeadsetReceiver = null;
    }

    // The label offers the opposite action: close while the camera is open or opening, and open
    // otherwise. The switch button depends on the same status, so it is refreshed too.
    private void updateCameraBtn() {
        String userID = QualerexVideoMeeting.getInstance().getMyUserID();
        VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(userID);
        if (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) {
            mCameraBtn.setText(R.string.close_camera);
        } else {
            mCameraBtn.setText(R.string.open_camera);
        }
        updateCameraSwitchBtn();
    }

    private void updateCameraSwitchBtn() {
        String userID = QualerexVideoMeeting.getInstance().getMyUserID();
        ArrayList<UsrVideoInfo> videoInfos = QualerexVideoMeeting.getInstance().getAllVideoInfo(userID);
        int videoCount = videoInfos.size();
        VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(userID);
        // Switching is offered when the camera is open or opening and more than one camera
        // exists.
        boolean canSwitch = (videoCount > 1 && (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING));
        mCameraSwitchBtn.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        tvCamIndicator.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
    }

    // Follows the same rule as the camera button. The level bar is shown only while the mic is
    // open or opening, so level messages (102) have a visible target.
    private void updateMicBtn() {
        String userID = QualerexVideoMeeting.getInstance().getMyUserID();
        ASTATUS status = QualerexVideoMeeting.getInstance().getAudioStatus(userID);

        if (status == ASTATUS.AOPEN || status == ASTATUS.AOPENING) {
            mMicBtn.setText(R.string.close_mic);
        } else {
            mMicBtn.setText(R.string.open_mic);
        }

        boolean canSwitch = (status == ASTATUS.AOPEN || status == ASTATUS.AOPENING);
        mMicPB.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
    }

    // Reschedules itself every 1000 ms, acting as the call timer; a call from any other path also
    // restarts the 1000 ms wait.
    private void updatePromptInfo() {
        mMainHandler.removeMessages(MSG_UPDATE_TIME);
        mMainHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);

        String prompt1 = getString(R.string.meeting_prompt1, PbVideoSDKHelper.getInstance().getPeerUserId());
        String prompt2 = "";
        long enterTime = PbVideoSDKHelper.getInstance().getEnterTime();
        // The elapsed time is shown only when the enter time is set and in the past. The cast to
        // int applies to the ms difference before the division; for example, 65400 ms elapsed
        // gives 65 seconds for PbTools.getTimeStr.
        if (enterTime > 0 && enterTime < System.currentTimeMillis()) {
            int time = (int) (System.currentTimeMillis() - enterTime) / 1000;
            prompt2 = getString(R.string.meeting_prompt2, PbTools.getTimeStr(time));
        }
        mPromptTV.setText(prompt1 + prompt2);
    }

    // Called on the main thread; the work is posted to the video thread so that fetching and
    // rendering the frame does not block the UI.
    private void videoDataUpdated(final UsrVideoId id) {
        mVideoHandler.post(() -> {
            PbYUVVideoView videoView;

            String myUserID = QualerexVideoMeeting.getInstance().getMyUserID();
            if (myUserID.equals(id.userId)) {
                videoView = mSelfGLSV;
            } else {
                videoView = mPeerGLSV;
            }
            // Frames for an id not currently bound to the chosen view are dropped, so after
            // watchVideos rebinds a view, late frames for the old id are ignored.
            if (!id.equals(videoView.getUsrVideoId()))
                return;
            RawFrame frame = QualerexVideoMeeting.getInstance().getVideoImg(id);

            // Null or empty frames are skipped, and the renderer is not updated for them.
            boolean isOK = (null != frame && null != frame.dat && frame.dat.length > 0);
            if (!isOK)
                return;
            videoView.getYUVRender().update(frame.dat, frame.frameWidth, frame.frameHeight);

        });
    }

    // Registers at most one receiver for headset plug broadcasts; a second call while one is
    // registered does nothing.
    private void watchHeadset() {
        if (mHeadsetReceiver != null)
            return;

        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(mHeadsetReceiver, filter);
    }

    // Builds ids from the default camera of the local user and of the peer. Each id is bound to
    // its view and requested only when it appears in the watchable list; otherwise its view is set
    // to null. The list passed to watchVideos therefore holds zero, one or two ids.
    private void watchVideos() {
        ArrayList<UsrVideoId> watchableVideos = QualerexVideoMeeting.getInstance().getWatchableVideos();
        String myUserID = QualerexVideoMeeting.getInstance().getMyUserID();
        UsrVideoId myVideoId = new UsrVideoId();
        myVideoId.userId = myUserID;
        myVideoId.videoID = QualerexVideoMeeting.getInstance().getDefaultVideo(myUserID);
        String peerUserID = PbVideoSDKHelper.getInstance().getPeerUserId();
        UsrVideoId peerVideoId = new UsrVideoId();
        peerVideoId.userId = peerUserID;
        peerVideoId.videoID = QualerexVideoMeeting.getInstance().getDefaultVideo(peerUserID);

        ArrayList<UsrVideoId> ids = new ArrayList<>();
        boolean has = watchableVideos.contains(myVideoId);
        boolean has2 = watchableVideos.contains(peerVideoId);

        if (has) {
            mSelfGLSV.setUsrVideoId(myVideoId);
            ids.add(myVideoId);
        } else {
            mSelfGLSV.setUsrVideoId(null);
        }

        if (has2) {
            ids.add(peerVideoId);
            mPeerGLSV.setUsrVideoId(peerVideoId);
        } else {
            mPeerGLSV.setUsrVideoId(null);
        }
        QualerexVideoMeeting.getInstance().watchVideos(ids);
    }

    // The mic and camera buttons toggle according to the current status; their labels are
    // refreshed by messages 105 and 106, not here.
    @Override
    public void onClick(View v) {
        String myUserID = QualerexVideoMeeting.getInstance().getMyUserID();
        int viewId = v.getId();
        if (viewId == R.id.btn_mic) {
            ASTATUS status = QualerexVideoMeeting.getInstance().getAudioStatus(myUserID);
            if (status == ASTATUS.AOPEN || status == ASTATUS.AOPENING) {
                QualerexVideoMeeting.getInstance().closeMic(myUserID);
            } else {
                QualerexVideoMeeting.getInstance().openMic(myUserID);
            }
        } else if (viewId == R.id.btn_camera) {
            VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(myUserID);
            if (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) {
                QualerexVideoMeeting.getInstance().closeVideo(myUserID);
            } else {
                QualerexVideoMeeting.getInstance().openVideo(myUserID);
            }
        } else if (viewId == R.id.btn_switchcamera) {
            short oldDefault = QualerexVideoMeeting.getInstance().getDefaultVideo(myUserID);
            ArrayList<UsrVideoInfo> videoInfos = QualerexVideoMeeting.getInstance().getAllVideoInfo(myUserID);
            if (videoInfos.size() > 1) {
                UsrVideoInfo newDefault = videoInfos.get(0);
                boolean find = false;
                // The loop takes the entry right after the current default. With cameras A and B:
                // A gives B, and B gives A. When the default is last or not found, the first entry
                // is used.
                for (UsrVideoInfo info : videoInfos) {
                    if (!find) {
                        if (info.videoID == oldDefault)
                            find = true;
                    } else {
                        newDefault = info;
                        break;
                    }
                }
                QualerexVideoMeeting.getInstance().setDefaultVideo(newDefault.userId, newDefault.videoID);
            }
        } else if (viewId == R.id.btn_closecamera) {
            String callId = PbVideoSDKHelper.getInstance().getCallId();
            if (!TextUtils.isEmpty(callId)){
                Toast.makeText(this, "您已退出视频", Toast.LENGTH_SHORT).show();
                QualerexVideoMgr.getInstance().hangupCall(callId, TAG);
            }
            exitVideoCall();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.pb_activity_video);
        assignViews();

        watchVideos();
        watchHeadset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PbLog.d("qualerex", "onCreate: starting videoactivity");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_activity_video);
        PbLog.d("qualerex", "onCreate: finish set content view");
        getResources().getDisplayMetrics();

        // The thread must be started before its looper is taken, because getLooper returns null
        // for a thread that is not alive.
        mVideoThread.start();
        mVideoHandler = new Handler(mVideoThread.getLooper(), mVideoCallback);
        // Crash handler setup runs as the first task on the video thread.
        mVideoHandler.post(() -> PbQualeRexCrashHandler.initThreadCrashHandler(true));
        assignViews();
        setupListenersAndCallBacks();
        try {
            // RECORD_AUDIO is requested only when it is not yet granted, and the call setup above
            // runs whatever the answer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mVideoThread.quit();
            unwatchHeadset();
            QualerexVideoMeeting.getInstance().exitMeeting();
            PbVideoCallback.getInstance().unregisterCallback(mMainCallback);
            PbMgrCallback.getInstance().unregisterCallback(mMainCallback);
            PbQualerexManager.getInstance().qualerexLogout();
            sendCallBack();
        } catch (Throwable e1) {
            PbLog.e(TAG, e1.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d("qualerex", "onResume: is activity shown?");
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ev.getAction();
        return true;
    }

    // The button's tag must already hold the selected index as an Integer. Choosing a different
    // item stores the new index, shows its text and reapplies resetVideoCfg; choosing the same
    // item only closes the dialog.
    public void showVideoCfgDialog(final Button btn, final String[] cfgs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(cfgs,
                (Integer) btn.getTag(),
                (dialog, which) -> {
                    if ((Integer) btn.getTag() != which) {
                        btn.setTag(which);
                        btn.setText(cfgs[which]);
                        resetVideoCfg();
                    }
                    dialog.dismiss();
                });
        builder.create().show();
    }

    // Static, so it holds no reference to the activity; the private constructor lets only this
    // class create it, which happens in watchHeadset.
    public static class HeadsetReceiver extends BroadcastReceiver {

        private HeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PbLog.d(TAG, "HeadsetReceiver : " + intent.getAction());
            // Broadcasts without a state extra are ignored. State 1 turns speaker output off, and
            // any other value turns it back on.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                PbLog.d(TAG, "HeadsetReceiver state:" + state);
                QualerexVideoMeeting.getInstance().setSpeakerOut(state == 1 ? false : true);
                PbLog.d(TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
            }
        }
    }

}
