package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

/**
 * Job 2 from the main frame's "mine" tab: after a quote account login the account row opens the quote account
 * settings (PbWaiPanHQSettingActivity); auto-login switched on there is kept and read by the next quote login page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWaiPanHQSettingJobTest {

    /** Taps a key of the security keyboard that the password field opens, switching its letter/digit pad as needed. */
    private static void key(Activity a, String name) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager());
        for (View root : wm.getViews()) {
            ArrayList<View> out = new ArrayList<>();
            root.findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
            for (View v : out) {
                if (v instanceof android.widget.Button && name.contentEquals(((TextView) v).getText())) {
                    v.performClick();
                    return;
                }
            }
        }
        key(a, Character.isLetter(name.charAt(0)) ? "ABC" : "123");
        key(a, name);
    }

    @Test
    public void autoLoginIsKeptAndReadByTheQuoteLoginPage() throws Exception {
        Activity main = PbFirstChoiceNavJobTest.mainFrame();
        View panel = main.findViewById(R.id.llayout_bottom_panel);
        PbSettingsJobsTest.clickable(panel, "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "未登录").performClick();
        Activity login = PbSettingsJobsTest.next(main);
        assertTrue(login instanceof PbHQLoginActivity);
        PbTradeLoginJobTest.idle();
        ((EditText) login.findViewById(R.id.edit_zhanghu)).setText("hq80010001");
        View password = login.findViewById(R.id.edit_mima);
        long t = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        PbTradeLoginJobTest.idle();
        for (char c : "hq123456".toCharArray()) {
            key(login, String.valueOf(c));
        }
        key(login, "完成");
        login.findViewById(R.id.btn_trade_login).performClick();
        for (int i = 0; i < 30 && !login.isFinishing(); i++) {
            PbTradeLoginJobTest.idle();
        }
        assertTrue(login.isFinishing());

        // the mine tab shown again names the account; its row opens the quote account settings
        PbSettingsJobsTest.clickable(panel, "行情").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(panel, "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "hq80010001").performClick();
        Activity settings = PbSettingsJobsTest.next(main);
        assertTrue(settings instanceof PbWaiPanHQSettingActivity);
        ToggleButton save = settings.findViewById(R.id.tb_save_account);
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_auto_login)).isChecked());
        settings.findViewById(R.id.tb_auto_login).performClick();
        assertTrue(save.isChecked()); // auto-login keeps the account too
        settings.finish();

        // the next quote login page reads the kept switches: it ticks both and fills the account the app holds
        Activity again = Robolectric.buildActivity(PbHQLoginActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        assertEquals("hq80010001", ((EditText) again.findViewById(R.id.edit_zhanghu)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_save_zhanghu)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());
    }
}
