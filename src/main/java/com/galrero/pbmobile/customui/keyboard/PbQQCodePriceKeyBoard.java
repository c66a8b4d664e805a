/*
 * Price keyboard that only manages the enabled and selected look of its special keys; clicks go to
 * the listener handed to the base class. Construction optionally hides the FOK/FAK toolbar and
 * starts both FOK and FAK unselected. Disabled keys are dimmed by alpha, and selected keys take a
 * theme text color.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 委托价格键盘：数字键、对手价/最新价/挂单价/超价，以及 FOK/FAK 工具栏。
 * 按键的点击交给调用方的监听处理，键盘只管各键的可用与选中状态。
 */
public class PbQQCodePriceKeyBoard extends PbNewStockDigitKeyBoard {

    /**
     * Mirrors the last value passed to setChaoYiEnable; it starts true without the key itself
     * being touched.
     */
    private boolean chaoYiEnable = true;

    /**
     * @param bShowToolBar 是否显示 FOK/FAK 工具栏
     */
    public PbQQCodePriceKeyBoard(Context context, boolean bShowToolBar, View.OnClickListener itemsOnClick, EditText editText) {
        this(context, bShowToolBar, itemsOnClick, editText, R.layout.pb_qq_code_price_keyboard);
    }

    protected PbQQCodePriceKeyBoard(Context context, boolean bShowToolBar, View.OnClickListener itemsOnClick, EditText editText, int layoutId) {
        super(context, itemsOnClick, editText, layoutId);
        View toolBar = keyboardView.findViewById(R.id.ll_price_toolbar);
        if (toolBar != null && !bShowToolBar) {
            toolBar.setVisibility(View.GONE);
        }
        // Both toolbar keys start unselected so their text takes the unselected theme color, even
        // when the toolbar is hidden.
        setFokSelected(false);
        setFakSelected(false);
    }

    public void hideToolBar() {
        View toolBar = keyboardView.findViewById(R.id.ll_price_toolbar);
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
    }

    public void setChaoYiEnable(boolean enable) {
        chaoYiEnable = enable;
        setKeyEnabled(R.id.btn_price_chaojia, enable);
    }

    public boolean getChaoYiEnable() {
        return chaoYiEnable;
    }

    public void setFoKEnabled(boolean enable) {
        setKeyEnabled(R.id.pb_key_fok, enable);
    }

    public void setFaKEnabled(boolean enable) {
        setKeyEnabled(R.id.pb_key_fak, enable);
    }

    public void setFokSelected(boolean selected) {
        setKeySelected(keyboardView.findViewById(R.id.pb_key_fok), selected);
    }

    public void setFakSelected(boolean selected) {
        setKeySelected(keyboardView.findViewById(R.id.pb_key_fak), selected);
    }

    protected void setKeyEnabled(int id, boolean enable) {
        View key = keyboardView.findViewById(id);
        if (key != null) {
            key.setEnabled(enable);
            // Disabled keys drop to 40% opacity; enabling restores full opacity.
            key.setAlpha(enable ? 1.0f : 0.4f);
        }
    }

    /**
     * 选中的键用主题主色显示文字
     */
    protected void setKeySelected(View key, boolean selected) {
        // A key that is not in the layout is ignored, so layouts without a given key still work.
        if (key == null) {
            return;
        }
        key.setSelected(selected);
        // Only text views are recolored; any other view just carries the selected state.
        if (key instanceof TextView) {
            ((TextView) key).setTextColor(PbThemeManager.getInstance().getColorById(selected ? "c_1_1" : "c_1_6"));
        }
    }
}
