/*
 * Stock quantity keyboard whose four shortcut keys change meaning with a radio group. Each change
 * of the checked button relabels the keys through updateFixKeys. Position mode uses fixed labels,
 * while the other two modes read a comma-separated value list and a unit from preferences.
 * getCurrentInputType maps the checked button to 0, 1 or 2.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 证券委托数量键盘。上方的单选组切换四个快捷键的含义：
 * 0 仓位（1/4、1/3、1/2、全部），1 固定数量，2 固定金额（后两者的四个值在证券数量键盘设置中保存）。
 */
public class PbZqOrderCountKeyBoard extends PbNewStockDigitKeyBoard {

    private static final String[] POSITION_KEY_NAMES = {"1/4仓", "1/3仓", "1/2仓", "全仓"};

    private final RadioGroup typeGroup;

    public PbZqOrderCountKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context, itemsOnClick, editText, R.layout.pb_zq_order_count_keyboard);
        typeGroup = keyboardView.findViewById(R.id.rg_zq_count_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateFixKeys();
            }
        });
        updateFixKeys();
    }

    public void goneRadioGroup() {
        typeGroup.setVisibility(View.GONE);
        // Hiding the group forces fixed-quantity mode; if this changes the checked button, the
        // change listener relabels the keys.
        typeGroup.check(R.id.rb_zq_count_amount);
    }

    public int getCurrentInputType() {
        int checked = typeGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_zq_count_amount) {
            return 1;
        } else if (checked == R.id.rb_zq_count_money) {
            return 2;
        }
        // Position mode (0) also covers the case where no button is checked.
        return 0;
    }

    private void updateFixKeys() {
        int type = getCurrentInputType();
        String[] names = POSITION_KEY_NAMES;
        if (type != 0) {
            String prefName = PbGlobalData.getInstance().getAppPreferenceName();
            // Both modes fall back to "5,10,50,100" when nothing is saved.
            String values = type == 1
                    ? PbPreferenceEngine.getInstance().getString(prefName, "set_fix_count", "5,10,50,100")
                    : PbPreferenceEngine.getInstance().getString(prefName, "set_fix_money", "5,10,50,100");
            // Quantity keys use a fixed unit, while the money unit is read from its own
            // preference.
            String unit = type == 1 ? "万股" : PbPreferenceEngine.getInstance().getString(prefName, "set_fix_money_unit", "万元");
            // Example: "5,10,50,100" in quantity mode gives 5万股, 10万股, 50万股 and 100万股.
            names = values.split(",");
            for (int i = 0; i < names.length; i++) {
                names[i] = names[i] + unit;
            }
        }
        int[] ids = {R.id.btn_count_first, R.id.btn_count_second, R.id.btn_count_third, R.id.btn_count_fourth};
        for (int i = 0; i < ids.length; i++) {
            TextView key = keyboardView.findViewById(ids[i]);
            // Keys beyond the stored values get an empty label; values past the fourth are not
            // shown.
            key.setText(i < names.length ? names[i] : "");
        }
    }
}
