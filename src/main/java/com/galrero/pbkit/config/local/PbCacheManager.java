/*
 * Process-wide holder that finds a "PbMobileCache" directory, either on external storage or under
 * the app's internal files directory. It creates the directory when it is absent and falls back to
 * the files directory itself when creation fails. init must be called with a Context before either
 * lookup can reach its fallback path.
 */
package com.galrero.pbkit.config.local;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PbCacheManager {
    /**
     * 缓存管理单例
     */
    private static PbCacheManager instance;

    /**
     * 缓存路径
     */
    private String cacheDir;

    /**
     * 当前应用的上下文
     */
    private Context context;

    /**
     * 获取缓存管理单例
     */
    public synchronized static PbCacheManager getInstance() {
        if (instance == null) {
            instance = new PbCacheManager();
        }
        return instance;
    }

    public String getExtDir() {
        String extDir = Environment.getExternalStorageDirectory() + File.separator + "PbMobileCache";
        File dir = new File(extDir);
        if (dir.exists()) {
            return extDir;
        } else {
            // mkdir creates only the last path element, so a missing external storage root makes
            // it fail and the internal files directory is returned instead.
            boolean success = dir.mkdir();
            if (success) {
                return extDir;
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 初始化操作
     */
    public void init(Context context) {
        this.context = context;
    }

    private PbCacheManager() {
    }

    /**
     * 获得缓存路径
     */
    public String getPbMobileCacheDir() {
        // The internal path is resolved once and kept in cacheDir; later calls return it without
        // touching the file system.
        if (TextUtils.isEmpty(cacheDir)) {
            String cacheDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "PbMobileCache";
            File file = new File(cacheDirPath);
            if (file.exists()) {
                cacheDir = cacheDirPath;
            } else {
                boolean success = file.mkdir();
                if (success) {
                    cacheDir = cacheDirPath;
                } else {
                    cacheDir = context.getFilesDir().getAbsolutePath();
                }
            }
        }
        return cacheDir;
    }
}
