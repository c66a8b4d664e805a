/*
 * Setting row made of a title, an optional red dot and a switch. Once setPrefAttrs binds a
 * preference section and key, every switch change is written to that boolean preference before the
 * caller's listener runs. A second, separate preference drives the dot: the dot shows while that
 * flag is false, and setGuidePrefShowed hides it and stores true.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 设置行：标题（布局中的 android:text）加一个开关，可带"新功能"红点。
 * setPrefAttrs 之后开关状态读写该偏好项。
 */
public class Pb_toggle_layout extends LinearLayout {

    public interface OnCheckListenrer {
        void onChecked(View view, boolean isChecked);
    }

    private final TextView titleText;
    private final View redSpot;
    private final Switch toggle;
    private String prefSection;
    private String prefKey;
    private String guidePrefSection;
    private String guidePrefKey;
    private OnCheckListenrer onCheckListener;

    public Pb_toggle_layout(Context context) {
        this(context, null);
    }

    public Pb_toggle_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PbSettingRowViews.initRow(this);
        titleText = PbSettingRowViews.title(this, attrs);
        redSpot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        redSpot.setBackground(dot);
        redSpot.setVisibility(GONE);
        // Converts 8 dp to pixels: at density 2.0 the dot is 16 px square, and fractional results
        // are truncated toward zero.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        addView(redSpot, new LayoutParams(size, size));
        toggle = new Switch(context);
        addView(toggle);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is saved only once a key is bound, so changes before setPrefAttrs are
                // not stored. The caller's listener is told either way.
                if (prefKey != null) {
                    PbPreferenceEngine.getInstance().saveBoolean(prefSection, prefKey, isChecked);
                }
                if (onCheckListener != null) {
                    onCheckListener.onChecked(Pb_toggle_layout.this, isChecked);
                }
            }
        });
    }

    public void setPrefAttrs(String section, String key, boolean defaultValue) {
        // The binding is cleared first so that the setChecked below, which fires the change
        // listener, does not write the value back, or write it to a previously bound key when
        // rebinding. A listener that is already set is still told of the change.
        prefSection = null;
        prefKey = null;
        toggle.setChecked(PbPreferenceEngine.getInstance().getBoolean(section, key, defaultValue));
        prefSection = section;
        prefKey = key;
    }

    /**
     * 红点在该偏好项为 false（尚未看过）时显示
     */
    public void setGuidePrefAttrs(String section, String key, boolean defaultValue) {
        guidePrefSection = section;
        guidePrefKey = key;
        boolean showed = PbPreferenceEngine.getInstance().getBoolean(section, key, defaultValue);
        // A stored true means the feature has been seen, which hides the dot; false shows it.
        redSpot.setVisibility(showed ? GONE : VISIBLE);
    }

    public void setGuidePrefShowed() {
        redSpot.setVisibility(GONE);
        // With no guide key bound, the dot is only hidden and nothing is stored.
        if (guidePrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(guidePrefSection, guidePrefKey, true);
        }
    }

    public void setChecked(boolean checked) {
        // This goes through the same change listener, so with a bound key it also saves the
        // preference.
        toggle.setChecked(checked);
    }

    public void setOnCheckListener(OnCheckListenrer listener) {
        this.onCheckListener = listener;
    }
}
