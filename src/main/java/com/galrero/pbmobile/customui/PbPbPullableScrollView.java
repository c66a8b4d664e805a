/*
 * A ScrollView that reports scroll offsets and a settled offset to one OnScrollListener and
 * answers PbPullable's pull checks. Every scroll change forwards the new top offset through
 * onScroll. setCustomScrollListener also installs a touch listener that, on release, polls the
 * offset through a Handler every 100 ms and calls onStop once two reads differ by less than 5 px.
 * canPullDown and canPullUp report whether the content sits at its top or bottom.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PbPbPullableScrollView extends ScrollView implements PbPullable
{

    public interface OnScrollListener {
        void onStop(int scrollY);
        void onScroll(int scrollY);
    }


    private OnScrollListener scrollListener = null;

    public PbPbPullableScrollView(Context context)
    {
        this(context, null);
    }

    public PbPbPullableScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PbPbPullableScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }


    public void setCustomScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        installTouchListener();
    }

    private void installTouchListener() {
        this.setOnTouchListener(new View.OnTouchListener() {
            // Updated only by the polling, so it starts at 0 and later holds the last offset read
            // by the polling.
            private int lastScrollY = 0;
            private int checkMessageWhat = -9983761;

            private void notifyScrollStop(Object obj) {
                ScrollView view = (ScrollView) obj;
                lastScrollY = view.getScrollY();
                if (null != scrollListener) {
                    scrollListener.onStop(view.getScrollY());
                }
            }

            private Handler scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View view = (View) msg.obj;
                    // Only messages tagged with checkMessageWhat count, and each round passes the
                    // same view in msg.obj. Example: releasing at offset 300 after settling at 0
                    // differs by 300 and reposts; a next read of 302 differs by 2, so onStop(302)
                    // is called.
                    if (msg.what == checkMessageWhat) {
                        if (Math.abs(lastScrollY - view
                                .getScrollY()) < 5) {
                            notifyScrollStop(view);
                        } else {
                            scrollHandler.sendMessageDelayed(
                                    scrollHandler.obtainMessage(checkMessageWhat,
                                            view), 100);
                            lastScrollY = view.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int duration = 100;
                        scrollHandler.sendMessageDelayed(
                                scrollHandler.obtainMessage(checkMessageWhat,
                                        v), duration);
                        break;
                }
                // Returning false leaves the event to the ScrollView, so scrolling and flinging
                // still work.
                return false;
            }

        });
    }

    private float downX;
    private float downY;


    private boolean isVerticalGesture(MotionEvent event)
    {
        boolean isVertical = false;
        float curX = event.getX();
        float curY = event.getY();
        float dx = Math.abs(curX - downX);
        float dy = Math.abs(curY - downY);
        downX = dx;
        downY = dy;
        // With dx 0 and dy above 0 the float division gives infinity, and its atan exceeds the
        // threshold, so the move counts as vertical.
        double angl = Math.atan(dy/dx);

        if(angl > 1.31) // 如果非常陡则认为是竖直滑动
        {
            isVertical = true;
        }
        else
        {
            requestDisallowInterceptTouchEvent(true);
        }

        return isVertical;
    }


    @Override
    public void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);
        if(null != scrollListener) {
            scrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canPullDown() {
        // True only at the very top, where a pull-down can start.
        if (getScrollY() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // Treats the first child as the content, so the view needs one; content shorter than the
        // view makes the right side negative, and the check then always holds.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight())) {
            return true;
        } else {
            return false;
        }
    }

}
