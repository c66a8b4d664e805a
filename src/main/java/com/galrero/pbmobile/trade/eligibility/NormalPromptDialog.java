/*
 * Concrete eligibility prompt that keeps the base layout and binds nothing extra. Once the base
 * constructor has inflated the views, applyTheme picks the black or normal background drawable
 * from the current theme, then colours the title, both buttons and the two dividers. setContent
 * writes the message into the tv_title view and returns this, so it chains with the base setters
 * before show.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class NormalPromptDialog extends BaseEligibilityDialog {

    public NormalPromptDialog(Activity activity) {
        super(activity);
        applyTheme();
    }

    private void applyTheme() {
        // The lookups here need the base constructor to have set the content view already, so they
        // run only after super.
        View bg = dialog.findViewById(R.id.pb_eligibility_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            bg.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            bg.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        cancle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        confirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        View dd = dialog.findViewById(R.id.divider);
        dd.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        View dv = dialog.findViewById(R.id.divider_v);
        dv.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    @Override
    public void setupBinding() {

    }

    public NormalPromptDialog setContent(String content) {
        // The tv_title view also serves as the message body, so this replaces any title text.
        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        tv.setText(content);
        return this;
    }
}
