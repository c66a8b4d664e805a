package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.start.PbStart;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbCheckCode;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the trade login page (PbTradeLoginActivity) logs in to the trade stand-in with account,
 * password and check code; a wrong password is refused with the broker's message, the right one
 * leaves the account logged in with the online timer running.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginJobTest {

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    /** The login page that openLoginPage opened. */
    public static org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> loginPage;

    /** The main frame that openLoginPage followed the start to. */
    public static android.app.Activity mainFrame;

    /** The login page that finished at the login, until the next page shows. */
    private static org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> finished;

    /** As Android does, the finished login page is destroyed before the next page opens. */
    private static final ActivityLifecycleCallback DESTROY_FINISHED = (activity, stage) -> {
        org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> page = finished;
        if (stage == Stage.PRE_ON_CREATE && page != null && activity != page.get()) {
            finished = null;
            if (page.get().getApplication() == RuntimeEnvironment.getApplication() && !page.get().isDestroyed()) {
                page.close();
            }
        }
    };

    /** From the start: the app boots as Android would, then the trade login page of the login type opens. */
    public static View openLoginPage(String loginType) throws InterruptedException {
        android.app.Activity startup = PbStart.start(1);
        View agree = startup.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
        }
        mainFrame = com.galrero.pbmobile.startup.PbStartupTest.followToMainFrame(startup);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, loginType);
        loginPage = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup();
        PbTradeLoginActivity activity = loginPage.get();
        idle();
        PbStart.destroyFinished();
        return activity.getWindow().getDecorView();
    }

    public static void login(View root, String account, String password) throws InterruptedException {
        ((EditText) root.findViewById(R.id.edit_zhanghu)).setText(account);
        ((EditText) root.findViewById(R.id.edit_mima)).setText(password);
        EditText code = root.findViewById(R.id.edit_yanzhengma);
        if (code != null && code.isShown()) {
            code.setText(PbCheckCode.getInstance().getCode());
        }
        root.findViewById(R.id.btn_trade_login).performClick();
        idle();
        if (loginPage != null && loginPage.get().getWindow().getDecorView() == root && loginPage.get().isFinishing()) {
            finished = loginPage;
            ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(DESTROY_FINISHED);
        }
    }

    @Test
    public void loginRefusedThenAccepted() throws Exception {
        View root = openLoginPage("8");
        assertTrue(texts(root, new ArrayList<>()).contains("期货交易"));

        login(root, "80010001", "123123");
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(texts(refused.getWindow().getDecorView(), new ArrayList<>()).toString(),
                texts(refused.getWindow().getDecorView(), new ArrayList<>()).contains("交易密码错误"));
        refused.dismiss();

        login(root, "80010001", "111111");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertNotNull(tradeData);
        assertTrue(tradeData.mTradeLoginFlag);
        assertEquals("80010001", tradeData.zjzh);
        assertEquals("80010001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
    }
}
