/*
 * Builds a settings screen: onPreCreated sets the layout, finds and wires the rows, restores
 * switch states and paints theme colours, while onCreate and onDestroy add and remove a local
 * theme-change receiver. A switch change is stored at once, and tapping a row opens its own
 * settings activity. The nametable refresh is shared by requestNametableUpdate, the handler and
 * nametableTimeoutRunnable: a progress dialog opens and a 40-second timeout is posted. Then either
 * the server reply cancels the timeout and clears the cached search and trade code lists, or the
 * timeout closes the dialog and offers a retry. Radio picks go to PbThemeManager, and
 * onThemeChanged repaints this screen.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Settings screen that both reads and writes the "MySettingConfig" preferences. It also drives the
 * theme switch and the nametable (码表) refresh. Every toggle and row here is wired to listeners in
 * initView, so a new row needs a view lookup there, a colour entry in
 * applyThemeColors and a branch in onClick or onCheckedChanged.
 */
public class PbSystemSettingActivity extends PbBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        PbOnThemeChangedListener
{
    /**
     * Timeout for a nametable refresh: 1000 * 40 = 40000 ms, or 40 seconds. requestNametableUpdate
     * posts nametableTimeoutRunnable with this delay, and a server reply removes it before it can
     * run.
     */
    public static final int REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC = 1000 * 40;

    private ImageView backButton;
    private TextView titleText;
    /**
     * Root of the settings layout, set in initView. onThemeChanged casts it to ViewGroup and walks
     * it, so it must be assigned before any theme change arrives.
     */
    public View mView;

    // 预警消息设置
    private ToggleButton yujingMsgSwitch;
    // 系统消息设置
    private ToggleButton systemMsgSwitch;
    // 十字线跟随K线
    private ToggleButton crosslineFollowSwitch;
    //屏幕自动锁屏设置
    private ToggleButton screenAutoSleepSwitch;
    //自选显示持仓线
    private ToggleButton showHoldLineSwitch;
    /**
     * Controls the PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR preference, which loadSettings reads
     * with a default of true.
     */
    private ToggleButton singletapChangeIndicatorSwitch;

    //我的行情设置
    private RelativeLayout myHqSettingLayout;

    //我的界面标题设置
    private RelativeLayout titleSettingLayout;

    private RelativeLayout averageLineSettingLayout;

    //技术指标设置
    private RelativeLayout indicatorSettingLayout;

    //附加视图设置
    private RelativeLayout subviewSettingLayout;

    //涨跌统计设置
    private RelativeLayout zhangdieCompareSettingLayout;

    //波段高低价设置
    private RelativeLayout bandSettingLayout;

    //预警设置
    private RelativeLayout alertSettingLayout;

    //下载最新码表
    private RelativeLayout updateNametableSettingLayout;
    private TextView updateNametableFieldText;
    /**
     * Row showing how many breeds are blocked. It stays null when the layout has no pb_menu_pbpz
     * view, and both initBlockBreedMenu and onActivityResult check for that.
     */
    private PbHqDrawerMenuItemText blockBreedMenuItem;

    /**
     * Drawer-style rows found by addHidePankou, addKLineStyle and addTrendShadow. Each stays null
     * when its view id is missing, which is why applyThemeColors checks them before use.
     */
    public PbHqDrawerMenuItemToggle menu_hide_pankou_head_switch;
    public PbHqDrawerMenuItemText menu_kline_candle_style;
    public PbHqDrawerMenuItemToggle menu_trend_shadow_switch;

    /**
     * Looked up in loadSettings rather than initView, and the group's listener is attached there
     * only after the initial radio state is set.
     */
    private RadioGroup uiThemeRadioGroup;
    private RadioButton whiteThemeRadio;
    private RadioButton blackThemeRadio;

    private RelativeLayout figureDrawLineSettingLayout;


    //首选导航设置
    private RelativeLayout firstChoiceNavSettingLayout;
    private TextView firstChoiceNavTitleText;

    private RelativeLayout switchJgSettingLayout;
    private TextView switchJgFieldText;

    /**
     * Created in onCreate with this activity as its listener and registered with
     * LocalBroadcastManager. onDestroy unregisters it and drops the reference.
     */
    private PbThemeChangeReceiver themeChangeReceiver;

