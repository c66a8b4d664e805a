/*
 * Builds the portrait detail screen for a WaiPan instrument on top of PbHQDetailComFragment.
 * initFragmentView wires up the head pan-kou, the chart frame, the trend/K-line selector, the
 * bottom menu and the quick buy/sell buttons. A bottom-anchored "more" dialog is created lazily by
 * showMorePage. It holds a ViewFlipper that swaps between a trade-detail list (type 0) and a
 * pan-kou view (type 1), and mViewBottomType records which one is showing so a repeated selection
 * does nothing. Stock updates flow through updateStockData into the drawer menu and
 * refreshBottomPanel. Quick trades make this fragment their dismiss listener, so onDismiss
 * registers the page's handler with PbUIManager again.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQhPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONObject;

/**
 *
 * 外盘个股详情的竖屏布局
 *
 */
public class PbWaiPanPortDetailFragment extends PbHQDetailComFragment implements DialogInterface.OnDismissListener,View.OnClickListener {

    /***
     * 私有变量定义
     ***/
    private static final String TAG = "PbWaiPanDetailPFragment";

    //指标
    public PbHqIndicatorLayout mMingXiRGLayout;

    // 盘口view
    private PbQhPanKouView panKouView;
    // 明细
    private PbGgMxView mingXiView;

    //更多按钮对应的更多菜单Dialog（获取控件，显示相关信息（设置主题以及选中状态））
    private Dialog moreDialog;
    /**
     * Root of the more dialog's layout. It is kept so onThemeChanged can re-theme it, and it stays
     * null until createMoreDialog runs.
     */
    private ViewGroup moreContainer; // 更多界面当前所在容器

    // 明细/盘口切换栏
    public ViewFlipper mFlipperNews;

    //底部菜单栏
    public PbHqBottomMenuPanel mBottomMenuPanel;

    //底部快速买卖
    private TextView buyButton;
    /**
     * Both buttons are shown only when isNeedShowTrade holds, and refreshBottomPanel uses that
     * same check to pick how many menu buttons fit beside them.
     */
    private TextView sellButton;

    private void handleDialogCancel(DialogInterface dialog) {
        // Only the pan-kou tab (type 1) opens the head pan-kou on show; cancel closes it
        // whichever tab is showing.
        if(mHeadPanKou != null && mHeadPanKou.isShowMore()){
            mHeadPanKou.notifyShowMore(false);
        }
    }

