/*
 * Holds shared constants for cloud notifications. They include message-type codes that are
 * compared as text with the "yunMsgType" extra, and status codes. They also include relative page
 * paths for condition-order, stop-loss/take-profit and alert pages, and platform codes that choose
 * between PC and mobile list pages.
 */
package com.galrero.pbmobile.ytz;

public interface PbYunTradeConst {
    //msgtype
    int PB_YTZ_SYSTEM_INFO = 1;
    int PB_YTZ_IMPORTANT_NOTICE = 2;
    int PB_YTZ_PRODUCT_INFO = 3;
    int PB_YTZ_CONDITION_TRANSACTION = 4;
    int PB_YTZ_EARLY_WARNING = 5;
    int PB_YTZ_SUSPEND_GAINS_LOSSES = 6;
    int PB_YTZ_YLH = 7;
    int PB_YTZ_KF = 8;
    /**
     * buildNoticeIntent has no branch for 7 or 9, so those types get only the base extras.
     */
    int PB_YTZ_TRADE = 9;
    int PB_YTZ_COMM_URL = 10;

    //等待云推送
    String PB_YTZ_MSG_STATUS_RUNNING = "22";
    //已暂停
    String PB_YTZ_MSG_STATUS_PAUSED = "23";
    //条件达成
    String PB_YTZ_MSG_STATUS_SUCCESS = "24";
    //执行完成
    String PB_YTZ_MSG_STATUS_FINISH = "25";
    //已删除
    String PB_YTZ_MSG_STATUS_DELETED = "26";
    //出错
    String PB_YTZ_MSG_STATUS_ERROR = "27";
    //出错
    String PB_YTZ_MSG_STATUS_ERROR2 = "28";
    //出错
    String PB_YTZ_MSG_STATUS_ERROR3 = "29";
    //已过期
    String PB_YTZ_MSG_STATUS_EXPIRED = "29";

    String PB_YTZ_MSG_TITLE_FAILED = "系统错误提示";

    //消息类型是type == 条件单：跳转条件单列表页
    String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/pcList/2";
    String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";
    //添加条件单
    String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";
    //修改条件单
    String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";
    /**
     * Unlike ADD and EDIT, which end in "?", this path ends in "conditionID=", so an id is
     * appended directly.
     */
    String PB_YTZ_URL_CONDITION_REVISE = "web0/modules/condition/index.html#/editCon/4?conditionID=";

    //消息类型是type == 止损止盈 :跳转止损止盈列表页
    String PB_YTZ_URL_ZSZY_PC_LIST = "web0/modules/stopProfit/index.html#/pcList/2";
    String PB_YTZ_URL_ZSZY_MOBILE_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";
    //添加止损止盈
    String PB_YTZ_URL_ZSZY_ADD = "web0/modules/stopProfit/index.html#/slAdd?";
    //修改止损止盈
    String PB_YTZ_URL_ZSZY_EDIT = "web0/modules/stopProfit/index.html#/slmodify?";

    //预警
    String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";
    String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";

    /**
     * Matches numbered placeholders such as "{0}" or "{12}": an opening brace, one or more digits,
     * then a closing brace.
     */
    String paceHolderRegex = "\\{\\d+\\}";

    String TRIGGER_BEAN = "trigger_bean";

    /**
     * Same value as PB_YTZ_MSG_STATUS_SUCCESS, "24".
     */
    String status_ok = "24";

    /**
     * buildNoticeIntent compares these with the bean's platform; any other value selects no list
     * page.
     */
    int YTZ_PLATFORM_MOBILE = 1;
    int YTZ_PLATFORM_PC = 2;

}
