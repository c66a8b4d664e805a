/*
 * Landscape detail screen for an index contract. initFragmentView builds the title bar, chart
 * frame, bottom bar and network-state view, and setFragmentData refreshes the title from the data
 * manager. A saved landscape sub-view flag, read and written through PbContractDetailUtil, is
 * applied to the trend and K-line chart views when the toggle changes and also when a chart view
 * is created later. The title bar passes list-open and orientation-switch requests to the hosting
 * activity and to switchOrientation.
 */
package com.galrero.pbmobile.stockdetail;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailGeGuLanHeadPankou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;

public class PbZhiShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {

    public PbHqDetailGeGuLanHeadPankou mLandscapeTitle;
    private PbThemeImageView landscapeSwitchView;
    private PbHqLandBottomRightMenuPanel landscapeRightMenuPanel;
    private PbThemeImageView secondaryImageView;

    @Override
    public void createKlineViewIfNull(int i) {
        super.createKlineViewIfNull(i);
        if (mKLineView != null) {
            // A chart view created later must pick up the saved landscape sub-view flag, because
            // applySubViewShow only reaches views that already exist.
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_landscape;
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public boolean hasWudang() {
        return false;
    }

    @Override
    public int getFragmentPagerId() {
        // This page id differs from the portrait index fragment's 801306, so the two orientations
        // report distinct ids.
        return 801307;
    }


    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Arguments are parsed after the base class has set up its data.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        // Must run before initBottomLayout, which reads mDrawFrameLayout's layout params and would
        // fail on a null frame.
        initTrendKline();
        initTrendKlineRGLayout("ZS");
        initBottomLayout();
        initConnectLayout();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        refreshHeadPanKou();
        // 重置右下角菜单面板状态
        if (landscapeRightMenuPanel != null) {
            landscapeRightMenuPanel.resetStateWithoutOperating();
        }
    }

    public void initTitleView() {
        mLandscapeTitle = mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandscapeTitle.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean isOpenListView) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(isOpenListView);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });
        // The list switcher is shown only when the activity supports a contract list, and its open
        // state is synced only when it is visible.
        if (mDetailActivity != null) {
            mLandscapeTitle.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandscapeTitle.getListSwitcherVisible()) {
                mLandscapeTitle.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }

        mLandscapeTitle.setIsZhiShu(true);
    }

    public void initTrendKline() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    public void initBottomLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) passes an UNSPECIFIED spec, so the measured height is the bottom bar's
        // natural height. Using it as the chart frame's bottom margin keeps the chart above the
        // bar.
        mBottomLayout.measure(0, 0);
        params.bottomMargin =  mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(params);
        landscapeSwitchView = mView.findViewById(R.id.iv_landscape_switch_sub_show);

        boolean isSubViewOpen = PbContractDetailUtil.isLandscapeSubViewShow();
        landscapeSwitchView.setChecked(isSubViewOpen);
        // This reaches only chart views that already exist. Views created later are handled in
        // createKlineViewIfNull and createTrendViewIfNull.
        applySubViewShow(isSubViewOpen);
        // 切换横屏副图显示状态并保存
        landscapeSwitchView.setOnCheckedChangeListener((wasChecked, isChecked) -> {
            // The stored flag decides the new state, not isChecked. For example, a stored true
            // hides the sub-views and saves a closed state. The views are updated before the flag
            // is saved.
            boolean subViewOpen = PbContractDetailUtil.isLandscapeSubViewShow();
            applySubViewShow(!subViewOpen);
            if (!subViewOpen) {
                PbContractDetailUtil.openLandscapeSubView();
            } else {
                PbContractDetailUtil.closeLandscapeSubView();
            }
        });

        // 初始化并绑定 PbHqLandBottomRightMenuPanel（放在 pb_hq_detail_bottom_right_menu）
        landscapeRightMenuPanel = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line callback acts here; the quick-trade, line-trade and delete-line
        // handlers have empty bodies.
        landscapeRightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean status) {
                onDrawLineClick(status);
            }

            @Override
            public void onQuickTradeBtnClick(boolean status) { }

            @Override
            public void onLinTradeBtnClick(boolean status) { }

            @Override
            public void onDeleteLineTradeBtnClick() { }
        }, false, false, isNeedShowDrawLine());
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    /**
     * Each view is null-checked because the chart views are created lazily and either one may not
     * exist yet.
     */
    private void applySubViewShow(boolean bOpen) {
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(bOpen);
        }

        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(bOpen);
        }
    }

    @Override
    public void switchOrientation() {
        // The contract-list switcher is closed in the title before the base class switches
        // orientation.
        if (mLandscapeTitle != null) {
            mLandscapeTitle.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    private void refreshHeadPanKou() {
        if (mLandscapeTitle != null) {
            mLandscapeTitle.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

}
