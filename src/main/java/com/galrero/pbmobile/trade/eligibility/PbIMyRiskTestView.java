package com.galrero.pbmobile.trade.eligibility;

import android.graphics.drawable.Drawable;

/**
 * The "my eligibility" page as PbMyRiskTestPresenter drives it.
 */
public interface PbIMyRiskTestView {
    void setImgSrc(Drawable resource);

    void settestHint(String title);

    void setTestResult(String result);

    void setTestBtn(String title);

    void settestDeadline(String value);
}
