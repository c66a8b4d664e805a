/*
 * Counts elapsed time up from zero in whole seconds, shown in white, until the remaining time
 * reaches warningTimeOut. From then on it counts down in red, and it stops itself when the
 * countdown runs out. A Timer thread posts one message per second to handler, which owns every
 * change to time, countTime and the displayed text. The listener is told of each second, of the
 * warning point and of the finish. Call setTimeOut and setWarningTimeOut before onCreate, onPause
 * and onReStart in between, and onDestroy last.
 */
package com.wellebex.hcdrsdk.component.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.wellebex.hcdrsdk.listener.MyCountTimeTextViewListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 计时的textview
 */
public class CountTimeTextView extends AppCompatTextView {

    private Timer t;
    private TimerTask tt;

    /**
     * 过程计时 默认30分钟
     */
    private long timeOut = 1_800_000;
    /**
     * 倒计时 默认5分钟
     */
    private long warningTimeOut = 300_000;

    /**
     * time is elapsed milliseconds and countTime is the remaining milliseconds; both change by
     * exactly 1000 per unpaused tick.
     */
    private long time;
    private long countTime;
    private boolean isPause = false;
    private MyCountTimeTextViewListener myCountTimeTextViewListener;

    public CountTimeTextView(Context context) {
        super(context);
    }

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate() {
        isPause = false;
        //初始化计时器
        initTimer();
        setTextColor(Color.WHITE);
        setText(formatRunTime(time));
    }

    /**
     * 页面销毁时，必须将线程销毁
     */
    public void onDestroy() {
        clearTimer();
        // Clearing the timer does not drop a tick message already queued, so pending messages are
        // removed too; otherwise one more update could reach the view after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        // Ticks keep arriving while paused but are ignored, so paused seconds are not counted
        // toward either value.
        isPause = true;
    }

    public void onReStart() {
        isPause = false;
    }

    public CountTimeTextView setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public CountTimeTextView setWarningTimeOut(long warningTimeOut) {
        this.warningTimeOut = warningTimeOut;
        return this;
    }

    public void setMyCountTimeTextViewListener(MyCountTimeTextViewListener myCountTimeTextViewListener) {
        this.myCountTimeTextViewListener = myCountTimeTextViewListener;
    }

    /**
     * 清空计时器
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t.purge();
            t = null;
        }
    }

    /**
     * Built in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs the view; the timer thread only sends messages, and all updates run
     * here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //判断当前是否处于暂停状态
            if (!isPause) {
                //走正向计时：每隔1秒累加1s；走反向计时：每隔1秒减1s
                time = time + 1000;
                countTime = countTime - 1000;

                if (myCountTimeTextViewListener != null) {
                    myCountTimeTextViewListener.onTiming(time / 1000);
                }
                // With the defaults the display stays white until time reaches 1,500,000, where
                // 1,800,000 - 1,500,000 equals warningTimeOut.
                if ((timeOut - time) > warningTimeOut) {
                    setTextColor(Color.WHITE);
                    setText(formatRunTime(time));
                } else {
                    // time moves in steps of 1000, so the warning fires only if timeOut -
                    // warningTimeOut is a multiple of 1000.
                    if ((timeOut - time) == warningTimeOut && myCountTimeTextViewListener != null) {
                        myCountTimeTextViewListener.onTimeOutWarning();
                    }
                    // At the default warning point countTime is 300,000, which shows red as
                    // 00:05:00.
                    if (countTime > 0) {
                        setTextColor(Color.RED);
                        setText(formatRunTime(countTime));
                    } else if (countTime == 0) {
                        if (myCountTimeTextViewListener != null) {
                            myCountTimeTextViewListener.onTimeOutFinish();
                        }
                        setTextColor(Color.RED);
                        setText(formatRunTime(countTime));
                        clearTimer();
                    } else {
                        clearTimer();
                    }
                }
            }
        }
    };

    /**
     * 计时初始化
     */
    private void initTimer() {
        // Resets both counters; timeOut is copied into countTime only here, so a later setTimeOut
        // changes the colour threshold but not the countdown.
        clearTimer();
        handler.removeCallbacksAndMessages(null);
        time = 0;
        countTime = timeOut;
        //初始化定时任务
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Delay 0 means the first tick arrives at once, so the display moves to 00:00:01 right
        // after onCreate shows 00:00:00.
        t.schedule(tt, 0, 1000);
    }

    private String formatRunTime(long duration) {
        if (duration < 0) {
            return "  00:00:00  ";
        }
        long timeUnit = 1000;
        // For example, 3,725,000 ms becomes 3725 s, which is 1 h, 2 min, 5 s, shown as "01:02:05";
        // hours are not wrapped at 24.
        duration = duration / timeUnit;
        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        long second = duration % 60;

        return unitTimeFormat(hour) + ":" + unitTimeFormat(minute) + ":" + unitTimeFormat(second);
    }

    private String unitTimeFormat(long unit) {
        return String.format("%02d", unit);
    }
}
