/*
 * Shows a tabbed quote list. Each tab is a configured market whose menus resolve, through
 * name-table lookups, into groups of contracts kept in mChildDataMap, and mDatas holds the rows on
 * screen: either one group or all groups joined. A header of up to sixteen configurable columns
 * drives server-side sorting: a column click cycles through descending, ascending and unsorted,
 * sends a general-data query, and the ranked reply replaces mDatas. Scrolling keeps rangeStart and
 * rangeEnd on the visible rows; when the list settles, those rows (at least PAGE_SIZE of them) are
 * subscribed for live quotes, and pushes redraw only rows inside that window. rebuildHeadItems
 * sets up the column arrays that sort clicks and tab switches index, and createAdapter follows it
 * in onResume when the column settings change and in onHiddenChanged when no adapter exists yet.
 * The handler also turns quick-trade order replies into a dialog or a toast, and passes successful
 * orders to the auto-cancel manager.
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
import com.galrero.pbkit.config.system.PbGoldConfigBean;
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

public class PbGuiJinShuFragment extends PbHQBaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {

    private static final String TAG = "PbGuiJinShuFragment";
    /**
     * Smallest number of rows subscribed at once: subscribeVisibleItems raises rangeEnd to
     * rangeStart + PAGE_SIZE when the visible window is shorter.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Maps each menu title of the current tab to its contracts, in menu order. Because the field
     * is static, every instance of this fragment shares one map, and reloadData clears and refills
     * it on each call.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap = null;
    private PbTabLayout tabLayout;
    //一级标题对应的二级类别数据
    private ArrayList<PbCUserMarket> marketList;
    private ArrayList<PbNameTableItem> currentGroupItems;
    /**
     * Column settings from the gold config; titleSettingsChanged compares them with the config,
     * and buildSubscribeFieldNo takes the subscribed field ids from them.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    private DisplayMetrics screenMetrics;
    private LinearLayout headLayout;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter adapter;

    private PbCHScrollView headScrollView;
    private View headView;
    /**
     * Header labels in column order: index k is view item(k+2), and sortStates and sortFieldIds
     * use the same index.
     */
    private TextView[] sortArrows;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Contract last long-pressed; one instance is created in addChildView and overwritten on each
     * long press, and refreshVisibleItem redraws only its row.
     */
    private PbCodeInfo selectedCode;
    private View rootView;
    private ImageView fontSwitch;
    /**
     * Rows currently displayed. The code here clears and refills this list in place rather than
     * replacing it, so the list object handed to the adapter in createAdapter stays the displayed
     * data.
     */
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Slot 0 holds the request number of the last quote subscription, and slot 1 that of the last
     * sort query, which onHQDataAllReturn matches against replies.
     */
    public int[] mRequestCode;
    /**
     * Half-open window [rangeStart, rangeEnd) of mDatas indexes that are visible. onScroll
     * maintains it and subscribeVisibleItems may widen rangeEnd; the push handlers redraw rows
     * only inside it.
     */
    private int rangeStart = 0;
    private int rangeEnd = 20;
    private int totalCount = 0;
    public int mCurrentPosition = 0;
    private static final int MODE_SECONDARY = 1;
    public List<PbCHScrollView> mQHHSVList = null;
    /**
     * Set when the row set is replaced; refreshList consumes it once to jump back to the first
     * row.
     */
    private boolean needScrollToTop = false;
    private static final int MODE_DEFAULT = 0;

    /**
     * Per-column sort states. SORT_INIT is never kept after a click, because it is halved at once,
     * so the cycle runs none, then descending (4 >> 1 = 2), then ascending (2 >> 1 = 1), then none
     * again (1 >> 1 = 0).
     */
    private int SORT_NONE = 0;
    private int SORT_ASC = 1;
    private int SORT_DESC = 2;
    private int SORT_INIT = 4;

    private int[] sortFieldCodes = new int[]{29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};
    /**
     * Server field id per column, parsed from each setting's sortType; rebuildHeadItems resizes
     * this array and sortStates to the number of settings.
     */
    private int[] sortFieldIds = new int[17];
    private int[] sortStates = new int[17];
    private ArrayList<String> tabTitles;

    private boolean pendingRefresh = false;

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped whenever the base preHandleMessage returns false.
            if (!preHandleMessage(msg)) {
                return;
            }
            // what 1000 carries a trade reply, 1001 to 1004 are ignored, and any other value
            // closes the progress indicator and redraws the list.
            switch (msg.what) {
                case 1000:
                    Bundle bd = msg.getData();
                    if (bd == null) {
                        return;
                    }
                    int requestNO = bd.getInt("requestNO");
                    int functionNO = bd.getInt("functionNO");
                    Long errorCode = bd.getLong("errorCode");
                    JSONObject jData = (JSONObject) bd.getSerializable("jData");
                    if (null == jData || jData.isEmpty()) {
                        return;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    // Only replies to function 6021 whose request number the quick-trade manager
                    // holds are handled; removeReq hands back the stored request, whose login type
                    // and isKJFS flag carry over to the entrust record.
                    if (functionNO == 6021
                            && PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                        PbRequestItem pbRequestItem = PbQuickTradeManager.getInstance().removeReq(requestNO);
                        if (pbRequestItem == null) {
                            return;
                        }
                        String mLoginType = pbRequestItem.mLoginType;
                        if (errorCode < 0) {
                            // 交易失败
                            String err = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(err).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", view -> onDialogOk(view)).show();
                            return;
                        }
                        // 交易成功
                        JSONArray jArray = (JSONArray) jData.get("data");
                        // The entrust number stays empty when the reply has no data rows;
                        // otherwise it is key "65" of the first row.
                        String wtbh = "";
                        if (jArray != null && jArray.size() > 0) {
                            JSONObject jResult = (JSONObject) jArray.get(0);
                            if(jResult != null){
                                wtbh = jResult.getAsString("65");
                            }
                        }
                        Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        PbEntrustNum entrustNum = new PbEntrustNum();
                        entrustNum.wtbh = wtbh;
                        // time starts at zero. The auto-cancel manager is given this fragment's
                        // pager id as both owner and receiver before the record is queued.
                        entrustNum.time = 0;
                        entrustNum.loginType = mLoginType;
                        entrustNum.isKJFS = pbRequestItem.isKJFS;
                        PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                    }
                    break;
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    break;
                default:
                    closeProgress();
                    refreshList();
                    break;
            }
        }

        private void onDialogOk(View view) {
        }
    };

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The one-second pause keeps the pull-to-refresh animation visible before
                        // data is re-subscribed on the UI thread.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // currentFilter may be null, and in that case the subscription is rebuilt from
                    // the visible rows.
                    subscribeOf(PbGuiJinShuFragment.this, currentFilter);
                    getAdapterOf(PbGuiJinShuFragment.this).notifyDataSetChanged();
                    getListViewOf(PbGuiJinShuFragment.this).onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Tab switch: hides the sliding menu only when the tab really changes, clears every column's
     * sort state and arrow, reloads the tab's groups and shows them from the top. With one group
     * or none, the group header is hidden and mDatas keeps what reloadData left in it; with
     * several, mDatas becomes every group joined in menu order.
     */
    private void selectGroupTab(TabLayout.Tab tab, int position) {
        if (this.mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        if (leftArrow != null) {
            leftArrow.setVisibility(View.INVISIBLE);
        }

        this.mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < sortArrows.length; i++) {
            sortStates[i] = SORT_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortArrows[i].setCompoundDrawables(null, null, drawable, null);
        }

        // reloadData must come before the joining below, since it rebuilds mChildDataMap for the
        // new tab.
        reloadData(this.mCurrentPosition);
        // Only rangeStart is reset; subscribeVisibleItems then stretches rangeEnd to at least
        // PAGE_SIZE rows past it.
        rangeStart = 0;
        needScrollToTop = true;
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeVisibleItems(null);
        refreshList();
    }

    /**
     * Jumps to the first row at most once per row-set change, then redraws all rows; callers that
     * swap rows set needScrollToTop first.
     */
    private void refreshList() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * These static accessors let the anonymous listeners and inner classes reach private members
     * through an explicit fragment reference.
     */
    public static void refreshListOf(PbGuiJinShuFragment fragment) {
        fragment.refreshList();
    }

    public static void subscribeOf(PbGuiJinShuFragment fragment, String subscribeStr) {
        fragment.subscribeVisibleItems(subscribeStr);
    }

    public static void setBigFontOf(PbGuiJinShuFragment fragment, boolean bigFont) {
        fragment.applyFontSize(bigFont);
    }

    /**
     * Changes the switch icon, lays out the header columns again for the new size, and redraws
     * every row.
     */
    private void applyFontSize(boolean bigFont) {
        fontSwitch.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headLayout);
        adapter.setBigFont(bigFont);
        adapter.notifyDataSetChanged();
    }

    public static PbTOfferHQRightListAdapter getAdapterOf(PbGuiJinShuFragment fragment) {
        return fragment.adapter;
    }

    public static PbTListView getListViewOf(PbGuiJinShuFragment fragment) {
        return fragment.listView;
    }

    public static View getRootViewOf(PbGuiJinShuFragment fragment) {
        return fragment.rootView;
    }

    /**
     * Applies theme colours to the list background and all seventeen header labels: item1 is found
     * from rootView, and item2 to item17 are found by resource name from headView.
     */
    private void applyHeadColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 17; i++) {
            String strId = String.format("item%d", (i + 1));
            TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(strId, "id", mActivity.getPackageName()));
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Returns true when no settings are cached, when the counts differ, or when any position fails
     * isEQuqla. Positions are compared in order, so a reordering counts as a change.
     */
    private boolean titleSettingsChanged() {
        ArrayList<PbMyTitleSetting> ts = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != ts.size()) {
            return true;
        }
        boolean changed = false;
        for (int i = 0; i < ts.size(); i++) {
            if (!ts.get(i).isEQuqla(titleSettings.get(i))) {
                changed = true;
                break;
            }
        }
        return changed;
    }

    private void initHeadViews() {
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);

        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

        // The first column takes the head width, the font switch its own width, and the sixteen
        // data columns item2 to item17 share one width; all three are derived from the screen
        // width.
        View view = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getHeadWidth(screenWidth);
        view.setLayoutParams(params);

        int fontViewWidth = getSwitchFontViewWidth(screenWidth);
        setupFontSwitch(fontViewWidth);

        int itemWidth = getRightHeadItemsWidth(screenWidth);

        for (int i = 1; i < 17; i++) {
            String strId = String.format("item%d", (i + 1));
            View itemView = headView.findViewById(getResources().getIdentifier(strId, "id",
                    mActivity.getPackageName()));
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
        }

        clearHScrollView();
        addHScrollView(headScrollView);
    }

    /**
     * Loads the column settings on first use, so a subscription can be built even before
     * rebuildHeadItems runs. The setting ids are passed in column order to
     * PbViewTools.getHQSubscribeFieldNoArray.
     */
    private String buildSubscribeFieldNo() {
        if (titleSettings == null) {
            titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> idList = new ArrayList<>();
        for (PbMyTitleSetting mt : titleSettings) {
            idList.add(mt.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(idList);
    }

    /**
     * Applies the global big-font flag only when it differs from the adapter's flag, which avoids
     * a header relayout on every show; it does nothing while no adapter exists.
     */
    private void syncBigFont() {
        if (adapter == null) {
            return;
        }
        boolean big = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == big) {
            return;
        }
        applyFontSize(big);
    }

    /**
     * Adds one tab per configured market, titled by its mName, and the tab index later selects the
     * market in reloadData. Without a market list no tabs are added and tabTitles stays empty.
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        if (marketList == null) {
            return;
        }
        for (int i = 0; i < marketList.size(); i++) {
            tabTitles.add(marketList.get(i).mName);
        }
        tabLayout.addTabLayout(tabTitles, R.layout.pb_normal_fragment_group_tab_item,
                (tab, position) -> selectGroupTab(tab, position));
    }

    /**
     * Rebuilds mChildDataMap for the market at the field mCurrentPosition. Each titled menu
     * becomes one group whose items come from its rules, looked up by code, by group or by whole
     * market, and rules whose market id converts to zero or less are skipped. mDatas serves as
     * scratch space and is cleared for every menu, so afterwards it holds only the last menu's
     * items (none if that menu has no title). Without a market list, both collections are left
     * empty.
     */
    private void reloadData(int mCurrentPosition) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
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

        PbCUserMarket market = marketList.get(this.mCurrentPosition);
        ArrayList<PbCUserMarketMenu> menuList = market.getMarketMenuList();

        for (int count = 0; count < menuList.size(); count++) {
            PbCUserMarketMenu menu = menuList.get(count);
            String title = menu.mTitle;
            mDatas.clear();

            if (title != null) {
                ArrayList<PbCUserMarketMenuRule> pbCUserMarketMenuRuleList = menu.mRules;

                for (PbCUserMarketMenuRule rule : pbCUserMarketMenuRuleList) {
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketID > 0) {
                        String category = rule.mCategory;
                        // 代码
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> listItem = PbHQDataManager.getInstance().getNameTableArrayByCode(marketID, rule.mCode);
                            if (listItem != null) {
                                mDatas.addAll(listItem);
                            }
                        }
                        // 组
                        else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> listItem = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID,
                                    rule.mGroupCode);
                            if (listItem != null) {
                                mDatas.addAll(listItem);
                            }
                        }
                        // 市场
                        else if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> listItem = PbHQDataManager.getInstance().getNameTableArray(marketID);
                            if (listItem != null) {
                                mDatas.addAll(listItem);
                            }
                        }
                    }
                }
                // The first group with a given title wins, and later menus with the same title are
                // dropped. Each group is a copy of mDatas, so clearing mDatas for the next menu
                // leaves the stored group intact.
                if (!mChildDataMap.containsKey(title)) {

                    currentGroupItems = new ArrayList<PbNameTableItem>();
                    currentGroupItems.addAll(mDatas);
                    mChildDataMap.put(title, currentGroupItems);
                    totalCount = totalCount + currentGroupItems.size();
                }
            }
        }
    }

    /**
     * Each call builds a new adapter over the current mDatas list and attaches it to the list
     * view, replacing any earlier adapter.
     */
    private void createAdapter() {
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false, 16, 14, mActivity);

        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the header from the configured columns. All sixteen data labels are hidden first;
     * then setting n (counting from zero) goes on view item(n+2) with its width, right alignment,
     * neutral arrow and sort field id, and that view is shown only if the setting has a name.
     * Resizing the arrays drops any earlier sort state. Afterwards the current tab is reloaded,
     * and if it has several groups they are all shown.
     */
    private void rebuildHeadItems() {
        titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();

        int count = titleSettings.size();
        sortArrows = new TextView[count];
        sortFieldIds = new int[count];
        sortStates = new int[count];
        leftArrow.setVisibility(View.INVISIBLE);
        // The left arrow starts hidden, and the right arrow appears only when more than three
        // columns are configured.
        if (count > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        for (int i = 1; i < 17; i++) {
            String strId = String.format("item%d", (i + 1));
            TextView tv = (TextView) headLayout.findViewById(getResources().getIdentifier(strId, "id", mActivity.getPackageName()));
            tv.setVisibility(View.GONE);
        }

        int itemWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);

        int idx = 1;
        for (PbMyTitleSetting ts : titleSettings) {
            String strId = String.format("item%d", (idx + 1));
            TextView tv = (TextView) headLayout.findViewById(getResources().getIdentifier(strId, "id", mActivity.getPackageName()));
            String sName = ts.name;
            if (sName != null && !sName.isEmpty()) {
                tv.setText(sName);
                tv.setVisibility(View.VISIBLE);
            }
            tv.getLayoutParams().width = itemWidth;
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setPadding(0, 0, 20, 0);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            // Integer.valueOf throws NumberFormatException when sortType is not a decimal integer.
            sortFieldIds[idx - 1] = Integer.valueOf(ts.sortType);
            sortStates[idx - 1] = SORT_NONE;
            sortArrows[idx - 1] = tv;
            idx++;
        }
        // Every column, named or not, gets its own sort click listener.
        for (TextView tv : sortArrows) {
            tv.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        reloadData(mCurrentPosition);
        if (mChildDataMap.size() > 1) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
    }

    private void updateAdapterTitle() {
        adapter.updateNewTitle();
    }

    /**
     * Redraws the long-pressed contract's row when it lies in the visible window, using the same
     * window and child-index mapping as the push handlers.
     */
    private void refreshVisibleItem() {

        if (selectedCode == null) {
            return;
        }

        int start = rangeStart;
        int end = rangeEnd;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int headCount = listView.getHeaderViewsCount();
        int offset = 0;
        // Maps a data index to a child of the list view. With header views, the offset is the
        // header count while the first visible position is 0 and one otherwise: with one header,
        // first 0 and index 3 give child 4, and first 5 with index 4 gives child 4 + 1 - 5 = 0.
        // Without headers, the window widens to cover both the tracked range and the list's own
        // visible positions.
        if (headCount > 0) {
            if (first == 0) {
                offset = headCount;
            } else {
                offset = 1;
            }
        } else {
            start = Math.min(first, rangeStart);
            end = Math.max(last, rangeEnd);
        }

        // Redraws only the row matching the selected contract. An index that would fall before the
        // first visible child gets no child view.
        while (start < mDatas.size() && start < end) {
            PbNameTableItem item = mDatas.get(start);
            if (item != null && selectedCode.ContractID.equalsIgnoreCase(item.ContractID)
                    && selectedCode.MarketID == item.MarketID) {
                View view = null;
                int index = start + offset - first;

                view = listView.getChildAt(index);
                view = adapter.getView(start, view, listView);
            }
            start++;
        }
    }

    @Override
    public void initData() {
        // Sets the pager id used for quote requests and handler registration, installs mHandler as
        // the base handler, allocates the two request-number slots, and builds the tabs.
        mPagerId = 801500;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<PbNameTableItem>();
        if (marketList == null) {
            marketList = PbGoldConfigBean.getInstance().getSettingList();
        }
        initTabLayout();
    }

    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);

        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);

        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        // A single PbCodeInfo is made here and reused for every long press.
        selectedCode = new PbCodeInfo();

        initHeadViews();

        applyHeadColors();

        listView.setOnItemLongClickListener(this);
        // When embedded in the my-quotes page, the title bar and the tabs are hidden.
        if (fromMyHq) {
            hideViews();
        }
        mflContent.addView(rootView);
    }

    @Override
    public void onHQDataAllReturn(int nChainID, int nConnID, int nSessionID, int nAnsSerialNO, int nRequestNo, int nFunctionID,
                                  long nOprRetCode, int totalPageCount, int pageNo, JSONObject jsonData) {
        // Only the reply to the latest sort query is used (request number in slot 1, function 30).
        // The ranked list replaces mDatas, but the old rows stay if parsing yields null, and the
        // new visible rows are subscribed. If no adapter exists yet, one is created here.
        if (null == jsonData || jsonData.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", jsonData.toJSONString());
        if (mRequestCode[1] == nRequestNo && nFunctionID == 30) {
            ArrayList<PbNameTableItem> data = parseSortStockData(jsonData);
            if (data != null) {
                this.mDatas.clear();
                this.mDatas.addAll(data);
            }
            if (adapter == null) {
                createAdapter();
            }
            adapter.notifyDataSetChanged();
            subscribeVisibleItems(null);
        }
    }

    @Override
    public void onHQDataPush(int chainID, int connectID, int sessionID, int nCount, JSONObject jsonObject) {
        // The progress indicator closes for every push. On session 17, every non-null row in the
        // visible window is redrawn, whatever contract the push carried.
        closeProgress();
        if (sessionID == 17) {
            if (listView != null && mDatas != null) {
                int start = rangeStart;
                int end = rangeEnd;

                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();
                int headCount = listView.getHeaderViewsCount();
                int offset = 0;
                if (headCount > 0) {
                    if (first == 0) {
                        offset = headCount;
                    } else {
                        offset = 1;
                    }
                } else {
                    start = Math.min(first, rangeStart);
                    end = Math.max(last, rangeEnd);
                }
                while (start < mDatas.size() && start < end) {
                    PbNameTableItem item = mDatas.get(start);
                    if (item != null) {
                        View view = null;
                        int index = start + offset - first;
                        view = listView.getChildAt(index);
                        view = adapter.getView(start, view, listView);
                    }
                    start++;
                }
            }
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int nRequestNO, int nChainID, int nCount, JSONObject jMsg) {
        // Redraws only visible rows whose market and contract match a pushed code. A matched code
        // is removed from codeList, so the caller's list shrinks; when two visible rows hold the
        // same contract, only the first is redrawn. Codes outside the window stay in the list.
        closeProgress();
        if (listView != null && mDatas != null && codeList != null) {
            int start = rangeStart;
            int end = rangeEnd;

            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int headCount = listView.getHeaderViewsCount();
            int offset = 0;
            if (headCount > 0) {
                if (first == 0) {
                    offset = headCount;
                } else {
                    offset = 1;
                }
            } else {
                start = Math.min(first, rangeStart);
                end = Math.max(last, rangeEnd);
            }
            while (start < mDatas.size() && start < end) {
                PbNameTableItem item = mDatas.get(start);
                if (item != null) {
                    // Iterating backwards and breaking right after the removal keeps the indexes
                    // in codeList valid.
                    for (int i = codeList.size() - 1; i >= 0; i--) {
                        PbCodeInfo info = codeList.get(i);
                        if (info != null && info.MarketID == item.MarketID
                                && info.ContractID.equalsIgnoreCase(item.ContractID)) {
                            View view = null;
                            int index = start + offset - first;
                            view = listView.getChildAt(index);
                            view = adapter.getView(start, view, listView);
                            codeList.remove(i);
                            break;
                        }
                    }
                }
                start++;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown: builds the header and adapter on the first show, resubscribes with
        // currentFilter and redraws, hides the my-quotes chrome again and resets the header
        // scroll, replays a page switch requested while hidden, and catches up with a font change
        // made elsewhere.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (adapter == null) {
                rebuildHeadItems();
                createAdapter();
                updateAdapterTitle();
            }
            subscribeVisibleItems(currentFilter);
            refreshList();

            if (fromMyHq) {
                hideViews();
                addHScrollView(headScrollView);
                resetToPos();
                leftArrow.setVisibility(View.INVISIBLE);
            }

            // Set by showMineHQPageByIndex, so that page switch waits until the fragment is
            // visible.
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }

            syncBigFont();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }

        // This check always holds here because the empty case has already returned, so every
        // position is shifted down by one: list position 3 reads mDatas index 2.
        if (mDatas.size() >= 1) {
            position -= 1;
        }

        PbNameTableItem item = mDatas.get(position);
        if (item == null) {
            return false;
        }
        // Overwrites the shared selectedCode, so refreshVisibleItem tracks this contract from now
        // on; dismissListener registers the handler again when the menu closes.
        PbCodeInfo code = selectedCode;
        code.ContractID = item.ContractID;
        code.ContractName = item.ContractName;
        code.MarketID = item.MarketID;
        code.GroupFlag = item.GroupFlag;
        code.GroupOffset = item.GroupOffset;
        processItemLongClickMenu(code, dismissListener);
        return true;
    }

    @Override
    public void onMineHQTitleItemClick(int subPageIndex) {
        // Ignored while hidden or when not embedded in my-quotes.
        if (isHidden() || !fromMyHq) {
            return;
        }

        this.mCurrentPosition = subPageIndex;
        procTitleClick(subPageIndex);

    }

    @Override
    public void onResume() {
        // Visible resume. If no rows are loaded, the tab is reloaded, and when the chosen group is
        // empty the code falls back to ALLINDEX. That key exists in mChildDataMap only if a menu
        // has that title, so mDatas can stay empty. When the column settings changed, the header
        // and adapter are rebuilt before resubscribing; a still-null titleSettings counts as
        // changed.
        super.onResume();

        if (isHidden()) {
            return;
        }

        mPagerId = 801500;

        if (mDatas == null || mDatas.size() <= 0) {
            reloadData(mCurrentPosition);
        }
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> list = mChildDataMap.get(mChosedGroup);
            if (list != null && list.size() <= 0) {
                mChosedGroup = ALLINDEX;
                list = mChildDataMap.get(ALLINDEX);
            }
            if (list != null && list.size() > 0) {
                mDatas.addAll(list);
            }

        }

        if (titleSettingsChanged()) {
            rebuildHeadItems();
            createAdapter();
            updateAdapterTitle();
        }

        subscribeVisibleItems(currentFilter);
        refreshList();

        if (fromMyHq) {
            hideViews();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mDatas == null) {
            return;
        }

        if (totalItemCount > mDatas.size()) {
            if (firstVisibleItem <= 0) {
                rangeStart = 0;
                rangeEnd = 0 + visibleItemCount - 1;
            } else {
                rangeStart = firstVisibleItem - 1;
                rangeEnd = rangeStart + visibleItemCount;
            }
        } else {
            rangeStart = firstVisibleItem;
            rangeEnd = firstVisibleItem + visibleItemCount;
        }

        if (rangeEnd > mDatas.size()) {
            rangeEnd = mDatas.size();
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollState) {
        if (scrollState == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            super.regHandler();

            subscribeVisibleItems(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {

    }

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
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
        applyHeadColors();

        int position = 0;
        if (listView != null) {
            position = listView.getFirstVisiblePosition();
        }
        createAdapter();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(position);
        }
    }

    /**
     * Reads the ranking from the first element of "Data" that has a "Rank" array; each entry gives
     * a market id under "11" and a contract under "10". Known contracts reuse their name-table
     * item, and unknown ones get a bare item holding just those two ids. Returns null when "Data"
     * is missing or no element has "Rank"; an empty "Rank" gives an empty list.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jsonData) {
        PbLog.i(TAG, "Start parseSortStockData");

        if (null == jsonData) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> data = null;
        JSONArray arrayData = (JSONArray) jsonData.get("Data");

        if (arrayData != null) {
            int num = arrayData.size();

            for (int i = 0; i < num; i++) {
                JSONObject jObject = (JSONObject) arrayData.get(i);

                JSONArray jArray = (JSONArray) jObject.get("Rank");
                if (jArray == null) {
                    continue;
                }
                num = jArray.size();
                data = new ArrayList<PbNameTableItem>(num);

                for (int j = 0; j < num; j++) {
                    JSONObject jData = (JSONObject) jArray.get(j);
                    short mid = (short) PbSTD.StringToInt(jData.getAsString("11"));
                    String cid = jData.getAsString("10");
                    PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(mid, cid);
                    if (item == null) {
                        item = new PbNameTableItem();
                        item.MarketID = mid;
                        item.ContractID = cid;

                    }
                    data.add(item);
                }
                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return data;
    }

    /**
     * Switches to sub-page subPageIndex with the same steps as a tab selection, except that the
     * header scroll is reset only when embedded in my-quotes and the sliding menu is left alone.
     */
    public void procTitleClick(int subPageIndex) {
        if (fromMyHq) {
            resetToPos();
            if (leftArrow != null) {
                leftArrow.setVisibility(View.INVISIBLE);
            }
        }

        this.mCurrentPosition = subPageIndex;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < sortArrows.length; i++) {
            sortStates[i] = SORT_NONE;
            setDownClickDrawable(sortArrows[i]);
        }

        reloadData(mCurrentPosition);
        rangeStart = 0;
        needScrollToTop = true;
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeVisibleItems(null);
        refreshList();
    }

    @Override
    public void refreshSelfContractChange() {
        refreshVisibleItem();
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    /**
     * Asks the server to sort every row of mDatas, not only the visible ones. Key "2" is the
     * direction (sortFieldById sends 1 for descending and 0 for ascending), "3" is the field id,
     * and "4" holds the market and contract of each row. The request number goes into slot 1, so
     * onHQDataAllReturn accepts only the latest reply.
     */
    public void requestGeneralData(int status, int fieldId) {
        PbJSONArray array = new PbJSONArray();
        PbJSONObject param = new PbJSONObject();
        param.put("2", PbSTD.IntToString(status), false);
        param.put("3", PbSTD.IntToString(fieldId), false);

        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem code = mDatas.get(i);
            PbJSONObject json = new PbJSONObject();
            json.put("5", PbSTD.IntToString(code.MarketID), false);
            json.put("6", code.ContractID, false);
            array.add(json.getString());
        }
        param.put("4", array.getString(), true);
        PbViewTools.setZDSortBaseType(param, fieldId, "OTHERS");
        String body = param.toJSONString();
        int ai_nRequestNO = 0;
        ai_nRequestNO = PbHQController.getInstance().HQQueryGeneralData(801500, 801500, 30, body);
        mRequestCode[1] = ai_nRequestNO;
    }

    @Override
    public void requestHqPush() {
        subscribeVisibleItems(null);
    }

    /**
     * Puts the icon to the right of the text; setCompoundDrawables uses the drawable's bounds, so
     * they are set to its minimum size first.
     */
    public void setDrawable(int resId, TextView tv) {
        Drawable drawable = getActivity().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    private boolean fromMyHq = false;

    public void setFromMyHQ(boolean ait_fromMyHQ) {
        this.fromMyHq = ait_fromMyHQ;
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentPosition = index;
    }

    @Override
    public void showMineHQPageByIndex(int ai_subPageIndex) {
        mCurrentPosition = ai_subPageIndex;
        pendingTitleClick = true;
    }

    private boolean pendingTitleClick = false;

    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Group key meaning all groups of the tab; mChosedGroup and mCurrentItem hold it after a tab
     * switch.
     */
    public static final String ALLINDEX = "全部";

    @Override
    public void slidingMenuItemChange(String title) {
        super.slidingMenuItemChange(title);

        for (int i = 0; i < sortArrows.length; i++) {
            sortStates[i] = SORT_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortArrows[i].setCompoundDrawables(null, null, drawable, null);
        }

        if (mChosedGroup != title) {
            mChosedGroup = title;
            if (mChosedGroup.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> list = mChildDataMap.get(mChosedGroup);
                if (list == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(list);
            }

            updatePublicHeaderLeftTV(title);
            rangeStart = 0;
            needScrollToTop = true;
            refreshList();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Cycles the sort of column index. Every other column goes back to unsorted with a neutral
     * arrow, then this column's state is halved (see the SORT constants). Descending and ascending
     * send a server sort over all rows. Going back to unsorted reloads the tab, restores either
     * the group in mCurrentItem or all groups, and resubscribes; if mCurrentItem names no group,
     * the method returns without redrawing.
     */
    public void sortFieldById(int index, TextView tv) {
        int i = 0;
        for (i = 0; i < sortArrows.length; i++) {
            if (index == i) {
                continue;
            }

            sortStates[i] = SORT_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortArrows[i].setCompoundDrawables(null, null, drawable, null);

        }

        // A column coming from unsorted is set to SORT_INIT, so the halving below lands on
        // SORT_DESC.
        if (sortStates[index] == SORT_NONE) {
            sortStates[index] = SORT_INIT;
            setDrawable(R.drawable.pb_self_xiala, tv);
        }

        sortStates[index] >>= 1;

        if (sortStates[index] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, tv);

            requestGeneralData(0, sortFieldIds[index]);
        } else if (sortStates[index] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);

            requestGeneralData(1, sortFieldIds[index]);
        } else if (sortStates[index] == SORT_NONE) {
            setDrawable(R.drawable.pb_self_xiala, tv);
            reloadData(mCurrentPosition);
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> list = mChildDataMap.get(mCurrentItem);
                if (list != null) {
                    mDatas.clear();
                    mDatas.addAll(list);
                } else if (list == null) {
                    return;
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }

            refreshList();
            subscribeVisibleItems(null);
        }
    }

    /**
     * Finds which of item2 to item17 was clicked by comparing ids and passes on its column index:
     * a click on item4 gives index 2. The views are looked up again on each click and stored in
     * itemViews.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] itemViews = new TextView[17];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < 17; i++) {
                String strId = String.format("item%d", (i + 1));
                itemViews[i - 1] = (TextView) getRootViewOf(PbGuiJinShuFragment.this).findViewById(mActivity.getResources().getIdentifier(strId, "id", mActivity.getPackageName()));

                if (v.getId() == itemViews[i - 1].getId()) {
                    sortFieldById(i - 1, itemViews[i - 1]);
                    break;
                }
            }

        }
    }

    /**
     * The icon follows the global big-font flag. A click flips that flag globally and then applies
     * it to this list, so the global flag and this adapter agree.
     */
    private void setupFontSwitch(int width) {
        fontSwitch = (ImageView) rootView.findViewById(R.id.font_switch);
        fontSwitch.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font
                : R.drawable.pb_hq_list_normal_font);

        ViewGroup.LayoutParams lp = fontSwitch.getLayoutParams();
        lp.width = width;

        fontSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean big = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(big);
                setBigFontOf(PbGuiJinShuFragment.this, big);
            }
        });
    }

    /**
     * A ready-made subscription body; when it is null, subscribeVisibleItems builds one from the
     * visible rows.
     */
    public String currentFilter;

    /**
     * Subscribes quotes for rows [rangeStart, rangeEnd) after stretching rangeEnd to at least
     * PAGE_SIZE rows: the window [30, 38) becomes [30, 45), and with 40 rows only rows 30 to 39
     * are sent. Each code carries its market under "2" and contract under "3"; key "1" lists the
     * codes and "5" the column fields. A non-null strQuest is sent as given, ignoring the window.
     * Nothing is sent when there are no rows.
     */
    private void subscribeVisibleItems(String strQuest) {
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> pbCodeInfoList = new ArrayList<>();
        int startPos = rangeStart;
        if (rangeEnd < startPos + PAGE_SIZE) {
            rangeEnd = startPos + PAGE_SIZE;
        }
        int endPos = rangeEnd;
        while (startPos < mDatas.size() && startPos < endPos) {
            pbCodeInfoList.add(mDatas.get(startPos));
            startPos++;
        }

        //拼装code
        PbJSONArray arr = new PbJSONArray();
        for (int i = 0; i < pbCodeInfoList.size(); i++) {
            PbNameTableItem item = pbCodeInfoList.get(i);
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", PbSTD.IntToString(item.MarketID), false);
            obj.put("3", item.ContractID, false);
            arr.add(obj.getString());
        }

        PbJSONObject params = new PbJSONObject();
        params.put("1", arr.getString(), true);
        params.put("5", buildSubscribeFieldNo(), true);

        if (strQuest == null) {
            strQuest = params.toJSONString();
        }

        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(801500, 801500, 0, strQuest);
        PbLog.i(TAG, strQuest);
    }

    /**
     * Detail, k-line, trend and ReChao results are not used by this list.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> a_codes, int errCode) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> a_codes, int errCode) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> a_codes, int errCode) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> a_codes, int errCode) {
    }

    /**
     * A contract counts as tradable only if the gold config's tradable list holds the same market
     * id and, ignoring case, the same contract; otherwise an alert is shown and false is returned.
     */
    private boolean checkCanTrade(PbCodeInfo code) {
        boolean canTrade = false;
        ArrayList<PbCodeInfo> canTradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        for (int i = 0; i < canTradeList.size(); i++) {
            PbCodeInfo canCode = canTradeList.get(i);
            if (canCode.MarketID == code.MarketID
                    && canCode.ContractID.equalsIgnoreCase(code.ContractID)) {
                canTrade = true;
                break;
            }
        }

        if (!canTrade) {
            new PbAlertDialog(this.mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").setPositiveButton("确定",
                    view -> onTradeAlertOk(view)).show();
        }

        return canTrade;
    }

    public reOnDismissListener dismissListener = new reOnDismissListener();

    private static void onTradeAlertOk(View view) {
    }

    /**
     * When the long-press menu closes, this restores the fragment's pager id and mHandler as base
     * handler, and passes the handler to the UI listener registered for that pager, if one exists.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = 801500;
            mBaseHandler = mHandler;
            // 注册上层（第一层）
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (null != uiListener) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }
}
