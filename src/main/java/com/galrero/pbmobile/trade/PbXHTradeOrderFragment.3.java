package com.galrero.pbmobile.trade;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry screen for one traded contract: builds a row of mode tabs from requestCodes, fills a
 * ViewFlipper with the matching panel, subscribes quotes for the current contract, held positions
 * and watch-list items, and derives order price and volume text from the quote record.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

    public  int mViewSwitcherIndex;
    public  ViewFlipper viewFlipper;

    public PbHandler handler;

    private PbCodeInfo codeInfo;
    private int firstModeId;
    private int displayIndex = 1;
    private int[] displayIndices;
    private int accountId;

    private int kjfsStartIndex;

    private PbStockRecord stockRecord;

    private static final float zeroFloat = 0.0F;
    private float LastPrice;
    private JSONObject drwtJson;
    private JSONObject holdDataJson;
    private JSONObject entrustJson;
    private JSONArray dealedList;
    private boolean isSetListen;
    private TextView amountText;

    private TextView availableText;

    private EditText amountEdit;

    private RadioGroup directionGroup;

    private RadioButton defaultRadio;

    private ArrayList<RadioButton> radioButtons;

    private RadioGroup directionGroup2;

    private Timer timer;

    private Timer refreshTimer;

    private TextView[] infoTexts;
    private TextView[] infoValueTexts;

    private PbTradeRequestService tradeRequestService;

    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private View bottomPanel;
    private PbXhFiveView fiveView;
    private PbAutoScaleTextView buyPriceText;
    private TextView lastPriceSecondText;
    private EditText priceEdit;
    private RadioButton gdjRadio;
    private RadioButton radioBuy;
    private RadioGroup futureGroup;
    private View addPriceBtn;
    private View addAmountBtn;
    private View topPanel;
    private View middlePanel;
    private ArrayList<Integer> requestCodes;
    private String[] menuTitles;

    private boolean flag;
    private TextView amountTipLabel;

    private int selectedIndex;

    private int xhzcMode = 1000;
    private int mxMode = 1001;
    private int currentMode = 1000;

    private ArrayList<PbTradeZJRecord> zjRecords;
    private final int TAB_TREND_INDEX;

    private PbXhSelfView selfView;

    private PbFFTrendFrameForTrade trendFrame;

    private PbAutoCompleteTextView codeInput;

    private View.OnClickListener clickListener;
    private View.OnClickListener secondaryClickListener;

    /**
     * The local copy keeps cancel working on the timer present at entry even if the field is
     * replaced meanwhile; the field is always nulled afterwards.
     */
    private void cancelRefreshTimer() {
        Timer refreshTimer = this.refreshTimer;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        this.refreshTimer = null;
    }

    private JSONObject getHoldStockData()
    {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }

    /**
     * Resets the four counters in place; a null array is left as null.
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

    public static int[] getCounters(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.counters;
    }

    private int[] counters;

    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    private PbGoldMxView goldMxView;

    public static com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard setDigitKeyBoard(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment, com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard keyBoard) {
        fragment.digitKeyBoard = keyBoard;
        return keyBoard;
    }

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

    private String getOrderPriceText(char triggerCCFlag) {

        // Without a quote record no price can be derived, so an empty string is returned; callers
        // must treat "" as no price.
        if (stockRecord == null) {
            return "";
        }

        String priceText;

        // Three price sources: a quote field chosen by selectedIndex when flag is false and
        // selectedIndex is not -1, a step-adjusted quote when flag is true, and otherwise whatever
        // the user typed in priceEdit.
        if (selectedIndex != -1 && flag == false) {
            switch (selectedIndex) {
                case 0:
                    // Field 72 and field 73 swap roles with the direction flag: case 0 reads 72
                    // when triggerCCFlag is '1' and 73 otherwise, and case 2 does the reverse.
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
                    // Any index past 4 shows the market-order label text instead of a number.
                    priceText = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (flag == true) {
            switch (selectedIndex) {
                case 0:
                    if (triggerCCFlag == '1') {

                        String priceLimit = PbViewTools.getStringByFieldID(stockRecord, 72);

                        // A missing or "----" quote yields "0" rather than passing an unusable
                        // string into getPriceByStep.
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
                default:
                    // In the step-adjusted branch only indices 0 to 2 have a price; any other
                    // index gives an empty string.
                    priceText = "";
                    break;
            }
        } else {
            priceText = priceEdit.getText().toString();
        }
        return priceText;
    }

    public static PbXhSelfView getHoldView(com.galrero.pbmobile.trade.PbXHTradeOrderFragment fragment) {
        return fragment.selfView;
    }

    /**
     * Despite the name, the result is a price string drawn from the same quote fields or from
     * priceEdit; xd is never read here.
     */
    private String getOrderVolumeText(char xd, Boolean trueOrder) {
        String strAmount;

        if (stockRecord == null) {
            return "";
        }

        if (selectedIndex != -1 && flag == false) {
            switch (selectedIndex) {
                case 0:
                case 2:
                    // trueOrder picks which of fields 73 and 72 is tried first; when the first one
                    // is empty the other is used instead.
                    if (trueOrder) {
                        strAmount = PbViewTools.getStringByFieldID(stockRecord, 73);
                        // isEmpty is called directly, so this path assumes getStringByFieldID
                        // never returns null.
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
                        // Here trueOrder also sets the getPriceByStep direction flag: true with
                        // field 73 first, false with field 72 first.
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
     * Cases 1 to 4 read the passed-in record, but case 0 applies step rounding only while the
     * fragment's own stockRecord is set, taking the decimal count from that record.
     */
    private String getQuoteFieldText(int selectedIndex, PbStockRecord stockRecord, char xd, boolean trueOrder) {

        switch (selectedIndex) {
            case 0:

                boolean price_step;

                // The preference key is chosen by trueOrder, and both keys default to false, so
                // with no saved setting the raw quote is returned unrounded.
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
                return "";
            case 1:
                return PbViewTools.getStringByFieldID(stockRecord, 5);
            case 2:
                // Direction picks field 73 for '1' and 72 otherwise, the opposite of case 0, which
                // reads 72 for '1'.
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

    private String getEntrustStatus(JSONObject entrustJson) { //委托状态
        String statusStr = "委托失败";
        if (entrustJson != null) {
            statusStr = entrustJson.getAsString("2");
        }

        // A missing entrust object, a missing field "2" or an empty status all fall back to the
        // "委托失败" text, so the result is never null or empty.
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
     * One tab is made per request code; the code is used both as the view id and as the index into
     * menuTitles, so every code must be a valid menuTitles index.
     */
    private void buildModeButtons(Context ctx) {
        if (radioButtons == null) {
            radioButtons = new ArrayList<>();
        }
        // Clearing the list keeps repeated calls from holding stale buttons, but directionGroup2
        // itself is not cleared, so a second call adds a second row of tabs.
        radioButtons.clear();
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        for (int i = 0; i < requestCodes.size(); i++) {
            RadioButton rb = new RadioButton(ctx);
            // The first tab starts checked and uses the left-edge background; positions 1 to 3 use
            // the middle background and any later ones the right-edge background.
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
        // The listener is attached after the first tab is checked, so building the tabs does not
        // fire a mode change.
        directionGroup2.setOnCheckedChangeListener(this);
    }


    private void loadHoldData(PbCodeInfo currentOption, ArrayList<PbCodeInfo> subscribeInfoList) {
        // A null list is replaced with a new one, so the current contract, positions and
        // watch-list items always build one request even when the caller passes nothing.
        if (subscribeInfoList == null) {
            subscribeInfoList = new ArrayList<>();
        }

        if (currentOption != null) {
            codeInfo = currentOption;
            subscribeInfoList.add(codeInfo);
        }
        JSONObject holdData = getHoldStockData();
        holdDataJson = holdData;
        if (holdDataJson != null) {
            JSONArray array = (JSONArray) holdDataJson.get("data");

            if (array != null) {
                int subIndex = 0;
                JSONObject jsonObject2;
                for (int i = 0; i < array.size(); i++) {
                    jsonObject2 = (JSONObject) array.get(i);
                    String ExchangeID = jsonObject2.getAsString("54");
                    String ContractID = jsonObject2.getAsString("63");
                    StringBuffer sContractID = new StringBuffer();
                    StringBuffer sExchangeID = new StringBuffer();
                    int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(ExchangeID, ContractID, sContractID, sExchangeID);

                    boolean isNeedAdd = true;
                    // subIndex counts positions added here, so a repeated contract in the hold
                    // data is subscribed only once.
                    for (int j = 0; j < subIndex; j++) {
                        // Only the first subIndex entries are checked, which are the positions
                        // added in this loop; a caller-supplied list or the current contract is
                        // not counted, so a held contract equal to the current one is still added
                        // a second time.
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

        if (selfStockArray != null) {
            for (int i = 0; i < selfStockArray.size(); i++) {
                PbCodeInfo item = selfStockArray.get(i);
                String code = item.ContractID;
                short market = item.MarketID;
                // Only watch-list items that isStockXH accepts for their market and group flag are
                // subscribed; all others are ignored.
                if (PbDataTools.isStockXH(market, item.GroupFlag)) {
                    boolean isNeedAdd = true;
                    // Unlike the hold loop, this scan covers the whole list, so a watch-list item
                    // already present from the current contract or a position is skipped.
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

        // Each entry carries the market id under key "2" and the contract id under key "3"; the
        // array of entries goes under key "1" of the request body.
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

        // The subscription result is stored in displayIndices[1], so displayIndices must already
        // hold at least two slots before this method runs.
        displayIndices[1] = PbHQController.getInstance().HQSubscribe(kjfsStartIndex, accountId, 0, codeNameJson);
    }

    private void selectOption(PbNameTableItem selectedOption) {
        // Old trade data and the trend view are reset before the new contract is stored and
        // published as the global current option.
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

        // The array read from the hold data is not used afterwards.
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
        fragment.applyPriceText(first, second);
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

    private JSONObject getHoldRecordAt(int index) {
        HashMap map = getHoldStockData();
        ArrayList list;
        if (map != null) {
            list = (JSONArray) map.get("data");
        } else {
            list = null;
        }
        // The index is checked only against the upper bound; a negative index is not guarded.
        if (list != null && index <= list.size() - 1) {
            return (JSONObject) list.get(index);
        }
        return null;
    }

    /**
     * A panel is created for each request code, but only the one at position 0 is added to the
     * flipper; the others are built here and added later.
     */
    private void buildViews(Context ctx) {

        for (int i = 0; i < requestCodes.size(); i++) {
            int argRequestCode = requestCodes.get(i);
            switch (argRequestCode) {
                case 3: {
                    if (i == 0) {
                        // The trend frame is reused when it already exists, while the other panels
                        // are rebuilt on every call.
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

                        // In xhzc mode both the detail and xhzc sections are turned on; in mx mode
                        // the detail section is turned off.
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

        // The first request code becomes both the starting flipper index and firstModeId; an empty
        // list leaves both unchanged.
        if (requestCodes.size() > 0) {
            mViewSwitcherIndex = requestCodes.get(0);
            firstModeId = requestCodes.get(0);
        }
    }
}
