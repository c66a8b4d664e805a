/*
 * Binds a list of option quote records to rows of a horizontally scrollable quote table. getView
 * inflates a row or reuses one, caches its ViewHolder and fetches fresh quote data for the option
 * and its underlying through PbHQDataManager. It then fills the name, code and value columns with
 * text and colours from PbViewTools. When a row has no option details, or the underlying has no
 * quote data, the whole row shows "--". A tap copies the whole list into the global current-stock
 * array and runs UI command 801001 for the tapped position. Rows are resized again when the base
 * adapter's isBigFont flag differs from the flag stored on the row view.
 */
package com.galrero.pbmobile.hq.adapter;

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
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:期权自定义列表
 */
public class PbCustomQHOptionListAdapter extends PbBaseHQAdapter {
    /**
     * Backing list; getView and clickListener read it by position. It may be null, in which case
     * getCount reports 0. setDatas swaps the reference and takes no copy.
     */
    private List<PbStockRecord> datas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Record of the row most recently bound by getView; each bind overwrites it.
     */
    private PbStockRecord currentRecord;
    /**
     * Created once, on the first row that has option details, then refilled in place for every
     * row's underlying. It therefore holds the underlying of whichever row was bound last.
     */
    private PbStockRecord underlyingRecord;
    private DisplayMetrics screenMetrics;
    private View headerView;
    private PbOnHScrollListener hScrollListener;
    /**
     * Each holder created in getView is appended here, one per inflated row view; nothing in this
     * class removes entries.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();
    private Application application;
    /**
     * Holder of the row that getView is binding; a new or recycled holder replaces it on each
     * call.
     */
    private ViewHolder currentHolder = null; //当前view的viewHolder

    /**
     * If listener is null, ViewHolder skips the scroll registration, so the rows are not linked to
     * any scroll listener.
     */
    public PbCustomQHOptionListAdapter(Context context, PbOnHScrollListener listener,List<PbStockRecord> datas, View v) {
        super(context);
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.headerView = v;
        this.context = context;
        screenMetrics = PbViewTools.getScreenSize(context);
        this.hScrollListener = listener;
    }

    public static List getDataList(PbCustomQHOptionListAdapter adapter) {
        return adapter.datas;
    }

    /**
     * clickListener casts this context to Activity, so the context given to the constructor must
     * be an Activity for clicks to work.
     */
    public static Context getAdapterContext(PbCustomQHOptionListAdapter adapter) {
        return adapter.context;
    }

