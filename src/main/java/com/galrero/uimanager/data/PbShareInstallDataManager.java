/*
 * Lazily created singleton that reads ShareInstall settings from the app's manifest meta-data and
 * keeps the channel and csrcOrgID values taken from an install or wake-up link. Those two values
 * are cached in fields and mirrored to the "shareInstall" preference group. The setters write both
 * the field and the preference, and the getters go back to preferences only while the cached field
 * is empty. getShareInstallIntent compares the launching intent's URI scheme with the manifest
 * scheme to decide whether the activity was opened by such a link.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbShareInstallDataManager {

    private static PbShareInstallDataManager instance = null;

    private String channel;

    private String csrcOrgId;

    /**
     * Synchronized so that two threads racing on first use cannot each create an instance.
     */
    public static final synchronized PbShareInstallDataManager getInstance() {
        if (instance == null) {
            instance = new PbShareInstallDataManager();
        }
        return instance;
    }

    private PbShareInstallDataManager() {

    }

    /**
     * Reads the key from this package's own meta-data. Any exception, such as the one thrown when
     * the app has no meta-data bundle, is logged and becomes "". A bundle without the key yields
     * null instead, and TextUtils.isEmpty treats null and "" alike in the callers that check it.
     */
    public String getShareInstallAppKey() {
        try {
            ApplicationInfo appInfo = PbGlobalData.getInstance().getContext().getPackageManager().getApplicationInfo(PbGlobalData.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            String key = appInfo.metaData.getString("com.shareinstall.APP_KEY");
            PbLog.d("ShareInstall", "SHARE_INSTALL_APP_KEY=  " + key);
            return key;
        }
        catch (Exception e) {
            PbLog.d("ShareInstall", "SHARE_INSTALL_APP_KEY error " + e.getMessage());
            return "";
        }
    }

    /**
     * Same lookup as the app key but for the scheme entry. The empty-string fallback means a
     * missing scheme never equals a real non-empty URI scheme.
     */
    public String getShareInstallAppScheme() {
        try {
            ApplicationInfo appInfo = PbGlobalData.getInstance().getContext().getPackageManager().getApplicationInfo(PbGlobalData.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            String key = appInfo.metaData.getString("com.pobo.shareinstall.APP_SCHEME");
            PbLog.d("ShareInstall", "SHARE_INSTALL_APP_SCHEME=  " + key);
            return key;
        }
        catch (Exception e) {
            PbLog.d("ShareInstall", "SHARE_INSTALL_APP_SCHEME error " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns the activity's own intent only when its data URI scheme equals the manifest scheme.
     * For example, scheme "abc" with manifest "abc" yields the intent, while a null intent, null
     * URI or null scheme yields null.
     */
    public Intent getShareInstallIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getData();
        if (uri == null || uri.getScheme() == null ) {
            return null;
        }

        if (uri.getScheme().equals(getInstance().getShareInstallAppScheme()) == true) {
            return intent;
        }

        return null;
    }

    /**
     * Emptiness triggers the reload, so a value that is deliberately empty is looked up in
     * preferences again on every call.
     */
    public String getShareInstallQDH() {
        if (TextUtils.isEmpty(this.channel)) {
            this.channel = PbPreferenceEngine.getInstance().getString("shareInstall", "channel", "");
        }
        return this.channel;
    }

    /**
     * Same caching rule as the channel: an empty field falls back to the "csrcOrgID" preference
     * each time.
     */
    public String getShareInstallYYB() {
        if (TextUtils.isEmpty(this.csrcOrgId)) {
            this.csrcOrgId = PbPreferenceEngine.getInstance().getString("shareInstall", "csrcOrgID", "");
        }
        return this.csrcOrgId;
    }

    /**
     * Updates the cache and persists it at once so the value survives restarts; passing "" clears
     * both.
     */
    public void setShareInstallQDH(String qdh) {
        this.channel = qdh;
        PbPreferenceEngine.getInstance().saveString("shareInstall", "channel", this.channel);
    }

    public void setShareInstallYYB(String yyb) {
        this.csrcOrgId = yyb;
        PbPreferenceEngine.getInstance().saveString("shareInstall", "csrcOrgID", this.csrcOrgId);
    }

}
