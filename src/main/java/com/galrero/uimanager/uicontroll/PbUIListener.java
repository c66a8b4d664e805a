package com.galrero.uimanager.uicontroll;

import android.os.Handler;

/**
 * A page's entry with PbUIManager: the page registers its handler here while it shows, and the UI loop
 * hands it the data and status messages (what 1000 to 1004, 2000) meant for the page on top.
 */
public class PbUIListener {
    private Handler mHandler;

    public void regHandler(Handler handler) {
        mHandler = handler;
    }

    public void unRegHandler() {
        mHandler = null;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
