/*
 * String codes and keys shared by the trade screens: Intent extra keys, account types,
 * order-source codes, platform and product flags, and transfer marks. They also hold the covered
 * and ordinary switch codes, each paired with its display text. Most values are strings, so they
 * must be compared with equals. The same text can appear in different groups, as "0" does for
 * PB_TRADE_ACCOUNT_TYPE_ZJZH and PTK_TRADE_STOCK.
 */
package com.galrero.uimanager.data.tools;

public class PbTradeConstants {
    /**
     * Extra key names used with an Intent. Readers and writers should both use these constants,
     * because the stored key is exactly this text, spelling included.
     */
    public static final String PB_TRADE_INTENTKEY_ACCOUNT = "pbAccout";
    public static final String PB_TRADE_INTENTKEY_PAGEID = "pbPageId";
    public static final String PB_TRADE_INTENTKEY_LOGINTYPE = "pbLoginType";

    /**
     * Because "0" is also PTK_TRADE_STOCK, a value alone does not tell which group it came from.
     */
    public static final String PB_TRADE_ACCOUNT_TYPE_ZJZH = "0";
    public static final String PB_TRADE_ACCOUNT_TYPE_KHH = "a";

    /**账户类型 证券*/
    public static final String PTK_TRADE_STOCK = "0";

    /**账户类型 我的行情*/
    public static final String PTK_TRADE_WODEHANGQING = "4";

    /**账户类型 融资融券*/
    public static final String PTK_TRADE_MARGIN = "5";

    /**账户类型 期权*/
    public static final String PTK_TRADE_OPTION = "6";

    /**账户类型 现货黄金*/
    public static final String PTK_TRADE_GOLD = "7";

    /**账户类型 期货*/
    public static final String PTK_TRADE_FUTURE = "8";

    /**账户类型 境外*/
    public static final String PTK_TRADE_OUTSIDE = "9";

    /**账户类型 现货*/
    public static final String PTK_TRADE_SPOT = "10";

    /**
     * 下单页面委托
     */
    public static final String TRADE_XDYY_ORDER_PAGE_WT = "1";
    /**
     * 全屏
     */
    public static final String TRADE_XDYY_QUANPING = "2";

    /**
     * 反手
     */
    public static final String TRADE_XDYY_FANSHOU = "3";

    /**
     * 快速下单
     */
    public static final String TRADE_XDYY_FAST_ORDER = "4";


    /**
     * 改价
     */
    public static final String TRADE_XDYY_MODIFY_PRICE = "5";


    /**
     * Further TRADE_XDYY codes, 6 and 7, continuing the numbered series above.
     */
    public static final String TRADE_XDYY_ZSKC = "6";

    public static final String TRADE_XDYY_KMKMFS = "7";


    /**
     * 平台 Android
     */
    public static final String PTK_PF_ANDROID = "3";
    /**
     * 登录超时
     */
    public static final int MSG_TRADE_LOGIN_TIMEOUT = 500 + 4;

    /**
     * 产品标志
     */
    public static final String PTK_PRODUCT_MP = "8";
    /**
     * The product flags are not in numeric order, and each of the nine values is distinct.
     */
    public static final String PTK_PRODUCT_MPOPTION = "7";
    public static final String PTK_PRODUCT_MPFUTURE = "4";
    public static final String PTK_PRODUCT_MPMARGIN = "15";
    public static final String PTK_PRODUCT_MOBILE = "12";
    public static final String PTK_PRODUCT_MPSTOCK = "5";
    public static final String PTK_PRODUCT_ZSCF = "10";
    public static final String PTK_PRODUCT_QUANT = "16";
    public static final String PTK_PRODUCT_PBSDK = "25";

    /**
     * 支持的账户类型-银行
     */
    public static final String PTK_SUPPORT_TYPE_BANK = "X";

    /**
     * 银证转帐标志-普通
     */
    public static final String TRADE_MARK_NORMAL = "-2";
    /**
     * 银证转帐标志-自己
     */
    public static final String TRADE_MARK_SELF = "-1";
    /**
     * 银证转帐标志-其他登录
     */
    public static final String TRADE_MARK_LOGINOTHER = "-3";

    /**
     * 备兑转普通
     */
    public static final String ZXJ_ZHBZJCL = "ZXJ";
    /**
     * Display text paired with the ZXJ code above.
     */
    public static final String ZXJ_CH_ZHBZJCL = "备兑转普通";

    /**
     * 普通转备兑
     */
    public static final String ZBD_ZHBZJZBD = "ZBD";
    /**
     * Display text paired with the ZBD code above.
     */
    public static final String ZBD_CH_ZHBZJZBD = "普通转备兑";

}
