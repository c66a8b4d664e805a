/*
 * Shows self-selected option contracts from a list of PbNameTableItem, reading each row's quote
 * from the quote cache at draw time. Each inflated row keeps its child views in a ViewHolder
 * stored as its tag, so the views are looked up only once per row. Tapping the row layout sends
 * 100020 with the position to the handler, and the page uses that position with the same list.
 * Prices and colours are read again on every bind, so redrawing after a quote update refreshes
 * them.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Adapter for the self-selected stock option list of the option order page (PbQqSelfView): name,
 * latest price and change rate; a row click sends message 100020 with the position.
 */
public class PbQqSelfListViewAdapter extends BaseAdapter {

    /**
     * Set only by the constructor.
     */
    private ArrayList<PbNameTableItem> datas;
    private Handler handler;
    public Context mContext = null;

    public PbQqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> datas, Handler handler) {
        this.mContext = context;
        this.datas = datas;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return (null == datas) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; getView checks for that.
        return (null == datas) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;
        // On a new row, two columns this list does not use are hidden; no bind shows them again,
        // so recycled rows keep them hidden.
        if (convertView == null) {
            itemView = View.inflate(mContext, R.layout.pb_qh_xd_self_listview_item, null);
            holder = new ViewHolder();
            holder.contractNameText = (PbAutoScaleTextView) itemView.findViewById(R.id.pb_tv_qh_selfname);
            holder.latestPriceText = (TextView) itemView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeText = (TextView) itemView.findViewById(R.id.pb_tv_qh_selfzd);
            holder.selfLayout = itemView.findViewById(R.id.qq_trade_self_layout);
            holder.bottomLine = itemView.findViewById(R.id.line_bottom);
            itemView.findViewById(R.id.pb_tv_zx_list_qhqq_name).setVisibility(View.GONE);
            itemView.findViewById(R.id.pb_tv_qh_hold_amount).setVisibility(View.GONE);
            // The holder is stored as the tag so that the recycled path below gets the same child
            // views without looking them up again.
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        PbNameTableItem nameItem = (PbNameTableItem) getItem(position);
        // Reached only when getItem gave null; the row is returned unchanged.
        if (nameItem == null) {
            return itemView;
        }
        PbStockRecord quoteRecord = new PbStockRecord();
        // The return value is not used; the price and change below are formatted from whatever the
        // record holds after this call.
        PbHQDataManager.getInstance().getHQData(quoteRecord, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);

        String contractName = nameItem.ContractName;
        ArrayList<String> list = new ArrayList<String>();
        // The name goes on two lines only when the split succeeds with exactly two parts; for
        // example, parts "A" and "B" give "A\nB", and any other result keeps the full name.
        if (PbDataTools.separateStringByGouGuorCP(nameItem.ContractName, list) && list.size() == 2) {
            contractName = list.get(0) + "\n" + list.get(1);
        }
        holder.contractNameText.setText(contractName);
        // Quote field ids: 5 for the latest price, 23 for the change rate.
        holder.latestPriceText.setText(PbViewTools.getStringByFieldID(quoteRecord, 5));
        holder.latestPriceText.setTextColor(PbViewTools.getColorByFieldID(quoteRecord, 5));
        holder.changeText.setText(PbViewTools.getStringByFieldID(quoteRecord, 23));
        holder.changeText.setTextColor(PbViewTools.getColorByFieldID(quoteRecord, 23));
        // The handler is set only in the constructor, so with a null handler no row layout ever
        // gets a listener.
        if (handler != null) {
            // A new listener is set on each bind so that it captures the position the recycled row
            // now shows.
            holder.selfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = 100020;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            });
        }
        holder.contractNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Each bind creates a new drawable, because a state-list drawable holds its pressed state
        // and should not be shared between rows.
        holder.selfLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return itemView;
    }

    public class ViewHolder {
        public PbAutoScaleTextView contractNameText;
        public TextView latestPriceText;
        public TextView changeText;
        public View selfLayout;
        public View bottomLine;
    }
}
