/*
 * Serializable holder for one offline H5 package's settings: app id, package type, download,
 * incremental and fallback addresses, current and latest version, network condition, init-sync
 * flag, virtual domain and JS API permissions. Setters and getters store and return values
 * unchanged, and toJSON writes a subset of them into a JSONObject.
 */
package com.wellebex.servicegmu;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and breaks reading instances serialized earlier.
 */
@SuppressWarnings("serial")
public class OfflinePackBean implements Serializable {

    private String h5AppId;
    //    离线包类型
    private String type;
    //    离线包下载地址
    private String url;
    private String h5pkg_Type;
    private String source_Url;

    //    离线包的增量更新地址
    private String diffUrl;
    //    离线包版本号
    private String version;
    //    最新版本号
    private String recentVer;
    //    离线包下载的网络条件
    private String network;
    //    如果离线包下载失败，使用在线资源
    private String failbackUrl;
    //    指定离线包初始化领取
    private boolean isSync;
    //    虚拟域名，用于离线包命中资源判定
    private String virtualDomain;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter.
     */
    private List<String> jsApiPermission;

    public String getH5AppId() {
        return h5AppId;
    }

    public void setH5AppId(String h5AppId) {
        this.h5AppId = h5AppId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDiffUrl() {
        return diffUrl;
    }

    public void setDiffUrl(String diffUrl) {
        this.diffUrl = diffUrl;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getFailbackUrl() {
        return failbackUrl;
    }

    public void setFailbackUrl(String failbackUrl) {
        this.failbackUrl = failbackUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRecentVer() {
        return recentVer;
    }

    public void setRecentVer(String recentVer) {
        this.recentVer = recentVer;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public String getVirtualDomain() {
        return virtualDomain;
    }

    public void setVirtualDomain(String virtualDomain) {
        this.virtualDomain = virtualDomain;
    }

    public String getH5pkg_Type() {
        return h5pkg_Type;
    }

    public void setH5pkg_Type(String h5pkg_Type) {
        this.h5pkg_Type = h5pkg_Type;
    }

    public String getSource_Url() {
        return source_Url;
    }

    public void setSource_Url(String source_Url) {
        this.source_Url = source_Url;
    }

    public List<String> getJsApiPermission() {
        return jsApiPermission;
    }

    public void setJsApiPermission(List<String> jsApiPermission) {
        this.jsApiPermission = jsApiPermission;
    }

    /**
     * Writes nine keys; h5pkg_Type, source_Url, diffUrl and jsApiPermission are not included.
     * org.json drops a key when put is given null, so unset string fields are absent from the
     * output rather than present as null.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5AppId", h5AppId);
            jsonObject.put("url", url);
            jsonObject.put("version", version);
            jsonObject.put("network", network);
            jsonObject.put("type", type);
            jsonObject.put("failbackUrl", failbackUrl);
            // Written as a JSON boolean under "isSync", matching the field rather than the
            // accessor name.
            jsonObject.put("isSync", isSync);
            jsonObject.put("virtualDomain", virtualDomain);
            jsonObject.put("recentVer", recentVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
