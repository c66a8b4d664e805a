package com.talsaza.femas.common.api;

import android.app.Activity;

import com.talsaza.femas.common.bean.trade.FmCounter;
import com.talsaza.femas.common.bean.trade.FmFullStopQuery;
import com.talsaza.femas.common.bean.trade.FmMaxOrderNumQuery;
import com.talsaza.femas.common.bean.trade.FmSuperPriceQuery;
import com.talsaza.femas.common.bean.trade.FmTradeOrder;
import com.talsaza.femas.common.bean.trade.FmTradeQuery;
import com.talsaza.femas.common.interfaces.IFmTradeListener;

/**
 * Trading operations; every call reports its result through the given IFmTradeListener rather than
 * by return value.
 */
public interface IFemasTradeApi {


    /**
     * 交易登录
     *
     * @param activity Activity
     * @param account  交易账号
     * @param password 密码
     * @param counter  交易通道
     * @param listener 交易回调
     */
    void tradeLogin(Activity activity, String account, String password, FmCounter counter, IFmTradeListener listener);

    /**
     * 交易登出
     *
     * @param account  交易账号
     * @param counter  交易通道
     * @param listener 交易回调
     */
    void tradeLogout(String account, FmCounter counter, IFmTradeListener listener);

    /**
     * 查询系统通道
     *
     * @param listener 交易回调
     */
    void queryCounter(IFmTradeListener listener);

    /**
     * 查询平今/平之仓持
     *
     * @param listener 交易回调
     */
    void queryCloseYesterdayFirst(FmTradeQuery query, IFmTradeListener listener);

    /**
     * 查询报单设置
     *
     * @param listener 交易回调
     */
    void queryOption(FmTradeQuery query, IFmTradeListener listener);

    /**
     * 查询套利设置
     *
     * @param listener 交易回调
     */
    void queryTaoLiOption(FmTradeQuery query, IFmTradeListener listener);

    /**
     * 查询最大报单数
     *
     * @param listener 交易回调
     */
    void queryMaxOrderNum(FmMaxOrderNumQuery query, IFmTradeListener listener);


    /**
     * 查询超价
     *
     * @param listener 交易回调
     */
    void querySuperPriceTick(FmSuperPriceQuery query, IFmTradeListener listener);

    /**
     * 查询止损止盈单
     *
     * @param listener 交易回调
     */
    void queryStopLoss(FmFullStopQuery query, IFmTradeListener listener);

    /**
     * 报单
     *
     * @param order    {@link FmTradeOrder}
     * @param listener 交易回调
     */
    void tradeOrder(FmTradeOrder order, IFmTradeListener listener);

}
