package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

/** Job 5: the quote login refuses a wrong password with the server's reason, then logs in with the right one and closes. */
@RunWith(RobolectricTestRunner.class)
public class PbHQLoginJobTest {
    /**
     * Set by each test before it ends; tearDown pauses, stops and destroys it, so a test that
     * leaves it null fails there.
     */
    private ActivityController<PbHQLoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        PbQuotesTestStart.start();
        PbQuotesTestStart.settle(); // the start's own quote link is ready before the login page opens
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PbQuotesTestStart.stop();
    }

    /** Presses the keys of the security keyboard that the password field opens; '\b' is its delete key. */
    private static void type(Activity a, EditText password, String text) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A touch down and up inside the field opens the security keyboard; settling lets its
        // window appear before keys are sought.
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        PbQuotesTestStart.settle();
        for (char c : text.toCharArray()) {
            if (c == '\b') {
                assertTrue(key(a, "删除"));
                continue;
            }
            boolean letter = Character.isLetter(c);
            // A key missing from the shown layout means the other layout is up. For 'h' on the
            // digit layout, "ABC" is pressed, then 'h' must be found.
            if (!key(a, String.valueOf(c))) {
                key(a, letter ? "ABC" : "123");
                assertTrue(key(a, String.valueOf(c)));
            }
        }
        // 完成 closes the keyboard; its result is not checked.
        key(a, "完成");
    }

    private static boolean key(Activity a, String name) {
        // The keyboard can sit in its own window, so every root the window manager holds is
        // searched, not just the activity's decor.
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager());
        for (View root : wm.getViews()) {
            ArrayList<View> out = new ArrayList<>();
            root.findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
            for (View v : out) {
                // findViewsWithText matches any button whose text contains the name, ignoring
                // case, so exact equality keeps "A" from pressing "ABC".
                if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(name)) {
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // At most 100 settles; it returns quietly if the condition never holds, leaving the
        // failure to the assertions after it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            PbQuotesTestStart.settle();
        }
    }

    @Test
    public void wrongPasswordRefusedRightOneLogsIn() throws Exception {
        ShadowToast.reset();
        PbGlobalData.getInstance().setHQAccLogin(false);
        controller = Robolectric.buildActivity(PbHQLoginActivity.class).setup();
        PbHQLoginActivity a = controller.get();
        PbQuotesTestStart.settle();
        EditText account = a.findViewById(R.id.edit_zhanghu);
        EditText password = a.findViewById(R.id.edit_mima);
        account.setText("hq80010001");
        type(a, password, "hq654321");
        a.findViewById(R.id.btn_trade_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("行情账号或密码错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(PbGlobalData.getInstance().isHQLogin());
        assertFalse(a.isFinishing());

        ShadowToast.reset();
        // Eight deletes clear the eight characters of "hq654321" before the right password is
        // typed.
        type(a, password, "\b\b\b\b\b\b\b\bhq123456"); // the keyboard keeps the refused password: delete it first
        a.findViewById(R.id.btn_trade_login).performClick();
        // Finishing marks an accepted login, since only then does the page close itself.
        waitFor(a::isFinishing);
        assertEquals("行情服务准备就绪...", ShadowToast.getTextOfLatestToast());
        assertTrue(PbGlobalData.getInstance().isHQLogin());
        assertTrue(a.isFinishing());
        assertEquals(PbHQLoginFragment.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    /**
     * From the start, after the quotes drawer's 黑色, 我的's 未登录 opens the quote login, which draws its words, each
     * readable on its dark page (target/hq_login_black.png).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void loginPageReadsInBlack() throws Exception {
        PbGlobalData.getInstance().setHQAccLogin(false);
        com.galrero.pbmobile.home.PbFirstMainActivity main = com.galrero.pbmobile.startup.PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        PbListHeadsJobTest.pick(main, "我的行情");
        com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
        PbStart.tap(decor, "我的");
        PbQuotesTestStart.settle();
        Thread.sleep(600); // the row's click debouncer counts real time
        com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.tapAt(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(decor, "未登录"));
        PbHQLoginActivity a = (PbHQLoginActivity) PbStart.follow(org.robolectric.RuntimeEnvironment.getApplication(), main, 1, PbHQLoginActivity.class);
        // The page was started from the frame, not built here, so a controller is taken from it
        // for tearDown.
        controller = PbStart.controller(a);
        PbQuotesTestStart.settle();
        PbStart.png(a, new java.io.File("target/hq_login_black.png"));
        com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.drawn(a.getWindow().getDecorView());
        com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(a.getWindow().getDecorView());
    }
}
