/*
 * Shows a contract list inside this layout, built lazily on the first showWindow(true). Each row
 * displays quote data pulled from PbHQDataManager for a PbNameTableItem, and the row at
 * currentPosition is highlighted. setContracts fills the shared contracts list, which the inner
 * adapter reads for counts, items and the per-position flags it builds once in its constructor, so
 * contracts must be set before the view is first shown. The scroll listener keeps startIndex and
 * endIndex as a window of data positions, and notifyItemChanged uses that window to redraw in
 * place only the rows whose contract appears in the updated code list.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFContractListView extends RelativeLayout implements PbOnThemeChangedListener {

    private static final String TAG = "PbFFContractListView";

    /**
     * Null until initView runs on the first showWindow(true); notifyItemChanged and
     * setCurrentPosition check it and do nothing before then.
     */
    public ListView listView;
    public ContractListAdapter adapter;
    /**
     * Owned copy of the caller's list; the same instance is kept across setContracts calls, so the
     * adapter always reads the current entries.
     */
    public ArrayList<PbNameTableItem> contracts;
    /**
     * Data position of the highlighted row; it does not count list header views.
     */
    public int currentPosition;
    /**
     * Window of data positions, start inclusive and end exclusive, used by notifyItemChanged; the
     * 0..12 defaults apply until the first scroll callback.
     */
    private int startIndex = 0;
    private int endIndex = 12;
    /**
     * Half-width of the window built around currentPosition when no rows are visible.
     */
    private int pageStep = 10;
    public ContractItemClick itemClickListener;
    private OnShowListener showListener;
    private OnDismissListener dismissListener;
    private ScrollStopListener scrollStopListener;
    /**
     * One flag per contract, in the same order as contracts were when the adapter was created;
     * getView reads it by row position.
     */
    private ArrayList<Integer> zlhyFlags;

    public PbFFContractListView(Context context) {
        super(context);
    }

    public PbFFContractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called only from showWindow, so the adapter, which reads contracts in its constructor, is
     * created on the first show.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.pb_detail_contract_list_landscape, this);
        listView = findViewById(R.id.pb_detail_contract_lv);
        adapter = new ContractListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onContractItemClick);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // No rows are laid out yet, so the window is centred on currentPosition. Example:
                // currentPosition 5, pageStep 10 and 30 contracts give startIndex 0 and endIndex
                // 15.
                if (visibleItemCount == 0) {
                    if (contracts == null || contracts.size() == 0) {
                        return;
                    }
                    startIndex = Math.max(0, currentPosition - pageStep);
                    endIndex = Math.min((contracts.size() - 1), currentPosition + pageStep);
                } else {
                    if (contracts == null || contracts.size() == 0) {
                        return;
                    }
                    // More list rows than contracts means header or footer rows exist, so
                    // positions are shifted back by one. Example: firstVisibleItem 4 with 8
                    // visible rows gives startIndex 3 and endIndex 11.
                    if (totalItemCount > contracts.size()) {
                        if (firstVisibleItem <= 0) {
                            startIndex = 0;
                            endIndex = startIndex + visibleItemCount - 1;
                        } else {
                            startIndex = firstVisibleItem - 1;
                            endIndex = startIndex + visibleItemCount;
                        }
                    } else {
                        startIndex = firstVisibleItem;
                        endIndex = startIndex + visibleItemCount;
                    }
                    // notifyItemChanged treats endIndex as exclusive, so it may equal the size but
                    // not exceed it.
                    if (endIndex > contracts.size()) {
                        endIndex = contracts.size();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the idle state is reported, so the listener runs once after a drag or
                    // fling ends rather than on every scroll frame.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (scrollStopListener != null) {
                            scrollStopListener.onScrollStop();
                        }
                        break;
                }
            }
        });
    }

    /**
     * position is used directly as a data index. The listener is told before currentPosition
     * changes, and the following redraw moves the highlight.
     */
    private void onContractItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contracts == null || contracts.size() == 0) {
            return;
        }
        PbNameTableItem nameItem = contracts.get(position);
        if (itemClickListener != null) {
            itemClickListener.onClick(position, nameItem);
        }
        currentPosition = position;
        adapter.notifyDataSetChanged();
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Matches on both ContractID and MarketID and skips null entries; targetItem must not be null.
     */
    public boolean hasCurrentContract(ArrayList<PbCodeInfo> codeInfos, PbNameTableItem targetItem) {
        if (codeInfos == null || codeInfos.size() <= 0) {
            return false;
        }
        for (PbCodeInfo code : codeInfos) {
            if (code == null) {
                continue;
            }
            if (!targetItem.ContractID.equals(code.ContractID) || targetItem.MarketID != code.MarketID) {
                continue;
            }
            return true;
        }
        return false;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Rebinds matching rows in place instead of resetting the whole list, unless isAllChanged is
     * set.
     */
    public void notifyItemChanged(ArrayList<PbCodeInfo> codeInfos, boolean isAllChanged) {
        if (listView == null || adapter == null) {
            return;
        }
        int startIndex = this.startIndex;
        int endIndex = this.endIndex;
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();
        int headerCount = 0;
        int headerViewsCount = listView.getHeaderViewsCount();
        // With headers, headerCount is the full header count while the list is at the top and 1
        // otherwise, and it serves as the row offset below. Without headers, the window is widened
        // to include every visible position.
        if (headerViewsCount > 0) {
            headerCount = headerViewsCount;
            if (firstVisibleItem != 0) {
                headerCount = 1;
            }
        } else {
            startIndex = Math.min(firstVisibleItem, startIndex);
            endIndex = Math.max(lastVisibleItem, endIndex);
        }
        if (isAllChanged) {
            // Rebuilds the list in the same order through a temporary copy, then redraws every
            // row; codeInfos is not consulted on this path.
            ArrayList<PbNameTableItem> headerList = new ArrayList<>();
            headerList.addAll(contracts);
            contracts.clear();
            contracts.addAll(headerList);
            adapter.notifyDataSetChanged();
        } else {
            if (codeInfos == null || codeInfos.size() == 0) {
                return;
            }
            // Walks the window [startIndex, endIndex), clamped to the list size.
            int i = startIndex;
            while (i < contracts.size() && i < endIndex) {
                PbNameTableItem nameItem = contracts.get(i);
                if (nameItem == null) {
                    i++;
                    continue;
                }
                if (hasCurrentContract(codeInfos, nameItem)) {
                    // Converts the data position to a child index of the ListView, whose children
                    // start at the first visible row. Example: i 7, headerCount 1 and
                    // firstVisibleItem 5 give child 3.
                    int index = i + headerCount;
                    index = index - firstVisibleItem;
                    if (index < 0) {
                        i++;
                        continue;
                    }
                    View childView = listView.getChildAt(index);
                    // Passing the existing child lets getView rebind its cached ViewHolder in
                    // place; the returned view is not used.
                    adapter.getView(i, childView, listView);
                }
                i++;
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null argument leaves the list empty. The adapter is not notified here and its flags are
     * not rebuilt.
     */
    public void setContracts(ArrayList<PbNameTableItem> contracts,
                             int currentPosition, ContractItemClick listener) {
        if (this.contracts == null) {
            this.contracts = new ArrayList<>();
        }
        this.contracts.clear();
        if (contracts != null) {
            this.contracts.addAll(contracts);
        }
        this.itemClickListener = listener;
        this.currentPosition = currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            // The header count is added because ListView positions include header rows while
            // currentPosition does not.
            listView.setSelection(currentPosition + listView.getHeaderViewsCount());
            listView.smoothScrollToPosition(currentPosition + listView.getHeaderViewsCount());
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setStopListener(ScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    public void showWindow(boolean show) {
        // Visibility is read before it changes so the callbacks fire only on a transition: onShow
        // when it was GONE, onDismiss when it was VISIBLE. Starting from INVISIBLE, neither fires.
        int visibility = getVisibility();
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            if (listView == null) {
                initView();
            }
            if (visibility == GONE) {
                if (showListener != null) {
                    showListener.onShow();
                }
            }
        } else {
            if (visibility == VISIBLE) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    public class ContractListAdapter extends PbBaseHQAdapter {

        private Drawable zhlyIcon;
        private Drawable zlhyCiIcon;

        public ContractListAdapter() {
            // Bounds are set once at intrinsic size, because ImageSpan draws the drawable at its
            // bounds.
            zhlyIcon = PbFFContractListView.this.getContext().getResources().getDrawable(R.drawable.pb_icon_zhly);
            zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
            zlhyCiIcon = PbFFContractListView.this.getContext().getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(), zlhyCiIcon.getIntrinsicHeight());
            // Builds the flags from the current contracts, which must not be null at this point.
            updateZlhyFlags();
        }

        @Override
        public int getCount() {
            return contracts == null ? 0 : contracts.size();
        }

        @Override
        public Object getItem(int position) {
            return contracts == null ? null : contracts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows inflate the item layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse that tag.
            if (convertView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(PbFFContractListView.this.getContext()).inflate(R.layout.pb_contract_list_item, null);
                    viewHolder.nameText = convertView.findViewById(R.id.contract_item_name);
                    viewHolder.codeText = convertView.findViewById(R.id.contract_item_code);
                    viewHolder.priceText = convertView.findViewById(R.id.contract_item_price);
                    viewHolder.changeText = convertView.findViewById(R.id.contract_item_zhangdie);
                    viewHolder.changeRateText = convertView.findViewById(R.id.contract_item_zhangdiefu);
                    viewHolder.rowLayout = convertView.findViewById(R.id.pb_contract_list_item_rl);
                    viewHolder.dividerLine = convertView.findViewById(R.id.contract_item_divider_line);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PbNameTableItem nameItem = (PbNameTableItem) getItem(position);
            if (nameItem == null) {
                return null;
            }
            // 股票数据记录
            PbStockRecord StockRecord;
            // 期权标的数据记录
            PbStockRecord OptionRecord;
            // 股票信息
            PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();

            StockRecord = new PbStockRecord();
            OptionRecord = new PbStockRecord();
            // Option contracts load their own record and, when that record names an underlying,
            // load the underlying into OptionRecord. Other contracts leave OptionRecord null and
            // load base info instead.
            if (PbDataTools.isStockQiQuan(nameItem.MarketID) ||
                    PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData(StockRecord, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
                if (StockRecord.OptionRecord != null) {
                    PbHQDataManager.getInstance().getHQData(OptionRecord, StockRecord.OptionRecord.StockMarket,
                            StockRecord.OptionRecord.StockCode, 0);
                } else {
                    OptionRecord = null;
                }
            } else {
                OptionRecord = null;
                PbHQDataManager.getInstance().getHQData(StockRecord, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
                PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord, nameItem.MarketID, nameItem.ContractID);
            }
            String nameString = nameItem.ContractName;
            String codeString = PbViewTools.getStringByFieldID(StockRecord, 10); // 合约代码
            String tlStockName = "";

            // Fills the exchange contract ID from the name table when the quote record lacks one.
            if (TextUtils.isEmpty(StockRecord.ExchContractID) && !TextUtils.isEmpty(nameItem.ExchContractID)) {
                StockRecord.ExchContractID = nameItem.ExchContractID;
            }

            // For options, both the name and the code come from the quote record, using field IDs
            // 22 and 10.
            if (PbDataTools.isStockQiQuan(nameItem.MarketID) ||
                    PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag)) { // 期权合约
                nameString = PbViewTools.getStringByFieldID(StockRecord, 22);
                codeString = PbViewTools.getStringByFieldID(StockRecord, 10);
            } else {
                // 用于判断哪些特殊股票，并拆分合约名与合约代码。
                if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(nameItem.MarketID), nameItem.ContractID)) { // TL 拆分合约代码与名称
                    ArrayList<String> nameCodeArray = new ArrayList<String>();
                    if (PbDataTools.tlStockSeparateString(nameItem.ContractName, nameCodeArray)) {
                        if (nameCodeArray.size() == 2) {
                            nameString = nameCodeArray.get(0);
                            tlStockName = nameCodeArray.get(1);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(tlStockName)) {
                codeString = tlStockName;
            } else {
                // Flags 1 and 2 pick different icons. The suffix adds 7 characters and the span
                // covers the last 6, so "[main]" is drawn as the icon. Example: code "AB" becomes
                // "AB [main]", length 9, with the span over 3..9. codeString is then set to null
                // so the plain setText below does not overwrite the span.
                if (zlhyFlags.get(position) == 1) {
                    codeString += " [main]";
                    SpannableString spannableString = new SpannableString(codeString);
                    ImageSpan imageSpan = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, codeString.length() - 6, codeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    codeString = null;
                    viewHolder.codeText.setText(spannableString);
                } else if (zlhyFlags.get(position) == 2) {
                    codeString += " [main]";
                    SpannableString spannableString = new SpannableString(codeString);
                    ImageSpan imageSpan = new ImageSpan(zlhyCiIcon, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, codeString.length() - 6, codeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    codeString = null;
                    viewHolder.codeText.setText(spannableString);
                }
            }
            viewHolder.nameText.setText(nameString);
            if (codeString != null) {
                viewHolder.codeText.setText(codeString);
            }
            // Field IDs 5, 32 and 24 fill the price, change and change-rate cells, using
            // setFieldValue inherited from PbBaseHQAdapter.
            setFieldValue(viewHolder.priceText, 5, StockRecord, OptionRecord, stockBaseInfoRecord, convertView);
            setFieldValue(viewHolder.changeText, 32, StockRecord, OptionRecord, stockBaseInfoRecord, convertView);
            setFieldValue(viewHolder.changeRateText, 24, StockRecord, OptionRecord, stockBaseInfoRecord, convertView);

            // Both branches set the background and both typefaces, so a recycled row never keeps a
            // stale highlight.
            if (currentPosition == position) {
                viewHolder.rowLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_7"));
                viewHolder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                viewHolder.rowLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
                viewHolder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.priceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            PbThemeManager.getInstance().setBackgroundColor(viewHolder.dividerLine, "c_24_9");
            PbThemeManager.getInstance().setTextColor(viewHolder.nameText, "c_21_1");
            PbThemeManager.getInstance().setTextColor(viewHolder.codeText, "c_21_2");
            return convertView;
        }

        /**
         * Replaces the flag list rather than clearing it. Iterating a null contracts list throws
         * here.
         */
        public void updateZlhyFlags() {
            zlhyFlags = new ArrayList<>();
            for (PbNameTableItem item :
                    contracts) {
                int zhlyInfo = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                zlhyFlags.add(zhlyInfo);
            }
        }

        public class ViewHolder {
            public PbTextView nameText;
            public PbAutoScaleTextView codeText;
            public PbTextView priceText;
            public PbAutoScaleTextView changeText;
            public PbAutoScaleTextView changeRateText;
            public RelativeLayout rowLayout;
            public View dividerLine;
        }
    }

    /**
     * item is the PbNameTableItem at position.
     */
    public interface ContractItemClick {
        void onClick(int position, Object item);
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface ScrollStopListener {
        void onScrollStop();
    }
}
