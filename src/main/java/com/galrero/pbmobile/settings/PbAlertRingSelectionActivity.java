/*
 * Lets the user turn the sound for one alert setting type on or off and pick it from two lists:
 * local asset sounds and system ringtones. The intent supplies the preference key for the on/off
 * toggle and the setting type, from which the preference key for the chosen ring is derived. Both
 * lists load on a background thread while a loading dialog shows. The handler then posts back to
 * the main thread to build the adapters, set the toggle and restore the saved selection. Picking
 * an item while the toggle is on previews it through one shared MediaPlayer, saves it, and clears
 * the other list's selection. For setting types 1208 and 1210 it also sends the ring name to the
 * server through PbYTZDataPushManager. The player is released on the back button, on back press
 * and in onDestroy.
 */
package com.galrero.pbmobile.settings;

import ui.handler.MessageDispatcher;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.settings.adapter.PbLocalRingAdapter;
import com.galrero.pbmobile.settings.adapter.PbSysRingAdapter;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Of the ReferenceHandlerInterface callbacks, onOriginalMsg forwards messages and onDataAllReturn
 * logs; onOtherMessage, onDataCurStatus and onDataPush do nothing.
 */
public class PbAlertRingSelectionActivity extends PbBaseActivity implements ReferenceHandlerInterface {
    /** 提示音开关 key*/
    public String toggleKey;
    /** 提示音 key*/
    public String ringSettingKey;
    /**
     * Read from the intent, with 1205 as the default. It selects ringSettingKey through
     * PbRingUtils and decides which server ring type, if any, sendSelectedRingToServer reports.
     */
    public int settingType;
    /**
     * Also stored in mBaseHandler; loadRingLists uses it to post the loaded lists back to the main
     * thread.
     */
    public ReferencePbHandler handler;
    public RecyclerView localRingList, systemRingList;
    public PbSysRingAdapter systemRingAdapter;
    public PbLocalRingAdapter localRingAdapter;
    public Pb_alert_mode_layout toggleLayout;
    private Dialog loadingDialog;
    /**
     * One player is reused for every preview. It is created lazily, reset before each new source,
     * and released and set to null by releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /** 提示音标题 */
    private TextView localRingLabel,systemRingLabel,titleView;
    /**
     * The name reported to the server: the asset file name for a local ring, or the ringtone title
     * for a system ring.
     */
    public String selectedRingFileName;
    /** 本地提示音容器 */
    public RelativeLayout localRingContainer;
    /** 本地提示音容器下分割线 */
    public View localRingDivider;

