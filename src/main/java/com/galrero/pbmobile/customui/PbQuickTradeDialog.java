/*
 * Shows a quick-order dialog for one contract and sends the orders the user confirms. The caller
 * builds the views with builder(), supplies trade data, login type, contract and side, then calls
 * show(), which registers mHandler with the UI manager and requests holdings; mHandler then
 * refreshes the quote, the holdings or reports order results. Orders reach a reused confirm dialog
 * either from the on-screen buttons (showOrderConfirm, then dispatchOrder to a per-login-type
 * sender) or from the one-tap entry points, which take price and volume from the preference maps
 * and, on the ZDWT paths, divide the volume into close-today, close and open parts against a
 * holdings snapshot. A volume above the configured split size is sent as several requests posted
 * on mHandler one account interval apart. The static maps are shared by every instance and
 * reloaded from preferences on each construction.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements AfterCheck so that requestWTDirecty can hand itself to ProfitCheckManager and
 * continue in onCheckFinished, and View.OnClickListener for the dialog's own buttons, which
 * builder() wires to this instance. Every view field is null until builder() has run, so builder()
 * must come before show(), setCanceledOnTouchOutside, setCancelable, setMMLB, and before
 * setStockData while viewVisible is true, since those touch views or the Dialog.
 */
public class PbQuickTradeDialog implements View.OnClickListener, ProfitCheckManager.AfterCheck
{
    /**
     * Local message code handled by mHandler, which opens the soft input on etPrice when it
     * arrives.
     */
    private static final int showInputMessage = 10001;
    private Context context;
    private Display display;//屏幕对象
    private View rootView;
    private Dialog dialog;
    /**
     * Slot 1 holds the request number of the last unsplit order and slot 2 the number of the last
     * holdings request; mHandler compares reply numbers against both to decide which reply it is
     * looking at.
     */
    private int[] requestIdArray;
    /**
     * Request numbers of split order pieces: cleared at the start of each split send in
     * sendGjsOrder or sendQqOrder, added to as each posted piece actually runs, and emptied entry
     * by entry as mHandler receives the matching 6021 replies.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * Checked by mHandler alongside requestIdArray[1]; a matching reply is removed from this list
     * and, when it succeeds, its order number is queued with PbAutoCancelTransactionManager.
     */
    public ArrayList<Integer> mWTNCDRequestCodeArray;
    /**
     * These three records are the close, close-today and open parts filled by splitZDWTRecord or
     * splitPingJinZDWTRecord and read by showZDWTConfirm; the same objects are cleared and
     * refilled for every ZDWT request.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;//平仓
    public PbTradeLocalRecord mTradeRecordZDWTPJ;//平今
    public PbTradeLocalRecord mTradeRecordZDWT;//自动开仓
    /**
     * Page ids passed with every request so replies come back to this page; both start at 802400
     * and setRecePageId always sets the two together.
     */
    private int recePageId;
    private int handlePageId;
    private LinearLayout llParent;

    private TextView tvContract;
    private TextView tvBuyPrice;
    private TextView tvSellPrice;

    private ImageView imgClose;
    private ImageView imgRefresh;
    private EditText etAmount;
    private ImageView imgFok;

    private ImageView imgPriceAdd;
    private ImageView imgPriceDel;
    private ImageView imgAmountAdd;
    private ImageView imgAmountDel;

    private Button btnBuy;
    private TextView tvLongPosNum;
    private TextView tvShortPosNum;
    private TextView tvLongAvgPrice;
    private TextView tvShortAvgPrice;
    private Button btnCloseLong;
    private Button btnCloseShort;

    /**
     * Login type string chosen by the caller through setLoginType; dispatchOrder picks the sender
     * by it and the confirm dialogs show ExchContractID when it is "8".
     */
    private String loginType;
    private PbTradeData tradeData = null;
    private String lastGDZH;
    private String lastXWH;
    /**
     * Trade code of the last ZDWT request; refreshPCRecordStatus only considers order rows whose
     * key "63" equals it.
     */
    private String lastContractCode;
    /**
     * When false, the refresh methods and setMMLB leave the views alone, so data can be set
     * through setViewDisplay(false) without the labels being redrawn; values are still computed.
     */
    private boolean viewVisible = true;

    private PbStockRecord stockRecord = null;
    /**
     * true selects the buy-open path and false the sell-open path for the main button and for
     * every one-tap entry point.
     */
    private boolean buyMode = true;
    /**
     * directionFlag is '0' for the buy resIds and '1' for the sell ones, openCloseFlag '0' for
     * open and '1' for close resIds; together with wtVolume and wtPrice they hold the prepared
     * order that the senders read at send time, so they must be filled before dispatchOrder runs.
     */
    private char directionFlag;
    private char openCloseFlag;
    private String wtVolume;
    private String wtPrice;

    /**
     * -1 means etPrice holds a typed price; 0, 1 or 2 mean etPrice shows a name from
     * priceTypeNames and the real price is taken from the quote when it is needed. Only
     * setPriceEditContent sets a code here; keypad edits and the price steppers set -1.
     */
    private int priceIndex;
    /**
     * Parallel arrays: the name at index i is shown in etPrice when code i is selected, and
     * setPriceEditContent and setInitPriceAndVolume translate between the two.
     */
    private final static String[] priceTypeNames = {"对手价", "最新价", "挂单价"};
    private final static int[] priceTypeCodes = {0, 1, 2};

    public static final int Btn_WT_BuyOpen = 100;//买开仓
    public static final int Btn_WT_SellOpen = 101;//卖开仓
    public static final int Btn_WT_SellClose = 102;//卖平仓
    public static final int Btn_WT_BuyClose = 103;//买平仓

    /**
     * Keyed by login type string ("6", "7", "8", "9", "10") and filled only for types where
     * PbGlobalData reports trade support. They are static, so every instance shares them and the
     * preference values read by the latest construction win; entries are only put, never removed.
     */
    private static HashMap<String, Integer> zdcdTimeMap;
    private static HashMap<String, Integer> chaiDanNumMap;
    private static HashMap<String, Integer> kmkmNumMap;
    private static HashMap<String, Integer> kmkmModeMap;
    private static HashMap<String, Boolean> chaoYiModeMap;
    private static Runnable pendingRunnable;

    private PbUIListener uiListener;

    /**
     * Stores the context and display and prepares request state; no views exist yet. Page ids
     * default to 802400, the holdings snapshot starts as an empty JSONObject, and initTradeConfig
     * reloads the shared preference maps.
     */
    public PbQuickTradeDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        requestIdArray = new int[4];
        recePageId = 802400;
        handlePageId = 802400;

        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();
        if (mWTRequestCodeArray == null)
            mWTRequestCodeArray = new ArrayList<Integer>();
        if (mWTNCDRequestCodeArray == null)
            mWTNCDRequestCodeArray = new ArrayList<Integer>();
        holdStockSnapshot = new JSONObject();
        initTradeConfig();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog. registerUIListener gives it to the UI manager for replies, and the split
     * senders post their delayed pieces on it, so replies and piece sends are handled on the same
     * thread. Messages without a Bundle are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // The reply bundle carries module, request and function numbers; together with
            // msg.what they choose which branch below reacts.
            int moduleId = bundle.getInt("moduleId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            switch(msg.what){
                // For what 1002, module 90000 reloads the quote and redraws it, while functions
                // 56005 and 56006 both rerun refreshPCRecordStatus.
                case 1002:
                    if (moduleId == 90000) {
                        refreshStockQuote();
                    } else if (functionNo == 56005) {
                        refreshPCRecordStatus();
                    } else if (functionNo == 56006) {
                        refreshPCRecordStatus();
                    }
                    break;
                case 1000:
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    // A negative value under key "1" of the reply data marks the request as failed
                    // in both order branches below.
                    int requestRet = PbSTD.StringToInt(jData.getAsString("1"));

                    // A reply to the holdings request stored by requestHoldStock only redraws the
                    // position labels and ends handling of this message.
                    if (requestIdArray[2] == requestNo && functionNo == 6014) {
                        //持仓数据更新，刷新UI
                        refreshHoldPositions();
                        break;
                    }
                    String msgTip = "";
                    // Function 6021 replies go to one of two branches: this one covers the unsplit
                    // order kept in requestIdArray[1] and the numbers in mWTNCDRequestCodeArray,
                    // the next covers split pieces listed in mWTRequestCodeArray.
                    if (functionNo == 6021 && (requestIdArray[1] == requestNo || (mWTNCDRequestCodeArray.size() > 0 &&
                            mWTNCDRequestCodeArray.contains(requestNo)))) {

                        // A matched number is consumed here, by removing the list entry or setting
                        // requestIdArray[1] to -1, so a second reply carrying the same number no
                        // longer matches this branch.
                        if (mWTNCDRequestCodeArray.size() > 0 && mWTNCDRequestCodeArray.contains(requestNo))
                                mWTNCDRequestCodeArray.remove(Integer.valueOf(requestNo));
                        else {
                            if (requestNo == requestIdArray[1])
                                requestIdArray[1] = -1;
                            else {
                                dismiss();
                                return;
                            }
                        }
                        // On failure the text under key "2" is shown in a modal alert whose button
                        // only closes it; nothing is queued.
                        if (requestRet < 0) {
                            msgTip  = jData.getAsString("2");
                            new PbAlertDialog(context).builder()
                                    .setTitle("委托").setMsg(msgTip)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                        else {
                            //委托
                            JSONArray jsonArray = (JSONArray) jData.get("data");
                            // On success the order number is read from key "65" of the first data
                            // row, or left empty when there are no rows, shown in a toast, and
                            // queued with time 0 to PbAutoCancelTransactionManager after it has
                            // been given this page's ids.
                            JSONObject jsonObjectData = null;
                            String wtNum = "";
                            if (jsonArray != null && jsonArray.size() > 0) {
                                jsonObjectData = (JSONObject) jsonArray.get(0);
                                if (jsonObjectData != null) {
                                    wtNum = jsonObjectData.getAsString("65");
                                }
                            }
                            Toast.makeText(context, String.format("委托编号：%s", wtNum), Toast.LENGTH_SHORT).show();

                            PbEntrustNum num = new PbEntrustNum();
                            num.wtbh = wtNum;
                            num.time = 0;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(recePageId, handlePageId);
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(num);
                        }
                    }
                    else if (functionNo == 6021){
                        // A 6021 reply whose number is not among this dialog's split pieces closes
                        // the dialog and ends handling without any message.
                        if (!(mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo))) {
                            dismiss();
                            return;
                        }
                        mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                        if (requestRet < 0) {
                            new PbAlertDialog(context).builder()
                                    .setTitle("委托").setMsg("委托失败")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            //委托
                            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeData.cid);
                            JSONObject drwtData = currentTradeData.GetWT();
                            JSONArray jsonArray = (JSONArray) drwtData.get("data");
                            JSONObject jsonObjectData = null;
                            String wtNum = "";
                            if (jsonArray != null && jsonArray.size() > 0) {
                                jsonObjectData = (JSONObject) jsonArray.get(0);
                                if (jsonObjectData != null) {
                                    wtNum = jsonObjectData.getAsString("65");
                                }
                            }
                            Toast.makeText(context, String.format("委托编号：%s", wtNum), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case showInputMessage:
                    // Opens the system keyboard for etPrice when the local message code arrives.
                    showSoftInputMethod(etPrice);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the custom price keypad. While priceIndex is not -1 etPrice shows a price type name,
     * so the first digit or point replaces that name instead of being appended to it; after any
     * edit priceIndex is -1 and the text counts as a typed price. Example: etPrice shows 对手价 with
     * priceIndex 0; pressing 3, then the point, then 5 gives "3", "3." and "3.5".
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2
                    || v.getId() == R.id.btn_price_3 || v.getId() == R.id.btn_price_4
                    || v.getId() == R.id.btn_price_5 || v.getId() == R.id.btn_price_6
                    || v.getId() == R.id.btn_price_7 || v.getId() == R.id.btn_price_8
                    || v.getId() == R.id.btn_price_9 || v.getId() == R.id.btn_price_0) {
                String str = ((Button) v).getText().toString();
                if (etPrice.getText().length() == 0 ||
                        priceIndex != -1) {
                    etPrice.setText(str);
                }else {
                    if (str != null) {
                        str = etPrice.getText().toString() + str;
                        etPrice.setText(str);
                    }
                }
                priceIndex = -1;
            } else if (v.getId() == R.id.btn_price_point) {
                String str = ((Button) v).getText().toString();
                if (etPrice.getText().length() == 0 ||
                        priceIndex != -1) {
                    etPrice.setText(str);
                } else {
                    if (str != null) {
                        str = etPrice.getText().toString() + str;
                        etPrice.setText(str);
                    }
                }
                priceIndex = -1;
            } else if (v.getId() == R.id.btn_price_clear) {
                etPrice.setText("");
                priceIndex = -1;
            } else if (v.getId() == R.id.btn_price_del) {
                // Delete on a shown type name clears it whole; on a typed price it drops the last
                // character, and on empty text it changes nothing but priceIndex.
                if (priceIndex != -1)
                    etPrice.setText("");
                else {
                    if (etPrice.getText().length() > 0) {
                        String str = etPrice.getText().toString();
                        str = str.substring(0, str.length() - 1);
                        etPrice.setText(str);
                    }
                }
                priceIndex = -1;
            } else if (v.getId() == R.id.btn_price_wc) {
                // Done only closes the keypad; etPrice and priceIndex keep their current values.
                priceKeyBoard.dismiss();

            } else if (v.getId() == R.id.btn_price_duishoujia) {
                // These keys select a price type: setPriceEditContent shows the name in etPrice
                // and sets priceIndex to the matching code.
                setPriceEditContent(priceTypeNames[0]);

            } else if (v.getId() == R.id.btn_price_zuixinjia) {
                setPriceEditContent(priceTypeNames[1]);

            } else if (v.getId() == R.id.btn_price_guadanjia) {
                setPriceEditContent(priceTypeNames[2]);

            } else if (v.getId() == R.id.btn_price_chaojia) {
                // The dialog has no overtake price type of its own: the overtake setting moves the
                // opponent price one tick (getQuotePriceByFlag), so this key selects that price.
                setPriceEditContent(priceTypeNames[0]);

            } else if (v.getId() == R.id.pb_key_fok) {
                // The FOK key flips fokEnabled; getTradeCondition and sendQhOrder read it when the
                // next order is sent, and setFokVisible mirrors it on imgFok and the keypad.
                if (fokEnabled == true) {
                    fokEnabled = false;
                } else {
                    fokEnabled = true;
                }
                setFokVisible(fokEnabled);
            }
        }
    };

