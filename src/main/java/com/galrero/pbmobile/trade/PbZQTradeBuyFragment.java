/*
 * Runs the stock and bond order screen: the user finds a stock through the code row and its digit
 * and letter keyboards, picks a price kind and a quantity on custom keyboards, and confirms a buy
 * or sell that goes out through PbJYDataManager. Trade replies, quote notices and list-row taps
 * all arrive on mMessageHandler, which tells them apart by function number and by the request
 * numbers each request method stores in a fixed slot of requestIds. currentCode and currentRecord
 * hold the chosen stock and its latest quote, while defaultOrderMode and chaoYiPending hold the
 * price kind; nearly every price, label and quantity method reads these four fields. A lower
 * ViewFlipper shows one tab at a time (five levels, positions, cancellable orders, trend, watch
 * list and two margin lists), switched by radio buttons or horizontal flings. initData has to run
 * before any reply is handled, because it allocates requestIds, queryIds and the pending-order
 * list the handler indexes.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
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
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.pbmobile.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.TimerTask;
import org.apache.http.util.EncodingUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import androidx.annotation.NonNull;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbGlobalData;
import android.os.Handler;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import android.content.Intent;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 证券交易  -- 买入卖出  容器
 * 用于展示各种不同的买入卖出界面的容器
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    public static final String TAG = "PbGPTradeBuyFragment";
    /**
     * Tab indices of the lower panel. mViewSwitcherIndex holds one of these values;
     * selectOptionList compares it with VIEW_CC and VIEW_ZX to decide which extra stocks to
     * subscribe, and switchView uses 5 and 6, the values of VIEW_FZ and VIEW_KR, for the two
     * margin lists.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = VIEW_WD + 1;
    public static final int VIEW_KC = VIEW_CC + 1;
    public static final int VIEW_ZS = VIEW_KC + 1;
    public static final int VIEW_ZX = VIEW_ZS + 1;
    public static final int VIEW_FZ = VIEW_ZX + 1;
    public static final int VIEW_KR = VIEW_FZ + 1;
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Sell = Btn_WT_Buy + 1;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = Btn_WT_BuyOpen + 1;
    public static final int Btn_WT_SellOpen = Btn_WT_SellClose + 1;
    public static final int Btn_WT_BuyClose = Btn_WT_SellOpen + 1;
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    /**
     * Named price modes 0, 1 and 2. getOrderPrice uses the same numbers in defaultOrderMode: 0 and
     * 2 pick opposite quote fields (72 or 73) depending on buy or sell, and 1 takes the field-5
     * price for both directions.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    /**
     * Seconds the estimated-sum popup stays up. setAmountFromInput multiplies this by 1000, so
     * dismissPopupRunnable is posted 3000 ms after the latest price or quantity change.
     */
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    /**
     * History file name. loadSearchHistory, deleteSearchHistory and saveSearchHistory spell the
     * same name as a literal, while saveHistory uses this constant, so renaming the file means
     * changing all four places together.
     */
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * Upper bound on fast-search results. searchStock stops scanning the code table once
     * fastSearchItems holds 100 entries, written there as a literal with the same value.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * Root view inflated by initView. Every findViewById in this class goes through it, so any
     * method that looks up a view fails with a null reference if it runs before initView.
     */
    public View mView;
    /**
     * true while the form is in buy mode. It picks the default quantity (buy count or the sell
     * count capped by the holding), the order button text, the kind of quantity query in
     * requestKMSL, and which margin sub-type field counts.
     */
    public boolean mIsBuyOrSellView = true;
    /**
     * Index of the lower tab now selected, one of the VIEW_* values. getSelectedIndex returns it,
     * and the handler and the push callback refresh a tab's view only when this field names that
     * tab.
     */
    public int mViewSwitcherIndex = 0;
    public ArrayList<String> mTradeWTBHArray;
    /**
     * Request numbers of orders sent and not yet answered. submitOrder appends each number, a
     * matching 6021 reply removes it, the order button unlocks when the list empties, and
     * startWtTimeoutTimer treats a non-empty list as a missing reply.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * Owner and receiver ids sent with every trade and quote request; initPageInfo sets both of
     * them, together with mPagerId, to 802101.
     */
    public int mOwner;
    public int mReceiver;
    /**
     * Direction code sent with Request_WT. requestWTClick sets it from the pressed button and the
     * margin sub-type ('0' buy and '1' sell for a plain account), and getOrderPrice and the price
     * step buttons read it through isBuy.
     */
    public char mMMLB;
    /**
     * Funds text of the repo layout. updateBondsReverseRepoView binds it lazily, and syncHintText
     * copies the available-funds text into it only while it is visible.
     */
    public TextView dropDownAnchor;
    public TextView tradeTypeText;
    public Button mBtnBuySell;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    /**
     * Margin sub-types: 0 to 2 are buy kinds kept in mCurrentRZRQBuyType, 3 to 5 sell kinds kept
     * in mCurrentRZRQSellType. onCheckedChanged and updateRZRQTypeChecked set them; requestKMSL,
     * requestWTClick and the position tab branch on them.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * Start values are the plain buy (0) and plain sell (3) kinds, so a margin account that never
     * touches the radios queries quantities and sends orders as plain trades.
     */
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    /**
     * When true the form is in repo mode: updateBondsReverseRepoView swaps in the repo layout and
     * asks the maximum volume, buildEstimateText multiplies by VolUnit instead of the price, and
     * resetAmountByDirection leaves the quantity untouched.
     */
    public boolean isConditionOrder;
    /**
     * The code keeps exactly one child in this flipper: initView adds one view, and showView adds
     * the new tab, shows it and removes the old one at index 0, so child 0 is the tab on screen.
     */
    public PbViewFlipper viewFlipper;
    private PbModuleObject tradeModule;
    /**
     * requestWTClick stores the order's price text here, or the market-order name for kinds 15 to
     * 21, just before building the confirm dialog.
     */
    private String gdzhAccount;
    /**
     * Tab whose view is in the flipper. showView compares against it to avoid adding the same view
     * twice; it lags behind mViewSwitcherIndex when switchView runs with selected false.
     */
    private int currentViewIndex = 0;
    private GestureDetector gestureDetector;
    /**
     * Request numbers by slot: 0 trend, 2 holdings, 3 cancel, 5 order, 6 and 7 Request_KMSL, 13
     * and 14 the two margin list queries, 18 the repo maximum. The handler matches replies against
     * these slots, so each new request must write its own slot.
     */
    private int[] requestIds;
    /**
     * Slot 0 keeps the number of the latest HQSubscribe sent by selectOptionList.
     */
    private int[] queryIds;
    /**
     * Set at the end of initView. updateKMSLView and refreshZjList do nothing before that, since
     * the text views they write are bound in initView.
     */
    private boolean dataReady = false;
    /**
     * The chosen stock. Every selection path clears it and currentRecord first and then sets both
     * again, so prices of the previous stock are not shown next to the new code.
     */
    private PbCodeInfo currentCode = null;
    /**
     * Latest quote of currentCode, replaced by quote notices and pushes whenever PbHQDataManager
     * has cached data for the stock; a failed lookup keeps the previous record.
     */
    private PbStockRecord currentRecord = null;
    private RelativeLayout chooseLayout;
    private TextView chooseShareholderText;
    private PbZqGdPopWindow gdPopWindow;
    /**
     * Row of gdzhList chosen as shareholder account. requestOrder sends that row's account, or an
     * empty account when the index lies past the end of the list.
     */
    private int gdzhIndex;
    private LinearLayout stockInfoLayout;
    private LinearLayout orderLayout;
    private RelativeLayout topLayout;
    private PbAutoCompleteTextView codeInput;
    private ImageView arrowImage;
    private TextView stockNameText;
    private ImageView clearImage;
    private TextView changeText;
    private TextView upLimitText;
    private TextView downLimitText;
    private TextView priceTextView;
    private PbAutoScaleTextView prevCloseText;
    private PbAutoScaleTextView buyPriceText;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView amountText;
    private PbAutoScaleTextView maxAmountText;
    private View addPriceView;
    private TextView availableText;
    private View buySellView;
    private View addAmountView;
    private TextView labelTextView;
    private TextView priceTickValue;
    private View minusAmountView;
    private View priceLayoutView;
    private TextView hintTextView;
    private TextView bottomTextView;
    private EditText countEdit;
    private LinearLayout amountLayout;
    /**
     * Content and popup of the estimated-sum tip under the quantity field; showCountPopup builds
     * both once and reuses them, and dismissPopupRunnable or the teardown closes the popup.
     */
    private TextView popText;
    private PopupWindow keyboardPopup;
    private TextView totalAssetsText;
    private TextView availableAmountText;
    /**
     * Fund rows to display. Each record's mStepVaules name the reply field and its backup field,
     * which refreshZjList reads from the funds reply.
     */
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private TextView buyPriceLabel;
    private TextView fixAmountTextView;
    private TextView maxBuyText;
    private TextView maxSellText;
    /**
     * Value views and title views of the fund rows, two of each, paired by index with zjRecordList
     * in refreshZjList.
     */
    private TextView[] tvCountArr;
    private TextView[] labelTexts;
    private Button btnBuy;
    private Button btnSell;
    private RadioGroup orderTypeGroup;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private RadioButton ptmrRadio;
    private RadioButton rzmrRadio;
    private RadioButton mqhqRadio;
    private RadioButton ptmcRadio;
    private RadioButton rqmcRadio;
    private RadioButton mqhkRadio;
    private RadioButton dsjRadio;
    private RadioButton zxjRadio;
    private RadioButton gdjRadio;
    private PbQqSJPopWindow priceTypePopWindow;
    private PbFFTrendFrameForTrade trendFrame;
    private PbZqTrendFiveView trendFiveView;
    private PbZqCCView ccView;
    private PbZqFZView fzView;
    private PbZqKCView kcView;
    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    private JSONObject holdStockJson;
    /**
     * Latest funds reply from GetMoney; refreshZjList reads its "data" rows.
     */
    private JSONObject cacheJson;
    private JSONObject configJson;
    private JSONObject orderJson;
    private JSONObject queryResultJson;
    /**
     * Cancellable orders from GetDRWT_CD, stored when the 6019 reply arrives.
     */
    private JSONArray dataArray;
    /**
     * Shareholder accounts, rebuilt by loadGdzhList with 'SHSE-A' rows first and 'SZSE-A' rows
     * after; gdzhIndex and the account popup refer to this row order.
     */
    private ArrayList<PbGdzhData> gdzhList;
    /**
     * Watch-list stocks kept only when their name-table entry passes isStockZQ;
     * selectOptionByIndex picks from it and the watch-list tab subscribes all of them.
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    /**
     * Custom keyboards, each created on first use and rebound to its field with ResetKeyboard
     * afterwards; the edits get TYPE_NULL so the system keyboard does not open instead.
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private ListView fastSearchList;
    private ListView historyList;
    private TextView historyTitleText;
    private PbZQTradeSearchAdapter digitSearchAdapter;
    private PbZQTradeSearchAdapter fastSearchAdapter;
    /**
     * Search history with a trailing null, or a blank item after clearing, as the clear-history
     * row. The history adapter is built over this same list, so it is refilled in place rather
     * than replaced.
     */
    private ArrayList<PbStockSearchDataItem> historyItems;
    /**
     * Results of searchStock. The fast-search adapter wraps this list, which is cleared and
     * refilled on every change of the code text.
     */
    private ArrayList<PbStockSearchDataItem> fastSearchItems = new ArrayList<>();
    private ArrayList<PbStockSearchDataItem> searchResultItems;
    private PbAlertDialog confirmDialog;
    /**
     * '0' for a buy kind and '1' for a sell kind, set together with mMMLB in requestWTClick.
     */
    private char orderMMLBChar;
    private boolean priceEnabled = false;
    private float referencePrice;
    private double availableFunds;
    /**
     * Multiplied by the volume in requestWTClick's branch for order type 102; the price step
     * buttons use priceStep2 instead.
     */
    private float priceStep = 0.01F;
    /**
     * Decimal places of the current stock's prices, taken from the name table by
     * updatePriceDecimals; with priceStep2 it shapes every stepped and chaoyi price, and stays 2
     * until a stock is found.
     */
    private int priceDecimals = 2;
    /**
     * Step of the quantity plus and minus buttons, refreshed from getOrderAddNum by
     * updateAddNumText.
     */
    private int amountStep = 100;
    /**
     * Row of the current stock in holdStockCache's data. -1 means not yet known; getHoldVolume
     * then searches the rows by currentCode and caches the row it finds.
     */
    private int selectedIndex = -1;
    /**
     * Trend points for the trend tab. The trend reply replaces the contents in place, because the
     * trend frame reads this same list object through getIPTrendData.
     */
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Switch for the price-kind tables in setPriceTypeByName: 9 for market 1001, 8 for any other
     * market; it keeps its last value when no quote is loaded.
     */
    private int amountDigits = 2;
    private PbAlertDialog alertDialog;
    private Timer holdRefreshTimer = null;
    private Timer estimateTimer = null;
    /**
     * Period in ms of the money and orders refresh, set from getRefreshDelay (1000 or 2000). While
     * it is 0 or less startRefreshTimer starts nothing.
     */
    private long lastRefreshTime = 0L;
    private int pendingRequestCode = -1;
    /**
     * true between submitOrder and the order's reply; setLock keeps it the inverse of the order
     * button's enabled state.
     */
    private boolean isRequesting = false;
    /**
     * Progress dialog while a request runs. dissmissProgress sets it to null, so showProgress
     * builds a new one on whichever activity is on top at that moment.
     */
    private Dialog dialog;
    private boolean firstLoad = true;
    private Timer refreshTimer = null;
    private JSONObject dataJson;

    private boolean isPriceAuto = false;

    public boolean isDirectOrder;

    /**
     * The order price field (R.id.pb_zq_price). It holds a typed price, or the label of a quick or
     * market price kind whenever defaultOrderMode is not -1.
     */
    private EditText codeEdit;
    private PbZqOrderCountKeyBoard mOrderCountKeyBoard;

    /**
     * One-shot timer of scheduleVolumeRequest; every call cancels and replaces it, so a burst of
     * edits ends in one quantity query.
     */
    private Timer kmslTimer = null;
    /**
     * Periodic timer started by startRefreshTimer that keeps asking funds and the day's orders.
     */
    private Timer mHoldRefreshTimer = null;
    private boolean isFirstShow = true;
    private Timer mRefreshTimer = null;

    /**
     * Receives trade replies, quote notices and row taps of the tab views; initView makes it the
     * base handler and onResume registers it with PbJYDataManager. Timer callbacks that touch
     * views post through it, as startWtTimeoutTimer does.
     */
    public PbHandler mMessageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handler filters first; a false result means the message is not handled
            // here.
            if (!super.preHandleMessage(msg)) return;
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            // Module, reserved id, request number and function number all come from the message
            // bundle and decide which branch below handles the reply.
            int nModuleId = data.getInt("moduleId");
            int nReservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int nFunctionNo = data.getInt("functionNO");

            // Replies of module 90002 whose reserved id is not the current cid are dropped, so
            // they never change this form.
            if (nModuleId == 90002 &&
                nReservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            switch (msg.what) {
                // A price string in msg.obj becomes a typed limit price: mode -1, chaoyi cleared
                // by setOrderMode, limit label shown, step buttons enabled, and the quantity query
                // scheduled 100 ms later.
                case 1:
                    String price = (String) msg.obj;
                    if (PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this) != null && !TextUtils.isEmpty(price)) {
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(price);
                        PbZQTradeBuyFragment.setFocusedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.dispatchKeyType(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.resetPriceInput(PbZQTradeBuyFragment.this);
                        PbZQTradeBuyFragment.delayUpdateKmsl(PbZQTradeBuyFragment.this, 100L);
                    }
                    break;

                // Online time ran out: a dialog that cannot be cancelled, whose confirm button
                // logs out of trading.
                case 504:
                    new PbAlertDialog(PbZQTradeBuyFragment.getLogoutDialogActivity(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;

                // Replies with a JSON body in "jData". Field "1" is the error number, negative on
                // failure, and field "2" the message text. The branches are tested in order, so
                // the first whose function number, and request slot where given, matches handles
                // the reply.
                case 1000:

                    data = msg.getData();
                    JSONObject jsonData = (JSONObject) data.getSerializable("jData");
                    if (jsonData == null) {
                        return;
                    }
                    int nErrorNo = PbSTD.StringToInt(jsonData.getAsString("1"));
                    // Trend reply to queryTrendData (slot 0, function 11). The points are replaced
                    // in place and the trend frame redraws only while the trend tab (3) is
                    // selected.
                    if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[0] == requestNo && nFunctionNo == 11) {
                        ArrayList<PbTrendRecord> newTrendRecord = PbHQDataManager.getInstance().parseHQTrendData(jsonData,
                                PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this));
                        if (newTrendRecord != null) {
                            PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).clear();
                            PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).addAll(newTrendRecord);
                        }
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 3) {
                            PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                        }
                    } else if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[2] == requestNo && nFunctionNo == 6014) {
                        // Holdings reply to requestHoldStock (slot 2): the snapshot is copied and
                        // the position tab refreshed.
                        updateChiCang(true);
                    } else if (nFunctionNo == 6012) {
                        // Matched by function number alone, so a 6012 reply for any request of
                        // this page redraws the fund rows and asks the quantity again.
                        PbZQTradeBuyFragment.updateHoldData(PbZQTradeBuyFragment.this);
                        PbZQTradeBuyFragment.refreshButtons(PbZQTradeBuyFragment.this);
                    } else if (nFunctionNo == 6044) {
                        // Quantity replies: the slot-6 reply fills maxVolumes[0] and the slot-7
                        // reply maxVolumes[1]; failures and empty data change nothing.
                        if (nErrorNo >= 0) {
                            JSONArray dataArray = (JSONArray) jsonData.get("data");
                            if (dataArray != null && dataArray.size() > 0){
                                JSONObject nDataObj = (JSONObject) dataArray.get(0);
                                if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[6] == requestNo) {
                                    // Field "250" is parsed as a float and truncated, e.g.
                                    // "1234.00" becomes 1234.
                                    float fDataNum = PbSTD.StringToValue(nDataObj.getAsString("250"));
                                    PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[0] = ((Float)fDataNum).intValue();
                                    // Outside tab 6 the second figure shows the held quantity of
                                    // this stock from getHoldVolume rather than a second query.
                                    if (mViewSwitcherIndex != 6) {
                                        PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[1] =
                                                PbZQTradeBuyFragment.getCurrentKmsl(PbZQTradeBuyFragment.this);
                                    }
                                } else if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[7] == requestNo) {
                                    // A missing field is read as "0", so the second figure becomes
                                    // 0 instead of failing.
                                    float fDataNum = PbSTD.StringToValue(nDataObj.getAsString("250") == null ? "0"
                                                                                                             : nDataObj.getAsString("250"));
                                    PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[1] = ((Float)fDataNum).intValue();
                                }
                                updateKMSLView(PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this));
                            }
                        }
                    } else if ((nFunctionNo == 9124
                               && (requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[5]
                                   || requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[10]
                                   || requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[11]))) {
                        // Reply with function 9124 to slot 5, 10 or 11: the order button unlocks
                        // and the progress closes either way; failure shows the message, success
                        // asks the day's orders and toasts the order number from field "65".
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {//失败显示
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestDRWT();
                            JSONArray dArray = (JSONArray) jsonData.get("data");
                            // Stays empty when the reply has no data rows, so the toast then shows
                            // the label with nothing after it.
                            String jsonWtbhStr = "";
                            if (dArray != null && dArray.size() > 0) {
                                JSONObject jdata = (JSONObject) dArray.get(0);
                                if (jdata != null) {
                                    jsonWtbhStr = jdata.getAsString("65");
                                }
                            }
                            String message = String.format("委托编号：%s", jsonWtbhStr);
                            Toast.makeText(PbZQTradeBuyFragment.getOptionTrustActivity(PbZQTradeBuyFragment.this), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNo == 6021 && requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[14]) {
                        // A 6021 reply matched to slot 14, which requestHoldKR writes, unlocks and
                        // closes progress; on success the margin list is asked again.
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {//失败显示
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestHoldKR();
                        }
                    } else if (nFunctionNo == 6021) {

                        // Other 6021 replies: only a number this page sent resets the quantity and
                        // closes the progress, and the button unlocks once no order is left
                        // pending.
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            PbZQTradeBuyFragment.resetOrderInput(PbZQTradeBuyFragment.this);
                            // Boxing selects remove(Object), which deletes the number itself;
                            // remove(int) would treat the request number as a list index.
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));

                            if (mWTRequestCodeArray.size() == 0) {
                                PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                            }
                            dissmissProgress();
                        }

                        // A failure unlocks and closes progress even for numbers not in the
                        // pending list, then shows the message from field "2".
                        if (nErrorNo < 0) {//失败显示
                            PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                            dissmissProgress();
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            // A success reloads the day's orders so the cancellable tab shows the
                            // new order, and the order number from field "65" is toasted.
                            requestDRWT();
                            JSONArray dArray = (JSONArray) jsonData.get("data");
                            String jsonWtbhStr = "";
                            if (dArray != null && dArray.size() > 0) {
                                JSONObject jdata = (JSONObject) dArray.get(0);
                                if (jdata != null) {
                                    jsonWtbhStr = jdata.getAsString("65");
                                }
                            }
                            String message = String.format("委托编号：%s", jsonWtbhStr);
                            Toast.makeText(PbZQTradeBuyFragment.getStockTrustActivity(PbZQTradeBuyFragment.this), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNo == 6019) {
                        // Day's orders arrived: the cancellable list is stored, that tab redraws
                        // if selected, quote subscriptions are renewed and holdings asked again.
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            PbZQTradeBuyFragment.setDataArray(PbZQTradeBuyFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 2) {
                                PbZQTradeBuyFragment.refreshViewsStatic(PbZQTradeBuyFragment.this);
                            }
                            PbZQTradeBuyFragment.refreshOptionsStatic(PbZQTradeBuyFragment.this);
                            requestHoldStock(null, null);
                        }
                    } else if (nFunctionNo == 6022) {
                        // Cancel reply: a toast for failure or success, then the day's orders are
                        // asked again after the delay below.
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getCancelErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PbZQTradeBuyFragment.getCancelSuccessActivity(PbZQTradeBuyFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }

                        // Orders are requested again 1.5 s later; the request is posted so the
                        // handler's thread keeps handling other messages meanwhile.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestDRWT();
                            }
                        }, 1500);
                    } else if (nFunctionNo == 7006) {
                        // Reply of the 7006 list: with a tab view present a deep copy is kept and
                        // the view refilled; without one the reply is dropped.
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getFzErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            if (PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.setDataJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jsonData));
                                PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this).updateData(jsonData);
                            }
                        }
                    } else if (nFunctionNo == 7106) {
                        // Reply of the 7106 list, handled like the 7006 one but for its own tab
                        // view.
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getKyErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            if (PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.setTradeResultJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jsonData));
                                PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this).updateData(jsonData);
                            }
                        }
                    } else if (nFunctionNo == 9133) {
                        // Repo maximum reply: only the one matched to slot 18, written by
                        // requestMaxVolume, is used; field "915" becomes the maximum shown.
                        JSONArray infoList = (JSONArray) jsonData.get("data");
                        if (infoList != null && infoList.size() > 0) {
                            JSONObject nDataJson = (JSONObject) infoList.get(0);
                            if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[18] == requestNo) {
                                int sl = PbSTD.StringToInt(nDataJson.getAsString("915"));
                                PbZQTradeBuyFragment.handleDigitInput(PbZQTradeBuyFragment.this, sl);
                            }
                        }
                    } else if (nFunctionNo == 9124 && requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[5]) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestDRWT();
                        }
                    }
                    break;

                case 1002:
                    // Quote notice: ignored until a trade session exists. For module 90000 the
                    // open tab refreshes and the current stock's quote is read again from
                    // PbHQDataManager's cache.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
                    if (nModuleId == 90000){
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 4
                                && PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this) != null){
                            PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this).updateData();
                        }
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 1){
                            updateChiCang(false);
                        }

                        // A new record per notice; only when getHQData fills it does it replace
                        // currentRecord, so a failed lookup keeps the old quote on screen.
                        PbStockRecord record = new PbStockRecord();
                        if (PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this) != null && PbHQDataManager.getInstance().getHQData(record,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).MarketID,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).ContractID,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).GroupFlag)) {
                            PbZQTradeBuyFragment.setCurrentRecord(PbZQTradeBuyFragment.this, record);
                            if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 3
                                    && PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this)
                                        .updateData(PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this), null);
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                            }
                            // getHQData true keeps updateHQView from rewriting the code and name
                            // texts; only the quote labels and the five levels change.
                            updateHQView("", false, true);
                            PbZQTradeBuyFragment.refreshTrendView(PbZQTradeBuyFragment.this);
                        }
                    }
                    break;

                // Taps on list rows carry the row in arg1.
                case 100000:
                    int holdRow = msg.arg1;
                    PbZQTradeBuyFragment.onHoldRowClick(PbZQTradeBuyFragment.this, holdRow);
                    break;

                case 100003:
                    int selfStockRow = msg.arg1;
                    PbZQTradeBuyFragment.onSelfStockRowClick(PbZQTradeBuyFragment.this, selfStockRow);
                    break;

                case 100004:
                    int orderRow = msg.arg1;
                    PbZQTradeBuyFragment.onOrderRowClick(PbZQTradeBuyFragment.this, orderRow);
                    break;

                case 100010:
                    // Price kind picked in the popup, name in "sjlx". An empty name restores the
                    // saved kind and chaoyi flag; setOrderMode has just cleared the flag, so the
                    // preference value is put back afterwards.
                    PbZQTradeBuyFragment.dispatchKeyType(PbZQTradeBuyFragment.this, -1);
                    String sjlx = msg.getData().getString("sjlx");
                    if (sjlx.isEmpty()) {
                        PbZQTradeBuyFragment.setFocusedIndex(PbZQTradeBuyFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
                        PbZQTradeBuyFragment.setPriceAuto(PbZQTradeBuyFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
                        PbZQTradeBuyFragment.applyPriceText(PbZQTradeBuyFragment.this,
                                PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getKeyType(PbZQTradeBuyFragment.this)]);
                    } else {
                        PbZQTradeBuyFragment.applyPriceText(PbZQTradeBuyFragment.this, sjlx);
                    }
                    // Shows the limit label for a typed price, enables the step buttons and asks
                    // the quantity again with the new price.
                    PbZQTradeBuyFragment.resetPriceInput(PbZQTradeBuyFragment.this);
                    PbZQTradeBuyFragment.delayUpdateKmsl(PbZQTradeBuyFragment.this, 100L);
                    break;

                case 100011:
                    int cancelRow = msg.arg1;
                    PbZQTradeBuyFragment.onCancelOrderClick(PbZQTradeBuyFragment.this, cancelRow);
                    break;

                case 100020:
                    int configRow = msg.arg1;
                    PbZQTradeBuyFragment.onConfigRowClick(PbZQTradeBuyFragment.this, configRow);
                    break;

                default:
                    break;
            }
        }
    };
    private JSONObject holdStockCache;
    private TextView countTextView;
    private TextView totalMarketView;
    private TextView accountView;
    private ArrayList<PbStockSearchDataItem> searchItemsC;
    private RadioButton radioButton;
    private TextView stockTypeText;
    private boolean chaoYiPending = false;
    private boolean isFirstLoad = true;
    private Timer dismissTimer = null;

    // 代码输入用的数字键盘和字母键盘的按键处理
    private View.OnClickListener codeKeyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes every key of the digit and letter code keyboards into codeInput; each change
            // fires OptionTextWatcher, which runs searchStock, so results follow the typing.
            int id = view.getId();
            if (id != R.id.btn_digit_0 && id != R.id.btn_digit_1 && id != R.id.btn_digit_2 && id != R.id.btn_digit_3
                    && id != R.id.btn_digit_4 && id != R.id.btn_digit_5 && id != R.id.btn_digit_6
                    && id != R.id.btn_digit_7 && id != R.id.btn_digit_8 && id != R.id.btn_digit_9) {
                if (id != R.id.btn_digit_600 && id != R.id.btn_digit_601 && id != R.id.btn_digit_000
                        && id != R.id.btn_digit_002 && id != R.id.btn_digit_300) {
                    // Confirm closes the digit keyboard and records that no search keyboard is
                    // shown.
                    if (id == R.id.btn_digit_confirm) {
                        PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        PbZQTradeBuyFragment.setSearchKeyboardShown(PbZQTradeBuyFragment.this, false);
                    } else if (id != R.id.btn_digit_back) {
                        // ABC swaps the digit keyboard for the letter keyboard, built once and
                        // rebound later with ResetKeyboard; the keyboards are non-focusable
                        // popups, so codeInput keeps the focus while keys are pressed.
                        if (id == R.id.btn_digit_ABC) {
                            PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                            if (PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this) == null) {
                                PbZQTradeBuyFragment.setZmKeyBoard(PbZQTradeBuyFragment.this,
                                        new PbStockZMKeyBoard(PbZQTradeBuyFragment.getHostActivity(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getCodeKeyboardListener(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this), false));
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .showAtLocation((View) PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                        81, 0, 0);
                            } else {
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .ResetKeyboard(PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this));
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .showAtLocation((View) PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                        81, 0, 0);
                            }
                        } else if (id == R.id.btn_digit_clear) {
                            // Clear only acts on a non-empty field, so a second press does not
                            // fire the text watcher again.
                            if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText("");
                            }
                        } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                                && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                                && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                                && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                                && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                                && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                                && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                                && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                                && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                            // The space key appends its label like a letter key; an empty field
                            // takes the label as its whole text.
                            if (id == R.id.btn_zm_space) {
                                String text = ((Button) view).getText().toString();
                                if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                                } else if (text != null) {
                                    String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString()
                                            + text;
                                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                                }
                            } else if (id == R.id.btn_zm_123) {
                                // 123 swaps the letter keyboard back for the digit keyboard, again
                                // created once and rebound on later uses.
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                                if (PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                                    PbZQTradeBuyFragment.setDigitKeyBoard(PbZQTradeBuyFragment.this,
                                            new PbStockDigitKeyBoard(PbZQTradeBuyFragment.getHostContext(PbZQTradeBuyFragment.this),
                                            PbZQTradeBuyFragment.getCodeKeyboardListener(PbZQTradeBuyFragment.this),
                                            PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this)));
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .showAtLocation((View) PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                            81, 0, 0);
                                } else {
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .ResetKeyboard(PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this));
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .showAtLocation((View) PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                            81, 0, 0);
                                }
                            } else if (id == R.id.btn_zm_confirm) {
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                                PbZQTradeBuyFragment.setSearchKeyboardShown(PbZQTradeBuyFragment.this, false);
                            }
                        } else {
                            // Letter keys append their label, or set it when the field is empty.
                            String text = ((Button) view).getText().toString();
                            if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                            } else if (text != null) {
                                String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                            }
                        }
                    }
                } else {
                    // Prefix keys (600, 601, 000, 002, 300) append their whole label at once.
                    String text = ((Button) view).getText().toString();
                    if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                    } else if (text != null) {
                        String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                }
            } else {
                // Digit keys are read as TextView, the others as Button; all append the label, or
                // set it when the field is empty.
                String text = ((TextView) view).getText().toString();
                if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                } else if (text != null) {
                    String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                }
            }
        }
    };

    // 价格键盘和数量键盘的按键处理
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the price keyboard and the quantity keyboard; the pressed id tells which
            // field a key edits.
            int id = view.getId();
            if (id != R.id.btn_price_0 && id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                    && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                    && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9) {
                if (id != R.id.btn_count_1 && id != R.id.btn_count_2 && id != R.id.btn_count_3
                        && id != R.id.btn_count_4 && id != R.id.btn_count_5 && id != R.id.btn_count_6
                        && id != R.id.btn_count_7 && id != R.id.btn_count_8 && id != R.id.btn_count_9
                        && id != R.id.btn_count_0 && id != R.id.btn_count_00) {
                    if (id == R.id.btn_price_point) {
                        // The point follows the digit rule: appended to a typed price, but when a
                        // price-kind label shows it replaces the label, leaving "." alone.
                        String text = ((Button) view).getText().toString();
                        if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() != 0
                                && PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) == -1) {
                            if (text != null) {
                                String newText = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                                PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                            }
                        } else {
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(text);
                        }
                        // Any typed character turns the price into a typed limit price (mode -1)
                        // and schedules the quantity query 100 ms later.
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_clear) {
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText("");
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_count_clear) {
                        PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText("");
                    } else if (id == R.id.btn_price_del) {
                        // With a price kind shown the field holds its label, so delete clears it
                        // all; on a typed price it drops the last character, e.g. "10.5" becomes
                        // "10.".
                        if (PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) != -1) {
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText("");
                        } else if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                            String text = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString();
                            String newText = text.substring(0, text.length() - 1);
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                        }
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_count_del) {
                        if (PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                            String text = PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().toString();
                            String newText = text.substring(0, text.length() - 1);
                            PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText(newText);
                        }
                    } else if (id == R.id.btn_price_wc) {
                        // Done on either keyboard closes it and shows the quantity in
                        // amountTextView, when that view is visible.
                        PbZQTradeBuyFragment.getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        int count = PbSTD.StringToInt(PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText()
                                .toString());
                        PbZQTradeBuyFragment.updateCount(PbZQTradeBuyFragment.this, count);
                    } else if (id == R.id.btn_count_wc) {
                        PbZQTradeBuyFragment.getCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        int count = PbSTD.StringToInt(PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText()
                                .toString());
                        PbZQTradeBuyFragment.updateCount(PbZQTradeBuyFragment.this, count);
                    } else if (id == R.id.btn_count_first) {
                        // The four fixed keys pass 0 to 3 to setFixAmountContent, whose meaning
                        // depends on the count keyboard's current input type.
                        PbZQTradeBuyFragment.this.setFixAmountContent(0);
                    } else if (id == R.id.btn_count_second) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(1);
                    } else if (id == R.id.btn_count_third) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(2);
                    } else if (id == R.id.btn_count_fourth) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(3);
                    } else if (id == R.id.btn_price_duishoujia) {
                        // Quick price kinds set the mode and label; setPriceTypeByName then looks
                        // the label up in the market's table and may replace the mode with the
                        // table's value.
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 0);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_zuixinjia) {
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 1);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_guadanjia) {
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 2);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_chaojia
                            && PbZQTradeBuyFragment.getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()
                            && PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) >= 0) {
                        // Chaoyi applies only to a quick kind (mode 0 or above) while the keyboard
                        // allows it; getOrderPrice then moves the quoted price by one tick and the
                        // label takes the chaoyi suffix.
                        if (!PbZQTradeBuyFragment.isChaoYiFlag(PbZQTradeBuyFragment.this)) {
                            PbZQTradeBuyFragment.setChaoYiFlag(PbZQTradeBuyFragment.this, true);
                        }
                        String text = PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this)];
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, text);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    }
                } else {
                    // Quantity digits, including "00", are always appended, e.g. "3" then "00"
                    // gives "300".
                    String text = ((Button) view).getText().toString();
                    if (text != null) {
                        String newText = PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                }
            } else {
                String text = ((Button) view).getText().toString();
                // A price digit is appended to a typed price, but replaces a price-kind label so
                // the field holds only the new digit.
                if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() != 0
                        && PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) == -1) {
                    if (text != null) {
                        String newText = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                } else {
                    PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(text);
                }
                PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                // Typing a price shows the limit label again, resets the popup selection to its
                // first entry and closes it if open.
                PbZQTradeBuyFragment.getPriceTypeView(PbZQTradeBuyFragment.this)
                        .setText(PbZQTradeBuyFragment.getResourceContext(PbZQTradeBuyFragment.this).getResources()
                        .getString(R.string.IDS_QQ_XianzJia));
                if (PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this) != null) {
                    PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                    if (PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                        PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }
                PbZQTradeBuyFragment.getPriceAddView(PbZQTradeBuyFragment.this).setEnabled(true);
                PbZQTradeBuyFragment.getPriceMinusView(PbZQTradeBuyFragment.this).setEnabled(true);
                PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
            }
        }
    };

    // 界面仍在时关闭提示弹窗
    private Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 3 s after each estimate; the activity checks keep it from touching the popup
            // of a finishing or destroyed activity.
            if (PbZQTradeBuyFragment.this.getActivity() != null
                    && !PbZQTradeBuyFragment.this.getActivity().isFinishing()
                    && !PbZQTradeBuyFragment.this.getActivity().isDestroyed()
                    && PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this) != null
                    && PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    public static char getPriceType(PbZQTradeBuyFragment fragment) {
        return fragment.getKeyChar();
    }

    private void refreshTradeViews(boolean flag) {
        // Redraws the repo or normal layout and the quantity step, then sets the quantity back to
        // the default count.
        updateBondsReverseRepoView();
        refreshCountDisplay();
        resetOrderCount();
    }

    private void cancelKmslTimer() {
        Timer timer = this.kmslTimer;
        // Timer.cancel drops a query not yet started; a query already running on the timer thread
        // still finishes.
        if (timer != null) {
            timer.cancel();
        }
        this.kmslTimer = null;
    }

    public static long getCalculatedAmount(PbZQTradeBuyFragment fragment, JSONObject object, PbStockRecord record) {
        // Returns the refresh delay getRefreshDelay gives for the order row: 0, 1000 or 2000.
        return fragment.calculateAmount(object, record);
    }

    /**
     * 获取现货资金
     */
    private void loadMoneyData() {
        if (cacheJson == null) {
            cacheJson = new JSONObject();
        }
        // Needs an active trade session, since getCurrentTradeData is dereferenced directly;
        // refreshZjList reads the result.
        cacheJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }
    private int displayLevel = 2;
    private EditText amountEdit;

    private View reducePriceView;
    private View infoRowView;
    private View bottomView;

    private PbAutoScaleTextView lastPriceText;

    private TextView downMin2Text;

    private TextView ajText;

    // 报价方式
    private int defaultOrderMode = -1;
    /**
     * Order timeout timer of startWtTimeoutTimer; dissmissProgress and stopTimers cancel it.
     */
    private Timer delayTimer = null;

    private long getRefreshDelay(JSONObject orderData, PbStockRecord record) {
        // Period in ms for refreshing funds and orders, derived from an order row and its stock's
        // quote: 2000 for a non-limit price kind; for a limit order 1000 when its price is beyond
        // the last or nonzero average price (or equal to one while some volume has traded), else
        // 0, meaning no timer. Prices within 0.00009 count as equal.
        String priceTypeRaw = orderData.getAsString("127");
        char priceType = '0';
        if (priceTypeRaw != null && priceTypeRaw.length() > 0) {
            priceType = priceTypeRaw.charAt(0);
        }
        // A missing or empty price-kind field counts as '0', as does a NUL character; anything
        // else is a market kind and gets 2000.
        if ('0' == priceType || 0 == priceType) {
            float entrustPriceValue = PbSTD.StringToValue(orderData.getAsString("129"));
            float entrustAmountValue = PbSTD.StringToValue(orderData.getAsString("117"));
            // The row is taken as a buy when field "117" parses to 0, and as a sell otherwise.
            boolean isBuy = entrustAmountValue == 0;
            double currentPrice = PbViewTools.getPriceByFieldNo(5, record);
            PbHQRecord hq = record.HQRecord;
            float averagePrice = (float) hq.currentCJAveragePrice;
            if (isBuy) {
                // When sellPrice[0] is below 1 the result is 0 before any price comparison.
                if (hq.sellPrice[0] < 1) {
                    return 0;
                }
                float compareDelta = entrustPriceValue - (float) currentPrice;
                float averageDelta = entrustPriceValue - averagePrice;
                // Example: buy at 10.05 with last 10.00 gives compareDelta 0.05, above 0.00009, so
                // 1000; buy at 9.90 with last 10.00 and average 0 gives -0.10, so 0.
                if (compareDelta > 0.00009F || (averageDelta > 0.00009F && averagePrice != 0)) {
                    return 1000;
                } else if ((compareDelta <= 0.00009F && compareDelta > -0.00009F) || (averageDelta <= 0.00009F && averageDelta > -0.00009F && averagePrice != 0)) {
                    // Equal prices give a timer only when some volume has traded (currentCJ above
                    // 0).
                    if (hq.currentCJ > 0) {
                        return 1000;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                if (hq.buyPrice[0] < 1) {
                    return 0;
                }
                // Mirror rule for a sell, priced below the last or average price. Example: sell at
                // 9.98 with last 10.00 gives 0.02, so 1000.
                float compareDelta = (float) currentPrice - entrustPriceValue;
                float averageDelta = averagePrice - entrustPriceValue;
                if (compareDelta > 0.00009F || (averageDelta > 0.00009F && averagePrice != 0)) {
                    return 1000;
                } else if ((compareDelta <= 0.00009F && compareDelta > -0.00009F) || (averageDelta <= 0.00009F && averageDelta > -0.00009F && averagePrice != 0)) {
                    if (hq.currentCJ > 0) {
                        return 1000;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        } else {
            return 2000;
        }
    }

    public static boolean setChaoYiPending(PbZQTradeBuyFragment fragment, boolean pending) {
        fragment.chaoYiPending = pending;
        return pending;
    }

    private void refreshStockInfo() {
        // Each label gets the text and colour PbViewTools gives for its field id. Without a quote
        // nothing is written, so the old values stay until resetPriceViews clears them.
        if (currentRecord != null) {
            lastPriceText.setText(PbViewTools.getStringByFieldID(currentRecord, 5));
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 5));
            changeText.setText(PbViewTools.getStringByFieldID(currentRecord, 24));
            changeText.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 24));
            labelTextView.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 73));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 73));
            buyPriceText.setText(PbViewTools.getStringByFieldID(currentRecord, 73));
            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 72));
            buyPriceView.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 72));
            buyPriceView.setText(PbViewTools.getStringByFieldID(currentRecord, 72));
            prevCloseText.setText(PbViewTools.getStringByFieldID(currentRecord, 70));
            amountText.setText(PbViewTools.getStringByFieldID(currentRecord, 71));
        }
    }

    public static PbCodeInfo getCurrentCode(PbZQTradeBuyFragment fragment) {
        return fragment.currentCode;
    }

    public static ImageView getArrowImage(PbZQTradeBuyFragment fragment) {
        return fragment.arrowImage;
    }

    private void refreshTrendView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentRecord);
        }
    }

    public static PbCodeInfo setCurrentCode(PbZQTradeBuyFragment fragment, PbCodeInfo info) {
        fragment.currentCode = info;
        return info;
    }

    public static void invokeSelectItem(PbZQTradeBuyFragment fragment, int index) {
        fragment.selectItem(index);
    }

    public static PbStockRecord setCurrentRecord(PbZQTradeBuyFragment fragment, PbStockRecord record) {
        fragment.currentRecord = record;
        return record;
    }

    public static void invokeHandleCodeText(PbZQTradeBuyFragment fragment, String text) {
        fragment.handleCodeText(text);
    }

    private void refreshZjList() {
        // Fills the fund rows from the funds reply. Every data row writes the same views, so with
        // several rows the last one wins; a field missing under both its ids shows "--".
        if (cacheJson != null && dataReady) {
            JSONArray data = (JSONArray) cacheJson.get("data");
            if (data != null) {
                int dataCount = data.size();
                for (int i = 0; i < dataCount; i++) {
                    JSONObject jsonObj = (JSONObject) data.get(i);
                    for (int j = 0; j < zjRecordList.size(); j++) {
                        PbTradeZJRecord zjData = zjRecordList.get(j);
                        labelTexts[j].setText(zjData.mTitle + ":");

                        String strValue = PbTradeData.GetFieldValueStringWithBackup(zjData.mStepVaules[0], zjData.mStepVaules[1], jsonObj);
                        if (strValue != null) {
                            tvCountArr[j].setText(strValue);
                        } else {
                            tvCountArr[j].setText("--");
                        }
                        syncHintText();
                    }
                }
            } else {
                // Without data rows "--" shows as the available amount and becomes the tag of the
                // total view.
                availableAmountText.setText("--");
                fixAmountTextView.setTag("--");
            }
        }
    }

    public static PbZqGdPopWindow setGdPopWindow(PbZQTradeBuyFragment fragment, PbZqGdPopWindow window) {
        fragment.gdPopWindow = window;
        return window;
    }

    public static void invokeUpdateView(PbZQTradeBuyFragment fragment, boolean flag) {
        fragment.refreshTradeViews(flag);
    }

    private void syncHintText() {
        // Copies the available-funds text into the repo layout, only while that view is visible.
        if (dropDownAnchor != null && dropDownAnchor.getVisibility() == View.VISIBLE) {
            dropDownAnchor.setText(availableAmountText.getText());
        }
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static EditText getPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.codeEdit;
    }

    private void requestMoney() {
        // Funds query; its 6012 reply redraws the fund rows and asks the quantity again.
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyBoard = board;
        return board;
    }

    public static PbStockZMKeyBoard setZmKeyBoard(PbZQTradeBuyFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyBoard = board;
        return board;
    }

    public static void invokeHandlePriceMode(PbZQTradeBuyFragment fragment, int value) {
        fragment.handlePriceMode(value);
    }

    public static Activity getHostActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbZqOrderCountKeyBoard setOrderCountKeyBoard(PbZQTradeBuyFragment fragment, PbZqOrderCountKeyBoard board) {
        fragment.mOrderCountKeyBoard = board;
        return board;
    }

    public static void invokeResetTradeInput(PbZQTradeBuyFragment fragment) {
        fragment.resetTradeInput();
    }

    public static int getDefaultOrderMode(PbZQTradeBuyFragment fragment) {
        return fragment.defaultOrderMode;
    }

    // 按报价方式和买卖方向取得委托价格
    private String getOrderPrice(char direction) {
        // Price sent with an order for a direction code read by isBuy. Without chaoyi, mode 0
        // takes field 72 for a buy and 73 for a sell, mode 2 the reverse, mode 1 the field-5 price
        // and other kinds the market label. With chaoyi the same field moves one tick; a missing
        // or "----" quote gives "0". Mode -1 returns the typed text; without a quote the result is
        // "".
        String price = "";
        if (currentRecord == null) {
            return "";
        }
        int mode = defaultOrderMode;
        if (mode != -1 && !chaoYiPending) {
            if (mode == 0) {
                price = isBuy(direction) ? PbViewTools.getStringByFieldID(currentRecord, 72) : PbViewTools.getStringByFieldID(currentRecord, 73);
            } else if (mode == 1) {
                price = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentRecord));
            } else if (mode == 2) {
                price = isBuy(direction) ? PbViewTools.getStringByFieldID(currentRecord, 73) : PbViewTools.getStringByFieldID(currentRecord, 72);
            } else {
                price = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else if (chaoYiPending) {
            if (mode == 0) {
                if (isBuy(direction)) {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    // Buys step one tick in one direction (false) and sells step the other way
                    // (true) from the quoted price, using priceStep2 and priceDecimals. For
                    // example, with a step of 0.01 and 2 decimals, 10.00 moves by 0.01.
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep2, false, priceDecimals);
                } else {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep2, true, priceDecimals);
                }
            } else if (mode == 1) {
                String newPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentRecord));
                if (newPrice == null || newPrice.isEmpty() || newPrice.equalsIgnoreCase("----")) {
                    return "0";
                }
                price = isBuy(direction) ? PbViewTools.getPriceByStep(newPrice, priceStep2, false, priceDecimals) : PbViewTools.getPriceByStep(newPrice, priceStep2, true, priceDecimals);
            } else if (mode == 2) {
                if (isBuy(direction)) {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep2, false, priceDecimals);
                } else {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep2, true, priceDecimals);
                }
            }
        } else {
            // A typed price is sent exactly as shown in the field.
            price = codeEdit.getText().toString();
        }
        return price;
    }

    public static void invokeHandleCountMode(PbZQTradeBuyFragment fragment, int value) {
        fragment.handleCountMode(value);
    }

    public static void invokeRefreshTradeData(PbZQTradeBuyFragment fragment) {
        fragment.refreshTradeData();
    }

    public static JSONArray setDataArray(PbZQTradeBuyFragment fragment, JSONArray array) {
        fragment.dataArray = array;
        return array;
    }

    public static void invokeHandleResponse(PbZQTradeBuyFragment fragment, int value) {
        fragment.handleResponse(value);
    }

    public static Activity getOwnerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static JSONObject setOrderJson(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.orderJson = object;
        return object;
    }

    public static int[] getRequestIds(PbZQTradeBuyFragment fragment) {
        return fragment.requestIds;
    }

    public static ArrayList getGdzhList(PbZQTradeBuyFragment fragment) {
        return fragment.gdzhList;
    }

    // 在数量输入框下方弹出提示
    private void showCountPopup(int value, float ratio) {
        // Nothing shows while the activity window lacks focus; an open popup is closed first so
        // the new text appears in a freshly placed popup.
        if (getActivity() != null && getActivity().hasWindowFocus()) {
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }
            // The layout and text view are built once and reused; only the text changes on later
            // calls.
            if (orderLayout == null || popText == null) {
                orderLayout = new LinearLayout(mActivity);
                orderLayout.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
                orderLayout.setGravity(Gravity.CENTER);
                popText = new TextView(mActivity);
                popText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                popText.setTextColor(Color.WHITE);
                popText.setGravity(Gravity.CENTER);
                orderLayout.addView(popText);
            }
            popText.setText(getPopTipText(value, ratio));
            // The PopupWindow is created once, anchored below the quantity field and non-focusable
            // so typing continues in the field.
            if (keyboardPopup == null) {
                keyboardPopup = new PopupWindow(orderLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                keyboardPopup.setFocusable(false);
                keyboardPopup.setOutsideTouchable(true);
                keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
                keyboardPopup.showAsDropDown(amountEdit);
            } else if (!keyboardPopup.isShowing()) {
                keyboardPopup.showAsDropDown(amountEdit);
            }
        }
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    // 当前证券的可用持仓数量，未找到时返回 0
    private int getHoldVolume() {
        // An empty snapshot, such as the one initData creates, is filled from the session's
        // holdings before the search.
        if (holdStockCache != null && holdStockCache.size() == 0) {
            holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCache = PbTradeData.deepCopy(holdStockJson);
        }
        if (holdStockCache != null) {
            JSONArray data = (JSONArray) holdStockCache.get("data");
            if (data == null) {
                return 0;
            }

            // 选中的item还没有，尝试从当前选中的code中查找，再记录index
            if (selectedIndex == -1 && currentCode != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObj = (JSONObject) data.get(i);
                    String strCode = jsonObj.getAsString("63");
                    String strMarket = jsonObj.getAsString("54");
                    StringBuffer codeBuffer = new StringBuffer();
                    // Fields "54" and "63" of each row are converted to a quote market and code,
                    // which are compared with currentCode case-insensitively.
                    int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strCode, codeBuffer, new StringBuffer());
                    if (currentCode.MarketID == marketId && currentCode.ContractID.equalsIgnoreCase(codeBuffer.toString())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            // Field "137" may carry decimals and is truncated, e.g. "1500.00" gives 1500; a cached
            // row past the end of the data gives 0.
            if (selectedIndex != -1 && selectedIndex <= data.size() - 1) {
                JSONObject jsonObj = (JSONObject) data.get(selectedIndex);
                String posString = jsonObj.getAsString("137");
                return (int) PbSTD.StringToDouble(posString);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void scheduleVolumeRequest(long delayMs) {
        // Debounce: each call cancels the pending query and schedules one after delayMs (100 in
        // every call here). Nothing is scheduled while the price field is empty or no quote is
        // loaded.
        cancelRefreshTimer();
        if (codeEdit.getText().length() <= 0) {
            return;
        }
        if (currentRecord == null || currentRecord.ContractID.isEmpty()) {
            return;
        }
        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                char keyType = getBuySellFlag(PbZQTradeBuyFragment.this);
                requestKMSL(getStockRecord(PbZQTradeBuyFragment.this), keyType);
            }
        }, delayMs);
    }

    public static void invokeHandleRequestResult(PbZQTradeBuyFragment fragment, int value) {
        fragment.handleRequestResult(value);
    }

    public static TextView getChooseShareholderText(PbZQTradeBuyFragment fragment) {
        return fragment.chooseShareholderText;
    }

    private void hideKeyboard(EditText edit) {
        // Hides the system keyboard for the field's window before a custom keyboard takes its
        // place.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private int loadSearchHistory() {
        // Reads the history file into historyItems, keeping the same list object so the adapter
        // built over it stays valid.
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        historyItems.clear();
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        int fileSize = fileService.getFileSize("pb_zq_searchhistory.dat");

        // One spare byte, so an empty file still gets a buffer to read into.
        byte[] fileBuffer = new byte[fileSize + 1];
        if (fileService.readFile("pb_zq_searchhistory.dat", fileBuffer) == -1) {
            // On a failed read the list holds only the trailing clear row and -1 comes back.
            historyItems.add(null);
            return -1;
        }

        int offset = 0;
        short groupCount = 0;
        short market = 0;
        short contractCodeLength = 0;//合约代码长度
        String contractCode = "";//合约代码
        short enterCodeLength = 0;//输入码长度
        String enterCode = "";//输入码
        short stockNameLength = 0;//股票中文名长度
        String stockName = "";//股票中文名
        short groupFlag = 0;

        // Layout after the 2-byte count, per record: market, code length and UTF-8 code,
        // input-code length and bytes, name length and bytes, group flag, every number a 2-byte
        // short; saveHistory writes the same layout.
        groupCount = PbByteBuffer.getShort(fileBuffer, offset);
        offset += 2;

        for (int i = 0; i < groupCount; i++) {
            market = PbByteBuffer.getShort(fileBuffer, offset);
            offset += 2;

            contractCodeLength = PbByteBuffer.getShort(fileBuffer, offset);
            offset += 2;

            byte[] buffer = new byte[contractCodeLength];
            PbByteBuffer.getBytes(fileBuffer, offset, buffer, 0, contractCodeLength);
            contractCode = EncodingUtils.getString(buffer, "UTF-8");
            offset += contractCodeLength;

            enterCodeLength = PbByteBuffer.getShort(fileBuffer, offset);
            offset += 2;
            buffer = new byte[enterCodeLength];
            PbByteBuffer.getBytes(fileBuffer, offset, buffer, 0, enterCodeLength);
            enterCode = EncodingUtils.getString(buffer, "UTF-8");
            offset += enterCodeLength;

            stockNameLength = PbByteBuffer.getShort(fileBuffer, offset);
            offset += 2;
            buffer = new byte[stockNameLength];
            PbByteBuffer.getBytes(fileBuffer, offset, buffer, 0, stockNameLength);
            stockName = EncodingUtils.getString(buffer, "UTF-8");
            offset += stockNameLength;

            groupFlag = PbByteBuffer.getShort(fileBuffer, offset);
            offset += 2;

            PbStockSearchDataItem item = new PbStockSearchDataItem();
            item.market = market;
            item.code = contractCode;
            item.extcode = enterCode;
            item.name = stockName;
            item.groupFlag = groupFlag;

            // Only stock or bond entries are kept, so the list can be shorter than the stored
            // count.
            if (PbDataTools.isStockZQ(market, groupFlag)) {
                historyItems.add(item);
            }
        }
        // The null added last is the clear-history row the history list's click handler looks for
        // at the end.
        historyItems.add(null);
        return 0;
    }

    public static PbZqGdPopWindow getGdPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.gdPopWindow;
    }

    private void requestMaxVolume(PbCodeInfo code, char buyOrSell) {
        // Repo maximum query for a stock; nothing is sent without a logged-in session. The reply,
        // matched through slot 18, becomes maxVolumes[0].
        if (code == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(code.MarketID, code.GroupFlag);
        String gdzh = tradeData.GetGDZHFromMarket(market, "");
        String xwh = tradeData.GetXWHFromMarket(market);
        requestIds[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1, mOwner, mReceiver, market, code.ContractID, gdzh, xwh, buyOrSell);
    }

    public static int getCurrentViewIndex(PbZQTradeBuyFragment fragment) {
        return fragment.currentViewIndex;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyBoard;
    }

    // 报价方式对应的价格类型
    private char getPriceType() {
        char keyType;
        // Letter sent as price kind with orders and quantity queries: 18 and 20 both give 'a', 21
        // 'b', 17 'c', 19 'd', 15 'e', 16 'f'; limit and quick kinds give '0'.
        switch (defaultOrderMode) {
            case 20:
                keyType = 'a';
                break;
            case 21:
                keyType = 'b';
                break;
            case 15:
                keyType = 'e';
                break;
            case 16:
                keyType = 'f';
                break;
            case 17:
                keyType = 'c';
                break;
            case 18:
                keyType = 'a';
                break;
            case 19:
                keyType = 'd';
                break;
            default:
                keyType = '0';
                break;
        }
        return keyType;
    }

    private String truncateDecimals(String str) {
        // Cuts without rounding to at most two decimals: "12.3456" gives "12.34", while "12.3" and
        // "12" stay as they are.
        if (str == null || str.isEmpty()) {
            return str;
        }

        int length = str.length();
        int dotIndex = str.indexOf(".");

        if (dotIndex != -1 && (length - dotIndex) > 2) {
            str = str.substring(0, dotIndex + 3);
        }

        return str;

    }
    private View contentSearchView;        //code信息array
    private TextView codeNameText;
    public boolean isGzwtOrder;
    private TextView[] priceTexts;
    private TextView[] volumeTexts;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvHistory;        //搜索历史
    private RadioButton rbFirst;            //搜索历史
    private RelativeLayout searchLayout;
    private RadioButton rbSecond;    //搜索行情code
    private TextView gdzhText;
    private RadioButton rbThird;
    private RadioButton rbFourth;
    private RadioButton rbFifth;
    /**
     * Price kind sent with Request_WT; submitOrder sets it to '0' before every order.
     */
    private char priceTypeChar;
    private RadioButton rbSixth;
    private LinearLayout countLayout;
    private RadioButton rbSeventh;
    /**
     * Price fixed by submitOrder when the order is confirmed, and sent by requestOrder.
     */
    private String orderPrice;
    private RadioButton rbEighth;
    private float touchDownX;
    private RadioButton rbNinth;
    private RadioButton rbTenth;
    private RadioButton rbEleventh;
    private PbQqSJPopWindow sjPopWindow;
    /**
     * Sent as 1 or 0 with Request_WT.
     */
    private boolean orderFlag = false;
    private int optionFocusIndex = -1;

    /**
     * Keeps the caret at the end after each edit, since the custom keyboards only append or trim
     * at the end; clears the optional result view when the field empties.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView resultView;

        public TradeTextWatcher(EditText editText, TextView count) {
            this.editText = editText;
            resultView = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = editText.getText().length();
            editText.setSelection(index);

            if (index == 0 && resultView != null) {
                resultView.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * 初始化搜索结果列表和搜索历史列表
     */
    private void initSearchViews() {
        // The lists are wired once; later calls only make the history title visible. The fast list
        // searches the code table returned for login type "0".
        if (fastSearchList == null) {
            searchItemsC = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
            fastSearchList = (ListView) mView.findViewById(R.id.fast_search_lv);            //ListView 搜索到的行情数据
            fastSearchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), fastSearchItems, false);
            fastSearchList.setAdapter(fastSearchAdapter);
            fastSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 获取点击的合约数据，并进行界面显示的刷新
                    PbStockSearchDataItem item = (PbStockSearchDataItem) getFastSearchItems(PbZQTradeBuyFragment.this).get(position);
                    addToHistory(item);    //将该查询成功的code添加到历史中去
                    // Back to the order panel first, then the stock becomes current through
                    // selectCode.
                    setTradeEnabled(PbZQTradeBuyFragment.this, false);

                    PbCodeInfo selectCode = new PbCodeInfo(item.market, item.code);
                    applyCodeInfo(PbZQTradeBuyFragment.this, selectCode);

                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    // On the trend tab the trend is asked again for the new stock, since
                    // switchView queries only on a tab change.
                    if (3 == mViewSwitcherIndex) {
                        refreshTrendStatic(PbZQTradeBuyFragment.this);
                    }
                }
            });
            fastSearchList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        if (historyList == null) {
            historyList = (ListView) mView.findViewById(R.id.lv_fast_search_history);
            // Built over historyItems itself, so that list must exist first; initTrendViews calls
            // loadSearchHistory before this.
            digitSearchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyList.setAdapter(digitSearchAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 最后一项为清空搜索历史
                    if (position == historyItems.size() - 1) {
                        clearHistoryStatic(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem item = historyItems.get(position);
                        if (item != null) {
                            setTradeEnabled(PbZQTradeBuyFragment.this, false);
                            PbCodeInfo selectCode = new PbCodeInfo(item.market, item.code);
                            applyCodeInfo(PbZQTradeBuyFragment.this, selectCode);
                        }
                    }
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        refreshTrendStatic(PbZQTradeBuyFragment.this);
                    }
                }
            });
            historyList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        tvHistory = (TextView) mView.findViewById(R.id.tv_history);
        tvHistory.setVisibility(View.VISIBLE);
    }

    public static void hideKeyboardsStatic(PbZQTradeBuyFragment fragment) {
        fragment.hideKeyboards();
    }

    public static Activity getAttachedActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void refreshViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshViews();
    }

    private void hideKeyboards() {
        // Closes both code keyboards, leaving the price and count keyboards as they are.
        PopupWindow window = digitKeyBoard;
        if (window != null) {
            window.dismiss();
        }
        PopupWindow zmWindow = zmKeyBoard;
        if (zmWindow != null) {
            zmWindow.dismiss();
        }
    }

    /**
     * 发送委托请求
     */
    private void requestOrder() {
        // Sends the confirmed order for currentRecord, which must be set. Repo orders go through
        // Request_GZWT with the normalized count and kind char 67 on page 802101, else 68; others
        // through Request_WT with direction mMMLB, price kind getKeyChar and the raw count text.
        // Either way the number lands in slot 5.
        PbStockRecord record = currentRecord;
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        ArrayList<PbGdzhData> list = gdzhList;
        // An account index past the end of the list sends an empty account.
        String gdzh = list != null && gdzhIndex < list.size() ? gdzhList.get(gdzhIndex).mGdzh : "";
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        int flag = this.orderFlag ? 1 : 0;
        if (isGzwtOrder) {
            int gzwtType = mPagerId == 802101 ? 67 : 68;
            requestIds[5] = PbJYDataManager.getInstance()
                    .Request_GZWT(-1, mOwner, mReceiver, market, currentRecord.ContractID, (char) gzwtType, getOrderCountString(), orderPrice, gdzh, xwh, '0');
        } else {
            requestIds[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, mOwner, mReceiver, market, currentRecord.ContractID, mMMLB, priceTypeChar, amountEdit.getText().toString(), orderPrice, gdzh, xwh,
                            flag, getKeyChar(), "1");
        }
        // showProgress also starts the order timeout timer.
        showProgress();
    }

    public static Activity getParentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getContextActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 按序号选中code信息列表中的合约
     */
    private void selectOptionByIndex(int index) {
        // Clears the current stock and every price and input view before taking watch-list row
        // index; an index past the end leaves the form empty.
        currentCode = null;
        currentRecord = null;
        resetCodeViews();
        optionFocusIndex = -1;
        resetPriceViews();
        resetInputViews();
        ArrayList<PbCodeInfo> list = codeInfoList;
        if (list != null && list.size() > 0) {
            if (index > codeInfoList.size() - 1) {
                return;
            }
            PbCodeInfo info = codeInfoList.get(index);
            PbGlobalData.getInstance().setCurrentOption(info);
            currentCode = PbGlobalData.getInstance().getCurrentOption();
            int buyCount = getDefaultBuyCount();
            // The quantity starts at the buy default, or in sell mode at the default capped by the
            // held amount.
            updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
            setOptionCodeList(info, null);
        }
    }

    public static void refreshTrendStatic(PbZQTradeBuyFragment fragment) {
        fragment.queryTrendData();
    }

    public static TextView getOptionNameView(PbZQTradeBuyFragment fragment) {
        return fragment.priceTextView;
    }

    public static void refreshHqViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshHqViews();
    }

    private void deleteSearchHistory() {
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        // A negative size means there is no file, so there is nothing to delete.
        if (fileService.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }
        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    @NonNull
    private String getOrderCountString() {
        // Normalizes the count through an int, e.g. "0300" becomes "300".
        return String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString()));
    }

    public static PbQqSJPopWindow getSJPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.sjPopWindow;
    }

    public static void refreshTradeViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshTradeViews(false);
    }

    /**
     * 将搜索历史写入文件，最后一项（清空历史）不保存
     */
    private void saveSearchHistory() {
        // Writes every row except the last, the clear row, in loadSearchHistory's layout, into a
        // buffer sized 100 bytes per row plus the 2-byte count.
        short counnt = (short) (historyItems.size() - 1);
        byte[] pData = new byte[2 + counnt * 100];

        int pos = 0;
        PbByteBuffer.putShort(pData, pos, counnt);
        pos += 2;
        for (int i = 0; i < counnt; i++) {
            PbStockSearchDataItem data = historyItems.get(i);
            if (data == null) {
                continue;
            }

            PbByteBuffer.putShort(pData, pos, data.market);
            pos += 2;
            byte[] tempByte = data.code.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            tempByte = data.extcode.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            tempByte = data.name.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            PbByteBuffer.putShort(pData, pos, data.groupFlag);
            pos += 2;
        }

        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        try {
            // Only the first pos bytes are written, not the whole buffer.
            fileService.saveToFile("pb_zq_searchhistory.dat", pData, pos);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    public static ArrayList getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static View getAddPriceView(PbZQTradeBuyFragment fragment) {
        return fragment.addPriceView;
    }

    public static Activity getCurrentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 确认后清空搜索历史，只保留末尾的空白项
     */
    private void showClearHistoryDialog() {
        new PbAlertDialog(mActivity).builder()
                .setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a history list the confirm button does nothing.
                                if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                                    return;
                                }
                                getHistoryItems(PbZQTradeBuyFragment.this).clear();
                                // A blank item, not null, stays as the last row, so the click
                                // handler still finds its clear row at the end; the file is
                                // deleted rather than rewritten.
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                                getHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                                deleteSearchHistoryStatic(PbZQTradeBuyFragment.this);
                            }
                        }).setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    /**
     * 查询当前合约的走势数据
     */
    private void queryTrendData() {
        // Parameters "4" to "7" all 0. The number is kept in slot 0 so the handler can match the
        // function-11 reply; nothing is sent without a current stock.
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (currentCode != null) {
            requestIds[0] = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, currentCode.MarketID, currentCode.ContractID, param);
        }
    }

    public static View getSearchView(PbZQTradeBuyFragment fragment) {
        return fragment.contentSearchView;
    }

    public static Activity getBaseActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 设置代码/价格和数量输入框的监听，点击时弹出自定义键盘
     */
    private void setupInputListeners() {
        // The watchers keep the caret at the end, since the custom keyboards only append or trim.
        TradeTextWatcher textWatcher = new TradeTextWatcher(codeEdit, null);
        codeEdit.addTextChangedListener(textWatcher);
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On release the field gets TYPE_NULL so the system keyboard stays closed, and the
                // price keyboard opens instead.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPriceInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    prepareInputView(PbZQTradeBuyFragment.this, getPriceInput(PbZQTradeBuyFragment.this));
                    if (getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setPriceKeyBoard(PbZQTradeBuyFragment.this, new PbQQCodePriceKeyBoard(getActivityRef(PbZQTradeBuyFragment.this), false, itemsOnClick, getPriceInput(PbZQTradeBuyFragment.this)));
                        // The tool bar is hidden once, when the keyboard is first built.
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getPriceInput(PbZQTradeBuyFragment.this));
                    }
                    // For a quick kind, setOrderMode reruns to allow chaoyi on the keyboard; it
                    // clears the chaoyi flag, so the flag is read first and put back afterwards.
                    if (getKeyType(PbZQTradeBuyFragment.this) >= 0 && getKeyType(PbZQTradeBuyFragment.this) <= 2) {
                        boolean bFocusChange = isRequestInProgress(PbZQTradeBuyFragment.this);
                        dispatchKeyType(PbZQTradeBuyFragment.this, getKeyType(PbZQTradeBuyFragment.this));
                        setPriceAuto(PbZQTradeBuyFragment.this, bFocusChange);
                    }
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                // false lets the EditText handle the touch as well.
                return false;
            }
        });


        TradeTextWatcher countTextWatcher = new TradeTextWatcher(amountEdit, null);
        amountEdit.addTextChangedListener(countTextWatcher);
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The quantity field opens the count keyboard the same way, also without the
                    // system keyboard.
                    getOrderCountInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);

                    prepareInputView(PbZQTradeBuyFragment.this, getOrderCountInput(PbZQTradeBuyFragment.this));

                    if (getOrderCountKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setOrderCountKeyBoard(PbZQTradeBuyFragment.this, new PbZqOrderCountKeyBoard(getActivityHolder(PbZQTradeBuyFragment.this), itemsOnClick, getOrderCountInput(PbZQTradeBuyFragment.this)));
                    } else {
                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getOrderCountInput(PbZQTradeBuyFragment.this));
                    }
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                return false;
            }
        });
    }

    public static void clearHistoryStatic(PbZQTradeBuyFragment fragment) {
        fragment.showClearHistoryDialog();
    }

    public static PopupWindow getKeyboardPopup(PbZQTradeBuyFragment fragment) {
        return fragment.keyboardPopup;
    }

    public static Activity getActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 读取默认的委托方式设置
     */
    private void loadSettings() {
        // Loads the saved chaoyi flag and price kind; the kind is applied through its label, so
        // setPriceTypeByName recomputes defaultOrderMode from the market's table and gives -1 when
        // the label is not there.
        chaoYiPending = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        int mode = defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[mode]);
        updatePriceTypeView();
        updateOrderModeView();
    }

    /**
     * 按刷新间隔启动定时器，定时请求当日委托
     */
    private void startRefreshTimer() {
        // Starts only with a positive period; the first run and each later one come
        // lastRefreshTime ms apart, e.g. 1000 ms, and any earlier timer is cancelled first.
        if (lastRefreshTime <= 0L) {
            return;
        }
        stopRefreshTimer();
        Timer timer = mHoldRefreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // These requests run on the Timer's thread.
                requestMoney(PbZQTradeBuyFragment.this);
                PbZQTradeBuyFragment.this.requestDRWT();
            }
        };
        long interval = lastRefreshTime;
        timer.schedule(task, interval, interval);
    }

    public static boolean isFirstLoadStatic(PbZQTradeBuyFragment fragment) {
        return fragment.isFirstLoad;
    }

    public static PbZqFZView getFzView(PbZQTradeBuyFragment fragment) {
        return fragment.fzView;
    }
    private TextView priceText;
    private ImageView hqDetailImage;
    private TextView uplimitPriceText, downlimitPriceText;
    private TextView volText;

    private RadioGroup tabRadioGroup;
    private RadioButton radioTwo, radioThree;
    private ListView historyListView;
    private float priceValue;
    private double currentPrice;

    private void loadSelfStocks() {
        // Refills the list in place; stocks missing from the name table or failing isStockZQ are
        // left out.
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();

        ArrayList<PbCodeInfo> allSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (allSelfStockList != null && allSelfStockList.size() > 0) {
            for (int i = 0; i < allSelfStockList.size(); i++) {
                PbCodeInfo codeInfo = allSelfStockList.get(i);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(
                        codeInfo.MarketID, codeInfo.ContractID);

                //只有股票或者债券加到列表里
                if (nameItem != null && PbDataTools.isStockZQ(nameItem.MarketID,
                        nameItem.GroupFlag)) {
                    codeInfoList.add(codeInfo);
                }
            }
        }
    }

    private void loadGdzhList() {
        // Builds a fresh account list: 'SHSE-A' accounts first, then 'SZSE-A'; without a trade
        // session the list stays empty.
        gdzhList = new ArrayList<PbGdzhData>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<String> shGdzhList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szGdzhList = tradeData.GetStockGDZHFromMarket("SZSE-A");

        if (gdzhList.size() <= 0) {
            if (shGdzhList.size() > 0) {
                for (int i = 0; i < shGdzhList.size(); i++) {
                    gdzhList.add(new PbGdzhData("SHSE-A", shGdzhList.get(i)));
                }
            }
            if (szGdzhList.size() > 0) {
                for (int i = 0; i < szGdzhList.size(); i++) {
                    gdzhList.add(new PbGdzhData("SZSE-A", szGdzhList.get(i)));
                }
            }
        }
    }

    private String getAddNumText() {
        return PbSTD.IntToString(getOrderAddNum());
    }

    private void loadZjRecords() {
        // Fund rows come from the session's cached list when it has any; otherwise from the
        // config's "icount" items, then from two built-in rows. New records go into the session's
        // list, so later calls reuse them.
        zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<PbTradeZJRecord> zjDataList = tradeData.m_ZJDataList;
        if (zjDataList != null && zjDataList.size() > 0) {
            zjRecordList.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject stockMoneyWt = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (stockMoneyWt != null) {
            int count = PbSTD.StringToInt(stockMoneyWt.getAsString("icount"));
            // each item is "title,step1,step2"
            for (int i = 1; i <= count; i++) {
                String item = stockMoneyWt.getAsString(String.format("item%d", i));
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                // Positions 1, 2 and 3 of the comma list give title and the two field ids; an
                // empty title skips the item, and a missing second id leaves mStepVaules[1] as it
                // was.
                String title = PbSTD.GetValue(item, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String step1 = PbSTD.GetValue(item, 2, ',');
                if (!step1.isEmpty()) {
                    record.mStepVaules[0] = PbSTD.StringToInt(step1);
                    String step2 = PbSTD.GetValue(item, 3, ',');
                    if (!step2.isEmpty()) {
                        record.mStepVaules[1] = PbSTD.StringToInt(step2);
                    }
                }
                tradeData.m_ZJDataList.add(record);
            }
        }

        // Used when neither the cache nor the config gave a row.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"\u603b\u8d44\u4ea7", "\u53ef\u7528\u8d44\u91d1"};
            int[] firstSteps = {97, 93};
            int[] secondSteps = {0, 0};
            for (int i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                int[] stepValues = record.mStepVaules;
                stepValues[0] = firstSteps[i];
                stepValues[1] = secondSteps[i];
                tradeData.m_ZJDataList.add(record);
            }
        }
        zjRecordList.addAll(tradeData.m_ZJDataList);
    }

    private void cancelHoldRefreshTimer() {
        // Stops the periodic funds and orders refresh.
        Timer timer = mHoldRefreshTimer;
        if (timer != null) {
            timer.cancel();
        }
        mHoldRefreshTimer = null;
    }

    private int getOrderAddNum() {
        // Step of the quantity buttons. An isSHBondsReverseRepo stock uses 100000 / VolUnit and an
        // isSZBondsReverseRepo stock 1000 / VolUnit, e.g. VolUnit 10 gives 10000 and 100; a
        // VolUnit of 0, or any other stock, uses the saved step, 100 by default.
        if (currentCode != null && currentCode.ContractID != null) {
            // 逆回购按数量单位换算
            if (PbDataTools.isSHBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag,
                    currentCode.ContractID)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    return 1000 / volUnit;
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    private void stopRefreshAndDismissKeyboards() {
        // Teardown on hide or destroy: stops the refresh, query and timeout timers, drops a
        // pending view refresh and closes every keyboard and the estimate popup.
        setAutoRefresh(false);
        removePendingRefresh();
        cancelHoldRefreshTimer();
        stopTimers();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (mOrderCountKeyBoard != null) {
            mOrderCountKeyBoard.dismiss();
        }
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    private void resetAmountByDirection() {
        // Only with a global current stock and outside repo mode; a buy takes the default count, a
        // sale the default capped by the holding.
        if (PbGlobalData.getInstance().getCurrentOption() != null && !isConditionOrderActive()) {
            int defaultCount = getDefaultOrderCount();
            int count = !mIsBuyOrSellView ? getSellDefaultCount() : defaultCount;
            amountEdit.setText(String.valueOf(count));
        }
    }

    private void removePendingRefresh() {
        // Removes the same Runnable instance that was posted, which is why mRefreshHqRunnable is a
        // field.
        mMessageHandler.removeCallbacks(mRefreshHqRunnable);
    }

    private PbNameTableItem getCurrentNameItem() {
        // Name-table entry of the current stock, or null without one.
        if (currentCode == null) return null;
        return PbHQDataManager.getInstance().getNameTableItem(
                currentCode.MarketID, currentCode.ContractID);
    }

    private void selectDefaultGdzh() {
        // Picks the first account whose trade market matches the global stock's market. Without a
        // global stock the first account is taken, or the text is emptied; with no matching
        // account the selection stays.
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket.equalsIgnoreCase(
                        PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    selectGdzh(i);
                    return;
                }
            }
            return;
        }
        resetGdzhSelection();
    }

    private boolean isConditionOrderMode() {
        return isConditionOrder;
    }

    private void updatePriceDecimals() {
        // Tick of the price buttons from the stock's decimals: 1/10^d, e.g. 3 decimals give 0.001,
        // shown as "0.001" on both tick labels. Nothing changes when the stock is not in the name
        // table.
        if (currentCode != null) {
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(
                    currentCode.MarketID, currentCode.ContractID);
            if (nameItem == null) {
                return;
            }
            priceDecimals = nameItem.PriceDecimal;
            String format = String.format("%%.%df", Integer.valueOf(priceDecimals));
            double pow = Math.pow(10.0, priceDecimals);
            priceStep2 = new BigDecimal("1").divide(new BigDecimal(pow), priceDecimals, 4).floatValue();
            downMinText.setText(String.format(format, Float.valueOf(priceStep2)));
            priceTickValue.setText(String.format(format, Float.valueOf(priceStep2)));
        }
    }

    private int getDefaultOrderCount() {
        // Default quantity, with the same repo rules as getOrderAddNum and the saved default
        // count, 100 when unset.
        if (currentCode != null && currentCode.ContractID != null) {
            // 逆回购按数量单位换算
            if (PbDataTools.isSHBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag,
                    currentCode.ContractID)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCode.MarketID, currentCode.GroupFlag)) {
                short volUnit = getCurrentNameItem().VolUnit;
                if (volUnit != 0) {
                    return 1000 / volUnit;
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void updateAddNumText() {
        // Refreshes the quantity step and shows it on both step labels.
        amountStep = getOrderAddNum();
        String addNumText = getAddNumText();
        availableText.setText(addNumText);
        downMin2Text.setText(addNumText);
    }

    private void setDefaultAmount() {
        // Puts the default count into the quantity field.
        int count = getDefaultOrderCount();
        amountEdit.setText(PbSTD.IntToString(count));
    }

    private boolean isConditionOrderEnabled() {
        return isConditionOrder;
    }

    private String buildEstimateText(int count, float price) {
        // count times price, or count times VolUnit in repo mode; formatted with grouping and two
        // decimals, e.g. 1000 × 10.5 gives "10,500.00".
        double amount = count * (isConditionOrderMode() ? getCurrentNameItem().VolUnit * 1.0F : price);
        String amountText;
        if (amount != 0.0) {
            amountText = new DecimalFormat("#,###.00").format(amount);
            // The pattern prints 0.5 as ".50", so sums under 1 get a leading "0".
            if (amount < 1.0) {
                amountText = "0" + amountText;
            }
        } else {
            amountText = "0.00";
        }
        return "\u9884\u4f30\uff1a" + amountText + "\u5143";
    }

    private boolean isConditionOrderActive() {
        return isConditionOrder;
    }

    // 委托超时后关闭进度框，未收到应答时发出超时消息
    private void startWtTimeoutTimer() {
        // After getWtTimeout() seconds plus 500 ms on the handler, closes the progress if the
        // activity lives and, while orders are still pending, sends -2000 through dispatchNetMsg;
        // a 10 s timeout fires at 10.5 s. dissmissProgress cancels it when a reply comes first.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler handler = mMessageHandler;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null
                                    && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!isOrderReplied(PbZQTradeBuyFragment.this)) {
                                    mMessageHandler.dispatchNetMsg(-2000, mOwner, mReceiver,
                                            PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void addToHistory(PbStockSearchDataItem item) {
        // Adds a searched stock unless its code (case-insensitive) and market are already there,
        // inserting before the trailing row; e.g. [A, B, null] plus C gives [A, B, C, null]. An
        // empty list gets the item and a null.
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // 列表最后一项为占位的 null
        boolean isNew = true;
        for (int i = 0; i < historyItems.size() - 1; i++) {
            if (item.code.equalsIgnoreCase(historyItems.get(i).code)
                    && item.market == historyItems.get(i).market) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            int size = historyItems.size();
            if (size > 0) {
                historyItems.add(size - 1, item);
            } else {
                historyItems.add(item);
                historyItems.add(null);
            }
        }
        saveHistory();
    }

    public void dissmissProgress() {
        // Cancelling delayTimer first stops the timeout from firing after a reply; the null lets
        // showProgress build a fresh dialog next time.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    public IPTrendData getIPTrendData() {
        // Adapter the trend frame reads; each getter returns the field at call time, so later
        // stock changes reach the frame without a new adapter.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return currentCode;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return currentRecord;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return trendRecords;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public void initBuySellBtnView() {
        // Margin accounts start with direction 'g' and see the margin buy radios; plain accounts
        // use '0' and hide both groups. The sell group starts hidden in both cases.
        mMMLB = isRZRQAccount() ? 'g' : '0';
        mIsBuyOrSellView = true;

        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);

        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);
            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Arguments STOCK_MARKET and STOCK_CODE preselect a stock only when both are set; PageId
        // picks the margin sub-type for margin accounts.
        Bundle bundle = getArguments();
        int pageId = -1;
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            if ((codeInfo.MarketID != 0) && (codeInfo.ContractID != null) && (!codeInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }

            pageId = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            initRzrqPage(pageId);
        }

        initPageInfo();

        tradeModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        // Twenty request slots, indexed as described at requestIds.
        requestIds = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mTradeWTBHArray = new ArrayList<String>();
        queryIds = new int[2];

        holdStockJson = new JSONObject();
        holdStockCache = new JSONObject();
        cacheJson = new JSONObject();
        dataArray = new JSONArray();
        trendRecords = new ArrayList<>();

        loadSelfStocks();
        loadGdzhList();
        loadZjRecords();

        // The base initData runs last, after every data holder exists.
        super.initData();
    }

    public void initNetWorkStateLayout() {
        initNetWorkState(mView);
    }
    private RadioButton radioOne;
    private RadioButton ccRadio;
    private RadioButton kcRadio;
    private RadioButton radioFour;
    private RadioButton radioFive;
    private RadioButton kyRadio;
    private RadioButton rbMode7;
    private LinearLayout llPriceRow;
    private RelativeLayout orderViewLayout;
    private TextView downMinText;
    private TextView availableText2;
    private TextView availableText3;
    private TextView downLimitLabel;
    private TextView availableText4;
    private PbAutoCompleteTextView codeAutoCompleteText;
    /**
     * Tick of the price buttons and the chaoyi step, set by updatePriceDecimals; 0.01 until a
     * stock is loaded.
     */
    private float priceStep2 = 0.01f;

    //输入检查
    public class ZQAmountTextWatcher implements TextWatcher{
        /**
         * Shows the estimate popup with the current price on every change of the quantity; an
         * empty field or a missing quote shows nothing.
         */
        private EditText amountEdit;
        private String lastText;

        public ZQAmountTextWatcher(EditText editText){
            this.amountEdit = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = amountEdit.getText().length();
            amountEdit.setSelection(length);
            if (length > 0 && getStockRecord3(PbZQTradeBuyFragment.this) != null){
                String amountText = amountEdit.getText().toString().trim();
                int amount = PbSTD.StringToInt(amountText);
                setAmountFromInput(PbZQTradeBuyFragment.this,amount);
            }
        }
    }

    /**
     * Same for the price, but only when the text really changed, compared case-insensitively, so a
     * setText with the same value does not reopen the popup.
     */
    public class ZQPriceTextWatcher implements TextWatcher{
        private EditText editText;
        private EditText amountEdit;
        private String lastText;

        public ZQPriceTextWatcher(EditText editText1,EditText editText2){
            editText = editText1;
            amountEdit = editText2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);
            if (length > 0 && getStockRecord3(PbZQTradeBuyFragment.this) != null){
                String text = editText.getText().toString().trim();
                if (!text.equalsIgnoreCase(lastText)){
                    String amountText = amountEdit.getText().toString().trim();
                    int amount = PbSTD.StringToInt(amountText);
                    setAmountFromInput(PbZQTradeBuyFragment.this,amount);
                }
            }
        }
    }


    public void initPageInfo() {
        // Owner, receiver and page id shared by all requests of this page; requestOrder compares
        // mPagerId with 802101.
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    @Override
    public View initView() {
        // Binding order matters: initTrendViews loads history before the code watcher,
        // setupInputListeners needs both edits, loadSettings writes into the price field, and
        // dataReady is set only at the end.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);
        chooseShareholderText = mView.findViewById(R.id.tv_zq_chose_gudong);
        chooseLayout = mView.findViewById(R.id.zq_zh_choose_lay);
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account popup is built anew on each tap with the current account list, and
                // closes after a row is picked.
                setGdPopWindow(PbZQTradeBuyFragment.this, new PbZqGdPopWindow(getFragmentActivity(PbZQTradeBuyFragment.this), getAccountList(PbZQTradeBuyFragment.this),getHintText(PbZQTradeBuyFragment.this),new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        selectGdzhByIndex(PbZQTradeBuyFragment.this, position);
                        if (getGdPopWindow(PbZQTradeBuyFragment.this) != null)
                            getGdPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }));
                getGdPopWindow(PbZQTradeBuyFragment.this).showAsDropDown(getHintText(PbZQTradeBuyFragment.this), 0, 0);
            }
        });
        //信息面板
        stockInfoLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        llPriceRow = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        orderViewLayout = mView.findViewById(R.id.llayout_zq_jy_order_view);
        btnSell = (Button) mView.findViewById(R.id.zq_search_cancel);
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel in the search panel returns to the order panel and closes the digit
                // keyboard.
                setTradeEnabled(PbZQTradeBuyFragment.this, false);
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) != null){
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });
        setPriceFieldsEnabled(false);
        // Needs an active trade session, as loadMoneyData dereferences it.
        loadMoneyData();
        //-----------信息面板--------------------
        priceText = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);
        hqDetailImage = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        hqDetailImage.setOnClickListener(this);
        initTrendViews();
        lastPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);
        changeText = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);
        labelTextView = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        buyPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);
        availableText3 = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        prevCloseText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);
        downLimitLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        amountText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);

        buySellView = mView.findViewById(R.id.pb_jy_zq_price_type);
        buySellView.setOnClickListener(this);
        priceTextView = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);

        reducePriceView = mView.findViewById(R.id.zq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        infoRowView = mView.findViewById(R.id.zq_reduceamount);
        infoRowView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);
        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        priceTickValue = (TextView) mView.findViewById(R.id.zqupmin);
        downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
        availableText = (TextView) mView.findViewById(R.id.zqupmin2);

        codeEdit = (EditText) mView.findViewById(R.id.pb_zq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_zq_amount);
        codeEdit.addTextChangedListener(new ZQPriceTextWatcher(codeEdit,amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        bottomTextView = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        hintTextView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = (Button) mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySell.setOnClickListener(this);

        kyRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        rbMode7 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        ptmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        radioButton = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mqhkRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);
        initBuySellBtnView();

        btnBuy = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        btnBuy.setOnClickListener(this);

        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);
        radioOne = (RadioButton) mView.findViewById(R.id.pb_zq_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_kc_radio);
        radioFour = (RadioButton) mView.findViewById(R.id.pb_zq_zs_radio);
        radioFive = (RadioButton) mView.findViewById(R.id.pb_zq_zx_radio);
        viewFlipper = (PbViewFlipper) mView.findViewById(R.id.pb_zq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        totalAssetsText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        fixAmountTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableText2 = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        // Two fund rows: the title and value views pair with zjRecordList by index.
        labelTexts = new TextView[2];
        tvCountArr = new TextView[2];
        labelTexts[0] = totalAssetsText;
        labelTexts[1] = availableText2;
        tvCountArr[0] = fixAmountTextView;
        tvCountArr[1] = availableAmountText;
        // The base class's handler becomes this page's handler, so messages routed there reach the
        // switch above.
        mBaseHandler = mMessageHandler;

        // Opens on the five-level tab, or on positions when mViewSwitcherIndex already names
        // another tab.
        if (mViewSwitcherIndex == 0) {
            radioOne.setChecked(true);
            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, mMessageHandler);
            }
            currentViewIndex = 0;
            viewFlipper.addView(trendFiveView);
        } else {
            ccRadio.setChecked(true);
            if (ccView == null) {
                ccView = new PbZqCCView(mActivity, mMessageHandler);
            }
            currentViewIndex = 1;
            viewFlipper.addView(ccView);
        }

        setupInputListeners();
        loadSettings();
        initNetWorkStateLayout();
        // Flings on the flipper reach PbZqGestureListener through onTouch.
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        // From here on updateKMSLView and refreshZjList write their views.
        dataReady = true;
        refreshAll();
        return mView;
    }

    public boolean isRZRQAccount() {
        // Margin account when the login type is "5"; getCurrentUser must return a user.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        return currentUser.getLoginType() != null && currentUser.getLoginType().equalsIgnoreCase("5");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The position tab's content depends on the sub-types: ZQRQ_MQHQ shows view 5 with
        // requestHoldFZ, ZQRQ_RQMC view 6 with requestHoldKR, otherwise plain positions. Both type
        // fields are checked whatever the buy or sell mode.
        if (checkedId == R.id.pb_zq_cc_radio) {
            if (mCurrentRZRQBuyType == ZQRQ_MQHQ || mCurrentRZRQSellType == ZQRQ_RQMC) {
                if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                    switchView(5, true);
                    requestHoldFZ();
                } else {
                    switchView(6, true);
                    requestHoldKR();
                }
            } else {
                switchView(1, true);
                requestHoldStock(null, null);
            }

        } else if (checkedId == R.id.pb_zq_kc_radio) {
            switchView(2, true);
            requestDRWT();
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            switchView(0, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {
            switchView(3, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {
            switchView(4, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {
            // Margin radios switch the sub-type, relabel the position tab and swap its content
            // only while that tab is selected, then ask the quantity again since the query kind
            // follows the sub-type.
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleVolumeRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleVolumeRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            if (mViewSwitcherIndex == 1) {
                switchView(5, true);
                requestHoldFZ();
            }
            scheduleVolumeRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {
            mCurrentRZRQSellType = ZQRQ_PTMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleVolumeRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {
            mCurrentRZRQSellType = ZQRQ_RQMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (mViewSwitcherIndex == 1) {
                switchView(6, true);
                requestHoldKR();
            }
            scheduleVolumeRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {
            mCurrentRZRQSellType = ZQRQ_MQHK;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleVolumeRequest(100L);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Clears the stock code; OptionTextWatcher then reruns the search on empty text.
        if (id == R.id.zq_option_clear) {
            codeAutoCompleteText.setText("");
        } else if (id == R.id.zq_jy_iv_hq_detail) {
            //登录注册页面控制
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            // Opens the quote page (command 801001) for the current stock when it has a name-table
            // entry.
            if (currentCode != null && !currentCode.ContractID.isEmpty() && currentCode.MarketID != 0) {
                PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
                PbNameTableItem pbNameTableItem = hqDataManager.getNameTableItem(currentCode.MarketID, currentCode.ContractID);
                if (pbNameTableItem != null) {
                    Intent intent = new Intent();
                    intent.putExtra("market", pbNameTableItem.MarketID);
                    intent.putExtra("code", pbNameTableItem.ContractID);
                    intent.putExtra("groupflag", pbNameTableItem.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag", "1");
                    PbUICommand cmdToHQDetail = new PbUICommand(
                            801001, mActivity, intent,
                            false);
                    PbUIManager.getInstance().execUICommand(cmdToHQDetail);
                }
            }
        } else if (id == R.id.pb_jy_zq_price_type) {
            // 价格类型选择
            if (priceTypePopWindow == null) {
                // 1020 is the market before a quote is loaded; resetMarket adjusts the popup to
                // the current stock on each show.
                short market = 1020;
                if (currentRecord != null) {
                    market = currentRecord.MarketID;
                }
                priceTypePopWindow = new PbQqSJPopWindow(mActivity, this, market, mMessageHandler);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            String code = codeEdit.getText().toString();
            if (currentRecord != null) {
                priceTypePopWindow.resetMarket(currentRecord.MarketID);
            } else {
                priceTypePopWindow.resetMarket(0);
            }
            priceTypePopWindow.showAsDropDown(buySellView, 0, 0);
        } else if (id == R.id.zq_reduceprice) {
            if (currentRecord == null) {
                return;
            }
            // Stepping starts from the typed price, or from the computed price of the current kind
            // for direction mMMLB; afterwards the price counts as a typed limit price.
            String priceStr;
            if (defaultOrderMode == -1 && !chaoYiPending) {
                priceStr = codeEdit.getText().toString();
            } else {
                priceStr = getPriceText(mMMLB);
                if (priceStr.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            defaultOrderMode = -1;
            // E.g. 10.00 with tick 0.01 gives 9.99; the up button gives 10.01.
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep2, false, priceDecimals);
            codeEdit.setText(priceStr);
            applyTypeIndex(-1);
            refreshOrderState();
            scheduleVolumeRequest(100L);
        } else if (id == R.id.zq_addprice) {
            if (currentRecord == null) {
                return;
            }
            String priceStr;
            if (defaultOrderMode == -1 && !chaoYiPending) {
                priceStr = codeEdit.getText().toString();
            } else {
                priceStr = getPriceText(mMMLB);
                if (priceStr.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            defaultOrderMode = -1;
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep2, true, priceDecimals);
            codeEdit.setText(priceStr);
            applyTypeIndex(-1);
            refreshOrderState();
            scheduleVolumeRequest(100L);
        } else if (id == R.id.zq_reduceamount) {
            if (currentRecord == null) {
                return;
            }
            // Parsed as int, else as double ("150.0" gives 150); a negative count resets to "0"
            // and stepping stops at 0, e.g. 150 − 100 = 50, then 0. An empty field stays empty.
            String amountStr = amountEdit.getText().toString();
            int amount = 0;
            if (amountStr.length() > 0) {
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception ex) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                if (amount < 0) {
                    amountEdit.setText("0");
                    return;
                }
                amount -= amountStep;
                if (amount < 0)
                    amount = 0;
                amountStr = String.valueOf(amount);
                amountEdit.setText(amountStr);
            }
        } else if (id == R.id.zq_addamount) {
            if (currentRecord == null) {
                return;
            }
            // Adds one step to a non-empty quantity, e.g. 300 + 100 = 400; an empty field stays
            // empty.
            String amountStr = amountEdit.getText().toString();
            int amount = 0;
            if (amountStr.length() > 0) {
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception ex) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                amount += amountStep;
                amountStr = String.valueOf(amount);
                amountEdit.setText(amountStr);
            }
        } else if (id == R.id.btn_jy_zq_buy_sell) {
            //提交委托
            if (mIsBuyOrSellView) {
                requestWTClick(0);
            } else {
                requestWTClick(1);
            }
        } else if (id == R.id.btn_jy_zq_reset) {
            // Empties price and quantity, restores the saved price kind and the default quantity.
            resetInputs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops timers and closes keyboards after the base teardown.
        cleanupOnDestroy();
    }

    @Override
    public void onHQDataAllReturn(int retCode, int type, int count, int align, int fixedLen, int market, long transNo, int requestNo, int reqMsgId, JSONObject anyEx) {
        if (mMessageHandler != null) {
            mMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    public TextView occupancyDaysValue;
    private View availabelRowView;
    private JSONObject queryJson;
    private JSONObject responseJson;
    private RadioButton typeRadioButton;
    private int[] maxVolumes = new int[2];

    @Override
    public void requestHqPush() {
        // Resubscribes quotes for the global current stock plus the selected tab's list.
        selectOptionList(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> pushList, int dataType, int dataCategory, int marketId, JSONObject dataObject) {
        // The work runs on the handler's thread. After refreshing views and the current quote, the
        // cancellable orders are walked: the first whose stock is in pushList and gets a positive
        // getRefreshDelay restarts the refresh timer with that period and ends the walk. Stocks
        // that give 0 or have no quote are removed from pushList, the caller's list.
        if (pushList == null)
            return;
        Handler handler = mMessageHandler;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (getSelectedIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this) != null)
                        getSelfView(PbZQTradeBuyFragment.this).updateData();

                    if (getSelectedIndex(PbZQTradeBuyFragment.this) == 1) {
                        updateChiCang(false);
                    }

                    PbStockRecord stockRecord = new PbStockRecord();
                    if (getCurrentCode(PbZQTradeBuyFragment.this) != null && PbHQDataManager.getInstance().getHQData(stockRecord, getCurrentCode(PbZQTradeBuyFragment.this).MarketID, getCurrentCode(PbZQTradeBuyFragment.this).ContractID, getCurrentCode(PbZQTradeBuyFragment.this).GroupFlag)) {
                        setCurrentRecord(PbZQTradeBuyFragment.this, stockRecord);
                        updateHQView("", false, true);
                        refreshTrendView(PbZQTradeBuyFragment.this);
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
                            if (codeInfo.MarketID == market && codeInfo.ContractID.equalsIgnoreCase(outBuffString.toString())) {
                                stopPush = true;
                                PbStockRecord sr = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(sr, (short) market, outBuffString.toString(), 0)) {
                                    long orderTime = getRefreshDelay(PbZQTradeBuyFragment.this, info_DRWT, sr);
                                    // A non-positive result from getRefreshDelay drops this
                                    // contract from the push list and clears stopPush, so scanning
                                    // moves on to the next order.
                                    if (orderTime > 0) {
                                        setLastRequestTime(PbZQTradeBuyFragment.this, orderTime);
                                        startRefreshTimer(PbZQTradeBuyFragment.this);
                                    } else {
                                        pushList.remove(index);
                                        stopPush = false;
                                    }
                                } else {
                                    pushList.remove(index);
                                    stopPush = false;
                                }
                                break;
                            }
                        }

                        // Without a positive delay the walk continues with the next order.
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
        // Shown again: a different global stock clears the cached holding row, then accounts,
        // data, views and the funds, holdings and orders queries are refreshed and the handler
        // registered again. Hidden: timers and keyboards stop.
        if (!hidden) {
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
            PbJYDataManager.getInstance().setHandler(mMessageHandler);
            refreshOrderCount();
        } else {
            cleanupOnDestroy();
        }
    }

    @Override
    public void onResume() {
        // Same refresh as onHiddenChanged while visible, plus the quote listener and, on the trend
        // tab, a new trend query; super.onResume runs last.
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
            registerHqPushHandler();
            PbJYDataManager.getInstance().setHandler(mMessageHandler);
            refreshOrderCount();
            if (3 == mViewSwitcherIndex) {
                queryTrendData();
            }
        }
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Flings go to the detector, and the event also reaches the shown tab (child 0) so its
        // rows still react; false lets the flipper continue.
        gestureDetector.onTouchEvent(event);
        View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        return false;
    }

    public void procTypeInput(int type) {
        // Fractions of the maximum: 0 a quarter, 1 a third, 2 a half, 3 all, rounded down to lots
        // of 100. Buying uses maxVolumes[0], e.g. 1250 gives 300, 400, 600 and 1200; selling uses
        // the holding, and 0 sets "0".
        int value = 0;
        if (mIsBuyOrSellView) {
            int maxVolume = maxVolumes[0];
            if (maxVolume == 0) {
                amountEdit.setText("0");
                return;
            }

            switch (type) {
                case 0:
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
                    // Selling everything keeps odd lots: a holding of 1250 gives 1250, while the
                    // half key gives 600.
                    value = holdCount / 1;
                    break;
                default:
                    break;
            }
        }

        amountEdit.setText(PbSTD.IntToString(value));
    }

    public void requestDRWT() {
        // Day's orders; the 6019 reply stores them and refreshes the cancellable tab.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldStock(String gdzhAccount, String mairketAccount) {
        // Holdings query; its number in slot 2 lets the handler match the 6014 reply.
        requestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    public void requestHoldKR() {
        // List query 7106; its number goes into slot 14.
        requestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    public void requestHoldFZ() {
        // List query 7006; its number goes into slot 13.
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
        // A ZQRQ_RQMC sale also sends a 'b' query into slot 7, whose reply fills the second
        // figure.
        if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {//融券卖出还要发送融券可卖数量的查询
            requestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, marketCode, re.ContractID, 'b', '0', price, gdzh, xwh, 0, type);
        }
    }
	    
    /*==================================================================================
	 * 交易按钮点击事件
	 */

    public void requestWTClick(final int orderType) {
        // Sets the direction codes from the button (0 buy, 1 sell) and the margin sub-type, then
        // shows the confirm dialog; the order goes out only when its positive button calls
        // submitOrder. A plain sale keeps the default button text.
        if (currentRecord == null)
            return;

        String volume = amountEdit.getText().toString();
        String orderTypeName="确认卖出";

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
                orderTypeName = "";
            }
        } else {
            if (orderType == 0) {
                mMMLB = '0';
                orderMMLBChar = '0';
                orderTypeName = "确认买入";
            } else if (orderType == 1) {
                mMMLB = '1';
                orderMMLBChar = '1';
            } else {
                orderTypeName = "";
            }
        }

        // The dialog's price: computed for mMMLB, or replaced by the market-order name for kinds
        // 15 to 21.
        gdzhAccount = getPriceText(mMMLB);

        String priceType = gdzhAccount;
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

        // One dialog is reused: an open one is dismissed, then cleared and refilled.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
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
        // Asks the day's orders and shows progress until the reply closes it.
        requestDRWT();
        showProgress();
    }

    public void setFixAmountContent(int index) {
        // The count keyboard's input type decides the four fixed keys: 0 fractions of the maximum,
        // 1 fixed counts, 2 fixed sums turned into lots. Without the count keyboard nothing
        // happens.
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
        // Reloads stock, quote, funds and holdings, then selects the account for the stock's
        // market.
        updateOptionData(false);
        loadMoneyData();
        updateChiCang(false);
        selectGdzhForOption();
    }

    public void updateAllView() {
        // Redraws the quote views and fund rows without touching inputs.
        updateHQView("", false, false);
        refreshZjList();
    }

    public void updateHQView(final String inputAmount, boolean updateCode, boolean getHQData) {
        // getHQData false means a code change: the code text and stock name are written.
        if (currentCode != null && !getHQData) {
            codeInput.setText(currentCode.ContractID);
            refreshCodeName();
        }

        // updateCode resets, for the new stock, the popup selection, the account, the saved price
        // kind and the quantity: inputAmount when given, else the default; margin accounts always
        // take the default.
        if (currentCode != null && updateCode) {
            if (priceTypePopWindow != null) {
                priceTypePopWindow.initSelected();
            }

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

            if (inputAmount.isEmpty() || this.hasRzrqFlag()) {
                int amount = getDefaultOrderCountZq();
                amountEdit.setText(String.valueOf(amount));
            } else {
                amountEdit.setText(inputAmount);
            }
        }

        // The five levels show the picked stock's quote together with the price labels, not only
        // at the next push.
        if (currentRecord != null) {
            refreshStockInfo();
            // the 五档 shows the picked stock's quote with the prices above, not only at the next push
            refreshTrendView();
        }
    }

    public void updateChiCang(boolean diffHoldStock) {

        // true reloads holdings into a deep copy, feeds the position view and resubscribes; false
        // only lets the position view redraw its current data.
        if (diffHoldStock) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                return;
            holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCache = PbTradeData.deepCopy(holdStockJson);
        }


        if (ccView != null) {
            if (diffHoldStock) {
                ccView.updateData(holdStockCache);
                selectOptionList(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    public void showProgress() {
        // Any earlier dialog and timeout are cleared first, so each call starts one dialog and one
        // timeout; the dialog uses the activity on top of PbActivityStack.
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
        // In repo mode the normal quantity row hides, the repo layout shows with funds and an
        // empty days value, and the repo maximum is asked; otherwise the normal row returns.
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
            occupancyDaysValue.setText(getResources().getString(R.string.IDS_Null));

            requestMaxVolume(currentCode, getKeyChar());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }
    public TextView amountTextView; //默认用普通卖出

    /**
     * 刷新可买/可卖数量
     */
    public void updateKMSLView(int[] hl) {
        // The first figure goes to the buy-maximum text, the second to the sell-maximum text.
        if (!dataReady) {
            return;
        }
        String s0 = String.valueOf(hl[0]);
        bottomTextView.setText(s0);
        String s1 = String.valueOf(hl[1]);
        hintTextView.setText(s1);
    }

    /**
     * 主动刷新数据
     */
    public void updateOptionData(boolean initCount) {
        // The global current stock wins over currentCode; a failed quote lookup keeps the previous
        // record. The quantity query is skipped when initCount is true.
        if(PbGlobalData.getInstance().getCurrentOption()!= null){
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (null != currentCode) {
            PbStockRecord hsRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(hsRecord, currentCode.MarketID, currentCode.ContractID,
                    currentCode.GroupFlag)) {
                currentRecord = hsRecord;
            }
            updatePriceStep();
        }
        if (!initCount) {
            scheduleVolumeRequest(100L);
        }
    }

    /**
     * 刷新合约数据并更新行情界面
     */
    public void updateTradeOrderOptionData(String szAmount) {
        // The option data has to be refreshed first, so that updateHQView works with the new code
        // and record; 可买/可卖 are asked once updateHQView has put back the price kind.
        updateOptionData(false);
        updateHQView(szAmount, true, false);
        scheduleVolumeRequest(100L);
    }

    /**
     * 设置界面主题颜色
     */
    private void applyThemeColors() {
        // 股东选择
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame, "c_6_4");
        // Colours by theme id strings; only appearance changes here.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong, "c_1_7");

        mView.findViewById(R.id.rl_zq_search_board).setBackground(
                PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name, "c_1_6");

        Button cancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        cancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        cancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom, "c_3_2");

        // 最大可买，最大可卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount, "c_1_3");

        //设置价格类型
        this.mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose, "c_1_6");

        TextView chooseGdText = (TextView) this.mView.findViewById(R.id.zq_chose_gudong2);
        chooseGdText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        chooseGdText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        //设置价格和数量输入框背景
        this.mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_6_4", "c_4_13"));
        this.mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_6_4", "c_4_13"));

        this.mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount, "c_1_6");

        //设置买入卖出按钮颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell, "c_1_5");

        //可用资金、占款天数和资金部分的文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount, "c_1_1");
    }

    // 选择股东
    private void selectGdzh(int position) {
        // Shows the account with "沪A-" or "深A-" by market, e.g. an 'SZSE-A' row with account "X"
        // shows "深A-X"; any other market shows empty text, and the index is taken either way.
        PbGdzhData gdzhData = gdzhList.get(position);
        StringBuilder currentGdStr = new StringBuilder();
        if ("SHSE-A".equals(gdzhData.mTradeMarket)) {
            currentGdStr.append("沪A-");
            currentGdStr.append(gdzhData.mGdzh);
        } else if ("SZSE-A".equals(gdzhData.mTradeMarket)) {
            currentGdStr.append("深A-");
            currentGdStr.append(gdzhData.mGdzh);
        }
        chooseShareholderText.setText(currentGdStr.toString());
        gdzhIndex = position;
    }

    // 历史交易
    private void selectOrderItem(int index) {
        // Row index into orderJson's data; fields "512" and "54" become the quote code and market,
        // the stock becomes the global current one and the form gets the default quantity.
        resetTradeViews();
        JSONArray listData = (JSONArray) orderJson.get("data");
        JSONObject itemObj = (JSONObject) listData.get(index);
        String szCode = itemObj.getAsString("512");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        updateTradeOrderOptionData("");
        selectContract(info,null);
    }

    /**
     * 股票代码编辑时根据输入的文字对应的关键字查询股票信息，并显示出来
     *
     * @param key
     */
    private void searchStock(String key) {
        // Empty text shows the history; otherwise the code table is scanned. A key starting with a
        // letter matches the code or input code at start or end, or the simple spelling anywhere,
        // ignoring case; a digit key matches the code at start or end, so "600" finds "600000" and
        // "123600"; other keys match the name.
        fastSearchItems.clear();
        if (key.length() == 0) {
            if (historyItems.size() > 0) {
                historyList.setVisibility(View.VISIBLE);
                tvHistory.setVisibility(View.VISIBLE);
                fastSearchAdapter.notifyDataSetChanged();

            }
            fastSearchAdapter.notifyDataSetChanged();
            return;
        }
        historyList.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
        if(searchItemsC == null)
        {
            return;
        }

        // 根据输入的关键字查询股票信息
        for (int index = 0; index < searchItemsC.size(); index++) {
            PbStockSearchDataItem item = searchItemsC.get(index);

            // Only the first character picks the rule, so "6A" is matched as digits.
            char a = key.charAt(0);

            if ((a >= 'A' && a <= 'Z') || (a >= 'a' && a <= 'z')) {
                String itemCode = item.code;
                if ((itemCode.toUpperCase()).startsWith(key.toUpperCase()) ||
                        (itemCode.toUpperCase()).endsWith(key.toUpperCase())) {
                    fastSearchItems.add(item);
                }
                else {
                    String itemCodeext = item.extcode;
                    if ((itemCodeext.toUpperCase()).startsWith(key.toUpperCase()) ||
                            (itemCodeext.toUpperCase()).endsWith(key.toUpperCase())) {
                        fastSearchItems.add(item);
                    }
                    else {
                        String itemJianpin = item.jianpin; //检查简拼
                        if ((itemJianpin.toUpperCase()).contains(key.toUpperCase())) {
                            fastSearchItems.add(item);
                        }
                    }
                }
            }
            else if (a >= '0' && a <= '9') //输入数字进行前后匹配检查
            {
                String itemCode = item.code;
                if (itemCode.startsWith(key) || itemCode.endsWith(key)) {
                    fastSearchItems.add(item);
                }
            }
            else {
                String itemName = item.name;
                if (itemName.contains(key)) {
                    fastSearchItems.add(item);
                }
            }


            if (fastSearchItems.size() >= 100) //最多显示100个合约
            {
                break;
            }
        }
        fastSearchAdapter.notifyDataSetChanged();

    }

    // 自选合约交易
    private void selectConfigItem(int index) {
        // Like selectOrderItem but over configJson's rows, with the default count as quantity.
        resetTradeViews();
        JSONArray listData = (JSONArray) configJson.get("data");
        JSONObject itemObj = (JSONObject) listData.get(index);
        String szCode = itemObj.getAsString("512");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCountZq()));
        selectContract(info,null);
    }

    // 持仓合约交易
    private void selectHoldItem(int index) {
        // selectedIndex is set to the tapped row before the default sale count is computed, so
        // getHoldVolume reads that row and the count can be capped by its holding.
        currentCode = null;
        currentRecord = null;
        resetTradeViews();
        this.selectedIndex = -1;
        resetPriceInput();
        resetAmountInput();
        JSONArray listData = (JSONArray) holdStockCache.get("data");
        if (listData == null) {
            return;
        }
        if (index > listData.size() - 1) {
            return;
        }
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
        }
        JSONObject itemObj = (JSONObject) listData.get(index);
        String szCode = itemObj.getAsString("63");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        int buyCount = getDefaultOrderCountZq();
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
        selectContract(info, null);
    }

    // 选择合约
    private void selectCode(PbCodeInfo info) {
        // selectedIndex -1 makes getHoldVolume search the holdings for the new code.
        currentCode = null;
        currentRecord = null;
        resetTradeViews();
        selectedIndex = -1;
        resetPriceInput();
        resetAmountInput();
        PbGlobalData.getInstance().setCurrentOption(info);
        currentCode = PbGlobalData.getInstance().getCurrentOption();
        int buyCount = getDefaultOrderCountZq();
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
        selectContract(info, null);
    }

    /**
     * 按交易类型设置融资融券单选按钮的选中状态
     */
    private void updateRZRQTypeChecked(int tradeType) {
        // Buy page ids 802501, 802503 and 802504 select ZQRQ_PTMR, ZQRQ_RZMR and ZQRQ_MQHQ; in
        // sell mode 802502, 802505 and 802506 select the three sell kinds. One radio of the six
        // stays checked; other ids change nothing.
        boolean isBuy = mIsBuyOrSellView;
        if(isBuy)
        {
            switch (tradeType) {
                case 802501:
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    kyRadio.setChecked(true);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802503:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(true);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802504:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                default:
                    break;
            }
        }
        else{
            switch (tradeType) {
                case 802502:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802505:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(true);
                    mqhkRadio.setChecked(false);
                    break;

                case 802506:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }

    // 设置委托价格类型，前三种可超一
    private void setOrderMode(int mode) {
        // Chaoyi can be enabled on the keyboard only for the quick kinds 0 to 2; any mode change
        // clears a pending chaoyi.
        defaultOrderMode = mode;
        if (priceKeyBoard != null) {
            if (mode >= 0 && mode <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiPending = false;
    }

    // 更新数量显示
    private void updateAmountText(int amount) {
        // Written only while amountTextView exists and is visible.
        if (amountTextView != null &&amountTextView.getVisibility() == View.VISIBLE) {
            amountTextView.setText(String.valueOf(amount));
        }
    }

    // 根据价格类型名称设置委托价格类型
    private void setPriceTypeByName(String key) {
        // Looks the name up in the SZZQ tables for market 1001, else in the SHZQ tables, and takes
        // the table's mode; an empty or unknown name gives -1. The name then goes into the price
        // field.
        if(currentRecord != null)
        {
            if(currentRecord.MarketID == 1001)
            {
                amountDigits = 9;
            }
            else{
                amountDigits = 8;
            }
        }
        if(amountDigits == 9)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, key);
            if (key.isEmpty() || index < 0){
                defaultOrderMode = -1;
            }
            else{
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            }
        }
        else
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, key);
            if (key.isEmpty() || index < 0){
                defaultOrderMode = -1;
            }
            else{
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            }
        }

        // If ChaoYi is pending, use the modified name
        String displayName = key;
        if (chaoYiPending) {
            // Replace the last character of the type name with the ChaoYi suffix
            String originalName = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
            String baseName = originalName.substring(0, originalName.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
            displayName = baseName;
        }
        
        codeEdit.setText(displayName);
        // Kinds -1 and 0 to 4 show the limit label and keep the step buttons; higher kinds show
        // the market label and grey them out.
        if (defaultOrderMode == 0 || defaultOrderMode == 1 || defaultOrderMode == 2 || defaultOrderMode == 3 || defaultOrderMode == 4 || defaultOrderMode == -1)
        {
            priceTextView.setText(this.mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if(this.priceTypePopWindow != null)
            {
                this.priceTypePopWindow.setCurrentSelected(0);
                if(this.priceTypePopWindow.isShowing())
                {
                    this.priceTypePopWindow.dismiss();
                }
            }
            //价格输入框和按钮可用
            addPriceView.setEnabled(true);
            reducePriceView.setEnabled(true);
        }
        else//委托类型为市价，价格按钮和输入框变灰
        {
            priceTextView.setText(this.mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            reducePriceView.setEnabled(false);
        }
    }

    public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 当手指左滑（SwipeLeft） 或右滑（SwipeRight）时进行切换viewflipper

            float x = e1.getX() - e2.getX();
            float y = e1.getY() - e2.getY();
            // Horizontal flings longer than 100 dp switch tabs in a ring: left goes to the
            // previous tab (five levels to watch list), right to the next (watch list to five
            // levels); tabs 5 and 6 count as positions.
            int h_dx = PbViewTools.px2dip(getActivityFromFragment(PbZQTradeBuyFragment.this), Math.abs(x));


            if (Math.abs(y) < Math.abs(x)){

                if (h_dx > 100) {
                    PbLog.d("FILL:", velocityY + ":" + velocityX);

                    if (x > 0.0) {// 向左滑动
                        if (getSelectedIndex(PbZQTradeBuyFragment.this)==0){
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zx_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==1||getSelectedIndex(PbZQTradeBuyFragment.this)==5||getSelectedIndex(PbZQTradeBuyFragment.this)==6) {
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_wd_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==2) {
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_cc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==3) {
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_kc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==4) {
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zs_radio);
                        }
                    }
                    if (x < 0.0) {//向右滑动
                        if (getSelectedIndex(PbZQTradeBuyFragment.this)==0){
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_cc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==1||getSelectedIndex(PbZQTradeBuyFragment.this)==5||getSelectedIndex(PbZQTradeBuyFragment.this)==6) {
                            getRadioTwo(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_kc_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==2) {
                            getRadioThree(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zs_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==3) {
                            getRadioFour(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_zx_radio);
                        }else if (getSelectedIndex(PbZQTradeBuyFragment.this)==4) {
                            getRadioFive(PbZQTradeBuyFragment.this).setChecked(false);
                            getRadioOne(PbZQTradeBuyFragment.this).setChecked(true);
                            onCheckedChanged(null,R.id.pb_zq_wd_radio);
                        }
                    }
                }
            }else {
                Math.abs(y);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Scrolls are consumed so only flings switch tabs.
            return true;
        }
    }
    //跳转viewflipper
    private void switchView(int viewType, boolean selected) {
        // Acts only when the tab changes; views are built on first use, and selected false records
        // the tab without showing it.
        switch (viewType) {
            case 0:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, mMessageHandler);
                    }
                    // A container of at least 200 dp fixes the five-level view at 200 dp.
                    View container=mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    int containerHeight= container.getHeight();
                    int dpi= PbViewTools.px2dip(mActivity,containerHeight);
                    if (dpi>=200){
                        int dp200= PbViewTools.dip2px(mActivity,200.0f);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dp200;
                    }
                    refreshTrendView();
                    if (selected)
                        showView(viewType, trendFiveView);
                }
                break;
            case 1:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, mMessageHandler);
                    }
                    if (selected)
                        showView(viewType, ccView);
                }
                break;
            case 2:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, mMessageHandler);
                    }
                    if (selected)
                        showView(viewType, kcView);
                }
                break;
            case 3:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (trendFrame == null) {
                        trendFrame=new PbFFTrendFrameForTrade(getContext(),getIPTrendData());
                    }
                    // The trend frame gets the current quote and a new trend query follows.
                    trendFrame.updateData(currentRecord,null);
                    if (selected)
                        showView(viewType, trendFrame);
                    queryTrendData();
                }
                break;
            case 4:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, mMessageHandler);
                    }
                    selfView.updateData();
                    if (selected)
                        showView(viewType, selfView);
                }
                break;
            case 5:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, mMessageHandler);
                    }
                    fzView.updateData();
                    if (selected)
                        showView(viewType, fzView);
                }
                break;
            case 6:
                if (this.mViewSwitcherIndex!=viewType){
                    this.mViewSwitcherIndex=viewType;
                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, mMessageHandler);
                    }
                    kyView.updateData();
                    if (selected)
                        showView(viewType, kyView);
                }
                break;

            default:
                break;
        }

    }

    //跳转viewflipper
    private void showView(int index, View view) {
        // Adds the new view, shows it and removes the old one at index 0, keeping one child in the
        // flipper.
        if (index ==currentViewIndex)
            return;
        viewFlipper.addView(view);
        currentViewIndex=index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }
    private boolean isTradeKeyChar(char ch) {
        // true for the direction codes requestWTClick sets for sell kinds ('1', 'h', 'b', 'd') and
        // for 'D'.
        return (ch=='1'||ch=='h'||ch=='b'||ch=='d'||ch=='D');
    }

    //本页面不处理K线数据
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    //本页面不处理热点数据
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int i) {
    }
    public  class OptionTextWatcher implements TextWatcher {
        private EditText optionEdit;
        private TextView clearView;
        private String lastText;
        public OptionTextWatcher(EditText editText,TextView textView){
            this.optionEdit=editText;
            this.clearView=textView;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = String.valueOf(charSequence);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear icon shows only while there is text, and each change searches again.
            if (charSequence.length() > 0) {
                getArrowImage(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
            } else {
                getArrowImage(PbZQTradeBuyFragment.this).setVisibility(View.GONE);

            }
            applySearchText(PbZQTradeBuyFragment.this, optionEdit.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = optionEdit.getText().length();
            optionEdit.setSelection(textLength);
            // When a non-empty text equal to the current stock's name changes length, the current
            // stock is cleared, e.g. deleting one character of a shown name drops the selection.
            if (lastText!=null&&!lastText.isEmpty()&&
                    lastText.length()!=optionEdit.getText().length()){
                if(getCurrentCode(PbZQTradeBuyFragment.this)!=null&&
                        getCurrentRecord(PbZQTradeBuyFragment.this)!=null){
                    PbStockRecord record=getCurrentRecord(PbZQTradeBuyFragment.this);
                    if (record.ContractName.equals(lastText)){
                        setCurrentCode(PbZQTradeBuyFragment.this,null);
                        setCurrentRecord(PbZQTradeBuyFragment.this,null);
                        PbGlobalData.getInstance().setCurrentOption(getCurrentCode(PbZQTradeBuyFragment.this));
                    }
                }
            }
        }
    }


    // ---- accessors of the handler, the keyboards and the list callbacks ----
    public static PbStockRecord getCurrentRecord(PbZQTradeBuyFragment f) { return f.currentRecord; }
    public static PbStockRecord getStockRecord(PbZQTradeBuyFragment f) { return f.currentRecord; }
    public static PbStockRecord getStockRecord3(PbZQTradeBuyFragment f) { return f.currentRecord; }
    public static EditText getPriceInput(PbZQTradeBuyFragment f) { return f.codeEdit; }
    public static EditText getCountInput(PbZQTradeBuyFragment f) { return f.amountEdit; }
    public static EditText getOrderCountInput(PbZQTradeBuyFragment f) { return f.amountEdit; }
    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment f) { return f.codeInput; }
    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment f) { return f.priceKeyBoard; }
    public static PbZqOrderCountKeyBoard getCountKeyBoard(PbZQTradeBuyFragment f) { return f.mOrderCountKeyBoard; }
    public static PbZqOrderCountKeyBoard getOrderCountKeyBoard(PbZQTradeBuyFragment f) { return f.mOrderCountKeyBoard; }
    public static PbStockZMKeyBoard getZmKeyBoard(PbZQTradeBuyFragment f) { return f.zmKeyBoard; }
    public static View.OnClickListener getCodeKeyboardListener(PbZQTradeBuyFragment f) { return f.codeKeyboardListener; }
    public static TextView getPriceTypeView(PbZQTradeBuyFragment f) { return f.priceTextView; }
    public static PbQqSJPopWindow getSjPopWindow(PbZQTradeBuyFragment f) { return f.priceTypePopWindow; }
    public static View getPriceAddView(PbZQTradeBuyFragment f) { return f.addPriceView; }
    public static View getPriceMinusView(PbZQTradeBuyFragment f) { return f.reducePriceView; }
    public static PopupWindow getTipPopupWindow(PbZQTradeBuyFragment f) { return f.keyboardPopup; }
    public static PbFFTrendFrameForTrade getTrendFrame(PbZQTradeBuyFragment f) { return f.trendFrame; }
    public static PbZqSelfView getSelfView(PbZQTradeBuyFragment f) { return f.selfView; }
    public static PbZqKYView getKyView(PbZQTradeBuyFragment f) { return f.kyView; }
    public static ArrayList<PbStockSearchDataItem> getFastSearchItems(PbZQTradeBuyFragment f) { return f.fastSearchItems; }
    public static PbZQTradeSearchAdapter getHistoryAdapter(PbZQTradeBuyFragment f) { return f.digitSearchAdapter; }
    public static ArrayList<PbGdzhData> getAccountList(PbZQTradeBuyFragment f) { return f.gdzhList; }
    public static TextView getHintText(PbZQTradeBuyFragment f) { return f.chooseShareholderText; }
    public static RadioButton getRadioOne(PbZQTradeBuyFragment f) { return f.radioOne; }
    public static RadioButton getRadioTwo(PbZQTradeBuyFragment f) { return f.ccRadio; }
    public static RadioButton getRadioThree(PbZQTradeBuyFragment f) { return f.kcRadio; }
    public static RadioButton getRadioFour(PbZQTradeBuyFragment f) { return f.radioFour; }
    public static RadioButton getRadioFive(PbZQTradeBuyFragment f) { return f.radioFive; }
    public static Activity getLogoutDialogActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getOptionTrustActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getStockTrustActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getCancelErrorActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getCancelSuccessActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getFzErrorActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getKyErrorActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getHostContext(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getResourceContext(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getActivityRef(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getActivityHolder(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getFragmentActivity(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static Activity getActivityFromFragment(PbZQTradeBuyFragment f) { return f.mActivity; }
    public static JSONObject setDataJson(PbZQTradeBuyFragment f, JSONObject json) { f.dataJson = json; return json; }
    public static JSONObject setTradeResultJson(PbZQTradeBuyFragment f, JSONObject json) { f.responseJson = json; return json; }

    /** The tab of the lower panel: 0 five levels, 1 positions, 2 cancellable orders, 3 trend, 4 watch list. */
    public static int getSelectedIndex(PbZQTradeBuyFragment f) { return f.mViewSwitcherIndex; }
    public static int setSelectedIndex(PbZQTradeBuyFragment f, int index) { f.optionFocusIndex = index; return index; }

    /** The price kind: -1 a typed limit price, 0..4 the quick prices, larger the market-order kinds. */
    public static int getKeyType(PbZQTradeBuyFragment f) { return f.defaultOrderMode; }
    public static int getPriceTypeIndex(PbZQTradeBuyFragment f) { return f.defaultOrderMode; }
    public static int setPriceTypeIndex(PbZQTradeBuyFragment f, int mode) { f.defaultOrderMode = mode; return mode; }
    public static int setFocusedIndex(PbZQTradeBuyFragment f, int mode) { f.defaultOrderMode = mode; return mode; }
    public static void dispatchKeyType(PbZQTradeBuyFragment f, int mode) { f.setOrderMode(mode); }
    /**
     * Writes the chaoyi flag; isRequestInProgress and isChaoYiFlag read the same field.
     */
    public static boolean setPriceAuto(PbZQTradeBuyFragment f, boolean chaoYi) { f.chaoYiPending = chaoYi; return chaoYi; }
    public static boolean isRequestInProgress(PbZQTradeBuyFragment f) { return f.chaoYiPending; }
    public static boolean isChaoYiFlag(PbZQTradeBuyFragment f) { return f.chaoYiPending; }
    public static boolean setChaoYiFlag(PbZQTradeBuyFragment f, boolean chaoYi) { f.chaoYiPending = chaoYi; return chaoYi; }
    public static void applyPriceText(PbZQTradeBuyFragment f, String label) { f.setPriceTypeByName(label); }
    public static void setPriceTypeText(PbZQTradeBuyFragment f, String label) { f.setPriceTypeByName(label); }
    public static void resetPriceInput(PbZQTradeBuyFragment f) { f.refreshOrderState(); }
    public static void delayUpdateKmsl(PbZQTradeBuyFragment f, long delay) { f.scheduleVolumeRequest(delay); }
    public static void scheduleRefresh(PbZQTradeBuyFragment f, long delay) { f.scheduleVolumeRequest(delay); }
    public static void updateCount(PbZQTradeBuyFragment f, int count) { f.updateAmountText(count); }
    public static char getBuySellFlag(PbZQTradeBuyFragment f) { return f.getKeyChar(); }
    public static boolean setSearchKeyboardShown(PbZQTradeBuyFragment f, boolean shown) { f.searchKeyboardShown = shown; return shown; }
    public static void applySearchText(PbZQTradeBuyFragment f, String text) { f.searchStock(text); }
    public static void deleteSearchHistoryStatic(PbZQTradeBuyFragment f) { f.deleteSearchHistory(); }
    public static void applyCodeInfo(PbZQTradeBuyFragment f, PbCodeInfo code) { f.selectCode(code); }
    public static void selectGdzhByIndex(PbZQTradeBuyFragment f, int position) { f.selectGdzh(position); }

    /** The search panel (true) or the order panel (false) shows. */
    public static void setTradeEnabled(PbZQTradeBuyFragment f, boolean searching) {
        // Opening the search panel runs a search on the current code text so the lists match it.
        f.llPriceRow.setVisibility(searching ? View.VISIBLE : View.GONE);
        f.orderViewLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        f.stockInfoLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        if (searching) {
            f.searchStock(f.codeInput.getText().toString());
        }
    }

    // ---- data replies ----

    /** Funds answered (6012): the fund rows are drawn again. */
    public static void updateHoldData(PbZQTradeBuyFragment f) {
        f.loadMoneyData();
        f.refreshZjList();
    }

    /** The buyable quantity depends on the funds: it is asked again. */
    public static void refreshButtons(PbZQTradeBuyFragment f) {
        f.scheduleVolumeRequest(100L);
    }

    public static int[] getKmslValues(PbZQTradeBuyFragment f) { return f.maxVolumes; }

    /** The sellable quantity of the held row of the current stock. */
    public static int getCurrentKmsl(PbZQTradeBuyFragment f) { return f.getHoldVolume(); }

    /** true when the answer to an order came: the order button works again. */
    public static void setLock(PbZQTradeBuyFragment f, boolean unlocked) {
        // Keeps isRequesting and the order button's state in step.
        f.isRequesting = !unlocked;
        if (f.mBtnBuySell != null) {
            f.mBtnBuySell.setEnabled(unlocked);
        }
    }

    /** The broker's message for a refused order or query. */
    public static void applyMessage(PbZQTradeBuyFragment f, String message) {
        new PbAlertDialog(f.mActivity).builder().setTitle("提示").setMsg(message)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /** An order of this page was accepted: the quantity starts over at its default. */
    public static void resetOrderInput(PbZQTradeBuyFragment f) { f.resetAmountByDirection(); }

    /** The day's orders changed: the quotes of their stocks are asked for too. */
    public static void refreshOptionsStatic(PbZQTradeBuyFragment f) { f.selectOptionList(f.currentCode, null); }

    /** The largest quantity of a bond repo (9133, field 915). */
    public static void handleDigitInput(PbZQTradeBuyFragment f, int volume) {
        // The repo maximum replaces the buy figure and both figures are redrawn.
        f.maxVolumes[0] = volume;
        f.updateKMSLView(f.maxVolumes);
    }

    public static void refreshTrendView(PbZQTradeBuyFragment f) { f.refreshTrendView(); }

    /** A position row was tapped (100000, arg1 the row): its stock fills the order. */
    public static void onHoldRowClick(PbZQTradeBuyFragment f, int row) { f.selectHoldItem(row); }

    /** A watch-list row (100003): its stock fills the order. */
    public static void onSelfStockRowClick(PbZQTradeBuyFragment f, int row) { f.selectOptionByIndex(row); }

    /** A row of the day's orders (100004): its stock fills the order. */
    public static void onOrderRowClick(PbZQTradeBuyFragment f, int row) { f.selectOrderItem(row); }

    /** Cancel on a row of the cancellable orders (100011). */
    public static void onCancelOrderClick(PbZQTradeBuyFragment f, int row) { f.cancelOrder(row); }

    /** A row of the configured list (100020): its stock fills the order. */
    public static void onConfigRowClick(PbZQTradeBuyFragment f, int row) { f.selectConfigItem(row); }

    public static long getRefreshDelay(PbZQTradeBuyFragment f, JSONObject order, PbStockRecord record) {
        return f.getRefreshDelay(order, record);
    }

    public static long setLastRequestTime(PbZQTradeBuyFragment f, long interval) { f.lastRefreshTime = interval; return interval; }
    public static void startRefreshTimer(PbZQTradeBuyFragment f) { f.startRefreshTimer(); }
    public static void requestMoney(PbZQTradeBuyFragment f) { f.requestMoney(); }
    /**
     * true when no sent order waits for its reply.
     */
    public static boolean isOrderReplied(PbZQTradeBuyFragment f) { return f.mWTRequestCodeArray.isEmpty(); }

    /** Confirmed order: price and price kind of the form go out with the order. */
    public static void submitOrder(PbZQTradeBuyFragment f) {
        // Order of steps matters: the price is computed at confirm time from the latest quote, the
        // button locks, requestOrder writes slot 5, and only then is that number added to the
        // pending list.
        f.orderPrice = f.getOrderPrice(f.mMMLB);
        f.priceTypeChar = '0';
        setLock(f, false);
        f.requestOrder();
        f.mWTRequestCodeArray.add(f.requestIds[5]);
    }

    /** The amount or the price changed: the estimated sum shows for a while. */
    public static void setAmountFromInput(PbZQTradeBuyFragment f, int amount) {
        // Removing the pending dismiss restarts the 3 s countdown on each change: keystrokes a
        // second apart keep the popup until 3 s after the last.
        f.showCountPopup(amount, PbSTD.StringToValue(f.getOrderPrice(f.mMMLB)));
        f.mMessageHandler.removeCallbacks(f.dismissPopupRunnable);
        f.mMessageHandler.postDelayed(f.dismissPopupRunnable, ESTIMATE_MONEY_POP_SHOW_TIME * 1000L);
    }

    /** Before the price or count keyboard shows: no system keyboard and no code keyboard under it. */
    public static void prepareInputView(PbZQTradeBuyFragment f, EditText edit) {
        // The system keyboard and the code keyboards close before the price or count keyboard
        // opens.
        f.hideKeyboard(edit);
        f.hideKeyboards();
    }

    // ---- instance members the pieces call ----
    private boolean searchKeyboardShown = false;
    /**
     * removePendingRefresh passes this same instance, which a fresh lambda would not match.
     */
    private final Runnable mRefreshHqRunnable = this::updateAllView;

    /** The price kind of an order (field 127): '0' a limit price, a letter for a market-order kind. */
    private char getKeyChar() { return getPriceType(); }

    private String getPriceText(char direction) { return getOrderPrice(direction); }

    private boolean isBuy(char mmlb) {
        // Buy codes: '0' plain, and 'g', 'a', 'c' for the margin buys set in requestWTClick; every
        // other code counts as a sell in getOrderPrice.
        return mmlb == '0' || mmlb == 'g' || mmlb == 'a' || mmlb == 'c';
    }

    private String getPopTipText(int count, float price) { return buildEstimateText(count, price); }

    private long calculateAmount(JSONObject order, PbStockRecord record) { return getRefreshDelay(order, record); }

    private void applyTypeIndex(int mode) { setOrderMode(mode); }

    /** A typed price shows as a limit price and can be stepped. */
    private void refreshOrderState() {
        if (defaultOrderMode == -1 && !chaoYiPending) {
            // The step buttons are enabled for every kind here.
            priceTextView.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
        }
        reducePriceView.setEnabled(true);
        addPriceView.setEnabled(true);
    }

    private void applyPriceType(String label) { setPriceTypeByName(label); }

    private void updatePriceTypeView() {
        if (priceKeyBoard != null) {
            // Chaoyi is allowed on the keyboard only for kinds 0 to 2.
            priceKeyBoard.setChaoYiEnable(defaultOrderMode >= 0 && defaultOrderMode <= 2);
        }
    }

    private void updateOrderModeView() {
        if (mBtnBuySell != null) {
            mBtnBuySell.setText(mIsBuyOrSellView ? "买入" : "卖出");
        }
    }

    private void setPriceFieldsEnabled(boolean enabled) { priceEnabled = enabled; }

    /** The stock-code row: typing searches, a tap opens the search panel with the digit keyboard. */
    private void initTrendViews() {
        codeInput = mView.findViewById(R.id.zq_jy_option_choose);
        codeAutoCompleteText = codeInput;
        arrowImage = mView.findViewById(R.id.zq_option_clear);
        arrowImage.setOnClickListener(this);
        // the watcher searches as the code is typed: the search lists stand before it
        loadSearchHistory();
        initSearchViews();
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, null));
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The system keyboard stays closed; the search panel and digit keyboard open,
                    // and history is read again.
                    codeInput.setInputType(InputType.TYPE_NULL);
                    loadSearchHistory();
                    initSearchViews();
                    setTradeEnabled(PbZQTradeBuyFragment.this, true);
                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbStockDigitKeyBoard(mActivity, codeKeyboardListener, codeInput);
                    } else {
                        digitKeyBoard.ResetKeyboard(codeInput);
                    }
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), 81, 0, 0);
                    searchKeyboardShown = true;
                }
                return false;
            }
        });
    }

    /** The fund rows are filled on resume (updateAllView): their records are read in initData, after the view. */
    private void refreshAll() {
        applyThemeColors();
        updateAddNumText();
    }

    private void refreshCodeName() {
        // Shows the stock name from the name table; without an entry the old text stays.
        PbNameTableItem item = getCurrentNameItem();
        if (item != null) {
            priceText.setText(item.ContractName);
        }
    }

    private void updatePriceStep() {
        // Refreshes the price tick and the quantity step for the current stock.
        updatePriceDecimals();
        updateAddNumText();
    }

    private void refreshCountDisplay() { updateAddNumText(); }

    private void resetOrderCount() { setDefaultAmount(); }

    private void selectItem(int index) { selectOptionByIndex(index); }

    private void handleCodeText(String text) { searchStock(text); }

    private void handlePriceMode(int mode) { setOrderMode(mode); }

    private void handleCountMode(int index) { setFixAmountContent(index); }

    private void refreshTradeData() {
        updateAllData();
        updateAllView();
    }

    private void handleResponse(int orderType) { requestWTClick(orderType); }

    private void handleRequestResult(int row) { selectOrderItem(row); }

    private void cancelRefreshTimer() { cancelKmslTimer(); }

    private void stopRefreshTimer() { cancelHoldRefreshTimer(); }

    private void setAutoRefresh(boolean on) {
        // false stops the periodic funds and orders refresh.
        if (on) {
            startRefreshTimer();
        } else {
            stopRefreshTimer();
        }
    }

    private void stopTimers() {
        // The order timeout is cancelled too, so no -2000 notice follows teardown.
        cancelKmslTimer();
        if (estimateTimer != null) {
            estimateTimer.cancel();
            estimateTimer = null;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /** The cancellable orders were read again. */
    private void refreshViews() {
        // Redraws the cancellable orders tab when it was built.
        if (kcView != null) {
            kcView.updateData();
        }
    }

    private void refreshHqViews() { updateAllView(); }

    private void requestMoneyInfo() { requestMoney(); }

    private void refreshOrderCount() { resetAmountByDirection(); }

    /**
     * Registers this page for quote callbacks.
     */
    private void registerHqPushHandler() { PbHQController.getInstance().addHQListener(this); }

    private void selectGdzhForOption() {
        // The account for the stock's market is picked only once the account list exists.
        if (gdzhList != null) {
            selectDefaultGdzh();
        }
    }

    private void resetGdzhSelection() {
        // The first account, or empty text without accounts.
        if (gdzhList != null && !gdzhList.isEmpty()) {
            selectGdzh(0);
        } else {
            chooseShareholderText.setText("");
        }
    }

    private boolean hasRzrqFlag() { return isRZRQAccount(); }

    private void initRzrqPage(int pageId) { updateRZRQTypeChecked(pageId); }

    private void startProgressTimer() { startWtTimeoutTimer(); }

    private void cleanupOnDestroy() { stopRefreshAndDismissKeyboards(); }

    private int getDefaultBuyCount() { return getDefaultOrderCount(); }

    private int getDefaultOrderCountZq() { return getDefaultOrderCount(); }

    /** A sale starts at the default count, or at the sellable count when less is held. */
    private int getDefaultSellCount() {
        int hold = getHoldVolume();
        int count = getDefaultOrderCount();
        // E.g. default 100: holding 50 gives 50, holding 300 gives 100, no holding gives 100.
        return hold > 0 && hold < count ? hold : count;
    }

    private int getSellDefaultCount() { return getDefaultSellCount(); }

    private void resetCodeViews() {
        priceText.setText("");
    }

    private void resetPriceViews() {
        lastPriceText.setText("");
        changeText.setText("");
        buyPriceText.setText("");
        buyPriceView.setText("");
        prevCloseText.setText("");
        amountText.setText("");
    }

    private void resetInputViews() {
        codeEdit.setText("");
        amountEdit.setText("");
    }

    private void resetTradeViews() {
        resetCodeViews();
        resetPriceViews();
    }

    private void resetPriceInput() { codeEdit.setText(""); }

    private void resetAmountInput() { amountEdit.setText(""); }

    /** Reset: empty price and the default kind of price and quantity. */
    private void resetInputs() {
        resetInputViews();
        loadSettings();
        resetAmountByDirection();
    }

    private void resetTradeInput() { resetInputs(); }

    private void selectContract(PbCodeInfo info, ArrayList<PbCodeInfo> extra) { selectOptionList(info, extra); }

    private void setOptionCodeList(PbCodeInfo info, ArrayList<PbCodeInfo> extra) { selectOptionList(info, extra); }

    /**
     * Subscribes the quotes this page shows: the current stock, the held stocks on the position
     * tab and the watch list on its tab.
     */
    private void selectOptionList(PbCodeInfo info, ArrayList<PbCodeInfo> extra) {
        // Subscribes extra, then the given stock, then held stocks on the position tab and the
        // watch list on its tab; duplicates are not removed. An empty set sends nothing.
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        if (extra != null) {
            codes.addAll(extra);
        }
        if (info != null && info.ContractID != null) {
            codes.add(info);
        }
        if (mViewSwitcherIndex == VIEW_CC && holdStockCache != null) {
            JSONArray rows = (JSONArray) holdStockCache.get("data");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = (JSONObject) rows.get(i);
                    StringBuffer code = new StringBuffer();
                    int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"), code, null);
                    // Held rows whose market converts to 0 or less are skipped.
                    if (market > 0) {
                        codes.add(new PbCodeInfo((short) market, code.toString()));
                    }
                }
            }
        }
        if (mViewSwitcherIndex == VIEW_ZX && codeInfoList != null) {
            codes.addAll(codeInfoList);
        }
        if (codes.isEmpty()) {
            return;
        }
        // Each stock becomes {"2": market, "3": code}; the list goes under "1".
        PbJSONArray list = new PbJSONArray();
        for (PbCodeInfo code : codes) {
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(code.MarketID), false);
            item.put("3", code.ContractID, false);
            list.add(item.getString());
        }
        PbJSONObject request = new PbJSONObject();
        request.put("1", list.getString(), true);
        queryIds[0] = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, request.toJSONString());
    }

    /** Writes the search history in the layout loadSearchHistory reads (the trailing null is the "clear" row). */
    private void saveHistory() {
        // Writes loadSearchHistory's layout with UTF-8 texts, null texts as empty and null rows
        // skipped, e.g. code "600000", empty input code and a 6-byte name make 2+2+6+2+0+2+6+2 =
        // 22 bytes. The count covers only written rows.
        if (historyItems == null) {
            return;
        }
        ArrayList<byte[]> records = new ArrayList<>();
        int size = 2;
        short count = 0;
        for (PbStockSearchDataItem item : historyItems) {
            if (item == null) {
                continue;
            }
            byte[] code = (item.code == null ? "" : item.code).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] enter = (item.extcode == null ? "" : item.extcode).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] name = (item.name == null ? "" : item.name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] record = new byte[2 + 2 + code.length + 2 + enter.length + 2 + name.length + 2];
            int offset = 0;
            PbByteBuffer.putShort(record, offset, item.market);
            offset += 2;
            PbByteBuffer.putShort(record, offset, (short) code.length);
            offset += 2;
            PbByteBuffer.putBytes(record, offset, code, 0, code.length);
            offset += code.length;
            PbByteBuffer.putShort(record, offset, (short) enter.length);
            offset += 2;
            PbByteBuffer.putBytes(record, offset, enter, 0, enter.length);
            offset += enter.length;
            PbByteBuffer.putShort(record, offset, (short) name.length);
            offset += 2;
            PbByteBuffer.putBytes(record, offset, name, 0, name.length);
            offset += name.length;
            PbByteBuffer.putShort(record, offset, item.groupFlag);
            records.add(record);
            size += record.length;
            count++;
        }
        byte[] buffer = new byte[size];
        PbByteBuffer.putShort(buffer, 0, count);
        int offset = 2;
        for (byte[] record : records) {
            System.arraycopy(record, 0, buffer, offset, record.length);
            offset += record.length;
        }
        try {
            new PbFileService(mActivity.getApplicationContext()).saveToFile(FILENAME_ZQ_SEARCH_HISTORY, buffer, buffer.length);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** The position-keyboard fixed counts ("set_fix_count", in 万股). */
    private void procAmountInput(int index) {
        // Index picks from "set_fix_count" (default "5,10,50,100") in units of 10000, e.g. index 1
        // gives 100000.
        int amount = fixedValue("set_fix_count", "万股", index);
        amountEdit.setText(PbSTD.IntToString(amount));
    }

    /** A fixed sum ("set_fix_money") buys as many lots of 100 as the price allows. */
    private void startTimeoutTimer(int index) {
        // A fixed sum bought in lots of 100 at the current price: index 0 with the defaults is
        // 50000, and at 13 that gives 3846, so 3800; without a price, "0".
        float price = PbSTD.StringToValue(getOrderPrice(mMMLB));
        if (price <= 0) {
            amountEdit.setText("0");
            return;
        }
        int money = fixedValue("set_fix_money", "万元", index);
        int amount = (int) (money / price) / 100 * 100;
        amountEdit.setText(PbSTD.IntToString(amount));
    }

    private int fixedValue(String key, String defaultUnit, int index) {
        // An index outside the list gives 0. Counts use the unit passed in, sums read
        // "set_fix_money_unit"; a unit starting with "万" multiplies by 10000.
        String prefName = PbGlobalData.getInstance().getAppPreferenceName();
        String[] values = PbPreferenceEngine.getInstance().getString(prefName, key, "5,10,50,100").split(",");
        String unit = "set_fix_count".equals(key) ? defaultUnit : PbPreferenceEngine.getInstance().getString(prefName, "set_fix_money_unit", defaultUnit);
        if (index < 0 || index >= values.length) {
            return 0;
        }
        int value = PbSTD.StringToInt(values[index].trim());
        return unit.startsWith("万") ? value * 10000 : value;
    }

    /** Cancel of a row of the day's cancellable orders, after a confirmation. */
    private void cancelOrder(int row) {
        // Needs a session and a row within the cancellable list; the confirm dialog shows fields
        // "65", "64" and "63", and confirming sends the cancel into slot 3, handled by the 6022
        // reply.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        JSONArray orders = tradeData.GetDRWT_CD();
        if (orders == null || row < 0 || row >= orders.size()) {
            return;
        }
        JSONObject order = (JSONObject) orders.get(row);
        String market = order.getAsString("54");
        String orderNo = order.getAsString("65");
        String message = String.format("委托编号：%s\n%s %s", orderNo, order.getAsString("64"), order.getAsString("63"));
        new PbAlertDialog(mActivity).builder().setTitle("撤单确认").setMsg(message)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestIds[3] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, orderNo,
                                order.getAsString("160"), tradeData.GetGDZHFromMarket(market, ""), market,
                                order.getAsString("63"), PbTradeData.getXWH(market, order.getAsString("161")),
                                order.getAsString("162"), null);
                        showProgress();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

}
