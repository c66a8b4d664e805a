/*
 * Builds a fingerprint-login prompt with a title, a message, an optional check box and two
 * buttons. builder must run before any other method, since it creates the dialog, the check box
 * and both buttons that the setters change. Each button runs its listener and then closes the
 * dialog, and the caller reads the check box state through getCheckBoxChecked.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 提示开启指纹登录的对话框，带"不再提示"勾选框；空的按钮文字用默认文字
 */
public class PbFingerPrintAlertDialog {
    private final Context context;
    private Dialog dialog;
    private CheckBox checkBox;
    private Button posButton;
    private Button negButton;

    public PbFingerPrintAlertDialog(Context context) {
        this.context = context;
    }

    public PbFingerPrintAlertDialog builder() {
        LinearLayout panel = PbDialogViews.panel(context);
        PbDialogViews.title(context, panel).setText("指纹登录");
        TextView msg = PbDialogViews.text(context, panel);
        msg.setText("本机支持指纹识别，是否开启指纹登录？");
        checkBox = new CheckBox(context);
        checkBox.setText("不再提示");
        checkBox.setTextColor(context.getResources().getColor(R.color.pb_dialog_text));
        // Hidden until setCheckBox is called.
        checkBox.setVisibility(View.GONE);
        panel.addView(checkBox);
        LinearLayout row = PbDialogViews.buttonRow(context, panel);
        // Default labels; setNegativeButton and setPositiveButton replace them only when given
        // non-empty text.
        negButton = PbDialogViews.button(context, row, "暂不开启");
        // Added after the negative button, so it is second in the row.
        posButton = PbDialogViews.button(context, row, "去开启");
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(panel);
        return this;
    }

    public PbFingerPrintAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbFingerPrintAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negButton, text, listener);
    }

    public PbFingerPrintAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(posButton, text, listener);
    }

    /**
     * Shared by both button setters; null or empty text keeps the default label, and a null
     * listener still leaves the button closing the dialog.
     */
    private PbFingerPrintAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        if (text != null && !text.isEmpty()) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so the listener still sees the dialog open and can read
                // the check box.
                dialog.dismiss();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setCheckBox(boolean checked, String text) {
        checkBox.setChecked(checked);
        if (text != null && !text.isEmpty()) {
            checkBox.setText(text);
        }
        // Made visible on each call, together with setting the checked state; null or empty text
        // keeps the current label.
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean getCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public void show() {
        dialog.show();
    }
}
