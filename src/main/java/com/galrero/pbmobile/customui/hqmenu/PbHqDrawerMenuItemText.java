/*
 * A drawer row with an icon, a title, an optional option text, an arrow and a red new-feature dot.
 * XML attributes set the background, the title and its size, the icon, and whether the option text
 * starts visible. The option text can show one entry of a list (setOptionTitles, then
 * setOptionIndex) or any text through setOptionText. The red dot follows a stored boolean: it
 * shows while that boolean is false, and setGuideShowed hides it and stores true.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbHqDrawerMenuItemText extends RelativeLayout implements PbOnThemeChangedListener {

    private String bgColor;
    private ImageView arrow;
    private PbImageView thumb;
    private PbTextView title;
    private PbTextView optionText;
    private List<String> optionTitles;
    private PbThemeView divider;
    private View redSpot;
    /**
     * Kept as given even when it is outside the range of optionTitles.
     */
    private int optionIndex;
    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;

    public PbHqDrawerMenuItemText(Context context) {
        super(context);
        initViews();
    }

    /**
     * initViews must run first, because initAttrs writes to the views it finds.
     */
    public PbHqDrawerMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttrs(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_text, this);
        thumb = findViewById(R.id.iv_thumb);
        title = findViewById(R.id.tv_title);
        optionText = findViewById(R.id.tv_default_option);
        arrow = findViewById(R.id.iv_arrow);
        divider = findViewById(R.id.divider);
        redSpot = findViewById(R.id.iv_red_spot);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (null != typedArray) {

            String bgColorAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String thumbAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId);
            boolean optionTextShow = typedArray.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, false);
            // Defaults to 16 and is applied in dip, but only when a title attribute is present.
            float titleSize = typedArray.getFloat(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitleSize, 16);

            if (!TextUtils.isEmpty(bgColorAttr)) {
                bgColor = bgColorAttr;
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (!TextUtils.isEmpty(titleAttr)) {
                title.setText(titleAttr);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            }

            // Same name extraction as the icon path elsewhere, e.g. "a/b/icon.png" gives "icon".
            // With no icon attribute, the icon is hidden.
            if (!TextUtils.isEmpty(thumbAttr)) {
                String resourceName = thumbAttr.substring(thumbAttr.lastIndexOf("/") + 1, thumbAttr.lastIndexOf("."));
                if (!TextUtils.isEmpty(resourceName)) {
                    if (thumb != null) {
                        thumb.setImageResource(resourceName);
                    }
                }
            } else {
                if (thumb != null) {
                    thumb.setVisibility(GONE);
                }

            }

            if (optionTextShow) {
                optionText.setVisibility(VISIBLE);
            } else {
                optionText.setVisibility(GONE);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setDividerColor(String color) {
        if (divider != null) {
            PbThemeManager.getInstance().setBackgroundColor(divider, color);
        }
    }

    /**
     * 设置选项索引和默认选项，必须在 {@link #setOptionTitles(List)} 之后调用该方法
     */
    public void setOptionIndex(int optionIndex) {
        // Example: with titles ["A", "B"], index 1 shows "B" and index 2 leaves the text as it
        // was. Only the upper bound is checked, so the index must not be negative. The text's
        // visibility is not changed here.
        this.optionIndex = optionIndex;
        if (optionTitles != null && optionIndex < optionTitles.size()) {
            optionText.setText(optionTitles.get(this.optionIndex));
        }
    }

    /**
     * Setting the list alone does not refresh the shown text; setOptionIndex must follow.
     */
    public void setOptionTitles(List<String> optionTitles) {
        this.optionTitles = optionTitles;
    }

    /**
     * Null or empty text hides the option view instead of showing a blank.
     */
    public void setOptionText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            optionText.setVisibility(GONE);
        } else {
            optionText.setVisibility(VISIBLE);
            optionText.setText(titleText);
        }
    }

    /**
     * A stored true means the feature was seen, so the dot is hidden. For example, with default
     * false and nothing stored, the dot shows. redSpot must have been found in the layout.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.guidePrefFile = prefFile;
        this.guidePrefKey = prefKey;
        this.guideDefaultValue = defaultValue;
        boolean defaultState = PbPreferenceEngine.getInstance().getBoolean(this.guidePrefFile, this.guidePrefKey, this.guideDefaultValue);
        redSpot.setVisibility(defaultState ? GONE : VISIBLE);
    }

    /**
     * Writes only when the dot is currently visible, so repeated calls save once. Without a pref
     * file and key, the dot is hidden for this view only.
     */
    public void setGuideShowed() {
        if (redSpot != null && redSpot.getVisibility() == VISIBLE) {
            redSpot.setVisibility(GONE);//隐藏红点
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);//标记新功能红点已用户手动点击
            }
        }
    }
}
