/*
 * Runs the whole startup once. The kit is launched, a Screen is registered as the startup
 * listener, the controller's task chain is started, and a quote login is made alongside it. A
 * handler on the UI manager's startup listener passes the upgrade module's data to the upgrade
 * manager and collects the quote module's status values. The test pumps the main looper until the
 * startup has finished and status 20 has been seen. It then checks the finished task names, the
 * reported actions, the kept config centre answer and the unpacked files.
 */
package com.galrero.pbkit.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbkit.startup.PbStartupController.Dialog;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_ACTION;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_STATE;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Job 1: the startup controller's tasks (config centre, batch download, home decoration, upgrade check)
 * run against the HTTP stand-in and the update engine's stand-in, the startup listener hears each task
 * finish and the end of the startup, and the quote connect's states reach it through the UI loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbStartupControllerTest {

    /** Plays the startup screen: keeps what the controller reports, hands upgrade replies on as it does. */
    static class Screen implements PbStartupUIListener {
        /**
         * Set by init when the kit registers the screen; this is how the test reaches the
         * controller to start it.
         */
        PbStartupController controller;
        final List<String> tasks = new ArrayList<>();
        final List<STARTUP_ACTION> progress = new ArrayList<>();
        /**
         * The flag is volatile and the list adders are synchronized, because the test thread reads
         * what the callbacks write.
         */
        volatile boolean finished;

        @Override
        public void init(PbStartupController startupController) {
            controller = startupController;
        }

        @Override
        public void showDialog(Dialog msg, String text, PbUpgradeManager.PbUpdateInfo updateInfo, boolean noTip,
                               int trdMarket) {
        }

        @Override
        public void showMainScreen() {
        }

        @Override
        public void dismissDialog(Dialog msg) {
        }

        @Override
        public synchronized void onTaskFinish(String taskName) {
            tasks.add(taskName);
        }

        @Override
        public void onStartupFinish() {
            finished = true;
        }

        @Override
        public void onFailure(STARTUP_ACTION taskName, int cause, String message) {
        }

        @Override
        public synchronized void onStartupProcess(STARTUP_ACTION action, STARTUP_STATE state, int progressValue) {
            progress.add(action);
        }
    }

    @Test
    public void startupTasksRunAgainstTheServersAndReportDone() {
        // Started first, so the server is up before any startup task requests from it.
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the installed app's version (the manifest gives none yet)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.5.6";
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        Screen screen = new Screen();
        List<Integer> quoteStates = new ArrayList<>();
        // Registered before registerStartup and the task start, so no message from the upgrade
        // check or the quote connect arrives before it.
        PbUIManager.getInstance().getStartUpListner().regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int module = msg.getData().getInt("moduleId");
                // Module 90006 data with what 1000 is handed to the upgrade manager with a null
                // second argument, as a startup screen would do, so the upgrade task can reach its
                // finish.
                if (module == 90006 && msg.what == 1000) {
                    PbUpgradeManager.getInstance().processModuleData(msg.getData(), null);
                } else if (module == 90000 && msg.what == 1004) {
                    quoteStates.add(msg.getData().getInt("status"));
                }
            }
        });
        PbKitMain.getInstance().registerStartup(screen);
        screen.controller.configStartupTaskAndStart(true);
        // the quote connect of the startup: its states reach the startup listener through the UI loop
        assertEquals(0, PbHQConnectManager.getInstance().hqLogin(false));

        // Runs up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about ten seconds of
        // sleeping, until both conditions hold. The asserts below fail if either condition never
        // held.
        for (int i = 0; i < 200 && !(screen.finished && quoteStates.contains(20)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        assertTrue("startup finished", screen.finished);
        // Compared as sets, so the order in which tasks finish does not matter.
        assertEquals(new HashSet<>(Arrays.asList("ConfigCenter", "BatchDownload", "HomeDecorate", "Upgrade")),
                new HashSet<>(screen.tasks));
        // containsAll only, because the progress list may hold other actions and repeats.
        assertTrue(screen.progress.containsAll(Arrays.asList(STARTUP_ACTION.PB_CONFIG_CENTER,
                STARTUP_ACTION.PB_BATCH_DOWNLOAD, STARTUP_ACTION.PB_UPGRADE_START)));
        // the config centre's newer answer is kept, the native batch unpacked into pbres/native
        JSONObject body = (JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body");
        assertEquals("2", body.getAsString("opVersion"));
        // Read from the "reg" section of the config centre answer the task kept.
        assertEquals("http://127.0.0.1:18080/reg/", PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl"));
        String pageMap = new PbFileService(app).readFileWithPath("pbres/native/PbPageIdH5ModuleContrast.cfg");
        assertTrue(pageMap, pageMap.contains("906000"));
        // The controller's last action is the upgrade finish.
        assertEquals(STARTUP_ACTION.PB_UPGRADE_FINISH, screen.controller.getCurrentStartupAction());
        assertTrue("quote states " + quoteStates, quoteStates.contains(20));
    }
}
