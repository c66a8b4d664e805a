/*
 * LinearLayout whose background is named in XML by a theme colour id or a resource id, and applied
 * through PbThemeManager. The constructor applies the ids as soon as it reads them. onThemeChanged
 * reapplies the same ids so the background follows the active theme. setPbBgColor swaps the colour
 * id at runtime.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbLinearlayout extends LinearLayout implements PbOnThemeChangedListener {
    private String bgColor, bgResource;

    public PbLinearlayout(Context context) {
        this(context, null);
    }

    public PbLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so every instance reads its attributes.
     */
    public PbLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.PbLinearlayout);
        if (typedArray != null) {
            bgColor = typedArray.getString(R.styleable.PbLinearlayout_pbBgColor);
            bgResource = typedArray.getString(R.styleable.PbLinearlayout_pbBgResource);
            // When both attributes are set, the colour is applied first and then the resource,
            // here and in onThemeChanged.
            if(bgColor != null ) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if(bgResource != null ) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if(bgColor!=null)
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        if(bgResource!=null)
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        PbLog.d("PbThemeChange", "view:" + this);
    }

    public void setPbBgColor(String bgColor){
        // A null or empty id is ignored and the current background stays. A new id is also kept
        // for later theme changes.
        if (!TextUtils.isEmpty(bgColor)){
            this.bgColor = bgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, this.bgColor);
        }
    }
}
