package com.galrero.pbmobile.trade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade home page (PbTradeHomeFragment, PbTradeHome.json): after the futures login the trade
 * page of the main frame (page 902000) shows the account, the fund tiles and the futures pages; 交易下单 opens the
 * futures order page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeHomeJobTest {

    @Test
    public void tradeHomeJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the order page the login opened
        }
        // the main navigator's trade page (as the account switch page opens it)
        PbUIManager.getInstance().execUICommand(new PbUICommand(902000, PbTradeLoginJobTest.loginPage.get(), new Intent(), false));
        PbFirstMainActivity main = (PbFirstMainActivity) PbStart.follow(RuntimeEnvironment.getApplication(),
                PbTradeLoginJobTest.loginPage.get(), 1, PbFirstMainActivity.class);
        PbTradeLoginJobTest.idle();

        assertTrue(String.valueOf(main.mCurrentFragment), main.mCurrentFragment instanceof PbTradeHomeFragment);
        View home = main.mCurrentFragment.getView();
        List<String> texts = PbTradeLoginJobTest.texts(home, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("期货资金账号：80****01（期货客**）")
                && texts.contains("浮动盈亏") && texts.contains("银期转账") && texts.contains("期权行权"));
        assertEquals("889000.00", texts.get(texts.indexOf("可用资金") + 1));

        View order = PbTradeFundsJobTest.find(home, "交易下单");
        while (!order.hasOnClickListeners()) {
            order = (View) order.getParent();
        }
        order.performClick();
        PbTradeLoginJobTest.idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PbTradeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(802301, opened.getIntExtra("pageId", 0));
    }
}
