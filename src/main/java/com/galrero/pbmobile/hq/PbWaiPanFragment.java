/*
 * Shows a quote list for the markets from PbOutsideConfigBean, with one tab per market, each
 * market's menus loaded as named groups of contracts, and a horizontally scrolling header whose
 * columns come from the user's title settings. loadMarketGroups fills the shared mChildDataMap
 * from the current market's menu rules. The tab, group and sort handlers then copy one group or
 * all groups into mDatas, which the list adapter renders. As the list scrolls, firstVisibleIndex
 * and lastVisibleIndex track the visible data rows; subscribeVisibleItems subscribes those rows,
 * and the push callbacks redraw only rows inside that range. Clicking a header title cycles its
 * column through descending, ascending and unsorted, and each sorted state sends a query whose
 * reply replaces mDatas; mHandler also handles order replies from the quick trade flow and queues
 * accepted orders for automatic cancel.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the list's vertical and horizontal scroll listener, long-click handler and embedded-page
 * callback. Page id 801700 is passed as both ids in every controller call here, and it is restored
 * whenever the page becomes visible again.
 */
public class PbWaiPanFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter
{
    private static final String TAG = "PbWaiPanFragment";
    
    private static final int INT_ZERO = 0;
    private static final int INT_ONE = 1;
    /**
     * Label for the combined view of every group; mChosedGroup and mCurrentItem hold it when no
     * single group is picked, and mChildDataMap returns a group for it only if a menu carries this
     * title.
     */
    public static final String ALLINDEX = "全部";
    public static final int ZLHY_INDEX = 0;
    public static final int OTHER_INDEX = 1;
    
    private static final int DEFAULT_PAGE_SIZE = 15;
    
    private View rootView;
    private PbTabLayout tabLayout;
    private ArrayList<String> groupNames;
    private ArrayList<PbCUserMarket> marketList;
    
    private DisplayMetrics screenMetrics;
    
    private LinearLayout headerLayout;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter listAdapter;
    
    /**
     * Header member of the horizontally synced scroll views; it is registered again after each tab
     * change.
     */
    private PbCHScrollView headerScrollView;
    
    private View headView;
    
    /**
     * Visible header titles in column order, one per title setting; click and sort handling index
     * them together with sortTypes and sortStates.
     */
    private TextView[] titleViews;
    /**
     * Contract last chosen by long click; refreshSelectedRow matches rows against it, and initData
     * creates it empty.
     */
    private PbCodeInfo selectedCode;
    
    private ImageView fontSwitchButton;
    
    //代码表数据源。listItem
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Index into mDatas of the first visible data row, kept by onScroll after subtracting the
     * header row.
     */
    private int firstVisibleIndex = 0;
    /**
     * Exclusive end of the visible data range; it starts at 20, so the first subscription covers
     * up to 20 rows before any scroll event, and onScroll caps it at mDatas.size().
     */
    private int lastVisibleIndex = 20;
    /**
     * Two request numbers: slot 0 holds the latest subscription from subscribeVisibleItems, and
     * slot 1 the latest sort query from requestGeneralData, which onHQDataAllReturn compares
     * replies against.
     */
    public int[] mRequestCode;
    /**
     * Grows by each new group's size in loadMarketGroups; inside onScroll the parameter with the
     * same name shadows it.
     */
    private int totalItemCount = 0;
    //children代码表数据源，key是groupName，value是groupItems
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    
    //用户配置文件的数据
    private ArrayList<PbMyTitleSetting> titleSettings;
    private String[] titleNames;
    private int[] titleIds;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Index into marketList and into the tabs of the market being shown; loadMarketGroups always
     * reads this field.
     */
    public int mCurrentPosition = 0;
    public static final int DATA_METHOD_ONE_TIME = 0;
    
    public static final int DATA_METHOD_AGAIN = 1;
    public int mExpandedItem;
    public Boolean mExpandedBoolean = false;
    public List<PbCHScrollView> mQHHSVList = null;
    private boolean reservedFlag = false;
    /**
     * Set when the tab, market or group changes; applyPendingScrollReset then jumps the list to
     * row 0 once and clears it.
     */
    private boolean needScrollToTop = false;
    /**
     * When not null, subscribeVisibleItems sends this string as the whole subscription instead of
     * building one from the visible rows.
     */
    public String subscribeKey;
    private ArrayList<PbNameTableItem> groupItems;
    /**去除排序*/
    private  int SORT_NONE = 0;
    /**
     * States kept in sortStates: a click on an unsorted column first stores SORT_CLICKED (4) and
     * then shifts right by one, so states run 4 to 2 (descending), 2 to 1 (ascending), 1 to 0
     * (unsorted).
     */
    private  int SORT_ASC = 1;
    private  int SORT_DESC = 2;
    /**标志点击过 从None到asc跳的标志*/
    private  int SORT_CLICKED = 4;
    
    private int [] columnFieldIds = {29,61,62,47,40,42,41,43,35,39,63,33,26,27,28,24};
    //排序类型和排序状态
    private int[] sortTypes = new int[18];
    /**
     * initRightHeaderTitles reallocates both arrays to the number of title settings, so sortTypes
     * (each column's sort field id) and sortStates share one index per column with titleViews.
     */
    private int[] sortStates= new int[18];
    
    /**
     * These static forwarders give the anonymous handler and listeners an explicit fragment
     * reference for reaching private members.
     */
    public static void subscribeWithKey(PbWaiPanFragment waiPanFragment, String key) {
        waiPanFragment.subscribeVisibleItems(key);
    }
    
    public static View getRootView(PbWaiPanFragment waiPanFragment) {
        return waiPanFragment.rootView;
    }
    
