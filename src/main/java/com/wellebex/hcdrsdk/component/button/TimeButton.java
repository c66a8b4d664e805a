/*
 * A button that stays disabled during a countdown started by onCreate. It shows textDoing with the
 * seconds left, then re-enables itself and shows textDone. Configure it with the chained setters
 * before onCreate, and call onDestroy to stop a running timer.
 */
package com.wellebex.hcdrsdk.component.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 倒计时按钮：onCreate后不可点击并显示"textDoing(剩余秒数)"，到时恢复可点击并显示textDone
 */
public class TimeButton extends AppCompatButton {
    private long timeOut = 3000;
    private String textDoing = "";
    private String textDone = "";
    private CountDownTimer timer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton setTextDoing(String text) {
        textDoing = text;
        return this;
    }

    public TimeButton setTextDone(String text) {
        textDone = text;
        return this;
    }

    public TimeButton setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public void onCreate() {
        // Cancels any earlier timer first, so calling onCreate again restarts the countdown
        // instead of running two timers.
        onDestroy();
        // A zero or negative timeout skips the countdown and enables the button at once.
        if (timeOut <= 0) {
            setEnabled(true);
            setText(textDone);
            return;
        }
        setEnabled(false);
        // The initial label truncates to whole seconds, so 3000 ms shows "(3s)".
        setText(textDoing + "(" + (timeOut / 1000) + "s)");
        timer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 2004 ms left gives (2004 + 999) / 1000 = 3 and the label never
                // shows 0 before onFinish.
                setText(textDoing + "(" + ((millisUntilFinished + 999) / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(textDone);
            }
        };
        timer.start();
    }

    /**
     * Stops the timer without re-enabling the button, so a cancelled countdown leaves it disabled
     * with its last label.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
