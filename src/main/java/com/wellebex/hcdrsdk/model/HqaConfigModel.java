/*
 * Enables or disables one inspection item. isSelect is a string flag, and the item is enabled only
 * when it equals "1".
 */
package com.wellebex.hcdrsdk.model;

/**
 * 质检项配置：itemCode质检项，isSelect为"1"时启用
 */
public class HqaConfigModel {
    private String itemCode;
    private String isSelect;

    public String getItemCode() { return itemCode; }

    public void setItemCode(String itemCode) { this.itemCode = itemCode; }

    public String getIsSelect() { return isSelect; }

    public void setIsSelect(String isSelect) { this.isSelect = isSelect; }
}
