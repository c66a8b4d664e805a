package com.galrero.pbmobile.trade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

/**
 * 现货交易界面
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final float ZERO_PRICE = 0.0F;
    public View mView;
    public PbHandler handler;
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<PbStockSearchDataItem> recentSearchResults;
    public ArrayList<PbStockSearchDataItem> searchResults;
    private PbAutoCompleteTextView codeInput;
    private RadioButton gdjRadio, defaultRadio;
    private RadioGroup directionGroup2;
    private RadioButton radioBuy;
    private PbAutoScaleTextView changeText;
    private TextView lastPriceSecondText;
    private PbAutoScaleTextView lastPriceText;
    private TextView availableText, buyOpenText, marketText;
    private PbAutoScaleTextView buyPriceText, buyPriceText2, buyAmountText;
    private ImageView closeImage;
    private PbXhCCView ccView;
    private TextView amountTipLabel;
    private View buyOpenView;
    private TextView maxVolumeText;
    private TextView amountText;
    private EditText priceEdit;
    private TextView[] volumeLabels;
    private EditText amountEdit;
    private View bottomPanel;
    private View.OnClickListener clickListener2;
    private int MODE_MX = 1001;
    private int currentMode = 1000;
    private int defaultMode = 2;
    private int defaultRequestCode = 200;
    private int chaiDanRequestCode = 204;
    private float lastPrice;
    private PbCodeInfo codeInfo;
    private PbStockRecord stockRecord;
    private TextView nameText;
    private TextView codeText;
    private JSONObject entrustJson;
    private JSONObject holdDataJson;
    private int selectedIndex;
    private boolean flag;
    private char directionFlag;
    private int kjfsStartIndex;
    private int[] counters;
    private int[] displayIndices;
    private PbQHOrderCountKeyBoard countKeyboard;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private int accountId;
    private JSONObject drwtJson;
    private Timer refreshTimer;
    private boolean autoRefresh;
    private PbStockZMKeyBoard zmKeyBoard;
    private Dialog dialog;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView availableText2;

    public void procAutoSetSearchResult(PbStockSearchDataItem stockSearchItem) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockSearchItem.code;
        codeInfo.MarketID = stockSearchItem.market;
        codeInfo.GroupOffset = stockSearchItem.groupOffset;
        codeInfo.ContractName = stockSearchItem.name;
        this.codeInfo = codeInfo;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateOptionsPanel();
        updateDataOfCurrentOption(false, codeInfo);
        dismissKeyboards();
        updateLatestPrice();
    }

    /**
     * 查询当日成交
     */
    public void requestDRCJ() {
        // -1 and the fast-mode start index are passed in the same way as in every other trade
        // request here.
        PbJYDataManager.getInstance().Request_DRCJ(-1, kjfsStartIndex, accountId);
    }

    /**
     * 查询当日委托请求
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, kjfsStartIndex, accountId);
    }

    /**
     * 查询持仓请求
     */
    public void requestHoldStock() {
        refreshEntrustList();
    }

    /**
     * 请求委托撤单
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtCode) {
        JSONObject cdJson;
        ArrayList<JSONObject> datas =
                PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (datas != null) {
            PbLog.d("WTCD", "drwt"+datas.size());
            for (int i = 0; i < datas.size(); i++) {
                cdJson = datas.get(i);
                String cdWTBH = cdJson.getAsString("65");
                // The stock code is overwritten from every entry scanned, so after a full scan
                // with no match it holds the last entry's code.
                record.mStockCode = cdJson.getAsString("63");
                // The seat number is looked up from the record's market before that market is
                // overwritten below, so it comes from the market passed in.
                String wtxws =
                        PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
                // The order number is compared without regard to case; the first match that may be
                // cancelled is sent, and the loop stops there.
                if (cdWTBH.equalsIgnoreCase(wtCode)) {
                    if(PbDataTools.isCDStatusEnabled(cdJson.getAsString("156"))) {
                        record.mWTBH = cdJson.getAsString("65");
                        record.mWTSHJ = cdJson.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = cdJson.getAsString("54");
                        record.mXWH = wtxws;
                        record.mXDXW = cdJson.getAsString("162");
                        record.mWTZT = cdJson.getAsString("156");
                        record.mWTZTMC = cdJson.getAsString("157");
                        record.mBiaodiCode = cdJson.getAsString("121");
                        record.mBiaodiMC = cdJson.getAsString("122");
                        record.mWTPrice = cdJson.getAsString("129");
                        record.mWTSL = cdJson.getAsString("130");
                        String wtlb = cdJson.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        // The cancel request code is stored in slot 12 so the reply can be
                        // matched.
                        displayIndices[12] =
                                PbJYDataManager.getInstance().Request_WTCD(-1, kjfsStartIndex, accountId,
                                        record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                                        record.mXDXW, wtlb);
                        break;
                    } else{
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                    }

                }
            }
        }
    }

    /**
     * 买卖委托
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean needResult) {
        int divide = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int wtSl = PbSTD.StringToInt(record.mWTSL);
        String defaultMarketCode = record.mMarketCode;
        String defaultStockCode = record.mStockCode;
        // separate order
        if (divide > 0 && divide < wtSl) {
            if (needResult == true) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            // Each pass sends at most the limit and subtracts it, so the last order carries the
            // remainder and the per-order volumes always add up to the original volume.
            while (wtSl > 0) {
                int wtCount;
                if (wtSl > divide) {
                    wtCount = divide;
                } else {
                    wtCount = wtSl;
                }
                wtSl -= wtCount;
                String wtCountStr = PbSTD.IntToString(wtCount);
                char mDefaultSJWTType = PbJYDefine.POBO_TRADE_TC_GFD;
                char mDefaultSMPF = PbJYDefine.POBO_TRADE_VC_AV;
                char mDefaultJSYQ = '1';

                int wtRequestCode =
                        PbJYDataManager.getInstance().Request_WT(
                                -1, kjfsStartIndex, accountId,
                                defaultMarketCode, defaultStockCode, record.mMMLB, record.mKPBZ
                                , wtCountStr,
                                record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag
                                , record.mSJType, '2', mDefaultSJWTType,
                                mDefaultSMPF, mDefaultJSYQ, "0",
                                "2");

                // Split request codes are kept only when the caller asks for results; the list is
                // cleared first so it holds only this batch.
                if (needResult == true) {
                    mWTRequestCodeArray.add(wtRequestCode);
                }

                // The thread is blocked for the configured interval after every split order,
                // including the last, so n orders hold the caller for n intervals.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            char mDefaultSJWTType = PbJYDefine.POBO_TRADE_TC_GFD;
            char mDefaultSMPF = PbJYDefine.POBO_TRADE_VC_AV;
            char mDefaultJSYQ = '1';
            // Without splitting, the order is sent only when needResult is true; otherwise just
            // the progress dialog is shown.
            if (needResult == true) {
                // The request code is stored in slot 10 so the reply can be matched to this order.
                displayIndices[10] =
                        PbJYDataManager.getInstance().Request_WT(
                                -1, kjfsStartIndex, accountId,
                                defaultMarketCode, defaultStockCode, record.mMMLB,
                                record.mKPBZ,
                                record.mWTSL, record.mWTPrice,
                                record.mGDZH, record.mXWH, record.mBDFlag,
                                record.mSJType, '2', mDefaultSJWTType,
                                mDefaultSMPF, mDefaultJSYQ, "0",
                                record.mTBBZ, "2");
            }
            showProgress();
        }
    }

    /**
     * 重置行情显示
     */
    public void resetHQViews() {
        buyPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyPriceText.setTextColor(PbViewTools.getColor(0));
        maxVolumeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxVolumeText.setTextColor(PbViewTools.getColor(0));
        buyPriceText2.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        lastPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));
        changeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        releaseKeyBoards();
        refreshOrderPrice();
        startStatisticsMonitor();
        // The last price goes back to 0 so stepped prices do not use the old contract's price.
        lastPrice = 0;
        amountTipLabel.setText("");
        lastPriceSecondText.setText("");
        updateOptionsPanel();

        // The holdings view may not be built yet, so it is checked first.
        if (ccView != null) {
            ccView.resetCurrentIndex();
        }
        resetTransactionData();
        refreshTrendFrame();
    }

    /**
     * 自主刷新
     */
    public void selfUpdate() {
        requestHoldStock();
        queryTickData();
        queryTrendData();
        requestDRWT();
        showProgress();
    }

    public void setPriceEditContent(String price) {
        int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, price);
        // An empty price, or one not among the quick price types, gives -1, which means a typed
        // price.
        if (!price.isEmpty() && index >= 0) {
            selectedIndex = PbQqSJPopWindow.sKjbjModeSH[index];
        } else {
            selectedIndex = -1;
        }
        // With the over-one option on, the label's last character is replaced by the over-one
        // suffix. This indexes with selectedIndex, so -1 would throw here.
        if (flag) {
            price = PbQqSJPopWindow.sKjbjTypesSH[selectedIndex];
            price = price.substring(0, price.length() - 1) + "超一";
        }
        priceEdit.setText(price);
    }

    /**
     * 显示交易等待
     */
    public void showProgress() {
        // Any earlier dialog and timer are cleared first so only one timeout is ever pending.
        dissmissProgress();
        // Auto refresh stays off while an order is waiting for its reply.
        autoRefresh = false;
        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style
                    .AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            dialog.setCancelable(false);
        }
        dialog.show();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        // The timeout is the configured number of seconds; for example, 10 gives 10000 ms, and the
        // UI work then runs on the handler 500 ms later.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            // The activity may already be gone when the timeout fires, so nothing
                            // is touched then.
                            if (getActivity() == null || getActivity().isFinishing() ||
                                    getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            // A -2000 timeout message is sent only if no reply has cleared the
                            // pending flag.
                            if (getPendingFlag(PbXHTradeOrderFragment.this) == false) {
                                handler.dispatchNetMsg(-2000,
                                        getSessionId(PbXHTradeOrderFragment.this),
                                        getAccountId(PbXHTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 持仓列表回调
     */
    public void updateChiCang(boolean isAll) {
        if (ccView == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // A full update reloads holdings; the view gets a clone, so later changes to holdDataJson
        // do not reach it.
        if (isAll) {
            holdDataJson = tradeData.GetHoldStock();
            // If there is no holdings data yet, the full update stops before funds are requested.
            if (holdDataJson == null) {
                return;
            }
            detailHoldListJustMSSL();
            ccView.updateData((JSONObject) holdDataJson.clone());
            requestMoney();

            loadHoldData(null, null);

        } else {
            ccView.notifyDataSet();
        }
    }

    public void updateDataOfCurrentOption(boolean onlyUpdate, PbCodeInfo currentOption) {
        if (onlyUpdate == false) {
            selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            flag = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            // The stored order mode is used as an index into the price-type table, so it has to be
            // within the table's range.
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[selectedIndex]);
        }

        if (currentOption != null) {
            PbStockRecord pbStockRecord = new PbStockRecord();
            // If no quote is found, the code info is applied instead, and a stockRecord from an
            // earlier contract may still stay in place.
            if (PbHQDataManager.getInstance().getHQData(pbStockRecord, currentOption.MarketID, currentOption.ContractID, currentOption.GroupFlag)) {
                stockRecord = pbStockRecord;
            } else {
                applyCodeInfo(currentOption);
            }
            if (!onlyUpdate && stockRecord != null) {
                //代码需要显示汉字
                codeInput.setText(stockRecord.ContractName, false);
                //询问数据
                queryTickData();
                queryTrendData();
                loadHoldData(currentOption, null);
            }
            // Only a full update schedules a refresh 100 ms later.
            if (!onlyUpdate) {
                postDelayedRefresh(100);
            }
        }
    }

    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            buyOpenText.setText("----");
            marketText.setText("----");
            return;
        }
        // Mode 0 shows the ask and bid pair, mode 1 shows field 5 on both, mode 2 shows the
        // reverse pair, and -1 shows the typed price for the current direction.
        if (flag == false) {
            if (selectedIndex == 0) {
                String askText = PbViewTools.getStringByFieldID(stockRecord, 73);
                String bidText = PbViewTools.getStringByFieldID(stockRecord, 72);
                buyOpenText.setText(askText);
                marketText.setText(bidText);
            } else if (selectedIndex == 1) {
                String safeText = PbViewTools.getStringByFieldID(stockRecord, 5);
                String bidText = PbViewTools.getStringByFieldID(stockRecord, 5);
                buyOpenText.setText(safeText);
                marketText.setText(bidText);
            } else if (selectedIndex == 2) {
                String askText = PbViewTools.getStringByFieldID(stockRecord, 72);
                String bidText = PbViewTools.getStringByFieldID(stockRecord, 73);
                buyOpenText.setText(askText);
                marketText.setText(bidText);
            } else if (selectedIndex == -1) {
                String directText = getOrderPriceText(directionFlag);
                if (TextUtils.isEmpty(directText)) {
                    directText = getResources().getString(R.string.IDS_Null);
                }
                buyOpenText.setText(directText);
                marketText.setText(directText);
            }
        } else {
            // With the over-one option, each side moves one price step from the shown price: up
            // for the first and down for the second.
            String safeText = "";
            String bidText = "";
            if (selectedIndex == 0) {
                safeText = PbViewTools.getStringByFieldID(stockRecord, 73);
                bidText = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (selectedIndex == 1) {
                safeText = PbViewTools.getStringByFieldID(stockRecord, 5);
                bidText = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (selectedIndex == 2) {
                safeText = PbViewTools.getStringByFieldID(stockRecord, 72);
                bidText = PbViewTools.getStringByFieldID(stockRecord, 73);
            }

            //获取买卖一档价格加一或减一
            if (safeText.isEmpty()) {
                safeText = "--";
            } else {
                if (!safeText.equalsIgnoreCase("----")) {
                    safeText = PbViewTools.getPriceByStep(safeText, lastPrice, true,
                        stockRecord.PriceDecimal);
                }
            }
            if (bidText.isEmpty()) {
                bidText = "--";
            } else {
                if (!bidText.equalsIgnoreCase("----")) {
                    bidText = PbViewTools.getPriceByStep(bidText, lastPrice, false,
                        stockRecord.PriceDecimal);
                }
            }
            buyOpenText.setText(safeText);
            marketText.setText(bidText);
        }
        startStatisticsMonitor();
    }

    private void showStockSwitch() {
        // The buy side is selected only when the request code is 204; the default radio is set
        // only when the split code is 205.
        if (defaultRequestCode == 204) {
            radioBuy.setChecked(true);
            buyOpenView.setEnabled(true);
            bottomPanel.setEnabled(false);
        } else {
            if (chaiDanRequestCode == 205) {
                defaultRadio.setChecked(true);
                buyOpenView.setEnabled(false);
                bottomPanel.setEnabled(true);
            }
        }
    }

    private void updateOptionsPanel() {
        //交易设置
        selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        flag = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","DefaultOrderMode_CHAOYI_XH", false);
        // The step amount comes from the same setting as the available text, with 1 when it is
        // unset.
        amountText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        availableText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[selectedIndex]);
        updateOrderPriceBtn();
        // The default order count falls back to 1 when it is unset.
        int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_XH", 1);
        amountEdit.setText(String.valueOf(defaultCount));
    }

    private void initSpotViews() {
        codeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        // A threshold of 1 opens the suggestion list after a single character.
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(-1);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Input type 0 keeps the system keyboard from showing, so only the custom
                    // letter keyboard is used.
                    getCodeInput(PbXHTradeOrderFragment.this).setInputType(0);
                    hideSoftInputMethod(getCodeInput(PbXHTradeOrderFragment.this));
                    // The keyboard is built once and then reset for this input on later taps.
                    if (getZMKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        setZMKeyBoard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getHostActivity(
                                PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this),
                                getCodeInput(PbXHTradeOrderFragment.this), false));
                    } else {
                        getZMKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    }
                    // An empty field gets a filter text that no code matches so the full list can
                    // be shown.
                    if (TextUtils.isEmpty(getCodeInput(PbXHTradeOrderFragment.this).getText())) {
                        getCodeInput(PbXHTradeOrderFragment.this).setFilterText("Usless Text For All Result{");
                    }
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    // Gravity 81 is bottom combined with horizontal center.
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up),
                            81, 0, 0);
                }
                // Returning false lets the normal touch handling of the input still run.
                return false;
            }
        });
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(popupHeight);
        loadSearchStocks();
        PbFastSearchAdapter searchAdapter = new PbFastSearchAdapter(mActivity, searchResults,
                recentSearchResults, handler);
        codeInput.setAdapter(searchAdapter);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // The position indexes searchResults, which must be the same list the adapter
                // shows.
                PbStockSearchDataItem stockSearchItem = searchResults.get(position);
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = stockSearchItem.code;
                codeInfo.MarketID = stockSearchItem.market;
                codeInfo.GroupOffset = stockSearchItem.groupOffset;
                codeInfo.ContractName = stockSearchItem.name;
                setCurrentOption2(PbXHTradeOrderFragment.this, codeInfo);
                refreshStatus(PbXHTradeOrderFragment.this);
                onCurrentOptionChanged(null, false, getFragmentCodeInfo(PbXHTradeOrderFragment.this));
            }

        });
        closeImage = (ImageView) mView.findViewById(R.id.xh_option_clear);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the code also drops the current quote record.
                getCodeInput(PbXHTradeOrderFragment.this).setText("");
                setStockRecord(PbXHTradeOrderFragment.this, null);
            }
        });
        // Level counts are applied only when a quote is already loaded.
        if (stockRecord != null) {
            applyLevelCount(stockRecord.MarketID, stockRecord.GroupFlag);
        }
    }
}
