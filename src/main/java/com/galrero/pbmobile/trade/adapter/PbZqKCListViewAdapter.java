/*
 * Shows rows from a JSONArray of JSONObjects keyed by numeric string field ids, each row giving a
 * name, code, type, entrust price and a volume difference. Only one row can be checked at a time:
 * tapping a row toggles mCheckedIndex and redraws the list. Only the checked row reveals its menu
 * layout and wires its expand button. Pressing that button sends a message carrying the row
 * position to the handler given to the constructor, and the owner acts on it there. The price is
 * formatted with the instrument's decimals when the quote name table holds the instrument.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqKCListViewAdapter extends BaseAdapter {

    public class ViewHolder
    {
        public PbAutoScaleTextView kcName;
        public PbAutoScaleTextView code;
        public TextView kcType;
        public TextView entrustPrice;
        public TextView volume;
        public RelativeLayout menuLayout;
        public View expandButton;
        public View clickLayout;
        public View bottomLine;
    }

    public Context mContext;

    private JSONArray items;
    private Handler handler;
    /**
     * -1 means no row is checked; any other value is the position whose menu is open.
     * setCheckedIndex lets the owner set or clear it from outside.
     */
    private int mCheckedIndex = -1;

    public PbZqKCListViewAdapter(Context ctx,JSONArray data,Handler handler)
    {
        this.items = data;
        mContext = ctx;
        this.handler = handler;

    }
    public void setCheckedIndex(int index)
    {
        mCheckedIndex = index;
    }

    public int getCheckedIndex()
    {
        return mCheckedIndex;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.pb_zq_kc_listview_item, null);
            holder = new ViewHolder();
            holder.kcName = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qq_kcname);// 标的名称
            holder.code = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qq_code);// 代码
            holder.kcType = (TextView)convertView.findViewById(R.id.pb_tv_qq_kclx);// 持仓类型
            holder.entrustPrice = (TextView)convertView.findViewById(R.id.pb_tv_qq_kcwtjg);// 委托价格
            holder.volume = (TextView)convertView.findViewById(R.id.pb_tv_qq_kcsl);// 可平仓数量
            holder.menuLayout = (RelativeLayout)convertView.findViewById(R.id.rlayout_kc_list_menu);// 菜单
            holder.expandButton = convertView.findViewById(R.id.tv_kc_cd);// 展开按钮
            holder.clickLayout = convertView.findViewById(R.id.zq_trade_kc_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        JSONObject item = (JSONObject) items.get(position);
        String m_szContractCode = item.getAsString("63");
        String m_szTradeMarket = item.getAsString("54");

        // The name view falls back from field 64 when it is non-empty, to field 63, and then to an
        // empty string. For example, with 64 missing and 63 "X", X is shown in both the name and
        // code views.
        String standardCode = item.getAsString("64");

        if((standardCode != null) && (standardCode.isEmpty() == false))
        {
        }else
        {
            if((m_szContractCode != null) && (m_szContractCode.isEmpty() == false))
            {
                standardCode = m_szContractCode;
            }else{
                standardCode = "";
            }
        }
        holder.kcName.setText(standardCode);
        holder.code.setText(m_szContractCode);

        String kclx = item.getAsString("270");

        // When field 270 is empty the type name is derived from the first character of field 112;
        // an empty or missing 112 leaves the type blank.
        if(TextUtils.isEmpty(kclx)){
            String mmlb = item.getAsString("112");
            if(!TextUtils.isEmpty(mmlb)){
                kclx = PbDataTools.getMMLBMCByMMLB(mmlb.charAt(0));
            }
        }

        //委托价格
        String weituojiage = item.getAsString("129");

        //可平仓数量
        String zongshuliang = item.getAsString("130");
        String pingcangshuliang =item.getAsString("113");
        // Missing or empty quantities count as "0" before parsing, so a row lacking both fields
        // shows 0. For example, 130 "500" and 113 "200" give 300.
        zongshuliang = zongshuliang != null ? zongshuliang : "0";
        pingcangshuliang = pingcangshuliang != null ? pingcangshuliang : "0";
        zongshuliang = zongshuliang.length() == 0 ? "0" : zongshuliang;
        pingcangshuliang = pingcangshuliang.length() == 0 ? "0" : pingcangshuliang;
        int keyepingcangshuliang =PbSTD.StringToInt(PbSTD.subZeroAndDot(zongshuliang)) - PbSTD.StringToInt(PbSTD.subZeroAndDot(pingcangshuliang));
        String pingcang = String.valueOf(keyepingcangshuliang);

        holder.kcType.setText(kclx);
        holder.volume.setText(pingcang);

        StringBuffer stringBuffer = new StringBuffer();
        // Converts the trade market and contract code into a quote market, and writes the quote
        // code into stringBuffer; the name table lookup uses both of them.
        short market = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(m_szTradeMarket, m_szContractCode, stringBuffer, null);

        boolean isQQ = false;
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(market, stringBuffer.toString());
        // A name table entry is what sets isQQ, and the same entry supplies PriceDecimal for
        // formatting.
        if(nameItem != null)
        {
            isQQ = true;
        }

        if(isQQ)
        {
            // Field 129 is parsed to a double and formatted by getStringByFloatPrice with the
            // entry's PriceDecimal; without an entry, the raw field string is shown unchanged.
            double price = PbSTD.StringToValue(weituojiage);
            String price_str = PbViewTools.getStringByFloatPrice(price, 0, nameItem.PriceDecimal);
            holder.entrustPrice.setText(price_str);
        }else
        {
            holder.entrustPrice.setText(weituojiage);
        }
        // A fresh listener is set on every bind, so a recycled view always reports its current
        // position.
        holder.clickLayout.setOnClickListener(new CCOnClickListener(position));

        // Only the checked row shows the menu, and only on that bind does its expand button get a
        // listener.
        if (mCheckedIndex == position)
        {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.expandButton.setOnClickListener(new BtnZhanKaiListener(position,holder));
        }
        else
        {
            holder.menuLayout.setVisibility(View.GONE);
        }

        holder.kcName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.kcType.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.entrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.volume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Tapping the checked row again clears the selection, and tapping any other row moves the
     * selection there. notifyDataSetChanged reruns getView, so every row's menu visibility follows
     * the new mCheckedIndex.
     */
    public class CCOnClickListener implements View.OnClickListener
    {
        private int position;
        public CCOnClickListener(int position)
        {
            this.position = position;
        }
        public void onClick(View v)
        {
            if(mCheckedIndex != -1 && mCheckedIndex == position)
            {
                mCheckedIndex = -1;
            }else
            {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
        }

    }
    public class BtnZhanKaiListener implements View.OnClickListener
    {
        private int position;
        private ViewHolder holder;
        public BtnZhanKaiListener(int position,ViewHolder holder)
        {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v)
        {
            // Acts only when the clicked view is this row's expand button.
            if (v == holder.expandButton)
            {
                // Without a handler, the click does nothing.
                if(handler == null) return;
                Message message = handler.obtainMessage();
                // The what value identifies this action to the handler, and arg1 carries the row
                // position so the receiver can find the row.
                message.what = 100011;
                message.arg1 = position;
                handler.sendMessage(message);

            }
        }
    }

}
