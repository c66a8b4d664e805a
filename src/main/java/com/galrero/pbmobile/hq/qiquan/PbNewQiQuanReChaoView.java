/*
 * Builds a hot-option quote list with a fixed first header column, eighteen sortable right-hand
 * header columns, a font-size switch and left/right edge arrows, all sized and supplied with rows
 * by an IPQiQuanData provider. The constructor inflates the layout, registers the header scroll
 * view with the provider, creates an adapter over the shared stockRecords list and asks the
 * provider to initialise the hot list. Tapping a header cycles that column through descending,
 * ascending and unsorted, sorting the provider's list and then copying it into stockRecords. Quote
 * pushes arrive through updateHotStockList and selfColorSingleLineRefresh, which rebind only
 * visible rows in place. Long-pressing a row copies it into selectedCode and hands it to the
 * provider's menu.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends LinearLayout and adds the inflated rootView as its child; child views are looked up
 * through rootView or headLayout.
 */
public class PbNewQiQuanReChaoView extends LinearLayout {
    public Context mContext;
    private IPQiQuanData dataProvider;
    /**
     * Backing list handed to the adapter; refreshHotSortList clears and refills this same
     * instance, so the adapter sees new rows without being replaced.
     */
    private ArrayList<PbStockRecord> stockRecords;
    private PbReChaoOptionListAdapter adapter;
    private PbTListView listView;
    private PbCHScrollView headScrollView;
    private TextView[] headItems;
    /**
     * SORT_NONE, SORT_ASC and SORT_DESC are the values sortStates holds once a header click has
     * been processed.
     */
    private int SORT_NONE = 0;
    private int SORT_ASC = 1;
    private int SORT_DESC = 2;
    /**
     * Evaluates to 4. sortFieldById stores it on the first click of an unsorted column and then
     * shifts it right once, landing on SORT_DESC (2), so a fresh column starts descending.
     */
    private int SORT_ICON_STATE = 2 << 1;
    /**
     * Parallel to headItems: entry i holds the sort state of header view item(i+2).
     */
    private int[] sortStates;
    private LinearLayout headLayout;
    private View rootView;
    /**
     * Shared between the long-press handler, which fills it with the pressed row, and
     * selfColorSingleLineRefresh, which redraws the row matching it.
     */
    private PbCodeInfo selectedCode;
    private int firstVisibleIndex = 0;
    /**
     * Default window end used until the first onScroll callback replaces it.
     */
    private int lastVisibleIndex = 20;
    /**
     * Pull-to-refresh fetches no data itself: it waits one second on a background thread, then
     * redraws the current rows and ends the refresh in onPostExecute on the main thread.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Stores the visible window as list positions for selfColorSingleLineRefresh. The end
            // is one past the last visible item unless clamped; for example first 3, visible 10,
            // total 12 gives 13, clamped to 11.
            firstVisibleIndex = firstVisibleItem;
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
            if (lastVisibleIndex >= totalItemCount) {
                lastVisibleIndex = totalItemCount - 1;
            }
        }
    };
    private DisplayMetrics screenMetrics;
    private int screenWidth;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView fontSwitch;

    public PbNewQiQuanReChaoView(Context context, IPQiQuanData provider) {
        super(context);
        mContext = context;
        dataProvider = provider;
        // Metrics must be read before initView because every header width is derived from the
        // screen width.
        initScreenMetrics();
        initView(context);
    }

    public PbTListView getListView() {
        return listView;
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        screenWidth = screenMetrics.widthPixels;
        // selectedCode starts as an empty PbCodeInfo rather than null so the long-press handler
        // can fill its fields.
        selectedCode = new PbCodeInfo();
    }

    /**
     * The icon shows the global big-font flag at creation; a tap flips the global flag first and
     * then applies it, so the adapter's flag and the stored flag stay equal and
     * refreshFontIfChanged finds nothing to do.
     */
    private void initFontSwitch(int switchWidth) {
        fontSwitch = (ImageView) rootView.findViewById(R.id.font_switch);
        fontSwitch.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fontSwitch.getLayoutParams().width = switchWidth;
        fontSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(bigFont);
                PbNewQiQuanReChaoView.this.applyFontSize(bigFont);
            }
        });
    }

    /**
     * Sorts the list returned by getCurrentHotOptionList in place; refreshHotSortList must run
     * afterwards to copy it into stockRecords. direction 0 sorts ascending and any other value
     * descending; position is the header column index 0 to 17 chosen in sortFieldById.
     */
    private void sortHotList(final int direction, final int position) {
        ArrayList<PbStockRecord> list = dataProvider.getCurrentHotOptionList();
        Collections.sort(list, (StockRecordA, StockRecordB) -> {
            int compareValue = 0;
            // Values are not read from the list's own records: every comparison fetches fresh
            // quote snapshots into new records for both sides, so each comparison costs two to
            // four getHQData lookups.
            PbStockRecord stockA = new PbStockRecord();
            PbStockRecord stockForStockCodeA = new PbStockRecord();
            PbOptionRecord optionRecordA = StockRecordA.OptionRecord;
            PbOptionRecord optionRecordB = StockRecordB.OptionRecord;
            // Records without option data compare equal to each other and sort ahead of records
            // that have it.
            if (optionRecordA == null || optionRecordB == null) {
                return (optionRecordA == null ? 0 : 1) - (optionRecordB == null ? 0 : 1);
            }

            // For the three option market kinds the underlying instrument's quote is also loaded,
            // using the market and code from the option record just fetched. Other markets load
            // only the record itself, leaving the underlying record blank.
            if (PbDataTools.isStockQiQuan(StockRecordA.MarketID)) {
                PbHQDataManager.getInstance().getHQData(stockA,
                        StockRecordA.MarketID, StockRecordA.ContractID, StockRecordA.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeA,
                        stockA.OptionRecord.StockMarket,
                        stockA.OptionRecord.StockCode, 0);
            } else if(PbDataTools.isStockQHQiQuan(StockRecordA.MarketID, StockRecordA.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData(stockA,
                        StockRecordA.MarketID, StockRecordA.ContractID, StockRecordA.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeA,
                        stockA.OptionRecord.StockMarket,
                        stockA.OptionRecord.StockCode, 0);
            } else if (PbDataTools.isStockGZQiQuan(StockRecordA.MarketID, StockRecordA.GroupFlag)){
                PbHQDataManager.getInstance().getHQData(stockA,
                        StockRecordA.MarketID, StockRecordA.ContractID, StockRecordA.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeA,
                        stockA.OptionRecord.StockMarket,
                        stockA.OptionRecord.StockCode, 0);
            }else {
                PbHQDataManager.getInstance().getHQData(stockA,
                        StockRecordA.MarketID, StockRecordA.ContractID, StockRecordA.GroupFlag);
            }

            PbStockRecord stockB = new PbStockRecord();
            PbStockRecord stockForStockCodeB = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(StockRecordB.MarketID)) {
                PbHQDataManager.getInstance().getHQData(stockB,
                        StockRecordB.MarketID, StockRecordB.ContractID, StockRecordB.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeB,
                        stockB.OptionRecord.StockMarket,
                        stockB.OptionRecord.StockCode, 0);
            } else if(PbDataTools.isStockQHQiQuan(StockRecordB.MarketID, StockRecordB.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData(stockB,
                        StockRecordB.MarketID, StockRecordB.ContractID, StockRecordB.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeB,
                        stockB.OptionRecord.StockMarket,
                        stockB.OptionRecord.StockCode, 0);
            } else if(PbDataTools.isStockGZQiQuan(StockRecordB.MarketID, StockRecordB.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData(stockB,
                        StockRecordB.MarketID, StockRecordB.ContractID, StockRecordB.GroupFlag);
                PbHQDataManager.getInstance().getHQData(stockForStockCodeB,
                        stockB.OptionRecord.StockMarket,
                        stockB.OptionRecord.StockCode, 0);
            } else {
                PbHQDataManager.getInstance().getHQData(stockB,
                        StockRecordB.MarketID, StockRecordB.ContractID, StockRecordB.GroupFlag);
            }

            // Each column maps to one field ID read as a display string and parsed to float;
            // columns 8 to 17 also pass the underlying record. Column 2 strips the percent sign
            // before parsing. Positions outside 0 to 17 reach default, where every pair compares
            // equal.
            float leftValue;
            float rightValue;
            switch (position) {
                case 0:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 5));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 5));
                    break;
                case 1:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 17));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 17));
                    break;
                case 2:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 24).replaceAll("%", ""));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 24).replaceAll("%", ""));
                    break;
                case 3:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 72));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 72));
                    break;
                case 4:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 73));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 73));
                    break;
                case 5:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 6));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 6));
                    break;
                case 6:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 305));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 305));
                    break;
                case 7:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 306));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 306));
                    break;
                case 8:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 320, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 320, stockForStockCodeB));
                    break;
                case 9:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 319, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 319, stockForStockCodeB));
                    break;
                case 10:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 300, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 300, stockForStockCodeB));
                    break;
                case 11:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 301, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 301, stockForStockCodeB));
                    break;
                case 12:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 304, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 304, stockForStockCodeB));
                    break;
                case 13:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 314, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 314, stockForStockCodeB));
                    break;
                case 14:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 315, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 315, stockForStockCodeB));
                    break;
                case 15:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 317, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 317, stockForStockCodeB));
                    break;
                case 16:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 316, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 316, stockForStockCodeB));
                    break;
                case 17:
                    leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockA, 318, stockForStockCodeA));
                    rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockB, 318, stockForStockCodeB));
                    break;
                default:
                    leftValue = 0;
                    rightValue = 0;
                    break;
            }
            // Ties return 0 and Collections.sort is stable, so equal values keep their previous
            // relative order. Example: left 1.5 and right 2.0 give -1 when ascending and 1 when
            // descending.
            if (direction == 0) {
                if (leftValue > rightValue) {
                    compareValue = 1;
                } else if (leftValue == rightValue) {

                } else {
                    compareValue = -1;
                }
            } else {
                if (leftValue > rightValue) {
                    compareValue = -1;
                } else if (leftValue == rightValue) {

                } else {
                    compareValue = 1;
                }
            }
            return compareValue;
        });
    }

    /**
     * Order matters: clearHScrollView runs before initHeadViews calls addHScrollView,
     * initScrollListener needs the listView found in initHeadViews, and refreshFontIfChanged needs
     * the adapter, which also exists only after initHeadViews.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_new_qiquan_rechao_view,
                null);
        LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParams);
        if (dataProvider != null) {
            dataProvider.clearHScrollView();
        }
        initHeadViews();
        initScrollListener();
        requestHotOptionList();
        this.addView(rootView);
        refreshFontIfChanged();
    }

    /**
     * Finds header views by generated names: item1 is the fixed left column, and item2 to item19
     * fill headItems[0..17], each given the provider's right-column width, right alignment and the
     * neutral sort icon.
     */
    private void initHeadViews() {
        this.headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        this.headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        int screenWidth = screenMetrics.widthPixels;

        TextView headColumnView = (TextView) rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams headColumnViewLayoutParams = headColumnView.getLayoutParams();
        headColumnViewLayoutParams.width = dataProvider.getHeadWidth(screenWidth);
        headColumnView.setLayoutParams(headColumnViewLayoutParams);
        headColumnView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        initFontSwitch(dataProvider.getSwitchFontViewWidth(screenWidth));

        this.headItems = new TextView[18];
        this.sortStates = new int[18];
        int itemWidth = dataProvider.getRightHeadItemsWidth(screenWidth);
        // index runs 1 to 18, so the view name uses index+1 (item2 to item19) and the arrays use
        // index-1 (0 to 17).
        for (int index = 1; index < 19; index++) {
            String currentItemViewName = String.format("item%d", index + 1);
            int currentHeadResId = getResources().getIdentifier(currentItemViewName, "id", mContext.getPackageName());
            TextView currentHeadView = (TextView) headLayout.findViewById(currentHeadResId);
            ViewGroup.LayoutParams currentHeadLayoutParams = currentHeadView.getLayoutParams();
            currentHeadLayoutParams.width = itemWidth;
            setDownClickDrawable(currentHeadView);
            currentHeadView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            currentHeadView.setLayoutParams(currentHeadLayoutParams);
            sortStates[index - 1] = SORT_NONE;
            headItems[index - 1] = currentHeadView;
        }

        // Each header gets its own listener instance; the listener works out which column was
        // tapped from the view ID.
        for (TextView headItem : headItems) {
            headItem.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        dataProvider.addHScrollView(headScrollView);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        // Initial arrow state is the same as the left-edge state set by onScrollToLeftEdge.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // The list view, its listeners and the adapter are set up only while listView is still
        // null.
        if(listView == null) {
            listView = (PbTListView) rootView.findViewById(R.id.hotoption_listView1);
            listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position,
                                                 long id) -> onHotItemLongClick(parent, view, position, id));
            listView.setonRefreshListener(refreshListener);
            initAdapter();
        }
        refreshThemeColors();
    }

    /**
     * Applies the global font flag only when the adapter's flag differs, avoiding a header
     * relayout and full redraw when nothing changed; returns at once if no adapter exists yet.
     */
    private void refreshFontIfChanged() {
        if (adapter == null) {
            return;
        }
        boolean bigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == bigFont) {
            return;
        }
        applyFontSize(bigFont);
    }

    /**
     * Hands eighteen default PbMyTitleSetting entries, one per right header column, to the
     * provider to re-lay out headLayout, then switches the adapter's font and redraws all rows.
     */
    private void applyFontSize(boolean bigFont) {
        fontSwitch.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        ArrayList<PbMyTitleSetting> hqTitles = new ArrayList<>(18);
        for (int index = 1; index < 19; index++) {
            hqTitles.add(new PbMyTitleSetting());
        }
        dataProvider.resetRightHeadItemsLayout(hqTitles, headLayout);
        adapter.setBigFont(bigFont);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses stockRecords when it exists, so onThemeChanged builds a new adapter over the same
     * rows instead of an empty list.
     */
    private void initAdapter() {
        if (stockRecords == null) {
            stockRecords = new ArrayList<PbStockRecord>();
        }
        adapter = new PbReChaoOptionListAdapter(mContext, dataProvider, stockRecords, headLayout);
        listView.setAdapter(adapter);
    }

    /**
     * Does nothing until listView is set; colors are looked up by theme color key and applied to
     * the header background, divider, fixed column and each of item2 to item19.
     */
    private void refreshThemeColors() {
        if (listView != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.headOfOptionList, "c_4_4");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item_rechao, "c_4_12");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");

            for (int i = 1; i < 19; ++i) {
                String currentItemViewName = String.format("item%d", i + 1);
                int currentHeadResId = getResources().getIdentifier(currentItemViewName, "id", mContext.getPackageName());
                TextView currentHeadView = (TextView) headLayout.findViewById(currentHeadResId);
                currentHeadView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    /**
     * The list position is reduced by one whenever stockRecords is non-empty, so position 1 maps
     * to stockRecords[0] and position 0 becomes -1 and is ignored. Out-of-range rows, null rows
     * and rows without a contract ID are ignored too. Every path returns true, so the long press
     * is always consumed.
     */
    private boolean onHotItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (stockRecords != null) {
            if (stockRecords.size() >= 1) {
                position = position - 1;
            }
            if (position < 0
                    || position >= stockRecords.size()
                    || stockRecords.get(position) == null
                    || stockRecords.get(position).ContractID == null) {
                return true;
            }
        }
        if (selectedCode == null){
            return true;
        }
        // The row's identity fields are copied into the shared selectedCode before the provider's
        // menu is shown, which lets selfColorSingleLineRefresh find the same row later.
        selectedCode.ContractID = stockRecords.get(position).ContractID;
        selectedCode.ContractName = stockRecords.get(position).ContractName;
        selectedCode.MarketID = stockRecords.get(position).MarketID;
        selectedCode.GroupFlag = stockRecords.get(position).GroupFlag;
        selectedCode.GroupOffset = stockRecords.get(position).GroupOffset;
        if (dataProvider != null) {
            dataProvider.qiquanViewItemLongClickMenu(selectedCode, null);
        }
        return true;
    }

    /**
     * Delegates to the provider; rows reach stockRecords only when refreshHotSortList or
     * updateData copies getCurrentHotOptionList.
     */
    private void requestHotOptionList() {
        dataProvider.initHotOptionList();
    }

    /**
     * Returns without effect if called before initHeadViews has found the list view.
     */
    private void initScrollListener() {
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Arrow visibility follows the horizontal scroll position: each edge hides the arrow pointing
     * past it, and onScrollToMiddle shows both.
     */
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Recolors the headers, then replaces the adapter so rows are rebuilt with the new theme
     * colors, and calls initPullViewColors on the list.
     */
    public void onThemeChanged() {
        refreshThemeColors();
        if (listView != null) {
            initAdapter();
            listView.initPullViewColors();
        }
    }

    /**
     * Copies the provider's current hot list into the shared stockRecords instance and redraws;
     * sorts and updateData become visible only through this copy.
     */
    public void refreshHotSortList() {
        stockRecords.clear();
        stockRecords.addAll(dataProvider.getCurrentHotOptionList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws only rows whose contract ID (ignoring case) and market match selectedCode, scanning
     * the window recorded by onScroll. Without header views the window is widened to also cover
     * the list's own first and last visible positions.
     */
    public void selfColorSingleLineRefresh() {
        if (selectedCode == null || listView == null) {
            return;
        }

        int firstRefreshIndex = firstVisibleIndex;
        int lastRefreshIndex = lastVisibleIndex;
        int listFirstVisibleItem = listView.getFirstVisiblePosition();
        int listLastVisibleItem = listView.getLastVisiblePosition();
        int extraMargin = 0;
        // extraMargin turns a record index into a child index: with headers it adds one once the
        // list has scrolled past the top, or the full header count when position 0 is visible.
        // Example: one header, first visible position 5 and record 7 give child 7+1-5 = 3.
        int headCount = listView.getHeaderViewsCount();
        if (headCount > 0) {
            if (listFirstVisibleItem != 0) {
                extraMargin = 1;
            } else {
                extraMargin = headCount;
            }
        } else {
            firstRefreshIndex = Math.min(listFirstVisibleItem, firstVisibleIndex);
            lastRefreshIndex = Math.max(listLastVisibleItem, lastVisibleIndex);
        }
        for (int index = firstRefreshIndex; index < stockRecords.size() && index < lastRefreshIndex; index++) {
            PbStockRecord codeInfo = stockRecords.get(index);
            if (codeInfo == null) {
                continue;
            }
            if (selectedCode.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                    && selectedCode.MarketID == codeInfo.MarketID) {
                int viewIndex = index + extraMargin - listFirstVisibleItem;
                if (viewIndex < 0) {
                    viewIndex = 0;
                }
                View listView = this.listView.getChildAt(viewIndex);
                // Passes the on-screen child as convertView so the adapter can rebind it in place;
                // the returned view is not used.
                adapter.getView(index, listView, this.listView);
            }
        }
    }

    /**
     * setCompoundDrawables needs bounds set on the drawable, so they are set to its minimum size;
     * the icon is placed to the right of the text.
     */
    public void setDownClickDrawable(TextView target) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.pb_list_down_clickable_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        target.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same as setDownClickDrawable but for any drawable resource ID.
     */
    public void setDrawable(int drawableIndex, TextView target) {
        Drawable drawable = mContext.getResources().getDrawable(drawableIndex);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        target.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Every other column is reset to unsorted with the neutral icon first, so at most one column
     * is sorted. A click then shifts the state right: unsorted goes to 4 then SORT_DESC, SORT_DESC
     * goes to SORT_ASC, and SORT_ASC goes to SORT_NONE.
     */
    public void sortFieldById(int viewId, TextView targetView) {
        for (int index = 0; index < headItems.length; index++) {
            if (viewId != index) {
                sortStates[index] = SORT_NONE;
                setDownClickDrawable(headItems[index]);
            }
        }
        if (sortStates[viewId] == SORT_NONE) {
            sortStates[viewId] = SORT_ICON_STATE;
            setDrawable(R.drawable.pb_list_down_clickable_icon, targetView);
        }
        sortStates[viewId] = sortStates[viewId] >> 1;
        if (sortStates[viewId] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, targetView);
            sortHotList(0, viewId);
        } else if (sortStates[viewId] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, targetView);
            sortHotList(1, viewId);
        } else if (sortStates[viewId] == SORT_NONE) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, targetView);
            // Unsorted order comes from re-requesting the list from the provider rather than
            // undoing the sort.
            requestHotOptionList();
        }
        refreshHotSortList();
    }

    /**
     * Finds the tapped column by comparing the view's ID with item2 to item19 looked up by name on
     * each click; index i there matches headItems[i] and sortStates[i].
     */
    public class OnNeedSortFieldClickListener implements OnClickListener {
        public TextView[] itemViews = new TextView[18];

        @Override
        public void onClick(View view) {
            for (int i = 0; i < 18; i++) {
                String viewName = String.format("item%d", i + 2);
                itemViews[i] = (TextView) rootView.findViewById(mContext.getResources().getIdentifier(viewName, "id", mContext.getPackageName()));
                if (view.getId() == itemViews[i].getId()) {
                    sortFieldById(i, itemViews[i]);
                    break;
                }
            }
        }
    }

    /**
     * 更新数组中所有列表中的所有数据
     */
    public void updateData() {
        // Resets every header to the unsorted icon and state before copying the provider's list,
        // so the header icons match the unsorted data shown next.
        if (headItems != null) {
            for (int i = 0; i < headItems.length; ++i) {
                if (headItems[i] != null) {
                    this.setDownClickDrawable(headItems[i]);
                }
            }

            for (int i = 0; sortStates != null && i < sortStates.length; ++i) {
                sortStates[i] = SORT_NONE;
            }
        }
        refreshHotSortList();
    }

    /**
     * Rebinds visible rows after a quote update. In partial mode only rows whose market and
     * contract ID (ignoring case) appear in requestedItems are redrawn; in full mode every visible
     * row in the range is.
     */
    public void updateHotStockList(ArrayList<PbCodeInfo> requestedItems, boolean isFullUpdate) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();
        int beginPosition = Math.max(firstVisibleItem, 0);
        // The range is bounded by both the list's last visible position and the record count.
        int endPosition = Math.min(lastVisibleItem, stockRecords.size());
        int extraMargin = 0;
        int viewIndex;
        int headViewCount = listView.getHeaderViewsCount();
        // Same header offset as in selfColorSingleLineRefresh: one extra slot once scrolled, or
        // the full header count at the top.
        if (headViewCount > 0) {
            if (firstVisibleItem != 0) {
                extraMargin = 1;
            } else {
                extraMargin = headViewCount;
            }
        }
        for (int i = beginPosition; i < stockRecords.size() && i < endPosition; ++i) {
            PbStockRecord record = stockRecords.get(i);
            if (record == null) {
                continue;
            }
            if (!isFullUpdate) {
                // A null request list in partial mode ends the whole update at the first non-null
                // visible record.
                if (requestedItems == null) {
                    return;
                }
                // Matched entries are removed from the caller's list, so each requested code
                // redraws at most one row and later rows search fewer entries; walking from the
                // end means a removal never shifts entries still to be checked.
                for (int k = requestedItems.size() - 1; k >= 0; k--) {
                    PbCodeInfo updatedCode = requestedItems.get(k);
                    if (updatedCode == null) {
                        continue;
                    }
                    if (updatedCode.MarketID == record.MarketID
                            && updatedCode.ContractID.equalsIgnoreCase(record.ContractID)) {
                        viewIndex = i + extraMargin - firstVisibleItem;
                        if (viewIndex < 0) {
                            viewIndex = 0;
                        }
                        View listViewItem = listView.getChildAt(viewIndex);
                        adapter.getView(i, listViewItem, listView);
                        requestedItems.remove(k);
                        break;
                    }
                }
            } else {
                // Full mode redraws each visible row without looking at requestedItems.
                viewIndex = i + extraMargin - firstVisibleItem;
                if (viewIndex < 0) {
                    viewIndex = 0;
                }
                View viewToBeUpdated = listView.getChildAt(viewIndex);
                adapter.getView(i, viewToBeUpdated, listView);
            }
        }
    }

    public void onScrollStoped() {

    }

    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

}
