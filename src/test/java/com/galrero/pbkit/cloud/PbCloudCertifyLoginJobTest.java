/*
 * Starts PbHttpStubServer and the app's common launch, then waits until the config centre names a
 * register server on 127.0.0.1. It then drives PbRegisterManager through a main-looper handler
 * that records each message as "what arg1 obj". Certify rounds log in with a phone and password
 * kept in PbGlobalData and check the token state left behind. Author-token rounds send a login
 * code and feed the returned JSON back into PbGlobalData. These are shared singletons, so each
 * round clears its results and token info first. tearDown detaches the handler and stops the UI
 * loop.
 */
package com.galrero.pbkit.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job: the cloud certify login of the register step (PbRegisterManager.doCloudCertify through
 * PbCloudCertifyManager) against the register server of the config centre: a right password gives a
 * token that has not expired, a wrong one the server's reason; and the author token of a login code
 * (reqAuthorToken), refused for a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbCloudCertifyLoginJobTest {
    /** The register manager's answers to the UI: what 200, arg1 and the message. */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The version name is set on the package manager shadow before launchAppCommon, so
        // anything the launch reads of the app's version sees 5.5.60.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.5.60";
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        // the startup's first task: the config centre names the register server
        PbConfigCenterUtils.getInstance(app).requestConfigCenter(null);
        await(() -> PbConfigCenterUtils.isWorkDone
                && PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl").startsWith("http://127.0.0.1"));
        PbRegisterManager.getInstance().setUIHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message becomes one string, which the tests match by its prefix.
                results.add(msg.what + " " + msg.arg1 + " " + msg.obj);
            }
        });
    }

    @After
    public void tearDown() {
        PbRegisterManager.getInstance().setUIHandler(null);
        PbUIManager.getInstance().stopLoop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, roughly six seconds, let
        // posted replies be delivered. After that, the condition must hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String certify(String phone, String password) throws InterruptedException {
        results.clear();
        // Token info is cleared first, so the expiry checks after the call reflect only this
        // round.
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        // what the login page keeps of the user (PbLogin.saveHqUserInfo)
        PbGlobalData.getInstance().setHQUserInfo(phone, password, false, false, 4);
        PbRegisterManager.getInstance().doCloudCertify();
        // what 200 with arg1 0 or -1 is the final answer of a certify round. Any other messages
        // posted before it are ignored.
        await(() -> results.stream().anyMatch(r -> r.startsWith("200 0 ") || r.startsWith("200 -1 ")));
        // The first final answer is returned whole, so the caller compares the server's message
        // text too.
        return results.stream().filter(r -> r.startsWith("200 0 ") || r.startsWith("200 -1 ")).findFirst().get();
    }

    @Test
    public void cloudLoginWithRightAndWrongPassword() throws Exception {
        // The wrong password runs first and leaves the token expired. With the right one, a token
        // is stored whose user id is the phone number.
        assertEquals("200 -1 账号或密码错误", certify("13800000001", "pb000000"));
        assertTrue(PbGlobalData.getInstance().isCloudCertifyTokenExpired());

        assertEquals("200 0 认证成功", certify("13800000001", "pb123456"));
        assertFalse(PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        assertEquals("13800000001", PbGlobalData.getInstance().getCloudCertifyUserId());
        // The login name stored by setHQUserInfo is still present after a successful certify.
        assertTrue(PbGlobalData.getInstance().existHQLoginName());
    }

    @Test
    public void authorTokenOfALoginCodeAndAWrongCode() throws Exception {
        PbRegisterManager.getInstance().reqAuthorToken("000000");
        await(() -> !results.isEmpty());
        // arg1 12 carries the refusal text for a wrong code, while 11 carries the token JSON.
        assertEquals("200 12 验证码错误", results.get(0));

        results.clear();
        // the SMS code of 13800000002 (stubs/resources/httpstub/codes.properties)
        PbRegisterManager.getInstance().reqAuthorToken("333444");
        await(() -> !results.isEmpty());
        // "200 11 " is seven characters long, so substring(7) leaves the JSON object. Storing it
        // must make the token valid for user 13800000002.
        assertTrue(results.get(0), results.get(0).startsWith("200 11 {"));
        assertTrue(PbGlobalData.getInstance().setCloudCertifyTokenInfo(
                (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(results.get(0).substring(7)), true));
        assertFalse(PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        assertEquals("13800000002", PbGlobalData.getInstance().getCloudCertifyUserId());
    }
}
