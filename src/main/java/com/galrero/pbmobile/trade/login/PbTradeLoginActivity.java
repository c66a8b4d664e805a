/*
 * Hosts the trade login fragment. onPreCreated sets the layout and then shows the fragment,
 * passing on the extras that PbTradeLoginUIController.startLoginActivity writes. An existing
 * fragment is reused by its tag, or a new one is created, and it is shown or added in a single
 * transaction.
 */
package com.galrero.pbmobile.trade.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbTradeLoginActivity extends PbBaseActivity {

    /**
     * 弹框登录入口，登录类型
     */
    public final static String KEY_LOGINTYPE = "LOGINTYPE";
    /**
     * The jump origin as an int. It defaults to -1 when it is absent.
     */
    public final static String KEY_JUMPTYPE = "JUMPTYPE";
    public final static String KEY_QUICKTRADE = "QUICKTRADE";
    public final static String KEY_WITHBACK = "WITHBACK";

    private PbTradeLoginFragment loginFragment;
    private FragmentManager fragmentManager;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_quick_trade_login);
        showLoginFragment();
    }

    private void showLoginFragment() {
        Intent intent = getIntent();

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        if (loginFragment == null) {
            // The fragment is looked up by its class-name tag, so an activity rebuilt with
            // restored fragments reuses the one already attached instead of stacking a second
            // copy.
            loginFragment = (PbTradeLoginFragment) fragmentManager.findFragmentByTag(PbTradeLoginFragment.class.getName());
        }

        if (loginFragment == null) {
            loginFragment = new PbTradeLoginFragment();
        }

        String loginType = intent.getStringExtra(KEY_LOGINTYPE);
        // Only a non-empty login type overwrites the remembered goto type. A launch without this
        // extra keeps whatever was stored before.
        if (!TextUtils.isEmpty(loginType)) {

            //记住当前进来的交易登录类型
            PbJYDataManager.getInstance().setGotoLoginType(loginType);

        }

        // When the extras are missing, withBack and quickTrade both default to true and jumpFrom
        // to -1.
        boolean isWithBack = intent.getBooleanExtra(KEY_WITHBACK, true);
        boolean isQuickTrade = intent.getBooleanExtra(KEY_QUICKTRADE, true);
        int jumpFrom = intent.getIntExtra(KEY_JUMPTYPE, -1);
        loginFragment.setLoginParam(isQuickTrade, isWithBack, jumpFrom);

        String loginUIUID = loginFragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The add uses the class name as its tag, the same tag the lookup above searches, which
        // keeps reuse working on the next pass.
        if (loginFragment.isAdded()) {
            fragmentTransaction.show(loginFragment);
        } else {
            fragmentTransaction.add(R.id.flayout_content, loginFragment, loginUIUID);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Passes the launch intent and login type on to processIntent, but only when the activity has
     * an intent.
     */
    private void handleLoginType(String loginType) {
        Intent intent = getIntent();
        if (getIntent() != null) {
            processIntent(intent, loginType);
        }
    }

    private void resetState() {
    }

    private void processIntent(Intent intent, String loginType) {
    }

    public interface LoginSuccess {
        void onLoginSuccess(String loginType);
    }
}
