/*
 * Tests the indicator engine the K-line view uses. Before each test, the shipped
 * PbIndexConfig.json is copied into app files and a fresh PbIndexManager loads it; drawers are
 * then created from catalogue beans and fed synthetic bars. The bars helper gives each bar an open
 * equal to its close, with high and low five units either side, so the expected values can be
 * worked out by hand. Each drawer returns one array per line, indexed by bar, with 0 where a line
 * has no value yet; the RSI, WR and KDJ values carry a factor of 10000.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The chart indicators as the K-line view gets them: drawers made by id from the shipped catalogue,
 * their lines computed from bars whose prices are integers (price x PriceRate), and their titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbIndexComputeTest {
    private PbIndexManager manager;

    @Before
    public void loadCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory, so the test must run from the module
        // folder that holds src/main/pbres.
        try (FileInputStream in = new FileInputStream("src/main/pbres/pbres/native/PbIndexConfig.json")) {
            new PbFileService(context).copyFile(in, "pbres/native/PbIndexConfig.json");
        }
        // Clearing the singleton makes each test load the catalogue anew, so user params that
        // drawer() sets on beans in one test do not reach the next; a return of 1 from
        // initIndexFromFile counts as a successful load.
        PbIndexManager.instance = null;
        manager = PbIndexManager.getInstance();
        assertEquals(1, manager.initIndexFromFile(context));
    }

    private static ArrayList<PbKLineRecord> bars(int[] closes) {
        ArrayList<PbKLineRecord> list = new ArrayList<>();
        for (int close : closes) {
            PbKLineRecord r = new PbKLineRecord();
            r.open = close;
            r.close = close;
            r.high = close + 5;
            r.low = close - 5;
            list.add(r);
        }
        return list;
    }

    private IndexDrawInterface drawer(String id, String... userParams) {
        PbIndexBean bean = manager.getIndexByID(id);
        // With no user params, the drawer uses the bean's defaults as loaded from the catalogue.
        if (userParams.length > 0) {
            bean.setUserParams(new ArrayList<>(Arrays.asList(userParams)));
        }
        return manager.createIndexImpl(bean);
    }

    @Test
    public void eachCatalogueIdGetsItsDrawerAndAnUnknownOneNone() {
        // The main and sub lists together hold 11 indicators; each must yield a drawer that
        // reports the same id and holds the very bean it was made from.
        List<PbIndexBean> all = new ArrayList<>(manager.mainIndex.getAllList());
        all.addAll(manager.subIndex.getAllList());
        assertEquals(11, all.size());
        for (PbIndexBean bean : all) {
            IndexDrawInterface drawer = manager.createIndexImpl(bean);
            assertEquals(bean.getIndexId(), drawer.getIndexId());
            assertTrue(drawer.getBean() == bean);
        }
        PbIndexBean unknown = new PbIndexBean();
        unknown.setIndexId("NOSUCH");
        // An id with no matching drawer yields null rather than an exception.
        assertNull(manager.createIndexImpl(unknown));
        // With no user file yet, the checked ones (MA; VOL, RSI) are what the chart shows.
        manager.readUserIndicatorsFromLocal(RuntimeEnvironment.getApplication());
        // The key set goes through a TreeSet so the comparison does not depend on the map's order.
        assertEquals(Arrays.asList("MA", "RSI", "VOL"), new ArrayList<>(new TreeSet<>(manager.getAllCheckInterface().keySet())));
    }

    @Test
    public void movingAveragesSkipZeroPeriodsAndTitleInPrices() {
        int[] closes = {1000, 1010, 1020, 1030, 1040, 1050, 1060, 1070, 1080, 1090, 1100, 1110};
        // The middle period of 0 is dropped, so three params give two lines: MA5 and MA10.
        IndexDrawInterface ma = drawer("MA", "5", "0", "10");
        double[][] lines = ma.getIndexData(closes.length, bars(closes));

        assertEquals(2, lines.length);
        // Bar 3 has only four closes, so MA5 is still 0. At bar 4 it is
        // (1000+1010+1020+1030+1040)/5 = 1020. MA10 first appears at bar 9 as the mean of
        // 1000..1090, which is 1045.
        assertEquals(0, lines[0][3], 0);
        assertEquals(1020, lines[0][4], 1e-9);
        assertEquals(1090, lines[0][11], 1e-9);
        assertEquals(0, lines[1][8], 0);
        assertEquals(1045, lines[1][9], 1e-9);
        // For each line, getPeriodParams gives the first bar that has a value, which is the period
        // minus one.
        assertArrayEquals(new int[]{4, 9}, ma.getPeriodParams(2));

        PbStockRecord stock = new PbStockRecord();
        stock.PriceRate = 100;
        stock.PriceDecimal = 2;
        // Titles divide by PriceRate and print PriceDecimal places. MA5 at bar 11 is 1090, shown
        // as 10.90; MA10 is the mean of 1020..1110, which is 1065, shown as 10.65.
        assertEquals(Arrays.asList("MA", "(5,10)", "MA5: 10.90", "MA10: 10.65"), ma.getTitles(lines, 11, stock));
        // a first period of 0 is left out of the title as the others are
        assertEquals("(5,10)", drawer("MA", "0", "5", "10").getTitleDigestParams());
    }

    @Test
    public void bollingerBandsAreTheMeanPlusMinusWidthSampleDeviations() {
        int[] closes = {1000, 1020, 1010, 1030, 1040, 1040};
        // The lines are middle, upper and lower, and bars 0..3 have fewer than five closes, so all
        // three stay 0 there.
        double[][] boll = drawer("BOLL", "5", "2").getIndexData(closes.length, bars(closes));

        for (int line = 0; line < 3; line++) {
            assertEquals(0, boll[line][3], 0);
        }
        // 1000 .. 1040: mean 1020, squares 1000 over 4 -> deviation 15.8, kept as 16
        assertEquals(1020, boll[0][4], 1e-9);
        assertEquals(1052, boll[1][4], 1e-9);
        assertEquals(988, boll[2][4], 1e-9);
        // Fewer bars than the period: all lines stay empty.
        double[][] few = drawer("BOLL", "20", "2").getIndexData(closes.length, bars(closes));
        // Summing the three lines lets one check cover all of them being 0 at the last bar.
        assertEquals(0, few[0][5] + few[1][5] + few[2][5], 0);
    }

    @Test
    public void strengthAndWilliamsLinesAreScaledPercentages() {
        long rate = 10000;
        int[] rising = {1000, 1010, 1020, 1030, 1040, 1050, 1060, 1070};
        // With default params, RSI gives three lines. Eight rising closes have gains and no
        // losses, so the first and third lines reach 100 x 10000.
        double[][] rsi = drawer("RSI").getIndexData(rising.length, bars(rising));
        assertEquals(3, rsi.length);
        // Bar 0 has no previous close to compare with, so it stays 0.
        assertEquals(0, rsi[0][0], 0);
        assertEquals(100 * rate, rsi[0][7], 0);
        assertEquals(100 * rate, rsi[2][7], 0);
        int[] falling = {1070, 1060, 1050, 1040, 1030, 1020, 1010, 1000};
        // Falling closes have only losses, so the second line ends at 0.
        assertEquals(0, drawer("RSI").getIndexData(falling.length, bars(falling))[1][7], 0);
        int[] flat = {1000, 1000, 1000, 1000};
        // Flat closes have neither gains nor losses, and the line is expected to be 0 at bar 3.
        assertEquals(0, drawer("RSI").getIndexData(flat.length, bars(flat))[0][3], 0);

        // WR(10, 6): the close's distance below the highest high, over the range, as -100 .. 0.
        ArrayList<PbKLineRecord> k = bars(new int[]{1040, 1040, 1040, 1040, 1040, 1040, 1040, 1040, 1040, 1040, 1040, 1080});
        // Every bar gets high 1050 and low 1020, except a higher high at bar 3 and a lower low at
        // bar 5. Both fall inside the ten-bar window ending at bar 11 but outside the six-bar one.
        for (PbKLineRecord r : k) {
            r.high = 1050;
            r.low = 1020;
        }
        k.get(3).high = 1100;
        k.get(5).low = 1000;
        k.get(11).high = 1090;
        double[][] wr = drawer("WR").getIndexData(k.size(), k);
        // The ten-bar line is expected to still be 0 at bar 9.
        assertEquals(0, wr[0][9], 0);
        // For WR10 at bar 11, the highest high is 1100, the lowest low 1000 and the close 1080, so
        // (1100-1080)/100 gives -20. For WR6 over bars 6..11, the high is 1090 and the low 1020,
        // so the value is -(1090-1080)/70.
        assertEquals(-20 * rate, wr[0][11], 1e-6);
        assertEquals(-100.0 * rate * 10 / 70, wr[1][11], 1e-6);
    }

    @Test
    public void macdFromTwelveAndTwentySixDayEmasAndKdjFromNineDayRange() {
        // MACD(12, 26, 9): a jump of 130 gives DIF 130 (2/13 - 2/27), DEA a fifth of it, the bar twice their gap
        int[] jump = {1000, 1130};
        IndexDrawInterface macd = drawer("MACD");
        double[][] m = macd.getIndexData(jump.length, bars(jump));
        assertEquals(3, m.length);
        // Both averages start from the first close, so DIF, DEA and the bar are all 0 at bar 0.
        assertEquals(0, m[0][0] + m[1][0] + m[2][0], 0);
        // 130 x (2/13 - 2/27) = 280/27, DEA = DIF/5 = 56/27, and the bar is 2 x (280 - 56)/27 =
        // 448/27.
        assertEquals(280.0 / 27, m[0][1], 1e-9);
        assertEquals(56.0 / 27, m[1][1], 1e-9);
        assertEquals(448.0 / 27, m[2][1], 1e-9);
        assertTrue(macd.drawZeroLine());
        int[] flat = {1000, 1000, 1000};
        // Equal closes keep both averages equal, so the bar is 0 at bar 2.
        assertEquals(0, drawer("MACD").getIndexData(flat.length, bars(flat))[2][2], 0);

        // KDJ(9, 3, 3): RSV 50, 75, 83.3 (close in its high-low range); K and D its thirds-weighted averages; J = 3K - 2D
        long rate = 10000;
        int[] rising = {1000, 1010, 1020};
        double[][] kdj = drawer("KDJ").getIndexData(rising.length, bars(rising));
        // At bar 0 the low is 995, the high 1005 and the close 1000, which gives RSV 50, and K
        // starts there.
        assertEquals(50 * rate, kdj[0][0], 1e-6);
        // K1 = 2/3 x 50 + 1/3 x 75 = 175/3, and K2 = 2/3 x 175/3 + 1/3 x 250/3 = 200/3. D follows
        // K the same way from 50 to 1550/27, and J = 3 x 200/3 - 2 x 1550/27 = 2300/27.
        assertEquals(200.0 / 3 * rate, kdj[0][2], 1e-6);
        assertEquals(1550.0 / 27 * rate, kdj[1][2], 1e-6);
        assertEquals(2300.0 / 27 * rate, kdj[2][2], 1e-6);
        double[][] still = drawer("KDJ").getIndexData(flat.length, bars(flat));
        // Flat closes still have a range of 10 from the high and low, and each close sits in its
        // middle, so K stays at 50.
        assertEquals(50 * rate, still[0][2], 1e-6);
    }

    @Test
    public void aFlatSubIndicatorWithoutRangeStillGetsAScale() {
        int[] flat = {1000, 1000, 1000};
        double[][] kdj = drawer("KDJ").getIndexData(flat.length, bars(flat));
        PbFFKLineView view = new PbFFKLineView(RuntimeEnvironment.getApplication(), null, null);
        view.m_iShowNum = flat.length;
        // K, D and J are all the same constant 50 x 10000 here, so the values span no range, yet
        // getCeilSubValue must still return a first value above the second.
        Pair<Double, Double> range = view.getCeilSubValue(kdj, drawer("KDJ"));
        assertTrue(range.first + " over " + range.second, range.first > range.second);
    }
}
