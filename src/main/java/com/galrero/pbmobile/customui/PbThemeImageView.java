/*
 * Image view whose picture is set by theme image name through the theme manager, with a normal
 * name and an optional checked name. A click flips the checked flag, and every change of flag,
 * names or theme goes through updateImage, which picks the name to show.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 可勾选的主题图片：点击切换勾选状态，勾选与否显示不同的主题图片
 */
public class PbThemeImageView extends AppCompatImageView implements PbOnThemeChangedListener {

    public interface OnCheckedChangeListener {
        /**
         * @param isChecked 新的勾选状态
         * @param fromUser  是否由点击引起
         */
        void onCheckedChanged(boolean isChecked, boolean fromUser);
    }

    private String normalResource;
    private String checkedResource;
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

    public PbThemeImageView(Context context) {
        this(context, null);
    }

    public PbThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeImageView);
        normalResource = typedArray.getString(R.styleable.PbThemeImageView_pbImgResource);
        checkedResource = typedArray.getString(R.styleable.PbThemeImageView_pbCheckedResource);
        checked = typedArray.getBoolean(R.styleable.PbThemeImageView_pbChecked, false);
        typedArray.recycle();
        updateImage();
        // A click reports fromUser as true, while the public setChecked(boolean) reports false.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    private void setChecked(boolean newChecked, boolean fromUser) {
        // Setting the current value returns early, so the listener hears only real changes.
        if (checked == newChecked) {
            return;
        }
        checked = newChecked;
        updateImage();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checked, fromUser);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * 设置未勾选/勾选时的主题图片名
     */
    public void setImageResources(String normal, String checkedName) {
        normalResource = normal;
        checkedResource = checkedName;
        updateImage();
    }

    private void updateImage() {
        // The checked name is used only when checked and set, otherwise the normal name; e.g.
        // checked with no pbCheckedResource still shows the normal image.
        String name = checked && checkedResource != null ? checkedResource : normalResource;
        if (name != null) {
            PbThemeManager.getInstance().setImageResource(this, name);
        }
        // Runs even when no name is set, so the selected state, and any selector drawable, always
        // follows checked.
        setSelected(checked);
    }

    @Override
    public void onThemeChanged() {
        updateImage();
    }
}
