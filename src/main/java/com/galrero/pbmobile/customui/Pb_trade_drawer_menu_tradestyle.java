/*
 * Builds a drawer-menu row whose RadioGroup picks a traditional or a three-key order screen style.
 * The style is an int from the MySettingConfig / QHOrderUiStyle preference, with PbGlobalData's
 * default trade mode as the fallback. 0 checks the traditional button and 1 the three-key one.
 * Construction applies colours and the stored style before a listener can exist. refreshView reads
 * the preference again later. This class never writes the preference; storing a choice is left to
 * the listener passed to setRadioChangeListener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 抽屉菜单 —— 交易界面风格切换
 */
public class Pb_trade_drawer_menu_tradestyle extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;
    public RadioGroup styleSelectionGroup;
    public RadioButton threeKeyStyleButton;
    public RadioButton traditionalStyleButton;

    public Pb_trade_drawer_menu_tradestyle(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_tradestyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Must follow initView, which assigns the thumbnail this sets.
        applyAttributes(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_tradestyle, this);
        thumbnail = findViewById(R.id.thumbnail);
        styleSelectionGroup = findViewById(R.id.style_selection_rg);
        threeKeyStyleButton = findViewById(R.id.three_key_style);
        traditionalStyleButton = findViewById(R.id.traditional_style);
        applyTheme();
        // Runs before any listener is registered, so the initial check notifies no one.
        syncStyleSelection();
    }

    private void applyTheme() {
        TextView tvTitle = findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        if (null != thumbnail) {
            thumbnail.onThemeChanged();
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Reads the plain menu item's styleable; only thumb_id is used here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pb_trade_drawer_menu_item);
        if (a != null) {
            String thumb_id = a.getString(R.styleable.Pb_trade_drawer_menu_item_thumb_id);
            if (!TextUtils.isEmpty(thumb_id)) {
                // Example: "res/drawable/pb_icon.png" becomes "pb_icon". The value needs a '.'
                // after its last '/'.
                thumb_id = thumb_id.substring(thumb_id.lastIndexOf("/") + 1, thumb_id.lastIndexOf("."));
                if (!TextUtils.isEmpty(thumb_id)) {
                    if (null != thumbnail) {
                        thumbnail.setImageResource(thumb_id);
                    }
                }
            }
            a.recycle();
        }
    }

    private void syncStyleSelection() {
        int curStyle = getQHOrderStyle();
        // Any value other than 0 or 1 checks neither button, leaving the group as the layout or an
        // earlier call left it.
        switch (curStyle) {
            case 0:
                traditionalStyleButton.setChecked(true);
                break;
            case 1:
                threeKeyStyleButton.setChecked(true);
                break;
        }
    }

    private int getQHOrderStyle() {
        // Passed as the fallback for the stored style, so the global default applies only when the
        // preference yields it.
        int nDefault = PbGlobalData.getInstance().getDefaultQhTradeMode();
        int style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", nDefault);
        return style;
    }

    /**
     * Reads the preference again, so a style saved elsewhere shows up. A registered listener is
     * called if the checked button changes.
     */
    public void refreshView() {
        syncStyleSelection();
    }

    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        styleSelectionGroup.setOnCheckedChangeListener(listener);
    }
}
