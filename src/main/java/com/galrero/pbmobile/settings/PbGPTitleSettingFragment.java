/*
 * Binds the base title-setting fragment to PbStockConfigBean: loadTitleData fills the inherited
 * chosen and full title arrays from it, and saveTitleSetting writes the edited list back through
 * the same singleton.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbGPTitleSettingFragment extends PbBaseTitleSettingFragment {
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbStockConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> titleSettings) {
        PbStockConfigBean.getInstance().updateDZMyTitleSettings(titleSettings);
    }
}
