package com.galrero.pbmobile.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.BindingPropDialog;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

/**
 * 云交易绑定账号的提示框：认证失败、绑定确认与错误提示，显示在当前界面上
 */
public class PbBindDialog implements BindingPropDialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAuthRegisterProp(final String msg) {
        mainHandler.post(() -> {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg(TextUtils.isEmpty(msg) ? "认证失败" : msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", v -> {
                    })
                    .setPositiveButton("重新认证", v ->
                            PbBindAccountManager.getInstance().onUserConfirmRegister(progressOf(activity)))
                    .show();
        });
    }

    @Override
    public void onAuthErrorProp(final String msg) {
        showMessage(msg);
    }

    @Override
    public void onBindDialog(final boolean isBind, final String title, final String msg, @Nullable final String ok, final BindUserInfo bInfo) {
        mainHandler.post(() -> {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            new PbAlertDialog(activity).builder()
                    .setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", v -> PbBindAccountManager.getInstance().onUserCancel(bInfo))
                    .setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, v ->
                            PbBindAccountManager.getInstance().onUserConfirmBind(isBind, bInfo,
                                    bInfo == null ? null : bInfo.id, progressOf(activity)))
                    .show();
        });
    }

    @Override
    public void onErrorProp(final String msg) {
        showMessage(msg);
    }

    private void showMessage(final String msg) {
        mainHandler.post(() -> {
            Activity activity = currentActivity();
            if (activity == null || TextUtils.isEmpty(msg)) {
                return;
            }
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg(msg)
                    .setPositiveButton("确定", v -> {
                    })
                    .show();
        });
    }

    private static Activity currentActivity() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private static BindingProgress progressOf(Activity activity) {
        return activity instanceof PbBaseActivity ? ((PbBaseActivity) activity).getBindingProgress(null) : null;
    }
}
