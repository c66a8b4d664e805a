/*
 * Portrait stock detail screen built on the shared detail fragment. It binds the head quote panel,
 * the trend/K-line drawing frame, buy and sell buttons and a bottom menu, and refreshes them as
 * stock records and quote replies arrive. A bottom-sheet "more" dialog is created on the first
 * showMorePage call. It holds a two-tab indicator: tab 0 is the MingXi view and tab 1 the PanKou
 * view. Choosing a tab swaps that view into mFlipperNews and sends the matching data request.
 * mViewBottomType records which tab view the flipper holds, and the dialog show and cancel
 * handlers and onStockInfoReturn all branch on it.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.customui.hqdetail.PbGgPanKouView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONObject;

public class PbGeGuPortDetailFragment extends PbHQDetailComFragment implements
        View.OnClickListener, PbOnDrawerListener {
    public WebViewCliented mClient;
    /**
     * Lives inside the more dialog and stays null until createMoreDialog runs; switchBottomView
     * keeps exactly one child in it.
     */
    public ViewFlipper mFlipperNews;
    /**
     * Two-tab indicator in the more dialog; its checked index, 0 or 1, is passed to
     * onChangeMingXiPanKouView.
     */
    public PbHqIndicatorLayout mMingXiRGLayout;

    public PbHqBottomMenuPanel mBottomMenuPanel;
    public WebView webView_f10;
    private ViewGroup mMoreContainer;
    /**
     * Built on the first showMorePage call and reused for later ones; onDestroy dismisses it and
     * clears the field.
     */
    private Dialog mMoreDialog;
    /**
     * Created the first time tab 0 is chosen and reused afterwards, so theme changes and refreshes
     * skip it while it is null.
     */
    private PbGgMxView mMingXiView;
    /**
     * Created the first time tab 1 is chosen; the false argument is passed on every creation.
     */
    private PbGgPanKouView mPanKouView;
    private View mEmptyView;

    private static final String TAG = "PbGeGuDetailPFragment";
    /**
     * Shown or hidden together with mSellButton according to isNeedShowTrade, in
     * updateBottomButtons.
     */
    private PbButton mBuyButton;
    private PbButton mSellButton;
    private View mSubView;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_gegu_portrait;
    }

    @Override
    public int getFragmentPagerId() {
        return 801109;
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        // Runs after the base class has built the view, so a trend view created on demand also
        // gets the WuDang stock style.
        setWuDangStockStyle(true);
    }

    @Override
    public void createKlineViewIfNull(int klineType) {
        super.createKlineViewIfNull(klineType);
        setWuDangStockStyle(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The container exists only once the more dialog has been built, so earlier theme changes
        // have nothing to apply here.
        if (mMoreContainer != null) {
            PbViewTools.traversalViewTheme(mMoreContainer);
        }
        if (mMingXiView != null) {
            mMingXiView.onThemeChanged();
        }
        if (mPanKouView != null) {
            mPanKouView.onThemeChanged();
        }
    }

    /**
     * Entries follow a fixed order: draw-line only when isNeedShowDrawLine, then self-stock group,
     * then MingXi, then share only when the panel supports it, giving 2 to 4 entries.
     * onBottomBtnClick finds the entry again by its text, so both places must read the same string
     * resources. It is called only from updateBottomButtons, after that method's null check on
     * mBottomMenuPanel.
     */
    private ArrayList<PbHqBottomBtnData> buildBottomBtnList() {
        ArrayList<PbHqBottomBtnData> btnDataList = new ArrayList<>();

        Resources ressource = getResources();
        String text_s;
        if (isNeedShowDrawLine()) {
            text_s = ressource.getString(R.string.hq_detail_draw_line);
            btnDataList.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button", text_s));
        }

        text_s = ressource.getString(R.string.hq_detail_self_stock_group);
        btnDataList.add(new PbHqBottomBtnData("pb_hq_self_stock_group", text_s));

        text_s = ressource.getString(R.string.hq_detail_mingxi);
        btnDataList.add(new PbHqBottomBtnData("pb_hq_qh_mingxi_button", text_s));

        if (mBottomMenuPanel.supportShare()) {
            {
                text_s = ressource.getString(R.string.hq_detail_share);
                btnDataList.add(new PbHqBottomBtnData("pb_hq_qh_share_button", text_s));
            }
        }
        return btnDataList;
    }

    /**
     * On cancel, the head order-book's "more" indicator is reset when the order-book page was the
     * one showing, or when the indicator is still set after switching to another page.
     */
    private void onMoreDialogCancel(DialogInterface dialog) {
        if (mViewBottomType == 1 || (mHeadPanKou != null && mHeadPanKou.isShowMore())) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        }
    }

    private void onMoreDialogShow(Window window, int screenHeight, DialogInterface dialog) {
        // At this point mViewBottomType 1 means the PanKou view is in the flipper.
        if (mViewBottomType == 1) {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
            // With PanKou showing, the sheet wraps its content at full screen width.
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // Any other tab stretches the sheet to screenHeight, the space below the header and
            // status bar.
            window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, screenHeight);
        }
    }

    private void onBottomBtnClick(PbHqBottomBtnData data) {

        Resources resources = getResources();
        // Dispatch compares the button's text with the labels used in buildBottomBtnList; text
        // that matches none of them does nothing.
        if (resources.getString(R.string.hq_detail_mingxi).equals(data.textStr)) {
            // The MingXi button opens the more dialog on tab 0.
            showMorePage(0);
        } else if (resources.getString(R.string.hq_detail_share).equals(data.textStr)) {
            mBottomMenuPanel.onShareClick(getActivity());
        } else if (data.textStr.equals(resources.getString(R.string.hq_detail_draw_line))) {
            onDrawLineClick(true);
        } else if (data.textStr.equals(resources.getString(R.string.hq_detail_self_stock_group))) {
            onSelfStockGroupClick();
        }

    }

    private void onMoreCloseClick(View view) {
        dismissMoreDialog();
    }

    private void dismissMoreDialog() {
        if (mMoreDialog != null) {
            // Uses cancel rather than dismiss so that the cancel listener runs and resets the head
            // panel's more indicator.
            mMoreDialog.cancel();
        }
    }

    private void createMoreDialog() {
        // Without an activity, nothing is built and mMoreDialog stays null.
        if (mActivity == null) {
            return;
        }

        // 创建更多Dialog
        mMoreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        // 点击外部区域可取消Dialog
        mMoreDialog.setCanceledOnTouchOutside(true);
        // 使用返回键取消Dialog时为true
        mMoreDialog.setCancelable(true);

        // 设置DialogWindow布局
        Window window = mMoreDialog.getWindow();
        // Anchors the sheet to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);


        View view = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more,
                null);

        window.setContentView(view);

        // Computed once, when the dialog is built. For example, a screen height of 2000 px minus a
        // 120 px header and a 60 px status bar gives 1820. The header dimension is a float, and
        // the cast drops any fraction.
        int screenHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));

        mMoreContainer = (ViewGroup) view.findViewById(R.id.pb_hq_detail_qhxh_more);

        mFlipperNews = (ViewFlipper) view.findViewById(R.id.pb_qq_xd_flipper);

        view.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(v -> onMoreCloseClick(v));

        // Starting size only; onMoreDialogShow sets the layout again on every show.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        // The listener captures screenHeight as it was at creation, so later changes to the screen
        // size do not reach it.
        mMoreDialog.setOnShowListener(dialog -> onMoreDialogShow(window, screenHeight, dialog));

        mMoreDialog.setOnCancelListener(dialog -> onMoreDialogCancel(dialog));


        // This must run after mFlipperNews is assigned, because switching tabs calls
        // switchBottomView, which adds views to the flipper.
        initMingXiRGLayout(view, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initHeadPanKou() {
        mHeadPanKou = mView.findViewById(R.id.ind_detail_middle_tvs);
        mHeadPanKou.setMoreClickListener(new PbHqDetailHeadPanKou.OnMoreClickListener() {
            @Override
            public void moreClick(boolean show) {
                // The show flag is ignored; every more click opens the dialog on tab 1.
                showMorePage(1);
            }
        });
        // The head panel is bound and shown before any data arrives; refreshHeadPanKou fills it
        // later in setFragmentData.
        showHeadPankou();
    }

    private void initBottomButtons() {
        mBuyButton = mView.findViewById(R.id.btn_detail_buttom_buy);
        mSellButton = mView.findViewById(R.id.btn_detail_buttom_sell);

        // Uses getActivity(), so this must run while the fragment is attached.
        mBuyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
        mSellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));

        mBuyButton.setOnClickListener(this);
        mSellButton.setOnClickListener(this);


        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setBottomCallback(data -> onBottomBtnClick(data));

        // Applies the current trade visibility and menu entries as soon as the views are bound.
        updateBottomButtons();
    }

    private void updateBottomButtons() {
        // Called at init and again on every stock update, so the buttons follow isNeedShowTrade
        // for the current record.
        if (mBuyButton != null && mSellButton != null) {
            boolean needShowTrade = isNeedShowTrade();
            mBuyButton.setVisibility(needShowTrade ? View.VISIBLE : View.GONE);
            mSellButton.setVisibility(needShowTrade ? View.VISIBLE : View.GONE);
        }

        if (mBottomMenuPanel != null) {
            // The menu may use 5 slots when the buy button is missing or hidden and 3 when it is
            // shown, leaving room beside the trade buttons.
            mBottomMenuPanel.setMaxBtn(mBuyButton == null || mBuyButton.getVisibility() == View.GONE ? 5 : 3);
            // The list is rebuilt on every call, so the draw-line and share entries follow the
            // current conditions.
            mBottomMenuPanel.setData(mActivity, buildBottomBtnList());
        }
    }

    /**
     * Binds only the drawing frame and the trend/K-line flipper. The
     * frame is made clickable and focusable so it consumes touches.
     */
    private void initDrawFrameLayout() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is refused while the head panel shows its more view.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    @Override
    public void goMorePage() {
        showMorePage(0);
    }

    @Override
    public void showMorePage(int type) {
        super.showMorePage(type);

        // The dialog is created on first use and reused after that.
        if (mMoreDialog == null) {
            createMoreDialog();
        }
        if (mMingXiRGLayout != null){
            // Checking the requested tab, 0 or 1, is what puts the matching view into the flipper
            // before the dialog is shown.
            mMingXiRGLayout.setCheckedByViewType(type);
        }

        mMoreDialog.show();
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        // After the base reset, current data is pushed into both bottom views; each refresh is
        // skipped while its view is not yet created.
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void refreshMingXi() {
        if (mMingXiView != null) {
            mMingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (mPanKouView != null) {
            mPanKouView.updateData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // The holder exists only after getDrawerMenuView has run, so updates that come earlier are
        // skipped here.
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        // Re-evaluates trade button visibility and the menu entries for the new record.
        updateBottomButtons();
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        if (mMenuHolder == null) {
            // Built once, with the record current at that moment; later records reach it through
            // updateStockData.
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public void initData() {
        // Runs only when the detail activity hides trade: it checks trend/K-line type 0 and
        // requests detail data for mViewType.
        if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
            mTrendKLineRGLayout.setCheckedByViewType(0);
            mDataManager.requestDetail(mViewType);
        }
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // The arguments are parsed after the base data setup.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        // The head panel comes first, then the drawing frame and its flipper, then the
        // trend/K-line tabs. The bottom buttons follow, and their update needs the menu panel
        // bound just before it.
        initHeadPanKou();

        initDrawFrameLayout();
        initTrendKlineRGLayout("GP");

        initBottomButtons();
        initConnectLayout();

    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head panel is filled only when a record exists and the fragment has an activity.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            if (mActivity != null) {
                refreshHeadPanKou();
            }
        }
    }

    private void refreshHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    @Override
    public void requestSubscribeData() {
        super.requestSubscribeData();
        if (mDataManager != null) {
            // The reply to this request carries the code stored in mReqCodeZQStockInfo, which
            // onStockInfoReturn matches.
            mDataManager.requestZQStockInfo();
        }
    }

    @Override
    public void onHQDataAllReturn(int dataWhat, int firstDataType, int queryId, int rqstMkId, int reqCode, int bufferLen, long ingPrice, int decimal, int prec, JSONObject jsonData) {
        super.onHQDataAllReturn(dataWhat, firstDataType, queryId, rqstMkId, reqCode, bufferLen, ingPrice, decimal, prec, jsonData);
        // Every reply is forwarded, whatever its type; the work is posted to mHandler so that view
        // updates run on that handler's thread, and reqCode is captured for the later check.
        mHandler.post(() -> onStockInfoReturn(reqCode));
    }

    // 证券信息返回时刷新盘口
    private void onStockInfoReturn(int reqCode) {

        // Only a reply whose code equals mReqCodeZQStockInfo triggers a refresh, and only while
        // the PanKou view is in the flipper.
        if (mDataManager.mReqCodeZQStockInfo == reqCode) {
            if (mViewBottomType == 1) {
                refreshPanKou();
            }
        }
    }

    @Override
    public boolean isPortrait() {
        // 竖屏
        return true;
    }

    /**
     * The name and id lists are parallel, so index 0 pairs the MingXi label with id 0 and index 1
     * pairs the PanKou label with id 1. Each check shows only the chosen child and swaps the
     * flipper's view.
     */
    public void initMingXiRGLayout(View view, int rg_detail_indication) {


        mMingXiRGLayout = (PbHqIndicatorLayout) view.findViewById(rg_detail_indication);

        mMingXiRGLayout.setData(new PbHqIndicatorData() {

            @Override
            public ArrayList<String> initCommonTypeNames() {
                //返回id类型对应的文本
                String[] indexNewsTypeArray = {getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};
                return new ArrayList<String>(Arrays.asList(indexNewsTypeArray));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                //返回 id类型分别是 {明细，盘口}
                Integer[] indexNewsIdArray = {0, 1};
                return new ArrayList<Integer>(Arrays.asList(indexNewsIdArray));
            }
        });


        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int i) {
                // The visible child is updated before the bottom view is swapped.
                mMingXiRGLayout.setOnlyChildVisible(i);

                onChangeMingXiPanKouView(i);


            }
        });
    }

    private void onChangeMingXiPanKouView(int id) {

        switch (id) {
            case 0:
                // Choosing the tab already shown does nothing, so no duplicate request is sent.
                // For example, with mViewBottomType 1 and id 0, the MingXi view is created if
                // needed, put in the flipper, and detail data is requested.
                if (mViewBottomType != id) {
                    if (mMingXiView == null) {
                        mMingXiView = new PbGgMxView(mActivity);
                    }
                    switchBottomView(id, mMingXiView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case 1:
                if (mViewBottomType != id) {
                    if (mPanKouView == null) {
                        mPanKouView = new PbGgPanKouView(mActivity, false);
                    }
                    switchBottomView(id, mPanKouView);
                    // The PanKou view is then filled when the stock info reply reaches
                    // onStockInfoReturn.
                    mDataManager.requestZQStockInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换底部显示的view
     *
     * @param numType    底部视图类型
     * @param moveView   要显示的view
     */
    private void switchBottomView(int numType, View moveView) {
        // The early return repeats the caller's check, so a direct call with the current type also
        // leaves the flipper untouched.
        if (numType == mViewBottomType) {
            return;
        }

        // The flipper is cleared before adding, so it holds exactly one child. The removed view
        // stays referenced in its field and can be added again later.
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(moveView);

        // Updated only after the swap, because the show and cancel handlers and onStockInfoReturn
        // read it as the view actually shown.
        mViewBottomType = numType;
    }

    @Override
    public void onClick(View v) {
        // Clicks on hidden buttons, those hidden when isNeedShowTrade is false, are ignored.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_detail_buttom_buy) {
            boolean registerModel = PbRegisterManager.getInstance().needShowRegisterPage(802000);
            // When the register check returns true, the trade jump is skipped.
            if (registerModel) {
                return;
            }
            // The first argument is true for buy here and false for sell below; both use the
            // current record.
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(), 802101);

        } else if (i == R.id.btn_detail_buttom_sell) {
            boolean registerModel = PbRegisterManager.getInstance().needShowRegisterPage(802000);
            if (registerModel) {
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(false, mDataManager.getPbOptionRecord(), 802102);
        }
    }

    @Override
    public void onDestroy() {
        if (mMoreDialog != null) {
            // Done before the base teardown so the dialog's window does not stay up after the
            // fragment is gone. dismiss, unlike cancel, does not run the cancel listener.
            mMoreDialog.dismiss();
            mMoreDialog = null;
        }
        super.onDestroy();
    }
}
