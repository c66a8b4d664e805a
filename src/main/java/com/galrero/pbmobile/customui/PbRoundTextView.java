package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 圆角背景的主题文字（按钮）
 */
public class PbRoundTextView extends PbTextView {
    private final GradientDrawable background = new GradientDrawable();
    private String roundBgColor;

    public PbRoundTextView(Context context) {
        this(context, null);
    }

    public PbRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbRoundTextView);
        roundBgColor = typedArray.getString(R.styleable.PbRoundTextView_pbRoundBgColor);
        float radius = typedArray.getDimension(R.styleable.PbRoundTextView_pbRadius,
                4 * context.getResources().getDisplayMetrics().density);
        typedArray.recycle();
        background.setCornerRadius(radius);
        if (roundBgColor != null) {
            background.setColor(PbThemeManager.getInstance().getColorById(roundBgColor));
        }
        setBackground(background);
    }

    /**
     * 设置圆角背景的颜色
     */
    public void setBackgroungColor(int color) {
        background.setColor(color);
        setBackground(background);
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (roundBgColor != null) {
            setBackgroungColor(PbThemeManager.getInstance().getColorById(roundBgColor));
        }
    }
}
