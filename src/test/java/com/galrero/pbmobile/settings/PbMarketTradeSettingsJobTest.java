package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, the other markets that the "mine" tab's trade settings show (stock, stock option, gold; spot and foreign
 * have no tab here): a setting changed on the market's tab is kept when the page is built again and read by the
 * market's order page after a trade login.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarketTradeSettingsJobTest {

    /** The trade settings page as the user reaches it from the start: the main frame's 我的 tab, 交易设置. */
    private static Activity tradeSettings() throws Exception {
        Activity startup = PbStart.start(1);
        View agree = startup.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) { // agreed once in this JVM
            agree.performClick();
        }
        Activity main = PbStartupTest.followToMainFrame(startup);
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "交易设置").performClick();
        Activity settings = PbSettingsJobsTest.next(main);
        assertTrue(settings instanceof PbMyTradeSettingActivity);
        return settings;
    }

    /** Picks the market's tab on the settings page; answers the page it shows. */
    private static View tab(Activity settings, String title) throws Exception {
        PbSettingsJobsTest.clickable(settings.findViewById(R.id.hlv_listview), title).performClick();
        PbTradeLoginJobTest.idle();
        for (Fragment f : ((FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page on " + title);
    }

    /** The settings page built afresh, on the market's tab. */
    private static View again(String title) throws Exception {
        return tab(Robolectric.buildActivity(PbMyTradeSettingActivity.class).setup().get(), title);
    }

    /** Chooses a default order price from the row's popup. */
    private static void choosePrice(View page, int position) {
        page.findViewById(R.id.tv_my_default_order_price_set).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pb_detail_pop_kline);
        assertTrue(list.performItemClick(null, position, position));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** After the account's trade login, the order page of the contract. */
    private static View orderPage(String loginType, String account, String password, int pageId, int market,
                                  String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, loginType);
        Activity login = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.login(login.getWindow().getDecorView(), account, password);
        intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("MarketID", (short) market);
        intent.putExtra("ContractID", code);
        Activity order = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        return order.getWindow().getDecorView();
    }

    @Test
    public void stockOrderPriceIsKeptAndReadByTheStockOrderPage() throws Exception {
        View page = tab(tradeSettings(), "股票");
        assertEquals("对手价", text(page, R.id.tv_my_default_order_price_set));
        choosePrice(page, 1);
        assertEquals("最新价", text(again("股票"), R.id.tv_my_default_order_price_set));
        View order = orderPage("0", "00010001", "222222", 802101, 1000, "600000");
        assertEquals("最新价", text(order, R.id.pb_zq_price));
    }

    @Test
    public void optionOrderCountIsKeptAndReadByTheOptionOrderPage() throws Exception {
        View page = tab(tradeSettings(), "股票期权");
        EditText count = page.findViewById(R.id.et_my_defalut_order_count_set);
        assertEquals("1", count.getText().toString());
        count.setText("3");
        assertEquals("3", text(again("股票期权"), R.id.et_my_defalut_order_count_set));
        View order = orderPage("6", "60010001", "444444", 802201, 1020, "10007001");
        assertEquals("3", text(order, R.id.pb_qq_amount));
    }

    @Test
    public void goldOrderPriceIsKeptAndReadByTheGoldOrderPage() throws Exception {
        View page = tab(tradeSettings(), "贵金属");
        assertEquals("对手价", text(page, R.id.tv_my_default_order_price_set));
        choosePrice(page, 2);
        assertEquals("挂单价", text(again("贵金属"), R.id.tv_my_default_order_price_set));
        View order = orderPage("7", "70010001", "333333", 802601, 3000, "Au(T+D)");
        assertEquals("挂单价", text(order, R.id.pb_qq_price));
    }
}
