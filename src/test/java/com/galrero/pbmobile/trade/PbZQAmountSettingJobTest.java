/*
 * Logs in a stock account, keeps a fixed count and a fixed sum through the count setting page,
 * then opens the stock buy page for market 1000, contract 600000. It types the price 8.50 on the
 * price keyboard and, for each kind on the count keyboard, taps the first key and checks the key's
 * text and the quantity it fills. Both values are kept before the buy page is built, since the
 * test expects that page's keyboard to show them.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6, the stock count keyboard setting after the stock login: the fixed count and fixed sum
 * kept by the setting page are the keys of the stock buy page's count keyboard; a fixed count
 * fills its shares, a fixed sum as many lots of 100 as it buys at the typed price.
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQAmountSettingJobTest {

    /**
     * Indexed by digit, so PRICE_KEYS[c - '0'] is the key for a digit character; for example '5'
     * gives btn_price_5.
     */
    private static final int[] PRICE_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2,
            R.id.btn_price_3, R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7,
            R.id.btn_price_8, R.id.btn_price_9};

    /**
     * MONEY picks the fixed sum setting when true and the fixed count setting when false. The
     * value is typed into the first field, and the back button then leaves the page, which the
     * test relies on to store the value.
     */
    private static void keep(boolean money, String first) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbZQAmountKeyBoradSettingActivity.class);
        intent.putExtra("FixMoneyOrCount", money);
        Activity setting = Robolectric.buildActivity(PbZQAmountKeyBoradSettingActivity.class, intent).setup().get();
        ((EditText) setting.findViewById(R.id.et_count_first)).setText(first);
        setting.findViewById(R.id.img_public_head_left_back).performClick();
    }

    /**
     * A down and an up event at the same instant count as a tap on the field. The latest popup
     * window's content is the keyboard that this tap showed.
     */
    private static View touch(View field) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks the kind on the count keyboard and taps its first key; answers the key's text. */
    private static String firstKey(View buy, int kind) {
        // Checking the radio button switches the keyboard's kind before the first key is read, so
        // the key's text and fill follow that kind.
        View keys = touch(buy.findViewById(R.id.pb_zq_amount));
        ((RadioGroup) keys.findViewById(R.id.rg_zq_count_type)).check(kind);
        TextView first = keys.findViewById(R.id.btn_count_first);
        first.performClick();
        return first.getText().toString();
    }

    @Test
    public void fixedCountAndSumJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("0");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        // Taps the cancel view of any dialog the login left open; when no such dialog is shown,
        // this step is skipped.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle) != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        }
        keep(false, "2");
        keep(true, "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802101);
        intent.putExtra("MarketID", (short) 1000);
        intent.putExtra("ContractID", "600000");
        PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        View buy = null;
        // The buy view is the visible fragment holding pb_zq_amount. If none matches, buy stays
        // null and the touch below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(R.id.pb_zq_amount) != null) {
                buy = f.getView();
            }
        }
        View keys = touch(buy.findViewById(R.id.pb_zq_price));
        // Clears the price first, so the field ends as exactly 8.50.
        keys.findViewById(R.id.btn_price_clear).performClick();
        for (char c : "8.50".toCharArray()) {
            // The '.' goes through the point key; each digit goes through PRICE_KEYS.
            keys.findViewById(c == '.' ? R.id.btn_price_point : PRICE_KEYS[c - '0']).performClick();
        }
        EditText amount = buy.findViewById(R.id.pb_zq_amount);
        // The kept count 2 shows as 2万股 and fills 2 × 10000 = 20000 shares.
        assertEquals("2万股", firstKey(buy, R.id.rb_zq_count_amount));
        assertEquals("20000", amount.getText().toString());
        // 10000 yuan at 8.50 buys 1176 shares: 11 lots of 100
        assertEquals("1万元", firstKey(buy, R.id.rb_zq_count_money));
        assertEquals("1100", amount.getText().toString());
    }
}
