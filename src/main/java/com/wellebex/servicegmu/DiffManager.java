/*
 * Applies a downloaded delta package to an installed offline resource version. diffAction runs
 * three steps in order, and each runs only if the previous one passed: checkFileCRC32 compares the
 * zip's CRC32 with a value decrypted from the signature, unzipDiffStream extracts the zip into a
 * per-package temp directory and then deletes the zip, and combineFile builds the new version.
 * combineFile copies the base version named in the saved offline version map, overlays the
 * extracted diff.zip, removes the listed files, checks total size and file count against
 * patchMetadata.json, and moves the result under StreamDirectory. The unzip and combine steps find
 * each other only through the temp path built from package name and delta version, so those two
 * values must agree.
 */
package com.wellebex.servicegmu;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.EncryptUtils;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.h5update.H5ResourceMD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 差量包管理类
 */
public class DiffManager {

    /**
     * Root of the combined versions; each one lands in StreamDirectory/<mpKey>/<version>, and the
     * sandbox path is read once when the class loads.
     */
    private static final String StreamDirectory = GmuUtils.getSandBoxPathNoSlash() + "/stream";
    /**
     * Preference key of the serialized map from package name to the version directory used as the
     * base for a delta.
     */
    private static final String OFFLINE_VERSION_MAP = "offline_version_map";
    /**
     * 差量包解压少量，合并
     *
     * @param mpkeyName   包名
     */

