/*
 * Static accessors for the multi-column screen's stored settings: the sub-chart flag and the
 * selected tab index, both kept under the "MySettingConfig" group of the preference engine, and
 * the cycle list read through a PbCycleManager for "multi". The flag defaults to false and the
 * index to 0 when nothing is stored.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;

import java.util.ArrayList;

public class PbMultiColumnSettings {

    public static ArrayList<PbCycleBean> getCycles() {
        // A new manager is built on each call, so the list reflects cycles saved by the settings
        // screen.
        PbCycleManager cycleManager = new PbCycleManager("multi");
        ArrayList<PbCycleBean> cycles = cycleManager.getCommonCycles();
        return cycles;
    }

    /**
     * 获取指标开关
     *
     * @return 指标开关
     */

    public static boolean getShowIndexFlag() {
        String mainKey = "MySettingConfig";
        String erkey = "SelfStock_MultiColumn_ShowIndex";
        boolean shouldRead = PbPreferenceEngine.getInstance().getBoolean(mainKey, erkey, false);
        return shouldRead;
    }

    public static int getRadioCheckIndex() {
        String mainKey = "MySettingConfig";
        String erkey = "SelfStock_MultiColumn_Check_Index";
        // Not range-checked here; onCycleSetting indexes the cycle list with this value directly.
        int index = PbPreferenceEngine.getInstance().getInt(mainKey, erkey, 0);
        return index;
    }

    /**
     * 保存周期状态
     *
     * @param index 周期状态编号
     */
    public static void saveRadioCheckIndex(int index) {
        String mainKey = "MySettingConfig";
        String erkey = "SelfStock_MultiColumn_Check_Index";
        PbPreferenceEngine.getInstance().saveInt(mainKey, erkey, index);
    }

    /**
     * 保存指标开关
     *
     * @param showInd 设置指标的开关状态
     */
    public static void saveShowIndexFlag(boolean showInd) {
        String mainKey = "MySettingConfig";
        String erkey = "SelfStock_MultiColumn_ShowIndex";
        PbPreferenceEngine.getInstance().saveBoolean(mainKey, erkey, showInd);
    }
}
