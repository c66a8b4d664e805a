package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade order screen: one handler receives quote (module 90000) and trade (module 90002) replies
 * and dispatches them by message code and function number.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final int TYPE_TWO = 2;

    private double lastPrice;
    private TextView countHintText;
    private PbQHOrderCountKeyBoard orderCountKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText volumeEdit;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard keyboard;
    private EditText mLimitEdit;
    private char buyFlag;
    private View buyButton;
    private char mSideChar;
    private View confirmButton;
    private View addPriceView;
    private String priceText;
    private View addAmountView;
    private View closeButton;
    private int tradeMode;
    private PbModuleObject moduleObject;
    private TextView titleText;
    private RadioGroup goldOrderGroup;
    private RadioButton mRadioLimit;
    private RadioButton sellRadio;
    private ImageView fokIcon;
    public ViewFlipper flipper;
    private PbQqSJPopWindow mSjPopWindow;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private ArrayList<PbCJListData> cjList;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfStockView;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<Integer> mWTRequestCodeArray;
    private JSONObject holdListJson;
    private JSONObject holdStock;
    private JSONObject accountJson;
    private TextView mCodeText;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView availableAmountText;
    private TextView amountLabelB;
    private TextView infoLabelV;
    private TextView[] assetLabels;
    private TextView[] assetAmountTexts;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    private int mInputStep = 0;
    private int directionCode = 201;
    private int orderMode = 203;
    private Timer refreshTimer = null;

    /**
     * Runs on the thread that owns the handler's looper, so every view update and the blocking
     * sleep in the 6022 branch happen on that thread.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            if (data == null)
                return;

            // The base fragment's pre-check runs first; when it returns false the message is
            // dropped before any field is read.
            if (!preHandleMessage(msg))
                return;
            int moduleId = data.getInt("moduleId");
            final int reservId = data.getInt("reservId");
            final int requestNo = data.getInt("requestNO");
            final int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // 90000: quote module, 90002: trade module
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            switch (msg.what) {
                case 10:
                    // Code 10 resets the refresh state and updates the holdings view, then
                    // continues into the 1000 branch with the same payload.
                    setRefreshState(0);
                    updateChiCang(true);
                    // falls through to the reply handling below
                case 1000: {
                    // A reply without a payload is dropped without any side effect, including the
                    // updates made for code 10 above.
                    if (jData == null) {
                        return;
                    }
                    // Field "1" holds the result code; a negative value marks a failed request and
                    // selects the error prompt in the order and cancel branches.
                    int nResult = PbSTD.StringToInt(jData.getAsString("1"));
                    if (moduleId == 90000) {
                        // Only the trend reply matching request slot 0 refreshes the trend data;
                        // other replies with function 11 are ignored.
                        if (requestNo == getRequestCodes()[0] && functionNo == 11) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentStockRecord());
                            if (records != null) {
                                // The old records are replaced only when parsing yields a list; on
                                // a null parse the old trend stays on screen.
                                ensureTrendRecords().clear();
                                ensureTrendRecords().addAll(records);
                            }
                            // The trend frame is redrawn only in order mode 3, where it is shown;
                            // in other modes the records are kept for later.
                            if (getOrderMode() == 3) {
                                ensureTrendFrame().updateAllView();
                            }
                        } else if (requestNo == getRequestCodes()[3] && functionNo == 12) {
                            ArrayList<PbDealRecord> dealRecord = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (dealRecord != null) {
                                ensureDealRecords().clear();
                                ensureDealRecords().addAll(dealRecord);
                            }
                        }
                    } else if (moduleId == 90002) {
                        // Function 6012 is accepted whatever the request number, so any such reply
                        // updates the funds data and the quote.
                        if (functionNo == 6012) {
                            updateZJData();
                            refreshQuote();
                        } else if (requestNo == getRequestCodes()[2] && functionNo == 6014) {
                            // 持仓
                            setHoldStockJson(PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            // Resubscribes quotes for the holdings that were just stored, then
                            // redraws the holdings and the order view from that data.
                            subscribeQuotesFor(null, null);
                            updateChiCang(true);
                            refreshOrderView();
                        } else if (functionNo == 6044) {
                            // Only the first record of "data" is read. Its field "250" is stored
                            // in the slot matching request codes 6 to 9. A reply matching none of
                            // them still refreshes the view with the old indexes.
                            JSONArray data_listArray = (JSONArray) jData.get("data");
                            if (data_listArray != null && data_listArray.size() > 0) {
                                JSONObject record = (JSONObject) data_listArray.get(0);
                                if (getRequestCodes()[6] == requestNo) {
                                    // Integer.valueOf throws NumberFormatException if field "250"
                                    // is missing or not numeric, and the rest of the message is
                                    // then not handled.
                                    getSubscribeIndexes()[0] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes()[7] == requestNo) {
                                    getSubscribeIndexes()[1] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes()[8] == requestNo) {
                                    getSubscribeIndexes()[2] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes()[9] == requestNo) {
                                    getSubscribeIndexes()[3] = Integer.valueOf(record.getAsString("250"));
                                }
                                updateKMSLView(getSubscribeIndexes());
                                resetInputs();
                            }
                        } else if (functionNo == 6021
                                && (requestNo == getRequestCodes()[5] || requestNo == getRequestCodes()[10]
                                || requestNo == getRequestCodes()[11])) {
                            // Auto refresh and the progress dialog are restored before the result
                            // is checked, so both outcomes end the waiting state.
                            setAutoRefresh(true);
                            dissmissProgress();
                            if (nResult < 0) {
                                String sMsg = parseJsonField(jData);
                                requestQuoteFor("委托", sMsg);
                            } else {
                                // On success the same-day trades and orders are requested again,
                                // so the new order shows in the lists.
                                requestDRCJ();
                                requestDRWT();
                                // Starts empty, so the toast still appears, without a number, when
                                // the reply has no record.
                                String wtNumber = "";
                                JSONArray listData = (JSONArray) jData.get("data");
                                if (listData != null && listData.size() > 0) {
                                    JSONObject record = (JSONObject) listData.get(0);
                                    if (record != null) {
                                        wtNumber = record.getAsString("65");
                                    }
                                }
                                String strText = String.format("委托编号：%s", wtNumber);
                                Toast.makeText(getHostActivity(), strText, Toast.LENGTH_SHORT).show();
                            }

                        } else if (functionNo == 6021) {

                            // Each batch order is removed when its reply arrives. Auto refresh
                            // resumes only after the last pending reply; for example, with three
                            // pending requests it resumes on the third reply.
                            if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                                mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                if (mWTRequestCodeArray.size() == 0) {
                                    setAutoRefresh(true);
                                }
                                dissmissProgress();
                                if (nResult < 0) {
                                    String sMsg = parseJsonField(jData);
                                    requestQuoteFor("委托", sMsg);
                                } else {
                                    requestDRWT();
                                    JSONArray listData = (JSONArray) jData.get("data");
                                    if (listData != null && listData.size() > 0) {
                                        // This record is read without a null check, unlike the
                                        // single-order branch above.
                                        JSONObject record = (JSONObject) listData.get(0);
                                        String wtNumber = record.getAsString("65");  // 委托编号
                                        String text1 = String.format("委托编号：%s", wtNumber);
                                        Toast.makeText(getAttachedActivity(), text1, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } else if (functionNo == 6019) {
                            setAutoRefresh(true);
                            dissmissProgress();
                            // 委托清单
                            setHoldStockArray(PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            setAccountJson(PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                            requestHoldStock(null, null);
                            refreshPanel();
                            if (getOrderMode() == 2) {
                                refreshSummary();
                            }

                        } else if (functionNo == 6022) {
                            setAutoRefresh(true);
                            dissmissProgress();
                            String sMsg = parseJsonField(jData);
                            if (nResult < 0) {
                                Toast.makeText(getCurrentActivity(), sMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivityContext2(), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }
                            try {
                                // Waits 1.5 s before querying orders again, so the cancellation
                                // can show up in the list. The sleep blocks the handler's thread.
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            requestDRWT();

                        }
                    }
                    break;
                }
                case 11: {
                    String price = (String) msg.obj;
                    // Code 11 carries a price string in msg.obj. It is ignored when no quote
                    // record is loaded or the string is empty.
                    if (getCurrentStockRecord() == null || TextUtils.isEmpty(price)) {
                        return;
                    }
                    getPriceEdit().setText(price);
                    // An index of -1 clears the preset price choice, so the typed price is used as
                    // it stands.
                    setSelectedIndex(-1);
                    invokeSetIndex(-1);
                    invokeRefreshFlat();

                    // Schedules a quote refresh 100 ms later, the same as in code 100010.
                    triggerScheduledQuote(100);
                    break;
                }
                case 504:
                    new PbAlertDialog(getBaseActivity()).builder().setTitle("提示")
                            .setMsg("在线时间超时，请重新登录").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup and keyboards are released before logout, so they
                                    // are not reused after the session has ended.
                                    mSjPopWindow = null;
                                    keyboard = null;
                                    priceKeyBoard = null;
                                    orderCountKeyBoard = null;
                                    digitKeyBoard = null;
                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;
                case 1002:
                    // Quote pushes are ignored until trade data exists for the current account.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                        return;
                    if (moduleId == 90000) {
                        if (getOrderMode() == 4 && getTabPageView() != null) {
                            getTabPageView().updateData();
                        }
                        final PbStockRecord record = new PbStockRecord();
                        if (currentCode() != null) {
                            // The pushed data is copied into a new record. The current record is
                            // replaced only when the quote cache holds data for the selected
                            // contract.
                            boolean bHasData = PbHQDataManager.getInstance().getHQData(record, currentCode().MarketID, currentCode().ContractID, currentCode().GroupFlag);
                            if (bHasData) {
                                setCurrentStockRecord(record);
                                refreshLayout();
                                // 初始化期权详情数据
                                setOptionDataForTLine(record, true);
                                setOptionDataForDeal(record, true);
                                // 如果当前是分时图模式，更新分时图数据
                                if (getOrderMode() == 3 && ensureTrendFrame() != null) {
                                    ensureTrendFrame().updateData(getCurrentStockRecord(), null);
                                    ensureTrendFrame().updateAllView();
                                }
                                updateHQView("", false, true);
                                refreshHoldings();
                                updateChiCang(false);
                            }
                            // Breaks only when a contract is selected. Without one, execution
                            // reaches the holdings update after the if block.
                            break;
                        }
                        updateChiCang(false);
                    }
                    break;
                case 1003: {
                    Bundle packageData = msg.getData();
                    String defaultErr = "发送数据超时";
                    // When there is no bundle and the module is 90002, the default timeout text is
                    // shown. For other modules a missing bundle would throw at the getSerializable
                    // call.
                    if (packageData == null && moduleId == 90002) {
                        requestQuoteFor("提示", "发送数据超时");
                        return;
                    }
                    JSONObject packageJson = (JSONObject) packageData.getSerializable("jData");
                    String tips;
                    if (packageJson != null) {
                        tips = packageJson.getAsString("2");
                    } else {
                        tips = null;
                    }
                    // Field "2" holds the server's error text. If it is null or empty, the default
                    // timeout text is used.
                    String err = tips != null && !tips.isEmpty() ? tips : defaultErr;
                    requestQuoteFor("提示", err);
                    break;
                }
                case 1004: {
                    Bundle statusData = msg.getData();
                    if (statusData == null) {
                        return;
                    }
                    // The status is read from the outer bundle "data"; statusData is the same
                    // msg.getData() bundle.
                    int status = data.getInt("status");
                    if (moduleId == 90000) {
                        // Status 20 from the quote module triggers a resubscription for the
                        // current contract and a reset of the trade mode.
                        if (status == 20) {
                            subscribeQuotesFor(currentCode(), null);
                            setTradeModeOnStatus();
                            refreshFooter();
                        }
                        return;
                    }
                    JSONObject statusJson = (JSONObject) statusData.getSerializable("jData");
                    // When there is no payload, only trade-module statuses -1 and -2 with no
                    // module object get past these checks. Execution then reaches
                    // statusJson.getAsString with a null object.
                    if (statusJson == null) {
                        int loginStatus = statusData.getInt("status", 0);
                        if (statusData.getInt("moduleId", 0) != 90002) {
                            return;
                        }
                        if (loginStatus != -1 && loginStatus != -2) {
                            return;
                        }
                        if (getModuleObject() != null) {
                            return;
                        }
                    }
                    String err = statusJson.getAsString("2");
                    requestQuoteFor("提示", err);
                    break;
                }
                case 100000: {
                    int pos = msg.arg1;
                    invokeSetSwitchIndex(pos);
                    break;
                }
                case 100001:
                    invokeHandleMessage(msg);
                    break;
                case 100002:
                    handleChangeMessage(msg);
                    break;
                case 100003:
                    // Only a single search result is applied, and only if the typed text matches
                    // its name, ext code, code or short spelling, ignoring case.
                    if (searchResults.size() == 1) {
                        PbStockSearchDataItem resultItem = searchResults.get(0);
                        String text = getTitleView().getText().toString();
                        boolean hit = text.equalsIgnoreCase(resultItem.name) || text.equalsIgnoreCase(resultItem.extcode)
                                || text.equalsIgnoreCase(resultItem.code) || text.equalsIgnoreCase(resultItem.jianpin);
                        if (hit) {
                            procAutoSetSearchResult(resultItem);
                        }
                    }
                    break;
                case 100010: {
                    invokeSetIndex(-1);
                    String sjlx = msg.getData().getString("sjlx");
                    // An empty price type restores the saved defaults: the order mode index and
                    // the flag, both from "MySettingConfig". The price text comes from
                    // sKjbjTypesSH indexed by the trade mode.
                    if (sjlx.isEmpty()) {
                        // Index 0 is used when no default order mode has been saved.
                        setSelectedIndex(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                        setCustomPriceFlag(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getTradeMode()]);
                    } else {
                        setPriceEditContent(sjlx);
                        applyPriceString(sjlx);
                    }
                    updateOrderPriceBtn();

                    invokeRefreshFlat();

                    triggerScheduledQuote(100);
                    break;
                }
                case 100011: {
                    int index = msg.arg1;
                    applyIndex(index);
                    break;
                }
                case 100020: {
                    int keyboardPos = msg.arg1;
                    invokeSetPanelIndex(keyboardPos);
                    break;
                }
                case 100032: {
                    int digitPos = data.getInt("pos");
                    invokeSetDigit(digitPos);
                    break;
                }
                default:
                    break;
            }
        }
    };

}
