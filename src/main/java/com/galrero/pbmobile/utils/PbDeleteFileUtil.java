/*
 * Deletes a file, or a directory together with everything inside it, depth first.
 */
package com.galrero.pbmobile.utils;

import java.io.File;

/**
 * 删除文件或目录（目录连同其中的内容）
 */
public class PbDeleteFileUtil {

    /**
     * @return 删除成功，或路径本不存在时为false
     */
    public static boolean delete(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteFile(file);
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; their results are
     * ignored, so one child that cannot be removed makes the parent's delete fail and false is
     * returned.
     */
    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
