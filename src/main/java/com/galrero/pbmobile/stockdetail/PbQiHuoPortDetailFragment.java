/*
 * Builds the portrait futures quote detail screen on top of PbHQDetailComFragment.
 * initFragmentView wires the head pankou, the chart frame, the trend/kline indicator, the
 * line-trade window, the bottom button panel and the network state view. A bottom-sheet dialog,
 * created lazily by showMorePage, holds an indicator with three tabs. The tabs swap a ViewFlipper
 * between a detail list, a pankou view and an F10 WebView, and mViewBottomType records which one
 * is loaded. The bottom buttons are rebuilt from the current option record whenever the stock
 * changes, and data refreshes and theme changes reach only the child views that already exist.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQhPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 竖屏界面
 */
public class PbQiHuoPortDetailFragment extends PbHQDetailComFragment {

    /**
     * Base of the F10 page address; getF10Url appends the market code, a contract prefix, ".html"
     * and a theme query to it.
     */
    public static final String FTENURL = "https://f10-data.example/MobileF10/Futures/";
    private static final String LOG_TAG = "PbQiHuoDetailPFragment";
    /**
     * Stays null until the F10 tab is first chosen; theme changes and resetMingXiViewsData reload
     * it only once it exists.
     */
    public WebView webView_f10;
    public WebViewCliented mClient;

    /**
     * 更多内容的弹窗
     */
    private Dialog mMoreDialog;
    /**
     * 更多界面的根布局
     */
    private ViewGroup mMoreContainer;
    /**
     * 切换显示的视图，可以是明细、五档盘口或者F10资料
     */
    public ViewFlipper mFlipperNews;

