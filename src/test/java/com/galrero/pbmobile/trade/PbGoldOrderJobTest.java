package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: after the gold account's login, the gold order page (PbGJSTradeOrderFragment, page 802601)
 * buys to open Au(T+D) and the spot order page (PbXHTradeOrderFragment, page 802701) buys
 * Au99.99, each at the default counterparty price; both fill into the position.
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

        // the spot page's buy fills into the position
        asked = buy(802701, "Au99.99");
        assertTrue(asked.toString(), asked.contains("黄金9999") && asked.contains("2"));
        assertEquals("2", held(tradeData, "Au99.99"));
    }
}