    /**
     * Theme id last requested through applyTheme. It starts null, so the first radio change by the
     * user always reaches applyTheme, and a later request for the theme already recorded here is
     * skipped.
     */
    private String selectedThemeId;

    /**
     * Order matters here: setContentView comes before initView, whose lookups need the inflated
     * layout. loadSettings and applyThemeColors then use the views that initView stored. mPagerId
     * and mBaseHandler are base-class fields and are set before any view work.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_my_system_setting_activity);
        mPagerId = 805007;
        mBaseHandler = this.handler;
        initView();

        loadSettings();
        applyThemeColors();
    }

    /**
     * Receives asynchronous results for this screen. A message is dropped when preHandleMessage
     * returns false or when it carries no data bundle.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle msgBundle = msg.getData();
            if (msgBundle == null) {
                return;
            }

            // Bundle.getInt returns 0 for a missing key, so a message lacking moduleId or status
            // never matches the check below.
            int moduleId = msgBundle.getInt("moduleId");
            int status = msgBundle.getInt("status");

            switch (msg.what) {
                case 1004:
                    // Only what 1004 with moduleId 90000 and status 22 is handled. It carries the
                    // nametable reply in jData and goes to handleNametableResult, which cancels
                    // the pending timeout; any other combination is ignored.
                    if (moduleId == 90000 && status == 22) {
                        //获取码表完成
                        JSONObject retData = (JSONObject) msgBundle.get("jData");
                        handleNametableResult(PbSystemSettingActivity.this, retData);
                    }
                    break;
            }
        }
    };

    /**
     * Finds each view, sets click or check listeners and decides whether the variant-specific rows
     * are shown. It must run before loadSettings, which calls setChecked on the switches found
     * here.
     */
    private void initView() {
        mView = this.findViewById(R.id.llayout_system_setting);
        backButton = (ImageView) this.findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        //设置标题
        titleText = this.findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_XiTongSheZhi);
        titleText.setVisibility(View.VISIBLE);

        //预警消息设置
        yujingMsgSwitch = (ToggleButton) this.findViewById(R.id.tb_yujing_msg_setting);

        //系统消息设置
        systemMsgSwitch = (ToggleButton) this.findViewById(R.id.tb_system_msg_setting);

        // 十字线跟随K线
        crosslineFollowSwitch = (ToggleButton) this.findViewById(R.id.tb_crossline_follow_setting);
        // 屏幕自动锁屏
        screenAutoSleepSwitch = (ToggleButton) this.findViewById(R.id.tb_screen_auto_sleep_setting);
        // 显示持仓线
        showHoldLineSwitch = this.findViewById(R.id.tb_show_hold_line_setting);
        // 是否开启单击图表切换指标
        singletapChangeIndicatorSwitch = this.findViewById(R.id.tb_singletap_change_indicator_setting);

        // The listeners are attached before loadSettings restores the saved states. A setChecked
        // that changes a switch from its layout state therefore also runs onCheckedChanged, which
        // writes the same value back or, for the screen-sleep switch, applies the screen mode
        // again.
        yujingMsgSwitch.setOnCheckedChangeListener(this);
        systemMsgSwitch.setOnCheckedChangeListener(this);
        crosslineFollowSwitch.setOnCheckedChangeListener(this);
        screenAutoSleepSwitch.setOnCheckedChangeListener(this);
        showHoldLineSwitch.setOnCheckedChangeListener(this);
        singletapChangeIndicatorSwitch.setOnCheckedChangeListener(this);

