/*
 * Tests that drive a hybrid page under Robolectric, end to end. HybridActivity is started with
 * uri, params and options extras, which set the loaded asset URL and the action bar title. The
 * page's JavaScript interface, HybridX, is then used as a PageBridge to call the topbar, page,
 * storage, device and network handlers. The fragment tests check that HybridFragment loads the
 * same asset URL in a plain FragmentActivity, and that the lazy variant loads it again after its
 * view is torn down and rebuilt through the back stack.
 */
package org.syvarel.hybridx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Job 2: HybridX starts, HybridView (in HybridActivity and HybridFragment) loads a page, the bridges answer it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridXPageTest {

    /**
     * Runs every task queued on the main looper. Each postAsyncMessage below is followed by idle()
     * before its effect is asserted, while postSyncMessage results are read at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hybridActivityLoadsPageAndTheBridgesAnswerItsCalls() {
        Application app = RuntimeEnvironment.getApplication();
        HybridX.sharedInstance().init(app);
        Intent intent = new Intent(app, HybridActivity.class)
                .putExtra("uri", "index.html")
                .putExtra("params", "{\"code\":\"SR\"}")
                .putExtra("options", "{\"title\":\"首页\"}");
        ActivityController<HybridActivity> controller = Robolectric.buildActivity(HybridActivity.class, intent).setup();
        HybridActivity activity = controller.get();
        assertEquals("首页", activity.getSupportActionBar().getTitle());

        // The WebView is reached through the HybridView static accessor, so the Robolectric shadow
        // can report its loaded URL, JavaScript interfaces and evaluated scripts.
        WebView webView = HybridView.getWebView(activity.findViewById(R.id.hybrid_view));
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // The bridge is looked up under the name "HybridX", the same name the page's scripts call
        // it by.
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");

        // The title changes from 首页 to 行情 only after the looper has idled.
        bridge.postAsyncMessage("topbar", "setTitle", "{\"title\":\"行情\"}");
        idle();
        assertEquals("行情", activity.getSupportActionBar().getTitle());

        assertEquals("{\"code\":\"SR\"}", bridge.postSyncMessage("page", "getParams", null));
        // storage save answers the string "true". A read with the same fileName returns the saved
        // content "x1", which proves the round trip.
        assertEquals("true", bridge.postSyncMessage("storage", "save", "{\"fileName\":\"a.txt\",\"content\":\"x1\"}"));
        assertEquals("x1", bridge.postSyncMessage("storage", "read", "{\"fileName\":\"a.txt\"}"));

        // copy is async, so the looper idles before the sync paste reads the clipboard text back.
        bridge.postAsyncMessage("device", "copy", "{\"text\":\"SR2409\"}");
        idle();
        assertEquals("SR2409", bridge.postSyncMessage("device", "paste", null));
        // Only non-null is asserted, so any status string passes.
        assertNotNull(bridge.postSyncMessage("network", "getStatus", null));

        // Only the event name is matched in the last evaluated script, not its full text.
        bridge.firePageActive();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("native-page-active"));

        // page.close finishes the host activity once the looper has idled.
        bridge.postAsyncMessage("page", "close", null);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hybridFragmentLoadsItsPageInTheHostActivity() {
        // The host is a plain FragmentActivity. commitNow adds the fragment synchronously, so its
        // view, a HybridView, exists when it is read on the next lines.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HybridFragment fragment = new HybridFragment();
        android.os.Bundle args = new android.os.Bundle();
        // Fragment arguments use the HybridX.Params keys, not the "uri"/"params" intent extras the
        // activity reads.
        args.putString(HybridX.Params.PAGE_URI, "index.html");
        args.putString(HybridX.Params.PAGE_PARAMS, "{}");
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = HybridView.getWebView((HybridView) fragment.getView());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void lazyHybridFragmentLoadsItsPageAgainWhenItsViewIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        androidx.fragment.app.FragmentManager manager = controller.get().getSupportFragmentManager();
        // The true flag builds the lazy form named by the test. This fragment gets no PAGE_PARAMS.
        HybridFragment fragment = new HybridFragment(true);
        android.os.Bundle args = new android.os.Bundle();
        args.putString(HybridX.Params.PAGE_URI, "index.html");
        fragment.setArguments(args);
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Replacing the fragment with a back-stack entry destroys its view.
        // executePendingTransactions applies the replace before popBackStackImmediate brings the
        // view back. The WebView is read from the recreated view, so the URL check proves the page
        // loaded again.
        manager.beginTransaction().replace(android.R.id.content, new androidx.fragment.app.Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        WebView webView = HybridView.getWebView((HybridView) fragment.getView());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
