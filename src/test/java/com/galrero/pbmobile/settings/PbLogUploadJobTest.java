package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 7 from the main frame's "mine" tab: the log upload page lists the crash log days newest first, each row drawn
 * with its date (target/log_upload.png), asks for a phone number, and sends the day tapped to the log server (the
 * stand-in on this machine), which removes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbLogUploadJobTest {

    /** The JVM's own default handler, which the crash handler that a start sets up replaces. */
    private static Thread.UncaughtExceptionHandler jvmHandler;

    @BeforeClass
    public static void keepTheJvmHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreTheJvmHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // the crash handler ends the process: none left for later tests
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void chosenDayIsSentToTheLogServer() throws Exception {
        Activity mine = PbFirstChoiceNavJobTest.mainFrame();
        // the application's start as the next process runs it, with no config centre in memory and no crash handler:
        // the config centre's answer kept by the first start turns the crash log on
        PbGlobalData.getInstance().setConfigCenterMsg(null);
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        new PbMobileApplication(RuntimeEnvironment.getApplication()).init();
        assertEquals(PbCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        PbTradeLoginJobTest.tapAt(PbSettingsJobsTest.clickable(mine.findViewById(R.id.llayout_bottom_panel), "我的"));
        for (String day : new String[] {"20261211", "20261212"}) {
            File dir = new File(PbCrashHandler.CRASH_LOG_DIR, day);
            assertTrue(dir.mkdirs() || dir.isDirectory());
            try (FileWriter out = new FileWriter(new File(dir, "crash.log"))) {
                out.write("java.lang.IllegalStateException: " + day + "\n");
            }
        }
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "日志上传"));
        Activity upload = PbSettingsJobsTest.next(mine);
        assertTrue(upload instanceof PbLogUploadActivity);
        ListView days = upload.findViewById(R.id.lv_log_list);
        assertEquals(2, days.getAdapter().getCount());
        PbTradeLoginJobTest.idle();
        com.galrero.start.PbStart.png(upload, new File("target/log_upload.png"));
        PbTradeLoginJobTest.drawn(upload.getWindow().getDecorView()); // each row's date sized, within the page
        assertEquals(Arrays.asList("2026年12月12日", "2026年12月11日"), com.galrero.start.PbStart.texts(days));

        // no phone number: refused
        EditText phone = upload.findViewById(R.id.et_phone);
        phone.setText("");
        upload.findViewById(R.id.btn_upload).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        String said = PbTradeLoginJobTest.texts(refused.getWindow().getDecorView(), new ArrayList<>()).toString();
        assertTrue(said, said.contains("手机号码不能为空"));
        refused.findViewById(R.id.btn_pos).performClick();

        // the older day chosen and sent
        com.galrero.pbmobile.trade.PbGoldOrderJobTest.tapRow(days.getChildAt(1));
        phone.setText("13800000000");
        upload.findViewById(R.id.btn_upload).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(PbTradeLoginJobTest.texts(ask.getWindow().getDecorView(), new ArrayList<>()).contains("是否上传2026年12月11日的异常日志？"));
        PbHttpStubServer.start(); // the log server on this machine, should the build that served the start have ended
        ask.findViewById(R.id.btn_pos).performClick();
        File sent = new File(PbCrashHandler.CRASH_LOG_DIR, "20261211");
        for (int i = 0; i < 100 && sent.exists(); i++) {
            PbTradeLoginJobTest.idle();
        }
        assertFalse(sent.exists()); // removed once the server has taken it
        assertEquals(1, days.getAdapter().getCount());
        assertTrue(new File(PbCrashHandler.CRASH_LOG_DIR, "20261212").exists());
    }
}
