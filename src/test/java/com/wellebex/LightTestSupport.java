package com.wellebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.InitializerManager;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.manager.JSAPIManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Starts the light-app framework as the host does, fresh for each test (its singletons are static). */
public final class LightTestSupport {
    private LightTestSupport() {
    }

    public static void reset(Class<?> cls, String field, Object value) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends View> java.util.List<T> find(android.view.View v, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(v) && v.getVisibility() == android.view.View.VISIBLE) out.add(type.cast(v));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    public static String title(android.app.Activity a) {
        com.wellebex.gmubase.widget.NavBarLayout bar = find(a.getWindow().getDecorView(), com.wellebex.gmubase.widget.NavBarLayout.class, new java.util.ArrayList<>()).get(0);
        return find(bar, android.widget.TextView.class, new java.util.ArrayList<>()).stream().filter(t -> !(t instanceof android.widget.Button))
                .map(t -> t.getText().toString()).filter(s -> !s.isEmpty()).findFirst().orElse("");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition (the app's own completion signal: a callback, broadcast or
     * request) holds; gives up after 60 s of wall time, so a loaded machine only makes it slower.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Opens the "hcdr" web GMU page (WebGmuActivity) on the given start page, as the host's plug-in does. */
    public static com.wellebex.webgmu.WebGmuActivity openWebPage(String startPage) {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GmuManager.getInstance().openGmu(host, "gmu://hcdr?startPage=" + android.net.Uri.encode(startPage), null, null);
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        com.wellebex.webgmu.WebGmuActivity page = org.robolectric.Robolectric.buildActivity(com.wellebex.webgmu.WebGmuActivity.class, next).setup().get();
        idle();
        return page;
    }

    /** Opens the web GMU page as the host's light-app plug-in does (it registers the HCDR and e-sign APIs first). */
    public static com.wellebex.webgmu.WebGmuActivity openViaHostPlugin(String startPage) {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.talsaza.donghai.plugin.HsGmuPlugin().execute(new org.syvarel.hybridx.plugin.PluginContext(host, null, null), "open", startPage);
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        com.wellebex.webgmu.WebGmuActivity page = org.robolectric.Robolectric.buildActivity(com.wellebex.webgmu.WebGmuActivity.class, next).setup().get();
        idle();
        return page;
    }

    /** The page's JavaScript calling hsbridge.exec on its bridge thread, without waiting for an answer. */
    public static void call(com.wellebex.webgmu.WebGmuActivity page, String action, String callbackId, String args) {
        android.webkit.WebView wv = page.getWebView();
        Object bridge = shadowOf(wv).getJavascriptInterface("hsbridge");
        String url = wv.getUrl();
        jsThread(() -> ((com.wellebex.plugin.WellebexJSBridge) bridge).exec(url, action, callbackId, args)).start();
    }

    /** The page's JavaScript calling hsbridge.exec (from the WebView's JS thread); returns the script answered to the page. */
    private static int sCallbackSeq;

    /** A thread like the WebView's JavaBridge thread (it has a looper), running the page's call. */
    public static Thread jsThread(Runnable call) {
        return new Thread(() -> {
            android.os.Looper.prepare();
            call.run();
        });
    }

    public static String exec(android.webkit.WebView webView, String action, String args) {
        final String callbackId = "cb" + (++sCallbackSeq);
        final Object bridge = shadowOf(webView).getJavascriptInterface("hsbridge");
        final String[] answer = new String[1];
        Thread js = jsThread(() -> ((com.wellebex.plugin.WellebexJSBridge) bridge).exec(webView.getUrl(), action, callbackId, args));
        String before = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        js.start();
        waitFor(() -> !js.isAlive() && !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).equals(before));
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The framework's own start on a fresh install: its splash CommonSplashActivity, launched and focused as Android does. */
    public static com.wellebex.gmubase.widget.CommonSplashActivity splash() {
        fresh();
        return org.robolectric.Robolectric.buildActivity(com.wellebex.gmubase.widget.CommonSplashActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Follows the activities that the splash starts, the user allowing the permissions asked for, until gmu://main shows. */
    public static com.wellebex.frameworkgmu.GMUActivity main(android.app.Activity top) {
        for (int i = 0; i < 30 && !(top instanceof com.wellebex.frameworkgmu.GMUActivity); i++) {
            top = com.galrero.start.PbStart.follow(RuntimeEnvironment.getApplication(), top, 0, com.wellebex.frameworkgmu.GMUActivity.class);
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (top instanceof com.wellebex.gmubase.utils.PermissionsHelper && asked != null && !top.isFinishing()) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
        }
        return (com.wellebex.frameworkgmu.GMUActivity) top;
    }

    /** HybridCore, InitializerManager and GmuManager.init, as the splash runs them. */
    public static Application start() {
        Application app = fresh();
        HybridCore.initHybridFramework(app);
        InitializerManager.init(app);
        final boolean[] done = new boolean[2];
        GmuManager.getInstance().init(res -> {
            done[0] = true;
            done[1] = res;
        });
        waitFor(() -> done[0]);
        assertTrue("GmuManager.init", done[1]);
        return app;
    }

    /** A fresh install: the framework's static singletons and paths cleared; the gateways point at a closed loopback port. */
    private static Application fresh() {
        Application app = RuntimeEnvironment.getApplication();
        reset(HybridCore.class, "instance", null);
        reset(GmuManager.class, "mInstance", null);
        reset(GmuManager.class, "mInit", false);
        reset(LightRequestHelper.class, "mInstance", null);
        reset(PageManager.class, "mInstance", null);
        reset(JSAPIManager.class, "mInstance", null);
        AppConfig.resetPathUrl(app.getFilesDir().getAbsolutePath() + "/");
        AppConfig.QII_LOCAL_FILE_PATH = app.getFilesDir().getAbsolutePath() + "/";
        reset(com.wellebex.update.H5OfflinePackManager.class, "mInstance", null);
        reset(com.wellebex.update.H5OfflinePackManager.class, "StreamDirectory", AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream");
        reset(com.wellebex.gmubase.utils.GmuUtils.class, "mRootPath", AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
        reset(com.wellebex.gmubase.utils.GmuUtils.class, "mRootPathLength", AppConfig.QII__LOCAL_FILEPATH_TRANSFER.length());
        reset(com.wellebex.gmubase.utils.GmuUtils.class, "gmuFileNamesList", null);
        reset(JSAPIManager.class, "StreamDirectory", AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream");
        app.getSharedPreferences("light_preferences", 0).edit()
                .putString("light_authgw_server", "http://127.0.0.1:9")
                .putString("light_configgw_server", "http://127.0.0.1:9")
                .putString("light_dnsgw_server", "http://127.0.0.1:9").commit();
        return app;
    }
}
