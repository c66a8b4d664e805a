/*
 * Portrait detail page for stock options, built on the futures-option portrait page. It adds buy
 * and sell buttons next to a bottom menu panel. refreshBottomPanel shows both buttons only when
 * isNeedShowTrade is true and then limits the panel to 3 buttons, or 5 when the buttons are
 * hidden. It then fills the panel from getBottomMenuPanelData. Panel taps are routed by label text
 * in handleBottomBtnClick. Buy and sell taps go to quickTrade, each only after the registration
 * check for 802000 passes.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;

import java.util.ArrayList;

public class PbGPQiQuanPortDetailFragment extends PbQHQiQuanPortDetailFragment implements View.OnClickListener {
    private  static final String LOG_TAG ="PbGPQiQuanDetailPFragment";

    private View buyButton ;

    private View sellButton ;

    private View extraBottomView;

    private View extraBottomView2;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_gupiaoqiquan_portrait;
    }

    /**
     * 期权这里没有快速交易和分时交易和一键平仓功能
     */
    @Override
    public int getLineTradeViewId() {
        return 0;
    }

    @Override
    public int getQuickTradeViewId() {
        return 0;
    }

    @Override
    public int getMiniPankouViewId() {
        return 0;
    }

    /**
     * The buttons and mBottomMenuPanel must be assigned before refreshBottomPanel runs, because it
     * reads both.
     */
    @Override
    public void initBottomPanel() {
        buyButton = mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setBottomCallback((data) -> handleBottomBtnClick(data));
        refreshBottomPanel();
    }

    @Override
    public void refreshBottomPanel() {
        if (buyButton != null && sellButton != null) {
            if (isNeedShowTrade()) {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }

        if (mBottomMenuPanel != null) {
            // Example: buy visible gives 3 panel slots; buy missing or GONE gives 5.
            int maxBtnCount = (buyButton == null || buyButton.getVisibility() == View.GONE) ? 5 : 3;
            mBottomMenuPanel.setMaxBtn(maxBtnCount);
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    @Override
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        ArrayList<PbHqBottomBtnData> btnList = new ArrayList<>();
        Resources res = getResources();

        if (isNeedShowTrade()) {
            btnList.add(new PbHqBottomBtnData("pb_hq_qh_trade_button", res.getString(R.string.hq_detail_trade)));
        }
        if(isNeedShowDrawLine()) {
            btnList.add(new PbHqBottomBtnData("pb_hq_qh_draw_line_button", res.getString(R.string.hq_detail_draw_line)));
        }

        btnList.add(new PbHqBottomBtnData("pb_hq_self_stock_group", res.getString(R.string.hq_detail_self_stock_group)));

        btnList.add(new PbHqBottomBtnData("pb_hq_qh_mingxi_button", res.getString(R.string.hq_detail_mingxi)));

        if (mBottomMenuPanel.supportShare()) {
            btnList.add(new PbHqBottomBtnData("pb_hq_qh_share_button", res.getString(R.string.hq_detail_share)));
        }
        return btnList;
    }

    /**
     * Matches the button's label text against string resources, so labels must equal the strings
     * used in getBottomMenuPanelData; a label that matches none of them does nothing. Trade stops
     * if the registration page must be shown, and otherwise jumps to trade with pager id 802201.
     */
    private void handleBottomBtnClick(PbHqBottomBtnData btnData) {
        Resources res = getResources();

        if (res.getString(R.string.hq_detail_mingxi).equals(btnData.textStr)) {
            showMorePage(0);
        } else if (res.getString(R.string.hq_detail_trade).equals(btnData.textStr)) {
            if(PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(),802201);
        } else if (btnData.textStr.equals(res.getString(R.string.hq_detail_draw_line))) {
            onDrawLineClick(true);
        } else if (btnData.textStr.equals(res.getString(R.string.hq_detail_self_stock_group))) {
            onSelfStockGroupClick();
        } else if (btnData.textStr.equals(res.getString(R.string.hq_detail_share))) {
            mBottomMenuPanel.onShareClick(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on a hidden buy or sell button are ignored.
        if (v.getVisibility() != View.VISIBLE)
            return;
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            if(PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            // true means buy and false means sell; both use this page's mPagerId.
            PbQuickTradeManager.getInstance().quickTrade(true, mDataManager.getPbOptionRecord(), mPagerId);
        } else if (id == R.id.btn_detail_buttom_sell) {
            if(PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            PbQuickTradeManager.getInstance().quickTrade(false, mDataManager.getPbOptionRecord(), mPagerId);
        }
    }

    @Override
    public int getFragmentPagerId() {
        return 801203;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The quote query is checked only while this fragment is visible.
        if(!isHidden())
        {
            checkHQQuerying(true);
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The drawer menu holder is created once on first request and reused after that.
        if (null == mMenuHolder) {
            mMenuHolder = new PbMenuViewHolderGPQQ(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    }
}
