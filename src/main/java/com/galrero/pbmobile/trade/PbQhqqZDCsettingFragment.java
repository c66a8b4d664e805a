/*
 * Runs a two-tab screen for futures-option self-hedging. One tab picks an option and a quantity
 * and submits a hedge request; the other lists earlier hedge records and lets the user cancel one.
 * The option can come from typing on the custom letter and digit keyboards with an autocomplete
 * dropdown, from tapping a row in the filtered holdings view, or from an exact single search
 * match, and each path ends by setting stockRecord, optionCode and marketCode, which requestZdc
 * depends on. Requests go out through PbJYDataManager or the trade module, their numbers are kept
 * in requestIds, and one handler matches replies by number and function. currentTab decides which
 * pushes refresh the holdings, and showProgress pairs each submit or cancel with a timeout timer.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.search.PbZdcQuickSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcCDListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhZdcCCView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货期权自对冲设置主界面，提供了用户设置自对冲以及查询自对冲的功能
 * @see PbBaseFragment
 */
public class PbQhqqZDCsettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * These values serve as tab ids and also as child positions inside tabGroup, because
     * selectTabView looks up the radio buttons with getChildAt(VIEW_ZDC) and
     * getChildAt(VIEW_ZDC_CD). The layout must keep the setting button first and the query button
     * second.
     */
    public static final int VIEW_ZDC = 0;
    public static final int VIEW_ZDC_CD = 1;
    /**
     * The values match the entries of ZDC_TYPE: "3" goes with the second display name and "1" with
     * the first.
     */
    public static final String ZDC_TYPE_QH = "3";
    public static final String ZDC_TYPE_QQ = "1";
    /**
     * ZDC_TYPE_NAME and ZDC_TYPE are parallel arrays indexed by zdcTypeIndex. Index 0 shows the
     * first name and sends "1" in field 981 of the request; index 1 shows the second name and
     * sends "3". Both arrays must keep the same length and order.
     */
    public static final String[] ZDC_TYPE_NAME = {"期权自对冲", "期货自对冲"};
    public static final String[] ZDC_TYPE = {"1", "3"};

    /**
     * Starts on the setting tab, which matches the layout initially made visible. The handler, the
     * quote callbacks and onResume all check this value before refreshing holdings or the query
     * list.
     */
    private int currentTab = VIEW_ZDC;
    /**
     * Holds the timeout timer created by showProgress. Each new call cancels and replaces it, and
     * onDestroy cancels it so no timeout fires after the screen is gone.
     */
    private Timer timer = null;
    private View rootView;
    private LinearLayout zdcLayout;
    private RadioGroup tabGroup;
    //查询界面
    public View zdcChaxunLayout;
    //设置界面
    public View zdcSettingLayout;
    /**
     * holdStock is the raw holdings object taken from the trade data. holdData is its clone after
     * detailHoldListJustMSSL has removed non-option rows, so row positions reported by zdcView
     * index into holdData's "data" array, not holdStock's.
     */
    private JSONObject holdStock;
    private JSONObject holdData;
    /**
     * Quote record of the option currently chosen for hedging. Null means nothing is selected and
     * requestZdc returns without asking. The clear icon and the text watcher reset it together
     * with currentCodeInfo.
     */
    private PbStockRecord stockRecord;
    public PbQhZdcCCView zdcView;//自对冲持仓列表，
    private ListView cdListView;//自对冲查询列表
    private PbQHQQZdcCDListViewAdapter cdAdapter;//自对冲查询列表的适配器
    private Dialog progressDialog;
    /**
     * Rows from the last query reply. confirmCancelZdc reads a row by the position the list
     * adapter reports, so it must stay the same array the adapter displays.
     */
    private JSONArray zdcCDList;
    public ViewFlipper zdcFlipper;//自对冲设置View

    private PbAutoCompleteTextView optionInput;
    private ImageView clearIcon;
    private PbCodeInfo currentCodeInfo;//期权代码
    /**
     * Trade-side code and market of the selected option, filled by updateCurrentOption or
     * selectHoldPosition. optionCode is also the text written into the input and the code shown in
     * the confirmation dialog.
     */
    public String optionCode;
    public String marketCode;
    public EditText numInput;//输入的自对冲数量
    public View zdcTypeChooseLayout;
    public TextView zdcTypeText;
    private PopupWindow accountTypePopup;
    public ListView accountTypeListView;
    private PbAlertDialog alertDialog;
    public Button zdcButton;
    private PbTradeRequestService tradeRequestService;
    /**
     * Each slot is overwritten by the newest request of its kind, so only the reply to the latest
     * hedge, query or cancel is matched in the handler. Older replies fall through silently.
     */
    private int[] requestIds;//  0自对冲请求，1，自对冲查询，2.自对冲撤单
    /**
     * Both lists are handed to PbFastSearchAdapter. The item-click listener and message 100003
     * read mSearchResultList by dropdown position, so its order must match the rows shown.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList;// 可用于搜索结果列表
    public ArrayList<PbStockSearchDataItem> mSearchStockList;//可交易的期权列表
    //键盘
    private PbNewStockDigitKeyBoard digitKeyboard;
    private PbNewQHStockZMKeyBoard zmKeyboard;
    /**
     * Cleared by showProgress and set when the reply for slot 0 or slot 2 arrives. The timeout
     * task reads it to decide whether to dispatch a timeout.
     */
    private boolean responseReceived;
    /**
     * Index into ZDC_TYPE_NAME and ZDC_TYPE. The type popup changes it, and requestZdc reads it
     * when the request is built.
     */
    public int zdcTypeIndex = 0;

    /**
     * Single routing point for trade replies, pushes and UI events. onResume registers it with
     * PbJYDataManager and onPause removes it. It is also passed to zdcView, the query list adapter
     * and the search adapter, which post messages 100000, 100011 and 100003 back here.
     */
    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that the base fragment's pre-check rejects stop here before any bundle is
            // read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle responseBundle = msg.getData();
            int moduleNo = responseBundle.getInt("moduleId");
            int reservId = responseBundle.getInt("reservId");
            int requestNo = responseBundle.getInt("requestNO");
            int functionNO = responseBundle.getInt("functionNO");
            JSONObject jData = (JSONObject) responseBundle.getSerializable("jData");

            PbJYDataManager jyManager = PbJYDataManager.getInstance();
            PbTradeData tradeData = jyManager.getCurrentTradeData();
            // Without a current trade account there is nothing to match replies against, so every
            // message, UI events included, is ignored.
            if (tradeData == null) {
                return;
            }
            // For module 90002 the reply's reservId must equal the current account's cid, which
            // drops replies meant for another account.
            if (moduleNo == 90002 && reservId != tradeData.cid) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    if (jData == null) {
                        return;
                    }
                    // Field "1" is parsed as the result code. A negative value means failure, and
                    // in that case field "2" holds the text shown in the error dialog.
                    int result = PbSTD.StringToInt(jData.getAsString("1"));

                    // A reply counts only when both the stored request number and the function
                    // number match. A reply with the right number but a different function is
                    // ignored.
                    if (requestIds[0] == requestNo && functionNO == 6119) {
                        //期权自对冲
                        responseReceived = true;
                        dissmissProgress();
                        // A successful hedge reply shows nothing. Only failures open a dialog, and
                        // its confirm button just closes it.
                        if (result < 0) {
                            String errorInfo = (String) jData.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg(errorInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    } else if (requestIds[1] == requestNo && functionNO == 6125) {
                        // The query branch leaves responseReceived and the progress dialog alone,
                        // because queryAllDealByConditionRequest never shows progress.
                        if (result < 0) {
                            String errorInfo = (String) jData.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg(errorInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            // A reply without a "data" array stores null here; updateZdcCDList
                            // then puts an empty array in its place before handing it to the
                            // adapter.
                            zdcCDList = (JSONArray) jData.get("data");//查询结果

                            updateZdcCDList();
                        }
                    } else if (requestIds[2] == requestNo && functionNO == 6120) {//自对冲撤单

                        // A cancel reply closes the progress dialog the same way a hedge reply
                        // does.
                        responseReceived = true;
                        dissmissProgress();
                        if (result < 0) {
                            String errorInfo = (String) jData.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg(errorInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            // A successful cancel re-queries only while the query tab is visible.
                            // The fresh list arrives later through the slot 1 branch above.
                            if (currentTab == VIEW_ZDC_CD) {//刷新自对冲查询界面
                                //重新请求查询
                                queryAllDealByConditionRequest();
                            }
                        }
                    }
                    break;
                // Pushed trade events: each matching case below refreshes the holdings only while
                // the setting tab is shown, which keeps the hidden list from being rebuilt.
                case 1002:
                    //交易推送，持仓可能变化时刷新持仓列表
                    switch (functionNO) {
                        case 56004: {
                            // Field "223" is read as a status, and only the values 1, 3, 5 and 7
                            // trigger a refresh. Any other value is ignored.
                            int status = PbSTD.StringToInt(jData.getAsString("223"));
                            if ((status == 1 || status == 3 || status == 5 || status == 7) && currentTab == VIEW_ZDC) {
                                updateHoldList(true, null);
                            }
                            break;
                        }
                        // These push functions refresh the holdings whatever their content, still
                        // only on the setting tab.
                        case 56005:
                        case 56006:
                        case 56103:
                        case 56014:
                        case 56019:
                            if (currentTab == VIEW_ZDC) {
                                updateHoldList(true, null);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 100000://选中持仓
                    // msg.arg1 is the row index within holdData's filtered "data" array, which
                    // zdcView displays.
                    selectHoldPosition(msg.arg1);
                    break;
                case 100003://搜索匹配
                    // Selection happens automatically only when exactly one result remains and the
                    // typed text equals, ignoring case, that item's name, extcode, code, quanPin
                    // or jianpin. For example, typing a full contract code that matches one item
                    // selects it without a tap on the dropdown.
                    if (mSearchResultList.size() == 1) {
                        PbStockSearchDataItem stockSearchDataItem = mSearchResultList.get(0);
                        String content = optionInput.getText().toString();
                        if (content.equalsIgnoreCase(stockSearchDataItem.name)
                                || content.equalsIgnoreCase(stockSearchDataItem.extcode)
                                || content.equalsIgnoreCase(stockSearchDataItem.code)
                                || content.equalsIgnoreCase(stockSearchDataItem.quanPin)
                                || content.equalsIgnoreCase(stockSearchDataItem.jianpin)) {
                            procAutoSetSearchResult(stockSearchDataItem);
                        }
                    }
                    break;
                case 100011://撤单
                    // msg.arg1 is the row index in zdcCDList that the query list adapter reports.
                    confirmCancelZdc(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Supplies the rows of the hedge-type popup. The row equal to zdcTypeIndex is highlighted, and
     * a tap stores the new index, updates the type label and closes the popup.
     */
    public class AccountTypeAdapter extends BaseAdapter {
        private TextView nameView;
        private ImageView checkIcon;
        private Context context;
        private ArrayList<String> typeNames;

        /**
         * typeNames may be null, in which case getCount reports zero rows.
         */
        public AccountTypeAdapter(Context context, ArrayList<String> typeNames) {
            this.context = context;
            this.typeNames = typeNames;
        }

        @Override
        public int getCount() {
            return typeNames == null ? 0 : typeNames.size();
        }

        @Override
        public Object getItem(int position) {
            return typeNames == null ? null : typeNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. nameView and
            // checkIcon therefore always refer to the row built last.
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            nameView = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            nameView.setText(typeNames.get(position));
            nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Every row starts with the c_1_7 color; only the row matching the current type
            // switches to c_1_1 and shows the check icon.
            if (position == zdcTypeIndex) {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new index takes effect at the next requestZdc. Nothing is sent when the
                    // type changes.
                    zdcTypeIndex = position;
                    zdcTypeText.setText(ZDC_TYPE_NAME[zdcTypeIndex]);
                    if (accountTypePopup != null) {
                        accountTypePopup.dismiss();
                    }
                }
            });
            view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    /**
     * Must run before initLayout: initOptionInputAndKeyBoard appends to mSearchStockList and hands
     * both search lists to the adapter, so these lists have to exist first.
     */
    private void init() {
        PbModuleObject moduleObject = new PbModuleObject();
        // The trade module is looked up through PbKitMain. The service is used here only to send
        // cancel requests.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;
        // The same id serves as pager, owner and receiver. It is passed with the list queries and
        // the quote subscription, and the timeout message carries mOwner and mReceiver.
        // mBaseHandler lets the base class deliver to this screen's handler.
        mPagerId = 802311;
        mOwner = 802311;
        mReceiver = 802311;
        mBaseHandler = handler;
        alertDialog = new PbAlertDialog(mActivity).builder();
        holdStock = new JSONObject();
        holdData = new JSONObject();
        // All three slots start at 0 until the first request of each kind stores its number.
        requestIds = new int[3];
        mSearchResultList = new ArrayList<>();
        mSearchStockList = new ArrayList<>();
    }

    /**
     * Inflates the screen, wires the tab listener and builds the network-state, setting and query
     * sections in that order. The theme colors are applied afterwards by initChangeColor.
     */
    private void initLayout() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_zdc_frag, null);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_zdc);
        tabGroup.setOnCheckedChangeListener(this);

        initNetWorkStateLayout();
        initSettingLayout();
        initChaxunLayout();
    }

    /**
     * The starting colors highlight the setting tab with c_1_1 and dim the query tab with c_1_6,
     * matching the initial currentTab. selectTabView later swaps them.
     */
    private void initChangeColor() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdc, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num_top, "c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdxq_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.option, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.option_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_option_bottom, "c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.num_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_zdc_type_choose, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdc_type, "c_4_13");

        //查询布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_chaxun, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_state, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
    }

    /**
     * 初始化自对冲设置布局
     */
    private void initSettingLayout() {
        // The setting section starts visible while initChaxunLayout hides the query section,
        // matching the initial VIEW_ZDC tab.
        zdcSettingLayout = (View) rootView.findViewById(R.id.ll_zdc_setting);
        zdcSettingLayout.setVisibility(View.VISIBLE);
        //期权代码以及输入键盘
        initOptionInputAndKeyBoard();

        numInput = (EditText) rootView.findViewById(R.id.num_input);

        zdcTypeChooseLayout = (View) rootView.findViewById(R.id.rl_zdc_type_choose);
        zdcTypeText = (TextView) rootView.findViewById(R.id.tv_zdc_type_input);
        zdcTypeText.setText(ZDC_TYPE_NAME[zdcTypeIndex]);
        // The popup is rebuilt on every tap, so its adapter always reflects the current
        // zdcTypeIndex.
        zdcTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAccountTypePopup();
                accountTypePopup.showAsDropDown(zdcTypeText);
            }
        });

        zdcButton = (Button) rootView.findViewById(R.id.btn_zdc);
        zdcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动自对冲
                requestZdc();
            }
        });

        zdcFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_zdc_flipper);

        // zdcView survives across view creation. It is detached from any previous parent before
        // being added, because Android refuses to add a view that already has a parent.
        if (zdcView == null) {
            zdcView = new PbQhZdcCCView(mActivity, handler);
        }
        if (zdcView.getParent() != null) {
            ((ViewGroup) zdcView.getParent()).removeView(zdcView);
        }
        zdcFlipper.addView(zdcView);
    }

    /**
     * 初始化自对冲查询布局
     */
    private void initChaxunLayout() {
        zdcChaxunLayout = (View) rootView.findViewById(R.id.ll_zdc_chaxun);
        zdcChaxunLayout.setVisibility(View.GONE);
        // The list, its adapter and an empty starting array are set up only once. Later replies
        // swap the data in through setDatas.
        if (cdListView == null) {
            cdListView = (ListView) rootView.findViewById(R.id.lv_yszlb);
            zdcCDList = new JSONArray();
            cdAdapter = new PbQHQQZdcCDListViewAdapter(mActivity, zdcCDList,handler);
            cdListView.setAdapter(cdAdapter);
        }

    }

    /**
     * 初始化期权代码以及输入键盘
     */
    private void initOptionInputAndKeyBoard() {
        // Runs first so mSearchStockList holds the tradeable option list before it is passed to
        // PbFastSearchAdapter below.
        initSearchStockList();
        optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_option_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionInput.setText("");
                // Clearing the text also drops the selection, so requestZdc stops until a new
                // option is chosen.
                currentCodeInfo = null;//期权代码
                stockRecord = null;
            }
        });
        optionInput.addTextChangedListener(new OptionTextWatcher(optionInput));

        if (zmKeyboard == null) {
            // The letter keyboard is built once and reused. The digit keyboard is created only
            // when the 123 key is first pressed.
            zmKeyboard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
        }
        // A threshold of 1 lets the dropdown filter after one character. After a selection the
        // code sets 100 before writing the chosen code, so that text does not reopen the dropdown.
        optionInput.setThreshold(1);
        optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    optionInput.setThreshold(1);
                    optionInput.setDropDownWidth(zdcSettingLayout.getWidth());
                }
            }
        });

        optionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, the dropdown reopens only if there is text and the completion
                    // flag was set by the letter keyboard's confirm key.
                    if (optionInput.getText().length() != 0 &&
                            optionInput.getCompleteBooleanFlag()) {
                        optionInput.setDropDownWidth(zdcSettingLayout.getWidth());
                        optionInput.showDropDown();
                    }
                    optionInput.setThreshold(1);
                    // TYPE_NULL plus hiding the soft input keeps the system keyboard away, so the
                    // custom keyboard is the only way to type.
                    optionInput.setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(optionInput, mActivity);
                    //代码输入的键盘
                    zmKeyboard.ResetKeyboard(optionInput);
                    zmKeyboard.setOutsideTouchable(true);
                    zmKeyboard.setFocusable(false);

                    zmKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                // Returning false lets the text view still handle the touch itself.
                return false;
            }
        });

        optionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mSearchResultList, so the adapter must show that list
                // in the same order.
                PbStockSearchDataItem stockSearchDataItem = mSearchResultList.get(position);
                PbCodeInfo option = new PbCodeInfo();
                option.ContractID = stockSearchDataItem.code;
                option.MarketID = stockSearchDataItem.market;
                option.GroupOffset = stockSearchDataItem.groupOffset;
                option.ContractName = stockSearchDataItem.name;

                // The choice is stored as the global current option, and updateCurrentOption reads
                // it back to load the quote and fill the input. procAutoSetSearchResult follows
                // the same path.
                PbGlobalData.getInstance().setCurrentOption(option);
                optionInput.setThreshold(100);
                updateCurrentOption();
                hideKeyboards();
            }
        });

        /**
         * 设置下拉界面
         */
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, mSearchResultList, mSearchStockList, handler);
        optionInput.setAdapter(adapter);
        // The dropdown is capped at five rows of the configured item height.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        optionInput.setMaxShowCount(5);
        optionInput.setItemHeight(itemHeight);
    }

    /**
     * 自对冲类型选择弹窗
     */
    private void initAccountTypePopup() {

        // The popup is half the screen width and wraps its height; for example, a screen 1080
        // pixels wide gives a 540-pixel popup.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager manager = mActivity.getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        int width = (int) (point.x / 2);
        accountTypePopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountTypePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        // Focusable, with a background drawable, so the popup takes input while it is shown.
        accountTypePopup.setFocusable(true);
        accountTypeListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> typeNames = new ArrayList<>();
        for (String s : ZDC_TYPE_NAME) {
            typeNames.add(s);
        }
        accountTypeListView.setAdapter(new AccountTypeAdapter(mActivity, typeNames));
    }

    /**
     * The underline under the active tab is sized to its text: the drawable's width is the
     * measured width of the label string, the first type name for the setting tab and the query
     * label for the other. The inactive tab loses its drawable and takes the dimmer color.
     */
    private void selectTabView(int tabId) {
        RadioButton rb_xqcc = (RadioButton) tabGroup.getChildAt(VIEW_ZDC);
        RadioButton rb_xqwt = (RadioButton) tabGroup.getChildAt(VIEW_ZDC_CD);
        //选中标签文字下方的横线宽度与文字宽度一致
        Paint textPaint = new Paint();
        // The size set here is overwritten in each case with the size of the tab being measured.
        textPaint.setTextSize(rb_xqcc.getTextSize());
        switch (tabId) {
            case VIEW_ZDC://自对冲设置
                textPaint.setTextSize(rb_xqcc.getTextSize());
                Drawable sb_drawable_left = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                sb_drawable_left.setBounds(0, 0, (int) textPaint.measureText("期权自对冲"), sb_drawable_left.getMinimumHeight());
                rb_xqcc.setCompoundDrawables(null, null, null, sb_drawable_left);
                rb_xqwt.setCompoundDrawables(null, null, null, null);
                rb_xqcc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rb_xqwt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            case VIEW_ZDC_CD://自对冲查询
                textPaint.setTextSize(rb_xqwt.getTextSize());
                Drawable sb_drawable_right = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                sb_drawable_right.setBounds(0, 0, (int) textPaint.measureText("查询"), sb_drawable_right.getMinimumHeight());
                rb_xqwt.setCompoundDrawables(null, null, null, sb_drawable_right);
                rb_xqcc.setCompoundDrawables(null, null, null, null);
                rb_xqwt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rb_xqcc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_ZDC_SETTING);
    }


    /**
     * Measures the virtual navigation bar as the display's real height, obtained through
     * reflection on getRealMetrics, minus the height getDefaultDisplay reports. For example, 2340
     * real pixels minus 2210 reported gives 130. If reflection fails, it returns 0.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * 初始化网络错误
     */
    public void initNetWorkStateLayout() {
        initNetWorkState(rootView);
    }

    /**
     * Fills mSearchStockList with entries from the global search list that are futures options and
     * that the account can trade. An entry is kept only when the trade market derived from its
     * quote market equals, ignoring case, the trade market mapped to its lower-cased code. With no
     * trade data, no tradeable items or an empty search list, the method returns without adding
     * anything.
     */
    public void initSearchStockList() {
        PbJYDataManager jyManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyManager.getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        ArrayList<PbStockSearchDataItem> curSearchStockList = null;
        try {
            // If the wait inside getSearchCodeArray is interrupted, the list stays null and the
            // null check below returns.
            curSearchStockList = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ArrayList<PbTradeDataItem> tradeableItems = tradeData.getCanTradeOptionList();

        if (tradeableItems == null || tradeableItems.isEmpty()) {
            return;
        }
        if (curSearchStockList == null || curSearchStockList.isEmpty()) {
            return;
        }

        int stockCount = curSearchStockList.size();
        int tradeCount = tradeableItems.size();
        HashMap<String, String> stockNameMap = new HashMap<>();
        for (PbTradeDataItem tradeDataItem : tradeableItems) {
            // Codes are lower-cased so matching ignores case. If two tradeable items share a code,
            // the later one's market wins.
            stockNameMap.put(tradeDataItem.hqCode.toLowerCase(), tradeDataItem.tradeMarket);
        }
        for (int i = 0; i < stockCount; i++) {
            PbStockSearchDataItem stockRecord = curSearchStockList.get(i);
           if( PbDataTools.isStockQHQiQuan(stockRecord.market,stockRecord.groupFlag)){
               String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.market, 0);
               String tradeMarket = stockNameMap.get(stockRecord.code.toLowerCase());
               if (tradeMarket != null && tradeMarket.equalsIgnoreCase(marketCode)) {
                   mSearchStockList.add(stockRecord);
               }
           }
        }
    }

    /**
     * init must come first: initLayout builds the search adapter from lists created there, and
     * initChangeColor colors views that initLayout inflated.
     */
    @Override
    public View initView() {
        init();
        initLayout();
        initChangeColor();
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids switch tabs. switchTab itself ignores a tab that is already
        // current.
        if (checkedId == R.id.rb_xqcc) {
            switchTab(VIEW_ZDC);
        } else if (checkedId == R.id.rb_xqwt) {
            switchTab(VIEW_ZDC_CD);
        }
    }

    /**
     * Cancelling the timer stops a pending timeout from posting after the screen is destroyed. The
     * shared current option is cleared only when a trade account exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //清空当前选中的期权
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            PbGlobalData.getInstance().setCurrentOption(null);
        }
    }

    /**
     * The callback body is moved onto the handler's thread before touching views. Only
     * subTypeResult 17 on the setting tab triggers a full reload and resubscription.
     */
    @Override
    public void onHQDataPush(int type, int subType, int subTypeResult, int reservId, final JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (subTypeResult == 17 && currentTab == VIEW_ZDC) {
                        updateHoldList(true, null);
                    }
                }
            });
        }
    }

    /**
     * Quote pushes redraw the existing holdings with the changed codes and do not fetch holdings
     * again. A null change list is ignored before anything is posted.
     */
    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> stListChange, int type, int subType, int reservID, JSONObject jData) {
        if (stListChange == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTab == VIEW_ZDC) {//自对冲设置界面才更新实时行情
                        updateHoldList(false, stListChange);
                    }
                }
            });
        }
    }

    /**
     * Edits holdData's position array in place. Rows whose quote market and group flag are not a
     * futures option are removed. For option rows, field "244" is overwritten with the step count
     * from the first step-dealed record whose code and market both match, ignoring case.
     */
    public void detailHoldListJustMSSL() {
        if (holdData == null) {
            return;
        }
        JSONArray posArray = (JSONArray) holdData.get("data");
        if (posArray == null) {
            return;
        }

        JSONArray stepDisplayArray = new JSONArray();
        PbJYDataManager jyManager = PbJYDataManager.getInstance();
        PbTradeData tdManager = jyManager.getCurrentTradeData();
        JSONObject stepList = tdManager.GetStepOptionDealedList();
        JSONArray StepDealed = (JSONArray) stepList.get("data");
        // Without a step-dealed array the method returns before filtering, so holdData keeps every
        // row, including non-option ones.
        if (StepDealed == null) {
            return;
        }
        int iStepDealedSize = 0;
        if (StepDealed.size() > 0) {
            stepDisplayArray.addAll(StepDealed);//分步成交的委托列表
            iStepDealedSize = stepDisplayArray.size();
        }
        int dwStepCount = 0;
        //持仓详情的筛选，将不属于期货期权的持仓移除
        for (int i = 0; i < posArray.size(); i++) {
            JSONObject posJsonObject = (JSONObject) posArray.get(i);
            String code = posJsonObject.getAsString("63");
            String market = posJsonObject.getAsString("54");
            StringBuffer hqCodeBuffer = new StringBuffer();
            StringBuffer hqExtCodeBuffer = new StringBuffer();
            int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCodeBuffer, hqExtCodeBuffer);
            String hqCode = hqCodeBuffer.toString();
            String hqExtCode = hqExtCodeBuffer.toString();
            // When the name table lacks the contract, the group flag stays 0 for the option check.
            PbNameTableItem PbNameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) hqMarketId, hqCode);
            short sGroupFlag = 0;
            if (PbNameTableItem != null)
                sGroupFlag = PbNameTableItem.GroupFlag;

            String stepDealStatus = posJsonObject.getAsString("244");
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(hqMarketId, sGroupFlag);
            float dwStepAbleValue = PbSTD.StringToValue(posJsonObject.getAsString("112"));
            if (!isQHQQ) {
                //只筛选期权
                posArray.remove(i);
                i--;
            } else {
                float lStepDealedNum = 0;
                int iSearch = 0;
                dwStepCount = 0;
                // Field "244" is written only when some step-dealed records exist; otherwise each
                // row keeps the value it arrived with.
                if (iStepDealedSize > 0) {
                    while (iSearch < iStepDealedSize) {
                        JSONObject dealedObject = (JSONObject) stepDisplayArray.get(iSearch);
                        String dealedMarket = dealedObject.getAsString("54");
                        if (dealedObject.getAsString("63").equalsIgnoreCase(code)
                                && dealedMarket.equalsIgnoreCase(market)) {
                            dwStepCount = PbSTD.StringToInt(dealedObject.getAsString("244"));
                            lStepDealedNum = PbSTD.StringToValue(dealedObject.getAsString("245"));
                            break;
                        }
                        iSearch++;
                    }
                    // dwStepCount is reset for each position, so a position with no matching record
                    // is written with 0.
                    posJsonObject.put("244", String.valueOf(dwStepCount));
                }
            }
        }
    }

    /**
     * 获取期货期权的行情数据
     */
    public boolean getQHStockHQData(PbStockRecord record, short marketId, String contractId, boolean flag) {
        // Rejects a null record, market 0 or an empty contract before any lookup. The returned
        // value is the result of getHQData, which fills record for the given market and contract.
        if (record == null || marketId == 0 || contractId == null || contractId.isEmpty()) {
            return false;
        }
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
        if (nameTableItem != null && nameTableItem.MarketID != 0) {
            String itemContractId = nameTableItem.ContractID;
            if (itemContractId != null && !itemContractId.isEmpty()) {
                PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            }
        }
        return PbHQDataManager.getInstance().getHQData(record, marketId, contractId, 0);
    }

    /**
     * Takes the global current option when one is set, otherwise keeps the previous one. It then
     * loads its quote and accepts it only if the load succeeds and the record is a futures option.
     * On any failed step it returns and leaves the earlier stockRecord, marketCode and optionCode
     * in place.
     */
    public void updateCurrentOption() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            // needAsk is true when getHQData filled the record.
            boolean needAsk = getQHStockHQData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (needAsk && (PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag))) {
                this.stockRecord = stockRecord;
            } else {
                return;
            }
        } else {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // Converts the quote market and contract into the trade market and code that the request
        // and the input box use.
        marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,
                stockRecord.GroupFlag);
        optionCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID,
                stockRecord.MarketID);
        // The threshold is raised before setText so writing the code does not pop the dropdown
        // open.
        optionInput.setThreshold(100);
        optionInput.setText(optionCode);
    }


    @Override
    public void onResume() {
        // Each tab reloads its own data on return. The setting tab also picks up an option chosen
        // elsewhere through the global current option.
        if (currentTab == VIEW_ZDC) {
            updateCurrentOption();
            updateHoldList(true, null);
        } else if (currentTab == VIEW_ZDC_CD) {
            updateZdcCDList();
        }
        // The handler is registered here and removed in onPause, so trade replies and pushes reach
        // this screen only while it is resumed.
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }


    @Override
    public void onPause() {
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    /**
     * 选中持仓列表中的一条，将其设置为当前期权
     */
    private void selectHoldPosition(int position) {
        // Rejects positions past the end; with three rows, position 3 fails the check because 3 >
        // 2.
        JSONArray posArray = (JSONArray) holdData.get("data");
        if (posArray == null || position > posArray.size() - 1) {
            return;
        }
        JSONObject posJsonObject = (JSONObject) posArray.get(position);
        String code = posJsonObject.getAsString("63");
        String market = posJsonObject.getAsString("54");
        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String pingJinFlag = posJsonObject.getAsString("742");
            if (!TextUtils.isEmpty(pingJinFlag)) {
                pingJinFlag.charAt(0);
            }
        }
        StringBuffer hqCodeBuffer = new StringBuffer();
        // The row's trade market and code are turned into a quote market and code to load the
        // quote. The row's own trade code and market then become optionCode and marketCode.
        int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCodeBuffer, null);
        PbStockRecord record = new PbStockRecord();
        if (getQHStockHQData(record, (short) hqMarketId, hqCodeBuffer.toString(), false)) {
            stockRecord = record;
            // Setting the text fires OptionTextWatcher, which may clear currentCodeInfo.
            // stockRecord is assigned before the text is set.
            optionInput.setText(code);
            optionCode = code;
            marketCode = market;
        }
    }

    /**
     * Builds a code info from the matched search item and follows the same global-option path as a
     * dropdown click, then hides the custom keyboards.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem data) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = data.code;
        codeInfo.MarketID = data.market;
        codeInfo.GroupOffset = data.groupOffset;
        codeInfo.ContractName = data.name;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        optionInput.setThreshold(100);
        updateCurrentOption();
        hideKeyboards();

    }


    /**
     * Subscribes to quotes for every holding whose trade market maps to a quote market id above 0;
     * unmapped rows are skipped. Each code becomes an object with the market under "2" and the
     * contract under "3", and the list goes under "1" of the request.
     */
    public void requestHQPushData() {
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        if (holdData != null) {
            JSONArray array = (JSONArray) holdData.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    String market = jsonObject.getAsString("54");
                    String code = jsonObject.getAsString("63");
                    StringBuffer hqCodeBuffer = new StringBuffer();
                    int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCodeBuffer, null);
                    if (hqMarketId > 0) {
                        String hqCode = hqCodeBuffer.toString();
                        codeInfos.add(new PbCodeInfo((short) hqMarketId, hqCode));
                    }
                }
            }
        }
        PbJSONArray pbJSONArray = new PbJSONArray();
        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo pbCodeInfo = codeInfos.get(i);
            PbJSONObject pbJSONObject = new PbJSONObject();
            pbJSONObject.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);
            pbJSONObject.put("3", pbCodeInfo.ContractID, false);
            pbJSONArray.add(pbJSONObject.getString());
        }
        PbJSONObject pbJSONObject = new PbJSONObject();
        pbJSONObject.put("1", pbJSONArray.getString(), true);
        String request = pbJSONObject.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, request);
    }


    /**
     * 持仓列表数据更新
     *
     * @param isForUpdate true 需要重新获取新的持仓数据  false 使用老的持仓数据
     */
    public void updateHoldList(boolean isForUpdate, ArrayList<PbCodeInfo> stockChanged) {
        // A new fetch re-reads and filters the holdings, redraws them and renews the quote
        // subscription. The quote-only path redraws holdData as it is, passing the changed codes.
        if (zdcView == null) {
            return;
        }
        PbJYDataManager jyManager = PbJYDataManager.getInstance();
        PbTradeData tradeData;
        tradeData = jyManager.getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (isForUpdate) {
            getHoldList();
            zdcView.updateDataZDC(holdData, true, stockChanged);
            //请求行情数据
            requestHQPushData();
        } else {
            if (holdData != null) {
                zdcView.updateDataZDC(holdData, false, stockChanged);
            }
        }
    }

    /**
     * Clones the account's holdings before filtering them, because detailHoldListJustMSSL removes
     * rows from the object it works on. If GetHoldStock returns null, holdData keeps its previous
     * content.
     */
    private void getHoldList() {
        PbJYDataManager jyManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyManager.getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        holdStock = tradeData.GetHoldStock();
        if (holdStock == null) {
            return;
        }
        holdData = (JSONObject) holdStock.clone();
        detailHoldListJustMSSL();
    }

    /**
     * Does nothing on the setting tab. A null or empty list is replaced with a new empty array, so
     * the adapter is never given null.
     */
    public void updateZdcCDList() {
        if (currentTab == VIEW_ZDC_CD) {
            if (zdcCDList == null || zdcCDList.isEmpty()) {
                zdcCDList = new JSONArray();
                cdAdapter.setDatas(zdcCDList);
            } else {
                cdAdapter.setDatas(zdcCDList);
            }
            cdAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Switching to the tab already shown does nothing. The setting tab reloads holdings at once,
     * while the query tab only sends a query; its list changes when the reply reaches the handler.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case VIEW_ZDC:
                if (currentTab != tab) {
                    selectTabView(VIEW_ZDC);
                    currentTab = tab;
                    zdcSettingLayout.setVisibility(View.VISIBLE);
                    zdcChaxunLayout.setVisibility(View.GONE);
                    updateHoldList(true, null);//更新持仓数据


                }
                break;
            case VIEW_ZDC_CD:
                if (currentTab != tab) {
                    selectTabView(VIEW_ZDC_CD);
                    currentTab = tab;
                    zdcSettingLayout.setVisibility(View.GONE);
                    zdcChaxunLayout.setVisibility(View.VISIBLE);
                    queryAllDealByConditionRequest();
                }
                break;
        }

    }

    /**
     * 隐藏键盘  代码输入键盘以及数值输入键盘
     */
    private void hideKeyboards() {
        // Each keyboard is dismissed only if it exists and is showing, so this is harmless before
        // either has been created.
        if (zmKeyboard != null && zmKeyboard.isShowing()) {
            zmKeyboard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing()) {
            digitKeyboard.dismiss();
        }
    }

    /**
     * Shared by both custom keyboards and dispatched by button id. Character keys append their
     * label to the option input through setText, which fires OptionTextWatcher on every key press.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String value;
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {//数字键盘
                // For example, with "IO2" already typed, pressing the 4 key makes the text "IO24".
                value = ((TextView) v).getText().toString();
                if (optionInput.getText().length() == 0) {
                    optionInput.setText(value);
                } else {
                    value = optionInput.getText().toString() + value;
                    optionInput.setText(value);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                // These keys append their whole label at once; for example, an empty field
                // followed by the 600 key becomes "600".
                value = ((TextView) v).getText().toString();
                if (optionInput.getText().length() == 0) {
                    optionInput.setText(value);
                } else {
                    value = optionInput.getText().toString() + value;
                    optionInput.setText(value);
                }
            } else if (id == R.id.btn_digit_confirm) {//确认键
                // Both the confirm key and the next key on the digit keyboard only close it; no
                // dropdown is shown from here.
                digitKeyboard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                digitKeyboard.dismiss();
            } else if (id == R.id.btn_digit_del) {//删除键
                if (optionInput.getText().length() > 0) {
                    value = optionInput.getText().toString();
                    // Drops the last character, so "IO24" becomes "IO2". An empty field is left as
                    // it is.
                    value = value.substring(0, value.length() - 1);
                    optionInput.setText(value);//输入框删除一位
                }
            } else if (id == R.id.btn_digit_back) {
                //不做处理
            } else if (id == R.id.btn_digit_ABC) {//ABC键
                // The digit keyboard is closed before the letter keyboard is shown at the bottom
                // of the same parent view.
                digitKeyboard.dismiss();
                //切换到字母键盘
                if (zmKeyboard == null) {
                    zmKeyboard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
                    zmKeyboard.setOutsideTouchable(true);
                    zmKeyboard.setFocusable(false);
                    zmKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    zmKeyboard.ResetKeyboard(optionInput);
                    zmKeyboard.setOutsideTouchable(true);
                    zmKeyboard.setFocusable(false);
                    zmKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {//清空
                if (optionInput.getText().length() > 0) {
                    optionInput.setText("");
                }
            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2
                    || id == R.id.btn_sz_3 || id == R.id.btn_sz_4 || id == R.id.btn_sz_5
                    || id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8
                    || id == R.id.btn_sz_9) {
                value = ((Button) v).getText().toString();
                if (optionInput.getText().length() == 0) {
                    optionInput.setText(value);
                } else {
                    value = optionInput.getText().toString() + value;
                    optionInput.setText(value);
                }
            } else if (id == R.id.btn_sz_gan) {//横线
                if (optionInput.getText().length() == 0) {
                    optionInput.setText("-");
                } else {
                    value = optionInput.getText().toString() + "-";
                    optionInput.setText(value);
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {//字母键盘
                String input_word = ((Button) v).getText().toString();
                if (optionInput.getText().length() == 0) {
                    optionInput.setText(input_word);
                } else {
                    input_word = optionInput.getText().toString() + input_word;
                    optionInput.setText(input_word);
                }
            } else if (id == R.id.btn_zm_space) {//字母键盘空格键
                if (optionInput.getText().length() == 0) {
                    optionInput.setText(" ");
                } else {
                    String space = optionInput.getText().toString() + " ";
                    optionInput.setText(space);
                }
            } else if (id == R.id.btn_zm_fastsearch) {//快速搜索
                // Opens the quick-search screen and closes the letter keyboard.
                Intent notifyItent = new Intent(mActivity, PbZdcQuickSearchActivity.class);
                startActivity(notifyItent);
                if (zmKeyboard != null) {
                    zmKeyboard.dismiss();
                }
            } else if (id == R.id.btn_zm_123) {//切换字母键盘到数字键盘
                // The letter keyboard is dismissed before the digit keyboard is shown, so only one
                // keyboard is ever on screen.
                zmKeyboard.dismiss();
                if (digitKeyboard == null) {
                    digitKeyboard = new PbNewStockDigitKeyBoard(mActivity, keyClickListener, optionInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    digitKeyboard.ResetKeyboard(optionInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {//点击键盘上的确认键
                // Sets the completion flag that the touch listener checks before reopening the
                // dropdown. It also passes the navigation bar height, then shows the dropdown at
                // once if any text is present.
                zmKeyboard.dismiss();
                optionInput.setCompleteBoolean(true, getVirtualBarHeigh());
                optionInput.setCompleteBooleanFlag(true);
                if (optionInput.getText().length() != 0) {
                    optionInput.setDropDownWidth(zdcSettingLayout.getWidth());
                    optionInput.showDropDown();
                }
            }
        }
    };

    /**
     * 监听期权代码输入框的文字变化，控制清除图标的显示，代码被修改后清空当前选中的期权
     */
    public class OptionTextWatcher implements TextWatcher {
        /**
         * Watches the option input to toggle the clear icon and to drop the selection when the
         * user edits a code that was already chosen.
         */
        private EditText editText = null;
        private String previousText;

        public OptionTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before each edit is kept, so afterTextChanged can compare it with the
            // chosen contract.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only while the input has text.
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable edit) {

            int length = editText.getText().length();
            // The caret is moved to the end after every change, which suits the keyboards that
            // only append or delete at the end.
            editText.setSelection(length);

            // The selection is cleared only when the text before the edit equals the chosen
            // contract's id with hyphens removed and the length changed. For example, with
            // "m2405-C-3000" chosen, deleting one character clears it; a same-length change keeps
            // it.
            if (previousText != null && !previousText.isEmpty()) {
                if (previousText.length() == editText.length()) {
                } else if (currentCodeInfo != null &&
                        stockRecord != null
                        && stockRecord.ContractID.replace("-", "").equals(previousText.replace("-", ""))) {
                    //删除重新设置为空
                    currentCodeInfo = null;//期权代码
                    stockRecord = null;
                }
            }
        }
    }

    /**
     * 发起自对冲委托，确认后提交请求
     */
    private void requestZdc() {
        // The request is dropped silently unless the account is logged in, an option is chosen,
        // the trimmed quantity parses above 0 and the type index passes the range check.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {//交易是否登陆了
            return;
        }
        if (stockRecord == null) {//stockRecord即当前设置自对冲的期权的行情信息
            return;
        }
        int number = PbSTD.StringToInt(numInput.getText().toString().trim());
        if (number <= 0) {
            return;
        }
        //校验自对冲类型
        if (zdcTypeIndex < 0 || zdcTypeIndex > 2) {
            return;
        }

        // A dialog left from a previous use is dismissed and cleared before being filled again, so
        // no earlier content or buttons remain.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        // The option code fills both code fields of the confirmation. The quantity and type name
        // are shown as they will be sent.
        alertDialog.setTitle("委托确认").setOptionZdc()
                .setOptionInfo(optionCode, optionCode, null, String.valueOf(number), ZDC_TYPE_NAME[zdcTypeIndex])
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Market, account, seat and trade code are worked out when the user confirms, from
                // stockRecord as it is at that moment.
                String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,
                        stockRecord.GroupOffset);
                String gdzh = tradeData.GetGDZHFromMarket(market, "");
                String xwh = tradeData.GetXWHFromMarket(market);
                String code = PbJYDataManager.getInstance().getCurrentTradeData().
                        GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                JSONObject jsonObject = new JSONObject();

                // Request fields: market, code, quantity, account, seat and the type code from
                // ZDC_TYPE, plus field "119" fixed to "1".
                jsonObject.put("54", market);
                jsonObject.put("63", code);
                jsonObject.put("130", String.valueOf(number));
                jsonObject.put("52", gdzh);
                jsonObject.put("161", xwh);
                jsonObject.put("981", ZDC_TYPE[zdcTypeIndex]);
                jsonObject.put("119", "1");
                String posJson = jsonObject.toJSONString();
                // The request number goes into slot 0 so the handler can match the 6119 reply, and
                // showProgress starts the timeout.
                requestIds[0] = PbJYDataManager.getInstance().
                        Request_ListQuery(6119,
                                mPagerId,
                                mPagerId,
                                -1, posJson);
                showProgress();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * 查询自对冲记录
     */
    private void queryAllDealByConditionRequest() {
        // An empty object, "{}", is sent as the query condition. No progress dialog is shown, and
        // the number goes into slot 1.
        JSONObject jsonObject = new JSONObject();
        String posJson = jsonObject.toJSONString();
        requestIds[1] = PbJYDataManager.getInstance().
                Request_ListQuery(6125,
                        mPagerId,
                        mPagerId,
                        -1, posJson);
    }

    /**
     * Closes any previous dialog and clears responseReceived before building a new dialog on the
     * current activity. It then restarts the timer: after getWtTimeout() seconds, for example 30 ×
     * 1000 = 30000 ms, it posts a check to the handler 500 ms later.
     */
    public void showProgress() {
        dissmissProgress();
        responseReceived = false;
        if (progressDialog == null) {
            Context context = PbActivityStack.getInstance().currentActivity();
            progressDialog = new Dialog(context, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the check is posted to the handler rather
                // than touching the dialog directly.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the activity is gone. Otherwise the dialog is closed, and a
                        // timeout is dispatched only if no reply set responseReceived.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dissmissProgress();
                        if (responseReceived) {
                            return;
                        }
                        // Dispatches a timeout code of -1 to this screen's owner and receiver,
                        // tagged with the current account's cid.
                        handler.dispatchNetMsg(-1, mOwner, mReceiver,
                                PbJYDataManager.getInstance().getCurrentTradeData().cid);//数据请求超时

                    }
                }, 500);
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * The reference is dropped so the next showProgress builds a fresh dialog on whatever activity
     * is then current.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 自对冲查询列表中可撤的记录，弹出撤单确认框
     */
    private void confirmCancelZdc(int position) {
        // Positions outside the list are ignored, and only rows whose field "7024" equals "1" get
        // the confirmation dialog; other rows do nothing.
        if (zdcCDList == null || position >= zdcCDList.size()) {
            return;
        }
        JSONObject cdObject = (JSONObject) zdcCDList.get(position);
        if (!"1".equalsIgnoreCase(cdObject.getAsString("7024"))) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        // The shared dialog is cleared of the hedge confirmation before being reused for the
        // cancel prompt.
        alertDialog.clear();
        alertDialog.setMsg("是否确定要进行撤单？").setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelZiDuiChong(cdObject);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 取消自对冲的报文
     *
     * @param jsonObject
     */
    private void cancelZiDuiChong(JSONObject jsonObject) {
        // Identifying fields are copied from the chosen record into the cancel request. The
        // account key is found from the record's market and its "119" value, and the seat key from
        // the market. Optional fields are added only when the record has them.
        String sbbh = jsonObject.getAsString("7026");
        String market = jsonObject.getAsString("54");
        String xwh = jsonObject.getAsString("162");
        String gddm = jsonObject.getAsString("44");
        String code = jsonObject.getAsString("63");
        String sqbh = jsonObject.getAsString("981");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        String gdzhKey;
        String xwhKey;
        gdzhKey = tradeData.GetGDZHFromMarket(market, jsonObject.getAsString("119"));
        xwhKey = tradeData.GetXWHFromMarket(market);
        JSONObject cancelObject = new JSONObject();
        if (sbbh != null) {
            cancelObject.put("7026", sbbh);
        }
        cancelObject.put("54", market);
        cancelObject.put("161", xwhKey);
        // Field "161" holds the account's seat key for the market, while "162" carries the
        // record's own value unchanged.
        cancelObject.put("162", xwh);
        cancelObject.put("52", gdzhKey);
        if (gddm != null) {
            cancelObject.put("44", gddm);
        }
        cancelObject.put("63", code);
        cancelObject.put("981", sqbh);
        // Sent through the trade module with the account cid. The number in slot 2 lets the
        // handler match the 6120 reply, and showProgress starts the timeout.
        requestIds[2] = tradeRequestService.WTRequest(mOwner, mReceiver, tradeData.cid, 6120, cancelObject.toJSONString());
        showProgress();
    }

    /**
     * These quote callbacks are left empty. This screen refreshes only from onHQDataPush and
     * onHQQuotationPushResult.
     */
    @Override
    public void onHQDataAllReturn(int type, int subType, int subTypeResult, int reservId, int count, int total,
            long time, int start, int end, JSONObject jData) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> stListChange, int reservId) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> stListChange, int reservId) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> stListChange, int reservId) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> stListChange, int reservId) {
    }
}
