/*
 * Logs formatted messages both to PbLog and to a file under external storage, named by the caller
 * and opened once when the object is built.
 */
package com.galrero.pbkit.utils;

import android.os.Environment;

import com.galrero.commutils.fileutils.PbLog;

import java.io.File;

public class PbPerformanceTest {
    private PbLogWriter logWriter;

    /**
     * If opening fails, the error is only logged; later log calls still reach PbLog, while their
     * file write throws and that error is logged as well.
     */
    public PbPerformanceTest(String name) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + name);
        try {
            this.logWriter = new PbLogWriter(file.getAbsolutePath());
            this.logWriter.open();
        } catch (Exception e) {
            PbLog.d("PbPerformanceTest", e.getMessage());
        }
    }

    public void log(String format, Object... args) {
        PbLog.d("PbPerformanceTest", String.format(format, args));
        try {
            this.logWriter.write(format, args);
        } catch (Exception e) {
            PbLog.d("PbPerformanceTest", e.getMessage());
        }
    }
}
