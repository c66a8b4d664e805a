/*
 * Tracks when each web resource folder was last accessed, keyed by widget ID under the sandbox
 * data directory. When a byte limit is set, it deletes the least recently accessed folders until
 * total usage fits the limit. Access times live in a static map: updateWidgeIDAccessTime fills it,
 * storeWidgetIDAccessTime saves it to AppConfig as a JSON array, and recoveryWidgetIDAccessTime
 * merges the saved array back in. spaceUnitConvert2Byte sets the limit, and
 * widgetMaxCacheSpaceJudge performs the eviction, optionally sparing IDs registered as H5 zip
 * packages.
 */
package com.wellebex.webresourcespace;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：存储web资源占用空间管理器类
 */
public class WebResourceSpaceManager {
    /**
     * Measured in bytes. It changes only through spaceUnitConvert2Byte with a non-negative KB
     * value, and a limit of 0 makes any measured usage trigger eviction.
     */
    public static long maxCacheSize = -1;                                                   //web资源占用空间最大值（默认-1，表示无限制）
    private String TAG = "WebResourceSpaceManager";                                         //（调试日志用）
    /**
     * Serialises the map work in the store, recover, update and eviction methods. The map itself
     * is public and static, so direct access from outside does not take this lock.
     */
    private Object lock = new Object();                                                     //锁
    /**
     * Values are System.currentTimeMillis timestamps. A key is both a widget ID and a folder name
     * under WebResourceDirectory.
     */
    public static Map<String, Long> widgetIDLastAccessTimeMap = new HashMap<>();            //（雷达数据存储：目前只记录了组件最后的访问时间）
    /**
     * Evaluated once, when the singleton is constructed.
     */
    private String WebResourceDirectory = GmuUtils.getSandBoxPathNoSlash() + "/data";        //web资源所在目录
    /**
     * Only addH5ZipWidgetIDNames adds to this set, and nothing shown removes from it, so
     * registered IDs stay spared in zip-only checks for the life of the singleton.
     */
    private Set<String> H5ZipWidgetIDNames = new HashSet<>();                               //h5资源组件的widgetID集合（在进行空间占用大小判断时如果组件属于H5ZipWidgetIDNames，则不进行删除操作）
    public static boolean spaceJudgeForH5ZipWidgetFlag = false;                             //对于h5zip类型的组件空间占用大小判断的触发标志（默认false，未触发时不进行判断）

    //静态内部类实现单例
    public static class WebResourceSpaceManagerInstanceHolderClass {
        /**
         * The holder class is initialised on the first getInstance call. JVM class initialisation
         * guarantees that only one instance is created, even when the first calls are concurrent.
         */
        private static WebResourceSpaceManager instanceHolder = new WebResourceSpaceManager();

        private WebResourceSpaceManagerInstanceHolderClass() {
        }
    }

    public static WebResourceSpaceManager getInstance() {
        return WebResourceSpaceManagerInstanceHolderClass.instanceHolder;
    }


