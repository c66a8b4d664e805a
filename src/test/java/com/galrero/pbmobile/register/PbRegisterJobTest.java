package com.galrero.pbmobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Job 5, register: the login page link of an H5 page (pobo:pageId=800020) asks the register server for the
 * broker's login page; the code that page hands back is checked by the server: a wrong one is refused with the
 * server's message and the register page opens, the SMS code of a phone signs that phone in. The page's
 * third-party login asks WeChat, which is not on the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbRegisterJobTest {

    @Test
    public void loginPageCodeCheckedByTheServer() throws Exception {
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class)).setup(new Bundle());
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        startup.pause().stop().destroy();

        // a wrong code: the server's message shows and the register page opens
        ActivityController<PbXingyeLoginActivity> login = openLoginPage(main);
        codeFromThePage(login.get(), "000000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Intent register = shadowOf(login.get()).getNextStartedActivity();
        assertNotNull(register);
        // page 800001, the register page, is one of the main frame's pages
        assertEquals(main.getClass().getName(), register.getComponent().getClassName());
        assertEquals(800001, register.getIntExtra("pageId", 0));
        assertTrue(register.getStringExtra("url"), register.getStringExtra("url").startsWith("web1/modules/reg/index.html"));
        assertTrue(PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        login.pause().stop().destroy();

        // the SMS code of 13800000001 (stubs/resources/httpstub/codes.properties) signs that phone in
        login = openLoginPage(main);
        codeFromThePage(login.get(), "111222");
        await(() -> "13800000001".equals(PbGlobalData.getInstance().getCloudCertifyUserId()));
        assertFalse(PbGlobalData.getInstance().isCloudCertifyTokenExpired());

        // the page's third-party (WeChat) login: WeChat is not on the device, so nothing is sent
        sys(login.get()).startInvocationNativeFunction("{\"type\":\"PbThirdLogin\"}");
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
    }

    private static PbSYSImpl sys(PbXingyeLoginActivity login) {
        return (PbSYSImpl) shadowOf(PbWebViewBaseActivity.webViewDownload(login)).getJavascriptInterface("SYS");
    }

    private static ActivityController<PbXingyeLoginActivity> openLoginPage(Activity main) throws InterruptedException {
        new PbWebViewTool(((PbBaseActivity) main).mBaseHandler).jumpToNative(main, "pobo:pageId=800020");
        Intent[] page = new Intent[1];
        await(() -> page[0] != null || (page[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PbXingyeLoginActivity.class.getName(), page[0].getComponent().getClassName());
        assertTrue(page[0].getStringExtra("url"), page[0].getStringExtra("url").startsWith("http://127.0.0.1:18080/reg/authLogin?orgCode="));
        ActivityController<PbXingyeLoginActivity> login = Robolectric.buildActivity(PbXingyeLoginActivity.class, page[0]).setup(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return login;
    }

    /** What the broker's login page hands to the app once the user has entered the phone and its code. */
    private static void codeFromThePage(PbXingyeLoginActivity login, String code) {
        sys(login).sendMessageToNative("Pbkey_H5_Xing_Ye_Auth_Login", code);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
