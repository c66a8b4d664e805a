/*
 * Takes an option contract from the fragment arguments or the global current option and shows its
 * quotes, its neighbours in the same series, and the account's funds and holdings. It turns the
 * chosen price kind, quantity and order button into order, close-all, reverse and cancel requests
 * through PbJYDataManager. An order button runs placeOrder, then the ProfitCheckManager check,
 * which ends in onCheckFinished; pendingCheckAction then picks confirmOrder, showCloseAllConfirm
 * or showReverseConfirm. Shared fields such as conditionType, chaoYiMode, currentTabIndex,
 * bdSelected and defaultBtnWtType decide which price each button shows and which buttons are
 * enabled. Timers and one worker thread send delayed quantity queries, order-list polls and split
 * orders, and onDestroy stops them.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.widget.Button;
import android.widget.CompoundButton;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.content.Context;
import com.galrero.hqunit.data.PbHQRecord;
import java.util.TimerTask;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.HashMap;
import ui.render.detail.DetailCodeResolver;
import ui.render.trend.TrendNightMode;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galrero.pbmobile.utils.PbActivityUtils;
import java.util.concurrent.TimeUnit;
import android.os.ResultReceiver;
import android.text.InputType;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.hqunit.data.PbNameTableItem;

/**
 * Order-entry screen for option trading. All server replies and keyboard and popup events reach it
 * through mHandler. Request numbers are kept in cdRequestNoArray so that each reply can be matched
 * to the call that caused it.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
    public final static String TAG = "PbQQTradeOrderFragment";

    private static final int MODE_ONE = 1;
    /**
     * setPriceEditContent stores one of these two values in countPrecision to choose between the
     * SZ and the SH price-kind tables of PbQqSJPopWindow.
     */
    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;
    private static final int MODE_FOUR = 4;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    /**
     * The values 0 to 4 are the indexes that onCheckedChanged passes to showViewByIndex for the
     * cc, kc, wd, zs and zx radio buttons, in that order.
     */
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    /**
     * Button kinds passed to placeOrder and confirmOrder. 100 and 104 set buySellFlag '0' and
     * currentSideChar '0', 101 and 105 set '1' and '1', 102 sets '1' and '0', and 103 sets '0' and
     * '1'. 106 is not an order kind; as defaultBtnWtType it enables all six order buttons.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;
    /**
     * Toggled by the FOK key. getFokStatusChar turns it into 'q' only when conditionType is not
     * one of the market kinds, and setPriceEditContent clears it whenever a market kind is chosen.
     */
    public boolean mbFok = false;
    /**
     * Index of the lower view last chosen in showViewByIndex: 0 ccView, 1 kcView, 2 trendFiveView,
     * 3 trendFrame, 4 selfView. The 6019 reply starts the order-list poll only while it is 1.
     * switchOption and onResume ask for trend data only while it is 3.
     */
    public int mViewSwitcherIndex = 0;

    public View mView;
    private TextView headerNameText;
    private View mRightNavLayout;
    private TextView contractNameText;
    private TextView lastPriceText;
    private TextView changeText;
    private TextView changeRateView;
    private TextView highView;
    private TextView lowView;
    private TextView lastDealText;
    private TextView todayDealText;
    private TextView countView;
    private TextView maxSellText;
    private TextView maxBuyText;
    private TextView bidLabel;
    private TextView askLabel;
    private Dialog progressDialog;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    private RelativeLayout leftOptionLayout;
    private RelativeLayout rightOptionLayout;
    private TextView leftOptionLabel;
    private TextView rightOptionLabel;
    private ImageView leftOptionArrowImage;
    private View leftBackLayout;
    private View rightBackLayout;
    private ArrayList<PbTrendRecord> biaodiTrendList;
    private PbFFTrendFrameForQQTrade trendFrame;
    private PbQqTrendFiveView trendFiveView;
    private PbQqSelfView selfView;
    private PbQqCCView ccView;
    private PbQqKCView kcView;
    public View sellPanelView;
    private ImageView buyArrowImage;
    private ImageView sellArrowImage;
    private CheckBox autoCheckBox;
    private CheckBox chaoJiaCheckBox;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView sellPriceView;
    private PbAutoScaleTextView latestPriceView;
    private TextView availableFundsText;
    private TextView costText;
    private TextView hintTextView;
    private TextView dealPriceText;
    private TextView buyPriceText;
    private TextView mSellPriceText;
    private TextView avgPriceText;
    private TextView openCountText;
    private TextView closeCountText;
    private TextView todayOpenText;
    private TextView todayCloseText;
    private View bdOptionViewA;
    private View bdOptionViewB;
    private View bdOptionViewC;
    private View bdOptionViewD;
    private View bdOptionViewE;
    private View bdOptionViewF;
    /**
     * Request numbers of the batch cancel that still await their 6022 reply. submitBatchCd fills
     * it, removeCdRequest takes one number out per reply, and the batch progress timeout clears
     * whatever is left.
     */
    public ArrayList<Integer> pendingCodes = new ArrayList<>();

    public ViewFlipper viewFlipper;

    private View priceDownBtn;
    private View addPriceView;
    private View amountDownBtn;
    private View addAmountView;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;

    private RadioGroup orderModeRadioGroup;
    private RadioButton ccRadioButton;
    private RadioButton kcRadioButton;

    /**
     * Read by loadOptionPriceStep from key 280 of the matching step row, and 0 when no row
     * matches. confirmOrder multiplies it by the quantity for the margin line of a sell-open.
     */
    private float priceStep;

    /**
     * Trend points of the current option, drawn by trendFrame through getIPTrendData. Trend
     * replies and onTrendReturn replace its contents in place, and setOptionDataForTLine extends
     * it.
     */
    private ArrayList<PbTrendRecord> trendRecords;

    private ArrayList<PbCodeInfo> codeInfoList;
    /**
     * Row of the holdings list matched to the current option, or -1 when none is matched yet.
     * findMatchedPositionValue returns "0" without searching while it holds a row, so any option
     * change sets it back to -1 first.
     */
    private int selectedIndex = -1;
    private int tabIndex = 0;
    /**
     * Set at the end of initView. Until then updateKMSLView and updateVolumeTexts return without
     * drawing.
     */
    private boolean isKeyboardShowing = false;
    /**
     * True while the covered box is checked. It stops the buy quantity query in requestKMSL,
     * changes which holdings updateTotals counts, and goes out as BDFlag on each order.
     */
    private boolean bdSelected = false;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;
    /**
     * currentSideChar goes out as the KPBZ value and buySellFlag (declared further down) as the
     * MMLB value of the next order. placeOrder and confirmOrder both set them from the button
     * kind.
     */
    private char currentSideChar;
    private char orderSideChar;
    private String mSubscribeCode;
    /**
     * Price decimals of the current option, copied from PriceDecimal in updateHQView. It is used
     * to format the tick and as the precision for getPriceByStep.
     */
    private int decimalDigits = 4;
    /**
     * Holdings reply from GetHoldStock, with its rows under the key "data". It is reread on the
     * 6014 reply and in updateChiCang.
     */
    private JSONObject holdStockJson;
    private JSONObject accountJson;
    private JSONArray cancelOrderArray;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private PbModuleObject tradeModule;

    private EditText priceEdit;
    private EditText countEdit;
    private EditText secondPriceEdit;
    private EditText secondVolumeEdit;

    private PbQqSJPopWindow mPricePopWindow;
    /**
     * Twenty request-number slots: 0 option trend, 1 quote subscription, 2 holdings, 4 underlying
     * trend, 5 single order, 6 and 8 the buy and sell quantity queries, 10 close-all order, 11
     * reverse order, 12 single cancel. The handler matches replies against them and also checks
     * slots 7 and 9.
     */
    private int[] cdRequestNoArray;

    private int mPriceMode;

    /**
     * Amount added or taken by the quantity step buttons, read from DefaultOrderCount_AddNum_QQ in
     * initData. With 5, a quantity of 12 becomes 17 or 7.
     */
    private int mVolumeStep = 1;

    /**
     * Holds MARKET_TYPE_SH or MARKET_TYPE_SZ, chosen in setPriceEditContent from the current
     * market. It starts at the SH value, so the SH tables apply until an option is loaded.
     */
    private int countPrecision = 2;

    /**
     * Set at the end of onResume and cleared in initView, and in onStop while the app is still in
     * the foreground. While it is set, or while confirmDialog shows, onResume redraws the quote
     * without resetting price and quantity.
     */
    private boolean cancelPending = false;

    private PbAlertDialog orderConfirmDialog;
    private PbAlertDialog hintDialog;

    /**
     * autoRefreshTimer polls the order list, and progressTimer ends a progress dialog after the
     * configured timeout. countdownTimer, declared further down, delays the quantity query.
     */
    private Timer refreshTimer = null;
    private Timer orderTimer = null;
    private Timer progressTimer = null;
    private Timer autoRefreshTimer = null;
    private Timer cancelTimer = null;
    /**
     * Open request numbers of a split order, plus a null entry while pieces are still to be sent.
     * The worker thread and the handler both lock on this list object.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * Same role as mWTRequestCodeArray for a split reverse order sent through
     * requestWTWithFlag(record, false).
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;
    /**
     * Orders built from a holdings row. mTradeRecordQBPC is the close-all order, and for a reverse
     * mTradeRecordKJFS is the new open order. handleOrderMessage and handleTradeMessage fill them,
     * and the two confirm methods send them.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;

    /**
     * Position of the current option in codeInfoList. The options at optionIndex - 1 and
     * optionIndex + 1 are shown on the left and right panels.
     */
    private int optionIndex = 0;
    private PbStockRecord leftOptionRecord = null;
    private PbStockRecord rightOptionRecord = null;
    /**
     * True when QQOrderUiStyle is 3. Then autoCountFill is also true and goes to PbQqCCView, the
     * over-price row shows and the FOK row hides.
     */
    private boolean autoPriceFill = true;
    private boolean autoCountFill = true;
    /**
     * Current price kind. -1 is a typed limit price, 0 to 4 are the quick prices read from quote
     * fields, and 5 to 7 and 15 to 19 are the market kinds that getFokStatusChar and confirmOrder
     * map to an order code and a text.
     */
    private int conditionType = -1;
    /**
     * Over-price mode: quick prices are moved one minPriceStep by getPriceByStep before use.
     * setConditionType clears it on every call, so it has to be set after the kind.
     */
    private boolean chaoYiMode = false;
    /**
     * loadButtonSlots uses these as button slot maps: orderTypeArray {1, 3, 2, 4} for the standard
     * layout and kmslFirstArray {1, 2, 3, 4} for the advanced one. Entry i is the 1-based position
     * in mOrderTypeCodes of the order that button qq_order_(i+1) sends.
     */
    private int[] kmslFirstArray = {1, 2, 3, 4};

    private int[] orderTypeArray = {1, 3, 2, 4};
    /**
     * The four single-direction buttons, in the slot order that orderTypeArray and kmslArray
     * also use.
     */
    private int[] mOrderTypeCodes = new int[]{Btn_WT_BuyOpen,
            Btn_WT_SellClose, Btn_WT_SellOpen, Btn_WT_BuyClose};
    /**
     * Chosen in initView. With the standard map, button qq_order_2 reads entry 3 and so sends
     * mOrderTypeCodes[2], which is Btn_WT_SellOpen (102).
     */
    private int[] buttonSlotIds = null;

    /**
     * These two arrays hold the label views and the value views of the funds panel, two of each.
     * initZjRecords fills them and refreshZjView writes them by record index.
     */
    private TextView[] kmslTextViews;
    private TextView[] priceTextViews;
    /**
     * False while a request sent with showProgress awaits its reply. Replies set it back to true
     * through setOrderRequestDone. The progress timeout reports a failure only while it is still
     * false.
     */
    private boolean autoRefreshFlag = true;

    /**
     * Price kind, price and quantity passed in the fragment arguments. onResume applies them once
     * through setCustomerPriceAndVolume, which then empties them.
     */
    private String customerPriceType = "";
    private String customerPrice = "";
    private String customerOrderNum = "";
    private boolean customerPriceTypeChaoYi = false;

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            // preHandleMessage comes from the base class; a message it rejects is dropped before
            // anything is read.
            if (!preHandleMessage(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // A reply carries its module, account, request number and function number in the
            // bundle. The function number picks the branch below, and the request number ties the
            // reply to a slot of cdRequestNoArray or to a batch list.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            data.getInt("isLastPack");
            data.getInt("size");
            // replies for another trade account are ignored
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            // jData is only required by case 1000; the UI events below may carry no jData at all.
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            int what = message.what;
            switch (what) {
                // A price string in message.obj replaces the price text. The tab and the selected
                // holdings row go back to -1 first, and setPriceEditContent then decides the kind
                // from the text itself.
                case 1:
                    {
                        PbQQTradeOrderFragment.setKjbjTypeIndex(PbQQTradeOrderFragment.this, -1);
                        PbQQTradeOrderFragment.setClickedPriceIndex(PbQQTradeOrderFragment.this, -1);
                        String price = (String) message.obj;
                        PbQQTradeOrderFragment.this.setPriceEditContent(price);
                        PbQQTradeOrderFragment.this.updateOrderPriceBtn();
                        break;
                    }
                // The online time has run out. The dialog cannot be dismissed, and its only button
                // opens page 802002 through PbUIManager on the fragment's activity.
                case 504:
                    new PbAlertDialog(PbQQTradeOrderFragment.getActivityForTimeoutDialog(PbQQTradeOrderFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("pageId", 802002);
                            PbUICommand command = new PbUICommand(802002,
                                    PbQQTradeOrderFragment.getActivityForReLogin(PbQQTradeOrderFragment.this), intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }).show();
                    break;
                case 1000:
                    {
                        if (jData == null) {
                            return;
                        }
                        // Key "1" holds the return code. A negative code is a failure, and its
                        // text is under key "2".
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (moduleId == 90002) {
                            // The holdings reply for the request kept in slot 2. The cached
                            // holdings are reread, the holdings view is redrawn, and the quantity
                            // query is queued again.
                            if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[2] == requestNo && functionNo == 6014) {
                                PbQQTradeOrderFragment.setHoldStockJson(PbQQTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                                PbQQTradeOrderFragment.this.updateChiCang(false);
                                PbQQTradeOrderFragment.onHoldStockUpdated(PbQQTradeOrderFragment.this);
                                break;
                            }
                            // The funds reply is handled without a request-number check: the
                            // cached funds are reread and the funds panel is redrawn.
                            if (functionNo == 6012) {
                                PbQQTradeOrderFragment.parseFundsData(PbQQTradeOrderFragment.this);
                                PbQQTradeOrderFragment.updateFundsView(PbQQTradeOrderFragment.this);
                                break;
                            }
                            // The answer to one quantity query. Slots 6 to 9 decide which
                            // kmslArray entry takes key 250 of the first row. A request number
                            // that matches no slot still redraws with the old values.
                            if (functionNo == 6044) {
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[6] == requestNo) {
                                        PbQQTradeOrderFragment.getKmslValueArray(PbQQTradeOrderFragment.this)[0] = PbSTD.StringToInt(object.getAsString("250"));
                                    } else if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[7] == requestNo) {
                                        PbQQTradeOrderFragment.getKmslValueArray(PbQQTradeOrderFragment.this)[1] = PbSTD.StringToInt(object.getAsString("250"));
                                    } else if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[8] == requestNo) {
                                        PbQQTradeOrderFragment.getKmslValueArray(PbQQTradeOrderFragment.this)[2] = PbSTD.StringToInt(object.getAsString("250"));
                                    } else if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[9] == requestNo) {
                                        PbQQTradeOrderFragment.getKmslValueArray(PbQQTradeOrderFragment.this)[3] = PbSTD.StringToInt(object.getAsString("250"));
                                    }
                                    PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                                    fragment.updateKMSLView(PbQQTradeOrderFragment.getKmslValueArray(fragment));
                                }
                                break;
                            }
                            // A single order from this screen (slot 5), a close-all (slot 10) or a
                            // reverse open (slot 11). On success the order list is asked for
                            // again, and a toast shows key 65 of the first row, or an empty number
                            // when no row came.
                            if (functionNo == 6021 && (requestNo == PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[5]
                                    || requestNo == PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[10]
                                    || requestNo == PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[11])) {
                                PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String asString = jData.getAsString("2");
                                    PbQQTradeOrderFragment.showOrderErrorDialog(PbQQTradeOrderFragment.this, asString);
                                    break;
                                }
                                PbQQTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                JSONObject object;
                                String asString;
                                if (list != null && list.size() > 0 && (object = (JSONObject) list.get(0)) != null) {
                                    asString = object.getAsString("65");
                                } else {
                                    asString = "";
                                }
                                String s = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", asString);
                                Toast.makeText(PbQQTradeOrderFragment.getActivityForOrderToast(PbQQTradeOrderFragment.this), s, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Any other order reply belongs to a batch. mWTRequestCodeArray holds
                            // the request numbers still open, and a null entry while pieces are
                            // still to be sent, so the screen is released only when the last one is
                            // removed. An unknown request number leaves the set unchanged. The
                            // list is shared with the worker thread that sends the pieces.
                            if (functionNo == 6021) {
                                synchronized (PbQQTradeOrderFragment.this.mWTRequestCodeArray) {
                                    if (PbQQTradeOrderFragment.this.mWTRequestCodeArray.size() > 0
                                            && PbQQTradeOrderFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                        PbQQTradeOrderFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                        PbLog.d("CDLOG", " cd request return. nReqNO:" + requestNo);
                                        if (PbQQTradeOrderFragment.this.mWTRequestCodeArray.size() == 0) {
                                            PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                            PbToastUtils.showToast("\u59d4\u6258\u5df2\u53d1\u9001");
                                            PbQQTradeOrderFragment.this.dissmissProgress();
                                            PbQQTradeOrderFragment.this.requestDRWT();
                                        }
                                    }
                                }
                                // A failed piece was already removed from the batch above, so the
                                // batch can finish while this error dialog shows. An empty message
                                // text falls back to a fixed text.
                                if (retCode < 0) {
                                    String asString = jData.getAsString("2");
                                    String s = asString == null || asString.isEmpty() ? "\u59d4\u6258\u5931\u8d25"
                                            : asString;
                                    PbQQTradeOrderFragment.showOrderErrorDialog(PbQQTradeOrderFragment.this, s);
                                }
                                break;
                            }
                            // The order-list reply. GetDRWT_CD becomes holdStockArray, the
                            // cancellable view is redrawn, and holdings are asked for again. While
                            // the cancellable view is shown, the next poll starts with the current
                            // refreshInterval.
                            if (functionNo == 6019) {
                                PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                PbQQTradeOrderFragment.setHoldStockArray(PbQQTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                PbQQTradeOrderFragment.updateCancelOrderList(PbQQTradeOrderFragment.this);
                                PbQQTradeOrderFragment.this.requestHoldStock(null, null);
                                if (PbQQTradeOrderFragment.getCancelMode(PbQQTradeOrderFragment.this) == 1) {
                                    PbQQTradeOrderFragment.startAutoRefresh(PbQQTradeOrderFragment.this);
                                }
                                PbLog.d("CDLOG", " drwt return. reqNo:" + requestNo);
                                break;
                            }
                            if (functionNo == 6022) {
                                // One cancel of a batch has returned. Until the last pending one
                                // is back, showBatchCDProgress restarts its timeout, so each reply
                                // extends the wait. A single cancel finds pendingCodes empty and
                                // goes straight on.
                                if (!PbQQTradeOrderFragment.isAllBatchCancelReturned(PbQQTradeOrderFragment.this, requestNo)) {
                                    PbQQTradeOrderFragment.this.showBatchCDProgress();
                                    return;
                                }
                                PbLog.d("CDALL", "all cd is back");
                                PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                String asString = jData.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbQQTradeOrderFragment.getActivityForCancelFailToast(PbQQTradeOrderFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(PbQQTradeOrderFragment.getActivityForCancelSuccessToast(PbQQTradeOrderFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                                }
                                // The order list is requested again 1.5 s later, without blocking
                                // the handler thread, so the server gets a chance to apply the
                                // cancels first.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PbQQTradeOrderFragment.this.requestDRWT();
                                    }
                                }, 1500L);
                                break;
                            }
                            // The profit check's reply. When key 480 of the first row is 1, the
                            // user must confirm before onCheckFinished continues the order, and
                            // the negative button drops it. Otherwise, and also when no row came,
                            // the order continues at once.
                            if (functionNo == 9012) {
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    if (((JSONObject) list.get(0)).getAsNumber("480").intValue() == 1) {
                                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                                .setMsg("\u8be5\u7b14\u4ea4\u6613\u5c06\u65e0\u6cd5\u8986\u76d6\u4ea4\u6613\u6210\u672c\uff0c\u786e\u5b9a\u4e0b\u5355\u5417\uff1f")
                                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                                .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PbQQTradeOrderFragment.this.onCheckFinished();
                                            }
                                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {}
                                        }).show();
                                        break;
                                    }
                                    PbQQTradeOrderFragment.this.onCheckFinished();
                                    break;
                                }
                                PbQQTradeOrderFragment.this.onCheckFinished();
                            }
                        }
                        break;
                    }
                case 100000:
                    {
                        // From 100000 up the messages come from the views and popups that were
                        // given messageHandler, with the tapped row in arg1.
                        PbQQTradeOrderFragment.selectOrderRow(PbQQTradeOrderFragment.this, message.arg1);
                        break;
                    }
                case 100001:
                    PbQQTradeOrderFragment.onCloseHoldClick(PbQQTradeOrderFragment.this, message);
                    break;
                case 100002:
                    PbQQTradeOrderFragment.onReverseHoldClick(PbQQTradeOrderFragment.this, message);
                    break;
                // The price-kind popup sends its chosen text under key sjlx. With no text, the
                // default kind and the default over-price setting from the preferences are
                // applied, and the default kind's SH label is written to the price box.
                case 100010:
                    {
                        PbQQTradeOrderFragment.setClickedPriceIndex(PbQQTradeOrderFragment.this, -1);
                        String priceType = message.getData().getString("sjlx");
                        if (priceType != null && !priceType.isEmpty()) {
                            PbQQTradeOrderFragment.this.setPriceEditContent(priceType);
                        } else {
                            PbQQTradeOrderFragment.setKjbjTypeIndex(PbQQTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0));
                            PbQQTradeOrderFragment.setChaoYiSelected(PbQQTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false));
                            PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                            fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PbQQTradeOrderFragment.getKjbjTypeIndex(fragment)]);
                        }
                        PbQQTradeOrderFragment.this.updateOrderPriceBtn();
                        PbQQTradeOrderFragment.updatePriceModeView(PbQQTradeOrderFragment.this);
                        PbQQTradeOrderFragment.scheduleRefresh(PbQQTradeOrderFragment.this, 100L);
                        break;
                    }
                case 100011:
                    {
                        PbQQTradeOrderFragment.showCancelConfirm(PbQQTradeOrderFragment.this, message.arg1);
                        break;
                    }
                // The three batch-cancel kinds pass their what value on as the cancel type;
                // submitBatchCd does not read arg1.
                case 100013:
                case 100014:
                case 100015:
                    PbQQTradeOrderFragment.submitBatchCd(PbQQTradeOrderFragment.this, what, message.arg1);
                    break;
                case 100020:
                    {
                        PbQQTradeOrderFragment.selectSelfStockOption(PbQQTradeOrderFragment.this, message.arg1);
                        break;
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Holds the button kind of the order that awaits the profit check, set by placeOrder;
     * onCheckFinished passes it to confirmOrder. Its start value 100 is the buy-open kind.
     */
    public int defaultVolume = 100;
    public int mRepeatRequestCount = 0;
    /**
     * A single thread, so split orders from several submitSplitRequests calls are sent one batch
     * after another, never interleaved.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    //--------控件定义---------
    public View fokView;
    public View chaoJiaView;
    private View buyPanelView;
    private View cancelPanelView;

    private RelativeLayout countLayout;
    private TextView leftAddNumView;
    private TextView maxPriceView;
    private TextView countLabel;
    private TextView countTypeText;
    private TextView dtAmountText;

    private ImageView arrowImage;
    private PbAlertDialog messageDialog;
    /**
     * Funds reply from GetMoney, read by refreshZjView.
     */
    private JSONObject cdJson;

    /**
     * Quick-price tab: -1 for a typed price, 0 to 2 for the tabs that allow over-price. While it
     * is not -1, digit keys replace the price text instead of appending to it.
     */
    private int currentTabIndex = -1;
    /**
     * Selects which order buttons are enabled: 106 all, or a single kind 100, 101, 102 or 103, as
     * the tables in onResume show. The covered box sets 102, and most actions return it to 106.
     */
    private int defaultBtnWtType = 106;

	/**
	 * Buy or sell flag of the next order, sent as MMLB. Before the first order it holds the char
	 * default.
	 */
	private char buySellFlag;
    /**
     * Price tick from key 245 of the step row, and 0.0001 when no row is found. The price step
     * buttons and over-price prices move by this amount.
     */
    private float minPriceStep = 0.0001f;

    /**
     * initData sets both to 802201. Every request passes them as its first two identifiers.
     */
    private int accountBranch;
    private int accountSeat;

    /**
     * Price text sent with the next order. placeOrder takes it from getDisplayPrice(buySellFlag),
     * and confirmOrder reads it again before the confirmation.
     */
    private String entrustPrice;

    /**
     * Looks up the current option in the step list of the trade data, comparing code and trade
     * market without case, and copies its margin rate and price tick. The tick is also shown on
     * two views with decimalDigits places: with 4 digits the built format is "%.4f", so a tick of
     * 0.0001 shows as 0.0001.
     */
    private void loadOptionPriceStep() 
    {
        // Reset first, so an option missing from the list ends with no margin rate and the default
        // tick.
        priceStep = 0;
        minPriceStep = 0.0001f;

        if (currentStockRecord == null)
        {
        	return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        JSONArray datalist = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (datalist != null)
        {
            int size = datalist.size();
            for(int i=0; i<size; i++)
            {
                JSONObject json = (JSONObject)datalist.get(i);
                String market = json.getAsString("54");
                String code = json.getAsString("63");
                if (code.equalsIgnoreCase(currentStockRecord.ContractID) && market.equalsIgnoreCase(tradeMarket))
                {
                    priceStep = PbSTD.StringToValue(json.getAsString("280"));
                    minPriceStep = PbSTD.StringToValue(json.getAsString("245"));
                    String temp = String.format("%%.%df",decimalDigits);
                    dealPriceText.setText(String.format(temp, minPriceStep));
                    maxPriceView.setText(String.format(temp, minPriceStep));
                    break;
                }
            }
        }
    }

    /**
     * Sends the order prepared by confirmOrder, using entrustPrice, buySellFlag, currentSideChar
     * and the typed quantity. The shareholder account and the seat come from the trade market.
     * With DEFAULT_CHAIDAN_NUM_QQ set to 10, a quantity of 25 is sent as 10, 10 and 5 on the
     * worker thread, while a quantity of 10 goes out as one request stored in slot 5.
     */
    private void submitOrder()
    {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        String zhdm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        int nBDFlag = this.bdSelected ? 1 : 0;

        int DefaultSplitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int nWTAmount = PbSTD.StringToInt(countEdit.getText().toString());
        if ((DefaultSplitCount > 0) && (DefaultSplitCount < nWTAmount))
        {
            //拆单
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Cleared so only the new batch's request numbers decide when the progress ends.
            mWTRequestCodeArray.clear();
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = tradeMarket;
            record.mStockCode = currentStockRecord.ContractID;
            record.mMMLB = buySellFlag;
            record.mKPBZ = currentSideChar;
            record.mWTPrice = entrustPrice;
            record.mGDZH = zhdm;
            record.mXWH = xwh;
            record.mBDFlag = nBDFlag;
            // The FOK or market code goes with each piece, just as with a single order.
            record.mSJType = getFokStatusChar();
            submitSplitRequests(mWTRequestCodeArray, nWTAmount, DefaultSplitCount, record, "1");
            showProgress();
        }
        else {
            cdRequestNoArray[5] = PbJYDataManager.getInstance().Request_WT(
                    -1,
                    accountBranch,
                    accountSeat,
                    tradeMarket,
                    currentStockRecord.ContractID,
                    buySellFlag,
                    currentSideChar,
                    countEdit.getText().toString(),
                    entrustPrice,
                    zhdm,
                    xwh,
                    nBDFlag,
                    getFokStatusChar(),
                    "1"
            );
            showProgress();
        }
    }

    /**
     * Covered box. Checking it fixes the order kind to 102 and disables the over-price controls,
     * the box itself and button A. The amount-down panel stays enabled only while FOK is on.
     * Unchecking restores these controls only while the kind is 106 or 102.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                setBdSelected(PbQQTradeOrderFragment.this, true);
                setBdTab(PbQQTradeOrderFragment.this, 102);
                if (isFokEnabled(PbQQTradeOrderFragment.this))
                {
                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
                else
                {
                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(false);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
                getChaoJiaView(PbQQTradeOrderFragment.this).setEnabled(false);
                getAutoCheckView(PbQQTradeOrderFragment.this).setEnabled(false);
                getChaoJiaCheckView(PbQQTradeOrderFragment.this).setEnabled(false);
                getBdOptionAView(PbQQTradeOrderFragment.this).setEnabled(false);
            }
            else
            {
            	setBdSelected(PbQQTradeOrderFragment.this, false);
                if (getBdTab(PbQQTradeOrderFragment.this) == 106 || getBdTab(PbQQTradeOrderFragment.this) == 102)
                {
                    setBdTab(PbQQTradeOrderFragment.this, 106);
                    getChaoJiaView(PbQQTradeOrderFragment.this).setEnabled(true);

                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);

                    getAutoCheckView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getChaoJiaCheckView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getBdOptionAView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
            }

            // Quotes, funds and holdings are then reread, the quantity query runs again after 100
            // ms, and the totals are recounted.
            reloadAll(PbQQTradeOrderFragment.this);
            scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            updateTotals(PbQQTradeOrderFragment.this);
        }
    };

	/**
	 * Handles the keys of both custom keyboards. Price keys change the price text and then drop
	 * any quick tab and price kind, so the text is sent as a typed limit price, and the quantity
	 * query runs again after 100 ms. Count keys only edit the quantity text.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9)
            {

                String temp = ((Button) v).getText().toString();
                // The first key replaces the text while it is empty or still shows a quick kind.
                // For example, with tab 0 shown, pressing 3 gives "3"; the tab is now -1, so a
                // point pressed next gives "3.".
                if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() == 0
                        || getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                }
                else
                {
                    if (temp != null)
                    {
                        temp = getPriceInput(PbQQTradeOrderFragment.this).getText().toString() + temp;
                        getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                // The button label switches to the limit-price text, and the popup selection goes
                // back to its first entry.
                getBuyPriceText(PbQQTradeOrderFragment.this).setText(getOwnerActivity(PbQQTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QQ_XianzJia));
                if (getSjPopWindow(PbQQTradeOrderFragment.this) != null)
                {
                    getSjPopWindow(PbQQTradeOrderFragment.this).setCurrentSelected(0);
                    if (getSjPopWindow(PbQQTradeOrderFragment.this).isShowing())
                    {
                        getSjPopWindow(PbQQTradeOrderFragment.this).dismiss();
                    }
                }
                getReducePriceView(PbQQTradeOrderFragment.this).setEnabled(true);
                getAddPriceView(PbQQTradeOrderFragment.this).setEnabled(true);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00)
            {
                // Count keys always append to the current quantity text.
                String countValue = ((Button) v).getText().toString();
                if (countValue != null)
                {
                    countValue = getInputEditText(PbQQTradeOrderFragment.this).getText().toString() + countValue;
                    getInputEditText(PbQQTradeOrderFragment.this).setText(countValue);
                }
            }
            else if (id == R.id.btn_price_point)
            {
                String temp = ((Button) v).getText().toString();
                if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() == 0
                        || getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                }
                else
                {
                    if (temp != null)
                    {
                        temp = getPriceInput(PbQQTradeOrderFragment.this).getText().toString() + temp;
                        getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_clear)
            {
                getPriceInput(PbQQTradeOrderFragment.this).setText("");

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_clear)
            {
                getInputEditText(PbQQTradeOrderFragment.this).setText("");
            }
            else if (id == R.id.btn_price_del)
            {
                // While a quick kind is shown, delete clears the whole text, because that text is
                // a label and not digits.
                if (getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText("");
                }
                else
                {
                    if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() > 0)
                    {
                        String tempv = getPriceInput(PbQQTradeOrderFragment.this).getText().toString();
                        tempv = tempv.substring(0, tempv.length() - 1);
                        getPriceInput(PbQQTradeOrderFragment.this).setText(tempv);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_del)
            {
                if (getInputEditText(PbQQTradeOrderFragment.this).getText().length() > 0)
                {
                    String countV = getInputEditText(PbQQTradeOrderFragment.this).getText().toString();
                    countV = countV.substring(0, countV.length() - 1);
                    getInputEditText(PbQQTradeOrderFragment.this).setText(countV);
                }
            }
            else if (id == R.id.btn_price_wc)
            {
                getPriceKeyBoard(PbQQTradeOrderFragment.this).dismiss();

            }
            else if (id == R.id.btn_count_wc)
            {
                getCountKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            }
            else if (id == R.id.btn_count_first)
            {
                // Four preset quantities from the app preferences, 5, 10, 15 and 20 by default,
                // replace the quantity text.
                int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
                String temp1 = String.valueOf(count1);
                if (temp1 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp1);
                }
            }
            else if (id == R.id.btn_count_second)
            {
                int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
                String temp2 = String.valueOf(count2);
                if (temp2 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp2);
                }
            }
            else if (id == R.id.btn_count_third)
            {
                int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
                String temp3 = String.valueOf(count3);
                if (temp3 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp3);
                }
            }
            else if (id == R.id.btn_count_fourth)
            {
                int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
                String temp4 = String.valueOf(count4);
                if (temp4 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp4);
                }
            }
            else if (id == R.id.btn_price_duishoujia)
            {
                // Quick-price keys select tab 0, 1 or 2 and put the matching SH label in the price
                // box; setPriceEditContent then turns that label into conditionType.
                setPriceIndex(PbQQTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_zuixinjia)
            {
                setPriceIndex(PbQQTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_guadanjia)
            {
                setPriceIndex(PbQQTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_chaojia)
            {
                // The over-price key acts only while the keyboard allows it. It turns the mode on
                // and rewrites the current tab's label, which setPriceEditContent then gives the
                // over-price suffix.
                if (getPriceKeyBoard(PbQQTradeOrderFragment.this).getChaoYiEnable())
                {
                	if (!isPriceLocked(PbQQTradeOrderFragment.this))
                	{
                		setChaoJiaFlag(PbQQTradeOrderFragment.this, true);
                	}
                	// The key is enabled only while the tab index is 0..2 (setCurrentTab), so the
                	// index is valid here.
                	String temp = PbQqSJPopWindow.sKjbjTypesSH[getCurrentTabIndex(PbQQTradeOrderFragment.this)];
                    setPriceEditContent(temp);
                    updateOrderPriceBtn();
                    scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
                }
            }
            else if (id == R.id.pb_key_fok)
            {
                // Flips mbFok, then updates the FOK marker image and the keyboard's FOK state.
                if (mbFok)
                {
                    mbFok = false;
                }
                else
                {
                    mbFok = true;
                }
                updateFokState(PbQQTradeOrderFragment.this, PbQQTradeOrderFragment.this.mbFok);
            }
        }
    };

	/**
	 * Changes only the tab and the keyboard's over-price key; conditionType stays as it is.
	 */
	public static void setPriceIndex(PbQQTradeOrderFragment fragment, int index) {
		fragment.setCurrentTab(index);
	}

	/**
	 * A close-all on a holdings row runs through handleOrderMessage.
	 */
	public static void dispatchMessage(PbQQTradeOrderFragment fragment, Message msg) {
		fragment.handleOrderMessage(msg);
	}

    /**
     * Asks for the current option's trend with four zero parameters and keeps the request number
     * in slot 0, which handleTrendData checks. Without a current code nothing is sent.
     */
    private void queryTrendMain()
    {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (currentCodeInfo != null)
        {
            cdRequestNoArray[0] = PbHQController.getInstance().HQQueryTrend(accountBranch, accountSeat,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    // previous: move to the previous option in codeInfoList, otherwise to the next one
    private void switchOption(boolean previous)
    {
        boolean changed;
        // Stops at either end of the list. With five options, next at index 4 and previous at
        // index 0 change nothing.
        if (previous)
        {
            if (optionIndex <= 0)
            {
                changed = false;
            }
            else
            {
                optionIndex--;
                changed = true;
            }
        }
        else
        {
            if (optionIndex < 0 || optionIndex >= codeInfoList.size() - 1)
            {
                changed = false;
            }
            else
            {
                optionIndex++;
                changed = true;
            }
        }

        // A move resets the order kind to 106, enables every button, resubscribes quotes, and
        // reloads the option and its neighbours. Trend data is asked for only while the trend view
        // is shown.
        if (changed)
        {
            PbGlobalData.getInstance().setCurrentOption(codeInfoList.get(optionIndex));
            defaultBtnWtType = 106;
            bdOptionViewA.setEnabled(true);
            bdOptionViewD.setEnabled(true);
            bdOptionViewC.setEnabled(true);
            bdOptionViewB.setEnabled(true);
            bdOptionViewE.setEnabled(true);
            bdOptionViewF.setEnabled(true);
            subscribeQuoteCodes();
            updateOptionData(false);
            updateHQView("", true);
            if (3 == mViewSwitcherIndex)
            {
                queryTrendMain();
            }
        }
    }

    /**
     * Sends the same request as queryTrendMain with currentCodeInfo but keeps the number in slot
     * 4, which handleTrendData parses against biaodiStockRecord.
     */
    private void queryTrendExtra()
    {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (currentCodeInfo != null)
        {
            cdRequestNoArray[4] = PbHQController.getInstance().HQQueryTrend(accountBranch, accountSeat,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    /**
     * Sets chaoYiMode directly, without the label, keyboard and button updates that
     * setPriceEditContent does.
     */
    public static boolean setChaoJiaFlag(PbQQTradeOrderFragment fragment, boolean flag) {
		fragment.chaoYiMode = flag;
		return flag;
	}

	/**
	 * Sends list query 6103; its request number is not kept.
	 */
	private void requestOrderList()
    {
		PbJYDataManager.getInstance().Request_ListQuery(6103, accountBranch, accountSeat, -1, null);
    }

	public static void requestRefreshOrderView(PbQQTradeOrderFragment fragment)
	{
		fragment.refreshOrderView();
	}
    private View     leftPositionView;
    private View     leftOrderView;

    private ImageView DropdownImage;
    private ImageView mRightNavArrow;
    private PbAutoScaleTextView        buyAutoText;
    private View                       reducePriceView;
    private TextView    mMaxSellText;
    private JSONArray         holdStockArray;
    /**
     * Holds one available-quantity value per slot. Slots 0 to 3 are filled by 6044 replies whose
     * request numbers match cdRequestNoArray[6] to [9].
     */
    private int[]             kmslArray;
    private boolean           isZjViewReady      = false;
    private int                       currentViewIndex = 0;
    private long         lastRefreshTime  = 0;

    /**
     * Finds the two label views and the two value views of the funds panel, and fills zjRecordList
     * with the fields to show. A filled m_ZJDataList in the trade data is reused as it is.
     * Otherwise the list is built once from the config, where item1, item2 and so on hold
     * "title,field,backup field": for example "Funds,93,0" gives the title Funds with fields 93
     * and 0.
     */
    private void initZjRecords() {
        costText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        avgPriceText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);
        leftOptionLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        mMaxSellText = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);
        kmslTextViews = new TextView[]{costText, leftOptionLabel,};
        priceTextViews = new TextView[]{avgPriceText, mMaxSellText};

        //从JYDataManager中读取数据
        zjRecordList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecordList.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject stockOptionMoneyWt = PbTradeConfigJson.getInstance().getStockOptionMoneyWt();
        if (stockOptionMoneyWt != null) {
            int itemCount = PbSTD.StringToInt(stockOptionMoneyWt.getAsString("icount"));
            String key;
            String itemesc;
            PbTradeZJRecord zjRecord;
            String title;
            String field1, field2;
            for (int i = 0; i < itemCount; i++) {
                key = String.format("item%d", i + 1);
                itemesc = stockOptionMoneyWt.getAsString(key);
                // Items with no text or an empty title are skipped. A missing field leaves that
                // step at its default, and the record is still added.
                if (TextUtils.isEmpty(itemesc)) {
                    continue;
                }
                title = PbSTD.GetValue(itemesc, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = title;
                field1 = PbSTD.GetValue(itemesc, 2, ',');
                if (field1.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(field1);
                field2 = PbSTD.GetValue(itemesc, 3, ',');
                if (field2.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(field2);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // When neither the cache nor the config gives any row, two fixed rows are used: one with
        // fields 93 and 0, and one with fields 345 and 107.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"可用资金", "风险度"};
            int[] values1 = {93, 345};
            int[] values2 = {0, 107};
            int len = titles.length;
            PbTradeZJRecord zjRecord;
            for (int i = 0; i < len; i++) {
                zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = values1[i];
                zjRecord.mStepVaules[1] = values2[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        zjRecordList.addAll(tradeData.m_ZJDataList);
    }

    public static boolean accessRemoveCdRequest(PbQQTradeOrderFragment fragment, int reqNo) {
        return fragment.removeCdRequest(reqNo);
    }

    /**
     * 请求资金
     */
    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, accountBranch, accountSeat, "", "");
    }

    public static boolean accessSetBdSelected(PbQQTradeOrderFragment fragment, boolean bdSelected) {
        fragment.bdSelected = bdSelected;
        return bdSelected;
    }

    /**
     * 获取资金数据
     */
    private void loadMoney() {
        // Takes the cached funds reply for refreshZjView to draw.
        if (cdJson == null) {
            cdJson = new JSONObject();
        }
        cdJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Returns kmslFirstArray for 1, orderTypeArray for 2, and null for any other value.
     */
    private int[] getKmslArrayByType(int buySellType) {
        int[] array = null;
        switch (buySellType) {
            case 1:
                array = kmslFirstArray;
                break;
            case 2:
                array = orderTypeArray;
                break;
        }
        return array;
    }

    /**
     * 刷新资金界面
     */
    private void refreshZjView() {
        // Draws nothing until initView has found the views. For each funds row, each record sets
        // its label and its value, and a missing field shows "--"; later rows overwrite earlier
        // ones. With no rows both values show "--". zjRecordList is read by index into arrays of
        // length two.
        if (cdJson == null || !isZjViewReady) {
            return;
        }
        //遍历资金数据
        JSONArray arrayList = (JSONArray) cdJson.get("data");
        if (arrayList != null) {
            int jsonCount = arrayList.size();
            JSONObject jsonObject;
            PbTradeZJRecord zjRecord;
            String value;
            for (int i = 0; i < jsonCount; i++) {
                jsonObject = (JSONObject) arrayList.get(i);
                for (int j = 0; j < zjRecordList.size(); j++) {
                    zjRecord = zjRecordList.get(j);
                    kmslTextViews[j].setText(zjRecord.mTitle + ":");
                    value = PbTradeData
                            .GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], jsonObject);
                    if (value != null) {
                        priceTextViews[j].setText(value);
                    } else {
                        priceTextViews[j].setText("--");
                    }
                }
            }
        } else {
            avgPriceText.setText("--");
            mMaxSellText.setText("--");
        }
    }

    private int getKmslValue(int index) {
        return kmslArray[index];
    }

    /**
     * True when a holdings row for the current contract and market has key 125 starting with '1'.
     * Each row's trade market is turned into a quote market before it is compared.
     */
    private boolean hasCdFlag() {
        if (holdStockJson == null || currentStockRecord == null) {
            return false;
        }
        JSONArray arrayList = (JSONArray) holdStockJson.get("data");
        JSONObject jsonObject;
        int jsonCount = arrayList.size();
        String contractId, marketStr;
        int marketId;
        String cdValue;
        boolean hasCd = false;
        for (int i = 0; i < jsonCount; i++) {
            jsonObject = (JSONObject) arrayList.get(i);
            contractId = jsonObject.getAsString("63");
            marketStr = jsonObject.getAsString("54");
            marketId = PbTradeData.GetHQMarketFromTradeMarket(marketStr, contractId);
            if (!currentStockRecord.ContractID.equalsIgnoreCase(contractId)
                    || currentStockRecord.HQRecord.MarketID != marketId) {
                continue;
            }
            cdValue = jsonObject.getAsString("125");
            hasCd = TextUtils.isEmpty(cdValue) ? false : (cdValue.charAt(0) == '1');
            if (hasCd) {
                break;
            }
        }
        return hasCd;
    }

    public static void accessRefreshZjView(PbQQTradeOrderFragment fragment) {
        fragment.refreshZjView();
    }

    public static boolean accessGetAutoRefreshFlag(PbQQTradeOrderFragment fragment) {
        return fragment.autoRefreshFlag;
    }

    public static void accessSwitchRightView(PbQQTradeOrderFragment fragment, int index) {
        fragment.switchRightView(index);
    }

    public static boolean accessHasCdFlag(PbQQTradeOrderFragment fragment) {
        return fragment.hasCdFlag();
    }

    public static void accessUpdateTradeButtons(PbQQTradeOrderFragment fragment, boolean enable) {
        fragment.updateTradeButtons(enable);
    }

    public static View accessGetBdOptionViewD(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewD;
    }

    /**
     * Enabled and disabled states get different theme colours, so setEnabled on an order button
     * also changes how it looks.
     */
    private StateListDrawable buildBuyButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        ShapeDrawable enableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable disableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        background.addState(new int[]{android.R.attr.state_enabled}, enableShape);
        background.addState(new int[]{-android.R.attr.state_enabled}, disableShape);
        return background;
    }

    public static View accessGetBdOptionViewC(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewC;
    }

    public static void accessUpdateOrderType(PbQQTradeOrderFragment fragment, int type) {
        fragment.updateOrderType(type);
    }

    public static View accessGetBdOptionViewA(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewA;
    }

    public static int[] accessGetKmslArray(PbQQTradeOrderFragment fragment) {
        return fragment.kmslArray;
    }

    public static View accessGetBdOptionViewB(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewB;
    }

    public static Activity accessGetActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View accessGetBdOptionViewE(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewE;
    }

    private StateListDrawable buildSellButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        ShapeDrawable enableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable disableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        background.addState(new int[]{android.R.attr.state_enabled}, enableShape);
        background.addState(new int[]{-android.R.attr.state_enabled}, disableShape);
        return background;
    }

    public static View accessGetBdOptionViewF(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewF;
    }

    public static void accessApplyOrderMode(PbQQTradeOrderFragment fragment, int mode) {
        fragment.applyOrderMode(mode);
    }

    public static int accessGetDefaultBtnWtType(PbQQTradeOrderFragment fragment) {
        return fragment.defaultBtnWtType;
    }

    public static void accessRequestMoney(PbQQTradeOrderFragment fragment) {
        fragment.requestMoney();
    }

    public static Activity accessGetHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessSubmitBatchCd(PbQQTradeOrderFragment fragment, int type) {
        fragment.submitBatchCd(type);
    }

    public static TextView accessGetBuyPriceText(PbQQTradeOrderFragment fragment) {
        return fragment.buyPriceText;
    }

    public static int accessGetCurrentViewIndex(PbQQTradeOrderFragment fragment) {
        return fragment.currentViewIndex;
    }

    public static PbQqSJPopWindow accessGetPricePopWindow(PbQQTradeOrderFragment fragment) {
        return fragment.mPricePopWindow;
    }

    public static int accessSetDefaultBtnWtType(PbQQTradeOrderFragment fragment, int type) {
        fragment.defaultBtnWtType = type;
        return type;
    }

    public static View accessGetCancelPanelView(PbQQTradeOrderFragment fragment) {
        return fragment.cancelPanelView;
    }

    /**
     * Sends a cancel for each cancellable order selected by type: 100015 all rows, 100013 rows
     * whose key 112 is 0, and 100014 rows whose key 112 is 1. Null rows are skipped. Each request
     * number goes into pendingCodes, which the 6022 replies empty. After each row it waits
     * KJFS_ZDCD_TIME_QQ ms, at least 10, so 5 becomes 10 and 50 stays 50.
     */
    private void submitBatchCd(int type) {
        ArrayList dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (pendingCodes == null) {
            pendingCodes = new ArrayList<>();
        }
        // Cleared so that only this batch's request numbers are awaited.
        pendingCodes.clear();
        long cdDiffTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (cdDiffTime <= 10) {
            cdDiffTime = 10;
        }
        JSONObject jsonObject;
        PbTradeLocalRecord record;
        int reqNo;
        for (int i = 0; i < dataList.size(); i++) {
            jsonObject = (JSONObject) dataList.get(i);
            if (jsonObject == null) {
                continue;
            }
            record = parseTradeRecord(jsonObject);
            int bsIndex = jsonObject.getAsNumber("112").intValue();
            if (type == 100015) {
                reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                        record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                        record.mXDXW, record.mKZZD);
                pendingCodes.add(reqNo);
                PbLog.d("CDALL", "send all batch cd request:" + reqNo);
            } else if (type == 100013) {
                if (bsIndex == 0) {
                    reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                            record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                            record.mXDXW, record.mKZZD);
                    pendingCodes.add(reqNo);
                    PbLog.d("CDALL", "send buy batch cd request:" + reqNo);
                }
            } else if (type == 100014) {
                if (bsIndex == 1) {
                    reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                            record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                            record.mXDXW, record.mKZZD);
                    pendingCodes.add(reqNo);
                    PbLog.d("CDALL", "send sell batch cd request:" + reqNo);
                }
            }
            //每次撤单之间停顿，至少10毫秒
            try {
                // The wait runs on the calling thread, which for the batch messages is the
                // handler's.
                Thread.sleep(cdDiffTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //弹出正在撤单提示
        showBatchCDProgress();
    }

    public static View accessGetAddPriceView(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    public static void accessResetInputViews(PbQQTradeOrderFragment fragment) {
        fragment.resetInputViews();
    }

    public static int accessSetConditionType(PbQQTradeOrderFragment fragment, int type) {
        fragment.conditionType = type;
        return type;
    }

    public static Activity accessGetOwnerActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Decides how soon the order list should be read again for one order row. It returns 2000 ms
     * when key 127 starts with anything but '0' or NUL. Otherwise it returns 1000 ms or 0,
     * comparing the order price (key 129) with quote field 5 and the average deal price within a
     * tolerance of 0.00009. 0 means this row needs no poll.
     */
    private long computeRefreshDelay(JSONObject trade, PbStockRecord stockRecord) {
        String kcbz = trade.getAsString("127");
        char flag = (kcbz != null && kcbz.length() > 0) ? kcbz.charAt(0) : '0';
        if (('0' != flag) && ('\0' != flag)) {
            return 2000;
        }
        // Key 117 equal to 0 takes the branch the code marks as a sell. There an order price above
        // field 5 or above the average polls in 1000 ms: an order at 0.2500 against 0.2400 gives a
        // gap of 0.01, so 1000.
        boolean isSale = PbSTD.StringToValue(trade.getAsString("117")) == 0;
        float requestPrice = PbSTD.StringToValue(trade.getAsString("129"));
        float currentSalePrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float averageCJPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        double lastestCJ;
        if (isSale) {//卖
            // No poll while the first level on this side is below 1.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            float subPrice = requestPrice - currentSalePrice;//委托价-第五档
            float subPrice2 = requestPrice - averageCJPrice;//委托价-均价
            if (subPrice > 0.00009f || (subPrice2 > 0.00009f && averageCJPrice != 0)) { //委托价 高于 第五档或均价
                //委托大于第五档价格
                return 1000;
            } else if ((subPrice <= 0.00009f && subPrice > -0.00009f) || (subPrice2 <= 0.00009f && subPrice2 > -0.00009f && averageCJPrice != 0)) {
                //需要根据成交量判断：
                //1：成交量>0，立即刷新请求
                //2：成交量=0/盘前，不刷新
                lastestCJ = stockRecord.HQRecord.currentCJ;
                if (lastestCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            }
        } else {//买
            // This branch mirrors the other one: field 5 or the average above the order price
            // polls in 1000 ms, and equal prices poll only after a deal.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            float subPrice = currentSalePrice - requestPrice;//买呗第五档买  第五档-委托价
            float subPrice2 = averageCJPrice - requestPrice;//买呗均价买  均价-委托价
            if (subPrice > 0.00009f || (subPrice2 > 0.00009f && averageCJPrice != 0)) {
                //刷新时间间隔1秒
                return 1000;
            } else if ((subPrice <= 0.00009f && subPrice > -0.00009f) || (subPrice2 <= 0.00009f && subPrice2 > -0.00009f && averageCJPrice != 0)) {
                lastestCJ = stockRecord.HQRecord.currentCJ;
                if (lastestCJ > 0) {
                    return 1000;
                }
            }
        }
        return 0;
    }

    /**
     * 查找并删除撤单请求
     *
     * @param reqno
     * @return 是否所有请求已经返回
     */
    private boolean removeCdRequest(int reqno) {
        // Removes the first match scanning from the end; an unknown number removes nothing. The
        // result is true when nothing is left, which also holds when the list was already empty,
        // as it is for a single cancel.
        for (int i = pendingCodes.size() - 1; i >= 0; i--) {
            if (reqno == pendingCodes.get(i)) {
                pendingCodes.remove(i);
                PbLog.d("CDALL", "cd is back. reqNo:" + reqno);
                break;
            }
        }
        return pendingCodes.size() == 0;
    }

    /**
     * Runs on each quote push. It refreshes the watch list when that view is shown, rereads the
     * current option's quote, and redraws prices, holdings and the five-level view. It then goes
     * through the order rows: the first row whose code was pushed and whose computeRefreshDelay is
     * positive sets refreshInterval, starts the poll and ends the scan. Matched codes are removed
     * from the caller's list, so each code serves only one row.
     */
    private void scanTrendForCodes(ArrayList<PbCodeInfo> codeInfos) {
        if (currentViewIndex == 4) {
            if (selfView != null) {
                selfView.updateData();
            }
        }
        PbStockRecord newStockRecord = new PbStockRecord();
        if (currentCodeInfo != null
                && PbHQDataManager.getInstance().getHQData(newStockRecord, currentCodeInfo.MarketID,
                currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
            currentStockRecord = newStockRecord;
            refreshPriceViews();

            updateHQView("", false);
            updateChiCang(false);
            refreshFiveView();

            PbStockRecord compareStockRecord = new PbStockRecord();

            JSONObject trade;
            String contractId, marketStr;
            int marketId;
            PbCodeInfo codeInfo;

            // holdStockArray holds the cancellable-order list stored by the 6019 reply.
            for (int i = 0; i < holdStockArray.size(); i++) {
                trade = (JSONObject) holdStockArray.get(i);
                marketStr = trade.getAsString("54");
                contractId = trade.getAsString("63");
                marketId = PbTradeData.GetHQMarketFromTradeMarket(marketStr, contractId);
                long isRefreshTime = -1;
                for (int j = codeInfos.size() - 1; j >= 0; j--) {
                    codeInfo = codeInfos.get(j);
                    if (codeInfo != null && codeInfo.MarketID == marketId && codeInfo.ContractID.equalsIgnoreCase
                            (contractId)) {

                        PbHQDataManager.getInstance().getHQData(compareStockRecord, (short) marketId, contractId,
                                codeInfo.GroupFlag);
                        isRefreshTime = computeRefreshDelay(trade, compareStockRecord);
                        //移除已经扫描了的codeinfo
                        codeInfos.remove(j);
                        break;
                    }
                }
                // 若需要刷新 使用时间  停止扫描
                if (isRefreshTime > 0) {
                    refreshInterval = isRefreshTime;
                    startAutoRefresh();
                    return;
                }
            }
        }
    }

    public static PbQHOrderCountKeyBoard accessSetCountKeyBoard(PbQQTradeOrderFragment fragment, PbQHOrderCountKeyBoard keyBoard) {
        fragment.countKeyBoard = keyBoard;
        return keyBoard;
    }

    public static Activity accessGetContextActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo accessGetCurrentCodeInfo(PbQQTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    private RelativeLayout qqHeaderView;
    private TextView mMaxBuyText;
    private TextView maxBuyCountText;
    private TextView sellPriceText;
    private TextView minPriceText;
    private PbAutoScaleTextView mBuyPrice;
    private PbAutoScaleTextView mSellPrice;
    private TextView countText;
    private TextView buyPriceLabelText;
    private int[] itemIds;
    private Timer countdownTimer = null;
    private long refreshInterval = 0L;

    /**
     * Returns the price text for an order on side sideChar. A quick kind without over-price reads
     * a quote field: kind 0 reads 72 for side '1' and 73 otherwise, kind 2 the reverse, kind 1
     * field 5, kinds 3 and 4 fields 70 and 71, and any larger kind returns the market-price label.
     * With over-price the same fields are moved one tick, down for side '1' and up otherwise, and
     * "0" is returned when the field is empty or "----". A typed price returns the price text.
     */
    private String getDisplayPrice(char sideChar) {
        if (currentStockRecord == null)
            return "";
        String price = "";
        if (conditionType != -1 && !chaoYiMode) {
            switch (conditionType) {
                case 0:
                    if (sideChar == '1')
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    else
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    break;
                case 2:
                    if (sideChar == '1')
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    else
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 71);
                    break;
                default:
                    price = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
                    break;
            }
        } else {
            if (chaoYiMode) {
                // With over-price, kinds other than 0 to 2 match no case, so an empty string is
                // returned.
                switch (conditionType) {
                    case 0:
                        if (sideChar == '1') {
                            String bidString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            if (bidString == null || bidString.isEmpty() || bidString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(bidString, minPriceStep, false, decimalDigits);
                        } else {
                            String askString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askString == null || askString.isEmpty() || askString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(askString, minPriceStep, true, decimalDigits);
                        }
                        break;
                    case 1:
                        if (sideChar == '1') {
                            String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                            if (nowString == null || nowString.isEmpty() || nowString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, false, decimalDigits);
                        } else {
                            String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                            if (nowString == null || nowString.isEmpty() || nowString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, true, decimalDigits);
                        }
                        break;
                    case 2:
                        if (sideChar == '1') {
                            String askString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askString == null || askString.isEmpty() || askString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(askString, minPriceStep, false, decimalDigits);
                        } else {
                            String bidString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            if (bidString == null || bidString.isEmpty() || bidString.equalsIgnoreCase("----")) {
                                return "0";
                            }
                            price = PbViewTools.getPriceByStep(bidString, minPriceStep, true, decimalDigits);
                        }
                        break;
                }
            } else
                price = priceEdit.getText().toString();
        }

        return price;
    }

    /**
     * Cancels the cancellable order at the given row; rows past the end and null rows do nothing.
     * With Is_XDCDFS_Set_QQ off the cancel goes out at once into slot 12 with a progress dialog.
     * Otherwise a dialog lists the parsed record's fields, and its positive button sends the same
     * cancel.
     */
    private void showCancelConfirm(int selectedIndex) {
        ArrayList orderArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (selectedIndex >= orderArray.size()) {
            return;
        }
        JSONObject orderRecord = (JSONObject) orderArray.get(selectedIndex);
        if (orderRecord == null) {
            return;
        }
        PbTradeLocalRecord localRecord = parseTradeRecord(orderRecord);
        // One confirmDialog is reused for every confirmation: a shown one is dismissed, built once
        // if missing, and cleared before it gets new content.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        confirmDialog.clear();
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            cdRequestNoArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
            showProgress();
        } else {
            ArrayList<String> detailList = new ArrayList<>();
            detailList.add("委托编号:");
            detailList.add(localRecord.mWTBH);
            detailList.add("委托日期:");
            detailList.add(localRecord.mWTSHJ);
            detailList.add("委托状态:");
            detailList.add(localRecord.mWTZTMC);

            detailList.add("合约名称:");
            detailList.add(localRecord.mStockMC);
            detailList.add("委托价格:");
            detailList.add(localRecord.mWTPrice);
            detailList.add("撤单数量:");
            detailList.add(localRecord.mWTSL);

            confirmDialog
                    .setTitle("撤单确认")
                    .setSelfDefinedTenTxt(detailList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getSubscribeIds(PbQQTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, getAccountBranch(PbQQTradeOrderFragment.this), getAccountSeat(PbQQTradeOrderFragment.this), localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                            getCancelDialog(PbQQTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            PbQQTradeOrderFragment.this.showProgress();
                        }

                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    public static ArrayList getTrendRecords(PbQQTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    /**
     * Base price for the price step buttons. With over-price, kinds 0 and 2 read field 73 when
     * isNormalSell is set and 72 otherwise, each falling back to the other when empty, and move it
     * one tick up or down; kind 1 reads field 5 or, when empty, 73. Without over-price a typed
     * price returns the text, quick kinds read the same fields unmoved, and kinds 3 and 4 read 70
     * and 71. Any other kind gives an empty string, which the callers report with a toast.
     */
    private String getQuotePriceText(char sideChar, Boolean isNormalSell) {
        if (currentStockRecord == null)
            return "";
        String price = "";
        if (conditionType == -1 || chaoYiMode) {
            if (chaoYiMode) {
                switch (conditionType) {
                    case 0:
                    case 2:
                        if (isNormalSell) {
                            String askPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            if (askPriceString.isEmpty()) {
                                askPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            }
                            price = PbViewTools.getPriceByStep(askPriceString, minPriceStep, true, decimalDigits);
                        } else {
                            String bidPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                            if (bidPriceString.isEmpty()) {
                                bidPriceString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                            }
                            price = PbViewTools.getPriceByStep(bidPriceString, minPriceStep, false, decimalDigits);
                        }
                        break;
                    case 1:
                        String nowString = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if (nowString.isEmpty())
                            nowString = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (isNormalSell) {
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, true, decimalDigits);
                        } else {
                            price = PbViewTools.getPriceByStep(nowString, minPriceStep, false, decimalDigits);
                        }
                        break;
                }
            } else
                price = priceEdit.getText().toString();
        } else {
            switch (conditionType) {
                case 0:
                case 2:
                    if (isNormalSell) {
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (price.isEmpty())
                            price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    } else {
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (price.isEmpty())
                            price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    if (price.isEmpty())
                        price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 71);
                    break;
            }

        }
        return price;
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockRecord getBiaodiStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.biaodiStockRecord;
    }

    // Name of the order text view whose id matches; the first one when none matches
    private String getOrderTextViewName(int id) {
        int index;
        // With the standard map {1, 3, 2, 4}, id 2 sits at index 2, so the name is tv_order_3.
        for (index = 0; index < buttonSlotIds.length; index++) {
            if (buttonSlotIds[index] == id)
                break;
        }
        if (index >= buttonSlotIds.length)
            index = 0;
        return String.format("tv_order_%d", Integer.valueOf(index + 1));
    }

    private void setConditionType(int type) {
        conditionType = type;
        // Over-price ordering only applies to the first three price modes
        if (type > -1 && type < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        // Every call ends over-price mode, so callers that keep it must set the flag after this
        // call. setPriceEditContent calls this only for text that matches no kind.
        chaoYiMode = false;
    }

    /**
     * Rounds to the nearest pixel: at density 3, 200 dp gives 600.5 and so 600 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static Activity getOwnerActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Price for an order built from a holdings row, by the preference kind sideIndex. Kind 0 reads
     * field 72 for side '1' and 73 otherwise, moved one tick (down for '1', up otherwise) when the
     * over-price preference is on; isNormalSell picks DefaultQuanPingMode_CHAOYI_QQ, and otherwise
     * DefaultKJFSMode_CHAOYI_QQ is read. Kind 1 reads field 5, kind 2 kind 0's fields swapped, and
     * kinds 3 and 4 fields 70 and 71. Anything else gives an empty string.
     */
    private String getOrderPriceText(int sideIndex, PbStockRecord stockRecord, char sideChar, boolean isNormalSell) {
        PbStockRecord record = stockRecord;
        String priceText;
        switch (sideIndex) {
            case 0:
                boolean isChaoYi = false;
                if (isNormalSell)
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
                else
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);

                if (sideChar == '1') {
                    priceText = PbViewTools.getStringByFieldID(record, 72);
                    if (isChaoYi)
                        priceText = PbViewTools.getPriceByStep(priceText, minPriceStep, false, decimalDigits);
                } else {
                    priceText = PbViewTools.getStringByFieldID(record, 73);
                    if (isChaoYi)
                        priceText = PbViewTools.getPriceByStep(priceText, minPriceStep, true, decimalDigits);
                }

                break;
            case 1:
                priceText = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                if (sideChar == '1')
                    priceText = PbViewTools.getStringByFieldID(record, 73);
                else
                    priceText = PbViewTools.getStringByFieldID(record, 72);
                break;
            case 3:
                priceText = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                priceText = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                priceText = "";
                break;
        }
        return priceText;
    }

    public static ArrayList getBiaodiTrendList(PbQQTradeOrderFragment fragment) {
        return fragment.biaodiTrendList;
    }

    /**
     * Returns the quantity of the holdings row for codeInfo, or "0". It does not search while a
     * row is already matched, while no option is current, or while the list is empty. A row that
     * also matches the current option records selectedIndex and ends the search. Rows that only
     * match codeInfo keep the search going, so the last of them gives the quantity. Callers show
     * "0" as an empty string.
     */
    private String findMatchedPositionValue(JSONArray positionValues, PbCodeInfo codeInfo) {
        String matchedValue = "0";
        if (positionValues == null) {
            return matchedValue;
        }
        if (codeInfo == null) {
            return matchedValue;
        }

        if (selectedIndex != -1
                || currentCodeInfo == null) {
            return matchedValue;
        }

        if (positionValues.size() <= 0)
            return matchedValue;

        for (int index = 0; index < positionValues.size(); ++index) {
            JSONObject positionObject = (JSONObject) positionValues.get(index);
            String tradeStockCode = positionObject.getAsString("63");
            String tradeMarketCode = positionObject.getAsString("54");
            StringBuffer buffer = new StringBuffer();
            int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode, tradeStockCode, buffer, null);
            if (buffer.toString().equalsIgnoreCase(codeInfo.ContractID)
                    && hqMarketCode == codeInfo.MarketID) {
                matchedValue = getOrderQuantity(positionObject);
                if (currentCodeInfo.MarketID == hqMarketCode && currentCodeInfo.ContractID.equalsIgnoreCase(buffer.toString())) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        return matchedValue;
    }

    public static void callRefreshView(PbQQTradeOrderFragment fragment) {
        fragment.refreshView();
    }

    /**
     * Quantity of a holdings row from key 137. When key 137 holds the marker, the quantity is key
     * 135 minus GetPingDJSL and GetXQ_DJSL. With 10, 3 and 2 the result is "5"; with 4, 3 and 2
     * the result would be -1, so it is clamped to "0".
     */
    private String getOrderQuantity(JSONObject values) {
        if (values == null)
            return "0";
        String orderQuantity = values.getAsString("137");
        // Unset quantity: derive it from the total minus the frozen amounts
        if (orderQuantity.equalsIgnoreCase("-99999999")) {
            String stockCode = values.getAsString("63");
            String marketCode = values.getAsString("54");
            boolean isOpenOrder = PbSTD.StringToValue(values.getAsString("112")) == 0;
            int pingCangQuantity = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(stockCode, marketCode, isOpenOrder);
            int xqQuantity = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(stockCode, marketCode);
            int totalOrder = (int) PbSTD.StringToValue(values.getAsString("135"));
            int finalOrder = totalOrder - pingCangQuantity - xqQuantity;
            if (finalOrder < 0)
                finalOrder = 0;
            orderQuantity = PbSTD.IntToString(finalOrder);
        }
        return orderQuantity;
    }

    public static int getAccountBranch(PbQQTradeOrderFragment fragment) {
        return fragment.accountBranch;
    }

    // Name of the order view whose id matches; the first one when none matches
    private String getOrderButtonName(int[] ids, int id) {
        int index;
        // With the standard map {1, 3, 2, 4}, id 3 sits at index 1, so the view is qq_order_2.
        // initView uses this lookup to find the button that sends order kind 3.
        for (index = 0; index < ids.length; index++) {
            if (ids[index] == id)
                break;
        }
        if (index >= ids.length)
            index = 0;
        return String.format("qq_order_%d", Integer.valueOf(index + 1));
    }

    public static int getAccountSeat(PbQQTradeOrderFragment fragment) {
        return fragment.accountSeat;
    }

    public static JSONArray setHoldStockArray(PbQQTradeOrderFragment fragment, JSONArray array) {
        fragment.holdStockArray = array;
        return array;
    }

    public static Activity getParentActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbAlertDialog getCancelDialog(PbQQTradeOrderFragment fragment) {
        return fragment.confirmDialog;
    }

    public static JSONObject setHoldStockJson(PbQQTradeOrderFragment fragment, JSONObject object) {
        fragment.holdStockJson = object;
        return object;
    }

    /**
     * Counts the holdings of the current contract by side. Key 112 of 0 marks a buy row and key
     * 125 of 1 an isOpenClose row. When covered, only non-buy isOpenClose rows are counted, as
     * sell. Otherwise isOpenClose rows are skipped and the others go to buy or sell. For example,
     * uncovered buy 3 and sell 2 show "2" and "3", and the button rule enables both close buttons.
     */
    private void updateTotals() {
        if (holdStockJson == null || currentStockRecord == null)
            return;

        JSONArray dataList = (JSONArray) holdStockJson.get("data");
        if (dataList == null)
            return;
        int sellOrderQuantity = 0;
        int buyOrderQuantity = 0;
        for (int index = 0; index < dataList.size(); ++index) {
            JSONObject orderRecord = (JSONObject) dataList.get(index);
            String marketCode = orderRecord.getAsString("54");
            String stockCode = orderRecord.getAsString("63");
            StringBuffer buffer = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, buffer, null);
            String contractID = buffer.toString();
            PbHQRecord hqRecord = currentStockRecord.HQRecord;
            if (hqRecord == null || (hqRecord.MarketID != marketID || !hqRecord.ContractID.equalsIgnoreCase(contractID)))
                continue;
            float sideValue = PbSTD.StringToValue(orderRecord.getAsString("112"));
            float closeFlagValue = PbSTD.StringToValue(orderRecord.getAsString("125"));
            boolean isBuy = (sideValue == 0f);
            boolean isOpenClose = (closeFlagValue == 1f);
            String orderQuantity = getOrderQuantity(orderRecord);
            if (bdSelected) {
                if (isBuy || !isOpenClose)
                    continue;
                sellOrderQuantity += PbSTD.StringToInt(orderQuantity);
            } else {
                if (isOpenClose)
                    continue;
                if (isBuy) {
                    buyOrderQuantity += PbSTD.StringToInt(orderQuantity);
                } else
                    sellOrderQuantity += PbSTD.StringToInt(orderQuantity);
            }
        }

        changeText.setText("" + sellOrderQuantity);
        countView.setText("" + buyOrderQuantity);
        // The sell total is passed as canBuy and the buy total as canSell, so buy-close needs a
        // sell-side holding and sell-close needs a buy-side holding.
        updateButtonsEnabled(sellOrderQuantity, buyOrderQuantity);
    }

    /**
     * Only type-11 replies whose request number sits in slot 0 or slot 4 are used. The option's
     * trend reply also triggers the underlying's trend request, and both lists are replaced in
     * place and redrawn while the trend view is shown. A reply that could not be parsed leaves the
     * list unchanged.
     */
    private void handleTrendData(int requestNo, int requestType, JSONObject data) {
        if (cdRequestNoArray[0] == requestNo && requestType == 11) {
            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance().parseHQTrendData(data, currentStockRecord);
            requestPriceTrend();
            if (trendList != null) {
                trendRecords.clear();
                trendRecords.addAll(trendList);
            }
            if (currentViewIndex == 3)
                trendFrame.updateAllView();
        } else if (cdRequestNoArray[4] == requestNo && requestType == 11) {
            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance().parseHQTrendData(data, biaodiStockRecord);
            if (trendList != null) {
                biaodiTrendList.clear();
                biaodiTrendList.addAll(trendList);
            }
            if (currentViewIndex == 3)
                trendFrame.updateAllView();
        }
    }

    public static int getConditionType(PbQQTradeOrderFragment fragment) {
        return fragment.conditionType;
    }

    /**
     * Does nothing while refreshInterval is 0 or less. The timer repeats every refreshInterval ms,
     * but its first run calls restartDrwtQuery, which cancels it, so each start gives one
     * order-list read on the timer's thread.
     */
    private void startAutoRefresh() {
        if (refreshInterval <= 0)
            return;
        stopAutoRefresh();
        autoRefreshTimer = new Timer();
        autoRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbQQTradeOrderFragment.restartDrwtQuery(PbQQTradeOrderFragment.this);
            }
        }, refreshInterval, refreshInterval);
    }

    /**
     * Debounces the quantity query: each call cancels the pending timer and, when there is a price
     * text and a contract, schedules requestKMSL after delay ms on a timer thread with the last
     * buySellFlag. Calls within the delay collapse into one query.
     */
    private void scheduleKmslRequest(long delay) {
        stopKmslTimer();
        if (priceEdit.getText().length() > 0) {
            if (currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        char side = PbQQTradeOrderFragment.getSideChar(PbQQTradeOrderFragment.this);
                        PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                        fragment.requestKMSL(PbQQTradeOrderFragment.getCurrentStockRecord(fragment), side);
                    }
                }, delay);
            }
        }
    }

    public static void callRefreshAllDisplay(PbQQTradeOrderFragment fragment) {
        fragment.refreshAllDisplay();
    }

    private void stopAutoRefresh() {
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        autoRefreshTimer = null;
    }

    public static void callHandleAction(PbQQTradeOrderFragment fragment, int first, int second) {
        fragment.handleAction(first, second);
    }

    public static EditText getPriceEdit(PbQQTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    /**
     * Stops the poll timer before asking, so each timer start leads to one request.
     */
    private void restartDrwtQuery() {
        stopAutoRefresh();
        requestDRWT();
    }

    public static void callScheduleKmslRequest(PbQQTradeOrderFragment fragment, long delay) {
        fragment.scheduleKmslRequest(delay);
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    private void stopKmslTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = null;
    }

    public static void callProcessMessage(PbQQTradeOrderFragment fragment, Message message) {
        fragment.processMessage(message);
    }

    public static boolean isChaoYiMode(PbQQTradeOrderFragment fragment) {
        return fragment.chaoYiMode;
    }
    private RadioButton directionRadio;
    private TextView buyVolumeText;
    private TextView contractNameView2;
    private PbQqSJPopWindow sjPopWindow;

    /**
     * Fills the neighbour panels. A neighbour shows only when its record exists and its index lies
     * inside the list; otherwise both of its texts are "--".
     */
    private void updateOptionDisplay() {
        if (leftOptionRecord != null && (optionIndex - 1) >= 0 && (optionIndex - 1) < codeInfoList.size()) {
            String optionName = leftOptionRecord.ContractName;
            byte chatType = leftOptionRecord.OptionRecord.OptionCP;
            if (chatType == 0) {
                // OptionCP 0 drops the name up to the first 购 and OptionCP 1 up to the first 沽;
                // indexOf gives -1 when the character is missing, so the whole name stays. For
                // example "ABC购6月300" shows as "6月300".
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
        // Navigation: without an option both directions are off, at index 0 only forward works, at
        // the last index only back works, and in between both work.
        if (null == currentCodeInfo) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mRightNavLayout.setEnabled(false);
            mRightNavLayout.setClickable(false);
            buyArrowImage.setEnabled(false);
            mRightNavArrow.setEnabled(false);
        } else if (optionIndex <= 0) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mRightNavLayout.setEnabled(true);
            mRightNavLayout.setClickable(true);
            buyArrowImage.setEnabled(false);
            mRightNavArrow.setEnabled(true);
        } else if (optionIndex < (codeInfoList.size() - 1)) {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mRightNavLayout.setEnabled(true);
            mRightNavLayout.setClickable(true);
            buyArrowImage.setEnabled(true);
            mRightNavArrow.setEnabled(true);
        } else {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mRightNavLayout.setEnabled(false);
            mRightNavLayout.setClickable(false);
            buyArrowImage.setEnabled(true);
            mRightNavArrow.setEnabled(false);
        }
    }

    public static void showMessageDialog(PbQQTradeOrderFragment fragment, String msg) {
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
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Field 73 goes to buyAutoText and field 72 to buyPriceView, the two quote labels at the top.
     */
    private void updatePriceTexts() {
        if (currentStockRecord == null) {
            return;
        }
        String buyPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
        buyAutoText.setText(buyPrice);
        String sellPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
        buyPriceView.setText(sellPrice);
    }

    /**
     * Hands the order to ProfitCheckManager with this page as callback; onProfitChecking and
     * onCheckFinished come back through the AfterCheck interface.
     */
    private void startProfitCheck(ProfitCheckManager.PbTradeInfo optionTradeInfo) {
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId, this, currentStockRecord, biaodiStockRecord, optionTradeInfo);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    /**
     * Builds the quote subscription: the current option, both neighbours, every held contract and
     * every watch-list entry whose market is an option market. Holdings and watch-list entries are
     * skipped when their market and code, compared without case, are already in the list. The list
     * is sent as a JSON array of market and code objects.
     */
    private void subscribeQuoteCodes() {
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
        // 当前合约
        if (currentCodeInfo != null) {
            codeInfoList.add(currentCodeInfo);
        }
        // 左侧期权
        if (leftOptionRecord != null) {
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
        // The subscription's request number goes to slot 1.
        cdRequestNoArray[1] = PbHQController.getInstance().HQSubscribe(accountBranch, accountSeat, 0, jsonSub);
    }

    /**
     * Queues the pieces of a split order on the single worker thread. Each piece has the size
     * firstPart and the last one takes the remainder: total 25 with firstPart 10 sends 10, 10 and
     * 5 while curWT goes 15, 5, 0. jsonStr goes unchanged into the last argument of Request_WT.
     */
    private void submitSplitRequests(final ArrayList<Integer> nos, final int total, final int firstPart, final PbTradeLocalRecord tradeLocalRecord, final String jsonStr) {
        // The null entry stands for the pieces not sent yet, so replies that come in between
        // pieces cannot empty the list; it goes with the last piece's request number.
        nos.add(null);
        workerThread.execute(new Runnable() {
            @Override
            public void run() {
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
                    // Each request number is appended to the caller's list as it is returned,
                    // under the list's lock as replies remove them on the main thread; the last
                    // one takes the place of the null entry.
                    synchronized (nos) {
                        nos.add(requestNo);
                        if (curWT == 0) {
                            nos.remove(null);
                        }
                    }
                    try {
                        // The wait of m_wtIntervalTime ms also follows the last piece, so the
                        // worker stays busy for that long after the batch is sent.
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
        // Maps the market kinds 5, 6, 7 and 15 to 19 to their own order codes. Any other kind
        // sends 'q' while FOK is on and '0' otherwise.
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

    /**
     * Shows or hides the FOK marker image and passes the state to the price keyboard; either of
     * them may still be null during setup.
     */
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

    private void refreshKCView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Shows the buy quantity from entry 0 and the sell quantity from entry 2. Negative entries
     * leave the text as it is, and a price of "----" on that side shows 0.
     */
    private void updateVolumeTexts(int[] arrNo) {
        if (!isKeyboardShowing) {
            return;
        }
        String buyPrice = getDisplayPrice('0');
        String sellPrice = getDisplayPrice('1');
        if (arrNo[0] >= 0) {
            String text = String.valueOf(arrNo[0]);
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

    /**
     * The count keyboard is built with this same listener, so both keyboards share
     * keyClickListener.
     */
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
        // Returns key 136 of the first holdings row of the current contract whose key 112 is 0,
        // formatted with one more decimal than that contract's PriceDecimal. With PriceDecimal 4,
        // "0.12345678" becomes "0.12346". With no such row, or a decimal count of 0, the text is
        // returned as found or empty.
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
                        PbHQDataManager.getInstance().getHQData(holdStockRecord, (short) nHqMarket, stockCode, 0);

                        String szLastDealPriceStr = object.getAsString("136");
                        short priceDicimal = holdStockRecord.PriceDecimal;
                        if (priceDicimal != 0) {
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
    public static void restartDrwtQuery(PbQQTradeOrderFragment fragment) {
        fragment.restartDrwtQuery();
    }

    /**
     * Confirms the close-all order built by handleOrderMessage. The price text gets the covered
     * marker when mBDFlag is 1, the name falls back to the code, and mMMLB '1' picks the first
     * trade-type text. With Is_XDCDFS_Set_QQ off it is sent at once through
     * requestWTWithFlag(record, true). Confirming in the dialog also leaves covered mode.
     */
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

        boolean isCheckXDCDJG = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!isCheckXDCDJG) {
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }

            confirmDialog.clear();

            confirmDialog.setTitle("委托确认").setOptionInfo(name, mTradeRecordQBPC.mStockCode, priceStr, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(jylx).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWTWithFlag(mTradeRecordQBPC, true);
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
     * Turns an order-list row into a record for a cancel or a dialog. The name comes from the
     * quote lookup, else key 64, else an empty string. mWTSL is the open quantity, key 130 minus
     * key 113: 10 and 3 give "7". Empty or missing values count as 0.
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
        int iWtsl = wtsl != null ? (int) PbSTD.StringToValue(wtsl.length() == 0 ? "0" : wtsl) : 0;
        int iCjsl = cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0;
        tradeLocalRecord.mWTSL = String.valueOf(iWtsl - iCjsl);
        return tradeLocalRecord;
    }

    public static char getFokStatus(PbQQTradeOrderFragment fragment) {
        return fragment.getFokStatusChar();
    }

    /**
     * Confirms a reverse built by handleTradeMessage: the close in mTradeRecordQBPC and then the
     * open in mTradeRecordKJFS, both sent by PbKJFSManager with messageHandler so that the replies
     * come back here. The open's text follows its mMMLB, '0' or '1', and is empty for any other
     * value.
     */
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

        String jylx_fs = '0' == mTradeRecordKJFS.mMMLB ? "买入开仓" : '1' == mTradeRecordKJFS.mMMLB ? "卖出开仓" : "";
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }

        confirmDialog.clear();


        int cid = PbJYDataManager.getInstance().getCurrentCid();
        boolean isCheckXDCDJG = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!isCheckXDCDJG) {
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
	private Timer pollTimer = null;

    private PbAutoScaleTextView contractNameView;

	private static final int MAX_BTN_COUNT = 4;
    private TextView labelText3;
    private TextView labelText4;
	private TextView sellPingText;

	/**
	 * What onCheckFinished does after the profit check: 0 confirmOrder, 1 close-all, 2 reverse.
	 */
	public int pendingCheckAction = 0;

    private PbModuleObject moduleObject;
    public static PbStockRecord getCurrentStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static Activity getFragmentActivity2(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void updateTotals(PbQQTradeOrderFragment fragment) {
        fragment.updateTotals();
    }

    //按钮槽位对应的文字控件资源名，找不到该槽位时取第一个
    private String getOrderTxIdName(int slot) {
        int index = 0;
        // With the standard map {1, 3, 2, 4}, slot 3 sits at index 1, so the name is
        // tv_order_tx_2; a slot not in the map gives tv_order_tx_1.
        while (true) {
            int[] slots = buttonSlotIds;
            if (index < slots.length) {
                if (slots[index] != slot) {
                    index++;
                    continue;
                }
            } else {
                index = 0;
            }
            return String.format("tv_order_tx_%d", Integer.valueOf(index + 1));
        }
    }

    /**
     * Creates the request slots, lists, records and JSON holders that the rest of the page writes
     * to. A code and a positive market in the arguments become the current option; without them an
     * empty PbCodeInfo is stored as the current option. The module lookup fills moduleObject, and
     * mVolumeStep is read before the base class runs.
     */
    @Override
	public void initData() {
        Bundle localBundle = getArguments();

        if (null != localBundle) {
            PbCodeInfo localCodeInfo = new PbCodeInfo();
            String stockCode = localBundle.getString("STOCK_CODE");
            short stockMarket = localBundle.getShort("STOCK_MARKET");
            if (null != stockCode && stockMarket > 0) {
				localCodeInfo.MarketID = localBundle.getShort("STOCK_MARKET");
				localCodeInfo.ContractID = localBundle.getString("STOCK_CODE");

            }
            customerPriceType = localBundle.getString("customerPriceType");//买卖类型
            customerOrderNum = localBundle.getString("customerOrderNum");//数量
            customerPrice = localBundle.getString("customerPrice");//报价
            customerPriceTypeChaoYi = localBundle.getBoolean("customerPriceTypeChaoYi");
			PbGlobalData.getInstance().setCurrentOption(localCodeInfo);
        }

		// Twenty slots; the highest slot written is 12.
		cdRequestNoArray = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
		kmslArray = new int[4];
        holdStockJson = new JSONObject();
        cdJson = new JSONObject();
        holdStockArray = new JSONArray();
        accountBranch = 802201;
        accountSeat = 802201;
	    moduleObject = new PbModuleObject();
	    PbKitMain.getInstance().queryModule("PbModuleTrade", 0,moduleObject);
        trendRecords = new ArrayList<>();
        biaodiTrendList = new ArrayList<>();

		mPagerId = 802201;

		if (mTradeRecordQBPC == null) {
			mTradeRecordQBPC = new PbTradeLocalRecord();
		}
		if (mTradeRecordKJFS == null) {
			mTradeRecordKJFS = new PbTradeLocalRecord();
		}
		mTradeWTBHArray = new ArrayList<String>();

		codeInfoList = new ArrayList<>();

		mVolumeStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
						"DefaultOrderCount_AddNum_QQ", 1);
		super.initData();
	}

	//初始化网络状态监听
	public void initNetWorkStateLayout() {
		initNetWorkState(mView);
	}

    /**
     * Builds the view tree and wires the listeners. The order matters: setupInputListeners creates
     * priceKeyBoard before setInitPriceAndVolume, whose setCurrentTab uses it, and the funds views
     * are found before isZjViewReady lets refreshZjView draw.
     */
    @Override
	public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
        initZjRecords();
        isZjViewReady = true;
        //期权名称
        contractNameView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_option_choose);
		contractNameView.setOnClickListener(this);

        leftBackLayout = mView.findViewById(R.id.left_back_relativelayout);
        leftBackLayout.setOnClickListener(this);
        mRightNavLayout = mView.findViewById(R.id.right_next_relativelayout);
		mRightNavLayout.setOnClickListener(this);

		mLeftOptionName = (TextView) mView.findViewById(R.id.front_option_name);
		mLeftOptionPrice = (TextView) mView.findViewById(R.id.front_option_price);
		mRightOptionName = (TextView) mView.findViewById(R.id.behind_option_name);
        mRightOptionPrice = (TextView) mView.findViewById(R.id.behind_option_price);
		chaoJiaView = mView.findViewById(R.id.jy_lay4);
		fokView = mView.findViewById(R.id.jy_lay5);
        mRightNavArrow = (ImageView) mView.findViewById(R.id.left_back_front);
        buyArrowImage = (ImageView) mView.findViewById(R.id.right_go_next);

        headerNameText = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabelText = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
        buyAutoText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
        buyPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);

        contractNameView2 = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
        changeRateView = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
        lastDealText = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
        dtAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);

		reducePriceView = mView.findViewById(R.id.qq_reduceprice);
		reducePriceView.setOnClickListener(this);
		//加价
		addPriceView = mView.findViewById(R.id.qq_addprice);
		addPriceView.setOnClickListener(this);

		addAmountView = mView.findViewById(R.id.qq_addamount);
		addAmountView.setOnClickListener(this);

		cancelPanelView = mView.findViewById(R.id.qq_reduceamount);
		cancelPanelView.setOnClickListener(this);

        leftAddNumView = (TextView) mView.findViewById(R.id.zqupmin2);
        countLabel = (TextView) mView.findViewById(R.id.zqdownmin2);

        dealPriceText = (TextView) mView.findViewById(R.id.zqdownmin);
        maxPriceView = (TextView) mView.findViewById(R.id.zqupmin);

        countTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);

		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        countEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        buyVolumeText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        highView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
		changeText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
		countView = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);

		leftOptionLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_buyping);
        countLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_sell_open);

		secondPriceEdit = (EditText) mView.findViewById(R.id.pb_zy);
		secondVolumeEdit = (EditText) mView.findViewById(R.id.pb_zs);

        // GaoJiButtonUiMode 0 uses the standard slot map, and any other value uses the advanced
        // one.
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig","GaoJiButtonUiMode",0) == 0) {
            //非高级界面
            buttonSlotIds = loadButtonSlots(1);
        } else {
            buttonSlotIds = loadButtonSlots(2);
        }

        // Buttons A to D are found by resource name, so each sends one kind in either layout: A
        // buy-open (100), B sell-close (101), C sell-open (102) and D buy-close (103). E and F are
        // fixed views for kinds 104 and 105.
        bdOptionViewA = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 1), "id",
            mActivity.getPackageName()));
        bdOptionViewA.setBackground(createPrimaryBackground());
        bdOptionViewA.setOnClickListener(this);

        bdOptionViewB = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 2), "id",
            mActivity.getPackageName()));
        bdOptionViewB.setBackground(createSecondaryBackground());
        bdOptionViewB.setOnClickListener(this);

        bdOptionViewC = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 3), "id",
            mActivity.getPackageName()));
        bdOptionViewC.setBackground(createPrimaryBackground());
        bdOptionViewC.setOnClickListener(this);

        bdOptionViewD = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 4), "id",
            mActivity.getPackageName()));
        bdOptionViewD.setBackground(createSecondaryBackground());
        bdOptionViewD.setOnClickListener(this);


		bdOptionViewE = mView.findViewById(R.id.order_buy_2open);
		bdOptionViewE.setBackground(createPrimaryBackground());
		bdOptionViewE.setOnClickListener(this);

		bdOptionViewF = mView.findViewById(R.id.order_sell_2ping);
		bdOptionViewF.setBackground(createSecondaryBackground());
		bdOptionViewF.setOnClickListener(this);

        // The price labels are looked up with the same index as the buttons, so tv_order_N pairs
        // with qq_order_N by number: buyPriceText for value 1, labelText3 for 2, labelText4 for 3
        // and mSellPriceText for 4. updateOrderPriceBtn writes them.
        buyPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(1), "id", mActivity.getPackageName()));
        labelText3 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(2), "id", mActivity.getPackageName()));
        labelText4 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(3), "id", mActivity.getPackageName()));
        mSellPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(4), "id", mActivity.getPackageName()));

        availableFundsText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(1), "id", mActivity.getPackageName()));
        sellPingText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(2), "id", mActivity.getPackageName()));
        maxBuyCountText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(3), "id", mActivity.getPackageName()));
        hintTextView = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(4), "id", mActivity.getPackageName()));

        //默认：买开、卖平、卖开、买平
        availableFundsText.setText(R.string.IDS_QQ_BuyOpen);
        sellPingText.setText(R.string.IDS_QQ_SellPing);
        maxBuyCountText.setText(R.string.IDS_QQ_SellOpen);
        hintTextView.setText(R.string.IDS_QQ_BuyPing);

        bidLabel = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
        askLabel = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

		orderModeRadioGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
		orderModeRadioGroup.setOnCheckedChangeListener(this);

        ccRadioButton = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
        directionRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);

        autoCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
		autoCheckBox.setOnCheckedChangeListener(checkChangeListener);

        chaoJiaCheckBox = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
		arrowImage = (ImageView) mView.findViewById(R.id.pb_order_fok);

		//类型选择
		buyPanelView = mView.findViewById(R.id.pb_jy_qq_price_type);
		buyPanelView.setOnClickListener(this);

        //下单界面样式
		int orderUiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 3);

		// QQOrderUiStyle 3, the default, shows the over-price row. Any other value shows the FOK
		// row and hides two of the quantity rows, and updateButtonsEnabled then only manages
		// button F.
		if(orderUiStyle == 3) {
			autoPriceFill = true;
		} else {
			autoPriceFill = false;
		}

		if(autoPriceFill) {
			autoCountFill = true;
			fokView.setVisibility(View.GONE);
			chaoJiaView.setVisibility(View.VISIBLE);
		} else {
			autoCountFill = false;
			fokView.setVisibility(View.VISIBLE);
			chaoJiaView.setVisibility(View.GONE);
            leftOptionLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
		}

		viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);

        initSlotViews();
		// mBaseHandler gets the same handler, so the quote callbacks post their work onto it.
		mBaseHandler = messageHandler;

		clearPendingOrder();
		setupInputListeners();
		setInitPriceAndVolume();

		// Only the five-level view or the holdings view is added here, as mViewSwitcherIndex says;
		// later switches go through showViewByIndex.
		if (mViewSwitcherIndex == 2) {
			directionRadio.setChecked(true);
			if (trendFiveView == null) {
				trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
			}
			currentViewIndex = 2;
			viewFlipper.addView(trendFiveView);
		} else {
			ccRadioButton.setChecked(true);
			if (ccView == null) {
				ccView = new PbQqCCView(mActivity, messageHandler, autoCountFill);
			}
			currentViewIndex = 0;
			viewFlipper.addView(ccView);
		}
		// From here on updateKMSLView draws.
		isKeyboardShowing = true;
        initNetWorkStateLayout();

		applyThemeColors();
		cancelPending = false;
		return mView;
	}

	/**
	 * Adapter for trendFrame. It reads the current code, record and trend points through the
	 * static getters at each call, so data replaced later shows without rebuilding the frame.
	 */
	public IPTrendData getIPTrendData() {
		return new IPTrendData() {
			@Override
			public PbCodeInfo getCodeInfo() {
				return PbQQTradeOrderFragment.getCurrentCodeInfo(PbQQTradeOrderFragment.this);
			}

			@Override
			public int getNightMode() {
				return TrendNightMode.getNightMode(this);
			}

			@Override
			public boolean isDrawDays() {
				return false;
			}

			@Override
			public ArrayList<PbTrendRecord> getTrendData() {
				return PbQQTradeOrderFragment.getTrendRecords(PbQQTradeOrderFragment.this);
			}

			@Override
			public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
				return null;
			}

			@Override
			public PbStockRecord getStockRecord() {
				return PbQQTradeOrderFragment.getCurrentStockRecord(PbQQTradeOrderFragment.this);
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public Activity getActivityContext() {
				return PbQQTradeOrderFragment.getFragmentActivity2(PbQQTradeOrderFragment.this);
			}
		};
	}

	/**
	 * The same kind of adapter for the underlying: it reads biaodiTrendList and biaodiStockRecord,
	 * and DetailCodeResolver supplies the code.
	 */
	public IPTrendData getBiaodiIPTrendData() {
		return new IPTrendData() {

			@Override
			public ArrayList<PbTrendRecord> getTrendData() {
				return PbQQTradeOrderFragment.getSubTrendRecords(PbQQTradeOrderFragment.this);
			}

			@Override
			public PbStockRecord getStockRecord() {
				return PbQQTradeOrderFragment.getOtherStock(PbQQTradeOrderFragment.this);
			}

			@Override
			public PbCodeInfo getCodeInfo() {
				return DetailCodeResolver.resolveCodeInfo(this);
			}

			@Override
			public Activity getActivityContext() {
				return PbQQTradeOrderFragment.getFragmentActivity(PbQQTradeOrderFragment.this);
			}

			@Override
			public int getNightMode() {
				return TrendNightMode.getNightMode(this);
			}

			@Override
			public boolean isDrawDays() {
				return false;
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
				return null;
			}

		};
	}

	/**
	 * Copies the cached underlying trend into biaodiTrendList after the time-zone change. It
	 * returns false when no trend is cached, leaving the list as it was.
	 */
	public boolean onBiaodiTrendReturn() {
		ArrayList<PbTrendRecord> tempList =  PbHqDetailDataManager.getTrendArray(null, biaodiStockRecord);
		if (tempList != null) {
			PbContractDetailUtil.changeTrendTimeZone(biaodiStockRecord,tempList);

			biaodiTrendList.clear();
			biaodiTrendList.addAll(tempList);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * End of the profit check: the progress closes and the online timer restarts. Without a trade
	 * connection the order is dropped. pendingCheckAction, set by whoever started the check, picks
	 * the next step, and defaultVolume carries the button kind of a plain order.
	 */
	@Override
	public void onCheckFinished() {
		dissmissProgress();
		PbJYDataManager.getInstance().resetOnlineTime();
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		int action = pendingCheckAction;
		if (action == 0) {
			confirmOrder(defaultVolume);
		} else if (action == 1) {
			showCloseAllConfirm();
		} else if (action == 2) {
			showReverseConfirm();
		}
	}

	/**
	 * The radio buttons pick the lower view; the holdings view and the cancellable view also ask
	 * the server for fresh data.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.pb_qq_cc_radio) {
			showViewByIndex(0, true);
			requestHoldStock(null, null);
		} else if (checkedId == R.id.pb_qq_kc_radio) {
			showViewByIndex(1, true);
			requestDRWT();
		} else if (checkedId == R.id.pb_qq_wd_radio) {
			showViewByIndex(2, true);
		} else if (checkedId == R.id.pb_qq_zs_radio) {
			showViewByIndex(3, true);
		} else if (checkedId == R.id.pb_qq_zx_radio) {
			showViewByIndex(4, true);
		}
	}

    private void cancelRefreshTimer() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Asks whether to cancel nOrderCount orders; 0 shows nothing. Confirming checks the trade
     * connection and then cancels row nQueueIndex through cancelOrderAt.
     */
    private void showCancelOrderDialog(final int nQueueIndex, int nOrderCount){
        if (0 == nOrderCount){
            return;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }else{
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        String msg = "";
        msg = String.format("您确认撤销这%s笔委托吗？\n", nOrderCount);

        confirmDialog.setTitle("撤单确认").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                if (!wtPrehandleTradeConnected()) {
                                    return;
                                }

                                cancelOrderAt(PbQQTradeOrderFragment.this, nQueueIndex);
                            }
                        })
                        .setNegativeButton("取消",new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

	}

	public void clearOptionViews() {

		resetKmslViews();
	}

	private void cancelTrendTimer() {
		if (null != orderTimer) {
			orderTimer.cancel();
		}
		orderTimer = null;
	}

	/**
	 * Stops the pending timeout first, so the timeout of a closed dialog does not fire. A dialog
	 * that was shown is dropped, so the next show builds a new one on the current activity.
	 */
	public void dissmissProgress() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    /**
     * Flag 2 is HIDE_NOT_ALWAYS, so a keyboard that the user opened explicitly stays open.
     */
    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager)this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }

    }
	private TextView extraInfoText;
	private ArrayList<PbTrendRecord> trendRecordList;// 行情记录
	private PbAlertDialog confirmDialog = null;

	/**
	 * Handles the navigation arrows, the option chooser, the price-kind popup, the price and
	 * quantity step buttons, and the six order buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back_relativelayout) {
			// At the first option only the back controls are disabled; otherwise both directions
			// are enabled before the switch.
			if (optionIndex <= 0) {
				leftBackLayout.setEnabled(false);
				leftBackLayout.setClickable(false);
				buyArrowImage.setEnabled(false);
			} else {
				leftBackLayout.setEnabled(true);
				leftBackLayout.setClickable(true);
				mRightNavLayout.setEnabled(true);
				mRightNavLayout.setClickable(true);
				buyArrowImage.setEnabled(true);
				mRightNavArrow.setEnabled(true);
				switchOption(true);
			}
		} else if (v.getId() == R.id.right_next_relativelayout) {
			if (optionIndex >= codeInfoList.size() - 1) {
				mRightNavLayout.setEnabled(false);
				mRightNavLayout.setClickable(false);
				mRightNavArrow.setEnabled(false);
			} else {
				leftBackLayout.setEnabled(true);
				leftBackLayout.setClickable(true);
				mRightNavLayout.setEnabled(true);
				mRightNavLayout.setClickable(true);
				buyArrowImage.setEnabled(true);
				mRightNavArrow.setEnabled(true);
				switchOption(false);
			}
		} else if (v.getId() == R.id.qq_jy_option_choose) {
			Intent intent = new Intent();
			PbUICommand uiCommand = new PbUICommand(802207, mActivity, intent, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
		} else if (v.getId() == R.id.pb_jy_qq_price_type) {


			// The popup is built once, with 1020 as its market when no option is loaded yet. Each
			// show resets it to the current market, or to 0.
			if (mPricePopWindow == null) {
				short marketId = 1020;
				if(currentStockRecord != null){
					marketId = currentStockRecord.MarketID;
				}
				mPricePopWindow = new PbQqSJPopWindow(mActivity, this, marketId, messageHandler);
			}

			mPricePopWindow.setOutsideTouchable(true);
			mPricePopWindow.setFocusable(false);

			priceEdit.getText().toString();
			if (currentStockRecord != null) {
				mPricePopWindow.resetMarket(currentStockRecord.MarketID);
			} else {
				mPricePopWindow.resetMarket(0);
			}
			mPricePopWindow.showAsDropDown(buyPanelView, 0, 0);
		} else if (v.getId() == R.id.qq_reduceprice) { // Decrease price
			if (currentStockRecord == null) {
				return;
			}

			String targetPrice;
			// A quick kind or over-price starts from the quote that getOrderVolumeText gives for
			// side '0'; a typed price starts from its text. After the step the kind becomes -1 and
			// the tab -1, so the result counts as a typed limit price.
			if (conditionType != -1 || chaoYiMode) {
				targetPrice = getOrderVolumeText('0', Boolean.FALSE);
				if (targetPrice.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				targetPrice = priceEdit.getText().toString();
			}
			String buyPrice = PbViewTools.getPriceByStep(targetPrice, minPriceStep, false, decimalDigits);
			String hq_price = buyPrice;
			priceEdit.setText(hq_price);
			setConditionType(-1);
			setCurrentTab(-1);
			updateOrderPriceBtn();
			scheduleKmsl(100);
		} else if (v.getId() == R.id.qq_addprice) { // Increase price
			if (currentStockRecord == null) {
				return;
			}
			String targetPrice;
			if (conditionType != -1 || chaoYiMode) {
				targetPrice = getOrderVolumeText('1', Boolean.TRUE);
				if (targetPrice.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				targetPrice = priceEdit.getText().toString();
			}
			String buyPrice = PbViewTools.getPriceByStep(targetPrice, minPriceStep, true, decimalDigits);
			priceEdit.setText(buyPrice);
			setConditionType(-1);//价格更换一次，就不再是以前的条件单了
			setCurrentTab(-1);
			updateOrderPriceBtn();
			scheduleKmsl(100);
		} else if (v.getId() == R.id.qq_reduceamount) { // Decrease amount
			if (currentStockRecord == null) {
				return;
			}

			String initVolume = countEdit.getText().toString();
			if (initVolume.length() > 0) {
				int volume = 0;
				try {
					// Decimal text such as "2.7" fails Integer.parseInt and is truncated to 2;
					// text that is not a number throws from parseDouble. An empty quantity makes
					// the button do nothing.
					volume = Integer.parseInt(initVolume);
				} catch (Exception e) {
					volume = (int) Double.parseDouble(initVolume);
				}

				if (volume < 0) {
					countEdit.setText("0");
					return;
				}

				// For example 12 with a step of 5 gives 7, and 3 with a step of 5 gives 0 after
				// clamping.
				volume -= mVolumeStep;

				if (volume < 0) {
					volume = 0;
				}

				countEdit.setText(String.valueOf(volume));
			}
		} else if (v.getId() == R.id.qq_addamount) { // Increase amount
			if (currentStockRecord == null) {
				return;
			}

			String initVolume = countEdit.getText().toString();
			if (initVolume.length() > 0) {
				int volume = 0;
				try {
					volume = Integer.parseInt(initVolume);
				} catch (Exception e) {
					volume = (int) Double.parseDouble(initVolume);
				}
				// There is no upper limit: 12 with a step of 5 gives 17.
				volume += mVolumeStep;
				countEdit.setText(String.valueOf(volume));
			}
		} else if (v.getId() == R.id.qq_order_1) {
			// Each slot button looks up its order kind in the slot map. With the standard map
			// qq_order_2 sends 102 and qq_order_3 sends 101.
			placeOrder(mOrderTypeCodes[(buttonSlotIds[0]-1)]);
		} else if (v.getId() == R.id.qq_order_2) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[1]-1)]);
		} else if (v.getId() == R.id.qq_order_3) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[2]-1)]);
		} else if (v.getId() == R.id.qq_order_4) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[3]-1)]);
		} else if (v.getId() == R.id.order_buy_2open) {
			placeOrder(104);// 买开
		} else if (v.getId() == R.id.order_sell_2ping) {
			placeOrder(105);// 卖平
		}

	}

	/**
	 * Registers for quote callbacks; hiding the page and onDestroy remove the listener, and
	 * showing the page adds it back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
		if (currentOption != null && currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
			mViewSwitcherIndex = 0;
		} else {
			mViewSwitcherIndex = 0;
		}

		PbHQController.getInstance().addHQListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Closes the progress dialog and unregisters before the timers stop. The wait for the worker
	 * lasts at most 500 ms, after which the method returns even if pieces are still being sent.
	 */
	@Override
	public void onDestroy() {
		dissmissProgress();
		super.onDestroy();

		PbHQController.getInstance().removeHQListener(this);
		stopKmslTimer();
		stopAutoRefresh();
		cancelRefreshTimer();
		cancelTrendTimer();
		// Shut down so the worker thread ends once its queued tasks have run.
		workerThread.shutdown();
		try {
			workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When shown again the page listens for quotes again and forgets the matched holdings row if
	 * the option changed. It enables buttons by defaultBtnWtType, reloads and redraws, and takes
	 * back the trade-data handler. A holdings reply without the rows key ends it early. When
	 * hidden, a plain order kind returns to 106 and quote callbacks stop.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			PbHQController.getInstance().addHQListener(this);
			PbCodeInfo newCodeInfo = PbGlobalData.getInstance().getCurrentOption();
			if (newCodeInfo != null && currentCodeInfo != null) {
				if ((newCodeInfo.ContractID != null && !newCodeInfo.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID)) ||
						newCodeInfo.MarketID != currentCodeInfo.MarketID) {
					selectedIndex = -1;
				}
			}

			// Buttons by order kind: 106 all six, 100 A and E, 102 only C, 103 only D, 101 B and
			// F, any other value all six. Every kind except 106 and 102 also clears the covered
			// flag.
			if (defaultBtnWtType == 106) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
			} else if (defaultBtnWtType == 100) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 102) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
			} else if (defaultBtnWtType == 103) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 101) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			} else {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			}
			requestOrderList();
			updateAllData();

			PbCodeInfo newCode = PbGlobalData.getInstance().getCurrentOption();
			JSONArray holdStockMessages = (JSONArray) holdStockJson.get("data");
			if (holdStockMessages == null) {
				return;
			}
			String positionValue = findMatchedPositionValue(holdStockMessages, newCode);
			if (positionValue.equalsIgnoreCase("0")) {
				positionValue = "";
			}
			updateHQView(positionValue, true);
			loadOptionPriceStep();
			updateAllView();
			refreshOrderPanel();
			requestHoldStock(null, null);
			subscribeQuoteCodes();
			refreshCountKeyBoard();
			PbJYDataManager.getInstance().setHandler(messageHandler);
		} else {
			if (!bdSelected) {
				defaultBtnWtType = 106;
			}

			PbHQController.getInstance().removeHQListener(this);
		}
	}

	/**
	 * The result is posted onto mBaseHandler, so handleTrendData runs on that handler's thread.
	 * The callback's sortDirection and resultCount are the values handleTrendData compares with
	 * the request number and with request type 11.
	 */
	@Override
	public void onHQDataAllReturn(int reqID, int totalCount, int pageIndex, int sortType, int sortDirection, int resultCount, long totalSize, int firstIndex, int accuracy, final JSONObject data) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> handleTrendData(sortDirection, resultCount, data));
		}
	}

	@Override
	public void onHQDataPush(int chengjIndex, int chicangIndex, int wtIndexDiff, int wtIndexSesw, final JSONObject data) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> resetIndex(wtIndexDiff));
		}
	}

	/**
	 * Quote pushes go to scanTrendForCodes, which can also start the order-list poll.
	 */
	@Override
	public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> paramArrayList, final int paramInt1, final int paramInt2, final int recvCount, final JSONObject data) {
		// 行情push结果
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> handleQuotePushCodes(paramArrayList));
		}
	}

	/**
	 * Trend results go to updateTrendByCodes on the handler's thread.
	 */
	@Override
	public void onHQTrendDataResult(final ArrayList<PbCodeInfo> paramArrayList, final int paramInt) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> updateTrendByCodes(paramArrayList));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PbHQController.getInstance().setCalcFlag(0, null);
	}

	@Override
	public void onProfitChecking() {
		showProfitCheckProgress();
	}

	/**
	 * Mirrors the show branch of onHiddenChanged, with three differences. The trade handler is set
	 * before the data requests. Price and quantity are kept while a confirmation dialog shows or
	 * cancelPending is set. Arguments passed in are applied at the end. cancelPending is then set,
	 * so the next resume keeps the user's entries unless onStop or initView has cleared it.
	 */
	@Override
	public void onResume() {

		if (!isHidden()) {
			PbCodeInfo newCodeInfo = PbGlobalData.getInstance().getCurrentOption();
			if (newCodeInfo != null && currentCodeInfo != null) {
				// A code that is null on only one side also counts as a change.
				if ((newCodeInfo.ContractID != null || currentCodeInfo.ContractID != null)
						&& (newCodeInfo.ContractID == null || !newCodeInfo.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) ||
						newCodeInfo.MarketID != currentCodeInfo.MarketID)) {
					selectedIndex = -1;
				}
			}
			if (defaultBtnWtType == 106) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
			} else if (defaultBtnWtType == 100) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 102) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
			} else if (defaultBtnWtType == 103) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 101) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			} else {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			}

			PbJYDataManager.getInstance().setHandler(messageHandler);
			requestOrderList();
			updateAllData();

			PbCodeInfo newCode = PbGlobalData.getInstance().getCurrentOption();
			String positionValue = findMatchedPositionValue((JSONArray) holdStockJson.get("data"), newCode);
			if (positionValue.equalsIgnoreCase("0")) {
				positionValue = "";
			}
			if ((confirmDialog != null && confirmDialog.isShowing()) || cancelPending) {
				updateHQView(positionValue, false);
			} else {
				updateHQView(positionValue, true);
			}
			loadOptionPriceStep();
			updateAllView();
			refreshOrderPanel();
			requestHoldStock(null, null);
			subscribeQuoteCodes();
			refreshCountKeyBoard();
			if (3 == mViewSwitcherIndex) {
				requestTrendData();
			}

			setCustomerPriceAndVolume();

			cancelPending = true;
		} else {
			if (!bdSelected) {
				defaultBtnWtType = 106;
			}
		}

		super.onResume();
	}

	/**
	 * Takes the global current option. When the loaded quote belongs to another contract, price
	 * and quantity go back to the defaults. currentCodeInfo must be set whenever
	 * currentStockRecord is.
	 */
	@Override
	public void onStart() {


		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}

		if (currentStockRecord != null) {
			if (currentStockRecord.MarketID != currentCodeInfo.MarketID ||
					!currentStockRecord.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID)) {
				// 行情记录发生改变，重新设置价格
				setInitPriceAndVolume();
			}
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// cancelPending is cleared only when the app is still in the foreground as this page
		// stops.
		if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
			cancelPending = false;
		}
	}

	/**
	 * Copies the cached trend of the current option into trendRecords after the time-zone change.
	 * It returns false, leaving the list as it was, when no trend is cached.
	 */
	public boolean onTrendReturn() {
		ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager.getTrendArray(null, currentStockRecord);
		if (trendArray != null) {
			PbContractDetailUtil.changeTrendTimeZone(currentStockRecord, trendArray);
			trendRecords.clear();
			trendRecords.addAll(trendArray);
			return true;
		}
		return false;
	}

	/**
	 * Asks for the order list; the handler's 6019 branch reads GetDRWT_CD afterwards.
	 */
	public void requestDRWT() {
		PbJYDataManager.getInstance().Request_DRWT(-1, accountBranch, accountSeat);
		PbLog.d("CDLOG", " request drwt");
	}

	/**
	 * Sends the holdings request without the arguments and keeps the number in slot 2 for the 6014
	 * reply.
	 */
	public void requestHoldStock(String stockCode, String codeType) {
		cdRequestNoArray[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountBranch, accountSeat, null, null);
	}

	@Override
	public void requestHqPush() {
		subscribeQuoteCodes();
	}

	/**
	 * Sends the quantity queries for hqRecord at the prices getDisplayPrice gives for sides '0'
	 * and '1'. Outside covered mode a buy query goes into slot 6; a sell query always goes into
	 * slot 8. Nothing is sent before the trade login. When scheduled, it runs on the countdown
	 * timer's thread.
	 */
	public void requestKMSL(PbStockRecord hqRecord, char dataType) {
		// 可买/卖计算
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null || !tradeData.mTradeLoginFlag) {
			return;
		}

		String market = PbTradeData.GetTradeMarketFromHQMarket(hqRecord.MarketID, hqRecord.GroupFlag);
		String gdzh = tradeData.GetGDZHFromMarket(market, "");
		String xwh = tradeData.GetXWHFromMarket(market);
		String priceStr0 = this.getDisplayPrice('0');
		String priceStr1 = this.getDisplayPrice('1');

		int dazhong_mode = bdSelected ? 1 : 0;
		if (dazhong_mode == 0) {
			// 买可开的手数查询
			cdRequestNoArray[6] = PbJYDataManager.getInstance().Request_KMSL(-1, accountBranch, accountSeat, market, hqRecord.ContractID, '0', '0', priceStr0, gdzh, xwh, dazhong_mode, dataType);// 买可开数量
		}
		cdRequestNoArray[8] = PbJYDataManager.getInstance().Request_KMSL(-1, accountBranch, accountSeat, market, hqRecord.ContractID, '1', '0', priceStr1, gdzh, xwh, dazhong_mode, dataType);// 卖可开数量
	}

	/**
	 * Cancels the order whose key 65 equals wtbh, if isCDStatusEnabled accepts its status. mGDZH
	 * and mXWH keep the caller's values. mStockCode is overwritten by every row read up to the
	 * match, so with no match it holds the last row's code.
	 */
	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		JSONObject drwtJO = tradeData.GetDRWT();
		JSONArray valArray = (JSONArray) drwtJO.get("data");
		for (int index = 0; index < valArray.size(); index++) {
			JSONObject jo = (JSONObject) valArray.get(index);
			String wtbhItem = jo.getAsString("65");
			record.mStockCode = jo.getAsString("63");
			if (wtbhItem.equalsIgnoreCase(wtbh)) {
				String wtZT = jo.getAsString("156");
				if (!PbDataTools.isCDStatusEnabled(wtZT)) {
					return;
				}

				record.mWTBH = jo.getAsString("65");
				record.mWTSHJ = jo.getAsString("160");
				record.mGDZH = record.mGDZH;
				record.mMarketCode = jo.getAsString("54");
				record.mXWH = record.mXWH;
				record.mXDXW = jo.getAsString("162");
				record.mWTZT = wtZT;
				record.mWTZTMC = jo.getAsString("157");
				record.mBiaodiCode = jo.getAsString("121");
				record.mBiaodiMC = jo.getAsString("122");
				record.mWTPrice = jo.getAsString("129");
				record.mWTSL = jo.getAsString("130");
				record.mKZZD = jo.getAsString("44");
				cdRequestNoArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
						record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
				break;
			}
		}
	}

	/**
	 * Sends a close-all (isWTRequest true, slot 10, tag "2") or the open of a reverse (false, slot
	 * 11, tag "3"). A quantity above DEFAULT_CHAIDAN_NUM_QQ is split as in submitOrder, into
	 * mWTRequestCodeArray or mKJFSRequestCodeArray.
	 */
	public void requestWTWithFlag(PbTradeLocalRecord record, boolean isWTRequest) {
		int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
		int totalNum = PbSTD.StringToInt(record.mWTSL);
		if (splitNum > 0 && splitNum < totalNum) {
			// 委托数量超过拆单数量时分批委托
			if (isWTRequest) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<>();
				}
				mWTRequestCodeArray.clear();
				requestSplitWT(mWTRequestCodeArray, totalNum, splitNum, record, "2");
			} else {
				if (mKJFSRequestCodeArray == null) {
					mKJFSRequestCodeArray = new ArrayList<>();
				}
				mKJFSRequestCodeArray.clear();
				requestSplitWT(mKJFSRequestCodeArray, totalNum, splitNum, record, "3");
			}
			showProgress();
		} else {
			if (isWTRequest) {
				cdRequestNoArray[10] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "2");
			} else {
				cdRequestNoArray[11] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "3");
			}
			showProgress();
		}
	}

	/**
	 * Shows the progress and asks for the order list; the 6019 reply closes the progress.
	 */
	public void selfUpdate() {
		showProgress();
		requestDRWT();
	}

	/**
	 * Applies the arguments once. Kind -1 takes the passed price, and other kinds take their SH
	 * label. Over-price is set before setPriceEditContent, so a matched label gets its suffix. All
	 * four values are then cleared, so later resumes keep the user's edits.
	 */
	public void setCustomerPriceAndVolume() {
		if (!TextUtils.isEmpty(customerPriceType)) {
			int conditType = PbSTD.StringToInt(customerPriceType);
			this.conditionType = conditType;
			this.chaoYiMode = customerPriceTypeChaoYi;
			// 更新价格条件
			String str = "";
			if (this.conditionType == -1) {
				if (!TextUtils.isEmpty(customerPrice)) {
					str = customerPrice;
				}
			} else {
				str = PbQqSJPopWindow.sKjbjTypesSH[this.conditionType];
			}
			setPriceEditContent(str);
			updateOrderPriceBtn();
		}

		if (!TextUtils.isEmpty(customerOrderNum)) {
			countEdit.setText(String.valueOf(customerOrderNum));
		}

		customerPriceType = "";
		customerPrice = "";
		customerOrderNum = "";
		customerPriceTypeChaoYi = false;
	}
    private EditText auxEdit;
    private EditText auxEdit2;
    private TextView hintText;
    private TextView tipText;
    private TextView infoText;
    private TextView detailText;

    /**
     * Leaves covered mode, for example after a close-all. It acts only while covered; unchecking
     * the box also runs checkChangeListener.
     */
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

    /**
     * Applies the preference defaults. DefaultOrderMode_QQ serves both as the tab and as an index
     * into the SH labels, so it must be a valid index of that table. Both step-size views show
     * DefaultOrderCount_AddNum_QQ, and the quantity becomes DefaultOrderCount_QQ.
     */
    public void setInitPriceAndVolume() {
        conditionType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        setCurrentTab(conditionType);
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

    /**
     * Merges a quote tick into trendRecords; with auto false nothing happens. A tick older than
     * the last point is ignored. A tick with the same time adds its volume to the last point and
     * takes its price. A newer tick is appended while there are at most 1500 points: with a last
     * time of 935, time 935 merges, 934 is dropped and 936 is appended.
     */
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

    /**
     * Turns a label or a typed price into the price text and the kind. countPrecision is refreshed
     * from the current market first, because it picks the label table.
     */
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
            // A label found in the market's table maps to its kind through the mode table at the
            // same index. Any other text, digits included, becomes a typed price (-1).
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, title);
            if (title.isEmpty() || index < 0) {
                setConditionType(-1);
            } else {
                conditionType = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        } else {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, title);
            if (title.isEmpty() || index < 0) {
                setConditionType(-1);
            } else {
                conditionType = PbQqSJPopWindow.sKjbjModeSH[index];

            }
        }
        //使用超一模式; a literal price (-1) has turned it off above
        if (chaoYiMode) {
            // The over-price label is the kind's SH label with its last character replaced by
            // IDS_ChaoYi.
            title = PbQqSJPopWindow.sKjbjTypesSH[conditionType];
            title = title.substring(0, title.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(title);

        // Limit-like kinds (-1, 0, 1, 2, or any kind with over-price) allow FOK and the step
        // buttons. Market kinds turn FOK off and disable both step buttons.
        if (conditionType == -1 || conditionType == 0 || conditionType == 1 || conditionType == 2 || chaoYiMode) {
            countTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (null != mPricePopWindow) {
                mPricePopWindow.setCurrentSelected(0);
                if (mPricePopWindow.isShowing()) {
                    mPricePopWindow.dismiss();
                }
            }
            //是否启用fok
            if (null != priceKeyBoard)
                priceKeyBoard.setFoKEnabled(true);
            reducePriceView.setEnabled(true);
            addPriceView.setEnabled(true);
        } else {
            //改为市价按钮
            countTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            mbFok = false;
            setFokVisible(false);
            if (null != priceKeyBoard)
                priceKeyBoard.setFoKEnabled(false);
            reducePriceView.setEnabled(false);
            addPriceView.setEnabled(false);
        }
    }



    /**
     * Progress for a batch cancel. At the timeout, plus 0.5 s on the handler, leftover
     * pendingCodes are dropped and a -2000 message is dispatched, unless the activity is gone.
     * Each call restarts the timeout.
     */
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
        // Unlike showProgress, it leaves autoRefreshFlag alone and dispatches the -2000 message at
        // the timeout whether or not a reply came.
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

    /**
     * Progress for a single request: autoRefreshFlag stays false until a reply sets it back. If no
     * reply has come by the configured timeout plus 0.5 s, the dialog closes and a -2000 message
     * is dispatched for the current connection.
     */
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
        // With a configured timeout of 10, the timer fires after 10 s and the check runs 0.5 s
        // later on the handler's thread.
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

    /**
     * Opens the system keyboard on editText with a text input type and the cursor at the end; the
     * handler receives the result of the show request.
     */
    public void showSoftInputMethod(EditText editText) {
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    /**
     * Rereads the quote, the option list, the funds and the holdings. updateOptionData(false) also
     * resets the covered state and the order kind.
     */
    public void updateAllData() {
        updateOptionData(false);
        refreshTradeData();
        updateChiCang(false);

    }

    /**
     * Redraws the quantities and totals, the funds panel and the cancellable view from cached
     * data, without sending anything.
     */
    public void updateAllView() {
        updateKMSLView(kmslArray);
        refreshTradeViews();
        refreshKCView();
    }

    /**
     * Rereads the holdings and passes them to ccView only when ccView exists and trade data is
     * present.
     */
    public void updateChiCang(boolean checkFlag) {
        if (ccView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData != null) {
                holdStockJson = currentTradeData.GetHoldStock();
                ccView.updateData(holdStockJson);
            }
        }
    }

    /**
     * Without an option record the chooser shows its prompt and covered mode is off. Otherwise the
     * name, the decimals and the covered box follow the option, and the box can be used only when
     * OptionCP is 0. isReset true restores the default price kind, quantity and FOK off; false
     * keeps the entries and only reprices the buttons.
     */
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


    /**
     * Loads the quote records of the options just before and after optionIndex into reused
     * records, and nulls a side whose lookup fails. An empty list clears both sides, and an index
     * out of range changes nothing. At index 0 the left record is not reloaded, but
     * updateOptionDisplay checks the index before showing it.
     */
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


    /**
     * Draws nothing until initView has finished. Then it shows the buy and sell quantities and
     * recounts the holdings totals, which also set the close buttons.
     */
    public void updateKMSLView(int[] kmslArray) {
        if (!isKeyboardShowing)
            return;

        updateVolumeTexts(kmslArray);

        updateTotals();

    }

    /**
     * Takes the global current option and, when its quote is cached, the option record and the
     * underlying record looked up by the option's StockMarket and StockCode. A failed lookup keeps
     * the previous records. Unless called from a timer, it also reloads the option list, clears
     * the quantities, queues a quantity query after 100 ms, and resets the covered state and the
     * order kind to 106.
     */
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

            resetKmslViews();

            scheduleKmsl(100);

            bdSelected = false;
            autoCheckBox.setChecked(false);
            defaultBtnWtType = 106;
        }
    }

    /**
     * Writes the price shown on each order button. Kind 0 puts field 73 on buyPriceText,
     * mSellPriceText and bidLabel and field 72 on labelText3, labelText4 and askLabel; kind 2
     * swaps them, and kind 1 shows field 5 on all. Over-price moves the first group one tick up
     * and the second one tick down, keeps "----", and shows "--" when empty. Other kinds show
     * getDisplayPrice(buySellFlag) everywhere.
     */
    public void updateOrderPriceBtn() {
        if (currentStockRecord == null) {
            buyPriceText.setText("--");
            labelText4.setText("--");
            labelText3.setText("--");
            mSellPriceText.setText("--");
            bidLabel.setText("--");
            askLabel.setText("--");

        } else {
            int kjbjType = conditionType;
            String buyPrice = getDisplayPrice(buySellFlag);
            if (kjbjType == 0 && !chaoYiMode) {
                String aPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                String bPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                buyPriceText.setText(bPrice);
                labelText4.setText(aPrice);
                labelText3.setText(aPrice);
                mSellPriceText.setText(bPrice);
                bidLabel.setText(bPrice);
                askLabel.setText(aPrice);
            }
            else if (kjbjType == 1 && !chaoYiMode) {
                String price = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                buyPriceText.setText(price);
                labelText4.setText(price);
                labelText3.setText(price);
                mSellPriceText.setText(price);
                bidLabel.setText(price);
                askLabel.setText(price);
            }
            else if (kjbjType == 2 && !chaoYiMode) {
                String aPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                String bPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                buyPriceText.setText(aPrice);
                labelText4.setText(bPrice);
                labelText3.setText(bPrice);
                mSellPriceText.setText(aPrice);
                bidLabel.setText(aPrice);
                askLabel.setText(bPrice);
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
                labelText4.setText(sellPrice);
                labelText3.setText(sellPrice);
                mSellPriceText.setText(buyPrice2);
                bidLabel.setText(buyPrice2);
                askLabel.setText(sellPrice);
            } else {
                if (buyPrice.isEmpty()) {
                    buyPrice = "--";
                }
                buyPriceText.setText(buyPrice);
                labelText4.setText(buyPrice);
                labelText3.setText(buyPrice);
                mSellPriceText.setText(buyPrice);
                bidLabel.setText(buyPrice);
                askLabel.setText(buyPrice);
            }
        }
    }


    /**
     * Reloads the option and redraws its quote with reset entries; szCodes is passed on as the
     * direction text.
     */
    public void updateTradeOrderOptionData(String szCodes) {
        updateOptionData(false);
        updateHQView(szCodes, true);
    }


    /**
     * 委托前预处理通道连接成功command
     */
    public boolean wtPrehandleTradeConnected() {
        int tradeCid = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(tradeCid);
    }

    /**
     * Handles only the first pushed code that is the current option or the underlying. While the
     * trend view is shown, that trend is reloaded from the cache and the frame redrawn.
     */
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
    private float marginRate;

    /**
     * Applies theme colours by resource id and colour key; it reads mView throughout, so it runs
     * after initView has inflated the layout.
     */
    private void applyThemeColors(){
            PbThemeManager.getInstance()
                    .setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame, "c_6_4");

            mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_option_choose, "c_1_15");

            mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price,"c_1_7");

            mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price,"c_1_7");

            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellpricetext,"c_1_3");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellprice,"c_1_3");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buypricetext,"c_1_2");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buyprice,"c_1_2");
            mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,"c_4_13","c_4_13"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose, "c_1_6");
            TextView gd = (TextView)mView.findViewById(R.id.zq_chose_gudong2);
            gd.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,"c_4_13","c_4_13"));
            gd.setTextColor( PbThemeManager.getInstance().getColorById("c_1_6"));
            mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_6_4", "c_4_13"));
            mView.findViewById(R.id.ll_qq_amount_operate_scope)
                    .setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_6_4", "c_4_13"));
            mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                    "c_4_13", "c_4_13"));
            mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                    "c_4_13", "c_4_13"));
            mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                    "c_4_13", "c_4_13"));
            mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                    "c_4_13", "c_4_13"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2,"c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_price,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_amount,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount,"c_1_2");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping_amount,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping_amount,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_bd_check, "c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_1,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_1,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_2,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_2,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_3,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_3,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_4,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_4,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_buy_2open,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_buy_2open,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_sell_2ping,"c_1_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_sell_2ping,"c_1_5");

            mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_qq_money, "c_6_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj, "c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj_amount,"c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd,"c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd_amount,"c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_beidui_check, "c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_zyzx_check,"c_1_6");
    }
    /**
     * Starts an order from a button kind; nothing happens without a loaded option. Unless a
     * covered sell-open is active, the buttons are reset to kind 106 and the totals recounted. The
     * kind sets buySellFlag and currentSideChar, the price is read now, and the trade info goes to
     * the profit check with pendingCheckAction 0.
     */
    private void placeOrder(int btnType) {
        if (currentStockRecord == null)
            return;

        if (!(bdSelected && defaultBtnWtType == 102))
        {
            defaultBtnWtType = 106;
            bdOptionViewA.setEnabled(true);
            bdOptionViewD.setEnabled(true);
            bdOptionViewC.setEnabled(true);
            bdOptionViewB.setEnabled(true);
            bdOptionViewE.setEnabled(true);
            bdOptionViewF.setEnabled(true);
            updateTotals();
        }

        priceEdit.getText().toString().isEmpty();
        String quantityText = countEdit.getText().toString();
        if (btnType == 100 || btnType == 104) {
            buySellFlag = '0';
            currentSideChar = '0';
        }
        else if (btnType == 101 || btnType == 105) {
            buySellFlag = '1';
            currentSideChar = '1';
        }
        else if (btnType == 102) {
            buySellFlag = '1';
            currentSideChar = '0';
        }
        else if (btnType == 103) {
            buySellFlag = '0';
            currentSideChar = '1';
        }

        entrustPrice = getDisplayPrice(buySellFlag);
        // defaultVolume carries the button kind on to onCheckFinished and confirmOrder.
        defaultVolume = btnType;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = quantityText;
        tradeInfo.averagePrice = getFormattedQuotePrice();
        tradeInfo.wtPrice = entrustPrice;
        tradeInfo.BDFlag = bdSelected ? 1 : 0;
        tradeInfo.KPBZ = currentSideChar;
        tradeInfo.MMLB = buySellFlag;
        tradeInfo.sjType = getFokStatusChar();
        this.pendingCheckAction = 0;
        startProfitCheck(tradeInfo);
    }

    /**
     * Runs after the profit check with the button kind from placeOrder. An empty price, or a
     * quantity that is not above 0, shows an alert and sends nothing. The side flags and
     * entrustPrice are set again. With Is_XDCDFS_Set_QQ off the order goes out at once; otherwise
     * confirmDialog shows the name, the price text, the quantity and the margin.
     */
    private void confirmOrder(int tradeType) {
        String priceText = priceEdit.getText().toString();
        if (priceText.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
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
        String quantityText = countEdit.getText().toString();
        if (!TextUtils.isEmpty(quantityText) && PbSTD.StringToInt(quantityText) > 0) {
            String confirmButtonText = "";
            String operationName = "";
            if (tradeType == 100 || tradeType == 104) {
                buySellFlag = '0';
                currentSideChar = '0';
                confirmButtonText = "确认买入开仓";
                operationName = "买入开仓";
            }
            else if (tradeType == 101 || tradeType == 105) {
                buySellFlag = '1';
                currentSideChar = '1';
                confirmButtonText = "确认卖出平仓";
                operationName = "卖出平仓";
            }
            else if (tradeType == 102) {
                buySellFlag = '1';
                currentSideChar = '0';
                confirmButtonText = "确认卖出开仓";
                operationName = "卖出开仓";
            }
            else if (tradeType == 103) {
                buySellFlag = '0';
                currentSideChar = '1';
                confirmButtonText = "确认买入平仓";
                operationName = "买入平仓";
            }
            String displayPrice = getDisplayPrice(buySellFlag);
            entrustPrice = displayPrice;
            String displayPriceText = displayPrice;
            // Kinds 5 to 7 and 15 to 19 show a fixed text instead of the price. Other kinds show
            // the price, with an FOK note while FOK is on; a covered order adds the covered
            // marker.
            if (conditionType == 5) { // 市价剩余转限价
                displayPriceText = "市价剩余转限价";
            } else if (conditionType == 6) { // 市价剩余撤销
                displayPriceText = "市价剩余撤销";
            } else if (conditionType == 7) {     // 全额成交或撤销
                displayPriceText = "全额成交或撤销";
            } else if (conditionType == 15) {    // 对手方最优
                displayPriceText = "对手方最优";
            } else if (conditionType == 16) {    // 本方最优
                displayPriceText = "本方最优";
            } else if (conditionType == 17) {    // 即时成交剩余撤销
                displayPriceText = "即时成交剩余撤销";
            } else if (conditionType == 18) {     // 最优五档即时成交
                displayPriceText = "最优五档即时成交";
            } else if (conditionType == 19) {    // 全额成交或撤销
                displayPriceText = "全额成交或撤销";
            }
            else {
                if (mbFok) {
                    // 限价+FOK，如：限价28.0 FOK
                    displayPriceText = String.format("限价%s FOK", displayPriceText);
                }
            }
            String bdCheck = "";
            if (bdSelected)
                bdCheck = " 备兑";
            String displayInfoText = displayPriceText + bdCheck;
            String displayMarginText = null;
            // Margin is only shown for an uncovered sell-open. loadOptionPriceStep runs before
            // priceStep, the per-unit margin (field 280), is read. The total is the per-unit rate
            // times the quantity, so a rate of 1500.5 and a quantity of 10 gives "15005.00". In
            // every other case displayMarginText stays null.
            if (tradeType == 102 && !bdSelected) {
                loadOptionPriceStep();
                float totalMargin = priceStep * PbSTD.StringToValue(quantityText);
                displayMarginText = String.format("%.2f", totalMargin);
            }
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_XDCDFS_Set_QQ",true)) {
                submitOrder();
            }else{
                // Days from the market's trade date to the strike date. A buy-open or sell-open
                // with 0 to 7 days left adds a warning line in colour 0xffd42626.
                int daysToExpiry = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate( currentStockRecord.MarketID), currentStockRecord.OptionRecord.StrikeDate);
                if ( confirmDialog != null ) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                if (daysToExpiry >= 0 && daysToExpiry <= 7 && (tradeType == 100  || tradeType == 102) ){ //==100买开 ==102卖开
                    confirmDialog
                            .setTitle("委托确认").setMsg1(String.format("该合约剩余%d天到期！",daysToExpiry), 0xffd42626)
                            .setOptionInfo(currentStockRecord .ContractName, currentStockRecord.OptionRecord.ContractID, displayInfoText, quantityText,  operationName)
                            .setOptionBZJ(displayMarginText)
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton(confirmButtonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming only calls submitOrder with this fragment.
                                    // Nothing is submitted directly from the dialog.
                                    submitOrder(PbQQTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }else{
                    confirmDialog
                            .setTitle("委托确认").setOptionInfo( currentStockRecord .ContractName, currentStockRecord.OptionRecord.ContractID, displayInfoText, quantityText,  operationName)
                            .setOptionBZJ(displayMarginText)
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton(confirmButtonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitOrder(PbQQTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        }
        else {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Keeps the cursor at the end after every change, and clears mTextView, when one is given,
     * once the text is empty; both uses in this class pass null.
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

        @Override
        public void afterTextChanged(Editable s) {
            int textLength = mEditText.getText()
                    .length();
            mEditText.setSelection(textLength);
            if (textLength == 0) {
                if (mTextView != null) {
                    mTextView.setText("");
                }
            }
        }
    }


    /**
     * Replaces the system keyboard with the custom ones. Touching a box sets its input type to
     * none, hides the soft keyboard, and shows the price or count keyboard at the bottom of
     * qq_jy_frame. The price keyboard is created here, the count keyboard on its first touch.
     */
    private void setupInputListeners()
    {
        // 点击输入框时, 走自定义键盘
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        if (priceKeyBoard == null) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPriceInput(PbQQTradeOrderFragment.this).setInputType(InputType.TYPE_NULL); //设置不调用系统键盘
                    hideSoftInputMethod(getPriceInput(PbQQTradeOrderFragment.this)); // 隐藏系统软键盘
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getPriceInput(PbQQTradeOrderFragment.this));
                    // For tabs 0 to 2 the keyboard's over-price key is enabled again, and the mode
                    // read before the call is written back after it.
                    if (getCurrentTabIndex(PbQQTradeOrderFragment.this) >= 0 && getCurrentTabIndex(PbQQTradeOrderFragment.this) <= 2) {
                        boolean isCJ = isPriceLocked(PbQQTradeOrderFragment.this);
                        setPriceIndex(PbQQTradeOrderFragment.this, getCurrentTabIndex(PbQQTradeOrderFragment.this));
                        setChaoJiaFlag(PbQQTradeOrderFragment.this, isCJ);
                    }
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbQQTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText handle the touch as well.
                return false;
            }
        });

        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getInputEditText(PbQQTradeOrderFragment.this).setInputType(InputType.TYPE_NULL); //设置不调用系统键盘
                    hideSoftInputMethod(getInputEditText(PbQQTradeOrderFragment.this));
                    if (getCountKeyBoard(PbQQTradeOrderFragment.this) == null) {
                        setCountKeyBoard(PbQQTradeOrderFragment.this, new PbQHOrderCountKeyBoard("6", getHostActivity(PbQQTradeOrderFragment.this), getClickListener(PbQQTradeOrderFragment.this), getInputEditText(PbQQTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getInputEditText(PbQQTradeOrderFragment.this));
                    }
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
        // Field 5 and field 24 fill two header views, coloured by field 5, and fields 70 and 71
        // are read together with the underlying record. The neighbours' records are refreshed in
        // place before their field 5 is shown.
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

    /**
     * The position counts only watch-list entries whose name-table market is an option market, and
     * entries missing from the name table are skipped: with entries stock, option X and option Y,
     * position 1 picks Y. An out-of-range position does nothing. A holdings reply without rows
     * stops before the reload.
     */
    private void selectSelfStockOption(int position) {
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
        if (position < optionStock.size()) {
            PbCodeInfo codeInfo = optionStock.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            JSONArray dataArray = (JSONArray) holdStockJson.get("data");
            if (dataArray == null) return;
            String memo = findMatchedPositionValue(dataArray, codeInfo);
            if (memo.equalsIgnoreCase("0")) {
                memo = "";
            }
            updateTradeOrderOptionData(memo);
            subscribeQuoteCodes();
        }
    }

    /**
     * Makes the option of holdings row position current when its quote is cached, reloads it with
     * key 137 as the direction text, and checks the covered box when key 125 is 1. A row past the
     * end does nothing.
     */
    private void selectOrderRow(int position) {
        JSONArray dataArray = (JSONArray) holdStockJson.get("data");
        if (dataArray != null && position <= dataArray.size() - 1) {
            if (selectedIndex != position) {
                selectedIndex = position;
            }
            JSONObject jsonObject = (JSONObject) dataArray.get(position);
            //从交易码中获取行情码
            StringBuffer newCode = new StringBuffer();
            String tradeMarket = jsonObject.getAsString("54");
            String stockCode = jsonObject.getAsString("63");
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, stockCode, newCode, null);
            String code = newCode.toString();
            PbStockRecord stockRecord;
            stockRecord = new PbStockRecord();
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
            bdSelected = (PbSTD.StringToValue(jsonObject.getAsString("125")) == 1) ? true : false;
            autoCheckBox.setChecked(bdSelected);
        }
    }

    /**
     * Replaces codeInfoList with getOptionList for the current option's StockCode, StockMarket,
     * StrikeDateNoDay and OptionCP. optionIndex becomes the last entry with the same code and
     * market, or keeps its value when none matches. Without a loaded option the list stays empty
     * and the index becomes 0.
     */
    private void loadOptionList() {
        codeInfoList.clear();

        if (currentCodeInfo != null && currentStockRecord != null && currentStockRecord.OptionRecord != null) {
            codeInfoList = PbHQDataManager.getInstance().getOptionList(currentStockRecord.OptionRecord.StockCode, currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StrikeDateNoDay, currentStockRecord.OptionRecord.OptionCP);
            for (int i = 0; i < codeInfoList.size(); i++) {
                if (currentCodeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID) && currentCodeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    optionIndex = i;
                }
            }
        } else {
            optionIndex = 0;
        }
        refreshAdjacentRecords();
    }

    /**
     * One dialog is used for error texts: a dialog already shown only gets the new text, and its
     * button also closes the progress dialog.
     */
    private void showMessageDialog(String message) {
        if (messageDialog == null) messageDialog = new PbAlertDialog(mActivity).builder();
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

    /**
     * Builds a reverse for holdings row arg1. mTradeRecordQBPC closes the whole quantity and
     * mTradeRecordKJFS opens the same quantity, both priced by DefaultKJFSMode_QQ. The profit
     * check runs on the close with pendingCheckAction 2, and showReverseConfirm follows it.
     */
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
        if (holdStockJson == null) {
            return;
        }
        JSONArray holdArray = (JSONArray) holdStockJson.get("data");

        String bdFlag;
        if (pos < holdArray.size()) {
            JSONObject object = (JSONObject) holdArray.get(pos);
            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();

            bdFlag = object.getAsString("125");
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
            // Key 112 starting with '0' makes the close a '1' order, and anything else a '0'
            // order. The reverse open takes the same mMMLB, with mKPBZ '0' against the close's
            // '1'.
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
            int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0);
            String newest = getOrderPriceText(priceMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String priceKJFS = getOrderPriceText(priceMode, stockRecord, mTradeRecordKJFS.mMMLB, false);
            mTradeRecordQBPC.mWTPrice = newest;
            mTradeRecordKJFS.mWTPrice = priceKJFS;

            mTradeRecordQBPC.mWTSL = count;
            mTradeRecordKJFS.mWTSL = count;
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

            pendingCheckAction = 2;
            startProfitCheck(tradeInfo);
        }
    }

    /**
     * Zeros the four quantities and shows the empty text on the four quantity views until new
     * replies arrive.
     */
    private void resetKmslViews()
    {
        if (kmslArray != null)
        {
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

    /**
     * With the over-price row visible, D is enabled by canBuy and B by canSell. With the FOK row
     * visible, only F follows canSell. Any value above 0 enables.
     */
    private void updateButtonsEnabled(int canBuy, int canSell) {
        if (chaoJiaView.getVisibility() == View.VISIBLE) {
            bdOptionViewD.setEnabled(canBuy > 0);
            bdOptionViewB.setEnabled(canSell > 0);
        }
        else if (fokView.getVisibility() == View.VISIBLE) {
            bdOptionViewF.setEnabled(canSell > 0);
        }
    }
    private TextView infoTextView;

    /**
     * Switches the lower view only when index differs from mViewSwitcherIndex, creating the view
     * on first use; isNeedAdd true also puts it into the flipper. The cancellable view redraws at
     * once, the five-level view takes the current record, and the trend view redraws and asks for
     * trend data.
     */
    private void showViewByIndex(int index , boolean isNeedAdd) {
        switch (index) {
            case 0:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQqCCView(mActivity, messageHandler, autoCountFill);
                    }
                    if (isNeedAdd) {
                        addViewToFlipper(index, ccView);
                    }
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbQqKCView(mActivity, messageHandler);
                    }
                    if (isNeedAdd) {
                        addViewToFlipper(index, kcView);
                    }
                    refreshKCView();
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
                    }

                    // 布局高度足够时固定五档视图高度
                    View frameLayout = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    frameLayout.getLayoutParams();
                    int viewHeight = frameLayout.getHeight();
                    int dp = PbQQTradeOrderFragment.px2dip(mActivity, viewHeight);
                    if (dp >= 200) {
                        int px = PbQQTradeOrderFragment.dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = px;
                    }

                    refreshFiveView();
                    if (isNeedAdd) {
                        addViewToFlipper(index, trendFiveView);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForQQTrade(mActivity, getIPTrendData(),getBiaodiIPTrendData());
                    }
                    trendFrame.updateData();
                    if (isNeedAdd) {
                        addViewToFlipper(index, trendFrame);
                    }
                    requestTrendData();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    // A new watch-list view is built every time the view switches to index 4.
                    selfView = new PbQqSelfView(mActivity, messageHandler);
                    selfView.updateData();
                    if (isNeedAdd) {
                        addViewToFlipper(index, selfView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flipper holds one child: the new view is added and shown, and the old first child is
     * removed. Nothing happens when index equals currentViewIndex.
     */
    private void addViewToFlipper(int index , View view) {
        if (index != currentViewIndex) {
            viewFlipper.addView(view);
            currentViewIndex = index;
            viewFlipper.showNext();
            viewFlipper.removeViewAt(0);
        }
    }

    /**
     * Builds the close-all order for holdings row arg1 in mTradeRecordQBPC and starts the profit
     * check with pendingCheckAction 1; showCloseAllConfirm sends the order afterwards. A row past
     * the end, or a missing holdings reply, does nothing.
     */
    private void handleOrderMessage(Message msg) {
        int position = msg.arg1;
        if(null == holdStockJson)
        {
            return;
        }

        JSONArray array = (JSONArray) holdStockJson.get("data");
        if (position < array.size()) {
            JSONObject jsonObject = (JSONObject) array.get(position);
            char cZZSF = '0';
            String strData;

            strData = jsonObject.getAsString("125");
            if (TextUtils.isEmpty(strData)) {
                cZZSF = '0';
            }
            else {
                cZZSF = strData.charAt(0);
            }

            if (cZZSF == '1') {
            }
            float zxsz = PbSTD.StringToValue(jsonObject.getAsString("112"));
            int mmlb;
            if (zxsz > 0) {
                mmlb = 1;
            } else if (zxsz == 0) {
                mmlb = 0;
            } else {
                mmlb = -1;
            }

            String ins64 = jsonObject.getAsString("64");
            String averagePrice = jsonObject.getAsString("136"); // 均价
            String ins63 = jsonObject.getAsString("63");
            String ins54 = jsonObject.getAsString("54");
            String count = getOrderQuantity(jsonObject);
            String orderName = String.format("%s        均价：%s    %s张", ins64, averagePrice, count);

            mTradeRecordQBPC.clear();
            JSONObject jsonObjectQBPC = (JSONObject) array.get(position);
            String strMC = jsonObjectQBPC.getAsString("63");
            String strMC54 = jsonObjectQBPC.getAsString("54");
            mTradeRecordQBPC.mMarketCode = strMC54;
            mTradeRecordQBPC.mStockCode = strMC;

            // Key 112 starting with '0' gives close side '1'. Otherwise the side is '0', and only
            // in that case is the covered flag read from key 125.
            String strMC1 = jsonObjectQBPC.getAsString("112");
            char cPCFX = strMC1.charAt(0);
            if (cPCFX == '0') {
                mTradeRecordQBPC.mMMLB = '1';
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                String stemp = jsonObjectQBPC.getAsString("125");
                char cZZSFQBPC = '0';
                if (TextUtils.isEmpty(stemp)) {
                    cZZSFQBPC = '0';
                }
                else {
                    cZZSFQBPC = stemp.charAt(0);
                }
                boolean bAnswer1 = (cZZSFQBPC == '1' ? true : false);
                if (bAnswer1) {
                    mTradeRecordQBPC.mBDFlag = 1;
                } else {
                    mTradeRecordQBPC.mBDFlag = 0;
                }
            }

            int marketEnum = PbTradeData.GetHQMarketFromTradeMarket(strMC54, strMC);

            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketEnum, ins63, 0);

            // The price kind comes from DefaultQuanPingMode_QQ, and isNormalSell true selects the
            // matching over-price preference.
            String stockPrice = getOrderPriceText(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0)
                    , stockRecord, mTradeRecordQBPC.mMMLB, true);
            mTradeRecordQBPC.mWTPrice = stockPrice;
            mTradeRecordQBPC.mWTSL = count;
            mTradeRecordQBPC.mKPBZ = '1';
            if (mTradeRecordQBPC.mBDFlag == 1) {
                stockPrice = stockPrice + " 备兑";
            }
            String marketCode = strMC54;
            String strSH = jsonObjectQBPC.getAsString("119");
            String strCodeA = PbJYDataManager.getInstance()
                    .getCurrentTradeData()
                    .GetGDZHFromMarket(marketCode, strSH);
            String strXWH = PbJYDataManager.getInstance()
                    .getCurrentTradeData()
                    .GetXWHFromMarket(marketCode);
            mTradeRecordQBPC.mGDZH = strCodeA;
            mTradeRecordQBPC.mXWH = strXWH;
            mTradeRecordQBPC.mSJType = '0';
            mTradeRecordQBPC.contractName = ins64;

            ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
            tradeInfo.wtVolume = mTradeRecordQBPC.mWTSL;
            tradeInfo.averagePrice = getFormattedQuotePrice();
            tradeInfo.wtPrice = mTradeRecordQBPC.mWTPrice;
            tradeInfo.BDFlag = mTradeRecordQBPC.mBDFlag;
            tradeInfo.KPBZ = mTradeRecordQBPC.mKPBZ;
            tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
            tradeInfo.sjType = mTradeRecordQBPC.mSJType;

            pendingCheckAction = 1;
            startProfitCheck(tradeInfo);
        }
    }

    /**
     * Sends a prepared record the way submitOrder does. The split decision uses the quantity typed
     * in countEdit, while a single request sends the record's mWTSL.
     */
    private void submitOrderRequest(PbTradeLocalRecord mTradeRecord) {
        int mDefaultSplitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int mSLTotalNum = PbSTD.StringToInt(countEdit.getText().toString());
        if (mDefaultSplitNum > 0 && mDefaultSplitNum < mSLTotalNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            submitSplitRequests(mWTRequestCodeArray, mSLTotalNum, mDefaultSplitNum, mTradeRecord, "1");
            showProgress();
        } else {
            cdRequestNoArray[5] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat,
                    mTradeRecord.mMarketCode,
                    mTradeRecord.mStockCode,
                    mTradeRecord.mMMLB,
                    mTradeRecord.mKPBZ, mTradeRecord.mWTSL, mTradeRecord.mWTPrice,
                    mTradeRecord.mGDZH,
                    mTradeRecord.mXWH,
                    mTradeRecord.mBDFlag,
                    mTradeRecord.mSJType, "1");
            showProgress();
        }
    }

    /**
     * Returns false so the flipper's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    private void clearPendingOrder(){

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {

    }



    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {
    }

    private static void resetIndex(int index) {

    }

    // ---- handler, keyboards and lists: the pieces' names ----
    private final PbHandler messageHandler = mHandler;

    /**
     * Changes the tab without touching the keyboard's over-price key, unlike setCurrentTab.
     */
    public static int setKjbjTypeIndex(PbQQTradeOrderFragment f, int index) { f.currentTabIndex = index; return index; }
    public static int getKjbjTypeIndex(PbQQTradeOrderFragment f) { return f.currentTabIndex; }
    /** The price kind: -1 a typed limit price, 0..4 the quick prices, larger the market-order kinds. */
    public static int getCurrentTabIndex(PbQQTradeOrderFragment f) { return f.currentTabIndex; }
    /**
     * Writes selectedIndex, the matched holdings row; -1 lets findMatchedPositionValue match
     * again.
     */
    public static int setClickedPriceIndex(PbQQTradeOrderFragment f, int index) { f.selectedIndex = index; return index; }
    /**
     * Sets the price kind through setConditionType, which also ends over-price mode.
     */
    public static int setCountIndex(PbQQTradeOrderFragment f, int index) { f.setConditionType(index); return index; }
    public static boolean setChaoYiSelected(PbQQTradeOrderFragment f, boolean chaoYi) { return setChaoJiaFlag(f, chaoYi); }
    /**
     * Reports whether over-price mode is on.
     */
    public static boolean isPriceLocked(PbQQTradeOrderFragment f) { return f.chaoYiMode; }
    public static Activity getActivityForTimeoutDialog(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static Activity getActivityForReLogin(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static Activity getActivityForOrderToast(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static Activity getActivityForCancelFailToast(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static Activity getActivityForCancelSuccessToast(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static Activity getFragmentActivity(PbQQTradeOrderFragment f) { return f.mActivity; }
    public static int[] getRequestNoArray(PbQQTradeOrderFragment f) { return f.cdRequestNoArray; }
    public static int[] getKmslValueArray(PbQQTradeOrderFragment f) { return f.kmslArray; }
    public static EditText getPriceInput(PbQQTradeOrderFragment f) { return f.priceEdit; }
    public static TextView getBuyPriceText(PbQQTradeOrderFragment f) { return f.buyPriceText; }
    public static PbQqSJPopWindow getSjPopWindow(PbQQTradeOrderFragment f) { return f.mPricePopWindow; }
    public static View getReducePriceView(PbQQTradeOrderFragment f) { return f.reducePriceView; }
    public static View getAddPriceView(PbQQTradeOrderFragment f) { return f.addPriceView; }
    public static View getCancelPanelView(PbQQTradeOrderFragment f) { return f.cancelPanelView; }
    public static View getFokView(PbQQTradeOrderFragment f) { return f.fokView; }
    public static View getChaoJiaView(PbQQTradeOrderFragment f) { return f.chaoJiaView; }
    public static View getAutoCheckView(PbQQTradeOrderFragment f) { return f.autoCheckBox; }
    public static View getChaoJiaCheckView(PbQQTradeOrderFragment f) { return f.chaoJiaCheckBox; }
    public static View getBdOptionAView(PbQQTradeOrderFragment f) { return f.bdOptionViewA; }
    public static boolean setBdSelected(PbQQTradeOrderFragment f, boolean selected) { return accessSetBdSelected(f, selected); }
    /** The covered (备兑) order kind: 102 covered open, 106 the plain one. */
    public static int getBdTab(PbQQTradeOrderFragment f) { return f.defaultBtnWtType; }
    public static int setBdTab(PbQQTradeOrderFragment f, int type) { return accessSetDefaultBtnWtType(f, type); }
    /**
     * Reads mbFok; the covered box uses it to enable the amount-down panel.
     */
    public static boolean isFokEnabled(PbQQTradeOrderFragment f) { return f.mbFok; }
    public static void updateFokState(PbQQTradeOrderFragment f, boolean fok) { f.setFokVisible(fok); }
    public static PbCodeInfo getCurrentCodeInfo(PbQQTradeOrderFragment f) { return f.currentCodeInfo; }
    public static ArrayList<PbTrendRecord> getSubTrendRecords(PbQQTradeOrderFragment f) { return f.biaodiTrendList; }
    public static PbStockRecord getOtherStock(PbQQTradeOrderFragment f) { return f.biaodiStockRecord; }
    /**
     * The side passed to the delayed quantity query is the last buySellFlag, or the char default
     * before any order.
     */
    public static char getSideChar(PbQQTradeOrderFragment f) { return f.buySellFlag; }
    public static PbQHOrderCountKeyBoard setCountKeyBoard(PbQQTradeOrderFragment f, PbQHOrderCountKeyBoard keyBoard) { return accessSetCountKeyBoard(f, keyBoard); }

    /** Holdings answered: the sellable quantity is asked again. */
    public static void onHoldStockUpdated(PbQQTradeOrderFragment f) { f.scheduleKmslRequest(100L); }
    public static void parseFundsData(PbQQTradeOrderFragment f) { f.loadMoney(); }
    public static void updateFundsView(PbQQTradeOrderFragment f) { f.refreshZjView(); }
    /** An answer came: polling may run again (showProgress stops it). */
    public static boolean setOrderRequestDone(PbQQTradeOrderFragment f, boolean done) { return setAutoRefreshFlag(f, done); }
    /**
     * True once a reply has set autoRefreshFlag back; showProgress's timeout reports a failure
     * while it is false.
     */
    public static boolean hasOrderResponse(PbQQTradeOrderFragment f) { return f.autoRefreshFlag; }
    public static void showOrderErrorDialog(PbQQTradeOrderFragment f, String message) { showMessageDialog(f, message); }
    public static void updateCancelOrderList(PbQQTradeOrderFragment f) { f.refreshKCView(); }
    /** The lower tab: 1 the cancellable orders. */
    public static int getCancelMode(PbQQTradeOrderFragment f) { return f.mViewSwitcherIndex; }
    /** While the cancellable orders show, they are read again at the refresh interval. */
    public static void startAutoRefresh(PbQQTradeOrderFragment f) { f.startAutoRefresh(); }
    /**
     * True when the last pending batch cancel has returned, and also when none was pending.
     */
    public static boolean isAllBatchCancelReturned(PbQQTradeOrderFragment f, int requestNo) { return accessRemoveCdRequest(f, requestNo); }

    /** Position row tapped (100000, arg1 the row): its option fills the order. */
    public static void selectOrderRow(PbQQTradeOrderFragment f, int row) { f.selectOrderRow(row); }
    /** Close on a position row (100001). */
    public static void onCloseHoldClick(PbQQTradeOrderFragment f, Message message) { dispatchMessage(f, message); }
    /** Reverse on a position row (100002). */
    public static void onReverseHoldClick(PbQQTradeOrderFragment f, Message message) { callProcessMessage(f, message); }
    /** Cancel on a row of the cancellable orders (100011). */
    public static void showCancelConfirm(PbQQTradeOrderFragment f, int row) { f.showCancelConfirm(row); }
    /** Cancel all (100015), all buys (100013) or all sells (100014). */
    public static void submitBatchCd(PbQQTradeOrderFragment f, int what, int arg) { accessSubmitBatchCd(f, what); }
    /** A watch-list row (100020): its option fills the order. */
    public static void selectSelfStockOption(PbQQTradeOrderFragment f, int row) { f.selectSelfStockOption(row); }
    public static void updatePriceModeView(PbQQTradeOrderFragment f) { f.refreshOrderView(); }
    public static void scheduleRefresh(PbQQTradeOrderFragment f, long delay) { f.scheduleKmslRequest(delay); }
    public static void scheduleKmslFor(PbQQTradeOrderFragment f, long delay) { f.scheduleKmslRequest(delay); }
    public static void reloadAll(PbQQTradeOrderFragment f) { f.updateAllData(); }
    /** The order was confirmed. */
    public static void submitOrder(PbQQTradeOrderFragment f) { f.submitOrder(); }

    /** Sends the cancel of the cancellable order at the row (after the page's confirmation). */
    public static void cancelOrderAt(PbQQTradeOrderFragment f, int row) {
        ArrayList orders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // A missing list, or a row outside it, sends nothing.
        if (orders == null || row < 0 || row >= orders.size()) {
            return;
        }
        PbTradeLocalRecord record = f.parseTradeRecord((JSONObject) orders.get(row));
        f.cdRequestNoArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, f.accountBranch, f.accountSeat, record.mWTBH,
                record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
        f.showProgress();
    }

    /** Only the quick-price tabs 0..2 allow the over-price key; -1, a typed price, turns it off. */
    private void setCurrentTab(int index) { currentTabIndex = index; priceKeyBoard.setChaoYiEnable(index >= 0 && index <= 2); }

    /** The quick-price kinds 0..2 allow the over-price key; a typed price shows as a limit price. */
    private void refreshOrderView() {
        if (priceKeyBoard != null) {
            priceKeyBoard.setChaoYiEnable(currentTabIndex >= 0 && currentTabIndex <= 2);
        }
        if (currentTabIndex == -1 && !chaoYiMode && buyPriceText != null) {
            buyPriceText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
        }
    }

    private void switchRightView(int index) { showViewByIndex(index, true); }

    /**
     * true enables and false disables the close buttons through the same rule updateTotals uses.
     */
    private void updateTradeButtons(boolean enable) { updateButtonsEnabled(enable ? 1 : 0, enable ? 1 : 0); }

    private void handleAction(int canBuy, int canSell) { updateButtonsEnabled(canBuy, canSell); }

    private void updateOrderType(int type) { setConditionType(type); }

    private void applyOrderMode(int orderType) { placeOrder(orderType); }

    /**
     * Empties both the price and the quantity; conditionType is left as it is.
     */
    private void resetInputViews() {
        priceEdit.setText("");
        countEdit.setText("");
    }

    private void refreshView() { updateAllView(); }

    private void refreshAllDisplay() {
        updateAllData();
        updateAllView();
    }

    /** Reverse of a position row: the page builds both orders and checks them first. */
    private void processMessage(Message message) { handleTradeMessage(message); }

    /** The underlying's trend goes with every trend answer of the option. */
    private void requestPriceTrend() { queryTrendExtra(); }

    private void requestTrendData() { queryTrendMain(); }

    private void scheduleKmsl(long delay) { scheduleKmslRequest(delay); }

    private void refreshOrderPanel() { refreshPriceViews(); }

    private void handleQuotePushCodes(ArrayList<PbCodeInfo> codes) { scanTrendForCodes(codes); }

    private void refreshTradeData() { loadMoney(); }

    private void refreshTradeViews() { refreshZjView(); }

    private String getOrderVolumeText(char side, Boolean isNormalSell) { return getQuotePriceText(side, isNormalSell); }

    private void requestSplitWT(ArrayList<Integer> requestCodes, int total, int split, PbTradeLocalRecord record, String kind) {
        submitSplitRequests(requestCodes, total, split, record, kind);
    }

    /** Button slots: the standard layout (1) or the advanced one (2), as order kinds per slot. */
    private int[] loadButtonSlots(int set) { return set == 1 ? orderTypeArray : kmslFirstArray; }

    private String getQqOrderName(int[] slots, int id) { return getOrderButtonName(slots, id); }

    private String getOrderTvName(int id) { return getOrderTextViewName(id); }

    private StateListDrawable createPrimaryBackground() { return buildBuyButtonBackground(); }

    private StateListDrawable createSecondaryBackground() { return buildSellButtonBackground(); }

    /**
     * Finds the kc radio button; the other radio buttons are found in initView.
     */
    private void initSlotViews() {
        kcRadioButton = mView.findViewById(R.id.pb_qq_kc_radio);
    }

}
