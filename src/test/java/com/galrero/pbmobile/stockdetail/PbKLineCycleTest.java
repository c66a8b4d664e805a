package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbmobile.hq.PbQuotesTestStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * K-line cycle building as a futures contract's chart shows it (sessions 9:00-10:15, 10:30-11:30,
 * 13:30-15:00; deals at 9:00, 9:30, 10:30, 11:00, 14:00): minute bars counted in trading time and
 * stamped with the end of their span, week bars gathering the days of one week.
 */
@RunWith(RobolectricTestRunner.class)
public class PbKLineCycleTest {
    private ActivityController<PbMarketDetailActivity> controller;
    private PbMarketDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        PbQuotesTestStart.start();
        // the user's futures cycles (as the cycle settings page saves them) put 5m, 1h and week on the tab row
        new PbCycleManager(PbCycleManager.QH).saveCommonCycleSetting("1000,2,3,5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "cu2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        controller = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        activity = controller.get();
        PbQuotesTestStart.settle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PbQuotesTestStart.stop();
    }

    private PbHQDetailComFragment page() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    private void cycle(String name) throws Exception {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        PbQuotesTestStart.settle();
    }

    /** Each bar as "time open high low close volume" (prices as shown, times HHMM). */
    private static List<String> bars(List<PbKLineRecord> records, boolean dates) {
        List<String> out = new ArrayList<>();
        for (PbKLineRecord k : records) {
            out.add((dates ? k.date : k.time / 100) + " " + k.open / 10000 + " " + k.high / 10000 + " " + k.low / 10000
                    + " " + k.close / 10000 + " " + (long) k.volume);
        }
        return out;
    }

    @Test
    public void minuteBarsInTradingTimeAndWeekBarsFromDays() throws Exception {
        PbHQDetailComFragment page = page();
        cycle("5m");
        assertEquals(2, page.mViewType);
        assertEquals(List.of("905 78400 78400 78400 78400 120", "935 78600 78600 78600 78600 80",
                "1035 78800 78800 78800 78800 60", "1105 78450 78450 78450 78450 90", "1405 78500 78500 78500 78500 70"),
                bars(page.mDataManager.getKLineDataArray(2), false));

        // an hour spans the break 10:15-10:30 and the noon break: 9:00-10:00, 10:00-11:15, 11:15-14:15
        cycle("1h");
        assertEquals(3, page.mViewType);
        assertEquals(List.of("1000 78400 78600 78400 78600 200", "1115 78800 78800 78450 78450 150", "1415 78500 78500 78500 78500 70"),
                bars(page.mDataManager.getKLineDataArray(3), false));

        // 120 past days in 25 weeks: Friday 7 June closes the stand-in's days of its week before it (3-6 June);
        // Tuesday 11 June with today (Wednesday 12 June)
        cycle("周K");
        assertEquals(5, page.mViewType);
        List<String> weeks = bars(page.mDataManager.getKLineDataArray(5), true);
        assertEquals(25, weeks.size());
        assertEquals(List.of("20240607 80080 80400 77420 78100 919192", "20240612 78100 78800 77900 78500 198420"),
                weeks.subList(23, 25));
    }
}
