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

/**
 * Order-entry screen for option trading. All server replies and keyboard and popup events reach it
 * through mHandler. Request numbers are kept in requestNoArray so that each reply can be matched
 * to the call that caused it.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
    public final static String TAG = "PbQQTradeOrderFragment";

    private static final int MODE_ONE = 1;
    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;
    private static final int MODE_FOUR = 4;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;
    public boolean mbFok = false;
    public int mViewSwitcherIndex = 0;

    public View mView;
    private TextView headerNameText;
    private TextView mRightNavArrow;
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
    public View buyPanelView;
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
    private TextView holdCountText;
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

    private int buySellFlag;

    private float priceStep;

    private ArrayList<PbTrendRecord> trendRecords;

    private ArrayList<PbCodeInfo> codeInfoList;
    private int selectedIndex = -1;
    private int tabIndex = 0;
    private boolean isKeyboardShowing = false;
    private boolean bdSelected = false;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbStockRecord biaodiStockRecord = null;
    private char currentSideChar;
    private char orderSideChar;
    private String mSubscribeCode;
    private int decimalDigits = 4;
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
    private int[] requestNoArray;
    private int[] cdRequestNoArray;

    private int mPriceMode;
    private float minPriceStep = 0.0001F;

    private int mVolumeStep = 1;

    private int countPrecision = 2;

    private boolean cancelPending = false;

    private PbAlertDialog orderConfirmDialog;
    private PbAlertDialog hintDialog;

    private Timer refreshTimer = null;
    private Timer orderTimer = null;
    private Timer progressTimer = null;
    private Timer autoRefreshTimer = null;
    private Timer cancelTimer = null;

    private long lastRefreshTime = 0L;
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;

    private int optionIndex = 0;
    private PbStockRecord leftOptionRecord = null;
    private PbStockRecord rightOptionRecord = null;

    private int defaultBtnWtType = Btn_WT_All;
    private boolean autoPriceFill = true;
    private boolean autoCountFill = true;
    private int conditionType = -1;
    private boolean chaoYiMode = false;
    private int[] kmslFirstArray = {1, 2, 3, 4};

    /**
     * Order types are listed in the same slot order as mOrderTypeCodes. Slot i of one array goes
     * with slot i of the other, so reordering one without the other breaks the pairing.
     */
    private int[] orderTypeArray = {1, 3, 2, 4};
    /**
     * The four single-direction buttons, in the slot order that orderTypeArray and kmslValueArray
     * also use.
     */
    private int[] mOrderTypeCodes = new int[]{Btn_WT_BuyOpen,
            Btn_WT_SellClose, Btn_WT_SellOpen, Btn_WT_BuyClose};
    private int[] buttonSlotIds = null;

    /**
     * Holds one available-quantity value per slot. Slots 0 to 3 are filled by 6044 replies whose
     * request numbers match requestNoArray[6] to [9].
     */
    private int[] kmslValueArray = new int[4];
    private TextView[] kmslTextViews;
    private TextView[] priceTextViews;
    private boolean autoRefreshFlag = true;

    private String customerPriceType = "";
    private String customerPrice = "";
    private String customerOrderNum = "";
    private boolean customerPriceTypeChaoYi = false;

    /**
     * Runs on the thread the handler is bound to. A reply is processed only if preHandleMessage
     * accepts it and it carries a data Bundle.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            if (!preHandleMessage(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // These two values are read and then discarded. Any reply that comes in several packs
            // is handled per pack, with no reassembly.
            data.getInt("isLastPack");
            data.getInt("size");
            // replies for another trade account are ignored
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            // jData may be null. Only case 1000 checks for that, and it returns before doing any
            // work.
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            int what = message.what;
            switch (what) {
                // Sets a literal price from a popup. Clearing the quick-price type and the clicked
                // price index first keeps the price button from showing a stale mode.
                case 1:
                    {
                        PbQQTradeOrderFragment.setKjbjTypeIndex(PbQQTradeOrderFragment.this, -1);
                        PbQQTradeOrderFragment.setClickedPriceIndex(PbQQTradeOrderFragment.this, -1);
                        String price = (String) message.obj;
                        PbQQTradeOrderFragment.this.setPriceEditContent(price);
                        PbQQTradeOrderFragment.this.updateOrderPriceBtn();
                        break;
                    }
                case 504:
                    // The session has timed out. The dialog cannot be cancelled, so the only way
                    // out is the re-login page.
                    new PbAlertDialog(PbQQTradeOrderFragment.getActivityForTimeoutDialog(PbQQTradeOrderFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("pageId", 802002);
                            // Both the UI command and the intent carry the same page id, 802002.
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
                        // Field "1" is the return code and a negative value means failure.
                        // PbSTD.StringToInt is assumed to return a number even when the field is
                        // absent.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (moduleId == 90002) {
                            // A hold-stock reply is accepted only when it answers the request kept
                            // in slot 2. Replies to any other 6014 request drop through to the
                            // later checks.
                            if (PbQQTradeOrderFragment.getRequestNoArray(PbQQTradeOrderFragment.this)[2] == requestNo && functionNo == 6014) {
                                PbQQTradeOrderFragment.setHoldStockJson(PbQQTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                                PbQQTradeOrderFragment.this.updateChiCang(false);
                                PbQQTradeOrderFragment.onHoldStockUpdated(PbQQTradeOrderFragment.this);
                                break;
                            }
                            // Funds replies are accepted whatever their request number, and the
                            // funds data is parsed again every time one arrives.
                            if (functionNo == 6012) {
                                PbQQTradeOrderFragment.parseFundsData(PbQQTradeOrderFragment.this);
                                PbQQTradeOrderFragment.updateFundsView(PbQQTradeOrderFragment.this);
                                break;
                            }
                            if (functionNo == 6044) {
                                // Only the first row is read. If the request number matches none
                                // of slots 6 to 9, no value is stored, but the view is still
                                // refreshed with the current array.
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
                            // Order replies for the request numbers in slots 5, 10 or 11 come from
                            // a single order placed on this screen. The busy state and the
                            // progress dialog are cleared before the return code is checked, so a
                            // failure still unlocks the screen.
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
                                // The order list is requested again only after a successful order,
                                // so that the new entry shows up.
                                PbQQTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                JSONObject object;
                                String asString;
                                // Field "65" of the first row is shown in the toast as the order
                                // number. When there is no row, the toast shows an empty number.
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
                            // the request numbers still open, and the screen is released only when
                            // the last one is removed. An unknown request number leaves the set
                            // unchanged.
                            if (functionNo == 6021) {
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
                                // Errors are reported for each reply, even when the reply is not
                                // in the pending set. If the server sends no message, a generic
                                // failure text is shown.
                                if (retCode < 0) {
                                    String asString = jData.getAsString("2");
                                    String s = asString == null || asString.isEmpty() ? "\u59d4\u6258\u5931\u8d25"
                                            : asString;
                                    PbQQTradeOrderFragment.showOrderErrorDialog(PbQQTradeOrderFragment.this, s);
                                }
                                break;
                            }
                            // A refresh of the order list also leads to a refresh of the holdings.
                            // When the cancel mode is 1, the cancel that was waiting for fresh
                            // order data goes ahead now.
                            if (functionNo == 6019) {
                                PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                PbQQTradeOrderFragment.setCancelOrderArray(PbQQTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                PbQQTradeOrderFragment.updateCancelOrderList(PbQQTradeOrderFragment.this);
                                PbQQTradeOrderFragment.this.requestHoldStock(null, null);
                                if (PbQQTradeOrderFragment.getCancelMode(PbQQTradeOrderFragment.this) == 1) {
                                    PbQQTradeOrderFragment.cancelAfterQuery(PbQQTradeOrderFragment.this);
                                }
                                PbLog.d("CDLOG", " drwt return. reqNo:" + requestNo);
                                break;
                            }
                            // Cancel replies are counted until the whole batch has returned. Until
                            // then, only the batch progress is shown, and the return code of an
                            // early reply is never checked.
                            if (functionNo == 6022) {
                                if (!PbQQTradeOrderFragment.isAllBatchCancelReturned(PbQQTradeOrderFragment.this, requestNo)) {
                                    PbQQTradeOrderFragment.this.showBatchCDProgress();
                                    return;
                                }
                                PbLog.d("CDALL", "all cd is back");
                                PbQQTradeOrderFragment.setOrderRequestDone(PbQQTradeOrderFragment.this, true);
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                String asString = jData.getAsString("2");
                                // Only the last reply of the batch decides whether the failure
                                // toast or the success toast is shown.
                                if (retCode < 0) {
                                    Toast.makeText(PbQQTradeOrderFragment.getActivityForCancelFailToast(PbQQTradeOrderFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(PbQQTradeOrderFragment.getActivityForCancelSuccessToast(PbQQTradeOrderFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                                }
                                // This sleep blocks the handler thread for 1.5 s. During that time
                                // the UI does not respond, but the server gets a chance to apply
                                // the cancels before the order list is requested again.
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PbQQTradeOrderFragment.this.requestDRWT();
                                break;
                            }
                            // This is the profit check that runs before an order is sent. The
                            // warning dialog appears only when field "480" of the first row equals
                            // 1. When the reply is empty or no warning is set, the order goes
                            // straight ahead.
                            if (functionNo == 9012) {
                                PbQQTradeOrderFragment.this.dissmissProgress();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    // getAsNumber is expected to return a value here. If field
                                    // "480" is missing, the call to intValue would fail.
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
                        int arg1 = message.arg1;
                        PbQQTradeOrderFragment.onKeyboardKey(PbQQTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100001:
                    PbQQTradeOrderFragment.onPriceKeyboardMessage(PbQQTradeOrderFragment.this, message);
                    break;
                case 100002:
                    PbQQTradeOrderFragment.onCountKeyboardMessage(PbQQTradeOrderFragment.this, message);
                    break;
                // When the popup sends no price type, the saved default quick-price index and the
                // saved over-limit flag are used instead. The index is used directly into
                // sKjbjTypesSH, so it must be a valid index into that array.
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
                        // The quote refresh is scheduled 100 ms later, so that it runs after the
                        // price mode view has been updated.
                        PbQQTradeOrderFragment.scheduleRefresh(PbQQTradeOrderFragment.this, 100L);
                        break;
                    }
                case 100011:
                    {
                        int arg1 = message.arg1;
                        PbQQTradeOrderFragment.onOrderTypeSelected(PbQQTradeOrderFragment.this, arg1);
                        break;
                    }
                // These three keyboard events share one handler, which receives the event code
                // itself to tell them apart.
                case 100013:
                case 100014:
                case 100015:
                    PbQQTradeOrderFragment.onKeyboardAction(PbQQTradeOrderFragment.this, what, message.arg1);
                    break;
                case 100020:
                    {
                        int arg1 = message.arg1;
                        PbQQTradeOrderFragment.onViewSwitch(PbQQTradeOrderFragment.this, arg1);
                        break;
                    }
                default:
                    break;
            }
        }
    };
    public int defaultVolume = 100;
    public int mRepeatRequestCount = 0;
    /**
     * A single worker thread, so any tasks handed to it run one at a time and in the order they
     * were submitted.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
}
