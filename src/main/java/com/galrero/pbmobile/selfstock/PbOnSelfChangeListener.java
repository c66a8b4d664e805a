package com.galrero.pbmobile.selfstock;

/**
 * Told when the watch list changes: a contract added or removed, or the groups edited.
 */
public interface PbOnSelfChangeListener {

    void onSelfContractChange();

    void onSelfGroupChange();
}
