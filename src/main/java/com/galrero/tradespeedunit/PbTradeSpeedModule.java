/*
 * Wraps the native speed-test engine in one shared instance. init keeps the API manager and module
 * id and passes callback and param to native Init. start registers this module's own service only
 * after native Start returns 0 or more. stop unregisters it and then always calls native Stop. If
 * init was never called, the API manager is null and no registration happens.
 */
package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * The trade-speed module (90003): starts the native speed-test engine and registers its service as
 * "PbModuleTradeSpeed".
 */
public class PbTradeSpeedModule {
    static {
        System.loadLibrary("PoboTradeSpeed");
    }

    private static PbTradeSpeedModule instance;

    /**
     * Created with the module and final, so RegModule and UnRegModule always receive the same
     * service object.
     */
    private final PbTradeSpeedService service = new PbTradeSpeedService();
    private PbAPIManagerInterface apiManager;
    private int moduleId;

    public static synchronized PbTradeSpeedModule getInstance() {
        if (instance == null) {
            instance = new PbTradeSpeedModule();
        }
        return instance;
    }

    public int init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String param) {
        this.apiManager = apiManager;
        this.moduleId = moduleId;
        return Init(workPath, moduleId, callback, param);
    }

    public int start() {
        int ret = Start();
        if (ret >= 0 && apiManager != null) {
            apiManager.RegModule("PbModuleTradeSpeed", moduleId, service);
        }
        return ret;
    }

    public int stop() {
        if (apiManager != null) {
            apiManager.UnRegModule("PbModuleTradeSpeed", moduleId, service);
        }
        return Stop();
    }

    private native int Init(String workPath, int moduleId, PbModuleCallbackInterface callback, String param);

    private native int Start();

    private native int Stop();
}
