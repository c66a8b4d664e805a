/*
 * Checks the stocks market's sector tabs and the bonds reverse-repo page against the quote engine
 * that setUp starts. The first test hosts the quotes loader in a plain FragmentActivity, switches
 * it to market 10 and selects tabs by index, checking the texts each tab shows. A tap on a sector
 * row captures the Intent the row started, and the test builds PbHQPaiXuActivity from it directly.
 * The second test polls the repo list until rows arrive, then switches to Shenzhen and polls
 * again.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2, sectors: the stocks market's industry, region and theme tabs list their sectors with each
 * one's leading stock, and a sector tapped lists its stocks (the pool the quote server's block files
 * hold); the overview and the index tab show the indexes. Job 4, bonds reverse repo: the Shanghai and
 * Shenzhen repos with their rates.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSectorsAndRepoJobTest {
    /**
     * Set by each test so that texts() reads the right window; the repo test points it at the repo
     * activity itself.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        PbQuotesTestStart.stop();
    }

    private List<String> texts() {
        return PbStart.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void sectorTabsListSectorsWithLeadingStocks() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbHQFragmentLoader loader = new PbHQFragmentLoader(box.getId(), f -> { }, false);
        loader.setHQPage(801000);
        Fragment futures = loader.getHQFragment();
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), futures).commitNow();
        PbQuotesTestStart.settle();
        loader.switchHQFragment(activity.getSupportFragmentManager(), 10, false);
        PbQuotesTestStart.settle();
        PbTabLayout tabs = loader.currentFragment.getView().findViewById(R.id.pb_tabs_layout);
        // The overview tab joins name, price and change into one newline-separated text, so each
        // whole string must match.
        assertTrue(texts().containsAll(List.of("上证指数\n3029.80\n+0.31%", "上证50\n2447.90\n-0.12%"))); // 概览

        // Tab indexes follow the order 概览, 个股, 指数, 行业, 地区, 主题.
        tabs.getTabAt(2).select(); // 指数
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("上证指数", "000001", "3029.80", "上证50", "000016")));
        // The index tab must not list option contracts.
        assertFalse(texts().contains("50ETF购9月2600"));

        tabs.getTabAt(3).select(); // 行业
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("银行", "880471", "+0.80%", "浦发银行", "8.50", "0.95%")));
        // the sector tapped: its pool's stocks
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, "银行", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches "浦发银行" and "平安银行", so the exact text is filtered for;
        // get() throws if none is found.
        View row = out.stream().filter(v -> "银行".contentEquals(((TextView) v).getText())).findFirst().get();
        // Climbs from the label to the first ancestor that has a click listener, which is the row
        // that opens the sector.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric records the Intent from startActivity without launching it, so the sort page
        // is built from that Intent below.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<PbHQPaiXuActivity> sector = Robolectric.buildActivity(PbHQPaiXuActivity.class, started).setup(new Bundle());
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(sector.get().getWindow().getDecorView()).containsAll(List.of("银行", "浦发银行", "8.50", "平安银行", "10.20")));
        // This page is torn down here because tearDown only stops the engine.
        sector.pause().stop().destroy();

        tabs.getTabAt(4).select(); // 地区
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("上海", "-0.30%", "浦发银行")));
        // contains compares whole strings, so "浦发银行" does not count as the 银行 sector.
        assertFalse(texts().contains("银行"));

        tabs.getTabAt(5).select(); // 主题
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("大金融", "+0.50%", "平安银行", "10.20", "0.49%")));
    }

    @Test
    public void repoListsShanghaiThenShenzhen() throws Exception {
        ActivityController<PbBondsReverseRepoActivity> c = Robolectric.buildActivity(PbBondsReverseRepoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbBondsReverseRepoActivity.class)).setup(new Bundle());
        PbBondsReverseRepoActivity repo = c.get();
        activity = repo;
        // Settles up to 50 times, each round about 600 ms of sleep, and stops early once the
        // adapter has a row; one more settle then lets the rows finish drawing.
        for (int i = 0; i < 50 && ((ListView) repo.findViewById(R.id.pb_bonds_reverse_list)).getAdapter().getCount() == 0; i++) {
            PbQuotesTestStart.settle();
        }
        PbQuotesTestStart.settle();
        // Rates show with three decimals and a percent sign, as in "1.870%".
        assertTrue(texts().containsAll(List.of("GC001", "204001", "1.870%")));
        assertFalse(texts().contains("R-001"));

        repo.findViewById(R.id.pb_bonds_sz_market_tv).performClick();
        // Polls the same way until the Shenzhen repo's code shows.
        for (int i = 0; i < 50 && !texts().contains("R-001"); i++) {
            PbQuotesTestStart.settle();
        }
        assertTrue(texts().containsAll(List.of("R-001", "131810", "1.920%")));
        assertFalse(texts().contains("GC001"));
        // This controller is not kept in a field, so the test tears it down itself.
        c.pause().stop().destroy();
    }
}
