/*
 * Supplies the base title-setting screen with the stock-option DZ title lists. loadTitleData fills
 * mMyTitleSettingArray with the current DZ titles and mMyTitleSettingArray_DZ_ALL with the full DZ
 * set, both read from the PbStockOptionConfigBean singleton. saveTitleSetting hands the edited
 * list back to that bean through updateDZMyTitleSettings.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * Title settings for stock options: reads and saves the DZ title arrays of PbStockOptionConfigBean.
 */
public class PbQQTitleSettingFragment extends PbBaseTitleSettingFragment {
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> titleSettings) {
        PbStockOptionConfigBean.getInstance().updateDZMyTitleSettings(titleSettings);
    }
}
