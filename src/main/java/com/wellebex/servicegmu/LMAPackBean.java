/*
 * Holds one package description record as plain fields with getters and setters, and builds a
 * JSONObject from part of it through toJSON.
 */
package com.wellebex.servicegmu;

import org.json.JSONException;
import org.json.JSONObject;

public class LMAPackBean {

    private String mpKey;
    private String showName;
    private String name;
    private String icon;
    private String introduction;
    private String version;
    private String url;
    /**
     * Stored as an int, so values above Integer.MAX_VALUE cannot be held.
     */
    private int fileSize;
    private String describe;
    /**
     * Raw int; nothing in this class interprets its values.
     */
    private int packageType;
    private String serverList;
    private String jsapi_permission;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJsapi_permission() {
        return jsapi_permission;
    }

    public void setJsapi_permission(String jsapi_permission) {
        this.jsapi_permission = jsapi_permission;
    }

    public String getMpKey() {
        return mpKey;
    }

    public void setMpKey(String mpKey) {
        this.mpKey = mpKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getServerList() {
        return serverList;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes eight of the twelve fields. describe, packageType, serverList and jsapi_permission
     * are never serialized, so a round trip through this JSON loses them. Null String fields are
     * left out because org.json removes a key on a null put. A JSONException is only printed, and
     * the method returns whatever was added before it.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("mpKey", mpKey);
            json.put("showName", showName);
            json.put("name", name);
            json.put("icon", icon);
            json.put("introduction", introduction);
            json.put("version", version);
            json.put("url", url);
            json.put("fileSize", fileSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
