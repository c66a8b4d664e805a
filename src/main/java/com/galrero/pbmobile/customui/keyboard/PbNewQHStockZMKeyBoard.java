/*
 * Futures letter keyboard that only forwards to the parent keyboard. The second constructor passes
 * a layout id so that a different key layout can be used.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 期货合约名称输入用的字母键盘，可换用带快速搜索键的布局
 */
public class PbNewQHStockZMKeyBoard extends PbNewStockZMKeyBoard {

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean clearOnFirstKey) {
        super(context, itemsOnClick, editText, clearOnFirstKey);
    }

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean clearOnFirstKey, int layoutId) {
        super(context, itemsOnClick, editText, clearOnFirstKey, layoutId);
    }
}
