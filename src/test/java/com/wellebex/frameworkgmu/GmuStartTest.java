/*
 * Tests drive the framework in Robolectric from a fresh install to its main GMU, then check what
 * it shows: tab buttons, the nav bar, the slide-menu drawer, fragments' URLs, started intents and
 * WebView settings. Most tests begin with LightTestSupport.main(LightTestSupport.splash()), which
 * clears the static singletons, launches the splash and follows the started activities to
 * GMUActivity. Tests that change the main or ad GMU first call start() so the framework copies its
 * files into the sandbox, then overwrite a file and run splash(), whose reset clears singletons,
 * paths and gateway settings but leaves the written file in place. Posted work only runs when a
 * test idles the main looper, so checks come after an idle.
 */
package com.wellebex.frameworkgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.LightTestSupport;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.NavBarLayout;
import com.wellebex.gmubase.widget.TabBarButton;
import com.wellebex.gmubase.widget.CommonSplashActivity;
import com.wellebex.webgmu.WebGMUFragment;
import com.wellebex.webgmu.WebGmuActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 1: the framework's splash opens the main GMU (tab bar with its web pages, nav bar, slide menu) and a web GMU page, from assets/gmu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GmuStartTest {

    /** The URL that the shown tab page loaded. */
    private static String shownPage(GMUActivity gmu) {
        // Returns the first visible WebGMUFragment's mUrl; if several report visible, the fragment
        // manager's order decides.
        for (androidx.fragment.app.Fragment f : gmu.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebGMUFragment && ((WebGMUFragment) f).isPageVisible()) {
                return ((WebGMUFragment) f).mUrl;
            }
        }
        // With no visible tab page the result is null, so an assertEquals against a URL fails with
        // null as the actual value.
        return null;
    }

    @Test
    public void webGmuPageWhoseHostHoldsDotDocLoadsInTheWebView() {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        String page = "https://m.docs.example.com/la_news.html";
        // The host name holds ".doc"; the final assertion requires the absolute https URL to reach
        // the WebView exactly as given. A result of 0 is taken as the open having succeeded.
        assertEquals(0, GmuManager.getInstance().openGmu(gmu, "gmu://hcdr?startPage=" + page, null, null));
        // openGmu only records the intent on the shadow; popping it here and building
        // WebGmuActivity from it stands in for Android launching the activity.
        Intent next = shadowOf(gmu).getNextStartedActivity();
        // Only create() runs; the idle below lets any load the page posts during onCreate happen
        // before the URL is read.
        ActivityController<WebGmuActivity> web = Robolectric.buildActivity(WebGmuActivity.class, next).create();
        LightTestSupport.idle();
        assertEquals(page, shadowOf(web.get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tabPageServesItsOfflineScriptAskedWithAVersionQuery() throws Exception {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        // the widget "demo" (host demo.lightyy.com) has its resources in the sandbox's data folder
        File script = new File(GmuUtils.getSandBoxPathNoSlash() + "/data/demo/js/app.js");
        // The sandbox is fresh, so data/demo/js may not exist yet.
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "var demo = 1;".getBytes(StandardCharsets.UTF_8));
        // Unlike shownPage this keeps the last visible WebGMUFragment; if none is visible, tab
        // stays null and the intercept call below throws.
        WebGMUFragment tab = null;
        for (androidx.fragment.app.Fragment f : gmu.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebGMUFragment && ((WebGMUFragment) f).isPageVisible()) {
                tab = (WebGMUFragment) f;
            }
        }
        // the page's script tag asks for app.js?v=2; the local copy is served
        WebResourceResponse served = tab.dealShouldInterceptRequest.dealShouldInterceptRequest(tab.getWebView(), "http://demo.lightyy.com/js/app.js?v=2");
        assertNotNull(served);
        // The stream is closed by try-with-resources; the whole body must equal what was written,
        // byte for byte in UTF-8.
        try (java.io.InputStream in = served.getData()) {
            assertEquals("var demo = 1;", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void mainGmuWithSevenMenusAndTheSeventhTabStoredStartsOnTheFirstTab() throws Exception {
        // the sandbox's main GMU (copied there by the framework's first start) lists seven menus, of which the tab bar shows five
        LightTestSupport.start();
        // The loop appends six more entries (i = 2 to 7, titled 资讯2 to 资讯7), so the menus array
        // holds seven.
        StringBuilder menus = new StringBuilder("{\"title\": \"首页\", \"action\": \"gmu://web?startPage=la_home.html#home\"}");
        for (int i = 2; i <= 7; i++) {
            menus.append(", {\"title\": \"资讯").append(i).append("\", \"action\": \"gmu://web?startPage=la_news.html#news").append(i).append("\"}");
        }
        // Overwrites the main.gmu that start() placed under the files dir; an empty "config" keeps
        // the test on the menus alone.
        Files.write(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "gmu/main.gmu").toPath(),
                ("{\"config\": {}, \"menus\": [" + menus + "]}").getBytes(StandardCharsets.UTF_8));
        // splash() resets the singletons again, so the framework reads the rewritten main.gmu
        // rather than a cached copy.
        CommonSplashActivity splash = LightTestSupport.splash();
        // a page asked for the seventh tab while the main GMU was not showing
        com.wellebex.gmubase.manager.AppConfig.setConfig("switchTabIndex", "6");
        GMUActivity gmu = LightTestSupport.main(splash);

        List<TabBarButton> tabs = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>());
        assertEquals(5, tabs.size());
        assertEquals("file:///android_asset/www/la_home.html", shownPage(gmu));
    }

    @Test
    public void slideMenuGmuWithNoMenusLoadsItsUrlInTheDrawer() throws Exception {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        android.os.Bundle bundle = new android.os.Bundle();
        // The drawer's config arrives through the same bundle key GMUActivity uses, with an empty
        // menus array and a relative url.
        bundle.putParcelable("bundle_key_gmu_config", new com.wellebex.gmubase.manager.GmuConfig(
                new org.json.JSONObject("{\"config\": {\"menus\": [], \"url\": \"la_slide.html\"}}")));
        new SlideMenuGMUAction().showSlideMenu(gmu, null, bundle);
        // The drawer is added as a window, so the newest view the shadow window manager holds is
        // taken as its root.
        List<android.view.View> shown = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                gmu.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        // If the newest window is not the drawer, findViewById returns null and the search below
        // throws.
        android.view.View drawer = shown.get(shown.size() - 1).findViewById(com.wellebex.gmubase.R.id.slideMenuContainer);
        List<WebView> content = LightTestSupport.find(drawer, WebView.class, new ArrayList<>());
        assertEquals("the drawer shows its url's page", 1, content.size());
        // The relative "la_slide.html" must resolve against the asset www folder.
        assertEquals("file:///android_asset/www/la_slide.html", shadowOf(content.get(0)).getLastLoadedUrl());
    }

    @Test
    public void splashThenMainGmuWithTabPagesNavBarAndSlideMenuThenWebGmuPage() {
        CommonSplashActivity splash = LightTestSupport.splash();
        // isShown needs the view and all its ancestors visible, which proves the splash image is
        // on screen, not just inflated.
        assertTrue(splash.findViewById(com.wellebex.gmubase.R.id.qii_splash_bg_image).isShown());
        GMUActivity gmu = LightTestSupport.main(splash);

        List<TabBarButton> tabs = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>());
        // The main GMU bundled in assets has exactly two menus, and each becomes one button.
        assertEquals(2, tabs.size());
        assertEquals("首页", tabs.get(0).getText().toString());
        assertEquals("资讯", tabs.get(1).getText().toString());
        assertEquals(1, LightTestSupport.find(gmu.getWindow().getDecorView(), NavBarLayout.class, new ArrayList<>()).size());
        assertEquals("file:///android_asset/www/la_home.html", shownPage(gmu));
        // The slide menu built by the main GMU is checked through GMUActivity's mSlideLayout
        // field, not a separate window.
        WebView slide = LightTestSupport.find(gmu.mSlideLayout, WebView.class, new ArrayList<>()).get(0);
        assertEquals("file:///android_asset/www/la_slide.html", shadowOf(slide).getLastLoadedUrl());

        tabs.get(1).performClick();
        // The tab switch commits through posted work; without the idle shownPage would still
        // report la_home.html.
        LightTestSupport.idle();
        assertEquals("file:///android_asset/www/la_news.html", shownPage(gmu));

        // A relative startPage must resolve to the same asset URL form the tab pages use.
        assertEquals(0, GmuManager.getInstance().openGmu(gmu, "gmu://hcdr?startPage=la_news.html", null, null));
        Intent next = shadowOf(gmu).getNextStartedActivity();
        ActivityController<WebGmuActivity> web = Robolectric.buildActivity(WebGmuActivity.class, next).create();
        LightTestSupport.idle();
        assertEquals("file:///android_asset/www/la_news.html", shadowOf(web.get().getWebView()).getLastLoadedUrl());
        // its file pages keep the same-origin policy, and a secure page loads no plain HTTP script
        WebSettings settings = web.get().getWebView().getSettings();
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        // Compatibility mode is checked here alongside the file-access flags, so a change to the
        // WebView setup shows up in this test.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        // Finishing the lifecycle after the checks shows start and resume run on this page without
        // throwing.
        web.start().resume();
    }

    @Test
    public void tabButtonTakesANumberBadgeBeforeAnyRedPointStyle() {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        TabBarButton tab = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>()).get(1);
        // The badge is given the number 5 along with its colours; its text view must then read
        // "5".
        tab.setRedPointCustomerNumber(5, 9, android.graphics.Color.WHITE, android.graphics.Color.RED);
        assertEquals("5", tab.getRedPointEffect().getText().toString());
    }

    @Test
    public void slideMenuGmuWithMenusListsThemInTheDrawer() throws Exception {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bundle_key_gmu_config", new com.wellebex.gmubase.manager.GmuConfig(new org.json.JSONObject(
                "{\"config\": {\"menus\": [{\"title\": \"设置\", \"action\": \"gmu://web?startPage=la_news.html\"}]}}")));
        new SlideMenuGMUAction().showSlideMenu(gmu, null, bundle);
        List<android.view.View> shown = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                gmu.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        android.view.View drawer = shown.get(shown.size() - 1).findViewById(com.wellebex.gmubase.R.id.slideMenuContainer);
        drawer.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1000);
        assertTrue("the drawer lists its menu", com.galrero.start.PbStart.texts(drawer).contains("设置"));
    }

    @Test
    public void mainGmuAskedForAgainShowsEachTabOnce() {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        // the main GMU is asked for again with its own extras, not from a notification
        gmu.startActivity(new Intent(gmu, GMUActivity.class).putExtras(gmu.getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        com.galrero.start.PbStart.follow(org.robolectric.RuntimeEnvironment.getApplication(), gmu, 1);
        List<TabBarButton> tabs = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>());
        // Two buttons, not four: handling the repeated intent must not add the menus a second
        // time.
        assertEquals(2, tabs.size());
    }

    @Test
    public void mainGmuAskedForAgainWithOtherMenusShowsThem() throws Exception {
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        Intent again = new Intent(gmu, GMUActivity.class).putExtras(gmu.getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Set after putExtras, this value replaces the copied config under the same key, so the
        // new three-menu list is what the activity receives.
        again.putExtra("bundle_key_gmu_config", new com.wellebex.gmubase.manager.GmuConfig(new org.json.JSONObject("{\"config\": {}, \"menus\": ["
                + "{\"title\": \"首页\", \"action\": \"gmu://web?startPage=la_home.html#home\"}, "
                + "{\"title\": \"资讯\", \"action\": \"gmu://web?startPage=la_news.html#news\"}, "
                + "{\"title\": \"行情\", \"action\": \"gmu://web?startPage=la_news.html#quote\"}]}")));
        gmu.startActivity(again);
        com.galrero.start.PbStart.follow(org.robolectric.RuntimeEnvironment.getApplication(), gmu, 1);
        List<TabBarButton> tabs = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>());
        assertEquals(3, tabs.size());
        assertEquals("行情", tabs.get(2).getText().toString());
    }

    @Test
    public void pushTappedWithoutItsPayloadKeepsTheMainGmu() {
        // A one-slot array lets the anonymous push manager hand the framework's callback out to
        // the test.
        final com.wellebex.gmubase.Interface.HLPushReceiveCallBack[] callback = new com.wellebex.gmubase.Interface.HLPushReceiveCallBack[1];
        // Installed before the splash so the framework registers its push callback with this stub
        // while starting.
        com.wellebex.gmubase.Interface.AbstractPushManager.setPushManager(new com.wellebex.gmubase.Interface.AbstractPushManager() {
            @Override
            public void setReceivePushCallBack(com.wellebex.gmubase.Interface.HLPushReceiveCallBack callBack) {
                callback[0] = callBack;
            }
        });
        try {
            GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
            com.wellebex.gmubase.manager.AppConfig.setConfig("push_extra", "extras");
            // An empty action and an empty Bundle carry no payload; the activity must start
            // nothing in response.
            callback[0].onAction("", new android.os.Bundle());
            assertEquals(null, shadowOf(gmu).getNextStartedActivity());
        } finally {
            // Cleared in finally so later tests do not start with this stub installed.
            com.wellebex.gmubase.Interface.AbstractPushManager.setPushManager(null);
        }
    }

    @Test
    public void closingOneWebPageKeepsTheOtherPagesAppStateListener() {
        LightTestSupport.start();
        WebGmuActivity first = LightTestSupport.openWebPage("la_news.html");
        // A second page from the same intent goes through its full lifecycle to destroy while the
        // first page stays open.
        Robolectric.buildActivity(WebGmuActivity.class, first.getIntent()).setup().pause().stop().destroy();
        // Listeners are keyed by each activity's hashCode, so the first page's entry must survive
        // the second page's destroy.
        assertNotNull(GmuManager.getInstance().getAPPStateListenerArray().get(first.hashCode()));
    }

    @Test
    public void mainGmuWithNoMenusStartsUnderTheSplashOverlay() throws Exception {
        LightTestSupport.start();
        Files.write(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "gmu/main.gmu").toPath(),
                "{\"config\": {}, \"menus\": []}".getBytes(StandardCharsets.UTF_8));
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        // With no menus the main GMU builds no tab buttons, and startup must still reach
        // GMUActivity.
        assertEquals(0, LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>()).size());
    }

    @Test
    public void slideMenuBroadcastAfterComingBackFromTheAdOpensTheDrawer() throws Exception {
        LightTestSupport.start();
        // ad.gmu gives the ad page's URL; it is written after start() so the splash's reset leaves
        // it for the next run.
        Files.write(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "gmu/ad.gmu").toPath(),
                "{\"config\": {\"adUrl\": \"la_news.html\"}}".getBytes(StandardCharsets.UTF_8));
        GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        // the first tab is a web page, so the ad opens 5 s after the main GMU
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // the ad page covered the main GMU, which comes back
        com.galrero.start.PbStart.controller(gmu).pause().stop().restart().resume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(gmu).sendBroadcast(new Intent("com.wellebex.SlideMenu"));
        // Two seconds of looper time let the broadcast's posted work finish before the drawer's
        // state is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // With the drawer open, the layout must refuse touches on the content beneath it.
        assertFalse("the content under the drawer takes no touches", gmu.mLayout.getContentTouchAble());
    }
}
