package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4, the quick search (page 802313): from the futures order page, the contract field's letter keyboard's
 * 快速搜索 key opens it; its head tabs 期货, 股指期权 and 期货期权 each list their kind: the exchange picked on 期货
 * its futures, 股指期权 the index options and 期货期权 the futures options (calls, as each option page first shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbQuickSearchJobTest {

    /** Checks that the list on the page of the tab that shows has one row, which reads the contract (a name or code). */
    private static void lists(PbQuickSearchActivity search, String contract) throws InterruptedException {
        List<List<String>> listed = new ArrayList<>();
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            ListView list = page.isVisible() ? page.getView().findViewById(R.id.listView) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                listed.add(PbTradeLoginJobTest.rowTexts(list, i));
            }
        }
        assertTrue(listed.toString(), listed.size() == 1 && listed.get(0).contains(contract));
    }

    @Test
    public void quickSearchTabsListTheirKinds() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        View order = PbTradeLoginJobTest.afterLogin().getWindow().getDecorView();
        PbTradeLoginJobTest.tapDialog("暂不开启");
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.tv_contract_name));
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int key : new int[] {R.id.btn_sz_1, R.id.btn_zm_p, R.id.btn_zm_space, R.id.btn_zm_fastsearch}) {
            View shown = keys.findViewById(key);
            assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() >= 60 && shown.getHeight() >= 100 && ((TextView) shown).length() > 0);
        }
        assertEquals("快速搜索", ((TextView) keys.findViewById(R.id.btn_zm_fastsearch)).getText().toString());
        PbTradeLoginJobTest.tapAt(keys.findViewById(R.id.btn_zm_fastsearch));
        Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PbQuickSearchActivity> page = Robolectric.buildActivity(PbQuickSearchActivity.class, asked).setup(new Bundle());
        PbQuickSearchActivity search = page.get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.onScreen(search, "quick_search", R.id.img_public_head_left_back, R.id.rb_search_qh,
                R.id.rb_search_gzqq, R.id.rb_search_qhqq, R.id.llayout_biaodi, R.id.llayout_date, R.id.listView);

        // 期货: 交易所 上期所 lists the futures of its first kind
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.llayout_biaodi));
        ListView exchanges = (ListView) ((ViewGroup) PbTradeFundsJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交易所:").getParent()).getChildAt(1);
        for (int i = 0; i < exchanges.getAdapter().getCount(); i++) {
            if ("上期所".equals(String.valueOf(exchanges.getAdapter().getItem(i)))) {
                exchanges.performItemClick(null, i, i);
            }
        }
        PbTradeLoginJobTest.idle();
        lists(search, "沪铜2409");
        // 股指期权: the index option; 期货期权: the futures option
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.rb_search_gzqq));
        PbTradeLoginJobTest.idle();
        lists(search, "HO2412-C-2450");
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.rb_search_qhqq));
        PbTradeLoginJobTest.idle();
        lists(search, "AU2412C556");
        page.pause().stop().destroy();
    }
}
