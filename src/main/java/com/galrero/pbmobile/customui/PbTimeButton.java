/*
 * Intercepts setOnClickListener so its own onClick stays the real handler and the caller's
 * listener is kept aside; the countdown lives in one CountDownTimer field that detaching cancels.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

/**
 * 获取验证码的倒计时按钮：点击后先交给调用方的监听，监听里 setWorkFlag(true) 时开始倒计时，
 * 倒计时中按钮不可点，显示"剩余秒数 + textAfter"，结束后恢复 textBefore。
 */
public class PbTimeButton extends android.widget.Button implements View.OnClickListener {

    private String textAfter = "";
    private String textBefore = "";
    /**
     * Countdown length in milliseconds; 60000 gives a 60-second count.
     */
    private long length = 60000;
    private boolean workFlag;
    private OnClickListener clickListener;
    private CountDownTimer timer;

    public PbTimeButton(Context context) {
        this(context, null);
    }

    public PbTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this object as the real click handler; any other listener set later is only
        // stored for onClick to call.
        super.setOnClickListener(this);
    }

    public PbTimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public PbTimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        setText(textBefore);
        return this;
    }

    public PbTimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    /**
     * The flag is not cleared after a countdown, so once true every later click starts a new one.
     */
    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only this object reaches the parent; any other listener, null included, replaces the
        // stored caller listener.
        if (listener == this) {
            super.setOnClickListener(listener);
        } else {
            clickListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        if (workFlag) {
            startCountDown();
        }
    }

    private void startCountDown() {
        setEnabled(false);
        setText(length / 1000 + textAfter);
        timer = new CountDownTimer(length, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the shown seconds never drop early: 59400 ms left gives (59400 +
                // 999) / 1000 = 60.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(textBefore);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A timer that exists is cancelled and the button is restored to enabled with textBefore
        // before detaching.
        if (timer != null) {
            timer.cancel();
            timer = null;
            setEnabled(true);
            setText(textBefore);
        }
        super.onDetachedFromWindow();
    }
}
