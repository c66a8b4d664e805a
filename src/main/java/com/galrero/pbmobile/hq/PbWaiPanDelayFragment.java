/*
 * Shows a list of contract quotes grouped by market tabs taken from the delayed outside-market
 * settings, subscribes to live quotes only for the rows near the screen, and redraws just those
 * rows when pushes arrive. initData loads the markets and builds the tabs. onResume or
 * onHiddenChanged(false) fill the list, rebuild the column headers when the configured columns
 * changed, and subscribe. loadMarketData fills the static title-to-items map and the shown list.
 * The scroll callbacks keep a visible index window that subscriptions and push redraws both read.
 * Header clicks cycle a column through descending, ascending and unsorted, and a sorted order
 * comes back from a general-data query.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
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
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The fragment is its own list scroll listener, long-press listener, horizontal scroll observer
 * and title-click target for the host page, so most UI events land in methods of this class.
 */
public class PbWaiPanDelayFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {


    public PbWaiPanDelayFragment() {
        super();
    }

    private static final String TAG = "PbWaiPanFragment";

    /**
     * Group name meaning every group joined in map order. It is set as the chosen group whenever
     * the tab changes or the column sort returns to unsorted.
     */
    public static final String ALLINDEX = "全部";

    /**
     * Direction values passed to requestGeneralData: ONE_TIME is sent for the ascending state and
     * AGAIN for the descending state.
     */
    public static final int DATA_METHOD_ONE_TIME = 0;
    public static final int DATA_METHOD_AGAIN = 1;



    /**
     * When non-null, this string is sent verbatim as the subscription body by onResume,
     * onHiddenChanged and pull-to-refresh. When null, subscribeVisibleItems builds the body from
     * the visible rows.
     */
    public String subscribeParam;

    public static final int ZLHY_INDEX = 0;
    public static final int OTHER_INDEX = 1;

    private static final int SECOND_TAB_INDEX = 1;
    private static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Static, so every instance of this fragment shares one map. Keys are menu titles in insertion
     * order and values are their contract lists. loadMarketData clears and refills it, and
     * getHQTableItemMap hands out this same map.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter adapter;
    /**
     * Rows currently shown. createAdapter passes this list to the adapter, and the code changes
     * its contents with clear and addAll and then notifies the adapter.
     */
    public ArrayList<PbNameTableItem> mDatas;
    private DisplayMetrics screenMetrics;
    /**
     * Configured columns used for the header texts, the sort types and the subscribed field ids.
     * isTitleSettingChanged compares it with the current configuration.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;


    // 左右滑动
    private PbCHScrollView headScrollView;
    private View headView;

    private LinearLayout headLayout;

    // 可以滑动的列头
    private int[] titleIds;
    private String[] titleNames;
    private TextView[] sortTitleViews;
    /**
     * visibleStart and visibleEnd form a half-open window of data indexes that onScroll updates.
     * The push handlers redraw inside it and subscribeVisibleItems subscribes it. The start value
     * of visibleEnd is 20.
     */
    private static final int PAGE_SIZE = 15;
    private int visibleStart = 0;
    private int visibleEnd = PAGE_SIZE + 5;
    /**
     * A single reused object that onItemLongClick overwrites, and that refreshSelectedRow later
     * matches against the rows.
     */
    private PbCodeInfo selectedCode;

    private ImageView leftArrow;
    private ImageView rightArrow;
    public int mCurrentPosition = 0;
    private ImageView fontSwitchView;
    private View rootView;
    /**
     * Grows by each group's size every time loadMarketData adds a group.
     */
    private int totalCount = 0;
    public int mExpandedItem;

    public Boolean mExpandedBoolean = false;
    public List<PbCHScrollView> mQHHSVList = null;
    private PbTabLayout tabLayout;
    private ArrayList<PbCUserMarket> markets;
    private ArrayList<String> groupNames;
    private ArrayList<PbNameTableItem> groupDatas;
    private boolean isFirstLoad = false;
    /**
     * Set whenever the list content is replaced, and consumed once by refreshAdapter, which then
     * jumps the list back to position 0.
     */
    private boolean scrollToTopPending = false;
    /**
     * Slot 0 holds the request number of the latest quote subscription and slot 1 that of the
     * latest sort query. onHQDataAllReturn accepts only a reply whose number matches slot 1.
     */
    public int[] mRequestCode;

    /**
     * Sort states used as bit values. sortFieldById shifts START right by one, so a first click
     * gives DESC (4>>1=2), a second gives ASC (2>>1=1) and a third gives NONE (1>>1=0).
     */
    private int SORT_NONE = 0, SORT_ASC = 1, SORT_DESC = 2, SORT_START = 4;
    private int[] fieldIds = new int[]{
            29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24
    };
    /**
     * Both arrays start with 18 slots, and buildTitleViews replaces them with arrays sized to the
     * configured column count.
     */
    private int[] sortTypes = new int[18];
    private int[] sortStates = new int[18];

    /**
     * Static delegates that let the handler, the font listener and pull-to-refresh reach private
     * instance methods.
     */
    public static void applyFontSizeOf(PbWaiPanDelayFragment fragment, boolean bigFontAttr) {
        fragment.setBigFontMode(bigFontAttr);
    }

    public static void refreshFragment(PbWaiPanDelayFragment fragment) {
        fragment.refreshAdapter();
    }

    public static void subscribeFor(PbWaiPanDelayFragment fragment, String dataPackage) {
        fragment.subscribeVisibleItems(dataPackage);
    }

