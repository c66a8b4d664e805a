/*
 * Holds int codes for locally handled messages and for request and result exchanges, plus string
 * keys for the H5 search data. The values are not all unique: 100003 is used by both
 * MSG_SEARCH_STOCK_ONLY_ONE and MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK, so a receiver that compares
 * only the code cannot tell them apart.
 */
package com.galrero.pbmobile.utils;

/**
 * 统一维护本地处理Msg
 */

public class PbLocalHandleMsg {

    //请求响应超时的错误码
    public static final int MSG_REQ_TIMEOUT_ERRORCODE = -2000;

    //搜索股票、成分、全拼只有一个股票、成分
    public static final int MSG_SEARCH_STOCK_ONLY_ONE = 100003;

    /**
     * CA登陆 adapter
     */
    public static final int MSG_ADAPTER_LOGOUT_BUTTON_CLICK = 100030;

    public static final int MSG_ADAPTER_ACCINFO_BUTTON_CLICK = 100031;

    public static final int MSG_ADAPTER_GOLDHY_BUTTON_CLICK = 100032;


    /**
     * 置顶详情 adapter
     */
    public static final int MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK = 100100;//自选设置

    public static final int MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK = 100101;//更换具体合约

    public static final int MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK = 100102;//取消置顶

    /**
     * 条件列表 adapter
     */
    public static final int MSG_ADAPTER_CD_BUTTON_CLICK = 100012;//条件单点击按钮

    public static final int MSG_ADAPTER_KC_CD_BUTTON_CLICK = 100011;//快插条件单点击

    /**
     * Has the same value, 100013, as MSG_KC_BUY_ALL_CD_BUTTON_CLICK, so the two cannot both be
     * case labels in one switch.
     */
    public static final int MSG_ADAPTER_GAIJIA_BUTTON_CLICK = 100013;//改价条件单点击

    /**
     * 快插 adapter
     */
    public static final int MSG_KC_BUY_ALL_CD_BUTTON_CLICK = 100013;//快插买全部

    public static final int MSG_KC_SELL_ALL_CD_BUTTON_CLICK = 100014;//快插卖全部

    public static final int MSG_KC_ALL_CD_BUTTON_CLICK = 100015;//快插解锁全部

    /**
     * CC adapter
     */
    public static final int MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK = 100000;//选择按钮

    public static final int MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK = 100001;//全平按钮

    public static final int MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK = 100002;//反手按钮

    public static final int MSG_ADAPTER_CC_CHANGE_POSITION = 100008;//其它合约持仓按钮

    public static final int MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK = 100006;//止损止盈

    public static final int MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK = 100005;//行情

    public static final int MSG_ADAPTER_CDLIST_RED_SPOT = 1000040;

    /**
     * FANJIA adapter
     */
    public static final int MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK = 100003;//操作按钮

    /**
     * KAIRU adapter
     */
    public static final int MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK = 100004;//操作按钮

    /**
     * 自选 adapter
     */
    public static final int MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK = 100020;//操作按钮

    /**
     * 条件单 adapter
     */
    public static final int MSG_TRADE_ORDER_SJCHOOSE = 100010;//市价操作框

    public static final int MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK = 100007;//修改止损止盈

    /**
     * 行情还是H5中WebView中用于确定是进行行情界面的切换还是登录后的跳转
     */
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE = 8887;

    /**
     * Quick search pairs request 8887 with result 8886; the other search flow below uses 8889 and
     * 8888.
     */
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE = 8886;

    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY = "MSG_H5_QH_QQ_QUICK_SEARCH_KEY";

    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";

    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY = "codeInfoKey";

    public static final int MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE = 8889;

    public static final int MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE = 8888;

    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY = "MSG_H5_QH_QHQQ_SEARCH_KEY";

    /**
     * Holds the same string as MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE, so both flows
     * write and read the same bundle key.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";

    /**
     * Equal to MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY, for the same reason.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY = "codeInfoKey";

    /**
     * The string value differs from the constant's name by one letter, so code that reads this
     * extra should use the constant rather than retype the name.
     */
    public static final String MSG_HQ_QH_QHQQ_SEARCH_NEEDTRADE_KEY = "MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY";

}
