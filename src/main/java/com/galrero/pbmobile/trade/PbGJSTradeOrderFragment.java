/*
 * Runs one order-entry screen. It shows the chosen contract's quote and takes a price and a volume
 * from custom keyboards. It sends orders, cancellations, whole-position closes and reverse trades
 * through PbJYDataManager, and quote subscriptions, tick queries and trend queries through
 * PbHQController. Every reply comes back as a Message on handler, which sorts it by module id, by
 * function number and by the request number kept in a slot of requestCodes or in
 * mWTRequestCodeArray. Most methods share stockRecord, currentCode, holdListJson, defaultOrderMode
 * and the reusable PbTradeLocalRecord fields, so a change to any of them reaches the price
 * buttons, the available counts and the order dialogs alike. initData must run before the rest,
 * because it creates the arrays, records and JSON holders that later code indexes without null
 * checks.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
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
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import android.widget.Button;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import android.app.Activity;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.TimerTask;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.Iterator;
import java.util.Set;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.InputType;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbJYDefine;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {
    public final static String TAG = "PbGJSTradeOrderFragment";
	public final static int NO_IN_CC = 0;//持仓方向-无持仓
	public final static int BUY_IN_CC = 1;//持仓方向-多头
	public final static int SELL_IN_CC = 2;//持仓方向-空头
	public final static int ALL_IN_CC = 3;//持仓方向-双向

	public final static int TodayPast_IN_CC = 12;

    /**
     * Name the orderAction codes of submitOrder(int). onClick passes 100 for the buy-side button
     * and 101 for the sell-side button, and any other value leaves the dialog title and button
     * text empty, so no branch in submitOrder(int) chooses a side for it.
     */
    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    public final static int KP_KC = 0;
    public final static int KP_PC = 0;
    public final static int KP_PJ = 0;

	/**
	 * These values mirror directionCode and orderMode. onCheckedChanged stores 200 to 202 for the
	 * three spot direction radios and 203 to 205 for the three open/close radios. submitOrder(int)
	 * tests the same numbers written in hex: 0xCB is 203, 0xCC is 204 and 0xCD is 205.
	 */
	public final static int Check_XHZd = 200;
	public final static int Check_XHBuy = 201;
	public final static int Check_XHSell = 202;
	public final static int Check_YQZD = 203;
	public final static int Check_YQKC = 204;
	public final static int Check_YQPC = 205;

	public final static int PC_WUCANGWEI = 0;
	public final static int PC_BUY = 1;
	public final static int PC_SELL = 2;
	public final static int PC_SUOCANG = 3;

	/**
	 * Page numbers taken by switchToPage and kept in mViewSwitcherIndex and currentTabIndex.
	 * onCheckedChanged maps the five lower tab radios onto 0 to 4 in this order.
	 */
	public final static int VIEW_WD = 0;
	public final static int VIEW_CC = 1;
	public final static int VIEW_KC = 2;
	public final static int VIEW_ZS = 3;
	public final static int VIEW_ZX = 4;

    /**
     * Values 0, 1 and 2 of defaultOrderMode. getPriceForSide, getOrderPriceText and
     * updateOrderPriceBtn read quote fields 72 and 73 for modes 0 and 2, with the two sides taking
     * them in opposite order, and field 5 for mode 1.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public final static int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    private static final String LABEL_TEXT = "超一";
    private final static int TYPE_ONE = 1;
    /**
     * Default number of price decimals, put back by clearOptionViews. updateHQView later replaces
     * decimalDigits with the contract's PriceDecimal as soon as a quote is present.
     */
    private static final int COUNT_DECIMALS = 4;
    private final static int TYPE_SEVEN = 7;
    private static final int ORDER_STATE_CODE_10 = 10;
    private static final int ORDER_STATE_CODE_11 = 11;

    public ArrayList<String> mTradeWTBHArray;
    /**
     * Request numbers of order requests still waiting for their 6021 reply. requestOrder,
     * requestWTWithFlag and submitOrder() add codes to it. The handler removes each code as its
     * reply arrives and turns auto refresh back on only when the list is empty. A split order
     * empties the list first, so it then holds only that order's slices.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public View mView;

    /**
     * Reused order records. splitOrderRecords fills ZDWTPJ, ZDWTPC and ZDWT from one order.
     * showOrderConfirm fills QBPC and KJFS for a reverse trade, and handleOrderMessage fills QBPC
     * for a whole-position close. initData creates each record once, and every method that fills a
     * record clears it first, so values from one action do not carry into the next.
     */
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    private TextView mCodeText;
    private PbAutoScaleTextView nameText;
    private ImageView arrowImg;
    private TextView exchangeCodeText;
    private TextView mPriceText;
    private TextView countHintText;
    private TextView buyOpenText;
    private TextView buyCloseText;
    private TextView sellOpenText;
    private TextView sellCloseText;
    private TextView buyCountLabel;
    private TextView buyCloseLabel;
    private TextView sellCountLabel;
    private TextView sellCloseLabel;
    private TextView availableAmountText;
    private TextView freezeAmountText;
    private View mDividerView;
    private EditText mPriceEdit;
    private EditText mLimitEdit;
    /**
     * Price field. An empty text blocks submitOrder(int). With defaultOrderMode -1 and the shift
     * flag off, its text is the order price. Otherwise it holds a price-kind label written by
     * setPriceEditContent, which also derives defaultOrderMode back from that label.
     */
    private EditText priceEdit;
    /**
     * Volume field. submitOrder(int), submitOrder() and the volume plus and minus keys read its
     * text as the lot count, and updateHQView fills it with a given or stored default volume.
     */
    private EditText volumeEdit;
    private View reducePriceView;
    /**
     * Bound to the qq_reduceamount view, which onClick handles as the volume minus key.
     * updateConfirmState enables or disables this same view.
     */
    private View confirmButton;
    private View closeButton;
    private View addPriceView;
    private View addAmountView;
    private RadioGroup mPriceModeGroup;
    private RadioButton mRadioLimit;
    private RadioButton mFlagRadio;
    /**
     * Buy-side order button. For spot contracts, onCheckedChanged and updateDirectionViews enable
     * it only while the buy direction is chosen. For other contracts updateOrderPanelForStock
     * enables both buttons.
     */
    private View buyOpenButton;
    private View sellOpenButton;
    private TextView fokText;
    private TextView fakText;
    private RadioGroup goldOrderGroup;
    private RadioGroup validityGroup;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private RadioButton closeRadio;
    private ImageView fokIcon;
    public LinearLayout contentLayout;
    public ViewFlipper viewFlipper;
    private int selectedMode = 1;
    private PbQqSJPopWindow mSjPopWindow;
    private PbGoldHYPopWindow goldPopWindow;
    private PbQhCCView ccView;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfStockView;
    private ImageView fakImage;
    /**
     * Set by updateOrderPriceBtn. It is true when the selected position row's field 742 starts
     * with '2', and false for any other selected row or when no matching position exists.
     */
    private boolean mIsLoaded = false;
    private JSONObject accountJson;
    private JSONObject accountAssetJson;
    private JSONObject holdStock;
    private JSONObject orderJson;
    private JSONArray holdStockArray;
    private JSONObject selectedHoldJson;
    private ArrayList<PbTradeZJRecord> fundRecordList;
    private TextView mFirstInfo;
    private TextView mSecondInfo;
    private TextView mThirdInfo;
    private TextView accountSwitchTx;
    private TextView[] assetLabels;
    private TextView[] assetAmountTexts;
    private double lastPrice;
    /**
     * Contract the screen trades. subscribeQuotes overwrites it whenever it gets a non-null code.
     * updateOptionData and updateOptionDataForResume take it from PbGlobalData's current option,
     * so the global option and this field move together.
     */
    private PbCodeInfo currentCode = null;
    /**
     * Quote snapshot of currentCode, replaced on each quote push when the cache has data. While it
     * is null, submitOrder(int) does nothing, the price buttons show '----' and the count labels
     * are hidden.
     */
    private PbStockRecord stockRecord = null;
    private PbQHOrderCountKeyBoard orderCountKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;
    /**
     * Side char set by submitOrder(int): '0' for the buy-side button and '1' for the sell-side
     * button. It becomes the order's mMMLB and is the side that getPriceForSide receives, which
     * also decides which quote field prices the order.
     */
    private char buyFlag;
    private char offsetFlag;
    /**
     * FOK and FAK choices made on the price keyboard. The key handlers keep at most one of them
     * true, and setPriceEditContent clears both when a market price kind is chosen.
     */
    public boolean mbFok = false;
    public boolean mbFak = false;
    private int mSide = 0;
    private String lastCode;
    private int accountIndex;
    private int mQueryStatus;
    private PbModuleObject moduleObject;
    /**
     * Step for the price plus and minus keys and for the one-step shifted prices.
     * updateLastPriceFromDealList resets it to 0.0001 and then takes field 245 of a matching
     * step-deal row when one exists. clearOptionViews sets 0.0001 as well.
     */
    private float priceStep = 0.0001F;
    /**
     * Decimals passed to getPriceByStep with every stepped price. updateHQView copies the
     * contract's PriceDecimal here, and clearOptionViews resets it to COUNT_DECIMALS.
     */
    private int decimalDigits = 4;
    /**
     * Lots added or taken away by one press of the volume plus and minus keys. initData reads it
     * from DefaultOrderCount_AddNum_GJS, using 1 when nothing is stored.
     */
    private int amountStep = 1;
    /**
     * Row of holdListJson picked in the positions view, or -1 for none. selectHoldItem toggles it,
     * and typed prices and price-kind changes reset it. updateOrderPriceBtn lets that one row
     * override mInputStep and mIsLoaded.
     */
    private int selectedIndex = -1;
    private int[] valueIndexes;
    /**
     * Trend series that trendFrame draws through getIPTrendData. The handler replaces it on a
     * trend reply, and setOptionDataForTLine appends or merges pushed quotes.
     */
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Tick series. The handler replaces it on a tick reply, setOptionDataForDeal appends pushed
     * quotes, and clearDealViews empties it when the contract changes.
     */
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> dealListData;
    /**
     * Chooses which price-kind table setPriceEditContent searches. It is set from the contract's
     * market, keeps its last value for markets that none of the tests match, and starts at 2,
     * which selects the SH tables.
     */
    private int mMaxDigits = 2;
    private PbAlertDialog promptDialog;
    /**
     * Contracts found by the fast search. Message 100003 picks the entry automatically when it is
     * the only result and its text matches the search box.
     */
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> searchPopItems;
    /**
     * Tradable contracts from PbGoldConfigBean, in the order the contract chooser lists them, so a
     * chooser position is an index into this list. selectOption also uses it to filter the watch
     * list.
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    /**
     * Position of the current contract in codeInfoList. setCurrentIndexByCode updates it, and
     * showChooseOptionPopupWindow opens the chooser with that row preselected.
     */
    private int currentCodeIndex;
    private PbCodeInfo selectedCodeInfo;
    /**
     * Lower page being shown, 0 to 4. It starts at 1 because initView puts the positions view into
     * the flipper first. switchToPage does nothing for the page already recorded here, so repeated
     * taps on the same tab send no new requests.
     */
    public int mViewSwitcherIndex = 1;
    private boolean bTradeMDFault = false;
    private Timer mRefreshTimer = null;
    /**
     * Timeout timer of showProgress. Each showProgress call cancels the previous timer before
     * scheduling a new one, so only the latest order or query can raise a timeout.
     */
    private Timer mCountdownTimer = null;
    private Timer mAssetTimer = null;
    private int[] selectedIndexes;
    private int mTickCount = 0;
    /**
     * Periodic timer started by startHoldRefreshTimer. It asks for positions and funds again at
     * the interval held in lastRequestTime, and only cancelHoldRefreshTimer stops it.
     */
    private Timer holdRefreshTimer = null;
    /**
     * Interval in milliseconds for holdRefreshTimer, taken from getRetryDelay during quote pushes.
     * Only 1000 or 2000 start the timer; 0 or less leaves it as it is.
     */
    private long lastRequestTime = 0L;
    private int mResetQueryCount = 0;
    /**
     * Sent as key 5 of the tick query in requestTickQuery. pageLoadThreshold, right below it, is
     * derived from the same number minus 5.
     */
    public int pageSize = 25;
    public int pageLoadThreshold = 25 - 5;
    private int lastCheckedId = -1;
    /**
     * Loaded from DefaultOrderMode_CHAOYI_GJS. When it is on, setPriceEditContent rebuilds the
     * label with '超一' and updateOrderPriceBtn shows the raw quote fields with '--' for empty ones.
     * setPriceMode turns it off every time it runs.
     */
    private boolean chaoYiEnabled = false;
    private int mSortOrder = 0;
    private int mFilterMode = 0;
    private int mTimeoutSeconds = 15;
    private int mRefreshIndex = 1;
    private Dialog mDialog;
    private boolean autoRefresh = true;
    private String mInfoText;
    /**
     * Shared confirmation dialog. The cancel, reverse, close-all and order confirmations each
     * dismiss it, or create it when absent, and call clear() before filling it, so only one
     * confirmation shows at a time.
     */
    private PbAlertDialog alertDialog;

    private static final int TYPE_TWO = 2;
    /**
     * Letter keyboard. dismissKeyBoards closes it if shown, and the confirm button of the 504
     * dialog drops the reference before logging out.
     */
    private PbStockZMKeyBoard keyboard;
    /**
     * Sent as the mKPBZ argument of an order. submitOrder(int) sets '0' for spot orders and for
     * modes 203 and 204, and '1' for the close mode 205.
     */
    private char mSideChar;
    /**
     * Order price chosen in submitOrder(int) and read later by submitOrder(). That call may come
     * from a dialog button after the user has looked at the confirmation, so the price is kept in
     * a field rather than read again.
     */
    private String priceText;
    private int tradeMode;
    /**
     * View zqupmin. The search keyboards append to it, message 100003 compares search results with
     * its text, and updateLastPriceFromDealList and clearOptionViews write the price step into it.
     */
    private TextView titleText;
    public ViewFlipper flipper;
    private ArrayList<PbCJListData> cjList;
    /**
     * Working copy of the positions reply. updateChiCang and the detailHoldList methods rebuild
     * it, and the latter may insert extra rows. Row numbers that come from the positions view
     * therefore index this object, not holdStock.
     */
    private JSONObject holdListJson;
    /**
     * Fund rows to display, each holding a title and the two field numbers passed to
     * GetFieldValueStringWithBackup. initZJRecords fills it, and updateZjRecordViews writes entry
     * i into display slot i.
     */
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView amountLabelB;
    private TextView infoLabelV;
    /**
     * Position state worked out by updateOrderPriceBtn: 0 for no matching position, 1 or 2 for one
     * kind of row, 3 for both kinds. A selected row overrides it with 1 or 2.
     */
    private int mInputStep = 0;
    /**
     * Spot direction: 201 buy, 202 sell, 200 for the xhzd radio. initData may set 202 from the
     * 'mmlb' argument, and updateHQView puts it back to 201 whenever it applies order defaults.
     */
    private int directionCode = 201;
    /**
     * Open/close mode for non-spot contracts, 203, 204 or 205 from the radios. submitOrder(int)
     * turns it into the side and offset chars, and updateHoldCountViews turns it into which count
     * labels are visible.
     */
    private int orderMode = 203;
    /**
     * One-shot timer of scheduleQuoteRequest. cancelPollTimer stops it before each new schedule,
     * so only the most recent available-count query can run.
     */
    private Timer refreshTimer = null;

    /**
     * Runs on the thread that owns the handler's looper, so every view update and the delayed
     * order query in the 6022 branch happen on that thread.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            if (data == null)
                return;

            // preHandleMessage belongs to the base class. A false result ends handling before any
            // bundle field is read.
            if (!preHandleMessage(msg))
                return;
            // Each reply carries the module id, the reserve id, the request number, the function
            // number and the parsed JSON reply in its bundle. Keys that are absent read as 0 or
            // null, so a message without them falls through the checks below.
            int moduleId = data.getInt("moduleId");
            final int reservId = data.getInt("reservId");
            final int requestNo = data.getInt("requestNO");
            final int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // 90000: quote module, 90002: trade module
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                // A trade reply for a different session id than the current one is dropped, so
                // replies that belong to another login never update this screen.
                return;
            }
            // msg.what sorts the traffic: 10 and 1000 carry request replies, 11 a price string in
            // msg.obj, 504 an online-time timeout, 1002 quote pushes, 1003 send timeouts, 1004
            // status changes, and the 1000xx codes row actions posted by the child views that
            // receive this handler.
            switch (msg.what) {
                // Message 10 resets mStepCount and redraws the positions with step-deal volumes
                // before its reply is handled the same way as a 1000 message.
                case 10:
                    setRefreshState(0);
                    updateChiCang(true);
                    // falls through to the reply handling below
                case 1000: {
                    // Without a JSON reply there is nothing to parse. For message 10 the position
                    // refresh above has already run at this point.
                    if (jData == null) {
                        return;
                    }
                    // Field 1 of the reply holds the result code. The order and cancel branches
                    // below treat a negative value as failure and show field 2 of the reply
                    // through getFailureMessage.
                    int nResult = PbSTD.StringToInt(jData.getAsString("1"));
                    if (moduleId == 90000) {
                        // Only the reply to the latest trend query counts: requestTrendQuery
                        // stores its request number in requestCodes[0], and the function number
                        // has to be 11 as well. The series is replaced rather than merged, and it
                        // is redrawn only when the trend page, number 3, is shown.
                        if (requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[0] && functionNo == 11) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentStockRecord());
                            if (records != null) {
                                ensureTrendRecords().clear();
                                ensureTrendRecords().addAll(records);
                            }
                            if (getCurrentPage() == 3) {
                                ensureTrendFrame().updateAllView();
                            }
                        } else if (requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[3] && functionNo == 12) {
                            // Tick list reply to requestTickQuery, whose request number is in
                            // requestCodes[3]. A null parse keeps the old list.
                            ArrayList<PbDealRecord> dealRecord = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (dealRecord != null) {
                                ensureDealRecords().clear();
                                ensureDealRecords().addAll(dealRecord);
                            }
                        }
                    } else if (moduleId == 90002) {
                        // Fund replies update the cache and the fund labels whatever their request
                        // number is.
                        if (functionNo == 6012) {
                            updateZJData();
                            updateZjRecordViews(PbGJSTradeOrderFragment.this);
                        } else if (requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[2] && functionNo == 6014) {
                            // 持仓
                            setHoldStockJson(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            // Reply to the newest requestHoldStock. The subscription is rebuilt
                            // with no main code, so it covers every held contract and the watch
                            // list and leaves currentCode alone; then the positions view and the
                            // funds-plus-profit total are refreshed.
                            subscribeQuotesFor(PbGJSTradeOrderFragment.this, null, null);
                            updateChiCang(true);
                            updateTotalAssetView(PbGJSTradeOrderFragment.this);
                        } else if (functionNo == 6044) {
                            // Available-count replies. The requestCodes slot a reply matches picks
                            // its slot in holdCountArray: 6 to 0, 7 to 1, 8 to 2 and 9 to 3. The
                            // value is field 250 of the first data row, and updateKMSLView then
                            // shows every non-zero slot. A reply without data rows changes
                            // nothing.
                            JSONArray data_listArray = (JSONArray) jData.get("data");
                            if (data_listArray != null && data_listArray.size() > 0) {
                                JSONObject record = (JSONObject) data_listArray.get(0);
                                if (getRequestCodes(PbGJSTradeOrderFragment.this)[6] == requestNo) {
                                    getHoldCountArray(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes(PbGJSTradeOrderFragment.this)[7] == requestNo) {
                                    getHoldCountArray(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes(PbGJSTradeOrderFragment.this)[8] == requestNo) {
                                    getHoldCountArray(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(record.getAsString("250"));
                                } else if (getRequestCodes(PbGJSTradeOrderFragment.this)[9] == requestNo) {
                                    getHoldCountArray(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(record.getAsString("250"));
                                }
                                updateKMSLView(getHoldCountArray(PbGJSTradeOrderFragment.this));
                                updateHoldCountViews(PbGJSTradeOrderFragment.this);
                            }
                        } else if (functionNo == 6021
                                && (requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[5] || requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[10]
                                || requestNo == getRequestCodes(PbGJSTradeOrderFragment.this)[11])) {
                            // Replies to single orders, whose numbers are kept in slots 5, 10 and
                            // 11. Auto refresh is turned back on before the progress dialog
                            // closes, so when the pending showProgress timeout fires it finds the
                            // flag set and posts no -2000 message.
                            setAutoRefresh(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            if (nResult < 0) {
                                String sMsg = parseJsonField(jData);
                                showNoticeFor(PbGJSTradeOrderFragment.this, "委托", sMsg);
                            } else {
                                // On success the order lists are asked for again and the order
                                // number, field 65 of the first data row, is shown in a toast.
                                // With no data rows the number shown is empty.
                                requestDRCJ();
                                requestDRWT();
                                String wtNumber = "";
                                JSONArray listData = (JSONArray) jData.get("data");
                                if (listData != null && listData.size() > 0) {
                                    JSONObject record = (JSONObject) listData.get(0);
                                    if (record != null) {
                                        wtNumber = record.getAsString("65");
                                    }
                                }
                                String strText = String.format("委托编号：%s", wtNumber);
                                Toast.makeText(getHostActivity(PbGJSTradeOrderFragment.this), strText, Toast.LENGTH_SHORT).show();
                            }

                        } else if (functionNo == 6021) {

                            // Replies to split orders. Only request numbers still in
                            // mWTRequestCodeArray are handled; each is removed, and auto refresh
                            // returns only when the list is empty. Example: slices a, b and c are
                            // sent; after a and b one code is left and the timeout stays armed,
                            // after c the flag is set again.
                            if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                                mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                if (mWTRequestCodeArray.size() == 0) {
                                    setAutoRefresh(PbGJSTradeOrderFragment.this, true);
                                }
                                dissmissProgress();
                                if (nResult < 0) {
                                    String sMsg = parseJsonField(jData);
                                    showNoticeFor(PbGJSTradeOrderFragment.this, "委托", sMsg);
                                } else {
                                    requestDRWT();
                                    JSONArray listData = (JSONArray) jData.get("data");
                                    if (listData != null && listData.size() > 0) {
                                        JSONObject record = (JSONObject) listData.get(0);
                                        String wtNumber = record.getAsString("65");  // 委托编号
                                        String text1 = String.format("委托编号：%s", wtNumber);
                                        Toast.makeText(getAttachedActivity(PbGJSTradeOrderFragment.this), text1, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } else if (functionNo == 6019) {
                            // Order list reply, matched on function 6019 alone because requestDRWT
                            // keeps no request number. The GetDRWT_CD list goes to mHoldStockArray
                            // and the GetDRWT object to mJsonResult; then positions are asked for,
                            // and refreshPanel asks for funds.
                            setAutoRefresh(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            // 委托清单
                            setHoldStockArray(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            setAccountJson(PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                            requestHoldStock(null, null);
                            refreshPanel(PbGJSTradeOrderFragment.this);
                            // Page 2 holds PbGjsKCView, so that view redraws from the new list
                            // only while it is shown; switchToPage refreshes it when the page is
                            // opened later.
                            if (getCurrentPage() == 2) {
                                refreshKCView(PbGJSTradeOrderFragment.this);
                            }

                        } else if (functionNo == 6022) {
                            // Cancellation reply. A negative result shows field 2 of the reply as
                            // a toast, any other result a sent message, and in both cases the
                            // order list is asked for again after a short delay.
                            setAutoRefresh(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            String sMsg = parseJsonField(jData);
                            if (nResult < 0) {
                                Toast.makeText(getCurrentActivity(PbGJSTradeOrderFragment.this), sMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivityContext2(PbGJSTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }
                            // Waits 1.5 s before querying orders again, so the cancellation
                            // can show up in the list. The query is posted, so the handler's
                            // thread is not blocked.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestDRWT();
                                }
                            }, 1500);

                        }
                    }
                    break;
                }
                case 11: {
                    // A price string in msg.obj is written in as a typed price. The selected row
                    // and the price kind are cleared (mode -1, which also clears chaoYiEnabled
                    // through setPriceMode), the estimate is refreshed, and the available counts
                    // are asked for again 100 ms later. Nothing happens without a quote or with an
                    // empty price.
                    String price = (String) msg.obj;
                    if (getCurrentStockRecord() == null || TextUtils.isEmpty(price)) {
                        return;
                    }
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(price);
                    setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                    invokeSetIndex(-1);
                    invokeRefreshFlat();

                    triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100);
                    break;
                }
                case 504:
                    // Online-time timeout. The dialog cannot be cancelled; its button drops the
                    // popup and keyboard references and then logs out through PbTradeLogoutUtils.
                    new PbAlertDialog(getBaseActivity(PbGJSTradeOrderFragment.this)).builder().setTitle("提示")
                            .setMsg("在线时间超时，请重新登录").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                    // Quote pushes are ignored while there is no current trade data.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                        return;
                    if (moduleId == 90000) {
                        // Page 4 is the watch list, which redraws on every quote push from the
                        // quote module.
                        if (getCurrentPage() == 4 && getTabPageView() != null) {
                            getTabPageView().updateData();
                        }
                        // The current contract is read from the quote cache into a new record, and
                        // that record replaces stockRecord only when the cache has data. The same
                        // snapshot is then appended to the trend and tick series.
                        final PbStockRecord record = new PbStockRecord();
                        if (currentCode() != null) {
                            boolean bHasData = PbHQDataManager.getInstance().getHQData(record, currentCode().MarketID, currentCode().ContractID, currentCode().GroupFlag);
                            if (bHasData) {
                                setCurrentStockRecord(record);
                                refreshDetailsView(PbGJSTradeOrderFragment.this);
                                // 初始化期权详情数据
                                setOptionDataForTLine(record, true);
                                setOptionDataForDeal(record, true);
                                // 如果当前是分时图模式，更新分时图数据
                                if (getCurrentPage() == 3 && ensureTrendFrame() != null) {
                                    ensureTrendFrame().updateData(getCurrentStockRecord(), null);
                                    ensureTrendFrame().updateAllView();
                                }
                                // skipTitleReset true keeps the contract title, and
                                // applyOrderDefaults false keeps the user's volume and direction,
                                // so a push only refreshes prices.
                                updateHQView("", false, true);
                                readStockFields(PbGJSTradeOrderFragment.this);
                                updateChiCang(false);
                            }
                            // This break leaves the switch, so the updateChiCang call below runs
                            // only when there is no current contract.
                            break;
                        }
                        updateChiCang(false);
                    }
                    break;
                case 1003: {
                    Bundle packageData = msg.getData();
                    String defaultErr = "发送数据超时";
                    if (packageData == null && moduleId == 90002) {
                        showNoticeFor(PbGJSTradeOrderFragment.this, "提示", "发送数据超时");
                        return;
                    }
                    JSONObject packageJson = (JSONObject) packageData.getSerializable("jData");
                    String tips;
                    if (packageJson != null) {
                        tips = packageJson.getAsString("2");
                    } else {
                        tips = null;
                    }
                    // Field 2 of the reply wins when it is present and non-empty; otherwise the
                    // default send-timeout text is shown.
                    String err = tips != null && !tips.isEmpty() ? tips : defaultErr;
                    showNoticeFor(PbGJSTradeOrderFragment.this, "提示", err);
                    break;
                }
                case 1004: {
                    Bundle statusData = msg.getData();
                    if (statusData == null) {
                        return;
                    }
                    int status = data.getInt("status");
                    if (moduleId == 90000) {
                        // Status 20 from the quote module resubscribes the current contract,
                        // refreshes the price buttons and asks for the trend again. Any other
                        // quote-module status is ignored.
                        if (status == 20) {
                            subscribeQuotesFor(currentCode(), null);
                            setTradeModeOnStatus();
                            requestTrendQuery(PbGJSTradeOrderFragment.this);
                        }
                        return;
                    }
                    JSONObject statusJson = (JSONObject) statusData.getSerializable("jData");
                    if (statusJson == null) {
                        int loginStatus = statusData.getInt("status", 0);
                        if (statusData.getInt("moduleId", 0) != 90002) {
                            return;
                        }
                        if (loginStatus != -1 && loginStatus != -2) {
                            return;
                        }
                        if (getModuleObject(PbGJSTradeOrderFragment.this) != null) {
                            return;
                        }
                    }
                    String err = statusJson.getAsString("2");
                    showNoticeFor(PbGJSTradeOrderFragment.this, "提示", err);
                    break;
                }
                case 100000: {
                    // Row actions from the child views. arg1 carries the row, except for 100032,
                    // which reads 'pos' from the bundle.
                    int pos = msg.arg1;
                    onHoldRowClick(pos);
                    break;
                }
                case 100001:
                    onCloseHoldClick(msg);
                    break;
                case 100002:
                    onReverseHoldClick(msg);
                    break;
                case 100003:
                    // Automatic pick after a search. It happens only when exactly one result
                    // exists and the search text equals its name, extcode, code or jianpin,
                    // ignoring case.
                    if (searchResults.size() == 1) {
                        PbStockSearchDataItem resultItem = searchResults.get(0);
                        String text = getTitleView(PbGJSTradeOrderFragment.this).getText().toString();
                        boolean hit = text.equalsIgnoreCase(resultItem.name) || text.equalsIgnoreCase(resultItem.extcode)
                                || text.equalsIgnoreCase(resultItem.code) || text.equalsIgnoreCase(resultItem.jianpin);
                        if (hit) {
                            procAutoSetSearchResult(resultItem);
                        }
                    }
                    break;
                case 100010: {
                    // Price kind picked from the price list. The mode is cleared first. An empty
                    // choice restores the stored defaults; a named choice is written and then
                    // mapped to a mode by applyPriceString, which runs last and therefore decides
                    // defaultOrderMode.
                    invokeSetIndex(-1);
                    String sjlx = msg.getData().getString("sjlx");
                    if (sjlx.isEmpty()) {
                        // setDefaultOrderMode turns chaoYiEnabled off through setPriceMode, so
                        // only the shift flag is restored from the preference here, and the label
                        // is then taken from sKjbjTypesSH at the restored mode.
                        setDefaultOrderMode(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                        setCustomPriceFlag(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getTradeMode()]);
                    } else {
                        setPriceEditContent(sjlx);
                        applyPriceString(sjlx);
                    }
                    updateOrderPriceBtn();

                    invokeRefreshFlat();

                    triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100);
                    break;
                }
                case 100011: {
                    int index = msg.arg1;
                    onCancelOrderClick(index);
                    break;
                }
                case 100020: {
                    int keyboardPos = msg.arg1;
                    onSelfStockRowClick(keyboardPos);
                    break;
                }
                case 100032: {
                    int digitPos = data.getInt("pos");
                    onContractPicked(digitPos);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private TextView amountLabel;
    private TextView amountValueText;
    private TextView buyCloseCountText;
    private TextView priceAddLabel;
    private TextView priceSubLabel;
    private TextView buyCountValue;
    private TextView infoLabel;
    private int currentTabIndex = 1;
    private JSONArray dataArray;

    /**
     * Click handler shared by the price keyboard and the volume keyboard; getClickListener hands
     * it to both. Price keys end by refreshing the price buttons and the estimate and by
     * scheduling an available-count query 100 ms later. Volume keys only edit volumeEdit.
     */
    private View.OnClickListener priceKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                // A digit replaces the price when the field is empty, when a price kind is active
                // (mode other than -1) or when the shift flag is on; otherwise it is appended.
                // Example: mode -1 with text 3.1 and key 5 gives 3.15, while mode 1 with the same
                // key gives 5.
                String strNumber = ((Button) view).getText().toString();
                //行情下单，无价格时点击数字，清空之前价格，手工输入的话，会追加
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() == 0)
                        || (getTradeMode(PbGJSTradeOrderFragment.this) != -1)
                        || isCustomPrice(PbGJSTradeOrderFragment.this)) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strNumber);

                } else if (strNumber != null) {
                    String structValue = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strNumber;
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(structValue);
                }
                // The price is now a typed one. Mode -1 makes getPriceForSide read priceEdit, and
                // setPriceMode also clears chaoYiEnabled. This runs before the count query is
                // scheduled, because that query reads the price.
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                // Typing a price switches the order back to a limit order
                getPriceTypeText(PbGJSTradeOrderFragment.this).setText(getOwnerActivity(PbGJSTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // The price list goes back to its first entry and closes, and the plus and minus
                // keys are switched on again, since setPriceEditContent switches them off for
                // market price kinds.
                if (getPricePopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getPricePopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPricePopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getPricePopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                getPriceMinusView(PbGJSTradeOrderFragment.this).setEnabled(true);
                getPricePlusView(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {

                // Volume digits are always appended; the volume has no price-kind label that could
                // be replaced.
                String strNumber = ((Button) view).getText().toString();
                if (strNumber != null) {
                    String structValue = getVolumeEdit(PbGJSTradeOrderFragment.this).getText().toString() + strNumber;
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(structValue);
                }
            } else if (id == R.id.btn_price_point) {
                // The point follows the same replace-or-append rule as the digits, so a point
                // typed over a price-kind label starts the new text with the point itself.
                String strNumber = ((Button) view).getText().toString();
                //行情下单，无价格时点击小数点，清空之前价格，手工输入时，会追加
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() == 0)
                        || (getTradeMode(PbGJSTradeOrderFragment.this) != -1)
                        || isCustomPrice(PbGJSTradeOrderFragment.this)) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strNumber);

                } else if (strNumber != null) {
                    String structValue = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strNumber;
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(structValue);
                }
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_clear) {
                // Clearing the price also makes it a typed, empty price (mode -1), and the counts
                // are asked for again.
                getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {
                getVolumeEdit(PbGJSTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                //行情下单，无价格时点击删除，清空之前价格，手工输入时，重新设置
                if ((getTradeMode(PbGJSTradeOrderFragment.this) != -1) || isCustomPrice(PbGJSTradeOrderFragment.this)) {
                    // While a price kind or the shift is active the label is cleared as a whole; a
                    // typed price loses only its last character. Example: 3.15 becomes 3.1.
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");

                } else if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String delString = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    // The length check above keeps substring from running on an empty text.
                    String delStr = delString.substring(0, delString.length() - 1);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(delStr);
                }
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                if (getVolumeEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String delString = getVolumeEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    String delStr = delString.substring(0, delString.length() - 1);
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(delStr);
                }
            } else if (id == R.id.btn_price_wc) {
                // The done keys only close their keyboard; the texts stay as they are.
                getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // Preset volumes come from the app preferences, with 5, 10, 15 and 20 used when
                // nothing is stored.
                String optionStr1 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5));
                if (optionStr1 != null) {
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(optionStr1);
                }
            } else if (id == R.id.btn_count_second) {
                String optionStr2 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10));
                if (optionStr2 != null) {
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(optionStr2);
                }
            } else if (id == R.id.btn_count_third) {
                String optionStr3 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15));
                if (optionStr3 != null) {
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(optionStr3);
                }
            } else if (id == R.id.btn_count_fourth) {
                String optionStr4 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20));
                if (optionStr4 != null) {
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(optionStr4);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // The quick price keys set mode 0, 1 or 2 and then write the matching label from
                // sKjbjTypesSH. setPriceEditContent maps that label back through the table chosen
                // by mMaxDigits, so the final mode follows that table.
                invokeSetIndex(PbGJSTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {
                invokeSetIndex(PbGJSTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {
                invokeSetIndex(PbGJSTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            }  else if (id == R.id.btn_price_chaojia) {
                // The one-step key works only while the keyboard allows it, which setPriceMode
                // does for modes 0 to 2. It sets the shift flag and writes the label of the
                // current mode again.
                if (getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isCustomPrice(PbGJSTradeOrderFragment.this)) {
                        setCustomPriceFlag(PbGJSTradeOrderFragment.this, true);
                    }
                    String price = PbQqSJPopWindow.sKjbjTypesSH[getTradeMode(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(price);
                    updateOrderPriceBtn();
                    invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                    triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other. Switching one on switches the other off and
                // hides its mark; switching one off leaves the other as it is.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    setFakVisible(PbGJSTradeOrderFragment.this, false);
                }
                setFokVisible(PbGJSTradeOrderFragment.this, mbFok);
            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    setFokVisible(PbGJSTradeOrderFragment.this, false);
                }
                setFakVisible(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    private View.OnClickListener digitKeyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                String combineDigit = ((TextView) v).getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(combineDigit);
                } else if (combineDigit != null) {
                    String structTime = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + combineDigit;
                    getTitleView(PbGJSTradeOrderFragment.this).setText(structTime);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601
                    || id == R.id.btn_digit_000 || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String combineDigit = ((Button) v).getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(combineDigit);
                } else if (combineDigit != null) {
                    String structTime = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + combineDigit;
                    getTitleView(PbGJSTradeOrderFragment.this).setText(structTime);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                String combineDigit = ((Button) v).getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(combineDigit);
                } else if (combineDigit != null) {
                    String structTime = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + combineDigit;
                    getTitleView(PbGJSTradeOrderFragment.this).setText(structTime);
                }
            } else if (id == R.id.btn_zm_123) {
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_zm_space) {
                String combineDigit = ((Button) v).getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(combineDigit);
                } else if (combineDigit != null) {
                    String structTime = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + combineDigit;
                    getTitleView(PbGJSTradeOrderFragment.this).setText(structTime);
                }
            } else if (id == R.id.btn_zm_confirm) {
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            }
        }
    };

    /**
     * Closes the letter and digit keyboards if they are shown. Either may still be null, which the
     * checks allow for.
     */
    private void dismissKeyBoards() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Static accessors like this one let the anonymous listeners, timer tasks and child views
     * reach private state. Each returns the live field, so the caller sees later changes.
     */
    public static ArrayList getTrendRecords(PbGJSTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbStockZMKeyBoard getZmKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.keyboard;
    }

    public static void invokeUpdateByIndex(PbGJSTradeOrderFragment fragment, int i) {
        fragment.updateByIndex(i);
    }

    public static int setSelectedIndex(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectedIndex = i;
        return i;
    }

    public static int getCurrentTabIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.currentTabIndex;
    }

    public static long invokeCalculateCount(PbGJSTradeOrderFragment fragment, JSONObject object, PbStockRecord record) {
        return fragment.calculateCount(object, record);
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbGJSTradeOrderFragment fragment) {
        return fragment.trendFrame;
    }
     private static final int FLAG_ONE = 1;
     private static final int FLAG_TWO = 2;
     private static final int FLAG_FOUR = 4;
     private static final int FLAG_ELEVEN = 11;
     private PbQQCodePriceKeyBoard codePriceKeyBoard;
     private PbStockDigitKeyBoard stockDigitKeyBoard;
     private EditText mVolumeEdit;
     private PbStockZMKeyBoard stockZMKeyBoard;
     private EditText mCodeEdit;
     private View mOrderPanel;
     private char mFlagChar;
     private View mBuyPanel;
     private View mSellPanel;
     private String mContractName;
     private View mClosePanel;
     private View mHoldPanel;
     private String mLastSubStockCode;
     private RadioButton mFirstOrderButton;
     private int accountIndex2;
     private RadioButton mSecondOrderButton;
     private View mHeaderView;
     private TextView mBuyText;
     private TextView mSellText;
     private RadioGroup mOpenCloseGroup;
     private RadioGroup mPriceTypeGroup;
     private RadioButton mOpenButton;
     private RadioButton mCloseButton;
     private RadioButton mCloseTodayButton;
     private ImageView mArrowImage;
     public LinearLayout detailLayout;
     private PbQqSJPopWindow qqSJPopWindow;
     private PbGoldHYPopWindow goldHYPopWindow;
     private int[] requestCodes;
     private PbQhMxView qhMxView;
     private ArrayList<PbCJListData> cjListData;
     private PbGjsSelfView pbGjsSelfView;
     private JSONObject mHoldStockJson;
     private ImageView mIconImage;
     private PbCodeInfo mSelectedCode;
     private JSONArray mHoldStockArray;
     private TextView mChangeText;
     private JSONObject mOrderResultJson;
     private int[] mSubscribeIndexes;
     private TextView mRateText;
     private TextView mVolumeText;
     private int mPageIndex = 1;
     private int mSelectedIndex = 0;
     private int mFirstPageId = 201;
     private int mSecondPageId = 203;
     private Timer timer = null;
     public int maxItemCount = 25;
     private boolean isChaoyishibiHoler = false;
     private boolean isAutoRefresh = true;

     /**
      * Works out the interval, in milliseconds, that onHQQuotationPushResult uses for
      * holdRefreshTimer from one order row and its quote. Orders whose field 127 does not start
      * with '0' get 2000; '0' orders get 1000 or 0 depending on how the order price compares with
      * the quote.
      */
     private long getRetryDelay(JSONObject objContract, PbStockRecord record) {
          int flag;
          // An absent or empty field 127 counts as '0'.
          flag = '0';
          String szFlag = objContract.getAsString("127");

          if (szFlag != null && szFlag.length() > 0) {
               flag = (char) szFlag.charAt(0);    //	委托类型
          }

          char bSide;
          if (flag == '0' || flag == 0) {
               // A field 117 value of 0 selects the first branch below (bSide '1'); any other
               // value selects the second.
               if (PbSTD.StringToValue(objContract.getAsString("117")) == 0)//	得到买卖方向
                    bSide = '1';
               else
                    bSide = '0';
               float ftOrderPrice = PbSTD.StringToValue(objContract.getAsString("129"));  //	得到委托价格
               float fCurPrice = PbViewTools.getPriceByFieldNo(5, record);
               float fRefer = (float) record.HQRecord.currentCJAveragePrice;
               // The first branch returns 0 when sellPrice[0] is below 1. It returns 1000 when the
               // order price is more than 9e-05 above field 5 or above the non-zero average price,
               // or lies within 9e-05 of either while currentCJ is positive. Example: order 3.15,
               // field 5 at 3.10 and average 0 give 1000; order 3.10, field 5 at 3.10 and
               // currentCJ 0 give 0.
               if (bSide == '1') {//						买
                    if (record.HQRecord.sellPrice[0] < 1)
                         return 0;
                    if ((ftOrderPrice - fCurPrice > 9e-05F)
                            || (ftOrderPrice - fRefer > 9e-05F && fRefer != 0)) {
                         return 1000;
                    } else if ((ftOrderPrice - fCurPrice <= 9e-05F && ftOrderPrice - fCurPrice > -9e-05F)
                            || (ftOrderPrice - fRefer <= 9e-05F && ftOrderPrice - fRefer > -9e-05F && fRefer != 0)) {
                         if (record.HQRecord.currentCJ > 0) {
                              return 1000;
                         }
                    }
               } else//						卖
               {
                    // The second branch mirrors the first with buyPrice[0] and every difference
                    // reversed, so an order at or below the quote gives 1000 under the same
                    // tolerance.
                    if (record.HQRecord.buyPrice[0] < 1)
                         return 0;
                    if (fCurPrice - ftOrderPrice > 9e-05F
                            || (fRefer - ftOrderPrice > 9e-05F && fRefer != 0)) {
                         return 1000;
                    } else if ((fCurPrice - ftOrderPrice <= 9e-05F && fCurPrice - ftOrderPrice > -9e-05F)
                            || (fRefer - ftOrderPrice <= 9e-05F && fRefer - ftOrderPrice > -9e-05F && fRefer != 0)) {
                         if (record.HQRecord.currentCJ > 0) {
                              return 1000;
                         }
                    }
               }
          } else {
               return 2000;
          }
          return 0;
     }

     public static ArrayList getDealRecords(PbGJSTradeOrderFragment fragment) {
          return fragment.dealRecords;
     }

     public static PbCodeInfo getCurrentCode(PbGJSTradeOrderFragment fragment) {
          return fragment.currentCode;
     }

     public static void updateZjRecordViews(PbGJSTradeOrderFragment fragment) {
          fragment.updateZjRecordViews();
     }

     public static PbCodeInfo setSelectedCode(PbGJSTradeOrderFragment fragment, PbCodeInfo arg) {
          fragment.mSelectedCode = arg;
          return fragment.mSelectedCode;
     }

     public static void updateTotalAssetView(PbGJSTradeOrderFragment fragment) {
          fragment.updateTotalAssetView();
     }

     public static PbStockRecord setCurrentRecord(PbGJSTradeOrderFragment fragment, PbStockRecord arg) {
          fragment.stockRecord = arg;
          return fragment.stockRecord;
     }

     public static int[] getHoldCountArray(PbGJSTradeOrderFragment fragment) {
          return fragment.holdCountArray;
     }

     public static PbQqSJPopWindow setQqPopWindow(PbGJSTradeOrderFragment fragment, PbQqSJPopWindow arg) {
          fragment.qqSJPopWindow = arg;
          return fragment.qqSJPopWindow;
     }

     public static void updateHoldCountViews(PbGJSTradeOrderFragment fragment) {
          fragment.updateHoldCountViews();
     }

     public static PbQHOrderCountKeyBoard setOrderCountKeyboard(PbGJSTradeOrderFragment fragment, PbQHOrderCountKeyBoard arg) {
          fragment.orderCountKeyBoard = arg;
          return fragment.orderCountKeyBoard;
     }

     public static Activity getHostActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static PbQQCodePriceKeyBoard setCodePriceKeyboard(PbGJSTradeOrderFragment fragment, PbQQCodePriceKeyBoard arg) {
          fragment.codePriceKeyBoard = arg;
          return fragment.codePriceKeyBoard;
     }

     public static Activity getAttachedActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static PbStockDigitKeyBoard setDigitKeyboard(PbGJSTradeOrderFragment fragment, PbStockDigitKeyBoard arg) {
          fragment.stockDigitKeyBoard = arg;
          return fragment.stockDigitKeyBoard;
     }

     public static void refreshPanel(PbGJSTradeOrderFragment fragment) {
          fragment.requestMoney();
     }

     public static PbStockZMKeyBoard setZmKeyboard(PbGJSTradeOrderFragment fragment, PbStockZMKeyBoard arg) {
          fragment.stockZMKeyBoard = arg;
          return fragment.stockZMKeyBoard;
     }

     public static void refreshKCView(PbGJSTradeOrderFragment fragment) {
          fragment.refreshKCView();
     }

     /**
      * Order price for side b. submitOrder(int) passes buyFlag, '0' for the buy-side button and
      * '1' for the sell-side one, so in mode 0 a buy order takes field 73 and a sell order field
      * 72. The shifted branches return "0" for an empty quote field, which makes the caller's zero
      * check show the price alert.
      */
     private String getPriceForSide(char b) {

          String szPrice = "";

          if (stockRecord == null)
          {
               return "";
          }

          // Tag -1 means the user typed a price, so the price is read from priceEdit. The
          // isChaoyishibiHoler flag overrides the tag and shifts the quote by one priceStep, with
          // the direction depending on the side.
          if( defaultOrderMode == -1 || isChaoyishibiHoler)
          {
	          // Each shifted mode reads one quote field, returns "0" when it is null, empty or
	          // '----', and passes it with priceStep and decimalDigits to getPriceByStep. Side '1'
	          // always uses direction false and the other side true. Modes 0 and 2 read fields 72
	          // and 73 in opposite order, mode 1 reads field 5, and any other mode leaves the
	          // result empty.
	          if( isChaoyishibiHoler )
	          {
					if( defaultOrderMode == 0 )	// 对手价
					{
						if (b == '1') {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}
					}
					else if( defaultOrderMode == 1 )	// 最新价
					{
				        if (b == '1') {
				            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				            if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
				                return "0";
				            }

				            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
				        } else {
				            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				            if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
				                return "0";
				            }

				            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
				        }
					}
					else if( defaultOrderMode == 2 )
					{
						if (b == '1') {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						} else {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}
					}
					
	          }
	          else
	          {
			        // Without the shift, the typed text is used as it stands for both sides.
			        if (b == '1') {
			            szPrice = priceEdit.getText().toString();
			        } else {
			            szPrice = priceEdit.getText().toString();
			        }
	          }
          }
          else
          {
        	  // Quick kinds read the quote directly: modes 0 and 2 take fields 72 and 73 in
        	  // opposite order, mode 1 field 5, modes 3 and 4 fields 70 and 71, and any other mode
        	  // returns the market-order label from the string resources.
        	  switch( defaultOrderMode )
	          {
	          case 0:
	              szPrice = priceEdit.getText().toString();
	              if (b == '1') {
	                  szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
	              } else {
	                  szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
	              }
	          	  break;
	          case 1:   //最新价
	        	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
	              break;
	          case 2:
		        	if (b == '1') {
					    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
					} else {
				        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
					}
	              break;
	          case 3:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
	              break;
	          case 4:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
	              break;
	          default:
	              szPrice = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
	              break;
	          }
          }

          return szPrice;
     }

     /**
      * Returns '1' only for price mode 9 and '0' otherwise. The value goes into Request_WT as its
      * side flag, lets scheduleQuoteRequest skip its wait for a quote, and makes requestKMSL query
      * both directions whatever the prices.
      */
     private char getSideFlag() {
          char cSide;
          if (defaultOrderMode == 9) {
               cSide = '1';
          } else {
               cSide = '0';
          }
          return cSide;
     }

     /**
      * Base price for the price plus and minus keys. onClick passes ('0', false) for minus and
      * ('1', true) for plus, and only isBuy changes the result. Each empty quote field falls back
      * to the other field, and an empty result makes onClick show a toast and leave the price
      * alone.
      */
     private String getOrderPriceText(char cSide, Boolean isBuy) {
          String szPrice = "";

          if (stockRecord == null)
          {
               return "";
          }

          if( defaultOrderMode == -1 || isChaoyishibiHoler)
          {
	          // With the shift, modes 0 and 2 step the buy side from field 73 (falling back to 72)
	          // with direction true and the sell side from field 72 (falling back to 73) with
	          // direction false. Mode 1 steps field 5 (falling back to 73) in the direction of the
	          // side.
	          if( isChaoyishibiHoler )
	          {
					if( defaultOrderMode == 0 )	// 对手价
					{
						if (isBuy) {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}
					}
					else if( defaultOrderMode == 1 )	// 最新价
					{
			            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
			            if( szPrice.isEmpty())
			            {
			                szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			            }
			            if( isBuy )
			            {
			                szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
			            }else{
			                szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
			            }
					}
					else if( defaultOrderMode == 2 )
					{
						if (isBuy) {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}
					}
					
	          }
	          else
	          {
			        szPrice = priceEdit.getText().toString();
	          }
          }
          else
          {
        	  // Without the shift, modes 0 and 2 both return field 73 for the buy side and 72 for
        	  // the sell side, each falling back to the other. Mode 1 returns field 5 (falling
        	  // back to 73), modes 3 and 4 fields 70 and 71, and any other mode an empty string.
        	  switch( defaultOrderMode )
	          {
	          case 0:
	              szPrice = priceEdit.getText().toString();
	              if (isBuy) {
		          	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		              if( szPrice.isEmpty())
		              {
		              	szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
		              }
	              } else {
	            	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
		              if( szPrice.isEmpty())
		              {
		              	szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		              }
	              }
	          	  break;
	          case 1:   //最新价
	        	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
		          if( szPrice.isEmpty())
		          {
		              szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		          }
	              break;
	          case 2:
	              szPrice = priceEdit.getText().toString();
		        	if (isBuy) {
					    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				        if(szPrice.isEmpty())
				        {
				        	szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				        }
					} else {
				        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				        if(szPrice.isEmpty())
				        {
				        	szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				        }
					}
	              break;
	          case 3:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
	              break;
	          case 4:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
	              break;
	          default:
	              break;
	          }
          }

          return szPrice;
     }

     public static Activity getCurrentActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     /**
      * Price for a close or reverse order taken from a quote record other than stockRecord.
      * fieldNO is the stored price kind and cSide the order's mMMLB, so a sell ('1') takes field
      * 72 in kind 0 and field 73 in kind 2, and a buy the opposite. Kinds outside 0 to 4 give an
      * empty string; callers check for a zero price only in kinds 0 to 2.
      */
     private String getFieldValue(int fieldNO, PbStockRecord curRecord, char cSide, boolean quanPingMode) {
          String szPrice = "";

          switch (fieldNO) {
               case 0:  //对手价
                   boolean isQuanPing;
                   // quanPingMode picks which stored switch turns on the one-step shift:
                   // handleOrderMessage passes true for the close-all switch, showOrderConfirm
                   // false for the reverse one. The shift applies to kind 0 only.
                   if( quanPingMode )
                   {
                       isQuanPing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                   }
                   else
                   {
                       isQuanPing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                   }
                   if (cSide == '1') {
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 72);
                        if( isQuanPing )
                        {
                            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
                        }
                   } else {
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 73);
                        if( isQuanPing )
                        {
                            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
                        }
                   }

                   break;
               case 1:  //	最新价
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 5);
                   break;
               case 2:
               { 
                    if (cSide == '1'){
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 73);
                    }else{
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 72);
					}
                   break;
               }
               case 3:
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 70);
                   break;
               case 4:
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 71);
                   break;
               default: {
                   szPrice = "";
                   break;
               }
          }

          return szPrice;
     }

     public static Activity getActivityContext2(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static String queryPriceForSide(PbGJSTradeOrderFragment fragment, char cSide) {
          return fragment.getPriceForSide(cSide);
     }

     public static PbGjsSelfView getSelfStockView(PbGJSTradeOrderFragment fragment) {
          return fragment.pbGjsSelfView;
     }

     public static String setLastCode(PbGJSTradeOrderFragment fragment, String arg) {
          fragment.mLastSubStockCode = arg;
          return fragment.mLastSubStockCode;
     }

     public static void refreshDetailsView(PbGJSTradeOrderFragment fragment) {
          fragment.refreshDetailsView();
     }

     /**
      * Returns field 2 of a reply, or the default failure text when the reply is null or that
      * field is null or empty.
      */
     private String getFailureMessage(JSONObject pbJsonObjectstat) {
          String failureMsg = "委托失败";
          if (pbJsonObjectstat != null) {
               failureMsg = pbJsonObjectstat.getAsString("2");
          }
          if (failureMsg == null || failureMsg.isEmpty()) {
               failureMsg = "委托失败";
          }
          return failureMsg;
     }

     public static void readStockFields(PbGJSTradeOrderFragment fragment) {
          fragment.readStockFields();
     }

     public static JSONArray setHoldStockArray(PbGJSTradeOrderFragment fragment, JSONArray arg) {
          fragment.mHoldStockArray = arg;
          return fragment.mHoldStockArray;
     }

     public static void requestTickQuery(PbGJSTradeOrderFragment fragment) {
          fragment.requestTickQuery();
     }

     public static JSONObject setHoldStockJson(PbGJSTradeOrderFragment fragment, JSONObject arg) {
          fragment.mHoldStockJson = arg;
          return fragment.mHoldStockJson;
     }

     public static void requestTrendQuery(PbGJSTradeOrderFragment fragment) {
          fragment.requestTrendQuery();
     }

     /**
      * Schedules one available-count query after delay ms, replacing any pending one. Nothing is
      * scheduled while the price text is empty or the quote has no contract code.
      */
     private void scheduleQuoteRequest(long delay) {
          cancelPollTimer();
          if (this.priceEdit.getText().length() > 0) {
               if (this.stockRecord != null && !this.stockRecord.ContractID.isEmpty()) {
                    this.refreshTimer = new Timer();
                    // The task runs on the Timer's own thread, so its 500 ms pauses do not hold up
                    // the UI. While the side flag is not '1' and both side prices are '0' or
                    // '----', it reads them again, at most 10 times. Example: prices stay empty
                    // for 5 s, so no query is sent; a price appears after 1 s, loopCount is 2 and
                    // the query goes out.
                    this.refreshTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                             char cSide = PbGJSTradeOrderFragment.getSideFlag(PbGJSTradeOrderFragment.this);
                                             String compareA = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'0');
                                             String compareB = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'1');
                                             int loopCount = 0;
                                             // wait for a valid quote on either side, at most 10 times
                                             while (cSide != '1' && (compareA.equalsIgnoreCase("0") || compareA.equalsIgnoreCase("----")) &&
                                                     (compareB.equalsIgnoreCase("0") || compareB.equalsIgnoreCase("----")) &&
                                                     loopCount < 10) {
                                                  try {
                                                       Thread.sleep(500);
                                                  } catch (InterruptedException e) {
                                                       e.printStackTrace();
                                                  }
                                                  compareA = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'0');
                                                  compareB = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'1');
                                                  loopCount++;
                                             }
                                             // The contract may have been cleared while waiting,
                                             // hence the check. requestKMSL gets the side '0'
                                             // price first and the side '1' price second.
                                             if(loopCount < 10 && PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this)!=null){
                                                  PbGJSTradeOrderFragment.this.requestKMSL(compareA, compareB, PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this),cSide);
                                             }
                                        }

                                   }
                            , delay);
               }
          }
     }

     public static PbModuleObject getModuleObject(PbGJSTradeOrderFragment fragment) {
          return fragment.moduleObject;
     }

     /**
      * Replaces the quote subscription with one request covering the given code, every held
      * contract and the whole watch list. A non-null code also becomes currentCode. A list passed
      * in is appended to, and the request number goes to requestCodes[1].
      */
     private void subscribeQuotes(PbCodeInfo pbCodeInfo, ArrayList<PbCodeInfo> codelist) {

          if (codelist == null)
               codelist = new ArrayList<PbCodeInfo>();

          // 代码详情
          if (pbCodeInfo != null) {
               currentCode = pbCodeInfo;
               codelist.add(pbCodeInfo);
          }

          // 持仓
          mHoldStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
          if(mHoldStockJson != null) {
               JSONArray array = (JSONArray) mHoldStockJson.get("data");
               if (array != null) {
                    JSONObject obj = null;
                    String strMar = "";
                    String strCode = "";
                    int nHQMarket = -1;
                    for (int i = 0; i < array.size(); i++) {
                         obj = (JSONObject) array.get(i);
                         strCode = obj.getAsString("63");
                         strMar = obj.getAsString("54");
                         StringBuffer outHKHQMarket = new StringBuffer();
                         // Each held row's trade market and code are converted to the quote market
                         // and code before the contract is added to the list.
                         nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMar, strCode, outHKHQMarket, null);
                         PbCodeInfo codeInfo =new PbCodeInfo((short)nHQMarket, outHKHQMarket.toString());

                         codelist.add(codeInfo);
                    }
               }
          }

          // 自选
          codelist.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());

          // Each entry is packed as an object with key 2 for the market and key 3 for the code,
          // and the array goes under key 1 of the request.
          PbJSONArray codearray = new PbJSONArray();
          PbJSONObject requestData = null;
          for (int i = 0; i < codelist.size(); i++) {
               PbCodeInfo info = codelist.get(i);
               requestData = new PbJSONObject();
               requestData.put("2", PbSTD.IntToString(info.MarketID), false);
               requestData.put("3", info.ContractID, false);
               codearray.add(requestData.getString());
          }
          PbJSONObject param = new PbJSONObject();
          param.put("1", codearray.getString(), true);
          String strCodeInfoList = param.toJSONString();

          requestCodes[1] = PbHQController.getInstance().HQSubscribe(accountIndex,accountIndex2,0, strCodeInfoList);
     }

     public static void triggerScheduledQuote(PbGJSTradeOrderFragment fragment, long delay) {
          fragment.scheduleQuoteRequest(delay);
     }

     public static void showOrderConfirm(PbGJSTradeOrderFragment fragment, Message arg) {
          fragment.showOrderConfirm(arg);
     }

     public static void subscribeQuotesFor(PbGJSTradeOrderFragment fragment, PbCodeInfo codeInfo, ArrayList codeList) {
          fragment.subscribeQuotes(codeInfo, codeList);
     }

     /**
      * Copies the config list into a new list, so later work on codeInfoList never changes the
      * config bean's own list.
      */
     private void loadTradableGoldList() {
          codeInfoList = new ArrayList<PbCodeInfo>();
          codeInfoList.addAll(PbGoldConfigBean.getInstance().getGoldCanTradeList());
     }

     public static void requestOrder(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord arg) {
          fragment.requestOrder(arg);
     }

     public static Activity getBaseActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static void showNoticeFor(PbGJSTradeOrderFragment fragment, String title, String message) {
          fragment.showNotice(title, message);
     }

     public static int getPriceTag(PbGJSTradeOrderFragment fragment) {
          return fragment.defaultOrderMode;
     }

     /**
      * Shows or hides the FOK mark and mirrors the choice on codePriceKeyBoard when that keyboard
      * exists.
      */
     private void setFokVisible(boolean visible) {
          if (this.fokIcon != null) {
               if (visible) {
                    this.fokIcon.setImageResource(R.drawable.pb_order_fok);
                    this.fokIcon.setVisibility(View.VISIBLE);
               } else {
                    this.fokIcon.setVisibility(View.GONE);
               }
          }
          if (this.codePriceKeyBoard != null) {
               this.codePriceKeyBoard.setFokSelected(visible);
          }
     }

     public static TextView getTitleView(PbGJSTradeOrderFragment fragment) {
          return fragment.titleText;
     }

     public static boolean setAutoRefresh(PbGJSTradeOrderFragment fragment, boolean arg) {
          fragment.isAutoRefresh = arg;
          return fragment.isAutoRefresh;
     }

     public static void startHoldRefreshTimer(PbGJSTradeOrderFragment fragment) {
          fragment.startHoldRefreshTimer();
     }

     public static long setLastRequestTime(PbGJSTradeOrderFragment fragment, long arg) {
          fragment.lastRequestTime = arg;
          return fragment.lastRequestTime;
     }
    private View fifthInfoLayout;
    private ArrayList<PbCJListData> dealList;
    private TextView marketText;
    private PbAutoScaleTextView priceText2;
    private ImageView arrowImage;
    private JSONObject mJsonResult;
    private TextView countText;
    private TextView buyLabel;
    private TextView infoLabelU;
    private TextView infoLabelW;
    private TextView firstInfoText;
    private TextView fifthInfoText;
    private TextView infoLabelY;
    private TextView[] detailTextArr;
    private TextView detailNameText;
    private TextView[] infoTextArr;
    private boolean accountDataLoaded = false;
    private int mStepCount = 0;

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbCodeInfo setCurrentCode(PbGJSTradeOrderFragment fragment, PbCodeInfo info) {
        fragment.currentCode = info;
        return info;
    }

    public static PbStockRecord getStockRecord(PbGJSTradeOrderFragment fragment) {
        return fragment.stockRecord;
    }

    public static View.OnClickListener getInnerClickListener(PbGJSTradeOrderFragment fragment) {
        return fragment.innerClickListener;
    }

    public static String accessGetJsonDisplayText(PbGJSTradeOrderFragment fragment, JSONObject object) {
        return fragment.getJsonDisplayText(object);
    }

    public static boolean isChaoYiEnabled(PbGJSTradeOrderFragment fragment) {
        return fragment.chaoYiEnabled;
    }

    /**
     * Finds the contract in codeInfoList by market id and code, ignoring case, and keeps the first
     * match. With no match currentCodeIndex keeps its old value, so the chooser preselects the
     * previous row.
     */
    private void setCurrentIndexByCode(PbCodeInfo codeInfo) {
        int size = codeInfoList.size();
        for (int i = 0; i < size; i++) {
            PbCodeInfo codeInfo1 = codeInfoList.get(i);
            if (codeInfo1.MarketID == codeInfo.MarketID
                    && codeInfo1.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                currentCodeIndex = i;
                break;
            }
        }
    }

    public static EditText getVolumeEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.volumeEdit;
    }

    public static void accessHandleIndexChanged(PbGJSTradeOrderFragment fragment, int i) {
        fragment.handleIndexChanged(i);
    }

    public static PbQHOrderCountKeyBoard getOrderCountKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.orderCountKeyBoard;
    }

    public static void accessHandleTradeMessage(PbGJSTradeOrderFragment fragment, Message message) {
        fragment.handleTradeMessage(message);
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    // 按持仓把委托拆为平今、平昨和普通单
    private void splitOrderRecords(PbTradeLocalRecord record) {
        // All three parts start empty with volume 0, so any part that no holding feeds stays at 0
        // and its caller skips it.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int wtslpj = 0;
        int wtslpc = 0;

        boolean modify = false;

        if (holdListJson != null) {
            JSONArray holdArray = (JSONArray) holdListJson.get("data");
            // With no holdings data array, the whole order goes into the ZDWT part unchanged.
            if (holdArray == null) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }
            for (int i = 0; i < holdArray.size(); i++) {
                JSONObject holdObjectItem = (JSONObject) holdArray.get(i);
                String code = holdObjectItem.getAsString("63");
                String stockcode = holdObjectItem.getAsString("54");
                String fmmlb = holdObjectItem.getAsString("112");
                // A holding matches when its code and market equal the order's, ignoring case, and
                // the first char of its field 112 is the opposite of the order's mMMLB: '0' for
                // mMMLB '1' and '1' for anything else.
                char direction = (record.mMMLB == '1') ? '0' : '1';
                if (record.mStockCode.equalsIgnoreCase(code)
                        && record.mMarketCode.equalsIgnoreCase(stockcode)
                        && (direction == fmmlb.charAt(0))) {
                    mTradeRecordZDWTPJ.mStockCode = code;
                    mTradeRecordZDWTPJ.mMarketCode = stockcode;

                    mTradeRecordZDWTPC.mStockCode = code;
                    mTradeRecordZDWTPC.mMarketCode = stockcode;

                    mTradeRecordZDWT.mStockCode = code;
                    mTradeRecordZDWT.mMarketCode = stockcode;

                    modify = true;
                    // In markets where IsTradeMarketSupportPingJin is true, a field 742 starting
                    // with '2' puts the row's available count in the PJ part with mKPBZ '2', and
                    // any other flag in the PC part with mKPBZ '1'; an absent 742 counts as '1'.
                    // Other markets put the whole count in the PC part.
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {

                        String info740 = holdObjectItem.getAsString("742");
                        char stype = '1';
                        if (info740 != null) {
                            stype = info740.charAt(0);
                        }

                        boolean zero = PbSTD.StringToValue(holdObjectItem.getAsString("112"))==0;
                        boolean isToday = (stype == '2');
                        if (isToday) {//今仓
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String holdValue = holdObjectItem.getAsString("137");
                            // The count is field 137, except for the marker -99999999, which means
                            // field 135 minus GetDJSL's count, floored at 0. Example: 135 at 8
                            // with a GetDJSL count of 3 gives 5.
                            if (holdValue.equalsIgnoreCase("-99999999")) {
                                int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                                int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                                totalValue -= lockValue;
                                if (totalValue < 0) {
                                    totalValue = 0;
                                }
                                holdValue = PbSTD.IntToString(totalValue);
                            }
                            wtslpj = Integer.valueOf(holdValue);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;

                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;

                        }
                        else {//昨仓
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdValue = holdObjectItem.getAsString("137");
                            if (holdValue.equalsIgnoreCase("-99999999")) {
                                int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                                int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                                totalValue -= lockValue;
                                if (totalValue < 0) {
                                    totalValue = 0;
                                }
                                holdValue = PbSTD.IntToString(totalValue);
                            }
                            wtslpc = Integer.valueOf(holdValue);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;

                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }


                    } else {//没有平今的市场全部为平昨

                        boolean zero = PbSTD.StringToValue(holdObjectItem.getAsString("112"))==0;

                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String holdValue = holdObjectItem.getAsString("137");
                        if (holdValue.equalsIgnoreCase("-99999999")) {
                            int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                            int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                            totalValue -= lockValue;
                            if (totalValue < 0) {
                                totalValue = 0;
                            }
                            holdValue = PbSTD.IntToString(totalValue);
                        }
                        wtslpc = Integer.valueOf(holdValue);
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;

                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                }
            }

            // When no holding matched, the whole order goes into the ZDWT part unchanged.
            if (!modify) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;

                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;

            }
        }

        // The order volume is shared out: the PJ part first, then the PC part, and the rest as the
        // ZDWT part. Example: with PJ 4 and PC 3, an order of 10 gives 4, 3 and 3; an order of 5
        // gives 4, 1 and 0; an order of 3 gives 3, 0 and 0.
        int wtslall = Integer.valueOf(record.mWTSL);
        int wtslpt = 0;//普通单
        if (wtslall >= (wtslpc + wtslpj)) {
            wtslpt = wtslall - (wtslpc + wtslpj);
        }
        else {
            if (wtslall > wtslpj) {
                wtslpc = (wtslall - wtslpj);
            }
            else {
                wtslpc = 0;
                wtslpj = wtslall;
            }
        }

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(wtslpj);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(wtslpc);
        mTradeRecordZDWT.mWTSL = String.valueOf(wtslpt);
    }

    public static void accessRefreshOrderViews(PbGJSTradeOrderFragment fragment) {
        fragment.refreshOrderViews();
    }

    private void setFakVisible(boolean type) {
        if (this.fakImage != null) {
            if (type) {
                this.fakImage.setImageResource(R.drawable.pb_order_fak);
                this.fakImage.setVisibility(View.VISIBLE);
            } else {
                this.fakImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFakSelected(type);
        }
    }

    public static char accessGetSideFlag(PbGJSTradeOrderFragment fragment) {
        return fragment.getSideFlag();
    }

    public static boolean setChaoYiEnabled(PbGJSTradeOrderFragment fragment, boolean enabled) {
        fragment.chaoYiEnabled = enabled;
        return enabled;
    }

    public static Activity getParentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int setStepCount(PbGJSTradeOrderFragment fragment, int stepCount) {
        fragment.mStepCount = stepCount;
        return stepCount;
    }

    public static void accessRefreshAccountViews(PbGJSTradeOrderFragment fragment) {
        fragment.refreshAccountViews();
    }

    public static ImageView getArrowImage(PbGJSTradeOrderFragment fragment) {
        return fragment.arrowImage;
    }

    public static int getAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    public static JSONObject setJsonResult(PbGJSTradeOrderFragment fragment, JSONObject jsonResult) {
        fragment.mJsonResult = jsonResult;
        return jsonResult;
    }

    public static int getAccountIndex2(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex2;
    }

    public static void accessSetFakVisible(PbGJSTradeOrderFragment fragment, boolean type) {
        fragment.setFakVisible(type);
    }

    public static PbAlertDialog getAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    // 委托数量超过设置的拆单数量时，分多笔下单
    private void requestOrder(PbTradeLocalRecord record) {
        // The split size comes from DEFAULT_CHAIDAN_NUM_GJS. A size of 0, or a size not below the
        // volume, sends one order. Example: volume 25 with size 10 sends 10, 10 and 5.
        int defChainum = Integer.valueOf(PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0));
        int allMount = PbSTD.StringToInt(record.mWTSL);
        if (defChainum > 0 && defChainum < allMount) {
            // The code list is emptied before a split order, so afterwards it holds only this
            // order's slices and the handler re-enables auto refresh after the last of them.
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            } else {
                mWTRequestCodeArray.clear();
            }
            while (allMount > 0) {
                int mount = 0;
                if (allMount > defChainum) {
                    mount = defChainum;
                    allMount -= mount;
                } else {
                    mount = allMount;
                    allMount = 0;
                }
                String wtsl = PbSTD.IntToString(mount);
                int wtCode = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2,
                        record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, wtsl, record.mWTPrice,
                        record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
                mWTRequestCodeArray.add(wtCode);
                // After each slice, the last one included, the thread sleeps for m_wtIntervalTime
                // ms before going on.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.showProgress();
        } else {
            // A single order adds its request code to mWTRequestCodeArray, so replies to several
            // orders sent in a row are all matched.
            mWTRequestCodeArray.add(PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2,
                    record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice,
                    record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1"));
            this.showProgress();
        }
    }

    public static boolean isAutoRefresh(PbGJSTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    public static EditText getPriceEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static void accessSelectPriceMode(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectPriceMode(i);
    }

    public static TextView getExchangeCodeText(PbGJSTradeOrderFragment fragment) {
        return fragment.exchangeCodeText;
    }

    public static void accessUpdateConfirmState(PbGJSTradeOrderFragment fragment, boolean enabled) {
        fragment.updateConfirmState(enabled);
    }

    public static PbQqSJPopWindow getSjPopWindow(PbGJSTradeOrderFragment fragment) {
        return fragment.mSjPopWindow;
    }

    public static void accessResetPriceViews(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceViews();
    }

    public static View getAddPriceView(PbGJSTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    public static void accessSetVolumeText(PbGJSTradeOrderFragment fragment, int i) {
        fragment.setVolumeText(i);
    }

    public static View getFifthInfoLayout(PbGJSTradeOrderFragment fragment) {
        return fragment.fifthInfoLayout;
    }

    public static void accessSelectOrderDirection(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectOrderDirection(i);
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static int[] getRequestCodes(PbGJSTradeOrderFragment fragment) {
        return fragment.requestCodes;
    }

    /**
     * Puts the order form into a neutral state: the pending count query is cancelled, the counts
     * are cleared, the step goes back to 0.0001 with COUNT_DECIMALS decimals, the default price
     * and volume are loaded again, no row is selected, and the trend and tick series are emptied.
     */
    public void clearOptionViews() {
        cancelPollTimer();
        this.resetPriceViews();
        this.updateHoldCountViews();
        mSjPopWindow = null;
        priceStep = 0.0001f;
        decimalDigits = COUNT_DECIMALS;
        this.countText.setText("0.0001");
        titleText.setText("0.0001");
        setInitPriceAndVolume();
        selectedIndex = -1;

        if (this.ccView != null) {
            this.ccView.resetCurrentIndex();
        }
        this.clearDealViews();
        this.clearTrendViews();
    }

    // 用分级成交列表的数量更新持仓项的 "244" 字段
    public void detailHoldListJustMSSL() {
        // Returns at once when the step-deal list has no data array; otherwise it writes into the
        // rows of holdStock in place.
        JSONArray dealedList = new JSONArray();
        JSONArray stepDealedList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList()
                .get("data");
        if (stepDealedList == null) {
            return;
        }
        if (stepDealedList.size() > 0) {
            dealedList.addAll(stepDealedList);
        }
        JSONArray holdArray = (JSONArray) holdStock.get("data");
        if (holdArray != null && holdArray.size() > 0) {
            // For each holding, the first step-deal row with the same code and market supplies
            // field 244. A holding without a match gets 0, but only while the deal list is
            // non-empty.
            for (int i = 0; i < holdArray.size(); i++) {
                int dealVolume = 0;
                JSONObject holdItem = (JSONObject) holdArray.get(i);
                String code = holdItem.getAsString("63");
                String market = holdItem.getAsString("54");
                int dealSize = dealedList.size();
                if (dealSize > 0) {
                    for (int j = 0; j < dealSize; j++) {
                        JSONObject dealItem = (JSONObject) dealedList.get(j);
                        String dealMarket = dealItem.getAsString("54");
                        if (dealItem.getAsString("63").equalsIgnoreCase(code)
                                && dealMarket.equalsIgnoreCase(market)) {
                            dealVolume = (int) PbSTD.StringToValue(dealItem.getAsString("244"));
                            PbSTD.StringToValue(dealItem.getAsString("245"));
                            break;
                        }
                    }
                    holdItem.put("244", String.valueOf(dealVolume));
                }
            }
        }
    }
	private TextView feeValue;
	private int[] holdCountArray;
	private Dialog progressDialog;

	/**
	 * Reads the optional contract from the fragment arguments, allocates the shared state and
	 * loads the fund rows and tradable list, calling super.initData only after all of that is in
	 * place.
	 */
	@Override
    public void initData()
    {
   		Bundle bundle = this.getArguments();
    	if(bundle != null){
    		PbCodeInfo codeinfo = new PbCodeInfo();
    		codeinfo.MarketID = bundle.getShort("STOCK_MARKET");
    		codeinfo.ContractID = bundle.getString("STOCK_CODE");

    		// A contract in the arguments becomes the global current option. For spot gold
    		// contracts the 'mmlb' flag, true when absent, also picks the direction: true gives
    		// 201, false 202.
    		if (codeinfo.MarketID != 0 && codeinfo.ContractID != null ) {
    			PbGlobalData.getInstance().setCurrentOption(codeinfo);
        		boolean mmlb = bundle.getBoolean("mmlb",true);

        		PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeinfo.MarketID, codeinfo.ContractID);
        		if( null != item ) {
        			if(PbDataTools.isStockSHGoldXH(item.MarketID,item.GroupFlag)) {
        				directionCode = (mmlb ? 201 : 202);
        			}
        		}
    		}
    	}
		// Twenty request-number slots. The handler matches replies on slots 0, 2, 3 and 5 to 11;
		// subscribeQuotes writes slot 1, and requestWTCD and cancelOrder write slot 12.
		requestCodes = new int[20];
		mWTRequestCodeArray = new ArrayList<Integer>();
		holdCountArray = new int[4];
		holdStock = new JSONObject();
        holdListJson = new JSONObject();

        accountAssetJson = new JSONObject();
        dataArray = new JSONArray();
		// Both account indexes are fixed here and passed as the first two account arguments of
		// every trade and quote request.
		accountIndex = 802201;
		accountIndex2 = 802201;

		// The trade module object is looked up once; selfUpdate uses its mModuleObj when the
		// lookup filled it.
		moduleObject = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

		trendRecords = new ArrayList<PbTrendRecord>();
		dealRecords = new ArrayList<PbDealRecord>();
		mPagerId = 802201;

		// The local records are created only when absent, so a repeated initData keeps the
		// existing record objects.
		if( mTradeRecordQBPC == null ) {
			mTradeRecordQBPC = new PbTradeLocalRecord();
		}
		if( mTradeRecordKJFS == null ) {
			mTradeRecordKJFS = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWTPC == null ) {
			mTradeRecordZDWTPC = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWTPJ == null ) {
			mTradeRecordZDWTPJ = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWT == null ) {
			mTradeRecordZDWT = new PbTradeLocalRecord();
		}
		mTradeWTBHArray = new ArrayList<String>();
		dealList = new ArrayList<PbCJListData>();

        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_GJS",1);
		loadFundRecords();
		loadTradableGoldList();
    	super.initData();
    }

	/**
	 * Rebuilds holdListJson as a deep copy of the cached positions and writes step-deal volumes
	 * into it. For markets where IsTradeMarketSupportPingJin is true it uses fields 1101, 135 and
	 * 1104 to adjust field 137 and the 1007 mark, and it may insert extra rows.
	 */
	public void detailHoldListWithZJSL()
	{
		holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		holdListJson = PbJYDataManager.getInstance().getCurrentTradeData().deepCopy(holdStock);
		JSONArray stepDealedData = new JSONArray();
		JSONObject dealList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
		JSONArray dealListSource = (JSONArray)dealList.get("data");
		// Returns when the step-deal list has no data array; holdListJson has already been
		// replaced by the fresh copy at that point.
		if( dealListSource == null )
			return;
		if( dealListSource.size() > 0 )
			stepDealedData.addAll(dealListSource);
		JSONArray holdStockData = ((JSONArray)holdStock.get("data"));
		int dealedVolume = 0;
		int closingVolume = 0;
		String market;
		String code;
		if( (null != holdStockData) && (0 < holdStockData.size()) )
		{
			JSONArray holdStockList = ((JSONArray)holdListJson.get("data"));
			for( int i=0; i < holdStockList.size(); i++ )
			{
				JSONObject jsonHoldStock = (JSONObject)holdStockList.get(i);
				code = jsonHoldStock.getAsString("63");
				market = jsonHoldStock.getAsString("54");
				int dealedSize = stepDealedData.size();
				if( dealedSize > 0 )
				{
					// Field 244 comes from the first step-deal row with the same code and market.
					for( int j=0; j<dealedSize; j++ )
					{
						JSONObject jo = (JSONObject)stepDealedData.get(j);
						String iMarket = jo.getAsString("54");
						String iCode = jo.getAsString("63");
						if( (iCode.equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
						{
							dealedVolume = (int)PbSTD.StringToValue(jo.getAsString("244"));
							float dealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
							break;
						}
					}

					jsonHoldStock.put("244", String.valueOf(dealedVolume));
				}

				if( PbTradeData.IsTradeMarketSupportPingJin(market) )
				{
					String strTotal =  jsonHoldStock.getAsString("1101");
					String strHoldTotal =  jsonHoldStock.getAsString("135");
					// Stage 1 applies when field 1101 lies strictly between 0 and field 135, stage
					// 2 otherwise. Example: 1101 at 3 and 135 at 5 give stage 1; 1101 at 5 gives
					// stage 2.
					int pingjinStage = 2;
					if( (strTotal != null) && (Integer.valueOf(strTotal) > 0)  && (Integer.valueOf(strTotal) < Integer.valueOf(strHoldTotal)) )
					{
						pingjinStage = 1;
					}

					if( pingjinStage == 1 )
					{
						String strName = jsonHoldStock.getAsString("64");
						String direction = jsonHoldStock.getAsString("112");
						JSONObject jo = new JSONObject();
						// Stage 1 copies every key of the row into a new object.
						Set set =jsonHoldStock.keySet();
						Iterator it =set.iterator();
						while(it.hasNext())
						{
							Object key = it.next();
							jo.put((String)key, jsonHoldStock.get(key));
						}
						//字段1007:用以表示是否是多出来的数据
						String strClosing = jsonHoldStock.getAsString("1104");
						if( strClosing == null )
						{
							jo.put("1007", '1');
						}
						else
						{
							// With field 1104 present, the copy's field 137 becomes 1101 minus
							// 1104, it is marked '2' in 1007 and inserted right after the row; ++i
							// steps over it so the loop does not treat the copy as another
							// holding. Example: 1101 at 3 and 1104 at 1 give 137 = 2.
							closingVolume = Integer.valueOf(strClosing);
							jo.put("137", String.valueOf(Integer.valueOf(strTotal)-closingVolume));
							jo.put("1007", '2');
							holdStockList.add(++i, jo);
						}

					}
					else
					{
						//字段1007:用以表示是否是多出来的数据
						String strClosing = jsonHoldStock.getAsString("1104");
						if( strClosing == null )
						{
							jsonHoldStock.put("1007", '1');
						}
						else
						{
							// Stage 2 rewrites the row itself, and only when field 1104 is
							// positive.
							if( Integer.valueOf(strClosing) > 0 )
							{
								closingVolume = Integer.valueOf(strClosing);
								jsonHoldStock.put("137", String.valueOf(Integer.valueOf(strTotal)-closingVolume));
								jsonHoldStock.put("1007", '2');
							}
						}
					}
				}
			}
		}
	}



    /**
     * Reads the DRCJ reply into mJsonResult and the DRWT reply into accountJson, then, for markets
     * where IsTradeMarketSupportPingJin is true, divides a holding into two rows of holdListJson
     * using today's deals: one row for the remaining lots and one for the lots counted from
     * same-direction deals, each with its own average price.
     */
    public void detailHoldListWithDRCJ()
    {
        //持仓量大于当日开仓成交量时，需要将持仓单子进行修改并且分成两个持仓放到持仓列表里
        int dealedVolume = 0;
        float stepDealedPrice = 0;
        int closingVolume = 0; //平仓数量
        String market;
        String code;
        int openVolume = 0; //建仓量
        mJsonResult = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
        accountJson = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray holdListData = (JSONArray)holdListJson.get("data");
        JSONArray stepDealedData = new JSONArray();
        JSONObject dealList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealListSource = (JSONArray)dealList.get("data");
        // Returns when the step-deal list has no data array.
        if( dealListSource == null )
            return;
        if( dealListSource.size() > 0 )
            stepDealedData.addAll(dealListSource);
        JSONArray holdStockData = ((JSONArray)holdStock.get("data"));

        if( (null != holdStockData) && (0 < holdStockData.size()) )
        {
            JSONArray dealedList = ((JSONArray)mJsonResult.get("data"));
            if( (null != dealedList) && (0 < dealedList.size()) )
            {
                int dealedSize = dealedList.size();
                float longCostPrice = 0;
                float shortCostPrice = 0;
                int longHoldVolume = 0;
                int shortHoldVolume = 0;
                // holdListData可能插入拆分出来的持仓，所以用单独的下标
                for( int i=0, listIndex=0; i < holdStockData.size() && listIndex < holdListData.size(); i++, listIndex++ )
                {
                    JSONObject jsonHoldStock = (JSONObject)holdStockData.get(i);
                    //判断持仓数据是否有当日成交的数据
                    code = jsonHoldStock.getAsString("63");
                    market = jsonHoldStock.getAsString("54");
                    String strName = jsonHoldStock.getAsString("64");
                    String strDirection = jsonHoldStock.getAsString("112");
                    int direction = 0;
                    if( strDirection != null )
                        direction = Integer.valueOf(strDirection);

                    int stepDealedSize = stepDealedData.size();
                    if( stepDealedSize > 0 )
                    {
                        // dealedVolume and stepDealedPrice come from the first step-deal row with
                        // the same code and market; stepDealedPrice later sets how many decimals
                        // the new prices get.
                        for( int j=0; j<stepDealedSize; j++ )
                        {
                            JSONObject jo = (JSONObject)stepDealedData.get(j);
                            String iMarket = jo.getAsString("54");
                            if( (jo.getAsString("63").equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
                            {
                                dealedVolume = PbSTD.StringToInt(jo.getAsString("244"));
                                stepDealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
                                break;
                            }
                        }
                    }

                    if( PbTradeData.IsTradeMarketSupportPingJin(market) )
                    {
                        //先将正负仓的仓数和总成本计算出来
                        float dealPrice = 0;
                        longCostPrice = 0;
                        shortCostPrice = 0;
                        longHoldVolume = 0;
                        shortHoldVolume = 0;
                        // Deals with the holding's code and direction and offset '0' (field 117)
                        // add price times volume, fields 114 and 113, to the long cost and volume.
                        // Deals of the other direction with offset '2' add to the short totals.
                        // When the long volume is at least the short one, the short totals are
                        // subtracted.
                        for( int k=0; k<dealedSize; k++ )
                        {
                            JSONObject jo = (JSONObject)dealedList.get(k);
                            String jCode = jo.getAsString("63");
                            String jMarket = jo.getAsString("54");
                            String offset = jo.getAsString("117");
                            char offsetType = ' ';
                            if( offset != null )
                                offsetType  = offset.charAt(0);
                            String strDiretion = jo.getAsString("112");
                            int jDirection = 0;
                            if( strDiretion != null ) {
                                char retionStr = strDiretion.charAt(0);
                                jDirection = Integer.valueOf(String.valueOf(retionStr));
                            }

                            int jVolume = 0;
                            jVolume = Integer.valueOf(jo.getAsString("113"));
                            if( jCode.equalsIgnoreCase(code)  )
                            {
                                dealPrice = PbSTD.StringToValue(jo.getAsString("114"));
                                if( direction == jDirection )
                                {
                                    //该成交单子方向跟持仓一致,所有计算正仓
                                    if( offsetType == '0' )
                                    {
                                        longCostPrice += dealPrice * jVolume;
                                        longHoldVolume += jVolume;
                                    }
                                }
                                else
                                {
                                    //该成交单子方向跟持仓相反，所以计算负仓
                                    if( offsetType == '2' )
                                    {
                                        shortCostPrice += dealPrice * jVolume;
                                        shortHoldVolume += jVolume;
                                    }
                                }
                            }
                        }
                        if( longHoldVolume >=  shortHoldVolume )
                        {
                            //如果正仓比负仓多，需要将自动平仓的正仓仓位减低
                            longCostPrice -= shortCostPrice;
                            longHoldVolume -= shortHoldVolume;
                        }
                    }

                    if( (longHoldVolume > 0) && (PbTradeData.IsTradeMarketSupportPingJin(market)) )
                    {
                        String strHoldVolume =  jsonHoldStock.getAsString("135");
                        if( Integer.valueOf(strHoldVolume) >= longHoldVolume )
                        {
                            // When field 135 equals the long volume, the whole row counts as
                            // today's and is only marked '2' in 1007. Rows whose field 135 is
                            // below the long volume are left as they are.
                            if( Integer.valueOf(strHoldVolume) == longHoldVolume )
                            {
                                JSONObject jo = (JSONObject)holdListData.get(listIndex);
                                jo.put("1007", '2');
                                jo.put("244", String.valueOf(dealedVolume));
                            }
                            else
                            {
                            /*
                              复制当前持仓，将该持仓中的持仓量改为剩余的部分后，再将仓中正的仓位数据复制一条，插入到后面
                             */

                                openVolume = Integer.valueOf(strHoldVolume) - longHoldVolume;
                                //系统返回的原始持仓均价和持仓成本
                                float holdOpenPrice = PbSTD.StringToValue(jsonHoldStock.getAsString("136"));
                                // The row keeps open = 135 minus long lots at (135 × 136 − long
                                // cost) / open, and the inserted row takes the long lots at long
                                // cost / long. Example: 135 at 10, 136 at 5.0 and 4 lots dealt at
                                // 5.5 give a cost of 22, open 6, fFpj 28 / 6 ≈ 4.667 and fJpj 5.5.
                                float holdOpenCost = Integer.valueOf(strHoldVolume) * holdOpenPrice;
                                float fDoubleCost = holdOpenCost - longCostPrice;
                                float fJpj = longCostPrice / longHoldVolume;
                                float fFpj = fDoubleCost / openVolume;
                                //可用数量和冻结数量的修改
                                PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                                // Available counts: the kept row gets open minus GetDJSL's count
                                // and the new row long minus GetJCDJSL's count, each floored at 0.
                                int normalVolume = jyDataManager.getCurrentTradeData().GetDJSL(code, market, direction == 0, 0);
                                int closingVolume2 = jyDataManager.getCurrentTradeData().GetJCDJSL(code, market, direction == 0, 0);
                                normalVolume = openVolume-normalVolume<0?0:openVolume-normalVolume;
                                closingVolume = longHoldVolume-closingVolume2<0?0:longHoldVolume-closingVolume2;

                                // Prices are printed with as many decimals as stepDealedPrice
                                // shows as a float string. 5.5 gives "%.1f", so 4.667 prints as
                                // 4.7; a price with no decimal part after the point gives "%.0f".
                                String strPrice = String.valueOf(stepDealedPrice);
                                int prePntCount = 0;
                                int npos = strPrice.indexOf(".");
                                if( (npos > 0) && (npos < (strPrice.length()-1)) )
                                {
                                    String precisionStr = strPrice.substring(npos+1);
                                    prePntCount = precisionStr.length();
                                }

                                String format = String.format("%%.%df", prePntCount);
                                String strOpenPrice = String.format(format, fFpj);

                                JSONObject jo = (JSONObject)holdListData.get(listIndex);
                                jo.put("135", String.valueOf(openVolume));
                                jo.put("137", String.valueOf(normalVolume));
                                jo.put("136", strOpenPrice);
                                jo.put("1007", '1');
                                jo.put("244", String.valueOf(dealedVolume));
                                //添加平仓数据
                                {
                                    JSONObject jo1 = new JSONObject();
                                    // listIndex moves onto the inserted row, so the loop's own
                                    // increment lands on the next copied row and stays in step
                                    // with holdStock's index i.
                                    listIndex++;
                                    holdListData.add(listIndex,jo1);
                                    jo1.put("63", code);
                                    jo1.put("64", strName);
                                    jo1.put("54", market);
                                    jo1.put("141", "0");
                                    jo1.put("136", String.format(format, fJpj));
                                    jo1.put("137", String.valueOf(closingVolume));
                                    jo1.put("112", String.valueOf(direction));
                                    jo1.put("135", String.valueOf(longHoldVolume));
                                    jo1.put("244", String.valueOf(dealedVolume));
                                    jo1.put("1007", '2');
                                }
                            }
                        }
                    }
                    else
                    {
                        // Rows outside those markets, or without long lots from today's deals,
                        // only get the step-deal volume in 244 and the mark '1' in 1007.
                        JSONObject jo = (JSONObject)holdListData.get(listIndex);
                        jo.put("244", String.valueOf(dealedVolume));
                        jo.put("1007", '1');
                    }
                }
            }
            else
            {
                //查询用户的持仓列表是否当日成交的数据
                for( int i=0; i<holdListData.size(); i++ )
                {
                    // Without any rows in the DRCJ reply, only field 244 is written, from the
                    // step-deal list.
                    JSONObject jsonHoldStock = (JSONObject)holdListData.get(i);
                    //判断持仓数据是否有当日成交的数据
                    code = jsonHoldStock.getAsString("63");
                    market = jsonHoldStock.getAsString("54");
                    int dealedSize = stepDealedData.size();
                    if( dealedSize > 0 )
                    {
                        for( int j=0; j<dealedSize; j++ )
                        {
                            JSONObject jo = (JSONObject)stepDealedData.get(j);
                            String iMarket = jo.getAsString("54");
                            String iCode = jo.getAsString("63");
                            if( (iCode.equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
                            {
                                dealedVolume = (int)PbSTD.StringToValue(jo.getAsString("244"));
                                float dealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
                                break;
                            }
                        }

                        jsonHoldStock.put("244", String.valueOf(dealedVolume));
                    }
                }
            }
        }
    }

	/**
	 * Adapter handed to the trend frame. Every call reads the fragment's current fields, so the
	 * frame follows changes of contract and series without a new adapter. It offers no
	 * description, no multi-day drawing and no multi-series data.
	 */
	public IPTrendData getIPTrendData() {

		return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return PbGJSTradeOrderFragment.getParentActivity(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbGJSTradeOrderFragment.getCurrentCode(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this);
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }
        };
	}


	/**
	 * Closes the progress dialog and drops it, so the next showProgress builds a new one on the
	 * activity that is current then.
	 */
	public void dissmissProgress()
	{
		if (progressDlg!=null && progressDlg.isShowing()){
			progressDlg.cancel();
			progressDlg.dismiss();
			progressDlg=null;
		}
	}

	/**
	 * Hides the system keyboard for the given field when the input method is active, since the
	 * price and volume fields use the custom keyboards instead.
	 */
	public void hideSoftInputMethod(EditText ed) {

		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 如果输入法处于激活状态，则隐藏
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    public ArrayList<PbStockSearchDataItem> mSearchPopItems;

    public View btnLayout2;

    private TextView amountLabelA;
    private ImageView optionClearImage;
    private View mFooterView;
    private RadioButton buyRadio2;

    /**
     * Inflates the order layout, binds views and listeners and puts the positions view into the
     * flipper as the first page. It then loads the default price and volume, and sets
     * accountDataLoaded only at the very end.
     */
    @Override
    public View initView() {

        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);
        exchangeCodeText = (TextView) mView.findViewById(R.id.gjs_jy_option_choose);
        exchangeCodeText.setOnClickListener(this);
        priceText2 = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);
        mPriceModeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        mPriceModeGroup.setOnCheckedChangeListener(this);

        arrowImage = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowImage.setOnClickListener(this);
        contentLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);
        searchResults = new ArrayList<PbStockSearchDataItem>();
        mSearchPopItems = new ArrayList<PbStockSearchDataItem>();

        // The search pop list keeps only items that have a row in the step-deal list. Each item's
        // code and market are converted to trade form and compared with that row, and each item is
        // added at most once.
        ArrayList<PbStockSearchDataItem> searchCodeArrayByLoginType = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");

        JSONArray oldDealArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

        if (oldDealArray != null && !oldDealArray.isEmpty()) {
            for (int i = 0; i < searchCodeArrayByLoginType.size(); i++) {
                PbStockSearchDataItem dataItem = searchCodeArrayByLoginType.get(i);
                String hardCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(dataItem.code, dataItem.extcode, dataItem.market);
                String hardMarket = PbTradeData.GetTradeMarketFromHQMarket(dataItem.market,0);
                for (int j = 0; j < oldDealArray.size(); j++) {
                    JSONObject searchResult = (JSONObject) oldDealArray.get(j);
                    // field "54" holds the trade market, "63" the trade code
                    String resultMarket = searchResult.getAsString("54");
                    if (hardCode.equalsIgnoreCase(searchResult.getAsString("63")) && hardMarket.equalsIgnoreCase(resultMarket)) {
                        mSearchPopItems.add(dataItem);
                        break;
                    }
                }
            }
        }

        new PbFastSearchAdapter(mActivity, searchResults, mSearchPopItems, handler);

        getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        optionClearImage = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        optionClearImage.setOnClickListener(this);

        reducePriceView = mView.findViewById(R.id.qq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        // confirmButton is the qq_reduceamount view, which onClick treats as the volume minus key.
        confirmButton = mView.findViewById(R.id.qq_reduceamount);
        confirmButton.setOnClickListener(this);

        countText = (TextView) mView.findViewById(R.id.zqdownmin);
        titleText = (TextView) mView.findViewById(R.id.zqupmin);
        firstInfoText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        volumeEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        buyLabel = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        infoLabelU = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        buyCloseLabel = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        amountLabelA = (TextView) mView.findViewById(R.id.pb_ksellp_tv);
        buyCountLabel = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        fifthInfoText = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        buyCountValue = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        buyCloseCountText = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);
        mPriceEdit = (EditText) mView.findViewById(R.id.pb_zy);
        mLimitEdit = (EditText) mView.findViewById(R.id.pb_zs);

        buyOpenButton = mView.findViewById(R.id.order_buy_in_open);
        buyOpenButton.setOnClickListener(this);
        // mFooterView is the sell-side order button; onClick sends it to submitOrder(101).
        mFooterView = mView.findViewById(R.id.order_sell_in_open);
        mFooterView.setOnClickListener(this);
        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        // mCodeText shows the sell-side price that updateOrderPriceBtn writes, and buyOpenText the
        // buy-side one.
        mCodeText = (TextView) mView.findViewById(R.id.tv_order_sell_open);
        // Both hints show the volume step preference; setInitPriceAndVolume writes them.
        mPriceText = (TextView) mView.findViewById(R.id.zqupmin2);
        countHintText = (TextView) mView.findViewById(R.id.zqdownmin2);
        btnLayout2 = mView.findViewById(R.id.jy_laybtn2);

        goldOrderGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        goldOrderGroup.setOnCheckedChangeListener(this);
        buyRadio2 = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        sellRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);
        validityGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        validityGroup.setOnCheckedChangeListener(this);
        mRadioLimit = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        mFlagRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        closeButton = mView.findViewById(R.id.pb_jy_qq_price_type);
        closeButton.setOnClickListener(this);
        fokIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);
        mDividerView = mView.findViewById(R.id.pb_jy_qq_price_type);

        View chooseOption = mView.findViewById(R.id.img_choose_option);
        chooseOption.setVisibility(View.GONE);

        //各种view切换
        flipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        flipper.setOnTouchListener(this);
        flipper.setLongClickable(true);

        // The positions view goes in first, matching the starting page 1 in mViewSwitcherIndex and
        // currentTabIndex; switchToPage later swaps views in and out.
        if (ccView == null){
            ccView = new PbQhCCView(mActivity, handler);
        }
        flipper.addView(ccView);

        infoLabelV = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        fokText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        amountLabelB = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        // Fund label and value pairs. updateZjRecordViews writes fund row i into slot i, and
        // updateTotalAssetView writes its estimate into fokText, the value of the first pair.
        assetLabels = new TextView[]{
                infoLabelV, amountLabelB};
        assetAmountTexts = new TextView[]{
                fokText, availableAmountText
        };

        mBaseHandler = handler;

        // The listeners go on before setInitPriceAndVolume writes the texts, and accountDataLoaded
        // is set only at the end, so updateKMSLView and updateZjRecordViews stay idle until all
        // views are bound.
        clearPendingState();
        setupInputListeners();
        resetPriceViews();
        updateHoldCountViews();
        setInitPriceAndVolume();
        accountDataLoaded = true;
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The contract label opens the contract chooser; the pick comes back to the handler as
        // message 100032.
        if (id == R.id.gjs_jy_option_choose) {
            showChooseOptionPopupWindow();
        } else if (id == R.id.pb_jy_qq_price_type) {
            // nothing to do for the price type view
        } else if (id == R.id.qq_reduceprice) {
            // Price minus. A typed price without one-step mode is stepped as it stands; otherwise
            // the base comes from getOrderPriceText, and an empty base stops with a toast. The
            // result becomes a typed price (mode -1), the counts are cleared and asked for again
            // after 100 ms.
            if (stockRecord == null) {
                return;
            }
            String priceHintText;
            if (defaultOrderMode == -1 && !chaoYiEnabled) {
                priceHintText = priceEdit.getText().toString();
            } else {
                priceHintText = getOrderPriceText('0', false);
                if (priceHintText.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceEdit.setText(PbViewTools.getPriceByStep(priceHintText, priceStep,
                    false, decimalDigits));
            selectedIndex = -1;
            setOrderModeIndex(selectedIndex);
            updateOrderPriceBtn();
            resetPriceViews();
            scheduleQuoteRequest(100L);
        } else if (id == R.id.qq_addprice) {
            // Price plus mirrors the minus key, stepping with direction true from the buy-side
            // base.
            if (stockRecord == null) {
                return;
            }

            String priceHintText2;
            if (defaultOrderMode == -1 && !chaoYiEnabled) {
                priceHintText2 = priceEdit.getText().toString();
            } else {
                priceHintText2 = getOrderPriceText('1', true);
                if (priceHintText2.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceEdit.setText(PbViewTools.getPriceByStep(priceHintText2, priceStep,
                    true, decimalDigits));
            selectedIndex = -1;
            setOrderModeIndex(selectedIndex);
            updateOrderPriceBtn();
            resetPriceViews();
            scheduleQuoteRequest(100L);
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord == null) {
                return;
            }
            // Volume minus. Integer text is used as it stands and decimal text is cut to its whole
            // part. A negative value is set to 0, and one step never takes the result below 0.
            // Example: '3' with step 5 gives 0; '2.7' with step 1 gives 1.
            String countAmountText = volumeEdit.getText().toString();
            if (countAmountText.length() > 0) {
                int amountValue = 0;
                try {
                    amountValue = Integer.parseInt(countAmountText);
                } catch (Exception e) {
                    amountValue = (int) Double.parseDouble(countAmountText);
                }

                if (amountValue < 0) {
                    // 　数量小于0则设置为0并退出
                    volumeEdit.setText("0");
                    return;
                }

                int resultAmount = amountValue - amountStep;
                if (resultAmount < 0) {
                    resultAmount = 0;
                }

                volumeEdit.setText(String.valueOf(resultAmount));
            }
        } else if (id == R.id.qq_addamount) {
            // Volume plus adds amountStep with no upper limit; an empty field stays empty.
            if (stockRecord == null) {
                return;
            }

            String countAmountTextAdd = volumeEdit.getText().toString();
            if (countAmountTextAdd.length() > 0) {
                int amountValue = 0;
                try {
                    amountValue = Integer.parseInt(countAmountTextAdd);
                } catch (Exception e) {
                    amountValue = (int) Double.parseDouble(countAmountTextAdd);
                }
                int resultAmount = amountValue + amountStep;
                volumeEdit.setText(String.valueOf(resultAmount));
            }
        } else if (id == R.id.order_buy_in_open) {
            // Both order buttons go through submitOrder(int), with 100 for buy and 101 for sell.
            submitOrder(100);
        } else if (id == R.id.order_sell_in_open) {
            submitOrder(101);
        } else if (id == R.id.zq_jy_iv_hq_detail) {

            // The detail page, UI command 801001, opens only when no registration page has to come
            // first and the current contract has a market, a code and a name-table entry.
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }

            if (currentCode == null || currentCode.ContractID == null || currentCode == null || currentCode.ContractID.isEmpty() || currentCode.MarketID == 0) {
                return;
            }

            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(currentCode.MarketID, currentCode.ContractID);
            if (nameItem == null) {
                return;
            }

            // The intent carries the name-table market, code and group flag, plus two flags set to
            // "1".
            Intent intent = new Intent();
            intent.putExtra("market", nameItem.MarketID);
            intent.putExtra("code", nameItem.ContractID);
            intent.putExtra("groupflag", nameItem.GroupFlag);
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");

            PbUICommand cmd2 = new PbUICommand(801001, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd2);
        }
    }

    /**
     * One listener serves three radio groups: the spot direction (200 to 202), the open/close mode
     * (203 to 205) and the five lower pages. Direction radios also enable only the matching order
     * button, and mode radios redraw which counts are visible.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_gjs_xhzd_radio) {
            directionCode = 200;
        } else if (checkedId == R.id.pb_gjs_xhmr_radio) {//买入
            directionCode = 201;
            buyOpenButton.setEnabled(true);
            mFooterView.setEnabled(false);
        } else if (checkedId == R.id.pb_gjs_xhmc_radio) {//卖出
            directionCode = 202;
            buyOpenButton.setEnabled(false);
            mFooterView.setEnabled(true);
        } else if (checkedId == R.id.pb_gjs_yqzd_radio) {
            orderMode = 203;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqkc_radio) {
            orderMode = 204;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqpc_radio) {
            orderMode = 205;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_wd_radio) {
            switchToPage(0, true);
        } else if (checkedId == R.id.pb_gjs_cc_radio) {
            switchToPage(1, true);
        } else if (checkedId == R.id.pb_gjs_kc_radio) {
            switchToPage(2, true);
        } else if (checkedId == R.id.pb_gjs_zs_radio) {
            switchToPage(3, true);
        } else if (checkedId == R.id.pb_gjs_zx_radio) {//自选
            switchToPage(4, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Closes the progress dialog and stops the holdings timer before the base class tears the
     * fragment down.
     */
    @Override
    public void onDestroy() {
        dissmissProgress();
        cancelHoldRefreshTimer();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reserveId, int extra1, int extra2, int requestNO, int functionId, long time, int isLastPack, int size,
            JSONObject jsonObj) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {}
            });
        }
    }

    @Override
    public void onHQDataPush(int moduleId, int reserveId, int functionId, int errorCode, JSONObject jsonObj) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {}
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int i) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {}
            });
        }
    }

    /**
     * Handles a quote push on the handler's thread. It redraws the watch list on page 4, reloads
     * stockRecord from the cache, refreshes the header, positions and estimate, then looks for an
     * order among the pushed codes to set the holdings refresh interval.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int serviceId, int marketId, int curTime, JSONObject jsonObj) {
        if (codes == null) {
            return;
        }

        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {

                // Nothing is refreshed while there is no current trade data.
                if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                    return;
                }

                // page 4 is the self-selected list
                if (accessCurrentPage(PbGJSTradeOrderFragment.this) == 4 && accessSelfView(PbGJSTradeOrderFragment.this) != null) {
                    accessSelfView(PbGJSTradeOrderFragment.this).updateData();
                }

                PbStockRecord tempStockRecord = new PbStockRecord();
                if (accessCurrentCode(PbGJSTradeOrderFragment.this) != null) {
                    if (PbHQDataManager.getInstance().getHQData(tempStockRecord, accessCurrentCode(PbGJSTradeOrderFragment.this).MarketID, accessCurrentCode(PbGJSTradeOrderFragment.this).ContractID, accessCurrentCode(PbGJSTradeOrderFragment.this).GroupFlag)) {
                        accessSetStockRecord(PbGJSTradeOrderFragment.this, tempStockRecord);

                        accessRefreshDetailsView(PbGJSTradeOrderFragment.this);

                        updateHQView("", false, true);

                        accessReadStockFields(PbGJSTradeOrderFragment.this);

                        updateChiCang(false);
                    }
                } else {
                    updateChiCang(false);
                }

                accessUpdateTotalAssetView(PbGJSTradeOrderFragment.this);

                // For each order in the GetDRWT_CD list, the pushed codes are searched from the
                // end for its quote code. A match whose order gives a positive interval starts
                // holdRefreshTimer with that interval and ends the search; any other match is
                // removed from codes, so it cannot match a later order. This edits the list the
                // caller passed in.
                ArrayList dataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                if (dataArray == null) {
                    return;
                }
                for (int index = 0; index < dataArray.size(); index++) {
                    JSONObject drwtRecord = (JSONObject) dataArray.get(index);

                    String tradeMarket = drwtRecord.getAsString("54");
                    String tradeCode = drwtRecord.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();

                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                    boolean isFound = false;
                    for (int searchIndex = codes.size() - 1; searchIndex >= 0; searchIndex--) {
                        PbCodeInfo codeInfo = codes.get(searchIndex);
                        if (codeInfo == null) {
                            continue;
                        }
                        if (codeInfo.MarketID == hqMarket && codeInfo.ContractID.equalsIgnoreCase(hqCode.toString())) {
                            PbStockRecord stockRecord = new PbStockRecord();
                            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, hqCode.toString(), 0)) {
                                long ntime = getRetryDelay(PbGJSTradeOrderFragment.this, drwtRecord, stockRecord);

                                if (ntime > 0L) {
                                    accessSetLastRequestTime(PbGJSTradeOrderFragment.this, ntime);
                                    accessStartHoldRefreshTimer(PbGJSTradeOrderFragment.this);
                                    isFound = true;
                                    break;
                                }
                            }
                            codes.remove(searchIndex);
                            break;
                        }
                    }

                    if (isFound) {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int i) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {}
            });
        }
    }

    /**
     * When the fragment is shown again it reloads the contract, the step and the views, asks for
     * positions and funds, resubscribes, and registers handler with PbJYDataManager so trade
     * replies reach this screen. Hiding does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateAllData();

            updateLastPriceFromDealList();
            updateAllView();

            // currentTabIndex 2 is the PbGjsKCView page, whose list is redrawn only when shown.
            if (currentTabIndex == 2) {
                refreshKCView();
            }

            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

    /**
     * While visible it runs the same refresh as onHiddenChanged, plus the order panel and the
     * count keyboard. The handler is registered and the system keyboard hidden even while the
     * fragment is hidden.
     */
    @Override
    public void onResume() {
        if (!isHidden()) {
            updateAllData();
            updateLastPriceFromDealList();
            updateAllView();

            updateOrderPanelForStock(stockRecord);

            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            resetCountKeyboard();
        }
        PbJYDataManager.getInstance().setHandler(handler);
        hideSoftInputMethod(priceEdit);

        super.onResume();
    }

    private Dialog progressDlg = null;

    /**
     * Current price kind. setPriceEditContent derives it from the label in priceEdit, while
     * setPriceMode and invokeSetIndex set it directly; mode 9 makes getSideFlag return '1'.
     */
    private int defaultOrderMode = -1;

    /**
     * Switches the screen to a search result: it becomes the global current option,
     * updateOptionData loads the quote and defaults, the price label is written again from the
     * stored kind, the header is refreshed, and the subscription, ticks and trend are requested
     * before the search keyboards close.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {

        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = item.code;
        code.MarketID = item.market;
        code.GroupOffset = item.groupOffset;
        code.ContractName = item.name;
        selectedIndex  = -1;
        PbGlobalData.getInstance().setCurrentOption(code);

        updateOptionData(false);

        // The stored price kind is used as an index into sKjbjTypesSH, so it must lie within that
        // table.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderMode_GJS",0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);

        updateHQView("", false, false);

        subscribeQuotes(currentCode, null);
        requestTickQuery();
        requestTrendQuery();


        dismissKeyBoards();
    }

    /**
     * 查询当日委托
     */
    public void requestDRWT() {
        // No request number is kept; the handler matches the reply on function 6019 alone.
        PbJYDataManager.getInstance().Request_DRWT(-1, accountIndex, accountIndex2);
    }

    /**
     * 查询持仓
     */
    public void requestHoldStock(String MarketId, String ContractId) {
        // Both arguments are ignored and all positions are requested. The request number replaces
        // slot 2, so only the reply to the newest call passes the handler's 6014 check.
        requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountIndex, accountIndex2, null, null);

    }

    /**
     * 查询买、卖两个方向的可委托数量
     *
     * @param code   买方向查询所用价格
     * @param market 卖方向查询所用价格
     * @param stock  合约行情
     * @param regist 查询标志，为'1'时两个方向都查询
     */
    public void requestKMSL(String code, String market, PbStockRecord stock, char regist) {
        // Nothing is sent without a logged-in trade session or a quote. Each query stores its
        // request number, the buy direction in slot 6 and the sell direction in slot 8, so the
        // handler's 6044 branch can tell the replies apart.
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata == null || !tdata.mTradeLoginFlag) {
            return;
        }
        if (stock == null) {
            return;
        }

        String tradermarket = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupOffset);
        String gdzh = tdata.GetGDZHFromMarket(tradermarket, "");
        String xwh = tdata.GetXWHFromMarket(tradermarket);

        String contractid = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stock.ContractID, stockRecord.ExchContractID, stock.MarketID);

        // Example: code '3.10', market '----' and regist '0' send only the buy query; regist '1'
        // sends both even with '----'.
        if (!code.equalsIgnoreCase("0") && !code.equalsIgnoreCase("----") || regist == '1') {
            requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, accountIndex2, tradermarket, contractid, '0', '0', code, gdzh, xwh, 0, regist);
        }

        if (!market.equalsIgnoreCase("0") && !market.equalsIgnoreCase("----") || regist == '1') {
            requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, accountIndex2, tradermarket, contractid, '1', '0', market, gdzh, xwh, 0, regist);
        }
    }

    /**
     * 撤销委托编号为 wtbh 的可撤委托
     */

    public void requestWTCD(PbTradeLocalRecord record, String wtbh) {

        // Walks the GetDRWT_CD list for the row whose field 65 equals wtbh, ignoring case. A
        // matching row whose status, field 156, passes isCDStatusEnabled fills record and sends
        // the cancellation, its request number going to slot 12; a match whose status fails the
        // check is passed over and the search goes on.
        ArrayList<JSONObject> drwtrecords = (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        if (drwtrecords != null) {
            PbLog.d("WTCD", "drwt" + drwtrecords.size());
            for (int i = 0; i < drwtrecords.size(); i++) {
                JSONObject obj = drwtrecords.get(i);

                String tempWTBH = obj.getAsString("65");

                record.mStockCode = obj.getAsString("63");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);

                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    if (PbDataTools.isCDStatusEnabled(obj.getAsString("156"))) {
                        record.mWTBH = obj.getAsString("65");
                        record.mWTSHJ = obj.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = obj.getAsString("54");
                        record.mXWH = xwh;
                        record.mXDXW = obj.getAsString("162");

                        record.mWTZT = obj.getAsString("156");
                        record.mWTZTMC = obj.getAsString("157");

                        record.mBiaodiCode = obj.getAsString("121");
                        record.mBiaodiMC = obj.getAsString("122");

                        record.mWTPrice = obj.getAsString("129");
                        record.mWTSL = obj.getAsString("130");
                        String wtlb = obj.getAsString("44");

                        PbLog.d("WTCD", record.mWTBH);
                        requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, wtlb);

                        break;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }

                }

            }
        }
    }

    /**
     * 委托下单，委托数量超过用户配置的拆单数量时分批委托
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean chaidan) {
        // The split size comes from DEFAULT_CHAIDAN_NUM_GJS; 0, or a size not below the volume,
        // takes the single-order branch.
        int chaidanValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);//获取用户配置
        String marketCode = record.mMarketCode;
        String stockCode = record.mStockCode;
        int wtsl = PbSTD.StringToInt(record.mWTSL);

        if (chaidanValue > 0 && chaidanValue < wtsl) {
            // 每次委托前初始化
            if (chaidan) {
                // With chaidan true the code list is emptied, so it holds only this order's
                // slices, and each slice adds its code when it runs; with chaidan false no code is
                // recorded.
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            // Each pass sends one batch of at most chaidanValue lots until the whole volume is
            // sent. For example, volume 25 with split size 10 sends batches of 10, 10 and 5.
            // Batches are posted to the handler at the configured interval, so the calling thread
            // is not blocked; they read a copy that a new order cannot change.
            final PbTradeLocalRecord part = new PbTradeLocalRecord();
            part.copy(record);
            long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            long delay = 0;
            while (wtsl > 0) {
                int count;
                if (wtsl > chaidanValue) count = chaidanValue;
                else count = wtsl;
                wtsl -= count;
                String numString = PbSTD.IntToString(count);
                char sjlx = part.mSJType;
                char tc = PbJYDefine.POBO_TRADE_TC_GFD;
                char vc = PbJYDefine.POBO_TRADE_VC_AV;
                String isType = "2";

                // Slice k, counting from 0, is posted at k × m_wtIntervalTime ms. With an interval
                // of 200 and three slices they run at 0, 200 and 400 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestid = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2, marketCode, stockCode, part.mMMLB, part.mKPBZ, numString, part.mWTPrice, part.mGDZH, part.mXWH, part.mBDFlag, sjlx, '2', tc, vc, '1', "0", isType);

                        if (chaidan)
                            mWTRequestCodeArray.add(requestid);
                    }
                }, delay);
                delay += interval;
            }

            //进度跑
            showProgress();
        } else {
            //不分单业务
            char sjlx = record.mSJType;

            char tc = PbJYDefine.POBO_TRADE_TC_GFD;
            char vc = PbJYDefine.POBO_TRADE_VC_AV;
            String isType = "2";

            // The single order is sent only with chaidan true. Its request number goes to slot 10,
            // which the handler's first 6021 branch matches.
            if (chaidan) {
                int requestid = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2, marketCode, stockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, sjlx, '2', tc, vc, '1', "0",isType);
                requestCodes[10] = requestid;
            }
            showProgress();
        }
    }

    /**
     * 同步刷新委托并重新查询当日委托
     */
    public void selfUpdate() {
        // Asks the trade module, when the lookup found it, to resync orders for the current
        // session id, then requests the order list and shows progress until the reply.
        if (moduleObject != null && moduleObject.mModuleObj != null) {
            ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        requestDRWT();
        showProgress();
    }

    /**
     * 按用户配置初始化委托价格和数量
     */
    public void setInitPriceAndVolume() {
        priceEdit.setText("");//此处清除就价提示
        // The stored kind and the one-step switch come from the preferences. The kind is used as
        // an index into sKjbjTypesSH, and setPriceEditContent maps the label back to a mode.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderMode_GJS",0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);

        mPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_GJS",1)));
        countHintText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_GJS",1)));

        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);

        updateOrderPriceBtn();

        // The volume starts at DefaultOrderCount_GJS, or 1 when nothing is stored.
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_GJS",1);
        volumeEdit.setText(String.valueOf(orderCount));
    }

    /**
     * Appends a pushed quote to the tick series when isfenshibohao is true. The first tick is kept
     * only with a non-zero total volume and gets currentCJ as its volume. Later ticks need a time
     * no earlier than the last one and either a higher total or a changed price, and get the
     * difference in totals. Example: last total 500, new 520 gives a tick of 20.
     */
    public void setOptionDataForDeal(PbStockRecord optionData, boolean isfenshibohao) {
        if (isfenshibohao) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = optionData.HQRecord.nUpdateTime / 1000;
            dealRecord.now = optionData.HQRecord.nLastPrice;
            dealRecord.totalVolume = optionData.HQRecord.volume;
            dealRecord.ccl = optionData.HQRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) optionData.HQRecord.nTradeDirect;

            if (dealRecords.size() == 0) {
                if (optionData.HQRecord.volume != 0) {
                    dealRecord.volume = optionData.HQRecord.currentCJ;
                    dealRecords.add(dealRecord);
                }
            } else {
                if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time && (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now)) {
                    dealRecord.volume = dealRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    /**
     * Appends a pushed quote to the trend series, keyed by nUpdateTime / 100000. A push with the
     * same key as the last record adds its currentCJ to that record and takes over its price; an
     * earlier key is ignored; a new key is appended unless the series already holds more than 1500
     * records.
     */
    public void setOptionDataForTLine(PbStockRecord optionData, boolean isfenshibohao) {
        if (isfenshibohao) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = optionData.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = optionData.HQRecord.currentCJ;
            trendRecord.now = optionData.HQRecord.nLastPrice;

            int size = trendRecords.size();
            if (size == 0 || trendRecord.time >= trendRecords.get(size - 1).time) {
                if (size != 0 && trendRecord.time <= trendRecords.get(size - 1).time) {
                    PbTrendRecord tempTrend = trendRecords.get(trendRecords.size() - 1);
                    tempTrend.volume += trendRecord.volume;
                    tempTrend.time = trendRecord.time;
                    tempTrend.now = trendRecord.now;
                    return;
                }
                if (size > 1500) {
                    return;
                }

                trendRecords.add(trendRecord);

            }
        }
    }

    /**
     * Writes a price-kind label into priceEdit and derives defaultOrderMode from it. The
     * contract's market picks mMaxDigits, which picks the label and mode tables; a label found at
     * index k gives the mode at index k, and an empty or unknown text gives -1, a typed price.
     */
    public void setPriceEditContent(String text) {
        if (stockRecord != null) {
            if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID)) {
                mMaxDigits = 3;
            } else if (PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID)) {
                mMaxDigits = 2;
            } else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID)) {
                mMaxDigits = 4;
            } else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID)) {
                mMaxDigits = 5;
            } else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID)) {
                mMaxDigits = 6;
            } else if (PbDataTools.isMarketIdTALSAZA(stockRecord.MarketID)) {
                mMaxDigits = 7;
            }
        }

        // Example: with mMaxDigits 2 and text equal to sKjbjTypesSH[1], the mode becomes
        // sKjbjModeSH[1].
        if (mMaxDigits == 3) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSZ[specialKind];
            }
        } else if (mMaxDigits == 2) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSH[specialKind];
            }
        } else if (mMaxDigits == 4) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSHQH[specialKind];
            }
        } else if (mMaxDigits == 5) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeDLQH[specialKind];
            }
        } else if (mMaxDigits == 6) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeZZQH[specialKind];
            }
        } else if (mMaxDigits == 7) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeZJQH[specialKind];
            }
        }

        // In one-step mode the text is rebuilt from the SH label for the mode, with its last
        // character replaced by '超一'; this needs a mode of 0 or more.
        if (chaoYiEnabled) {
            String temp = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
            text = temp.substring(0, temp.length() - 1);
            text += "超一";
        }
        priceEdit.setText(text);



        // Kinds other than -1, 0, 1 and 2 are market prices when one-step mode is off: the type
        // label says so, FOK and FAK are cleared and disabled, and the price plus and minus keys
        // are switched off. Every other case counts as a limit price and enables them again.
        if (defaultOrderMode != -1 && defaultOrderMode != 0 && defaultOrderMode != 1 && defaultOrderMode != 2 && !chaoYiEnabled) {
            firstInfoText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            mbFok = false;
            mbFak = false;
            setFokVisible(false);
            setFakVisible(mbFak);

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
                priceKeyBoard.setFaKEnabled(false);
            }

            reducePriceView.setEnabled(false);
            addPriceView.setEnabled(false);
        } else {
            firstInfoText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

            if (mSjPopWindow != null) {
                mSjPopWindow.setCurrentSelected(0);
                if (mSjPopWindow.isShowing()) {
                    mSjPopWindow.dismiss();
                }
            }

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
                priceKeyBoard.setFaKEnabled(true);
            }

            reducePriceView.setEnabled(true);
            addPriceView.setEnabled(true);
        }
    }

    /**
     * Creates the chooser once and opens it below the contract label with the current contract
     * preselected.
     */
    public void showChooseOptionPopupWindow() {
        if (goldPopWindow == null) {
            goldPopWindow = new PbGoldHYPopWindow(mActivity, this, handler);
        }

        goldPopWindow.setSelection(currentCodeIndex);
        goldPopWindow.changeBackground(true).showAsDropDown(exchangeCodeText, 0, 0);
    }

    /**
     * Any open dialog is closed first and auto refresh is stopped. The dialog is created again
     * after each dismissal, and any earlier countdown is cancelled, so only one timeout is ever
     * pending.
     */
    public void showProgress() {
        dissmissProgress();
        autoRefresh = false;
        isAutoRefresh = false;
        if (progressDlg == null) {
            progressDlg = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDlg.setContentView(R.layout.pb_send_loading);
            progressDlg.setCancelable(false);
        }
        progressDlg.show();
        if(mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mCountdownTimer= null;


        // The timeout is getWtTimeout() seconds. The timer thread only posts to handler with a
        // further 500 ms, so the check and the -2000 message run on the handler's thread. With a
        // 15 s timeout the dialog closes after about 15.5 s.
        mCountdownTimer = new Timer();
        /**
         * 超时后关闭进度框，并视状态发出超时消息
         */
        mCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On API 17 and later, a finishing or destroyed activity ends the task
                            // without touching any view.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                    return;
                                }
                            }

                            dissmissProgress();
                            // The -2000 message goes out only if no reply has set isAutoRefresh
                            // again since showProgress ran.
                            if(!getAutoRefresh(PbGJSTradeOrderFragment.this))
                                handler.dispatchNetMsg(-2000, getAccountIndex(PbGJSTradeOrderFragment.this), getBranchIndex(PbGJSTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Moves the cursor to the end, switches the field to plain text input, focuses it and asks the
     * input method to show with flag 2, InputMethodManager.SHOW_FORCED, reporting through a
     * ResultReceiver on handler.
     */
    public void showSoftInputMethod(EditText edit) {
        edit.setSelection(edit.getText().length());
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        ResultReceiver resultReceiver = new ResultReceiver(handler);
        m.showSoftInput(edit, 2, resultReceiver);
    }

    /**
     * 更新所有的数据
     */
    public void updateAllData() {
        updateOptionDataForResume();
        updateZJData();
        // Positions are redrawn when page 1 is current, and on page 3 the trend frame reloads and
        // a new trend is requested.
        if (currentTabIndex == 1) {
            updateChiCang(true);
        }
        if (currentTabIndex == 3) {
            if (trendFrame != null) {
                trendFrame.updateData(stockRecord, null);
                trendFrame.updateAllView();
                requestTrendQuery();
            }
        }
    }


    /**
     * Redraws the header, the available counts from holdCountArray and the fund labels, without
     * sending any request.
     */
    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(holdCountArray);
        updateZjRecordViews();
    }

    /**
     * 更新持仓
     */
    public void updateChiCang(boolean isQuote) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }
        holdStock = data.GetHoldStock();
        if (holdStock == null) {
            return;
        }
        // holdListJson is rebuilt from a clone of the cached positions. With isQuote true the
        // step-deal volumes are written into the rows first, the positions view gets the quote
        // flag, and the quote subscription is renewed for the holdings.
        holdListJson = (JSONObject) holdStock.clone();

        if (isQuote) {
            detailHoldListJustMSSL();
        }

        if (ccView != null) {
            if (isQuote) {
                ccView.updateData(holdListJson, true, false);
                subscribeQuotes(null, null);
            } else
                ccView.updateData(holdListJson, false, false);
        }
    }
    private static final int DEFAULTCOUNT = 1;
    private int holdViewMode = 0;

    /**
     * Refreshes the header and the price buttons. skipTitleReset keeps the title views.
     * applyOrderDefaults, with a quote, also sets the volume (the argument, or the stored default
     * when it is empty), clears FOK, syncs the chooser index, resets the direction to 201 and lays
     * out the order panel. decimalDigits follows the quote last.
     */
    public void updateHQView(String volume, boolean applyOrderDefaults, boolean skipTitleReset) {
        if (stockRecord != null) {
            PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, 0);
            if (!skipTitleReset) {
                exchangeCodeText.setText(stockRecord.ExchContractID);
                priceText2.setText(stockRecord.ContractName);
            }
        } else {
            if (!skipTitleReset) {
                exchangeCodeText.setText("");
            }
        }
        if (stockRecord != null && applyOrderDefaults) {
            updateOrderPriceBtn();
            if (!volume.isEmpty()) {
                volumeEdit.setText(volume);
            } else {
                int defaultVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", DEFAULTCOUNT);
                volumeEdit.setText(String.valueOf(defaultVolume));
            }
            mbFok = false;
            setFokVisible(mbFok);
            setCurrentIndexByCode(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
            directionCode = 201;
            updateOrderPanelForStock(stockRecord);
        } else {
            updateOrderPriceBtn();
        }
        if (stockRecord != null) {
            decimalDigits = stockRecord.PriceDecimal;
        }
    }

    /**
     * Writes the four available counts into buyCountLabel, buyCountValue, fifthInfoText and
     * buyCloseCountText for slots 0 to 3. A slot of 0 leaves its view as it is, which
     * resetPriceViews has set to the null label. Nothing happens before initView finishes.
     */
    public void updateKMSLView(int[] available) {
        if (!accountDataLoaded) {
            return;
        }

        String summary = "";
        if (available[0] > 0) {
            summary = String.format("买开：%d", available[0]);
            String volSummary = String.valueOf(available[0]);
            buyCountLabel.setText(volSummary);
        }
        if (available[1] > 0) {
            summary = summary + String.format(" 卖平：%d", available[1]);
            String volSummary = String.valueOf(available[1]);
            buyCountValue.setText(volSummary);
        }
        if (available[2] > 0) {
            summary = summary + String.format(" 卖开：%d", available[2]);
            String volSummary = String.valueOf(available[2]);
            fifthInfoText.setText(volSummary);
        }
        if (available[3] > 0) {
            summary = summary + String.format(" 买平：%d", available[3]);
            String volSummary = String.valueOf(available[3]);
            buyCloseCountText.setText(volSummary);
        }
    }

    /**
     * Loads the current contract from PbGlobalData's current option, then from the quote cache
     * (subscribing at once) or, without cached data, through loadStockRecord. preserveSelection
     * false first reloads the stored price kind and afterwards schedules a count query in 100 ms.
     */
    public void updateOptionData(boolean preserveSelection) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }

        if (!preserveSelection) {
            defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
            chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
        }

        if (currentCode != null) {
            PbStockRecord block = new PbStockRecord();
            boolean hasCache = PbHQDataManager.getInstance().getHQData(block, currentCode.MarketID, currentCode.ContractID, currentCode.GroupFlag);
            if (hasCache) {
                stockRecord = block;
                subscribeQuotes(currentCode, null);
                updateLastPriceFromDealList();
                resetPriceViews();
            } else {
                loadStockRecord(currentCode);
                updateLastPriceFromDealList();
                resetPriceViews();
            }
        }

        if (!preserveSelection) {
            scheduleQuoteRequest(100);
        }
    }

    /**
     * Variant of updateOptionData used on resume: it keeps the price kind and always schedules a
     * count query.
     */
    public void updateOptionDataForResume() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }

        if (currentCode != null) {
            PbStockRecord block = new PbStockRecord();
            boolean hasCache = PbHQDataManager.getInstance().getHQData(block, currentCode.MarketID, currentCode.ContractID, currentCode.GroupFlag);
            if (hasCache) {
                stockRecord = block;
                subscribeQuotes(currentCode, null);
                updateLastPriceFromDealList();
                resetPriceViews();
            } else {
                loadStockRecord(currentCode);
                updateLastPriceFromDealList();
                resetPriceViews();
            }
        }

        scheduleQuoteRequest(100);
    }

    // Derives the holding state of the current contract from the position list, then fills the two price buttons
    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            buyOpenText.setText("----");
            mCodeText.setText("----");
            return;
        }

        // holdViewMode adds up the kinds of matching holdings: a row whose field 112 value is 0
        // adds 1, any other adds 2, each kind once, so 3 means both and stops the loop.
        // lastMatchedKc takes the first row's 742 flag (1 for '2', 0 otherwise) and becomes 2 when
        // a later row of the same kind has the other flag.
        holdViewMode = 0;
        int lastMatchedKc = -1;
        JSONArray holdings = (JSONArray) holdListJson.get("data");
        if (holdings != null) {
            for (int i = 0; i < holdings.size(); i++) {
                JSONObject holdingEntry = (JSONObject) holdings.get(i);
                String contractCode = holdingEntry.getAsString("63");
                String tradeMarket = holdingEntry.getAsString("54");
                StringBuffer hqMarket = new StringBuffer();
                int resolved = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, hqMarket, null);
                if (resolved == stockRecord.MarketID && hqMarket.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                    float positionPrice = PbSTD.StringToValue(holdingEntry.getAsString("112"));

                    char pingJinFlag = '1';
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                        String record = holdingEntry.getAsString("742");
                        if (record != null) {
                            pingJinFlag = record.charAt(0);
                        }
                    }

                    boolean priceZero = (positionPrice == 0);

                    if (holdViewMode == 0) {
                        if (priceZero) {
                            holdViewMode++;
                        } else {
                            holdViewMode += 2;
                        }
                        if (pingJinFlag == '2') {
                            lastMatchedKc = 1;
                        } else {
                            lastMatchedKc = 0;
                        }
                    } else if (holdViewMode == 2) {
                        if (priceZero) {
                            holdViewMode++;
                        } else {
                            if (lastMatchedKc == 0) {
                                if (pingJinFlag == '1') {
                                    lastMatchedKc = 0;
                                } else if (pingJinFlag == '2') {
                                    lastMatchedKc = 2;
                                }
                            } else if (lastMatchedKc == 1) {
                                if (pingJinFlag == '1') {
                                    lastMatchedKc = 2;
                                } else if (pingJinFlag == '2') {
                                    lastMatchedKc = 1;
                                }
                            }
                        }
                    } else if (holdViewMode == 1) {
                        if (!priceZero) {
                            holdViewMode += 2;
                        } else {
                            if (lastMatchedKc == 0) {
                                if (pingJinFlag == '1') {
                                    lastMatchedKc = 0;
                                } else if (pingJinFlag == '2') {
                                    lastMatchedKc = 2;
                                }
                            } else if (lastMatchedKc == 1) {
                                if (pingJinFlag == '1') {
                                    lastMatchedKc = 2;
                                } else if (pingJinFlag == '2') {
                                    lastMatchedKc = 1;
                                }
                            }
                        }
                    }

                    if (holdViewMode == 3) {
                        break;
                    }
                }
            }
        }

        // Example: rows (112 '0', 742 '1') and then (112 '0', 742 '2') give holdViewMode 1 and
        // lastMatchedKc 2, so holdViewMode becomes 13.
        if (lastMatchedKc == 2) {
            if (holdViewMode == 1 || holdViewMode == 2) {
                holdViewMode += 12;
            }
        }

        // Mode 2 gives mInputStep 1, mode 1 gives 2, mode 3 gives 3 and no position gives 0; modes
        // 13 and 14 leave the previous value.
        if (holdViewMode != 0) {
            if (holdViewMode == 2) {
                mInputStep = 1;
            } else if (holdViewMode == 1) {
                mInputStep = 2;
            } else if (holdViewMode == 3) {
                mInputStep = 3;
            }
        } else {
            mInputStep = 0;
        }

        // A selected row overrides the result: a field 112 value of 0 gives step 2, any other 1,
        // and its 742 flag '2' sets mIsLoaded.
        if (selectedIndex >= 0 && holdings != null && selectedIndex < holdings.size() && holdViewMode != 0) {
            JSONObject holdingEntry = (JSONObject) holdings.get(selectedIndex);
            boolean priceZero = (PbSTD.StringToValue(holdingEntry.getAsString("112")) == 0);

            char pingJinFlag = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(holdingEntry.getAsString("54"))) {
                String pingJin = holdingEntry.getAsString("742");
                if (pingJin != null) {
                    pingJinFlag = pingJin.charAt(0);
                }
            }

            if (pingJinFlag == '2') {
                mIsLoaded = true;
            } else {
                mIsLoaded = false;
            }

            if (priceZero) {
                mInputStep = 2;
            } else {
                mInputStep = 1;
            }
        }

        if (holdViewMode == 0) {
            mIsLoaded = false;
        }

        // Modes 0 to 2 show the raw quote fields on the two buttons (73 and 72 for 0, field 5 for
        // 1, 72 and 73 for 2), with '--' for empty fields when one-step mode is on. Other kinds
        // show getPriceForSide's price, or '--', on both buttons.
        String priceString = getPriceForSide(buyFlag);
        if (defaultOrderMode == 0 && !chaoYiEnabled) {
            String buyPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
            String sellPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
            buyOpenText.setText(buyPrice);
            mCodeText.setText(sellPrice);
        } else if (defaultOrderMode == 1 && !chaoYiEnabled) {
            String buyPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
            String sellPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
            buyOpenText.setText(buyPrice);
            mCodeText.setText(sellPrice);
        } else if (defaultOrderMode == 2 && !chaoYiEnabled) {
            String buyPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
            String sellPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
            buyOpenText.setText(buyPrice);
            mCodeText.setText(sellPrice);
        } else if (chaoYiEnabled) {
            String buyPrice = "";
            String sellPrice = "";
            if (defaultOrderMode == 0) {
                buyPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                sellPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (defaultOrderMode == 1) {
                buyPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                sellPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (defaultOrderMode == 2) {
                buyPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                sellPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
            }
            if (buyPrice.isEmpty()) buyPrice = "--";
            else if (buyPrice.equalsIgnoreCase("----")) buyPrice = "----";
            if (sellPrice.isEmpty()) sellPrice = "--";
            else if (sellPrice.equalsIgnoreCase("----")) sellPrice = "----";
            buyOpenText.setText(buyPrice);
            mCodeText.setText(sellPrice);
        } else {
            if (priceString.isEmpty()) {
                priceString = "--";
            }
            buyOpenText.setText(priceString);
            mCodeText.setText(priceString);
        }

        updateHoldCountViews();
    }

    public void updateTradeOrderOptionData(String volume) {
        updateOptionData(false);
        updateHQView(volume, true, false);
    }

    public void updateZJData() {
        if (accountAssetJson == null) {
            accountAssetJson = new JSONObject();
        }
        accountAssetJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Replaces the system keyboard on the price and volume fields with the custom ones. On
     * touch-up the field gets input type TYPE_NULL, the system keyboard is hidden, and the custom
     * keyboard is created once, afterwards only reset to the field, and shown at the bottom of
     * qq_jy_frame.
     */
    private void setupEditListeners() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setHorizontallyScrolling(false);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setMaxLines(5);
                    hideSoftInputMethod(getPriceEdit(PbGJSTradeOrderFragment.this));
                    if (getCodePriceKeyBoard(PbGJSTradeOrderFragment.this) == null) {
                        setCodePriceKeyboard(PbGJSTradeOrderFragment.this,
                                new PbQQCodePriceKeyBoard(getActivity2(PbGJSTradeOrderFragment.this), true,
                                        getClickListener(PbGJSTradeOrderFragment.this),
                                        getPriceEdit(PbGJSTradeOrderFragment.this)));
                        getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).hideToolBar();
                    } else {
                        getCodePriceKeyBoard(PbGJSTradeOrderFragment.this)
                                .ResetKeyboard(getPriceEdit(PbGJSTradeOrderFragment.this));
                    }

                    // For modes 0 to 2 the keyboard is synced through invokeSetIndex, which also
                    // clears chaoYiEnabled through setPriceMode; the shift flag is read before
                    // that call and written back after it.
                    if (getTradeMode(PbGJSTradeOrderFragment.this) >= 0
                            && getTradeMode(PbGJSTradeOrderFragment.this) <= 2) {
                        boolean customFlag = isCustomPrice(PbGJSTradeOrderFragment.this);
                        invokeSetIndex(PbGJSTradeOrderFragment.this, getTradeMode(PbGJSTradeOrderFragment.this));
                        setCustomPriceFlag(PbGJSTradeOrderFragment.this, customFlag);
                    }

                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the touch go on to the EditText as usual.
                return false;
            }
        });

        volumeEdit.addTextChangedListener(new TradeTextWatcher(volumeEdit, null));
        volumeEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(getVolumeEdit(PbGJSTradeOrderFragment.this));
                    if (getOrderCountKeyBoard(PbGJSTradeOrderFragment.this) == null) {
                        setOrderCountKeyboard(PbGJSTradeOrderFragment.this,
                                new PbQHOrderCountKeyBoard("7", getHostActivity2(PbGJSTradeOrderFragment.this),
                                        getClickListener(PbGJSTradeOrderFragment.this),
                                        getVolumeEdit(PbGJSTradeOrderFragment.this)));
                    } else {
                        getOrderCountKeyBoard(PbGJSTradeOrderFragment.this)
                                .ResetKeyboard(getVolumeEdit(PbGJSTradeOrderFragment.this));
                    }
                    getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    private void resetCountKeyboard() {
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(volumeEdit);
        }
    }

    private void queryPriceFields() {
        if (stockRecord != null) {
            PbViewTools.getStringByFieldID(stockRecord, 5);
            PbViewTools.getStringByFieldID(stockRecord, 32);
        }
    }

    /**
     * Spot-only view sync. 201 checks the buy radio and enables only the buy button, 202 does the
     * same for sell, and 200 leaves the buttons as they are. The count labels get the plain buy
     * and sell texts.
     */
    private void updateDirectionViews() {
        if (directionCode == 201) {
            buyRadio2.setChecked(true);
            buyOpenButton.setEnabled(true);
            mFooterView.setEnabled(false);
        } else if (directionCode == 202) {
            sellRadio.setChecked(true);
            buyOpenButton.setEnabled(false);
            mFooterView.setEnabled(true);
        }
        buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        infoLabelU.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    /**
     * Sets the price kind directly and allows the keyboard's one-step key only for kinds 0 to 2.
     * It always turns chaoYiEnabled off, so a caller that wants one-step mode has to set it again
     * afterwards.
     */
    private void setPriceMode(int index) {
        defaultOrderMode = index;
        if (index > -1 && index < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiEnabled = false;
    }

    /**
     * Builds the fund rows. A non-empty m_ZJDataList in the trade data is reused. Otherwise the
     * gold money config supplies 'icount' entries 'item1' to 'itemN', each split on commas into
     * the title and two field numbers as PbSTD.GetValue parts 1 to 3; entries without a title are
     * skipped, and absent numbers stay as the record was created.
     */
    private void initZJRecords() {
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject funcJson = PbTradeConfigJson.getInstance().getGoldMoneyWt();
        if (funcJson != null) {
            String item;
            int itemCount = PbSTD.StringToInt(funcJson.getAsString("icount"));
            int i = 0;
            while (i < itemCount) {
                i++;
                item = String.format("item%d", i);
                item = funcJson.getAsString(item);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                String title = PbSTD.GetValue(item, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = title;

                String ptnValue = PbSTD.GetValue(item, 2, ',');
                if (ptnValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }

                zjRecord.mStepVaules[0] = PbSTD.StringToInt(ptnValue);
                ptnValue = PbSTD.GetValue(item, 3, ',');
                if (ptnValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }

                zjRecord.mStepVaules[1] = PbSTD.StringToInt(ptnValue);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // With nothing configured, two default rows are used: total assets read with field 97 and
        // available funds with field 93, each with 0 as its second number.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"总资产", "可用资金"};
            int[] typesPtn1 = {97, 93};
            int[] typesPtn2 = {0, 0};
            for (int i = 0; i < 2; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = typesPtn1[i];
                zjRecord.mStepVaules[1] = typesPtn2[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Keeps the cursor at the end after every change, so keyboard input always appends.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView mTextView;

        public TradeTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            mTextView = textView;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int txtLen = editText.getText().length();
            editText.setSelection(txtLen);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private static final int MSG_HQ_DATA_CHANGED = 11;
    private static final int height = 10;
    private TextView changeText;

    /**
     * Writes each fund row's title and value, from GetFieldValueStringWithBackup and '--' when
     * empty, into its slot. It goes through every data row, so the last row decides. Without data
     * both values show '--', and nothing is shown before initView finishes.
     */
    private void updateZjRecordViews() {
        if (accountAssetJson != null && accountDataLoaded) {
            JSONArray dataArray = (JSONArray) accountAssetJson.get("data");
            if (dataArray != null) {
                int nRowCount = dataArray.size();
                for (int j = 0; j < nRowCount; j++) {
                    JSONObject json = (JSONObject) dataArray.get(j);

                    for (int i = 0; i < zjRecords.size(); i++) {
                        PbTradeZJRecord record = zjRecords.get(i);
                        assetLabels[i].setText(record.mTitle + ":");
                        int priceIndex = record.mStepVaules[0];
                        int decimalIndex = record.mStepVaules[1];

                        String strValue = PbTradeData.GetFieldValueStringWithBackup(priceIndex, decimalIndex, json);

                        if (strValue == null || strValue.isEmpty()) {
                            assetAmountTexts[i].setText("--");
                        } else {
                            assetAmountTexts[i].setText(strValue);
                        }
                    }
                }

            } else {
                availableAmountText.setText("--");
                fokText.setText("--");
            }
        }
    }

    /**
     * Shows funds plus locally computed floating profit in fokText with two decimals. Field 98 is
     * used for the funds when it has text.
     */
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

            // Step-deal volumes are written into holdStock first, because each row's profit uses
            // field 244 as a multiplier.
            detailHoldListJustMSSL();
            JSONArray jArray = (JSONArray) holdStock.get("data");
            if (jArray == null) {
                return;
            }
            JSONArray sortArray = (JSONArray) jArray.clone();
            for (int i = 0; i < sortArray.size(); i++) {
                JSONObject jo = (JSONObject) sortArray.get(i);
                String strCode = jo.getAsString("63");
                String strTradeMarket = jo.getAsString("54");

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
                    String format = "%." + (dec + 1) + "f";
                    priceText = String.format(format, priceFloat);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //本地计算浮动盈亏 当前价-开仓均价*数量
                double floatyk = 0;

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
                    int cc = (int) PbSTD.StringToValue(jo.getAsString("244"));
                    double close = PbViewTools.getPriceByFieldNo(5, stockRecord);

                    if (amountNumber != 0) {
                        floatyk = (close - openPrice) * cc * amount;
                    } else {
                        floatyk = amount * ((openPrice - close) * cc);
                    }
                }

                holdZjAmount += floatyk;
            }

            String strCount = String.format("%.2f", zjAmount + holdZjAmount);
            fokText.setText(strCount);

        }
    }

    private void startHoldRefreshTimer() {
        if (lastRequestTime <= 0) {
            return;
        }
        cancelHoldRefreshTimer();
        holdRefreshTimer = new Timer();
        holdRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                PbGJSTradeOrderFragment.requestMoney(PbGJSTradeOrderFragment.this);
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
            if (!stockRecord.ContractID.equalsIgnoreCase(strCodeBuffer.toString()) || (stockRecord.MarketID != shMarket)) {
                continue;
            }

            float dirValue = PbSTD.StringToValue(dirFlag);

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
                buyCount += Integer.valueOf(countText);
            } else {
                sellCount += Integer.valueOf(countText);
            }
        }

        if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {//黄金现货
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
        json.put("4", "-1", false);
        json.put("5", String.valueOf(this.pageSize), false);
        json.put("6", "1", false);
        String strParam = json.getString();
        if (stockRecord != null) {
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
                if (!strCodeBuffer.toString().equalsIgnoreCase(stockRecord.ContractID) || !strTradeMarket1.equalsIgnoreCase(strTradeMarket)) {
                    continue;
                }
                joCJ.getAsString("280");
                String strPrice = joCJ.getAsString("245");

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
            mWTRequestCodeArray.clear();
            // Slices are the cap until the remainder fits, so 25 with a cap of 10 sends 10, 10, 5;
            // each request code is kept so replies can be matched to this batch. Slices are posted
            // to the handler at the configured interval, so the calling thread is not blocked.
            final char mmlb = buyFlag;
            final char kpbz = mSideChar;
            final String price = priceText;
            final char sideFlag = getSideFlag();
            long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            long delay = 0;
            while (inputQty > 0) {
                int quantity = 0;
                if (inputQty > MaxQty) {
                    inputQty -= MaxQty;
                    quantity = MaxQty;
                } else {
                    quantity = inputQty;
                    inputQty -= quantity;
                }
                final String pieceVol = PbSTD.IntToString(quantity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                                accountIndex, accountIndex2, strTradeMarket,
                                strTradeCode, mmlb, kpbz,
                                pieceVol, price, strGDZH,
                                strXWH, 0, sideFlag, "1");
                        mWTRequestCodeArray.add(requestCode);
                    }
                }, delay);
                delay += interval;
            }
            showProgress();
        } else {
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
        if (position > jArray.size() - 1) {
            return;
        }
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

        char sideFlag = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(strTradeMarket)) {//支持平今
            String strFlag = jo.getAsString("742");
            if (strFlag != null)
                sideFlag = strFlag.charAt(0);
        }

        boolean pinpingFlag = sideFlag == '2';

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
        if (PbHQDataManager.getInstance().getHQData(record, shMarket, strCodeBuffer.toString(), -1)) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = strCodeBuffer.toString();
            codeInfo.MarketID = shMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        int optionCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        updateTradeOrderOptionData(String.valueOf(optionCount));
        subscribeQuotes(codeInfo, null);
    }

    private void selectOrderItem(int position) {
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

    private void selectOption(int positon) {
        this.clearDealViews();
        this.clearTrendViews();
        ArrayList<PbCodeInfo> arrayList_current = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < arrayList_current.size(); i++) {
            PbCodeInfo codeInfo = (PbCodeInfo) arrayList_current.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                return;
            }
            for (PbCodeInfo codeInfoY : codeInfoList) {
                if (nameTableItem.MarketID == codeInfoY.MarketID && nameTableItem.ContractID.equalsIgnoreCase(codeInfoY.ContractID)) {
                    arrayList.add(codeInfo);
                }
            }
        }

        if (positon < arrayList.size()) {
            PbCodeInfo codeInfo = arrayList.get(positon);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            JSONArray holdJsonArray = (JSONArray) holdListJson.get("data");
            if (null == holdJsonArray) {
                return;
            }
            String holdCount = "0";
            for (int i = 0; i < holdJsonArray.size(); i++) {
                JSONObject stInfo = (JSONObject) holdJsonArray.get(i);
                String stockCode = stInfo.getAsString("63");
                String marketCodeTrade = stInfo.getAsString("54");
                float openPrice;
                // A holding matches only when its trade code and market, converted to the quote
                // code and market, agree with the selected contract; codes are compared ignoring case.
                StringBuffer hqCodeBuffer = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCodeTrade, stockCode, hqCodeBuffer, null);
                if (hqCodeBuffer.toString().equalsIgnoreCase(codeInfo.ContractID) && hqMarket == codeInfo.MarketID) {
                    holdCount = stInfo.getAsString("137");
                    openPrice = PbSTD.StringToValue(stInfo.getAsString("112"));
                    boolean isOpen = (openPrice == 0);
                    char cZSXW = '1';
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCodeTrade)) {
                        String stockTradeAccount = stInfo.getAsString("742");
                        if (stockTradeAccount != null) {
                            cZSXW = stockTradeAccount.charAt(0);
                        }
                    }
                    boolean isBus = (cZSXW == '2');
                    // 数量为 -99999999 时，用 "135" 字段减去冻结数量得出
                    if (holdCount.equalsIgnoreCase("-99999999")) {
                        int sellCount = 0;
                        if (!isBus)
                            sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCodeTrade, isOpen, 0);
                        else
                            sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCodeTrade, isOpen, 0);
                        String holdCountAll = stInfo.getAsString("135");
                        int iTather = Integer.valueOf(holdCountAll) - sellCount;
                        if (iTather < 0) iTather = 0;
                        holdCount = PbSTD.IntToString(iTather);
                    }
                    PbSTD.StringToValue(holdCount);
                }
            }

            if (holdCount.equalsIgnoreCase("0")) holdCount = "";
            updateTradeOrderOptionData(holdCount);

            this.subscribeQuotes(codeInfo, null);
        }
    }

    private void cancelOrder(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord order = new PbTradeLocalRecord();
        ArrayList chedanlist = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (null == chedanlist) return;
        if (index > chedanlist.size() - 1) return;
        JSONObject selectData = (JSONObject) chedanlist.get(index);
        if (null == selectData) return;

        //委托编号
        String wtbh = selectData.getAsString("65");
        //合约名称
        String contractName = selectData.getAsString("64");
        order.mStockCode = selectData.getAsString("63");
        order.mWTBH = selectData.getAsString("65");

        order.mWTSHJ = selectData.getAsString("159");
        order.mGDZH = order.mGDZH;
        order.mMarketCode = selectData.getAsString("54");
        order.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(order.mMarketCode);
        order.mXDXW = selectData.getAsString("162");
        order.mWTZT = selectData.getAsString("156");
        order.mWTZTMC = selectData.getAsString("157");
        order.mBiaodiCode = selectData.getAsString("121");
        order.mBiaodiMC = selectData.getAsString("122");
        order.mWTPrice = selectData.getAsString("129");

        String qty = selectData.getAsString("130");
        int intEntrustQuantity = qty != null ? (int) PbSTD.StringToValue(qty) : 0;
        qty = selectData.getAsString("113");
        int intHVQuantity = qty != null ? (int) PbSTD.StringToValue(qty) : 0;
        order.mWTSL = String.valueOf(intEntrustQuantity - intHVQuantity);

        String trdacc = selectData.getAsString("44");

        if (order.mGDZH == null) {
            order.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(order.mMarketCode, "");
        }

        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        } else {
            this.alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        final String finalTrdaccountId = trdacc;
        this.alertDialog.clear();
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            ArrayList<String> vecInfo = new ArrayList<String>();
            vecInfo.add("委托编号:");
            vecInfo.add(wtbh);
            vecInfo.add("委托时间:");
            vecInfo.add(order.mWTSHJ);
            vecInfo.add("委托状态:");
            vecInfo.add(order.mWTZTMC);
            vecInfo.add("合约名称:");
            vecInfo.add(contractName);
            vecInfo.add("委托价格:");
            vecInfo.add(order.mWTPrice);
            vecInfo.add("撤单数量:");
            vecInfo.add(order.mWTSL);
            this.alertDialog
                    .setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(vecInfo)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, order.mWTBH, order.mWTSHJ, order.mGDZH, order.mMarketCode, order.mStockCode, order.mXWH, order.mXDXW, finalTrdaccountId);
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertDialog.reSetSelfDefinedTenTxt();
                }
            }).show();
        } else {
            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, order.mWTBH, order.mWTSHJ, order.mGDZH, order.mMarketCode, order.mStockCode, order.mXWH, order.mXDXW, trdacc);
            showProgress();
        }
    }

    private String truncateDecimal(String str) {
        if (str == null || str.isEmpty()) return str;

        int length = str.length();

        int decimalPointIndex = str.indexOf(".");

        if (decimalPointIndex == -1) return str;

        int decimalPlaces = length - decimalPointIndex;

        if (decimalPlaces > 2) {
            // 不四舍五入，直接截断为两位小数
            return str.substring(0, decimalPointIndex + 3);
        } else {
            return str;
        }
    }

    /**
     * 切换页面
     *
     * @param index          页面序号 0-4
     * @param swtichViewFlag 是否切换界面
     */
    private void switchToPage(int index, boolean swtichViewFlag) {
        switch (index) {
            case 0:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, handler);
                    }

                    View ll = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    ll.getLayoutParams();

                    int height = ll.getHeight();

                    int heightInDp = PbViewTools.px2dip(mActivity, height);

                    if (heightInDp >= 200) {
                        int dp_240 = PbViewTools.dip2px(mActivity, 200.0F);
                        flipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dp_240;
                    }

                    refreshTrendFiveView();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, trendFiveView);
                    }
                }
                break;
            case 3:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    trendFrame.updateData(stockRecord, null);

                    if (swtichViewFlag) {
                        showViewInFlipper(index, trendFrame);
                    }

                    requestTrendQuery();
                }
                break;
            case 2:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, handler);
                    }
                    kcView.updateData();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, kcView);
                    }

                }
                break;
            case 1:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, handler);
                    }
                    requestHoldStock(null, null);
                    if (swtichViewFlag) {
                        showViewInFlipper(index, ccView);
                    }
                }
                break;
            case 4:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (selfStockView == null) {
                        selfStockView = new PbGjsSelfView(mActivity, handler);
                    }
                    selfStockView.updateData();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, selfStockView);
                    }

                }
                break;
        }
    }

    private void showOrderConfirm(Message message) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int index = message.arg1;

        if (null == holdListJson) return;

        JSONArray holdJsonArray = (JSONArray) holdListJson.get("data");
        if (null == holdJsonArray) return;

        if (index > holdJsonArray.size() - 1) return;

        JSONObject holdObj = (JSONObject) holdJsonArray.get(index);
        if (index < holdJsonArray.size()) {
            float openPrice = PbSTD.StringToValue(holdObj.getAsString("112"));

            boolean isOpen = openPrice == 0;

            String contractName = holdObj.getAsString("64");
            if (null == contractName || contractName.isEmpty()) {
                contractName = holdObj.getAsString("63");
            }
            holdObj.getAsString("136");
            String stockCode = holdObj.getAsString("63");
            String marketCode = holdObj.getAsString("54");
            char cZSXW = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(holdObj.getAsString("54"))) {
                String stockTradeAccount = holdObj.getAsString("742");
                if (stockTradeAccount != null) {
                    cZSXW = stockTradeAccount.charAt(0);
                }
            }

            boolean isBus = cZSXW == '2';

            String holdCount = holdObj.getAsString("137");

            // 数量为 -99999999 时，用 "135" 字段减去冻结数量得出
            if (holdCount.equalsIgnoreCase("-99999999")) {
                int sellCount = 0;
                if (!isBus)
                    sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isOpen, 0);
                else
                    sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isOpen, 0);
                String holdCountAll = holdObj.getAsString("135");
                int iTather = Integer.valueOf(holdCountAll) - sellCount;
                if (iTather < 0) iTather = 0;
                holdCount = PbSTD.IntToString(iTather);
            }

            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();
            String currentCode = holdObj.getAsString("63");
            String marketCodeTrade = holdObj.getAsString("54");
            mTradeRecordKJFS.mMarketCode = marketCode;
            mTradeRecordQBPC.mMarketCode = marketCode;

            mTradeRecordKJFS.mStockCode = stockCode;
            mTradeRecordQBPC.mStockCode = stockCode;
            String strBS = "";

            if (holdObj.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';
                strBS = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                strBS = "买入平仓";
            }

            String strBSKJFS = "";
            if (mTradeRecordQBPC.mMMLB == '0') {
                mTradeRecordKJFS.mMMLB = '0';
                strBSKJFS = "买入开仓";
            } else if (mTradeRecordQBPC.mMMLB == '1') {
                mTradeRecordKJFS.mMMLB = '1';
                strBSKJFS = "卖出开仓";
            }

            StringBuffer outCode = new StringBuffer();
            int iMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCodeTrade, currentCode, outCode, null);
            String strHQCode = outCode.toString();
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) iMarketCode, strHQCode, -1);

            int kjfsIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
            String price = getFieldValue(kjfsIndex, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String priceKJFS = getFieldValue(kjfsIndex, stockRecord, mTradeRecordKJFS.mMMLB, false);

            if (kjfsIndex == 0 || kjfsIndex == 2 || kjfsIndex == 1) {
                float priceValue = PbSTD.StringToValue(price);
                float priceKJFSValue = PbSTD.StringToValue(priceKJFS);
                if (priceValue == 0 || priceKJFSValue == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").
                            setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).
                            setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = price;
            mTradeRecordKJFS.mWTPrice = priceKJFS;

            mTradeRecordQBPC.mWTSL = holdCount;
            mTradeRecordKJFS.mWTSL = holdCount;
            if (isBus) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }
            mTradeRecordKJFS.mKPBZ = '0';

            String trdaccountId = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeTrade, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeTrade);
            mTradeRecordQBPC.mGDZH = trdaccountId;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';

            mTradeRecordKJFS.mGDZH = trdaccountId;
            mTradeRecordKJFS.mXWH = xwh;
            mTradeRecordKJFS.mSJType = '0';

            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            } else {
                this.alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            this.alertDialog.clear();
            final int cjhAccountId = PbJYDataManager.getInstance().getCurrentCid();
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                this.alertDialog.setTitle("委托确认").setOptionInfo(contractName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(strBS)
                        .setKJFS().setOptionInfo_fs(contractName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(strBSKJFS)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认快捷反手", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                                PbGjsKJFSManager.getInstance().processKJFS(accountIndex, accountIndex2, cjhAccountId, handler);
                            }
                        }).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                PbGjsKJFSManager.getInstance().processKJFS(accountIndex, accountIndex2, cjhAccountId, handler);
            }
        }
    }

    private void showViewInFlipper(int indexTop, View v) {

        if (indexTop == currentTabIndex) {
            return;
        }

        flipper.addView(v);
        currentTabIndex = indexTop;
        flipper.showNext();
        flipper.removeViewAt(0);
    }
    private RadioGroup modeRadioGroup;
    private ImageView iconImage;

    private void loadStockRecord(PbCodeInfo codeInfo) {
        if (codeInfo != null) {
            PbStockRecord tempRecord = new PbStockRecord();
            if (!PbHQDataManager.getInstance().getHQData(tempRecord, codeInfo.MarketID, codeInfo.ContractID, -1)) {
                //未获取到商品
                ArrayList<PbNameTableItem> stockRecordList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
                if (stockRecordList != null) {
                    int stockRecordListCount = stockRecordList.size();
                    for (int i = 0; i < stockRecordListCount; i++) {
                        PbNameTableItem stockRecord = stockRecordList.get(i);

                        if (stockRecord != null
                                && stockRecord.MarketID == codeInfo.MarketID
                                && codeInfo.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                            this.stockRecord = tempRecord;

                            this.stockRecord.PriceDecimal = stockRecord.PriceDecimal;
                            this.stockRecord.PriceRate = stockRecord.PriceRate;
                            this.stockRecord.VolUnit = stockRecord.VolUnit;
                            this.stockRecord.ContractName = stockRecord.ContractName;
                            this.stockRecord.ContractID = stockRecord.ContractID;
                            this.stockRecord.MarketID = stockRecord.MarketID;
                            this.stockRecord.GroupCode = stockRecord.GroupCode;
                            this.stockRecord.GroupOffset = stockRecord.GroupOffset;
                            this.stockRecord.ExchContractID = stockRecord.ExchContractID;
                            this.stockRecord.GroupOffset = stockRecord.GroupOffset;
                            this.stockRecord.GroupFlag = stockRecord.GroupFlag;

                            break;
                        }
                    }
                }

                if (this.stockRecord == null)
                    return;

                PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(this.stockRecord.MarketID, this.stockRecord.ContractID);
                PbMarketInfoRecord marketRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(this.stockRecord.MarketID);

                if (marketRecord != null) {
                    this.stockRecord.MarketCode = marketRecord.Code;
                }

                if (groupInfoRecord != null) {
                    this.stockRecord.TradeFields = groupInfoRecord.TradeFields;
                    PbSTD.memcpy(this.stockRecord.Start, groupInfoRecord.Start, 4);
                    PbSTD.memcpy(this.stockRecord.End, groupInfoRecord.End, 4);
                    this.stockRecord.GroupFlag = groupInfoRecord.Flag;
                } else {
                    PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) this.stockRecord.HQRecord.MarketID + ",code=" + this.stockRecord.HQRecord.ContractID);
                }
            }
        }
    }

    private void submitOrder(final int orderAction) {
        if (this.stockRecord == null)
            return;

        PbJYDataManager.getInstance().resetOnlineTime();

        boolean autoFlag;

        String buttonText;
        String dialogTitle = "卖出开仓";

        if (this.priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(this.mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        String orderCount = this.volumeEdit.getText().toString();

        if (orderCount.isEmpty()) {
            new PbAlertDialog(this.mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请输入委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        if (orderAction == 100) {
            if (PbDataTools.isStockSHGoldXH(this.stockRecord.MarketID, this.stockRecord.GroupFlag)) {
                autoFlag = false;
                this.mSideChar = '0';
                this.buyFlag = '0';
                buttonText = "确认买入";
                dialogTitle = "买入";
            } else {
                switch (this.orderMode) {
                    case 0xCB:
                        this.mSideChar = '0';
                        this.buyFlag = '0';
                        autoFlag = true;
                        buttonText = "确认自动买入开仓";
                        dialogTitle = "买入开仓";
                        break;
                    case 0xCC:
                        this.mSideChar = '0';
                        this.buyFlag = '0';
                        autoFlag = false;
                        buttonText = "确认买入开仓";
                        dialogTitle = "买入开仓";
                        break;
                    case 0xCD:
                        this.mSideChar = '1';
                        this.buyFlag = '0';
                        autoFlag = false;
                        buttonText = "确认买入平仓";
                        dialogTitle = "买入平仓";
                        break;
                    default:
                        autoFlag = false;
                        buttonText = "";
                        dialogTitle = "";
                        break;
                }
            }
        } else if (orderAction == 101) {
            if (PbDataTools.isStockSHGoldXH(this.stockRecord.MarketID, this.stockRecord.GroupFlag)) {
                autoFlag = false;
                this.mSideChar = '0';
                this.buyFlag = '1';
                buttonText = "确认卖出";
                dialogTitle = "卖出";
            } else {
                switch (this.orderMode) {
                    case 0xCB:
                        this.mSideChar = '0';
                        this.buyFlag = '1';
                        autoFlag = true;
                        buttonText = "确认自动卖出开仓";
                        dialogTitle = "卖出开仓";
                        break;
                    case 0xCC:
                        this.mSideChar = '0';
                        this.buyFlag = '1';
                        autoFlag = false;
                        buttonText = "确认卖出开仓";
                        break;
                    case 0xCD:
                        this.mSideChar = '1';
                        this.buyFlag = '1';
                        autoFlag = false;
                        buttonText = "确认卖出平仓";
                        dialogTitle = "卖出平仓";
                        break;
                    default:
                        autoFlag = false;
                        buttonText = "";
                        dialogTitle = "";
                        break;
                }
            }
        } else {
            autoFlag = false;
            buttonText = "";
            dialogTitle = "";
        }

        if (!autoFlag) {
            String orderPrice = this.getPriceForSide(this.buyFlag);
            if (((this.defaultOrderMode == 0x00) || (this.defaultOrderMode == 0x02) || (this.defaultOrderMode == 0x01))
                    && (PbSTD.StringToValue(orderPrice) == 0))
            {
                new PbAlertDialog(this.mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                return;
            }

            this.priceText = orderPrice;
            if ((this.lastCode != null) && !this.lastCode.isEmpty()) {
                if (this.priceText.equalsIgnoreCase("市价")) {
                    this.priceText = this.lastCode;
                }
            }

            // The confirmation setting defaults to true when it has never been stored. In that
            // case the order waits for the dialog's positive button, which calls
            // submitOrder.
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {

                if (this.alertDialog != null) {
                    this.alertDialog.dismiss();
                } else {
                    this.alertDialog = new PbAlertDialog(this.getActivity())
                            .builder();
                }
                this.alertDialog.clear();
                this.alertDialog.setTitle("委托确认")
                        .setOptionInfo(this.stockRecord.ContractName,
                                this.stockRecord.ExchContractID,
                                this.priceText, orderCount, null)
                        .setOptionJYLX(dialogTitle)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(buttonText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGJSTradeOrderFragment.submitOrder(PbGJSTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            } else {
                this.sendOrder();
                return;
            }
        } else {
            String orderPrice = this.getPriceForSide(this.buyFlag);
            if (((this.defaultOrderMode == 0x00) || (this.defaultOrderMode == 0x02) || (this.defaultOrderMode == 0x01))
                    && (PbSTD.StringToValue(orderPrice) == 0)) {
                new PbAlertDialog(this.mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                return;
            }
            this.priceText = orderPrice;
            if ((this.lastCode != null) && !this.lastCode.isEmpty()) {
                if (this.priceText.equalsIgnoreCase("市价")) {
                    this.priceText = this.lastCode;
                }
            }
        }

        PbTradeLocalRecord currentTrade = new PbTradeLocalRecord();
        String currentMarketCode = PbTradeData.GetTradeMarketFromHQMarket(this.stockRecord.MarketID, this.stockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(currentMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(currentMarketCode);
        String mStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(this.stockRecord.ContractID,
                this.stockRecord.ExchContractID, this.stockRecord.MarketID);
        currentTrade.mMarketCode = currentMarketCode;
        currentTrade.mStockCode = mStockCode;
        currentTrade.mMMLB = this.buyFlag;
        currentTrade.mKPBZ = this.mSideChar;
        currentTrade.mWTSL = this.volumeEdit.getText().toString();
        currentTrade.mWTPrice = this.priceText;
        currentTrade.mGDZH = gdzh;
        currentTrade.mXWH = xwh;
        this.splitOrderRecords(currentTrade);
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // 拆分出的各笔委托数量大于0时依次委托
            if (Integer.valueOf(this.mTradeRecordZDWTPJ.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWTPJ);
            }

            if (Integer.valueOf(this.mTradeRecordZDWTPC.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWTPC);
            }

            if (Integer.valueOf(this.mTradeRecordZDWT.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWT);
            }

            // 没有拆分出的委托时直接委托原记录
            if ((Integer.valueOf(this.mTradeRecordZDWTPJ.mWTSL) <= 0)
                    && (Integer.valueOf(this.mTradeRecordZDWTPC.mWTSL) <= 0)
                    && (Integer.valueOf(this.mTradeRecordZDWT.mWTSL) <= 0)) {
                this.requestOrder(currentTrade);
            }
        } else {
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            } else {
                this.alertDialog = new PbAlertDialog(this.getActivity()).builder();
            }
            this.alertDialog.clear();
            this.showCloseOrderConfirm(currentTrade);
        }
    }
    // 页面布局
    public LinearLayout dealViewLayout;
    private PbAlertDialog mAlertDialog;
    private RadioButton mRadioButton;
    private ArrayList<PbCJListData> mCJList;

    private void showCloseOrderConfirm(PbTradeLocalRecord tradeRecord) {
        String tipStr = "";

        String kjzdzs = "";

        PbTradeLocalRecord upperPcTrade = new PbTradeLocalRecord();
        PbTradeLocalRecord lowerPcTrade = new PbTradeLocalRecord();

        // 0x04: 平今, 0x02: 平仓, 0x01: 开仓
        byte directionFlags = 0;
        int count = 0;

        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            count++;
            directionFlags |= 0x04;
        }

        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            count++;
            directionFlags |= 0x02;
        }

        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            count++;
            directionFlags |= 0x01;
        }

        if (count == 3) {
            String PJString = "";
            String PCString = "";
            String ZDString = "";

            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                PJString = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                PJString = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                PCString = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                PCString = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                ZDString = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                ZDString = "卖出开仓";
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(PJString)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(PCString)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(ZDString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestOrder(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            requestOrder(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            requestOrder(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

            tipStr = PJString;
        }

        if (count == 2) {
            upperPcTrade.clear();
            lowerPcTrade.clear();

            if (directionFlags == 6) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                lowerPcTrade.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    kjzdzs = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    kjzdzs = "卖出平仓";
                }
            } else if (directionFlags == 5) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                lowerPcTrade.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    kjzdzs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    kjzdzs = "卖出开仓";
                }
            } else if (directionFlags == 3) {
                upperPcTrade.copy(mTradeRecordZDWTPC);
                lowerPcTrade.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tipStr = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tipStr = "卖出平仓";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    kjzdzs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    kjzdzs = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, upperPcTrade.mWTPrice, upperPcTrade.mWTSL, null)
                    .setOptionJYLX(tipStr)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, lowerPcTrade.mWTPrice, lowerPcTrade.mWTSL)
                    .setOptionJYLX_fs(kjzdzs)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestOrder(PbGJSTradeOrderFragment.this, upperPcTrade);
                            requestOrder(PbGJSTradeOrderFragment.this, lowerPcTrade);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }

        if (count == 1) {
            upperPcTrade.clear();

            if (directionFlags == 4) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }
            } else if (directionFlags == 2) {
                upperPcTrade.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tipStr = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tipStr = "卖出平仓";
                }
            } else if (directionFlags == 1) {
                upperPcTrade.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    tipStr = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    tipStr = "卖出开仓";
                }
            }


            alertDialog.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, upperPcTrade.mWTPrice, upperPcTrade.mWTSL, null)
                    .setOptionJYLX(tipStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestOrder(PbGJSTradeOrderFragment.this, upperPcTrade);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }


    private void handleOrderMessage(Message msg) {
        PbJYDataManager.getInstance().resetOnlineTime();

        int pos = msg.arg1;
        if (holdListJson == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) holdListJson.get("data");
        if (jsonArray == null) {
            return;
        }

        if (pos > jsonArray.size() - 1) {
            return;
        }

        JSONObject object = (JSONObject) jsonArray.get(pos);

        if (pos < jsonArray.size()) {

            boolean isKCJY = false;
            if (PbSTD.StringToValue(object.getAsString("112")) == 0) {
                isKCJY = true;
            }

            char cBDFlag = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54"))) {
                char kpbz = '1';
                String BDFlag = object.getAsString("742");
                if (BDFlag != null) {
                    kpbz = BDFlag.charAt(0);
                }
                cBDFlag = kpbz;
            }

            boolean isPJ;
            if (cBDFlag == '2') {
                isPJ = true;
            } else {
                isPJ = false;
            }


            String MC = object.getAsString("64");
            if (MC == null || MC.isEmpty()) {
                MC = object.getAsString("63");
            }

            String WTSL = object.getAsString("136");
            String DM = object.getAsString("63");
            String SC = object.getAsString("54");

            WTSL = object.getAsString("137");
            if (WTSL.equalsIgnoreCase("-99999999")) {
                int djsl = 0;
                if (!isPJ) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(DM, SC, isKCJY, 0);
                } else {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(DM, SC, isKCJY, 0);
                }
                int hsl = Integer.valueOf(object.getAsString("135"));
                hsl = hsl - djsl;
                if (hsl < 0) {
                    hsl = 0;
                }
                WTSL = PbSTD.IntToString(hsl);
            }

            //清空数据
            mTradeRecordQBPC.clear();

            JSONArray jsonPositionArray = (JSONArray) holdListJson.get("data");
            JSONObject d = (JSONObject) jsonPositionArray.get(pos);
            DM = d.getAsString("63");
            SC = d.getAsString("54");
            mTradeRecordQBPC.mMarketCode = SC;
            mTradeRecordQBPC.mStockCode = DM;
            String buttonText = "";
            if (d.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';
                buttonText = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                buttonText = "买入平仓";
            }

            StringBuffer DMBuffer = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SC, DM, DMBuffer, null);
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, (short) market, DMBuffer.toString(), -1);

            // start 设置价格
            int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
            String priceString = getFieldValue(priceMode, record, mTradeRecordQBPC.mMMLB, true);

            if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
                if (PbSTD.StringToValue(priceString) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            // end 设置价格

            mTradeRecordQBPC.mWTPrice = priceString;
            mTradeRecordQBPC.mWTSL = WTSL;

            if (isPJ) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }

            if (mTradeRecordQBPC.mBDFlag == 1) {
                priceString = priceString + " 备兑";
            }

            String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SC, "");
            String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SC);

            mTradeRecordQBPC.mGDZH = GDZH;
            mTradeRecordQBPC.mXWH = XWH;
            mTradeRecordQBPC.mSJType = '0';


            boolean isXdcdfsSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
            if (isXdcdfsSet) {

                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(MC, mTradeRecordQBPC.mStockCode, priceString, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(buttonText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestWTWithFlag(mTradeRecordQBPC, true);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                requestWTWithFlag(mTradeRecordQBPC, true);
            }
        }
    }

    /**
     * 弹出或更新委托提示框
     */
    private void showNoticeDialog(String title, String tipStr) {
        if (mAlertDialog == null) {
            mAlertDialog = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        if (mAlertDialog.isShowing()) {
            mAlertDialog.setTitle(title).setMsg(tipStr);
        } else {
            mAlertDialog.setTitle("委托").setMsg(tipStr).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void clearPendingState() {

    }

    public void requestDRCJ() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


    }


    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codelist, final int dataType) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int dataType) {

    }


    public class OptionTextWatcher implements TextWatcher {
        private EditText mEditText;
        private TextView mTextView;
        private String mLastText;

        public OptionTextWatcher(EditText editText, TextView textView) {
            mEditText = editText;
            this.mTextView = textView;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mLastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                getOptionClearImage(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getOptionClearImage(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = mEditText.getText().length();
            mEditText.setSelection(length);

            int strLen = mEditText.length();

            if (mLastText != null && !mLastText.isEmpty()) {
                if (mLastText.length() != strLen) {
                    if (getCurrentCode(PbGJSTradeOrderFragment.this) != null && getCurrentStockRecord(PbGJSTradeOrderFragment.this) != null && getCurrentStockRecord(PbGJSTradeOrderFragment.this).ContractName.equals(mLastText)) {
                        setSelectedCode(PbGJSTradeOrderFragment.this, getCurrentCode(PbGJSTradeOrderFragment.this));

                        setCurrentCodeInfo(PbGJSTradeOrderFragment.this, null);
                        setCurrentRecord(PbGJSTradeOrderFragment.this, null);

                        PbGlobalData.getInstance().setCurrentOption(getCurrentCode(PbGJSTradeOrderFragment.this));

                        PbGJSTradeOrderFragment.this.clearOptionViews();
                    }

                }
            }

        }
    }


    // ---- handler, keyboards and lists: the pieces' names ----
    private final View.OnClickListener innerClickListener = priceKeyListener;

    /** The price kind (defaultOrderMode): -1 a typed price, 0..4 the quick prices, larger the market-order kinds. */
    public static int getTradeMode(PbGJSTradeOrderFragment f) { return f.defaultOrderMode; }
    public static void invokeSetIndex(PbGJSTradeOrderFragment f, int mode) { f.invokeSetIndex(mode); }
    public static boolean isCustomPrice(PbGJSTradeOrderFragment f) { return f.isChaoyishibiHoler; }
    public static boolean setCustomPriceFlag(PbGJSTradeOrderFragment f, boolean chaoYi) { f.isChaoyishibiHoler = chaoYi; return chaoYi; }
    public static void invokeRefreshFlat(PbGJSTradeOrderFragment f) { f.invokeRefreshFlat(); }
    public static TextView getPriceTypeText(PbGJSTradeOrderFragment f) { return f.firstInfoText; }
    public static PbQqSJPopWindow getPricePopWindow(PbGJSTradeOrderFragment f) { return f.mSjPopWindow; }
    public static View getPriceMinusView(PbGJSTradeOrderFragment f) { return f.reducePriceView; }
    public static View getPricePlusView(PbGJSTradeOrderFragment f) { return f.addPriceView; }
    public static PbQQCodePriceKeyBoard getCodePriceKeyBoard(PbGJSTradeOrderFragment f) { return f.codePriceKeyBoard; }
    public static void setFakVisible(PbGJSTradeOrderFragment f, boolean visible) { accessSetFakVisible(f, visible); }
    public static void setFokVisible(PbGJSTradeOrderFragment f, boolean fok) { f.setFokVisible(fok); }
    public static PbStockRecord getCurrentStockRecord(PbGJSTradeOrderFragment f) { return f.stockRecord; }
    public static char getSideFlag(PbGJSTradeOrderFragment f) { return accessGetSideFlag(f); }
    public static Activity getActivity2(PbGJSTradeOrderFragment f) { return f.mActivity; }
    public static Activity getHostActivity2(PbGJSTradeOrderFragment f) { return f.mActivity; }
    public static View.OnClickListener getClickListener(PbGJSTradeOrderFragment f) { return f.priceKeyListener; }
    public static ImageView getOptionClearImage(PbGJSTradeOrderFragment f) { return f.optionClearImage; }
    public static PbCodeInfo setCurrentCodeInfo(PbGJSTradeOrderFragment f, PbCodeInfo info) { return setCurrentCode(f, info); }
    /** An answer came (setAutoRefresh true): no timeout message. */
    public static boolean getAutoRefresh(PbGJSTradeOrderFragment f) { return f.isAutoRefresh; }
    public static int getBranchIndex(PbGJSTradeOrderFragment f) { return f.accountIndex2; }
    public static int accessCurrentPage(PbGJSTradeOrderFragment f) { return f.mViewSwitcherIndex; }
    public static PbGjsSelfView accessSelfView(PbGJSTradeOrderFragment f) { return f.selfStockView; }
    public static PbCodeInfo accessCurrentCode(PbGJSTradeOrderFragment f) { return f.currentCode; }
    public static PbStockRecord accessSetStockRecord(PbGJSTradeOrderFragment f, PbStockRecord record) { return setCurrentRecord(f, record); }
    public static void accessRefreshDetailsView(PbGJSTradeOrderFragment f) { refreshDetailsView(f); }
    public static void accessReadStockFields(PbGJSTradeOrderFragment f) { readStockFields(f); }
    public static void accessUpdateTotalAssetView(PbGJSTradeOrderFragment f) { updateTotalAssetView(f); }
    public static long getRetryDelay(PbGJSTradeOrderFragment f, JSONObject order, PbStockRecord record) { return f.getRetryDelay(order, record); }
    public static void accessSetLastRequestTime(PbGJSTradeOrderFragment f, long interval) { setLastRequestTime(f, interval); }
    public static void accessStartHoldRefreshTimer(PbGJSTradeOrderFragment f) { startHoldRefreshTimer(f); }
    /** Tick of the holdings timer: the funds are asked again. */
    public static void requestMoney(PbGJSTradeOrderFragment f) { f.requestMoney(); }
    /** The order was confirmed. */
    public static void submitOrder(PbGJSTradeOrderFragment f) { f.submitOrder(); }

    private void subscribeQuotesFor(PbCodeInfo code, ArrayList<PbCodeInfo> extra) { subscribeQuotes(code, extra); }

    private void setRefreshState(int stepCount) { mStepCount = stepCount; }
    private PbStockRecord getCurrentStockRecord() { return stockRecord; }
    private void setCurrentStockRecord(PbStockRecord record) { stockRecord = record; }
    private PbCodeInfo currentCode() { return currentCode; }
    /** The lower tab: 0 five levels, 1 positions, 2 cancellable orders, 3 trend, 4 watch list. */
    private int getCurrentPage() { return mViewSwitcherIndex; }
    private PbGjsSelfView getTabPageView() { return selfStockView; }

    private ArrayList<PbTrendRecord> ensureTrendRecords() {
        if (trendRecords == null) {
            trendRecords = new ArrayList<>();
        }
        return trendRecords;
    }

    private ArrayList<PbDealRecord> ensureDealRecords() {
        if (dealRecords == null) {
            dealRecords = new ArrayList<>();
        }
        return dealRecords;
    }

    private PbFFTrendFrameForTrade ensureTrendFrame() {
        if (trendFrame == null) {
            trendFrame = new PbFFTrendFrameForTrade(getContext(), getIPTrendData());
        }
        return trendFrame;
    }

    private String parseJsonField(JSONObject json) { return getFailureMessage(json); }
    private String getJsonDisplayText(JSONObject json) { return getFailureMessage(json); }
    private void setAccountJson(JSONObject orders) { mJsonResult = orders; }

    /** Position row tapped (100000): its contract fills the order. */
    private void onHoldRowClick(int row) { selectHoldItem(row); }
    /** Close on a position row (100001). */
    private void onCloseHoldClick(Message message) { handleOrderMessage(message); }
    /** Reverse on a position row (100002). */
    private void onReverseHoldClick(Message message) { showOrderConfirm(message); }
    private void handleTradeMessage(Message message) { showOrderConfirm(message); }
    /** Cancel on a row of the cancellable orders (100011). */
    private void onCancelOrderClick(int row) { cancelOrder(row); }
    /** A watch-list row (100020). */
    private void onSelfStockRowClick(int row) { selectOption(row); }
    /** A contract picked in the contract chooser, PbGoldHYPopWindow (100032, "pos"). */
    private void onContractPicked(int row) { selectOrderItem(row); }

    private void setDefaultOrderMode(int mode) {
        defaultOrderMode = mode;
        setPriceMode(mode);
    }

    private void invokeSetIndex(int mode) {
        defaultOrderMode = mode;
        setPriceMode(mode);
    }

    private void setCustomPriceFlag(boolean chaoYi) { isChaoyishibiHoler = chaoYi; }
    private int getTradeMode() { return defaultOrderMode; }

    /** A price kind chosen by name in the price list. */
    private void applyPriceString(String label) {
        int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, label);
        defaultOrderMode = index < 0 ? -1 : PbQqSJPopWindow.sKjbjModeSH[index];
    }

    /** A new price changes the estimated sums. */
    private void invokeRefreshFlat() { updateTotalAssetView(); }

    /** The quote module came back: the order prices follow the current quote again. */
    private void setTradeModeOnStatus() { updateOrderPriceBtn(); }

    private void updateByIndex(int page) { switchToPage(page, true); }
    private void handleIndexChanged(int page) { switchToPage(page, true); }
    private long calculateCount(JSONObject order, PbStockRecord record) { return getRetryDelay(order, record); }
    private void refreshDetailsView() { refreshTrendFiveView(); }
    private void readStockFields() { queryPriceFields(); }
    private void showNotice(String title, String message) { showNoticeDialog(title, message); }
    private void refreshOrderViews() { updateOrderPriceBtn(); }
    private void refreshAccountViews() { updateZjRecordViews(); }
    private void selectPriceMode(int mode) { setPriceMode(mode); }
    private void updateConfirmState(boolean enabled) { confirmButton.setEnabled(enabled); }
    private void setVolumeText(int count) { volumeEdit.setText(PbSTD.IntToString(count)); }

    private void selectOrderDirection(int direction) {
        directionCode = direction;
        updateDirectionViews();
    }

    private void refreshDirectionViews() { updateDirectionViews(); }
    private void loadFundRecords() { initZJRecords(); }
    private void setupInputListeners() { setupEditListeners(); }
    private void setOrderModeIndex(int mode) { setPriceMode(mode); }
    private void sendOrder() { submitOrder(); }

}
