package com.talsaza.femas.deep;

import com.talsaza.femas.common.interfaces.IFmSocketListener;
import com.talsaza.femas.deep.bean.trade.FmTradeResp;

/**
 * 交易长连接数据回执监听
 */
public interface TradeResponseListener extends IFmSocketListener {
    /**
     * 交易数据回执
     *
     * @param requestTag 请求TAG
     * @param response   回执数据
     */
    void onTradeResponse(byte requestTag, FmTradeResp response);
}
