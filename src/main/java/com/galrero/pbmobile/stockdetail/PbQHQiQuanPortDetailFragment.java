/*
 * Shows the portrait detail screen for a futures option quote, built on the shared detail
 * fragment. initFragmentView wires up the head pankou, the trend/K-line area, the bottom button
 * bar and the network-state view. Changing the view type sends type 1001 to a gain/loss chart that
 * is built on first use, and sends every other type to the base class. A bottom-anchored dialog is
 * also created on first use; its flipper holds either the trade-detail list or the option pankou,
 * picked from an indicator strip. mViewBottomType and currentPanel record what the flipper holds,
 * so choosing the same panel again does nothing.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGainLossView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQqPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQ;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONObject;

/**
 * Implements the all-data callback, so once PbStartupDataQuery reports that quotes are loaded, the
 * stock data is refreshed and the chart is cleared and redrawn.
 */
public class PbQHQiQuanPortDetailFragment extends PbHQDetailComFragment implements PbStartupDataQuery.AllHQQueryReturnInterface, PbOnDrawerListener {

    private static final String TAG = "PbQiQuanDetailFragment";

    public PbHqBottomMenuPanel mBottomMenuPanel;
    private ViewGroup moreContainer;
    private PbQqPanKouView panKouView;
    private PbQhMxView mxView;
    /**
     * Created on first use by showMorePage; dismissed and set to null in onDestroy.
     */
    private Dialog moreDialog;
    /**
     * Flipper inside the dialog that holds a single child at a time, swapped by setBottomView.
     */
    private ViewFlipper moreFlipper;
    private PbHqIndicatorLayout indicatorLayout;
    /**
     * Set by the first checkHQQuerying call, so the startup quote check runs once for the
     * fragment's lifetime, not on every resume.
     */
    public boolean hqQuerying = false;// 是否已检查过行情查询

    /**
     * Panel last chosen by switchPanel: -1 before any choice, then DETAIL_MX (0) or DETAIL_PANKOU
     * (1). Choosing the current panel again is ignored, so no second detail request is sent.
     */
    private int currentPanel = -1;

    /**
     * Swaps the flipper's content only when reqNo differs from mViewBottomType, which
     * onMoreDialogShow later reads to size the window. It needs moreFlipper, so it only works once
     * createMoreDialog has run.
     */
    private void setBottomView(int reqNo, View view) {
        if (reqNo == mViewBottomType) {
            return;
        }
        moreFlipper.removeAllViews();
        moreFlipper.addView(view);
        mViewBottomType = reqNo;
    }

    /**
     * Created on the first switch to view type 1001 by ensureGainLossView, then reused.
     */
    private PbGainLossView gainLossView;
    /**
     * Looked up once by updateGainLossVisibility and cached.
     */
    private View gainLossBottomView;

    @Override
    public int getFragmentPagerId() {
        return 801313;
    }

    @Override
    public int getMiniPankouViewId() {
        return R.id.pb_hq_detail_quick_trade_mini_pankou;
    }

    @Override
    public int getQuickTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public int getLineTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_portrait;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    /**
     * The data manager is updated before listeners are notified, and the chart is cleared before
     * updateView redraws, so the redraw uses the fresh records.
     */
    @Override
    public void onAllDataReturned() {
        mDataManager.updateStockDataWhenAllDataReturn();
        notifyStockChange();
        clearTrendOrKLine(false);
        updateView();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int issuccess, int error_no, int during, JSONObject locals) {
        super.onHQQuotationPushResult(codes, issuccess, error_no, during, locals);

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int error_no) {

    }

    @Override
    public void onDataPush(int reqno, int error_no, int maincode, long groupcode, int stockNum, JSONObject data) {
        super.onDataPush(reqno, error_no, maincode, groupcode, stockNum, data);
    }

