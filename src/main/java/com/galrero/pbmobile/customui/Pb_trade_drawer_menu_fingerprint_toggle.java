/*
 * Builds a drawer-menu row with an icon, a title and a ToggleButton for the fingerprint setting,
 * coloured from PbThemeManager. Both constructors inflate the layout and apply colours first. Only
 * the XML constructor then reads thumb_id, which needs thumbnail already found. The toggle keeps
 * the layout's state until refreshView copies the bound state from PbUiFingerPrintController. A
 * listener set earlier is called by that sync if the checked state changes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 抽屉菜单 —— 指纹策略中的按钮管理
 */
public class Pb_trade_drawer_menu_fingerprint_toggle extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;
    public ToggleButton fingerprintToggle;

    public Pb_trade_drawer_menu_fingerprint_toggle(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_fingerprint_toggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Must follow initView, because applyAttributes writes into thumbnail, which initView
        // looks up.
        applyAttributes(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_fingerprint_toggle, this);
        thumbnail = findViewById(R.id.thumbnail);
        fingerprintToggle = findViewById(R.id.tb_fingerprint_setting);
        // Runs at construction so the row matches the current theme without waiting for a
        // theme-change callback.
        applyTheme();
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
        // Colours are looked up again on every call. The thumbnail gets the same event because
        // applyTheme never touches it.
        applyTheme();
        if (null != thumbnail) {
            thumbnail.onThemeChanged();
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Reuses the plain menu item's styleable, so every drawer row reads the icon from the same
        // thumb_id attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pb_trade_drawer_menu_item);
        if (a != null) {
            String thumb_id = a.getString(R.styleable.Pb_trade_drawer_menu_item_thumb_id);
            if (!TextUtils.isEmpty(thumb_id)) {
                // Strips the folder and extension, so "res/drawable/pb_icon.png" becomes
                // "pb_icon". The value needs a '.' after its last '/', and a result like the empty
                // name from "/.png" is skipped below.
                thumb_id = thumb_id.substring(thumb_id.lastIndexOf("/") + 1, thumb_id.lastIndexOf("."));
                if (!TextUtils.isEmpty(thumb_id)) {
                    if (null != thumbnail) {
                        thumbnail.setImageResource(thumb_id);
                    }
                }
            }
            // Gives the TypedArray back to the framework; it must come after every read from it.
            a.recycle();
        }
    }

    private void syncCheckState() {
        // The toggle shows on only when the controller reports a fingerprint already bound.
        if (PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
            fingerprintToggle.setChecked(true);
        } else {
            fingerprintToggle.setChecked(false);
        }
    }

    public void refreshView() {
        syncCheckState();
    }

    /**
     * Only changes what is shown. The next refreshView replaces it with the controller's state.
     */
    public void setCheck(boolean checked) {
        fingerprintToggle.setChecked(checked);
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        fingerprintToggle.setOnCheckedChangeListener(listener);
    }
}
