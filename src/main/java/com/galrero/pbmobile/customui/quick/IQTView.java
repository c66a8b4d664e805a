/*
 * Quick-order view contract: shows FAK and FOK selection with the price keyboard, displays buy and
 * sell prices, and returns entered price and quantity text.
 */
package com.galrero.pbmobile.customui.quick;

import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;

/**
 * 闪电下单视图：FAK/FOK 选择与买卖价显示
 */
public interface IQTView {

    void showFAK(boolean selected, PbTradeOrderCodePriceKeyBoard keyBoard);

    void showFOK(boolean selected, PbTradeOrderCodePriceKeyBoard keyBoard);

    void setBuyPrice(String buyPrice);

    void setSellPrice(String sellPrice);

    String getTradePriceString();

    String getTradeCountString();
}
