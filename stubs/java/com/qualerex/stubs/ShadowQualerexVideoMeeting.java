package com.qualerex.stubs;

import android.content.Context;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting.QualerexVideoCallback;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.cloudroomvideosdk.model.VideoFrame;
import com.qualerex.screencapture.ScreenCapture;
import com.qualerex.screencapture.ScreenFrame;
import com.qualerex.tool.MeetingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Native layer of QualerexVideoMeeting (libQualerexVideoSDK_Android): the meeting the customer enters on the meeting
 * server stand-in. Entering, leaving, the customer's camera and microphone and the watched videos go to the server as
 * text lines; the members, their camera and microphone states and their video frames come back from it and become
 * the meeting callbacks. The phone's cameras are two: 1 "BACK" and 2 "FRONT"; an open camera gives YUV420P frames
 * of the configured size, filled with the camera's number. A screen share asks ScreenCapture for the system's permission,
 * starts its capture once granted (ShadowScreenCapture) and sends each captured frame's size to the server.
 */
@Implements(value = QualerexVideoMeeting.class, isInAndroidSdk = false)
public class ShadowQualerexVideoMeeting {
    private static final class Member {
        VSTATUS video = VSTATUS.VCLOSE;
        ASTATUS audio = ASTATUS.ACLOSE;
        short defVideo = 1;
        final List<Short> cameras = new ArrayList<>();
        VideoFrame frame;
    }

    private static final Object LOCK = new Object();
    static volatile QualerexVideoCallback callback;
    private static final Map<String, Member> members = new HashMap<>();
    private static final List<UsrVideoId> watched = new ArrayList<>();
    private static VideoCfg videoCfg = new VideoCfg();
    private static final AudioCfg audioCfg = new AudioCfg();
    private static boolean speakerOut;
    private static int meetId;
    private static boolean sharing;
    private static volatile ScreenFrame lastShared;

    /** Forgets the meeting, for the next test. */
    static void reset() {
        synchronized (LOCK) {
            members.clear();
            watched.clear();
            videoCfg = new VideoCfg();
            speakerOut = false;
            meetId = 0;
            sharing = false;
            lastShared = null;
        }
    }

    /** The last screen frame the share took, or null. */
    public static ScreenFrame lastSharedFrame() {
        return lastShared;
    }

    @Implementation
    protected void setCallback(QualerexVideoCallback cb) {
        callback = cb;
    }

