/*
 * Portrait quote-detail screen for precious-metal contracts, built on PbHQDetailComFragment.
 * determinePage sorts the current record by market id and group flag into spot, deferred or other
 * metal and stores the result in mCurrentPage. That value drives the trade button labels and
 * visibility, the bottom menu entries, the delayed layout of the trade detail list and order book,
 * and the head panel's stock mode. A bottom-anchored "more" dialog is built on the first
 * showMorePage; its two-tab strip swaps the detail list (0) or order book (1) into a ViewFlipper.
 * Buy and sell taps pass a registration check and a configured can-trade list before going to
 * PbQuickTradeManager.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.hqdetail.PbGoldPanKouView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGJS;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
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

public class PbGuiJinShuPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, PbOnDrawerListener
{
    /**
     * Both are looked up in initBottomButtons; updateQuickTradeBtn treats them as a pair and does
     * no visibility work unless both are non-null.
     */
    private Button buyButton;
    private Button sellButton;
    //header
    public PbHqDetailQhxhHeadPanKou mHeadPanKou;

    //more
    private Dialog moreDialog;
    /**
     * Lives inside the more dialog, so it stays null until createMoreDialog runs; switchBottomView
     * keeps exactly one child in it.
     */
    public ViewFlipper mFlipperNews;
    private ViewGroup moreContainer;

    /**
     * Tab strip inside the more dialog; it is null until the dialog is built, which is why
     * showMorePage checks it.
     */
    public PbHqIndicatorLayout mMingXiRGLayout;

    public PbGoldMxView mMxView;
    public PbGoldPanKouView mPanKouView;

    public PbHqBottomMenuPanel mBottomMenuPanel;

    /**
     * VIEW_YANQI is the only page that turns on the delayed layout for both bottom views and the
     * only one that adds a trade entry to the bottom menu.
     */
    public static final int VIEW_XIANHUO = 0;
    public static final int VIEW_YANQI = 1;
    public static final int VIEW_METAL = 2;
    /**
     * determinePage leaves this unchanged when the record is null or matches no branch, so such a
     * record keeps the previous page.
     */
    public int mCurrentPage = VIEW_XIANHUO;

    @Override
    public boolean isPortrait()
    {
        return true;
    }


    /**
     * Stores the current trend day count in mDrawDays, clears the cached trend-day data and
     * redraws. For non-trend view types it also re-requests the detail so that data is fetched
     * again after the zone change. It is called from the drawer menu's time-zone toggle.
     */
    private void switchTimeZone(Activity act, boolean isBeijingTimeZone)
    {
        mDrawDays = mDataManager.getTrendDays();
        mDataManager.clearTrendDaysData();
        updateView();
        // 切换时区后重新请求数据
        if (!PbViewTools.isTrendViewType(mViewType)) {
            mDataManager.requestDetail(mViewType);
        }

        String hint = isBeijingTimeZone ? "已切换到北京时间" : "已切换到交易所时间";
        PbSingleToast.makeText(act, hint, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getFragmentLayoutResId()
    {
        return R.layout.pb_hq_detail_fragment_guijinshu_portrait;
    }

    @Override
    public int getFragmentPagerId()
    {
        // The same number is written into mPagerId by registerUIHandler, so the two must stay
        // equal.
        return 801502;
    }

    /**
     * Runs when the quick-trade dialog is dismissed: it makes this page the top page in
     * PbUIManager again and reattaches the handler, so UI messages for this pager id reach the
     * fragment again.
     */
    private void registerUIHandler(DialogInterface dialog)
    {
        mPagerId = 801502;
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
        {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public View getDrawerMenuView(final Activity act)
    {
        // Built once per fragment; the toggle listener keeps the Activity passed on that first
        // call.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGJS(act, mDataManager.getPbOptionRecord());
            ((PbMenuViewHolderGJS) mMenuHolder).setZoneTimeToggleChangedListener(new PbMenuViewHolderGJS.OnWPZoneTimeToggleChangedListener() {
                @Override
                public void isChecked(boolean isBeijingTimeZone) {
                    switchTimeZone(act, isBeijingTimeZone);
                }
            });
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArrayList, int positionId)
    {

    }

    @Override
    public void goMorePage()
    {
        // Opens the more dialog on the trade detail tab.
        showMorePage(VIEW_XIANHUO);
    }

    /**
     * Sets up the two tabs of the more dialog: 0 shows the trade detail list and 1 shows the order
     * book. The ids must match the cases in onChangeMingXiPanKouView.
     */
    public void initMingXiRGLayout(View v, int res_id)
    {
        // v must contain res_id; the strip's tab ids 0 and 1 come from initCommonTypes below.
        mMingXiRGLayout = (PbHqIndicatorLayout) v.findViewById(res_id);
        mMingXiRGLayout.setData(new PbHqIndicatorData()
        {
            @Override
            public ArrayList<String> initCommonTypeNames()
            {
                String[] commonTypes = {getActivity().getString(R.string.IDS_MingXi), getActivity().getString(R.string.IDS_PanKou)};
                return new ArrayList<String>(Arrays.asList(commonTypes));
            }

            @Override
            public ArrayList<Integer> initCommonTypes()
            {
                Integer[] commonTypes = {0, 1};
                return new ArrayList<Integer>(Arrays.asList(commonTypes));
            }
        });
        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(int viewType)
            {
                // Shows only the matching child of the strip, then swaps the flipper content for
                // that tab.
                mMingXiRGLayout.setOnlyChildVisible(viewType);
                selectViewType(PbGuiJinShuPortDetailFragment.this, viewType);
            }
        });
        // Starts on the detail tab; showMorePage checks the requested tab again each time the
        // dialog opens.
        mMingXiRGLayout.setDefaultViewType(0);
        mMingXiRGLayout.setCheckedByViewType(0);
    }

    /**
     * Forwards to the private onChangeMingXiPanKouView for the given fragment.
     */
    public static void selectViewType(PbGuiJinShuPortDetailFragment fragment, int viewType)
    {
        fragment.onChangeMingXiPanKouView(viewType);
    }

    @Override
    public boolean isNeedShowTrade()
    {
        // Trade is offered only with a record, when the host activity does not hide trade, and
        // when global data reports support for "7".
        if (mDataManager.getPbOptionRecord() == null)
        {
            return false;
        }
        if (mDetailActivity.isHiddenTrade())
        {
            return false;
        }
        return PbGlobalData.getInstance().isTradeSupport("7");
    }

    @Override
    public void initFragmentData()
    {
        // determinePage runs after the arguments are parsed, so mCurrentPage reflects the record
        // held at that point.
        super.initFragmentData();
        parseBundle(getArguments());
        determinePage();
    }

    @Override
    public void initFragmentView()
    {
        // initBottomButtons sets mBottomMenuPanel and then builds the panel, so the bottom menu
        // matches the current page right away.
        super.initFragmentView();
        initHeadPanKou();
        initTrendViews();
        initTrendKlineRGLayout("GJS");
        initBottomButtons();
        initConnectLayout();
    }

    private void onMoreCloseClick(View view)
    {
        dismissMoreDialog();
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord)
    {
        // determinePage must run before updateQuickTradeBtn, because the button labels and menu
        // entries read mCurrentPage.
        super.updateStockData(stockRecord);
        if (mMenuHolder != null)
        {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        determinePage();
        updateQuickTradeBtn();
    }

    /**
     * Checks run in order: spot gold first, then deferred gold, then other metals. A record that
     * fits spot gold never reaches the later branches.
     */
    public void determinePage()
    {
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null)
        {
            short marketId = mDataManager.getPbOptionRecord().MarketID;
            short groupFlag = mDataManager.getPbOptionRecord().GroupFlag;
            if (PbDataTools.isStockSHGoldXH(marketId, groupFlag))
            {
                mCurrentPage = VIEW_XIANHUO;
            } else if (PbDataTools.isStockSHGoldTD(marketId, groupFlag))
            {
                mCurrentPage = VIEW_YANQI;
            } else if (PbDataTools.isStockGJSXH(marketId, groupFlag) && !PbDataTools.isStockSHGoldXH(marketId, groupFlag))
            {
                mCurrentPage = VIEW_METAL;
            }
        }
    }

    @Override
    public void refreshPanKou()
    {
        if (mPanKouView != null)
        {
            // Only the deferred page uses the delayed order book layout; no second data source is
            // given.
            boolean isDelay = mCurrentPage == VIEW_YANQI;
            mPanKouView.linearPankou(isDelay);
            mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void setFragmentData()
    {
        super.setFragmentData();
        // The head panel is refreshed after the base class has set its data.
        refreshHeadPanKou();
    }

    @Override
    public void refreshMingXi()
    {
        if (mMxView != null)
        {
            boolean isDelay = mCurrentPage == VIEW_YANQI;
            mMxView.linearMx(isDelay);
            mMxView.updateData(mDataManager.getCJDataArray());
        }
    }

    /**
     * Each case acts only when the tab differs from mViewBottomType, so choosing the current tab
     * again does nothing. Both views are created on first use and reused. The order book is filled
     * at once from the record, while the detail tab requests fresh detail data instead of filling
     * the list directly.
     */
    private void onChangeMingXiPanKouView(int viewType)
    {
        switch (viewType)
        {
            case 1:
                if (mViewBottomType != viewType)
                {
                    if (mPanKouView == null)
                    {
                        mPanKouView = new PbGoldPanKouView(mActivity, false);
                    }
                    boolean isDelay = mCurrentPage == VIEW_YANQI;
                    mPanKouView.linearPankou(isDelay);
                    switchBottomView(viewType, mPanKouView);
                    mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case 0:
                if (mViewBottomType != viewType)
                {
                    if (mMxView == null)
                    {
                        mMxView = new PbGoldMxView(mActivity, false, false, true);
                    }
                    boolean isDelay = mCurrentPage == VIEW_YANQI;
                    mMxView.linearMx(isDelay);
                    switchBottomView(viewType, mMxView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Requires the dialog to exist, since mFlipperNews is set in createMoreDialog. The recorded
     * mViewBottomType later decides how tall the dialog is when shown.
     */
    private void switchBottomView(int viewBottomType, View view)
    {
        if (viewBottomType == mViewBottomType)
        {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = viewBottomType;
    }

    @Override
    public void showMorePage(int index)
    {
        super.showMorePage(index);
        if (moreDialog == null)
        {
            createMoreDialog();
        }
        if (mMingXiRGLayout != null)
        {
            mMingXiRGLayout.setCheckedByViewType(index);
        }
        moreDialog.show();
    }

    private void onHeadMoreClick(boolean isRestore)
    {
        // The head panel's more control always opens the order book tab.
        showMorePage(1);
    }

    //底部交易按钮处理
    private void updateQuickTradeBtn()
    {
        if (buyButton != null && sellButton != null)
        {
            if (!isNeedShowTrade())
            {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);

            } else
            {
                updateTradeButtonText();
            }
        }
        if (mBottomMenuPanel != null)
        {
            int maxButton = 5;
            if (buyButton != null && buyButton.getVisibility() != View.GONE)
            {
                maxButton = 3;
            }
            mBottomMenuPanel.setMaxBtn(maxButton);
            mBottomMenuPanel.setData(mActivity, buildBottomButtons());
        }
    }

    private void updateTradeButtonText()
    {
        // Deferred contracts get the quick buy and sell labels. The metal page sets labels but
        // hides both buttons. Any other value leaves the buttons as they were.
        switch (mCurrentPage)
        {
            case VIEW_XIANHUO:
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                break;
            case VIEW_YANQI:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                break;
            case VIEW_METAL:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Gives at least two entries (self-stock group and detail) and at most six. The trade entry
     * appears only on the deferred page when trade is allowed. onBottomButtonClick dispatches on
     * these label strings, so they must match there.
     */
    private ArrayList<PbHqBottomBtnData> buildBottomButtons()
    {
        ArrayList<PbHqBottomBtnData> nlst = new ArrayList<>();

        Resources r = getResources();
        if (isNeedShowTrade())
        {
            if (mCurrentPage == VIEW_YANQI) {
                nlst.add(new PbHqBottomBtnData("pb_hq_qh_trade_button", r.getString(R.string.hq_detail_trade)));
            }
        }
        if (isNeedShowDrawLine())
        {
            nlst.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button", r.getString(R.string.hq_detail_draw_line)));
        }

        if ((isNeedShowAlert()))
        {
            nlst.add(new PbHqBottomBtnData("pb_hq_qh_alert_button", r.getString(R.string.hq_detail_alert)));
        }
        nlst.add(new PbHqBottomBtnData("pb_hq_self_stock_group", r.getString(R.string.hq_detail_self_stock_group)));
        nlst.add(new PbHqBottomBtnData("pb_hq_qh_mingxi_button", r.getString(R.string.hq_detail_mingxi)));
        if (mBottomMenuPanel.supportShare())
        {
            nlst.add(new PbHqBottomBtnData("pb_hq_qh_share_button", r.getString(R.string.hq_detail_share)));
        }

        return nlst;
    }

    public void initConnectLayout()
    {
        // Network-state handling is attached to the fragment's root view.
        initNetWorkState(mView);
    }

    //顶部行情处理
    private void initHeadPanKou()
    {
        // The head view must exist in the fragment layout; its more callback opens the order book
        // tab.
        mHeadPanKou = (PbHqDetailQhxhHeadPanKou) mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        mHeadPanKou.setMoreClickListener(new PbHqDetailHeadPanKou.OnMoreClickListener()
        {
            @Override
            public void moreClick(boolean isPullDown)
            {
                onHeadMoreClick(isPullDown);
            }
        });
    }

    private void initTrendViews()
    {
        // Fills inherited fields with the trend and K-line containers from the layout.
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initBottomButtons()
    {
        buyButton = (Button) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (Button) mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setBottomCallback(new PbHqBottomMenuPanel.BottomPanelCallback()
        {
            @Override
            public void onBottomPanelClick(PbHqBottomBtnData btn)
            {
                onBottomButtonClick(btn);
            }
        });
        updateQuickTradeBtn();
    }

    @Override
    public int getHistoryTrendViewId()
    {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public void onClick(View v)
    {
        // Hidden or invisible buttons ignore clicks, which covers the metal page where both are
        // GONE.
        if (v.getVisibility() != View.VISIBLE) return;
        switch (v.getId())
        {
            case R.id.btn_detail_buttom_buy:
                startQuickTrade(true);
                break;
            case R.id.btn_detail_buttom_sell:
                startQuickTrade(false);
                break;
            default:
                break;
        }
    }

    /**
     * Guards run in order: stop if the registration page is shown, if there is no record, or if
     * the contract is not in the configured list. Deferred gold opens the quick-trade dialog and
     * queries push data; spot gold jumps to the trade page. Other metals do nothing. isKaiCang is
     * true for buy.
     */
    private void startQuickTrade(boolean isKaiCang)
    {
        if(PbRegisterManager.getInstance().needShowRegisterPage(802000))
        {
            return;
        }
        if(mDataManager.getPbOptionRecord() == null) return;
        if(!checkCanTrade(mDataManager.getPbOptionRecord())) return;
        if (PbDataTools.isStockSHGoldTD(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag))
        {
            // The dismiss listener is set before quickTrade, so it is in place when that dialog
            // closes.
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    registerUIHandler(dialog);
                }
            });
            PbQuickTradeManager.getInstance().quickTrade(isKaiCang, mDataManager.getPbOptionRecord(), mPagerId);
            mDataManager.queryPushData();
        } else if (PbDataTools.isStockSHGoldXH(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag))
        {
            PbQuickTradeManager.getInstance().quickJumpTrade(isKaiCang,mDataManager.getPbOptionRecord(), 802601);
        }
    }

    private boolean checkCanTrade(PbStockRecord tradeStockRecord) {
        // Linear search for an entry with the same MarketID and a ContractID equal ignoring case;
        // e.g. config "ABC" matches record "abc" in the same market. An empty list always yields
        // false and the alert.
        ArrayList<PbCodeInfo> mCanTradeCodeInfoList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        boolean isCanTrade = false;
        for (int i = 0; i < mCanTradeCodeInfoList.size(); i++) {
            PbCodeInfo codeInfo = mCanTradeCodeInfoList.get(i);
            if (codeInfo.MarketID == tradeStockRecord.MarketID) {
                if (codeInfo.ContractID.equalsIgnoreCase(tradeStockRecord.ContractID)) {
                    isCanTrade = true;//合约与预配置相同时支持交易
                    break;
                }
            }
        }
        if (!isCanTrade)//不支持交易
        {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onThemeChanged()
    {
        // The dialog container and the two bottom views exist only after first use, so only the
        // ones already created are re-themed.
        super.onThemeChanged();
        if (moreContainer != null)
        {
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if (mMxView != null)
        {
            mMxView.onThemeChanged();
        }
        if (mPanKouView != null)
        {
            mPanKouView.onThemeChanged();
        }
    }

    private void onBottomButtonClick(PbHqBottomBtnData btn)
    {
        Resources r = getResources();
        // The detail check is a separate if, so the chain below still runs for it but matches
        // nothing.
        if(r.getString(R.string.hq_detail_mingxi).equals(btn.textStr)) {
            showMorePage(0);
        }
        // Unlike startQuickTrade, this entry always jumps to the trade page with buy set to true,
        // with no dialog and no null check on the record.
        if (r.getString(R.string.hq_detail_trade).equals(btn.textStr))
        {
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000))
            {
                return;
            }
            if(!checkCanTrade(mDataManager.getPbOptionRecord()))
                return;
            PbQuickTradeManager.getInstance().quickJumpTrade(true,mDataManager.getPbOptionRecord(), 802601);
        } else if (r.getString(R.string.hq_detail_share).equals(btn.textStr))
        {
            mBottomMenuPanel.onShareClick(getActivity());
        } else if (btn.textStr.equals(r.getString(R.string.hq_detail_draw_line)))
        {
            onDrawLineClick(true);
        } else if (btn.textStr.equals(r.getString(R.string.hq_detail_self_stock_group)))
        {
            onSelfStockGroupClick();
        } else if (btn.textStr.equals(r.getString(R.string.hq_detail_alert)))
        {
            onAlertClick();
        }

    }

    @Override
    public void resetMingXiViewsData()
    {
        // Both bottom views are refreshed after the base reset; each refresh skips a view not yet
        // created.
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    /**
     * Returns without a dialog when there is no activity. Window width is the screen width; tabs
     * are wired last.
     */
    private void createMoreDialog()
    {
        if (mActivity == null)
        {
            return;
        }
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window win = moreDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        View rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        win.setContentView(rootView);
        // Cap for the detail tab: screen height minus head height minus status bar, e.g. 2000 -
        // 150 - 80 = 1770 px.
        int maxHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));

        moreContainer = (ViewGroup) rootView.findViewById(R.id.pb_hq_detail_qhxh_more);

        mFlipperNews = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);


        View btn = rootView.findViewById(R.id.pb_hq_detail_more_close);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onMoreCloseClick(v);
            }
        });

        win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                onMoreDialogShow(win, maxHeight, dialog);
            }
        });
        moreDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                onMoreDialogCancel(dialog);
            }
        });
        // Runs after mFlipperNews is set, because switching tabs writes into that flipper.
        initMingXiRGLayout(rootView, R.id.hq_detail_qhxh_news_indicator);
    }

    /**
     * Runs on back, on an outside touch and on the close button (dismissMoreDialog uses cancel);
     * it resets the head panel's expanded state.
     */
    private void onMoreDialogCancel(DialogInterface dialog)
    {
        if (mHeadPanKou != null && mHeadPanKou.isShowMore())
        {
            mHeadPanKou.notifyShowMore(false);
        }
    }

    /**
     * mViewBottomType is read when the dialog shows: the order book tab (1) marks the head panel
     * expanded and wraps its height, while the detail tab uses the fixed cap.
     */
    private void onMoreDialogShow(Window win, int height, DialogInterface dialog)
    {
        if (mViewBottomType == 1)
        {
            if (mHeadPanKou != null)
            {
                mHeadPanKou.notifyShowMore(true);
            }
            win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
        {
            win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, height);
        }
    }

    private void refreshHeadPanKou()
    {
        if (mHeadPanKou != null)
        {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
            // Stock mode is off only on page 1, VIEW_YANQI.
            mHeadPanKou.setStockMode(mCurrentPage != 1);
        }
    }

    private void dismissMoreDialog()
    {
        if (moreDialog != null)
        {
            // cancel rather than dismiss, so the cancel listener resets the head panel.
            moreDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed and released before super; dismiss does not fire the cancel listener, so the
        // head panel is left as it is.
        if (moreDialog != null) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        super.onDestroy();
    }
}
