/*
 * Lets page scripts ask for an update check: execute with "check" starts UpdateManager's check,
 * and when its callback returns, notifyResult calls the page function named in the param with a
 * success flag and two version objects as JSON, then clears that function. toJson turns a version,
 * with its nested release and package when present, into a JSON literal, or null when the version
 * is absent.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge.PageListener;
import org.syvarel.hybridx.update.UpdateManager;
import org.syvarel.hybridx.update.c.PackageInfo2;
import org.syvarel.hybridx.update.c.ReleaseInfo;
import org.syvarel.hybridx.update.c.VersionInfo2;

/**
 * 更新检查桥
 */
public class UpdateCheckBridge extends BaseHandler {

    public UpdateCheckBridge(Activity activity, WebView webView, PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * Builds a JS object literal; a missing release or package leaves out the release or pkg key,
     * and a JSONException keeps whatever keys were put before it.
     */
    private String toJson(VersionInfo2 version) {
        if (version == null) {
            return "null";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("id", version.getId());
            json.put("name", version.getName());
            json.put("desc", version.getDesc());
            json.put("mode", version.getMode());
            json.put("type", version.getType());
            json.put("mainCode", version.getMainCode());
            json.put("subCode", version.getSubCode());
            ReleaseInfo ri = version.getRelease();
            if (ri != null) {
                JSONObject rJson = new JSONObject();
                rJson.put("id", ri.getId());
                rJson.put("backlog", ri.getBacklog());
                PackageInfo2 pi = ri.getPackage();
                if (pi != null) {
                    JSONObject pJson = new JSONObject();
                    pJson.put("id", pi.getId());
                    pJson.put("name", pi.getName());
                    pJson.put("size", pi.getSize());
                    rJson.put("pkg", pJson);
                }
                json.put("release", rJson);
            }
        } catch (JSONException e) {
            e.getMessage();
        }

        return json.toString();
    }

    private void evaluate(String js) {
        if (webView != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    private void notifyResult(String name, boolean success, VersionInfo2 version, VersionInfo2 appVer) {
        // With no page function named, the result is dropped.
        if (webView == null || name == null || name.isEmpty()) {
            return;
        }

        final String vJson = toJson(version);
        final String aJson = toJson(appVer);
        final String js =
                "javascript:(function(){"
                        + "if(typeof %s ==='function'){%s(%b,%s,%s);%s=undefined;}"
                        + "})();";
        // Arguments follow the template: the name twice, the flag for %b, both JSON strings
        // inserted raw, then the name again for the undefined assignment, e.g. f(true,{...},null).
        final String script = String.format(js, name, name, success, vJson, aJson, name);
        // Posted so that evaluateJavascript runs on the WebView's queue.
        webView.post(() -> evaluate(script));
    }

    @Override
    public void execute(String method, @Nullable JSONObject param) {
        // A null param ignores every method, check included.
        if (param == null) {
            return;
        }

        if ("check".equals(method)) {
            // Captured before the async check so the callback uses this request's name.
            final String name = param.optString("callback");
            UpdateManager.getInstance().checkUpdate((success, version, appVer) -> notifyResult(name, success, version, appVer));
        }
    }

    @Override
    public String query(String method, @Nullable JSONObject param) {
        return null;
    }
}
