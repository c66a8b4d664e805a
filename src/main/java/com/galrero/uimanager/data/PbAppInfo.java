package com.galrero.uimanager.data;

/**
 * The app's own description as the config names it ([appinfo] of the third-party config).
 */
public class PbAppInfo {
    public String appPreference = "";
    public String appCompanyName = "";
    public String appHomeTitle = "";
    public String appReleaseDate = "";
    public String appCopyRight = "";
    public String appMyHelpViewURL = "";
    public String appLoadVersion = "";
    public String[] appLoadArr;

    public String getAppPreferenceName() {
        return appPreference;
    }

    public String[] getAppLoadArr() {
        return appLoadArr;
    }

    public void setAppLoadArr(String[] appLoadArr) {
        this.appLoadArr = appLoadArr;
    }
}