    private boolean combineFile(String mpkeyName, String filterDelta) {
        // Stays false unless a matching map entry is found and the merged tree passes the size and
        // count check; any exception inside the loop is printed and leaves it false.
        boolean result = false;
        // Must equal the temp path built in unzipDiffStream. For example, name "abc" and delta
        // "12" give StreamDiffTempDirectory + "_abc_12"; if the paths differ, patchMetadata.json
        // and diff.zip are not found.
        String streamDiffTemp = Constant.StreamDiffTempDirectory + "_" + mpkeyName + "_" + filterDelta;
        String streamDiffDir = Constant.StreamDiffDirectory + "/" + mpkeyName;
        String combineDir = DiffManager.StreamDirectory + "/" + mpkeyName + "/" + filterDelta;
        // The map value for this package names the base version directory under StreamDirectory;
        // without an entry for the package nothing is merged.
        String offline_map = SharedPreferencesManager.getStringPreferenceSaveValue(OFFLINE_VERSION_MAP);
        Map<String, String> maps = OfflineUpdateManager.transStringToMap(offline_map);
        if (maps != null) {
            try {
                for (Map.Entry<String, String> entry : maps.entrySet()) {
                    String mapKey = entry.getKey();
                    String mapValue = entry.getValue();
                    if (mpkeyName.equals(mapKey)) {
                        //获取解压缩路径
                        File unzipFile = new File(streamDiffTemp + "/diff.zip");
                        //获取json文件，可以从里面得到相关信息
                        String jsonFile = streamDiffTemp + "/patchMetadata.json";
                        String jsonString = GmuUtils.readFileFromStorage(HybridCore.getInstance().getContext(), jsonFile);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // The metadata is parsed a second time here. An absent or non-array
                        // delFiles gives an empty list, and invalid JSON has already thrown on the
                        // line above.
                        String[] deleteFileList = getDeleteList(jsonString);
                        String newFilePathBase = DiffManager.StreamDirectory + "/" + mpkeyName + "/" + mapValue; //算出源版本文件目录由base文件差量生成
                        // The merge happens in a copy, so the base version directory is left
                        // untouched.
                        String newFilePathTemp = streamDiffDir + "_" + filterDelta;
                        if (GmuUtils.copyDirectory(newFilePathBase, newFilePathTemp)) {  //源文件copy到缓存文件夹合并
                            // Changed and added files from diff.zip overwrite the copied base
                            // files.
                            OfflineUpdateManager.unzipFiles(unzipFile, newFilePathTemp);//合并修改新增过的文件
                            if (deleteFileList != null) {
                                File newFileDirTemp = new File(newFilePathTemp);
                                for (String deleteFile : deleteFileList) {
                                    // Only paths that resolve strictly below the temp directory
                                    // are deleted, so entries such as "../x", or the directory
                                    // itself, are skipped.
                                    if (isInsideDirectory(newFileDirTemp, new File(newFilePathTemp + "/" + deleteFile))) {
                                        GmuUtils.deleteFolder(newFilePathTemp + "/" + deleteFile);//删除已经删除过的文件
                                    }
                                }
                            }
                            //到这里缓存文件夹已经合并完成
                            List<String> fileList = FileUtil.fetchFileList(newFilePathTemp);
                            if (jsonObject.has("newFileCount") && jsonObject.has("newFileSize")) {
                                long newFileSize = jsonObject.optLong("newFileSize");
                                int newFileCount = jsonObject.optInt("newFileCount");
                                // Example: newFileCount 3 and newFileSize 1200 pass only if the
                                // merged tree holds exactly three files whose lengths add up to
                                // 1200, say 500, 400 and 300. If the metadata lacks either key,
                                // the merge is never accepted.
                                if (fileList != null && newFileSize == getSize(fileList) && newFileCount == fileList.size()) { //校验合并后的文件夹大小是否正确
                                    File file = new File(combineDir);
                                    // An existing target directory counts as success, and the
                                    // freshly merged copy is not moved over it.
                                    if (file.exists()) {
                                        result = true;
                                    } else {
                                        if (OfflineUpdateManager.moveDirectory(newFilePathTemp, combineDir)) { //移动文件夹
                                            result = true;
                                        }
                                    }
                                    // Leaves the loop once the merged tree has been verified.
                                    break;
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the single instance held by Inner; the JVM initializes Inner once, on the first
     * call.
     */
    public static DiffManager getInstance() {
        return DiffManager.Inner.instance;
    }

    public static class Inner {
        private static final DiffManager instance = new DiffManager();

        private Inner() {
        }
    }

    private DiffManager() {
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved first. Appending
     * the separator keeps a sibling such as /a/bc from matching base /a/b and also excludes the
     * base itself. A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the delFiles strings in order, an empty array when the key is absent or not an
     * array, and null when the data is not valid JSON or an element fails getString.
     */
    private String[] getDeleteList(String data) {
        String[] deleteFileList = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("delFiles")) {
                JSONArray delFile = jsonObject.optJSONArray("delFiles");
                if (delFile != null) {
                    deleteFileList = new String[delFile.length()];
                    for (int i = 0; i < delFile.length(); i++) {
                        deleteFileList[i] = delFile.getString(i);
                    }
                } else {
                    deleteFileList = new String[0];
                }
            } else {
                deleteFileList = new String[0];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteFileList;
    }

    /**
     * Sums File.length over the paths; a missing or unreadable path adds 0.
     */
    private long getSize(List<String> fileList) {
        long size = 0;
        for (int i = 0; i < fileList.size(); i++) {
            File f = new File(fileList.get(i));
            long s = f.length();
            size = size + s;
        }
        return size;
    }

    /**
     * The first argument is AES-decrypted with two inputs: the MD5 of the uppercased name plus a
     * fixed suffix, and the first 16 characters of the sha of the app id. The plain text must
     * equal the uppercase hex CRC32 of the zip. Any exception, such as a hash shorter than 16
     * characters or a failed decryption, yields false.
     */
    private boolean checkFileCRC32(String encryptedString, String mpkeyName, String mpkeyZipPath) {
        try {
            H5ResourceMD5Utils h5ResourceMD5Utils = H5ResourceMD5Utils.getInstance();
            String md5 = h5ResourceMD5Utils.getStringMD5(mpkeyName.toUpperCase() + "WELLEBEX");
            String key = AppConfig.sha(AppConfig.getAppId()).substring(0, 16);
            String crcString = EncryptUtils.decryptAES(encryptedString, md5, key);
            List<String> zipFileList = new ArrayList<>();
            zipFileList.add(mpkeyZipPath);
            String crc32hexString = encodeStream(zipFileList);
            if (crcString.equals(crc32hexString)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Computes one CRC32 over all files in sorted path order and sorts the caller's list in place.
     * Long.toHexString drops leading zeros, so a CRC of 0x0A1B2C3D becomes "A1B2C3D"; any read
     * error returns the initial empty value.
     */
    private String encodeStream(List<String> filePaths) {
        FileInputStream fis = null;
        String value = "";
        try {
            Collections.sort(filePaths);
            CRC32 crc = new CRC32();   //信封
            //内容
            byte[] inBuffer = new byte[8192];
            int len;
            for (String filePath : filePaths) {
                fis = new FileInputStream(filePath);

                while ((len = fis.read(inBuffer)) != -1) {
                    crc.update(inBuffer, 0, len);   //内容装入信封
                }
                // Each stream is closed before the next one opens; the finally block only reaches
                // the last one, which stays open when a read fails.
                fis.close();
            }
            value = Long.toHexString(crc.getValue()).toUpperCase(); //封口
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 差量包解压
     *
     * @param mpkeyZipPath 差量包下载路径
     */
    private boolean unzipDiffStream(String mpkeyZipPath) {
        // Returns true only when the zip exists, its name splits into package name and delta
        // version, and extraction succeeds; a missing file returns false and touches nothing.
        boolean isDownload = false;
        try {
            File mpkeyZipFile = new File(mpkeyZipPath);
            if (mpkeyZipFile.exists()) {
                LogUtils.d("HSLight", "unzipDiffStream: 开始解压缩 " + mpkeyZipPath);
                //取出MPkey的包名
                String base = mpkeyZipFile.getName().substring(0, mpkeyZipFile.getName().lastIndexOf("."));
                // A name like "abc-12.zip" gives base "abc-12", package "abc" and delta "12". A
                // name without a dot or without "-" throws, and the method returns false. A name
                // with more hyphens keeps only the first two parts.
                String mpkeyName = base.split("-")[0];
                isDownload = true;
                String filterDelta = base.split("-")[1];
                //缓存目录
                String streamDiffTemp = Constant.StreamDiffTempDirectory + "_" + mpkeyName + "_" + filterDelta;
                File diffTemFile = new File(streamDiffTemp);
                LogUtils.d("HSLight", "差量包 unzipDiffStream: 清空缓存文件夹 " + streamDiffTemp);
                //清除对应目录，并创建目录
                GmuUtils.deleteFile(diffTemFile);

                // The temp directory is emptied first, so files from an earlier attempt cannot
                // leak into the merge, and then recreated.
                if (!diffTemFile.exists()) {
                    diffTemFile.mkdirs();
                }

                try {
                    LogUtils.d("HSLight", "差量包 " + mpkeyZipFile.getAbsolutePath() + "开始解压缩到缓存目录 " + streamDiffTemp);
                    OfflineUpdateManager.unzipFiles(mpkeyZipFile, streamDiffTemp);
                    LogUtils.d("HSLight", "差量包 " + mpkeyZipFile.getAbsolutePath() + "解压缩到缓存目录 " + streamDiffTemp + " 成功");
                } catch (Exception ze) {
                    // On extraction failure both the partial temp directory and the zip are
                    // removed, so nothing from this attempt remains.
                    LogUtils.e("HSLight", "解压缩zip文件：" + streamDiffTemp + "失败！ err:" + ze.getMessage());
                    GmuUtils.deleteFile(diffTemFile);
                    mpkeyZipFile.delete();
                    isDownload = false;
                }
                // On success only the zip is removed; the extracted temp directory stays for
                // combineFile.
                if (isDownload) {
                    //解压缩完删除zip压缩包
                    mpkeyZipFile.delete();
                    LogUtils.d("HSLight", "差量包 " + mpkeyName + "解压完成...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isDownload;
    }

    /**
     * Returns true only if verification, extraction and merge all succeed. The signature check is
     * keyed by oldVersion, not mpKey, and streamVersion must be the delta part of the zip's file
     * name.
     */
    public boolean diffAction(String mpKey, String streamVersion, String signature, String oldVersion, String filePath) {
        boolean result = false;
        if (checkFileCRC32(signature, oldVersion, filePath)) {
            if (unzipDiffStream(filePath)) {
                if (combineFile(mpKey, streamVersion)) {
                    LogUtils.d("HSLight", mpKey + "差量包合并成功");
                    result = true;
                } else {
                    LogUtils.e("HSLight", "合并文件失败，执行全量包下载逻辑");
                }
            } else {
                LogUtils.e("HSLight", "解压缩失败，执行全量包下载逻辑");
            }
        } else {
            LogUtils.e("HSLight", "文件校验失败，执行全量包下载逻辑");
        }
        return result;
    }

}
