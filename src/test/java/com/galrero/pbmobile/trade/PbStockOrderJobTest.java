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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: after the stock account's login, the stock order page (PbTradeDetailActivity, page 802101)
 * buys 600000 on its buy tab, the price typed on its price keyboard; the fill shows in the page's
 * holdings view. The sell tab sells; a buy below the market stays pending and is cancelled from
 * the cancel tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStockOrderJobTest {

    private static final int[] PRICE_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2,
            R.id.btn_price_3, R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7,
            R.id.btn_price_8, R.id.btn_price_9};

    private static List<String> texts(View v) {
        return PbTradeLoginJobTest.texts(v, new ArrayList<>());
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

    /** Types price and quantity on the buy or sell page, sends and confirms; answers the confirmation's texts. */
    private static List<String> order(View page, String price, String quantity) throws InterruptedException {
        EditText priceEdit = page.findViewById(R.id.pb_zq_price);
        long t = SystemClock.uptimeMillis();
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(R.id.btn_price_clear).performClick();
        for (char c : price.toCharArray()) {
            keys.findViewById(c == '.' ? R.id.btn_price_point : PRICE_KEYS[c - '0']).performClick();
        }
        ((EditText) page.findViewById(R.id.pb_zq_amount)).setText(quantity);
        page.findViewById(R.id.btn_jy_zq_buy_sell).performClick();
        PbTradeLoginJobTest.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        List<String> asked = texts(confirm.getWindow().getDecorView());
        confirm.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        return asked;
    }

    /** The texts of a list's row as its adapter makes it (off screen). */
    private static List<String> rowTexts(ListView list, int row) throws InterruptedException {
        View v = list.getAdapter().getView(row, null, list);
        PbTradeLoginJobTest.idle();
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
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
        View login = PbTradeLoginJobTest.openLoginPage("0");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertTrue(tradeData.mTradeLoginFlag);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802101);
        intent.putExtra("MarketID", (short) 1000);
        intent.putExtra("ContractID", "600000");
        PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();

        View buy = tab(activity, 0);
        assertTrue(texts(buy).contains("浦发银行"));
        List<String> asked = order(buy, "8.50", "100");
        assertTrue(asked.toString(), asked.contains("8.50") && asked.contains("100") && asked.contains("买入"));
        assertEquals("1100", row(tradeData.GetHoldStock(), "63", "600000").getAsString("135"));
        // the holdings view of the order page lists the position
        buy.findViewById(R.id.pb_zq_cc_radio).performClick();
        PbTradeLoginJobTest.idle();
        ListView held = findList(buy.findViewById(R.id.pb_zq_xd_flipper));
        List<String> position = rowTexts(held, 0);
        assertTrue(position.toString(), position.contains("600000") && position.contains("1100"));

        asked = order(tab(activity, 1), "8.45", "300");
        assertTrue(asked.toString(), asked.contains("8.45") && asked.contains("300") && asked.contains("卖出"));
        assertEquals("800", row(tradeData.GetHoldStock(), "63", "600000").getAsString("135"));

        // a buy below the market stays pending; the cancel tab cancels it
        order(tab(activity, 0), "8.00", "200");
        assertEquals("已报", row(tradeData.GetDRWT(), "129", "8.00").getAsString("157"));
        ListView orders = tab(activity, 2).findViewById(R.id.lv_content);
        View pending = orders.getAdapter().getView(0, null, orders);
        PbTradeLoginJobTest.idle();
        pending.findViewById(R.id.tv_public_cancel_trans).performClick();
        PbTradeLoginJobTest.idle();
        Dialog cancel = ShadowDialog.getLatestDialog();
        asked = texts(cancel.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("撤单确认") && asked.contains("8.00") && asked.contains("200"));
        cancel.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("已撤单", row(tradeData.GetDRWT(), "129", "8.00").getAsString("157"));
    }
}
