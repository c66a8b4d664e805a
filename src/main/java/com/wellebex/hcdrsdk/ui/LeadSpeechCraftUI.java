/*
 * Shared UI for the preparation pages. It reads the lead-speech list saved in SharedPreferences,
 * shows its text, and plays each item's audio in turn. When the last item finishes or fails, the
 * start button runs a 3-second countdown and becomes clickable. A click opens the activity from
 * the subclass's recordIntent with request code 1001. playAudio must be called to start anything;
 * the constructor only fills the text.
 */
package com.wellebex.hcdrsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.button.TimeButton;
import com.wellebex.hcdrsdk.model.SpeechCraftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 双录准备页：显示并播放引导话术(LeadSpeechCraftList)，播放结束后开始按钮倒计时可用，点击进入录制页
 */
abstract class LeadSpeechCraftUI implements View.OnClickListener {
    protected final Activity activity;
    private final TextView speechText;
    protected final TimeButton startButton;
    private final List<SpeechCraftModel> leadList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int current;
    private boolean mediaPlayFinish;

    LeadSpeechCraftUI(Activity activity) {
        this.activity = activity;
        speechText = activity.findViewById(R.id.hcdr_ready_speech_text);
        startButton = activity.findViewById(R.id.hcdr_ready_start_button);
        startButton.setOnClickListener(this);
        startButton.setTextDoing("开始录制").setTextDone("开始录制");
        // Stays disabled until the audio finishes and the countdown ends.
        startButton.setEnabled(false);
        SharedPreferences sp = activity.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        // Missing data defaults to "[]", so playAudio then finishes at once and goes straight to
        // the countdown.
        List<SpeechCraftModel> list = JSON.parseArray(sp.getString("LeadSpeechCraftList", "[]"), SpeechCraftModel.class);
        // parseArray can yield null, so the list is filled only when a result exists.
        if (list != null) {
            leadList.addAll(list);
        }
        StringBuilder text = new StringBuilder();
        for (SpeechCraftModel model : leadList) {
            text.append(model.getSpeechCraftContent()).append('\n');
        }
        // Items are joined one per line; trim removes the trailing newline.
        speechText.setText(text.toString().trim());
    }

    /**
     * 依次播放引导话术的语音，全部播放完(或无法播放)后开始按钮开始倒计时
     */
    public void playAudio() {
        // Resets the state, so calling it again replays from the first item.
        mediaPlayFinish = false;
        current = 0;
        playNext();
    }

    private void playNext() {
        // Releases the previous player first, so at most one MediaPlayer exists at a time.
        releasePlayer();
        if (current >= leadList.size()) {
            onMediaPlayFinish();
            return;
        }
        // The index advances before preparing, so a failing item is skipped instead of retried
        // forever.
        String url = leadList.get(current++).getSpeechCraftAudioUrl();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each completion chains to the next item. The last one reaches
                    // onMediaPlayFinish through the size check above.
                    playNext();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Prepares without blocking the UI thread; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any exception, such as a null or bad URL, skips to the next item, so bad data still
            // ends in the countdown.
            playNext();
        }
    }

    protected void onMediaPlayFinish() {
        mediaPlayFinish = true;
        startTimeButtonCountDown();
    }

    public void startTimeButtonCountDown() {
        // The timeout becomes 0 when playback has not finished, but onCreate is not called then,
        // so the button stays disabled.
        startButton.setTimeOut(mediaPlayFinish ? 3000 : 0);
        if (mediaPlayFinish) {
            startButton.onCreate();
        }
    }

    public boolean isMediaPlayFinish() {
        return mediaPlayFinish;
    }

    /**
     * Stops the current audio without marking it finished, so the button does not count down until
     * playAudio runs again.
     */
    public void stopPlayAudio() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void destroy() {
        releasePlayer();
        startButton.onDestroy();
    }

    /**
     * 开始按钮：进入录制页(requestCode 1001)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hcdr_ready_start_button) {
            // Disabled at once so a double tap cannot open the recording page twice.
            v.setEnabled(false);
            activity.startActivityForResult(recordIntent(), 1001);
        }
    }

    /**
     * Each subclass supplies the target activity and its extras.
     */
    protected abstract Intent recordIntent();
}
