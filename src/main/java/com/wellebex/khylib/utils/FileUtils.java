/*
 * Finds the app's file storage root and saves, deletes and names files under it. saveBase64
 * decodes Base64 text into a file in a directory the caller chooses, and its failures are logged
 * through WriteLogFile rather than thrown.
 */
package com.wellebex.khylib.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具：拍照、签名与下载文件的存放
 */
public class FileUtils {

	/**
	 * 应用外部存储目录，不可用时用内部目录
	 */
	public static String getExternalDirectory(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 保存文件的本地根目录
	 */
	public static String getLocalPath(Context context) {
		return getExternalDirectory(context);
	}

	/**
	 * base64内容保存为 dir/fileName，返回文件路径，失败返回空串
	 */
	public static String saveBase64(String base64, String dir, String fileName) {
		try {
			byte[] data = Base64.decode(base64, Base64.DEFAULT);
			File folder = new File(dir);
			// An existing folder is fine here; if the folder cannot be made, the FileOutputStream
			// below throws and the method returns the empty string.
			folder.mkdirs();
			File file = new File(folder, fileName);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			WriteLogFile.witeLog("保存文件失败：" + fileName + " " + e.getMessage());
			return "";
		}
	}

	public static boolean deleteFileByPath(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		// A directory or a missing path gives false without deleting anything.
		return file.isFile() && file.delete();
	}

	/**
	 * 路径中的文件名，不含扩展名
	 */
	public static String getFileNameByPath(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// The dot > 0 test keeps names that start with a dot whole: 'a/photo.jpg' gives 'photo',
		// '.nomedia' stays '.nomedia', and 'x.tar.gz' gives 'x.tar'.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
