package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.TimeInterpolator;

/**
 * Ids and animation settings that FutureExpandingLayoutManager reads: the expanding content, its
 * button, the views whose heights are counted, the views disabled while expanded, and the BELOW
 * anchors before and after expanding.
 */
public abstract class BaseConfig {
    public int[] ViewsNeedToBeDisabled;
    public int expandingContentId;
    public int btnExpanding;
    public int[] heightCounting = new int[0];
    public int beforeExpandBelow;
    public int afterExpandBelow;
    public int btnBackgroundBeforeExpanding;
    public int btnBackgroundAfterExpanding;
    public long ANIMATION_DURATION = 300;
    public TimeInterpolator ANIMATION_INTERPOLATOR;
}
