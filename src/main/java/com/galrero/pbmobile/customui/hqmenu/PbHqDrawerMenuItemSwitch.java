/*
 * A drawer row with a two-option radio switch. When a button is checked, the selected button is
 * painted c_1_5 and the other c_1_7, the matching int is saved to preferences if a file and key
 * are set, and the listener receives position 0 or 1. setPrefAttrs reads the stored int and
 * selects the matching button; if that button was not already checked, this runs the same path,
 * which writes the value back and notifies the listener. Set the listener before setPrefAttrs if
 * it must see that first selection.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemSwitch extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Theme colour key from XML, kept so onThemeChanged can reapply it.
     */
    private String bgColor;
    private PbImageView thumb;
    private PbTextView title;
    private RadioGroup switchGroup;
    private RadioButton leftButton;
    private RadioButton rightButton;
    private PbThemeView divider;

    /**
     * The preference file and key hold the selected value; leftValue and rightValue are the ints
     * stored for each button, and defaultValue is used when nothing is stored.
     */
    public String prefFile;
    public String prefKey;
    public int leftValue;
    public int rightValue;
    public int defaultValue;

    private OnRadioButtonCheckedListener checkedListener;

    public PbHqDrawerMenuItemSwitch(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only this constructor reads XML attributes, so a row built in code gets no background, title
     * or icon from styles.
     */
    public PbHqDrawerMenuItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttrs(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_switch, this);
        thumb = findViewById(R.id.iv_thumb);
        title = findViewById(R.id.tv_title);
        divider = findViewById(R.id.divider);
        switchGroup = findViewById(R.id.rg_switch);
        leftButton = findViewById(R.id.rb_left);
        rightButton = findViewById(R.id.rb_right);

        initThemeColors();

        // Attached after the colours are set, so both the user's taps and setSelection calls are
        // routed through onRadioChecked.
        switchGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (null != typedArray) {

            String bgColorAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String thumbAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId);

            if (!TextUtils.isEmpty(bgColorAttr)) {
                bgColor = bgColorAttr;
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (!TextUtils.isEmpty(titleAttr)) {
                title.setText(titleAttr);
            }

            if (!TextUtils.isEmpty(thumbAttr)) {
                // Keeps the file name between the last slash and the last dot, e.g.
                // "res/drawable/pb_icon.png" gives "pb_icon". The value must contain a dot after
                // its last slash, or substring throws.
                String resourceName = thumbAttr.substring(thumbAttr.lastIndexOf("/") + 1, thumbAttr.lastIndexOf("."));
                if (!TextUtils.isEmpty(resourceName)) {
                    if (thumb != null) {
                        thumb.setImageResource(resourceName);
                    }
                }
            }

            typedArray.recycle();
        }
    }

    /**
     * Any checked id other than the two buttons is ignored. The position sent to the listener is
     * fixed at 0 or 1 and does not depend on leftValue or rightValue.
     */
    private void onRadioChecked(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_left) {
            PbLog.d("left");
            PbThemeManager.getInstance().setTextColor(leftButton, "c_1_5");
            PbThemeManager.getInstance().setTextColor(rightButton, "c_1_7");
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, leftValue);
            }
            if (checkedListener != null) {
                checkedListener.onCheckChangeNotify(0);
            }
        } else if (checkedId == R.id.rb_right) {
            PbLog.d("right");
            PbThemeManager.getInstance().setTextColor(rightButton, "c_1_5");
            PbThemeManager.getInstance().setTextColor(leftButton, "c_1_7");
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, rightValue);
            }

            if (checkedListener != null) {
                checkedListener.onCheckChangeNotify(1);
            }
        }
    }

    /**
     * Paints two views from the inflated layout with fixed theme keys; unlike bgColor, these are
     * not reapplied in onThemeChanged.
     */
    private void initThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface OnRadioButtonCheckedListener {
        public void onCheckChangeNotify(int checkedPosition);
    }

    /**
     * Example: with leftValue 1, rightValue 2 and a stored 2, the right button is selected. If the
     * stored value matches neither, nothing changes; if both values are equal, the left button
     * wins. Without a file and key, the values are kept but nothing is read.
     */
    public void setPrefAttrs(String prefFile, String prefKey, int leftValue, int rightValue, int defaultValue) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.defaultValue = defaultValue;

        if (prefFile != null && prefKey != null) {
            int defaultState = PbPreferenceEngine.getInstance().getInt(this.prefFile, this.prefKey, defaultValue);
            if (defaultState == leftValue) {
                setSelection(0);
            } else if (defaultState == rightValue) {
                setSelection(1);
            }
        }
    }

    /**
     * Any index other than 0 or 1 is ignored.
     */
    public void setSelection(int index) {
        if (index == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if (index == 1) {
            rightButton.setChecked(true);
            leftButton.setChecked(false);
        }
    }

    /**
     * A null text leaves that button's label unchanged.
     */
    public void setButtonText(String textFirst, String textSecond) {
        if (null != textFirst && leftButton != null) {
            leftButton.setText(textFirst);
        }

        if (null != textSecond && rightButton != null) {
            rightButton.setText(textSecond);
        }
    }
}
