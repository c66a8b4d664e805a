/*
 * Converts times between whole-hour time zones, moves integer yyyyMMdd dates by whole days, and
 * reads a daylight-saving bias from an INI section. convertTime takes the hour out of a packed
 * HHMM, HHMMSS or HHMMSSSSS integer and shifts it. When it is also given a Date, it calls
 * shiftDate to move that Date across midnight and normalizeHour to wrap the hour. Every date parse
 * and format here goes through the one shared static dateFormat.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PbTimeZone {
    /**
     * Parsing a yyyyMMdd string with this yields midnight of that day in the default time zone.
     */
    public static SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMMdd");

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is raised by 24: -3 gives
     * 21, 25 gives 1, and -24 gives 0.
     */
    public static int normalizeHour(int nHour) {
        nHour = nHour % 24;
        return nHour < 0 ? 24 + nHour : nHour;
    }

    /**
     * Turns an hour offset into whole days and moves the integer date by that many days. For
     * example, 25 hours moves one day forward and -25 hours moves two days back.
     */
    public static int shiftDate(int nDate, int cDeltaHour) {
        int nDeltaDay = cDeltaHour / 24;
        // Integer division truncates toward zero, so a negative hour count that is not a whole
        // number of days steps one more day back: -1 hour gives -1 day, and -24 hours gives -1.
        if (cDeltaHour < 0 && cDeltaHour % 24 != 0) {
            nDeltaDay--;
        }
        // An offset that stays within the same day returns the input without parsing it.
        if (nDeltaDay == 0) {
            return nDate;
        }

        String sDate = String.valueOf(nDate);
        try {
            Date dmDate = dateFormat.parse(sDate);
            // Adds the days, as seconds, to the epoch time of that day's midnight, then formats
            // the result back to yyyyMMdd.
            dmDate.setTime((dmDate.getTime() / 1000L + nDeltaDay * 24 * 60 * 60) * 1000L);
            sDate = dateFormat.format(dmDate);
        } catch (Exception e) {
            e.printStackTrace();
            sDate = "";
        }
        return Integer.parseInt(sDate);
    }

    public enum ENUM_LOCAL_TIME_FORMAT {
        LOCAL_TIME_FORMAT_HHMMSS,
        LOCAL_TIME_FORMAT_HHMM,
        LOCAL_TIME_FORMAT_HHMMSSSSS
        // 格式 时时分分秒秒毫毫毫
    }

    /**
     * Returns the shifted time in the same packed format, or -1 when either zone is outside
     * -12..12. nMilliSecond is added straight to the hour. Trace for HHMMSS 53000, source zone 8,
     * destination zone 0: the hour 5 becomes -3, shiftDate moves dmDate one day back,
     * normalizeHour gives 21, and the result is 213000. With dmDate null the hour is not wrapped,
     * so the same input gives -27000.
     */
    public static int convertTime(int nTime, ENUM_LOCAL_TIME_FORMAT eTimeFormat, int nMilliSecond, int nSrcTimeZone, int nDestTimeZone,
                                  Date dmDate) {
        int nHour = 0; // 时
        switch (eTimeFormat) {
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                nHour = nTime / (10000 * 1000); // 时
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                nHour = nTime / 10000; // 时
                break;
            case LOCAL_TIME_FORMAT_HHMM:
                nHour = nTime / 100; // 时
                break;
            default:
                break;
        }

        if (nSrcTimeZone < -12 || nSrcTimeZone > 12) {
            return -1;
        }
        if (nDestTimeZone < -12 || nDestTimeZone > 12) {
            return -1;
        }

        // 按时区差和小时偏移调整小时数，跨日时同步调整日期
        nHour = nHour + nMilliSecond + (nDestTimeZone - nSrcTimeZone);
        if (dmDate != null) {

            // dmDate is updated in place to midnight of the shifted day, so the caller reads the
            // new date from the object it passed in.
            String sDate = dateFormat.format(dmDate);
            int nDate = Integer.parseInt(sDate);
            nDate = shiftDate(nDate, nHour);
            sDate = String.valueOf(nDate);
            try {
                long nTime2 = dateFormat.parse(sDate).getTime();
                dmDate.setTime(nTime2);
                nHour = normalizeHour(nHour);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        switch (eTimeFormat) {
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                // Only the hour is replaced; the modulus carries the minutes, seconds and
                // milliseconds over from nTime.
                nHour = nHour * (10000 * 1000) + (nTime % (10000 * 1000)); // 时分
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                nHour = nHour * 10000 + (nTime % 10000); // 时分
                break;
            case LOCAL_TIME_FORMAT_HHMM:
                nHour = nHour * 100 + (nTime % 100); // 时分
                break;
            default:
                nHour = 0;
                break;
        }

        return nHour;
    }

    /**
     * Reads begin, end and bias from the section sDstName. The negated bias divided by 60 is
     * returned only while the current time is strictly between the begin and end midnights; for
     * example, a bias of "-60" yields 1. An empty begin or end, a time outside the window, or any
     * parse failure leaves 0.
     */
    public static int getDstBias(String sDstName, PbIniFile pbIni) {
        int nBias = 0;

        String sBeginTime = pbIni.ReadString(sDstName, "begin", "");
        String sEndtime = pbIni.ReadString(sDstName, "end", "");
        String sDstBias = pbIni.ReadString(sDstName, "bias", "");

        SimpleDateFormat dFormat = dateFormat;

        if (sBeginTime.length() > 0 && sEndtime.length() > 0) {
            Date dBeginTime = null;
            Date dEndTine = null;
            try {
                dBeginTime = dFormat.parse(sBeginTime);
                dEndTine = dFormat.parse(sEndtime);

                Date dSysTime = new Date();

                if (dSysTime.after(dBeginTime) && dSysTime.before(dEndTine)) {
                    nBias = -Integer.parseInt(sDstBias) / 60;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return nBias;
    }
}
