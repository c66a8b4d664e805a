/*
 * Forwards log-file setup and each log line to khylib's WriteLogFile and adds nothing of its own.
 */
package com.beldavia.app.sjkh.common;

import android.content.Context;

import com.wellebex.khylib.utils.WriteLogFile;

/**
 * 开户日志，与khylib共用日志文件
 */
public class LogUtil {

	public static void init(Context context) {
		WriteLogFile.initLogFile(context);
	}

	public static void writeLog(String info) {
		WriteLogFile.witeLog(info);
	}
}
