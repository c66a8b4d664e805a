/*
 * Shows a quote table with one fixed name column and 22 right-hand header slots (item2 to item23),
 * filled from the PbStockConfigBean title settings and sized from the screen width and the
 * fragment's weights. initData builds the view in a fixed order: header sizing, then header texts
 * and sort state, then the row list taken from the fragment, then the adapter. The
 * PbGuPiaoFragment does most of the work: it supplies row data, starts and pauses quote pushing,
 * and runs sort requests. Header taps step each column through its sort states. Scroll callbacks
 * pause or resume pushing and publish the visible range. updateView redraws only the rows in a
 * preload window that match the incoming codes.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's vertical scroll listener, its long-click listener and the horizontal header
 * scroller's listener, so all three event sources feed the same pager state.
 */
public class PbGeGuPager extends PbBasePager implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener {

    //根布局view
    private View rootView;
    //android:id="@+id/listView_right"的PbTListView
    public PbTListView mListViewRight;
    //listVIew(android:id="@+id/listView_right")对应的Adapter
    private PbTOfferHQRightListAdapter adapter;
    //listVIew(android:id="@+id/listView_right")对应的数据数组
    private ArrayList<PbNameTableItem> nameItems;
    /**
     * Horizontal scroller for the header row; initHeadViews hands it to the fragment so it can
     * scroll together with the list rows.
     */
    private PbCHScrollView headScrollView;
    private LinearLayout headLayout;
    /**
     * Resolves to the same R.id.hv_head view as headLayout, kept untyped; it is used for id
     * lookups in applyTheme and initHeadViews.
     */
    private View headItemsView;
    //标题设置的基本信息
    private ArrayList<PbMyTitleSetting> titleSettings;
    private ArrayList<PbMyTitleSetting> titleSettingsDz;

    /**
     * One entry per title setting, in the same order as sortTypes and sortStates, so index k in
     * all three arrays refers to header view item(k+2).
     */
    private TextView[] headViews;
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    //字体切换图标
    private ImageView fontSwitchView;
    //滚屏图标
    private ImageView leftArrow;
    private ImageView rightArrow;

    private DisplayMetrics screenMetrics;

    /**
     * Set by setHeadView after the row list is rebuilt; refreshListAndScrollTop reads it and
     * clears it, so the list jumps to row 0 only once per rebuild.
     */
    private boolean needScrollToTop = false;
    private PbGuPiaoFragment fragment;
    private Context context;

    /**
     * The passed list is kept by reference, not copied, so clearing and refilling it in
     * setHeadView also changes the caller's list.
     */
    public PbGeGuPager(Activity activity, PbGuPiaoFragment hqBaseFragment, ArrayList<PbNameTableItem> nameTableItems) {
        super(activity);
        context = activity;
        fragment = hqBaseFragment;
        nameItems = nameTableItems;
    }

