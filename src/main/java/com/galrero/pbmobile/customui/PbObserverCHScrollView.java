/*
 * Extends PbCHScrollView to report horizontal scroll state to one ScrollViewListener. Touch down
 * and move report TOUCH_SCROLL at once. On release a task polls getScrollX every 100 ms, reporting
 * FLING while the position changes. Once two reads match it reports IDLE, then onScrollStoped,
 * then one of three edge callbacks. The content width for the right-edge test is summed from the
 * children on release and then kept.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PbObserverCHScrollView extends PbCHScrollView
{
    //定义一个滑动监听的接口。
    public interface ScrollViewListener
    {
        void onScrollChanged(ScrollType scrollType);
        void onScrollStoped();
        void onScrollToLeftEdge();
        void onScrollToRightEdge();
        void onScrollToMiddle();
    }

    public  enum ScrollType
    {
        IDLE,
        TOUCH_SCROLL,
        FLING;
    }

    private ScrollViewListener scrollListener;
    private ScrollType scrollType = ScrollType.IDLE;

    private int scrollStopDelay = 100;// 滑动停止后一段时间执行器才生效。
    /**
     * Starts far from any real scroll offset, so the first poll after a release never counts as
     * stopped; IDLE comes no sooner than two polls, about 200 ms, after the finger lifts.
     */
    private int lastScrollX = -9999999;//滑动最后一次的x位置

    private int contentWidth = 0; // 滑动范围


    public PbObserverCHScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PbObserverCHScrollView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                startScrollerTask();
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_DOWN:
            {
                scrollType = ScrollType.TOUCH_SCROLL;
                if(scrollListener != null)
                {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
            case MotionEvent.ACTION_MOVE:
            {
                scrollType = ScrollType.TOUCH_SCROLL;
                if(scrollListener != null)
                {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollStopListner(ScrollViewListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float disX, float disY)
        {
            // Claims the scroll only when horizontal distance beats vertical: disX 30 and disY 10
            // give true.
            return Math.abs(disY) < Math.abs(disX);
        }
    }


    private void computeContentWidth()
    {
        // Once positive the width is never recomputed; while the children still measure 0 it is
        // tried again on the next release.
        if(contentWidth > 0)
        {
            return;
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            contentWidth += getChildAt(i).getWidth();
        }
    }

    public void startScrollerTask()
    {
        // The task runs later on the UI thread, so the width computed right after posting is ready
        // before the first poll.
        postDelayed(scrollerTask, scrollStopDelay);
        computeContentWidth();
    }

    private Runnable scrollerTask = new Runnable()
    { // 滚动检测任务
        public void run()
        {
            if (getScrollX() == lastScrollX)
            {
                scrollType = ScrollType.IDLE;
                if(scrollListener != null)
                {
                    scrollListener.onScrollChanged(scrollType);

                    if(scrollListener == null)
                    {
                        return;
                    }
                    scrollListener.onScrollStoped();

                    Rect rect = new Rect();
                    // getDrawingRect spans the visible area in scrolled coordinates, so rect.right
                    // is scrollX plus the view width: with one 1000 px child, no padding and a 400
                    // px view, the right edge matches at scrollX 600.
                    getDrawingRect(rect);
                    if(getScrollX() == 0)
                    {
                        scrollListener.onScrollToLeftEdge();
                    } else if (contentWidth + getPaddingLeft()
                            + getPaddingRight() == rect.right)
                    {
                        scrollListener.onScrollToRightEdge();
                    } else
                    {
                        scrollListener.onScrollToMiddle();
                    }
                    return;
                }
            }
            else
            {
                scrollType = ScrollType.FLING;
                if(scrollListener != null)
                {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
            // Remember this position and poll again; the chain ends only when a stop is seen while
            // a listener is set.
            lastScrollX = PbObserverCHScrollView.this.getScrollX();
            postDelayed(scrollerTask, scrollStopDelay);
        }
    };
}
