/*
 * Stock-code digit keyboard that only supplies its own layout and leaves all key behavior to the
 * digit keyboard base.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * 证券代码输入的数字键盘（含600/601/000/002/300快捷键、清空和退格）
 */
public class PbStockDigitKeyBoard extends PbNewStockDigitKeyBoard {

    public PbStockDigitKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        super(context, itemsOnClick, editText, R.layout.pb_stock_digit_keyboard);
    }
}