    /**
     * The order below matters: initHeadViews and setHeadView need rootView, headLayout,
     * screenMetrics and leftArrow to be found first, and createAdapter needs the row list that
     * setHeadView rebuilds.
     */
    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        mListViewRight = rootView.findViewById(R.id.listView_right);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        //滑动图标
        leftArrow = rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = rootView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);

        leftArrow.setVisibility(View.INVISIBLE);

        mListViewRight.setOnScrollListener(this);
        mListViewRight.setOnItemLongClickListener(this);
        mListViewRight.setonRefreshListener(refreshListener);

        initHeadViews();

        // adapter is still null on a first call; it is only notified if initData runs again on an
        // existing pager.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mListViewRight.removeAllRelatedListView();
        setHeadView();
        // A new adapter is built on every call and immediately asks the fragment to push data for
        // the whole row list.
        createAdapter();
        currentCodeInfo = new PbCodeInfo();

        applyTheme();

        fragment.rightList(mListViewRight);
        mflContent.addView(rootView);
    }

    private void applyTheme() {
        //listView背景、表头下方分割线背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_22_5");

        // i runs from 1 to 22 and the id is built from i + 1, so the loop covers item2 to item23;
        // item1, the name column, keeps its layout color.
        for (int i = 1; i <= 22; i++) {
            String item = String.format("item%d", i + 1);
            TextView head = (TextView) headItemsView.findViewById(mActivity.getResources()
                    .getIdentifier(item, "id", mActivity.getPackageName()));
            head.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    //初始化需要同屏滚动的横向滚动栏及其表头(listView的level1--child0)
    private void initHeadViews() {
        //同屏滚动的横向滚动栏
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        //listView的level1--child0
        headItemsView = rootView.findViewById(R.id.hv_head);

        //fragment提供屏幕宽度分配规则
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

        //-- 名称 始终为 1
        View item1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams item1_LP = item1.getLayoutParams();
        // Multiplying before dividing keeps integer precision; for example, a name weight of 3 out
        // of a total of 10 on a 1080 px screen gives 3 * 1080 / 10 = 324 px.
        item1_LP.width = fragment.head_name_weight * screenWidth / fragment.total_weight;
        item1.setLayoutParams(item1_LP);

        //设置字体切换图标
        int fontSwitchWidth = fragment.head_font_switch_weight * screenWidth / fragment.total_weight;
        setupFontSwitch(fontSwitchWidth);

        // Every one of the 22 right-hand header slots gets the same width, including slots that
        // setHeadView later hides.
        int rightHeadItemWidth = fragment.getRightHeadItemsWidth(screenWidth);
        for (int i = 1; i <= 22; i++) {
            String item = String.format("item%d", i + 1);
            View header = headItemsView.findViewById(mActivity.getResources()
                    .getIdentifier(item, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams headerLP = header.getLayoutParams();
            headerLP.width = rightHeadItemWidth;
            header.setLayoutParams(headerLP);
        }

        fragment.addTitleHViews(headScrollView);
    }
    
    //在rootView寻找字体切换的控件，设置图标，重设LayoutParams.width
    private void setupFontSwitch(int fontSwitchWidth) {
        // The icon shown at setup reflects the global big-font flag, so a pager created after a
        // toggle starts in the current mode.
        fontSwitchView = (ImageView) rootView.findViewById(R.id.font_switch);
        fontSwitchView.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fontSwitchView.getLayoutParams().width = fontSwitchWidth;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is global in PbGlobalData, so toggling here changes the mode for any
                // other list that reads it.
                boolean isBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isBigFont);
                applyBigFont(isBigFont);
            }
        });
    }

    /**
     * Does nothing when no adapter exists yet or when the adapter already matches the global flag;
     * otherwise it applies the global value.
     */
    private void updateBigFontState() {
        if (adapter == null) {
            return;
        }
        boolean isBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == isBigFont) {
            return;
        }
        applyBigFont(isBigFont);
    }

    /**
     * Updates the icon, the header cell layout and the adapter together so that headers and rows
     * change font mode at the same time.
     */
    private void applyBigFont(boolean isBigFont) {
        fontSwitchView.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fragment.resetRightHeadItemsLayout(titleSettings, headLayout);
        adapter.setBigFont(isBigFont);
        adapter.notifyDataSetChanged();
    }

    private void createAdapter() {
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), fragment, nameItems, false, 16, 10, mActivity);

        //设置适配器，数据源，数据类型，
        mListViewRight.setAdapter(adapter);
        // The push query covers the whole nameItems list.
        fragment.queryPushData(nameItems, null, true);
        //控制表头数据跟随字段显示
        adapter.updateNewTitle();
    }

    /**
     * Shared by onItemLongClick, which copies the pressed row's identity into it, and
     * selfColorSingleLineRefresh, which redraws the row that matches it.
     */
    private PbCodeInfo currentCodeInfo;

    public void selfColorSingleLineRefresh() {
        if (currentCodeInfo != null) {
            // The refresh window covers the preload range (0 to 20) widened by the visible range.
            // It is widened whether or not the list has header views.
            int visibleFirstPosition = preloadStartIndex;
            int visibleLastPosition = preloadEndIndex;

            int firstPosition = mListViewRight.getFirstVisiblePosition();
            int lastPosition = mListViewRight.getLastVisiblePosition();
            int headerViewsCount = mListViewRight.getHeaderViewsCount();
            int offset = 0;
            // With header views present, the child offset is the full header count while the list
            // is at its top, and 1 once the top has scrolled away.
            if (headerViewsCount > 0) {
                if (firstPosition == 0) {
                    offset = headerViewsCount;
                } else {
                    offset = 1;
                }
            }
            visibleFirstPosition = Math.min(firstPosition, visibleFirstPosition);
            visibleLastPosition = Math.max(lastPosition, visibleLastPosition);
            for (int i = visibleFirstPosition; i < nameItems.size(); i++) {
                if (i < visibleLastPosition) {
                    PbNameTableItem item = nameItems.get(i);
                    if (item == null) {
                        continue;
                    }
                    boolean isStockEqual = currentCodeInfo.ContractID.equalsIgnoreCase(item.ContractID);
                    boolean isMarketEqual = currentCodeInfo.MarketID == item.MarketID;
                    if (isStockEqual && isMarketEqual) {
                        // For example, with one header, a first visible position of 5 and a match
                        // at index 3, the result is 3 + 1 - 5 = -1, which is clamped to child 0.
                        int childIndex = i + offset - firstPosition;
                        if (childIndex < 0) {
                            childIndex = 0;
                        }
                        View child = mListViewRight.getChildAt(childIndex);
                        View view = adapter.getView(i, child, mListViewRight);
                    }
                }
            }
        }
    }

    private static final int SORT_VIEW_TYPE_HEADER = 0;
    private static final int SORT_VIEW_TYPE_ITEM = 1;

    /**
     * Server sort field codes, parsed from each title setting's sortType.
     */
    private int[] sortTypes;

    /**
     * Holds the current sort state of each header, as one of the SORT_STATE values below.
     */
    private int[] sortStates;

    private int SORT_STATE_NONE = 0;

    private int SORT_STATE_ASC = 1;

    private int SORT_STATE_DESC = 2;

    /**
     * START is 4 so that one right shift in sortFieldById turns it into DESC (2).
     */
    private int SORT_STATE_START = 4;

    /**
     * Each header view gets its own instance of this listener; the click is resolved back to a
     * header index by comparing view ids.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        public TextView[] clickHeadViews = new TextView[23];

        @Override
        public void onClick(View v) {
            View view = rootView;
            // Checks item2 to item23 in order and forwards the first one whose id matches the
            // clicked view; a tap on item4 matches at i = 3 and sorts field index 2.
            for (int i = 1; i <= 22; i++) {
                String item = String.format("item%d", i + 1);
                clickHeadViews[i - 1] = (TextView) view.findViewById(mActivity.getResources().getIdentifier(item, "id", mActivity
                        .getPackageName()));
                if (v.getId() == clickHeadViews[i - 1].getId()) {
                    sortFieldById(i - 1, clickHeadViews[i - 1]);
                    return;
                }
            }
        }
    }

    /**
     * @Description 把索引对应的字段添加小箭头，并组装要排序字段的id号调服务接口去实现排序
     */
    public void sortFieldById(int fieldIndex, TextView view) {
        // Every other column is reset to no sort and the down arrow, so only one column shows a
        // sort direction at a time.
        for (int i = 0; i < headViews.length; i++) {
            if (fieldIndex != i) {
                sortStates[i] = SORT_STATE_NONE;
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headViews[i].setCompoundDrawables(null, null, drawable, null);

            }
        }

        // Across repeated taps the shift gives this cycle: NONE becomes START (4), which shifts to
        // DESC (2); DESC shifts to ASC (1); ASC shifts to NONE (0); the next tap starts again at
        // DESC.
        if (sortStates[fieldIndex] == SORT_STATE_NONE) {
            sortStates[fieldIndex] = SORT_STATE_START;
            setDrawable(R.drawable.pb_self_xiala, view);
        }

        sortStates[fieldIndex] = sortStates[fieldIndex] >> 1;

        // ASC sends group 0 and DESC sends group 1 to requestSortByGroup, each with the column's
        // sort field code.
        if (sortStates[fieldIndex] == SORT_STATE_ASC) {
            //升序排列 箭头向上 调用服务接口去实现升序排列
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            mCurrentSort = 0;
            fragment.requestSortByGroup(0, sortTypes[fieldIndex]);
        } else if (sortStates[fieldIndex] == SORT_STATE_DESC) {
            //降序排列  箭头向下  调用服务接口去实现降序排列
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            mCurrentSort = 1;
            fragment.requestSortByGroup(1, sortTypes[fieldIndex]);
        } else if (sortStates[fieldIndex] == SORT_STATE_NONE) {
            //默认状态 箭头指下  按照全部股票接口返回顺序，通知列表刷新
            setDrawable(R.drawable.pb_self_xiala, view);
            // Back in the NONE state, no sort request is sent: the fragment reloads the list in
            // its default order and the adapter is redrawn.
            mCurrentSort = 1;
            fragment.updateStockListData();
            adapter.notifyDataSetChanged();
        }
        // This is recorded even when the column returns to NONE, so mSortFiledId always holds the
        // last tapped column's field code.
        mSortFiledId = sortTypes[fieldIndex];
    }

    /**
     * @param drawableId                小箭头的资源id
     * @Description 给指定的view添加一个小箭头
     */
    public void setDrawable(int drawableId, TextView textView) {
        Drawable drawable = mActivity.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * @Description 根据bean类对自选详情一体机左右滚动表格视图数据赋值
     */
    public void setHeadView() {
        PbStockConfigBean ptConfigDataManage = PbStockConfigBean.getInstance();
        // The header arrays are sized from this list, so they are rebuilt whenever this method
        // runs.
        titleSettings = ptConfigDataManage.getTitleSettingArray_DZ();
        int headerCount = titleSettings.size();
        headViews = new TextView[headerCount];
        sortTypes = new int[headerCount];
        sortStates = new int[headerCount];
        // With exactly three titles, both scroll arrows are hidden.
        if (headerCount == 3) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // All 22 right-hand slots are hidden first; the loop below shows only the slots that have
        // a non-empty title.
        for (int i = 1; i <= 22; i++) {
            String item = String.format("item%d", i + 1);
            TextView head = (TextView) headLayout.findViewById(mActivity.getResources()
                    .getIdentifier(item, "id", mActivity.getPackageName()));
            head.setVisibility(View.GONE);
        }
        int rightHeadItemsWidth = fragment.getRightHeadItemsWidth(screenMetrics.widthPixels);
        // i starts at 1 and is pre-incremented, so the first title fills item2 and is stored at
        // array index i - 2 = 0.
        int i = 1;
        for (PbMyTitleSetting newsTitleDM : titleSettings) {
            String item = String.format("item%d", ++i);
            TextView head = (TextView) headLayout.findViewById(mActivity.getResources()
                    .getIdentifier(item, "id", mActivity.getPackageName()));
            if (newsTitleDM.name != null && !newsTitleDM.name.isEmpty()) {
                head.setText(newsTitleDM.name);
                head.setVisibility(View.VISIBLE);
            }
            head.getLayoutParams().width = rightHeadItemsWidth;
            head.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            head.setPadding(0, 0, 20, 0);

            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            head.setCompoundDrawables(null, null, drawable, null);
            sortTypes[i - 2] = Integer.valueOf(newsTitleDM.sortType);//设置表头相应的排序字段
            sortStates[i - 2] = SORT_STATE_NONE;//设置不同表头对应的排序状态
            headViews[i - 2] = head;
        }

        for (TextView headView : headViews) {
            headView.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // The row list is replaced in place by all child lists from the fragment's map, joined in
        // the map's iteration order; if the map is null, the existing rows stay.
        fragment.loadELVData();
        if (fragment.getmChildDataMap() != null) {
            nameItems.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : fragment.getmChildDataMap().entrySet()) {
                nameItems.addAll(entry.getValue());
            }
        }

        needScrollToTop = true;

    }

    /**
     * @Description 根据外部指定的字段进行排序接口请求
     */
    public void sortByOuter(String field, boolean isAsc, int IDField) {
        for (int i = 0; i < titleSettings.size(); i++) {
            PbMyTitleSetting newsTitleDM = titleSettings.get(i);
            // When no title matches field, one sort request picked by IDField is sent at the last
            // title. The values 0, 3, 6 and 101 map to the fixed group and
            // field pairs shown; any other IDField sends nothing.
            if (!newsTitleDM.id.equalsIgnoreCase(field)) {
                if (i < titleSettings.size() - 1) {
                    continue;
                }
                if (fragment == null) {
                    return;
                }
                switch (IDField) {
                    case 0:
                        fragment.requestSortByGroup(1, 62);
                        break;
                    case 3:
                        fragment.requestSortByGroup(1, 65);
                        break;
                    case 6:
                        fragment.requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        fragment.requestSortByGroup(0, 62);
                        break;
                }
                continue;
            }
            // Title index i is shown in view item(i + 2), the same numbering that setHeadView
            // uses.
            String head = String.format("item%d", i + 2);
            TextView textView = (TextView) headLayout.findViewById(mActivity.getResources()
                    .getIdentifier(head, "id", mActivity.getPackageName()));
            // A false isAsc sets NONE; sortFieldById then raises it to START and shifts it to
            // DESC. A true isAsc sets DESC, which the shift turns into ASC.
            if (isAsc) {
                sortStates[i] = SORT_STATE_DESC;
            } else {
                sortStates[i] = SORT_STATE_NONE;
            }
            sortFieldById(i, textView);
            break;
        }
    }

    private boolean pendingFlag = false;

    /**
     * A touch drag pauses quote pushing; when the list comes to rest, pushing resumes and the rows
     * are queried again. Other scroll states change nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            fragment.pushHq(false);
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.pushHq(true);
            fragment.queryPushData(nameItems, null, true);
            //当滚动停止时，重新获取看到的数据
            fragment.requestZQStockInfo(nameItems, null);
        }
    }

    public int mCurrentPosition = 0;
    public int mSortFiledId = 0;
    public int mCurrentSort = 0;
    public Boolean mExpandedBoolean = Boolean.FALSE;

    /**
     * Publishes the visible range to the fragment, with the end capped at the last item; for
     * example, first 10 plus 8 visible gives 18, which becomes 14 if the fragment reports 15
     * items.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount_) {
        fragment.mStartIndex = firstVisibleItem;
        fragment.mEndIndex = firstVisibleItem + visibleItemCount;
        if (fragment.mEndIndex >= fragment.mTotalListItemNum) {
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
        }
    }

    @Override
    public void updateView(ArrayList<PbCodeInfo> codeInfos, boolean isSelfColour) {
        if (adapter != null) {
            updateVisibleItems(codeInfos, isSelfColour);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //nameItems集合若为空则不做处理
        if (nameItems == null || nameItems.isEmpty()) {
            return false;
        }

        // The adapter position is taken as one past the nameItems index, the same +1 shift that
        // updateVisibleItems uses between the data index and the list child.
        int finalPosition = position;
        if (nameItems.size() >= 1) {
            finalPosition = position - 1;
        }

        PbNameTableItem nti = nameItems.get(finalPosition);
        if (nti == null) {
            return false;
        }

        // The one shared PbCodeInfo is overwritten rather than replaced, so
        // selfColorSingleLineRefresh then looks for this row.
        currentCodeInfo.ContractID = nti.ContractID;
        currentCodeInfo.ContractName = nti.ContractName;
        currentCodeInfo.MarketID = nti.MarketID;
        currentCodeInfo.GroupFlag = nti.GroupFlag;
        currentCodeInfo.GroupOffset = nti.GroupOffset;
        fragment.processItemLongClickMenu(currentCodeInfo, null);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    /**
     * A new adapter is built after the theme is applied, so rows are recreated with the new colors
     * and the push query is sent again.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
        createAdapter();
    }

    /**
     * Clears every column's sort state and arrow without sending any sort or reload request.
     */
    public void resetHead() {
        //重置表头排序状态
        for (int i = 0; i < headViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headViews[i].setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Returns true when no titles are stored yet, when the count differs, or when any position
     * differs; the check depends on order, so the same titles in a new order count as a change.
     */
    public boolean isHeadSettingBoolean() {
        //对比一体机自选个股左右表格视图表头设置是否发生变化
        ArrayList<PbMyTitleSetting> titleSettingArrays = PbStockConfigBean.getInstance()
                .getTitleSettingArray_DZ();
        boolean isChange = false;
        if ((titleSettings == null) || (titleSettings.size() != titleSettingArrays.size())) {
            isChange = true;
        } else {
            for (int i = 0; i < titleSettingArrays.size(); ++i) {
                PbMyTitleSetting titleSetting = titleSettingArrays.get(i);
                if (titleSetting.isEQuqla(titleSettings.get(i)) == false) {
                    isChange = true;
                    break;
                }
            }
        }
        return isChange;
    }

    /**
     * Horizontal scrolling pauses quote pushing until the scroller reports IDLE.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            fragment.pushHq(true);
        } else {
            fragment.pushHq(false);
        }
    }

    @Override
    public void onScrollStoped() {
    }

    /**
     * The arrows show which directions are still scrollable: at the left edge only the right arrow
     * is visible, and in the middle both are.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * The default window covers rows 0 to 19; updateVisibleItems and selfColorSingleLineRefresh
     * extend it to cover the visible rows.
     */
    private int preloadStartIndex = 0;
    private int preloadEndIndex = 20;
    private int placeholderIndex = 0;
    private void updateVisibleItems(ArrayList<PbCodeInfo> arrayList, boolean isSelfColour) {
        if (nameItems == null) {
            return;
        }
        // With preloadStartIndex at 0, the scan starts at index 0 for any non-negative first
        // position; with rows 30 to 40 visible, indexes 0 to 39 are checked.
        int startIndex = Math.min(mListViewRight.getFirstVisiblePosition(), preloadStartIndex);
        int endIndex = Math.max(mListViewRight.getLastVisiblePosition(), preloadEndIndex);
        while (startIndex < nameItems.size()) {
            if (startIndex < endIndex) {
                PbNameTableItem nti = nameItems.get(startIndex);
                if (nti == null) {
                    startIndex++;
                    continue;

                }

                if (isSelfColour) {
                    {
                        // Data index k is list child k + 1 - first; for rows outside the visible
                        // children, getChildAt returns null, and getView then receives no view to
                        // reuse.
                        int childIndex = startIndex + 1 - mListViewRight.getFirstVisiblePosition();
                        View child = mListViewRight.getChildAt(childIndex);
                        View view = adapter.getView(startIndex, child, mListViewRight);
                    }
                } else {
                    // The scan runs backward so that removing a match does not shift entries still
                    // to be checked; each matched code is removed from the caller's list so it
                    // cannot match a later row.
                    for (int i = arrayList.size() - 1; i >= 0; i--) {
                        PbCodeInfo codeInfo = arrayList.get(i);
                        if (codeInfo == null) {
                            continue;
                        }
                        boolean isStockEqual = nti.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(nti.ContractID);
                        if (isStockEqual) {
                            int childIndex = startIndex + 1 - mListViewRight.getFirstVisiblePosition();
                            View child = mListViewRight.getChildAt(childIndex);
                            View view = adapter.getView(startIndex, child, mListViewRight);

                            arrayList.remove(i);
                            break;
                        }

                    }
                }
                startIndex++;
            } else {
                break;
            }
        }
    }

    /**
     * Redraws the whole list and, only after setHeadView has set needScrollToTop, moves it back to
     * row 0.
     */
    private void refreshListAndScrollTop() {
        adapter.notifyDataSetChanged();
        if (needScrollToTop) {
            mListViewRight.setSelection(0);
            needScrollToTop = false;
        }
    }

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // doInBackground only waits about a second off the UI thread; onPostExecute then runs
            // on the UI thread, requests fresh stock info, redraws the list and ends the
            // pull-to-refresh indicator.
            AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 这里做请求数据的操作
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void res) {
                    fragment.requestZQStockInfo(nameItems, null);
                    //请求数据完毕后页面ui的变化
                    adapter.notifyDataSetChanged();
                    mListViewRight.onRefreshComplete();
                }

            };
            task.execute(null, null, null);
        }

    };




}
