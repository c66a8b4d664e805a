/*
 * A confirmation dialog meant to show one button. It binds the same layout as the parent dialog;
 * only the type differs.
 */
package com.wellebex.hcdrsdk.component.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有一个按钮的双录提示框
 */
public class AlertDialogSingleBtnConfirm extends AlertDialogConfirm {

    protected AlertDialogSingleBtnConfirm(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialogConfirm.Builder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * Maps the single button to the positive slot. The negative button stays hidden because
         * its text remains null, unless setNegativeButton is also called.
         */
        public Builder setButton(String text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        @Override
        public AlertDialogSingleBtnConfirm create() {
            AlertDialogSingleBtnConfirm dialog = new AlertDialogSingleBtnConfirm(context);
            bind(dialog);
            return dialog;
        }
    }
}
