/*
 * Builds a risk-warning dialog on top of BaseEligibilityDialog, which gets its layout from
 * getLayoutRes. The constructor themes the views and then starts with the confirm box unchecked.
 * Callers fill the text through setTitle and setContent. setChecked ticks the checkbox and
 * recolours the confirm label to match. Every view lookup goes through the inherited dialog field,
 * so that dialog must already be built when super(activity) returns.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * @Description: 风险提示对话框
 */
public class RiskPromptDialog extends BaseEligibilityDialog {

    public Activity activity;

    public RiskPromptDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Theming must run before setChecked(false): applyThemeColors paints tv_confirm with
        // c_1_1, and setChecked then overrides that colour with the unchecked pb_color47.
        applyThemeColors();
        setChecked(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_risk_prompt_dialog;
    }

    /**
     * Only the checkbox state and the confirm label's colour change here: pb_color1 when checked,
     * pb_color47 when unchecked.
     */
    public void setChecked(boolean isChecked) {
        ((CheckBox) dialog.findViewById(R.id.cb_risk_confirm)).setChecked(isChecked);
        if (isChecked) {
            ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(activity.getResources().getColor(R.color.pb_color1));
        } else {
            ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(activity.getResources().getColor(R.color.pb_color47));
        }
    }

    public void setContent(String content) {
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
    }

    public void setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public void setupBinding() {

    }

    /**
     * Chooses the black or the normal background drawable from the current theme. Title, content
     * and checkbox text take the general text colour. Both action labels use c_1_1 and both
     * dividers use c_7_2.
     */
    private void applyThemeColors() {
        View root = dialog.findViewById(R.id.pb_risk_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            root.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            root.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_content)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((CheckBox) dialog.findViewById(R.id.cb_risk_confirm)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_cancle)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        dialog.findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        dialog.findViewById(R.id.divider_v).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

}
