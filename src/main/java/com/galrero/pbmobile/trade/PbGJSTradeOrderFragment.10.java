package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    private View mFooterView;

    private static final int COUNT_DECIMALS = 4;

    private static final int MSG_HQ_DATA_CHANGED = 11;
    private static final int height = 10;


    private EditText volumeEdit;

    private TextView buyCountValue;
    private TextView buyCloseCountText;
    private ImageView arrowImage;
    private PbAutoScaleTextView priceText2;

    private TextView amountLabelA, buyCloseLabel, fifthInfoText, buyCountLabel, infoLabelU, buyLabel;
    private TextView nameText;
    private TextView changeText;

    private int accountIndex;
    private int accountIndex2;

    private TextView countText;
    private TextView titleText;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView[] tvZjNames;
    private TextView[] tvZjValues;
    private TextView availableAmountText;
    private TextView fokText;

    private View buyOpenButton;

    private RadioGroup validityGroup;
    private RadioGroup goldOrderGroup;
    private RadioButton mRadioLimit;
    private RadioButton buyRadio2;

    private PbStockRecord stockRecord = null;
    private float priceStep = (float) 0.0001;
    private int amountStep = 1;
    private String priceText;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> dealList;

    private PbGjsKCView kcView;
    private int orderMode = 203;
    private char mSideChar;
    private char buyFlag;
    public int pageSize = 25;

    private PbGJSTrendFiveView trendFiveView;
    private int[] holdCountArray;

    private PbFFTrendFrameForTrade trendFrame;
    private PbQhMxView detailView;

    private int[] requestCodes;

    private JSONObject accountAssetJson;
    private JSONObject holdListJson;
    private JSONObject holdStock;
    private boolean accountDataLoaded = false;

    public ArrayList<Integer> mWTRequestCodeArray;

    private ArrayList<PbCodeInfo> codeInfoList;

    private int selectedIndex = -1;
    private int holdViewMode = 0;
    private long lastRequestTime = 0L;

    private void updateZjRecordViews() {
        // Values are written only after account data has loaded; before that the views keep their
        // old text.
        if (accountAssetJson != null && accountDataLoaded) {
            JSONArray dataArray = (JSONArray) accountAssetJson.get("data");
            if (dataArray != null) {
                int nRowCount = dataArray.size();
                // Every data row rewrites all the labels, so the last row's values are what stays
                // on screen.
                for (int j = 0; j < nRowCount; j++) {
                    JSONObject json = (JSONObject) dataArray.get(j);

                    for (int i = 0; i < zjRecords.size(); i++) {
                        PbTradeZJRecord record = zjRecords.get(i);
                        tvZjNames[i].setText(record.mTitle + ":");
                        int priceIndex = record.mStepVaules[0];
                        int decimalIndex = record.mStepVaules[1];

                        // Each record names its field and decimals in mStepVaules; an empty result
                        // shows "--".
                        String strValue = PbTradeData.GetFieldValueStringWithBackup(priceIndex, decimalIndex, json);

                        if (strValue == null || strValue.isEmpty()) {
                            tvZjValues[i].setText("--");
                        } else {
                            tvZjValues[i].setText(strValue);
                        }
                    }
                }

            } else {
                availableAmountText.setText("--");
                fokText.setText("--");
            }
        }
    }

    private void updateTotalAssetView() {

        if (accountAssetJson != null && holdStock != null) {
            double zjAmount;
            double holdZjAmount = 0;

            JSONArray dataArray = (JSONArray) accountAssetJson.get("data");
            if (dataArray != null) {
                JSONObject json = (JSONObject) dataArray.get(0);
                String strTotal = json.getAsString("98");
                double value93 = PbSTD.StringToValue(json.getAsString("93"));
                double value94 = PbSTD.StringToValue(json.getAsString("94"));
                double value152 = PbSTD.StringToValue(json.getAsString("152"));
                // 字段98为空时用93、94、152三项之和
                zjAmount = strTotal != null && !strTotal.isEmpty() ? PbSTD.StringToDouble(strTotal)
                        : value93 + value94 + value152;
            } else {
                zjAmount = 0;
            }

            // The hold list is refreshed before its rows are read, so the float profit below uses
            // the current positions.
            detailHoldListJustMSSL();
            JSONArray jArray = (JSONArray) holdStock.get("data");
            if (jArray == null) {
                return;
            }
            // The rows are walked on a clone, so the loop keeps its own snapshot of the row list.
            JSONArray sortArray = (JSONArray) jArray.clone();
            for (int i = 0; i < sortArray.size(); i++) {
                JSONObject jo = (JSONObject) sortArray.get(i);
                String strCode = jo.getAsString("63");
                String strTradeMarket = jo.getAsString("54");

                // Field 112 at 0 makes amountNumber 1, which takes the (close - open) branch
                // below; any other value takes (open - close).
                int amountNumber = PbSTD.StringToValue(jo.getAsString("112")) == 0.0F ? 1 : 0;
                PbStockRecord stockRecord = new PbStockRecord();

                PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(strTradeMarket, strCode);
                if (item != null) {
                    PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
                }
                int position = 0;
                if (PbTradeData.IsTradeMarketSupportPingJin(strTradeMarket)) {//支持平今
                    String strFlag = jo.getAsString("742");
                    int nFlag = 1;
                    if (strFlag != null) {
                        nFlag = (int) PbSTD.StringToValue(strFlag);
                    }
                    if (nFlag == 2) {
                        position = 2;
                    } else if (nFlag == 1) {
                        position = 1;
                    } else {
                        position = 0;
                    }
                }

                String strAmount = "";

                if (position == 2) {
                    strAmount = jo.getAsString("135");
                } else {
                    strAmount = jo.getAsString("135");
                }

                short dec = 0;
                if (item != null) {
                    dec = stockRecord.PriceDecimal;
                }

                String priceText = "";
                try {
                    if (position == 2) {
                        priceText = jo.getAsString("136");
                    } else {
                        priceText = jo.getAsString("136");
                    }
                    Float priceFloat = Float.valueOf(priceText);
                    // The price is formatted with one more decimal than the quote, e.g.
                    // PriceDecimal 2 gives "%.3f"; a parse failure is caught and the raw string
                    // kept.
                    String format = "%." + (dec + 1) + "f";
                    priceText = String.format(format, priceFloat);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //本地计算浮动盈亏 当前价-开仓均价*数量
                double floatyk = 0;

                // priceText is overwritten here from field 137, so the formatted value above is
                // not used afterwards.
                if (position == 2) {
                    priceText = jo.getAsString("137");
                } else {
                    priceText = jo.getAsString("137");
                }

                if (item != null) {
                    double openPrice = 0;
                    if (position == 2) {
                        openPrice = PbSTD.StringToDouble(jo.getAsString("136"));
                    } else {
                        openPrice = PbSTD.StringToDouble(jo.getAsString("136"));
                    }

                    int amount = (int) PbSTD.StringToValue(strAmount);
                    // Field 244 multiplies the price difference; e.g. close 400.5, open 400.0,
                    // field 244 at 1000, amount 2 gives 1000 for the 112 = 0 side.
                    int cc = (int) PbSTD.StringToValue(jo.getAsString("244"));
                    double close = PbViewTools.getPriceByFieldNo(5, stockRecord);

                    // Without a name table item the quote is never loaded and floatyk stays 0, so
                    // that row adds nothing to the total.
                    if (amountNumber != 0) {
                        floatyk = (close - openPrice) * cc * amount;
                    } else {
                        floatyk = amount * ((openPrice - close) * cc);
                    }
                }

                holdZjAmount += floatyk;
            }

            // Shown to two decimals: funds total plus the summed float profit of every hold row.
            String strCount = String.format("%.2f", zjAmount + holdZjAmount);
            fokText.setText(strCount);

        }
    }

    private Timer holdRefreshTimer = null;
    private Timer mRefreshTimer = null;
    private Timer refreshTimer = null;

    private void startHoldRefreshTimer() {
        // A non-positive interval means no polling; the same value is both first delay and period.
        if (lastRequestTime <= 0) {
            return;
        }
        // Any running timer is cancelled first, so at most one hold poller exists.
        cancelHoldRefreshTimer();
        holdRefreshTimer = new Timer();
        holdRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                PbGJSTradeOrderFragment.invokeRefreshOptions(PbGJSTradeOrderFragment.this);
            }
        }, lastRequestTime, lastRequestTime);
    }

    private void cancelHoldRefreshTimer() {
        if (holdRefreshTimer != null) {
            holdRefreshTimer.cancel();
        }
        holdRefreshTimer = null;
    }

    private void resetHoldAndRequestDrwt() {
        cancelHoldRefreshTimer();
        requestDRWT();
    }

    private void cancelPollTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    private void updateHoldCountViews() {
        if (stockRecord == null) {
            buyLabel.setVisibility(View.INVISIBLE);
            infoLabelU.setVisibility(View.INVISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            amountLabelA.setVisibility(View.INVISIBLE);
            buyCountLabel.setVisibility(View.INVISIBLE);
            fifthInfoText.setVisibility(View.INVISIBLE);
            buyCountValue.setVisibility(View.INVISIBLE);
            buyCloseCountText.setVisibility(View.INVISIBLE);
            return;
        }
        // holdListJson must be set before this runs whenever stockRecord is set; a missing "data"
        // array leaves the views unchanged.
        JSONArray jArray = (JSONArray) holdListJson.get("data");
        if (jArray == null) {
            return;
        }
        JSONArray sortArray = (JSONArray) jArray.clone();
        int sellCount = 0;
        int buyCount = 0;
        for (int i = 0; i < sortArray.size(); i++) {
            JSONObject jo = (JSONObject) sortArray.get(i);
            String strCode = jo.getAsString("63");
            String strTradeMarket = jo.getAsString("54");
            String dirFlag = jo.getAsString("112");

            StringBuffer strCodeBuffer = new StringBuffer();
            int shMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, strCodeBuffer, null);
            // Only rows whose converted quote code and market match the current stock are counted.
            if (!stockRecord.ContractID.equalsIgnoreCase(strCodeBuffer.toString()) || (stockRecord.MarketID != shMarket)) {
                continue;
            }

            float dirValue = PbSTD.StringToValue(dirFlag);

            // Field 112 at 0 counts as buy; anything else counts as sell.
            boolean buyFlag = dirValue == 0;

            String countText = jo.getAsString("137");

            if (PbTradeData.IsTradeMarketSupportPingJin(strTradeMarket)) {//支持平今
                String strFlag = jo.getAsString("742");
                int nFlag = 0;
                if (strFlag != null) {
                    nFlag = Integer.valueOf(strFlag);
                }
            }
            if (buyFlag) {
                // Integer.valueOf throws on a null or non-numeric field 137, ending the whole
                // pass.
                buyCount += Integer.valueOf(countText);
            } else {
                sellCount += Integer.valueOf(countText);
            }
        }

        // Gold spot uses the same layout for every order mode; otherwise orderMode 203 also
        // depends on holdViewMode 0 to 3, and other values change no visibility.
        if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {//黄金现货
            buyLabel.setVisibility(View.VISIBLE);
            infoLabelU.setVisibility(View.VISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            amountLabelA.setVisibility(View.INVISIBLE);
            buyCountLabel.setVisibility(View.VISIBLE);
            fifthInfoText.setVisibility(View.VISIBLE);
            buyCountValue.setVisibility(View.INVISIBLE);
            buyCloseCountText.setVisibility(View.INVISIBLE);

            // Both counts are always written even when their views are hidden, so switching modes
            // only needs visibility changes.
            buyCountValue.setText(sellCount + "");
            buyCloseCountText.setText(buyCount + "");
        } else {
            if (orderMode == 205) {
                buyLabel.setVisibility(View.INVISIBLE);
                infoLabelU.setVisibility(View.INVISIBLE);
                buyCloseLabel.setVisibility(View.VISIBLE);
                amountLabelA.setVisibility(View.VISIBLE);
                buyCountLabel.setVisibility(View.INVISIBLE);
                fifthInfoText.setVisibility(View.INVISIBLE);
                buyCountValue.setVisibility(View.VISIBLE);
                buyCloseCountText.setVisibility(View.VISIBLE);

                buyCountValue.setText(sellCount + "");
                buyCloseCountText.setText(buyCount + "");
            } else if (orderMode == 204) {
                buyLabel.setVisibility(View.VISIBLE);
                infoLabelU.setVisibility(View.VISIBLE);
                buyCloseLabel.setVisibility(View.INVISIBLE);
                amountLabelA.setVisibility(View.INVISIBLE);
                buyCountLabel.setVisibility(View.VISIBLE);
                fifthInfoText.setVisibility(View.VISIBLE);
                buyCountValue.setVisibility(View.INVISIBLE);
                buyCloseCountText.setVisibility(View.INVISIBLE);

                buyCountValue.setText(sellCount + "");
                buyCloseCountText.setText(buyCount + "");
            } else if (orderMode == 203) {
                if (holdViewMode == 0) {
                    buyLabel.setVisibility(View.VISIBLE);
                    infoLabelU.setVisibility(View.VISIBLE);
                    buyCloseLabel.setVisibility(View.INVISIBLE);
                    amountLabelA.setVisibility(View.INVISIBLE);
                    buyCountLabel.setVisibility(View.VISIBLE);
                    fifthInfoText.setVisibility(View.VISIBLE);
                    buyCountValue.setVisibility(View.INVISIBLE);
                    buyCloseCountText.setVisibility(View.INVISIBLE);
                    buyCountValue.setText(sellCount + "");
                    buyCloseCountText.setText(buyCount + "");
                } else if (holdViewMode == 3) {
                    buyLabel.setVisibility(View.INVISIBLE);
                    infoLabelU.setVisibility(View.INVISIBLE);
                    buyCloseLabel.setVisibility(View.VISIBLE);
                    amountLabelA.setVisibility(View.VISIBLE);
                    buyCountLabel.setVisibility(View.INVISIBLE);
                    fifthInfoText.setVisibility(View.INVISIBLE);
                    buyCountValue.setVisibility(View.VISIBLE);
                    buyCloseCountText.setVisibility(View.VISIBLE);

                    buyCountValue.setText(sellCount + "");
                    buyCloseCountText.setText(buyCount + "");
                } else if (holdViewMode == 1) {
                    buyLabel.setVisibility(View.VISIBLE);
                    infoLabelU.setVisibility(View.INVISIBLE);
                    buyCloseLabel.setVisibility(View.INVISIBLE);
                    amountLabelA.setVisibility(View.VISIBLE);
                    buyCountLabel.setVisibility(View.VISIBLE);
                    fifthInfoText.setVisibility(View.INVISIBLE);
                    buyCountValue.setVisibility(View.INVISIBLE);
                    buyCloseCountText.setVisibility(View.VISIBLE);
                    buyCountValue.setText(sellCount + "");
                    buyCloseCountText.setText(buyCount + "");
                } else if (holdViewMode == 2) {
                    buyLabel.setVisibility(View.INVISIBLE);
                    infoLabelU.setVisibility(View.VISIBLE);
                    buyCloseLabel.setVisibility(View.VISIBLE);
                    amountLabelA.setVisibility(View.INVISIBLE);
                    buyCountLabel.setVisibility(View.INVISIBLE);
                    fifthInfoText.setVisibility(View.VISIBLE);
                    buyCountValue.setVisibility(View.VISIBLE);
                    buyCloseCountText.setVisibility(View.INVISIBLE);
                    buyCountValue.setText(sellCount + "");
                    buyCloseCountText.setText(buyCount + "");
                }
            }
        }
    }

    private void refreshKCView() {
        if (kcView != null)
            kcView.updateData();
    }

    private void requestTickQuery() {
        PbJSONObject json = new PbJSONObject();
        // Tick paging asks for pageSize rows starting from index -1; the code is stored in slot 3
        // to match the reply.
        json.put("4", "-1", false);
        json.put("5", String.valueOf(this.pageSize), false);
        json.put("6", "1", false);
        String strParam = json.getString();
        if (stockRecord != null) {
            // Nothing is sent without a current stock, and requestCodes[3] then keeps its last
            // value.
            requestCodes[3] = com.galrero.pbkit.hq.PbHQController.getInstance().HQQueryTick(accountIndex, accountIndex2, stockRecord.MarketID, stockRecord.ContractID, strParam);
        }
    }

    private void refreshTrendFiveView() {
        if (trendFiveView != null)
            trendFiveView.updateData(stockRecord);
    }

    private void resetPriceViews() {
        if (holdCountArray != null) {
            holdCountArray[0] = 0;
            holdCountArray[1] = 0;
            holdCountArray[2] = 0;
            holdCountArray[3] = 0;
        }

        buyCountLabel.setText(getResources().getString(R.string.IDS_QH_NULL));
        fifthInfoText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCountValue.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountText.setText(getResources().getString(R.string.IDS_QH_NULL));

    }

    private void cancelRefreshTimer() {
        if (mRefreshTimer != null)
            mRefreshTimer.cancel();
        mRefreshTimer = null;
    }

    private void updateLastPriceFromDealList() {
        // The step falls back to 0.0001 whenever no matching dealt row is found or data is
        // missing.
        priceStep = (float) 0.0001;

        if (stockRecord == null)
            return;

        String strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }

        JSONArray jArray = (JSONArray) data.GetStepOptionDealedList().get("data");

        if (jArray != null) {
            int len = jArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject joCJ = (JSONObject) jArray.get(i);
                String strTradeMarket1 = joCJ.getAsString("54");
                String strCode = joCJ.getAsString("63");
                StringBuffer strCodeBuffer = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket1, strCode, strCodeBuffer, null);
                // A row needs both the converted code and the trade market to match; the first
                // match wins and ends the method.
                if (!strCodeBuffer.toString().equalsIgnoreCase(stockRecord.ContractID) || !strTradeMarket1.equalsIgnoreCase(strTradeMarket)) {
                    continue;
                }
                joCJ.getAsString("280");
                String strPrice = joCJ.getAsString("245");

                // Field 245 of the matched row becomes priceStep and, with trailing zeros and dot
                // removed, both labels' text.
                priceStep = PbSTD.StringToValue(strPrice);
                strPrice = PbSTD.subZeroAndDot(strPrice);
                countText.setText(strPrice);
                titleText.setText(strPrice);
                return;
            }
        }
    }

    private void submitOrder() {
        if (stockRecord == null) {
            return;
        }

        String strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strTradeMarket, "");
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strTradeMarket);
        String strTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        int MaxQty = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_GJS", 0);

        int inputQty = PbSTD.StringToInt(volumeEdit.getText().toString());
        //下单量大于设置最大下单量，需要拆单分批次下单
        if (MaxQty > 0 && MaxQty < inputQty) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Codes from an earlier split are dropped here; replies to them no longer match this
            // list.
            mWTRequestCodeArray.clear();
            // Slices are the cap until the remainder fits, so 25 with a cap of 10 sends 10, 10, 5;
            // each request code is kept so replies can be matched to this batch.
            while (inputQty > 0) {
                int quantity = 0;
                if (inputQty > MaxQty) {
                    inputQty -= MaxQty;
                    quantity = MaxQty;
                } else {
                    quantity = inputQty;
                    inputQty -= quantity;
                }
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                        accountIndex, accountIndex2, strTradeMarket,
                        strTradeCode, buyFlag, mSideChar,
                        PbSTD.IntToString(quantity), priceText, strGDZH,
                        strXWH, 0, getSideFlag(), "1");
                mWTRequestCodeArray.add(requestCode);
                try {
                    // Each slice waits the trade data's interval before the next, and this runs on
                    // the calling thread, so a large split blocks it for slices times interval.
                    Thread.sleep(PbJYDataManager.getInstance()
                            .getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // The unsplit path passes the edit text unchanged, while the split path sends whole
            // numbers from PbSTD.StringToInt.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1,
                    accountIndex, accountIndex2, strTradeMarket,
                    strTradeCode, buyFlag, mSideChar,
                    volumeEdit.getText().toString(), priceText,
                    strGDZH, strXWH, 0, getSideFlag(), "1");

            showProgress();
        }
    }

    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, accountIndex, accountIndex2, "", "");
    }

    private void requestTrendQuery() {
        JSONObject json = new JSONObject();
        json.put("4", 0);
        json.put("5", 0);
        json.put("6", 0);
        json.put("7", 0);

        String strParam = json.toJSONString();
        if (stockRecord != null) {
            // The trend request code goes in slot 0 so its reply can be told apart from the tick
            // reply in slot 3.
            requestCodes[0] = com.galrero.pbkit.hq.PbHQController.getInstance().HQQueryTrend(
                    accountIndex, accountIndex2, stockRecord.MarketID, stockRecord.ContractID, strParam);
        }
    }

    private void clearDealViews() {
        dealRecords.clear();
        dealList.clear();
        if (detailView != null) {
            detailView.updateData(dealList);
        }
    }

    private void clearTrendViews() {
        trendRecords.clear();
        if (trendFrame != null)
            trendFrame.updateAllView();
    }

    private void updateOrderPanelForStock(PbStockRecord stock) {
        if (stock == null) {
            return;
        }
        // Gold spot shows the gold order group; other contracts get the validity group, re-enabled
        // buttons, order mode 203 and limit price checked.
        if (PbDataTools.isStockSHGoldXH(stock.MarketID, stock.GroupFlag)) {//黄金现货
            goldOrderGroup.setVisibility(View.VISIBLE);
            validityGroup.setVisibility(View.GONE);
            refreshDirectionViews();
        } else {
            goldOrderGroup.setVisibility(View.GONE);
            validityGroup.setVisibility(View.VISIBLE);
            buyOpenButton.setEnabled(true);
            mFooterView.setEnabled(true);
            buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
            infoLabelU.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
            orderMode = 203;
            mRadioLimit.setChecked(true);
        }
    }

    private void selectHoldItem(int position) {
        clearDealViews();
        clearTrendViews();
        PbStockRecord record = new PbStockRecord();
        JSONArray jArray = (JSONArray) holdListJson.get("data");
        if (jArray == null) {
            return;
        }
        // Out-of-range positions are ignored, but the deal and trend views have already been
        // cleared.
        if (position > jArray.size() - 1) {
            return;
        }
        // Tapping the selected row again clears the selection to -1.
        if (selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        JSONObject jo = (JSONObject) jArray.get(position);
        String strCode = jo.getAsString("63");
        String strTradeMarket = jo.getAsString("54");
        String strPosition = jo.getAsString("137");
        String priceValue = jo.getAsString("112");
        float nDir = PbSTD.StringToValue(priceValue);

        boolean buyFlag = nDir == 0;

        // Side defaults to '1'; only markets that support close-today read the first character of
        // field 742, and '2' selects the close-today frozen count.
        char sideFlag = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(strTradeMarket)) {//支持平今
            String strFlag = jo.getAsString("742");
            if (strFlag != null)
                sideFlag = strFlag.charAt(0);
        }

        boolean pinpingFlag = sideFlag == '2';

        // Field 137 at "-99999999" means no usable count: it becomes field 135 minus the frozen
        // count, floored at 0, e.g. 10 - 3 = 7.
        if (strPosition.equalsIgnoreCase("-99999999")) {
            int nCanPositionCount = !pinpingFlag ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(
                    strCode, strTradeMarket, buyFlag, 0)
                    : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(strCode, strTradeMarket, buyFlag, 0);

            String strJCSL = jo.getAsString("135");
            int nPositionValue = Integer.valueOf(strJCSL);
            nPositionValue = nPositionValue - nCanPositionCount;
            if (nPositionValue < 0)
                nPositionValue = 0;
            strPosition = PbSTD.IntToString(nPositionValue);
        }

        StringBuffer strCodeBuffer = new StringBuffer();
        short shMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, strCodeBuffer, null);
        PbCodeInfo codeInfo = new PbCodeInfo();
        // If no quote is cached, the converted code and market are used so the selection still
        // resolves.
        if (PbHQDataManager.getInstance().getHQData(record, shMarket, strCodeBuffer.toString(), -1)) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = strCodeBuffer.toString();
            codeInfo.MarketID = shMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // Defaults to 1 when the "DefaultOrderCount_GJS" setting is absent.
        int optionCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        updateTradeOrderOptionData(String.valueOf(optionCount));
        subscribeQuotes(codeInfo, null);
    }

    private void selectOrderItem(int position) {
        // Out-of-range positions are ignored, leaving the current option unchanged.
        if (position < 0 || position >= codeInfoList.size()) {
            return;
        }
        PbCodeInfo codeInfo = codeInfoList.get(position);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        String strDefaultEditCount = "";
        updateTradeOrderOptionData(strDefaultEditCount);
        requestTrendQuery();
        subscribeQuotes(codeInfo, null);
    }

}
