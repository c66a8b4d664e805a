/*
 * Crash reporting contract: set up or reset with a network ID and an app key, report errors and
 * exceptions, and attach custom values and user info.
 */
package com.wellebex.gmubase.crash;

import android.content.Context;

/**
 * 崩溃收集服务
 */
public interface HLCrashServiceInterface {
    void initServiceWithAppkey(Context context, String networkId, String appKey);

    void resetServiceWithAppkey(Context context, String networkId, String appKey);

    void reportError(Error error);

    void reportException(Exception exception);

    void setCustomValue(String key, String value);

    void setUserInfo(CrashUserInfo crashUserInfo);
}
