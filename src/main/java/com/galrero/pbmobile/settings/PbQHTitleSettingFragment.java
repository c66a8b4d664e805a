/*
 * Feeds the base title-setting screen with its current and full title lists from
 * PbFuturesConfigBean and writes edits back there.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQHTitleSettingFragment extends PbBaseTitleSettingFragment {

    /**
     * 加载标题栏
     */
    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    /**
     * 保存标题栏管理设置
     */
    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> data) {
        // Saved edits go to the same DZ title group that loadTitleData reads from.
        PbFuturesConfigBean.getInstance().updateDZMyTitleSettings(data);
    }

}
