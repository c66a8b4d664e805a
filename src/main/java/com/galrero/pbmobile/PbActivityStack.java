/*
 * Keeps a static stack of wrappers for the app's activities, each recording whether the activity
 * has been resumed. Lifecycle callers register activities with addActivity, mark them with
 * activityOnResume and drop them with removeActivity. currentActivity first asks the framework's
 * activity thread through reflection and, failing that, prunes finishing entries off the stack top
 * and returns the newest resumed one. AppExit either exits at once or asks on that activity first.
 * exitApp then tears down connections, SDKs, notifications, the UI loop and all activities before
 * killing the process.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.sdk.PbOnAppExitCallback;
import com.galrero.pbmobile.utils.PbWeakArrayList;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Stack;

public class PbActivityStack extends PbWeakArrayList<PbActivityStack.PbActivity>
{
    private static final String TAG = "ActivityStack";
    /**
     * Static, so it is shared across the singleton; null until addActivity, activityOnResume or
     * removeActivity first creates it. Index 0 is the oldest entry and the top is the newest
     * added.
     */
    private static Stack<PbActivity> activities;
    private static PbActivityStack instance;
    private PbOnAppExitCallback exitCallback;

    /**
     * Pairs an activity with a resumed flag. The flag starts false, is set only by
     * activityOnResume and is never cleared here.
     */
    public class PbActivity
    {
        public Activity activity;
        public boolean resumed;

        private PbActivity()
        {
            resumed = false;
        }
    }

    private PbActivityStack()
    {

    }

    /**
     * 销毁
     */
    private void finishAndRemove(Activity activity)
    {
        Activity target = activity;
        if (target != null)
        {
            // Walks downward so removing index i never shifts entries still to be visited. Every
            // wrapper for the same activity is dropped, not just the first.
            for (int i = activities.size() - 1; i >= 0; i--)
            {
                PbActivity entry = activities.get(i);
                if (null != entry && entry.activity == target)
                {
                    activities.remove(i);
                }
            }
            // Skips finish() when the activity is already finishing, so it is not finished twice.
            if (!target.isFinishing())
            {
                target.finish();
            }
        }
    }

    private static void onExitCancelled(View view)
    {
    }

    private void onExitConfirmed(View view) {
        exitApp();
    }

    /**
     * 清除所有通知
     */
    private void cancelNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) PbMobileApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static Activity getGlobleActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException
    {
        Activity currentActivity = null;
        // Reads framework internals by reflection; a missing class, method or field surfaces as
        // one of the declared checked exceptions, which currentActivity swallows.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
        Map activities = null;
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);

        activities = (Map) activitiesField.get(activityThread);

        int size = activities.size();

        for (Object activityRecord : activities.values())
        {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);

            // With a single record, it is returned whether paused or not. Otherwise the first
            // unpaused record in the map's iteration order wins, and null results when all are
            // paused.
            if (size == 1)
            {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                currentActivity = (Activity) activityField.get(activityRecord);
                break;
            }

            if (!pausedField.getBoolean(activityRecord))
            {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                currentActivity = (Activity) activityField.get(activityRecord);
                break;
            }
        }
        return currentActivity;
    }


    /**
     * Lazily creates the single instance on first call; the constructor is private, so this is the
     * only way to get one.
     */
    public static PbActivityStack getInstance()
    {
        if (null == instance)
        {
            instance = new PbActivityStack();
        }

        return instance;
    }

    public void AppExit(boolean showDialog)
    {
        if (showDialog)
        {
            showExitDialog();
        } else
        {
            exitApp();
        }
    }

    public void activityOnResume(Activity active)
    {
        if (null == activities)
        {
            activities = new Stack<PbActivity>();
        }

        // Only the first matching wrapper is marked. An activity that was never added is silently
        // ignored.
        for (int i = 0; i < activities.size(); i++)
        {
            PbActivity activity = activities.get(i);
            if (null != activity)
            {
                if (activity.activity == active)
                {
                    activity.resumed = true;
                    break;
                }
            }
        }
    }

    public void addActivity(Activity active)
    {
        if (null == activities)
        {
            activities = new Stack<PbActivity>();
        }

        // There is no duplicate check, so adding the same activity twice yields two wrappers.
        // finishAndRemove drops both, while removeActivity drops one per call.
        PbActivity activityStruct = new PbActivity();
        activityStruct.activity = active;
        activities.add(activityStruct);
    }

    /**
     * 关闭所有连接
     */
    public void closeHQConnection()
    {
        PbHQController.getInstance().HQDisconnect(-1);
        PbLog.d("killProcess", " disconnect all connection");
    }

    public Activity currentActivity()
    {
        //使用反射的方法得到当前的Activity
        Activity activity = null;
        try
        {
            // Any reflection failure is ignored and the stack-based lookup below is used instead.
            activity = getGlobleActivity();
        } catch (Exception e)
        {
        }

        if (null != activity)
        {
            return activity;
        }
        //使用栈中的记录查找
        if (activities == null || activities.size() == 0)
        {
            return null;
        }

        PbActivity activity2 = activities.lastElement();
        // Pops finishing activities off the top until a live one, a null activity or an empty
        // stack is reached. For example, [A, B finishing, C finishing] loses C, then B, leaving A
        // on top.
        while (null != activity2.activity && activity2.activity.isFinishing())
        {
            activities.remove(activity2);
            if (activities.size() <= 0)
            {
                break;
            }
            activity2 = activities.lastElement();
        }

        int count = activities.size();
        if (count <= 0)
        {
            return null;
        }

        // Scans from the top, so the most recently added resumed activity is returned. If none was
        // ever resumed, null results even though the stack is not empty.
        for (int i = count - 1; i >= 0; i--)
        {
            activity2 = activities.get(i);
            if (activity2 != null && activity2.resumed)
            {
                return activity2.activity;
            }
        }

        return null;
    }

    /**
     * 结束栈顶的Activity
     */
    public void finishActivity()
    {
        // Covers both the never-created and the empty stack, since lastElement throws on empty.
        if (activities == null || activities.isEmpty())
        {
            return;
        }
        PbActivity activity = activities.lastElement();
        // finishAndRemove drops every wrapper holding that activity, then finishes it.
        finishAndRemove(activity.activity);
    }

    /**
     * 销毁指定类的Activity
     */
    public void finishActivity(Class<?> cls)
    {
        // Matching uses exact class equality, so subclasses of cls are not finished.
        if (activities == null)
            return;
        Activity target = null;
        PbActivity activity;
        for (int i = 0; i < activities.size(); i++)
        {
            activity = activities.get(i);
            if (null != activity)
            {
                target = activity.activity;
                if (null != target)
                {
                    if (target.getClass().equals(cls))
                    {
                        finishAndRemove(activity.activity);
                        // Steps the index back so the loop looks again at the position the removal
                        // just vacated.
                        i--;
                    }
                }
            }
        }
    }

    public void finishAllActivity()
    {
        if (activities == null)
        {
            return;
        }
        PbActivity activity;
        // Finishes each activity without checking isFinishing. Afterwards the whole stack is
        // cleared in one step instead of entry by entry.
        for (int i = 0; i < activities.size(); i++)
        {
            activity = activities.get(i);
            if (null != activity)
            {
                if (null != activity.activity)
                {
                    activity.activity.finish();
                }
            }
        }
        activities.clear();
    }

    /**
     * 获得栈中元素个数
     *
     * @return 个数
     */
    public int getActivityCount()
    {
        if (activities == null)
        {
            return 0;
        }

        return activities.size();
    }

    /**
     * Returns the oldest PbBaseMainActivity in the stack, cast to PbBaseActivity, or null if none
     * is registered.
     */
    public PbBaseActivity getMainActivity()
    {
        if (activities == null)
        {
            return null;
        }
        PbActivity activity;
        for (int i = 0; i < activities.size(); i++)
        {
            activity = activities.get(i);
            if (null != activity)
            {
                if (activity.activity instanceof PbBaseMainActivity)
                {
                    return (PbBaseActivity) (activity.activity);
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first matching wrapper and does not finish the activity; creating an empty
     * stack here just makes later calls see a non-null stack.
     */
    public void removeActivity(Activity act)
    {
        if (null == activities)
        {
            activities = new Stack<PbActivity>();
        }

        PbActivity activity;
        for (int i = 0; i < activities.size(); i++)
        {
            activity = activities.get(i);
            if (null != activity)
            {
                if (activity.activity == act)
                {
                    activities.remove(activity);
                    break;
                }
            }
        }
    }

    /**
     * The callback runs first in exitApp, before any connection or SDK is shut down.
     */
    public void setOnAppExitCallback(PbOnAppExitCallback callback)
    {
        this.exitCallback = callback;
    }

    /**
     * Order is callback, quote disconnect, SDK uninit, notifications, UI loop stop, finishing
     * activities, then the kill. An exception in any step is printed and skips every later step,
     * including the kill.
     */
    private void exitApp() {
        try {
            if (exitCallback != null) {
                exitCallback.onAppExit();
            }
            closeHQConnection();
            PbQualerexManagerInterface qualerexInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
            if(qualerexInterface != null)
            {
                qualerexInterface.unInitQualeRex();
            }
            cancelNotifications();
            PbLog.d(TAG, "killProcess is calling");
            PbUIManager.getInstance().stopLoop();
            finishAllActivity();
            ActivityManager activityManager = (ActivityManager) PbMobileApplication
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            PbLog.d(TAG, "killing bg process");
            PbLog.d(TAG, "os killing process");
            // Terminates this app's own process, so the log call after it normally never runs.
            Process.killProcess(Process.myPid());
            PbLog.d(TAG, "exit(0)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no current activity can be found, there is nothing to show a dialog on, so the app
     * exits without asking.
     */
    private void showExitDialog() {
        Activity activity = currentActivity();
        if (null == activity) {
            exitApp();
            return;
        }
        // The dialog cannot be cancelled by back or an outside touch, so only its buttons close
        // it. The positive button exits, while the negative handler does nothing itself.
        new PbAlertDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.IDS_TuiChuChengXu))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(activity.getResources().getString(R.string.IDS_QueDing), view -> PbActivityStack.this.onExitConfirmed(view))
                .setNegativeButton(activity.getResources().getString(R.string.IDS_QuXiao), view -> onExitCancelled(view))
                .show();
    }
}
