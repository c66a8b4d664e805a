package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 5: the gold account's login from the 交易 tab opens the gold order page (PbGJSTradeOrderFragment,
 * page 802601), whose contract chooser (PbGoldHYPopWindow) picks Au(T+D); it is bought to open at the
 * default counterparty price, the order is placed and fills into the position. The spot
 * account's order page (PbXHTradeOrderFragment) buys Au99.99.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbGoldOrderJobTest {

    /** A tap at a list row's centre (PbTradeLoginJobTest.tapAt); the list takes it once the pressed state's time has passed. */
    public static void tapRow(View row) throws InterruptedException {
        PbTradeLoginJobTest.tapAt(row);
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        PbTradeLoginJobTest.idle();
    }

    /** Orders by a tap on the order button (买开, 卖开) where it shows, at the price and quantity the page shows; answers the confirmation's texts. */
    private static List<String> order(View page, int button) throws InterruptedException {
        PbTradeLoginJobTest.tapAt(page.findViewById(button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        List<String> asked = PbTradeLoginJobTest.texts(confirm.getWindow().getDecorView(), new ArrayList<>());
        confirm.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        return asked;
    }

    private static String held(PbTradeData tradeData, String code) {
        for (Object row : (JSONArray) tradeData.GetHoldStock().get("data")) {
            if (code.equals(((JSONObject) row).getAsString("63"))) {
                return ((JSONObject) row).getAsString("135");
            }
        }
        return null;
    }

    @Test
    public void goldOrderJob() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("黄金交易");
        View login = PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView();
        assertTrue(PbTradeLoginJobTest.texts(login, new ArrayList<>()).contains("黄金交易"));
        PbTradeLoginJobTest.login(login, "70010001", "333333");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertTrue(tradeData.mTradeLoginFlag);
        android.app.Activity gold = PbTradeLoginJobTest.loggedIn("gold");
        View page = gold.getWindow().getDecorView();

        // the page opens without a contract; Au(T+D) is picked in the chooser that its contract field opens
        assertTrue(PbTradeLoginJobTest.texts(page, new ArrayList<>()).contains("----"));
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.gjs_jy_option_choose));
        ListView chooser = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Au(T+D)", chooser.getAdapter().getItem(0));
        tapRow(chooser.getChildAt(0));
        List<String> shown = PbTradeLoginJobTest.texts(page, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("黄金延期") && !shown.contains("----"));

        // the page asks to buy to open at the counterparty price it shows; the order is placed
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("2");
        assertTrue(PbTradeLoginJobTest.texts(page, new ArrayList<>()).containsAll(java.util.Arrays.asList("自动", "五档", "持仓", "买开", "卖开")));
        PbTradeLoginJobTest.onScreen(gold, "gold_order", R.id.gjs_jy_option_choose, R.id.gjs_jy_tv_stock_name,
                R.id.pb_gjs_yqzd_radio, R.id.tv_pb_jy_type_choose, R.id.qq_reduceprice, R.id.pb_qq_price, R.id.qq_addprice,
                R.id.qq_reduceamount, R.id.pb_qq_amount, R.id.qq_addamount, R.id.pb_zy, R.id.pb_zs, R.id.pb_kbuy_tv,
                R.id.qh_jy_max_buy_amount, R.id.pb_jy_zq_ky, R.id.pb_jy_zq_ky_amount, R.id.tv_order_buy_open,
                R.id.tv_order_sell_open, R.id.pb_gjs_wd_radio, R.id.pb_gjs_cc_radio, R.id.pb_qq_xd_flipper);
        List<String> asked = order(page, R.id.order_buy_in_open);
        assertTrue(asked.toString(), asked.contains("黄金延期") && asked.contains("2") && asked.contains("买入开仓"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("委托编号："));
        // it goes out with the trade code of the contract and fills into the position
        assertEquals("2", held(tradeData, "Au(T+D)"));
        PbTradeLoginJobTest.frameTabsSwitch("gold_frame");
    }

    /** The gold page after the gold login from the 交易 tab, Au(T+D) picked in the chooser that its contract field opens. */
    private static View goldPage() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("黄金交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "70010001", "333333");
        View page = PbTradeLoginJobTest.loggedIn("gold").getWindow().getDecorView();
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.gjs_jy_option_choose));
        tapRow(((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        return page;
    }

    /** Once the order's reply is in, the page's sending spinner, which cannot be cancelled, is gone. */
    @Test
    public void goldOrderClosesTheSpinner() throws Exception {
        View page = goldPage();
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("1");
        order(page, R.id.order_buy_in_open);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("委托编号："));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The price keyboard's FOK key, tapped on the gold page, turns FOK on. */
    @Test
    public void goldFokKey() throws Exception {
        View page = goldPage();
        View keys = PbStockOrderJobTest.typePrice(page.findViewById(R.id.pb_qq_price), "560");
        keys.findViewById(R.id.pb_key_fok).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_order_fok).getVisibility());
    }

    /**
     * Spot: the spot login (type 10, on its own node) from the 交易 tab opens the spot order page
     * (page 802701); the spot contract picked from the list its code field offers is bought at the
     * price and quantity typed on the keyboards that its fields open, by a tap on 买入 where it shows,
     * and fills into the position, its 开仓 chosen;
     * the page's 可用资金 follows the funds that the fill pushes; with 平仓 chosen, 卖出 sells to close.
     */
    @Test
    public void spotOrderJob() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("现货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "10010001", "666666");
        android.app.Activity spot = PbTradeLoginJobTest.loggedIn("spot");
        View page = spot.getWindow().getDecorView();
        AutoCompleteTextView code = page.findViewById(R.id.xh_jy_option_choose);
        code.setText("Au");
        PbTradeLoginJobTest.idle();
        for (int i = 0; i < code.getAdapter().getCount(); i++) {
            if ("Au99.99".equals(((PbStockSearchDataItem) code.getAdapter().getItem(i)).code)) {
                code.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        PbTradeLoginJobTest.idle();
        assertEquals("可用资金:", ((TextView) page.findViewById(R.id.pb_jy_zj_text1)).getText().toString());
        TextView funds = page.findViewById(R.id.pb_jy_zj_amount1);
        String fundsBefore = funds.getText().toString();
        // the price and the quantity are typed on the keyboards that their fields open
        EditText price = page.findViewById(R.id.pb_qq_price);
        PbStockOrderJobTest.typePrice(price, "560.5");
        EditText amount = page.findViewById(R.id.pb_qq_amount);
        PbTradeLoginJobTest.tapAt(amount);
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbTradeLoginJobTest.tapAt(keys.findViewById(R.id.btn_count_clear));
        PbTradeLoginJobTest.tapAt(keys.findViewById(R.id.btn_count_2));
        assertEquals("560.5", price.getText().toString());
        assertEquals("2", amount.getText().toString());
        PbTradeLoginJobTest.onScreen(spot, "spot_order", R.id.xh_jy_option_choose, R.id.xh_jy_tv_nowprice,
                R.id.xh_jy_tv_sellprice_val, R.id.xh_jy_tv_buyprice, R.id.qq_reduceprice, R.id.pb_qq_price, R.id.qq_addprice,
                R.id.qq_reduceamount, R.id.pb_qq_amount, R.id.qq_addamount, R.id.pb_jy_zj_text1, R.id.pb_jy_zj_amount1,
                R.id.tv_order_buy_open, R.id.tv_order_sell_open, R.id.pb_xh_qhzd_radio, R.id.pb_xh_qhkc_radio,
                R.id.pb_xh_qhpc_radio, R.id.pb_xh_qhpj_radio, R.id.pb_xh_xd_viewchoose, R.id.pb_xh_xd_flipper);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.pb_xh_qhkc_radio));
        List<String> asked = order(page, R.id.order_buy_in_open);
        assertTrue(asked.toString(), asked.contains("黄金9999") && asked.contains("560.5") && asked.contains("2") && asked.contains("确认买入开仓"));
        assertEquals("2", held(PbJYDataManager.getInstance().getCurrentTradeData(), "Au99.99"));
        // the 持仓 tab lists the held contract after the fill; the tabs' words show apart from their backgrounds, the checked one apart
        assertEquals(java.util.Arrays.asList("2", "2"), spotHeld(page));
        android.widget.RadioGroup tabs = page.findViewById(R.id.pb_xh_xd_viewchoose);
        TextView checked = tabs.findViewById(tabs.getCheckedRadioButtonId());
        TextView other = (TextView) tabs.getChildAt(checked == tabs.getChildAt(0) ? 1 : 0);
        assertTrue(checked.getCurrentTextColor() + " " + other.getCurrentTextColor(), checked.getCurrentTextColor() == android.graphics.Color.WHITE
                && other.getCurrentTextColor() == spot.getResources().getColor(R.color.pb_color2, null));
        PbTradeLoginJobTest.onScreen(spot, "spot_positions", R.id.pb_xh_xd_viewchoose, R.id.pb_qq_trade_cc_listview);
        // the fill's funds push shows on the page
        String fundsAfter = ((JSONObject) ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data")).get(0)).getAsString("93");
        assertTrue(fundsBefore + " -> " + fundsAfter, !fundsAfter.equals(fundsBefore) && fundsAfter.equals(funds.getText().toString()));
        // 平仓 sells to close: the position falls
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.pb_xh_qhpc_radio));
        price.setText("555");
        amount.setText("1");
        asked = order(page, R.id.order_sell_in_open);
        assertTrue(asked.toString(), asked.contains("确认卖出平仓"));
        assertEquals("1", held(PbJYDataManager.getInstance().getCurrentTradeData(), "Au99.99"));
        assertEquals(java.util.Arrays.asList("1", "1"), spotHeld(page));
        PbTradeLoginJobTest.frameTabsSwitch("spot_frame");
    }

    /** The holding and available of Au99.99's only row that the spot page's 持仓 list shows. */
    private static List<String> spotHeld(View page) throws InterruptedException {
        ListView list = page.findViewById(R.id.pb_qq_trade_cc_listview);
        assertTrue("list height " + list.getHeight(), list.isShown() && list.getAdapter().getCount() == 1 && list.getHeight() > 0);
        View row = list.getChildAt(0);
        assertEquals("黄金9999", ((TextView) row.findViewById(R.id.tv_xh_name)).getText().toString());
        return java.util.Arrays.asList(((TextView) row.findViewById(R.id.tv_xh_cc)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_xh_ky)).getText().toString());
    }
}
