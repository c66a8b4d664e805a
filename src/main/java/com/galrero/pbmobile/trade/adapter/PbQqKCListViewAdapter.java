/*
 * Binds a JSON array of position rows to list items, each showing a contract name split onto two
 * lines where possible, an open or close action label, a price and a net quantity. It also counts
 * rows per side for callers. Tapping a row toggles checkedIndex and redraws. Only the checked row
 * shows its menu layout and gets an expand-button listener, which posts message 100011 with the
 * row position to the handler. The name table item, found through PbTradeData's market mapping,
 * supplies the decimal places for the price.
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
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

// 持仓列表ViewAdapter
public class PbQqKCListViewAdapter extends BaseAdapter {
    /**
     * Must be non-null for getCount, getItem and getView, which use it without a check. The two
     * counting methods accept null and return 0.
     */
    private JSONArray datas;
    private int checkedIndex = -1;
    public Context mContext;
    private Handler handler;

    public PbQqKCListViewAdapter(Context context, JSONArray arrayList,
                                  Handler handler) {
        this.datas = arrayList;
        this.mContext = context;
        this.handler = handler;
    }

    /**
     * Counts rows whose key 112 holds 0, and expects every row to hold a number under key 112.
     * Values other than 0 and 1 are counted by neither this method nor getSellDrawbackNum, so the
     * two counts need not add up to the row count.
     */
    public int getBuyDrawbackNum(){
        if(this.datas == null) {
            return 0;
        }
        int count = 0;
        for(Object item : datas) {
            JSONObject object = (JSONObject) item;
            int side = object.getAsNumber("112").intValue();
            if(side == 0) {
                count+=1;
            }
        }
        return count;
    }

    /**
     * Same scan as getBuyDrawbackNum, but it counts rows whose key 112 is 1.
     */
    public int getSellDrawbackNum() {
        if(this.datas == null) {
            return 0;
        }
        int count = 0;
        for(Object item : datas) {
            JSONObject object = (JSONObject) item;
            int side = object.getAsNumber("112").intValue();
            if(side == 1) {
                count+=1;
            }
        }
        return count;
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
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
        ViewHolder holder;

        // Views are looked up only on inflation. Recycled rows reuse the tagged holder, so every
        // field below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qq_kc_listview_item,
                                null);
            holder = new ViewHolder();
            holder.kcNameText = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcname);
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
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject object = (JSONObject) datas.get(position);
        String contractCode = object.getAsString("63");
        String exchangeCode = object.getAsString("54");
        // The name comes from key 64, split onto two lines when the splitter succeeds. If key 64
        // is empty it comes from key 63, and if that is empty too it is blank. For example, a
        // missing key 64 with key 63 present shows the key 63 text on one line.
        String nameStr = object.getAsString("64");
        if(nameStr != null && !nameStr.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            ArrayList<String> list = new ArrayList<String>();
            if (PbDataTools.separateStringByGouGuorCP(nameStr, list) == true) {
                builder.append(list.get(0));
                builder.append("\n");
                builder.append(list.get(1));
                nameStr = builder.toString();
            }
        } else if (contractCode != null && !contractCode.isEmpty()) {
            nameStr = contractCode;
        } else {
            nameStr = "";
        }
        // Side and offset are read as numbers from keys 112 and 117 and turned into one of four
        // labels by getTradeActionLabel. The side also picks the up or down color.
        int direction = object.getAsNumber("112").intValue();
        String actionStr = getTradeActionLabel(direction, object.getAsNumber("117").intValue());
        int color = getColorByDirection(direction);

        String price = object.getAsString("129");
        String buyQuantity = object.getAsString("130");
        String sellQuantity = object.getAsString("113");

        // The shown quantity is key 130 minus key 113, each 0 when absent, so 10 and 4 give 6.
        int buyQuantityNum = 0, sellQuantityNum = 0;
        if (buyQuantity != null) {
            buyQuantityNum = (int) PbSTD.StringToValue(buyQuantity);
        }
        if (sellQuantity != null) {
            sellQuantityNum = (int) PbSTD.StringToValue(sellQuantity);
        }
        String quantity = String.valueOf(buyQuantityNum - sellQuantityNum);

        StringBuffer exchangeCodeStr = new StringBuffer();
        // Only the exchange buffer is filled here, because the code buffer is passed as null. That
        // exchange string and the narrowed market ID select the name table item.
        short liveMarketID = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode, contractCode, exchangeCodeStr, null);
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(liveMarketID, exchangeCodeStr.toString());
        boolean bFlag = false;
        if(nameTableItem != null){
            bFlag = true;
        }
        // The price text is filled only when the name table knows the contract, because the
        // formatting needs PriceDecimal; otherwise it is cleared.
        if(bFlag == true){
            String strPrice = PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(price), 0, nameTableItem.PriceDecimal);

            holder.priceText.setText(strPrice);
        } else {
            holder.priceText.setText("");
        }

        holder.kcNameText.setText(nameStr);
        holder.kindText.setText(actionStr);
        holder.kindText.setTextColor(color);
        holder.quantityText.setText(quantity);

        // A row tap toggles the selection. The menu and its expand listener appear only on the row
        // that matches checkedIndex, and every other row hides its menu, which keeps recycled
        // views from showing a stale menu.
        holder.kcLayout.setOnClickListener(new CCOnClickListener(position));
        if (checkedIndex == position) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.expandButton.setOnClickListener(new BtnZhanKaiListener(
                    position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        // Theme colors and the row background are reapplied on each bind, so recycled rows follow
        // the current theme.
        holder.kcNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.kindText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.quantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Caches the child views of one inflated row and is stored in the row's tag.
     */
    public class ViewHolder {
        public TextView kcNameText;
        public TextView kindText;
        public TextView priceText;
        public TextView quantityText;
        public RelativeLayout menuLayout;
        public View expandButton;
        public View kcLayout;
        public View bottomLine;
    }

    /**
     * Attached only to the checked row. It checks the source view and sends message 100011 with
     * the bound position, and it ignores the click when there is no handler.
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
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage();
                msg.what = 100011;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Tapping the checked row clears it to -1, and tapping another row moves the selection
            // there. The redraw then opens or closes the menu. Unlike the expand button, this tap
            // sends no message.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Side 0 gives a buy label and any other side a sell label. Offset 0 gives open and any other
     * offset gives close, so side 1 with offset 2 gives 卖平.
     */
    private String getTradeActionLabel(int _side, int _offset) {
        String strRet;
        //买/卖
        if (_side == 0) {   //买
            if (_offset == 0) {
                strRet = "买开";
            } else {
                strRet = "买平";
            }
        } else {    //卖
            if (_offset == 0) {
                strRet = "卖开";
            } else {
                strRet = "卖平";
            }
        }
        return strRet;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Direction 0 takes the theme's up color, and every other direction takes the down color.
     */
    private int getColorByDirection(int direction) {
        int color;
        if (direction == 0) {
            color = PbThemeManager.getInstance().getUpColor();
        } else {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * Does not redraw by itself, so a change shows only after the next notifyDataSetChanged.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
}
