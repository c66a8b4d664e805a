/*
 * Singleton that routes entry into trading. jumpTrade either opens PbTradeLoginActivity or treats
 * the current user as already logged in, and then goes through onLoginSuccess. onLoginSuccess
 * opens an order page chosen by the login type and tells the registered listeners. It then
 * finishes the login activity according to the request code. needShowTradeLogin applies the same
 * decision as jumpTrade without acting on it.
 */
package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbTradeLoginUIController implements PbOnTradeFragmentListener {

    /**
     * Request codes 1000, 1001 and 1002 suppress page navigation in onLoginSuccess. 1003 and 1004
     * get no special handling there, so they navigate like any other code.
     */
    public static final int PB_NEW_QUICK_TRADE_WINDOW = 1000;
    public static final int PB_START_FOR_LOGIN_RESULT = 1001;
    public static final int PB_QUICK_MANAGER = 1002;
    public static final int PB_ACCOUNT_SWITCH = 1003;
    public static final int PB_JUMPFROM_MAINPANEL = 1004;
    private static final String TAG = "PbTradeLoginUIController";

    /**
     * Copy-on-write, so the loops in onLoginSuccess run over a snapshot even if listeners are
     * added or removed during a callback.
     */
    private final List<PbTradeLoginListener> listeners;

    private static PbTradeLoginUIController instance;
    private static Activity cachedActivity;
    private static Handler handler;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    public synchronized static PbTradeLoginUIController getInstance() {
        if (instance == null) {
            instance = new PbTradeLoginUIController();
        }

        return instance;
    }

    private PbTradeLoginUIController() {
        listeners = new CopyOnWriteArrayList<>();
        initContext();
    }

    public void initContext() {
    }

    public void destroyContext() {

    }

    public void addListener(PbTradeLoginListener listener) {
        // Null listeners and listeners already present are both skipped and only logged.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            PbLog.d("This PbHQListener instance is already registed!");
        }
    }

    public void jumpTrade(Activity fromActivity, String loginType, int requestCode, int jumpFrom, boolean isQuickTrade) {

        // The login screen opens when a refresh is pending, when there is no current trade data,
        // or when that data's mTradeLoginFlag is false. Only a logged-in current account skips
        // straight to onLoginSuccess.
        if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
            startLoginActivity(fromActivity, loginType, requestCode, jumpFrom, isQuickTrade);
        } else {
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    loginWithCurrentUser();
                } else {
                    startLoginActivity(fromActivity, loginType, requestCode, jumpFrom, isQuickTrade);
                }
            } else {
                startLoginActivity(fromActivity, loginType, requestCode, jumpFrom, isQuickTrade);
            }
        }
    }

    private void loginWithCurrentUser() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String loginModType = "";
        if (user != null) {
            loginModType = user.getLoginType();
        }

        // Passes request code -1, which matches none of the suppressing codes, so navigation
        // happens whenever an activity is available. With no current user the login type is "".
        onLoginSuccess(loginModType, activity, -1);
    }

    public boolean needShowTradeLogin() {
        // Returns false only when no refresh is pending and the current trade data reports logged
        // in.
        boolean needShow = true;
        if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
            return true;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
            if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                needShow = false;
            }
        }
        return needShow;
    }

    private void startLoginActivity(Activity fromActivity, String loginType, int requestCode, int jumpFrom, boolean isQuickTrade) {
        // Falls back to the top activity of the stack. If that is also null, nothing is launched.
        if (fromActivity == null) {
            fromActivity = PbActivityStack.getInstance().currentActivity();
        }
        Intent intent = new Intent();
        if (fromActivity != null) {
            intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, loginType);
            intent.putExtra(PbTradeLoginActivity.KEY_JUMPTYPE, jumpFrom);
            intent.putExtra(PbTradeLoginActivity.KEY_QUICKTRADE, isQuickTrade);
            intent.putExtra(PbTradeLoginActivity.KEY_WITHBACK, true);
            intent.setClass(fromActivity, PbTradeLoginActivity.class);
            // A request code of 0 or below uses startActivity, so no result comes back. For
            // example, 1001 uses startActivityForResult and later receives RESULT_OK from
            // onLoginSuccess.
            if (requestCode <= 0) {
                fromActivity.startActivity(intent);
            } else {
                fromActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void onLoginSuccess(String loginType, Activity activity, int requestCode) {
        if (activity == null) {
            activity = PbActivityStack.getInstance().currentActivity();
        }

        // Navigation needs an activity, whether passed in or found on the stack.
        boolean toOrderPager = (activity != null);
        boolean toTradeGuidePager = true;

        /** 快速交易窗口、登录结果回调及快速交易管理，不进行页面跳转 */
        if (requestCode == PB_NEW_QUICK_TRADE_WINDOW
                || requestCode == PB_START_FOR_LOGIN_RESULT
                || requestCode == PB_QUICK_MANAGER) {
            toOrderPager = false;
            toTradeGuidePager = false;
        }

        if (toOrderPager) {
            // Maps login types to page ids: "8" to 802301, "6" to 802201, "0" or "5" to 802101,
            // "7" to 802601, "10" to 802701, "9" to 802801. Any other type opens no page.
            if (loginType.equalsIgnoreCase("8")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802301);
                PbUICommand command = new PbUICommand(802301, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            } else if (loginType.equalsIgnoreCase("6")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802201);
                PbUICommand command = new PbUICommand(802201, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802101);
                PbUICommand command = new PbUICommand(802101, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            } else if (loginType.equalsIgnoreCase("7")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802601);
                PbUICommand command = new PbUICommand(802601, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            } else if (loginType.equalsIgnoreCase("10")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802701);
                PbUICommand command = new PbUICommand(802701, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            } else if (loginType.equalsIgnoreCase("9")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802801);
                PbUICommand command = new PbUICommand(802801, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);

            }
        }

        // Listeners are sent to the trade guide when the config shows a trade home for this type
        // and navigation is allowed. Otherwise they go to the order pager, but only if an activity
        // was found. With a suppressing request code neither callback fires.
        boolean show = PbTradeConfigJson.getInstance().isShowTradeHome(loginType);
        if (show && toTradeGuidePager) {
            for (PbTradeLoginListener listener : listeners) {
                listener.gotoTradeGuideFragment(loginType);
            }
        } else {
            if (toOrderPager) {
                for (PbTradeLoginListener listener : listeners) {
                    listener.gotoTradeOrderPager(loginType);
                }
            }
        }

        // Only PbTradeLoginActivity is finished. Codes 1000 and 1001 first set RESULT_OK for the
        // waiting caller. Code 1002 finishes and then tells PbQuickTradeManager. Every other code
        // just finishes.
        if (activity instanceof PbTradeLoginActivity) {
            if (requestCode == PB_NEW_QUICK_TRADE_WINDOW || requestCode == PB_START_FOR_LOGIN_RESULT) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (requestCode == PB_QUICK_MANAGER) {
                activity.finish();
                PbQuickTradeManager.getInstance().loginSuccess(loginType);
            } else {
                activity.finish();
            }
        }
    }

    public void removeListener(PbTradeLoginListener listener) {
        // A null listener is ignored. Removing one that was never added has no effect.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}
