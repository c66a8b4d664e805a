package com.galrero.pbmobile.trade.tradedetailpages;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trading order page fragment: keeps the bottom tab views (positions, details, trend, self, KC),
 * the input keyboards and the stop-loss/take-profit dialogs in step with trade and quote data held
 * by TradeOrderManager.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    private Dialog dialog;
    private RotateAnimation rotateAnimation;
    private TradeOrderManager tradeOrderManager;
    private FutureExpandingLayoutManager expandingLayoutManager;
    private PbGaidanWindow gaidanWindow;
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    private boolean pendingRefresh;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private LinkedList<Object> pendingObjects;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;

    public BroadcastReceiver dragActionReceiver;
    public UpdateDRWTRunnable updateDRWTRunnable;

    private PbZSZYAlertDialog zszyAlertDialog;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private PbAlertDialog alertDialog;
    private Timer refreshTimer;
    private ArrayList<String> stringList;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhNewCCView ccView;
    private PbQhKCView kcView;

    /**
     * -1 means no bottom tab is selected yet; tab 0 shows positions, 4 the self view, 5 the deal
     * details and 6 the trend line, as the checks below use them.
     */
    private int currentSwitcherIndex = -1;
    private boolean hqEnabled = false;
    private boolean hasLoaded = false;
    private Timer kmslTimer = null;
    public Timer mWTtimer = null;
    private boolean isRunning = false;
    // 恢复时是否自动切换到底部第6页
    public boolean autoSwitchTabOnResume = false;
    public boolean showPending = false;
    public boolean updatePending = false;
    public int conditionAlertX = 0;
    public int conditionAlertY = 0;
    public boolean isConfirmEnabled = true;

    /**
     * Keeps the caret at the end of the field after every edit, so keyboard input always appends.
     * The TextView argument is accepted but never stored.
     */
    public static class TradeTextWatcher implements TextWatcher {
        private EditText et;

        public TradeTextWatcher(EditText editText, TextView view) {
            et = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Length of the whole text, e.g. "12.5" gives 4, which puts the caret after the last
            // character.
            int index = et.getText().length();
            et.setSelection(index);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * Full refresh after the position list changes. Does nothing when there is no current trade
     * account.
     */
    public void updatePositionList() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        refreshHoldList();
        if (null != ccView) {
            // The position view is reloaded only while its tab is showing; other tabs pick the
            // data up when they are selected.
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        }
        // Re-subscribes quote pushes for the tab now in view.
        tradeOrderManager.requestHQPushData(null, null, currentSwitcherIndex);
        queryYunConditionsForTrade();
        // 实时更新止损止盈列表
        if (null != zszyAlertDialog) {
            if (zszyAlertDialog.isShowing()) {
                zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
            }
        }
        // Untriggered conditions are fetched for the trend view only while tab 6 is showing.
        if (null != trendLineView && currentSwitcherIndex == 6) {
            trendLineView.getUntriggered();
        }
    }

    /**
     * Lighter path for quote pushes: updates only the visible rows of the position view instead of
     * reloading it. Returns early if that view was never built or there is no account.
     */
    public void updatePositionPush(ArrayList<PbCodeInfo> listArray) {
        if (ccView == null) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        ccView.updateListView(listArray);
    }

    /**
     * Stop-loss/take-profit data is merged into the hold data before the view checks, so the
     * manager stays current even when the position view does not exist.
     */
    public void updatePositionZSZY() {
        tradeOrderManager.detailZSZYWithHoldData();
        if (ccView == null) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
    }

    /**
     * Runs on resume. The order matters: option data is restored first, then the tab may switch,
     * then lists refresh.
     */
    private void refreshOnResume() {
        tradeOrderManager.updateOptionDataForResume(viewHolder, currentSwitcherIndex);

        // Jumping to tab 6 needs both the one-shot request flag and the user setting. The flag is
        // cleared either way so it fires at most once.
        if (autoSwitchTabOnResume && PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
        autoSwitchTabOnResume = false;
        updatePositionList();

        if (currentSwitcherIndex == 5) {

            // Rebuilds the filtered deal list for tab 5 from the raw deals, limited by
            // mDealShowMax. When the filter returns null, the old filtered list is kept.
            ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
            if (cjArray != null) {
                //先把当前filterCjList的元素给清除掉
                tradeOrderManager.mCJDataArray.clear();
                //然后再把过滤后的成交列表全部添加进来
                tradeOrderManager.mCJDataArray.addAll(cjArray);
            }
            mxView.updateData(tradeOrderManager.mCJDataArray);
            tradeOrderManager.requestDetail();
        }
        // Trend tab: redraw, then ask again for both the contract trend and the underlying's
        // trend.
        if (currentSwitcherIndex == 6) {
            if (trendLineView != null) {
                trendLineView.updateAllView();
                tradeOrderManager.requestTrendLine();
                tradeOrderManager.requestBiaodiTrendLine();
            }
        }
    }

    /**
     * Shows the condition-order hint at most once per trade account, because the shown flag lives
     * on the account data.
     */
    private void showConditionAlarm() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        if (!currentTradeData.hasShownConditionAlarm) {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, conditionAlertX, conditionAlertY);
            currentTradeData.hasShownConditionAlarm = true;
        }
    }

    private void updateBiaodiTrend() {
        if (trendLineView != null)
            trendLineView.setBiaoDi(getBiaodiIPTrendData());
    }

    private void loadFdtsSetting() {
        // Reads the order confirmation setting, which defaults to enabled when it has never been
        // saved.
        isConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
    }

    /**
     * Sends the backhand open order only once. It needs an empty or "0" order status and a stock
     * code. The status is then set to "1" and the running flag is cleared, so a later refresh will
     * not resend it.
     */
    private void requestBackhandOpenIfNeeded() {
        if (tradeOrderManager.refreshPCRecordStatus()) {
            if (((tradeOrderManager.mTradeRecordKJFS.mWTZT.isEmpty()) || (tradeOrderManager.mTradeRecordKJFS.mWTZT.equals("0")))
                    && !tradeOrderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
                tradeOrderManager.requestBackhandOpen(tradeOrderManager.mTradeRecordKJFS, this);
                tradeOrderManager.mTradeRecordKJFS.mWTZT = "1";
                tradeOrderManager.mbKJFSRuning = false;
            }
        }
    }

    /**
     * 选中持仓的止损止盈：没有止损止盈时直接新增，已有时弹框选择新增或修改
     */
    private void showStopProfitDialog() {
        // Reads the selected hold row from mListData_CC["data"]. A missing map, a missing array or
        // an index outside 0..size-1 ends quietly.
        HashMap holdData = tradeOrderManager.mListData_CC;
        if (holdData == null) {
            return;
        }
        JSONArray holdArray = (JSONArray) holdData.get("data");
        if (holdArray == null) {
            return;
        }
        int pos = tradeOrderManager.mPos;
        if (pos < 0 || pos > holdArray.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) holdArray.get(tradeOrderManager.mPos);
        if (tradeOrderManager.mPos >= holdArray.size()) {
            return;
        }
        // Field "1008" carries the row's existing stop orders. The count decides between opening
        // the add page directly and asking whether to add or modify.
        Object zszyData = item.get("1008");
        int zszyCount = 0;
        if (zszyData != null) {
            tradeOrderManager.mJZSZYArray = (JSONArray) zszyData;
            zszyCount = tradeOrderManager.mJZSZYArray.size();
        }
        String code = item.getAsString("63");
        String marketId = item.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        // Converts the trade market and code to the quote market and code. hqCode is filled by the
        // call.
        String hqMarket = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId,
                code, hqCode, new StringBuffer()));
        String holdValue = item.getAsString("112");
        String defaultPjcc = String.valueOf('0');
        String pjccValue = item.getAsString("742");
        // When field "742" is absent, "0" is passed as the pjcc value.
        String pjcc = pjccValue != null ? pjccValue : defaultPjcc;
        if (zszyCount <= 0) {
            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, hqMarket, hqCode.toString(),
                    "web0/modules/stopProfit/index.html#/slAdd?", holdValue, pjcc, null);
        } else {
            new PbAlertDialog(getContext()).builder()
                    .setMsg("\u8be5\u5408\u7ea6\u5df2\u5b58\u5728\u6b62\u635f\u6b62\u76c8")
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .setButton1("\u65b0\u589e", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click handlers run later, so they look up the activity through
                            // the fragment at click time instead of capturing mActivity now.
                            PbYTZUtils.startZXZYTransactionActivity(PbNewTradeOrderFragment.getActivityForZszyAdd(PbNewTradeOrderFragment.this),
                                    true, hqMarket, hqCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", holdValue, pjcc,
                                    null);
                        }
                    }).setButton2("\u4fee\u6539", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbYTZUtils.startZSZYListPage(PbNewTradeOrderFragment.getActivityForZszyList(PbNewTradeOrderFragment.this),
                                    "web0/modules/stopProfit/index.html#/mobileList/1");
                        }
                    }).setButton3("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    /**
     * Fades the page from half to full opacity over 500 ms. Any failure, such as a missing view,
     * is swallowed so it cannot break the caller.
     */
    private void startFadeInAnimation() {
        try {
            ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "alpha", 0.5f, 1f);
            anim.setDuration(500);
            anim.start();
        } catch (Exception e) {

        }
    }

    private void refreshStopProfit() {
        showStopProfitDialog();
    }

    /**
     * Static accessors let outside code reach private members and methods of a given fragment
     * instance.
     */
    public static int getPopupOffset(PbNewTradeOrderFragment fragment, PopupWindow popupWindow) {
        return fragment.getPopupHeight(popupWindow);
    }

    public static RotateAnimation getRotateAnimation(PbNewTradeOrderFragment fragment) {
        return fragment.rotateAnimation;
    }

    public static Activity getHostActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void applyTab(PbNewTradeOrderFragment fragment, int tabId) {
        fragment.selectSearchResult(tabId);
    }

    public static void applySellPriceMode(PbNewTradeOrderFragment fragment, int sellWtPriceMode) {
        fragment.setSellWTPriceMode(sellWtPriceMode);
    }

    /**
     * Cancels and drops both timers so they can be created again; safe to call when either one is
     * null.
     */
    private void cancelTimers() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private String getTbbzValue() {
        return convertTbbz(tradeOrderManager.mTbbz);
    }

    private void resetFokFakStatus() {
        tradeOrderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    private void dismissPopups() {
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }

        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    private void hideContractNameContainer() {
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissPopups();
    }

    /**
     * 合约名称模糊搜索数据变更
     */
    private void onContractSearchChanged() {
        // Any contract change from fuzzy search sets the tbbz flag to "1" before the option data
        // reloads, so the new contract uses that flag.
        TradeOrderManager manager2 = this.tradeOrderManager;
        manager2.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:"  + this.tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * 快速搜索数据变更
     */
    private void onQuickSearchChanged() {
        TradeOrderManager manager2 = this.tradeOrderManager;
        manager2.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + this.tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    private boolean isQhTaoBaoConfirm() {
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        return preferenceEngine.getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * Attaches the caret-at-end watcher and touch handlers to the price and amount fields. The
     * price keyboard is created once and reused.
     */
    private void setupTradeInputListeners() {
        EditText priceEdit = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick,
                    viewHolder.getTradePrice(), true, stringList);
        }
        // Closing the price keyboard refreshes both the price and the quote, so edits typed on the
        // keyboard take effect.
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PbNewTradeOrderFragment.refreshPrice(PbNewTradeOrderFragment.this);
                PbNewTradeOrderFragment.refreshQuote(PbNewTradeOrderFragment.this);
            }
        });
        codePriceKeyBoard.setSJListViewItemClick(onItemClickListener);
        viewHolder.getTradePrice().setOnTouchListener((v, event) -> onPriceEditTouch(priceEdit, v, event));

        EditText amountEdit = viewHolder.getTradeAmount();
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener((v, event) -> onInputTouch(amountEdit, v, event));
    }

    private void resetCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * The isRunning guard stops a second start until resetKmslInit clears it. The amount is
     * initialised, the first timer request runs after 100 ms, and the price is refreshed once
     * after 5 s.
     */
    private void initKmslAmount() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100L);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbNewTradeOrderFragment.refreshPrice(PbNewTradeOrderFragment.this);
            }
        }, 5000L);
    }

    private void resetKmslInit() {
        isRunning = false;
    }

    /**
     * The drawer menu's condition and stop entries are refreshed only while the drawer is open at
     * the end edge.
     */
    private void updateDrawerMenu() {
        DrawerLayout drawer = viewHolder.getDrawer();
        if (drawer == null) {
            return;
        }
        boolean isOpen = drawer.C(Gravity.END);
        if (isOpen) {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    private void refreshHoldList() {
        tradeOrderManager.detailHoldListJustMSSL();
    }

    /**
     * 2 queries conditions for the trade page; 1 queries them for positions.
     */
    private void queryYunConditionsForTrade() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    private void queryYunConditionsForPosition() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }

    private void updateKcView() {
        if (kcView != null) {
            kcView.updateData();
            queryYunConditionsForTrade();
        }
    }

    private void refreshKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Clears the trend data held by the manager before redrawing, so the view never shows the
     * previous contract's lines.
     */
    private void clearTrendData() {
        tradeOrderManager.mTrendDataArray.clear();
        tradeOrderManager.mTrendStockDataArray.clear();
        if (trendLineView != null) {
            trendLineView.onStockChange();
            trendLineView.updateAllView();
        }
    }

    private void clearDealData() {
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        if (mxView != null) {
            mxView.updateData(tradeOrderManager.mCJDataArray);
        }
    }

    @Override
    public PbTradeOrderViewHolder getViewHolder() {
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), tradeOrderManager);
    }

    public static PbNewQHStockZMKeyBoard setQhStockZMKeyBoard(PbNewTradeOrderFragment fragment, PbNewQHStockZMKeyBoard keyBoard) {
        fragment.zmKeyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * Always leaves the field null, so registerDragReceiver can register again.
     */
    private void unregisterDragReceiver() {
        if (dragActionReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, dragActionReceiver);
        }
        dragActionReceiver = null;
    }

    /**
     * Registers at most once; a receiver that is still held is reused.
     */
    private void registerDragReceiver() {
        if (dragActionReceiver != null) {
            return;
        }
        dragActionReceiver = PbBroadcast.getInstance()
                .register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context, intent) -> onReceiveBroadcast(context, intent));
    }

    /**
     * Drops every tab view and page reference and empties the page lists, so the adapter rebuilds
     * all pages on the next selection.
     */
    private void resetViews() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        pendingObjects.clear();
        bottomTags.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs and then reselects the tab that was current.
     */
    private void reloadTabs() {
        resetViews();
        startStatisticsMonitor();
        selectTagPage(currentSwitcherIndex);
    }

    /**
     * 持仓列表点击，切换当前合约
     * @param selectedPositionIndex 持仓列表中的位置
     */
    private void onCcItemClick(int selectedPositionIndex) {
        // Old deal and trend data is cleared first, because the contract is about to change.
        clearDealData();
        clearTrendData();
        PbStockRecord stockRecord = new PbStockRecord();
        JSONArray gpArray = (JSONArray) tradeOrderManager.mListData_CC.get("data");
        if (gpArray == null) {
            return;
        }
        if (selectedPositionIndex > gpArray.size() - 1)
            return;
        TradeOrderManager manager = tradeOrderManager;
        // Clicking the selected row again deselects it (-1); clicking another row selects that
        // row.
        if (manager.mCCSelectedIndex == selectedPositionIndex) {
            manager.mCCSelectedIndex = -1;
        } else {
            manager.mCCSelectedIndex = selectedPositionIndex;
        }
        JSONObject item = (JSONObject) gpArray.get(selectedPositionIndex);
        String code = item.getAsString("63");
        String marketId = item.getAsString("54");
        String contractTbbz = item.getAsString("137");
        String strMSSLValue = item.getAsString("112");
        float fMsslValue = PbSTD.StringToValue(strMSSLValue);
        short nMsslType = 0;

        // The sign of the quantity in field "112" gives the type: positive 1, zero 0, negative -1.
        if (fMsslValue > 0) {
            nMsslType = 1;
        } else if (fMsslValue == 0) {
            nMsslType = 0;
        } else {
            nMsslType = (short) (-1);
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(marketId)) {
            String pjcc = item.getAsString("742");
            if (pjcc != null) {
                pjcc.charAt(0);
            }
        }
        StringBuffer hqCode = new StringBuffer();
        int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, code, hqCode, null);
        PbCodeInfo currentOption = new PbCodeInfo();
        short nMarketID = (short) marketID;
        boolean hasChanged;
        // Takes contract and group from quote data when it exists. Otherwise only the code and
        // market are known. Both paths switch the global contract and reset FOK/FAK.
        if (tradeOrderManager.getQHStockHQData(stockRecord, nMarketID, hqCode.toString(), false)) {
            currentOption.ContractID = stockRecord.ContractID;
            currentOption.MarketID = stockRecord.MarketID;
            currentOption.GroupFlag = stockRecord.GroupFlag;
            hasChanged = changeCurrentOption(currentOption);
            // 切换全局报价合约
            PbGlobalData.getInstance().setCurrentOption(currentOption);
            // 重置FOK/FAK状态
            resetFokFakStatus();
        } else {
            currentOption.ContractID = hqCode.toString();
            currentOption.MarketID = nMarketID;
            //当前不存在行情
            hasChanged = changeCurrentOption(currentOption);
            // 切换全局报价合约
            PbGlobalData.getInstance().setCurrentOption(currentOption);
            // 重置FOK/FAK状态
            resetFokFakStatus();
        }
        // The trade type resets to 201 only when the contract actually changed.
        if (hasChanged) {
            viewHolder.setTransTypeChecked(201);
        }

        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(currentOption.MarketID, currentOption.ContractID);
        if (nameItem != null) {
            // The tbbz flag depends on whether the contract is a stock future. Without a
            // name-table entry, the order inputs are cleared.
            String tbbz = getContractTbbz(code, !PbDataTools.isStockQH(nameItem.MarketID, nameItem.GroupFlag), contractTbbz);
            String price = item.getAsString("119");
            updateContractTbbz(tbbz, price);
        } else {
            viewHolder.clearTradeOption();
        }
    }

    public static PbNewStockDigitKeyBoard setStockDigitKeyBoard(PbNewTradeOrderFragment fragment, PbNewStockDigitKeyBoard keyBoard) {
        fragment.digitKeyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * Only push type 17 is handled: prices, deals and trend are cleared, and then the tab in view
     * and an open order-change window are updated.
     */
    private void onHqPushEvent(int pushType) {
        boolean isPush = pushType == 17;
        if (!isPush) {
            return;
        }

        viewHolder.clearPrices();
        clearDealData();
        clearTrendData();

        if (currentSwitcherIndex == 4) {
            if (selfView != null) {
                selfView.updateData(null, false);
            }
        } else if (currentSwitcherIndex == 0) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // The position push is applied only when the connect state is 1709.
            if (currentTradeData != null && currentTradeData.mCurrentConnectState == 1709) {
                updatePositionPush(null);
            }
        }

        if (gaidanWindow != null && gaidanWindow.isShowing()) {
            gaidanWindow.onHQPush();
        }
    }

    public static void applyTabState(PbNewTradeOrderFragment fragment, int pageId, int state) {
        fragment.updateTabState(pageId, state);
    }
}
