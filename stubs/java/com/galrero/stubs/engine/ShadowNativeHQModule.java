/*
 * Robolectric shadow whose calls need an order: Init stores the API manager and builds the engine,
 * and Start uses both, returning -1 before Init and handing the engine only to a looked-up
 * NativeHQService.
 */
package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.jni.NativeHQModule;
import com.galrero.hqunit.jni.NativeHQService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the native quote module of libPoboHQData (NativeHQModule's native methods): keeps
 * the module callback, and on Start registers the module's quote service and ties it to a
 * QuoteEngine over StubMarket.
 */
@Implements(NativeHQModule.class)
public class ShadowNativeHQModule {
    @RealObject
    private NativeHQModule realObject;

    private QuoteEngine engine;
    private PbAPIManagerInterface apiManager;

    @Implementation
    protected int Init(String configPath, int moduleType, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String exchangeInfo) {
        this.apiManager = apiManager;
        engine = new QuoteEngine(moduleType, callback, configPath, exchangeInfo);
        return 0;
    }

    @Implementation
    protected int Start() {
        if (engine == null) {
            return -1;
        }
        int ret = realObject.registerService(engine.moduleName, engine.moduleId);
        PbModuleObject out = new PbModuleObject();
        apiManager.QueryModule(engine.moduleName, engine.moduleId, out);
        if (out.mModuleObj instanceof NativeHQService) {
            ShadowNativeHQService service = Shadow.extract(out.mModuleObj);
            service.engine = engine;
        }
        return ret;
    }

    @Implementation
    protected int Stop() {
        if (engine != null) {
            engine.logout();
        }
        return 0;
    }

    @Implementation
    protected int ReStart() {
        return engine == null ? -1 : engine.connect(0, "");
    }

    @Implementation
    protected int ModifyParam(String param) {
        return 0;
    }
}
