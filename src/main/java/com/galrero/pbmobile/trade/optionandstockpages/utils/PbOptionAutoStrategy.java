package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.text.TextUtils;

/**
 * One automatic-exercise setting of an option account: what it applies to (one option, the options
 * of one target, or the whole account), its strategy and value, and the broker's record number.
 */
public class PbOptionAutoStrategy {
    public boolean isOption;
    public String tradeMarket = "";
    public String tradeCode = "";
    public short hqMarket;
    public String hqCode = "";
    public String marketName = "";
    public String optionName = "";
    public String optionType = "";
    public String optionExerciseDate = "";
    public String optionExerciseAmount = "";
    public String optionDueDays = "";
    public int dueDays;
    public String targetCode = "";
    public String targetName = "";
    public String targetType = "";
    public String strategyName = "";
    public String strategyType = "";
    public String strategyValue = "";
    public String strategyPriority = "";
    public String strategyPriorityDescription = "";
    public String strategyToggle = "";
    public String protocolNumber = "";
    public String noteInfo = "";

    /**
     * The text shown before the setting is sent or cancelled: its scope, strategy and value.
     */
    public String getConfirmString() {
        StringBuilder builder = new StringBuilder();
        String scope = isOption ? optionName : (TextUtils.isEmpty(targetName) ? optionName : targetName);
        builder.append("行权范围：").append(scope == null ? "" : scope.replace("\n", " "));
        builder.append("\n行权策略：").append(strategyName == null ? "" : strategyName);
        if (!TextUtils.isEmpty(strategyValue)) {
            builder.append("\n策略值：").append(strategyValue);
        }
        return builder.toString();
    }
}