    @Implementation
    protected void enterMeeting(int roomID, String strNumber, String strUserName, String privatePassword) {
        synchronized (LOCK) {
            meetId = roomID;
        }
        if (!QualerexWire.send("ENTER", String.valueOf(roomID), nz(privatePassword), nz(strUserName))) {
            QualerexVideoCallback cb = callback;
            if (cb != null) {
                cb.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_CREATE_CONN_FAILED);
            }
        }
    }

    @Implementation
    protected void exitMeetingN() {
        synchronized (LOCK) {
            if (meetId == 0) {
                return;
            }
            meetId = 0;
            members.clear();
            watched.clear();
        }
        QualerexWire.send("EXIT");
    }

    @Implementation
    protected void startScreenShare() {
        ScreenCapture capture = ScreenCapture.getInstance();
        ReflectionHelpers.callInstanceMethod(capture, "initEnvironment",
                ClassParameter.from(Context.class, MeetingHelper.getInstance().GetAppContext()));
        ReflectionHelpers.callInstanceMethod(capture, "requestScreenSharePermission");
    }

    /** The answer of ScreenCapture: capturing (after the system's permission) or not. */
    static void shareStarted(boolean started) {
        synchronized (LOCK) {
            sharing = started;
        }
        QualerexVideoCallback cb = callback;
        if (started) {
            QualerexWire.send("SHARE", "START");
        }
        if (cb != null) {
            cb.startScreenShareRslt(started ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_CATCH_SCREEN_ERR);
            if (started) {
                cb.notifyScreenShareStarted();
            }
        }
    }

    static void shareFrame(ScreenFrame frame) {
        synchronized (LOCK) {
            if (!sharing) {
                return;
            }
            lastShared = frame;
        }
        QualerexWire.send("SHAREFRAME", String.valueOf(frame.width), String.valueOf(frame.height), String.valueOf(frame.rowStride));
    }

    @Implementation
    protected void stopScreenShare() {
        synchronized (LOCK) {
            if (!sharing) {
                return;
            }
            sharing = false;
        }
        ReflectionHelpers.callInstanceMethod(ScreenCapture.getInstance(), "stopScreenCapture");
        QualerexWire.send("SHARE", "STOP");
        QualerexVideoCallback cb = callback;
        if (cb != null) {
            cb.stopScreenShareRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR);
            cb.notifyScreenShareStopped();
        }
    }

    @Implementation
    protected boolean isScreenShareStarted() {
        synchronized (LOCK) {
            return sharing;
        }
    }

    @Implementation
    protected String getMyUserID() {
        return QualerexWire.myUserId;
    }

    @Implementation
    protected int getVideoStatusInt(String userID) {
        synchronized (LOCK) {
            Member m = members.get(userID);
            return m == null ? VSTATUS.VUNKNOWN.value() : m.video.value();
        }
    }

    @Implementation
    protected int getAudioStatusInt(String userID) {
        synchronized (LOCK) {
            Member m = members.get(userID);
            return m == null ? ASTATUS.AUNKNOWN.value() : m.audio.value();
        }
    }

    @Implementation
    protected ArrayList<UsrVideoInfo> getAllVideoInfo(String userID) {
        synchronized (LOCK) {
            ArrayList<UsrVideoInfo> infos = new ArrayList<>();
            Member m = members.get(userID);
            if (m != null) {
                for (short id : m.cameras) {
                    UsrVideoInfo info = new UsrVideoInfo();
                    info.userId = userID;
                    info.videoID = id;
                    info.videoName = userID.equals(QualerexWire.myUserId) ? (id == 2 ? "FRONT" : "BACK") : "camera " + id;
                    infos.add(info);
                }
            }
            return infos;
        }
    }

    @Implementation
    protected void getAudioDeviceName(ArrayList<String> mics, ArrayList<String> speakers) {
        mics.add("mic");
        speakers.add("speaker");
        speakers.add("earpiece");
    }

    @Implementation
    protected void setDefaultVideo(String userID, short videoID) {
        synchronized (LOCK) {
            Member m = members.get(userID);
            if (m == null || !m.cameras.contains(videoID) || m.defVideo == videoID) {
                return;
            }
            m.defVideo = videoID;
        }
        QualerexVideoCallback cb = callback;
        if (cb != null) {
            cb.defVideoChanged(userID, videoID);
        }
    }

    @Implementation
    protected short getDefaultVideo(String userID) {
        synchronized (LOCK) {
            Member m = members.get(userID);
            return m == null ? 0 : m.defVideo;
        }
    }

    @Implementation
    protected void openVideo(String userID) {
        setMyVideo(userID, VSTATUS.VOPEN);
    }

    @Implementation
    protected void closeVideo(String userID) {
        setMyVideo(userID, VSTATUS.VCLOSE);
    }

    @Implementation
    protected void openMic(String userID) {
        setMyAudio(userID, ASTATUS.AOPEN);
    }

    @Implementation
    protected void closeMic(String userID) {
        setMyAudio(userID, ASTATUS.ACLOSE);
    }

    @Implementation
    protected VideoCfg getVideoCfg() {
        synchronized (LOCK) {
            VideoCfg copy = new VideoCfg();
            copy.fps = videoCfg.fps;
            copy.maxbps = videoCfg.maxbps;
            copy.minQuality = videoCfg.minQuality;
            copy.maxQuality = videoCfg.maxQuality;
            copy.size = videoCfg.size;
            return copy;
        }
    }

    @Implementation
    protected void setVideoCfg(VideoCfg cfg) {
        synchronized (LOCK) {
            videoCfg = cfg;
        }
    }

    @Implementation
    protected void getAudioCfg(AudioCfg out) {
        synchronized (LOCK) {
            out.micName = audioCfg.micName;
            out.speakerName = audioCfg.speakerName;
            out._privEC = audioCfg._privEC;
            out._privAgc = audioCfg._privAgc;
        }
    }

    @Implementation
    protected void setAudioCfg(AudioCfg cfg) {
        synchronized (LOCK) {
            audioCfg.micName = cfg.micName;
            audioCfg.speakerName = cfg.speakerName;
            audioCfg._privEC = cfg._privEC;
            audioCfg._privAgc = cfg._privAgc;
        }
    }

    @Implementation
    protected boolean setSpeakerOut(boolean out) {
        synchronized (LOCK) {
            speakerOut = out;
            return true;
        }
    }

    @Implementation
    protected boolean getSpeakerOut() {
        synchronized (LOCK) {
            return speakerOut;
        }
    }

    /** The open cameras' default videos. */
    @Implementation
    protected void getWatchableVideos(ArrayList<UsrVideoId> out) {
        synchronized (LOCK) {
            for (Map.Entry<String, Member> e : members.entrySet()) {
                if (e.getValue().video == VSTATUS.VOPEN) {
                    out.add(new UsrVideoId(e.getKey(), e.getValue().defVideo));
                }
            }
        }
    }

    @Implementation
    protected void watchVideos(ArrayList<UsrVideoId> ids) {
        StringBuilder line = new StringBuilder();
        synchronized (LOCK) {
            watched.clear();
            watched.addAll(ids);
            for (UsrVideoId id : ids) {
                line.append(line.length() == 0 ? "" : ";").append(id);
            }
        }
        QualerexWire.send("WATCH", line.toString());
        for (UsrVideoId id : ids) {
            frameArrived(id);
        }
    }

    @Implementation
    protected boolean getVideoImg(UsrVideoId id, VideoFrame out) {
        synchronized (LOCK) {
            VideoFrame f = current(id);
            if (f == null) {
                return false;
            }
            out.dat = f.dat;
            out.frameWidth = f.frameWidth;
            out.frameHeight = f.frameHeight;
            out.frameTime = f.frameTime;
            out.fmt = f.fmt;
            return true;
        }
    }

    /** The video's latest frame: the phone's open camera captures one now; a member's is the last the server sent. */
    private static VideoFrame current(UsrVideoId id) {
        Member m = members.get(id.userId);
        if (m == null || m.defVideo != id.videoID) {
            return null;
        }
        if (id.userId.equals(QualerexWire.myUserId)) {
            return m.video == VSTATUS.VOPEN ? frame(videoCfg.size.width, videoCfg.size.height, (byte) m.defVideo) : null;
        }
        return m.frame;
    }

    private void setMyVideo(String userID, VSTATUS status) {
        VSTATUS old;
        synchronized (LOCK) {
            Member m = members.get(userID);
            if (m == null || !userID.equals(QualerexWire.myUserId) || m.video == status) {
                return;
            }
            old = m.video;
            m.video = status;
        }
        QualerexWire.send("VSTATUS", userID, status.name());
        QualerexVideoCallback cb = callback;
        if (cb != null) {
            cb.videoStatusChanged(userID, old, status);
        }
    }

    private void setMyAudio(String userID, ASTATUS status) {
        ASTATUS old;
        synchronized (LOCK) {
            Member m = members.get(userID);
            if (m == null || !userID.equals(QualerexWire.myUserId) || m.audio == status) {
                return;
            }
            old = m.audio;
            m.audio = status;
        }
        QualerexWire.send("ASTATUS", userID, status.name());
        QualerexVideoCallback cb = callback;
        if (cb != null) {
            cb.audioStatusChanged(userID, old, status);
        }
    }

    private static VideoFrame frame(int width, int height, byte fill) {
        VideoFrame f = new VideoFrame();
        f.frameWidth = width;
        f.frameHeight = height;
        f.fmt = VIDEO_FORMAT.VFMT_YUV420P;
        f.frameTime = System.currentTimeMillis();
        f.dat = new byte[width * height * 3 / 2];
        Arrays.fill(f.dat, fill);
        return f;
    }

    /** Tells the meeting a watched video has a new frame. */
    private static void frameArrived(UsrVideoId id) {
        synchronized (LOCK) {
            if (!watched.contains(id) || current(id) == null) {
                return;
            }
        }
        QualerexVideoCallback cb = callback;
        if (cb != null) {
            cb.notifyVideoData(id, System.currentTimeMillis());
        }
    }

    /**
     * A meeting line from the server: ENTER_OK · ENTER_FAIL err · USERIN user cameras(1,2) · USEROUT user ·
     * VSTATUS user status · ASTATUS user status · FRAME user videoID width height.
     */
    static void onLine(String[] f) {
        QualerexVideoCallback cb = callback;
        switch (f[0]) {
            case "ENTER_OK": {
                Member me = new Member();
                me.cameras.add((short) 1);
                me.cameras.add((short) 2);
                synchronized (LOCK) {
                    members.put(QualerexWire.myUserId, me);
                }
                if (cb != null) cb.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR);
                break;
            }
            case "ENTER_FAIL":
                synchronized (LOCK) {
                    meetId = 0;
                }
                if (cb != null) cb.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.valueOf(f[1]));
                break;
            case "USERIN": {
                Member m = new Member();
                for (String id : f[2].split(",")) {
                    m.cameras.add(Short.parseShort(id));
                }
                m.defVideo = m.cameras.get(0);
                synchronized (LOCK) {
                    members.put(f[1], m);
                }
                if (cb != null) cb.userEnterMeeting(f[1]);
                break;
            }
            case "USEROUT":
                synchronized (LOCK) {
                    members.remove(f[1]);
                }
                if (cb != null) cb.userLeftMeeting(f[1]);
                break;
            case "VSTATUS": {
                VSTATUS old;
                VSTATUS status = VSTATUS.valueOf(f[2]);
                synchronized (LOCK) {
                    Member m = members.get(f[1]);
                    if (m == null) break;
                    old = m.video;
                    m.video = status;
                }
                if (cb != null) cb.videoStatusChanged(f[1], old, status);
                break;
            }
            case "ASTATUS": {
                ASTATUS old;
                ASTATUS status = ASTATUS.valueOf(f[2]);
                synchronized (LOCK) {
                    Member m = members.get(f[1]);
                    if (m == null) break;
                    old = m.audio;
                    m.audio = status;
                }
                if (cb != null) cb.audioStatusChanged(f[1], old, status);
                break;
            }
            case "FRAME": {
                short videoId = Short.parseShort(f[2]);
                synchronized (LOCK) {
                    Member m = members.get(f[1]);
                    if (m == null) break;
                    m.frame = frame(Integer.parseInt(f[3]), Integer.parseInt(f[4]), (byte) videoId);
                }
                frameArrived(new UsrVideoId(f[1], videoId));
                break;
            }
            default:
                break;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s.replace('\t', ' ');
    }
}
