/*
 * Shows a list of name table items with quote values, and fetches a fresh quote record for each
 * row as it is bound. Option-style rows and rows with the TL stock attribute get a two-line name
 * and the taller row height; all other rows get one line and the shorter height. Both heights are
 * read once from dimension resources in the constructor. setDatas swaps the whole list and
 * redraws, and a row tap toggles checkedIndex and posts message 100020 with the position to the
 * handler.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQhSelfListViewAdapter extends BaseAdapter {

    private ArrayList<PbNameTableItem> datas;
    private int checkedIndex = -1;
    private Handler handler;
    public Context mContext = null;
    /**
     * Row heights in pixels, truncated from the dimension values. getView writes one of them into
     * the row layout on every bind.
     */
    private int shortRowHeight = 0;
    private int tallRowHeight = 0;

    public PbQhSelfListViewAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        shortRowHeight = (int) mContext.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        tallRowHeight = (int) mContext.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    @Override
    public int getCount() {
        // A null list, as before the first setDatas call, shows as an empty list, and getItem then
        // returns null.
        return (null == datas) ? 0 : datas.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<PbNameTableItem> datas) {
        // Replaces the list by reference and triggers a full rebind. The adapter itself never
        // changes the list.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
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

        // Views are looked up only on inflation. Recycled rows reuse the tagged holder, so every
        // bind below resets visibility, height and text.
        if (convertView == null) {
            itemView = View.inflate(mContext, R.layout.pb_qh_xd_self_listview_item, null);

            holder = new ViewHolder();
            holder.contractNameText = (PbAutoScaleTextView) itemView.findViewById(R.id.pb_tv_qh_selfname);
            holder.zxNameText = (PbAutoScaleTextView) itemView.findViewById(R.id.pb_tv_zx_list_qhqq_name);
            holder.latestPriceText = (TextView) itemView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeText = (TextView) itemView.findViewById(R.id.pb_tv_qh_selfzd);
            holder.holdAmountText = (TextView) itemView.findViewById(R.id.pb_tv_qh_hold_amount);
            holder.selfLayout = itemView.findViewById(R.id.qq_trade_self_layout);
            holder.bottomLine = itemView.findViewById(R.id.line_bottom);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        PbNameTableItem nameItem = (PbNameTableItem) getItem(position);
        // A null item returns the view as it is, without binding any row data.
        if (nameItem == null) {
            return itemView;
        }

        PbStockRecord quoteRecord = new PbStockRecord();
        boolean bIsQiQuan = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
        boolean bIsGuZhi = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
        // The quote record is filled anew on each bind, so the values shown are those current at
        // the last redraw.
        PbHQDataManager.getInstance().getHQData(quoteRecord, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
        // The market ID is passed as a string to the attribute check. Only STOCK_TL selects the TL
        // name splitter below.
        boolean bTL = (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr((PbSTD.IntToString(nameItem.MarketID)), nameItem.ContractID));

        if(bIsQiQuan || bIsGuZhi || bTL) {
            holder.contractNameText.setVisibility(View.GONE);
            holder.zxNameText.setVisibility(View.VISIBLE);
            String ContractName = nameItem.ContractName;
            StringBuilder builder = new StringBuilder();
            ArrayList<String> list = new ArrayList<String>();
            // TL names are split only when the splitter returns exactly two parts. The other
            // branch joins the first two parts without checking the list size.
            if (bTL) {
                if (PbDataTools.tlStockSeparateString(nameItem.ContractName, list) == true && list.size() == 2) {
                    builder.append(list.get(0));
                    builder.append("\n");
                    builder.append(list.get(1));
                    ContractName = builder.toString();
                }
            }else if (PbDataTools.separateStringByGouGuorCP(nameItem.ContractName, list) == true) {
                builder.append(list.get(0));
                builder.append("\n");
                builder.append(list.get(1));
                ContractName = builder.toString();
            }
            holder.zxNameText.setText(ContractName);
            // Height is set in both branches because a recycled row may carry the other row type's
            // height.
            ViewGroup.LayoutParams layoutParams = holder.selfLayout.getLayoutParams();
            layoutParams.height = tallRowHeight;
            holder.selfLayout.setLayoutParams(layoutParams);
        } else {
            holder.contractNameText.setVisibility(View.VISIBLE);
            holder.zxNameText.setVisibility(View.GONE);
            holder.contractNameText.setText(nameItem.ContractName);
            ViewGroup.LayoutParams layoutParams = holder.selfLayout.getLayoutParams();
            layoutParams.height = shortRowHeight;
            holder.selfLayout.setLayoutParams(layoutParams);
        }

        // Field IDs 5 and 17 supply both the text and the color from the quote record. Field 305
        // supplies only text and takes the theme color set below.
        holder.latestPriceText.setText(PbViewTools.getStringByFieldID(quoteRecord, 5));
        holder.latestPriceText.setTextColor(PbViewTools.getColorByFieldID(quoteRecord, 5));
        holder.changeText.setText(PbViewTools.getStringByFieldID(quoteRecord, 17));
        holder.changeText.setTextColor(PbViewTools.getColorByFieldID(quoteRecord, 17));
        holder.holdAmountText.setText(PbViewTools.getStringByFieldID(quoteRecord, 305));
        // The handler is fixed at construction, so either every row gets a tap listener or none
        // does.
        if (handler != null) {
            holder.selfLayout.setOnClickListener(new CCOnClickListener(position));
        }

        // Theme colors and the pressed-state background are applied on every bind, so a theme
        // change shows after the next redraw.
        holder.contractNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.zxNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.holdAmountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.selfLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return itemView;
    }

    public class ViewHolder {
        public PbAutoScaleTextView contractNameText;
        public PbAutoScaleTextView zxNameText;
        public TextView latestPriceText;
        public TextView changeText;
        public TextView holdAmountText;
        public View selfLayout;
        public View bottomLine;
    }

    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Tapping the checked row clears the selection to -1, and tapping any other row
            // selects it. For example, with checkedIndex 3 a tap on row 5 gives 5, and a second
            // tap on row 5 gives -1.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // getView does not read checkedIndex, so this redraw only refreshes quotes. The
            // handler gets message 100020 with the tapped position whether the row was selected or
            // cleared.
            notifyDataSetChanged();
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 100020;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Does not redraw by itself. The click listener calls notifyDataSetChanged right after using
     * it.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
}
