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

    /** The header's heads, each standing over the row's column of the same place (the row's image before them). */
    static java.util.List<String> heads(android.view.ViewGroup header, android.view.View row, int... columns) {
        int[] head = new int[2], column = new int[2];
        for (int i = 0; i < columns.length; i++) {
            header.getChildAt(i).getLocationInWindow(head);
            row.findViewById(columns[i]).getLocationInWindow(column);
            assertEquals(i + ": " + PbTradeLoginJobTest.textsOf(header), column[0], head[0]);
            assertEquals(i + ": " + PbTradeLoginJobTest.textsOf(header), row.findViewById(columns[i]).getWidth(), header.getChildAt(i).getWidth());
        }
        PbTradeLoginJobTest.drawn(header);
        return PbTradeLoginJobTest.textsOf(header);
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
        assertEquals("[3, 1]", java.util.Arrays.asList(PbTradeLoginJobTest.rowTexts(held, 0).get(1), PbTradeLoginJobTest.rowTexts(held, 1).get(1)).toString());
        PbTradeLoginJobTest.idle();
        assertEquals("[名称, 持仓, 可用, 均价, 现价, 行权价值]", heads(page.findViewById(R.id.llayout_xqcc_header), held.getChildAt(0),
                R.id.tv_xq_col1, R.id.tv_xq_col2, R.id.tv_xq_col3, R.id.tv_xq_col4, R.id.tv_xq_col5, R.id.tv_xq_col6).toString());
        GradientDrawable older = (GradientDrawable) ((ImageView) held.getChildAt(0).findViewById(R.id.iv_xq_fx)).getDrawable();
        GradientDrawable today = (GradientDrawable) ((ImageView) held.getChildAt(1).findViewById(R.id.iv_xq_fx)).getDrawable();
        assertNotEquals(older.getShape(), today.getShape());
        PbTradeLoginJobTest.drawn(held);
        PbTradeLoginJobTest.onScreen(page, "futures_exercise", R.id.iv_xq_fx, R.id.tv_xq_col1, R.id.tv_qhqq_xq_value);

        exercise(held);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("沪金2412购556\n可行权数量：3"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_num)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        // the held row reads 持仓 3 and 可用 1
        await("1 of 3 left", () -> "[3, 1]".equals(PbTradeLoginJobTest.textsOf(held.getAdapter().getView(0, null, held)).subList(1, 3).toString()));

        ((RadioGroup) page.findViewById(R.id.rg_xq)).check(R.id.rb_xqwt);
        ListView orders = page.findViewById(R.id.lv_xqwt);
        await("exercise order listed", () -> orders.getAdapter().getCount() == 1);
        JSONObject order = (JSONObject) orders.getAdapter().getItem(0);
        assertEquals("AU2412C556", order.getAsString("63"));
        // the order reads under its heads: name, kind, quantity, time and state
        java.util.List<String> row = PbTradeLoginJobTest.rowTexts(orders, 0);
        assertTrue(row.toString(), row.get(3).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("[沪金2412购556, 行权, 2, " + row.get(3) + ", 已报, 撤单]", row.toString());
        assertEquals("[名称, 类别, 数量, 时间, 状态]", heads(page.findViewById(R.id.llayout_xqwt_header), orders.getChildAt(0),
                R.id.tv_xq_col1, R.id.tv_xq_col2, R.id.tv_xq_col3, R.id.tv_xq_col4, R.id.tv_xq_col5).toString());
        PbTradeLoginJobTest.drawn(orders);
        PbTradeLoginJobTest.onScreen(page, "futures_exercise_orders", R.id.tv_qhqq_xqwt_name, R.id.tv_qhqq_xqwt_state);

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
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapDialog("取消");

        // 放弃行权 lists the held options with their mark and columns under the same heads
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.rb_fqxq));
        ListView giveUp = page.findViewById(R.id.lv_fqxq);
        await("give-up rows listed", () -> giveUp.getAdapter().getCount() > 0);
        PbTradeLoginJobTest.idle();
        String given = PbTradeLoginJobTest.rowTexts(giveUp, 0).toString();
        assertTrue(given, given.matches("\\[沪金2412购556, 3, 3, 8\\.400, 8\\.40, \\d+\\.\\d\\d, 放弃]"));
        assertEquals("[名称, 持仓, 可用, 均价, 现价, 行权价值]", heads(page.findViewById(R.id.llayout_xqcc_header), giveUp.getChildAt(0),
                R.id.tv_xq_col1, R.id.tv_xq_col2, R.id.tv_xq_col3, R.id.tv_xq_col4, R.id.tv_xq_col5, R.id.tv_xq_col6).toString());
        assertTrue(((ImageView) giveUp.getChildAt(0).findViewById(R.id.iv_xq_fx)).getDrawable() instanceof GradientDrawable);
        PbTradeLoginJobTest.drawn(giveUp);
        PbTradeLoginJobTest.onScreen(page, "futures_give_up", R.id.lv_fqxq, R.id.tv_qhqq_xq_name, R.id.tv_qhqq_xq_value);

        // 1 of the 3 is given up; 行权委托 lists it as 放弃行权
        ShadowDialog.reset();
        PbTradeLoginJobTest.tapAt(giveUp.getChildAt(0).findViewById(R.id.tv_xq_action));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("沪金2412购556\n可放弃行权数量：3"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_num)).setText("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.rb_xqwt));
        await("give-up order listed", () -> orders.getAdapter().getCount() == 2);
        String listed = PbTradeLoginJobTest.rowTexts(orders, 0) + " " + PbTradeLoginJobTest.rowTexts(orders, 1);
        assertTrue(listed, listed.matches(".*\\[沪金2412购556, 放弃行权, 1, \\d\\d:\\d\\d:\\d\\d, 已报, 撤单].*"));
    }
}
