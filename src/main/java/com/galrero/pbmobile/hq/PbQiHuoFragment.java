/*
 * Shows a futures quote list page: tabs built from the futures setting list, an optional group
 * menu per tab, a horizontally scrolling header of sortable columns, and a list backed by one
 * shared item list. Tab changes, group changes and sort resets all follow the same path.
 * reloadGroupData rebuilds the group map and the rule map, displayItems is refilled in place, the
 * adapter is notified through uiHandler, and subscribeVisibleItems subscribes to quotes for the
 * visible window. A sort sends a general-data query, and the answer, matched by the request number
 * in mRequestCode, replaces displayItems through parseSortStockData. Quote pushes redraw only rows
 * inside the visible window, found by market and contract id. When embedded in
 * PbWoDeHangQingFragment, the title bar and tabs are hidden and tab choices arrive through
 * onMineHQTitleItemClick and showMineHQPageByIndex.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.pbmobile.settings.PbQHBlockBreedsActivity;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Besides the page itself, it handles vertical list scrolling to track the visible window, long
 * clicks for the contract menu, horizontal header scrolling for the arrows and handler
 * registration, title clicks from the embedding page, and network-driven push refresh requests.
 */
public class PbQiHuoFragment extends PbHQBaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
        PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener,PbAutoRefreshHqWithNetworkInter {
    private final static String LOG_TAG = "PbQiHuoFragment";

    private final static int TAB_INDEX_FIRST = 1;
    private final static int TAB_INDEX_ALL = 0;

    private View rootView;
    private PbTListView listView;
    private PbContractMenuWindow contractMenuWindow;
    private ImageView leftArrow, rightArrow;

    /**
     * Maps each group key to the JSON rule array sent as the scope of a sort query. It is filled
     * alongside mChildDataMap by reloadGroupData and read by requestGeneralData.
     */
    private HashMap<String, JSONArray> marketRuleMap;
    /**
     * Group key to contract list for the current tab, in insertion order, so joining its values
     * gives items in menu order. It is cleared and refilled in place on every reload.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /**
     * Two request numbers: index 0 holds the last quote subscription and index 1 the last sort
     * query. onHQDataAllReturn applies a sort answer only when its number equals index 1.
     */
    public int[] mRequestCode;
    /**
     * The adapter holds this very list (see createAdapter), so every refill uses clear and addAll
     * on the same object rather than a new list. Assigning a new list would leave the adapter
     * showing the old rows.
     */
    private ArrayList<PbNameTableItem> displayItems;
    /**
     * Minimum number of rows subscribed at once. The header loops also use PAGE_SIZE + 3 as a
     * bound, so i runs from 1 to 17 and touches the views item2 to item18.
     */
    private final static int PAGE_SIZE = 15;
    /**
     * Data-index window [visibleStart, visibleEnd) that onScroll keeps current and that
     * subscriptions and push redraws walk; it starts at 0 to 20.
     */
    private int visibleStart = 0;
    private int visibleEnd = PAGE_SIZE + 5;
    /**
     * Item count of the last load, reset and summed in reloadGroupData and overwritten with the
     * list size in subscribeVisibleItems.
     */
    private int totalCount = 0;
    /**
     * Index of the selected tab and of its entry in settingList. Position 0 is loaded from the
     * main-contract lists; any other position is loaded from that tab's menus.
     */
    public int mCurrentPosition = 0;
    private final boolean isInitialized = false;
    /**
     * Set when a tab or group changes; refreshAfterDataChange scrolls the list to its first row
     * once and clears it.
     */
    private boolean needScrollToTop = false;
    /**
     * The sort states are powers of two, so a single right shift in sortFieldById moves a column
     * along 4, 2, 1, 0.
     */
    private final int sortStateNone = 0;
    private final int sortStateUp = 1;
    private final int sortStateDown = 2;
    private final int sortStateActive = 4;
    private final int[] sortFieldCodes = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};

    /**
     * Contract picked by the last long click; refreshSelfContractItem redraws only rows whose
     * market and contract match it.
     */
    private PbCodeInfo selectedCodeInfo;
    /**
     * Futures tab settings. Tab position i is settingList entry i, because the tabs are built from
     * this list in order.
     */
    private ArrayList<PbCUserMarket> settingList;
    private String currentItemKey;
    private ArrayList<String> groupNames;
    private String menuTitle;
    private ArrayList<PbCUserMarketMenu> marketMenuList;
    /**
     * Snapshot of the column settings the header was built from; isTitleSettingChanged compares it
     * with the current configuration on every show.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    private DisplayMetrics screenMetrics;
    private LinearLayout headLayout;
    /**
     * Header scroller registered through addHScrollView; refreshOnShow scrolls it back to the
     * start after a header rebuild.
     */
    private PbCHScrollView headScrollView;
    private View headView;
    private ImageView fontSwitchView;
    private PbTabLayout tabLayout;
    /**
     * sortTypes, sortStates and sortViews are parallel arrays sized to titleSettings: index 0 is
     * the column shown in view item2, index 1 in item3, and so on.
     */
    private int[] sortTypes;
    private int[] sortStates;
    private TextView[] sortViews;
    /**
     * Registered in onAttach and released in onDetach; it rebuilds the current tab when block
     * settings finish.
     */
    private BroadcastReceiver blockReceiver;

    /**
     * True when this page is embedded in the personal quotes page. The title bar and tabs are then
     * hidden, and tab choices come through the embedding callbacks.
     */
    private boolean isFromMyHQ = false;
    private PbWoDeHangQingFragment myHQFragment = null;
    /**
     * Set by showMineHQPageByIndex and consumed once by the next onHiddenChanged that shows the
     * page.
     */
    private boolean pendingMenuClick = false;
    /**
     * Handler on the looper of the thread that constructs the fragment; adapter notifications are
     * posted through it instead of running inline.
     */
    public Handler uiHandler = new Handler();

    public PbQiHuoFragment() {
    }

    @Override
    public void initData() {
        // Pager, owner and receiver share one id, and the same value is passed to HQSubscribe and
        // HQQueryGeneralData, so quote and sort answers come back to this page. mHandler is
        // already set here because field initializers run before this method.
        mPagerId = 801300;
        mBaseHandler = mHandler;
        mOwner = 801300;
        mReceiver = 801300;
        mRequestCode = new int[2];

        if (settingList == null) {
            settingList = PbFuturesConfigBean.getInstance().getSettingList();
        }
        selectedCodeInfo = new PbCodeInfo();

        displayItems = new ArrayList<>();

        initTabs();
    }

    @Override
    public void addChildView() {
        // The inflated layout is added to mflContent only at the end of this method, after every
        // child view has been wired.
        rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        listView = rootView.findViewById(R.id.listView_right);
        leftArrow = rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = rootView.findViewById(R.id.pb_market_right_arrow);

        headLayout = rootView.findViewById(R.id.hv_head);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);

        listView.setonRefreshListener(refreshListener);
        // The refresh button resends the subscription for the current window.
        img_public_head_right_update.setOnClickListener(v -> onUpdateClick(v));

        listView.removeAllRelatedListView();
        resetToPos();
        // initHeadViews2 must run before applyHeadColors because it assigns headView, which
        // applyHeadColors dereferences.
        initHeadViews2();
        applyHeadColors();
        // Fills the shared contract set from the setting whose ids read 812 before any tab load
        // calls isContractInSet.
        buildContractSet();

        // In embedded mode the title bar and tabs are hidden right after creation.
        if (isFromMyHQ) {
            hideViews();
        }
        mflContent.addView(rootView);
    }

    /**
     * Passes currentItemKey. When it is null, subscribeVisibleItems builds the request from the
     * visible window; otherwise that string is sent as it is.
     */
    private void onUpdateClick(View view) {
        subscribeVisibleItems(currentItemKey);
    }

    /**
     * Colours the list background and the first header cell, then every cell from item2 to item18
     * with the same colour id; the loop bound gives 17 cells.
     */
    private void applyHeadColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        int id = 0;
        // header columns item2..item18
        for (int i = 1; i < PAGE_SIZE + 3; i++) {
            String item_id = String.format("item%d", i + 1);
            id = getResources().getIdentifier(item_id, "id",
                    mActivity.getPackageName());
            ((TextView) headView.findViewById(id)).setTextColor(PbThemeManager
                    .getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Sizes the header. The name cell and the font switch each take their weight's share of the
     * screen width, and every other cell gets getRightHeadItemsWidth. For example, a 1080-pixel
     * screen with a name weight of 3 out of a total of 10 gives 1080 * 3 / 10 = 324 pixels.
     * Multiplying before dividing keeps the integer result from falling to 0.
     */
    private void initHeadViews2() {
        headScrollView = (PbCHScrollView) rootView
                .findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);
        int currentRightHeadItemsWidth = 0;
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View itemView = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        currentRightHeadItemsWidth = screenWidth * (head_name_weight)
                / total_weight;
        params.width = currentRightHeadItemsWidth;
        itemView.setLayoutParams(params);

        currentRightHeadItemsWidth = screenWidth * (head_font_switch_weight)
                / total_weight;
        initFontSwitch(currentRightHeadItemsWidth);

        currentRightHeadItemsWidth = getRightHeadItemsWidth(screenWidth);

        int id = 0;
        for (int i = 1; i < PAGE_SIZE + 3; i++) {
            String item_id = String.format("item%d", i + 1);
            id = getResources().getIdentifier(item_id, "id",
                    mActivity.getPackageName());
            View item = headView.findViewById(id);
            // Cells the layout does not contain are skipped here.
            if (item != null) {
                ViewGroup.LayoutParams itemParams = item.getLayoutParams();
                itemParams.width = currentRightHeadItemsWidth;
                item.setLayoutParams(itemParams);
            }
        }

        clearHScrollView();
        addHScrollView(headScrollView);
    }

    /**
     * The switch width comes from initHeadViews2. Each click flips the global big-font flag and
     * applies it at once, and applyResetFont reads the same flag on later shows.
     */
    private void initFontSwitch(int currentRightHeadItemsWidth) {
        fontSwitchView = rootView.findViewById(R.id.font_switch);
        boolean fontType = PbGlobalData.getInstance().isHQListBigFont();
        fontSwitchView.setImageResource(fontType ? R.drawable.pb_hq_list_big_font
                : R.drawable.pb_hq_list_normal_font);
        fontSwitchView.getLayoutParams().width = currentRightHeadItemsWidth;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean fontType = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(fontType);
                applyBigFont(fontType);
            }
        });
    }

    /**
     * Switches the list between big and normal font.
     *
     * @param fontType true for big font, false for normal font
     */
    private void applyBigFont(boolean fontType) {
        // Header cells are resized before the adapter redraws, so the header and rows change font
        // together.
        fontSwitchView.setImageResource(fontType ? R.drawable.pb_hq_list_big_font
                : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headLayout);
        rightAdapter.setBigFont(fontType);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one tab per settingList entry, in order, so tab positions equal setting indexes. The
     * configuration is initialised again if the list is still null; with no list at all, no tabs
     * are added.
     */
    private void initTabs() {
        if (settingList == null) {
            PbGlobalData.getInstance().initQhHqSetting();
            settingList = PbFuturesConfigBean.getInstance().getSettingList();
        }

        if (settingList == null) return;

        groupNames = new ArrayList<>();
        for (int i = 0; i < settingList.size(); i++) {
            groupNames.add(settingList.get(i).mName);
        }
        tabLayout.addTabLayout(groupNames, R.layout.pb_normal_fragment_group_tab_item, this::onTabSelectedAt);
        if (uiHandler==null){
            uiHandler = new Handler();
        }
        // The guide for function 19 is tried 300 ms later. showPopGuidePopByFunNo shows it only if
        // the tab strip is visible at that moment and the guide was not shown before.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopGuidePopByFunNo(19, "pb_guide_qihuo_taoli_indict_img");
            }
        }, 300);
    }

    private void onTabSelectedAt(TabLayout.Tab tab, int position) {
        switchPosition(position);
    }

    /**
     * Selecting a tab resets every sort column, reloads the tab's groups, refills displayItems,
     * requests a scroll to the top and resubscribes. The sliding group menu is hidden only when
     * the position really changes, so reselecting the same tab keeps it.
     */
    private void switchPosition(int position) {
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        if (leftArrow != null)
            leftArrow.setVisibility(View.INVISIBLE);
        mCurrentPosition = position;
        // A newly selected tab always starts on the all-groups key.
        mChosedGroup = "\u5168\u90e8";
        mCurrentItem = "\u5168\u90e8";
        for (int i = 0; i < sortViews.length; i++) {
            sortStates[i] = sortStateNone;
            setDownClickDrawable(sortViews[i]);
        }
        reloadGroupData(mCurrentPosition);
        visibleStart = 0;
        needScrollToTop = true;
        // For tab 0, reloadGroupData has already put the full list into displayItems, and joining
        // the map would add every item again through the two split groups, so only other tabs are
        // rebuilt here. For those tabs reloadGroupData leaves displayItems empty, and this loop
        // joins all menus in map order.
        if (mCurrentPosition != 0 && mChildDataMap.size() > 0) {
            displayItems.clear();
            Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itor = mChildDataMap
                    .entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<String, ArrayList<PbNameTableItem>> item = itor
                        .next();
                displayItems.addAll(item.getValue());
            }
        }
        refreshAfterDataChange();
        subscribeVisibleItems(null);
    }

    /**
     * Returns the index of the first setting whose mIds, read as a number and truncated, equals
     * menuIds, or -1 when none does; for example, an mIds of "805" matches 805.
     */
    private int findSettingIndexByIds(int menuIds) {

        if (settingList == null) {
            settingList = PbFuturesConfigBean.getInstance().getSettingList();
        }
        int index = -1;
        for (int i = 0; i < settingList.size(); i++) {
            PbCUserMarket menu = settingList.get(i);
            int ids = (int) PbSTD.StringToDouble(menu.mIds);
            if (menuIds == ids) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Reports a change when there is no snapshot yet, when the column count differs, or when any
     * column differs from the one at the same index by isEQuqla. It therefore returns true while
     * titleSettings is still null.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> settingList = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings != null && titleSettings.size() == settingList.size()) {
            for (int i = 0; i < settingList.size(); i++) {
                PbMyTitleSetting setting = settingList.get(i);
                PbMyTitleSetting oldSetting = titleSettings.get(i);
                if (!setting.isEQuqla(oldSetting)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The left header text shows the current group only when the tab has at least two groups.
     */
    private void updateLeftTextVisibility() {
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(mCurrentItem);
        }
    }

    /**
     * switchPosition walks sortViews, so the rebuild runs only after setupSortHeaders has created
     * them.
     */
    private void onBlockBreedsBroadcast(Context context, Intent intent) {
        PbLog.d("PbBroadcast", "block breeds broadcast received");
        if (sortViews != null) {
            switchPosition(mCurrentPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the block settings screen reloads the current tab so newly blocked breeds
        // and contracts are filtered out; this request code is not passed on to the base class.
        if (requestCode == PbQHBlockBreedsActivity.BLOCK_REQUEST_CODE) {
            PbLog.d("BLOCK_SETTING", " onActivityResult. PbQHBlockBreeds code:" + requestCode);
            procTitleClick(mCurrentPosition);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is paired with the release in onDetach; blockReceiver holds the handle
        // between the two.
        blockReceiver = PbBroadcast.getInstance().register(getActivity(), "block_breeds_complete", (context, intent) -> {
            onBlockBreedsBroadcast(context, intent);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), blockReceiver);
        blockReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the data is refreshed first, then any tab choice that arrived while
        // hidden is run, then any page id from the activity intent is applied.
        if (!hidden) {
            refreshOnShow();
            // onMineHQTitleItemClick ignores calls while the page is hidden, so a choice made
            // while hidden waits here until the page is shown.
            if (pendingMenuClick) {
                pendingMenuClick = false;
                onMineHQTitleItemClick(mCurrentPosition);
            }
            // Embedded mode uses getWhGotoPageInfo, which leaves the activity intent in place, and
            // hides the title bar and tabs again.
            if (isFromMyHQ) {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(headScrollView);
                resetToPos();
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                getGotoPageInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same refresh as onHiddenChanged, without the pending tab choice, and only while the page
        // is not hidden.
        if (!this.isHidden()) {
            refreshOnShow();
            if (isFromMyHQ) {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                getGotoPageInfo();
            }
        }
    }

    /**
     * Created by createAdapter, first from refreshOnShow when the column settings are seen as
     * changed.
     */
    private PbTOfferHQRightListAdapter rightAdapter;

    /**
     * Pull to refresh: waits one second on the calling thread, resubscribes, posts an adapter
     * refresh to uiHandler, then marks the refresh complete.
     */
    private final PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            subscribeVisibleItems(currentItemKey);
            uiHandler.post(() -> notifyDataChanged());
            listView.onRefreshComplete();
        }

        private void notifyDataChanged() {
            rightAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Brings the adapter in line with the global font flag, which may have changed while the page
     * was hidden. Does nothing before the adapter exists or when the font already matches.
     */
    private void applyResetFont() {
        if (rightAdapter == null) {
            return;
        }
        boolean fontType = PbGlobalData.getInstance().isHQListBigFont();
        if (rightAdapter.isBigFont() != fontType) {
            applyBigFont(fontType);
        }
    }

    /**
     * Rebuilds the sortable header from the current column settings. All cells item2 to item18 are
     * hidden first; then column k of the settings goes to cell item(k+2), gets the common width,
     * right alignment and the neutral sort icon, and its sort type is kept at index k. Finally the
     * tab is reloaded and displayItems is refilled for the current group.
     */
    private void setupSortHeaders() {
        titleSettings = PbFuturesConfigBean.getInstance()
                .getTitleSettingArray_DZ();
        int settingSize = titleSettings.size();
        sortViews = new TextView[settingSize];
        sortTypes = new int[settingSize];
        sortStates = new int[settingSize];

        leftArrow.setVisibility(View.INVISIBLE);
        // The right arrow hints at more columns only when there are more than three.
        if (settingSize > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        int id = 0;
        for (int i = 1; i < PAGE_SIZE + 3; i++) {
            String item_id = String.format("item%d", i + 1);
            id = getResources().getIdentifier(item_id, "id",
                    mActivity.getPackageName());
            TextView itemView = headLayout.findViewById(id);
            itemView.setVisibility(View.GONE);
        }

        int currentRightHeadItemsWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);
        int index = 1;
        for (PbMyTitleSetting setting : titleSettings) {
            String item_id = String.format("item%d", index + 1);
            id = getResources().getIdentifier(item_id, "id",
                    mActivity.getPackageName());
            TextView itemView = headLayout.findViewById(id);
            String name = setting.name;
            // A column with an empty name stays hidden but still takes its index and a click
            // listener.
            if (name != null && !name.isEmpty()) {
                itemView.setText(name);
                itemView.setVisibility(View.VISIBLE);
            }
            itemView.getLayoutParams().width = currentRightHeadItemsWidth;
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(0, 0, 20, 0);
            setDownClickDrawable(itemView);
            // Integer.valueOf throws NumberFormatException when sortType is not a whole number.
            sortTypes[index - 1] = Integer
                    .valueOf(setting.sortType);
            sortStates[index - 1] = sortStateNone;
            sortViews[index - 1] = itemView;
            index++;
        }
        for (TextView headView : sortViews) {
            headView
                    .setOnClickListener(new OnNeedSortFieldClickListener());
        }
        reloadGroupData(mCurrentPosition);
        // For a named group, its list replaces displayItems. If the group no longer exists, the
        // method returns and displayItems keeps what reloadGroupData put there: the full list on
        // tab 0, nothing on other tabs. On the all-groups key, tab 0 already holds its full list
        // and other tabs join all menus.
        if (!Objects.equals(mCurrentItem, "\u5168\u90e8")) {
            ArrayList<PbNameTableItem> tableItems = mChildDataMap.get(mCurrentItem);
            if (tableItems == null)
                return;
            displayItems.clear();
            displayItems.addAll(tableItems);
        } else {
            if (mCurrentPosition != 0) {
                displayItems.clear();
                Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itor = mChildDataMap
                        .entrySet().iterator();
                while (itor.hasNext()) {
                    Map.Entry<String, ArrayList<PbNameTableItem>> item = itor
                            .next();
                    displayItems.addAll(item.getValue());
                }
            }
        }
    }

    /**
     * The adapter is given displayItems itself, which is why later code refills that list in
     * place; each call replaces the previous adapter on the list view.
     */
    private void createAdapter() {
        rightAdapter = new PbTOfferHQRightListAdapter(
                mActivity.getApplicationContext(), this, displayItems, false,
                17, 11, mActivity);
        listView.setAdapter(rightAdapter);
    }

    private void updateAdapterTitle() {
        rightAdapter.updateNewTitle();
    }

    /**
     * Clears displayItems, mChildDataMap and marketRuleMap in place and fills them for the tab at
     * position. Tab 0 fills all three; other tabs fill only the two maps and leave displayItems
     * empty for the caller. totalCount ends as the number of items loaded.
     */
    private void reloadGroupData(int position) {
        totalCount = 0;
        if (displayItems == null)
            displayItems = new ArrayList<PbNameTableItem>();
        else
            displayItems.clear();

        if (mChildDataMap == null)
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        else
            mChildDataMap.clear();

        if (marketRuleMap == null) {
            marketRuleMap = new HashMap<String, JSONArray>();
        } else {
            marketRuleMap.clear();
        }

        if (settingList == null) {
            settingList = PbFuturesConfigBean.getInstance().getSettingList();
        }

        if (position == 0) {
            loadZlhyItems();
        } else {
            loadMarketMenuItems();
        }
        updateLeftTextVisibility();
    }

    /**
     * Stores a tab-0 group together with the same fixed one-element rule, so a sort on any tab-0
     * group sends that rule as its scope; the split into two sides happens later in
     * parseSortStockData.
     */
    private void putChildData(String key, ArrayList<PbNameTableItem> items) {
        mChildDataMap.put(key, items);
        JSONArray ruleArr = new JSONArray();
        JSONObject rule = new JSONObject();
        rule.put("8", "1000");
        ruleArr.add(rule);
        marketRuleMap.put(key, ruleArr);
    }

    /**
     * Builds tab 0 from two parallel configuration lists: entry i of the market list is looked up
     * with entry i of the code list, so the code list must be at least as long. Non-positive
     * markets, empty lookups and blocked contracts are skipped. The remaining items go into the
     * all-groups list and into one of two split lists chosen by isContractInSet. With no markets,
     * it returns before any key is stored and the map stays empty.
     */
    private void loadZlhyItems() {
        ArrayList<Short> MarketIdArr = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> CodeArr = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        if (MarketIdArr == null || MarketIdArr.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> itemArr = new ArrayList<>();
        ArrayList<PbNameTableItem> zlhyDayItemArr = new ArrayList<PbNameTableItem>();
        ArrayList<PbNameTableItem> zlhyNightItemArr = new ArrayList<PbNameTableItem>();

        for (int i = 0; i < MarketIdArr.size(); i++) {
            short marketId = MarketIdArr.get(i);
            if (marketId <= 0) {
                continue;
            }
            ArrayList<PbNameTableItem> arr_temp = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, CodeArr.get(i));
            if (arr_temp == null || arr_temp.size() <= 0) {
                continue;
            }
            for (PbNameTableItem item : arr_temp) {
                if (PbQHBlockBreedsActivity.isContractBlocked(item.ExchContractID)){
                    continue;
                }
                itemArr.add(item);
                // contracts of the market with ids 812 are the night session ones
                if (isContractInSet(item.MarketID, item.ContractID))
                    zlhyNightItemArr.add(item);
                else
                    zlhyDayItemArr.add(item);
            }
        }

        // The map was cleared in reloadGroupData, so all three keys are stored here, and this
        // order fixes their iteration order.
        if (!mChildDataMap.containsKey("\u5168\u90e8")) {
            putChildData("\u5168\u90e8", itemArr);
        }
        if (!mChildDataMap.containsKey("\u65e5\u76d8")) {
            putChildData("\u65e5\u76d8", zlhyDayItemArr);
        }
        if (!mChildDataMap.containsKey("\u591c\u76d8")) {
            putChildData("\u591c\u76d8", zlhyNightItemArr);
        }

        displayItems.addAll(itemArr);
        totalCount = displayItems.size();
    }

    /**
     * Builds one group per menu of the current tab. Each rule adds contracts by market and code,
     * by market and group, or by whole market, together with a matching JSON rule for sort
     * queries; rules of any other category add nothing. Blocked contracts are dropped afterwards.
     * When two menus share a title, the first contract list is kept but the rule array of the last
     * one wins.
     */
    private void loadMarketMenuItems() {
        marketMenuList = settingList.get(mCurrentPosition).getMarketMenuList();
        for (int i = 0; i < marketMenuList.size(); i++) {
            PbCUserMarketMenu menu = marketMenuList.get(i);
            menuTitle = menu.mTitle;
            if (menuTitle == null || PbQHBlockBreedsActivity.isBreedCodeListBlocked(menu.mBreedCode)) {
                continue;
            }
            ArrayList<PbNameTableItem> itemArr = new ArrayList<>();
            JSONArray ruleArr = new JSONArray();
            for (PbCUserMarketMenuRule rule : menu.mRules) {
                // Rules whose parsed market id is zero or negative are skipped.
                short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                if (marketId <= 0) {
                    continue;
                }
                JSONObject ruleObj = new JSONObject();
                String category = rule.mCategory;
                if (category.equalsIgnoreCase("MarketAndCode")) {
                    ArrayList<PbNameTableItem> arr_temp = PbHQDataManager.getInstance()
                            .getNameTableArrayByCode(marketId, rule.mCode);
                    if (arr_temp != null) {
                        itemArr.addAll(arr_temp);
                    }
                    ruleObj.put("5", rule.mMarketID);
                    ruleObj.put("6", rule.mCode);
                    ruleArr.add(ruleObj);
                } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                    ArrayList<PbNameTableItem> arr_temp = PbHQDataManager.getInstance()
                            .getNameTableArrayByGroup(marketId, rule.mGroupCode);
                    if (arr_temp != null) {
                        itemArr.addAll(arr_temp);
                        int groupOffset = PbHQDataManager.getInstance()
                                .getMarketGroupOffset(marketId, rule.mGroupCode);
                        // A group rule joins the sort scope only when its group offset is known;
                        // its contracts are listed either way.
                        if (groupOffset != -1) {
                            ruleObj.put("5", rule.mMarketID);
                            ruleObj.put("7", PbSTD.IntToString(groupOffset));
                            ruleArr.add(ruleObj);
                        }
                    }
                } else if (category.equalsIgnoreCase("Market")) {
                    ArrayList<PbNameTableItem> arr_temp = PbHQDataManager.getInstance()
                            .getNameTableArray(marketId);
                    if (arr_temp != null) {
                        itemArr.addAll(arr_temp);
                    }
                    ruleObj.put("5", rule.mMarketID);
                    ruleArr.add(ruleObj);
                }
            }
            ArrayList<PbNameTableItem> unblockedItems = new ArrayList<>();
            for (PbNameTableItem item : itemArr) {
                if (PbQHBlockBreedsActivity.isContractBlocked(item.ExchContractID)) {
                    continue;
                }
                unblockedItems.add(item);
            }
            // totalCount counts only the first list stored under a title.
            if (!mChildDataMap.containsKey(menuTitle)) {
                mChildDataMap.put(menuTitle, unblockedItems);
                totalCount += unblockedItems.size();
            }
            marketRuleMap.put(menuTitle, ruleArr);
        }
    }

    /**
     * Translates an external page id into a tab through the setting ids it names; for example,
     * 801302 selects the setting whose ids read 805. Unknown page ids, and ids whose setting is
     * absent, do nothing. The tab strip and the data change only when the target differs from the
     * current tab.
     */
    public void changePageByPageId(int pageId) {
        int moveToIndex = -1;
        switch (pageId) {
            case 801301:
                moveToIndex = findSettingIndexByIds(602);
                break;
            case 801302:
                moveToIndex = findSettingIndexByIds(805);
                break;
            case 801303:
                moveToIndex = findSettingIndexByIds(806);
                break;
            case 801304:
                moveToIndex = findSettingIndexByIds(808);
                break;
            case 801305:
                moveToIndex = findSettingIndexByIds(807);
                break;
            case 801308:
                moveToIndex = findSettingIndexByIds(820);
                break;
        }
        // A page id is acted on only when it targets a different tab than the last remembered
        // request. Repeated intents with the same id do nothing until that request is forgotten.
        if (moveToIndex >= 0 && lastPageIndex != moveToIndex) {
            lastPageIndex = moveToIndex;
            if (mCurrentPosition != moveToIndex) {
                tabLayout.setTapSelected(moveToIndex);
                procTitleClick(moveToIndex);
            }
        }
    }

    /**
     * Tab index of the last page request acted on, or -1 when none is remembered.
     */
    private int lastPageIndex = -1;

    /**
     * Reads the page id from the activity's intent extras; Bundle.getInt gives 0 when the key is
     * absent, and 0 matches no case. After a positive id, the intent is replaced by an empty one
     * and the memory is cleared, so the id is not applied again on the next resume, but a later
     * identical request still works.
     */
    public void getGotoPageInfo() {
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int moveToIndex = bundle.getInt("pageId");
            changePageByPageId(moveToIndex);
            if (moveToIndex > 0) {
                mActivity.setIntent(new Intent());
                lastPageIndex = -1;
            }
        }
    }

    /**
     * Message handler for this page, reached through mBaseHandler. For what 1000 with function
     * 6021, and only for requests the quick trade manager still holds, it shows a dialog with
     * payload field 2 on a negative error code, or a toast with field 65 of the first data row,
     * which is then queued with the auto-cancel manager. Other message kinds only close the
     * progress indicator or refresh the list.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle args = msg.getData();
            if (args == null) return;
            // preHandleMessage can reject a message before any field is read; such messages are
            // dropped.
            if (!preHandleMessage(msg))
                return;

            int moduleId = args.getInt("moduleId");
            int pagerId = args.getInt("reservId");
            int requestNo = args.getInt("requestNO");
            int functionNo = args.getInt("functionNO");
            // Bundle.getLong returns 0 when the key is missing, so a missing code follows the
            // non-error branch below.
            Long errorCode = args.getLong("errorCode");
            int whatId = msg.what;
            switch (whatId) {
                case 1000: {
                    JSONObject jData = (JSONObject) args
                            .getSerializable("jData");
                    if (jData == null || jData.isEmpty()) {
                        return;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    if (functionNo == 6021) {
                        if (PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                            PbRequestItem item = PbQuickTradeManager
                                    .getInstance().removeReq(requestNo);
                            if (item == null)
                                return;
                            String loginType = item.mLoginType;
                            if (errorCode < 0) {
                                String message = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("\u59d4\u6258").setMsg(message)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("\u786e\u8ba4", v -> {
                                        }).show();
                            } else {
                                // value stays an empty string when the answer has no data rows.
                                JSONArray data = (JSONArray) jData.get("data");
                                String value = "";
                                if (data != null && data.size() > 0) {
                                    JSONObject obj = (JSONObject) data.get(0);
                                    if (obj != null) {
                                        value = obj.getAsString("65");
                                    }
                                }

                                String message = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", value);
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = value;
                                entrustNum.time = 0;
                                entrustNum.loginType = loginType;
                                entrustNum.isKJFS = item.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        }
                    }
                    break;
                }
                case 1001:
                case 1003:
                case 1004:
                    break;
                // For function 56005 the record status is refreshed and the progress indicator
                // stays open; 56006 and any other function close it, 56006 after the same refresh.
                case 1002:
                    if (functionNo == 56005) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        break;
                    }
                    if (functionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    closeProgress();
                    break;
                // Any other message kind closes the progress indicator and redraws the list.
                default:
                    closeProgress();
                    refreshAfterDataChange();
                    break;
            }
        }

    };

    /**
     * Must be called before the view is built for addChildView to hide the title bar and tabs.
     */
    public void setFromMyHQ(boolean isFromMyHQ, PbWoDeHangQingFragment myHQFragment) {
        this.isFromMyHQ = isFromMyHQ;
        this.myHQFragment = myHQFragment;
    }

    /**
     * Only stores the position; the data is loaded later by procTitleClick.
     */
    @Override
    public void setMineHQCurrentIndex(int pos) {
        mCurrentPosition = pos;
    }

    @Override
    public void setMineHQMenuName(String menuName) {
        if (myHQFragment != null && isFromMyHQ) {
            myHQFragment.setMineHQMenuName(menuName);
        }
    }

    /**
     * Returns the field itself, so callers see each later reload, which clears and refills it.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike getGotoPageInfo, the intent is left as it is, so only lastPageIndex keeps a repeated
     * id from reloading.
     */
    public void getWhGotoPageInfo() {
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int moveToIndex = bundle.getInt("pageId");
            changePageByPageId(moveToIndex);
        }
    }

    /**
     * The adapter refresh is posted, but the scroll to the first row runs at once, before that
     * refresh.
     */
    private void refreshAfterDataChange() {
        uiHandler.post(() -> notifyAdapterChanged());
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
    }

    private void notifyAdapterChanged() {
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * These four result callbacks are empty, so such results change nothing on this page.
     */
    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> listReqeustCodeInfo,
                                    int requestNO) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> listReqeustCodeInfo,
                                    int requestNO) {
    }

    @Override
    public void onHQDetailDataResult(
            ArrayList<PbCodeInfo> listReqeustCodeInfo, int requestNO) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> listReqeustCodeInfo,
                                     int requestNO) {
    }

    /**
     * Counterpart of switchPosition used by intents, activity results and the embedding page. It
     * stores the position and resets the current group even before the sort header exists, then
     * returns; refreshOnShow later loads the tab when both displayItems and the map are empty. It
     * does not touch the sliding menu, and resetToPos runs only in embedded mode.
     */
    public void procTitleClick(int pos) {
        if (isFromMyHQ) {
            resetToPos();
            if (leftArrow != null)
                leftArrow.setVisibility(View.INVISIBLE);
        }
        this.mCurrentPosition = pos;
        this.mChosedGroup = "\u5168\u90e8";
        this.mCurrentItem = "\u5168\u90e8";
        if (sortViews == null) {
            return;
        }
        for (int i = 0; i < sortViews.length; i++) {
            sortStates[i] = sortStateNone;
            setDownClickDrawable(sortViews[i]);
        }
        reloadGroupData(mCurrentPosition);
        visibleStart = 0;
        needScrollToTop = true;
        if (mCurrentPosition != 0 && mChildDataMap.size() > 0) {
            displayItems.clear();
            Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itor = mChildDataMap
                    .entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<String, ArrayList<PbNameTableItem>> item = itor
                        .next();
                displayItems.addAll(item.getValue());
            }
        }
        refreshAfterDataChange();
        subscribeVisibleItems(null);
    }

    /**
     * Switches to another group of the current tab. All sort columns return to neutral even when
     * the group is unchanged, and the method then returns for the same group. The all-groups key
     * gives the stored full list on tab 0 and all menus joined on other tabs. An unknown group
     * returns before the header text, window or subscription change.
     */
    @Override
    public void slidingMenuItemChange(String group) {
        super.slidingMenuItemChange(group);
        for (int i = 0; i < sortViews.length; i++) {
            sortStates[i] = sortStateNone;
            setDownClickDrawable(sortViews[i]);
        }
        if (Objects.equals(group, this.mChosedGroup)) {
            return;
        }
        this.mChosedGroup = group;
        mCurrentItem = group;
        if (group.equals("\u5168\u90e8")) {
            displayItems.clear();
            if (mCurrentPosition != 0) {
                Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itor = mChildDataMap
                        .entrySet().iterator();
                while (itor.hasNext()) {
                    Map.Entry<String, ArrayList<PbNameTableItem>> item = itor
                            .next();
                    displayItems.addAll(item.getValue());
                }
            } else {
                // Tab 0 reads its stored full list, since joining its map would repeat each item
                // once more through the split lists.
                displayItems.addAll(mChildDataMap.get("\u5168\u90e8"));
            }
        } else {
            ArrayList<PbNameTableItem> tableItems = mChildDataMap.get(group);
            if (tableItems == null)
                return;
            displayItems.clear();
            displayItems.addAll(tableItems);
        }
        updatePublicHeaderLeftTV(group);
        visibleStart = 0;
        needScrollToTop = true;
        refreshAfterDataChange();
        subscribeVisibleItems(null);
    }

    /**
     * One instance per header cell. A click is mapped to a column by matching the view id against
     * item2 to item18: item4 gives i = 3 and column 2. The array is refilled on each click.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        public TextView[] clickedViews = new TextView[PAGE_SIZE + 3];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < PAGE_SIZE + 3; i++) {
                String item_id = String.format("item%d", i + 1);
                int id = mActivity.getResources().getIdentifier(item_id, "id",
                        mActivity.getPackageName());
                clickedViews[i - 1] = (TextView) rootView
                        .findViewById(id);
                if (v.getId() == clickedViews[i - 1].getId()) {
                    sortFieldById(i - 1, clickedViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Moves the clicked column through its sort states while returning every other column to
     * neutral. The two sorted states send a sort query; the neutral state reloads the tab and
     * restores the current group's list locally.
     */
    public void sortFieldById(int index, TextView view) {
        for (int i = 0; i < sortViews.length; i++) {
            if (index != i) {
                sortStates[i] = sortStateNone;
                setDownClickDrawable(sortViews[i]);
            }
        }
        // A neutral column is raised to 4 so the shift below yields 2. First click: 0 to 4 to 2,
        // sortStateDown, trend 1. Second click: 2 to 1, sortStateUp, trend 0. Third click: 1 to 0,
        // neutral again.
        if (sortStates[index] == sortStateNone) {
            sortStates[index] = sortStateActive;
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
        }
        // each click shifts the state: active -> down -> up -> none
        sortStates[index] = sortStates[index] >> 1;
        if (sortStates[index] == sortStateUp) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            requestGeneralData(0, sortTypes[index]);
        } else if (sortStates[index] == sortStateDown) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            requestGeneralData(1, sortTypes[index]);
        } else if (sortStates[index] == sortStateNone) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
            // Returning to neutral rebuilds the lists, then restores the current group's list or
            // all groups. When the group is gone, the method returns without a redraw.
            reloadGroupData(mCurrentPosition);
            if (mCurrentItem != "\u5168\u90e8") {
                ArrayList<PbNameTableItem> tableItems = mChildDataMap
                        .get(mCurrentItem);
                if (tableItems != null) {
                    displayItems.clear();
                    displayItems.addAll(tableItems);
                } else if (tableItems == null)
                    return;
            } else {
                if (mCurrentPosition != 0) {
                    displayItems.clear();
                    Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itor = mChildDataMap
                            .entrySet().iterator();
                    while (itor.hasNext()) {
                        Map.Entry<String, ArrayList<PbNameTableItem>> item = itor
                                .next();
                        displayItems.addAll(item.getValue());
                    }
                }
            }
            refreshAfterDataChange();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Builds and sends the sort query: key 2 carries the trend, key 3 the sort field and key 4 the
     * scope. The scope comes from marketRuleMap: on the all-groups key, every menu's rules joined
     * on tabs other than 0 or the all-groups rules on tab 0; otherwise the current group's rules.
     * The returned number goes into mRequestCode[1], so only the answer to the latest query is
     * applied.
     */
    public void requestGeneralData(int trend, int baseType) {
        boolean isSucceed = false;
        PbJSONObject json = new PbJSONObject();
        json.put("2", PbSTD.IntToString(trend), false);
        json.put("3", PbSTD.IntToString(baseType), false);

        if (!TextUtils.isEmpty(mCurrentItem)) {
            if ("\u5168\u90e8".equalsIgnoreCase(mCurrentItem)) {
                JSONArray zhonglianhyArr = new JSONArray();
                if (mCurrentPosition != 0) {
                    Iterator<Map.Entry<String, JSONArray>> iter = marketRuleMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, JSONArray> entry = iter.next();
                        JSONArray ruleArr = (JSONArray) entry.getValue();
                        if (ruleArr != null) {
                            if (ruleArr.size() > 0)
                                zhonglianhyArr.addAll(ruleArr);
                        }
                    }
                } else {
                    JSONArray pArr = marketRuleMap.get("\u5168\u90e8");
                    if (pArr != null) {
                        if (pArr.size() > 0) {
                            zhonglianhyArr.addAll(pArr);
                        }
                    }
                }
                if (zhonglianhyArr.size() > 0) {
                    json.put("4",
                            zhonglianhyArr.toJSONString(), true);
                    isSucceed = true;
                }
            } else {
                JSONArray array = marketRuleMap.get(mCurrentItem);
                if (array != null && array.size() > 0) {
                    json.put("4", array.toJSONString(), true);
                    isSucceed = true;
                }
            }

        }
        // Fallback scope when no rules were found or the current item is empty: one object per
        // item in displayItems, holding its market under key 5 and its contract under key 6.
        if (!isSucceed) {
            PbJSONArray cl = new PbJSONArray();
            for (int i = 0; i < displayItems.size(); i++) {
                PbNameTableItem item = displayItems.get(i);
                PbJSONObject cls = new PbJSONObject();
                cls.put("5", PbSTD.IntToString(item.MarketID), false);
                cls.put("6", item.ContractID, false);
                cl.add(cls.getString());
            }
            json.put("4", cl.getString(), true);
        }
        PbViewTools.setZDSortBaseType(json, baseType, "QH");
        String jsonString = json.toJSONString();
        // The same value 30 is checked as updateType in onHQDataAllReturn.
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(
                801300,
                801300,
                30, jsonString);
    }

    /**
     * Puts the icon to the right of the header text. setCompoundDrawables draws with the bounds
     * already set on the drawable, so setBounds gives it its minimum size first.
     */
    public void setDrawable(int drawable_id, final TextView view) {
        Drawable moreCondition = getActivity().getResources().getDrawable(
                drawable_id);
        moreCondition.setBounds(0, 0, moreCondition.getMinimumWidth(),
                moreCondition.getMinimumHeight());
        view.setCompoundDrawables(null, null, moreCondition, null);
    }

    /**
     * Brings the page up to date each time it becomes visible. It attaches the UI listener, loads
     * the tab when nothing is loaded, and reloads tab 0 once after its main-contract lists were
     * updated. It then refills displayItems from the chosen group and rebuilds the header and
     * adapter when the column settings changed. Finally it redraws, resubscribes and syncs the
     * font.
     */
    private void refreshOnShow() {
        listView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));
        if ((displayItems == null || displayItems.size() <= 0) &&
                (mChildDataMap == null || mChildDataMap.size() <= 0)) {
            reloadGroupData(mCurrentPosition);
        }

        // The update flag is reset only while tab 0 is current, so on another tab it stays set
        // until tab 0 is shown.
        if (PbHQStartQueryManager.getInstance().isZLHYUpdated()) {
            if (mCurrentPosition == 0) {
                reloadGroupData(mCurrentPosition);
                PbHQStartQueryManager.getInstance().resetZLHYState();
                PbLog.d("zlhy", " zlhy is reloaded on qihou fragment");
            }
        }

        // Refill after a reload: the chosen group is used unless it exists but is empty, in which
        // case the all-groups list is used; a missing group leaves displayItems empty.
        if (displayItems.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = "\u5168\u90e8";
            }
            ArrayList<PbNameTableItem> items = mChildDataMap.get(mChosedGroup);
            if (items != null && items.size() <= 0) {
                mChosedGroup = "\u5168\u90e8";
                items = mChildDataMap.get(mChosedGroup);
            }
            if (items != null && items.size() > 0) {
                displayItems.addAll(items);
            }
        }

        // While titleSettings is still null this is true, so the header and adapter are first
        // built here.
        if (isTitleSettingChanged()) {
            setupSortHeaders();
            createAdapter();
            updateAdapterTitle();
            headScrollView.scrollTo(0, 0);
        }

        refreshAfterDataChange();
        subscribeVisibleItems(currentItemKey);
        applyResetFont();
    }

    /**
     * Called when main-contract data is reported updated; it reruns the full tab switch only when
     * tab 0 is current.
     */
    private void refreshZLHY() {
        PbLog.d("zlhy", " zlhy is updated on data return");
        if (mCurrentPosition == 0) {
            switchPosition(0);
        }
    }

    /**
     * Tab position served by loadZlhyItems in reloadGroupData.
     */
    public final static int ZLHY_INDEX = 0;

    /**
     * Subscribes to quotes for displayItems in [visibleStart, visibleEnd), widened to at least
     * PAGE_SIZE rows and cut at the list end. For example, start 30 and end 35 raise the end to
     * 45, and items 30 to 44 are sent where present. Each item goes with its market under key 2
     * and its contract under key 3, and the fields go under key 5. A non-null encoded string is
     * sent unchanged instead. Nothing is sent for an empty list.
     */
    private void subscribeVisibleItems(String encoded) {
        if (displayItems != null && displayItems.size() > 0) {
            ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
            if (visibleEnd < visibleStart + PAGE_SIZE) {
                visibleEnd = visibleStart + PAGE_SIZE;
            }
            totalCount = displayItems.size();
            for (int i = visibleStart; i < displayItems.size()
                    && i < visibleEnd; i++) {
                arrayList.add(displayItems.get(i));
            }

            PbJSONArray cl = new PbJSONArray();

            for (int i=0;i<arrayList.size();i++){
                PbNameTableItem item = arrayList.get(i);
                PbJSONObject cls = new PbJSONObject();
                cls.put("2", PbSTD.IntToString(item.MarketID),false);
                cls.put("3",item.ContractID,false);
                cl.add(cls.getString());
            }

            PbJSONObject json = new PbJSONObject();
            json.put("1",cl.getString(),true);
            json.put("5", buildSubscribeFields(),true);
            if (encoded == null){
                encoded = json.toJSONString();
            }
            PbLog.d("HQPush request");
            mRequestCode[0] = PbHQController.getInstance().HQSubscribe(
                    801300,
                    801300,
                    0,
                    encoded);
            PbLog.i("PbQiHuoFragment", encoded);
        }
    }

    /**
     * Field list for the subscription: the ids of the column settings, in header order, converted
     * by PbViewTools. titleSettings is read from configuration if no header has been built yet.
     */
    private String buildSubscribeFields() {
        if (titleSettings == null) {
            titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> arr = new ArrayList<>();
        for (PbMyTitleSetting setting : titleSettings) {
            String str =setting.id;
            arr.add(str);
        }
        String jSubscribeFiedls = PbViewTools.getHQSubscribeFieldNoArray(arr);
        return jSubscribeFiedls;
    }


    /**
     * When the list comes to rest, the handler is registered again and the new window is
     * subscribed; while a finger drags, it is unregistered. The fling state changes nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            regHandler();
            subscribeVisibleItems(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            unRegHandler();
        }
    }

    /**
     * Keeps the subscription window in data indexes. With a header row and 20 items, the list
     * reports 21 rows: first 5 with 8 visible rows gives 4 to 12, and first 0 with 8 rows gives 0
     * to 7, since the header takes one visible row. The end is then clamped to the item count.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (displayItems == null) return;

        // the list contains a header row when it has more rows than items
        if (totalItemCount > displayItems.size()) {
            if (firstVisibleItem <= 0) {
                visibleStart = 0;
                visibleEnd = visibleStart + visibleItemCount - 1;
            } else {
                visibleStart = firstVisibleItem - 1;
                visibleEnd = visibleStart + visibleItemCount;
            }
        } else {
            visibleStart = firstVisibleItem;
            visibleEnd = firstVisibleItem + visibleItemCount;
        }

        if (visibleEnd > displayItems.size()) {
            visibleEnd = displayItems.size();
        }
    }

    /**
     * Opens the contract menu for the pressed row. The list position is lowered by one for the
     * header row whenever items exist. The item's market, contract, name and group data are copied
     * into selectedCodeInfo, which is passed to the menu and later used by
     * refreshSelfContractItem. dismissListener re-registers this page when the menu closes.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (displayItems == null || displayItems.isEmpty()) {
            return false;
        }
        if (displayItems.size() >= 1)
            position--;
        selectedCodeInfo.ContractID = displayItems.get(position).ContractID;
        selectedCodeInfo.ContractName = displayItems.get(position).ContractName;
        selectedCodeInfo.MarketID = displayItems.get(position).MarketID;
        selectedCodeInfo.GroupFlag = displayItems.get(position).GroupFlag;
        selectedCodeInfo.GroupOffset = displayItems.get(position).GroupOffset;

        processItemLongClickMenu(selectedCodeInfo, dismissListener);
        return true;
    }

    /**
     * Horizontal header scrolling pauses the base handler registration until the scroller is idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    /**
     * The arrows show where more columns lie: at the left edge only the right arrow, in the middle
     * both, at the right edge only the left one.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollStoped() {
    }

    public reOnDismissListener dismissListener = new reOnDismissListener();

    /**
     * When the long-click menu closes, the pager id and handler are restored, the page is
     * registered as top again and its handler is attached, so messages reach this page again.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mPagerId = 801300;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }

    }

    /**
     * Applies a sort answer only when it carries the request number of the latest sort query and
     * update type 30. The parsed list replaces displayItems, a null parse keeps the old list, and
     * the view is redrawn and resubscribed. Update type 11927552 reloads tab 0 whatever the
     * payload.
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int pushType,
                                  int version, int requestNO, int updateType, long errorCode,
                                  int num, int messageKey, JSONObject jData) {
        if (jData != null && !jData.isEmpty()) {
            PbLog.e("handleMessage", jData.toJSONString());
            if (mRequestCode[1] == requestNO) {
                if (updateType == 30) {
                    ArrayList<PbNameTableItem> items = parseSortStockData(jData);
                    if (items != null) {
                        displayItems.clear();
                        displayItems.addAll(items);
                    }
                    // The adapter is created here if no show has built it yet.
                    if (rightAdapter == null) {
                        createAdapter();
                    }
                    refreshAfterDataChange();
                    subscribeVisibleItems((String) null);
                }
            }

        }

        if (updateType == 11927552) {
            refreshZLHY();
        }
    }

    /**
     * Reads the first element of Data that has a Rank array and builds one item per record from
     * market key 11 and contract key 10. It uses the name-table entry when there is one and a bare
     * item otherwise, and skips blocked contracts. On tab 0, with either split group chosen,
     * records are kept only on the matching side of isContractInSet. Returns null when Data is
     * missing or no element has Rank; for example, Data [{}, {Rank: [...]}] uses the second
     * element.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i("PbQiHuoFragment", "Start parseSortStockData");
        if (jData == null) {
            PbLog.e("PbQiHuoFragment", "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray rankItems = (JSONArray) jData.get("Data");
        if (rankItems == null) {
            PbLog.e("PbQiHuoFragment", "end parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> arr = null;
        int count = rankItems.size();

        boolean isDay = false;
        boolean isNight = false;
        if (mCurrentPosition == 0 && mChosedGroup == "\u65e5\u76d8") {
            isDay = true;
        }
        if (mCurrentPosition == 0 && mChosedGroup == "\u591c\u76d8") {
            isNight = true;
        }

        for (int i = 0; i < count; i++) {
            JSONObject sortPplJo = (JSONObject) rankItems.get(i);

            JSONArray array = (JSONArray) sortPplJo.get("Rank");
            if (array == null) {
                continue;
            }
            int len = array.size();
            arr = new ArrayList<>(len);
            for (int ii = 0; ii < len; ii++) {
                JSONObject recordJo = (JSONObject) array.get(ii);
                short marketId = (short) PbSTD.StringToInt(recordJo
                        .getAsString("11"));
                String contractID = recordJo
                        .getAsString("10");
                PbNameTableItem stockLocateData = PbHQDataManager
                        .getInstance().getNameTableItem(marketId,
                                contractID);
                if (stockLocateData == null) {
                    stockLocateData = new PbNameTableItem();
                    stockLocateData.MarketID = marketId;
                    stockLocateData.ContractID = contractID;
                }
                if (PbQHBlockBreedsActivity.isContractBlocked(stockLocateData.ExchContractID)) {
                    continue;
                }
                if (isDay) {
                    if (!isContractInSet(marketId, contractID)) {
                        arr.add(stockLocateData);
                    }
                } else if(isNight){
                    if (isContractInSet(marketId, contractID)) {
                        arr.add(stockLocateData);
                    }
                }else {
                    arr.add(stockLocateData);
                }

            }

            break;
        }
        PbLog.i("PbQiHuoFragment", "end parseSortStockData");
        return arr;
    }

    // keys (market_contract) of the contracts listed under the market with ids 812
    public static HashMap<String, Boolean> contractKeyMap;

    /**
     * Key for contractKeyMap: the market id as a number, an underscore, then the contract id;
     * market 3 and contract "ab" give "3_ab".
     */
    private String buildContractKey(short marketId, String contractId) {
        return (int) marketId + "_" + contractId;
    }

    /**
     * Builds the shared set on first use; a set that exists but is empty is not rebuilt here.
     */
    private boolean isContractInSet(short marketId, String contractId) {
        if (contractKeyMap == null) {
            buildContractSet();
        }
        return contractKeyMap.containsKey(buildContractKey(marketId, contractId));
    }

    /**
     * Fills the static set from the first setting whose ids read 812, using the same three rule
     * categories as loadMarketMenuItems but without block filtering. It returns at once when the
     * set already has entries. Otherwise a new map replaces the old one first, so a missing
     * setting list or no matching setting leaves the set empty but non-null.
     */
    private void buildContractSet() {
        if (contractKeyMap != null && contractKeyMap.size() > 0) {
            return;
        }
        contractKeyMap = new HashMap<>();
        ArrayList<PbCUserMarket> settingList = PbFuturesConfigBean.getInstance().getSettingList();
        if (settingList == null) {
            return;
        }
        for (PbCUserMarket setting : settingList) {
            String zljy = setting.mIds;
            if (812 == PbSTD.StringToInt(zljy)) {
                for (PbCUserMarketMenu menu : setting.getMarketMenuList()) {
                    String title = menu.mTitle;
                    if (title == null) {
                        continue;
                    }
                    for (PbCUserMarketMenuRule rule : menu.mRules) {
                        short marketId = (short) PbSTD
                                .StringToInt(rule.mMarketID);
                        if (marketId <= 0) {
                            continue;
                        }
                        String category = rule.mCategory;
                        ArrayList<PbNameTableItem> itemArr = null;
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            itemArr = PbHQDataManager.getInstance()
                                    .getNameTableArrayByCode((short) marketId,
                                            rule.mCode);
                        } else if (category
                                .equalsIgnoreCase("MarketAndGroup")) {
                            itemArr = PbHQDataManager
                                    .getInstance()
                                    .getNameTableArrayByGroup(
                                            (short) marketId, rule.mGroupCode);
                        } else if (category.equalsIgnoreCase("Market")) {
                            itemArr = PbHQDataManager.getInstance()
                                    .getNameTableArray((short) marketId);
                        }
                        if (itemArr != null) {
                            for (PbNameTableItem item : itemArr) {
                                String key = buildContractKey(item.MarketID,
                                        item.ContractID);
                                contractKeyMap.put(key, true);
                            }
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Resubscribes the current window when a quote refresh is requested.
     */
    @Override
    public void requestHqPush() {
        subscribeVisibleItems(null);
    }

    /**
     * Every push closes the progress indicator, but only version 17 redraws rows, passing each
     * window item's current child view to the adapter. With header views the stored window is
     * used. Without them it is widened to cover the list's own first and last positions; for
     * example, window 10 to 20 with first 8 and last 22 gives 8 to 22.
     */
    @Override
    public void onHQDataPush(int moduleId, int reservId, int version,
                             int requestNO, JSONObject jData) {
        closeProgress();

        if (version == 17) {
            PbLog.d(LOG_TAG, "onHQDataPush - HQFN_MKSTATUS");

            if (listView == null || displayItems == null) {
                return;
            }

            int start = visibleStart;
            int end = visibleEnd;
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int headerCount = listView.getHeaderViewsCount();
            // With header views and a scrolled list, the header count is taken as 1.
            if (headerCount > 0) {
                if (first != 0) {
                    headerCount = 1;
                }
            } else {
                start = Math.min(first, visibleStart);
                end = Math.max(last, visibleEnd);
            }

            for (int i = start; i < displayItems.size() && i < end;
                 i++) {
                PbNameTableItem item = displayItems.get(i);
                if (item == null) {
                    continue;
                }
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(record,
                        item.MarketID, item.ContractID, item.GroupFlag);
                // This converts a data index into a visible child index. For example, i=10,
                // headerCount=1 and first=8 gives child 3. A negative result gets no
                // child, so no visible row is redrawn with this item.
                int index = i + headerCount - first;
                View v = listView.getChildAt(index);
                rightAdapter.getView(i, v, listView);
                PbLog.d(LOG_TAG, "onHQDataPush - HQFN_MKSTATUS getView" + i);
            }
        }
    }

    @Override
    public void refreshSelfContractChange() {
       refreshSelfContractItem();
    }

    /**
     * Redraws the visible rows of the contract chosen by the last long click, matched by market id
     * and by contract id ignoring case; the window is found as in onHQDataPush.
     */
    private void refreshSelfContractItem() {
        if (selectedCodeInfo == null) {
            return;
        }
        int start = visibleStart;
        int end = visibleEnd;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();
        if (headerCount > 0) {
            if (first != 0) {
                headerCount = 1;
            }
        } else {
            start = Math.min(first, visibleStart);
            end = Math.max(last, visibleEnd);
        }

        for (int i = start; i < displayItems.size() && i < end; i++) {
            PbNameTableItem item = displayItems.get(i);
            if (item != null && selectedCodeInfo.ContractID.equalsIgnoreCase(item.ContractID)
                    && selectedCodeInfo.MarketID == item.MarketID) {
                int index = i + headerCount - first;
                View v = listView.getChildAt(index);
                rightAdapter.getView(i, v, listView);
            }
        }
    }

    @Override
    public void refreshSelfGroupChange() {
    }
    /**
     * Reapplies the theme: recolours the view tree and the header, replaces the adapter so rows
     * are built again, and restores the first visible row read before the swap.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
        applyHeadColors();
        int position=0;
        if (listView!=null){
            position = listView.getFirstVisiblePosition();
        }
        createAdapter();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(position);
        }
        if (contractMenuWindow!=null){
            contractMenuWindow.onThemeChanged();
        }
    }


    /**
     * Only stores the tab. The load waits until onHiddenChanged shows the page and then calls
     * onMineHQTitleItemClick.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        setMineHQCurrentIndex(index);
        pendingMenuClick = true;
    }

    @Override
    public void onMineHQTitleItemClick(int pos) {
        // Ignored while hidden or when not embedded; otherwise loads the tab through
        // procTitleClick and reports the current group name to the embedding page.
        if (this.isHidden() || !isFromMyHQ) {
            return;
        }
        this.mCurrentPosition = pos;
        procTitleClick(mCurrentPosition);
        setMineHQMenuName(mCurrentItem);
    }

    /**
     * Redraws the visible rows named in the push. For each item in the window, the list is
     * searched from the end, and a match is redrawn and removed from listReqeustCodeInfo. The
     * caller's list therefore shrinks, and each entry redraws one row at most. Searching backwards
     * keeps remove(j) from shifting entries not yet visited.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> listReqeustCodeInfo,
                                        int moduleId, int pagerId, int requestNo, JSONObject jData) {
        closeProgress();
        if (listView == null || displayItems == null
                || listReqeustCodeInfo == null) {
            return;
        }
        int tempStart = visibleStart;
        int tempEnd = visibleEnd;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();
        if (headerCount > 0) {
            if (first != 0) {
                headerCount = 1;
            }
        } else {
            tempStart = Math.min(first, visibleStart);
            tempEnd = Math.max(last, visibleEnd);
        }

        for (int i = tempStart; i < this.displayItems.size() && i < tempEnd; i++) {
            PbNameTableItem item = this.displayItems.get(i);
            if (item == null) {
                continue;
            }
            for (int j = listReqeustCodeInfo.size() - 1; j >= 0; j--) {
                PbCodeInfo codeInfo = listReqeustCodeInfo.get(j);
                if (codeInfo != null) {
                    if (codeInfo.MarketID == item.MarketID
                            && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                        int index = i + headerCount - first;
                        View v = listView.getChildAt(index);
                        rightAdapter.getView(i, v, listView);
                        listReqeustCodeInfo.remove(j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a one-time guide and returns false when the context is not usable or the guide was
     * shown before. Only function 19 has a popup, and only while the tab strip is visible;
     * otherwise setShowed receives null.
     */
    public boolean showPopGuidePopByFunNo(int functionId, String guideImgName){
        if (!PbGuideConstants.isValidContext(this)){
            return false;
        }
        if (PbGuideConstants.hasShowed(functionId)){
            return false;
        }
        PbGuidePop pbGuidePop = null;
        switch (functionId){
            case 19:
                if (tabLayout!=null && tabLayout.getVisibility()==View.VISIBLE){
                    pbGuidePop = new PbGuidePop(getActivity(), guideImgName);
                    pbGuidePop.showAtViewDownAlineRight(tabLayout, 0, PbViewTools.dip2px(getActivity(), 3));
                }
                break;
        }
        return PbGuideConstants.setShowed(pbGuidePop, functionId);
    }
}
