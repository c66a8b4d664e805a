/*
 * Records an uncaught exception to a dated text file and can later upload a zipped folder of such
 * files to a server. init stores the Context and installs this object as the default
 * uncaught-exception handler. On a crash, saveCrash fills the appInfo, deviceInfo, procStatus and
 * memInfo fields in turn, and writeCrashLog joins them with the stack trace into one file. The
 * process is then ended. uploadRequest is separate: it zips one date folder, posts it as multipart
 * form data, and reports the result through OnCrashLogUploadCallback.
 */
package com.galrero.pbmobile;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,
 * 并记录错误报告.
 */
public class PbCrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = PbCrashHandler.class.toString();

    /**
     * Computed once when the class loads from the cache manager's directory; every log folder and
     * upload zip lives under it.
     */
    public static final String CRASH_LOG_DIR = PbCacheManager.getInstance().getPbMobileCacheDir() + "/CrashLog/";
    public static final String CRASH_LOG_EXTENSION = ".txt";
    /**
     * The file name uses this pattern and the folder uses the day-only pattern below, so each
     * day's crashes share one folder and files sort by time.
     */
    public static final String CRASH_LOG_DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    public static final String CRASH_LOG_DATE_DIR_PATTERN = "yyyyMMdd";
    private static final String VERSION_LABEL = "Version: ";


    /**
     * Set only by init; collectAppInfo, collectDeviceInfo, collectMemInfo and uploadRequest all
     * read it.
     */
    private Context context;

    /**
     * CrashHandler实例
     */
    private static PbCrashHandler instance = new PbCrashHandler();

    /**
     * Filled by the collect methods during saveCrash and read by writeCrashLog, so writeCrashLog
     * must run after them.
     */
    private String appInfo = "";
    private String deviceInfo = "";
    private String procStatus = "";
    private String memInfo = "";

    /**
     * 保证只有一个CrashHandler实例
     */
    private PbCrashHandler() {
    }

    /**
     * Builds a brace-delimited block of key = value lines for appInfo and marks in preferences
     * that a crash log exists.
     */
    private void collectAppInfo(Context ctx) {
        StringBuilder appInfoSb = new StringBuilder();

        // If the upgrade manager has no resource version, the last value saved under "appresver"
        // is used instead; both may be empty or null, and that is written as is.
        String ver = PbUpgradeManager.getInstance().getCurrentResVer();
        if (ver == null || ver.isEmpty()) {
            String savedVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedVer != null && !savedVer.isEmpty()) {
                ver = savedVer;
            }
        }

        appInfoSb.append("{").append("\n")
                .append("    ").append("brokerId = ").append(PbGlobalData.getInstance().getJGID_Pub()).append("\n")
                .append("    ").append("appPackage = ").append(ctx.getApplicationInfo().processName).append("\n")
                .append("    ").append("appVer = ").append(ver).append("\n")
                .append("    ").append("appSdkVer = ").append("5.5.60.6").append("\n")
                .append("    ").append("appSdkDate = ").append("2022-02-10").append("\n")
                .append("    ").append("phone = ").append(PbGlobalData.getInstance().getPhoneNum()).append("\n")
                .append("    ").append("phoneModel = ").append(Build.BRAND + " " + Build.MODEL).append("\n")
                .append("    ").append("phoneOs = ").append("Android " + Build.VERSION.RELEASE).append("\n")
                .append("}").append("\n").append("\n");

        appInfo = appInfoSb.toString();

        // This flag is set every time the block is built, which happens only inside saveCrash.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", true);

    }

    /**
     * Reads a whole text file into procStatus, ending each line with CRLF; a missing or unreadable
     * file leaves procStatus empty.
     */
    private void readFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        RandomAccessFile reader = null;
        try {
            // Cleared first so a failed read never leaves text from an earlier call.
            procStatus = "";
            reader = new RandomAccessFile(filePath, "r");

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\r\n");
            }

            procStatus = stringBuilder.toString();

        } catch (FileNotFoundException e) {
            procStatus = "";
            e.printStackTrace();
        } catch (IOException e) {
            procStatus = "";
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static PbCrashHandler getInstance() {
        // The field is already set when the class loads, so this branch only runs if it has been
        // set to null.
        if (instance == null) {
            instance = new PbCrashHandler();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String collectMemInfo() {
        try {
            ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (actvityManager == null) {
                return memInfo;
            }

            // Asks for this process only, so at most index 0 is used.
            Debug.MemoryInfo[] memInfoArray = actvityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

            if (memInfoArray.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                memInfo = "java_mem: " + memInfoArray[0].getMemoryStat("summary.java-heap") + "\n"
                        + "native_mem: " + memInfoArray[0].getMemoryStat("summary.native-heap") + "\n"
                        + "graphics_mem: " + memInfoArray[0].getMemoryStat("summary.graphics") + "\n"
                        + "stack_mem: " + memInfoArray[0].getMemoryStat("summary.stack") + "\n"
                        + "code_mem: " + memInfoArray[0].getMemoryStat("summary.code") + "\n"
                        + "private_other_mem: " + memInfoArray[0].getMemoryStat("summary.private-other") + "\n"
                        + "system_mem: " + memInfoArray[0].getMemoryStat("summary.system") + "\n"
                        + "total_pss_mem: " + memInfoArray[0].getMemoryStat("summary.total-pss") + "\n"
                        + "total_swap_mem: " + memInfoArray[0].getMemoryStat("summary.total-swap") + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memInfo;
    }

    /**
     * 初始化
     */
    public void init(Context ctx) {
        // Must run before a crash or an upload, since saveCrash and uploadRequest read this
        // context.
        context = ctx;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, including its two-second pause, before activities are finished
        // and the process exits.
        saveCrash(ex, thread);

        //打印日志
        ex.printStackTrace();

        //结束程序
        PbActivityStack.getInstance().finishAllActivity();

        // 退出程序
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 收集错误信息并保存崩溃日志.
     */
    private void saveCrash(Throwable ex, Thread thread) {
        // Null means nothing to record, so no folder is made and no collectors run.
        if (ex == null) {
            return;
        }

        PbFileService.makeDir(CRASH_LOG_DIR);

        // Both patterns format the same Date in GMT+08, so the file name and its folder always
        // agree on the day.
        SimpleDateFormat sdf = new SimpleDateFormat(CRASH_LOG_DATE_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        String startDate = sdf.format(date);
        String thisDate = startDate;
        String filename = thisDate + CRASH_LOG_EXTENSION;

        sdf = new SimpleDateFormat(CRASH_LOG_DATE_DIR_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String datePath = sdf.format(date);

        //appInfo
        collectAppInfo(context);

        //deviceInfo
        collectDeviceInfo(context);

        //procStatus
        int pid = android.os.Process.myPid();
        // Reads the kernel's status text for this process id into procStatus.
        readFile("/proc/" + pid + "/status");

        //memInfo
        collectMemInfo();

        //crashInfo
        writeCrashLog(ex, datePath, filename, startDate);

        try {
            // Pauses two seconds after the file is written, before control returns to
            // uncaughtException.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            PbLog.e(TAG, "Error :" + "InterruptedException");
        }
    }


    /**
     * 收集程序崩溃的设备信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // The version comes from global data; the PackageInfo is only checked for null.
                deviceInfo += VERSION_LABEL + PbGlobalData.getInstance().getAppVersion() + "\n";
            }
        } catch (PackageManager.NameNotFoundException e) {
            PbLog.e(TAG, "Error while collect package info NameNotFoundException");
        }
        //crashInfo
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo += (field.getName() + ": " + field.get(null) + "\n");
            } catch (Exception e) {
                PbLog.e(TAG, "Error while collect crash info Exception");
            }
        }

    }

    /**
     * Writes the report to CRASH_LOG_DIR/datePath/filename. Sections go in this order: timestamp,
     * app block, memory lines, device lines, stack traces, proc status. Any exception is logged
     * and not rethrown, so the handler still goes on to exit.
     */
    private void writeCrashLog(Throwable ex, String datePath, String filename, String startDate) {
        PrintWriter printWriter = null;
        try {

            StringWriter writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Prints each cause in the chain after the top-level trace, walking getCause until
            // null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = writer.toString();
            String data = startDate + "\n" + appInfo + "\n" + memInfo + "\n" + deviceInfo + result + "\n" + procStatus;

            String filePath = CRASH_LOG_DIR + datePath;
            File dir = new File(filePath);
            // The day folder may not exist yet on the first crash of a day.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = CRASH_LOG_DIR + datePath + "/" + filename;
            File crashLog = new File(filePath);
            PbFileService.saveDataToFile(crashLog, data);
        } catch (Exception e) {
            PbLog.e(TAG, "an error occured while writing report file...Exception");
        } finally {
            PbFileService.close(printWriter);
        }
    }

    /**
     * Result of one uploadRequest call: onFailure if the zip cannot be attached or the HTTP post
     * fails, onSuccess after the local files are deleted.
     */
    public interface OnCrashLogUploadCallback {
        void onSuccess();

        void onFailure();
    }

    ;

    /**
     * Zips the crash log's date folder to CRASH_LOG_DIR/<id>.zip and posts it with device and app
     * fields to the crash-log server URL plus the broker id. A null crashLog returns without
     * calling the callback; a null callback is allowed.
     */
    public void uploadRequest(PbCrashLogBean crashLog, String phoneNum, final OnCrashLogUploadCallback uploadCallback) {
        if (crashLog == null) {
            return;
        }

        // 压缩
        String zipFileName = String.valueOf(crashLog.id);
        final String dateDirPath = crashLog.dateDirPath;
        String zipFileDir = CRASH_LOG_DIR;
        // For id 7 the archive is CRASH_LOG_DIR + "7.zip", the same path built into zipPath below.
        PbZipUtil.zip(dateDirPath, zipFileDir, zipFileName + ".zip");


        //上传
        String jgId = PbGlobalData.getInstance().getJGID_Pub();
        String url = PbGlobalData.getInstance().getCrashLogServer() + jgId;
        final String zipPath = zipFileDir + zipFileName + ".zip";
        File file = new File(zipPath);

        String ver = PbUpgradeManager.getInstance().getCurrentResVer();
        if (ver == null || ver.isEmpty()) {
            String savedVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedVer != null && !savedVer.isEmpty()) {
                ver = savedVer;
            }
        }

        RequestParams params = new RequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID_Pub());

            params.put("phone", phoneNum);
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.5.60.6");
            params.put("appSdkDate", "2022-02-10");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", ver);
            // If the zip is missing, FileNotFoundException stops the remaining params here. The
            // request is then not sent.
            params.put("file", file, "multipart/form-data");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (uploadCallback != null) {
                uploadCallback.onFailure();
            }
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Connection and response timeout of ten seconds; a timeout ends in onFailure.
        client.setTimeout(10000);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                PbLog.i("upload", "upload success");
                PbToastUtils.showToast("日志上传成功");

                // On success both the source folder and the zip are removed so the same logs are
                // not uploaded again; on failure both are kept for a retry.
                PbDeleteFileUtil.delete(dateDirPath);
                PbDeleteFileUtil.delete(zipPath);

                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                PbLog.i("upload", "upload failure");
                PbToastUtils.showToast("日志上传失败");

                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }
        });

    }
}
