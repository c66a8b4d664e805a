/*
 * Runs the order-entry screen for one selected contract. It shows the contract's quote, lets the
 * user pick a price mode and a volume on custom pop-up keyboards, builds entrust records and sends
 * them through PbJYDataManager.Request_WT, sometimes cut into slices, and offers close-all,
 * reverse and cancel actions on holding and order rows. Replies and pushes from the trade and
 * quote modules reach the anonymous handler as Messages; it dispatches on msg.what and the
 * function number and matches the request numbers kept in displayIndices and mWTRequestCodeArray.
 * The current contract lives in codeInfo and stockRecord, and the price mode in selectedIndex plus
 * flag; getOrderPriceText, updateOrderPriceBtn and submitOrder all read these shared fields. A
 * ViewFlipper holds one tab view at a time, swapped by switchView and bindViewItem. initView must
 * run before initData, because initData writes to the price field and radio groups that initView
 * finds.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.HashMap;
import android.view.inputmethod.InputMethodManager;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import android.annotation.TargetApi;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.tools.PbJYDefine;
import java.util.TimerTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.hqunit.data.PbHQRecord;
import android.content.Intent;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;

/**
 * Acts as the click, touch, list-item and radio-change listener for its own views. onClick handles
 * the price and amount step buttons and the buy and sell buttons, and onCheckedChanged handles the
 * tab radios and both direction groups; the onTouch and onItemClick overrides below do no work.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The values 0, 1 and 2 are the selectedIndex values that the price keyboard's three quote
     * buttons pass to applyKeyboardMode; getOrderPriceText and updateOrderPriceBtn branch on the
     * same numbers.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * submitOrder is called with 100 by the buy button and 101 by the sell button, the same
     * numbers as these two constants; any other value leaves the operation label empty.
     */
    public static final int Btn_WT_BuyOpen = 100;//买入开仓
    public static final int Btn_WT_SellOpen = 101;//卖出开仓

    /**
     * Values 200 to 203 are those that onCheckedChanged stores in defaultRequestCode for the four
     * futures radios, and 204 and 205 those it stores in chaiDanRequestCode for the stock buy and
     * sell radios.
     */
    public static final int Check_QHZD	= 200;
    public static final int Check_QHKC   = 201;
    public static final int Check_QHPC	= 202;
    public static final int Check_QHPJ   = 203;
    public static final int Check_GPMR   = 204;
    public static final int Check_GPMC   = 205;

    private static final float zeroFloat = 0.0F;

    private TextView nameText;
    private TextView availableText;
    private TextView amountTipLabel;
    private TextView lastPriceSecondText;
    private TextView hintText;
    private TextView rateTextView;
    private TextView amountTextView;

    private TextView marketText;

    private TextView buyPriceLabel;
    private TextView maxVolumeText;
    private TextView buyOpenText;
    private TextView amountText;
    private int maxDisplayRow;

    private PbXhSelfView selfView;//自选切换界面
    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbXhFiveView fiveView;

    private RadioGroup directionGroup;
    private RadioButton gdjRadio;
    private RadioButton defaultRadio;
    private RadioGroup futureGroup;
    private RadioGroup directionGroup2;
    private RadioButton radioBuy;

    private PbTradeRequestService tradeRequestService;

    private PbFFTrendFrameForTrade trendFrame;

    private ArrayList<RadioButton> radioButtons;

    private View buyOpenView;

    private View bottomPanel;

    private TextView[] volumeLabels;
    private TextView[] priceLabels;

    private PbAutoCompleteTextView codeInput;
    private EditText priceEdit;
    private EditText amountEdit;
    private PbAutoScaleTextView changeText;
    private PbAutoScaleTextView buyAmountText;
    private PbAutoScaleTextView buyPriceText2;
    private PbAutoScaleTextView lastPriceText;
    private PbAutoScaleTextView scaleInfoText;

    private View layoutOne;
    private View extraPanel;

    private View addPriceBtn;
    private View addAmountBtn;

    private ImageView closeImage;
    private boolean isPolling;

    /**
     * Set by submitOrder before a price is read: directionFlag is '0' for the buy button and '1'
     * for the sell button, and closeFlag is '0', '1' or '2' according to the stock case or
     * defaultRequestCode. requestOrder sends them as the direction and open-close arguments of
     * Request_WT, and getOrderPriceText receives directionFlag to choose between fields 72 and 73.
     */
    private char closeFlag;
    private char directionFlag;

    /**
     * Tab number of the view currently held by viewFlipper. buildViews seeds it with the first
     * configured tab, bindViewItem replaces it after a swap and refuses to swap to the same
     * number, and onHiddenChanged and the quote push read it to decide which list to refresh.
     */
    private int firstModeId;
    private int currentPageIndex;

    private int inputMode = 1000;
    private int altInputMode = 1001;
    private int currentInputMode = 1000;
    private int priceMode = 2;
    private int orderAmount = 1;
    private int qhCheckMode = 200;
    private int gpCheckMode = 204;

    private int viewTypeFive;
    private int viewTypeSelf;
    private int viewTypeCc;
    private int viewTypeKc;
    private int viewTypeMx;
    private int viewTypeTrend;

    private String[] priceModeNames;

    private JSONArray entrustArray;
    private JSONObject entrustJson;
    private JSONObject drwtJson;

    /**
     * Holding data taken from the current trade data. loadHoldData and updateChiCang replace it,
     * and detailHoldListJustMSSL writes field "244" into its rows before ccView receives a clone
     * of it.
     */
    private JSONObject holdDataJson;
    /**
     * When the chosen price text equals "市价" and this text is non-empty, submitOrder sends this
     * text instead. mEntrustPrice holds the price decided by submitOrder and is read by
     * requestOrder, whose delayed slices capture it in a final copy.
     */
    private String mMarketPriceText;
    private String mEntrustPrice;

    private PbStockZMKeyBoard zmKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyboard;

    /**
     * Four-slot array allocated in initData, zeroed by resetCounters and passed to updateKMSLView
     * when a 6044 reply has data.
     */
    private int[] counters;

    /**
     * Request numbers of outgoing requests, indexed by slot, so the handler can tell which reply
     * answers which request. Slots in use: 0 trend query, 1 quote subscription, 3 tick query, 5
     * entrust from placeOrders or the unsplit requestOrder, 10 unsplit entrust from
     * requestWTWithFlag, 12 cancel. The handler compares requestNO with slots 3, 5 and 10.
     * initData allocates 20 slots, so no query may write here before it runs.
     */
    private int[] displayIndices;

    /**
     * alertDialog is the single notice dialog of showNoticeDialog. alertDialog2 is shared by the
     * close-all, reverse, order and cancel confirmations; each of them dismisses and clears it
     * before filling it, so one confirmation is on screen at a time.
     */
    private PbAlertDialog alertDialog;
    private PbAlertDialog alertDialog2;
    /**
     * Loading dialog built by showProgress and torn down by dissmissProgress, which sets it back
     * to null so the next showProgress builds it again on the activity then on top.
     */
    private Dialog dialog;

    /**
     * searchResults is the list handed to PbFastSearchAdapter and read by position in the item
     * click and by message 100003; recentSearchResults is filled by loadSearchStocks.
     * loadSearchStocks replaces both lists with new ones, so it must run before the adapter is
     * built, as initSpotViews does.
     */
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> recentSearchResults;
    private PbCodeInfo lastCodeInfo;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;

    /**
     * Tab numbers parsed from the configured "|"-separated menu string. Each number serves as a
     * radio id, as an index into menuTitles and as the choice of view in buildViews, so valid
     * entries are 0 to 5.
     */
    private ArrayList<Integer> requestCodes;

    private ArrayList<PbTradeZJRecord> zjRecords;
    public int selectedTabIndex;

    public ViewFlipper viewFlipper;

    /**
     * Tab number currently shown, set by buildViews and switchView. switchView does nothing when
     * asked for this number, and the handler reads it so the cancelable list, the deal detail and
     * the trend are redrawn only while tab 1, 2 or 3 is visible.
     */
    public int mViewSwitcherIndex;
    private ArrayList<PbCJListData> cjListData;
    /**
     * Request numbers of split-order slices still awaiting their 6021 reply. The handler removes
     * each one as it answers and sets autoRefresh again once the list is empty; a 6021 reply whose
     * number is not here is ignored. A new split clears it first.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    public View mView;
    public boolean active;

    /**
     * mTradeRecordQBPC is the close leg filled by confirmCloseAll and confirmReverseOrder;
     * mTradeRecordKJFS is the open leg of confirmReverseOrder, sent with mKPBZ '0'. Both are
     * reused across calls and cleared first, and initData creates them while still null.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;// 平仓开平方式
    public PbTradeLocalRecord mTradeRecordQBPC;
    private View.OnClickListener clickListener2;
    private static final String chaoYiLabel = "超一";
    private int priceStep;
    private PbAutoScaleTextView buyPriceText;
    private RadioGroup kjfsGroup;
    private View bottomLayout;
    private int defaultMode = 2;
    /**
     * Futures operation chosen in futureGroup, 200 to 203. submitOrder maps it to directionFlag
     * and closeFlag, and 200 sends the order down the path that splits it against holdings.
     */
    private int defaultRequestCode = 200;
    /**
     * These indices match the tab numbers in requestCodes and the positions in menuTitles.
     */
    private final int TAB_HOLD_INDEX = 0; //持仓
    private final int TAB_REVOCABLE_INDEX = 1;//可撤
    private final int TAB_DETAIL_INDEX = 2;// 明细
    private final int TAB_TREND_INDEX = 3; //走势
    private final int TAB_WATCHLIST_INDEX = 4;//自选
    private final int TAB_FIVE_LEVEL_INDEX = 5;//五档
    private String[] menuTitles = new String[]{"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
    private PbCodeInfo codeInfo = null;
    private PbStockRecord stockRecord = null;
    /**
     * Price read from field "245" of the step-option dealed list by updateLatestPrice, together
     * with LastPrice; both go back to 0 when the contract changes or is cleared. They are the
     * reference value passed to getPriceByStep.
     */
    private float lastPrice = 0.0F;
    /**
     * Price mode: -1 for a typed price, 0 to 2 for the keyboard's quote buttons, with 3 and 4 also
     * handled by getOrderPriceText. It starts from the preference DefaultOrderMode_XH and
     * setPriceEditContent also derives it from the label shown. flag marks the 超一 variant, set by
     * the keyboard's chaojia key or the preference DefaultOrderMode_CHAOYI_XH; while it is true
     * the quote price goes through getPriceByStep before use.
     */
    private int selectedIndex = -1;
    private boolean flag = false;
    /**
     * maxDisplayRows is sent as field "5" of the tick query; dealFilterThreshold, 20, is passed to
     * both deal-list filters in the handler.
     */
    public int maxDisplayRows = 25;
    public int dealFilterThreshold = 25 - 5;
    /**
     * refreshTimer is the send timeout started by showProgress. autoRefresh is false while a sent
     * request waits for its answer: showProgress clears it, setTimerFlag sets it, and the timeout
     * dispatches its -2000 message only while it is still false.
     */
    private Timer refreshTimer = null;
    private boolean autoRefresh = true;
    /**
     * Periodic timer started by startHoldStockTimer with the period kept in lastClickTime2; a new
     * start cancels the old timer first.
     */
    private Timer pollingTimer = null;
    private long lastClickTime = 0L;
    private Timer countTimer = null;
    /**
     * Once set by an error -7 under login type "10", showNoticeDialog returns without showing
     * anything; nothing in this class sets it back to false.
     */
    public boolean dialogSuppressed = false;

    public PbXHTradeOrderFragment() {

    }

    /**
     * Receives trade replies (what 1000), trade pushes (what 1002) and row commands from the list
     * views built with this handler. Messages without a bundle, or that preHandleMessage rejects,
     * are dropped before any field is read.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) return;
            if (!preHandleMessage(msg)) return;

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // Replies from module 90002 that carry a reservId other than the current cid are
            // ignored, so only the current cid's replies update this screen.
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = msg.what;
            switch (what) {
                // Replies to requests. Field "1" of jData is the result code; a negative value is
                // handled once at the top, so the branches after it run for successful replies,
                // chosen by function number and, for entrusts and ticks, by request number.
                case 1000: {
                    if (jData == null) return;
                    // The same reservId is read again as a string and turned into a cid to look up
                    // the login type. A -7 error under login type "10" sets dialogSuppressed,
                    // which silences the notice shown just below and every later one.
                    String cidStr = bundle.getString("reservId");
                    int cid = PbSTD.StringToInt(cidStr);
                    String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                    if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10")
                            && PbSTD.StringToInt(bundle.getString("errorCode")) == -7) {
                        dialogSuppressed = true;
                        dissmissProgress();
                    }
                    // A negative result shows field "2" of jData as notice text, or "委托失败" when it
                    // is missing, and for 6021, 6019 and 6022 sets autoRefresh back to true, which
                    // showProgress cleared when the request went out.
                    int errorCode = PbSTD.StringToInt(jData.getAsString("1"));
                    if (errorCode < 0) {
                        String errorStr = getEntrustStatusOf(PbXHTradeOrderFragment.this, jData);
                        showNoticeDialog(PbXHTradeOrderFragment.this, "委托", errorStr);
                        dissmissProgress();
                        if (functionNo == 6021 || functionNo == 6019 || functionNo == 6022) {
                            setTimerFlag(PbXHTradeOrderFragment.this, true);
                        }
                        return;
                    }
                    // A successful unsplit entrust: its request number is in slot 5 (placeOrders
                    // or unsplit requestOrder) or slot 10 (unsplit requestWTWithFlag). The loading
                    // dialog closes, the day's orders and the holdings are requested again, and a
                    // centred toast shows the entrust number.
                    if (functionNo == 6021 && (requestNo == getWtRequestCodes(PbXHTradeOrderFragment.this)[5]
                            || requestNo == getWtRequestCodes(PbXHTradeOrderFragment.this)[10])) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        requestDRWT();
                        String jStr = "";
                        // The entrust number is field "65" of the first data row; with no row, or
                        // a null first row, the toast shows an empty number.
                        JSONArray array = ((JSONArray) jData.get("data"));
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            if (obj != null) {
                                jStr = obj.getAsString("65");
                            }
                        }
                        String content = String.format("委托已发送,委托编号：%s", jStr);
                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), content, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        requestHoldStock();
                    } else if (functionNo == 6021) {
                        if (mWTRequestCodeArray == null) {
                            return;
                        }
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            if (mWTRequestCodeArray.size() == 0) {
                                setTimerFlag(PbXHTradeOrderFragment.this, true);
                            }
                        } else return;
                        dissmissProgress();
                        if (errorCode < 0) {
                            String errorStr = getEntrustStatusOf(PbXHTradeOrderFragment.this, jData);
                            showNoticeDialog(PbXHTradeOrderFragment.this, "委托", errorStr);
                        } else {
                            requestDRWT();
                            // As above, the toast takes field "65" of the first data row; with no
                            // rows no toast appears.
                            JSONArray array = ((JSONArray) jData.get("data"));
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                String content = String.format("委托已发送,委托编号：%s", obj.getAsString("65"));
                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), content, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    } else if (functionNo == 6019) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        setDRWTData(PbXHTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                        requestHoldStock();
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 1
                                && getCancelableView(PbXHTradeOrderFragment.this) != null) {
                            getCancelableView(PbXHTradeOrderFragment.this).updateData();
                        }
                    } else if (functionNo == 6022) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        // Field "2" is the text shown by the error toast.
                        String errorStr = jData.getAsString("2");
                        if (errorCode < 0) {
                            Toast.makeText(getBoundActivity(PbXHTradeOrderFragment.this), errorStr, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContextActivity(PbXHTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }
                        // The day's entrusts are requested 1.5 s after a cancel reply.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PbXHTradeOrderFragment.this.requestDRWT();
                            }
                        }, 1500L);
                    } else if (functionNo == 6013) {
                        PbXHTradeOrderFragment.this.requestHoldStock();
                    } else if (functionNo == 6012) {
                        refreshMoney(PbXHTradeOrderFragment.this);
                    } else if (getWtRequestCodes(PbXHTradeOrderFragment.this)[3] == requestNo && functionNo == 12) {
                        if (getCurrentStock(PbXHTradeOrderFragment.this) == null) return;
                        applyLevelCount(PbXHTradeOrderFragment.this, getCurrentStock(PbXHTradeOrderFragment.this).MarketID,
                                getCurrentStock(PbXHTradeOrderFragment.this).GroupFlag);
                        ArrayList<PbDealRecord> brokerRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (brokerRecords != null) {
                            getDealRecords(PbXHTradeOrderFragment.this).clear();
                            getDealRecords(PbXHTradeOrderFragment.this).addAll(brokerRecords);
                        }
                        // On the detail tab, currentMode picks the filter: MODE_XHZC uses
                        // getFilterDealList and MODE_MX getGeguDealList, both with
                        // dealFilterThreshold. Any other mode leaves cjListData as it was, and
                        // goldMxView is still redrawn with it.
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 2) {
                            //明细
                            if (getStepValue(PbXHTradeOrderFragment.this) == getRequestCodeBase(PbXHTradeOrderFragment.this)) {
                                ArrayList<PbCJListData> dList = PbHQDataManager.getInstance().getFilterDealList(
                                        getCurrentStock(PbXHTradeOrderFragment.this), getDealRecords(PbXHTradeOrderFragment.this), dealFilterThreshold);
                                if (dList != null) {
                                    getTransactionItems(PbXHTradeOrderFragment.this).clear();
                                    getTransactionItems(PbXHTradeOrderFragment.this).addAll(dList);
                                }
                            } else if (getStepValue(PbXHTradeOrderFragment.this) == getAlternateRequestCode(PbXHTradeOrderFragment.this)) { //个股明细
                                ArrayList<PbCJListData> dList = PbHQDataManager.getInstance().getGeguDealList(
                                        getCurrentStock(PbXHTradeOrderFragment.this), getDealRecords(PbXHTradeOrderFragment.this), dealFilterThreshold);
                                if (dList != null) {
                                    getTransactionItems(PbXHTradeOrderFragment.this).clear();
                                    getTransactionItems(PbXHTradeOrderFragment.this).addAll(dList);
                                }
                            }
                            if (getGoldMxView(PbXHTradeOrderFragment.this) != null) {
                                getGoldMxView(PbXHTradeOrderFragment.this).updateData(getTransactionItems(PbXHTradeOrderFragment.this));
                            }
                        }
                    } else if (functionNo == 11) {//走势数据返回
                        // Trend reply, matched by function number alone. Parsed points replace
                        // trendRecords, the same list the trend frame reads through
                        // getIPTrendData, and the frame is redrawn only while tab 3 is showing.
                        ArrayList<PbTrendRecord> tRecords = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                getCurrentStock(PbXHTradeOrderFragment.this));
                        if (tRecords != null) {
                            getFragmentTrendData(PbXHTradeOrderFragment.this).clear();
                            getFragmentTrendData(PbXHTradeOrderFragment.this).addAll(tRecords);
                        }
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 3) {
                            if (getTrendFrame(PbXHTradeOrderFragment.this) != null) {
                                getTrendFrame(PbXHTradeOrderFragment.this).updateData(getCurrentStock(PbXHTradeOrderFragment.this), null);
                            }
                            getTrendFrame(PbXHTradeOrderFragment.this).updateAllView();
                        }
                    } else if (functionNo == 6014) {//持仓查询
                        updateChiCang(true);
                    } else if (functionNo == 6044) {
                        JSONArray array = ((JSONArray) jData.get("data"));
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            updateKMSLView(getCounters(PbXHTradeOrderFragment.this));
                            refreshOptions(PbXHTradeOrderFragment.this);
                        }
                    }
                }
                break;
                case 1002:
                    // Push messages (1002) are ignored until trade data exists. From module 90002
                    // push 56004, field "223" decides the refresh: 1 reloads cancelable entrusts,
                    // and 5 reloads holdings; the funds push 6012 redraws the funds.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == 90002 && functionNo == 56004) {
                        int errorCode = PbSTD.StringToInt(jData.getAsString("223"));
                        if (errorCode == 1) {
                            setDRWTData(PbXHTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 1
                                    && getCancelableView(PbXHTradeOrderFragment.this) != null) {
                                getCancelableView(PbXHTradeOrderFragment.this).updateData();
                            }
                        } else if (errorCode == 5) {
                            updateChiCang(true);
                        }
                    } else if (moduleId == 90002 && functionNo == 6012) {
                        refreshMoney(PbXHTradeOrderFragment.this);
                    }
                    break;
                // Row commands come from the list views built with this handler, with arg1 as the
                // row index: 100000, 100001, 100002 and 100005 index the holding list, and 100011
                // the cancelable-order list.
                case 100000: {
                    int tagIndex = msg.arg1;
                    selectHoldRecord(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100001: {
                    int tagIndex = msg.arg1;
                    confirmCloseAll(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100002: {
                    int tagIndex = msg.arg1;
                    confirmReverseOrder(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100005: {
                    int cmd = msg.arg1;
                    openStockDetail(PbXHTradeOrderFragment.this, cmd);
                }
                break;
                case 100011: {
                    int cmd = msg.arg1;
                    cancelOrder(PbXHTradeOrderFragment.this, cmd);
                }
                break;
                // Acts only when the search produced exactly one result and the typed text equals,
                // ignoring case, that result's name, extcode, code or jianpin; the result then
                // becomes the current contract without a tap on the list. Example: one result with
                // code "ABC1" and typed text "abc1" selects it.
                case 100003: {
                    if (searchResults.size() == 1) {
                        PbStockSearchDataItem item = searchResults.get(0);
                        String inputContent = getCodeInput(PbXHTradeOrderFragment.this).getText().toString();
                        if (inputContent.equalsIgnoreCase(item.name) || inputContent.equalsIgnoreCase(item.extcode) || inputContent.equalsIgnoreCase(item.code) || inputContent.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Row click listener shared by the letter keyboard and the digit keyboard of the code field.
     * Keys append their label to codeInput, ABC and 123 swap one keyboard for the other, and
     * confirm closes the board; each append goes through setText, so OptionTextWatcher runs after
     * every key.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 ||
                    id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String content = ((TextView) v).getText().toString();
                // An empty field takes the label, otherwise the label is appended: with "60"
                // shown, pressing 0 gives "600".
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000 || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                if (getZMKeyBoard(PbXHTradeOrderFragment.this) == null) {
                    setZMKeyBoard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getAttachedActivity(PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this), getCodeInput(PbXHTradeOrderFragment.this), false));
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getZMKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b
                    || id == R.id.btn_zm_c || id == R.id.btn_zm_d
                    || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h
                    || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n
                    || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v
                    || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_zm_space) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_zm_123) {
                // Mirror of the ABC key: the letter board closes, and the digit board is built
                // once and reattached on later uses.
                getZMKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                if (getDigitKeyBoard(PbXHTradeOrderFragment.this) == null) {
                    setDigitKeyBoard(PbXHTradeOrderFragment.this, new PbStockDigitKeyBoard(getHostActivity2(PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this), getCodeInput(PbXHTradeOrderFragment.this)));
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                getZMKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            }
        }
    };

    /**
     * Click listener shared by the price keyboard and the count keyboard, both of which receive it
     * through getClickListener. Price keys rewrite priceEdit and switch to a typed price, count
     * keys edit amountEdit, and the quote buttons and chaojia put a mode label into priceEdit.
     */
    private View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String content = ((Button) view).getText().toString();
                // A digit replaces the field instead of appending when the field is empty, a quote
                // mode is active or flag is set, so the first digit after a mode label starts a
                // new number. Example: with a mode label shown, pressing 5 then 2 gives "52".
                if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() == 0 || getMode(PbXHTradeOrderFragment.this) != -1 || getFlag(PbXHTradeOrderFragment.this)) {
                    getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getPriceInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getPriceInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                // After a typed change the price is a typed price: applyKeyboardMode(-1) also
                // clears flag and disables the chaojia key, and assignMode sets -1 once more.
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Count keys always append; the "00" key adds two zeros, so "5" becomes "500".
                String content = ((Button) view).getText().toString();
                if (content != null) {
                    String contentBuffer = getInputEditText(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getInputEditText(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_point) {
                String content = ((Button) view).getText().toString();
                if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() == 0 || getMode(PbXHTradeOrderFragment.this) != -1 || getFlag(PbXHTradeOrderFragment.this)) {
                    getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getPriceInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getPriceInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_clear) {
                getPriceInput(PbXHTradeOrderFragment.this).setText("");
                assignMode(PbXHTradeOrderFragment.this, -1);
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {
                getInputEditText(PbXHTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // With a typed price the last character is removed; while a mode label or flag is
                // in use the whole field is cleared instead of shortening the label.
                if (getMode(PbXHTradeOrderFragment.this) == -1 && !getFlag(PbXHTradeOrderFragment.this)) {
                    if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                        String content = getPriceInput(PbXHTradeOrderFragment.this).getText().toString();
                        content = content.substring(0, content.length() - 1);
                        getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                    }
                } else {
                    getPriceInput(PbXHTradeOrderFragment.this).setText("");
                }
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                if (getInputEditText(PbXHTradeOrderFragment.this).getText().length() > 0) {
                    String content = getInputEditText(PbXHTradeOrderFragment.this).getText().toString();
                    content = content.substring(0, content.length() - 1);
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_wc) {
                getCodePriceKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four preset keys replace the count with the stored preferences set_count1_xh
                // to set_count4_xh, defaulting to 5, 10, 15 and 20.
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_second) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_third) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_fourth) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_price_duishoujia) {//对手价
                // Quote buttons: applyKeyboardMode clears flag and enables chaojia, then
                // setPriceEditContent writes the label at the same index of sKjbjTypesSH and
                // derives selectedIndex for it from sKjbjModeSH.
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {//最新价
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {//挂单价
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_chaojia
                    && getCodePriceKeyBoard(PbXHTradeOrderFragment.this).getChaoYiEnable()) {//超价
                // Chaojia works only while the keyboard has it enabled, which applyKeyboardMode
                // allows for modes 0 to 2. With flag set, setPriceEditContent replaces the last
                // character of the mode's label with "超一", and since the label is read fresh from
                // sKjbjTypesSH the text stays the same however often the key is pressed.
                if (!getFlag(PbXHTradeOrderFragment.this)) {
                    setFlag(PbXHTradeOrderFragment.this, true);
                }
                String content = PbQqSJPopWindow.sKjbjTypesSH[getMode(PbXHTradeOrderFragment.this)];
                setPriceEditContent(content);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                postDelayedRefresh(PbXHTradeOrderFragment.this, 100L);
            }
        }
    };
    private int displayIndex = 1;
    private float LastPrice;
    private JSONArray dealedList;
    private boolean isSetListen;

    private Timer timer;

    private TextView[] infoTexts;
    private TextView[] infoValueTexts;
    private View topPanel;
    private View middlePanel;

    /**
     * currentMode switches between xhzcMode (1000) and mxMode (1001) through setupLevelCount;
     * MODE_XHZC and MODE_MX further down hold the same two values, and both pairs are compared
     * against it.
     */
    private int xhzcMode = 1000;
    private int mxMode = 1001;
    private int currentMode = 1000;
    private View.OnClickListener secondaryClickListener;

    /**
     * Cancels the send timeout and clears the field, so a later showProgress starts with no timer
     * running.
     */
    private void cancelRefreshTimer() {
        Timer refreshTimer = this.refreshTimer;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        this.refreshTimer = null;
    }

    /**
     * Reads the holdings of the current trade data. getCurrentTradeData is dereferenced without a
     * check, so callers need trade data to exist.
     */
    private JSONObject getHoldStockData()
    {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }

    /**
     * Zeroes the four counters; before initData allocates them it does nothing.
     */
    private void resetCounters() {
        int[] counters = this.counters;
        if (counters != null) {
            counters[0] = 0;
            counters[1] = 0;
            counters[2] = 0;
            counters[3] = 0;
        }
    }

    /**
     * Static accessors like this one give the anonymous handler, listeners and keyboards named
     * access to private fields and methods. Several return the same field under different names,
     * such as the many that return mActivity.
     */
    public static int[] getCounters(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.counters;
    }

    public static com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard setDigitKeyBoard(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard keyBoard) {
        fragment.digitKeyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * Forwards to startStatisticsMonitor, whose body is empty.
     */
    public static void refreshOptions(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        fragment.startStatisticsMonitor();
    }

    public static PbStockZMKeyBoard setZMKeyBoard(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, PbStockZMKeyBoard keyBoard) {
        fragment.zmKeyBoard = keyBoard;
        return keyBoard;
    }

    public static PbAutoCompleteTextView getCodeInput(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.codeInput;
    }

    /**
     * Builds the order price text from selectedIndex, flag and the side character. Without flag:
     * mode 0 takes field 72 for side '1' and field 73 otherwise, mode 1 field 5, mode 2 the
     * reverse of mode 0, modes 3 and 4 fields 70 and 71, and other modes a resource string. With
     * flag, modes 0 to 2 take the same fields and step them through getPriceByStep, passing false
     * for side '1' and true otherwise. Mode -1 without flag returns the typed text.
     */
    private String getOrderPriceText(char triggerCCFlag) {

        // With no contract there is no price, so an empty string is returned.
        if (stockRecord == null) {
            return "";
        }

        String priceText;

        // Example: selectedIndex 2, flag false and side '1' give the text of field 73.
        if (selectedIndex != -1 && flag == false) {
            switch (selectedIndex) {
                case 0:
                    if (triggerCCFlag == '1') {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, 72);
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 1:
                    priceText = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    if (triggerCCFlag == '1') {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, 73);
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                case 3:
                    priceText = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    priceText = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    priceText = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (flag == true) {
            switch (selectedIndex) {
                case 0:
                    if (triggerCCFlag == '1') {

                        String priceLimit = PbViewTools.getStringByFieldID(stockRecord, 72);

                        // An empty field or the "----" placeholder yields "0" instead of stepping
                        // a placeholder.
                        if (priceLimit == null || priceLimit.isEmpty() || priceLimit.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, false, stockRecord.PriceDecimal);
                    } else {
                        String priceLimit = PbViewTools.getStringByFieldID(stockRecord, 73);

                        if (priceLimit == null || priceLimit.isEmpty() || priceLimit.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, true, stockRecord.PriceDecimal);
                    }
                    break;
                case 1:
                    String priceLimit = PbViewTools.getStringByFieldID(stockRecord, 5);

                    if (priceLimit == null || priceLimit.isEmpty() || priceLimit.equalsIgnoreCase("----")) {
                        return "0";
                    }

                    if (triggerCCFlag == '1') {
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, false, stockRecord.PriceDecimal);
                    } else {
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, true, stockRecord.PriceDecimal);
                    }

                    break;
                case 2:
                    priceText = "";
                    if (triggerCCFlag == '1') {
                        priceLimit = PbViewTools.getStringByFieldID(stockRecord, 73);

                        if (priceLimit == null || priceLimit.isEmpty() || priceLimit.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, false, stockRecord.PriceDecimal);
                    } else {
                        priceLimit = PbViewTools.getStringByFieldID(stockRecord, 72);

                        if (priceLimit == null || priceLimit.isEmpty() || priceLimit.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        priceText = PbViewTools.getPriceByStep(priceLimit, LastPrice, true, stockRecord.PriceDecimal);
                    }
                    break;
                // With flag set and mode -1, 3 or 4 the result is an empty string.
                default:
                    priceText = "";
                    break;
            }
        } else {
            // Mode -1 without flag: the text the user typed, unchanged.
            priceText = priceEdit.getText().toString();
        }
        return priceText;
    }

    public static PbXhSelfView getHoldView(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.selfView;
    }

    /**
     * Returns a price text, not a volume: onClick's price step buttons use it as the base while a
     * quote mode or flag is active. trueOrder picks field 73 first with 72 as fallback, false the
     * reverse; mode 1 uses field 5 with 73 as fallback. With flag the base is stepped through
     * getPriceByStep, with true for trueOrder and false otherwise.
     */
    private String getOrderVolumeText(char xd, Boolean trueOrder) {
        String strAmount;

        if (stockRecord == null) {
            return "";
        }

        // Example: mode 0 without flag, trueOrder false and field 72 empty return the text of
        // field 73.
        if (selectedIndex != -1 && flag == false) {
            switch (selectedIndex) {
                case 0:
                case 2:
                    if (trueOrder) {
                        strAmount = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (strAmount.isEmpty()) {
                            strAmount = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    } else {
                        strAmount = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (strAmount.isEmpty()) {
                            strAmount = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    break;
                case 1:
                    strAmount = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (strAmount.isEmpty()) {
                        strAmount = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                default:
                    strAmount = "";
                    break;
            }
        } else if (flag == true) {
            switch (selectedIndex) {
                case 0:
                case 2:

                    String tempPirce;

                    if (trueOrder) {
                        tempPirce = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (tempPirce.isEmpty()) {
                            tempPirce = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                        strAmount = PbViewTools.getPriceByStep(tempPirce, LastPrice, true, stockRecord.PriceDecimal);
                    } else {
                        tempPirce = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (tempPirce.isEmpty()) {
                            tempPirce = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                        strAmount = PbViewTools.getPriceByStep(tempPirce, LastPrice, false, stockRecord.PriceDecimal);
                    }
                    break;
                case 1:

                    tempPirce = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (tempPirce.isEmpty()) {
                        tempPirce = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    if (trueOrder) {
                        strAmount = PbViewTools.getPriceByStep(tempPirce, LastPrice, true, stockRecord.PriceDecimal);
                    } else {
                        strAmount = PbViewTools.getPriceByStep(tempPirce, LastPrice, false, stockRecord.PriceDecimal);
                    }
                    break;
                default:
                    strAmount = "";
                    break;
            }
        } else {
            strAmount = priceEdit.getText().toString();
        }

        return strAmount;
    }


    public static PbStockZMKeyBoard getZMKeyBoard(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    /**
     * Price text taken from a holding's own quote record, used by confirmCloseAll and
     * confirmReverseOrder. Mode 0 takes field 72 for side '1' and 73 otherwise and steps it when
     * the stored chaoyi preference is on (DefaultQuanPingMode_CHAOYI_XH for trueOrder,
     * DefaultKJFSMode_CHAOYI_XH otherwise); mode 2 reverses the fields without stepping; modes 1,
     * 3 and 4 read fields 5, 70 and 71.
     */
    private String getQuoteFieldText(int selectedIndex, PbStockRecord stockRecord, char xd, boolean trueOrder) {

        switch (selectedIndex) {
            case 0:

                boolean price_step;

                if (trueOrder) {
                    price_step = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig",
                            "DefaultQuanPingMode_CHAOYI_XH", false);
                } else {
                    price_step = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "DefaultKJFSMode_CHAOYI_XH", false);
                }

                // the step rounding relies on the current contract's price decimals
                if (this.stockRecord != null) {
                    String tempPirce;
                    if (xd == '1') {
                        tempPirce = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (price_step) {
                            return PbViewTools.getPriceByStep(tempPirce, LastPrice, false, this.stockRecord.PriceDecimal);
                        }
                    } else {
                        tempPirce = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (price_step) {
                            return PbViewTools.getPriceByStep(tempPirce, LastPrice, true, this.stockRecord.PriceDecimal);
                        }
                    }
                    return tempPirce;
                }
                // So mode 0 returns an empty string whenever the screen has no contract, even for
                // a valid holding.
                return "";
            case 1:
                return PbViewTools.getStringByFieldID(stockRecord, 5);
            case 2:
                return xd == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
                        : PbViewTools.getStringByFieldID(stockRecord, 72);
            case 3:
                return PbViewTools.getStringByFieldID(stockRecord, 70);
            case 4:
                return PbViewTools.getStringByFieldID(stockRecord, 71);
            default:
                return "";
        }
    }


    public static Activity getHostActivity(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static String getEntrustStatusOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, JSONObject entrustJson) {
        return fragment.getEntrustStatus(entrustJson);
    }

    public static View.OnClickListener getRowClickListener(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.clickListener;
    }

    /**
     * Text for a failed entrust: field "2" of the reply, or "委托失败" when the reply is null or the
     * text is null or empty.
     */
    private String getEntrustStatus(JSONObject entrustJson) { //委托状态
        String statusStr = "委托失败";
        if (entrustJson != null) {
            statusStr = entrustJson.getAsString("2");
        }

        if (statusStr == null || statusStr.isEmpty())
            statusStr = "委托失败";

        return statusStr;
    }

    public static void refreshStatus(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        fragment.dismissKeyboards();
    }

    public static JSONArray setHoldArray(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, JSONArray array) {
        fragment.dealedList = array;
        return array;
    }

    public static EditText getPriceInput(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    /**
     * Builds one radio button per configured tab in directionGroup2, using the tab number as
     * button id so onCheckedChanged can pass ids 0 to 5 straight to switchView. The first button
     * is checked and gets the left background, positions 1 to 3 the middle one, later ones the
     * right one. Example: "0|1|2|3|4|5" gives left, middle, middle, middle, right, right.
     */
    private void buildModeButtons(Context ctx) {
        if (radioButtons == null) {
            radioButtons = new ArrayList<>();
        }
        radioButtons.clear();
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        for (int i = 0; i < requestCodes.size(); i++) {
            RadioButton rb = new RadioButton(ctx);
            if (i == 0) {
                rb.setChecked(true);
                rb.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
            } else if (i < 4) {
                rb.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
            } else {
                rb.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
            }
            rb.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            rb.setTextColor(mActivity.getResources().getColorStateList(R.drawable.pb_jy_qh_xd_text_selector));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_font_25));

            rb.setId(requestCodes.get(i));
            rb.setText(menuTitles[requestCodes.get(i)]);
            rb.setGravity(Gravity.CENTER);
            directionGroup2.addView(rb, lp);
            radioButtons.add(rb);
        }
        // The listener is attached after all buttons exist, so checking the first button during
        // construction does not call switchView.
        directionGroup2.setOnCheckedChangeListener(this);
    }


    /**
     * Subscribes to quotes for the current contract, each held contract and the stock-type
     * watchlist entries. Held rows are converted from trade market and code to quote market and
     * code, and an entry already in the list, compared by market and case-insensitive code, is
     * skipped. The list goes out as JSON with key "1" holding items keyed "2" for market and "3"
     * for code, and the request number lands in slot 1. A null list argument starts a new list.
     */
    private void loadHoldData(PbCodeInfo currentOption, ArrayList<PbCodeInfo> subscribeInfoList) {
        if (subscribeInfoList == null) {
            subscribeInfoList = new ArrayList<>();
        }

        // A non-null currentOption also becomes codeInfo and is first in the list, so a holding of
        // the same contract is not added again.
        if (currentOption != null) {
            codeInfo = currentOption;
            subscribeInfoList.add(codeInfo);
        }
        // holdDataJson is replaced by the latest holdings before they are read.
        JSONObject holdData = getHoldStockData();
        holdDataJson = holdData;
        if (holdDataJson != null) {
            JSONArray array = (JSONArray) holdDataJson.get("data");

            if (array != null) {
                int subIndex = 0;
                JSONObject holdItem;
                for (int i = 0; i < array.size(); i++) {
                    holdItem = (JSONObject) array.get(i);
                    String ExchangeID = holdItem.getAsString("54");
                    String ContractID = holdItem.getAsString("63");
                    StringBuffer sContractID = new StringBuffer();
                    StringBuffer sExchangeID = new StringBuffer();
                    int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(ExchangeID, ContractID, sContractID, sExchangeID);

                    boolean isNeedAdd = true;
                    // subIndex counts positions added here. A repeated contract in the hold
                    // data is subscribed only once.
                    for (int j = 0; j < subscribeInfoList.size(); j++) {
                        // The whole list is checked, so a held contract equal to the current one
                        // or to an earlier position is not added a second time.
                        if (((market == subscribeInfoList.get(j).MarketID) && sContractID.toString().equalsIgnoreCase(subscribeInfoList.get(j).ContractID))) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                    if (isNeedAdd) {
                        subscribeInfoList.add(new PbCodeInfo((short) market, sContractID.toString()));
                        subIndex++;
                    }
                }
            }
        }
        //自选股
        ArrayList<PbCodeInfo> selfStockArray = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        // Watchlist entries are added only when PbDataTools.isStockXH accepts their market and
        // group flag, and, as with holdings, once.
        if (selfStockArray != null) {
            for (int i = 0; i < selfStockArray.size(); i++) {
                PbCodeInfo item = selfStockArray.get(i);
                String code = item.ContractID;
                short market = item.MarketID;
                if (PbDataTools.isStockXH(market, item.GroupFlag)) {
                    boolean isNeedAdd = true;
                    for (int j = 0; j < subscribeInfoList.size(); j++) {
                        if (market == subscribeInfoList.get(j).MarketID &&
                                code.equalsIgnoreCase(subscribeInfoList.get(j).ContractID)) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                    if (isNeedAdd) {
                        subscribeInfoList.add(item);
                    }
                }
            }
        }


        String codeNameJson;
        PbJSONArray nameArray = new PbJSONArray();

        for (int i = 0; i < subscribeInfoList.size(); i++) {
            PbCodeInfo item = subscribeInfoList.get(i);
            PbJSONObject jsonItem = new PbJSONObject();
            jsonItem.put("2", PbSTD.IntToString(item.MarketID), false);
            jsonItem.put("3", item.ContractID, false);
            nameArray.add(jsonItem.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", nameArray.getString(), true);
        codeNameJson = jsonObject.toJSONString();

        // kjfsStartIndex and accountId both hold 802701, set in initData, and are passed here as
        // they are to the other trade and quote requests in this class.
        displayIndices[1] = PbHQController.getInstance().HQSubscribe(kjfsStartIndex, accountId, 0, codeNameJson);
    }

    /**
     * Makes a watchlist entry the current contract. The deal detail and trend are emptied first so
     * rows of the previous contract are not shown under the new one, then onCurrentOptionChanged
     * runs a full, non-reconnect refresh.
     */
    private void selectOption(PbNameTableItem selectedOption) {
        resetTransactionData();
        refreshTrendFrame();
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = selectedOption.MarketID;
        codeInfo.ContractID = selectedOption.ContractID;
        codeInfo.GroupFlag = selectedOption.GroupFlag;
        codeInfo.ContractName = selectedOption.ContractName;
        codeInfo.GroupFlag = selectedOption.GroupFlag;
        this.codeInfo = codeInfo;
        PbGlobalData.getInstance().setCurrentOption(this.codeInfo);

        HashMap map = getHoldStockData();
        if (map != null) {
            JSONArray array = (JSONArray) map.get("data");
        }
        onCurrentOptionChanged("", false, this.codeInfo);
    }

    public static void selectRecordOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, int index) {
        fragment.setCurrentOptionFromRecord(index);
    }

    public static void applyLevelCountOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, int first, int second) {
        fragment.applyLevelCount(first, second);
    }

    public static void postDelayedRefreshOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, long delay) {
        fragment.postDelayedRefresh(delay);
    }

    public static void selectOptionOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, PbNameTableItem item) {
        fragment.selectOption(item);
    }

    public static void placeOrdersOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.placeOrders(record);
    }

    public static void applyPriceTextOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, String first, String second) {
        fragment.showNoticeDialog(first, second);
    }

    public static void applyCodeListOf(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, ArrayList list) {
        fragment.applyCodeList(list);
    }

    public static boolean setIsSetListen(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, boolean isSetListen) {
        fragment.isSetListen = isSetListen;
        return isSetListen;
    }

    public static PbCodeInfo setCodeInfo(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.codeInfo = codeInfo;
        return codeInfo;
    }

    public static PbStockRecord getStockRecord(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.stockRecord;
    }

    /**
     * Returns the holding row at index, or null when there is no holding data or the index is past
     * the end. Example: with three rows, index 2 returns the last row and index 3 null.
     */
    private JSONObject getHoldRecordAt(int index) {
        HashMap map = getHoldStockData();
        ArrayList list;
        if (map != null) {
            list = (JSONArray) map.get("data");
        } else {
            list = null;
        }
        if (list != null && index <= list.size() - 1) {
            return (JSONObject) list.get(index);
        }
        return null;
    }

    /**
     * Creates a view for each configured tab but adds only the first tab's view to viewFlipper;
     * the others wait to be swapped in by bindViewItem. The trend frame is created here only when
     * tab 3 comes first, otherwise switchView creates it. Example: "2|0|1" shows goldMxView and
     * builds ccView and kcView off screen.
     */
    private void buildViews(Context ctx) {

        for (int i = 0; i < requestCodes.size(); i++) {
            int argRequestCode = requestCodes.get(i);
            switch (argRequestCode) {
                case 3: {
                    if (i == 0) {
                        if (trendFrame == null) {
                            trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                        }

                        viewFlipper.addView(trendFrame);

                    }
                    break;
                }
                case 5: {
                    fiveView = new PbXhFiveView(mActivity, handler);
                    if (i == 0) {

                        viewFlipper.addView(fiveView);
                    }
                    break;
                }
                case 4: {
                    setupSelfView(i);
                    break;
                }
                case 2: {
                    goldMxView = new PbGoldMxView(mActivity, true, true, false);

                    if (i == 0) {

                        // The detail layout depends on currentMode: MODE_XHZC turns on both parts,
                        // MODE_MX calls linearMx(false).
                        if (currentMode == xhzcMode) {
                            goldMxView.linearMx(true);
                            goldMxView.linearXhzc(true);

                        } else if (currentMode == mxMode) {
                            goldMxView.linearMx(false);
                        }
                        viewFlipper.addView(goldMxView);
                    }
                    break;
                }
                case 1: {
                    kcView = new PbXhKCView(mActivity, handler);
                    if (i == 0) {

                        viewFlipper.addView(kcView);
                    }
                    break;
                }
                case 0: {
                    ccView = new PbXhCCView(mActivity, handler);
                    if (i == 0) {

                        viewFlipper.addView(ccView);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Both indices start at the first tab, so switchView and bindViewItem treat it as already
        // shown.
        if (requestCodes.size() > 0) {
            mViewSwitcherIndex = requestCodes.get(0);
            firstModeId = requestCodes.get(0);
        }
    }

    private int MODE_XHZC = 1000;
    private int MODE_MX = 1001;
    /**
     * 204 or 205 from the stock buy and sell radios; showStockSwitch enables only the matching
     * order button, and a non-stock contract resets it to 204.
     */
    private int chaiDanRequestCode = 204;
    /**
     * Set only by setFragmentCodeInfo, which OptionTextWatcher calls when the user edits the shown
     * name.
     */
    private PbCodeInfo currentCode;
    private ArrayList<Integer> requestCodes2;

    private TextView codeText;


    /**
     * Creates the watchlist view once, wiring a tap on an entry to selectOption, and adds it to
     * the flipper only when the watchlist is the first tab.
     */
    private void setupSelfView(int tabPosition) {
        if (selfView == null) {
            selfView = new PbXhSelfView(mActivity);
            selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem data, int position) {
                    PbXHTradeOrderFragment.handleSelfItemClick(PbXHTradeOrderFragment.this, data);
                }
            });
        }
        switch (tabPosition) {
            case 0:
                viewFlipper.addView(selfView);
                break;
        }
    }

    public static void callOpenStockDetail(PbXHTradeOrderFragment fragment, int i) {
        fragment.openStockDetail(i);
    }

    public static PbQQCodePriceKeyBoard getCodePriceKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.codePriceKeyBoard;
    }

    /**
     * Splits an order against the opposite-side holding of the same contract into three records:
     * mTradeRecordZDWTPJ sent with mKPBZ '2', mTradeRecordZDWTPC with mKPBZ '1', and
     * mTradeRecordZDWT with the order's own mKPBZ for what is left. All three are cleared and set
     * to volume "0" first, so no part keeps a value from an earlier order.
     */
    private void distributeTradeRecords(PbTradeLocalRecord record) {
        this.mTradeRecordZDWTPC.clear();
        this.mTradeRecordZDWTPJ.clear();
        this.mTradeRecordZDWT.clear();
        this.mTradeRecordZDWTPC.mWTSL = "0";
        this.mTradeRecordZDWTPJ.mWTSL = "0";
        this.mTradeRecordZDWT.mWTSL = "0";
        JSONObject data = this.getHoldStockData();
        if (data == null) {
            data = new JSONObject();
        }
        // pjsl and pcsl receive the closable amounts of the matching holding rows; a later
        // matching row replaces the amount set by an earlier row of the same kind.
        int pjsl = 0;
        int pcsl = 0;
        // With no holding data at all, an empty object is used, so the whole order is taken as a
        // plain entrust below.
        if(data != null)
        {
            String DCZHKey = "137";
            JSONArray resultArr = (JSONArray) data.get("data");
            if(resultArr == null)
            {//没有持仓列表，整笔按普通委托
                this.mTradeRecordZDWT.mStockCode = record.mStockCode;
                this.mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                this.mTradeRecordZDWT.mXWH = record.mXWH;
                this.mTradeRecordZDWT.mSJType = record.mSJType;
                this.mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }

            boolean found = false;
            for(int index = 0; index < resultArr.size(); index++)
            {
                JSONObject object = (JSONObject) resultArr.get(index);
                String stockCode = object.getAsString("63");//合约代码
                String marketCode = object.getAsString("54");//市场代码
                String mmType = object.getAsString("112");// 买卖类别

                // A sell order (mMMLB '1') matches holdings whose field "112" starts with '0'
                // (48), a buy order those starting with '1' (49).
                int stockType = 0;
                if(record.mMMLB == '1' ){
                    stockType = 48;
                }else{
                    stockType = 49;
                }
                if(!(record.mStockCode.equalsIgnoreCase(stockCode)
                        && record.mMarketCode.equalsIgnoreCase(marketCode)
                        && (stockType == mmType.charAt(0))))
                {//只处理同一合约、与委托方向相反的持仓
                    continue;
                }

                this.mTradeRecordZDWTPJ.mStockCode = stockCode;
                this.mTradeRecordZDWTPJ.mMarketCode = marketCode;

                this.mTradeRecordZDWTPC.mStockCode = stockCode;
                this.mTradeRecordZDWTPC.mMarketCode = marketCode;

                this.mTradeRecordZDWT.mStockCode = stockCode;
                this.mTradeRecordZDWT.mMarketCode = marketCode;

                // When the trade market supports it, field "742" decides the part: '2' fills the
                // mKPBZ '2' record, anything else the mKPBZ '1' record. A missing field counts as
                // '1'.
                if(PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode))
                {
                    String szJTTCFlag = object.getAsString("742");
                    char jtFlag = (szJTTCFlag != null)?szJTTCFlag.charAt(0):'1';

                    if(jtFlag == '2'){// 平今
                        boolean isZH = false;
                        isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                        this.mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                        this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        // Field "137" holds the closable amount; when it equals "-99999999" the
                        // amount is computed as field "135" minus GetDJSL, floored at 0. Example:
                        // 135 = 10 with GetDJSL 3 gives 7, with GetDJSL 12 gives 0.
                        String szSL = object.getAsString(DCZHKey);
                        if(szSL.equalsIgnoreCase("-99999999")){
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                            szSL = object.getAsString("135");
                            int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                            tmp = tmp < 0 ? 0 : tmp;
                            szSL = PbSTD.IntToString(tmp);
                        }
                        // Integer.valueOf needs a plain integer string here; other text throws
                        // NumberFormatException.
                        pjsl = Integer.valueOf(szSL);
                        this.mTradeRecordZDWTPJ.mKPBZ = '2';
                        this.mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                        this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                        this.mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWTPJ.mXWH = record.mXWH;
                        this.mTradeRecordZDWTPJ.mSJType = record.mSJType;
                        this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWT.mXWH = record.mXWH;
                        this.mTradeRecordZDWT.mSJType = record.mSJType;
                    }else{// 平仓
                        boolean isZH = false;
                        isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                        this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String szSL = object.getAsString(DCZHKey);
                        if(szSL.equalsIgnoreCase("-99999999")){
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                            szSL = object.getAsString("135");
                            int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                            tmp = tmp < 0 ? 0 : tmp;
                            szSL = PbSTD.IntToString(tmp);
                        }
                        pcsl = Integer.valueOf(szSL);
                        this.mTradeRecordZDWTPC.mKPBZ = '1';
                        this.mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                        this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                        this.mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWTPC.mXWH = record.mXWH;
                        this.mTradeRecordZDWTPC.mSJType = record.mSJType;
                        this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWT.mXWH = record.mXWH;
                        this.mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                }else{
                    // Markets without that support put the whole closable amount into the mKPBZ
                    // '1' record.
                    boolean isZH = false;
                    isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                    this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                    this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                    String szSL = object.getAsString(DCZHKey);
                    if(szSL.equalsIgnoreCase("-99999999")){
                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                        szSL = object.getAsString("135");
                        int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                        tmp = tmp < 0 ? 0 : tmp;
                        szSL = PbSTD.IntToString(tmp);
                    }
                    pcsl = Integer.valueOf(szSL);
                    this.mTradeRecordZDWTPC.mKPBZ = '1';
                    this.mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                    this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                    this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                    this.mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                    this.mTradeRecordZDWTPC.mXWH = record.mXWH;
                    this.mTradeRecordZDWTPC.mSJType = record.mSJType;
                    this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                    this.mTradeRecordZDWT.mXWH = record.mXWH;
                    this.mTradeRecordZDWT.mSJType = record.mSJType;
                }
                found = true;
            }
            if(!found)
            {//没有匹配的持仓，整笔按普通委托
                this.mTradeRecordZDWT.mStockCode = record.mStockCode;
                this.mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                this.mTradeRecordZDWT.mWTSL = record.mWTSL;
                this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                this.mTradeRecordZDWT.mXWH = record.mXWH;
                this.mTradeRecordZDWT.mSJType = record.mSJType;
            }
        }
        // 委托数量先用于平今，再用于平仓，剩余部分按普通委托
        int sl = Integer.valueOf(record.mWTSL);
        int pcUsed = 0;
        // Example with pjsl 3 and pcsl 4: an order of 10 gives 3, 4 and 3; an order of 5 gives 3,
        // 2 and 0; an order of 2 gives 2, 0 and 0.
        if (sl >= pjsl + pcsl) {
            pcUsed = pcsl;
        } else if (sl > pjsl) {
            pcUsed = sl - pjsl;
        } else {
            pjsl = sl;
        }

        int wtsl = sl - pjsl - pcUsed;

        this.mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjsl);
        this.mTradeRecordZDWTPC.mWTSL = String.valueOf(pcUsed);
        this.mTradeRecordZDWT.mWTSL = String.valueOf(wtsl);
    }

    public static Activity getActivity3(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static boolean setFlag(PbXHTradeOrderFragment fragment, boolean value) {
        fragment.flag = value;
        return value;
    }

    public static View.OnClickListener getClickListener(PbXHTradeOrderFragment fragment) {
        return fragment.priceClickListener;
    }

    public static ImageView getImageView(PbXHTradeOrderFragment fragment) {
        return fragment.closeImage;
    }

    public static int getMode(PbXHTradeOrderFragment fragment) {
        return fragment.selectedIndex;
    }

    public static void callCancelOrder(PbXHTradeOrderFragment fragment, int i) {
        fragment.cancelOrder(i);
    }

    public static boolean getFlag(PbXHTradeOrderFragment fragment) {
        return fragment.flag;
    }

    /**
     * Sends one record. When DEFAULT_CHAIDAN_NUM_XH is 0 or less, or not below the volume, a
     * single Request_WT goes out with its number in slot 5. Otherwise the volume is cut into
     * slices of at most that size, each number tracked in mWTRequestCodeArray, with Thread.sleep
     * of m_wtIntervalTime between sends on the calling thread. Example: volume 25 with size 10
     * sends 10, 10 and 5; volume 10 with size 10 sends one order.
     */
    private void placeOrders(PbTradeLocalRecord record) {
        int defaultChaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int length = PbSTD.StringToInt(record.mWTSL);
        if (defaultChaidanNum <= 0 || defaultChaidanNum >= length) {
            displayIndices[5] = PbJYDataManager.getInstance().Request_WT(-1, this.kjfsStartIndex, this.accountId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            showProgress();
            return;
        }
        if (this.mWTRequestCodeArray == null) {
            this.mWTRequestCodeArray = new ArrayList<>();
        }
        // Clearing drops the numbers of any earlier split still in flight; their later replies
        // then return early in the handler.
        this.mWTRequestCodeArray.clear();
        int offset = length;
        while (offset > 0) {
            int delta;
            if (offset > defaultChaidanNum) {
                delta = defaultChaidanNum;
            } else {
                delta = offset;
            }
            offset -= delta;
            String wtslStr = PbSTD.IntToString(delta);
            int i = PbJYDataManager.getInstance().Request_WT(-1, this.kjfsStartIndex, this.accountId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, wtslStr, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            this.mWTRequestCodeArray.add(Integer.valueOf(i));
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        showProgress();
    }

    public static EditText getInputEditText(PbXHTradeOrderFragment fragment) {
        return fragment.amountEdit;
    }

    public static void callConfirmReverseOrder(PbXHTradeOrderFragment fragment, int i) {
        fragment.confirmReverseOrder(i);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.countKeyboard;
    }

    public static int[] getWtRequestCodes(PbXHTradeOrderFragment fragment) {
        return fragment.displayIndices;
    }

    public static Activity getParentActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getCurrentPageType(PbXHTradeOrderFragment fragment) {
        return fragment.firstModeId;
    }

    public static Activity getFragmentActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void callConfirmCloseAll(PbXHTradeOrderFragment fragment, int i) {
        fragment.confirmCloseAll(i);
    }

    public static PbAlertDialog getAlertDialog(PbXHTradeOrderFragment fragment) {
        return fragment.alertDialog2;
    }

    public static PbXhKCView getKcView(PbXHTradeOrderFragment fragment) {
        return fragment.kcView;
    }

    public static int getSessionId(PbXHTradeOrderFragment fragment) {
        return fragment.kjfsStartIndex;
    }

    public static void callSetKeyboardMode(PbXHTradeOrderFragment fragment, int i) {
        fragment.applyKeyboardMode(i);
    }

    public static int getAccountId(PbXHTradeOrderFragment fragment) {
        return fragment.accountId;
    }

    public static int assignMode(PbXHTradeOrderFragment fragment, int i) {
        fragment.selectedIndex = i;
        return i;
    }

    public static void callRequestOrder(PbXHTradeOrderFragment fragment) {
        fragment.requestOrder();
    }

    public static Activity getBoundActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void callCancelRefreshTimer(PbXHTradeOrderFragment fragment) {
        fragment.cancelRefreshTimer();
    }

    public static Activity getContextActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static boolean getPendingFlag(PbXHTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    /**
     * Sets the price mode and enables the keyboard's chaojia key only for modes 0 to 2. It clears
     * flag in every case, so a caller that must keep flag saves and restores it, as the price
     * field's touch listener does.
     */
    private void applyKeyboardMode(int modeIndex) {
        this.selectedIndex = modeIndex;
        if (modeIndex <= -1 || modeIndex >= 3) {
            PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard = this.codePriceKeyBoard;
            if (pbQQCodePriceKeyBoard != null) {
                pbQQCodePriceKeyBoard.setChaoYiEnable(false);
            }
        } else {
            PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard2 = this.codePriceKeyBoard;
            if (pbQQCodePriceKeyBoard2 != null) {
                pbQQCodePriceKeyBoard2.setChaoYiEnable(true);
            }
        }
        this.flag = false;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static void callRefreshMoney(PbXHTradeOrderFragment fragment) {
        fragment.refreshMoney();
    }

    public static Activity getAttachedActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList getDealRecords(PbXHTradeOrderFragment fragment) {
        return fragment.dealRecords;
    }

    public static Activity getHostActivity2(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getStepValue(PbXHTradeOrderFragment fragment) {
        return fragment.currentMode;
    }

    public static void callRefreshOrderPrice(PbXHTradeOrderFragment fragment) {
        fragment.refreshOrderPrice();
    }

    public static int getRequestCodeBase(PbXHTradeOrderFragment fragment) {
        return fragment.MODE_XHZC;
    }

    /**
     * Empties the deal records and detail rows and redraws goldMxView empty; the next tick reply
     * refills them for the new contract.
     */
    private void resetTransactionData() {
        this.dealRecords.clear();
        this.cjListData.clear();
        PbGoldMxView pbGoldMxView = this.goldMxView;
        if (pbGoldMxView != null) {
            pbGoldMxView.updateData(this.cjListData);
        }
    }

    public static ArrayList getTransactionItems(PbXHTradeOrderFragment fragment) {
        return fragment.cjListData;
    }

    public static PbCodeInfo getFragmentCodeInfo(PbXHTradeOrderFragment fragment) {
        return fragment.codeInfo;
    }

    public static int getAlternateRequestCode(PbXHTradeOrderFragment fragment) {
        return fragment.MODE_MX;
    }

    public static PbCodeInfo setFragmentCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo pbCodeInfo) {
        fragment.currentCode = pbCodeInfo;
        return pbCodeInfo;
    }

    public static PbGoldMxView getGoldMxView(PbXHTradeOrderFragment fragment) {
        return fragment.goldMxView;
    }

    /**
     * '1' when selectedIndex is 9, '0' otherwise; requestOrder passes it to Request_WT right after
     * the zero argument.
     */
    private char getDirectionFlag() {
        return this.selectedIndex == 9 ? '1' : '0';
    }

    public static PbStockRecord setStockRecord(PbXHTradeOrderFragment fragment, PbStockRecord pbStockRecord) {
        fragment.stockRecord = pbStockRecord;
        return pbStockRecord;
    }

    public static PbQHOrderCountKeyBoard setOrderCountKeyBoard(PbXHTradeOrderFragment fragment, PbQHOrderCountKeyBoard pbQHOrderCountKeyBoard) {
        fragment.countKeyboard = pbQHOrderCountKeyBoard;
        return pbQHOrderCountKeyBoard;
    }

    public static ArrayList getFragmentTrendData(PbXHTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbQQCodePriceKeyBoard setCodePriceKeyBoard(PbXHTradeOrderFragment fragment, PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard) {
        fragment.codePriceKeyBoard = pbQQCodePriceKeyBoard;
        return pbQQCodePriceKeyBoard;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbXHTradeOrderFragment fragment) {
        return fragment.trendFrame;
    }
    private static final String CHAO_YI = "\u8d85\u4e00";

    private int kjfsStartIndex = 0;

    private int accountId = 0;
    private int initialIndex = 1;

    private RadioGroup futureModeGroup;

    /**
     * For each holding row, looks up the row of the step-option dealed list with the same fields
     * "63" and "54" and writes that row's field "244", cut to an int, into the holding's field
     * "244". It returns early when the dealed list has no data array and changes nothing when that
     * array is empty. holdDataJson must be non-null, which updateChiCang checks before calling.
     * The rows are changed in place, and the HashMap clone that ccView later receives is shallow,
     * so the view sees these values.
     */
    public void detailHoldListJustMSSL()
    {
        JSONArray array = new JSONArray();

        JSONArray dealedArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (dealedArray == null)
        {
            return;
        }

        if (dealedArray.size() > 0)
        {
            array.addAll(dealedArray);
        }

        JSONArray jsonArray = (JSONArray) holdDataJson.get("data");
        double allPnl = 0.0d;
        if (jsonArray != null && jsonArray.size() > 0)
        {
            int size = jsonArray.size();
            for (int i = 0; i < jsonArray.size(); i++)
            {
                JSONObject jobj = (JSONObject) jsonArray.get(i);

                String hyid = jobj.getAsString("63");
                String mmfx = jobj.getAsString("54");

                int cnum = array.size();
                if (cnum > 0)
                {
                    allPnl = 0;
                    for (int j = 0; j < cnum; j++)
                    {
                        String hyid1 = ((JSONObject) array.get(j)).getAsString("63");
                        String mmfx1 = ((JSONObject) array.get(j)).getAsString("54");
                        if (hyid1.equalsIgnoreCase(hyid) && mmfx1.equalsIgnoreCase(mmfx))
                        {
                            // allPnl is reset for each holding, so a holding with no match is
                            // written with 0.
                            allPnl = (int) PbSTD.StringToValue(((JSONObject) array.get(j)).getAsString("244"));
                            int mmsl = (int) PbSTD.StringToValue(((JSONObject) array.get(j)).getAsString("245"));
                            break;
                        }

                    }

                    ((JSONObject) jsonArray.get(i)).put("244", String.valueOf((int) allPnl));
                }
            }
        }
    }

    /**
     * 关闭进度框
     */
    public void dissmissProgress()
    {
        // Cancel and dismiss both run before the field is cleared, so the next showProgress builds
        // a fresh dialog on whichever activity is then current.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Adapter handed to the trend frame. Its methods return the fragment's live codeInfo,
     * stockRecord and trendRecords at call time, so the frame draws the current contract without
     * being rebuilt; it offers no multi-day data and no description.
     */
    public IPTrendData getIPTrendData()
    {
        IPTrendData trendData = new IPTrendData()
        {
            public Activity getActivityContext()
            {
                return getFragmentActivity(PbXHTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo()
            {
                return getFragmentCodeInfo(PbXHTradeOrderFragment.this);
            }

            public PbStockRecord getStockRecord()
            {
                return getCurrentStock(PbXHTradeOrderFragment.this);
            }

            public ArrayList<PbTrendRecord> getTrendData()
            {
                return getFragmentTrendData(PbXHTradeOrderFragment.this);
            }

            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData()
            {
                return null;
            }

            public boolean isDrawDays()
            {
                return false;
            }

            public String getDescription()
            {
                return null;
            }
        };
        return trendData;
    }

    /**
     * Hides the soft keyboard for the field's window only when the input method manager reports
     * itself active; the custom keyboards take its place.
     */
    public void hideSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean ac = imm.isActive();
        if (ac)
        {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Reads the optional preset contract from the arguments and allocates the screen's state.
     * Market 0 or an empty code means no preset; a preset stock market shows the stock direction
     * radios and other markets the futures radios. The fund items load, the fixed id 802701 goes
     * into kjfsStartIndex and accountId, the trade records are created while still null, and the
     * final updateDataOfCurrentOption applies the stored price mode even without a contract.
     */
    @Override
    public void initData()
    {
        // 获取主页面传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");
            if ((market != 0) && !TextUtils.isEmpty(code))
            {
                codeInfo = new PbCodeInfo(market, code);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (item != null)
                {
                    if (PbDataTools.isStockCash_GuPiao(item.MarketID))
                    {
                        directionGroup.setVisibility(View.VISIBLE);
                        futureGroup.setVisibility(View.GONE);
                    }
                    else
                    {
                        directionGroup.setVisibility(View.GONE);
                        futureGroup.setVisibility(View.VISIBLE);
                        buyOpenView.setEnabled(true);
                        bottomPanel.setEnabled(true);
                    }
                }
            }
        }

        // Loads the fund display items that showMoneyData fills.
        initTradeRecords();
        counters = new int[4];
        holdDataJson = new JSONObject();
        kjfsStartIndex = 802701;
        accountId = 802701;
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        cjListData = new ArrayList<>();
        // Allocated before the closing updateDataOfCurrentOption, whose tick and trend queries
        // write into slots 3 and 0.
        displayIndices = new int[20];

        if (mTradeRecordQBPC == null)
            mTradeRecordQBPC = new PbTradeLocalRecord();
        if (mTradeRecordKJFS == null)
            mTradeRecordKJFS = new PbTradeLocalRecord();

        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();

        // Step for the amount plus and minus buttons, from DefaultOrderCount_AddNum_XH.
        initialIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);
        updateDataOfCurrentOption(false, codeInfo);
    }

    /**
     * Inflates the order layout and wires the controls. The search field and the price and amount
     * fields are set up first; then the tab numbers are parsed from the "|"-separated menu setting
     * and the tab radios and tab views are built from them, while the futures radios get their
     * labels from a second setting. Finally the base class's handler and page id point at this
     * screen.
     */
    @Override
    public View initView()
    {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);

        buyPriceText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice));
        maxVolumeText = ((TextView) mView.findViewById(R.id.xh_jy_tv_nowzd));
        radioBuy = ((RadioButton) mView.findViewById(R.id.pb_xh_gpmr_radio));
        defaultRadio = ((RadioButton) mView.findViewById(R.id.pb_xh_gpmc_radio));

        futureGroup = ((RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose));
        futureGroup.setOnCheckedChangeListener(this);

        directionGroup = ((RadioGroup) mView.findViewById(R.id.pb_xh_xd_gp_viewchoose));
        directionGroup.setOnCheckedChangeListener(this);

        buyOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyOpenView.setOnClickListener(this);

        bottomPanel = mView.findViewById(R.id.order_sell_in_open);
        bottomPanel.setOnClickListener(this);

        layoutOne = mView.findViewById(R.id.qq_reduceprice);
        layoutOne.setOnClickListener(this);

        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);

        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);

        extraPanel = mView.findViewById(R.id.qq_reduceamount);
        extraPanel.setOnClickListener(this);

        buyOpenText = ((TextView) mView.findViewById(R.id.tv_order_buy_open));
        marketText = ((TextView) mView.findViewById(R.id.tv_order_sell_open));

        buyPriceLabel = ((TextView) mView.findViewById(R.id.xh_jy_tv_buypricetext));
        buyPriceText2 = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyprice));

        buyAmountText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyamount));

        hintText = ((TextView) mView.findViewById(R.id.xh_jy_tv_sellpricetext));
        lastPriceText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellprice_val));

        changeText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellamount));

        amountText = ((TextView) mView.findViewById(R.id.zqupmin2));
        availableText = ((TextView) mView.findViewById(R.id.zqdownmin2));
        amountTipLabel = ((TextView) mView.findViewById(R.id.zqdownmin));
        lastPriceSecondText = ((TextView) mView.findViewById(R.id.zqupmin));

        initSpotViews();
        initInputViews();

        directionGroup2 = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_viewchoose);
        // futureModeGroup is looked up by the same id as futureGroup.
        futureModeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // Example: a setting of "0|1|2" gives tabs 0, 1 and 2; an entry that is not an integer
        // makes Integer.parseInt throw.
        String title = PbSpotConfigBean.getInstance().getXHOrderMenuSegmentTitiles();
        String[] titles = title.split("\\|");
        requestCodes = new ArrayList<>();
        for (int i = 0; i < titles.length; i++)
        {
            requestCodes.add(Integer.parseInt(titles[i]));
        }
        buildModeButtons(mActivity);

        buildViews(mActivity);
        initFlipper();
        findZjViews();

        // The base class gets this screen's handler and the page id 802701, the same value used
        // for kjfsStartIndex and accountId.
        mPagerId = 802701;
        mBaseHandler = handler;

        return mView;
    }

    /**
     * Shared by the tab radios and both direction groups. Ids 0 to 5 are the tab buttons from
     * buildModeButtons and switch the flipper; the named ids store 200 to 203 in
     * defaultRequestCode or 204 and 205 in chaiDanRequestCode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checked_btn)
    {
        if (checked_btn == 0)
        {
            switchView(0, true);

        }
        else if (checked_btn == 1)
        {

            switchView(1, true);

        }
        else if (checked_btn == 2)
        {

            switchView(2, true);

        }
        else if (checked_btn == 3)
        {
            switchView(3, true);
        }
        else if (checked_btn == 4)
        {
            switchView(4, true);
        }
        else if (checked_btn == 5)
        {
            switchView(5, true);
        }
        else if (checked_btn == R.id.pb_xh_qhzd_radio)
        {
            defaultRequestCode = 200;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhkc_radio)
        {
            defaultRequestCode = 201;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhpc_radio)
        {

            defaultRequestCode = 202;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhpj_radio)
        {

            defaultRequestCode = 203;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_gpmr_radio)
        {

            chaiDanRequestCode = 204;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_gpmc_radio)
        {

            chaiDanRequestCode = 205;
            startStatisticsMonitor();
        }

    }

    /**
     * Handles the price and amount step buttons and the buy and sell buttons. The step buttons do
     * nothing without a contract; buy and sell go to submitOrder, which checks the contract again.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.qq_reduceprice)
        {
            /** 减少价格 */
            if (stockRecord == null)
            {
                return;
            }

            String tmpPriceStr = "";

            // With a quote mode or flag active, the base is the price from getOrderVolumeText with
            // trueOrder false (field 72 first), and an empty result shows a toast; otherwise it is
            // the typed text. After stepping the price becomes a typed price, mode -1, so later
            // quote moves do not overwrite it.
            if ((selectedIndex != -1) || flag)
            {
                tmpPriceStr = getOrderVolumeText('0', false);
                if (tmpPriceStr.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                tmpPriceStr = priceEdit.getText().toString();
            }

            // getPriceByStep receives false here and true for the add button.
            String newPrice = PbViewTools.getPriceByStep(tmpPriceStr, lastPrice, false, stockRecord.PriceDecimal);
            priceEdit.setText(newPrice);

            selectedIndex = -1;
            applyKeyboardMode(-1);
            updateOrderPriceBtn();

            refreshOrderPrice();
            postDelayedRefresh(100);

        }
        else if (v.getId() == R.id.qq_addprice)
        {
            // 增加价格
            if (stockRecord == null)
            {
                return;
            }

            String tmpPriceStr = "";

            // Same as the reduce button, but the base comes from getOrderVolumeText with trueOrder
            // true, field 73 first, and the step passes true.
            if ((selectedIndex != -1) || flag)
            {
                tmpPriceStr = getOrderVolumeText('1', true);
                if (tmpPriceStr.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                tmpPriceStr = priceEdit.getText().toString();
            }

            String newPrice = PbViewTools.getPriceByStep(tmpPriceStr, lastPrice, true, stockRecord.PriceDecimal);
            priceEdit.setText(newPrice);

            selectedIndex = -1;
            applyKeyboardMode(-1);
            updateOrderPriceBtn();

            refreshOrderPrice();
            updateOrderPriceBtn();
            postDelayedRefresh(100);

        }
        else if (v.getId() == R.id.qq_reduceamount)
        {
            // 减少数量
            if (stockRecord == null)
            {
                return;
            }

            // Subtracts the configured step, floored at 0; a negative count becomes "0" and an
            // empty field is left alone. A decimal is truncated by the fallback parse, and text
            // that is no number makes Double.parseDouble throw. Example with step 5: "7" gives
            // "2", "3" gives "0", "7.9" gives "2".
            String countStr = amountEdit.getText().toString();
            int count = 0;

            if (countStr.length() > 0)
            {
                try
                {
                    count = Integer.parseInt(countStr);
                }
                catch (Exception e)
                {
                    count = (int) Double.parseDouble(countStr);
                }

                if (count < 0)
                {
                    amountEdit.setText("0");
                    return;
                }

                count -= initialIndex;
                if (count < 0)
                {
                    count = 0;
                }
                amountEdit.setText(String.valueOf(count));
            }

        }
        else if (v.getId() == R.id.qq_addamount)
        {
            // 增加数量
            if (stockRecord == null)
            {
                return;
            }

            String countStr = amountEdit.getText().toString();
            int count = 0;

            if (countStr.length() > 0)
            {
                try
                {
                    count = Integer.parseInt(countStr);
                }
                catch (Exception e)
                {
                    count = (int) Double.parseDouble(countStr);
                }

                // Adds the step with no upper bound: "7" with step 5 gives "12".
                count += initialIndex;
                amountEdit.setText(String.valueOf(count));
            }

        }
        else if (v.getId() == R.id.order_buy_in_open)
        {
            // 买入
            submitOrder(100);

        }
        else if (v.getId() == R.id.order_sell_in_open)
        {
            // 卖出
            submitOrder(101);
        }

    }

    /**
     * Applies a new or refreshed contract. isReconnect true, used for quote pushes, updates only
     * the quote labels; false also shows the name in the code field, reloads the latest price and
     * the option panel, which resets price mode and count from preferences, and chooses the stock
     * or futures radios.
     */
    public void onCurrentOptionChanged(String fullOptionCode, boolean isReconnect, PbCodeInfo info)
    {
        updateDataOfCurrentOption(isReconnect, info);

        updateOrderPriceBtn();

        // Without a record the field is emptied and the quote labels show placeholders.
        if (stockRecord == null)
        {
            codeInput.setText("");
            resetHQViews();
        }
        else
        {
            // A push (isReconnect true) skips this block, so the price mode and count the user set
            // stay as they are.
            if (!isReconnect)
            {
                codeInput.setText(stockRecord.ContractName, false);
                updateLatestPrice();
                updateOptionsPanel();

                startStatisticsMonitor();

                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID))
                {
                    directionGroup.setVisibility(View.VISIBLE);
                    futureGroup.setVisibility(View.GONE);
                    showStockSwitch();
                }
                else
                {
                    directionGroup.setVisibility(View.GONE);
                    futureGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    bottomPanel.setEnabled(true);

                    chaiDanRequestCode = 204;

                }
            }
            // Quote labels: fields 5 and 17 with their colours, then fields 72, 60, 73 and 61 as
            // plain text.
            String price = PbViewTools.getStringByFieldID(stockRecord, 5);
            int color = PbViewTools.getColorByFieldID(stockRecord, 5);
            buyPriceText.setTextColor(color);

            buyPriceText.setText(price);

            String max = PbViewTools.getStringByFieldID(stockRecord, 17);
            color = PbViewTools.getColorByFieldID(stockRecord, 17);
            maxVolumeText.setTextColor(color);

            maxVolumeText.setText(max);
            buyPriceText2.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
            buyAmountText.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));

        }

    }

    /**
     * Posts an empty Runnable, so this callback changes nothing on this screen; the push, detail
     * and trend callbacks below do the same.
     */
    @Override
    public void onHQDataAllReturn(int requestCode, int errorCode, int market, int option, int packageNum, int curPage, long token, int returnCode, int errourMessage,
            JSONObject jData)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDataPush(int requestCode, int errorCode, int market, int token, JSONObject jData)
    {
        if (handler != null)
        {

            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int count)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }
    }

    /**
     * On each quote push, on the handler's thread and only while trade data exists: the watchlist
     * is redrawn when it is the first tab, the current contract's labels refresh through
     * onCurrentOptionChanged with isReconnect true, the holding list redraws without a reload, and
     * the cancelable orders are checked against the pushed codes.
     */
    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, int marketId, int optionCode, final int option, JSONObject jData)
    {
        if (codes == null)
        {
            return;
        }

        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                    {
                        return;
                    }

                    if (getCurrentPageType(PbXHTradeOrderFragment.this) == 4)
                    {
                        if (getHoldView(PbXHTradeOrderFragment.this) != null)
                        {
                            getHoldView(PbXHTradeOrderFragment.this).updateData();
                        }
                    }

                    if (PbXHTradeOrderFragment.getFragmentCodeInfo(PbXHTradeOrderFragment.this) != null)
                    {
                        onCurrentOptionChanged("", true, PbXHTradeOrderFragment.getFragmentCodeInfo(PbXHTradeOrderFragment.this));
                    }

                    updateChiCang(false);

                    // applyCodeList may remove entries from codes as it matches them.
                    applyCodeList(PbXHTradeOrderFragment.this, codes);
                }
            });
        }

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int count)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }
    }

    /**
     * When the screen becomes visible again, the first tab's data is refreshed, the quote
     * subscription is rebuilt and the handler is registered again with PbJYDataManager so trade
     * replies reach this screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            if (firstModeId == 1)
            {
                if (kcView != null)
                {
                    kcView.updateData();
                }
            }
            else if (firstModeId == 0)
            {
                requestHoldStock();

            }

            loadHoldData(codeInfo, null);

            PbJYDataManager.getInstance().setHandler(handler);
        }

    }

    /**
     * While visible, the system keyboard is hidden, the contract's direction radios, price and
     * panel are restored, the count keyboard is reattached, and funds, day orders and holdings are
     * requested again; super.onResume runs last.
     */
    @Override
    public void onResume()
    {

        if (!isHidden())
        {
            hideSoftInputMethod(codeInput);

            if (stockRecord != null)
            {
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID))
                {
                    directionGroup.setVisibility(View.VISIBLE);
                    futureGroup.setVisibility(View.GONE);
                    showStockSwitch();
                }
                else
                {
                    directionGroup.setVisibility(View.GONE);
                    futureGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    bottomPanel.setEnabled(true);

                    chaiDanRequestCode = 204;

                }

                updateLatestPrice();
                updateOptionsPanel();
                updateOrderPriceBtn();
                startStatisticsMonitor();
            }

            refreshOrderState();
            requestMoney();
            requestDRWT();
            requestHoldStock();

        }

        super.onResume();
    }
    private static final float ZERO_PRICE = 0.0F;
    private TextView availableText2;

    /**
     * Makes a search result the current contract without a list tap. updateOptionsPanel runs
     * before updateDataOfCurrentOption has loaded the new quote record into stockRecord.
     */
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
        PbJYDataManager.getInstance().Request_DRCJ(-1, kjfsStartIndex, accountId);
    }

    /**
     * 查询当日委托请求
     */
    public void requestDRWT() {
        // The -1 and both ids are the same leading arguments used by every trade request in this
        // class.
        PbJYDataManager.getInstance().Request_DRWT(-1, kjfsStartIndex, accountId);
    }

    /**
     * 查询持仓请求
     */
    public void requestHoldStock() {
        // The holding refresh goes through refreshEntrustList, which asks the trade module for
        // WTSynFlash on the current cid; without that module nothing is sent.
        refreshEntrustList();
    }

    /**
     * 请求委托撤单
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtCode) {
        // Cancels the order whose entrust number, field "65", equals wtCode, taking the first
        // match whose status field "156" PbDataTools.isCDStatusEnabled accepts; the record is
        // filled from that row and the request number lands in slot 12. record.mStockCode is
        // overwritten from every row scanned, and the seat is looked up from the record's market
        // as passed in, before mMarketCode is replaced from the row.
        JSONObject cdJson;
        ArrayList<JSONObject> datas =
                (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (datas != null) {
            PbLog.d("WTCD", "drwt"+datas.size());
            for (int i = 0; i < datas.size(); i++) {
                cdJson = datas.get(i);
                String cdWTBH = cdJson.getAsString("65");
                record.mStockCode = cdJson.getAsString("63");
                String wtxws =
                        PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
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
        // Sends a record built by confirmCloseAll, cut into slices when DEFAULT_CHAIDAN_NUM_XH is
        // above 0 and below the volume. Slices are posted at delays 0, one interval, two intervals
        // and so on; example: volume 25 with limit 10 sends 10 at once, 10 after one interval and
        // 5 after two. With needResult the tracked list is cleared first and filled as each slice
        // goes out. Unsplit, the order is sent only when needResult is true, with its number in
        // slot 10.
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
            // remainder and the per-order volumes always add up to the original volume. Orders are
            // posted to the handler at the configured interval, so the calling thread is not
            // blocked; they read a copy that a new order cannot change.
            final PbTradeLocalRecord part = new PbTradeLocalRecord();
            part.copy(record);
            // The interval is read once, so all slices of one order share the same spacing.
            long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            long delay = 0;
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

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int wtRequestCode =
                                PbJYDataManager.getInstance().Request_WT(
                                        -1, kjfsStartIndex, accountId,
                                        defaultMarketCode, defaultStockCode, part.mMMLB, part.mKPBZ
                                        , wtCountStr,
                                        part.mWTPrice, part.mGDZH, part.mXWH, part.mBDFlag
                                        , part.mSJType, '2', mDefaultSJWTType,
                                        mDefaultSMPF, mDefaultJSYQ, "0",
                                        "2");

                        if (needResult == true) {
                            mWTRequestCodeArray.add(wtRequestCode);
                        }
                    }
                }, delay);
                delay += interval;
            }
            showProgress();
        } else {
            char mDefaultSJWTType = PbJYDefine.POBO_TRADE_TC_GFD;
            char mDefaultSMPF = PbJYDefine.POBO_TRADE_VC_AV;
            char mDefaultJSYQ = '1';
            if (needResult == true) {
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
        // Shows placeholders in the quote labels, zeroes the latest price and clears its labels,
        // reloads the option panel, resets the holding view's selection and empties the deal
        // detail and trend.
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
        lastPrice = LastPrice = 0;
        amountTipLabel.setText("");
        lastPriceSecondText.setText("");
        updateOptionsPanel();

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
        // Requests holdings, ticks, trend and day orders together and shows the loading dialog
        // until an answer or the timeout.
        requestHoldStock();
        queryTickData();
        queryTrendData();
        requestDRWT();
        showProgress();
    }

    /**
     * Writes a price label or typed price and derives the mode from it: a non-empty text found in
     * sKjbjTypesSH selects the mode at the same index of sKjbjModeSH, anything else means -1. With
     * flag set the text becomes the mode's label with its last character replaced by "超一"; flag
     * must therefore be set only while a listed label is in use, or the lookup with index -1
     * throws.
     */
    public void setPriceEditContent(String price) {
        int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, price);
        if (!price.isEmpty() && index >= 0) {
            selectedIndex = PbQqSJPopWindow.sKjbjModeSH[index];
        } else {
            selectedIndex = -1;
        }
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
        // Shows the non-cancelable loading dialog, marks the screen as waiting and restarts the
        // send timeout. When getWtTimeout() seconds pass, the task posts to the handler 500 ms
        // later; if the activity is still alive the dialog closes, and if autoRefresh is still
        // false a -2000 message is dispatched. Example: a timeout of 30 fires about 30.5 s after
        // the send.
        dissmissProgress();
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
        // The TimerTask runs on the Timer's own thread, so the dialog work is posted to the
        // handler.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            // isDestroyed needs API 17, hence the annotation; a finished or
                            // destroyed activity ends the task without touching the dialog.
                            if (getActivity() == null || getActivity().isFinishing() ||
                                    getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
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
        // isAll true reloads the holdings, merges field "244" from the dealed list, gives ccView a
        // clone, requests funds and rebuilds the quote subscription; false only asks ccView to
        // redraw its current data. Nothing happens until the holding view exists, which needs tab
        // 0 to have been built or shown.
        if (ccView == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (isAll) {
            holdDataJson = tradeData.GetHoldStock();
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

    /**
     * Loads the quote record for currentOption, falling back to the name table through
     * applyCodeInfo when no quote exists; onlyUpdate false first reloads price mode and flag from
     * preferences. For a full update with a record, the name is shown and ticks, trend and the
     * quote subscription are requested.
     */
    public void updateDataOfCurrentOption(boolean onlyUpdate, PbCodeInfo currentOption) {
        if (onlyUpdate == false) {
            selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            flag = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[selectedIndex]);
        }

        if (currentOption != null) {
            PbStockRecord pbStockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(pbStockRecord, currentOption.MarketID, currentOption.ContractID, currentOption.GroupFlag)) {
                stockRecord = pbStockRecord;
            } else {
                // When neither source knows the contract, stockRecord keeps its previous value.
                applyCodeInfo(currentOption);
            }
            // A reconnect refresh skips the field text and the queries.
            if (!onlyUpdate && stockRecord != null) {
                //代码需要显示汉字
                codeInput.setText(stockRecord.ContractName, false);
                //询问数据
                queryTickData();
                queryTrendData();
                loadHoldData(currentOption, null);
            }
            if (!onlyUpdate) {
                postDelayedRefresh(100);
            }
        }
    }

    /**
     * Writes the buy and sell button prices. Without flag: mode 0 shows field 73 for buy and 72
     * for sell, mode 1 field 5 on both, mode 2 the reverse of mode 0, and mode -1
     * getOrderPriceText on both, or IDS_Null when empty; modes 3 and 4 leave the buttons as they
     * were. With flag, modes 0 to 2 step those fields, up for buy and down for sell; an empty
     * text, as in other modes, becomes "--" and the "----" placeholder is kept.
     */
    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            buyOpenText.setText("----");
            marketText.setText("----");
            return;
        }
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
        // The buy side is selected only when the split code is 204; the default radio is set
        // only when the split code is 205.
        if (chaiDanRequestCode == 204) {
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

    /**
     * Reloads price mode, flag, step and default count from preferences and applies them: both
     * step labels show DefaultOrderCount_AddNum_XH, the price field shows the mode label, the
     * buttons are redrawn and the count field is reset to DefaultOrderCount_XH.
     */
    private void updateOptionsPanel() {
        //交易设置
        selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        flag = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","DefaultOrderMode_CHAOYI_XH", false);
        amountText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        availableText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[selectedIndex]);
        updateOrderPriceBtn();
        int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_XH", 1);
        amountEdit.setText(String.valueOf(defaultCount));
    }

    /**
     * Wires the code search field. A tap shows the letter keyboard instead of the system one, the
     * drop-down lists at most five rows of the configured item height, and choosing a row makes it
     * the current contract.
     */
    private void initSpotViews() {
        codeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(-1);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, input type 0 keeps the system keyboard away, and the letter keyboard
                // is built once and reattached afterwards. Returning false lets the field handle
                // the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCodeInput(PbXHTradeOrderFragment.this).setInputType(0);
                    hideSoftInputMethod(getCodeInput(PbXHTradeOrderFragment.this));
                    if (getZMKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        setZMKeyBoard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getHostActivity(
                                PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this),
                                getCodeInput(PbXHTradeOrderFragment.this), false));
                    } else {
                        getZMKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    }
                    if (TextUtils.isEmpty(getCodeInput(PbXHTradeOrderFragment.this).getText())) {
                        if (getCodeInput(PbXHTradeOrderFragment.this).getAdapter() instanceof android.widget.Filterable) ((android.widget.Filterable) getCodeInput(PbXHTradeOrderFragment.this).getAdapter()).getFilter().filter("Usless Text For All Result{");
                    }
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up),
                            81, 0, 0);
                }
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
                // The chosen row is read from searchResults by position, so the adapter's row
                // positions are taken to be those of that list.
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
        // Clearing the text also hides this icon, through OptionTextWatcher.onTextChanged, and
        // drops the quote record.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeInput(PbXHTradeOrderFragment.this).setText("");
                setStockRecord(PbXHTradeOrderFragment.this, null);
            }
        });
        if (stockRecord != null) {
            applyLevelCount(stockRecord.MarketID, stockRecord.GroupFlag);
        }
    }
	private TextView zjTitleText1;
	private TextView zjTitleText2;

	private TextView[] zjTitleTexts;
	private TextView[] zjValueTexts;
	private JSONObject moneyJson;
	private int secondaryId = 1001;
	private int primaryId = 1000;
	private int fixedMode;
	private long lastClickTime2;

	/**
	 * Keeps the caret at the end of a price or amount field after each change, including the
	 * setText calls made by the keyboards.
	 */
	public class TradeTextWatcher implements TextWatcher {
		private EditText editText;
		private TextView hintView;

		public TradeTextWatcher(EditText et, TextView hint) {
			editText = et;
			hintView = hint;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// 光标始终置于末尾
			int position = editText.getText().length();
			editText.setSelection(position);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	}

////////////////////////////////////////////////////////////////////////////
// 数据加载
	/**
	 * 初始化搜索数据
	 */
	private void loadSearchStocks() {
		// Fills recentSearchResults. A stored search list is copied as it is; without one, the
		// login type "10" code array is filtered to tradable contracts, keeping an item when the
		// can-trade list maps its code to the same trade market that GetTradeMarketFromHQMarket
		// gives for its quote market. Kept items are also stored in the trade data, so the next
		// call takes the first branch.
		searchResults = new ArrayList<PbStockSearchDataItem>();
		recentSearchResults = new ArrayList<PbStockSearchDataItem>();
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}

		ArrayList<PbStockSearchDataItem> datas = tradeData.getSearchStockList();
		//没有已保存的搜索列表时，从码表中筛选可交易的合约
		if (datas != null && datas.size() >= 1) {
			recentSearchResults.clear();
			recentSearchResults.addAll(datas);
		} else {
			datas = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");
			ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
			if (canTradeOptionList != null && canTradeOptionList.size() >= 1) {
				HashMap<String, String> markets = new HashMap<String, String>(); //hq code,trade market
				for (PbTradeDataItem oneItem : canTradeOptionList) {
					markets.put(oneItem.hqCode, oneItem.tradeMarket);
				}
				for (int i = 0; i < datas.size(); i++) {
					PbStockSearchDataItem item = datas.get(i);
					String market = markets.get(item.code);
					String tradeMarkt = PbTradeData
							.GetTradeMarketFromHQMarket(item.market, -1);
					if (market != null && market.equalsIgnoreCase(tradeMarkt)) {
						tradeData.addStockIntoSearchList(item);
						recentSearchResults.add(item);
					}
				}
			}
		}
	}

