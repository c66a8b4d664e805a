/*
 * Feeds search results to an Android list, one row per PbStockSearchDataItem showing its name and
 * a display code, with an optional trailing row for clearing history. When the constructor flag is
 * set, the adapter reports two view types and treats the final position as the clear row.
 * getItemViewType then decides which layout getView inflates, or which holder it reads back from a
 * recycled view's tag. Every bind reapplies theme colors from PbThemeManager. A nested listener
 * can add a row's instrument to the self-selected list or remove it, and swaps the add and delete
 * icons to match.
 */
package com.galrero.pbmobile.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

//交易搜索适配器
public class PbZQTradeSearchAdapter extends BaseAdapter implements Filterable{
    /**
     * Stored in the tag of an item row so that rebinding a recycled row skips findViewById; the
     * add and delete icons are switched by visibility rather than by swapping views.
     */
    public class ViewHolder
    {
        public TextView name;
        public TextView code;
        public ImageView addButton;
        public ImageView deleteButton;
        public View bottomLine;
    }
    /**
     * Holder for the clear-history row, which only needs its text view.
     */
    public class ViewHoler_QingKong{
        public TextView clearText;
    }

    /**
     * TYPE_ITEM must be 0 because, with the flag off, the base getItemViewType returns 0 and
     * getViewTypeCount returns 1, and type ids must stay below the count.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CLEAR = 1;
    private static final int VIEW_TYPE_COUNT = 2;


    private LayoutInflater inflater;
    private ArrayList<PbStockSearchDataItem> items ;
    private Context mContext;
    /**
     * Fixed at construction; when true the last position is drawn as the clear row, so the last
     * element of items is counted but its data is never displayed.
     */
    private boolean showClearHistory=false;
    public PbZQTradeSearchAdapter(Context context,
                               ArrayList<PbStockSearchDataItem> items, boolean button) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        mContext = context;
        showClearHistory = button;
    }

    /**
     * The count includes the clear-row slot when it is enabled: 5 items with the flag set give 4
     * result rows and one clear row.
     */
    public int getCount() {
        return items.size();
    }
    public Object getItem(int i) {
        return items.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    /**
     * Example with the flag set and 3 items: positions 0 and 1 give TYPE_ITEM and position 2 gives
     * TYPE_CLEAR.
     */
    @Override
    public int getItemViewType(int position) {
        if(showClearHistory){
            return (position + 1 == getCount()) ? TYPE_CLEAR
                    : TYPE_ITEM;
        }

        return super.getItemViewType(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHoler_QingKong holerQK = null;
        // A new view is inflated for its type and the matching holder is put in its tag; the else
        // branch below depends on that tag when the view comes back for reuse.
        if (convertView == null)
        {
            synchronized (this)
            {
                switch (type) {
                    case TYPE_ITEM:
                        holder = new ViewHolder();
                        convertView = inflater.inflate(
                                R.layout.pb_stocksearch_listview_item, null);
                        holder.addButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus);
                        holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        holder.name = (TextView) convertView.findViewById(R.id.tv_fast_search_item_name);
                        holder.code = (TextView) convertView.findViewById(R.id.tv_fast_search_item_code);
                        holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(holder);
                        break;
                    case TYPE_CLEAR:
                        holerQK = new ViewHoler_QingKong();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl,null);
                        holerQK.clearText = (TextView)convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(holerQK);
                        break;
                }

            }
        } else
        {
            //取出ViewHolder对象
            switch (type) {
                case TYPE_ITEM:
                    // The list only hands back a recycled view for a position of the same type, so
                    // this cast matches the layout that was inflated for it.
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_CLEAR:
                    holerQK = (ViewHoler_QingKong) convertView.getTag();
                    break;
            }
        }

        if (type==TYPE_ITEM) {
            PbStockSearchDataItem item = items.get(position);
            StringBuilder name = new StringBuilder(item.name);
            holder.name.setText(name.toString());
            String strCode = "";
            // When any of the four PbDataTools checks on market and groupFlag matches, the plain
            // code is shown. Otherwise extcode is preferred when it is non-empty, with code as the
            // fallback; for example, extcode "A1" and code "B2" on an unmatched market show A1.
            if (PbDataTools.isStockQiQuan(item.market)
                    || PbDataTools.isStockZQ(item.market,item.groupFlag)
                    || PbDataTools.isStockBKIndex(item.market,item.groupFlag)
                    || PbDataTools.isStockIndex(item.market,item.groupFlag)) {
                strCode = item.code;
            } else {
                if(item.extcode!=null&&!item.extcode.isEmpty())
                    strCode = item.extcode;
                else
                    strCode = item.code;

            }
            holder.code.setText(strCode);
            // Both icons are hidden on every bind, whatever state a previous position left on a
            // recycled row.
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // Colors are set on each bind, not only at inflation, so recycled rows follow the current
        // theme.
        if(type==TYPE_CLEAR){
            holerQK.clearText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        }else if(type==TYPE_ITEM){
            holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.code.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        }
        return convertView;
    }

    /**
     * Must agree with getItemViewType: there are two types only when the clear row exists.
     */
    @Override
    public int getViewTypeCount() {
        if(showClearHistory)
        {
            return VIEW_TYPE_COUNT;
        }
        return super.getViewTypeCount();
    }

    public Filter getFilter() {
        return null;
    }


    /**
     * Keeps a row position and that row's holder. A click on the add icon adds the item at that
     * position to the self-selected list, and a click on the delete icon removes it. The position
     * is resolved against items at click time, so it must still point to the same element.
     */
    public class AddOrDeleteListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;
        public AddOrDeleteListener(int position, ViewHolder holder) {
            super();
            this.position = position;
            this.holder = holder;
        }
        public void onClick(View v) {
            if(v==holder.addButton){
                // The PbCodeInfo copies market, code, group offset, name and group flag from the
                // item; removal below builds the same key from the same fields.
                PbCodeInfo codeInfo=new PbCodeInfo(items.get(position).market,items.get(position).code,items.get(position).groupOffset,items.get(position).name,items.get(position).groupFlag);
                ArrayList<PbCodeInfo> stocks = new ArrayList<PbCodeInfo>(1);
                stocks.add(codeInfo);
                // mContext is cast to Activity, so this path needs the adapter to have been built
                // with an Activity. The callback checks membership again once the change is
                // reported, and shows the delete icon if the item is now present.
                int count = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose((Activity) mContext, new PbOnSelfChangeListener(){
                    @Override
                    public void onSelfContractChange() {
                        if(PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo)){
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "添加到自选", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSelfGroupChange() {

                    }
                },"3",stocks);
                // A non-negative count means the item was added, -1 means it was already present,
                // and -2 means the limit was reached; any other negative value shows nothing and
                // leaves the icons as they were.
                if(count >= 0)
                {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "添加到自选", Toast.LENGTH_SHORT).show();
                }else if (count == -1) {
                    Toast.makeText(mContext, "自选已存在", Toast.LENGTH_SHORT).show();
                }else if (count == -2) {
                    Toast.makeText(mContext, "自选超过最大限制", Toast.LENGTH_SHORT).show();
                }

            }else if(v==holder.deleteButton){
                int result;
                result = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "",
                        new PbCodeInfo(items.get(position).market,items.get(position).code,items.get(position).groupOffset,items.get(position).name,items.get(position).groupFlag));
                // The icons return to the add state only when the removal result is non-negative;
                // otherwise the row is left unchanged.
                if (result >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    Toast.makeText(mContext, "该自选已删除", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