     /**
      * Loads a fresh quote for the current contract into a temporary record and passes it to
      * stockRecord.copyData, so stockRecord stays the same object; the labels are redrawn only
      * while viewVisible.
      */
     private void refreshStockQuote() {
        if (stockRecord == null)
            return;

        PbStockRecord tmpRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(tmpRecord, stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        stockRecord.copyData(tmpRecord);
        if (viewVisible) refreshDisplay();
    }

   /**
    * Shows field 22 of the contract and fields 72 and 73 with their colours in the three quote
    * labels; without a contract all three read "--". Needs the views from builder().
    */
   private  void refreshDisplay() {
       if (!viewVisible) return;

       if (stockRecord != null) {
           tvContract.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
           tvBuyPrice.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
           tvBuyPrice.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
           tvSellPrice.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
           tvSellPrice.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
       } else {
           tvContract.setText("--");
           tvBuyPrice.setText("--");
           tvSellPrice.setText("--");
       }
    }

   /**
    * Recomputes the long and short position labels from the account's holdings. Each row's trade
    * market and code are converted to a quote market and code and compared with stockRecord; a
    * matching row whose key "112" parses to 0 fills the long side and any other matching row the
    * short side, and a later matching row of the same side overwrites an earlier one. Without
    * tradeData, a contract or holdings data, all four labels show "--".
    */
   private void refreshHoldPositions() {
        String buyVolume = "--";
        String sellVolume = "--";
        String buyPrice = "--";
        String sellPrice = "--";
        if (tradeData != null && stockRecord != null) {
            // holdStockData is replaced with the account's current holdings object on every call.
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData(this.tradeData.cid).GetHoldStock();
            if (holdStockData != null) {
                JSONArray jsonArray = (JSONArray) holdStockData.get("data");
                int count = jsonArray.size();
                for (int index = 0; index < count; index++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    if (jsonObject != null) {
                        String hqCode = jsonObject.getAsString("63");
                        String tradeMarket = jsonObject.getAsString("54");
                        StringBuffer dstCode = new StringBuffer();
                        if (PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, hqCode, dstCode, new StringBuffer()) == stockRecord.MarketID
                                && dstCode.toString().equals(stockRecord.ContractID)) {
                            boolean isBuy = PbSTD.StringToValue(jsonObject.getAsString("112")) == 0.0F;
                            if (isBuy) {
                                //买入
                                buyVolume = jsonObject.getAsString("137");
                                // When key "137" holds -99999999, the volume shown is key "135"
                                // minus GetDJSL for that row, never below 0. Example: key "135" 10
                                // and GetDJSL 3 give 7; GetDJSL 12 gives 0.
                                if (buyVolume.equalsIgnoreCase("-99999999")) {
                                    int djValue = tradeData.GetDJSL(hqCode, tradeMarket, isBuy, PbSTD.StringToInt(jsonObject.getAsString("125")));
                                    int totalAmount = PbSTD.StringToInt(jsonObject.getAsString("135")) - djValue;
                                    if (totalAmount < 0) {
                                        totalAmount = 0;
                                    }
                                    buyVolume = PbSTD.IntToString(totalAmount);
                                }
                                buyPrice = jsonObject.getAsString("136");
                            } else {
                                sellVolume = jsonObject.getAsString("137");
                                // Same derivation for the short side, with the row's own side flag
                                // passed to GetDJSL.
                                if (sellVolume.equalsIgnoreCase("-99999999")) {
                                    int djValue = tradeData.GetDJSL(hqCode, tradeMarket, isBuy, PbSTD.StringToInt(jsonObject.getAsString("125")));
                                    int totalAmount = PbSTD.StringToInt(jsonObject.getAsString("135")) - djValue;
                                    if (totalAmount < 0) {
                                        totalAmount = 0;
                                    }
                                    sellVolume = PbSTD.IntToString(totalAmount);
                                }
                                sellPrice = jsonObject.getAsString("136");
                            }
                        }
                    }
                }
            }
        }

        // Labels are written only while viewVisible; the values and holdStockData are still
        // updated while hidden.
        if (viewVisible) {
            tvLongPosNum.setText(buyVolume);
            tvShortPosNum.setText(sellVolume);
            tvLongAvgPrice.setText(buyPrice);
            tvShortAvgPrice.setText(sellPrice);
        }
    }

    /**
     * Created lazily on the first tap on etPrice and reused afterwards with ResetKeyboard; null
     * until then.
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * Besides redrawing the labels, resets price and volume to the configured defaults, so each
     * setStockData call while visible discards what the user typed.
     */
    private void refreshAll() {
        refreshDisplay();
        refreshHoldPositions();
        if (stockRecord != null) setInitPriceAndVolume();
    }

     /**
      * Loaded from key "280" by loadStepOptionInfo and 0 when no step row matches, which makes the
      * sell-open margin "0.00".
      */
     private float stepUnit;//金额=数量*stepUnit
     /**
      * Holds the value from the last loadStepOptionInfo call, read from key "245", and 0.0001f
      * before the first one; the price steppers and the overtake step use it.
      */
     private float priceTick = 0.0001f;
     /**
      * One confirm dialog is reused by every order path: each path dismisses it if present, clears
      * it and refills it before showing.
      */
     private PbAlertDialog confirmDialog;
     /**
      * Attached to confirmDialog when showOrderConfirm first creates it and re-attached on every
      * ZDWT request; onCheckFinished creates the dialog without it, so setOnDismissListener should
      * be called before the first confirm dialog is built.
      */
     private DialogInterface.OnDismissListener dismissListener;

    private void refreshStockLabels() {
        refreshDisplay();
        refreshHoldPositions();
    }

     /**
      * Toggled only by the keypad's FOK key.
      */
     private boolean fokEnabled = false;//是否FOK

