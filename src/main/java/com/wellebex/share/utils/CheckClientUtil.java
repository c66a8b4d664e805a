/*
 * Checks whether a share client is installed by loading its login class by name through
 * ClassManager and calling that class's install-check method by reflection. Each method uses the
 * current activity from HybridCore's page manager, cast to FragmentActivity. Any failure along the
 * way, such as a missing class or method, a failed cast or an exception from the check, is printed
 * and reported as false.
 */
package com.wellebex.share.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.plugin.ClassManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class CheckClientUtil {
    public static boolean isQQInstall(Context context) {
            try {
                FragmentActivity activity = (FragmentActivity)HybridCore.getInstance().getPageManager().getCurrentActivity();
                Class<?>  cls = ClassManager.getClass("com.wellebex.sharegmu.login.QQLogin");
                // The constructor and method signatures must match the loaded class exactly; a
                // mismatch throws, so the method returns false instead of failing visibly.
                Constructor<?> constructor = cls.getConstructor(Activity.class);
                Object qqLogin = constructor.newInstance(activity);
                Method method = cls.getMethod("isQQInstalled", Activity.class);
                // The cast unboxes the result, so a null return throws and also ends as false.
                return (boolean)method.invoke(qqLogin, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWxInstall(Context context) {
        try {
            FragmentActivity activity = (FragmentActivity)HybridCore.getInstance().getPageManager().getCurrentActivity();
            Class<?>  cls = ClassManager.getClass("com.wellebex.sharegmu.login.WeiXinLogin");
            Constructor<?> constructor = cls.getConstructor(Activity.class);
            Object wxLogin = constructor.newInstance(activity);
            // Unlike the other checks, this method is looked up and called with no arguments.
            Method method = cls.getMethod("isWXAppInstalled");
            return (boolean)method.invoke(wxLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWeiboInstall(Context context) {
        try {
            FragmentActivity activity = (FragmentActivity)HybridCore.getInstance().getPageManager().getCurrentActivity();
            Class<?>  cls = ClassManager.getClass("com.wellebex.sharegmu.login.WeiboLogin");
            Constructor<?> constructor = cls.getConstructor(Activity.class);
            Object weiboLogin = constructor.newInstance(activity);
            Method method = cls.getMethod("isWeiboInstalled", Activity.class);
            return (boolean)method.invoke(weiboLogin, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDingdingInstall(Context context) {
        try {
            FragmentActivity activity = (FragmentActivity)HybridCore.getInstance().getPageManager().getCurrentActivity();
            Class<?>  cls = ClassManager.getClass("com.wellebex.sharegmu.login.DingDingLogin");
            // This class is created through its no-argument constructor rather than one taking an
            // Activity; Class.newInstance also passes on checked exceptions from that constructor,
            // and the catch below still handles them.
            Object dingDingLogin = cls.newInstance();
            Method method = cls.getMethod("isDingDingInstalled", Activity.class);
            return (boolean)method.invoke(dingDingLogin, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
