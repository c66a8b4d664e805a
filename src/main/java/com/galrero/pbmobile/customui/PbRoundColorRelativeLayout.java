/*
 * RelativeLayout with a rounded background in a theme colour. A single GradientDrawable gets its
 * corner radius once from the attributes and is recoloured from the colour ID on each theme change
 * or setRoundBgColor call.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 圆角主题色背景的RelativeLayout（按钮底板）
 */
public class PbRoundColorRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {
    /**
     * One drawable is reused, so recolouring keeps the corner radius.
     */
    private final GradientDrawable background = new GradientDrawable();
    private String roundBgColor;

    public PbRoundColorRelativeLayout(Context context) {
        this(context, null);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbRoundTextView);
        roundBgColor = typedArray.getString(R.styleable.PbRoundTextView_pbRoundBgColor);
        // The default radius is 4dp converted to pixels. For example, density 3 gives 12px.
        float radius = typedArray.getDimension(R.styleable.PbRoundTextView_pbRadius,
                4 * context.getResources().getDisplayMetrics().density);
        typedArray.recycle();
        background.setCornerRadius(radius);
        onThemeChanged();
    }

    public void setRoundBgColor(String colorId) {
        roundBgColor = colorId;
        // The new colour is resolved at once instead of waiting for the next theme change.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // With no colour ID set, any existing background is left in place.
        if (roundBgColor != null) {
            background.setColor(PbThemeManager.getInstance().getColorById(roundBgColor));
            setBackground(background);
        }
    }
}
