/*
 * Records elapsed-time checkpoints in a process-wide singleton. resetFirstStamp starts a round,
 * and each stampTime call logs and stores the time since the previous stamp and since the start.
 * dumpStampFile writes the stored lines to a file under the app's files directory. All three
 * instance methods are synchronized on the singleton.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 登录耗时打点：从首个打点起记录每一步的耗时，可写入文件
 */
public class PbStampUtil {
    private static final String TAG = "PbStampUtil";
    private static PbStampUtil instance;

    private String stampKey = "";
    private long firstStamp;
    private long lastStamp;
    private final ArrayList<String> stamps = new ArrayList<>();

    public static synchronized PbStampUtil getInstance() {
        if (instance == null) {
            instance = new PbStampUtil();
        }
        return instance;
    }

    /**
     * 重新开始一轮打点
     */
    public synchronized void resetFirstStamp(Context context, String key) {
        stampKey = key == null ? "" : key;
        firstStamp = System.currentTimeMillis();
        lastStamp = firstStamp;
        stamps.clear();
        stamps.add("start " + stampKey);
    }

    public synchronized void stampTime(String label) {
        long now = System.currentTimeMillis();
        // Without a prior reset, firstStamp is 0, so the first stamp starts the clock itself and
        // reports +0ms total 0ms rather than the time since the epoch.
        if (firstStamp == 0) {
            firstStamp = now;
            lastStamp = now;
        }
        // Example: after a reset at 1000 ms, stamps at 1200 and 1500 give "a +200ms total 200ms"
        // and then "b +300ms total 500ms".
        String line = label + " +" + (now - lastStamp) + "ms total " + (now - firstStamp) + "ms";
        lastStamp = now;
        stamps.add(line);
        PbLog.d(TAG, line);
    }

    /**
     * 把本轮打点写到 files/stamp/账号.txt
     *
     * @param append true 追加到已有文件
     */
    public synchronized void dumpStampFile(Context context, String account, boolean append) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "stamp");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // A null or empty account falls back to stamp.txt. With append false, an existing file is
        // overwritten.
        File file = new File(dir, (account == null || account.isEmpty() ? "stamp" : account) + ".txt");
        try (FileWriter writer = new FileWriter(file, append)) {
            for (String line : stamps) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            PbLog.e(TAG, "dumpStampFile: " + e.getMessage());
        }
    }
}
