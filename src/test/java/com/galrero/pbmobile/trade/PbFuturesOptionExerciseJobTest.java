package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.home.PbTradeHomeJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4, futures option exercise: after the futures login and a call bought today, the trade home's 期权行权 opens page 802310 (PbQHQQTradeXingQuanFragment
 * in PbTradeOtherActivity) asks for the holdings and lists the held call on au2412 (it expires this
 * month); 2 of the 3 are exercised, the exercise order is listed and cancelled from its row, after
 * which all 3 can be exercised again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbFuturesOptionExerciseJobTest {

    private static void exercise(ListView held) {
        ShadowDialog.reset();
        held.getAdapter().getView(0, null, held).findViewById(R.id.tv_xq_action).performClick();
    }

    @Test
    public void futuresOptionExerciseJob() throws Exception {
        // from the start, the futures login over the gold one (the trade home's route) opens the order page, which
        // buys 1 沪金2412购556 to open; back on the frame, the futures trade home's 期权行权 opens page 802310
        Activity trade = PbTradeHomeJobTest.futuresOrderOverFrame();
        PbTradeLoginJobTest.tapAt(trade.findViewById(R.id.tv_contract_name));
        ((EditText) trade.findViewById(R.id.tv_contract_name)).setText("au2412");
        PbTradeLoginJobTest.idle();
        PbGoldOrderJobTest.tapRow(PbTradeFundsJobTest.find(trade.findViewById(R.id.pb_qh_contract_name_search_result_list), "沪金2412购556"));
        ((EditText) trade.findViewById(R.id.edit_quantity)).setText("1");
        PbTradeLoginJobTest.tapAt(trade.findViewById(R.id.rl_btn_buy));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("买入开仓投机"));
        PbTradeFundsJobTest.closeDialog();
        Activity page = PbTradeHomeJobTest.openRow(PbTradeHomeJobTest.backToFrame(trade), "期权行权", PbTradeOtherActivity.class);
        ListView held = page.findViewById(R.id.lv_xqcc);
        await("held options listed", () -> held.getAdapter().getCount() == 2);
        // the row of the call bought today (1) shows a mark of another shape than the row of the 3 held from before
        assertEquals("[3, 1]", java.util.Arrays.asList(PbTradeLoginJobTest.rowTexts(held, 0).get(2), PbTradeLoginJobTest.rowTexts(held, 1).get(2)).toString());
        GradientDrawable older = (GradientDrawable) ((ImageView) held.getChildAt(0).findViewById(R.id.iv_xq_fx)).getDrawable();
        GradientDrawable today = (GradientDrawable) ((ImageView) held.getChildAt(1).findViewById(R.id.iv_xq_fx)).getDrawable();
        assertNotEquals(older.getShape(), today.getShape());
        PbTradeLoginJobTest.drawn(held);
        PbTradeLoginJobTest.onScreen(page, "futures_exercise", R.id.iv_xq_fx, R.id.tv_xq_col1);

        exercise(held);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("沪金2412购556\n可行权数量：3"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_num)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();

        ((RadioGroup) page.findViewById(R.id.rg_xq)).check(R.id.rb_xqwt);
        ListView orders = page.findViewById(R.id.lv_xqwt);
        await("exercise order listed", () -> orders.getAdapter().getCount() == 1);
        JSONObject order = (JSONObject) orders.getAdapter().getItem(0);
        assertEquals("AU2412C556", order.getAsString("63"));
        assertEquals("2", order.getAsString("130"));

        // the exercise order is cancelled from its row; the page asks for the orders again
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_xq_action).performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("是否确定要进行撤单？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await("exercise cancelled", () -> "已撤单".equals(((JSONObject) orders.getAdapter().getItem(0)).getAsString("157")));

        ((RadioGroup) page.findViewById(R.id.rg_xq)).check(R.id.rb_xqcc);
        PbTradeLoginJobTest.idle();
        exercise(held);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("沪金2412购556\n可行权数量：3"));
    }
}
