package com.galrero.commutils.strbuf;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String and number conversions and time formatting used all over the app.
 * <p>
 * Conversions never throw: null, empty or non-numeric text gives 0. Surrounding blanks are
 * ignored. A decimal given where an integer is asked for is cut towards zero ("12.9" gives 12);
 * an integer out of range gives 0.
 * <p>
 * Times are ints in hhmm or hhmmss form; session ends past midnight may run over 2400 (2630 is
 * 02:30 the next day). Dates are ints in yyyymmdd form.
 */
public class PbSTD {
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    private static final Pattern FLOATING = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private static BigDecimal toDecimal(String str) {
        if (str == null || !DECIMAL.matcher(str.trim()).matches()) {
            return null;
        }
        return new BigDecimal(str.trim());
    }

    private static double toDouble(String str) {
        if (str == null || !FLOATING.matcher(str.trim()).matches()) {
            return 0;
        }
        return Double.parseDouble(str.trim());
    }

    public static int StringToInt(String str) {
        BigDecimal value = toDecimal(str);
        if (value == null) {
            return 0;
        }
        try {
            return value.setScale(0, BigDecimal.ROUND_DOWN).intValueExact();
        } catch (ArithmeticException e) {
            return 0;
        }
    }

    public static long StringToLong(String str) {
        BigDecimal value = toDecimal(str);
        if (value == null) {
            return 0;
        }
        try {
            return value.setScale(0, BigDecimal.ROUND_DOWN).longValueExact();
        } catch (ArithmeticException e) {
            return 0;
        }
    }

    public static double StringToDouble(String str) {
        return toDouble(str);
    }

    public static float StringToValue(String str) {
        return (float) toDouble(str);
    }

    public static String IntToString(int value) {
        return Integer.toString(value);
    }

    /**
     * Plain decimal text without exponent or trailing zeros: 12345.0 gives "12345", 0.5 gives "0.5".
     */
    public static String DoubleToString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal decimal = BigDecimal.valueOf(value).stripTrailingZeros();
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /**
     * Drops trailing zeros of the fraction and then a trailing dot: "1.500" gives "1.5", "2.00" gives
     * "2". Text without a dot is returned as it is.
     */
    public static String subZeroAndDot(String str) {
        if (str == null || str.indexOf('.') < 0) {
            return str;
        }
        String s = str.replaceAll("0+$", "");
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * The index-th (from 1) field of str split at separator, or "" when there is no such field.
     */
    public static String GetValue(String str, int index, char separator) {
        if (str == null || index < 1) {
            return "";
        }
        int start = 0;
        for (int i = 1; i < index; i++) {
            int pos = str.indexOf(separator, start);
            if (pos < 0) {
                return "";
            }
            start = pos + 1;
        }
        int end = str.indexOf(separator, start);
        return end < 0 ? str.substring(start) : str.substring(start, end);
    }

    /**
     * Index of str in items, or -1 when it is not there.
     */
    public static int IsHave(String[] items, String str) {
        if (items == null || str == null) {
            return -1;
        }
        for (int i = 0; i < items.length; i++) {
            if (str.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    public static void memcpy(short[] dest, short[] src, int count) {
        System.arraycopy(src, 0, dest, 0, count);
    }

    /**
     * The text of len bytes of buffer from offset, ending early at a 0 byte as a C string does.
     */
    public static String getStringFromBytes(byte[] buffer, int offset, int len) {
        int end = offset;
        while (end < offset + len && end < buffer.length && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static int toMinutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    /**
     * Minutes from start to end (both hhmm). An end before the start is on the next day.
     */
    public static int getMinutes(int start, int end) {
        int minutes = toMinutes(end) - toMinutes(start);
        return minutes < 0 ? minutes + 24 * 60 : minutes;
    }

    /**
     * The hhmm time that lies minutes after time (hhmm), within one day.
     */
    public static int getTimeWithAdd(int time, int minutes) {
        int total = Math.floorMod(toMinutes(time) + minutes, 24 * 60);
        return total / 60 * 100 + total % 60;
    }

    /**
     * "hh:mm" of an hhmm time; hours past midnight are shown on the next day's clock.
     */
    public static String getTimeSringhhmm(int time) {
        return String.format(Locale.US, "%02d:%02d", time / 100 % 24, time % 100);
    }

    /**
     * "hh:mm:ss" of an hhmmss time.
     */
    public static String getTimeSringhhmmss(int time) {
        return String.format(Locale.US, "%02d:%02d:%02d", time / 10000 % 24, time / 100 % 100, time % 100);
    }

    /**
     * The two-digit seconds of an hhmmss time.
     */
    public static String getTimeSringss(int time) {
        return String.format(Locale.US, "%02d", time % 100);
    }

    /**
     * The yyyymmdd digits of a date.
     */
    public static String getDateSringyyyymmdd(int date) {
        return String.format(Locale.US, "%08d", date);
    }
}
