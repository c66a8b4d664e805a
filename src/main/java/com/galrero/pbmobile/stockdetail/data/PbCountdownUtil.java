/*
 * Turns a countdown given in whole seconds into display text with hour, minute and second unit
 * characters, returning the empty text for negative input. Every call clears and refills one
 * shared static builder.
 */
package com.galrero.pbmobile.stockdetail.data;

import com.galrero.commutils.fileutils.PbLog;

public class PbCountdownUtil {

    public static StringBuilder textBuilder = new StringBuilder();
    public static String emptyText = "";

    public static String getCountDownString(int count, int cycle) {
        PbLog.d("COUNTDOWN", " getCountDownString. count:" + count + " cycle:" + cycle);
        if (count < 0) {
            return emptyText;
        }
        // Example: count 3725 gives hour 1, minute 2, second 5.
        int hour = (count / 3600);
        int minute = (count % 3600) / 60;
        int second = count % 60;
        textBuilder.delete(0, textBuilder.length());
        // When hours are present the seconds are left out, so 3725 shows as "1时2分".
        if (hour > 0) {
            textBuilder.append(hour).append("时");
            textBuilder.append(minute).append("分");
        } else {
            if (minute > 0) {
                // 60秒的特殊处理
                if (minute == 1 && second == 0) {
                    // Exactly one minute (count 60) shows as "60秒" instead of "1分0秒".
                    textBuilder.append("60").append("秒");
                } else {
                    textBuilder.append(minute).append("分");
                    textBuilder.append(second).append("秒");
                }
            } else {
                // Below a minute only seconds appear, so 0 gives "0秒".
                textBuilder.append(second).append("秒");
            }
        }
        return textBuilder.toString();
    }
}
