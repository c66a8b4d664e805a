/*
 * Zips files or folders and extracts zip archives. zip walks the source with addToZip, naming each
 * entry relative to a base folder. The String-based unzip creates folders as needed and rejects
 * any entry that would resolve outside the target. The File-based unzip extracts through
 * copyStream and returns the number of bytes written, or 0 on failure. zip and the File-based
 * unzip print their errors rather than throw them, while the String-based unzip throws to its
 * caller.
 */
package com.galrero.pbkit.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PbZipUtil {

	// 复制输入输出流
	private static int copyStream(InputStream in, OutputStream out) {
		// Wraps both streams in 8 KiB buffers and closes them when done, including the caller's
		// streams; an IOException during copying is rethrown as a RuntimeException, and the return
		// value is the byte count.
		byte[] buffer = new byte[8192];
		int bytesRead, bytesCopied;
		BufferedInputStream bin = new BufferedInputStream(in, buffer.length);
		BufferedOutputStream bout = new BufferedOutputStream(out, buffer.length);
		bytesCopied = 0;
		try {
            try {
                while ((bytesRead = bin.read(buffer, 0, buffer.length)) != -1) {
                    bout.write(buffer, 0, bytesRead);
                    bytesCopied += bytesRead;
                }
                bout.flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
		} finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return bytesCopied;
	}

	// 条目解压后的总大小
	private static long totalEntrySize(ZipFile zipFile) {
		long tsize = 0L;
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entries.nextElement();
			// getSize is -1 when an entry's size is unknown, so such entries add nothing to the
			// total.
			if (ze.getSize() >= 0)
				tsize += ze.getSize();
		}
		return tsize;
	}

	/**
	 * Adds a file, or every file under a folder recursively, to zos. Entry names are paths
	 * relative to basepath: basepath /a and file /a/b/c.txt give b/c.txt, and a file outside
	 * basepath keeps its absolute path. Folders get no entries of their own, so empty folders are
	 * not stored.
	 */
	private static void addToZip(String basepath, File source, ZipOutputStream zos) throws Exception {
		if (source == null)
			return;
		if (source.isFile()) {
			byte[] buf = new byte[1024];
			String absolutepath = source.getAbsolutePath();
			String path;
			String basedir = new File(basepath).getAbsolutePath();
			if (absolutepath.startsWith(basedir + File.separator)) {
				path = absolutepath.substring(basedir.length() + File.separator.length());
			} else {
				path = absolutepath;
			}
			ZipEntry entry = new ZipEntry(path);
			zos.putNextEntry(entry);

			BufferedInputStream bi = new BufferedInputStream(new FileInputStream(source));
			try {
				int readedBytes;
				while ((readedBytes = bi.read(buf, 0, 1024)) != -1) {
					zos.write(buf, 0, readedBytes);
				}
			} finally {
				bi.close();
			}
			zos.closeEntry();
		} else {
			File[] listFiles = source.listFiles();
			// listFiles returns null when the path is not a readable folder, such as one that does
			// not exist.
			if (listFiles == null) {
				return;
			}
			for (int i = 0; i < listFiles.length; i++) {
				listFiles[i].getAbsolutePath().indexOf(source.getAbsolutePath());

				addToZip(basepath, listFiles[i], zos);
			}
		}
	}

	// 解压接口
	public static void unzip(String zipFilePath, String unzipFileDir, boolean isNeedSrcFloder) throws Exception {
		// Empty arguments are only logged; the method still continues.
		if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(unzipFileDir)) {
			PbLog.e("解压失败");
		}
		File srcFile = new File(zipFilePath);
		if (isNeedSrcFloder) {
			String fileName = srcFile.getName();
			if (!TextUtils.isEmpty(fileName)) {
				// The extension is removed so that x.zip extracts into a folder named x. A name
				// without a dot is kept as it is.
				int dot = fileName.lastIndexOf(".");
				if (dot != -1) {
					fileName = fileName.substring(0, dot);
				}
			}
			unzipFileDir = unzipFileDir + File.separator + fileName;
		}
		File dirFile = new File(unzipFileDir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			dirFile.mkdirs();
		}

		String dirCanonicalPath = dirFile.getCanonicalPath();
		ZipFile zip = new ZipFile(srcFile);
		try {
		Enumeration<? extends ZipEntry> e = zip.entries();
		byte[] buf = new byte[1024];
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			String nextFileZipPath = unzipFileDir + File.separator + entry.getName();
			// Each entry's canonical path must be the target folder or lie under it; a name such
			// as ../x resolves outside, and the exception aborts the whole extraction while
			// leaving files already written in place.
			String entryCanonicalPath = new File(nextFileZipPath).getCanonicalPath();
			if (!entryCanonicalPath.equals(dirCanonicalPath)
					&& !entryCanonicalPath.startsWith(dirCanonicalPath + File.separator)) {
				throw new Exception("A zip exception:path is invalid : " + entry.getName());
			}
			// The entry's parent folder is created before the directory check, so directory
			// entries still produce their folders.
			String pathDir = "";
			int index = nextFileZipPath.lastIndexOf(File.separator);
			if (index != -1) {
				pathDir = nextFileZipPath.substring(0, index);
			}
			File filePathFile = new File(pathDir);
			if (!filePathFile.exists() || !filePathFile.isDirectory()) {
				filePathFile.mkdirs();
			}
			if (entry.isDirectory()) {
				continue;
			}
			File nextZipFile = new File(nextFileZipPath);
			// An existing file is deleted first; checkDelete throws a SecurityException if a
			// security policy forbids the deletion.
			if (nextZipFile.exists()) {
				SecurityManager sm = new SecurityManager();
				sm.checkDelete(nextFileZipPath);
				nextZipFile.delete();
			}
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(nextZipFile));
			
			BufferedInputStream bi = null;
			try {
				bi = new BufferedInputStream(zip.getInputStream(entry));
				int readedBytes;
				while ((readedBytes = bi.read(buf, 0, 1024)) != -1) {
					out.write(buf, 0, readedBytes);
				}
				out.flush();
			} finally {
				if (bi != null) {
					bi.close();
				}
				out.close();
			}
		}
		} finally {
			zip.close();
		}
	}

	// 压缩接口
	public static void zip(String srcPath, String zipPath, String zipName) {
		// Empty arguments are only logged, and processing continues with them.
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(zipName)) {
			PbLog.e("参数为空");
		}
		ZipOutputStream zos = null;
		boolean isSuccess = false;
		try {
			File file = new File(srcPath);
			if (file.isDirectory()) {
				// A target inside the source would be added into its own archive, so it is logged
				// and zipping stops.
				String srcDir = file.getCanonicalPath();
				String zipDir = new File(zipPath).getCanonicalPath();
				if (zipDir.equals(srcDir) || zipDir.startsWith(srcDir + File.separator)) {
					PbLog.e("zipPath must not be the child directory of srcPath.");
					return;
				}
			}
			File zipFileDir = new File(zipPath);
			if (!zipFileDir.exists() || !zipFileDir.isDirectory()) {
				zipFileDir.mkdirs();
			}
			String zipfilepath = zipPath + File.separator + zipName;
			File zipFile = new File(zipfilepath);
			if (zipFile.exists()) {
				SecurityManager securityManager = new SecurityManager();
				securityManager.checkDelete(zipfilepath);
				zipFile.delete();
			}
			OutputStream entryStream = new FileOutputStream(zipFile);

			CheckedOutputStream cos = new CheckedOutputStream(entryStream, new CRC32());
			zos = new ZipOutputStream(cos);
			
			if (file.isFile()) {
				// For a single file the base becomes its parent folder, so /a/b.txt yields the
				// entry b.txt.
				int index = srcPath.lastIndexOf(File.separator);
				if (index != -1) {
					srcPath = srcPath.substring(0, index);
				}
			}
			addToZip(srcPath, file, zos);
			zos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				// 压缩失败时删除不完整的压缩包，调用方见不到文件即知压缩失败
				if (!isSuccess) {
					new File(zipPath + File.separator + zipName).delete();
				}
			}
		}
	}

	// 解压文件，出错时返回0
	public static long unzip(File zipFile, File targetDirectory) {
		long extractedSize = 0L;
		Enumeration<? extends ZipEntry> entries;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			long uncompressedSize = totalEntrySize(zip);
			entries = zip.entries();

			long copiedSize = 0L;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}

				String name = entry.getName();
				// Names containing ../ are rejected; the exception is caught below, so the method
				// returns 0.
				if (name != null && name.contains("../")) {
					throw new Exception("A zip exception:path is invalid : ../ !");
				}

				File file = new File(targetDirectory, name);
				// Parent folders are created for nested names such as a/b/c.txt.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				file.exists();
				OutputStream fo = new ProgressReportingOutputStream(file);
				int count = copyStream(zip.getInputStream(entry), fo);
				fo.close();
				copiedSize += count;
			}
			// extractedSize is set only after every entry finishes, so an error partway through
			// returns 0 even though the earlier files remain on disk.
			extractedSize = copiedSize;
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return extractedSize;
	}

	// OutputStream类
	public static class ProgressReportingOutputStream extends FileOutputStream {

		/**
		 * Its write simply passes the bytes through to FileOutputStream.
		 */
		public ProgressReportingOutputStream(File file) throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			super.write(b, off, len);
		}
	}
}
