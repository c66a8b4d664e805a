package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    public PbViewFlipper viewFlipper;
    private ImageView hqDetailImage;
    private PbZqTrendFiveView trendFiveView;
    public TextView dropDownAnchor;
    private EditText codeEdit;
    private EditText amountEdit;
    private TextView[] labelTexts;
    private TextView[] tvCountArr;
    private View buySellView;
    private TextView priceTextView;
    private TextView priceText;
    private TextView changeText;
    private PbAutoScaleTextView lastPriceText;
    private Button btnBuy;
    private Button btnSell;
    public Button mBtnBuySell;
    private View priceRowView;
    private View contentView;
    private View infoRowView;
    private View addAmountView;
    public View mView;
    public int mOwner;
    public int mReceiver;
    public boolean mIsBuyOrSellView = true;
    public int mViewSwitcherIndex = 0;
    public char mMMLB;
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    private TextView hintTextView;
    private TextView bottomTextView;
    private int currentViewIndex = 0;

    private PbQqSJPopWindow priceTypePopWindow;
    private RadioGroup orderTypeGroup;
    private RadioButton radioOne;
    private RadioButton ccRadio;
    private RadioButton kcRadio;
    private RadioButton radioFour;
    private RadioButton radioFive;
    private RadioButton kyRadio;
    private RadioButton rbMode7;
    private RadioButton buyRadio;
    private LinearLayout orderLayout;
    private ListView fastSearchList;
    private LinearLayout stockInfoLayout;
    private LinearLayout llPriceRow;
    private RelativeLayout orderViewLayout;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbAlertDialog alertDialog;
    private TextView totalAssetsText;
    private TextView fixAmountTextView;
    private TextView availableAmountText;
    private RelativeLayout chooseLayout;
    private TextView chooseShareholderText;
    private PbZqGdPopWindow gdPopWindow;
    private TextView availableText;
    private TextView downMin2Text;
    private TextView priceTickValue;
    private TextView downMinText;
    private TextView availableText2;
    private PbAutoScaleTextView amountText;
    private TextView availableText3;
    private TextView downLimitLabel;
    private PbAutoScaleTextView prevCloseText;
    private TextView buyPriceLabel;
    private PbAutoScaleTextView buyPriceView;
    private TextView labelTextView;
    private PbAutoScaleTextView buyPriceText;
    private PbZqCCView ccView;
    private TextView availableText4;
    private RadioButton ptmcRadio;
    private RadioButton radioButton;
    private RadioButton mqhkRadio;
    private PbAutoCompleteTextView codeAutoCompleteText;
    private JSONArray dataArray;
    private GestureDetector gestureDetector;
    private boolean dataReady = false;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private float priceStep2 = 0.01f;
    private int priceDecimals = 2;
    private int amountStep = 100;
    private int defaultOrderMode = -1;
    private boolean chaoYiPending = false;

    //输入检查
    public class ZQAmountTextWatcher implements TextWatcher{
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
            // Runs after every edit, including ones made by setText; the caret is forced to the
            // end so typed digits always append.
            int length = amountEdit.getText().length();
            amountEdit.setSelection(length);
            // Amount changes are only pushed while a quote record is loaded; an empty field is
            // skipped, so clearing the box keeps the last amount.
            if (length > 0 && getStockRecord3(PbZQTradeBuyFragment.this) != null){
                String amountText = amountEdit.getText().toString().trim();
                // The trimmed text goes straight to PbSTD.StringToInt, so whatever that helper
                // yields for non-numeric text is what gets applied.
                int amount = PbSTD.StringToInt(amountText);
                setAmountFromInput(PbZQTradeBuyFragment.this,amount);
            }
        }
    }

    public class ZQPriceTextWatcher implements TextWatcher{
        private EditText editText;
        private EditText amountEdit;
        private String lastText;

        public ZQPriceTextWatcher(EditText editText1,EditText editText2){
            editText = editText1;
            amountEdit = editText2;
        }

        /**
         * Keeps the text from before the edit so afterTextChanged can tell a real change from a
         * rewrite to the same string.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The caret is moved to the end on every change, so a price edited in the middle
            // leaves the cursor at the last character.
            int length = editText.getText().length();
            editText.setSelection(length);
            if (length > 0 && getStockRecord3(PbZQTradeBuyFragment.this) != null){
                String text = editText.getText().toString().trim();
                // The comparison ignores case, and re-setting identical text does not recompute
                // the amount; only a changed price re-applies the amount already in the amount
                // box.
                if (!text.equalsIgnoreCase(lastText)){
                    String amountText = amountEdit.getText().toString().trim();
                    int amount = PbSTD.StringToInt(amountText);
                    // The price watcher passes the amount field, not the price, so a price change
                    // re-runs the amount logic with the unchanged amount.
                    setAmountFromInput(PbZQTradeBuyFragment.this,amount);
                }
            }
        }
    }


    /**
     * The owner, receiver and page id share one value, so messages sent from this page are routed
     * back to it.
     */
    public void initPageInfo() {
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);
        chooseShareholderText = mView.findViewById(R.id.tv_zq_chose_gudong);
        chooseLayout = mView.findViewById(R.id.zq_zh_choose_lay);
        // Each tap builds a new shareholder popup from the current account list, so accounts added
        // since the last tap are shown.
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGdPopWindow(PbZQTradeBuyFragment.this, new PbZqGdPopWindow(getFragmentActivity(PbZQTradeBuyFragment.this), getAccountList(PbZQTradeBuyFragment.this),getHintText(PbZQTradeBuyFragment.this),new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Selecting a row picks the shareholder account by its list position, then
                        // closes the popup if it still exists.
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
                // This button turns trading input off and hides the digit keyboard if it is
                // showing.
                setTradeEnabled(PbZQTradeBuyFragment.this, false);
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) != null){
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });
        // Price fields start disabled and money data is requested before the quote panel views are
        // looked up.
        setPriceFieldsEnabled(false);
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

        priceRowView = mView.findViewById(R.id.zq_reduceprice);
        priceRowView.setOnClickListener(this);
        contentView = mView.findViewById(R.id.zq_addprice);
        contentView.setOnClickListener(this);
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
        // The price watcher also holds the amount field so a price change can re-apply the current
        // amount.
        codeEdit.addTextChangedListener(new ZQPriceTextWatcher(codeEdit,amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        bottomTextView = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        hintTextView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = (Button) mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySell.setOnClickListener(this);

        // These radio buttons map to the six margin order types held in ZQRQ_PTMR through
        // ZQRQ_MQHK, values 0 to 5.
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
        // Both arrays pair a label with its value view, index 0 for total assets and index 1 for
        // the available amount.
        labelTexts = new TextView[2];
        tvCountArr = new TextView[2];
        labelTexts[0] = totalAssetsText;
        labelTexts[1] = availableText2;
        tvCountArr[0] = fixAmountTextView;
        tvCountArr[1] = availableAmountText;
        // The base class handler is set to this page's handler before any child view is created,
        // since the views below receive mMessageHandler.
        mBaseHandler = mMessageHandler;

        // Only one child goes into the flipper here: the five-level quote view for index 0,
        // otherwise the holdings view at index 1.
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
        // dataReady is set only after every view and listener exists, and the first full refresh
        // runs after that.
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        dataReady = true;
        refreshAll();
        return mView;
    }

    /**
     * Throws if there is no current user; login type "5" marks a margin account.
     */
    public boolean isRZRQAccount() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        return currentUser.getLoginType() != null && currentUser.getLoginType().equalsIgnoreCase("5");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The holdings tab shows liabilities (view 5) when the buy type is ZQRQ_MQHQ, short
        // positions (view 6) when the sell type is ZQRQ_RQMC, and ordinary holdings (view 1)
        // otherwise. The buy type is checked first, so it wins when both are set.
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
            // Switching to an ordinary buy type leaves the liability view only if that view is
            // showing; other tabs stay as they are.
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            // Each order type change asks for the tradable volume again after a 100 ms delay.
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
            // The liability view replaces the holdings view only when holdings are showing, so the
            // open tab does not jump.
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
            // Short positions replace ordinary holdings only while the holdings view is open.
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
        if (id == R.id.zq_option_clear) {
            codeAutoCompleteText.setText("");
        } else if (id == R.id.zq_jy_iv_hq_detail) {
            //登录注册页面控制
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            // The quote detail opens only for a loaded code with a non-empty contract id and a
            // non-zero market that is also in the name table.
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
                // 1020 is the market used to build the popup when no record is loaded yet;
                // resetMarket below sets it again on each opening.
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
                // With no record loaded the popup is reset to market 0.
                priceTypePopWindow.resetMarket(0);
            }
            priceTypePopWindow.showAsDropDown(buySellView, 0, 0);
        } else if (id == R.id.zq_reduceprice) {
            if (currentRecord == null) {
                return;
            }
            String priceStr;
            // While a preset order mode or a pending state is active, the step starts from the
            // quote price for the side mMMLB instead of the typed price. An empty quote price
            // aborts with a toast and leaves the field unchanged.
            if (defaultOrderMode == -1 && !chaoYiPending) {
                priceStr = codeEdit.getText().toString();
            } else {
                priceStr = getPriceText(mMMLB);
                if (priceStr.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Stepping the price always returns to a typed limit price: the mode is cleared and
            // the type index is set to -1.
            defaultOrderMode = -1;
            // Moves down one priceStep2 and rounds to priceDecimals, for example 10.00 becomes
            // 9.99 with step 0.01 and 2 decimals.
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
            // Moves up one step, for example 10.00 becomes 10.01 with step 0.01.
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep2, true, priceDecimals);
            codeEdit.setText(priceStr);
            applyTypeIndex(-1);
            refreshOrderState();
            scheduleVolumeRequest(100L);
        } else if (id == R.id.zq_reduceamount) {
            if (currentRecord == null) {
                return;
            }
            String amountStr = amountEdit.getText().toString();
            int amount = 0;
            if (amountStr.length() > 0) {
                // Text like "150.7" fails integer parsing and is cut to 150; text that is not a
                // number makes parseDouble throw out of the click handler.
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception ex) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                // A negative amount is set to 0 rather than stepped.
                if (amount < 0) {
                    amountEdit.setText("0");
                    return;
                }
                // Drops by one lot and stops at zero, for example 250 with a step of 100 gives
                // 150, and 50 gives 0.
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
            String amountStr = amountEdit.getText().toString();
            int amount = 0;
            // An empty field is left empty; the plus button does not start from zero.
            if (amountStr.length() > 0) {
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception ex) {
                    amount = (int) Double.parseDouble(amountStr);
                }
                // No upper bound is checked; 300 becomes 400 with a step of 100.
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
        // Page cleanup runs after the base fragment's own onDestroy.
        cleanupOnDestroy();
    }

    @Override
    public void onHQDataAllReturn(int retCode, int type, int count, int align, int fixedLen, int market, long transNo, int requestNo, int reqMsgId, JSONObject anyEx) {
        // The quote callback can arrive off the main thread, so any work is posted to the page
        // handler.
        if (mMessageHandler != null) {
            mMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

}
