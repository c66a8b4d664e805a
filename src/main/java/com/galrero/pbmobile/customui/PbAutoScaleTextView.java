/*
 * Keeps single-line text inside the view's width by shrinking the font one pixel at a time from a
 * starting size, never going below half of it. A refit runs when the text changes, when the width
 * changes and when a new starting size is set. Every refit starts again from initTextSize, so text
 * that becomes shorter grows back.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 单行文字放不下时自动缩小字号的主题文字控件；从初始字号开始缩，最小到初始字号的一半
 */
public class PbAutoScaleTextView extends PbTextView {
    /**
     * Starting and largest size in pixels, taken from the size in effect after construction;
     * refits never change it.
     */
    private float initTextSize;
    /**
     * Separate paint, copied from the view's paint, so trial sizes can be measured without
     * changing what is drawn.
     */
    private final Paint measurePaint = new Paint();

    public PbAutoScaleTextView(Context context) {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize = getTextSize();
    }

    /**
     * @param textSize 初始（最大）字号，像素
     */
    public void setInitTextSize(float textSize) {
        initTextSize = textSize;
        // getWidth() is 0 before layout, in which case this only resets the size to the new
        // starting value.
        refitText(getText() == null ? "" : getText().toString(), getWidth());
    }

    public float getInitTextSize() {
        return initTextSize;
    }

    private void refitText(String text, int viewWidth) {
        if (initTextSize <= 0) {
            return;
        }
        // With no width yet or no text there is nothing to fit, so the starting size is restored.
        if (viewWidth <= 0 || TextUtils.isEmpty(text)) {
            if (getTextSize() != initTextSize) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, initTextSize);
            }
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        // Padding as wide as the view leaves no room, and the size is left as it is.
        if (available <= 0) {
            return;
        }
        float size = initTextSize;
        float minSize = initTextSize / 2;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Example: starting size 40 px gives a minimum of 20 px. If the text fits only at 33 px,
        // the loop stops at 33. If it still overflows at 20, the loop stops at 20 and the text
        // stays too wide.
        while (size > minSize && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        // The size is set only when it changed, so an unchanged fit does not cause another layout
        // pass.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text == null ? "" : text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height alone does not affect how wide a single line may be, so only width
        // changes trigger a refit.
        if (w != oldw) {
            refitText(getText() == null ? "" : getText().toString(), w);
        }
    }
}
