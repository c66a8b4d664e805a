/*
 * Supplies the option list columns as one lazily created instance over BaseConfig. getInstance
 * uses double-checked locking on a volatile field, so concurrent first callers share a single
 * instance. BaseConfig works from the file name and default JSON given here, and the option
 * adapters and views read the position, entrust and dealings arrays from it. Each entry is a
 * column: cellWidth is its relative width, subscriptionInfo lists one or more trade fields,
 * divider joins several fields in one cell, and the isExtra entry lists fields for the extra info
 * grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

/**
 * Columns of the option positions, orders and deals lists: read from the config directory's
 * PbOptionListConfig.json when present, else the defaults below (trade field numbers: 64 name,
 * 63 code, 112 direction, 135 held, 137 available, 136 cost price, 129 order price, 130 order
 * quantity, 113 deal quantity, 114 deal price, 156 status, 116 time).
 */
public class OptionListConfigs extends BaseConfig {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile OptionListConfigs instance;

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private OptionListConfigs() {
        super();
    }

    public static OptionListConfigs getInstance() {
        if (instance == null) {
            synchronized (OptionListConfigs.class) {
                // Checked again inside the lock: a thread that waited finds the instance already
                // made and does not make a second.
                if (instance == null) {
                    instance = new OptionListConfigs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getConfFileName() {
        // File name looked up in the config directory before the defaults are used.
        return "PbOptionListConfig.json";
    }

    @Override
    public String getDefaultConfJson() {
        // Example: the position cell with subscriptionInfo 135,137 and divider "/" puts held and
        // available in one cell, so 10 held with 8 available reads 10/8; its first column has
        // width 1.5 against 1 for the others.
        return "{\"position\":["
                + "{\"cellName\":\"合约\",\"cellWidth\":\"1.5\",\"pos\":\"left\",\"subscriptionInfo\":\"64\"},"
                + "{\"cellName\":\"持仓/可用\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"135,137\",\"divider\":\"/\"},"
                + "{\"cellName\":\"成本价\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"136\"},"
                + "{\"isExtra\":\"true\",\"extraInfo\":[{\"name\":\"代码\",\"field\":\"63\"}]}],"
                + "\"entrust\":["
                + "{\"cellName\":\"合约\",\"cellWidth\":\"1.5\",\"pos\":\"left\",\"subscriptionInfo\":\"64\"},"
                + "{\"cellName\":\"委托价\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"129\"},"
                + "{\"cellName\":\"委托/成交\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"130,113\",\"divider\":\"/\"},"
                + "{\"cellName\":\"状态\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"156\"},"
                + "{\"isExtra\":\"true\",\"extraInfo\":[{\"name\":\"代码\",\"field\":\"63\"}]}],"
                + "\"dealings\":["
                + "{\"cellName\":\"合约\",\"cellWidth\":\"1.5\",\"pos\":\"left\",\"subscriptionInfo\":\"64\"},"
                + "{\"cellName\":\"成交价\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"114\"},"
                + "{\"cellName\":\"成交量\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"113\"},"
                + "{\"cellName\":\"时间\",\"cellWidth\":\"1\",\"pos\":\"right\",\"subscriptionInfo\":\"116\"},"
                + "{\"isExtra\":\"true\",\"extraInfo\":[{\"name\":\"代码\",\"field\":\"63\"}]}]}";
    }
}
