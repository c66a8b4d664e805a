/*
 * Checks whether native .so libraries are present in the app, and shows a long toast on the main
 * thread when one is missing in a debuggable build. The two static checks look only in the
 * application's nativeLibraryDir for a fixed library name, and they return the result in every
 * build. checkSoExist does its work only in debuggable builds. If the file is not in
 * nativeLibraryDir, it also searches the class loader's native library directories through
 * reflection before warning, and it returns nothing.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PbSoChecker {
    private static final String TAG = "PbSoChecker";
    /**
     * Reads the private pathList field declared on the class loader's superclass, then
     * DexPathList.nativeLibraryDirectories, and tests each directory for soName. That field holds
     * a List<File> from Android M onward and a File[] before, hence the version branch. Any
     * reflection failure, such as a missing field, is printed and reported as false.
     */
    private boolean hasLibraryInClassLoaderPaths(String soName) {
        try {
            ClassLoader loader = getClass().getClassLoader();
            Field fPathList = loader.getClass().getSuperclass().getDeclaredField("pathList");
            fPathList.setAccessible(true);
            Object pathList = fPathList.get(loader);
            Class<?> classPathList = Class.forName("dalvik.system.DexPathList");
            Field fnativeLibraryDirectories = classPathList.getDeclaredField("nativeLibraryDirectories");
            fnativeLibraryDirectories.setAccessible(true);
            Object nativeLibList = fnativeLibraryDirectories.get(pathList);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (File path : (List<File>)nativeLibList) {
                    if (new File(path.getAbsolutePath() + "/" + soName).exists()) {
                        return true;
                    }
                }
            } else {
                for (File path : (File[])nativeLibList) {
                    if (new File(path.getAbsolutePath() + "/" + soName).exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The toast is posted through a main-looper Handler, so the check can be called from any
     * thread; release builds get no toast but still get the false result.
     */
    public static boolean checkQualeRexSoExist(final Context context) {
        String soName = "libQualerexVideoSDK_Android.so";
        File file = new File(context.getApplicationInfo().nativeLibraryDir, soName);
        boolean exists = file.exists();
        // 检查 SO 文件是否存在，并且是否为调试应用
        if (!exists && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            String msg =  soName +" not found!";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
        return exists;
    }

    public static boolean checkOCRSoExist(final Context context) {
        String soName = "libocr-sdk.so";
        File file = new File(context.getApplicationInfo().nativeLibraryDir, soName);
        boolean exists = file.exists();
        // 检查 SO 文件是否存在，并且是否为调试应用
        if (!exists && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            String msg = soName +" not found!";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
        return exists;
    }
    /**
     * The message shows the nativeLibraryDir path even when the class-loader search was also
     * tried. Exceptions from either lookup are caught and printed.
     */
    public void checkSoExist(final Context context,final String soName) {
        // 仅调试应用检查 SO 文件是否存在
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                File file = new File(context.getApplicationInfo().nativeLibraryDir, soName);
                boolean exists = file.exists();
                if (!exists) {
                    exists = hasLibraryInClassLoaderPaths(soName);
                }
                if (!exists) {
                    String msg = soName + " not found in path: " + file.getAbsolutePath();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