    /**
     * Runs each time the more dialog is shown and stretches the window to the full screen width.
     * The pan-kou tab expands the head pan-kou and wraps its height to the content. Any other tab
     * takes the fixed height worked out in createMoreDialog.
     */
    private void handleDialogShow(Window window, int height, DialogInterface dialog) {
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }

            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, height);
        }
    }

    /**
     * Passes the tapped button data on to the base class handler together with this fragment's
     * panel.
     */
    private void handleBottomBtnData(PbHqBottomBtnData data){
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    /**
     * The flag from the head pan-kou is ignored: any tap on its more control opens the dialog on
     * the pan-kou tab (type 1).
     */
    private void onHeadMoreClick(boolean b) {
        showMorePage(1);
    }

    private void onMoreCloseClick(View view) {
        dismissMoreDialog();
    }

    private void onMingXiIndicatorChecked(int type) {
        // Only the chosen indicator is shown; then onChangeMingXiPanKouView swaps the view and loads its
        // data.
        mMingXiRGLayout.setOnlyChildVisible(type);
        onChangeMingXiPanKouView(type);
    }
    /**
     * 刷新头部盘口数据
     */
    private void refreshHeadPanKou() {
        // mHeadPanKou is assigned only in initHeadPanKou during initFragmentView, so an earlier
        // refresh must skip it.
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    @Override
    public void initData() {
        // Detail data is requested here only when the hosting activity reports hidden trade; in
        // every other case nothing is requested.
        if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
            mDataManager.requestDetail(mViewType);
        }
    }

    private void initHeadPanKou() {
        // The cast relies on the layout placing a PbHqDetailHeadPanKou at this id. The WaiPan flag
        // is set before showHeadPankou displays it.
        mHeadPanKou = (PbHqDetailHeadPanKou) mView
                .findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        mHeadPanKou.setIsWaiPan(true);
        mHeadPanKou.setMoreClickListener(b -> {
            onHeadMoreClick(b);
        });

        showHeadPankou();
    }

    /**
     * 隐藏MoreDialog
     */
    private void dismissMoreDialog() {
        if (moreDialog != null) {
            // cancel rather than dismiss, so the cancel listener runs and collapses an expanded
            // head pan-kou. onDestroy calls dismiss instead, because the dialog is being discarded
            // there.
            moreDialog.cancel();
        }
    }

    /**
     * 创建点击更多出现的Dialog
     */
    private void createMoreDialog() {
        // Without an attached activity no dialog is built and moreDialog stays null.
        if (mActivity == null) {
            return;
        }
        moreDialog =  new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(view);
        // Space left below the head bar and the status bar. For example, a 2000 px screen with a
        // 150 px head and an 80 px status bar gives 1770 px, which handleDialogShow applies to the
        // detail tab.
        final int height = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources()
                .getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));
        // Only an initial size; the show listener sets the real layout every time the dialog
        // appears.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreContainer = (ViewGroup) view.findViewById(R.id.pb_hq_detail_qhxh_more);

        // mFlipperNews now points at the flipper inside the dialog; switchBottomView fills it with
        // the detail or pan-kou view.
        mFlipperNews = (ViewFlipper) view.findViewById(R.id.pb_qq_xd_flipper);
        view.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(v -> {
            onMoreCloseClick(v);
        });

        // The height is captured once at creation, so a later change in screen size is not
        // reflected until the dialog is recreated.
        moreDialog.setOnShowListener(dialog -> {
            handleDialogShow(window, height, dialog);
        });
        moreDialog.setOnCancelListener((dialog) -> {
            handleDialogCancel(dialog);
        });

        // The indicator is wired last, once mFlipperNews exists, because its check listener ends
        // in switchBottomView, which writes into that flipper.
        initMingXiRGLayout(view, R.id.hq_detail_qhxh_news_indicator);
    }

    //初始化图标的上下左右的页面
    private void initDrawFrameLayout() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    public void initMingXiRGLayout(View view, int resId) {
        mMingXiRGLayout = (PbHqIndicatorLayout) view.findViewById(resId);
        // Two tabs are built, detail and pan-kou, and their names follow the same order as the
        // type list below.
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] messages = {
                        getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou) };
                return new ArrayList<>(Arrays.asList(messages));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                // Position 0 is the detail list and 1 the pan-kou, matching the cases in
                // onChangeMingXiPanKouView.
                Integer[] messages = {0, 1};
                return new ArrayList<>(Arrays.asList(messages));
            }
        });

        mMingXiRGLayout.setOnCheckedChangeListener(type -> {
            onMingXiIndicatorChecked(type);
        });
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    public void initBottomPanel() {
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        // This starting cap of 5 is short-lived: refreshBottomPanel at the end of this method
        // resets it according to trade support.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> {
            handleBottomBtnData(data);
        });
        // The buy and sell buttons share this fragment's onClick, which tells them apart by view
        // id.
        buyButton = (TextView) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton  = (TextView) mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
        sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        refreshBottomPanel();
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();

        Bundle bundle = getArguments();
        // The fragment arguments are parsed only after the base class has set up its own data.
        parseBundle(bundle);
    }


    @Override
    public boolean isContractChangeable() {
        // While the head pan-kou is expanded, switching contract is blocked; otherwise the base
        // class decides.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        // The head pan-kou is set up before the chart frame and selectors. The bottom panel comes
        // after the line trade window, and the network state view is wired last.
        initHeadPanKou();
        initDrawFrameLayout();
        initTrendKlineRGLayout("WP");
        initLineTradeWindow();
        initBottomPanel();
        initConnectLayout();
    }

    @Override
    public void createKlineViewIfNull(int type) {
        super.createKlineViewIfNull(type);
        // Each newly created K-line view, and the trend view below, gets the wudang stock style
        // after the base class builds it.
        setWuDangStockStyle(true);
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    /***
     * 创建所有可用按钮
     */
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        // Buttons are added in a fixed order: trade, draw line, alert, self-stock group, detail,
        // share. Alert is left out for the HK WaiPan case. For example, with trade and draw line
        // allowed, the HK WaiPan case and no share support, the list has four buttons.
        ArrayList<PbHqBottomBtnData> data = new ArrayList<>();
        Resources res = getResources();
        if(isNeedShowTrade()){
            data.add(new PbHqBottomBtnData("pb_hq_qh_trade_button",res.getString(R.string.hq_detail_trade)));
        }

        if(isNeedShowDrawLine()){
            data.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button",res.getString(R.string.hq_detail_draw_line)));
        }
        PbGlobalData pbGlobalData = PbGlobalData.getInstance();
        if(!pbGlobalData.isHKWaiPan() && isNeedShowAlert()){
            data.add(new PbHqBottomBtnData("pb_hq_qh_alert_button",res.getString(R.string.hq_detail_alert)));
        }
        data.add(new PbHqBottomBtnData("pb_hq_self_stock_group", res.getString(R.string.hq_detail_self_stock_group)));
        data.add(new PbHqBottomBtnData("pb_hq_qh_mingxi_button",res.getString(R.string.hq_detail_mingxi)));
        // mBottomMenuPanel must already be set; refreshBottomPanel, the caller, checks it for null
        // first.
        if(mBottomMenuPanel.supportShare()){
            data.add(new PbHqBottomBtnData("pb_hq_qh_share_button",res.getString(R.string.hq_detail_share)));
        }

        return data;
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head pan-kou is refreshed only when the data manager, its record and the activity
        // are all present; the base update still runs regardless.
        if (mDataManager == null || mDataManager.getPbOptionRecord() == null
                || mActivity == null) {
            return;
        }

        refreshHeadPanKou();
    }

    @Override
    public void goMorePage() {
        // The generic more action opens the dialog on the detail tab (type 0).
        showMorePage(0);
    }

    // 更多界面显示
    @Override
    public void showMorePage(int type) {
        // The dialog is built once and reused on later calls. The indicator is checked for the
        // requested type before show, so the show listener sizes the window for that type.
        super.showMorePage(type);
        if (moreDialog == null) {
            createMoreDialog();
        }

        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(type);
        }

        moreDialog.show();
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> stocks,  int errorId){
    }

    @Override
    public void onDataAllReturn(int dataType, int errorId, int errorType, long requestBkID,
                                int localBkID, JSONObject msgObj) {
        super.onDataAllReturn(dataType, errorId, errorType, requestBkID, localBkID, msgObj);
    }

    @Override
    public void onDataCurStatus(int dataType, int errorId, int errorType, long requestBkID,
                                int localBkID, JSONObject msgObj) {
        super.onDataCurStatus(dataType, errorId, errorType, requestBkID, localBkID, msgObj);
    }

    @Override
    public void onDataPush(int dataType, int errorId, int errorType, long requestBkID, int localBkID,
                           JSONObject msgObj) {
        super.onDataPush(dataType, errorId, errorType, requestBkID, localBkID, msgObj);
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public boolean hasWudang() {
        // Global index markets get no wudang. This reads MarketID directly, so a record must
        // already be loaded.
        return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        super.onOtherMessage(what, bundle);
        // Message -1 is the only one handled here beyond the base class.
        if (what == -1) {
            refreshUi();
        }
    }

    public void refreshUi() {

    }

    // 切换北京时间/交易所时间后重新加载数据
    private void onZoneTimeToggleChanged(boolean b) {
        // The current trend day count is saved into mDrawDays before the cached trend-day data is
        // cleared. The view is then redrawn, and only non-trend views request detail data again.
        mDrawDays = mDataManager.getTrendDays();
        mDataManager.clearTrendDaysData();
        updateView();
        if (!PbViewTools.isTrendViewType(mViewType)) { // 非分时重新请求数据
            mDataManager.requestDetail(mViewType);
        }

        // true selects the Beijing-time message and false the exchange-time message.
        String msg = b ? "已切换到北京时间" : "已切换到交易所时间";
        PbSingleToast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // The drawer menu, when it exists, receives the current record before the stock change is
        // announced and the bottom buttons are rebuilt.
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public View getDrawerMenuView(Activity context) {
        // A new holder is built when there is none or when the existing one is not the WaiPan
        // type. The zone toggle listener is attached only at that moment, so a reused holder keeps
        // its first listener.
        if (mMenuHolder == null || (!(mMenuHolder instanceof PbMenuViewHolderWP))) {
            mMenuHolder = new PbMenuViewHolderWP(context, mDataManager.getPbOptionRecord());
            ((PbMenuViewHolderWP) mMenuHolder)
                    .setZoneTimeToggleChangedListener(b -> onZoneTimeToggleChanged(b));
        }
        return mMenuHolder.getRootView();
    }

    /**
     * Types other than 0 and 1 fall through with no effect. Each case does nothing when its view
     * is already showing. Otherwise it creates its view once, puts it in the flipper and loads
     * data: type 0 requests detail data from the server, and type 1 fills the pan-kou from the
     * record already held.
     */
    private void onChangeMingXiPanKouView(int type) {
        switch (type) {
            case 0:
                //更新明细数据
                if (mViewBottomType != type) {
                    if (mingXiView == null) {
                        mingXiView = new PbGgMxView(mActivity);
                    }

                    switchBottomView(type, mingXiView);

                    mDataManager.requestDetail(mViewType);
                }

                break;
            case 1:
                //更新盘口数据
                if (mViewBottomType != type) {
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity, false);
                    }

                    switchBottomView(type, panKouView);

                    panKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
        }
        return;
    }

    /**
     * 切换界面数据
     *
     * @param type        0 明细 1 盘口
     * @param drawingView 要切换到准备画的View
     */
    private void switchBottomView(int type, View drawingView) {
        // The flipper holds at most one child at a time: it is cleared before the new view is
        // added, and the type is recorded only after the swap.
        if (type == mViewBottomType) {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(drawingView);
        mViewBottomType = type;
    }

    public void refreshBottomPanel() {
        int maxBtn = 0;
        // maxBtn stays 0 when the buttons are missing or trading is not shown. Example: trade
        // supported gives visible buttons, maxBtn 1 and a menu cap of 3; otherwise the cap is 5.
        if (buyButton != null && sellButton != null) {
            if (isNeedShowTrade()) { // 支持交易，显示买卖按钮
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                maxBtn = 1;
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }
        if(mBottomMenuPanel != null){
            mBottomMenuPanel.setMaxBtn((maxBtn != 0) ? 3 : 5);
            mBottomMenuPanel.setData(mActivity,getBottomMenuPanelData());
        }
    }

    @Override
    public void resetMingXiViewsData() {
        // After the base reset, both bottom views reload from the data manager; a view that was
        // never created is skipped.
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null) {
            mingXiView.updateData(mDataManager.getCJDataArray());
        }

    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on hidden buttons are ignored, so a stale tap after trading is turned off cannot
        // start a trade.
        if (v.getVisibility() != View.VISIBLE){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_detail_buttom_buy: {
                // If registration is still required, the trade is abandoned. Buy and sell differ
                // only in the boolean passed to quickTrade.
                if (PbRegisterManager.getInstance()
                        .needShowRegisterPage(802000)) {
                    return;
                }
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(true,mDataManager.getPbOptionRecord(),mPagerId);
                break;
            }
            case R.id.btn_detail_buttom_sell:
                if (PbRegisterManager.getInstance()
                        .needShowRegisterPage(802000)) {
                    return;
                }
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(false,mDataManager.getPbOptionRecord(),mPagerId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when the quick-trade dialog closes. It makes this page the top one again and points
        // the UI listener back at this fragment's handler, so data callbacks reach this fragment
        // once more.
        mPagerId = getFragmentPagerId();
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null){
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // Views inside the dialog are not under the fragment's own view tree, so they are
        // re-themed here explicitly.
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }

        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }

        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

    @Override
    public int getFragmentPagerId() {
        return 801702;
    }

    @Override
    public void onDestroy() {
        // Dismissed and cleared before the base teardown, so the dialog does not outlive the
        // fragment.
        if (moreDialog != null) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        super.onDestroy();
    }
}
