/*
 * Shows a table of contracts for one market tab at a time, split into named menu groups, and keeps
 * live quotes subscribed only for the rows around the visible window. Tab selection or a title
 * click from the embedding page runs loadGroupData to rebuild the group map, and the matching rows
 * are then copied into mDatas. mDatas is the same list the adapter displays, so each change is
 * followed by refreshListView. subscribeHQ subscribes the visible slice, and push callbacks rebind
 * only the matching on-screen rows. Header clicks cycle a sort state; ranked results replace
 * mDatas in onHQDataAllReturn. While a drag is under way the handler is unregistered, so no
 * updates are processed until scrolling stops.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Fragment that also serves as the list's scroll and long-press listener, the horizontal header
 * scroll observer and the receiver of title clicks from the embedding page. Most entry points end
 * with the same three steps: rebuild mDatas, subscribe the visible slice, then refresh the
 * adapter.
 */
public class PbXianHuoFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
        PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener {
    /**
     * Key for the joined view of all groups; it is also the value mChosedGroup and mCurrentItem
     * fall back to.
     */
    public static final String ALLINDEX = "全部";
    /**
     * Minimum number of rows subscribed per request; subscribeHQ widens any shorter visible window
     * to this size.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Static, so every instance of this fragment shares and rebuilds the same map. Insertion order
     * follows the menu order of the market, and that order fixes the row order when all groups are
     * joined.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    private static final String TAG = "PbXianHuoFragment";
    private static final int SORT_NONE = 0;
    private static final int SORT_ASC_ALT = 1;
    /**
     * Visible row window kept up to date by onScroll and read by subscribeHQ and the refresh
     * methods. totalItemCount only ever grows, because loadGroupData adds each new group's size to
     * it and nothing sets it back.
     */
    private int firstVisibleIndex = 0, lastVisibleIndex = PAGE_SIZE + 5, totalItemCount = 0;//第一个可见的位置
    private View rootView;
    public int mCurrentPosition = 0; //当前页码
    private ArrayList<String> tabNames;
    private PbTabLayout tabLayout;

    private ArrayList<PbCUserMarket> marketList;
    /**
     * 是否已经初始化
     */
    private boolean initFlag = false;

    /**
     * One-shot flag: refreshListView jumps to row 0 and clears it, so a change of group or tab
     * starts from the top.
     */
    private boolean needScrollToTop = false;

    /**
     * 设置排序类型
     */
    private int SORT_DEFAULT = SORT_NONE;
    /**
     * The values form a bit-shift cycle: SORT_START is 4, and sortFieldById shifts the state right
     * once per click, giving 4 to 2 (descending), then 1 (ascending), then 0 (default).
     */
    private int SORT_ASC = SORT_ASC_ALT;
    private int SORT_DESC = 2;
    private int SORT_START = SORT_DESC * 2;

    /**
     * 排序字段,
     */
    private int[] columnSortTypes = new int[20];
    /**
     * 排序状态：0:默认,1:升序,2:降序
     */
    private int[] columnSortStates = new int[20];
    /**
     * Scratch reference used while building each group copy in loadGroupData.
     */
    private ArrayList<PbNameTableItem> groupItems = null;
    /**
     * 行情数据
     */
    public ArrayList<PbNameTableItem> mDatas;

    // 排序，订阅编号
    public int[] mRequestCode;
    /**
     * The header row, the pull-to-refresh list, its adapter and the horizontally scrolled header,
     * all set up in addChildView and initRightHeadViews.
     */
    private PbTListView listView;
    private PbTOfferHQRightListAdapter adapter;
    private PbCHScrollView hScrollView;
    private View headView;
    private TextView[] headerTextViews;

    /**
     * Column definitions read from PbSpotConfigBean; their ids feed the subscription fields and
     * their sortType values fill columnSortTypes.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    private DisplayMetrics screenMetrics;

    private ImageView leftArrow, rightArrow;
    private ImageView fontSwitchView;
    private LinearLayout rightHeadLayout;

    /**
     * Market id of the last rule with a positive id that loadGroupData processed; initHeadTitles
     * uses it to pick per-market column titles.
     */
    private String currentMarketId = "";

    /**
     * Switching tabs closes the sliding group menu only when the position actually changes. Sort
     * state, groups, headers and the subscription are then all reset for the new market.
     */
    private void onTabSelected(TabLayout.Tab tab, int position) {
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        //选中tab时，重置排序列的显示方式
        resetToPos();
        // Selecting a tab always lands on the joined view of all groups, not the group last chosen
        // on the old tab.
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        // Puts every column back to unsorted with the neutral arrow icon before the headers are
        // rebuilt.
        for (int j = 0; j < headerTextViews.length; j++) {
            columnSortStates[j] = SORT_DEFAULT;
            Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());// 设置边界
            headerTextViews[j].setCompoundDrawables(null, null, leftDrawable, null);
        }
        // loadGroupData must run before initHeadTitles, because the header titles depend on the
        // currentMarketId that this call sets for the new tab.
        loadGroupData(mCurrentPosition);
        initHeadTitles();
        firstVisibleIndex = 0;
        needScrollToTop = true;
        // With one group or none, the group picker label is hidden and mDatas keeps whatever
        // loadGroupData left in it. With several groups, all of them are joined in map order.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> itemEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(itemEntry.getValue());
            }
        }
        subscribeHQ(null);
        refreshListView();
    }

    /**
     * Runs when the long-press menu dialog closes. It makes this page the top page again and
     * reattaches mHandler, so that later responses reach this fragment.
     */
    public class reOnDismissListener implements android.content.DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mPagerId = 801400;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (listener != null) {
                listener.regHandler(mBaseHandler);
            }
        }
    }

    public reOnDismissListener dismissListener = new reOnDismissListener();

    /**
     * Handles responses for this page. preHandleMessage can drop a message before any case runs.
     * Codes 1001 to 1004 are ignored. Any code not listed closes the progress indicator and
     * redraws the list.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 1000: {
                    Bundle bundle = msg.getData();
                    if (null == bundle) {
                        return;
                    }
                    // Only functionNO, requestNO, errorCode and jData are used below; the other
                    // values are read but not acted on.
                    int modelId = bundle.getInt("moduleId");
                    int requestNum = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    long errorNo = bundle.getLong("errorCode");
                    int isLast = bundle.getInt("isLastPack");
                    int retNum = bundle.getInt("size");
                    JSONObject jsonObject = (JSONObject) bundle
                            .getSerializable("jData");
                    if (null == jsonObject || jsonObject.isEmpty()) {
                        return;
                    }
                    PbLog.e("handleMessage", jsonObject.toJSONString());
                    //委托响应
                    if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(requestNum)) {
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(requestNum);
                        if (requestItem == null) {
                            return;
                        }
                        String localWTBH = requestItem.mLoginType;
                        // A negative error code shows the server text stored under key "2" in a
                        // dialog that cannot be dismissed by tapping outside it.
                        if (errorNo < 0) {
                            String strTips = jsonObject.getAsString("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托").setMsg(strTips).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", v -> onAlertConfirm(v)).show();
                        } else {
                            // On success the entrust number is read from the first element of
                            // "data". It stays empty when the array is missing or empty, and the
                            // entrust is queued anyway.
                            JSONArray jsonArray = null;
                            String wtbh = "";
                            jsonArray = (JSONArray) jsonObject.get("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject jsData = (JSONObject) jsonArray.get(0);
                                if (jsData != null) {
                                    wtbh = jsData.getAsString("65");
                                }
                            }

                            Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            PbEntrustNum entrust = new PbEntrustNum();
                            entrust.wtbh = wtbh;
                            entrust.time = 0;
                            entrust.loginType = localWTBH;
                            entrust.isKJFS = requestItem.isKJFS;
                            // This page is named as both owner and receiver of the auto-cancel
                            // entry, so later cancel results come back through this page id.
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrust);
                        }
                    }
                }
                break;
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    break;
                default: {
                    closeProgress();
                    refreshListView();
                }
                break;
            }
        }

        private void onAlertConfirm(View v) {

        }
    };
    /**
     * Pull-to-refresh waits one second off the UI thread, then back on the UI thread it
     * resubscribes using subscribeParam (or the freshly built request when that is null) and ends
     * the refresh animation.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 加载更多数据获取
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    subscribeHQ(subscribeParam);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Sets the page id and handler that the base class uses for routing. mRequestCode has two
     * slots: slot 0 holds the quote subscription and slot 1 the sort query matched in
     * onHQDataAllReturn. initTabs reads tabLayout, so addChildView must already have run.
     */
    @Override
    public void initData() {
        mPagerId = 801400;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<PbNameTableItem>();
        if (marketList == null) {
            marketList = PbSpotConfigBean.getInstance().getSettingList();
        }

        currentCodeInfo = new PbCodeInfo();
        initTabs();
    }

    /**
     * Inflates the layout and wires the list. initRightHeadViews must come before
     * applyThemeColors, because only it sets headView, which applyThemeColors reads.
     */
    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        tabLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        initRightHeadViews();
        applyThemeColors();
        if (fromMyHQ) {
            hideViews();
        }
        mflContent.addView(rootView);
    }


    /**
     * Rebuilds mChildDataMap from the menus of marketList[page], one entry per titled menu,
     * holding the contracts that the menu's rules select. mDatas is cleared at the start of each
     * menu, so after the loop it holds only the last titled menu's contracts. A page index outside
     * the market list throws.
     */
    private void loadGroupData(int page) {
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }

        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        } else {
            mChildDataMap.clear();
        }
        if (marketList == null) {
            return;
        }
        PbCUserMarket market = marketList.get(page);

        ArrayList<PbCUserMarketMenu> menuList = market.getMarketMenuList();
        Short searchMarket;
        String searchContract = "";
        String searchGroup = "";
        for (int n = 0; n < menuList.size(); n++) {
            PbCUserMarketMenu marketMenu = menuList.get(n);
            String menuTitle = marketMenu.mTitle;
            // Untitled menus are skipped only after this clear, so an untitled last menu leaves
            // mDatas empty.
            mDatas.clear();
            if (null == menuTitle) {
                continue;
            }
            for (PbCUserMarketMenuRule marketMenuRule : marketMenu.mRules) {
                //品种交易所ID
                searchMarket = (short) PbSTD.StringToInt(marketMenuRule.mMarketID);
                if (searchMarket > 0) {
                    currentMarketId = PbSTD.IntToString(searchMarket);

                    String ruleCategory = marketMenuRule.mCategory;
                    ArrayList<PbNameTableItem> contracts = new ArrayList<PbNameTableItem>();
                    // The category decides the lookup: one code, a group code, or the whole
                    // market. A null result adds nothing.
                    if (ruleCategory.equalsIgnoreCase("MarketAndCode")) {
                        searchContract = marketMenuRule.mCode;
                        contracts = PbHQDataManager.getInstance().getNameTableArrayByCode(searchMarket, searchContract);
                        if (contracts != null) {
                            mDatas.addAll(contracts);
                        }
                    } else if (ruleCategory.equalsIgnoreCase("MarketAndGroup")) {
                        searchGroup = marketMenuRule.mGroupCode;
                        contracts = PbHQDataManager.getInstance().getNameTableArrayByGroup(searchMarket, searchGroup);
                        if (contracts != null) {
                            mDatas.addAll(contracts);
                        }
                    } else if (ruleCategory.equalsIgnoreCase("Market")) {
                        contracts = PbHQDataManager.getInstance().getNameTableArray(searchMarket);
                        if (contracts != null) {
                            mDatas.addAll(contracts);
                        }
                    }
                }
            }
            // A title seen earlier keeps its first group; later menus with the same title are
            // dropped. Each group is a copy, so clearing mDatas later does not empty it.
            if (!mChildDataMap.containsKey(menuTitle)) {
                groupItems = new ArrayList<PbNameTableItem>();
                groupItems.addAll(mDatas);
                mChildDataMap.put(menuTitle, groupItems);
                totalItemCount += groupItems.size();
            }
        }
    }

    /**
     * True when the fragment is embedded in the watchlist page; the tab bar and title bar are then
     * hidden.
     */
    private boolean fromMyHQ = false;
    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelfContract();
    }

    @Override
    public void setMineHQCurrentIndex(int i) {
        mCurrentPosition = i;
    }

    /**
     * Records the page to show but defers the rebuild until onHiddenChanged makes the fragment
     * visible.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingTitleClick = true;
    }

    private boolean pendingTitleClick = false;
    /**
     * 从我的行情tab条跳转到当前页签
     */
    @Override
    public void onMineHQTitleItemClick(int i) {
        // Clicks are acted on only while the fragment is visible and embedded in the watchlist
        // page.
        if (isHidden() || !fromMyHQ) {
            return;
        }
        mCurrentPosition = i;
        procTitleClick(i);
    }

    /**
     * Same reset as a tab selection, except that the headers are not rebuilt and the sliding menu
     * and column positions are left as they are.
     */
    public void procTitleClick(int index) {
        mCurrentPosition = index;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        //重置排序列
        for (int j = 0; j < headerTextViews.length; j++) {
            columnSortStates[j] = SORT_DEFAULT;
            setDownClickDrawable(headerTextViews[j]);
        }
        //重置分组
        loadGroupData(mCurrentPosition);
        //重置空间显示
        firstVisibleIndex = 0;
        needScrollToTop = true;
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> itemEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(itemEntry.getValue());
            }
        }
        subscribeHQ(null);
        refreshListView();
    }

    /**
     * 滑动菜单选项改变
     */
    @Override
    public void slidingMenuItemChange(String title) {
        super.slidingMenuItemChange(title);
        for (int j = 0; j < headerTextViews.length; j++) {
            columnSortStates[j] = SORT_DEFAULT;
            Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());// 设置边界
            headerTextViews[j].setCompoundDrawables(null, null, leftDrawable, null);
        }
        if (mChosedGroup != title) {
            mChosedGroup = title;
            if (mChosedGroup.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> itemEntry : mChildDataMap.entrySet()) {
                    mDatas.addAll(itemEntry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> valueList = mChildDataMap.get(mChosedGroup);
                if (valueList == null) return;
                mDatas.clear();
                mDatas.addAll(valueList);
            }
            updatePublicHeaderLeftTV(title);
            firstVisibleIndex = 0;
            needScrollToTop = true;
            refreshListView();
            subscribeHQ(null);
        }
    }

    /**
     * Tracks the visible window. lastVisibleIndex is first plus visible, capped at totalItemCount
     * - 1. For example, first 30 with 12 visible and a total of 35 gives 34 instead of 42.
     */
    @Override
    public void onScroll(AbsListView view, int first,
                         int visible, int total) {
        firstVisibleIndex = first;
        lastVisibleIndex = firstVisibleIndex + visible;
        if (lastVisibleIndex >= totalItemCount) {
            lastVisibleIndex = totalItemCount - 1;
        }
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                super.regHandler();
                subscribeHQ(null);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 拖动中不加载
                super.unRegHandler();
                break;
            default:
                break;
        }
    }

    /**
     * The three edge callbacks show an arrow only on the sides where more columns remain to scroll
     * to.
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

    /**
     * Linear scan of the configured contract list, matching the market id exactly and the contract
     * id without regard to case.
     */
    private boolean isSpotHYCode(PbCodeInfo v) {
        boolean result = false;
        ArrayList<PbCodeInfo> spotHYContracts = PbSpotConfigBean.getInstance().getSpotHY();
        int index = 0;
        while (index < spotHYContracts.size()) {
            PbCodeInfo code = spotHYContracts.get(index);
            if (code.MarketID == v.MarketID
                    && code.ContractID.equalsIgnoreCase(v.ContractID)) {
                result = true;
                break;
            }
            index++;
        }
        return result;
    }

    /**
     * When set, subscribeHQ sends this text as it stands instead of building a request from the
     * visible rows.
     */
    public String subscribeParam = null;
    private PbCodeInfo currentCodeInfo;

    /**
     * Subscribes quotes for rows firstVisibleIndex up to lastVisibleIndex, widened to at least
     * PAGE_SIZE rows and capped at mDatas.size(). For example, first 10 and last 18 become 10 to
     * 25, so rows 10 to 24 are sent. An empty list sends nothing.
     */
    private void subscribeHQ(String requestParam) {
        if (mDatas == null || (mDatas.size() <= 0)) {
            return;
        }
        ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
        if (lastVisibleIndex < firstVisibleIndex + PAGE_SIZE) {
            // The widened value is written back to the field, so later push handling scans at
            // least this many rows.
            lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
        }
        for (int index = firstVisibleIndex; index < mDatas.size() && index < lastVisibleIndex; index++) {
            arrayList.add(mDatas.get(index));
        }

        PbJSONArray comParamArray = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            PbNameTableItem nameItem = arrayList.get(i);
            PbJSONObject jsonObjItem = new PbJSONObject();
            jsonObjItem.put("2", PbSTD.IntToString(nameItem.MarketID), false);
            jsonObjItem.put("3", nameItem.ContractID, false);
            comParamArray.add(jsonObjItem.getString());
        }

        PbJSONObject jsonObj = new PbJSONObject();
        // Each entry is a JSON string of market and contract; the field list for the current
        // columns is added under key "5".
        jsonObj.put("1", comParamArray.getString(), true);

        jsonObj.put("5", buildFieldIds(), true);
        String param = requestParam != null ? requestParam : jsonObj.toJSONString();

        // The returned request code is stored in slot 0.
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(801400, 801400, 0,
                param);
        PbLog.i(TAG, param);
    }

    private String buildFieldIds() {
        ArrayList<String> fieldIds = new ArrayList<>();
        for (PbMyTitleSetting titleSetting : titleSettings) {
            fieldIds.add(titleSetting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    @Override
    public void onHQDataAllReturn(int pagerID, int groupID, int classID,
                                  int recordNum, int firstID, int dataType,
                                  long dataLen, int isLast, int dataSize,
                                  JSONObject jsonObj) {
        // Only the reply to the latest sort query (slot 1) with data type 30 is used. Its ranked
        // contracts replace mDatas, and the visible slice of the new order is then subscribed.
        if (mRequestCode[1] == firstID && dataType == 30) {
            ArrayList<PbNameTableItem> keys = parseSortStockData(jsonObj);
            if (keys != null) {
                mDatas.clear();
                mDatas.addAll(keys);
            }
            if (adapter == null) {
                createAdapter();
            }
            adapter.notifyDataSetChanged();
            refreshListView();
            subscribeHQ(null);
        }
    }

    /**
     * Rebinds each on-screen row whose contract appears in the pushed list. The scan covers the
     * wider of the list's own visible range and the tracked window.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeArray, int pagerID, int groupID,
                                        int dataType, JSONObject jsonObj) {
        closeProgress();
        if (listView != null && mDatas != null && codeArray != null) {
            int index = Math.min(listView.getFirstVisiblePosition(), firstVisibleIndex);
            int lastIndex = Math.max(listView.getLastVisiblePosition(), lastVisibleIndex);
            for (; index < mDatas.size() && index < lastIndex; index++) {
                PbNameTableItem item = mDatas.get(index);
                if (item == null) {
                    continue;
                }
                //倒序查找推送的合约，刷新后移出推送列表
                for (int i = codeArray.size() - 1; i >= 0; i--) {
                    PbCodeInfo codeInfo = codeArray.get(i);
                    if (codeInfo != null && codeInfo.MarketID == item.MarketID
                            && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                        // The child index adds one to the data index, the same one-row shift that
                        // onItemLongClick removes from list positions.
                        View itemview = listView.getChildAt(index + 1 - listView.getFirstVisiblePosition());
                        adapter.getView(index, itemview, listView);
                        codeArray.remove(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onHQDataPush(int pagerID, int groupID, int classID,
                             int dataType, JSONObject jsonObj) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeArray, int dataType) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeArray, int dataType) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeArray, int dataType) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeArray, int dataType) {

    }

    /**
     * Asks for a ranking of every row in mDatas, not just the visible ones. sort is 0 for
     * ascending and 1 for descending, and type is the column's sortType. The request code goes
     * into slot 1 so the reply can be matched.
     */
    public void requestGeneralData(int sort, int type) {
        PbJSONArray comParamArray = new PbJSONArray();
        PbJSONObject jsonObjItem;
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("2", PbSTD.IntToString(sort), false);
        jsonObj.put("3", PbSTD.IntToString(type), false);

        //组装行情请求的信息WT
        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem nameItem = mDatas.get(i);
            jsonObjItem = new PbJSONObject();
            jsonObjItem.put("5", PbSTD.IntToString(nameItem.MarketID), false);
            jsonObjItem.put("6", nameItem.ContractID, false);
            comParamArray.add(jsonObjItem.getString());
        }
        jsonObj.put("4", comParamArray.getString(), true);

        PbViewTools.setZDSortBaseType(jsonObj, type, "XH");

        String generalData = jsonObj.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(801400, 801400,
                30, generalData);

    }

    /**
     * The adapter is given mDatas itself, so the clear and addAll calls elsewhere change what it
     * shows once notifyDataSetChanged runs.
     */
    private void createAdapter() {
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this,
                mDatas, false, 16, 13, mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * Resets every other column to unsorted, then moves the clicked column one step: default to
     * descending, descending to ascending, ascending back to default. For example, a first click
     * sets 4, which shifts to 2 and sends requestGeneralData(1, type).
     */
    public void sortFieldById(int index, TextView textView) {
        for (int i = 0; i < headerTextViews.length; i++) {
            if (index != i) {
                columnSortStates[i] = SORT_DEFAULT;
                Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                headerTextViews[i].setCompoundDrawables(null, null, leftDrawable, null);
            }
        }

        // An unsorted column first jumps to SORT_START so that the shift below lands on SORT_DESC.
        if (columnSortStates[index] == SORT_DEFAULT) {//默认
            columnSortStates[index] = SORT_START;
            setDrawable(R.drawable.pb_self_xiala, textView);
        }

        columnSortStates[index] = columnSortStates[index] >> 1;
        if (columnSortStates[index] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, textView);
            requestGeneralData(0, columnSortTypes[index]);
        } else if (columnSortStates[index] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textView);
            requestGeneralData(1, columnSortTypes[index]);
        } else if (columnSortStates[index] == SORT_DEFAULT) {
            //点击表头恢复默认时，恢复右边展示组

            setDrawable(R.drawable.pb_self_xiala, textView);
            // Going back to default reloads the groups and shows mCurrentItem's group, or all
            // groups joined. A group name missing from the map returns without refreshing.
            loadGroupData(mCurrentPosition);
            if (mCurrentItem != "全部") {
                ArrayList<PbNameTableItem> valueList = mChildDataMap.get(mCurrentItem);
                if (valueList != null) {
                    mDatas.clear();
                    mDatas.addAll(valueList);
                } else if (valueList == null) {
                    return;
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> itemEntry : mChildDataMap.entrySet()) {
                    mDatas.addAll(itemEntry.getValue());
                }
            }
            refreshListView();
            subscribeHQ(null);
        }
    }

    public void setDrawable(int Drawble, TextView textView) {
        Drawable leftDrawable = getActivity().getResources().getDrawable(Drawble);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, leftDrawable, null);
    }

    /**
     * List positions are one ahead of mDatas indexes, so position 3 selects mDatas[2]. The chosen
     * contract is copied into currentCodeInfo, which refreshSelfContract later looks for.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        if (mDatas.size() >= 1) {
            position = position - 1;
        }
        currentCodeInfo.ContractID = mDatas.get(position).ContractID;
        currentCodeInfo.ContractName = mDatas.get(position).ContractName;
        currentCodeInfo.MarketID = mDatas.get(position).MarketID;
        currentCodeInfo.GroupFlag = mDatas.get(position).GroupFlag;
        currentCodeInfo.GroupOffset = mDatas.get(position).GroupOffset;

        processItemLongClickMenu(currentCodeInfo, dismissListener);
        return true;
    }

    /**
     * Needs the adapter to exist already; addChildView alone does not create it.
     */
    private void refreshListView() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one tab per market in marketList order, so a tab's position is its index in
     * marketList. Without a market list no tabs are built.
     */
    private void initTabs() {
        tabNames = new ArrayList<>();
        if (marketList == null) {
            return;
        }
        for (int i = 0; i < marketList.size(); i++) {
            tabNames.add(marketList.get(i).mName);
        }
        tabLayout.addTabLayout(tabNames, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> {
            onTabSelected(tab, position);
        });
    }

    /**
     * 设置字体大小
     */
    private void setFontSize(boolean bigFont) {
        // Header widths are recomputed before the adapter switches font size, so the columns and
        // rows resize together.
        fontSwitchView.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, rightHeadLayout);
        adapter.setBigFont(bigFont);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each tap flips the global big-font flag and applies it straight away; refreshFontIfChanged
     * picks the change up in other instances when they are shown again.
     */
    private void initFontSwitch(int width) {
        fontSwitchView = (ImageView) rootView.findViewById(R.id.font_switch);
        fontSwitchView.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fontSwitchView.getLayoutParams().width = width;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(bigFont);
                setFontSize(bigFont);
            }
        });
    }

    /**
     * Resolves item2 to item20 by resource name on each click, finds the one whose id matches the
     * clicked view, and sorts that column. For example, item4 is found at i = 3 and sorts column
     * 2.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] headerViews = new TextView[20];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < 20; i++) {
                String hid = String.format("item%d", i + 1);
                headerViews[i - 1] =
                        (TextView) rootViewOf(PbXianHuoFragment.this).findViewById(mActivity.getResources().getIdentifier(hid, "id", mActivity.getPackageName()));
                if (v.getId() == headerViews[i - 1].getId()) {
                    sortFieldById(i - 1, headerViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the header from the column settings. Cells item2 to item20 are hidden first, and
     * then one cell per setting is shown, starting at item2. The sort arrays are resized to the
     * number of settings. More than 19 settings would run past the last cell.
     */
    private void initHeadTitles() {
        rightHeadLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
        headerTextViews = new TextView[titleSettings.size()];
        columnSortTypes = new int[titleSettings.size()];
        columnSortStates = new int[titleSettings.size()];
        leftArrow.setVisibility(View.INVISIBLE);
        if (titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        //清除已有的表头
        for (int i = 1; i < 20; i++) {
            String hid = String.format("item%d", i + 1);
            TextView tv = (TextView) rightHeadLayout.findViewById(getResources().getIdentifier(hid, "id", mActivity.getPackageName()));
            tv.setVisibility(View.GONE);
        }
        int width = getRightHeadItemsWidth(screenMetrics.widthPixels);
        //Calculate column widths with setting params
        int tvIndex = 1;
        for (PbMyTitleSetting titleSetting : titleSettings) {
            String hid = String.format("item%d", ++tvIndex);
            TextView tv = (TextView) rightHeadLayout.findViewById(getResources().getIdentifier(hid, "id", mActivity.getPackageName()));
            String name = titleSetting.name;
            String market = titleSetting.market;
            // The default title is field 1 of the '|'-separated name. When the market list
            // contains currentMarketId at position i, field i+2 of the name is used instead,
            // capped at the last field. For example, market "5|7" with name "A|B|C" on market 7
            // gives "C", and on market 5 gives "B".
            String headtitle = name != null && !name.isEmpty() ? PbSTD.GetValue(name, 1, '|') : "";
            ArrayList<String> nameArr = new ArrayList<>();
            ArrayList<String> marketArr = new ArrayList<>();
            if (null != market && !market.isEmpty() && !market.equalsIgnoreCase("null") && null != name && !name.isEmpty()) {
                // At most 10 fields are read from each list, and reading stops at the first empty
                // field.
                for (int i = 0; i < 10; i++) {
                    String marketTp = PbSTD.GetValue(market, i + 1, '|');
                    if (marketTp.isEmpty()) {
                        break;
                    }
                    marketArr.add(marketTp);
                }
                for (int i = 0; i < 10; i++) {
                    String nameTp = PbSTD.GetValue(name, i + 1, '|');
                    if (nameTp.isEmpty()) {
                        break;
                    }
                    nameArr.add(nameTp);
                }
                //foreach marketArr and find local market, get name's index from others
                int nameSize = nameArr.size();
                int marketSize = marketArr.size();
                if (marketSize > 0) {
                    for (int i = 0; i < marketSize; i++) {
                        String tmp = marketArr.get(i);
                        if (tmp.equals(currentMarketId)) {
                            if (i + 1 >= nameSize) {
                                headtitle = nameArr.get(nameSize - 1);
                            } else {
                                headtitle = nameArr.get(i + 1);
                            }
                            break;
                        }
                    }
                }
            }
            tv.setText(headtitle);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = width;
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setPadding(0, 0, 20, 0);

            Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());// 设置边界
            tv.setCompoundDrawables(null, null, leftDrawable, null);
            // tvIndex starts at 1 and is incremented before use, so tvIndex - 2 is the zero-based
            // column index.
            columnSortTypes[tvIndex - 2] = PbSTD.StringToInt(titleSetting.sortType);
            columnSortStates[tvIndex - 2] = SORT_DEFAULT;
            headerTextViews[tvIndex - 2] = tv;
        }
        // Each header cell gets its own listener; the listener works out the column from the
        // clicked view's id.
        for (TextView mhead : headerTextViews) {
            mhead.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        //need do below after titles created
        loadGroupData(mCurrentPosition);
        // With several groups, all groups are shown joined; a single group is already in mDatas
        // from loadGroupData.
        if (mChildDataMap.size() > 1) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> itemEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(itemEntry.getValue());
            }
        }
    }

    /**
     * Returns the contracts of the first "Data" element that has a "Rank" array, in rank order,
     * and stops after it. Codes missing from the name table become bare items holding only the
     * market and contract. Returns null when "Data" is absent or no element has "Rank".
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jsonObject) {
        PbLog.i(TAG, "Start parseSortStockData");
        if (jsonObject == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> mNameTableArray = null;
        JSONArray array = (JSONArray) jsonObject.get("Data");
        if (array != null) {
            int mArraySize = array.size();
            int size = 0;
            int index = 0;
            for (; index < mArraySize; ++index) {
                JSONObject obj = (JSONObject) array.get(index);
                JSONArray rankArray = (JSONArray) obj.get("Rank");
                if (rankArray == null) {
                    continue;
                }
                size = rankArray.size();
                mNameTableArray = new ArrayList<PbNameTableItem>(size);
                for (index = 0; index < size; ++index) {
                    JSONObject itemObj = (JSONObject) rankArray.get(index);
                    short MarketID = (short) PbSTD.StringToInt(itemObj.getAsString("11"));
                    String ContractID = itemObj.getAsString("10");
                    PbNameTableItem mNameTableItem = PbHQDataManager.getInstance().getNameTableItem(MarketID, ContractID);
                    if (mNameTableItem == null) {
                        mNameTableItem = new PbNameTableItem();
                        mNameTableItem.MarketID = MarketID;
                        mNameTableItem.ContractID = ContractID;
                    }
                    mNameTableArray.add(mNameTableItem);
                }
                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return mNameTableArray;
    }

    /**
     * Horizontal scrolling pauses handler delivery too; only the IDLE state registers it again.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType what) {
        if (what == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    /**
     * Recolors every view and then builds a new adapter, so the rows are drawn again with the
     * theme's colors.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
        applyThemeColors();
        createAdapter();
        if (listView != null) {
            listView.initPullViewColors();
        }
    }

    /**
     * Reads headView and cells item2 to item20, so initRightHeadViews must have run first.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView,R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 20; i++) {
            String hid = String.format("item%d", i + 1);
            TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(hid, "id", mActivity.getPackageName()));
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Same lookup as isSpotHYCode, but also shows a notice dialog when the contract is not in the
     * configured list.
     */
    private boolean checkTradeable(PbCodeInfo codeInfo) {
        ArrayList<PbCodeInfo> spotHyList = PbSpotConfigBean.getInstance().getSpotHY();
        boolean result = false;
        int i = 0;
        while (i < spotHyList.size()) {
            PbCodeInfo spotHy = spotHyList.get(i);

            if (spotHy.MarketID == codeInfo.MarketID && spotHy.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                result = true;
                break;
            }
            i++;
        }
        if (!result) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", view -> onTradeAlertConfirm(view)).show();
        }

        return result;
    }

    private static void onTradeAlertConfirm(View view) {
    }

    /**
     * Reports a change when no settings were loaded yet, when the count differs, or when any
     * setting at the same position differs by isEQuqla.
     */
    private boolean isTitleSettingsChanged() {
        ArrayList<PbMyTitleSetting> newTitleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != newTitleSettings.size()) {
            return true;
        } else {
            for (int i = 0; i < newTitleSettings.size(); i++) {
                if (!newTitleSettings.get(i).isEQuqla(titleSettings.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Sizes the fixed first column, the font switch and all 19 scrolling header cells from the
     * screen width, then re-registers the header scroll view with the base class.
     */
    private void initRightHeadViews() {
        hScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View tv = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = getHeadWidth(screenWidth);
        tv.setLayoutParams(lp);

        initFontSwitch(getSwitchFontViewWidth(screenWidth));

        int width = getRightHeadItemsWidth(screenWidth);
        for (int i = 1; i < 20; i++) {
            String hid = String.format("item%d", i + 1);
            View tvNew = headView.findViewById(getResources().getIdentifier(hid, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams layoutParams = tvNew.getLayoutParams();
            layoutParams.width = width;
            tvNew.setLayoutParams(layoutParams);
        }
        clearHScrollView();
        addHScrollView(hScrollView);
    }

    /**
     * Rebinds the rows showing currentCodeInfo's contract. With list header views, the child
     * offset is 1 unless the list is at the top, where it is the header count. Without them, the
     * range widens to the list's own visible positions. For example, index 12 with firstPos 10 and
     * offset 1 maps to child 3.
     */
    private void refreshSelfContract() {
        if (currentCodeInfo == null) {
            return;
        }
        int firstIndex = firstVisibleIndex;
        int lastIndex = lastVisibleIndex;
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        int offset = listView.getHeaderViewsCount();
        if (offset > 0) {
            if (firstPos != 0) {
                offset = 1;
            }
        } else {
            firstIndex = Math.min(firstPos, firstVisibleIndex);
            lastIndex = Math.max(lastPos, lastVisibleIndex);
            offset = 0;
        }

        int index = firstIndex;
        while (index < mDatas.size() && index < lastIndex) {
            PbNameTableItem item = mDatas.get(index);
            if (item == null) {
                index++;
                continue;
            }
            if (currentCodeInfo.ContractID.equalsIgnoreCase(item.ContractID) && currentCodeInfo.MarketID == item.MarketID) {
                int subIndex = index + offset - firstPos;
                if (subIndex < 0) {
                    subIndex = 0;
                }
                View itemview = listView.getChildAt(subIndex);
                adapter.getView(index, itemview, listView);
            }
            index++;
        }
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * Static entry points that let other classes reach this fragment's private members.
     */
    public static void refreshListViewOf(PbXianHuoFragment fragment) {
        fragment.refreshListView();
    }

    public static void subscribeHQOf(PbXianHuoFragment fragment, String requestParam) {
        fragment.subscribeHQ(requestParam);
    }

    public static void applyFontSizeOf(PbXianHuoFragment fragment, boolean bigFont) {
        fragment.setFontSize(bigFont);
    }

    public static PbTOfferHQRightListAdapter adapterOf(PbXianHuoFragment fragment) {
        return fragment.adapter;
    }

    public static PbTListView listViewOf(PbXianHuoFragment fragment) {
        return fragment.listView;
    }

    public static View rootViewOf(PbXianHuoFragment fragment) {
        return fragment.rootView;
    }

    /**
     * Skipped while hidden. An empty mDatas is refilled from the chosen group, falling back to the
     * ALLINDEX entry when that group is empty. Changed column settings rebuild the header and
     * adapter before the resubscribe.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        mPagerId = 801400;
        if(mDatas == null || mDatas.size() <= 0) {
            loadGroupData(mCurrentPosition);
        }
        // mDatas can be empty here even after loadGroupData, for example when the last titled menu
        // matched no contracts.
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> valueList = mChildDataMap.get(mChosedGroup);
            if (valueList != null) {
                if (valueList.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    valueList = mChildDataMap.get(ALLINDEX);
                }
                if (valueList != null && valueList.size() > 0) {
                    mDatas.addAll(valueList);
                }
            }
        }
        if (isTitleSettingsChanged()) {
            initHeadTitles();
            createAdapter();
            updateAdapterTitle();
        }
        //重置表格大小
        resetToPos();

        subscribeHQ(subscribeParam);
        refreshListView();
        if (fromMyHQ && !isHidden()) {
            hideViews();
        }
    }

    /**
     * 从自选过来，去掉tab选项和ActionBar
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void updateAdapterTitle() {
        adapter.updateNewTitle();
    }

    /**
     * On becoming visible this resubscribes and redraws. A title click queued by
     * showMineHQPageByIndex is carried out here, and the font setting is brought in line with the
     * global flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            subscribeHQ(subscribeParam);
            refreshListView();
            if (fromMyHQ) {
                addHScrollView(hScrollView);
                resetToPos();
            }
            if (isTitleSettingsChanged()) {
                initHeadTitles();
            }
            if (fromMyHQ) {
                hideViews();
            }
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            refreshFontIfChanged();
        }
    }

    /**
     * Reapplies the font only when the adapter's size differs from the global flag; before an
     * adapter exists it does nothing.
     */
    private void refreshFontIfChanged() {
        if (adapter == null) return;
        boolean bigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() != bigFont) {
            setFontSize(bigFont);
        }
    }
}
