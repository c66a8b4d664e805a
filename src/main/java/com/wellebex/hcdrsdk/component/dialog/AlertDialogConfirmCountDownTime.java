/*
 * A confirmation dialog that starts a caller-supplied CountDownTimer each time it is shown. The
 * caller's timer callbacks update whatever the countdown displays. The builder's onDestroy cancels
 * the timer, so the builder must be kept for as long as the countdown needs stopping.
 */
package com.wellebex.hcdrsdk.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

/**
 * 带倒计时的双录提示框：显示时开始计时(计时内容由调用方的CountDownTimer更新)，onDestroy停止计时
 */
public class AlertDialogConfirmCountDownTime extends AlertDialogConfirm {

    protected AlertDialogConfirmCountDownTime(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialogConfirm.Builder {
        /**
         * The timer is started by the dialog but stays owned by the builder, which is the only
         * place that cancels it.
         */
        private CountDownTimer countDownTimer;

        public Builder(Context context) {
            super(context);
        }

        public Builder setCountDownTimer(CountDownTimer countDownTimer) {
            this.countDownTimer = countDownTimer;
            return this;
        }

        /**
         * Cancels the timer only. The dialog is neither dismissed nor changed.
         */
        public void onDestroy() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        @Override
        public AlertDialogConfirmCountDownTime create() {
            AlertDialogConfirmCountDownTime dialog = new AlertDialogConfirmCountDownTime(context);
            bind(dialog);
            // The timer starts on show, not on create, so time spent before show() is not counted.
            // Each later show() starts it again from the full duration.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                }
            });
            return dialog;
        }
    }
}
