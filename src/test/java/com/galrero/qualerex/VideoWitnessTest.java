package com.galrero.qualerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.qualerex.data.PbMgrCallback;
import com.galrero.qualerex.data.PbVideoSDKHelper;
import com.galrero.qualerex.ui.PbVideoActivity;
import com.galrero.qualerex.ui.PbYUVVideoView;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.MgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.screencapture.PermissionActivity;
import com.qualerex.screencapture.ScreenCapture;
import com.qualerex.screencapture.ScreenCaptureService;
import com.qualerex.stubs.MeetingServerStandIn;
import com.qualerex.stubs.QualerexWire;
import com.qualerex.stubs.ShadowQualerexVideoMeeting;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 4, video witness: from the start, an H5 page's SYS.QualerexLogin logs the customer in to the meeting
 * server of the app's config centre answer (the stand-in), joins the queue of its branch, takes the agent's call, which opens the video page: it enters the agent's meeting
 * with its own camera and microphone, shows both videos, shares the screen, and closes when the agent hangs up; a second
 * call the customer leaves with 挂断. The start hosts the pages, so the page under the video page, resumed before the
 * finished video page is destroyed, is told of each end of call (101005, 101007).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {

    /**
     * Polls up to 30 s of wall time and fails with the waited-for step's name, so a stuck stage
     * says where it stopped.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass advances the looper clock by 100 ms and runs what falls due, then sleeps
            // 10 ms of real time for the other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The page's SYS.QualerexLogin, on the web view's bridge thread, waits for the login request to go out. */
    private static int login(PbSYSImpl sys) throws InterruptedException {
        // Starts at -100, so a call that never stores its result cannot pass the assertion of 0.
        int[] login = {-100};
        // Off the test thread, so await can keep idling the main looper while the call blocks
        // until the request is sent.
        Thread bridge = new Thread(() -> login[0] = sys.QualerexLogin("{\"queueId\":\"0202\",\"phone\":\"13800000000\",\"name\":\"Zhang\"}"));
        bridge.start();
        // A thread seen as not alive has finished its writes, so login[0] is visible once this
        // wait returns.
        await("login sent", () -> !bridge.isAlive());
        return login[0];
    }

    /** A listener of the video manager's events (MgrCallback's fan-out) that hands on the name of each event. */
    private static QualerexVideoMgr.QualerexVideoMgrCallback mgrListener(Consumer<String> events) {
        // Every interface method call goes to the handler below, which passes only the method's
        // name on.
        return (QualerexVideoMgr.QualerexVideoMgrCallback) java.lang.reflect.Proxy.newProxyInstance(
                QualerexVideoMgr.QualerexVideoMgrCallback.class.getClassLoader(),
                new Class<?>[] {QualerexVideoMgr.QualerexVideoMgrCallback.class},
                (proxy, method, args) -> {
                    // Object's methods are answered by identity, so registering and unregistering
                    // find the same proxy and never reach the events consumer.
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? (Object) (proxy == args[0])
                                : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : "mgrListener";
                    }
                    events.accept(method.getName());
                    // null is the result of every callback method, which only fits methods with
                    // void or object results.
                    return null;
                });
    }

    @Test
    public void customerLogsInQueuesTakesTheAgentsCallAndHangsUp() throws Exception {
        // Insertion order keeps queue 11 before 12; the page's queueId "0202" maps to 12, as
        // QUEUE\t12 later shows.
        Map<Integer, String> queues = new LinkedHashMap<>();
        queues.put(11, "0101");
        queues.put(12, "0202");
        // Closed by try-with-resources; the credentials show up in the LOGIN line, and 4711, "mp"
        // and "agent-9" come back as meetID, password and peer user.
        try (MeetingServerStandIn server = new MeetingServerStandIn("pbvideo", "pbvideo-pw", queues, "agent-9", 4711, "mp")) {
            // Reset here and again in finally, so a failing run does not leave the wire's state to
            // the next test.
            QualerexWire.reset();
            // from the start: the app fetches its config centre answer, whose QualeRex section names the meeting server
            Application app = RuntimeEnvironment.getApplication();
            // With 1 second, follow's loop runs twice (s = 0 and 1), idling 1 s of looper time
            // each pass.
            Activity startup = PbStart.start(1);
            startup.findViewById(com.galrero.pbmobile.R.id.btn_agree).performClick();
            Activity main = PbStartupTest.followToMainFrame(startup);
            // The command carries the H5 module's URL; follow then launches the activity it
            // started, checked to be the native-title web page.
            PbUIManager.getInstance().execUICommand(new PbUICommand(900004, main,
                    new Intent().putExtra("url", "web1/modules/info/index.html"), false));
            Activity host = PbStart.follow(app, main, 1);
            assertTrue(host instanceof PbWebViewWithNativeTitleActivity);
            // Copy-on-write lists, since callbacks may add from other threads while await reads
            // them.
            List<Integer> mgrEvents = new CopyOnWriteArrayList<>();
            PbMgrCallback.getInstance().registerCallback(msg -> {
                mgrEvents.add(msg.what);
                return false;
            });

            // a listener that waits for the login only leaves from inside it; the listeners after it are told of it too
            QualerexVideoMgr.QualerexVideoMgrCallback[] once = new QualerexVideoMgr.QualerexVideoMgrCallback[1];
            // Registered before the recording listener, so it removes itself during the same
            // loginSuccess fan-out that must still reach afterIt.
            once[0] = mgrListener(event -> {
                if ("loginSuccess".equals(event)) {
                    MgrCallback.getInstance().unregisterCallback(once[0]);
                }
            });
            List<String> afterIt = new CopyOnWriteArrayList<>();
            MgrCallback.getInstance().registerCallback(once[0]);
            MgrCallback.getInstance().registerCallback(mgrListener(afterIt::add));

            // The page's SYS object, taken from the shadow web view's JavaScript interfaces, is
            // called as the page's script would call it.
            PbSYSImpl sys = (PbSYSImpl) shadowOf(PbWebViewBaseActivity.webViewDownload((PbWebViewBaseActivity) host)).getJavascriptInterface("SYS");
            assertEquals(0, login(sys));
            await("logged in", () -> "u-13800000000".equals(PbVideoSDKHelper.getInstance().getLoginUserID()));
            await("the listener after the one that left told of the login", () -> afterIt.contains("loginSuccess"));
            // The first line received is the tab-separated login, whose two last fields are both
            // phone|name|.
            assertEquals("LOGIN\tpbvideo\tpbvideo-pw\t13800000000|Zhang|\t13800000000|Zhang|", server.received().get(0));

            // the branch code 0202 picks queue 12; the agent calls once the customer is first
            Intent[] started = new Intent[1];
            // peek leaves the intent in place, so follow from host can still launch the video
            // page.
            await("video page opened", () -> (started[0] = shadowOf(host).peekNextStartedActivity()) != null);
            assertTrue(server.received().contains("INITQUEUE"));
            assertTrue(server.received().contains("QUEUE\t12\t"));
            assertEquals(PbVideoActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(4711, started[0].getIntExtra("meetID", 0));
            assertEquals("mp", started[0].getStringExtra("password"));
            assertEquals("call-1", PbVideoSDKHelper.getInstance().getCallId());
            assertEquals("agent-9", PbVideoSDKHelper.getInstance().getPeerUserId());
            // Keeps the last ACCEPT line for call-1, if the server saw several.
            String accept = null;
            for (String line : server.received()) {
                if (line.startsWith("ACCEPT\tcall-1\t")) {
                    accept = line;
                }
            }
            assertNotNull("the call was accepted", accept);
            assertTrue(accept.contains("\"name\":\"Zhang\"") && accept.contains("\"idcard\":\"\""));

            // MSG_ACCEPTCALL_SUCCESS is what arrived through the PbMgrCallback listener registered
            // above.
            await("call accepted", () -> mgrEvents.contains(PbMgrCallback.MSG_ACCEPTCALL_SUCCESS));

            // the video page, over the host page, enters the agent's meeting with the front camera and the microphone open
            PbVideoActivity video = (PbVideoActivity) PbStart.follow(app, host, 0);
            PbYUVVideoView self = video.findViewById(R.id.yuv_self);
            PbYUVVideoView peer = video.findViewById(R.id.yuv_peer);
            // Each render must have counted at least one frame, own and agent's.
            await("both videos shown", () -> self.getYUVRender().getFrameCount() > 0 && peer.getYUVRender().getFrameCount() > 0);
            assertTrue(server.received().contains("ENTER\t4711\tmp\tu-13800000000"));
            // Camera and microphone states are reported as separate lines, then the watch line
            // names both videos.
            await("camera and microphone open, both videos watched", () -> server.received().contains("VSTATUS\tu-13800000000\tVOPEN")
                    && server.received().contains("ASTATUS\tu-13800000000\tAOPEN")
                    && server.received().contains("WATCH\tu-13800000000.2;agent-9.1"));
            assertEquals("the front camera at the page's capture size", 1024, self.getPicWidth());
            assertEquals(576, self.getPicHeight());
            assertEquals("the agent's camera", 640, peer.getPicWidth());
            // The camera button offers to close the camera, since it opened with the page.
            assertEquals(video.getString(R.string.close_camera), ((Button) video.findViewById(R.id.btn_camera)).getText().toString());
            assertEquals("挂断", ((Button) video.findViewById(R.id.btn_closecamera)).getText().toString());
            assertTrue(((TextView) video.findViewById(R.id.tv_prompt)).getText().toString().contains("agent-9"));

            // the host shares the screen: the system's permission page grants it, the capture service runs in the
            // foreground with the host's notification, the mirrored screen's frames go to the meeting; stopping ends both
            List<String> share = new CopyOnWriteArrayList<>();
            // Records each share callback as a short string, results with their error name.
            QualerexVideoMeeting.getInstance().registerCallback(new CRMeetingCallback() {
                @Override
                public void startScreenShareRslt(CRVIDEOSDK_ERR_DEF error) {
                    share.add("start " + error);
                }

                @Override
                public void notifyScreenShareStarted() {
                    share.add("started");
                }

                @Override
                public void stopScreenShareRslt(CRVIDEOSDK_ERR_DEF error) {
                    share.add("stop " + error);
                }

                @Override
                public void notifyScreenShareStopped() {
                    share.add("stopped");
                }
            });
            // The builder sets the notification title that the capture service's foreground
            // notification must carry.
            QualerexVideoMeeting.getInstance().startScreenShare(builder -> builder.setContentTitle("sharing"));
            Intent[] asked = new Intent[1];
            // getNextStartedActivity consumes each intent, so started activities other than
            // PermissionActivity are dropped while polling.
            await("permission page opened", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null
                    && asked[0].getComponent() != null && PermissionActivity.class.getName().equals(asked[0].getComponent().getClassName()));
            // Built directly rather than through PbStart, so its lifecycle is driven here.
            ActivityController<PermissionActivity> permission = Robolectric.buildActivity(PermissionActivity.class, asked[0]).setup();
            ShadowActivity.IntentForResult system = shadowOf(permission.get()).getNextStartedActivityForResult();
            assertEquals(ScreenCapture.REQUEST_MEDIA_PROJECTION, system.requestCode);
            // Answers the system's request with RESULT_OK and an empty intent, which should finish
            // the permission page and start the service.
            shadowOf(permission.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent());
            assertTrue(permission.get().isFinishing());
            Intent serviceIntent = shadowOf(app).getNextStartedService();
            assertEquals(ScreenCaptureService.class.getName(), serviceIntent.getComponent().getClassName());
            // create() runs only onCreate, which already has to show the foreground notification.
            ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class, serviceIntent).create();
            assertEquals("sharing", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
            Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
            // Rounds the width to the nearest multiple of 32: 1080 + 16 = 1096, clearing the low
            // five bits gives 1088.
            int shareWidth = (display.getWidth() + 16) & ~0x1F;
            // The last field is the row stride at four bytes per pixel, e.g. 1088 × 4 = 4352.
            String frameLine = "SHAREFRAME\t" + shareWidth + "\t" + display.getHeight() + "\t" + shareWidth * 4;
            await("share started and frames sent", () -> share.contains("started") && server.received().contains(frameLine));
            assertEquals("start CRVIDEOSDK_NOERR", share.get(0));
            assertTrue(server.received().contains("SHARE\tSTART"));
            assertEquals((byte) 0xFF, ShadowQualerexVideoMeeting.lastSharedFrame().data[0]);
            assertTrue(QualerexVideoMeeting.getInstance().isScreenShareStarted());
            QualerexVideoMeeting.getInstance().stopScreenShare();
            // isStoppedBySelf holds once the service has stopped itself after the share ended.
            await("share stopped", () -> share.contains("stopped") && shadowOf(service.get()).isStoppedBySelf());
            assertTrue(share.contains("stop CRVIDEOSDK_NOERR"));
            assertTrue(server.received().contains("SHARE\tSTOP"));
            // Destroyed here, as the test built the service and nothing else ends it.
            service.destroy();

            // the agent hangs up: the page says so, leaves the meeting and reports the end of the call
            server.agentHangsUp("call-1");
            String hungUp = video.getString(R.string.call_hanguped);
            await("hang-up told", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && hungUp.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
            told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted before the page's finishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(video.isFinishing());
            // follow sees the finished video page, resumes the host under it and destroys the
            // finished page.
            assertSame(host, PbStart.follow(app, video, 1));
            await("meeting left and logged out", () -> server.received().contains("LOGOUT"));
            assertTrue(server.received().contains("EXIT"));
            // Leaving the meeting also logs out, clearing the SDK's user id.
            assertEquals(null, PbVideoSDKHelper.getInstance().getLoginUserID());
            WebView web = PbWebViewBaseActivity.webViewDownload((PbWebViewBaseActivity) host);
            // Only the web view's last evaluated script is checked for the end-of-call code.
            await("the page under it told", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("101005"));

            // the customer calls again and leaves with 挂断: the page hangs up the call, and the host page, resumed under it, is told (101007)
            assertEquals(0, login(sys));
            await("video page opened again", () -> shadowOf(host).peekNextStartedActivity() != null);
            video = (PbVideoActivity) PbStart.follow(app, host, 0);
            // tap clicks the nearest clickable view holding 挂断, and fails if a dialog covers the
            // page.
            assertTrue(PbStart.tap(video.getWindow().getDecorView(), "挂断"));
            assertSame(host, PbStart.follow(app, video, 1));
            // Destroyed, since follow's destroyFinished closes finished controllers after the host
            // resumes.
            assertTrue(video.isDestroyed());
            assertTrue(server.received().contains("HANGUP\tcall-2"));
            await("the page under it told of the hang-up", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("101007"));
        } finally {
            // Runs on success and failure alike, after the server is closed.
            QualerexWire.reset();
        }
    }
}
