/*
 * Shows a two-choice radio screen that pre-checks the mode stored under
 * MySettingConfig/GaoJiButtonUiMode. The first change of choice is returned at once. Choosing a
 * button puts 0 or 1 into a result Intent and finishes, so this screen writes nothing to
 * preferences itself. The back arrow finishes with no result set, which leaves the stored mode as
 * it was.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期权高级下单按钮顺序: picking one of PbQQTradeSettingFragment.AdvancedButtonUiModeStrs returns it
 * as "GaoJiButtonUiMode" with RESULT_ADVANCED_SETTING; the fragment saves it.
 */
public class PbQQAdvancedButtonSettingActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_advanced_button_setting_activity);

        ImageView backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        TextView titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_QQ_Advanced_Button_Setting);
        titleText.setVisibility(View.VISIBLE);

        RadioButton firstMode = (RadioButton) findViewById(R.id.rb_gaoji_mode_0);
        RadioButton secondMode = (RadioButton) findViewById(R.id.rb_gaoji_mode_1);
        // The labels are taken by index from the fragment's array, so entries 0 and 1 must line up
        // with modes 0 and 1 as stored and returned.
        firstMode.setText(PbQQTradeSettingFragment.AdvancedButtonUiModeStrs[0]);
        secondMode.setText(PbQQTradeSettingFragment.AdvancedButtonUiModeStrs[1]);
        // Any stored value other than 1 checks the first button, and so does the default 0 used
        // when nothing is saved.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
        (mode == 1 ? secondMode : firstMode).setChecked(true);

        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.rg_gaoji_mode);
        // The listener is attached after the pre-check, so checking the stored mode does not fire
        // it and close the screen at once.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Intent data = new Intent();
            // Any checked id other than the second button maps to mode 0.
            data.putExtra("GaoJiButtonUiMode", checkedId == R.id.rb_gaoji_mode_1 ? 1 : 0);
            setResult(PbQQTradeSettingFragment.RESULT_ADVANCED_SETTING, data);
            finish();
        });

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_gaoji_mode, "c_4_2");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
    }
}
