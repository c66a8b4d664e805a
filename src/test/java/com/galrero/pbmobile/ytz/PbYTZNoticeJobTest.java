package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.h5browser.engine.impl.PbHQImpl;
import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.ytz.jpush.PbJPushMessageReceiver;
import com.galrero.pbmobile.ytz.pbytzui.PbCloudBindProgressActivity;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

/**
 * Job 8, cloud notices: a notice that arrives through the push receiver while the app shows its main frame pops up
 * with its title and text (shown on the dialog's page); the binding progress page (802341) shows until told to close; a notice tapped in the
 * notification bar (its pobopush link) starts the app, which opens the notice's page after loading (job 11: the H5 page's load and its engine's registration).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbYTZNoticeJobTest {

    private static final String NOTICE = "pobopush://notice?k=1001,2&l=1&title=%E4%BA%A4%E6%98%93%E6%8F%90%E9%86%92&content=%E4%BB%8A%E6%97%A5%E4%BC%91%E5%B8%82";

    @Test
    public void noticePopsUpAndOpensItsPage() throws Exception {
        // a modular start, so that a later start in this process goes straight to its target
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class).putExtra("pbModular", "true");
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup(new Bundle());
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        startup.pause().stop().destroy(); // it has finished: the main frame is in front

        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"url\":\"" + NOTICE + "\"}";
        new PbJPushMessageReceiver().onNotifyMessageArrived(main, message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = PbStart.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("交易提醒") && texts.contains("今日休市"));
        ArrayList<View> text = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(text, "今日休市", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text.get(0).getGlobalVisibleRect(new Rect())); // on the dialog's page, not squeezed to nothing
        assertTrue(PbStart.tap(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(dialog.isShowing());

        // the cloud binding's progress page (802341) stays until the binding tells it to close
        PbUIManager.getInstance().execUICommand(new PbUICommand(802341, main, new Intent(), false));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PbCloudBindProgressActivity> progress = Robolectric.buildActivity(
                PbCloudBindProgressActivity.class, shadowOf(main).getNextStartedActivity()).setup(new Bundle());
        assertFalse(progress.get().isFinishing());
        progress.newIntent(new Intent().putExtra("dismissProgress", true));
        assertTrue(progress.get().isFinishing());

        // the same notice tapped in the notification bar
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(NOTICE)).setPackage(app.getPackageName());
        assertEquals(PbStartupActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(tapped, 0).get(0).activityInfo.name);
        tapped.setClass(app, PbStartupActivity.class).putExtra("pbModular", "true");
        Activity top = Robolectric.buildActivity(PbStartupActivity.class, tapped).setup(new Bundle()).get();
        Intent page = null;
        for (int s = 0; s < 30 && page == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            if (next != null && PbWebViewWithNativeTitleActivity.class.getName().equals(next.getComponent().getClassName())) {
                page = next;
            } else if (next != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup(new Bundle()).get();
            }
        }
        assertEquals("web1/modules/message/view/detail.html?1001&2", page.getStringExtra("url"));

        // job 11: the page (PbWebViewBaseActivity) loads it from the app's unpacked resources, the H5 engine's
        // modules registered on its web view
        PbWebViewWithNativeTitleActivity web = Robolectric.buildActivity(PbWebViewWithNativeTitleActivity.class, page).setup(new Bundle()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView view = PbWebViewBaseActivity.webViewDownload(web);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/files/pbres/web1/modules/message/view/detail.html?1001&2"));
        assertTrue(shadowOf(view).getJavascriptInterface("HQ") instanceof PbHQImpl);
        assertTrue(shadowOf(view).getJavascriptInterface("SYS") instanceof PbSYSImpl);
    }
}
