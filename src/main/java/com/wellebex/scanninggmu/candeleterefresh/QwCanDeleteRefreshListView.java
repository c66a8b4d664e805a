/*
 * Extends ListView with pull-down refresh through a header and pull-up load-more through a footer.
 * onTouchEvent turns finger movement, halved, into the header's visible height or the footer's
 * bottom margin. On release, it starts a refresh or a load when the pull passed its threshold. A
 * Scroller then animates the header or footer back, frame by frame, in computeScroll. The
 * isRefreashing and isLoadingMore flags stay set until the caller calls stopRefresh or
 * stopLoadMore, and requests go out to two optional listener interfaces.
 */
package com.wellebex.scanninggmu.candeleterefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.wellebex.scanninggmu.R;

public class QwCanDeleteRefreshListView extends ListView {

    /**
     * 上拉加载更多还需要滑动的距离
     */
    private final static int PULL_LOAD_MORE_DELTA = 100;

    /**
     * 回弹顶部的值
     */
    private final static int SCROLLBACK_HEADER = 0;
    /**
     * 回弹底部的值
     */
    private final static int SCROLLBACK_FOOTER = 1;

    /**
     * 回弹时的时间
     */
    private final static int SCROLL_DURATION = 400;
    /**
     * 按下屏幕滑动的偏移量
     */
    private final static float SCROLL_OFFSET_RADIO = 2.0f;

    /**
     * 是否已设置过adapter
     */
    private boolean isFooterAdd = false;
    /**
     * 总个数
     */
    private int totalItemCount;
    /**
     * 上一次Y轴的位置
     */
    private float lastY;
    /**
     * 回弹滚动
     */
    private Scroller scroller;
    /**
     * 回弹
     */
    private int mScrollBack;
    /**
     * 头部layout
     */
    private QwCanDeleteRefreshListViewHeader headerView;
    /**
     * 底部view
     */
    private QwCanDeleteRefreshListViewFooter footerView;

    /**
     * 头部控件高度
     */
    private int mHeaderViewHeight;
    /**
     * 是否下拉刷新
     */
    private boolean enableRefresh = true;
    /**
     * 是否加载更多
     */
    private boolean enableLoadMore;
    /**
     * 是否正在刷新中
     */
    private boolean isRefreashing = false;
    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore;

    /**
     * listview Refresh或加载更多功能的监听
     */
    private ICanDeleteRefresListViewListener mCanDeleteRefresListViewListener;

    /**
     * Inner layout of the header. Its measured height becomes mHeaderViewHeight, the pull distance
     * that arms a refresh and the height a running refresh settles at.
     */
    private RelativeLayout mHeaderViewContent;

