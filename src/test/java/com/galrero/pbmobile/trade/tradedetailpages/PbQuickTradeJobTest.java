package com.galrero.pbmobile.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbQiHuoPortDetailFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 2: on the detail page of cu2409 after a futures login, the bottom menu's quick trade (闪电下单)
 * opens the quick order window at the market; its buy, confirmed, reaches the broker stand-in, which
 * fills it: the deal and the long position show in the account's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbQuickTradeJobTest {

    @Test
    public void quickOrderFills() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        PbTradeLoginJobTest.loginPage.pause();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "cu2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        FragmentActivity a = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle()).get();
        PbTradeLoginJobTest.idle();
        PbQiHuoPortDetailFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbQiHuoPortDetailFragment && f.isVisible()) {
                page = (PbQiHuoPortDetailFragment) f;
            }
        }
        page.mBottomMenuPanel.getBottomViewByImgRes("pb_hq_qh_quick_trade_button").performClick();
        PbTradeLoginJobTest.idle();
        // the window's buy at the ask (78510), sell at the bid, the count 1 and what can be opened,
        // with the panel's quotes, show within the screen; its buy is tapped where it shows
        assertTrue(PbStart.texts(a.getWindow().getDecorView()).containsAll(List.of("买", "卖", "78510", "1", "可买开<= 22")));
        PbTradeLoginJobTest.onScreen(a, "quick_trade", R.id.tv_detail_quick_trade_now_price, R.id.tv_detail_quick_trade_sellprice,
                R.id.tv_detail_quick_trade_buyprice, R.id.tv_detail_quick_trade_can_buy_tip, R.id.pb_quick_trade_go_trade,
                R.id.trade_price, R.id.trade_count, R.id.tv_buy_price, R.id.tv_buy_field, R.id.tv_sell_price, R.id.tv_sell_field);
        PbTradeLoginJobTest.tapAt(page.mPbQuickTradePopWindow.findViewById(R.id.buy_layout));
        // the window's first showing also brings its function guide; the confirmation is the dialog that asks
        View confirm = PbTradeLoginJobTest.shownDialog("委托确认");
        assertNotNull(confirm);
        assertTrue(PbStart.texts(confirm).containsAll(List.of("沪铜2409", "78510", "1", "买入开仓")));
        confirm.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject deal = rowOf(tradeData.GetDRCJ(), "cu2409");
        assertEquals("78510", deal.getAsString("129"));
        assertEquals("1", deal.getAsString("130"));
        assertEquals("1", rowOf(tradeData.GetHoldStock(), "cu2409").getAsString("135"));

        // in the simple style (自动开平) a sell of 3 against the long 1 goes out as a close of 1
        // and an open of 2; the window, shown again, offers the 3 the user ordered as its count
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "ISQHQuickTradeStyle", 0);
        page.mPbQuickTradePopWindow.showWindow(true);
        ((android.widget.EditText) page.mPbQuickTradePopWindow.findViewById(R.id.trade_count)).setText("3");
        PbTradeLoginJobTest.tapAt(page.mPbQuickTradePopWindow.findViewById(R.id.sell_layout));
        confirm = PbTradeLoginJobTest.shownDialog("委托确认");
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        page.mPbQuickTradePopWindow.showWindow(true);
        assertEquals("3", ((android.widget.EditText) page.mPbQuickTradePopWindow.findViewById(R.id.trade_count)).getText().toString());
    }

    private static JSONObject rowOf(JSONObject answer, String contract) {
        for (Object row : (JSONArray) answer.get("data")) {
            if (contract.equals(((JSONObject) row).getAsString("63"))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError(contract + " not in " + answer);
    }
}
