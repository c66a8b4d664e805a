/*
 * Feeds the base title-setting fragment from PbNewSelfDataManager. loadTitleData fills both the
 * shown titles and the full title set, and saveTitleSetting writes the edited list back through
 * updateDZMyTitleSettings.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSELFTitleSettingFragment extends PbBaseTitleSettingFragment{
	
	@Override
	public void loadTitleData() {
		mMyTitleSettingArray = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
		mMyTitleSettingArray_DZ_ALL = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ_ALL();
	}

	@Override
	public void saveTitleSetting(
			ArrayList<PbMyTitleSetting> myTitleSettingArray) {
		PbNewSelfDataManager.getInstance().updateDZMyTitleSettings(myTitleSettingArray);
	}
}
