/*
 * A lightweight view that draws one line of text with its own Paint. It places the text
 * horizontally with Gravity inside the view bounds and centres the baseline vertically from the
 * font metrics. The position is recomputed whenever the text, size, gravity or bounds change, but
 * only once onSizeChanged has supplied viewRect. Each setter has a plain variant that only updates
 * state and a variant that also invalidates.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;

import java.util.Objects;

public class MySimpleTextView extends View {


    private String text = "";
    /**
     * Both being 0 means no position has been computed yet; onDraw checks for this.
     */
    private float textX, textY;
    public Paint paint;
    private int gravity;
    private int textSizeRes;
    private int textColor;

    /**
     * This stays null until the first onSizeChanged, and until then no position is computed.
     */
    private Rect viewRect;

    public MySimpleTextView(Context context, int gravity, @DimenRes int textSizeRes) {
        super(context);
        this.gravity = gravity;
        this.textSizeRes = textSizeRes;
        initPaint();
    }

    private void calculateTextPosition() {
        if (text != null && viewRect != null) {
            int textWidth = (int) paint.measureText(text);
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) (fm.descent - fm.ascent);

            Rect outRect = new Rect();
            // Only outRect.left is used. Vertical gravity has no effect because textY is derived
            // separately below.
            Gravity.apply(gravity, textWidth, textHeight, viewRect, outRect);

            textX = outRect.left;
            // The baseline centres the top-to-bottom font box in the measured height. For example,
            // height 100, top -30 and bottom 8 give (100-8-30)/2 = 31, and 31+30 = 61, leaving 31
            // px above and below the text.
            textY = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
        }
    }

    /**
     * The position is not recomputed because a colour change leaves the text width unchanged.
     */
    private void setTextColorInternal(@ColorInt int textColor, boolean needInvalidate) {
        this.textColor = textColor;
        paint.setColor(textColor);

        if (needInvalidate) {
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    private void setTextInternal(String text, boolean needInvalidate) {
        // 有必要才刷新，减少不必要的刷新
        if (!Objects.equals(this.text, text)) {
            this.text = text;

            calculateTextPosition();

            if (needInvalidate) {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This recomputes when no position has been stored yet; the call still does nothing while
        // viewRect is null.
        if (textX == 0 && textY == 0) {
            calculateTextPosition();
        }
        if (text != null && paint != null) {
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewRect = new Rect(0, 0, w, h);
        calculateTextPosition();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // A resource id of 0 means none was given, and the Paint keeps its default text size.
        if (textSizeRes != 0) {
            paint.setTextSize(getResources().getDimension(textSizeRes));
        }
    }

    private void setTextSizeInternal(@DimenRes int textSize, boolean needInvalidate) {
        paint.setTextSize(getResources().getDimension(textSize));
        textSizeRes = textSize;
        calculateTextPosition();

        if (needInvalidate) {
            invalidate();
        }
    }

    /**
     * invalidate runs regardless of needInvalidate, so both public gravity variants redraw.
     */
    private void setGravityInternal(int gravity, boolean needInvalidate) {
        this.gravity = gravity;
        calculateTextPosition();
        invalidate();
    }

    /**
     * Without invalidation, the new text appears only at the next redraw triggered elsewhere.
     */
    public void updateText(String text) {
        setTextInternal(text, false);
    }

    public void updateTextAndInvalidateNow(String text) {
        setTextInternal(text, true);
    }

    public void updateTextColor(@ColorInt int color) {
        setTextColorInternal(color, false);
    }

    public void updateTextColorAndInvalidateNow(@ColorInt int color) {
        setTextColorInternal(color, true);
    }

    public void updateTextGravity(int gravity) {
        setGravityInternal(gravity, false);
    }

    public void updateTextGravityAndInvalidate(int gravity) {
        setGravityInternal(gravity, true);
    }

    public void updateTextSize(@DimenRes int textSize) {
        setTextSizeInternal(textSize, false);
    }

    public void updateTextSizeAndInvalidateNow(@DimenRes int textSize) {
        setTextSizeInternal(textSize, true);
    }
}
