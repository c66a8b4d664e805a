package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.updatemodule.PbUpdateModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native update module (PbUpdateModule's native methods): keeps the module
 * callback the update service answers through.
 */
@Implements(PbUpdateModule.class)
public class ShadowPbUpdateModule {
    static PbModuleCallbackInterface callback;
    static int moduleId;

    @Implementation
    protected int Init(String path, int id, PbModuleCallbackInterface cb, String param) {
        callback = cb;
        moduleId = id;
        return 0;
    }

    @Implementation
    protected int Start() {
        return callback == null ? -1 : 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }
}
