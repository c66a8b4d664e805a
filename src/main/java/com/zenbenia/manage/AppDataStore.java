/*
 * Holds app-wide data in one lazily created instance reached through InstanceHolder: result code
 * and message, address lists, plates and their contents, company lists, a record index and an
 * error-code map. Fields are public and also have private setters, and several getters hand back a
 * new empty object or list when the field is null. ErrorCodeManager fills the error-code map
 * through InstanceHolder.getInstance().getErrorCodes(), and loadData starts that error-code check
 * before returning the result of PackageManager2.restart().
 */
package com.zenbenia.manage;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.zenbenia.data.bean.base.AddrInfo;
import com.zenbenia.data.bean.base.AdverImageInfo;
import com.zenbenia.data.bean.base.NotifyInfo;
import com.zenbenia.data.bean.base.OpenCompanyInfo;
import com.zenbenia.data.bean.base.VersionInfo;
import com.zenbenia.data.bean.quote.Plate;
import com.zenbenia.data.bean.quote.PlateContent;
import com.zenbenia.data.bean.trade.CloudTradeCompany;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Global static data store singleton.
 */
public final class AppDataStore {

    public AdverImageInfo adverImageInfo;
    public NotifyInfo notifyInfo;
    public VersionInfo versionInfo;
    public List<AddrInfo> addresses;
    public List<AddrInfo> fallbackAddresses;
    public List<Plate> plates;
    public Map<String, List<PlateContent>> plateContents;
    public List<OpenCompanyInfo> openCompanies;
    public List<CloudTradeCompany> cloudTradeCompanies;
    /**
     * Searched as text by containsRecord, so each key must be followed by a space in the builder,
     * e.g. "a|b|c ", or it is not found.
     */
    public StringBuilder recordIndex;
    public int resultCode;
    public String resultMessage;

    private Map<String, String> errorCodes;
    /**
     * Keyed by appId + "_" + langCode; getJsonArray casts each value it reads to JSONArray.
     */
    public Map<String, Object> jsonArrays;
    public Map<String, Integer> counts;

    private AppDataStore() {
    }

    /**
     * INSTANCE is built the first time InstanceHolder is used, once per class loader, and the
     * private constructor of the store keeps other code from making a second one.
     */
    public static final class InstanceHolder {
        private static final AppDataStore INSTANCE = new AppDataStore();

        private InstanceHolder() {
        }

        public static AppDataStore getInstance() {
            return INSTANCE;
        }
    }

    private static AppDataStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Creates the map on the first call with an initial capacity of 6000 and returns that same map
     * afterwards; ErrorCodeManager.mergeErrorCodes writes code-to-message pairs straight into it.
     */
    public final Map<String, String> getErrorCodes() {
        if (errorCodes == null) {
            errorCodes = new ArrayMap<>(6000);
        }
        return errorCodes;
    }

    /**
     * Only the first three '|' fields form the key: "a|b|c|d" becomes "a|b|c" and matches if
     * "a|b|c " occurs in recordIndex, "a|b|c" is used as is, and "a|b", an empty record or a null
     * index give false.
     */
    public final boolean containsRecord(String record) {
        if (recordIndex == null || TextUtils.isEmpty(record)) {
            return false;
        }
        String[] parts = record.split("\\|");
        if (parts.length < 3) return false;
        String key;
        if (parts.length > 3) {
            key = parts[0] + "|" + parts[1] + "|" + parts[2];
        } else {
            key = record;
        }
        return recordIndex.indexOf(key + " ") >= 0;
    }

    /**
     * Returns the stored list itself, or a fresh empty list when the map is null or has no entry
     * for plateId, so additions to that empty list are not kept.
     */
    public final List<PlateContent> getPlateContents(String plateId) {
        if (plateContents == null) {
            return new ArrayList<>();
        }
        List<PlateContent> content = plateContents.get(plateId);
        return content != null ? content : new ArrayList<PlateContent>();
    }

    /**
     * Creates the package manager, starts the error code update and returns the manager's result.
     */
    private static int loadData(Context context, String appId, int statusLanguage) {
        // The error-code check starts before restart; when it downloads, the result comes back
        // through a callback, so error codes may still be loading when this method returns.
        PackageManager2 manager = new PackageManager2(context, appId, statusLanguage);

        ErrorCodeManager errorCodeManager = new ErrorCodeManager(context, statusLanguage);
        errorCodeManager.checkUpdate();

        return manager.restart();
    }

    private void setAdverImageInfo(AdverImageInfo adverImageInfo) {
        this.adverImageInfo = adverImageInfo;
    }

    private AdverImageInfo getAdverImageInfo() {
        // A null field yields a new empty AdverImageInfo that is not stored, whereas getNotifyInfo
        // can return null.
        return adverImageInfo != null ? adverImageInfo : new AdverImageInfo();
    }

    private void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    private NotifyInfo getNotifyInfo() {
        return notifyInfo;
    }

    private void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    private VersionInfo getVersionInfo() {
        return versionInfo != null ? versionInfo : new VersionInfo();
    }

    private void setRecordIndex(StringBuilder recordIndex) {
        this.recordIndex = recordIndex;
    }

    private void setAddresses(List<AddrInfo> addresses) {
        this.addresses = addresses;
    }

    private List<AddrInfo> getAddresses() {
        return addresses;
    }

    private void setFallbackAddresses(List<AddrInfo> fallbackAddresses) {
        this.fallbackAddresses = fallbackAddresses;
    }

    private List<AddrInfo> getFallbackAddresses() {
        return fallbackAddresses;
    }

    private void setPlates(List<Plate> plates) {
        this.plates = plates;
    }

    private List<Plate> getPlates() {
        return plates != null ? plates : new ArrayList<Plate>();
    }

    private void setPlateContents(Map<String, List<PlateContent>> plateContents) {
        this.plateContents = plateContents;
    }

    private void setOpenCompanies(List<OpenCompanyInfo> openCompanies) {
        this.openCompanies = openCompanies;
    }

    private List<OpenCompanyInfo> getOpenCompanies() {
        return openCompanies != null ? openCompanies : new ArrayList<OpenCompanyInfo>();
    }

    private void setCloudTradeCompanies(List<CloudTradeCompany> cloudTradeCompanies) {
        this.cloudTradeCompanies = cloudTradeCompanies;
    }

    private List<CloudTradeCompany> getCloudTradeCompanies() {
        return cloudTradeCompanies != null ? cloudTradeCompanies : new ArrayList<CloudTradeCompany>();
    }

    private void setResult(int code, String message) {
        this.resultCode = code;
        this.resultMessage = message;
    }

    private int getResultCode() {
        return resultCode;
    }

    private String getResultMessage() {
        return resultMessage;
    }

    private void setJsonArrays(Map<String, Object> data) {
        this.jsonArrays = data;
    }

    /**
     * For appId "app" and langCode "en" the key is "app_en"; a null map or missing key gives null.
     */
    private JSONArray getJsonArray(String appId, String langCode) {
        if (jsonArrays == null) {
            return null;
        }
        String key = appId + "_" + langCode;
        return (JSONArray) jsonArrays.get(key);
    }

    private void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    /**
     * Returns 0 when the map is null or has no entry for appId.
     */
    private int getCount(String appId) {
        if (counts != null && counts.containsKey(appId)) {
            return counts.get(appId);
        }
        return 0;
    }
}
