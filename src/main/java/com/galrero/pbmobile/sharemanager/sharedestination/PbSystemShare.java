/*
 * Wraps a system-share data bean given to the constructor and returns it through getDataBean, the
 * accessor that PbShareInterface requires; doShare only reads the bean's type field.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;

import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;

/**
 * 系统分享
 */

public class PbSystemShare implements PbShareInterface<PbShareDataInterface.SystemDataBean> {
    /**
     * Public and mutable, so callers may replace the bean after construction; doShare reads its
     * type field, so the bean must not be null by then.
     */
    public PbShareDataInterface.SystemDataBean dataBean;
    public PbShareDataInterface shareData;
    public Activity activity;

    public PbSystemShare(PbShareDataInterface.SystemDataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public PbShareDataInterface.SystemDataBean getDataBean() {
        return dataBean;
    }

    public static final int REQUEST_SYSTEM_SHARE = 10100;

    @Override
    public void doShare() {
        int contentType = dataBean.type;
    }
}
