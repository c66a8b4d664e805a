/*
 * RelativeLayout whose background follows the theme. It reads a colour ID and a resource ID from
 * the PbLinearlayout attributes and resolves them through PbThemeManager, in the constructor and
 * in each onThemeChanged.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 背景跟随主题的RelativeLayout
 */
public class PbRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {
    private String bgColor;
    private String bgResource;

    public PbRelativeLayout(Context context) {
        this(context, null);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // It reuses the PbLinearlayout styleable, so the same pbBgColor and pbBgResource
        // attributes work here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbLinearlayout);
        bgColor = typedArray.getString(R.styleable.PbLinearlayout_pbBgColor);
        bgResource = typedArray.getString(R.styleable.PbLinearlayout_pbBgResource);
        // The TypedArray is recycled only after both strings have been read out.
        typedArray.recycle();
        onThemeChanged();
    }

    public void setPbBgColor(String bgColor) {
        // A null or empty ID is ignored and keeps the previous colour.
        if (!TextUtils.isEmpty(bgColor)) {
            this.bgColor = bgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }

    @Override
    public void onThemeChanged() {
        // When both IDs are set, the colour is applied first and then the resource.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
    }
}
