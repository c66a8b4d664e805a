/*
 * Lets the user choose between continuous ringing and interval ringing for alerts and, for
 * interval mode, an interval in seconds. Both values are kept in the "MySettingConfig"
 * preferences. onPreCreated inflates the layout, looks up views and wires listeners, applies theme
 * colours, then loads the saved values. Each mode change and each seek bar move is written to
 * preferences at once, so there is no separate save step when leaving the screen.
 * setIntervalEnabled keeps the seek bar's enabled state, text colour and drawables matched to the
 * chosen mode.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingModeSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView titleText, ringModeText, intervalText;
    /**是否用连续响玲模式*/
    public boolean continuousMode = false;
    /**用于选择响玲间隔值*/
    private SeekBar intervalSeekBar;
    public RadioGroup modeGroup;
    public RadioButton intervalButton,continuousButton;
    /**用户设置的响铃时间间隔值对应的seek bar的偏移常量*/
    private static final int INTERVAL_OFFSET = 10;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_mode_activity);
        // initViews must run first because applyTheme and initData read the view fields it
        // assigns.
        initViews();
        applyTheme();
        // initData runs after the listeners are registered, so checking a radio button there goes
        // through onModeChanged, which re-saves the mode and sets the button colours; a changed
        // progress likewise goes through onProgressChanged.
        initData();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_Setting_mode);
        titleText.setVisibility(View.VISIBLE);

        ringModeText =findViewByIdAutoCast(R.id.alert_ring_mode_field);
        intervalSeekBar = findViewByIdAutoCast(R.id.seekbar_time);
        intervalText = findViewByIdAutoCast(R.id.seekbar_progress);
        modeGroup = findViewByIdAutoCast(R.id.rgroup_ring_mode_setting);
        continuousButton = findViewByIdAutoCast(R.id.rb_continuous_alert);
        intervalButton = findViewByIdAutoCast(R.id.rb_interval_alert);
        modeGroup.setOnCheckedChangeListener(this::onModeChanged);

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is saved on every progress change, including programmatic ones where
                // fromUser is false, such as the setProgress call in initData.
                int userValue = progress + INTERVAL_OFFSET;//seek bar从0开始，需要加上偏移
                intervalText.setText(String.format("%s秒",String.valueOf(userValue)));
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig","alert_setting_ring_interval_value",userValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void applyTheme(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_ll,"c_4_2");//背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_head,"c_2_1");//背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_setting_ll,"c_4_15");//背景色
        PbThemeManager.getInstance().setTextColor(ringModeText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(intervalText, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_up,"c_4_14");//分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_down,"c_4_14");//分割线
        // These black-theme drawables are set first, but initData's call to setIntervalEnabled
        // replaces them with the normal or disabled set for the current mode.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
        }
    }

    private void onBackClicked(View view){
        // Returns RESULT_OK with no data; the settings themselves were already saved as they
        // changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Any checked id other than the continuous button is treated as interval mode.
     */
    private void onModeChanged(RadioGroup group,int checkedId){
        if(checkedId == R.id.rb_continuous_alert ){//选择的是连续响铃模式
            continuousButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            intervalButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            continuousMode = true;
            setIntervalEnabled(false);
        }else{//间隔一段时间不断响铃模式
            intervalButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            continuousButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            continuousMode = false;
            setIntervalEnabled(true);
        }
        // Runs after either branch, so the saved flag always matches continuousMode.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "alert_setting_ring_mode", continuousMode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData(){
        // Defaults to true, so with nothing saved the continuous button is checked and the seek
        // bar is disabled.
        boolean continuous = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","alert_setting_ring_mode",true);
        continuousMode = continuous;
        //先恢复用户上次模式选中
        if(continuous){
            continuousButton.setChecked(true);
            setIntervalEnabled(false);
        }else{
            intervalButton.setChecked(true);
            setIntervalEnabled(true);
        }
        int interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig","alert_setting_ring_interval_value",PbAppConstants.DEFAULT_ALERT_INTERVAL);
        // The label shows the stored seconds directly, while the bar gets them minus the offset;
        // for example, a stored 30 shows "30秒" and sets progress 20.
        intervalText.setText(String.format("%s秒",String.valueOf(interval)));
        intervalSeekBar.setProgress(interval - INTERVAL_OFFSET);
    }

    /**
     * Picks one of four drawable pairs: the normal or disabled set, each in a theme1 or theme2
     * variant chosen by isBlackTheme. It also switches the label colour between the enabled and
     * disabled colour ids.
     */
    private void setIntervalEnabled(boolean enabled){
        if(enabled){
            intervalSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(intervalText, "c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme1));
            }
        }else{
            intervalSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(intervalText, "c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme2));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme1));
            }
        }
    }
}
