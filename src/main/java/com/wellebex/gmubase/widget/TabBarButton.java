/*
 * A button that owns one BadgeView, created on first use, and sets it up as a plain red dot, a HOT
 * or NEW text label, or a number. setRedPointEffect, setRedPointCustomerText,
 * setRedPointCustomerNumber and initRedPointCustomerEffect create the badge; the close, color,
 * gravity, show and number-update calls do nothing while it is null. onMeasure records the width
 * spec in mWidth, and the style, text and number setters pick their left margin by whether that
 * width is still zero. The style chosen last decides whether later number updates apply.
 */
package com.wellebex.gmubase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class TabBarButton extends AppCompatButton {

    private BadgeView mRedEffectView = null; // 红点
    /**
     * Width from the last onMeasure spec; zero means not yet measured, which makes the setters
     * fall back to REDPOINTMARGIN_LEFT_DEFAULT.
     */
    private int mWidth = 0;

    private int REDPOINTMARGIN_LEFT_DEFAULT = 10;  // 不设置其他属性情况下，默认左右偏移
    private int REDPOINTMARGIN_TOP = 3;            // 红点默认上下偏移
    private int REDPOINTMARGIN_LEFTORRIGHT = 4;    // 红点默认左右偏移
    private int REDPOINT_TEXTSIZE = 9;             // 默认字号大小
    private int REDPOINT_NUMBERTEXTSIZE = 9;       // 数字文字大小
    private int REDPOINTMARGIN_DIAMETER = 11;      // 默认直径
    private int mRedPointStyle = 0;                // 默认样式

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Style codes for setRedPointEffect; setRedPointEffect compares against the literal values,
     * and only setRedPointNumberData uses a constant by name.
     */
    public static final int RED_POINT_STYLE_DEFAULT = 0;
    public static final int RED_POINT_STYLE_HOT = 1;
    public static final int RED_POINT_STYLE_NEW = 2;
    public static final int RED_POINT_STYLE_NUMBER =3;

    public TabBarButton(Context context) {
        super(context);
        // setStateListAnimator exists from API 21; clearing it removes the button's default
        // pressed-state animator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
    }

    /**
     * 关闭红点显示
     * **/
    public void closeRedPointEffect(){
        // Hides this button's own badge, and does nothing before one has been created.
        closeRedPointEffect(mRedEffectView);
    }

    public void closeRedPointEffect(BadgeView bv){
        if(bv != null){
            bv.hide();
        }
    }

    /**
     * 获取红点视图
     * **/
    public BadgeView getRedPointEffect(){
        return mRedEffectView;
    }

    /**
     *  设置红点上下距离
     * @param pixels 设置的像素点	 int
     * */
    public void setRedPointMarginTop(int pixels){
        // The value is only stored; it takes effect the next time a setter applies margins.
        REDPOINTMARGIN_TOP = pixels;
    }

    /**
     *  设置红点左右距离
     * @param pixels 设置的像素点	 int
     * */
    public void setRedPointMarginLeftorright(int pixels){
        REDPOINTMARGIN_LEFTORRIGHT = pixels;
    }

    /**
     * 设置红点样式 默认 0 小圆点 1 Hot 2 New 3 数字
     * public static final int RED_POINT_STYLE_DEFAULT = 0;
     * public static final int RED_POINT_STYLE_HOT = 1;
     * public static final int RED_POINT_STYLE_NEW = 2;
     * public static final int RED_POINT_STYLE_NUMBER =3;
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setRedPointEffect(int style){
        // The badge is created once and reused by later calls.
        if(mRedEffectView == null){
            mRedEffectView = new BadgeView(getContext(), this);
        }

        // Recorded so that setRedPointNumberData knows whether number updates apply.
        mRedPointStyle = style;

        float scale = getResources().getDisplayMetrics().density;

        // Style 0 gives empty text on a red background, REDPOINTMARGIN_DIAMETER (11 by default)
        // wide and high, which draws a plain dot.
        if(style == 0){
            // 默认 0 小圆点
            if(mWidth == 0){
                mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT, REDPOINTMARGIN_TOP);
            }
            else
                mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT, REDPOINTMARGIN_TOP);
            mRedEffectView.setWidth(REDPOINTMARGIN_DIAMETER);
            mRedEffectView.setHeight(REDPOINTMARGIN_DIAMETER);
            mRedEffectView.setText("");
            mRedEffectView.setBadgeBackgroundColor(Color.RED);
        }else if(style == 1){
            // 1 Hot
            setRedPointCustomerText("HOT", REDPOINT_TEXTSIZE, Color.RED);
        }else if(style == 2){
            // 2 New
            setRedPointCustomerText("NEW", REDPOINT_TEXTSIZE, Color.RED);
        }else if(style == 3){
            // 3 数字
            setRedPointCustomerNumber(0, REDPOINT_NUMBERTEXTSIZE, Color.WHITE, Color.RED);
        }

        // Any other style value leaves the badge as it was configured before and only shows it.
        mRedEffectView.show();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stores the spec size, not the measured width, so a spec of size 0 keeps the unmeasured
        // margin defaults.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setRedPointCustomerText(String content, int size, int color){
        //设置自定义文本的属性
        if(mRedEffectView == null){
            mRedEffectView = new BadgeView(getContext(), this);
        }
        float scale = getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        // Size times density, e.g. 9 at density 2 gives 18; this paint is used only to measure the
        // label's width.
        paint.setTextSize(scale * size);
        if(mWidth == 0){
            // Before measurement the badge is shifted left by the label width: with the default 10
            // and a label 30 wide, the left margin becomes -20.
            mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT - (int)paint.measureText(content), REDPOINTMARGIN_TOP);
        }
        else{
            // After measurement an estimate of 3 per size unit is used instead: size 9 with the
            // default 4 gives 4 - 27 = -23.
            mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT - (3 * size), REDPOINTMARGIN_TOP);
        }
        // A transparent background means only the colored text shows.
        mRedEffectView.setBadgeBackgroundColor(Color.TRANSPARENT);
        mRedEffectView.setText(content);
        mRedEffectView.setTextSize(size);
        mRedEffectView.setTextColor(color);
    }

    /**
     * Like the text variant, this method creates mRedEffectView when it does not exist yet.
     */
    public void setRedPointCustomerNumber(int number, int size, int textColor, int backgroundColor){
        //设置自定义数字的属性
        if(mRedEffectView == null){
            mRedEffectView = new BadgeView(getContext(), this);
        }
        float scale = getResources().getDisplayMetrics().density;
        // After measurement the left margin is REDPOINTMARGIN_LEFTORRIGHT minus size, e.g. 4 - 9 =
        // -5 with the defaults.
        if(mWidth == 0) {
            // Before measurement the default left margin is used together with the configured
            // top margin.
            mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT, REDPOINTMARGIN_TOP);
        }
        else
            mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT - size, REDPOINTMARGIN_TOP);

        mRedEffectView.setBadgeBackgroundColor(backgroundColor);
        mRedEffectView.setTextSize((int) size);
        mRedEffectView.setTextColor(textColor);
        // The number is shown as its decimal string; setRedPointEffect with style 3 starts it at
        // 0.
        mRedEffectView.setText(String.valueOf(number));

    }

    public void setRedPointBackgroundColor(int backgroundColor){
        //设置自定义背景色
        if(mRedEffectView != null){
            // Does nothing when no badge exists yet.
            mRedEffectView.setBadgeBackgroundColor(backgroundColor);
        }
    }

    //设置红点位置
    public void setRedPointCustomerGravity(int gravity){
        if(mRedEffectView != null){
            // The gravity value is passed to the badge unchanged.
            mRedEffectView.setBadgePosition(gravity);
        }
    }

    //红点展示
    public void redPointShowCustomer(){
        // Acts only if the badge exists and isShown() is false; it resets the left margin to
        // REDPOINTMARGIN_LEFTORRIGHT whatever mWidth is, replacing the shift applied for text or
        // numbers.
        if(mRedEffectView != null && !mRedEffectView.isShown()){
            mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT, REDPOINTMARGIN_TOP);
            mRedEffectView.show();
        }
    }

    public void setRedPointNumberData(int number){
        if(mRedEffectView != null){
            // Ignored unless the last setRedPointEffect call chose the number style;
            // setRedPointCustomerNumber on its own does not change mRedPointStyle.
            if(mRedPointStyle == RED_POINT_STYLE_NUMBER){
                mRedEffectView.setText(String.valueOf(number));
                // Requests a redraw so the new text appears.
                mRedEffectView.invalidate();
            }
        }
    }

    public void initRedPointCustomerEffect(){
        // Replaces any existing badge with a new, unconfigured one, which this button then tracks
        // instead.
        mRedEffectView = new BadgeView(getContext(), this);
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
    }
}
