package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradeModule.PbTradeModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native trade module (PbTradeModule's native methods): starts the TradeEngine
 * stand-in and gives it the module callback.
 */
@Implements(PbTradeModule.class)
public class ShadowPbTradeModule {

    @Implementation
    protected int Init(String workPath, int moduleId, PbModuleCallbackInterface callback) {
        return TradeEngine.get().init(callback);
    }

    @Implementation
    protected int Start() {
        return TradeEngine.get().start();
    }

    @Implementation
    protected int Stop() {
        return TradeEngine.get().stop();
    }
}
