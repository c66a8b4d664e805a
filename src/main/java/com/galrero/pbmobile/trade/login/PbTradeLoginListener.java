package com.galrero.pbmobile.trade.login;

/**
 * Told by PbTradeLoginUIController where to go once a trade login has finished: the trade guide
 * page of the login type, or its order pager.
 */
public interface PbTradeLoginListener {

    void gotoTradeGuideFragment(String loginType);

    void gotoTradeOrderPager(String loginType);
}
