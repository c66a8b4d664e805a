package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6 from the main frame's "mine" tab: the futures default order price chosen in the trade settings is kept across a
 * restart and is the price the futures order page opens with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeSettingJobTest {

    private static TextView orderPriceRow(Activity settings) {
        Fragment futures = ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentByTag(PbQHTradeSettingFragment.class.getName());
        assertTrue(futures.isVisible());
        return futures.getView().findViewById(R.id.tv_my_default_order_price_set);
    }

    @Test
    public void defaultOrderPriceIsKeptAndOpensTheOrderPage() throws Exception {
        Activity mine = PbFirstChoiceNavJobTest.mainFrame();
        PbSettingsJobsTest.clickable(mine.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "交易设置").performClick();
        Activity settings = PbSettingsJobsTest.next(mine);
        assertTrue(settings instanceof PbMyTradeSettingActivity);
        TextView price = orderPriceRow(settings);
        assertEquals("对手价", price.getText().toString());
        price.performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = choices.getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
        assertTrue(list.performItemClick(null, 1, 1)); // 最新价
        assertEquals("最新价", price.getText().toString());
        settings.finish();

        Activity again = Robolectric.buildActivity(PbMyTradeSettingActivity.class).setup().get();
        assertEquals("最新价", orderPriceRow(again).getText().toString());

        // the futures order page after a trade login opens with the price kept
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, "8");
        Activity login = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.login(login.getWindow().getDecorView(), "80010001", "111111");
        intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802301);
        intent.putExtra("MarketID", (short) 2000);
        intent.putExtra("ContractID", "cu2409");
        Activity order = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        View root = order.getWindow().getDecorView();
        assertEquals("最新价", ((EditText) root.findViewById(R.id.edit_price)).getText().toString());
    }
}
