/*
 * Drives the landscape quote-detail screen for a contract on top of the shared detail fragment,
 * adding a landscape head panel, the chart draw frame, a sub-chart switch and a bottom-right menu
 * panel. initFragmentView builds these views in sequence. Most data callbacks defer to the
 * superclass, and setFragmentData and updateTitleIfMainTitle then refill the head panel from
 * mDataManager. Menu clicks go to base-class actions, whose outcomes return through
 * updateUiForQuickTradeClick, updateUiForDrawLineClick, gotoLineTradeState and exitLineTradeState
 * to resync button states and draw-frame layout. Sub-chart visibility is one setting kept by
 * PbContractDetailUtil and applied to whichever chart views exist.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailViewTools;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQiHuoLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {

    private static final String TAG16 = "PbQiHuoDetailLFragment";

    private PbHqDetailQhxhLanHeadPanKou landscapeHeadPanel;

    private PbHqLandBottomRightMenuPanel bottomRightMenuPanel;

    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_THIRD = 2;
    private static final int INDEX_FOURTH = 3;

    private PbThemeImageView subViewSwitch;
    private int mState = INDEX_FIRST;

    @Override
    public boolean isPortrait() {
        // Always false, since this fragment only serves the landscape layout.
        return false;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public int getFragmentPagerId() {
        return 801307;
    }

    public void initConnectLayout() {
        // Reads mView, so it must run after super.initFragmentView(), as initFragmentView does.
        initNetWorkState(mView);
    }

    @Override
    public boolean isContractChangeable() {
        return super.isContractChangeable();
    }

    @Override
    public int getLineTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public int getQuickTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        Bundle bundle = getArguments();
        // parseBundle gets getArguments() as returned, which is null when no arguments were set.
        parseBundle(bundle);
    }

    /**
     * Order matters here. The head panel and draw frame must exist before initBottomLayout, which
     * reads mDrawFrameLayout and mBottomLayout.
     */
    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanel();
        initDrawFrameLayout();
        initConnectLayout();
        initBottomLayout();
    }

    @Override
    public void createKlineViewIfNull(int state) {
        super.createKlineViewIfNull(state);
        // The K-line view can still be null after base creation. Each newly built view gets the
        // stored landscape sub-chart setting so it matches the switch.
        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createTrendViewIfNull() {
        // 横版qhxh的hor独有处理
        super.createTrendViewIfNull();
        // The same treatment as K-line creation, so a trend view made later also follows the
        // sub-chart setting.
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void exitLineTradeState() {
        super.exitLineTradeState();
        // The base state change runs first, then the menu button and draw-frame layout are
        // resynced for line trade off.
        updateForLineTrade(false);
    }

    @Override
    public int[] getDisableVerticalChangeRect() {
        if (null != landscapeHeadPanel) {
            // With the contract list open, the result is {0, 0, 140 dp in pixels, screen height},
            // a full-height strip at the left edge. When the panel is missing or the list is
            // closed, the result is null.
            if (landscapeHeadPanel.isOpenList()) {
                return new int[]{
                        0, 0, PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140),
                        PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels
                };
            }
        }
        return null;
    }

    @Override
    public void gotoLineTradeState() {
        super.gotoLineTradeState();
        // Mirrors exitLineTradeState: base state first, then the button and layout are synced for
        // line trade on.
        updateForLineTrade(true);
    }

    @Override
    public void onHQDataPush(final int nPagerId, int updateDataType, int reqId, int error,
                             final JSONObject retObject) {
        super.onHQDataPush(mPagerId, updateDataType, reqId, error, retObject);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int updateDataType, int reqId,
                                        int error, final JSONObject retObject) {
        super.onHQQuotationPushResult(codeInfos, updateDataType, reqId, error, retObject);
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int updateDataType) {
        super.onHQTrendDataResult(codeInfos, updateDataType);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int updateDataType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PbLog.d(TAG16, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbLog.d(TAG16, "onDetach");
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        // The base refresh always runs, but the head panel and menu are only touched once a record
        // and the activity exist.
        if (null == mDataManager || null == mDataManager.getPbOptionRecord() || null == mActivity) {
            return;
        }
        refreshHeadData();
        if (null != bottomRightMenuPanel) {
            // Menu buttons are reset on every data refresh, as well as after a line-trade query in
            // onQueryLineTradeOverForBottomBtn.
            bottomRightMenuPanel.resetStateWithoutOperating();
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // Needs mDataManager to be set, since it is used here without a check.
        mDataManager.searchBiaoDi();
        notifyStockChange();
    }

    @Override
    public void switchOrientation() {
        if (null != landscapeHeadPanel) {
            // The contract list is closed before the base switch. The head panel's portrait button
            // also reaches this method through switchPortraitCallBack.
            landscapeHeadPanel.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    @Override
    public void updateTitleIfMainTitle() {
        // A title refresh here just rebuilds the head panel from the current data.
        refreshHeadData();
    }

    @Override
    public void updateUiForDrawLineClick(boolean drawLineOpen) {
        if (null != bottomRightMenuPanel) {
            bottomRightMenuPanel.updateBtnForDrawLine(drawLineOpen);
        }

        // While drawing is on, the list is closed and its switcher hidden. Turning drawing off
        // shows the switcher again but leaves the list closed.
        if (drawLineOpen) {
            landscapeHeadPanel.setListSwitcherOpen(false);
            landscapeHeadPanel.setListSwitcherVisible(false);
        } else {
            landscapeHeadPanel.setListSwitcherVisible(true);
        }
        super.updateUiForDrawLineClick(drawLineOpen);
    }

    @Override
    public void updateUiForQuickTradeClick(boolean isSwitchFrameLayout) {
        super.updateUiForQuickTradeClick(isSwitchFrameLayout);
        if (null != bottomRightMenuPanel) {
            bottomRightMenuPanel.updateBtnForQuickTrade(isSwitchFrameLayout);
        }
        // After the button update, the draw frame layout is adjusted against the quick-trade pop
        // window and the bottom layout.
        PbHqDetailViewTools.getInstance().
                adjustLayoutParamsForQuickTrade(mDrawFrameLayout, mPbQuickTradePopWindow, mBottomLayout);
    }

    @Override
    public void onDataPush(int responseID, int pagerId, int msgId, long errorNo, int maxReqId, JSONObject result) {
        super.onDataPush(responseID, pagerId, msgId, errorNo, maxReqId, result);
    }

    @Override
    public void onDataCurStatus(int responseID, int pagerId, int msgId, long errorNo, int maxReqId,
                                final JSONObject retObject) {
        // do nothing
    }

    @Override
    public void onDataAllReturn(int responseID, int pagerId, int msgId, long errorNo, int maxReqId,
                                final JSONObject result) {
        super.onDataAllReturn(responseID, pagerId, msgId, errorNo, maxReqId, result);
    }

    @Override
    public void onOtherMessage(int cmd, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onQueryLineTradeOverForBottomBtn(boolean isSuccess) {
        super.onQueryLineTradeOverForBottomBtn(isSuccess);
        if (null != bottomRightMenuPanel) {
            bottomRightMenuPanel.resetStateWithoutOperating();
        }
    }

    private void initHeadPanel() {
        landscapeHeadPanel = mView.findViewById(R.id.pb_hq_detail_landscape_title);
        // Opening the list is delegated to the activity, and the portrait button goes through this
        // fragment's switchOrientation, so the list is closed first.
        landscapeHeadPanel.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean isOpen) {
                if (null != mDetailActivity) {
                    mDetailActivity.showOrDismissContractListView(isOpen);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        if (null != mDetailActivity) {
            // The switcher shows only if the activity supports a contract list, and only then does
            // its open state copy the activity's. Without an activity, the panel keeps its layout
            // defaults.
            landscapeHeadPanel.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (landscapeHeadPanel.getListSwitcherVisible()) {
                landscapeHeadPanel.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    private void initDrawFrameLayout() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // These flags make the frame accept clicks, long clicks and focus, so touch input over the
        // charts is delivered to it.
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void refreshHeadData() {
        if (null != landscapeHeadPanel
                && null != mDataManager) {
            landscapeHeadPanel.setData(mDataManager.getPbOptionRecord(), null, null);
            // A default code is set only for a main contract, using the trade code info.
            if (mDataManager.isMainContract()) {
                landscapeHeadPanel.setDefaultCode(mDataManager.getCodeInfoForTrade());
            }
        }
    }

    /**
     * 初始化线上交易窗口、底部布局、副图开关和右下角菜单
     */
    private void initBottomLayout() {
        initLineTradeWindow();

        initTrendKlineRGLayout("QH");

        // 绘图区域底部留出底部布局的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // Measuring with UNSPECIFIED gives the bottom layout's natural height before any layout
        // pass. For example, a measured height of 48 px becomes a 48 px bottom margin, so the
        // chart area ends above the bottom bar.
        mBottomLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(params);

        subViewSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // The switch and any existing charts start from the stored setting. The listener is
        // attached after setChecked, so the initial setChecked cannot reach
        // toggleLandscapeSubView.
        final boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
        subViewSwitch.setChecked(isShow);
        applySubViewShow(isShow);
        subViewSwitch.setOnCheckedChangeListener((isChecked, fromUser) -> toggleLandscapeSubView(isChecked, fromUser));
        bottomRightMenuPanel = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // The three flags choose which buttons appear. Line-trade clicks go through
        // switchLineTradeFor with this fragment.
        bottomRightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onQuickTradeBtnClick(boolean isChecked) {
                onQuickTradeClick(isChecked);
            }

            @Override
            public void onDrawLineBtnClick(boolean isChecked) {
                onDrawLineClick(isChecked);
            }

            @Override
            public void onLinTradeBtnClick(boolean isChecked) {
                switchLineTradeFor(PbQiHuoLandDetailFragment.this, isChecked);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
                deleteLineTrade();
            }
        }, isNeedShowCloudTrade(), isNeedShowQuickTrade(), isNeedShowDrawLine());
    }

    private void switchLineTrade(boolean isOpen) {
        // Checked opens line trade through onLineTradeClick, and unchecked closes it.
        if(isOpen){
            onLineTradeClick();
        }else{
            closeLineTrade();
        }
    }

    public static void switchLineTradeFor(PbQiHuoLandDetailFragment fragment, boolean isChecked) {
        // The fragment must be non-null, since the private switchLineTrade is called on it
        // directly.
        fragment.switchLineTrade(isChecked);
    }

    private void toggleLandscapeSubView(boolean isChecked, boolean fromUser) {
        // The new state is the inverse of the stored setting, not isChecked. For example, stored
        // true hides both charts, then closes the setting. Views change before the setting is
        // saved.
        final boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
        applySubViewShow(!isShow);
        if (!isShow) {
            PbContractDetailUtil.openLandscapeSubView();
        } else
            PbContractDetailUtil.closeLandscapeSubView();


    }

    private void applySubViewShow(boolean isShow) {
        // Only views that exist now are updated. Views created later read the setting in
        // createTrendViewIfNull and createKlineViewIfNull.
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(isShow);
        }
        if (null != mKLineView) {
            mKLineView.resetLandSubViewShow(isShow);
        }
    }

    private void updateForLineTrade(boolean isLineTradeOn) {
        if (bottomRightMenuPanel != null) {
            // The button update also receives mLineTradeWindow. The layout is then adjusted
            // against that window and the bottom layout.
            bottomRightMenuPanel.updateBtnForLineTrade(isLineTradeOn, mLineTradeWindow);
        }
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForLineTrade(mDrawFrameLayout, mLineTradeWindow, mBottomLayout);

    }


}
