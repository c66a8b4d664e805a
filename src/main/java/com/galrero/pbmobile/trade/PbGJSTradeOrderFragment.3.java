package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry screen: routes taps from the price, volume, code-digit and letter keyboards into the
 * price, volume and title fields, and keeps the FOK and FAK flags from both being on at once.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    private static final int TYPE_TWO = 2;
    private static final int COUNT_DECIMALS = 4;

    private RadioButton sellRadio;
    private TextView amountLabel;
    private TextView amountValueText;
    private TextView buyCloseLabel;
    private TextView buyCloseCountText;
    private TextView fokText;
    private TextView priceAddLabel;
    private TextView priceSubLabel;
    private TextView countHintText;
    private TextView buyCountValue;
    private TextView buyCountLabel;
    private TextView infoLabel;
    private EditText priceEdit;
    private View mDividerView;
    private TextView titleText;
    private int currentTabIndex = 1;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    public boolean mbFok = false;
    public boolean mbFak = false;
    private Timer refreshTimer = null;
    private int selectedIndex = -1;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private ArrayList<PbTrendRecord> trendRecords;
    private JSONObject holdListJson;
    private JSONArray dataArray;
    private PbQHOrderCountKeyBoard orderCountKeyBoard;
    private double lastPrice;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard keyboard;
    private PbFFTrendFrameForTrade trendFrame;

    private View.OnClickListener priceKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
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
                // Typing a price drops any quote-based price choice. Both the mode and the
                // selected index go back to -1, and that is the state the append branch above
                // checks for.
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                // Typing a price switches the order back to a limit order
                getPriceTypeText(PbGJSTradeOrderFragment.this).setText(getOwnerActivity(PbGJSTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // The popup is reset to item 0 even when it is hidden, so the next time it opens
                // it matches the limit-order label set just above.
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
                // Each price change schedules a fresh quote after 100 ms instead of at once, so a
                // burst of key taps produces one refresh per tap after a short delay.
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {

                String strNumber = ((Button) view).getText().toString();
                if (strNumber != null) {
                    // Volume digits always append. "00" adds two zeros at once, so "5" becomes
                    // "500".
                    String structValue = getVolumeEdit(PbGJSTradeOrderFragment.this).getText().toString() + strNumber;
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(structValue);
                }
            } else if (id == R.id.btn_price_point) {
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
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");

                } else if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String delString = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    String delStr = delString.substring(0, delString.length() - 1);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(delStr);
                }
                invokeSetIndex(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                // As with price, trimming only happens when there is text, so delete on an empty
                // volume does nothing.
                if (getVolumeEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String delString = getVolumeEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    String delStr = delString.substring(0, delString.length() - 1);
                    getVolumeEdit(PbGJSTradeOrderFragment.this).setText(delStr);
                }
            } else if (id == R.id.btn_price_wc) {
                getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // Preset volume buttons read user-set quantities from preferences, falling back to
                // 5, 10, 15 and 20. String.valueOf of an int is never null, so the null checks in
                // these four branches always pass.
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
                // The quick price buttons pick sKjbjTypesSH entries 0, 1 and 2. The index passed
                // to invokeSetIndex must match the array entry shown, or the mode and the label
                // will disagree.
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
                // The over-price key does nothing unless the price keyboard enables it. Once
                // pressed, it marks the price as custom, which makes the next digit replace rather
                // than append.
                if (getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isCustomPrice(PbGJSTradeOrderFragment.this)) {
                        setCustomPriceFlag(PbGJSTradeOrderFragment.this, true);
                    }
                    // The current trade mode indexes sKjbjTypesSH, so this branch relies on a mode
                    // of 0 or above. A mode of -1, the manual-price state set by the digit keys,
                    // would throw an out-of-bounds error here.
                    String price = PbQqSJPopWindow.sKjbjTypesSH[getTradeMode(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(price);
                    updateOrderPriceBtn();
                    invokeRefreshFlat(PbGJSTradeOrderFragment.this);
                    triggerScheduledQuote(PbGJSTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK are mutually exclusive. Turning FOK on clears FAK and hides it,
                // while turning FOK off leaves FAK untouched. Both flags can be off, but the two
                // branches never leave both on.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    invokeSetFakVisible(PbGJSTradeOrderFragment.this, false);
                }
                setFakSwitch(PbGJSTradeOrderFragment.this, mbFok);
            } else if (id == R.id.pb_key_fak) {
                // This mirrors the FOK key. Turning FAK on clears FOK, and the switch is then
                // shown from the final FAK value.
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    setFakSwitch(PbGJSTradeOrderFragment.this, false);
                }
                invokeSetFakVisible(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    /**
     * Builds the code text in the title view from the digit and letter keyboards, including
     * multi-character prefix keys and space. Each key appends to the text, or sets it when the
     * view is empty.
     */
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
                // Clear only writes when there is text, to avoid a needless setText on an empty
                // view.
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
     * Closes whichever code keyboard is open. Both fields may still be null before the keyboards
     * are built.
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
     * Static accessors give code outside this class access to private state and methods. They add
     * no checks, and each passes its value through unchanged.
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

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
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

}
