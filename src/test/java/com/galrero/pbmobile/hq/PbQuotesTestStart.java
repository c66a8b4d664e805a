package com.galrero.pbmobile.hq;

import android.app.Application;

import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.stubs.engine.StubMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app's start as far as the quote screens need it, for the quotes tests. */
public final class PbQuotesTestStart {
    private PbQuotesTestStart() {
    }

    /** As the startup's initAppData: common start, private settings (market, title, my-quotes configs), indicators, the shipped config centre; the quote connection and, once it is up, the startup's data query (option base data, sector pools, holidays). */
    public static void start() {
        StubMarket.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's version, which the start compares with the unpacked resources'.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.5.60";
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        PbGlobalData.getInstance().initAppPrivate(app);
        PbConfigCenterUtils.getInstance(app).checkConfigInPbresAndFiles(false); // the config centre the app ships
        PbMineHQDataManager.getInstance().setContextAndData(app);
        PbIndexManager.getInstance().initIndexFromFile(app);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(app);
        PbHQController.getInstance().HQConnect(0, "{\"info\":{},\"market\":[\"2000\",\"2100\",\"1000\",\"1001\",\"1020\",\"3000\"]}");
        ShadowLooper.idleMainLooper();
        PbStartupDataQuery.getInstance().startDataQuery(800000);
        ShadowLooper.idleMainLooper();
        PbMobileApplication.APP_STATUS = 1; // what the startup sets once it has finished
    }

    public static void stop() {
        PbMobileApplication.APP_STATUS = -1; // its value before the startup
        PbHQController.getInstance().stopModule(90000);
        PbUIManager.getInstance().stopLoop();
    }

    /** Runs the main looper while the engine stand-in's threads answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
