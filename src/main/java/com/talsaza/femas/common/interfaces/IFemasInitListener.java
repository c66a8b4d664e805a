/*
 * Callback contract for the two results of initialization: the market link configuration and the
 * tradable instrument list, each delivered through its own method.
 */
package com.talsaza.femas.common.interfaces;

import com.talsaza.femas.common.bean.FmTradeInstrument;
import com.talsaza.femas.common.bean.LinkConfig;

import java.util.List;

public interface IFemasInitListener {
    /**
     * FEMAS_TRADE行情初始化完毕，返回行情URL列表
     */
    void onMarketUrlCallBack(LinkConfig linkConfig);

    /**
     * FEMAS_TRADE交易初始化完毕返回交易标的列表
     */
    void onTradeInstrumentsCallBack(List<FmTradeInstrument> instruments);
}
