/*
 * Shows a list of option contracts, one row per PbCodeInfo, with a fixed name column and a row of
 * data columns that scroll sideways. getView inflates or reuses a row and loads the option's quote
 * into the shared stockRecord. It then loads the underlying contract's quote into
 * optionStockRecord and fills nineteen text views with strings and colors chosen by field ID. When
 * a scroll listener is given, each row's scroll view is registered with it. A click on a row opens
 * page 801001 for that contract through PbUIManager.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

public class PbSaiXuanQQListAdapter extends PbBaseHQAdapter
{
    /**
     * Held by reference, not copied. getCount and getItem treat null as an empty list, but getView
     * reads it directly.
     */
    private List<PbCodeInfo> datas;
    private LayoutInflater inflater;
    private View headView;
    private Context context;
    /**
     * Each holder created in getView is appended here. The shown code never removes one, so the
     * list grows with the number of inflated rows, not with the data size.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();
    /**
     * A field rather than a local. It is reassigned at the start of every getView call and is
     * valid only for the row being bound.
     */
    private ViewHolder currentHolder = null;
    public boolean isGZQQ = false;
    private DisplayMetrics screenMetrics;
    /**
     * Reusable quote buffer for the option of the row being bound. It is created once in getView
     * and overwritten by every later getView call, so its contents belong to the last row bound.
     */
    private PbStockRecord stockRecord;
    /**
     * Reusable buffer that getView fills with the quote of the underlying contract named in
     * stockRecord.OptionRecord, not with the option itself.
     */
    private PbStockRecord optionStockRecord;

    /**
     * May be null. In that case rows are not registered for shared horizontal scrolling.
     */
    private PbOnHScrollListener hScrollListener;

    public PbSaiXuanQQListAdapter(Context context, PbOnHScrollListener hScrollListener, List<PbCodeInfo> datas,View headView)
    {
        super(context);
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.headView = headView;
        this.context = context;
        // The screen metrics are read once here, when the adapter is built.
        screenMetrics = PbViewTools.getScreenSize(context);
        this.hScrollListener = hScrollListener;
    }

    /**
     * Fills the name, the code and every data column with "--"; used when quotes are missing so
     * a recycled row does not keep values from another contract.
     */
    private void resetItemTexts(ViewHolder holder){
        holder.nameText.setText("--");
        holder.codeText.setText("--");
        holder.text2.setText("--");
        holder.text3.setText("--");
        holder.text4.setText("--");
        holder.text5.setText("--");
        holder.text6.setText("--");
        holder.text7.setText("--");
        holder.text8.setText("--");
        holder.text9.setText("--");
        holder.text10.setText("--");
        holder.text11.setText("--");
        holder.text12.setText("--");
        holder.text13.setText("--");
        holder.text14.setText("--");
        holder.text15.setText("--");
        holder.text16.setText("--");
        holder.text17.setText("--");
        holder.text18.setText("--");
        holder.text19.setText("--");
    }
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view asks for no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position outside the list still throws from List.get.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is the id, so ids are not stable when setDatas swaps the list.
        return position;
    }

    public List<PbCodeInfo> getDatas()
    {
        return datas;
    }

    public void setDatas(List<PbCodeInfo> datas)
    {
        // The new list replaces the old reference, and the refresh makes getView rebind every
        // visible row against it.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class, so its constructor can read the adapter's hScrollListener.
     */
    public class ViewHolder
    {
        public PbCHScrollView hScrollView;
        public View lineBottom;
        public LinearLayout layout;
        public LinearLayout nameLayout;
        public LinearLayout contentLayout;
        public PbAutoScaleTextView nameText, codeText, text2, text3, text4, text5, text6, text7, text8;

        public PbAutoScaleTextView text9, text10, text11, text12, text13, text14, text15, text16, text17, text18, text19;

        public ViewHolder(View convertView)
        {
            // The layout's item_scroll view must be a PbObserverCHScrollView, or this cast throws.
            PbCHScrollView hc = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
            if (hScrollListener != null)
            {
                // Every newly inflated row adds its scroll view to the listener, which is how the
                // rows' columns can scroll together.
                hScrollListener.addHViews(hc);
                hc.setHScrollListener(hScrollListener);
            }
            hScrollView = hc;
            lineBottom = convertView.findViewById(R.id.line_bottom);
            layout = (LinearLayout) convertView.findViewById(R.id.layout);
            nameLayout = (LinearLayout) convertView.findViewById(R.id.llayout_name);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
            nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
            codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_xqj);
            text2 = (PbAutoScaleTextView) convertView.findViewById(R.id.item2);
            text3 = (PbAutoScaleTextView) convertView.findViewById(R.id.item3);
            text4 = (PbAutoScaleTextView) convertView.findViewById(R.id.item4);
            text5 = (PbAutoScaleTextView) convertView.findViewById(R.id.item5);
            text6 = (PbAutoScaleTextView) convertView.findViewById(R.id.item6);
            text7 = (PbAutoScaleTextView) convertView.findViewById(R.id.item7);
            text8 = (PbAutoScaleTextView) convertView.findViewById(R.id.item8);
            text9 = (PbAutoScaleTextView) convertView.findViewById(R.id.item9);
            text10 = (PbAutoScaleTextView) convertView.findViewById(R.id.item10);
            text11 = (PbAutoScaleTextView) convertView.findViewById(R.id.item11);
            text12 = (PbAutoScaleTextView) convertView.findViewById(R.id.item12);
            text13 = (PbAutoScaleTextView) convertView.findViewById(R.id.item13);
            text14 = (PbAutoScaleTextView) convertView.findViewById(R.id.item14);
            text15 = (PbAutoScaleTextView) convertView.findViewById(R.id.item15);
            text16 = (PbAutoScaleTextView) convertView.findViewById(R.id.item16);
            text17 = (PbAutoScaleTextView) convertView.findViewById(R.id.item17);
            text18 = (PbAutoScaleTextView) convertView.findViewById(R.id.item18);
            text19 = (PbAutoScaleTextView) convertView.findViewById(R.id.item19);
        }

        /**
         * Reapplies sizes that depend on the font mode. Name and code use the base class size
         * helpers. Every child of contentLayout gets the same width from getRightItemWidthPx and
         * the data text size.
         */
        public void applySizes()
        {
            setNameSize(nameText);
            setCodeSize(codeText);

            int contentItemWidth = getRightItemWidthPx();

            for(int i = 0; i < contentLayout.getChildCount(); i++){
                // Every child of contentLayout must be a PbAutoScaleTextView with LinearLayout
                // params, or these casts throw.
                PbAutoScaleTextView child =(PbAutoScaleTextView) contentLayout.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)(child.getLayoutParams());
                lp.width = contentItemWidth;
                child.setLayoutParams(lp);
                setDataItemSize(child);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflation, holder creation and the append to mHolderList happen under the adapter's
            // own lock.
            synchronized (this)
            {
                convertView = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                currentHolder = new ViewHolder(convertView);
                ViewGroup.LayoutParams llp = currentHolder.nameLayout.getLayoutParams();
                // The name column width is set only when a row is created. Reused rows keep the
                // width they were given then.
                llp.width = getHeadItemWidthPx();
                currentHolder.nameLayout.setLayoutParams(llp);
                currentHolder.applySizes();
                // Records which font mode the sizes were applied in, under the key R.id.layout.
                // The check below compares it with the current isBigFont and resizes only on
                // change.
                convertView.setTag(R.id.layout, isBigFont);
                convertView.setTag(currentHolder);
                mHolderList.add(currentHolder);
            }
        } else
        {
            currentHolder = (ViewHolder) convertView.getTag();
        }
        //如果字号有变化，就需要重新设置
        if((boolean)convertView.getTag(R.id.layout) != isBigFont){
            currentHolder.applySizes();
            convertView.setTag(R.id.layout, isBigFont);
        }

        PbCodeInfo tempCode = datas.get(position);
        // Both buffers are created lazily on the first bind and reused for every row after that.
        if (null == stockRecord)
        {
            stockRecord = new PbStockRecord();
        }
        if (null == optionStockRecord)
        {
            optionStockRecord = new PbStockRecord();
        }
        //期权代码行情
        PbHQDataManager.getInstance().getHQData(stockRecord, tempCode.MarketID, tempCode.ContractID, tempCode.GroupFlag);
        // New listeners are bound on every call. Each one captures the current position and
        // holder, so a recycled row always clicks through to its latest position.
        currentHolder.layout.setOnClickListener(new clickListener(position, currentHolder));
        currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));
        // Without OptionRecord the underlying contract cannot be looked up, so all data columns,
        // the name and the code are set to "--".
        if (stockRecord.OptionRecord == null)
        {
            resetItemTexts(currentHolder);
            return convertView;
        }
        //标的行情
        PbHQDataManager.getInstance().getHQData(optionStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
        // Without the underlying's HQRecord, the columns computed with optionStockRecord cannot be
        // filled. The whole row falls back to dashes instead.
        if (stockRecord.OptionRecord == null || optionStockRecord.HQRecord == null)
        {
            resetItemTexts(currentHolder);
            return convertView;
        }
        // The string for field 22 is split into two parts by separateStringByGouGuorCP. On
        // success, part 0 goes to the name and part 1 to the code. A null string or a failed split
        // puts "--" in both.
        String value3 = PbViewTools.getStringByFieldID(stockRecord, 22);
        if (value3 == null)
        {
            currentHolder.nameText.setText("--");
            currentHolder.codeText.setText("--");
        } else
        {
            ArrayList<String> array = new ArrayList<String>();
            if (PbDataTools.separateStringByGouGuorCP(value3, array))
            {
                currentHolder.nameText.setText(array.get(0));
                currentHolder.codeText.setText(array.get(1));
            } else
            {
                currentHolder.nameText.setText("--");
                currentHolder.codeText.setText("--");
            }
        }
        // Columns text2 to text9 are formatted from the option record alone. Columns text10 to
        // text19 also pass the underlying record, so their values use both quotes.
        currentHolder.text2.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        currentHolder.text3.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
        currentHolder.text4.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
        currentHolder.text5.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        currentHolder.text6.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        currentHolder.text7.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
        currentHolder.text8.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        currentHolder.text9.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
        currentHolder.text10.setText(PbViewTools.getStringByFieldID(stockRecord, 320, optionStockRecord));
        currentHolder.text11.setText(PbViewTools.getStringByFieldID(stockRecord, 319, optionStockRecord));
        currentHolder.text12.setText(PbViewTools.getStringByFieldID(stockRecord, 300, optionStockRecord));
        currentHolder.text13.setText(PbViewTools.getStringByFieldID(stockRecord, 301, optionStockRecord));
        currentHolder.text14.setText(PbViewTools.getStringByFieldID(stockRecord, 304, optionStockRecord));
        currentHolder.text15.setText(PbViewTools.getStringByFieldID(stockRecord, 314, optionStockRecord));
        currentHolder.text16.setText(PbViewTools.getStringByFieldID(stockRecord, 315, optionStockRecord));
        currentHolder.text17.setText(PbViewTools.getStringByFieldID(stockRecord, 317, optionStockRecord));
        currentHolder.text18.setText(PbViewTools.getStringByFieldID(stockRecord, 316, optionStockRecord));
        currentHolder.text19.setText(PbViewTools.getStringByFieldID(stockRecord, 318, optionStockRecord));

        // text2 gets no getColorByFieldID call below. Its styling for field 5 is left to the base
        // class's getHQDownUpPrice, which gets both records.
        getHQDownUpPrice(5, currentHolder.text2, optionStockRecord, stockRecord);

        // Membership in the self-selected list is checked by the option's ContractID and MarketID.
        // If present, name and code both use c_21_13. Otherwise, the name uses c_1_18 and the code
        // uses c_1_19.
        boolean flag = PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID);

        if (flag)
        {
            currentHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            currentHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        } else
        {
            currentHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            currentHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        }
        // Each column's color uses the same field ID as its text above, but only the option record
        // is passed here.
        currentHolder.text3.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
        currentHolder.text4.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
        currentHolder.text5.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
        currentHolder.text6.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
        currentHolder.text7.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 6));
        currentHolder.text8.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 305));
        currentHolder.text9.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
        currentHolder.text10.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 320));
        currentHolder.text11.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 319));
        currentHolder.text12.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 300));
        currentHolder.text13.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 301));
        currentHolder.text14.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 304));
        currentHolder.text15.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 314));
        currentHolder.text16.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 315));
        currentHolder.text17.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 317));
        currentHolder.text18.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 316));
        currentHolder.text19.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 318));
        // Theme colors are read on every bind, so a recycled row picks up the current theme rather
        // than keeping old colors.
        currentHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * These static accessors return the adapter's fields. clickListener uses them to read the data
     * list and the context at click time.
     */
    public static List getAdapterDatas(PbSaiXuanQQListAdapter adapter)
    {
        return adapter.datas;
    }

    public static PbOnHScrollListener getHScrollListener(PbSaiXuanQQListAdapter adapter)
    {
        return adapter.hScrollListener;
    }

    public static Context getAdapterContext(PbSaiXuanQQListAdapter adapter)
    {
        return adapter.context;
    }

    /**
     * One instance is bound per click target and per bind. It keeps the row position and holder
     * that were current when the row was bound.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener
    {
        private int position;
        private ViewHolder holder;

        public clickListener(int p, ViewHolder h)
        {
            position = p;
            holder = h;
        }

        @Override
        public void onClick(View v)
        {
            // Only clicks on the bound row's outer layout or content layout lead to navigation.
            // Other views are ignored.
            if (v == holder.layout || v == holder.contentLayout)
            {
                // The row is marked pressed and given the list item background before the register
                // check. A click that is stopped by that check still shows this feedback.
                holder.layout.setPressed(true);
                holder.layout.setBackgroundResource(R.drawable.pb_hq_qq_list_item_color_bg);
                // If the register manager says page 801001 needs its register page first, the
                // click ends here without building the navigation intent.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001))
                {
                    return;
                }
                // The data list is read again at click time. If setDatas shrank it since the bind,
                // this captured position can be out of range.
                PbCodeInfo codeInfo = (PbCodeInfo) getAdapterDatas(PbSaiXuanQQListAdapter.this).get(position);

                // The global current-stock array is cleared before the new page opens.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                intent.putExtra("market", codeInfo.MarketID);
                intent.putExtra("code", codeInfo.ContractID);
                intent.putExtra("groupflag", codeInfo.GroupFlag);
                // The adapter's context is cast to Activity, so it must have been built with an
                // Activity context.
                PbUICommand cmd = new PbUICommand(801001, (Activity) getAdapterContext(PbSaiXuanQQListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false leaves the touch event unconsumed, so other handlers and the click
            // still get it.
            return false;
        }
    }
}
