package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A market type's quote markets as its market file gives them: the market ids, their server types, the
 * markets shown to the user with their menus, and the menus' rules.
 */
public interface IPbMarketHqConfig {
    ArrayList<String> getMarketList();

    HashMap<String, String> getMarketListWithServerType();

    ArrayList<PbCUserMarketMenuRule> getRuleList();

    int getRuleType(int marketId, String code);

    ArrayList<PbCUserMarket> getSettingList();
}
