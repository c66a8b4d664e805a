/*
 * Shows the sector quote list inside a pager: initData inflates the layout, wires the list and
 * builds the adapter and header, and must run before the other methods, which read rootView,
 * listView, adapter or the header arrays. The header has two fixed columns; only the first one
 * sorts, cycling through three states on each tap and asking the owning fragment for sorted or
 * default data. A font toggle writes a global big-font setting and redraws the list, and
 * checkIfRefreshForFontSwitch catches up when that setting changed elsewhere. Scrolling reports
 * the visible row range to the fragment, turns live pushing off while a finger drags and turns it
 * back on when idle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbBkHQListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * com.galrero.pbmobile.hq.pager
 * 板块行情
 *
 */

public class PbBangKuaiPager extends PbBasePager implements AbsListView.OnScrollListener
{
    /**
     * Given by the caller and handed straight to the adapter, so the rows show whatever this list
     * holds.
     */
    private ArrayList<PbNameTableItem> nameTableItems;

    private DisplayMetrics localDisplayMetrics;

    private PbTListView listView;

    private View rootView;
    private PbGuPiaoFragment fragment;
    private ArrayList<PbMyTitleSetting> headData;
    private TextView[] headTextViews;

    private PbBkHQListAdapter adapter;
    /**
     * One sort state per header column, same index as headTextViews and headFieldSortType.
     */
    private int[] headFieldSortStatus;
    private LinearLayout headLayout;
    private int SORT_NONE = 0;
    private int SORT_DESC = 1;
    private int SORT_ASC = 2;
    /**
     * Starting value for a tap from SORT_NONE: sortFieldById shifts the state right by one on
     * every tap, so 4 becomes 2, then 1, then 0.
     */
    private int SORT_START = 4; //排序状态,0 无 1 从大到小 2 由小到大
    private Context context;

    private ImageView fontSwitch;

    //排序类型，可能多种排序类型，如：涨幅，换手率，量比
    private int[] headFieldSortType;
    public PbBangKuaiPager(Activity context, PbGuPiaoFragment fragment , ArrayList<PbNameTableItem> nameTableItems)
    {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.nameTableItems = nameTableItems;
    }

