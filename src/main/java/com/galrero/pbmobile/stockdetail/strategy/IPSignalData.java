/*
 * Lets a source hand over its list of strategy signals.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import java.util.ArrayList;

public interface IPSignalData {

    /**
     * 获取信号列表
     */
    ArrayList<StrategySign> getSigns();
}
