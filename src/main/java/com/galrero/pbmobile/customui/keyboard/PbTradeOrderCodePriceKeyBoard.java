/*
 * Two-page price keyboard: a limit page with digit and quick-price keys, and a market page listing
 * market price types. currentPriceType decides which page upateKeyboardView shows. resetXianJia
 * selects the limit key, stores the type and refreshes the view; setting the type alone does not
 * switch pages. The market list is backed by an internal list whose selected row is drawn in the
 * theme's primary color, and theme changes reapply key colors from the stored type.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货下单页的价格键盘：限价页（数字键、快捷价格键）与市价页（市价类型列表）两页，
 * 由限价/市价两个键切换。
 */
public class PbTradeOrderCodePriceKeyBoard extends PbQQCodePriceKeyBoard implements PbOnThemeChangedListener {

    /**
     * Price type codes; only PRICE_TYPE_SJ shows the market page, and any other value shows the
     * limit page.
     */
    public static final int PRICE_TYPE_XJ = 110;
    public static final int PRICE_TYPE_SJ = 111;

    private int currentPriceType = PRICE_TYPE_XJ;
    /**
     * Backs the adapter; getSjDataList returns this same list, and edits made through it reach the
     * list view only after the adapter is notified.
     */
    private final ArrayList<String> sjDataList = new ArrayList<String>();
    /**
     * -1 means no market row is highlighted.
     */
    private int sjSelectIndex = -1;
    private final ListView sjListView;
    private final ArrayAdapter<String> sjAdapter;

    /**
     * @param sjList 市价类型列表
     */
    public PbTradeOrderCodePriceKeyBoard(Context context, boolean bShowToolBar, View.OnClickListener itemsOnClick,
                                         EditText editText, boolean bShowFokFak, ArrayList<String> sjList) {
        super(context, bShowToolBar, itemsOnClick, editText, R.layout.pb_trade_order_code_price_keyboard);
        if (!bShowFokFak) {
            // Hides only the FOK and FAK keys, separately from the toolbar visibility chosen in
            // the parent constructor.
            keyboardView.findViewById(R.id.pb_key_fok).setVisibility(View.GONE);
            keyboardView.findViewById(R.id.pb_key_fak).setVisibility(View.GONE);
        }
        if (sjList != null) {
            // Entries are copied in, so later changes to the caller's list do not reach the
            // adapter.
            sjDataList.addAll(sjList);
        }
        sjListView = keyboardView.findViewById(R.id.lv_price_sj);
        sjAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, sjDataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Color is set on every bind, so notifyDataSetChanged is how selection and theme
                // changes reach the visible rows.
                view.setTextColor(PbThemeManager.getInstance().getColorById(position == sjSelectIndex ? "c_1_1" : "c_1_6"));
                return view;
            }
        };
        sjListView.setAdapter(sjAdapter);
        // Starts on the limit page with the limit key selected.
        resetXianJia();
    }

    public TextView getXj() {
        return keyboardView.findViewById(R.id.pb_key_xj);
    }

    public TextView getSj() {
        return keyboardView.findViewById(R.id.pb_key_sj);
    }

    public void setXianJiaSelected(View key, boolean selected) {
        setKeySelected(key, selected);
    }

    public void setCurrentPriceType(int type) {
        // Only records the type; upateKeyboardView must follow to switch pages.
        currentPriceType = type;
    }

    /**
     * 限价显示数字键页，市价显示市价类型列表
     */
    public void upateKeyboardView() {
        boolean sj = currentPriceType == PRICE_TYPE_SJ;
        // Exactly one of the two pages is visible at a time.
        keyboardView.findViewById(R.id.ll_price_xj).setVisibility(sj ? View.GONE : View.VISIBLE);
        sjListView.setVisibility(sj ? View.VISIBLE : View.GONE);
    }

    /**
     * 回到限价页
     */
    public void resetXianJia() {
        setXianJiaSelected(getXj(), true);
        setXianJiaSelected(getSj(), false);
        setCurrentPriceType(PRICE_TYPE_XJ);
        upateKeyboardView();
    }

    public void updateSJListView(ArrayList<String> list) {
        sjDataList.clear();
        if (list != null) {
            sjDataList.addAll(list);
        }
        // Selection is cleared because an old index may not match the new rows.
        sjSelectIndex = -1;
        sjAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getSjDataList() {
        return sjDataList;
    }

    public void setSJListViewItemClick(AdapterView.OnItemClickListener listener) {
        sjListView.setOnItemClickListener(listener);
    }

    public void setSJListAdapterSelectIndex(int index) {
        // An index outside the list highlights no row, since no position equals it.
        sjSelectIndex = index;
        sjAdapter.notifyDataSetChanged();
    }

    public void setFOKFAKEnabled(boolean enable) {
        setFoKEnabled(enable);
        setFaKEnabled(enable);
    }

    @Override
    public void onThemeChanged() {
        keyboardView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_26_9"));
        // Key selection is derived again from the stored type so the new theme colors apply.
        setXianJiaSelected(getXj(), currentPriceType == PRICE_TYPE_XJ);
        setXianJiaSelected(getSj(), currentPriceType == PRICE_TYPE_SJ);
        sjAdapter.notifyDataSetChanged();
    }
}
