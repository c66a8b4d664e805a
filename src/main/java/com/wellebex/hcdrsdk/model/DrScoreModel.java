/*
 * Mutable bean for a scoring rule set: process and result weights, score bounds, an organization
 * code, rule text and a terminal code. Values are stored exactly as set, with no checks between
 * them, and every field starts null.
 */
package com.wellebex.hcdrsdk.model;

import java.math.BigDecimal;

public class DrScoreModel {

    /**
     * 过程性评分权重(%)
     */
    private BigDecimal doingScoreWeight;

    /**
     * 结果性评分权重(%)
     */
    private BigDecimal doneScoreWeight;

    /**
     * id
     */
    private Integer id;

    /**
     * 最高分
     */
    private BigDecimal maxScore;

    /**
     * 最低分
     */
    private BigDecimal minScore;

    /**
     * 机构号
     */
    private String orgCode;

    /**
     * 规则
     */
    private String remark;

    /**
     * 0移动端  1 PC   2智能柜面
     */
    private String terminal;

    public BigDecimal getDoingScoreWeight() {
        return doingScoreWeight;
    }

    public BigDecimal getDoneScoreWeight() {
        return doneScoreWeight;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getMaxScore() {
        return maxScore;
    }

    public BigDecimal getMinScore() {
        return minScore;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * The field comments mark both weights as percentages, so a value of 60 means 60 percent, not
     * 0.6.
     */
    public void setDoingScoreWeight(BigDecimal doingScoreWeight) {
        this.doingScoreWeight = doingScoreWeight;
    }

    public void setDoneScoreWeight(BigDecimal doneScoreWeight) {
        this.doneScoreWeight = doneScoreWeight;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * maxScore and minScore have independent setters, and their order is not enforced here.
     */
    public void setMaxScore(BigDecimal maxScore) {
        this.maxScore = maxScore;
    }

    public void setMinScore(BigDecimal minScore) {
        this.minScore = minScore;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * terminal takes a String code rather than an enum, so text outside the codes listed on the
     * field is stored unchanged.
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
