/*
 * Keeps one process-wide wrapper for the native trade engine. init must come first: it stores the
 * API manager and module id that start and stop use later, and hands the callback to native Init.
 * start registers the request service only when native Start returns 0 or more. stop unregisters
 * before native Stop. With a null API manager, both skip registration and only call native code.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * The trade module (90002): starts the native trade engine and registers its request service as
 * "PbModuleTrade". The engine answers through the module callback given to init.
 */
public class PbTradeModule {
    static {
        // The library loads in the static initializer, so it is bound before any native method
        // below can run; if it cannot load, the class fails to initialize.
        System.loadLibrary("PoboTradeModule");
    }

    private static PbTradeModule instance;

    private PbAPIManagerInterface apiManager;
    private int moduleId;

    /**
     * Synchronized, so two threads making the first call at once still get the same instance.
     */
    public static synchronized PbTradeModule getInstance() {
        if (instance == null) {
            instance = new PbTradeModule();
        }
        return instance;
    }

    public int init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback) {
        this.apiManager = apiManager;
        this.moduleId = moduleId;
        return Init(workPath, moduleId, callback);
    }

    public int start() {
        int ret = Start();
        if (ret >= 0 && apiManager != null) {
            apiManager.RegModule("PbModuleTrade", moduleId, PbTradeRequestService.getInstance());
        }
        return ret;
    }

    public int stop() {
        if (apiManager != null) {
            apiManager.UnRegModule("PbModuleTrade", moduleId, PbTradeRequestService.getInstance());
        }
        return Stop();
    }

    private native int Init(String workPath, int moduleId, PbModuleCallbackInterface callback);

    private native int Start();

    private native int Stop();
}
