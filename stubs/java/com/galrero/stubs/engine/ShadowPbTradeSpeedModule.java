package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native trade-speed module (PbTradeSpeedModule's native methods): keeps the
 * work path where the service reads the trade server list.
 */
@Implements(PbTradeSpeedModule.class)
public class ShadowPbTradeSpeedModule {
    static String workPath;

    @Implementation
    protected int Init(String path, int moduleId, PbModuleCallbackInterface callback, String param) {
        workPath = path;
        return 0;
    }

    @Implementation
    protected int Start() {
        return workPath == null ? -1 : 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }
}
