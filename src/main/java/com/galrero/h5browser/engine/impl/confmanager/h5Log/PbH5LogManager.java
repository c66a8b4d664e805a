/*
 * Appends time-stamped lines by reading the whole file, adding the line and writing everything
 * back, then keeping only the tail. Synchronized methods stop two writers in this process from
 * losing each other's lines. Both methods need the global context and do nothing when it is
 * missing.
 */
package com.galrero.h5browser.engine.impl.confmanager.h5Log;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The web pages' log: lines they write, kept in one file of the app (h5log/h5.log), at most the last
 * MAX_LENGTH characters.
 */
public class PbH5LogManager {
    private static final String LOG_PATH = "h5log/h5.log";
    /**
     * Counted in characters, 65536, not bytes.
     */
    private static final int MAX_LENGTH = 64 * 1024;
    private static PbH5LogManager instance;

    public static synchronized PbH5LogManager getInstance() {
        if (instance == null) {
            instance = new PbH5LogManager();
        }
        return instance;
    }

    public synchronized void writeLog(String line) {
        if (line == null || PbGlobalData.getInstance().getContext() == null) {
            return;
        }
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String log = fileService.readFileWithPath(LOG_PATH) + time + " " + line + "\n";
        if (log.length() > MAX_LENGTH) {
            // Cutting keeps the newest text, so the first kept line may begin in the middle.
            log = log.substring(log.length() - MAX_LENGTH);
        }
        fileService.saveFileWithPath(LOG_PATH, log);
    }

    public synchronized String readLog() {
        if (PbGlobalData.getInstance().getContext() == null) {
            return "";
        }
        return new PbFileService(PbGlobalData.getInstance().getContext()).readFileWithPath(LOG_PATH);
    }
}
