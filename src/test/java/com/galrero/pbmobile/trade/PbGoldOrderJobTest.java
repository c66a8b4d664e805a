package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: after the gold account's login, the gold order page (PbGJSTradeOrderFragment, page 802601)
 * buys to open Au(T+D) at the default counterparty price; it fills into the position. The spot
 * account's order page (PbXHTradeOrderFragment) buys Au99.99.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGoldOrderJobTest {

    /** Opens the order page of the contract, buys 2 at the counterparty price; answers the confirmation's texts. */
    private static List<String> buy(int pageId, String code) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("MarketID", (short) 3000);
        intent.putExtra("ContractID", code);
        PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        View page = activity.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("2");
        page.findViewById(R.id.order_buy_in_open).performClick();
        PbTradeLoginJobTest.idle();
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
     * price and quantity typed on the keyboards that its fields open, and fills into the position;
     * the page's 可用资金 follows the funds that the fill pushes.
     */
    @Test
    public void spotOrderJob() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("现货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "10010001", "666666");
        View page = PbTradeLoginJobTest.afterLogin().getWindow().getDecorView();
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
        long t = SystemClock.uptimeMillis();
        amount.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        amount.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(R.id.btn_count_clear).performClick();
        keys.findViewById(R.id.btn_count_2).performClick();
        assertEquals("560.5", price.getText().toString());
        assertEquals("2", amount.getText().toString());
        page.findViewById(R.id.order_buy_in_open).performClick();
        PbTradeLoginJobTest.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = PbTradeLoginJobTest.texts(confirm.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(asked.toString(), asked.contains("黄金9999") && asked.contains("560.5") && asked.contains("2"));
        confirm.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("2", held(PbJYDataManager.getInstance().getCurrentTradeData(), "Au99.99"));
        // the fill's funds push shows on the page
        String fundsAfter = ((JSONObject) ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data")).get(0)).getAsString("93");
        assertTrue(fundsBefore + " -> " + fundsAfter, !fundsAfter.equals(fundsBefore) && fundsAfter.equals(funds.getText().toString()));
    }
}
