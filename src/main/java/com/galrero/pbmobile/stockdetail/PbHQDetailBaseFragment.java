package com.galrero.pbmobile.stockdetail;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * Base of the quote detail pages: each page names its layout and page id, then sets up its data
 * and views in the order initFragmentData, initFragmentView, setFragmentData.
 */
public abstract class PbHQDetailBaseFragment extends PbBaseFragment implements PbOnThemeChangedListener {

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

    public void switchOrientation() {
    }

    @Override
    public void onThemeChanged() {
    }
}
