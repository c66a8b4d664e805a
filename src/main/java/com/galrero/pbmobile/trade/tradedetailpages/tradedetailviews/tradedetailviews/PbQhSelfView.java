package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * The watch-list tab of the futures order page: the user's own futures, futures options and
 * treasury options, in the order loadSelfStockAt of the page expects; tapping a row sends message
 * 100008 with the row in arg1.
 */
public class PbQhSelfView extends LinearLayout {
    public static final int MSG_SELF_ITEM_CLICK = 100008;

    private final Handler handler;
    private final ListView listView;
    private final PbQhSelfListViewAdapter adapter;
    private final ArrayList<PbNameTableItem> items = new ArrayList<>();

    public PbQhSelfView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        View rootView = View.inflate(context, R.layout.pb_jy_qh_self_view, null);
        listView = rootView.findViewById(R.id.lv_jy_qh_self);
        adapter = new PbQhSelfListViewAdapter(context, handler);
        adapter.setDatas(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage(MSG_SELF_ITEM_CLICK);
                msg.arg1 = position;
                this.handler.sendMessage(msg);
            }
        });
        addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initViewColors();
    }

    /**
     * Reloads the list from the watch list; a quote push (fromPush) only redraws the rows.
     */
    public void updateData(ArrayList codes, boolean fromPush) {
        if (!fromPush) {
            items.clear();
            for (PbCodeInfo codeInfo : PbNewSelfDataManager.getInstance().getAllSelfStockList()) {
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (nameItem != null && (PbDataTools.isStockQH(nameItem.MarketID, nameItem.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag))) {
                    items.add(nameItem);
                }
            }
            adapter.setDatas(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows once the view has its size, so a tab shown before its first layout fills.
     */
    public void setupLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
