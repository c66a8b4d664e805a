package com.galrero.pbmobile.trade;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.Timer;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
        ,ProfitCheckManager.AfterCheck,PbAutoRefreshHqWithNetworkInter
{
    public View mView;
    private EditText priceEdit;
    private RadioButton directionRadio;
    private RelativeLayout countLayout;
    private EditText countEdit;
    private PbAlertDialog messageDialog;
    private RelativeLayout leftOptionLayout;

    private View bdOptionViewA;
    private View bdOptionViewB;
    private View bdOptionViewC;
    private View bdOptionViewD;

    private View bdOptionViewE;
    private View bdOptionViewF;

    private PbAlertDialog confirmDialog;
    private TextView availableFundsText;
    private PbStockRecord currentStockRecord = null;
    public boolean mbFok = false;
    /**
     * The covered flag. It is written into tradeInfo.BDFlag as 1 or 0, and it suppresses the
     * margin line for sell-open orders.
     */
    private boolean bdSelected = false;
    /**
     * This is the default step until a contract's own step is loaded.
     */
    private float minPriceStep = 0.0001F;
    private char buySellFlag;
    private char currentSideChar;
    private String entrustPrice;
    private float marginRate;
    private Timer refreshTimer = null;
    private Timer countdownTimer = null;
    /**
     * 106 is the default button type. placeOrder restores it whenever the order is not covered
     * with type 102.
     */
    private int defaultBtnWtType = 106;
    /**
     * -1 means no special price condition, so the confirmation shows the plain price.
     */
    private int conditionType = -1;
    public int defaultVolume = 100;
    public int pendingCheckAction = 0;

    /**
     * Applies theme colours by key to the trade panel's views. Buy-side texts use c_1_2, sell-side
     * texts use c_1_3, and the common labels use c_1_6 or c_1_7. The mView layout must be inflated
     * first, because every lookup goes through it.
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
            // This view is cast to TextView because its text colour is set directly rather than
            // through the id helper.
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
     * Starts the pre-trade profit check for the button type. Does nothing without a selected
     * contract. The side flags are set here so the price lookup and the trade info both see the
     * current button.
     */
    private void placeOrder(int btnType) {
        if (currentStockRecord == null)
            return;

        // Unless this is a covered order of type 102, the default button type falls back to 106
        // and all six covered-option views are enabled again. Totals are recomputed afterwards so
        // they match the restored state.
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
        // Button types map to two flags. buySellFlag is '0' for buy and '1' for sell.
        // currentSideChar is '0' for open and '1' for close. So 100 and 104 are buy-open, 101 and
        // 105 are sell-close, 102 is sell-open and 103 is buy-close. Any other type leaves both
        // flags as they were set by the previous call.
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

        // The price depends on buySellFlag, so it must be read after the mapping above.
        entrustPrice = getDisplayPrice(buySellFlag);
        defaultVolume = btnType;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = quantityText;
        tradeInfo.averagePrice = getFormattedQuotePrice();
        tradeInfo.wtPrice = entrustPrice;
        tradeInfo.BDFlag = bdSelected ? 1 : 0;
        tradeInfo.KPBZ = currentSideChar;
        tradeInfo.MMLB = buySellFlag;
        tradeInfo.sjType = getFokStatusChar();
        // This is reset to 0 before the check starts, so the check's callback sees a fresh state
        // for this request.
        this.pendingCheckAction = 0;
        startProfitCheck(tradeInfo);
    }

    /**
     * Validates the price and quantity, then either submits directly or shows a confirmation
     * dialog. The side flags and entrustPrice are updated as a side effect.
     */
    private void confirmOrder(int tradeType) {
        String priceText = priceEdit.getText().toString();
        // An empty price stops here with a prompt. No flags are changed.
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
        // The quantity must be non-empty and parse to more than 0. Both "" and "0" take the else
        // branch with the "invalid quantity" prompt.
        if (!TextUtils.isEmpty(quantityText) && PbSTD.StringToInt(quantityText) > 0) {
            String confirmButtonText = "";
            String operationName = "";
            // This uses the same type-to-flag mapping as placeOrder, plus the button and operation
            // labels shown in the dialog.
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
            // The price is read after the flags are set, because it depends on buySellFlag.
            String displayPrice = getDisplayPrice(buySellFlag);
            entrustPrice = displayPrice;
            String displayPriceText = displayPrice;
            // For a recognised condition type, the numeric price is replaced by the condition's
            // name. Types 7 and 19 share the same label. -1, the initial value, matches none of
            // them.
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
                // FOK is only applied to a plain limit price. For example, a price of 28.0 with
                // FOK set shows as "限价28.0 FOK".
                if (mbFok) {
                    // 限价+FOK，如：限价28.0 FOK
                    displayPriceText = String.format("限价%s FOK", displayPriceText);
                }
            }
            // The leading space separates the covered tag from the price text. For example, "28.0"
            // becomes "28.0 备兑".
            String bdCheck = "";
            if (bdSelected)
                bdCheck = " 备兑";
            String displayInfoText = displayPriceText + bdCheck;
            String displayMarginText = null;
            // Margin is only shown for an uncovered sell-open. loadOptionPriceStep runs before
            // marginRate is read. The total is the per-unit rate times the quantity, so a rate of
            // 1500.5 and a quantity of 10 gives "15005.00". In every other case displayMarginText
            // stays null.
            if (tradeType == 102 && !bdSelected) {
                loadOptionPriceStep();
                float totalMargin = marginRate * PbSTD.StringToValue(quantityText);
                displayMarginText = String.format("%.2f", totalMargin);
            }
            // The confirmation setting defaults to true when absent. Only an explicit false skips
            // the dialog and submits straight away.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_XDCDFS_Set_QQ",true)) {
                submitOrder();
            }else{
                // This is the day count from the market's trade date to the option's strike date.
                int daysToExpiry = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate( currentStockRecord.MarketID), currentStockRecord.OptionRecord.StrikeDate);
                // A single dialog is reused. An open one is dismissed and cleared before it is
                // rebuilt, so content from an earlier order does not carry over.
                if ( confirmDialog != null ) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                // The red expiry warning only appears for opening orders (100 buy-open, 102
                // sell-open) expiring within 0 to 7 days. A negative day count gets the plain
                // dialog.
                if (daysToExpiry >= 0 && daysToExpiry <= 7 && (tradeType == 100  || tradeType == 102) ){ //==100买开 ==102卖开
                    confirmDialog
                            .setTitle("委托确认").setMsg1(String.format("该合约剩余%d天到期！",daysToExpiry), 0xffd42626)
                            .setOptionInfo(currentStockRecord .ContractName, currentStockRecord.OptionRecord.ContractID, displayInfoText, quantityText,  operationName)
                            .setOptionBZJ(displayMarginText)
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton(confirmButtonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming only calls triggerRefresh with this fragment.
                                    // Nothing is submitted directly from the dialog.
                                    triggerRefresh(PbQQTradeOrderFragment.this);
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
                                    triggerRefresh(PbQQTradeOrderFragment.this);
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

}
