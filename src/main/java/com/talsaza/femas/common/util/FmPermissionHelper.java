/*
 * Wraps EasyPermissions runtime permission requests for Activity and Fragment hosts, keeping one
 * static registry keyed by request code that holds the permissions, a force flag, a rationale tip
 * and a listener. requestPermissionsInternal registers the entry and then either fires the
 * listener at once when everything is already granted, or builds a PermissionRequest whose helper
 * is swapped by reflection for a proxy that controls the rationale dialog. The host must forward
 * its permission result to onRequestPermissionsResult here: non-force entries call back directly,
 * and force entries go through Receiver, which calls back on a full grant or offers the app
 * settings page on permanent denial. callBack removes the entry after notifying, so a registered
 * listener is invoked once at most.
 */
package com.talsaza.femas.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.manager.FmStorageManager;
import com.talsaza.femas.common.view.dialog.FmConfirmDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.BaseSupportPermissionsHelper;

public class FmPermissionHelper {

    /**
     * Shared by every request in the process and reached only through the static methods and
     * getPermissionArray.
     */
    private static final PermissionArray permissionArray = new PermissionArray();

    /**
     * The inherited SparseArray maps request code to permissions, and put and remove keep the four
     * parallel arrays below in step with it.
     */
    public static class PermissionArray extends SparseArray<String[]> {
        private final SparseBooleanArray forceFlags = new SparseBooleanArray();
        private final SparseArray<String> tips = new SparseArray<>();
        /**
         * Read by callBack and filled only when put receives a non-null listener.
         */
        private final SparseArray<WeakReference<OnPermissionListener>> listeners = new SparseArray<>();
        private final SparseArray<OnPermissionListener> heldListeners = new SparseArray<>();

        private PermissionArray() {}

        public final void callBack(int requestCode) {
            // Listeners are also held strongly until the entry is removed, so the callback fires
            // even if the caller kept no reference; the entry is then removed.
            WeakReference<OnPermissionListener> callBackReference = listeners.get(requestCode);
            if (callBackReference != null) {
                OnPermissionListener listener = callBackReference.get();
                if (listener != null) {
                    listener.callBack();
                }
            }
            // Removal happens even when no listener was set, so the first result for a code
            // consumes its entry.
            remove(requestCode);
        }

        public final String getTip(int requestCode) {
            return tips.get(requestCode);
        }

        /**
         * Unknown or already removed codes report false, so they are treated as non-force.
         */
        public final boolean isForce(int requestCode) {
            return forceFlags.get(requestCode, false);
        }

        public final void put(int key, String[] value, boolean force, String tip) {
            put(key, value, force, tip, null);
        }

        public final void put(int key, String[] value, boolean force, String tip, OnPermissionListener listener) {
            // Once 10 entries are pending, all five arrays are wiped before adding, so the 11th
            // put drops the earlier 10 and their listeners never fire; their results then make
            // onRequestPermissionsResult return false.
            if (size() >= 10) {
                clear();
                forceFlags.clear();
                tips.clear();
                listeners.clear();
                heldListeners.clear();
            }
            // A duplicate key overwrites the stored permissions, flag and tip.
            super.put(key, value);
            forceFlags.put(key, force);
            tips.put(key, tip);
            if (listener != null) {
                listeners.put(key, new WeakReference<>(listener));
                heldListeners.put(key, listener);
            }
        }

        @Override
        public final void remove(int key) {
            // SparseBooleanArray has delete rather than remove, hence the mixed calls.
            super.remove(key);
            forceFlags.delete(key);
            tips.remove(key);
            listeners.remove(key);
            heldListeners.remove(key);
        }
    }

    /**
     * Fired on a grant and also on a non-force denial, so it carries no outcome and the receiver
     * must check hasPermissions itself.
     */
    public interface OnPermissionListener {
        /**
         * 权限申请回调
         */
        void callBack();
    }

    /**
     * 返回本地的权限列表
     *
     * @return 权限列表
     */
    @NonNull
    public static PermissionArray getPermissionArray() {
        // Returns the shared instance itself, not a copy.
        return permissionArray;
    }