    public static PbTOfferHQRightListAdapter getListAdapter(PbWaiPanFragment waiPanFragment) {
        return waiPanFragment.listAdapter;
    }
    
    public static PbTListView getListView(PbWaiPanFragment waiPanFragment) {
        return waiPanFragment.listView;
    }
    
    public static void applyFontSizeMode(PbWaiPanFragment waiPanFragment, boolean isBigFont) {
        waiPanFragment.setBigFontMode(isBigFont);
    }
    
    /**
     * Registered as mBaseHandler, so base-class messages arrive here after preHandleMessage may
     * reject them. What 1000 carries an order reply; 1001 to 1004 are ignored, and any other value
     * closes the progress indicator and refreshes the list.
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
                    if (bundle == null) {
                        return;
                    }
                    // Request number, function number, error code and the JSON reply travel in the
                    // message bundle; a missing or empty reply stops handling.
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    long errorCode = bundle.getLong("errorCode");
                    int contentSize = bundle.getInt("size");
                    JSONObject content = (JSONObject) bundle.getSerializable("jData");
                    if(content == null){
                        return;
                    }
                    if(content.isEmpty()){
                        return;
                    }
                    PbLog.e("handleMessage", content.toJSONString());
                    // Only replies to function 6021 whose request number PbQuickTradeManager still
                    // holds are handled; removing the request means a second reply with the same
                    // number is ignored.
                    if (functionNo == 6021) {
                        if(PbQuickTradeManager.getInstance().containsReq(requestNo)){
                            PbRequestItem mPbRequestItem = PbQuickTradeManager.getInstance().removeReq(requestNo);
                            if(mPbRequestItem == null){
                                return;
                            }
                            String loginType = mPbRequestItem.mLoginType;
                            // A negative error code means the order failed: field 2 of the reply
                            // is shown in a dialog that can only be closed with its button.
                            if (errorCode < 0) {
                                String errorInfo = content.getAsString("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("委托")
                                        .setMsg(errorInfo)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                // On success the order number is field 65 of the first data
                                // record; it stays empty when no record came back.
                                JSONArray array = (JSONArray) content.get("data");
                                String wtbh = "";
                                if (array != null && array.size() > 0) {
                                    JSONObject recordObj = (JSONObject) array.get(0);
                                    if (recordObj != null) {
                                        wtbh = recordObj.getAsString("65");
                                    }
                                }
                                String errorInfo = String.format("委托编号：%s", wtbh);
                                Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
                                //emit this event to auto cancel trasanction
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                // The accepted order is queued with time 0 plus the login type and
                                // isKJFS flag saved with the original request; owner and receiver
                                // are set on the manager before queuing.
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                entrustNum.loginType = loginType;
                                entrustNum.isKJFS = mPbRequestItem.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        }
                    }
                    break;
                }
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    break;
                default:
                    // Any other message ends the wait indicator and runs applyPendingScrollReset
                    // through refreshPendingList.
                    closeProgress();
                    refreshPendingList(PbWaiPanFragment.this);
                    break;
            }
        }
    };
    /**
     * Sizes the header: item1 gets getHeadWidth, and item2 through item18 each get two ninths of
     * the screen width, for example 1080 * 2 / 9 = 240 px. listView must already be assigned,
     * because its refresh listener is attached here.
     */
    private void initHeadView() {
        headerScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        //配置item1
        View item1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams item1params = item1.getLayoutParams();
        item1params.width = getHeadWidth(screenWidth);
        item1.setLayoutParams(item1params);
        
        initFontSwitch(getSwitchFontViewWidth(screenWidth));
        
        //配置Head
        for (int i = INT_ONE; i < 18; i++) {
            // i runs from 1 to 17, so the ids looked up are item2 to item18.
            String itemName = String.format("item%d", i + INT_ONE);
            View itemView = headView.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            int itemWidth = screenWidth * 2 / 9;

            itemParams.width = itemWidth;
            itemView.setLayoutParams(itemParams);
        }
        //添加头部和内容的HSV事件
        clearHScrollView();
        
        // The previously registered horizontal scroll views are cleared above, so only the header
        // is registered at this point.
        addHScrollView(headerScrollView);//第一行标题
        listView.setonRefreshListener(refreshListener);
    }
    
    /**
     * Reports a change when no settings are cached, the count differs, or any position differs by
     * isEQuqla; an equal list in the same order counts as unchanged.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> settings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings != null && titleSettings.size() == settings.size()) {
            for (int i = 0; i < settings.size(); i++) {
                if (!settings.get(i).isEQuqla(titleSettings.get(i))) {
                    return true;
                }
            }
            return false;
        }
        
        return true;
    }
    
    /**
     * Applies the global big-font flag only when an adapter exists and its mode differs, so
     * showing the page again with the same setting does not relayout the header.
     */
    private void updateBigFontMode()
    {
        if(listAdapter == null){
            return;
        }
        
        boolean isHQListBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if(listAdapter.isBigFont() == isHQListBigFont){
            return;
        }
        
        setBigFontMode(isHQListBigFont);
    }
    
