package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Job 7 after the futures login: my eligibility asks the broker for the risk test result and its
 * status and, with none on record, prompts for the risk test, whose button opens the bundled risk
 * test page; the notices page lists the broker's notices and confirms the unread ones as read.
 * The answers arrive before the pages' query timeouts.
 */
@RunWith(RobolectricTestRunner.class)
public class PbEligibilityJobTest {

    private static Activity page(int pageId) throws Exception {
        return PbTradeFundsJobTest.page(pageId, PbActivityStack.getInstance().currentActivity(), new Intent());
    }

    /** Lets the pages' five-second query timeouts pass: an answered query has cancelled its own. */
    private static void pastTimeouts() throws InterruptedException {
        PbTradeLoginJobTest.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void eligibilityJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");

        Activity mine = page(820010);
        pastTimeouts();
        assertFalse(dialogTexts().toString(), dialogTexts().contains("查询超时"));
        List<String> shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("您尚未进行风险测评") && shown.contains("暂无结果"));
        View test = mine.findViewById(R.id.pb_btn_btn_my_eligibility_test);
        assertEquals("风险测评", ((android.widget.TextView) test).getText().toString());
        test.performClick();
        Intent riskTest = shadowOf(mine).getNextStartedActivity();
        assertEquals(PbWebViewNoNativeTitleActivity.class.getName(), riskTest.getComponent().getClassName());
        assertEquals("web0/modules/PbRiskEvaluatingPage/page.html", riskTest.getStringExtra("url"));
        mine.findViewById(R.id.pb_ib_back_my_eligibility_test).performClick();
        assertTrue(mine.isFinishing());

        // the notices: the broker's unread notice is listed; confirming sends its read confirmation,
        // which the broker answers; opened again, the notice is read and confirming sends nothing
        Activity notices = page(820020);
        pastTimeouts();
        assertFalse(dialogTexts().toString(), dialogTexts().contains("查询超时"));
        assertTrue(texts(notices.getWindow().getDecorView()).contains("风险揭示通知"));
        notices.findViewById(R.id.pb_notify_btn_ok).performClick();
        assertEquals("通知:风险揭示通知 已发送确认请求", ShadowToast.getTextOfLatestToast());
        pastTimeouts();
        assertFalse(dialogTexts().toString(), dialogTexts().contains("查询超时"));
        notices.finish();
        int toasts = ShadowToast.shownToastCount();
        Activity again = page(820020);
        pastTimeouts();
        assertEquals(View.VISIBLE, again.findViewById(R.id.pb_notify_btn_ok).getVisibility());
        again.findViewById(R.id.pb_notify_btn_ok).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
