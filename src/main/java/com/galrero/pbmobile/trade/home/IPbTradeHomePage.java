/*
 * Contract for a trade home page that is configured by a login-type string.
 */
package com.galrero.pbmobile.trade.home;

/**
 * 交易首页，按登录类型设置
 */
public interface IPbTradeHomePage {
    void setLoginType(String loginType);
}
