/*
 * A volume meter: seven white bars, centered vertically, whose heights follow a 0–100 level and
 * are tallest in the middle.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量条：竖条高度随分贝变化
 */
public class VoiceWave extends View {
    private static final int BARS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int decibel;

    public VoiceWave(Context context) {
        this(context, null);
    }

    public VoiceWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param decibel 0-100
     */
    public void setDecibel(int decibel) {
        this.decibel = Math.max(0, Math.min(100, decibel));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The width is split into 14 equal slots; each bar takes one slot, so bars and gaps
        // alternate.
        float barWidth = w / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // BARS / 2 is integer 3, so bar 3 has weight 1 and the outer bars 0 and 6 get 1 − 3/7
            // ≈ 0.57.
            float weight = 1f - Math.abs(i - BARS / 2) / (float) BARS;
            // At least 2 px, so a silent level still shows small marks.
            float barHeight = Math.max(2, h * decibel / 100f * weight);
            // Bar i starts half a slot into slot 2i: bar 0 covers slots 0.5 to 1.5.
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, (h - barHeight) / 2, left + barWidth, (h + barHeight) / 2, paint);
        }
    }
}