    /**
     * Passed to the long-press menu. On dismiss it sets this page id and handler again and
     * registers the page as top with the UI manager, so the page's listener gets this handler back
     * after the dialog closes.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = 801705;
            mBaseHandler = mHandler;
            // 注册新页面的接收器
            PbUIManager.getInstance().registerTop(mPagerId);
            // 设置新栏目的响应
            PbUIListener OnNewUIListen = PbUIManager.getInstance().getUIListener(mPagerId);
            if (OnNewUIListen != null) {
                OnNewUIListen.regHandler(mBaseHandler);
            }
        }
    }

    public reOnDismissListener dismissListener = new reOnDismissListener();




    /**
     * Handles UI messages for this page. What 1000 carries is a trade reply. Function 6021 for a
     * request the quick-trade manager tracks either shows the error text or toasts the entrust
     * number and queues it for auto-cancel. Codes 1001 to 1004 are ignored, and any other code
     * closes the progress view and refreshes the list.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // Stops here when preHandleMessage returns false.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        break;
                    }
                    int functionNO = bundle.getInt("functionNO");
                    Long errorCode = bundle.getLong("errorCode");
                    int requestNO = bundle.getInt("requestNO");
                    bundle.getInt("size");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null || jData.isEmpty()) {
                        break;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    if (functionNO == 6021) {
                        // 自动撤单处理
                        if (PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                            PbRequestItem reqItem = PbQuickTradeManager.getInstance().removeReq(requestNO);
                            if (reqItem == null) {
                                return;
                            }
                            String loginType = reqItem.mLoginType;
                            // A negative error code counts as failure, and its message is read
                            // from key "2" of jData.
                            if (errorCode < 0) {
                                // 失败处理
                                String errMsg = jData.getAsString("2");
                                new PbAlertDialog(mActivity)
                                        .builder()
                                        .setTitle("委托")
                                        .setMsg(errMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认",view ->{
                                            onPositiveClick(view);
                                        })
                                        .show();
                            } else {
                                // On success the entrust number comes from key "65" of the first
                                // element in "data". When the array is missing or empty, the toast
                                // shows an empty number.
                                JSONArray array = (JSONArray) jData.get("data");
                                String wtbh = "";
                                if (array != null && array.size() > 0) {
                                    JSONObject orderData = (JSONObject) array.get(0);
                                    if (orderData != null) {
                                        wtbh = orderData.getAsString("65");
                                    }
                                }
                                String text = String.format("委托编号：%s", wtbh);
                                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();

                                // The entry starts with time 0 and the login type and quick-trade
                                // flag of the original request. Owner and receiver are set on the
                                // auto-cancel manager before the entry is queued.
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                entrustNum.loginType = loginType;
                                entrustNum.isKJFS = reqItem.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        }
                    }

                    break;
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    break;
                default:
                    closeProgress();
                    refreshFragment(PbWaiPanDelayFragment.this);
                    break;
            }
        }

        private void onPositiveClick(View view) {

            // 点击确认
        }
    };


    /**
     * Pull-to-refresh subscribes again and ends the refresh state at once, without waiting for any
     * data to come back.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            subscribeFor(PbWaiPanDelayFragment.this, subscribeParam);
            getAdapter(PbWaiPanDelayFragment.this).notifyDataSetChanged();
            getListView(PbWaiPanDelayFragment.this).onRefreshComplete();
        }
    };

    /**
     * Set by showMineHQPageByIndex while the fragment may be hidden. The next
     * onHiddenChanged(false) clears it and runs procTitleClick for the stored position.
     */
    private boolean pendingTitleClick = false;

    /**
     * When true, the fragment is embedded in the host quotes page. It hides its own title bar and
     * tabs, and it forwards menu names to myHQFragment.
     */
    private boolean isFromMyHQ = false;
    private PbWoDeHangQingFragment myHQFragment = null;

    public static PbTOfferHQRightListAdapter getAdapter(PbWaiPanDelayFragment fragment) {
        return fragment.adapter;
    }

    public static PbTListView getListView(PbWaiPanDelayFragment fragment) {
        return fragment.listView;
    }

    /**
     * Inflates the layout and wires the list listeners and the header. tabLayout is assigned here,
     * and initGroupTabs in initData uses it, so this must run before initData.
     */
    @Override
    public void addChildView() {
        // 将布局文件新增到主框架中
        rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);

        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.removeAllRelatedListView();

        initHeadView();
        applyThemeColors();

        // An embedded fragment hides the title bar and the tabs as soon as its views exist.
        if (isFromMyHQ) {
            hideViews();
        }

