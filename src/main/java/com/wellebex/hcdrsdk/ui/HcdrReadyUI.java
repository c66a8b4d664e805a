/*
 * The preparation page's UI. Building it checks for a camera, and a passing check starts the
 * lead-speech audio from the base class. Once that audio ends, the start button counts down and
 * opens the recording page with the order details. destroy stops both the audio and the check.
 */
package com.wellebex.hcdrsdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;

import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.activity.HcdrReadyActivity;
import com.wellebex.hcdrsdk.activity.HcdrRecordVideoActivity;
import com.wellebex.hcdrsdk.component.textview.HardwareCheckTextView;

/**
 * 双录准备页(HcdrReadyActivity)：先检测摄像头，通过后播放引导话术
 */
public class HcdrReadyUI extends LeadSpeechCraftUI {
    private final HcdrReadyActivity readyActivity;
    private final HardwareCheckTextView hardwareCheck;

    public HcdrReadyUI(HcdrReadyActivity activity) {
        super(activity);
        readyActivity = activity;
        hardwareCheck = activity.findViewById(R.id.hcdr_ready_hardware_check);
        hardwareCheck.setOriginalText("正在检测摄像头");
        hardwareCheck.setSignTextColor(Color.GRAY);
        hardwareCheck.setDelayCheckNum(3);
        hardwareCheck.setMyHardwareCheckTextViewListener(new HardwareCheckTextView.MyHardwareCheckTextViewListener() {
            @Override
            public void check() {
                // The check passes when the device reports at least one camera.
                if (Camera.getNumberOfCameras() > 0) {
                    hardwareCheck.checkSuccess();
                } else {
                    hardwareCheck.checkFailure();
                }
            }
        });
        hardwareCheck.setMyHardwareAfterCheckCallback(new HardwareCheckTextView.MyHardwareAfterCheckCallback() {
            @Override
            public void callback() {
                // Posted to the UI thread so playAudio, which creates MediaPlayers and later
                // changes the button, never runs on the thread that delivered the callback.
                readyActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAudio();
                    }
                });
            }
        });
        // The check starts inside the constructor, so creating this object begins the check and,
        // if it passes, playback.
        hardwareCheck.start();
    }

    public void stopHardwareCheck() {
        hardwareCheck.destroy();
    }

    /**
     * 回到页面时恢复开始按钮
     */
    public void countdownBtnSetEnable() {
        // Re-enables the button only if all audio has finished. Before that, the button must stay
        // disabled until its countdown runs.
        if (isMediaPlayFinish()) {
            startButton.setEnabled(true);
        }
    }

    @Override
    public void destroy() {
        // The base class first releases the player and the button timer, then the hardware check
        // is stopped.
        super.destroy();
        stopHardwareCheck();
    }

    @Override
    protected Intent recordIntent() {
        // Forwards five values from the preparation activity, including envProfile, to the
        // recording activity.
        Intent intent = new Intent(activity, HcdrRecordVideoActivity.class);
        intent.putExtra("orgCode", readyActivity.getOrgCode());
        intent.putExtra("orderId", readyActivity.getOrderId());
        intent.putExtra("productCode", readyActivity.getProductCode());
        intent.putExtra("streamUrl", readyActivity.getStreamUrl());
        intent.putExtra("envProfile", readyActivity.getEnvProfile());
        return intent;
    }
}
