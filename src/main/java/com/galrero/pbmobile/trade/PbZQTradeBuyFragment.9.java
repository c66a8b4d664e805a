package com.galrero.pbmobile.trade;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票交易买入卖出类
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter  {

    public View mView;
    private View contentView;
    private ListView fastSearchList;// 快速交易
    private ListView historyList;// 历史交易
    private RelativeLayout chooseLayout; // 股东
    private PbZqGdPopWindow gdPopWindow;
    private EditText codeEdit;
    private TextView hintTextView;
    private TextView bottomTextView;
    // 交易需要的控件
    private Button btnBuy;
    private View priceRowView;
    private TextView priceTextView; // 价格类型
    private TextView buyPriceLabel;
    private RadioButton kyRadio; // 普通买入
    private RadioButton rbMode7; // 融资买入
    private RadioButton buyRadio; // 买券还券
    private RadioButton ptmcRadio; // 普通卖出
    private RadioButton radioButton; // 融券卖出
    private RadioButton mqhkRadio; // 卖券还款
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PopupWindow keyboardPopup;
    private ArrayList<PbGdzhData> gdzhList; // 股东账户
    private ArrayList<PbStockSearchDataItem> fastSearchItems; // 快速交易
    private ArrayList<PbStockSearchDataItem> historyItems; // 历史交易
    private ArrayList<PbStockSearchDataItem> searchItemsC; // 可搜索的全部合约
    private PbZQTradeSearchAdapter fastSearchAdapter; // 交易合约快速查询
    private TextView chooseShareholderText; // 股东选中
    private TextView tvHistory; // 历史交易
    private TextView[] labelTexts;
    private JSONObject holdStockCache; // 持仓数据
    private JSONObject configJson; // 自选
    private JSONObject orderJson; // 委托
    private GestureDetector gestureDetector;
    public TextView amountTextView;
    public boolean mIsBuyOrSellView = true;
    private boolean dataReady = false;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    /**
     * A value of -1 means no hold row is selected.
     */
    private int selectedIndex = -1; // 选中的持仓序号
    private int amountDigits = 2;
    private PbQqSJPopWindow priceTypePopWindow; // 价格类型弹出窗口
    /**
     * A value of -1 means no price type is chosen, and it is shown as a limit price.
     */
    private int defaultOrderMode = -1; // 委托价格类型
    private boolean chaoYiPending = false; // Track if ChaoYi should be added to the name
    private int gdzhIndex; // 选中的股东账户序号
    public int ZQRQ_PTMR = 0; //普通买入
    public int ZQRQ_RZMR = 1; //融资买入
    public int ZQRQ_MQHQ = 2; //买券还券，对应买入
    public int ZQRQ_PTMC = 3; //普通卖出
    public int ZQRQ_RQMC = 4; //融券卖出
    public int ZQRQ_MQHK = 5; //卖券还款，对应卖出

    /**
     * The buy and sell types are tracked separately, so switching views keeps each side's last
     * choice. Both start at the ordinary trade.
     */
    public int mCurrentRZRQBuyType = ZQRQ_PTMR; //默认用普通买入
    public int mCurrentRZRQSellType = ZQRQ_PTMC; //默认用普通卖出

    /**
     * 刷新可买/可卖数量
     */
    public void updateKMSLView(int[] hl) {
        // Counts arriving before the data is ready are dropped. hl must hold at least two values:
        // hl[0] goes to bottomTextView and hl[1] to hintTextView.
        if (!dataReady) {
            return;
        }
        String s0 = String.valueOf(hl[0]);
        bottomTextView.setText(s0);
        String s1 = String.valueOf(hl[1]);
        hintTextView.setText(s1);
    }

    /**
     * 主动刷新数据
     */
    public void updateOptionData(boolean initCount) {
        // The current code is only replaced when the global option is set. Otherwise the
        // previously selected code is kept.
        if(PbGlobalData.getInstance().getCurrentOption()!= null){
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (null != currentCode) {
            PbStockRecord hsRecord = new PbStockRecord();
            // currentRecord is only replaced when the quote lookup succeeds. On failure, the old
            // record stays in place while the price step is still refreshed.
            if (PbHQDataManager.getInstance().getHQData(hsRecord, currentCode.MarketID, currentCode.ContractID,
                    currentCode.GroupFlag)) {
                currentRecord = hsRecord;
            }
            updatePriceStep();
        }
        // Passing true skips the volume request. Otherwise the request is scheduled with a 100 ms
        // delay.
        if (!initCount) {
            scheduleVolumeRequest(100L);
        }
    }

    /**
     * 刷新合约数据并更新行情界面
     */
    public void updateTradeOrderOptionData(String szAmount) {
        // The option data has to be refreshed first, so that updateHQView works with the new code
        // and record.
        updateOptionData(false);
        updateHQView(szAmount, true, false);
    }

    /**
     * 设置界面主题颜色
     */
    private void applyThemeColors() {
        // 股东选择
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame, "c_6_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong, "c_1_7");

        mView.findViewById(R.id.rl_zq_search_board).setBackground(
                PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name, "c_1_6");

        Button cancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        cancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        cancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom, "c_3_2");

        // 最大可买，最大可卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount, "c_1_3");

        //设置价格类型
        this.mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose, "c_1_6");

        TextView chooseGdText = (TextView) this.mView.findViewById(R.id.zq_chose_gudong2);
        chooseGdText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        chooseGdText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        //设置价格和数量输入框背景
        this.mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_6_4", "c_4_13"));
        this.mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_6_4", "c_4_13"));

        this.mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));
        this.mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount, "c_1_6");

        //设置买入卖出按钮颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell, "c_1_5");

        //可用资金、占款天数和资金部分的文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount, "c_1_1");
    }

    // 选择股东
    private void selectGdzh(int position) {
        PbGdzhData gdzhData = gdzhList.get(position);
        StringBuilder currentGdStr = new StringBuilder();
        // Only SHSE-A and SZSE-A get a prefixed label. Any other market shows an empty label, yet
        // gdzhIndex still moves to that position.
        if ("SHSE-A".equals(gdzhData.mTradeMarket)) {
            currentGdStr.append("沪A-");
            currentGdStr.append(gdzhData.mGdzh);
        } else if ("SZSE-A".equals(gdzhData.mTradeMarket)) {
            currentGdStr.append("深A-");
            currentGdStr.append(gdzhData.mGdzh);
        }
        chooseShareholderText.setText(currentGdStr.toString());
        gdzhIndex = position;
    }

    // 历史交易
    private void selectOrderItem(int index) {
        resetTradeViews();
        JSONArray listData = (JSONArray) orderJson.get("data");
        JSONObject itemObj = (JSONObject) listData.get(index);
        String szCode = itemObj.getAsString("512");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        // The trade market and code are converted to the quote market and code. The returned
        // market is narrowed to short for PbCodeInfo.
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        // History orders start with an empty amount, while watchlist items start with the default
        // order count.
        updateTradeOrderOptionData("");
        selectContract(info,null);
    }

    /**
     * 股票代码编辑时根据输入的文字对应的关键字查询股票信息，并显示出来
     *
     * @param key
     */
    private void searchStock(String key) {
        // Clearing first means an empty key, or a missing contract list, leaves the fast-search
        // adapter showing nothing.
        fastSearchItems.clear();
        // An empty key shows the history list again, but only when it has entries. A non-empty key
        // always hides it.
        if (key.length() == 0) {
            if (historyItems.size() > 0) {
                historyList.setVisibility(View.VISIBLE);
                tvHistory.setVisibility(View.VISIBLE);
                fastSearchAdapter.notifyDataSetChanged();

            }
            fastSearchAdapter.notifyDataSetChanged();
            return;
        }
        historyList.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
        // Without the full contract list there is nothing to search, and the adapter is not
        // notified of the cleared list here.
        if(searchItemsC == null)
        {
            return;
        }

        // 根据输入的关键字查询股票信息
        for (int index = 0; index < searchItemsC.size(); index++) {
            PbStockSearchDataItem item = searchItemsC.get(index);

            // The first character of the key picks the match rule. A letter matches code or
            // extcode by case-insensitive prefix or suffix, and falls back to jianpin containing
            // the key. A digit matches code by exact prefix or suffix. Anything else matches when
            // the name contains the key.
            char a = key.charAt(0);

            if ((a >= 'A' && a <= 'Z') || (a >= 'a' && a <= 'z')) {
                String itemCode = item.code;
                // The item is added at most once, because each later test runs only when the
                // earlier one failed.
                if ((itemCode.toUpperCase()).startsWith(key.toUpperCase()) ||
                        (itemCode.toUpperCase()).endsWith(key.toUpperCase())) {
                    fastSearchItems.add(item);
                }
                else {
                    String itemCodeext = item.extcode;
                    if ((itemCodeext.toUpperCase()).startsWith(key.toUpperCase()) ||
                            (itemCodeext.toUpperCase()).endsWith(key.toUpperCase())) {
                        fastSearchItems.add(item);
                    }
                    else {
                        String itemJianpin = item.jianpin; //检查简拼
                        if ((itemJianpin.toUpperCase()).contains(key.toUpperCase())) {
                            fastSearchItems.add(item);
                        }
                    }
                }
            }
            else if (a >= '0' && a <= '9') //输入数字进行前后匹配检查
            {
                String itemCode = item.code;
                if (itemCode.startsWith(key) || itemCode.endsWith(key)) {
                    fastSearchItems.add(item);
                }
            }
            else {
                String itemName = item.name;
                if (itemName.contains(key)) {
                    fastSearchItems.add(item);
                }
            }


            // The size is checked after each item is examined, so the list never holds more than
            // 100 entries. The rest of searchItemsC is skipped once it is full.
            if (fastSearchItems.size() >= 100) //最多显示100个合约
            {
                break;
            }
        }
        fastSearchAdapter.notifyDataSetChanged();

    }

    // 自选合约交易
    private void selectConfigItem(int index) {
        resetTradeViews();
        JSONArray listData = (JSONArray) configJson.get("data");
        JSONObject itemObj = (JSONObject) listData.get(index);
        String szCode = itemObj.getAsString("512");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCountZq()));
        selectContract(info,null);
    }

    // 持仓合约交易
    private void selectHoldItem(int index) {
        // The current code and record are dropped before the views are reset, so nothing from the
        // previous contract leaks into the reset.
        currentCode = null;
        currentRecord = null;
        resetTradeViews();
        this.selectedIndex = -1;
        resetPriceInput();
        resetAmountInput();
        JSONArray listData = (JSONArray) holdStockCache.get("data");
        if (listData == null) {
            return;
        }
        // Out-of-range indexes return only after the inputs have been cleared, which leaves
        // selectedIndex at -1.
        if (index > listData.size() - 1) {
            return;
        }
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
        }
        JSONObject itemObj = (JSONObject) listData.get(index);
        // Hold entries read the code from key "63", while order and watchlist entries read it from
        // "512". Both read the market from "54".
        String szCode = itemObj.getAsString("63");
        String szMarketID = itemObj.getAsString("54");
        StringBuffer v_szCode = new StringBuffer();
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarketID, szCode, v_szCode,
                new StringBuffer());
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) marketid;
        info.ContractID = v_szCode.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        int buyCount = getDefaultOrderCountZq();
        // The sell view starts with the default sell count, and the buy view starts with the
        // default buy count.
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
        selectContract(info, null);
    }

    // 选择合约
    private void selectCode(PbCodeInfo info) {
        currentCode = null;
        currentRecord = null;
        resetTradeViews();
        selectedIndex = -1;
        resetPriceInput();
        resetAmountInput();
        // The code is read back from the global option after setting it, so currentCode holds the
        // same object the global data returns.
        PbGlobalData.getInstance().setCurrentOption(info);
        currentCode = PbGlobalData.getInstance().getCurrentOption();
        int buyCount = getDefaultOrderCountZq();
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
        selectContract(info, null);
    }

    /**
     * 按交易类型设置融资融券单选按钮的选中状态
     */
    private void updateRZRQTypeChecked(int tradeType) {
        // Only the codes for the active side are applied: 802501, 802503 and 802504 on the buy
        // view, and 802502, 802505 and 802506 on the sell view. Unknown codes leave the radios and
        // the current type unchanged.
        boolean isBuy = mIsBuyOrSellView;
        if(isBuy)
        {
            switch (tradeType) {
                case 802501:
                    // Exactly one of the six radios is left checked, matching the chosen type.
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    kyRadio.setChecked(true);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802503:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(true);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802504:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                default:
                    break;
            }
        }
        else{
            switch (tradeType) {
                case 802502:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;

                case 802505:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(true);
                    mqhkRadio.setChecked(false);
                    break;

                case 802506:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    kyRadio.setChecked(false);
                    rbMode7.setChecked(false);
                    buyRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    radioButton.setChecked(false);
                    mqhkRadio.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }

    // 设置委托价格类型，前三种可超一
    private void setOrderMode(int mode) {
        defaultOrderMode = mode;
        if (priceKeyBoard != null) {
            // Only modes 0 to 2 let the keyboard offer ChaoYi. The flag is set even when the
            // keyboard is null, and the pending ChaoYi name is always dropped.
            if (mode >= 0 && mode <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiPending = false;
    }

    // 更新数量显示
    private void updateAmountText(int amount) {
        // The amount is only written while the amount view exists and is visible.
        if (amountTextView != null &&amountTextView.getVisibility() == View.VISIBLE) {
            amountTextView.setText(String.valueOf(amount));
        }
    }

    // 根据价格类型名称设置委托价格类型
    private void setPriceTypeByName(String key) {
        // amountDigits is only recomputed when a quote record exists. Without one, the last value
        // is kept, and the initial value of 2 selects the SH tables below.
        if(currentRecord != null)
        {
            // A record with MarketID 1001 looks up the SZZQ type and mode tables. Every other
            // market uses the SHZQ tables.
            if(currentRecord.MarketID == 1001)
            {
                amountDigits = 9;
            }
            else{
                amountDigits = 8;
            }
        }
        if(amountDigits == 9)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, key);
            // An empty name or a name not found in the table sets the mode to -1, which is then
            // treated as a limit price.
            if (key.isEmpty() || index < 0){
                defaultOrderMode = -1;
            }
            else{
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            }
        }
        else
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, key);
            if (key.isEmpty() || index < 0){
                defaultOrderMode = -1;
            }
            else{
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            }
        }

        // If ChaoYi is pending, use the modified name
        String displayName = key;
        if (chaoYiPending) {
            // Replace the last character of the type name with the ChaoYi suffix
            String originalName = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
            // The last character of the type name is swapped for the ChaoYi suffix. For example, a
            // four-character name keeps its first three characters and the suffix is appended.
            String baseName = originalName.substring(0, originalName.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
            displayName = baseName;
        }
        
        codeEdit.setText(displayName);
        // Modes 0 to 4 and -1 (no type matched) are shown as a limit price and keep the price
        // inputs enabled. Any other mode is shown as a market price and greys out the price row.
        if (defaultOrderMode == 0 || defaultOrderMode == 1 || defaultOrderMode == 2 || defaultOrderMode == 3 || defaultOrderMode == 4 || defaultOrderMode == -1)
        {
            priceTextView.setText(this.mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if(this.priceTypePopWindow != null)
            {
                // A limit type moves the price-type popup back to its first entry and closes it if
                // it is open.
                this.priceTypePopWindow.setCurrentSelected(0);
                if(this.priceTypePopWindow.isShowing())
                {
                    this.priceTypePopWindow.dismiss();
                }
            }
            //价格输入框和按钮可用
            contentView.setEnabled(true);
            priceRowView.setEnabled(true);
        }
        else//委托类型为市价，价格按钮和输入框变灰
        {
            priceTextView.setText(this.mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            contentView.setEnabled(false);
            priceRowView.setEnabled(false);
        }
    }
}
