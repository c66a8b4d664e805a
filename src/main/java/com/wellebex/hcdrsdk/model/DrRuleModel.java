/*
 * A deduction rule for one inspection item: the points taken off for each failure, and how many
 * failures in a row end the recording.
 */
package com.wellebex.hcdrsdk.model;

import java.math.BigDecimal;

/**
 * 质检扣分规则：每次不合格扣deductScore分，连续continueFailExitTimes次不合格结束录制
 */
public class DrRuleModel {
    private String itemCode;
    /**
     * BigDecimal keeps fractional point values exact when deductions are summed.
     */
    private BigDecimal deductScore;
    private int continueFailExitTimes;

    public String getItemCode() { return itemCode; }

    public void setItemCode(String itemCode) { this.itemCode = itemCode; }

    public BigDecimal getDeductScore() { return deductScore; }

    public void setDeductScore(BigDecimal deductScore) { this.deductScore = deductScore; }

    public int getContinueFailExitTimes() { return continueFailExitTimes; }

    public void setContinueFailExitTimes(int continueFailExitTimes) { this.continueFailExitTimes = continueFailExitTimes; }
}