    public static PbOnHScrollListener getHScrollListener(PbCustomQHOptionListAdapter adapter) {
        return adapter.hScrollListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }
    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        // Returns null only when the list itself is null; otherwise it indexes the list directly.
        return datas.get(position);
    }
    /**
     * Caches the views of one inflated row. It is created once per row view and stored as the
     * view's default tag.
     */
    public class ViewHolder {
        public PbCHScrollView scrollView;
        public View bottomLine;
        public LinearLayout rootLayout;
        public LinearLayout nameLayout;
        public LinearLayout contentLayout;

        public PbAutoScaleTextView nameView;
        public PbAutoScaleTextView codeView;
        public PbAutoScaleTextView value2;
        public PbAutoScaleTextView value3;
        public PbAutoScaleTextView value4;
        public PbAutoScaleTextView value5;
        public PbAutoScaleTextView value6;
        public PbAutoScaleTextView value7;
        public PbAutoScaleTextView value8;
        public PbAutoScaleTextView value9;
        public PbAutoScaleTextView value10;
        public PbAutoScaleTextView value11;
        public PbAutoScaleTextView value12;
        public PbAutoScaleTextView value13;
        public PbAutoScaleTextView value14;
        public PbAutoScaleTextView value15;
        public PbAutoScaleTextView value16;
        public PbAutoScaleTextView value17;
        public PbAutoScaleTextView value18;
        public PbAutoScaleTextView value19;

        public ViewHolder(View view) {
            // The cast needs item_scroll in the row layout to be a PbObserverCHScrollView; any
            // other type throws ClassCastException.
            PbCHScrollView scrollView = (PbObserverCHScrollView) view.findViewById(R.id.item_scroll);
            // Hands this row's scroll view to the shared listener through addHViews and makes the
            // listener its scroll callback. The whole step is skipped when no listener was given.
            if (getHScrollListener(PbCustomQHOptionListAdapter.this) != null) {
                getHScrollListener(PbCustomQHOptionListAdapter.this).addHViews(scrollView);
                scrollView.setHScrollListener(getHScrollListener(PbCustomQHOptionListAdapter.this));
            }
            this.scrollView = scrollView;
            bottomLine = view.findViewById(R.id.line_bottom);
            rootLayout = view.findViewById(R.id.layout);
            nameLayout = view.findViewById(R.id.llayout_name);
            contentLayout = view.findViewById(R.id.llayout_content);
            nameView = view.findViewById(R.id.item1);
            codeView = view.findViewById(R.id.item1_xqj);
            value2 = view.findViewById(R.id.item2);
            value3 = view.findViewById(R.id.item3);
            value4 = view.findViewById(R.id.item4);
            value5 = view.findViewById(R.id.item5);
            value6 = view.findViewById(R.id.item6);
            value7 = view.findViewById(R.id.item7);
            value8 = view.findViewById(R.id.item8);
            value9 = view.findViewById(R.id.item9);
            value10 = view.findViewById(R.id.item10);
            value11 = view.findViewById(R.id.item11);
            value12 = view.findViewById(R.id.item12);
            value13 = view.findViewById(R.id.item13);
            value14 = view.findViewById(R.id.item14);
            value15 = view.findViewById(R.id.item15);
            value16 = view.findViewById(R.id.item16);
            value17 = view.findViewById(R.id.item17);
            value18 = view.findViewById(R.id.item18);
            value19 = view.findViewById(R.id.item19);
        }

        /**
         * Applies the base adapter's name and code sizes, then gives every child of contentLayout
         * the width from getRightItemWidthPx and the data item size. Each child must be a
         * PbAutoScaleTextView with LinearLayout.LayoutParams, or the casts fail.
         */
        public void refreshItemSizes() {
            setNameSize(nameView);
            setCodeSize(codeView);
            LinearLayout.LayoutParams lParams = null;
            PbAutoScaleTextView item = null;
            int leftItemWidth = getRightItemWidthPx();
            for (int j = 0; j < contentLayout.getChildCount(); j++) {
                item = (PbAutoScaleTextView) contentLayout.getChildAt(j);
                lParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                lParams.width = leftItemWidth;
                item.setLayoutParams(lParams);
                setDataItemSize(item);
            }
        }
    }

    @Override
    public View getView(int childPosition, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row gets the head item width on its name column and is sized once. The
            // isBigFont value used for that sizing is stored under the R.id.layout tag key, and
            // the holder is stored as the default tag.
            synchronized (this) {
                view = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                currentHolder = new ViewHolder(view);
                ViewGroup.LayoutParams params = currentHolder.nameLayout.getLayoutParams();
                params.width = getHeadItemWidthPx();
                currentHolder.nameLayout.setLayoutParams(params);
                currentHolder.refreshItemSizes();
                view.setTag(R.id.layout,isBigFont);
                view.setTag(currentHolder);
                mHolderList.add(currentHolder);
            }
        } else {
            currentHolder = (ViewHolder)view.getTag();
        }
        // Resizes a recycled row whose stored font flag is out of date. Example: a row built while
        // isBigFont was false is reused after it turns true; the sizes are refreshed and the tag
        // becomes true, so the next reuse skips this step.
        if((boolean)view.getTag(R.id.layout) != isBigFont)
        {
            currentHolder.refreshItemSizes();
            view.setTag(R.id.layout,isBigFont);
        }
        // childPosition indexes datas directly, so the list must still hold at least childPosition
        // + 1 records.
        currentRecord = datas.get(childPosition);
        // New listeners are attached on every bind, so a click on a recycled row uses the position
        // the row shows now.
        currentHolder.rootLayout.setOnClickListener(new clickListener(childPosition,currentHolder));
        currentHolder.contentLayout.setOnClickListener(new clickListener(childPosition,currentHolder));
        // A record with no option details gets a blank row and no quote fetch.
        if (currentRecord.OptionRecord == null) {
            clearValues(currentHolder);
            return view;
        }
        if (underlyingRecord == null){
            underlyingRecord = new PbStockRecord();
        }
        // Refreshes the row's own record in place from the quote data, keyed by its market,
        // contract and group flag.
        PbHQDataManager.getInstance().getHQData(currentRecord,currentRecord.MarketID,currentRecord.ContractID,currentRecord.GroupFlag);
        // The underlying is looked up by the option's StockMarket and StockCode, always with group
        // flag 0.
        PbHQDataManager.getInstance().getHQData(underlyingRecord,currentRecord.OptionRecord.StockMarket,currentRecord.OptionRecord.StockCode,0);
        // Without quote data for the underlying, the option's values are not shown at all; the row
        // is blanked.
        if (underlyingRecord.HQRecord == null) {
            clearValues(currentHolder);
            return view;
        }
        String name0 = PbViewTools.getStringByFieldID(currentRecord,22);
        if (name0 == null) {
            currentHolder.nameView.setText("--");
            currentHolder.codeView.setText("--");
        } else {
            // When separateStringByGouGuorCP returns true it has put the name at index 0 and the
            // code at index 1 of nameCode. Otherwise the full string goes to nameView and the code
            // shows "--".
            ArrayList<String> nameCode = new ArrayList<>();
            boolean isGouGuCP = PbDataTools.separateStringByGouGuorCP(name0,nameCode);
            if (isGouGuCP){
                currentHolder.nameView.setText(nameCode.get(0));
                currentHolder.codeView.setText(nameCode.get(1));
            }else {
                currentHolder.nameView.setText(name0);
                currentHolder.codeView.setText("--");
            }
        }
        currentHolder.value2.setText(PbViewTools.getStringByFieldID(currentRecord,5));
        currentHolder.value3.setText(PbViewTools.getStringByFieldID(currentRecord,17));
        currentHolder.value4.setText(PbViewTools.getStringByFieldID(currentRecord,23));
        currentHolder.value5.setText(PbViewTools.getStringByFieldID(currentRecord,72));
        currentHolder.value6.setText(PbViewTools.getStringByFieldID(currentRecord,73));
        currentHolder.value7.setText(PbViewTools.getStringByFieldID(currentRecord,6));
        currentHolder.value8.setText(PbViewTools.getStringByFieldID(currentRecord,305));
        currentHolder.value9.setText(PbViewTools.getStringByFieldID(currentRecord, 306));
        // From value10 on, the underlying record is also passed in, so these columns depend on the
        // underlying's quote data as well as the option's.
        currentHolder.value10.setText(PbViewTools.getStringByFieldID(currentRecord,320, underlyingRecord));
        currentHolder.value11.setText(PbViewTools.getStringByFieldID(currentRecord,319, underlyingRecord));
        currentHolder.value12.setText(PbViewTools.getStringByFieldID(currentRecord, 300, underlyingRecord));
        currentHolder.value13.setText(PbViewTools.getStringByFieldID(currentRecord, 301, underlyingRecord));
        currentHolder.value14.setText(PbViewTools.getStringByFieldID(currentRecord, 304, underlyingRecord));
        currentHolder.value15.setText(PbViewTools.getStringByFieldID(currentRecord, 314, underlyingRecord));
        currentHolder.value16.setText(PbViewTools.getStringByFieldID(currentRecord, 315, underlyingRecord));
        currentHolder.value17.setText(PbViewTools.getStringByFieldID(currentRecord, 317, underlyingRecord));
        currentHolder.value18.setText(PbViewTools.getStringByFieldID(currentRecord, 316, underlyingRecord));
        currentHolder.value19.setText(PbViewTools.getStringByFieldID(currentRecord, 318, underlyingRecord));
        // value2 gets no colour call below; it is passed, together with field 5, the underlying
        // and the option, to the base adapter's getHQDownUpPrice.
        getHQDownUpPrice(5,currentHolder.value2, underlyingRecord, currentRecord);
        // Contracts found in the self-selected list draw name and code in c_21_13. Other contracts
        // get the same default colours that clearValues sets.
        if (PbNewSelfDataManager.getInstance().isExistInSelf(currentRecord.ContractID, currentRecord.MarketID))
        {
            currentHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            currentHolder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        }
        else
        {
            currentHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            currentHolder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }
        // These colour calls use the same field IDs as the texts above, but they pass only the
        // option record, never the underlying.
        currentHolder.value3.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 17));
        currentHolder.value4.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 23));
        currentHolder.value5.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 72));
        currentHolder.value6.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 73));
        currentHolder.value7.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 6));
        currentHolder.value8.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 305));
        currentHolder.value9.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 306));
        currentHolder.value10.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 320));
        currentHolder.value11.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 319));
        currentHolder.value12.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 300));
        currentHolder.value13.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 301));
        currentHolder.value14.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 304));
        currentHolder.value15.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 314));
        currentHolder.value16.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 315));
        currentHolder.value17.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 317));
        currentHolder.value18.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 316));
        currentHolder.value19.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 318));
        // Theme colours are applied on every bind, so rows pick up a theme change the next time
        // they are drawn.
        currentHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    /**
     * Swaps only the reference; nothing here triggers a redraw.
     */
    public void setDatas(List<PbStockRecord> datas) {
        this.datas = datas;
    }
    public List<PbStockRecord> getDatas() {
        return datas;
    }


    /**
     * Records the row position and holder at bind time. onTouch returns false, so touch events
     * still reach the normal click handling.
     */
    public class clickListener implements View.OnClickListener,View.OnTouchListener{
        private int position = 0;
        private ViewHolder holder;
        public clickListener(int position, ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Reacts only to the two views this listener is attached to in getView.
            if (view == holder.rootLayout || view == holder.contentLayout) {
                // The pressed state and background are set before the register check, so the tap
                // shows feedback even when the command is not run.
                holder.rootLayout.setPressed(true);
                holder.rootLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                // When the register manager reports that a register page is needed for this
                // command ID, the click stops here and no command is run.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)){
                    return;
                }
                PbStockRecord record = datas.get(position);
                // Rebuilds the global current-stock array from the whole list in list order, so
                // the stockindex extra matches an index in that array. Example: tapping row 3 of
                // 10 leaves 10 entries, and index 3 is the tapped contract.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                List<PbNameTableItem> tmpStocks = new ArrayList<PbNameTableItem>();
                for (int i=0;i<datas.size();i++){
                    PbStockRecord tmpRecord = (PbStockRecord) datas.get(i);
                    PbNameTableItem st = new PbNameTableItem();
                    st.MarketID = tmpRecord.MarketID;
                    st.ContractID = tmpRecord.ContractID;
                    st.GroupFlag = tmpRecord.GroupFlag;
                    tmpStocks.add(st);
                }
                PbGlobalData.getInstance().mCurrentStockArray.addAll(tmpStocks);
                Intent intent = new Intent();
                intent.putExtra("market", record.MarketID);
                intent.putExtra("code", record.ContractID);
                intent.putExtra("groupflag", record.GroupFlag);
                intent.putExtra("stockindex",position);
                // This cast needs the adapter's context to be an Activity.
                PbUICommand command = new PbUICommand(801001,(Activity) PbCustomQHOptionListAdapter.getAdapterContext(PbCustomQHOptionListAdapter.this),intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch event unconsumed.
            return false;
        }
    }

    /**
     * Resets the name, code and value columns and restores the default name and code colours.
     */
    private void clearValues(ViewHolder holder){
        // Called both when the record has no option details and when the underlying has no quote
        // data. The value columns keep whatever text colours they had before.
        holder.nameView.setText("--");
        holder.codeView.setText("--");
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        holder.value2.setText("--");
        holder.value3.setText("--");
        holder.value4.setText("--");
        holder.value5.setText("--");
        holder.value6.setText("--");
        holder.value7.setText("--");
        holder.value8.setText("--");
        holder.value9.setText("--");
        holder.value10.setText("--");
        holder.value11.setText("--");
        holder.value12.setText("--");
        holder.value13.setText("--");
        holder.value14.setText("--");
        holder.value15.setText("--");
        holder.value16.setText("--");
        holder.value17.setText("--");
        holder.value18.setText("--");
        holder.value19.setText("--");
    }
}