    private ImageView backButton;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_selection_activity);
        mPagerId = 804001;
        handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        initViews();
        applyTheme();
        // Must run last, since loading reads the handler and fills the views set up just before.
        initData();
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // All raw handler messages are handed to MessageDispatcher with this activity as the
        // target.
        MessageDispatcher.dispatchMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int i, Bundle bundle) {

    }

    /**
     * handle设置响玲
     */
    private void onLocalRingPicked(PackagePbSound.Arr arr, int position) {//点击列表某项的处理方法
        // Taps are ignored while the saved toggle is off, so nothing plays, is saved or is sent.
        if (!isRingEnabled()) {
            return;
        }
        // Stops the current preview before a new source is loaded into the shared player.
        stopPlayback();

        // Nothing happens until systemRingAdapter exists, because picking a local ring must clear
        // the system list's selection so that only one list shows a choice.
        if ((arr != null) && (systemRingAdapter != null)) {
            playLocalAsset(this, arr.getIphoneFileEName());
            // The preference stores the display name (getIphoneFileName) marked as local, while
            // the asset name (getIphoneFileEName) is what gets played and later sent.
            saveRingSelection(true, arr.getIphoneFileName(), arr.getIphoneFileEName());
            systemRingAdapter.setSelectionRingName("");
            sendSelectedRingToServer();
        }
    }

    @Override
    public void onDataAllReturn(int requestID, int indexID, int nErrorID, long flag, int errID, JSONObject jsonData) {
        PbLog.d("PbRing", " on data all return:" + jsonData);
    }

    /** 获取当前保存的提示音的名字 */
    private String getSavedShowName(){
        // Returns the display form of the saved value; with nothing saved, the lookup starts from
        // an empty string.
        String ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", ringSettingKey, "");
        return PbRingUtils.getInstance().getShowName(ringName);
    }

    /** 将当前选中的提示音保存 */
    private void saveRingSelection(boolean isLocalRing,String showName,String finalName){
        // Only the display name, combined with the local flag by getSavedRingName, is persisted;
        // finalName is kept in memory only, for sendSelectedRingToServer.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", ringSettingKey, PbRingUtils.getInstance().getSavedRingName(isLocalRing, showName));
        selectedRingFileName = finalName;
    }

    private boolean isRingEnabled(){
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", toggleKey, false);
    }

    private void sendSelectedRingToServer(){
        // Only these two setting types are reported, as ring types 5 and 4; for other types the
        // choice is saved locally only.
        if(settingType == 1208){
            sendRingType(selectedRingFileName,5);
        }else if(settingType == 1210){
            sendRingType(selectedRingFileName, 4);
        }
    }

    private void onSystemRingPicked(Ringtone value,int position){//点击列表某项的处理方法
        if (!isRingEnabled()) {
            return;
        }
        stopPlayback();

        if (value != null) {
            // The list position builds the ringtone URI in playRingtone, and the ringtone title
            // serves as both the saved display name and the name sent.
            playRingtone(this, position);

            String ringtoneValue = value.getTitle(this);
            saveRingSelection(false, ringtoneValue, ringtoneValue);
            if (localRingAdapter != null){
                localRingAdapter.setSelectionRingName("");
            }
            sendSelectedRingToServer();
        }
    }

    /** 本地响铃 */
    private void playLocalAsset(Context context, String value) {
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int nMaxVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nMaxVolume, 0);
        try {
            // The asset path is the ring directory plus the file name; a missing asset throws
            // IOException, which is only printed, so nothing plays.
            AssetFileDescriptor fd = context.getAssets().openFd(PbRingUtils.getRingDir() + value);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // Reset returns the reused player to its idle state so a new data source can be set
            // after an earlier preview.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // prepare is synchronous and runs on the calling thread, which here is the main thread
            // from the item click.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 内置铃声 */
    private void playRingtone(Context context, int position) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            // The URI comes from the ringtone at this position in PbRingUtils' ringtone list, so
            // the position must match the order of the list the adapter shows.
            mediaPlayer.setDataSource(context, PbRingUtils.getRingToneUri(context, position));
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 设置为闹钟声音
            final int ring_type = AudioManager.STREAM_ALARM;
            // When the alarm stream is muted, prepare and start are skipped, so nothing plays.
            if (audioManager.getStreamVolume(ring_type) != 0) {
                mediaPlayer.setAudioStreamType(ring_type);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 释放 */
    private void releasePlayer() {
        // Stops before releasing; setting the field to null makes the next preview create a fresh
        // player.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** 停止播放 */
    private void stopPlayback() {
        // Only a player that is playing is stopped; a finished or idle one is left as it is and
        // reset by the next preview.
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void showProgress() {
        // The dialog is built on first use; closeProgress sets it to null, so a later showProgress
        // builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
        }
        loadingDialog.show();
    }

    public void closeProgress() {
        // Does nothing once the activity is finishing or destroyed, leaving the dialog untouched.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void sendRingType(String ringFileName,int ringType){
        if(!isRingEnabled()){
            // With the toggle off, an empty name is sent, whatever ring was last chosen.
            ringFileName = "";
        }
        // Cuts the name at its first dot: "bell.mp3" is sent as "bell", and a name without a dot
        // is sent unchanged.
        int position = ringFileName.indexOf(".");
        if(position!=-1){
            ringFileName = ringFileName.substring(0,position);
        }
        PbYTZDataPushManager.getInstance().sendRingTypeToServer(mOwner, mReceiver, ringType, ringFileName);
        PbLog.d("PbRing", " send ring to server:" + ringFileName + " type:" + ringType);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_ring_selection);
        titleView.setVisibility(View.VISIBLE);

        systemRingLabel = findViewByIdAutoCast(R.id.alert_ring_system_field);
        localRingLabel = findViewByIdAutoCast(R.id.alert_ring_local_field);
        toggleLayout = findViewByIdAutoCast(R.id.pb_alert_ring_toggle);
        toggleLayout.setTb2CheckListener(this::onToggleChanged);//开关的回调
        // The toggle's preference key is whatever the caller put in the PB_ALERT_RING_FROM extra.
        toggleKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,1205);
        // The preference key for the chosen ring depends on settingType, so each setting type
        // keeps its own ring choice.
        ringSettingKey = PbRingUtils.getPrefRingSettingType(settingType);

        localRingList = findViewByIdAutoCast(R.id.alert_local_ring_recycleview);

        localRingContainer = findViewByIdAutoCast(R.id.alert_ring_local_rl);

        localRingDivider = findViewByIdAutoCast(R.id.alert_local_ring_line);

        systemRingList = findViewByIdAutoCast(R.id.alert_system_ring_recycleview);
    }
    private void onBackClick(View view){
        releasePlayer();
        setResult(RESULT_OK);
        finish();
    }

    private void applyTheme(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_selection_ll,"c_4_2");//背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_selection_head,"c_2_1");//背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_ll,"c_4_15");//背景色
        PbThemeManager.getInstance().setTextColor(systemRingLabel, "c_1_7");
        PbThemeManager.getInstance().setTextColor(localRingLabel, "c_1_7");
    }

    private void initData() {
        loadRingsInBackground();
    }

    private void loadRingsInBackground(){
        showProgress();
        // loadRingLists only reads the two lists on the new thread and touches no views.
        new Thread(this::loadRingLists).start();//子线程加载铃声
    }

    private void loadRingLists() {
        List<Ringtone> systemRingList = PbRingUtils.getRingtoneList(this);
        PackagePbSound sound = PbRingUtils.getLocalRingList(this);
        // The UI work is posted through the handler so that adapters and views are built on the
        // main thread.
        handler.post(() -> {
            populateRingLists(sound, systemRingList);
        });
    }

    private void populateRingLists(PackagePbSound localSound, List<Ringtone> systemList) {
        // If the local list is empty, its views are hidden, and the code below skips the title
        // and passes no list when the PackagePbSound is null.
        if ((localSound == null) || (localSound.getArr() == null) //在主线程更新ui
                || (localSound.getArr().size() == 0)) {
            localRingList.setVisibility(View.GONE);
            localRingContainer.setVisibility(View.GONE);
            localRingDivider.setVisibility(View.GONE);
        }

        if ((localSound != null) && !TextUtils.isEmpty(localSound.getTitle())) {
            localRingLabel.setText(localSound.getTitle());
        }
        // When localSound is null, the adapter receives a null list.
        localRingAdapter = new PbLocalRingAdapter(this, localSound == null ? null : localSound.getArr());
        localRingAdapter.setItemClickListern(this::onLocalRingPicked);//本地提示音点击监听
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(RecyclerView.VERTICAL);
        localRingList.setLayoutManager(ll);
        localRingList.setAdapter(localRingAdapter);

        systemRingAdapter = new PbSysRingAdapter(this, systemList);
        systemRingAdapter.setItemClickListern(this::onSystemRingPicked);//系统提示音点击监听
        LinearLayoutManager hh = new LinearLayoutManager(this);
        hh.setOrientation(RecyclerView.VERTICAL);
        systemRingList.setLayoutManager(hh);
        systemRingList.setAdapter(systemRingAdapter);

        // The adapters are already set here, so from this point onToggleChanged's early return on
        // a null systemRingAdapter no longer applies.
        boolean isEnable = isRingEnabled();
        toggleLayout.setTB2Checked(isEnable);
        if (isEnable){
            restoreSelectedRing();
        }
        // The dialog closes only after both lists, the toggle and any restored selection are in
        // place.
        closeProgress();
    }

    /**
     * 恢复之前保存的提示音选中状态
     */
    private void restoreSelectedRing(){
        // isRingFromLocal on the saved value decides which list gets the selection. For a local
        // ring, the file name to send is read back from the local adapter's selected item; for a
        // system ring, it is the title itself.
        String ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", ringSettingKey, "");
        String showName = PbRingUtils.getInstance().getShowName(ringName);
        if (PbRingUtils.getInstance().isRingFromLocal(ringName)) {
            if (localRingAdapter != null){
                localRingAdapter.setSelectionRingName(showName);
                selectedRingFileName = localRingAdapter.getSelectedENFileName();
            }
        } else {
            if (systemRingAdapter != null){
                systemRingAdapter.setSelectionRingName(showName);
                selectedRingFileName = showName;
            }
        }
    }

    private void onToggleChanged(CompoundButton buttonView,boolean isChecked){
        // Toggle changes made before the lists finish loading are neither saved nor sent.
        if (systemRingAdapter == null) return;

        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", toggleKey, isChecked);
        if(systemRingAdapter!=null){
            // Each list can be selected only while the toggle is on.
            systemRingAdapter.setListSelectable(isChecked);
        }
        if (localRingAdapter!=null){
            localRingAdapter.setListSelectable(isChecked);
        }
        if(isChecked){
            // When turned on with a saved ring, that ring is restored. With none saved, the first
            // system ringtone is selected and saved as a system ring, which also sets
            // selectedRingFileName to its title.
            if(!TextUtils.isEmpty(getSavedShowName())){
                restoreSelectedRing();
            }else if(systemRingAdapter!=null){
                //无选中项，默认选中系统第一个铃声
                String firstRingtone = systemRingAdapter.getItem(0).getTitle(this);
                systemRingAdapter.setSelectionRingName(firstRingtone);
                saveRingSelection(false,firstRingtone,firstRingtone);
            }
        }
        // The server is updated on both on and off; when off, sendRingType sends an empty
        // name.
        sendSelectedRingToServer();
    }

    /** 在当前线程加载本地提示音列表 */
    private void setupLocalRingList() {
        // Unlike populateRingLists, this builds only the local list, on the calling thread, and
        // does not set the toggle or restore a selection.
        PackagePbSound localSound = PbRingUtils.getLocalRingList(this);
        if ((localSound == null) || (localSound.getArr() == null)
                || (localSound.getArr().size() == 0)) {
            localRingList.setVisibility(View.GONE);
            localRingContainer.setVisibility(View.GONE);
            localRingDivider.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(localSound.getTitle())) {
            localRingLabel.setText(localSound.getTitle());
        }
        localRingAdapter = new PbLocalRingAdapter(this, localSound.getArr());
        localRingAdapter.setItemClickListern(this::onLocalRingSelected);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(RecyclerView.VERTICAL);
        localRingList.setLayoutManager(ll);
        localRingList.setAdapter(localRingAdapter);
    }

    /**
     * Follows the same steps as onLocalRingPicked: check the toggle, stop playback, play, save,
     * clear the system selection and report.
     */
    private void onLocalRingSelected(PackagePbSound.Arr arr, int position) {
        if (!isRingEnabled()) {
            return;
        }
        stopPlayback();

        if ((arr != null) && (systemRingAdapter != null)) {
            playLocalAsset(this, arr.getIphoneFileEName());
            saveRingSelection(true, arr.getIphoneFileName(), arr.getIphoneFileEName());
            systemRingAdapter.setSelectionRingName("");
            sendSelectedRingToServer();
        }
    }

    @Override
    public void onDataCurStatus(int requestID, int indexID, int nErrorID, long flag, int errID, JSONObject jsonData) {

    }

    @Override
    public void onDataPush(int requestID, int indexID, int nErrorID, long flag, int errID, JSONObject jsonData) {

    }

    @Override
    public void onBackPressed() {
        // Releases the player before the screen closes so that a preview does not keep playing; a
        // later call from onDestroy finds mediaPlayer null and only performs the null checks.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Covers exits that skip both back handlers, so the player is released whenever the
        // activity is destroyed.
        releasePlayer();
        super.onDestroy();
    }
}
