/*
 * Lists six alert categories (entrust, deal, cancel, price warning, network, condition), each with
 * its vibration and ring state, plus a ring-mode row. A tap on a category row opens
 * PbAlertRingVibSettingActivity with that category's two MySettingConfig keys, its label as title,
 * and a type code that also serves as the request code. When the child returns, onActivityResult
 * rereads only the returning category's keys, while refreshSwitches reads them all at creation.
 * The ring-mode row opens PbAlertRingModeSettingActivity, and refreshRingModeText rebuilds its
 * summary from the mode and interval preferences.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertSettingActivity extends PbBaseActivity {

    /**
     * Intent extra names shared with PbAlertRingVibSettingActivity, which reads its keys, title
     * and type under these same names.
     */
    public static String PB_ALERT_RING_FROM = "ring_alert_setting_from";
    public static String PB_ALERT_VIB_FROM = "vib_alert_setting_from";
    public static String PB_ALERT_VIB_TITLE = "title";
    public static String PB_ALERT_SETTING_TYPE = "ring_alert_setting_type";
    /**
     * Each value is both the request code and the setting-type extra, which lets onActivityResult
     * tell which category returned; the values must stay distinct, since duplicate case labels in
     * the switch would not compile.
     */
    public interface REQUEST_CODE {
        int ENTRUST = 1205;
        int DEALING = 1206;
        int CANCEL = 1207;
        int PRICE_WARNING = 1208;
        int NETWORK = 1209;
        int CONDITION = 1210;
        int RING_MODE = 1129;
    }

    private ImageView backButton;
    private TextView titleText;
    /**
     * Rows for the six categories; refreshSwitches and onActivityResult put each vibration flag on
     * TB2 and each ring flag on TB1.
     */
    public Pb_alert_mode_layout entrustLayout;
    public Pb_alert_mode_layout dealLayout;
    public Pb_alert_mode_layout cancelLayout;
    public Pb_alert_mode_layout priceWarningLayout;
    public Pb_alert_mode_layout networkLayout;
    public Pb_alert_mode_layout conditionLayout;
    public RelativeLayout modeLayout;
    /**
     * Summary text of the ring mode, filled by refreshRingModeText.
     */
    public TextView intervalText;
    public TextView modeTitleText;

    @Override
    public void onPreCreated()
    {
        // initView must run before applyTheme and refreshSwitches, because both use the views it
        // looks up.
        super.onPreCreated();
        setContentView(R.layout.pb_alert_setting_activity);
        initView();
        applyTheme();
        refreshSwitches();
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_Setting);
        titleText.setVisibility(View.VISIBLE);

        entrustLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_entrust_setting);
        dealLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_deal_setting);
        cancelLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_cancel_setting);
        priceWarningLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_price_warning_setting);
        networkLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_network_setting);
        conditionLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_condition_setting);
        intervalText = (TextView) findViewByIdAutoCast(R.id.alert_interval_field);
        modeTitleText = (TextView) findViewByIdAutoCast(R.id.alert_mode_item_title);
        // These labels are read back later with getTextField and sent as the child screen's title.
        entrustLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_entrust));
        dealLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_deal));
        cancelLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_cancel));
        networkLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_network_break));
        conditionLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_condition_trigger));
        priceWarningLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_price_warning));

        // A row whose feature check returns false is hidden, but refreshSwitches still sets its
        // switches from preferences.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1,-1))
        {
            priceWarningLayout.setVisibility(View.GONE);
        }

        if (!PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1))
        {
            conditionLayout.setVisibility(View.GONE);
        }

        // Each row gets setClickable(false,false) before its row-level click listener is attached
        // below.
        entrustLayout.setClickable(false,false);
        dealLayout.setClickable(false,false);
        cancelLayout.setClickable(false,false);
        priceWarningLayout.setClickable(false,false);
        networkLayout.setClickable(false,false);
        conditionLayout.setClickable(false,false);
        // The ring-mode row and each category row route to their matching open method.
        modeLayout = (RelativeLayout) findViewByIdAutoCast(R.id.alert_mode_rl);
        modeLayout.setOnClickListener(this::openRingModeSetting);
        entrustLayout.setOnClickListener(this::openEntrustSetting);
        dealLayout.setOnClickListener(this::openDealSetting);
        cancelLayout.setOnClickListener(this::openCancelSetting);
        priceWarningLayout.setOnClickListener(this::openPriceWarningSetting);
        networkLayout.setOnClickListener(this::openNetworkSetting);
        // Condition row goes through openConditionSetting, which follows the same pattern as the other
        // open methods.
        conditionLayout.setOnClickListener(this::openConditionSetting);
    }

    /**
     * Sets theme colour ids on the background, the header, the ring-mode row and its separator
     * lines, and text colours on the two ring-mode labels.
     */
    private void applyTheme()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_ll,
                "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_head,
                "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_rl,
                "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_up,
                "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_down,
                "c_4_14");
        PbThemeManager.getInstance().setTextColor(modeTitleText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(intervalText, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_item_line,
                "c_4_14");
    }

    /**
     * Sends the condition row's label as the title, the condition ring and vibration keys, and
     * CONDITION as both the type and the request code.
     */
    private void openConditionSetting(View view)
    {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,conditionLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_condition_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_condition_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.CONDITION);
        startActivityForResult(intent, REQUEST_CODE.CONDITION);
    }

    private void refreshRingModeText()
    {
        // The mode defaults to true, which shows the fixed continuous-mode string; only false
        // leads to the interval form.
        boolean mode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_ring_mode",true);
        if (mode)
        {
            intervalText.setText(getString(R.string.IDS_Alert_Ring_MODE_CON));
        }else {
            // The interval falls back to PbAppConstants.DEFAULT_ALERT_INTERVAL when unset; a
            // stored 30, for example, is turned into text by String.valueOf and placed in the %s
            // of the hard-coded format string.
            int interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig","alert_setting_ring_interval_value",PbAppConstants.DEFAULT_ALERT_INTERVAL);
            intervalText.setText(String.format("间隔提醒%s秒",String.valueOf(interval)));
        }
    }

    /**
     * Same pattern as openConditionSetting, with the network keys and the NETWORK code.
     */
    private void openNetworkSetting(View view) {
        Intent intent = new Intent(this,PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,networkLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_network_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_network_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.NETWORK);
        startActivityForResult(intent,REQUEST_CODE.NETWORK);
    }

    /**
     * Uses the keys prefixed alert_setting_price_, which the PRICE_WARNING case in
     * onActivityResult rereads.
     */
    private void openPriceWarningSetting(View view) {
        Intent intent = new Intent(this,PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,priceWarningLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_price_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_price_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.PRICE_WARNING);
        startActivityForResult(intent,REQUEST_CODE.PRICE_WARNING);
    }

    /**
     * Same pattern, with the cancel keys and the CANCEL code.
     */
    private void openCancelSetting(View view) {
        Intent intent = new Intent(this,PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,cancelLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_cancel_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_cancel_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.CANCEL);
        startActivityForResult(intent,REQUEST_CODE.CANCEL);
    }

    /**
     * Same pattern, with the deal keys and the DEALING code.
     */
    private void openDealSetting(View view) {
        Intent intent = new Intent(this,PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,dealLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_deal_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_deal_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.DEALING);
        startActivityForResult(intent,REQUEST_CODE.DEALING);
    }

    /**
     * For example, tapping the entrust row sends alert_setting_entrust_ring_on,
     * alert_setting_entrust_vib_open and code 1205; on return the ENTRUST case rereads exactly
     * these two keys.
     */
    private void openEntrustSetting(View view) {
        Intent intent = new Intent(this,PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE,entrustLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM,"alert_setting_entrust_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM,"alert_setting_entrust_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE,REQUEST_CODE.ENTRUST);
        startActivityForResult(intent,REQUEST_CODE.ENTRUST);
    }

    /**
     * No extras are sent; the return is recognised only by RING_MODE, which refreshes the summary
     * text.
     */
    private void openRingModeSetting(View view)
    {
        startActivityForResult(new Intent(this,PbAlertRingModeSettingActivity.class),REQUEST_CODE.RING_MODE);
    }

    private void onBackClicked(View view)
    {
        // No result is set; this screen stores nothing itself and only displays preferences.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code alone and ignores resultCode and data, so a cancelled return
        // still refreshes; a code not listed here refreshes nothing.
        switch (requestCode)
        {
            case REQUEST_CODE.ENTRUST:
            {
                // Vibration defaults to true and ring to false, the same defaults the child screen
                // uses for an unset key.
                entrustLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_vib_open", true));
                entrustLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_ring_on", false));
            }
            break;
            case REQUEST_CODE.DEALING:
            {
                dealLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_vib_open", true));
                dealLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_ring_on", false));
            }
            break;
            case REQUEST_CODE.CANCEL:
            {
                cancelLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_vib_open", true));
                cancelLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_ring_on", false));
            }
            break;
            case REQUEST_CODE.PRICE_WARNING:
            {
                priceWarningLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_vib_open", true));
                priceWarningLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_ring_on", false));
            }
            break;
            case REQUEST_CODE.NETWORK:
            {
                networkLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_vib_open", true));
                networkLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_ring_on", false));
            }
            break;
            // Unlike the other category cases, the condition case also rebuilds the ring-mode
            // summary.
            case REQUEST_CODE.CONDITION:
            {
                conditionLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_vib_open", true));
                conditionLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_ring_on", false));
                refreshRingModeText();
            }
            break;
            case REQUEST_CODE.RING_MODE:
            {
                refreshRingModeText();
            }
            break;
        }
    }

    /**
     * Reads all twelve category flags and then the ring-mode summary; it runs once at creation,
     * and later returns refresh one category at a time in onActivityResult.
     */
    private void refreshSwitches()
    {
        entrustLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_entrust_vib_open",true));
        dealLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_deal_vib_open",true));
        cancelLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_cancel_vib_open",true));
        priceWarningLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_price_vib_open",true));
        networkLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_network_vib_open",true));
        conditionLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_condition_vib_open",true));

        // Ring flags go to TB1 and default to off.
        entrustLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_entrust_ring_on",false));
        dealLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_deal_ring_on",false));
        cancelLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_cancel_ring_on",false));
        priceWarningLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_price_ring_on",false));
        networkLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_network_ring_on",false));
        conditionLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_condition_ring_on",false));

        refreshRingModeText();
    }
}
