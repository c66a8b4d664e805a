/*
 * Builds the same layout as AlertDialogConfirm through the inherited bind(); only the dialog type
 * differs. Buttons appear only when their text is set.
 */
package com.wellebex.hcdrsdk.component.dialog;

import android.content.Context;

/**
 * 只有内容和一个按钮的提示框
 */
public class CustomerAlertDialog extends AlertDialogConfirm {

    protected CustomerAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialogConfirm.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomerAlertDialog create() {
            CustomerAlertDialog dialog = new CustomerAlertDialog(context);
            bind(dialog);
            return dialog;
        }
    }
}
