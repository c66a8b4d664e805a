/*
 * Registered as lifecycle callbacks, it mirrors the live activities into the shared ActivityStack.
 * Only creation and destruction act; every other lifecycle step is a no-op.
 */
package org.syvarel.hybridx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps {@link ActivityStack} in step with the activities of the process: created ones are pushed,
 * destroyed ones removed.
 */
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Pushing at creation makes the stack order follow creation order, not resume order.
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removal on destruction keeps destroyed activities out of the stack.
        ActivityStack.getInstance().remove(activity);
    }
}
