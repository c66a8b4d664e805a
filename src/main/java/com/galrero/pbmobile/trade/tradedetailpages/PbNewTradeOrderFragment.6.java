package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private TradeOrderManager tradeOrderManager;

    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private FutureExpandingLayoutManager expandingLayoutManager;


    public UpdateDRWTRunnable updateDRWTRunnable;
    private RotateAnimation rotateAnimation;
    private Dialog progressDialog;
    private Dialog circleProgressDialog;
    private Timer refreshTimer;
    public Timer mWTtimer;
    private ArrayList<String> stringList;


    private PbGaijiaRequestUtils gaijiaRequestUtils;

    private Timer kmslTimer = null;

    private PbQhNewCCView ccView;
    private PbQhKCView kcView;
    private PbQhTrendLineView trendLineView;
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbQhMxView mxView;
    private PbQhSelfView selfView;


    private int currentSwitcherIndex = -1;
    public int mViewDefaultSwitcherIndex = -1;


    private boolean hqEnabled = false;
    private boolean hasLoaded = false;

    private PbAlertDialog alertDialog;
    private PbZSZYAlertDialog zszyAlertDialog;
    public boolean stateFlag = false;
    public boolean modeFlag = false;
    public boolean actionFlag = false;
    public int stateCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume, so it skips the handler takeover and all refresh
        // work.
        if (isHidden()) {
            return;
        }
        // Take over the trade data callbacks before any request below is sent, so replies reach
        // this page.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);

        tradeOrderManager.mbInitInputAmount = false;
        resetCountKeyboard();

        resetFokFakStatus();

        tradeOrderManager.getTradeSettings();

        viewHolder.invalidateByCurrentKeysMode();

        loadFdtsSetting();

        int defaultPage = mViewDefaultSwitcherIndex;

        // Only pages 0, 1, 2, 3 and 6 are accepted as a requested start page, and the request is
        // used once and then cleared; otherwise page 0 is picked only on first show.
        if (defaultPage == 0 || defaultPage == 1 || defaultPage == 2 || defaultPage == 3 || defaultPage == 6) {
            selectTagPage(defaultPage);
            mViewDefaultSwitcherIndex = -1;

        } else if (currentSwitcherIndex == -1)
            selectTagPage(0);


        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            String savedName = PbTradeDetailUtils.secrityAccount(currentUser.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(savedName);
        }

        refreshOnResume();

        updateAllView();
        viewHolder.setCustomerPriceAndVolume(codePriceKeyBoard);
        startRequestKMSLTimer(100);

        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The cloud condition queries run only until the current trade data has shown its
        // condition alarm.
        if (tradeData != null && !tradeData.hasShownConditionAlarm) {
            queryYunConditionsForTrade();
            queryYunConditionsForPosition();
        }

        sendRedSpotMessage("on resume");


        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        // Set last, so updateAllView above still sees the first-load state on the first resume.
        hasLoaded = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (netConnectTip != null) {
            netConnectTip.registerJYBroadCast();
            netConnectTip.registerNetworkBroadCast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // hasLoaded is cleared only when the app is still in the foreground, so the next resume is
        // treated as a first load; going to the background keeps it set.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            hasLoaded = false;
        }
        if (netConnectTip != null) {
            netConnectTip.unregisterJyBroadcast();
            netConnectTip.unregisterNetworkBroadcast();
        }
    }

    @Override
    public void onThemeChanged() {
        startFadeInAnimation();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

        viewHolder.onThemeChanged();
        if (ccView != null) {
            ccView.initViewColors();
            // Only the position page (index 0) reloads its data; otherwise only the list is
            // redrawn in the new colours.
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            } else {
                ccView.notifyDataSet();
            }
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifyDataSet();
        }

        if (entrustFragment != null) {
            EntrustViewHolder holder = entrustFragment.getCurrentHolder();
            if (holder != null) {
                // Skip fragments that are detached, whose holders may outlive their views.
                if (entrustFragment.getActivity() != null) {
                    holder.initViewColors();
                    holder.notifyDataSetChanged();
                }
            }
        }
        if (dealingsFragment != null) {
            DealingsViewHolder holder = dealingsFragment.getCurrentHolder();
            if (holder != null) {
                if (dealingsFragment.getActivity() != null) {
                    holder.initViewColors();
                    holder.notifyDataSetChanged();
                }
            }
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.updateData(null, false);
        }
        if (mxView != null) {
            mxView.initJyMxViewColors();
            mxView.notifyDataChanged();
        }

        if (trendLineView != null) {
            trendLineView.updateAllView();
        }

        if (alertDialog != null){
            alertDialog.initViewColors();
        }

        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(i);
            // Every tab must use a custom view containing tab_text, or this line throws.
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            if (tab.isSelected()) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        if (countKeyBoard != null) {
            countKeyBoard.onThemeChanged();
        }
        if (codePriceKeyBoard != null) {
            codePriceKeyBoard.onThemeChanged();
        }
    }


    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        if (item == null) return;
        PbCodeInfo optionCodeInfo = new PbCodeInfo();
        optionCodeInfo.ContractID = item.code;
        optionCodeInfo.MarketID = item.market;
        optionCodeInfo.GroupOffset = item.groupOffset;
        optionCodeInfo.ContractName = item.name;

        // Clear the selected position row, since it belongs to the previous contract.
        tradeOrderManager.mCCSelectedIndex = -1;
        // The trade type returns to 201 only when the contract really changed, so a repeat search
        // of the same contract keeps the user's choice.
        if (isContractChanged(optionCodeInfo))
            viewHolder.setTransTypeChecked(201);

        PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
        resetFokFakStatus();

        onQuickSearchChanged();
        viewHolder.getContractName().setThreshold(100);
        // Reload the default order price mode from settings; it indexes sKjbjTypesSH, so a stored
        // value out of that array's range would throw.
        tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

        tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();

        hideContractNameContainer();
        // The jump to page 6 happens only when auto tab switching is enabled.
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    public void procTASClick() {
        if (tradeOrderManager == null)
            return;
        if (tradeOrderManager.mOptionData == null)
            return;


        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        // Build the trade item on demand; if it still cannot be built, stay on the current
        // contract.
        if (tradeOrderManager.mTradeOptionData == null) {
            tradeOrderManager.convertToTradeItem(tradeOrderManager.mOptionData);
        }

        if (tradeOrderManager.mTradeOptionData == null)
            return;

        PbCodeInfo optionCodeInfo = null;
        String code = "";
        // mTASState toggles between 2 and 1: in state 2 the plain trade code is restored,
        // otherwise the TAS code is used. The state changes only when the target contract
        // resolves.
        if (tradeOrderManager.mTASState == 2) {
            code = PbTradeData.getTradeCodeFromTAS(tradeOrderManager.mTradeOptionData.tradeCode);
            optionCodeInfo = tradeData.getHQCodeInfoFromTrade(tradeOrderManager.mTradeOptionData.tradeMarket, code);
            if (optionCodeInfo == null)
                return;

            tradeOrderManager.mTASState = 1;

            viewHolder.setTransTypeChecked(201);

            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            resetFokFakStatus();

            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

            tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

            tradeOrderManager.requestDetail();
            tradeOrderManager.requestTrendLine();

        } else {
            code = tradeData.getTASTradeCode(tradeOrderManager.mTradeOptionData.tradeMarket, tradeOrderManager.mTradeOptionData.tradeCode);
            optionCodeInfo = tradeData.getHQCodeInfoFromTrade(tradeOrderManager.mTradeOptionData.tradeMarket, code);
            if (optionCodeInfo == null)
                return;

            tradeOrderManager.mTASState = 2;
            viewHolder.setTransTypeChecked(201);

            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            resetFokFakStatus();

            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

            tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

            tradeOrderManager.requestDetail();
            tradeOrderManager.requestTrendLine();
        }
    }

    public void resetWTTimer() {
        // A previous timer is cancelled first so that an older order cannot fire a stale timeout
        // over a newer one.
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;

        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");
        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {

            private void dispatchWtTimeout() {
                // The timeout may fire after the page has gone; touching a finishing or destroyed
                // activity would fail.
                if ((getActivity() == null) || getActivity().isFinishing()
                        || getActivity().isDestroyed())
                    return;

                dissmissProgress();

                // Only report a failure when no order reply has come back; showProgress clears
                // mIsWTBack before this timer starts.
                if (!tradeOrderManager.mIsWTBack) {
                    ((PbHandler) mBaseHandler).dispatchNetMsg(-1, getOwnerId(PbNewTradeOrderFragment.this),
                            getReceiverId(PbNewTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                }
            }

            @Override
            public void run() {
                if (mBaseHandler != null) {
                    // TimerTask runs on a background thread; the timeout work is posted to the
                    // handler, delayed by 500 ms, so dialogs and views are touched on its thread.
                    mBaseHandler.postDelayed(this::dispatchWtTimeout, 500);
                }
            }
        }, ((long) (PbTradeConfigJson.getInstance().getWtTimeout() * 1000)));
    }

    public void selfUpdate() {
        tradeOrderManager.requestWTSynFlash();
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener onExpandingFinishedListener) {
        expandingLayoutManager.setOnExpandingFinishedListener(onExpandingFinishedListener);
    }

    public void showCircleProgress(final int funcId, final int maxTime, int textId) {
        // Close any earlier dialog before showing a new one; the dialog object itself is reused
        // once built.
        closeCircleProgress();
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // No reply within the waiting time: close the loading dialog on the handler thread
                if (mBaseHandler == null)
                    return;
                mBaseHandler.post(() -> closeCircleProgress());
            }
        }, 10000L);
    }

    public void showProgress() {
        // Dismiss any dialog already showing so that repeated sends stack neither dialogs nor
        // timers.
        dissmissProgress();

        // Mark the order as unanswered before the timeout timer starts, since the timer checks
        // this flag.
        tradeOrderManager.mIsWTBack = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        resetWTTimer();
    }

    public void startRequestKMSLTimer(long delayMS) {
        // Cancel any pending query first so only one available-amount timer is ever live.
        stopRequestKMSLTimer();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Only query while the connection state equals 1709; with no trade data at all the query
        // still goes ahead.
        if ((tradeData != null)
                && (tradeData.mCurrentConnectState != 1709)) {
            return;
        }

        if (!viewHolder.hasTradePrice())
            return;
        if (tradeOrderManager.mOptionData == null)
            return;
        if (!tradeOrderManager.hasContractId())
            return;

        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            public void run() {
                // The price type and both price fields are read on the timer thread, so the query
                // uses whatever the view shows when the timer fires.
                char jylb = tradeOrderManager.getSJType();

                String price = viewHolder.getPriceEditContent('0');
                String price2 = viewHolder.getPriceEditContent('1');

                // Wait up to ten times for a usable price before querying the available amount
                int waitCount = 0;
                // Skip waiting when the price type is '1'; otherwise wait while both price fields
                // still read "0" or "----", because the amount query needs a real price.
                while (jylb != '1'
                        && (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("----"))
                        && (price2.equalsIgnoreCase("0") || price2.equalsIgnoreCase("----"))
                        && waitCount < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    price = viewHolder.getPriceEditContent('0');
                    price2 = viewHolder.getPriceEditContent('1');
                    waitCount++;
                }
                // waitCount reaching 10 means no usable price arrived, so no query is sent for a
                // placeholder price.
                if (waitCount < 10) {
                    // Check again because the option data may have been cleared while this thread
                    // was sleeping.
                    if (tradeOrderManager.mOptionData != null)
                        tradeOrderManager.requestKMSL(price, price2, tradeOrderManager.mOptionData, tradeOrderManager.mTradeOptionData, jylb);
                }
            }
        }, delayMS);
    }

    public void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            // purge drops the cancelled task from the queue before the reference is released.
            kmslTimer.cancel();
            kmslTimer.purge();
            kmslTimer = null;
        }
    }


    @Override
    public void switchExpanding() {
        expandingLayoutManager.switchExpanding();
    }

    public void updateAllView() {
        tradeOrderManager.updateZJData();
        viewHolder.updateZJView();

        if (ccView != null) {
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        }

        // This reads as (dialog showing) or hasLoaded; either case passes true to the quote view
        // update.
        if (alertDialog != null && alertDialog.isShowing() || hasLoaded) {
            viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
        } else {
            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        }
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
    }

    public void updateOptionData(boolean clearKeywords) {
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            tradeOrderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        // clearKeywords=true only refreshes the code info and skips price mode, quote loading and
        // amount setup.
        if (!clearKeywords) {
            tradeOrderManager.getSellEntrustPriceMode();

            tradeOrderManager.getIsSurplus();

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        }

        if (tradeOrderManager.mOptionCodeInfo != null) {
            if (!clearKeywords) {
                PbStockRecord record = new PbStockRecord();
                // If the quote is not cached, setStockData is used instead and the push request is
                // not sent here.
                if (tradeOrderManager.getQHStockHQData(record, tradeOrderManager.mOptionCodeInfo, false)) {
                    tradeOrderManager.mOptionData = record;
                    tradeOrderManager.convertToTradeItem(tradeOrderManager.mOptionData);

                    tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                } else {
                    tradeOrderManager.setStockData(tradeOrderManager.mOptionCodeInfo);
                }

                PbStockRecord stockData = new PbStockRecord();
                // The underlying record is cleared unless the option names an underlying with a
                // quote, so margin is never worked out from a previous contract's underlying.
                if (tradeOrderManager.mOptionData != null && tradeOrderManager.mOptionData.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData(stockData, tradeOrderManager.mOptionData.OptionRecord.StockMarket,
                            tradeOrderManager.mOptionData.OptionRecord.StockCode, -1)) {
                        tradeOrderManager.mStockData = stockData;
                    } else {
                        tradeOrderManager.mStockData = null;
                    }
                } else {
                    tradeOrderManager.mStockData = null;
                }
                tradeOrderManager.refreshDWBZJ();

                // Reset the available-amount state before it is set up again for the new contract.
                resetKmslInit();
                initKmslAmount();

                PbGlobalData.getInstance().saveRecentBrowerContract(tradeOrderManager.mOptionData);
            }

        }
    }
}
