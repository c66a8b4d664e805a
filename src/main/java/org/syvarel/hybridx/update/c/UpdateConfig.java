/*
 * Plain getters and setters with no checks, so null and zero values are kept exactly as given;
 * being Serializable, the whole config can be put into an Intent or Bundle.
 */
package org.syvarel.hybridx.update.c;

import java.io.Serializable;

/**
 * What the update check and download need: the server, the app's key and secret, and the version
 * codes running now.
 */
public class UpdateConfig implements Serializable {
    private String baseUrl;
    private String appKey;
    private String appSecret;
    /**
     * The running version as two integers, main and sub; both stay 0 until set.
     */
    private int mainCode;
    private int subCode;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getMainCode() {
        return mainCode;
    }

    public void setMainCode(int mainCode) {
        this.mainCode = mainCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
}
