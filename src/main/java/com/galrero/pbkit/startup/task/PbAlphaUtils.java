/*
 * Provides helpers for the task framework. They find the current process name from /proc cmdline,
 * falling back to a cached value from Application.getProcessName or a reflected ActivityThread
 * call. That name is used to test whether a task's mode or named process matches. Other helpers
 * sort tasks by priority and close streams and cursors, returning whether closing succeeded.
 */
package com.galrero.pbkit.startup.task;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

import java.io.Closeable;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PbAlphaUtils {

    /**
     * Holds only the fallback name; getCurrProcessName reads /proc again on every call.
     */
    private static String cachedProcessName;

    private static Comparator<PbTask> taskComparator = new Comparator<PbTask>() {
        @Override
        public int compare(PbTask o1, PbTask o2) {
            return compareByPriority(o1, o2);
        }

        private int compareByPriority(PbTask o1, PbTask o2) {
            // Sorts in ascending order, so a task with priority 1 runs before one with priority 5.
            return o1.getExecutePriority() - o2.getExecutePriority();
        }
    };

    /**
     * Read /proc/<pid>/cmdline
     * 返回的结果就是当前进程名
     */
    private static String readCmdline() {
        String cmdline = "/proc/" + android.os.Process.myPid() + "/cmdline";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cmdline);
            // A single read of at most 1024 bytes is made; trim strips the NUL terminator and
            // whitespace at both ends. A read that returns 0 or -1 gives null.
            byte[] buffer = new byte[1024];
            int len = fis.read(buffer);
            if (len > 0) {
                return new String(buffer, 0, len).trim();
            }
        } catch (Exception e) {
            PbLog.w(e.toString());
        } finally {
            closeSafely(fis);
        }
        return null;
    }

    /**
     * 尝试获得和缓存ProcessName
     *
     * @param context 上下文
     * @return ProcessName
     */
    private static String getCachedProcessName(Context context) {
        // A null context returns null without querying or filling the cache.
        if (context == null) {
            return null;
        }

        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        // If the query returns null, the cache stays empty and the next call queries again.
        cachedProcessName = queryProcessName();

        return cachedProcessName;
    }

    /**
     * 查询ProcessName
     */
    private static String queryProcessName() {
        // From API 28 the public API is used; older versions fall back to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        return readActivityThreadProcessName();
    }

    /**
     * 安全关闭
     */
    public static boolean closeSafely(Closeable stream) {
        if (stream == null) {
            return false;
        }

        try {
            stream.close();
            return true;
        } catch (Exception e) {
            PbLog.w(e.toString());
            return false;
        }
    }

    /**
     * 使用反射 获取当前进程的名字 兼容低版本
     */
    private static String readActivityThreadProcessName() {
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> clz = Class.forName("android.app.ActivityThread",
                    false, Application.class.getClassLoader()
            );
            Method method = clz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Exception e) {
            // Any reflection failure (missing class or method, access, invocation) yields null.
            return null;
        }

        return null;
    }

    public static String getCurrProcessName(Context context) {
        String processName = readCmdline();
        // The fallback is used only when cmdline gave null or an empty string.
        if (TextUtils.isEmpty(processName)) {
            if (context != null) {
                processName = getCachedProcessName(context);
            }
        }
        return processName;
    }

    public static boolean isInMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurrProcessName(context);
        // The comparison ignores case, and a null process name gives false. The context must be
        // non-null because getPackageName is called first.
        return packageName != null && packageName.equalsIgnoreCase(processName);
    }

    public static boolean isMatchMode(Context context, int mode) {
        // Mode 3 matches any process, 1 only the main process and 2 only other processes; any
        // other mode never matches. For example, mode 2 in the main process returns false.
        if (mode == 3) {
            return true;
        } else if (isInMainProcess(context)) {
            return mode == 1;
        } else {
            return mode == 2;
        }
    }

    public static boolean isMatchProcess(Context context, String processName) {
        // TextUtils.equals treats two nulls as equal, so a null name matches when no process name
        // can be found.
        return TextUtils.equals(processName, getCurrProcessName(context));
    }

    public static void sort(List<PbTask> tasks) {
        // Collections.sort is stable, so tasks with equal priority keep their insertion order.
        if (tasks.size() <= 1) {
            return;
        }
        Collections.sort(tasks, taskComparator);
    }

    public static boolean closeSafely(Cursor cursor) {
        if (cursor == null) {
            return false;
        }

        try {
            cursor.close();
            return true;
        } catch (Exception e) {
            PbLog.w(e.toString());
            return false;
        }
    }
}
