/*
 * Checks that taps on a head column re-rank quote rows, once on the sector sort page and once on
 * the futures market's main-contract tab. setUp starts the quote engine and tearDown stops it.
 * Between steps, settle() runs the main looper so that replies and re-sorts reach the list before
 * each assertion. The sort-page test reads names from the activity's items, and the fragment test
 * reads the drawn texts. The third test trims the stock title settings, checks that a row's texts
 * are unchanged by updateNewTitle, and then restores the settings.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbMyTitleSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 2: a sector opens on the sort page with its contracts, ranked by the column tapped, rising then falling; the
 * futures market's 主力合约 tab ranks its main contracts both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class PbHQSortJobTest {
    /**
     * Kept in a field so tearDown can take down whichever sort page a test built; it stays null in
     * the fragment test, which builds its own FragmentActivity.
     */
    private ActivityController<PbHQPaiXuActivity> page;

    @Before
    public void setUp() {
        // Must run before any page is built, because the pages read configs and subscribe to
        // quotes while they are created.
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        // Takes the page through pause, stop and destroy before the quote module is stopped, so
        // its lifecycle callbacks run while the module is up.
        if (page != null) {
            page.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
    }

    /**
     * Returns the names in the list's current order, which is what the sort assertions compare;
     * each item is cast to PbNameTableItem, so any other item type fails the test.
     */
    private static List<String> names(PbHQPaiXuActivity a) {
        List<String> out = new ArrayList<>();
        for (Object o : PbHQPaiXuActivity.getItems(a)) {
            out.add(((PbNameTableItem) o).ContractName);
        }
        return out;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectorRankedByTappedColumnBothWays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 5);
        bundle.putString("BKCODE", "1000");
        bundle.putString("BKNAME", "国内期货主力");
        intent.putExtra("STOCKBUNDLE", bundle);
        page = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup(new Bundle());
        PbHQPaiXuActivity a = page.get();
        // settle() idles the main looper 30 times with 20 ms sleeps between rounds, so the
        // engine's answers fill the list first.
        PbQuotesTestStart.settle();
        // the sector's pool (1000.ini) with the stand-in's prices
        assertEquals(List.of("沪铜2409", "沪金2412", "豆粕2409"), names(a));
        assertTrue(PbStart.texts(a.getWindow().getDecorView()).containsAll(List.of("国内期货主力", "78500", "560.50", "3320")));
        PbStart.png(a, new File("target/heads_sort.png")); // laid out at 1080x1920
        PbQuotesTabJobTest.headsOverColumns(a.getWindow().getDecorView());

        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches substrings, and out.get(0) takes the first head holding "最新";
        // an empty result throws and fails the test.
        a.findViewById(R.id.hv_head).findViewsWithText(out, "最新", View.FIND_VIEWS_WITH_TEXT);
        View last = out.get(0);
        last.performClick();
        PbQuotesTestStart.settle();
        // The first tap ranks by last price rising: 沪金2412 at 560.50, then 豆粕2409 at 3320, then
        // 沪铜2409 at 78500, the prices checked above.
        assertEquals(List.of("沪金2412", "豆粕2409", "沪铜2409"), names(a));
        last.performClick();
        PbQuotesTestStart.settle();
        // The second tap reverses the order: 78500, 3320, 560.50.
        assertEquals(List.of("沪铜2409", "豆粕2409", "沪金2412"), names(a));
        // a third tap drops the sort: the pool's own order
        last.performClick();
        PbQuotesTestStart.settle();
        assertEquals(List.of("沪铜2409", "沪金2412", "豆粕2409"), names(a));
    }

    @Test
    public void mainContractsRankedByTappedColumnBothWays() throws Exception {
        // This plain host activity is not stored in page, so tearDown only stops the engine for
        // this test.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbHQFragmentLoader loader = new PbHQFragmentLoader(box.getId(), f -> { }, false);
        loader.setHQPage(801000); // the futures market opens on its 主力合约 tab
        // commitNow attaches the fragment synchronously, so its view exists before settle runs.
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), loader.getHQFragment()).commitNow();
        PbQuotesTestStart.settle();
        View decor = activity.getWindow().getDecorView();
        assertEquals(List.of("沪铜2409", "沪金2412", "豆粕2409"), shownNames(decor));

        // 最新 tapped: the main contracts by last price, falling, then rising
        ArrayList<View> out = new ArrayList<>();
        decor.findViewsWithText(out, "最新", View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        PbQuotesTestStart.settle();
        // On this tab the first tap ranks falling (78500, 3320, 560.50), which is the opposite of
        // the sort page's first tap.
        assertEquals(List.of("沪铜2409", "豆粕2409", "沪金2412"), shownNames(decor));
        out.get(0).performClick();
        PbQuotesTestStart.settle();
        // The second tap ranks rising: 560.50, 3320, 78500.
        assertEquals(List.of("沪金2412", "豆粕2409", "沪铜2409"), shownNames(decor));
    }

    /**
     * Keeps only texts made of Han characters followed by exactly four digits, such as "沪铜2409",
     * which drops prices and heads; the order is the one PbStart.texts returns.
     */
    private static List<String> shownNames(View decor) {
        return PbStart.texts(decor).stream().filter(t -> t.matches("\\p{IsHan}+\\d{4}")).collect(Collectors.toList());
    }

    @Test
    public void indexListKeepsItsColumnsAfterATitleUpdate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 1); // 上证指数
        intent.putExtra("STOCKBUNDLE", bundle);
        // The current titles are saved so the finally block can put them back, because the config
        // singleton outlives this test.
        ArrayList<PbMyTitleSetting> stockTitles = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        PbStockConfigBean.getInstance().updateDZMyTitleSettings(new ArrayList<>(stockTitles.subList(0, 3))); // 个股 drops 成交量
        try {
            page = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup(new Bundle());
            PbTOfferHQRightListAdapter adapter = PbHQPaiXuActivity.getAdapter(page.get());
            PbQuotesTestStart.settle();
            // The row is captured after settle, so it holds loaded quotes; passing null as
            // convertView makes the adapter build a fresh row.
            List<String> row = PbStart.texts(adapter.getView(0, null, null));
            adapter.updateNewTitle();
            // The two rows must read the same, column for column, before and after the title
            // update.
            assertEquals(row, PbStart.texts(adapter.getView(0, null, null)));
        } finally {
            // Runs even when an assertion fails, so later tests see the original title settings.
            PbStockConfigBean.getInstance().updateDZMyTitleSettings(stockTitles);
        }
    }
}
