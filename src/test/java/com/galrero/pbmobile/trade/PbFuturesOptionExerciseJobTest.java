package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4, futures option exercise: after the futures login, page 802310 (PbQHQQTradeXingQuanFragment
 * in PbTradeOtherActivity) asks for the holdings and lists the held call on au2412 (it expires this
 * month); 2 of the 3 are exercised, the exercise order is listed and cancelled from its row, after
 * which all 3 can be exercised again.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFuturesOptionExerciseJobTest {

    private static void exercise(ListView held) {
        ShadowDialog.reset();
        held.getAdapter().getView(0, null, held).findViewById(R.id.tv_xq_action).performClick();
    }

    @Test
    public void futuresOptionExerciseJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        Intent intent = new Intent();
        intent.putExtra("pageId", 802310);
        Activity page = PbTradeFundsJobTest.page(802310, PbActivityStack.getInstance().currentActivity(), intent);
        ListView held = page.findViewById(R.id.lv_xqcc);
        await("held option listed", () -> held.getAdapter().getCount() == 1);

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
