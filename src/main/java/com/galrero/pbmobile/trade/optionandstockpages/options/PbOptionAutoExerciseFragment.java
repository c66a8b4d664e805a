/*
 * Runs a three-tab screen for automatic option exercise: a list of held options, a form that
 * builds one exercise rule, and a list of rules already set. Trade replies and list-row events
 * arrive on messageHandler, which chains the follow-up queries and fills the lists; quote pushes
 * go through onHQQuotationPushResult to refresh prices on the holding rows. exerciseType, read
 * once from the current trade data, picks the scope and strategy tables, which form fields
 * refreshSettingLayouts shows, and which builder submitExercise calls. A built rule is checked
 * against allStrategies, confirmed in a dialog and sent by sendExerciseRequest, whose reply makes
 * the page query the rule list again. Selection state (scopeIndex, marketIndex, strategyIndex and
 * the rest, currentStrategy, and the current option kept in PbGlobalData) is shared by the
 * selectors, the builders and the tab switches.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.PbOptionStrategyListAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionAutoExerciseFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Tab identifiers kept in currentTab: VIEW_ZDXQSZ shows the settings form, VIEW_XQCC the
     * holdings list and VIEW_YSZLB the rule list, as updateTabVisibility sets them. Their values 0
     * to 2 match the child indexes that onCheckedChanged passes to highlightTab.
     */
    public final static int VIEW_ZDXQSZ = 0;
    public final static int VIEW_XQCC = 1;
    public final static int VIEW_YSZLB = 2;
    //持仓分页
    private View holdingHeader;
    private ListView holdingListView;
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;
    /**
     * Rows of the holdings list. holdingAdapter is given this same instance, and loadHoldOptions
     * clears and refills it in place. Only entries whose field "112" parses to 0 and whose held
     * quantity is above 0 are kept.
     */
    private List<PbOption> holdOptions;
    //策略列表分页
    private View strategyListHeader;
    private ListView strategyListView;
    /**
     * Every rule parsed from the last 6109 reply; hasExistingStrategy searches this list, so rules
     * hidden from the display still count as existing.
     */
    private List<PbOptionAutoStrategy> allStrategies;
    /**
     * Rules shown in the rule list: the same objects as allStrategies, minus those
     * parseStrategyList hides when exerciseType is 4 and the toggle field is "0". Row positions in
     * messages 100101 and 100102 index this list, not allStrategies.
     */
    private List<PbOptionAutoStrategy> displayStrategies;
    private PbOptionStrategyListAdapter strategyListAdapter;

    /**
     * Trade request service looked up by module name in initPageState; queryTradeStocks and
     * sendExerciseRequest send through it.
     */
    private PbTradeRequestService tradeService;
    /**
     * Starts at -1, which matches no tab, so the first switchTab call always builds its tab even
     * with checkin set to true.
     */
    private int currentTab = -1;
    private RadioGroup tabGroup;
    private RadioButton settingTab;
    private View rootView;
    /**
     * Handles trade replies and list-row events on the UI thread. preHandleMessage may drop a
     * message first. The data bundle carries the module id, the reserved id, the function number
     * and the reply JSON.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int nFunctionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            // Replies from module 90002 that carry another account's id in reservId are dropped,
            // so a reply for a different login does not redraw this page.
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }

            switch (msg.what) {
                case 1002:
                    // Message 1002 returns early when there is no current trade data and otherwise
                    // does nothing more.
                    if (null == PbJYDataManager.getInstance().getCurrentTradeData()) {
                        return;
                    }
                    break;
                case 1000:
                    if (null == jData) {
                        return;
                    }
                    // Only replies to 6103, 6019, 6014 and 6110 stop on a negative result code;
                    // replies with other function numbers, 6109 included, go on to their handling
                    // whatever the code.
                    boolean needCheck = false;
                    switch (nFunctionNO) {
                        case 6103:
                        case 6019:
                        case 6014:
                        case 6110:
                            needCheck = true;
                            break;
                    }

                    // Field "1" holds the result code and field "2" the message. A missing or
                    // empty message is replaced by a fixed text before the alert is shown, and the
                    // chained request is not made.
                    int error = PbSTD.StringToInt(jData.getAsString("1"));
                    if (error < 0 && needCheck) {
                        String info = (String) jData.get("2");
                        if (null == info || info.isEmpty()) {
                            info = "服务器异常";
                        }
                        showAlert(info);
                        return;
                    }

                    // The replies form a chain: the answer to queryStrategyList (6103) triggers
                    // queryDrwt, a 6019 reply triggers queryTradeStocks, and the 6014 reply
                    // rebuilds the holding rows. Rows are rebuilt before subscribing because
                    // subscribeHoldQuotes reads its codes from holdOptions.
                    if (6103 == nFunctionNO) {
                        queryDrwt();
                    } else if (6019 == nFunctionNO) {
                        //请求持仓
                        queryTradeStocks();
                    } else if (6014 == nFunctionNO) {
                        //请求持仓成功后再订阅行情
                        onHoldingDataUpdated(true, null);
                        subscribeHoldQuotes();
                    } else if (6109 == nFunctionNO) {
                        // parseStrategyList fills both rule lists; refreshStrategyList redraws
                        // only while the rule-list tab is open, and otherwise the data waits until
                        // that tab issues its own query.
                        parseStrategyList(jData);
                        refreshStrategyList();
                    } else if (6110 == nFunctionNO) {//行权返回后重新查询策略列表
                        // The reply to sendExerciseRequest (6110), whether it created, changed or
                        // cancelled a rule, makes the page reload the rule list so the list shows
                        // the server's state.
                        queryStrategyListByType();
                    }
                    break;
                // Row events carry the row position in arg1: 100100 picks a holding for the form,
                // 100101 loads a rule into the form, and 100102 asks to cancel a rule.
                case 100100:
                    int potion1 = msg.arg1;
                    selectHoldOption(potion1);
                    break;
                case 100101:
                    int position2 = msg.arg1;
                    selectStrategy(position2);
                    break;
                case 100102:
                    int position3 = msg.arg1;
                    confirmCancelStrategy(position3);
                    break;
                default:
                    break;
            }
        }
    };

    //策略设置分页
    private View xingquanSettingLayout, xqfwLayout, marketLayout, optionTypeLayout,
            optionCodeLayout, targetCodeLayout, targetMarketLayout, strategyLayout, numLayout;
    private TextView xqfwText, marketText, optionTypeText, optionCodeText, targetCodeText, targetMarketText, strategyText,
            strategyPrefixText, strategyInfoText;
    private EditText valueEdit, numEdit;
    private Button exerciseButton;

    /**
     * Counter type derived from the current trade data's mJYGT. Values 1 to 4 each select a scope
     * table, a strategy table and a builder; any other value leaves scopeValues and strategyValues
     * null.
     */
    private int exerciseType; //交易柜台类型
    /**
     * True only for exerciseType 1. loadScopeValues uses it to drop the prefix from the name of
     * scope 6.
     */
    private boolean isSpecialType;

    /**
     * Result of the last build. The builder methods set it, and submitExercise resets it to false
     * first so that a scope value with no matching builder counts as a failed build.
     */
    public boolean buildOk = false;
    /**
     * scopeValues and scopeNames are parallel: scopeIndex points into both, and the value at
     * scopeIndex selects the form layout and the builder branch.
     */
    public int[] scopeValues = null;
    public ArrayList<String> scopeNames;
    public PbSheetDialogSelectAdapter scopeAdapter;
    public int scopeIndex;
    public PbBottomTargetListDialog bottomDialog;
    /**
     * Runs when a scope is picked from the bottom sheet. Picking the scope that is already
     * selected returns at once, so the form is not cleared by a repeated tap. With no scope names
     * loaded the text falls back to the select-scope prompt.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget scopeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            if (scopeIndex == index) {
                return;
            }
            scopeIndex = index;
            String data = null;
            if (scopeNames != null && !scopeNames.isEmpty()) {
                data = scopeNames.get(index);
            }
            if (null != data) {
                xqfwText.setText(data);
            } else {
                xqfwText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            }
            // The option and indexes are reset before refreshSettingLayouts, so selectors set up
            // during that refresh show the reset values.
            resetCurrentOption();
            resetIndexes();
            refreshSettingLayouts();
            setupStrategySelector();
        }
    };
    public PbSheetDialogSelectAdapter marketAdapter;
    /**
     * Stores the picked market position. The text comes from getMarketName, with a prompt when
     * that returns null; buildAllOptionsStrategy and buildSpecificOptionStrategy turn marketIndex
     * back into a market code.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            String data = PbOptionAutoExerciseUtils.getMarketName(index);
            if (null != data) {
                marketText.setText(data);
            } else {
                marketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
            }
            marketIndex = index;
        }
    };
    public int marketIndex;
    public PbSheetDialogSelectAdapter optionTypeAdapter;
    /**
     * Stores the picked option-type position; buildSpecificOptionStrategy maps it through
     * sOptionTypes, which runs in parallel with sOptionTypeNames.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget optionTypeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            String data = PbOptionAutoExerciseUtils.sOptionTypeNames[index];
            if (null != data) {
                optionTypeText.setText(data);
            } else {
                optionTypeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
            }
            optionTypeIndex = index;
        }
    };

    public int optionTypeIndex;
    /**
     * Option used by scope 4. setupOptionCodeSelector takes it from PbGlobalData's current option,
     * and buildSelectedOptionStrategy fails while it is null.
     */
    public PbCodeInfo selectedOption = null;
    /**
     * targetNames and targetCodes are parallel lists filled once by loadTargetList; targetIndex
     * points into both.
     */
    public ArrayList<String> targetNames;//标的名称
    public ArrayList<PbCodeInfo> targetCodes;//标的代码
    public PbSheetDialogSelectAdapter targetAdapter;
    /**
     * Shows the picked underlying's name and, from its MarketID, the market name, then stores the
     * position for buildTargetStrategy.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            String data = targetNames.get(index);
            if (null != data) {
                targetCodeText.setText(data);
                data = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(index).MarketID);
                targetMarketText.setText(data);
            } else {
                targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            }
            targetIndex = index;
        }
    };
    public int targetIndex;

    /**
     * strategyValues and strategyNames are parallel, filled by ensureStrategyNames from the table
     * for exerciseType; strategyIndex points into both and feeds the strategyType of every built
     * rule.
     */
    public int[] strategyValues = null;
    public ArrayList<String> strategyNames;
    public PbSheetDialogSelectAdapter strategyNameAdapter;
    /**
     * ensureStrategyNames runs first so a pick still finds names if the table was not loaded yet.
     * refreshStrategyDisplay then clears both inputs and sets the prefix and unit text for the new
     * strategy.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget strategyCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            ensureStrategyNames();
            String data = null;
            if (strategyNames != null && !strategyNames.isEmpty()) {
                data = strategyNames.get(position);
            }
            if (null != data) {
                strategyText.setText(data);
            } else {
                strategyText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
            }
            strategyIndex = position;
            refreshStrategyDisplay();
        }
    };
    public int strategyIndex;
    /**
     * Rule being edited. While it is set, the selectors and inputs are loaded from it and its
     * protocolNumber goes into the built rule. It is cleared on switching to either list tab, on
     * tapping the option-code row, on picking a holding, and when a submit is confirmed.
     */
    public PbOptionAutoStrategy currentStrategy = null;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_zdxq_frag, null);
        loadJygt();
        initPageState();
        initTabViews();
        initHoldingViews();
        initSettingViews();
        initStrategyListViews();
        applyThemeColors();
        return rootView;
    }

    @Override
    public void initData() {
        queryTradeStocks();
        switchTab(VIEW_XQCC, true);
        loadScopeValues();
        ensureStrategyNames();
        queryStrategyListByType();
    }

    private void initPageState() {
        // One id serves as pager, receiver and owner, and every request in this page passes mOwner
        // and mReceiver. mBaseHandler is set to messageHandler for the base fragment.
        mPagerId = 802209;
        mReceiver = 802209;
        mOwner = 802209;
        mBaseHandler = messageHandler;

        // Clears any option left in PbGlobalData so setupOptionCodeSelector does not start from an
        // option chosen elsewhere.
        resetCurrentOption();

        PbModuleObject module = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, module);
        tradeService = (PbTradeRequestService) module.mModuleObj;
    }

    private void initTabViews() {
        tabGroup = rootView.findViewById(R.id.rg_zdxq);
        // The tabs are switched only through onCheckedChanged; code that changes tabs from a row
        // calls checkSettingTab so this listener does the switch.
        tabGroup.setOnCheckedChangeListener(this);
        settingTab = rootView.findViewById(R.id.rb_xq_setting);
    }

    private void initHoldingViews() {
        holdingHeader = rootView.findViewById(R.id.ll_xqcc_header);
        holdOptions = new ArrayList<>();
        // The adapter gets messageHandler so row events arrive as message 100100 with the row
        // position.
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(mActivity, holdOptions, messageHandler);
        holdingListView = rootView.findViewById(R.id.lv_xqcc);
        holdingListView.setAdapter(holdingAdapter);
    }

    private void initSettingViews() {
        xingquanSettingLayout = rootView.findViewById(R.id.ll_xingquan_setting);
        //策略范围布局
        xqfwLayout = rootView.findViewById(R.id.ll_zdxq_xqfw);
        //交易市场布局
        marketLayout = rootView.findViewById(R.id.ll_zdxq_market);
        //合约类型布局
        optionTypeLayout = rootView.findViewById(R.id.ll_zdxq_hylx);
        //合约代码布局
        optionCodeLayout = rootView.findViewById(R.id.ll_zdxq_hydm);
        //标的代码布局
        targetCodeLayout = rootView.findViewById(R.id.ll_zdxq_bddm);
        //标的市场布局
        targetMarketLayout = rootView.findViewById(R.id.ll_zdxq_market_bddm);
        //策略布局
        strategyLayout = rootView.findViewById(R.id.ll_zdxq_cl);
        //数量布局
        numLayout = rootView.findViewById(R.id.ll_zdxq_num);

        //范围
        xqfwText = rootView.findViewById(R.id.tv_xqfw_input);
        marketText = rootView.findViewById(R.id.tv_market_input);
        optionTypeText = rootView.findViewById(R.id.tv_hylx_input);
        optionCodeText = rootView.findViewById(R.id.tv_hydm_input);
        targetCodeText = rootView.findViewById(R.id.tv_bddm_input);
        targetMarketText = rootView.findViewById(R.id.tv_market_input_bddm);

        valueEdit = rootView.findViewById(R.id.edit_cl_value);
        numEdit = rootView.findViewById(R.id.edit_zdxq_num_input);
        strategyText = rootView.findViewById(R.id.tv_cl_input);
        strategyPrefixText = rootView.findViewById(R.id.tv_cl_prefix);
        strategyInfoText = rootView.findViewById(R.id.tv_cl_info);
        exerciseButton = rootView.findViewById(R.id.btn_xingquan_exercise);
        exerciseButton.setOnClickListener(this);
    }

    private void initStrategyListViews() {
        strategyListHeader = rootView.findViewById(R.id.ll_yszlb_header);
        allStrategies = new ArrayList<>();
        displayStrategies = new ArrayList<>();
        // The rule-list adapter also gets messageHandler; its events come back as 100101 and
        // 100102 with the row position.
        strategyListAdapter = new PbOptionStrategyListAdapter(mActivity, displayStrategies, messageHandler);
        strategyListView = rootView.findViewById(R.id.lv_yszlb);
        strategyListView.setAdapter(strategyListAdapter);
    }

    private void applyThemeColors() {
        // Colours come from theme ids: labels and inputs use c_1_6, separator lines c_4_12, list
        // headers c_4_4 and lists c_4_2. The holdings tab text starts as c_1_1, the highlight
        // colour highlightTab uses, matching the tab initData opens.
        PbThemeManager theme = PbThemeManager.getInstance();
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_2");

        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdxq, "c_4_1");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xq_setting, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.rb_set_list, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_1");

        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xqfw, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hylx, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bdlx, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hydm, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bddm, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_bddm, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input_bddm, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market_bddm, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_cl, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_prefix, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.edit_cl_value, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_info, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_value, "c_4_12");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.edit_zdxq_num_input, "c_1_6");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_12");

        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xqcc_header, "c_4_4");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cc, "c_1_1");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_ky, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_average, "c_1_1");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqjz, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name2, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_exercise_strategy, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_statery_num, "c_1_7");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_xqcc, "c_4_2");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_yszlb, "c_4_2");
    }

    private void loadJygt() {
        // getJygtByPPFType maps the counter field to 1 to 4 for the known types. Only type 1 sets
        // isSpecialType.
        exerciseType = PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        isSpecialType = exerciseType == 1;
    }

    private void onHoldingDataUpdated(boolean fullUpdate, ArrayList<PbCodeInfo> marketList) {
        // Ignored unless the holdings tab is showing. A full update rebuilds holdOptions from the
        // trade data and redraws the list; a partial one redraws only the rows whose option or
        // underlying appears in marketList.
        if (currentTab != VIEW_XQCC) {
            return;
        }
        if (fullUpdate) {
            loadHoldOptions();
            if (null == holdOptions) {
                holdOptions = new ArrayList<>();
            }
            holdingAdapter.setDatas(holdOptions);
            holdingAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView(marketList);
        }
    }

    private void refreshStrategyList() {
        // resetIndex is called before new rows are set, so adapter state tied to old row positions
        // is not kept for the new list.
        if (VIEW_YSZLB == currentTab) {
            if (displayStrategies == null) {
                displayStrategies = new ArrayList<>();
            }
            strategyListAdapter.resetIndex();
            strategyListAdapter.setDatas(displayStrategies);
            strategyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes holding rows from a quote push. Codes that match a row are removed from
     * marketList, which is the caller's list, so later rows scan fewer entries. A row is redrawn
     * only when its option or underlying was in the push, but both quotes are read from the quote
     * cache either way.
     */
    public void refreshXQListView(ArrayList<PbCodeInfo> marketList) {
        if (marketList == null) {
            return;
        }
        // Underlying quotes already read for earlier rows, reused when several held options share
        // one underlying.
        ArrayList<PbStockRecord> stocks = new ArrayList<PbStockRecord>();
        if (null == holdOptions || holdOptions.isEmpty()) {
            return;
        }
        int optionCount = holdOptions.size();
        for (int row = 0; row < optionCount; row++) {
            PbOption option = holdOptions.get(row);
            if (null == option) {
                continue;
            }
            PbStockRecord hqOption = new PbStockRecord();
            PbStockRecord hqStock = new PbStockRecord();
            boolean bRefreshOption = false;
            boolean bRefreshStock = false;
            // Scanning from the end lets matched entries be removed without shifting the entries
            // still to be scanned.
            for (int i = marketList.size() - 1; i >= 0; i--) {
                PbCodeInfo info = marketList.get(i);
                if (null == info) {
                    continue;
                }
                if (info.MarketID == option.hqMarket && info.ContractID.equalsIgnoreCase(option.hqCode)) {
                    bRefreshOption = true;
                    marketList.remove(i);
                } else if (info.MarketID == option.targetHqMarket && info.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                    bRefreshStock = true;
                    marketList.remove(i);
                }
                // Both codes for this row were found, so the rest of the push is left for later
                // rows.
                if (bRefreshOption && bRefreshStock) {
                    break;
                }
            }
            // Without a cached option quote the row cannot be priced, so it is left as it is.
            if (PbHQDataManager.getInstance().getHQData(hqOption, option.hqMarket, option.hqCode, 0) == false) {
                continue;
            }
            //已取过的标的行情直接复用
            boolean stockCached = false;
            int stockCount = stocks.size();
            for (int i = 0; i < stockCount; i++) {
                PbStockRecord stock = stocks.get(i);
                if (stock.MarketID == option.targetHqMarket && stock.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                    hqStock = stock;
                    stockCached = true;
                    bRefreshStock = true;
                    break;
                }
            }
            // An underlying read from the cache is kept for reuse only when this push contained
            // it.
            if (stockCached == false) {
                if (PbHQDataManager.getInstance().getHQData(hqStock, option.targetHqMarket, option.targetHqCode, 0) == false) {
                    continue;
                }
                if (bRefreshStock) {
                    stocks.add(hqStock);
                }
            }
            // Floating value is the intrinsic difference times the multiplier times the held
            // quantity. For a call (OptionCP 0) with underlying 3.10, strike 3.00, multiplier
            // 10000 and 2 held: 0.10 × 10000 × 2 gives "2000.00". For a put (OptionCP 1) the
            // difference is strike minus underlying, and any other OptionCP gives 0.00.
            if (bRefreshOption || bRefreshStock) {
                String temp = PbViewTools.getStringByFieldID(hqOption, 5);
                option.setMlatestprice(temp);
                float priceBiaodi = PbViewTools.getPriceByFieldNo(5, hqStock);
                float priceZhixing = hqOption.OptionRecord.StrikePrice;
                double diffPrice = 0;
                if (hqOption.OptionRecord.OptionCP == 0) {
                    diffPrice = priceBiaodi - priceZhixing;
                } else if (hqOption.OptionRecord.OptionCP == 1) {
                    diffPrice = priceZhixing - priceBiaodi;
                }
                float chicang = PbSTD.StringToValue(option.getMchicang().toString());
                temp = String.format("%.2f", diffPrice * hqOption.Multiplier * chicang);
                option.setFudongyk(temp);

                // Only the row's own view is redrawn, not the whole list. For a row outside the
                // visible range getChildAt returns null, so getView is called with no view to
                // reuse.
                View view = holdingListView.getChildAt(row - holdingListView.getFirstVisiblePosition());
                holdingAdapter.getView(row, view, holdingListView);
            }
        }
    }

    private void queryDrwt() {
        // Sent when the 6103 reply arrives; this page handles no specific reply to it.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    private void queryTradeStocks() {
        // Asks for holdings only while the current account is logged in; the reply feeds the
        // message chain in messageHandler.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag) {
            tradeService.WTQuStock(mOwner, mReceiver, currentTradeData.cid, null);
        }
    }

    /**
     * Rebuilds holdOptions from the "data" array of the current trade data's holding map and
     * returns how many rows were added. With no trade data or no holding map it returns 0 and
     * leaves the list untouched.
     */
    private int loadHoldOptions() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return 0;
        }
        HashMap gddmMap = currentTradeData.GetHoldStock();
        if (gddmMap == null) {
            return 0;
        }
        if (holdOptions != null) {
            holdOptions.clear();
        }
        int optionCount = 0;
        JSONArray cc = (JSONArray) gddmMap.get("data");
        if (cc != null) {
            int size = cc.size();
            for (int x = 0; x < size; x++) {
                PbOption option = new PbOption();
                JSONObject obj = (JSONObject) cc.get(x);

                // Field "112" parsing to 0 sets mmbz; entries with any other value are skipped
                // entirely.
                boolean mmbz = true;
                String Mmbz;
                Mmbz = obj.getAsString("112");
                if (PbSTD.StringToValue(Mmbz) == 0) {
                    mmbz = true;
                } else {
                    mmbz = false;
                }

                boolean bOk = mmbz;
                if (bOk) {
                    option.setMMBZ(mmbz);
                    String Mcc;
                    Mcc = obj.getAsString("135"); // 135
                    // The shown quantity is truncated to an integer, while fChicang keeps the
                    // parsed value for the above-zero check.
                    option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(Mcc)));
                    float fChicang = PbSTD.StringToValue(Mcc);

                    String temp;
                    PbStockRecord hqData = new PbStockRecord();

                    String jysc, cid, marketCode;
                    cid = obj.getAsString("63"); // 63
                    jysc = obj.getAsString("54"); // 54
                    marketCode = obj.getAsString("64");
                    // The display name comes from field "64", or from the code in "63" when "64"
                    // is empty. When separateStringByGouGuorCP can split it, the two parts go on
                    // separate lines; trimOptionName later removes that line break before names
                    // are sent.
                    if (null == marketCode || marketCode.isEmpty()) {
                        marketCode = cid;
                    }
                    StringBuilder buf = new StringBuilder();
                    ArrayList<String> results = new ArrayList<>();
                    if (PbDataTools.separateStringByGouGuorCP(marketCode, results)) {
                        buf.append(results.get(0));
                        buf.append("\n");
                        buf.append(results.get(1));
                        marketCode = buf.toString();
                    }
                    option.setMname(marketCode);
                    StringBuffer hqCode = new StringBuffer();
                    // Converts the trade market and code into the quote market and code that the
                    // cache lookups and the quote subscription use.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jysc, cid, hqCode, new StringBuffer());
                    temp = hqCode.toString();
                    option.hqMarket = (short) hqMarket;
                    option.hqCode = temp;

                    // A row is built only when a cached quote exists and carries an option record;
                    // otherwise the holding is skipped.
                    if (PbHQDataManager.getInstance().getHQData(hqData, (short) hqMarket, temp, 0) && hqData.OptionRecord != null) {
                        temp = obj.getAsString("136"); // 136
                        // The average price shows one more decimal than the quote: with
                        // PriceDecimal 3 the format becomes "%.4f" and "1.23" shows as "1.2300".
                        // With PriceDecimal 0 the raw text is kept.
                        if (hqData.PriceDecimal != 0) {
                            String format = String.format("%%.%df", hqData.PriceDecimal + 1);
                            temp = String.format(format, PbSTD.StringToValue(temp));
                        }
                        option.setAverateprice(temp);

                        PbViewTools.getPriceByFieldNo(5, hqData);
                        option.setMlatestprice(PbViewTools.getStringByFieldID(hqData, 5));
                        PbStockRecord biaodi = new PbStockRecord();
                        // The underlying's market and code are stored on the row only when its
                        // quote is cached; refreshXQListView matches pushes against these.
                        if (PbHQDataManager.getInstance().getHQData(biaodi, hqData.OptionRecord.StockMarket, hqData.OptionRecord.StockCode, 0)) {
                            option.targetHqMarket = biaodi.MarketID;
                            option.targetHqCode = biaodi.ContractID;
                        }
                        float priceBiaodi = PbViewTools.getPriceByFieldNo(5, biaodi);
                        float priceZhixing = hqData.OptionRecord.StrikePrice;

                        double diffPrice = 0;
                        if (hqData.OptionRecord.OptionCP == 0) {
                            diffPrice = priceBiaodi - priceZhixing;
                        } else if (hqData.OptionRecord.OptionCP == 1) {
                            diffPrice = priceZhixing - priceBiaodi;
                        }
                        // Same intrinsic-value formula as refreshXQListView: call difference is
                        // underlying minus strike, put difference is strike minus underlying,
                        // times the multiplier and the held quantity.
                        temp = String.format("%.2f", diffPrice * hqData.Multiplier * PbSTD.StringToValue(Mcc));
                        option.setFudongyk(temp);

                        if (hqData.OptionRecord != null) {
                            temp = PbViewTools.getStringByFieldID(hqData, 308);
                        } else {
                            temp = "";
                        }
                        option.setmDueTime(temp);

                        // When field "137" equals "-99999999" the available amount is computed
                        // instead: held minus the two frozen amounts, floored at 0. With 10 held
                        // and 3 and 2 frozen the row shows 5; with 3 held and 2 and 2 frozen it
                        // shows 0.
                        temp = obj.getAsString("137"); // 137
                        if (temp.equalsIgnoreCase("-99999999")) {
                            int iPingDJ = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(cid, jysc, mmbz);
                            int iXQ_DJ = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(cid, jysc);

                            int chicang = (int) PbSTD.StringToValue(obj.getAsString("135"));
                            int dn = chicang - iPingDJ - iXQ_DJ;
                            dn = (dn < 0) ? 0 : dn;
                            temp = PbSTD.IntToString(dn);
                        }
                        option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(temp)));

                        // Days from the market's trade date to the strike date drive the days
                        // text: a positive count shows that number, and zero shows a zero-days
                        // text.
                        int daysDruration;
                        if (hqData.OptionRecord != null) {
                            daysDruration = PbViewTools.getDaysDruationFromToday(
                                    PbHQDataManager.getInstance().getMarketTradeDate(hqData.MarketID),
                                    hqData.OptionRecord.StrikeDate);
                        } else {
                            daysDruration = 0;
                        }
                        option.setDays(daysDruration);

                        if (daysDruration > 0) {
                            temp = String.format("剩余%d天", daysDruration);
                            option.setMoldtime(temp);
                        } else if (daysDruration == 0) {
                            if (mmbz) {
                                temp = "剩余0天";
                                option.setMoldtime(temp);
                            } else {
                                temp = "等待权利方行权";
                                option.setMoldtime("等待权利方行权");
                            }
                        } else {
                            option.setMoldtime("");
                        }

                        // Only rows with mmbz set and a quantity above zero enter the list and the
                        // count.
                        if (mmbz && fChicang > 0) {
                            ++optionCount;
                            holdOptions.add(option);
                        }
                    }
                }
            }
        }
        return optionCount;
    }

    /**
     * Subscribes to quotes for every held option and its underlying. Codes are de-duplicated by
     * market and case-insensitive code. Each entry is a JSON object with the market under "2" and
     * the code under "3", and the array goes under "1". An empty holdings list still sends a
     * subscription with an empty array.
     */
    private void subscribeHoldQuotes() {

        ArrayList<PbCodeInfo> marketList = new ArrayList<PbCodeInfo>();
        if (null != holdOptions && !holdOptions.isEmpty()) {
            int optionCount = holdOptions.size();
            for (int row = 0; row < optionCount; row++) {
                PbOption option = holdOptions.get(row);
                short hqMarket = option.hqMarket;
                String hqCode = option.hqCode;

                //加入数据查询队列
                boolean needAddCode = true;
                for (int i = 0; i < marketList.size(); i++) {
                    if (hqMarket == marketList.get(i).MarketID && hqCode.equalsIgnoreCase(marketList.get(i).ContractID)) {
                        needAddCode = false;
                        break;
                    }
                }
                if (needAddCode) {
                    PbCodeInfo info = new PbCodeInfo(hqMarket, hqCode);
                    marketList.add(info);
                }
                PbStockRecord hqData = new PbStockRecord();
                // The underlying is added only when the option's quote is cached, since its market
                // and code come from the option record.
                if (PbHQDataManager.getInstance().getHQData(hqData, hqMarket, hqCode, 0) != false) {
                    PbStockRecord biaodi = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(biaodi, hqData.OptionRecord.StockMarket, hqData.OptionRecord.StockCode, 0) != false) {
                        needAddCode = true;
                        for (int i = 0; i < marketList.size(); i++) {
                            if (biaodi.MarketID == marketList.get(i).MarketID && biaodi.ContractID.equalsIgnoreCase(marketList.get(i).ContractID)) {
                                needAddCode = false;
                                break;
                            }
                        }
                        if (needAddCode) {
                            PbCodeInfo info = new PbCodeInfo(biaodi.MarketID, biaodi.ContractID);
                            marketList.add(info);
                        }
                    }
                }
            }
        }
        PbJSONArray arr = new PbJSONArray();
        for (int i = 0; i < marketList.size(); i++) {
            PbCodeInfo marketInfo = marketList.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(marketInfo.MarketID), false);
            jsonObject.put("3", marketInfo.ContractID, false);
            arr.add(jsonObject.getString());
        }
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", arr.getString(), true);
        String content = obj.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, content);
    }

    /**
     * Rebuilds both rule lists from the "data" array of a 6109 reply and returns the number of
     * rules parsed, hidden ones included. Each rule gets its quote code, display name, type
     * fields, expiry date and days, and then fillStrategyName sets the list text.
     */
    private int parseStrategyList(JSONObject json) {
        if (allStrategies != null) {
            allStrategies.clear();
        }
        if (displayStrategies != null) {
            displayStrategies.clear();
        }
        int count = 0;
        JSONArray cc = (JSONArray) json.get("data");
        if (cc != null) {
            int size = cc.size();
            for (int x = 0; x < size; x++) {
                PbOptionAutoStrategy elem = new PbOptionAutoStrategy();
                JSONObject obj = (JSONObject) cc.get(x);
                String jysc = obj.getAsString("54");
                String cid = obj.getAsString("63");
                String cname = obj.getAsString("64");
                String exerciseType = obj.getAsString("273");
                String exerciseMode = obj.getAsString("274");
                String percent = obj.getAsString("275");
                String startDate = obj.getAsString("230");
                obj.getAsString("276");
                String note = obj.getAsString("163");
                String protocolName = obj.getAsString("231");
                String targetPriority = obj.getAsString("288");
                String targetCode = obj.getAsString("121");
                String targetType = obj.getAsString("289");
                String contractType = obj.getAsString("131");
                String protocolType = obj.getAsString("300");
                String targetName = obj.getAsString("122");
                String marketName = obj.getAsString("55");

                if (null != jysc) {
                    elem.tradeMarket = jysc;
                }
                if (null != cid) {
                    elem.tradeCode = cid;
                }
                StringBuffer hqCode = new StringBuffer();
                // Converts the rule's trade market and code into a quote code. A cached quote
                // marks the rule as an option rule and gives its name; without one, the rule
                // counts as an option rule only when its name contains one of the two type
                // markers.
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jysc, cid, hqCode, new StringBuffer());
                String temp = hqCode.toString();
                elem.hqMarket = (short) hqMarket;
                elem.hqCode = temp;
                PbStockRecord hq = new PbStockRecord();
                boolean bRet = PbHQDataManager.getInstance().getHQData(hq, elem.hqMarket, elem.hqCode, 0);
                if (bRet) {
                    elem.isOption = true;
                    cname = hq.ContractName;
                } else {
                    elem.isOption = cname.contains("购") || (cname.contains("沽")) ? true : false;
                }
                StringBuilder buf = new StringBuilder();
                ArrayList<String> results = new ArrayList<>();
                // Splits the name onto two lines the same way loadHoldOptions does.
                if (PbDataTools.separateStringByGouGuorCP(cname, results)) {
                    buf.append(results.get(0));
                    buf.append("\n");
                    buf.append(results.get(1));
                    cname = buf.toString();
                }
                elem.optionName = cname;
                if (null != exerciseType) {
                    elem.strategyType = exerciseType;
                }
                elem.strategyName = PbOptionAutoExerciseUtils.getStrategyName(exerciseType);
                if (null != exerciseMode) {
                    elem.strategyValue = PbSTD.subZeroAndDot(exerciseMode);
                }
                if (null != percent) {
                    elem.strategyToggle = percent;
                }
                boolean bShow = true;
                // Compares the field this.exerciseType, not the local string of the same name.
                // Under exerciseType 4 a rule whose toggle field "275" is "0" is kept in
                // allStrategies but not shown.
                if (this.exerciseType == 4 && elem.strategyToggle.equalsIgnoreCase(String.valueOf(0))) {
                    bShow = false;
                }
                if (null != startDate) {
                    // Field "230" is shown as a whole number: "12.0" becomes "12".
                    elem.optionExerciseAmount = String.valueOf((int) PbSTD.StringToDouble(startDate));
                }
                // Rules with a cached quote take the expiry date from quote field 308; rules
                // without one get "0000-00-00" and zero days.
                if (bRet) {
                    if (hq.OptionRecord != null) {
                        elem.optionExerciseDate = PbViewTools.getStringByFieldID(hq, 308);
                    } else {
                        elem.optionExerciseDate = "";
                    }
                } else {
                    elem.optionExerciseDate = "0000-00-00";
                }
                //计算距离交割日天数
                if (bRet) {
                    int daysDruration;
                    if (hq.OptionRecord != null) {
                        daysDruration = PbViewTools.getDaysDruationFromToday(
                                PbHQDataManager.getInstance().getMarketTradeDate(hq.MarketID),
                                hq.OptionRecord.StrikeDate);
                    } else {
                        daysDruration = 0;
                    }
                    temp = "";
                    elem.dueDays = daysDruration;
                    if (daysDruration > 0) {
                        temp = String.format("剩余%d天", daysDruration);
                    } else if (daysDruration == 0) {
                        temp = "剩余0天";
                    }
                    elem.optionDueDays = temp;
                } else {
                    elem.dueDays = 0;
                    elem.optionDueDays = "剩余0天";
                }
                if (null != note) {
                    elem.noteInfo = note;
                }
                if (null != protocolName) {
                    elem.protocolNumber = protocolName;
                }
                if (null != targetPriority) {
                    elem.strategyPriority = targetPriority;
                }
                if (null != targetCode) {
                    elem.targetCode = targetCode;
                }
                if (null != targetType) {
                    elem.targetType = targetType;
                }
                // Option type comes from field "131", or else from the name: the first marker
                // gives "C" and the second "P". Otherwise the value set in PbOptionAutoStrategy
                // stays.
                if (null != contractType) {
                    elem.optionType = contractType;
                } else if (elem.optionName.contains("购")) {
                    elem.optionType = "C";
                } else if (elem.optionName.contains("沽")) {
                    elem.optionType = "P";
                }
                if (null != protocolType) {
                    elem.strategyPriorityDescription = protocolType;
                }
                if (null != targetName) {
                    elem.targetName = targetName;
                }
                if (null != marketName) {
                    elem.marketName = marketName;
                }

                // Runs after every field is filled because it reads the priority, market, option
                // type, target code and priority description to build the list text.
                fillStrategyName(elem);

                count++;
                if (bShow) {
                    displayStrategies.add(elem);
                }
                allStrategies.add(elem);
            }
        }
        return count;
    }

    private void queryStrategyList() {
        // Rule list query 6103 with no filter; its reply triggers queryDrwt.
        PbJYDataManager.getInstance().Request_ListQuery(
                6103, mOwner, mReceiver, -1, null);
    }

    private void queryStrategyListByType() {
        // Rule list query 6109, with fields "54" and "63" set to empty strings; its reply fills
        // the rule lists.
        JSONObject object = new JSONObject();
        object.put("54", "");
        object.put("63", "");

        String query = object.toJSONString();
        PbJYDataManager.getInstance().Request_ListQuery(
                6109, mOwner, mReceiver, -1, query);
    }

    /**
     * Sends a rule as request 6110 and returns the request id, or -1 when the rule is null or the
     * account is not logged in. Field "275" carries exerciseType1: confirmCancelStrategy passes 0,
     * and submitExercise passes 1 for a new rule and 2 for a change. parseStrategyList reads the
     * same field back into strategyToggle.
     */
    private int sendExerciseRequest(PbOptionAutoStrategy strategy, int exerciseType1) {
        if (null == strategy) {
            return -1;
        }
        int requestID = -1;
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag) {
            JSONObject object = new JSONObject();
            object.put("54", strategy.tradeMarket);
            object.put("63", strategy.tradeCode);
            // The account and seat fields are looked up from the rule's trade market, so a rule
            // whose tradeMarket is not set gets whatever those lookups return for that value.
            String gddm = currentTradeData.GetGDZHFromMarket(strategy.tradeMarket, "");
            object.put("52", gddm);
            String xwh = currentTradeData.GetXWHFromMarket(strategy.tradeMarket);
            object.put("161", xwh);
            object.put("273", strategy.strategyType);
            object.put("274", strategy.strategyValue);
            object.put("275", String.valueOf(exerciseType1));
            // An empty exercise amount is sent as "0"; the builders for account scope and
            // all-contracts scope never set it.
            String exerciseAmount = !TextUtils.isEmpty(strategy.optionExerciseAmount) ? strategy.optionExerciseAmount : "0";
            object.put("230", exerciseAmount);
            object.put("276", strategy.optionExerciseDate);
            object.put("231", strategy.protocolNumber);
            object.put("288", strategy.strategyPriority);
            object.put("121", strategy.targetCode);
            //删除行末换行符
            object.put("122", trimOptionName(strategy.targetName));
            object.put("289", strategy.targetType);
            object.put("131", strategy.optionType);
            //删除行末换行符
            object.put("64", trimOptionName(strategy.optionName));
            String s = object.toJSONString();

            requestID = tradeService.WTRequest(mOwner, mReceiver,
                    currentTradeData.cid, 6110, s);
        }
        return requestID;
    }

    /**
     * exerciseType 1 handles scope 4 (chosen option) and 6 (all contracts of a market); any other
     * value returns an empty rule with buildOk left false.
     */
    private PbOptionAutoStrategy buildHengShengStrategy(int value) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (4 == value) {
            buildOk = buildSelectedOptionStrategy(strategy);
        } else if (6 == value) {
            buildOk = buildAllOptionsStrategy(strategy);
        }
        return strategy;
    }

    /**
     * exerciseType 4 handles scope 1 (market and contract type) and 4 (chosen option).
     */
    private PbOptionAutoStrategy buildJinZhengStrategy(int value) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (1 == value) {
            buildOk = buildSpecificOptionStrategy(strategy);
        } else if (4 == value) {
            buildOk = buildSelectedOptionStrategy(strategy);
        }
        return strategy;
    }

    /**
     * exerciseType 2 handles scope 4 (chosen option), 3 (underlying) and 5 (account).
     */
    private PbOptionAutoStrategy buildDingDianStrategy(int value) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (4 == value) {
            buildOk = buildSelectedOptionStrategy(strategy);
        } else if (3 == value) {
            buildOk = buildTargetStrategy(strategy);
        } else if (5 == value) {
            buildOk = buildAccountStrategy(strategy);
        }
        return strategy;
    }

    /**
     * exerciseType 3 handles only scope 5 (account).
     */
    private PbOptionAutoStrategy buildJinShiDaStrategy(int value) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (5 == value) {
            buildOk = buildAccountStrategy(strategy);
        }
        return strategy;
    }

    /**
     * Reports whether a rule already exists for the current scope. It compares rules whose
     * priority equals the scope value: for scope 4 or 6 by market and, for option rules, code; for
     * scope 1 by market and option type; for scope 3 by target code; for scope 5 any such rule
     * matches. For scope 4 or 6 a match also copies its protocolNumber into the new rule, so a
     * change request refers to the existing record.
     */
    private boolean hasExistingStrategy(PbOptionAutoStrategy strategy) {
        if (allStrategies == null || allStrategies.isEmpty()) {
            return false;
        }
        boolean exists = false;
        int scopeValue = scopeValues[scopeIndex];
        int size = allStrategies.size();
        for (int i = 0; i < size; i++) {
            PbOptionAutoStrategy elem = allStrategies.get(i);
            // Rules are filtered by scopeValues[scopeIndex], not by the new rule's own priority.
            // Under exerciseType 1 fillStrategyName has rewritten parsed priorities to 4 or 6, so
            // a scope-6 submission can match even though buildAllOptionsStrategy stores priority
            // 4.
            if ((int) PbSTD.StringToDouble(elem.strategyPriority) != scopeValue) {
                continue;
            }
            if (4 == scopeValue || 6 == scopeValue) {
                if (strategy.isOption) {
                    exists = elem.tradeMarket.equalsIgnoreCase(strategy.tradeMarket);
                    exists = exists && elem.tradeCode.equalsIgnoreCase(strategy.tradeCode);
                    if (exists) {
                        strategy.protocolNumber = elem.protocolNumber;
                        break;
                    }
                } else {
                    exists = elem.tradeMarket.equalsIgnoreCase(strategy.tradeMarket);
                    if (exists) {
                        strategy.protocolNumber = elem.protocolNumber;
                        break;
                    }
                }
            } else if (1 == scopeValue) {
                exists = elem.tradeMarket.equalsIgnoreCase(strategy.tradeMarket);
                exists = exists && elem.optionType.equalsIgnoreCase(strategy.optionType);
                if (exists) {
                    break;
                }
            } else if (3 == scopeValue) {
                exists = elem.targetCode.equalsIgnoreCase(strategy.targetCode);
                if (exists) {
                    break;
                }
            } else if (5 == scopeValue) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    //按所选期权合约生成策略
    private boolean buildSelectedOptionStrategy(PbOptionAutoStrategy strategy) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return false;
        }
        if (selectedOption == null) {
            return false;
        }
        PbStockRecord entity = new PbStockRecord();
        // GroupFlag must be set for this lookup; setupOptionCodeSelector copies it from the name
        // table into selectedOption.
        boolean bRet = PbHQDataManager.getInstance().getHQData(entity, selectedOption.MarketID, selectedOption.ContractID, selectedOption.GroupFlag);
        if (!bRet) {
            return false;
        }
        if (entity.OptionRecord == null) {
            return false;
        }
        strategy.isOption = true;
        strategy.tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(selectedOption.MarketID, selectedOption.GroupFlag);
        strategy.tradeCode = data.GetTradeCodeFromHQCode(selectedOption.ContractID, selectedOption.MarketID);
        strategy.hqMarket = selectedOption.MarketID;
        strategy.hqCode = selectedOption.ContractID;
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String val = valueEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (PbSTD.StringToValue(val) != 0) {
            strategy.strategyValue = val;
        } else {
            return false;
        }
        String numString = numEdit.getText().toString();
        if (TextUtils.isEmpty(numString) || PbSTD.StringToValue(numString) == 0) {
            if (exerciseType != 2) {
                return false;
            }
        }
        strategy.optionExerciseAmount = numString;
        String dateString = PbViewTools.getStringByFieldID(entity, 308);
        strategy.optionExerciseDate = dateString;
        if (currentStrategy != null) {
            strategy.protocolNumber = currentStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(4);
        PbNameTableItem custom = PbHQDataManager.getInstance().getNameTableItem(entity.OptionRecord.StockMarket, entity.OptionRecord.StockCode);
        if (null != custom) {
            strategy.targetCode = custom.ContractID;
            strategy.targetName = custom.ContractName;
            // GroupFlag 30 maps to target type "D", any other flag to "A"; buildTargetStrategy
            // uses the same rule.
            strategy.targetType = (custom.GroupFlag == 30) ? "D" : "A";
        }
        strategy.optionType = (entity.OptionRecord.OptionCP == 0) ? "C" : "P";
        strategy.optionName = entity.ContractName;
        return true;
    }

    //按市场全部合约生成策略
    private boolean buildAllOptionsStrategy(PbOptionAutoStrategy strategy) {
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String val = valueEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (PbSTD.StringToValue(val) != 0) {
            strategy.strategyValue = val;
        } else {
            return false;
        }
        if (currentStrategy != null) {
            strategy.protocolNumber = currentStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(4);
        return true;
    }

    //按市场及合约类型生成策略
    private boolean buildSpecificOptionStrategy(PbOptionAutoStrategy strategy) {
        strategy.strategyPriority = String.valueOf(1);
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.optionType = PbOptionAutoExerciseUtils.sOptionTypes[optionTypeIndex];
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String val = valueEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (PbSTD.StringToValue(val) != 0) {
            strategy.strategyValue = val;
        } else {
            return false;
        }
        String numString = numEdit.getText().toString();
        if (TextUtils.isEmpty(numString)) {
            return false;
        }
        if (PbSTD.StringToValue(numString) == 0) {
            return false;
        }
        strategy.optionExerciseAmount = numString;
        return true;
    }

    //按标的生成策略
    private boolean buildTargetStrategy(PbOptionAutoStrategy strategy) {
        strategy.strategyPriority = String.valueOf(3);
        PbCodeInfo code = targetCodes.get(targetIndex);
        PbNameTableItem custom = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
        if (null != custom) {
            strategy.targetCode = custom.ContractID;
            strategy.targetName = custom.ContractName;
            strategy.targetType = (custom.GroupFlag == 30) ? "D" : "A";
        }
        strategy.tradeMarket = (code.MarketID == 1000) ? "SHQQ-A" : "SZQQ-A";
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String val = valueEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (PbSTD.StringToValue(val) != 0) {
            strategy.strategyValue = val;
        } else {
            return false;
        }
        // Only buildDingDianStrategy calls this builder, so exerciseType is 2 here and an empty or
        // zero quantity passes through as the stored amount.
        String numString = numEdit.getText().toString();
        if ((TextUtils.isEmpty(numString)) || (PbSTD.StringToValue(numString) == 0)) {
            if (exerciseType != 2) {
                return false;
            }
        }
        strategy.optionExerciseAmount = numString;
        return true;
    }

    //按账户生成策略
    private boolean buildAccountStrategy(PbOptionAutoStrategy strategy) {
        strategy.strategyPriority = String.valueOf(5);
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String val = valueEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (PbSTD.StringToValue(val) != 0) {
            strategy.strategyValue = val;
        } else {
            return false;
        }
        return true;
    }

    //剔除行尾回车符
    private String trimOptionName(String srcString) {
        String trimmedString = srcString.trim();
        trimmedString = trimmedString.replace("\n", "");
        return trimmedString;
    }

    private void highlightTab(RadioGroup group, int index) {
        // Ignores indexes outside the group. Every button is reset to c_1_6 before the chosen one
        // is set to c_1_1, so exactly one tab stays highlighted.
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            b.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        RadioButton active = (RadioButton) group.getChildAt(index);
        active.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    private void updateTabVisibility() {
        // Exactly one of the three sections is visible for each tab value; any other value leaves
        // the views as they were.
        if (currentTab == VIEW_ZDXQSZ) {
            holdingHeader.setVisibility(View.GONE);
            holdingListView.setVisibility(View.GONE);
            xingquanSettingLayout.setVisibility(View.VISIBLE);
            strategyListHeader.setVisibility(View.GONE);
            strategyListView.setVisibility(View.GONE);
        } else if (currentTab == VIEW_XQCC) {
            holdingHeader.setVisibility(View.VISIBLE);
            holdingListView.setVisibility(View.VISIBLE);
            xingquanSettingLayout.setVisibility(View.GONE);
            strategyListHeader.setVisibility(View.GONE);
            strategyListView.setVisibility(View.GONE);
        } else if (currentTab == VIEW_YSZLB) {
            holdingHeader.setVisibility(View.GONE);
            holdingListView.setVisibility(View.GONE);
            xingquanSettingLayout.setVisibility(View.GONE);
            strategyListHeader.setVisibility(View.VISIBLE);
            strategyListView.setVisibility(View.VISIBLE);
        }
    }

    private void resetCurrentOption() {
        // The current option is shared through PbGlobalData: selectHoldOption and
        // setupOptionCodeSelector write it, and setupOptionCodeSelector reads it back into
        // selectedOption.
        PbGlobalData.getInstance().setCurrentOption(null);
    }

    private void clearCurrentStrategy() {
        currentStrategy = null;
    }

    private void resetIndexes() {
        // Sets every selector except scope back to its first entry; used when the scope changes or
        // a holding is picked.
        marketIndex = 0;
        optionTypeIndex = 0;
        strategyIndex = 0;
        targetIndex = 0;
    }

    private void resetScopeIndex() {
        scopeIndex = 0;
    }

    //策略范围初始化
    private void loadScopeValues() {
        if (!(scopeNames == null || scopeNames.isEmpty()) && scopeValues != null) {
            return;
        }
        if (exerciseType == 4) {
            scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_JinZheng;
        } else if (exerciseType == 3) {
            scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_JinShiDa;
        } else if (exerciseType == 2) {
            scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_DingDian;
        } else if (exerciseType == 1) {
            scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_HengSheng;
        }
        scopeNames = new ArrayList<>();
        if (scopeValues == null || scopeValues.length == 0) {
            return;
        }
        for (int i = 0; i < scopeValues.length; i++) {
            if (isSpecialType && 6 == scopeValues[i]) {
                scopeNames.add(PbOptionAutoExerciseUtils.getStrategyScopeName(scopeValues[i]));
            } else {
                scopeNames.add("按" + PbOptionAutoExerciseUtils.getStrategyScopeName(scopeValues[i]));
            }
        }
    }

    //初始化设置分页
    private void setupSettingPanel() {
        if (currentStrategy != null) {
            int scopeValue = (int) PbSTD.StringToDouble(currentStrategy.strategyPriority);
            if (exerciseType == 1) {
                scopeValue = currentStrategy.isOption ? 4 : 6;
            }
            setScopeByValue(scopeValue);
        }
        if (null != scopeNames && scopeNames.size() > 0) {
            xqfwText.setText(scopeNames.get(scopeIndex));
        } else {
            xqfwText.setText("请选择范围");
        }
        bottomDialog = new PbBottomTargetListDialog(mActivity);
        // The sheet opens on ACTION_UP and the listener returns true, consuming every touch on the
        // row. The adapter is given the current text so the sheet can mark the selected entry.
        xqfwLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开屏幕
                    scopeAdapter = new PbSheetDialogSelectAdapter(mActivity, scopeNames, xqfwText.getText());
                    bottomDialog.setContent(scopeAdapter);
                    bottomDialog.setDialogCallback(scopeCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
                    bottomDialog.show();
                }
                return true;
            }
        });
        refreshSettingLayouts();
    }

    private void loadTargetList() {
        // Loaded once; later calls keep the first list. When the quote manager returns no list,
        // both fields stay as they were.
        if (targetNames != null && targetCodes != null) {
            return;
        }
        targetCodes = PbHQDataManager.getInstance().getBiaoDiListWithDeal(1);
        if (targetCodes != null) {
            targetNames = new ArrayList<>();
            targetNames.clear();
            for (int x = 0; x < targetCodes.size(); x++) {
                PbCodeInfo info = targetCodes.get(x);
                targetNames.add(info.ContractName);
            }
        }
    }

    //策略初始化
    private void ensureStrategyNames() {
        if (strategyNames != null && (!strategyNames.isEmpty()) && strategyValues != null) {
            return;
        }
        if (exerciseType == 4) {
            strategyValues = PbOptionAutoExerciseUtils.sStrategys_JinZheng;
        } else if (exerciseType == 3) {
            strategyValues = PbOptionAutoExerciseUtils.sStrategys_JinShiDa;
        } else if (exerciseType == 2) {
            strategyValues = PbOptionAutoExerciseUtils.sStrategys_DingDian;
        } else if (exerciseType == 1) {
            strategyValues = PbOptionAutoExerciseUtils.sStrategys_HengSheng;
        }
        strategyNames = new ArrayList<>();
        if (strategyValues == null || strategyValues.length == 0) {
            return;
        }
        for (int i = 0; i < strategyValues.length; i++) {
            strategyNames.add(PbOptionAutoExerciseUtils.getStrategyName(strategyValues[i]));
        }
    }

    private void setupMarketSelector() {
        // An edited rule's market is selected when it is found in sMarketCodes; otherwise
        // marketIndex keeps its value.
        if (null != currentStrategy) {
            setMarketIndex(currentStrategy.tradeMarket);
        }
        marketText.setText(PbOptionAutoExerciseUtils.getMarketName(marketIndex));
        marketLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP, the same test the scope row uses.
                if (1 == event.getAction()) {
                    marketAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, PbOptionAutoExerciseUtils.getMarketNames(), marketText.getText());
                    bottomDialog.setContent(marketAdapter);
                    bottomDialog.setDialogCallback(marketCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    private void setupOptionTypeSelector() {
        if (null != currentStrategy) {
            setOptionTypeIndex(currentStrategy.optionType);
        }
        optionTypeText.setText(PbOptionAutoExerciseUtils.sOptionTypeNames[optionTypeIndex]);
        optionTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (1 == event.getAction()) {
                    optionTypeAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, PbOptionAutoExerciseUtils.getOptionTypeNames(), optionTypeText.getText());
                    bottomDialog.setContent(optionTypeAdapter);
                    bottomDialog.setDialogCallback(optionTypeCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Shows the option for scope 4. An edited rule first places its quote code in PbGlobalData and
     * shows its name. Whatever option PbGlobalData then holds becomes selectedOption, with name
     * and GroupFlag filled from the name table. Tapping the row clears the option and the rule and
     * runs UI command 802207. When the page later resumes on this tab, onResume runs the setup
     * again, so the option in PbGlobalData at that point is picked up here.
     */
    private void setupOptionCodeSelector() {
        if (null != currentStrategy) {
            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(currentStrategy.hqMarket, currentStrategy.hqCode));
            //删除行末换行符
            StringBuilder temp = new StringBuilder();
            temp.append(trimOptionName(currentStrategy.optionName));
            if (!TextUtils.isEmpty(currentStrategy.hqCode)) {
                temp.append("(");
                temp.append(currentStrategy.hqCode);
                temp.append(")");
            }

            String valueText = temp.toString();
            optionCodeText.setText(valueText);
        } else {
            optionCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Code));
        }
        selectedOption = null;
        if (null != PbGlobalData.getInstance().getCurrentOption()) {
            selectedOption = PbGlobalData.getInstance().getCurrentOption();
        }
        if (selectedOption != null) {
            PbNameTableItem custom = PbHQDataManager.getInstance().getNameTableItem(selectedOption.MarketID, selectedOption.ContractID);
            if (custom != null) {
                selectedOption.ContractName = custom.ContractName;
                selectedOption.GroupFlag = custom.GroupFlag;
                String optionShow = selectedOption.ContractName + "(" + selectedOption.ContractID + ")";
                optionCodeText.setText(optionShow);
            }
        }
        optionCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开屏幕
                    resetCurrentOption();
                    clearCurrentStrategy();
                    Intent intent = new Intent();
                    PbUICommand uiCommand = new PbUICommand(
                            802207, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
                return true;
            }
        });
    }

    private void setupTargetCodeSelector() {
        // The list must be loaded before setTargetIndex, which returns without a change when
        // targetCodes is null.
        loadTargetList();
        if (null != currentStrategy) {
            setTargetIndex(currentStrategy.targetCode);
        }
        // loadTargetList leaves targetNames null when no list is returned, so the names are shown
        // only when the list has entries.
        if (targetNames != null && !targetNames.isEmpty()) {
            targetCodeText.setText(targetNames.get(targetIndex));
            String marketName = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(targetIndex).MarketID);
            targetMarketText.setText(marketName);
        } else {
            targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
        }
        targetCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (1 == event.getAction()) {
                    targetAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, targetNames, targetCodeText.getText());
                    bottomDialog.setContent(targetAdapter);
                    bottomDialog.setDialogCallback(targetCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    //策略选择
    private void setupStrategySelector() {
        // An edited rule's strategy type selects the matching entry; with no match strategyIndex
        // keeps its value. refreshStrategyDisplay at the end fills the value and quantity from the
        // rule.
        if (null != currentStrategy) {
            setStrategyIndexByValue((int) PbSTD.StringToDouble(currentStrategy.strategyType));
        }
        if (null != strategyNames && strategyNames.size() > 0) {
            strategyText.setText(strategyNames.get(strategyIndex));
        } else {
            strategyText.setText("请选择策略");
        }
        strategyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开屏幕
                    strategyNameAdapter = new PbSheetDialogSelectAdapter(mActivity, strategyNames, strategyText.getText());
                    bottomDialog.setContent(strategyNameAdapter);
                    bottomDialog.setDialogCallback(strategyCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
                    bottomDialog.show();
                }
                return true;
            }
        });
        refreshStrategyDisplay();
    }

    private void checkSettingTab() {
        // Checking the button fires onCheckedChanged, which switches to the settings tab; if that
        // tab is already checked, no callback runs.
        settingTab.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_xq_setting == checkedId) {
            switchTab(VIEW_ZDXQSZ, true);
            highlightTab(group, 0);
        } else if (R.id.rb_xqcc == checkedId) {
            switchTab(VIEW_XQCC, true);
            highlightTab(group, 1);
        } else if (R.id.rb_set_list == checkedId) {
            switchTab(VIEW_YSZLB, true);
            highlightTab(group, 2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_xingquan_exercise == id) {
            submitExercise();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (currentTab == VIEW_XQCC) {
                switchTab(VIEW_XQCC, false);
            } else if (currentTab == VIEW_ZDXQSZ) {
                switchTab(VIEW_ZDXQSZ, false);
            }
        }
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }

    /**
     * With checkin true a switch to the current tab is skipped; onResume passes false to force a
     * rebuild. The settings tab sets up the panel before the strategy selector because the panel
     * creates the bottom sheet and sets the scope from the edited rule. Both list tabs drop the
     * edited rule and query their list.
     */
    private void switchTab(int viewId, boolean checkin) {
        if (currentTab == viewId && checkin) {
            return;
        }
        switch (viewId) {
            case VIEW_ZDXQSZ:
                currentTab = VIEW_ZDXQSZ;
                updateTabVisibility();
                setupSettingPanel();
                setupStrategySelector();
                break;
            case VIEW_XQCC:
                currentTab = VIEW_XQCC;
                updateTabVisibility();
                clearCurrentStrategy();
                queryStrategyList();
                break;
            case VIEW_YSZLB:
                currentTab = VIEW_YSZLB;
                updateTabVisibility();
                clearCurrentStrategy();
                queryStrategyListByType();
                break;
        }
    }

    /**
     * Case-insensitive search of sMarketCodes; an unknown market leaves marketIndex as it was.
     */
    private void setMarketIndex(String market) {
        for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
            if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(market)) {
                marketIndex = i;
                return;
            }
        }
    }

    /**
     * Case-insensitive search by contract code; the index is unchanged when targetCodes is null or
     * no code matches.
     */
    private void setTargetIndex(String code) {
        if (targetCodes == null) {
            return;
        }
        for (int i = 0; i < targetCodes.size(); i++) {
            PbCodeInfo info = targetCodes.get(i);
            //忽略大小写
            if (code.equalsIgnoreCase(info.ContractID)) {
                targetIndex = i;
                return;
            }
        }
    }

    /**
     * Finds the position of a strategy value in the loaded table; a value not in the table leaves
     * strategyIndex as it was.
     */
    private void setStrategyIndexByValue(int value) {
        if (strategyValues == null) {
            return;
        }
        for (int i = 0; i < strategyValues.length; i++) {
            if (strategyValues[i] == value) {
                strategyIndex = i;
                return;
            }
        }
    }

    /**
     * Selects a scope by value rather than by position. For example, value 4 under a table without
     * 4 leaves scopeIndex unchanged.
     */
    private void setScopeByValue(int value) {
        if (scopeValues == null) {
            return;
        }
        for (int i = 0; i < scopeValues.length; i++) {
            if (value == scopeValues[i]) {
                scopeIndex = i;
                return;
            }
        }
    }

    /**
     * Case-insensitive search of sOptionTypes; an unknown type leaves optionTypeIndex as it was.
     */
    private void setOptionTypeIndex(String type) {
        for (int i = 0; i < PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
            if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(type)) {
                optionTypeIndex = i;
                return;
            }
        }
    }

    private void clearInputs() {
        valueEdit.setText("");
        numEdit.setText("");
    }

    /**
     * Hides every optional row, shows the quantity row, and then shows the rows for exerciseType
     * and the current scope, setting up their selectors. For example, exerciseType 4 with scope 1
     * shows market, option type and quantity, and exerciseType 2 with scope 3 shows target code
     * and market without quantity. Inputs are cleared first, so changing scope drops typed values.
     */
    private void refreshSettingLayouts() {
        clearInputs();
        marketLayout.setVisibility(View.GONE);
        optionTypeLayout.setVisibility(View.GONE);
        optionCodeLayout.setVisibility(View.GONE);
        targetCodeLayout.setVisibility(View.GONE);
        targetMarketLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.VISIBLE);
        int scopeVal = 0;
        if (scopeValues != null && scopeValues.length > 0) {
            scopeVal = scopeValues[scopeIndex];
        }
        if (exerciseType == 1) {
            if (4 == scopeVal) {
                optionCodeLayout.setVisibility(View.VISIBLE);
                setupOptionCodeSelector();
            } else if (6 == scopeVal) {
                marketLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                setupMarketSelector();
            }
        } else if (exerciseType == 4) {
            if (1 == scopeVal) {
                marketLayout.setVisibility(View.VISIBLE);
                optionTypeLayout.setVisibility(View.VISIBLE);
                setupMarketSelector();
                setupOptionTypeSelector();
            } else if (4 == scopeVal) {
                optionCodeLayout.setVisibility(View.VISIBLE);
                setupOptionCodeSelector();
            }
        } else if (exerciseType == 3) {
            if (5 == scopeVal) {
                numLayout.setVisibility(View.GONE);
            }
        } else if (exerciseType == 2) {
            if (4 == scopeVal) {
                optionCodeLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                setupOptionCodeSelector();
            } else if (3 == scopeVal) {
                targetCodeLayout.setVisibility(View.VISIBLE);
                targetMarketLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                setupTargetCodeSelector();
            } else if (5 == scopeVal) {
                numLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears both inputs and sets the prefix and the unit text for the selected strategy: one text
     * when isStrategyPercent reports a percentage, the other otherwise. When editing a rule, its
     * value and quantity are put back and the cursor goes to the end of the value.
     */
    private void refreshStrategyDisplay() {
        clearInputs();
        int strategyType = 0;
        if (strategyValues != null && strategyValues.length > 0) {
            strategyType = strategyValues[strategyIndex];
        }
        String prefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategyType);
        strategyPrefixText.setText(prefix);
        boolean isPercent = PbOptionAutoExerciseUtils.isStrategyPercent(strategyType);
        if (isPercent) {
            strategyInfoText.setText(mActivity.getResources().getString(R.string.IDS_Percent_Exercise));
        } else {
            strategyInfoText.setText(mActivity.getResources().getString(R.string.IDS_Yuan_Exercise));
        }
        if (null != currentStrategy) {
            valueEdit.setText(currentStrategy.strategyValue);
            valueEdit.setSelection(valueEdit.getText().length());
            numEdit.setText(currentStrategy.optionExerciseAmount);
        }
    }

    /**
     * Puts the tapped holding's quote code into PbGlobalData, drops any edited rule, resets the
     * selectors, selects scope 4 and opens the settings tab, whose setup reads that option.
     * Out-of-range positions are ignored.
     */
    private void selectHoldOption(int position) {
        if (null == holdOptions || holdOptions.isEmpty()) {
            return;
        }
        if (position < 0 || position >= holdOptions.size()) {
            return;
        }
        PbOption option = holdOptions.get(position);
        PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(option.hqMarket, option.hqCode));
        clearCurrentStrategy();
        resetIndexes();
        setScopeByValue(4);
        checkSettingTab();
    }

    /**
     * Loads the tapped rule into the form by opening the settings tab; the setup methods read
     * currentStrategy.
     */
    private void selectStrategy(int position) {
        if (displayStrategies == null || displayStrategies.isEmpty()) {
            return;
        }
        if (position < 0 || position >= displayStrategies.size()) {
            return;
        }
        currentStrategy = displayStrategies.get(position);
        checkSettingTab();
    }

    /**
     * Asks before cancelling the tapped rule. Confirming shows a toast and sends the rule with
     * exercise flag 0; the 6110 reply then reloads the rule list.
     */
    private void confirmCancelStrategy(int position) {
        if (displayStrategies == null || displayStrategies.isEmpty()) {
            return;
        }
        int size = displayStrategies.size();
        if (position < 0 || position >= size) {
            return;
        }
        PbOptionAutoStrategy strategy = displayStrategies.get(position);
        String message = strategy.getConfirmString();
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRequestSent();
                        sendExerciseRequest(strategy, 0);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Modal alert with one button that only dismisses it; used for server errors and bad input.
     */
    private void showAlert(String message) {
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void showRequestSent() {
        Toast.makeText(mActivity, "请求已发送", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a rule from the form for the current scope and exerciseType. An empty or out-of-range
     * scope returns silently, and a failed build shows an input error. A rule matching an existing
     * one is offered as a change (flag 2), any other as a new rule (flag 1). Confirming drops the
     * edited rule and sends the request.
     */
    private void submitExercise() {
        if ((scopeValues == null) || (scopeIndex < 0) || scopeIndex >= scopeValues.length) {
            return;
        }
        buildOk = false;
        PbOptionAutoStrategy strategyNow = null;
        int strategyValue = scopeValues[scopeIndex];
        if (exerciseType == 1) {
            strategyNow = buildHengShengStrategy(strategyValue);
        } else if (exerciseType == 2) {
            strategyNow = buildDingDianStrategy(strategyValue);
        } else if (exerciseType == 3) {
            strategyNow = buildJinShiDaStrategy(strategyValue);
        } else if (exerciseType == 4) {
            strategyNow = buildJinZhengStrategy(strategyValue);
        }
        if (!buildOk) {
            showAlert("输入参数有误，请重新输入！");
            return;
        }
        final boolean exists = hasExistingStrategy(strategyNow);
        int exerciseType;
        if (strategyNow != null) {
            String message = strategyNow.getConfirmString();
            if (exists) {
                message += "\n(自动行权记录已存在，是否修改记录)";
            } else {
                message += "\n(是否开启自动行权)";
            }
            // This local shadows the field exerciseType and holds the request flag for
            // sendExerciseRequest, not the counter type.
            exerciseType = exists ? 2 : 1;
            String buttonText = exists ? "确认修改" : "确认开启";
            final int exerciseType1 = exerciseType;
            final PbOptionAutoStrategy strategy = strategyNow;
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(buttonText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRequestSent();
                            clearCurrentStrategy();
                            sendExerciseRequest(strategy, exerciseType1);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }


    /**
     * Sets the list text of a parsed rule from its priority: 1 gives market and option type on two
     * lines, 3 gives target name and code, 5 a fixed account text, 6 the market and an
     * all-contracts text, and 4 keeps the option name. Any other priority shows the server's
     * description, and a description equal to the account text also rewrites the priority to 5.
     */
    private void fillStrategyName(PbOptionAutoStrategy strategy) {
        int priority = (int) PbSTD.StringToDouble(strategy.strategyPriority);
        // Under exerciseType 1 the priority is replaced by 4 for option rules and 6 otherwise,
        // which is what setupSettingPanel and hasExistingStrategy expect.
        if (exerciseType == 1) {
            priority = strategy.isOption ? 4 : 6;
            strategy.strategyPriority = String.valueOf(priority);
        }
        String market, type1, code1;
        StringBuilder builder = new StringBuilder();
        if (priority == 1) {
            market = "";
            type1 = "";
            for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(strategy.tradeMarket)) {
                    market = PbOptionAutoExerciseUtils.getMarketName(i);
                    break;
                }
            }
            for (int i = 0; i < PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
                if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(strategy.optionType)) {
                    type1 = PbOptionAutoExerciseUtils.sOptionTypeNames[i];
                    break;
                }
            }
            strategy.optionName = builder.append(market).append("\n").append(type1).toString();
        } else if (priority == 3) {
            code1 = strategy.targetCode;
            // Reverses the mapping in buildTargetStrategy: "SHQQ-A" looks up the underlying in
            // market 1000 and any other trade market in 1001. A name-table hit refreshes the
            // stored target name and code.
            int marketID = "SHQQ-A".equalsIgnoreCase(strategy.tradeMarket) ? 1000 : 1001;
            PbNameTableItem custom = PbHQDataManager.getInstance().getNameTableItem((short) marketID, code1);
            if (custom != null) {
                strategy.targetName = custom.ContractName;
                code1 = custom.ContractID;
                builder.append(strategy.targetName);
                builder.append("\n");
                builder.append(code1);
            } else {
                builder.append(strategy.targetName);
                builder.append("\n");
                builder.append(strategy.targetCode);
            }
            strategy.optionName = builder.toString();
        } else if (priority == 5) {
            strategy.optionName = "按账户";
        } else if (priority == 6) {
            code1 = strategy.tradeMarket;
            // A market code not found in sMarketCodes leaves optionName as it was.
            for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(code1)) {
                    market = PbOptionAutoExerciseUtils.getMarketName(i);
                    type1 = "全部合约";
                    strategy.optionName = builder.append(market).append("\n").append(type1).toString();
                    break;
                }
            }
        } else if (priority != 4) {
            strategy.optionName = strategy.strategyPriorityDescription;
            if ("按账户".equalsIgnoreCase(strategy.optionName)) {
                strategy.strategyPriority = String.valueOf(5);
            }
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int channelID) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> list, int channelID) {
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, int count, int sessionID, int status, JSONObject quoteObject) {
        if (null == codes) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (currentTradeData == null) {
                        return;
                    }
                    if (currentTab == VIEW_XQCC) {
                        onHoldingDataUpdated(false, codes);
                    }
                }
            });
        }
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int channelID) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int channelID) {
    }

    @Override
    public void onHQDataAllReturn(int status, int channelID, int chartType, int financeMask, int groupFlag, int nCatID, long time, int refresh, int listCount, JSONObject jItems) {
    }

    @Override
    public void onHQDataPush(int pushType, int groupFlag, int reservID, int count, JSONObject jItems) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }
}
