/*
 * Wraps a click listener and drops any click arriving within 300 ms of the last accepted one. Only
 * accepted clicks restart the window, so taps every 100 ms pass about once every 300 ms.
 * lastClickTime starts at 0, so the first click always passes.
 */
package com.galrero.pbmobile.customui;

import android.view.View;

public class OneTimeClickListener implements View.OnClickListener {
    public static final long CLICK_INTERVAL_MS = 300L;

    public long lastClickTime;
    public View.OnClickListener delegate;

    public OneTimeClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
