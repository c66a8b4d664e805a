/*
 * Drives a type-9 login through the risk confirmation page under Robolectric, reusing the login
 * page, main frame and helpers held statically by PbTradeLoginJobTest. loginToRiskBook logs in,
 * takes the intent the login page started for a result and builds the risk page from it. After a
 * button tap, returnResult hands that page's result back to the login page by hand. Each test
 * therefore calls openLoginPage, loginToRiskBook, a tap and then returnResult, in that order.
 */
package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The login risk confirmation (PbTradeLoginRiskConfirmActivity): a foreign futures login (type 9, with the
 * waipan config's showTradeRiskBook) first shows the risk book; agreeing completes the login and the trade home of
 * type 9 shows; refusing logs the account out and leaves the login page open.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginRiskConfirmJobTest {

    /** Logs in the foreign futures account and opens the risk confirmation that the login started. */
    private static ActivityController<PbTradeLoginRiskConfirmActivity> loginToRiskBook(View root) throws Exception {
        // The login page must already offer the foreign trade text; on failure the message is the
        // whole collected text list.
        assertTrue(PbTradeLoginJobTest.texts(root, new ArrayList<>()).toString(),
                PbTradeLoginJobTest.texts(root, new ArrayList<>()).contains("外盘交易"));
        PbTradeLoginJobTest.login(root, "90010001", "555555");
        // Peeking leaves the started intent queued, so returnResult can later take it with
        // getNextStartedActivityForResult.
        Intent risk = shadowOf(PbTradeLoginJobTest.loginPage.get()).peekNextStartedActivityForResult().intent;
        assertEquals(PbTradeLoginRiskConfirmActivity.class.getName(), risk.getComponent().getClassName());
        ActivityController<PbTradeLoginRiskConfirmActivity> page =
                Robolectric.buildActivity(PbTradeLoginRiskConfirmActivity.class, risk).setup();
        PbTradeLoginJobTest.idle();
        List<String> texts = PbTradeLoginJobTest.texts(page.get().getWindow().getDecorView(), new ArrayList<>());
        // The && short-circuits, so indexOf is used only once the title is found; the book's
        // heading must be the very next collected text.
        assertTrue(texts.toString(), texts.contains("电子交易风险揭示书")
                && texts.get(texts.indexOf("电子交易风险揭示书") + 1).startsWith("外盘期货交易风险揭示书"));
        return page;
    }

    private static void returnResult(ActivityController<PbTradeLoginRiskConfirmActivity> page) throws Exception {
        Activity login = PbTradeLoginJobTest.loginPage.get();
        // Passes the result code and intent that the risk page set on finishing to the login page,
        // consuming the intent peeked in loginToRiskBook.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        PbTradeLoginJobTest.idle();
    }

    @Test
    public void agreedRiskBookCompletesLogin() throws Exception {
        View root = PbTradeLoginJobTest.openLoginPage("9");
        ActivityController<PbTradeLoginRiskConfirmActivity> page = loginToRiskBook(root);
        // While the risk book is open, the login page stays alive.
        assertFalse(PbTradeLoginJobTest.loginPage.get().isFinishing());

        page.get().findViewById(R.id.btn_agree).performClick();
        // The tap finishes the risk page, so its result is set before returnResult reads it.
        assertTrue(page.get().isFinishing());
        returnResult(page);

        // The login page finishes only after it has received the agreed result.
        assertTrue(PbTradeLoginJobTest.loginPage.get().isFinishing());
        PbFirstMainActivity main = (PbFirstMainActivity) PbTradeLoginJobTest.mainFrame;
        assertTrue(String.valueOf(main.mCurrentFragment), main.mCurrentFragment instanceof PbTradeHomeFragment);
        List<String> texts = PbTradeLoginJobTest.texts(main.mCurrentFragment.getView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("可用资金"));
        // The funds value is the text collected right after the 可用资金 label.
        assertEquals("100000.00", texts.get(texts.indexOf("可用资金") + 1));
    }

    @Test
    public void refusedRiskBookLeavesLoginUndone() throws Exception {
        View root = PbTradeLoginJobTest.openLoginPage("9");
        ActivityController<PbTradeLoginRiskConfirmActivity> page = loginToRiskBook(root);

        page.get().findViewById(R.id.btn_refuse).performClick();
        assertTrue(page.get().isFinishing());
        returnResult(page);

        // Refusing keeps the login page open, and the PbJYDataManager singleton holds no current
        // trade data.
        assertFalse(PbTradeLoginJobTest.loginPage.get().isFinishing());
        assertNull(PbJYDataManager.getInstance().getCurrentTradeData());
    }
}
