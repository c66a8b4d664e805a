/*
 * Handles a trade logout in two stages. It may first show a non-cancellable notice on the top
 * activity. Then, either directly or from that notice's confirm button, it clears trade state,
 * closes the activities above the main one and switches the main activity to its login page.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.uimanager.data.PbJYDataManager;

/**
 * 交易登出后的处理：关闭交易界面，回到主界面的交易登录页
 */
public class PbTradeLogoutUtils {

    /**
     * @param confirmRequired 先提示用户交易已登出，确认后再回到登录页
     * @param shouldLock      登出全部交易账户，之后必须重新登录
     */
    public static void procLogout(boolean confirmRequired, final boolean shouldLock) {
        Activity current = PbActivityStack.getInstance().currentActivity();
        // Without a live top activity the notice cannot be shown, so the flow goes straight to the
        // login return even when confirmation was requested.
        if (confirmRequired && current != null && !current.isFinishing()) {
            new PbAlertDialog(current).builder()
                    .setTitle("提示")
                    .setMsg("交易已登出，请重新登录")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", v -> backToTradeLogin(shouldLock))
                    .show();
        } else {
            backToTradeLogin(shouldLock);
        }
    }

    private static void backToTradeLogin(boolean shouldLock) {
        if (shouldLock) {
            PbJYDataManager.getInstance().logoutAllAccount(0, 0);
            PbJYDataManager.getInstance().clearCurrentCid();
        }
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;

        PbBaseActivity main = PbActivityStack.getInstance().getMainActivity();
        // 关闭主界面之上的交易界面
        Activity top = PbActivityStack.getInstance().currentActivity();
        // Pops activities from the top until it reaches the main activity, an empty stack, or an
        // activity that is already finishing; any activities beneath a finishing one stay open.
        while (top != null && top != main && !top.isFinishing()) {
            top.finish();
            PbActivityStack.getInstance().removeActivity(top);
            top = PbActivityStack.getInstance().currentActivity();
        }
        if (main instanceof PbBaseMainActivity) {
            ((PbBaseMainActivity) main).gotoLoginFragment(true);
        }
    }
}