    /**
     * 保存雷达数据信息（用于保存各个组件最后的访问时间数据的存储）
     */
    public void storeWidgetIDAccessTime() {
        try {
            synchronized (lock) {
                //先移除资源目录下已不存在的组件信息
                if (widgetIDLastAccessTimeMap.size() > 0) {
                    //获得键的集合
                    Set<String> widgetIDs = widgetIDLastAccessTimeMap.keySet();

                    // Stale keys are collected first and removed afterwards, because removing from
                    // a HashMap while iterating its keySet throws ConcurrentModificationException.
                    List<String> removeList = new ArrayList<>(0);
                    for (String key : widgetIDs) {
                        //将当前路径与组件路径拼接后判断组件是否已存在（要是不存在，则将集合中的该组件信息删除）
                        File file = new File(WebResourceDirectory + File.separator + key);
                        if (!file.exists()) {
                            removeList.add(key);
                        }
                    }

                    if (removeList.size() > 0) {
                        for (String key : removeList) {
                            widgetIDLastAccessTimeMap.remove(key);
                        }
                    }
                }


                // Checked again after pruning, because removing stale keys may have emptied the
                // map.
                if (widgetIDLastAccessTimeMap.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (Map.Entry<String, Long> entry : widgetIDLastAccessTimeMap.entrySet()) {
                        String widgetID = entry.getKey();
                        long lastAccessTime = entry.getValue();

                        try {
                            JSONObject widgetRecordJsonObject = new JSONObject();
                            widgetRecordJsonObject.put("widgetID", widgetID);
                            widgetRecordJsonObject.put("accessTime", lastAccessTime);
                            jsonArray.put(widgetRecordJsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //update config
                    AppConfig.setConfig("widgetAccessTime", jsonArray.toString());
                    LogUtils.d(TAG, "存储组件访问时间: " + jsonArray.toString());
                } else {
                    // An empty map is saved as this placeholder string rather than an empty array.
                    // recoveryWidgetIDAccessTime recognises it and skips parsing.
                    AppConfig.setConfig("widgetAccessTime", "widgetAccessTimePlaceHolder");
                    LogUtils.d(TAG, "存储组件访问时间: " + "空信息");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 恢复雷达数据信息
     */
    public void recoveryWidgetIDAccessTime() {
        //获得组件与时间的map
        synchronized (lock) {
            try {
                String widgetIDAccessTimeJsonArrayString = AppConfig.getConfig("widgetAccessTime");
                // The placeholder comparison ignores case. A string that is not valid JSON throws
                // inside the try, and the map is left as it was.
                if (!TextUtils.isEmpty(widgetIDAccessTimeJsonArrayString) && !widgetIDAccessTimeJsonArrayString.equalsIgnoreCase("widgetAccessTimePlaceHolder")) {
                    JSONArray jsonArray = new JSONArray(widgetIDAccessTimeJsonArrayString);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject widgetRecordJsonObject = jsonArray.optJSONObject(i);
                            if (widgetRecordJsonObject != null) {
                                // Records missing a field still load: the ID defaults to
                                // "defaultWidgetID" and the time to 0.
                                String widgetID = widgetRecordJsonObject.optString("widgetID", "defaultWidgetID");
                                long lastAccessTime = widgetRecordJsonObject.optLong("accessTime", 0);

                                // The newer time wins. For example, with 2000 in memory, a saved
                                // 1500 is logged and ignored, while a saved 2500 replaces it.
                                // Equal values are simply rewritten.
                                if (widgetIDLastAccessTimeMap.containsKey(widgetID) && widgetIDLastAccessTimeMap.get(widgetID) > lastAccessTime) {
                                    LogUtils.d(TAG, "恢复组件访问时间异常: " + " 组件widgetID=" + widgetID + ", 恢复的时间=" + lastAccessTime + "   最新时间是=" + widgetIDLastAccessTimeMap.get(widgetID));
                                } else {
                                    widgetIDLastAccessTimeMap.put(widgetID, lastAccessTime);
                                    LogUtils.d(TAG, "恢复组件访问时间: " + " 组件widgetID=" + widgetID + ", 时间=" + lastAccessTime);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 更新组件的被访问时间
     *
     * @param widgetID
     */
    public void updateWidgeIDAccessTime(String widgetID) {
        try {
            // Null or empty IDs are ignored, so the map never holds an empty key from this path.
            if (TextUtils.isEmpty(widgetID)) {
                return;
            }
            synchronized (lock) {
                // currentTimeMillis is read twice, so the logged time can differ slightly from the
                // stored one.
                widgetIDLastAccessTimeMap.put(widgetID, System.currentTimeMillis());
                LogUtils.d(TAG, "更新组件访问时间: " + " 组件widgetID=" + widgetID + "被访问了, 时间=" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 空间单位转换（宿主设置组件占用空间最大值时使用）
     *
     * @param spaceInKB
     * @return 返回大小值（单位:字节）
     */
    public long spaceUnitConvert2Byte(long spaceInKB) {
        try {
            // A negative argument leaves the current limit unchanged and simply returns it. For
            // example, 512 KB becomes 512 × 1024 = 524288 bytes, and 0 gives a limit of 0.
            if (spaceInKB >= 0) {
                //配置了空间最大值
                maxCacheSize = spaceInKB * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxCacheSize;
    }


    /**
     * 检查已存储资源空间大小是否超过最大值（超过了就删除最早访问的组件资源）
     *
     * @param isOnlyConsiderH5ZipWidget 是否只考虑zip包类型（为true时需触发标志已设置才进行判断，且不删除h5资源组件）
     */
    public void widgetMaxCacheSpaceJudge(boolean isOnlyConsiderH5ZipWidget) {
        try {
            //不需要评估空间占用大小就直接return
            if (WebResourceSpaceManager.maxCacheSize == -1) {
                return;
            }

            //只考虑zip包类型但未触发空间判断的，直接return
            if (isOnlyConsiderH5ZipWidget && !spaceJudgeForH5ZipWidgetFlag) {
                return;
            }

            //超过最大值就需要删除存储的组件资源（最后一次访问时间较早的组件资源，直到释放出空间）
            synchronized (lock) {
                LogUtils.d(TAG, "组件最大缓存空间判断程序开始....... ");

                // Only tracked IDs are measured. Folders under the data directory that have no
                // access time do not count toward the total and are never deleted here.
                if (widgetIDLastAccessTimeMap.size() > 0) {
                    //widegtID与其组件空间大小map
                    Map<String, Long> widgetIDSizeMap = new HashMap<>();
                    //待删除的widgetID
                    List<String> deleteList = new ArrayList<>();

                    //计算现在空间总大小
                    long totalWidgetsSize = 0;
                    Iterator<String> it = widgetIDLastAccessTimeMap.keySet().iterator();
                    while (it.hasNext()) {
                        String widgetID = it.next();

                        try {
                            //将当前路径与组件路径拼接后判断相应下组件是否已存在（要是存在，继续向下）
                            File file = new File(WebResourceDirectory + File.separator + widgetID);
                            if (file.exists()) {
                                // Counts the whole tree under the widget folder.
                                long widgetSize = getDirSize(file);
                                widgetIDSizeMap.put(widgetID, widgetSize);

                                //累加组件大小
                                totalWidgetsSize += widgetSize;
                                LogUtils.d(TAG, "现在当前widgetID=" + widgetID + "的空间大小为" + widgetSize);
                            } else {
                                //实际可能有这种存了时间但是无此包的情况
                                widgetIDSizeMap.put(widgetID, (long) 0);
                                LogUtils.d(TAG, "现在当前widgetID=" + widgetID + "的空间大小为0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    if (totalWidgetsSize > WebResourceSpaceManager.maxCacheSize) {
                        // For example, with a total of 12 MB and a 10 MB limit, needRelease is 2
                        // MB.
                        long needRelease = totalWidgetsSize - WebResourceSpaceManager.maxCacheSize;
                        LogUtils.d(TAG, "现在当前空间总大小为：" + totalWidgetsSize + "   需要删除的空间大小为：" + needRelease);

                        //按照访问时间从早到晚排序
                        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(widgetIDLastAccessTimeMap.entrySet());
                        // Sorts ascending by access time, so the least recently accessed widgets
                        // come first. The list copies the entries, so the later map removals do
                        // not disturb it.
                        Collections.sort(list, ComparatorImpl);

                        //找出除去h5组件类型(zip包类型),且到释放出空间需要删除的组件进行删除
                        long totalReleaseWidgetsSize = 0;
                        for (Map.Entry<String, Long> mapping : list) {
                            try {
                                String key = mapping.getKey();
                                // Protected IDs are skipped only in zip-only mode. A full check
                                // can delete them like any other widget.
                                if (isOnlyConsiderH5ZipWidget && H5ZipWidgetIDNames.contains(key)) {
                                    LogUtils.d(TAG, "原本需要删除组件widgetID=" + key + ",其空间大小为=" + widgetIDSizeMap.get(key) + ",但是这个Widget是本次下载下来的资源压缩包，故不删除");
                                    continue;
                                }
                                totalReleaseWidgetsSize += widgetIDSizeMap.get(key);
                                LogUtils.d(TAG, "删除组件widgetID=" + key + ",其空间大小为=" + widgetIDSizeMap.get(key));
                                deleteList.add(key);
                                // Stops once the cumulative size reaches the target. For example,
                                // with a 2 MB target and oldest sizes of 0.5, 1 and 1 MB, three
                                // widgets are chosen, freeing 2.5 MB. Zero-size entries are also
                                // chosen and only drop out of the map. If the target is never
                                // reached, every candidate collected is still deleted.
                                if (totalReleaseWidgetsSize >= needRelease) {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        //删除需要删除的组件空间及存在map内的相关的数据
                        if (deleteList.size() > 0) {
                            for (String deleteWidgetID : deleteList) {
                                try {
                                    //widgetID不为空的才删除，否则跳过
                                    if (!TextUtils.isEmpty(deleteWidgetID)) {
                                        // 删除该路径下所有文件与目录，包含该目录自身
                                        deleteAllFiles(WebResourceDirectory + File.separator + deleteWidgetID);
                                        // Removal runs in a separate loop over deleteList, not
                                        // while iterating the map, so no concurrent modification
                                        // occurs.
                                        widgetIDLastAccessTimeMap.remove(deleteWidgetID);
                                        LogUtils.d(TAG, "删除组件widgetID=" + deleteWidgetID + "的空间");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                LogUtils.d(TAG, "组件最大缓存空间判断程序结束....... ");
                LogUtils.d(TAG, " ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除目录下的所有文件包含目录
     *
     * @param dirPath
     */
    public void deleteAllFiles(String dirPath) {
        try {
            // Null or empty paths are ignored.
            if (TextUtils.isEmpty(dirPath)) {
                return;//不删
            }
            File dirFile = new File(dirPath);
            //A.递归删除子目录下的文件与目录
            if (dirFile.exists()) {
                // The contents are removed first because File.delete removes a directory only when
                // it is empty. Delete results are not checked, so a partial failure is silent.
                deleteAllFilesHelper(dirFile);
                //B.删除该dirFile目录
                boolean successFilesDeleted = dirFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除目录文件
     *
     * @param dirFile
     */
    private void deleteAllFilesHelper(File dirFile) {

        //A.遍历子目录下的文件与目录
        File[] childFiles = dirFile.listFiles();
        // listFiles returns null for a regular file or on an I/O error, so calling this method on
        // a plain file does nothing.
        if (childFiles != null) {
            for (File itemFile : childFiles) {

                // Directories are emptied depth-first and then deleted, bottom-up.
                if (itemFile.isDirectory()) {
                    deleteAllFilesHelper(itemFile);

                    try {
                        // B.删除子目录
                        boolean successSubFilesDeleted = itemFile.delete();
                    } catch (Exception e) {
                    }
                } else if (itemFile.exists()) {
                    // This recursive call on a plain file returns at once, because listFiles is
                    // null; the delete that follows removes the file.
                    deleteAllFilesHelper(itemFile);

                    try {
                        // B.删除子文件
                        boolean successSubFilesDeleted = itemFile.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    //计算删除哪些组件空间的规则的比较器实现
    private Comparator<Map.Entry<String, Long>> ComparatorImpl = new Comparator<Map.Entry<String, Long>>() {
        // Orders entries by access time, oldest first, and returns 0 for equal times. Explicit
        // comparisons are used instead of subtracting two longs and narrowing the result to int.
        public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
            int result = 0;
            if (o1.getValue() > o2.getValue()) {
                result = 1;
            } else if (o1.getValue() < o2.getValue()) {
                result = -1;
            }
            return result;
        }
    };


    /**
     * 计算目录或者文件的大小（就是计算一个文件或者是文件夹的大小）
     *
     * @param file
     * @return
     */
    public long getDirSize(File file) {

        // A path that does not exist counts as 0 bytes.
        if (file.exists()) {
            //判断是否目录，如果是目录则遍历
            if (file.isDirectory()) {
                long size = 0;
                // Only file lengths add to the total; directory entries contribute nothing
                // themselves. For example, files of 100 and 250 bytes plus a subfolder holding 50
                // bytes give 400.
                for (File f : file.listFiles()) {

                    //递归调用
                    size += getDirSize(f);
                }
                return size;
            } else {
                //如果是文件就将他的大小加上
                return file.length();
            }
        } else {
            return 0;
        }
    }


    /**
     * h5类型(zip包里直接是自己前端资源的web组件)组件名称添加
     *
     * @param widgetName
     */
    public void addH5ZipWidgetIDNames(String widgetName) {
        //进行添加
        H5ZipWidgetIDNames.add(widgetName);
    }

    /**
     * 当前要使用的或者当前要更新的组件，是否为H5资源zip包下载下来的资源
     *
     * @param widgetName
     */
    public boolean isContainedinH5ZipWidgetIDNames(String widgetName) {
        // An exact string match against IDs added through addH5ZipWidgetIDNames.
        return H5ZipWidgetIDNames.contains(widgetName);
    }


}
