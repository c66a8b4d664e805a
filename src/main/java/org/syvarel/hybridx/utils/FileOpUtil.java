/*
 * Provides file-system helpers that delete by Uri, by path or by directory contents, copy a
 * directory tree, and resolve a local path from a picked media Uri. content Uris go through the
 * ContentResolver, and other Uris are treated as plain file paths. deleteDirectory, deleteFile,
 * copyDirectory and getFilePath catch exceptions and report failure through a false or null
 * return.
 */
package org.syvarel.hybridx.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *  文件的操作类
 */
public class FileOpUtil {

	/**
	 *  Uri删除文件.
	 */
	public static void deleteUri(Context ctx, Uri uri) {
		if (ctx == null || uri == null) {
			return;
		}

		// content Uris are deleted through their provider. Any other scheme is resolved to a path
		// and deleted only when it names an existing regular file, never a directory.
		if ("content".equals(uri.getScheme())) {
			ContentResolver contentResolver = ctx.getContentResolver();
			contentResolver.delete(uri, null, null);
		} else {
			if (uri.getPath() != null) {
				File file = new File(uri.getPath());
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteDirectory(File directory) {
		// Empties the directory, deleting children before their parents; the directory itself
		// stays. The result of each delete() is ignored, so true only means the walk finished. A
		// null listing throws inside the try and returns false.
		if (null == directory || !directory.isDirectory()) {
			return false;
		}

		try {
			// 读取文件夹下所有的文件
			File[] files = directory.listFiles();
			for (File file : files) {
				// 是文件夹类型，递归循环删除
				if (file.isDirectory()) {
					deleteDirectory(file);
				}
				// 存在则删除
				if (file.exists()) {
					file.delete();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		boolean result = false;
		try {
			File file = new File(path);
			// true means the path named an existing regular file when delete() was called; the
			// value delete() returns is not checked.
			if (file.isFile() && file.exists()) {
				file.delete();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拷贝文件夹,遇到www目录时拷贝其内容
	 * @param srcDir 源文件夹路径
	 * @param distDir 目标文件夹路径
	 */
	public static boolean copyDirectory(String srcDir, String distDir) {
		// Copies srcDir into distDir, creating distDir if needed. A subdirectory named www is
		// flattened: src/www/index.html goes to dist/index.html, while src/img/a.png goes to
		// dist/img/a.png. The copy stops with false at the first failing entry and leaves
		// already-copied files in place.
		try {
			File distDirFile = new File(distDir);
			if (!distDirFile.exists()) {
				boolean isCreateDirSuccess = distDirFile.mkdirs();
				if (!isCreateDirSuccess) {
					return false;
				}
			}
			// 获取源文件目录
			File srcDirFile = new File(srcDir);
			if (!srcDirFile.exists()) {
				return false;
			} else if (!srcDirFile.isDirectory()) {
				return false;
			}

			String[] fileNames = srcDirFile.list();
			File srcFile = null;
			for (String name : fileNames) {
				// Handles srcDir with or without a trailing separator so names are neither run
				// together nor doubly separated. The www recursion below always inserts a
				// separator.
				if (srcDir.endsWith(File.separator)) {
					srcFile = new File(srcDir + name);
				} else {
					srcFile = new File(srcDir + File.separator + name);
				}
				if (srcFile.isDirectory()) {
					// www目录的内容直接拷贝到目标文件夹
					if (srcFile.getName().equals("www")){
						if (!copyDirectory(srcDir +File.separator+"www", distDir)) {
							return false;
						}
					}else{
						// 复制目录操作,targetDir为目标文件夹
						if (!copyDirectory(srcDir + File.separator + name, distDir + File.separator + name)) {
							return false;
						}
					}
				} else {
					// 如果文件不存在
					if (!srcFile.exists()) {
						return false;
					}
					if (!srcFile.isFile()) {
						return false;
					}
					if (!srcFile.canRead()) {
						return false;
					}
					FileInputStream fileInputStream = null;
					FileOutputStream fileOutputStream = null;
					try {
						fileInputStream = new FileInputStream(srcFile);
						// A target file with the same name is truncated and overwritten.
						fileOutputStream = new FileOutputStream(distDir + File.separator + srcFile.getName());
						// 缓冲数组
						int byteread = 0;
						byte[] buffer = new byte[1024];
						// 开始读取文件
						while ((byteread = fileInputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, byteread);
						}
						fileOutputStream.flush();
					} finally {
						// 关闭流
						try {
							// The closes are nested in try/finally so the output stream still
							// closes if closing the input stream throws.
							if (fileInputStream != null) {
								fileInputStream.close();
							}
						} finally {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						}
					}
				}
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取选中的本地图片或视频的file Path
	 */
	public static String getFilePath(Context ctx, Uri fileUri) {
		String filePath = null;
		if (ctx == null || fileUri == null) {
			return filePath;
		}

		// For content Uris the path comes from the media DATA column of the first row, and any
		// query failure leaves null. Other schemes return the Uri's path part directly.
		if ("content".equals(fileUri.getScheme())) {
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = ctx.getContentResolver().query(fileUri, filePathColumns, null, null, null);
				if (cursor != null) {
					int index = cursor.getColumnIndexOrThrow(filePathColumns[0]);
					if (cursor.moveToFirst()) {
						filePath = cursor.getString(index);
					}
				}
			} catch (Exception e){
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} else {
			filePath = fileUri.getPath();
		}
		return filePath;
	}
}
