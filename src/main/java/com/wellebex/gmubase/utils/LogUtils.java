/*
 * Static logging facade. Each d/i/w/e/v call walks the current stack to find the frame that called
 * into this class and prefixes the message with that frame's file, line and method. It then hands
 * the result to the registered LogWatcher, and, when the save flag is set, forwards the raw
 * message to LogManager. The two-argument and Throwable overloads delegate with save_Default. The
 * level fields are static and shared by every caller; resultMsg is rewritten on every call.
 */
package com.wellebex.gmubase.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wellebex.gmubase.logsave.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    /**
     * The level constants reuse the android.util.Log values, so they compare in the same order:
     * VERBOSE is lowest and ERROR highest.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final String LIGHT_TAG = "HSLight";

    /**
     * The current threshold, read by isLoggable. It starts at ERROR and is changed only through
     * the setLogLevel overloads or by writing the public field directly.
     */
    public static int LOGLEVEL = ERROR;

    /**
     * 默认是否保存到本地
     */
    private static boolean save_Default = false;

    /**
     * Single global receiver of every built message; null until setLogWatcher is called, in which
     * case log() delivers nothing.
     */
    private static LogWatcher sLogWatcher = null;

    /**
     * Receives the level name, the caller's tag and the prefixed message, in that order, as passed
     * by log().
     */
    public interface LogWatcher {
        void onLog(String s, String s1, String s2);
    }

    private static StackTraceElement getCallerStackTraceElement() {
        return getTargetStackTraceElement();
    }

    /**
     * Builds the location prefix from the caller frame, for example "[MainActivity.java | 42 |
     * onCreate]"; the public methods wrap this once more in brackets. The frame must be non-null.
     */
    private static String getTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        String fileName = caller.getFileName();
        int lineNumber = caller.getLineNumber();
        String methodName = caller.getMethodName();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[").append(fileName).append(" | ").append(lineNumber).append(" | ").append(methodName).append("]");
        return stringBuffer.toString();
    }

    /**
     * Returns the first stack frame that directly follows a frame of this class. For a stack of
     * getStackTrace, several LogUtils frames, and then MainActivity.onCreate, the result is the
     * onCreate frame. It returns null when no frame outside this class follows one inside it.
     */
    private static StackTraceElement getTargetStackTraceElement() {
        // find the target invoked method
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        for (StackTraceElement stackTraceElement : Thread.currentThread()
                .getStackTrace()) {
            boolean isLogMethod = stackTraceElement.getClassName().equals(
                    LogUtils.class.getName());
            // shouldTrace holds whether the previous frame belonged to LogUtils, so the first
            // non-LogUtils frame after a run of LogUtils frames is the caller.
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }

    public static void setLogWatcher(LogWatcher logWatcher) {
        sLogWatcher = logWatcher;
    }

    /**
     * 设置日志的输出等级
     *
     * @param logLevel
     */
    public static void setLogLevel(int logLevel) {
        LOGLEVEL = logLevel;
        String s = "Changing log level to " + logLevel;
    }

    /**
     * 设置日志的输出等级 默认等级ERROR
     *
     * @param levelStr
     */
    public static void setLogLevel(String levelStr) {

        // The comparison is exact and case-sensitive, and the literal is the receiver, so a null
        // argument is handled. Any unmatched string, such as "debug", leaves LOGLEVEL as it was.
        if ("VERBOSE".equals(levelStr)) {
            LOGLEVEL = VERBOSE;
        } else if ("DEBUG".equals(levelStr)) {
            LOGLEVEL = DEBUG;
        } else if ("INFO".equals(levelStr)) {

            LOGLEVEL = INFO;
        } else if ("WARN".equals(levelStr)) {

            LOGLEVEL = WARN;
        } else if ("ERROR".equals(levelStr)) {

            LOGLEVEL = ERROR;
        }

        String s = "Changing log level to " + levelStr + "(" + LOGLEVEL + ")";
    }

    /**
     * 判断是否可以输入某等级的日志
     *
     * @param logLevel
     * @return
     */
    public static boolean isLoggable(int logLevel) {

        // True when the requested level is at or above the threshold. With LOGLEVEL at ERROR (6),
        // WARN (5) gives false and ERROR gives true.
        if (logLevel >= LOGLEVEL) {
            return true;
        }

        return false;
    }

    public static int getCurrentLogLevel() {

        return LOGLEVEL;
    }

    /**
     * A new SimpleDateFormat is created on every call, so no formatter instance is shared between
     * threads. The result uses the default time zone and has millisecond precision.
     */
    public static String _TIME_() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");
        return ft.format(dNow);
    }

    /**
     * Drops messages with an empty tag or content. The callers always pass a bracketed prefix, so
     * in practice only an empty or null tag stops delivery here.
     */
    private static void loginfo(String tag, String content, LogLevel level) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content)) {
            return;
        }
        log(tag, content, level);
    }

    /**
     * Holds the last message built by any d/i/w/e/v call; each call overwrites it before delivery.
     */
    public static String resultMsg = "";

    /**
     * Delivers to the watcher only; with no watcher registered, nothing is output here.
     */
    private static void log(String tag, String content, LogLevel logLevel) {
        if (content == null || tag == null || logLevel == null) {
            return;
        }
        if (sLogWatcher != null) {
            sLogWatcher.onLog(logLevel.getName(), tag, content);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, save_Default);
    }

    /**
     * The location prefix is computed from the stack before anything else. The LogManager copy
     * receives the unprefixed msg, while the watcher gets the prefixed one.
     */
    public static void d(String tag, String msg, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg;
        loginfo(tag, resultMsg, LogLevel.DEBUG);

        if (save) {
            LogManager.getInstance().d(tag, msg);
        }
        if (LogUtils.isLoggable(Log.DEBUG)) {

        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, save_Default);
    }

    public static void i(String tag, String msg, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg;
        loginfo(tag, resultMsg, LogLevel.INFO);

        if (save) {
            LogManager.getInstance().i(tag, msg);
        }
        if (LogUtils.isLoggable(Log.INFO)) {

        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, save_Default);
    }

    public static void w(String tag, String msg, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg;
        loginfo(tag, resultMsg, LogLevel.WARN);

        if (save) {
            LogManager.getInstance().w(tag, msg);
        }
        if (LogUtils.isLoggable(Log.WARN)) {

        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, save_Default);
    }

    public static void e(String tag, String msg, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg;
        loginfo(tag, resultMsg, LogLevel.ERROR);

        if (save) {
            LogManager.getInstance().e(tag, msg);
        }
        if (LogUtils.isLoggable(Log.ERROR)) {

        }
    }

    public static void v(String tag, String msg) {
        v(tag, msg, save_Default);
    }

    public static void v(String tag, String msg, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg;
        loginfo(tag, resultMsg, LogLevel.VERBOSE);

        if (save) {
            LogManager.getInstance().v(tag, msg);
        }
        if (LogUtils.isLoggable(Log.VERBOSE)) {

        }

    }

    public static void d(String tag, String msg, Throwable throwable) {
        d(tag, msg, throwable, save_Default);
    }

    /**
     * The Throwable is appended by string concatenation, so the watcher sees its toString() (or
     * "null") right after msg, with no separator. The saved copy here gets only msg.
     */
    public static void d(String tag, String msg, Throwable throwable,
                         boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg
                + throwable;
        loginfo(tag, resultMsg, LogLevel.DEBUG);
        if (save) {
            LogManager.getInstance().d(tag, msg);
        }
        if (LogUtils.isLoggable(Log.DEBUG)) {

        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        i(tag, msg, throwable, save_Default);
    }

    public static void i(String tag, String msg, Throwable throwable, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg
                + throwable;
        loginfo(tag, resultMsg, LogLevel.INFO);
        if (save) {
            LogManager.getInstance().i(tag, msg);
        }
        if (LogUtils.isLoggable(Log.INFO)) {

        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        w(tag, msg, throwable, save_Default);
    }

    /**
     * Unlike the d/i/v variants, the saved WARN and ERROR copies also pass the Throwable to
     * LogManager.
     */
    public static void w(String tag, String msg, Throwable throwable, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg
                + throwable;
        loginfo(tag, resultMsg, LogLevel.WARN);
        if (save) {
            LogManager.getInstance().w(tag, msg, throwable);
        }
        if (LogUtils.isLoggable(Log.WARN)) {

        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable, save_Default);
    }

    public static void e(String tag, String msg, Throwable throwable, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg
                + throwable;
        loginfo(tag, resultMsg, LogLevel.ERROR);
        if (save) {
            LogManager.getInstance().e(tag, msg, throwable);
        }
        if (LogUtils.isLoggable(Log.ERROR)) {

        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        v(tag, msg, throwable, save_Default);
    }

    public static void v(String tag, String msg, Throwable throwable, boolean save) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]" + msg
                + throwable;
        loginfo(tag, resultMsg, LogLevel.VERBOSE);
        if (save) {
            LogManager.getInstance().v(tag, msg);
        }

        if (LogUtils.isLoggable(Log.VERBOSE)) {

        }
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, format, save_Default, args);
    }

    /**
     * Formatting runs before delivery, so a format string that does not match args throws from
     * String.format and nothing is logged or saved. A call such as d(tag, "x", true) binds to the
     * (String, String, boolean) overload, because Java prefers fixed-arity methods over varargs.
     */
    public static void d(String tag, String format, boolean save,
                         Object... args) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]"
                + String.format(format, args);
        loginfo(tag, resultMsg, LogLevel.DEBUG);
        if (save) {
            // LogManager receives the unformatted format string and args, not resultMsg.
            LogManager.getInstance().d(tag, format, args);
        }
        if (LogUtils.isLoggable(Log.DEBUG)) {

        }
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, format, save_Default, args);
    }

    public static void i(String tag, String format, boolean save,
                         Object... args) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]"
                + String.format(format, args);
        loginfo(tag, resultMsg, LogLevel.INFO);


        if (save) {
            LogManager.getInstance().i(tag, format, args);
        }
        if (LogUtils.isLoggable(Log.INFO)) {

        }
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, format, save_Default, args);
    }

    public static void w(String tag, String format, boolean save,
                         Object... args) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]"
                + String.format(format, args);
        loginfo(tag, resultMsg, LogLevel.WARN);
        if (save) {
            LogManager.getInstance().w(tag, format, args);
        }
        if (LogUtils.isLoggable(Log.WARN)) {

        }
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, format, save_Default, args);
    }

    public static void e(String tag, String format, boolean save,
                         Object... args) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]"
                + String.format(format, args);
        loginfo(tag, resultMsg, LogLevel.ERROR);
        if (save) {
            LogManager.getInstance().e(tag, format, args);
        }
        if (LogUtils.isLoggable(Log.ERROR)) {

        }
    }

    public static void v(String tag, String format, Object... args) {
        v(tag, format, save_Default, args);
    }

    /**
     * The same path as the other formatted overloads, at VERBOSE level.
     */
    public static void v(String tag, String format, boolean save,
                         Object... args) {
        resultMsg = "[" + getTag(getCallerStackTraceElement()) + "]"
                + String.format(format, args);
        loginfo(tag, resultMsg, LogLevel.VERBOSE);
        if (save) {
            LogManager.getInstance().v(tag, format, args);
        }
        if (LogUtils.isLoggable(VERBOSE)) {

        }
    }

}
