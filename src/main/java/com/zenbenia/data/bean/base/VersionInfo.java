/*
 * Holds the version the data service announces: the current version, a base version, the update
 * date and its description, all as strings. Nothing here compares versions, so callers must do
 * that themselves.
 */
package com.zenbenia.data.bean.base;

/**
 * The newest app version the data service announces.
 */
public class VersionInfo {
    private String curVersion;
    /**
     * Kept separately from the current version; both are stored as given.
     */
    private String baseVersion;
    private String updateDate;
    private String updateInfo;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
