package com.galrero.pbmobile.trade.login;

/**
 * Told by PbTradeLoginUIController where to go once a trade login has finished: the trade guide
 * page of the login type, or its order pager; or back to the login page.
 */
public interface PbTradeLoginListener {

    void gotoTradeGuideFragment(String loginType);

    void gotoTradeOrderPager(String loginType);

    void gotoLoginFragment(boolean needLogin);
}
