/*
 * Keeps at most one loading dialog in a static slot that is shared across the app. show builds the
 * dialog from a caller-supplied layout, fills in or hides the message view, and displays it.
 * dismisDialog and onStop empty the slot, so the next show builds a fresh dialog. The spinner
 * animation starts on each window focus change and is cleared on dismissal through the static
 * image view.
 */
package com.wellebex.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.R;

public class CustomLoadDialog extends Dialog {
    /**
     * Shared instance. While it is non-null, show returns it unchanged and ignores the new
     * message, layout and listener.
     */
    private static CustomLoadDialog dialog;
    /**
     * Spinner view found in the current dialog's layout. It is static so that dismisDialog can
     * stop its animation without a dialog reference.
     */
    private static ImageView imageView;
    private Animation animation;
    private static Handler mHandler = new Handler();

    public CustomLoadDialog(Context context) {
        super(context);
    }

    public CustomLoadDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stops the spinner first, then dismisses and empties the slot. When nothing is showing, both
     * null checks make this a no-op.
     */
    public static void dismisDialog() {
        if (imageView != null) {
            imageView.clearAnimation();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * indeterminate goes to setCancelable, so true lets a back press cancel the dialog and fire
     * the listener. The layout at resourceId must contain a view with id message, because that
     * view is either filled or set to GONE.
     */
    public static CustomLoadDialog show(Context context, CharSequence message, boolean indeterminate, DialogInterface.OnCancelListener cancelable, int resourceId) {
        if (dialog == null) {
            dialog = new CustomLoadDialog(context, R.style.hlgb_Custom_Progress);

            dialog.setTitle("");
            dialog.setContentView(resourceId);
            if (message != null && message.length() != 0) {
                TextView txt = (TextView) dialog.findViewById(R.id.message);
                txt.setText(message);
            } else {//风格为无字段
                dialog.findViewById(R.id.message).setVisibility(View.GONE);
            }
            dialog.setCancelable(indeterminate);
            dialog.setOnCancelListener(cancelable);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp1 = window.getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp1);

            // The cast assumes context is an Activity; showing on a finishing Activity is skipped,
            // and that dialog is returned without being stored.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                CustomLoadDialog unshown = dialog;
                dialog = null;
                return unshown;
            }
        }
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Empties the slot only when this instance is the stored one, so a late stop of an older
        // dialog does not drop the reference to a newer one.
        if (dialog == this) {
            dialog = null;
            imageView = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost, so the spinner is looked up again and its
        // animation restarted each time. Fill-after keeps the final frame when the animation ends.
        imageView = (ImageView) findViewById(R.id.spinnerImageView);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.hlgb_spinner);
        animation.setFillAfter(true);
        if (animation != null) {
            imageView.startAnimation(animation);
        }
    }

    /**
     * Makes the message view visible again, since show may have hidden it, then sets the text. A
     * null or empty message leaves the view as it was.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

}
