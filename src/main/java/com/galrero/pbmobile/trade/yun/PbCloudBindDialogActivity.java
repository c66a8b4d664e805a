/*
 * A dialog-only activity that reads its launch intent and shows up to three alert dialogs: a
 * confirmation for binding a trade account, a plain error, and an auth error offering to
 * reconnect. The bind and auth-error buttons pass the user's choice to the PbBindAccountManager
 * singleton. Every button handler dismisses its dialog and finishes the activity. Binding and
 * re-registering get a BindingProgress callback from getBindingProgress, which drives this
 * activity's loading dialog through showProgressDialog and closeProgressDialog. While resumed, the
 * activity registers messageHandler with PbUIManager under mPagerId, and it unregisters it on
 * pause.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbCloudBindDialogActivity extends FragmentActivity {

    /**
     * Key used to register this screen with PbUIManager and to look up its listener. It is set in
     * onCreate, so it is 0 before then.
     */
    public int mPagerId;

    /**
     * Handler given to the UI listener in onResume; onCreate points it at messageHandler.
     */
    public Handler mBaseHandler = null;

    /**
     * Drops messages with no data bundle and those that preHandleMessage reports as consumed, and
     * does nothing further with the rest.
     */
    public PbHandler messageHandler = new PbHandler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            if (preHandleMessage(msg)) {
                return;
            }
        }
    };
    private PbUIListener uiListener;
    /**
     * Loading dialog owned by this activity; it is null when none has been built or after
     * closeProgressDialog has closed a showing one.
     */
    private Dialog progressDialog;

    /**
     * Back does nothing, so the activity leaves only through a dialog button or through a dismiss
     * listener that calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Shown only when the intent carries a non-empty auth_errMsg. The dialog cannot be cancelled,
     * and dismissing it by any route finishes the activity through the dismiss listener.
     */
    private void showAuthErrorDialog(Intent intent) {
        String errMsg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.setOnDismissListener(PbCloudBindDialogActivity.this::finishOnAuthErrorDismiss);
        dialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("重新连接", new PbAlertDialog.OnDialogClickedListener() {
                    @Override
                    public void onDialogClicked(View v) {
                        // Reconnect path: asks the manager to register again and hands it a
                        // progress callback with no custom loading text.
                        confirmRegister(dialog,v);
                    }
                }).setCancelable(false).
                setTitle("提示").setMsg(errMsg).show();
    }

    private void finishOnAuthErrorDismiss(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Same pattern as the auth-error dialog, keyed on the errMsg extra. Its single button only
     * dismisses and finishes, without calling the manager.
     */
    private void showErrorDialog(Intent intent) {
        String errMsg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.setOnDismissListener(PbCloudBindDialogActivity.this::finishOnErrorDismiss);
        dialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("确定", new PbAlertDialog.OnDialogClickedListener(){

                    @Override
                    public void onDialogClicked(View v) {
                        dismissAndFinish(dialog, v);
                    }
                })
                .setCancelable(false).
                setTitle("提示").show();
    }

    private void finishOnErrorDismiss(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Needs a BindUserInfo parcelable under current_user_info, otherwise nothing is shown. The
     * message and positive-button text fall back to built-in defaults when their extras are
     * missing or empty.
     */
    private void showBindConfirmDialog(Intent intent) {
        BindUserInfo bindUserInfo = (BindUserInfo) intent.getParcelableExtra("current_user_info");
        if (bindUserInfo == null) {
            return;
        }
        PbAlertDialog dialog = new PbAlertDialog(this);
        String dialogContent = intent.getStringExtra("dialog_content");
        String msg;
        if (TextUtils.isEmpty(dialogContent)) {
            msg = "是否绑定当前的交易账号";
        } else {
            msg = dialogContent;
        }
        String positiveBtn = intent.getStringExtra("positive_btn_content");
        String positiveBtnContent;
        if (TextUtils.isEmpty(positiveBtn)) {
            positiveBtnContent = "绑定";
        } else {
            positiveBtnContent = positiveBtn;
        }
        // With isReplace false the bind ID is fixed at "-1". With isReplace true it comes from the
        // bindID extra, which is null if that extra is absent.
        boolean isReplace = intent.getBooleanExtra("isReplace", false);
        String bindID;
        if (isReplace) {
            bindID = intent.getStringExtra("bindID");
        } else {
            bindID = "-1";
        }
        dialog.builder()
                .setCancelable(false)
                .setMsg(msg)
                .setPositiveButton(positiveBtnContent, new PbAlertDialog.OnDialogClickedListener() {
                    @Override
                    public void onDialogClicked(View v) {
                        confirmBind(isReplace, bindUserInfo, bindID, dialog, v);
                    }
                })
                .setNegativeButton("取消", new PbAlertDialog.OnDialogClickedListener() {
                    @Override
                    public void onDialogClicked(View v) {
                        cancelBind(bindUserInfo, dialog, v);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * The progress callbacks are tied to this activity, and finish() runs right after handing them
     * over. Once the activity is finishing no new loading dialog is shown, and one still open is
     * closed at destroy.
     */
    private void confirmBind(boolean isReplace, BindUserInfo bindUserInfo, String bindID, PbAlertDialog dialog, View v) {
        BindingProgress setter = getBindingProgress("交易账号绑定中...");
        PbBindAccountManager.getInstance().onUserConfirmBind(isReplace, bindUserInfo, bindID, setter);
        dialog.dismiss();
        finish();
    }

    /**
     * Reports the refusal for this user to the manager; no progress callback is involved.
     */
    private void cancelBind(BindUserInfo bindUserInfo, PbAlertDialog dialog, View v) {
        PbBindAccountManager.getInstance().onUserCancel(bindUserInfo);
        dialog.dismiss();
        finish();
    }

    private void confirmRegister(PbAlertDialog dialog, View v) {
        PbBindAccountManager.getInstance().onUserConfirmRegister(getBindingProgress(null));
        dialog.dismiss();
        finish();
    }

    private void dismissAndFinish(PbAlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pb_cloud_dialog_bind_activity);
        Intent intent = getIntent();
        // Each show method returns early when its extra is missing, so the intent selects which
        // dialog appears. An intent carrying several of these extras stacks several dialogs.
        showBindConfirmDialog(intent);
        showErrorDialog(intent);
        showAuthErrorDialog(intent);

        // The key and handler are assigned here, before onResume reads them.
        mPagerId = 802340;
        mBaseHandler = messageHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. Only the error and bind-confirm dialogs
        // are re-run here, not the auth-error one.
        setIntent(intent);
        showErrorDialog(getIntent());
        showBindConfirmDialog(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
            uiListener.unRegHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this key as top in PbUIManager, then attaches mBaseHandler to its listener.
        // onPause detaches it again, so the registration spans only the resumed period.
        PbUIManager.getInstance().registerTop(mPagerId);

        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still open, because closeProgressDialog skips its work once
        // isDestroyed is true.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
    /**
     * Skipped when the activity is destroyed, to avoid touching a window that is gone; the
     * reference is then kept.
     */
    public void closeProgressDialog() {
        if (!isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // The field is cleared after closing, so the next showProgressDialog builds a
                // fresh dialog.
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public void showProgressDialog(
            String closeTip
           ) {
        // 关闭上一次弹出的进度条
        closeProgressDialog();
        // Checked after the previous dialog is closed, so a finishing activity still closes an old
        // dialog but never opens a new one.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // A showing dialog was nulled by closeProgressDialog, so a new one is built with this
        // closeTip. A dialog that exists but is not showing is reused and keeps its earlier text.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);

            // An empty or null closeTip leaves the layout's own loading text.
            if (!TextUtils.isEmpty(closeTip)) {
                TextView tv = (TextView) progressDialog.findViewById(R.id.loading_text);
                tv.setText(closeTip);
            }

            // Back cannot cancel it; only closeProgressDialog or destroy removes it.
            progressDialog.setCancelable(false);//设为false，则不退出

        }
        progressDialog.show();
    }

    /**
     * Each call builds a new callback that captures message and is bound to this activity.
     * showProgress does nothing once the activity is finishing, and dismissProgress does nothing
     * once it is destroyed.
     */
    public BindingProgress getBindingProgress(String message) {
        return new BindingProgress() {
            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }

            @Override
            public void showProgress() {
                showProgressDialog(message);
            }
        };
    }
}
