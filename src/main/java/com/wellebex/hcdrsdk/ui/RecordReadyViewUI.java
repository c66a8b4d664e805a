/*
 * The preparation UI for the question-and-answer recording. It reuses the shared lead-speech
 * playback and countdown, then opens RecordAnswerActivity. The constructor runs no camera check
 * and does not start playback, so playAudio must be called from outside.
 */
package com.wellebex.hcdrsdk.ui;

import android.content.Intent;

import com.wellebex.hcdrsdk.activity.RecordAnswerActivity;
import com.wellebex.hcdrsdk.activity.RecordReadyActivity;

/**
 * 录制准备页(RecordReadyActivity)：播放引导话术后进入问答录制页
 */
public class RecordReadyViewUI extends LeadSpeechCraftUI {
    private final RecordReadyActivity readyActivity;

    public RecordReadyViewUI(RecordReadyActivity activity) {
        super(activity);
        readyActivity = activity;
    }

    @Override
    protected Intent recordIntent() {
        // Forwards four values: orgCode, orderId, productCode and streamUrl, with no envProfile.
        Intent intent = new Intent(activity, RecordAnswerActivity.class);
        intent.putExtra("orgCode", readyActivity.getOrgCode());
        intent.putExtra("orderId", readyActivity.getOrderId());
        intent.putExtra("productCode", readyActivity.getProductCode());
        intent.putExtra("streamUrl", readyActivity.getStreamUrl());
        return intent;
    }
}
