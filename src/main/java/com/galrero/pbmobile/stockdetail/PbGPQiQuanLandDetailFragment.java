/*
 * Landscape detail page for the stock-option variant, built on PbQHQiQuanLandDetailFragment. It
 * changes only the layout, the pager id and the bottom-right menu. In that menu the line-trade,
 * quick-trade and delete callbacks do nothing, and draw-line is forwarded to onDrawLineClick.
 * setShowBtn also gets two false flags and whether drawing lines is allowed.
 */
package com.galrero.pbmobile.stockdetail;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;

public class PbGPQiQuanLandDetailFragment extends PbQHQiQuanLandDetailFragment {
    private static final String LOG_TAG = "PbGPQiQuanDetailLFragment";
    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_landscape;
    }
    /**
     * 设置底部Button是否显示
     */
    @Override
    public void setBottomBtnVisibility(){
        mMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener(){
            @Override
            public void onLinTradeBtnClick(boolean needCheckRegStatus) {
            }

            @Override
            public void onQuickTradeBtnClick(boolean needCheckRegStatus) {
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
            }

            @Override
            public void onDrawLineBtnClick(boolean needCheckRegStatus) {
                onDrawLineClick(needCheckRegStatus);
            }
        },false,false,isNeedShowDrawLine());
    }
    @Override
    public int getFragmentPagerId() {
        return 801204;
    }
}
