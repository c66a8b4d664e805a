/*
 * Callback for an activity reaching resume or stop, handed that activity.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * Activity恢复/停止通知
 */
public interface PbInterfaceActivityLifeChanged {
    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);
}
