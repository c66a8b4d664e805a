/*
 * Loads three warning settings from MySettingConfig into radio groups and an edit box, lets the
 * user change them, and writes them back only on leaving. Each measure keeps its own percent key.
 * Switching the measure radio therefore saves the edited text under the measure being left and
 * shows the other measure's stored value. Both the back arrow and the hardware back key go through
 * saveAndFinish. That method stores the measure code, the current percent and the first-order
 * flag, then returns RESULT_OUT_OF_NOTICE.
 */
package com.galrero.pbmobile.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期权超价提示: which measure an opening option order is checked by (虚值度 2, 溢价率 1), the percent
 * above which it is questioned, and whether only a contract's first order is questioned. The
 * values go to "MySettingConfig" on leaving, where ProfitCheckManager reads them.
 */
public class PbQQSettingOutOfPriceNoticeActivity extends PbBaseActivity {
    /**
     * These are the codes stored under NoticeONVirtualValue. When read back, any value other than
     * 2 is shown as the price measure.
     */
    private static final int NOTICE_VIRTUAL = 2;
    private static final int NOTICE_PRICE = 1;

    private RadioGroup measureGroup;
    private RadioGroup firstOrderGroup;
    private EditText percentEdit;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_out_of_price_notice_activity);

        ImageView backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> saveAndFinish());
        TextView titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_QQ_Out_Of_Price_Notice);
        titleText.setVisibility(View.VISIBLE);

        measureGroup = (RadioGroup) findViewById(R.id.rg_notice_measure);
        firstOrderGroup = (RadioGroup) findViewById(R.id.rg_notice_first_order);
        percentEdit = (EditText) findViewById(R.id.et_notice_percent);

        // With nothing stored, getMeasure defaults to 2, so a first visit starts on the virtual
        // measure.
        boolean virtual = getMeasure() == NOTICE_VIRTUAL;
        measureGroup.check(virtual ? R.id.rb_notice_virtual : R.id.rb_notice_price);
        // The box shows the checked measure's own percent, which is 10 if it was never saved.
        percentEdit.setText(String.valueOf(getPercent(virtual)));
        int firstOrder = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
        // A stored 0, which is also the default, checks first-order only. Any other value checks
        // every-order.
        firstOrderGroup.check(firstOrder == 0 ? R.id.rb_notice_first_order : R.id.rb_notice_every_order);

        // 切换提醒方式时显示该方式的百分比
        measureGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is the button just checked, so the negated test names the measure being
            // left. For example, with 15 typed while on price, tapping virtual saves 15 under
            // OutOfPercent_price and then shows OutOfPercent_virtual, or 10 if that was never
            // saved.
            savePercent(checkedId != R.id.rb_notice_virtual);
            percentEdit.setText(String.valueOf(getPercent(checkedId == R.id.rb_notice_virtual)));
        });

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_out_of_price_notice, "c_4_2");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
    }

    private int getMeasure() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", NOTICE_VIRTUAL);
    }

    /**
     * Each measure has a separate key, and both default to 10.
     */
    private int getPercent(boolean virtual) {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                virtual ? "OutOfPercent_virtual" : "OutOfPercent_price", 10);
    }

    /**
     * Blank or empty text leaves the stored percent untouched. Otherwise the trimmed text goes
     * through PbSTD.StringToInt and is saved under the key of the given measure.
     */
    private void savePercent(boolean virtual) {
        String text = percentEdit.getText().toString().trim();
        if (!text.isEmpty()) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                    virtual ? "OutOfPercent_virtual" : "OutOfPercent_price", PbSTD.StringToInt(text));
        }
    }

    /**
     * The percent is saved under the measure checked now, which matches what the box shows after
     * any earlier switch. The result is set only after all three values are written.
     */
    private void saveAndFinish() {
        boolean virtual = measureGroup.getCheckedRadioButtonId() == R.id.rb_notice_virtual;
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeONVirtualValue",
                virtual ? NOTICE_VIRTUAL : NOTICE_PRICE);
        savePercent(virtual);
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeAtFirstOrder",
                firstOrderGroup.getCheckedRadioButtonId() == R.id.rb_notice_first_order ? 0 : 1);
        setResult(PbQQTradeSettingFragment.RESULT_OUT_OF_NOTICE);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that the values are saved and the result code set before finishing,
        // instead of closing through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