    @Override
    public void initData() {
        // rootView must exist before initViews and updateThemeColors, which look up their views
        // inside it.
        rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        localDisplayMetrics = PbViewTools.getScreenSize(mActivity);
        mflContent.addView(rootView);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);
        initViews();
        updateThemeColors();
    }
    private void updateThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_22_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.listView_right, "c_4_1");

        if(listView != null) {
            listView.initPullViewColors();
        }
    }
    private void initViews() {
        initAdapter();
        initHeadView();
    }

    private void initHeadView() {
        View viewById = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams item1LayoutParams = viewById.getLayoutParams();
        // The name column width comes from the fragment, so this pager lines up with the
        // fragment's other lists.
        item1LayoutParams.width = fragment.getHeadWidth(localDisplayMetrics.widthPixels);
        viewById.setLayoutParams(item1LayoutParams);

        initFontSwitch(fragment.getSwitchFontViewWidth(localDisplayMetrics.widthPixels));

        ImageView tvRightArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        ImageView tvLeftArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        tvRightArrow.setVisibility(View.INVISIBLE);
        tvLeftArrow.setVisibility(View.INVISIBLE);

        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);

        // Two fixed columns, both with id "23" and sort type "62"; nothing here reads a saved
        // title setting.
        ArrayList<PbMyTitleSetting> headData = new ArrayList<>();
        PbMyTitleSetting headModel1 = new PbMyTitleSetting();
        PbMyTitleSetting headModel2 = new PbMyTitleSetting();
        headModel1.name = "涨跌幅";
        headModel1.id = "23";
        headModel1.sortType = "62";
        headModel2.name = "领涨股";
        headModel2.id = "23";
        headModel2.sortType = "62";
        headData.add(headModel1);
        headData.add(headModel2);

        int tileCount = headData.size();
        headTextViews = new TextView[tileCount];
        headFieldSortType = new int[tileCount];
        headFieldSortStatus = new int[tileCount];

        // Hides item2 to item23 first (i + 1 runs from 2 to 23), so only the columns filled in by
        // the next loop end up visible.
        for (int i = 1; i < 23; i++) {
            String itemIndex = String.format("item%d", i+1);
            TextView textView = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(itemIndex, "id", mActivity.getPackageName()));
            textView.setVisibility(View.GONE);
        }

        int index = 0;
        for (PbMyTitleSetting model: headData) {
            // 表头从 item2 开始，item1 为名称列
            String itemIndex = String.format("item%d", ++index + 1);
            TextView textView = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(itemIndex, "id", mActivity.getPackageName()));
            String name = model.name;
            if (name != null && !name.isEmpty()) {
                textView.setText(name);
                textView.setVisibility(View.VISIBLE);
            }
            textView.setGravity(Gravity.CENTER);
            // Only the first data column (item2) gets the sort icon and margins. On a 1080 px
            // screen at density 3, 25 dp is 75 px and 20 dp is 60 px, so the width is 360 - 75 -
            // 60 = 225 px; with the margins added back it still takes one third of the screen.
            if (index == 1) {
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);

                LinearLayout.LayoutParams margin= new LinearLayout.LayoutParams(localDisplayMetrics.widthPixels / 3 - PbViewTools.dip2px(context,25) - PbViewTools.dip2px(context,20), LinearLayout.LayoutParams.MATCH_PARENT);
                margin.setMargins(PbViewTools.dip2px(context,25), 0, PbViewTools.dip2px(context,20), 0);
                textView.setLayoutParams(margin);
            }
            else {
                ViewGroup.LayoutParams textViewLayoutParams = textView.getLayoutParams();
                // Every other column takes a plain third of the screen width.
                textViewLayoutParams.width = (localDisplayMetrics.widthPixels) / 3;
                textView.setLayoutParams(textViewLayoutParams);
            }

            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Turns "62" into 62. A sortType that is not a number would throw
            // NumberFormatException here.
            headFieldSortType[index-1] = Integer.valueOf(model.sortType).intValue();
            headFieldSortStatus[index-1] = SORT_NONE;
            headTextViews[index-1] = textView;
        }

        // Every header view gets a listener, but the listener only acts on item2, so taps on the
        // second column do nothing.
        for (TextView textView: headTextViews) {
            textView.setOnClickListener(new OnNeedSortFieldClickListener());
        }
    }

    private void initAdapter() {

        adapter = new PbBkHQListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(), fragment, nameTableItems, false, 16, 10,
                mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * Returns early if initData has not built the adapter yet, or if the adapter already matches
     * the global setting, so the list is only redrawn when the setting changed while this pager
     * was out of view.
     */
    public void checkIfRefreshForFontSwitch() {
        if (adapter == null) {
            return;
        }
        boolean isBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == isBigFont) {
            return;
        }
        updateBigFont(isBigFont);
    }

    private void initFontSwitch(int imageResWidth) {
        fontSwitch = (ImageView) rootView.findViewById(R.id.font_switch);
        boolean isBigFont = PbGlobalData.getInstance().isHQListBigFont();
        fontSwitch.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);

        ViewGroup.LayoutParams viewLayoutParams = fontSwitch.getLayoutParams();
        viewLayoutParams.width = imageResWidth;

        fontSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The global setting is flipped and saved before the redraw, so other pagers
                // calling checkIfRefreshForFontSwitch see the new value.
                boolean isBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isBigFont);
                updateBigFont(isBigFont);
            }
        });
    }

    private void updateBigFont(boolean isBigFont) {
        fontSwitch.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);

        adapter.setBigFont(isBigFont);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh sends no request. It only waits about a second off the UI thread, then
     * redraws the adapter and closes the pull header in onPostExecute. If the sleep is
     * interrupted, the stack trace is printed and the refresh still completes.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPostExecute(Void v) {
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
                @Override
                protected Void doInBackground(Void... params)
                {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

            }.execute(null, null, null);
        }
    };

    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only item2 is handled, and it always maps to column 0.
            if (id == R.id.item2) {
                TextView view = (TextView) rootView.findViewById(R.id.item2);
                sortFieldById(0, view);
            }
        }
    }
    //根据下标设置排序类型
    public void sortFieldById(int fieldId, TextView view) {
        // Trace from SORT_NONE: the first tap sets 4, shifts to 2 (SORT_ASC), shows
        // pb_zx_img_zdf_jiangxu and requests with first argument 1. The second tap shifts 2 to 1
        // (SORT_DESC) and requests with 0. The third tap shifts 1 to 0, restores the plain icon
        // and reloads unsorted data. The icon set for the start state is replaced straight away by
        // one of the branches below.
        if (headFieldSortStatus[fieldId] == SORT_NONE) {
            headFieldSortStatus[fieldId] = SORT_START; //设置起始状态
            setDrawable(R.drawable.pb_self_xiala, view);
        }
        headFieldSortStatus[fieldId] = headFieldSortStatus[fieldId]>>1; //依次切换状态
        if (headFieldSortStatus[fieldId] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view); //向下箭头
            fragment.requestBKGeneralData(0, headFieldSortType[fieldId]);
        }
        else if(headFieldSortStatus[fieldId]== SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view); //向上箭头
            fragment.requestBKGeneralData(1, headFieldSortType[fieldId]);
        }
        else if(headFieldSortStatus[fieldId]== SORT_NONE) {
            setDrawable(R.drawable.pb_self_xiala, view); //原始状态
            fragment.LoadBanKuaiData();
        }
    }

    /**
     * Changes only the icon on item2 and leaves headFieldSortStatus as it is. Call resetHead if
     * the next tap should start the cycle again.
     */
    public void updateHeadView() {
        TextView headView = (TextView) rootView.findViewById(R.id.item2);
        setDrawable(R.drawable.pb_self_xiala, headView);
    }

    /**
     * textView１设置图片
     *
     * @param id
     */
    public void setDrawable(int id, TextView textView) {
        Drawable drawable = mActivity.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
    //重置头部栏目的排序状态
    public void resetHead() {
        for (int i = 0; i < headTextViews.length; i++) {
            headFieldSortStatus[i] = SORT_NONE;
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (i == 0) { //重置排序图标显示
                headTextViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Both arguments are ignored; the adapter is only redrawn from the data it already holds.
     */
    @Override
    public void updateView(ArrayList<PbCodeInfo> pbCodeInfoList, boolean isRequest) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter is built after recoloring so the rows are created again under the new theme.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColors();
        initAdapter();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        // Writes the visible range into fields the fragment reads. Example: first row 10 and 8
        // visible rows give an end of 18; with 15 rows in total, the end is cut to 14. With 0
        // rows, the end becomes -1.
        fragment.mStartIndex = firstVisiableItem;
        fragment.mEndIndex = fragment.mStartIndex + visiableItemCount;
        if(fragment.mEndIndex >= fragment.mTotalListItemNum)
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle turns pushing back on and asks for push data for the rows now shown. A drag turns
        // pushing off. A fling changes neither.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.pushHq(true);
            fragment.queryBkPushData();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            fragment.pushHq(false);
        }
    }
}
