/*
 * Stateless static helpers for Android activity and window work. They cover foreground and launch
 * checks built on ActivityManager task and process lists, a device summary string, file-to-Uri
 * conversion through FileProvider, screenshot blocking driven by activity or fragment lifecycle
 * callbacks, and window sizing as a fraction of the display. isForeground checks process
 * importance on API 21 and later and falls back to the top-task check below that.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbMobileApplication;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class PbActivityUtils {

    /**
     * Private constructor: all members are static, so the class is never instantiated.
     */
    private PbActivityUtils() {

    }

    /**
     * Looks only at the most recent task and returns true when its top activity belongs to this
     * app's package; get(0) requires getRunningTasks to report at least one task.
     */
    private static boolean isAppRunningForeground(Context context) {

        ActivityManager.RunningTaskInfo info = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        String packageName = info.topActivity.getPackageName();

        boolean isRunningForeground = !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
        PbLog.d("isRunningForeground=" + isRunningForeground);
        return isRunningForeground;
    }

    /**
     * Gathers the class names of the activities declared for this package; a failed lookup or no
     * declared activities leaves the set empty, so callers see no match.
     */
    private static HashSet<String> getActivityClassNames(Context context) {
        HashSet<String> activityClassNames = new HashSet<>();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null && info.activities != null) {
            for(ActivityInfo activityInfo : info.activities) {
                activityClassNames.add(activityInfo.name);
            }
        }
        return activityClassNames;
    }

    /**
     * 获取手机信息
     *
     * @return 手机信息字符串
     */
    public static String getPhoneInfo() {
        // Concatenates Build fields into one line of name: value pairs separated by commas, e.g.
        // "Product: x, CPU_ABI: y, ..., USER: z".
        String str = "Product: " + android.os.Build.PRODUCT;
        str += ", CPU_ABI: " + android.os.Build.CPU_ABI;
        str += ", TAGS: " + android.os.Build.TAGS;
        str += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
        str += ", MODEL: " + android.os.Build.MODEL;
        str += ", SDK: " + android.os.Build.VERSION.SDK;
        str += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
        str += ", DEVICE: " + android.os.Build.DEVICE;
        str += ", DISPLAY: " + android.os.Build.DISPLAY;
        str += ", BRAND: " + android.os.Build.BRAND;
        str += ", BOARD: " + android.os.Build.BOARD;
        str += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
        str += ", ID: " + android.os.Build.ID;
        str += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
        str += ", USER: " + android.os.Build.USER;
        return str;
    }

    /**
     * 兼容android N的file://形式的uri转换
     *
     * @param context context
     * @param file    file
     * @return uri
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (context != null && file != null) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                String authority = context.getPackageName();
                // An empty package name is passed on without the suffix.
                if (!TextUtils.isEmpty(authority)) {
                    authority = authority + ".fileprovider";
                }
                try {
                    imageUri = FileProvider.getUriForFile(context, authority, file);
                } catch (Exception e) {
                    imageUri = Uri.fromFile(file);
                }
            } else {
                imageUri = Uri.fromFile(file);
            }
            return imageUri;
        } else {
            return null;
        }
    }

    /**
     * True as soon as one of up to 1000 running tasks has a base activity whose class is declared
     * by this app, i.e. a task rooted in this app exists; otherwise false.
     */
    public static boolean isAppLaunched(Context context) {
        HashSet<String> activityClassNames = getActivityClassNames(context);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1000);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (activityClassNames.contains(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForeground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns false before querying the system for a null context, or when the activity
            // stack has no main activity and APP_STATUS is not 1.
            if(context == null || (PbActivityStack.getInstance().getMainActivity() == null && PbMobileApplication.APP_STATUS != 1)){
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            // getRunningAppProcesses can return null, which is treated as not in the foreground.
            if(processInfos == null){
                return false;
            }
            // Only the process named after the package counts, and only IMPORTANCE_FOREGROUND
            // returns true; visible or service importance, or no matching process, gives false.
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    PbLog.d("process_im", " process importance" + appProcess.importance);
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return isAppRunningForeground(context);
        }
    }

    public static boolean isTopActivity(Activity activity){
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // With no running task reported the result is false.
        if (runningTaskInfos.size() > 0) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            return "".equals(topActivity.getPackageName());
        }
        return false;
    }

    /**
     * 设置activity界面是否禁止截屏
     * @param activity 目标界面
     * @param isSecureScreen 是否禁止截屏
     */
    public static void screenSecureForActivity(@NonNull PbBaseActivity activity, boolean isSecureScreen) {
        // Turning protection off just clears FLAG_SECURE now and attaches no listener.
        if(!isSecureScreen){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        //activity下需用空界面来处理
        final PbLifecycleFragment fragment = new PbLifecycleFragment();
        // commit only schedules the add, so the listener set on the next line is attached before
        // the transaction runs; the flag is then added on each resume and cleared on stop, so the
        // window is protected only while the activity is in the foreground.
        activity.getFragmentManager().beginTransaction().add(fragment, "empty").commit();
        fragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged(){
            @Override
            public void onActivityResume(Activity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStop(Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });

    }

    /**
     * fragment界面显示时禁止截屏，离开时恢复
     * @param fragment 目标fragment
     */
    public static void screenSecureForFragment(@NonNull PbBaseFragment fragment){

        fragment.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
            @Override
            public void onFragmentResumeChanged(boolean resumed) {
                // The flag follows the fragment's resumed state; getActivity() must be non-null
                // whenever this callback fires.
                if(resumed){
                    fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }else{
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * 设置界面宽高
     * @param mContext context
     * @param window 目标窗口
     * @param widthRatio 宽度占屏幕比例，小于0时不修改
     * @param heightRatio 高度占屏幕比例，小于0时不修改
     */
    public static void setupWindowSize(Context mContext, Window window, float widthRatio, float heightRatio) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Point size = new Point();
            display.getSize(size);
            // A negative ratio keeps the current value; otherwise the display size is scaled and
            // truncated, e.g. width 1080 at 0.9 gives 972, and a ratio of 0 gives 0 rather than
            // leaving the value unchanged.
            attributes.width = widthRatio < 0 ? attributes.width : (int) (size.x * widthRatio);
            attributes.height = heightRatio < 0  ? attributes.height : (int) (size.y * heightRatio);
            // setAttributes is what makes the window apply the new width and height.
            window.setAttributes(attributes);
        }
    }

}
