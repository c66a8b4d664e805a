package com.galrero.uimanager.data.cloudtrade;

/**
 * The waiting indicator a screen shows while a cloud account is bound or queried.
 */
public interface BindingProgress {
    void showProgress();

    void dismissProgress();
}
