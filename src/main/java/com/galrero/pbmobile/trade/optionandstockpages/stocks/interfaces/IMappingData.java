package com.galrero.pbmobile.trade.optionandstockpages.stocks.interfaces;

/**
 * Maps one raw field value of a trade record to the value shown (used by OptionStockUtils.mapData).
 */
public interface IMappingData {
    String map(String value);
}
