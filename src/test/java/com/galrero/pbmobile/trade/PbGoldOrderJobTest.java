package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: after the gold account's login, the gold order page (PbGJSTradeOrderFragment, page 802601)
 * buys to open Au(T+D) at the default counterparty price; it fills into the position. The spot
 * account's order page (PbXHTradeOrderFragment) buys Au99.99.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbGoldOrderJobTest {

    /**
     * Opens the order page of the contract, whose controls show within the screen, and buys 2 at the
     * counterparty price by a tap on 买开 where it shows; answers the confirmation's texts.
     */
    private static List<String> buy(int pageId, String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("MarketID", (short) 3000);
        intent.putExtra("ContractID", code);
        PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        View page = activity.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("2");
        assertTrue(PbTradeLoginJobTest.texts(page, new ArrayList<>()).containsAll(java.util.Arrays.asList("自动", "五档", "持仓", "买开", "卖开")));
        PbTradeLoginJobTest.onScreen(activity, "gold_order", R.id.gjs_jy_option_choose, R.id.gjs_jy_tv_stock_name,
                R.id.pb_gjs_yqzd_radio, R.id.tv_pb_jy_type_choose, R.id.qq_reduceprice, R.id.pb_qq_price, R.id.qq_addprice,
                R.id.qq_reduceamount, R.id.pb_qq_amount, R.id.qq_addamount, R.id.pb_zy, R.id.pb_zs, R.id.pb_kbuy_tv,
                R.id.qh_jy_max_buy_amount, R.id.pb_jy_zq_ky, R.id.pb_jy_zq_ky_amount, R.id.tv_order_buy_open,
                R.id.tv_order_sell_open, R.id.pb_gjs_wd_radio, R.id.pb_gjs_cc_radio, R.id.pb_qq_xd_flipper);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.order_buy_in_open));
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
        View login = PbTradeLoginJobTest.openLoginPage("7");
        assertTrue(PbTradeLoginJobTest.texts(login, new ArrayList<>()).contains("黄金交易"));
        PbTradeLoginJobTest.login(login, "70010001", "333333");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertTrue(tradeData.mTradeLoginFlag);

        // the gold page asks to buy to open at the counterparty price it shows
        List<String> asked = buy(802601, "Au(T+D)");
        assertTrue(asked.toString(), asked.contains("黄金延期") && asked.contains("2") && asked.contains("买入开仓"));
        // it goes out with the trade code of the contract and fills into the position
        assertEquals("2", held(tradeData, "Au(T+D)"));

    }

    /**
     * Spot: the spot login (type 10, on its own node) from the 交易 tab opens the spot order page
     * (page 802701); the spot contract picked from the list its code field offers is bought at the
     * counterparty price by a tap on 买入 where it shows, and fills into the position.
     */
    @Test
    public void spotOrderJob() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("现货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "10010001", "666666");
        android.app.Activity spot = PbTradeLoginJobTest.afterLogin();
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
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("2");
        PbTradeLoginJobTest.onScreen(spot, "spot_order", R.id.xh_jy_option_choose, R.id.xh_jy_tv_nowprice,
                R.id.xh_jy_tv_sellprice_val, R.id.xh_jy_tv_buyprice, R.id.qq_reduceprice, R.id.pb_qq_price, R.id.qq_addprice,
                R.id.qq_reduceamount, R.id.pb_qq_amount, R.id.qq_addamount, R.id.pb_jy_zj_text1, R.id.pb_jy_zj_amount1,
                R.id.tv_order_buy_open, R.id.tv_order_sell_open, R.id.pb_xh_xd_viewchoose, R.id.pb_xh_xd_flipper);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.order_buy_in_open));
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = PbTradeLoginJobTest.texts(confirm.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(asked.toString(), asked.contains("黄金9999") && asked.contains("2"));
        confirm.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("2", held(PbJYDataManager.getInstance().getCurrentTradeData(), "Au99.99"));
    }
}
