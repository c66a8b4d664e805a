/*
 * FrameLayout that keeps one content child under an optional header and footer, and runs at most
 * one refresh or load-more at a time. A vertical drag past pullDistance is intercepted only when
 * the content can't scroll further in that direction. The release then starts the operation, which
 * shows the header or footer and calls the listener. The caller ends it with finishRefresh or
 * finishLoadMore, which hide that view again without notifying anyone.
 */
package org.syvarel.hybridx.views.smartrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.syvarel.hybridx.views.smartrefresh.api.RefreshLayout;
import org.syvarel.hybridx.views.smartrefresh.listener.OnLoadMoreListener;
import org.syvarel.hybridx.views.smartrefresh.listener.OnRefreshListener;
import org.syvarel.hybridx.views.smartrefresh.footer.ClassicsFooter;
import org.syvarel.hybridx.views.smartrefresh.header.ClassicsHeader;

/**
 * Pull-to-refresh container: pulling the content down at its top starts a refresh, pulling it up
 * at its end starts a load-more; the header and footer show while each runs.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View header;
    private View footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /**
     * Touch slop times six, in pixels: with a slop of 8 px, a drag has to exceed 48 px before it
     * counts as a pull.
     */
    private final int pullDistance;

    public SmartRefreshLayout(Context context) {
        super(context);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    /** Sets the header. */
    public SmartRefreshLayout setRefreshHeader(ClassicsHeader header) {
        // The field is set before addView because the overridden addView routes any child other
        // than the header and footer into the content slot.
        this.header = header;
        header.setVisibility(GONE);
        super.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    /** Sets the footer. */
    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        super.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    /** Whether reaching the end of the content starts a load-more without a pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.autoLoadMore = enabled;
        return this;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // ViewGroup's addView variants all end here, so children from XML and plain addView calls
        // both pass through. Each such child replaces content, so only the last non-header,
        // non-footer child is checked for scrolling; index 0 keeps it below the header and footer.
        if (child != header && child != footer) {
            content = child;
            super.addView(child, 0, params);
            // The scroll listener is attached only if auto load-more is on when the child is
            // added; turning it on later attaches none, while turning it off later is honoured by
            // the check inside.
            if (autoLoadMore) {
                child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                    // Fires while scrolling down (y grows) once the content can no longer scroll
                    // down, that is, once it has reached its end.
                    if (autoLoadMore && y > oldY && !v.canScrollVertically(1)) {
                        startLoadMore();
                    }
                });
            }
            return;
        }
        super.addView(child, index, params);
    }

    /** Starts a refresh as if the user had pulled. */
    public boolean autoRefresh() {
        return startRefresh();
    }

    /** Starts a load-more as if the user had pulled. */
    public boolean autoLoadMore() {
        return startLoadMore();
    }

    /** Ends the refresh. */
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    /** Ends the load-more. */
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        // Negative delays become 0; the call is posted to this view's handler, so even a 0 delay
        // runs later on the UI thread and not inside this call.
        postDelayed(this::finishLoadMore, Math.max(0, delayed));
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    private boolean startRefresh() {
        if (refreshing || loading || header == null) {
            return false;
        }
        // The flag is set before the listener runs, so a nested start from inside onRefresh
        // returns false, and a finishRefresh called from inside it clears the state.
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    private boolean startLoadMore() {
        if (refreshing || loading || footer == null) {
            return false;
        }
        loading = true;
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down position is recorded here; returning super's result lets the child
            // still receive the down event.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            // Example: a down at y 100 and a move to y 160, with pullDistance 48, give dy 60, so
            // the gesture is taken over if the content is at its top and a header exists.
            if (dy > pullDistance && !content.canScrollVertically(-1) && header != null) {
                return true;
            }
            if (dy < -pullDistance && !content.canScrollVertically(1) && footer != null) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // dy is measured from the same down point, so pulling back before letting go starts
            // nothing. The edge is not checked again here, and the start methods return false when
            // the header or footer is missing.
            if (dy > pullDistance) {
                startRefresh();
            } else if (dy < -pullDistance) {
                startLoadMore();
            }
            return true;
        }
        // Consuming moves keeps the rest of the gesture coming to this view until the release.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
