package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbTradeMoneyActivity;
import com.galrero.stubs.engine.TradeEngine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, two accounts: after the futures and the stock logins, the account switch page
 * (PbTradeAccountSwitchActivity) lists both and makes the picked futures account the current one.
 * When that account's link drops, the app logs in again on it by itself and its funds load again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbTradeAccountJobTest {

    /** Opens the funds page (PbTradeMoneyActivity, left on top) and reads its available funds. */
    private static String available() throws InterruptedException {
        PbTradeMoneyActivity page = Robolectric.buildActivity(PbTradeMoneyActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        List<String> texts = PbTradeLoginJobTest.texts(page.getWindow().getDecorView(), new ArrayList<>());
        return texts.get(texts.indexOf("可用资金") + 1);
    }

    @Test
    public void accountSwitchAndReconnect() throws Exception {
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.openLoginPage("8"), "80010001", "111111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, "0");
        PbTradeLoginActivity stock = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.login(stock.getWindow().getDecorView(), "00010001", "222222");
        assertEquals("00010001", PbJYDataManager.getInstance().getCurrentTradeData().zjzh);

        PbTradeAccountSwitchActivity page = Robolectric.buildActivity(PbTradeAccountSwitchActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_trade_account_switch);
        assertEquals(2, list.getAdapter().getCount());
        // the title bar holds only back and 交易账号; the accounts list under it, 登录其他账号 below; each word drawn
        assertEquals(java.util.Arrays.asList("交易账号"), PbTradeLoginJobTest.texts(page.findViewById(R.id.ind_trade_acc_switch_head), new ArrayList<>()));
        assertEquals("登录其他账号", ((android.widget.TextView) page.findViewById(R.id.btn_trade_login_other_account)).getText().toString());
        PbTradeLoginJobTest.onScreen(page, "account_switch", R.id.tv_public_head_middle_name, R.id.lv_trade_account_switch, R.id.btn_trade_login_other_account);
        PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
        int futures = "80010001".equals(((PbUser) list.getAdapter().getItem(0)).getAccount()) ? 0 : 1;
        list.performItemClick(list, futures, futures);
        PbTradeLoginJobTest.idle();
        assertTrue(page.isFinishing());
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertEquals("80010001", tradeData.zjzh);

        // the link drops while the funds page shows: the app logs in again on the same
        // connection, and the funds load again
        assertEquals("889000.00", available());
        TradeEngine.get().drop(tradeData.cid);
        PbTradeLoginJobTest.idle();
        assertEquals(1709, tradeData.mCurrentConnectState);
        assertEquals("889000.00", available());
    }
}