    public QwCanDeleteRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public QwCanDeleteRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QwCanDeleteRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Creates the Scroller used for snap-back with a decelerating curve and builds the header and
     * footer. The header is added here; the footer waits for setAdapter.
     */
    private void initView(Context context) {

        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new QwCanDeleteRefreshListViewHeader(context);
        footerView = new QwCanDeleteRefreshListViewFooter(context);

        mHeaderViewContent = (RelativeLayout) headerView
                .findViewById(R.id.CanDeleteRefreshHeaderRl);

        // mHeaderViewHeight stays 0 until a layout pass runs this listener and copies the header
        // content height.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        addHeaderView(headerView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag makes only the first setAdapter call add the footer, so repeated calls do not
        // stack footers.
        if (!isFooterAdd) {
            isFooterAdd = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 拉去刷新数据
     */
    private void pullDownRefresh() {
        // The CanDeleteRefreshListViewPullI hooks do nothing when no such listener is set.
        if (null != canDeleteRefreshListViewPullI) {
            canDeleteRefreshListViewPullI.pullDownRefreshData();
        }
    }

    /**
     * 拉去加载更多数据
     */
    private void pullUpRefresh() {
        if (null != canDeleteRefreshListViewPullI) {
            canDeleteRefreshListViewPullI.pullUpRefreshData();
        }
    }

    /**
     * 底部回弹
     */
    private void resetFooterHeight() {
        // Animates the bottom margin from its current value back to 0 over 400 ms. For example, a
        // margin of 120 scrolls by -120. A margin of 0 starts no animation.
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            // Tells computeScroll to apply the Scroller's values to the footer margin rather than
            // the header height.
            mScrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * 顶部的回弹
     */
    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();

        // There is nothing to animate when the header is already hidden, or during a refresh when
        // it sits at or below its content height.
        if ((isRefreashing && height <= mHeaderViewHeight) || (height == 0)) {
            return;
        }

        // The target is 0, except during a refresh pulled past the content height, where it is
        // mHeaderViewHeight. With height 180 and content 120, a refresh scrolls by -60; otherwise
        // the scroll is -180.
        int finalHeight = 0;
        if (isRefreashing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * 加载更多的动作
     */
    private void startLoadMore() {
        // The flag and the loading footer are set before notifying, so a listener that calls
        // stopLoadMore synchronously still resets the footer to normal.
        isLoadingMore = true;
        footerView.setState(QwCanDeleteRefreshListViewFooter.STATE_LOADING);
        if (mCanDeleteRefresListViewListener != null) {
            mCanDeleteRefresListViewListener.onLoadMore();
        }
    }

    /**
     * 是否有更多的数据可以加载
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling collapses the footer to zero height and drops its click handler. Enabling
        // clears any load flag, shows the footer in the normal state, and lets a tap on it start
        // loading as well as a pull.
        enableLoadMore = enable;
        if (!enableLoadMore) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            isLoadingMore = false;
            footerView.show();
            footerView.setState(QwCanDeleteRefreshListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 是否有下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        // enableRefresh also gates the header state changes in updateHeaderHeight and the refresh
        // trigger on release.
        enableRefresh = enable;
        if (!enableRefresh) {
            headerView.hide();
        } else {
            headerView.show();
        }
    }

    /**
     * 设置底部没有数据了显示的txt
     */
    public void setFooterShowTxt(String content) {
        footerView.setFooterTxt(content);
    }

    /**
     * 停止下拉刷新
     */
    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight, so the header collapses to 0 instead of
        // settling at its content height. A call while not refreshing does nothing.
        if (isRefreashing) {
            isRefreashing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Only restores the footer label; the margin animation is driven separately by
        // resetFooterHeight on release.
        if (isLoadingMore) {
            isLoadingMore = false;
            footerView.setState(QwCanDeleteRefreshListViewFooter.STATE_NORMAL);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current Y to the view named by
        // mScrollBack and posts another invalidate, until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }


    /**
     * 当headerview滑动时
     */
    private void updateHeaderHeight(float deltaY) {
        // Adds the already halved delta to the visible height; a negative delta shrinks it. While
        // refresh is enabled and idle, the header shows state 1 above the content height and state
        // 0 otherwise. During a refresh, the state is left alone.
        headerView
                .setVisiableHeight((int) deltaY + headerView.getVisiableHeight());
        // 满足一些特殊的状态
        if (enableRefresh && !isRefreashing) {
            if (headerView.getVisiableHeight() > mHeaderViewHeight) {
                // 松开可刷新
                headerView.setState(1);
            } else {
                // 正常状态
                headerView.setState(0);
            }
        }
    }

    /**
     * 更新加载更多时的高度
     */
    private void updateFooterHeight(float deltaY) {

        // deltaY arrives positive for an upward drag because the caller negates it. The state
        // turns ready above 100 px, so 120 is ready and 80 is normal. A negative sum is ignored by
        // setBottomMargin, and the old margin stays.
        int height = footerView.getBottomMargin() + (int) deltaY;
        // 满足一些特殊的状态
        if (enableLoadMore && !isLoadingMore) {
            if (height > PULL_LOAD_MORE_DELTA) {
                footerView
                        .setState(QwCanDeleteRefreshListViewFooter.STATE_READY);
            } else {
                footerView
                        .setState(QwCanDeleteRefreshListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    /**
     * Without an adapter, the event is not handled at all, not even for scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //先判断是否有adpter 如果有的话再去看listview的size
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }

        // With a header added, getAdapter returns the header and footer wrapper, so the count
        // includes both, and totalItemCount - 1 is the footer's position.
        totalItemCount = adapter.getCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getRawY is relative to the screen, so deltas are unaffected by the list's own
                // movement.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured since the previous event and is positive when the finger
                // moves down. lastY moves on each time, so deltas do not accumulate.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, the header takes the movement when it is already open or the finger
                // moves down. The drag is halved, so 40 px adds 20 px.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / SCROLL_OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // last item, already pulled up or want to pull up.
                    if (footerView.getBottomMargin() > 0 || deltaY < 0) {
                        // Negated so an upward drag enlarges the footer margin, and halved like
                        // the header.
                        updateFooterHeight(-deltaY / SCROLL_OFFSET_RADIO);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 在首部
                if (getFirstVisiblePosition() == 0) {
                    if (enableRefresh
                            && headerView.getVisiableHeight() > mHeaderViewHeight) {
                        isRefreashing = true;
                        // 刷新中
                        headerView.setState(2);
                        if (mCanDeleteRefresListViewListener != null) {
                            mCanDeleteRefresListViewListener.onRefresh();
                        }
                        pullDownRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // 加载更多
                    if (enableLoadMore
                            && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                        pullUpRefresh();
                    }
                    resetFooterHeight();
                }
                break;
        }

        // The base ListView still receives every event, so normal scrolling continues alongside
        // the pull handling.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置canDeleteRefresListView的监听
     */
    public void setCanDeleteRefresListViewListener(ICanDeleteRefresListViewListener canDeleteRefresListViewListener) {
        mCanDeleteRefresListViewListener = canDeleteRefresListViewListener;
    }

    /**
     * 设置拉动加载更多的监听
     */
    public interface ICanDeleteRefresListViewListener {
        /**
         * 用于加载最新的数据
         */
        void onRefresh();

        /**
         * 用于加载更多的数据
         */
        void onLoadMore();
    }

    /**
     * Secondary listener, notified right after ICanDeleteRefresListViewListener when a pull
     * triggers a refresh or a load. Footer taps reach only the first listener.
     */
    private CanDeleteRefreshListViewPullI canDeleteRefreshListViewPullI;

    /**
     * 下拉刷新加载更多的接口回调
     */
    public interface CanDeleteRefreshListViewPullI {

        /**
         * 下拉刷新
         */
        void pullDownRefreshData();

        /**
         * 上拉刷新
         */
        void pullUpRefreshData();
    }

    public void setCanDeleteRefreshListViewPullI(
            CanDeleteRefreshListViewPullI canDeleteRefreshListViewPullI) {
        this.canDeleteRefreshListViewPullI = canDeleteRefreshListViewPullI;
    }

    public CanDeleteRefreshListViewPullI getCanDeleteRefreshListViewPullI() {
        return canDeleteRefreshListViewPullI;
    }
}
