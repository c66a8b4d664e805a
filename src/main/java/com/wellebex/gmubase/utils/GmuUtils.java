package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.ActionCallBack;
import com.wellebex.gmubase.error.ErrorDefs;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gmu框架通用工具类
 */
public class GmuUtils {

    // 编辑器预览包(lightview)最多保留的数量，超出时删除最旧的包
    private static int MAX_PACKCOUNT = 10;

    /**
     * 判断Asset下某个文件或文件夹是否存在
     *
     * @param assetsPath 文件所在目录
     * @param fileName   文件或目录名
     */
    public static boolean assetExists(String assetsPath, String fileName) {
        // Lists the asset directory and compares each entry for exact equality, so only direct
        // children of assetsPath are found. An IOException is printed and reported as false.
        try {
            String[] fileNames = HybridCore.getInstance().getContext().getAssets().list(assetsPath);
            for (String name : fileNames) {
                if (name.equals(fileName))
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the position of the first main menu whose action config matches url, or -1 for an
     * empty url, no menus or no match. Each menu is tested in three ways in order: exact pageid
     * equality, then substring containment in startPage, then the route after the mini-app script
     * name.
     */
    public static int changeUrlToTabIndex(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        JSONArray menus = GmuManager.getInstance().getMainMenus();
        if (menus != null) {
            int n = menus.length();
            for (int i=0; i<n; i++) {
                JSONObject menu = menus.optJSONObject(i);
                if (menu != null) {
                    String params = menu.optString("action");
                    GmuConfig gmuConfig = GmuManager.getInstance().parseGmuConfig(params);
                    if (gmuConfig != null) {
                        // pageid must equal url exactly. A missing pageid yields "" from
                        // optString, which cannot equal url because empty urls were rejected
                        // above.
                        if (gmuConfig.getRawValue().optString("pageid").equals(url)) return i;
                        // 起始页地址中包含目标地址时匹配
                        String param = gmuConfig.getInputParams().optString("startPage");
                        // This is a plain substring test, so a short url can match a longer
                        // startPage. The earliest menu in the array wins.
                        if (param.contains(url)) return i;
                        final String subName = "app.miniapp.js";
                        // 小程序页面：比较app.miniapp.js之后的路由部分
                        if (param != null) {
                            // Only the text after the script name is compared, with one leading
                            // "#" and one leading "/" stripped from it, and one leading "/"
                            // stripped from url. For example, startPage
                            // "x/app.miniapp.js#/pages/home?a=1" leaves "pages/home?a=1", and url
                            // "/pages/home" becomes "pages/home". That is a prefix, so the menu
                            // matches.
                            int index = param.indexOf(subName);
                            if (index != -1) {
                                param = param.substring(index + subName.length());
                                if (param.startsWith("#")) param = param.substring(1);
                                String targetUrl = url;
                                if (targetUrl.startsWith("/")) targetUrl = targetUrl.substring(1);
                                if (param.startsWith("/")) param = param.substring(1);
                                if (param.startsWith(targetUrl)) return i;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Cache of known resource names, shared by checkFile, listFile, listGmu and the getter and
     * setter. It can hold bare asset names and sandbox-relative file paths side by side.
     */
    private static List<String> gmuFileNamesList;
    public static boolean checkFile(String fileName) {
        // The asset listing is loaded only when the cache is null or empty. If the asset directory
        // lists nothing, the cache stays empty and every call lists the assets again.
        if (gmuFileNamesList == null || gmuFileNamesList.size() == 0) {
            gmuFileNamesList = new ArrayList<String>();
            String[] fileNames;

            // 读取assets资源目录下的文件名
            try {
                fileNames = HybridCore.getInstance().getContext().getAssets().list(AppConfig.QII_LIGHT_RESOURCE_PATH);
                if (fileNames != null && fileNames.length > 0 ) {
                    for (int i = 0; i < fileNames.length; i++) {
                        gmuFileNamesList.add(fileNames[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gmuFileNamesList != null && gmuFileNamesList.size() > 0) {
            int totalSize = gmuFileNamesList.size();
            for(int i = 0; i < totalSize; i++) {
                //判断文件是否存在
                if (gmuFileNamesList.get(i).equals(fileName.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 拼接assets资源目录下的路径
     *
     * @param pathName
     */
    public static String constructAssetName(String pathName) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(AppConfig.QII_LIGHT_RESOURCE_PATH)) {
            buffer.append(AppConfig.QII_LIGHT_RESOURCE_PATH).append("/");
        }
        buffer.append(pathName);
        return buffer.toString();
    }

    /**
     * Recursively mirrors an asset path into newPath. An asset path that lists children is treated
     * as a directory and is created with mkdirs. An empty listing is treated as a file and is
     * opened and copied. A target file that already exists with non-zero length is skipped, so
     * this never refreshes content. Callers that need fresh files delete the target first. All
     * exceptions are printed and the copy continues no further down that branch.
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                File file = new File(newPath);
                if (file.exists() && file.length() > 0) {
                    //file存在且有内容时，不进行重新拷贝
                    return;
                }else {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    // The target is deleted in the finally block unless the whole stream was
                    // written and both closes succeeded. This stops a truncated file from being
                    // kept, because the non-empty check above would otherwise skip it forever.
                    boolean copied = false;
                    try {
                        is = context.getAssets().open(oldPath);
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                            fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                        }
                        fos.flush();// 刷新缓冲区
                        // Both streams are closed explicitly before copied is set, so a failure
                        // while closing also counts as a failed copy. closeQuietly in the finally
                        // block then handles the case where an exception came first.
                        is.close();
                        fos.close();
                        copied = true;
                    } finally {
                        closeQuietly(is);
                        closeQuietly(fos);
                        if (!copied) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets目录下的h5资源文件、gmu资源文件，Stream文件到沙盒目录
     */
    public static void copyFilesFromAssets() {
        // 是否首次运行
        String configValue = HybridCore.getInstance().readConfig("APP_IS_FIRST_RUNNING");
        //获取App版本名称
        String versionName = BaseTool.getAppVersionNumber(HybridCore.getInstance().getContext());
        // This method picks one of three paths from stored config. When the first-run flag is not
        // "false", everything is redeployed. When the stored version name is non-empty but
        // differs, is in debug mode, or the stored code differs or is empty, app data is cleared
        // and everything is redeployed. Otherwise only missing pieces are restored. If the
        // first-run flag is "false" but no version name was stored, none of the three paths runs.
        String versionCode = BaseTool.getVersionCode(HybridCore.getInstance().getContext());
        String oldVersionName = "";
        String oldVersionCode = "";
        // 检测是否为首次加载（如果没有key,或者有key不是false）
        if (!"false".equalsIgnoreCase(configValue)) {
            // Collects whether every unzip succeeded, so that the first-run flag is only cleared
            // after a clean deployment.
            boolean unzipOk = true;
            // 首次运行时，删除www目录
            File wwwFile = new File(AppConfig.QII_LOCAL_PATH);
            deleteFile(wwwFile);

            // 判断assets目录下面是否存在www.zip，如果存在则解压缩，否则直接拷贝www目录
            if (checkFile("www.zip")) {
                LogUtils.i("GmuManager", "assets下存在www.zip,进行解压缩www.zip到沙盒");
                try {
                    unZip(HybridCore.getInstance().getContext(), "www.zip", AppConfig.QII_LOCAL_PATH);
                } catch (IOException e) {
                    e.printStackTrace();
                    unzipOk = false;
                }
            } else {
                copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("www"), AppConfig.QII_LOCAL_PATH);
            }

            // 首次运行时，删除gmu目录
            File gmuFile = new File(AppConfig.QII_LOCAL_GMU_PATH);
            deleteFile(gmuFile);

            // 判断assets目录下面是否存在gmu.zip，如果存在则解压缩，否则直接拷贝gmu目录
            if (checkFile("gmu.zip")) {
                LogUtils.i("GmuManager", "assets下存在gmu.zip,进行解压缩gmu.zip到沙盒");
                try {
                    unZip(HybridCore.getInstance().getContext(), "gmu.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                } catch (IOException e) {
                    e.printStackTrace();
                    unzipOk = false;
                }
            } else {
                copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("gmu"), AppConfig.QII_LOCAL_GMU_PATH);
            }

            // 删除历史通过Stream方式推送的离线包文件
            File streamFile = new File(AppConfig.QII_LOCAL_STREAM_PATH);
            deleteFile(streamFile);

            // 判断assets目录下面是否存在stream.zip，如果存在则解压缩，否则直接拷贝stream目录
            if (checkFile("stream.zip")) {
                LogUtils.i("GmuManager", "assets下存在stream.zip,进行解压缩stream.zip到沙盒");
                try {
                    unZip(HybridCore.getInstance().getContext(), "stream.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                } catch (IOException e) {
                    e.printStackTrace();
                    unzipOk = false;
                }
            } else {
                copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("stream"), AppConfig.QII_LOCAL_STREAM_PATH);
            }

            // The version name and code are stored even if an unzip failed. The first-run flag is
            // written only when all unzips succeeded, so a failed launch repeats this whole branch
            // next time.
            configValue = "false";
            HybridCore.getInstance().writeConfig("APP_VERSION", versionName);
            HybridCore.getInstance().writeConfig("APP_VERSION_CODE", versionCode);
            if (unzipOk) {
                HybridCore.getInstance().writeConfig("APP_IS_FIRST_RUNNING", configValue);
            }
            // Clearing the main config makes the menus be parsed again from the freshly deployed
            // files.
            GmuManager.getInstance().setMainGmuConfig(null);// 第一次的时候重置一下menus
        } else {
            // 沙盒中记录的版本名称
            oldVersionName = HybridCore.getInstance().readConfig("APP_VERSION");
            // 沙盒中记录的版本号
            oldVersionCode = HybridCore.getInstance().readConfig("APP_VERSION_CODE");
            // 如果当前app版本和沙盒目录中记录的版本不同，则拷贝所有资源文件重新拷贝一下
            if (!TextUtils.isEmpty(oldVersionName)) {
                // Any of these conditions triggers a full redeploy: either debug flag, a changed
                // version name, a missing stored code or a changed code. Failures in this branch
                // are only printed; no flag is left for a retry.
                if (DebugTool.isDebug() || DebugTool.isDebugUpdateLightSandboxResource() || !oldVersionName.equals(versionName)
                        || TextUtils.isEmpty(oldVersionCode) || !oldVersionCode.equals(versionCode)) {
                    // 调试模式、版本不同或版本号为空时，删除老版本缓存的配置数据
                    deleteAppData();

                    HybridCore.getInstance().writeConfig("APP_VERSION", versionName);
                    // The license copy that follows goes through copyFilesFassets, which skips a
                    // target that already exists with content, so an existing license file is
                    // kept.
                    HybridCore.getInstance().writeConfig("APP_VERSION_CODE", versionCode);

                    // 重写部署license
                    copyFilesFassets(HybridCore.getInstance().getContext(), LightRequestHelper.getInstance().getLicensePath(), AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "LIGHT_LICENSE");

                    // 重新拷贝www文件
                    File wwwFile = new File(AppConfig.QII_LOCAL_PATH);
                    // The old directory is wiped first because copyFilesFassets never overwrites
                    // non-empty files.
                    deleteFile(wwwFile);
                    if (checkFile("www.zip")) {
                        LogUtils.i("GmuManager", "assets下存在www.zip,进行解压缩www.zip到沙盒");
                        try {
                            unZip(HybridCore.getInstance().getContext(), "www.zip", AppConfig.QII_LOCAL_PATH);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("www"), AppConfig.QII_LOCAL_PATH);
                    }

                    // 重新拷贝gmu文件
                    File gmuFile = new File(AppConfig.QII_LOCAL_GMU_PATH);
                    deleteFile(gmuFile);
                    if (checkFile("gmu.zip")) {
                        LogUtils.i("GmuManager", "assets下存在gmu.zip,进行解压缩gmu.zip到沙盒");
                        try {
                            unZip(HybridCore.getInstance().getContext(), "gmu.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("gmu"), AppConfig.QII_LOCAL_GMU_PATH);
                    }

                    // 重新拷贝stream文件
                    File streamFile = new File(AppConfig.QII_LOCAL_STREAM_PATH);
                    deleteFile(streamFile);
                    if (checkFile("stream.zip")) {
                        LogUtils.i("GmuManager", "assets下存在stream.zip,进行解压缩stream.zip到沙盒");
                        try {
                            unZip(HybridCore.getInstance().getContext(), "stream.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("stream"), AppConfig.QII_LOCAL_STREAM_PATH);
                    }

                    GmuManager.getInstance().setMainGmuConfig(null);// 重置一下menus
                    // Re-initialises GmuManager after the config reset so that it reads the
                    // redeployed gmu and stream content.
                    GmuManager.getInstance().init();// 重新初始化
                } else {
                    // 版本未变化时，只补齐缺失的资源
                    if (!fileIsExists(AppConfig.QII_LOCAL_GMU_PATH)) {
                        // 判断assets目录下面是否存在gmu.zip，如果存在则解压缩，否则直接拷贝gmu目录
                        if (checkFile("gmu.zip")) {
                            LogUtils.i("GmuManager", "assets下存在gmu.zip,进行解压缩gmu.zip到沙盒");
                            try {
                                unZip(HybridCore.getInstance().getContext(), "gmu.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("gmu"), AppConfig.QII_LOCAL_GMU_PATH);
                        }
                    }
                    // In the unchanged-version path only missing top-level paths are restored,
                    // tested with fileIsExists. A directory that exists but is incomplete is left
                    // as it is. The gmu, www, license and stream checks are independent of each
                    // other.
                    if (!fileIsExists(AppConfig.QII_LOCAL_PATH)) {
                        // 判断assets目录下面是否存在www.zip，如果存在则解压缩，否则直接拷贝www目录
                        if (checkFile("www.zip")) {
                            LogUtils.i("GmuManager", "assets下存在www.zip,进行解压缩www.zip到沙盒");
                            try {
                                unZip(HybridCore.getInstance().getContext(), "www.zip", AppConfig.QII_LOCAL_PATH);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("www"), AppConfig.QII_LOCAL_PATH);
                        }
                    }

                    // Restores the license on its own when it has been removed, without touching
                    // the web or gmu resources.
                    if (!fileIsExists(AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "LIGHT_LICENSE")) {// 防止缺失license
                        copyFilesFassets(HybridCore.getInstance().getContext(), LightRequestHelper.getInstance().getLicensePath(), AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "LIGHT_LICENSE");
                    }

                    // Only a missing stream directory leads to the menu reset and GmuManager
                    // re-initialisation. Restoring gmu or www alone does neither.
                    if (!fileIsExists(AppConfig.QII_LOCAL_STREAM_PATH)) {
                        // 判断assets目录下面是否存在stream.zip，如果存在则解压缩，否则直接拷贝stream目录
                        if (checkFile("stream.zip")) {
                            LogUtils.i("GmuManager", "assets下存在stream.zip,进行解压缩stream.zip到沙盒");
                            try {
                                unZip(HybridCore.getInstance().getContext(), "stream.zip", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            copyFilesFassets(HybridCore.getInstance().getContext(), GmuUtils.constructAssetName("stream"), AppConfig.QII_LOCAL_STREAM_PATH);
                        }
                        // Menus and manager state are rebuilt because the stream content they read
                        // was just redeployed.
                        GmuManager.getInstance().setMainGmuConfig(null);// 重置一下menus
                        GmuManager.getInstance().init();// 重新初始化
                    }
                }
            }
        }
    }

    /**
     * Lazily built lookup from header byte prefixes to file type names. Keys are written as
     * colon-separated hex byte pairs and matched as string prefixes of the formatted file header.
     */
    private static HashMap<String, String> mFileTypes;

    /**
     * 获取文件类型
     *
     * @param file 文件
     */
    public static String getFileExtension(File file) {
        // Null, missing and directory arguments give "". So does a header that matches no key, or
        // a read failure.
        if (file == null || !file.exists() || file.isDirectory()) return "";
        String fileExtension = "";
        if (mFileTypes == null) {
            mFileTypes = new HashMap<String, String>();
            mFileTypes.put("FF:D8:FF", "jpg");
            mFileTypes.put("89:50:4E:47", "png");
            mFileTypes.put("47:49:46:38", "gif");
            mFileTypes.put("49:49:2A:00", "tif");
            mFileTypes.put("42:4D", "bmp");
            mFileTypes.put("41:43:31:30", "dwg"); // CAD
            mFileTypes.put("38:42:50:53", "psd");
            mFileTypes.put("7B:5C:72:74:66", "rtf");
            mFileTypes.put("3C:3F:78:6D:6C", "xml");
            mFileTypes.put("68:74:6D:6C:3E", "html");
            mFileTypes.put("44:65:6C:69:76:65:72:79:2D:64:61:74:65:3A", "eml"); // 邮件
            mFileTypes.put("D0:CF:11:E0", "doc");
            mFileTypes.put("53:74:61:6E:64:61:72:64:20:4A", "mdb");
            mFileTypes.put("25:21:50:53:2D:41:64:6F:62:65", "ps");
            mFileTypes.put("25:50:44:46:2D:31:2E", "pdf");
            mFileTypes.put("50:4B:03:04", "zip");
            mFileTypes.put("52:61:72:21", "rar");
            mFileTypes.put("57:41:56:45", "wav");
            mFileTypes.put("41:56:49:20", "avi");
            mFileTypes.put("2E:52:4D:46", "rm");
            mFileTypes.put("00:00:01:BA", "mpg");
            mFileTypes.put("00:00:01:B3", "mpg");
            mFileTypes.put("6D:6F:6F:76", "mov");
            mFileTypes.put("00:00:00:18:66:74:79:70:6D:70:34:32", "mp4");
            mFileTypes.put("30:26:B2:75:8E:66:CF:11", "asf");
            mFileTypes.put("4D:54:68:64", "mid");
            mFileTypes.put("1F:8B:08", "gz");
        }

        // Fourteen bytes cover the longest key in the table, which has fourteen byte pairs, so
        // every key can be compared in full.
        byte[] b = new byte[14];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(b, 0, b.length);
            String fileCode = DataConver.byte2HexFormatted(b);
            // The first key that is a prefix of the formatted header wins. No key in the table is
            // a prefix of another, so the unspecified HashMap iteration order cannot change the
            // result.
            for (Map.Entry<String, String> entry : mFileTypes.entrySet()) {
                if (fileCode.startsWith(entry.getKey())) {
                    fileExtension = entry.getValue();
                    break;
                }
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileExtension;
    }

    /**
     * 拷贝文件.
     *
     * @param srcFileName  待拷贝的文件名
     * @param descFileName 目标文件名
     * @return 如果成功, true; 如果失败, false。
     */
    public static boolean copyFile(String srcFileName, String descFileName) {
        // Delegates with overwrite enabled, so an existing destination file is replaced.
        return copyFile(srcFileName, descFileName, true);
    }

    /**
     * 拷贝文件.
     *
     * @param srcFileName  待拷贝的文件名
     * @param descFileName 目标文件名
     * @param overlay      如果目标文件存在，是否覆盖
     * @return 如果成功, true; 如果失败, false。
     */
    public static boolean copyFile(String srcFileName, String descFileName, boolean overlay) {
        // Returns false for an empty name, a missing source, a source that is not a regular file,
        // or an existing destination when overlay is false. When the destination does not exist,
        // its parent directories are created first, and failing to create them also gives false.
        if (TextUtils.isEmpty(srcFileName) || TextUtils.isEmpty(descFileName)) {
            LogUtils.d("HSLight", "复制文件失败：源文件或者目标文件为空");
            return false;
        } else {
            File srcFile = new File(srcFileName);
            // 判断源文件是否存在
            if (!srcFile.exists()) {
                return false;
            } else if (!srcFile.isFile()) {
                return false;
            } else {
                // 判断目标文件是否存在
                File destFile = new File(descFileName);
                // With overlay enabled the existing destination is deleted before copying. The
                // copy then recreates it through FileOutputStream.
                if (destFile.exists()) {
                    // 如果目标文件存在并允许覆盖
                    if (overlay) {
                        // 删除已经存在的目标文件
                        new File(descFileName).delete();
                    } else {
                        return false;
                    }
                } else {
                    // 如果目标文件所在目录不存在，则创建目录
                    if (!destFile.getParentFile().exists()) {
                        // 目标文件所在目录不存在
                        if (!destFile.getParentFile().mkdirs()) {
                            // 复制文件失败：创建目标文件所在目录失败
                            return false;
                        }
                    }
                }

                // 准备复制文件
                // 读取的位数
                int readByte = 0;
                InputStream ins = null;
                OutputStream outs = null;
                try {
                    // 打开源文件
                    ins = new FileInputStream(srcFile);
                    // 打开目标文件的输出流
                    outs = new FileOutputStream(destFile);
                    byte[] buf = new byte[1024];
                    // 一次读取1024个字节，当readByte为-1时表示文件已经读完
                    while ((readByte = ins.read(buf)) != -1) {
                        outs.write(buf, 0, readByte);
                    }
                    // Returns true once the read loop ends. The finally block still closes both
                    // streams, and errors during close are printed without changing the result
                    // already returned.
                    return true;
                } catch (FileNotFoundException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                } finally {
                    try {
                        if (outs != null) {
                            outs.close();
                        }
                        if (ins != null) {
                            ins.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 复制整个目录的内容
     *
     * @param srcDirName  待复制文件夹路径
     * @param descDirName 目标文件路径
     * @return 如果成功true；如果失败false.
     */
    public static boolean copyDirectory(String srcDirName, String descDirName) {
        // Delegates with overwrite enabled.
        return copyDirectory(srcDirName, descDirName, true);
    }

    /**
     * 拷贝目录及目录下的所有文件.
     *
     * @param srcDirName  源目录名
     * @param descDirName 目标目录名
     * @param overlay     如果目标目录存在，是否覆盖
     * @return 如果成功, true; 如果失败, false。
     */
    public static boolean copyDirectory(String srcDirName, String descDirName, boolean overlay) {
        // 判断源目录和目标目录是否为空
        if (TextUtils.isEmpty(srcDirName) || TextUtils.isEmpty(descDirName)) {
            // Fails fast on empty names, a missing source or a source that is not a directory. In
            // each case it logs the reason.
            LogUtils.d("HSLight", "复制目录失败：源目录或目标目录为空");
            return false;
        }
        // 判断源目录是否存在且为目录
        File srcFile = new File(srcDirName);
        if (!srcFile.exists()) {
            LogUtils.d("HSLight", "复制目录失败：源目录" + srcDirName + "不存在！");
            return false;
        } else if (!srcFile.isDirectory()) {
            LogUtils.d("HSLight", "复制目录失败：" + srcDirName + "不是目录！");
            return false;
        }
        // 如果目标目录名不是文件分隔符结尾，则加上文件分隔符
        if (!descDirName.endsWith(File.separator)) {
            // A trailing separator is needed because child names are appended to descDirName by
            // plain concatenation below.
            descDirName = descDirName + File.separator;
        }
        File descFile = new File(descDirName);
        // 如果目标目录存在
        if (descFile.exists()) {
            // File.delete removes only an empty directory. A non-empty target therefore stays, and
            // its files are replaced one by one through copyFile with the same overlay flag.
            // copyFile creates any parent directory it needs, so the copy still works if an empty
            // target was removed.
            if (overlay) {
                // 允许覆盖目标目录
                new File(descDirName).delete();
            } else {
                LogUtils.d("HSLight", "复制目录失败：目的目录" + descDirName + "已存在！");
                return false;
            }
        } else {
            // 创建目标目录
            if (!descFile.mkdirs()) {
                LogUtils.d("HSLight", "复制目录失败：创建目的目录失败！");
                return false;
            }
        }
        // Copying stops at the first file or subdirectory that fails. Entries copied before that
        // point remain in the target and false is returned. Entries that are neither files nor
        // directories are skipped.
        boolean flag = true;
        // 列出源目录下的所有文件名和子目录名
        File[] files = srcFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 如果是一个单个文件，则直接复制
            if (files[i].isFile()) {
                flag = copyFile(files[i].getAbsolutePath(), descDirName + files[i].getName(), overlay);
                // 如果拷贝文件失败，则退出循环
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                // 如果拷贝子目录失败，则退出循环
                flag = copyDirectory(files[i].getAbsolutePath(), descDirName + files[i].getName(), overlay);
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            LogUtils.d("HSLight", "复制目录" + srcDirName + "至" + descDirName + "失败！");
            return false;
        }
        return true;
    }

    /**
     * Removes a fixed set of preference keys holding tokens, gateway servers and cached config
     * maps. copyFilesFromAssets calls this on a version change or in debug mode, before the new
     * version numbers are written.
     */
    public static void deleteAppData() {
        SharedPreferencesManager.deletePreferenceValue("light_token");
        SharedPreferencesManager.deletePreferenceValue("light_token_expire");
        SharedPreferencesManager.deletePreferenceValue("light_token_appversion");
        SharedPreferencesManager.deletePreferenceValue("light_token_uuid");
        SharedPreferencesManager.deletePreferenceValue("light_newlconf");
        SharedPreferencesManager.deletePreferenceValue("light_dnsgw_server");
        SharedPreferencesManager.deletePreferenceValue("light_authgw_server");
        SharedPreferencesManager.deletePreferenceValue("light_configgw_server");
        SharedPreferencesManager.deletePreferenceValue("light_h5_host_suffix");
        SharedPreferencesManager.deletePreferenceValue("light_ubasKey");
        SharedPreferencesManager.deletePreferenceValue("ubasserver");
        SharedPreferencesManager.deletePreferenceValue("light_gwserver_map");
        SharedPreferencesManager.deletePreferenceValue("jsapiPerSwitch");
        SharedPreferencesManager.deletePreferenceValue("offline_widgets_map");
        SharedPreferencesManager.deletePreferenceValue("offline_version_map");
        SharedPreferencesManager.deletePreferenceValue("disableDiffServiceCalled");
        SharedPreferencesManager.deletePreferenceValue("light_jsapiPermission_map");
        SharedPreferencesManager.deletePreferenceValue("remote_config_map");
        SharedPreferencesManager.deletePreferenceValue("local_cached_config_map");
        SharedPreferencesManager.deletePreferenceValue("local_uesd_config_map");
        SharedPreferencesManager.deletePreferenceValue("assetspath");
    }

    /**
     * 创建带有press和正常状态的shape
     *
     * @param presscolor
     */
    public static StateListDrawable createSelector(int normalcolor, int presscolor) {
        // The order of addState matters because a StateListDrawable uses the first state set that
        // matches. Pressed and enabled comes first, then enabled, then the empty set as the
        // fallback for every other state, such as disabled.
        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = new ColorDrawable(presscolor);
        Drawable normal = new ColorDrawable(normalcolor);
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * 沙盒根路径及其长度，用于截取相对文件名
     */
    private static String mRootPath;
    /**
     * The length of the sandbox root, used by listFile to cut the root prefix off absolute paths.
     * It stays 0 if the root path was empty when the class loaded.
     */
    private static int mRootPathLength;

    static {
        // Runs once when the class loads. The root path is taken from AppConfig at that moment, so
        // a later change to that value does not reach listFile.
        if (TextUtils.isEmpty(mRootPath)) {
            mRootPath = AppConfig.QII__LOCAL_FILEPATH_TRANSFER;
            if (!TextUtils.isEmpty(mRootPath)) {
                mRootPathLength = mRootPath.length();
            }
        }
    }

    /**
     * 保存文件到本地commonFileData
     */
    public static String saveToCommonFileData(String mimeType, String type, String extension) {
        // Opens the file at the path passed as mimeType and streams it into the common file area
        // under the given extension. A missing file is printed and gives "".
        try {
            return saveToCommonFileData(mimeType, type, new FileInputStream(mimeType), extension);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存文件到本地commonFileData
     */
    public static String saveToCommonFileData(String mimeType, String type) {
        // An empty extension means the type string alone decides the suffix.
        return saveToCommonFileData(mimeType, type, "");
    }

    /**
     * 保存文件到本地commonFileData
     */
    public static String saveToCommonFileData(String mimeType, String type, InputStream iStream) {
        // A null extension is treated like an empty one, so the type decides the suffix.
        return saveToCommonFileData(mimeType, type, iStream, null);
    }

    /**
     * 保存文件到本地commonFileData
     */
    public static String saveToCommonFileData(String mimeType, String type, InputStream iStream, String extension) {
        String fileName = GmuUtils.md5(System.currentTimeMillis() + mimeType);
        String fPath = null;
        String fPath2 = null;
        if (!TextUtils.isEmpty(extension)) {
            fPath = "LightResource://" + fileName + "." + extension;
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fileName + "." + extension;
        } else if ("image".equals(type)) {
            fPath = "LightResource://" + fileName + ".image";
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fileName + ".image";
        } else if ("file".equals(type)) {
            fPath = "LightResource://" + fileName + ".file";
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fileName + ".file";
        } else if ("video".equals(type)) {
            fPath = "LightResource://" + fileName + ".video";
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fileName + ".video";
        } else if ("audio".equals(type)) {
            fPath = "LightResource://" + fileName + ".audio";
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fileName + ".audio";
        } else {
            return "";
        }

        // With no stream, only the virtual LightResource path is returned and nothing is written
        // to disk.
        if (iStream == null)
            return fPath;

        FileOutputStream fos = null;
        try {
            File file = new File(fPath2);
            // 如果目标目录不存在,则创建
            File file1 = new File(file.getPath().replace(file.getName(), ""));
            if (!file1.exists()) {
                file1.mkdirs();
            }
            fos = new FileOutputStream(fPath2);
            // Copies in chunks of 1444 bytes and prints the running byte total after each chunk.
            byte b[] = new byte[1444];
            int i = 0;
            int temp = 0;
            while ((i = iStream.read(b)) != -1) {
                temp += i;
                System.out.println(temp);
                fos.write(b, 0, i);
            }
            iStream.close();
            fos.close();
            return fPath;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            new File(fPath2).delete();
        } finally {
            closeQuietly(iStream);
            closeQuietly(fos);
        }
        return "";
    }

    /**
     * 获得路径
     */
    public static String getCommonFilePath(String fPath) {
        String fPath2 = "";
        if (fPath.startsWith("LightResource")) {
            fPath2 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/" + fPath.substring(fPath.indexOf("//") + 1);
        }
        return fPath2;
    }

    /**
     * 获取LightResource文件的Base64内容
     */
    public static String getLightResourceBase64(String localPath) {
        // Resolves the virtual path with getCommonFilePath and encodes that file. Any exception is
        // printed and gives "".
        String result = "";
        try {
            String fPath2 = getCommonFilePath(localPath);
            result = Base64Utils.encodeFile(fPath2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断压缩包条目名是否包含上级目录(..)引用
     */
    private static boolean hasParentReference(String entryName) {
        // Splits on both forward and back slashes and reports true only when some segment is
        // exactly "..". So "a/../b" and "a\..\b" are true, but "a..b/c" is false.
        for (String segment : entryName.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解压文件
     */
    public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
        // 打开压缩文件
        InputStream inputStream = context.getAssets().open(constructAssetName(assetName));
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            // 读取一个进入点
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // 使用1Mbuffer
            byte[] buffer = new byte[1024 * 1024];
            // 解压时字节计数
            int count = 0;
            // 如果进入点为空说明已经遍历完所有压缩包中文件和目录
            while (zipEntry != null) {
                // 如果是一个目录
                String name = zipEntry.getName();
                // The rejected entry is closed and the loop moves to the next one without writing
                // anything.
                if (hasParentReference(name)) {
                    zipInputStream.closeEntry();
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File file = null;
                    if (name.startsWith("www/")) {
                        // substring(4) removes exactly the four characters of "www/".
                        file = new File(outputDirectory + name.substring(4));

                    } else {
                        file = new File(outputDirectory + name);
                    }
                    // 目录不存在则创建
                    if (!file.exists()) {
                        file.mkdirs(); // 新建目录
                    }
                } else {// 如果是文件
                    File file = null;
                    if (name.startsWith("www/")) {
                        file = new File(outputDirectory + name.substring(4));
                    } else {
                        file = new File(outputDirectory + name);
                    }

                    // 文件不存在则先创建
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // Opening the stream truncates any existing file, so entries overwrite earlier
                    // content. Each file entry reuses the same 1 MB buffer.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    if (fileOutputStream != null) {
                        try {
                            while ((count = zipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                }
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            // Closing the ZipInputStream also closes the wrapped buffered stream and asset stream
            // beneath it.
            zipInputStream.close();
        }
    }

    /**
     * 解压文件
     */
    public static void unZipStorage(Context context, String assetName, String outputDirectory) throws IOException {
        // 打开压缩文件
        File fileStream = new File(assetName);

        // Identical in its rules to unZip, except that the archive is read from the filesystem
        // path passed as assetName rather than from the assets.
        InputStream inputStream = new FileInputStream(fileStream);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            // 读取一个进入点
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // 使用1Mbuffer
            byte[] buffer = new byte[1024 * 1024];
            // 解压时字节计数
            int count = 0;
            // 如果进入点为空说明已经遍历完所有压缩包中文件和目录
            while (zipEntry != null) {
                // 如果是一个目录
                String name = zipEntry.getName();
                if (hasParentReference(name)) {
                    zipInputStream.closeEntry();
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File file = null;
                    if (name.startsWith("www/")) {
                        file = new File(outputDirectory + name.substring(4));

                    } else {
                        file = new File(outputDirectory + name);
                    }
                    // 目录不存在则创建
                    if (!file.exists()) {
                        file.mkdirs(); // 新建目录
                    }
                } else {// 如果是文件
                    File file = null;
                    if (name.startsWith("www/")) {
                        file = new File(outputDirectory + name.substring(4));
                    } else {
                        file = new File(outputDirectory + name);
                    }

                    // 文件不存在则先创建
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    if (fileOutputStream != null) {
                        try {
                            while ((count = zipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }

                }
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * 字符串md5
     *
     * @param content
     */
    public static String md5(String content) {
        // Returns "" for null. Otherwise it hashes the UTF-8 bytes of the string.
        String ans = "";
        if (content == null)
            return ans;
        try {
            byte[] bin = content.getBytes("UTF-8");
            ans = md5(bin);
        } catch (UnsupportedEncodingException e) {
        }
        return ans;
    }

    /**
     * 数据md5
     *
     * @param bin
     */
    public static String md5(byte bin[]) {
        // The digest is read as a positive BigInteger and printed in lowercase hex. Leading zero
        // digits are dropped, so a digest starting with byte 0x0F gives a string starting with
        // "f", and the result can be shorter than 32 characters. If MD5 is unavailable, the result
        // is "".
        String ans = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bin);
            ans = new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return ans;
    }

    /**
     * True only when the manufacturer matches one fixed brand string and the model matches one of
     * five fixed model strings. Both comparisons ignore case.
     */
    public static boolean isFlodingScreen() {
        String deviceBrand = Build.MANUFACTURER;
        String deviceId = Build.MODEL;
        return "HUAWEI".equalsIgnoreCase(deviceBrand) && ("RLIAN00".equalsIgnoreCase(deviceId)  || "RLIN29".equalsIgnoreCase(deviceId)
                || "TAH-AN00".equalsIgnoreCase(deviceId) || "TAHN29".equalsIgnoreCase(deviceId) || "TAH-AN00m".equalsIgnoreCase(deviceId));
    }


    /**
     * 当前时间
     */
    public static String getCurrentTime() {
        // Formats with the device's default time zone and locale. The pattern matches the one
        // parsed by getTimeDiffence, so its output can be passed straight back to it.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String str = format.format(d1);

        return (String) str;
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Scans the running processes for this process's pid and returns the last matching name,
        // or "" when none matches.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
            }
        }
        return processName;
    }

    /**
     * 获取屏幕尺寸类型字符串，比如 normal ,large
     *
     * @param context
     */
    public static String getTelphoneScreenFromSys(Context context) {
        // Masks screenLayout down to its size bits. Any size other than small, large or xlarge,
        // including an undefined size, gives "normal".
        final int density = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String ret = "normal";
        if (density == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ret = "xlarge";
        } else if (density == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ret = "large";
        } else if (density == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            ret = "small";
        } else if (density == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            ret = "normal";
        } else {
            ret = "normal";
        }

        return ret;
    }

    /**
     * True for any existing path, file or directory. A null path makes the File constructor throw,
     * and that is caught and reported as false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 获得当前窗口大小
     */
    public static int getCurrScreenWidth(Activity mainActivity) {
        // Falls back to 480 when no activity is given. Otherwise it reads the default display's
        // width.
        return mainActivity == null ? 480 : mainActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获得当前窗口大小
     */
    public static int getCurrScreenHeight(Activity mainActivity) {
        // Falls back to 800 when no activity is given. Otherwise it reads the default display's
        // height.
        return mainActivity == null ? 800 : mainActivity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static void showToast(Context context, String strTitle) {
        Toast toast = Toast.makeText(context, strTitle, Toast.LENGTH_SHORT);
        // Centers the toast horizontally and vertically, shifted 20 pixels down from the center.
        toast.setGravity(Gravity.CENTER, 0, 20);
        toast.show();
    }

    /**
     * 读取图片：以/开头时从文件读取，否则从assets读取
     */
    public static Drawable getDrawable(Activity activity, String path) {
        // A path starting with "/" is read from the filesystem. Any other path is opened from the
        // asset root as given, without constructAssetName. An empty path, a null activity or an
        // IOException gives null, and the stream is always closed after decoding.
        if (TextUtils.isEmpty(path) || activity == null) {
            return null;
        }
        try {
            InputStream is = path.startsWith("/") ? new FileInputStream(path)
                    : activity.getApplication().getAssets().open(path);
            try {
                return new BitmapDrawable(BitmapFactory.decodeStream(is));
            } finally {
                closeQuietly(is);
            }
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * 按指定高度等比缩放图片
     */
    public static Drawable getDrawableByHeight(Activity activity, Bitmap bitmap, int height, Drawable defaultDrawable, boolean original) {
        // With original set, the bitmap is wrapped unscaled, with no null check. Otherwise the
        // width keeps the aspect ratio for the target height and is truncated to an int. For
        // example, a 200x100 bitmap at height 50 gives 200/100*50 = 100, so it becomes 100x50. A
        // null bitmap returns defaultDrawable.
        if (original) {
            return new BitmapDrawable(bitmap);
        }
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            int width = (int) ((float) bitmap.getWidth() / bitmapHeight * height);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            String sizeInfo = "w:" + width + "h:" + height;
            return new BitmapDrawable(activity.getResources(), scaledBitmap);
        }
        return defaultDrawable;
    }

    /**
     * 将逐笔时间格式化为 时:分:秒
     *
     * @param strCountdwontime
     */
    public static String formatZhubiTime(String strCountdwontime) {
        // The hour is the numeric value divided by 10,000,000, and the next two pairs of
        // characters after the hour digits are taken as minutes and seconds. For example,
        // "93015000" gives hour 9, minutes "30" and seconds "15", so "9:30:15". "143000000" gives
        // "14:30:00". Null or empty gives "00:00:00". A non-numeric string makes Long.valueOf
        // throw NumberFormatException.
        String strTemp = "00:00:00";
        if (strCountdwontime == null || strCountdwontime.length() == 0) {
            return strTemp;
        }

        long longTemp = Long.valueOf(strCountdwontime).longValue();
        String strHour = String.valueOf(longTemp / 10000000);
        int icount = strHour.length();
        strTemp = strHour + ":" + strCountdwontime.substring(icount, icount + 2) + ":" + strCountdwontime.substring(icount + 2, icount + 4);

        return strTemp;

    }

    /**
     * 设置listview高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Needs an adapter and existing layout params. Without an adapter the method does nothing.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height regardless of the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // The total is the item heights plus one divider between each pair of items. For example,
        // three items of 40 px with 2 px dividers give 120 + 2*2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Returns null for a null context, an empty name or an IOException. Otherwise it returns the
     * UTF-8 text built by getString. The name is used relative to the asset root.
     */
    public static String readFileFromAssets(Context context, String fileName) {
        String result = null;
        if (context == null || TextUtils.isEmpty(fileName)) return result;
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            result = getString(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when the context is null, the path is empty, the file is missing, the path is a
     * directory or reading fails.
     */
    public static String readFileFromStorage(Context context, String filePath) {
        String result = null;
        if (context == null || TextUtils.isEmpty(filePath)) return result;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            if(!file.exists() || file.isDirectory()){
                return result;
            }
            fis = new FileInputStream(file);
            result = getString(fis);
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
        return result;
    }

    /**
     * Reads UTF-8 lines and appends "\n" after each one, including the last. So "a\r\nb" becomes
     * "a\nb\n". The stream is not closed here; callers close it.
     */
    public static String getString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(isr);
        StringBuffer buffer = new StringBuffer("");
        String str;
        try {
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    //根据路径删除文件或文件夹的全部内容，包括文件夹本身
    public static boolean deleteFolder(String path) {
        // Returns false for a missing path. Otherwise it dispatches to the file or directory
        // deletion and returns that result.
        File file = new File(path);
        if (!file.exists()) {//判断是否待删除目录是否存在
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * 根据路径删除单个文件
     *
     * @param filePath
     * @return 删除成功返回true，否则返回false。
     */
    public static boolean deleteFile(String filePath) {
        // Deletes only regular files. A directory or missing path gives false.
        boolean flag = false;
        File dirFile = new File(filePath);
        if (dirFile.isFile() && dirFile.exists()) {
            flag = dirFile.delete();
        }
        return flag;
    }

    /**
     * 删除目录及目录下的文件.
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // Deletes depth first and stops at the first child that cannot be removed, leaving the
        // remaining children and the directory itself in place. True only when the whole tree,
        // including the directory, was removed.
        boolean flag = false;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    // 递归删除文件夹
    public static void deleteFile(File file) {
        // Recursively deletes a file or tree and ignores every individual result.
        // copyFilesFromAssets uses it to wipe the www, gmu and stream directories before
        // redeploying. A missing path does nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 判断指定时间距今是否已超过interval分钟
     */
    public static boolean getTimeDiffence(String str, int interval) {
        // An empty time string counts as expired. The current time is formatted and parsed again,
        // so both sides have whole-second precision. Whole minutes are counted by truncation, so a
        // time 90 seconds ago gives 1 minute, which is false for an interval of 2. A parse failure
        // leaves 0 minutes, and a future time gives a negative count.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        long minute = 0;
        long millisecond = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        try {
            millisecond = df.parse(str).getTime();
            millisecond = df.parse(df.format(now)).getTime() - millisecond;
            minute = millisecond / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute >= interval ? true : false;
    }

    /**
     * 将dp转化为当前分辨率下的像素值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resolves srcurl against baseurl by java.net.URI rules, so "img/x.png" against
     * "dir/page.html" gives "dir/img/x.png". Any parse or resolve exception is printed and gives
     * "".
     */
    public static String resolvePath(String baseurl,String srcurl){
        String dstFilename = "";
        try {
            Uri baseUri = Uri.parse(baseurl);
            URI uri = URI.create(baseUri.toString()).resolve(srcurl);
            dstFilename = uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstFilename;
    }

    public static int getFontPXSize(Context context , int fontsize){
        // The font size is treated as dp and converted with dip2px.
        return dip2px(context,fontsize);
    }

    public static float getTextWidth(String text, Paint paint) {
        if(TextUtils.isEmpty(text)){
            return 0;
        }
        if(paint == null){
            return 0;
        }
        // Returns 0 for empty text or a null paint. Otherwise it returns the paint's measured
        // advance width.
        return paint.measureText(text);
    }

    /**
     * 获取文本的高度
     */
    public static int getTextHeight(Paint paint) {
        Rect rect = new Rect();
        // Measures the bounds of the single character "1" only, because the range is 0 to 1. The
        // absolute height of that glyph is returned.
        paint.getTextBounds("123", 0, 1, rect);
        return Math.abs(rect.bottom - rect.top);
    }

    public static float getScreenShowTextSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Density up to 0.75 gives 10, up to 1 gives 12, and up to 1.5 gives 14. Any higher
        // density keeps the default of 16.
        float fontsize = 16;
        if(metrics.density <= 0.75){
            fontsize = 10;
        }else if(metrics.density > 0.75 && metrics.density <= 1){
            fontsize = 12;
        }else if(metrics.density > 1 && metrics.density <= 1.5){
            fontsize = 14;
        }else if(metrics.density > 1.5){
            if(metrics.density < 2){

            }else if(metrics.density == 2){

            }else {

            }
        }
        return fontsize;
    }

    public static void removeOfflinePkgWithPackageID(String packetID,ActionCallBack callBack){
        // The package ID is appended directly to the stream path with no separator added.
        String strPackPath = AppConfig.QII_LOCAL_STREAM_PATH + packetID;
        removerofflinePkgByPath(strPackPath,callBack);
    }

    public static void removeOfflinePkgWithPackageID(String packetID,String packetVersion,ActionCallBack callBack){
        // The ID and version are appended to the stream path with no separator between them.
        String strPackPath = AppConfig.QII_LOCAL_STREAM_PATH + packetID + packetVersion;
        removerofflinePkgByPath(strPackPath,callBack);
    }

    public static void removeAllOfflinePkg(ActionCallBack callBack){
        // Removes the entire stream directory, including the directory itself.
        removerofflinePkgByPath(AppConfig.QII_LOCAL_STREAM_PATH,callBack);
    }

    /**
     * Deletes through deleteFolder, so a missing path counts as a failure. The callback, if any,
     * gets onSuccess or onFailed before the result is logged.
     */
    private static void removerofflinePkgByPath(String strPackPath,ActionCallBack callBack){
        if (deleteFolder(strPackPath)){
            if (null != callBack){
                callBack.onSuccess();
            }
            LogUtils.d("HSLight", "删除文件" + strPackPath + "成功");
        }else{

            if (null != callBack){
                callBack.onFailed();
            }
            LogUtils.d("HSLight", "删除文件" + strPackPath + "失败");
        }
    }

    /**
     * 编辑器预览包数量超出上限时，删除最早修改的一个
     */
    public static void updateLightPreviewPackage() {
        // Looks in the sandbox stream directory for entries whose whole name matches "lightview"
        // followed by anything. Each direct subdirectory of those is one preview package. Only one
        // package, the oldest by last-modified time, is removed per call, so 12 packages become
        // 11.
        File streamDir = new File(getSandBoxPathNoSlash() + "/stream/");
        if (streamDir.exists() && streamDir.isDirectory()) {
            File[] previewDirs = streamDir.listFiles(new FileFilter() {
                public Pattern pattern = Pattern.compile("lightview.*");

                @Override
                public boolean accept(File file) {
                    return pattern.matcher(file.getName()).matches();
                }
            });
            List<File> packages = new ArrayList<File>();
            for (File previewDir : previewDirs) {
                if (previewDir.isDirectory()) {
                    for (File child : previewDir.listFiles()) {
                        if (child.isDirectory()) {
                            packages.add(child);
                        }
                    }
                }
            }
            if (packages.size() > MAX_PACKCOUNT) {
                // 按修改时间升序排列
                Collections.sort(packages, new Comparator<File>() {
                    @Override
                    public int compare(File file, File otherFile) {
                        // The long difference is turned into its sign rather than cast to int, so
                        // large timestamp gaps cannot overflow and flip the order.
                        long diff = file.lastModified() - otherFile.lastModified();
                        if (diff > 0) {
                            return 1;
                        }
                        if (diff == 0) {
                            return 0;
                        }
                        return -1;
                    }
                });
                deleteFolder(packages.get(0).getAbsolutePath());
            }
        }
    }


    /**
     * Returns the live shared list, not a copy, so changes made through it affect checkFile.
     */
    public static List<String> getGmuFileNamesList() {
        return gmuFileNamesList;
    }
    public static void setGmuFileNamesList(List<String> gmuFileNameList) {
        gmuFileNamesList = gmuFileNameList;
    }

    /**
     * Walks the tree depth first and adds each file path with the sandbox root prefix removed. For
     * example, with root "/r/", the path "/r/gmu/a.js" becomes "gmu/a.js". A path no longer than
     * the root is added whole. Directories themselves are not added.
     */
    private static void listFile(File file) {
        if (!file.exists())
            return;
        if (!file.isDirectory())
            return;
        final File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            int n = files.length;
            for (int i = 0; i < n; i++) {
                if (files[i].isDirectory()) {// 目录
                    listFile(files[i]);
                } else {// File
                    if (gmuFileNamesList == null) {
                        gmuFileNamesList = new ArrayList<String>();
                    }
                    if (files[i] != null) {
                        String fileName = files[i].getPath();
                        if (!TextUtils.isEmpty(fileName)){
                            int fileNameLength = fileName.length();
                            if (fileNameLength > mRootPathLength && mRootPathLength > -1) {
                                fileName = fileName.substring(mRootPathLength);
                            }
                        }
                        gmuFileNamesList.add(fileName);
                    }
                }
            }
        }
    }

    /**
     * Walks only a direct child named "gmu" of the given directory, then appends the names listed
     * in the resource asset directory. The list is never cleared, so repeated calls add
     * duplicates. Once it is non-empty, checkFile no longer reloads the asset names.
     */
    public static void listGmu(File file) {
        String initStartTime = "initStartTime:" + System.currentTimeMillis();
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File interFile : files) {
                if (interFile.getName().equals("gmu")) {
                    listFile(interFile);
                    break;
                }
            }
        }

        // 读取assets资源目录下的文件名
        String[] fileNames;
        try {
            fileNames = HybridCore.getInstance().getContext().getAssets().list(AppConfig.QII_LIGHT_RESOURCE_PATH);
            if (fileNames != null && fileNames.length > 0) {
                if (gmuFileNamesList == null) {
                    gmuFileNamesList = new ArrayList<String>();
                }
                for (int i = 0; i < fileNames.length; i++) {
                    gmuFileNamesList.add(fileNames[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String initEndTime = "initEndTime:" + System.currentTimeMillis();
    }

    /**
     * 获取沙盒目录路径(带/)
     *
     * @param filePath
     */
    public static String getSandBoxFile(String filePath) {
        // Removes the base file path's length from the start of the sandbox root, which assumes
        // the root begins with that base path. For example, base "/f/" and root "/f/light/" give
        // "light/" + filePath. If nothing remains, filePath is returned as is.
        String sandBoxPath;
        String rootPath = AppConfig.QII_LOCAL_FILE_PATH;
        int length = rootPath.length();
        sandBoxPath = AppConfig.QII__LOCAL_FILEPATH_TRANSFER.substring(length);
        if (TextUtils.isEmpty(sandBoxPath)) {
            return filePath;
        } else {
            return sandBoxPath + filePath;
        }
    }

    /**
     * 获取沙盒路径(不带/)
     */
    public static String getSandBoxPathNoSlash() {
        // Cuts the sandbox root at its last "/", so "/a/b/" becomes "/a/b". The root must contain
        // a "/", or substring throws.
        return AppConfig.QII__LOCAL_FILEPATH_TRANSFER.substring(0, AppConfig.QII__LOCAL_FILEPATH_TRANSFER.lastIndexOf("/"));
    }

    /**
     * Maps the error code to a message through the two lookup tables. defaultInfo is "info:code"
     * without a system code and "info(sys):code" with one. For example, info "X", system code
     * "500" and code "E1" give "X(500):E1". success is 1 and info reads success only when errCode
     * is non-empty. Exceptions are swallowed, and whatever was filled before is returned.
     */
    public static JSONObject getErrorInfoJSON(String errCode, String sysErrorCode, String sysErrorInfo) {
        JSONObject result = new JSONObject();
        JSONObject sdkErrorInfo = new JSONObject();
        try {
            sdkErrorInfo.put("errorCode", errCode);
            String errorInfo = (String) ErrorDefs.errorinfoMap.get(ErrorDefs.errorcodeMap.get(errCode));
            sdkErrorInfo.put("errorInfo", errorInfo);
            sdkErrorInfo.put("sysErrorCode", sysErrorCode);
            sdkErrorInfo.put("sysErrorInfo", sysErrorInfo);
            sdkErrorInfo.put("defaultInfo", TextUtils.isEmpty(sysErrorCode) ? errorInfo + ":" + errCode : errorInfo + "(" + sysErrorCode + ")" + ":" + errCode);
            result.put("success", TextUtils.isEmpty(errCode) ? 0 : 1);
            result.put("info", TextUtils.isEmpty(errCode) ? "获取失败" : "获取成功");
            result.put("data", sdkErrorInfo);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取当前页面的可见区域大小
     *
     * @param activity
     */
    public static Point getScreenSize(Activity activity) {

        // The decor view must already be attached and laid out, or the visible frame is empty.
        final View v = activity.getWindow().getDecorView();

        final Rect r = new Rect();

        v.getWindowVisibleDisplayFrame(r);

        // The width is the frame's right edge and the height is bottom minus top, so status bar
        // space above the frame is excluded from the height only.
        return new Point(r.right, r.bottom - r.top);
    }

    /**
     * Ignores null. An IOException from close is printed, not thrown.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getString(String path) {
        String text = null;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            // Sizes the buffer from available() and reads once, decoding the bytes as UTF-8. Any
            // exception gives null, and the stream is always closed.
            byte[] b = new byte[is.available()];
            is.read(b);
            text = new String(b, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return text;
    }
}
