/*
 * Runs a screen where the user picks a contract row, edits a quantity in steps of 100 and confirms
 * an order of type '3' from lockButton or '4' from unlockButton. One tab lists rows from the 6106
 * reply and the other lists filtered rows from the 6103 reply. Requests go out through
 * PbTradeRequestService or PbJYDataManager, and replies arrive asynchronously at messageHandler,
 * which dispatches on functionNO. selectedIndex points into zqccList or holdingList depending on
 * isHoldingMode(), so the mode and the list that filled the chooser must agree. A successful 6105
 * reply reloads both lists and clears the form.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens for its own clicks and tab changes; every button, the back arrow and the option chooser
 * route through the single onClick below by view id.
 */
public class PbQqBdsdActivity
    extends PbBaseActivity
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Set to the activity itself in onPreCreated and used for toasts, alert dialogs and list
     * adapters, so it must not be read before onPreCreated runs.
     */
    private Context appContext;
    /**
     * Created once in onPreCreated and reused by both confirm buttons, which dismiss and clear it
     * before rebuilding its title, message and buttons each time.
     */
    private PbAlertDialog alertDialog;

    /**
     * Values stored in tabIndex; 0 selects the holding list tab (rb_bdcc) and 1 the order list tab
     * (rb_bdwt).
     */
    public static final int VIEW_BDCC = 0;
    public static final int VIEW_BDWT = 1;

    /**
     * Starts on VIEW_BDCC, so the first onResume sends the 6106 request; switchTab only changes it
     * after sending the other tab's request.
     */
    private int tabIndex = VIEW_BDCC;

    /**
     * -1 means nothing is chosen; the plus and minus buttons do nothing while it is -1, and
     * cleanBDSLCXView resets it after a successful order.
     */
    private int selectedIndex = -1;
    private String selectedCode = null;
    private short selectedMarket = 0;
    /**
     * Filled by queryModule in initData; its mModuleObj is cast to PbTradeRequestService for every
     * WTRequest, so initData must run before any request is sent.
     */
    private PbModuleObject moduleObject = null;
    /**
     * At most one progress dialog exists at a time; showProgress closes the old one first and
     * closeProgress nulls the field only when the dialog was showing.
     */
    private Dialog progressDialog5 = null;

    private PbBottomTargetListDialog targetListDialog;
    /**
     * Rebuilt each time the option chooser opens, over holdingList in holding mode or over
     * zqccList otherwise.
     */
    private PbBDCCDialogSelectAdapter selectAdapter;
    /**
     * Filled only from getQqBiaodiList when the chooser opens in holding mode; requestKdjjdsl and
     * sendHoldingOrder index it with selectedIndex.
     */
    private ArrayList<JSONObject> holdingList;
    /**
     * Read once in initData; isHoldingMode treats a null user as not being of the CTP type.
     */
    private PbUser currentUser;

    /**
     * Slots 2 and 3 keep the request numbers returned by the two Request_BDSL calls, so a 6104
     * reply can be matched to the '3' or the '4' query.
     */
    private int[] requestNos;
    /**
     * Rows from the 6106 reply minus those whose key 54 is SZQQ-A; the zqcc adapter is built over
     * this same instance, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<JSONObject> zqccList = new ArrayList<JSONObject>();
    /**
     * Rows from the 6103 reply that pass PbDataTools.isFJYWTSDJS on key 261, kept sorted newest
     * first by sortBDSDWT before each redraw.
     */
    private ArrayList<JSONObject> sdwtList = new ArrayList<JSONObject>();

    private ImageView backImage;
    private TextView titleText;
    private TextView optionChooseText;
    private TextView canLockAmountText;
    private TextView canUnlockAmountText;
    private EditText amountEdit;
    private View addAmountView;
    private View reduceAmountView;
    private Button lockButton;
    private Button unlockButton;

    private RadioGroup tabGroup;
    private RadioButton bdccRadio;
    private RadioButton bdwtRadio;
    private LinearLayout zqccHeader;
    private LinearLayout sdwtHeader;
    private ListView zqccListView;
    private ListView sdwtListView;
    private PbTradeBDListViewAdapter zqccAdapter;
    private PbTradeBDListViewAdapter sdwtAdapter;

    /**
     * Index 0 holds key 250 from the 6104 reply matched to requestNos[2] (type '3'), index 1 the
     * one matched to requestNos[3] (type '4'); both start null and are only shown once set.
     */
    public String[] mKDJJDSL;

    /**
     * Applies theme colours. Each shaped view gets its own background drawable instance.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_qq_bdsd,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.incl_bdsd,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        // This drawable is used only by tv_biaodi_stock; the option chooser below gets a fresh one
        // from its own createBackgroundRectShape call.
        ShapeDrawable setStockTypeBgColor =PbThemeManager.getInstance().createBackgroundRectShape();
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_biaodi_stock,"c_1_6");
        this.findViewById(R.id.tv_biaodi_stock).setBackground(setStockTypeBgColor);

        // The chooser text starts empty, so its hint colour c_1_7 shows until a row is picked.
        TextView shuaxin = (TextView) this.findViewById(R.id.tv_bdsd_option_choose);
        shuaxin.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        shuaxin.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        shuaxin.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        // The amount row gets a 3.0F rounded outline, and the minus and plus buttons inside it get
        // their own shapes filled and outlined in c_4_13.
        this.findViewById(R.id.ll_qq_bdsd_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_6_4", "c_4_13"));
        findViewById(R.id.bdsd_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_4_13", "c_4_13"));
        findViewById(R.id.bdsd_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_num,"c_1_6");
        this.findViewById(R.id.tv_num).setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.et_bdsd_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_kesuoding,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_bdsd_can_lock_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_kejiesuo,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_bdsd_can_unlock_amount,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_top,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_bottom,"c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.llayout_zqcc_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_stock_code,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_stock_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_can_lock_amount,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_already_lock_amount,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.llayout_sdwt_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_wt_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_wt_code,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_wt_type,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_wt_num,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_wt_state,"c_1_7");

    }

    /**
     * Header views come first because initHeaderViews also creates holdingList, which the chooser
     * and the callbacks index.
     */
    private void initWidgets() {
        initHeaderViews();
        bindViews();
    }

    private void initHeaderViews() {
        // Created here rather than at declaration, so it exists before any click or callback can
        // touch it.
        holdingList = new ArrayList<JSONObject>();
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        // The title text comes from the IDS_BeiDuiSuoDingJieSuo string resource.
        titleText.setText(getString(R.string.IDS_BeiDuiSuoDingJieSuo));

    }

    private void bindViews() {
        optionChooseText = (TextView)findViewById(R.id.tv_bdsd_option_choose);
        canLockAmountText = (TextView)findViewById(R.id.tv_bdsd_can_lock_amount);
        canUnlockAmountText = (TextView)findViewById(R.id.tv_bdsd_can_unlock_amount);
        amountEdit = (android.widget.EditText)findViewById(R.id.et_bdsd_amount);
        reduceAmountView = findViewById(R.id.bdsd_reduceamount);
        addAmountView = findViewById(R.id.bdsd_addamount);

        optionChooseText.setOnClickListener(this);
        reduceAmountView.setOnClickListener(this);
        addAmountView.setOnClickListener(this);

        lockButton = (Button) findViewById(R.id.btn_suoding);
        unlockButton = (Button) findViewById(R.id.btn_jiesuo);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_bdsd);
        tabGroup.setOnCheckedChangeListener(this);
        // The radio group is made focusable, and checked changes are routed to onCheckedChanged,
        // which calls switchTab.
        tabGroup.setFocusable(true);
        bdccRadio = (RadioButton) findViewById(R.id.rb_bdcc);
        bdwtRadio = (RadioButton) findViewById(R.id.rb_bdwt);

        zqccHeader = (LinearLayout) findViewById(R.id.llayout_zqcc_header);
        sdwtHeader = (LinearLayout) findViewById(R.id.llayout_sdwt_header);

        zqccListView = (ListView) findViewById(R.id.lv_bdzqcc);
        sdwtListView = (ListView) findViewById(R.id.lv_bdsdwt);
    }

    /**
     * Must run before any request: it fills moduleObject and sizes requestNos and mKDJJDSL, which
     * the handler and the senders index without null checks.
     */
    private void initData() {
        moduleObject = new PbModuleObject();
        // Looks up the module named PbModuleTrade and stores it in moduleObject, whose mModuleObj
        // every WTRequest call casts.
        PbKitMain.getInstance().queryModule("PbModuleTrade",0,moduleObject);
        requestNos = new int[5];
        mKDJJDSL = new String[2];
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
    }

    /**
     * Sends function 6106 with no body; the reply reaches messageHandler, which rebuilds zqccList
     * and the list view.
     */
    private void requestHoldings() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data no request is sent and no progress dialog is shown, so the
        // list simply keeps its old rows.
        if (pbTradeData == null) {
            return;
        }
        int cid = pbTradeData.cid;
        ((PbTradeRequestService)moduleObject.mModuleObj).WTRequest(802208, 802208, cid, 6106, null);
    }

    /**
     * Sends function 6103 with no body; the reply reaches messageHandler, which refills and sorts
     * sdwtList.
     */
    private void requestSdwtList() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        int cid = pbTradeData.cid;
        ((PbTradeRequestService)moduleObject.mModuleObj).WTRequest(802208, 802208, cid, 6103, null);
    }

    /**
     * Builds and sends a 6105 order for the zqccList row at selectedIndex, with wtlb '3' from
     * lockButton or '4' from unlockButton and the amount already normalised by onClick.
     */
    private void sendZqccOrder(char wtlb, String amount)
    {
        // An out-of-range selection returns silently before the progress dialog is shown, so
        // nothing needs to be closed.
        if (selectedIndex < 0 || selectedIndex >= zqccList.size())
        {
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        // In this mode the exchange name comes straight from key 54 of the row, unlike
        // sendHoldingOrder, which derives it from a numeric market code.
        JSONObject jsonObject = zqccList.get(selectedIndex);
        String contractCode = jsonObject.getAsString("63");
        String contractMarket = jsonObject.getAsString("54");
        // The account value for key 52 is looked up by exchange name and the row's key 119, and
        // the value for key 161 by exchange name alone.
        String gddm = pbTradeData.GetGDZHFromMarket(contractMarket, jsonObject.getAsString("119"));
        String mmxh = pbTradeData.GetXWHFromMarket(contractMarket);

        // The body uses the same key set as sendHoldingOrder: 54 exchange, 63 code, 130 amount, 52
        // account, 161 the looked-up value, 252 the order type and 265 empty.
        JSONObject reqJsonMessage = new JSONObject();
        reqJsonMessage.put("54",contractMarket);
        reqJsonMessage.put("63",contractCode);
        reqJsonMessage.put("130",amount);
        reqJsonMessage.put("52",gddm);
        reqJsonMessage.put("161",mmxh);
        reqJsonMessage.put("252",String.valueOf(wtlb));
        reqJsonMessage.put("265","");

        String jsonMessage = reqJsonMessage.toString();

        // The progress dialog opens just before sending and is closed when messageHandler receives
        // the 6105 reply, whether it succeeds or fails.
        showProgress();
        int cid = pbTradeData.cid;
        ((PbTradeRequestService)moduleObject.mModuleObj).WTRequest(802208, 802208, cid, 6105, jsonMessage);
    }

    /**
     * Does the same as sendZqccOrder but for the holdingList row at selectedIndex, which has a
     * numeric market field instead of an exchange name.
     */
    private void sendHoldingOrder(char wtlb, String amount)
    {
        if (selectedIndex < 0 || selectedIndex >= holdingList.size())
        {
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        JSONObject jsonObject = holdingList.get(selectedIndex);
        String marketStr = jsonObject.getAsString("market");
        jsonObject.getAsString("exchcontractID");

        String contractCode = jsonObject.getAsString("63");
        jsonObject.getAsString("groupOffset");

        // The market string is turned into a number and narrowed to short; for example "1000"
        // gives 1000, which then maps to SHQQ-A.
        short market = (short) (int) PbSTD.StringToValue(marketStr);

        // Only 1000 and 1001 map to exchange names; any other value leaves qqExchangeName null for
        // the lookups and for key 54.
        String qqExchangeName = null;
        if (market == 1000) {
            qqExchangeName = "SHQQ-A";
        } else if (market == 1001) {
            qqExchangeName = "SZQQ-A";
        }

        String gddm = pbTradeData.GetGDZHFromMarket(qqExchangeName, jsonObject.getAsString("119"));
        String mmxh = pbTradeData.GetXWHFromMarket(qqExchangeName);

        JSONObject reqJsonMessage = new JSONObject();
        reqJsonMessage.put("54",qqExchangeName);
        reqJsonMessage.put("63",contractCode);
        reqJsonMessage.put("130",amount);
        reqJsonMessage.put("52",gddm);
        reqJsonMessage.put("161",mmxh);
        reqJsonMessage.put("252",String.valueOf(wtlb));
        reqJsonMessage.put("265","");

        String jsonMessage = reqJsonMessage.toString();

        showProgress();
        int cid = pbTradeData.cid;
        ((PbTradeRequestService)moduleObject.mModuleObj).WTRequest(802208, 802208, cid, 6105, jsonMessage);
    }

    /**
     * Receives every trade reply while it is registered with PbJYDataManager (between onResume and
     * onPause); it is also the base class handler set in onPreCreated.
     */
    private PbHandler messageHandler = new PbHandler() {
        public void handleMessage(final Message msg)
        {
            final Bundle pBundle = msg.getData();

            // The base class preHandleMessage screens the message first; when it returns false the
            // message is dropped without further work.
            if (!preHandleMessage(msg)) {
                return;
            }

            // jData and functionNO are read before switching on msg.what, so a 504 message is
            // handled even if it carries no jData.
            JSONObject jData = (JSONObject) pBundle.get("jData");
            int functionNO = pBundle.getInt("functionNO");
            pBundle.getInt("reservId");

            switch (msg.what)
            {
                // 504 closes any progress dialog and shows a dialog whose confirm button logs out
                // through PbTradeLogoutUtils.procLogout(false, false).
                case 504:
                    showOnlineTimeoutDialog();
                    break;
                // For 1000, key 1 of jData is the return code; any negative value is a failure
                // whose text is in key 2.
                case 1000: //网络交易反馈
                    if (jData != null) {
                        int returnCode = PbSTD.StringToInt(jData.getAsString("1"));
                        final int requestNO = pBundle.getInt("requestNO");

                        // The reply to requestHoldings; on success the zqccList rows are rebuilt
                        // and the adapter is told to redraw.
                        if (functionNO == 6106)
                        {
                            closeProgress();
                            if(returnCode < 0) {
                                String message = (String)jData.get("2");
                                new PbAlertDialog(PbQqBdsdActivity.this).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                JSONArray retData = (JSONArray)jData.get("data");
                                updateBDZQCCListData(retData);
                                updateBDZQCCListView();
                            }
                        } else if (functionNO == 6103) {
                            // The reply to requestSdwtList; each branch closes the progress dialog
                            // first, since a 6105 success sends this request while the dialog may
                            // still be open.
                            closeProgress();
                            if(returnCode < 0) {
                                String message = (String)jData.get("2");
                                new PbAlertDialog(PbQqBdsdActivity.this).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                JSONArray retData = (JSONArray)jData.get("data");
                                // The list is cleared before filtering, so a success reply with no
                                // data array empties the order tab.
                                sdwtList.clear();
                                if (retData != null) {
                                    int count = retData.size();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jsonObject = (JSONObject) retData.get(i);
                                        String wtlb = jsonObject.getAsString("261");

                                        // Only rows whose key 261 passes PbDataTools.isFJYWTSDJS
                                        // are kept; for example, a reply with 5 rows of which 2
                                        // pass leaves sdwtList with 2 rows.
                                        if (PbDataTools.isFJYWTSDJS(wtlb)) {
                                            sdwtList.add(jsonObject);
                                        }
                                    }
                                }
                                updateBDSDWTListView();
                            }
                        } else if (functionNO == 6105) {
                            // The reply to an order sent by sendZqccOrder or sendHoldingOrder; a
                            // failure shows key 2 and leaves the selection and amount in place so
                            // the user can retry.
                            closeProgress();
                            if(returnCode < 0) {
                                String message = (String)jData.get("2");
                                new PbAlertDialog(PbQqBdsdActivity.this).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                JSONArray retData = (JSONArray)jData.get("data");
                                if (retData != null) {
                                    int count = retData.size();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jsonObject = (JSONObject) retData.get(i);
                                        // One toast per returned row, each showing that row's key
                                        // 65 value.
                                        String message = String.format("委托编号：%s", jsonObject.getAsString("65"));
                                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Both lists are requested again after a successful order so the
                                // amounts and the order tab reflect it; the 6106 reply also
                                // rebuilds zqccList, which can flip isHoldingMode.
                                requestHoldings();
                                requestSdwtList();
                                // Clears the selection and the fields, so the user must choose a
                                // row again before the next order.
                                cleanBDSLCXView();
                            }
                        } else if (functionNO == 6104) {
                            // The reply to one of the two Request_BDSL queries from
                            // requestKdjjdsl; both arrive under 6104 and are told apart by
                            // requestNO.
                            closeProgress();
                            if(returnCode < 0) {
                                // A failure of either query zeroes both amount fields, not only
                                // the one that query fills.
                                canLockAmountText.setText("0");
                                canUnlockAmountText.setText("0");
                            } else {
                                JSONArray retData = (JSONArray)jData.get("data");
                                if (retData != null && retData.size() > 0) {
                                    JSONObject jsonObject = (JSONObject)retData.get(0);
                                    // A requestNO matching neither stored number, such as a late
                                    // reply from an earlier selection, updates neither slot, but
                                    // updateBDKDJJDSL still redraws the stored values.
                                    if (requestNos[2] == requestNO) {
                                        //锁定
                                        mKDJJDSL[0] = jsonObject.getAsString("250");
                                    } else if (requestNos[3] == requestNO) {
                                        //解锁
                                        mKDJJDSL[1] = jsonObject.getAsString("250");
                                    }
                                    updateBDKDJJDSL();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Any other checked id is ignored; switchTab itself ignores a change to the tab already shown.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_bdcc) {
            switchTab(VIEW_BDCC);
        } else if (checkedId == R.id.rb_bdwt) {
            switchTab(VIEW_BDWT);
        }
    }

    /**
     * Dispatches on view id: back arrow, minus and plus steps, the two confirm buttons and the
     * option chooser.
     */
    @Override
    public void onClick(View v)
    {
        final int viewID = v.getId();

        if (viewID == R.id.img_public_head_left_back) {
            finish();
        } else if (viewID == R.id.bdsd_reduceamount) {
            // Stepping is disabled until a row is selected through the chooser or the zqcc list.
            if (selectedIndex == -1) {
                return;
            }
            String amountStr = amountEdit.getText().toString().trim();
            if (amountStr.length() > 0) {
                // A negative entry is reset to 0 without stepping; an empty field is left empty
                // because the length check above skips the whole block.
                int amount = PbSTD.StringToInt(amountStr);
                if (amount < 0) {
                    amountEdit.setText("0");
                    return;
                }
                // Steps down by 100 and clamps at zero: 150 becomes 50, and 60 becomes 0.
                amount = amount - 100;
                if (amount < 0) {
                    amount = 0;
                }
                amountEdit.setText(String.valueOf(amount));
                amountEdit.setSelection(String.valueOf(amount).length());
            }
        } else if (viewID == R.id.bdsd_addamount) {
            // Unlike the minus button, an empty field counts as 0, so the first plus press writes
            // 100.
            if (selectedIndex == -1) {
                return;
            }
            String amountStr = amountEdit.getText().toString().trim();
            int amount = 0;
            if (amountStr.length() > 0) {
                amount = PbSTD.StringToInt(amountStr);
            }

            // The cursor is moved to the end of the new text so further typing appends to it.
            amount = amount + 100;
            amountEdit.setText(String.valueOf(amount));
            amountEdit.setSelection(String.valueOf(amount).length());
        } else if (viewID == R.id.btn_suoding) {
            // onPreCreated always creates alertDialog, so normally only the dismiss branch runs;
            // the builder branch only covers a null field.
            if(alertDialog != null) {
                alertDialog.dismiss();
            }else {
                alertDialog = new PbAlertDialog(appContext).builder();
            }
            // clear() wipes any title, message and buttons from the previous use before this
            // dialog is rebuilt.
            alertDialog.clear();
            String checkValue = amountEdit.getText().toString().trim();
            // An empty field stops here with a prompt; text that does not parse as a number is not
            // rejected here and is converted by StringToInt below.
            if (checkValue.isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入锁定数量").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
            // The row is taken from zqccList outside holding mode when the index fits it;
            // otherwise holdingList is tried with the same index.
            JSONObject selectItem = null;
            if (isHoldingMode() == false && selectedIndex >= 0 && selectedIndex < zqccList.size()) {
                selectItem = zqccList.get(selectedIndex);
            } else if (selectedIndex >= 0 && selectedIndex < holdingList.size()) {
                selectItem = holdingList.get(selectedIndex);
            }

            // Parsing to int and back normalises the text, for example " 0300 " becomes "300", and
            // this same string is both shown and sent.
            final String amount = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (selectItem != null) {
                // The dialog shows key 63, the name from PbTradeBDListViewAdapter.getTargetName
                // and the normalised amount.
                String content = String.format("证券代码：%s\n证券名称：%s\n锁定数量：%s", selectItem.getAsString("63"), PbTradeBDListViewAdapter.getTargetName(selectItem), amount);
                alertDialog.setTitle("锁定确认").setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认锁定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The mode is checked again when confirm is pressed, so a 6106
                                // reply arriving while the dialog is open can change which list
                                // and sender are used.
                                if (isHoldingMode()) {
                                    sendHoldingOrder('3', amount);
                                } else {
                                    sendZqccOrder('3', amount);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                // Shown when no row matches selectedIndex, including the -1 left after
                // cleanBDSLCXView.
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        } else if (viewID == R.id.btn_jiesuo) {
            // Mirrors the lockButton branch step for step, differing only in its texts and in
            // sending order type '4'.
            if(alertDialog != null) {
                alertDialog.dismiss();
            }else {
                alertDialog = new PbAlertDialog(appContext).builder();
            }
            alertDialog.clear();
            String checkValue = amountEdit.getText().toString().trim();
            if (checkValue.isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入解锁数量").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }

            JSONObject selectItem = null;
            if (isHoldingMode() == false && selectedIndex >= 0 && selectedIndex < zqccList.size()) {
                selectItem = zqccList.get(selectedIndex);
            } else if (selectedIndex >= 0 && selectedIndex < holdingList.size()) {
                selectItem = holdingList.get(selectedIndex);
            }

            // Same normalisation as for lockButton; the string is captured as final so the confirm
            // callback sends exactly what the dialog showed.
            final String amount = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (selectItem != null) {
                String content = String.format("证券代码：%s\n证券名称：%s\n解锁数量：%s", selectItem.getAsString("63"), PbTradeBDListViewAdapter.getTargetName(selectItem), amount);
                alertDialog.setTitle("解锁确认").setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认解锁", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isHoldingMode()) {
                                    // '4' is the order type for this button; the request body and
                                    // the reply path are otherwise the same as for '3'.
                                    sendHoldingOrder('4', amount);
                                } else {
                                    sendZqccOrder('4', amount);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        } else if (viewID == R.id.tv_bdsd_option_choose) {
            // A new bottom dialog is built on each click, with its content taken from the source
            // that isHoldingMode selects.
            targetListDialog = new PbBottomTargetListDialog(this);
            if (isHoldingMode()) {
                ArrayList<JSONObject> jsonObjectArrayList = getQqBiaodiList();
                // When the lookup list is empty, no dialog opens and holdingList keeps its earlier
                // rows.
                if(jsonObjectArrayList.size()>0){
                    holdingList.clear();
                    holdingList.addAll(jsonObjectArrayList);
                    selectAdapter = new PbBDCCDialogSelectAdapter(this, holdingList);
                    targetListDialog.setContent(selectAdapter);
                    targetListDialog.setDialogCallback(targetCallback);
                    targetListDialog.show();
                }
            } else {
                // The adapter reads zqccList directly, so the chooser shows the same rows as the
                // zqcc tab.
                selectAdapter = new PbBDCCDialogSelectAdapter(this, zqccList);
                targetListDialog.setContent(selectAdapter);
                targetListDialog.setDialogCallback(targetCallback);
                targetListDialog.show();
            }
        }
    }

    /**
     * Runs when a row in the chooser is picked; index is that row's position in the list that
     * filled the dialog.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            // selectedIndex is set before any bounds check, so an out-of-range index still
            // replaces the selection even when the method returns early.
            selectedIndex = index;
            // The 6104 queries are sent for every pick, but requestKdjjdsl bounds-checks against
            // holdingList, which is only filled in holding mode.
            requestKdjjdsl(index);

            if (isHoldingMode()) {
                JSONObject selectItem = null;
                if (holdingList != null) {
                    if (index < 0 || index >= holdingList.size())
                    {
                        return;
                    }
                    selectItem = holdingList.get(index);
                }

                // The index is checked before holdingList.get(index), so an index outside the list
                // returns early.
                if (selectItem != null) {
                    if (index < 0 || index >= holdingList.size())
                    {
                        return;
                    }

                    // The chooser shows key 64 of the holding row; the two amount fields are left
                    // for the 6104 replies to fill.
                    optionChooseText.setText(selectItem.getAsString("64"));
                    optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                    selectedCode = selectItem.getAsString("63");

                    // The market is read as a Number and narrowed to short; a missing value gives
                    // 0.
                    Number marketNumber = selectItem.getAsNumber("market");
                    if (marketNumber != null) {
                        selectedMarket = marketNumber.shortValue();
                    } else {
                        selectedMarket = 0;
                    }
                    // The amount is cleared on each pick so a quantity typed for another row is
                    // not sent by mistake.
                    amountEdit.setText("");
                } else {
                    // Reached only when holdingList is null; it shows the IDS_QuanBuBiaoDi text
                    // and resets the selection fields.
                    optionChooseText.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
                    optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                    selectedCode = "";
                    selectedMarket = 0;
                }
            } else {
                // In the zqcc mode the amounts come straight from the row, so no reply is needed
                // before they are shown.
                if (index < 0 || index >= zqccList.size())
                {
                    return;
                }
                JSONObject jsonObject = zqccList.get(index);
                String targetName = PbTradeBDListViewAdapter.getTargetName(jsonObject);
                // Keys 267 and 268 fill the lockable and unlockable fields, as updateBDSLCXView
                // does for a list tap.
                String canLockAmount = jsonObject.getAsString("267");
                String canUnlockAmount = jsonObject.getAsString("268");

                optionChooseText.setText(targetName);
                optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                canLockAmountText.setText(canLockAmount);
                canUnlockAmountText.setText(canUnlockAmount);
                amountEdit.setText("");
            }
        }
    };

    /**
     * Resets the form after a successful order; setting selectedIndex to -1 disables the steppers
     * and makes both confirm buttons show the choose-a-row prompt.
     */
    public void cleanBDSLCXView() {
        selectedIndex = -1;
        optionChooseText.setText("");
        optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        canLockAmountText.setText("");
        canUnlockAmountText.setText("");
        amountEdit.setText("");
    }

    /**
     * Holding mode applies when the current user is of the CTP type, or when zqccList is empty.
     */
    private boolean isHoldingMode() {
        boolean checkHolding = false;
        if (currentUser != null) {
            if (PbDataTools.isCTPType(currentUser.getPPFType()) == true) {
                checkHolding = true;
            }
        }

        // For example, a non-CTP user before the first 6106 reply has an empty zqccList and so is
        // in holding mode, then leaves it once rows arrive.
        if (checkHolding == false && (zqccList != null && zqccList.size() <= 0)) {
            checkHolding = true;
        }

        return checkHolding;
    }

    /**
     * Copies the entries of PbHQDataManager's dialog list for argument 1 into a new list, so
     * clearing holdingList later does not clear that source list.
     */
    private ArrayList<JSONObject> getQqBiaodiList()
    {
        ArrayList<JSONObject> listID = new ArrayList<JSONObject>();

        ArrayList<JSONObject> list = PbHQDataManager.getInstance().getJsonObjectQQBiaodiDialogList(1);
        for (int i = 0; i < list.size(); i++)
        {
            listID.add(list.get(i));
        }
        return listID;
    }

    /**
     * Does nothing when the dialog is missing or hidden; a hidden dialog stays in the field and
     * showProgress shows it again.
     */
    public void closeProgress(){
        if( progressDialog5 != null && progressDialog5.isShowing() == true ){
            progressDialog5.cancel();
            progressDialog5.dismiss();
            progressDialog5 = null;
        }
    }

    /**
     * The progress and alert dialogs are dismissed so no window outlives the activity.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        closeProgress();
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * Dialogs are closed and the handler is unregistered, so replies arriving while paused reach
     * no handler here.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        closeProgress();
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        // onResume registers the handler again, but only while the trade login flag is set.
        PbJYDataManager.getInstance().setHandler(null);
    }

    /**
     * Sets the layout, then the page id and handler for the base class, then views, data and theme
     * colours in that order.
     */
    public void onPreCreated(){
        super.onPreCreated();

        setContentView(R.layout.pb_jy_qq_bdsd_activity);

        // The same 802208 value is passed as the first two arguments of every request this screen
        // sends.
        mPagerId = 802208;
        mBaseHandler = messageHandler;

        appContext = this;
        // Built here so the confirm buttons can always dismiss and reuse one dialog.
        alertDialog = new PbAlertDialog(this).builder();
        // Views must exist before initData and applyThemeColors, and initData must finish before
        // onResume sends the first request.
        initWidgets();
        initData();
        applyThemeColors();
    }

    /**
     * Reloads only the tab currently shown; the other list is loaded when switchTab moves to it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (tabIndex == VIEW_BDCC) {
            requestHoldings();
        } else if (tabIndex == VIEW_BDWT) {
            requestSdwtList();
        }

        // Without trade data or a set login flag the handler stays unregistered, so the request
        // just sent may get no reply here.
        if(PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag == true) {
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }
    /*
     * 进度条显示控制方法
     */
    public void showProgress(){
        // Closing first replaces a dialog that is still showing, so repeated calls never stack
        // progress dialogs.
        closeProgress();

        // Built with the AlertDialogStyle theme and the shared loading layout, and cancelable, so
        // the back key can hide it before the reply arrives.
        if( progressDialog5 == null ){
            progressDialog5 = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog5.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView loadingText = (TextView)progressDialog5.findViewById(R.id.loading_text);
            loadingText.setText("请求中，请稍候......");
            progressDialog5.setCancelable(true);
        }

        progressDialog5.show();
    }

    /**
     * Rewrites each stored value as a whole number and shows it; a slot that is still null leaves
     * its field untouched.
     */
    public void updateBDKDJJDSL() {
        if (mKDJJDSL[0] != null) {
            // The int cast drops any fraction: if StringToValue yields 1200.5, the field shows
            // "1200", and that text is stored back into the slot.
            String kdsl = PbSTD.IntToString((int) PbSTD.StringToValue(mKDJJDSL[0]));
            mKDJJDSL[0] = kdsl;
            canLockAmountText.setText(mKDJJDSL[0]);
        }

        if (mKDJJDSL[1] != null) {
            String kcsl = PbSTD.IntToString((int) PbSTD.StringToValue(mKDJJDSL[1]));
            mKDJJDSL[1] = kcsl;
            canUnlockAmountText.setText(mKDJJDSL[1]);
        }
    }

    /**
     * Sorts in place before notifying; the adapter is made once over this same sdwtList instance.
     */
    public void updateBDSDWTListView() {
        Collections.sort(sdwtList, new sortBDSDWT());
        if (sdwtAdapter == null) {
            sdwtAdapter = new PbTradeBDListViewAdapter(appContext, sdwtList, false);
            sdwtListView.setAdapter(sdwtAdapter);
        }
        sdwtAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the form from the zqcc row at selectedIndex, reading its name and keys 267 and
     * 268; an index outside the list changes nothing.
     */
    public void updateBDSLCXView() {
        if (zqccList == null)
        {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < zqccList.size())
        {
            JSONObject jsonObject = zqccList.get(selectedIndex);

            String targetName = PbTradeBDListViewAdapter.getTargetName(jsonObject);
            String canLockAmount = jsonObject.getAsString("267");
            String canUnlockAmount = jsonObject.getAsString("268");

            optionChooseText.setText(targetName);
            optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
            canLockAmountText.setText(canLockAmount);
            canUnlockAmountText.setText(canUnlockAmount);
            amountEdit.setText("");
        }
    }

    /**
     * Rebuilds zqccList in place so the adapter built on it sees the change when notified.
     */
    public void updateBDZQCCListData(JSONArray array) {
        zqccList.clear();
        // The caller passes jData "data" unchecked, so a 6106 success reply without a "data" array
        // leaves the list empty.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject jsonObject = (JSONObject)array.get(i);
            // Rows whose key 54 equals SZQQ-A, ignoring case, are left out of the list.
            if (jsonObject.getAsString("54").equalsIgnoreCase("SZQQ-A") == true) {
                continue;
            }
            zqccList.add(jsonObject);
        }
    }

    /**
     * Creates the adapter and its item listener on the first call only; later calls just notify
     * it.
     */
    public void updateBDZQCCListView() {
        if (zqccAdapter == null) {
            zqccAdapter = new PbTradeBDListViewAdapter(appContext, zqccList, true);
            zqccListView.setAdapter(zqccAdapter);
            zqccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored in holding mode, where selectedIndex must index holdingList
                    // rather than this list.
                    if (isHoldingMode()) {
                        return;
                    }
                    selectedIndex = position;
                    updateBDSLCXView();
                }
            });
        }
        zqccAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog cannot be cancelled; its only button logs out through
     * PbTradeLogoutUtils.procLogout(false, false).
     */
    private void showOnlineTimeoutDialog() {
        closeProgress();

        new PbAlertDialog(appContext).builder().setTitle("提示").setMsg("在线时间超时，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbTradeLogoutUtils.procLogout(false, false);
                    }
                }).show();
    }

    /**
     * Orders sdwtList rows by key 159 parsed as HH:mm:ss; the private constructor is still
     * reachable from updateBDSDWTListView in the outer class.
     */
    public class sortBDSDWT implements Comparator
    {
        private sortBDSDWT() {
        }

        public int compareTradeTime(final JSONObject obj1, final JSONObject obj2)
        {
            int result = 0;
            String sbsjA = obj1.getAsString("159");
            String sbsjB = obj2.getAsString("159");

            // A new formatter is made on each comparison; only time of day is parsed, so
            // "09:30:00" sorts after "10:15:00".
            SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");

            long time1 = 0;
            long time2 = 0;
            try{
                time1 = sdr.parse(sbsjA).getTime();
            }catch(ParseException e){
                e.printStackTrace();
            }
            try{
                time2 = sdr.parse(sbsjB).getTime();
            }catch(ParseException e){
                e.printStackTrace();
            }

            // A later time sorts first, so the order list runs newest to oldest. If a "159" value
            // fails to parse, its time stays at 0, so that row counts as the earliest.
            if (time1 > time2)
            {
                result = -1;
            }
            else if (time1 == time2)
            {
                result = 0;
            }
            else
            {
                result = 1;
            }

            return result;
        }

        /**
         * Raw Comparator, so every element of the sorted list must be a JSONObject or this cast
         * throws.
         */
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareTradeTime((JSONObject) lhs, (JSONObject) rhs);
        }
    }

    /**
     * Acts only when the tab changes, sending that tab's request and then swapping header and list
     * visibility.
     */
    private void switchTab(int which) {
        if (which == VIEW_BDCC) {
            if (tabIndex != which) {
                // The request goes out before tabIndex changes, so the reply refreshes a list that
                // becomes visible just below.
                requestHoldings();
                tabIndex = which;
                zqccHeader.setVisibility(View.VISIBLE);
                sdwtHeader.setVisibility(View.GONE);
                zqccListView.setVisibility(View.VISIBLE);
                sdwtListView.setVisibility(View.GONE);
            }
        } else if (which == VIEW_BDWT) {
            if (tabIndex != which) {
                requestSdwtList();
                tabIndex = which;
                zqccHeader.setVisibility(View.GONE);
                sdwtHeader.setVisibility(View.VISIBLE);
                zqccListView.setVisibility(View.GONE);
                sdwtListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends two 6104 queries for the holdingList row at index, one with type '3' and one with type
     * '4', and stores their request numbers.
     */
    private void requestKdjjdsl(int index) {
        // Bounded by holdingList, so outside holding mode this returns early unless holdingList
        // still holds rows from an earlier chooser.
        if (index < 0 || index >= holdingList.size())
        {
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        JSONObject jsonObject = holdingList.get(index);
        String marketStr = jsonObject.getAsString("market");
        jsonObject.getAsString("exchcontractID");

        String contractCode = jsonObject.getAsString("63");
        jsonObject.getAsString("groupOffset");

        short market = (short) (int) PbSTD.StringToValue(marketStr);

        String qqExchangeName = null;
        if (market == 1000) {
            qqExchangeName = "SHQQ-A";
        } else if (market == 1001) {
            qqExchangeName = "SZQQ-A";
        }

        String gddm = pbTradeData.GetGDZHFromMarket(qqExchangeName, jsonObject.getAsString("119"));
        String mmxh = pbTradeData.GetXWHFromMarket(qqExchangeName);

        // The number returned here is compared with requestNO in messageHandler to send the
        // reply's key 250 into mKDJJDSL[0].
        requestNos[2] = PbJYDataManager.getInstance().Request_BDSL(pbTradeData.cid,
                802208,
                802208,
                qqExchangeName,
                contractCode,
                null,
                '3',
                gddm,
                mmxh,
                6104);

        // Its reply fills mKDJJDSL[1] and so the unlockable field; both calls share every argument
        // except the type character.
        requestNos[3] = PbJYDataManager.getInstance().Request_BDSL(pbTradeData.cid,
                802208,
                802208,
                qqExchangeName,
                contractCode,
                null,
                '4',
                gddm,
                mmxh,
                6104);
    }

    /**
     * Fills the bottom chooser dialog with rows from the list it wraps; each row shows the name
     * from getTargetName and key 63.
     */
    public class PbBDCCDialogSelectAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<JSONObject> datas;

        /**
         * Keeps a reference to the given list, so rows added to or removed from it change what
         * getCount and getView report.
         */
        public PbBDCCDialogSelectAdapter(Context context, ArrayList<JSONObject> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }


        public ArrayList<JSONObject> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<JSONObject> datas) {
            this.datas = datas;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        /**
         * Each row's id is its position, the same index the dialog passes back through dialogdo.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view is inflated on every call; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pb_jy_dialog_view_item, null);

            TextView sheetNameTV = (TextView) view.findViewById(R.id.tv_sheetnamedialdog);
            TextView sheetcodeTV = (TextView) view.findViewById(R.id.tv_sheetcodedialog);
            JSONObject jsonObject = datas.get(position);
            String targetName = PbTradeBDListViewAdapter.getTargetName(jsonObject);
            String contractCode = jsonObject.getAsString("63");
            sheetNameTV.setText(targetName);
            sheetcodeTV.setText(contractCode);
            sheetNameTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            sheetcodeTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // The row background is a state list built from theme colours c_4_4 and c_7_1.
            view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_4_4"), PbThemeManager.getInstance().getColorById("c_7_1")));
            return view;
        }
    }
}
