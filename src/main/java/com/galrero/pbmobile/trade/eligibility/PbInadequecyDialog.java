/*
 * Shows an informational dialog with a title, a content text and a confirm label, using the
 * inadequacy inform layout that getLayoutRes supplies. The constructor themes the views as soon as
 * the base constructor returns, so the inherited dialog must already hold that layout by then.
 * Callers then fill the texts through setTitle and setContent.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbInadequecyDialog extends BaseEligibilityDialog {

    public PbInadequecyDialog(Activity activity) {
        super(activity);
        applyTheme();
    }

    /**
     * Picks the black or the light background drawable from the current theme. Title and content
     * share the general text colour, while the confirm label and the divider take theme colour ids
     * "c_1_1" and "c_7_2".
     */
    private void applyTheme() {
        View dialogView = dialog.findViewById(R.id.pb_eligibility_inadequecy_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            dialogView.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            dialogView.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        confirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        dialog.findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    @Override
    public void setupBinding() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
    }

    /**
     * Looks the view up on each call rather than keeping a reference to it.
     */
    public void setContent(String content) {
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    public void setTitle(String title) {
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

}
