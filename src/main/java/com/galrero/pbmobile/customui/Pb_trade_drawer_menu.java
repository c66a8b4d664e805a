/*
 * Vertical drawer menu for the futures order page, with four rows in fixed order: keyboard style,
 * conditional orders, stop-loss and take-profit, and theme. A style change is stored as an int
 * under MySettingConfig / QHOrderUiStyle and then passed to the listener. A theme pick switches
 * the global theme by name. The two order rows share one enable flag, recomputed from
 * PbYTZUtils.checkCondition at construction, on refresh and on theme change; while the flag is
 * false, their clicks do nothing.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期货下单页右侧抽屉菜单：下单键盘样式（传统/三键）、条件单、止损止盈、主题切换。
 * 样式切换保存到 QHOrderUiStyle 并通知下单页。
 */
public class Pb_trade_drawer_menu extends LinearLayout implements PbOnThemeChangedListener {

    public interface OnTradeMenuListener {
        void onKeysModelChanged(int keysMode);
    }

    private Pb_trade_drawer_menu_tradestyle tradeStyleItem;
    private Pb_trade_drawer_menu_item conditionItem;
    private Pb_trade_drawer_menu_item zszyItem;
    private Pb_trade_drawer_menu_switch_theme themeItem;
    private OnTradeMenuListener tradeMenuListener;
    /**
     * Read by both order-row click handlers and written only by setConditionAndZSZYEnable.
     */
    private boolean conditionEnable;

    public Pb_trade_drawer_menu(Context context) {
        this(context, null);
    }

    public Pb_trade_drawer_menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        tradeStyleItem = new Pb_trade_drawer_menu_tradestyle(context);
        addView(tradeStyleItem);
        tradeStyleItem.setRadioChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than three_key_style maps to 0, the traditional style. For example,
                // checking three_key_style stores and sends 1.
                int keysMode = checkedId == R.id.three_key_style ? 1 : 0;
                // The value is saved before the listener runs, so a listener that reads the
                // preference sees the new value.
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", keysMode);
                if (tradeMenuListener != null) {
                    tradeMenuListener.onKeysModelChanged(keysMode);
                }
            }
        });

        conditionItem = new Pb_trade_drawer_menu_item(context);
        conditionItem.title.setText("条件单");
        conditionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener stays attached either way; this flag decides whether the
                // action runs.
                if (conditionEnable) {
                    PbYTZUtils.onClickCondition();
                }
            }
        });
        addView(conditionItem);

        zszyItem = new Pb_trade_drawer_menu_item(context);
        zszyItem.title.setText("止损止盈");
        zszyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conditionEnable) {
                    PbYTZUtils.onClickZSZY();
                }
            }
        });
        addView(zszyItem);

        themeItem = new Pb_trade_drawer_menu_switch_theme(context);
        themeItem.setRadioChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_black_theme selects the white theme.
                PbThemeManager.getInstance().changeTheme(checkedId == R.id.rb_black_theme ? "Theme_Black" : "Theme_White");
            }
        });
        addView(themeItem);
        // Runs last because it styles both order rows, which must already exist.
        setConditionAndZSZYEnable();
    }

    public void setTradeMenuListener(OnTradeMenuListener listener) {
        this.tradeMenuListener = listener;
    }

    /**
     * 条件单与止损止盈只有在云交易可用（已绑定且交易已登录）时可点
     */
    public void setConditionAndZSZYEnable() {
        // Only a return value of 0 counts as available; any other code disables both rows.
        conditionEnable = PbYTZUtils.checkCondition("8") == 0;
        conditionItem.setEnableStyle(conditionEnable);
        zszyItem.setEnableStyle(conditionEnable);
    }

    /**
     * 下单样式一项在屏幕上的位置，用于显示引导
     */
    public Rect getMenuTradeStyleRect() {
        Rect rect = new Rect();
        // Gives screen coordinates of the item's visible part. The call's boolean result, which is
        // false when nothing is visible, is not checked.
        tradeStyleItem.getGlobalVisibleRect(rect);
        return rect;
    }

    public void refreshView() {
        // Each of the two radio rows refreshes itself, and then availability is checked again.
        tradeStyleItem.refreshView();
        themeItem.refreshView();
        setConditionAndZSZYEnable();
    }

    @Override
    public void onThemeChanged() {
        // After every row restyles, the availability check runs again so both order rows get their
        // enable style under the new theme.
        tradeStyleItem.onThemeChanged();
        conditionItem.onThemeChanged();
        zszyItem.onThemeChanged();
        themeItem.onThemeChanged();
        setConditionAndZSZYEnable();
    }
}
