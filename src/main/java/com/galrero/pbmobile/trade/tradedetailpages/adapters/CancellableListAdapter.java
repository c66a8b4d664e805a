/*
 * Binds each JSON record of a list to a CancellableListItem row with cancel and modify buttons.
 * Binding looks the record's market and code up in the quote name table to pick a taller row for
 * two option kinds, then fills name, direction, price and the volume still open, and flags rows
 * whose field "65" has entries in PbYunJYManager. Button taps become handler messages 100011 and
 * 100013 carrying the row position. Tapping a row body toggles one shared expandedPosition that
 * each bind compares with its own position.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.CancellableListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class CancellableListAdapter extends BaseTradeAdapter<Object, CancellableListItem, Context> {

    public  PbHandler handler;
    private int largeItemHeight;
    private int smallItemHeight;
    /**
     * -1 means no row is expanded.
     */
    private int expandedPosition = -1;
    /**
     * The two-argument constructor leaves this true, so its rows can show the modify button.
     */
    private boolean showModifyButton = true;

    public CancellableListAdapter(Context context, PbHandler handler) {
        super(context);
        this.handler = handler;
        largeItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
        smallItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
    }

    public CancellableListAdapter(Context context, List<Object> dataSets, PbHandler handler, boolean showModifyButton) {
        super(context, dataSets);
        this.handler = handler;
        this.showModifyButton = showModifyButton;
        largeItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
        smallItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
    }

    @Override
    public CancellableListItem getItemViewHolder(Context context) {
        return new CancellableListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(CancellableListItem viewHolder, @NonNull Object dataType, int position, View convertView, ViewGroup parent) {

        // Items must be JSONObject; anything else throws ClassCastException here.
        JSONObject recvObj = (JSONObject) dataType;

        StringBuffer oCode = new StringBuffer();
        StringBuffer oName = new StringBuffer();
        boolean isQHQQ = false;
        // Fills oCode and oName from the record and returns the market id; only a positive id
        // leads to the name-table lookup, so isQHQQ stays false otherwise.
        int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(recvObj, oCode, oName);
        if (marketID > 0) {
            PbNameTableItem oNameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) marketID, oCode.toString());
            if (oNameTableItem != null) {
                if (PbDataTools.isStockQHQiQuan(oNameTableItem.MarketID, oNameTableItem.GroupFlag) ||
                        PbDataTools.isStockGZQiQuan(oNameTableItem.MarketID, oNameTableItem.GroupFlag)) {
                    isQHQQ = true;
                }
            }
        }

        // The name falls back in order: the name from the market lookup, then field "64", then
        // field "63", each read only while the name is still empty.
        String entrustName = "";
        if (!TextUtils.isEmpty(oName)) {
            entrustName = oName.toString();
        }
        if (TextUtils.isEmpty(entrustName)) {
            entrustName = recvObj.getAsString("64");
        }

        if (TextUtils.isEmpty(entrustName)) {
            entrustName = recvObj.getAsString("63");
        }

        // The second argument is true for non-option rows, and the third compares the stock
        // attribute with STOCK_TL.
        viewHolder.setItemName(entrustName, !isQHQQ, PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(marketID), oCode.toString()));
        PbTradeDetailUtils.setTextViewDirection(viewHolder.tvCancelableType, recvObj);
        // Price decimals come from the market id and code found above.
        int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketID, oCode.toString());
        viewHolder.setEntrustPrice(PbTradeDetailUtils.getPrice(recvObj, decimal));

        String strEntrustVol = recvObj.getAsString("130");
        String strDealVol = recvObj.getAsString("113");
        // Open volume is "130" minus "113" as parsed numbers, truncated to int: 10 and 3 give 7,
        // 10 and 10 give 0.
        int cancelVol = (int) (PbSTD.StringToValue(strEntrustVol) - PbSTD.StringToValue(strDealVol));
        viewHolder.setCancellaleAmount(cancelVol);

        // The cancel listener gets a null record because its message carries only the position.
        BtnZhanKaiListener listener = new BtnZhanKaiListener(position, null, viewHolder);
        viewHolder.setViewOnClickListener(viewHolder.tvCancelTransaction, listener);

        if (showModifyButton) {
            String stockName = recvObj.getAsString("63");
            String examID = recvObj.getAsString("54");
            PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Without current trade data ret stays 0 and the modify button shows; only a result of
            // 2 hides it.
            int ret = 0;
            if (mTradeData != null) {
                ret = mTradeData.isSupportTAS(examID, stockName);
            }
            if (ret == 2) {
                viewHolder.tvGaiJia.setVisibility(View.GONE);
            } else {
                viewHolder.tvGaiJia.setVisibility(View.VISIBLE);
                // This listener carries the record so message 100013 can send it as obj.
                viewHolder.setViewOnClickListener(viewHolder.tvGaiJia, new BtnZhanKaiListener(position, recvObj, viewHolder));
            }
        } else {
            viewHolder.tvGaiJia.setVisibility(View.GONE);
        }

        viewHolder.llKcLayout.setOnClickListener(new onItemClickedListener(position));


        // Option rows get the 50dp height resource and others 40dp; both branches set the height
        // because a recycled row may come from the other kind.
        if (isQHQQ) {
            ViewGroup.LayoutParams params = viewHolder.llKcLayout.getLayoutParams();
            params.height = largeItemHeight;
            viewHolder.llKcLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = viewHolder.llKcLayout.getLayoutParams();
            params.height = smallItemHeight;
            viewHolder.llKcLayout.setLayoutParams(params);
        }
        // Receives both the expanded position and this row's position on every bind, including
        // recycled views.
        viewHolder.changeDropMenuState(expandedPosition, position);

        String kcCode = recvObj.getAsString("65");

        // The row is flagged only when the list for field "65" is non-null and non-empty.
        ArrayList arrayList = PbYunJYManager.getInstance(handler).getYunTradeZSZYJArrayWithKC(kcCode);
        if (arrayList != null && arrayList.size() > 0) {
            viewHolder.setItemZSZY(true);
        } else {
            viewHolder.setItemZSZY(false);
        }
        viewHolder.initViewColors();
    }

    public class onItemClickedListener implements View.OnClickListener {

        private int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded row collapses it, tapping any other row expands that one, and
            // the rebind closes the previous row: expanded 2, tap 2 gives -1, tap 4 gives 4.
            if (CancellableListAdapter.getExpandedPosition(CancellableListAdapter.this) != -1 && expandedPosition == this.position) {
                setExpandedPosition(CancellableListAdapter.this, -1);
            } else {
                setExpandedPosition(CancellableListAdapter.this, this.position);
            }
            notifyDataSetChanged();

        }
    }

    public class BtnZhanKaiListener implements View.OnClickListener {

        private int position;
        private CancellableListItem item;
        private JSONObject object;

        public BtnZhanKaiListener(int position, JSONObject recvObj, CancellableListItem viewHolder) {
            this.position = position;
            this.item = viewHolder;
            this.object = recvObj;
        }

        @Override
        public void onClick(View v) {

            // Which button fired is decided by view identity; clicks on any other view, or with a
            // null handler, send nothing.
            if (v == item.tvCancelTransaction) {
                if (handler == null) {
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = 100011;
                // arg1 is the position captured when the row was bound.
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else if (v == item.tvGaiJia) {
                if (handler == null) {
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = 100013;
                msg.arg1 = position;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Static accessors read and write a given adapter's expandedPosition; the setter returns the
     * value just stored.
     */
    public static int getExpandedPosition(CancellableListAdapter adapter) {
        return adapter.expandedPosition;
    }

    public static int setExpandedPosition(CancellableListAdapter adapter, int position) {
        adapter.expandedPosition = position;
        return adapter.expandedPosition;
    }
}
