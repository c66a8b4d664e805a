/*
 * Connects a WebView page to a set of native handlers chosen by class name, and lets native code
 * raise DOM events on the page. Page calls arrive through postAsyncMessage and postSyncMessage.
 * These create the named handler on first use, parse the JSON params and pass the method to
 * execute or query. Every handler is built with the same activity, WebView and PageListener, so
 * its effects reach the hosting screen through that listener. Native code calls the fire methods
 * to dispatch native-page-* or native-topbar-* events on window, and destroy releases the handlers
 * and clears the references.
 */
package org.syvarel.hybridx;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.bridge.AuthHandler;
import org.syvarel.hybridx.bridge.BaseHandler;
import org.syvarel.hybridx.bridge.BroadcastHandler;
import org.syvarel.hybridx.bridge.DialogPlugin;
import org.syvarel.hybridx.bridge.DeviceHandler;
import org.syvarel.hybridx.bridge.FooterView;
import org.syvarel.hybridx.bridge.LocationBridge;
import org.syvarel.hybridx.bridge.NavigationHandler;
import org.syvarel.hybridx.bridge.PluginHandler;
import org.syvarel.hybridx.bridge.StorageHandler;
import org.syvarel.hybridx.bridge.TopBarPlugin;
import org.syvarel.hybridx.bridge.UpdateCheckBridge;

public class PageBridge implements ProgressListener {
    /**
     * Handlers keyed by the class name the page sends; the map is filled lazily and set to null by
     * destroy.
     */
    private Map<String, BaseHandler> handlers;
    private Activity activity;
    private WebView webView;
    private PageBridge.PageListener listener;

    /**
     * Holds the same lock as destroy. Eleven names are known. An unknown name returns null and
     * caches nothing, and a handler once created is reused until destroy.
     */
    private synchronized BaseHandler getOrCreateHandler(String name) {
        if (handlers == null) {
            return null;
        }
        BaseHandler handler = handlers.get(name);
        if (handler == null) {
            if ("page".equals(name)) {
                handler = new NavigationHandler(activity, webView, listener);
            } else if ("widget".equals(name)) {
                handler = new DialogPlugin(activity, webView, listener);
            } else if ("topbar".equals(name)) {
                handler = new TopBarPlugin(activity, webView, listener);
            } else if ("device".equals(name)) {
                handler = new DeviceHandler(activity, webView, listener);
            } else if ("broadcast".equals(name)) {
                handler = new BroadcastHandler(activity, webView, listener);
            } else if ("plugin".equals(name)) {
                handler = new PluginHandler(activity, webView, listener);
            } else if ("storage".equals(name)) {
                handler = new StorageHandler(activity, webView, listener);
            } else if ("location".equals(name)) {
                handler = new LocationBridge(activity, webView, listener);
            } else if ("network".equals(name)) {
                handler = new FooterView(activity, webView, listener);
            } else if ("security".equals(name)) {
                handler = new AuthHandler(activity, webView, listener);
            } else if ("update".equals(name)) {
                handler = new UpdateCheckBridge(activity, webView, listener);
            }
            if (handler != null) {
                handlers.put(name, handler);
            }
        }
        return handler;
    }

    /**
     * Called from the script in firePageBackPress when the page did not cancel the back event; it
     * passes the press on to the listener.
     */
    @JavascriptInterface
    public void __back_pressed() {
        if (listener != null) {
            listener.onPageBack();
        }
    }

    /**
     * Progress is not forwarded to the page.
     */
    @Override
    public void onProgress(long bytesWritten, long contentLength) {
    }

