package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 7: the detail screen opens the page of each contract kind (futures, stock, option, gold, index,
 * spot, foreign) with the quote stand-in's prices and order book; the daily K-line and the trend chart load their
 * data when chosen; a push moves the price; the ticks page; the futures page in landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailJobTest {

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<PbMarketDetailActivity> c : opened) {
            c.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
    }

    private final List<ActivityController<PbMarketDetailActivity>> opened = new ArrayList<>();

    private Activity open(String code, int market, int flag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, code);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) market);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) flag);
        ActivityController<PbMarketDetailActivity> c = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        opened.add(c);
        Activity a = c.get();
        PbQuotesTestStart.settle();
        return a;
    }

    private static PbHQDetailComFragment page(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    private static List<String> texts(Activity a) {
        return PbStart.texts(a.getWindow().getDecorView());
    }

    private static void click(Activity a, String text) throws Exception {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        PbQuotesTestStart.settle();
    }

    @Test
    public void detailPagesOfEachKindWithBookKLineTrendAndPush() throws Exception {
        Activity a = open("cu2409", 2000, 100);
        PbHQDetailComFragment page = page(a);
        assertTrue(page instanceof PbQiHuoPortDetailFragment);
        // last 78500, change +200 on the last clear 78300; one level of bid and ask
        assertTrue(texts(a).containsAll(List.of("沪铜2409", "78500", "+200    +0.26%", "78510", "8", "10")));
        // the header names the exchange whose menus hold the contract's market (2000), not the 主力合约 tab
        assertEquals("上期所", ((TextView) a.findViewById(R.id.tv_title_exchange)).getText().toString());

        click(a, "日K");
        // the two past days of the market file and today
        assertEquals(3, page.mDataManager.getKLineDataArray(page.mViewType).size());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
        assertTrue(texts(a).contains("78520"));

        click(a, "分时");
        assertEquals(1000, page.mViewType);
        assertTrue(page.mDataManager.getTrendDataArray().size() > 0);

        assertTrue(page(open("600000", 1000, 20)) instanceof PbGeGuPortDetailFragment);
        Activity option = open("10007001", 1020, 111);
        assertTrue(page(option) instanceof PbGPQiQuanPortDetailFragment);
        assertTrue(texts(option).containsAll(List.of("50ETF购9月2600", "0.0852", "50ETF")));
        assertTrue(page(open("Au(T+D)", 3000, 100)) instanceof PbGuiJinShuPortDetailFragment);
        assertTrue(page(open("000001", 1000, 10)) instanceof PbZhiShuPortDetailFragment);
        Activity spot = open("Au99.99", 3000, 201);
        assertTrue(page(spot) instanceof PbGuiJinShuPortDetailFragment);
        assertTrue(texts(spot).containsAll(List.of("黄金9999", "558.85")));
        Activity foreign = open("GC2412", 9100, 100);
        // the foreign market (9100, an outside market) on the futures page: its price on the last clear 2331.0 and book
        assertTrue(page(foreign) instanceof PbQiHuoPortDetailFragment);
        assertTrue(texts(foreign).containsAll(List.of("COMEX黄金2412", "2338.9", "+7.9    +0.34%", "2339.0", "480950")));

        // the futures page's ticks: 明细 behind its bottom menu's more button, the day's deals newest first
        ((PbQiHuoPortDetailFragment) page).mBottomMenuPanel.getMoreBtn().performClick();
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, "明细", View.FIND_VIEWS_WITH_TEXT);
        ((View) out.get(0).getParent()).performClick();
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("14:00", "78500", "70", "09:00", "78400", "120")));

        // turned to landscape, the futures page of that orientation with its quote and book
        page.switchOrientation();
        RuntimeEnvironment.setQualifiers("+land");
        opened.get(0).configurationChange(a.getResources().getConfiguration());
        PbQuotesTestStart.settle();
        assertTrue(page(a) instanceof PbQiHuoLandDetailFragment);
        assertTrue(texts(a).containsAll(List.of("沪铜2409", "78520", "78530", "78570", "78480")));
    }
}
