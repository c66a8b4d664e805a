package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final int DEFAULTCOUNT = 1;
    private static final int TYPE_TWO = 2;

    private static final String LABEL_TEXT = "超一";

    private static final int ORDER_STATE_CODE_10 = 10;
    private static final int COUNT_DECIMALS = 4;

    public View mView;

    public boolean mbFok = false;

    private int currentTabIndex = 1;
    private boolean accountDataLoaded = false;
    private boolean chaoYiEnabled = false;

    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    private JSONObject holdListJson;
    private char buyFlag;
    private JSONObject accountAssetJson;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private ArrayList<PbCJListData> dealList;
    private int directionCode = 201;
    private int decimalDigits = 4;
    private int selectedIndex = -1;
    private boolean mIsLoaded = false;
    private int mInputStep = 0;
    private Timer refreshTimer = null;
    private int holdViewMode = 0;
    private int defaultOrderMode = -1;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private RadioGroup mPriceModeGroup;
    private RadioButton buyRadio2;
    private RadioButton sellRadio;
    private RadioGroup validityGroup;
    private View buyOpenButton;

    private TextView exchangeCodeText;
    private TextView countText;
    private PbAutoScaleTextView priceText2;
    private TextView titleText;
    private TextView mCodeText;
    private TextView buyOpenText;
    private View addPriceView;
    private View addAmountView;
    private EditText priceEdit, volumeEdit;
    private View mFooterView;
    private TextView fifthInfoText;
    private TextView infoLabelU;
    private TextView buyLabel;
    private TextView buyCountValue;
    private TextView buyCountLabel;
    private TextView buyCloseCountText;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard orderCountKeyBoard;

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
        // Order defaults (price buttons, volume, FOK off, selection, direction 201) are applied
        // only when a record exists and the caller asks; otherwise just the price buttons refresh.
        if (stockRecord != null && applyOrderDefaults) {
            updateOrderPriceBtn();
            // volume must not be null. An empty volume falls back to the saved default order
            // count, or 1 when none is stored.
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
        // Price decimals are taken after the views are refreshed, so the refresh above still uses
        // the previous contract's precision.
        if (stockRecord != null) {
            decimalDigits = stockRecord.PriceDecimal;
        }
    }

    /**
     * available must hold at least four entries, read as buy-open, sell-close, sell-open and
     * buy-close amounts. Zero or negative amounts leave the previous text in place rather than
     * clearing it.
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
     * With preserveSelection false the saved price mode is reloaded; it indexes sKjbjTypesSH
     * directly, so a stored value outside that array's range throws.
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

        // The quote request is only rescheduled when the selection is reset; the resume path below
        // always schedules it.
        if (!preserveSelection) {
            scheduleQuoteRequest(100);
        }
    }

    /**
     * Same as updateOptionData(true) except that it always schedules the quote request and never
     * reloads the saved price mode.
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

        // holdViewMode is built as a bit-like sum: 1 marks a matched holding with zero field
        // "112", 2 marks one with a non-zero value, so 3 means both kinds were seen.
        holdViewMode = 0;
        // lastMatchedKc stays -1 when nothing matches, becomes 0 or 1 from the first match's field
        // "742" flag ('2' gives 1, anything else 0), and becomes 2 once matches disagree between
        // '1' and '2'.
        int lastMatchedKc = -1;
        // holdListJson must be set before this runs; a null holdListJson throws here once
        // stockRecord is non-null.
        JSONArray holdings = (JSONArray) holdListJson.get("data");
        // The loop only considers holdings whose trade market and code map back to the shown
        // contract; entries for other contracts leave holdViewMode and lastMatchedKc untouched.
        if (holdings != null) {
            for (int i = 0; i < holdings.size(); i++) {
                JSONObject holdingEntry = (JSONObject) holdings.get(i);
                String contractCode = holdingEntry.getAsString("63");
                String tradeMarket = holdingEntry.getAsString("54");
                StringBuffer hqMarket = new StringBuffer();
                int resolved = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, hqMarket, null);
                if (resolved == stockRecord.MarketID && hqMarket.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                    float positionPrice = PbSTD.StringToValue(holdingEntry.getAsString("112"));

                    // Defaults to '1' when the market does not support the flag or field "742" is
                    // absent, so such holdings count as the non-'2' kind.
                    char pingJinFlag = '1';
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                        String record = holdingEntry.getAsString("742");
                        if (record != null) {
                            // Only the first character of field "742" is read; an empty string
                            // here would throw, so the field is assumed non-empty when present.
                            pingJinFlag = record.charAt(0);
                        }
                    }

                    boolean priceZero = (positionPrice == 0);

                    // First matching holding: sets the zero/non-zero bit and seeds lastMatchedKc
                    // from its flag.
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

                    // With both kinds found no later holding can change the mode, so scanning
                    // stops early; lastMatchedKc may then reflect only the holdings seen so far.
                    if (holdViewMode == 3) {
                        break;
                    }
                }
            }
        }

        // Mixed flags on a single-kind position shift the mode past the 1..3 range (1 becomes 13,
        // 2 becomes 14), so the mInputStep mapping below falls through and leaves the previous
        // mInputStep unchanged.
        if (lastMatchedKc == 2) {
            if (holdViewMode == 1 || holdViewMode == 2) {
                holdViewMode += 12;
            }
        }

        // Mode 2 (only non-zero) gives step 1, mode 1 (only zero) gives step 2, mode 3 gives step
        // 3, no match gives 0.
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

        // An in-range selected row overrides the step and mIsLoaded from that row alone, but only
        // when some holding of the contract matched; selectedIndex is checked against the whole
        // list, not just matching rows.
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

        // With no matching holding mIsLoaded is always cleared, even if a row is selected.
        if (holdViewMode == 0) {
            mIsLoaded = false;
        }

        // Computed before the mode branches; it is only shown in the final branch, when
        // defaultOrderMode is outside 0..2 and the extra option is off.
        String priceString = getPriceForSide(buyFlag);
        // Modes 0 and 2 show fields 73 and 72 in swapped order on the two buttons; mode 1 shows
        // field 5 on both.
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

    /**
     * The empty object is replaced straight away by GetMoney(), so the field ends up holding
     * whatever that call returns.
     */
    public void updateZJData() {
        if (accountAssetJson == null) {
            accountAssetJson = new JSONObject();
        }
        accountAssetJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    private void setupEditListeners() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        // On finger-up the system keyboard is suppressed and the custom price keyboard is created
        // once, then reused and rebound on later touches. Returning false lets the EditText still
        // handle the touch.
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

                    // Re-applying the trade mode would reset the custom-price flag, so it is saved
                    // before the call and restored after.
                    if (getTradeMode(PbGJSTradeOrderFragment.this) >= 0
                            && getTradeMode(PbGJSTradeOrderFragment.this) <= 2) {
                        boolean customFlag = isCustomPrice(PbGJSTradeOrderFragment.this);
                        invokeSetIndex(PbGJSTradeOrderFragment.this, getTradeMode(PbGJSTradeOrderFragment.this));
                        setCustomPriceFlag(PbGJSTradeOrderFragment.this, customFlag);
                    }

                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getCodePriceKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        volumeEdit.addTextChangedListener(new TradeTextWatcher(volumeEdit, null));
        // Same pattern for volume: the count keyboard is created once, reused later, and the touch
        // is not consumed.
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
                    getOrderCountKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame),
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
     * Only indexes 0..2 allow the extra price option on the keyboard; selecting any mode always
     * turns chaoYiEnabled off.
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
     * Uses the cached list on the trade data when present; otherwise it builds and caches it from
     * config, falling back to two default rows, so later calls reuse the same entries.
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
            // Items are numbered from 1 ("item1".."itemN"), so i is incremented before the key is
            // formatted; missing or untitled items are skipped.
            while (i < itemCount) {
                i++;
                item = String.format("item%d", i);
                item = funcJson.getAsString(item);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                // Each item is comma-separated as title, first step value, second step value; the
                // step values are optional and missing ones stay at the record's defaults.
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

        // If config produced no rows, default total-assets and available-funds rows are added with
        // field ids 97 and 93.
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

}
