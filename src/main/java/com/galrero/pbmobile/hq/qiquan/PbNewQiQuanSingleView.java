/*
 * Shows one side of the option list as a scroll table, with fixed columns on the right for the up
 * data or on the left for the down data, depending on rightFixed. The constructor reads the screen
 * size first, then inflates the matching layout. initScrollTable builds the header from the
 * callback's title settings, creates the adapter, loads data and attaches one shared scroll
 * listener to both lists. That listener records the visible range in public fields. When scrolling
 * stops it reports the range to the callback, and updateHQPushData uses the same range to refresh
 * only rows on screen.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * 新期权：上、下期权列表视图；
 * 该类作用：创建并初始化scroll table 以便页面使用
 */
public class PbNewQiQuanSingleView extends LinearLayout {

    public Context mContext;
    private Handler handler;
    private View contentView;
    /**
     * Chooses the layout, the header order, which callback data set is loaded (up when true, down
     * when false) and the column argument sent when sorting.
     */
    private boolean rightFixed;
    public PbSingleColScrollTableView scrollTable;
    public PbSingleScrollTableAdapter adapter;
    private DisplayMetrics screenMetrics;
    private IPQiQuanData dataCallback;
    private PbHQBaseFragment fragment;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * visibleCount, totalCount and firstVisiblePosition are written only by
     * scrollListener.onScrolled. They stay 0 until the first scroll, so updateHQPushData then
     * refreshes no rows and changeView reports the range (0, 0).
     */
    public int visibleCount;
    public int totalCount;
    public int firstVisiblePosition;

