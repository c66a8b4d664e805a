/*
 * Settings screen for the QQ trade order options: it reads each option from the MySettingConfig
 * store of PbPreferenceEngine into its views, and writes each change back as soon as the user
 * makes it. initView inflates the layout, binds views and attaches listeners through initViews,
 * then colors them through PbThemeManager; initData afterwards fills the views from stored values,
 * so it relies on the fields initViews assigned. Quantities are saved from TextWatchers, the four
 * price modes and two auto-cancel times from popup-list callbacks, and toggles from
 * onCheckedChanged. The advanced button layout comes back as a result from
 * PbQQAdvancedButtonSettingActivity. Each price mode is shown as an index into OrderPriceModeNames
 * but stored as an int plus a chaoyi flag, converted by the matching save and load pair.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Serves as the click listener for rows that open popups or activities, the CompoundButton
 * listener for the three toggles, and the RadioGroup listener for the order UI style; the two
 * onCheckedChanged overloads are told apart only by their parameter types.
 */
public class PbQQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Inflated root; every findViewById and theme call in this class looks views up under it, so
     * it must be assigned before initViews and applyThemeColors run.
     */
    private View rootView;
    /**
     * Holds normalStyleButton and advancedStyleButton; its checked child decides the stored
     * QQOrderUiStyle value, 2 or 3.
     */
    private RadioGroup orderStyleGroup;
    private RadioButton normalStyleButton;
    private RadioButton advancedStyleButton;
    /**
     * Both toggles ask for confirmation before being turned off; see
     * onCheckedChanged(CompoundButton, boolean).
     */
    private ToggleButton confirmToggle;
    private ToggleButton jyhbToggle;
    /**
     * Bound to the SellCoverCost key; unlike the other toggles, its stored state is applied in
     * initViews rather than initData.
     */
    private ToggleButton sellCostToggle;
    private EditText orderCountEdit;//默认数量
    private TextView orderPriceText;//委托价位设置
    private TextView quanpingPriceText;//全平
    private TextView kjfsPriceText;//快进反手
    private TextView kmkmPriceText;//快买快卖设置
    private EditText addNumEdit;//加几

    private EditText kmkmCountEdit;//快买快卖默认数量

    private TextView kjfsZdcdTimeText;//快进反手自动撤单时间
    private TextView kmkmZdcdTimeText;//快买快卖自动撤单时间

    /**
     * Unit labels beside the two time values; set to INVISIBLE, which keeps their space in the
     * row, when the stored time is 0 or below.
     */
    private TextView kjfsSecondText;
    private TextView kmkmSecondText;

    private EditText chaidanNumEdit;//拆单数量

    /**
     * Row that opens PbQQAdvancedButtonSettingActivity; advancedIndexText shows the resulting
     * entry of AdvancedButtonUiModeStrs.
     */
    private RelativeLayout advancedModeLayout;
    private TextView advancedIndexText;
    private RelativeLayout outOfNoticeLayout;//超价提示
    /**
     * Row holding sellCostToggle; it is hidden together with its divider when PbTradeConfigJson
     * turns off the transaction fee check.
     */
    private RelativeLayout costCheckLayout;

    /**
     * Configured with the Filter_Empty_Position key in MySettingConfig and default true; reading
     * and writing that key happen inside Pb_toggle_layout, not in this class.
     */
    public Pb_toggle_layout emptyPositionToggle;

    /**
     * Written by both loadOrderMode and saveOrderMode; it is the second half of the stored pair
     * and only changes the meaning of a stored mode 0.
     */
    private boolean orderModeChaoyi = false;//委托价格模式超一
    /**
     * Display index into OrderPriceModeNames, 0 to 3; not the stored int, which saveOrderMode
     * derives from it.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * Rebuilt on every price-row tap and shared by all four price rows; which setting changes
     * depends only on the callback passed in.
     */
    private PbMoreKLinePopWindow orderPricePopWindow;//委托价格
    /**
     * One adapter over OrderPriceModeNames, created in initData and reused for every price popup.
     */
    private PbKLinePopWindowAdapter orderPriceAdapter;

    private boolean quanpingModeChaoyi = false;//全平价格模式超一
    private int quanpingMode = ORDER_PRICE_MODE_DSJ_INDEX;

    private boolean kjfsModeChaoyi = false;//快进反手委托价格模式超一
    private int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;

    private boolean kmkmModeChaoyi = false;//快买快卖委托价格模式超一
    private int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * Recreated on each tap by showKjfsTimePopup and showKmkmTimePopup; their adapters are created
     * once in initData.
     */
    private PbCDTimePopWindow kjfsTimePopWindow;//快进反手自动撤单
    private PbCDTimePopWindow kmkmTimePopWindow;//快买快卖自动撤单
    private PbKLinePopWindowAdapter kjfsTimeAdapter;
    private PbKLinePopWindowAdapter kmkmTimeAdapter;

    /**
     * Parallel arrays: the popup lists the names and the callback maps the chosen position to the
     * seconds at the same position, so both must keep the same length and order. Example: position
     * 2 shows the third name and stores 10.
     */
    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};
    /**
     * The kmkm lists add a fifth entry whose value 0 is stored as is; refreshKmkmTime then shows
     * the same text as this last name and hides the seconds label.
     */
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};

    /**
     * Positions here must match the ORDER_PRICE_MODE_*_INDEX constants below, because the saved
     * and loaded indexes pick a name directly from this array.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;//对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;//最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;//挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一

    /**
     * Fallback for both stored auto-cancel times when nothing has been saved; 10 also appears in
     * both value arrays, so the popup can select it.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;//默认自动撤单时间

    /**
     * Looked up only through getAdvancedButtonUiModeString, which maps any mode other than 0 or 1
     * to the first entry.
     */
    public static String[] AdvancedButtonUiModeStrs = new String[]{"买开，卖平，卖开，买平", "买开，卖开，卖平，买平"};
    private int advancedButtonUiMode = 0;

    /**
     * onActivityResult checks the request and result codes together and acts only on this advanced
     * pair.
     */
    public static final int REQUEST_ADVANCED_SETTING = 0;
    public static final int RESULT_ADVANCED_SETTING = 1;

    public static final int REQUEST_OUT_OF_NOTICE = 3;
    public static final int RESULT_OUT_OF_NOTICE = 4;

    /**
     * Set from the stored value in initData and on each toggle decision; the toggles themselves
     * hold the state the user sees.
     */
    private boolean confirmEnabled = true;
    private boolean jyhbEnabled = true;

    /**
     * Order matters: views must be bound before applyThemeColors looks them up, and the listeners
     * attached here are already live when initData writes values into the views.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qq_setting_fragment, null);
        initViews();
        applyThemeColors();
        return rootView;
    }

    /**
     * Loads each stored value into its view. Because the watchers and toggle listeners from
     * initViews are attached, the setText and setChecked calls here can run them; each setText
     * re-saves the loaded quantity, for example a stored order count of 3 is written back as 3.
     */
    @Override
    public void initData() {
        super.initData();

        // Runs first so the radio button matching the stored style is checked; if that changes the
        // group's selection, onCheckedChanged(RadioGroup, int) saves the same style again.
        applyOrderUiStyle();
        confirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_XDCDFS_Set_QQ", true);
        // If this changes the toggle's state, onCheckedChanged(CompoundButton, boolean) runs:
        // going to checked re-saves true, going to unchecked opens the warning dialog.
        confirmToggle.setChecked(confirmEnabled);
        jyhbEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_JYHB_FDTS_Set_QQ", true);
        jyhbToggle.setChecked(jyhbEnabled);

        //默认下单数量
        orderCountEdit.setText(String.valueOf(loadDefaultOrderCount()));
        // Cursor moved to the end so typing appends to the loaded number; the same is done for
        // each quantity field below.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        //加几
        addNumEdit.setText(String.valueOf(loadAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        //委托价位设置
        orderPriceMode = loadOrderMode();
        // loadOrderMode only returns 0 to 3, so this array lookup stays in range.
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        //全平价格
        quanpingMode = loadQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        //快进反手价格设置
        kjfsMode = loadKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        //快买快卖价格设置
        kmkmMode = loadKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        //快买快卖默认数量
        kmkmCountEdit.setText(String.valueOf(loadDefaultKmkmNum()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        //快进反手自动撤单时间
        refreshKjfsTime();

        //快买快卖自动撤单时间
        refreshKmkmTime();


        //拆单数量
        chaidanNumEdit.setText(String.valueOf(loadChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // Loaded before the text is built, because getAdvancedButtonUiModeString reads the field
        // instead of taking a parameter.
        advancedButtonUiMode = loadAdvancedButtonUiMode();
        advancedIndexText.setText(getAdvancedButtonUiModeString());

        // One adapter per list; each show*Popup call reuses the adapter made here instead of
        // building a new one.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    /**
     * Binds every view and attaches listeners; it also applies the stored SellCoverCost state and
     * the two PbTradeConfigJson visibility flags, which initData does not touch.
     */
    private void initViews() {
        orderStyleGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_my_trade_qq_order_ui_style);
        orderStyleGroup.setOnCheckedChangeListener(this);

        normalStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_normal);
        advancedStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_advanced);

        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qq);
        jyhbToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qq);
        confirmToggle.setOnCheckedChangeListener(this);
        jyhbToggle.setOnCheckedChangeListener(this);

        sellCostToggle = (ToggleButton) rootView.findViewById(R.id.tb_sell_cost_notice);
        sellCostToggle.setOnCheckedChangeListener(this);
        // The listener is already set, so if setChecked changes the state, onCheckedChanged writes
        // the same value straight back to SellCoverCost.
        boolean isSellCoverCost = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "SellCoverCost", true);
        sellCostToggle.setChecked(isSellCoverCost);
        costCheckLayout = (RelativeLayout) rootView.findViewById(R.id.rrlayout_cost_check);

        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        //默认下单数量
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                int num = PbSTD.StringToInt(value);
                // Saved on every edit. Values above 0 are stored as typed; 0 is stored as 1
                // without rewriting the text, so typing 0 shows 0 but saves 1; a negative result
                // saves nothing and keeps the previous value. How an empty or non-numeric string
                // converts depends on PbSTD.StringToInt.
                if (num > 0) {
                    saveOrderCount(num);
                } else if (num == 0) {
                    saveOrderCount(1);
                }
            }
        });


        //加几
        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                int num = PbSTD.StringToInt(value);
                // Same rule as the default count: 7 saves 7, 0 saves 1, a negative result leaves
                // DefaultOrderCount_AddNum_QQ unchanged.
                if (num > 0) {
                    saveAddNum(num);
                } else if (num == 0) {
                    saveAddNum(1);
                }
            }
        });

        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);
        // All four price rows share onClick; the view id picks which text view anchors the popup
        // and which callback receives the choice.
        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        //快买快卖默认数量
        kmkmCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                int num = PbSTD.StringToInt(value);
                // Same rule again for Default_KMKM_NUM_QQ, so this field never stores a kmkm
                // quantity below 1.
                if (num > 0) {
                    saveKmkmNum(num);
                } else if (num == 0) {
                    saveKmkmNum(1);
                }
            }
        });

        //快进反手自动撤单时间
        kjfsZdcdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        // Both time rows also go through onClick, which opens the time popup with the matching
        // adapter and callback.
        kjfsZdcdTimeText.setOnClickListener(this);

        //快买快卖自动撤单时间
        kmkmZdcdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmZdcdTimeText.setOnClickListener(this);

        // These seconds labels are shown or hidden by refreshKjfsTime and refreshKmkmTime
        // depending on whether the stored time is above 0.
        kjfsSecondText = (TextView) rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = (TextView) rootView.findViewById(R.id.text_second_kmkm);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        //拆单数量
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                int num = PbSTD.StringToInt(value);
                // Unlike the other quantity fields, 0 is a valid stored value here and matches the
                // load default; any negative result is stored as 0, for example -3 saves 0.
                if (num >= 0) {
                    saveChaidanNum(num);
                } else {
                    saveChaidanNum(0);
                }
            }
        });

        advancedModeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_advanced_mode);
        advancedModeLayout.setOnClickListener(this);
        advancedIndexText = (TextView) rootView.findViewById(R.id.tv_gaoji_index);

        outOfNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_out_of_notice);
        outOfNoticeLayout.setOnClickListener(this);

        // When the trade config turns off the price-out check, the row and its divider become
        // GONE, so onClick can no longer receive a tap for the notice activity.
        if (!PbTradeConfigJson.getInstance().getWTPriceOutCheck()) {
            outOfNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.out_of_price_divider).setVisibility(View.GONE);
        }

        if (!PbTradeConfigJson.getInstance().getWTTransactionFeeCheck()) {
            costCheckLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.cost_check_divider).setVisibility(View.GONE);
        }

        emptyPositionToggle = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_empty_position);
        // Pb_toggle_layout gets the store name, the key and default true; this class never reads
        // or writes Filter_Empty_Position itself.
        emptyPositionToggle.setPrefAttrs("MySettingConfig",
                "Filter_Empty_Position", true);
    }

    /**
     * Colors views by color id through PbThemeManager with one pattern per row: the row container
     * gets background c_4_15, its label text c_1_6, its value or input text c_1_7, and the
     * separators around it background c_4_14, with tv_gaoji_index the one value using c_1_6. Rows
     * hidden in initViews are still colored.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_xdfg, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_xdfg, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_xdfg, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_confirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_jyhb, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_jyhb, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_jyhb, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rrlayout_cost_check, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cost_check, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.cost_check_divider, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num_add, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_quanping, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_fanshou, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_fanshou_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_chaidan, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_out_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_out_of_notice, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_out_of_notice, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.out_of_price_divider, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_advanced_trade, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_advanced_mode, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_advanced_mode, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gaoji_index, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_advanced_mode, "c_4_14");
    }

    //委托价格
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            // selectedIndex is the list position, which equals the mode index because the adapter
            // is built from OrderPriceModeNames; the field is updated before saveOrderMode
            // converts it to the stored pair.
            orderPriceText.setText(OrderPriceModeNames[selectedIndex]);
            orderPriceMode = selectedIndex;

            saveOrderMode(orderPriceMode);
        }
    };

    //全平
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            // Same flow as the order price callback, stored under the DefaultQuanPingMode_QQ keys.
            quanpingPriceText.setText(OrderPriceModeNames[selectedIndex]);
            quanpingMode = selectedIndex;

            saveQuanpingMode(quanpingMode);
        }
    };

    //快进反手
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            // Same flow, stored under the DefaultKJFSMode_QQ keys.
            kjfsPriceText.setText(OrderPriceModeNames[selectedIndex]);
            kjfsMode = selectedIndex;

            saveKjfsMode(kjfsMode);
        }
    };

    //快买快卖
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            // Same flow, stored under the DefaultKMKMMode_QQ keys.
            kmkmPriceText.setText(OrderPriceModeNames[selectedIndex]);
            kmkmMode = selectedIndex;

            saveKmkmMode(kmkmMode);
        }
    };

    /**
     * Converts the list position to seconds through CDTimesKJFS, saves, then redraws from the
     * store; for example position 3 saves 15, and the text shows 15 with the seconds label
     * visible.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            int selectedTime = CDTimesKJFS[selectedIndex];
            saveKjfsZdcdTime(selectedTime);

            refreshKjfsTime();
        }
    };
    /**
     * Position 4 maps to 0 seconds, after which refreshKmkmTime shows the no-time text and hides
     * the seconds label; position 0 saves 3.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int selectedIndex) {
            int selectedTime = CDTimesKMKM[selectedIndex];
            saveKmkmZdcdTime(selectedTime);

            refreshKmkmTime();
        }
    };

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_my_default_order_price_set) {
            showOrderPricePopup(orderPriceText, orderPriceCallback);

        } else if (i == R.id.tv_my_default_quanping_price) {
            showOrderPricePopup(quanpingPriceText, quanpingCallback);

        } else if (i == R.id.tv_my_default_kjfs_price) {
            showOrderPricePopup(kjfsPriceText, kjfsCallback);

        } else if (i == R.id.tv_my_default_kmkm_price) {
            showOrderPricePopup(kmkmPriceText, kmkmCallback);

        } else if (i == R.id.rlayout_advanced_mode) {
            // Launched with REQUEST_ADVANCED_SETTING so onActivityResult can recognize the
            // returned mode.
            Intent intent = new Intent(mActivity, PbQQAdvancedButtonSettingActivity.class);
            startActivityForResult(intent, REQUEST_ADVANCED_SETTING);

        } else if (i == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsTimePopup(kjfsZdcdTimeText, kjfsTimeCallback);

        } else if (i == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmTimePopup(kmkmZdcdTimeText, kmkmTimeCallback);

        } else if (i == R.id.rlayout_out_of_notice) {
            Intent intent = new Intent(mActivity, PbQQSettingOutOfPriceNoticeActivity.class);
            startActivityForResult(intent, REQUEST_OUT_OF_NOTICE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADVANCED_SETTING && resultCode == RESULT_ADVANCED_SETTING) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A missing key yields 0, the first entry in AdvancedButtonUiModeStrs. The value is
            // stored as returned, even outside 0 and 1; only the displayed text is clamped.
            advancedButtonUiMode = bundle.getInt("GaoJiButtonUiMode", 0);

            saveAdvancedButtonUiMode(advancedButtonUiMode);

            advancedIndexText.setText(getAdvancedButtonUiModeString());
        }
    }

    /**
     * Maps the current mode to a display position: 0 and 1 pass through, and anything else, for
     * example 5 or -1, falls back to position 0, so the array index is always in range.
     */
    private String getAdvancedButtonUiModeString() {
        int pos = 0;
        if (advancedButtonUiMode == 0) {
            pos = 0;
        } else if (advancedButtonUiMode == 1) {
            pos = 1;
        }
        return AdvancedButtonUiModeStrs[pos];
    }

    /**
     * Builds a fresh PbCDTimePopWindow anchored on the tapped view each time, loads the shared
     * kjfs adapter, installs the callback and shows it; the previous window object in the field is
     * replaced.
     */
    private void showKjfsTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kjfsTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kjfsTimePopWindow.setContent(kjfsTimeAdapter);
        kjfsTimePopWindow.setPopWindowCallback(callback);

        kjfsTimePopWindow.showPop(true);
    }

    /**
     * Same steps with the kmkm adapter, whose list has the extra fifth entry.
     */
    private void showKmkmTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kmkmTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kmkmTimePopWindow.setContent(kmkmTimeAdapter);
        kmkmTimePopWindow.setPopWindowCallback(callback);

        kmkmTimePopWindow.showPop(true);
    }

    /**
     * Creates a new PbMoreKLinePopWindow on the tapped view with the shared OrderPriceModeNames
     * adapter; the callback passed in decides which of the four price settings the chosen index
     * updates.
     */
    private void showOrderPricePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        orderPricePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        orderPricePopWindow.setContent(orderPriceAdapter);
        orderPricePopWindow.setPopWindowCallback(callback);
    }

    /**
     * Splits a display index into the stored pair: indexes 0, 1 and 2 store themselves with chaoyi
     * false, while index 3 stores mode 0 with chaoyi true. For an index outside 0 to 3 no case
     * matches, so mode 0 is stored with whatever chaoyi value the field already held.
     */
    private void saveOrderMode(int modeIndex) {
        int num = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                num = 0;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                num = 1;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                num = 2;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                num = 0;
                orderModeChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QQ", num);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", orderModeChaoyi);
    }

    /**
     * Reverses saveOrderMode: stored mode 0 becomes index 3 when chaoyi is true and index 0
     * otherwise, 1 and 2 map to themselves, and any other stored int gives index 0. The flag only
     * matters for mode 0, so mode 2 with chaoyi true still loads as index 2.
     */
    private int loadOrderMode() {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        orderModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);

        int index = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode) {
            case 0:
                if (orderModeChaoyi) {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    index = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return index;
    }


    /**
     * Same split as saveOrderMode, written to the DefaultQuanPingMode_QQ pair.
     */
    private void saveQuanpingMode(int modeIndex) {
        int num = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                num = 0;
                quanpingModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                num = 1;
                quanpingModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                num = 2;
                quanpingModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                num = 0;
                quanpingModeChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", num);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", quanpingModeChaoyi);
    }

    /**
     * Same decoding as loadOrderMode for the quanping pair; it also refreshes quanpingModeChaoyi
     * as a side effect.
     */
    private int loadQuanpingMode() {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0);
        quanpingModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);

        int index = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode) {
            case 0:
                if (quanpingModeChaoyi) {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    index = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return index;
    }


    /**
     * Same split as saveOrderMode, written to the DefaultKJFSMode_QQ pair.
     */
    private void saveKjfsMode(int modeIndex) {
        int num = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                num = 0;
                kjfsModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                num = 1;
                kjfsModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                num = 2;
                kjfsModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                num = 0;
                kjfsModeChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QQ", num);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", kjfsModeChaoyi);
    }

    /**
     * Same decoding as loadOrderMode for the kjfs pair, also refreshing kjfsModeChaoyi.
     */
    private int loadKjfsMode() {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0);
        kjfsModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);

        int index = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode) {
            case 0:
                if (kjfsModeChaoyi) {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    index = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return index;
    }

    /**
     * Same split as saveOrderMode, written to the DefaultKMKMMode_QQ pair.
     */
    private void saveKmkmMode(int modeIndex) {
        int num = 0;
        switch (modeIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                num = 0;
                kmkmModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                num = 1;
                kmkmModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                num = 2;
                kmkmModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                num = 0;
                kmkmModeChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", num);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", kmkmModeChaoyi);
    }

    /**
     * Same decoding as loadOrderMode for the kmkm pair, also refreshing kmkmModeChaoyi.
     */
    private int loadKmkmMode() {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        kmkmModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);

        int index = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode) {
            case 0:
                if (kmkmModeChaoyi) {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    index = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return index;
    }

    /**
     * Reads the time back from the store instead of taking it as a parameter, so the view shows
     * what was saved. A time of 0 or less shows the same text as the last CDTimeNamesKMKM entry
     * and hides the seconds label with INVISIBLE; a positive value such as 5 is shown as the
     * number with the label visible.
     */
    private void refreshKmkmTime() {
        int time = loadKmkmZdcdTime();
        if (time <= 0) {
            kmkmZdcdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmZdcdTimeText.setText(String.valueOf(time));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same display rule for the kjfs time. The kjfs list offers no 0 entry, so the no-time text
     * appears only if KJFS_ZDCD_TIME_QQ already holds 0 or less.
     */
    private void refreshKjfsTime() {
        int time = loadKjfsZdcdTime();
        if (time <= 0) {
            kjfsZdcdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsZdcdTimeText.setText(String.valueOf(time));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    private void saveKjfsZdcdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", time);
    }

    /**
     * Returns DEFAULT_AUTO_CD_TIME, 10, until a kjfs time has been saved.
     */
    private int loadKjfsZdcdTime() {
        int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", DEFAULT_AUTO_CD_TIME);
        return time;
    }

    /**
     * PbQuickTradeDialog.initZDCDTimeConfig runs only after the new kmkm time is stored; the kjfs
     * save makes no such call.
     */
    private void saveKmkmZdcdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", time);

        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private int loadKmkmZdcdTime() {
        int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", DEFAULT_AUTO_CD_TIME);
        return time;
    }

    private void saveChaidanNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", num);
    }

    /**
     * Default 0 matches the chaidan watcher, which also allows storing 0.
     */
    private int loadChaidanNum() {
        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        return num;
    }

    private void saveKmkmNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QQ", num);
    }

    /**
     * Default 1, the same floor the kmkm watcher keeps when it writes.
     */
    private int loadDefaultKmkmNum() {
        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
        return num;
    }

    private void saveAddNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", num);
    }

    private int loadAddNum() {
        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        return num;
    }

    private void saveOrderCount(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QQ", num);
    }

    /**
     * Default 1 when nothing is stored; the order count watcher never writes anything below 1
     * either.
     */
    private int loadDefaultOrderCount() {
        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        return num;
    }

    /**
     * Stores 2 for the normal button and 3 for the advanced one, and swaps text colors so the
     * checked button uses c_1_6 and the other c_1_7; any other id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_order_style_normal) {
            normalStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            advancedStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            saveOrderUiStyle(2);
        } else if (id == R.id.rb_order_style_advanced) {
            advancedStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            normalStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            saveOrderUiStyle(3);
        }
    }

    // 2: normal order UI, 3: advanced order UI
    private int loadOrderUiStyle() {
        // Default 3 selects the advanced style when nothing has been saved.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle",
                3);
        return mode;
    }

    private void saveOrderUiStyle(int mode) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QQOrderUiStyle", mode);
    }

    /**
     * Checks the button matching the stored style and sets the same colors onCheckedChanged would;
     * a stored value other than 2 or 3 leaves both buttons as the layout defines them.
     */
    private void applyOrderUiStyle() {
        int mode = loadOrderUiStyle();
        switch (mode) {
            case 2:
                normalStyleButton.setChecked(true);
                normalStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                advancedStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                break;
            case 3:
                advancedStyleButton.setChecked(true);
                advancedStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                normalStyleButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                break;
        }
    }

    /**
     * Same key name that onActivityResult reads from the returned extras.
     */
    private void saveAdvancedButtonUiMode(int uiMode) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "GaoJiButtonUiMode", uiMode);
    }

    /**
     * Default 0, which getAdvancedButtonUiModeString shows as the first entry.
     */
    private int loadAdvancedButtonUiMode() {
        int uiMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode",
                0);
        return uiMode;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int resId = compoundButton.getId();
        if (resId == R.id.tb_xd_cd_fs_confirm_set_qq) {
            if (isChecked) {
                confirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
                // Besides the stored key, the confirm setting is pushed into PbLocalDataAccess, so
                // both must be updated together; jyhb has no such call.
                PbLocalDataAccess.getInstance().setQQTradeConfirm(true);
            } else {
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", false);
                                PbLocalDataAccess.getInstance().setQQTradeConfirm(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-checking the toggle re-enters this method with isChecked true, which
                        // saves true again and sets PbLocalDataAccess to true.
                        confirmToggle.setChecked(true);
                    }
                }).show();
            }
        } else if (resId == R.id.tb_jyhbfdts_set_qq) {
            if (isChecked) {
                jyhbEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            } else {
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("交易回报将没有浮动提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jyhbEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-checking the toggle runs the checked branch above, which stores true
                        // again.
                        jyhbToggle.setChecked(true);
                    }
                }).show();
            }
        } else if (resId == R.id.tb_sell_cost_notice) {
            // No confirmation for this toggle; each change is written straight to SellCoverCost.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                    "SellCoverCost", isChecked);
        }
    }
}
