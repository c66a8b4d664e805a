/*
 * Holds the download address of an offline resource, either a complete URL in realUrl, the only
 * field with a setter, or the server, gsv and path parts, plus an appSecret value.
 */
package com.wellebex.h5update;

/**
 * 离线资源下载地址：完整地址realUrl，或由server + gsv + path拼接
 */
public class H5DownLoadBean {
    private String realUrl;
    private String server;
    private String gsv;
    private String path;
    private String appSecret;

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getServer() {
        return server;
    }

    public String getGsv() {
        return gsv;
    }

    public String getPath() {
        return path;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
