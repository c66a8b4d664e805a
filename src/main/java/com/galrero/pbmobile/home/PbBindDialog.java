/*
 * Turns each cloud-trade binding callback into an Intent of extras and opens the bind dialog page
 * with it. Each callback fills its own set of keys, and onAuthErrorProp reuses the error path of
 * onErrorProp. openBindPage posts the work to the main looper, so a callback on any thread opens
 * the page from the UI thread, on whichever activity is current at that moment.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingPropDialog;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 云交易绑定账号的提示：认证失败、绑定确认与错误提示，交给绑定对话页（802340）显示
 */
public class PbBindDialog implements BindingPropDialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAuthRegisterProp(final String msg) {
        Intent intent = new Intent();
        intent.putExtra("auth_errMsg", msg);
        openBindPage(intent);
    }

    @Override
    public void onAuthErrorProp(final String msg) {
        onErrorProp(msg);
    }

    @Override
    public void onBindDialog(final boolean isBind, final String title, final String msg, @Nullable final String ok, final BindUserInfo bInfo) {
        Intent intent = new Intent();
        intent.putExtra("current_user_info", bInfo);
        intent.putExtra("dialog_content", msg);
        intent.putExtra("positive_btn_content", ok);
        intent.putExtra("isReplace", isBind);
        // A null user info gives a null bindID rather than a failure.
        intent.putExtra("bindID", bInfo == null ? null : bInfo.bindId);
        openBindPage(intent);
    }

    @Override
    public void onErrorProp(final String msg) {
        Intent intent = new Intent();
        intent.putExtra("errMsg", msg);
        openBindPage(intent);
    }

    private void openBindPage(final Intent intent) {
        mainHandler.post(() -> {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            // With no activity on the stack, the request is dropped, not queued for later.
            if (activity == null) {
                return;
            }
            PbUIManager.getInstance().execUICommand(
                    new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG, activity, intent, false));
        });
    }
}
