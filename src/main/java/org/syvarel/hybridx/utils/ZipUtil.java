/*
 * Extracts a zip archive located in outPath into outPath/temp, creating directories as needed. An
 * entry whose canonical path falls outside the temp folder is skipped rather than written. The
 * method returns true only when the whole archive has been read through; a failure to open or read
 * returns false, possibly after some files were already written.
 */
package org.syvarel.hybridx.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具类
 */
public class ZipUtil {

    private static final String ZIP_UTIL_TAG = "n";

    public static boolean unzip(String outPath, String zipName) {
        // The temp folder is reused across calls. Earlier files there are not cleared, and an
        // entry with the same name overwrites them.
        String tempPath = outPath + File.separator + "temp";
        File folder = new File(tempPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The mkdirs result is not checked; this test catches both a failed create and a plain
        // file named temp.
        if (!folder.isDirectory()) {
            return false;
        }

        boolean isSuccess = false;
        try (FileInputStream fileInputStream = new FileInputStream(
                    outPath + File.separator + zipName);
             ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(
                    fileInputStream))) {

            // 解压目标目录，条目不得写到此目录之外
            String folderPrefix = folder.getCanonicalPath() + File.separator;
            ZipEntry zipEntry;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    File file = new File(tempPath + File.separator + zipEntry.getName());
                    // The canonical path is compared against the temp path plus a separator, so a
                    // sibling such as .../temp2/a fails even though it starts with .../temp.
                    if (!file.getCanonicalPath().startsWith(folderPrefix)) {
                        continue;
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // A failing entry is logged and the result is false, so an incomplete
                    // extraction is not taken as done.
                    try {
                        int BUFFER = 4096;
                        final byte[] buffer = new byte[BUFFER];
                        int readCount;
                        final File file = new File(tempPath + File.separator + zipEntry.getName());
                        if (!file.getCanonicalPath().startsWith(folderPrefix)) {
                            continue;
                        }
                        if (file.getParent() == null) {
                            return false;
                        }
                        File unzipingFileParentPath = new File(file.getParent());
                        // Parent directories are created on demand, because an archive need not
                        // list directory entries before the files inside them.
                        if (!unzipingFileParentPath.exists()) {
                            unzipingFileParentPath.mkdirs();
                        }
                        final FileOutputStream fos = new FileOutputStream(file);
                        try {
                            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos,
                                    BUFFER);
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            while ((readCount = inputStream.read(buffer, 0, BUFFER)) != -1) {
                                bufferedOutputStream.write(buffer, 0, readCount);
                            }
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            // try-with-resources closes the stream again, and a second close has no effect.
            inputStream.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
