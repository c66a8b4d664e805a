package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.view.View;

import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;

/**
 * The line-trade tab of the futures order page: the trade trend of the contract with its
 * untriggered condition lines, and the underlying contract's trend once the page names one
 * (setBiaoDi of the frame).
 */
public class PbQhTrendLineView extends PbFFTrendFrameForTrade {
    /** The page asked for the lines to be read when the tab first shows. */
    private boolean refreshOnShow;

    public PbQhTrendLineView(Context context, IPTrendData trendData, boolean refreshOnShow) {
        super(context, trendData);
        this.refreshOnShow = refreshOnShow;
    }

    /** Asks for the untriggered condition lines of the contract. */
    public void getUntriggered() {
        getTJD();
    }

    @Override
    public void updateWhenViewTabbed() {
        super.updateWhenViewTabbed();
        if (refreshOnShow) {
            refreshOnShow = false;
            getUntriggered();
        }
    }

    /** Draws again once the tab has its size, so a tab shown before its first layout fills. */
    public void setupLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                updateAllView();
            }
        });
    }
}
