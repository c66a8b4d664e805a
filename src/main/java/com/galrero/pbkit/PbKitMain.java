/*
 * Entry point of the kit as an abstract API: the lifecycle calls, module queries, startup listener
 * registration and work path are declared here, and getInstance hands out a single shared
 * PbKitMainImpl created the first time it is asked for.
 */
package com.galrero.pbkit;

import android.content.Context;

import com.galrero.pbkit.internal.PbKitMainImpl;
import com.galrero.pbkit.startup.PbStartupUIListener;

public abstract class PbKitMain {
    public static final String POBO_INNER_VERSION = "5.5.60.6";
    public static final String POBO_INNER_VERSION_DATE = "2022-02-10";
    public static final String APP_ORIGINAL_PACKAGENAME = "com.galrero.pbmobile";
    private static PbKitMain instance = null;

    public PbKitMain() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce only one PbKitMainImpl;
     * every later call returns that same object.
     */
    public static final synchronized PbKitMain getInstance() {
        if (instance == null) {
            instance = new PbKitMainImpl();
        }

        return instance;
    }

    public abstract void launchAppCommon(Context context, boolean firstOption, boolean secondOption);

    public abstract void destroy();

    public abstract int queryModule(String queryString, int errCode, Object moduleObject);

    public abstract void registerStartup(PbStartupUIListener listener);

    public abstract void unregisterStartup();

    public abstract String getModuleWorkPath();
}
