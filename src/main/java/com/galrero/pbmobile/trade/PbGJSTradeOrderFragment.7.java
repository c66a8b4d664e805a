package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order entry page for a trading account opened with login type "8": picks a contract, edits price
 * and volume, chooses direction and validity, and submits through submitOrder. The lower area is a
 * ViewFlipper holding a holdings view and other pages.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{

    private static final int TYPE_TWO = 2;
    private static final int ORDER_STATE_CODE_10 = 10;

    public View mView;
    private PbGoldHYPopWindow goldPopWindow;

    public LinearLayout contentLayout;
    private PbAutoScaleTextView priceText2;
    public ArrayList<PbStockSearchDataItem> searchResults;

    public ArrayList<PbStockSearchDataItem> mSearchPopItems;

    public View btnLayout2;
    
    /**
     * Starts at 1. refreshKCView runs on unhide only when this is 2.
     */
    private int currentTabIndex = 1;

    public ViewFlipper flipper;
    
    private boolean accountDataLoaded =false;

    private PbQhCCView ccView;

    private View confirmButton;
    private View closeButton;
    private View buyButton;
    private View addPriceView;
    private View addAmountView;

    private TextView titleText;
    private TextView mPriceText;
    private TextView countText;
    private TextView countHintText;
    private TextView buyCloseCountText;
    private TextView mCodeText;

    private TextView firstInfoText;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    private ArrayList<PbCJListData> dealList;

    private EditText priceEdit;
    private EditText volumeEdit;

    private TextView buyLabel;
    private TextView infoLabelU;
    private TextView buyCloseLabel;

    private TextView amountLabelA;
    private TextView buyCountLabel;
    private TextView amountLabelB;

    /**
     * Direction codes set by the direction radio group: 200, 201 for the buy radio, 202 for the
     * sell radio. Starts at 201, matching a buy selection.
     */
    private int directionCode = 201;

    private TextView infoLabelV;
    private TextView fokText;
    private TextView availableAmountText;
    private TextView fifthInfoText;
    private TextView buyCountValue;

    /**
     * Mode codes set by the validity radio group: 203, 204 or 205. Every change re-runs
     * updateHoldCountViews, so the hold counts follow the mode.
     */
    private int orderMode = 203;
    /**
     * Price tick used by the +/- price buttons. Keep it and decimalDigits in step, since a tick of
     * 0.0001 needs 4 decimals to show.
     */
    private float priceStep = 0.0001f;
    private int decimalDigits = 4;
    private int amountStep = 1;
    private Timer refreshTimer = null;
    /**
     * -1 means the price field holds a typed price. Any other value, or chaoYiEnabled, means the
     * price comes from getOrderPriceText, so the step buttons first turn that into a number.
     */
    private int selectedIndex = -1;
    private boolean chaoYiEnabled = false;

    private EditText mPriceEdit;
    private PbStockZMKeyBoard keyboard;

    private TextView buyOpenText;
    private ImageView optionClearImage;
    private View mDividerView;
    private ImageView arrowImage;
    private TextView exchangeCodeText;
    private View mFooterView;

    private RadioGroup goldOrderGroup;
    private RadioButton buyRadio2;
    private RadioButton sellRadio;
    private RadioGroup validityGroup;
    private RadioButton mRadioLimit;
    private EditText mLimitEdit;
    private RadioGroup mPriceModeGroup;
    private RadioButton buyRadio;
    private View buyOpenButton;
    private TextView[] assetLabels;
    private TextView[] assetAmountTexts;
    private RadioButton mFlagRadio;
    private ImageView fokIcon;

    @Override
    public View initView() {

        // Inflated with a null parent, so layout params from the XML root are not applied until
        // the view is attached.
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

        // The popup list holds only contracts for login type "8" that also appear in the dealt
        // list.
        ArrayList<PbStockSearchDataItem> searchCodeArrayByLoginType = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");

        // A null "data" entry skips the filter, and the popup list stays empty.
        JSONArray oldDealArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

        if (oldDealArray != null && !oldDealArray.isEmpty()) {
            for (int i = 0; i < searchCodeArrayByLoginType.size(); i++) {
                PbStockSearchDataItem dataItem = searchCodeArrayByLoginType.get(i);
                // Trade code and market are worked out once per contract, before the inner loop,
                // because they do not depend on the deal record.
                String hardCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(dataItem.code, dataItem.extcode, dataItem.market);
                String hardMarket = PbTradeData.GetTradeMarketFromHQMarket(dataItem.market,0);
                for (int j = 0; j < oldDealArray.size(); j++) {
                    JSONObject searchResult = (JSONObject) oldDealArray.get(j);
                    // field "54" holds the trade market, "63" the trade code
                    String resultMarket = searchResult.getAsString("54");
                    // Matching ignores case. The break keeps a contract from being added twice
                    // when several deals share it.
                    if (hardCode.equalsIgnoreCase(searchResult.getAsString("63")) && hardMarket.equalsIgnoreCase(resultMarket)) {
                        mSearchPopItems.add(dataItem);
                        break;
                    }
                }
            }
        }

        // The adapter is not kept, so its constructor must do all the needed wiring with the lists
        // and handler.
        new PbFastSearchAdapter(mActivity, searchResults, mSearchPopItems, handler);

        getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        optionClearImage = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        optionClearImage.setOnClickListener(this);

        buyButton = mView.findViewById(R.id.qq_reduceprice);
        buyButton.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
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
        mFooterView = mView.findViewById(R.id.order_sell_in_open);
        mFooterView.setOnClickListener(this);
        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        mCodeText = (TextView) mView.findViewById(R.id.tv_order_sell_open);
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
        // Points to the same view id as closeButton.
        mDividerView = mView.findViewById(R.id.pb_jy_qq_price_type);

        View chooseOption = mView.findViewById(R.id.img_choose_option);
        chooseOption.setVisibility(View.GONE);

        //各种view切换
        flipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        flipper.setOnTouchListener(this);
        flipper.setLongClickable(true);

        // Only creates the holdings view the first time. If initView runs again, the existing
        // instance is added to the new flipper.
        if (ccView == null){
            ccView = new PbQhCCView(mActivity, handler);
        }
        flipper.addView(ccView);

        infoLabelV = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        fokText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        amountLabelB = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        // The two arrays pair up by index: a label at position i goes with the amount text at
        // position i.
        assetLabels = new TextView[]{
                infoLabelV, amountLabelB};
        assetAmountTexts = new TextView[]{
                fokText, availableAmountText
        };

        // mBaseHandler must be set before the calls below, because they may post through the base
        // class.
        mBaseHandler = handler;

        clearPendingState();
        setupInputListeners();
        resetPriceViews();
        updateHoldCountViews();
        setInitPriceAndVolume();
        // Set last, so code that checks the flag sees a fully built view.
        accountDataLoaded = true;
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gjs_jy_option_choose) {
            showChooseOptionPopupWindow();
        } else if (id == R.id.pb_jy_qq_price_type) {
            // nothing to do for the price type view
        } else if (id == R.id.qq_reduceprice) {
            if (stockRecord == null) {
                return;
            }
            String priceHintText;
            // If the user typed a price, that text is the base for the step. Otherwise the price
            // comes from the current order price: '0' for minus, '1' for plus. If it is empty, a
            // toast is shown and nothing changes.
            if (selectedIndex == -1 && !chaoYiEnabled) {
                priceHintText = priceEdit.getText().toString();
            } else {
                priceHintText = getOrderPriceText('0', false);
                if (priceHintText.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // For example, "2.1000" with a tick of 0.0001 and 4 digits gives "2.0999". After a
            // manual step the mode returns to typed price (-1), and a quote request is scheduled
            // 100 ms later.
            priceEdit.setText(PbViewTools.getPriceByStep(priceHintText, priceStep,
                    false, decimalDigits));
            selectedIndex = -1;
            setOrderModeIndex(selectedIndex);
            updateOrderPriceBtn();
            resetPriceViews();
            scheduleQuoteRequest(100L);
        } else if (id == R.id.qq_addprice) {
            if (stockRecord == null) {
                return;
            }

            String priceHintText2;
            if (selectedIndex == -1 && !chaoYiEnabled) {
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
            String countAmountText = volumeEdit.getText().toString();
            if (countAmountText.length() > 0) {
                int amountValue = 0;
                // Falls back to parsing as a double and truncating, so "3.7" becomes 3. If the
                // text is not numeric either way, NumberFormatException goes up to the caller.
                try {
                    amountValue = Integer.parseInt(countAmountText);
                } catch (Exception e) {
                    amountValue = (int) Double.parseDouble(countAmountText);
                }

                // A negative typed amount is reset to 0 instead of being stepped.
                if (amountValue < 0) {
                    // 　数量小于0则设置为0并退出
                    volumeEdit.setText("0");
                    return;
                }

                // Floored at 0. For example, 1 with a step of 5 gives 0.
                int resultAmount = amountValue - amountStep;
                if (resultAmount < 0) {
                    resultAmount = 0;
                }

                volumeEdit.setText(String.valueOf(resultAmount));
            }
        } else if (id == R.id.qq_addamount) {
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
                // There is no upper bound. Adding to a value near Integer.MAX_VALUE overflows to a
                // negative number.
                int resultAmount = amountValue + amountStep;
                volumeEdit.setText(String.valueOf(resultAmount));
            }
        } else if (id == R.id.order_buy_in_open) {
            // 100 is the buy-side submit and 101 the sell-side submit. Which button is enabled
            // follows the direction radio.
            submitOrder(100);
        } else if (id == R.id.order_sell_in_open) {
            submitOrder(101);
        } else if (id == R.id.zq_jy_iv_hq_detail) {

            // The register gate for page 801001 runs first. If it asks to show the register page,
            // the quote detail does not open.
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }

            // Leaves when there is no contract, its ID is empty, or MarketID is 0.
            if (currentCode == null || currentCode.ContractID == null || currentCode == null || currentCode.ContractID.isEmpty() || currentCode.MarketID == 0) {
                return;
            }

            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(currentCode.MarketID, currentCode.ContractID);
            if (nameItem == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("market", nameItem.MarketID);
            intent.putExtra("code", nameItem.ContractID);
            intent.putExtra("groupflag", nameItem.GroupFlag);
            // Extras passed to the quote-detail command 801001. The contract comes from the name
            // table, not from currentCode.
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");

            PbUICommand cmd2 = new PbUICommand(801001, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd2);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_gjs_xhzd_radio) {
            directionCode = 200;
        } else if (checkedId == R.id.pb_gjs_xhmr_radio) {//买入
            directionCode = 201;
            // Buy enables only the buy submit button and sell enables only the sell one, so only
            // one direction can be submitted at a time.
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
            // The position radios map in order to flipper pages 0 through 4.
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

    @Override
    public void onDestroy() {
        dissmissProgress();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int i, int i1, int i2, int i3, int i4, int i5, long time, int i6, int i7,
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
    public void onHQDataPush(int i, int i1, int i2, int i3, JSONObject jsonObj) {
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

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int serviceId, int marketId, int curTime, JSONObject jsonObj) {
        if (codes == null) {
            return;
        }

        if (handler == null) {
            return;
        }
        // The work runs on the handler's thread, so fragment state is touched only there, never on
        // the push thread.
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                    return;
                }

                // page 4 is the self-selected list
                if (accessCurrentPage(PbGJSTradeOrderFragment.this) == 4 && accessSelfView(PbGJSTradeOrderFragment.this) != null) {
                    accessSelfView(PbGJSTradeOrderFragment.this).updateData();
                }

                PbStockRecord tempStockRecord = new PbStockRecord();
                if (accessCurrentCode(PbGJSTradeOrderFragment.this) != null) {
                    // The stored record is replaced only when quote data is found. Otherwise the
                    // previous stockRecord stays.
                    if (PbHQDataManager.getInstance().getHQData(tempStockRecord, accessCurrentCode(PbGJSTradeOrderFragment.this).MarketID, accessCurrentCode(PbGJSTradeOrderFragment.this).ContractID, accessCurrentCode(PbGJSTradeOrderFragment.this).GroupFlag)) {
                        accessSetStockRecord(PbGJSTradeOrderFragment.this, tempStockRecord);

                        accessRefreshLayout(PbGJSTradeOrderFragment.this);

                        updateHQView("", false, true);

                        accessRefreshHoldings(PbGJSTradeOrderFragment.this);

                        updateChiCang(false);
                    }
                } else {
                    updateChiCang(false);
                }

                accessRefreshOrderView(PbGJSTradeOrderFragment.this);

                ArrayList dataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                if (dataArray == null) {
                    return;
                }
                // For each cancellable order, look for its contract among the pushed codes. The
                // first order that gives a positive time ends both loops.
                for (int index = 0; index < dataArray.size(); index++) {
                    JSONObject drwtRecord = (JSONObject) dataArray.get(index);

                    String tradeMarket = drwtRecord.getAsString("54");
                    String tradeCode = drwtRecord.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();

                    // Converts the trade market and code back into the quote market and code, with
                    // hqCode filled in by the call.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                    boolean isFound = false;
                    // Walks backwards, so removing a matched code does not shift the indexes still
                    // to be visited. This changes the caller's list.
                    for (int searchIndex = codes.size() - 1; searchIndex >= 0; searchIndex--) {
                        PbCodeInfo codeInfo = codes.get(searchIndex);
                        if (codeInfo == null) {
                            continue;
                        }
                        if (codeInfo.MarketID == hqMarket && codeInfo.ContractID.equalsIgnoreCase(hqCode.toString())) {
                            PbStockRecord stockRecord = new PbStockRecord();
                            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, hqCode.toString(), 0)) {
                                long ntime = accessComputeRecordValue(PbGJSTradeOrderFragment.this, drwtRecord, stockRecord);

                                // A positive value records the request time and refreshes the
                                // details. Zero or less drops the matched code, so later orders do
                                // not test it again.
                                if (ntime > 0L) {
                                    accessSetLastRequestTime(PbGJSTradeOrderFragment.this, ntime);
                                    accessRefreshDetails(PbGJSTradeOrderFragment.this);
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, rebuild data and views, re-request holdings and money, subscribe to
        // the current contract, and take back the trade data handler.
        if (!hidden) {
            updateAllData();

            updateLastPriceFromDealList();
            updateAllView();

            if (currentTabIndex == 2) {
                refreshKCView();
            }

            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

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
        // The handler is set even while hidden, so trade callbacks keep coming to this fragment.
        PbJYDataManager.getInstance().setHandler(handler);
        hideSoftInputMethod(priceEdit);

        super.onResume();
    }

}