        // 我的界面标题设置
        titleSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_title_setting);
        titleSettingLayout.setOnClickListener(this);

        //我的行情版面设置
        myHqSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_myhq_setting);
        myHqSettingLayout.setOnClickListener(this);

        //我的均线设置
        averageLineSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_average_line_setting);
        averageLineSettingLayout.setOnClickListener(this);

        //技术指标设置
        indicatorSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_indicator_setting);
        indicatorSettingLayout.setOnClickListener(this);

        //附加视图设置
        subviewSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_subview_setting);
        subviewSettingLayout.setOnClickListener(this);

        //涨跌统计设置
        zhangdieCompareSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_zhangdie_compare_setting);
        zhangdieCompareSettingLayout.setOnClickListener(this);

        //波段高低价设置
        bandSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_band_setting);
        bandSettingLayout.setOnClickListener(this);

        //预警设置
        alertSettingLayout = (RelativeLayout) this.findViewByIdAutoCast(R.id.rlayout_alert_setting);
        alertSettingLayout.setOnClickListener(this);

        //画图工具设置
        figureDrawLineSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_figure_draw_line_setting);
        figureDrawLineSettingLayout.setOnClickListener(this);

        //首选导航设置
        firstChoiceNavSettingLayout = this.findViewById(R.id.rlayout_firstchoice_nav_setting);
        firstChoiceNavSettingLayout.setOnClickListener(this);
        firstChoiceNavTitleText = this.findViewById(R.id.tv_firstchoice_nav_title_field);
        // The first-choice navigation row is hidden here for isHKWaiPan. onResume calls
        // refreshFirstChoiceNav, which keeps the row hidden for that variant as well.
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            firstChoiceNavSettingLayout.setVisibility(View.GONE);
        }

        //下载最新码表
        updateNametableSettingLayout = (RelativeLayout) this.findViewById(R.id.rlayout_update_nametable_setting);
        updateNametableFieldText = (TextView) this.findViewById(R.id.tv_update_nametable_field);
        updateNametableSettingLayout.setOnClickListener(this);

        switchJgSettingLayout = this.findViewById(R.id.rlayout_switch_jg_setting);
        switchJgFieldText = this.findViewById(R.id.tv_switch_jg_field);
        View lineSwitchJgDown = findViewById(R.id.line_switch_jg_down);
        // The institution-switch row and its divider are shown, and the row made clickable, only
        // when isAPPPoboZSCF is true. Otherwise both are GONE, and onClick never receives a tap
        // from this row.
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            switchJgSettingLayout.setOnClickListener(this);
            switchJgSettingLayout.setVisibility(View.VISIBLE);
            lineSwitchJgDown.setVisibility(View.VISIBLE);
        } else {
            switchJgSettingLayout.setVisibility(View.GONE);
            lineSwitchJgDown.setVisibility(View.GONE);
        }

        //增加走势阴影设置
        addTrendShadow();

        //增加隐藏盘口头部设置
        addHidePankou();

        //增加K线风格设置
        addKLineStyle();

        //增加屏蔽品种设置
        initBlockBreedMenu(this);
    }

    /**
     * Sends block_breeds_complete through the base class's sendPBBroadcast; onActivityResult calls
     * it after the blocked-breeds screen returns.
     */
    private void notifyBlockBreedsComplete() {
        sendPBBroadcast("block_breeds_complete");
    }

    /**
     * Sets theme colour ids on views by resource id. Separator lines get c_4_14, row backgrounds
     * c_4_15 and row labels c_1_6; the root uses c_4_2, the header c_2_1 and c_1_4, and the
     * first-choice item name c_1_7. It runs at creation and again from onThemeChanged, so a new
     * row's views need entries here to follow theme switches.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_system_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_system_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        //预警消息设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_set, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_field, "c_1_6");

        //系统消息设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_sysmsg, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sysmsg_field, "c_1_6");

        //我的行情版面设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_myhq_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_myhq_set_field, "c_1_6");

        //我的界面标题设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_title_set_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_title_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title_set_field, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_average_line_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_average_line_field, "c_1_6");
        // 是否开启单击图表切换指标
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_singletap_change_indicator_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_singletap_change_indicator_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_singletap_change_indicator_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_singletap_change_indicator_field, "c_1_6");

        //技术指标设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_indicator_set_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_subview_set_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_indicator_field, "c_1_6");

        //附加视图设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_subview_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_subview_field, "c_1_6");

        //涨跌统计设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_zhangdie_compare_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhangdie_compare_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhangdie_compare_field, "c_1_6");

        //波段高低价设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");

        //预警设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_setting_field, "c_1_6");

        //下载最新码表
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_update_nametable_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_update_nametable_field, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_switch_jg_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_switch_jg_field, "c_1_6");

        //UI主题设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_upline, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_downline, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_ui_theme_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ui_theme_field, "c_1_6");

        //自选十字线跟随K线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_self_crossline_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_crossline_follow_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_crossline_field, "c_1_6");

        //屏幕自动锁屏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_screen_auto_sleep_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_screen_auto_sleep_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_screen_auto_sleep_field, "c_1_6");

        //自选显示持仓线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_show_hold_line_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_show_hold_line_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_show_hold_line_field, "c_1_6");

        //画图工具设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_figure_draw_line_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_figure_draw_line_setting, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_alert_line_down, "c_4_14");

        //首选导航设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_firstchoice_nav_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_firstchoice_nav_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_field, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_title_field, "c_1_7");

        //下载最新码表
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_update_nametable_down, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_switch_jg_down, "c_4_14");

        // These rows come from add* methods that return early when their view is absent, so each
        // may still be null here.
        if (menu_kline_candle_style != null) {
            menu_kline_candle_style.setDividerColor("c_4_14");
        }

        if ((menu_trend_shadow_switch != null))
            menu_trend_shadow_switch.setDividerColor("c_4_14");

        if (menu_hide_pankou_head_switch != null)
            menu_hide_pankou_head_switch.setDividerColor("c_4_14");


    }

    /**
     * Reads saved values from the MySettingConfig preference file, with defaults for unset keys:
     * false for the two message switches and crossline follow, true for the hold line and
     * single-tap indicator switches.
     */
    private void loadSettings() {

        boolean enableYujingMsg = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsYuJingMsgSet", false);
        boolean enableSystemMsg = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSystemMsgSet", false);
        boolean enableCrosslineFollowKline = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        // The screen-sleep state comes from PbScreenLongLightUtils, not from a MySettingConfig key
        // read here.
        boolean isAutoSleepScreen = PbScreenLongLightUtils.isScreenAutoSleep();
        boolean showHoldLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean singletapChangeIndicator = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR",
                true
        );
        // 预警消息设置
        if (enableYujingMsg) {
            yujingMsgSwitch.setChecked(true);
        } else {
            yujingMsgSwitch.setChecked(false);
        }

        //系统消息
        if (enableSystemMsg) {
            systemMsgSwitch.setChecked(true);
        } else {
            systemMsgSwitch.setChecked(false);
        }

        uiThemeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_ui_theme_setting);
        whiteThemeRadio = (RadioButton) findViewById(R.id.rb_white_theme);
        blackThemeRadio = (RadioButton) findViewById(R.id.rb_black_theme);
        // Any theme id other than Theme_White, null included, selects the black radio. The
        // selected button's text gets c_1_5 and the other's c_1_7, the same pairing the radio
        // handler uses.
        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            whiteThemeRadio.setChecked(true);
            blackThemeRadio.setChecked(false);
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        } else {
            blackThemeRadio.setChecked(true);
            whiteThemeRadio.setChecked(false);
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        // Attached after the radios are set, so the initial check does not reach onCheckedChanged,
        // and loading the screen never calls applyTheme.
        uiThemeRadioGroup.setOnCheckedChangeListener(this);

        //是否使十字线跟随K线移动
        crosslineFollowSwitch.setChecked(enableCrosslineFollowKline);

        // Inverted on purpose: the switch is checked when auto sleep is off. This matches
        // onCheckedChanged, where a checked switch calls setScreenLongLight.
        screenAutoSleepSwitch.setChecked(!isAutoSleepScreen);

        showHoldLineSwitch.setChecked(showHoldLine);

        singletapChangeIndicatorSwitch.setChecked(singletapChangeIndicator);
    }

    /**
     * Recolours the radio texts, then calls applyTheme unless the chosen id equals
     * selectedThemeId, compared ignoring case. Example: with selectedThemeId null, picking black
     * calls applyTheme("Theme_Black"); picking white next differs from Theme_Black and calls
     * applyTheme("Theme_White").
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_white_theme) {
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (!"Theme_White".equalsIgnoreCase(selectedThemeId)) {
                applyTheme("Theme_White");
            }
        } else if (checkedId == R.id.rb_black_theme) {
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (!"Theme_Black".equalsIgnoreCase(selectedThemeId)) {
                applyTheme("Theme_Black");
            }
        }
    }

    /**
     * A null or empty id is ignored. selectedThemeId is recorded before changeTheme, so the radio
     * handler can skip a repeated request for the same theme.
     */
    private void applyTheme(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return;
        }
        selectedThemeId = themeId;
        PbThemeManager.getInstance().changeTheme(themeId);
    }

    /**
     * Stores each switch's new state as soon as it changes, with no separate save step. The first
     * two branches compare against the fields' ids and the rest against R.id constants, which are
     * the same ids. A switch not listed here changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        //预警消息设置
        if (buttonView.getId() == yujingMsgSwitch.getId()) {
            if (isChecked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", true);
            } else {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", false);
            }
        } else if (buttonView.getId() == systemMsgSwitch.getId()) {
            if (isChecked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", true);
            } else {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", false);
            }
        } else if (buttonView.getId() == R.id.tb_crossline_follow_setting) {
            // Stores isChecked directly; the two message switches above store the same value
            // through an if/else.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
        } else if (buttonView.getId() == R.id.tb_screen_auto_sleep_setting) {
            // Checked keeps the screen lit and unchecked restores auto sleep. Both branches then
            // call keepScreenLongLight on this activity and on the main activity from
            // PbActivityStack, so only the mode setter differs.
            if (isChecked) {
                PbScreenLongLightUtils.setScreenLongLight();
                PbScreenLongLightUtils.keepScreenLongLight(this);
                PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
            } else {
                PbScreenLongLightUtils.setScreenAutoSleep();
                PbScreenLongLightUtils.keepScreenLongLight(this);
                PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
            }
        } else if (buttonView.getId() == R.id.tb_show_hold_line_setting) {
            PbPreferenceEngine.getInstance().saveBoolean(
                    "MySettingConfig",
                    "PREF_KEY_IS_HOLDING_LINE_SHOW",
                    isChecked
            );
        }
        else if (buttonView.getId() == R.id.tb_singletap_change_indicator_setting) {
            PbPreferenceEngine.getInstance().saveBoolean(
                    "MySettingConfig",
                    "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR",
                    isChecked
            );
        }
    }

    /**
     * Dispatches by view id. The back arrow finishes this activity, the nametable row starts a
     * refresh in place, and every other listed row starts its own settings activity with a plain
     * intent, not for a result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        } else if (v.getId() == R.id.rlayout_myhq_setting) {
            Intent intent = new Intent(this, PbMyHqHeadSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_title_setting) {
            Intent intent = new Intent(this, PbTitleSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_average_line_setting) {
            try {
                Intent intent = new Intent(this, PbMyAverageLineSettingActivity.class);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.rlayout_indicator_setting) {
            try {
                Intent intent = new Intent(this, PbIndicatorSettingActivity.class);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.rlayout_subview_setting) {
            Intent intent = new Intent(this, PbSubViewSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_zhangdie_compare_setting) {
            Intent intent = new Intent(this, PbZhangdieChangeSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_band_setting) {
            Intent intent = new Intent(this, PbBandHighLowPriceSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_firstchoice_nav_setting) {
            Intent intent = new Intent(this, PbFirstChoiceNavSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_alert_setting) {
            Intent intent = new Intent(this, PbAlertSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_figure_draw_line_setting) {
            Intent intent = new Intent(this, PbDetailDrawLineSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_switch_jg_setting) {
            // Reached only when isAPPPoboZSCF was true in initView, because the click listener is
            // set only then.
            Intent intent = new Intent(this, PbJgChooseActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlayout_update_nametable_setting) {
            requestNametableUpdate();
        }
    }

    /**
     * Opens the progress dialog, asks PbHQController to refresh the nametable, then posts the
     * timeout. If the reply arrives as message 1004, onNametableResponse removes the timeout.
     * After 40 seconds without one, nametableTimeoutRunnable closes the dialog and offers a retry
     * that calls this method again.
     */
    private void requestNametableUpdate() {
        showProgressDialog("正在更新码表，可能耗时较长...");
        PbHQController.getInstance().refreshNametable();
        //启动定时
        this.handler.postDelayed(this.nametableTimeoutRunnable, REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFirstChoiceNav();
    }

    /**
     * Hides the row when there is no first-choice item or when isHKWaiPan is true. Otherwise it
     * shows the row with that item's name.
     */
    private void refreshFirstChoiceNav() {
        // The item's mItemName becomes the row's title text when the row is shown.
        PbMainNavigatorItem firstChoiceNavigatorItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        if (null == firstChoiceNavigatorItem || PbGlobalData.getInstance().isHKWaiPan()) {
            firstChoiceNavSettingLayout.setVisibility(View.GONE);
        } else {
            firstChoiceNavSettingLayout.setVisibility(View.VISIBLE);
            firstChoiceNavTitleText.setText(firstChoiceNavigatorItem.mItemName);
        }
    }

    /**
     * Binds the blocked-breeds row: a tap opens PbQHBlockBreedsActivity for a result, and the
     * option text shows the current count, e.g. 3 blocked breeds gives 已屏蔽3个. The lambda captures
     * the passed activity, which is this activity.
     */
    private void initBlockBreedMenu(Activity context) {
        blockBreedMenuItem = findViewById(R.id.pb_menu_pbpz);
        if (null == blockBreedMenuItem) {
            return;
        }
        blockBreedMenuItem.setOnClickListener(v -> {
            startBlockBreedsActivity(context, v);
        });

        int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
        blockBreedMenuItem.setOptionText(String.format("已屏蔽%d个", blockBreedNum));
    }

    /**
     * Uses startActivityForResult with BLOCK_REQUEST_CODE so that onActivityResult can recognise
     * the return and refresh the count.
     */
    private static void startBlockBreedsActivity(Activity context, View view) {
        Intent intent = new Intent(context, PbQHBlockBreedsActivity.class);
        context.startActivityForResult(intent, PbQHBlockBreedsActivity.BLOCK_REQUEST_CODE);
    }

    /**
     * Runs on the handler when no nametable reply arrived within the timeout. It closes the
     * progress dialog and shows an alert; its retry button restarts the whole request, which posts
     * a fresh timeout.
     */
    public Runnable nametableTimeoutRunnable = new Runnable() {

        @Override
        public void run() {

            dismissProgressDialog(PbSystemSettingActivity.this);

            // setCancelable(false) and setCanceledOnTouchOutside(false) keep the alert open until
            // one of its two buttons is pressed.
            new PbAlertDialog(PbSystemSettingActivity.this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("重新下载", view -> onRetryClicked(view))
                    .setNegativeButton("取消", view -> onCancelClicked(view))
                    .setMsg("码表更新超时")
                    .show();
        }

        private void onCancelClicked(View v) {
        }

        private void onRetryClicked(View v) {
            retryNametableUpdate(PbSystemSettingActivity.this);
        }
    };

    /**
     * Static entry used by the timeout alert's retry button; it delegates to
     * requestNametableUpdate on the given activity.
     */
    public static void retryNametableUpdate(PbSystemSettingActivity pbSystemSettingActivity) {
        pbSystemSettingActivity.requestNametableUpdate();
    }


    /**
     * Static entry used by the timeout runnable to close the progress dialog through
     * closeProgressDialog.
     */
    public static void dismissProgressDialog(PbSystemSettingActivity pbSystemSettingActivity) {
        pbSystemSettingActivity.closeProgressDialog();
    }

    /**
     * Static entry used by the handler. The reply object may be null, which onNametableResponse
     * treats as a failure.
     */
    public static void handleNametableResult(PbSystemSettingActivity pbSystemSettingActivity, JSONObject jData) {
        pbSystemSettingActivity.onNametableResponse(jData);
    }

    /**
     * Ends a nametable refresh. The timeout is cancelled first, so its alert cannot appear after a
     * reply has been handled; removeCallbacks drops every pending post of
     * nametableTimeoutRunnable, including those from repeated requests. Each path below closes the
     * progress dialog and shows a toast.
     */
    private void onNametableResponse(JSONObject retData) {

        if (null != this.handler) {
            this.handler.removeCallbacks(this.nametableTimeoutRunnable);
        }

        if (retData != null) {
            String errorCode = retData.getAsString("errorcode");
            // Success needs an errorcode that is non-empty and converts to 0. Example: "0" goes on
            // to clear the cached lists, while "5" shows the failure toast with [5] and leaves the
            // caches as they were.
            if (TextUtils.isEmpty(errorCode) || PbSTD.StringToInt(errorCode) != 0) {
                closeProgressDialog();
                Toast.makeText(this, String.format("服务器码表更新失败[%s]，请重试", errorCode), Toast.LENGTH_SHORT).show();
                return;
            } else {
                //移除旧的码表
                try {
                    // The global search code array and search list are cleared, so searches stop
                    // using codes from the old nametable. The per-user clearing below still runs
                    // if an InterruptedException is thrown here.
                    PbGlobalData.getInstance().clearSearchCodeArray();
                    PbSearchManager.getInstance().resetSearchList();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //清除交易用到的码表
                ArrayList<PbUser> useList = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
                // For each logged-in user whose trade data exists, the option list is set to null
                // and the stock search list is reset, so trade screens also drop old codes. A null
                // list gives zero passes, and null users or trade data are skipped.
                for (int i = 0; (useList != null) && (i < useList.size()); i++) {
                    PbUser user = useList.get(i);
                    if (user != null) {
                        int cid = user.getCid();
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                        if (tradeData != null) {
                            tradeData.SetOptionList4(null);
                            tradeData.resetSearchStockList();
                        }
                    }
                }

                PbBaseActivity activity = PbActivityStack.getInstance().getMainActivity();
                if (activity != null) {
                    ((PbBaseMainActivity) activity).removeFragmentWithoutCurrentFragment();
                }
                closeProgressDialog();
                Toast.makeText(this, "服务器所有码表已返回", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null reply counts as a failure and shows a toast without an error code.
            closeProgressDialog();
            Toast.makeText(this, "服务器码表更新失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Registers the theme receiver for com.galrero.pbmobile.action.CHANGE_THEME with the
     * LocalBroadcastManager of the application context. onDestroy must unregister the same
     * instance from the same manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(themeChangeReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver registered in onCreate and clears the field, so theme broadcasts no
     * longer reach a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Repaints after a theme change: the status bar colour first, then a walk over the views under
     * mView, and last applyThemeColors. Its explicit colour ids are set last, so they are what
     * remain on those views.
     */
    @Override
    public void onThemeChanged() {
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        applyThemeColors();
    }

    private static void onHidePankouToggled(boolean isChecked) {

    }

    /**
     * Binds the hide-pankou-head toggle to PREF_KEY_HIDE_PANKOW_HEAD in MySettingConfig, with
     * default false, through setPrefAttrs. Its changes go to the toggle and onHidePankouToggled,
     * not to the onCheckedChanged above, and they write no key there.
     */
    public void addHidePankou() {

        menu_hide_pankou_head_switch = (PbHqDrawerMenuItemToggle) this.findViewById(R.id.menu_pankou_head_indicator);
        if (menu_hide_pankou_head_switch == null)
            return;

        menu_hide_pankou_head_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", false);
        menu_hide_pankou_head_switch.setOnCheckedListener(PbSystemSettingActivity::onHidePankouToggled);
    }

    /**
     * Click handler for the K-line style row, passed as a method reference in addKLineStyle.
     */
    private void openKLineStyleSetting(View view) {

        Intent intent = new Intent(PbSystemSettingActivity.this, PbKLineStyleSettingActivity.class);
        startActivity(intent);
    }

    /**
     * The K-line style row only opens PbKLineStyleSettingActivity; unlike the toggles, nothing
     * here stores a preference.
     */
    public void addKLineStyle() {

        menu_kline_candle_style = (PbHqDrawerMenuItemText) this.findViewById(R.id.menu_kline_candle_style);
        if (menu_kline_candle_style == null)
            return;

        menu_kline_candle_style.setOnClickListener(this::openKLineStyleSetting);
    }

    private static void onTrendShadowToggled(boolean isChecked) {

    }

    /**
     * Same pattern as addHidePankou, but for PREF_KEY_IS_TREND_SHADOW, which defaults to true.
     */
    public void addTrendShadow() {

        menu_trend_shadow_switch = (PbHqDrawerMenuItemToggle) this.findViewById(R.id.menu_trend_shadow_indicator);
        if (menu_trend_shadow_switch == null)
            return;

        menu_trend_shadow_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
        menu_trend_shadow_switch.setOnCheckedListener(PbSystemSettingActivity::onTrendShadowToggled);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SYS_SETTING);
    }

    /**
     * The blocked-breeds return is handled fully here, whatever the resultCode: the count text is
     * rebuilt, block_breeds_complete is broadcast, and the method returns without calling super.
     * Any other request code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PbQHBlockBreedsActivity.BLOCK_REQUEST_CODE) {
            PbLog.d("BLOCK_SETTING", " onActivityResult. PbQHBlockBreeds code:" + requestCode);
            if (blockBreedMenuItem != null) {
                int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
                blockBreedMenuItem.setOptionText(String.format("已屏蔽%d个", blockBreedNum));
            }
            notifyBlockBreedsComplete();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
