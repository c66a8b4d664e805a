/*
 * Radio button whose right-side compound drawable can be swapped at run time while the left, top
 * and bottom drawables are kept.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右侧带图标（如下拉箭头）的单选按钮，图标可以换
 */
public class PbDrawableRadioButton extends RadioButton {

    public PbDrawableRadioButton(Context context) {
        super(context);
    }

    public PbDrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeDrawableRight(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables uses the bounds as given, so they are set to the drawable's minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }
}
