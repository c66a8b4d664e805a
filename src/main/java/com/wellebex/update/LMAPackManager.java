/*
 * Keeps a JSON map from package key to package info, stored as a string through
 * MultiProcessDataHelper under "json_lma_packages", and resolves each key to a local directory
 * laid out as root/key/version/. Saving, deleting and reading info each reload the map from shared
 * storage before they touch it, so the static CurrentLMAPackageInfos is a cache refreshed by those
 * calls. checkLMAContain and getMatchedUrlFromLocalFiles read that cache without reloading it.
 * When a key is not recorded, or its recorded directory is gone, resolution falls back to the
 * highest-versioned subdirectory on disk, and info can then be built from that directory's
 * manifest.json.
 */
package com.wellebex.update;

import android.text.TextUtils;

import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.JOSNUtil;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.MultiProcessDataHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LMAPackManager {

    /**
     * Static, so every caller shares it; each reload replaces the whole object rather than merging
     * into it.
     */
    private static JSONObject CurrentLMAPackageInfos = new JSONObject();
    private static final String tag = "LMAPackManager";
    private static final String LMA_PACKAGE_MAP = "json_lma_packages";

    /**
     * Root under which packages sit as key/version/; not final, because reSetPackageDirectory
     * swaps it for all later path lookups.
     */
    private static String LMA_PACKAGES_DIR = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream";

    private static LMAPackManager mInstance;

    /**
     * Created lazily on first call; the constructor loads the stored map, so the cache is filled
     * before any method runs.
     */
    public static LMAPackManager getInstance() {
        if (mInstance == null) {
            mInstance = new LMAPackManager();
        }
        return mInstance;
    }

    private LMAPackManager() {
        // transStringToJson returns an empty object for empty or unparsable text, so the map
        // starts empty in those cases.
        CurrentLMAPackageInfos = transStringToJson(MultiProcessDataHelper.getInstance().get(LMA_PACKAGE_MAP));
        if (CurrentLMAPackageInfos == null) {
            CurrentLMAPackageInfos = new JSONObject();
        }
    }

    /**
     * Reads only the cached map as of the last reload, so a save made by another process is not
     * seen until something reloads.
     */
    public boolean checkLMAContain(String mpKey) {
        if (!TextUtils.isEmpty(mpKey) && CurrentLMAPackageInfos != null && CurrentLMAPackageInfos.has(mpKey)) {
            return true;
        }
        return false;
    }

    public void deleteLMAPackageInfo(String mpKey) {
        // Reloading first makes the removal apply to the latest stored map; the whole map is then
        // written back, even when the key was absent.
        CurrentLMAPackageInfos = transStringToJson(MultiProcessDataHelper.getInstance().get(LMA_PACKAGE_MAP));
        if (CurrentLMAPackageInfos == null) {
            CurrentLMAPackageInfos = new JSONObject();
        }
        try {
            CurrentLMAPackageInfos.remove(mpKey);
            String maps = CurrentLMAPackageInfos.toString();
            MultiProcessDataHelper.getInstance().set(LMA_PACKAGE_MAP, maps);
            LogUtils.i(tag, "删除小程序信息 mpKey=" + mpKey + "信息:" + maps);
        } catch (Exception e) {
            LogUtils.e(tag, "删除小程序信息失败 mpKey=" + mpKey);
        }
    }


    /**
     * A recorded entry is returned exactly as stored; otherwise the directory is resolved and its
     * manifest read, and null comes back when neither yields info. Example: key "abc" unrecorded
     * with version folders on disk reads root/abc/<highest>/manifest.json.
     */
    public JSONObject getLMAPackageInfo(String mpKey){
        CurrentLMAPackageInfos = transStringToJson(MultiProcessDataHelper.getInstance().get(LMA_PACKAGE_MAP));
        if (CurrentLMAPackageInfos == null) {
            CurrentLMAPackageInfos = new JSONObject();
        }
        JSONObject packageInfo = null;
        if (checkLMAContain(mpKey)) {
            packageInfo = CurrentLMAPackageInfos.optJSONObject(mpKey);
        } else {
            String filePath = getMatchedUrlFromLocalFiles(mpKey);
            File manifestFile = new File(filePath + "manifest.json");
            if (manifestFile.exists()) {
                JSONObject jsonInfo = loadManifest(manifestFile.getAbsolutePath());
                if (jsonInfo != null && jsonInfo.has("mpInfo")) {
                    JSONObject mpInfo = jsonInfo.optJSONObject("mpInfo");
                    // An entry is built only when both mpKey and version read as non-null;
                    // showName, icon and introduction are copied as they come.
                    if (mpInfo != null && JOSNUtil.toString(mpInfo, "mpKey") != null && JOSNUtil.toString(mpInfo, "version") != null) {
                        packageInfo = new JSONObject();
                        try {
                            packageInfo.put("mpKey", JOSNUtil.optString(mpInfo, "mpKey"));
                            packageInfo.put("version", JOSNUtil.optString(mpInfo, "version"));
                            packageInfo.put("showName", JOSNUtil.optString(mpInfo, "showName"));
                            packageInfo.put("icon", JOSNUtil.optString(mpInfo, "icon"));
                            packageInfo.put("introduction", JOSNUtil.optString(mpInfo, "introduction"));

                        } catch (JSONException e) {
                            // packageInfo is already non-null here, so whatever fields were put
                            // before the failure are still returned.
                            LogUtils.i(tag, "getLMAPackageInfo: " + "make jsonObject fail");
                        }

                    }


                }
            }
        }
        LogUtils.i(tag, "本地小程序信息 mpKey=" + mpKey + "信息:" + (packageInfo == null ? "null" : packageInfo.toString()));
        return packageInfo;
    }

    /**
     * Returns a directory path ending in a separator, or "" when nothing is found; any exception
     * is caught and the url built so far is returned.
     */
    public String getMatchedUrlFromLocalFiles(String mpKey) {
        String url = "";
        try {
            if (TextUtils.isEmpty(mpKey)) {
                return "";
            }
            if (CurrentLMAPackageInfos == null || !CurrentLMAPackageInfos.has(mpKey)) {
                return getMaxVersionPath(mpKey);
            }
            JSONObject info = CurrentLMAPackageInfos.optJSONObject(mpKey);
            String version = "";
            String dirMpKey = "";
            if (info != null) {
                dirMpKey = info.optString("mpKey", "");
                version = info.optString("version", "");
            }
            if (!TextUtils.isEmpty(dirMpKey) && !TextUtils.isEmpty(version)) {
                // The existence check and the returned path both use the mpKey stored inside the
                // entry, which may differ from the map key.
                File filePath = new File(LMA_PACKAGES_DIR + File.separator + dirMpKey + File.separator + version + File.separator);
                if (filePath.exists()) {
                    url = LMA_PACKAGES_DIR + File.separator + dirMpKey + File.separator + version + File.separator;
                    LogUtils.i(tag, "此mpKey=" + mpKey + "version=" + version + " 对应的缓存文件存在，直接使用缓存文件" + "\n  标记:Local, dir=" + url);
                } else {
                    LogUtils.i(tag, "此mpKey=" + mpKey + "version=" + version + " 对应的信息存在但缓存文件不存在!\n  标记:Local, dir=" + LMA_PACKAGES_DIR + File.separator + dirMpKey + File.separator + version + File.separator + ".\n " + "尝试获取本地最新版本");
                    // Deleting reloads the cache from storage, so after this line it holds the
                    // stored map without this key, and the fallback below sees that.
                    deleteLMAPackageInfo(mpKey);
                    url = getMaxVersionPath(mpKey);
                }
            } else {
                url = getMaxVersionPath(mpKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Scans only subdirectories of root/key and keeps the name for which BaseTool.compareVersion
     * reports greater than the current best, starting from the first listed name; a name that
     * compares equal never replaces the earlier one, so listing order decides ties.
     */
    private String getMaxVersionPath(String mpKey)
    {
        String url = "";
        File path = new File(LMA_PACKAGES_DIR + "/" + mpKey);
        // The listing here counts plain files too; if only files exist, the filtered array below
        // is empty and "" is returned.
        if (path.exists() && path.isDirectory() && path.listFiles() != null && path.listFiles().length > 0) {//路径存在并且路径非空
            File[] arrFiles = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    return false;
                }
            });
            if (arrFiles != null && arrFiles.length > 0) {
                String maxVersion = arrFiles[0].getName();
                for (File files : arrFiles) {
                    if (BaseTool.compareVersion(files.getName(), maxVersion) == 1) {//files version > maxVersion
                        maxVersion = files.getName();
                    }
                }

                if (new File(LMA_PACKAGES_DIR + File.separator + mpKey + File.separator + maxVersion).exists()) {
                    url = LMA_PACKAGES_DIR + File.separator + mpKey + File.separator + maxVersion + File.separator;
                    LogUtils.i(tag, "此mpKey=" + mpKey + "本地最新版本version=" + maxVersion + " 对应的缓存文件存在，直接使用缓存文件" + "\n  标记:Local, dir=" + url);
                    return url;
                }
            }
        }
        //未找到可用的本地包
        LogUtils.e(tag, "获取小程序本地路径: 此mpKey=" + mpKey + "不存在相关小程序包! ");

        return url;
    }


    /**
     * Parses only the first JSON value in the file with Gson's JsonStreamParser and rebuilds it as
     * an org.json JSONObject from its text; any failure, such as a missing file, empty content or
     * a top-level value that is not an object, is logged and returns null.
     */
    public JSONObject loadManifest(String filePath) {
        JSONObject mainfestString = null;
        FileInputStream fisstream = null;
        BufferedInputStream buffstream = null;
        try {
            fisstream = new FileInputStream(filePath);
            buffstream = new BufferedInputStream(fisstream);
            mainfestString = new JSONObject(new JsonStreamParser(new InputStreamReader(fisstream)).next().toString());
        } catch (Exception e) {
            LogUtils.w(tag, "loadManifest " + filePath + " failed!");
        } finally {
            if (buffstream != null) {
                try {
                    buffstream.close();
                } catch (Exception e) {//ignore;
                }
            }

            if (fisstream != null) {
                try {
                    fisstream.close();
                } catch (Exception e) {//ignore;
                }
            }
        }
        return mainfestString;
    }


    /**
     * An empty or null argument restores the default root; stored entries are untouched and are
     * resolved against whichever root is current.
     */
    public void reSetPackageDirectory(String reSetDir) {
        if (!TextUtils.isEmpty(reSetDir)) {
            LMA_PACKAGES_DIR = reSetDir;
        } else {
            LMA_PACKAGES_DIR = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream";
        }
    }

    public void saveLMAPackageInfo(String mpKey, JSONObject mpInfo) {
        // Reloads before writing so entries saved by other processes are kept; if the stored text
        // cannot be parsed, the map written back holds only this entry.
        CurrentLMAPackageInfos = transStringToJson(MultiProcessDataHelper.getInstance().get(LMA_PACKAGE_MAP));
        if (CurrentLMAPackageInfos == null) {
            CurrentLMAPackageInfos = new JSONObject();
        }
        try {
            // On Android's org.json a null mpInfo removes the key, and a null mpKey throws, which
            // the catch below logs.
            CurrentLMAPackageInfos.put(mpKey, mpInfo);
            String maps = CurrentLMAPackageInfos.toString();
            MultiProcessDataHelper.getInstance().set(LMA_PACKAGE_MAP, maps);
            LogUtils.i(tag, "保存小程序信息 mpKey=" + mpKey + "信息:" + maps);
        } catch (Exception e) {
            LogUtils.e(tag, "保存小程序信息失败 mpKey=" + mpKey + "信息:" + (mpInfo == null ? "" : mpInfo.toString()));
        }
    }

    /**
     * Never returns null: null or empty input gives an empty object, and parse failures are logged
     * and also give an empty object.
     */
    public JSONObject transStringToJson(String jsonString) {
        JSONObject jsonObj = new JSONObject();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonObj = new JSONObject(jsonString);
            } catch (JSONException e) {
                LogUtils.e(tag, "transStringToJson failed, origin string:" + jsonString);
            }
        }
        return jsonObj;
    }
}
