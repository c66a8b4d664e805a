/*
 * A confirmation dialog with an optional icon, title, message and two buttons, built only through
 * its nested Builder. The Builder collects values, and create() makes the dialog and hands it to
 * bind(), which fills the fixed layout. Subclasses reuse the same bind() through their own Builder
 * subclasses, changing only the dialog type or what happens on show. Elements with no value are
 * hidden rather than left blank.
 */
package com.wellebex.hcdrsdk.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hcdrsdk.R;

/**
 * 双录提示框：图标、标题、内容，确认(positiveButton)与取消(negativeButton)两个按钮
 */
public class AlertDialogConfirm extends Dialog {

    /**
     * Protected so that dialogs come from a Builder. The window has no title bar and a transparent
     * background, so only the content layout is drawn.
     */
    protected AlertDialogConfirm(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Fields are protected so subclass builders can read them in their own create() and pass the
     * dialog to the same bind().
     */
    public static class Builder {
        protected final Context context;
        protected int imageId;
        protected String title;
        protected String message;
        /**
         * -1 means the message keeps the gravity set in the layout. Any other value is applied in
         * bind().
         */
        protected int gravity = -1;
        protected String positiveText;
        protected String negativeText;
        protected DialogInterface.OnClickListener positiveListener;
        protected DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImage(int imageId) {
            this.imageId = imageId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Any setter called after create() has no effect on the returned dialog, because bind()
         * copies the values once.
         */
        public AlertDialogConfirm create() {
            AlertDialogConfirm dialog = new AlertDialogConfirm(context);
            bind(dialog);
            return dialog;
        }

        /**
         * 把内容填入对话框：没有文字的按钮隐藏
         */
        protected void bind(final Dialog dialog) {
            // The content view must be set before the findViewById calls below; otherwise they
            // find nothing.
            dialog.setContentView(R.layout.hcdr_alert_dialog_confirm);
            ImageView image = dialog.findViewById(R.id.image);
            // An image id of 0, the default, hides the icon.
            if (imageId != 0) {
                image.setImageResource(imageId);
            } else {
                image.setVisibility(View.GONE);
            }
            TextView titleView = dialog.findViewById(R.id.title);
            titleView.setText(title);
            // The title is hidden when null or empty. The message view is always shown, even with
            // no text.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView messageView = dialog.findViewById(R.id.message);
            messageView.setText(message);
            if (gravity != -1) {
                messageView.setGravity(gravity);
            }
            bindButton(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        }

        private static void bindButton(final Dialog dialog, int id, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            // Only a null text hides the button. An empty string still shows a blank button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, closing the dialog is up to the listener. With none, a
                    // click just dismisses it.
                    if (listener != null) {
                        // `which` is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
