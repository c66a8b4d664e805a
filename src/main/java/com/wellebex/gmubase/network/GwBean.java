/*
 * Mutable holder for gateway server settings: scheme, server, host, app secret and a gsv value.
 * Each is a plain String read and written through matching accessors with no validation, so a
 * field stays null until its setter is called.
 */
package com.wellebex.gmubase.network;

/**
 * 网关服务器配置
 */

public class GwBean {
    private String scheme;
    private String server;
    private String host;
    private String appsecret;
    private String gsv;


    public String getAppsecret() {
        return appsecret;
    }

    public String getGsv() {
        return gsv;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public String getServer() {
        return server;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setGsv(String gsv) {
        this.gsv = gsv;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
