package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * A market type's list columns: all the columns the title file offers, the ones the user shows (DZ), and
 * all of them in the user's order (DZ_ALL).
 */
public interface IPbMarketTitleConfig {
    void initTitleSetting();

    ArrayList<PbMyTitleSetting> getTitleSettingArray();

    ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ();

    ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL();

    void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> dataArray);
}
