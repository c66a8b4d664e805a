/*
 * Supplies the base title-setting screen with its current and full title lists from
 * PbFuturesOptionConfigBean and writes edits back there.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQHQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    /**
     * 加载标题栏
     */
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * 保存标题栏管理设置
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> data) {
        // Edits go to updateDZMyTitleSettings, the same DZ group that loadTitleData reads.
        PbFuturesOptionConfigBean.getInstance().updateDZMyTitleSettings(data);
    }
}
