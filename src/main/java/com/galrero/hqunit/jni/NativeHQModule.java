package com.galrero.hqunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.PbHQModule;

/**
 * Bridge to the native quote module. The native side runs the quote connection, answers through
 * the module callback given to Init, and once started calls registerService so that the module's
 * quote service can be found by name.
 */
public class NativeHQModule {
    private PbHQModule hqModule;
    private PbAPIManagerInterface apiManager;

    public void setAPIManagerListener(PbHQModule module, PbAPIManagerInterface apiManager) {
        this.hqModule = module;
        this.apiManager = apiManager;
    }

    /**
     * Registers the module's quote service under the given name ("PbModuleHQ", "PbModuleHQWP").
     */
    public int registerService(String moduleName, int moduleType) {
        if (hqModule == null || apiManager == null || hqModule.getHQService() == null) {
            return -1;
        }
        return apiManager.RegModule(moduleName, moduleType, hqModule.getHQService());
    }

    public native int Init(String configPath, int moduleType, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String exchangeInfo);

    public native int ModifyParam(String param);

    public native int ReStart();

    public native int Start();

    public native int Stop();
}