    /**
     * Dispatches a native-page-result event that carries the result on its fields. %b prints true
     * or false, and data and extras are quoted. For example, code 7, true, null data and extras
     * "{}" give e.requestCode=7, e.completed=true, e.data="null" and e.extras="{}", the last two
     * as strings.
     */
    @Override
    public void onResult(int requestCode, boolean completed, String data, String extras) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-page-result',true,true);" +
                        "e.requestCode=%d;" +
                        "e.completed=%b;" +
                        "e.data=%s;" +
                        "e.extras=%s;" +
                        "window.dispatchEvent(e);" +
                        "})()", requestCode, completed, jsString(data), jsString(extras));
        webView.evaluateJavascript(js, null);
    }

    /**
     * Implemented by the hosting screen and passed to every handler the bridge creates; the bridge
     * itself calls only onPageBack.
     */
    public interface PageListener {
        void onPageLoadMore();
        void onPageShowLoading();
        void onPageUriChange(Uri uri);
        void onPageBack();
        void onPageStartRefresh();
        void onPageSetMediaType(int mediaType);
        void onPageStopLoadMore();
        void onTopBarMenuInvalidate();
        void onPageStopRefresh();
        void onPageHideLoading();
        void onPageSetFullScreen(boolean bool);
        void onPageSetCallbackId(int callbackId);
        void onPageEvent(String name, String details);
        void onTopBarShow(boolean bool);
        void onTopBarHide(boolean bool);
        void onTopBarSetBackgroundColor(String value);
        void onTopBarSetForegroundStyle(String value);
        void onTopBarSetTitle(String title, String link);
        void onTopBarSetTitleTabs(JSONArray tabs, int index);
        void onTopBarSetTitleOptions(JSONArray options, int index);
        String getPageParams();
    }

    public PageBridge(Activity activity, WebView webView, PageBridge.PageListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
        handlers = new HashMap<>();
    }

    /**
     * Releases each created handler, then drops the map, activity, WebView and listener;
     * afterwards lookups return null and the fire methods return early.
     */
    public synchronized void destroy() {
        for (BaseHandler h : handlers.values()) {
            if (h != null) {
                h.release();
            }
        }
        handlers.clear();
        handlers = null;

        activity = null;
        webView = null;
        listener = null;
    }

    /**
     * Only looks up and never creates, so it returns null until the page has sent a message for
     * "broadcast". The cast relies on getOrCreateHandler storing a BroadcastHandler under that
     * name.
     */
    public BroadcastHandler getBroadcastHandler() {
        BaseHandler handler = handlers.get("broadcast");
        return handler == null ? null : (BroadcastHandler) handler;
    }

    /**
     * getOrCreateHandler stores a FooterView under "network", which is what this cast expects.
     */
    public FooterView getNetworkHandler() {
        BaseHandler handler = handlers.get("network");
        return handler == null ? null : (FooterView) handler;
    }

    /**
     * Returns null until the page has used "security".
     */
    public AuthHandler getSecurityHandler() {
        BaseHandler handler = handlers.get("security");
        return handler == null ? null : (AuthHandler) handler;
    }

    /**
     * Returns null until the page has used "topbar".
     */
    public TopBarPlugin getTopBarHandler() {
        BaseHandler handler = handlers.get("topbar");
        return handler == null ? null : (TopBarPlugin) handler;
    }

    /**
     * Gives the page the first chance to handle a back press. The event is cancelable, so
     * dispatchEvent returns false when a listener calls preventDefault. Only when it returns true
     * does the script call __back_pressed, and that call needs this bridge exposed to the page as
     * window.HybridX.
     */
    public void firePageBackPress() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-device-backpress',true,true);" +
                "var handled=!window.dispatchEvent(e);" +
                "if(!handled){" +
                "window.HybridX.__back_pressed();" +
                "}" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * A plain event with no payload; the page learns of the change only by listening for
     * native-page-active on window.
     */
    public void firePageActive() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-page-active',true,true);" +
                "window.dispatchEvent(e);" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Same shape as firePageActive, under native-page-close.
     */
    public void firePageClose() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-page-close',true,true);" +
                "window.dispatchEvent(e);" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Both strings are quoted before insertion, so quotes or newlines in details arrive intact as
     * string values, and a null arrives as the string "null".
     */
    public void firePageUserEvent(String name, String details) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-page-userevent',true,true);" +
                        "e.name=%s;e.data=%s;" +
                        "window.dispatchEvent(e);" +
                        "})()", jsString(name), jsString(details));
        webView.evaluateJavascript(js, null);
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Counterpart of firePageActive, under native-page-inactive.
     */
    public void firePageInactive() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-page-inactive',true,true);" +
                "window.dispatchEvent(e);" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Payload-free event asking the page to load more content.
     */
    public void firePageLoadMore() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-page-loadmore',true,true);" +
                "window.dispatchEvent(e);" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * %d with Locale.US keeps the number in ASCII digits whatever the device locale.
     */
    public void firePageOrientationChange(int orientation) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-page-orientationchange',true,true);" +
                        "e.orientation=%d;" +
                        "window.dispatchEvent(e);" +
                        "})()", orientation);
        webView.evaluateJavascript(js, null);
    }

    /**
     * Payload-free event under native-page-refresh.
     */
    public void firePageRefresh() {
        if (webView == null) {
            return;
        }
        String js = "javascript:(function(){" +
                "var e=document.createEvent('HTMLEvents');" +
                "e.initEvent('native-page-refresh',true,true);" +
                "window.dispatchEvent(e);" +
                "})()";
        webView.evaluateJavascript(js, null);
    }

    /**
     * The handler is resolved before parsing, so an unknown class returns without parsing params.
     * Malformed JSON is logged and dropped, while a null or empty string passes null params to
     * execute.
     */
    @JavascriptInterface
    public void postAsyncMessage(String clazz, String method, String paramsString) {
        if (clazz == null || clazz.isEmpty() || method == null || method.isEmpty()) {
            return;
        }
        BaseHandler handler = getOrCreateHandler(clazz);
        if (handler == null) {
            return;
        }
        JSONObject params = null;
        if (paramsString != null && !paramsString.isEmpty()) {
            try {
                params = new JSONObject(paramsString);
            } catch (JSONException e) {
                String msg = "postAsyncMessage() parse params error: " + e.getMessage();
                Log.e("PageBridge", msg);
                return;
            }
        }
        handler.execute(method, params);
    }

    /**
     * Returns the handler's query result directly to the calling script. A blank name, an unknown
     * class or malformed JSON each return null.
     */
    @JavascriptInterface
    public String postSyncMessage(String clazz, String method, String paramsString) {
        if (clazz == null || clazz.isEmpty() || method == null || method.isEmpty()) {
            return null;
        }
        BaseHandler handler = getOrCreateHandler(clazz);
        if (handler == null) {
            return null;
        }
        JSONObject params = null;
        if (paramsString != null && !paramsString.isEmpty()) {
            try {
                params = new JSONObject(paramsString);
            } catch (JSONException e) {
                String msg = "postSyncMessage() parse params error: " + e.getMessage();
                Log.e("PageBridge", msg);
                return null;
            }
        }
        return handler.query(method, params);
    }

    /**
     * Reports the clicked menu item's id in e.id.
     */
    public void fireTopBarMenuItemClick(int id) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-topbar-menuitemclick',true,true);" +
                        "e.id=%d;" +
                        "window.dispatchEvent(e);" +
                        "})()", id);
        webView.evaluateJavascript(js, null);
    }

    /**
     * Reports the selected title option by index in e.index.
     */
    public void fireTopBarTitleOptionChange(int index) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-topbar-titleoptionchange',true,true);" +
                        "e.index=%d;" +
                        "window.dispatchEvent(e);" +
                        "})()", index);
        webView.evaluateJavascript(js, null);
    }

    /**
     * Tab counterpart of fireTopBarTitleOptionChange, also carrying the index in e.index.
     */
    public void fireTopBarTitleTabChange(int index) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "var e=document.createEvent('HTMLEvents');" +
                        "e.initEvent('native-topbar-titletabchange',true,true);" +
                        "e.index=%d;" +
                        "window.dispatchEvent(e);" +
                        "})()", index);
        webView.evaluateJavascript(js, null);
    }
}
