/*
 * Settings row with a title and two radio buttons that read and write one integer preference.
 * setPrefAtrrs loads the stored value to pick a button and records the section, key and the two
 * values. From then on, each check change saves the value mapped to the checked button.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 设置行：标题加两个单选项，选中值保存到 setPrefAtrrs 给出的偏好项
 */
public class PbRadioGrouptwobuttons extends LinearLayout {
    private final TextView titleText;
    private final RadioGroup radioGroup;
    private final RadioButton button1;
    private final RadioButton button2;
    /**
     * prefSection and prefKey stay null until setPrefAtrrs runs, and no saving happens before
     * that.
     */
    private String prefSection;
    private String prefKey;
    private int value1;
    private int value2;

    public PbRadioGrouptwobuttons(Context context) {
        this(context, null);
    }

    public PbRadioGrouptwobuttons(Context context, AttributeSet attrs) {
        super(context, attrs);
        PbSettingRowViews.initRow(this);
        titleText = PbSettingRowViews.title(this, attrs);
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(HORIZONTAL);
        // Generated IDs give each button a distinct ID, so checkedId can be matched against
        // button1.
        button1 = PbSettingRowViews.radio(context, "空心", generateViewId());
        button2 = PbSettingRowViews.radio(context, "实心", generateViewId());
        radioGroup.addView(button1);
        radioGroup.addView(button2);
        addView(radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A null key means no preference is bound, either before setup or during
                // setPrefAtrrs, so the change is not saved.
                if (prefKey != null) {
                    // Any checked ID other than button1's saves value2.
                    PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, checkedId == button1.getId() ? value1 : value2);
                }
            }
        });
    }

    public void setTextFiled(String text) {
        titleText.setText(text);
    }

    public void setButtonText(String text1, String text2) {
        button1.setText(text1);
        button2.setText(text2);
    }

    /**
     * @param value1       第一项对应的保存值
     * @param value2       第二项对应的保存值
     * @param defaultValue 未保存过时的值
     */
    public void setPrefAtrrs(String section, String key, int value1, int value2, int defaultValue) {
        // The key is cleared first so that check() below, which fires the listener, does not write
        // the loaded value straight back.
        this.prefSection = null;
        this.prefKey = null;
        this.value1 = value1;
        this.value2 = value2;
        int value = PbPreferenceEngine.getInstance().getInt(section, key, defaultValue);
        // Only an exact match with value2 selects button2. For example, with value1 0 and value2
        // 1, a stored 5 selects button1.
        radioGroup.check(value == value2 ? button2.getId() : button1.getId());
        // The binding is restored only after the initial check, so only later user changes are
        // saved.
        this.prefSection = section;
        this.prefKey = key;
    }
}
