/*
 * Buffers log entries in memory and appends them to per-hour files under the sandbox logs/file
 * folder. Each level method goes through add, which stamps the current time and flushes through
 * save2Disk once 200 entries are waiting; save2Disk can also be called directly. The cache is
 * guarded by its own monitor, while file writing happens outside the lock on a copied list.
 */
package com.wellebex.gmubase.logsave;

import com.wellebex.gmubase.utils.GmuUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 需保存的日志先缓存在内存，save2Disk时按小时追加到沙盒logs/file/yyyy-MM-dd/HH.log(日志上传按此目录收集)
 */
public class LogManager {
    private static final int MAX_CACHE = 200;
    private static LogManager mInstance;
    /**
     * Each entry is {timestamp millis as text, level, tag, message}, and save2Disk reads these
     * positions.
     */
    private final List<String[]> mCache = new ArrayList<>();

    public static synchronized LogManager getInstance() {
        if (mInstance == null) {
            mInstance = new LogManager();
        }
        return mInstance;
    }

    private void add(String level, String tag, String msg) {
        boolean full;
        synchronized (mCache) {
            mCache.add(new String[]{String.valueOf(System.currentTimeMillis()), level, tag, msg});
            // The size is read inside the lock, but the flush runs after the lock is released, so
            // save2Disk can take the lock itself and writers do not wait on disk I/O.
            full = mCache.size() >= MAX_CACHE;
        }
        if (full) {
            save2Disk();
        }
    }

    private static String format(String format, Object... args) {
        try {
            // A bad pattern or mismatched arguments throw, and the raw format string is logged
            // instead.
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    private static String withThrowable(String msg, Throwable throwable) {
        // Appends the throwable's toString, not its stack trace.
        return throwable == null ? msg : msg + " " + throwable;
    }

    public void v(String tag, String msg) { add("V", tag, msg); }

    public void d(String tag, String msg) { add("D", tag, msg); }

    public void i(String tag, String msg) { add("I", tag, msg); }

    public void w(String tag, String msg) { add("W", tag, msg); }

    public void e(String tag, String msg) { add("E", tag, msg); }

    public void w(String tag, String msg, Throwable throwable) { add("W", tag, withThrowable(msg, throwable)); }

    public void e(String tag, String msg, Throwable throwable) { add("E", tag, withThrowable(msg, throwable)); }

    public void v(String tag, String format, Object... args) { add("V", tag, format(format, args)); }

    public void d(String tag, String format, Object... args) { add("D", tag, format(format, args)); }

    public void i(String tag, String format, Object... args) { add("I", tag, format(format, args)); }

    public void w(String tag, String format, Object... args) { add("W", tag, format(format, args)); }

    public void e(String tag, String format, Object... args) { add("E", tag, format(format, args)); }

    /**
     * 将缓存的日志写入磁盘并清空缓存
     */
    public void save2Disk() {
        List<String[]> lines;
        synchronized (mCache) {
            if (mCache.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock means entries added during writing wait for the
            // next flush.
            lines = new ArrayList<>(mCache);
            mCache.clear();
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat hour = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String root = GmuUtils.getSandBoxPathNoSlash() + File.separator + "logs" + File.separator + "file";
        for (String[] line : lines) {
            // The stored time chooses the folder and the file, so an entry logged at hour 14 goes
            // to 14.log in that day's folder even if it is written later.
            Date date = new Date(Long.parseLong(line[0]));
            File dir = new File(root, day.format(date));
            // If the day folder cannot be created, the entry is skipped, and it is not kept
            // because the cache is already cleared.
            if (!dir.exists() && !dir.mkdirs()) {
                continue;
            }
            // The file is opened in append mode once per entry, so existing hour files grow rather
            // than being replaced.
            try (FileWriter writer = new FileWriter(new File(dir, hour.format(date) + ".log"), true)) {
                writer.write(time.format(date) + " " + line[1] + "/" + line[2] + ": " + line[3] + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
