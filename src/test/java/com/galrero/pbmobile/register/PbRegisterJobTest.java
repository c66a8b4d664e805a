package com.galrero.pbmobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

/**
 * Job 5, register, from the start: the home page's link to the broker's login page (pobo:pageId=800020) asks the
 * register server for that page, which opens over the main frame; the code that page hands back is checked by the
 * server: a wrong one is refused with the server's message, the login page closes and the frame shows the register
 * page (800001), the app staying open; the SMS code of a phone signs that phone in, the login page closes and the
 * frame shows again, its 我的 listing the items that need a login. The page's third-party login asks WeChat, which is not on the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbRegisterJobTest {

    @Test
    public void loginPageCodeCheckedByTheServer() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        List<String> mine = mine(main); // without a login, not the items that need one
        assertFalse(mine.toString(), mine.contains("消息中心") || mine.contains("修改密码"));
        assertTrue(PbStart.tap(main.getWindow().getDecorView(), "首页"));

        // a wrong code: the server's message shows, the login page closes and the frame shows the register page
        PbXingyeLoginActivity wrong = openLoginPage(main);
        codeFromThePage(wrong, "000000");
        assertSame(main, follow(wrong, top -> wrong.isDestroyed()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(800001, main.getIntent().getIntExtra("pageId", 0));
        assertFalse(main.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

        // the page's third-party (WeChat) login: WeChat is not on the device, so nothing is sent
        assertTrue(PbStart.tap(main.getWindow().getDecorView(), "首页"));
        PbXingyeLoginActivity login = openLoginPage(main);
        sys(login).startInvocationNativeFunction("{\"type\":\"PbThirdLogin\"}");
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());

        // the SMS code of 13800000001 (stubs/resources/httpstub/codes.properties) signs that phone in: the login page
        // closes and the frame's 我的 lists the items that need a login
        codeFromThePage(login, "111222");
        assertSame(main, follow(login, top -> login.isDestroyed()));
        assertEquals("13800000001", PbGlobalData.getInstance().getCloudCertifyUserId());
        assertFalse(main.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        mine = mine(main);
        assertTrue(mine.toString(), mine.containsAll(List.of("消息中心", "修改密码")));
    }

    /** The texts of the frame's 我的 tab, as its tap shows it. */
    private static List<String> mine(PbFirstMainActivity main) {
        assertTrue(PbStart.tap(main.getWindow().getDecorView(), "我的"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return PbStart.texts(main.mCurrentFragment.getView());
    }

    private static PbSYSImpl sys(PbXingyeLoginActivity login) {
        return (PbSYSImpl) shadowOf(PbWebViewBaseActivity.webViewDownload(login)).getJavascriptInterface("SYS");
    }

    /** The home page's link to the broker's login page, as the page's tap hands it to the app. */
    private static PbXingyeLoginActivity openLoginPage(PbFirstMainActivity main) {
        WebView home = main.mCurrentFragment.getView().findViewById(R.id.pbwv_home_fragment);
        home.getWebViewClient().shouldOverrideUrlLoading(home, "pobo:pageId=800020");
        Activity page = follow(main, top -> top instanceof PbXingyeLoginActivity);
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/reg/authLogin?orgCode="));
        return (PbXingyeLoginActivity) page;
    }

    /** What the broker's login page hands to the app once the user has entered the phone and its code. */
    private static void codeFromThePage(PbXingyeLoginActivity login, String code) {
        sys(login).sendMessageToNative("Pbkey_H5_Xing_Ye_Auth_Login", code);
    }

    /** Follows the activities the app starts until done holds (the register server answers on its own thread). */
    private static Activity follow(Activity top, Predicate<Activity> done) {
        for (int i = 0; i < 30 && !done.test(top); i++) {
            top = PbStart.follow(RuntimeEnvironment.getApplication(), top, 0);
        }
        assertTrue(String.valueOf(top), done.test(top));
        return top;
    }
}
