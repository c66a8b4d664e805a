package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * The futures option markets (quote type "8") and their list columns.
 */
public class PbFuturesOptionConfigBean extends PbBaseMarketConfigBean {
    private static PbFuturesOptionConfigBean instance;

    private PbFuturesOptionConfigBean() {
        build(new Builder()
                .marketType("8")
                .hqMarketFilename("PbQHQiQuanMarket.xml")
                .titleSettingFilename("PbQHQiQuanTitleSetting.xml")
                .userTitleSettingFilename("PbQHQiQuanTitleSetting.dat")
                .titleConfigPrefKey("qhqqconfigpref"));
    }

    public static PbFuturesOptionConfigBean getInstance() {
        if (null == instance) {
            instance = new PbFuturesOptionConfigBean();
        }
        return instance;
    }

    /**
     * Futures options are shown when futures quotes are and the market file names some market.
     */
    public boolean isHqSupportQHQQ() {
        return PbGlobalData.getInstance().isHQSupport("8") && getMarketList() != null && !getMarketList().isEmpty();
    }
}
