/*
 * Holds one process-wide instance, created lazily on first request, that carries a single public
 * configuration-change listener which callers set or read directly on that instance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.configs;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnConfigChangedListener;

/**
 * 交易跟单模块配置的单例类，持有配置变化监听器
 */
public class PbTradeOrderConfig {
    //单例
    private static volatile PbTradeOrderConfig instance;
    //配置监听的监听器
    public OnConfigChangedListener configChangeListener;

    //私有构造器
    private PbTradeOrderConfig() {
    }

    /**
     * 获取交易跟单模块配置的单例
     *
     * @return 交易跟单模块配置的单例
     */
    public static PbTradeOrderConfig getInstance() {
        // The volatile field plus the second null check inside the lock mean racing first callers
        // still create only one instance.
        if (instance == null) {
            synchronized (PbTradeOrderConfig.class) {
                if (instance == null)
                    instance = new PbTradeOrderConfig();
            }
        }
        return instance;
    }

    public void setConfigChangeListener(OnConfigChangedListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }
}
