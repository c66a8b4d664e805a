/*
 * Binds a JSON array of position rows to list items, each showing a contract name, a buy or sell
 * action label, a price and a net quantity. For each row, getView maps the exchange and code under
 * keys 54 and 63 to a quote market and code through PbTradeData, then looks up the name table
 * item. That item decides whether the name is shown as an option-style two-line name and how many
 * decimals the price gets. A tap on a row's expand button posts message 100011, carrying the row
 * position, to the handler given to the constructor.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

// 持仓列表ViewAdapter
public class PbQhKCListViewAdapter extends BaseAdapter {
    public Context mContext = null;
    /**
     * Rows shown by the list. It must be non-null, because getCount and getItem use it without a
     * check.
     */
    private JSONArray datas = null;
    private int checkedIndex = -1;
    private Handler handler;

    /**
     * Keeps the caller's array itself, so later changes to it show after notifyDataSetChanged. A
     * null handler turns the expand message off.
     */
    public PbQhKCListViewAdapter(Context context, JSONArray arrayList, Handler handler) {
        this.datas = arrayList;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the ID, so an ID follows the position, not the row, when
        // rows are inserted or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
        ViewHolder holder;

        // Views are looked up only when a row is inflated. A recycled row takes its ViewHolder
        // from the tag, so every field below is set again on each bind to replace the previous
        // row's state.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qh_kc_listview_item,
                                null);
            holder = new ViewHolder();
            holder.kcNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.qhqqNameText = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
            holder.kindText = (TextView) convertView
                    .findViewById(R.id.pb_tv_qq_kclx);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.quantityText = (TextView) convertView
                    .findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlayout_kc_list_menu);
            holder.expandButton = convertView.findViewById(R.id.tv_kc_cd);
            holder.kcLayout = convertView.findViewById(R.id.qq_trade_kc_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject object = (JSONObject) datas.get(position);
        String contractCode = object.getAsString("63");
        String exchangeCode = object.getAsString("54");
        String nameStr;

        StringBuffer exchangCode = new StringBuffer();
        StringBuffer code = new StringBuffer();
        // Fills exchangCode and code from the trade exchange and contract code. The returned
        // market ID is narrowed to short, and the name table lookup keys on it and on the filled
        // exchangCode buffer.
        short liveMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode, contractCode, exchangCode, code);
        String strHQExchangeCode = exchangCode.toString();
        String name = code.toString();

        // 通过交易市场，合约名称，获取行情live市场，合约代码

        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(liveMarketID, strHQExchangeCode);
        // Set to 1 only when the name table knows the contract; it later decides whether the price
        // is formatted with that item's PriceDecimal.
        int isNovice = 0;
        boolean isQiQuan = false;
        boolean isGuZhi = false;
        if(nameTableItem != null)
        {
            isQiQuan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID,  nameTableItem.GroupFlag);
            isGuZhi = PbDataTools.isStockGZQiQuan(nameTableItem.MarketID,  nameTableItem.GroupFlag);
            isNovice = 1;
        }

        // The name falls back in order: first the code buffer filled above, then key 64, then key
        // 63. For example, an empty buffer and an empty key 64 leave the raw key 63 string.
        if(name == null || name.isEmpty()){
            nameStr = "";
        }else {
            nameStr = name;
        }
        if (nameStr.isEmpty()) {
            nameStr = object.getAsString("64");
        }
        if (nameStr == null || nameStr.isEmpty()) {
            nameStr = object.getAsString("63");
        }
        // Option-style contracts show the name in the separate two-line view. When the splitter
        // succeeds, its first two parts are joined with a line break.
        if(isQiQuan || isGuZhi){
            holder.kcNameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            ArrayList<String> list = new ArrayList<String>();
            if (PbDataTools.separateStringByGouGuorCP(nameStr, list) == true) {
                builder.append(list.get(0));
                builder.append("\n");
                builder.append(list.get(1));
                nameStr = builder.toString();
            }
            holder.qhqqNameText.setText(nameStr);
        }else{
            // Both views are reset because a recycled row may have been an option row. The second
            // view is hidden only when it is not already GONE.
            holder.kcNameText.setVisibility(View.VISIBLE);
            if (holder.qhqqNameText != null) {
                if (holder.qhqqNameText.getVisibility() == View.VISIBLE || holder.qhqqNameText.getVisibility() == View.INVISIBLE) {
                    holder.qhqqNameText.setVisibility(View.GONE);
                }
            }
            holder.kcNameText.setText(nameStr);
        }

        // A key 112 value of 0 gives direction 1, which selects the buy labels; any other value
        // selects the sell labels.
        int direction = PbSTD.StringToValue(object.getAsString("112")) == 0 ? 1 : 0;
        String hedgeFlag = object.getAsString("117");
        // Only the first character of key 117 counts. A missing or empty value leaves a space,
        // which matches no case and falls back to the close label on either side. For example, key
        // 112 "0" with key 117 "2" gives direction 1 and the label 买入平今.
        char hedge = ' ';
        if (hedgeFlag != null && hedgeFlag.length() > 0) {
            hedge = hedgeFlag.charAt(0);
        }
        boolean bIsOpen = hedge == (char) '0';

        String actionStr = "买平";
        if (direction != 0) {
            if (bIsOpen) {
                actionStr = "买开";
            } else if (hedge == '1') {
                actionStr = "买平";
            } else if (hedge == '2') {
                actionStr = "买入平今";
            } else if (hedge == '9') {
                actionStr = "买定转";
            } else if (hedge == 'B') {
                actionStr = "买转让";
            }
        } else {
            if (bIsOpen) {
                actionStr = "卖开";
            } else if (hedge == '1') {
                actionStr = "卖平";
            } else if (hedge == '2') {
                actionStr = "卖出平今";
            } else if (hedge == '9') {
                actionStr = "卖定转";
            } else if (hedge == 'B') {
                actionStr = "卖转让";
            } else {
                actionStr = "卖平";
            }
        }
        String price = object.getAsString("129");
        String buyQuantity = object.getAsString("130");
        String sellQuantity = object.getAsString("113");
        // Null or empty quantity strings count as 0. The shown quantity is key 130 minus key 113,
        // so "5" and "2" give "3", and a larger key 113 gives a negative number.
        int buyQuantityNum = 0, sellQuantityNum = 0;
        if (buyQuantity != null) {
            buyQuantityNum = (int) PbSTD.StringToValue(buyQuantity
                    .length() == 0 ? "0" : buyQuantity);
        }
        if (sellQuantity != null) {
            sellQuantityNum = (int) PbSTD.StringToValue(sellQuantity
                    .length() == 0 ? "0" : sellQuantity);
        }

        String quantity = String.valueOf(buyQuantityNum - sellQuantityNum);


        holder.kindText.setText(actionStr);
        holder.quantityText.setText(quantity);
        // nameTableItem is non-null here, since isNovice is 1 only when it was found. Otherwise
        // the raw price string is shown unformatted.
        if(isNovice == 1){
            holder.priceText.setText(PbViewTools.getStringByFloatPrice
                    (PbSTD.StringToValue(price), 0, nameTableItem.PriceDecimal));
        }else{
            holder.priceText.setText(price);
        }

        // A new listener is attached on every bind, so a recycled button reports the row it now
        // shows, not the row it was first created for.
        holder.expandButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs once per inflation.
     */
    public class ViewHolder {
        public PbAutoScaleTextView kcNameText;
        public TextView qhqqNameText;
        public TextView kindText;
        public TextView priceText;
        public TextView quantityText;
        public RelativeLayout menuLayout;
        public View expandButton;
        public View kcLayout;
    }

    /**
     * Carries the position captured at bind time. The holder is kept only to confirm that the
     * click came from the expand button.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int pos, ViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.expandButton) {
                // With no handler the click is ignored. Otherwise message 100011 carries the row
                // position in arg1.
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage();
                msg.what = 100011;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }
}
