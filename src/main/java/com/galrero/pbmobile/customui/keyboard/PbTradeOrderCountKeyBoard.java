/*
 * Quantity keyboard whose four preset keys either show saved lot counts or, in assets mode,
 * fractions of the openable quantity. ResetKeyboard binds a field, stores the mode and relabels
 * the keys. getKeyboardOrderCount maps a pressed key id to an index and returns either the saved
 * count or the largest openable amount divided by 4, 3, 2 or 1.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期货下单页的数量键盘。资产模式下四个预设键是可开数量的 1/4、1/3、1/2 与全部，
 * 否则是设置中保存的四个手数。
 */
public class PbTradeOrderCountKeyBoard extends PbQHOrderCountKeyBoard implements PbOnThemeChangedListener {

    private static final String[] ASSETS_KEY_NAMES = {"1/4", "1/3", "1/2", "全部"};
    /**
     * Parallel to ASSETS_KEY_NAMES: key i divides by ASSETS_DIVISORS[i].
     */
    private static final int[] ASSETS_DIVISORS = {4, 3, 2, 1};

    /**
     * False while the parent constructor runs, so the first labels are the saved counts.
     */
    private boolean assetsMode;

    public PbTradeOrderCountKeyBoard(String hyType, Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(hyType, context, itemsOnClick, editText, R.layout.pb_trade_order_count_keyboard);
    }

    public void ResetKeyboard(EditText editText, boolean assetsMode) {
        super.ResetKeyboard(editText);
        this.assetsMode = assetsMode;
        // Relabels after the mode is stored so the labels match it.
        initFixCountKeys();
    }

    @Override
    public void initFixCountKeys() {
        if (!assetsMode) {
            super.initFixCountKeys();
            return;
        }
        int[] ids = {R.id.btn_count_first, R.id.btn_count_second, R.id.btn_count_third, R.id.btn_count_fourth};
        for (int i = 0; i < ids.length; i++) {
            TextView key = keyboardView.findViewById(ids[i]);
            if (key != null) {
                key.setText(ASSETS_KEY_NAMES[i]);
            }
        }
    }

    /**
     * 预设键对应的数量
     *
     * @param kmsl 可开数量（取其中最大者）
     */
    public int getKeyboardOrderCount(int id, int[] kmsl) {
        int index;
        if (id == R.id.btn_count_first) {
            index = 0;
        } else if (id == R.id.btn_count_second) {
            index = 1;
        } else if (id == R.id.btn_count_third) {
            index = 2;
        } else if (id == R.id.btn_count_fourth) {
            index = 3;
        } else {
            // Any other key id gives 0.
            return 0;
        }
        if (!assetsMode) {
            return getFixCount(index);
        }
        // Takes the largest entry of kmsl; null or empty gives 0, and negative entries never win
        // because max starts at 0.
        int max = 0;
        if (kmsl != null) {
            for (int value : kmsl) {
                max = Math.max(max, value);
            }
        }
        // Integer division rounds down, so a maximum of 10 on the 1/3 key gives 3.
        return max / ASSETS_DIVISORS[index];
    }

    @Override
    public void onThemeChanged() {
        // Only the background follows the theme here.
        keyboardView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_26_9"));
    }
}