        mflContent.addView(rootView);
    }

    /**
     * Returns the shared static map itself, so a caller sees later reloads of it.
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
     * 初始化表头列宽、字体切换按钮和下拉刷新
     */
    private void initHeadView() {
        // 当前行情——列表
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);
        int width = PbViewTools.getScreenSize(mActivity).widthPixels;
        View v = (View) rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutparams = v.getLayoutParams();
        layoutparams.width = getHeadWidth(width);
        v.setLayoutParams(layoutparams);

        int fontSwitchViewSize = getSwitchFontViewWidth(width);

        initFontSwitch(fontSwitchViewSize);

        // i runs from 1 to 17 and the id name uses i+1, so the loop covers the 17 columns item2 to
        // item18.
        for (int i = 1; i < 18; i++) {
            String str = String.format("item%d", i + 1);
            View vItem = (View) headView
                    .findViewById(getResources().getIdentifier(str, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams itemlayoutparams = vItem.getLayoutParams();
            itemlayoutparams.width = width * 2 / 9;
            vItem.setLayoutParams(itemlayoutparams);
        }
        // Clears earlier registered horizontal scroll views before registering the header one, so
        // the header is not added twice on a rebuild.
        clearHScrollView();
        addHScrollView(headScrollView);
        listView.setonRefreshListener(refreshListener);
    }

    /**
     * Needs fontSwitchView and adapter to exist. The header items are laid out again before the
     * adapter redraws, so the header and the rows change size together.
     */
    private void setBigFontMode(boolean bigFont) {
        // 切换列表字体大小，并刷新表头和列表
        fontSwitchView.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headLayout);
        adapter.setBigFont(bigFont);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when no columns are loaded yet, when the counts differ, or when any position
     * differs by isEQuqla. For example, the first resume has a null titleSettings, so it returns
     * true and the header is built.
     */
    private boolean isTitleSettingChanged() {
        // 判断当前栏目显示是否正确
        ArrayList<PbMyTitleSetting> titleSettingArray = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        boolean Ischanged = true;
        if (titleSettings == null || titleSettings.size() != titleSettingArray.size()) {
            return Ischanged;
        }
        Ischanged = false;
        for (int i = 0; i < titleSettingArray.size(); i++) {
            if (!titleSettingArray.get(i).isEQuqla(titleSettings.get(i))) {
                Ischanged = true;
                break;
            }
        }

        return Ischanged;
    }

    /**
     * Syncs the adapter with the global font flag, which may have changed while this fragment was
     * hidden. It returns early when no adapter exists or when the flag already matches.
     */
    private void updateBigFontMode() {
        if (adapter == null) {
            return;
        }
        boolean isHQListBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == isHQListBigFont) {
            return;
        }
        setBigFontMode(isHQListBigFont);
    }

    /**
     * Loads the column settings lazily when buildTitleViews has not run yet. It then turns their
     * ids into the field list sent with every subscription.
     */
    private String getSubscribeFieldNos() {
        if (titleSettings == null) {
            titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> fieldNos = new ArrayList<>();
        for (PbMyTitleSetting item : titleSettings) {
            fieldNos.add(item.id);
        }
        String fieldArray = PbViewTools.getHQSubscribeFieldNoArray(fieldNos);
        return fieldArray;
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 18; ++i) {
            String str = String.format("item%d", i + 1);
            TextView listViewItem = (TextView) headView
                    .findViewById(getResources().getIdentifier(str, "id", mActivity.getPackageName()));
            listViewItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Redraws only the row of the long-pressed contract, and only when that row is inside the
     * visible window. A row matches on a case-insensitive contract id plus an equal market id.
     */
    private void refreshSelectedRow() {
        if (selectedCode == null) {
            return;
        }

        // 更新列表样式。
        int viewBegin = visibleStart;
        int viewEnd = visibleEnd;
        int curFirstItem = listView.getFirstVisiblePosition();
        int curLastItem = listView.getLastVisiblePosition();

        // With header views present, the child index is offset by the header count. Once the list
        // has scrolled off position 0 the offset is 1. For example, with one header, first visible
        // 3 and data item 5, the child index is 5+1-3=3.
        int headerCount = listView.getHeaderViewsCount();
        if (headerCount > 0) {
            if (curFirstItem != 0) {
                headerCount = 1;
            }
        } else {
            // Without headers the window is widened to the union of the stored window and the
            // positions actually on screen.
            viewBegin = Math.min(curFirstItem, visibleStart);
            viewEnd = Math.max(curLastItem, visibleEnd);
        }

        for (int item = viewBegin; item < mDatas.size(); ++item) {
            if (item >= viewEnd) {
                break;
            }

            PbNameTableItem nameTableItem = mDatas.get(item);
            if (nameTableItem == null) {
                continue;
            }

            if (selectedCode.ContractID.equalsIgnoreCase(nameTableItem.ContractID) && selectedCode.MarketID == nameTableItem.MarketID) {
                int index = item + headerCount - curFirstItem;
                View view = listView.getChildAt(index);
                adapter.getView(item, view, listView);
            }
        }
    }

    /**
     * One tab per market name, in settings order. The tab position is the index into markets that
     * loadMarketData uses.
     */
    private void initGroupTabs() {
        groupNames = new ArrayList<>();
        for (int i = 0; i < markets.size(); i++) {
            groupNames.add(markets.get(i).mName);
        }
        tabLayout.addTabLayout(groupNames, R.layout.pb_normal_fragment_group_tab_item, (tab, pos) -> {
            selectGroupTab(tab, pos);
        });
    }

    /**
     * Switches to a market tab. The sort state is cleared, the data is reloaded, a fresh adapter
     * is built, the rows from index 0 are subscribed, and the header is scrolled back left.
     */
    private void selectGroupTab(TabLayout.Tab tab, int position) {
        if (mCurrentPosition != position) {
            // The sliding group menu is hidden only when the tab really changes. Tapping the
            // current tab keeps the menu open.
            lv_sliding_menu.setVisibility(View.GONE);
        }

        resetToPos();

        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = mChosedGroup;

        for (int i = 0; i < sortTitleViews.length; i++) {
            sortStates[i] = SORT_NONE;

            setDownClickDrawable(sortTitleViews[i]);
        }

        // loadMarketData reads markets by mCurrentPosition, so the field is assigned before this
        // call.
        loadMarketData(mCurrentPosition);

        clearHScrollView();

        if (headScrollView != null) {
            addHScrollView(headScrollView);
        }

        visibleStart = 0;
        scrollToTopPending = true;

        // With at most one group, the left header label is hidden. Otherwise it shows the
        // all-groups name, and mDatas is rebuilt as every group joined.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator letterIterator = mChildDataMap.entrySet().iterator();
            while (letterIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) letterIterator.next();
                ArrayList<PbNameTableItem> tempMapData = (ArrayList<PbNameTableItem>) entry.getValue();
                mDatas.addAll(tempMapData);
            }
        }
        createAdapter();
        subscribeVisibleItems(null);

        refreshAdapter();
        resetToPos();
        onScrollToLeftEdge();
    }

    /**
     * Jumps to the top only once after a content change, then notifies the adapter. A plain push
     * refresh keeps the scroll position.
     */
    private void refreshAdapter() {
        if (scrollToTopPending) {
            listView.setSelection(0);
            scrollToTopPending = false;
        }
        adapter.notifyDataSetChanged();
    }


    /*
     * 根据用户设置来配置表头的title name
     */
    private void buildTitleViews() {
        titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        int count = titleSettings.size();
        sortTitleViews = new TextView[count];
        sortTypes = new int[count];
        sortStates = new int[count];
        leftArrow.setVisibility(View.INVISIBLE);
        // The left arrow starts hidden. The right arrow shows only when more than three columns
        // are configured.
        if (count > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        for (int i = 1; i < 18; i++) {
            String str = String.format("item%d", i + 1);
            TextView item = (TextView) headLayout
                    .findViewById(getResources().getIdentifier(str, "id", mActivity.getPackageName()));
            item.setVisibility(View.GONE);
        }
        int itemWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);
        int len = titleSettings.size();
        for (int i = 1, j = 0; j < len; i++, j++) {
            String str = String.format("item%d", i + 1);
            TextView item = (TextView) headLayout
                    .findViewById(getResources().getIdentifier(str, "id", mActivity.getPackageName()));
            PbMyTitleSetting titleSetting = titleSettings.get(j);
            String strName = titleSetting.name;
            // A column whose setting has a null or empty name stays hidden, but it still gets a
            // width, a sort slot and a click listener.
            if (strName != null && !strName.isEmpty()) {
                item.setText(strName);
                item.setVisibility(View.VISIBLE);
            }
            int mWidth = (int) (itemWidth);
            item.getLayoutParams().width = mWidth;
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, 20, 0);
            Drawable downclickdDrawable = getActivity().getResources()
                    .getDrawable(R.drawable.pb_self_xiala);
            downclickdDrawable.setBounds(0, 0, downclickdDrawable.getMinimumWidth(),
                    downclickdDrawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, downclickdDrawable, null);
            sortTypes[j] = Integer.valueOf(titleSetting.sortType);
            sortStates[j] = SORT_NONE;
            sortTitleViews[j] = item;
        }

        // Every column gets its own listener, which maps the clicked view back to its sort slot.
        for (TextView item : sortTitleViews) {
            item.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // After loading, mDatas holds all groups joined for any tab. The block below rebuilds the
        // same joined list for tabs other than 0.
        loadMarketData(mCurrentPosition);

        // For a tab other than the first, the list shows all groups joined; for tab 0, mDatas
        // keeps whatever loadMarketData left, which is also all groups joined.
        if (mCurrentPosition != 0) {
            mDatas.clear();
            Iterator letterIterator = mChildDataMap.entrySet().iterator();
            while (letterIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) letterIterator.next();
                ArrayList<PbNameTableItem> tempMapData = (ArrayList<PbNameTableItem>) entry.getValue();
                mDatas.addAll(tempMapData);
            }
        }
    }

    /**
     * A new adapter is bound to the current mDatas. Callers use this after the columns or the
     * theme change.
     */
    private void createAdapter() {
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false,
                16, 23, mActivity);
        listView.setAdapter(adapter);
    }

    private void updateAdapterTitle() {
        adapter.updateNewTitle();
    }

    /**
     * Sets the page id and handler that the UI manager routes messages by. markets is read from
     * the delayed-market settings only once, and the tabs are built from it.
     */
    @Override
    public void initData() {
        mPagerId = 801705;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();
        selectedCode = new PbCodeInfo();
        if (markets == null) {
            markets = PbOutsideDelayConfigBean.getInstance().getSettingList();
        }
        initGroupTabs();
    }

    /**
     * Accepts only a function 30 reply to the latest sort query. The ranked list replaces the
     * rows, and the visible window is subscribed again because other contracts now sit at those
     * indexes.
     */
    @Override
    public void onHQDataAllReturn(int requestId, int pageNo, int reqType, int result, int requestNo, int functionNo, long rqsequence, int mpageNo, int MPageTotal, JSONObject jData) {

        if (jData == null || jData.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", jData.toJSONString());
        if (mRequestCode[1] == requestNo && functionNo == 30) {

            // 排序过的行情数据
            ArrayList<PbNameTableItem> sortedDatas = parseSortStockData(jData);
            // A null parse result keeps the old rows. An empty ranking clears the list.
            if (sortedDatas != null) {
                mDatas.clear();
                mDatas.addAll(sortedDatas);
            }

            if (adapter == null) {
                createAdapter();
            }
            adapter.notifyDataSetChanged();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Handles only push type 17. Every row in the visible window is redrawn by handing its
     * on-screen child view to adapter.getView. The data itself is not changed here.
     */
    @Override
    public void onHQDataPush(int pageId, int rqsequence, int reqType, int requestNo, JSONObject jData) {
        closeProgress();
        if (reqType == 17) {
            if (listView == null || mDatas == null) {
                return;
            }
            int start = visibleStart;
            int end = visibleEnd;

            // 当前显示的第一个position。
            int curFirstItem = listView.getFirstVisiblePosition();
            // 当前显示的最后一个position。
            int curLastItem = listView.getLastVisiblePosition();

            // 如果包含有Header，则convertView应该从第一个Child开始, headerCount = 1
            int headerCount = listView.getHeaderViewsCount();
            // Same header offset rule as refreshSelectedRow: with headers the offset becomes 1
            // once scrolled, and without headers the window is widened to the on-screen range.
            if (headerCount > 0) {
                if (curFirstItem != 0) {
                    headerCount = 1;
                }
            } else {

                start = Math.min(curFirstItem, visibleStart);
                end = Math.max(curLastItem, visibleEnd);
            }

            for (int item = start; item < mDatas.size(); ++item) {
                if (item >= end) {
                    break;
                }

                PbNameTableItem nameTableItem = mDatas.get(item);
                if (nameTableItem == null) {
                    continue;
                }

                // Index into the visible children; a negative index gets no child.
                int index = item + headerCount - curFirstItem;
                View view = listView.getChildAt(index);
                adapter.getView(item, view, listView);
            }
        }
    }

    /**
     * Redraws only the visible rows whose contract is in the pushed list. Each matched contract is
     * removed from the caller's list, so one pushed entry redraws at most one row, and later rows
     * search a shorter list.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> contracts, int pageId, int rqsequence, int reqType, JSONObject jData) {
        closeProgress();
        if (listView == null || mDatas == null || contracts == null) {
            return;
        }
        int start = visibleStart;
        int end = visibleEnd;
        // 当前显示的第一个position。
        int curFirstItem = listView.getFirstVisiblePosition();
        // 当前显示的最后一个position。
        int curLastItem = listView.getLastVisiblePosition();

        // 如果包含有Header，则convertView应该从第一个Child开始。
        int headerCount = listView.getHeaderViewsCount();
        if (headerCount > 0) {
            if (curFirstItem != 0) {
                headerCount = 1;
            }
        } else {

            start = Math.min(curFirstItem, visibleStart);
            end = Math.max(curLastItem, visibleEnd);
        }

        for (int item = start; item < mDatas.size(); ++item) {
            if (item >= end) {
                break;
            }

            PbNameTableItem nameTableItem = mDatas.get(item);
            if (nameTableItem == null) {
                continue;
            }

            boolean isContain = false;
            int matchedIndex = -1;
            // The search runs from the end of the list, so removing the matched index does not
            // shift the entries still to be checked in this pass.
            for (int index = contracts.size() - 1; index >= 0; --index) {
                PbCodeInfo code = contracts.get(index);
                if (code == null) {
                    continue;
                }

                // A contract matches on an equal market id plus a case-insensitive contract id,
                // the same rule refreshSelectedRow uses.
                if (code.MarketID == nameTableItem.MarketID && code.ContractID.equalsIgnoreCase(nameTableItem.ContractID)) {
                    isContain = true;
                    matchedIndex = index;
                    break;
                }

            }
            if (!isContain) {
                continue;
            }
            else {
                int index = item + headerCount - curFirstItem;
                View view = listView.getChildAt(index);
                adapter.getView(item, view, listView);
                contracts.remove(matchedIndex);
            }
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> datas, int functionno) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> datas, int functionno) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> datas, int functionno) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> datas, int functionno) {

    }

    /**
     * Runs when the fragment becomes visible again. Its steps are the same as onResume, plus the
     * pending host title click and a font sync.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPagerId = 801705;

            // loadMarketData also creates mDatas when it is null, so the size check below does not
            // see a null list.
            if (mDatas == null || mDatas.size() <= 0) {
                loadMarketData(mCurrentPosition);
            }
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                // When the list is still empty, the chosen group is looked up. If that group's
                // list is empty, the all-groups name is tried as a key instead, and any non-empty
                // result is copied in.
                ArrayList<PbNameTableItem> tempDatas = mChildDataMap.get((String) mChosedGroup);
                if (tempDatas != null && tempDatas.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    tempDatas = mChildDataMap.get(mChosedGroup);
                }
                if (tempDatas != null && tempDatas.size() > 0) {
                    mDatas.addAll(tempDatas);
                }
            }

            // Changed column settings need new header views, a new adapter bound to the same rows,
            // and the adapter's title update, in that order.
            if (isTitleSettingChanged()) {
                buildTitleViews();
                createAdapter();
                updateAdapterTitle();
            }
            resetToPos();
            subscribeVisibleItems(subscribeParam);
            refreshAdapter();

            // Replays a host page change that arrived while the fragment was hidden.
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }

            if (isFromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(headScrollView);
                resetToPos();
            }
            updateBigFontMode();
        }


    }

    /**
     * Copies the pressed contract into selectedCode and opens the long-press menu with the
     * listener that restores this page's handler on dismiss.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // mDatas is non-empty at this point, so the position is always reduced by one to skip the
        // list header at position 0. For example, the first data row at position 1 maps to index
        // 0.
        if (mDatas.size() >= 1) {
            position--;
        }
        selectedCode.ContractID = mDatas.get(position).ContractID;
        selectedCode.ContractName = mDatas.get(position).ContractName;
        selectedCode.MarketID = mDatas.get(position).MarketID;
        selectedCode.GroupFlag = mDatas.get(position).GroupFlag;
        selectedCode.GroupOffset = mDatas.get(position).GroupOffset;
        processItemLongClickMenu(selectedCode, dismissListener);
        return true;
    }

    /**
     * Only a visible fragment embedded in the host page reacts. It switches to the given market
     * and reports the current group name to the host.
     */
    @Override
    public void onMineHQTitleItemClick(int index) {
        if (!isHidden()) {
            if (isFromMyHQ) {
                mCurrentPosition = index;
                procTitleClick(mCurrentPosition);
                setMineHQMenuName(mCurrentItem);
            }
        }
    }


    /**
     * When visible, it fills the list if it is empty, rebuilds the header if the columns changed,
     * resets the horizontal position, subscribes and refreshes. Unlike onHiddenChanged, it replays
     * no pending title click and does no font sync.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mPagerId = 801705;

            if (mDatas == null || mDatas.size() <= 0) {
                loadMarketData(mCurrentPosition);
            }
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                ArrayList<PbNameTableItem> tempDatas = mChildDataMap.get((String) mChosedGroup);
                if (tempDatas != null && tempDatas.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    tempDatas = mChildDataMap.get(mChosedGroup);
                }
                if (tempDatas != null && tempDatas.size() > 0) {
                    mDatas.addAll(tempDatas);
                }
            }

            if (isTitleSettingChanged()) {
                buildTitleViews();
                createAdapter();
                updateAdapterTitle();
            }

            resetToPos();
            subscribeVisibleItems(subscribeParam);
            refreshAdapter();

            if (isFromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
        }
    }

    /**
     * Turns list positions into data indexes. When the list holds more items than mDatas, one
     * header is assumed. For example, first 0 with 10 visible gives 0 to 9, and first 5 with 10
     * visible gives 4 to 14. Otherwise the indexes are taken as they are.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mDatas == null) {
            return;
        }
        if (totalItemCount > mDatas.size()) {
            if (firstVisibleItem <= 0) {
                visibleStart = 0;
                visibleEnd = visibleStart + visibleItemCount - 1;
            } else {
                visibleStart = firstVisibleItem - 1;
                visibleEnd = visibleStart + visibleItemCount;
            }
        } else {
            visibleStart = firstVisibleItem;
            visibleEnd = visibleStart + visibleItemCount;
        }

        // The end is clamped to the data size. For example, 30 rows with start 25 and 10 visible
        // gives an end of 35, which becomes 30.
        if (visibleEnd > mDatas.size()) {
            visibleEnd = mDatas.size();
        }
    }

    /**
     * While the header scrolls sideways the handler is unregistered, so pushes do not redraw rows
     * mid-scroll. It is registered again at idle.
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
     * A touch scroll unregisters the handler. Idle registers it and subscribes the new window. A
     * fling changes neither.
     */
    @Override
    public void onScrollStateChanged(AbsListView listview, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            subscribeVisibleItems(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    /**
     * The arrows show which sides still have hidden columns: at the left edge only the right arrow
     * is visible.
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


    /**
     * Recreating the adapter resets the list, so the first visible position is saved beforehand
     * and restored afterwards to keep the same rows on screen after a theme change.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
        applyThemeColors();
        // 重置listview，使最近浏览皮肤表颜色刷新
        int pos = listView != null ? listView.getFirstVisiblePosition() : 0;
        // 创建适配器
        createAdapter();

        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(pos);
        }
    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedRow();
    }
    @Override
    public void refreshSelfGroupChange() {
    }

    /**
     * Reads the first entry under "Data" that holds a "Rank" array. Each rank item gives a market
     * from key "11" and a code from key "10". A local name-table item is used when one exists,
     * otherwise a bare item with only those two ids. Missing "Data", or no entry with "Rank",
     * returns null.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        ArrayList<PbNameTableItem> PbNameTableItems = null;
        JSONArray mDataArray = (JSONArray) jData.get("Data");
        if (mDataArray != null) {
            int mDataArrayLen = mDataArray.size();
            for (int i = 0; i < mDataArrayLen; i++) {
                // 取第一个含 Rank 的数组
                JSONObject dataArrayItem = (JSONObject) mDataArray.get(i);
                JSONArray RankArray = (JSONArray) dataArrayItem.get("Rank");
                if (RankArray == null)
                    continue;
                int RankArrayLen = RankArray.size();
                PbNameTableItems = new ArrayList<>(RankArrayLen);
                for (int j = 0; j < RankArrayLen; j++) {
                    JSONObject RankItem = (JSONObject) RankArray.get(j);

                    short Marketid = (short) PbSTD.StringToInt(RankItem.getAsString("11"));
                    String code = RankItem.getAsString("10");

                    // 从本地加载
                    PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(Marketid, code);
                    if (item == null) {
                        item = new PbNameTableItem();
                        item.MarketID = Marketid;
                        item.ContractID = code;
                    }

                    PbNameTableItems.add(item);
                }
                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        PbLog.i(TAG, "end parseSortStockData");
        return PbNameTableItems;
    }

    /**
     * Switches to market index like selectGroupTab but keeps the current adapter and the scroll
     * views. An embedded fragment first resets its horizontal position.
     */
    public void procTitleClick(int index) {
        if (isFromMyHQ) {
            resetToPos();
        }
        mCurrentPosition = index;

        mChosedGroup = ALLINDEX;
        mCurrentItem = mChosedGroup;
        for (int i = 0; i < sortTitleViews.length; i++) {
            sortStates[i] = SORT_NONE;
            setDownClickDrawable(sortTitleViews[i]);
        }

        loadMarketData(mCurrentPosition);

        visibleStart = 0;
        scrollToTopPending = true;

        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator letterIterator = mChildDataMap.entrySet().iterator();
            while (letterIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) letterIterator.next();
                ArrayList<PbNameTableItem> tempMapData = (ArrayList<PbNameTableItem>) entry.getValue();
                mDatas.addAll(tempMapData);
            }
        }
        subscribeVisibleItems(null);
        refreshAdapter();
    }

    /**
     * 请求通用数据<br>
     *
     * @param direct   请求的方向
     * @param dataType 请求的数据类型
     */

    public void requestGeneralData(int direct, int dataType) {
        PbJSONArray jCodes = new PbJSONArray();
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("2", PbSTD.IntToString(direct), false);
        jsonObject.put("3", PbSTD.IntToString(dataType), false);
        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem code = mDatas.get(i);
            PbJSONObject jCodeItem = new PbJSONObject();

            jCodeItem.put("5", PbSTD.IntToString(code.MarketID), false);
            jCodeItem.put("6", code.ContractID, false);
            jCodes.add(jCodeItem.getString());
        }
        jsonObject.put("4", jCodes.getString(), true);
        PbViewTools.setZDSortBaseType(jsonObject, dataType, "WP");
        String body = jsonObject.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(801705, 801705, 30, body);
    }

    /**
     * Called to restore quote pushes; it subscribes the current window with a body built from the
     * rows.
     */
    @Override
    public void requestHqPush() {
        subscribeVisibleItems(null);
    }

    /**
     * Puts the given drawable at the right of a header text, at its minimum size.
     */
    public void setDrawable(int id, TextView item) {
        Drawable downclickdDrawable = getActivity().getResources().getDrawable(id);
        downclickdDrawable.setBounds(0, 0, downclickdDrawable.getMinimumWidth(),
                downclickdDrawable.getMinimumHeight());
        item.setCompoundDrawables(null, null, downclickdDrawable, null);
    }

    public void setFromMyHQ(boolean isFromMyHQ, PbWoDeHangQingFragment myHQFragment) {
        this.isFromMyHQ = isFromMyHQ;
        this.myHQFragment = myHQFragment;
    }

    /**
     * 调整mCurrentPosition。当我的行情的显示页面有变化后使用。
     *
     * @param idx
     */
    @Override
    public void setMineHQCurrentIndex(int idx) {
        mCurrentPosition = idx;
    }

    @Override
    public void setMineHQMenuName(String s) {
        if (myHQFragment != null && isFromMyHQ) {
            myHQFragment.setMineHQMenuName(s);
        }
    }

    /**
     * Only records the target, and onHiddenChanged applies it when the fragment next becomes
     * visible.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingTitleClick = true;
    }

    /**
     * Changes the shown group from the sliding menu. The sort state is always cleared, and the
     * list changes only when id differs from the current group. An id missing from the map returns
     * early after mChosedGroup and mCurrentItem have already taken it.
     */
    @Override
    public void slidingMenuItemChange(String id) {
        super.slidingMenuItemChange(id);
        for (int i = 0; i < sortTitleViews.length; i++) {
            sortStates[i] = SORT_NONE;
            setDownClickDrawable(sortTitleViews[i]);
        }

        if (mChosedGroup != id) {
            mChosedGroup = id;
            mCurrentItem = id;
            if (id.equals(ALLINDEX)) {
                mDatas.clear();
                Iterator letterIterator = mChildDataMap.entrySet().iterator();
                while (letterIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) letterIterator.next();
                    ArrayList<PbNameTableItem> tempMapData = (ArrayList<PbNameTableItem>) entry.getValue();
                    mDatas.addAll(tempMapData);
                }
            } else {
                ArrayList<PbNameTableItem> tempDatas = mChildDataMap.get(id);
                if (tempDatas != null) {
                    mDatas.clear();
                    mDatas.addAll(tempDatas);
                } else {
                    return;
                }
            }
            updatePublicHeaderLeftTV(id);
            visibleStart = 0;
            scrollToTopPending = true;

            refreshAdapter();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Finds the clicked header by comparing its id with the views item2 to item18. Column
     * item(k+2) gives sort slot k, which matches setting k in buildTitleViews.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] titleViews = new TextView[18];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < 18; i++) {
                String str = String.format("item%d", i + 1);
                titleViews[i - 1] = (TextView) getRootView(PbWaiPanDelayFragment.this)
                        .findViewById(mActivity.getResources().getIdentifier(str, "id", mActivity.getPackageName()));
                if (v.getId() == titleViews[i - 1].getId()) {
                    sortFieldById(i - 1, titleViews[i - 1]);
                    break;
                }
            }
        }
    }

    public static View getRootView(PbWaiPanDelayFragment fragment) {
        return fragment.rootView;
    }

    /**
     * Cycles one column through descending, ascending and unsorted and clears every other column.
     * Descending and ascending send a sort query for the column's type. Unsorted reloads the
     * market and restores the current group, or all groups.
     */
    public void sortFieldById(int sortcode, TextView view) {
        for (int i = 0; i < sortTitleViews.length; i++) {
            if (sortcode != i) {
                sortStates[i] = SORT_NONE;
                setDownClickDrawable(sortTitleViews[i]);
            }
        }
        // An unsorted column is set to START so that the shift below turns it into DESC. A sorted
        // column shifts on to ASC or NONE.
        if (sortStates[sortcode] == SORT_NONE) {
            sortStates[sortcode] = SORT_START;
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
        }
        sortStates[sortcode] = sortStates[sortcode] >> 1;
        if (sortStates[sortcode] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            requestGeneralData(DATA_METHOD_ONE_TIME, sortTypes[sortcode]);
        } else if (sortStates[sortcode] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            requestGeneralData(DATA_METHOD_AGAIN, sortTypes[sortcode]);
        } else if (sortStates[sortcode] == SORT_NONE) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
            loadMarketData(mCurrentPosition);
            // For a named group the list is restored from the map. When that group is no longer in
            // the map, the method returns before any refresh or subscription.
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> tempDatas = mChildDataMap.get(mCurrentItem);
                if (tempDatas != null) {
                    mDatas.clear();
                    mDatas.addAll(tempDatas);
                } else if (tempDatas == null){
                    return;
                }
            } else {
                mDatas.clear();
                Iterator letterIterator = mChildDataMap.entrySet().iterator();
                while (letterIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) letterIterator.next();
                    ArrayList<PbNameTableItem> tempMapData = (ArrayList<PbNameTableItem>) entry.getValue();
                    mDatas.addAll(tempMapData);
                }
            }
            refreshAdapter();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Rebuilds the group map and the shown list for the market at mCurrentPosition; the position
     * argument is not read. mDatas is reused per menu entry to collect that entry's contracts
     * before they are copied into the map.
     */
    private void loadMarketData(int position) {
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }
        PbCUserMarket oneMarket = markets.get(mCurrentPosition);
        // For market ids 852 and 853 a right check runs first, and a result other than 1 shows a
        // toast. The data still loads either way.
        if (oneMarket.mIds.equalsIgnoreCase("852") || oneMarket.mIds.equalsIgnoreCase("853")) {
            if (1 != PbHQController.getInstance().HQGetRight(801705, 801705, 799)) {
                Toast.makeText(mActivity, "账号的登录区域不支持查看此交易所数据。如有问题，请联系期货公司。",
                        Toast.LENGTH_SHORT).show();
            }
        }
        ArrayList<PbCUserMarketMenu> marketMenuList = oneMarket.getMarketMenuList();
        for (int i = 0; i < marketMenuList.size(); i++) {
            PbCUserMarketMenu oneMarketMenu = marketMenuList.get(i);
            String title = oneMarketMenu.mTitle;
            // mDatas is reused as a scratch list for each menu entry, and after the loop it is
            // refilled with all groups joined in map order.
            mDatas.clear();
            // Menu entries with a null title add nothing. Each rule adds contracts by code, by
            // group or for a whole market, according to its category, compared without case.
            if (title != null) {
                ArrayList<PbCUserMarketMenuRule> rules = oneMarketMenu.mRules;
                for (PbCUserMarketMenuRule rule : rules) {
                    Short exchangeID = (short) PbSTD.StringToInt(rule.mMarketID);
                    // Rules whose parsed market id is not positive are skipped. An unknown
                    // category adds nothing.
                    if (exchangeID > 0) {
                        String category = rule.mCategory;
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> codeList = PbHQDataManager.getInstance().getNameTableArrayByCode(exchangeID,
                                    rule.mCode);
                            if (null != codeList) {
                                mDatas.addAll(codeList);
                            }
                        } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> groupList = PbHQDataManager.getInstance().getNameTableArrayByGroup(exchangeID,
                                    rule.mGroupCode);
                            if (null != groupList) {
                                mDatas.addAll(groupList);
                            }
                        } else if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> marketList = PbHQDataManager.getInstance().getNameTableArray(exchangeID);
                            if (null != marketList) {
                                mDatas.addAll(marketList);
                            }
                        }
                    }
                }
                // A repeated title keeps the contracts of its first entry, and the later entry is
                // dropped.
                if (!mChildDataMap.containsKey(title)) {
                    groupDatas = new ArrayList<>();
                    groupDatas.addAll(mDatas);
                    mChildDataMap.put(title, groupDatas);
                    totalCount += groupDatas.size();
                }
            }
        }
        // The final list is every group joined in the order the titles were first seen.
        mDatas.clear();
        for (ArrayList<PbNameTableItem> groupItems : mChildDataMap.values()) {
            mDatas.addAll(groupItems);
        }
    }

    /**
     * Sets the icon from the global flag. A click flips that flag and applies the new size to the
     * header and the adapter.
     */
    private void initFontSwitch(int viewSize) {
        fontSwitchView = (ImageView) rootView.findViewById(R.id.font_switch);
        int fontImage;
        if (PbGlobalData.getInstance().isHQListBigFont()) {
            fontImage = R.drawable.pb_hq_list_big_font;
        } else {
            fontImage = R.drawable.pb_hq_list_normal_font;
        }

        fontSwitchView.setImageResource(fontImage);
        fontSwitchView.getLayoutParams().width = viewSize;

        fontSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHQListBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isHQListBigFont);
                applyFontSizeOf(PbWaiPanDelayFragment.this, isHQListBigFont);
            }
        });
    }


    /**
     * Subscribes at least 15 rows from visibleStart. For example, start 10 and end 18 raise the
     * stored visibleEnd to 25 and send rows 10 to 24, fewer if the list is shorter. Each code
     * carries its market under "2" and its id under "3". A non-null subscribeJob replaces the
     * built body.
     */
    private void subscribeVisibleItems(String subscribeJob) {

        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> subscribeData = new ArrayList<PbNameTableItem>();

        int index = visibleStart;
        if (visibleEnd < (visibleStart + 15)) {
            visibleEnd = visibleStart + 15;
        }
        while (index < mDatas.size()) {
            if (index >= visibleEnd) {
                break;
            }
            subscribeData.add(mDatas.get(index));
            index++;
        }

        PbJSONArray jCodes = new PbJSONArray();

        for (int j = 0; j < subscribeData.size(); j++) {
            PbNameTableItem code = subscribeData.get(j);
            PbJSONObject jCodeItem = new PbJSONObject();

            jCodeItem.put("2", PbSTD.IntToString(code.MarketID), false);
            jCodeItem.put("3", code.ContractID, false);
            jCodes.add(jCodeItem.getString());
        }
        PbJSONObject json = new PbJSONObject();
        json.put("1", jCodes.getString(), true);
        json.put("5", getSubscribeFieldNos(), true);
        if (subscribeJob == null) {
            subscribeJob = json.toJSONString();
        }
        // Only the latest subscription request number is kept, in slot 0.
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(801705, 801705, 0, subscribeJob);
        PbLog.i(TAG, subscribeJob);
    }
}
