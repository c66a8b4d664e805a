/*
 * Wraps the native update engine's init, start and stop and ties its single service object to the
 * API manager. init stores the manager and module id that start and stop later use to register and
 * unregister that service.
 */
package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * The upgrade module (90006): starts the native update engine and registers its service as
 * "PbModuleUpgrade".
 */
public class PbUpdateModule {
    static {
        // Runs when the class loads, before getInstance can return, so the native methods declared
        // here can link.
        System.loadLibrary("PoboUpdate");
    }

    private static PbUpdateModule instance;

    private final PbUpdateService service = new PbUpdateService();
    private PbAPIManagerInterface apiManager;
    private int moduleId;

    public static synchronized PbUpdateModule getInstance() {
        if (instance == null) {
            instance = new PbUpdateModule();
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
        // The service is registered only after a non-negative native Start, and only if init
        // supplied a manager.
        if (ret >= 0 && apiManager != null) {
            apiManager.RegModule("PbModuleUpgrade", moduleId, service);
        }
        return ret;
    }

    public int stop() {
        // The service is withdrawn before the engine stops.
        if (apiManager != null) {
            apiManager.UnRegModule("PbModuleUpgrade", moduleId, service);
        }
        return Stop();
    }

    private native int Init(String workPath, int moduleId, PbModuleCallbackInterface callback, String param);

    private native int Start();

    private native int Stop();
}
