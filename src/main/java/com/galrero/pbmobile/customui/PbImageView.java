/*
 * An image view that gets its drawable by name from the theme manager, taking the name from the
 * pbImgResource XML attribute or from setImageResource(String). It stores the name and applies it
 * again whenever the theme changes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbImageView extends AppCompatImageView implements PbOnThemeChangedListener{

    public PbImageView(Context context) {
        // Each constructor chains to the three-argument one, so attributes are loaded exactly
        // once.
        this(context, null);
    }

    public PbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbImageView);
        if (typedArray != null){
            resourceName = typedArray.getString(R.styleable.PbImageView_pbImgResource);
            if (resourceName != null){
                PbThemeManager.getInstance().setImageResource(this, resourceName);
            }

            // The TypedArray is recycled after its value has been read.
            typedArray.recycle();
        }
    }

    /**
     * While this is null, onThemeChanged does nothing.
     */
    public String resourceName;

    @Override
    public void onThemeChanged() {
        if (resourceName != null){
            PbThemeManager.getInstance().setImageResource(this, resourceName);
        }
    }

    /**
     * This overload takes a String and is separate from the inherited int version; it stores the
     * name first so later theme changes reuse it.
     */
    public void setImageResource(String resouceName) {
        this.resourceName = resouceName;
        PbThemeManager.getInstance().setImageResource(this, resourceName);
    }
}
