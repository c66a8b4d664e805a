/*
 * Shows a label followed by animated dots while a hardware check is pending, then replaces them
 * with the label and a green or red icon. start runs a 400 ms Timer whose task, on the timer
 * thread, steps the dot count and posts a coloured render to the UI thread. After enough ticks it
 * calls the check listener once and stops the timer. checkSuccess and checkFailure build the final
 * text on the UI thread and then run the after-check callback, so the listener may call them from
 * the timer thread.
 */
package com.wellebex.hcdrsdk.component.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.textview.span.CenterAlignImageSpan;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 硬件检测时刻文字控件
 */
public class HardwareCheckTextView extends AppCompatTextView {
    private String originalText = "";
    /**
     * Applied as a span over the whole text in every render; changing it affects only later
     * renders.
     */
    private int signTextColor = Color.parseColor("#FFFFFF");
    /**
     * 动态点最大个数（达到以后递减，再累积）
     */
    private int dotNum = 3;
    /**
     * 延迟几次检测
     */
    private int delayCheckNum = 5;
    /**
     * 点个数
     */
    private int dotCount;
    /**
     * 计划任务计数器
     */
    private int scheduleCount;
    /**
     * 点 "." 的个数，累积还是消减的标志
     */
    private boolean addFlag;

    private CenterAlignImageSpan yesImageSpan;

    private CenterAlignImageSpan noImageSpan;

    private MyHardwareAfterCheckCallback myHardwareAfterCheckCallback;

    private Timer t;
    private TimerTask tt;

    /**
     * check() is called on the Timer thread, not the UI thread.
     */
    private MyHardwareCheckTextViewListener myHardwareCheckTextViewListener;

    public HardwareCheckTextView(Context context) {
        super(context);
        init();
    }

    public HardwareCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void destroy() {
        clearTimer();
    }

