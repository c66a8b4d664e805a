/*
 * Shows an options quote table as a three-list scroll table (call rows in the left list, put rows
 * in the right list, and a middle list between them), with every row, title and sort order
 * supplied by an IPQiQuanData listener. The constructor inflates the layout and runs initTable,
 * which builds mirrored column titles, creates the adapter with click handlers, loads data and
 * attaches one shared scroll listener. That listener keeps the first visible position, visible
 * count and scroll state in fields that changeView and updateHQPushData later read. Quote pushes
 * repaint only the visible rows whose contract matches a pushed code, and only while the lists are
 * idle.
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
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbNewQiQuanNewTView extends LinearLayout {

    /**
     * Also used as the Activity that starts the detail screen, so it must be an Activity context.
     */
    public Context mContext;
    private Handler mHandler;
    private PbTScrollTableAdapter mTableAdapter;
    private View mRootView;
    private PbTScrollTableView mScrollTable;
    private DisplayMetrics mScreenMetrics;
    /**
     * Source of table data, titles and sort changes, and receiver of scroll-range and long-press
     * events.
     */
    private IPQiQuanData mDataListener;

    /**
     * Last state seen by the scroll listener; updateHQPushData skips partial repaints unless this
     * is SCROLL_STATE_IDLE.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Written by onScrolled; can be -1 when the layout manager finds no visible item.
     */
    public int mFirstVisiblePosition;
    /**
     * Child count of the last scrolled list, used as the length of the visible window.
     */
    public int mVisibleCount;
    public int mItemCount;

    private PbHQBaseFragment mHQFragment;

    public PbNewQiQuanNewTView(Context context, Handler handler, IPQiQuanData dataListener, PbHQBaseFragment hqBaseFragment) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        this.mDataListener = dataListener;
        this.mHQFragment = hqBaseFragment;
        this.initScreenSize();
        this.initView(context);
    }

    /**
     * 获取屏幕数据
     */
    private void initScreenSize() {
        this.mScreenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public void initViewColors() {
    }

    private void initView(Context context) {
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.pb_new_qiquan_single_view_tview, null);
        LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mRootView.setLayoutParams(rootViewParams);
        this.addView(mRootView);
        initTable();
        // Tapping the middle title flips the sort flag shown on the table, asks the listener to
        // reorder with the new flag and the fixed argument 2, then reloads the adapter from the
        // listener so the new order is drawn.
        this.mScrollTable.setMiddleTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollTable.getMiddleTitleAscendOrder()) {
                    mScrollTable.setMiddleTitle(null, false);
                    PbNewQiQuanNewTView.this.mDataListener.changeDataViaAscendOrder(false, 2);
                } else {
                    mScrollTable.setMiddleTitle(null, true);
                    PbNewQiQuanNewTView.this.mDataListener.changeDataViaAscendOrder(true, 2);
                }
                updateData();
            }
        });
    }

    private static final long FAST_CLICK_DELAY_TIME = 1000;// 快速点击间隔
    /**
     * Shared by item clicks and long presses, so a long press within a second of a click is also
     * ignored.
     */
    private long mLastClickTime = 0;

    private void handleListItemClick(ArrayList<PbStockRecord> datalist, int clickIndex) {

        this.openStockDetail(datalist, clickIndex);
    }

    /**
     * A click is ignored if it comes within FAST_CLICK_DELAY_TIME of the previous one, or if the
     * row has market 0 or an empty contract code. Otherwise the global stock list is replaced with
     * every row of the tapped side, in table order, and the tapped index is sent as stockindex so
     * the detail screen can step through the same list.
     */
    private void openStockDetail(ArrayList<PbStockRecord> datas, int position) {

        if (isRapidClick(FAST_CLICK_DELAY_TIME)) {
            return;
        }
        PbLog.d("onclick", " on click item. position:"  + position);
        PbStockRecord clickStock = datas.get(position);

        if (clickStock.MarketID != 0 && !TextUtils.isEmpty(clickStock.ContractID)) {
            // Cleared before refilling, so it holds only the side that was tapped.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            ArrayList<PbNameTableItem> stockList = new ArrayList<>();
            for(int index=0;index<datas.size();index++) {
                PbStockRecord record = datas.get(index);

                PbNameTableItem item = new PbNameTableItem();
                item.MarketID = record.MarketID;
                item.ContractID = record.ContractID;
                item.GroupFlag = record.GroupFlag;
                stockList.add(item);
            }
            PbGlobalData.getInstance().mCurrentStockArray.addAll(stockList);
            Intent intent = new Intent();
            intent.putExtra("market", clickStock.MarketID);
            intent.putExtra("code", clickStock.ContractID);
            intent.putExtra("groupflag", clickStock.GroupFlag);
            intent.putExtra("stockindex", position);

            // Requires mContext to be an Activity; the cast fails for any other context.
            PbUICommand uiCmd = new PbUICommand(801001, (Activity) mContext, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        }
    }

    // 判断快速点击
    private boolean isRapidClick(long clickTime){
        long cTime = System.currentTimeMillis();
        long detime = cTime - mLastClickTime;
        mLastClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + detime);
        if (detime < clickTime) {
            return true;
        }
        return false;
    }

    /**
     * Can run more than once, through refreshTitleSetting. Title views are cleared and the table
     * is scrolled back to its origin before they are rebuilt, so titles never pile up. A null
     * title list leaves both title rows empty, but the adapter is still built.
     */
    private void initTable() {
        this.mScrollTable = (PbTScrollTableView) this.mRootView.findViewById(R.id.scrolltable);
        this.mScrollTable.clearLeftTitleView();
        this.mScrollTable.clearRightTitleView();
        this.mScrollTable.scrollToOrigin();
        ArrayList<PbMyTitleSetting> fieldlist = mDataListener.getTitleSetting();
        if(fieldlist != null){
            // 左侧固定的列
            for (int index = fieldlist.size() - 1; index >= 0; index--) {
                PbMyTitleSetting field = fieldlist.get(index);
                PbAutoScaleTextView textView = new PbAutoScaleTextView(this.mContext);
                textView.setPbTextColor("c_21_2");
                // getDimension returns a float; the int cast drops the fractional pixel before the
                // size is stored again as a float.
                float defaultTextSize = (int) this.mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                textView.setInitTextSize(defaultTextSize);
                textView.setPadding(2, 0, 2, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setText(field.name);
                textView.setLines(1);
                this.mScrollTable.addLeftTitleView(textView);
            }

            for (int index = 0; index < fieldlist.size(); index++) {
                PbMyTitleSetting field = fieldlist.get(index);
                PbAutoScaleTextView textView = new PbAutoScaleTextView(this.mContext);
                textView.setPbTextColor("c_21_2");
                float defaultTextSize = (int) this.mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                textView.setInitTextSize(defaultTextSize);
                textView.setPadding(2, 0, 2, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setText(field.name);
                textView.setLines(1);
                this.mScrollTable.addRightTitleView(textView);
            }
        }

        this.mTableAdapter = new PbTScrollTableAdapter(mContext, mScrollTable, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The click position indexes the left list's data, and that list is what the
                // detail screen pages through.
                handleListItemClick((ArrayList<PbStockRecord>) mTableAdapter.getLeftData(), position);
            }

            @Override
            public void onItemLongClickListener(int position) {
                // A long press builds a PbCodeInfo from the pressed row and hands it to the
                // listener's menu. If getItem returns null, an empty PbCodeInfo is still passed.
                if (mDataListener != null) {
                    // 快速点击不弹出菜单
                    if (isRapidClick(FAST_CLICK_DELAY_TIME)) {
                        return;
                    }
                    PbCodeInfo codeHold = new PbCodeInfo();
                    PbStockRecord record = mTableAdapter.getItem(position, true);
                    if (record != null) {
                        codeHold.MarketID = record.MarketID;
                        codeHold.ContractName = record.ContractName;
                        codeHold.ContractID = record.ContractID;
                        codeHold.ExchContractID = record.ExchContractID;
                        codeHold.GroupOffset = record.GroupOffset;
                        codeHold.GroupFlag = record.GroupFlag;
                    }
                    mDataListener.qiquanViewItemLongClickMenu(codeHold, null);
                }
            }
        }, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
            }

            @Override
            public void onItemLongClickListener(int position) {
            }
        }, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Same path as the left list, but with the right list's rows and getItem(position,
                // false).
                handleListItemClick((ArrayList<PbStockRecord>) mTableAdapter.getRightData(), position);
            }

            @Override
            public void onItemLongClickListener(int position) {
                if (mDataListener != null) {
                    // 快速点击不弹出菜单
                    if (isRapidClick(FAST_CLICK_DELAY_TIME)) {
                        return;
                    }
                    PbCodeInfo codeHold = new PbCodeInfo();
                    PbStockRecord record = mTableAdapter.getItem(position, false);
                    if (record != null) {
                        codeHold.MarketID = record.MarketID;
                        codeHold.ContractName = record.ContractName;
                        codeHold.ContractID = record.ContractID;
                        codeHold.ExchContractID = record.ExchContractID;
                        codeHold.GroupOffset = record.GroupOffset;
                        codeHold.GroupFlag = record.GroupFlag;
                    }
                    mDataListener.qiquanViewItemLongClickMenu(codeHold, null);

                }
            }
        });

        // Item width is a fifth of the screen width, e.g. 1080 px wide gives 216 px per column.
        mTableAdapter.setItemParam(mScreenMetrics, mScreenMetrics.widthPixels / 5, 4, 40);
        this.mScrollTable.setAdapter(mTableAdapter.getLeftAdapter(), mTableAdapter.getRigthAdaptr(),
                mTableAdapter.getMiddleAdaptr());
        mTableAdapter.setData(mDataListener.getQiQuanUpData(),mDataListener.getQiQuanDownData(), mDataListener.getTitleSetting(),
                mDataListener.getPZPosition());
        // The scroll listener is attached here. Any earlier registration is removed first, so
        // each call to refreshTitleSetting, which reruns initTable, keeps one per list.
        this.addScrollListeners();
    }

    /**
     * Removing before adding makes this safe to call repeatedly: addOnScrollListener would
     * otherwise register the same listener again on each rebuild.
     */
    private void addScrollListeners() {
        //给三个listview添加滚动事件
        this.mScrollTable.getRightListView().removeOnScrollListener(mScrollListener);
        this.mScrollTable.getLeftListView().removeOnScrollListener(mScrollListener);
        this.mScrollTable.getMiddleListView().removeOnScrollListener(mScrollListener);
        this.mScrollTable.getRightListView().addOnScrollListener(mScrollListener);
        this.mScrollTable.getLeftListView().addOnScrollListener(mScrollListener);
        this.mScrollTable.getMiddleListView().addOnScrollListener(mScrollListener);
    }


    /**
     * One instance serves all three lists, so the position fields always reflect whichever list
     * scrolled last.
     */
    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        private boolean mIsNearBottom = false;
        private boolean mIsAtEnd = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            PbLog.e("SKYTEST", "onScrollStateChanged new state=" + newState);
            int end = mFirstVisiblePosition + mVisibleCount;
            PbLog.e("SKYTEST", "onScrollStateChanged start=" + mFirstVisiblePosition + ";end=" + end);
            mScrollState = newState;
            if (recyclerView.getId() == R.id.listview_left) {
                mScrollTable.getRightListView().removeOnScrollListener(mScrollListener);
                mScrollTable.getMiddleListView().removeOnScrollListener(mScrollListener);
            } else if (recyclerView.getId() == R.id.listview_right) {
                mScrollTable.getLeftListView().removeOnScrollListener(mScrollListener);
                mScrollTable.getMiddleListView().removeOnScrollListener(mScrollListener);
            } else {
                mScrollTable.getLeftListView().removeOnScrollListener(mScrollListener);
                mScrollTable.getRightListView().removeOnScrollListener(mScrollListener);
            }
            // Dragging and settling only keep the listener detached; reattaching and reporting
            // happen only at idle.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (recyclerView.getId() == R.id.listview_left) {
                        mScrollTable.getRightListView().addOnScrollListener(mScrollListener);
                        mScrollTable.getMiddleListView().addOnScrollListener(mScrollListener);
                    } else if (recyclerView.getId() == R.id.listview_right) {
                        mScrollTable.getLeftListView().addOnScrollListener(mScrollListener);
                        mScrollTable.getMiddleListView().addOnScrollListener(mScrollListener);
                    } else {
                        mScrollTable.getLeftListView().addOnScrollListener(mScrollListener);
                        mScrollTable.getRightListView().addOnScrollListener(mScrollListener);
                    }
                    if (mDataListener != null) {
                        // The range end is exclusive, e.g. first 10 with 8 children reports 10 to
                        // 18.
                        mDataListener.onListScrollChanged(mFirstVisiblePosition, mFirstVisiblePosition + mVisibleCount);
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            mVisibleCount = recyclerView.getLayoutManager().getChildCount();
            mItemCount = recyclerView.getLayoutManager().getItemCount();
            // For a staggered grid the smaller of the first two spans' first positions is used,
            // which needs at least two spans. Any other manager must be a LinearLayoutManager or
            // the cast throws.
            if(layoutManager instanceof StaggeredGridLayoutManager){
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                mFirstVisiblePosition = Math.min(positions[0],positions[1]);
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                mFirstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            }

            // With 50 items, first 40 and 8 visible, 48 > 47 marks near bottom, and 48 < 50 means
            // not at the end.
            if (mVisibleCount + mFirstVisiblePosition > mItemCount - 3) { // 距离底部只剩余N项时
                mIsNearBottom = true;
            } else {
                mIsNearBottom =false;
            }
            if(mVisibleCount + mFirstVisiblePosition < mItemCount ){
                mIsAtEnd = false;
            } else {
                mIsAtEnd =true;
            }
        }
    };


    /**
     * Reports the last stored visible range again without any scrolling, for example after new
     * data arrives.
     */
    public void changeView() {
        if (mDataListener != null) {
            mDataListener.onListScrollChanged(mFirstVisiblePosition, mFirstVisiblePosition + mVisibleCount);
        }
    }

    /**
     * Returns true when the table has not been built.
     */
    public boolean getCurrentMiddleTitleAscendOrder(){
        if (mScrollTable != null) {
            return mScrollTable.getMiddleTitleAscendOrder();
        }
        return true;
    }

    /**
     * Recolours the inflated view tree first, then has the table and both adapter groups rebind so
     * rows pick up the new theme.
     */
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
        if(mScrollTable != null){
            mScrollTable.onThemeChange();
        }
        if(mTableAdapter!=null){
            mTableAdapter.notifyMiddleDataSetChanged();
            mTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds titles, adapter and data from the listener's current settings, and scrolls the
     * table back to its origin.
     */
    public void refreshTitleSetting(){
        initTable();
    }

    /**
     * Pulls the latest up and down lists, titles and position from the listener into the existing
     * adapter; does nothing before initTable has created it.
     */
    public void updateData() {
        if(mTableAdapter != null){
            mTableAdapter.setData(mDataListener.getQiQuanUpData(),mDataListener.getQiQuanDownData(),
                    mDataListener.getTitleSetting(),mDataListener.getPZPosition());
        }
    }

    /**
     * 更新行情推送数据
     */
    public void updateHQPushData(ArrayList<PbCodeInfo> tmpCodeArray, boolean isFullRefresh) {
        // 可视区域第一条
        int visibleBegin = Math.max(mFirstVisiblePosition, 0);// firstVisiblePosition会是-1
        // 可视区域最后一条
        int visibleEnd = Math.min(visibleBegin + mVisibleCount, mTableAdapter.getItemCount());

        for (int index = visibleBegin; index < visibleEnd; index++) {
            PbStockRecord stLeft = (PbStockRecord) mTableAdapter.getLeftData().get(index);
            PbStockRecord stRight = (PbStockRecord) mTableAdapter.getRightData().get(index);
            // A row needs both a left and a right record; a row missing either side is skipped
            // even on a full refresh.
            if (stLeft == null || stRight == null) {
                continue;
            }
            if (!isFullRefresh) {
                PbLog.d("updateHQPushData mScrollState = " + mScrollState);
                // A null code list or a scroll that is not idle ends the whole loop, so no row is
                // repainted by this push.
                if (tmpCodeArray != null
                        && mScrollState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Searched from the last code to the first; at most one code is consumed per
                    // row, and a left match is taken before the right side is checked.
                    for (int hqIndex = tmpCodeArray.size() - 1; hqIndex >= 0; hqIndex--) {
                        PbCodeInfo codeInfo = tmpCodeArray.get(hqIndex);
                        if (codeInfo == null) {
                            continue;
                        }
                        if(codeInfo.MarketID == stLeft.MarketID
                                && codeInfo.ContractID.equalsIgnoreCase(stLeft.ContractID)){
                            mTableAdapter.getMiddleAdaptr().notifyItemChanged(index);
                            mTableAdapter.getLeftAdapter().notifyItemChanged(index);
                            tmpCodeArray.remove(hqIndex);
                            break;
                        }else if(codeInfo.MarketID == stRight.MarketID
                                && codeInfo.ContractID.equalsIgnoreCase(stRight.ContractID)){
                            mTableAdapter.getMiddleAdaptr().notifyItemChanged(index);
                            mTableAdapter.getRigthAdaptr().notifyItemChanged(index);
                            tmpCodeArray.remove(hqIndex);
                            break;
                        }
                    }
                    // Stops scanning rows once every pushed code has been matched.
                    if (tmpCodeArray.size() <= 0) {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                mTableAdapter.getRigthAdaptr().notifyItemChanged(index);
                mTableAdapter.getLeftAdapter().notifyItemChanged(index);
                mTableAdapter.getMiddleAdaptr().notifyItemChanged(index);
            }
        }
    }

}
