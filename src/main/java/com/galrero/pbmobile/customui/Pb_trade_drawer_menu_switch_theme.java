/*
 * Builds a drawer-menu row whose RadioGroup offers a white or a black theme. Construction inflates
 * the layout and applies theme colours. It also checks the button matching PbThemeManager's
 * current theme id, and refreshView repeats that check later. Choices reach the caller only
 * through the listener given to setRadioChangeListener. The row never switches the theme itself;
 * onThemeChanged only recolours it.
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

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 抽屉菜单 —— 主题切换
 */
public class Pb_trade_drawer_menu_switch_theme extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;
    public RadioGroup themeSelectionGroup;
    public RadioButton whiteThemeButton;
    public RadioButton blackThemeButton;

    public Pb_trade_drawer_menu_switch_theme(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_switch_theme(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Must follow initView, which assigns the thumbnail this sets.
        applyAttributes(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_switch_theme, this);
        thumbnail = findViewById(R.id.thumbnail);
        themeSelectionGroup = findViewById(R.id.theme_selection_rg);
        whiteThemeButton = findViewById(R.id.rb_white_theme);
        blackThemeButton = findViewById(R.id.rb_black_theme);
        applyTheme();
        // Runs inside the constructor, before any listener can be registered, so this first check
        // notifies no one.
        syncThemeSelection();
    }

    private void applyTheme() {
        TextView tvTitle = findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        // Divider and background use the same colour ids as the fingerprint and trade-style rows,
        // so these rows look alike.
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

    private void syncThemeSelection() {
        String curThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Case-insensitive, so "theme_black" also matches. Any other id, including null, checks
        // the white button.
        if ("Theme_Black".equalsIgnoreCase(curThemeId)) {
            blackThemeButton.setChecked(true);
        } else {
            whiteThemeButton.setChecked(true);
        }
    }

    /**
     * With a listener set, the listener is called when this sync changes which button is checked.
     */
    public void refreshView() {
        syncThemeSelection();
    }

    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        themeSelectionGroup.setOnCheckedChangeListener(listener);
    }
}
