/*
 * Stock-code letter keyboard that passes everything to the letter keyboard, keeping its default
 * layout and clear-on-first-key option.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 证券代码输入的字母键盘
 */
public class PbStockZMKeyBoard extends PbNewStockZMKeyBoard {

    public PbStockZMKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean clearOnFirstKey) {
        super(context, itemsOnClick, editText, clearOnFirstKey);
    }
}