////////////////////////////////////////////////////////////////////////////
// 刷新数据

	private void refreshEntrustList() {
		// Needs current trade data whenever the trade module was found, since its cid is read
		// without a check.
		if (tradeRequestService != null) {
			tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
		}
	}


	/**
	 * 隐藏键盘
	 */
	private void dismissKeyboards() {
		// Closes the letter and digit keyboards of the code field when showing; the price and
		// count keyboards stay as they are.
		if (this.zmKeyBoard != null && this.zmKeyBoard.isShowing()) {
			this.zmKeyBoard.dismiss();
		}
		if (this.digitKeyBoard != null && this.digitKeyBoard.isShowing()) {
			this.digitKeyBoard.dismiss();
		}
	}

	/**
	 * Binds the price and amount fields to the custom keyboards. Both keep the caret at the end
	 * and suppress the system keyboard on release.
	 */
	private void initInputViews() {
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

		priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
		priceEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getPriceInput(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
					getPriceInput(PbXHTradeOrderFragment.this).setHorizontallyScrolling(false);
					getPriceInput(PbXHTradeOrderFragment.this).setMaxLines(5);
					hideSoftInputMethod(getPriceInput(PbXHTradeOrderFragment.this));

					if (getCodePriceKeyBoard(PbXHTradeOrderFragment.this) == null) {
						setCodePriceKeyBoard(PbXHTradeOrderFragment.this, new PbQQCodePriceKeyBoard(getHostActivity(PbXHTradeOrderFragment.this), true,
									getClickListener(PbXHTradeOrderFragment.this), getPriceInput(PbXHTradeOrderFragment.this)));
						getCodePriceKeyBoard(PbXHTradeOrderFragment.this).hideToolBar();
					} else {
						getCodePriceKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getPriceInput(PbXHTradeOrderFragment.this));
					}
					// Modes 0 to 2 are applied again so the chaojia key is enabled;
					// applyKeyboardMode clears flag, so its value is saved and restored around the
					// call.
					if (getMode(PbXHTradeOrderFragment.this) >= 0 && getMode(PbXHTradeOrderFragment.this) <= 2) {
						boolean bStatus = getFlag(PbXHTradeOrderFragment.this);
						callSetKeyboardMode(PbXHTradeOrderFragment.this, getMode(PbXHTradeOrderFragment.this));
						setFlag(PbXHTradeOrderFragment.this, bStatus);
					}
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});

		amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
		amountEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getInputEditText(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(getInputEditText(PbXHTradeOrderFragment.this));

					if (getCountKeyBoard(PbXHTradeOrderFragment.this) == null) {
						// The count keyboard is built once, with "10" as its first argument, and
						// reattached to the field afterwards.
						setOrderCountKeyBoard(PbXHTradeOrderFragment.this, new PbQHOrderCountKeyBoard("10", getParentActivity(PbXHTradeOrderFragment.this),
								getClickListener(PbXHTradeOrderFragment.this), getInputEditText(PbXHTradeOrderFragment.this)));
					} else {
						getCountKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getInputEditText(PbXHTradeOrderFragment.this));
					}
					getCountKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
					getCountKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
					getCountKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

				return false;
			}
		});

	}

	/**
	 * Reattaches an existing count keyboard to the amount field; before the first tap there is
	 * none.
	 */
	private void refreshOrderState() {
		if (countKeyboard != null) {
			countKeyboard.ResetKeyboard(amountEdit);
		}
	}

	/**
	 * Labels the futures radios in order from the comma-separated setting. Extra titles are
	 * ignored and extra radios keep their layout text; example: "A,B" with four radios renames the
	 * first two.
	 */
	private void initFlipper() {
		String temp = PbSpotConfigBean.getInstance().getXHOrderKPSegmentTitiles();
		String[] segTitles = temp.split("\\,");

		int count = futureGroup.getChildCount();
		for (int i = 0; i < futureGroup.getChildCount(); i++) {
			if (i >= segTitles.length) break;
			RadioButton btn = (RadioButton) futureGroup.getChildAt(i);
			btn.setText(segTitles[i]);
		}
	}

	/**
	 * Two title and value pairs; showMoneyData writes record j into pair j, so zjRecords may hold
	 * at most two entries.
	 */
	private void findZJViews() {
		zjTitleText1 = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
		zjTitleText2 = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
		amountTextView = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
		rateTextView = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
		zjTitleTexts = new TextView[]{zjTitleText1, zjTitleText2};
		zjValueTexts = new TextView[]{amountTextView, rateTextView};
	}

	/**
	 * 加载资金显示项：优先使用已有列表，其次读取配置，最后使用默认项
	 */
	private void loadZJRecords() {
		zjRecords = new ArrayList<PbTradeZJRecord>();
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		ArrayList<PbTradeZJRecord> zjDataList = tradeData.m_ZJDataList;
		if (zjDataList != null && zjDataList.size() > 0) {
			zjRecords.addAll(tradeData.m_ZJDataList);
			return;
		}
		JSONObject spotMoneyWt = PbTradeConfigJson.getInstance().getSpotMoneyWt();
		if (spotMoneyWt != null) {
			// Items are read as item1 to itemN for N from "icount". Example: item1 "T,12,34" gives
			// title T with step values 12 and 34; an empty item or title is skipped, and a missing
			// field keeps the record with its title alone.
			int count = PbSTD.StringToInt(spotMoneyWt.getAsString("icount"));
			int index = 0;
			while (index < count) {
				index++;
				// 配置格式：标题,字段,备用字段
				String itemValue = spotMoneyWt.getAsString(String.format("item%d", index));
				if (TextUtils.isEmpty(itemValue)) {
					continue;
				}
				String title = PbSTD.GetValue(itemValue, 1, ',');
				if (title.isEmpty()) {
					continue;
				}
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = title;
				String field = PbSTD.GetValue(itemValue, 2, ',');
				if (field.isEmpty()) {
					tradeData.m_ZJDataList.add(record);
					continue;
				}
				record.mStepVaules[0] = PbSTD.StringToInt(field);
				String backupField = PbSTD.GetValue(itemValue, 3, ',');
				if (backupField.isEmpty()) {
					tradeData.m_ZJDataList.add(record);
					continue;
				}
				record.mStepVaules[1] = PbSTD.StringToInt(backupField);
				tradeData.m_ZJDataList.add(record);
			}
		}
		// Without any configured item two defaults are used: fields 93 and 345 with backups 0 and
		// 107. Everything collected stays in m_ZJDataList, so the next call returns through the
		// cached branch.
		if (tradeData.m_ZJDataList.size() <= 0) {
			String[] titles = {"可用资金", "风险度"};
			int[] fields = {93, 345};
			int[] backupFields = {0, 107};
			for (int i = 0; i < 2; i++) {
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = titles[i];
				int[] stepValues = record.mStepVaules;
				stepValues[0] = fields[i];
				stepValues[1] = backupFields[i];
				tradeData.m_ZJDataList.add(record);
			}
		}
		zjRecords.addAll(tradeData.m_ZJDataList);
	}

	private void refreshMoney() {
		updateMoneyData();
		showMoneyData();
	}

	private void updateMoneyData() {
		if (moneyJson == null) {
			moneyJson = new JSONObject();
		}
		moneyJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	/**
	 * Writes each record's title and value for every data row, so with several rows the last one
	 * stays on screen. A value comes from the record's field or its backup; an empty value shows
	 * "--", and no data array shows "--" in both value labels.
	 */
	private void showMoneyData() {
		if (moneyJson == null) {
			return;
		}
		JSONArray dataArray = (JSONArray) moneyJson.get("data");
		if (dataArray != null) {
			int size = dataArray.size();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) dataArray.get(i);
				for (int j = 0; j < zjRecords.size(); j++) {
					PbTradeZJRecord record = zjRecords.get(j);
					zjTitleTexts[j].setText(record.mTitle + ":");
					int[] stepValues = record.mStepVaules;
					String value = PbTradeData.GetFieldValueStringWithBackup(stepValues[0], stepValues[1], object);
					if (value != null && !value.isEmpty()) {
						zjValueTexts[j].setText(value);
					} else {
						zjValueTexts[j].setText("--");
					}
				}
			}
		} else {
			amountTextView.setText("--");
			rateTextView.setText("--");
		}
	}

	/**
	 * Sends the current order for the screen's contract: the quote market becomes a trade market,
	 * from which account and seat follow, and the quote code becomes the trade code. A count above
	 * DEFAULT_CHAIDAN_NUM_XH, when that is positive, is split into posted slices whose numbers go
	 * to mWTRequestCodeArray; otherwise one request goes out with its number in slot 5.
	 */
	private void requestOrder() {

		String gddm;
		String xwh;
		if (stockRecord == null) {
			return;
		}
		String marketNo = PbTradeData.GetTradeMarketFromHQMarket(
				stockRecord.MarketID, stockRecord.GroupOffset);
		gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketNo, "");
		xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketNo);
		String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

		boolean isDevide = false;
		int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int buyNum = PbSTD.StringToInt(amountEdit.getText().toString());

		// 委托数量超过拆单数量时分批委托
		if (chaidanNum > 0 && chaidanNum < buyNum) {
			isDevide = true;
		}
		if (isDevide) {
			int mOrderNum = chaidanNum;
			String tempCount;
			if (mWTRequestCodeArray == null) {
				mWTRequestCodeArray = new ArrayList<Integer>();
			}

			mWTRequestCodeArray.clear();
			// Each pass sends one slice of at most chaidanNum; the last slice carries the
			// remainder. Example: 2500 with a split size of 1000 sends 1000, 1000, 500. Slices are
			// posted to the handler at the configured interval, so the calling thread is not blocked.
			final char mmlb = directionFlag;
			// Direction, close flag, price and side are copied into finals now, so a new
			// submitOrder before the last slice is posted cannot change them.
			final char kpbz = closeFlag;
			final String price = mEntrustPrice;
			final char sideFlag = getDirectionFlag();
			long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
			long delay = 0;
			while (buyNum > 0) {
				if (buyNum > mOrderNum) {
					tempCount = PbSTD.IntToString(mOrderNum);
					buyNum = buyNum - mOrderNum;
				} else {
					tempCount = PbSTD.IntToString(buyNum);
					buyNum = 0;
				}
				final String pieceVol = tempCount;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int reqId = PbJYDataManager.getInstance().Request_WT(
								-1, kjfsStartIndex, accountId,
								marketNo, code, mmlb, kpbz, pieceVol,
								price, gddm, xwh, 0, sideFlag, "1");
						mWTRequestCodeArray.add(reqId);
					}
				}, delay);
				delay += interval;
			}
			showProgress();
		} else {
			// The unsplit order sends the typed count text itself.
			displayIndices[5] = PbJYDataManager.getInstance().Request_WT(
					-1, kjfsStartIndex, accountId,
					marketNo, code, directionFlag, closeFlag, amountEdit.getText().toString(),
					mEntrustPrice, gddm, xwh, 0, getDirectionFlag(), "1");
			showProgress();
		}

	}

	/**
	 * Finds the step-option dealed row for the current contract, comparing the quote code
	 * converted from the row and the trade market, and takes field "245" as lastPrice and
	 * LastPrice, shown without trailing zeros in two labels. With no match both prices stay 0 and
	 * the labels keep their text.
	 */
	private void updateLatestPrice() {
		lastPrice = LastPrice = 0;
		if (stockRecord == null) {
			return;
		}
		String marketStr = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
		JSONObject outputJson;
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		outputJson = tradeData.GetStepOptionDealedList();
		JSONArray j_array = (JSONArray) outputJson.get("data");
		if (j_array != null) {
			int zValue = j_array.size();
			for (int i = 0; i < zValue; i++) {
				JSONObject singleObject = (JSONObject) j_array.get(i);
				String currentMarket = singleObject.getAsString("54");
				String tempSymbol = singleObject.getAsString("63");
				StringBuffer hqCodeBuffer = new StringBuffer();
				PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(currentMarket, tempSymbol,
							hqCodeBuffer, new StringBuffer());
				if (hqCodeBuffer.toString().equalsIgnoreCase(stockRecord.ContractID)) {
					if (currentMarket.equalsIgnoreCase(marketStr)) {
						String strPrice = singleObject.getAsString("245");
						lastPrice = LastPrice = PbSTD.StringToValue(strPrice);
						strPrice = PbSTD.subZeroAndDot(strPrice);
						amountTipLabel.setText(strPrice);
						lastPriceSecondText.setText(strPrice);
						break;
					}
				}
			}
		}
	}

	/**
	 * Clears the list the trend frame reads through getIPTrendData and redraws the frame empty.
	 */
	private void refreshTrendFrame() {
		trendRecords.clear();

		if (trendFrame != null) {
			trendFrame.updateAllView();
		}
	}

