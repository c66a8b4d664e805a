/*
 * A text view that rotates through a list of strings, one every three seconds, on the main thread.
 * Rotation runs only after startScroll and stops on detach. setList replaces the strings and goes
 * back to the first. A click reports the index of the string shown at that moment.
 */
package com.wellebex.hcdrsdk.component.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字：每3秒切换到列表中的下一条，点击回调当前条的下标
 */
public class AutoScrollTextView extends AppCompatTextView {
    private static final long INTERVAL = 3000;

    public interface ItemClickLisener {
        void onClick(int position);
    }

    /**
     * Bound to the main looper, so the rotation Runnable can call setText directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> list = new ArrayList<>();
    private int position;
    private ItemClickLisener clickLisener;
    /**
     * Advances and reposts itself. It stops rescheduling once the list is empty, so clearing the
     * list ends the loop.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!list.isEmpty()) {
                // Wraps around: with 3 items, position 2 goes to 0.
                position = (position + 1) % list.size();
                setText(list.get(position));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with an empty list are ignored, so the listener never gets an index
                // outside the list.
                if (clickLisener != null && !list.isEmpty()) {
                    clickLisener.onClick(position);
                }
            }
        });
    }

    /**
     * Copies the items, so later changes to the caller's list have no effect. It does not restart
     * or stop rotation. With an empty list, the previous text stays on screen.
     */
    public void setList(List<String> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        position = 0;
        if (!list.isEmpty()) {
            setText(list.get(0));
        }
    }

    public void setClickLisener(ItemClickLisener lisener) {
        clickLisener = lisener;
    }

    public void startScroll() {
        // Removes any pending step first, so repeated calls never run two rotation loops at once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops rotation when detached. After reattaching, the view stays on its current text
        // until startScroll is called again.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
