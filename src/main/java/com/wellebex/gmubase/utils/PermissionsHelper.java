/*
 * Runs Android runtime-permission requests through a transparent helper Activity and reports the
 * outcome to a caller's PermissionCallBack. The static checkPermission overloads work out which
 * permissions are missing, defaulting to the app's own declared dangerous permissions. For
 * splash-screen requests they also drop those denied within the last 48 hours. Then they park the
 * callback in a static field and launch this Activity with the list in its extras. onCreate reads
 * the extras, onResume issues the system request, and onRequestPermissionsResult answers through
 * onSucessed or onFailed before finish clears the callback. Splash results are stored as denial
 * timestamps in SharedPreferences and read back by checkPermissionDeniedTimeliness.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ADD_VOICEMAIL;
import static android.Manifest.permission.BODY_SENSORS;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_MMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.RECEIVE_WAP_PUSH;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Besides the static entry points, each instance lives only for one request: it is launched by
 * checkPermission and finishes after the first result, back press or dialog choice.
 */
public class PermissionsHelper extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Keys of the Bundle handed to the callback, holding the permissions array and the matching
     * grant-result array exactly as the system returned them.
     */
    public static final String RESULT_PERMISSIONS = "result_permissions";
    public static final String RESULT_GRANTRESULTS = "result_grantresult";

    /**
     * Request codes passed to ActivityCompat.requestPermissions; code 1 marks a splash request so
     * its results are written to the denial-timestamp store.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final int PERMISSION_REQUEST_CODE_SPLASH = 1;

    private static final String EXTRA_PERMISSIONS = "zhumy.permission.extra_permission";
    /**
     * Preference key of a map from permission name to the time of its last denial, stored as a
     * millisecond string.
     */
    private static final String DENIED_TIMELINESS_KEY = "permission_denied_timeliness";
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Taken from the "request" extra; when null or empty, onResume falls back to the app's missing
     * dangerous permissions.
     */
    private String[] mRequestPermissions;

    /**
     * Static because a callback cannot travel in an Intent: checkPermission sets it just before
     * launching, and finish resets it to null, so a second launch overwrites a pending first one.
     */
    private static PermissionCallBack mPermissionCallBack;

    /**
     * onResume issues the permission request only while this is true; onCreate sets it so the
     * first resume asks.
     */
    private boolean isRequireCheck;

    private AlertDialog mNoticeDialog;

    /**
     * 所有权限的请求结果都要返回
     */
    private boolean allResultCallbackSuccess = false;

    //是否为启动页发起的权限请求
    private boolean isSplash;

    private LinearLayout mLayout;


    /**
     * Rebuilt by each checkPermission call; hasAllPermissionsGranted removes every entry the user
     * denied.
     */
    private static ArrayList<String> mHasRequestedList;


    /**
     * 危险权限表。
     */
    public static final String[] DANGEROUS_RIGHTS =
            {
                    READ_EXTERNAL_STORAGE, WRITE_CALENDAR,                                          //Group:STORAGE, CALENDAR
                    CAMERA,                                                                         //Group:CAMERA
                    READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS,                                    //Group:CONTACTS
                    ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,                                   //Group:LOCATION
                    RECORD_AUDIO,                                                                   //Group:MICROPHONE
                    READ_PHONE_STATE, CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG,                   //Group:PHONE
                    ADD_VOICEMAIL, USE_SIP, PROCESS_OUTGOING_CALLS,
                    BODY_SENSORS,                                                                   //Group:SENSORS
                    SEND_SMS, RECEIVE_SMS, READ_SMS, RECEIVE_WAP_PUSH, RECEIVE_MMS,                 //Group:SMS
                    READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_CALENDAR
            };

    /**
     * 判断是否为危险权限。
     */
    public static boolean isDangerousRight(String right) {
        // Compares case-insensitively against every table entry; right must be non-null or
        // equalsIgnoreCase throws.
        for (String dangerous : DANGEROUS_RIGHTS) {
            if (right.equalsIgnoreCase(dangerous)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取应用的危险权限
     */
    public static String[] getPermisson(Context context) {
        String[] result = new String[0];
        String[] requestedPermissions;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads this app's own PackageInfo with GET_PERMISSIONS; requestedPermissions is null
            // when the manifest declares none.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageManager.getPackageInfo(context.getPackageName(), 0).packageName, PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
            // First pass counts dangerous entries and overwrites every other entry with "-" in
            // place, so the second pass can copy the survivors in order. For example, [INTERNET,
            // CAMERA, READ_SMS] becomes [-, CAMERA, READ_SMS], the count is 2, and the result is
            // [CAMERA, READ_SMS].
            int dangerCount = 0;
            if (requestedPermissions != null) {
                int length = requestedPermissions.length;
                for (int i = 0; i < length; ++i) {
                    if (isDangerousRight(requestedPermissions[i])) {
                        dangerCount++;
                    } else {
                        requestedPermissions[i] = "-";
                    }
                }
                if (dangerCount != 0) {
                    result = new String[dangerCount];
                    int index = 0;
                    for (int i = 0; i < length; ++i) {
                        if (!requestedPermissions[i].equals("-")) {
                            result[index++] = requestedPermissions[i];
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty array, never null, when nothing is dangerous or the package lookup fails.
        return result;
    }


    /**
     * 获取缺少的权限
     *
     * @param permissions 所有的危险权限
     * @param context     上下文
     */
    public static String[] getLackPermissions(String[] permissions, Context context) {
        // Keeps every entry whose checkSelfPermission is PERMISSION_DENIED, preserving order.
        ArrayList<String> lacklist = new ArrayList<String>();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                    lacklist.add(permissions[i]);
                }
            }
        }
        // Returns null rather than an empty array when nothing is missing or the input is null;
        // checkPermission tests for null to mean all granted.
        String[] res = null;
        if (lacklist.size() != 0) {
            res = new String[lacklist.size()];
            lacklist.toArray(res);
        }
        return res;
    }

    /**
     * 过滤掉在指定小时数内被用户拒绝过的权限
     */
    public static String[] checkPermissionDeniedTimeliness(Context context, String[] permission, int deniedTimeliness) {
        ArrayList<String> lacklist = new ArrayList<String>();
        if (permission != null && permission.length > 0) {
            try {
                // Each stored value is the millisecond time of the last denial, as written by
                // markAllPermissionsDenied.
                HashMap<String, String> map = new SharedPreferencesManager(context).getMapDataFromSharePreference(DENIED_TIMELINESS_KEY);
                if (map != null && map.size() > 0) {
                    for (String p : permission) {
                        try {
                            String s = map.get(p);
                            // A permission with no stored entry gives map.get a null, parseLong
                            // throws, and the catch below keeps the permission, so never-denied
                            // permissions are always asked.
                            long l_old = Long.parseLong(s);
                            long l_new = new Date().getTime();
                            // With deniedTimeliness 48 the window is 48*60*60*1000 = 172,800,000
                            // ms, still inside int range. A permission denied 10 hours ago is
                            // therefore skipped, and one denied 50 hours ago is kept.
                            if (l_new - l_old < deniedTimeliness * 60 * 60 * 1000) {
                                continue;
                            }
                            lacklist.add(p);
                        } catch (Exception e) {
                            lacklist.add(p);
                        }
                    }
                    String[] startLackRequestPermissions = null;
                    if (lacklist.size() != 0) {
                        startLackRequestPermissions = new String[lacklist.size()];
                        lacklist.toArray(startLackRequestPermissions);
                    }
                    // Null when every permission was denied inside the window.
                    return startLackRequestPermissions;
                } else {
                    // No stored denials at all, so every requested permission remains eligible.
                    return permission;
                }
            } catch (Exception e) {
            }
        }
        // Null or empty input, or a failure reading preferences, returns the input unchanged.
        return permission;
    }

    /**
     * 检测权限
     */
    public static void checkPermission(Activity context, PermissionCallBack mPermissionCallBack) {
        // The overload chain defaults permissions to null (the app's own dangerous permissions),
        // isSplash to false and allResultCallbackSuccess to false.
        checkPermission(context, null, mPermissionCallBack);
    }

    /**
     * 检测权限
     */
    public static void checkPermission(Activity context, String[] permissions, PermissionCallBack mPermissionCallBack) {
        checkPermission(context, permissions, mPermissionCallBack, false);
    }

    /**
     * 检测权限
     */
    public static void checkPermission(Activity context, String[] permissions, PermissionCallBack mPermissionCallBack, boolean isSplash) {
        checkPermission(context, permissions, mPermissionCallBack, isSplash, false);
    }

    /**
     * 检测权限
     */
    public static void checkPermission(Activity context, String[] permissions, PermissionCallBack mPermissionCallBack, boolean isSplash, boolean allResultCallbackSuccess) {
        // Below API 23 permissions are granted at install time, so success is reported without any
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With a null permissions array the app's own dangerous permissions are checked.
            if (permissions == null) {
                permissions = getPermisson(context);
            }
            // Only the lack check uses the filtered list; the later request carries the whole
            // array, including entries already granted.
            if (getLackPermissions(permissions, context) == null) {
                if (mPermissionCallBack != null) {
                    //没有缺少的权限需要申请回调权限通过。
                    mPermissionCallBack.onSucessed(null);
                }
                return;
            }
            // For splash launches, permissions denied within 48 hours are removed; if none remain,
            // onFailed(null) is called and no UI appears.
            if (isSplash) {
                //判断启动页是否需要检测权限(是否48小时)
                permissions = checkPermissionDeniedTimeliness(context, permissions, 48);
                if (permissions == null || permissions.length < 1) {
                    //48小时权限无变化，不检测权限
                    if (mPermissionCallBack != null) {
                        mPermissionCallBack.onFailed(null);
                    }
                    return;
                }
            }
            boolean willRequest = true;
            // The list starts empty on every call, so each distinct entry is added and willRequest
            // ends true whenever the array has at least one element.
            mHasRequestedList = new ArrayList<String>();
            if (permissions != null) {
                willRequest = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (!mHasRequestedList.contains(permissions[i])) {
                        mHasRequestedList.add(permissions[i]);
                        willRequest = true;
                    }
                }
            }
            if (willRequest) {
                Intent intent = new Intent(context, PermissionsHelper.class);
                // Stored before launch so the new Activity instance can report back through the
                // static field.
                PermissionsHelper.mPermissionCallBack = mPermissionCallBack;
                if (permissions != null) {
                    intent.putExtra("request", permissions);
                }
                if (isSplash) {
                    intent.putExtra("isSplash", isSplash);
                }
                intent.putExtra("allResultCallbackSuccess", allResultCallbackSuccess);
                // A negative request code means the caller gets no onActivityResult; results
                // arrive only through the static callback.
                ActivityCompat.startActivityForResult(context, intent, -1, null);
            } else {
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onSucessed(null);
                }
            }
        } else {
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onSucessed(null);
            }
        }
    }

    /**
     * Stamps each denied permission with the current time and removes each granted one, so a later
     * grant lifts the 48-hour suppression. Pairs beyond the shorter of the two arrays are ignored.
     */
    public static void markAllPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults, Context gContext) {
        if (permissions == null || grantResults == null) {
            return;
        }
        int count = grantResults.length;
        HashMap<String, String> map = null;
        SharedPreferencesManager preferences = null;
        try {
            preferences = new SharedPreferencesManager(gContext);
            map = preferences.getMapDataFromSharePreference(DENIED_TIMELINESS_KEY);
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        for (int index = 0; index < count; ++index) {
            if (index >= permissions.length) {
                break;
            }
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                long timer = new Date().getTime();
                map.put(permissions[index], String.valueOf(timer));
            } else if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                map.remove(permissions[index]);
            }
        }
        try {
            preferences.saveMapDataToSharePreference(DENIED_TIMELINESS_KEY, map);
        } catch (IOException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(RESULT_PERMISSIONS, permissions);
        bundle.putIntArray(RESULT_GRANTRESULTS, grantResults);
        // Only splash-originated results are written to the denial store.
        if (requestCode == PERMISSION_REQUEST_CODE_SPLASH) {
            markAllPermissionsDenied(permissions, grantResults, this);
        }
        // In this mode onSucessed fires whatever the user chose, so the callback must inspect the
        // bundle's grant results itself.
        if (allResultCallbackSuccess) {
            //所有的回调都要成功
            if (mPermissionCallBack != null) {
                //请求权限，开通权限
                mPermissionCallBack.onSucessed(bundle);
            }
            finish();
            return;
        }

        // Success needs a known request code, a non-empty result (an interrupted request yields
        // empty arrays) and no denial. hasAllPermissionsGranted also prunes denied entries from
        // mHasRequestedList.
        boolean needcheckAgain = (requestCode == PERMISSION_REQUEST_CODE || requestCode == PERMISSION_REQUEST_CODE_SPLASH)
                && grantResults.length > 0 && hasAllPermissionsGranted(permissions, grantResults);
        if (needcheckAgain) {
            isRequireCheck = true;
            if (mPermissionCallBack != null) {
                //请求权限，开通权限
                mPermissionCallBack.onSucessed(bundle);
            }
        } else {
            //请求权限，开通失败
            isRequireCheck = false;
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onFailed(bundle);
            }
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isForceClose is set only by the dialog's exit button.
        if (isForceClose) {
            finish();
        } else {
            if (isRequireCheck) {
                // Prefers the permissions passed in the extras; otherwise asks for whichever of
                // the app's dangerous permissions are still missing.
                String[] permissions = (mRequestPermissions != null && mRequestPermissions.length != 0) ?
                        mRequestPermissions : getLackPermissions(getPermisson(this), this);
                // With nothing to ask, it returns without requesting or finishing.
                if (permissions == null || permissions.length == 0) {
                    return;
                }
                requestPermissions(permissions);
            } else {
                // A resume while the flag is false skips requesting once and re-arms it for the
                // next resume.
                isRequireCheck = true;
            }
        }
    }

    /**
     * 申请权限
     */
    private void requestPermissions(String... permissions) {
        // The request code records the splash origin so onRequestPermissionsResult knows whether
        // to persist denial times.
        if (isSplash) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE_SPLASH);
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    private boolean isForceClose;

    /**
     * Walks grantResults by index and reads permissions at the same index; any PERMISSION_DENIED
     * makes the result false.
     */
    private boolean hasAllPermissionsGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean result = true;
        if (permissions != null && grantResults != null) {
            int length = grantResults.length;
            for (int i = 0; i < length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (mHasRequestedList.contains(permissions[i])) {
                        mHasRequestedList.remove(permissions[i]);
                    }
                    result = false;
                }
            }
        }
        return result;
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing the static callback after every finish means no later event from this instance
        // can reach it.
        mPermissionCallBack = null;
    }

    @Override
    public void onBackPressed() {
        // Back press counts as failure and reports a null bundle before the Activity closes.
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onFailed(null);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (mHasRequestedList == null) {
                mHasRequestedList = new ArrayList<String>();
            }
            // Extras written by checkPermission: the permission array, the splash flag and the
            // report-all flag.
            mRequestPermissions = intent.getStringArrayExtra("request");
            isSplash = intent.getBooleanExtra("isSplash", false);
            allResultCallbackSuccess = intent.getBooleanExtra("allResultCallbackSuccess", false);
            // A transparent full-screen layout lets only the system permission prompt show over
            // the caller.
            mLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mLayout.setBackgroundColor(Color.TRANSPARENT);
            mLayout.setLayoutParams(params);
            setContentView(mLayout);
            isRequireCheck = true;
        } else {
            // getIntent is null only for an Activity not launched through an Intent; the message
            // asks callers to use the static launcher.
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
    }

    /**
     * Builds the dialog once and reuses it. Exit sets isForceClose, reports failure and finishes;
     * Settings opens the app-details screen and finishes. It cannot be cancelled, so one of the
     * two buttons must be chosen.
     */
    private void showMissingPermissionDialog() {
        if (mNoticeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("帮助");
            builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isForceClose = true;
                    if (mPermissionCallBack != null) {
                        mPermissionCallBack.onFailed(null);
                    }
                    mNoticeDialog.dismiss();
                    finish();
                }
            });
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isForceClose = false;
                    startAppSettings();
                    mNoticeDialog.dismiss();
                    finish();
                }
            });
            builder.setCancelable(false);
            if (!isFinishing()) {
                mNoticeDialog = builder.show();
            }
        } else {
            // When reused, an already visible dialog is dismissed first so show() brings it up
            // afresh; nothing is shown while the Activity is finishing.
            if (!isFinishing() && mNoticeDialog.isShowing()) {
                mNoticeDialog.dismiss();
            }
            if (!isFinishing()) {
                mNoticeDialog.show();
            }
        }
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the system settings screen at this app's details page.
        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
