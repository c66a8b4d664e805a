/*
 * Creates one shared stock option configuration with its own column files and no market file. Its
 * market list comes from PbMain.cfg instead, split by PbStockConfigBean.splitMarkets.
 */
package com.galrero.pbkit.config.system;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * The stock option markets (quote type "6"): their list columns and the markets PbMain.cfg names
 * ([hq] qqMarkets, joined by '|').
 */
public class PbStockOptionConfigBean extends PbBaseMarketConfigBean {
    private static PbStockOptionConfigBean instance;

    private PbStockOptionConfigBean() {
        build(new Builder()
                .marketType("6")
                .titleSettingFilename("PbQQTitleSetting.xml")
                .userTitleSettingFilename("PbQQTitleSetting.dat")
                .titleConfigPrefKey("qqconfigpref"));
    }

    public static PbStockOptionConfigBean getInstance() {
        if (null == instance) {
            instance = new PbStockOptionConfigBean();
        }
        return instance;
    }

    public ArrayList<String> getQQHQMarketFromMainCfg() {
        // Blank pieces are dropped, and a missing key gives an empty list.
        return PbStockConfigBean.splitMarkets(PbGlobalData.getInstance().getPbMainCfg().ReadString("hq", "qqMarkets", ""));
    }

    public boolean isHQSupportGPQQ() {
        // Checks only server support for type "6". Unlike the index option check, it does not
        // require any configured markets.
        return PbGlobalData.getInstance().isHQSupport("6");
    }
}
