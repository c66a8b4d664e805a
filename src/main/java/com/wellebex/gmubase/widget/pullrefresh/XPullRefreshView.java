/*
 * Vertical container whose first child is a zero-height header and whose second child is the
 * scrolling content. A downward move of more than 10 px while the content is at its top is
 * intercepted, and after that each move sets the header to half the finger distance. Releasing at
 * or past 60dp starts a refresh: the header holds at that height and onRefresh is called until
 * stopRefresh collapses it. The header text follows the state: normal, ready once past the
 * threshold, or refreshing.
 */
package com.wellebex.gmubase.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容视图在顶部(或监听判定可下拉)时下拉超过阈值松手即刷新
 */
public class XPullRefreshView extends LinearLayout {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();

        void onStopRefresh();

        void onStopLoadMore();

        /** 内容是否已滚动到顶部(可以开始下拉) */
        Boolean computeScrollVerticalDistance();
    }

    private static final int THRESHOLD_DP = 60;
    private final TextView mHeader;
    private IXScrollViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mAutoLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private String mNormalText = "下拉刷新";
    private String mReadyText = "松开刷新";
    private String mRefreshingText = "正在刷新...";
    private String mRefreshTime = "";
    /**
     * -1 means no drag is in progress; it is set on press and cleared on release or cancel.
     */
    private float mDownY = -1;
    /**
     * Current header height in pixels from the last move.
     */
    private int mPullDistance;

    public XPullRefreshView(Context context) {
        this(context, null);
    }

    public XPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        // The header is child 0 with height 0, so the content added after it becomes child 1.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time == null ? "" : time;
    }

    public void setRefreshText(String normalText, String readyText, String refreshingText) {
        if (normalText != null) mNormalText = normalText;
        if (readyText != null) mReadyText = readyText;
        if (refreshingText != null) mRefreshingText = refreshingText;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so repeated calls notify the listener only
        // once.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
            if (mListener != null) {
                mListener.onStopRefresh();
            }
        }
    }

    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            if (mListener != null) {
                mListener.onStopLoadMore();
            }
        }
    }

    private int threshold() {
        // E.g. at density 3.0 this is 180 px.
        return (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
    }

    private boolean atTop() {
        if (mListener != null) {
            Boolean top = mListener.computeScrollVerticalDistance();
            // A listener answer of false blocks the pull; null or true defers to whether child 1
            // can still scroll up.
            if (top != null && !top) {
                return false;
            }
        }
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        // With no content view, the container counts as being at its top.
        return content == null || !content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Negative heights, from dragging back above the press point, clamp to 0 and hide the
        // header.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
        if (mRefreshing) {
            mHeader.setText(mRefreshingText);
        } else {
            // The refresh time, when non-empty, goes on a second line.
            mHeader.setText((height >= threshold() ? mReadyText : mNormalText)
                    + (mRefreshTime.isEmpty() ? "" : "\n" + mRefreshTime));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches pass through to the content.
        if (!mPullRefreshEnable || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 10 px of downward travel separates a pull from a tap or a small jitter.
                if (mDownY >= 0 && ev.getY() - mDownY > 10 && atTop()) {
                    return true;
                }
                break;
            default:
                mDownY = -1;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnable || mRefreshing || mDownY < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Halved to resist the drag; e.g. with a 180 px threshold, the finger must travel
                // 360 px past the press point.
                mPullDistance = (int) ((ev.getY() - mDownY) / 2);
                setHeaderHeight(mPullDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mPullDistance >= threshold()) {
                    mRefreshing = true;
                    // The header stays at threshold height while the refresh runs.
                    setHeaderHeight(threshold());
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                mPullDistance = 0;
                return true;
            default:
                // Other actions are consumed, such as an ACTION_DOWN that reaches here because no
                // child took it, so the rest of the gesture keeps arriving here.
                return true;
        }
    }
}
