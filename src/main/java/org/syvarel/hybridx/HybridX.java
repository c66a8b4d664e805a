/*
 * Keeps one process-wide instance that configures the hybrid runtime. init must run first: it
 * registers activity lifecycle callbacks, keeps the application context and reads manifest
 * meta-data to register fonts and optionally prebuild a main-page view. enableUpdate validates its
 * arguments and hands them, with that context, to UpdateManager, so it relies on init having run.
 * checkUpdate turns the VersionInfo2 results into plain maps for a Listener.
 */
package org.syvarel.hybridx;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.syvarel.hybridx.update.UpdateManager;
import org.syvarel.hybridx.update.c.VersionInfo2;
import org.syvarel.hybridx.text.FontManager;

@SuppressWarnings({"unused", "WeakerAccess"}) public class HybridX {


  public static final class Update {
    public static final String EXTRA_VERSION_NAME = "versionName";

    private Update() {}
  }

  public interface Listener {
    void onUpdateCheckResult(boolean hasNewVersion, Map<String, Object> currentVersionInfo,
      Map<String, Object> latestVersionInfo);
  }

  public static final class Params {
    public static final String PAGE_OPTIONS = "options";
    public static final String PAGE_PARAMS = "params";
    public static final String PAGE_URI = "uri";

    private Params() {}
  }

  // The instance is created when this holder class is first initialized, which Java does lazily
  // and once, on the first getInstance call.
  public static class SharedHolder {
    @SuppressLint("StaticFieldLeak") private static final HybridX INSTANCE = new HybridX();

    public static HybridX getInstance() {return INSTANCE;}
  }

  // Null until init runs; font loading, the main page and update setup all use it.
  private Context appContext;
  private HybridView mainView = null;

  private HybridX() {}

  // The "load-fonts" meta-data value is a pipe-separated list of names, each of them another
  // meta-data key whose value is an asset path under www/; for "title|body" with "title" set to
  // "fonts/a.ttf", www/fonts/a.ttf is registered as "title". Empty names, names with no value and
  // fonts that fail to load are skipped.
  private void loadFonts(ApplicationInfo appInfo) {
    if (appInfo == null || appInfo.metaData == null) return;
    String names = appInfo.metaData.getString("load-fonts", null);
    if (names == null || names.isEmpty()) return;
    // The pipe is escaped because split takes a regular expression, in which a bare pipe means
    // alternation.
    String[] nameArray = names.split("\\|");
    for (String name : nameArray) {
      if (name == null || name.isEmpty()) continue;
      String asset = appInfo.metaData.getString(name);
      if (asset == null || asset.isEmpty()) {
        continue;
      }
      Typeface tf = null;
      try {
        tf = Typeface.createFromAsset(appContext.getAssets(), "www/" + asset);
      } catch (Exception ex) {
        String exStToString = Log.getStackTraceString(ex);
      }
      if (tf != null) {
        FontManager.getInstance().put(name, tf);
      }
    }
  }

  // A null version gives a null map; otherwise the map holds name, mode, mainCode, subCode and
  // desc. Nothing is built when there is no listener.
  private static void notifyUpdateResult(
    @Nullable Listener listener,
    boolean hasNewVersion,
    @Nullable VersionInfo2 currentVersion,
    @Nullable VersionInfo2 latestVersion
  ) {
    if (listener != null) {
      Map<String, Object> currentVersionInfo = null;
      Map<String, Object> latestVersionInfo = null;
      if (currentVersion != null) {
        currentVersionInfo = new HashMap<>();
        currentVersionInfo.put("name", currentVersion.getName());
        currentVersionInfo.put("mode", currentVersion.getMode());
        currentVersionInfo.put("mainCode", currentVersion.getMainCode());
        currentVersionInfo.put("subCode", currentVersion.getSubCode());
        currentVersionInfo.put("desc", currentVersion.getDesc());
      }
      if (latestVersion != null) {
        latestVersionInfo = new HashMap<>();
        latestVersionInfo.put("name", latestVersion.getName());
        latestVersionInfo.put("mode", latestVersion.getMode());
        latestVersionInfo.put("mainCode", latestVersion.getMainCode());
        latestVersionInfo.put("subCode", latestVersion.getSubCode());
        latestVersionInfo.put("desc", latestVersion.getDesc());
      }
      listener.onUpdateCheckResult(hasNewVersion, currentVersionInfo, latestVersionInfo);
    }
  }

  // Builds the view with the application context from the "main-page" meta-data uri and replaces
  // any earlier main view; no view is built when the key is absent or empty.
  private void openMainPage(ApplicationInfo appInfo) {
    if (appInfo == null || appInfo.metaData == null) return;
    String uri = appInfo.metaData.getString("main-page", null);
    if (uri == null || uri.isEmpty()) return;
    mainView = new HybridView(appContext);
    mainView.setPageUri(uri);
    mainView.reloadIfPageUri();
  }

  public static HybridX sharedInstance() {
    return SharedHolder.getInstance();
  }

  public HybridView getMainView() {
    return mainView;
  }

  // The lambda passes the raw result to notifyUpdateResult, which converts it and calls the
  // listener if one was given.
  public synchronized void checkUpdate(Listener listener) {
    UpdateManager.getInstance().checkUpdate((hasNewVersion, currentVersion, latestVersion) ->
      notifyUpdateResult(listener, hasNewVersion, currentVersion, latestVersion));
  }

  public void clearMainView() {
    mainView = null;
  }

  // Same as the four-argument form with checkImmediately set to true.
  public synchronized void enableUpdate(String baseUrl, String appKey, String appSecret) {
    enableUpdate(baseUrl, appKey, appSecret, true);
  }

  public synchronized void enableUpdate(String baseUrl, String appKey,
                                        String appSecret, boolean checkImmediately) {
    if (baseUrl == null || baseUrl.isEmpty()) {
      throw new IllegalArgumentException("baseUrl cannot be null or empty.");
    }
    if (appKey == null || appKey.isEmpty()) {
      throw new IllegalArgumentException("appKey cannot be null or empty.");
    }
    if (appSecret == null || appSecret.isEmpty()) {
      throw new IllegalArgumentException("appSecret cannot be null or empty.");
    }
    // The base gets exactly one slash before "api", so both "base" and "base/" become "base/api".
    if (!baseUrl.endsWith("/")) {
      baseUrl += "/";
    }
    baseUrl += "api";
    UpdateManager.getInstance().init(appContext, baseUrl, appKey, appSecret, checkImmediately);
  }

  // Throws on a null application; any other call registers the callbacks, replaces the stored
  // context and reloads the meta-data.
  public synchronized void init(Application app) {
    if (app == null) {
      throw new IllegalArgumentException("Application cannot be null.");
    }
    app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    appContext = app.getApplicationContext();
    ApplicationInfo appInfo = null;
    // If the package lookup fails, appInfo stays null and both loadFonts and openMainPage return
    // without doing anything.
    try {
      appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
        PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    loadFonts(appInfo);
    openMainPage(appInfo);
  }
}
