/*
 * Lets the line-order window read the quote record, trade code and page id, and report visibility,
 * data changes and finished queries.
 */
package com.galrero.pbmobile.customui.quick;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * 画线下单窗口的数据来源
 */
public interface IPLineTradeData {

    PbStockRecord getStockRecord();

    PbCodeInfo getCodeInfoForTrade();

    int getPageId();

    void showTradeLineWindow(boolean isShow);

    void onDataChange();

    void onQueryLineTradeOver();
}
