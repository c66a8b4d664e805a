/*
 * Shows and edits the vibration and ring settings of one alert category that the launching screen
 * picks. The caller passes three things through the intent: the preference keys for the category's
 * ring and vibration flags, a setting type and an optional title. The vibration switch writes
 * straight to the MySettingConfig preferences. The ring row passes the ring key and type on to
 * PbAlertRingSelectionActivity. refreshSwitches rebuilds the display from preferences at creation
 * and after any result comes back, so preferences hold the state and the fields only hold keys and
 * views.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingVibSettingActivity extends PbBaseActivity {


    private ImageView backButton;
    private TextView titleText;
    public Pb_alert_mode_layout vibSettingLayout;
    public RelativeLayout ringVibLayout;
    public TextView ringTypeField;
    public TextView ringTypeName;
    /**
     * Preference keys of this category's ring-on and vibration flags, read from the intent in
     * initView and used for every read and write on this screen.
     */
    private String ringFromKey;
    private String vibFromKey;
    /**
     * One of the PbAlertSettingActivity.REQUEST_CODE values, defaulting to ENTRUST when the intent
     * has none; it picks the key of the stored ring name through PbRingUtils.
     */
    private int settingType;
    /**
     * Request code for the ring selection screen; onActivityResult refreshes without comparing
     * against it.
     */
    public static int RING_SELECTION = 1526;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_vib_activity);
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
        titleText.setText(R.string.IDS_Alert_setting_detail);
        titleText.setVisibility(View.VISIBLE);

        vibSettingLayout = (Pb_alert_mode_layout) findViewByIdAutoCast(R.id.pb_alert_vib_setting);
        ringTypeField = (TextView) findViewByIdAutoCast(R.id.alert_ring_type_field);
        ringTypeName = (TextView) findViewByIdAutoCast(R.id.alert_ring_type_name);
        // A title extra replaces the default header text set just above; when it is absent the
        // resource string stays.
        String title = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_TITLE);
        if (title != null)
        {
            titleText.setText(title);
        }
        ringFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        vibFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM);
        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,PbAlertSettingActivity.REQUEST_CODE.ENTRUST);
        // The vibration listener is attached only when a vibration key was supplied, so
        // saveBoolean is never reached with a null key.
        if (vibFromKey != null)
        {
            vibSettingLayout.setTb2CheckListener(this::onVibSwitchChanged);
        }
        ringVibLayout = (RelativeLayout) findViewByIdAutoCast(R.id.alert_ring_vib_rl);
        ringVibLayout.setOnClickListener(new OneTimeClickListener(this::openRingSelection));
    }

    private void applyTheme()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_ll,
                "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_head,
                "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_vib_rl,
                "c_4_15");
        PbThemeManager.getInstance().setTextColor(ringTypeField, "c_1_6");
        PbThemeManager.getInstance().setTextColor(ringTypeName, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_item_line,
                "c_4_14");
    }

    private void openRingSelection(View view)
    {
        Intent intent = new Intent(this, PbAlertRingSelectionActivity.class);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM,ringFromKey);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,settingType);
        startActivityForResult(intent, RING_SELECTION);
    }

    /**
     * Each toggle is persisted at once under vibFromKey; nothing is saved when leaving the screen.
     */
    private void onVibSwitchChanged(CompoundButton compoundButton,boolean isOpen)
    {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",vibFromKey,isOpen);
    }

    private void onBackClicked(View view)
    {
        // The parent's onActivityResult switches on request code only, so its refresh does not
        // depend on this RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning request, whatever its code or result, triggers a full refresh from
        // preferences.
        super.onActivityResult(requestCode, resultCode, data);
        refreshSwitches();
    }

    private void refreshSwitches()
    {
        // An unset key means vibration on and ring off, the same defaults PbAlertSettingActivity
        // uses, so both screens agree.
        boolean vibOpen = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",vibFromKey,true);
        vibSettingLayout.setTB2Checked(vibOpen);
        boolean ringOpen = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",ringFromKey,false);
        // With ring on, settingType (for example 1206 from the deal row) is mapped by
        // getPrefRingSettingType to the key of the stored ring name, and getShowName turns that
        // name into the label text; with ring off the fixed off string is shown instead.
        if (ringOpen)
        {
            String key = PbRingUtils.getPrefRingSettingType(settingType);
            String name = PbPreferenceEngine.getInstance().getString("MySettingConfig",key,"");
            ringTypeName.setText(PbRingUtils.getInstance().getShowName(name));
        }else {
            ringTypeName.setText(getText(R.string.IDS_Alert_ring_off));
        }
    }
}
