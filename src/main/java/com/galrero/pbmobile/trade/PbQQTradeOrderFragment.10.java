package com.galrero.pbmobile.trade;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
 * 交易买入卖出界面
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {

    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;

    public View mView;
    private RadioButton directionRadio;
    private TextView contractNameView2, changeRateView;
    private TextView highView, countView, changeText, lastDealText;
    private TextView dtAmountText, buyVolumeText;
    private EditText priceEdit;
    private EditText countEdit;
    private ImageView arrowImage;

    private View bdOptionViewA, bdOptionViewB, bdOptionViewC, bdOptionViewD, bdOptionViewE, bdOptionViewF;

    public View chaoJiaView, fokView;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;

    private int selectedIndex = -1;

    private int[] kmslArray;

    private boolean bdSelected = false;
    private TextView bidLabel;
    private TextView askLabel;

    private CheckBox autoCheckBox;

    public TextView mLeftOptionPrice, mRightOptionPrice;
    private PbAlertDialog confirmDialog;
    private PbAlertDialog messageDialog;

    private ArrayList<PbCodeInfo> codeInfoList;
    private JSONObject holdStockJson;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;
    private float minPriceStep = (float) 0.0001;
    private int mVolumeStep = 1;
    public ArrayList<Integer> pendingCodes = new ArrayList<Integer>();

    private PbQHOrderCountKeyBoard countKeyBoard; //手数键盘
    private PbQQCodePriceKeyBoard priceKeyBoard; //价格键盘
    private int countPrecision = 2;

    private Timer refreshTimer = null;
    private Timer orderTimer = null;
    private Timer countdownTimer = null;

    private int optionIndex = 0; //期权列表当前行号
    private PbStockRecord leftOptionRecord = null;
    private PbStockRecord rightOptionRecord = null;

    private TextView labelText4;
    private TextView hintTextView;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbTrendRecord> biaodiTrendList;
    private int defaultBtnWtType = 106;

    public int pendingCheckAction = 0;

    /**
     * Keeps the cursor of an order input at the end and clears a linked label when the input
     * becomes empty.
     */
    public class TradeTextWatcher implements TextWatcher {

        private EditText mEditText;// 当前关注的EditText
        private TextView mTextView; // 要变化的TextView

        public TradeTextWatcher(EditText editText, TextView textView) {
            mEditText = editText;
            mTextView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every change to the watched field, including changes made by code.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int textLength = mEditText.getText()
                    .length();
            // Each edit moves the cursor to the end, so keys from the custom keyboard always
            // append and never insert mid-text.
            mEditText.setSelection(textLength);
            // Deleting every character clears the linked label, if one was given; both watchers
            // here pass null, so for them this branch does nothing.
            if (textLength == 0) {
                if (mTextView != null) {
                    mTextView.setText("");
                }
            }
        }
    }


    private void setupInputListeners()
    {
        // 点击输入框时, 走自定义键盘
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        // The price keyboard is built once, before the touch handler can use it.
        if (priceKeyBoard == null) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On finger-up, TYPE_NULL stops the system keyboard from opening, so only the
                    // custom price keyboard takes input. Returning false lets the EditText still
                    // handle the touch and take focus.
                    getPriceInput(PbQQTradeOrderFragment.this).setInputType(InputType.TYPE_NULL); //设置不调用系统键盘
                    hideSoftInputMethod(getPriceInput(PbQQTradeOrderFragment.this)); // 隐藏系统软键盘
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getPriceInput(PbQQTradeOrderFragment.this));
                    // Only tabs 0 to 2 pass their index to the price keyboard. The lock state is
                    // read before setPriceIndex and written back after it, so switching the index
                    // keeps the current locked-price flag.
                    if (getCurrentTabIndex(PbQQTradeOrderFragment.this) >= 0 && getCurrentTabIndex(PbQQTradeOrderFragment.this) <= 2) {
                        boolean isCJ = isPriceLocked(PbQQTradeOrderFragment.this);
                        setPriceIndex(PbQQTradeOrderFragment.this, getCurrentTabIndex(PbQQTradeOrderFragment.this));
                        setChaoJiaFlag(PbQQTradeOrderFragment.this, isCJ);
                    }
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    // A non-focusable popup leaves focus in the EditText, so typed keys still
                    // reach it; touching outside dismisses it.
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getInputEditText(PbQQTradeOrderFragment.this).setInputType(InputType.TYPE_NULL); //设置不调用系统键盘
                    hideSoftInputMethod(getInputEditText(PbQQTradeOrderFragment.this));
                    // The count keyboard is built on first use and only reset afterwards, so one
                    // instance is reused for the life of the fragment.
                    if (getCountKeyBoard(PbQQTradeOrderFragment.this) == null) {
                        setCountKeyBoard(PbQQTradeOrderFragment.this, new PbQHOrderCountKeyBoard("6", getHostActivity(PbQQTradeOrderFragment.this), getClickListener(PbQQTradeOrderFragment.this), getInputEditText(PbQQTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getInputEditText(PbQQTradeOrderFragment.this));
                    }
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    private void refreshCountKeyBoard()
    {
        if (countKeyBoard != null)
        {
            countKeyBoard.ResetKeyboard(countEdit);
        }
    }


    /** 刷新当前合约行情及左右期权价格 */
    private void refreshPriceViews() {
        if (currentStockRecord != null) {
            String contractName = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String stockChangeRate = PbViewTools.getStringByFieldID(currentStockRecord, 24);

            contractNameView2.setText(contractName);
            changeRateView.setText(stockChangeRate);
            changeRateView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));

            lastDealText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70, biaodiStockRecord));
            lastDealText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 70));
            dtAmountText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71, biaodiStockRecord));
            dtAmountText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 71));

        }

        if (mLeftOptionPrice != null && leftOptionRecord != null) {
            PbHQDataManager.getInstance().getHQData(leftOptionRecord, leftOptionRecord.MarketID, leftOptionRecord.ContractID, leftOptionRecord.GroupFlag);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(leftOptionRecord, 5));
        }
        if (mRightOptionPrice != null && rightOptionRecord != null) {
            PbHQDataManager.getInstance().getHQData(rightOptionRecord, rightOptionRecord.MarketID, rightOptionRecord.ContractID, rightOptionRecord.GroupFlag);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(rightOptionRecord, 5));
        }
    }

    private void selectSelfStockOption(int position) {
        // selectedIndex is reset, so no position row stays highlighted while a self-selected
        // option is chosen.
        selectedIndex = -1;
        ArrayList<PbCodeInfo> allSelfStock = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> optionStock = new ArrayList<>();
        selectedIndex = -1;
        for (int i = 0; i < allSelfStock.size(); i++) {
            PbCodeInfo codeInfo = allSelfStock.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) continue;
            if (PbDataTools.isStockQiQuan(nameTableItem.MarketID)) optionStock.add(codeInfo);
        }
        // position counts only option contracts among the self-selected stocks, not the full
        // self-selected list. Stocks with no name-table entry are skipped, so the indexes shift.
        // Out-of-range positions do nothing.
        if (position < optionStock.size()) {
            PbCodeInfo codeInfo = optionStock.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            // The position JSON must already be loaded, or this throws. Without a "data" array the
            // current option is already switched but no order data is refreshed.
            JSONArray dataArray = (JSONArray) holdStockJson.get("data");
            if (dataArray == null) return;
            String memo = findMatchedPositionValue(dataArray, codeInfo);
            // A matched position value of "0" is shown as an empty field.
            if (memo.equalsIgnoreCase("0")) {
                memo = "";
            }
            updateTradeOrderOptionData(memo);
            subscribeQuoteCodes();
        }
    }

    private void selectOrderRow(int position) {
        JSONArray dataArray = (JSONArray) holdStockJson.get("data");
        // A position past the end of "data" is ignored.
        if (dataArray != null && position <= dataArray.size() - 1) {
            if (selectedIndex != position) {
                selectedIndex = position;
            }
            JSONObject jsonObject = (JSONObject) dataArray.get(position);
            //从交易码中获取行情码
            StringBuffer newCode = new StringBuffer();
            String tradeMarket = jsonObject.getAsString("54");
            String stockCode = jsonObject.getAsString("63");
            // A trade market and code are mapped to the quote market id, and newCode receives the
            // quote code.
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, stockCode, newCode, null);
            String code = newCode.toString();
            PbStockRecord stockRecord;
            stockRecord = new PbStockRecord();
            // The global current option is switched only when quote data exists for the mapped
            // market and code. The order fields and the "125" checkbox are still updated either
            // way.
            if (PbHQDataManager.getInstance().getHQData(stockRecord, marketID, code, 0)) {
                PbCodeInfo tmpCodeInfo = new PbCodeInfo();
                tmpCodeInfo.ContractID = stockRecord.ContractID;
                tmpCodeInfo.MarketID = stockRecord.MarketID;
                tmpCodeInfo.GroupFlag = stockRecord.GroupFlag;
                tmpCodeInfo.ContractName = stockRecord.ContractName;
                PbGlobalData.getInstance().setCurrentOption(tmpCodeInfo);
            }

            updateTradeOrderOptionData(jsonObject.getAsString("137"));
            subscribeQuoteCodes();
            // "125" equal to 1 turns on the checkbox; any other value, or a missing one, turns it
            // off.
            bdSelected = (PbSTD.StringToValue(jsonObject.getAsString("125")) == 1) ? true : false;
            autoCheckBox.setChecked(bdSelected);
        }
    }

    private void loadOptionList() {
        codeInfoList.clear();

        if (currentCodeInfo != null && currentStockRecord != null && currentStockRecord.OptionRecord != null) {
            // The list is the options on the same underlying, with the same expiry month and the
            // same call/put type as the current contract. It replaces the cleared list object.
            codeInfoList = PbHQDataManager.getInstance().getOptionList(currentStockRecord.OptionRecord.StockCode, currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StrikeDateNoDay, currentStockRecord.OptionRecord.OptionCP);
            for (int i = 0; i < codeInfoList.size(); i++) {
                // If the current contract is not in the list, optionIndex keeps its old value; if
                // it appears twice, the last match wins.
                if (currentCodeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID) && currentCodeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    optionIndex = i;
                }
            }
        } else {
            optionIndex = 0;
        }
        // The neighbouring option records are refreshed from optionIndex in both branches.
        refreshAdjacentRecords();
    }

    private void showMessageDialog(String message) {
        if (messageDialog == null) messageDialog = new PbAlertDialog(mActivity).builder();
        // A dialog that is already showing only gets its text replaced, so repeated messages never
        // stack dialogs.
        if (messageDialog.isShowing()) {
            messageDialog.setMsg(message);
        } else {
            messageDialog.setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dissmissProgress();
                        }
                    }).show();
        }
    }

    private void handleTradeMessage(Message msg)
    {
        // 恢复默认委托类型并启用按钮
        if (!bdSelected || defaultBtnWtType != 102) {
            defaultBtnWtType = 106;
            bdOptionViewA.setEnabled(true);
            bdOptionViewD.setEnabled(true);
            bdOptionViewC.setEnabled(true);
            bdOptionViewB.setEnabled(true);
            bdOptionViewE.setEnabled(true);
            bdOptionViewF.setEnabled(true);
            updateTotals();
        }

        int pos = msg.arg1;
        // With no position JSON, nothing further happens, though the buttons above may already be
        // reset.
        if (holdStockJson == null) {
            return;
        }
        JSONArray holdArray = (JSONArray) holdStockJson.get("data");

        String bdFlag;
        // A position index past the end of the array is ignored.
        if (pos < holdArray.size()) {
            JSONObject object = (JSONObject) holdArray.get(pos);
            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();

            bdFlag = object.getAsString("125");
            // An empty or missing "125" counts as '0', not '1'.
            char bd = TextUtils.isEmpty(bdFlag) ? '0' : bdFlag.charAt(0);
            boolean bdSelect = bd == '1';
            if (bdSelect) {
                mTradeRecordQBPC.mBDFlag = 1;
            } else {
                mTradeRecordQBPC.mBDFlag = 0;
            }

            float optionAvagePrice = PbSTD.StringToValue(object.getAsString("112"));
            boolean canCheck = optionAvagePrice > 0;

            String stockName = object.getAsString("64");
            String optionAvagePriceStr = object.getAsString("136");
            String stockCode = object.getAsString("63");
            String marketCode = object.getAsString("54");
            String count = getOrderQuantity(object);
            String info = String.format("%s        均价：%s    %s张", stockName, optionAvagePriceStr, count);

            object = (JSONObject) ((JSONArray) holdStockJson.get("data")).get(pos);
            String holdStockCode = object.getAsString("63");
            String holdStockMarket = object.getAsString("54");

            mTradeRecordQBPC.mMarketCode = mTradeRecordKJFS.mMarketCode = marketCode;
            mTradeRecordQBPC.mStockCode = mTradeRecordKJFS.mStockCode = stockCode;
            // The side is chosen from the first character of "112": '0' gives '1', anything else
            // gives '0'. An empty "112" throws here. Both records always get the same side.
            if (object.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';
            } else {
                mTradeRecordQBPC.mMMLB = '0';
            }
            if (mTradeRecordQBPC.mMMLB == '0') {
                mTradeRecordKJFS.mMMLB = '0';
            } else if (mTradeRecordQBPC.mMMLB == '1') {
                mTradeRecordKJFS.mMMLB = '1';
            }

            int marketID;
            marketID = PbTradeData.GetHQMarketFromTradeMarket(holdStockMarket, holdStockCode);
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, holdStockCode, 0);
            // The price mode comes from the user setting and defaults to 0.
            int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0);
            String newest = getOrderPriceText(priceMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String priceKJFS = getOrderPriceText(priceMode, stockRecord, mTradeRecordKJFS.mMMLB, false);
            mTradeRecordQBPC.mWTPrice = newest;
            mTradeRecordKJFS.mWTPrice = priceKJFS;

            mTradeRecordQBPC.mWTSL = count;
            mTradeRecordKJFS.mWTSL = count;
            // Both records carry the same quantity and price mode. They differ only in KPBZ: '1'
            // for the QBPC record and '0' for KJFS.
            mTradeRecordQBPC.mKPBZ = '1';
            mTradeRecordKJFS.mKPBZ = '0';

            // 获取股东代码
            String gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(holdStockMarket, object.getAsString("119"));
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(holdStockMarket);

            mTradeRecordQBPC.mGDZH = gddm;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';
            mTradeRecordQBPC.contractName = stockName;
            mTradeRecordKJFS.mGDZH = gddm;
            mTradeRecordKJFS.mXWH = xwh;
            mTradeRecordKJFS.mSJType = '0';
            mTradeRecordKJFS.contractName = stockName;

            ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
            tradeInfo.wtVolume = mTradeRecordQBPC.mWTSL;
            tradeInfo.averagePrice = getFormattedQuotePrice();
            tradeInfo.wtPrice = mTradeRecordQBPC.mWTPrice;
            tradeInfo.BDFlag = mTradeRecordQBPC.mBDFlag;
            tradeInfo.KPBZ = mTradeRecordQBPC.mKPBZ;
            tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
            tradeInfo.sjType = mTradeRecordQBPC.mSJType;

            // Action 2 marks this check as coming from a position row, so the after-check callback
            // knows which record to submit.
            pendingCheckAction = 2;
            startProfitCheck(tradeInfo);
        }
    }

    private void startStatisticsMonitor()
    {
        if (kmslArray != null)
        {
            // The first four counters are zeroed and the labels reset to the empty placeholder
            // until new statistics arrive.
            kmslArray[0] = 0;
            kmslArray[1] = 0;
            kmslArray[2] = 0;
            kmslArray[3] = 0;
        }

        buyVolumeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        highView.setText(getResources().getString(R.string.IDS_QH_NULL));
        changeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        countView.setText(getResources().getString(R.string.IDS_QH_NULL));

    }

    private void updateButtonsEnabled(int canBuy, int canSell) {
        // Buy and sell buttons follow the available quantities only while the chao-jia view is
        // shown. In FOK mode only F is gated, and by the sell quantity. A quantity of 0 or less
        // disables the button.
        if (chaoJiaView.getVisibility() == View.VISIBLE) {
            bdOptionViewD.setEnabled(canBuy > 0);
            bdOptionViewB.setEnabled(canSell > 0);
        }
        else if (fokView.getVisibility() == View.VISIBLE) {
            bdOptionViewF.setEnabled(canSell > 0);
        }
    }


}
