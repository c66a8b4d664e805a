/*
 * Appends timestamped lines to a per-day log file under the app storage root. initLogFile chooses
 * the file from the day on which it runs, so writing stays on that file until it is called again.
 */
package com.wellebex.khylib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 开户日志：写入应用外部目录下 log/khy_日期.txt，未初始化时不写
 */
public class WriteLogFile {
	private static File logFile;

	public static void initLogFile(Context context) {
		File dir = new File(FileUtils.getExternalDirectory(context), "log");
		dir.mkdirs();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		logFile = new File(dir, "khy_" + day + ".txt");
	}

	/**
	 * Synchronized so that lines from several threads do not interleave; each call opens the file
	 * in append mode and closes it again.
	 */
	public static synchronized void witeLog(String info) {
		if (logFile == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(time + " " + info + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
