/*
 * A lazily created singleton that sets a RelativeLayout child's bottom margin to the height of an
 * optional visible panel plus a button, so the view sits above both. The view must already carry
 * RelativeLayout.LayoutParams, or the cast throws.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;

public class PbHqDetailViewTools {
    private static PbHqDetailViewTools instance;

    private PbHqDetailViewTools() {

    }

    public static PbHqDetailViewTools getInstance() {
        if (instance == null) {
            instance = new PbHqDetailViewTools();
        }
        return instance;
    }

    public void adjustLayoutParamsForLineTrade(View view, PbLineTradeEditWindow window, View button) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int margin = 0;
        if (window != null && window.isShowWindow()) {
            // measure(0,0) passes UNSPECIFIED specs, so the panel reports its natural height. For
            // example, a 120 px panel and a 48 px button give a 168 px bottom margin.
            window.measure(0,0);
            margin = window.getMeasuredHeight();
        }
        // The button is not measured here, so its last measured height is used; before its first
        // layout that height is 0.
        margin += button.getMeasuredHeight();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void adjustLayoutParamsForQuickTrade(View view, View window, View button) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int margin = 0;
        if (window != null && window.getVisibility() == View.VISIBLE) {
            window.measure(0,0);
            margin = window.getMeasuredHeight();
        }

        margin += button.getMeasuredHeight();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }
}
