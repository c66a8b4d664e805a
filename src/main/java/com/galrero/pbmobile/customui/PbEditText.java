/*
 * Edit text whose text, hint and background colors are theme color IDs read from its own layout
 * attributes, applied at construction and again on each onThemeChanged. setPbTextColor replaces
 * the text color ID, so later theme changes keep using the new one.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 文字与提示颜色跟随主题的输入框
 */
public class PbEditText extends AppCompatEditText implements PbOnThemeChangedListener {
    private String textColor;
    private String hintColor;
    private String bgColor;

    public PbEditText(Context context) {
        this(context, null);
    }

    public PbEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit text style keeps the default look when the view is inflated
        // from a layout.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbEditText);
        textColor = typedArray.getString(R.styleable.PbEditText_pbTextColor);
        hintColor = typedArray.getString(R.styleable.PbEditText_pbHintColor);
        bgColor = typedArray.getString(R.styleable.PbEditText_pbBgColor);
        // Recycled once the three IDs are read.
        typedArray.recycle();
        onThemeChanged();
    }

    public void setPbTextColor(String textColor) {
        // A null or empty ID is ignored and the previous color stays.
        if (!TextUtils.isEmpty(textColor)) {
            this.textColor = textColor;
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }
    }

    @Override
    public void onThemeChanged() {
        // Each attribute left out of the layout stays null, and its color is not touched.
        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }
        if (hintColor != null) {
            PbThemeManager.getInstance().setEditTextHintColor(this, hintColor);
        }
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
