package com.talsaza.femas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talsaza.femas.authen.UserApi;
import com.talsaza.femas.common.activity.FmHybridActivity;
import com.talsaza.femas.common.activity.FmRemoteActivity;
import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.stubs.AuthenServerStandIn;
import com.talsaza.stubs.CalendarProviderStandIn;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.syvarel.hybridx.HybridView;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.R;

/**
 * Job 1: FemasBaseApi starts; FmHybridActivity and FmRemoteActivity open their pages; the page's
 * plug-ins (authentication, calendar, trade timer,
 * one-click login without its service) answer; UserApi's logins can be read only with
 * the right key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FemasPagesTest {

    private static String pluginCall(PageBridge bridge, WebView webView, String className, String action, String params) {
        bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className", className, "action", action,
                "params", params, "callback", "cb")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void femasStartsOpensItsPagesAndThePluginsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FemasBaseApi.getInstance().init(app);
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\",\"account\":\"88001234\"}", null);
        Intent pageIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FmHybridActivity.class.getName(), pageIntent.getComponent().getClassName());
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, pageIntent).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("the text ignores the system font scale", 100, webView.getSettings().getTextZoom());
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");

        String auth = pluginCall(bridge, webView, "com.talsaza.femas.common.plugin.AuthenPlugin", "1003",
                "{\"company\":\"Q1001\",\"date\":\"20240612\"}");
        JSONObject answer = new JSONObject(auth.substring(auth.indexOf("cb(true,'") + 9, auth.lastIndexOf("');")));
        String deviceId = UserApi.getInstance(app).getDeviceId();
        assertEquals(deviceId, answer.getString("deviceId"));
        assertEquals("M|" + deviceId + "|Q1001|20240612", new AuthenServerStandIn().read(answer.getString("license")));

        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        CalendarProviderStandIn.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        String added = pluginCall(bridge, webView, "com.talsaza.femas.calendar.plugin.CalendarPlugin", "1001",
                "{\"title\":\"交割日\",\"content\":\"SR2409\",\"eventDate\":\"2024-09-13 09:00\",\"isAlarm\":1,\"alarmTime\":\"2024-09-13 08:30\"}");
        assertTrue(added, added.contains("cb(true,"));
        assertEquals("交割日", CalendarProviderStandIn.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(30, (int) CalendarProviderStandIn.rows("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        String refused = pluginCall(bridge, webView, "com.talsaza.femas.calendar.plugin.CalendarPlugin", "1001",
                "{\"title\":\"x\",\"eventDate\":\"13/09/2024\"}");
        assertTrue(refused, refused.contains("cb(false,'日历添加失败')"));

        final boolean[] timeUp = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeUp[0] = true;
            }
        }, new android.content.IntentFilter("TRADE_ONLINE_TIME_UP"));
        pluginCall(bridge, webView, "com.talsaza.femas.common.plugin.TradePlugin", "1001", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(false, timeUp[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("trading time is up after one minute", timeUp[0]);

        String oneClick = pluginCall(bridge, webView, "com.talsaza.donghai.plugin.OneClickLoginPlugin", "1001", "{\"theme\":\"dark\"}");
        JSONObject refusal = new JSONObject(oneClick.substring(oneClick.indexOf("cb(false,'") + 10, oneClick.lastIndexOf("');")));
        assertEquals("the one-click login service is unavailable", "8004", refusal.getString("errorCode"));

        FmPageManager.openRemoteH5(app, "http://127.0.0.1/news", null);
        Intent remoteIntent = shadowOf(app).getNextStartedActivity();
        FmRemoteActivity remote = Robolectric.buildActivity(FmRemoteActivity.class, remoteIntent).setup().get();
        WebView remoteView = remote.findViewById(R.id.remote_webview);
        assertTrue(shadowOf(remoteView).getLastLoadedUrl().startsWith("http://127.0.0.1/news?"));
    }

    @Test
    public void aLoginEncryptedWithTheWrongKeyCantBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserApi userApi = UserApi.getInstance(app);
        AuthenServerStandIn service = new AuthenServerStandIn();
        String trade = userApi.getTradeAuthenInfo("88001234", "pw");
        assertEquals("T|" + userApi.getDeviceId() + "|88001234|pw", service.read(trade));

        String rightKey = userApi.tradePublicKey;
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        userApi.tradePublicKey = android.util.Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        try {
            assertNull(service.read(userApi.getTradeAuthenInfo("88001234", "pw")));
        } finally {
            userApi.tradePublicKey = rightKey;
        }
        assertEquals("", userApi.getMarketAuthenInfo(null, "pw"));
    }
}