    /**
     * Keeps the button icon, header column widths and row font in step; notifyDataSetChanged
     * redraws the rows with the new size.
     */
    private void setBigFontMode(boolean isBigFont) {
        fontSwitchButton.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headerLayout);
        listAdapter.setBigFont(isBigFont);
        listAdapter.notifyDataSetChanged();
    }
    
    //主动订阅的域字段
    private String buildSubscribeFieldNos() {
        // Caches the title settings on first use, then turns their ids, in column order, into the
        // field-number list sent with each subscription.
        if (titleSettings == null) {
            titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> dataArray = new ArrayList<>();
        for (PbMyTitleSetting dz : titleSettings) {
            dataArray.add(dz.id);
        }
        
        return PbViewTools.getHQSubscribeFieldNoArray(dataArray);
    }
    
    /**
     * Colours the list background with theme key c_3_1 and item1 to item18 with c_1_7; headView
     * must already be set by initHeadView.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = INT_ONE; i < 18; i++) {
            String itemName = String.format("item%d", i + INT_ONE);
            View itemView = headView.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            TextView textView = (TextView) itemView;
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }
    
    /**
     * Redraws the row of the long-clicked contract, matched by ContractID ignoring case and by
     * MarketID, inside the visible range, using the same row mapping as the push callbacks.
     */
    private void refreshSelectedRow() {
        if (selectedCode == null) {
            return;
        }
        int first = firstVisibleIndex;
        int last = lastVisibleIndex;
        
        int listFirst = listView.getFirstVisiblePosition();
        int listLast = listView.getLastVisiblePosition();
        int headViewCount = listView.getHeaderViewsCount();
        // With header views, the data index is shifted by the full header count while the list is
        // at position 0 and by one once scrolled; without them the range widens to cover both the
        // tracked indices and the list's own visible positions.
        if (headViewCount > 0) { //第一行有title
            if (listFirst != INT_ZERO) {
                headViewCount = 1;
            }
        } else {
            first = Math.min(listFirst, firstVisibleIndex);
            last = Math.max(listLast, lastVisibleIndex);
            headViewCount = 0;
        }
        
        for (int i = first; i < mDatas.size() && i < last; i++) {
            PbNameTableItem nti = mDatas.get(i);
            if (nti == null) {
                continue;
            }
            if (!selectedCode.ContractID.equalsIgnoreCase(nti.ContractID)
                    || selectedCode.MarketID != nti.MarketID) {
                continue;
            }

            // Data index to child index: with one header and listFirst 3, i = 4 gives list row 5
            // and child 2; a negative result is clamped to child 0.
            int listRow = i + headViewCount;
            int listViewRow = listRow - listFirst;
            
            if (listViewRow < 0) {
                listViewRow = 0;
            }
            //重新处理行数据
            View view = listView.getChildAt(listViewRow);
            listAdapter.getView(i, view, listView);
        }
    }
    
    /**
     * Pull-to-refresh resubscribes with subscribeKey, or with the visible rows when it is null,
     * and redraws the list.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            subscribeWithKey(PbWaiPanFragment.this, subscribeKey);
            // 刷新完成后一定要调用此方法
            getListAdapter(PbWaiPanFragment.this).notifyDataSetChanged();
            getListView(PbWaiPanFragment.this).onRefreshComplete();
        }
    };
    
    /**
     * Builds one tab per market in marketList order, labelled with its mName, so a tab position is
     * also an index into marketList; tabLayout must already be assigned by addChildView.
     */
    private void setupGroupTabs() {
        groupNames = new ArrayList<String>();
        for (int i = 0; i < marketList.size(); i++) {
            groupNames.add(marketList.get(i).mName);
        }
        
        tabLayout.addTabLayout(groupNames, R.layout.pb_normal_fragment_group_tab_item, (tab, pos) -> onGroupTabSelected(tab, pos));
    }
    
    /**
     * Hides the sliding group menu only when the position really changes, then clears every
     * column's sort, reloads the market's groups and starts again from the top.
     */
    private void onGroupTabSelected(TabLayout.Tab tab, int pos) {
        if (mCurrentPosition != pos) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        mCurrentPosition = pos;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        //重置标题栏目的颜色和升降序标志
        for(int j = 0; j < titleViews.length; j++) {
            sortStates[j] = SORT_NONE;
            setDownClickDrawable(titleViews[j]);
        }
        
        loadMarketGroups(mCurrentPosition);
        
        clearHScrollView();
        if(headerScrollView != null){
            addHScrollView(headerScrollView);
        }
        
        //滚动条滚动到最上
        firstVisibleIndex = 0;
        needScrollToTop = true;
    
        // With at most one group the left header label is hidden and mDatas keeps what
        // loadMarketGroups left, the items of the last menu it processed; otherwise the label
        // shows ALLINDEX and mDatas becomes every group in menu order.
        if(mChildDataMap.size() <= 1){
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> mapEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(mapEntry.getValue());
            }
        }
        // A fresh adapter is bound before subscribing, then the pending scroll reset runs and the
        // arrows are set for the left edge.
        createListAdapter();
        subscribeVisibleItems(null);
        applyPendingScrollReset();
        resetToPos();
        onScrollToLeftEdge();
    }
    
    /**
     * Set by showMineHQPageByIndex and consumed once by onHiddenChanged.
     */
    private boolean pendingTitleClick = false;
    
    public static void refreshPendingList(PbWaiPanFragment waiPanFragment) {
        waiPanFragment.applyPendingScrollReset();
    }
    
    /**
     * Scrolls to row 0 only once per needScrollToTop request but redraws every time; listAdapter
     * must exist.
     */
    private void applyPendingScrollReset() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        listAdapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds the right header from the current title settings: the nth setting goes to view
     * item(n+1), so the first goes to item2. item2 to item18 are hidden first, so unused columns
     * stay gone, and the right arrow shows only with more than three columns.
     */
    private void initRightHeaderTitles() {
        titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        int cnt = titleSettings.size();
        titleViews = new TextView[cnt];
        sortTypes = new int[cnt];
        sortStates = new int[cnt];
        
        
        leftArrow.setVisibility(View.INVISIBLE);
        if (cnt > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        
        for (int i = INT_ONE; i < 18; i++) {
            String itemName = String.format("item%d", i + INT_ONE);
            TextView itemView = (TextView) headerLayout.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            itemView.setVisibility(View.GONE);
        }

        //配置Head
        int index = INT_ONE;
        int itemWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);
        for (PbMyTitleSetting dz : titleSettings) {
            String itemName = String.format("item%d", index + INT_ONE);
            TextView itemView = (TextView) headerLayout.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));

            //名字为空就不显示
            String title = dz.name;
            // A setting with a null or empty name keeps its slot and width but stays hidden.
            if (title != null && !title.isEmpty()) {
                itemView.setText(title);
                itemView.setVisibility(View.VISIBLE);
            }
            itemView.getLayoutParams().width = itemWidth;
            
            // Text is right-aligned with 20 px right padding and the drop-down icon after it;
            // setCompoundDrawables requires the bounds set just below.
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(0,0,20,0);

            Drawable drawableNormal = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
            itemView.setCompoundDrawables(null, null, drawableNormal, null);

            // sortType must parse as an integer, or Integer.valueOf throws NumberFormatException;
            // index - 1 is the column index shared by sortTypes, sortStates and titleViews.
            sortTypes[index - 1] = Integer.valueOf(dz.sortType);
            sortStates[index - 1] = SORT_NONE;
            titleViews[index - 1] = itemView;
            
            index++;
        }
        
        //给不同排序字段对应的titleview加上监听事件
        for (TextView itemView : titleViews) {
            // Each title gets its own listener, which finds its column again by view id.
            itemView.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        
        // After reloading, market 0 keeps the last processed menu's items in mDatas, while any
        // other market gets all groups flattened in menu order.
        loadMarketGroups(mCurrentPosition);
        if (mCurrentPosition != 0) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> mapEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(mapEntry.getValue());
            }
        }
    }
    
    /**
     * Replaces the adapter with a new one over the current mDatas and binds it, so header and row
     * settings are read afresh.
     */
    private void createListAdapter() {
        listAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), PbWaiPanFragment.this, mDatas, false, 16, 18, mActivity);
        listView.setAdapter(listAdapter);
    }
    
    private void updateAdapterTitles() {
        listAdapter.updateNewTitle();
    }
    
    /**
     * Views are looked up before initHeadView, which uses listView, and applyThemeColors runs
     * after it because it uses headView; when embedded in the mine-quotes page the title bar and
     * tabs are hidden.
     */
    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);

        
        headerLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.removeAllRelatedListView();
        initHeadView();
        applyThemeColors();
    
        if(fromMyHq){
            hideViews();
        }
        
        mflContent.addView(rootView);
    }
    
    /**
     * Exposes the static group map, which all instances of this fragment share.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }
    
    /**
     * Sets the button width and the icon from the global flag; a click flips the global flag and
     * applies it to this list at once.
     */
    private void initFontSwitch(int width) {
        fontSwitchButton = rootView.findViewById(R.id.font_switch);
        fontSwitchButton.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        
        fontSwitchButton.getLayoutParams().width = width;
        fontSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isBigFont);
                applyFontSizeMode(PbWaiPanFragment.this, isBigFont);
            }
        });
    }
    
    /**
     * Routes base-class messages to mHandler and reads marketList from PbOutsideConfigBean only
     * once. setupGroupTabs needs tabLayout, which addChildView assigns.
     */
    @Override
    public void initData() {
        mPagerId = 801700;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();
        selectedCode = new PbCodeInfo();
        if(marketList == null){
            marketList = PbOutsideConfigBean.getInstance().getSettingList();
        }
        setupGroupTabs();
    }
    
    /**
     * Rebuilds mChildDataMap for the market at mCurrentPosition: each titled menu becomes one
     * group of contracts gathered from its rules, keyed by title in menu order. mDatas serves as a
     * work list and is cleared for each menu, so on return it holds only the last menu's items,
     * empty if that menu had no title.
     */
    private void loadMarketGroups(int pos) {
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
        
        PbCUserMarket market = marketList.get(mCurrentPosition);
        // For market ids 852 and 853, lacking the right from HQGetRight only shows a toast; the
        // groups still load.
        if (market.mIds.equalsIgnoreCase("852") || market.mIds.equalsIgnoreCase("853")) {
            if (1 != PbHQController.getInstance().HQGetRight(801700, 801700, 799)) {
                Toast.makeText(mActivity, "账号的登录区域不支持查看此交易所数据。如有问题，请联系期货公司。", Toast.LENGTH_SHORT).show();
            }
        }
        
        ArrayList<PbCUserMarketMenu> menuList = market.getMarketMenuList();
        
        for (int i = 0; i < menuList.size(); i++) {
            PbCUserMarketMenu menu = menuList.get(i);
            String title = menu.mTitle;
            mDatas.clear();
            if (title != null) {
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;
                for (PbCUserMarketMenuRule rule : rules) {
                    // Rules whose market id does not parse to a positive value are skipped;
                    // category names compare ignoring case, and any other category adds nothing.
                    Short marketItem = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketItem > 0) {
                        String category = rule.mCategory;
                        
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByCode(marketItem, rule.mCode);
                            if (items != null) {
                                mDatas.addAll(items);
                            }
                        }
                        else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketItem, rule.mGroupCode);
                            if (items != null) {
                                mDatas.addAll(items);
                            }
                        }
                        else if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArray(marketItem);
                            if (items != null) {
                                mDatas.addAll(items);
                            }
                        }
                    }
                }
                
                // A repeated menu title keeps only the first menu's group; later duplicates add
                // nothing to the map or to totalItemCount.
                if (!PbWaiPanFragment.mChildDataMap.containsKey(title)) {
                    groupItems = new ArrayList<PbNameTableItem>();
                    groupItems.addAll(mDatas);
                    PbWaiPanFragment.mChildDataMap.put(title, groupItems);
                    totalItemCount += groupItems.size();
                }
            }
        }
    }
    
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> hashContractMap, int pageNo) {
        
    }
    
    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> hashContractMap, int pageNo) {
        
    }
    
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> hashContractMap, int pageNo) {
        
    }
    
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> hashContractMap, int pageNo) {
        
    }
    
    /**
     * Accepts only the reply to the latest sort query: the request number must match slot 1 and
     * errorNo must equal 30, the function number that query used.
     */
    @Override
    public void onHQDataAllReturn(int pageNo, int callerID, int sessionID, int totalCount, int requestNO, int errorNo, long dataType, int transID, int usLen, JSONObject data) {
        if(data == null){
            return;
        }
        if(data.isEmpty()){
            return;
        }
        PbLog.e("handleMessage", data.toJSONString());
        if (mRequestCode[1] == requestNO) {
            if(errorNo == 30){
                
                // A null parse result leaves mDatas as it was; an empty Rank list clears it. After
                // replacing the rows, the visible range is subscribed again.
                ArrayList<PbNameTableItem> items = parseSortStockData(data);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                }
                if (listAdapter == null) {
                    createListAdapter();
                }
                listAdapter.notifyDataSetChanged();
                subscribeVisibleItems(null);
            }
        }
    }
    
    @Override
    public void onScrollStoped() {
        
    }
    
    /**
     * Data type 17 pushes redraw every non-null row in the visible range, without checking which
     * contracts changed.
     */
    @Override
    public void onHQDataPush(int pageNo, int callerID, int dataType, int usLen, JSONObject jData) {
        closeProgress();
        if (dataType == 17) {
            if (listView != null && mDatas != null)
            {
                int first = firstVisibleIndex;
                int last = lastVisibleIndex;
                
                int listFirst = listView.getFirstVisiblePosition();
                int listLast = listView.getLastVisiblePosition();
                int headViewCount = listView.getHeaderViewsCount();
                if (headViewCount > 0) { //第一行有title
                    if (listFirst != INT_ZERO) {
                        headViewCount = 1;
                    }
                } else {
                    first = Math.min(listFirst, firstVisibleIndex);
                    last = Math.max(listLast, lastVisibleIndex);
                    headViewCount = 0;
                }
                
                for (int i = first; i < mDatas.size() && i < last; i++) {
                    PbNameTableItem nti = mDatas.get(i);
                    if (nti != null)
                    {
                        int listRow = i + headViewCount;
                        int listViewRow = listRow - listFirst;
                        if (listViewRow < 0) {
                            listViewRow = 0;
                        }
                        // 重新处理行数据
                        View view = listView.getChildAt(listViewRow);
                        listAdapter.getView(i, view, listView);
                    }
                }
            }
        }
    }
    
    /**
     * Redraws only the visible rows whose market and code appear in the pushed list.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> hashContractMap, int pageNo, int callerID, int dataType, JSONObject jData) {
        closeProgress();
        if (listView != null && mDatas != null && hashContractMap != null)
        {
            
            int first = firstVisibleIndex;
            int last = lastVisibleIndex;
            
            int listFirst = listView.getFirstVisiblePosition();
            int listLast = listView.getLastVisiblePosition();
            int headViewCount = listView.getHeaderViewsCount();
            if (headViewCount > 0) { //第一行有title
                if (listFirst != INT_ZERO) {
                    headViewCount = 1;
                }
            } else {
                first = Math.min(listFirst, firstVisibleIndex);
                last = Math.max(listLast, lastVisibleIndex);
                headViewCount = 0;
            }
            for (int i = first; i < mDatas.size() && i < last; i++) {
                PbNameTableItem nti = mDatas.get(i);
                if (nti != null)
                {
                    // Each match is removed from hashContractMap and the search stops, so one
                    // pushed entry redraws at most one row and the caller's list shrinks as rows
                    // match.
                    for (int j = hashContractMap.size() - 1; j >= 0; j--) {
                        PbCodeInfo info = hashContractMap.get(j);
                        if (info == null || info.MarketID != nti.MarketID
                                || !info.ContractID.equalsIgnoreCase(nti.ContractID)) {
                            continue;
                        }
                        int listRow = i + headViewCount;
                        int listViewRow = listRow - listFirst;
                        if (listViewRow < 0) {
                            listViewRow = 0;
                        }
                        // 重新处理行数据
                        View view = listView.getChildAt(listViewRow);
                        listAdapter.getView(i, view, listView);
                        hashContractMap.remove(j);
                        break;
                    }
                }
                
            }
        }
    }
    
    /**
     * On becoming visible the page reloads data if mDatas is empty, falls back to the chosen group
     * and then ALLINDEX, and rebuilds header and adapter if the title settings changed. It then
     * resubscribes and replays a market switch deferred by showMineHQPageByIndex.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        if (!hidden) {
            mPagerId = 801700;
            
            if (mDatas == null || mDatas.size() <= INT_ZERO)
            {
                loadMarketGroups(mCurrentPosition);
            }
            
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                ArrayList<PbNameTableItem> groupList = mChildDataMap.get(mChosedGroup);
                // An empty chosen group falls back to ALLINDEX; a group that is not in the map
                // leaves mDatas empty.
                if (groupList != null && groupList.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    groupList = mChildDataMap.get(mChosedGroup);
                }
                if (groupList != null && groupList.size() > 0) {
                    mDatas.addAll(groupList);
                }
            }
            if (isTitleSettingChanged()) {
                
                initRightHeaderTitles();
                createListAdapter();
                updateAdapterTitles();
            }
            subscribeVisibleItems(subscribeKey);
            applyPendingScrollReset();
            // Replays the deferred switch once and clears the flag before running it.
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
    
            if(fromMyHq){
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(headerScrollView);
                resetToPos();
            }
            // Applies a change of the global big-font flag made while this page was hidden.
            updateBigFontMode();
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // index - 1 maps the tapped list position past the header row to its data row, for example
        // index 3 selects mDatas.get(2); the copied fields identify the contract for the
        // long-click menu.
        int rowPosition;

        if(mDatas.size() >= 1){
            rowPosition = index - 1;
        }else {
            rowPosition = index;
        }

        selectedCode.ContractID = mDatas.get(rowPosition).ContractID;
        selectedCode.ContractName = mDatas.get(rowPosition).ContractName;
        selectedCode.MarketID = mDatas.get(rowPosition).MarketID;
        selectedCode.GroupFlag = mDatas.get(rowPosition).GroupFlag;
        selectedCode.GroupOffset = mDatas.get(rowPosition).GroupOffset;
        
        processItemLongClickMenu(selectedCode, dismissListener);
        return true;
    }
    public reOnDismissListener dismissListener = new reOnDismissListener();
    /**
     * After the long-click menu closes, the page registers itself as top again and reattaches
     * mHandler, so later replies reach this fragment again.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener{
    
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = 801700;
            mBaseHandler = mHandler;
            
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null)
            {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }
    
    /**
     * Ignored while hidden or when not embedded in the mine-quotes page; otherwise switches market
     * like a tab click and reports the current group name.
     */
    @Override
    public void onMineHQTitleItemClick(int pos) {
        if (isHidden() || !fromMyHq)
        {
            return;
        }
        mCurrentPosition = pos;
        procTitleClick(mCurrentPosition);
        setMineHQMenuName(mCurrentItem);
    }
    
    
    /**
     * Same visible-page refresh as onHiddenChanged, but it does not replay a pending switch,
     * re-add the header scroll view or check the font mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mPagerId = 801700;
            
            if (mDatas == null || mDatas.size() <= INT_ZERO)
            {
                loadMarketGroups(mCurrentPosition);
            }
            
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                ArrayList<PbNameTableItem> groupList = mChildDataMap.get(mChosedGroup);
                if (groupList != null && groupList.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    groupList = mChildDataMap.get(mChosedGroup);
                }
                if (groupList != null && groupList.size() > 0) {
                    mDatas.addAll(groupList);
                }
            }
            if (isTitleSettingChanged()) {
                
                initRightHeaderTitles();
                createListAdapter();
                updateAdapterTitles();
            }
            subscribeVisibleItems(subscribeKey);
            applyPendingScrollReset();
            
            if(fromMyHq){
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
        }
        
    }
    
    /**
     * When the list reports more items than mDatas, one header row sits at position 0:
     * firstVisibleItem 5 with 10 visible gives the data range 4 to 14, and at the top the range is
     * 0 to 9 because the header takes one slot. The end is then capped at mDatas.size().
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (mDatas == null) {
            return;
        }
        if (totalItemCount > mDatas.size())
        {
            if (firstVisibleItem > 0) {
                firstVisibleIndex = firstVisibleItem - 1;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount;
            } else {
                firstVisibleIndex = 0;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount - 1;
            }
        } else {
            firstVisibleIndex = firstVisibleItem;
            lastVisibleIndex = firstVisibleIndex + visibleItemCount;
        }
        if(lastVisibleIndex > mDatas.size())
        {
            lastVisibleIndex = mDatas.size();
        }
    }
    
    /**
     * Horizontal scrolling of the columns detaches the handler while moving and reattaches it when
     * idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType st)
    {
        if (st == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }
    
    /**
     * State 0 (idle) reattaches the handler and subscribes the rows now visible; state 1 (touch
     * scroll) detaches it; a fling changes nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        if (scrollState == 0)
        { //停止滚动
            super.regHandler();
            subscribeVisibleItems(null);
            
        } else if (scrollState == 1) {
            super.unRegHandler();
        }
    }
    
    /**
     * Arrows show where more columns lie: at the left edge only the right arrow shows.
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
     * Reapplies theme colours and builds a new adapter, then restores the first visible position
     * so the theme change does not move the list.
     */
    @Override
    public void onThemeChanged() {
        //重新设置themeKey对应的颜色
        PbViewTools.traversalViewTheme((ViewGroup)rootView);
        initBaseViewColors();
        
        applyThemeColors();
        int value = 0;
        if (listView != null)
        {
            value = listView.getFirstVisiblePosition();
        }
        createListAdapter();
        if(listView != null)
        {
            listView.initPullViewColors();
            listView.setSelection(value);
        }
    }
    
    /**
     * Parses a sort reply: only the first Data element carrying a Rank array is used. Each rank
     * entry's field 11 (market) and field 10 (code) are looked up in the name table, and a bare
     * item with just those two values stands in for an unknown contract. Returns null when Data is
     * absent or no element has Rank.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject content)
    {
        PbLog.i(TAG, "Start parseSortStockData");
        JSONArray array;
        if (content == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        array = (JSONArray) content.get("Data");
        
        if(array != null){
            ArrayList<PbNameTableItem> ret = null;
            for(int i = INT_ZERO; i < array.size(); i++){
                JSONObject obj = (JSONObject) array.get(i);
                JSONArray rankArray = (JSONArray)obj.get("Rank");
                
                if (rankArray == null) {
                    continue;
                }
                
                int rankSize = rankArray.size();
                ret = new ArrayList<PbNameTableItem>(rankSize);
                
                for (int z = INT_ZERO; z < rankSize; z++) {
                    JSONObject item = (JSONObject) rankArray.get(z);
                    short marketItem = (short) PbSTD.StringToInt(item.getAsString("11"));
                    String code = item.getAsString("10");
                    
                    //Get the contract of data
                    PbNameTableItem nti = PbHQDataManager.getInstance().getNameTableItem(marketItem, code);
                    if (nti == null) {
                        nti = new PbNameTableItem();
                        nti.MarketID = marketItem;
                        nti.ContractID = code;
                    }
                    ret.add(nti);
                }
                break;
            }
            PbLog.i(TAG, "end parseSortStockData");
            return ret;
        }
        else
        {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
    }
    
    /**
     * Switches to market pos: clears every sort, reloads groups and rescrolls to the top; unlike
     * onGroupTabSelected it keeps the current adapter and does not re-register the header scroll
     * view.
     */
    public void procTitleClick(int pos) {
        if (fromMyHq) {
            resetToPos();
        }
        mCurrentPosition = pos;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        //变换了市场之后重置标题栏目的颜色和升降序标志
        for(int j = 0; j < titleViews.length; j++) {
            sortStates[j] = SORT_NONE;
            setDownClickDrawable(titleViews[j]);
        }
        
        //加载当前市场数据
        loadMarketGroups(mCurrentPosition);

        // Restarts the tracked range at row 0 so the subscription below begins at the top.
        firstVisibleIndex = 0;
        needScrollToTop = true;
        
        // Same group rule as a tab change: one group stays as loaded, several are flattened under
        // ALLINDEX.
        if(mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        }else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> mapEntry : mChildDataMap.entrySet()) {
                mDatas.addAll(mapEntry.getValue());
            }
            
        }

        subscribeVisibleItems(null);
        applyPendingScrollReset();
    }
    
    @Override
    public void refreshSelfContractChange()
    {
        // Redraws only the row of the contract last long-clicked.
        refreshSelectedRow();
    }
    
    @Override
    public void refreshSelfGroupChange()
    {
    
    }
    
    
    //发起通用行情请求
    public void requestGeneralData(int sortDirection, int field) {
        // Sends a sort query over every row of mDatas, not just the visible ones: field 2 is the
        // direction, 3 the sort field, and 4 the list of market and code pairs in fields 5 and 6.
        // An empty mDatas sends an empty list.
        PbJSONArray array = new PbJSONArray();
        PbJSONObject dataObj = null;
        PbNameTableItem nti = null;
        PbJSONObject tempObj = new PbJSONObject();
        //请求排序方向，0标识升序，1标识降序
        tempObj.put("2", PbSTD.IntToString(sortDirection), false);
        //需要排序的域id号
        tempObj.put("3", PbSTD.IntToString(field), false);
        for (int i = INT_ZERO; i < mDatas.size(); i++) {
            nti = mDatas.get(i);
            dataObj = new PbJSONObject();
            //市场号
            dataObj.put("5", PbSTD.IntToString(nti.MarketID), false);
            //合约代码
            dataObj.put("6", nti.ContractID, false);
            array.add(dataObj.getString());
        }
        tempObj.put("4", array.getString(), true);
        PbViewTools.setZDSortBaseType(tempObj, field, "WP");
        // The request number goes to slot 1 so onHQDataAllReturn accepts only this query's reply;
        // a newer query makes replies to older ones be ignored.
        String send = tempObj.toJSONString();
        //发送请求
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(801700, 801700, 30, send);
    }

    
    //订阅可见范围内的行情推送
    @Override
    public void requestHqPush(){
        // Subscribes the visible rows and ignores subscribeKey.
        subscribeVisibleItems(null);
    }
    
    
    //设置点击标题排序的图标方法
    public void setDrawable(int resid,TextView text){
        // setCompoundDrawables requires the drawable's bounds to be set beforehand, so they are
        // set to its minimum size.
        Drawable drawable= getActivity().getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(null, null, drawable, null);
    }
    
    
    private boolean fromMyHq = false;
    
    private PbWoDeHangQingFragment myHqFragment = null;
    /**
     * Embedded mode: the title bar and tabs get hidden and group names are reported to the host
     * fragment.
     */
    public void setFromMyHQ(boolean b, PbWoDeHangQingFragment waDeHangQingFragment){
        fromMyHq = b;
        myHqFragment = waDeHangQingFragment;
    }
    
    @Override
    public void setMineHQMenuName(String  name) {
        if(myHqFragment == null || !fromMyHq){
            return;
        }
        myHqFragment.setMineHQMenuName(name);
    }
    
    /**
     * Hides the title bar and market tabs, each only if it already exists.
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void setMineHQCurrentIndex(int currentIndex) {
        // Only records the index; nothing is reloaded here.
        mCurrentPosition = currentIndex;
    }
    
    @Override
    public void showMineHQPageByIndex(int index) {
        // Defers the switch: onHiddenChanged runs procTitleClick the next time the page is shown.
        mCurrentPosition = index;
        pendingTitleClick = true;
    }
    
    
    /**
     * Finds the clicked column by comparing the view id with item2 to item18 in order; item(n+2)
     * maps to column n, for example item4 to column 2. Only the first 17 slots of itemViews are
     * filled.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener{
        public  TextView[] itemViews = new TextView[18];
        @Override
        public void onClick(View v) {
            for(int i = INT_ONE; i < 18; i++){
                String itemName = String.format("item%d", i + INT_ONE);
                itemViews[i - 1] = (TextView) PbWaiPanFragment.getRootView(PbWaiPanFragment.this).findViewById(mActivity.getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
                if (v.getId() == itemViews[i - 1].getId()) {
                    sortFieldById(i - 1, itemViews[i - 1]);
                    break;
                }
            }
            
        }
    }
    
    /*
     * 点击后需要把对应的标题栏目作出点击效果，并把其余的其他标题栏目重置回原状，设定好升降序的标识
     *
     */
    public void sortFieldById( int clickedId, TextView clickedView){

        
        //其余标题栏目回到初始状态
        for (int j = 0; j < titleViews.length; j++) {
            //如果点中的不是当前的标题则把相应的bit重新置0
            if(clickedId != j){
                // Every other column returns to unsorted with the default icon, so only one column
                // is sorted at a time.
                sortStates[j] = SORT_NONE;
                setDownClickDrawable(titleViews[j]);
            }
        }
        // Cycle per click: an unsorted column becomes SORT_CLICKED (4) and shifts to 2,
        // descending, sending direction 1; the next click shifts to 1, ascending, sending
        // direction 0; the next shifts to 0 and restores the unsorted list.
        if(sortStates[clickedId] == SORT_NONE){
            sortStates[clickedId] = SORT_CLICKED;
            setDrawable(R.drawable.pb_list_down_clickable_icon, clickedView);
        }
        sortStates[clickedId] = sortStates[clickedId] >> 1;
        if(sortStates[clickedId] == SORT_ASC){
            setDrawable(R.drawable.pb_zx_img_zdf, clickedView);
            requestGeneralData(SORT_NONE, sortTypes[clickedId]);
        } else if(sortStates[clickedId] == SORT_DESC){
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, clickedView);
            requestGeneralData(SORT_ASC, sortTypes[clickedId]);
        } else if(sortStates[clickedId] == SORT_NONE){
            setDrawable(R.drawable.pb_list_down_clickable_icon, clickedView);
            // Unsorting reloads the groups and restores the current group or, for ALLINDEX, all
            // groups; if the current group is no longer in the map, it returns without redrawing
            // or resubscribing.
            loadMarketGroups(mCurrentPosition);
            //刷新列表
            if(ALLINDEX != mCurrentItem){
                ArrayList<PbNameTableItem> items = mChildDataMap.get(mCurrentItem);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                } else if (items == null) {
                    return;
                }
            }else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> mapEntry : mChildDataMap.entrySet()) {
                    mDatas.addAll(mapEntry.getValue());
                }
            }
            applyPendingScrollReset();
            subscribeVisibleItems(null);
        }
        
    }
    
    @Override
    public void slidingMenuItemChange(String groupName){
        // Clears all column sorts even when the same group is picked again; only a different group
        // replaces mDatas, and an unknown name returns with the list unchanged.
        super.slidingMenuItemChange(groupName);

        //重置标题栏目的颜色和升降序标志
        for(int j = 0; j < titleViews.length; j++) {
            sortStates[j] = SORT_NONE;
            setDownClickDrawable(titleViews[j]);
        }
        if(mChosedGroup != groupName){
            mChosedGroup = groupName;
            mCurrentItem = groupName;
            if (groupName.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> mapEntry : mChildDataMap.entrySet()) {
                    mDatas.addAll(mapEntry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(groupName);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                } else if (items == null) {
                    return;
                }
            }
            
            //通用行情界面右侧板块标题栏左侧名称默认和点击的branch一致
            updatePublicHeaderLeftTV(groupName);
    
            // A new group starts from the top, so the range start is reset before the scroll reset
            // and subscription.
            firstVisibleIndex = 0;
            needScrollToTop = true;
            applyPendingScrollReset();
            subscribeVisibleItems(null);
        }
    }
    
    /**
     * Subscribes mDatas rows from firstVisibleIndex up to lastVisibleIndex, capped at the list
     * size; for example, range 4 to 14 over 10 rows sends rows 4 to 9. Nothing is sent when mDatas
     * is empty, and the request number goes to slot 0.
     */
    private void subscribeVisibleItems(String key) {
        if (mDatas != null && mDatas.size() > 0) {
            ArrayList<PbNameTableItem> visibleItems = new ArrayList<>();
            for (int i = firstVisibleIndex; i < mDatas.size() && i < lastVisibleIndex; i++) {
                visibleItems.add(mDatas.get(i));
            }
            PbJSONArray array = new PbJSONArray();
            for (int i = 0; i < visibleItems.size(); i++) {
                PbNameTableItem nti = visibleItems.get(i);
                PbJSONObject codeObj = new PbJSONObject();
                codeObj.put("2", PbSTD.IntToString(nti.MarketID), false);
                codeObj.put("3", nti.ContractID, false);
                array.add(codeObj.getString());
            }
            // The request lists market (2) and code (3) for each row under field 1, plus the
            // subscribed field numbers under field 5.
            PbJSONObject subscribeObj = new PbJSONObject();
            subscribeObj.put("1", array.getString(), true);
            subscribeObj.put("5", buildSubscribeFieldNos(), true);
            //未指定订阅内容时按可见范围订阅
            if (key == null) {
                // The built request is used only when no key was passed.
                key = subscribeObj.toJSONString();
            }
            mRequestCode[0] = PbHQController.getInstance().HQSubscribe(801700, 801700, 0, key);
            PbLog.i(TAG, key);
        }
    }


}
