/*
 * Runs a manual new-share subscription screen. It lists the stocks open for subscription (list
 * query 9112) and the per-market quotas (query 9118), and lets the user pick a row, adjust the
 * quantity and submit an order after a confirmation dialog. onPreCreated builds the views, the
 * request ids, the shareholder accounts and the colours, and onResume sends both queries again.
 * Replies come back through messageHandler, which refills the shared list array, updates the quota
 * labels, or shows the message text when a request fails. The quantity field is edited only
 * through a custom keyboard, the +/- steps and the ratio keys. Submit and reset stay disabled
 * while the maximum-quantity label is empty.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbXgsgSgsgListViewAdapter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeSgsgActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    private String shHolderCode;
    private String szHolderCode;
    private TextView shAccountText;
    private TextView szAccountText;
    private TextView shareholderText;

    private PbZqGdPopWindow accountPopWindow;
    private TextView maxPriceText;
    private ArrayList<PbGdzhData> accountList;
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView stockCodeText;
    private TextView priceText;
    private EditText quantityEdit;

    public TextView mAddText;
    public TextView mReduceText;
    private View backView;
    private TextView titleText;
    private int listPagerId;
    private int listPageId;
    private ListView listView;
    private int[] queryResultCodes;
    private Button resetButton;
    private Button submitButton;
    private PbAlertDialog alertDialog;
    private RelativeLayout reduceLayout;
    private RelativeLayout addLayout;
    private RelativeLayout accountChooseLayout;
    public char mMMLB ;
    private PbZqOrderCountKeyBoard keyboard;

    /**
     * Step used by the + and - buttons. initDefaultOrderCount replaces it with the saved
     * preference, so a stored 500 makes each tap move the quantity by 500.
     */
    private int baseQuantity = 100;//原始默认为100

    /**
     * Holder code sent with the order. It is set either by choosing an entry in the account popup
     * or by picking a list row, and the later of the two wins.
     */
    private String selectedHolderCode = "";
    private JSONArray dataArray;
    private PbXgsgSgsgListViewAdapter listAdapter;
    private SGOption sgOption;

    /**
     * Maximum for the last chosen row after it is capped by that market's quota. The ratio keys
     * divide it, and resetInputs does not clear it.
     */
    private String maxQuantityValue = "";//记录最大可申购数量
    /**
     * Quotas filled from the 9118 reply. They stay 0 until that reply arrives, so a row picked
     * earlier is capped to min(563, 0) = 0.
     */
    private int shMaxQuantity = 0;
    private int szMaxQuantity = 0;

    /**
     * Holds the code and market of the list row last clicked. requestXGSG sends them, and
     * applyQuantityRatio picks its rounding unit from the market.
     */
    public class SGOption
    {
        public String stockCode;
        public String market;
    }

    public void initData()
    {
        // The same id 802151 is used as pager and page id for both list queries and for the
        // subscription request, and it is also mPagerId.
        listPagerId = 802151;
        listPageId = 802151;
        mPagerId = 802151;
        // messageHandler is a field initializer, so it already exists here even though initViews,
        // which runs first, also hands it to the list adapter.
        mBaseHandler = messageHandler;
        queryResultCodes = new int[5];
        sgOption = new SGOption();
    }
    // 设置界面颜色
    private void applyThemeColors()
    {
        //设置背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_xgsg_sgsg, "c_4_1");
        //标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        // Each call pairs a view id from pb_xg_sgsg_activity with a theme colour key. It runs last
        // in onPreCreated, after the layout has been set.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xgsg_info_view, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_ha, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_sa, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xg_gg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_12");
        //1、股东：
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_gudong, "c_1_6");
        //2、申购股票
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sggp, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_8");
        //3、申购价格
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgjg, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sgjg, "c_1_6");
        //4、申购数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgsl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.relative_all, "c_4_3");
        //5、最大可申购数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks_gu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.biaozhu, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.view_xiahua, "c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_day, "c_1_6");

    }
    private void initViews()
    {
        backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleText = ((TextView) findViewById(R.id.tv_public_head_middle_name));
        titleText.setText("手工申购");
        titleText.setVisibility(View.VISIBLE);
        shAccountText = ((TextView) findViewById(R.id.xgsg_ha));
        szAccountText = ((TextView) findViewById(R.id.xgsg_sa));
        shareholderText = ((TextView) findViewById(R.id.tv_zq_chose_gudong));
        accountChooseLayout = ((RelativeLayout) findViewById(R.id.zq_zh_choose_lay));
        // A new popup is built on every tap from the current accountList. The clicked position
        // indexes that same list in showSelectedAccount.
        accountChooseLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    accountPopWindow = new PbZqGdPopWindow(PbTradeSgsgActivity.this, accountList, shareholderText, new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            showSelectedAccount(position);
                            if (accountPopWindow != null) {
                                accountPopWindow.dismiss();
                            }
                        }
                    });
                    accountPopWindow.showAsDropDown(shareholderText, 0, 0);
                }
            });

        maxPriceText = ((TextView) findViewById(R.id.tv_zq_chose_zdks));
        // Watching the maximum-quantity label is what turns submit and reset on or off, because
        // SgTextWatcher keys both buttons to whether that label is empty.
        SgTextWatcher sgTextWatcher = new SgTextWatcher(maxPriceText);
        maxPriceText.addTextChangedListener(sgTextWatcher);

        resetButton = ((Button) findViewById(R.id.sgsg_reset));
        submitButton = ((Button) findViewById(R.id.sgsg_sg));
        // Both buttons start disabled and become usable only once a row click writes a maximum
        // into maxPriceText.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(this);

        reduceLayout = ((RelativeLayout) findViewById(R.id.zq_reduceamount));
        reduceLayout.setOnClickListener(this);
        addLayout = ((RelativeLayout) findViewById(R.id.zq_addamount));
        addLayout.setOnClickListener(this);
        listView = ((ListView) findViewById(R.id.pb_qh_trade_cj_listview));
        listView.setOnItemClickListener(this);

        // This one array instance is handed to the adapter. The 9112 reply clears and refills it
        // in place instead of assigning a new array, then notifies the adapter.
        dataArray = new JSONArray();
        listAdapter = new PbXgsgSgsgListViewAdapter(PbTradeSgsgActivity.this,dataArray , messageHandler);
        listView.setAdapter(listAdapter);
        stockCodeText = ((TextView) findViewById(R.id.tv_zq_chose_sggp));
        priceText = ((TextView) findViewById(R.id.tv_zq_chose_sgjg));
        quantityEdit = ((EditText) findViewById(R.id.tv_zq_chose_sgsl));
        initQuantityInput();

        mReduceText = (TextView) findViewById(R.id.zqdownmin2);
        mAddText = (TextView) findViewById(R.id.zqupmin2);
        initDefaultOrderCount();
    }

    private void initQuantityInput() {
        TradeTextWatcher tradeTextWatcher = new TradeTextWatcher(quantityEdit, null);
        quantityEdit.addTextChangedListener(tradeTextWatcher);
        // On finger-up the field's input type is set to TYPE_NULL and the system keyboard is
        // hidden, so the custom keyboard is the only way to type. The keyboard is created once,
        // with its radio group hidden, and is later re-attached to the same field. Returning false
        // lets the EditText still handle the touch itself.
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    quantityEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(quantityEdit);
                    if (keyboard == null){
                        keyboard = new PbZqOrderCountKeyBoard(PbTradeSgsgActivity.this,
                                itemsOnClick, quantityEdit);
                        keyboard.goneRadioGroup();
                    }
                    else{
                        keyboard.ResetKeyboard(quantityEdit);
                    }
                    keyboard.setOutsideTouchable(true);
                    keyboard.setFocusable(false);
                    keyboard.showAtLocation((View) findViewById(R.id.ll_xgsg_sgsg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Digit keys append their own label, so btn_count_00 appends "00" and turns "5" into "500".
     * Delete drops the last character and does nothing on an empty field. The four ratio keys map
     * to divisors 4, 3, 2 and 1, that is a quarter, a third, a half or all of maxQuantityValue.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0
                    || id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                    String text = ((Button) v).getText().toString();
                    if(text != null)
                    {
                        String inputText = quantityEdit.getText().toString();
                        inputText = inputText + text;
                        quantityEdit.setText(inputText);
                    }
            } else if (id == R.id.btn_count_clear) {
                    quantityEdit.setText("");
            } else if (id == R.id.btn_count_del) {
                    if(quantityEdit.getText().length() > 0)
                    {
                        String originalContent = quantityEdit.getText().toString();
                        String newContent = originalContent.substring(0,originalContent.length()-1);
                        quantityEdit.setText(newContent);
                    }
            } else if (id == R.id.btn_count_wc) {
                    keyboard.dismiss();
            } else if (id == R.id.btn_count_first) {
                    applyQuantityRatio(4);
            } else if (id == R.id.btn_count_second) {
                    applyQuantityRatio(3);
            } else if (id == R.id.btn_count_third) {
                    applyQuantityRatio(2);
            } else if (id == R.id.btn_count_fourth) {
                    applyQuantityRatio(1);
            }
        }
    };

    private void initDefaultOrderCount() {
        // Reads the step from the MySettingConfig preferences, falling back to 100, and shows it
        // on both the + and - labels.
        baseQuantity = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
        mAddText.setText(PbSTD.IntToString(baseQuantity));
        mReduceText.setText(PbSTD.IntToString(baseQuantity));
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    /**
     * Rebuilds accountList on every call, Shanghai A accounts first and Shenzhen A after, which
     * sets the order the popup shows. With no current trade data the list stays empty.
     */
    private void loadAccounts()
    {
        accountList = new ArrayList<PbGdzhData>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null)
        {
            return;
        }
        // 沪所股东编号
        ArrayList<String> shareholderList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> shzzList = tradeData.GetStockGDZHFromMarket("SZSE-A");

        if (accountList.size() > 0)// 已经加载过
        {
            return;
        }
        if (shareholderList.size() > 0) {
            for (int i = 0; i < shareholderList.size(); i++) {
                PbGdzhData shGdzhData = new PbGdzhData("SHSE-A", shareholderList.get(i));
                accountList.add(shGdzhData);
                // The loop assigns get(0) on every pass, so shHolderCode ends up as the first
                // Shanghai account. onItemClick uses it by default for a Shanghai row.
                shHolderCode = shareholderList.get(0);
            }
        }
        if (shzzList.size() > 0) {
            for (int i = 0; i < shzzList.size(); i++) {
                PbGdzhData szGdzhData = new PbGdzhData("SZSE-A", shzzList.get(i));
                accountList.add(szGdzhData);
                // In the same way szHolderCode is the first Shenzhen account, and it stays unset
                // when that market has no accounts.
                szHolderCode = shzzList.get(0);
            }
        }

    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_xg_sgsg_activity);
        // initViews must run before loadAccounts and applyThemeColors because both rely on the
        // inflated layout. accountList is read only when the account row is tapped, so it being
        // filled after initViews is fine.
        initViews();
        initData();
        loadAccounts();
        applyThemeColors();
    }

    @Override
    public void onResume()
    {
        // Both queries run on every resume, so the list and the quotas refresh when the user comes
        // back to the screen.
        super.onResume();
        queryXGED();//查询新股申购额度
        queryXG();//查询可申购新股
    }

    public void queryXG() {
        // Both queries store the request's return value in slot 0 of queryResultCodes. After
        // onResume that slot holds the value returned for 9112, because queryXG runs last.
        queryResultCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9112, listPagerId, listPageId, -1, null); // 可申购新股查询
    }

    public void queryXGED() {
        queryResultCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9118, listPagerId, listPageId, -1, null); // 申购额度查询
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v)
    {
        // 点击事件
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {// 返回键
                finish();
        } else if (id == R.id.sgsg_reset) { //重置
                resetInputs();
        } else if (id == R.id.sgsg_sg) {//申购
                showConfirmDialog();
        } else if (id == R.id.zq_reduceamount) {//减
                decreaseQuantity();
        } else if (id == R.id.zq_addamount) {//加
                increaseQuantity();
        }
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Only messages that preHandleMessage accepts and that carry a Bundle go further, and
            // only what == 1000 replies are parsed. The bundle's functionNO decides which branch
            // applies.
            if (!preHandleMessage(msg))
                return;
            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }
            int functionNo = bundle.getInt("functionNO");
            if (msg.what == 1000)
            {
                JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                if (jsonObject == null)
                {
                    return;
                }
                // Field 1 carries the result code and a negative value means failure. The failure
                // text, or the subscription's result (9117), comes from field 2 and no list or quota
                // is updated.
                int errorId = PbSTD.StringToInt(jsonObject.getAsString("1"));
                if (errorId < 0 || functionNo == 9117)
                {
                    String errorStr = jsonObject.getAsString("2");
                    new PbAlertDialog(PbTradeSgsgActivity.this).builder().setMsg(errorStr)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();

                    return;
                }
                // The reply is deep-copied before its data rows are put into dataArray, so the
                // list holds its own copy instead of the reply object.
                if (functionNo == 9112) {
                    JSONObject newData = (JSONObject)PbTradeData.deepCopy(jsonObject);
                    JSONArray modelNode = (JSONArray) newData.get("data");
                    dataArray.clear();
                    dataArray.addAll(modelNode);
                    listAdapter.notifyDataSetChanged();;
                }
                if (functionNo == 9118)
                {
                    // Each row's field 54 selects the market: only SHSE-A updates the Shanghai
                    // quota, and every other row, including one without a market, updates the
                    // Shenzhen quota. When several rows share a market the last one wins, and a
                    // market with no row shows an empty label.
                    JSONArray data = (JSONArray)jsonObject.get("data");
                    String quantityStringSH = "" ;
                    String quantityStringSZ = "" ;
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject dataItem = (JSONObject) data.get(i);
                        String market = dataItem.getAsString("54");
                        if(market != null && market.equals("SHSE-A"))
                        {
                            quantityStringSH = dataItem.getAsString("559");
                            shMaxQuantity = PbSTD.StringToInt(quantityStringSH);
                        }
                        else
                        {
                            quantityStringSZ = dataItem.getAsString("559");
                            szMaxQuantity = PbSTD.StringToInt(quantityStringSZ);
                        }
                    }
                    shAccountText.setText(quantityStringSH);
                    szAccountText.setText(quantityStringSZ);
                }
            }
        }
    };

    /**
     * Field 512 fills both the unused local name and the stock code, 562 gives the price and 563
     * the row's maximum. For SZSE-A or SHSE-A the maximum is capped by that market's quota and the
     * first account of that market is selected. For example, a row maximum of 5000 with a Shenzhen
     * quota of 3000 gives 3000. Other markets keep the row maximum and leave the shareholder text
     * as it was.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击itemListView获得信息stockCode,market,price,maxQuantity
        if(dataArray != null && position < dataArray.size()){
            PbStockRecord stock = new PbStockRecord();
            JSONObject object = (JSONObject) dataArray.get(position);
            String stockName =  object.getAsString("512");
            String price =  object.getAsString("562");
            String maxQuantityStr =  object.getAsString("563");
            sgOption.stockCode = object.getAsString("512");
            sgOption.market = object.getAsString("54");

            int maxQuantity = PbSTD.StringToInt(maxQuantityStr);
            if(sgOption.market.equals("SZSE-A"))//如果是深A,则
            {//判断是否超过上限

                shareholderText.setText("深A-"+szHolderCode);
                selectedHolderCode = szHolderCode;
                int realQuantity = maxQuantity < szMaxQuantity ? maxQuantity : szMaxQuantity;
                maxQuantity = realQuantity;
            }
            else if(sgOption.market.equals("SHSE-A"))
            {//判断是否超过上限

                shareholderText.setText("沪A-"+shHolderCode);
                selectedHolderCode = shHolderCode;
                int realQuantity = maxQuantity < shMaxQuantity ? maxQuantity : shMaxQuantity;
                maxQuantity = realQuantity;
            }
            stockCodeText.setText(sgOption.stockCode);//股票代码
            priceText.setText(price);
            maxQuantityValue = String.valueOf(maxQuantity);
            // Writing the maximum here fires SgTextWatcher and enables submit and reset. The
            // quantity then starts at that same maximum.
            maxPriceText.setText(maxQuantityValue);
            quantityEdit.setText(String.valueOf(maxQuantity));
        }
    }

    /**
     * Clearing maxPriceText fires SgTextWatcher and disables both buttons again. The chosen
     * account, sgOption and maxQuantityValue are left as they are.
     */
    private void resetInputs(){
        stockCodeText.setText("");
        priceText.setText("");
        quantityEdit.setText("");
        maxPriceText.setText("");
    }

    /**
     * A single dialog instance is reused: it is dismissed if already built, then cleared and
     * filled again with the current code, price, quantity and shareholder text. Only the confirm
     * button sends the order.
     */
    private void showConfirmDialog()//提示对话框
    {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        else {
            alertDialog = new PbAlertDialog(PbTradeSgsgActivity.this).builder();
        }
        alertDialog.clear();
        alertDialog.setTitle("申购确认").setMsg("申购代码：" + stockCodeText.getText() + "\n申购价格：" + priceText.getText()
                + "\n申购数量：" + quantityEdit.getText() + "\n股东账号：" + shareholderText.getText())
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    requestXGSG();//请求新股申购
                }
            }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
    }

    /**
     * Sends the quantity and price exactly as displayed, together with sgOption's market and code,
     * the selected holder code and the seat value that the current trade data returns for that
     * market. It needs current trade data to exist.
     */
    public void requestXGSG() //请求新股申购
    {
        String num  = quantityEdit.getText().toString();
        String price  = priceText.getText().toString();
        String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sgOption.market);
        PbJYDataManager.getInstance().Request_XGSG(-1, listPagerId, listPageId, sgOption.market, sgOption.stockCode, '0', '0', num, price, selectedHolderCode, XWH, 0, '0');
    }

    /**
     * Does nothing on an empty field. Text that is not an integer is parsed as a double and
     * truncated, so "250.7" becomes 250. The result never goes below 0: with a step of 100, 150
     * becomes 50 and 80 becomes 0.
     */
    private void decreaseQuantity(){
        String currentQuantity = quantityEdit.getText().toString();
        if(currentQuantity.length() > 0) {
            int currentNum = 0;
            try {
                currentNum = Integer.parseInt(currentQuantity);
            } catch (Exception e) {
                currentNum = (int) Double.parseDouble(currentQuantity);
            }
            if(currentNum < 0) {
                quantityEdit.setText("0");
                return;
            }
            currentNum -= baseQuantity;
            int result = (currentNum < 0) ? 0 : currentNum;
            quantityEdit.setText(String.valueOf(result));
        }
    }

    /**
     * Adds the step with no upper limit, so with a step of 100, 300 becomes 400 even when that is
     * above the maximum. It uses the same integer-then-double parsing as decreaseQuantity and does
     * nothing on an empty field.
     */
    private void increaseQuantity(){
        String currentQuantity = quantityEdit.getText().toString();
        if(currentQuantity.length() > 0) {
            int currentNum = 0;
            try {
                currentNum = Integer.parseInt(currentQuantity);
            } catch (Exception e) {
                currentNum = (int) Double.parseDouble(currentQuantity);
            }
            currentNum += baseQuantity;
            quantityEdit.setText(String.valueOf(currentNum));
        }
    }

    /**
     * Builds the label prefix from the account's market and always stores its holder code as the
     * selected one, even when neither market branch matches and the label gets no prefix.
     */
    private void showSelectedAccount(int position)
    {
        PbGdzhData account = accountList.get(position);
        StringBuilder sb = new StringBuilder();

        if (account.mTradeMarket == "SHSE-A") {
            sb.append("沪A-");
            sb.append(account.mGdzh);
        } else if (account.mTradeMarket == "SZSE-A") {
            sb.append("深A-");
            sb.append(account.mGdzh);
        }

        selectedHolderCode = account.mGdzh;
        shareholderText.setText(sb.toString());
    }

    public class SgTextWatcher implements TextWatcher//最大可申购数量
    {
        private TextView mEditText;

        public SgTextWatcher(TextView editText)
        {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The watcher is given maxPriceText in initViews, so both buttons follow whether the
            // maximum label is empty.
            String inputText = mEditText.getText() + "";

            if (inputText.length() == 0)
            {
                submitButton.setEnabled(false);
                resetButton.setEnabled(false);
            } else
            {
                submitButton.setEnabled(true);
                resetButton.setEnabled(true);
            }
        }
    };

    /**
     * The inner mAddText hides the activity field of the same name. initQuantityInput passes null
     * for it, so here only the cursor move takes effect.
     */
    public class TradeTextWatcher implements TextWatcher//输入数量
    {
        private EditText mEditText;
        private TextView mAddText;

        public TradeTextWatcher(EditText editText, TextView addText){
            mEditText = editText;
            mAddText = addText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            int length = mEditText.getText().length();
            // After every change the cursor goes to the end, so keys that append digits always
            // extend the number at its tail.
            mEditText.setSelection(length);
            if(length == 0)
            {
                if(mAddText != null)
                {
                    mAddText.setText("");
                }
            }
        }
    };

    //输入框隐藏软键盘
    private void hideSoftInput(EditText targetEdit)
    {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method manager reports itself active, using
        // the field's window token.
        if (manager.isActive())
        {
            manager.hideSoftInputFromWindow(targetEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void applyQuantityRatio(int ratio){
        if((quantityEdit.getText().toString()) != null)
        {
            // The divided value is rounded up to the market's subscription unit, 500 shares for
            // SZSE-A and 1000 for SHSE-A, or down when rounding up would pass the maximum. With a maximum of 10000 and ratio 3, 3333 becomes 3500
            // on SZSE-A and 4000 on SHSE-A, while an exact multiple such as 3000 is kept. For any
            // other market, or with no row picked yet, the quantity field is left unchanged.
            int startNum = PbSTD.StringToInt(maxQuantityValue) / ratio;

            // 按市场申购单位向上取整：深A 500 股，沪A 1000 股
            if(sgOption.market != null &&sgOption.market.equals("SZSE-A"))
            {
                if(startNum % 500 != 0 ){

                    startNum = ((startNum / 500) + 1) * 500;
                    // Stepping back one unit keeps the rounded value within the maximum. With a
                    // maximum of 1200 and ratio 1, 1200 rounds up to 1500, which is too large, so
                    // the result is 1000.
                    if (startNum > PbSTD.StringToInt(maxQuantityValue)) startNum -= 500;
                    quantityEdit.setText(String.valueOf(startNum));
                }else {
                    quantityEdit.setText(String.valueOf(startNum));
                }
            }
            else if(sgOption.market != null && sgOption.market.equals("SHSE-A"))
            {
                if(startNum % 1000 != 0 ){
                    startNum = ((startNum / 1000) + 1) * 1000;
                    // With a maximum of 2500 and ratio 2, 1250 rounds up to 2000, which fits and
                    // is kept. With a maximum of 800 and ratio 1, 1000 is too large and the result
                    // drops to 0.
                    if (startNum > PbSTD.StringToInt(maxQuantityValue)) startNum -= 1000;
                    quantityEdit.setText(String.valueOf(startNum));
                }else {
                    quantityEdit.setText(String.valueOf(startNum));
                }
            }
        }
    }
}
