package com.galrero.pbmobile.stockdetail;

/**
 * 现货竖屏详情: the futures portrait page under the spot page id.
 */
public class PbXianHuoPortDetailFragment extends PbQiHuoPortDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801402;
    }
}
