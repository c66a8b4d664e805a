/*
 * Shows and edits trading preferences kept in PbPreferenceEngine under "MySettingConfig", with a
 * few values also mirrored into PbLocalDataAccess and PbSettingDataManager. initView inflates the
 * layout, then initUI finds the views, wires listeners and hides rows that do not apply, and
 * initTheme colours them. initData then loads the stored values into those views and builds the
 * popup adapters, so it depends on initView having run first. Each price row converts between a
 * list position and a stored code plus a separate "_CHAOYI_" flag through a matching get/save
 * pair. Switches that turn off a confirmation ask through PbAlertDialog first and undo the switch
 * on cancel. onResume refreshes two texts whose values are edited on other screens.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.PbRadioGrouptwobuttons;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * One instance listens for three kinds of events: onClick handles the price and time picker rows,
 * onCheckedChanged(CompoundButton, …) handles the four plain ToggleButtons, and
 * onCheckedChanged(RadioGroup, …) handles the order UI style. The Pb_toggle_layout rows use their
 * own anonymous listeners, set up in initUI.
 */
public class PbQHTradeSettingFragment extends PbBaseFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * These constants are positions in the price-mode name lists, not stored values. When saved,
     * positions 0, 1 and 2 become codes 0, 1 and 2, position 3 becomes code 0 with the "_CHAOYI_"
     * flag set to true, and position 4 becomes code 30.
     */
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_TBJ_INDEX = 4;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static String[] OrderPriceModeNames;
    public static String[] OrderPriceModeNamesQPFS;

    //0-3秒,1-5秒,2-10秒,3-15秒,4-无
    public static String[] CDTimeNamesKJFS = {"3秒","5秒","10秒","15秒"};
    /**
     * This array runs in parallel with CDTimeNamesKJFS, so choosing list position i shows
     * CDTimeNamesKJFS[i] and stores CDTimesKJFS[i] seconds. For example, position 2 stores 10.
     */
    public static int[] CDTimesKJFS = {3,5,10,15};

    /**
     * The KMKM list has a fifth entry whose value is 0. kmkmCdTimeCallback and
     * getFormatedTimeString both display a value of 0 or less as "无".
     */
    public static String[] CDTimeNamesKMKM = {"3秒","5秒","10秒","15秒","无"};
    public static int[] CDTimesKMKM = {3,5,10,15,0};

    /**
     * This is the fallback for KJFS_ZDCD_TIME_QH when nothing has been stored. The value 10 sits
     * at position 2 of CDTimesKJFS.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    static {
        // OrderPriceModeNames has positions 0–3 and is used by the order and kmkm rows.
        // OrderPriceModeNamesQPFS adds position 4 (TBJ), which only the quanping and kjfs rows can
        // pick and which only saveQuanpingMode and saveKJFSMode map to code 30.
        OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
        OrderPriceModeNamesQPFS = new String[]{"对手价", "最新价", "挂单价", "对手价超一","停板价"};
    }
    private RadioGroup orderUiStyleGroup;
    public PbRadioGrouptwobuttons quickStyleGroup;
    public Pb_toggle_layout quickConfirmToggle;

    public Pb_toggle_layout conditionConfirmToggle;

    /**
     * These ToggleButtons report changes to onCheckedChanged(CompoundButton, boolean), which tells
     * them apart by view id.
     */
    private ToggleButton xdConfirmToggle;
    private ToggleButton jyhbToggle;//交易汇报弹窗提醒
	private ToggleButton autoStorageToggle;//买卖点自动入库
	private ToggleButton tabAutoToggle;//期货交易切卡联动设置
	 
    /**
     * Each of these shows the name for the matching *PriceModeIndex field, and tapping it opens a
     * price popup through onClick.
     */
    private TextView defaultOrderPriceText;
    private TextView defaultQuanpingPriceText;
    private TextView defaultKjfsPriceText;
    private TextView defaultKmkmPriceText;

    private EditText addNumEdit;
    private EditText chaidanNumEdit;

    private RadioButton traditionalStyleRadio;
    private RadioButton threeButtonStyleRadio;
    private View rootView;
    private PbMoreKLinePopWindow popWindow;
    private PbCDTimePopWindow cdTimeKjfsPopWindow;
    private PbCDTimePopWindow cdTimeKmkmPopWindow;
    private PbKLinePopWindowAdapter orderPriceAdapter;
    private PbKLinePopWindowAdapter quanpingPriceAdapter;
    /**
     * The KJFS time shows a bare number because the layout has a separate unit text. The KMKM time
     * text already includes "秒", added by getFormatedTimeString.
     */
    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;
    private RelativeLayout kmkmCdTimeLayout;

    private PbKLinePopWindowAdapter cdTimeKjfsAdapter;
    private PbKLinePopWindowAdapter cdTimeKmkmAdapter;
    private RelativeLayout bottomTagLayout;

    private TextView drawlinePriceText;

    /**
     * These hold list positions (0–4), not stored codes. Each is set from its get*Mode method in
     * initData and from its popup callback.
     */
    private int orderPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int quanpingPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kjfsPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kmkmPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * These mirror the stored "_CHAOYI_" booleans. The get*Mode methods read them in, and the
     * save*Mode methods set them before writing them back.
     */
    private boolean orderModeChaoyi = false;
    private boolean quanpingChaoyi = false;
    private boolean kjfsChaoyi = false;
    private boolean kmkmChaoyi = false;

    /**
     * These in-memory copies of the switches are set by the handlers. The preference engine holds
     * the stored value.
     */
    private boolean xdConfirm = true;
    private boolean jyhbFdtsConfirm = true;
    private boolean conditionConfirm = true;
    public Pb_toggle_layout ccAddSelfToggle;
    public Pb_toggle_layout dadanSplitToggle;
	
    private boolean quickTradeConfirm = true;
	private boolean tabAutoLinkage = false;//期货交易切卡联动设置
    public Pb_toggle_layout taobaoConfirmToggle;

    /**
     * This is a one-shot flag. The cancel button sets it just before re-checking the taobao
     * toggle, so that the next onChecked call clears it and returns without opening another
     * dialog.
     */
    public boolean ignoreTaobaoToggle = false;//忽略套保开关监听

    /**
     * This loads every stored value into the views that initUI found. It has to run after
     * initView, because it dereferences those views without checks.
     */
    @Override
    public void initData() {
        super.initData();
        initOrderUiStyle();
        xdConfirm= PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_XDCDFS_Set_QH",true);
        xdConfirmToggle.setChecked(xdConfirm);

        jyhbFdtsConfirm= PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_JYHB_FDTS_Set_QH",true);
        jyhbToggle.setChecked(jyhbFdtsConfirm);
        boolean autoStorage= PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_AUTO_STORAGE_SET_QH",false);
        autoStorageToggle.setChecked(autoStorage);

        // setSelection after setText puts the cursor at the end of the text. For example, "12"
        // puts the cursor at position 2, so typing appends digits.
        addNumEdit.setText(String.valueOf(getOrderCountAddNumby()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        // getDefaultOrderMode returns only positions 0–3, so it can safely index the four-entry
        // OrderPriceModeNames. It also sets orderModeChaoyi as a side effect.
        orderPriceModeIndex = getDefaultOrderMode();
        defaultOrderPriceText.setText(OrderPriceModeNames[orderPriceModeIndex]);

        // getDefaultQuanPingMode can return 4 (stored code 30), so the result must index the
        // five-entry OrderPriceModeNamesQPFS.
        quanpingPriceModeIndex = getDefaultQuanPingMode();
        defaultQuanpingPriceText.setText(OrderPriceModeNamesQPFS[quanpingPriceModeIndex]);

        kjfsPriceModeIndex = getDefaultKJFSMode();
        defaultKjfsPriceText.setText(OrderPriceModeNamesQPFS[kjfsPriceModeIndex]);

        kmkmPriceModeIndex = getDefaultKMKMMode();
        defaultKmkmPriceText.setText(OrderPriceModeNames[kmkmPriceModeIndex]);

        // A value of 0 or less shows "无". Otherwise only the number is shown, so the default of 10
        // appears as "10" next to the layout's own unit label.
        int sec = getAutoZhuandanTime();
        if(sec <= 0){
            kjfsCdTimeText.setText("无");
        }else{
            kjfsCdTimeText.setText(String.valueOf(sec));
        }

        // The KMKM time defaults to 0, so a fresh install shows "无" here. The same text is
        // refreshed again in onResume.
        int kmkmSec = getAutoZhuandanTimeNew();
        kmkmCdTimeText.setText(getFormatedTimeString(kmkmSec));

        chaidanNumEdit.setText(String.valueOf(getDefaultChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The popup methods read these adapters when a row is tapped, so the pickers are only
        // ready once initData has built them.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity,OrderPriceModeNames);
        quanpingPriceAdapter = new PbKLinePopWindowAdapter(mActivity,OrderPriceModeNamesQPFS);
        cdTimeKjfsAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKJFS);
        cdTimeKmkmAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKMKM);
    }

    @Override
    public View initView() {
        // The layout is inflated with no parent. initUI must run before initTheme and initData,
        // because both work on the rootView it fills and the fields it sets.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qh_setting_fragment, null);
        initUI();
        initTheme();
        return rootView;
    }

    private void initUI(){
        orderUiStyleGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_my_trade_qh_order_ui_style);
        // The listener is attached before initOrderUiStyle checks a radio button in initData. That
        // first check therefore reaches onCheckedChanged(RadioGroup, int), which writes the same
        // style back.
        orderUiStyleGroup.setOnCheckedChangeListener(this);

        traditionalStyleRadio = (RadioButton) rootView.findViewById(R.id.rb_order_style_traditional);
        threeButtonStyleRadio = (RadioButton) rootView.findViewById(R.id.rb_order_style_three_button);

        xdConfirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qh);
        jyhbToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qh);//交易汇报弹窗提醒Toggle
        autoStorageToggle = (ToggleButton) rootView.findViewById(R.id.tb_auto_storage_tb);//买卖点自动入库Toggle

        xdConfirmToggle.setOnCheckedChangeListener(this);
        jyhbToggle.setOnCheckedChangeListener(this);
        autoStorageToggle.setOnCheckedChangeListener(this);

        tabAutoToggle = (ToggleButton) rootView.findViewById(R.id.tb_qh_tab_auto_set);//期货交易切卡联动设置Toggle
        tabAutoLinkage = PbSettingDataManager.isQhTradeTabAuto();
        // The stored state is set before the listener is attached, so loading it does not open the
        // confirmation dialog in the tb_qh_tab_auto_set branch.
        tabAutoToggle.setChecked(tabAutoLinkage);
        tabAutoToggle.setOnCheckedChangeListener(this);

        quickStyleGroup = rootView.findViewById(R.id.pb_trade_setting_quick_style);
        quickStyleGroup.setTextFiled(getString(R.string.hqmenu_lightning_trade_ui_style));
        quickStyleGroup.setButtonText(getString(R.string.IDS_ChuanTong),getString(R.string.IDS_SanJian));
        quickStyleGroup.setPrefAtrrs("MySettingConfig", "ISQHQuickTradeStyle",0,
                1,PbGlobalData.getInstance().getDefaultQhTradeMode());


        quickConfirmToggle = rootView.findViewById(R.id.pb_trade_setting_quick_confirm);
        quickConfirmToggle.setPrefAttrs("MySettingConfig", "ISQHQuickTradeConfirm",true);
        // quickTradeConfirm starts from the same key that the toggle was bound to just above.
        quickTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
            "ISQHQuickTradeConfirm",true);
        quickConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean isChecked) {
                // Switching on takes effect at once. Switching off shows a warning: "确定" clears
                // quickTradeConfirm, and "取消" re-checks the toggle.
                if (isChecked){
                    quickTradeConfirm = true;
                }else {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，闪电下单将没有确认提示，请谨慎使用").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    quickTradeConfirm = false;
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quickConfirmToggle.setChecked(true);
                        }
                    }).show();
                }
            }
        });

        conditionConfirmToggle = rootView.findViewById(R.id.pb_trade_setting_tjd_confirm);
        // Without a cloud trade URL the condition-confirm row is hidden, but it is still bound and
        // its value is still read below.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            conditionConfirmToggle.setVisibility(View.GONE);
        }
        conditionConfirmToggle.setPrefAttrs("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm",true);
        conditionConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
            "PbKey_TradeSetting_ConditionConfirm",true);
        conditionConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean isChecked) {
                if (isChecked){
                    conditionConfirm = true;
                    // Besides the toggle's own preference binding, the choice is also written as
                    // the string "1" or "0" into PbLocalDataAccess under the same key name.
                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","1");
                }else {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("关闭此功能后，设置条件单将没有确认提示，请谨慎使用").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    conditionConfirm = false;
                                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","0");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checking the toggle undoes the user's switch-off, and "1" is
                            // written again so that PbLocalDataAccess agrees with the toggle.
                            conditionConfirmToggle.setChecked(true);
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm","1");
                        }
                    }).show();
                }
            }
        });

        taobaoConfirmToggle = rootView.findViewById(R.id.pb_trade_taobao_confirm);
        // The taobao switch has no setPrefAttrs binding, so ISQHTaoBaoConfirm is written only from
        // the dialog buttons below.
        taobaoConfirmToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false));
        taobaoConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean isChecked) {
                // When the cancel path below re-checks the toggle, this consumes the resulting
                // callback so the "turned on" notice is not shown.
                if (ignoreTaobaoToggle) {
                    ignoreTaobaoToggle = false;
                    return;
                }
                if (isChecked) {
                    // Turning on shows a notice with only a "确定" button, and true is saved when
                    // that button is pressed.
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("仅交易下单页支持套保功能（闪电下单、条件单暂不支持套保功能）")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", true);
                                }
                            })
                            .show();

                } else {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭套保功能后，您只能对持仓内套保合约进行全平操作。是否确认关闭？ ")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag must be set before setChecked(true), because the
                                    // listener checks it on the callback that re-checking
                                    // produces.
                                    ignoreTaobaoToggle = true;
                                    taobaoConfirmToggle.setChecked(true);
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", true);
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming the switch-off stores false. The toggle already shows the
                            // off state, so no view change is needed.
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
                        }
                    }).show();
                }
            }
        });


        ccAddSelfToggle = rootView.findViewById(R.id.pb_trade_setting_cc_add_self);
        // The "CCAutoSelf" and "DaDanZidongChaiFen" switches save every change straight away with
        // no prompt. "CCAutoSelf" defaults to false and "DaDanZidongChaiFen" to true.
        ccAddSelfToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", false));
        ccAddSelfToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean isChecked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "CCAutoSelf", isChecked);
            }
        });
        // The guide state is kept under "hq_detail_guide". goBack later calls setGuidePrefShowed
        // on both of these toggles.
        ccAddSelfToggle.setGuidePrefAttrs("hq_detail_guide", "pb_trade_setting_cc_add_self_new", false);
        dadanSplitToggle = rootView.findViewById(R.id.pb_trade_setting_dadan_zidong_chaifen);
        dadanSplitToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true));
        dadanSplitToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean isChecked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DaDanZidongChaiFen", isChecked);
            }
        });
        dadanSplitToggle.setGuidePrefAttrs("hq_detail_guide", "pb_trade_setting_dadan_zidong_chaifen_new", false);


        // The default order count is edited on its own screen. This fragment does not read that
        // count back.
        rootView.findViewById(R.id.rl_qh_default_order_num).setOnClickListener(v -> {
            openDefaultTradeCount(v);
        });

        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns without saving, so the user can clear the box and type a
                // new number while the stored value stays as it was.
                if(s.toString().isEmpty()){
                    return;
                }
                int num = PbSTD.StringToInt(s.toString().trim());
                // A positive number is saved immediately. A negative result is neither saved nor
                // warned about.
                if(num > 0){
                    saveOrderAddNum(num);
                }
                if(num == 0){
                    // A result of 0 opens a warning, and both buttons store 1 and set the text to
                    // "1". Setting "1" runs this watcher again, which saves 1 a second time
                    // through the num > 0 branch.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderAddNum(1);
                            addNumEdit.setText("1");
                        }
                    }).show();
                }

            }
        });


        defaultOrderPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_order_price_set);
        defaultQuanpingPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_quanping_price);
        defaultKjfsPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kjfs_price);
        defaultKmkmPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kmkm_price);

        defaultOrderPriceText.setOnClickListener(this);
        defaultQuanpingPriceText.setOnClickListener(this);
        defaultKjfsPriceText.setOnClickListener(this);
        defaultKmkmPriceText.setOnClickListener(this);

        kjfsCdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);

        kmkmCdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);

        kmkmCdTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qh_kmkm_cdtime);
        kmkmCdTimeLayout.setOnClickListener(this);

        bottomTagLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qh_bottom_tag);
        bottomTagLayout.setOnClickListener(this);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the add-num field, this field has no empty check. Any negative result is
                // stored as 0; for example, "-3" stores 0 while the box still shows "-3".
                int num = PbSTD.StringToInt(s.toString().trim());
                if(num >= 0){
                    saveChaidanNum(num);
                }else{
                    saveChaidanNum(0);
                }
            }
        });

        View qhDemolition = rootView.findViewById(R.id.rl_qh_cd_num);
        // The split-order row is hidden when PbGlobalData says that splitting is not supported.
        if(!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            qhDemolition.setVisibility(View.GONE);
        }

        View drawlineLayout = rootView.findViewById(R.id.rl_qh_drawline_price);
        drawlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draw-line price is chosen in PbChoiceSettingActivity, and onResume rebuilds
                // the summary text when the user returns.
                startActivity(new Intent(mActivity, PbChoiceSettingActivity.class));
            }
        });
        drawlinePriceText = (TextView)rootView.findViewById(R.id.tv_qh_drawline_price_set);
        // This row follows the same rule as the condition-confirm toggle and is hidden when there
        // is no cloud trade URL.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            drawlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The colour ids follow a fixed pattern: row containers get c_4_15, divider lines c_4_14,
     * field labels c_1_6, and value or unit texts c_1_7.
     */
    private void initTheme()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_list_up, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_xdfg, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_xdfg, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_xdfg, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_biaoqian, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_confirm, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_comfirm, "c_4_14");


		//交易切卡联动设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_tab_auto, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_tab_auto, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_tab_auto, "c_4_14");
		
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_tjd_comfirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_zdjc, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_zdjc, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_zdjc, "c_4_14");
        //交易汇报提醒开关
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_jyhb, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_jyhb, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_jyhb, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_cc_add_self, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_xd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_default_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_default_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_set, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_default_order_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_dadan_zidong_chaifen, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_order_add_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_order_add_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_add_num, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_order_add_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_default_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_default_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_order_price_set, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_default_order_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_price_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_quanping_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_quanping_price_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_quanping_price, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_quanping_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_fanshou_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_price_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kjfs_price, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_fanshou_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_kmkm_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_kmkm_price_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_kmkm_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_time_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_fanshou_cdtime, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_cdtime_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_fanshou_zdcd_unit, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_fanshou_cdtime, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_kmkm_cdtime, "c_4_15");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_bottom_tag, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_bottom_tag_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_kmkm_cdtime_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kmkm_zdcd_unit, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_kmkm_cdtime, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_cd_num, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_cd_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_chaidan_num, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_cd_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qh_drawline_price, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_drawline_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qh_drawline_price_set, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qh_drawline_price_up, "c_4_14");

    }

    private void openDefaultTradeCount(View view) {
        // This only starts PbQHDefaultTradeCountActivity. Nothing here waits for a result.
        Intent intent = new Intent(getActivity(), PbQHDefaultTradeCountActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The boolean passed to showPricePopWindow chooses the adapter. true gives the quanping
        // and kjfs rows the five-entry list, which matches their callbacks indexing
        // OrderPriceModeNamesQPFS.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPricePopWindow(defaultOrderPriceText,orderPriceCallback,false);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPricePopWindow(defaultQuanpingPriceText,quanpingPriceCallback,true);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPricePopWindow(defaultKjfsPriceText,kjfsPriceCallback,true);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPricePopWindow(defaultKmkmPriceText,kmkmPriceCallback,false);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            // The KJFS time is picked in a popup on this screen, while the KMKM time row opens a
            // separate activity.
            showKjfsCdTimePopWindow(kjfsCdTimeText,kjfsCdTimeCallback);
        } else if (id == R.id.rl_qh_kmkm_cdtime) {
            openKmkmCdTimeSetting();
        } else if (id == R.id.rl_qh_bottom_tag) {
            openBottomTagSetting();
        }
    }

    private void openKmkmCdTimeSetting() {
        Intent intent = new Intent(getActivity(), PbQHKMKMCDTimeSetting.class);
        startActivity(intent);
    }

    private void openBottomTagSetting() {
        Intent intent = new Intent(getActivity(), PbQHBottomTagSettingActivity.class);
        startActivity(intent);
    }

    private void showKjfsCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callBack){
        // A new popup is built on every call and replaces the previous reference, and it is shown
        // straight away with showPop(true).
        cdTimeKjfsPopWindow = new PbCDTimePopWindow(mActivity,view,false);
        cdTimeKjfsPopWindow.setContent(cdTimeKjfsAdapter);
        cdTimeKjfsPopWindow.setPopWindowCallback(callBack);
        cdTimeKjfsPopWindow.showPop(true);

    }

    private void showKmkmCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callBack)
    {
        // This works like the KJFS version but uses the five-entry KMKM adapter, whose last entry
        // stands for 0 seconds.
        cdTimeKmkmPopWindow = new PbCDTimePopWindow(mActivity, view, false);
        cdTimeKmkmPopWindow.setContent(cdTimeKmkmAdapter);
        cdTimeKmkmPopWindow.setPopWindowCallback(callBack);
        cdTimeKmkmPopWindow.showPop(true);
    }

    private int getDefaultOrderCount(){
        // The default order count is stored under "DefaultOrderCount_QH" and defaults to 1 when
        // unset.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH",1);
    }

    private void saveOrderCount(int count){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QH",count);
    }

    private int getOrderCountAddNumby(){
        // This returns the stored add-num step, which defaults to 1, so a fresh install shows "1"
        // in addNumEdit.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH",1);
    }

    private void saveOrderAddNum(int num){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QH",num);
    }

    private int getDefaultKmkmNum() {
        // The KMKM count is stored under "Default_KMKM_NUM_QH" and defaults to 1.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH", 1);
    }

    private void saveKmkmNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH", num);
    }

    private int getDefaultChaidanNum() {
        // The split count defaults to 0, so a fresh install shows "0" in chaidanNumEdit.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
    }

    private void saveChaidanNum(int num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", num);
    }

    /**
     * This converts the stored code into a list position. For example, code 0 with the chaoyi flag
     * set gives 3, code 1 gives 1, and code 30 or any other unlisted code falls back to 0.
     */
    private int getDefaultOrderMode(){
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        orderModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        int currentMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode){
            case 0:
                if(orderModeChaoyi){
                    currentMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                currentMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                currentMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return currentMode;
    }

    /**
     * This works like getDefaultOrderMode but also maps code 30 to position 4. For example, a
     * stored 30 gives 4, which shows OrderPriceModeNamesQPFS[4].
     */
    private int getDefaultQuanPingMode(){
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
        quanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
        int currentMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode){
            case 0:
                if(quanpingChaoyi){
                    currentMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                currentMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                currentMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            case 30:
                currentMode = ORDER_PRICE_MODE_TBJ_INDEX;
                break;
        }
        return currentMode;
    }

    /**
     * This uses the same mapping as getDefaultQuanPingMode, including code 30 to position 4, but
     * reads the kjfs keys.
     */
    private int getDefaultKJFSMode(){
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
        int currentMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode){
            case 0:
                if(kjfsChaoyi){
                    currentMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                currentMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                currentMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            case 30:
                currentMode = ORDER_PRICE_MODE_TBJ_INDEX;
                break;
        }
        return currentMode;
    }

    /**
     * This uses the same mapping as getDefaultOrderMode, with no case for 30, so a stored 30 shows
     * position 0.
     */
    private int getDefaultKMKMMode(){
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
        int currentMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (mode){
            case 0:
                if(kmkmChaoyi){
                    currentMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case 1:
                currentMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                currentMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return currentMode;
    }

    private int getAutoZhuandanTime(){
        // The KJFS time falls back to DEFAULT_AUTO_CD_TIME (10), while the newer KMKM key below
        // falls back to 0, which displays as "无".
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
    }

    private int getAutoZhuandanTimeNew() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private void saveAutoZhuandanTime(int time){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH",time);
    }

    private void saveAutoZhuandanTimeNew(int time) {
        // The value is written before initZDCDTimeConfig runs, so any read that method makes of
        // this key sees the new time.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", time);
        PbQuickTradeDialog.initZDCDTimeConfig();
    }
    /**
     * The popup reports a position in OrderPriceModeNames. The callback updates the text and the
     * index, and saveOrderMode turns the position into a stored code and flag.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            defaultOrderPriceText.setText(OrderPriceModeNames[position]);
            orderPriceModeIndex = position;
            saveOrderMode(orderPriceModeIndex);
        }
    };

    /**
     * Positions here index the five-entry OrderPriceModeNamesQPFS, so picking 4 stores code 30
     * through saveQuanpingMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            defaultQuanpingPriceText.setText(OrderPriceModeNamesQPFS[position]);
            quanpingPriceModeIndex = position;
            saveQuanpingMode(quanpingPriceModeIndex);
        }
    };

    /**
     * This works like quanpingPriceCallback but stores through saveKJFSMode under the kjfs keys.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            defaultKjfsPriceText.setText(OrderPriceModeNamesQPFS[position]);
            kjfsPriceModeIndex = position;
            saveKJFSMode(kjfsPriceModeIndex);
        }
    };

    /**
     * This uses the four-entry OrderPriceModeNames, matching saveKMKMMode, which has no case for
     * position 4.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            defaultKmkmPriceText.setText(OrderPriceModeNames[position]);
            kmkmPriceModeIndex = position;
            saveKMKMMode(kmkmPriceModeIndex);
        }
    };


    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            // Positions outside CDTimesKJFS are ignored. For example, position 3 shows "15" and
            // stores 15.
            if(position < 0 || position >= CDTimesKJFS.length){
                return;
            }
            String temp = PbSTD.IntToString(CDTimesKJFS[position]);
            if(CDTimesKJFS[position] <= 0){
                temp = "无";
            }
            kjfsCdTimeText.setText(temp);
            saveAutoZhuandanTime(CDTimesKJFS[position]);
        }
    };
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            // For example, position 4 has value 0, so the text becomes "无", 0 is stored, and
            // saveAutoZhuandanTimeNew also calls PbQuickTradeDialog.initZDCDTimeConfig.
            if (position < 0 || position >= CDTimesKMKM.length) {
                return;
            }
            String temp;
            if (CDTimesKMKM[position] <= 0) {
                temp = "无";
            } else {
                temp = String.format("%d秒",CDTimesKMKM[position]);
            }
            kmkmCdTimeText.setText(temp);
            saveAutoZhuandanTimeNew(CDTimesKMKM[position]);
        }
    };

    /**
     * This is the reverse of getDefaultQuanPingMode. For example, position 3 stores code 0 with
     * the flag true, and position 4 stores code 30 with the flag false. Any other position stores
     * 0 and leaves quanpingChaoyi as it was.
     */
    private void saveQuanpingMode(int mode){
        int apiPrice = 2;
        switch (mode){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                apiPrice = 0;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                apiPrice = 1;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                apiPrice = 2;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_TBJ_INDEX:
                apiPrice = 30;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                //对手价超一按对手价保存，另存超一标记
                apiPrice = 0;
                quanpingChaoyi = true;
                break;

            default:
                apiPrice = 0;
                break;

        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", apiPrice);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", quanpingChaoyi);
    }

    /**
     * This uses the same mapping as saveQuanpingMode, written to the kjfs keys, so position 4
     * stores code 30 and position 3 stores 0 with the flag true.
     */
    private void saveKJFSMode(int mode){

        int apiPrice = 2;
        switch (mode){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                apiPrice = 0;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                apiPrice = 1;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                apiPrice = 2;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_TBJ_INDEX:
                apiPrice = 30;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                apiPrice = 0;
                kjfsChaoyi = true;
                break;


            default:
                apiPrice = 0;
                break;

        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", apiPrice);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", kjfsChaoyi);
    }

    /**
     * There is no TBJ case here, so position 4 would reach default, store 0, and keep kmkmChaoyi
     * unchanged.
     */
    private void saveKMKMMode(int mode){
        int apiPrice = 2;
        switch (mode){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                apiPrice = 0;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                apiPrice = 1;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                apiPrice = 2;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                apiPrice = 0;
                kmkmChaoyi = true;
                break;


            default:
                apiPrice = 0;
                break;

        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", apiPrice);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", kmkmChaoyi);
    }


    /**
     * Positions 0–3 map as in saveKMKMMode. Both the code and the flag are always written, so
     * reading them back with getDefaultOrderMode gives the same position for positions 0–3.
     */
    private void saveOrderMode(int mode){
        int apiPrice = 2;
        switch (mode){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                apiPrice = 0;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                apiPrice = 1;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                apiPrice = 2;
                orderModeChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                apiPrice = 0;
                orderModeChaoyi = true;
                break;


            default:
                apiPrice = 0;
                break;

        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", apiPrice);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", orderModeChaoyi);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked option gets colour c_1_6 and the other gets c_1_7. The traditional option
        // stores 0 and the three-button option stores 1 in "QHOrderUiStyle".
        if(checkedId == R.id.rb_order_style_traditional){
            traditionalStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            threeButtonStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            saveInterfaceStyle(0);
        }else if(checkedId == R.id.rb_order_style_three_button){
            threeButtonStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            traditionalStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            saveInterfaceStyle(1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_qh) {
                // Switching on is applied at once, both to the preference and to
                // PbLocalDataAccess.setQHTradeConfirm. Switching off waits for "确认" in the warning
                // dialog.
                if(isChecked){
                    xdConfirm = true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_XDCDFS_Set_QH",true);
                    PbLocalDataAccess.getInstance().setQHTradeConfirm(true);
                }else{
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xdConfirm = false;
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_XDCDFS_Set_QH",false);
                                    PbLocalDataAccess.getInstance().setQHTradeConfirm(false);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checking the toggle runs this handler again with isChecked true,
                            // which saves true and calls setQHTradeConfirm(true) again.
                            xdConfirmToggle.setChecked(true);
                        }
                    }).show();
                }
        } else if (id == R.id.tb_jyhbfdts_set_qh) {
                // The same pattern applies here: switching on saves true at once, switching off
                // needs confirmation, and cancel re-checks the toggle.
                if(isChecked){
                    jyhbFdtsConfirm = true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_JYHB_FDTS_Set_QH",true);
                }else{
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(getString(R.string.IDS_JiaoYiHuiBaoFuDongTiShi_Alert))
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jyhbFdtsConfirm = false;
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_JYHB_FDTS_Set_QH",false);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jyhbToggle.setChecked(true);
                        }
                    }).show();
                }
        } else if (id == R.id.tb_qh_tab_auto_set) {
                // This branch works the other way round: turning linkage on asks for confirmation,
                // while turning it off saves false at once through PbSettingDataManager.
                if (isChecked) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("打开联动功能后，除点击持仓外切换合约时，交易切卡将自动切换到走势切卡。\n是否要打开联动功能？")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tabAutoLinkage = true;
                                    PbSettingDataManager.setQhTradeTabAuto(tabAutoLinkage);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking the toggle runs this handler again with isChecked false,
                            // so the else branch stores false.
                            tabAutoToggle.setChecked(false);
                        }
                    }).show();
                } else {
                    tabAutoLinkage = false;
                    PbSettingDataManager.setQhTradeTabAuto(false);
                }
        } else if (id == R.id.tb_auto_storage_tb) {
                // isPressed is true only while the user is touching the button. This branch
                // therefore ignores the setChecked call in initData and only reacts to taps.
                if(!buttonView.isPressed()) {
                    return;
                }
                if(isChecked) {
                    // The dialog has only a confirm button, so true is stored only when it is
                    // pressed. The toggle already shows the checked state while the dialog is
                    // open.
                    new PbAlertDialog(mActivity).builder().setTitle(getString(R.string.IDS_AutoStorage))
                            .setMsg(getString(R.string.IDS_AutoStorage_tips))
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(getString(R.string.IDS_AutoStorage_Confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                            "Is_AUTO_STORAGE_SET_QH",true);
                                }
                            })
                            .show();
                } else {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                            "Is_AUTO_STORAGE_SET_QH",false);
                }
        }
    }

    private int getInterfaceStyle(){
        // When nothing is stored, the style falls back to PbGlobalData's default trade mode.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
               "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    private void saveInterfaceStyle(int type){
         PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
             "QHOrderUiStyle",type);
    }


    private void initOrderUiStyle(){
        // Only 0 and 1 are handled. Any other stored value leaves both radios unchecked with their
        // layout colours.
        switch (getInterfaceStyle()){
            case 0:
                traditionalStyleRadio.setChecked(true);
                traditionalStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                threeButtonStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                break;
            case 1:
                threeButtonStyleRadio.setChecked(true);
                threeButtonStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                traditionalStyleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                break;
        }
    }

    private void showPricePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callBack,boolean quanping){
        // The popup is built with its adapter and callback, but this method does not call showPop.
        popWindow = new PbMoreKLinePopWindow(mActivity,view,false);
        if(quanping){
            popWindow.setContent(quanpingPriceAdapter);
        }else{
            popWindow.setContent(orderPriceAdapter);
        }
        popWindow.setPopWindowCallback(callBack);
    }

    public String getFormatedTimeString(int sec) {
        // For example, 0 or -1 gives "无" and 5 gives "5秒".
        if (sec <= 0) {
            return "无";
        } else {
            return String.format("%d秒", sec);
        }
    }

    private String getLineTradeSummary()
    {
        // The summary joins the line-trade price and valid time from PbContractDetailUtil with
        // "、".
        String price = PbContractDetailUtil.getLineTradePrice(true);
        String vaildTime = PbContractDetailUtil.getLineTradeValidTime();
        return price + "、" + vaildTime;
    }

    @Override
    public void onResume()
    {
        // These two texts are re-read on every resume, so they match the stored values even after
        // they were changed while another screen was on top.
        super.onResume();

        int kmkmSec = getAutoZhuandanTimeNew();
        kmkmCdTimeText.setText(getFormatedTimeString(kmkmSec));

        drawlinePriceText.setText(getLineTradeSummary());

    }

    public void goBack() {
        // The null checks matter because these toggles are assigned only in initUI, and goBack can
        // be called before the view exists.
        if(ccAddSelfToggle!=null){
            ccAddSelfToggle.setGuidePrefShowed();
        }
        if (dadanSplitToggle!=null){
            dadanSplitToggle.setGuidePrefShowed();
        }
    }
}
