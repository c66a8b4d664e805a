/*
 * Alert setting row made of a title and up to two switches whose text color copies the title's.
 * When the title is empty, both switches are shown with their ring and vibrate labels. When a
 * title is given, only the second switch is shown, without a label, and it stands for the titled
 * setting. Only the second switch can report changes to a listener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * 提醒设置行：标题、铃声开关（TB1）与震动开关（TB2）
 */
public class Pb_alert_mode_layout extends LinearLayout {
    private final TextView titleText;
    private final Switch tb1;
    private final Switch tb2;

    public Pb_alert_mode_layout(Context context) {
        this(context, null);
    }

    public Pb_alert_mode_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PbSettingRowViews.initRow(this);
        titleText = PbSettingRowViews.title(this, attrs);
        tb1 = new Switch(context);
        tb1.setText("铃声");
        tb2 = new Switch(context);
        tb2.setText("震动");
        tb1.setTextColor(titleText.getCurrentTextColor());
        tb2.setTextColor(titleText.getCurrentTextColor());
        // This is checked once, at construction. A title set later with setTextFiled does not
        // bring back the first switch, so tb1 stays detached and its setters change nothing on
        // screen.
        if (titleText.length() == 0) {
            addView(tb1);
        } else { // 布局中给了名称的行（提示音页）只有 TB2，即以该名称为名的开关
            tb2.setText("");
        }
        addView(tb2);
    }

    public void setTextFiled(String text) {
        titleText.setText(text);
    }

    public String getTextField() {
        return titleText.getText().toString();
    }

    public void setTB1Checked(boolean checked) {
        tb1.setChecked(checked);
    }

    public void setTB2Checked(boolean checked) {
        tb2.setChecked(checked);
    }

    public void setTb2CheckListener(CompoundButton.OnCheckedChangeListener listener) {
        tb2.setOnCheckedChangeListener(listener);
    }

    /**
     * 两个开关是否可以直接拨动；不可拨时点整行（由调用方处理）进入详细设置
     */
    public void setClickable(boolean tb1Clickable, boolean tb2Clickable) {
        tb1.setClickable(tb1Clickable);
        tb2.setClickable(tb2Clickable);
    }
}
