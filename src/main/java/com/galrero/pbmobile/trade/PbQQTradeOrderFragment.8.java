package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
    public ViewFlipper viewFlipper;
    private PbFFTrendFrameForQQTrade trendFrame;
    private int currentViewIndex = 0;

    private int[] kmslArray;

    private ArrayList<PbCodeInfo> codeInfoList;
    private boolean isKeyboardShowing = false;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;

    private JSONObject holdStockJson;

    public boolean mbFok = false;
    private boolean bdSelected = false;

    private TextView leftAddNumView;
    private TextView countLabel;
    private EditText priceEdit;
    private EditText countEdit;
    private EditText auxEdit;
    private EditText auxEdit2;
    private View priceUpBtn;
    private CheckBox autoCheckBox;
    private View bdOptionViewA;
    private View bdOptionViewB;
    private View bdOptionViewC;
    private View bdOptionViewD;
    private View bdOptionViewE;
    private View bdOptionViewF;
    private TextView buyPriceText;
    private TextView countTypeText;
    private TextView labelText3;
    private TextView labelText4;
    private TextView hintText;
    private TextView availableFundsText;
    private TextView maxBuyCountText;
    private TextView tipText;
    private ArrayList<PbTrendRecord> trendRecords;
    private TextView infoText;
    private TextView detailText;
    private TextView holdCountText;
    private PbQqSJPopWindow mPricePopWindow;
    private PbQqCCView ccView;

    //买或卖操作
    private char buySellFlag;

    private Dialog progressDialog;
    //起始跳动值
    private float minPriceStep = 0.0001f;
    //行情保留小数位数
    private int decimalDigits = 4;
    public ArrayList<Integer> pendingCodes = new ArrayList<>();

    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;
    private int countPrecision = 2;


    private Timer refreshTimer = null;

    private Timer progressTimer = null;
    private PbAutoScaleTextView contractNameView;
    private View addPriceView;

    //期权，上一个和下一个代码的数据
    private int optionIndex = 0; //当前代码的指针
    private PbStockRecord leftOptionRecord = null;
    private PbStockRecord rightOptionRecord = null;

    private PbQQCodePriceKeyBoard priceKeyBoard;

    //默认买卖type
    private int defaultBtnWtType = 106;

    //选择的条件单类型
    private int conditionType = -1;
    //超一模式
    private boolean chaoYiMode = false;

    //自动刷新标志
    private boolean autoRefreshFlag = true;

    public void setInitBDStatus() {
        if (bdSelected) {
            defaultBtnWtType = 106;

            bdOptionViewA.setEnabled(true);
            bdOptionViewD.setEnabled(true);
            bdOptionViewC.setEnabled(true);
            bdOptionViewB.setEnabled(true);

            autoCheckBox.setChecked(false);

            bdOptionViewE.setEnabled(true);
            bdOptionViewF.setEnabled(true);

            bdSelected = false;
        }
    }

    public void setInitPriceAndVolume() {
        conditionType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        //超一模式
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        //设置最小加数
        leftAddNumView.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        countLabel.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        //设置默认条件单
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[conditionType]);
        updateOrderPriceBtn();
        //设置默认数量
        int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        countEdit.setText(String.valueOf(defaultCount));
    }

    public void setOptionDataForTLine(PbStockRecord mRecord, boolean auto) {
        if (auto == true) {
            PbTrendRecord mainTrendRec = new PbTrendRecord();
            mainTrendRec.time = mRecord.HQRecord.nUpdateTime / 100000;
            mainTrendRec.volume = mRecord.HQRecord.currentCJ;
            mainTrendRec.now = mRecord.HQRecord.nLastPrice;
            int mCount = trendRecords.size();
            if (mCount != 0) {
                if (mainTrendRec.time < trendRecords.get(trendRecords.size() - 1).time) {
                    return;
                }
            }

            if (mCount != 0) {
                if (mainTrendRec.time <= trendRecords.get(trendRecords.size() - 1).time) {
                    PbTrendRecord lastTrend = trendRecords.get(trendRecords.size() - 1);
                    lastTrend.volume = lastTrend.volume + mainTrendRec.volume;
                    lastTrend.time = mainTrendRec.time;
                    lastTrend.now = mainTrendRec.now;
                    return;
                }
            }

            if (mCount > 1500) {
                return;
            }
            trendRecords.add(mainTrendRec);
        }
    }

    public void setPriceEditContent(String title) {
        if (null != currentStockRecord) {
            if (PbDataTools.isMarketIdSZGPQQ(currentStockRecord.MarketID)) {
                countPrecision = MARKET_TYPE_SZ;
            } else {
                countPrecision = MARKET_TYPE_SH;
            }
        }
        int index;
        //设置条件单的具体取值
        if (countPrecision == MARKET_TYPE_SZ) {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, title);
            if (title.isEmpty() || index < 0) {
                conditionType = -1;
            } else {
                conditionType = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        } else {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, title);
            if (title.isEmpty() || index < 0) {
                conditionType = -1;
            } else {
                conditionType = PbQqSJPopWindow.sKjbjModeSH[index];

            }
        }
        //使用超一模式
        if (chaoYiMode) {
            title = PbQqSJPopWindow.sKjbjTypesSH[conditionType];
            title = title.substring(0, title.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(title);

        if (conditionType == -1 || conditionType == 0 || conditionType == 1 || conditionType == 2 || chaoYiMode) {
            holdCountText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (null != mPricePopWindow) {
                mPricePopWindow.setCurrentSelected(0);
                if (mPricePopWindow.isShowing()) {
                    mPricePopWindow.dismiss();
                }
            }
            //是否启用fok
            if (null != priceKeyBoard)
                priceKeyBoard.setFoKEnabled(true);
            priceUpBtn.setEnabled(true);
            addPriceView.setEnabled(true);
        } else {
            //改为市价按钮
            holdCountText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            mbFok = false;
            setFokVisible(false);
            if (null != priceKeyBoard)
                priceKeyBoard.setFoKEnabled(false);
            priceUpBtn.setEnabled(false);
            addPriceView.setEnabled(false);
        }
    }



    public void showBatchCDProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);//返回不消失
        }
        progressDialog.show();

        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;

                            dissmissProgress();
                            if (pendingCodes.size() > 0) {
                                pendingCodes.clear();
                                messageHandler.dispatchNetMsg(-2000, getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }


    //委托前盈亏检查等待框
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);//返回不消失
        }
        progressDialog.show();

        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;

                            dissmissProgress();
                            messageHandler.dispatchNetMsg(-2000, getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);

    }

    public void showProgress() {
        dissmissProgress();
        autoRefreshFlag = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);//返回不消失
        }
        progressDialog.show();

        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;

                            dissmissProgress();
                            if (!hasOrderResponse(PbQQTradeOrderFragment.this)) {
                                messageHandler.dispatchNetMsg(-2000, getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);

    }

    public void showSoftInputMethod(EditText editText) {
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    public void updateAllData() {
        updateOptionData(false);
        refreshTradeData();
        updateChiCang(false);

    }

    public void updateAllView() {
        updateKMSLView(kmslArray);
        refreshTradeViews();
        refreshKLineView();
    }

    public void updateChiCang(boolean checkFlag) {
        if (ccView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData != null) {
                holdStockJson = currentTradeData.GetHoldStock();
                ccView.updateData(holdStockJson);
            }
        }
    }

    public void updateHQView(String direction, boolean isReset) {
        if (currentStockRecord == null || currentStockRecord.OptionRecord == null) {
            contractNameView.setText("选择期权");
            autoCheckBox.setEnabled(false);
            autoCheckBox.setChecked(false);
            bdSelected = false;
        } else {
            contractNameView.setText(currentStockRecord.ContractName);
            if (null != mPricePopWindow) {
                mPricePopWindow.initSelected();
            }
            decimalDigits = currentStockRecord.PriceDecimal;

            if (currentStockRecord.OptionRecord.OptionCP == 0) {
                autoCheckBox.setEnabled(true);
                autoCheckBox.setChecked(bdSelected);
            } else {
                autoCheckBox.setEnabled(false);
                autoCheckBox.setChecked(false);
                bdSelected = false;
            }

        }

        // 应用该期权对应的默认设置
        if (currentStockRecord != null && isReset == true) {
            setInitPriceAndVolume();


            mbFok = false;
            setFokVisible(false);
            //设置默认数量
            int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            countEdit.setText(String.valueOf(defaultCount));
        } else {
            updateOrderPriceBtn();
        }

        updatePriceTexts();
        updateOptionDisplay();
        refreshFiveView();
    }


    private void refreshAdjacentRecords() {
        int totalRecords = codeInfoList.size();
        if (totalRecords <= 0) {
            leftOptionRecord = null;
            rightOptionRecord = null;
            return;
        }
        if (optionIndex >= totalRecords || optionIndex < 0) {
            return;
        }

        if (optionIndex > 0) {
            if (leftOptionRecord == null)
                leftOptionRecord = new PbStockRecord();
            boolean b = PbHQDataManager.getInstance().getHQData(leftOptionRecord, codeInfoList.get(optionIndex - 1).MarketID,
                    codeInfoList.get(optionIndex - 1).ContractID, codeInfoList.get(optionIndex - 1).GroupFlag);
            if (!b)
                leftOptionRecord = null;
        }

        totalRecords--;
        if (optionIndex < totalRecords) {
            if (rightOptionRecord == null)
                rightOptionRecord = new PbStockRecord();
            boolean b = PbHQDataManager.getInstance().getHQData(rightOptionRecord, codeInfoList.get(optionIndex + 1).MarketID,
                    codeInfoList.get(optionIndex + 1).ContractID, codeInfoList.get(optionIndex + 1).GroupFlag);
            if (!b)
                rightOptionRecord = null;
        }
    }


    public void updateKMSLView(int[] kmslArray) {
        if (!isKeyboardShowing)
            return;

        updateVolumeTexts(kmslArray);

        updateTotals();

    }

    public void updateOptionData(boolean isTimer) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag);
            if (isFind) {
                currentStockRecord = stockRecord;

                PbStockRecord stockRecord2 = new PbStockRecord();
                if (currentStockRecord.OptionRecord != null) {
                    isFind = PbHQDataManager.getInstance().getHQData(stockRecord2, currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StockCode, -1);
                    if (isFind) {
                        biaodiStockRecord = stockRecord2;
                    }
                }
            }
        }

        if (!isTimer) {
            loadOptionList();

            startStatisticsMonitor();

            scheduleKmsl(100);

            bdSelected = false;
            autoCheckBox.setChecked(false);
            defaultBtnWtType = 106;
        }
    }

    public void updateOrderPriceBtn() {
        if (currentStockRecord == null) {
            buyPriceText.setText("--");
            countTypeText.setText("--");
            labelText3.setText("--");
            labelText4.setText("--");
            availableFundsText.setText("--");
            maxBuyCountText.setText("--");

        } else {
            int kjbjType = conditionType;
            String buyPrice = getDisplayPrice(buySellFlag);
            if (kjbjType == 0 && !chaoYiMode) {
                String aPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                String bPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                buyPriceText.setText(bPrice);
                countTypeText.setText(aPrice);
                labelText3.setText(aPrice);
                labelText4.setText(bPrice);
                availableFundsText.setText(bPrice);
                maxBuyCountText.setText(aPrice);
            }
            else if (kjbjType == 1 && !chaoYiMode) {
                String price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                buyPriceText.setText(price);
                countTypeText.setText(price);
                labelText3.setText(price);
                labelText4.setText(price);
                availableFundsText.setText(price);
                maxBuyCountText.setText(price);
            }
            else if (kjbjType == 2 && !chaoYiMode) {
                String aPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                String bPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                buyPriceText.setText(aPrice);
                countTypeText.setText(bPrice);
                labelText3.setText(bPrice);
                labelText4.setText(aPrice);
                availableFundsText.setText(aPrice);
                maxBuyCountText.setText(bPrice);
            }
            //超一模式
            else if (chaoYiMode) {
                String buyPrice2 = "";
                String sellPrice = "";
                if (kjbjType == 0) {
                    buyPrice2 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    sellPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                } else if (kjbjType == 1) {
                    buyPrice2 = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    sellPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                } else if (kjbjType == 2) {
                    buyPrice2 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    sellPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }

                if (buyPrice2.isEmpty()) {
                    buyPrice2 = "--";
                } else if (!buyPrice2.equalsIgnoreCase("----")) {
                    buyPrice2 = PbViewTools.getPriceByStep(buyPrice2, minPriceStep, true, decimalDigits);
                }

                if (sellPrice.isEmpty()) {
                    sellPrice = "--";
                } else if (!sellPrice.equalsIgnoreCase("----")) {
                    sellPrice = PbViewTools.getPriceByStep(sellPrice, minPriceStep, false, decimalDigits);
                }

                buyPriceText.setText(buyPrice2);
                countTypeText.setText(sellPrice);
                labelText3.setText(sellPrice);
                labelText4.setText(buyPrice2);
                availableFundsText.setText(buyPrice2);
                maxBuyCountText.setText(sellPrice);
            } else {
                if (buyPrice.isEmpty()) {
                    buyPrice = "--";
                }
                buyPriceText.setText(buyPrice);
                countTypeText.setText(buyPrice);
                labelText3.setText(buyPrice);
                labelText4.setText(buyPrice);
                availableFundsText.setText(buyPrice);
                maxBuyCountText.setText(buyPrice);
            }
        }
    }


    public void updateTradeOrderOptionData(String szCodes) {
        updateOptionData(false);
        updateHQView(szCodes, true);
    }


    /**
     * 委托前预处理通道连接成功command
     */
    public boolean wtPrehandleTradeConnected() {
        String tradeCid = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(tradeCid);
    }

    private void updateTrendByCodes(ArrayList codeInfos) {
        for (PbCodeInfo info : (ArrayList<PbCodeInfo>) codeInfos) {
            if (currentCodeInfo != null && info.MarketID == currentCodeInfo.MarketID && info.ContractID.equals(currentCodeInfo.ContractID)) {
                if (currentViewIndex == 3 && onTrendReturn()) {
                    if (null != trendFrame) {
                        trendFrame.updateData();
                    }
                }
                break;
            }

            if (biaodiStockRecord != null && info.MarketID == biaodiStockRecord.MarketID && info.ContractID.equals(biaodiStockRecord.ContractID)) {
                if (currentViewIndex == 3 && onBiaodiTrendReturn()) {
                    if (null != trendFrame) {
                        trendFrame.updateData();
                    }
                }
                break;
            }
        }
    }


}
