/*
 * Drives LoginPushSocket and VersionCheckSocket against a local PushServerStandIn under
 * Robolectric and checks the JSON messages each socket sends, read in arrival order through next.
 * Each test starts a socket on a server URL, advances the main looper's clock to make heartbeats
 * due, and feeds app events in with FmBroadcastManager.send. Socket and server are closed at the
 * end of each test.
 */
package com.talsaza.femas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talsaza.femas.common.LoginPushSocket;
import com.talsaza.femas.common.VersionCheckSocket;
import com.talsaza.femas.common.manager.FmBroadcastManager;
import com.talsaza.stubs.PushServerStandIn;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the femas sockets log in to the push server, keep the heartbeat, pass the app's logins on (until closed) and take a push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FemasSocketsTest {

    /**
     * Polls the server up to 50 times, each round giving 100 ms of looper time and 100 ms of real
     * time, so a message has about 5 s to arrive before the AssertionError; a null from
     * server.next(0) means nothing has arrived yet.
     */
    private static JSONObject next(PushServerStandIn server) throws Exception {
        for (int i = 0; i < 50; i++) {
            String message = server.next(0);
            if (message != null) {
                return new JSONObject(message);
            }
            // Both clocks move: idleFor runs delayed main-looper work such as timers, while sleep
            // gives real time to any work outside the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        throw new AssertionError("nothing received");
    }

    @Test
    public void loginPushSocketRegistersKeepsTheHeartbeatAndReportsLogins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServerStandIn server = new PushServerStandIn();
        LoginPushSocket socket = new LoginPushSocket();
        socket.start(server.url("/wukong-push"), app);

        // The first message must be the registration, action "1", with a non-empty deviceId that
        // the login below reuses.
        JSONObject register = next(server);
        assertEquals("1", register.getString("action"));
        assertEquals("android", register.getString("osType"));
        assertTrue(register.getString("deviceId").length() > 0);

        // Eight seconds of looper time must make the next message a heartbeat, action "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("2", next(server).getString("action"));

        Map<String, Object> login = new HashMap<>();
        login.put("deviceId", register.getString("deviceId"));
        login.put("account", "88001234");
        // The login broadcast carries the registered deviceId and an account, and the socket must
        // pass the account on to the server.
        FmBroadcastManager.send(app, "LOGIN_ACCOUNT", new JSONObject(login).toString());
        JSONObject account = next(server);
        assertEquals("88001234", account.getString("account"));

        // once closed, the socket no longer takes the app's logins: a later logout is harmless
        socket.close();
        FmBroadcastManager.send(app, "LOGOUT_ACCOUNT", new JSONObject(login).toString());
        // Drains the looper so any pending delivery of the logout broadcast runs after close; the
        // test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    @Test
    public void versionCheckSocketAcknowledgesAPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServerStandIn server = new PushServerStandIn();
        VersionCheckSocket socket = new VersionCheckSocket();
        socket.start(server.url("/version"), app);
        assertEquals("1", next(server).getString("action"));

        // Once this broadcast is delivered and a push arrives, the next message sent must be this
        // action "5" payload rather than an acknowledgement.
        FmBroadcastManager.send(app, "LOGIN_TELEPHONE", "{\"action\":\"5\",\"telephone\":\"13800000000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        server.push("{\"data\":\"notice\"}");
        JSONObject action = next(server);
        assertEquals("5", action.getString("action"));
        assertEquals("13800000000", action.getString("telephone"));
        // Only after another 8 s of looper time does the action "2" message follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        JSONObject ack = next(server);
        assertNotNull(ack);
        assertEquals("2", ack.getString("action"));
        socket.close();
        server.close();
    }
}
