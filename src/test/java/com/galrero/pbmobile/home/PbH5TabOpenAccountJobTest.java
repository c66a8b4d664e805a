package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.wellebex.stubs.LightStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * Jobs 11 and 12: a downloaded navigation config with an H5 tab (page 780001); the main frame shows it in
 * PbH5ComNoNativeTitleFragment, which loads the tab's page from the assets with the H5 engine on its web view;
 * the page's open-account call (SYS) reaches PbOpenAccountUtil, which asks the account-opening address service
 * (the frame's IDS_KAI_HU_PRODUCT_URL, 127.0.0.1:8080) and opens the lightapp's account-opening screen; its
 * fingerprint call (job 6) prompts through Android's fingerprint service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbH5TabOpenAccountJobTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    @Test
    public void h5TabLoadsItsPageAndOpensAnAccount() throws Exception {
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class)).setup(new Bundle());
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        startup.pause().stop().destroy();

        // a downloaded navigation config with an H5 tab; the main frame opened again shows it
        new PbFileService(app).saveFileWithPath("pbres/native/PbAppNavConfig.cfg", "{\"hideTrade\":\"0\",\"navigators\":"
                + "[{\"defaultItem\":\"0\",\"items\":[{\"pageId\":\"900001\",\"itemTitle\":\"首页\",\"normalimage\":\"pb_nav_home\","
                + "\"focusimage\":\"pb_nav_home_sel\"},{\"pageId\":\"780001\",\"itemTitle\":\"开户\",\"url\":\"" + PAGE + "\","
                + "\"normalimage\":\"pb_nav_mine\",\"focusimage\":\"pb_nav_mine_sel\"}]}]}");
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);
        main.finish();
        PbUIManager.getInstance().execUICommand(new PbUICommand(600001, main, new Intent(), false));
        PbFirstMainActivity frame = Robolectric.buildActivity(PbFirstMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup(new Bundle()).get();
        ViewGroup panel = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        panel.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(String.valueOf(frame.mCurrentFragment), frame.mCurrentFragment instanceof PbH5ComNoNativeTitleFragment);
        WebView web = frame.mCurrentFragment.getView().findViewById(R.id.pbwv_setting);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        PbSYSImpl sys = (PbSYSImpl) shadowOf(web).getJavascriptInterface("SYS");

        // the page's open-account call, with its branch, channel and phone
        LightStandInServer opening = new LightStandInServer(8080);
        try {
            opening.put("/kaihu/index.html", "{\"flag\":\"5\",\"url\":\"http://127.0.0.1:8080/open5/index.html\"}");
            shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            sys.sendMessageToNative("Pbkey_H5_Custom_Open_Account", "yyb=0101&qdh=app&phoneNum=13800000001");
            Intent open = null;
            for (int i = 0; i < 300 && open == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20); // the address service answers on its own thread
                open = shadowOf(frame).getNextStartedActivity();
            }
            assertEquals("com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity", open.getComponent().getClassName());
            // the broker of the config centre's answer (qudao.brokerId), asked for its address and handed to the page
            assertTrue(opening.requests.get(0).getPath(), opening.requests.get(0).getPath().startsWith("/kaihu/index.html?brokerId=0088&"));
            assertEquals("0088", open.getStringExtra("brokerId"));
            assertEquals("http://127.0.0.1:8080/open5/index.html", open.getStringExtra("beldaviaUrl"));
            assertEquals("@0101$app", open.getStringExtra("channel"));
            assertEquals("13800000001", open.getStringExtra("mobile"));
        } finally {
            opening.shutdown();
        }

        // job 6: the page's fingerprint call prompts through Android's fingerprint service; an enrolled finger closes it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals(PbFingerPrintManager.FINGERPRINT_SUPPORT, sys.startFingerprintAuthentication("验证指纹"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }
}