    /**
     * 申请权限
     *
     * @param host        调用该方法的对象，可选择 Android/support Activity, Fragment
     * @param permissions 所需的权限列表
     * @param tip         申请说明
     * @param force       是否强制申请
     * @param requestCode 请求码
     * @param listener    申请结果回调
     */
    private static void requestPermissionsInternal(@NonNull Object host, @NonNull final String[] permissions, String tip, boolean force, int requestCode, final OnPermissionListener listener) {
        // Keeps the code in 0..65534, e.g. -70000 becomes 70000 % 65535 = 4465.
        // Math.abs(Integer.MIN_VALUE) stays negative, which gives -32768.
        requestCode = Math.abs(requestCode) % 65535;
        // Only Activity and Fragment hosts are handled; for any other object nothing is registered
        // and the listener is never called.
        if (host instanceof Activity) {
            Activity activity = (Activity) host;
            // Registered before the check so that callBack below can find the listener.
            permissionArray.put(requestCode, permissions, force, tip, listener);
            boolean hasPermission = hasPermissions(activity, permissions);
            if (hasPermission) {
                // Already granted: the listener runs synchronously, the entry is removed and no
                // system prompt appears.
                permissionArray.callBack(requestCode);
            } else {
                PermissionRequest.Builder builder = new PermissionRequest
                        .Builder(activity, requestCode, permissions)
                        .setRationale(tip)
                        .setPositiveButtonText(activity.getString(R.string.femas_ok))
                        .setNegativeButtonText(activity.getString(R.string.femas_cancel));
                PermissionRequest permissionRequest = builder.build();
                // Must sit between build and the request so EasyPermissions consults the proxy
                // when a rationale is needed.
                wrapWithProxy(permissionRequest, force);
                try {
                    // A thrown request is only logged, and the entry stays registered until a
                    // later put clears it.
                    EasyPermissions.requestPermissions(permissionRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A Fragment without a context counts as granted, so the listener fires without a prompt.
        if (host instanceof Fragment) {
            Fragment fragment = (Fragment) host;
            permissionArray.put(requestCode, permissions, force, tip, listener);
            Context context = fragment.getContext();
            boolean hasPermission = true;
            if (context != null) {
                hasPermission = hasPermissions(context, permissions);
            }
            if (hasPermission) {
                permissionArray.callBack(requestCode);
            } else {
                PermissionRequest.Builder builder = new PermissionRequest
                        .Builder(fragment, requestCode, permissions)
                        .setRationale(tip)
                        .setPositiveButtonText(fragment.getString(R.string.femas_ok))
                        .setNegativeButtonText(fragment.getString(R.string.femas_cancel));
                PermissionRequest permissionRequest = builder.build();
                wrapWithProxy(permissionRequest, force);
                try {
                    EasyPermissions.requestPermissions(permissionRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Replaces the request's permissions helper with a proxy that controls the rationale dialog
    private static void wrapWithProxy(PermissionRequest permissionRequest, boolean force) {
        // Takes the first declared field whose type can hold a BaseSupportPermissionsHelper and
        // replaces its value with a proxy. If that value is another kind of helper, the loop stops
        // and the library's own rationale handling stays.
        Field[] fields = permissionRequest.getClass().getDeclaredFields();
        for (Field field : fields) {
            Class<?> type = field.getType();
            if (!type.isAssignableFrom(BaseSupportPermissionsHelper.class)) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object helper = field.get(permissionRequest);
                if (!(helper instanceof BaseSupportPermissionsHelper)) {
                    break;
                }
                BaseSupportPermissionsHelper<?> baseSupportPermissionsHelper = (BaseSupportPermissionsHelper<?>) helper;
                field.set(permissionRequest, new FmPermissionsHelperProxy<>(baseSupportPermissionsHelper, force));
            } catch (IllegalAccessException e) {
                // On failure the request goes ahead with the unwrapped helper.
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * 判断是否具有某些权限
     *
     * @param context context
     * @param perms   权限列表
     * @return 是否具有权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // perms must hold at least one entry, as the annotation requires.
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Forwards every call to the wrapped helper except the rationale step, which it replaces based
     * on force.
     */
    public static class FmPermissionsHelperProxy<T> extends BaseSupportPermissionsHelper<T> {

        private final BaseSupportPermissionsHelper<T> baseSupportPermissionsHelper;
        private final boolean force;

        @SuppressLint("RestrictedApi")
        private FmPermissionsHelperProxy(@NonNull @NotNull T host, BaseSupportPermissionsHelper<T> baseSupportPermissionsHelper, boolean force) {
            super(host);
            this.baseSupportPermissionsHelper = baseSupportPermissionsHelper;
            this.force = force;
        }

        @SuppressLint("RestrictedApi")
        public FmPermissionsHelperProxy(BaseSupportPermissionsHelper<T> baseSupportPermissionsHelper) {
            // Without a force flag the proxy behaves as non-force and never shows its dialog.
            this(baseSupportPermissionsHelper.getHost(), baseSupportPermissionsHelper, false);
        }

        @SuppressLint("RestrictedApi")

        public FmPermissionsHelperProxy(BaseSupportPermissionsHelper<T> baseSupportPermissionsHelper, boolean force) {
            this(baseSupportPermissionsHelper.getHost(), baseSupportPermissionsHelper, force);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void directRequestPermissions(int requestCode, @NonNull @NotNull String... perms) {
            baseSupportPermissionsHelper.directRequestPermissions(requestCode, perms);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public Context getContext() {
            return baseSupportPermissionsHelper.getContext();
        }

        @SuppressLint("RestrictedApi")
        @Override
        public FragmentManager getSupportFragmentManager() {
            return baseSupportPermissionsHelper.getSupportFragmentManager();
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean shouldShowRequestPermissionRationale(@NonNull @NotNull String perm) {
            return baseSupportPermissionsHelper.shouldShowRequestPermissionRationale(perm);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void showRequestPermissionRationale(@NonNull @NotNull String rationale, @NonNull @NotNull String positiveButton, @NonNull @NotNull String negativeButton, int theme, int requestCode, @NonNull @NotNull String... perms) {
            // Non-force: no explanation is shown and the system prompt opens directly.
            if (!force) {
                baseSupportPermissionsHelper.directRequestPermissions(requestCode, perms);
                return;
            }
            FmPermissionsHelperProxy<T> fmPermissionsProxy = this;
            // force is always true past the early return, so the negative button is always hidden
            // and the positive button is the only way on.
            FmConfirmDialog fmConfirmDialog = new FmConfirmDialog.Builder<>(this.getContext())
                    .setContent(rationale)
                    .setPositiveButton(positiveButton, (dialog, which) -> fmPermissionsProxy.requestFromDialog(requestCode, perms, dialog, which))
                    .setNegativeButtonVisibility(this.force ? View.GONE : View.VISIBLE)
                    .build();
            // Not cancelable, so back or an outside tap cannot skip the request.
            fmConfirmDialog.setCancelable(false);
            fmConfirmDialog.show();
        }

        /**
         * which is unused; the request is made before the dialog closes.
         */
        private void requestFromDialog(int requestCode, @NonNull @NotNull String[] perms, DialogInterface dialog, int which) {
            baseSupportPermissionsHelper.directRequestPermissions(requestCode, perms);
            dialog.dismiss();
        }
    }

    /**
     * 申请非强制权限(同一请求码两天内只申请一次)
     *
     * @param host        调用该方法的对象，可选择 Android/support Activity, Fragment
     * @param permissions 所需的权限列表
     * @param tip         申请说明
     * @param listener    申请结果回调
     */
    public static void requestUnForcePermissions(@NonNull Context host, @NonNull String[] permissions, String tip, int requestCode
            , OnPermissionListener listener) {
        // The default of -1 means this code was never requested; the key uses the raw code, not
        // the normalized one.
        long lastPermissionRequestTimestamp = (long) FmStorageManager.getItem(host, "fm_permission_" + requestCode, -1L);
        long timeNow = System.currentTimeMillis();
        // The window is 1000*60*60*24*2 = 172,800,000 ms, which fits in an int. A request 1 day
        // after the last is skipped and the listener is called directly, while one after 3 days
        // prompts again.
        if (lastPermissionRequestTimestamp > 0 && timeNow > 0 && (timeNow - lastPermissionRequestTimestamp) < 1000 * 60 * 60 * 24 * 2) {
            if (listener != null) {
                listener.callBack();
            }
            return;
        }
        // A Context that is not an Activity falls through every branch inside, yet the timestamp
        // below is still saved.
        requestPermissionsInternal(host, permissions, tip, false, requestCode, listener);
        // Saved once the request starts, whatever the user later chooses.
        FmStorageManager.setItem(host, "fm_permission_" + requestCode, timeNow);
    }

    /**
     * 申请强制权限
     *
     * @param host        调用该方法的对象，可选择 Android/support Activity, Fragment
     * @param permissions 所需的权限列表
     * @param tip         申请说明
     * @param listener    申请结果回调
     */
    public static void requestForcePermissions(@NonNull Object host, @NonNull String[] permissions, String tip, OnPermissionListener listener) {
        // The same permissions in the same order always map to the same code, so two pending
        // requests for one set share an entry and the later listener replaces the earlier.
        requestPermissionsInternal(host, permissions, tip, true, Math.abs(Arrays.hashCode(permissions)), listener);
    }

    @Deprecated
    public static void requestPermissions(Object object, @NonNull String[] permissions, String title, boolean isForce
            , OnPermissionListener listener) {
        // Derives the code the same way as requestForcePermissions.
        requestPermissionsInternal(object, permissions, title, isForce, Math.abs(Arrays.hashCode(permissions)), listener);
    }

    @Deprecated
    public static void requestPermissions(Object object, @NonNull String[] permissions, String title, OnPermissionListener listener) {
        // Non-force variant with the array-hash request code.
        requestPermissionsInternal(object, permissions, title, false, Math.abs(Arrays.hashCode(permissions)), listener);
    }

    /**
     * 回调
     *
     * @param object       调用该方法的对象，可选择 Activity, Fragment
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 申请结果
     */
    public static boolean onRequestPermissionsResult(Object object, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns false for codes not registered here, such as ones cleared by the 10-entry reset,
        // so the caller can handle them itself.
        String[] temp = getPermissionArray().get(requestCode);
        if (temp != null) {
            // Force entries let EasyPermissions split the result into granted and denied
            // callbacks; non-force entries notify whatever the user chose.
            if (permissionArray.isForce(requestCode)) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new Receiver(object));
            } else {
                permissionArray.callBack(requestCode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns EasyPermissions' granted and denied callbacks into registry callbacks for the host it
     * wraps.
     */
    public static class Receiver implements EasyPermissions.PermissionCallbacks {

        private final Object host;

        public Receiver(Object host) {
            this.host = host;
        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull @NotNull List<String> perms) {
            // perms may cover only part of the request, so the full registered set is checked
            // again and the listener fires only when all of it is granted.
            String[] permissions = getPermissionArray().get(requestCode);
            if (host instanceof Activity) {
                Activity activity = (Activity) host;
                boolean hasPermission = hasPermissions(activity, permissions);
                if (hasPermission) {
                    permissionArray.callBack(requestCode);
                }
            }
            if (host instanceof Fragment) {
                Fragment fragment = (Fragment) host;
                Context context = fragment.getContext();
                boolean hasPermission = true;
                if (context != null) {
                    hasPermission = hasPermissions(context, permissions);
                }
                if (hasPermission) {
                    permissionArray.callBack(requestCode);
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull @NotNull List<String> perms) {
            // Non-force denials notify at once, matching the direct path in
            // onRequestPermissionsResult.
            boolean force = permissionArray.isForce(requestCode);
            if (!force) {
                permissionArray.callBack(requestCode);
                return;
            }
            // Only a permanent denial gets a dialog; otherwise nothing is shown, the listener is
            // not called and the entry stays.
            boolean permanentlyDenied = false;
            Context context = null;
            if (host instanceof Activity) {
                Activity activity = (Activity) host;
                context = activity;
                permanentlyDenied = EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
            }
            if (host instanceof Fragment) {
                Fragment fragment = (Fragment) host;
                context = fragment.getContext();
                permanentlyDenied = EasyPermissions.somePermissionPermanentlyDenied(fragment, perms);
            }
            if (permanentlyDenied) {
                String tip = permissionArray.getTip(requestCode);
                final Context dialogContext = context;
                // The dialog shows the stored tip followed by the ask-again text, and its only
                // button opens the app settings.
                FmConfirmDialog fmConfirmDialog = new FmConfirmDialog.Builder<>(context)
                        .setContent(tip + "\n" + context.getString(R.string.rationale_ask_again))
                        .setPositiveButton(context.getString(R.string.fm_go_shouquan), (dialog, which) -> Receiver.openAppSettings(dialogContext, dialog, which))
                        .setNegativeButtonVisibility(force ? View.GONE : View.VISIBLE)
                        .build();
                fmConfirmDialog.setCancelable(false);
                fmConfirmDialog.show();
            }
        }

        private static void openAppSettings(Context context, DialogInterface dialog, int which) {
            // The package URI opens this app's own details page in system settings.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            context.startActivity(intent);
            dialog.dismiss();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        }
    }
}
