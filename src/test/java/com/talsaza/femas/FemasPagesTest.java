/*
 * Drives the hybrid page stack end to end under Robolectric. FemasBaseApi starts, FmPageManager
 * opens local and remote pages, and calls posted through the HybridX PageBridge reach native
 * plug-ins. The plug-ins answer with evaluated JavaScript, read back from the WebView's shadow as
 * cb(true,'...') or cb(false,'...'). Local servers and a content provider answer in place of the
 * network services and the calendar, and Robolectric shadows supply cameras, recorder failures and
 * storage states for FmVideoActivity. Singletons and static fields persist across tests, so each
 * test resets what it changes, restores keys in finally blocks and shuts down servers on fixed
 * ports.
 */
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talsaza.femas.authen.UserApi;
import com.talsaza.femas.common.activity.FmHybridActivity;
import com.talsaza.femas.common.activity.FmRemoteActivity;
import com.talsaza.femas.common.activity.FmVideoActivity;
import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.estar.api.FemasEstarApi;
import com.talsaza.stubs.AuthenServerStandIn;
import com.talsaza.stubs.CalendarProviderStandIn;
import com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity;
import com.wellebex.stubs.LightStandInServer;
import com.zenbenia.stubs.DataServiceStandIn;
import com.zenbenia.stubs.QuoteServerStandIn;
import com.zenbenia.stubs.ShadowUnixJNI;

import java.time.Duration;

