package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4, the quick search (page 802313, which the trade pages' keyboard code and H5 pages open by its page id):
 * from the main frame its head and 期货 page show, and the exchange picked there lists the futures of its first kind.
 * No option market file is shipped (PbQHQiQuanMarket.xml, PbGZQiQuanMarket.xml), so its option tabs stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbQuickSearchJobTest {

    @Test
    public void quickSearchListsAnExchangesFutures() throws Exception {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup);
        PbUIManager.getInstance().execUICommand(new PbUICommand(802313, main, new Intent(), false));
        Intent asked = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<PbQuickSearchActivity> page = Robolectric.buildActivity(PbQuickSearchActivity.class, asked).setup(new Bundle());
        PbQuickSearchActivity search = page.get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.onScreen(search, "quick_search", R.id.img_public_head_left_back, R.id.llayout_biaodi,
                R.id.llayout_date, R.id.listView);

        // 交易所: 上期所 lists the futures of its first kind
        search.findViewById(R.id.llayout_biaodi).performClick();
        ListView exchanges = (ListView) ((ViewGroup) PbTradeFundsJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交易所:").getParent()).getChildAt(1);
        for (int i = 0; i < exchanges.getAdapter().getCount(); i++) {
            if ("上期所".equals(String.valueOf(exchanges.getAdapter().getItem(i)))) {
                exchanges.performItemClick(null, i, i);
            }
        }
        PbTradeLoginJobTest.idle();
        ListView list = search.findViewById(R.id.listView);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(PbTradeLoginJobTest.rowTexts(list, i).get(0));
        }
        assertEquals(List.of("沪铜2409"), listed);
        assertEquals("沪铜", ((TextView) search.findViewById(R.id.tv_date)).getText().toString());
        page.pause().stop().destroy();
    }
}
