/*
 * Singleton reader for PbCommConfig.json built on PbConfigBaseJson, exposing typed settings with
 * fixed defaults. The webview flags, the visitor load type and the visitor blacklist are read once
 * and kept in fields until reloadConfig rereads the file and clears them. The other getters read
 * the parsed JSON on every call.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbCommonConfigJson extends PbConfigBaseJson {

    private static PbCommonConfigJson instance = null;

    private int debugCache = -1;
    private int clearCacheCache = -1;
    private int loadTypeCache = -1;
    private ArrayList<String> blackListCache = null;

    private PbCommonConfigJson(Context context, String filename) {
        super(context, filename);
    }

    public static PbCommonConfigJson getInstance() {
        if (null == instance) {
            instance = new PbCommonConfigJson(PbGlobalData.getInstance().getContext(), "PbCommConfig.json");
        }
        return instance;
    }

    public String getHengShengZhangTingUrl() {
        return instance.readSectionString("HengShengZhangTingUrl", "");
    }

    /**
     * 是否清除Webview的缓存
     */
    public boolean getPoboWebviewCleanCache() {
        // Each of these values is cached after the first read, with -1 meaning not yet read; a
        // reloadConfig resets the caches.
        if (clearCacheCache >= 0) {
            return clearCacheCache > 0;
        }
        int defaultValue = 1;
        // With the field absent, the default 1 is cached and true is returned. A configured 0
        // caches 0, which passes the >= 0 check next time and returns false without another read.
        clearCacheCache = instance.readFieldInt("pbwebview", "clearCache", defaultValue);
        return clearCacheCache > 0;
    }

    /**
     * 是否使能Webview的debug模式
     */
    public boolean getPoboWebviewDebugEnable() {
        if (debugCache >= 0) {
            return debugCache > 0;
        }
        int defaultValue = 1;
        debugCache = instance.readFieldInt("pbwebview", "debug", defaultValue);
        return debugCache > 0;
    }

    public int getRegLoadType() {
        // Unlike the flags, the raw integer is returned, with default 1 when the visitor section
        // or its loadType field is missing.
        if (loadTypeCache < 0) {
            int defaultValue = 1;
            loadTypeCache = instance.readFieldInt("visitor", "loadType", defaultValue);
        }
        return loadTypeCache;
    }

    /**
     * 获取行情启动超时时间
     */
    public int getStartUpTimeoutSeconds() {
        return instance.readSectionInt("hqLoadTime", 40);
    }

    public int getYuntzMessageExpireDate() {
        return instance.readSectionInt("yuntzMessageExpireDate", 15);
    }

    /**
     * ”是否客户有行情权限“配置项
     */
    public String gethqSupport() {
        return instance.readSectionString("hqSupport", "");
    }

    /**
     * 是否有外盘行情
     */
    public String gethqWaiPanSupport() {
        return instance.readSectionString("hqWaiPanSupport", "1");
    }

    /**
     * ”是否客户有交易权限“配置项
     */
    public String gettradeSupport() {
        return instance.readSectionString("tradeSupport", "");
    }

    /**
     * 账号在黑名单中时返回true
     */
    public boolean isNeedCheckRegLogin(String account, boolean visitor) {
        // These two accounts are exempt and return false before the blacklist is even loaded.
        if ("900000".equalsIgnoreCase(account) || "900001".equalsIgnoreCase(account)) {
            return false;
        }
        // An absent or empty blackList still leaves blackListCache as an empty list, so later
        // calls skip the read and return false. Null and empty strings in the array are dropped.
        if (null == blackListCache) {
            blackListCache = new ArrayList<>();
            JSONArray jsonArray = instance.readFieldJSONArray("visitor", "blackList");
            if (null == jsonArray || jsonArray.isEmpty()) {
                return false;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                String item = (String) jsonArray.get(i);
                if (!TextUtils.isEmpty(item)) {
                    blackListCache.add(item);
                }
            }
        }
        if (TextUtils.isEmpty(account) || null == blackListCache) {
            return false;
        }
        // Matching ignores case, so a blacklist entry "abc" matches account "ABC".
        for (int i = 0, count = blackListCache.size(); i < count; i++) {
            if (account.equalsIgnoreCase(blackListCache.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportCrashProtect() {
        // True when noSupportCrashProtect is missing or 0; any other number turns crash protection
        // off.
        return instance.readSectionInt("noSupportCrashProtect", 0) == 0;
    }

    /**
     * The caches are cleared even when the reread file turns out empty and the old parsed config
     * is kept, so values are then read again from that old config.
     */
    public void reloadConfig() {
        super.reloadConfig("PbCommConfig.json");
        debugCache = -1;
        clearCacheCache = -1;
        loadTypeCache = -1;
        blackListCache = null;
    }
}
