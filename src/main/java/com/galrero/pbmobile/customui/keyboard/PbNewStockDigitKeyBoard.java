/*
 * Popup keyboard that inflates a key layout, wires a single click listener to every key, and shows
 * at full width. It writes no text itself: the listener receives each click and can read the
 * current target through getEditText, and ResetKeyboard points the same popup at another field.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;

/**
 * 代码搜索的数字键盘：每个键的点击交给调用方的监听（监听按键的id处理输入）
 */
public class PbNewStockDigitKeyBoard extends PopupWindow {
    protected final Context context;
    protected final View.OnClickListener itemsOnClick;
    protected EditText editText;
    protected final View keyboardView;

    public PbNewStockDigitKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText) {
        this(context, itemsOnClick, editText, R.layout.pb_new_stock_digit_keyboard);
    }

    /**
     * Subclasses pass their own layout id. Keys are bound before the view becomes the popup's
     * content.
     */
    protected PbNewStockDigitKeyBoard(Context context, View.OnClickListener itemsOnClick, EditText editText, int layoutId) {
        super(context);
        this.context = context;
        this.itemsOnClick = itemsOnClick;
        this.editText = editText;
        keyboardView = LayoutInflater.from(context).inflate(layoutId, null);
        bindKeys(keyboardView);
        setContentView(keyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 键盘上所有带id的控件都把点击交给监听
     */
    private void bindKeys(View view) {
        // Recurses into every group. Only leaf views that have an id get the listener, so a
        // container's own id is never bound and leaves without an id stay inert.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(itemsOnClick);
        }
    }

    /**
     * 换一个输入框使用同一个键盘
     */
    public void ResetKeyboard(EditText editText) {
        // Only the stored reference changes; the key bindings stay as they are.
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }
}
