package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    private ImageView arrowImage;
    private TextView priceText;
    private TextView changeText;
    private PbAutoCompleteTextView codeInput;
    private TextView labelTextView;
    private ImageView hqDetailImage;
    private TextView uplimitPriceText, downlimitPriceText;
    private TextView volText;

    public PbViewFlipper viewFlipper;

    private RadioGroup tabRadioGroup;
    private RadioButton radioOne, radioTwo, radioThree, radioFour, radioFive;
    private RadioButton ccRadio, kcRadio, mqhkRadio;

    private EditText amountEdit;
    private TextView downMinText, priceTickValue;
    private TextView downMin2Text, availableText;

    private PbZqCCView ccView;
    private PbZqKCView kcView;
    private PbZqKYView kyView;
    private PbZqFZView fzView;
    private PbZqSelfView selfView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbZqTrendFiveView trendFiveView;

    private View buySellView;
    private View contentView;
    private ListView historyListView;

    private PbAlertDialog confirmDialog;
    private PbAlertDialog alertDialog;

    private float priceStep2 = 0.01F;
    private int priceDecimals = 2;
    private int[] requestIds;
    private int[] queryIds;

    private PbModuleObject tradeModule;

    public int mOwner;
    public int mReceiver;
    private int currentViewIndex = 0;

    private ArrayList<PbGdzhData> gdzhList;
    private ArrayList<PbCodeInfo> codeInfoList;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private ArrayList<PbStockSearchDataItem> historyItems;
    private ArrayList<PbTrendRecord> trendRecords;

    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private float priceValue;
    private double currentPrice;

    private int gdzhIndex;
    private int selectedIndex = -1;

    private int amountStep = 100;

    private int amountDigits = 2;
    private JSONObject holdStockJson, holdStockCache, configJson, orderJson, cacheJson;
    private JSONArray dataArray;

    private Timer kmslTimer = null;
    private Timer mHoldRefreshTimer = null;
    private long lastRefreshTime = 0L;

    private Dialog dialog;
    private Timer delayTimer = null;

    private PbZqGdPopWindow gdPopWindow;

    private int defaultOrderMode = -1;

    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard mOrderCountKeyBoard;
    private PopupWindow keyboardPopup;

    public boolean isConditionOrder;
    private boolean chaoYiPending = false;

    public char mMMLB;
    private PbQqSJPopWindow priceTypePopWindow;

    public boolean mIsBuyOrSellView = true;

    public RadioGroup mRzRqBuyChoose, mRzRqSellChoose;

    public View mView;

    private void loadSelfStocks() {
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();

        ArrayList<PbCodeInfo> allSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (allSelfStockList != null && allSelfStockList.size() > 0) {
            for (int i = 0; i < allSelfStockList.size(); i++) {
                PbCodeInfo codeInfo = allSelfStockList.get(i);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(
                        codeInfo.MarketID, codeInfo.ContractID);

                //只有股票或者债券加到列表里
                if (nameItem != null && PbDataTools.isStockZQ(nameItem.MarketID,
                        nameItem.GroupFlag)) {
                    codeInfoList.add(codeInfo);
                }
            }
        }
    }

    private void loadGdzhList() {
        gdzhList = new ArrayList<PbGdzhData>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<String> shGdzhList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szGdzhList = tradeData.GetStockGDZHFromMarket("SZSE-A");

        // The list was just created, so this check always passes. Shanghai accounts are added
        // first and Shenzhen accounts after them, which sets the index order.
        if (gdzhList.size() <= 0) {
            if (shGdzhList.size() > 0) {
                for (int i = 0; i < shGdzhList.size(); i++) {
                    gdzhList.add(new PbGdzhData("SHSE-A", shGdzhList.get(i)));
                }
            }
            if (szGdzhList.size() > 0) {
                for (int i = 0; i < szGdzhList.size(); i++) {
                    gdzhList.add(new PbGdzhData("SZSE-A", szGdzhList.get(i)));
                }
            }
        }
    }

    private String getAddNumText() {
        return PbSTD.IntToString(getOrderAddNum());
    }

    private void loadZjRecords() {
        zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<PbTradeZJRecord> zjDataList = tradeData.m_ZJDataList;
        // Records already cached on the trade data are reused as they are, and the config is not
        // parsed again.
        if (zjDataList != null && zjDataList.size() > 0) {
            zjRecordList.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject stockMoneyWt = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (stockMoneyWt != null) {
            int count = PbSTD.StringToInt(stockMoneyWt.getAsString("icount"));
            // each item is "title,step1,step2"
            for (int i = 1; i <= count; i++) {
                String item = stockMoneyWt.getAsString(String.format("item%d", i));
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                String title = PbSTD.GetValue(item, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String step1 = PbSTD.GetValue(item, 2, ',');
                if (!step1.isEmpty()) {
                    record.mStepVaules[0] = PbSTD.StringToInt(step1);
                    // The second step is read only when the first one is present, so a record
                    // never has step2 set without step1.
                    String step2 = PbSTD.GetValue(item, 3, ',');
                    if (!step2.isEmpty()) {
                        record.mStepVaules[1] = PbSTD.StringToInt(step2);
                    }
                }
                // Records are appended to the shared trade data list, so later calls take the
                // cached branch above.
                tradeData.m_ZJDataList.add(record);
            }
        }

        // If the config gives nothing usable, two built-in records are added, so the list is never
        // empty once trade data exists.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"\u603b\u8d44\u4ea7", "\u53ef\u7528\u8d44\u91d1"};
            int[] firstSteps = {97, 93};
            int[] secondSteps = {0, 0};
            for (int i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                int[] stepValues = record.mStepVaules;
                stepValues[0] = firstSteps[i];
                stepValues[1] = secondSteps[i];
                tradeData.m_ZJDataList.add(record);
            }
        }
        zjRecordList.addAll(tradeData.m_ZJDataList);
    }

    private void cancelHoldRefreshTimer() {
        // The field is copied to a local before the null check, and then cleared so a later start
        // creates a new timer.
        Timer timer = mHoldRefreshTimer;
        if (timer != null) {
            timer.cancel();
        }
        mHoldRefreshTimer = null;
    }

    private int getOrderAddNum() {
        if (currentCode != null && currentCode.ContractID != null) {
            // 逆回购按数量单位换算
            if (PbDataTools.isSHBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag,
                    currentCode.ContractID)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    // For a Shanghai reverse repo, the step is 100000 divided by the lot unit,
                    // using integer division. For example, VolUnit 1000 gives 100. A VolUnit of 0
                    // skips this and falls through to the saved setting.
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    // For a Shenzhen reverse repo, the step is 1000 divided by the lot unit. For
                    // example, VolUnit 10 gives 100.
                    return 1000 / volUnit;
                }
            }
        }
        // Otherwise use the user's saved add step for stocks and bonds, which defaults to 100.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    private void stopRefreshAndDismissKeyboards() {
        // Auto-refresh is turned off and queued refresh runnables are removed before the timers
        // stop, so no refresh fires after this.
        setAutoRefresh(false);
        removePendingRefresh();
        cancelHoldRefreshTimer();
        stopTimers();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (mOrderCountKeyBoard != null) {
            mOrderCountKeyBoard.dismiss();
        }
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    private void resetAmountByDirection() {
        if (PbGlobalData.getInstance().getCurrentOption() != null && !isConditionOrderActive()) {
            int defaultCount = getDefaultOrderCount();
            // On the sell view, the sell default count is used. The amount is reset only when a
            // contract is selected and no condition order is active.
            int count = !mIsBuyOrSellView ? getSellDefaultCount() : defaultCount;
            amountEdit.setText(String.valueOf(count));
        }
    }

    private void removePendingRefresh() {
        mMessageHandler.removeCallbacks(mRefreshHqRunnable);
    }

    private PbNameTableItem getCurrentNameItem() {
        if (currentCode == null) return null;
        return PbHQDataManager.getInstance().getNameTableItem(
                currentCode.MarketID, currentCode.ContractID);
    }

    private void selectDefaultGdzh() {
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            // Picks the first account whose trade market matches the current contract's market.
            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket.equalsIgnoreCase(
                        PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    selectGdzh(i);
                    return;
                }
            }
            // When there is a current contract but no matching account, the current selection is
            // left as it is and not reset.
            return;
        }
        resetGdzhSelection();
    }

    private boolean isConditionOrderMode() {
        return isConditionOrder;
    }

    private void updatePriceDecimals() {
        if (currentCode != null) {
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(
                    currentCode.MarketID, currentCode.ContractID);
            // With no name-table entry, the previous decimals and tick are kept.
            if (nameItem == null) {
                return;
            }
            priceDecimals = nameItem.PriceDecimal;
            String format = String.format("%%.%df", Integer.valueOf(priceDecimals));
            double pow = Math.pow(10.0, priceDecimals);
            // One price tick is 10^-decimals, rounded half-up (mode 4) to that many places. For
            // example, PriceDecimal 2 gives 1/100 = 0.01, shown as "0.01" with format "%.2f".
            priceStep2 = new BigDecimal("1").divide(new BigDecimal(pow), priceDecimals, 4).floatValue();
            downMinText.setText(String.format(format, Float.valueOf(priceStep2)));
            priceTickValue.setText(String.format(format, Float.valueOf(priceStep2)));
        }
    }

    private int getDefaultOrderCount() {
        if (currentCode != null && currentCode.ContractID != null) {
            // 逆回购按数量单位换算
            if (PbDataTools.isSHBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag,
                    currentCode.ContractID)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    // Same conversion as getOrderAddNum, but the fallback reads the default order
                    // count setting instead of the add step.
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    return 1000 / volUnit;
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void updateAddNumText() {
        // The stored step and both labels are refreshed together, so they always show the same
        // value.
        amountStep = getOrderAddNum();
        String addNumText = getAddNumText();
        availableText.setText(addNumText);
        downMin2Text.setText(addNumText);
    }

    private void setDefaultAmount() {
        int count = getDefaultOrderCount();
        amountEdit.setText(PbSTD.IntToString(count));
    }

    private boolean isConditionOrderEnabled() {
        return isConditionOrder;
    }

    private String buildEstimateText(int count, float price) {
        // In condition-order mode, the estimate uses the contract's lot unit as the per-unit value
        // instead of the entered price.
        double amount = count * (isConditionOrderMode() ? getCurrentNameItem().VolUnit * 1.0F : price);
        String amountText;
        if (amount != 0.0) {
            amountText = new DecimalFormat("#,###.00").format(amount);
            // The "#,###.00" pattern drops the leading zero, so 0.5 would read ".50". Prefixing
            // "0" gives "0.50".
            if (amount < 1.0) {
                amountText = "0" + amountText;
            }
        } else {
            // A zero amount is formatted by hand, because the pattern would produce ".00".
            amountText = "0.00";
        }
        return "\u9884\u4f30\uff1a" + amountText + "\u5143";
    }

    private boolean isConditionOrderActive() {
        return isConditionOrder;
    }

    // 委托超时后关闭进度框，未收到应答时发出超时消息
    private void startWtTimeoutTimer() {
        // Only one timeout timer runs at a time. Any earlier one is cancelled before the new one
        // is scheduled.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, so the UI work is posted to the handler,
                // which adds another 500 ms.
                Handler handler = mMessageHandler;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have finished or been destroyed during the wait. In
                            // that case neither the dialog nor the message is touched.
                            if (getActivity() != null
                                    && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // Only report a timeout if no reply has come in; otherwise the
                                // reply handler has already dealt with the order.
                                if (!isOrderReplied(PbZQTradeBuyFragment.this)) {
                                    mMessageHandler.dispatchNetMsg(-2000, mOwner, mReceiver,
                                            PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void addToHistory(PbStockSearchDataItem item) {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // 列表最后一项为占位的 null
        boolean isNew = true;
        // The last entry is a null placeholder, so the scan stops one short of the end. A match
        // needs both the same code (ignoring case) and the same market.
        for (int i = 0; i < historyItems.size() - 1; i++) {
            if (item.code.equalsIgnoreCase(historyItems.get(i).code)
                    && item.market == historyItems.get(i).market) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            int size = historyItems.size();
            if (size > 0) {
                // Insert new items just before the trailing null, so the placeholder always stays
                // last. A list holding only that null gets the item at index 0.
                historyItems.add(size - 1, item);
            } else {
                // On an empty list, add the item and then the placeholder, so the null-at-end rule
                // holds from the first insert.
                historyItems.add(item);
                historyItems.add(null);
            }
        }
        saveHistory();
    }

    public void dissmissProgress() {
        // Also stops any pending timeout, so a closed progress dialog is not handled again by the
        // timer.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return currentCode;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return currentRecord;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return trendRecords;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public void initBuySellBtnView() {
        // Margin accounts start with order category 'g' and all others with '0'. The view always
        // opens on the buy side.
        mMMLB = isRZRQAccount() ? 'g' : '0';
        mIsBuyOrSellView = true;

        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);

        // The margin buy chooser is shown and listened to only for margin accounts. The sell
        // chooser always starts hidden.
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);
            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        int pageId = -1;
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            // Only a non-zero market with a non-empty code replaces the global current contract.
            // Otherwise the one already set stays in use.
            if ((codeInfo.MarketID != 0) && (codeInfo.ContractID != null) && (!codeInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }

            // pageId stays -1 only when there are no arguments at all. It is passed to
            // initRzrqPage for margin accounts.
            pageId = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            initRzrqPage(pageId);
        }

        // The current contract must be set before the page is initialised, because the page reads
        // it.
        initPageInfo();

        tradeModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        requestIds = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mTradeWTBHArray = new ArrayList<String>();
        queryIds = new int[2];

        holdStockJson = new JSONObject();
        holdStockCache = new JSONObject();
        cacheJson = new JSONObject();
        dataArray = new JSONArray();
        trendRecords = new ArrayList<>();

        loadSelfStocks();
        loadGdzhList();
        loadZjRecords();

        // The base initialisation runs last, after the request arrays, JSON holders and lists
        // exist.
        super.initData();
    }

    public void initNetWorkStateLayout() {
        initNetWorkState(mView);
    }

}
