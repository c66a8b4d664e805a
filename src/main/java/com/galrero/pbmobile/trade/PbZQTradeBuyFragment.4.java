package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.http.util.EncodingUtils;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    private int currentViewIndex = 0;
    JSONObject configJson, cacheJson, orderJson;
    JSONArray dataArray;
    private boolean dataReady = false;
    private TextView[] labelTexts;
    private TextView[] tvCountArr;
    // 当前选中的股票数据
    PbCodeInfo currentCode = null;
    PbStockRecord currentRecord = null;
    // 价格步长
    float priceStep = 0.01F;
    int priceDecimals = 2;
    private int displayLevel = 2;
    // 股东账户列表
    private ArrayList<PbGdzhData> gdzhList;
    private ArrayList<PbCodeInfo> codeInfoList;
    private ArrayList<PbTradeZJRecord> zjRecordList;

    private ArrayList<PbTrendRecord> trendRecords;

    // 股东弹出框
    private PbZqGdPopWindow gdPopWindow;

    private int selectedIndex = -1;

    private RelativeLayout chooseLayout;
    private TextView chooseShareholderText;
    private ImageView arrowImage;

    // 请求号
    private int[] requestIds;

    private Dialog dialog;
    private View contentView;
    private RadioButton buyRadio;

    private TextView changeText;
    private TextView labelTextView;
    private TextView buyPriceLabel;
    private TextView fixAmountTextView;
    private TextView priceTickValue;
    private TextView availableAmountText;

    private EditText priceEdit;
    private EditText amountEdit;

    private View priceRowView;
    private View infoRowView;
    private View buySellView;
    private View bottomView;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbZqOrderCountKeyBoard mOrderCountKeyBoard;

    private PbAutoScaleTextView lastPriceText;
    private PbAutoScaleTextView buyPriceText;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView prevCloseText;
    private PbAutoScaleTextView amountText;

    public int mOwner, mReceiver;

    private PopupWindow keyboardPopup;
    private LinearLayout orderLayout;
    private TextView popText;
    private ArrayList<PbStockSearchDataItem> historyItems;

    private ListView fastSearchList;

    private TextView downMin2Text;

    private TextView ajText;

    public TextView dropDownAnchor;

    private PbZqTrendFiveView trendFiveView;
    private PbAlertDialog confirmDialog;

    private TextView bottomTextView;

    private PbAlertDialog alertDialog;

    // 报价方式
    private int defaultOrderMode = -1;

    // 是否超一档模式
    private boolean chaoYiPending = false;
    private boolean isFirstLoad = true;

    private Timer kmslTimer = null;
    private Timer delayTimer = null;

    private JSONObject holdStockJson;
    private JSONObject holdStockCache;

    public boolean isConditionOrder;

    /**
     * Returns the delay in milliseconds before the next refresh for an order. Only price type '0'
     * (or an unset type) is checked against the quote; every other price type always waits 2000
     * ms.
     */
    private long getRefreshDelay(JSONObject orderData, PbStockRecord record) {
        String priceTypeRaw = orderData.getAsString("127");
        char priceType = '0';
        if (priceTypeRaw != null && priceTypeRaw.length() > 0) {
            priceType = priceTypeRaw.charAt(0);
        }
        // Both the character '0' and the NUL char count as the plain limit-price type, so a
        // missing or empty "127" field ends up here.
        if ('0' == priceType || 0 == priceType) {
            float entrustPriceValue = PbSTD.StringToValue(orderData.getAsString("129"));
            float entrustAmountValue = PbSTD.StringToValue(orderData.getAsString("117"));
            // A zero value in field "117" is taken as the buy side; any non-zero value takes the
            // sell branch.
            boolean isBuy = entrustAmountValue == 0;
            double currentPrice = PbViewTools.getPriceByFieldNo(5, record);
            PbHQRecord hq = record.HQRecord;
            float averagePrice = (float) hq.currentCJAveragePrice;
            if (isBuy) {
                // With no usable first sell quote (below 1), the buy side returns 0 without
                // comparing prices.
                if (hq.sellPrice[0] < 1) {
                    return 0;
                }
                float compareDelta = entrustPriceValue - (float) currentPrice;
                float averageDelta = entrustPriceValue - averagePrice;
                // 0.00009 is the float tolerance for price equality. Example: entrust 10.01
                // against last 10.00 gives delta 0.01, which is above the tolerance, so the result
                // is 1000. The average-price test is skipped when the average is 0.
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
            } else {
                // Mirror of the buy branch: with no usable first buy quote (below 1), the sell
                // side returns 0.
                if (hq.buyPrice[0] < 1) {
                    return 0;
                }
                // The deltas are reversed for selling, so a positive value means the entrust price
                // is below the market.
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

    /**
     * Static accessors like this one return the value they set, so a caller can assign and use it
     * in one expression.
     */
    public static boolean setChaoYiPending(PbZQTradeBuyFragment fragment, boolean pending) {
        fragment.chaoYiPending = pending;
        return pending;
    }

    /**
     * Fills the quote header from field IDs 5, 24, 70, 71, 72 and 73, both the text and its
     * rise/fall colour. It does nothing until a record is selected.
     */
    private void refreshStockInfo() {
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

    /**
     * Works only after the data has been marked ready and a cache exists. Each row of "data"
     * rewrites every fund label, so when there are several rows the last one's values win.
     */
    private void refreshZjList() {
        if (cacheJson != null && dataReady) {
            JSONArray data = (JSONArray) cacheJson.get("data");
            if (data != null) {
                int dataCount = data.size();
                for (int i = 0; i < dataCount; i++) {
                    JSONObject jsonObj = (JSONObject) data.get(i);
                    for (int j = 0; j < zjRecordList.size(); j++) {
                        PbTradeZJRecord zjData = zjRecordList.get(j);
                        labelTexts[j].setText(zjData.mTitle + ":");

                        // Reads the primary field and falls back to the backup field. If both are
                        // missing the cell shows "--".
                        String strValue = PbTradeData.GetFieldValueStringWithBackup(zjData.mStepVaules[0], zjData.mStepVaules[1], jsonObj);
                        if (strValue != null) {
                            tvCountArr[j].setText(strValue);
                        } else {
                            tvCountArr[j].setText("--");
                        }
                        // Keeps the drop-down anchor text equal to the available-amount text after
                        // each update.
                        syncHintText();
                    }
                }
            } else {
                // Having no "data" array at all is shown as "--", not as zero.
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
        fragment.updateView(flag);
    }

    private void syncHintText() {
        // Mirrors the text only while the anchor is visible, so a hidden anchor keeps its old
        // text.
        if (dropDownAnchor != null && dropDownAnchor.getVisibility() == View.VISIBLE) {
            dropDownAnchor.setText(availableAmountText.getText());
        }
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static EditText getPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.priceEdit;
    }

    private void requestMoney() {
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
        String price = "";
        if (currentRecord == null) {
            return "";
        }
        int mode = defaultOrderMode;
        // When the one-level-beyond mode is pending it takes priority over the plain mode mapping.
        if (mode != -1 && !chaoYiPending) {
            if (mode == 0) {
                // Mode 0 takes field 72 for a buy and field 73 for a sell. Mode 2 swaps the two.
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
                    // A missing quote, shown as "----" or empty, yields "0", so no step is applied
                    // to a non-number.
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    // Buys step one tick in one direction (false) and sells step the other way
                    // (true) from the quoted price, using priceStep and priceDecimals. For
                    // example, with a step of 0.01 and 2 decimals, 10.00 moves by 0.01.
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep, false, priceDecimals);
                } else {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep, true, priceDecimals);
                }
            } else if (mode == 1) {
                String newPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentRecord));
                // String.valueOf never returns null. This check guards the same "----" and empty
                // cases as the other modes.
                if (newPrice == null || newPrice.isEmpty() || newPrice.equalsIgnoreCase("----")) {
                    return "0";
                }
                price = isBuy(direction) ? PbViewTools.getPriceByStep(newPrice, priceStep, false, priceDecimals) : PbViewTools.getPriceByStep(newPrice, priceStep, true, priceDecimals);
            } else if (mode == 2) {
                if (isBuy(direction)) {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep, false, priceDecimals);
                } else {
                    String fieldValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                    if (fieldValue == null || fieldValue.isEmpty() || fieldValue.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(fieldValue, priceStep, true, priceDecimals);
                }
            }
        } else {
            // Both chaoYi and a fixed mode are off, so the price is taken from the edit box.
            price = priceEdit.getText().toString();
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
        // A PopupWindow needs a window that has focus, so without one nothing is shown.
        if (getActivity() != null && getActivity().hasWindowFocus()) {
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }
            // The popup view is built lazily once and then reused. Only its text changes on each
            // call.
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
            if (keyboardPopup == null) {
                keyboardPopup = new PopupWindow(orderLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                keyboardPopup.setFocusable(false);
                keyboardPopup.setOutsideTouchable(true);
                // A background drawable is set so that outside-touch dismissal works on older
                // platform versions.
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
                    int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strCode, codeBuffer, new StringBuffer());
                    if (currentCode.MarketID == marketId && currentCode.ContractID.equalsIgnoreCase(codeBuffer.toString())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            // An index beyond the current data size falls back to 0 instead of throwing.
            if (selectedIndex != -1 && selectedIndex <= data.size() - 1) {
                JSONObject jsonObj = (JSONObject) data.get(selectedIndex);
                String posString = jsonObj.getAsString("137");
                // Field "137" is parsed as a double and then truncated to int. For example,
                // "300.0" becomes 300.
                int enablePosValue = (int) PbSTD.StringToDouble(posString);
                return enablePosValue;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void scheduleVolumeRequest(long delayMs) {
        // Any pending timer is cancelled first, so that rapid edits result in only one delayed
        // request.
        cancelRefreshTimer();
        // No request is sent without a typed price or a selected contract.
        if (priceEdit.getText().length() <= 0) {
            return;
        }
        if (currentRecord == null || currentRecord.ContractID.isEmpty()) {
            return;
        }
        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the UI thread.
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
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is using the input method.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns -1 when the history file can't be read, otherwise 0. In both cases the list ends
     * with a null item.
     */
    private int loadSearchHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        historyItems.clear();
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        int fileSize = fileService.getFileSize("pb_zq_searchhistory.dat");

        // The buffer is one byte larger than the file size.
        byte[] fileBuffer = new byte[fileSize + 1];
        if (fileService.readFile("pb_zq_searchhistory.dat", fileBuffer) == -1) {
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

        // The layout is a 2-byte group count, then per record: market, then length-prefixed UTF-8
        // code, entry code and name, then groupFlag. Each number is 2 bytes.
        groupCount = PbByteBuffer.getShort(fileBuffer, offset);
        offset += 2;

        // Every record is parsed in full so that offset stays aligned, even when the record is
        // filtered out afterwards.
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

            // Only the items that isStockZQ accepts are kept.
            if (PbDataTools.isStockZQ(market, groupFlag)) {
                historyItems.add(item);
            }
        }
        historyItems.add(null);
        return 0;
    }

    public static PbZqGdPopWindow getGdPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.gdPopWindow;
    }

    private void requestMaxVolume(PbCodeInfo code, char buyOrSell) {
        if (code == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is requested unless trade login is active.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(code.MarketID, code.GroupFlag);
        String gdzh = tradeData.GetGDZHFromMarket(market, "");
        String xwh = tradeData.GetXWHFromMarket(market);
        // The request ID is stored in slot 18 so that the reply can be matched later.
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

    /**
     * Cuts the string to at most two decimal places without rounding. For example, "12.3456"
     * becomes "12.34" and "12.3" stays unchanged.
     */
    private String truncateDecimals(String str) {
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

}
