package com.galrero.pbmobile.stockdetail;

import com.galrero.pbmobile.PbBaseThemeFragment;

/**
 * Base of the quote detail pages: each page names its layout and page id, then sets up its data
 * and views in the order initFragmentData, initFragmentView, setFragmentData.
 */
public abstract class PbHQDetailBaseFragment extends PbBaseThemeFragment {

    public abstract int getFragmentLayoutResId();

    public abstract int getFragmentPagerId();

    public void initFragmentData() {
    }

    public void initFragmentView() {
    }

    public void setFragmentData() {
    }

    /**
     * Whether a fling may switch the page to the next contract of the list.
     */
    public boolean isContractChangeable() {
        return true;
    }

    /**
     * {left, top, right, bottom} of a strip where vertical swipes are ignored, or null for none.
     */
    public int[] getDisableVerticalChangeRect() {
        return null;
    }

    public void switchOrientation() {
    }
}
