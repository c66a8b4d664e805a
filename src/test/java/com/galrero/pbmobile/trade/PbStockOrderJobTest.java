package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the stock login from the 交易 tab opens the stock order page, whose code field finds a typed
 * code (000001), which is bought and listed on the 持仓 tab. The stock order page (PbTradeDetailActivity,
 * page 802101) buys 600000 on its buy tab, the price typed on its price keyboard; the fill shows in the page's
 * holdings view. The sell tab sells; a buy below the market stays pending and is cancelled from
 * the cancel tab. A stock picked on the page shows its own 可买/可卖.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbStockOrderJobTest {

    private static final int[] PRICE_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2,
            R.id.btn_price_3, R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7,
            R.id.btn_price_8, R.id.btn_price_9};

    private static List<String> texts(View v) {
        return PbTradeLoginJobTest.texts(v, new ArrayList<>());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Selects the tab of the order screen and answers the view of the page it shows. */
    private static View tab(PbTradeDetailActivity activity, int index) throws InterruptedException {
        ((RadioGroup) activity.findViewById(R.id.rg_trade_detail_tabs)).check(index + 1);
        PbTradeLoginJobTest.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the price field, which opens the page's price keyboard, and types the price on it; answers the keyboard. */
    static View typePrice(EditText priceEdit, String price) {
        long t = SystemClock.uptimeMillis();
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(R.id.btn_price_clear).performClick();
        for (char c : price.toCharArray()) {
            keys.findViewById(c == '.' ? R.id.btn_price_point : PRICE_KEYS[c - '0']).performClick();
        }
        return keys;
    }

    /** Types price and quantity on the buy or sell page, taps its order button where it shows and confirms; answers the confirmation's texts. */
    private static List<String> order(View page, String price, String quantity) throws InterruptedException {
        typePrice(page.findViewById(R.id.pb_zq_price), price);
        ((EditText) page.findViewById(R.id.pb_zq_amount)).setText(quantity);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.btn_jy_zq_buy_sell));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        List<String> asked = texts(confirm.getWindow().getDecorView());
        confirm.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        return asked;
    }

    /** Types the code in the page's code field and picks the stock of that name in the list that it shows. */
    private static void pick(View page, String code, String name) throws InterruptedException {
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.zq_jy_option_choose));
        ((EditText) page.findViewById(R.id.zq_jy_option_choose)).setText(code);
        PbTradeLoginJobTest.idle();
        ListView found = page.findViewById(R.id.fast_search_lv);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (PbTradeLoginJobTest.rowTexts(found, i).contains(name)) {
                PbGoldOrderJobTest.tapRow(found.getChildAt(i - found.getFirstVisiblePosition()));
            }
        }
        PbTradeLoginJobTest.idle();
        assertTrue(texts(page).toString(), texts(page).contains(name));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static JSONObject row(JSONObject answer, String field, String value) {
        for (Object row : (JSONArray) answer.get("data")) {
            if (value.equals(((JSONObject) row).getAsString(field))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError(value + " not in " + answer);
    }

    @Test
    public void stockOrderJob() throws Exception {
        // from the 交易 tab, the frame left on 行情, the stock login (its type picked) opens the stock order page; the
        // code typed in its code field lists the stock, which is picked and bought; the 持仓 tab lists the position on a line
        View login = PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("普通沪深交易");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        PbTradeDetailActivity opened = (PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("stock");
        View search = tab(opened, 0);
        pick(search, "000001", "平安银行");
        // the login's eligibility prompt is put off; the page's shareholder, code, quotes, fields and
        // buttons show within the screen
        PbTradeLoginJobTest.tapDialog("取消");
        PbTradeLoginJobTest.onScreen(opened, "stock_order", R.id.tv_gudong, R.id.zq_jy_option_choose, R.id.zq_jy_tv_stock_name,
                R.id.zq_jy_tv_nowprice, R.id.zq_jy_tv_sellprice, R.id.zq_jy_tv_buyprice, R.id.zq_jy_tv_ztprice,
                R.id.zq_jy_tv_dtprice, R.id.tv_pb_jy_type_choose, R.id.zq_reduceprice, R.id.pb_zq_price, R.id.zq_addprice,
                R.id.zq_reduceamount, R.id.pb_zq_amount, R.id.zq_addamount, R.id.jy_max_buy,
                R.id.btn_jy_zq_buy_sell, R.id.btn_jy_zq_reset, R.id.pb_jy_zq_ky_amount, R.id.pb_zq_cc_radio,
                R.id.rg_trade_detail_tabs, R.id.maic5_price, R.id.maij5_amount);
        // its 五档 shows the five asks and bids, each beside its label, 卖一 at the 卖价 above and 买一 at the 买价
        PbTradeLoginJobTest.drawn(opened.getWindow().getDecorView());
        PbTradeLoginJobTest.oneLine(search.findViewById(R.id.maic1), search.findViewById(R.id.maic1_price),
                search.findViewById(R.id.maic1_amount), search.findViewById(R.id.maij1), search.findViewById(R.id.maij1_amount));
        assertEquals(text(search, R.id.zq_jy_tv_sellprice), text(search, R.id.maic1_price));
        assertEquals(text(search, R.id.zq_jy_tv_buyprice), text(search, R.id.maij1_price));
        List<String> asked = order(search, "10.30", "100");
        assertTrue(asked.toString(), asked.contains("10.30") && asked.contains("100") && asked.contains("买入"));
        ListView positions = findList(tab(opened, 3));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < positions.getAdapter().getCount(); i++) {
            rows.addAll(PbTradeLoginJobTest.rowTexts(positions, i));
        }
        assertTrue(rows.toString(), rows.toString().contains("平安银行"));
        android.view.ViewGroup cells = positions.getChildAt(0).findViewById(R.id.ll_public_container);
        PbTradeLoginJobTest.onScreen(opened, "stock_positions", R.id.ll_public_container);
        PbTradeLoginJobTest.oneLine(cells.getChildAt(0), cells.getChildAt(cells.getChildCount() - 1));
        PbTradeLoginJobTest.shownPage.pause();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802101);
        intent.putExtra("MarketID", (short) 1000);
        intent.putExtra("ContractID", "600000");
        PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();

        View buy = tab(activity, 0);
        assertTrue(texts(buy).contains("浦发银行"));
        asked = order(buy, "8.60", "100");
        assertTrue(asked.toString(), asked.contains("8.60") && asked.contains("100") && asked.contains("买入"));
        assertEquals(tradeData.GetDRWT().toString(), "1100", row(tradeData.GetHoldStock(), "63", "600000").getAsString("135"));
        // the holdings view of the order page lists the position
        buy.findViewById(R.id.pb_zq_cc_radio).performClick();
        PbTradeLoginJobTest.idle();
        ListView held = findList(buy.findViewById(R.id.pb_zq_xd_flipper));
        List<String> position = new ArrayList<>();
        for (int i = 0; i < held.getAdapter().getCount(); i++) {
            List<String> row = PbTradeLoginJobTest.rowTexts(held, i);
            position = row.contains("600000") ? row : position;
        }
        assertTrue(position.toString(), position.contains("600000") && position.contains("1100"));

        asked = order(tab(activity, 1), "8.45", "300");
        assertTrue(asked.toString(), asked.contains("8.45") && asked.contains("300") && asked.contains("卖出"));
        assertEquals("800", row(tradeData.GetHoldStock(), "63", "600000").getAsString("135"));

        // a buy below the market stays pending: the page's 可撤 list shows it on a line, a tap on it
        // shows its 撤单, which asks; the cancel tab's row reads on a line, a tap on it shows its 撤单,
        // which cancels it
        buy = tab(activity, 0);
        order(buy, "8.00", "200");
        assertEquals("已报", row(tradeData.GetDRWT(), "129", "8.00").getAsString("157"));
        buy.findViewById(R.id.pb_zq_kc_radio).performClick();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.oneLine(buy.findViewById(R.id.pb_tv_qq_kcname), buy.findViewById(R.id.pb_tv_qq_kclx),
                buy.findViewById(R.id.pb_tv_qq_kcwtjg), buy.findViewById(R.id.pb_tv_qq_kcsl));
        PbGoldOrderJobTest.tapRow(buy.findViewById(R.id.zq_trade_kc_layout));
        PbTradeLoginJobTest.onScreen(activity, "stock_cancellable", R.id.pb_tv_qq_kcname, R.id.pb_tv_qq_code, R.id.pb_tv_qq_kcwtjg, R.id.tv_kc_cd);
        PbTradeLoginJobTest.tapAt(buy.findViewById(R.id.tv_kc_cd));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("撤单确认"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        ListView orders = tab(activity, 2).findViewById(R.id.lv_content);
        cells = orders.getChildAt(0).findViewById(R.id.ll_public_container);
        PbTradeLoginJobTest.oneLine(cells.getChildAt(0), cells.getChildAt(cells.getChildCount() - 1));
        PbGoldOrderJobTest.tapRow(cells);
        PbTradeLoginJobTest.onScreen(activity, "stock_cancel_tab", R.id.tv_public_cancel_trans);
        PbTradeLoginJobTest.tapAt(orders.getChildAt(0).findViewById(R.id.tv_public_cancel_trans));
        Dialog cancel = ShadowDialog.getLatestDialog();
        asked = texts(cancel.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("撤单确认") && asked.contains("8.00") && asked.contains("200"));
        cancel.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("已撤单", row(tradeData.GetDRWT(), "129", "8.00").getAsString("157"));

        // 平安银行 picked on 浦发银行's page: 可卖 is the 100 held, 可买 what the funds buy at a price within its
        // day's limits (9.14 to 11.17), no longer 浦发银行's figures
        buy = tab(activity, 0);
        TextView canBuy = buy.findViewById(R.id.jy_max_buy_amount);
        TextView canSell = buy.findViewById(R.id.jy_max_sell_amount);
        pick(buy, "000001", "平安银行");
        assertEquals("100", canSell.getText().toString());
        double available = Double.parseDouble(((JSONObject) ((JSONArray) tradeData.GetMoney().get("data")).get(0)).getAsString("93"));
        double paid = available / Integer.parseInt(canBuy.getText().toString());
        assertTrue(canBuy.getText() + " at " + paid, paid >= 9.14 && paid <= 11.17);
        PbTradeLoginJobTest.frameTabsSwitch("stock_frame");
    }

    /** A price typed on the stock order page's price keyboard, then its 超价 key: the typed price stays and the page goes on. */
    @Test
    public void typedPriceThenChaojia() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("普通沪深交易");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        View search = tab((PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("stock"), 0);
        pick(search, "000001", "平安银行");
        PbTradeLoginJobTest.tapDialog("取消");
        View keys = typePrice(search.findViewById(R.id.pb_zq_price), "10.30");
        keys.findViewById(R.id.btn_price_chaojia).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("10.30", text(search, R.id.pb_zq_price));
    }
}
