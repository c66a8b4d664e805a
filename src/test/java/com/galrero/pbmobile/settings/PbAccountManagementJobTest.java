package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.trade.PbCloudTradeJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Job 1 from the "mine" page: account management lists the cloud-trade bindings and removes one on request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbAccountManagementJobTest {

    private static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void boundAccountIsListedAndRemoved() throws Exception {
        // the app's own binding: the futures login from the 交易 tab binds the account at the cloud
        PbCloudTradeJobTest.loginBound();
        assertEquals(1, PbHttpStubServer.getBindingCount());
        // back from the order page that the login opened, to the main frame
        PbTradeLoginJobTest.shownPage.get().onBackPressed();
        PbTradeLoginJobTest.shownPage.pause().stop().destroy();
        Activity mine = PbTradeLoginJobTest.mainFrame;
        PbSettingsJobsTest.clickable(mine.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "账户管理").performClick();
        Activity page = PbSettingsJobsTest.next(mine);
        assertTrue(page instanceof PbAccountManagementActivity);
        ListView list = page.findViewById(R.id.account_list);
        await("list shown", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("解绑", ((TextView) row.findViewById(R.id.account_bind_state)).getText().toString());
        bindButton(page, "account_management", R.drawable.pb_layout_corner_3dp_bg);

        row.findViewById(R.id.account_clik_area).performClick();
        // the unbind question, not a prompt that the login's pages may have shown since
        PbTradeLoginJobTest.shownDialog("解绑后无法使用条件单/止损止盈，是否继续？").findViewById(R.id.btn_pos).performClick();
        await("list emptied", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_account_layout).getVisibility());
        assertEquals(0, PbHttpStubServer.getBindingCount());

        // 系统设置's 黑色: the page opened again shows its bind button on the black theme's background
        page.finish();
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = PbSettingsJobsTest.next(mine);
        settings.findViewById(R.id.rb_black_theme).performClick();
        settings.finish();
        Thread.sleep(OneTimeClickListener.CLICK_INTERVAL_MS); // a user's pause: the row drops a second tap within 300 ms
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "账户管理").performClick();
        bindButton(PbSettingsJobsTest.next(mine), "account_management_black", R.drawable.pb_layout_corner_3dp_bg_black);
    }

    /** The bind-account button shows on the page with the given background picture. */
    private static void bindButton(Activity page, String png, int background) throws Exception {
        PbTradeLoginJobTest.onScreen(page, png, R.id.account_bind_account);
        assertEquals(background, shadowOf(page.findViewById(R.id.account_bind_account).getBackground()).getCreatedFromResId());
    }
}
