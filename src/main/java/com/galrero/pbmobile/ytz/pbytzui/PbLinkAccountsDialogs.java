/*
 * Builds a non-cancellable themed dialog in code: a padded message above a row of two equal-width
 * text buttons. Callers set the message, the button texts and boldness, and a listener, then call
 * show. Each click passes the clicked view and this dialog object to the listener, which decides
 * whether to dismiss. Clicks made before a listener is set are ignored.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 关联账户提示：一段说明文字和左右两个按钮
 */
public class PbLinkAccountsDialogs {

    public interface OnButtonClickedListener {
        void onLeftButtonClicked(View view, PbLinkAccountsDialogs clickedDialog);

        void onRightButtonClicked(View view, PbLinkAccountsDialogs clickedDialog);
    }

    private final Dialog dialog;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;
    private OnButtonClickedListener listener;

    public PbLinkAccountsDialogs(Context context) {
        // 16dp converted to pixels; it serves as the text padding and, tripled, as the 48dp button
        // height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        contentView = new TextView(context);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = createButton(context);
        rightButton = createButton(context);
        // Gives the right button a different theme color, replacing the one createButton set.
        rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, padding * 3, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, padding * 3, 1));
        root.addView(buttons);

        // The lambdas read listener at click time, so a listener set after construction is still
        // used.
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftButtonClicked(v, this);
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightButtonClicked(v, this);
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Back presses do not close the dialog; it stays open until dismiss is called.
        dialog.setCancelable(false);
        dialog.setContentView(root);
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, -2f);
    }

    private static TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * @param bold 按钮文字是否加粗
     */
    public void setLeftButtonAppearance(String text, boolean bold) {
        leftButton.setText(text);
        // setFakeBoldText draws a synthetic bold on the button's own paint without changing its
        // typeface.
        leftButton.getPaint().setFakeBoldText(bold);
    }

    public void setRightButtonAppearance(String text, boolean bold) {
        rightButton.setText(text);
        rightButton.getPaint().setFakeBoldText(bold);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Checking isShowing first means calling dismiss twice, or before show, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
