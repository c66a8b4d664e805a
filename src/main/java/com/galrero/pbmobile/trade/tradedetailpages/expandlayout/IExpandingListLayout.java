package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

/**
 * A page whose bottom list can be expanded over the area above it (the futures order page), as
 * found by ExpandingUtils.getParentDelegate.
 */
public interface IExpandingListLayout {

    boolean isContentExpanded();

    boolean isContentExpanding();

    void setOnExpandingFinishedListener(OnExpandingListener listener);

    void switchExpanding();

    void collapseContent();

    void expandContent();

    interface OnExpandingListener {
        void onExpandingStart();

        void onExpandingEnd();

        void onCollapseStart();

        void onCollapseEnd();
    }
}
