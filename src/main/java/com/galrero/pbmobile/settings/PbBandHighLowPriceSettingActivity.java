/*
 * Shows the two band settings with defaults of on and PbAppConstants.DEFAULT_BAND_RATE. Each
 * change is saved the moment it happens, with no confirm step, and the back button only closes.
 * The switch also enables or disables the seek bar. Theme colors are applied to the layout last.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 波段高低价设置: whether the K-line marks its band highs and lows, and the band rate; both are
 * written to "MySettingConfig" as they change, where PbContractDetailUtil reads them.
 */
public class PbBandHighLowPriceSettingActivity extends PbBaseActivity {
    /** seek bar 从0开始，加上偏移为波段幅度 */
    private static final int RATE_OFFSET = 1;

    private ToggleButton bandSwitch;
    private SeekBar rateSeekBar;
    private TextView rateText;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_band_high_low_price_setting_activity);

        ImageView backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        TextView titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Band_HighLow_Setting);
        titleText.setVisibility(View.VISIBLE);

        bandSwitch = (ToggleButton) findViewById(R.id.tb_band_high_low_setting);
        rateSeekBar = (SeekBar) findViewById(R.id.seekbar_band_rate);
        rateText = (TextView) findViewById(R.id.tv_band_rate);

        boolean open = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
        int rate = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "band_highlow_rate_value", PbAppConstants.DEFAULT_BAND_RATE);
        bandSwitch.setChecked(open);
        rateSeekBar.setEnabled(open);
        // Progress is the rate minus RATE_OFFSET; a stored rate of 5 sets progress 4.
        rateSeekBar.setProgress(rate - RATE_OFFSET);
        // The label shows the stored rate itself, for example "5%".
        rateText.setText(String.format("%d%%", rate));

        // The listeners are registered only after the initial values are set, so loading the
        // screen writes nothing back.
        bandSwitch.setOnCheckedChangeListener((button, checked) -> {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "BandHighLowPriceSetting", checked);
            // Turning the switch off only disables the bar; the saved rate stays as it was.
            rateSeekBar.setEnabled(checked);
        });
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 becomes 1%, so the rate can never be stored as 0.
                int value = progress + RATE_OFFSET;
                rateText.setText(String.format("%d%%", value));
                // Saved on every progress change, including each step while dragging.
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "band_highlow_rate_value", value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_band_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_band_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(rateText, "c_1_6");
    }
}
