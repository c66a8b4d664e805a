/*
 * Order-quantity keyboard whose four preset keys show lot counts read from app preferences. The
 * contract type picks a preference-key suffix. getFixCount builds the key from the key index plus
 * that suffix and defaults to multiples of five. initFixCountKeys writes the labels during
 * construction, and subclasses reuse the same flow with other layouts.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 委托数量键盘，第一排是四个预设手数（在交易键盘设置中按合约类型保存）。
 */
public class PbQHOrderCountKeyBoard extends PbNewStockDigitKeyBoard {

    protected final String hyType;

    /**
     * @param hyType 合约类型："8"期货、"6"期权、"7"贵金属、"10"现货、"9"外盘
     */
    public PbQHOrderCountKeyBoard(String hyType, Context context, View.OnClickListener itemsOnClick, EditText editText) {
        this(hyType, context, itemsOnClick, editText, R.layout.pb_order_count_keyboard);
    }

    protected PbQHOrderCountKeyBoard(String hyType, Context context, View.OnClickListener itemsOnClick, EditText editText, int layoutId) {
        super(context, itemsOnClick, editText, layoutId);
        this.hyType = hyType;
        // Runs after hyType is assigned because getPrefSuffix reads it; an override of
        // initFixCountKeys runs here before the subclass's own fields are initialized.
        initFixCountKeys();
    }

    /**
     * 预设手数的偏好键名后缀，与交易键盘设置页保存时一致
     */
    protected String getPrefSuffix() {
        if ("6".equals(hyType)) {
            return "_qq";
        } else if ("7".equals(hyType)) {
            return "_gjs";
        } else if ("10".equals(hyType)) {
            return "_xh";
        } else if ("9".equals(hyType)) {
            return "_wp";
        }
        // Futures ("8"), null and any unlisted type all use the unsuffixed keys.
        return "";
    }

    /**
     * 第 index 个预设手数（0..3），默认 5、10、15、20
     */
    public int getFixCount(int index) {
        // Example: index 2 with type "6" reads set_count3_qq and falls back to 15 when nothing is
        // saved.
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count" + (index + 1) + getPrefSuffix(), (index + 1) * 5);
    }

    public void initFixCountKeys() {
        int[] ids = {R.id.btn_count_first, R.id.btn_count_second, R.id.btn_count_third, R.id.btn_count_fourth};
        for (int i = 0; i < ids.length; i++) {
            TextView key = keyboardView.findViewById(ids[i]);
            if (key != null) {
                // Keys missing from the layout are skipped; a saved 10 is shown as "10手".
                key.setText(String.format("%d手", getFixCount(i)));
            }
        }
    }
}
