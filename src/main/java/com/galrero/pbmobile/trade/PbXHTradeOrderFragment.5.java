package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    private static final String CHAO_YI = "\u8d85\u4e00";

    public PbHandler handler;

    private char directionFlag;

    private PbCodeInfo codeInfo;
    private PbStockRecord stockRecord;// 当前查看股票代码的信息
    private float lastPrice = 0.0f;

    private int kjfsStartIndex = 0;

    private int accountId = 0;
    private int selectedIndex;
    private boolean flag;
    private JSONObject holdDataJson;
    private int[] counters;
    private int[] displayIndices;

    /**
     * 模式1：库存
     */
    private PbXhKCView kcView;
    private JSONArray dealedList;

    /**
     * 分时
     */
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    /**
     * 成交
     */
    private ArrayList<PbCJListData> cjListData;
    /**
     * 资金
     */
    private ArrayList<PbTradeZJRecord> zjRecords;

    private ArrayList<Integer> requestCodes;

    public ViewFlipper viewFlipper;
    public View mView;
    private TextView nameText;
    private PbAutoScaleTextView buyPriceText;
    private TextView maxVolumeText;
    private PbAutoScaleTextView lastPriceText;
    private int defaultRequestCode = 200;
    private int chaiDanRequestCode = 204;
    private TextView availableText;
    private int defaultMode = 2;
    private int initialIndex = 1;
    /**
     * 默认的addprice和addamount
     */
    private View addPriceBtn, addAmountBtn;
    /**
     * 买入跟卖出的view
     */
    private View buyOpenView, bottomPanel;
    private View layoutOne, extraPanel;
    private RadioButton radioBuy, defaultRadio;
    private TextView hintText;

    private RadioGroup futureGroup;

    private RadioGroup futureModeGroup;

    private RadioGroup directionGroup;

    private RadioGroup directionGroup2;
    private PbAutoScaleTextView buyPriceText2, buyAmountText, changeText;
    private TextView buyPriceLabel, amountTipLabel;
    // 委托价格
    private EditText priceEdit;
    // 委托数量
    private EditText amountEdit;
    private TextView buyOpenText, marketText;
    private TextView amountText, lastPriceSecondText;
    /**
     * 股票名字，代码
     */
    private PbAutoCompleteTextView codeInput;
    private String[] menuTitles;
    private PbStockZMKeyBoard zmKeyBoard;
    private TextView[] volumeLabels;
    private int MODE_MX = 0x3E9;
    private int firstModeId;

    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordZDWT;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    private Timer refreshTimer;
    private Dialog dialog;

    private PbAlertDialog alertDialog2;

    /**
     * Copies field "244" from each dealt-step record onto the holding in holdDataJson whose "63"
     * and "54" match it case-insensitively. The result is truncated to an int before being written
     * back as a string, so fractional values are lost.
     */
    public void detailHoldListJustMSSL()
    {
        JSONArray array = new JSONArray();

        // Returns early when the dealt list has no "data" array; holdDataJson is then left
        // untouched.
        JSONArray dealedArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (dealedArray == null)
        {
            return;
        }

        if (dealedArray.size() > 0)
        {
            array.addAll(dealedArray);
        }

        // holdDataJson is created empty in initData, so until "data" is filled in this lookup
        // yields null and the loop is skipped.
        JSONArray jsonArray = (JSONArray) holdDataJson.get("data");
        double allPnl = 0.0d;
        if (jsonArray != null && jsonArray.size() > 0)
        {
            int size = jsonArray.size();
            for (int i = 0; i < jsonArray.size(); i++)
            {
                JSONObject jobj = (JSONObject) jsonArray.get(i);

                String hyid = jobj.getAsString("63");
                String mmfx = jobj.getAsString("54");

                // When the dealt array is empty, no holding is rewritten.
                int cnum = array.size();
                if (cnum > 0)
                {
                    for (int j = 0; j < cnum; j++)
                    {
                        String hyid1 = ((JSONObject) array.get(j)).getAsString("63");
                        String mmfx1 = ((JSONObject) array.get(j)).getAsString("54");
                        // hyid1 and mmfx1 must be non-null, because equalsIgnoreCase is called on
                        // them; a dealt record missing "63" or "54" throws here.
                        if (hyid1.equalsIgnoreCase(hyid) && mmfx1.equalsIgnoreCase(mmfx))
                        {
                            // allPnl is not reset per holding. A holding with no match is written
                            // with the value left over from the previous match, or 0 if none has
                            // matched yet.
                            allPnl = (int) PbSTD.StringToValue(((JSONObject) array.get(j)).getAsString("244"));
                            int mmsl = (int) PbSTD.StringToValue(((JSONObject) array.get(j)).getAsString("245"));
                            break;
                        }

                    }

                    ((JSONObject) jsonArray.get(i)).put("244", String.valueOf((int) allPnl));
                }
            }
        }
    }

    private PbTradeRequestService tradeRequestService;

    /**
     * 关闭进度框
     */
    public void dissmissProgress()
    {
        // Clears the field after closing, so a repeated call does nothing and a new progress
        // dialog must be created before it can be shown again.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    public IPTrendData getIPTrendData()
    {
        // Adapter that lets the trend view read this fragment's activity, contract, quote and
        // trend list. It is a single-contract intraday view with no description.
        IPTrendData trendData = new IPTrendData()
        {
            public Activity getActivityContext()
            {
                return getFragmentActivity(PbXHTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo()
            {
                return getFragmentCodeInfo(PbXHTradeOrderFragment.this);
            }

            public PbStockRecord getStockRecord()
            {
                return getCurrentStock(PbXHTradeOrderFragment.this);
            }

            public ArrayList<PbTrendRecord> getTrendData()
            {
                return getFragmentTrendData(PbXHTradeOrderFragment.this);
            }

            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData()
            {
                // No multi-day series; isDrawDays returns false to match.
                return null;
            }

            public boolean isDrawDays()
            {
                return false;
            }

            public String getDescription()
            {
                return null;
            }
        };
        return trendData;
    }

    public void hideSoftInputMethod(EditText ed)
    {
        // Hiding needs the window token of the given EditText, so ed must already be attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean ac = imm.isActive();
        if (ac)
        {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void initData()
    {
        // 获取主页面传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");
            // A zero market or empty code is treated as "no contract passed in"; codeInfo then
            // stays null and updateDataOfCurrentOption is called with null.
            if ((market != 0) && !TextUtils.isEmpty(code))
            {
                codeInfo = new PbCodeInfo(market, code);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (item != null)
                {
                    // Stock-cash markets show the buy/sell direction group; other markets show the
                    // future-style group and enable both order buttons.
                    if (PbDataTools.isStockCash_GuPiao(item.MarketID))
                    {
                        // directionGroup and futureGroup are looked up in initView, so this
                        // assumes initView has run before initData.
                        directionGroup.setVisibility(View.VISIBLE);
                        futureGroup.setVisibility(View.GONE);
                    }
                    else
                    {
                        directionGroup.setVisibility(View.GONE);
                        futureGroup.setVisibility(View.VISIBLE);
                        buyOpenView.setEnabled(true);
                        bottomPanel.setEnabled(true);
                    }
                }
            }
        }

        // The trade records are created after initTradeRecords runs, and only where still null, so
        // records that method may have set are kept.
        initTradeRecords();
        counters = new int[4];
        holdDataJson = new JSONObject();
        kjfsStartIndex = 802701;
        accountId = 802701;
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        cjListData = new ArrayList<>();
        displayIndices = new int[20];

        if (mTradeRecordQBPC == null)
            mTradeRecordQBPC = new PbTradeLocalRecord();
        if (mTradeRecordKJFS == null)
            mTradeRecordKJFS = new PbTradeLocalRecord();

        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();

        // Step for the amount +/- buttons, read from user settings, defaulting to 1. For example,
        // with a step of 100, an amount of 300 becomes 400 or 200.
        initialIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);
        updateDataOfCurrentOption(false, codeInfo);
    }

    @Override
    public View initView()
    {
        // Inflated with a null parent, so layout params on the root of pb_jy_xh_order_frag are not
        // applied against a container.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);

        buyPriceText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice));
        maxVolumeText = ((TextView) mView.findViewById(R.id.xh_jy_tv_nowzd));
        radioBuy = ((RadioButton) mView.findViewById(R.id.pb_xh_gpmr_radio));
        defaultRadio = ((RadioButton) mView.findViewById(R.id.pb_xh_gpmc_radio));

        futureGroup = ((RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose));
        futureGroup.setOnCheckedChangeListener(this);

        directionGroup = ((RadioGroup) mView.findViewById(R.id.pb_xh_xd_gp_viewchoose));
        directionGroup.setOnCheckedChangeListener(this);

        buyOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyOpenView.setOnClickListener(this);

        bottomPanel = mView.findViewById(R.id.order_sell_in_open);
        bottomPanel.setOnClickListener(this);

        layoutOne = mView.findViewById(R.id.qq_reduceprice);
        layoutOne.setOnClickListener(this);

        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);

        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);

        extraPanel = mView.findViewById(R.id.qq_reduceamount);
        extraPanel.setOnClickListener(this);

        buyOpenText = ((TextView) mView.findViewById(R.id.tv_order_buy_open));
        marketText = ((TextView) mView.findViewById(R.id.tv_order_sell_open));

        buyPriceLabel = ((TextView) mView.findViewById(R.id.xh_jy_tv_buypricetext));
        buyPriceText2 = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyprice));

        buyAmountText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyamount));

        hintText = ((TextView) mView.findViewById(R.id.xh_jy_tv_sellpricetext));
        lastPriceText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellprice_val));

        changeText = ((PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellamount));

        amountText = ((TextView) mView.findViewById(R.id.zqupmin2));
        availableText = ((TextView) mView.findViewById(R.id.zqdownmin2));
        amountTipLabel = ((TextView) mView.findViewById(R.id.zqdownmin));
        lastPriceSecondText = ((TextView) mView.findViewById(R.id.zqupmin));

        initSpotViews();
        initInputViews();

        directionGroup2 = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_viewchoose);
        // This is the same view id as futureGroup, so both fields point at one RadioGroup.
        futureModeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // The configured segment titles are "|"-separated integers. For example, "1|3|4" gives
        // request codes [1, 3, 4]. A non-numeric entry throws NumberFormatException while the view
        // is being built.
        String title = PbSpotConfigBean.getInstance().getXHOrderMenuSegmentTitiles();
        String[] titles = title.split("\\|");
        requestCodes = new ArrayList<>();
        for (int i = 0; i < titles.length; i++)
        {
            requestCodes.add(Integer.parseInt(titles[i]));
        }
        // requestCodes must be filled before the mode buttons and views are built from it.
        buildModeButtons(mActivity);

        buildViews(mActivity);
        initFlipper();
        findZjViews();

        mPagerId = 802701;
        // Shares this fragment's handler with the base class. If handler is still null here, the
        // base handler is null as well.
        mBaseHandler = handler;

        return mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checked_btn)
    {
        // Small ids 0 to 5 are treated as page indices and switch the flipper. Larger ids are
        // matched against radio button ids, which then choose the request code.
        if (checked_btn == 0)
        {
            switchView(0, true);

        }
        else if (checked_btn == 1)
        {

            switchView(1, true);

        }
        else if (checked_btn == 2)
        {

            switchView(2, true);

        }
        else if (checked_btn == 3)
        {
            switchView(3, true);
        }
        else if (checked_btn == 4)
        {
            switchView(4, true);
        }
        else if (checked_btn == 5)
        {
            switchView(5, true);
        }
        else if (checked_btn == R.id.pb_xh_qhzd_radio)
        {
            // Future-style modes map to codes 200 to 203, and stock buy/sell maps to 204 and 205.
            // The statistics monitor is restarted so it picks up the new code.
            defaultRequestCode = 200;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhkc_radio)
        {
            defaultRequestCode = 201;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhpc_radio)
        {

            defaultRequestCode = 202;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_qhpj_radio)
        {

            defaultRequestCode = 203;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_gpmr_radio)
        {

            chaiDanRequestCode = 204;
            startStatisticsMonitor();
        }
        else if (checked_btn == R.id.pb_xh_gpmc_radio)
        {

            chaiDanRequestCode = 205;
            startStatisticsMonitor();
        }

    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.qq_reduceprice)
        {
            /** 减少价格 */
            if (stockRecord == null)
            {
                return;
            }

            String tmpPriceStr = "";

            // When a quote-based price is selected or flag is set, the step starts from the price
            // derived from the quote rather than the typed text. An empty result aborts with a
            // toast.
            if ((selectedIndex != -1) || flag)
            {
                tmpPriceStr = getOrderVolumeText('0', false);
                if (tmpPriceStr.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                tmpPriceStr = priceEdit.getText().toString();
            }

            String newPrice = PbViewTools.getPriceByStep(tmpPriceStr, lastPrice, false, stockRecord.PriceDecimal);
            priceEdit.setText(newPrice);

            // After a manual step, the price counts as user-entered, so the quote-based selection
            // is cleared.
            selectedIndex = -1;
            applyKeyboardMode(-1);
            updateOrderPriceBtn();

            refreshOrderPrice();
            postDelayedRefresh(100);

        }
        else if (v.getId() == R.id.qq_addprice)
        {
            // 增加价格
            if (stockRecord == null)
            {
                return;
            }

            String tmpPriceStr = "";

            if ((selectedIndex != -1) || flag)
            {
                tmpPriceStr = getOrderVolumeText('1', true);
                if (tmpPriceStr.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                tmpPriceStr = priceEdit.getText().toString();
            }

            String newPrice = PbViewTools.getPriceByStep(tmpPriceStr, lastPrice, true, stockRecord.PriceDecimal);
            priceEdit.setText(newPrice);

            selectedIndex = -1;
            applyKeyboardMode(-1);
            updateOrderPriceBtn();

            refreshOrderPrice();
            updateOrderPriceBtn();
            postDelayedRefresh(100);

        }
        else if (v.getId() == R.id.qq_reduceamount)
        {
            // 减少数量
            if (stockRecord == null)
            {
                return;
            }

            String countStr = amountEdit.getText().toString();
            int count = 0;

            // An empty amount field is left empty rather than being stepped.
            if (countStr.length() > 0)
            {
                // Non-integer text such as "12.5" falls back to a double parse and is truncated to
                // 12. Text that is not a number at all throws from parseDouble.
                try
                {
                    count = Integer.parseInt(countStr);
                }
                catch (Exception e)
                {
                    count = (int) Double.parseDouble(countStr);
                }

                if (count < 0)
                {
                    amountEdit.setText("0");
                    return;
                }

                // Decreasing never goes below zero. For example, 50 with a step of 100 becomes 0.
                count -= initialIndex;
                if (count < 0)
                {
                    count = 0;
                }
                amountEdit.setText(String.valueOf(count));
            }

        }
        else if (v.getId() == R.id.qq_addamount)
        {
            // 增加数量
            if (stockRecord == null)
            {
                return;
            }

            String countStr = amountEdit.getText().toString();
            int count = 0;

            if (countStr.length() > 0)
            {
                try
                {
                    count = Integer.parseInt(countStr);
                }
                catch (Exception e)
                {
                    count = (int) Double.parseDouble(countStr);
                }

                // There is no upper bound here, so a very large count can overflow int.
                count += initialIndex;
                amountEdit.setText(String.valueOf(count));
            }

        }
        else if (v.getId() == R.id.order_buy_in_open)
        {
            // 买入
            submitOrder(100);

        }
        else if (v.getId() == R.id.order_sell_in_open)
        {
            // 卖出
            submitOrder(101);
        }

    }

    public void onCurrentOptionChanged(String fullOptionCode, boolean isReconnect, PbCodeInfo info)
    {
        updateDataOfCurrentOption(isReconnect, info);

        updateOrderPriceBtn();

        // Without a quote for the contract, the code input is cleared and the quote fields are
        // reset.
        if (stockRecord == null)
        {
            codeInput.setText("");
            resetHQViews();
        }
        else
        {
            // On a reconnect, only the price fields below are refreshed; the name, panels and
            // direction groups keep their current state.
            if (!isReconnect)
            {
                codeInput.setText(stockRecord.ContractName, 0.0);
                updateLatestPrice();
                updateOptionsPanel();

                startStatisticsMonitor();

                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID))
                {
                    directionGroup.setVisibility(View.VISIBLE);
                    futureGroup.setVisibility(View.GONE);
                    showStockSwitch();
                }
                else
                {
                    directionGroup.setVisibility(View.GONE);
                    futureGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    bottomPanel.setEnabled(true);

                    // Non-stock markets always go back to the buy code 204.
                    chaiDanRequestCode = 204;

                }
            }
            // Fields 5 and 17 are colored with the colors returned for those fields. Fields 72,
            // 60, 73 and 61 fill the remaining price and amount texts, which keep their existing
            // colors.
            String price = PbViewTools.getStringByFieldID(stockRecord, 5);
            int color = PbViewTools.getColorByFieldID(stockRecord, 5);
            buyPriceText.setTextColor(color);

            buyPriceText.setText(price);

            String max = PbViewTools.getStringByFieldID(stockRecord, 17);
            color = PbViewTools.getColorByFieldID(stockRecord, 17);
            maxVolumeText.setTextColor(color);

            maxVolumeText.setText(max);
            buyPriceText2.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
            buyAmountText.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));

        }

    }

    @Override
    public void onHQDataAllReturn(int requestCode, int errorCode, int market, int option, int packageNum, int curPage, long token, int returnCode, int errourMessage,
            JSONObject jData)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDataPush(int requestCode, int errorCode, int market, int token, JSONObject jData)
    {
        if (handler != null)
        {

            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int count)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, int marketId, int optionCode, final int option, JSONObject jData)
    {
        // A push without a code list is ignored before anything is posted.
        if (codes == null)
        {
            return;
        }

        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    // Work runs on the handler's thread and is skipped while no trade data is
                    // loaded.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                    {
                        return;
                    }

                    // Page type 4 holds a hold view, which is refreshed on every quote push.
                    if (getCurrentPageType(PbXHTradeOrderFragment.this) == 4)
                    {
                        if (getHoldView(PbXHTradeOrderFragment.this) != null)
                        {
                            getHoldView(PbXHTradeOrderFragment.this).updateData();
                        }
                    }

                    if (PbXHTradeOrderFragment.getFragmentCodeInfo(PbXHTradeOrderFragment.this) != null)
                    {
                        // The push is passed on as a reconnect, so only the price texts refresh
                        // and the user's edits are left alone.
                        onCurrentOptionChanged("", true, PbXHTradeOrderFragment.getFragmentCodeInfo(PbXHTradeOrderFragment.this));
                    }

                    updateChiCang(false);

                    applyCodeList(PbXHTradeOrderFragment.this, codes);
                }
            });
        }

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int count)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible again, it reloads holdings for the current mode and
        // takes back the shared trade-data handler.
        if (!hidden)
        {
            if (firstModeId == 1)
            {
                if (kcView != null)
                {
                    kcView.updateData();
                }
            }
            else if (firstModeId == 0)
            {
                requestHoldStock();

            }

            // Holdings for the current contract are reloaded regardless of firstModeId.
            loadHoldData(codeInfo, null);

            PbJYDataManager.getInstance().setHandler(handler);
        }

    }

    @Override
    public void onResume()
    {

        // A hidden fragment does no refresh; onHiddenChanged takes care of that once it is shown.
        if (!isHidden())
        {
            hideSoftInputMethod(codeInput);

            if (stockRecord != null)
            {
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID))
                {
                    directionGroup.setVisibility(View.VISIBLE);
                    futureGroup.setVisibility(View.GONE);
                    showStockSwitch();
                }
                else
                {
                    directionGroup.setVisibility(View.GONE);
                    futureGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    bottomPanel.setEnabled(true);

                    chaiDanRequestCode = 204;

                }

                updateLatestPrice();
                updateOptionsPanel();
                updateOrderPriceBtn();
                startStatisticsMonitor();
            }

            // Account state, funds, day orders and holdings are requested even when no contract is
            // selected.
            refreshOrderState();
            requestMoney();
            requestDRWT();
            requestHoldStock();

        }

        // super.onResume is called last, after all of the refresh requests have been issued.
        super.onResume();
    }

}
