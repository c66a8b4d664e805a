/*
 * Runs the HCDR recording flow from the web page's bridge call to the callback result, with a
 * local HTTP server on port 18731 answering each hcdr and media-inspection endpoint with fixed
 * JSON. The page's HCDR.openDR call starts either the permission page or the ready page.
 * Robolectric does not run started activities itself, so the test builds each one from the intent
 * it captured. runUntil advances the main looper so the pages' timers and network callbacks fire,
 * while requested and request read the server's recorded requests under its lock. Results are
 * handed back by hand with receiveResult: from the recording page to the ready page, then to the
 * web page, whose last evaluated JavaScript carries the callback.
 */
package com.wellebex.hcdrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.LightTestSupport;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.hcdrsdk.activity.HcdrReadyActivity;
import com.wellebex.hcdrsdk.activity.HcdrRecordVideoActivity;
import com.wellebex.hcdrsdk.activity.RecordReadyActivity;
import com.wellebex.stubs.LightStandInServer;
import com.wellebex.webgmu.WebGmuActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 6: the page calls HCDR.openDR (registered by the host's plug-in); a refused permission shows its prompt; with
 * permissions the ready page loads the spoken script from the stand-in server, the recording page asks the question,
 * uploads the spoken answer, reaches the statement, and the completion notice returns the result to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HcdrTest {
    /**
     * Path prefixes for the server's answers; requested and request match them with startsWith, so
     * a query string after the path still counts as a match.
     */
    private static final String API = "/cwdr/1.0.0/hcdr-server/hcdr_biz/";
    private static final String HQA = "/cwdr/1.0.0/hcdr-hqa-server/media_inspection/";
    /**
     * Created in each setUp and shut down in each tearDown, so every test starts with empty
     * recorded requests and its own answers.
     */
    private LightStandInServer server;

    @Before
    public void setUp() throws Exception {
        LightTestSupport.start();
        // assets/hcdr/environment.json names this loopback port for the video-answer servers
        server = new LightStandInServer(18731);
        // The clip URL is served by the same server and is registered with ShadowMediaPlayer at
        // the end of setUp, so every script's audio can be prepared and played.
        String audio = server.url("/audio/1.wav");
        server.put(API + "oauth2_token", "{\"code\":\"0\",\"data\":{\"appAccessToken\":\"tok\",\"licenseUsable\":\"1\"}}");
        // The list endpoint gets two answers. This one is keyed on a body containing
        // speechCraftType 0 and carries the greeting the ready page must show. The plain answer
        // below carries the question with id 2 (keyword and options) and the statement with id 3
        // that the recording page uses.
        server.putWhenBody(API + "get_speechcraft_audio_list", "\"speechCraftType\":\"0\"", "{\"code\":\"0\",\"data\":["
                + "{\"speechCraftId\":1,\"speechCraftType\":\"0\",\"speechCraftContent\":\"您好，请确认由您本人办理。\",\"speechCraftAudioUrl\":\"" + audio + "\"}]}");
        server.put(API + "get_speechcraft_audio_list", "{\"code\":\"0\",\"data\":["
                + "{\"speechCraftId\":2,\"speechCraftType\":\"1\",\"speechCraftContent\":\"您是否了解本产品的风险？\",\"speechCraftKeyword\":\"了解\","
                + "\"speechCraftOptions\":\"了解\",\"speechCraftAudioUrl\":\"" + audio + "\",\"waitTime\":3},"
                + "{\"speechCraftId\":3,\"speechCraftType\":\"3\",\"speechCraftContent\":\"本人自愿购买本产品。\",\"speechCraftAudioUrl\":\"" + audio + "\",\"waitTime\":3}]}");
        // hqaConfigList is a JSON array encoded as a string inside the JSON, hence the doubly
        // escaped quotes; only basic_function is selected.
        server.put(HQA + "get_hqa_config", "{\"code\":\"0\",\"data\":{\"hqaConfigList\":\"[{\\\"itemCode\\\":\\\"basic_function\\\",\\\"isSelect\\\":\\\"1\\\"}]\"}}");
        // Score bounds of 100 and 60, with one rule that deducts 10 for myself_check.
        server.put(HQA + "get_hqa_score_rule", "{\"code\":\"0\",\"data\":{\"drScore\":{\"maxScore\":100,\"minScore\":60},"
                + "\"drRuleList\":[{\"itemCode\":\"myself_check\",\"deductScore\":10}]}}");
        // The test later asserts that this streamUrl reaches the recording page's intent
        // unchanged.
        server.put(API + "get_stream_info", "{\"code\":\"0\",\"data\":{\"streamUrl\":\"rtmp://127.0.0.1:18731/live/1\"}}");
        server.put(API + "start_hcdr", "{\"code\":\"0\",\"data\":{}}");
        // The recognition answer: result 1 with text equal to the question's keyword.
        server.put(API + "get_speechcraft_audio_result", "{\"code\":\"0\",\"data\":{\"speechCraftResult\":1,\"speechCraftText\":\"了解\"}}");
        server.put(API + "stop_hcdr", "{\"code\":\"0\",\"data\":{}}");
        server.put(API + "notice_dr_complete", "{\"code\":\"0\",\"data\":{\"noticeResult\":1}}");
        // One front-facing camera at id 0 gives the recording page a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // MediaInfo takes a duration of 200 ms and a preparation delay of 0, so each clip finishes
        // after 200 ms of looper time, well within one 500 ms step of runUntil.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Releases port 18731 so the next test's setUp can bind it again.
        server.shutdown();
    }

    /** Runs the main looper's clock forward (the pages' timers) until the condition holds, 60 s of wall time at most. */
    private static void runUntil(BooleanSupplier condition) {
        // 60 seconds expressed in nanoseconds, measured on the real clock rather than the
        // looper's.
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            // Each round moves the paused main looper forward 500 ms, firing delayed messages such
            // as playback ends and wait timers. The 20 ms real sleep gives background HTTP threads
            // time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more after the loop, so a timeout fails with "condition not reached" instead
        // of letting the test go on.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * True when any recorded request path starts with the given prefix.
     */
    private boolean requested(String path) {
        // The server's threads may add to the list while the test reads it, so every read holds
        // the list's lock.
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.getPath().startsWith(path));
        }
    }

    /**
     * Returns the first matching request. get() throws when nothing matches, so callers first wait
     * for requested to be true.
     */
    private RecordedRequest request(String path) {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.getPath().startsWith(path)).findFirst().get();
        }
    }

    @Test
    public void refusedPermissionPromptsThenQuestionAnsweredAndResultReturnsToPage() {
        WebGmuActivity page = LightTestSupport.openViaHostPlugin("www/la_home.html");
        // The same order arguments are used for both calls; only the callback name differs.
        String args = "{\"orgCode\":\"ORG1\",\"orderId\":\"A100\",\"productCode\":\"P1\"}";

        // without camera and microphone the permission page asks; refusing shows the prompt
        LightTestSupport.call(page, "HCDR.openDR", "cbr", args);
        // The bridge call may start its activity asynchronously, so the test waits until one is
        // queued.
        LightTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(PermissionsHelper.class.getName(), ask.getComponent().getClassName());
        // The permission page is built from the captured intent so that its permission request and
        // result can be driven by hand.
        PermissionsHelper helper = Robolectric.buildActivity(PermissionsHelper.class, ask).setup().get();
        String[] asked = shadowOf(helper).getLastRequestedPermission().requestedPermissions;
        // Three denials, the same count as the permissions granted further down; the refusal must
        // end in the toast checked next.
        helper.onRequestPermissionsResult(shadowOf(helper).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限后将不能进行双录！", ShadowToast.getTextOfLatestToast());
        // Drops anything still queued from the refused attempt, so the next started activity is
        // the ready page.
        shadowOf(page).clearNextStartedActivities();

        // With all three permissions granted, the second openDR call goes straight to the ready
        // page.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A different callback name, cbh, lets the final check tell this call's answer from the
        // refused one.
        LightTestSupport.call(page, "HCDR.openDR", "cbh", args);
        LightTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent readyIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(HcdrReadyActivity.class.getName(), readyIntent.getComponent().getClassName());

        // ready page: token, scripts, stream and quality rules from the stand-in server; the greeting is shown
        HcdrReadyActivity ready = Robolectric.buildActivity(HcdrReadyActivity.class, readyIntent).setup().get();
        runUntil(() -> requested(HQA + "get_hqa_score_rule") && requested(API + "get_stream_info"));
        runUntil(() -> "您好，请确认由您本人办理。".equals(((TextView) ready.findViewById(R.id.hcdr_ready_speech_text)).getText().toString()));
        runUntil(() -> ready.findViewById(R.id.hcdr_ready_start_button).isEnabled());
        ready.findViewById(R.id.hcdr_ready_start_button).performClick();
        // The start button starts the recording page synchronously, so its intent is already
        // queued.
        Intent recIntent = shadowOf(ready).getNextStartedActivity();
        assertEquals("rtmp://127.0.0.1:18731/live/1", recIntent.getStringExtra("streamUrl"));

        // recording page: the question is asked, the spoken answer is uploaded and recognised, the statement follows
        HcdrRecordVideoActivity record = Robolectric.buildActivity(HcdrRecordVideoActivity.class, recIntent).setup().get();
        runUntil(() -> requested(API + "get_speechcraft_audio_result"));
        // The body is cloned before reading, because readUtf8 consumes the buffer and the body is
        // read again later. The id is sent as the string "2", the question's id.
        assertTrue(request(API + "get_speechcraft_audio_result").getBody().clone().readUtf8().contains("\"speechCraftId\":\"2\""));
        // The button appears only after the statement step; clicking it makes the page finish.
        runUntil(() -> record.findViewById(R.id.MyselfButton).isShown());
        record.findViewById(R.id.MyselfButton).performClick();
        runUntil(record::isFinishing);
        assertTrue(requested(API + "stop_hcdr"));
        assertTrue(request(API + "notice_dr_complete").getBody().clone().readUtf8().contains("\"isOwner\":\"1\""));
        // The recording page must set result code 1003 before it finishes.
        assertEquals(1003, shadowOf(record).getResultCode());

        // the result goes back through the ready page to the page's callback
        shadowOf(ready).receiveResult(recIntent, 1003, shadowOf(record).getResultIntent());
        assertEquals(1002, shadowOf(ready).getResultCode());
        shadowOf(page).receiveResult(readyIntent, 1002, shadowOf(ready).getResultIntent());
        // Lets the page evaluate the callback JavaScript before it is read.
        LightTestSupport.idle();
        String answer = String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("\"cbh\"") && answer.contains("\"isOwner\":\"1\"") && answer.contains("\"isSuccess\""));
    }

    @Test
    public void questionWithoutOptionsIsAskedAndAnswered() {
        // Replaces the plain list answer with a question that has no speechCraftOptions; the
        // greeting answer keyed on type 0 is unchanged.
        String audio = server.url("/audio/1.wav");
        server.put(API + "get_speechcraft_audio_list", "{\"code\":\"0\",\"data\":["
                + "{\"speechCraftId\":2,\"speechCraftType\":\"1\",\"speechCraftContent\":\"您是否了解本产品的风险？\",\"speechCraftKeyword\":\"了解\","
                + "\"speechCraftAudioUrl\":\"" + audio + "\",\"waitTime\":3},"
                + "{\"speechCraftId\":3,\"speechCraftType\":\"3\",\"speechCraftContent\":\"本人自愿购买本产品。\",\"speechCraftAudioUrl\":\"" + audio + "\",\"waitTime\":3}]}");
        WebGmuActivity page = LightTestSupport.openViaHostPlugin("www/la_home.html");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LightTestSupport.call(page, "HCDR.openDR", "cbh", "{\"orgCode\":\"ORG1\",\"orderId\":\"A100\",\"productCode\":\"P1\"}");
        LightTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        HcdrReadyActivity ready = Robolectric.buildActivity(HcdrReadyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        runUntil(() -> requested(HQA + "get_hqa_score_rule") && requested(API + "get_stream_info"));
        runUntil(() -> "您好，请确认由您本人办理。".equals(((TextView) ready.findViewById(R.id.hcdr_ready_speech_text)).getText().toString()));
        runUntil(() -> ready.findViewById(R.id.hcdr_ready_start_button).isEnabled());
        ready.findViewById(R.id.hcdr_ready_start_button).performClick();
        HcdrRecordVideoActivity record = Robolectric.buildActivity(HcdrRecordVideoActivity.class, shadowOf(ready).getNextStartedActivity()).setup().get();
        runUntil(() -> requested(API + "get_speechcraft_audio_result"));
        // Without options, the bottom text stays empty once the answer has been fetched.
        assertEquals("", ((TextView) record.findViewById(R.id.txt_bottom)).getText().toString());
    }

    @Test
    public void pauseAndResumeDuringTheTokenRequestLoadsOnce() throws InterruptedException {
        // RecordReadyActivity is started directly with the order extras, without the web page or
        // server.
        Intent intent = new Intent().putExtra("orgCode", "ORG1").putExtra("orderId", "A100").putExtra("productCode", "P1");
        org.robolectric.android.controller.ActivityController<RecordReadyActivity> ready =
                Robolectric.buildActivity(RecordReadyActivity.class, intent).setup();
        // Pausing and resuming right after setup happens while the token request is still in
        // flight.
        ready.pause().resume();
        // each token request that fails (its host is not reachable here) shows one toast
        runUntil(() -> ShadowToast.shownToastCount() > 0);
        // One real second plus a final idle give any second token request time to fail and show
        // its toast; a count of 1 means only one request was made.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
