/*
 * Maps requests for offline H5 packages, addressed by virtual domains ending in PackFlag, to local
 * file URLs, asset paths or network URLs. Package metadata sits in the static
 * CurrentOfflineWidgetMap as domain to JSON text; the singleton constructor loads it from
 * preferences through transStringToMap, and setCurrentOfflineWidgetMap can replace it.
 * getMatchedUrlFromLocalFiles splits a request with getDomain and detectWebResourceURL, then tries
 * the exact version folder, the newest local version, the failback URL when online, or bundled
 * assets when offline. Static helpers compare dotted versions, read the diff-service switch and
 * convert maps to and from a delimited string.
 */
package com.wellebex.update;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.MIMEHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OfflinePackManager {

    private static final String tag = "zhangh";
    /**
     * Suffix that marks a host as an offline-package virtual domain. getVirtualDomain and
     * getOfflineWidgetInfo append it to a package id, and isOfflinePack looks for it in a url.
     */
    private static final String PackFlag = ".vhost.light.com";
    private static final String RECENT_LOCAL_WIDGETS_MAP = "light_offlinepack_r_l_map";

    /**
     * Preference key whose stored string the constructor parses with transStringToMap.
     */
    private static final String OFFLINE_WIDGETS_MAP = "offline_widgets_map";
    /**
     * Root of unpacked packages, laid out as StreamDirectory/h5AppId/version/ followed by the
     * resource path. It is static and changed by reSetStreamDirectory, so a change affects every
     * later lookup.
     */
    private static String StreamDirectory = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream";

    private static H5OfflinePackManager mInstance = null;
    //CurrenOfflineWidgetMap格式：key->domain(".vhost.light.com"), value->{"version","failbackUrl","url"...}
    public static Map<String, String> CurrentOfflineWidgetMap = new HashMap<String, String>();

    private static boolean disableDiffService = false;

    /**
     * Cached config section of the service module. Once it is set, including to an empty object
     * when no config exists, isDisableDiffService stops reloading it.
     */
    private static JSONObject serviceGmuConfig = null;

    private H5OfflinePackManager() {
        // Replaces the static map with the persisted copy, discarding any entries put in before
        // the first getInstance call.
        String recentStr = SharedPreferencesManager.getStringPreferenceSaveValue(OFFLINE_WIDGETS_MAP);
        CurrentOfflineWidgetMap = transStringToMap(recentStr);
        if (CurrentOfflineWidgetMap == null) {
            CurrentOfflineWidgetMap = new HashMap<String, String>();
        }
    }

    /**
     * Lazily creates the singleton. Until this first runs, CurrentOfflineWidgetMap holds only what
     * was put in directly, not the persisted entries.
     */
    public static H5OfflinePackManager getInstance() {
        if (mInstance == null) {
            mInstance = new H5OfflinePackManager();
        }
        return mInstance;
    }

    /**
     * 判断这个virtualDomain是否是一个真实存在的离线包域名
     *
     * @param domain , 如:login.vhost.light.com
     */
    public static boolean checkVisualDomain(String domain) {
        // Keys are full virtual domains, so a bare package id such as login does not match; only
        // login.vhost.light.com does.
        if (TextUtils.isEmpty(domain) || CurrentOfflineWidgetMap == null) {
            return false;
        }
        return CurrentOfflineWidgetMap.containsKey(domain);
    }

    /**
     * 比较两个版本号
     *
     * @param v1
     * @param v2
     * @return -1, v1 小于 v2; 0, v1 等于 v2; 1, v1 大于 v2
     */
    public static int compareVersion(String v1, String v2) {
        // Segments are compared as integers from left to right, so 1.10 against 1.9 gives 10 - 9 >
        // 0 and returns 1. A segment that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        if (v1.equals(v2)) {
            return 0;
        }
        String[] version1Array = v1.split("\\.");
        String[] version2Array = v2.split("\\.");

        int diff = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);

        int i = 0;
        for (; i < minLen; i++) {
            diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
            if (diff != 0) {
                break;
            }
        }

        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        } else {
            // Reached only when every common segment was equal, so i equals minLen. Extra segments
            // of the longer version then count only if non-zero: 1.2.0 against 1.2 returns 0, and
            // 1.2.1 against 1.2 returns 1.
            for (int j = i; j < version1Array.length; j++) {
                if (Integer.parseInt(version1Array[j]) > 0) {
                    return 1;
                }
            }

            for (int j = i; j < version2Array.length; j++) {
                if (Integer.parseInt(version2Array[j]) > 0) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * 停用差量更新的服务 这里的优先级是最高的
     *
     * @param disable 停用/启用
     */
    public static void disableDiffService(boolean disable) {
        disableDiffService = disable;
        // Records that the setting was made explicitly; the flag and the value both persist, so
        // the setting still applies after a restart.
        SharedPreferencesManager.setPreferenceValue("disableDiffServiceValue", String.valueOf(disable));
        SharedPreferencesManager.setPreferenceValue("disableDiffServiceCalled", "true");
    }

    /**
     * An explicit disableDiffService call, remembered in preferences, overrides the module config.
     * Otherwise the service config's disableDiffService entry is used only if it is a JSON
     * boolean, so any other value, such as the string "true", yields false.
     */
    public static boolean isDisableDiffService() {
        //调用过disableDiffService时以其设置为准
        Boolean disableDiffServiceCalled = "true".equals(SharedPreferencesManager.getStringPreferenceSaveValue("disableDiffServiceCalled"));
        if (disableDiffServiceCalled) {
            return "true".equals(SharedPreferencesManager.getStringPreferenceSaveValue("disableDiffServiceValue"));
        } else {
            // The first call loads and caches the config. A missing config is cached as an empty
            // object, so later calls reach the instanceof check below and return false.
            if (serviceGmuConfig == null) {
                try {
                    JSONObject service = GmuManager.getInstance().loadGmuConfig("service");
                    if (service != null && service.has("config")) {
                        serviceGmuConfig = service.getJSONObject("config");
                        if (serviceGmuConfig.opt("disableDiffService") instanceof Boolean) {
                            return serviceGmuConfig.optBoolean("disableDiffService", false);
                        } else {
                            return false;
                        }
                    } else {
                        serviceGmuConfig = new JSONObject();
                    }
                } catch (JSONException e) {

                }
                // Reached when no config exists or loading threw JSONException. After an exception
                // serviceGmuConfig is still null, so the next call tries to load it again.
                return false;
            }
            if (serviceGmuConfig.opt("disableDiffService") instanceof Boolean) {
                return serviceGmuConfig.optBoolean("disableDiffService", false);
            } else {
                return false;
            }
        }
    }

    /**
     * 判断这个离线包domain是否真的下载好了
     *
     * @param domain , eg:financial.vhost.light.com
     */
    public static boolean isSync(String domain) {
        // A package counts as downloaded only when its map entry is JSON whose isSync field is
        // true. Malformed JSON is caught and treated as not synced.
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        try {
            if (CurrentOfflineWidgetMap == null || !CurrentOfflineWidgetMap.containsKey(domain)) {
                return false;
            }
            String infoStr = CurrentOfflineWidgetMap.get(domain);
            if (infoStr != null) {
                JSONObject info = new JSONObject(infoStr);
                return info.optBoolean("isSync");
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //把list转换为一个用逗号分隔的字符串
    public static String listToString(List<String> stringList) {
        // Null input gives null and an empty list gives an empty string. A null element is
        // appended as the text null, so [a, null] becomes a,null.
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = true;
        for (String string : stringList) {
            if (flag) {
                flag = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    public static void setCurrentOfflineWidgetMap(Map<String, String> m) {
        // Stores the caller's map by reference, so later changes the caller makes to m are seen
        // here. A null map makes checkVisualDomain and isSync return false for every domain.
        CurrentOfflineWidgetMap = m;
    }

    /**
     * map转换成string字符串 ，方便用于持久化
     *
     * @param map
     */
    public static String transMapToString(Map map) {
        // Writes each entry as key'value and joins entries with ^, writing null values as empty
        // text. For example, {a=1, b=null} becomes a'1^b', in HashMap iteration order. A key or
        // value containing ' or ^ will not split back the same way.
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("'").append(
                    null == entry.getValue() ? "" :
                            entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
        }
        return sb.toString();
    }

    /**
     * string字符串 转换成map
     *
     * @param mapString
     */
    public static Map transStringToMap(String mapString) {
        // Splits on ^ into entries, then splits each entry on ' into key and value; the put
        // happens in the loop's update clause, after the body has assigned items. StringTokenizer
        // drops empty tokens, so a'1^b' yields a=1 and b=null. mapString must not be null, because
        // StringTokenizer throws on null.
        Map map = new HashMap();
        StringTokenizer items;
        for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys
                .hasMoreTokens(); map.put(items.nextToken(), items
                .hasMoreTokens() ? items.nextToken()
                : null))
            items = new StringTokenizer(entrys.nextToken(), "'");
        return map;
    }

    /**
     * 从原始的完整url中探测到与虚拟域名相关的url
     *
     * @param url           eg:loading.vhost.light.com//js/loading.js，
     * @param virtualDomain eg:loading.vhost.light.com，
     * @return detectedURL: //js/loading.js
     */
    public String detectWebResourceURL(String url, String virtualDomain) {
        // Cuts the url at the first ? or #, then returns what follows the first match of
        // virtualDomain. split treats virtualDomain as a regex, so its dots match any character.
        // If there is no match, index 1 is out of range and the call throws.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LogUtils.d(tag, "对原始url=" + url + "进行探测");
        // 去掉url中的query参数和hash
        if (url.contains("?") || url.contains("#")) {
            int size1 = url.indexOf("?");
            int size2 = url.indexOf("#");
            int pos = 0;
            // When only one of ? and # is present, its index is used; when both are, the earlier
            // one wins. For example, a.vhost.light.com/x.js#h?q is cut at #, leaving
            // a.vhost.light.com/x.js.
            if (size1 == -1 || size2 == -1) {
                if (size1 != -1) {
                    pos = size1;
                } else {
                    pos = size2 == -1 ? 0 : size2;
                }
            } else {
                pos = size1 > size2 ? size2 : size1;
            }
            url = url.substring(0, pos);
        }
        // For loading.vhost.light.com//js/loading.js, splitting on loading.vhost.light.com gives
        // an empty string and //js/loading.js, and index 1 is returned.
        String detectedUrl = url.split(virtualDomain)[1];
        LogUtils.d(tag, "对原始url探测后得到的探测url=" + detectedUrl);
        return detectedUrl;
    }

    public Map<String, String> getCurrentOfflineWidgetMap() {
        return CurrentOfflineWidgetMap;
    }

    /**
     * 获取离线包的domain
     *
     * @param url 如：demo.vhost.light.com/index.html
     * @return domain 如：demo.vhost.light.com
     */
    public String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The domain is everything before the first /. A url with no / makes indexOf return -1,
        // and substring then throws.
        int size = url.indexOf("/");
        return url.substring(0, size);
    }

    /**
     * 从离线包的本地缓存文件中获取对应的原始资源文件
     *
     * @param url 例如：quoteapp.vhost.light.com//js/latestquote.js?abc=234#minimizerWin
     * @return [标记(useLocal/download), 资源文件的路径或url]
     */
    public List<Object> getMatchedUrlFromLocalFiles(String url) {
        try {
            String domain = getDomain(url);
            String detectedUrl = detectWebResourceURL(url, domain);
            // 丢失的query参数以及hash
            String lostSearchFrag = url.substring(url.lastIndexOf(detectedUrl) + detectedUrl.length());
            // Preview mode skips the metadata entirely and goes to the newest-local-version lookup
            // in the else branch.
            if (CurrentOfflineWidgetMap != null && CurrentOfflineWidgetMap.containsKey(domain) && !GmuManager.getInstance().getPreviewStatus()) {
                String info = CurrentOfflineWidgetMap.get(domain);
                // 解析离线资源包的信息
                JSONObject offlineWidgetInfo = new JSONObject(info);
                String h5AppId = offlineWidgetInfo.optString("h5AppId", "");
                String version = offlineWidgetInfo.optString("version", "");
                String failbackUrl = offlineWidgetInfo.optString("failbackUrl", "");
                String packageUrl = offlineWidgetInfo.optString("url", "");
                String networkType = offlineWidgetInfo.optString("network", "");
                String recentVersion = offlineWidgetInfo.optString("recentVer", "");
                boolean isSync = offlineWidgetInfo.optBoolean("isSync");
                // Without an id, a version or a resource path, no lookup is attempted and the
                // method falls through to return null.
                if (!TextUtils.isEmpty(h5AppId) && !TextUtils.isEmpty(version)
                        && !TextUtils.isEmpty(detectedUrl)) {
                    String fullPath = StreamDirectory + File.separator
                            + h5AppId + File.separator + version + File.separator + detectedUrl;
                    File f = new File(fullPath);
                    // 如果资源文件存在，那么直接返回
                    if (f.exists()) {
                        String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                        List<Object> result = new ArrayList(2);
                        result.add("useLocal");
                        // The returned URL joins version and detectedUrl with no separator, which
                        // depends on detectedUrl beginning with /. The existence check above
                        // inserts a separator instead.
                        result.add("file://" + StreamDirectory + File.separator
                                + h5AppId + File.separator + version + detectedUrl + lostSearchFrag);

                        LogUtils.d(tag, "此wigetID=" + h5AppId + "version=" + version
                                + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL=" + detectedUrl + ",  MimeType=" + mimeType);

                        return result;
                    } else {
                        // For a synced package whose requested version is missing, only another
                        // local version is tried. Failing that, the method returns null and never
                        // falls back to the network.
                        if (isSync) {
                            String newfullPath = StreamDirectory + "/" + h5AppId;
                            File fp = new File(newfullPath);
                            //如果请求的版本在本地不存在，且本地存在其他版本，则使用本地最新的版本
                            if (fp.exists() && fp.isDirectory() && fp.listFiles() != null && fp.listFiles().length > 0) {
                                File[] fpList = fp.listFiles(new FileFilter() {

                                    @Override
                                    public boolean accept(File file) {

                                        if (file.isDirectory()) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                // Starts from the first listed directory and keeps whichever name
                                // BaseTool.compareVersion ranks higher. Only directories pass the
                                // filter, so stray files in the package folder are ignored.
                                String versionstr = fpList[0].getName();
                                for (File fc : fpList) {
                                    if (BaseTool.compareVersion(fc.getName(), versionstr) == 1) {
                                        versionstr = fc.getName();
                                    }
                                }
                                String filePath = StreamDirectory + File.separator
                                        + h5AppId + File.separator + versionstr + File.separator + detectedUrl;

                                File file2 = new File(filePath);
                                if (file2.exists()) {
                                    String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                                    List<Object> result = new ArrayList(2);
                                    result.add("useLocal");
                                    result.add("file://" + StreamDirectory + File.separator
                                            + h5AppId + File.separator + versionstr + detectedUrl + lostSearchFrag);

                                    LogUtils.d(tag, "此wigetID=" + h5AppId + "version=" + versionstr
                                            + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL="
                                            + detectedUrl + ",  MimeType=" + mimeType);
                                    return result;
                                }
                            }
                            return null;
                        }
                    }

                    // Package not synced and file missing. When online, the resource is fetched
                    // relative to the folder that holds failbackUrl.
                    if (NetworkManager.getInstance().isNetworkConnected()) {
                        // 从网络加载，使用failbackUrl所在目录拼接资源路径
                        List<Object> result = new ArrayList(3);
                        result.add("download");
                        // The base is cut at the last /index.html, or else at the last slash. For
                        // example, h/app/index.html with /js/a.js gives h/app/js/a.js. With no
                        // slash at all, the whole failbackUrl is used as the base.
                        int indexPos = failbackUrl.lastIndexOf("/index.html");
                        if (indexPos < 0) {
                            indexPos = failbackUrl.lastIndexOf('/');
                        }
                        result.add((indexPos >= 0 ? failbackUrl.substring(0, indexPos) : failbackUrl) + detectedUrl + lostSearchFrag);
                        LogUtils.d(tag, "此wigetID=" + h5AppId + "version=" + version + "detectedURL=" + detectedUrl + "对应缓存文件不存在, 返回failbackUrl=" + failbackUrl);
                        return result;
                    } else {
                        // Offline: the newest local version is tried first. Bundled assets are
                        // searched only when the package folder is missing or empty; a folder that
                        // exists without the file ends in null.
                        String newfullPath = StreamDirectory + "/" + h5AppId;
                        File fp = new File(newfullPath);
                        if (fp.exists() && fp.isDirectory() && fp.listFiles() != null && fp.listFiles().length > 0) {
                            File[] fpList = fp.listFiles(new FileFilter() {

                                @Override
                                public boolean accept(File file) {

                                    if (file.isDirectory()) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            String versionstr = fpList[0].getName();
                            for (File fc : fpList) {
                                if (BaseTool.compareVersion(fc.getName(), versionstr) == 1) {
                                    versionstr = fc.getName();
                                }
                            }
                            String filePath = StreamDirectory + File.separator
                                    + h5AppId + File.separator + versionstr + File.separator + detectedUrl;

                            File file2 = new File(filePath);
                            if (file2.exists()) {
                                String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                                List<Object> result = new ArrayList(2);
                                result.add("useLocal");
                                result.add("file://" + StreamDirectory + File.separator
                                        + h5AppId + File.separator + versionstr + detectedUrl + lostSearchFrag);

                                LogUtils.d(tag, "此wigetID=" + h5AppId + "version=" + versionstr
                                        + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL="
                                        + detectedUrl + ",  MimeType=" + mimeType);
                                return result;
                            }
                        } else {
                            // 在asset文件夹里面找
                            String[] list = HybridCore.getInstance().getContext().getAssets().list(GmuUtils.constructAssetName("stream/" + h5AppId));
                            if (list != null && list.length > 0) {
                                String filePath = list[0];
                                for (int i = 0; i < list.length; i++) {
                                    if (BaseTool.compareVersion(list[i], filePath) == 1) {
                                        filePath = list[i];
                                    }
                                }
                                String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                                List<Object> result = new ArrayList(2);
                                result.add("useLocal");
                                result.add(GmuUtils.constructAssetName("stream/" + h5AppId) + File.separator + filePath + detectedUrl + lostSearchFrag);

                                LogUtils.d(tag, "此wigetID=" + h5AppId + "version=" + filePath
                                        + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL="
                                        + detectedUrl + ",  MimeType=" + mimeType);
                                return result;
                            }
                        }
                    }
                }
            } else {
                // 没有该域名的离线包信息或处于预览状态时，使用本地最新的版本
                String widgetId = domain.substring(0, domain.indexOf("."));
                String newfullPath = StreamDirectory + "/" + widgetId;
                File fp = new File(newfullPath);
                if (fp.exists() && fp.isDirectory() && fp.listFiles() != null && fp.listFiles().length > 0) {
                    File[] fpList = fp.listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File file) {

                            if (file.isDirectory()) {
                                return true;
                            }
                            return false;
                        }
                    });
                    String versionstr = fpList[0].getName();
                    for (File fc : fpList) {
                        if (BaseTool.compareVersion(fc.getName(), versionstr) == 1) {
                            versionstr = fc.getName();
                        }
                    }
                    String filePath = StreamDirectory + File.separator
                            + widgetId + File.separator + versionstr + File.separator + detectedUrl;

                    File file2 = new File(filePath);
                    if (file2.exists()) {
                        String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                        List<Object> result = new ArrayList(2);
                        result.add("useLocal");
                        result.add("file://" + StreamDirectory + File.separator
                                + widgetId + File.separator + versionstr + detectedUrl + lostSearchFrag);
                        LogUtils.d(tag, "此wigetID=" + widgetId + "version=" + versionstr
                                + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL="
                                + detectedUrl + ",  MimeType=" + mimeType);
                        return result;
                    }
                } else {
                    // 在asset文件夹里面找
                    String[] list = HybridCore.getInstance().getContext().getAssets().list(GmuUtils.constructAssetName("stream/" + widgetId));
                    if (list != null && list.length > 0) {
                        String filePath = list[0];
                        for (int i = 0; i < list.length; i++) {
                            if (BaseTool.compareVersion(list[i], filePath) == 1) {
                                filePath = list[i];
                            }
                        }
                        String mimeType = MIMEHelper.getInstance().getMimeType(detectedUrl);

                        List<Object> result = new ArrayList(2);
                        result.add("useLocal");
                        result.add(GmuUtils.constructAssetName("stream/" + widgetId) + File.separator + filePath + detectedUrl + lostSearchFrag);

                        LogUtils.d(tag, "此wigetID=" + widgetId + "version=" + filePath
                                + " 对应的缓存文件存在，直接使用缓存文件\n  标记:" + "useLocal" + ", detectedURL="
                                + detectedUrl + ",  MimeType=" + mimeType);
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取离线包的信息
     *
     * @param h5AppId
     */
    public JSONObject getOfflineWidgetInfo(String h5AppId) {
        // Looks the entry up by id plus PackFlag, so demo becomes demo.vhost.light.com. Returns
        // null when there is no entry or its JSON cannot be parsed.
        if (this.checkVisualDomain(h5AppId + PackFlag)) {
            try {
                return new JSONObject(CurrentOfflineWidgetMap.get(h5AppId + PackFlag));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从完整的url中得到对应的虚拟域名
     *
     * @param url 如：quoteapp.vhost.light.com//js/latestquote.js?abc=234#minimizerWin
     * @return 如：quoteapp.vhost.light.com
     */
    public String getVirtualDomain(String url) {
        // Returns empty text when no package id can be read from the url, instead of returning a
        // bare PackFlag.
        String id = this.getWidgetId(url);
        if (!TextUtils.isEmpty(id)) {
            return id + PackFlag;
        }
        return "";
    }

    /**
     * 获取 h5AppId lightApp
     *
     * @param url
     */
    public String getWidgetId(String url) {
        // A virtual-domain url yields the text before its first dot. A file url under
        // StreamDirectory yields the folder name right after the root. Any other url, or one whose
        // indexes run out of range, yields empty text.
        String widgetId = "";
        try {
            if (isOfflinePack(url)) {
                if (url.contains(PackFlag)) {
                    widgetId = url.substring(0, url.indexOf("."));
                } else {
                    // For StreamDirectory/demo/1.0/index.html this takes demo/1.0/index.html, then
                    // keeps the text up to the next slash, giving demo.
                    String str = url.substring(url.indexOf(StreamDirectory + "/") + (StreamDirectory + "/").length(), url.length());
                    widgetId = str.substring(0, str.indexOf("/"));
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return widgetId;
    }

    /**
     * 判断是否是离线包的url
     *
     * @param url
     */
    public boolean isOfflinePack(String url) {
        // Matches by substring anywhere in the url, so either the virtual-domain suffix or the
        // stream root path qualifies.
        if (!TextUtils.isEmpty(url) && (url.contains(PackFlag) || url.contains(StreamDirectory))) {
            return true;
        }
        return false;
    }

    /**
     * 重置 stream directory
     *
     * @param path
     */
    public void reSetStreamDirectory(String path) {
        // A null or empty path restores the default root under
        // AppConfig.QII__LOCAL_FILEPATH_TRANSFER.
        if (!TextUtils.isEmpty(path)) {
            StreamDirectory = path;
        } else {
            StreamDirectory = AppConfig.QII__LOCAL_FILEPATH_TRANSFER
                    + "stream";
        }

    }

}
