/*
 * Holds one selectable option's names, id and selection flag, plus an optional first-use guide
 * whose shown state lives in a preference entry. setGuidePref records where that flag is stored
 * and turns the guide on, getGuideShowed reads it, and setGuideShowed turns the guide off and
 * stores true.
 */
package com.galrero.pbmobile.settings.bean;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbChoiceItem {
    public String itemName;
    public String itemId;
    public String shortName;
    public boolean isSelected; //布尔参数用于区分不同状态

    //是否显示提示教程
    public boolean showGuide;
    private boolean prefDefault;
    private String prefName;
    private String prefKey;

    public PbChoiceItem() {
        // Delegates to the void method of the same name below, which resets the three text fields
        // to empty strings and both flags to false.
        PbChoiceItem();
    }

    public void PbChoiceItem(){
        itemName = "";
        itemId = "";
        shortName = "";
        isSelected = false;

        showGuide = false;
    }

    public boolean equals(PbChoiceItem item) {
        if (item == null)
            return false;
        else {
            // Matches on itemId alone, ignoring case; names and flags don't take part.
            boolean isEqual = itemId.equalsIgnoreCase(item.itemId);
            return isEqual;
        }
    }

    /**
     * 获取是否显示过提示指南
     */
    public boolean getGuideShowed() {
        // Defaults to true, so a guide that was never enabled or has no storage location reports
        // as already shown.
        boolean bResult = true;
        if (showGuide && (null != prefName) && (null != prefKey)) {
            bResult = PbPreferenceEngine.getInstance().getBoolean(prefName, prefKey, prefDefault);
        }
        return bResult;
    }

    /**
     * 设置提示指南显示标记的存储位置及默认值，并开启提示
     */
    public void setGuidePref(String prefName, String prefKey, boolean prefDefault) {
        this.prefName = prefName;
        this.prefKey = prefKey;
        this.prefDefault = prefDefault;
        showGuide = true;
    }

    public void setGuideShowed() {
        showGuide = false;
        if ((null != this.prefName) && (null != this.prefKey)) {
            PbPreferenceEngine.getInstance().saveBoolean(this.prefName, this.prefKey, true);
        }
    }

}
