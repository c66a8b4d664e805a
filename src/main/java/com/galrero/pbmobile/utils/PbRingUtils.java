/*
 * Plays and cancels ring and vibration alerts chosen by alert type. alert reads the per-type
 * settings into AlertAttrs and starts vibration and ringing. When looping is off, it also
 * schedules a repeat on a one-thread executor, and it stores the action under a new id that
 * cancelAlert uses to stop sound, vibration and the repeat task. Ring names containing a local
 * suffix are played from asset files found through rings/PackagePbSound.json; other names are
 * matched against system notification ringtone titles. One MediaPlayer and one Vibrator serve
 * every alert, so a new ring replaces the current one unless it has the same type.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbMobileApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRingUtils {

    /**
     * Ringtone category used by every RingtoneManager lookup here; the static block sets it to
     * notification sounds.
     */
    public static int ringType;
    /**
     * Has a single worker thread, so the repeat tasks of all alerts run one after another.
     */
    public ScheduledThreadPoolExecutor scheduler;
    /**
     * Maps each id returned by alert to its attributes and repeat task; entries leave only through
     * cancelAlert.
     */
    public SparseArray<AlertAction> alertActions;
    /**
     * Type of the alert whose ring last started; read and updated by isSameRingPlaying.
     */
    public int currentRingType;
    /**
     * Loaded lazily by findEnglishRingName and never reloaded, because getLocalRingList returns an
     * object on every path.
     */
    public PackagePbSound localRingList;
    public final int MaxAlertIdCount;
    /**
     * Starts at 0, so the first id handed out is 1; ids keep growing for the life of the instance.
     */
    public final AtomicInteger alertIdCounter = new AtomicInteger(0);
    private static PbRingUtils instance = null;

    public Vibrator vibrator;
    /**
     * Shared by all alerts, so starting a new ring stops whatever this player was playing.
     */
    public MediaPlayer mediaPlayer;
    private static final String LOCAL_RING_SUFFIX = "_from_local";

    static {
        ringType = RingtoneManager.TYPE_NOTIFICATION;
    }

    private PbRingUtils() {
        MaxAlertIdCount = 100;
        scheduler = new ScheduledThreadPoolExecutor(1);
        alertActions = new SparseArray<>();
        mediaPlayer = new MediaPlayer();
        this.vibrator = (Vibrator) PbMobileApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private int nextAlertId() {
        return alertIdCounter.incrementAndGet();
    }

    public interface SERVER_TYPE {
        public static final int SettingSoundWTHB = 0;
        public static final int SettingSoundCJHB = 1;
        public static final int SettingSoundCDHB = 2;
        public static final int SettingSoundWLDK = 3;
        public static final int SettingSoundTJDHB = 4;
        public static final int SettingSoundJGYJ = 5;
    }

    /**
     * 根据服务器配置的本地铃声，获取要使用到的英文名
     */
    private String findEnglishRingName(Context context, String ringName) {
        if (null == localRingList) {
            localRingList = getLocalRingList(context);
        }
        if (localRingList != null && localRingList.getArr() != null && localRingList.getArr().size() != 0) {
            List<PackagePbSound.Arr> arrList = localRingList.getArr();
            for (PackagePbSound.Arr s : arrList) {
                // Matches the shown name against iphoneFileName and returns iphoneFileEName, the
                // asset file name; for an entry with iphoneFileName A and iphoneFileEName a_en,
                // the name A yields a_en, and an unknown name yields null.
                if (s.getIphoneFileName() != null && ringName.equals(s.getIphoneFileName())) {
                    return s.getIphoneFileEName();
                }
            }
        }
        return null;
    }

    /**
     * Synchronized on the instance, so the first playback and scheduled repeats never run at the
     * same time; vibration repeat index 0 loops the pattern until cancelled, while -1 plays it
     * once.
     */
    private synchronized void playAlertEffects(Context context, AlertAttrs attrs) {
        if (attrs.vibrateOn) { // 打开振动
            if (attrs.looping) {
                vibrator.vibrate(getVibratePattern(), 0);
            } else {
                vibrator.vibrate(getVibratePattern(), -1);
            }
        }
        if (attrs.ringOn) { // 打开铃声
            playAlertRing(context, attrs);
        }
    }

    private void playRingtone(Context context, String ringName, boolean looping) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Stopping and then resetting returns the player to the idle state that setDataSource
            // needs; the old ring ends even if the new one turns out to be missing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            Uri ringtoneUri = getRingToneUri(context, ringName);
            if (ringtoneUri == null) {
                return;
            }
            // Because this check comes after the reset, a muted alarm stream also ends any earlier
            // ring.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
                // 如果系统音量是静音，不能触发响铃
                return;
            }
            mediaPlayer.setDataSource(context, ringtoneUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playAlertRing(Context context, AlertAttrs attrs) {
        // Returns true while a ring of the same alert type is still playing, so a scheduled repeat
        // does not cut off its own ring.
        boolean isSameRing = isSameRingPlaying(attrs.alertType);
        if (!isSameRing) {
            String ringName = attrs.ringName;
            // The looping setting sets MediaPlayer looping for both sound sources.
            boolean isFromLocal = attrs.looping;
            // Saved names carrying the local suffix are asset rings: the suffix is stripped and
            // the rest is looked up in the package list; any other name is matched against system
            // ringtone titles.
            if (!isRingFromLocal(ringName)) { // 响铃非本地响铃时
                playRingtone(context, ringName, isFromLocal);
            } else { // 响铃为服务器返回的本地响铃
                playLocalRing(context, getShowName(ringName), isFromLocal);
            }
        }
    }

    /**
     * 播放本地铃声
     *
     * @param ringName 生效的铃声名称
     */
    private void playLocalRing(Context context, String ringName, boolean looping) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        // For example, a saved name Bell_from_local arrives here as Bell; if no list entry
        // matches, nothing plays.
        String ringNameEn = findEnglishRingName(context, ringName);
        if (TextUtils.isEmpty(ringNameEn)) {
            return;
        }
        // try-with-resources closes the asset descriptor after prepare; the start offset and
        // length are passed because an asset can sit inside the packaged app file rather than in
        // its own file.
        try (AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(getRingDir() + ringNameEn)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // Local rings use the music stream, while system ringtones use the alarm stream, so
            // their volumes follow different system settings.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String getRingDir() {
        // 铃声所在的assets目录
        return "rings/";
    }

    /**
     * 振动频率
     */
    private long[] getVibratePattern() {
        // Durations in milliseconds, alternating off and on: wait 0, vibrate 200, pause 500.
        return new long[]{0, 200, 500};
    }

    public static PbRingUtils getInstance() {
        if (instance == null) {
            synchronized (PbRingUtils.class) {
                instance = new PbRingUtils();
            }
        }
        return instance;
    }

    /**
     * 获取本地安装的铃声列表
     */
    public static PackagePbSound getLocalRingList(Context context) {
        // Returned as is when the asset is empty, so callers get an object even then, with no
        // title or arr set.
        PackagePbSound packagePbSound = new PackagePbSound();
        // The asset is a JSON object with a title and an arr of objects holding detail,
        // iphoneFileName and iphoneFileEName.
        String pbSoundJson = PbFileService.getFromAssets(context, getRingDir() + "PackagePbSound.json");
        if (TextUtils.isEmpty(pbSoundJson)) {
            return packagePbSound;
        }
        try {
            JSONObject mainJSONObject = (JSONObject) JSONValue.parse(new String(pbSoundJson));
            if (mainJSONObject != null) {
                String title = (String) mainJSONObject.get("title");
                if (!TextUtils.isEmpty(title)) {
                    packagePbSound.setTitle(title);
                }
                JSONArray jsonArray = (JSONArray) mainJSONObject.get("arr");
                if (jsonArray != null) {
                    ArrayList<PackagePbSound.Arr> arrList = new ArrayList<>();
                    for (Object anAsJsonObject : jsonArray) {
                        JSONObject object = (JSONObject) anAsJsonObject;
                        PackagePbSound.Arr arr = new PackagePbSound.Arr();
                        String detail = (String) object.get("detail");
                        String iphoneFileName = (String) object.get("iphoneFileName");
                        String iphoneFileEName = (String) object.get("iphoneFileEName");
                        // Empty strings are left unset rather than stored.
                        if (!TextUtils.isEmpty(detail)) {
                            arr.setDetail(detail);
                        }
                        if (!TextUtils.isEmpty(iphoneFileName)) {
                            arr.setIphoneFileName(iphoneFileName);
                        }
                        if (!TextUtils.isEmpty(iphoneFileEName)) {
                            arr.setIphoneFileEName(iphoneFileEName);
                        }
                        arrList.add(arr);
                    }
                    // An empty array leaves arr unset, which findEnglishRingName treats the same
                    // as having no list.
                    if (arrList.size() > 0) {
                        packagePbSound.setArr(arrList);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a value of the wrong type ends parsing here; a title already set
            // is kept, but arr is stored only after the whole array has been read.
            e.printStackTrace();
        }

        return packagePbSound;
    }

    /**
     * The cursor is opened before the lookup and closed in finally; position counts from 0 over
     * ringtones of ringType.
     */
    public static Uri getRingToneUri(Context context, int position) {
        RingtoneManager mRingtoneManager = new RingtoneManager(context);
        mRingtoneManager.setType(ringType);
        Cursor cursor = mRingtoneManager.getCursor();
        try {
            return mRingtoneManager.getRingtoneUri(position);
        } finally {
            cursor.close();
        }
    }

    public static List<Ringtone> getRingtoneList(Context context) {
        List<Ringtone> mRingToneList = new ArrayList<Ringtone>();

        // Builds one Ringtone for each cursor row, in cursor order.
        RingtoneManager mRingtoneManager = new RingtoneManager(context);
        mRingtoneManager.setType(ringType);
        Cursor cursor = mRingtoneManager.getCursor();

        int nCount = cursor.getCount();
        for (int i = 0; i < nCount; i++) {
            Ringtone ringtone = mRingtoneManager.getRingtone(i);
            mRingToneList.add(ringtone);
        }
        cursor.close();

        return mRingToneList;
    }

    /**
     * 按铃声标题查找系统铃声的Uri，找不到返回null
     */
    public static Uri getRingToneUri(Context context, String ringName) {
        RingtoneManager mRingtoneManager = new RingtoneManager(context);
        mRingtoneManager.setType(ringType);
        Cursor cursor = mRingtoneManager.getCursor();

        try {
            int nCount = cursor.getCount();
            for (int i = 0; i < nCount; i++) {
                // Linear scan with an exact title comparison; the first equal title wins, and the
                // cursor is closed on every exit path, including the null result.
                if (mRingtoneManager.getRingtone(i).getTitle(context).equals(ringName)) {
                    return mRingtoneManager.getRingtoneUri(i);
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Only stops playback; the player object stays and is reset before the next ring.
     */
    private synchronized void stopRingtone() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void repeatAlertEffects(Context context, AlertAttrs attrs) {
        playAlertEffects(context, attrs);
    }

    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelVibrator() {
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    /**
     * Plays the effects at once; for a non-looping alert it then schedules repeats at a fixed
     * rate, first after one interval, so an interval of 5 replays at 5 s, 10 s and onwards until
     * cancelAlert. Looping alerts rely on MediaPlayer and vibrator looping instead, so no task is
     * scheduled.
     */
    public int alert(final Context context, int alertType) {
        final AlertAttrs alertAttrs = getAlertAttrs(alertType);
        AlertAction action = new AlertAction();
        int alertId = nextAlertId();
        action.attrs = alertAttrs;
        action.alertId = alertId;

        playAlertEffects(context, alertAttrs);
        if (!alertAttrs.looping) {
            action.scheduledTask =
                    scheduler.scheduleAtFixedRate(() -> repeatAlertEffects(context, alertAttrs),
                            alertAttrs.interval,
                            alertAttrs.interval,
                            TimeUnit.SECONDS);
        }
        // Stored under the returned id so that cancelAlert can find the repeat task.
        alertActions.put(alertId, action);
        PbLog.d("PbRingUtils", " create a alert. type:" + alertType + " id:" + alertId);
        return alertId;
    }

    /**
     * Sound and vibration are stopped before the id is looked up, so an unknown id still silences
     * them; since the player and vibrator are shared, other pending alerts go quiet as well.
     */
    public void cancelAlert(int alertId) {
        // 取消铃声
        stopRingtone();
        // 取消震动
        cancelVibrator();

        AlertAction action = alertActions.get(alertId);
        if (action == null) {
            return;
        }
        // 关闭定时器
        if (action.scheduledTask != null && !scheduler.remove((Runnable) action.scheduledTask)) {
            action.scheduledTask.cancel(true);
            PbLog.d("PbRingUtils", " scheduledThreadPoolExecutor removes task false");
        }
        alertActions.remove(alertId);

        PbLog.d("PbRingUtils", " remove a alert. id:" + alertId);
    }

    /**
     * Snapshot of the settings taken when the alert starts; changing a setting later does not
     * affect an alert that is already repeating.
     */
    public class AlertAttrs {

        public boolean ringOn;
        public boolean vibrateOn;
        public boolean looping;//响铃重复模式
        public String ringName;
        public int interval;
        public int alertType;
    }

    public class AlertAction {

        public AlertAttrs attrs;
        public int alertId;
        /**
         * Remains null for looping alerts, which get no repeat task.
         */
        public Future scheduledTask;
    }

    /**
     * The ring switch, ring name and vibration switch use per-type keys, while looping mode and
     * interval are shared by all types; the defaults are ring off, empty name, vibration on and
     * looping on.
     */
    public AlertAttrs getAlertAttrs(int alertType) {
        AlertAttrs alertAttrs = new AlertAttrs();
        alertAttrs.ringOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                getPrefRingSettingOn(alertType), false);
        alertAttrs.ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                getPrefRingSettingType(alertType), "");
        alertAttrs.vibrateOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                getPrefVibSettingOn(alertType), true);
        alertAttrs.looping = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_ring_mode", true);
        alertAttrs.interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        alertAttrs.alertType = alertType;

        return alertAttrs;
    }

    public interface ALERT {
        public static final int ENTRUST_BACK = 1205;
        public static final int DEAL_BACK = 1206;
        public static final int CANCEL_BACK = 1207;
        public static final int PRICE_WARNING = 1208;
        public static final int NETWORK = 1209;
        public static final int CONDITION = 1210;

    }

    /**
     * 获取用户保存设置中，铃声保存到本地文件的名字
     */
    public String getSavedRingName(boolean isFromLocal, String ringName) {
        // For example, Bell with isFromLocal true becomes Bell_from_local, the form that
        // isRingFromLocal and getShowName recognise.
        if (isFromLocal) {
            ringName += LOCAL_RING_SUFFIX;
        }
        return ringName;
    }

    /**
     * 获取本地铃声，需要显示的名字
     */
    public String getShowName(String ringName) {
        if (isRingFromLocal(ringName)) {
            // replace removes every occurrence of the suffix, not only a trailing one.
            return ringName.replace(LOCAL_RING_SUFFIX, "");
        } else {
            return ringName;
        }
    }

    /**
     * 判断是否是系统本地提供的铃声
     */
    public boolean isRingFromLocal(String ringName) {
        // Substring test, so the suffix anywhere in the name marks the ring as local.
        return ringName.contains(LOCAL_RING_SUFFIX);
    }

    /**
     * 判断要响的铃声是否已经在播放
     *
     * @param alertType 要播放的铃声类型
     * @return 已经在播放相同的铃声，返回true；不是返回false
     */
    public boolean isSameRingPlaying(int alertType) {
        boolean isSameRing = false;
        try {
            // An exception from isPlaying, such as one thrown in an invalid player state, is
            // swallowed and counts as not playing.
            isSameRing = mediaPlayer != null && mediaPlayer.isPlaying()
                    && alertType == currentRingType;
        } catch (Exception e) {
        }
        if (isSameRing) { // 已经有相同的铃声在播放了
            PbLog.d("PbRingUtils", "isSameRingPlaying true.");
            return true;
        } else { // 没有相同的铃声在播放，更新当前的类型
            // Each false answer records the new type; for example, a DEAL_BACK ring still playing
            // makes a second DEAL_BACK skip, while an ENTRUST_BACK replaces it and becomes
            // current.
            currentRingType = alertType;
            PbLog.d("PbRingUtils", "isSameRingPlaying false. new type:" + currentRingType);
            return false;
        }
    }

    /**
     * Any type outside ALERT maps to null; the three key lookups cover the same six cases.
     */
    public static String getPrefRingSettingOn(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_on";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_on";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_on";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_on";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_on";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_on";
            default:
                return null;
        }
    }

    public static String getPrefRingSettingType(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_type";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_type";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_type";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_type";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_type";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_type";
            default:
                return null;
        }
    }

    public static String getPrefVibSettingOn(int alertType) {
        switch (alertType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_vib_open";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_vib_open";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_vib_open";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_vib_open";
            case ALERT.NETWORK:
                return "alert_setting_network_vib_open";
            case ALERT.CONDITION:
                return "alert_setting_condition_vib_open";
            default:
                return null;
        }
    }
}
