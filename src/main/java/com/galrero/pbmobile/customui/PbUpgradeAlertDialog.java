/*
 * Builder-style wrapper around a Dialog; builder() must run first, since it inflates the layout,
 * finds the views and creates the dialog every other method uses. Setters return this for
 * chaining, and each button handler runs the caller's listener and then may dismiss.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;

/**
 * 版本升级提示框：版本号、更新说明、"不再提示"勾选、取消与立即更新按钮
 */
public class PbUpgradeAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView versionText;
    private TextView contentText;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button positiveButton;
    /**
     * Read at the moment the confirm button is clicked, so it may be set before or after
     * setPositiveButton.
     */
    private boolean keepShowAfterClick = false;

    public PbUpgradeAlertDialog(Context context) {
        this.context = context;
    }

    public PbUpgradeAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_upgrade_alertdialog, null);
        versionText = view.findViewById(R.id.tv_upgrade_version);
        contentText = view.findViewById(R.id.tv_upgrade_content);
        checkBox = view.findViewById(R.id.cb_upgrade_no_tip);
        cancelButton = view.findViewById(R.id.btn_upgrade_cancel);
        positiveButton = view.findViewById(R.id.btn_upgrade_confirm);
        // The "don't remind" box starts hidden; setCheckBox or setCheckBoxVisibale shows it.
        checkBox.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, -2f);
        return this;
    }

    public PbUpgradeAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbUpgradeAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbUpgradeAlertDialog setVersion(String version) {
        versionText.setText(version);
        return this;
    }

    public PbUpgradeAlertDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public PbUpgradeAlertDialog setCheckBox(boolean checked, String text) {
        checkBox.setChecked(checked);
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    public PbUpgradeAlertDialog setCheckBoxVisibale(int visibility) {
        checkBox.setVisibility(visibility);
        return this;
    }

    public boolean getCheckBoxChecked() {
        // A hidden box counts as unchecked, even if setCheckBox checked it earlier.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    public PbUpgradeAlertDialog setCancelVisible(int visibility) {
        cancelButton.setVisibility(visibility);
        return this;
    }

    /**
     * 点击按钮后是否保持对话框（强制升级时不允许关闭）
     */
    public PbUpgradeAlertDialog keepDialogShowAfterClick(boolean keep) {
        keepShowAfterClick = keep;
        return this;
    }

    public PbUpgradeAlertDialog setCancelButton(final View.OnClickListener listener) {
        // Setting a handler also shows the cancel button, undoing an earlier
        // setCancelVisible(GONE).
        cancelButton.setVisibility(View.VISIBLE);
        // The cancel button always dismisses after the listener, whatever keepShowAfterClick says.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public PbUpgradeAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Only the confirm button honours the keep flag.
            if (!keepShowAfterClick) {
                dismiss();
            }
        });
        return this;
    }

    public boolean isShowing() {
        // False before builder() has run, since the dialog is only created there.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Skips showing when the host activity is finishing or destroyed, as its window can no
        // longer host a dialog; a context that is not an activity is shown as is.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is absent or already hidden, so both the button handlers
        // and callers can call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
