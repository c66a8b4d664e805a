/*
 * Landscape detail screen that sorts the current record into one of three pages and binds the
 * landscape header, the trend/K-line frame, a sub-view switch and a bottom-right menu.
 * determinePage picks the page from the record's MarketID and GroupFlag, and the page sets the
 * header's stock mode. Sub-view visibility is stored through PbContractDetailUtil. It is pushed to
 * the trend and K-line views whenever they are created and on every toggle of the switch.
 */
package com.galrero.pbmobile.stockdetail;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbGuiJinShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {
    /**
     * Page values are kept in mCurrentPage: 0 and 2 put the header in stock mode, and 1 does not.
     */
    public static final int VIEW_XIANHUO = 0;//同品种下的现货延期视图
    public static final int VIEW_YANQI = 1;
    public static final int VIEW_METAL = 2;//金属现货

    private PbHqDetailQhxhLanHeadPanKou mLandHeadPanKou;

    private PbThemeImageView mLandSwitchView;

    private PbHqLandBottomRightMenuPanel mBottomRightMenu;

    /**
     * Starts at VIEW_XIANHUO and keeps its old value when a record matches none of determinePage's
     * categories.
     */
    public int mCurrentPage = VIEW_XIANHUO;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public int getFragmentPagerId() {
        return 801503;
    }

    @Override
    public boolean isPortrait() {
        //横屏
        return false;
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    /**
     * Both arguments are ignored: the stored flag is read, its opposite is applied to the views,
     * and then the opposite is stored. For example, a stored true hides the sub views and calls
     * closeLandscapeSubView.
     */
    private void onLandSwitchChanged(boolean checked, boolean byUser) {
        boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        applySubViewShow(!isLandscapeSubViewShow);
        if (!isLandscapeSubViewShow) {
            PbContractDetailUtil.openLandscapeSubView();

        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }

    /**
     * Each view is updated only if it already exists; views created later read the stored flag in
     * createTrendViewIfNull and createKlineViewIfNull.
     */
    private void applySubViewShow(boolean isWuDangOpen) {
        //通知分时view
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isWuDangOpen);
        }
        //通知k线view
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isWuDangOpen);
        }
    }

    private void refreshHeadPanKou() {
        if (mLandHeadPanKou != null) {
            // Only the record is passed; the other two arguments are null.
            mLandHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
            // VIEW_XIANHUO and VIEW_METAL give true and VIEW_YANQI gives false.
            mLandHeadPanKou.setStockMode(mCurrentPage != VIEW_YANQI);
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // The page is worked out again for every new record.
        determinePage();
    }

    public void determinePage() {
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            short marketId = mDataManager.getPbOptionRecord().MarketID;
            short groupFlag = mDataManager.getPbOptionRecord().GroupFlag;
            // The checks run in order, so a record matching the first test is never classed as
            // metal. A record with no record object, or one matching none of the tests, leaves
            // mCurrentPage unchanged.
            if (PbDataTools.isStockSHGoldXH(marketId, groupFlag)) {
                //黄金
                mCurrentPage = VIEW_XIANHUO;
            } else if (PbDataTools.isStockSHGoldTD(marketId, groupFlag)) {
                //黄金td
                mCurrentPage = VIEW_YANQI;
            } else if (PbDataTools.isStockGJSXH(marketId, groupFlag) && !PbDataTools.isStockSHGoldXH(marketId, groupFlag)) {
                //金属板块（除去沪金XH）其余都属于金属现货
                mCurrentPage = VIEW_METAL;
            }
        }
    }

    private void initLandHeadPanKou() {
        mLandHeadPanKou = (PbHqDetailQhxhLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandHeadPanKou.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {

            @Override
            public void openListCallBack(boolean isOpen) {
                // The list-open callback is forwarded only while a detail activity is present.
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(isOpen);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });
        if (mDetailActivity != null) {
            //按是否支持合约列表设置合约切换按钮
            mLandHeadPanKou.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandHeadPanKou.getListSwitcherVisible()) {
                mLandHeadPanKou.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    private void initLandDrawFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // The frame takes long presses as well as clicks and focus, so touches there stay with the
        // drawing frame.
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public void switchOrientation() {
        if (mLandHeadPanKou != null) {
            // The list switcher is closed before the orientation changes, so the header does not
            // keep an open state.
            mLandHeadPanKou.setListSwitcherOpen(false);
        }

        super.switchOrientation();
    }

    @Override
    public void createKlineViewIfNull(int klineType) {
        super.createKlineViewIfNull(klineType);
        if (mKLineView != null) {
            //横屏k线副图是否显示由本布局控制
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

    public void initBottomLayout() {
        // Must run after initLandDrawFrame, because the next lines read mDrawFrameLayout's layout
        // params.
        initTrendKlineRGLayout("GJS");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) measures with unspecified size. If the bottom layout measures 96 px tall,
        // the frame gets a 96 px bottom margin and ends above it.
        mBottomLayout.measure(0, 0);
        int bottomContainerHeight = mBottomLayout.getMeasuredHeight();
        layoutParams.bottomMargin = bottomContainerHeight;
        mDrawFrameLayout.setLayoutParams(layoutParams);
        mLandSwitchView = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        boolean wuDangShow = PbContractDetailUtil.isLandscapeSubViewShow();
        // The switch and the already created views both start from the stored flag.
        mLandSwitchView.setChecked(wuDangShow);
        applySubViewShow(wuDangShow);
        mLandSwitchView.setOnCheckedChangeListener((checked, byUser) -> onLandSwitchChanged(checked, byUser));
        mBottomRightMenu = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line callback does anything; the other three are empty.
        mBottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {

            @Override
            public void onQuickTradeBtnClick(boolean show) {

            }

            @Override
            public void onLinTradeBtnClick(boolean show) {

            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }

            @Override
            public void onDrawLineBtnClick(boolean show) {
                onDrawLineClick(show);
            }
        }, false, false, isNeedShowDrawLine());
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    /**
     * The page is worked out before the views are built, so that refreshHeadPanKou sets the correct
     * stock mode.
     */
    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
        determinePage();
    }

    @Override
    public void initFragmentView() {
        // Header, frame and bottom layout are bound in this order because initBottomLayout depends
        // on the frame.
        super.initFragmentView();
        initLandHeadPanKou();
        initLandDrawFrame();
        initBottomLayout();
        initConnectLayout();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The header is refreshed with the stock mode for mCurrentPage on every data set, then the
        // right menu's state is reset.
        refreshHeadPanKou();
        //重置右边的导航按钮
        if (mBottomRightMenu != null) {
            mBottomRightMenu.resetStateWithoutOperating();
        }
    }
}
