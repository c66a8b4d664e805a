/*
 * Renders each holding record of a JSON array as one list row: code, name, held and available
 * quantities, average price and, when a quote is found, latest price with floating profit or loss
 * and its rate, coloured by sign. Rows are recycled through a ViewHolder kept in the view tag, so
 * every bind rewrites all texts and colours. Tapping a row's holding area toggles one checked
 * index held by the adapter, redraws the list and posts a message with the row index to the
 * handler passed in. setDatas only swaps the array reference and does not trigger a redraw.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票持仓列表的adapter
 */

public class PbZqTradePositionListViewAdapter extends BaseAdapter
{

    public Context mContext;

    private Handler handler;

    public JSONArray mDatas;//持仓数据列表

    /**
     * Index of the checked row, -1 when none; the click listener toggles it, and getView itself
     * never reads it.
     */
    private int checkedIndex = -1;

    public PbZqTradePositionListViewAdapter(Context context, JSONArray datas, Handler handler)
    {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = handler;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View reView = null;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the recycled view's tag is reused.
        if (convertView==null) {

            synchronized (this)
            {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the returned row itself is the view handed back to
                // the list.
                reView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_zq_trade_position_listview_item, null);
                viewHolder.nameView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_zq_name);
                viewHolder.codeView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_zq_code);
                viewHolder.holdingView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_zq_cc);
                viewHolder.availableView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_zq_ky);
                viewHolder.averageView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_average);
                viewHolder.nowPriceView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_nowprice);
                viewHolder.floatProfitView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_fudongyingkui_up);
                viewHolder.floatProfitRateView = (PbAutoScaleTextView)reView.findViewById(R.id.tv_fudongyingkui_down);
                viewHolder.holdingLayout = reView.findViewById(R.id.zq_trade_cc_layout);
                viewHolder.bottomLine = reView.findViewById(R.id.line_bottom);
                reView.setTag(viewHolder);
            }
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
            reView=convertView;
        }



        // Record fields are read by numeric string keys; "63" and "54" together select the name
        // table entry below.
        JSONObject data = (JSONObject) mDatas.get(position);
        String realCode = data.getAsString("63");
        String marketCode = data.getAsString("54");
        viewHolder.codeView.setText(realCode);

        String name = data.getAsString("64");
        PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketCode, realCode);
        // The record's own name wins; the name table entry is used only when that name is null or
        // empty.
        if ((name == null || name.isEmpty()) && item != null) {
            name = item.ContractName;
        }
        viewHolder.nameView.setText(name);
        // The value is parsed to a double and cast to int, which truncates, so "1500.7" is shown
        // as 1500.
        String holdNum = String.valueOf((int) PbSTD.StringToDouble(data.getAsString("135")));
        viewHolder.holdingView.setText(holdNum);

        String adjustHoldNum= String.valueOf((int) PbSTD.StringToDouble(data.getAsString("137")));
        viewHolder.availableView.setText(adjustHoldNum);

        // Price decimals default to 3 when there is no name table entry, else the entry's
        // PriceDecimal is used.
        int dec = 3;
        if (null != item)
        {
            dec = item.PriceDecimal;
        }
        float openPrice = Float.parseFloat(data.getAsString("139"));
        BigDecimal bigDecimal = new BigDecimal(openPrice);
        // The open price is rounded half up to one more decimal than the price itself, e.g. with
        // dec 2 a value near 10.12345 becomes 10.123 and is shown with 3 decimals.
        openPrice = bigDecimal.setScale(dec + 1, BigDecimal.ROUND_HALF_UP).floatValue();
        String openPriceStr = PbViewTools.getStringByFloatPrice(openPrice, 0, dec + 1);
        viewHolder.averageView.setText(openPriceStr);

        // Profit and rate are always shown with 2 decimals, independent of the price decimals.
        int out_dec = 2;
        String nowprice = "----";
        PbStockRecord stockRecord = new PbStockRecord();
        // Quote figures are shown only when a name table entry exists and the quote lookup fills
        // stockRecord; otherwise the else branch shows "----".
        if (item != null && PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag)) {
            float priceNow = PbViewTools.getPriceByFieldNo(5, stockRecord);
            nowprice = String.format("%."+dec+"f", priceNow);
            viewHolder.nowPriceView.setText(nowprice);

            // Profit is (latest − open) × held quantity, e.g. (10.50 − 10.00) × 200 = 100.00,
            // which gets the up colour.
            double value = ( priceNow - openPrice) * PbSTD.StringToValue(holdNum);

            if (value > 0) {
                viewHolder.floatProfitView.setTextColor(PbThemeManager.getInstance().getUpColor());
                viewHolder.floatProfitRateView.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else if (value < 0) {
                viewHolder.floatProfitView.setTextColor(PbThemeManager.getInstance().getDownColor());
                viewHolder.floatProfitRateView.setTextColor(PbThemeManager.getInstance().getDownColor());
            } else if (value == 0) {
                viewHolder.floatProfitView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                viewHolder.floatProfitRateView.setTextColor(PbThemeManager.getInstance().getEqualColor());
            }

            String fudongYingkuiStr = String.format("%." + out_dec + "f", value);
            viewHolder.floatProfitView.setText(fudongYingkuiStr);

            // Both prices are scaled by 1000 before subtracting; the scale cancels in the ratio,
            // e.g. dec 2, open 10.00, now 10.50 gives 500/10000 = 0.0500 at scale 4, then ×100
            // shows "5.00%".
            BigDecimal bdOpenPrice = new BigDecimal(openPrice).multiply(new BigDecimal(1000));
            BigDecimal bdNowprice = new BigDecimal(priceNow).multiply(new BigDecimal(1000));
            BigDecimal profit = bdNowprice.subtract(bdOpenPrice);
            // A zero open price skips the division, and any exception from divide also falls back
            // to "----".
            if (!bdOpenPrice.equals(BigDecimal.ZERO)) {
                try {
                    BigDecimal result = profit.divide(bdOpenPrice, dec + out_dec, BigDecimal.ROUND_HALF_UP);
                    BigDecimal fudongYingkuiRate = result.multiply(new BigDecimal(100));
                    String fudongyingkuiRateStr = String.format("%." + out_dec + "f", fudongYingkuiRate) + "%";
                    viewHolder.floatProfitRateView.setText(fudongyingkuiRateStr);
                }catch (Exception ex){
                    viewHolder.floatProfitRateView.setText("----");
                }
            } else {
                viewHolder.floatProfitRateView.setText("----");
            }
        }else {
            // Without a quote, all three quote-based texts are reset, since a recycled row may
            // still hold another record's figures.
            viewHolder.nowPriceView.setText("----");
            viewHolder.floatProfitView.setText("----");
            viewHolder.floatProfitRateView.setText("----");

            viewHolder.floatProfitView.setTextColor(PbThemeManager.getInstance().getEqualColor());
            viewHolder.floatProfitRateView.setTextColor(PbThemeManager.getInstance().getEqualColor());
        }

        // A fresh listener is attached on every bind so it carries this row's position, not that
        // of the view's earlier row.
        viewHolder.holdingLayout.setOnClickListener(new CCOnClickListener(position));

        // Theme colours are reapplied on every bind so recycled rows follow the current theme.
        viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.holdingView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.availableView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.nowPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        reView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return reView;
    }



    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public void setDatas(JSONArray datas) {
        this.mDatas = datas;
    }

    public class ViewHolder
    {
        //持仓名称
        public PbAutoScaleTextView nameView;
        //持仓代码
        public PbAutoScaleTextView codeView;
        //持仓数量
        public PbAutoScaleTextView holdingView;
        //可卖出数量
        public PbAutoScaleTextView availableView;
        //持仓均价
        public PbAutoScaleTextView averageView;
        //最新价
        public PbAutoScaleTextView nowPriceView;
        //浮动盈亏
        public PbAutoScaleTextView floatProfitView;
        //浮动盈亏比例
        public PbAutoScaleTextView floatProfitRateView;

        //持仓数量布局
        public View holdingLayout;

        //下划线
        public View bottomLine;
    }

    /**
     * Click handler for a row's holding area; it captures the row position at bind time and shares
     * checkedIndex with the adapter.
     */
    public class CCOnClickListener implements View.OnClickListener
    {
        private int index;



        public CCOnClickListener (int index)
        {

            this.index = index;
        }

        @Override
        public void onClick (View v) {
            // Tapping the already checked row clears the check; tapping any other row moves the
            // check to it.
            if ((checkedIndex != -1) && (checkedIndex == index)) {
                checkedIndex = -1;

            } else {
                setCheckedIndex(index);
            }
            // Redraw runs before the handler is told, and the message is sent only when a handler
            // was supplied.
            notifyDataSetChanged();
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // what 100000 marks this click message, and arg1 carries the tapped row index.
                msg.what = 100000;
                msg.arg1 = index;
                handler.sendMessage(msg);

            }

        }
    }


}
