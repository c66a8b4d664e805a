package com.galrero.pbkit.pbjg;

import android.text.TextUtils;

/**
 * One app store's review state: the version the server says the store is reviewing and the version this
 * package was built for that store. The app is under that store's review while the two are the same.
 */
public class PbStoreReviewBean {
    public String storeName = "";
    public String serverVersion = "";
    public String packVersion = "";

    public boolean isOnReview() {
        return !TextUtils.isEmpty(serverVersion) && serverVersion.equalsIgnoreCase(packVersion);
    }
}
