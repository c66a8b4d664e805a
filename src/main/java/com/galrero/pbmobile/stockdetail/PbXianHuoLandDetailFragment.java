package com.galrero.pbmobile.stockdetail;

/**
 * 现货横屏详情: the futures landscape page under the spot page id.
 */
public class PbXianHuoLandDetailFragment extends PbQiHuoLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801403;
    }
}
