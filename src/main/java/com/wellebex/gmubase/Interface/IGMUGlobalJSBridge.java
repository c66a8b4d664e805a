/*
 * Sets up a global JS bridge from a script and registers named bridge objects.
 */
package com.wellebex.gmubase.Interface;

import android.content.Context;

/**
 * 全局JSBridge
 */
public interface IGMUGlobalJSBridge {
    void init(Context context, String script);

    void register(String name, Object bridge);
}