    /**
     * Counters are reset only here and in the constructors; start does not reset them, so call
     * this before starting again, or scheduleCount will already be at the threshold and check runs
     * on the first tick.
     */
    public void initializeAttrs() {
        // 初始化
        dotCount = 1;
        scheduleCount = 1;
        addFlag = true;

    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setDelayCheckNum(int delayCheckNum) {
        this.delayCheckNum = delayCheckNum;
    }

    /**
     * Shows originalText as plain text with no dots, icon or colour span; the new colour shows
     * from the next render.
     */
    public void setSignTextColor(int signTextColor) {
        this.signTextColor = signTextColor;
        setText(originalText);
    }

    public void setMyHardwareCheckTextViewListener(MyHardwareCheckTextViewListener myHardwareCheckTextViewListener) {
        this.myHardwareCheckTextViewListener = myHardwareCheckTextViewListener;
    }

    public void setMyHardwareAfterCheckCallback(MyHardwareAfterCheckCallback myHardwareAfterCheckCallback) {
        this.myHardwareAfterCheckCallback = myHardwareAfterCheckCallback;
    }

    /**
     * 点点渲染展示
     *
     * @param count 点的个数
     */
    private void dotsRender(final int count) {
        // Runs on the timer thread and builds only the string; the span and setText go through
        // post so the view is touched on its UI thread.
        String showText = TextUtils.isEmpty(originalText) ? "" : originalText;
        for (int i = 0; i < count; i++) {
            showText += ".";
        }
        final String finalShowText = showText;
        post(new Runnable() {

            @Override
            public void run() {
                SpannableString spannableString = new SpannableString(
                        finalShowText);
                //生成对象
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(signTextColor);
                //设置属性
                spannableString.setSpan(colorSpan, 0, finalShowText.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableString);
            }
        });
    }

    private void initializeIcons() {
        Drawable yesDrawable = getResources().getDrawable(R.drawable.img_common_green_yes);
        // Icons are sized once, at 60% of the line height at construction, so a later text-size
        // change does not resize them.
        yesDrawable.setBounds(0, 0, getLineHeight() * 6 / 10, getLineHeight() * 6 / 10);
        yesImageSpan = new CenterAlignImageSpan(yesDrawable);

        Drawable noDrawable = getResources().getDrawable(R.drawable.img_common_red_no);
        noDrawable.setBounds(0, 0, getLineHeight() * 6 / 10, getLineHeight() * 6 / 10);
        noImageSpan = new CenterAlignImageSpan(noDrawable);
    }

    /**
     * 检测成功
     */
    public void checkSuccess() {
        // Three spaces follow the label; the icon span covers the last one, leaving a two-space
        // gap before the icon. With an empty label the text is just the three spaces, and the icon
        // sits at index 2.
        String temp = "   ";
        if (!TextUtils.isEmpty(originalText)) {
            temp = originalText + temp;
        }
        final String finalShowText = temp;
        post(new Runnable() {
            @Override
            public void run() {
                SpannableString spannableString = new SpannableString(
                        finalShowText);
                //生成对象
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(signTextColor);
                //设置属性
                spannableString.setSpan(colorSpan, 0, finalShowText.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                //插入icon
                spannableString.setSpan(yesImageSpan, finalShowText.length() - 1, finalShowText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The callback runs after setText in the same posted runnable, so it sees the
                // final text already set.
                setText(spannableString);
                //校验通过，回调调用
                if (myHardwareAfterCheckCallback != null) {
                    myHardwareAfterCheckCallback.callback();
                }
            }
        });
    }

    /**
     * 检测失败
     */
    public void checkFailure() {
        String temp = "   ";
        if (!TextUtils.isEmpty(originalText)) {
            temp = originalText + temp;
        }
        final String finalShowText = temp;
        post(new Runnable() {
            @Override
            public void run() {
                SpannableString spannableString = new SpannableString(
                        finalShowText);
                //生成对象
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(signTextColor);
                //设置属性
                spannableString.setSpan(colorSpan, 0, finalShowText.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                //插入icon
                spannableString.setSpan(noImageSpan, finalShowText.length() - 1, finalShowText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same layout as checkSuccess, but with the red icon; the after-check callback
                // runs on both outcomes.
                setText(spannableString);
                //校验结束，回调调用
                if (myHardwareAfterCheckCallback != null) {
                    myHardwareAfterCheckCallback.callback();
                }
            }
        });
    }

    private void init() {
        initializeAttrs();
        initializeIcons();
    }

    /**
     * 控件自身计时任务
     */
    public void start() {
        initTimer();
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
     * 计时初始化
     */
    private void initTimer() {
        //初始化定时任务；
        t = new Timer();
        //create a new TimerTask
        tt = new TimerTask() {
            @Override
            public void run() {
                // Starting from dotCount 1, successive ticks render 2, 3, 2, 1, 0, 1, 2, 3…,
                // bouncing between 0 and dotNum.
                if (dotCount >= dotNum) {
                    addFlag = false;
                }
                if (dotCount <= 0) {
                    addFlag = true;
                }
                if (addFlag) {
                    dotCount += 1;
                } else {
                    dotCount -= 1;
                }
                // 执行点的UI渲染
                dotsRender(dotCount);
                // 记录个数
                scheduleCount += 1;
                // 是否达到检测阈值
                if (scheduleCount >= delayCheckNum) {
                    // With delayCheckNum 5, scheduleCount goes from 1 to 5 on the fourth tick,
                    // about 1200 ms after start, since ticks fall at 0, 400, 800 and 1200 ms.
                    try {
                        if (myHardwareCheckTextViewListener != null) {
                            myHardwareCheckTextViewListener.check();
                        }
                    } catch (Exception e) {
                        // An exception from check is printed and swallowed; destroy can run twice
                        // on that path, which clearTimer tolerates because it nulls both fields.
                        e.printStackTrace();
                        // 结束定时器
                        destroy();
                    } finally {
                        // 结束定时器
                        destroy();
                    }
                }
            }
        };
        // The first tick runs immediately, so dots appear without waiting 400 ms.
        t.schedule(tt, 0, 400);
    }

    public interface MyHardwareCheckTextViewListener {
        void check();
    }

    public interface MyHardwareAfterCheckCallback {
        void callback();
    }
}