////////////////////////////////////////////////////////////////////////////
// 数据请求
	private void requestMoney() {
		String obj = "";
		// Funds request with both optional arguments empty.
		PbJYDataManager.getInstance().Request_Money(-1, kjfsStartIndex, accountId, obj, obj);
	}

	/**
	 * Tick query for the current contract with "4" = "-1", "5" = maxDisplayRows and "6" = "1"; its
	 * number in slot 3 lets the handler accept only the latest answer.
	 */
	private void queryTickData() {
		PbJSONObject inParams = new PbJSONObject();
		inParams.put("4", "-1", false);
		inParams.put("5", String.valueOf(maxDisplayRows), false);
		inParams.put("6", "1", false);
		String params = inParams.getString();
		if (stockRecord != null) {
			displayIndices[3] = PbHQController.getInstance().HQQueryTick(kjfsStartIndex,
						accountId, stockRecord.MarketID, stockRecord.ContractID, params);
		}
	}

	/**
	 * Trend query with all four parameters 0; slot 0 records its number, but the handler accepts
	 * trend replies by function 11 alone.
	 */
	private void queryTrendData() {
		JSONObject inParams = new JSONObject();
		inParams.put("4", 0);
		inParams.put("5", 0);
		inParams.put("6", 0);
		inParams.put("7", 0);
		String params = inParams.toJSONString();

		if (stockRecord != null) {
			displayIndices[0] = PbHQController.getInstance().HQQueryTrend(kjfsStartIndex,
						accountId, stockRecord.MarketID, stockRecord.ContractID, params);
		}
	}

	/**
	 * 计时器定时刷新持仓
	 */
	private void startHoldStockTimer() {
		// lastClickTime2 is the period in milliseconds set by applyCodeList from getMaxAmount; 0
		// or less starts nothing. The first tick comes after one period, and each tick requests
		// day orders and then holdings. Example: 3000 polls every 3 s.
		if (lastClickTime2 <= 0) {
			return;
		}
		if (pollingTimer != null) {
			pollingTimer.cancel();
		}
		pollingTimer = new Timer();
		pollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				onRefreshTick(PbXHTradeOrderFragment.this);
				requestHoldStock();
			}
		}, lastClickTime2, lastClickTime2);
	}
    private static final float FLOAT_ZERO = 0.0F;

    private TextView hintTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private JSONObject currentHoldItem;
    public int selectedRow;

    /**
     * Builds mTradeRecordQBPC to close the whole holding at row and sends it, after confirmation
     * unless "Is XDCDFS_Set_XH" is false. Field "112" starting with '0' closes with mMMLB '1',
     * anything else with '0'; field "742" equal to '2' gives mKPBZ '2', otherwise '1'. The price
     * comes from getQuoteFieldText with DefaultQuanPingMode_XH, using a quote record loaded for
     * the holding's contract.
     */
    private void confirmCloseAll(int row) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject hold = getHoldRecord(row);
        if (hold == null) {
            return;
        }
        float wtPrice = 0;
        boolean isBuy = false;
        boolean kcFlag = false;
        String wtsl;
        String orderPrice = "";
        String gzdh;
        String stockCode;
        String stockMakert;
        String jcsl;

        // isBuy, true when field "112" reads 0, is passed to GetDJSL or GetJCDJSL below.
        String temp = hold.getAsString("112");
        if (PbSTD.StringToValue(temp) == 0) {
            isBuy = true;
        }

        temp = hold.getAsString("742");
        char c_flag;
        if (!TextUtils.isEmpty(temp)) {
            c_flag = temp.charAt(0);
        } else {
            c_flag = '1';
        }
        if (c_flag == '2') {
            kcFlag = true;
        }

        // The name shown in the dialog is field "64", or field "63" when that is empty.
        gzdh = hold.getAsString("64");
        if (gzdh == null || gzdh.isEmpty()) {
            gzdh = hold.getAsString("63");
        }
        stockCode= hold.getAsString("63");
        stockMakert= hold.getAsString("54");

        String jcwtjj = hold.getAsString("136");
        wtsl = hold.getAsString("137");
        jcsl = hold.getAsString("137");
        // The closable amount is field "137"; when it equals "-99999999" it is computed as field
        // "135" minus GetDJSL, or GetJCDJSL when field "742" is '2', floored at 0. Example: 135 =
        // 8 with 5 from the lookup gives "3".
        if (jcsl.equalsIgnoreCase("-99999999")) {
            int ktsl = 0;
            if(kcFlag == false){
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMakert, isBuy,0);
            }else {
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, stockMakert, isBuy,0);
            }

            ktsl = Integer.valueOf(hold.getAsString("135")) - ktsl;
            ktsl = (ktsl < 0) ? 0 : ktsl;

            wtsl = PbSTD.IntToString(ktsl);
        }

        String.format("%s        均价：%s    %s张",
            gzdh, jcwtjj, wtsl);
        //设置委托价格和备用的委托参数信息
        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = stockMakert;
        mTradeRecordQBPC.mStockCode = stockCode;
        String jYLX;

        if (hold.getAsString("112").charAt(0) == '0'){
            mTradeRecordQBPC.mMMLB = '1';
            jYLX = "卖出平仓";
        }else {
            mTradeRecordQBPC.mMMLB = '0';
            jYLX = "买入平仓";
        }

        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();
        int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
            stockMakert,
            stockCode,
            hqCode,
            hqName
        );
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMarketCode, hqCode.toString(), 0);
        int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        // The price mode is the stored "DefaultQuanPingMode_XH" setting. The returned text is used
        // as the order price.
        orderPrice = getQuoteFieldText(priceMode,stockRecord,mTradeRecordQBPC.mMMLB,true);
        // For modes 0 to 2 a price that reads as 0 stops the close with an alert; other modes pass
        // the text through.
        if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
            wtPrice = PbSTD.StringToValue(orderPrice);
            if (wtPrice == 0) {
                new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = orderPrice;
        mTradeRecordQBPC.mWTSL = wtsl;
        if(kcFlag){
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(stockMakert, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(stockMakert);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';

        boolean mustCheckDir = PbPreferenceEngine.getInstance().
            getBoolean("MySettingConfig","Is XDCDFS_Set_XH",true);
        // With the preference off the close is sent at once; otherwise the shared confirmation
        // dialog shows name, code, price and amount and sends on confirm.
        if(!mustCheckDir){
            requestWTWithFlag(mTradeRecordQBPC,true);
        }else{
            if(alertDialog2 != null){
                alertDialog2.dismiss();
            }else {
                alertDialog2 = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog2.clear();
            alertDialog2.setTitle("委托确认")
                .setOptionInfo(gzdh,mTradeRecordQBPC.mStockCode,orderPrice,mTradeRecordQBPC.mWTSL,null)
                .setOptionJYLX(jYLX)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestWTWithFlag(mTradeRecordQBPC, true);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
        }

    }

    /**
     * 切换Tab界面
     * @param tabIndex Tab界面索引
     * @param resetOrder 是否同时绑定对应的视图
     */
    private void switchView(int tabIndex, boolean resetOrder) {
        // Each case acts only when the tab differs from the one shown: it creates the view if
        // missing, swaps it in when resetOrder is true, and asks for that tab's data; holdings
        // request a refresh, the detail tab queries ticks, the trend tab the trend, and the
        // watchlist rebuilds the quote subscription.
        switch (tabIndex){
            case 0:
                if(mViewSwitcherIndex != tabIndex){
                    mViewSwitcherIndex = tabIndex;
                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, handler);
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, ccView);
                    }
                    requestHoldStock();
                }

                break;
            case 1:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(kcView == null){
                        kcView = new PbXhKCView(mActivity, handler);
                    }
                    kcView.updateData();
                    if (resetOrder) {
                        bindViewItem(tabIndex, kcView);
                    }
                }
                break;
            case 2:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(goldMxView == null){
                        goldMxView = new PbGoldMxView(mActivity,true,true, false);
                    }
                    // The detail layout follows currentMode, as in buildViews.
                    int modeL = currentMode;
                    if (modeL == MODE_XHZC) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    }else if (modeL == MODE_MX) {
                        goldMxView.linearMx(false);
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, goldMxView);
                    }
                    queryTickData();
                }
                break;
            case 3:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(trendFrame == null){
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, trendFrame);
                    }
                    queryTrendData();
                }
            case 4:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    selfView.updateData();
                    if (resetOrder) {
                        bindViewItem(tabIndex, selfView);
                    }
                    loadHoldData(null, null);
                }
            default:
                break;
        }
    }

    /**
     * Returns a polling period for the hold timer, 3000 or 0. A non-empty field "127" whose first
     * character is neither '0' nor the null character gives 3000 at once. Otherwise, when field
     * "117" reads 0, the order price (field "129") is checked for being above the latest price
     * (field 5) or the average trade price; else the check runs the other way on the buy side.
     * Example in the first case: order 10.5 against latest 10.4 differs by 0.1, above the 9e-05
     * tolerance, so 3000.
     */
    private long getMaxAmount(JSONObject item, PbStockRecord stockInfo){
        String direction = '0' + "";
        int position = 0;

        if(item.getAsString("127") != null && item.getAsString("127").length() > 0){
            direction = item.getAsString("127");
            position = direction.charAt(0);
        }

        if('0' != position && position != '\0'){
            return 3000;
        }

        int openOrClose = 0;
        if(PbSTD.StringToValue(item.getAsString("117")) == 0){
            openOrClose = 1;
        }
        float fOPrice = PbSTD.StringToValue(item.getAsString("129"));
        float fZxcj = PbViewTools.getPriceByFieldNo(5, stockInfo);
        PbHQRecord hqRecord = stockInfo.HQRecord;
        float fJjcj = (float)hqRecord.currentCJAveragePrice;
        if(openOrClose != 0){
            // A first sell price below 1 gives 0 before any comparison; the other branch does the
            // same with the first buy price.
            if(hqRecord.sellPrice[0] < 1){
                return 0;
            }

            float fZd = fOPrice - fZxcj;
            float fZd_ = fOPrice - fJjcj;
            // A difference above the tolerance on the latest price is enough; on the average it
            // also needs a non-zero average. When the prices are equal within the tolerance, 3000
            // needs a positive currentCJ.
            if(fZd > 9e-05F || (fZd_ > 9e-05F && fJjcj != 0)){
                return 3000;
            }else if((fZd <= 9e-05F && fZd > -9e-05F) ||
                (fZd_ <= 9e-05F && fZd_ > -9e-05F) && fJjcj != 0){
                if(hqRecord.currentCJ > 0){
                    return 3000;
                }else {
                    return 0;
                }
            }

        }else {
            if (hqRecord.buyPrice[0] < 1) {
                return 0;
            }

            float fZd = fZxcj - fOPrice;
            float fZd_ = fJjcj - fOPrice;
            if(fZd > 9e-05F || (fZd_ > 9e-05F && fJjcj != 0)){
                return 3000;
            }else if((fZd <= 9e-05F && fZd > -9e-05F) ||
                (fZd_ <= 9e-05F && fZd_ > -9e-05F) && fJjcj != 0){
                if(hqRecord.currentCJ > 0){
                    return 3000;
                }
            }
        }
        return 0;
    }

    /**
     * Builds a close leg in mTradeRecordQBPC and an open leg in mTradeRecordKJFS with the same
     * direction and amount, then hands both to PbXhKJFSManager, at once or after confirmation.
     * Field "112" starting with '0' gives direction '1' for both legs, otherwise '0'; the close
     * leg's mKPBZ follows field "742" as in confirmCloseAll and the open leg uses '0'. Both prices
     * come from getQuoteFieldText with DefaultKJFSMode_XH and must be non-zero for modes 0 to 2.
     */
    private void confirmReverseOrder(int row) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject hold = getHoldRecord(row);
        if (hold == null) {
            return;
        }
        boolean isBuy = false;
        boolean kcFlag = false;
        String jcsl;
        String closePrice = "";
        String gzdh;
        String stockCode;
        String stockMakert;
        String temp;
        char c_flag;

        if (PbSTD.StringToValue(hold.getAsString("112")) == 0) {
            isBuy = true;
        }

        gzdh = hold.getAsString("64");
        if (gzdh == null || gzdh.isEmpty()) {
            gzdh = hold.getAsString("63");
        }
        stockCode= hold.getAsString("63");
        stockMakert= hold.getAsString("54");

        temp = hold.getAsString("742");
        if(temp != null){
            c_flag = temp.charAt(0);
        }else {
            c_flag = '1';
        }
        if(c_flag == '2'){
            kcFlag = true;
        }

        jcsl = hold.getAsString("137");
        if (jcsl.equalsIgnoreCase("-99999999")) {
            int ktsl = 0;
            if(kcFlag == false){
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().
                        GetDJSL(stockCode, stockMakert, isBuy,0);
            }else {
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().
                        GetJCDJSL(stockCode, stockMakert, isBuy,0);
            }
            ktsl = Integer.valueOf(hold.getAsString("135")) - ktsl;
            ktsl = (ktsl < 0) ? 0 : ktsl;
            jcsl = PbSTD.IntToString(ktsl);
        }

        String openPrice = "";

        //设置委托价格和备用的委托参数信息
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = stockMakert;
        mTradeRecordKJFS.mMarketCode = stockMakert;
        mTradeRecordQBPC.mStockCode = stockCode;
        mTradeRecordKJFS.mStockCode = stockCode;
        String jcwtfs;
        if (hold.getAsString("112").charAt(0) == '0'){
            mTradeRecordQBPC.mMMLB = '1';
            jcwtfs = "卖出平仓";
        }else {
            mTradeRecordQBPC.mMMLB = '0';
            jcwtfs = "买入平仓";
        }

        String kcwtfs = "";
        // The open leg copies the close leg's direction, so a sell close is followed by a sell
        // open.
        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
            kcwtfs =  "买入开仓";
        } else if ( mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
            kcwtfs =  "卖出开仓";
        }

        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();
        int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
            stockMakert,
            stockCode,
            hqCode,
            hqName
        );
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMarketCode, hqCode.toString(), 0);
        int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);
        closePrice = getQuoteFieldText(priceMode,stockRecord,mTradeRecordQBPC.mMMLB,false);
        openPrice = getQuoteFieldText(priceMode,stockRecord,mTradeRecordKJFS.mMMLB,false);

        if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
            float closePriceValue = PbSTD.StringToValue(closePrice);
            float openPriceValue = PbSTD.StringToValue(openPrice);
            if (closePriceValue == 0 || openPriceValue == 0) {
                new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = closePrice;
        mTradeRecordKJFS.mWTPrice = openPrice;

        mTradeRecordQBPC.mWTSL = jcsl ;

        mTradeRecordKJFS.mWTSL = jcsl;
        if(kcFlag){
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        mTradeRecordKJFS.mKPBZ = '0';

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().
                GetGDZHFromMarket(stockMakert, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().
                GetXWHFromMarket(stockMakert);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        if(alertDialog2 != null){
            alertDialog2.dismiss();
        }else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // The cid is captured before the dialog opens, so a confirm after the current cid changes
        // still uses the earlier one.
        final int cid = PbJYDataManager.getInstance().getCurrentCid();
        boolean mustCheckDir = PbPreferenceEngine.getInstance().
            getBoolean("MySettingConfig","Is XDCDFS_Set_XH",true);
        if(!mustCheckDir){
            // With the preference off both legs are handed over at once; processKJFS receives the
            // ids, the cid and this screen's handler.
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance()
                .processKJFS(kjfsStartIndex, accountId,cid, handler);
        }else{
            alertDialog2.setTitle("委托确认")
                .setOptionInfo(gzdh,mTradeRecordQBPC.mStockCode,mTradeRecordQBPC.mWTPrice,mTradeRecordQBPC.mWTSL,null)
                .setOptionJYLX(jcwtfs)
                .setKJFS()
                .setOptionInfo_fs(gzdh,mTradeRecordKJFS.mStockCode,mTradeRecordKJFS.mWTPrice,mTradeRecordKJFS.mWTSL)
                .setOptionJYLX_fs(kcwtfs)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                        PbXhKJFSManager.getInstance()
                            .processKJFS(kjfsStartIndex, accountId,cid, handler);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
        }
    }
	/**
	 * Filled by distributeTradeRecords and sent by submitOrder or showOKDialog; mTradeRecordZDWTPJ
	 * holds the part sent with mKPBZ '2'.
	 */
	public PbTradeLocalRecord mTradeRecordZDWT = null; // 最大委托数
	public PbTradeLocalRecord mTradeRecordZDWTPC = null; // 最大委托数平仓
	public PbTradeLocalRecord mTradeRecordZDWTPJ = null;

	// modeId 100: 买入, 101: 卖出
	private void submitOrder(int modeId)
	{
		// Validates and sends the screen's order. A stock-market contract buys or sells with close
		// flag '0'; a futures contract takes its flags from defaultRequestCode, where 200 sends
		// the order through distributeTradeRecords and the other codes send it unchanged. Empty
		// price or count text stops with an alert.
		if(stockRecord == null)
		{
			return;
		}
		PbJYDataManager.getInstance().resetOnlineTime();
		if(priceEdit.getText().toString().isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			}).show();
			return;
		}
		String amount = amountEdit.getText().toString();
		if(amount.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			}).show();
			return;
		}

		String opturetions="卖出开仓";
        boolean auto= false;
        String confirmMsg = "";
		if( modeId == 100){
			if(PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)){
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入";
				confirmMsg = "确认买入";
			}else if( defaultRequestCode == 200 ){
				// 200 uses open flags but marks the order as auto, so the volume is split against
				// opposite holdings further down.
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入开仓";
				confirmMsg = "确认自动买入开仓";
				auto=true;
			}else if( defaultRequestCode == 201 ){
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入开仓";
				confirmMsg = "确认买入开仓";
			}else if( defaultRequestCode == 202 ){
				directionFlag = '0';
				closeFlag = '1';
				opturetions="买入平仓";
				confirmMsg = "确认买入平仓";
			}else if( defaultRequestCode == 203 ){
				directionFlag = '0';
				closeFlag = '2';
				opturetions="买入平今";
				confirmMsg = "确认买入平今";
			}else{
				// An unknown code leaves directionFlag and closeFlag as the last order set them,
				// with an empty operation label.
				opturetions="";
			}
		}else if( modeId == 101){
			if(PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出";
				confirmMsg = "确认卖出";
			}else if( defaultRequestCode == 200 ){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出开仓";
				confirmMsg = "确认自动卖出开仓";
				auto=true;
			}else if( defaultRequestCode == 201 ){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出开仓";
                confirmMsg = "确认卖出开仓";
			}else if( defaultRequestCode == 202 ){
				directionFlag = '1';
				closeFlag = '1';
				opturetions="卖出平仓";
				confirmMsg = "确认卖出平仓";
			}else if( defaultRequestCode == 203 ){
				directionFlag = '1';
				closeFlag = '2';
				opturetions="卖出平今";
				confirmMsg = "确认卖出平今";
			}else{
				opturetions="";
			}
		}else{
			opturetions="";
		}
		if( auto == false ) {
			String priceText = getOrderPriceText(directionFlag);
			// 检查订单价格不为  0
			if (selectedIndex == 0 || selectedIndex == 2 || selectedIndex == 1) {
				// The zero check runs only for modes 0 to 2; a typed price is sent as typed.
				float value = PbSTD.StringToValue(priceText);
				if (value == 0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
					return;
				}
			}
			mEntrustPrice = priceText;// 价格
			// A price text of "市价" is replaced by mMarketPriceText when that is non-empty.
			if( mMarketPriceText != null && mMarketPriceText.isEmpty() == false && mEntrustPrice.equalsIgnoreCase("市价") ){
				mEntrustPrice = mMarketPriceText;
			}
			// With the confirmation preference off the order goes out at once through
			// requestOrder; otherwise requestOrder runs when the dialog is confirmed.
			if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true))
			{
				sendOrder();
			}
			else
			{
				if(alertDialog2 != null) {
					alertDialog2.dismiss();
				} else{
					alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
				}
				alertDialog2.clear();

				alertDialog2.setTitle("委托确认")
						.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mEntrustPrice, amount, null)
						.setOptionJYLX(opturetions)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(confirmMsg, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								requestOrder(PbXHTradeOrderFragment.this);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}).show();
			}

		}
		else{
			String priceText = getOrderPriceText(directionFlag);
			// 检查订单价格不为  0
			if (selectedIndex == 0 || selectedIndex == 2 || selectedIndex == 1) {
				float value = PbSTD.StringToValue(priceText);
				if (value == 0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
					return;
				}
			}
			mEntrustPrice = priceText;// 价格
			if( mMarketPriceText != null && mMarketPriceText.isEmpty() == false && mEntrustPrice.equalsIgnoreCase("市价") ){
				mEntrustPrice = mMarketPriceText;
			}
			// The auto path builds a record for the full count, splits it with
			// distributeTradeRecords, then sends the non-zero parts in the order mKPBZ '2', '1',
			// then the rest, or first asks through showOKDialog.
			PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
			String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
			String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
			String stockcode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
			tradeRecord.mMarketCode = marketCode;
			tradeRecord.mStockCode = stockcode;
			tradeRecord.mMMLB = directionFlag;
			tradeRecord.mKPBZ =closeFlag;
            String num = amountEdit.getText().toString();
            tradeRecord.mWTSL = num;
            tradeRecord.mWTPrice = mEntrustPrice;
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = XWH;
			distributeTradeRecords(tradeRecord);
			if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true))
			{
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWT);
                }
                // When all three parts are zero, as for a count of "0", the unsplit record is sent
                // as it is.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                    placeOrders(tradeRecord);
                }
			}
			else
			{
				if(alertDialog2 != null) {
					alertDialog2.dismiss();
				} else{
					alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
				}
				alertDialog2.clear();
				applyTradeRecord(tradeRecord);
			}
		}
	}

	/**
	 * Opens UI command 801001 for the contract of a holding row, passing market, code and group
	 * flag. It stops when the registration page must be shown first, when the trade market maps to
	 * quote market 0, or when the name table has no entry.
	 */
	private void openStockDetail(int curRow) {
		JSONObject record = getHoldRecord(curRow);
		if (record == null)
			return;

		if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
			return;
		}

		String tradeMarketID = record.getAsString("54");
		String tradecode = record.getAsString("63");
		StringBuffer hqCode = new StringBuffer();
		StringBuffer pszContractID = new StringBuffer();
		int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, tradecode, hqCode, pszContractID);
		if (hqMarketID == 0 || hqCode.toString() == null)
			return;

		PbNameTableItem name = PbHQDataManager.getInstance().getNameTableItem((short) hqMarketID, hqCode.toString());
		if (name == null)
			return;

		Intent intentKJ = new Intent();
		intentKJ.putExtra("market", name.MarketID);
		intentKJ.putExtra("code", name.ContractID);
		intentKJ.putExtra("groupflag", name.GroupFlag);
		intentKJ.putExtra("hideflag", "1");
		intentKJ.putExtra("langflag", "1");
		PbUICommand x = new PbUICommand(801001, PbXHTradeOrderFragment.this.mActivity, intentKJ, false);
		PbUIManager.getInstance().execUICommand(x);
	}

	/**
	 * Cancels the order at a row of the cancelable list, directly or after a confirmation listing
	 * number, time, status, name, price and remaining amount. The remaining amount is field "130"
	 * minus field "113", each taken as 0 when null or empty.
	 */
	private void cancelOrder(int curRow) {
		PbJYDataManager.getInstance().resetOnlineTime();
		PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
		ArrayList<JSONObject> drwtData = (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (drwtData == null)
			return;

		if (curRow > (drwtData.size() - 1)){
			return;
		}

		JSONObject record = drwtData.get(curRow);
		if (record == null)
			return;

		String wtbh = record.getAsString("65");
		String contractName = record.getAsString("64");
		tradeRecord.mStockCode = record.getAsString("63");
		tradeRecord.mWTBH = record.getAsString("65");
		tradeRecord.mWTSHJ = record.getAsString("159");
		tradeRecord.mGDZH = tradeRecord.mGDZH;
		tradeRecord.mMarketCode = record.getAsString("54");
		tradeRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeRecord.mMarketCode);
		tradeRecord.mXDXW = record.getAsString("162");
		tradeRecord.mWTZT = record.getAsString("156");			//委托状态
		tradeRecord.mWTZTMC = record.getAsString("157");			//委托状态名称
		tradeRecord.mBiaodiCode = record.getAsString("121");		//标的代码
		tradeRecord.mBiaodiMC = record.getAsString("122");		//标的名称
		tradeRecord.mWTPrice = record.getAsString("129");			//委托价格
		String WTSL = record.getAsString("130");
		String CJSL = record.getAsString("113");
		// Example: "10" ordered and "4" filled give a cancel amount of "6".
		int lWTSL = (WTSL!=null?(int)PbSTD.StringToValue(WTSL.length()==0?"0":WTSL):0);
		int lCJSL =(CJSL!=null?(int)PbSTD.StringToValue(CJSL.length()==0?"0":CJSL):0);
		tradeRecord.mWTSL = String.valueOf((lWTSL-lCJSL));
		String quanyiTime = record.getAsString("44");


		// A missing account is looked up from the row's market.
		if (tradeRecord.mGDZH == null) {
			tradeRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeRecord.mMarketCode, "");
		}

		if(alertDialog2 != null) {
			alertDialog2.dismiss();
		} else{
			alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
		}
		alertDialog2.clear();

		// With the confirmation preference off the cancel goes straight out; either way its number
		// lands in slot 12.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
			//不需确认，直接撤单
			displayIndices[12] = PbJYDataManager.getInstance().Request_WTCD(-1, kjfsStartIndex, accountId, tradeRecord.mWTBH,
					tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mXWH, tradeRecord.mXDXW, quanyiTime);
			showProgress();
		}
		else {
			//需要用户确认撤单
			ArrayList<String> list = new ArrayList<>();

			list.add("委托编号:");
			list.add(tradeRecord.mWTBH);
			list.add("委托时间:");
			list.add(tradeRecord.mWTSHJ);
			list.add("委托状态:");
			list.add(tradeRecord.mWTZTMC);
			list.add("合约名称:");
			list.add(contractName);
			list.add("委托价格:");
			list.add(tradeRecord.mWTPrice);
			list.add("撤单数量:");
			list.add(tradeRecord.mWTSL);

			alertDialog2.setTitle("撤单确认")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSelfDefinedTenTxt(list)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//撤单确认
							getWtRequestCodes(PbXHTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, getSessionId(PbXHTradeOrderFragment.this), getAccountId(PbXHTradeOrderFragment.this), tradeRecord.mWTBH,
									tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mXWH, tradeRecord.mXDXW, quanyiTime);
							// Both buttons reset the custom text rows, so the next use of the
							// shared dialog starts without them.
							getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
							showProgress();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
						}
					}).show();
		}
	}

	// 将持仓记录对应的合约设为当前合约
	private void selectHoldRecord(int curRow)
	{
		// Deal detail and trend are emptied before the lookup, so they are cleared even when the
		// row is missing.
		resetTransactionData();
		refreshTrendFrame();
		JSONObject record = getHoldRecord(curRow);
		if (record == null)
			return;

		String tradecode = record.getAsString("63");
		String tradeMarketID = record.getAsString("54");
		StringBuffer hqCode = new StringBuffer();
		int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, tradecode, hqCode, new StringBuffer());
		PbStockRecord hqRecord = new PbStockRecord();
		PbCodeInfo option = new PbCodeInfo();
		PbHQDataManager hqManager = PbHQDataManager.getInstance();
		short marketID = (short) hqMarketID;
		// With quote data the record's own code and market are used; otherwise the converted trade
		// code and market.
		if (hqManager.getHQData(hqRecord, marketID, hqCode.toString(), 0)) {
			option.ContractID = hqRecord.ContractID;
			option.MarketID = hqRecord.MarketID;
			PbGlobalData.getInstance().setCurrentOption(option);
			codeInfo = option;
		} else {
			option.ContractID = hqCode.toString();
			option.MarketID = marketID;
			PbGlobalData.getInstance().setCurrentOption(option);
			codeInfo = option;
		}
		PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
		onCurrentOptionChanged(null, false, codeInfo);
	}

	/**
	 * Swaps a view into the flipper: it is added after the current child, shown with showNext, and
	 * the old child at index 0 is removed, so the flipper keeps one child. Example: [ccView]
	 * binding kcView becomes [kcView]. A request for the tab already shown does nothing.
	 */
	private void bindViewItem(int modeId, View view){
		if( modeId == firstModeId ){
			return;
		}
		viewFlipper.addView(view);
		firstModeId = modeId;
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}
	private int[] wtRequestCodes;
    private JSONObject tradeJson;//资金数据
    private TextView titleText, infoText;

    /**
     * Returns false so the flipper's own touch handling runs; no swipe is handled here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    public void updateKMSLView(int[] arr){

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 处理行情结果
     */
    private void applyCodeInfo(PbCodeInfo codeInfo){

        // Fallback when the quote cache has no record: the market's name table is searched, and a
        // match's static fields are copied into a new record that becomes stockRecord. Market code
        // and group data (trade fields, four Start and End entries, group flag) are then added
        // when found.
        if (codeInfo == null){
            return;
        }

        PbStockRecord stockRecord = new PbStockRecord();
        boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,codeInfo.MarketID,codeInfo.ContractID, codeInfo.GroupFlag);

        if (!success){

            ArrayList<PbNameTableItem> codeList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);

            if(codeList != null) {
                for (int i = 0,count = codeList.size(); i < count; i++) {
                    PbNameTableItem tableItem = codeList.get(i);
                    if(tableItem != null) {
                        if (tableItem.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(tableItem.ContractID)){
                            this.stockRecord = stockRecord;
                            stockRecord.PriceDecimal = tableItem.PriceDecimal;
                            stockRecord.PriceRate = tableItem.PriceRate;
                            stockRecord.VolUnit = tableItem.VolUnit;
                            stockRecord.ContractName = tableItem.ContractName;
                            stockRecord.ContractID = tableItem.ContractID;
                            stockRecord.MarketID = tableItem.MarketID;
                            stockRecord.GroupCode = tableItem.GroupCode;
                            stockRecord.GroupOffset = tableItem.GroupOffset;
                            stockRecord.ExchContractID = tableItem.ExchContractID;
                            stockRecord.GroupOffset = tableItem.GroupOffset;
                            stockRecord.GroupFlag = tableItem.GroupFlag;
                            break;
                        }
                    }
                }
            }



            // Nothing more is done while no record exists.
            if (this.stockRecord == null) return;

            PbGroupInfoRecord searchedData = PbHQDataManager.getInstance().searchMarketGroupInfo(this.stockRecord.MarketID, this.stockRecord.ContractID);
            PbMarketInfoRecord market = PbHQDataManager.getInstance().getMarketInfoByMarket(this.stockRecord.MarketID);
            if (market != null) {
                this.stockRecord.MarketCode = market.Code;
            }

            if (searchedData != null) {
                this.stockRecord.TradeFields = searchedData.TradeFields;
                PbSTD.memcpy(this.stockRecord.Start, searchedData.Start, 4);
                PbSTD.memcpy(this.stockRecord.End, searchedData.End, 4);
                this.stockRecord.GroupFlag = searchedData.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + this.stockRecord.HQRecord.MarketID + ",code=" + this.stockRecord.HQRecord.ContractID);
            }


        }

    }



    /*
     * 处理委托列表数据
     */
    private void applyCodeList(ArrayList<PbCodeInfo> codeLists){

        // For each cancelable order, looks for a pushed code of the same contract, scanning from
        // the end. With quote data and a non-zero getMaxAmount, that period starts the hold timer
        // and the scan stops completely; otherwise the matched code is removed from codeLists, so
        // a later order on the same contract finds no match. The caller's list is changed in
        // place.
        ArrayList array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        ArrayList<JSONObject> drwtJsons =(ArrayList<JSONObject>)array;
        if (drwtJsons == null){
            return;
        }

        for(int i=0; i < drwtJsons.size(); i++) {
            JSONObject drjson = drwtJsons.get(i);
            String marketTCode = drjson.getAsString("54");

            String codeTCode = drjson.getAsString("63");

            StringBuffer hqCCid = new StringBuffer();
            int hqMid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketTCode,codeTCode,hqCCid,new StringBuffer());

            boolean isBreak=false;
            int arraySize = codeLists.size();
            for(int j = arraySize -1; j >= 0; j--) {
                PbCodeInfo codeInfo = codeLists.get(j);
                if(codeInfo != null){
                    if(codeInfo.MarketID == hqMid){
                        if(codeInfo.ContractID.equalsIgnoreCase(hqCCid.toString())){

                            //获取该合约最大可卖数量
                            PbStockRecord stockRecord = new PbStockRecord();
                            boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMid,hqCCid.toString(), 0);

                            if (success){
                                long count = getMaxAmount(drjson,stockRecord);
                                if (count > 0){
                                    lastClickTime2 = count;

                                    startHoldStockTimer();
                                    isBreak = true;
                                    break;
                                }
                            }

                            codeLists.remove(j);
                            break;
                        }

                    }
                }
            }

            if (isBreak){
                return;
            }


        }

    }

    /**
     * 设置合约类型
     * @param marketId
     * @param appTypeId
     */
    private void setupLevelCount(int marketId, int appTypeId) {

        // Contracts that PbDataTools.isStockCash_QH accepts use MODE_XHZC and stock markets
        // MODE_MX; market 0 or any other market leaves currentMode as it was.
        if( marketId == 0)
        {
            return;
        }

        if(PbDataTools.isStockCash_QH(marketId, appTypeId)){
            currentMode = MODE_XHZC;
        }else if (PbDataTools.isStockCash_GuPiao(marketId)){ //股票
            currentMode = MODE_MX;
        }
    }

    @Deprecated
    private void postDelayedRefresh(long delayMills) {
    }
    @Deprecated
    private void startStatisticsMonitor() {
    }

    private void releaseKeyBoards(){


    }

    /**
     * 显示委托提示框
     */
    private void showNoticeDialog(String title,String info){

        // Returns at once while dialogSuppressed is set. One dialog is reused: if it is already
        // showing, its title and message are replaced; otherwise it is shown with the title "委托"
        // and the given message.
        if (dialogSuppressed){
            return;
        }

        if (alertDialog == null){
            alertDialog = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        if (alertDialog.isShowing()){
            alertDialog.setTitle(title).
                    setMsg(info);
        }else {
            alertDialog.setTitle("委托")
                    .setMsg(info)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * 显示委托确认框
     */
    private void showOKDialog(PbTradeLocalRecord record){
        // Shows the confirmation for an auto order split by distributeTradeRecords. Parts with a
        // positive volume are counted and marked in flags, and the dialog lists one, two or three
        // parts and sends them on confirm. Example: parts 3, 0 and 2 give flags 5 and count 2, so
        // the mKPBZ '2' part and the rest are shown. With no part above zero no dialog appears.
        final PbTradeLocalRecord first = new PbTradeLocalRecord();
        final PbTradeLocalRecord second = new PbTradeLocalRecord();
        new PbTradeLocalRecord();

        //位标记：4 平今，2 平仓，1 开仓
        byte flags;
        int count;
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
            flags = (byte) 4;
            count = 1;
        } else {
            flags = 0;
            count = 0;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
            count++;
            flags |= 2;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
            count++;
            flags |= 1;
        }

        String type1 = "";
        String type2;
        // Three parts: the shared records themselves are shown and sent, in the order mKPBZ '2',
        // '1', then the rest.
        if (count == 3) {
            String typePJ;
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                typePJ = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                typePJ = "卖出平今";
            } else {
                typePJ = "";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                type2 = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                type2 = "卖出平仓";
            } else {
                type2 = "";
            }
            if (mTradeRecordZDWT.mMMLB == '0') {
                type1 = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                type1 = "卖出开仓";
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(typePJ).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(type2).setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(type1)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWTPC);
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            type1 = typePJ;
        } else {
            type2 = "";
        }

        // Two parts are copied into first and second so the confirm button sends the values shown
        // even if the shared records change before it is pressed.
        if (count == 2) {
            first.clear();
            second.clear();
            if (flags == 6) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type2 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type2 = "卖出平仓";
                }
            } else if (flags == 5) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type2 = "卖出开仓";
                }
            } else if (flags == 3) {
                first.copy(mTradeRecordZDWTPC);
                second.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type1 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type1 = "卖出平仓";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type2 = "卖出开仓";
                }
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            first.mWTPrice, first.mWTSL, null)
                    .setOptionJYLX(type1).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            second.mWTPrice, second.mWTSL)
                    .setOptionJYLX_fs(type2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, first);
                            sendOrder(PbXHTradeOrderFragment.this, second);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        // A single part is copied and shown alone.
        if (count == 1) {
            first.clear();
            if (flags == 4) {
                first.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
            } else if (flags == 2) {
                first.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type1 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type1 = "卖出平仓";
                }
            } else if (flags == 1) {
                first.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type1 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type1 = "卖出开仓";
                }
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            first.mWTPrice, first.mWTSL, null)
                    .setOptionJYLX(type1)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, first);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArr, int chartCycle) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfo, int codeNum) {

    }

    /**
     * Watches the code field: it shows the clear icon while text exists, keeps the caret at the
     * end, and treats an edit of the shown contract name as leaving that contract.
     */
    public class OptionTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView valueView;
        private String lastText;

        public OptionTextWatcher(EditText editText,TextView textView) {
            this.editText = editText;
            this.valueView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() > 0) {
                getImageView(PbXHTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getImageView(PbXHTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);

            // A length change away from text equal to the current contract's name means that name
            // was edited, so the contract is dropped and the views reset. Example: "ABC" shown and
            // one letter deleted: lastText "ABC" matches the name.
            if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()){

                if (getFragmentCodeInfo(PbXHTradeOrderFragment.this) != null &&
                        getCurrentStock(PbXHTradeOrderFragment.this) != null){
                    //合约名称
                    String stockName = getCurrentStock(PbXHTradeOrderFragment.this).ContractName;
                    if (stockName.equals(lastText)){

                        setFragmentCodeInfo(PbXHTradeOrderFragment.this,getFragmentCodeInfo(PbXHTradeOrderFragment.this));
                        setCurrentOption2(PbXHTradeOrderFragment.this,null);
                        setStockRecord(PbXHTradeOrderFragment.this,null);

                        resetHQViews();
                    }
                }

            }

        }

    }

    // ---- accessors of the handler, the lists and the search (the pieces' names) ----
    public static void showNoticeDialog(PbXHTradeOrderFragment f, String title, String message) { f.showNoticeDialog(title, message); }

    /** An answer came: polling of the holdings may run again (showProgress stops it). */
    public static boolean setTimerFlag(PbXHTradeOrderFragment f, boolean on) { f.autoRefresh = on; return on; }

    public static JSONArray setDRWTData(PbXHTradeOrderFragment f, JSONArray orders) { f.entrustArray = orders; return orders; }
    public static int getCurrentTabIndex(PbXHTradeOrderFragment f) { return f.mViewSwitcherIndex; }
    public static PbXhKCView getCancelableView(PbXHTradeOrderFragment f) { return f.kcView; }
    public static PbStockRecord getCurrentStock(PbXHTradeOrderFragment f) { return f.stockRecord; }
    public static PbCodeInfo setCurrentOption2(PbXHTradeOrderFragment f, PbCodeInfo codeInfo) { return setCodeInfo(f, codeInfo); }
    public static void refreshMoney(PbXHTradeOrderFragment f) { f.refreshMoney(); }
    public static void handleSelfItemClick(PbXHTradeOrderFragment f, PbNameTableItem item) { f.selectOption(item); }
    public static void applyCodeList(PbXHTradeOrderFragment f, ArrayList<PbCodeInfo> codes) { f.applyCodeList(codes); }
    public static void refreshPriceState(PbXHTradeOrderFragment f) { f.refreshOrderPrice(); }
    public static void postDelayedRefresh(PbXHTradeOrderFragment f, long delay) { f.postDelayedRefresh(delay); }
    /**
     * Each polling tick asks for the day's orders; the timer task then requests holdings as well.
     */
    public static void onRefreshTick(PbXHTradeOrderFragment f) { f.requestDRWT(); }
    /**
     * Each confirmed part goes through placeOrders, so it may be split again by the split size.
     */
    public static void sendOrder(PbXHTradeOrderFragment f, PbTradeLocalRecord record) { f.placeOrders(record); }
    public static void requestOrder(PbXHTradeOrderFragment f) { f.requestOrder(); }

    /** Position rows (PbXHTradePositionListViewAdapter): 100000 select, 100001 close, 100002 reverse, 100005 quote. */
    public static void selectHoldRecord(PbXHTradeOrderFragment f, int row) { f.selectHoldRecord(row); }
    public static void confirmCloseAll(PbXHTradeOrderFragment f, int row) { f.confirmCloseAll(row); }
    public static void confirmReverseOrder(PbXHTradeOrderFragment f, int row) { f.confirmReverseOrder(row); }
    public static void openStockDetail(PbXHTradeOrderFragment f, int row) { f.openStockDetail(row); }

    /** Cancel on a row of the cancellable orders (100011). */
    public static void cancelOrder(PbXHTradeOrderFragment f, int row) { f.cancelOrder(row); }

    /** The quote answered for the contract: the number of price levels follows its market. */
    public static void applyLevelCount(PbXHTradeOrderFragment f, int marketId, int groupFlag) { f.applyLevelCount(marketId, groupFlag); }

    private void setCurrentOptionFromRecord(int row) { selectHoldRecord(row); }

    private void applyLevelCount(int marketId, int groupFlag) { setupLevelCount(marketId, groupFlag); }

    /** A typed or stepped price changes what can be bought: the fund rows are drawn again. */
    private void refreshOrderPrice() { refreshMoney(); }

    private void initTradeRecords() { loadZJRecords(); }

    private void findZjViews() { findZJViews(); }

    private JSONObject getHoldRecord(int row) { return getHoldRecordAt(row); }

    /**
     * The order path used when no confirmation is asked for.
     */
    private void sendOrder() { requestOrder(); }

    /** Close or reverse confirmed: with an opposite holding the net-position choice is offered. */
    private void applyTradeRecord(PbTradeLocalRecord record) { showOKDialog(record); }

}
