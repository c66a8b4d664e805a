package com.galrero.uimanager.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A market as shown to the user: its name, its tab ids (mIds, joined by ',') and its menus.
 */
public class PbCUserMarket {
    public String mName = "";
    public String mIds = "";
    private final ArrayList<PbCUserMarketMenu> mMenus = new ArrayList<>();

    /**
     * The engine market ids its menus' rules name, each once (mIds are the market's tab ids).
     */
    public ArrayList<String> getMarketIdList() {
        ArrayList<String> ids = new ArrayList<>();
        for (PbCUserMarketMenu menu : mMenus) {
            for (PbCUserMarketMenuRule rule : menu.mRules) {
                if (!TextUtils.isEmpty(rule.mMarketID) && !ids.contains(rule.mMarketID)) {
                    ids.add(rule.mMarketID);
                }
            }
        }
        return ids;
    }

    public ArrayList<PbCUserMarketMenu> getMarketMenuList() {
        return mMenus;
    }

    /**
     * The menus less those of TAS contracts (titles ending in "TAS").
     */
    public ArrayList<PbCUserMarketMenu> getNoneTASMenuList() {
        ArrayList<PbCUserMarketMenu> menus = new ArrayList<>();
        for (PbCUserMarketMenu menu : mMenus) {
            if (menu.mTitle == null || !menu.mTitle.toUpperCase().endsWith("TAS")) {
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * The menus with one entry a breed: a menu for several breeds ("a|b") gives one menu for each.
     */
    public ArrayList<PbCUserMarketMenu> getSplitMenuList() {
        ArrayList<PbCUserMarketMenu> menus = new ArrayList<>();
        for (PbCUserMarketMenu menu : mMenus) {
            if (menu.mBreedCode == null || !menu.mBreedCode.contains("|")) {
                menus.add(menu);
                continue;
            }
            for (String breed : menu.mBreedCode.split("\\|")) {
                PbCUserMarketMenu one = new PbCUserMarketMenu();
                one.mTitle = menu.mTitle;
                one.mBreedCode = breed;
                one.mRules = menu.mRules;
                menus.add(one);
            }
        }
        return menus;
    }
}
