/*
 * Declares a contract only; registering, tracking the touched view, following scroll offsets and
 * resetting positions all belong to implementers.
 */
package com.galrero.pbmobile.home;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * 多行横向滚动联动：登记各行的横向滚动控件，触摸的那一行滚动时其它行跟随
 */
public interface PbOnHScrollListener {
    void addHScrollView(PbCHScrollView hScrollView);

    void addHViews(PbCHScrollView hScrollView);

    void clearHScrollView();

    void onHScrollChanged(int l, int t, int oldl, int oldt);

    void setTouchedView(PbCHScrollView hScrollView);

    PbCHScrollView getTouchView();

    void resetToPos();
}
