/*
 * Sends tagged log messages through XLog, which prints both to Android logcat and to dated files
 * under the app cache directory. Each logging method except the two-argument d first calls
 * initFileLogging, which configures XLog once and then records the log path in EsBaseApi. That
 * stored path is the only marker telling later calls that setup is done. While EsBaseApi has no
 * Context, a call returns without logging anything. Messages are written as "tag : msg", and
 * XLog's own tag is always EsLog.
 */
package com.zenbenia.data.util;

import android.content.Context;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.manage.EsBaseApi;

public class EsLog {

    private static final String TAG = "EsLog";

    /**
     * Returns false only when no Context exists yet. It returns true either because setup already
     * ran or because it has just run.
     */
    private static boolean initFileLogging() {
        Context context = EsBaseApi.getInstance().getContext();

        if (context == null) {
            return false;
        }

        // A non-null path means XLog.init already ran, so returning here keeps XLog from being
        // initialized a second time.
        if (EsBaseApi.getInstance().getLogPath() != null) {
            return true;
        }

        // 初始化日志框架
        String logPath = context.getCacheDir().getAbsolutePath() + "/" + TAG;
        // The level is read only on this first setup, so later changes from EsDataApi are not
        // picked up.
        int logLevel = EsDataApi.getLogLevel();

        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is seven days and still fits in an int.
        // Files last modified longer ago than that are removed. DateFileNameGenerator names files
        // by date, and NeverBackupStrategy never rolls them over.
        XLog.init(new LogConfiguration.Builder()
                        .logLevel(logLevel)
                        .tag(TAG)
                        .build(),
                new AndroidPrinter(true),
                new FilePrinter.Builder(logPath) // 指定保存日志文件的路径
                        .fileNameGenerator(new DateFileNameGenerator()) // 指定日志文件名生成器
                        .backupStrategy(new NeverBackupStrategy()) // 指定日志文件备份策略
                        .cleanStrategy(new FileLastModifiedCleanStrategy(7 * 24 * 60 * 60 * 1000)) // 指定日志文件清除策略
                        .flattener(new ClassicFlattener())
                        .build() // 创建打印器
        );

        // The path is stored last, after XLog.init returns, so it marks setup as complete.
        EsBaseApi.getInstance().setLogPath(logPath);

        return true;
    }

    public static void v(String tag, String msg) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        // For example, v("Net", "ok") writes "Net : ok" at verbose level, if the configured level
        // allows it.
        XLog.v(tag + " : " + msg);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.v(tag + " : " + msg, throwable);
    }

    public static void d(String tag, String msg) {
        String result = tag + " : " + msg;
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.d(tag + " : " + msg, throwable);
    }

    public static void i(String tag, String msg) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.i(tag + " : " + msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.i(tag + " : " + msg, throwable);
    }

    public static void e(String tag, String msg) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.e(tag + " : " + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.e(tag + " : " + msg, throwable);
    }

    public static void w(String tag, String msg) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        XLog.w(tag + " : " + msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (!initFileLogging()) {
            String result = tag + " : " + msg;
            return;
        }

        // The throwable goes to XLog with the formatted message, so its stack trace is logged too.
        XLog.w(tag + " : " + msg, throwable);
    }

}
