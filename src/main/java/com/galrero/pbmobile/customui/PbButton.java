/*
 * A button whose text and background colors are theme color IDs given as layout attributes, read
 * with the same attribute set as PbTextView. They are applied from the theme at construction and
 * again on each onThemeChanged.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 文字与背景色跟随主题的按钮
 */
public class PbButton extends AppCompatButton implements PbOnThemeChangedListener {
    /**
     * Theme color ID from the layout; null when the attribute is absent, in which case the
     * button's own color is left alone.
     */
    private String textColor;
    private String bgColor;

    public PbButton(Context context) {
        this(context, null);
    }

    public PbButton(Context context, AttributeSet attrs) {
        // Passing the platform button style keeps the default button look when the view is
        // inflated from a layout.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbTextView);
        textColor = typedArray.getString(R.styleable.PbTextView_pbTextColor);
        bgColor = typedArray.getString(R.styleable.PbTextView_pbBgColor);
        // The TypedArray is recycled once both IDs are read.
        typedArray.recycle();
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