    /**
     * After the base class handles the full response, asks PbStartupDataQuery to check whether the
     * quote requests have returned, passing this fragment as the listener for that check.
     */
    @Override
    public void onDataAllReturn(int reqno, int error_no, int maincode, long groupcode, int stockNum, JSONObject data) {
        super.onDataAllReturn(reqno, error_no, maincode, groupcode, stockNum, data);
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    /**
     * Opens the dialog on the pankou panel when the head view's more control is clicked.
     */
    private void showMoreDetail(boolean isShow) {
        showMorePage(DETAIL_PANKOU);
    }

    private void onMoreCloseClick(View v) {
        dismissMoreDialog();
    }

    /**
     * Runs each time the dialog appears. The pankou panel wraps its content height and marks the
     * head view as expanded. Any other panel, such as the trade list, gets the fixed height
     * captured in createMoreDialog. Width is the full screen width in both cases.
     */
    private void onMoreDialogShow(Window window, int height, DialogInterface dialog) {
        if (mViewBottomType == DETAIL_PANKOU) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
            window.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
        } else {
            int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
            window.setLayout(screenWidth, height);
        }
    }

    /**
     * Cancelling covers the close button, a touch outside and the back key. The head view is told
     * that the expanded state has ended whenever it is set, even after switching panels.
     */
    private void onMoreDialogCancel(DialogInterface dialog) {
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            mHeadPanKou.notifyShowMore(false);
        }
    }

    /**
     * Opens the dialog on the trade-detail (MX) panel.
     */
    @Override
    public void goMorePage() {
        showMorePage(DETAIL_MX);
    }

    /**
     * Static accessor for the dialog's indicator strip; it returns null until the dialog has been
     * created.
     */
    public static PbHqIndicatorLayout getIndicatorLayout(PbQHQiQuanPortDetailFragment fragment) {
        return fragment.indicatorLayout;
    }


    private void onBottomBtnClick(PbHqBottomBtnData data) {
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    /**
     * Needs mView to be inflated. It caps the bar at five buttons, and refreshes last because
     * getBottomMenuPanelData reads mBottomMenuPanel.
     */
    public void initBottomPanel() {
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> onBottomBtnClick(data));
        refreshBottomPanel();
    }

    /**
     * Does nothing until initBottomPanel has bound the panel, so an early call from
     * updateStockData is harmless.
     */
    public void refreshBottomPanel() {
        if (null != mBottomMenuPanel) {
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    /**
     * Panel ids shared by the indicator strip, switchPanel and mViewBottomType; the MX id is also
     * passed to requestDetail.
     */
    private static final int DETAIL_PANKOU = 1;
    private static final int DETAIL_MX = 0;

    /**
     * Static bridge the indicator listener uses to reach the private switchPanel.
     */
    public static void showPanelOf(PbQHQiQuanPortDetailFragment fragment, int panel) {
       fragment. switchPanel(panel);
    }

    /**
     * Trend/K-line strip selections go through onChangeView, so type 1001 reaches the gain/loss
     * chart.
     */
    private void onIndicatorChecked(int viewType) {
        onChangeView(viewType);
    }

    /**
     * Binds the head pankou and routes its more control to the dialog. The head view's show-more
     * state later blocks contract switching and keeps the bottom bar hidden.
     */
    private void initHeadPankou() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        mHeadPanKou.setMoreClickListener(isShowMore -> showMoreDetail(isShowMore));
        showHeadPankou();
    }

    /**
     * Uses cancel rather than dismiss so the cancel listener runs and clears the head view's
     * expanded state.
     */
    private void dismissMoreDialog() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    /**
     * Builds the bottom sheet once: full width, anchored at the bottom, and closable by a touch
     * outside or the back key. initMingXiRGLayout runs after moreFlipper is bound, because
     * indicator selections swap the flipper's content.
     */
    private void createMoreDialog() {
        if (mActivity == null) {
            return;
        }
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(view);
        // Height for non-pankou panels, captured by the show listener. Example: a 2000-pixel
        // screen, a 120-pixel title bar and a 60-pixel status bar give 2000 - 120 - 60 = 1820.
        int height = (int) (PbViewTools.getScreenSize(mActivity).heightPixels
                - mActivity.getResources().getDimension(R.dimen.pb_public_head_height)
                - SizeUtils.getStatusBarHeight(mActivity));

        moreContainer = (ViewGroup) view.findViewById(R.id.pb_hq_detail_qhxh_more);
        moreFlipper = (ViewFlipper) view.findViewById(R.id.pb_qq_xd_flipper);

        View moreLayoutClose = view.findViewById(R.id.pb_hq_detail_more_close);

        moreLayoutClose.setOnClickListener(v -> onMoreCloseClick(v));

        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        window.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
        moreDialog.setOnShowListener(dialog -> onMoreDialogShow(window, height, dialog));
        moreDialog.setOnCancelListener(dialog -> onMoreDialogCancel(dialog));
        initMingXiRGLayout(view, R.id.hq_detail_qhxh_news_indicator);
    }


    /**
     * Pushes the option record and its underlying record into the pankou panel, but only if that
     * panel has been built.
     */
    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    /**
     * Extends the theme refresh to views outside the main layout: the dialog content and the
     * panels built on demand, each only if it exists.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }

        if (mxView != null) {
            mxView.onThemeChanged();
        }

        if (panKouView != null) {
            panKouView.onThemeChanged();
        }

        // 1001 is the view type that shows the gain/loss chart. The theme refresh runs whether or
        // not that type is current.
        if (gainLossView != null) {
            gainLossView.onThemeChanged();
        }
    }

    /**
     * Feeds the latest trade-detail array into the MX panel, if it has been built.
     */
    @Override
    public void refreshMingXi() {
        if (mxView != null) {
            mxView.updateData(mDataManager.getCJDataArray());
        }
    }


    /**
     * Builds the bottom buttons in a fixed order. Base-class flags decide trade, quick trade, line
     * trade, draw line, condition and alert, and isNeedShowCloudTrade gates both line trade and
     * condition. Self-stock group, detail and news are added unconditionally; share is added only
     * when the panel supports it. mBottomMenuPanel must be set before this is called.
     */
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        ArrayList<PbHqBottomBtnData> arrDatas = new ArrayList<>();
        Resources resources = getResources();
        if (isNeedShowTrade()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_trade_button", resources.getString(R.string.hq_detail_trade));
            arrDatas.add(data);
        }
        if (isNeedShowQuickTrade()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_quick_trade_button", resources.getString(R.string.hq_detail_quick_trade));
            arrDatas.add(data);
        }
        if (isNeedShowCloudTrade()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_line_button", resources.getString(R.string.hq_detail_line_trade));
            arrDatas.add(data);
        }

        if (isNeedShowDrawLine()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_draw_line_button", resources.getString(R.string.hq_detail_draw_line));
            arrDatas.add(data);
        }

        if (isNeedShowCloudTrade()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_condition_button", resources.getString(R.string.hq_detail_condition));
            arrDatas.add(data);
        }
        if (isNeedShowAlert()) {
            PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_alert_button", resources.getString(R.string.hq_detail_alert));
            arrDatas.add(data);
        }


        PbHqBottomBtnData selfData = new PbHqBottomBtnData("pb_hq_self_stock_group", resources.getString(R.string.hq_detail_self_stock_group));
        arrDatas.add(selfData);

        PbHqBottomBtnData data = new PbHqBottomBtnData("pb_hq_qh_mingxi_button", resources.getString(R.string.hq_detail_mingxi));
        arrDatas.add(data);

        data = new PbHqBottomBtnData("pb_hq_qh_news_button", resources.getString(R.string.hq_detail_news));
        arrDatas.add(data);

        if (mBottomMenuPanel.supportShare()) {
            data = new PbHqBottomBtnData("pb_hq_qh_share_button", resources.getString(R.string.hq_detail_share));
            arrDatas.add(data);
        }
        return arrDatas;
    }

    /**
     * Binds the chart container and its flipper, both base-class fields; the frame is made
     * clickable and focusable.
     */
    private void initDrawFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * Resets the gain/loss chart when leaving view type 1001; does nothing if the chart was never
     * built or the activity is gone.
     */
    private void resetGainLossView() {
        if (mActivity == null) {
            return;
        }
        if (gainLossView != null) {
            gainLossView.resetView();
        }
    }


    private void updateGainLossVisibility() {
        if (mView == null) {
            return;
        }

        if (gainLossBottomView == null) {
            gainLossBottomView = mView.findViewById(R.id.llayout_gain_loss_bottom);
        }

        // The footer is visible only when type 1001 is current and the quick-trade popup exists
        // but is hidden. Every other case, including no popup at all, falls through and hides it.
        if (mViewType == 1001) {
            if (mPbQuickTradePopWindow != null && !mPbQuickTradePopWindow.isShow()) {
                gainLossBottomView.setVisibility(View.VISIBLE);
                return;
            }
        }
        gainLossBottomView.setVisibility(View.GONE);
    }

    /**
     * Reloads the gain/loss chart with the current option and underlying records.
     */
    @Override
    public void refreshGainLossView() {
        if (gainLossView != null) {
            gainLossView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    private void ensureGainLossView() {
        if (mActivity == null) {
            return;
        }
        if (gainLossView == null) {
            gainLossView = new PbGainLossView(mView, mActivity, mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            // When the chart reports it is open, the trend/K-line strip is hidden; when it closes,
            // the strip is shown again.
            gainLossView.setOnOpenClickListener(isOpen -> setTrendKLineVisible(isOpen));
        }
    }

    private void onTradeMenuClick() {
        onTradeClick();
    }

    /**
     * Creates the menu holder on first use from the option record. On every call, if it is a
     * futures-style holder, the trade entry follows isNeedShowTrade and its click goes to
     * onTradeClick.
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderQHQQ(activity, mDataManager.getPbOptionRecord());
        }
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(() -> onTradeMenuClick());
        }
        return mMenuHolder.getRootView();
    }

    /**
     * 切换至盈亏图界面
     */
    public void changeToGainLossView(int viewType) {
        // Order matters: the chart must exist and hold fresh data before changeView shows it.
        // mViewType is set afterwards so setWudangVisibility sees the new type, and then drawing
        // mode is turned off.
        ensureGainLossView();
        refreshGainLossView();
        changeView(viewType, gainLossView);
        mViewType = viewType;
        setWudangVisibility();
        onDrawLineClick(false);
    }

    /**
     * The detail activity is told first so its quick-trade button matches. Quick-trade mode hides
     * the bottom bar and head pankou and shows the mini pankou; leaving it does the reverse.
     */
    @Override
    public void updateUiForQuickTradeClick(boolean isQuickTradeBtn) {
        super.updateUiForQuickTradeClick(isQuickTradeBtn);
        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(isQuickTradeBtn);
        }

        if (isQuickTradeBtn) {
            showBottomLayout(false);
            showHeadPankou(false);
            showTradeMiniPankou(true);
        } else {
            showBottomLayout(true);
            showHeadPankou(true);
            showTradeMiniPankou(false);
        }

    }

    /**
     * Later calls, including those from later onResume calls, return at once because the flag
     * stays set.
     */
    public void checkHQQuerying(boolean mustDataReturn) {
        if (!hqQuerying) {
            hqQuerying = true;
            if (PbStartupDataQuery.getInstance().checkHQQuerying(mustDataReturn)) {

            }
        }
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Reads the fragment arguments after the base setup.
        parseBundle(getArguments());
    }

    @Override
    public void showQuickTradePop(boolean show) {
        // The gain/loss footer depends on whether the popup is shown, so it is re-evaluated after
        // each change.
        super.showQuickTradePop(show);
        updateGainLossVisibility();
    }

    @Override
    public void initFragmentView() {
        // Runs after the base setup. The head pankou, chart frame and trend strip are bound before
        // the line-trade window. The gain/loss footer is then set for the starting view type,
        // before the bottom bar and network view.
        super.initFragmentView();
        initHeadPankou();
        initDrawFrame();
        initTrendKlineRGLayout("QQ");
        initLineTradeWindow();
        updateGainLossVisibility();
        initBottomPanel();
        initConnectLayout();
    }

    @Override
    public void updateStockData(PbStockRecord stockInfo) {
        // After the base stores the new stock, this looks up its underlying, hands the option
        // record to the drawer menu, notifies listeners and rebuilds the bottom buttons.
        super.updateStockData(stockInfo);
        mDataManager.searchBiaoDi();

        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head pankou is filled only when the data manager, its option record and the activity
        // are all present.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPankouData();
        }
    }

    private void refreshHeadPankouData() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), null);
        }
    }

    @Override
    public void setLineTradeMode(boolean mode) {
        super.setLineTradeMode(mode);
        // Line-trade mode hides the bottom bar. Leaving it shows the bar again only if neither the
        // quick-trade popup is visible nor the head pankou is expanded.
        if (mode) {
            showBottomLayout(false);
        } else {
            if (mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE) {
                showBottomLayout(false);
            } else if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
                showBottomLayout(false);
            } else {
                showBottomLayout(true);
            }
        }
    }

    /**
     * 初始化明细/盘口指标类型
     */
    public void initMingXiRGLayout(View view, int initID) {
        indicatorLayout = (PbHqIndicatorLayout) view.findViewById(initID);
        // The two tabs, detail then pankou, map to DETAIL_MX and DETAIL_PANKOU; the name list and
        // the type list must stay in the same order.
        indicatorLayout.setData(new PbHqIndicatorData() {

            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] listItems = new String[]{getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};
                ArrayList<String> indicatorTypes = new ArrayList<>(Arrays.asList(listItems));
                return indicatorTypes;
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] listItems = new Integer[]{DETAIL_MX, DETAIL_PANKOU};
                ArrayList<Integer> indicatorTypes = new ArrayList<>(Arrays.asList(listItems));
                return indicatorTypes;
            }
        });
        indicatorLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int viewType) {
                // Shows only the chosen child, then swaps the dialog's flipper to the matching
                // panel.
                indicatorLayout.setOnlyChildVisible(viewType);
                showPanelOf(PbQHQiQuanPortDetailFragment.this, viewType);
            }
        });
        // Also routes the trend/K-line strip to onIndicatorChecked before the default selection is
        // applied.
        mTrendKLineRGLayout.setOnCheckedChangeListener(checkedId -> onIndicatorChecked(checkedId));
        setHqIndicatorDefaultChecked();
    }


    /**
     * For MX, the trade list is built once and a detail request is sent with the panel id. For
     * pankou, the panel is built once and filled at once from the cached records. Unknown ids are
     * ignored.
     */
    private void switchPanel(int index) {
        switch (index) {
            case DETAIL_MX:
                if (currentPanel != DETAIL_MX) {
                    currentPanel = DETAIL_MX;
                    if (mxView == null) {
                        mxView = new PbQhMxView(mActivity, false);
                    }
                    setBottomView(index, mxView);
                    mDataManager.requestDetail(currentPanel);
                }
                break;
            case DETAIL_PANKOU:
                if (currentPanel != DETAIL_PANKOU) {
                    currentPanel = DETAIL_PANKOU;
                    if (panKouView == null) {
                        panKouView = new PbQqPanKouView(mActivity, false);
                    }
                    setBottomView(index, panKouView);
                    panKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks whether quote downloads have finished, but only when the fragment is visible.
        if (!isHidden()) {
            // 判断行情是否下载完毕
            checkHQQuerying(false);
        }
    }

    @Override
    public void onChangeView(int viewType) {
        // Leaves line-trade mode if the new type doesn't support it, and turns off drawing for
        // types 1001 and 1003. Example: moving from 1001 to another type resets the gain/loss
        // chart, lets the base switch, and the footer check then hides the footer.
        if (!isViewSupportLineTrade(viewType)) {
            setLineTradeMode(false);
        }
        if (viewType == 1001
                || viewType == 1003) {
            onDrawLineClick(false);
        }

        if (viewType == 1001) {
            changeToGainLossView(viewType);
        } else if (mViewType == 1001) {
            resetGainLossView();
            super.onChangeView(viewType);
        } else {
            super.onChangeView(viewType);
        }

        updateGainLossVisibility();
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    @Override
    public void showMorePage(int detailType) {
        super.showMorePage(detailType);
        if (moreDialog == null) {
            createMoreDialog();
        }
        if (indicatorLayout != null) {
            indicatorLayout.setCheckedByViewType(detailType);
        }
        moreDialog.show();
    }

    /**
     * true hides the trend/K-line strip and false shows it; the value comes from the gain/loss
     * chart's open toggle.
     */
    private void setTrendKLineVisible(boolean gone) {
        if (mTrendKLineRGLayout != null) {
            mTrendKLineRGLayout.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is blocked while the head pankou is expanded.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }


    @Override
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }
        if (mTrendLineView == null) {
            PbFFTrendFrameForQQ pbFFTrendFrameNew = new PbFFTrendFrameForQQ(mActivity, getTrendDataImpl(), getBiaodiTrendData());
            mTrendLineView = pbFFTrendFrameNew;
            pbFFTrendFrameNew.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            setWuDangInterfaceIfNull();
            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }
        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the base teardown so its window is not left attached to the
        // activity, and drops the reference.
        if (moreDialog != null) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        super.onDestroy();
    }
}
