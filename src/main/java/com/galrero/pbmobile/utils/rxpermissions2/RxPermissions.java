/*
 * Requests runtime permissions through a headless PermissionsFragment attached to the given
 * activity or fragment, and delivers a single combined Permission through an Observable.
 * Subscribing runs request, which checks each permission and emits at once when none is missing.
 * Otherwise it installs a one-shot callback on the fragment and asks the system only for the
 * missing permissions. The fragment's result handler computes the rationale flag and passes the
 * results to that callback, which emits and completes. The fragment holds one pending callback, so
 * a second request made before the first result arrives replaces it.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 运行时权限请求：通过一个无界面的Fragment发起请求，结果以Observable返回
 */
public class RxPermissions {
    static final String TAG = "PbRxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentManager fragmentManager;
    private final Context context;

    public RxPermissions(@NonNull FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        context = activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
        context = fragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 一次请求多个权限，合并为一个结果：全部授予才算授予；
     * 任一被拒且可再次说明时shouldShowRequestPermissionRationale为true
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // Nothing is checked or requested until subscription, and each subscription starts a new
        // request.
        return Observable.create(emitter -> request(emitter, permissions));
    }

    private void request(ObservableEmitter<Permission> emitter, String[] permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // The name lists every requested permission, including those already granted, although
        // only the missing ones are sent to the system.
        final String name = TextUtils.join(", ", permissions);
        // An empty permissions array leaves nothing missing, so the result is reported as granted.
        if (missing.isEmpty()) {
            emitter.onNext(new Permission(name, true, false));
            emitter.onComplete();
            return;
        }

        PermissionsFragment fragment = getFragment();
        fragment.pending = (grantResults, rationale) -> {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (!emitter.isDisposed()) {
                // An empty grantResults array counts as denied, even though the loop above left
                // granted true.
                emitter.onNext(new Permission(name, granted && grantResults.length > 0, rationale));
                emitter.onComplete();
            }
        };
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private PermissionsFragment getFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof PermissionsFragment) {
            return (PermissionsFragment) fragment;
        }
        PermissionsFragment created = new PermissionsFragment();
        // commitNow attaches the fragment synchronously, so requestPermissions can be called on it
        // straight afterwards.
        fragmentManager.beginTransaction().add(created, TAG).commitNow();
        return created;
    }

    interface ResultCallback {
        void onResult(int[] grantResults, boolean shouldShowRationale);
    }

    /**
     * 发起系统权限请求并接收结果的无界面Fragment
     */
    public static class PermissionsFragment extends Fragment {
        ResultCallback pending;

        public PermissionsFragment() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean rationale = false;
            // The rationale flag is true if any denied permission may still show an explanation; a
            // permission denied without rationale contributes false.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale = true;
                }
            }
            ResultCallback callback = pending;
            // Clearing the field before invoking the callback makes each callback run at most
            // once.
            pending = null;
            callback.onResult(grantResults, rationale);
        }
    }
}
