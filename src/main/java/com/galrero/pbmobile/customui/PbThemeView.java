/*
 * View whose background comes from a theme colour ID, kept in a field so the colour can be fetched
 * again from the theme manager when onThemeChanged is called.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 背景色跟随主题的视图（分隔线、色块）：保存主题色ID，主题切换时重新取色
 */
public class PbThemeView extends View implements PbOnThemeChangedListener {
    private String bgColor;

    public PbThemeView(Context context) {
        this(context, null);
    }

    public PbThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        bgColor = typedArray.getString(R.styleable.PbThemeView_pbBgColor);
        typedArray.recycle();
        // Without the pbBgColor attribute the view keeps whatever background it has until
        // setBgColor is called.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }

    /**
     * 空ID不改变原来的颜色
     */
    public void setBgColor(String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            this.bgColor = bgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }

    @Override
    public void onThemeChanged() {
        // Looks up the stored ID again under the new theme; with no ID stored nothing changes.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
