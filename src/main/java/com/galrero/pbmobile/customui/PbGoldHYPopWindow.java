/*
 * Drop-down that lets the precious-metals order page pick a contract. The labels are built once,
 * in the constructor, from the tradable-gold list held by PbGoldConfigBean. A tap sends the row
 * position to the caller's handler and closes the window. setSelection marks the current contract,
 * and changeBackground switches the dimming behind the list.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbGJSTradeOrderFragment;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 贵金属下单页的合约选择下拉框：可交易的黄金合约，点选后下单页切到该合约
 */
public class PbGoldHYPopWindow extends PopupWindow {
    private final Context context;
    private final ListView listView;
    /**
     * The labels keep the order of getGoldCanTradeList, so a row position is also an index into
     * that list.
     */
    private final ArrayList<String> names = new ArrayList<String>();

    public PbGoldHYPopWindow(Context context, final PbGJSTradeOrderFragment fragment, final Handler handler) {
        super(context);
        this.context = context;
        // A null list leaves names empty, and the window opens with no rows.
        ArrayList<PbCodeInfo> codes = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        if (codes != null) {
            for (PbCodeInfo code : codes) {
                // A contract with a null or empty name shows its ContractID instead. For example,
                // a ContractName of "" displays the ID.
                names.add(code.ContractName == null || code.ContractName.isEmpty() ? code.ContractID : code.ContractName);
            }
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position travels, under the key "pos", so the receiver must map it
                // back through the same tradable list.
                Message msg = handler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK);
                Bundle data = new Bundle();
                data.putInt("pos", position);
                msg.setData(data);
                handler.sendMessage(msg);
                // The message is queued before dismiss, so the page gets the choice even though
                // the window closes on the tap.
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // This applies the theme colour to the list and a fully transparent window background,
        // with no dim mask.
        changeBackground(false);
    }

    public void setSelection(int index) {
        // Out-of-range indexes, such as -1 for a contract not in the list, are ignored and leave
        // the current check mark as it is.
        if (index >= 0 && index < names.size()) {
            // With CHOICE_MODE_SINGLE, setItemChecked moves the radio mark to this row, and
            // setSelection scrolls the row into view.
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
    }

    /**
     * @param dim 弹出时列表外是否加半透明遮罩
     */
    public PbGoldHYPopWindow changeBackground(boolean dim) {
        // The list itself always uses theme colour c_4_1, whatever dim is.
        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // When dim is true the window background is the pb_dialog_mask colour, otherwise colour 0,
        // which is fully transparent. Returning this allows chained calls.
        setBackgroundDrawable(new ColorDrawable(dim ? context.getResources().getColor(R.color.pb_dialog_mask) : 0));
        return this;
    }
}
