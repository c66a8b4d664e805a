/*
 * Immutable set of start-up settings: an analytics key and listener, the app-update host and
 * credentials, trade, query and condition URLs, a business host, and flags for debug, development
 * environment, auto update checks and analytics. A caller fills FmBaseConfig.Builder through
 * chained setters and then calls build(), which hands the builder to the private constructor. That
 * constructor copies each builder field into a matching final field, and the getters return those
 * fields unchanged. Nothing is validated, so unset strings reach the getters as null and unset
 * flags as false.
 */
package com.talsaza.femas.common.bean;

import com.talsaza.femas.common.interfaces.IFmAnalyticsListener;

import java.io.Serializable;

/**
 * 基本配置，如AppKey、AppSecret等
 *
 */
public class FmBaseConfig implements Serializable {
    /**
     * 标识
     */
    private final String countlyKey;

    /**
     * Reached only from Builder.build(). It copies all thirteen builder fields one to one, with no
     * defaults or checks.
     */
    private FmBaseConfig(Builder builder) {
        this.countlyKey = builder.countlyKey;
        this.appUpdateHost = builder.appUpdateHost;
        this.appUpdateKey = builder.appUpdateKey;
        this.appUpdateSecret = builder.appUpdateSecret;
        this.isAutoCheckUpdate = builder.isAutoCheckUpdate;
        this.isDevEnvironment = builder.isDevEnvironment;
        this.enableDebug = builder.enableDebug;
        this.tradeUrl = builder.tradeUrl;
        this.queryUrl = builder.queryUrl;
        this.conditionUrl = builder.conditionUrl;
        this.businessHost = builder.businessHost;

        this.isEnableAnalytic = builder.isEnableAnalytic;

        analyticsListener = builder.analyticsListener;
    }

    /**
     * Returns null when no listener was passed to the builder, so callers need a null check before
     * invoking it.
     */
    public IFmAnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    /**
     * Held by reference, so the listener object's own state may still change after build().
     */
    private final IFmAnalyticsListener analyticsListener;

    public String getAppUpdateHost() {
        return appUpdateHost;
    }

    /**
     * App更新服务的AppKey
     */

        public String getAppUpdateKey() {
        return appUpdateKey;
    }

    /**
     * App更新服务的AppSecret
     */

        public String getAppUpdateSecret() {
        return appUpdateSecret;
    }

    /**
     * 业务服务的Host
     */

        public String getBusinessHost() {
        return businessHost;
    }

    /**
     * Returns the value exactly as given to the builder, with no trimming or default.
     */
    public String getConditionUrl() {
        return conditionUrl;
    }

    /**
     * Returns null unless countlyKey(...) was called on the builder.
     */
    public String getCountlyKey() {
        return countlyKey;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    /**
     * 是否自动检查新版本
     */
    private final boolean isAutoCheckUpdate;
    public boolean isAutoCheckUpdate() {
        return isAutoCheckUpdate;
    }

    /**
     * 是否为开发环境
     */
    public boolean isDevEnvironment() {
        return isDevEnvironment;
    }

    /**
     * App更新服务的Host
     */
    private final String appUpdateHost;
    /**
     * App更新服务的AppKey
     */
    private final String appUpdateKey;

    /**
     * App更新服务的AppSecret
     */
    private final String appUpdateSecret;

    /**
     * 业务服务的Host
     */
    private final String businessHost;

    /**
     * Set only through Builder.conditionUrl and read through getConditionUrl.
     */
    private final String conditionUrl;

    /**
     * debug模式是否开启
     */
    private final boolean enableDebug;

    /**
     * 查询地址
     */
    private final String queryUrl;

    /**
     * 交易地址
     */
    private final String tradeUrl;

    /**
     * 是否为开发环境
     */

    private final boolean isDevEnvironment;

    public boolean isEnableAnalytic() {
        return isEnableAnalytic;
    }

    /**
     * 是否开启统计
     */
    private final boolean isEnableAnalytic;

    /**
     * Returns the enableDebug field even though the method name follows the isXxx pattern.
     */
    public boolean isEnableDebug() {
        return enableDebug;
    }



    /**
     * Plain mutable collector. Its chained setters each store one value and return this, so a
     * whole configuration fits in one expression ending in build().
     */
    public static class Builder implements Serializable{


        /**
         * Optional. It stays null unless analyticsListener(...) is called.
         */
        private IFmAnalyticsListener analyticsListener;
        /**
         * 标识
         */
    private String countlyKey;
        /**
         * App更新服务的Host
         */
        private String appUpdateHost;
        /**
         * App更新服务的AppKey
         */
    private String appUpdateKey;

        /**
         * App更新服务的AppSecret
         */
        private String appUpdateSecret;
        /**
         * 业务服务的Host
         */
        private String businessHost;

        private String conditionUrl;
        /**
         * debug模式是否开启
         */
        private boolean enableDebug;
        /**
         * 是否自动检查新版本
         */
        private boolean isAutoCheckUpdate;
        /**
         * 是否为开发环境
         */

        private boolean isDevEnvironment;

        /**
         * 是否开启统计
         */
        private boolean isEnableAnalytic;

        /**
         * 查询地址
         */
        private String queryUrl;

        /**
         * 交易地址
         */
        private String tradeUrl;

        public Builder analyticsListener(IFmAnalyticsListener analyticsListener) {
            this.analyticsListener = analyticsListener;
            return this;
        }

        public Builder appUpdateHost(String appUpdateHost) {
            this.appUpdateHost = appUpdateHost;
            return this;
        }

        public Builder appUpdateKey(String appUpdateKey) {
            this.appUpdateKey = appUpdateKey;
            return this;
        }

        public Builder appUpdateSecret(String appUpdateSecret) {
            this.appUpdateSecret = appUpdateSecret;
            return this;
        }

        /**
         * May be called more than once. Each call makes a separate FmBaseConfig from the current
         * values, and later setter calls leave configs already built untouched because the values
         * were copied into final fields.
         */
        public FmBaseConfig build() {
            return new FmBaseConfig(this);
        }

        public Builder businessHost(String businessHost) {
            this.businessHost = businessHost;
            return this;
        }

        public Builder conditionUrl(String conditionUrl) {
            this.conditionUrl = conditionUrl;
            return this;
        }

        public Builder countlyKey(String countlyKey) {
            this.countlyKey = countlyKey;
            return this;
        }

        /**
         * The parameter name differs from the field it sets: debug is stored in enableDebug.
         */
        public Builder enableDebug(boolean debug) {
            this.enableDebug = debug;
            return this;
        }

        /**
         * Without this call auto update checking stays false.
         */
        public Builder isAutoCheckUpdate(boolean autoCheckUpdate) {
            this.isAutoCheckUpdate = autoCheckUpdate;
            return this;
        }

        public Builder isDevEnvironment(boolean devEnvironment) {
            this.isDevEnvironment = devEnvironment;
            return this;
        }

        public Builder isEnableAnalytic(boolean enableAnalytic) {
            this.isEnableAnalytic = enableAnalytic;
            return this;
        }

        public Builder queryUrl(String queryUrl) {
            this.queryUrl = queryUrl;
            return this;
        }

        public Builder tradeUrl(String tradeUrl) {
            this.tradeUrl = tradeUrl;
            return this;
        }
    }


}
