/*
 * Shows the app's pop-ups: one-button alerts, two-button confirms, a custom-layout notice, a
 * centred toast and a delayed loading dialog. alert, both confirm overloads and
 * showSystemNotificationDialog keep their dialog in the shared sAlertDialog; alert and the notice
 * do nothing while it is set, whereas confirm overwrites it. alertDialog and confirmDialog instead
 * hand their listeners to UpdateDialogHelper and open UpdateDialogActivity, passing mode 3 or 2.
 * The loading dialog is scheduled on a Handler and tracked by sLoadingDialog and
 * sShowLoadingDialog, which dismissProgressDialog resets so a pending show is dropped.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.servicegmu.download.UpdateDialogActivity;
import com.wellebex.servicegmu.download.UpdateDialogHelper;

/**
 * 在线更新提示框
 * 1.稍候再说/立即/取消更新 confirm
 * 2.系统公告（iPhone）样式  showSystemNotificationDialog
 * 3.知道了提示  tip警告  alert
 */
public final class OnlineUpdateNotificationHelper {

    /**
     * Dialog currently shown by alert, confirm or showSystemNotificationDialog; because two of
     * them return early while it is non-null, each close path (button, cancel listener, notice
     * button) sets it back to null.
     */
    private static AlertDialog sAlertDialog;
    // Clears sAlertDialog when the back key closes it, so it does not block the next dialog.
    private static final DialogInterface.OnCancelListener CLEAR_ON_CANCEL = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The identity check stops the cancel of an older dialog from clearing a newer one
            // that confirm stored over it.
            if (sAlertDialog == dialog) {
                sAlertDialog = null;
            }
        }
    };

    /**
     * Set only when the posted runnable actually shows the dialog; while non-null, further
     * showProgressDilalog calls return at once.
     */
    private static Dialog sLoadingDialog;
    /**
     * Created lazily on the first call; the no-argument Handler binds to the calling thread's
     * Looper, so later posts run on that thread.
     */
    private static Handler sHanderIdle;
    /**
     * True from scheduling until dismissProgressDialog; the posted runnable checks it, so a
     * dismiss during the delay cancels the show.
     */
    private static boolean sShowLoadingDialog;

    /**
     * One-button warning that the back key cannot close; the button label goes on the negative
     * slot and positiveListener runs after the dialog is dismissed.
     */
    public static void alert(Context oContext, final String sMsg, final DialogInterface.OnClickListener positiveListener,
                             final String title, final String posititveButton) {
        // 防止重复弹出
        if (sAlertDialog != null) {
            return;
        }
        // A null context counts as finished; a non-Activity context never does.
        if (isActivityFinished(oContext)) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(oContext).setIcon(android.R.drawable.ic_dialog_alert);

        alertDialogBuilder.setTitle(title).setMessage(sMsg);

        // With cancel disabled this button is the only way out, so clearing sAlertDialog here is
        // what lets later alerts appear.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // remove current dialog
                sAlertDialog = null;
                // current dialog dismiss
                dialog.dismiss();

                if (positiveListener != null) {
                    positiveListener.onClick(dialog, id);
                }
            }
        };

        // 屏蔽掉返回键
        alertDialogBuilder.setCancelable(false);

        // 只有一个按钮，就用这句
        alertDialogBuilder.setNegativeButton(posititveButton, listener);

        // setCanceledOnTouchOutside is applied to the dialog returned by show(), after it is
        // already visible.
        sAlertDialog = alertDialogBuilder.show();
        sAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Registers the listener before launching the page so the page can find it; there is no
     * negative listener, the page gets mode 3 and an empty fifth text, and it is launched from
     * HybridCore's context, not oContext.
     */
    public static void alertDialog(Context oContext, final String sMsg, final DialogInterface.OnClickListener positiveListener,
                                   final String title, final String posititveButton) {
        UpdateDialogHelper.getInstance(oContext).registListener(positiveListener, null);
        UpdateDialogActivity.openDialogPage(HybridCore.getInstance().getContext(), 3, title, sMsg, posititveButton, "");
    }

    /**
     * Unlike alert there is no sAlertDialog guard, so this replaces the tracked reference; the
     * back key can still cancel, which CLEAR_ON_CANCEL handles.
     */
    public static void confirm(Context oContext, String title, String message, String positiveButton, final DialogInterface.OnClickListener positiveListener,
                               String nagetiveButton, final DialogInterface.OnClickListener negativeListener) {
        if (isActivityFinished(oContext)) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(oContext).setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle(title).setMessage(message);

        // Both buttons share this listener and it dispatches on id; e.g. tapping the negative
        // button gives BUTTON_NEGATIVE, fails the positive check and reaches negativeListener.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                sAlertDialog = null;
                if (which_pd == id) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, id);
                    }
                    return;
                }

                if (which_ng == id) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, id);
                    }
                }

            }
        };

        alertDialogBuilder.setOnCancelListener(CLEAR_ON_CANCEL);
        // A null or empty label leaves that button out; with both empty the dialog has no buttons
        // and only the back key closes it.
        if (!TextUtils.isEmpty(positiveButton)) {
            alertDialogBuilder.setPositiveButton(positiveButton, listener);
        }

        if (!TextUtils.isEmpty(nagetiveButton)) {
            alertDialogBuilder.setNegativeButton(nagetiveButton, listener);
        }

        sAlertDialog = alertDialogBuilder.show();
        sAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same hand-off as alertDialog but in mode 2, with both listeners and dialogType passed
     * through to the page.
     */
    public static void confirmDialog(Context oContext, int dialogType, String title, String sMsg, final String posititveButton, final DialogInterface.OnClickListener positiveListener,
                                     final String negativeButton, final DialogInterface.OnClickListener negativeListener) {
        UpdateDialogHelper.getInstance(oContext).registListener(positiveListener, negativeListener);
        UpdateDialogActivity.openDialogPage(HybridCore.getInstance().getContext(), 2,
                title, sMsg, posititveButton, negativeButton, dialogType);
    }

    /**
     * 显示弹框接口
     */
    public static void confirm(Context oContext, View view, String title, String message, String positiveButton, final DialogInterface.OnClickListener positiveListener,
                               String nagetiveButton, final DialogInterface.OnClickListener negativeListener) {
        if (isActivityFinished(oContext)) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder;

        // With a null view this builds the same dialog as the other confirm; otherwise the view is
        // shown along with the title and message.
        if (view == null) {
            alertDialogBuilder = new AlertDialog.Builder(oContext).setIcon(android.R.drawable.ic_dialog_alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(oContext).setView(view).setIcon(android.R.drawable.ic_dialog_alert);
        }

        alertDialogBuilder.setTitle(title).setMessage(message);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                sAlertDialog = null;
                if (which_pd == id) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, id);
                    }
                    return;
                }

                if (which_ng == id) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, id);
                    }
                }

            }
        };

        alertDialogBuilder.setOnCancelListener(CLEAR_ON_CANCEL);
        if (!TextUtils.isEmpty(positiveButton)) {
            alertDialogBuilder.setPositiveButton(positiveButton, listener);
        }

        if (!TextUtils.isEmpty(nagetiveButton)) {
            alertDialogBuilder.setNegativeButton(nagetiveButton, listener);
        }

        sAlertDialog = alertDialogBuilder.show();
        sAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Centred toast moved 20 px down from the middle.
     */
    public static void showMessage(Context context, String message) {
        Toast oToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        oToast.setGravity(Gravity.CENTER, 0, 20);
        oToast.show();
    }

    /**
     * Ignored while another tracked dialog is up or the message is null or empty.
     */
    public static void showSystemNotificationDialog(Context oContext, String sMessage) {
        if (sAlertDialog != null) {
            return;
        }

        if (TextUtils.isEmpty(sMessage)) {
            return;
        }

        if (isActivityFinished(oContext)) {
            return;
        }

        // 绑定系统提示框布局
        View dialogView = View.inflate(oContext, R.layout.hlsc_qii_widget_system_notification, null);
        TextView oTextView = (TextView) dialogView.findViewById(R.id.system_notification_content);
        oTextView.setText(sMessage);

        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(oContext);
        builder.setOnCancelListener(CLEAR_ON_CANCEL);
        // The builder shows an empty dialog, then setContentView swaps in the inflated layout, so
        // the dialog's look and its close button come from that layout.
        sAlertDialog = builder.show();
        sAlertDialog.setContentView(dialogView);
        sAlertDialog.setCanceledOnTouchOutside(false);

        // 默认情况下，对话框的小窗体背景是不透明的，要改变透明度的解决方法
        Window window = sAlertDialog.getWindow();
        // Replaces the default opaque window background so the rounded drawable shows.
        window.setBackgroundDrawableResource(R.drawable.hlsc_x_style_rounded_rectangle_system_notification);

        View oButton = dialogView.findViewById(R.id.system_notification_button);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check skips the work if the tracked dialog was already cleared, e.g. by
                // a back-key cancel.
                if (sAlertDialog != null) {
                    sAlertDialog.dismiss();
                    sAlertDialog = null;
                }
            }
        });
    }

    /**
     * isDelayed gives a 1000 ms delay, otherwise 0, and the show is posted either way. Calls made
     * before a dialog exists each post a runnable, but the null check inside run lets only the
     * first one show.
     */
    public static void showProgressDilalog(final Activity activity, final String sClew, boolean isDelayed) {
        int iDuration = isDelayed ? DELAYED_DURATION_MILLIS : 0;

        final Context appContext = activity.getApplicationContext();
        if (null == appContext) {
            return;
        }
        if (null != sLoadingDialog) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        // 延时显示
        if (null == sHanderIdle) {
            sHanderIdle = new Handler();
        }
        sShowLoadingDialog = true;

        sHanderIdle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State is checked again because during the delay the activity may finish, a
                // dismiss may arrive or another runnable may have shown a dialog.
                if (sShowLoadingDialog && !activity.isFinishing() && null == sLoadingDialog) {
                    Display oDisplay = activity.getWindowManager().getDefaultDisplay();
                    Dialog oLoadingDialog = new Dialog(activity, R.style.hlsc_qii_progress_dialog) {
                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            // On back-key release the static state is reset first; the event is
                            // then passed on so the cancelable dialog closes normally.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                dismissProgressDialog();
                                return super.dispatchKeyEvent(event);
                            }
                            return super.dispatchKeyEvent(event);
                        }
                    };

                    Window oWindow = oLoadingDialog.getWindow();
                    oWindow.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams oWindowLayoutParams = oWindow.getAttributes();
                    // The window takes the full display size, e.g. 1080 × 1920 on such a screen.
                    oWindowLayoutParams.height = oDisplay.getHeight();
                    oWindowLayoutParams.width = oDisplay.getWidth();
                    oWindow.setAttributes(oWindowLayoutParams);

                    oLoadingDialog.setCancelable(true);
                    oLoadingDialog.setCanceledOnTouchOutside(false);
                    View oContentView = LinearLayout.inflate(activity, R.layout.hlsc_qii_progress_dialog, null);
                    TextView oClewView = (TextView) oContentView.findViewById(R.id.qii_msg_loadding_clew);
                    if (!TextUtils.isEmpty(sClew)) {
                        oClewView.setText(sClew);
                    }

                    oContentView.findViewById(R.id.loading_img)
                            .startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.hlsc_loading_animation));
                    // Content is 20 px narrower than the display, e.g. 1060 on a 1080-wide one.
                    oLoadingDialog.addContentView(oContentView, new LinearLayout.LayoutParams(oDisplay.getWidth() - 20, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Stored before show() so the back handler and dismissProgressDialog always
                    // find it.
                    sLoadingDialog = oLoadingDialog;
                    oLoadingDialog.show();
                }
            }
        }, iDuration);
    }

    /**
     * Clearing the flag first voids any pending show; the reference is nulled even if the dialog
     * was not showing, so the next call can proceed.
     */
    public static void dismissProgressDialog() {
        sShowLoadingDialog = false;
        if (null != sLoadingDialog && sLoadingDialog.isShowing()) {
            sLoadingDialog.dismiss();
        }

        sLoadingDialog = null;
    }

    private static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        }

        boolean isFinished = false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFinished = activity.isFinishing();
        }
        return isFinished;
    }

    /**
     * Button ids compared in the confirm listeners.
     */
    private static final int which_pd = AlertDialog.BUTTON_POSITIVE;
    private static final int which_ng = AlertDialog.BUTTON_NEGATIVE;

    // 弹出框延时时间
    private static final int DELAYED_DURATION_MILLIS = 1000;
}
