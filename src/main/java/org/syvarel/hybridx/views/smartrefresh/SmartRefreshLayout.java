package org.syvarel.hybridx.views.smartrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.syvarel.hybridx.views.smartrefresh.a.j;
import org.syvarel.hybridx.views.smartrefresh.d.b_2;
import org.syvarel.hybridx.views.smartrefresh.d.d;
import org.syvarel.hybridx.views.smartrefresh.footer.ClassicsFooter;
import org.syvarel.hybridx.views.smartrefresh.header.ClassicsHeader;

/**
 * Pull-to-refresh container: pulling the content down at its top starts a refresh, pulling it up
 * at its end starts a load-more; the header and footer show while each runs.
 */
public class SmartRefreshLayout extends FrameLayout implements j {
    private View header;
    private View footer;
    private View content;
    private d refreshListener;
    private b_2 loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int pullDistance;

    public SmartRefreshLayout(Context context) {
        super(context);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    /** Sets the header. */
    public SmartRefreshLayout a(ClassicsHeader header) {
        this.header = header;
        header.setVisibility(GONE);
        super.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    /** Sets the footer. */
    public SmartRefreshLayout a(ClassicsFooter footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        super.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout a(d listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout a(b_2 listener) {
        this.loadMoreListener = listener;
        return this;
    }

    /** Whether reaching the end of the content starts a load-more without a pull. */
    public SmartRefreshLayout a(boolean enabled) {
        this.autoLoadMore = enabled;
        return this;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (child != header && child != footer) {
            content = child;
            super.addView(child, 0, params);
            if (autoLoadMore) {
                child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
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
    public boolean b() {
        return startRefresh();
    }

    /** Starts a load-more as if the user had pulled. */
    public boolean a() {
        return startLoadMore();
    }

    /** Ends the refresh. */
    public SmartRefreshLayout e() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    /** Ends the load-more. */
    public SmartRefreshLayout c() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public j a(int delayed) {
        postDelayed(this::c, Math.max(0, delayed));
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
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        if (refreshListener != null) {
            refreshListener.a(this);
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
            loadMoreListener.a(this);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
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
            if (dy > pullDistance) {
                startRefresh();
            } else if (dy < -pullDistance) {
                startLoadMore();
            }
            return true;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
