package com.galrero.pbkit.upgrade;

/**
 * Upgrade progress as PbUpgradeManager reports it: the start, then each state (1001 done, 1010 resource
 * upgrade, 1011 optional and 1012 forced APK upgrade).
 */
public interface PbIUpgradeStateListener {
    void onStart();

    void onUpgradeStateChanged(int iUpgradeState, String sUpgradePrompt, PbUpgradeManager.PbUpdateInfo pbUpdateInfo,
                               boolean isForceUpgrade, int iUpgradeLater);
}
