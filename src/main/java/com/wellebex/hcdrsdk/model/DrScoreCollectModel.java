/*
 * Mutable bean with no logic: each field has one getter and one setter, and all fields start null
 * because none has an initializer.
 */
package com.wellebex.hcdrsdk.model;

import java.math.BigDecimal;

public class DrScoreCollectModel {

    /**
     * 总得分
     */
    private BigDecimal doingScore;
    /**
     * 是否强制结束 0非 1是
     */
    private String isForceFinish;
    /**
     * qa判断是否合规
     */
    private String qaResult;
    /**
     * 评价不满足的备注
     */
    private String remark;

    public BigDecimal getDoingScore() {
        return doingScore;
    }

    public String getIsForceFinish() {
        return isForceFinish;
    }

    public String getQaResult() {
        return qaResult;
    }

    public String getRemark() {
        return remark;
    }

    public void setDoingScore(BigDecimal doingScore) {
        this.doingScore = doingScore;
    }

    /**
     * The flag is a String, so callers compare text such as "0" or "1" rather than a boolean.
     */
    public void setIsForceFinish(String isForceFinish) {
        this.isForceFinish = isForceFinish;
    }

    public void setQaResult(String qaResult) {
        this.qaResult = qaResult;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