    /**
     * A single listener instance is added to both the left and right lists, so both write the same
     * position fields.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        public boolean nearEnd = false;
        public boolean reachedEnd = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // getChildCount counts the attached row views, including partly visible ones, so the
            // range can extend one row past what is fully shown.
            visibleCount = recyclerView.getLayoutManager().getChildCount();
            totalCount = recyclerView.getLayoutManager().getItemCount();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // findFirstVisibleItemPositions is called with null; only the first two entries of the result are
                // read, so this branch holds only while that result has at least two entries.
                int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                firstVisiblePosition = Math.min(firstVisibleItems[0], firstVisibleItems[1]);
            } else {
                // Any layout manager that is not a StaggeredGridLayoutManager must be a
                // LinearLayoutManager for this cast to hold.
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // Example: visibleCount 10, firstVisiblePosition 88 and totalCount 100 give 98 > 97,
            // so nearEnd is true, while reachedEnd (98 >= 100) is false.
            nearEnd = visibleCount + firstVisiblePosition > totalCount - 3;
            reachedEnd = visibleCount + firstVisiblePosition >= totalCount;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            PbLog.e("SKYTEST", "onScrollStateChanged new state=" + newState);
            int start = firstVisiblePosition;
            int end = start + visibleCount;
            PbLog.e("SKYTEST", "onScrollStateChanged start=" + start + ";end=" + end);
            // On any state change of one list, the listener is detached from the other list. From
            // then until idle, only the list whose state changed updates the position fields.
            if (recyclerView.getId() == R.id.listview_left) {
                scrollTable.getRightListView().removeOnScrollListener(scrollListener);
            } else {
                scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
            }

            // At idle the listener goes back on the other list and the range is reported once. For
            // example, first 12 and visible 8 call onListScrollChanged(12, 20).
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 重新绑定监听器
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTable.getRightListView().addOnScrollListener(scrollListener);
                } else {
                    scrollTable.getLeftListView().addOnScrollListener(scrollListener);
                }
                if (dataCallback != null) {
                    dataCallback.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleCount);
                }
            } else {
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTable.getRightListView().removeOnScrollListener(scrollListener);
                } else {
                    scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
                }
            }
        }
    };

    /**
     * initScreenSize must run before initView, because initScrollTable reads
     * screenMetrics.widthPixels for the column width.
     */
    public PbNewQiQuanSingleView(Context context, Handler handler, boolean rightFixed, IPQiQuanData dataCallback,
                                 PbHQBaseFragment fragment) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        this.dataCallback = dataCallback;
        this.fragment = fragment;
        this.rightFixed = rightFixed;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        if (rightFixed) {
            contentView = mInflater.inflate(R.layout.pb_new_qiquan_single_view_rightfix, null);
        } else {
            contentView = mInflater.inflate(R.layout.pb_new_qiquan_single_view_leftfix, null);
        }
        // The layout is inflated without a parent, which drops its root layout params, so
        // full-size params are set here before adding it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        addView(contentView);
        initScrollTable();
        // Tapping the left title flips the sort order: ascending becomes descending and the
        // reverse. The new order is sent with column argument 0 on the right-fixed side and 1
        // otherwise, then updateData reloads the adapter. dataCallback is used without a null
        // check here and in initScrollTable, so it must be non-null.
        scrollTable.setLeftTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rightFixed) {
                    if (scrollTable.getLeftTitleAscendOrder()) {
                        scrollTable.setLeftTitle(null, false);
                        dataCallback.changeDataViaAscendOrder(false, 0);
                    } else {
                        scrollTable.setLeftTitle(null, true);
                        dataCallback.changeDataViaAscendOrder(true, 0);
                    }
                }else {
                    if (scrollTable.getLeftTitleAscendOrder()) {
                        scrollTable.setLeftTitle(null, false);
                        dataCallback.changeDataViaAscendOrder(false, 1);
                    } else {
                        scrollTable.setLeftTitle(null, true);
                        dataCallback.changeDataViaAscendOrder(true, 1);
                    }
                }
                updateData();
            }
        });
    }

    public void initViewColors() {
    }

    /**
     * Reports the last recorded visible range again without waiting for a scroll.
     */
    public void changeView() {
        if (dataCallback != null) {
            dataCallback.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleCount);
        }
    }

    /**
     * Returns true, meaning ascending, when the table has not been created yet.
     */
    public boolean getCurrentLeftTitleAscendOrder() {
        if (scrollTable != null) {
            return scrollTable.getLeftTitleAscendOrder();
        }
        return true;
    }

    /**
     * Applies the theme to the inflated tree and the table, then rebinds every row so the cells
     * pick up the new colors.
     */
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        if (scrollTable != null) {
            scrollTable.onThemeChange();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the whole table setup again: the header is rebuilt, a new adapter replaces the old one,
     * the data is reloaded and the listeners are rebound.
     */
    public void refreshTitleSetting() {
        initScrollTable();
    }

    private long lastClickTime = 0;

    /**
     * The gap since the previous call is measured, and lastClickTime is updated even when the
     * click is rejected. With calls at 0, 600 and 1300 ms and a 1000 ms limit, both later calls
     * are rejected. The first ever call compares against 0, so it always passes. Item clicks and
     * long clicks share this timer.
     */
    private boolean isRapidClick(long millis) {
        long time = System.currentTimeMillis() - lastClickTime;
        lastClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + time);
        return time < millis;
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Does nothing while the adapter is null; otherwise it reloads the same data set that
        // initScrollTable chose for this side.
        if (rightFixed) {
            if (adapter != null) {
                adapter.setData(dataCallback.getQiQuanUpData(), dataCallback.getTitleSetting(), dataCallback.getPZPosition());
            }
        } else {
            if (adapter != null) {
                adapter.setData(dataCallback.getQiQuanDownData(), dataCallback.getTitleSetting(), dataCallback.getPZPosition());
            }
        }
    }

    /**
     * 初始化 表头滚动部分
     */
    private void initScrollTable() {
        scrollTable = contentView.findViewById(R.id.scrolltable);
        //处理右侧table 的表头逻辑
        scrollTable.clearRightTitleView();
        ArrayList<PbMyTitleSetting> titleList = dataCallback.getTitleSetting();
        if (rightFixed) {
            if (titleList != null) {
                // On the right-fixed side the titles are added in reverse, so [A, B, C] appears as
                // C, B, A. Both branches add to the right title area.
                for (int i = titleList.size() - 1; i >= 0; i--) {
                    PbAutoScaleTextView textView = new PbAutoScaleTextView(mContext);
                    textView.setPbTextColor("c_21_2");
                    // The int cast drops the fractional pixels of the dimension, for example 33.6
                    // becomes 33, before it is used as the text size.
                    float sizePx = (int) (mContext.getResources().getDimension(R.dimen.pb_xxh_font33));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
                    textView.setInitTextSize(sizePx);
                    textView.setPadding(2, 0, 2, 0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(titleList.get(i).name);
                    textView.setLines(1);
                    scrollTable.addRightTitleView(textView);
                }
            }
        } else {
            if (titleList != null) {
                for (int i = 0; i < titleList.size(); i++) {
                    PbAutoScaleTextView textView = new PbAutoScaleTextView(mContext);
                    textView.setPbTextColor("c_21_2");
                    float sizePx = (int) (mContext.getResources().getDimension(R.dimen.pb_xxh_font33));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
                    textView.setInitTextSize(sizePx);
                    textView.setPadding(2, 0, 2, 0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(titleList.get(i).name);
                    textView.setLines(1);
                    scrollTable.addRightTitleView(textView);
                }
            }
        }

        // An item click passes the adapter's data, cast to a list of stock records, to
        // handleItemClick with the tapped position.
        adapter = new PbSingleScrollTableAdapter(mContext, rightFixed, scrollTable, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                handleItemClick(PbNewQiQuanSingleView.this, (ArrayList<PbStockRecord>) adapter.getData(), position);
            }

            @Override
            public void onItemLongClickListener(int position) {
                // A long click within 1000 ms of the previous click is ignored. If the adapter has
                // no record at the position, a PbCodeInfo with default fields is still passed to
                // the menu.
                if (dataCallback != null) {
                    //快速点击屏蔽
                    if (isRapidClick(1000)) {
                        return;
                    }
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    PbStockRecord stockRecord = adapter.getItem(position);
                    if (stockRecord != null) {
                        codeInfo.MarketID = stockRecord.MarketID;
                        codeInfo.ContractName = stockRecord.ContractName;
                        codeInfo.ContractID = stockRecord.ContractID;
                        codeInfo.ExchContractID = stockRecord.ExchContractID;
                        codeInfo.GroupOffset = stockRecord.GroupOffset;
                        codeInfo.GroupFlag = stockRecord.GroupFlag;
                    }
                    dataCallback.qiquanViewItemLongClickMenu(codeInfo, null);
                }
            }
        });

        // Each column is one fifth of the screen width, for example 216 px on a 1080 px wide
        // screen.
        adapter.setItemParam(screenMetrics, screenMetrics.widthPixels / 5, 4, 40);
        this.scrollTable.setAdapter(adapter.getLeftAdapter(), adapter.getRigthAdaptr());
        if (rightFixed) {
            adapter.setData(dataCallback.getQiQuanUpData(), dataCallback.getTitleSetting(), dataCallback.getPZPosition());
        } else {
            adapter.setData(dataCallback.getQiQuanDownData(), dataCallback.getTitleSetting(), dataCallback.getPZPosition());
        }
        // Called last, after the adapters are attached; bindScrollListeners removes the listener
        // before adding it, so repeated setup never registers it twice.
        bindScrollListeners();
    }

    //更新行情信息
    public void updateHQPushData(ArrayList<PbCodeInfo> updateData, boolean isTimerDueUpdate) {
        // The visible range is clamped to the adapter. First 5, visible 10 and 12 items give rows
        // 5 to 11. max(…, 0) covers a negative first position.
        int start = Math.max(firstVisiblePosition, 0);
        int end = Math.min(start + visibleCount, adapter.getItemCount());
        for (int i = start; i < end; i++) {
            PbStockRecord stock = (PbStockRecord) adapter.getData().get(i);
            if (stock != null) {
                // On a timer update, every visible non-null row is rebound in both the left and
                // right adapters.
                if (isTimerDueUpdate) {
                    adapter.getRigthAdaptr().notifyItemChanged(i);
                    adapter.getLeftAdapter().notifyItemChanged(i);
                } else {
                    if (updateData == null) {
                        break;
                    }
                    // The list is scanned from the end so removing index j does not shift entries
                    // not yet checked. Each matched code is removed from the caller's list, so it
                    // refreshes at most one row. Codes match when the market IDs are equal and the
                    // contract IDs match ignoring case.
                    for (int j = updateData.size() - 1; j >= 0; j--) {
                        PbCodeInfo item = updateData.get(j);
                        if (item != null && item.MarketID == stock.MarketID && item.ContractID.equalsIgnoreCase
                                (stock.ContractID)) {
                            adapter.getRigthAdaptr().notifyItemChanged(i);
                            adapter.getLeftAdapter().notifyItemChanged(i);
                            updateData.remove(j);
                            break;
                        }
                    }
                    //跳出循环
                    if (updateData.size() <= 0) {
                        break;
                    }
                }
            }
        }
    }

    private void bindScrollListeners() {
        scrollTable.getRightListView().removeOnScrollListener(scrollListener);
        scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
        scrollTable.getRightListView().addOnScrollListener(scrollListener);
        scrollTable.getLeftListView().addOnScrollListener(scrollListener);
    }

    public static void handleItemClick(PbNewQiQuanSingleView view, ArrayList<PbStockRecord> dataArray, int position) {
        view.openStockDetail(dataArray, position);
    }

    /**
     * 打开详情页面
     */
    private void openStockDetail(ArrayList<PbStockRecord> dataArray, int position) {
        // Records with MarketID 0 or an empty ContractID are skipped before the global array is
        // touched, so it stays unchanged for them.
        if (isRapidClick(1000)) {
            return;
        }
        PbLog.d("onclick", " on click item. position:" + position);
        PbStockRecord stockRecord = dataArray.get(position);
        if (stockRecord.MarketID == 0 || TextUtils.isEmpty(stockRecord.ContractID)) {
            return;
        }
        // The global array is replaced with the market, contract and group flag of every row in
        // the list, and "stockindex" gives the tapped row's place in it. mContext must be an
        // Activity for the cast in the command.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        ArrayList<PbNameTableItem> itemArray = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            PbStockRecord dataItem = dataArray.get(i);
            PbNameTableItem tableItem = new PbNameTableItem();
            tableItem.MarketID = dataItem.MarketID;
            tableItem.ContractID = dataItem.ContractID;
            tableItem.GroupFlag = dataItem.GroupFlag;
            itemArray.add(tableItem);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(itemArray);
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("stockindex", position);
        PbUICommand cmd = new PbUICommand(801001, (Activity) mContext, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

}
