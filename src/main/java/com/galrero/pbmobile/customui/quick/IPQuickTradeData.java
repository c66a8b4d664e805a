/*
 * Gives the quick-order window its page id, quote record and trade code info, plus the listener to
 * run on dismiss.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.DialogInterface;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * 闪电下单窗口的数据来源
 */
public interface IPQuickTradeData {

    int getPageId();

    PbStockRecord getStockRecord();

    PbCodeInfo getCodeInfoForTrade();

    DialogInterface.OnDismissListener getDismissListener();
}
