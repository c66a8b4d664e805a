/*
 * Adapter for a list of option rows, where each row shows a name column and a horizontally
 * scrolling set of data columns for one PbStockRecord in datas. getView inflates a row or reuses
 * one, fetches quote data for the option and for its underlying into currentRecord and the shared
 * underlyingRecord, and then fills in text, colors and a click listener. Each new row's scroll
 * view is registered with the PbOnHScrollListener passed in, which also becomes that view's scroll
 * listener. A tap copies the whole list into PbGlobalData.mCurrentStockArray and runs UI command
 * 801001 for the tapped position. The Context must be an Activity, because the constructor and the
 * click handler both cast it.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

public class PbReChaoOptionListAdapter extends PbBaseHQAdapter {
    private Context context;
    private PbOnHScrollListener scrollListener;
    private Application application;
    private DisplayMetrics screenMetrics;
    private LayoutInflater inflater;
    private View headerView;
    private List<PbStockRecord> datas;
    /**
     * Record of the row most recently bound; getView overwrites it on every call, so it only means
     * something during that call.
     */
    private PbStockRecord currentRecord;
    /**
     * A single record reused for every row's underlying, created lazily and filled again in place
     * by getHQData for each row, so it only holds the underlying of the last bound row.
     */
    private PbStockRecord underlyingRecord;
    /**
     * Holder of the row being bound, reassigned on each getView call just like currentRecord.
     */
    private ViewHolder currentHolder = null;
    /**
     * Each holder created for a newly inflated row is added here and never removed in this class;
     * reused rows add nothing, so the size equals the number of rows inflated.
     */
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

    /**
     * datas is kept by reference and may be null, which makes the list empty; the cast below
     * throws ClassCastException unless context is an Activity.
     */
    public PbReChaoOptionListAdapter(Context context, PbOnHScrollListener scrollListener, List<PbStockRecord> datas, View headerView) {
        super(context);
        this.datas = datas;
        this.headerView = headerView;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.application = ((Activity) context).getApplication();
        this.screenMetrics = PbViewTools.getScreenSize(this.context);
        this.scrollListener = scrollListener;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getView, which reads datas
        // without a null check.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public List<PbStockRecord> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference; no observer is notified here, so the list shows the new data only
     * after a caller triggers a refresh.
     */
    public void setDatas(List<PbStockRecord> datas) {
        this.datas = datas;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position outside a non-null list throws from List.get.
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewGroup.LayoutParams params;
        // A fresh row gets a name column as wide as the header item, data columns sized by
        // applyItemWidths, and the font mode it was built with stored under R.id.layout, so a
        // later reuse can tell whether the mode changed.
        if (convertView == null) {
            synchronized (this) {
                view = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                currentHolder = new ViewHolder(view);
                params = currentHolder.nameLayout.getLayoutParams();
                params.width = getHeadItemWidthPx();
                currentHolder.nameLayout.setLayoutParams(params);
                currentHolder.applyItemWidths();
                view.setTag(R.id.layout, isBigFont);
                view.setTag(currentHolder);
                mHolderList.add(currentHolder);
            }
        } else {
            view = convertView;
            currentHolder = (ViewHolder) view.getTag();
        }

        // For example, a row built while isBigFont was false and reused after it became true has
        // its widths applied again and its tag updated; rows that match are left as they are.
        boolean isV = (boolean) view.getTag(R.id.layout);
        if (isV != isBigFont) {
            currentHolder.applyItemWidths();
            view.setTag(R.id.layout, isBigFont);
        }

        currentRecord = datas.get(position);

        // Listeners are replaced on every bind so the captured position and holder match the row
        // now shown rather than the one the recycled view last held.
        currentHolder.rowLayout.setOnClickListener(new clickListener(position, currentHolder));
        currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));

        // A record without option data cannot be shown as an option row, so every data column and
        // both name columns are blanked.
        if (currentRecord.OptionRecord == null) {
            resetHolderText(currentHolder);
            currentHolder.nameText.setText("--");
            currentHolder.subNameText.setText("--");
            return view;
        }

        // Created on the first bind that has option data and then shared by all later rows.
        if (underlyingRecord == null) {
            underlyingRecord = new PbStockRecord();
        }

        // 期权合约ID
        PbHQDataManager.getInstance().getHQData(currentRecord, currentRecord.MarketID, currentRecord.ContractID, currentRecord.GroupFlag);
        // 合约标的物
        PbHQDataManager.getInstance().getHQData(underlyingRecord, currentRecord.OptionRecord.StockMarket, currentRecord.OptionRecord.StockCode, 0);

        // The getHQData calls above fill both records in place, and the underlying is looked up
        // with group flag 0; with no quote for the underlying, the row is blanked like a record
        // without option data.
        if (underlyingRecord.HQRecord == null) {
            resetHolderText(currentHolder);
            currentHolder.nameText.setText("--");
            currentHolder.subNameText.setText("--");
            return view;
        }

        // 拆分合约名称
        String name = PbViewTools.getStringByFieldID(currentRecord, 22);
        // A missing name blanks both name columns.
        if (name == null) {
            currentHolder.nameText.setText("--");
            currentHolder.subNameText.setText("--");
        } else {
            ArrayList<String> nameList = new ArrayList<>();
            // When the split succeeds, nameList holds the two parts that are read at indexes 0 and
            // 1; otherwise the whole name goes in the main column and the sub name is blanked.
            if (PbDataTools.separateStringByGouGuorCP(name, nameList)) {
                currentHolder.nameText.setText(nameList.get(0));
                currentHolder.subNameText.setText(nameList.get(1));
            } else {
                currentHolder.nameText.setText(name);
                currentHolder.subNameText.setText("--");
            }
        }

        // Text comes from the field ID given for each column; the last ten columns (10 to 19) also
        // pass the underlying record to the lookup.
        currentHolder.column2Text.setText(PbViewTools.getStringByFieldID(currentRecord, 5));
        currentHolder.column3Text.setText(PbViewTools.getStringByFieldID(currentRecord, 17));
        currentHolder.column4Text.setText(PbViewTools.getStringByFieldID(currentRecord, 23));
        currentHolder.column5Text.setText(PbViewTools.getStringByFieldID(currentRecord, 72));
        currentHolder.column6Text.setText(PbViewTools.getStringByFieldID(currentRecord, 73));
        currentHolder.column7Text.setText(PbViewTools.getStringByFieldID(currentRecord, 6));
        currentHolder.column8Text.setText(PbViewTools.getStringByFieldID(currentRecord, 305));
        currentHolder.column9Text.setText(PbViewTools.getStringByFieldID(currentRecord, 306));
        currentHolder.column10Text.setText(PbViewTools.getStringByFieldID(currentRecord, 320, underlyingRecord));
        currentHolder.column11Text.setText(PbViewTools.getStringByFieldID(currentRecord, 319, underlyingRecord));
        currentHolder.column12Text.setText(PbViewTools.getStringByFieldID(currentRecord, 300, underlyingRecord));
        currentHolder.column13Text.setText(PbViewTools.getStringByFieldID(currentRecord, 301, underlyingRecord));
        currentHolder.column14Text.setText(PbViewTools.getStringByFieldID(currentRecord, 304, underlyingRecord));
        currentHolder.column15Text.setText(PbViewTools.getStringByFieldID(currentRecord, 314, underlyingRecord));
        currentHolder.column16Text.setText(PbViewTools.getStringByFieldID(currentRecord, 315, underlyingRecord));
        currentHolder.column17Text.setText(PbViewTools.getStringByFieldID(currentRecord, 317, underlyingRecord));
        currentHolder.column18Text.setText(PbViewTools.getStringByFieldID(currentRecord, 316, underlyingRecord));
        currentHolder.column19Text.setText(PbViewTools.getStringByFieldID(currentRecord, 318, underlyingRecord));

        // Column 2 gets no color in the block below; this base-class call is given field 5, column
        // 2's view and both records.
        getHQDownUpPrice(5, currentHolder.column2Text, underlyingRecord, currentRecord);

        // Watchlist membership is checked by contract and market; watchlisted rows use one color
        // for both name lines, and other rows use a separate color for each.
        if (PbNewSelfDataManager.getInstance().isExistInSelf(currentRecord.ContractID, currentRecord.MarketID)){
           //自选字体颜色
            currentHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            currentHolder.subNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        }else {
            currentHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            currentHolder.subNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }
        // Colors are taken from the option record alone, even for columns 10 to 19, whose text
        // also used the underlying.
        currentHolder.column3Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 17));
        currentHolder.column4Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 23));
        currentHolder.column5Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 72));
        currentHolder.column6Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 73));
        currentHolder.column7Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 6));
        currentHolder.column8Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 305));
        currentHolder.column9Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 306));
        currentHolder.column10Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 320));
        currentHolder.column11Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 319));
        currentHolder.column12Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 300));
        currentHolder.column13Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 301));
        currentHolder.column14Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 304));
        currentHolder.column15Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 314));
        currentHolder.column16Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 315));
        currentHolder.column17Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 317));
        currentHolder.column18Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 316));
        currentHolder.column19Text.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 318));
        // The divider and row background are set on every bind, so a theme change reaches reused
        // rows the next time they are bound.
        currentHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        //行背景颜色
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }


    /**
     * Keeps the views of one inflated row so binding needs no lookups; one is built per inflated
     * view and stored as that view's tag.
     */
    public class ViewHolder {
        public View lineBottom;

        public PbCHScrollView scrollView;
        public LinearLayout rowLayout;
        //股票名称左侧标题项
        public LinearLayout nameLayout;
        //右侧内容项
        public LinearLayout contentLayout;
        //股票名称
        public PbAutoScaleTextView nameText;
        //股票副名称
        public PbAutoScaleTextView subNameText;

        //其他指标项
        public PbAutoScaleTextView column2Text;
        public PbAutoScaleTextView column3Text;
        public PbAutoScaleTextView column4Text;
        public PbAutoScaleTextView column5Text;
        public PbAutoScaleTextView column6Text;
        public PbAutoScaleTextView column7Text;
        public PbAutoScaleTextView column8Text;
        public PbAutoScaleTextView column9Text;
        public PbAutoScaleTextView column10Text;
        public PbAutoScaleTextView column11Text;
        public PbAutoScaleTextView column12Text;
        public PbAutoScaleTextView column13Text;
        public PbAutoScaleTextView column14Text;
        public PbAutoScaleTextView column15Text;
        public PbAutoScaleTextView column16Text;
        public PbAutoScaleTextView column17Text;
        public PbAutoScaleTextView column18Text;
        public PbAutoScaleTextView column19Text;


        /**
         * The cast needs item_scroll in the row layout to be a PbObserverCHScrollView; with no
         * listener, the scroll view is stored but not registered anywhere.
         */
        public ViewHolder(View convertView) {
            PbObserverCHScrollView scrollView = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
            if (scrollListener != null) {
                scrollListener.addHViews(scrollView);
                scrollView.setHScrollListener(scrollListener);
            }
            this.scrollView = scrollView;
            this.lineBottom = convertView.findViewById(R.id.line_bottom);
            this.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            this.nameLayout = (LinearLayout) convertView.findViewById(R.id.llayout_name);
            this.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);

            this.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
            this.subNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_xqj);

            this.column2Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item2);
            this.column3Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item3);
            this.column4Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item4);
            this.column5Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item5);
            this.column6Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item6);
            this.column7Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item7);
            this.column8Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item8);
            this.column9Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item9);
            this.column10Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item10);
            this.column11Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item11);
            this.column12Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item12);
            this.column13Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item13);
            this.column14Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item14);
            this.column15Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item15);
            this.column16Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item16);
            this.column17Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item17);
            this.column18Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item18);
            this.column19Text = (PbAutoScaleTextView) convertView.findViewById(R.id.item19);

        }

        /**
         * Sizes both name texts, then gives every child of contentLayout the right-hand item width
         * and full height before scaling its text; each child must be a PbAutoScaleTextView with
         * LinearLayout params, or the casts throw.
         */
        public void applyItemWidths() {
            setNameSize(nameText);
            setNameSize(subNameText);
            int itemWidth = getRightItemWidthPx();
            for (int index = 0; index < contentLayout.getChildCount(); index++) {
                PbAutoScaleTextView child = (PbAutoScaleTextView) contentLayout.getChildAt(index);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = itemWidth;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                child.setLayoutParams(params);
                setDataItemSize(child);
            }
        }
    }

    /**
     * Handles a tap on one row, using the position and holder captured when that row was last
     * bound.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int pos, ViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Only the two views this listener was attached to react; the pressed state and
            // pressed background are set before the register check, so the row is highlighted even
            // when the tap goes no further.
            if (v == holder.rowLayout || v == holder.contentLayout) {
                holder.rowLayout.setPressed(true);
                holder.rowLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // If the register page has to be shown for command 801001, the method stops before
                // any global state is touched.
                boolean needshowsigeregidterpage = PbRegisterManager.getInstance().needShowRegisterPage(801001);
                if (needshowsigeregidterpage) {
                    return;
                }

                PbStockRecord stock = datas.get(position);

                // The global list is cleared and rebuilt from the whole of datas in the same
                // order, so the stockindex extra points into it; tapping the third of five rows
                // stores five items and passes stockindex 2.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                List<PbNameTableItem> array = new ArrayList<PbNameTableItem>();

                for (int i = 0; i < datas.size(); i++) {
                    PbStockRecord stockRecord = (PbStockRecord) datas.get(i);
                    PbNameTableItem stockItem = new PbNameTableItem();
                    stockItem.MarketID = stockRecord.MarketID;
                    stockItem.ContractID = stockRecord.ContractID;
                    stockItem.GroupFlag = stockRecord.GroupFlag;
                    array.add(stockItem);
                }
                PbGlobalData.getInstance().mCurrentStockArray.addAll(array);

                // The intent carries the tapped record's market, code and group flag along with
                // its index, for the screen opened by command 801001.
                Intent intent = new Intent();
                intent.putExtra("market", stock.MarketID);
                intent.putExtra("code", stock.ContractID);
                intent.putExtra("groupflag", stock.GroupFlag);
                intent.putExtra("stockindex", position);
                PbUICommand command = new PbUICommand(801001, (Activity) context, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        /**
         * Returning false leaves the touch event unconsumed, so other handlers still receive it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    /**
     * Blanks only the 18 data columns; name columns are set by each caller, and text colors are
     * not reset, so a reused row keeps the colors from its previous bind.
     */
    private void resetHolderText(ViewHolder holders) {
        holders.column2Text.setText("--");
        holders.column3Text.setText("--");
        holders.column4Text.setText("--");
        holders.column5Text.setText("--");
        holders.column6Text.setText("--");
        holders.column7Text.setText("--");
        holders.column8Text.setText("--");
        holders.column9Text.setText("--");
        holders.column10Text.setText("--");
        holders.column11Text.setText("--");
        holders.column12Text.setText("--");
        holders.column13Text.setText("--");
        holders.column14Text.setText("--");
        holders.column15Text.setText("--");
        holders.column16Text.setText("--");
        holders.column17Text.setText("--");
        holders.column18Text.setText("--");
        holders.column19Text.setText("--");
    }
}
