/*
 * Sets up one shared instance for the index option market through the base class's builder, naming
 * its market, column and preference files, and adds a support check on top.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * The index and bond option markets (quote type "8") and their list columns.
 */
public class PbIndexOptionConfigBean extends PbBaseMarketConfigBean {
    private static PbIndexOptionConfigBean instance;

    private PbIndexOptionConfigBean() {
        build(new Builder()
                .marketType("8")
                .hqMarketFilename("PbGZQiQuanMarket.xml")
                .titleSettingFilename("PbGZQiQuanTitleSetting.xml")
                .userTitleSettingFilename("PbGZQiQuanTitleSetting.dat")
                .titleConfigPrefKey("gzqqconfigpref"));
    }

    public static PbIndexOptionConfigBean getInstance() {
        if (null == instance) {
            instance = new PbIndexOptionConfigBean();
        }
        return instance;
    }

    /**
     * True only when the quote server supports type "8" and the market list holds at least one id.
     * A missing or empty market file therefore makes this false.
     */
    public boolean isHqSupportGZQQ() {
        return PbGlobalData.getInstance().isHQSupport("8") && getMarketList() != null && !getMarketList().isEmpty();
    }
}
