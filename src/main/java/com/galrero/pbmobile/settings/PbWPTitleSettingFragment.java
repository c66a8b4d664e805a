/*
 * Gives the base title-setting fragment its title bar entries and the full list of options from
 * PbOutsideConfigBean's DZ settings, and writes an edited list back to the same bean.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbWPTitleSettingFragment extends PbBaseTitleSettingFragment
{
    @Override
    public void loadTitleData()
    {
        //我的页面标题导航条
        mMyTitleSettingArray = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        //我的页面标题导航条可选项
        mMyTitleSettingArray_DZ_ALL = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> settings)
    {
        PbOutsideConfigBean.getInstance().updateDZMyTitleSettings(settings);
    }
}
