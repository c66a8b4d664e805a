/*
 * Shows a tabbed, horizontally scrollable quote list for the bank market settings and keeps live
 * quote subscriptions limited to the rows near the screen. A tab click, or a module id from the
 * activity intent, runs procTitleClick or onGroupTabSelected. These call loadGroupData to rebuild
 * the static group map mChildDataMap and the displayed list mDatas, then subscribeVisibleItems to
 * subscribe the current scroll window. Scroll callbacks keep mFirstVisibleIndex and
 * mLastVisibleIndex current, and push callbacks redraw only the matching rows in place through the
 * adapter's getView. Clicking a header column cycles its sort state and sends a sort query; the
 * reply, matched by mRequestCode[1], replaces mDatas in the returned order. When embedded in
 * PbWoDeHangQingFragment, the fragment hides its own title bar and tabs and takes its tab changes
 * from that fragment.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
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

public class PbBankFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
        PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener,PbAutoRefreshHqWithNetworkInter {
    private static final String TAG = "PbBANKFragment";
    /**
     * Key of the combined group in mChildDataMap, and the value of mChosedGroup and mCurrentItem
     * that means every group is shown. Some checks compare against this constant with != rather
     * than equals, so assign the constant itself, not an equal string.
     */
    public static final String ALLINDEX = "全部";
    /**
     * Page and module id passed to every subscription and query. It is also written back into
     * mPagerId when the page is shown or a long-click dialog closes.
     */
    private static final int PAGERID_BANK = 801800;
    private View mRootView;

    private PbTabLayout mTabLayout;
    private ArrayList<String> mTabNames;
    private ArrayList<PbCUserMarket> mMarketList;
    /**
     * reloadOnShow and pull-to-refresh pass this as a ready-made subscription command; when it is
     * null, subscribeVisibleItems builds the command from the visible rows.
     */
    public String mCurrentKey;
    private ArrayList<PbCUserMarket> mBankSettings;
    private ArrayList<PbMyTitleSetting> mTitleSettings;
    private PbTOfferHQRightListAdapter mAdapter;
    /**
     * Group title mapped to its rows, in insertion order, rebuilt by each loadGroupData call.
     * Because the field is static, every instance of this fragment shares it, and
     * getHQTableItemMap hands the same map to callers.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    private PbTListView mListView;
    /**
     * Holds the copy of mDatas stored under the latest menu title, so the later mDatas.clear() in
     * the next menu iteration does not empty the stored group.
     */
    private ArrayList<PbNameTableItem> mCurrentGroupItems;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private LinearLayout mHeadLayout;

    /**
     * Scroll window as indexes into mDatas, first inclusive and last exclusive; onScroll maintains
     * it, and it starts at 0 to 20 before the first scroll event.
     */
    private int mFirstVisibleIndex = 0;
    private int mLastVisibleIndex = 20;

    private DisplayMetrics mDisplayMetrics;
    private PbCHScrollView mHeadScrollView;

    /**
     * Lower bound on how many rows one subscription covers, counted from mFirstVisibleIndex.
     */
    private static final int MIN_VISIBLE_COUNT = 15;

    private ImageView mFontSwitchButton;
    private View mHeadView;
    private int[] mColumnWidths;
    public static final int ZLHY_INDEX = 0;
    public static final int OTHER_INDEX = 1;

    /**
     * 当前选中的分组标签位置
     */
    public int mCurrentPosition = 0;

    private static final int FIRST_TAB_INDEX = 0;
    private static final int SECOND_TAB_INDEX = 1;


    /**
     * Running total of rows placed in mChildDataMap, reset to zero at the start of loadGroupData.
     */
    private int mChildItemCount = 0;

    /**
     * Rows currently shown, in display order; it is refilled in place with clear and addAll by
     * grouping, sorting and tab changes.
     */
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Index into the bank settings of the module last applied by changeToModuleId; -1 lets the
     * first valid module id through.
     */
    private int mCurrentModuleIndex = -1;

    /**
     * Subscribes the rows from mFirstVisibleIndex up to mLastVisibleIndex and stores the returned
     * request code in mRequestCode[0]. An empty or null mDatas sends nothing.
     */
    private void subscribeVisibleItems(String subscribeCmd) {
        if(mDatas != null && mDatas.size() > 0) {
            ArrayList<PbNameTableItem> subscribeDatas = new ArrayList<>();
            int firstVisibleIndex = mFirstVisibleIndex;

            // Widens the window to at least MIN_VISIBLE_COUNT rows and keeps the widened end in
            // the field. For example, first 30 and last 38 become 30 to 45, so rows 30 to 44 are
            // subscribed.
            if(mLastVisibleIndex < firstVisibleIndex + MIN_VISIBLE_COUNT) {
                mLastVisibleIndex = firstVisibleIndex + MIN_VISIBLE_COUNT;
            }
            // Stops at the end of mDatas as well, so a short list subscribes only the rows it has.
            for (int i = firstVisibleIndex; i < mDatas.size() && i < mLastVisibleIndex; i++) {
                PbNameTableItem item = (PbNameTableItem) mDatas.get(i);
                subscribeDatas.add(item);
            }

            PbJSONArray subStockArray = new PbJSONArray();
            for (int i = 0; i < subscribeDatas.size(); i++) {
                PbNameTableItem item = (PbNameTableItem) subscribeDatas
                        .get(i);
                PbJSONObject obj = new PbJSONObject();
                // Each contract becomes one object holding its market id as a string under key "2"
                // and its contract id under "3"; the array goes under "1" and the field list under
                // "5".
                obj.put("2", PbSTD.IntToString(item.MarketID), false);
                obj.put("3", item.ContractID, false);
                subStockArray.add(obj.getString());
            }

            PbJSONObject subCmdObj = new PbJSONObject();
            subCmdObj.put("1",
                    subStockArray.getString(), true);
            subCmdObj.put("5",
                    getSubscribeFields(), true);
            // A caller-supplied command is sent unchanged and the command built above is
            // discarded; only a null argument uses the built one.
            if (subscribeCmd == null) {
                subscribeCmd = subCmdObj.toJSONString();
            }

            // mRequestCode must already hold its array, which initData creates, before any
            // subscription is sent.
            mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PAGERID_BANK, PAGERID_BANK, 0, subscribeCmd);
            PbLog.i(TAG, subscribeCmd);
        }
    }

    /**
     * Handler installed as mBaseHandler; messages that preHandleMessage rejects are dropped before
     * the switch.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle;
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                // These codes are received and deliberately produce no change.
                case 1000:
                case 1001:
                case 1003:
                case 1004:
                    break;
                // Code 1002 only hides the progress indicator, and a message without a bundle
                // returns before doing even that.
                case 1002:
                    bundle = msg.getData();
                    if (null == bundle) {
                        return;
                    }
                    bundle.getInt("functionNO");
                    bundle.getInt("reservId");
                    bundle.getInt("moduleId");
                    closeProgress();
                    break;
                // Any other code hides the progress indicator and redraws the list, scrolling to
                // the top if a jump is pending.
                default:
                    closeProgress();
                    refreshListView();
                    break;
            }
        }
    };

    /**
     * Tab callback from PbTabLayout. It does what procTitleClick does, and also hides the sliding
     * group menu when the tab actually changes, rebuilds the adapter, and resets the header arrows
     * to the left edge.
     */
    private void onGroupTabSelected(TabLayout.Tab tab, int position) {
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        // Clears every column's sort state so the new tab starts unsorted with the plain drop-down
        // icon.
        for (int i = 0; i < mSortTitleViews.length; i++) {
            mSortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(mSortTitleViews[i]);
        }
        loadGroupData(mCurrentPosition);
        clearHScrollView();
        if (mHeadScrollView != null) {
            addHScrollView(mHeadScrollView);
        }
        mFirstVisibleIndex = 0;
        mNeedScrollToTop = true;
        // One group or none needs no group picker; with several groups, the list shows all of them
        // concatenated in map order under ALLINDEX.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            this.updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        // A new adapter is built after mDatas has been refilled, so the list binds to the new
        // tab's rows before it is subscribed and redrawn.
        createAdapter();
        subscribeVisibleItems((String) null);
        refreshListView();
        resetToPos();
        // The arrows match a header scrolled fully left: the left arrow is hidden and the right
        // one shown.
        onScrollToLeftEdge();
    }

    /**
     * Returns the position of the bank setting whose mIds equals moduleId, ignoring case, or -1
     * for an empty id or no match. The settings list is loaded on first use.
     */
    private int findSettingIndex(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return -1;
        }

        int settingsIndex = -1;
        if (mBankSettings == null) {
            mBankSettings = PbBankConfigBean.getInstance().getSettingList();
        }
        for (int j = 0; j < mBankSettings.size(); j++) {
            String strId = mBankSettings.get(j).mIds;
            if (moduleId.equalsIgnoreCase(strId)) {
                settingsIndex = j;
                break;
            }
        }
        return settingsIndex;
    }

    /**
     * Switches to the tab for moduleId only when it maps to a setting different from the last one
     * applied. If that tab is already showing, the module index is recorded without a reload.
     */
    public void changeToModuleId(String moduleId) {
        int settingsIndex = findSettingIndex(moduleId);
        if (settingsIndex >= 0 && mCurrentModuleIndex != settingsIndex) {
            mCurrentModuleIndex = settingsIndex;
            if (mCurrentPosition != settingsIndex){
                procTitleClick(settingsIndex);
            }
        }
    }

    /**
     * Applies a pending jump to the first row once, then asks the adapter to redraw.
     */
    private void refreshListView() {
        if (mNeedScrollToTop) {
            mListView.setSelection(0);
            mNeedScrollToTop = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs each time the page becomes visible. It reloads data if the list is empty, rebuilds the
     * columns when the configured titles changed, then resubscribes and redraws.
     */
    private void reloadOnShow() {
        //进入页面更改pageId
        mPagerId = PAGERID_BANK;
        if (mDatas == null || mDatas.size() <= 0) {
            loadGroupData(mCurrentPosition);
        }
        // Still empty after loading means the chosen group gave nothing. An empty chosen group
        // falls back to ALLINDEX, while a missing key leaves the list empty.
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> values = mChildDataMap.get(mChosedGroup);
            if (values != null && values.size() <= 0) {
                mChosedGroup = ALLINDEX;
                values = mChildDataMap.get(ALLINDEX);
            }
            if(values != null && values.size() > 0) {
                mDatas.addAll(values);
            }
        }

        // Rebuilding is tied to a title change, and the first show always counts as one because
        // mTitleSettings starts null.
        if(isTitleSettingChanged()) {
            initTitleColumns();
            createAdapter();
            updateAdapterTitle();
        }
        resetToPos();
        // Because mCurrentKey is passed here, a non-null key replaces the command built from the
        // visible rows.
        subscribeVisibleItems(mCurrentKey);
        refreshListView();
        updateBigFontMode();
    }

    /**
     * Compares the configured column titles with the cached ones, first by count and then pair by
     * pair in order using isEQuqla; a null cache counts as changed.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> myTitleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        if (mTitleSettings == null || mTitleSettings.size() != myTitleSettings.size()) {
            return true;
        }

        for (int i = 0;i<myTitleSettings.size();i++) {
            PbMyTitleSetting settings = myTitleSettings.get(i);
            if (settings.isEQuqla(mTitleSettings.get(i)) == false) {
                return true;
            }
        }

        return false;
    }

    /**
     * Caches the configured columns and sizes the sort arrays to their count. Header views item2
     * to item9 are first hidden, then the first N of them are labelled, sized and made sortable,
     * one per configured column.
     */
    private void initTitleColumns() {
        mTitleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        int columnCount = mTitleSettings.size();
        mSortTitleViews = new TextView[columnCount];
        mSortTypes = new int[columnCount];
        mSortStates = new int[columnCount];
        //默认隐藏左箭头，列数超过3时显示右箭头
        mLeftArrow.setVisibility(View.INVISIBLE);
        if (columnCount > 3) {
            mRightArrow.setVisibility(View.VISIBLE);
        } else {
            mRightArrow.setVisibility(View.INVISIBLE);
        }
        String fieldId;

        //初始化表头
        for(int i=1; i<9; i++) {
            // Hides all eight right-hand header cells so cells left over from an earlier, wider
            // column set do not stay visible.
            fieldId = String.format("item%d", i + 1);
            TextView fieldTextView = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(fieldId, "id", mActivity.getPackageName()));
            fieldTextView.setVisibility(View.GONE);
        }
        //调整Item宽度
        int itemWidth = getRightHeadItemsWidth(mDisplayMetrics.widthPixels);
        int columnIndex = 0;
        for (PbMyTitleSetting settingBean : mTitleSettings) {
            // Column i uses view item(i+2): with three settings, columns 0 to 2 fill item2, item3
            // and item4, and the rest stay hidden.
            fieldId = String.format("item%d", columnIndex + 2);
            TextView fieldTextView = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(fieldId, "id", mActivity.getPackageName()));
            String fieldName = settingBean.name;
            // A column with a null or empty name stays hidden but is still sized, given an icon
            // and registered for sorting.
            if (fieldName != null && !fieldName.isEmpty()) {
                fieldTextView.setText(fieldName);
                fieldTextView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = fieldTextView.getLayoutParams();
            layoutParams.width = itemWidth;
            fieldTextView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            fieldTextView.setPadding(0, 0, 20, 0);
            //设置下拉图标
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            fieldTextView.setCompoundDrawables(null, null, drawable, null);
            // The column's sort field number, later passed to requestGeneralData as the field to
            // sort on.
            mSortTypes[columnIndex] = Integer.valueOf(settingBean.sortType);
            mSortStates[columnIndex] = SORT_STATE_NONE;
            mSortTitleViews[columnIndex] = fieldTextView;
            columnIndex++;
        }
        //设置可排序表头点击监听器
        for (TextView view : mSortTitleViews) {
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // Reloads the current tab. For any tab other than the first, the list is then rebuilt as
        // the concatenation of every group.
        this.loadGroupData(mCurrentPosition);
        if (mCurrentPosition != 0){
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
    }

    /**
     * Builds a new adapter over mDatas and rebinds the list. onThemeChanged saves and restores the
     * first visible row around this call.
     */
    private void createAdapter() {
        mAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false, 9, Gravity.RIGHT | Gravity.CENTER_VERTICAL, mActivity);
        mListView.setAdapter(mAdapter);
    }

    private void updateAdapterTitle()
    {
        mAdapter.updateNewTitle();
    }

    /**
     * The argument is the button width in pixels. A tap flips the global big-font flag and applies
     * it right away to the header and rows.
     */
    private void setupFontSwitch(int weight) {
        mFontSwitchButton = (ImageView)mRootView.findViewById(R.id.font_switch);
        mFontSwitchButton.setImageResource(
            PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        ViewGroup.LayoutParams params0 = mFontSwitchButton.getLayoutParams();
        params0.width = weight;
        mFontSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isBigFont);
                applyFontSize(isBigFont);
            }
        });
    }

    /**
     * Sizes the header: the name cell gets 3/9 of the screen width and each of the eight
     * right-hand cells gets the shared item width. It then registers the header scroller and the
     * pull-to-refresh listener.
     */
    private void initHeadView() {

        mHeadScrollView = (PbCHScrollView) mRootView.findViewById(R.id.horizontalScrollView_qh);
        mHeadView = mRootView.findViewById(R.id.hv_head);

        DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        int totalWidth = dm.widthPixels;
        //设置第一项宽
        View item1 = mRootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams param1 = item1.getLayoutParams();
        // Integer math multiplies first, so a 1080-pixel screen gives 1080 * 3 / 9 = 360 pixels
        // for the name column.
        param1.width = totalWidth * 3/9;
        item1.setLayoutParams(param1);

        // Button width is head_font_switch_weight parts out of total_weight parts of the screen
        // width.
        setupFontSwitch(head_font_switch_weight * totalWidth / total_weight);

        int itemWidth = getRightHeadItemsWidth(totalWidth);
        //设置其它项宽
        String itemId;
        for(int index=1; index<9; index++) {
            itemId = String.format("item%d", index + 1);
            View item = mHeadView.findViewById(getResources().getIdentifier(itemId, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams param = item.getLayoutParams();
            param.width = itemWidth;
            item.setLayoutParams(param);
        }

        // Clearing before adding keeps the header scroller from being registered twice when the
        // views are rebuilt.
        clearHScrollView();
        addHScrollView(mHeadScrollView);

        mListView.setonRefreshListener(mRefreshListener);
    }

    /**
     * Updates the icon, re-lays out the header cells for the current columns, and redraws every
     * row in the new font size.
     */
    private void applyFontSize(boolean isBigFont){
        mFontSwitchButton.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(mTitleSettings, mHeadLayout);
        mAdapter.setBigFont(isBigFont);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Brings the adapter in line with the global font flag, which may have changed elsewhere while
     * the page was hidden. It does nothing before an adapter exists or when the flag already
     * matches.
     */
    private void updateBigFontMode() {
        if(mAdapter == null) {
            return;
        }
        boolean isBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if(mAdapter.isBigFont() == isBigFont) {
            return;
        }
        applyFontSize(isBigFont);
    }

    /**
     * Paints the list and header backgrounds and the header text from theme color ids. All eight
     * right-hand cells are colored, including the hidden ones.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hlv_listview, "c_3_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.head_rightlist, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.item1, "c_1_7");
        String fieldId;
        for(int i = 1; i<9; i++) {
            fieldId = String.format("item%d", i + 1);
            TextView item = (TextView) mHeadView.findViewById(getResources().getIdentifier(fieldId, "id", mActivity.getPackageName()));
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-themes the whole view tree and the base views, then rebuilds the adapter so that row
        // views take the new colors, keeping the scroll position.
        PbViewTools.traversalViewTheme((ViewGroup)mRootView);
        initBaseViewColors();
        applyThemeColors();
        // Read before createAdapter, because rebinding the list can move it away from the current
        // row.
        int oldFirstVisibleItem = mListView != null ? mListView.getFirstVisiblePosition() : 0;
        createAdapter();

        if (mListView != null) {
            mListView.initPullViewColors();
            mListView.setSelection(oldFirstVisibleItem);
        }
    }

    /**
     * Lists the configured column field ids in column order and converts them into the field list
     * sent under key "5" of a subscription.
     */
    private String getSubscribeFields() {
        if (mTitleSettings == null) {
            mTitleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> fieldIds = new ArrayList<>();
        for (PbMyTitleSetting settingBean : mTitleSettings) {
            fieldIds.add(settingBean.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    /**
     * Redraws only the row matching the long-clicked contract (same market id and contract id,
     * ignoring case) after it is added to or removed from the user's own list.
     */
    private void refreshSelectedRow() {
        if (mSelectedCodeInfo == null) {
            return;
        }
        int i = mFirstVisibleIndex;
        int lastIndex = mLastVisibleIndex;
        int firstVisibleIndex = mListView.getFirstVisiblePosition();
        int lastVisibleIndex = mListView.getLastVisiblePosition();
        int headViewCount = mListView.getHeaderViewsCount();
        // With header views, the data window stays as tracked, and the offset is the real header
        // count at the top, otherwise 1. Without headers, the window is widened to cover both the
        // tracked range and what the list reports.
        if (headViewCount > 0) {
            if (firstVisibleIndex != 0) {
                headViewCount = 1;
            }
        } else {
            i = Math.min(firstVisibleIndex, i);
            lastIndex = Math.max(lastVisibleIndex, lastIndex);
            headViewCount = 0;
        }
        for (; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem item = (PbNameTableItem) mDatas.get(i);
            if (item == null) {
                continue;
            }
            if (mSelectedCodeInfo.ContractID.equalsIgnoreCase(item.ContractID)
                    && (mSelectedCodeInfo.MarketID == item.MarketID)) {
                // Converts a data index into a child view index. For example, with one header at
                // the top, data row 3 is child 4; with no header and first visible 10, data row 12
                // is child 2.
                int childIndex = i + headViewCount - firstVisibleIndex;
                if (childIndex < 0) {
                    childIndex = 0;
                }
                View v = mListView.getChildAt(childIndex);
                // Passing the existing child view lets the adapter repaint that row in place
                // without redrawing the whole list.
                mAdapter.getView(i, v, mListView);
            }
        }
    }


    /**
     * Returns the shared static map, so changes made by the caller show up in this fragment's
     * groups.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedRow();
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    /**
     * Records the tab chosen in the parent fragment without loading it.
     */
    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentPosition = index;
    }
    /**
     * Defers loading: onHiddenChanged runs procTitleClick for this position the next time the page
     * is shown.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        mNeedProcTitleClick = true;
    }
    /**
     * Forwards the group name to the parent fragment only when this page is embedded in it.
     */
    @Override
    public void setMineHQMenuName(String menuName) {
        if (mMyHQFragment != null && mFromMyHQ) {
            mMyHQFragment.setMineHQMenuName(menuName);
        }
    }
    /**
     * Applies a title click from the parent fragment only when this page is visible and embedded,
     * then reports the resulting group name back.
     */
    @Override
    public void onMineHQTitleItemClick(int position) {
        if (!isHidden() && mFromMyHQ) {
            mCurrentPosition = position;
            procTitleClick(position);
            setMineHQMenuName(mCurrentItem);
        }
    }
    /**
     * Resubscribes the current scroll window, for example after the network comes back.
     */
    @Override
    public void requestHqPush(){
        subscribeVisibleItems((String) null);
    }

    /**
     * Builds one tab per configured market, in settings order, so a tab's position is also its
     * index into mMarketList and mBankSettings.
     */
    private void initTabs() {
        mTabNames = new ArrayList<>();
        for (int i = 0; i < mMarketList.size(); i++) {
            mTabNames.add(mMarketList.get(i).mName);
        }
        PbBankFragment context = this;

        mTabLayout.addTabLayout(mTabNames, R.layout.pb_normal_fragment_group_tab_item,
                (tab, position) -> context.onGroupTabSelected(tab, position));
    }

    /**
     * Pull-to-refresh resubscribes using mCurrentKey when it is set, then redraws and closes the
     * refresh indicator.
     */
    private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            subscribeVisibleItems(mCurrentKey);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    };

    /**
     * Inflates the layout, looks up the views, sizes and colors the header, and attaches the
     * result to mflContent. When embedded, the title bar and tabs are hidden here.
     */
    @Override
    public void addChildView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        mTabLayout = (PbTabLayout) mRootView.findViewById(R.id.pb_tabs_layout);

        mDisplayMetrics = PbViewTools.getScreenSize(mActivity);

        mListView = (PbTListView) mRootView.findViewById(R.id.listView_right);
        mLeftArrow = (ImageView) mRootView.findViewById(R.id.pb_market_left_arrow);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.pb_market_right_arrow);
        mHeadLayout = (LinearLayout) mRootView.findViewById(R.id.hv_head);
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.removeAllRelatedListView();

        initHeadView();

        applyThemeColors();

        if (mFromMyHQ) {
            hideViews();
        }

        mflContent.addView(mRootView);
    }

    /**
     * Set when a tab change must jump to the first row; refreshListView clears it after the jump.
     */
    private boolean mNeedScrollToTop = false;

    /**
     * Sort states for a column. A column at NONE is set to CLICKABLE (4), then shifted right once,
     * so clicks cycle 4>>1=2 (DOWN), 2>>1=1 (UP), 1>>1=0 (NONE).
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_STATE_UP = 1;
    private int SORT_STATE_DOWN = 2;
    private int SORT_STATE_CLICKABLE = 4;

    /**
     * Header views for the configured columns, in column order, filled by initTitleColumns.
     */
    private TextView[] mSortTitleViews;
    /**
     * Length 9 only until initTitleColumns recreates the arrays with one slot per configured
     * column.
     */
    private int[] mSortTypes = new int[9];
    private int[] mSortStates = new int[9];

    private String[] mGroupNames;
    /**
     * One object reused for every long click; its fields are overwritten each time and read by
     * refreshSelectedRow.
     */
    private PbCodeInfo mSelectedCodeInfo;
    /**
     * Prepares page state before the views exist. The handler, the request code array, the data
     * list and the tabs must be set up here, because later subscription calls write into
     * mRequestCode.
     */
    @Override
    public void initData() {
        mPagerId = PAGERID_BANK;
        mBaseHandler = mHandler;
        // Slot 0 keeps the subscription request code and slot 1 keeps the sort query code that
        // onHQDataAllReturn matches.
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();
        mSelectedCodeInfo = new PbCodeInfo();

        if (mMarketList == null) {
            mMarketList = PbBankConfigBean.getInstance().getSettingList();
        }
        initTabs();
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> nameTableArray, int reqID) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> nameTableArray, int reqID) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> nameTableArray, int reqID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> nameTableArray, int reqID) {
    }

    /**
     * Always hides the progress indicator. Only pushes whose subNo equals
     * HQ_FUNCTIONNO_ON_SORT_PUSH redraw the visible rows; any other push changes nothing.
     */
    @Override
    public void onHQDataPush(int responseID, int errorId, int subNo, int reqID, JSONObject content) {
        closeProgress();

        boolean isNeedLoadWindow = false;

        // The scan below repaints rows only when this flag is set.
        if (subNo == HQ_FUNCTIONNO_ON_SORT_PUSH) {
            isNeedLoadWindow = true;
        }

        if (mListView == null || mDatas == null) {
            return;
        }

        int i = mFirstVisibleIndex;
        int lastIndex = mLastVisibleIndex;

        //更新滚动后的第一项和最后一项
        int firstVisibleIndex = mListView.getFirstVisiblePosition();
        int lastVisibleIndex = mListView.getLastVisiblePosition();
        int headViewCount = mListView.getHeaderViewsCount();
        if (headViewCount > 0) {
            if (firstVisibleIndex != 0) {
                headViewCount = 1;
            }
        } else {
            i = Math.min(firstVisibleIndex, i);
            lastIndex = Math.max(lastVisibleIndex, lastIndex);
            headViewCount = 0;
        }

        for (; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem item = (PbNameTableItem) mDatas.get(i);
            if (item == null) {
                continue;
            }
            if (isNeedLoadWindow) {
                int childIndex = i + headViewCount - firstVisibleIndex;
                if (childIndex < 0) {
                    childIndex = 0;
                }
                View v = mListView.getChildAt(childIndex);
                mAdapter.getView(i, v, mListView);
            }
        }
    }

    /**
     * For each row in the window, finds the pushed contract with the same market id and contract
     * id (ignoring case) and repaints that row in place.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> nameTableArray, int reqID, int errorId, int subNo, JSONObject content) {
        closeProgress();

        if (mListView == null || mDatas == null || nameTableArray == null) {
            return;
        }

        int i = mFirstVisibleIndex;
        int lastIndex = mLastVisibleIndex;

        //更新滚动后的第一项和最后一项
        int firstVisibleIndex = mListView.getFirstVisiblePosition();
        int lastVisibleIndex = mListView.getLastVisiblePosition();
        int headViewCount = mListView.getHeaderViewsCount();
        if (headViewCount > 0) {
            if (firstVisibleIndex != 0) {
                headViewCount = 1;
            }
        } else {
            i = Math.min(firstVisibleIndex, i);
            lastIndex = Math.max(lastVisibleIndex, lastIndex);
            headViewCount = 0;
        }

        for (; i < mDatas.size() && i < lastIndex; i++) {
            PbNameTableItem tableItem = (PbNameTableItem) mDatas.get(i);
            if (tableItem == null) {
                continue;
            }
            // Scans backward so the matched entry can be removed without shifting the entries
            // still to be checked.
            for (int j = nameTableArray.size() - 1; j >= 0; j--) {
                PbCodeInfo item = (PbCodeInfo) nameTableArray.get(j);
                if (item == null) {
                    continue;
                }
                if ((item.MarketID == tableItem.MarketID) && item.ContractID.equalsIgnoreCase(tableItem.ContractID)) {
                    int childIndex = i + headViewCount - firstVisibleIndex;
                    if (childIndex < 0) {
                        childIndex = 0;
                    }
                    View v = mListView.getChildAt(childIndex);
                    mAdapter.getView(i, v, mListView);
                    // Removing the match modifies the caller's list, so that entry cannot repaint
                    // another row; after the break, each row is repainted at most once per push.
                    nameTableArray.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Handles only the reply to the last sort query, identified by mRequestCode[1] and the sort
     * major id. The parsed rows replace mDatas in the returned order.
     */
    @Override
    public void onHQDataAllReturn(int responseID, int errorId, int subNo, int moduleId, int reqID, int majorId, long transId, int singleErrorId, int singleErrorNo, JSONObject content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", content.toJSONString());

        // Replies to older sort queries carry a different reqID and are ignored, so a quick second
        // click only applies its own result.
        if (mRequestCode[1] == reqID && majorId == HQ_MAJOR_SORT_STOCK_DATA) {
            ArrayList<PbNameTableItem> nameArray = parseSortStockData(content);
            // A reply that fails to parse keeps the current rows, but they are still redrawn and
            // resubscribed.
            if (nameArray != null) {
                mDatas.clear();
                mDatas.addAll(nameArray);
            }
            if (mAdapter == null) {
                createAdapter();
            }

            mAdapter.notifyDataSetChanged();

            // The new order places different contracts in the visible window, so the subscription
            // is rebuilt from it.
            subscribeVisibleItems((String) null);
        }
    }

    /**
     * Returns the rows of the first "Data" element that has a "Rank" array, in rank order; any
     * later elements are ignored. It returns null when "Data" is missing or no element has a
     * "Rank" array.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jsonObject) {

        PbLog.i(TAG, "Start parseSortStockData");
        if (jsonObject == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        JSONArray dataArray = (JSONArray) jsonObject.get("Data");
        if (dataArray == null) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        int dataSize = dataArray.size();
        for (int i = 0; i < dataSize; i++) {
            JSONObject data = (JSONObject) dataArray.get(i);

            JSONArray rankArray = (JSONArray) data.get("Rank");

            if (rankArray == null) {
                continue;
            }
            int arraySize = rankArray.size();
            ArrayList<PbNameTableItem> nameTableList = new ArrayList<PbNameTableItem>(arraySize);

            for (int j = 0; j < arraySize; j++) {
                JSONObject obj = (JSONObject) rankArray.get(j);
                // Key "11" holds the market id as text, converted to an int and cast to short; key
                // "10" holds the contract id.
                short marketID = (short) PbSTD.StringToInt(obj.getAsString("11"));
                String contractID = obj.getAsString("10");
                // Uses the known name table entry when there is one, so the row keeps its name and
                // other data; an unknown contract gets a bare item with only the two ids.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketID, contractID);
                if (item == null) {
                    item = new PbNameTableItem();
                    item.MarketID = marketID;
                    item.ContractID = contractID;
                }
                nameTableList.add(item);
            }
            PbLog.i(TAG, "end parseSortStockData");
            return nameTableList;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return null;
    }

    /**
     * Sends a sort query over every row in mDatas, not just the visible ones, with sortType under
     * "2" and sortField under "3". The query id is stored in mRequestCode[1].
     */
    public void requestGeneralData(int sortType, int sortField) {
        PbJSONArray sortRequest = new PbJSONArray();
        PbJSONObject requestObj = new PbJSONObject();
        requestObj.put("2", PbSTD.IntToString(sortType), false);
        requestObj.put("3", PbSTD.IntToString(sortField), false);

        // Each row goes into the array under "4", with its market id under "5" and its contract id
        // under "6".
        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem nmbItem = (PbNameTableItem) mDatas.get(i);
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("5", PbSTD.IntToString(nmbItem.MarketID), false);
            codeObj.put("6", nmbItem.ContractID, false);
            sortRequest.add(codeObj.getString());
        }

        requestObj.put("4", sortRequest.getString(), true);
        if (mDatas != null && !mDatas.isEmpty() && mDatas.get(0) != null) {

            // For fields 61 and 62 only, the request also gets a base type chosen from the first
            // row's market, on the assumption that the list is all one kind.
            if ((sortField == 61) || (sortField == 62)) {
                PbNameTableItem item = (PbNameTableItem) mDatas.get(0);

                // The checks run in order and the first match wins, so a market that passes
                // several checks is classified as the earliest one.
                if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)) {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "QH");
                } else if (PbDataTools.isStockWP(item.MarketID, item.GroupFlag)) {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "WP");
                } else if (PbDataTools.isStockXH(item.MarketID, item.GroupFlag)) {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "XH");
                } else if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "ZQ");
                } else if (PbDataTools.isStockQiQuan(item.MarketID)) {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "QQ");

                } else {
                    PbViewTools.setZDSortBaseType(requestObj, sortField, "OTHERS");
                }
            }
        }

        String cmd = requestObj.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(PAGERID_BANK, PAGERID_BANK, HQ_MAJOR_SORT_STOCK_DATA, cmd);
    }

    /**
     * Copies the long-pressed row into mSelectedCodeInfo and opens the item menu. mDismissListener
     * restores this page's handler when the menu closes.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }

        int index = position;
        // mDatas is non-empty here, so the position is always shifted down by one, the same
        // one-row offset onScroll applies when the list has a header.
        if (mDatas.size() >= 1) {
            index = position - 1;
        }

        mSelectedCodeInfo.ContractID = mDatas.get(index).ContractID;
        mSelectedCodeInfo.ContractName = mDatas.get(index).ContractName;
        mSelectedCodeInfo.MarketID = mDatas.get(index).MarketID;
        mSelectedCodeInfo.GroupFlag = mDatas.get(index).GroupFlag;
        mSelectedCodeInfo.GroupOffset = mDatas.get(index).GroupOffset;
        processItemLongClickMenu(mSelectedCodeInfo, mDismissListener);
        return true;
    }

    /**
     * Translates list positions into the mDatas window. When the list holds more items than
     * mDatas, the extra item is treated as a header in front of the data.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (mDatas == null) {
            return;
        }

        // For example, with a header, firstVisibleItem 5 and 10 visible items give the window 4 to
        // 14. At the top, the header takes one of the visible slots, so 10 visible items give 0 to
        // 9.
        if (totalItemCount > mDatas.size()) {
            //有表头
            if (firstVisibleItem > 0) {
                mFirstVisibleIndex = firstVisibleItem - 1;
                mLastVisibleIndex = mFirstVisibleIndex + visibleItemCount;
            } else {
                mFirstVisibleIndex = 0;
                mLastVisibleIndex = mFirstVisibleIndex + visibleItemCount - 1;
            }
        } else {
            mFirstVisibleIndex = firstVisibleItem;
            mLastVisibleIndex = mFirstVisibleIndex + visibleItemCount;
        }

        // Keeps the exclusive end within mDatas so later loops never index past the data.
        if (mLastVisibleIndex > mDatas.size()) {
            mLastVisibleIndex = mDatas.size();
        }
    }

    /**
     * Detaches the handler while a finger drags the list. When scrolling settles, it reattaches
     * the handler and subscribes the new window; fling does neither.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            regHandler();
            subscribeVisibleItems((String) null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            unRegHandler();
        }
    }

    /**
     * Horizontal header scrolling detaches the handler in the same way while moving and reattaches
     * it when idle, without resubscribing.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            regHandler();
        } else {
            unRegHandler();
        }
    }
    /**
     * The arrows show which side has hidden columns: at the left edge only the right arrow is
     * shown, in the middle both, at the right edge only the left arrow.
     */
    @Override
    public void onScrollToLeftEdge(){
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }
    @Override
    public void onScrollToMiddle(){
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }
    @Override
    public void onScrollToRightEdge(){
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onScrollStoped(){ }

    // 二级菜单选择处理
    @Override
    public void slidingMenuItemChange(String groupName) {
        // Applies a group picked from the sliding menu. Sort indicators are reset first, and the
        // rows become that group, or every group concatenated for ALLINDEX, in loaded order.
        super.slidingMenuItemChange(groupName);

        for (int i = 0; i < mSortTitleViews.length; i++) {
            mSortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(mSortTitleViews[i]);
        }

        // The comparison uses !=, so a picked name that equals the current one but is a different
        // string object still rebuilds the list.
        if (mChosedGroup != groupName) {
            mChosedGroup = groupName;
            mCurrentItem = mChosedGroup;
            if (mChosedGroup.equals(ALLINDEX)) {
                //全部
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                // An unknown group returns before the header label and the subscription are
                // updated, while mChosedGroup and mCurrentItem already hold the new name.
                ArrayList<PbNameTableItem> values = (ArrayList<PbNameTableItem>) mChildDataMap.get(mChosedGroup);
                if(values != null) {
                    mDatas.clear();
                    mDatas.addAll(values);
                } else {
                    return;
                }
            }

            updatePublicHeaderLeftTV(mChosedGroup);

            // The window indexes now point at rows of the new group, so it is resubscribed before
            // the redraw.
            subscribeVisibleItems((String) null);
            refreshListView();
        }
    }

    public int mExpandedItem;
    /**
     * Index 0 is the subscription request code and index 1 the sort query code; initData creates
     * the two-slot array.
     */
    public int[] mRequestCode;
    public Boolean mExpandedBoolean = false;

    /**
     * On show, it reloads first, then applies a tab change deferred by showMineHQPageByIndex, then
     * handles any module id from the intent.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (isHidden == false) {
            reloadOnShow();
            if (mNeedProcTitleClick) {
                mNeedProcTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            // Embedded pages keep the intent's module id and re-sync the header scroller and the
            // parent's menu name. A standalone page handles the module id once and clears it.
            if (mFromMyHQ) {
                handleModuleIdInMyHQ();
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(mHeadScrollView);
                resetToPos();
            } else {
            handleModuleId();
            }
        }
    }

    /**
     * The same show handling as onHiddenChanged, minus the deferred tab change and the header
     * scroller reset; a hidden page does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden() == false) {
            reloadOnShow();
            if (mFromMyHQ) {
                handleModuleIdInMyHQ();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                handleModuleId();
            }
        }
    }

    /**
     * Applies the module id from the activity's intent extras, then replaces the intent with an
     * empty one so later resumes do not switch tabs again.
     */
    public void handleModuleId() {
        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null) {
            String moduleId = bundle.getString("moduleId");
            changeToModuleId(moduleId);
            if (!TextUtils.isEmpty(moduleId)) {
                mActivity.setIntent(new Intent());
            }
        }
    }

    /**
     * Applies the intent's module id without clearing it. The mCurrentModuleIndex check in
     * changeToModuleId stops the same id from switching tabs on every show.
     */
    public void handleModuleIdInMyHQ() {
        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null) {
            changeToModuleId(bundle.getString("moduleId"));
        }
    }

    /**
     * Hides the page's own title bar and tabs, which the parent fragment replaces when embedded.
     */
    public void hideViews(){
        if (incl_head_titlebar != null) {incl_head_titlebar.setVisibility(View.GONE);}
        if (mTabLayout != null) { mTabLayout.setVisibility(View.GONE); }
    }

    /**
     * Maps a clicked header cell back to its column: it looks up item2 to item9 by id and passes
     * the index of the first match, so item2 becomes column 0.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] mSortTextViews = new TextView[9];
        @Override
        public void onClick(View v) {
            for (int index = 1; index<9; index++) {
                String fieldId = String.format("item%d", index + 1);
                mSortTextViews[index-1] = (TextView) mRootView.findViewById(mActivity.getResources().getIdentifier(fieldId, "id", mActivity.getPackageName()));
                if (v.getId() == mSortTextViews[index - 1].getId()) {
                    sortFieldById(index - 1, mSortTextViews[index - 1]);
                    break;
                }
            }
        }
    };

    /**
     * Resets every other column to unsorted, then advances the clicked column one step. A first
     * click gives DOWN with descending icon and type 1, the next UP with type 0, and the third
     * restores the unsorted order.
     */
    public void sortFieldById(int index, TextView textView) {
        for (int i = 0; i < mSortTitleViews.length; i++) {
            if (index != i) {
                mSortStates[i] = SORT_STATE_NONE;
                setDownClickDrawable(mSortTitleViews[i]);
            }
        }
        // A column at NONE is lifted to CLICKABLE so that the shift below turns it into DOWN
        // (4>>1=2); the icon set here is replaced right after.
        if (this.mSortStates[index] == SORT_STATE_NONE) {
            this.mSortStates[index] = SORT_STATE_CLICKABLE;
            setDrawable(R.drawable.pb_list_down_clickable_icon, textView);
        }

        mSortStates[index] = mSortStates[index] >> 1;
        if (mSortStates[index] == SORT_STATE_UP) {
            setDrawable(R.drawable.pb_zx_img_zdf, textView);
            // The first argument is the sort type sent under key "2": 0 for UP and 1 for DOWN.
            requestGeneralData(0, mSortTypes[index]);
        } else if (mSortStates[index] == SORT_STATE_DOWN) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textView);
            requestGeneralData(1, mSortTypes[index]);
        } else if (this.mSortStates[index] == SORT_STATE_NONE) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, textView);
            loadGroupData(mCurrentPosition);
            // mCurrentItem is compared by reference with ALLINDEX, so it must hold the constant
            // itself to take the all-groups branch.
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> values = mChildDataMap.get(mCurrentItem);
                if(values != null){
                    mDatas.clear();
                    mDatas.addAll(values);
                }else if(values == null){
                    return;
                }

            }else{
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }
            refreshListView();
            subscribeVisibleItems((String) null);
        }
    }

    /**
     * Sets the icon at the right of the text; setCompoundDrawables needs explicit bounds, so they
     * are set to the drawable's minimum size.
     */
    public void setDrawable(int resoureId, TextView textView) {
        Drawable drawable = getActivity().getResources().getDrawable(resoureId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Clears mDatas and mChildDataMap and fills them for the settings entry at position. Ids
     * "604", "605" and "602" read configured market and code lists into one ALLINDEX group, "601"
     * leaves both empty, and any other id builds one group per titled menu.
     */
    private void loadGroupData(int position) {
        mChildItemCount = 0;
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

        if (mBankSettings == null) {
            mBankSettings = PbBankConfigBean.getInstance().getSettingList();
        }
        // Throws if position is outside the settings list, so callers must pass a valid tab index.
        String settingBeanId = ((PbCUserMarket) mBankSettings.get(position)).mIds;
        // The id is compared as text, ignoring case, against the string form of each number.
        if (String.valueOf(604).equalsIgnoreCase(settingBeanId)) {
            ArrayList<Short> yhzlMarketList = PbBankConfigBean.getInstance().getYHZLMarketList();
            ArrayList<String> yhzlCodeList = PbBankConfigBean.getInstance().getYHZLCodeList();
            if (yhzlMarketList != null && yhzlMarketList.size() > 0) {

                for (int i = 0; i < yhzlMarketList.size(); i++) {
                    short HQmarketId = yhzlMarketList.get(i);
                    // The market and code lists are parallel by index, and entries whose market id
                    // is zero or below are skipped.
                    if (HQmarketId > 0) {
                        String strHQCode = yhzlCodeList.get(i);
                        ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance().getNameTableArrayByCode(HQmarketId, strHQCode);
                        if (itemSet != null) {
                            mDatas.addAll(itemSet);
                        }
                    }
                }
                // The ALLINDEX entry is a copy of mDatas, so later clears of mDatas leave this
                // map entry intact.
                mChildDataMap.put(ALLINDEX, new ArrayList<PbNameTableItem>(mDatas));
                mChildItemCount += mDatas.size();
            } else {
                return;
            }
        } else if (String.valueOf(605).equalsIgnoreCase(settingBeanId)) {
            ArrayList<Short> mnjyMarketList = PbBankConfigBean.getInstance().getMNJYMarketList();
            ArrayList<String> mnjyCodeList = PbBankConfigBean.getInstance().getMNJYCodeList();
            if (mnjyMarketList != null && mnjyMarketList.size() > 0) {

                for (int i = 0; i < mnjyMarketList.size(); i++) {
                    short HQmarketId = mnjyMarketList.get(i);
                    if (HQmarketId > 0) {
                        String strHQCode = mnjyCodeList.get(i);
                        ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance().getNameTableArrayByCode(HQmarketId, strHQCode);
                        if (itemSet != null) {
                            mDatas.addAll(itemSet);
                        }
                    }
                }
                // Stores a copy, so clearing mDatas later does not empty the ALLINDEX group.
                mChildDataMap.put(ALLINDEX, new ArrayList<PbNameTableItem>(mDatas));
                mChildItemCount += mDatas.size();
            } else {
                return;
            }
        } else if (String.valueOf(601).equalsIgnoreCase(settingBeanId)) {

        } else if (String.valueOf(602).equalsIgnoreCase(settingBeanId)) {
            // Unlike the two branches above, this one reads its lists from the futures
            // configuration rather than the bank one.
            ArrayList<Short> mZLHYMarketList = PbFuturesConfigBean.getInstance().getZLHYMarketList();//从配置中获取code和marketID
            ArrayList<String> mZLHYCodeList = PbFuturesConfigBean.getInstance().getZLHYCodeList();
            if (mZLHYMarketList != null && mZLHYMarketList.size() > 0) {
                for (int i = 0; i < mZLHYMarketList.size(); i++) {
                    short HQmarketId = mZLHYMarketList.get(i);
                    if (HQmarketId > 0) {
                        String strHQCode = mZLHYCodeList.get(i);
                        ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance().getNameTableArrayByCode(HQmarketId, strHQCode);
                        if (itemSet != null) {
                            mDatas.addAll(itemSet);
                        }
                    }
                }
                mChildDataMap.put(ALLINDEX, new ArrayList<PbNameTableItem>(mDatas));
                mChildItemCount += mDatas.size();
            } else {
                return;
            }

        } else {
            // Each menu with a title becomes one group. After the loop, mDatas holds only the last
            // menu's rows, so callers with several groups rebuild it from the map.
            ArrayList<PbCUserMarketMenu> userMenusList = (ArrayList<PbCUserMarketMenu>) mMarketList.get(mCurrentPosition)
                    .getMarketMenuList();
            for (int k = 0; k < userMenusList.size(); k++) {
                PbCUserMarketMenu menu = userMenusList.get(k);
                String title = menu.mTitle;
                // Cleared before the title check so that each menu collects only its own rows.
                mDatas.clear();
                if (title == null) {
                    continue;
                }

                // Rules with market id zero or below are ignored. The category, compared ignoring
                // case, selects a lookup by code, by group code, or for the whole market; other
                // categories add nothing.
                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    int temp = PbSTD.StringToInt(rule.mMarketID);
                    short marketID = (short) temp;
                    if (marketID > 0) {
                        String category = rule.mCategory;
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            short HQmarketId = marketID;
                            String strHQCode = rule.mCode;
                            ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance()
                                    .getNameTableArrayByCode(HQmarketId, strHQCode);
                            if (itemSet != null) {
                                mDatas.addAll(itemSet);
                            }
                        } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance()
                                    .getNameTableArrayByGroup(marketID, rule.mGroupCode);
                            if (itemSet != null) {
                                mDatas.addAll(itemSet);
                            }
                        } else if (category.equalsIgnoreCase("Market")) {
                            short HQmarketId = marketID;
                            ArrayList<PbNameTableItem> itemSet = PbHQDataManager.getInstance()
                                    .getNameTableArray(HQmarketId);
                            if (itemSet != null) {
                                mDatas.addAll(itemSet);
                            }
                        }
                    }
                }
                // A repeated title keeps the first menu's rows; the later duplicate is dropped and
                // not counted.
                if (!mChildDataMap.containsKey(title)) {
                    mCurrentGroupItems = new ArrayList<PbNameTableItem>();
                    mCurrentGroupItems.addAll(mDatas);
                    mChildDataMap.put(title, mCurrentGroupItems);
                    mChildItemCount += mCurrentGroupItems.size();
                }
            }
        }
    }

    /**
     * Constants compared with a push's subNo and a reply's majorId; the second is also sent as the
     * major id of sort queries.
     */
    private static final int HQ_FUNCTIONNO_ON_SORT_PUSH = 17;
    private static final int HQ_MAJOR_SORT_STOCK_DATA = 30;
    public List<PbCHScrollView> mQHHSVList = null;

    private boolean mPendingRefresh = false;
    /**
     * Set by showMineHQPageByIndex and consumed by onHiddenChanged when the page is next shown.
     */
    private boolean mNeedProcTitleClick = false;
    /**
     * True when this page is embedded in the parent fragment; it changes how tabs, header views
     * and the module id are handled.
     */
    private boolean mFromMyHQ = false;
    private PbWoDeHangQingFragment mMyHQFragment = null;

    /**
     * Switches to the tab at position: resets the group and sort state, reloads data, and shows
     * the group picker only when there is more than one group. It then subscribes from the top and
     * jumps to the first row.
     */
    public void procTitleClick(int position) {
        // Only an embedded page resets its scroll position before loading.
        if (mFromMyHQ) {
            resetToPos();
        }
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < mSortTitleViews.length; i++) {
            mSortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(mSortTitleViews[i]);
        }
        loadGroupData(mCurrentPosition);
        clearHScrollView();
        if (mHeadScrollView != null) {
            addHScrollView(mHeadScrollView);
        }
        mFirstVisibleIndex = 0;
        mNeedScrollToTop = true;
        // With several groups, the list starts on ALLINDEX, so every group is concatenated into
        // mDatas in map order.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            this.updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeVisibleItems((String) null);
        refreshListView();
    }

    // 隐藏窗口监听
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // A closing long-click dialog makes this page the active one again: it restores the
            // page id and handler and registers the handler with the page's UI listener.
            mPagerId = PAGERID_BANK;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Passed to processItemLongClickMenu on every long click, so one instance serves every dialog.
     */
    public reOnDismissListener mDismissListener = new reOnDismissListener();

    /**
     * Call before the views are built: addChildView checks the flag to hide the title bar and
     * tabs.
     */
    public void setFromMyHQ(boolean bFromMyHQ, PbWoDeHangQingFragment fragment) {
        mFromMyHQ = bFromMyHQ;
        mMyHQFragment = fragment;
    }

}