    /**
     * Both views are created lazily in onChangeMingXiPanKouView and then reused on later tab
     * switches, so refreshPanKou and refreshMingXi do nothing until their tab has been opened
     * once.
     */
    private PbQhPanKouView mPankouView;
    private PbQhMxView mMingXiView;
    /**
     * 行情界面底部的按钮面板
     */
    public PbHqBottomMenuPanel mBottomMenuPanel;
    /**
     * 明细，盘口的切换选项
     */
    public PbHqIndicatorLayout mMingXiRGLayout;
    /**
     * Cancel covers the close button, back and touches outside, so the head pankou expansion flag
     * is cleared on every dismissal path, whichever tab is showing.
     */
    private void onMoreDialogCancel(DialogInterface dialogInterface) {
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            mHeadPanKou.notifyShowMore(false);
        }
    }

    /**
     * On the pankou tab (type 1) the window wraps its content and the head pankou is flagged as
     * expanded; the other tabs get the fixed height computed in createMoreDialog. For example,
     * with a 1920 px screen, a 132 px head and a 72 px status bar, the height is 1716 px.
     */
    private void onMoreDialogShow(Window window, int dialogWindowHeight, DialogInterface dialogInterface) {
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, dialogWindowHeight);
        }
    }


    /**
     * Forwards the tapped button to the superclass handler together with the panel it came from.
     */
    private void onBottomMenuItemClick(PbHqBottomBtnData data) {
        onBottomMenuClick(mBottomMenuPanel, data);
    }

    /**
     * Order matters: the panel shows at most five buttons (see setMaxBtn in initBottomMenu)
     * and the rest go behind the more button, so earlier entries stay directly visible.
     */
    private ArrayList<PbHqBottomBtnData> getBottomMenuItems() {
        ArrayList<PbHqBottomBtnData> btns = new ArrayList<>();
        Resources r = getResources();

        if (isNeedShowTrade()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_trade_button", r.getString(R.string.hq_detail_trade)));
        }

        if (isNeedShowQuickTrade()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_quick_trade_button", r.getString(R.string.hq_detail_quick_trade)));
        }

        if (isNeedShowCloudTrade()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_line_button", r.getString(R.string.hq_detail_line_trade)));
        }

        if (isNeedShowDrawLine()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button", r.getString(R.string.hq_detail_draw_line)));
        }

        if (isNeedShowCloudTrade()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_condition_button", r.getString(R.string.hq_detail_condition)));
        }

        if (isNeedShowAlert()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_alert_button", r.getString(R.string.hq_detail_alert)));
        }

        // F10 is offered only when an option record exists, PbDataTools.isStockWP is false for its
        // MarketID and GroupFlag, and the contract is a normal stock.
        if (mDataManager.getPbOptionRecord() != null && !PbDataTools.isStockWP(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag) && isNormalStock()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_f10_button", r.getString(R.string.hq_detail_f10)));
        }

        btns.add(new PbHqBottomBtnData("pb_hq_self_stock_group", r.getString(R.string.hq_detail_self_stock_group)));
        btns.add(new PbHqBottomBtnData("pb_hq_qh_mingxi_button", r.getString(R.string.hq_detail_mingxi)));

        if (isNormalStock()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_news_button", r.getString(R.string.hq_detail_news)));
        }

        if (isNeedShowQuickTrade() && isNormalStock()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_longhu_button", r.getString(R.string.hq_detail_longhu)));
        }


        // The trade market is mapped from the quote market. When the mapping yields an empty
        // string, the record's own MarketCode is used instead. With no record the code stays
        // empty, so the TALSAZA check below does not hide the entry.
        PbStockRecord optionRecord = mDataManager.getPbOptionRecord();
        String mMarketCode = optionRecord == null ? "" : PbTradeData.GetTradeMarketFromHQMarket(optionRecord.MarketID, optionRecord.GroupOffset);
        if (TextUtils.isEmpty(mMarketCode) && optionRecord != null) {
            mMarketCode = optionRecord.MarketCode;
        }

        // The warehouse receipt entry is hidden when the market is TALSAZA.
        if (isNeedShowQuickTrade() && !"TALSAZA".equals(mMarketCode)) {
            if (isNormalStock()) {
                btns.add(new PbHqBottomBtnData("pb_hq_qh_inventory_receipt_button", r.getString(R.string.hq_detail_inventory_receipt)));
            }
        }

        if (isNormalStock()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_fund_flow_button", r.getString(R.string.hq_detail_fund_flow)));
        }

        if (mBottomMenuPanel.supportShare()) {
            btns.add(new PbHqBottomBtnData("pb_hq_qh_share_button", r.getString(R.string.hq_detail_share)));
        }

        // Menus from PbThirdMenuManager are appended after all built-in buttons, so they are the
        // first to move behind the more button.
        ArrayList<PbHqBottomBtnData> thirdMenus = PbThirdMenuManager.getInstance().getMenus();
        btns.addAll(thirdMenus);

        return btns;
    }

    @NotNull
    private String getF10Url() {
        // Without an option record there is nothing to address, so an empty string is returned.
        if (mDataManager.getPbOptionRecord() == null) {
            return "";
        }

        StringBuilder f10Url = new StringBuilder();
        // Contract IDs of four or more characters are cut to their first four characters, and
        // shorter IDs are used whole. For example, ContractID "rb2410" under market code M in the
        // white theme gives the base followed by "M/rb24.html?theme=white".
        if (mDataManager.getPbOptionRecord().ContractID.length() >= 4) {
            f10Url.append(FTENURL).append(mDataManager.getPbOptionRecord().MarketCode).append("/").append(mDataManager.getPbOptionRecord().ContractID.substring(0, 4)).append(".html");
        } else {
            f10Url.append(FTENURL).append(mDataManager.getPbOptionRecord().MarketCode).append("/").append(mDataManager.getPbOptionRecord().ContractID).append(".html");
        }
        // The theme query is why onThemeChanged reloads the page rather than only recolouring the
        // WebView.
        f10Url.append(PbThemeManager.getInstance().isBlackTheme() ? "?theme=black" : "?theme=white");
        return f10Url.toString();
    }

    private void onMoreCloseClick(View aView) {
        dismissMoreDialog();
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
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public View getDrawerMenuView(Activity aActivity) {
        // A new holder is built only when none exists or the existing one is of another holder
        // type. The trade-menu visibility and the trade callback are then refreshed on every call,
        // so they follow the current trade settings.
        if (mMenuHolder == null || !(mMenuHolder instanceof PbMenuViewHolderQH)) {
            mMenuHolder = new PbMenuViewHolderQH(aActivity, mDataManager.getPbOptionRecord());
        }
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(() -> onMenuTradeClick());
        }


        return mMenuHolder.getRootView();
    }

    /**
     * Shows only the checked indicator child, then swaps the view in the dialog's flipper to match
     * the radio id (0, 1 or 2).
     */
    private void onMingXiIndicatorChecked(int radioId) {
        mMingXiRGLayout.setOnlyChildVisible(radioId);
        onChangeMingXiPanKouView(radioId);
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    @Override
    public void goMorePage() {
        showMorePage(0);
    }

    public void initConnectLayout()
    {
        initNetWorkState(mView);
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        PbLog.d(LOG_TAG, "initFragmentData to start parseBundle");
        // The bundle is parsed only after the superclass has initialised its data.
        parseBundle(getArguments());

    }

    private void refreshHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    @Override
    public void initFragmentView() {
        // Order matters: initBottomMenu assigns mBottomMenuPanel and builds its items, which
        // later calls such as updateQuickTradeBtn and the guides depend on.
        super.initFragmentView();

        initHeadPanKou();

        initDrawFrameLayout();

        initTrendKlineRGLayout("QH");

        initLineTradeWindow();

        initBottomMenu();

        initConnectLayout();

    }

    /**
     * Called from createMoreDialog with the dialog's content view, so mMingXiRGLayout stays null
     * until the more page is opened once; showMorePage checks for that.
     */
    public void initMingXiRGLayout(View aParent, int id)
    {
        mMingXiRGLayout = (PbHqIndicatorLayout) aParent.findViewById(id);

        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] tempStrings = {getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou),
                        getActivity().getString(R.string.IDS_ZiLiaoF10)};
                return new ArrayList<>(Arrays.asList(tempStrings));
            }
            @Override
            public ArrayList<Integer> initCommonTypes() {
                // Type values must match the name order above: 0 detail, 1 pankou, 2 F10, the same
                // values onChangeMingXiPanKouView and mViewBottomType use.
                Integer tempTypes[] = {0, 1, 2};
                return new ArrayList<>(Arrays.asList(tempTypes));
            }
        });

        // Each tab change runs through onMingXiIndicatorChecked, which switches the view hosted in
        // the dialog.
        mMingXiRGLayout.setOnCheckedChangeListener( radioId -> onMingXiIndicatorChecked(radioId));
    }

    @Override
    public boolean isContractChangeable() {
        // While the head pankou is expanded, contract switching is refused whatever the superclass
        // would allow.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }

        return super.isContractChangeable();
    }

    @Override
    public boolean isNormalStock() {
        // A missing record counts as normal, so buttons limited to normal stocks are shown before
        // any data arrives.
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return true;
        }
        // The attribute lookup takes MarketID as a decimal string together with the contract ID;
        // any attribute other than STOCK_NORMAL returns false.
        PbHQDefine.STOCK_ATTR stock_attr = PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID), mDataManager.getPbOptionRecord().ContractID);
        if (stock_attr == PbHQDefine.STOCK_ATTR.STOCK_NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDataAllReturn(int aMarketId, int aDate, int aTime, long aTimeStamp, int aType, JSONObject aJniJsonObj) {
        super.onDataAllReturn(aMarketId, aDate, aTime, aTimeStamp, aType, aJniJsonObj);
    }

    @Override
    public void onDataCurStatus(int aMarketId, int aDate, int aTime, long aTimeStamp, int aType, JSONObject aJniJsonObj) {
        super.onDataCurStatus(aMarketId, aDate, aTime, aTimeStamp, aType, aJniJsonObj);
    }

    @Override
    public void onDataPush(int aMarketId, int aDate, int aTime, long aTimeStamp, int aType, JSONObject aJniJsonObj) {
        super.onDataPush(aMarketId, aDate, aTime, aTimeStamp, aType, aJniJsonObj);
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
        // The guide is posted with a delay only when the drawer holds the futures menu holder and
        // a handler exists. The delay gives the drawer's views time to open before their
        // rectangles are measured.
        if (mActivity == null) {
            return;
        }

        if (mMenuHolder instanceof PbMenuViewHolderQH && mHandler != null) {
            mHandler.postDelayed(() -> showHqMenuGuides(), mGuidePopDelayMillis);
        }
    }

    @Override
    public void onOtherMessage(int aMsg, Bundle aExtraBundle) {
        super.onOtherMessage(aMsg, aExtraBundle);

        // Message -1 is routed to refreshUi, and all other messages are left to the superclass.
        if (aMsg == -1) {
            refreshUi();
            return;
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // Theme colours are reapplied to the dialog tree, the F10 page gets a new background, and
        // the page is reloaded so its theme query matches the new theme. The detail and pankou
        // views then restyle themselves.
        if (mMoreContainer != null) {
            PbViewTools.traversalViewTheme(mMoreContainer);
        }

        if (webView_f10 != null) {
            webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
            webView_f10.loadUrl(getF10Url());
        }

        if (mMingXiView != null) {
            mMingXiView.onThemeChanged();
        }

        if (mPankouView != null) {
            mPankouView.onThemeChanged();
        }
    }

    private void onMenuTradeClick() {
        onTradeClick();
    }

    @Override
    public void refreshMingXi() {
        if (mMingXiView != null) {
            // Feeds the detail list with the data manager's current trade-detail array.
            mMingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (mPankouView != null) {
            mPankouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();

        // Resets all three dialog views. Each refresh skips a view that has not been created yet.
        refreshMingXi();
        refreshPanKou();
        reloadF10Page();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        // The head pankou is filled only when the data manager, an option record and the activity
        // are all present.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPanKou();
        }
    }

    @Override
    public void setLineTradeMode(boolean aEnable) {
        super.setLineTradeMode(aEnable);

        // The bottom layout is hidden in line-trade mode. When that mode ends, it stays hidden
        // while the quick-trade window is visible or the head pankou is expanded, so it does not
        // cover either one.
        if (aEnable) {
            showBottomLayout(false);
        } else {
            if ((mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE)
                    || (mHeadPanKou != null && mHeadPanKou.isShowMore())) {
                showBottomLayout(false);
            } else {
                showBottomLayout(true);
            }
        }
    }

    @Override
    public void showMorePage(int aType) {
        // aType selects the tab to open: goMorePage passes 0 and the head pankou's more click
        // passes 1. The dialog is created once and reused, and the tab is set before it is shown.
        super.showMorePage(aType);

        if (mMoreDialog == null) {
            createMoreDialog();
        }

        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(aType);
        }

        mMoreDialog.show();
    }

    @Override
    public boolean showPopGuidePopByFunNo(int aFunctionNo, String aTips) {
        // Returns false without showing anything when the context is not valid or this function
        // number's guide has already been shown.
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }

        if (PbGuideConstants.hasShowed(aFunctionNo)) {
            return false;
        }
        PbGuidePop popMessage = null;
        // Function numbers 9 and 11 anchor the bubble below rectangles of the futures menu holder,
        // shifted 30 dp left and 8 dp up. A bubble is created even when the holder is of another
        // type, but it is then never positioned.
        if (9 == aFunctionNo) {
            popMessage = new PbGuidePop(mDetailActivity, aTips);
            if (mMenuHolder instanceof PbMenuViewHolderQH) {
                PbMenuViewHolderQH holder = (PbMenuViewHolderQH) mMenuHolder;
                Rect rect = holder.getMenuPortraitSubviewSettingRect();
                popMessage.showAtViewDownAlignLeft(mView, rect, -PbViewTools.dip2px(mActivity, 30.0F), -PbViewTools.dip2px(mActivity, 8.0F));
            }
        } else if (11 == aFunctionNo) {
            popMessage = new PbGuidePop(mDetailActivity, aTips);
            if (mMenuHolder instanceof PbMenuViewHolderQH) {
                PbMenuViewHolderQH holder = (PbMenuViewHolderQH) mMenuHolder;
                Rect rect = holder.getMenuPortraitCJMXSettingRect();
                popMessage.showAtViewDownAlignLeft(mView, rect, -PbViewTools.dip2px(mActivity, 30.0F), -PbViewTools.dip2px(mActivity, 8.0F));
            }
        } else if (20 == aFunctionNo) {
            // 条件单按钮不在底部面板直接显示时，在更多按钮上显示引导气泡
            View conditionView = mBottomMenuPanel.getBottomViewByImgRes("pb_hq_qh_condition_button");
            if (conditionView == null) {
                View moreView = mBottomMenuPanel.getMoreBtn();
                if (moreView != null) {
                    popMessage = new PbGuidePop(mDetailActivity, aTips);
                    popMessage.showAtViewUpAlignLeft(moreView, PbViewTools.dip2px(8.0F), PbViewTools.dip2px(5.0F));
                }
            }
        }else if(21 == aFunctionNo){
            View quicktradeView = mBottomMenuPanel.getBottomViewByImgRes("pb_hq_qh_quick_trade_button");
            if (quicktradeView != null) {
                popMessage = new PbGuidePop(mDetailActivity, aTips);
                popMessage.showAtViewUpAlignRight(quicktradeView, -PbViewTools.dip2px(5.0F), PbViewTools.dip2px(5.0F));
            }
        }
        // Every bubble created here is kept in mGuidePops, which is created on first use.
        if (popMessage != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(popMessage);
        }
        // Marks the function number through PbGuideConstants.setShowed. Unless that reports
        // success, the superclass gets the chance to handle the number.
        if (PbGuideConstants.setShowed(popMessage, aFunctionNo)) {
            return true;
        }

        return super.showPopGuidePopByFunNo(aFunctionNo, aTips);
    }

    @Override
    public void updateStockData(PbStockRecord aStockRecord) {
        // The new record is passed to the menu holder and the bottom buttons are rebuilt, since
        // which buttons appear depends on the record's market and stock attribute.
        super.updateStockData(aStockRecord);
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }

        notifyStockChange();

        updateQuickTradeBtn();
    }

    @Override
    public void updateUiForQuickTradeClick(boolean isShowQuickTrade) {
        super.updateUiForQuickTradeClick(isShowQuickTrade);
        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(isShowQuickTrade);
        }
        // Opening quick trade hides the bottom layout and the head pankou and shows the mini
        // pankou in their place. Closing quick trade restores the first two and hides the mini
        // pankou.
        if (isShowQuickTrade) {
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
     * The expand flag is ignored, and the more page always opens on the pankou tab (type 1).
     */
    private void onHeadMoreClick(boolean aShowMore) {
        showMorePage(1);
    }

    private void switchBottomView(int aType, View aDrawingView) {
        // Returns early when the type is already shown. Otherwise the flipper's children are
        // replaced by the single requested view before the new type is recorded.
        if (aType == mViewBottomType) {
            return;
        }

        mFlipperNews.removeAllViews();
        mFlipperNews.addView(aDrawingView);

        mViewBottomType = aType;
    }

    private void dismissMoreDialog() {
        if (null != mMoreDialog) {
            // cancel is used rather than dismiss so the cancel listener runs and clears the head
            // pankou's expanded flag.
            mMoreDialog.cancel();
        }
    }

    private void initDrawFrameLayout() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Making the chart frame clickable and focusable lets it consume touches itself.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void createMoreDialog() {
        if(mActivity == null){
            return;
        }
        // Returns with mMoreDialog still null when there is no activity. Otherwise it builds a
        // cancelable sheet that also closes on an outside touch and sits at the bottom of the
        // screen.
        mMoreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        mMoreDialog.setCanceledOnTouchOutside(true);
        mMoreDialog.setCancelable(true);

        Window window = mMoreDialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        View contentView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(contentView);

        int statusBarHeight = SizeUtils.getStatusBarHeight(mActivity);

        // Full screen height minus the public head height and the status bar. It is computed once
        // here and captured by the show listener.
        int dialogWindowHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - statusBarHeight);

        // The initial size wraps the content; onMoreDialogShow picks the final height each time
        // the dialog is shown, based on the tab.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        mMoreContainer = (ViewGroup) contentView.findViewById(R.id.pb_hq_detail_qhxh_more);

        // The flipper hosts exactly one child at a time, and switchBottomView replaces it.
        mFlipperNews = (ViewFlipper) contentView.findViewById(R.id.pb_qq_xd_flipper);

        contentView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener((View view) -> onMoreCloseClick(view));

        mMoreDialog.setOnShowListener((dialogInterface) -> { onMoreDialogShow(window, dialogWindowHeight, dialogInterface);});

        mMoreDialog.setOnCancelListener((dialogInterface) -> {onMoreDialogCancel(dialogInterface);});
        // The indicator is wired last, after the flipper and the listeners exist, since a checked
        // tab swaps views in that flipper.
        initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initHeadPanKou() {
        // The head pankou's more click always opens the dialog on the pankou tab; see
        // onHeadMoreClick.
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);

        mHeadPanKou.setMoreClickListener( (showMore) -> onHeadMoreClick(showMore));

        showHeadPankou();
    }

    //显示侧滑界面引导
    private void showHqMenuGuides() {
        // Walks the menu guide map in its iteration order and stops at the first guide that is
        // shown, so each drawer opening shows at most one guide.
        for (Map.Entry<Integer, String> entry : PbGuideConstants.getHQMenuMap().entrySet()) {
            boolean showPop = showPopGuidePopByFunNo(entry.getKey(), entry.getValue());
            if (showPop) {
                break;
            }
        }
    }

    private void initBottomMenu() {
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        // At most five buttons sit in the panel; the rest go behind the more button, which is why
        // guide 20 anchors there when the condition button is hidden.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback((data) -> onBottomMenuItemClick(data));

        updateQuickTradeBtn();
    }

    private void updateQuickTradeBtn() {
        // Does nothing before initBottomMenu has assigned the panel.
        if (mBottomMenuPanel != null) {

            mBottomMenuPanel.setData(mActivity, getBottomMenuItems());
        }
    }

    private void reloadF10Page() {
        if (webView_f10 != null) {
            webView_f10.loadUrl(getF10Url());
        }
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    private void onChangeMingXiPanKouView(int aType) {
        PbLog.d("PbQiHuoDetailPFragment", "onChangeMingXiPanKouView " + aType);
        // Types 1 and 0 do nothing when that view is already loaded. Type 1 fills the pankou from
        // the current record straight away, while type 0 asks the data manager for detail data for
        // mViewType. Type 2 reloads the F10 page every time, even when it is already showing.
        switch (aType) {
            case 1: // 五档买卖盘口
                if (mViewBottomType != 1) {
                    if (mPankouView == null) {
                        mPankouView = new PbQhPanKouView(mActivity, false);
                    }
                    switchBottomView(1, mPankouView);
                    mPankouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case 0: // 明细
                if (mViewBottomType != 0) {
                    if (mMingXiView == null) {
                        mMingXiView = new PbQhMxView(mActivity, false);
                    }
                    switchBottomView(0, mMingXiView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case 2: // F10资料
                if (webView_f10 == null) {
                    // The WebView is configured only once, with JavaScript and DOM storage on and
                    // caching off so each load fetches the page again. The client is shared, and
                    // the background follows the theme colour.
                    webView_f10 = new WebView(mActivity);
                    if (mClient == null) {
                        mClient = new WebViewCliented();
                    }
                    webView_f10.setWebViewClient(mClient);
                    webView_f10.getSettings().setJavaScriptEnabled(true);
                    webView_f10.getSettings().setDomStorageEnabled(true);
                    webView_f10.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));

                    webView_f10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                switchBottomView(2, webView_f10);
                webView_f10.loadUrl(getF10Url());
                break;
        }
    }

    @Override
    public int getMiniPankouViewId() {
        return R.id.pb_hq_detail_quick_trade_mini_pankou;
    }

    @Override
    public int getFragmentPagerId() {
        return 801306;
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> aArrayList, int aAgrNo) {
    }

    public void refreshUi() {
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the superclass teardown and its reference is dropped, so
        // a later showMorePage would build a fresh one.
        if (mMoreDialog != null) {
            mMoreDialog.dismiss();
            mMoreDialog = null;
        }
        super.onDestroy();
    }
}
