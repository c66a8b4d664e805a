/*
 * Mutable holder for H5 settings: gateway, auth and config URLs plus a host suffix. All are plain
 * Strings with no validation, set and read through simple accessors, and each stays null until its
 * setter is called.
 */
package com.wellebex.gmubase.network;

/**
 * H5的配置文件
 */

public class LConfigInfo {
    private String gwUrl;
    private String authUrl;
    private String confUrl;

    private String h5HostSuffix;

    public String getAuthUrl() {
        return authUrl;
    }

    public String getConfUrl() {
        return confUrl;
    }

    public String getGwUrl() {
        return gwUrl;
    }

    public String getH5HostSuffix() {
        return h5HostSuffix;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public void setConfUrl(String confUrl) {
        this.confUrl = confUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    public void setH5HostSuffix(String h5HostSuffix) {
        this.h5HostSuffix = h5HostSuffix;
    }
}
