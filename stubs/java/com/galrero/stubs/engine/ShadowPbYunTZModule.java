package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.yuntzmodule.PbYunTZModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native cloud notice module (PbYunTZModule's native methods): starts a notice
 * service that holds no messages.
 */
@Implements(PbYunTZModule.class)
public class ShadowPbYunTZModule {
    static boolean started;

    @Implementation
    protected int Init(String path, int id, PbModuleCallbackInterface callback, String param) {
        return 0;
    }

    @Implementation
    protected int Start() {
        started = true;
        return 0;
    }

    @Implementation
    protected int Stop() {
        started = false;
        return 0;
    }
}
