/*
 * Collects the canonical paths of all regular files below a directory by depth-first recursion
 * into every entry that is not a file, appending them all to one shared list.
 */
package com.wellebex.servicegmu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * 返回给定的路径中的所有文件，文件夹递归
     *
     * @param folderPath 要检索的路径
     * @return 包含检索到的文件路径的列表
     */

    public static List<String> fetchFileList(String folderPath) {
        return fetchFileList(new File(folderPath));
    }

    /**
     * 遍历给定的路径，即便该路径下没有文件也会定义一个实例
     *
     * @param folderPath 要检索的路径
     * @return 检索到的 {@link File} 对象
     */
    private static File[] listFiles(File folderPath) {
        File[] files = folderPath.listFiles();

        // Turns the null that listFiles gives for unreadable or non-directory paths into an empty
        // array, so the loop needs no null check.
        return files != null ? files : new File[0];
    }

    /**
     * 返回给定的路径中的所有文件，文件夹递归
     *
     * @param folderPath 要检索的路径
     * @return 包含检索到的文件路径的列表
     */
    public static List<String> fetchFileList(File folderPath) {
        List<String> fileList = new ArrayList<String>();

        if (!folderPath.exists()) {
            return fileList;
        }

        try {
            // The helper fills this same list in place, so if getCanonicalPath fails, the paths
            // gathered before the error are still returned.
            fileList = fetchFileList(folderPath, fileList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    /**
     * 递归地收集给定的路径中的所有文件
     *
     * @param folderPath 要检索的路径
     * @param fileList   存放检索结果的文件列表
     * @return 存放检索结果的文件路径列表
     * @throws IOException 获取文件规范路径失败时抛出
     */
    private static List<String> fetchFileList(File folderPath, List<String> fileList) throws IOException {
        // Entries that are neither regular files nor directories recurse into here and add
        // nothing.
        if (folderPath.exists() && folderPath.isDirectory()) {

            for (File file : listFiles(folderPath)) {
                if (file.isFile()) {
                    fileList.add(file.getCanonicalPath());
                } else {
                    fetchFileList(file, fileList);
                }
            }
        }

        return fileList;
    }
}