import org.json.JSONArray;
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
 * Job 1: FemasBaseApi starts; FmHybridActivity, FmRemoteActivity and the root page (OpenActivity, from a link)
 * open their pages; the page's plug-ins (authentication, calendar, trade timer, one-click login without its
 * service, estar quotes, galrero, donghai, open account) answer; the page records a video with FmVideoActivity;
 * UserApi's logins can be read only with the right key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FemasPagesTest {

    /** Posts a plug-in call (none without className) and waits, the clock running, until callback cbId answers with the text expected. */
    private static String awaitPlugin(PageBridge bridge, WebView webView, String className, String action, String params,
                                      String cbId, String expected) throws InterruptedException {
        // With a null className nothing is posted; the loop only waits for a later answer on an
        // earlier callback, such as a pushed quote update.
        if (className != null) {
            bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className", className, "action", action,
                    "params", params, "callback", cbId)).toString());
        }
        // Runs up to 500 rounds of 100 ms on the looper clock plus 10 ms of real sleep, about 50
        // simulated seconds, so answers from both background threads and timers can arrive.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
            // Only the most recent evaluated script is inspected; expected picks out one
            // particular answer when the same callback answers more than once.
            if (js.contains(cbId + "(") && js.contains(expected)) {
                // Returns the callback's argument text, from after cbId( up to the final ');}}',
                // for example true,'true'.
                return js.substring(js.indexOf(cbId + "(") + cbId.length() + 1, js.lastIndexOf(");}}"));
            }
            Thread.sleep(10);
        }
        throw new AssertionError(className + " " + action + " gave no answer");
    }

    /**
     * Posts with the callback name cb and returns the whole last evaluated script, for plug-ins
     * that answer on the looper straight away.
     */
    private static String pluginCall(PageBridge bridge, WebView webView, String className, String action, String params) {
        bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className", className, "action", action,
                "params", params, "callback", "cb")).toString());
        // A second idle runs work that the first one posted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void femasStartsOpensItsPagesAndThePluginsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FemasBaseApi.getInstance().init(app);
        // openH5 only starts the activity; the test then builds it from the captured intent.
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\",\"account\":\"88001234\"}", null);
        Intent pageIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FmHybridActivity.class.getName(), pageIntent.getComponent().getClassName());
        // Building from the captured intent runs the real lifecycle with the same extras.
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, pageIntent).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        // The relative uri index.html resolves into the app's www assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("the text ignores the system font scale", 100, webView.getSettings().getTextZoom());
        // HybridX is the JavaScript interface the page calls; taking it from the shadow lets the
        // test post messages as the page would.
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");

        // Action 1003 of the authentication plug-in returns JSON holding the deviceId and an
        // encrypted license.
        String auth = pluginCall(bridge, webView, "com.talsaza.femas.common.plugin.AuthenPlugin", "1003",
                "{\"company\":\"Q1001\",\"date\":\"20240612\"}");
        // 9 is the length of cb(true,' so the JSON starts right after it and ends before the
        // closing ');.
        JSONObject answer = new JSONObject(auth.substring(auth.indexOf("cb(true,'") + 9, auth.lastIndexOf("');")));
        String deviceId = UserApi.getInstance(app).getDeviceId();
        assertEquals(deviceId, answer.getString("deviceId"));
        // The license decodes to M, the device id, the company and the date, joined by |.
        assertEquals("M|" + deviceId + "|Q1001|20240612", new AuthenServerStandIn().read(answer.getString("license")));

        // Registers the provider under the platform's calendar authority, so the plug-in's inserts
        // land in tables the test can read.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The provider's rows are kept statically and would otherwise carry over from earlier
        // tests.
        CalendarProviderStandIn.clear();
        String unanswered = pluginCall(bridge, webView, "com.talsaza.femas.calendar.plugin.CalendarPlugin", "1001",
                "{\"title\":\"交割日\",\"eventDate\":\"2024-09-13\"}");
        assertTrue("a call before the calendar permission is granted is answered: " + unanswered,
                unanswered.contains("cb(false,'暂未获取日历权限')"));
        // Granting both calendar permissions lets the same call reach the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        String added = pluginCall(bridge, webView, "com.talsaza.femas.calendar.plugin.CalendarPlugin", "1001",
                "{\"title\":\"交割日\",\"content\":\"SR2409\",\"eventDate\":\"2024-09-13 09:00\",\"isAlarm\":1,\"alarmTime\":\"2024-09-13 08:30\"}");
        assertTrue(added, added.contains("cb(true,"));
        assertEquals("交割日", CalendarProviderStandIn.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
        // The reminder's minutes are the gap between alarmTime 08:30 and eventDate 09:00, which is
        // 30.
        assertEquals(30, (int) CalendarProviderStandIn.rows("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // A day-first slash date isn't parsed, so the add fails.
        String refused = pluginCall(bridge, webView, "com.talsaza.femas.calendar.plugin.CalendarPlugin", "1001",
                "{\"title\":\"x\",\"eventDate\":\"13/09/2024\"}");
        assertTrue(refused, refused.contains("cb(false,'日历添加失败')"));

        // A one-element array, so the anonymous receiver can set the flag.
        final boolean[] timeUp = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeUp[0] = true;
            }
        }, new android.content.IntentFilter("TRADE_ONLINE_TIME_UP"));
        // Parameter 1 starts the trade plug-in's timer, whose end is broadcast through
        // LocalBroadcastManager.
        pluginCall(bridge, webView, "com.talsaza.femas.common.plugin.TradePlugin", "1001", "1");
        // 59 seconds of looper time aren't enough; 2 more, 61 seconds in all, are.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(false, timeUp[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("trading time is up after one minute", timeUp[0]);

        // No one-click login service is present, so the plug-in answers false with an error
        // object.
        String oneClick = pluginCall(bridge, webView, "com.talsaza.donghai.plugin.OneClickLoginPlugin", "1001", "{\"theme\":\"dark\"}");
        // 10 is the length of cb(false,'.
        JSONObject refusal = new JSONObject(oneClick.substring(oneClick.indexOf("cb(false,'") + 10, oneClick.lastIndexOf("');")));
        assertEquals("the one-click login service is unavailable", "8004", refusal.getString("errorCode"));

        // A remote URL opens FmRemoteActivity, which loads it with a query appended; only the part
        // before ? is checked.
        FmPageManager.openRemoteH5(app, "http://127.0.0.1/news", null);
        Intent remoteIntent = shadowOf(app).getNextStartedActivity();
        FmRemoteActivity remote = Robolectric.buildActivity(FmRemoteActivity.class, remoteIntent).setup().get();
        WebView remoteView = remote.findViewById(R.id.remote_webview);
        assertTrue(shadowOf(remoteView).getLastLoadedUrl().startsWith("http://127.0.0.1/news?"));
    }

    @Test
    public void theQuoteGalreroDonghaiAndOpenAccountPluginsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the installed package a version name before the platform starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        FemasBaseApi.getInstance().init(app);
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\"}", null);
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");

        // estar quotes: the host starts the quote API, which starts once the network is there
        ShadowUnixJNI.reset();
        // A local quote server, plus a data service that serves the server's package file at
        // access/pkg9001.json.
        QuoteServerStandIn quoteServer = new QuoteServerStandIn();
        DataServiceStandIn dataService = new DataServiceStandIn();
        dataService.put("access/pkg9001.json", quoteServer.packageJson());
        FemasEstarApi.getInstance().init(app, "TEST-SDK-KEY-0001");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Robolectric never reports a network on its own, so each registered callback is told the
        // active network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        String list = "com.talsaza.femas.estar.plugin.EsListPlugin";
        // Waits up to about 50 simulated seconds for the quote API to finish starting.
        for (int i = 0; i < 500 && !FemasEstarApi.getInstance().isEsApiInit(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // An empty expected accepts the first answer on the callback.
        assertEquals("true,'true'", awaitPlugin(bridge, webView, list, "1008", "", "cbInit", ""));
        // Each call uses its own callback name, so an earlier answer can't satisfy a later wait.
        assertTrue(awaitPlugin(bridge, webView, list, "1005", "{\"uid\":\"Q1001\",\"pwd\":\"wrong\"}", "cbBad", "").startsWith("false,"));
        assertEquals("true,'操作成功'", awaitPlugin(bridge, webView, list, "1005", "{\"uid\":\"Q1001\",\"pwd\":\"quote-pw-1\"}", "cbLogin", ""));
        assertEquals("true,'true'", awaitPlugin(bridge, webView, list, "1007", "", "cbLogged", ""));

        String five = awaitPlugin(bridge, webView, "com.talsaza.femas.estar.plugin.EsQuotePlugin", "1001",
                "{\"contractCode\":\"sr2409\",\"plateNo\":\"zce\"}", "cbFive", "");
        // Index 6 skips true,' and the last character drops the closing quote, leaving the JSON
        // array of levels.
        JSONArray levels = new JSONArray(five.substring(6, five.length() - 1));
        assertEquals(5, levels.length());
        // Level 0 bids 6320 with 12 lots asked; level 4 bids 6316, lower in the book.
        assertEquals(6320, levels.getJSONObject(0).getDouble("bidPrice"), 0);
        assertEquals(12, levels.getJSONObject(0).getInt("askVolume"));
        assertEquals(6316, levels.getJSONObject(4).getDouble("bidPrice"), 0);

        String contractPlugin = "com.talsaza.femas.estar.plugin.EsContractPlugin";
        String quote = awaitPlugin(bridge, webView, contractPlugin, "1001", "{\"InstrumentID\":\"ZCE|F|SR|2409\"}", "cbQuote", "");
        JSONObject bean = new JSONObject(quote.substring(6, quote.length() - 1));
        assertEquals("6321", bean.getString("price"));
        assertEquals("6615", bean.getString("upperLimit"));
        assertEquals("the time of the quote's last tick", "10:30:00", bean.getString("updateTime"));
        // A trade at 6340 on the server pushes a new quote to cbQuote, the callback of the earlier
        // action 1001, so the wait posts nothing and looks for the new price.
        quoteServer.trade("ZCE|F|SR|2409", 6340, 3);
        assertTrue(awaitPlugin(bridge, webView, null, null, null, "cbQuote", "\"price\":\"6340\"").contains("\"tradeVolume\":\"185233\""));
        // The wait needs 20240612 in the answer, so it returns only once bars for that day arrive.
        String days = awaitPlugin(bridge, webView, contractPlugin, "1003", "{\"InstrumentID\":\"ZCE|F|SR|2409\",\"klineType\":16008}", "cbKline", "20240612");
        assertTrue(days, days.startsWith("true,"));
        // Action 1005 on the callback cbQuote runs on the looper before both servers close.
        bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className", contractPlugin, "action", "1005",
                "params", "{}", "callback", "cbQuote")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        quoteServer.close();
        dataService.close();

        // galrero: the app's SDK opens the page the call names
        bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className",
                "com.talsaza.femas.galrero.plugin.FMGalreroPlugin", "action", "1001",
                "params", "pageId=900004&url=http://127.0.0.1/notice", "callback", "cbJump")).toString());
        // The params are a query string: pageId 900004 opens a web page with a native title, which
        // receives the url extra.
        shadowOf(Looper.getMainLooper()).idle();
        // The start is recorded on the page activity, not on the application.
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals("com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity", jump.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", jump.getStringExtra("url"));

        // donghai: the light-app module, started as its host starts it, opens its start page
        com.wellebex.LightTestSupport.start();
        bridge.postAsyncMessage("plugin", "execute", new JSONObject(java.util.Map.of("className",
                "com.talsaza.donghai.plugin.HsGmuPlugin", "action", "1001",
                "params", "http://127.0.0.1:18731/hcdr/index.html", "callback", "cbGmu")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent gmu = shadowOf(page).getNextStartedActivity();
        assertEquals(com.wellebex.webgmu.WebGmuActivity.class.getName(), gmu.getComponent().getClassName());
        assertTrue(gmu.getStringExtra("bundle_key_origin_gmu_url").startsWith("gmu://hcdr?startPage=http%3A%2F%2F127.0.0.1%3A18731%2Fhcdr%2Findex.html%3F"));

        // open account: the address service names the opening page, which then opens (the repeat-tap guard's
        // time, static, is cleared: the device clock starts again with each test)
        java.lang.reflect.Field lastTap = com.talsaza.femas.common.util.FmSystemInfoUtil.class.getDeclaredField("lastOperateTime");
        // setAccessible lets the test write the field whatever its access.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // Port 18732 is fixed, so the server is shut down in finally before the next test binds it
        // again.
        LightStandInServer openServer = new LightStandInServer(18732);
        try {
            // a reply naming no opening page (flag 3, no notice) still answers the page
            openServer.put("/open5/url", "{\"flag\":\"3\",\"sysStatus\":\"0\"}");
            // The callback name cbClosed keeps this answer apart from the next one.
            assertEquals("false,'null'", awaitPlugin(bridge, webView, "com.talsaza.femas.open.plugin.OpenPlugin", "1001",
                    "{\"brokerId\":\"0101\",\"mobileUser\":\"13800000000\"}", "cbClosed", ""));
            // Cleared again, since the first call just set the guard's time and a second call so
            // soon would be held back.
            lastTap.setLong(null, 0L);
            // Flag 5 names an opening page served by the same server.
            openServer.put("/open5/url", "{\"flag\":\"5\",\"url\":\"" + openServer.url("/open5/index.html") + "\",\"sysStatus\":\"0\"}");
            assertEquals("true,'null'", awaitPlugin(bridge, webView, "com.talsaza.femas.open.plugin.OpenPlugin", "1001",
                    "{\"brokerId\":\"0101\",\"mobileUser\":\"13800000000\"}", "cbOpen", ""));
            // The opening page receives the phone number as mobile and the page address as
            // beldaviaUrl.
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(BeldaviaMainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("13800000000", open.getStringExtra("mobile"));
            assertEquals(openServer.url("/open5/index.html"), open.getStringExtra("beldaviaUrl"));
        } finally {
            openServer.shutdown();
        }
    }

    @Test
    public void aLinkOpensTheRootPageAndThePageRecordsAVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a link to the exported root page opens account opening with the link's parameters
        LightStandInServer openServer = new LightStandInServer(18732);
        try {
            openServer.put("/open5/url", "{\"flag\":\"5\",\"url\":\"" + openServer.url("/open5/index.html") + "\",\"sysStatus\":\"0\"}");
            // The link's params query carries URL-encoded JSON with brokerId and phone.
            Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("femas://open?params="
                    + android.net.Uri.encode("{\"brokerId\":\"0102\",\"phone\":\"13900000000\"}")))
                    .setClass(app, com.talsaza.femas.open.activity.OpenActivity.class);
            com.talsaza.femas.open.activity.OpenActivity root = Robolectric.buildActivity(
                    com.talsaza.femas.open.activity.OpenActivity.class, link).setup().get();
            // Waits until the root page finishes, up to 500 rounds of 10 ms, because the address
            // request completes in the background.
            for (int i = 0; i < 500 && !root.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent open = shadowOf(root).getNextStartedActivity();
            assertEquals(BeldaviaMainActivity.class.getName(), open.getComponent().getClassName());
            // Coming from the link, the phone arrives as phoneNumber rather than as mobile.
            assertEquals("13900000000", open.getStringExtra("phoneNumber"));
            // The address request carries the link's brokerId as its first query parameter.
            assertTrue(openServer.requests.get(0).getPath().startsWith("/open5/url?brokerId=0102&"));
        } finally {
            openServer.shutdown();
        }

        // the page launches the video recorder for its result
        FemasBaseApi.getInstance().init(app);
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\"}", null);
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
        // launchForResult asks the page to start a class by name under a request code, with params
        // passed on to the recorder.
        bridge.postAsyncMessage("page", "launchForResult", new JSONObject(java.util.Map.of(
                "className", "com.talsaza.femas.common.activity.FmVideoActivity", "requestCode", 21,
                "params", "{\"account\":\"88001234\",\"rankText\":\"请朗读风险提示\"}")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult launch = shadowOf(page).getNextStartedActivityForResult();
        // Other results-expecting starts may come first, so they are skipped until request code
        // 21.
        while (launch.requestCode != 21) {
            launch = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(FmVideoActivity.class.getName(), launch.intent.getComponent().getClassName());

        // the device: two cameras with their recording profile, storage mounted, a player for what they record
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both cameras get a 480p profile, so either one can record.
        for (int camera = 0; camera < 2; camera++) {
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(camera, android.media.CamcorderProfile.QUALITY_480P,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, 2, 1, 3000000, 30, 640, 480, 3, 128000, 2, 44100, 2));
        }
        // Every media source reports 6000 ms, so the recording can be prepared for playback.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));

        FmVideoActivity video = Robolectric.buildActivity(FmVideoActivity.class, launch.intent).setup().get();
        // The prompt shows the rankText param.
        assertEquals("请朗读风险提示", ((android.widget.TextView) video.findViewById(com.talsaza.femas.common.R.id.cameraMsg)).getText().toString());
        // each button shows its picture with its word (返回, 录制, 切换; 停止, 播放, 确认, 重录), not a bare square
        for (String name : new String[] {"back", "start", "change", "stop", "pause", "confirm", "cancel"}) {
            // Each button's drawable must come from the resource named fm_camera_ plus the same
            // name.
            android.widget.ImageView button = video.findViewById(video.getResources().getIdentifier(name, "id", video.getPackageName()));
            assertEquals(name, video.getResources().getIdentifier("fm_camera_" + name, "drawable", video.getPackageName()),
                    shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        android.view.SurfaceView preview = video.findViewById(com.talsaza.femas.common.R.id.surfaceview);
        // The fake surface holder never fires its callbacks, so the test calls surfaceCreated
        // itself to let the recorder open the camera and preview.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        video.findViewById(com.talsaza.femas.common.R.id.start).performClick();
        // 6.5 seconds of looper time move the timer to 00:06, counting whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals("00:06", ((android.widget.TextView) video.findViewById(com.talsaza.femas.common.R.id.timer)).getText().toString());
        video.findViewById(com.talsaza.femas.common.R.id.stop).performClick();
        assertEquals("the recording plays back", android.view.View.VISIBLE, video.findViewById(com.talsaza.femas.common.R.id.pause).getVisibility());
        // Confirm finishes the recorder with the file path in the result extra.
        video.findViewById(com.talsaza.femas.common.R.id.confirm).performClick();
        for (int i = 0; i < 500 && !video.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent result = shadowOf(video).getResultIntent();
        String path = result.getStringExtra("result");
        // The file is named VID_ plus an 8-digit date and a 6-digit time, under DCIM/Camera.
        assertTrue(path, path.matches(".*/DCIM/Camera/VID_\\d{8}_\\d{6}\\.mp4"));
        // Hands the result to the page, which reports it to the script with the slashes escaped as
        // \/ in its JSON.
        shadowOf(page).receiveResult(launch.intent, android.app.Activity.RESULT_OK, result);
        String js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(js, js.contains("e.requestCode=21;e.completed=true;") && js.contains(path.replace("/", "\\/")));
    }

    @Test
    public void thePageLaunchesTheVideoRecorderWithoutParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FemasBaseApi.getInstance().init(app);
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\"}", null);
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
        // No params are sent, and the recorder must still open.
        bridge.postAsyncMessage("page", "launchForResult", new JSONObject(java.util.Map.of(
                "className", "com.talsaza.femas.common.activity.FmVideoActivity", "requestCode", 21)).toString());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult launch = shadowOf(page).getNextStartedActivityForResult();
        while (launch.requestCode != 21) {
            launch = shadowOf(page).getNextStartedActivityForResult();
        }

        // the recorder opens with no prompt text and its record button
        FmVideoActivity video = Robolectric.buildActivity(FmVideoActivity.class, launch.intent).setup().get();
        // The prompt is empty and the record button is visible.
        assertEquals("", ((android.widget.TextView) video.findViewById(com.talsaza.femas.common.R.id.cameraMsg)).getText().toString());
        assertEquals(android.view.View.VISIBLE, video.findViewById(com.talsaza.femas.common.R.id.start).getVisibility());
    }

    @Test
    public void aLoginEncryptedWithTheWrongKeyCantBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserApi userApi = UserApi.getInstance(app);
        AuthenServerStandIn service = new AuthenServerStandIn();
        // The trade login is encrypted with tradePublicKey, and the reader recovers T, the device
        // id, the account and the password joined by |.
        String trade = userApi.getTradeAuthenInfo("88001234", "pw");
        assertEquals("T|" + userApi.getDeviceId() + "|88001234|pw", service.read(trade));

        // The key is a public field on a singleton, so it is swapped here and restored in finally
        // for later tests.
        String rightKey = userApi.tradePublicKey;
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        // The reader can't open a login encrypted with a freshly generated 1024-bit RSA key, so
        // read gives null.
        generator.initialize(1024);
        userApi.tradePublicKey = android.util.Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        try {
            assertNull(service.read(userApi.getTradeAuthenInfo("88001234", "pw")));
        } finally {
            userApi.tradePublicKey = rightKey;
        }
        // A null account gives the empty string.
        assertEquals("", userApi.getMarketAuthenInfo(null, "pw"));
    }

    @Test
    @Config(shadows = FemasPagesTest.ShadowBusyCamera.class)
    public void theVideoRecorderTellsWhenTheCameraIsInUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FemasBaseApi.getInstance().init(app);
        FmPageManager.openH5(app, null, "{\"uri\":\"index.html\"}", null);
        FmHybridActivity page = Robolectric.buildActivity(FmHybridActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = HybridView.getWebView(page.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
        bridge.postAsyncMessage("page", "launchForResult", new JSONObject(java.util.Map.of(
                "className", "com.talsaza.femas.common.activity.FmVideoActivity", "requestCode", 21)).toString());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult launch = shadowOf(page).getNextStartedActivityForResult();
        while (launch.requestCode != 21) {
            launch = shadowOf(page).getNextStartedActivityForResult();
        }

        // another app holds the camera: the recorder says so, and its button closes the recorder
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With ShadowBusyCamera, opening the camera throws once the surface is created.
        FmVideoActivity video = Robolectric.buildActivity(FmVideoActivity.class, launch.intent).setup().get();
        android.view.SurfaceView preview = video.findViewById(com.talsaza.femas.common.R.id.surfaceview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The alert carries the camera-unavailable text, and its positive button finishes the
        // recorder.
        android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未能获取到相机", String.valueOf(shadowOf(notice).getMessage()));
        notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }

    /** The device's camera while another app holds it: opening it fails, as Camera.open does then. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class ShadowBusyCamera extends org.robolectric.shadows.ShadowCamera {
        /**
         * Every camera id fails with the platform's connect-failure message.
         */
        @org.robolectric.annotation.Implementation
        protected static android.hardware.Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = FemasPagesTest.ShadowDeviceCamera.class)
    public void theVideoRecorderOpensACameraWithoutTheChosenQualityOrPreviewSize() {
        // the camera has only its high profile and Robolectric's preview sizes (320x240, 640x480), not 1280x720
        FmVideoActivity video = openVideoRecorder(android.media.CamcorderProfile.QUALITY_HIGH);
        // No error alert appears, and recording can still start.
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(android.view.View.VISIBLE, video.findViewById(com.talsaza.femas.common.R.id.start).getVisibility());
    }

    /** Opens the video recorder on a device with one camera (id 0) that has the profile quality, permissions granted, its preview surface made. */
    private static FmVideoActivity openVideoRecorder(int quality) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds exactly one camera, id 0, so the device reports a single camera.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // Only the given quality has a profile on camera 0.
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, quality,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, 2, 1, 3000000, 30, 640, 480, 3, 128000, 2, 44100, 2));
        // Opened directly with empty JSON params, not through a page.
        FmVideoActivity video = Robolectric.buildActivity(FmVideoActivity.class,
                new Intent(app, FmVideoActivity.class).putExtra("params", "{}")).setup().get();
        android.view.SurfaceView preview = video.findViewById(com.talsaza.femas.common.R.id.surfaceview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return video;
    }

    /** The device's cameras as added with addCameraInfo: opening an id they lack or setting a preview size they lack fails, as Camera.open and setParameters do then. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class ShadowDeviceCamera extends org.robolectric.shadows.ShadowCamera {
        @org.robolectric.annotation.Implementation
        protected static android.hardware.Camera open(int cameraId) {
            // Ids at or past the camera count fail, as on a device.
            if (cameraId >= getNumberOfCameras()) {
                throw new RuntimeException("Unknown camera ID");
            }
            return org.robolectric.shadows.ShadowCamera.open(cameraId);
        }

        @org.robolectric.annotation.Implementation
        protected void setParameters(android.hardware.Camera.Parameters params) {
            // A preview size outside the supported list fails.
            if (!params.getSupportedPreviewSizes().contains(params.getPreviewSize())) {
                throw new RuntimeException("setParameters failed");
            }
            // A supported size is stored by the stock shadow.
            super.setParameters(params);
        }
    }

    @Test
    @Config(shadows = FemasPagesTest.ShadowDeviceCamera.class)
    public void theVideoRecorderSwitchesAmongTheCamerasTheDeviceHas() {
        // a device with a single camera: switching reopens it, not a camera 1 it lacks
        FmVideoActivity video = openVideoRecorder(android.media.CamcorderProfile.QUALITY_480P);
        // With one camera, switching has to reopen id 0; opening id 1 would throw and raise an
        // alert.
        video.findViewById(com.talsaza.femas.common.R.id.change).performClick();
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = FemasPagesTest.ShadowUnwritableRecorder.class)
    public void theVideoRecorderSaysSoWhenItCantPrepare() {
        // Storage is mounted, so any failure comes from prepare and not from the storage check.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        FmVideoActivity video = openVideoRecorder(android.media.CamcorderProfile.QUALITY_480P);
        video.findViewById(com.talsaza.femas.common.R.id.start).performClick();
        // The failed prepare shows a toast and leaves the record button visible for another try.
        assertEquals("录制失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, video.findViewById(com.talsaza.femas.common.R.id.start).getVisibility());
    }

    /** The recorder when its output can't be written: prepare fails, as MediaRecorder.prepare does then. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class ShadowUnwritableRecorder extends org.robolectric.shadows.ShadowMediaRecorder {
        @org.robolectric.annotation.Implementation
        protected void prepare() {
            // sneakyThrow lets this shadow, which declares no exception, throw the IOException
            // that prepare declares.
            throw org.robolectric.util.Util.sneakyThrow(new java.io.IOException("prepare failed."));
        }
    }

    @Test
    public void theVideoRecorderDoesntRecordWithoutStorage() {
        // External storage is reported as removed.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        FmVideoActivity video = openVideoRecorder(android.media.CamcorderProfile.QUALITY_480P);
        video.findViewById(com.talsaza.femas.common.R.id.start).performClick();
        android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The no-storage alert appears when recording is asked for.
        assertEquals("无SD卡存储", String.valueOf(shadowOf(notice).getMessage()));
        // After 1.5 seconds the timer is still empty, so recording never started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("", ((android.widget.TextView) video.findViewById(com.talsaza.femas.common.R.id.timer)).getText().toString());
    }
}
