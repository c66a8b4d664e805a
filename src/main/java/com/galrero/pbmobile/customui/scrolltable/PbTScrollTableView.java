/*
 * Builds a three-part table: a fixed middle column with a sortable title, flanked by left and
 * right blocks of columns that scroll horizontally as mirror images of each other. The constructor
 * inflates the layout and sizes columns from the screen width, then onFinishInflate finds the
 * child views, pushes both sides to their starting edges and wires the listeners. A horizontal
 * drag on either list block is replayed, reversed, on the other block and both title rows. A
 * vertical scroll of any of the three RecyclerViews is replayed on the other two, so rows stay
 * side by side.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHScrollView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollViewNoDispatch;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTScrollTableView extends PbLinearlayout {

    private PbTextView fixedTitle;
    private LinearLayout leftTitleParent, rightTitleParent;
    private PbTHScrollViewNoDispatch titleLeftScroll, titleRightScroll;
    private PbTHScrollView listLeftScroll, listRightScroll;
    private PbRecycleView leftList, rightList;
    private PbSingleColRecycleView middleList;
    /**
     * Kept so that setupViews and onThemeChange can redraw the sort arrow without the caller
     * passing the order again.
     */
    private boolean middleTitleAscendOrder = true;
    /**
     * Read only by the offset computation in bindScrollSync.
     */
    private int visibleColumns = 5;

    public int getMiddleWidth() {
        return middleWidth;
    }

    /**
     * Width shared by the middle title and the middle list, so the title sits exactly over its
     * column.
     */
    private int middleWidth;
    private View rootView;
    /**
     * listItemWidth is the width given to every title cell added through addLeftTitleView and
     * addRightTitleView.
     */
    private int listColumnCount, listItemWidth;
    private Context context;

    public PbTScrollTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflated with attachToRoot true, so the children become part of this view and
        // findViewById in onFinishInflate can reach them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_scroll_table_layout_t_view, this, true);

        int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
        middleWidth = widthPixels / 5;      //中间列占屏宽五分之一

        listColumnCount = 2;
        // Example: a 1080 px screen gives middleWidth 216 and listItemWidth (1080 - 216) / (2 * 2)
        // = 216, so two cells on each side fill the rest. Integer division drops remainders, so a
        // 1081 px screen still gives 216 and 216, leaving 1 px unused.
        listItemWidth = (widthPixels - middleWidth) / (listColumnCount * 2);
    }

    /**
     * Has no null check, unlike clearLeftTitleView, so it may only be called after onFinishInflate
     * has found leftTitleParent.
     */
    public void addLeftTitleView(View child){
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(listItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(param);
        leftTitleParent.addView(child);
    }

    public void clearLeftTitleView(){
        if(leftTitleParent != null) {
            leftTitleParent.removeAllViews();
        }
    }

    public void addRightTitleView(View child){
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(listItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(param);
        rightTitleParent.addView(child);
    }

    public void clearRightTitleView(){
        if(rightTitleParent != null) {
            rightTitleParent.removeAllViews();
        }
    }

    public void onThemeChange() {
        // The traversal re-themes the views, and then the arrow drawable is set again. A null
        // title keeps the current text.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        setMiddleTitle(null, middleTitleAscendOrder);
    }

    @Override
    public void onFinishInflate() {
        // Runs after the constructor has finished, so middleWidth and listItemWidth are already
        // set when setupViews reads them.
        super.onFinishInflate();

        fixedTitle = findViewById(R.id.tv_fixed_title);

        leftTitleParent = findViewById(R.id.lin_left_title_parent);
        rightTitleParent = findViewById(R.id.lin_right_title_parent);

        titleLeftScroll = findViewById(R.id.scrollView_title_left);
        // With smooth scrolling off, fullScroll in scrollToOrigin jumps to the edge at once
        // instead of animating there.
        titleLeftScroll.setSmoothScrollingEnabled(false);

        titleRightScroll = findViewById(R.id.scrollView_title_right);
        titleRightScroll.setSmoothScrollingEnabled(false);

        listLeftScroll = findViewById(R.id.scrollView_list_left);
        listLeftScroll.setSmoothScrollingEnabled(false);

        listRightScroll = findViewById(R.id.scrollView_list_right);
        listRightScroll.setSmoothScrollingEnabled(false);

        middleList = findViewById(R.id.listview_middle);
        // Removing the item animator makes row changes appear at once in each list.
        middleList.setItemAnimator(null);

        leftList = findViewById(R.id.listview_left);
        leftList.setItemAnimator(null);

        rightList = findViewById(R.id.listview_right);
        rightList.setItemAnimator(null);

        // scrollToOrigin only posts its work, so the edge scrolls happen after layout, while the
        // listener setup below runs right away.
        scrollToOrigin();
        setupViews();
        bindScrollListeners(leftList, rightList, middleList);
    }

    /**
     * 中间标题左边也要与滚动表同时滚动，列右滚动且与可下标结尾对齐。
     * 中间标题右边也要同时滚动,列左滚动。
     */
    private void scrollListsToRight() {
        // Posting defers the scroll until layout has given the content a width. The left title and
        // list are pushed to their right end, next to the middle column.
        titleLeftScroll.post(new Runnable() {
            @Override
            public void run() {
                titleLeftScroll.fullScroll(View.FOCUS_RIGHT);
                listLeftScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void scrollListsToLeft() {
        // 滚动到起点
        titleRightScroll.post(new Runnable() {
            @Override
            public void run() {
                titleRightScroll.fullScroll(View.FOCUS_LEFT);
                listRightScroll.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    /**
     * Each list gets its own adapter: left block, right block, then middle column.
     */
    public void setAdapter(RecyclerView.Adapter adapterL, RecyclerView.Adapter adapterR, RecyclerView.Adapter adapterM) {
        leftList.setAdapter(adapterL);
        rightList.setAdapter(adapterR);
        middleList.setAdapter(adapterM);
    }

    public void setMiddleTitle(String title, boolean ascendOrder) {
        // A null or empty title keeps the current text, and only the arrow changes: pb_zx_img_zdf
        // for ascending, pb_zx_img_zdf_jiangxu otherwise.
        if (!TextUtils.isEmpty(title)) {
            fixedTitle.setText(title);
        }
        //标题箭头    zdf
        middleTitleAscendOrder = ascendOrder;
        if (middleTitleAscendOrder) {
            setRightDrawable(R.drawable.pb_zx_img_zdf, fixedTitle);
        } else {
            setRightDrawable(R.drawable.pb_zx_img_zdf_jiangxu, fixedTitle);
        }

    }

    public void setMiddleTitleClickListener(OnClickListener listener){
        // A null listener is ignored, so this cannot clear a listener. A call made before
        // inflation also does nothing.
        if(fixedTitle != null && listener != null){
            fixedTitle.setOnClickListener(listener);
        }
    }

    public boolean getMiddleTitleAscendOrder() {
        return middleTitleAscendOrder;
    }

    public void setupViews() {
        // Changes the width on layout params that already exist and does not call setLayoutParams.
        fixedTitle.getLayoutParams().width = middleWidth;
        setMiddleTitle(null, middleTitleAscendOrder);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
        middleList.setLayoutManager(layoutManager3);
        middleList.getLayoutParams().width = middleWidth;

        LinearLayoutManager layoutManager0 = new LinearLayoutManager(getContext());
        leftList.setLayoutManager(layoutManager0);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        rightList.setLayoutManager(layoutManager1);

        // 必须双向绑定,滚动才会同步
        listLeftScroll.setRelatedScrollView(listRightScroll);
        listRightScroll.setRelatedScrollView(listLeftScroll);
        listLeftScroll.setLeftToRight(false);
        listRightScroll.setLeftToRight(true);

        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        // Nested scrolling is off, so these lists do not hand scroll deltas to a scrolling parent.
        middleList.setHasFixedSize(true);
        middleList.setNestedScrollingEnabled(false);
        rightList.setHasFixedSize(true);
        rightList.setNestedScrollingEnabled(false);
        leftList.setHasFixedSize(true);
        leftList.setNestedScrollingEnabled(false);

        setListsClickable();
        bindScrollSync();
    }

    /**
     * 同步列表与标题的横向滚动
     */
    private void bindScrollSync() {
        // Clearing first keeps repeated public setupViews calls from stacking duplicate sync
        // listeners.
        listLeftScroll.removeAllOnScrollChangedListener();
        titleLeftScroll.removeAllOnScrollChangedListener();
        listRightScroll.removeAllOnScrollChangedListener();
        titleRightScroll.removeAllOnScrollChangedListener();

        // With visibleColumns 5 and listItemWidth 216: 5 / 2 = 2, then 216 * 32 / 34 = 203. The
        // value only seeds the left listener's lastScrollX.
        int offset = listItemWidth * (34 - visibleColumns / 2) / 34;

        listLeftScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            int lastScrollX = offset;
            int totalScroll = 0;
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Reacts only while this scroll view's sleftouched flag is set. The scrollBy calls
                // below therefore echo back through the partner's listener only if that partner's
                // flag is also set.
                if (listLeftScroll.sleftouched) {
                    if (l != lastScrollX) {
                        if (listLeftScroll.sleftouched) {
                            // Mirrored move: if the left list goes from 300 to 250, the right list
                            // and right title scroll +50 and the left title scrolls -50, so both
                            // sides move outward from the middle together.
                            listRightScroll.scrollBy(oldl - l, t - oldt);
                            titleRightScroll.scrollBy(oldl - l, t - oldt);
                            titleLeftScroll.scrollBy(l - oldl, t - oldt);
                        }
                        lastScrollX = l;
                    }
                }
                totalScroll += l - oldl;
            }
        });
        listRightScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            int lastScrollX = 0;
            int totalScroll = 0;
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (listRightScroll.sleftouched) {
                    if (l != lastScrollX) {
                        if (listRightScroll.sleftouched) {
                            // The same mirror in the other direction: the left list and left title
                            // move opposite to this list, and the right title follows it.
                            listLeftScroll.scrollBy(oldl - l, t - oldt);
                            titleLeftScroll.scrollBy(oldl - l, t - oldt);
                            titleRightScroll.scrollBy(l - oldl, t - oldt);
                        }
                        lastScrollX = l;
                    }
                }
                totalScroll += oldl - l;
            }
        });
    }


    private void setRightDrawable(int resId, TextView textView) {
        Drawable drawable = this.context.getResources().getDrawable(resId);
        // setCompoundDrawables draws a drawable at its own bounds, so without setBounds the arrow
        // would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void setListsClickable() {
        rightList.setClickable(true);   //为了两个都能拖动、点击，先设置为true.
        leftList.setClickable(true);
    }

    /**
     * 三个列表的纵向滚动互相同步
     */
    private void bindScrollListeners(RecyclerView left, RecyclerView right, RecyclerView middle) {
        // These listener fields are registered only here, once per inflation, not in setupViews.
        middle.addOnScrollListener(middleScrollListener);
        left.addOnScrollListener(leftScrollListener);
        right.addOnScrollListener(rightScrollListener);

    }

    public RecyclerView.OnScrollListener middleScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Callbacks that arrive while the list is idle, such as the one RecyclerView reports
            // after a layout pass, are not forwarded.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            // Each target's listener is removed around the forwarded scrollBy, so that scroll does
            // not call back and bounce between the lists. It is re-added right after.
            leftList.removeOnScrollListener(leftScrollListener);
            leftList.scrollBy(dx, dy);
            leftList.addOnScrollListener(leftScrollListener);

            rightList.removeOnScrollListener(rightScrollListener);
            rightList.scrollBy(dx, dy);
            rightList.addOnScrollListener(rightScrollListener);
        }
    };

    public RecyclerView.OnScrollListener leftScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // The same forwarding as the middle listener, starting from the left list.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            rightList.removeOnScrollListener(rightScrollListener);
            rightList.scrollBy(dx, dy);
            rightList.addOnScrollListener(rightScrollListener);

            middleList.removeOnScrollListener(middleScrollListener);
            middleList.scrollBy(dx, dy);
            middleList.addOnScrollListener(middleScrollListener);
        }
    };

    public RecyclerView.OnScrollListener rightScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The same forwarding, starting from the right list.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            leftList.removeOnScrollListener(leftScrollListener);
            leftList.scrollBy(dx, dy);
            leftList.addOnScrollListener(leftScrollListener);

            middleList.removeOnScrollListener(middleScrollListener);
            middleList.scrollBy(dx, dy);
            middleList.addOnScrollListener(middleScrollListener);
        }
    };

    public RecyclerView getMiddleListView() {
        return middleList;
    }
    public RecyclerView getLeftListView(){
        return leftList;
    }
    public RecyclerView getRightListView(){
        return rightList;
    }

    /**
     * The title cell width, for callers that size row cells to match their titles.
     */
    public int getListItemWidth() {
        return listItemWidth;
    }

    public void scrollToOrigin() {
        // Each call posts to a different title scroll view, so both edge scrolls run after layout,
        // whichever order they are queued in.
        scrollListsToLeft();
        scrollListsToRight();
    }
}
