/*
 * Runs the landscape detail screen for futures-option contracts, built on the shared detail
 * fragment base. initFragmentView wires the header with its contract-list switch, the chart frame,
 * the trend/K-line indicator tabs and a bottom-right menu for quick trade, line trade and drawing.
 * When a mode opens or closes, menu-button states and chart margins follow. Quote callbacks
 * refresh the record, its underlying and the header. The landscape sub-chart visibility is read
 * from and written to PbContractDetailUtil, so it persists across charts.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQqLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailViewTools;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQLand;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * @Description 期货期权横屏详情Fragment
 */
public class PbQHQiQuanLandDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, PbStartupDataQuery.AllHQQueryReturnInterface {

    private static final String TAG = "PbQHQiQuanDetailPFragment";
    private PbHqDetailQqLanHeadPanKou headPanel;

    private PbThemeImageView landscapeSubViewSwitch;

    public static final int NORMAL_MODE = 0;
    public static final int QUICK_TRADE_MODE = 1;
    public static final int LINE_TRADE = 2;
    public static final int DRAW_LINE = 3;

    public PbHqLandBottomRightMenuPanel mMenuPanel;
    public PbThemeImageView mIvDrawLine;
    /**
     * Makes the startup-query check in onResume run only on the first resume while the fragment is
     * visible.
     */
    public boolean resumedOnce = false;

    public int curMode = NORMAL_MODE;//当前模式

    /**
     * The menu panel's line-trade callback routes through here; true opens line trade, false
     * closes it.
     */
    public static void setLineTradeView(PbQHQiQuanLandDetailFragment mBaseFragment, boolean show) {
        mBaseFragment.switchLineTrade(show);
    }

