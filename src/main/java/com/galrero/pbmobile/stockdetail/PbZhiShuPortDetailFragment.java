/*
 * Portrait detail screen for an index contract. initFragmentView wires the head pankou, chart
 * frame, bottom menu and network view. A "more" dialog, built on first open and then reused, holds
 * a two-tab indicator (view types 3 and 4) that asks the data manager for the LingZhang or LingDie
 * list. HQ replies arrive in onHQDataAllReturn and are posted to mHandler. When the request code
 * matches one of those lists, the reply fills a PbNLZView, and later quote pushes for those
 * contracts go to the same view. mViewBottomType is shared by the tab callback, the reply handler
 * and the push handler. While the dialog is shown, the head pankou reports isShowMore, and
 * isContractChangeable refuses contract changes.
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
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbNLZView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.push.PbPushDataInput;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbZhiShuPortDetailFragment extends PbHQDetailComFragment implements PbOnDrawerListener {

    private static final String TAG19 = "PbGeGuDetailPFragment";
    public String cycleType = "ZS";

    // 详情更多浮层
    private Dialog moreDialog;
    public PbHqIndicatorLayout mMingXiRGLayout;
    // 领涨领跌列表容器
    public ViewFlipper mFlipperNews;
    private ViewGroup moreContainer;
    private PbNLZView lzView;
    public PbHqBottomMenuPanel mBottomMenuPanel;
    public View mBottomLayout;

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }


    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_portrait;
    }


    @Override
    public View getDrawerMenuView(Activity activity) {
        // The menu holder is created once, with the record current at that moment. updateStockData
        // later pushes newer records into it.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        }

        return mMenuHolder.getRootView();
    }

    @Override
    public void goMorePage() {
        showMoreDialog(true);
    }

    @Override
    public boolean isPortrait() {
        return true;
    }


    @Override
    public boolean hasWudang() {
        return false;
    }

    @Override
    public int getFragmentPagerId() {
        return 801306;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPankou();
        initTrendKlineFrame();
        initTrendKlineRGLayout("ZS");
        initBottomMenu();
        initConnectLayout();
    }


    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head pankou is refreshed only when the data manager, its option record and the
        // activity are all present.
        boolean bLegQuotation = mDataManager != null
                && mDataManager.getPbOptionRecord() != null
                && mActivity != null;
        if (bLegQuotation) {
            refreshHeadPanKou();
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
    }

    private void initHeadPankou() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        // The head's more button toggles the dialog by passing its open state straight into
        // showMoreDialog.
        mHeadPanKou.setMoreClickListener(this::showMoreDialog);
        showHeadPankou();
    }

    private void refreshHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    private void createMoreDialog() {
        // Without an activity, no dialog is built and moreDialog stays null.
        if (mActivity == null) {
            return;
        }
        moreDialog = new Dialog(mActivity,R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);

        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View contentView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(contentView);

        // Height is the screen height minus the public head height and the status bar. For
        // example, a 2000 px screen with a 150 px head and an 80 px status bar gives 1770 px,
        // truncated to int by the cast.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity))
        );

        moreContainer = contentView.findViewById(R.id.pb_hq_detail_qhxh_more);
        PbZhiShuPortDetailFragment detailFragment = this;
        mFlipperNews = contentView.findViewById(R.id.pb_qq_xd_flipper);

        View closeBtn = contentView.findViewById(R.id.pb_hq_detail_more_close);
        closeBtn.setOnClickListener(detailFragment::onMoreCloseClick);
        moreDialog.setOnShowListener((DialogInterface dialog) -> {
            detailFragment.onMoreDialogShow(dialog);
        });

        moreDialog.setOnCancelListener((DialogInterface dialog) -> {
            detailFragment.onMoreDialogCancel(dialog);
        });

        // The indicator is set up last. Its setCheckedByViewType(3) may already fire
        // onChangeMingXiPanKouView, which needs mFlipperNews set above.
        initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
    }


    public void initMingXiRGLayout(View contentView, int indicatorId) {
        mMingXiRGLayout = contentView.findViewById(indicatorId);
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Titles pair by index with initCommonTypes: the LingZhang title goes with type 3
                // and the LingDie title with type 4.
                String[] titles = new String[]{getActivity().getString(R.string.IDS_LingZhang), getActivity().getString(R.string.IDS_LingDie)};
                return new ArrayList<>(Arrays.asList(titles));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] ids = new Integer[]{3, 4};
                return new ArrayList<>(Arrays.asList(ids));
            }
        });

        // The listener is attached before the default check, so the initial selection of type 3
        // reaches onChangeMingXiPanKouView.
        mMingXiRGLayout.setOnCheckedChangeListener(this::onChangeMingXiPanKouView);
        mMingXiRGLayout.setDefaultViewType(3);
        // Checking type 3 selects the first tab by default; any request it triggers goes through
        // onChangeMingXiPanKouView.
        mMingXiRGLayout.setCheckedByViewType(3);
    }

    /**
     * The close button calls cancel rather than dismiss, so the cancel listener runs and the head
     * pankou is told the more panel is closed.
     */
    private void onMoreCloseClick(View view) {
        showMoreDialog(false);
    }

    private void onMoreDialogShow(DialogInterface dialog) {
        if (mHeadPanKou != null) {
            mHeadPanKou.notifyShowMore(true);
        }
    }

    private void onMoreDialogCancel(DialogInterface dialog) {
        if (mHeadPanKou != null) {
            mHeadPanKou.notifyShowMore(false);
        }
    }


    private void initBottomMenu() {
        mBottomLayout = mView.findViewById(R.id.ind_detail_bottom_relayout);
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);

        // Allows up to five buttons; at most three are added below.
        mBottomMenuPanel.setMaxBtn(5);
        ArrayList<PbHqBottomBtnData> lstData = new ArrayList<>();
        final Resources resource = getResources();

        // 画线
        if (this.isNeedShowDrawLine()) {
            lstData.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button", resource.getString(R.string.hq_detail_draw_line)));
        }
        // 加自选组
        lstData.add(new PbHqBottomBtnData("pb_hq_self_stock_group", resource.getString(R.string.hq_detail_self_stock_group)));
        // 分享
        if (mBottomMenuPanel.supportShare()) {
            lstData.add(new PbHqBottomBtnData("pb_hq_qh_share_button", resource.getString(R.string.hq_detail_share)));
        }

        mBottomMenuPanel.setData(mActivity, lstData);

        mBottomMenuPanel.setBottomCallback(new PbHqBottomMenuPanel.BottomPanelCallback() {
            @Override
            public void onBottomPanelClick(PbHqBottomBtnData clickData) {
                // 分享
                if (resource.getString(R.string.hq_detail_share).equals(clickData.textStr)) {
                    mBottomMenuPanel.onShareClick(getActivity());
                } else if (clickData.textStr.equals(resource.getString(R.string.hq_detail_draw_line))) {// 画线
                    onDrawLineClick(true);
                } else if (clickData.textStr.equals(resource.getString(R.string.hq_detail_self_stock_group))) {// 自选组
                    onSelfStockGroupClick();
                }
            }
        });

        if (lstData.size() > 0) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void initTrendKlineFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }


    public void initConnectLayout() {
        initNetWorkState(mView);
    }

    /**
     * The dialog is created on first open and reused afterwards. Closing uses cancel, so the
     * cancel listener fires.
     */
    private void showMoreDialog(boolean bOpen) {
        if (bOpen) {
            if (moreDialog == null) {
                createMoreDialog();
            }
            moreDialog.show();
        } else {
            if (moreDialog != null) {
                moreDialog.cancel();
            }
        }
    }

    private void onLZLDDataReturn(int kReqCode, JSONObject jsonObject) {
        // 接受领涨领跌数据
        if (kReqCode == mDataManager.mReqCodeLinZhang || kReqCode == mDataManager.mReqCodeLinDie) {
            // Data is taken only once the list view exists and the current tab is a list type. The
            // reply is stored first, then subscribed, and only then shown, so the view reads the
            // new top-rank data.
            if (lzView != null && (mViewBottomType == 3 || mViewBottomType == 4)) {
                mDataManager.onTopRankDataReturn(jsonObject);
                // 订阅行情
                mDataManager.hqListLZLDSubscribe();
                lzView.updateData(mDataManager.getTopRankDatas());
            }
        }
    }

    /**
     * The list view is created once, on the first tab change, and added to the flipper. Strategy 3
     * requests LingZhang, 4 requests LingDie, and any other value only updates mViewBottomType.
     */
    private void onChangeMingXiPanKouView(int strategy) {
        if (lzView == null) {
            lzView = new PbNLZView(mActivity, createLZDataInput());
            mFlipperNews.addView(lzView);
        }
        if (mViewBottomType != strategy) {
            mViewBottomType = strategy;
        }
        if (strategy == 3) {
            mDataManager.requestLingZhang();
        } else if (strategy == 4) {
            mDataManager.requestLingDie();
        }
    }


    /**
     * Each call reads the current codes and rows through mDataManager, so the view sees whatever
     * the latest reply stored.
     */
    public PbPushDataInput<PbTopRankData> createLZDataInput() {
        return new PbPushDataInput<PbTopRankData>() {
            @Override
            public List<PbCodeInfo> getContracts() {
                return mDataManager.getTopRankCodes();
            }

            @Override
            public List<PbTopRankData> getListDatas() {
                return mDataManager.getTopRankDatas();
            }
        };
    }

    @Override
    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> aContracts) {
        // Quote pushes are forwarded to the list view only while a list tab (3 or 4) is the
        // current bottom type.
        switch (mViewBottomType) {
            case 3:
            case 4: {
                if (null != lzView) {
                    lzView.onContractsPush(aContracts);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onHQDataAllReturn(int market, int nType, int setcode, int flag,
                                  int reqcode, int always, long success_module, int localCode, int isPush, JSONObject jsonObject) {
        super.onHQDataAllReturn(market, nType, setcode, flag, reqcode, always, success_module, localCode, isPush, jsonObject);
        final int kReqCode = reqcode;

        // Handling is moved onto mHandler's thread, with the request code captured in a final
        // local for the lambda.
        mHandler.post(() -> onLZLDDataReturn(kReqCode, jsonObject));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // moreContainer and lzView stay null until the dialog and the first tab exist, so the
        // theme is reapplied only to views already built.
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if (lzView != null) {
            lzView.onThemeChanged();
        }
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is refused while the more panel is shown.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so its window does not outlive the fragment. dismiss does not
        // invoke the cancel listener, so the head pankou is not notified here.
        if (moreDialog != null) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        super.onDestroy();
    }
}
