package com.networkbench.agent.impl;

import android.content.Context;

/**
 * Stand-in for the app-performance SDK's agent, which is not served: called members only. It answers as
 * an absent service: setting up and starting it does nothing.
 */
public class NBSAppAgent {
    private static final NBSAppAgent INSTANCE = new NBSAppAgent();

    public static NBSAppAgent setLicenseKey(String key) {
        return INSTANCE;
    }

    public NBSAppAgent setRedirectHost(String host) {
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
