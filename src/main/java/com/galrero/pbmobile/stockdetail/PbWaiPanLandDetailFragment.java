/*
 * Builds and drives a landscape market-detail screen: a title bar with a contract-list switcher, a
 * chart frame with a flipper for the trend and K-line views, a network-state area, a cycle
 * indicator bar and a bottom-right menu. initFragmentView sets these up in a fixed order, and the
 * bottom layout comes last because it resizes the chart frame. A persisted show/hide flag for the
 * landscape sub-views, kept by PbContractDetailUtil, is shared by the switch button and the chart
 * views. The charts can be created after that setup, so each one also reads the flag when it is
 * built. setFragmentData refreshes the title and resets the menu once data, record and activity
 * all exist.
 */
package com.galrero.pbmobile.stockdetail;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbWaiPanLandDetailFragment extends PbHQDetailComFragment {

    private static final String TAG = "PbWaiPanDetailLFragment";
    /**
     * Stays null until initTitleBar runs, which is why getDisableVerticalChangeRect,
     * refreshTitleData and switchOrientation each test it first.
     */
    private PbHqDetailQhxhLanHeadPanKou landscapeTitleBar;
    // 下方中间图标切换按钮
    private PbThemeImageView landscapeSubViewSwitch;
    // 右下方菜单
    private PbHqLandBottomRightMenuPanel bottomRightMenu;

    /**
     * Runs last in initFragmentView, because it needs mDrawFrameLayout from initDrawFrameLayout
     * and the chart views it toggles through applySubViewShow.
     */
    private void initBottomLayout() {
        initLineTradeWindow();

        initTrendKlineRGLayout();
        // The cast needs the chart frame to sit in a RelativeLayout; with other layout params it
        // would throw ClassCastException.
        RelativeLayout.LayoutParams ffKLineLayoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // Measuring with 0 specs (UNSPECIFIED) gives the bar's natural height. That height becomes
        // the frame's bottom margin, so the charts end above the bar instead of under it.
        mBottomLayout.measure(0, 0);
        int measuredHeight = mBottomLayout.getMeasuredHeight();
        ffKLineLayoutParams.bottomMargin = measuredHeight;
        mDrawFrameLayout.setLayoutParams(ffKLineLayoutParams);

        landscapeSubViewSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // The stored flag is applied before the listener is attached, so setting the initial
        // checked state does not run a toggle.
        boolean isLandSubShow = PbContractDetailUtil.isLandscapeSubViewShow();
        landscapeSubViewSwitch.setChecked(isLandSubShow);
        applySubViewShow(isLandSubShow);
        // The listener's own arguments are not used; toggleLandscapeSubView flips whatever the
        // persisted flag currently says.
        landscapeSubViewSwitch.setOnCheckedChangeListener((isChecked, isSwitching) -> toggleLandscapeSubView(isChecked, isSwitching));

        // 初始化右下方的菜单
        bottomRightMenu = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line button gets a working callback; the line-trade, delete and
        // quick-trade handlers below do nothing.
        boolean isNeedShowDrawLine = isNeedShowDrawLine();
        bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean isOpen) {
                onDrawLineClick(isOpen);
            }

            @Override
            public void onLinTradeBtnClick(boolean isOpen) {
            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }

            @Override
            public void onQuickTradeBtnClick(boolean isOpen) {
            }
        }, false, false, isNeedShowDrawLine);
    }

    // 切换横屏副图的显示状态，并记录新的状态
    private void toggleLandscapeSubView(boolean isChecked, boolean isOpration) {
        // The new state comes from the stored flag, not from isChecked. For example, if the flag
        // is true, the sub-views are hidden and the flag is cleared, so the charts and the stored
        // value change together.
        final boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        applySubViewShow(!isLandscapeSubViewShow);
        if (!isLandscapeSubViewShow) {
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }

    private void onTrendKLineChecked(int id) {
        onChangeView(id);
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public int getFragmentPagerId() {
        return 801703;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Arguments are parsed after the base data setup, in the same call.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        // Order matters: initBottomLayout reads mDrawFrameLayout, which initDrawFrameLayout
        // assigns.
        initTitleBar();
        initDrawFrameLayout();
        initConnectLayout();
        initBottomLayout();
    }

    private void initTitleBar() {
        // land title
        landscapeTitleBar = (PbHqDetailQhxhLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        landscapeTitleBar.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {

            @Override
            public void openListCallBack(boolean isNeedChange) {
                // If the fragment has no detail activity, the list toggle is ignored.
                if (PbWaiPanLandDetailFragment.this.mDetailActivity == null) {
                    return;
                }

                mDetailActivity.showOrDismissContractListView(isNeedChange);
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        // Without an activity the listener stays installed, but the switcher keeps its default
        // visibility.
        if (PbWaiPanLandDetailFragment.this.mDetailActivity == null) {
            return;
        }

        landscapeTitleBar.setListSwitcherVisible(mDetailActivity.bSupportContractList());
        // The open state is synced only when the switcher is shown.
        if (landscapeTitleBar.getListSwitcherVisible()) {
            landscapeTitleBar.setListSwitcherOpen(mDetailActivity.bShowContractListView());
        }
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    private void openCycleSetting() {
        // Uses the same "WP" key as the PbCycleManager in initTrendKlineRGLayout, with request
        // code 1221.
        PbQhCycleSettingActivity.startActForResult(mActivity, "WP", 1221);
    }

    @Override
    public int[] getDisableVerticalChangeRect() {
        // While the contract list is open, it returns a strip from the left edge, 140dp wide and
        // the full screen height tall; at a density of 2 that is 280px. Returning null disables no
        // region.
        if (landscapeTitleBar != null && landscapeTitleBar.isOpenList()) {
            // 打开合约目录之后禁止左右切换K线周期
            return new int[]{0, 0, PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140.0f), PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels};
        }
        return null;
    }

    // 重新设置数据及界面展示
    private void refreshTitleData() {
        if (null != landscapeTitleBar && mDataManager != null) {
            // Only the option record is passed; the other two arguments are left null.
            landscapeTitleBar.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public boolean hasWudang() {
        // Dereferences mDataManager and its record without checks, so callers need both to exist.
        // A global-index market reports no depth levels.
        return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
    }

    @Override
    public void onDataPush(int pagerId, int nRequest, int nCount, long nSequence, int nTotalCount, JSONObject pAckContent) {
        super.onDataPush(pagerId, nRequest, nCount, nSequence, nTotalCount, pAckContent);
    }

    /**
     * Status pushes are ignored in this fragment.
     */
    @Override
    public void onDataCurStatus(int pagerId, int nRequest, int nCount, long nSequence, int nTotalCount, JSONObject pAckContent) {

    }

    @Override
    public void onDataAllReturn(int pagerId, int nRequest, int nCount, long nSequence, int nTotalCount, JSONObject pAckContent) {
        super.onDataAllReturn(pagerId, nRequest, nCount, nSequence, nTotalCount, pAckContent);
    }

    @Override
    public void onHQDataPush(int nResult, int nRequest, int nCount, int nRefCount, JSONObject pData) {
        super.onHQDataPush(mPagerId, nRequest, nCount, nRefCount, pData);
    }

    @Override
    public void onOtherMessage(int message, Bundle bundle) {

    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        // Each guard stops the refresh quietly until data, record and activity are all present.
        if (mDataManager == null) {
            return;
        }
        if (mDataManager.getPbOptionRecord() == null) {
            return;
        }

        if (null == mActivity) {
            return;
        }

        refreshTitleData();
        // 设置界面状态
        if (null != bottomRightMenu) {
            // Puts the menu back to its base state after new data arrives.
            bottomRightMenu.resetStateWithoutOperating();
        }
    }

    @Override
    public void updateStockData(PbStockRecord pbStockRecord) {
        super.updateStockData(pbStockRecord);
        // Listeners are notified only after the base class has taken in the new record.
        notifyStockChange();
    }

    @Override
    public void switchOrientation() {
        // The contract list is closed before leaving landscape, so the next landscape view does
        // not start with it open.
        if (null != landscapeTitleBar) {
            landscapeTitleBar.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    private void initDrawFrameLayout() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // Marks the frame as clickable, long-clickable and focusable so it can take touch gestures
        // over the charts.
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        // The flipper holds whichever chart views exist; onChangeView picks among them.
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    public void initTrendKlineRGLayout() {
        mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);

        // The indicator bar shows a settings entry that opens the cycle-setting screen.
        mTrendKLineRGLayout.setShowPopSetting(true, () -> openCycleSetting());
        // 设置进行选择监控的数据
        mTrendKLineRGLayout.setData(mActivity, new PbHqIndicatorData() {

            // A single manager per data object supplies all four name and type lists, so names and
            // types come from one source.
            private PbCycleManager cycleManager = new PbCycleManager("WP");

            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings();
            }
        });
        // 设置view切换时的change
        mTrendKLineRGLayout.setOnCheckedChangeListener(changeType -> onTrendKLineChecked(changeType));

        // 设置默认选中
        setHqIndicatorDefaultChecked();
    }

    /**
     * Either chart may not exist yet; one created later gets the stored flag in its create method
     * instead.
     */
    private void applySubViewShow(boolean isOpen) {
        if (null != mTrendLineView) {
            // 控制五档
            mTrendLineView.resetSubViewShowOfLand(isOpen);
        }
        if (null != mKLineView) {
            // 控制五档
            mKLineView.resetLandSubViewShow(isOpen);
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (mTrendLineView != null) {
            // 显示分时的五档
            setWuDangStockStyle(true);
            // 横屏样式显示五档和周期柱
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createKlineViewIfNull(int klineType) {
        super.createKlineViewIfNull(klineType);
        if (mKLineView != null) {
            // 显示k线的五档
            setWuDangStockStyle(true);
            // 横屏样式显示五档和周期柱
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int errorNo) {
        super.onHQTrendDataResult(codes, errorNo);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int count, int totalCount, int errorNo, JSONObject pData) {
        super.onHQQuotationPushResult(codes, count, totalCount, errorNo, pData);
    }

    /**
     * Results of this request type are ignored in this fragment.
     */
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int errorNo) {

    }
}
