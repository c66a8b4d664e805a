/*
 * Shows one shared, centered dialog with an optional message, kept in a static field so that every
 * caller reaches the same instance. show builds and shows it only when none is stored.
 * dismisDialog and the delayed task from setAutoDismiss close whatever instance is stored at that
 * moment. onStop clears the field when the stored dialog itself stops, so the next show builds a
 * fresh dialog.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.R;

/**
 * 
 * 自定义对话框
 *
 */
public class ToastDialog extends Dialog {

    private static ToastDialog dialog;
	private static ImageView imageView;
	private Animation animation;
	private static Handler mHandler = new Handler();
	
	public ToastDialog(Context context) {
		super(context);
	}

	public ToastDialog(Context context, int theme) {
		super(context, theme);
	}

    /**
     * Dismisses and forgets the stored dialog; when none is stored it does nothing, so repeated
     * calls are harmless.
     */
    public static void dismisDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
    
    /**
     * When autoDismiss is true, this runs dismisDialog after dismissTime milliseconds. It closes
     * whichever dialog is stored when the delay ends, which may be newer than the one showing when
     * the task was scheduled. Nothing is scheduled when autoDismiss is false.
     */
    public static void setAutoDismiss(boolean autoDismiss, long dismissTime) {
        if (autoDismiss) {
        	mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismisDialog();
				}
			}, dismissTime);
        }
    }

    public static ToastDialog show(Context context, CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // If a dialog is already stored it is returned as is, and the message, cancelable and
        // cancelListener passed in this call are not applied.
        if (dialog == null) {
            dialog = new ToastDialog(context, R.style.hlgb_Custom_Progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.hlgb_toast_dialog);
            // A null or empty message hides the text view, leaving only the rest of the layout.
            if (message == null || message.length() == 0) {
                dialog.findViewById(R.id.message).setVisibility(View.GONE);
            } else {
                TextView txt = (TextView) dialog.findViewById(R.id.message);
                txt.setText(message);
            }
            // 按返回键是否取消
            dialog.setCancelable(cancelable);
            // 监听返回键处理
            dialog.setOnCancelListener(cancelListener);
            // 设置居中
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            // 设置背景层透明度
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            
            dialog.getWindow().setAttributes(lp);
            // A finishing Activity gets no window, and that dialog is returned without being
            // stored.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                ToastDialog unshown = dialog;
                dialog = null;
                return unshown;
            }
        }
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared field only if it still points to this instance, so stopping an older
        // dialog cannot drop a newer one.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Null or empty messages are ignored, leaving the previous text and visibility in place.
     * Otherwise the view is made visible again, undoing the GONE that show sets for an empty
     * message.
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
