package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener
        , View.OnTouchListener, RadioGroup.OnCheckedChangeListener
        , PbAutoRefreshHqWithNetworkInter {
    public View mView;
    public boolean isConditionOrder;
    public TextView dropDownAnchor;
    public TextView occupancyDaysValue;
    public boolean mIsBuyOrSellView = true;
    public int mOwner;
    public int mReceiver;
    public int mViewSwitcherIndex = 0;
    public int ZQRQ_PTMR=0;
    public int ZQRQ_RZMR=1;
    public int ZQRQ_MQHQ=2;
    public int ZQRQ_PTMC=3;
    public int ZQRQ_RQMC=4;
    public int ZQRQ_MQHK=5;
    public int mCurrentRZRQBuyType=ZQRQ_PTMR;
    public int mCurrentRZRQSellType=ZQRQ_PTMC;
    public PbViewFlipper viewFlipper;
    public char mMMLB;
    private Dialog dialog;
    private PbAlertDialog confirmDialog;
    private PbZqGdPopWindow gdPopWindow;
    private int defaultOrderMode = -1;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard mOrderCountKeyBoard;
    private PopupWindow keyboardPopup;
    private float priceStep;
    private View priceRowView, availabelRowView, infoRowView;
    private ImageView arrowImage, hqDetailImage;
    private JSONObject holdStockJson;
    private JSONObject cacheJson;
    private JSONObject queryJson;
    private JSONObject responseJson;
    private TextView labelTextView;
    private TextView priceTextView;
    private TextView priceTickValue;
    private TextView changeText;
    private PbAutoCompleteTextView codeInput;
    private EditText codeEdit;
    private EditText amountEdit;
    private TextView downMin2Text;
    private RelativeLayout orderViewLayout;
    private GestureDetector gestureDetector;
    private TextView availableText2;
    private PbZqKYView kyView;
    private PbZqCCView ccView;
    private LinearLayout llPriceRow;
    private RadioButton typeRadioButton;
    private ArrayList<PbGdzhData> gdzhList;
    private PbQqSJPopWindow priceTypePopWindow;
    private ArrayList<PbTrendRecord> trendRecords;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private boolean priceEnabled = false;
    private int selectedIndex = -1;
    private char orderMMLBChar;
    private String gdzhAccount;
    private boolean isFirstLoad = true;
    private int[] requestIds;
    private int[] maxVolumes;

    @Override
    public void requestHqPush() {
        selectOptionList(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> pushList, int dataType, int dataCategory, int marketId, JSONObject dataObject) {
        if (pushList == null)
            return;
        Handler handler = mMessageHandler;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The push is handled on the handler's thread and can arrive after logout, so
                    // every step below depends on current trade data being present.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (getSelectedIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this) != null)
                        getSelfView(PbZQTradeBuyFragment.this).updateData();

                    if (getSelectedIndex(PbZQTradeBuyFragment.this) == 1) {
                        updateChiCang(false);
                    }

                    // A fresh record is filled each time; the stored record is replaced only when
                    // getHQData reports success, so a failed lookup keeps the previous quote.
                    PbStockRecord stockRecord = new PbStockRecord();
                    if (getCurrentCode(PbZQTradeBuyFragment.this) != null && PbHQDataManager.getInstance().getHQData(stockRecord, getCurrentCode(PbZQTradeBuyFragment.this).MarketID, getCurrentCode(PbZQTradeBuyFragment.this).ContractID, getCurrentCode(PbZQTradeBuyFragment.this).GroupFlag)) {
                        setCurrentRecord(PbZQTradeBuyFragment.this, stockRecord);
                        // getHQData is true here, so the code box and name are not rewritten while
                        // the user may be typing.
                        updateHQView("", false, true);
                        invokeEUpdate(PbZQTradeBuyFragment.this);
                    }
                    ArrayList table1CD = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                    if (table1CD == null)
                        return;
                    for (int i = 0; i < table1CD.size(); i++) {
                        JSONObject info_DRWT = (JSONObject) table1CD.get(i);
                        String marketCode = info_DRWT.getAsString("54");
                        String code = info_DRWT.getAsString("63");
                        StringBuffer outBuffString = new StringBuffer();
                        StringBuffer outBuffMarket = new StringBuffer();
                        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, outBuffString, outBuffMarket);
                        boolean stopPush = false;
                        // 找到委托对应的推送合约：计算成功则结束处理，否则将其移出推送列表
                        for (int index = pushList.size() - 1; index >= 0; index--) {
                            PbCodeInfo codeInfo = pushList.get(index);
                            if (codeInfo == null)
                                continue;
                            // Match on the quote market derived from the order's trade market and
                            // code, not on the raw fields at keys "54" and "63", since push
                            // entries carry quote-side identifiers.
                            if (codeInfo.MarketID == market && codeInfo.ContractID.equalsIgnoreCase(outBuffString.toString())) {
                                stopPush = true;
                                PbStockRecord sr = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(sr, (short) market, outBuffString.toString(), 0)) {
                                    long orderTime = computeTradeCost(PbZQTradeBuyFragment.this, info_DRWT, sr);
                                    // A non-positive result from computeTradeCost drops this
                                    // contract from the push list and clears stopPush, so scanning
                                    // moves on to the next order.
                                    if (orderTime > 0) {
                                        setLastRequestTime(PbZQTradeBuyFragment.this, orderTime);
                                        updateOrderPanel(PbZQTradeBuyFragment.this);
                                    } else {
                                        pushList.remove(index);
                                        stopPush = false;
                                    }
                                } else {
                                    pushList.remove(index);
                                    stopPush = false;
                                }
                                // At most one push entry is examined per order; the first match
                                // ends the inner scan whether it succeeded or not.
                                break;
                            }
                        }

                        // Only the first order whose cost computation succeeds updates the panel;
                        // remaining orders are skipped for this push.
                        if (stopPush) {
                            break;
                        } else {
                            continue;
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> trendDataList, int flag) {
        Handler handler = mMessageHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int flag) {
        Handler handler = mMessageHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int dataType, int marketId, int code, int optionDetailCode, JSONObject dataObject) {
        Handler handler = mMessageHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (option != null) {
                // Switching to a different contract, by ID ignoring case or by market, resets the
                // selection to -1 so a stale row from the old contract is not reused.
                if (currentCode != null && (!option.ContractID.equalsIgnoreCase(currentCode.ContractID) || (option.MarketID != currentCode.MarketID))) {

                    this.selectedIndex = -1;
                }
            }
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoneyInfo();
            requestHoldStock(null, null);
            requestDRWT();
            selectOptionList(currentCode, null);
            PbJYDataManager.getInstance().setHandler(mMessageHandler);
            refreshOrderCount();
        } else {
            // Hiding the fragment releases what was set up on show; showing it again rebuilds
            // everything through the calls above.
            cleanupOnDestroy();
        }
    }

    @Override
    public void onResume() {
        // A hidden fragment skips the whole refresh, because onHiddenChanged(false) performs the
        // same sequence when it becomes visible.
        if (!isHidden()) {
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (option != null) {
                if (currentCode != null && (!option.ContractID.equalsIgnoreCase(currentCode.ContractID) || (option.MarketID != currentCode.MarketID))) {
                    this.selectedIndex = -1;
                }
            }
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoneyInfo();
            requestHoldStock(null, null);
            requestDRWT();
            selectOptionList(currentCode, null);
            // Only onResume registers the quote push handler; the show path in onHiddenChanged
            // relies on an earlier registration.
            registerHqPushHandler();
            PbJYDataManager.getInstance().setHandler(mMessageHandler);
            refreshOrderCount();
            // Trend data is queried only when the flipper is on page 3.
            if (3 == mViewSwitcherIndex) {
                queryTrendData();
            }
        }
        // super.onResume() runs after the refresh, not before it.
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        // Returning false leaves the event unconsumed so the touched view still receives it after
        // the gesture detector and flipper child have seen it.
        return false;
    }

    public void procTypeInput(int type) {
        int value = 0;
        if (mIsBuyOrSellView) {
            // maxVolumes[0] must already be filled by a max-volume query; zero short-circuits to
            // "0".
            int maxVolume = maxVolumes[0];
            if (maxVolume == 0) {
                amountEdit.setText("0");
                return;
            }

            switch (type) {
                case 0:
                    // Buy quantities round down to whole lots of 100: for example 1250 / 4 = 312,
                    // then 312 / 100 * 100 = 300.
                    value = maxVolume / 4 / 100 * 100;
                    break;
                case 1:
                    value = maxVolume / 3 / 100 * 100;
                    break;
                case 2:
                    value = maxVolume / 2 / 100 * 100;
                    break;
                case 3:
                default:
                    value = maxVolume / 1 / 100 * 100;
                    break;
            }
        } else {

            int holdCount = getHoldVolume();

            if (holdCount == 0) {
                amountEdit.setText("0");
                return;
            }

            switch (type) {
                case 0:
                    value = holdCount / 4 / 100 * 100;
                    break;
                case 1:
                    value = holdCount / 3 / 100 * 100;
                    break;
                case 2:
                    value = holdCount / 2 / 100 * 100;
                    break;
                case 3:
                    // A full-position sell uses the exact holding with no lot rounding, so odd
                    // lots can be sold off; the 1/4, 1/3 and 1/2 cases still round down to 100.
                    value = holdCount / 1;
                    break;
                // An unknown type on the sell side leaves value at 0, while on the buy side it
                // falls through to the full amount.
                default:
                    break;
            }
        }

        amountEdit.setText(PbSTD.IntToString(value));
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldStock(String gdzhAccount, String mairketAccount) {
        // The account arguments are ignored; the request always asks for all holdings.
        requestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    public void requestHoldKR() {
        requestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    public void requestHoldFZ() {
        requestIds[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }

    public void requestKMSL(PbStockRecord re, char type) {
        if (re == null)
            return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag)
            return;

        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(re.MarketID, re.GroupFlag);
        String gdzh = tradeData.GetGDZHFromMarket(marketCode, "");
        String xwh = tradeData.GetXWHFromMarket(marketCode);

        String price = getPriceText('0');
        // The query type char depends on side and trade kind: 'a' for financed buy, 'c' for
        // buy-to-return, 'g' for short sell or sell-to-repay, and for plain trades 'g' on margin
        // accounts and '0' otherwise.
        if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, 'a', '0', price, gdzh, xwh, 0, type);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, 'c', '0', price, gdzh, xwh, 0, type);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {
            char code;
            if (isRZRQAccount())
                code = '\u0067';
            else
                code = '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, code, '0', price, gdzh, xwh, 0, type);
        } else if (!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK)) {// 融券卖出和卖券还款
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, 'g', '0', price, gdzh, xwh, 0, type);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
            char kmslType;
            if (isRZRQAccount())
                kmslType = '\u0067';

            else
                kmslType = '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, kmslType, '0', price, gdzh, xwh, 0, type);
        } else {
            char kmslType;
            if (isRZRQAccount())
                kmslType = '\u0067';

            else
                kmslType = '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, kmslType, '0', price, gdzh, xwh, 0, type);
        }
        // A short sell needs a second query, type 'b', whose result goes to requestIds[7]
        // alongside the normal one in requestIds[6].
        if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {//融券卖出还要发送融券可卖数量的查询
            requestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, 'b', '0', price, gdzh, xwh, 0, type);
        }
    }
	    
    /*==================================================================================
	 * 交易按钮点击事件
	 */

    public void requestWTClick(final int orderType) {
        if (currentRecord == null)
            return;

        String volume = amountEdit.getText().toString();
        String orderTypeName="确认卖出";

        // Margin accounts map each side and subtype pair to its own mMMLB code and confirm label;
        // orderMMLBChar keeps only the basic direction, '0' for buy and '1' for sell.
        if (isRZRQAccount()) {

            if (orderType == 0 && (mCurrentRZRQBuyType == ZQRQ_PTMR)) {
                mMMLB = 'g';
                orderMMLBChar = '0';
                orderTypeName = "确认买入";
            } else if (orderType == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                mMMLB = 'h';
                orderMMLBChar = '1';
                orderTypeName = "确认卖出";
            } else if (orderType == 0 && (mCurrentRZRQBuyType == ZQRQ_RZMR)) {
                mMMLB = 'a';
                orderMMLBChar = '0';
                orderTypeName = "确认融资买入";
            } else if (orderType == 0 && (mCurrentRZRQBuyType == ZQRQ_MQHQ)) {
                mMMLB = 'c';
                orderMMLBChar = '0';
                orderTypeName = "确认买券还券";
            } else if (orderType == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {//融券卖出
                mMMLB = 'b';
                orderMMLBChar = '1';
                orderTypeName = "确认融券卖出";
            } else if (orderType == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {//卖券还款
                mMMLB = 'd';
                orderMMLBChar = '1';
                orderTypeName = "确认卖券还款";
            } else {
                // An unmatched combination blanks the label but leaves mMMLB from the previous
                // order.
                orderTypeName = "";
            }
        } else {
            if (orderType == 0) {
                mMMLB = '0';
                orderMMLBChar = '0';
                orderTypeName = "确认买入";
            } else if (orderType == 1) {
                mMMLB = '1';
                // A plain sell keeps the default "确认卖出" label set above.
                orderMMLBChar = '1';
            } else {
                orderTypeName = "";
            }
        }

        // The price text returned by getPriceText is stored in gdzhAccount and may then be
        // replaced by a market order mode name.
        gdzhAccount = getPriceText(mMMLB);

        String priceType = gdzhAccount;
        // Modes 18 and 20 show the same label.
        if (defaultOrderMode == 20) {
            gdzhAccount = "五档即成剩撤";
            priceType = "五档即成剩撤";
        } else if (defaultOrderMode == 21) {
            gdzhAccount = "五档即成转限";
            priceType = "五档即成转限";
        } else if (defaultOrderMode == 15) {
            gdzhAccount = "对手方最优";
            priceType = "对手方最优";
        } else if (defaultOrderMode == 16) {
            gdzhAccount = "本方最优";
            priceType = "本方最优";
        } else if (defaultOrderMode == 17) {
            gdzhAccount = "即时成交剩撤";
            priceType = "即时成交剩撤";
        } else if (defaultOrderMode == 18) {
            gdzhAccount = "五档即成剩撤";
            priceType = "五档即成剩撤";
        } else if (defaultOrderMode == 19) {
            gdzhAccount = "全额成交或撤";
            priceType = "全额成交或撤";
        }

        String amount = volume;
        // orderType is only ever 0 or 1 elsewhere in this method; for 102 with price disabled, the
        // volume is scaled by priceStep and formatted to two decimals.
        if (orderType == 102 && !priceEnabled) {
            float amountCount = priceStep * PbSTD.StringToValue(volume);
            amount = String.format("%.2f", amountCount);
        }


        String orderDirection = "";
        if (orderType == 0) {
            orderDirection = "买入";
        } else if (orderType == 1) {
            orderDirection = "卖出";
        }

        // A single dialog instance is reused; it is dismissed and cleared before new content is
        // set so earlier order details do not remain.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        // The dialog cannot be cancelled by back or an outside tap, so only the two buttons close
        // it and only the positive one submits.
        confirmDialog.setTitle("委托确认").setOptionInfo(currentRecord.ContractName, currentRecord.ContractID, priceType, volume, orderDirection).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(orderTypeName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder(PbZQTradeBuyFragment.this);
            }
        }).setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    public void setFixAmountContent(int index) {
        if (mOrderCountKeyBoard == null) {
            return;
        }
        int inputType = mOrderCountKeyBoard.getCurrentInputType();

        switch (inputType) {
            case 0:
                procTypeInput(index);
                break;
            case 1:
                procAmountInput(index);
                break;
            case 2:
                startTimeoutTimer(index);
                break;
            default:
                break;
        }
    }
	      
    /*================================================================================
	 * 页面业务处理，或者页面响应切换后的处理
	 */

    public void updateAllData() {
        updateOptionData(false);
        loadMoneyData();
        updateChiCang(false);
        selectGdzhForOption();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        refreshZjList();
    }

    public void updateHQView(final String inputAmount, boolean updateCode, boolean getHQData) {
        if (currentCode != null && !getHQData) {
            codeInput.setText(currentCode.ContractID);
            refreshCodeName();
        }

        if (currentCode != null && updateCode) {
            if (priceTypePopWindow != null) {
                priceTypePopWindow.initSelected();
            }

            // The first shareholder account whose trade market matches the contract's market is
            // selected.
            for (int index = 0; index < gdzhList.size(); index++) {
                String tradeMarket = gdzhList.get(index).mTradeMarket;
                PbCodeInfo info = currentCode;
                String market = PbTradeData.GetTradeMarketFromHQMarket(info.MarketID, info.GroupFlag);
                if (tradeMarket.equalsIgnoreCase(market)) {
                    selectGdzh(index);
                    break;
                }
            }

            loadSettings();

            // Margin accounts always reset to the default count and ignore inputAmount.
            if (inputAmount.isEmpty() || this.hasRzrqFlag()) {
                int amount = getDefaultOrderCountZq();
                amountEdit.setText(String.valueOf(amount));
            } else {
                amountEdit.setText(inputAmount);
            }
        }

        if (currentRecord != null) {
            refreshStockInfo();
        }
    }

    public void updateChiCang(boolean diffHoldStock) {

        if (diffHoldStock) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                return;
            holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            // The view gets a deep copy, so later changes to the manager's holdings do not alter
            // what is displayed until the next refresh.
            cacheJson = PbTradeData.deepCopy(holdStockJson);
        }


        if (ccView != null) {
            if (diffHoldStock) {
                ccView.updateData(cacheJson);
                // Holding data changed, so the option list is reselected with null arguments.
                selectOptionList(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    public void showProgress() {
        // Any dialog already showing is dismissed first; the same Dialog is then reused and its
        // timer restarted.
        dissmissProgress();
        isFirstLoad = false;
        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            dialog.setCancelable(false);
        }
        dialog.show();
        startProgressTimer();
    }

    public void updateBondsReverseRepoView() {
        // In condition order mode the normal order layout is swapped for the reverse repo layout;
        // both views are looked up only once and cached.
        if (isConditionOrder) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);

            if (dropDownAnchor == null) {
                dropDownAnchor = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncHintText();

            if (occupancyDaysValue == null) {
                occupancyDaysValue = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            // Occupancy days are reset to the empty string resource until the max volume response
            // arrives.
            occupancyDaysValue.setText(getResources().getString(R.string.IDS_Null));

            requestMaxVolume(currentCode, getKeyChar());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }


}