    //设置默认价格
    public void setInitPriceAndVolume() {
        // Chooses the default price type and volume by contract kind: contracts passing isStockQH,
        // isStockGZQiQuan or isStockQHQiQuan read the _QH keys, those passing isStockQiQuan the
        // _QQ keys, those passing isWPMarket the _WP keys, and anything else keeps code 0 and
        // volume 1. Requires stockRecord and the views.
        int mode = priceTypeCodes[0];
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            //期货设置默认价格
            mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0); //默认对手价
        }
        else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            //期权设置默认价格
            mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0); //默认对手价
        }
        else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            //外盘设置默认价格
            mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", 0); //默认对手价
        }

        // Example: a stored mode 1 matches index 1, so etPrice shows 最新价 and priceIndex becomes 1;
        // a stored 7 matches no code and 对手价 is shown with priceIndex 0.
        String modeName = priceTypeNames[0];
        for (int index = 0; index < priceTypeCodes.length; index++) {
            if (mode == priceTypeCodes[index]) {
                modeName = priceTypeNames[index];
                break;
            }
        }
        setPriceEditContent(modeName);

        //设置默认数量
        int goodNum = 1;
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            goodNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        }
        else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            goodNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
        }
        else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            goodNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
        }
        etAmount.setText(String.valueOf(goodNum));
    }

    public PbQuickTradeDialog setEdit(String editText) {
        return this;
    }

    private EditText etPrice;//设置价格
    /**
     * Default 4, replaced by the contract's PriceDecimal in setStockData; used when stepping
     * prices with getPriceByStep.
     */
    private int priceDecimals = 4;
    /**
     * Amount added or removed by the volume steppers.
     */
    private int volumeStep = 1;

    /**
     * Starts a one-tap open order through the profit check. The side comes from buyMode, the
     * volume from kmkmNumMap for the contract's login type (1 when absent) and the price from
     * getPriceByMode with that type's stored mode and overtake flag; both go to wtVolume and
     * wtPrice. ProfitCheckManager receives the contract, the quote for its OptionRecord's
     * StockMarket and StockCode and the order info, and calls back onCheckFinished.
     * stockRecord.OptionRecord and the kmkmModeMap and chaoYiModeMap entries for the login type
     * must exist, as they are dereferenced and unboxed directly.
     */
    public void requestWTDirecty() {
        if (stockRecord == null)
            return;

        int resId = buyMode ? Btn_WT_BuyOpen : Btn_WT_SellOpen;
        PbStockRecord record = stockRecord;
        String lx = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
        String wtvolume = "1";
        Integer outInteger = null;
        if (lx != null && (outInteger = kmkmNumMap.get(lx)) != null) {
            wtvolume = PbSTD.IntToString(outInteger.intValue());
        }

        if (resId == Btn_WT_BuyOpen) {
            directionFlag = '0';
            openCloseFlag = '0';
        } else if (resId == Btn_WT_SellClose) {
            directionFlag = '1';
            openCloseFlag = '1';
        } else if (resId == Btn_WT_SellOpen) {
            directionFlag = '1';
            openCloseFlag = '0';
        } else if (resId == Btn_WT_BuyClose) {
            directionFlag = '0';
            openCloseFlag = '1';
        }
        wtVolume = wtvolume;
        loadStepOptionInfo();
        String jine = null;
        if (resId == Btn_WT_SellOpen)// 卖开仓 才显示保证金
        {
            float amount = PbSTD.StringToValue(wtvolume);
            float money = stepUnit * amount;
            jine = String.format("%.2f", money);
        }

        int priceMode = kmkmModeMap.get(lx).intValue();
        boolean isChaoYiMode = chaoYiModeMap.get(lx).booleanValue();
        wtPrice = getPriceByMode(priceMode, stockRecord, directionFlag, isChaoYiMode);

        ProfitCheckManager.PbTradeInfo info = ProfitCheckManager.getInstance().createTradeInfo();
        info.wtVolume = wtvolume;
        info.wtPrice = wtPrice;
        info.BDFlag = bdFlag?1:0;
        info.KPBZ = openCloseFlag;
        info.MMLB = directionFlag;
        // The condition character is the same one sendQqOrder would send, so the check sees the
        // selected condition or FOK.
        info.sjType = getTradeCondition();
        PbStockRecord record1 = new PbStockRecord();
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        PbHQDataManager.getInstance().getHQData(record1, optionRecord.StockMarket, optionRecord.StockCode, 0);
        ProfitCheckManager.getInstance().startPriceCheck(handlePageId, this, stockRecord, record1, info);
    }

    /**
     * Puts the cursor at the end of the text and restores a text input type, which the etPrice
     * touch handler sets to TYPE_NULL, before focusing the field and asking for the keyboard.
     */
    public void showSoftInputMethod(EditText editText){
        //光标定位到编辑框尾
        editText.setSelection(editText.getText().length()) ;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        //获取焦点 不然无法呼出键盘
        editText.requestFocus();
        // The ResultReceiver is bound to mHandler, so the input method's result is delivered on
        // mHandler's thread.
        imm.showSoftInput(editText,InputMethodManager.SHOW_FORCED,new ResultReceiver(mHandler));
    }

    /**
     * Hides the system keyboard only when the input method manager reports it active.
     */
    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void clear() {
    }

     private boolean zdcdState = false ;

    public boolean getZDCDState() {
        return zdcdState;
    }

    public void setZDCDState(boolean mOpen) {
        zdcdState = mOpen;
    }

    /**
     * Replaces the system keyboard for etPrice with the custom keypad: on finger up the input type
     * becomes TYPE_NULL and the system keyboard is hidden, then the keypad is created once or
     * reset to the field and shown at the bottom of llParent. Returning false leaves the touch
     * unconsumed, so the EditText still handles it itself. Called from builder(), once etPrice and
     * llParent exist.
     */
    private void bindPriceEditListeners() {
        etPrice.addTextChangedListener(new TradeTextWatcher(etPrice, null));
        etPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 禁用系统键盘
                    etPrice.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(etPrice);
                    if (priceKeyBoard == null) {
                        priceKeyBoard = new PbQQCodePriceKeyBoard(context, false, keyboardClickListener, etPrice);
                    } else {
                        priceKeyBoard.ResetKeyboard(etPrice);
                    }
                    priceKeyBoard.setOutsideTouchable(true);// 可响应外部点击
                    priceKeyBoard.setFocusable(false);// 弹出键盘时不自动弹出系统键盘
                    priceKeyBoard
                            .showAtLocation(llParent,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Looks up the contract's row in the account's dealt step list: a row matches when key "1001"
     * equals ContractID or ExchContractID and key "54" equals the contract's trade market, both
     * ignoring case, and the first match sets stepUnit and priceTick. Both are reset first, so a
     * contract without a row gets 0 and 0.0001f instead of the previous contract's values. Needs
     * tradeData set.
     */
    private void loadStepOptionInfo() {
        stepUnit = 0;
        priceTick = 0.0001f;
        if (stockRecord == null)
            return;

        String marketStr = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        JSONArray jsonArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData(tradeData.cid).GetStepOptionDealedList().get("data");
        if (jsonArray != null) {
            int size = jsonArray.size();
            for (int index = 0; index < size; index++) {
                JSONObject stepObject = (JSONObject) jsonArray.get(index);
                String stepStr = stepObject.getAsString("54");
                String strCode = stepObject.getAsString("1001");
                if ((!TextUtils.isEmpty(strCode) && strCode.equalsIgnoreCase(stockRecord.ContractID)
                        && !TextUtils.isEmpty(stepStr)
                        && stepStr.equalsIgnoreCase(marketStr))
                        || (!TextUtils.isEmpty(strCode) && strCode.equalsIgnoreCase(stockRecord.ExchContractID)
                        && !TextUtils.isEmpty(stepStr)
                        && stepStr.equalsIgnoreCase(marketStr))) {
                    stepUnit = PbSTD.StringToValue(stepObject.getAsString("280"));
                    priceTick = PbSTD.StringToValue(stepObject.getAsString("245"));
                    break;
                }
            }
        }
    }

    /**
     * Called from the confirm buttons; the senders read only the prepared fields, so wtVolume,
     * wtPrice and the two flags must already hold the order. A login type other than the three
     * handled here sends nothing.
     */
    private void dispatchOrder() {
        if (loginType == "6")
            sendQqOrder();
        else if (loginType == "8")
            sendQhOrder();
        else if (loginType == "7")
            sendGjsOrder();
    }

    /**
     * Sends the prepared order whole or in pieces. When the split size stored for "7" is positive
     * and below the volume, the volume is cut into pieces of that size with the remainder last,
     * each posted on mHandler one account interval after the previous; each piece, when it runs,
     * records its request number in mWTRequestCodeArray and with PbQuickTradeManager. Example:
     * volume 25, split 10, interval 500 gives pieces 10, 10 and 5 at 0, 500 and 1000 ms. Otherwise
     * one request goes out at once and its number is kept in requestIdArray[1].
     */
    private void sendGjsOrder() {
        if (tradeData == null)
            return;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = tradeData.GetGDZHFromMarket(tradeMarket, "");
        String strXWH = tradeData.GetXWHFromMarket(tradeMarket);
        // chaiDanNumMap must contain "7", since get is unboxed directly; the split size 0 means
        // the order is always sent whole.
        int chaiDan = chaiDanNumMap.get("7").intValue();
        int nTotal = PbSTD.StringToInt(wtVolume);
        if (chaiDan > 0 && chaiDan < nTotal) {
            String strBuf = "";
            if (mWTRequestCodeArray == null) mWTRequestCodeArray = new ArrayList<Integer>();
            mWTRequestCodeArray.clear();
            // Each piece is registered with PbQuickTradeManager. Pieces are posted to the handler
            // at the configured interval, so the calling thread is not blocked.
            final PbTradeData data = tradeData;
            // The order fields are copied into finals before posting, so pieces that run later use
            // this order's values even if wtPrice or the flags change meanwhile; the page ids are
            // still read when each piece runs.
            final String contractID = stockRecord.ContractID;
            final String tradeType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            final char mmlb = directionFlag;
            final char kpbz = openCloseFlag;
            final String price = wtPrice;
            final char submitFlag = getSubmitFlag();
            // The spacing between pieces is the account's m_wtIntervalTime, read once per send and
            // used as the postDelayed delay step.
            long interval = PbJYDataManager.getInstance().getCurrentTradeData(tradeData.cid).m_wtIntervalTime;
            long delay = 0;
            while (nTotal > 0) {
                int cdvol = 0;
                if (nTotal > chaiDan)
                    cdvol = chaiDan;
                else
                    cdvol = nTotal;
                nTotal -= cdvol;
                strBuf = PbSTD.IntToString(cdvol);
                final String pieceVol = strBuf;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = PbJYDataManager.getInstance()
                                .Request_WT(data.cid, recePageId, handlePageId, tradeMarket,
                                        contractID, mmlb, kpbz,
                                        pieceVol, price, strGDGH, strXWH,
                                        0, submitFlag, "4");
                        mWTRequestCodeArray.add(requestCode);
                        PbRequestItem item = new PbRequestItem(requestCode, tradeType);
                        PbQuickTradeManager.getInstance().addReqItem(item);
                    }
                }, delay);
                delay += interval;
            }
        } else {
            requestIdArray[1] = PbJYDataManager.getInstance()
                    .Request_WT(tradeData.cid, recePageId, handlePageId, tradeMarket,
                            stockRecord.ContractID, directionFlag, openCloseFlag,
                            wtVolume, wtPrice, strGDGH, strXWH,
                            0, getSubmitFlag(), "4");
            String tradeType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);

            PbRequestItem item = new PbRequestItem(requestIdArray[1], tradeType);
            PbQuickTradeManager.getInstance().addReqItem(item);
        }
    }

    /**
     * Gives '1' only when priceIndex is 9, else '0'; sendGjsOrder passes it where sendQqOrder
     * passes the trade condition character.
     */
    private char getSubmitFlag() {
        return (priceIndex == 9 ? '1' : '0');
    }

    /**
     * Same whole-or-split sending as sendGjsOrder, using the split size stored for "6" and passing
     * bdFlag as 1 or 0 together with the getTradeCondition character instead of the submit flag.
     */
    private void sendQqOrder() {
        if (tradeData == null)
            return;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = tradeData.GetGDZHFromMarket(tradeMarket, "");
        String strXWH = tradeData.GetXWHFromMarket(tradeMarket);
        int bdValue = bdFlag?1:0;
        int chaiDan = chaiDanNumMap.get("6").intValue();
        int nTotal = PbSTD.StringToInt(wtVolume);
        if (chaiDan > 0 && chaiDan < nTotal) {
            String strBuf = "";
            if (mWTRequestCodeArray == null) mWTRequestCodeArray = new ArrayList<Integer>();
            mWTRequestCodeArray.clear();
            final PbTradeData data = tradeData;
            final String contractID = stockRecord.ContractID;
            final String tradeType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            final char mmlb = directionFlag;
            final char kpbz = openCloseFlag;
            final String price = wtPrice;
            final char condition = getTradeCondition();
            long interval = PbJYDataManager.getInstance().getCurrentTradeData(tradeData.cid).m_wtIntervalTime;
            long delay = 0;
            while (nTotal > 0) {
                int cdvol = 0;
                if (nTotal > chaiDan)
                    cdvol = chaiDan;
                else
                    cdvol = nTotal;
                nTotal -= cdvol;
                strBuf = PbSTD.IntToString(cdvol);
                final String pieceVol = strBuf;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = PbJYDataManager.getInstance()
                                .Request_WT(data.cid, recePageId, handlePageId, tradeMarket,
                                        contractID, mmlb, kpbz,
                                        pieceVol, price, strGDGH, strXWH,
                                        bdValue, condition, "4");
                        mWTRequestCodeArray.add(requestCode);
                        PbRequestItem item = new PbRequestItem(requestCode, tradeType);
                        PbQuickTradeManager.getInstance().addReqItem(item);
                    }
                }, delay);
                delay += interval;
            }
        } else {
            requestIdArray[1] = PbJYDataManager.getInstance()
                    .Request_WT(tradeData.cid, recePageId, handlePageId, tradeMarket,
                            stockRecord.ContractID, directionFlag, openCloseFlag,
                            wtVolume, wtPrice, strGDGH, strXWH,
                            bdValue, getTradeCondition(), "4");
            String tradeType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);

            PbRequestItem item = new PbRequestItem(requestIdArray[1], tradeType);
            PbQuickTradeManager.getInstance().addReqItem(item);
        }
    }

    /**
     * Maps priceIndex to a condition character as listed below; when none of those indexes is
     * selected, fokEnabled gives 'q' and otherwise '0'. Example: priceIndex 0 with FOK switched on
     * gives 'q'; priceIndex 0 without FOK gives '0'.
     */
    private char getTradeCondition() {
        char ret = '0';
        if (priceIndex == 5)//市价剩余转限价
            ret = 'o';
        else if (priceIndex == 6)//市价剩余撤销
            ret = 'p';
        else if (priceIndex == 7)//全额成交或撤销
            ret = 'r';
        else if (priceIndex == 15)//对手方最优
            ret = 's';
        else if (priceIndex == 16)//本方最优
            ret = 't';
        else if (priceIndex == 17)//即时成交剩余撤销
            ret = 'u';
        else if (priceIndex == 18)//最优五档即时成交
            ret = 'v';
        else if (priceIndex == 19)//全额成交或撤销
            ret = 'w';
        else if(fokEnabled == true) {
            //FOK
            ret = 'q';
        }
        return ret;
    }

    /**
     * Sends the order unsplit under the trade code converted from the contract's codes; when no
     * trade code exists the user is told and nothing is sent. FOK switches the two condition
     * characters from GFD and AV to IOC and CV. The request number is kept in requestIdArray[1]
     * for mHandler.
     */
    private void sendQhOrder() {
        if (tradeData == null)
            return;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = tradeData.GetGDZHFromMarket(tradeMarket, "");
        String strXWH = tradeData.GetXWHFromMarket(tradeMarket);

        String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                    }).show();
            return;
        }

        char tjfs = PbJYDefine.POBO_TRADE_TC_GFD;
        char cjcd = PbJYDefine.POBO_TRADE_VC_AV;

        if (fokEnabled == true) {
            tjfs = PbJYDefine.POBO_TRADE_TC_IOC;
            cjcd = PbJYDefine.POBO_TRADE_VC_CV;
        }

        requestIdArray[1] = PbJYDataManager.getInstance()
                .Request_WT(tradeData.cid, recePageId, handlePageId, tradeMarket,
                        tradeCode, directionFlag, openCloseFlag,
                        wtVolume, wtPrice, strGDGH, strXWH,
                        0, getQhSubmitFlag(), '2', tjfs, cjcd, '1', "0", "4");
    }

    /**
     * Same rule as getSubmitFlag: '1' only for priceIndex 9.
     */
    private char getQhSubmitFlag() {
        return (priceIndex == 9 ? '1' : '0');
    }

    /**
     * Sent as 1 or 0 with option orders and in the profit-check trade info.
     */
    private boolean bdFlag = false;

     /**
      * Turns the selected price type into a price string for an order side. With flag '1' the
      * opponent type reads field 72 and the pending type field 73, with any other flag the
      * reverse; the latest type reads field 5, indexes 3 and 4 read fields 70 and 71, and -1
      * returns the typed text. With the overtake preference on, the opponent price is moved one
      * priceTick through getPriceByStep. Other indexes and a null contract give "".
      */
     private String getQuotePriceByFlag(char flag) {
        String outStr = "";
        if (stockRecord == null)
            return outStr;
        boolean isKMKM = false;
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            // isKMKM comes from the overtake preference for the same contract kinds that
            // setInitPriceAndVolume uses; any other kind leaves it false.
            isKMKM = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false); //默认是否超越模式
        }
        else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            isKMKM = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false); //默认是否超越模式
        }
        else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            isKMKM = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false); //默认是否超越模式
        }

        switch (priceIndex) {
            case 0://对手价
                if (flag=='1') {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (isKMKM) {
                        // For flag '1' the opponent price is stepped with direction false,
                        // otherwise with true; these are the same flags the imgPriceDel and
                        // imgPriceAdd steppers pass.
                        outStr = PbViewTools.getPriceByStep(outStr , priceTick, false, priceDecimals);
                    }
                } else {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (isKMKM) {
                        outStr = PbViewTools.getPriceByStep(outStr , priceTick, true, priceDecimals);
                    }
                }
                break;
            case 1://最新价
                outStr = PbViewTools.getStringByFieldID(stockRecord, 5);
                break;
            case 2://挂单价
                if (flag=='1') {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                else {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                }

                break;
            case 3:
                outStr = PbViewTools.getStringByFieldID(stockRecord, 70);
                break;
            case 4:
                outStr = PbViewTools.getStringByFieldID(stockRecord, 71);
                break;
            case -1://自定义价格
                outStr = etPrice.getText().toString();
                break;
        }

        return outStr;
    }

     /**
      * Works like the first three cases of getQuotePriceByFlag, but the mode and overtake flag are
      * passed in from kmkmModeMap and chaoYiModeMap instead of read from priceIndex and
      * preferences. Returns "----" for a null contract and "" for modes other than 0 to 2; the
      * ZDWT paths reject both as unusable prices.
      */
     private String getPriceByMode(int mode, PbStockRecord stockRecord, char direction, boolean isChaoYiMode) {
        if (stockRecord == null)
            return "----";
        boolean isKMKM = isChaoYiMode;
        String outStr = "";
        switch (mode) {
            case 0://对手价
                if (direction=='1') {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (isKMKM) {
                        outStr = PbViewTools.getPriceByStep(outStr , priceTick, false, priceDecimals);
                    }
                } else {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (isKMKM) {
                        outStr = PbViewTools.getPriceByStep(outStr , priceTick, true, priceDecimals);
                    }
                }
                break;
            case 1://最新价
                outStr = PbViewTools.getStringByFieldID(stockRecord, 5);
                break;
            case 2://挂单价
                if (direction=='1') {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                else {
                    outStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                }

                break;
        }
        return outStr;
    }

     /**
      * Latest holdings object written by refreshHoldPositions; builder() starts it as an empty
      * JSONObject rather than null.
      */
     private JSONObject holdStockData;

     private String getHoldAvgPrice(PbStockRecord pbStockRecord)
    {
        String numStr = "";
        if (holdStockData == null || pbStockRecord == null)
            return numStr;

        JSONArray jsonArray = (JSONArray) holdStockData.get("data");
        if (jsonArray==null)
            return numStr;
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(index);
            String tradeMarket = jsonObject.getAsString("54");
            String tradeCode = jsonObject.getAsString("63");
            StringBuffer hqCode = new StringBuffer();
            short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
            PbHQRecord hqRecord = pbStockRecord.HQRecord;
            if (hqRecord != null && hqRecord.MarketID==hqMarket && hqRecord.ContractID.equalsIgnoreCase(hqCode.toString())) {
                float bsFlag = PbSTD.StringToValue(jsonObject.getAsString("112"));
                if (bsFlag == 0.0F) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    int marketID = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, tradeCode);
                    PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, tradeCode, 0);
                    numStr = jsonObject.getAsString("136");
                    if (stockRecord.PriceDecimal!=0) {
                        String format = String.format("%%.%df", stockRecord.PriceDecimal + 1);
                        float numFloat = PbSTD.StringToValue(numStr);
                        numStr = String.format(format, numFloat);
                    }
                    return numStr;
                }
            }
        }
        return numStr;
    }

    /**
     * Prepares the order from the dialog inputs and opens the reused confirm dialog, whose
     * positive button calls dispatchOrder. Price and volume must be non-empty, otherwise an alert
     * is shown and nothing else happens. The price comes from getQuotePriceByFlag for the order's
     * direction, so a selected type name is resolved to the current quote now, at confirm time,
     * and later quote changes do not alter it.
     */
    private void showOrderConfirm(final int resId) {
        if (stockRecord == null)
            return;

        if (etPrice.getText().toString().isEmpty()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        String wtvolume = etAmount.getText().toString();
        if (wtvolume.isEmpty()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg("请输入委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        String btnStr = "";
        if (resId == Btn_WT_BuyOpen) {
            directionFlag = '0';
            openCloseFlag = '0';
            btnStr = "确认买入开仓";
        } else if (resId == Btn_WT_SellClose) {
            directionFlag = '1';
            openCloseFlag = '1';
            btnStr = "确认卖出平仓";
            // Sell-close takes the long position count shown on screen as its volume, not
            // etAmount; buy-close below takes the short count the same way.
            wtvolume = tvLongPosNum.getText().toString();
        } else if (resId == Btn_WT_SellOpen) {
            directionFlag = '1';
            openCloseFlag = '0';
            btnStr = "确认卖出开仓";
        } else if (resId == Btn_WT_BuyClose) {
            directionFlag = '0';
            openCloseFlag = '1';
            btnStr = "确认买入平仓";
            wtvolume = tvShortPosNum.getText().toString();
        }
        wtVolume = wtvolume;
        String price = getQuotePriceByFlag(directionFlag);
        wtPrice = price;
        // The condition label follows the same index list as getTradeCondition; the fallback is a
        // limit label with the price, plus FOK when it is on. Example: priceIndex 0, price 3501
        // and FOK on give "限价3501 FOK".
        int tjType = priceIndex;
        String tjStr;

        if (tjType == 5) {
            tjStr = "市价剩余转限价";
        } else if (tjType == 6) {
            tjStr = "市价剩余撤销";
        } else if (tjType == 7) {
            tjStr = "全额成交或撤销";
        } else if (tjType == 15) {
            tjStr = "对手方最优";
        } else if (tjType == 16) {
            tjStr = "本方最优";
        } else if (tjType == 17) {
            tjStr = "即时成交剩余撤销";
        } else if (tjType == 18) {
            tjStr = "最优五档即时成交";
        } else if (tjType == 19) {
            tjStr = "全额成交或撤销";
        } else {
            if (fokEnabled == true) {
                tjStr = String.format("限价%s FOK", price);
            } else {
                tjStr = String.format("限价%s", price);
            }
        }

        String jine = null;
        // Only sell-open shows a margin: stepUnit times the volume with two decimals. Example:
        // stepUnit 1500.5 and volume 2 give "3001.00"; every other button passes null.
        if (resId == Btn_WT_SellOpen)// 卖开仓 才显示保证金
        {
            loadStepOptionInfo();
            float amount = PbSTD.StringToValue(wtvolume);
            float money = stepUnit * amount;
            jine = String.format("%.2f", money);
        }


        // The confirm dialog is reused; dismissListener is attached only when it is created here,
        // and clear() empties the old content before it is filled again.
        if (confirmDialog != null)
            confirmDialog.dismiss();
        else {
            confirmDialog = new PbAlertDialog(context).builder();
            confirmDialog.setOnDismissListener(dismissListener);
        }
        confirmDialog.clear();
        String contractID = stockRecord.ContractID;
        // Login type "8" shows the exchange contract code instead of ContractID.
        if (loginType=="8")
            contractID = stockRecord.ExchContractID;
        String jylx = "";
        // jylx is filled only for the two open buttons; close orders pass an empty string.
        if (resId == Btn_WT_BuyOpen) {
            jylx = "买开";
        } else if (resId == Btn_WT_SellOpen) {
            jylx = "卖开";
        }
        confirmDialog.setTitle("委托确认")
                .setOptionInfo(stockRecord.ContractName, contractID, tjStr, wtvolume, jylx)
                .setOptionBZJ(jine)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(btnStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchOrder();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        })
                .show();
    }

    /**
     * The account every request uses through its cid, and the source of holdings and of the GDZH
     * and XWH values; show(), the senders and loadStepOptionInfo dereference it, so it must be set
     * before show().
     */
    public PbQuickTradeDialog setTradeData(PbTradeData data) {
        tradeData = data;
        return this;
    }

    /**
     * true selects buy; the main button's background and text follow, but only while viewVisible
     * and only after builder().
     */
    public PbQuickTradeDialog setMMLB(boolean mmlb) {
        buyMode = mmlb;
        if (viewVisible) {
            if (mmlb) {
                btnBuy.setBackgroundResource(R.drawable.pb_quick_trade_buy_btn);
                btnBuy.setText(context.getResources().getString(R.string.IDS_MaiRu));
            } else {
                btnBuy.setBackgroundResource(R.drawable.pb_quick_trade_sell);
                btnBuy.setText(context.getResources().getString(R.string.IDS_MaiChu));
            }
        }
        return this;
    }

    public PbQuickTradeDialog setViewDisplay(boolean visible) {
        viewVisible = visible;
        return this;
    }

    /**
     * Loads the four shared preference maps; called from the constructor, so each new dialog
     * rereads the settings.
     */
    private void initTradeConfig() {
        initZDCDTimeConfig();
        initChaiDanNum();
        initDefaultNum();
        initKmkmMode();
    }

    /**
     * Split sizes per login type, default 0. The senders split only when the size is positive and
     * below the volume, so 0 always sends an order whole.
     */
    private void initChaiDanNum()
    {
        if (chaiDanNumMap == null)
            chaiDanNumMap = new HashMap<String, Integer>();
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            chaiDanNumMap.put("8", chaidanNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
            chaiDanNumMap.put("7", chaidanNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
            chaiDanNumMap.put("6", chaidanNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
            chaiDanNumMap.put("10", chaidanNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
            chaiDanNumMap.put("9", chaidanNum);
        }
    }

    /**
     * Default one-tap volumes per login type, 1 when unset; type "8" reads the _QH_USER key that
     * setInitPriceAndVolume also uses.
     */
    private void initDefaultNum()
    {
        if (kmkmNumMap == null)
            kmkmNumMap = new HashMap<String, Integer>();
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int kmkmNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
            kmkmNumMap.put("8", kmkmNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int kmkmNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
            kmkmNumMap.put("7", kmkmNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int kmkmNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
            kmkmNumMap.put("6", kmkmNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int kmkmNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_XH", 1);
            kmkmNumMap.put("10", kmkmNum);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int kmkmNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
            kmkmNumMap.put("9", kmkmNum);
        }
    }

    /**
     * Default price mode (0, 1 or 2 as read by getPriceByMode) and overtake flag per login type;
     * both are written in the same branches, so the two maps always hold the same keys.
     */
    private void initKmkmMode()
    {
        if (kmkmModeMap == null)
            kmkmModeMap = new HashMap<String, Integer>();
        if (chaoYiModeMap == null)
            chaoYiModeMap = new HashMap<String, Boolean>();
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int kmkmMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
            kmkmModeMap.put("8", kmkmMode);
            boolean kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
            chaoYiModeMap.put("8", kmkmChaoyiMode);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int kmkmMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);
            kmkmModeMap.put("7", kmkmMode);
            boolean kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);
            chaoYiModeMap.put("7", kmkmChaoyiMode);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int kmkmMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
            kmkmModeMap.put("6", kmkmMode);
            boolean kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
            chaoYiModeMap.put("6", kmkmChaoyiMode);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int kmkmMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_XH", 0);
            kmkmModeMap.put("10", kmkmMode);
            boolean kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_XH", false);
            chaoYiModeMap.put("10", kmkmChaoyiMode);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int kmkmMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", 0);
            kmkmModeMap.put("9", kmkmMode);
            boolean kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);
            chaoYiModeMap.put("9", kmkmChaoyiMode);
        }
    }

    /**
     * Inflates the layout, finds and wires every view and creates the Dialog; must run before
     * show() and before any setter that touches views.
     */
    public PbQuickTradeDialog builder() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pb_quick_trade_dialog, null);

        llParent = (LinearLayout) rootView.findViewById(R.id.llayout_parent);
        tvContract = (TextView) rootView.findViewById(R.id.tv_contract);
        tvBuyPrice = (TextView) rootView.findViewById(R.id.tv_buyprice);
        tvSellPrice = (TextView) rootView.findViewById(R.id.tv_sellprice);

        imgClose = (ImageView) rootView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        imgRefresh = (ImageView) rootView.findViewById(R.id.img_refresh);
        imgRefresh.setOnClickListener(this);
        imgFok = (ImageView)rootView.findViewById(R.id.pb_order_fok);

        imgPriceAdd = (ImageView) rootView.findViewById(R.id.img_price_add);
        imgPriceAdd.setOnClickListener(this);
        imgPriceDel = (ImageView) rootView.findViewById(R.id.img_price_del);
        imgPriceDel.setOnClickListener(this);
        imgAmountAdd = (ImageView) rootView.findViewById(R.id.img_amount_add);
        imgAmountAdd.setOnClickListener(this);
        imgAmountDel = (ImageView) rootView.findViewById(R.id.img_amount_del);
        imgAmountDel.setOnClickListener(this);

        btnBuy = (Button) rootView.findViewById(R.id.btn_xiadan);
        btnBuy.setOnClickListener(this);
        tvLongPosNum = (TextView) rootView.findViewById(R.id.tv_duocang_num);
        tvShortPosNum = (TextView) rootView.findViewById(R.id.tv_kongcang_num);
        tvLongAvgPrice = (TextView) rootView.findViewById(R.id.tv_duocang_junjia);
        tvShortAvgPrice = (TextView) rootView.findViewById(R.id.tv_kongcang_junjia);
        btnCloseLong = (Button) rootView.findViewById(R.id.btn_pingduocang);
        btnCloseLong.setOnClickListener(this);
        btnCloseShort = (Button) rootView.findViewById(R.id.btn_pingkongcang);
        btnCloseShort.setOnClickListener(this);

        etPrice = (EditText) rootView.findViewById(R.id.edit_price);
        etAmount = (EditText) rootView.findViewById(R.id.edit_amount);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(rootView);
        // Back first closes the custom keypad when it is showing and consumes the key; otherwise
        // the dialog handles back as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (priceKeyBoard!=null && priceKeyBoard.isShowing())
                    {
                        priceKeyBoard.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // The root layout is sized to the full display width and height.
        llParent.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth() * 1,
                display.getHeight() * 1));
        holdStockData = new JSONObject();

        bindPriceEditListeners();
        return this;
    }

    public PbQuickTradeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbQuickTradeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Registers mHandler before showing and only then requests holdings, so the holdings reply has
     * a handler to reach; tradeData must already be set.
     */
    public void show() {
        registerUIListener();
        dialog.show();
        requestHoldStock(null, null);
    }

    /**
     * Looks the page 802400 listener up again and unregisters it even when the dialog is not
     * showing, then closes the dialog if it is.
     */
    public void dismiss() {
        uiListener = PbUIManager.getInstance().getUIListener(802400);
        if (uiListener != null) uiListener.unRegHandler();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Shows content in etPrice and derives priceIndex from it: a name from priceTypeNames selects
     * that type's code, and anything else, including "", marks a typed price. Example: "挂单价" gives
     * 2 and "3500" gives -1.
     */
    public void setPriceEditContent(String content) {
        int vIdx = PbSTD.IsHave(priceTypeNames, content);
        if (content.isEmpty() || vIdx < 0) {
            priceIndex = -1;
        } else {
            priceIndex = priceTypeCodes[vIdx];
        }
        etPrice.setText(content);
    }

    /**
     * Requests sent afterwards carry this id as both page ids; registerUIListener and dismiss
     * still use 802400.
     */
    public void setRecePageId(int pageId) {
        handlePageId = pageId;
        recePageId = pageId;
    }

    /**
     * Takes the contract's price decimals for stepping and, while viewVisible, redraws all labels
     * and resets price and volume to the defaults.
     */
    public PbQuickTradeDialog setStockData(PbStockRecord stockData) {
        this.stockRecord = stockData;
        if (stockData != null) {
            priceDecimals = stockData.PriceDecimal;
        }
        if (viewVisible) refreshAll();
        return this;
    }

    public PbQuickTradeDialog setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * Makes page 802400 the top page and attaches mHandler to its listener; when the manager has
     * no listener for it, nothing is attached.
     */
    public void registerUIListener() {
        PbUIManager.getInstance().registerTop(802400);
        uiListener = PbUIManager.getInstance().getUIListener(802400);
        if (uiListener != null) uiListener.regHandler(mHandler);
    }

    public void requestHoldStock(String startCode, String startMarket) {
        // The request number is kept in requestIdArray[2], which mHandler uses to recognise the
        // reply and refresh the position labels.
        requestIdArray[2] = PbJYDataManager.getInstance().Request_HoldStock(tradeData.cid, recePageId, handlePageId,
                null, null);
    }

    /**
     * Runs on 56005 and 56006 notifications. For each row of the current account's DRWT data, the
     * first entry of PbQuickTradeManager's mZDCDArrays with the same key "65" value is examined,
     * but only when the row's key "63" equals lastContractCode; if isTradeSucceed accepts the
     * row's key "156", that entry's isZDCD is cleared. Returns false at once when the list is
     * empty or the data is missing.
     */
    public boolean refreshPCRecordStatus() {
        if (PbQuickTradeManager.getInstance().mZDCDArrays.size() == 0) {
            return false;
        }
        JSONObject drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        if (drwtData == null) {
            return false;
        }
        JSONArray jsonArray = (JSONArray) drwtData.get("data");
        if (jsonArray == null) {
            return false;
        }
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(index);
            String wtbh = jsonObject.getAsString("65");
            String contractCode = jsonObject.getAsString("63");
            ListIterator<PbEntrustNum> iterator = PbQuickTradeManager.getInstance().mZDCDArrays.listIterator();
            while (iterator.hasNext()) {
                PbEntrustNum num = iterator.next();
                if (!wtbh.equals(num.wtbh) || !contractCode.equals(lastContractCode)) {
                    continue;
                }
                String status = jsonObject.getAsString("156");
                if (PbDataTools.isTradeSucceed(status)) {
                    num.isZDCD = false;
                    if (PbQuickTradeManager.getInstance().mZDCDArrays.size() == 0) {
                        return true;
                    }
                } else {
                    PbDataTools.isCDStatusEnabled(status);
                }
                break;
            }
        }
        return false;
    }

    /**
     * Moves the cursor to the end after every change, including the keypad's setText calls; when
     * the text becomes empty it also clears the optional display label, which is null for etPrice.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView disPlayTv;

        public TradeTextWatcher(EditText eText, TextView tv_display) {
            editText = eText;
            disPlayTv = tv_display;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = editText.getText().length();
            // 光标移到末尾
            editText.setSelection(index);
            if (index == 0 && disPlayTv != null) {
                disPlayTv.setText("");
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
     * Dispatches the dialog's own buttons: close, holdings refresh, the main order button
     * (buy-open or sell-open by buyMode), the two close buttons, and the price and volume
     * steppers.
     */
    @Override
    public void onClick(View v) {
        if (v == imgClose) {
            dismiss();
        } else if (v == imgRefresh) {
            //持仓
            requestHoldStock(null, null);
        } else if (v == btnBuy) {
            if (buyMode)
                showOrderConfirm(Btn_WT_BuyOpen);
            else
                showOrderConfirm(Btn_WT_SellOpen);
        } else if (v == btnCloseLong) {
            showOrderConfirm(Btn_WT_SellClose);
        } else if (v == btnCloseShort) {
            showOrderConfirm(Btn_WT_BuyClose);
        } else if (v == imgPriceAdd) {
            if (stockRecord == null)
                return;
            String orgStr;
            // When a type name is shown, stepping starts from the quote for flag '0', the flag buy
            // orders use, whatever the order side; an empty quote leaves everything unchanged.
            // Either way the result is a typed price and priceIndex becomes -1.
            if (priceIndex != -1) {
                orgStr = getQuotePriceByFlag('0');
                if (orgStr.isEmpty())
                    return;
            }
            else {
                orgStr = etPrice.getText().toString();
            }
            // getPriceByStep moves the price one priceTick and formats it with priceDecimals; true
            // is passed here and false by imgPriceDel.
            orgStr = PbViewTools.getPriceByStep(orgStr, priceTick, true, priceDecimals);
            etPrice.setText(orgStr);
            priceIndex = -1;
        } else if (v == imgPriceDel) {
            if (stockRecord == null)
                return;
            String orgStr;
            if (priceIndex != -1) {
                orgStr = getQuotePriceByFlag('0');
                if (orgStr.isEmpty())
                    return;
            }
            else {
                orgStr = etPrice.getText().toString();
            }
            orgStr = PbViewTools.getPriceByStep(orgStr, priceTick, false, priceDecimals);
            etPrice.setText(orgStr);
            priceIndex = -1;
        } else if (v == imgAmountAdd) {
            if (stockRecord == null)
                return;
            // Text that is not an integer is parsed as a double and truncated, so "3.7" becomes 3
            // and then 4; empty text is left alone.
            String amountStr = etAmount.getText().toString();
            if (amountStr.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception exp) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                amount += volumeStep;
                etAmount.setText(String.valueOf(amount));
            }
        } else if (v == imgAmountDel) {
            if (stockRecord == null)
                return;
            String amountStr = etAmount.getText().toString();
            if (amountStr.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception exp) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                // A negative amount is reset to "0" without subtracting; otherwise the result is
                // floored at 0, so "1" gives "0" and "0" stays "0".
                if (amount < 0) {
                    etAmount.setText("0");
                    return;
                }
                amount -= volumeStep;
                if (amount < 0) {
                    amount = 0;
                }
                etAmount.setText(String.valueOf(amount));
            }
        }
    }

    public String getEditText() {
        return "";
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Countdown values per login type that the confirm dialogs pass to setTimeReminder; type "8"
     * defaults to 0, which skips the reminder, and the others to 10. Being public and static, it
     * can refresh the shared map without an instance.
     */
    public static void initZDCDTimeConfig()
    {
        if (zdcdTimeMap == null)
            zdcdTimeMap = new HashMap<String, Integer>();
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int zdcdCD = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
            zdcdTimeMap.put("8", zdcdCD);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int zdcdCD = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", 10);
            zdcdTimeMap.put("7", zdcdCD);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int zdcdCD = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
            zdcdTimeMap.put("6", zdcdCD);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int zdcdCD = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", 10);
            zdcdTimeMap.put("10", zdcdCD);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int zdcdCD = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", 10);
            zdcdTimeMap.put("9", zdcdCD);
        }
    }

    /**
     * One-tap order that may close existing positions before opening. It snapshots the current
     * holdings, prepares side, default volume and price as requestWTDirecty does, refuses an
     * unusable price with a message, then builds a local record with trade market, trade code and
     * the GDZH and XWH values and lets splitZDWTRecord divide it before showZDWTConfirm shows the
     * parts. lastContractCode is set here for refreshPCRecordStatus.
     */
    public void requestSpotZDWTDirecty() {
        if (stockRecord == null)
            return;

        // splitZDWTRecord reads holdings only from this snapshot, not from holdStockData.
        holdStockSnapshot = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        int resId = buyMode ? Btn_WT_BuyOpen : Btn_WT_SellOpen;
        loadStepOptionInfo();
        PbStockRecord record = stockRecord;
        String lx = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
        String wtvolume = "1";
        Integer outInteger = null;
        if (lx != null && (outInteger = kmkmNumMap.get(lx)) != null) {
            wtvolume = PbSTD.IntToString(outInteger.intValue());
        }

        if (resId == Btn_WT_BuyOpen) {
            directionFlag = '0';
            openCloseFlag = '0';
        } else if (resId == Btn_WT_SellOpen) {
            directionFlag = '1';
            openCloseFlag = '0';
        }
        wtVolume = wtvolume;

        // kmkmModeMap and chaoYiModeMap must hold the contract's login type, since both lookups
        // are unboxed directly.
        int priceMode = kmkmModeMap.get(lx).intValue();
        boolean isChaoYiMode = chaoYiModeMap.get(lx).booleanValue();
        String price_spot = getPriceByMode(priceMode, stockRecord, directionFlag, isChaoYiMode);
        // A price is refused when it is empty, when it contains "--" (as getPriceByMode's "----"
        // for a missing contract does) or when it equals -999999999 written as an integer string.
        if (TextUtils.isEmpty(price_spot) || price_spot.contains("--") || price_spot.equalsIgnoreCase(PbSTD.IntToString(-999999999)))
        {
            String Msg_tip = PbTradeDetailUtils.getTradePriceErrorMsg(priceMode, directionFlag) ;
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg(Msg_tip)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        wtPrice = price_spot;

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        tradeRecord.mMarketCode = tradeMarket;
        tradeRecord.mStockCode = tradeCode;
        tradeRecord.mMMLB = directionFlag;
        tradeRecord.mKPBZ = openCloseFlag;
        tradeRecord.mWTSL = wtVolume;
        tradeRecord.mWTPrice = wtPrice;
        tradeRecord.mGDZH = strGDGH;
        tradeRecord.mXWH = strXWH;
        lastGDZH = strGDGH;
        lastXWH = strXWH;
        lastContractCode = tradeCode;
        splitZDWTRecord(tradeRecord);

        if (confirmDialog != null)
            confirmDialog.dismiss();
        else
            confirmDialog = new PbAlertDialog(context).builder();
        confirmDialog.setOnDismissListener(dismissListener);
        confirmDialog.clear();
        showZDWTConfirm(tradeRecord, lx);
    }

    /**
     * Same as requestSpotZDWTDirecty except that the volume is divided by splitPingJinZDWTRecord,
     * which picks close-today or close from IsTradeMarketSupportPingJin and key "742".
     */
    public void requestZDWTDirecty() {
        if (stockRecord == null)
            return;

        holdStockSnapshot = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        int resId = buyMode ? Btn_WT_BuyOpen : Btn_WT_SellOpen;
        loadStepOptionInfo();
        PbStockRecord record = stockRecord;
        String lx = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
        String wtvolume = "1";
        Integer outInteger = null;
        if (lx != null && (outInteger = kmkmNumMap.get(lx)) != null) {
            wtvolume = PbSTD.IntToString(outInteger.intValue());
        }

        if (resId == Btn_WT_BuyOpen) {
            directionFlag = '0';
            openCloseFlag = '0';
        } else if (resId == Btn_WT_SellOpen) {
            directionFlag = '1';
            openCloseFlag = '0';
        }
        wtVolume = wtvolume;

        int priceMode = kmkmModeMap.get(lx).intValue();
        boolean isChaoYiMode = chaoYiModeMap.get(lx).booleanValue();
        String price_spot = getPriceByMode(priceMode, stockRecord, directionFlag, isChaoYiMode);
        if (TextUtils.isEmpty(price_spot) || price_spot.contains("--") || price_spot.equalsIgnoreCase(PbSTD.IntToString(-999999999)))
        {
            String Msg_tip = PbTradeDetailUtils.getTradePriceErrorMsg(priceMode, directionFlag) ;
            new PbAlertDialog(context).builder()
                    .setTitle("提示").setMsg(Msg_tip)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        wtPrice = price_spot;

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        tradeRecord.mMarketCode = tradeMarket;
        tradeRecord.mStockCode = tradeCode;
        tradeRecord.mMMLB = directionFlag;
        tradeRecord.mKPBZ = openCloseFlag;
        tradeRecord.mWTSL = wtVolume;
        tradeRecord.mWTPrice = wtPrice;
        tradeRecord.mGDZH = strGDGH;
        tradeRecord.mXWH = strXWH;
        lastGDZH = strGDGH;
        lastXWH = strXWH;
        lastContractCode = tradeCode;
        splitPingJinZDWTRecord(tradeRecord);

        if (confirmDialog != null)
            confirmDialog.dismiss();
        else
            confirmDialog = new PbAlertDialog(context).builder();
        confirmDialog.setOnDismissListener(dismissListener);
        confirmDialog.clear();
        showZDWTConfirm(tradeRecord, lx);
    }

    /**
     * Divides the order volume into a close-today part, a close part and an open part using
     * holdStockSnapshot. A holdings row counts when its code and market match the order and its
     * key "112" side is the opposite of the order side. On markets where isXHMarketSuppportJZ
     * holds, key "1007" equal to '1' puts the row's closable volume into close-today with KPBZ '2'
     * and anything else into close with KPBZ '1'; other markets always use close.
     */
    private void splitZDWTRecord(PbTradeLocalRecord tradeLocalRecord) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int chiCangPCSL = 0;
        int chiCangPJSL = 0;
        boolean isOk = false;
        // Without a snapshot both held counts stay 0, so the allocation below gives the whole
        // volume to the open part.
        if (holdStockSnapshot == null) {
            isOk = false;
        } else {
            JSONArray TradejsonArray = (JSONArray) holdStockSnapshot.get("data");
            if (TradejsonArray == null) {
                // With no holdings data array the whole order goes to the open part and the
                // allocation below is skipped, leaving both close parts at "0".
                mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
                return;
            } else {
                String stockCode = "";
                String marketCode = "";
                String type = "";
                int ref_type = 0;
                int j;
                for (j = 0; j < TradejsonArray.size(); ++j) {
                    JSONObject jsonObjecthqvalue = (JSONObject) TradejsonArray.get(j);
                    stockCode = jsonObjecthqvalue.getAsString("63");//合约代码
                    marketCode = jsonObjecthqvalue.getAsString("54");//市场代码
                    type = jsonObjecthqvalue.getAsString("112");//BSFlag 0买 1卖
                    // 0x30 and 0x31 are the characters '0' and '1' compared with the first
                    // character of key "112": a sell order (mMMLB '1') looks for side '0' rows and
                    // a buy order for side '1' rows.
                    ref_type = tradeLocalRecord.mMMLB == '1' ? 0x30 : 0x31;

                    // These are assignments, not sums: when several rows match, the last row of
                    // each kind sets that part's volume and fields.
                    if (tradeLocalRecord.mStockCode.equalsIgnoreCase(stockCode)
                            && tradeLocalRecord.mMarketCode.equalsIgnoreCase(marketCode)
                            && ref_type == type.charAt(0)) {
                        mTradeRecordZDWTPJ.mStockCode = stockCode;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWTPC.mStockCode = stockCode;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = stockCode;
                        mTradeRecordZDWT.mMarketCode = marketCode;
                        int HQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode,stockCode,new StringBuffer(),new StringBuffer());
                        if (PbSpotConfigBean.getInstance().isXHMarketSuppportJZ(HQMarket) == true)
                        {
                            String sjcyFlag = jsonObjecthqvalue.getAsString("1007");
                            // A missing key "1007" is read as '2', which lands in the close part.
                            char sjcyflag = '2';// 默认
                            if (sjcyFlag != null) {
                                sjcyflag = sjcyFlag.charAt(0);
                            }
                            switch (sjcyflag) {
                                case '1':
                                {
                                    boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                                    mTradeRecordZDWTPJ.mWTPrice = tradeLocalRecord.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                                    String chiCangPC = jsonObjecthqvalue.getAsString("137");
                                    // Same volume rule as refreshHoldPositions, except GetDJSL
                                    // gets 0 as its last argument and key "135" is parsed as a
                                    // float and truncated.
                                    if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                        int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                        int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                        if (totalAmount < 0) {
                                            totalAmount = 0;
                                        }
                                        chiCangPC = PbSTD.IntToString(totalAmount);
                                    }
                                    chiCangPJSL = (int) PbSTD.StringToValue(chiCangPC);
                                    mTradeRecordZDWTPJ.mKPBZ = '2';
                                    mTradeRecordZDWTPJ.mMMLB = tradeLocalRecord.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                                    mTradeRecordZDWTPJ.mGDZH = tradeLocalRecord.mGDZH;
                                    mTradeRecordZDWTPJ.mXWH = tradeLocalRecord.mXWH;
                                    mTradeRecordZDWTPJ.mSJType = tradeLocalRecord.mSJType;
                                    mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                                    mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                                    mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                                }
                                break;
                                case '2':
                                default: {
                                    boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                                    mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                                    String chiCangPC = jsonObjecthqvalue.getAsString("137");
                                    if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                        int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                        int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                        if (totalAmount < 0) {
                                            totalAmount = 0;
                                        }
                                        chiCangPC = PbSTD.IntToString(totalAmount);
                                    }
                                    chiCangPCSL = (int) PbSTD.StringToValue(chiCangPC);
                                    mTradeRecordZDWTPC.mKPBZ = '1';
                                    mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                                    mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
                                    mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
                                    mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;
                                    mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                                    mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                                    mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                                }
                                break;

                            }
                        }
                        else {
                            boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                            String chiCangPC = jsonObjecthqvalue.getAsString("137");
                            if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                if (totalAmount < 0) {
                                    totalAmount = 0;
                                }
                                chiCangPC = PbSTD.IntToString(totalAmount);
                            }
                            chiCangPCSL = (int) PbSTD.StringToValue(chiCangPC);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                        }
                        isOk = true;
                    }
                }

                // No row matched: the order is copied whole into the open part, and the allocation
                // below, with both held counts 0, keeps the full volume there.
                if (!isOk) {
                    mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                    mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                }
            }
        }

        // Fills close-today first, then close, and leaves the rest for open. Example with 3
        // closable today and 4 older: volume 10 gives 3, 4 and 3 to open; volume 5 gives 3, 2 and
        // 0; volume 2 gives 2, 0 and 0.
        int totalAmount = (int)PbSTD.StringToValue(tradeLocalRecord.mWTSL);
        if (totalAmount >= (chiCangPJSL+chiCangPCSL))
        {
            chiCangPJSL = chiCangPJSL;
            chiCangPCSL = chiCangPCSL;
        }
        else if (totalAmount > chiCangPJSL)
        {
            chiCangPJSL = chiCangPJSL;
            chiCangPCSL = totalAmount - chiCangPJSL;
        }
        else
        {
            chiCangPJSL = totalAmount;
            chiCangPCSL = 0;
        }
        int chiCangZD = totalAmount - chiCangPJSL - chiCangPCSL;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(chiCangPJSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(chiCangPCSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(chiCangZD);
    }

    /**
     * Same division as splitZDWTRecord; only the choice between close-today and close differs.
     * Where the trade market passes IsTradeMarketSupportPingJin, key "742" equal to '2' selects
     * close-today with KPBZ '2', and any other value, or a missing key read as '1', selects close
     * with KPBZ '1'; other markets always use close.
     */
    private void splitPingJinZDWTRecord(PbTradeLocalRecord tradeLocalRecord) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int chiCangPCSL = 0;
        int chiCangPJSL = 0;
        boolean isOk = false;
        if (holdStockSnapshot == null) {
            isOk = false;
        } else {
            JSONArray TradejsonArray = (JSONArray) holdStockSnapshot.get("data");
            if (TradejsonArray == null) {
                mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
                return;
            } else {
                String stockCode = "";
                String marketCode = "";
                String type = "";
                int ref_type = 0;
                int j;
                for (j = 0; j < TradejsonArray.size(); ++j) {
                    JSONObject jsonObjecthqvalue = (JSONObject) TradejsonArray.get(j);
                    stockCode = jsonObjecthqvalue.getAsString("63");//合约代码
                    marketCode = jsonObjecthqvalue.getAsString("54");//市场代码
                    type = jsonObjecthqvalue.getAsString("112");//BSFlag 0买 1卖
                    ref_type = tradeLocalRecord.mMMLB == '1' ? 0x30 : 0x31;

                    if (tradeLocalRecord.mStockCode.equalsIgnoreCase(stockCode)
                            && tradeLocalRecord.mMarketCode.equalsIgnoreCase(marketCode)
                            && ref_type == type.charAt(0)) {
                        mTradeRecordZDWTPJ.mStockCode = stockCode;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWTPC.mStockCode = stockCode;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = stockCode;
                        mTradeRecordZDWT.mMarketCode = marketCode;
                        if (PbTradeData.IsTradeMarketSupportPingJin(tradeLocalRecord.mMarketCode))
                        {
                            String pingJinFlag = jsonObjecthqvalue.getAsString("742");
                            char pingJin = pingJinFlag != null ? pingJinFlag.charAt(0) : '1';
                            if (pingJin == '2') {
                                boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                                mTradeRecordZDWTPJ.mWTPrice = tradeLocalRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                                String chiCangPC = jsonObjecthqvalue.getAsString("137");
                                if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                    int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                    int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                    if (totalAmount < 0) {
                                        totalAmount = 0;
                                    }
                                    chiCangPC = PbSTD.IntToString(totalAmount);
                                }
                                chiCangPJSL = (int) PbSTD.StringToValue(chiCangPC);
                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = tradeLocalRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                                mTradeRecordZDWTPJ.mGDZH = tradeLocalRecord.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = tradeLocalRecord.mXWH;
                                mTradeRecordZDWTPJ.mSJType = tradeLocalRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                                mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                            } else {
                                boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                                mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                                String chiCangPC = jsonObjecthqvalue.getAsString("137");
                                if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                    int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                    int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                    if (totalAmount < 0) {
                                        totalAmount = 0;
                                    }
                                    chiCangPC = PbSTD.IntToString(totalAmount);
                                }
                                chiCangPCSL = (int) PbSTD.StringToValue(chiCangPC);
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
                                mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
                                mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                                mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                            }
                        }
                        else {
                            boolean isBuy = PbSTD.StringToValue(jsonObjecthqvalue.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                            String chiCangPC = jsonObjecthqvalue.getAsString("137");
                            if (chiCangPC.equalsIgnoreCase("-99999999")) {
                                int djValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
                                int totalAmount = (int) PbSTD.StringToValue(jsonObjecthqvalue.getAsString("135")) - djValue;
                                if (totalAmount < 0) {
                                    totalAmount = 0;
                                }
                                chiCangPC = PbSTD.IntToString(totalAmount);
                            }
                            chiCangPCSL = (int) PbSTD.StringToValue(chiCangPC);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                        }
                        isOk = true;
                    }
                }

                if (!isOk) {
                    mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
                    mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
                }
            }
        }

        // Same allocation as in splitZDWTRecord: close-today first, then close, remainder to open.
        int totalAmount = (int)PbSTD.StringToValue(tradeLocalRecord.mWTSL);
        if (totalAmount >= (chiCangPJSL+chiCangPCSL))
        {
            chiCangPJSL = chiCangPJSL;
            chiCangPCSL = chiCangPCSL;
        }
        else if (totalAmount > chiCangPJSL)
        {
            chiCangPJSL = chiCangPJSL;
            chiCangPCSL = totalAmount - chiCangPJSL;
        }
        else
        {
            chiCangPJSL = totalAmount;
            chiCangPCSL = 0;
        }
        int chiCangZD = totalAmount - chiCangPJSL - chiCangPCSL;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(chiCangPJSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(chiCangPCSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(chiCangZD);
    }

    /**
     * Shows the parts with non-zero volume in the reused confirm dialog and, on confirm, sends
     * them in the order close-today, close, open, chaining the delay each sendZDWTRecord call
     * returns. The countdown comes from zdcdTimeMap for the login type, 10 when absent, and is
     * shown only when positive. When every part is 0, no dialog is shown.
     */
    private void showZDWTConfirm(PbTradeLocalRecord tradeRecord,String lx) {

        String title = "委托确认";
        int autoWaitCDCounter = 10;
        Integer configuredCounter = null;
        if (null != lx && (configuredCounter = zdcdTimeMap.get(lx)) != null) {
            autoWaitCDCounter = configuredCounter.intValue();
        }
        //分解委托
        PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();
        PbTradeLocalRecord firstRecord = new PbTradeLocalRecord();

        String firstLabel = "";
        String secondLabel = "";
        String thirdLabel = "";

        // Bit 0x04 marks close-today, 0x02 close and 0x01 open, and index counts the set bits.
        // Example: close-today 3, close 0 and open 2 give flag 5 and index 2.
        int index = 0;
        byte flag = 0;
        if (((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) > 0) {
            flag |= 0x04;
            index++;
        }
        if (((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) > 0) {
            flag |= 0x02;
            index++;
        }
        if (((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL)) > 0) {
            flag |= 0x01;
            index++;
        }

        if (index == 3)//平今、平仓、开仓各一笔
        {
            if (mTradeRecordZDWTPJ.mMMLB == '0')
                firstLabel = "买入平今";
            else if (mTradeRecordZDWTPJ.mMMLB == '1')
                firstLabel = "卖出平今";

            if (mTradeRecordZDWTPC.mMMLB == '0')
                secondLabel = "买入平仓(自动)";
            else if (mTradeRecordZDWTPC.mMMLB == '1')
                secondLabel = "卖出平仓(自动)";

            if (mTradeRecordZDWT.mMMLB == '0')
                thirdLabel = "买入开仓(自动)";
            else if (mTradeRecordZDWT.mMMLB == '1')
                thirdLabel = "卖出开仓(自动)";

            if (autoWaitCDCounter > 0) {
                confirmDialog.setTimeReminder(PbSTD.IntToString(autoWaitCDCounter));
            }
            // Under WP login a single summary line is shown: the label keeps its first two
            // characters, so 买入平今 becomes 买入, and the volume is the sum of the three parts, while
            // confirming still sends each part separately.
            if (PbGlobalData.getInstance().isWPLogin() == true)
            {
                firstLabel = firstLabel.substring(0, 2);
                confirmDialog.setTitle(title)
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(mTradeRecordZDWT.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPC.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPJ.mWTSL)), null)
                        .setOptionJYLX(firstLabel)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each call returns the delay at which the next part may start, so
                                // pieces of different parts never interleave and the parts go out
                                // in this order.
                                long delay = sendZDWTRecord(mTradeRecordZDWTPJ, 0);
                                delay = sendZDWTRecord(mTradeRecordZDWTPC, delay);
                                sendZDWTRecord(mTradeRecordZDWT, delay);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
            }
            else {
                confirmDialog.setTitle(title)
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                        .setOptionJYLX(firstLabel)
                        .setKJFS()
                        .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX_fs(secondLabel)
                        .setKJZD()
                        .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                        .setOptionJYLX_zd(thirdLabel)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long delay = sendZDWTRecord(mTradeRecordZDWTPJ, 0);
                                delay = sendZDWTRecord(mTradeRecordZDWTPC, delay);
                                sendZDWTRecord(mTradeRecordZDWT, delay);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
            }
        }

        if (index == 2) {
            firstRecord.clear();
            secondRecord.clear();
            // flag 6 shows close-today with close, flag 5 shows close-today with open, and flag 3
            // shows close with open. The first record is labelled firstLabel and the second secondLabel.
            if (flag == 6) {
                // flag 6 pairs close-today with close, flag 5 close-today with open and flag 3
                // close with open; the records are copies, so the listener sends the values shown
                // now.
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    firstLabel = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    firstLabel = "卖出平今";
                if (mTradeRecordZDWTPC.mMMLB == '0')
                    secondLabel = "买入平仓(自动)";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    secondLabel = "卖出平仓(自动)";
            } else if (flag == 5) {
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    firstLabel = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    firstLabel = "卖出平今";
                if (mTradeRecordZDWT.mMMLB == '0')
                    secondLabel = "买入开仓(自动)";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    secondLabel = "卖出开仓(自动)";
            } else if (flag == 3) {
                firstRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0')
                    firstLabel = "买入平仓(自动)";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    firstLabel = "卖出平仓(自动)";
                if (mTradeRecordZDWT.mMMLB == '0')
                    secondLabel = "买入开仓(自动)";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    secondLabel = "卖出开仓(自动)";
            }

            if (autoWaitCDCounter > 0) {
                confirmDialog.setTimeReminder(PbSTD.IntToString(autoWaitCDCounter));
            }
            if (PbGlobalData.getInstance().isWPLogin() == true)
            {
                firstLabel = firstLabel.substring(0, 2);
                confirmDialog.setTitle(title)
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, firstRecord.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(firstRecord.mWTSL) + PbSTD.StringToInt(secondRecord.mWTSL)), null)
                        .setOptionJYLX(firstLabel)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The inner call runs first, so the first record's pieces are
                                // posted before the second's, and the second starts at the delay
                                // the first returned.
                                sendZDWTRecord(secondRecord, sendZDWTRecord(firstRecord, 0));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
            }
            else {
                confirmDialog.setTitle(title)
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, firstRecord.mWTPrice, firstRecord.mWTSL, null)
                        .setOptionJYLX(firstLabel)
                        .setKJFS()
                        .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, secondRecord.mWTPrice, secondRecord.mWTSL)
                        .setOptionJYLX_fs(secondLabel)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendZDWTRecord(secondRecord, sendZDWTRecord(firstRecord, 0));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
            }
        }

        if (index == 1) {
            firstRecord.clear();
            // With a single part the record shown is chosen by its one set bit: 4 close-today, 2
            // close, 1 open.
            if (flag == 4) {
                firstRecord.copy(mTradeRecordZDWTPJ);

                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    firstLabel = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    firstLabel = "卖出平今";
            } else if (flag == 2) {
                firstRecord.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0')
                    firstLabel = "买入平仓(自动)";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    firstLabel = "卖出平仓(自动)";
            } else if (flag == 1) {
                firstRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0')
                    firstLabel = "买入开仓(自动)";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    firstLabel = "卖出开仓(自动)";
            }

            if (PbGlobalData.getInstance().isWPLogin())
            {
                // Under WP login the label keeps only its first two characters.
                firstLabel = firstLabel.substring(0, 2);
            }

            if (autoWaitCDCounter > 0) {
                confirmDialog.setTimeReminder(PbSTD.IntToString(autoWaitCDCounter));
            }
            confirmDialog.setTitle(title)
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, firstRecord.mWTPrice, firstRecord.mWTSL, null)
                    .setOptionJYLX(firstLabel)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendZDWTRecord(firstRecord, 0);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
                    .show();
        }
    }
    /**
     * Holdings captured by the ZDWT entry points just before they split; the constructor starts it
     * as an empty JSONObject, which has no "data" array.
     */
    private JSONObject holdStockSnapshot;
    /**
     * Posts one part on mHandler starting at delay and returns the delay for the next part. A part
     * above the split size for the contract's login type is cut like in sendGjsOrder, one interval
     * apart, and the returned delay lies past its last piece; an unsplit part is posted at delay
     * itself, which is returned unchanged. Example: start 0, volume 25, split 10, interval 500
     * posts at 0, 500 and 1000 and returns 1500. Without a trade code an alert is shown and
     * nothing is posted.
     */
    private long sendZDWTRecord(PbTradeLocalRecord part, long delay)
    {
        // Pieces are sent later, so they read a copy that a new order cannot change.
        final PbTradeLocalRecord record = new PbTradeLocalRecord();
        // The part is copied so the posted pieces keep this part's values even if the shared
        // records are cleared by a later split.
        record.copy(part);
        PbStockRecord stockRecord = PbQuickTradeDialog.this.stockRecord;
        String lx = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        // chaiDanNumMap must hold the contract's login type, since get is unboxed directly.
        int chaiDanNum = chaiDanNumMap.get(lx).intValue();
        int nTotal = PbSTD.StringToInt(record.mWTSL);
        PbStockRecord sRecord = PbQuickTradeDialog.this.stockRecord;
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(sRecord.MarketID, sRecord.GroupOffset);
        PbStockRecord sRecord1 = PbQuickTradeDialog.this.stockRecord;
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(sRecord1.ContractID, sRecord1.ExchContractID, sRecord1.MarketID);

        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                    }).show();
            return delay;
        }

        char tjfs = PbJYDefine.POBO_TRADE_TC_GFD;
        char cjcd = PbJYDefine.POBO_TRADE_VC_AV;

        // Split pieces take their price from wtPrice at the time of this call and the unsplit part
        // from the record's mWTPrice; the ZDWT entry points set both from the same price. Time and
        // volume conditions are always GFD and AV for these parts.
        if (chaiDanNum > 0 && chaiDanNum < nTotal) {
            String strBuf = "";
            final String price = wtPrice;
            long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            while (nTotal > 0) {
                int cdvol = 0;
                if (nTotal > chaiDanNum)
                    cdvol = chaiDanNum;
                else
                    cdvol = nTotal;
                nTotal -= cdvol;
                strBuf = PbSTD.IntToString(cdvol);
                final String pieceVol = strBuf;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = PbJYDataManager.getInstance()
                                .Request_WT(-1, recePageId, handlePageId, tradeMarket,
                                        tradeCode, record.mMMLB, record.mKPBZ,
                                        pieceVol, price, record.mGDZH, record.mXWH,
                                        record.mBDFlag, record.mSJType, '2', tjfs, cjcd, '1', "0", "4");
                        PbRequestItem item = new PbRequestItem(requestCode,lx);
                        PbQuickTradeManager.getInstance().addReqItem(item);
                    }
                }, delay);
                delay += interval;
            }
        }
        else {
            // Posted like the pieces, so the parts keep their order.
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    int requestCode = PbJYDataManager.getInstance()
                            .Request_WT(-1, recePageId, handlePageId, tradeMarket,
                                    tradeCode, record.mMMLB, record.mKPBZ,
                                    record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                                    record.mBDFlag, record.mSJType, '2', tjfs, cjcd, '1', "0", "4");
                    PbRequestItem item = new PbRequestItem(requestCode,lx);
                    PbQuickTradeManager.getInstance().addReqItem(item);
                }
            };
            mHandler.postDelayed(send, delay);
        }
        return delay;
    }

    /**
     * Sends an inquiry request for the current contract with the GDZH and XWH values of its trade
     * market, passing recePageId as both page ids; stockRecord and tradeData must be set.
     */
    public void requestXunJia() {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDGH = tradeData.GetGDZHFromMarket(tradeMarket, "");
        String strXWH = tradeData.GetXWHFromMarket(tradeMarket);
        String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        PbJYDataManager.getInstance().Request_XunJia(tradeData.cid,recePageId,recePageId,tradeMarket,tradeCode,strGDGH,strXWH);
    }

    @Override
    public void onProfitChecking() {

    }

    @Override
    public void onCheckFinished() {
        if (stockRecord == null) {
            return;
        }

        int resId = buyMode ? Btn_WT_BuyOpen : Btn_WT_SellOpen;
        String lx = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        String wtvolume = "1";
        Integer outInteger = null;
        if (lx != null && (outInteger = kmkmNumMap.get(lx)) != null) {
            wtvolume = PbSTD.IntToString(outInteger.intValue());
        }
        // jylxStr starts as 卖出开仓, which is what sell-open shows since its branch does not change
        // it.
        String jylxStr = "卖出开仓";
        String btnStr = "";
        if (resId == Btn_WT_BuyOpen) {
            directionFlag = '0';
            openCloseFlag = '0';
            jylxStr = "买入开仓";
            btnStr = "确认";
        } else if (resId == Btn_WT_SellClose) {
            directionFlag = '1';
            openCloseFlag = '1';
            btnStr = "确认";
        } else if (resId == Btn_WT_SellOpen) {
            directionFlag = '1';
            openCloseFlag = '0';
            btnStr = "确认";
        } else if (resId == Btn_WT_BuyClose) {
            directionFlag = '0';
            openCloseFlag = '1';
            jylxStr = "买入平仓";
            btnStr = "确认";
        } else {
            jylxStr = "";
        }
        wtVolume = wtvolume;
        String dialogPrice = null;
        loadStepOptionInfo();
        if (resId == Btn_WT_SellOpen)// 卖开仓 才显示保证金
        {
            float amount = PbSTD.StringToValue(wtvolume);
            float money = stepUnit * amount;
            // Same margin rule as in showOrderConfirm: stepUnit times volume with two decimals,
            // for sell-open only.
            dialogPrice = String.format("%.2f", money);
        }
        int mode = kmkmModeMap.get(lx).intValue();
        boolean priceMode = chaoYiModeMap.get(lx).booleanValue();
        wtPrice = getPriceByMode(mode, stockRecord, directionFlag, priceMode);

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(context).builder();
        }
        confirmDialog.clear();
        String contractID = stockRecord.ContractID;
        // Login type "8" shows ExchContractID, as in showOrderConfirm.
        if (loginType == "8") {
            contractID = stockRecord.ExchContractID;
        }

        Integer configuredCounter = null;
        int autoWaitCDCounter = 10;
        if (lx != null && (configuredCounter = zdcdTimeMap.get(lx)) != null) {
            autoWaitCDCounter = configuredCounter.intValue();
        }
        if (autoWaitCDCounter > 0) {
            confirmDialog.setTimeReminder(PbSTD.IntToString(autoWaitCDCounter));
        }
        String jylx = "";
        if (resId==Btn_WT_BuyOpen) {
            jylx = "买开";
        }
        else if (resId==Btn_WT_SellOpen) {
            jylx = "卖开";
        }
        confirmDialog.setTitle("委托确认")
                .setOptionInfo(stockRecord.ContractName, contractID, wtPrice, wtvolume, jylx)
                .setOptionBZJ(dialogPrice)
                .setOptionJYLX(jylxStr)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(btnStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchOrder();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Shows or hides the FOK mark and the keypad's FOK selection; only the keypad's own listener
     * calls it, so priceKeyBoard already exists by then.
     */
    private void setFokVisible(boolean visible)
    {
        if (visible)
        {
            imgFok.setVisibility(View.VISIBLE);
        }
        else {
            imgFok.setVisibility(View.GONE);
        }
        priceKeyBoard.setFokSelected(visible);
    }
}
