/*
 * Binds a list of name-table items to rows. Each row shows the item's name and code, its field-23
 * value from the quote that PbHQDataManager fills, and a detail line for the item's lead stock.
 * getView recycles rows through ViewHolder and a font-mode tag, and reads the quote cache on every
 * bind. It parses IndexRecord.LeadStock to look up the lead stock's name-table entry; any missing
 * piece falls back to the no-value string in pb_color18. Each bind attaches fresh clickListener
 * instances that carry the row's position, and a click sends the item's code and name in a bundle
 * to UI command 801107 on the host activity.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbBkHQListAdapter extends PbBaseHQAdapter
{

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; setDatas swaps it and getView indexes it directly.
     */
    private ArrayList<PbNameTableItem> items;
    private Context hostContext;
    private PbHQBaseFragment listFragment;
    private PbHQBaseFragment detailFragment;
    private PbHQBaseFragment pageFragment;
    /**
     * Measured again here alongside the base class's mScreenSize; this copy sets only the name and
     * item column widths.
     */
    private DisplayMetrics screenSize;
    private Activity hostActivity;
    private PbHQBaseFragment hqFragment;
    private int bkType;
    /**
     * Overwritten on every getView call, so it holds only the most recently bound row's item.
     */
    private PbNameTableItem currentItem;

    public PbBkHQListAdapter(Application application, Context context, PbHQBaseFragment hqFragmentArg, ArrayList<PbNameTableItem> itemList, boolean isFrag, int mode, int type, Activity activity)
    {
        super(context);
        hostContext = context;
        hostActivity = activity;
        items = itemList;
        bkType = type;
        inflater = LayoutInflater.from(activity);
        screenSize = PbViewTools.getScreenSize(hostContext);
    }

    /**
     * These static accessors let the inner clickListener reach the adapter's fields through
     * PbBkHQListAdapter.this.
     */
    public static ArrayList getItems(PbBkHQListAdapter adapter)
    {
        return adapter.items;
    }

    public static Activity getActivity(PbBkHQListAdapter adapter)
    {
        return adapter.hostActivity;
    }

    public static PbHQBaseFragment getFragment(PbBkHQListAdapter adapter)
    {
        return adapter.hqFragment;
    }

    /**
     * A null list counts as empty, so the list view shows no rows instead of failing.
     */
    public int getCount()
    {
        int count = items == null ? 0 : items.size();
        return count;
    }

    public ArrayList<PbNameTableItem> getDatas()
    {
        return items;
    }

    /**
     * Returns null while the list is null; otherwise a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position)
    {
        Object item;
        if(items == null)
        {
            item = null;
        }
        else
        {
            item = items.get(position);
        }

        return item;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if(convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with no parent, so layout parameters on the layout's root are not applied;
            // the column widths are set explicitly below.
            convertView = inflater.inflate(R.layout.pb_hq_bk_listview_item, null);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
            holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);
            holder.zdfText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_bk_zdf);
            holder.detailNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_name);
            holder.detailPriceText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_price);
            holder.detailZdfText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_zdf);
            holder.lineView = (View) convertView.findViewById(R.id.line_item);

            // Splits the screen into a one-third name column and a two-thirds data column; on 1080
            // px these are 360 and 720.
            int nameWidth = screenSize.widthPixels * 3 / 9;
            int itemWidth = screenSize.widthPixels * 6 / 9;
            ViewGroup.LayoutParams layoutParams = holder.nameLayout.getLayoutParams();
            layoutParams.width = nameWidth;
            holder.nameLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams itemParams = holder.itemLayout.getLayoutParams();
            itemParams.width = itemWidth;
            holder.itemLayout.setLayoutParams(itemParams);

            holder.refreshFontSizes();
            // Tags the row, under the R.id.ll_right key, with the font mode it was sized for, so a
            // later bind can tell whether setBigFont has changed it since.
            convertView.setTag(R.id.ll_right, isBigFont);
            convertView.setTag(holder);

        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row sized for the other font mode is re-sized here, which keeps rows
        // consistent after a font switch without inflating them again.
        if((boolean) convertView.getTag(R.id.ll_right) != isBigFont)
        {
            holder.refreshFontSizes();
            convertView.setTag(R.id.ll_right, isBigFont);
        }

        // New listeners are attached on every bind because a recycled row moves to a new position;
        // an old listener would open the item bound before.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder));
        holder.rightLayout.setOnClickListener(new clickListener(position, holder));
        currentItem = items.get(position);
        holder.nameText.setText(currentItem.ContractName);
        holder.codeText.setText(currentItem.ContractID);

        PbStockRecord stockRecord = new PbStockRecord();
        // getHQData fills stockRecord and reports whether a quote exists for this market, code and
        // group flag. Without one, every value shows the no-value string.
        if(PbHQDataManager.getInstance().getHQData(stockRecord, currentItem.MarketID, currentItem.ContractID, currentItem.GroupFlag))
        {
            holder.zdfText.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
            holder.zdfText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            // A missing IndexRecord gives an empty string, which splits into one part and so takes
            // the no-value branch below.
            String allSotckString = stockRecord.IndexRecord != null ? stockRecord.IndexRecord.LeadStock : "";
            // split takes a regular expression, so the dot is escaped to split on a literal dot:
            // "ABC.SHSE" gives the id "ABC" and the suffix "SHSE".
            String[] leadStockStr = allSotckString.split("\\.");
            if(leadStockStr.length >= 2)
            {
                String leadStockId = leadStockStr[0];
                short leadStockMarketId = 1000;
                // Any suffix containing SHSE maps to market 1000, and every other suffix maps to
                // 1001.
                if(leadStockStr[1].contains("SHSE"))
                {
                    leadStockMarketId = 1000;
                } else
                {
                    leadStockMarketId = 1001;
                }

                PbNameTableItem nameInfo = PbHQDataManager.getInstance().getNameTableItem(leadStockMarketId, leadStockId);
                if(nameInfo != null)
                {
                    // The price is formatted with the decimal count and rate from the lead stock's
                    // name-table entry, not from this item's own record.
                    int leadStockPrice = stockRecord.IndexRecord.LeadStockPrice;
                    String priceString = PbViewTools.getStringByPrice(leadStockPrice, leadStockPrice, nameInfo.PriceDecimal, nameInfo.PriceRate);
                    int priceColor = PbViewTools.getColor(stockRecord.IndexRecord.LeadStockUpRate);
                    holder.detailNameText.setText(nameInfo.ContractName);
                    holder.detailPriceText.setText(priceString);
                    holder.detailPriceText.setTextColor(priceColor);
                    // Formats the up rate to two decimals in the default locale, so 1.236 becomes
                    // "1.24%". The price and the rate share the color getColor returns for that
                    // rate.
                    priceString = String.format("%.2f", stockRecord.IndexRecord.LeadStockUpRate) + "%";
                    holder.detailZdfText.setText(priceString);
                    holder.detailZdfText.setTextColor(priceColor);
                } else
                {
                    // This branch also overwrites the field-23 value set above, so an item whose
                    // lead stock is not in the name table shows no values at all.
                    holder.zdfText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
                    holder.zdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
                    holder.detailNameText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
                    holder.detailPriceText.setText(R.string.IDS_novalue);
                    holder.detailPriceText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
                    holder.detailZdfText.setText(R.string.IDS_novalue);
                    holder.detailZdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
                }
            } else
            {
                holder.zdfText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
                holder.zdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
                holder.detailNameText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
                holder.detailPriceText.setText(R.string.IDS_novalue);
                holder.detailPriceText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
                holder.detailZdfText.setText(R.string.IDS_novalue);
                holder.detailZdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
            }
        } else
        {
            holder.zdfText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
            holder.zdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
            holder.detailNameText.setText(hostContext.getResources().getString(R.string.IDS_novalue));
            holder.detailPriceText.setText(R.string.IDS_novalue);
            holder.detailPriceText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
            holder.detailZdfText.setText(R.string.IDS_novalue);
            holder.detailZdfText.setTextColor(hostContext.getResources().getColor(R.color.pb_color18));
        }

        // The background and colors are reset on every bind so recycled rows pick up the current
        // theme.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.detailNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // The top row hides its divider and every other row shows it. Both cases are set because
        // rows are recycled.
        if(position == 0)
        {
            holder.lineView.setVisibility(View.GONE);
        } else
        {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return convertView;
    }

    /**
     * Replaces the list reference only; the list view redraws after notifyDataSetChanged is
     * called.
     */
    public void setDatas(ArrayList<PbNameTableItem> dataList)
    {
        items = dataList;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById. It is an inner, non-static class
     * so refreshFontSizes can use the adapter's sizing methods.
     */
    public class ViewHolder
    {
        public LinearLayout nameLayout;
        public LinearLayout itemLayout;
        public LinearLayout rightLayout;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public PbAutoScaleTextView zdfText;
        public PbAutoScaleTextView detailNameText;
        public PbAutoScaleTextView detailPriceText;
        public PbAutoScaleTextView detailZdfText;
        public View lineView;

        /**
         * Applies the current isBigFont choice. The detail name uses the lz size, and the detail
         * price and rate use the left-code size.
         */
        public void refreshFontSizes()
        {
            setNameSize(nameText);
            setCodeSize(codeText);
            setRightFontSize(zdfText);
            setLzFontSize(detailNameText);
            setLeftCodeFontSize(detailPriceText);
            setLeftCodeFontSize(detailZdfText);
        }
    }

    /**
     * getView creates new instances on each bind, with the row's position and holder.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener
    {

        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder)
        {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View view)
        {
            // Accepts only the three row areas, which are the same areas getView registers this
            // listener on.
            if(view == holder.rightLayout || view == holder.itemLayout || view == holder.nameLayout)
            {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // Reads the item from the adapter's current list at click time, so the stored
                // position must still be valid in that list.
                PbNameTableItem item = (PbNameTableItem) getItems(PbBkHQListAdapter.this).get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY", 5);
                bundle.putString("BKCODE", item.ContractID);
                bundle.putString("BKNAME", item.ContractName);
                intent.putExtra("STOCKBUNDLE", bundle);
                // The intent carries the bundle under STOCKBUNDLE, with KEY set to 5 and the
                // item's code and name.
                PbUICommand command = new PbUICommand(801107, getActivity(PbBkHQListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        /**
         * On a press-down, unregisters the fragment's handler. Returning false leaves the event
         * unconsumed, so clicks still fire.
         */
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                getFragment(PbBkHQListAdapter.this).unRegHandler();
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            event.getAction();
            return false;
        }
    }

}
