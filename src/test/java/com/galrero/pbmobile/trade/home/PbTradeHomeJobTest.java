package com.galrero.pbmobile.trade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade home page (PbTradeHomeFragment, PbTradeHome.json): from the start, after the futures login from the
 * 交易 tab, back from the order page the login opened, the frame's 交易 tab shows the trade home (page 902000): its
 * title, the account, the fund tiles and the futures pages' rows, each drawn within the screen; a tap at each row's
 * place opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbTradeHomeJobTest {

    /** The rows of the futures trade home and the page that a tap at each opens. */
    private static final Object[][] ROWS = {
            {"交易下单", com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity.class},
            {"资金查询", com.galrero.pbmobile.trade.PbTradeMoneyActivity.class},
            {"银期转账", com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity.class},
            {"结算单", com.galrero.pbmobile.trade.PbTradeJSDActivity.class},
            {"期权行权", com.galrero.pbmobile.trade.PbTradeOtherActivity.class},
            {"修改密码", com.galrero.pbmobile.trade.PbTradePwdChangeActivity.class}};

    /**
     * Back from the pages over the frame, each by its back button (or the device's back; a settlement sheet by its
     * confirm button), the frame shows again.
     */
    public static PbFirstMainActivity backToFrame(Activity top) throws Exception {
        while (top != PbTradeLoginJobTest.mainFrame) {
            PbTradeLoginJobTest.idle();
            View back = top.findViewById(R.id.iv_back);
            if (back == null) {
                back = top.findViewById(top instanceof com.galrero.pbmobile.trade.PbTradeJSDActivity ? R.id.btn_jyjsd : R.id.img_public_head_left_back);
            }
            if (back != null) {
                PbTradeLoginJobTest.tapAt(back);
            } else {
                top.finish();
            }
            top = PbStart.follow(RuntimeEnvironment.getApplication(), top, 1);
        }
        return (PbFirstMainActivity) top;
    }

    /**
     * From the start, the gold login from the 交易 tab leaves the frame on its trade page; its account button opens
     * the account switch page, whose 登录其他账号 logs the futures account in: the futures order page opens over the
     * frame (the settlement sheet confirmed, its 暂不开启 tapped), whose trade page is then the futures trade home.
     */
    public static Activity futuresOrderOverFrame() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("黄金交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "70010001", "333333");
        Activity gold = PbTradeLoginJobTest.afterLogin();
        PbStart.adopt(PbTradeLoginJobTest.shownPage);
        PbFirstMainActivity main = backToFrame(gold);
        PbTradeLoginJobTest.tapAt(main.mCurrentFragment.getView().findViewById(R.id.img_public_head_right_user));
        Activity switcher = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1, com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity.class);
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(switcher.findViewById(R.id.btn_trade_login_other_account));
        Activity login = PbStart.follow(RuntimeEnvironment.getApplication(), switcher, 1, com.galrero.pbmobile.trade.login.PbTradeLoginActivity.class);
        PbTradeLoginJobTest.loginPage = PbStart.controller((com.galrero.pbmobile.trade.login.PbTradeLoginActivity) login);
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(login.getWindow().getDecorView(), "80010001", "111111");
        Activity sheet = PbStart.follow(RuntimeEnvironment.getApplication(), login, 2, com.galrero.pbmobile.trade.PbTradeJSDActivity.class);
        PbTradeLoginJobTest.tapAt(sheet.findViewById(R.id.btn_jyjsd)); // the settlement sheet is confirmed
        Activity order = PbStart.follow(RuntimeEnvironment.getApplication(), sheet, 1, com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity.class);
        PbTradeLoginJobTest.tapDialog("暂不开启");
        return order;
    }

    /** Taps the trade home's row named NAME where it shows and follows the page it opens. */
    public static Activity openRow(PbFirstMainActivity main, String name, Class<? extends Activity> type) throws Exception {
        View item = PbTradeFundsJobTest.find(main.mCurrentFragment.getView(), name);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        PbTradeLoginJobTest.idle(); // the row's OneTimeClickListener drops a tap within 300 ms of the last
        PbTradeLoginJobTest.tapAt(item);
        return PbStart.follow(RuntimeEnvironment.getApplication(), main, 1, type);
    }

    @Test
    public void tradeHomeJob() throws Exception {
        PbFirstMainActivity main = backToFrame(futuresOrderOverFrame());
        PbTradeLoginJobTest.idle();

        assertTrue(String.valueOf(main.mCurrentFragment), main.mCurrentFragment instanceof PbTradeHomeFragment);
        View home = main.mCurrentFragment.getView();
        List<String> texts = PbTradeLoginJobTest.texts(home, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("交易") && texts.contains("期货资金账号：80****01（期货客**）")
                && texts.contains("浮动盈亏") && texts.contains("银期转账") && texts.contains("期权行权"));
        assertEquals("889000.00", texts.get(texts.indexOf("可用资金") + 1));
        PbTradeLoginJobTest.onScreen(main, "trade_home");
        PbTradeLoginJobTest.drawn(home);

        for (Object[] row : ROWS) {
            Activity page = openRow(main, (String) row[0], (Class<? extends Activity>) row[1]);
            assertTrue(row[0] + " opened " + page, ((Class<?>) row[1]).isInstance(page));
            page.finish();
            assertTrue(PbStart.follow(RuntimeEnvironment.getApplication(), page, 1) == main);
        }
    }
}
