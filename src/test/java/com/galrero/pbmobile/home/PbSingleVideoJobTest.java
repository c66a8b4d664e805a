package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.singlevideo.PbSingleVideoActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 12, single video: an H5 page of the main frame asks, through its SYS engine, for a single-point video; once
 * camera, microphone and storage are granted the page opens the video screen with the page's upload address, text
 * and time limit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSingleVideoJobTest {

    @Test
    public void h5PageOpensTheVideoScreen() throws Exception {
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class)).setup(new Bundle());
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        // Once the frame is reached, the startup controller is run through pause, stop and
        // destroy, so only the frame and the pages it opens stay alive.
        startup.pause().stop().destroy();

        // an H5 page with the native title (page 900004), as the frame's H5 entries open it
        Intent open = new Intent().putExtra("url", "web1/modules/info/index.html");
        // The command only records a start on the frame; the next two lines read that intent and
        // build the page's activity from it with setup.
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, main, open, false));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PbWebViewWithNativeTitleActivity.class.getName(), page.getComponent().getClassName());
        PbWebViewWithNativeTitleActivity web = Robolectric.buildActivity(PbWebViewWithNativeTitleActivity.class, page).setup(new Bundle()).get();
        // One second of main-looper time lets the page's posted loading work run before its SYS
        // engine is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The grants come before the call; the page opens the video screen only once camera,
        // microphone and storage are granted.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        PbSYSImpl sys = (PbSYSImpl) shadowOf(PbWebViewBaseActivity.webViewDownload(web)).getJavascriptInterface("SYS");
        sys.startSingleVideo("{\"url\":\"http://127.0.0.1:18080/video/upload\",\"desc\":\"请朗读：本人自愿开户\",\"maxTime\":\"75000\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The start is recorded on the H5 activity, since its SYS engine is what asked for the
        // video, not on the frame.
        Intent video = shadowOf(web).getNextStartedActivity();
        assertEquals(PbSingleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/video/upload", video.getStringExtra("url"));
        Activity screen = Robolectric.buildActivity(PbSingleVideoActivity.class, video).setup(new Bundle()).get();
        assertEquals("请朗读：本人自愿开户", ((TextView) screen.findViewById(R.id.tv_content_desc)).getText().toString());
        String left = ((TextView) screen.findViewById(R.id.tv_countdown_time)).getText().toString();
        // maxTime is in milliseconds: 75000 ms is 75 s, or 1 min 15 s, so the countdown reads
        // 01:15.
        assertTrue(left, left.contains("01:15"));
    }
}
