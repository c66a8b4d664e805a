/*
 * Immutable snapshot of app start-up data: platform, version string and number, release time,
 * first-run flag, several server addresses, a per-exchange instrument list, an index page name and
 * a free-form extras map. Instances come only from Builder.build(), which passes the builder to
 * the private constructor, and that constructor copies each builder field once into a matching
 * final field. The lists and the map are kept by reference, so final fixes which object is held
 * but not its contents.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FmAppVersionInfo implements Serializable {

    /**
     * 首页的事项名
     */
    private final String pageName;

    /**
     * 当前App版本发布时间
     */
    private final String currentReleaseTime;

    /**
     * 当前App版本号
     */
    private final String currentVersion;


    /**
     * 当前App版本号的数字表示
     */
    private final int currentVersionNum;

    /**
     * 平台
     */
    private final String platform;

    /**
     * 是否第一次运行app
     */
    private final boolean isFirstInstall;

    /**
     * Server addresses. ip_config is a list while the other four are single strings, and each is
     * filled by its own Builder method.
     */
    private final String ip_push;

    private final String ip_query;

    private final List<String> ip_config;

    private final String ip_detail;

    private final String ip_warn;

    /**
     * 各交易所品种信息
     */
    private final List<FmTradeInstrument> tradeInstrumentList;

    /**
     * 扩展数据
     */
    private final Map<String, Object> extras;

    /**
     * Private, so Builder is the only way to create an instance. Any field left unset on the
     * builder arrives here as null, 0 or false.
     */
    private FmAppVersionInfo(Builder builder) {
        this.platform = builder.platform;
        this.currentVersion = builder.currentVersion;
        this.currentReleaseTime = builder.currentReleaseTime;
        this.currentVersionNum = builder.currentVersionNum;
        this.tradeInstrumentList = builder.tradeInstrumentList;
        this.isFirstInstall = builder.isFirstInstall;
        this.ip_push = builder.ip_push;
        this.ip_query = builder.ip_query;
        this.ip_config = builder.ip_config;
        this.ip_detail = builder.ip_detail;
        this.ip_warn = builder.ip_warn;

        this.pageName = builder.pageName;

        this.extras = builder.extras;
    }

    /**
     * Mutable, chainable collector: each setter stores one value and returns this, so calls can be
     * strung together before build(). The same builder can be reused, and each build() makes a new
     * instance from the values it holds at that moment.
     */
    public static class Builder implements Serializable{

        private String platform;

        private String currentVersion;


        private String currentReleaseTime;

        private int currentVersionNum;

        private boolean isFirstInstall;

        private String ip_push;

        private String ip_query;

        private List<String> ip_config;

        private String ip_detail;

        private String ip_warn;

        private List<FmTradeInstrument> tradeInstrumentList;

        private String pageName;

        private Map<String, Object> extras;

        public Builder() {
        }

        /**
         * Presets platform. A later platform(String) call on the builder still replaces it.
         */
        public Builder(String platform) {
            this.platform = platform;
        }

        /**
         * No required-field check is made, so calling build() on an empty builder gives an object
         * full of nulls, zero and false.
         */
        public FmAppVersionInfo build() {
            return new FmAppVersionInfo(this);
        }

        public Builder currentReleaseTime(String currentReleaseTime) {
            this.currentReleaseTime = currentReleaseTime;
            return this;
        }

        public Builder currentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Builder currentVersionNum(int currentVersionNum) {
            this.currentVersionNum = currentVersionNum;
            return this;
        }

        /**
         * Keeps the caller's map itself, so later changes to that map are visible in every
         * instance built from this builder.
         */
        public Builder extras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * The method name differs from the field it sets: it fills pageName.
         */
        public Builder indexPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * Stores the caller's list by reference, as extras does with its map.
         */
        public Builder ipConfig(List<String> ipConfig) {
            this.ip_config = ipConfig;
            return this;
        }

        /**
         * Sets ip_detail. The method name is kept as it stands, so callers must spell it this way.
         */
        public Builder ipDeail(String ip) {
            this.ip_detail = ip;
            return this;
        }

        public Builder ipPush(String ip) {
            this.ip_push = ip;
            return this;
        }

        public Builder ipQuery(String ip) {
            this.ip_query = ip;
            return this;
        }

        public Builder ipWarn(String ip) {
            this.ip_warn = ip;
            return this;
        }

        /**
         * Without this call the flag stays false.
         */
        public Builder isFirstInstall(boolean isFirstInstall) {
            this.isFirstInstall = isFirstInstall;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Stores the given list by reference, so the built object shares it with the caller.
         */
        public Builder tradeInstrumentList(List<FmTradeInstrument> tradeInstrument) {
            this.tradeInstrumentList = tradeInstrument;
            return this;
        }
    }
}
