/*
 * Clears WebView storage by deleting two named WebView databases through the Context and then
 * every file and subdirectory under the given cache directory, which itself is kept.
 */
package com.wellebex.khylib.utils;

import android.content.Context;

import java.io.File;

/**
 * WebView缓存清理
 */
public class CacheUtil {

	public static String getAppCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * 删除WebView数据库及缓存目录下的文件
	 */
	public static void clearWebViewCache(Context context, String cacheDir) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		deleteContents(new File(cacheDir));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Depth-first: a directory is emptied before its own delete call, because File.delete
		// fails on a non-empty directory.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
