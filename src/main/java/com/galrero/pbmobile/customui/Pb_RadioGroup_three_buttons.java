/*
 * Setting row that builds, in code, a title and a horizontal group of three radio buttons, and
 * reports the checked button by its index 0 to 2. Button ids are generated at runtime, so the
 * change callback maps the checked id back to its array index. setSelection checks a button from
 * code, which also fires the callback when a listener is set, unless that button is already
 * checked.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 设置行：标题加三个单选项（涨跌幅的基准价：昨收、昨结、开盘），选中时以序号 0..2 通知
 */
public class Pb_RadioGroup_three_buttons extends LinearLayout {

    public interface CheckChangeNotifyListener {
        void onCheckChanged(int index);
    }

    /**
     * The order of these labels fixes the index sent to the listener: 0 previous close, 1 previous
     * settlement, 2 open.
     */
    private static final String[] BUTTON_TEXTS = {"昨收价", "昨结算价", "开盘价"};

    private final TextView titleText;
    private final RadioGroup radioGroup;
    private final RadioButton[] buttons = new RadioButton[3];
    private CheckChangeNotifyListener listener;

    public Pb_RadioGroup_three_buttons(Context context) {
        this(context, null);
    }

    public Pb_RadioGroup_three_buttons(Context context, AttributeSet attrs) {
        super(context, attrs);
        PbSettingRowViews.initRow(this);
        titleText = PbSettingRowViews.title(this, attrs);
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            // generateViewId gives each button its own id, which RadioGroup needs in order to keep
            // only one button checked.
            buttons[i] = PbSettingRowViews.radio(context, BUTTON_TEXTS[i], generateViewId());
            radioGroup.addView(buttons[i]);
        }
        addView(radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < buttons.length; i++) {
                    // A cleared group reports id -1, which matches no generated id, so nothing is
                    // sent. If no listener is set when the change happens, the change is not
                    // reported later.
                    if (buttons[i].getId() == checkedId && buttons[i].isChecked() && listener != null) {
                        listener.onCheckChanged(i);
                    }
                }
            }
        });
    }

    public void setTextFiled(String text) {
        titleText.setText(text);
    }

    public void setCheckEnable(int index, boolean enable) {
        // index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        buttons[index].setEnabled(enable);
    }

    public void setCheckChangeNotifyListener(CheckChangeNotifyListener listener) {
        this.listener = listener;
    }

    public void setSelection(int index) {
        if (index >= 0 && index < buttons.length) {
            buttons[index].setChecked(true);
        }
    }
}
