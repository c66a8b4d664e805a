package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter {
    private static final int MARKET_TYPE_SZ = 3;
    private static final int MARKET_TYPE_SH = 2;
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    public ViewFlipper viewFlipper;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public boolean mbFok = false;
    private int selectedIndex = -1;
    private int currentViewIndex = 0;
    private RadioButton directionRadio;
    private RadioButton ccRadioButton;
    private boolean isKeyboardShowing = false;
    private TextView availableFundsText;
    private ImageView arrowImage;
    private EditText countEdit;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;
    private TextView lastDealText;
    private TextView changeRateView;
    private TextView dtAmountText;
    private TextView holdCountText;
    private TextView buyVolumeText;
    private TextView contractNameView2;
    private TextView headerNameText;
    private TextView highView;
    private float priceStep;
    private float minPriceStep = 0.0001f;
    private int countPrecision = 2;
    private PbAutoScaleTextView buyAutoText;
    private PbAutoScaleTextView buyPriceView;
    private View leftBackLayout;
    private View mRightNavLayout;
    private ImageView buyArrowImageView;
    private ImageView mRightNavArrow;
    private PbQqSJPopWindow sjPopWindow;
    private PbFFTrendFrameForQQTrade trendFrame;
    private PbQqTrendFiveView trendFiveView;
    private PbQqKCView kcView;
    private Timer refreshTimer = null;
    private Timer orderTimer = null;
    private Timer countdownTimer = null;
    private Timer progressTimer = null;
    private JSONObject holdStockJson;
    private int[] cdRequestNoArray;
    private int[] requestNoArray;
    private int accountBranch;
    private int accountSeat;
    private int optionIndex = 0;
    private PbAlertDialog confirmDialog;
    private PbAlertDialog messageDialog;
    private PbStockRecord leftOptionRecord = null;
    private PbStockRecord rightOptionRecord = null;
    private ArrayList<PbCodeInfo> codeInfoList;
    private int conditionType = -1;
    private boolean autoRefreshFlag = true;

    private void updateOptionDisplay() {
        // The left neighbour is shown only when its index, optionIndex - 1, falls inside
        // codeInfoList. Otherwise both left fields show "--", even if a stale record is still
        // held.
        if (leftOptionRecord != null && (optionIndex - 1) >= 0 && (optionIndex - 1) < codeInfoList.size()) {
            String optionName = leftOptionRecord.ContractName;
            byte chatType = leftOptionRecord.OptionRecord.OptionCP;
            // OptionCP 0 and 1 select which marker, 购 or 沽, the name is cut after. If the marker
            // is absent, indexOf returns -1, the +1 makes it 0, and the full name is kept.
            if (chatType == 0) {
                optionName = optionName.substring(optionName.indexOf("购") + 1);
            } else if (chatType == 1) {
                optionName = optionName.substring(optionName.indexOf("沽") + 1);
            }
            mLeftOptionName.setText(optionName);

            String price = PbViewTools.getStringByFieldID(leftOptionRecord, 5);
            mLeftOptionPrice.setText(price);
        } else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }
        // The right neighbour uses the same bounds rule with optionIndex + 1. The "> 0" test is
        // true for any non-negative optionIndex.
        if (rightOptionRecord != null && (optionIndex + 1) > 0 && (optionIndex + 1) < codeInfoList.size()) {
            String optionName = rightOptionRecord.ContractName;
            byte chatType = rightOptionRecord.OptionRecord.OptionCP;
            if (chatType == 0) {
                optionName = optionName.substring(optionName.indexOf("购") + 1);
            } else if (chatType == 1) {
                optionName = optionName.substring(optionName.indexOf("沽") + 1);
            }
            mRightOptionName.setText(optionName);
            String price = PbViewTools.getStringByFieldID(rightOptionRecord, 5);
            mRightOptionPrice.setText(price);
        } else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }
        // The navigation state follows the position in the list. With no current contract both
        // directions are off. At index 0 or below only "right" is on. At the last index only
        // "left" is on. Anywhere between, both are on.
        if (null == currentCodeInfo) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mRightNavLayout.setEnabled(false);
            mRightNavLayout.setClickable(false);
            buyArrowImageView.setEnabled(false);
            mRightNavArrow.setEnabled(false);
        } else if (optionIndex <= 0) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mRightNavLayout.setEnabled(true);
            mRightNavLayout.setClickable(true);
            buyArrowImageView.setEnabled(false);
            mRightNavArrow.setEnabled(true);
        } else if (optionIndex < (codeInfoList.size() - 1)) {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mRightNavLayout.setEnabled(true);
            mRightNavLayout.setClickable(true);
            buyArrowImageView.setEnabled(true);
            mRightNavArrow.setEnabled(true);
        } else {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mRightNavLayout.setEnabled(false);
            mRightNavLayout.setClickable(false);
            buyArrowImageView.setEnabled(true);
            mRightNavArrow.setEnabled(false);
        }
    }

    public static void runStringAction(PbQQTradeOrderFragment fragment, String msg) {
        fragment.showMessageDialog(msg);
    }

    /**
     * 买入数量输入框
     */
    public static EditText getInputEditText(PbQQTradeOrderFragment fragment) {
        return fragment.countEdit;
    }

    /**
     * 辅助方法，px转dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp instead of truncating. For
        // example, 30px at density 2.0 gives 15.5, which becomes 15, and 31px gives 16.
        return (int) (pxValue / scale + 0.5f);
    }

    private void updatePriceTexts() {
        if (currentStockRecord == null) {
            return;
        }
        // Field 73 feeds buyAutoText and field 72 feeds buyPriceView, so the names of the locals
        // do not match the views they fill.
        String buyPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
        buyAutoText.setText(buyPrice);
        String sellPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
        buyPriceView.setText(sellPrice);
    }

    private void startProfitCheck(ProfitCheckManager.PbTradeInfo optionTradeInfo) {
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId, this, currentStockRecord, biaodiStockRecord, optionTradeInfo);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    /**
     * Builds one subscription list from the current contract, the two neighbour options, every
     * held position, and the option entries in the watch list, skipping duplicates. Duplicates are
     * matched on market ID plus a case-insensitive contract ID.
     */
    private void subscribeQuoteCodes() {
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
        // 当前合约
        if (currentCodeInfo != null) {
            codeInfoList.add(currentCodeInfo);
        }
        // 左侧期权
        if (leftOptionRecord != null) {
            // Neighbour options are added without the duplicate check, so they can repeat the
            // current contract.
            PbCodeInfo infoTmp = new PbCodeInfo(leftOptionRecord.MarketID, leftOptionRecord.ContractID);
            codeInfoList.add(infoTmp);
        }
        // 右侧期权
        if (rightOptionRecord != null) {
            PbCodeInfo infoTmp = new PbCodeInfo(rightOptionRecord.MarketID, rightOptionRecord.ContractID);
            codeInfoList.add(infoTmp);
        }
        // 持仓
        HashMap holdMap = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (null != holdMap) {
            JSONArray array = (JSONArray) holdMap.get("data");
            if (null != array) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String marketCode = object.getAsString("54");
                    String stockCode = object.getAsString("63");
                    StringBuffer outStockCode = new StringBuffer();
                    // Held positions carry trade-side market and code values, which are mapped to
                    // quote-side values before being compared and subscribed.
                    int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, outStockCode, null);
                    boolean bAppend = true;
                    for (int j = 0; j < codeInfoList.size(); j++) {
                        if (hqMarketID == codeInfoList.get(j).MarketID &&
                                outStockCode.toString().equalsIgnoreCase(codeInfoList.get(j).ContractID)) {
                            bAppend = false;
                            break;
                        }
                    }
                    if (bAppend) {
                        PbCodeInfo infoTmp = new PbCodeInfo((short) hqMarketID, outStockCode.toString());
                        codeInfoList.add(infoTmp);
                    }
                }
            }
        }
        // 自选
        ArrayList<PbCodeInfo> selfCodeInfoList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (null != selfCodeInfoList) {
            for (int i = 0; i < selfCodeInfoList.size(); i++) {
                PbCodeInfo stockInfo = selfCodeInfoList.get(i);
                String stockCode = stockInfo.ContractID;
                short marketID = stockInfo.MarketID;
                // Only watch-list entries in option markets are subscribed here.
                if (PbDataTools.isStockQiQuan(marketID)) {
                    boolean bAppend = true;
                    for (int j = 0; j < codeInfoList.size(); j++) {
                        if (marketID == codeInfoList.get(j).MarketID &&
                                stockCode.equalsIgnoreCase(codeInfoList.get(j).ContractID)) {
                            bAppend = false;
                            break;
                        }
                    }
                    if (bAppend) {
                        codeInfoList.add(stockInfo);
                    }
                }
            }
        }
        // 订阅
        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo stock = codeInfoList.get(i);
            PbJSONObject objectTmp = new PbJSONObject();
            objectTmp.put("2", PbSTD.IntToString(stock.MarketID), false);
            objectTmp.put("3", stock.ContractID, false);
            jsonArray.add(objectTmp.getString());
        }
        PbJSONObject objectSub = new PbJSONObject();
        objectSub.put("1", jsonArray.getString(), true);
        String jsonSub = objectSub.toJSONString();
        // The request number is stored in slot 1 of cdRequestNoArray. That array must already be
        // allocated before this runs.
        cdRequestNoArray[1] = PbHQController.getInstance().HQSubscribe(accountBranch, accountSeat, 0, jsonSub);
    }

    /**
     * Sends the order in chunks of at most firstPart lots on the single worker thread, so batches
     * from separate calls queue up and never interleave. Example: total 25, firstPart 10 sends 10,
     * 10, then 5. The loop runs only while total is positive, so a zero or negative total sends
     * nothing.
     */
    private void submitSplitRequests(final ArrayList<Integer> nos, final int total, final int firstPart, final PbTradeLocalRecord tradeLocalRecord, final String jsonStr) {
        workerThread.execute(new Runnable() {
            @Override
            public void run() {
                // curWT counts the lots still to send, and curPart is the size of this chunk.
                int curPart, curWT = total;
                while (curWT > 0) {
                    curPart = (curWT > firstPart) ? firstPart : curWT;
                    curWT -= curPart;
                    String wtslStr = PbSTD.IntToString(curPart);
                    int requestNo;
                    requestNo = PbJYDataManager.getInstance().Request_WT(-1,
                            getAccountBranch(PbQQTradeOrderFragment.this),
                            getAccountSeat(PbQQTradeOrderFragment.this),
                            tradeLocalRecord.mMarketCode,
                            tradeLocalRecord.mStockCode,
                            tradeLocalRecord.mMMLB,
                            tradeLocalRecord.mKPBZ,
                            wtslStr,
                            tradeLocalRecord.mWTPrice,
                            tradeLocalRecord.mGDZH,
                            tradeLocalRecord.mXWH,
                            tradeLocalRecord.mBDFlag,
                            tradeLocalRecord.mSJType,
                            jsonStr);
                    // Each request number is appended to the caller's list as it is returned, so
                    // the list grows on the worker thread while the caller may still hold it.
                    nos.add(requestNo);
                    try {
                        // Pauses for the trade data's configured interval between chunks, and
                        // after the last chunk as well, so requests are paced rather than sent in
                        // a burst. An interrupt is only logged and the loop goes on to the next
                        // chunk.
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 表单FOK状态
     */
    private char getFokStatusChar() {
        // '0' is returned when no condition type matches and the FOK flag is off. A matching
        // conditionType always takes precedence over mbFok, and 'q' is returned only when neither
        // applies.
        char fokStatus = '0';
        if (conditionType == 5) {
            fokStatus = 'o';
        } else if (conditionType == 6) {
            fokStatus = 'p';
        } else if (conditionType == 7) {
            fokStatus = 'r';
        } else if (conditionType == 15) {
            fokStatus = 's';
        } else if (conditionType == 16) {
            fokStatus = 't';
        } else if (conditionType == 17) {
            fokStatus = 'u';
        } else if (conditionType == 18) {
            fokStatus = 'v';
        } else if (conditionType == 19) {
            fokStatus = 'w';
        } else {
            if (mbFok) {
                fokStatus = 'q';
            }
        }
        return fokStatus;
    }

    private void refreshFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    private void setFokVisible(boolean bFok) {
        if (arrowImage != null) {
            if (bFok) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bFok);
        }
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    private void refreshKLineView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    private void updateVolumeTexts(int[] arrNo) {
        // Volume texts are updated only while the keyboard is showing. arrNo must have at least
        // three elements: index 0 feeds the buy side, index 2 the sell side, and negative values
        // leave the text unchanged.
        if (!isKeyboardShowing) {
            return;
        }
        String buyPrice = getDisplayPrice('0');
        String sellPrice = getDisplayPrice('1');
        if (arrNo[0] >= 0) {
            String text = String.valueOf(arrNo[0]);
            // When the price reads "----", the volume is forced to "0" rather than showing the raw
            // count.
            if (buyPrice.equalsIgnoreCase("----")) {
                buyVolumeText.setText("0");
            } else {
                buyVolumeText.setText(text);
            }
        }
        if (arrNo[2] >= 0) {
            String text = String.valueOf(arrNo[2]);
            if (sellPrice.equalsIgnoreCase("----")) {
                highView.setText("0");
            } else {
                highView.setText(text);
            }
        }
    }

    public static View.OnClickListener getClickListener(PbQQTradeOrderFragment fragment) {
        return fragment.keyClickListener;
    }

    public static boolean setAutoRefreshFlag(PbQQTradeOrderFragment fragment, boolean autoRefreshFlag) {
        return fragment.autoRefreshFlag = autoRefreshFlag;
    }

    /**
     * 获取当前合约持仓中的价格
     */
    private String getFormattedQuotePrice() {
        String curPriceStr = "";
        // 持仓
        if (holdStockJson == null || currentStockRecord == null) {
            return curPriceStr;
        }
        JSONArray array = (JSONArray) holdStockJson.get("data");
        if (null != array) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                String marketCode = object.getAsString("54");
                String stockCode = object.getAsString("63");
                StringBuffer outStockCode = new StringBuffer();
                short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, outStockCode, null);
                if (null != currentStockRecord.HQRecord &&
                        currentStockRecord.HQRecord.MarketID == hqMarketID &&
                        currentStockRecord.HQRecord.ContractID.equalsIgnoreCase(outStockCode.toString())) {
                    String wtslstr = object.getAsString("112");
                    String cbjgstr = object.getAsString("125");

                    float wtsl = PbSTD.StringToValue(wtslstr);
                    float cbjg = PbSTD.StringToValue(cbjgstr);
                    if (wtsl == 0) {

                        PbStockRecord holdStockRecord = new PbStockRecord();
                        int nHqMarket = PbTradeData.GetHQMarketFromTradeMarket(marketCode, stockCode);
                        // A fresh record is filled only to read PriceDecimal. A price precision of
                        // 0 leaves the field 136 string unformatted.
                        PbHQDataManager.getInstance().getHQData(holdStockRecord, (short) nHqMarket, stockCode, 0);

                        String szLastDealPriceStr = object.getAsString("136");
                        short priceDicimal = holdStockRecord.PriceDecimal;
                        if (priceDicimal != 0) {
                            // Formats with one more decimal than the contract's precision. For
                            // example, PriceDecimal 3 builds "%.4f", so 0.1234 is shown as
                            // "0.1234".
                            String format = String.format("%%.%df", priceDicimal + 1);
                            szLastDealPriceStr = String.format(format, PbSTD.StringToValue(szLastDealPriceStr));
                        }
                        curPriceStr = szLastDealPriceStr;
                        break;
                    }
                }
            }
        }
        return curPriceStr;
    }

    /**
     * 获取请求码的数组
     */
    public static int[] getSubscribeIds(PbQQTradeOrderFragment fragment) {
        return fragment.cdRequestNoArray;
    }

    /**
     * 刷新方法
     */
    public static void refreshFromOutside(PbQQTradeOrderFragment fragment) {
        fragment.restartDrwtQuery();
    }

    private void showCloseAllConfirm() {
        String priceStr = mTradeRecordQBPC.mWTPrice;
        if (mTradeRecordQBPC.mBDFlag == 1) {
            priceStr += " 备兑";
        }
        String name = mTradeRecordQBPC.contractName;
        if (name == null) {
            name = mTradeRecordQBPC.mStockCode;
        }
        String jylx = "";
        char mmlb = mTradeRecordQBPC.mMMLB;
        if (mmlb == '1') {
            jylx = "卖出平仓";
        } else {
            jylx = "买入平仓";
        }

        // When the confirmation setting is off, whose default is on, the close-all order goes out
        // at once with no dialog.
        boolean isCheckXDCDJG = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!isCheckXDCDJG) {
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            // An existing dialog is dismissed and cleared so it can be reused, not stacked. A new
            // one is built only the first time.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }

            confirmDialog.clear();

            // The dialog cannot be cancelled by back or by an outside touch, so the user must pick
            // one of its two buttons.
            confirmDialog.setTitle("委托确认").setOptionInfo(name, mTradeRecordQBPC.mStockCode, priceStr, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(jylx).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWTWithFlag(mTradeRecordQBPC, true);
                    // The initial covered state is reset only on the confirm path. The direct-send
                    // path above does not call setInitBDStatus.
                    setInitBDStatus();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Maps one order row into a local record. Name lookup prefers the quote-side name and falls
     * back to field 64, then to "".
     */
    private PbTradeLocalRecord parseTradeRecord(JSONObject GD_item) {
        PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();
        GD_item.getAsString("65");
        tradeLocalRecord.mStockCode = GD_item.getAsString("63");
        tradeLocalRecord.mMarketCode = GD_item.getAsString("54");

        StringBuffer outStockCode = new StringBuffer();
        StringBuffer outName = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeLocalRecord.mMarketCode, tradeLocalRecord.mStockCode, outStockCode, outName);

        String temp = outName.toString();
        if (!temp.isEmpty()) {
            tradeLocalRecord.mStockMC = temp;
        } else {

            tradeLocalRecord.mStockMC = GD_item.getAsString("64");
            tradeLocalRecord.mStockMC = TextUtils.isEmpty(tradeLocalRecord.mStockMC) ? "" : tradeLocalRecord.mStockMC;
        }

        tradeLocalRecord.mWTBH = GD_item.getAsString("65");
        tradeLocalRecord.mWTSHJ = GD_item.getAsString("160");
        tradeLocalRecord.mGDZH = GD_item.getAsString("52");
        tradeLocalRecord.mXWH = GD_item.getAsString("161");
        tradeLocalRecord.mXDXW = GD_item.getAsString("162");
        tradeLocalRecord.mWTZT = GD_item.getAsString("156");
        tradeLocalRecord.mWTZTMC = GD_item.getAsString("157");
        tradeLocalRecord.mBiaodiCode = GD_item.getAsString("121");
        tradeLocalRecord.mBiaodiMC = GD_item.getAsString("122");
        tradeLocalRecord.mWTPrice = GD_item.getAsString("129");
        tradeLocalRecord.mKZZD = GD_item.getAsString("44");
        String wtsl = GD_item.getAsString("130");
        String cjsl = GD_item.getAsString("113");
        // A null or empty quantity counts as 0. The stored mWTSL is the remaining amount, the
        // order quantity minus the filled quantity; for example, 10 ordered with 3 filled gives
        // "7".
        int iWtsl = wtsl != null ? (int) PbSTD.StringToValue(wtsl.length() == 0 ? "0" : wtsl) : 0;
        int iCjsl = cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0;
        tradeLocalRecord.mWTSL = String.valueOf(iWtsl - iCjsl);
        return tradeLocalRecord;
    }

    public static char getFokStatus(PbQQTradeOrderFragment fragment) {
        return fragment.getFokStatusChar();
    }

    private void showReverseConfirm() {
        String name = mTradeRecordQBPC.contractName;
        if (name == null) {
            name = mTradeRecordQBPC.mStockCode;
        }
        String jylx = "";
        char mmlb = mTradeRecordQBPC.mMMLB;
        if (mmlb == '1') {
            jylx = "卖出平仓";
        } else {
            jylx = "买入平仓";
        }

        // A direction other than '0' or '1' leaves the reverse-side label empty.
        String jylx_fs = '0' == mTradeRecordKJFS.mMMLB ? "买入开仓" : '1' == mTradeRecordKJFS.mMMLB ? "卖出开仓" : "";
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }

        confirmDialog.clear();


        // cid is captured once here, so a confirm tap later uses the value from when the dialog
        // was opened. Branch and seat, by contrast, are re-read at tap time.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        boolean isCheckXDCDJG = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!isCheckXDCDJG) {
            // With confirmation off, the reverse runs at once. The dialog has still been dismissed
            // and cleared above, but it is not shown.
            PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbKJFSManager.getInstance().processKJFS(accountBranch, accountSeat, cid, messageHandler);
        } else {
            confirmDialog.setTitle("委托确认").setOptionInfo(name, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(jylx).setKJFS().setOptionInfo_fs(name, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(jylx_fs).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认快捷反手", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                    PbKJFSManager.getInstance().processKJFS(getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), cid, messageHandler);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

}
