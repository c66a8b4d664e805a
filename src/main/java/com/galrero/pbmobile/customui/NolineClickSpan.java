/*
 * Subclasses supply onClick; the draw state overrides ClickableSpan's default without calling
 * super.
 */
package com.galrero.pbmobile.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 不带下划线的可点击文字，颜色沿用文字本身的颜色
 */
public abstract class NolineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is skipped, no link color is applied and the text keeps its own paint
        // color.
        ds.setColor(ds.getColor());
        ds.setUnderlineText(false);
    }
}
