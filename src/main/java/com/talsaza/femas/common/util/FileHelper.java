/*
 * Static file utilities for copying a directory tree, emptying a directory, deleting one file, and
 * writing an InputStream into a file under a directory, either as raw bytes or as UTF-8 text.
 * Failures come back as false rather than as exceptions. Both stream writers create the target
 * directory when it is missing and close the input stream they were given.
 */
package com.talsaza.femas.common.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class FileHelper {
	public static boolean copyFolder(String fromPath, String toPath) {
		try {
			File newPath = new File(toPath);
			// The target directory is created first; false is returned if it is missing and cannot
			// be made.
			if ((!newPath.exists()) && (!newPath.mkdirs())) {
				return false;
			}
			File sourcePath = new File(fromPath);
			if ((!sourcePath.exists()) || (!sourcePath.isDirectory())) {
				return false;
			}
			// list returns null on an I/O error, which raises a NullPointerException that the
			// outer catch turns into false.
			String[] files = sourcePath.list();
			for (String file : files) {
				File source;
				if (fromPath.endsWith(File.separator)) {
					source = new File(fromPath + file);
				} else {
					source = new File(fromPath + File.separator + file);
				}
				if (source.isDirectory()) {
					// A subdirectory named "www" is copied straight into toPath, not into
					// toPath/www, and its result is returned at once, so entries listed after it
					// are not visited.
					if (source.getName().equals("www")) {
						return copyFolder(fromPath + File.separator + "www", toPath);
					}
					copyFolder(fromPath + File.separator + file, toPath + File.separator + file);
				} else {
					// Any entry that is missing, not a regular file or unreadable aborts the whole
					// copy with false, and files copied before it stay in place.
					if (!source.exists()) {
						return false;
					}
					if (!source.isFile()) {
						return false;
					}
					if (!source.canRead()) {
						return false;
					}
					// Both streams are closed even when an exception occurs during the copy.
					try (FileInputStream input = new FileInputStream(source);
							FileOutputStream output = new FileOutputStream(toPath + File.separator + source.getName())) {
						byte[] buffer = new byte[1024];
						int length;
						while ((length = input.read(buffer)) != -1) {
							output.write(buffer, 0, length);
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the contents are deleted and the directory itself is kept; true means no exception
	 * occurred, since the results of delete are not checked.
	 */
	public static boolean deleteAllFiles(File file) {
		if ((file == null) || (!file.isDirectory())) {
			return false;
		}
		try {
			File[] childFiles = file.listFiles();
			for (File child : childFiles) {
				if (child.isDirectory()) {
					// A subdirectory is emptied first because File.delete cannot remove a
					// directory that still has entries.
					deleteAllFiles(child);
				}
				if (child.exists()) {
					child.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean deleteFile(String filePath) {
		boolean flag = false;
		if (TextUtils.isEmpty(filePath)) {
			return flag;
		}
		File file = new File(filePath);
		try {
			// True is returned once delete has been called on an existing regular file;
			// directories and missing paths give false.
			if ((file.isFile()) && (file.exists())) {
				file.delete();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean writeInternalFile(InputStream is, File dir, String filename) {
		boolean flag = false;
		FileOutputStream out = null;
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(new File(dir, filename));
			byte[] buffer = new byte[1024];
			int bytesRead;
			// A null stream reads as -1 at once, so an empty file is written and true is returned.
			while ((-1 != (bytesRead = (is != null) ? is.read(buffer) : -1))) {
				out.write(buffer, 0, bytesRead);
			}
			if (is != null) {
				is.close();
			}
			out.close();
			flag = true;
		} catch (Exception e) {
			// The message is discarded, so an I/O failure only shows as a false return.
			e.getMessage();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return flag;
	}

	/**
	 * 将输入流按UTF-8字符写入指定目录下的文件
	 *
	 * @param is       input stream
	 * @param dir      output dir
	 * @param fileName output file
	 * @return write completed
	 */
	public static boolean writeInternalFile2(InputStream is, File dir, String fileName) {
		boolean result = false;
		InputStreamReader isReader;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		FileOutputStream fo = null;
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fo = new FileOutputStream(new File(dir, fileName));
			// Input is decoded as UTF-8 and written back as UTF-8, one char at a time through
			// buffers; a null stream throws here after the empty file was already created.
			isReader = new InputStreamReader(is, StandardCharsets.UTF_8);
			reader = new BufferedReader(isReader);
			writer = new BufferedWriter(new OutputStreamWriter(fo, StandardCharsets.UTF_8));
			int c;
			while ((c = reader.read()) != -1) {
				writer.write(c);
			}
			reader.close();
			writer.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (writer != null) {
					// Closing the writer also closes the file stream, so fo is closed directly
					// only when the writer was never built.
					writer.close();
				} else if (fo != null) {
					fo.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
