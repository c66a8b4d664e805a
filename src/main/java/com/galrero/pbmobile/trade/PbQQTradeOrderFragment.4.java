package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;
    private static final int MODE_FOUR = 4;

    private RelativeLayout qqHeaderView;
    private TextView headerNameText;
    private JSONObject holdStockJson;
    private EditText priceEdit;
    private JSONArray holdStockArray;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private TextView bidLabel;
    private char currentSideChar;
    private TextView askLabel;
    private TextView mMaxBuyText;
    private String entrustPrice;
    private TextView mMaxSellText;
    private TextView availableFundsText;
    private int accountBranch;
    private TextView maxBuyCountText;
    private int accountSeat;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private TextView sellPriceText;
    private TextView minPriceText;
    private TextView avgPriceText;
    private PbAutoScaleTextView mBuyPrice;
    private TextView hintTextView;
    private int[] cdRequestNoArray;
    private PbAutoScaleTextView mSellPrice;
    private TextView[] priceTextViews;
    private TextView countLabel;
    private TextView[] kmslTextViews;
    private ArrayList<PbTrendRecord> trendRecords;
    private TextView countText;
    private RadioGroup orderModeRadioGroup;
    private ArrayList<PbTrendRecord> biaodiTrendList;
    private PbAlertDialog confirmDialog;
    private TextView buyPriceLabelText;
    private PbFFTrendFrameForQQTrade trendFrame;
    private PbQqTrendFiveView trendFiveView;
    private int[] itemIds;
    private TextView changeText;
    private PbQqKCView kcView;
    private TextView countView;
    private ArrayList<PbCodeInfo> codeInfoList;
    private int selectedIndex = -1;
    private int currentViewIndex = 0;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;
    private boolean bdSelected = false;
    private float minPriceStep = 0.0001f;
    private int decimalDigits = 4;
    private int mVolumeStep = 1;
    public ArrayList<Integer> pendingCodes = new ArrayList<>();
    private Timer progressTimer = null;
    private Timer countdownTimer = null;
    private Timer refreshTimer = null;
    private Timer autoRefreshTimer = null;
    private long refreshInterval = 0L;
    private int conditionType = -1;
    private boolean chaoYiMode = false;
    private int[] buttonSlotIds = null;

    private String getDisplayPrice(char sideChar) {
        if (currentStockRecord == null)
            return "";
        String price = "";
        // A set price mode reads the quote field directly; over-price mode shifts it by one
        // minimum price step, and with neither the typed price is used.
        if (conditionType != -1 && !chaoYiMode) {
            switch (conditionType) {
                case 0:
                    if (sideChar == '1')
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    else
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    break;
                case 2:
                    if (sideChar == '1')
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    else
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 71);
                    break;
                // Any price mode above 4 shows the market-price label text instead of a number.
                default:
                    price = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
                    break;
            }
        } else {
            if (chaoYiMode) {
                // Price modes 3 and 4 have no over-price branch and leave the price empty;
                // setConditionType only enables over-price for modes 0 to 2.
                switch (conditionType) {
                    case 0:
                        if (sideChar == '1') {
                            String bidString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            // An empty or "----" quote in over-price mode yields "0" rather than
                            // passing a placeholder to the step calculation.
                            if (bidString == null || bidString.isEmpty() || bidString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            // A bid moved down one step for side '1' and an ask moved up one step
                            // otherwise; with minPriceStep 0.0001 and 4 digits, an ask of 0.1234
                            // becomes 0.1235.
                            price = PbViewTools.getPriceByStep(bidString, minPriceStep, false, decimalDigits);
                        } else {
                            String askString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askString == null || askString.isEmpty() || askString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(askString, minPriceStep, true, decimalDigits);
                        }
                        break;
                    case 1:
                        if (sideChar == '1') {
                            String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                            if (nowString == null || nowString.isEmpty() || nowString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, false, decimalDigits);
                        } else {
                            String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                            if (nowString == null || nowString.isEmpty() || nowString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, true, decimalDigits);
                        }
                        break;
                    case 2:
                        if (sideChar == '1') {
                            String askString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askString == null || askString.isEmpty() || askString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(askString, minPriceStep, false, decimalDigits);
                        } else {
                            String bidString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            if (bidString == null || bidString.isEmpty() || bidString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(bidString, minPriceStep, true, decimalDigits);
                        }
                        break;
                }
            } else
                price = priceEdit.getText().toString();
        }

        return price;
    }

    private void showCancelConfirm(int selectedIndex) {
        ArrayList orderArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // An index past the end of the cancellable orders does nothing, which covers a list that
        // shrank after the row was picked.
        if (selectedIndex >= orderArray.size()) {
            return;
        }
        JSONObject orderRecord = (JSONObject) orderArray.get(selectedIndex);
        if (orderRecord == null) {
            return;
        }
        PbTradeLocalRecord localRecord = parseTradeRecord(orderRecord);
        // One dialog is reused; an open one is dismissed and cleared before new details are set.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        confirmDialog.clear();
        // With cancel confirmation turned off the cancel request goes out at once; otherwise it is
        // sent only when the dialog is confirmed.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            cdRequestNoArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
            showProgress();
        } else {
            ArrayList<String> detailList = new ArrayList<>();
            detailList.add("委托编号:");
            detailList.add(localRecord.mWTBH);
            detailList.add("委托日期:");
            detailList.add(localRecord.mWTSHJ);
            detailList.add("委托状态:");
            detailList.add(localRecord.mWTZTMC);

            detailList.add("合约名称:");
            detailList.add(localRecord.mStockMC);
            detailList.add("委托价格:");
            detailList.add(localRecord.mWTPrice);
            detailList.add("撤单数量:");
            detailList.add(localRecord.mWTSL);

            confirmDialog
                    .setTitle("撤单确认")
                    .setSelfDefinedTenTxt(detailList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The request number is kept in slot 12 so the reply can be matched to
                            // this cancel.
                            getSubscribeIds(PbQQTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                            getCancelDialog(PbQQTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            PbQQTradeOrderFragment.this.showProgress();
                        }

                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    public static ArrayList getTrendRecords(PbQQTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    /**
     * Unlike getDisplayPrice, this picks the side from isNormalSell rather than the side
     * character, and an empty quote falls back to the other side instead of returning "0".
     */
    private String getQuotePriceText(char sideChar, Boolean isNormalSell) {
        if (currentStockRecord == null)
            return "";
        String price = "";
        // In over-price mode the returned price is taken from the quote one step away from the
        // base price; otherwise with no price mode set it is the typed price.
        if (conditionType == -1 || chaoYiMode) {
            if (chaoYiMode) {
                switch (conditionType) {
                    case 0:
                    case 2:
                        // An empty primary quote falls back to the opposite side so the step
                        // calculation still has a price to work from.
                        if (isNormalSell) {
                            String askPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askPriceString.isEmpty()) {
                                askPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            }
                            price = PbViewTools.getPriceByStep(askPriceString, minPriceStep, true, decimalDigits);
                        } else {
                            String bidPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            if (bidPriceString.isEmpty()) {
                                bidPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            }
                            price = PbViewTools.getPriceByStep(bidPriceString, minPriceStep, false, decimalDigits);
                        }
                        break;
                    case 1:
                        String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if (nowString.isEmpty())
                            nowString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (isNormalSell) {
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, true, decimalDigits);
                        } else {
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, false, decimalDigits);
                        }
                        break;
                }
            } else
                price = priceEdit.getText().toString();
        } else {
            switch (conditionType) {
                case 0:
                case 2:
                    if (isNormalSell) {
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (price.isEmpty())
                            price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    } else {
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (price.isEmpty())
                            price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    if (price.isEmpty())
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 71);
                    break;
            }

        }
        return price;
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockRecord getBiaodiStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.biaodiStockRecord;
    }

    // Name of the order text view whose id matches; the first one when none matches
    private String getOrderTextViewName(int id) {
        int index;
        for (index = 0; index < buttonSlotIds.length; index++) {
            if (buttonSlotIds[index] == id)
                break;
        }
        // An unmatched id falls back to index 0, giving "tv_order_1".
        if (index >= buttonSlotIds.length)
            index = 0;
        return String.format("tv_order_%d", Integer.valueOf(index + 1));
    }

    /**
     * Every price mode change turns over-price mode off, so it has to be re-enabled after the mode
     * is set.
     */
    private void setConditionType(int type) {
        conditionType = type;
        // Over-price ordering only applies to the first three price modes
        if (type > -1 && type < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiMode = false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10 dp at density 1.5 gives 15.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static Activity getOwnerActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Only sideIndex 0 can apply the over-price step; an index outside 0 to 4 gives an empty
     * price.
     */
    private String getOrderPriceText(int sideIndex, PbStockRecord stockRecord, char sideChar, boolean isNormalSell) {
        PbStockRecord record = stockRecord;
        String priceText;
        switch (sideIndex) {
            case 0:
                boolean isChaoYi = false;
                // Whether the price is moved one step depends on a stored setting, which differs
                // for normal sell and quick ordering.
                if (isNormalSell)
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
                else
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);

                if (sideChar == '1') {
                    priceText = PbViewTools.getStringByFieldID(record, 72);
                    if (isChaoYi)
                        priceText = PbViewTools.getPriceByStep(priceText, minPriceStep, false, decimalDigits);
                } else {
                    priceText = PbViewTools.getStringByFieldID(record, 73);
                    if (isChaoYi)
                        priceText = PbViewTools.getPriceByStep(priceText, minPriceStep, true, decimalDigits);
                }

                break;
            case 1:
                priceText = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                if (sideChar == '1')
                    priceText = PbViewTools.getStringByFieldID(record, 73);
                else
                    priceText = PbViewTools.getStringByFieldID(record, 72);
                break;
            case 3:
                priceText = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                priceText = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                priceText = "";
                break;
        }
        return priceText;
    }

    public static ArrayList getBiaodiTrendList(PbQQTradeOrderFragment fragment) {
        return fragment.biaodiTrendList;
    }

    private String findMatchedPositionValue(JSONArray positionValues, PbCodeInfo codeInfo) {
        String matchedValue = "0";
        if (positionValues == null) {
            return matchedValue;
        }
        if (codeInfo == null) {
            return matchedValue;
        }

        // Once a matching row has been found, or when nothing is selected, later calls return "0"
        // without searching.
        if (selectedIndex != -1
                || currentCodeInfo == null) {
            return matchedValue;
        }

        if (positionValues.size() <= 0)
            return matchedValue;

        for (int index = 0; index < positionValues.size(); ++index) {
            JSONObject positionObject = (JSONObject) positionValues.get(index);
            String tradeStockCode = positionObject.getAsString("63");
            String tradeMarketCode = positionObject.getAsString("54");
            StringBuffer buffer = new StringBuffer();
            // Position rows carry trading market and code, so they are converted to quote market
            // and code before comparing.
            int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode, tradeStockCode, buffer, null);
            if (buffer.toString().equalsIgnoreCase(codeInfo.ContractID)
                    && hqMarketCode == codeInfo.MarketID) {
                matchedValue = getOrderQuantity(positionObject);
                if (currentCodeInfo.MarketID == hqMarketCode && currentCodeInfo.ContractID.equalsIgnoreCase(buffer.toString())) {
                    // The row index is remembered only when the match is also the current
                    // contract, which ends the search.
                    selectedIndex = index;
                    break;
                }
            }
        }
        return matchedValue;
    }

    public static void callRefreshView(PbQQTradeOrderFragment fragment) {
        fragment.refreshView();
    }

    private String getOrderQuantity(JSONObject values) {
        if (values == null)
            return "0";
        String orderQuantity = values.getAsString("137");
        // Unset quantity: derive it from the total minus the frozen amounts
        if (orderQuantity.equalsIgnoreCase("-99999999")) {
            String stockCode = values.getAsString("63");
            String marketCode = values.getAsString("54");
            boolean isOpenOrder = PbSTD.StringToValue(values.getAsString("112")) == 0;
            int pingCangQuantity = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(stockCode, marketCode, isOpenOrder);
            int xqQuantity = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(stockCode, marketCode);
            int totalOrder = (int) PbSTD.StringToValue(values.getAsString("135"));
            int finalOrder = totalOrder - pingCangQuantity - xqQuantity;
            if (finalOrder < 0)
                finalOrder = 0;
            orderQuantity = PbSTD.IntToString(finalOrder);
        }
        return orderQuantity;
    }

    public static int getAccountBranch(PbQQTradeOrderFragment fragment) {
        return fragment.accountBranch;
    }

    // Name of the order view whose id matches; the first one when none matches
    private String getOrderButtonName(int[] ids, int id) {
        int index;
        for (index = 0; index < ids.length; index++) {
            if (ids[index] == id)
                break;
        }
        // An unmatched id falls back to index 0, giving "qq_order_1".
        if (index >= ids.length)
            index = 0;
        return String.format("qq_order_%d", Integer.valueOf(index + 1));
    }

    public static int getAccountSeat(PbQQTradeOrderFragment fragment) {
        return fragment.accountSeat;
    }

    public static JSONArray setHoldStockArray(PbQQTradeOrderFragment fragment, JSONArray array) {
        fragment.holdStockArray = array;
        return array;
    }

    public static Activity getParentActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbAlertDialog getCancelDialog(PbQQTradeOrderFragment fragment) {
        return fragment.confirmDialog;
    }

    public static JSONObject setHoldStockJson(PbQQTradeOrderFragment fragment, JSONObject object) {
        fragment.holdStockJson = object;
        return object;
    }

    private void updateTotals() {
        if (holdStockJson == null || currentStockRecord == null)
            return;

        JSONArray dataList = (JSONArray) holdStockJson.get("data");
        if (dataList == null)
            return;
        int sellOrderQuantity = 0;
        int buyOrderQuantity = 0;
        for (int index = 0; index < dataList.size(); ++index) {
            JSONObject orderRecord = (JSONObject) dataList.get(index);
            String marketCode = orderRecord.getAsString("54");
            String stockCode = orderRecord.getAsString("63");
            StringBuffer buffer = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, buffer, null);
            String contractID = buffer.toString();
            PbHQRecord hqRecord = currentStockRecord.HQRecord;
            // Rows for any contract other than the current quote are ignored.
            if (hqRecord == null || (hqRecord.MarketID != marketID || !hqRecord.ContractID.equalsIgnoreCase(contractID)))
                continue;
            float sideValue = PbSTD.StringToValue(orderRecord.getAsString("112"));
            float closeFlagValue = PbSTD.StringToValue(orderRecord.getAsString("125"));
            boolean isBuy = (sideValue == 0f);
            boolean isOpenClose = (closeFlagValue == 1f);
            String orderQuantity = getOrderQuantity(orderRecord);
            // With the underlying selected only sell rows with close flag 1 count; otherwise rows
            // with flag 1 are skipped and the rest are split into buy and sell totals.
            if (bdSelected) {
                if (isBuy || !isOpenClose)
                    continue;
                sellOrderQuantity += PbSTD.StringToInt(orderQuantity);
            } else {
                if (isOpenClose)
                    continue;
                if (isBuy) {
                    buyOrderQuantity += PbSTD.StringToInt(orderQuantity);
                } else
                    sellOrderQuantity += PbSTD.StringToInt(orderQuantity);
            }
        }

        changeText.setText("" + sellOrderQuantity);
        countView.setText("" + buyOrderQuantity);
        updateButtonsEnabled(sellOrderQuantity, buyOrderQuantity);
    }

    private void handleTrendData(int requestNo, int requestType, JSONObject data) {
        // Trend replies are told apart by request number: slot 0 is the option, slot 4 its
        // underlying.
        if (cdRequestNoArray[0] == requestNo && requestType == 11) {
            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance().parseHQTrendData(data, currentStockRecord);
            // The price trend request is sent on every option trend reply, even when parsing gives
            // no list.
            requestPriceTrend();
            if (trendList != null) {
                trendRecords.clear();
                trendRecords.addAll(trendList);
            }
            // The chart is redrawn only while view 3 is showing.
            if (currentViewIndex == 3)
                trendFrame.updateAllView();
        } else if (cdRequestNoArray[4] == requestNo && requestType == 11) {
            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance().parseHQTrendData(data, biaodiStockRecord);
            if (trendList != null) {
                biaodiTrendList.clear();
                biaodiTrendList.addAll(trendList);
            }
            if (currentViewIndex == 3)
                trendFrame.updateAllView();
        }
    }

    public static int getConditionType(PbQQTradeOrderFragment fragment) {
        return fragment.conditionType;
    }

    private void startAutoRefresh() {
        // An interval of zero or less disables auto refresh.
        if (refreshInterval <= 0)
            return;
        // Any running timer is cancelled first so only one refresh timer exists.
        stopAutoRefresh();
        autoRefreshTimer = new Timer();
        autoRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbQQTradeOrderFragment.refreshFromOutside(PbQQTradeOrderFragment.this);
            }
        }, refreshInterval, refreshInterval);
    }

    /**
     * Each new call cancels the pending request, so only the last edit within the delay queries
     * the quantity; nothing is scheduled with an empty price or no contract.
     */
    private void scheduleKmslRequest(long delay) {
        stopKmslTimer();
        if (priceEdit.getText().length() > 0) {
            if (currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread reads side and record when it fires, not when it was
                        // scheduled.
                        char side = PbQQTradeOrderFragment.getSideChar(PbQQTradeOrderFragment.this);
                        PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                        fragment.requestKMSL(PbQQTradeOrderFragment.getCurrentStockRecord(fragment), side);
                    }
                }, delay);
            }
        }
    }

    public static void callRefreshAllDisplay(PbQQTradeOrderFragment fragment) {
        fragment.refreshAllDisplay();
    }

    private void stopAutoRefresh() {
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        autoRefreshTimer = null;
    }

    public static void callHandleAction(PbQQTradeOrderFragment fragment, int first, int second) {
        fragment.handleAction(first, second);
    }

    public static EditText getPriceEdit(PbQQTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    /**
     * Auto refresh is stopped before querying so no timed refresh overlaps the new query.
     */
    private void restartDrwtQuery() {
        stopAutoRefresh();
        requestDRWT();
    }

    public static void callScheduleKmslRequest(PbQQTradeOrderFragment fragment, long delay) {
        fragment.scheduleKmslRequest(delay);
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    private void stopKmslTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = null;
    }

    public static void callProcessMessage(PbQQTradeOrderFragment fragment, Message message) {
        fragment.processMessage(message);
    }

    public static boolean isChaoYiMode(PbQQTradeOrderFragment fragment) {
        return fragment.chaoYiMode;
    }

}
