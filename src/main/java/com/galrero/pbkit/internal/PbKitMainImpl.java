/*
 * Boots the kit at app start: launchAppCommon stores the context and app version, sets up global
 * data and the UI loop, and unpacks the bundled pbres.zip into the files directory when the
 * version changed or a test reset is pending. It then picks a configuration path and starts
 * modules through PbModuleController. The shared preference keys "appoldver", "appresver" and
 * "testreset" carry extraction state between launches. Browser mode does the setup and extraction
 * but starts no modules.
 */
package com.galrero.pbkit.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.internal.PbStartupControllerImpl;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;

public class PbKitMainImpl extends PbKitMain {
    private final String tag = "PbKitMainImpl";
    /**
     * Static, so registerStartup and every instance share the context set by launchAppCommon; it
     * is null before that call.
     */
    private static Context appContext;
    private String appVersion = "";
    private PbStartupController startupController = new PbStartupControllerImpl();

    /**
     * Records the mode initGlobalData last set up; the browser path starts no modules.
     */
    public static boolean mForBrowser;

    public PbKitMainImpl() {
    }

    /**
     * Children go first because a directory deletes only when empty. If listFiles returns null, as
     * it does on an I/O error, only the directory itself is tried.
     */
    private void deleteRecursively(File f) {
        // 如果dir对应的文件不存在，则退出
        if (!f.exists()) {
            return;
        }

        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length != 0) {
                for (File child : files) {
                    deleteRecursively(child);
                }
                f.delete();
            } else {
                f.delete();
            }
        }
    }

    private void initGlobalData(boolean forBrowser) {
        PbPreferenceEngine.getInstance().init(appContext);

        if (forBrowser) {
            PbGlobalData.getInstance().initAppCommForBrowser(appContext, appVersion, "5.5.60.6");
            PbUIManager.getInstance().startUILoop();
        } else {
            PbGlobalData.getInstance().initAppComm(appContext, appVersion, "5.5.60.6");
            PbUIManager.getInstance().startLoop();
        }
        // Set on every call; launchAppCommon has already read the previous value and may replace
        // this one.
        PbGlobalData.CONF_PATH = "/pbres/native";
        mForBrowser = forBrowser;

    }

    /**
     * Returns true only when unzip reports a positive length. A null or empty oldVer always
     * extracts; one equal to ver, ignoring case, returns false at once. With forceExtract, the
     * folder named by the zip name before its first dot ("pbres.zip" gives "pbres") is deleted
     * first.
     */
    private boolean extractPbResources(String ver, String oldVer, String zipFileName, boolean forceExtract) {
        boolean result = true;
        File zip;
        try {
            int compareResult = 1;

            if (oldVer != null && !oldVer.isEmpty() && ver != null) {
                compareResult = ver.compareToIgnoreCase(oldVer);
            }

            if (compareResult == 0)
                return false;

            PbFileService.copyAssetFileToFiles(appContext, zipFileName);
            String path = appContext.getFilesDir().getAbsolutePath();
            zip = new File(path + "/" + zipFileName);

            File outputPath = new File(path);
            if (!outputPath.exists())
                outputPath.mkdirs();

            try {
                if (forceExtract) {
                    if (zipFileName != null && !zipFileName.isEmpty()) {
                        int end = zipFileName.indexOf(".");
                        if (end >= 0 && end < zipFileName.length()) {
                            String deleteFolder = zipFileName.substring(0, end);

                            deleteRecursively(new File(path + "/" + deleteFolder));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            long length = 0;
            // Zero or less counts as failure, yet the copied zip is still removed below.
            length = PbZipUtil.unzip(zip, outputPath);
            if (length <= 0)
                result = false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Removes the zip copied into the files directory; skipped when the outer catch has
            // already returned.
            deleteRecursively(zip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void launchAppCommon(Context context, boolean initTradeOnly, boolean forBrowser) {
        appContext = context;
        PbCacheManager.getInstance().init(context);
        // Read before initGlobalData overwrites CONF_PATH, so the empty check below sees the value
        // from before this launch.
        String confPathExt = PbGlobalData.CONF_PATH;

        String version;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = info.versionName;
            appVersion = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        initGlobalData(forBrowser);

        String oldVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appoldver", "");
        boolean unzipResult = false;
        boolean testReset = false;

        testReset = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset", false);
        if (testReset) {
            // A null oldVer forces extraction whatever the version; the flag is cleared so only
            // one launch is reset.
            unzipResult = extractPbResources(version, null, "pbres.zip", true);
            PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset", false);
        } else {
            boolean reset = false;
            // Stored "3.1" against current "3.2" differs, so the pbres folder is wiped and
            // re-unzipped; on a first run the stored value is "", which also differs.
            if (version.compareToIgnoreCase(oldVersion) != 0)
                reset = true;
            unzipResult = extractPbResources(version, oldVersion, "pbres.zip", reset);
        }

        // Only success records the version, so a failed unzip is retried next launch. For version
        // "3.2", "appresver" becomes "3.2.0" and "appoldver" becomes "3.2".
        if (unzipResult) {
            String resVer = "";
            if (version != null && !version.isEmpty())
                resVer = version + ".0";
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", resVer);
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appoldver", version);
        }

        if(false == forBrowser && PbGlobalData.getInstance().isAPPPoboZSCF())
        {
            PbJgManager.getInstance().copyFromAsset(appContext);
        }
        if (!forBrowser && TextUtils.isEmpty(confPathExt)) {
            String jgid = PbGlobalData.getInstance().getJGID();
            // An ID parsing to 1000 maps to "public", giving "pbres/public/conf" when no native
            // files exist.
            if (PbSTD.StringToInt(jgid) == 1000) {
                jgid = "public";
            }

            // A non-empty pbres/native wins over the per-ID folder; both paths are relative
            // because PbModuleControllerImpl.initialize prefixes the files directory.
            String nativePath = appContext.getFilesDir().getAbsolutePath()+"/pbres/native";
            File nativeFile = new File(nativePath);
            File[] files = nativeFile.listFiles();
            if(nativeFile.exists() && files != null && files.length > 0)
            {
                confPathExt = "pbres/native";
            }
            else
            {
                confPathExt = "pbres/" + jgid + "/conf";
            }

            PbGlobalData.CONF_PATH = confPathExt;
        }

        if(!forBrowser) {
            PbModuleController.getInstance().initialize(appContext, confPathExt);

            // Market module 90000 starts first; ID -1 falls to the default branch that starts the
            // speed trade, trade, update and cloud notice modules.
            PbHQController.getInstance().startModule(90000, "");
            PbModuleController.getInstance().startModule(-1, null, null, "");
        }
    }

    @Override
    public String getModuleWorkPath() {
        return PbModuleController.getInstance().getModuleWorkPath();
    }

    @Override
    public int queryModule(String queryStringID, int queryNumberID, Object obj) {
        return PbModuleController.getInstance().queryModule(queryStringID, queryNumberID, obj);
    }

    @Override
    public void destroy() {
        PbModuleController.getInstance().destroy();
    }

    @Override
    public void registerStartup(PbStartupUIListener listener) {
        if (startupController == null) {
            startupController = new PbStartupControllerImpl();
        }
        // Passes the static context, which is null unless launchAppCommon ran first.
        startupController.init(listener, appContext);
    }
    @Override
    public void unregisterStartup() {
        startupController = null;
    }
}
