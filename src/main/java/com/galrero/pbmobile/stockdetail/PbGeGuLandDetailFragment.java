/*
 * Landscape page for an individual stock, built on the index landscape page. It turns on
 * five-level quote style after the trend or K-line view is created, and hasWudang always returns
 * true. It also initialises the title, trend/K-line, bottom and connect sections with "GP" as the
 * radio-group type, and marks the title as not an index.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 个股横屏页面对应的Fragment
 */

public class PbGeGuLandDetailFragment extends PbZhiShuLandDetailFragment {
    /**
     * 横屏时显示五档行情
     */
    @Override
    public void createTrendViewIfNull() {
        // setWuDangStockStyle is called only after the parent method has run, so it always acts on
        // the trend view state that creation leaves behind.
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }

    @Override
    public void createKlineViewIfNull(int subPagerId) {
        super.createKlineViewIfNull(subPagerId);
        setWuDangStockStyle(true);
    }

    @Override
    public int getFragmentPagerId() {
        return 801110;
    }

    /**
     * 个股五档始终显示
     */
    @Override
    public boolean hasWudang() {
        return true;
    }
    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        initTrendKline();
        initTrendKlineRGLayout("GP");
        initBottomLayout();
        initConnectLayout();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        mLandscapeTitle.setIsZhiShu(false);
    }
}
