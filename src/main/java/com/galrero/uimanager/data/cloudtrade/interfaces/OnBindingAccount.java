package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * The end of binding a trade account to the cloud: done, cancelled by the user, or failed with a message
 * (and whether the screen should act on it).
 */
public interface OnBindingAccount {
    void onBindingComplete();

    void onBindingCancel();

    void onBindingError(String msg, boolean flag);
}
