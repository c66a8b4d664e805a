/*
 * Logs in an option account of type 6 and opens PbOptionHBXQActivity with no intent, so the page
 * relies on the session that the login left. pick fills each leg from a single-entry list dialog.
 * A submit with quantity 1 must then end in the refusal dialog.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Job 4, merged exercise (PbOptionHBXQActivity, page 802214) after the option account's login:
 * the declaration tab offers the held calls as either leg; the same call picked for both legs is
 * refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOptionHBXQJobTest {

    private static void pick(View leg) throws InterruptedException {
        leg.performClick();
        PbTradeLoginJobTest.idle();
        // Each leg's tap shows a list dialog. It offers exactly one contract, so both legs can
        // only receive the same one.
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        // Item 0 is clicked, with the ListView itself passed as the item view.
        list.getListView().performItemClick(list.getListView(), 0, 0);
        PbTradeLoginJobTest.idle();
    }

    @Test
    public void mergedExerciseRefusesOneContractTwice() throws Exception {
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.openLoginPage("6"), "60010001", "444444");
        PbOptionHBXQActivity page = Robolectric.buildActivity(PbOptionHBXQActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        TextView first = page.findViewById(R.id.tv_hbsb_contract1);
        TextView second = page.findViewById(R.id.tv_hbsb_contract2);
        pick(first);
        pick(second);
        assertEquals("50ETF购9月2600", first.getText().toString());
        // Both legs now hold the same contract text, which is the case the page must refuse.
        assertEquals(first.getText().toString(), second.getText().toString());
        ((EditText) page.findViewById(R.id.edit_hbsb_num)).setText("1");
        page.findViewById(R.id.btn_hbsb_submit).performClick();
        PbTradeLoginJobTest.idle();
        // The newest dialog, shown after both list dialogs, is the refusal.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(PbTradeLoginJobTest.texts(refused.getWindow().getDecorView(), new ArrayList<>()).contains("两个合约不能相同"));
    }
}
