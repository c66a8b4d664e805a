package com.galrero.h5browser.engine.impl;

import android.os.Handler;

/**
 * A part of the H5 engine that a page calls (quotes, system, network). It answers only while its
 * engine has a screen; its messages go to the engine's handler. T names the service it works with.
 */
public abstract class PbBaseModule<T> {
    protected final PbEngine engine;

    public PbBaseModule(PbEngine engine) {
        this.engine = engine;
    }

    public abstract PbMODULE_NAME getCurrentModuleEnum();

    public boolean isModuleAvailable() {
        return engine != null && engine.activity != null;
    }

    /**
     * Stored and private data are open to the app's own pages only, not to pages of other sites.
     */
    public boolean isAccessAllowed() {
        return isModuleAvailable() && engine.isOwnPage();
    }

    public Handler getHandler() {
        return engine == null ? null : engine.mHandler;
    }
}
