/*
 * Drives the stop-loss / take-profit order form inflated from pb_trade_zskc and keeps it in step
 * with a shared TradeZSOrderManager. The manager holds the chosen contract record, price mode,
 * money records, available-quantity array and direction flag. Most widgets are looked up lazily by
 * getters and cached in fields, so delayedInit or the getters must run before the public fields
 * are read directly. Quote pushes go through updateHQView, which loads the contract name, default
 * price and volume on a new contract and refreshes the latest, buy and sell cells on every call.
 * It then asks the manager for loss and gain figures to render the two hint lines. The direction
 * radio group, the clear-contract button and the stop-loss mode toggle write back into the manager
 * and re-render those hints.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeZSOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own click and checked-change listener; delayedInit registers it on the direction
 * radio group and the clear-contract button.
 */
public class PbTradeZSOrderViewHolder extends BaseViewHolder<PbBaseActivity>
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    /** 浮动止损 */
    private static final int ZSKC_TYPE_SHIFT_STOPLOSS = 0;
    /** 价差止损 */
    private static final int ZSKC_TYPE_PRICE_STOPLOSS = 1;

    /**
     * Cached by getEquity; it is the first value slot that updateZJView fills.
     */
    private TextView equity;

    /**
     * Built by initZJConfigData in the order equity, available, risk rate. Index i pairs with
     * entry i of orderManager.m_ZJDataList in updateZJView, and updateZJView reads this array's
     * length, so initZJConfigData must run first.
     */
    private TextView[] zjTitleViews;
    /**
     * Written only through setKeyboardAssetsModeEnabled and read through
     * getCountKeyboardAssetsModeEnable. It is false only after the sell direction is chosen while
     * mKeysMode is 0.
     */
    public boolean keyboardAssetsModeEnabled = true;
    private LinearLayout contractNameWrapper;
    private RelativeLayout contractNameContainer;

    /**
     * Label that toggles between the two stop-loss modes when tapped; the listener is attached in
     * delayedInit.
     */
    private PbTextView zskcTypeView;

    /**
     * Assigned in delayedInit; setTradeKeysMode uses it without a null check.
     */
    public RelativeLayout rlTransactionDirection;

    /**
     * Pixel value computed by refreshSearchLayoutMarginTop and then truncated to int for the
     * search container's top margin.
     */
    public float searchLayoutTopMargin;



    public ImageView ivAddPrice;
    public ImageView ivReducePrice;
    public ImageView ivAddAmount;
    public ImageView ivReduceAmount;
    public ImageView ivFokFak;
    public ImageView ivClearContract;

    /**
     * Set to "0" and enabled when a new contract loads, and emptied and disabled when the contract
     * is cleared.
     */
    private EditText stopLossPriceDiffInput;// 止损价位输入框
    private EditText stopGainPriceDiffInput;// 止盈价位输入框

    /**
     * Parallel to zjTitleViews; a null slot makes updateZJView stop filling the remaining rows.
     */
    private TextView[] zjValueViews;
    private TextView equityTag;
    private TextView availableFundTag;
    private TextView riskRateTag;
    private TextView availableFund;
    private TextView riskRate;

    /**
     * getPriceEditContent reads this field directly, so getTradePrice must have cached it before
     * that call.
     */
    public EditText etTradePrice;
    public EditText etTradeAmount;
    public TextView tv2KeysBuyOrOffsetAmountTag;
    public TextView tv2KeysBuyOrOffsetAmount;
    public TextView tv2KeysSellOrOffsetAmountTag;
    public TextView tv2KeysSellOrOffsetAmount;
    public TextView tvNewPrice;
    public TextView tvNewPriceFloating;
    public TextView tvSellPrice;
    public TextView tvSellQuantity;
    public TextView tvBuyPrice;
    public TextView tvBuyQuantity;
    /**
     * Filled only by delayedInit; setTradeKeysMode and refreshSearchLayoutMarginTop dereference it
     * directly.
     */
    public View rightDivider;
    public View bottomDivider;
    private View transTypeDivider1;
    /**
     * Its LinearLayout weight is set together with rlAvailableQuantityWrapper's in
     * setTradeKeysMode.
     */
    public RelativeLayout rlPriceAndQuantityWrapper;
    public RelativeLayout rlAvailableQuantityWrapper;

    /**
     * onCheckedChanged matches the reporting group to this field by identity, and
     * setTransTypeChecked calls check on it directly.
     */
    public RadioGroup rgTransType;
    private PbTextView minStepView;
    private PbTextView lossHintView;
    private PbTextView gainHintView;

    private PbRoundTextView buySellBtn;

    public RelativeLayout rlBtnBuy;
    public RelativeLayout rlBtnSell;

    public PbAutoCompleteTextView tvContractName;

    private ListView searchResultList;

    /**
     * Shared state for the whole form: contract record, price settings, KMSL array, money map and
     * direction flag all live here, not in the holder.
     */
    public TradeZSOrderManager orderManager;

    /**
     * Raised each time a new contract is loaded by updateHQView. The contract-name touch handler
     * lowers it after resetting the letter keyboard once, so the keyboard is reset only on the
     * first tap after a contract change.
     */
    private boolean needKeyboardReset = true;

    /**
     * Starts in the price-difference mode, so the loss hint first shows the stop-loss price as
     * well.
     */
    private int zskcType = ZSKC_TYPE_PRICE_STOPLOSS;
    private int spareMode = 2;

    /**
     * The manager is kept by reference; every change the holder makes to it is seen by other users
     * of the same manager.
     */
    public PbTradeZSOrderViewHolder(PbBaseActivity activity, TradeZSOrderManager orderManager) {
        super(activity);
        this.orderManager = orderManager;
    }

    @Override
    public int getViewResId() {
        // Layout inflated for this holder by the base class.
        return R.layout.pb_trade_zskc;
    }

    /**
     * Only applies theme colours here; widget references are gathered later by delayedInit and the
     * lazy getters.
     */
    @Override
    public void assignViews(View view) {
        initViewColors();
    }

    /**
     * Resources come from the owning activity, so strings and dimensions follow its configuration.
     */
    public Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * 创建自定义的StateListDrawable，根据RadioButton的状态设置背景
     */
    private StateListDrawable createCheckedStateDrawable(String checkedColorId, String uncheckedColorId) {
        // Two complementary states, checked and not checked, cover every case, so each RadioButton
        // always resolves to one of the two theme colours.
        StateListDrawable selector = new StateListDrawable();
        
        // 选中时的背景
        Drawable checkedDrawable = new ColorDrawable(PbThemeManager.getInstance().getColorById(checkedColorId));
        // 未选中时的背景
        Drawable uncheckedDrawable = new ColorDrawable(PbThemeManager.getInstance().getColorById(uncheckedColorId));
        
        // 设置选中状态
        selector.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        // 设置未选中状态
        selector.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        
        return selector;
    }

    /**
     * 创建文字颜色状态列表，根据RadioButton的状态设置文字颜色
     */
    private ColorStateList createTransTypeColorList() {
        // ColorStateList takes the first state set that matches. The first two entries require
        // enabled, so a disabled button always falls through to the third. For example, a checked
        // but disabled button skips both enabled rows and gets c_4_18.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };
        int[] colors = new int[]{
                PbThemeManager.getInstance().getColorById("c_1_5"), // 选中
                PbThemeManager.getInstance().getColorById("c_1_6"), // 未选中
                PbThemeManager.getInstance().getColorById("c_4_18"), // 禁用
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 设置买卖方向按钮的背景与文字颜色
     */
    private void applyTransTypeStyles() {
        ((RadioButton) findViewById(R.id.rb_buy_pos)).setBackground(createCheckedStateDrawable("c_6_1", "c_6_4"));
        ((RadioButton) findViewById(R.id.rb_sell_pos)).setBackground(createCheckedStateDrawable("c_6_2", "c_6_4"));
        // Buy and sell backgrounds differ only when checked (c_6_1 versus c_6_2); both use c_6_4
        // unchecked, which matches the form background. One text colour list is shared by both
        // buttons.
        ColorStateList colorList = createTransTypeColorList();
        ((RadioButton) findViewById(R.id.rb_buy_pos)).setTextColor(colorList);
        ((RadioButton) findViewById(R.id.rb_sell_pos)).setTextColor(colorList);
    }

    /**
     * Resolves every colour from PbThemeManager at call time, so calling this again after a theme
     * switch recolours the form. Apart from the getters it uses, it does a fresh findViewById for
     * each widget.
     */
    public void initViewColors() {
        findViewById(R.id.rl_zskc_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        /** 账户状态 */
        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        ((TextView) findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        /** 合约信息 */
        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        /** 合约名称 */
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));


        /** 开平 */
        applyTransTypeStyles();

        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        /** 行情汇总 */
        /** 最新 */
        ((TextView) findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        /** 卖 */
        ((TextView) findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        /** 买 */
        ((TextView) findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        ((TextView) findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        /** 价格与数量 */
        findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        /** 价格 */
        ((EditText) findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        /** 数量 */
        ((EditText) findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        /** 可开、可平 */
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        // A clickable container handles taps itself instead of letting them reach the views
        // beneath it.
        getContractNameContainerActual().setClickable(true);

        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        // The search list divider drawable is picked by whether the black theme is active.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(), PbThemeManager.getInstance().isBlackTheme()?R.drawable.pb_shape_qh_contract_name_search_list_divider_black:R.drawable.pb_shape_qh_contract_name_search_list_divider));
        findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4, "c_7_1", "c_3_3"));

        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));


        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
    }

    /**
     * Must run after the layout is inflated. Lookups are guarded by null checks, so repeated calls
     * reuse cached views, while listeners are set again each time and replace the earlier ones. It
     * ends by rendering both hint lines, which calls into orderManager.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }
        if (rightDivider == null) {
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        }
        if (bottomDivider == null) {
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        }
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        }
        if (rlPriceAndQuantityWrapper == null) {
            rlPriceAndQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_2key_price_quantity_wrapper);
        }
        if (rlAvailableQuantityWrapper == null) {
            rlAvailableQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities);
        }
        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }

        // The holder receives direction changes and clear-button taps through onCheckedChanged and
        // onClick below.
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        if (stopLossPriceDiffInput == null) {
            stopLossPriceDiffInput = (EditText) findViewById(R.id.stoploss_price_diff);
            stopLossPriceDiffInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // Places the cursor after any existing text in the stop-loss box.
            stopLossPriceDiffInput.setSelection(stopLossPriceDiffInput.getText().length());
        }

        if (stopGainPriceDiffInput == null) {
            stopGainPriceDiffInput = (EditText) findViewById(R.id.stopgain_price_diff);
            stopGainPriceDiffInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            stopGainPriceDiffInput.setSelection(stopGainPriceDiffInput.getText().length());
        }

        // Flips between the two stop-loss modes and redraws the loss hint. For example, a tap in
        // price-difference mode switches to the shift mode, the label becomes "浮动止损", and
        // showLossTip drops the stop price from the text.
        getZSKCTypeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zskcType == ZSKC_TYPE_SHIFT_STOPLOSS) {
                    zskcType = ZSKC_TYPE_PRICE_STOPLOSS;
                } else {
                    zskcType = ZSKC_TYPE_SHIFT_STOPLOSS;
                }

                initZSKCView();
            }
        });

        // Both hint lines are drawn once here so they show placeholders before any quote arrives.
        initZSKCView();
        initZYView();
    }

    /**
     * Fills orderManager.m_ZJDataList from one of three sources in turn: a list already cached on
     * the current trade data, the futures money config, or three built-in entries. A list built
     * here is also stored on the trade data, so later calls take the early branch. Each call
     * appends with addAll, so calling it twice on one manager duplicates the entries.
     */
    public void initZJConfigData() {

        zjTitleViews = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
        zjValueViews = new TextView[]{getEquity(), getAvailableFund(), getRiskRate()};



        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data the view arrays are still built but the manager's list stays
        // as it was.
        if (tradeData == null)
            return;

        // Reuses a list built earlier for this account instead of parsing the config again.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }

        //根据交易配置中期货资金相关字段进行初始化
        JSONObject jsonObj = PbTradeConfigJson.getInstance().getFutureMoneyWt();
        if (jsonObj != null) {
            // icount gives how many itemN keys to read from the config object.
            int icount  = PbSTD.StringToInt(jsonObj.getAsString("icount"));
            String itemValue = null;
            String name,stepValue1,stepValue2;
            PbTradeZJRecord tempZJRecord;
            for(int i=0; i<icount; i++) {
                // Keys are one-based: i = 0 reads "item1", and icount = 3 reads item1 to item3.
                itemValue = jsonObj.getAsString(String.format("item%d",i+1));
                if (TextUtils.isEmpty(itemValue))
                    continue;

                // Field 1 of the comma-separated item is the title, and fields 2 and 3 are the two
                // step values; an item with no title is skipped.
                name = PbSTD.GetValue(itemValue,1,',');
                if (name.isEmpty() == true)
                    continue;

                tempZJRecord = new PbTradeZJRecord();
                tempZJRecord.mTitle = name;
                stepValue1 = PbSTD.GetValue(itemValue,2,',');
                // A record with only a title keeps the default mStepVaules, and one with two
                // fields sets only the first slot.
                if (stepValue1.isEmpty()) {
                    tradeData.m_ZJDataList.add(tempZJRecord);
                    continue;
                }
                tempZJRecord.mStepVaules[0] = PbSTD.StringToInt(stepValue1);

                stepValue2 = PbSTD.GetValue(itemValue,3,',');
                if (stepValue2.isEmpty()) {
                    tradeData.m_ZJDataList.add(tempZJRecord);
                    continue;
                }
                tempZJRecord.mStepVaules[1] = PbSTD.StringToInt(stepValue2);
                tradeData.m_ZJDataList.add(tempZJRecord);
            }
        }

        // Used when the config gave no usable items. It supplies three fixed titles, each paired
        // with a field ID in slot 0 and zero in slot 1.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String itemNames[] = {"权益","可用","风险度"};
            int fieldIDs[] = {97,111,345};
            int faildIDs2[] = {0,0,0};
            int index = 0;
            PbTradeZJRecord tempZJRecord;
            for (String name : itemNames) {
                tempZJRecord = new PbTradeZJRecord();
                tempZJRecord.mTitle = name;
                tempZJRecord.mStepVaules[0] = fieldIDs[index];
                tempZJRecord.mStepVaules[1] = faildIDs2[index];
                tradeData.m_ZJDataList.add(tempZJRecord);
                index++;
            }
        }
        // The manager's list is filled only after the trade-data list is complete.
        orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Zeroes the four KMSL slots and shows the no-data string in both available-amount cells. Any
     * null cell reference is looked up first, so this can run before delayedInit.
     */
    public void initKMSLAmount() {
        if (orderManager.mKMSL != null) {
            orderManager.mKMSL[0] = 0;
            orderManager.mKMSL[1] = 0;
            orderManager.mKMSL[2] = 0;
            orderManager.mKMSL[3] = 0;
        }
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView)findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }

        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView)findViewById(R.id.tv_avaliable_amount_to_buy);
        }

        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView)findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView)findViewById(R.id.tv_avaliable_amount_to_sell);
        }

        String strNull = (String)getResources().getString(R.string.IDS_QH_NULL);
        tv2KeysBuyOrOffsetAmount.setText(strNull);
        tv2KeysSellOrOffsetAmount.setText(strNull);
    }

    /**
     * Only slots 0 (buy-open) and 2 (sell-open) of the array are shown. A negative value leaves
     * that cell's earlier text in place, and with no contract the method returns before changing
     * anything. For example {5, 0, 3, 0} gives "可买开<=" 5 and "可卖开<=" 3.
     */
    public void updateKMSLView(int[] arrKMSLAmounts) {
        if (orderManager.mOptionData == null)
            return;

        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
        getSellOffsetAmountTag().setVisibility(View.VISIBLE);
        getSellOffsetAmount().setVisibility(View.VISIBLE);

        // The labels are rewritten on every call, so they replace whatever initKMSLAmount or
        // earlier layouts left there.
        if (arrKMSLAmounts[0] >= 0) {
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            String strBuyAmount = PbSTD.IntToString(arrKMSLAmounts[0]);
            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
            getTv2KeysBuyOrOffsetAmount().setText(strBuyAmount);
        }

        if (arrKMSLAmounts[2] >= 0) {
            getSellOffsetAmountTag().setVisibility(View.VISIBLE);
            getSellOffsetAmount().setVisibility(View.VISIBLE);
            String strSellAmount = PbSTD.IntToString(arrKMSLAmounts[2]);
            getSellOffsetAmountTag().setText("可卖开<=");
            getSellOffsetAmount().setText(strSellAmount);
        }
    }

    /**
     * 是否为默认的模式
     *
     * @return
     */
    private boolean isNormalKeysMode(){
        // mKeysMode 0 is the only mode in which the sell direction can turn
        // keyboardAssetsModeEnabled off.
        return orderManager.mKeysMode == 0;
    }


    /**
     * The label depends only on m2Key3CheckModule: 1 gives "下单(卖开仓)" and any other value gives
     * "下单(买开仓)".
     */
    public void setBuySellOpenBtn() {
        StringBuilder builder = new StringBuilder();

        builder.append("下单").append("(");
        if (orderManager.m2Key3CheckModule == 1){
            builder.append("卖");
        } else {
            builder.append("买");
        }
        builder.append("开仓").append(")");
        getBuySellBtn().setText(builder.toString());
    }

    /**
     * Places the search-result container so that it ends where the price/quantity block begins.
     * The offset is that block's top, minus the contract-info divider height, and, when the
     * transaction row is visible, minus the contract-name bottom divider and that row as well. For
     * example top 300, divider 1, bottom divider 1 and row 120 give 178. Before layout, getTop and
     * measured heights are 0.
     */
    public void refreshSearchLayoutMarginTop() {
        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
        View view1 = findViewById(R.id.rl_transaction_type);


        searchLayoutTopMargin = (findViewById(R.id.ll_set_price_and_quantity)).getTop();
        searchLayoutTopMargin = searchLayoutTopMargin - findViewById(R.id.divider_contract_info).getMeasuredHeight();

        if (view1.getVisibility() == View.VISIBLE) {
            searchLayoutTopMargin = searchLayoutTopMargin - bottomDivider.getMeasuredHeight();
            searchLayoutTopMargin = searchLayoutTopMargin - view1.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        // The float is truncated toward zero, so 178.9 becomes 178.
        l.topMargin = (int) searchLayoutTopMargin;

        getContractNameContainerActual().setLayoutParams(l);


    }

    /**
     * The dropdown shows at most 5 results, each sized by the search item height dimension.
     */
    public void setupContractNameHeight() {
        int mContractNameSearchResultItemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(mContractNameSearchResultItemHeight);
    }


    /**
     * A true value shows the single direction divider; false removes it from layout (GONE) rather
     * than just hiding it.
     */
    public void setAllTransTypeDividerShown(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        getTransTypeDivider1().setVisibility(visibility);
    }

    /**
     * Stores the mode but applies the same layout whatever its value. That layout has dividers and
     * the direction row visible, weights 825 and 255, and no wrapper background. It needs
     * delayedInit to have filled the wrapper and divider fields, and it ends by re-placing the
     * search container.
     */
    public void setTradeKeysMode(int keysMode) {
        orderManager.mKeysMode = keysMode;
        LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();
        getContractNameWrapper().setBackground(null);

        rightDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        rlTransactionDirection.setVisibility(View.VISIBLE);
        // With weights 825 and 255 the price/quantity block takes 825/1080 (about 76%) of the row
        // and the available-quantity block the rest.
        l1.weight = 825;
        l2.weight = 255;
        rlPriceAndQuantityWrapper.setLayoutParams(l1);
        rlAvailableQuantityWrapper.setLayoutParams(l2);
        refreshSearchLayoutMarginTop();
    }

    /**
     * Returns the form to its no-contract state. It puts placeholders in the quote cells, selects
     * buy, disables the plus/minus buttons, resets KMSL, restores default price settings, and then
     * reloads price and volume through setInitPriceAndVolume with the given keyboard.
     */
    public void clearOptionViews(PbQhCCView qhCCView, PbTradeOrderCodePriceKeyBoard qhStockTradeZMKeyBoard, PbQhMxView qhMxView, PbFFTrendFrame qhFFTrendFrame) {
        String strNull = (String) (String) getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(strNull);
        // setNewPrice has just cached tvNewPrice, so the field is set when it is read here.
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(strNull);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(strNull);
        setBuyQuantity(strNull);
        setSellPrice(strNull);
        setSellQuantity(strNull);
        // Has no effect when orderManager.mbTradeModeAuto is set.
        setTransTypeChecked(0);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);

        initKMSLAmount();
        // With no contract, updateKMSLView returns at once, so the placeholders written by
        // initKMSLAmount stay.
        updateKMSLView(orderManager.mKMSL);

        // Defaults of step 0.01 and 2 decimals stay in force until a quote supplies the contract's
        // own precision.
        orderManager.mMinPriceStep = 0.01f;
        orderManager.mStrMinStep = "";
        orderManager.mPriceDotLen = 2;
        setInitPriceAndVolume(qhStockTradeZMKeyBoard);
    }


    /**
     * Colours differ by cell: equal colour for the latest price and change, up colour for the buy
     * side and down colour for the sell side.
     */
    public void clearPrices() {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));

        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());
    }

    /**
     * Reads the default price mode and the flag named CHAOYI from preferences into the manager,
     * then lets the manager fill the price box for that mode. The stored mode is used as an index
     * into sKjbjTypesSH, so it must lie inside that array. With a contract, the quantity box gets
     * the default count and the amount buttons are enabled; without one, both boxes are emptied.
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard qhTradeZMKeyBoard) {
        getTradePrice().setText("");

        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);

        orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "DefaultOrderMode_CHAOYI_QH", false);
        // The manager may write into the price box and keyboard here, which is why the box was
        // emptied first.
        orderManager.setPriceEditContent( PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode],getTradePrice(), qhTradeZMKeyBoard, this);

        if (orderManager.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
            return;
        } else {
            boolean isQH = PbDataTools.isStockQH(orderManager.mOptionData.MarketID, orderManager.mOptionData.GroupFlag);
            // The default count is looked up by exchange contract ID, with the second argument set
            // to the inverse of the futures check.
            int count = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(orderManager.mOptionData.ExchContractID, !isQH);
            getTradeAmount().setText(String.valueOf(count));
            setAmountAddAndMinusBtnEnable(true);
        }

    }

    /**
     * True whenever the price box holds any text, including a non-numeric label written by a price
     * mode.
     */
    public boolean hasTradePrice() {
        return getTradePrice().getText().length() > 0;
    }

    /**
     * Turns the price plus and minus buttons on or off together.
     */
    public void setPriceAddAndMinusBtnEnable(boolean enable) {
        getReducePriceBtn().setEnabled(enable);
        getAddPriceBtn().setEnabled(enable);
    }

    public void setAmountAddAndMinusBtnEnable(boolean enable) {
        getReduceAmountBtn().setEnabled(enable);
        getAddAmountBtn().setEnabled(enable);
    }

    /**
     * FOK and FAK share one image view, so whichever of showFOK or showFAK runs last decides the
     * icon. The keyboard's FOK key is kept in step when a keyboard is passed.
     */
    public void showFOK(boolean show,PbTradeOrderCodePriceKeyBoard qhTradeKeyBoard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (qhTradeKeyBoard != null) {
            qhTradeKeyBoard.setFokSelected(show);
        }
    }

    /**
     * Mirror of showFOK for the FAK icon and the keyboard's FAK key.
     */
    public void showFAK(boolean show,PbTradeOrderCodePriceKeyBoard qhTradeKeyBoard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (qhTradeKeyBoard != null) {
            qhTradeKeyBoard.setFakSelected(show);
        }
    }

    public void showFOKFAK(boolean show) {
        if (show) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores failed responses. When update is false a new contract is being loaded: the name,
     * stop inputs, min step, price, volume and FOK state are reset. Each call with a record, in
     * either case, refreshes the quote cells and both hint lines. volls must not be null when a
     * record is loaded with update false.
     */
    public void updateHQView(boolean success,String volls,boolean update,PbTradeOrderCodePriceKeyBoard qhStockTradeZMKeyBoard) {
        if (!success) {
            return;
        }
        PbStockRecord record = orderManager.mOptionData;
        if (record != null) {
            if (!update) {
                // A threshold of 100 keeps the programmatic setText from filtering and popping the
                // dropdown; the touch handler lowers it to 1 for typing.
                getContractName().setThreshold(100);
                getContractName().setText(record.ContractName);
                enableStopLossPriceDiff(true);
                enableStopGainPriceDiff(true);
                // Makes the next tap on the contract name reset the letter keyboard for this
                // contract.
                needKeyboardReset = true;

                updateMinStep();
            }
        } else {
            if (!update) {
                getContractName().setThreshold(100);
                getContractName().setText("");
                updateMinStep();
            }
        }

        if (record != null) {
            if (!update) {
                // This writes the default count, which the branch below then overwrites with the
                // caller's volume when one is given.
                setInitPriceAndVolume(qhStockTradeZMKeyBoard);
                /**
                 * 合约数量
                 */
                if (!volls.isEmpty()) {
                    getTradeAmount().setText(volls);
                } else {
                    boolean isQH = PbDataTools.isStockQH(orderManager.mOptionData.MarketID, orderManager.mOptionData.GroupFlag);
                    int count = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(orderManager.mOptionData.ExchContractID, !isQH);
                    getTradeAmount().setText(String.valueOf(count));
                }

                // A new contract always starts with FOK off.
                orderManager.mbFok = false;
                /** 恢复默认， FOK */
                showFOK(false,qhStockTradeZMKeyBoard);
            }
        }

        if (record != null) {
            // Decimal places now come from the contract, replacing the default of 2 set in
            // clearOptionViews.
            orderManager.mPriceDotLen = record.PriceDecimal;
            String latestPrice = PbViewTools.getStringByFieldID(record, 5);
            String ff = PbViewTools.getStringByFieldID(record, 32);
            // Text and colour change only when the text differs (ignoring case), so unchanged
            // ticks do not touch the view.
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(latestPrice)) {
                getLatestPrice().setText(latestPrice);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(record, 5));
            }

            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(ff)) {
                getLatestPriceFloating().setText(ff);
                // The floating cell takes its colour from field 5, the same field as the latest
                // price, so both cells always share one colour.
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(record, 5));
            }

            getBuyPrice().setText(PbViewTools.getStringByFieldID(record, 72));
            getBuyQuantity().setText(PbViewTools.getStringByFieldID(record, 60));
            getSellPrice().setText(PbViewTools.getStringByFieldID(record, 73));
            getSellQuantity().setText(PbViewTools.getStringByFieldID(record, 61));

            // Hints are recomputed on each quote because the manager's figures depend on current
            // prices.
            updateStopLossGainTipText();
        }
    }

    /**
     * Shows "----" when there is no manager or it returns an empty step.
     */
    public void updateMinStep() {
        String step = orderManager != null ? orderManager.getMinStep() : "";
        showMinStepTip(step);
    }


    public void updateStopLossGainTipText() {
        updateStopLossTipText();
        updateStopGainTipText();
    }

    /**
     * The manager computes price, amount and percent from this holder's current inputs; empty
     * results become "----" in showLossTip.
     */
    public void updateStopLossTipText() {
        String lossPrice = orderManager.getLossPrice(this);
        String loss = orderManager.getLoss(this);
        String lossPercent = orderManager.getLossPercent(this);
        showLossTip(lossPrice, loss, lossPercent);
    }

    public void updateStopGainTipText() {
        String gainPrice = orderManager.getGainPrice(this);
        String gain = orderManager.getGain(this);
        String gainPercent = orderManager.getGainPercent(this);
        showGainTip(gainPrice, gain, gainPercent);
    }

    /**
     * Only the label and loss hint depend on the mode; the gain hint reads the same in both modes.
     */
    public void initZSKCView() {
        if (zskcType == ZSKC_TYPE_PRICE_STOPLOSS) {
            getZSKCTypeView().setText("价差止损");
        } else if (zskcType == ZSKC_TYPE_SHIFT_STOPLOSS) {
            getZSKCTypeView().setText("浮动止损");
        }
        updateStopLossTipText();
    }

    public void initZYView() {
        updateStopGainTipText();
    }

    /**
     * True in the price-difference mode, false in the shift mode.
     */
    public boolean isAbsoluteStopLoss() {
        return zskcType == ZSKC_TYPE_PRICE_STOPLOSS;
    }

    /**
     * Enabling always resets the box to "0", so a value typed for the previous contract is lost.
     * Disabling empties it and sets TYPE_NULL so the box takes no typed input.
     */
    public void enableStopLossPriceDiff(boolean enable) {
        if (enable) {
            getEtStopLossPriceDiff().setText("0");
            getEtStopLossPriceDiff().setEnabled(true);
            getEtStopLossPriceDiff().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        } else {
            getEtStopLossPriceDiff().setText("");
            getEtStopLossPriceDiff().setEnabled(false);
            getEtStopLossPriceDiff().setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Same reset rules as enableStopLossPriceDiff, applied to the take-profit box.
     */
    public void enableStopGainPriceDiff(boolean enable) {
        if (enable) {
            getEtStopGainPriceDiff().setText("0");
            getEtStopGainPriceDiff().setEnabled(true);
            getEtStopGainPriceDiff().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        } else {
            getEtStopGainPriceDiff().setText("");
            getEtStopGainPriceDiff().setEnabled(false);
            getEtStopGainPriceDiff().setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Shows money values from the first object of the "data" array in orderManager.mMoney. Row
     * count is the smaller of three and the manager's list size. The risk-rate row, field ID 1107
     * and values containing "%" are shown as received; other values go through roundDecimal. An
     * empty value shows "--".
     */
    public void  updateZJView() {
        HashMap zjMap = orderManager.mMoney;
        if (zjMap == null)
            return;

        JSONArray zjValues = (JSONArray)zjMap.get("data");
        if (zjValues == null) {
            // A money map without a data array blanks all three values but leaves the titles
            // unchanged.
            getEquity().setText("--");
            getAvailableFund().setText("--");
            getRiskRate().setText("--");
            return;
        }

        JSONObject jsonObject = null;
        if (zjValues.size() > 0) {
            jsonObject = (JSONObject)zjValues.get(0);
        }
        // An empty data array leaves the earlier values on screen.
        if (jsonObject == null)
            return;

        int[] iStepValuesID = null;
        String textValue = null;

        for (int i = 0; i < zjTitleViews.length && i < orderManager.m_ZJDataList.size(); i++){
            PbTradeZJRecord zjRecord = orderManager.m_ZJDataList.get(i);
            zjTitleViews[i].setText(zjRecord.mTitle + ":");
            iStepValuesID = zjRecord.mStepVaules;
            // The value is read by the record's first field ID, with the second ID as the backup
            // lookup.
            textValue = PbTradeData.GetFieldValueStringWithBackup(iStepValuesID[0], iStepValuesID[1], jsonObject);

            if (!TextUtils.isEmpty(textValue) && (zjValueViews[i] != null)) {
                //风险度不要保持小数点位2位
                if (i == (zjValueViews.length -1)) {
                    zjValueViews[i].setText(textValue);
                } else {
                    // Comparing with StringToInt("1107") is simply comparing with 1107.
                    if (iStepValuesID[0] == PbSTD.StringToInt("1107")) {
                        zjValueViews[i].setText(textValue);
                    } else {
                        if (textValue.contains("%")) {
                            zjValueViews[i].setText(textValue);
                        } else {
                            textValue = PbTradeDetailUtils.roundDecimal(textValue);
                            zjValueViews[i].setText(textValue);
                        }
                    }
                }
             } else {
                // A missing value view ends the whole update, so later rows keep their old text.
                if (zjValueViews[i] == null)
                    return;
                zjValueViews[i].setText("--");
            }
        }
    }

    /**
     * Each direction change first resets keyboardAssetsModeEnabled to true, and a sell choice then
     * clears it in normal keys mode. It also re-shows KMSL, relabels the order button and
     * recomputes both hints. For example, in mKeysMode 0 choosing sell leaves the flag false and
     * the button reads "下单(卖开仓)".
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        setKeyboardAssetsModeEnabled(true);
        if (radioGroup == rgTransType) {
            if(checkedId == R.id.rb_buy_pos) {
                orderManager.m2Key3CheckModule = 0;
                updateKMSLView(orderManager.mKMSL);
                setBuySellOpenBtn();
            } else if (checkedId == R.id.rb_sell_pos) {
                orderManager.m2Key3CheckModule = 1;
                updateKMSLView(orderManager.mKMSL);
                setBuySellOpenBtn();
                setKeyboardAssetsModeEnabled(false);
            }
            updateStopLossGainTipText();
        }
    }

    /**
     * Outside normal keys mode the flag is forced to true whatever is passed.
     */
    private void setKeyboardAssetsModeEnabled(boolean isEnable) {
        if (isNormalKeysMode()) {
            this.keyboardAssetsModeEnabled = isEnable;
        } else {
            this.keyboardAssetsModeEnabled = true;
        }
    }

    public boolean getCountKeyboardAssetsModeEnable() {
        return keyboardAssetsModeEnabled;
    }

    /**
     * clearCheck reports an ID of -1 to onCheckedChanged, which matches neither button but still
     * resets the keyboard flag and recomputes both hints. The drawable refresh then makes the
     * selectors redraw.
     */
    private void clearRadioGroup(RadioGroup radioGroup) {
        if (radioGroup == null)
            return;
        radioGroup.clearCheck();
        refreshRadioButtonStates(radioGroup);
    }

    /**
     * Re-applies the stored keys mode layout, which also recalculates the search container margin.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(orderManager.mKeysMode);
    }

    /**
     * Clearing the contract nulls mOptionData before the hints and min step are recomputed, so the
     * manager works with no contract and the tips show "----". The buy direction is reselected,
     * and the stop inputs are emptied and locked.
     */
    @Override
    public void onClick(View view) {
        if (view == getClearTextBtn()) {
            getContractName().setText("");
            orderManager.mOptionData = null;
            setTransTypeChecked(0);
            setPriceAddAndMinusBtnEnable(false);
            setAmountAddAndMinusBtnEnable(false);

            updateStopLossGainTipText();
            updateMinStep();

            // The inputs are locked last so nothing recomputed above writes into them afterwards.
            enableStopLossPriceDiff(false);
            enableStopGainPriceDiff(false);
        }
    }

    /**
     * Watchers see every text change, including programmatic ones from updateHQView and the clear
     * button.
     */
    public void addOnOptionChooseTextChangeListener(TextWatcher watcher) {
        getContractName().addTextChangedListener(watcher);
    }

    /**
     * On finger-up it opens the dropdown if there is text and the completion flag is set. It
     * lowers the threshold to 1, blocks the system input method and shows the custom letter
     * keyboard at the bottom of the form. Returning false lets the view's own touch handling run
     * too. tvContractName must already be cached, by delayedInit or getContractName.
     */
    public void setContractNameOnTouchListener(PbNewQHStockZMKeyBoard qhStockZMKeyBoard, Activity activity) {
        tvContractName.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (tvContractName.getText().length() != 0
                        && tvContractName.getCompleteBooleanFlag()) {
                    tvContractName.showDropDown();
                }
                // TYPE_NULL plus hiding the soft input leaves the custom keyboard as the only way
                // to type the contract.
                tvContractName.setThreshold(1);
                tvContractName.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(tvContractName, activity);

                // Reset happens once per loaded contract; later taps keep what was typed on the
                // keyboard.
                if (needKeyboardReset) {
                    qhStockZMKeyBoard.ResetKeyboard(tvContractName);
                    needKeyboardReset = false;
                }
                qhStockZMKeyBoard.setOutsideTouchable(true);
                qhStockZMKeyBoard.setFocusable(false);

                // Anchored to the form's root so the keyboard pops up from the bottom, centred.
                qhStockZMKeyBoard.showAtLocation((View) findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });
    }

    /**
     * Same lazy pattern as the other getters: the first call looks up the view and later calls
     * return the cached one.
     */
    public PbTextView getZSKCTypeView() {
        if (zskcTypeView == null) {
            zskcTypeView = (PbTextView) findViewById(R.id.ptv_zskc_type);
        }
        return zskcTypeView;
    }

    public LinearLayout getContractNameWrapper() {
        if (contractNameWrapper == null) {
            contractNameWrapper = (LinearLayout)findViewById(R.id.ll_contract_name_wrapper);
        }
        return contractNameWrapper;
    }

    /**
     * Chooses the order price string by mSellWTPriceMode, the CHAOYI flag and side. Mode 1 uses
     * field 5, modes 3 and 4 fields 70 and 71, and modes 0 and 2 pick between fields 72 and 73 by
     * side. Other modes give the market-order string, and mode -1 without the flag gives the typed
     * price. With the flag, the price is moved by one step via getPriceByStep, and a missing quote
     * gives "0". For example, mode 2 with side '1' returns field 73.
     */
    public String getPriceEditContent(char side) {
        PbStockRecord optionData = orderManager.mOptionData;
        String mKJSSJ = "";
        if (optionData == null) {
            return "";
        }
        int orderType = orderManager.mSellWTPriceMode;
        // Plain branch: mode set and the flag off.
        if (orderType != -1 && !orderManager.mbIsChaoYiUse) {
            if (orderType == 0) {
                mKJSSJ = etTradePrice.getText().toString();
                if (side == '1') {
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
                }
            } else if (orderType == 1) {
                mKJSSJ = PbViewTools.getStringByFieldID(optionData, 5);
            } else if (orderType == 2) {
                if (side == '1') {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 73);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 72);
                }
            } else if (orderType == 3) {
                mKJSSJ = PbViewTools.getStringByFieldID(optionData, 70);//卖涨停价字段-70
            } else if (orderType == 4) {
                mKJSSJ = PbViewTools.getStringByFieldID(optionData, 71);//买跌停价字段-71
            } else {
                // Any mode other than 0 to 4 gets the market-order text instead of a number.
                mKJSSJ = (String)getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
            }
        } else if (orderManager.mbIsChaoYiUse) {
            if (orderType == 0) {
                if (side == '1') {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 72);
                    // "0" is returned for a missing, empty or "----" quote, so callers never get
                    // the placeholder.
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    // The boolean passed to getPriceByStep is false for side '1' and true for the
                    // other side, so the two sides move the price in opposite directions.
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, false,orderManager.mPriceDotLen);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 73);
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, true,orderManager.mPriceDotLen);
                }
            } else if (orderType == 1) {
                if (side == '1') {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 5);
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, false,orderManager.mPriceDotLen);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 5);
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, true,orderManager.mPriceDotLen);
                }
            } else if (orderType == 2) {
                if (side == '1') {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 73);
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, false,orderManager.mPriceDotLen);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 72);
                    if ((mKJSSJ == null) || (mKJSSJ.isEmpty()) || mKJSSJ.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, true,orderManager.mPriceDotLen);
                }
            }
        } else {
            // Mode -1 with the flag off uses exactly what is in the price box.
            mKJSSJ = etTradePrice.getText().toString();
        }
        return mKJSSJ;
    }

    /**
     * Variant that chooses by isVolume instead of side, and falls back to the opposite quote field
     * when the first one is empty. Modes 1, 3 and 4 return at once, any mode other than 0 or 2
     * returns "", and modes 0 and 2 are handled alike. For example, mode 0 with isVolume true
     * returns field 73, or field 72 if 73 is empty.
     */
    public String getPriceEditContent( char side,boolean isVolume) {
        PbStockRecord optionData = orderManager.mOptionData;
        String mKJSSJ = "";
        if (optionData == null) {
            return "";
        }
        int orderType = orderManager.mSellWTPriceMode;
        if (orderType != -1 && !orderManager.mbIsChaoYiUse) {
            if (orderType == 1) {
                mKJSSJ = PbViewTools.getStringByFieldID(optionData, 5);
                if (mKJSSJ.isEmpty())
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
                return mKJSSJ;
            } else if (orderType == 3) {
                return PbViewTools.getStringByFieldID(optionData, 70);//卖涨停价字段-70
            } else if (orderType == 4) {
                return PbViewTools.getStringByFieldID(optionData, 71);//买跌停价字段-71
            } else if (orderType != 0 && orderType != 2) {
                return mKJSSJ;
            }
            mKJSSJ = etTradePrice.getText().toString();
            if (isVolume) {
                mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
                if (mKJSSJ.isEmpty())
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
            } else {
                mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
                if (mKJSSJ.isEmpty())
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
            }
        } else if (orderManager.mbIsChaoYiUse) {
            // With the flag on, modes 0 and 2 step the chosen price up one step when isVolume is
            // true and the other way when false.
            if ((orderType == 0) || (orderType == 2)) {
                if (isVolume) {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 73);
                    if (mKJSSJ.isEmpty())
                        mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, true,orderManager.mPriceDotLen);
                } else {
                    mKJSSJ = PbViewTools.getStringByFieldID(optionData, 72);
                    if (mKJSSJ.isEmpty())
                        mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, false,orderManager.mPriceDotLen);
                }
            } else if (orderType == 1) {
                mKJSSJ = PbViewTools.getStringByFieldID(optionData, 5);
                if (mKJSSJ.isEmpty())
                    mKJSSJ = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
                if (isVolume) {
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, true,orderManager.mPriceDotLen);
                } else {
                    mKJSSJ = PbViewTools.getPriceByStep(mKJSSJ, orderManager.mMinPriceStep, false,orderManager.mPriceDotLen);
                }
            }
        } else {
            // Mode -1 with the flag off uses the typed price box.
            mKJSSJ = etTradePrice.getText().toString();
        }
        return mKJSSJ;

    }

    /**
     * Height left for a popup: display height minus head bar, account status bar, 41dp, a 10dp
     * margin and the system status bar, minus the number keyboard when shown. For example 1920 −
     * 144 − 120 − 123 − 30 − 72 = 1431, or 831 with a 600px keyboard. The window manager comes
     * from the holder's activity, while dp conversion and status bar size use the activity
     * argument.
     */
    public int getPopupHeight(Activity activity,boolean isShowKeyboard,int mNumberkeyBordHeight) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int  height     = display.getHeight();

        int mpbHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int mNewTradeStatusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int mPbAccountCompleteHeight = PbViewTools.dip2px(activity,41);
        int margin = PbViewTools.dip2px(activity,10);
        int result = height - mpbHeight - mNewTradeStatusHeight - mPbAccountCompleteHeight - margin - getStatusBarHeight(activity);
        if (isShowKeyboard) {
            result = result - mNumberkeyBordHeight;
        }

        PbLog.d("getPopupHeight,result=" + result +",height=" + height
                + ",titleBarHeight=" + mpbHeight + ",statusHeight=" + mNewTradeStatusHeight
                + ",keyBordHeight=" + mNumberkeyBordHeight
                + ",pbAccountCompleteHeight=" + mPbAccountCompleteHeight
                + ",margin=" + margin
                + ",statusHeight=" + getStatusBarHeight(activity));
        return  result;
    }

    //获取状态栏高度
    public int getStatusBarHeight(Activity activity){
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0){
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        PbLog.d("getStatusBarHeight:" + result);
        return result;
    }

    /**
     * Empty inputs become "----". The shift mode shows only the expected maximum loss and percent;
     * the price-difference mode adds the stop price. The hint uses c_1_3 when StringToValue reads
     * the loss as above zero and c_1_7 otherwise.
     */
    private void showLossTip(String lossPrice, String loss, String lossPercent) {
        if (TextUtils.isEmpty(lossPrice)) {
            lossPrice = "----";
        }

        if (TextUtils.isEmpty(loss)) {
            loss = "----";
        }

        if (TextUtils.isEmpty(lossPercent)) {
            lossPercent = "----";
        }
        StringBuilder sb = new StringBuilder();
        if (zskcType == ZSKC_TYPE_SHIFT_STOPLOSS) {
            // For example loss "200" and percent "5" give "预期最大亏损 200 元 百分比 5%"; the percent sign
            // is appended after formatting.
            sb.append(String.format("预期最大亏损 %s 元 百分比 %s",loss,lossPercent)).append("%");
        } else if (zskcType == ZSKC_TYPE_PRICE_STOPLOSS) {
            sb.append(String.format("止损价格 %s 元 预期亏损 %s 元 百分比 %s",lossPrice, loss,lossPercent)).append("%");
        }
        StringBuilder sb4Loss = sb;
        getLossHintView().setText(sb4Loss.toString());
        if (PbSTD.StringToValue(loss) > 0) {
            getLossHintView().setPbTextColor("c_1_3");
        } else {
            getLossHintView().setPbTextColor("c_1_7");
        }
    }

    /**
     * Same placeholder rules as showLossTip, but with a single format for both modes. A gain read
     * as above zero uses c_1_2, and anything else uses c_1_7.
     */
    private void showGainTip(String gainPrice, String gain, String gainPercent) {
        if (TextUtils.isEmpty(gainPrice)) {
            gainPrice = "----";
        }

        if (TextUtils.isEmpty(gain)) {
            gain = "----";
        }

        if (TextUtils.isEmpty(gainPercent)) {
            gainPercent = "----";
        }

        StringBuilder sb4Gain = new StringBuilder();
        sb4Gain.append(String.format("止盈价格 %s 元 预期盈利 %s 元 百分比 %s",gainPrice,gain,gainPercent)).append("%");
        getGainHintView().setText(sb4Gain.toString());
        if (PbSTD.StringToValue(gain) > 0) {
            getGainHintView().setPbTextColor("c_1_2");
        } else {
            getGainHintView().setPbTextColor("c_1_7");
        }
    }

    /**
     * An empty step shows "最小变动价位： ----".
     */
    private void showMinStepTip(String minStep) {
        StringBuilder sb = new StringBuilder();
        sb.append("最小变动价位： ").append(TextUtils.isEmpty(minStep) ? "----" : minStep);
        getMinStepView().setText(sb.toString());
    }

    /**
     * Asks each RadioButton to recompute its drawable state so the checked-state background and
     * text colours match after the check changes.
     */
    private void refreshRadioButtonStates(RadioGroup radioGroup) {
        if (radioGroup == null)
            return;
        if (radioGroup.getChildCount() < 0)
            return;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View view = radioGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                view.refreshDrawableState();
            }
        }
    }

    /**
     * The search-result container whose top margin refreshSearchLayoutMarginTop positions.
     */
    public RelativeLayout getContractNameContainerActual() {
        if (contractNameContainer == null) {
            contractNameContainer = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
        }
        return contractNameContainer;
    }

    public ListView getSearchResultList() {
        if (searchResultList == null) {
            searchResultList = ((ListView)findViewById(R.id.pb_qh_contract_name_search_result_list));
        }
        return searchResultList;
    }

    public ImageView getFakFokWrapper() {
        if (ivFokFak == null) {
            ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    public PbRoundTextView getBuySellBtn() {
        if (buySellBtn == null) {
            buySellBtn = (PbRoundTextView)findViewById(R.id.btn_zs_open);
        }
        return buySellBtn;
    }

    public TextView getEquityTag() {
        if (equityTag == null) {
            equityTag = (TextView)findViewById(R.id.tv_equity_tag);
        }
        return equityTag;
    }

    public TextView getEquity() {
        if (equity == null) {
            equity = (TextView)findViewById(R.id.tv_equity);
        }
        return equity;
    }

    public TextView getTvAvailableFundTag() {
        if (availableFundTag == null) {
            availableFundTag = (TextView)findViewById(R.id.tv_avaliable_tag);
        }
        return availableFundTag;
    }

    private TextView getAvailableFund() {
        if (availableFund == null) {
            availableFund = (TextView)findViewById(R.id.tv_avaliable);
        }
        return availableFund;
    }

    public TextView getRiskRateTag() {
        if (riskRateTag == null) {
            riskRateTag = (TextView)findViewById(R.id.tv_risk_rate_tag);
        }
        return riskRateTag;
    }

    public TextView getRiskRate() {
        if (riskRate == null) {
            riskRate = (TextView)findViewById(R.id.tv_risk_rate);
        }
        return riskRate;
    }

    /**
     * Unlike delayedInit this lookup sets the text colour but does not move the cursor.
     */
    public EditText getEtStopLossPriceDiff() {
        if (stopLossPriceDiffInput == null) {
            stopLossPriceDiffInput = (EditText) findViewById(R.id.stoploss_price_diff);
            stopLossPriceDiffInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        return stopLossPriceDiffInput;
    }

    public EditText getEtStopGainPriceDiff() {
        if (stopGainPriceDiffInput == null) {
            stopGainPriceDiffInput = (EditText) findViewById(R.id.stopgain_price_diff);
            stopGainPriceDiffInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        return stopGainPriceDiffInput;
    }


    public PbTextView getLossHintView() {
        if (lossHintView == null) {
            lossHintView = ((PbTextView)findViewById(R.id.tv_loss_hint));
        }
        return lossHintView;
    }

    public PbTextView getGainHintView() {
        if (gainHintView == null) {
            gainHintView = ((PbTextView)findViewById(R.id.tv_gain_hint));
        }
        return gainHintView;
    }


    public PbTextView getMinStepView() {
        if (minStepView == null) {
            minStepView = (PbTextView)findViewById(R.id.tv_minstep);
        }
        return minStepView;
    }

    public RadioGroup getRgTransType() {
        if (rgTransType == null) {
            rgTransType = (RadioGroup)findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;
    }

    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    private TextView getSellOffsetAmountTag() {
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    /**
     * 获取卖的可开或者可平数量
     * @return
     */
    private TextView getSellOffsetAmount() {
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    /**
     * Any mode other than 1 selects buy. The manager flag is also set directly because
     * RadioGroup.check reports nothing when that button is already checked. When the selection
     * does change, onCheckedChanged runs too and updates KMSL, the button label and the hints. It
     * uses rgTransType without a null check.
     */
    public void setTransTypeChecked(int mode) {
        if (orderManager.mbTradeModeAuto) {
            return;
        }
        if (mode == 0) {
            rgTransType.check(R.id.rb_buy_pos);
            orderManager.m2Key3CheckModule = 0;
        } else if (mode == 1) {
            rgTransType.check(R.id.rb_sell_pos);
            orderManager.m2Key3CheckModule = 1;
        } else {
            rgTransType.check(R.id.rb_buy_pos);
            orderManager.m2Key3CheckModule = 0;
        }
    }

    public View getTransTypeDivider1() {
        if (transTypeDivider1 == null) {
            transTypeDivider1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDivider1;
    }

    /**
     * Setters and getters for the quote cells share one cache field per view, so either may do the
     * first lookup.
     */
    public TextView getLatestPrice() {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView)findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public void setNewPrice(String newPrice) {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView)findViewById(R.id.tv_new_price);
        }
        tvNewPrice.setText(newPrice);
    }

    public void setNewPriceFloating(String newPriceFloating) {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView)findViewById(R.id.tv_new_floating);
        }
        tvNewPriceFloating.setText(newPriceFloating);
    }

    public TextView getLatestPriceFloating() {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView)findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    public void setSellPrice(String sellPrice) {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView)findViewById(R.id.tv_sell_price);
        }
        tvSellPrice.setText(sellPrice);
    }

    public TextView getSellPrice() {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView)findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public void setSellQuantity(String sellQuantity) {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView)findViewById(R.id.tv_sell_quantity);
        }
        tvSellQuantity.setText(sellQuantity);
    }

    public TextView getSellQuantity() {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView)findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    public void setBuyPrice(String buyPrice) {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView)findViewById(R.id.tv_buy_price);
        }
        tvBuyPrice.setText(buyPrice);
    }

    public TextView getBuyPrice() {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView)findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public void setBuyQuantity(String buyQuantity) {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView)findViewById(R.id.tv_buy_quantity);
        }
        tvBuyQuantity.setText(buyQuantity);
    }

    public TextView getBuyQuantity() {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView)findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    /**
     * Caches the field that getPriceEditContent and updateHQView read directly.
     */
    public EditText getTradePrice() {
        if (etTradePrice == null) {
            etTradePrice = (EditText) findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    public EditText getTradeAmount() {
        if (etTradeAmount == null) {
            etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    public ImageView getClearTextBtn() {
        if (ivClearContract == null) {
            ivClearContract = (ImageView)findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    public ImageView getReducePriceBtn() {
        if (ivReducePrice == null) {
            ivReducePrice = (ImageView)findViewById(R.id.iv_reduce_price);
        }
        return ivReducePrice;
    }

    public ImageView getAddPriceBtn() {
        if (ivAddPrice == null) {
            ivAddPrice = (ImageView)findViewById(R.id.iv_add_price);
        }
        return ivAddPrice;
    }

    public ImageView getAddAmountBtn() {
        if (ivAddAmount == null) {
            ivAddAmount = (ImageView)findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }

    public ImageView getReduceAmountBtn() {
        if (ivReduceAmount == null) {
            ivReduceAmount = (ImageView)findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }

    /**
     * The first lookup here also anchors the dropdown to the name container, zeroes its offset and
     * sets its width. When delayedInit has already cached the field, these settings are not
     * applied by this getter.
     */
    public PbAutoCompleteTextView getContractName() {
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
            tvContractName.setPopOffsetTo0();
            tvContractName.setDropDownWidth((int)getResources().getDimension(R.dimen.pb_trade_search_result_total_width));
        }
        return tvContractName;
    }
}
