/*
 * Wraps the native notice engine's init, start and stop and ties its single request service to the
 * API manager. init must run first, because start and stop register and unregister the service
 * with the manager and module id that init stored.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * The cloud notice module (90007): starts the native notice engine and registers its service as
 * "PbModuleYunTZ".
 */
public class PbYunTZModule {
    static {
        // Loaded when the class initializes, which happens before getInstance returns, so the
        // native methods here can link.
        System.loadLibrary("PoboYunTZ");
    }

    private static PbYunTZModule instance;

    private final PbYunTZRequestService service = new PbYunTZRequestService();
    private PbAPIManagerInterface apiManager;
    private int moduleId;

    public static synchronized PbYunTZModule getInstance() {
        if (instance == null) {
            instance = new PbYunTZModule();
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
        // A negative native Start result, or no manager from init, leaves the service
        // unregistered.
        if (ret >= 0 && apiManager != null) {
            apiManager.RegModule("PbModuleYunTZ", moduleId, service);
        }
        return ret;
    }

    public int stop() {
        // Unregistering happens before the native Stop, using the same service object that start
        // registered.
        if (apiManager != null) {
            apiManager.UnRegModule("PbModuleYunTZ", moduleId, service);
        }
        return Stop();
    }

    private native int Init(String workPath, int moduleId, PbModuleCallbackInterface callback, String param);

    private native int Start();

    private native int Stop();
}
