/*
 * Binds position JSON rows to a row layout with a hidden menu, caching each row's views in a
 * ViewHolder kept as the view's tag. Each bind looks up the contract in the name table by market
 * (54) and code (63), which supplies a fallback name, the price decimals and the quote keys. When
 * a quote is found, the row shows a floating profit. checkedIndex is the only state shared by all
 * rows: it decides which row's menu is open, and row taps toggle it before reporting through send.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Positions of the spot order page. A tap on a row checks it (message 100000, arg1 the row) and
 * opens its menu: close (100001), reverse (100002) and quote (100005), each with the row in arg1.
 */
public class PbXHTradePositionListViewAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray datas;
    /**
     * May be null; taps then still toggle the menu, but no message is sent.
     */
    private final Handler handler;
    /** -1: no row checked. */
    private int checkedIndex = -1;

    public PbXHTradePositionListViewAdapter(Context context, JSONArray datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
    }

    /**
     * Does not redraw; without notifyDataSetChanged the open menu stays where it was.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder built here is read back whenever the list recycles this view, so each
        // findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_xh_trade_position_listview_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_xh_name);
            holder.directionView = convertView.findViewById(R.id.tv_xh_direction);
            holder.holdingView = convertView.findViewById(R.id.tv_xh_cc);
            holder.availableView = convertView.findViewById(R.id.tv_xh_ky);
            holder.averageView = convertView.findViewById(R.id.tv_average);
            holder.profitView = convertView.findViewById(R.id.tv_fudongyingkui_up);
            holder.rowLayout = convertView.findViewById(R.id.xh_trade_cc_layout);
            holder.menuLayout = convertView.findViewById(R.id.rlayout_chicang_list_menu);
            holder.closeView = convertView.findViewById(R.id.text_cc_quanping);
            holder.reverseView = convertView.findViewById(R.id.text_cc_fanshou);
            holder.quoteView = convertView.findViewById(R.id.text_cc_hangqing);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject data = (JSONObject) datas.get(position);
        String code = data.getAsString("63");
        String market = data.getAsString("54");
        PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(market, code);
        String name = data.getAsString("64");
        // The trade row's own name wins and the name table's contract name is the fallback; the
        // code is shown only when the name is still null.
        if ((name == null || name.isEmpty()) && item != null) {
            name = item.ContractName;
        }
        holder.nameView.setText(name == null ? code : name);
        // Field 112: '0' a long (bought) holding, '1' a short one.
        String direction = data.getAsString("112");
        // A missing or empty direction is treated as long, as is any value starting with '0'; any
        // other first character counts as short.
        boolean isLong = direction == null || direction.isEmpty() || direction.charAt(0) == '0';
        holder.directionView.setText(isLong ? "多" : "空");
        holder.directionView.setTextColor(isLong ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor());
        // Parsed as a double and then cut to an int, so "200.0" shows as 200 and any fractional
        // part is dropped.
        int holding = (int) PbSTD.StringToDouble(data.getAsString("135"));
        holder.holdingView.setText(String.valueOf(holding));
        holder.availableView.setText(String.valueOf((int) PbSTD.StringToDouble(data.getAsString("137"))));
        // Without a name table entry the average falls back to two decimals, so 10.5 shows as
        // "10.50".
        int decimals = item != null ? item.PriceDecimal : 2;
        double openPrice = PbSTD.StringToDouble(data.getAsString("139"));
        holder.averageView.setText(String.format("%." + decimals + "f", openPrice));

        PbStockRecord record = new PbStockRecord();
        // The profit needs both the name table entry and a record filled by getHQData; otherwise
        // the column shows dashes in the neutral color.
        if (item != null && PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
            // Floating profit of the holding at the last price: a short gains when the price falls.
            double profit = (PbViewTools.getPriceByFieldNo(5, record) - openPrice) * holding * (isLong ? 1 : -1);
            // With a last price of 10.5, an open price of 10.0 and a holding of 200, a long gives
            // 100.00 in the up color and a short gives -100.00 in the down color.
            holder.profitView.setText(String.format("%.2f", profit));
            holder.profitView.setTextColor(profit > 0 ? PbThemeManager.getInstance().getUpColor()
                    : profit < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getEqualColor());
        } else {
            holder.profitView.setText("----");
            holder.profitView.setTextColor(PbThemeManager.getInstance().getEqualColor());
        }

        // Only the row at checkedIndex shows its menu, so at most one menu is open.
        holder.menuLayout.setVisibility(checkedIndex == position ? View.VISIBLE : View.GONE);
        holder.rowLayout.setOnClickListener(v -> {
            // Tapping the open row sets -1 and closes it; tapping another row moves the check
            // there. notifyDataSetChanged redraws every row so the old menu hides, and message
            // 100000 goes out in both cases.
            checkedIndex = checkedIndex == position ? -1 : position;
            notifyDataSetChanged();
            send(100000, position);
        });
        // Set on each bind so a recycled row reports its current position.
        holder.closeView.setOnClickListener(v -> send(100001, position));
        holder.reverseView.setOnClickListener(v -> send(100002, position));
        holder.quoteView.setOnClickListener(v -> send(100005, position));

        // Reapplied each bind so rows follow the current theme.
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.holdingView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.availableView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * Takes a pooled message from obtainMessage and sets only what and arg1.
     */
    private void send(int what, int row) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = row;
        handler.sendMessage(message);
    }

    private static class ViewHolder {
        TextView nameView;
        TextView directionView;
        TextView holdingView;
        TextView availableView;
        TextView averageView;
        TextView profitView;
        View rowLayout;
        View menuLayout;
        TextView closeView;
        TextView reverseView;
        TextView quoteView;
        View bottomLine;
    }
}
