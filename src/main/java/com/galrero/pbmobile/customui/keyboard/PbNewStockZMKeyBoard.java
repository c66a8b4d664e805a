/*
 * Letter keyboard on the digit keyboard base that can wipe the bound field on the first key press
 * after it is attached to a field. The constructor seeds a pending-clear flag, ResetKeyboard
 * re-arms it, and clearWhenReset clears the field once and consumes the flag.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * 代码搜索的字母键盘（含一排数字）
 */
public class PbNewStockZMKeyBoard extends PbNewStockDigitKeyBoard {
    /**
     * 键盘换到新的输入框后，第一次按键先清空原来的内容
     */
    private boolean resetPending;

    /**
     * @param clearOnFirstKey 第一次按键时是否先清空输入框
     */
    public PbNewStockZMKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean clearOnFirstKey) {
        // Uses the letter keyboard layout; the five-argument constructor lets subclasses pass
        // another layout.
        this(context, itemsOnClick, editText, clearOnFirstKey, R.layout.pb_new_stock_zm_keyboard);
    }

    public PbNewStockZMKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, boolean clearOnFirstKey, int layoutId) {
        super(context, itemsOnClick, editText, layoutId);
        resetPending = clearOnFirstKey;
    }

    @Override
    public void ResetKeyboard(EditText editText) {
        super.ResetKeyboard(editText);
        // Set after the base reset, so each newly attached field is wiped by its first
        // clearWhenReset call.
        resetPending = true;
    }

    /**
     * 换过输入框后的第一次按键：清空输入框原有内容
     */
    public void clearWhenReset() {
        if (resetPending && editText != null) {
            editText.setText("");
        }
        // Cleared even when no field is bound, so the wipe happens at most once per reset.
        resetPending = false;
    }
}
