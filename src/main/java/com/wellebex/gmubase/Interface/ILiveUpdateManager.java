/*
 * Starts an app version check from an Activity and sets the callback that receives its outcome.
 */
package com.wellebex.gmubase.Interface;

import android.app.Activity;

import com.wellebex.update.ILiveUpdateCallback;

/**
 * App版本更新管理
 */
public interface ILiveUpdateManager {
    void checkLiveUpdateVersion(Activity activity);

    void setLiveUpdateCallback(ILiveUpdateCallback liveUpdateCallback);
}