    @Override
    public int getLineTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public int getQuickTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    /**
     * After the base creates or reuses the K-line view, reapplies the stored sub-chart visibility
     * so a new view matches the toggle.
     */
    @Override
    public void createKlineViewIfNull(int viewType) {
        super.createKlineViewIfNull(viewType);
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    /**
     * The trend view is built and wired only once. Attaching the line-trade source and reapplying
     * the sub-chart visibility run on every call, so a window created later still reaches an
     * existing view.
     */
    @Override
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }
        if (mTrendLineView == null) {
            mTrendLineView = new PbFFTrendFrameForQQLand(mActivity, getTrendDataImpl(), getBiaodiTrendData());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.updateData();
            setWuDangInterfaceIfNull();
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (null != pbLineDraw) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }

        }
        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }

        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    /**
     * The base leaves line-trade state first, then the menu button and chart margins are updated
     * to match.
     */
    @Override
    public void exitLineTradeState() {
        super.exitLineTradeState();
        updateLineTradeLayout(false);
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_landscape;
    }

    @Override
    public void gotoLineTradeState() {
        super.gotoLineTradeState();
        updateLineTradeLayout(true);
    }

    /**
     * The new state comes from inverting the stored setting, not from the arguments. It is applied
     * to the charts first and then saved.
     */
    private void toggleLandscapeSubView(boolean checked, boolean formUser) {
        boolean showSubView = !PbContractDetailUtil.isLandscapeSubViewShow();
        applySubViewShow(showSubView);
        if (showSubView) {
            PbContractDetailUtil.openLandscapeSubView();
        } else {
            PbContractDetailUtil.closeLandscapeSubView();
        }
    }

    /**
     * Either chart may not exist yet; each missing one is skipped and receives the setting when
     * created.
     */
    private void applySubViewShow(final boolean isShow) {
        if (null != mTrendLineView) {
            mTrendLineView.resetSubViewShowOfLand(isShow);
        }
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isShow);
        }
    }

    @Override
    public int getFragmentPagerId() {
        return 801204;
    }

    @Override
    public void initData() {
        // In hidden-trade mode the indicator is forced to view type 0.
        if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
            mTrendKLineRGLayout.setCheckedByViewType(0);
        }
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        // initDrawFrame must run before initLandscapeLayout, which reads mDrawFrameLayout's layout
        // params. initLandscapeLayout also creates mMenuPanel, which setBottomBtnVisibility needs.
        super.initFragmentView();
        initHeadPanel();
        initDrawFrame();
        initLandscapeLayout();
        initConnectLayout();
    }

    private void initHeadPanel() {
        headPanel = (PbHqDetailQqLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        headPanel.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean isOpen) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(isOpen);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });
        if (null != mDetailActivity) {
            boolean supportList = mDetailActivity.bSupportContractList();
            headPanel.setListSwitcherVisible(supportList);
            // The open state is restored only when the switcher is shown, which depends on whether
            // the activity supports a contract list.
            if (headPanel.getListSwitcherVisible()) {
                headPanel.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    @Override
    public void switchOrientation() {
        // Closes the contract-list switcher before the base changes orientation, so the list is
        // not left open.
        if (headPanel != null) {
            headPanel.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    private void initDrawFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initLandscapeLayout() {
        String tzsqKey = "QQ";
        initTrendKlineRGLayout(tzsqKey);
        //重置绘图区域
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) passes an unspecified spec, so the bottom bar reports its natural height.
        // That height becomes the chart's bottom margin: a bar measuring 120px gives bottomMargin
        // 120, keeping the chart above the bar.
        mBottomLayout.measure(0, 0);
        layoutParams.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(layoutParams);
        landscapeSubViewSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);

        boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
        // The switch and both charts start from the stored setting, so the screen matches the last
        // choice.
        landscapeSubViewSwitch.setChecked(isLandscapeSubViewShow);
        applySubViewShow(isLandscapeSubViewShow);

        landscapeSubViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleLandscapeSubView(buttonView, isChecked);
        });
        // setBottomBtnVisibility does nothing while mMenuPanel is null, so the panel must be
        // looked up first.
        mMenuPanel = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);

        setBottomBtnVisibility();
    }

    @Override
    public void initTrendKlineRGLayout(String tzsqKey) {
        mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        // The pop-up setting opens the cycle-setting screen for the same key that fills the tabs.
        mTrendKLineRGLayout.setShowPopSetting(true, () -> openCycleSetting(tzsqKey));
        mTrendKLineRGLayout.setDataByType(tzsqKey, 1001);
        mTrendKLineRGLayout.setOnCheckedChangeListener(keyIndex -> {
            onTrendKLineChecked(keyIndex);
        });
        setHqIndicatorDefaultChecked();
    }

    private void openCycleSetting(String tzsqKey) {
        PbQhCycleSettingActivity.startActForResult(mActivity, tzsqKey, 1221);
    }

    private void onTrendKLineChecked(int mkey) {
        onChangeView(mkey);
    }

    @Override
    public void onChangeView(int key) {
        // Line-trade mode is switched off before the base changes to a view that cannot show it.
        if (isViewSupportLineTrade(key) == false) {
            setLineTradeMode(false);
        }
        super.onChangeView(key);
    }

    @Override
    public boolean isContractChangeable() {
        return super.isContractChangeable();
    }

    @Override
    public void onDataAllReturn(int nLinkID, int nLength, int nMsgNo, long nRid, int nPacketType, JSONObject jsonObject) {
        super.onDataAllReturn(nLinkID, nLength, nMsgNo, nRid, nPacketType, jsonObject);
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    @Override
    public void onAllDataReturned() {
        // The stock data is updated first, then listeners are told. The chart is cleared, passing
        // false, before updateView redraws it from the new data.
        mDataManager.updateStockDataWhenAllDataReturn();
        notifyStockChange();
        clearTrendOrKLine(false);
        updateView();
    }

    @Override
    public void updateStockData(PbStockRecord record) {
        // After the base stores the new record, the underlying contract is looked up again before
        // listeners are notified.
        super.updateStockData(record);
        mDataManager.searchBiaoDi();
        notifyStockChange();
    }

    @Override
    public void onQueryLineTradeOverForBottomBtn(boolean success) {
        super.onQueryLineTradeOverForBottomBtn(success);
        if (mMenuPanel != null) {
            mMenuPanel.resetStateWithoutOperating();
        }
    }


    @Override
    public void onDataPush(int nLinkID, int nLength, int nMsgNo, long nRid, int nPacketType, JSONObject jsonObject) {
        super.onDataPush(nLinkID, nLength, nMsgNo, nRid, nPacketType, jsonObject);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> lstCodeInfo, int msgNo, int nFieldType, int marketID, JSONObject jsonObject) {
        super.onHQQuotationPushResult(lstCodeInfo, msgNo, nFieldType, marketID, jsonObject);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips this, and resumedOnce stays false until the first visible
        // resume.
        if (isHidden())
            return;

        if (!resumedOnce) {
            resumedOnce = true;
            if (!PbStartupDataQuery.getInstance().checkHQQuerying(false)) {
            } else {
            }
        }
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_detail_bottom_alert) {
            onAlertClick();
        } else if (id == R.id.btn_detail_bottom_line) {//云交易
            onLineTradeClick();
        } else if (id == R.id.btn_detail_bottom_condition) {//睿智交易
            onConditionClick();
        } else if (id == R.id.btn_detail_bottom_quick_trade) {//极速交易
            onQuickTradeClick(true);
        }
    }

    /**
     * 显示绘图状态
     */
    @Override
    public void updateUiForDrawLineClick(boolean isOpen) {
        // While drawing, the contract list is closed and its switcher hidden; ending drawing shows
        // the switcher again without reopening the list.
        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForDrawLine(isOpen);
        }
        if (isOpen) {//开启画线时关闭并隐藏合约列表
            headPanel.setListSwitcherOpen(false);
            headPanel.setListSwitcherVisible(false);

        } else {
            headPanel.setListSwitcherVisible(true);
        }
        super.updateUiForDrawLineClick(isOpen);
    }

    @Override
    public void updateUiForQuickTradeClick(boolean isOpen) {
        // The base changes quick-trade state first; the menu button and the chart, popup and
        // bottom-bar layout then follow the result.
        super.updateUiForQuickTradeClick(isOpen);

        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForQuickTrade(isOpen);
        }
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForQuickTrade(mDrawFrameLayout, mPbQuickTradePopWindow, mBottomLayout);
    }

    private void updateLineTradeLayout(boolean isOpen) {
        // Called after the base enters or leaves line-trade state; it updates the button and
        // resizes the chart around the line-trade window.
        if (mMenuPanel != null) {
            mMenuPanel.updateBtnForLineTrade(isOpen, mLineTradeWindow);
        }
        PbHqDetailViewTools.getInstance().adjustLayoutParamsForLineTrade(mDrawFrameLayout, mLineTradeWindow, mBottomLayout);
    }

    private void switchLineTrade(boolean isOpen) {
        if (isOpen) {
            onLineTradeClick();
        } else {
            closeLineTrade();
        }
    }

    public void setBottomBtnVisibility() {
        // Which buttons appear is decided each time by the need-to-show checks, and the menu's
        // click listener is replaced.
        setBottomMenuPanel(isNeedShowCloudTrade(), isNeedShowQuickTrade(), isNeedShowDrawLine());
    }

    public void setBottomMenuPanel(boolean showCloudTrade, boolean showQuickTrade, boolean showDrawLine) {
        if (mMenuPanel == null) return;
        mMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onQuickTradeBtnClick(boolean isNeedClose) {
                onQuickTradeClick(isNeedClose);
            }

            @Override
            public void onLinTradeBtnClick(boolean isNeedClose) {
                // isNeedClose is forwarded as setLineTradeView's show flag, so true runs
                // onLineTradeClick and false runs closeLineTrade.
                setLineTradeView(PbQHQiQuanLandDetailFragment.this, isNeedClose);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {
                deleteLineTrade();
            }

            @Override
            public void onDrawLineBtnClick(boolean isNeedOpen) {
                onDrawLineClick(isNeedOpen);
            }
        }, showCloudTrade, showQuickTrade, showDrawLine);
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // Nothing is refreshed without an option record or an attached activity; otherwise the
        // header is redrawn and the menu buttons resynced.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            if (mActivity == null) {
                return;
            }
            refreshHeadPanKou();
            if (mMenuPanel != null) {
                mMenuPanel.resetStateWithoutOperating();
            }
        }
    }

    private void refreshHeadPanKou() {
        if (null != headPanel && null != mDataManager) {
            // The header shows the option record next to its underlying's record.
            headPanel.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), null);
        }
    }


    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int type) {

    }


    @Override
    public boolean isPortrait() {
        return false;
    }
}
