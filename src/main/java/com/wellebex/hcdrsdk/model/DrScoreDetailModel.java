/*
 * Mutable bean for one scored item: its code, a deducted score, QA error and total counts, and a
 * remark. It has getters and setters only, with no check that errors stay within the total.
 */
package com.wellebex.hcdrsdk.model;

import java.math.BigDecimal;

public class DrScoreDetailModel {

    /**
     * The numeric fields start at zero rather than null, so a fresh instance reads as no deduction
     * and no QA checks. itemCode and remark start null.
     */
    private BigDecimal deductScore = new BigDecimal(0);
    private String itemCode;
    private Integer qaErrorTimes = 0;
    private Integer qaSumTimes = 0;
    private String remark;

    public BigDecimal getDeductScore() {
        return deductScore;
    }

    public String getItemCode() {
        return itemCode;
    }

    public Integer getQaErrorTimes() {
        return qaErrorTimes;
    }

    public Integer getQaSumTimes() {
        return qaSumTimes;
    }

    public String getRemark() {
        return remark;
    }

    public void setDeductScore(BigDecimal deductScore) {
        this.deductScore = deductScore;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setQaErrorTimes(Integer qaErrorTimes) {
        this.qaErrorTimes = qaErrorTimes;
    }

    public void setQaSumTimes(Integer qaSumTimes) {
        this.qaSumTimes = qaSumTimes;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
