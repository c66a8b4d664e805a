/*
 * Plain holder for the result of an update check: the new version, description text, two download
 * URLs, an update type and an ignore-notify value, each with a getter and setter and no checks.
 */
package com.wellebex.update;

public class UpdateInfo {
    
    /**
     * No constructor assigns anything, so strings stay null and ints stay 0 until their setters
     * run.
     */
    private String newVersion;//最新版本号
    private String desInfo;//更新信息
    /**
     * Two separate URL fields; nothing in this class links them or chooses between them.
     */
    private String downloadUrl;
    private String downloadNewUrl;
    private int updateType;//更新类型
    private int ignoreNotify;//忽略提示
    public String getNewVersion() {
        return newVersion;
    }
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    public String getDesInfo() {
        return desInfo;
    }
    public void setDesInfo(String desinfo) {
        this.desInfo = desinfo;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getDownloadNewUrl() {
        return downloadNewUrl;
    }
    public void setDownloadNewUrl(String downloadNewUrl) {
        this.downloadNewUrl = downloadNewUrl;
    }
    public int getUpdateType() {
        return updateType;
    }
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
    public int getIgnoreNotify() {
        return ignoreNotify;
    }
    public void setIgnoreNotify(int ignoreNotify) {
        this.ignoreNotify = ignoreNotify;
    }

   
}
