/*
 * Constant table for the trade layer: two string broadcast action names for the app going to the
 * background and becoming active again, and int function IDs that label trade-service requests,
 * their responses, server pushes and the socket heartbeat. Most query IDs sit in the 1000 range
 * with the response 1000 higher (1007 to 2007, 1027 to 2027, 1080 to 2080). The pairing is not
 * uniform, so look each response ID up instead of adding 1000.
 */
package com.talsaza.femas.common.constant;

public class FmConstant {

    public static final String BROAD_ACTION_APP_BACKGROUND = "FEMAS_APP_IN_BACKGROUND";   ///< app进入后台
    public static final String BROAD_ACTION_APP_REACTIVE = "FEMAS_APP_REACTIVE";           ///< app已重新激活

    /// < 交易服务 FuncId 定义 begin
    public static final int FEMAS_TRADE_FUNC_ID_TRADE_LOGIN = 1001;                                  ///< 交易登录
    public static final int FEMAS_TRADE_FUNC_ID_TRADE_LOGOUT = 1002;                                 ///< 交易登出

    public static final int FEMAS_TRADE_FUNC_ID_ORDER_REQUEST = 1003;                                ///< 委托下单

    public static final int FEMAS_TRADE_FUNC_ID_OPTION_QUERY = 1007;                                 ///< 查询期权合约（普通期权合约、普通旧版期权合约）
    public static final int FEMAS_TRADE_FUNC_ID_OPTION_QUERY_RESP = 2007;                            ///< 查询期权合约响应
    public static final int FEMAS_TRADE_FUNC_ID_MAX_ORDER_NUM_QUERY = 1016;                          ///< 查询柜台委托流控
    /**
     * Breaks the +1000 pattern: the response to 1016 is 1018, not 2016.
     */
    public static final int FEMAS_TRADE_FUNC_ID_MAX_ORDER_NUM_QUERY_RESP = 1018;                     ///< 查询柜台委托流控响应
    public static final int FEMAS_TRADE_FUNC_ID_COUNTER_QUERY = 1020;                                ///< 查询数据中心托管柜台查询
    public static final int FEMAS_TRADE_FUNC_ID_TAOLI_OPTION_QUERY = 1027;                           ///< 查询套利期权合约
    public static final int FEMAS_TRADE_FUNC_ID_TAOLI_OPTION_QUERY_RESP = 2027;                      ///< 查询套利期权合约响应
    public static final int FEMAS_TRADE_FUNC_ID_FULL_STOP_QUERY = 1080;                              ///< 查询全局停机
    public static final int FEMAS_TRADE_FUNC_ID_FULL_STOP_QUERY_RESP = 2080;                         ///< 查询全局停机响应
    public static final int FEMAS_TRADE_FUNC_ID_CLOSE_YESTERDAY_FIRST_QUERY = 1170;                  ///< 查询优先平昨配置查询
    /**
     * Same value as the query ID above (1170), so a request and its response cannot be told apart
     * by this number alone, and the two constants cannot both be case labels in one switch.
     */
    public static final int FEMAS_TRADE_FUNC_ID_CLOSE_YESTERDAY_FIRST_QUERY_RESP = 1170;             ///< 查询优先平昨配置查询响应
    public static final int FEMAS_TRADE_FUNC_ID_SUPER_PRICE_TICK_QUERY = 1174;                       ///< 超价触发配置比例查询
    /**
     * Also equal to its query ID (1174), with the same limits as the close-yesterday-first pair.
     */
    public static final int FEMAS_TRADE_FUNC_ID_SUPER_PRICE_TICK_QUERY_RESP = 1174;                  ///< 超价触发配置比例查询响应

    /**
     * 2020 fits the +1000 pattern but is not the response to FEMAS_TRADE_FUNC_ID_COUNTER_QUERY
     * (1020); it is a separate ID for a logout the trade service starts itself.
     */
    public static final int FEMAS_TRADE_FUNC_ID_LOGIN_OUT = 2020;                                     ///< 交易服务主动退出登录
    public static final int FEMAS_TRADE_FUNC_ID_LOGIN_STATE = 2030;                                  ///< 交易已登录状态
    public static final int FEMAS_TRADE_FUNC_ID_INDENT_PUSH = 2004;                                  ///< 委托推送
    public static final int FEMAS_TRADE_FUNC_ID_DEAL_PUSH = 2005;                                    ///< 成交推送
    /// < 交易服务 FuncId 定义 end
    public static final int FEMAS_SOCKET_PING_FUNC_ID = 999;                                          ///< Socket心跳检测FuncId

}
