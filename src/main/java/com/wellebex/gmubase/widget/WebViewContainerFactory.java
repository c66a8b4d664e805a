/*
 * Keeps at most one prebuilt WebViewContainer, created under a MutableContextWrapper around the
 * Application and handed out only once.
 */
package com.wellebex.gmubase.widget;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;

/**
 * 预创建一个Web容器，首个web页面直接取用以缩短打开时间
 */
public class WebViewContainerFactory {
    private static WebViewContainer sCache;
    private static MutableContextWrapper sContext;

    /**
     * 在Application上下文中预创建容器
     */
    public void prepare(Application application) {
        // Builds only when the slot is empty. Both methods lock the class, so a handout and a
        // build cannot interleave.
        synchronized (WebViewContainerFactory.class) {
            if (sCache == null) {
                sContext = new MutableContextWrapper(application);
                WebViewContainer container = new WebViewContainer();
                container.init(sContext);
                sCache = container;
            }
        }
    }

    /**
     * 取出预创建的容器(切换到页面的上下文)，没有时返回null
     */
    public static IWebViewContainer getWebViewContainerCache(Context context) {
        synchronized (WebViewContainerFactory.class) {
            WebViewContainer container = sCache;
            // Cleared on handout, so later calls return null until prepare runs again.
            sCache = null;
            if (container != null) {
                // Views made under the wrapper now resolve through the page's context.
                sContext.setBaseContext(context);
            }
            return container;
        }
    }
}
