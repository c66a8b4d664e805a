/*
 * Checks PbViewTools' text formatting of integer prices, changes, volumes and steps. It also
 * checks how quote fields of a stock record read against the change base the user chose, and the
 * option measures computed against an underlying record. The stock helper builds records whose
 * integer prices are scaled by PriceRate 1000, so 8250 reads as 8.25. The change base is kept in
 * PbGlobalData and outlives a test, so the field test sets it back to the last close when it ends.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * PbViewTools: prices, changes, volumes and steps as text, the quote fields of a contract measured from
 * the base the user chose, and the option measures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbViewToolsTest {

    @Before
    public void setUp() {
        // Both singletons get the Robolectric application before any test reads stored settings
        // such as the change base.
        Application app = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(app);
        PbGlobalData.getInstance().setAppContext(app);
    }

    /**
     * Prices are integers over PriceRate, so last 8250, close 8200, settlement 8100 and open 8100
     * read as 8.25, 8.20, 8.10 and 8.10; volumes are divided by VolUnit 100.
     */
    private static PbStockRecord stock(int last, int lastClose, int lastClear) {
        PbStockRecord r = new PbStockRecord();
        r.MarketID = 1000;
        r.GroupFlag = 20;
        r.ContractID = "600000";
        r.ContractName = "浦发银行";
        r.PriceRate = 1000;
        r.PriceDecimal = 2;
        r.VolUnit = 100;
        r.HQRecord.nLastPrice = last;
        r.HQRecord.nLastClose = lastClose;
        r.HQRecord.nLastClear = lastClear;
        r.HQRecord.nOpenPrice = 8100;
        return r;
    }

    @Test
    public void pricesChangesVolumesAndStepsAsText() {
        assertEquals("8.25", PbViewTools.getStringByPrice(8250, 0, 2, 1000));
        // With one decimal, 8.25 rounds up to 8.3.
        assertEquals("8.3", PbViewTools.getStringByPrice(8250, 0, 1, 1000));
        assertEquals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, PbViewTools.getStringByPrice(PbHQRecord.NO_PRICE, 0, 2, 1000));
        // 50 over the base 8200 is 0.0061, shown as 0.61% with the percent flag and as -0.61
        // without it; a zero base gives the empty-price text instead of dividing.
        assertEquals("0.61%", PbViewTools.getZDF(50, 8200, 1, true, true));
        assertEquals("-0.61", PbViewTools.getZDF(-50, 8200, 1, true, false));
        assertEquals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, PbViewTools.getZDF(50, 0, 1, true, true));
        assertEquals("0.05", PbViewTools.getStringByInt(50, 2, 1000, true));
        // 123456 over VolUnit 100 is 1234.56, cut to 1234; 12345678 gives 123456.78, shown in
        // units of ten thousand as 12.35万.
        assertEquals("1234", PbViewTools.getStringByVolume(123456, 1000, 100, 6, false, true));
        assertEquals("12.35万", PbViewTools.getStringByVolume(12345678, 1000, 100, 4, false, true));
        // 123456789 in units of a hundred million reads 1.23亿.
        assertEquals("1.23亿", PbViewTools.getStringByAmount(123456789L, 1000, 1, 6, false, true));
        // 8.25 plus the step 0.02 is 8.27; 0.01 minus 0.02 would be negative and comes out as
        // 0.00.
        assertEquals("8.27", PbViewTools.getPriceByStep("8.25", 0.02f, true, 2));
        assertEquals("0.00", PbViewTools.getPriceByStep("0.01", 0.02f, false, 2));
        // 78512000 lands on a multiple of the step 10 times the rate 1000, that is 10000, giving
        // 78510000.
        assertEquals(78510000, PbViewTools.formatPriceByPriceMovement(10, 78512000, 1000));
        assertEquals("2024-06-12", PbViewTools.formatDateFromINT(20240612));
        // From 31 May to 12 June is 12 days.
        assertEquals(12, PbViewTools.getDaysDruationFromToday(20240531, 20240612));
        // The first 3 and last 4 characters stay, and the middle four become stars.
        assertEquals("138****0001", PbViewTools.getStarString("13800000001", 3, 4, null));
    }

    @Test
    public void fieldsAreMeasuredFromTheChosenBase() {
        PbStockRecord r = stock(8250, 8200, 8100);
        r.HQRecord.buyPrice[0] = 8240;
        r.HQRecord.volume = 123400;
        // Field 5 reads the last price, 72 the first bid (8240 as 8.24), and 6 the volume (123400
        // over 100).
        assertEquals("8.25", PbViewTools.getStringByFieldID(r, 5));
        assertEquals("8.24", PbViewTools.getStringByFieldID(r, 72));
        assertEquals("1234", PbViewTools.getStringByFieldID(r, 6));
        r.HQRecord.buyVolume[0] = 12300;                              // bid volume in lots, as volume is
        assertEquals("123", PbViewTools.getStringByFieldID(r, 60));
        assertEquals("600000", PbViewTools.getStringByFieldID(r, 10));

        // The change base is stored under a key built from the market and group.
        String group = PbViewTools.zdGroup(r.MarketID, r.GroupFlag);
        PbGlobalData.getInstance().getZDPriceType(group);
        PbGlobalData.getInstance().setZDPriceType(group, 0);          // from the last close
        // With base 0, the last price 8250 against the close 8200 is +50, which shows as +0.05,
        // and 50/8200 shows as +0.61%.
        assertEquals(8200, PbViewTools.getCustomZDPrice(r));
        assertEquals("+0.05", PbViewTools.getStringByFieldID(r, 32));
        assertEquals("+0.61%", PbViewTools.getStringByFieldID(r, 24));
        PbGlobalData.getInstance().setZDPriceType(group, 1);          // from the last settlement
        // Base 1 uses the settlement 8100: 8250 - 8100 gives +0.15.
        assertEquals("+0.15", PbViewTools.getStringByFieldID(r, 32));
        PbGlobalData.getInstance().setZDPriceType(group, 2);          // from today's open
        // Base 2 uses the open 8100: 150/8100 gives 1.85%.
        assertEquals("+1.85%", PbViewTools.getStringByFieldID(r, 24));
        String subscribed = PbViewTools.getHQSubscribeFieldNoArray(new java.util.ArrayList<>(java.util.Arrays.asList("5", "24")));
        // The regex finds 2 as a whole element of a bracketed, comma-separated list, so a field
        // such as 25 doesn't count.
        assertTrue(subscribed, subscribed.matches(".*[\\[,]2[,\\]].*"));   // the open, the base, is subscribed
        r.HQRecord.nOpenPrice = PbHQRecord.NO_PRICE;                  // no open: the last close
        assertEquals("+0.61%", PbViewTools.getStringByFieldID(r, 24));
        // Set back to the close, since the base is global and later tests would otherwise see the
        // open.
        PbGlobalData.getInstance().setZDPriceType(group, 0);
    }

    @Test
    public void optionMeasures() {
        PbStockRecord underlying = stock(2700, 2680, 2680);
        // The option's 150 reads as 0.15, and the underlying's 2700 as 2.70.
        PbStockRecord option = stock(150, 140, 140);
        option.PriceDecimal = 4;
        option.OptionRecord = new PbOptionRecord();
        option.OptionRecord.StrikePrice = 2.6f;
        java.util.Calendar expiry = java.util.Calendar.getInstance();
        expiry.add(java.util.Calendar.DAY_OF_MONTH, 30);
        // Expiry is built as yyyymmdd thirty days from today, so the option has time left whatever
        // day the test runs.
        int strikeDate = expiry.get(java.util.Calendar.YEAR) * 10000 + (expiry.get(java.util.Calendar.MONTH) + 1) * 100
                + expiry.get(java.util.Calendar.DAY_OF_MONTH);
        option.OptionRecord.StrikeDate = strikeDate;
        option.OptionRecord.OptionCP = 0;
        assertEquals("2.6000", PbViewTools.getStringByFieldID(option, 307, underlying));
        assertEquals(PbViewTools.formatDateFromINT(strikeDate), PbViewTools.getStringByFieldID(option, 308, underlying));
        assertEquals("0.1000", PbViewTools.getStringByFieldID(option, 302, underlying));   // intrinsic 2.70 - 2.60
        // The option price 0.15 less the intrinsic value 0.10 leaves 0.05.
        assertEquals("0.0500", PbViewTools.getStringByFieldID(option, 303, underlying));   // time value
        assertEquals("18.00", PbViewTools.getStringByFieldID(option, 300, underlying));    // gearing 2.70 / 0.15
        assertTrue(PbViewTools.isRealValueOPtion(option, underlying));
        // Delta is parsed from its text and only bounded: an in-the-money call lies between 0.5
        // and 1.
        double delta = Double.parseDouble(PbViewTools.getStringByFieldID(option, 314, underlying));
        assertTrue("delta of an in-the-money call " + delta, delta > 0.5 && delta < 1);
        String vol = PbViewTools.getStringByFieldID(option, 320, underlying);
        assertTrue(vol, vol.endsWith("%") && Double.parseDouble(vol.replace("%", "")) > 0);
        option.OptionRecord.OptionCP = 1;                                                   // a put
        // A put's intrinsic value, 2.60 less 2.70, would be negative and reads as 0.0000.
        assertEquals("0.0000", PbViewTools.getStringByFieldID(option, 302, underlying));
    }
}
