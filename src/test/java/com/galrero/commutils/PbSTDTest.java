/*
 * Pins the lenient conversions and text helpers of PbSTD and PbByteBuffer, along with two callers
 * whose range checks rest on them. In every case shown, the parsers do not throw: null, empty,
 * malformed or out-of-range input yields 0, and an int parse drops any fraction. The time helpers
 * take hhmm and hhmmss integers, in which hours past 24 stand for the next day.
 */
package com.galrero.commutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.settings.PbIndicatorParam;
import com.galrero.pbmobile.stockdetail.strategy.StrategyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

// A plain Application: these are rules of the store and converters, not of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbSTDTest {

    @Test
    public void numbersParseLeniently() {
        assertEquals(42, PbSTD.StringToInt(" 42 "));
        // A fraction is cut toward zero, so 12.90 gives 12 and -3.5 gives -3.
        assertEquals(12, PbSTD.StringToInt("12.90"));
        assertEquals(-3, PbSTD.StringToInt("-3.5"));
        assertEquals(0, PbSTD.StringToInt(null));
        assertEquals(0, PbSTD.StringToInt(""));
        assertEquals(0, PbSTD.StringToInt("--"));
        // Trailing letters make the whole text fail to 0 rather than yielding the leading 12.
        assertEquals(0, PbSTD.StringToInt("12abc"));
        // Eleven digits overflow an int, so StringToInt gives 0 while StringToLong keeps the
        // value.
        assertEquals(0, PbSTD.StringToInt("99999999999"));
        assertEquals(99999999999L, PbSTD.StringToLong("99999999999"));
        assertEquals(1.25f, PbSTD.StringToValue("1.25"), 0f);
        // NaN text maps to 0 rather than to a float NaN.
        assertEquals(0f, PbSTD.StringToValue("NaN"), 0f);
        assertEquals(1000.0, PbSTD.StringToDouble("1e3"), 0.0);
        assertEquals("-7", PbSTD.IntToString(-7));
        // A whole double prints without a ".0" suffix, while a fraction keeps its digits.
        assertEquals("12345", PbSTD.DoubleToString(12345.0));
        assertEquals("0.5", PbSTD.DoubleToString(0.5));
    }

    @Test
    public void callersRangesUseTheConversions() {
        // Both bounds exclusive; an unparsable end becomes 0 and rejects every time.
        StrategyValue window = new StrategyValue();
        window.grantStartTime = "100";
        window.grantEndTime = "200";
        assertTrue(window.isWithinGrantPeriod(150));
        // 150 lies inside 100..200, while 200 equals the end and is rejected.
        assertFalse(window.isWithinGrantPeriod(200));
        window.grantEndTime = "soon";
        assertFalse(window.isWithinGrantPeriod(150));

        // With the range text "(1 -- 100)", the values given here pass. A fraction such as 100.5
        // and a word both fail.
        PbIndicatorParam param = new PbIndicatorParam("MA", "(1 -- 100)", "", "5", "100");
        assertTrue(param.checkUserParamValid());
        param.userParam = "100.5";
        assertFalse(param.checkUserParamValid());
        param.userParam = "five";
        assertFalse(param.checkUserParamValid());
    }

    @Test
    public void textFieldsAndTimes() {
        assertEquals("1.5", PbSTD.subZeroAndDot("1.500"));
        assertEquals("2", PbSTD.subZeroAndDot("2.00"));
        assertEquals("100", PbSTD.subZeroAndDot("100"));

        // GetValue counts fields from 1. Field 2 is b, field 3 is the empty one between the two
        // commas, and a field past the end also gives an empty string.
        assertEquals("b", PbSTD.GetValue("a,b,,d", 2, ','));
        assertEquals("", PbSTD.GetValue("a,b,,d", 3, ','));
        assertEquals("", PbSTD.GetValue("a|b", 3, '|'));
        // IsHave returns the index of the match, or -1 when there is none.
        assertEquals(1, PbSTD.IsHave(new String[]{"x", "y"}, "y"));
        assertEquals(-1, PbSTD.IsHave(new String[]{"x", "y"}, "z"));

        // A night session 21:00-02:30 lasts 330 minutes, whether its end is 230 or 2630.
        assertEquals(330, PbSTD.getMinutes(2100, 230));
        assertEquals(330, PbSTD.getMinutes(2100, 2630));
        // Crossing midnight counts forward, so 23:59 to 00:00 is 1 minute. An end of 230 is read
        // as 2630, giving 26*60+30 - 21*60 = 330.
        assertEquals(1, PbSTD.getMinutes(2359, 0));
        // Adding 90 minutes to 23:30 reaches 25:00, which wraps to 100, that is 01:00.
        assertEquals(100, PbSTD.getTimeWithAdd(2330, 90));
        assertEquals("09:30", PbSTD.getTimeSringhhmm(930));
        // The hour is taken past 24, so 2630 shows as 02:30.
        assertEquals("02:30", PbSTD.getTimeSringhhmm(2630));
        assertEquals("09:30:05", PbSTD.getTimeSringhhmmss(93005));
        assertEquals("05", PbSTD.getTimeSringss(93005));
        assertEquals("20240105", PbSTD.getDateSringyyyymmdd(20240105));

        // An engine's C string in a larger buffer ends at its 0 byte.
        byte[] buffer = new byte[16];
        byte[] text = "A1B2".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, buffer, 0, text.length);
        // The twelve zero bytes after A1B2 are not part of the string, so the length passed is
        // only an upper bound.
        assertEquals("A1B2", PbSTD.getStringFromBytes(buffer, 0, buffer.length));

        // Search history records: a length as short, then the bytes.
        byte[] record = new byte[8];
        // The short fills offsets 0 and 1, and the bytes start at 2 right after it; 2 + 4 bytes
        // fit the 8-byte record.
        PbByteBuffer.putShort(record, 0, (short) 300);
        PbByteBuffer.putBytes(record, 2, text, 0, text.length);
        // The short is compared, not used as a count: back gets text.length bytes only when it
        // reads back as 300.
        byte[] back = new byte[PbByteBuffer.getShort(record, 0) == 300 ? text.length : 0];
        PbByteBuffer.getBytes(record, 2, back, 0, back.length);
        assertEquals("A1B2", new String(back, StandardCharsets.UTF_8));
    }
}
