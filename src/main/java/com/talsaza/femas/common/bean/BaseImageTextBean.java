/*
 * Abstract serializable pair of a text label and an int drawable resource id. Subclasses pass both
 * values through the constructor, and the setters can replace either one later.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;

/**
 * 图片与文字条目的基类
 */
public abstract class BaseImageTextBean implements Serializable {
    private String text;//条目名称
    private int drawableResId;//条目图片的id

    /**
     * Stores both arguments as given, with no null or range check.
     */
    public BaseImageTextBean(String str, int resId) {
        text = str;
        drawableResId = resId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public String getText() {
        return text;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
