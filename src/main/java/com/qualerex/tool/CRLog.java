/*
 * Forwards messages to MeetingHelper.javaLog at debug, info or warning level.
 */
package com.qualerex.tool;

public class CRLog {
    public static void d(String msg) {
        MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, msg);
    }

    public static void i(String msg) {
        MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.INFO, msg);
    }

    public static void w(String msg) {
        MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.WARN, msg);
    }
}
