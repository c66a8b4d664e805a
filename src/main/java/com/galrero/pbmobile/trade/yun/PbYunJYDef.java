/*
 * Constants for cloud trade: request function numbers, condition-order type codes, and the JSON
 * field names used to read condition records. PbYunJYManager parses 1005 into the functionNO of
 * its UI message, takes the type codes in queryYunConditions, and uses the field names to walk
 * each record's conditionValue JSON.
 */
package com.galrero.pbmobile.trade.yun;

public class PbYunJYDef {

    public static final String PB_YUNJY_FUNC_VERIFY                      = "1001";   //查询是否已绑定交易账号
    public static final String PB_YUNJY_FUNC_QUERY_HISTORY               = "1004";   //查询今日历史委托
    public static final String PB_YUNJY_FUNC_QUERY_UNIMPL                = "1005";   //查询未成交条件单
    public static final String PB_YUNJY_FUNC_UPLOAD_ACCOUNT              = "1015";   //上传最新账户持仓和资金data

    /**
     * queryYunConditions sends "1" for TJD_TYPE_TJD and "2" for any other value. So TJD_TYPE_YJ
     * queries the same as TJD_TYPE_ZSZY, but its result is stored in neither list.
     */
    public static final int TJD_TYPE_TJD                                 = 1; //条件单
    public static final int TJD_TYPE_ZSZY                                = 2; //止损止盈单
    public static final int TJD_TYPE_YJ                                  = 3;

    // 云交易ARGs
    public static final String YunTrade_Contract = "Contract";
    public static final String YunTrade_Market = "ExchangeCode";
    public static final String YunTrade_Code = "ContractCode";
    /**
     * Read from ConditionList[1].PresetStopOrder and compared with the payNO argument in
     * getYunTradeZSZYJArrayWithKC.
     */
    public static final String YunTrade_WTBH = "AttachPresetOrderID";
    public static final String YunTrade_FX = "Direction";
    public static final String YunTrade_JZCBZ = "TodayFlag";
    public static final String YunTrade_JDZSJG = "StopLossPrice";
    public static final String YunTrade_JDZYJG = "StopProfitPrice";
    public static final String YunTrade_PositionStop = "PositionStop";
    public static final String YunTrade_PresetStopOrder = "PresetStopOrder";
    public static final String YunTrade_ConditionID = "conditionID";
    public static final String YunTrade_Volume = "Volume";
    public static final String YunTrade_AttachObject = "AttachObject";
    public static final String YunTrade_TBBZ = "HedgeFlag";
    /**
     * Holds a JSON string rather than an object, and the manager parses it before reading
     * AttachObject or ConditionList.
     */
    public static final String YunTrade_ConditionValue = "conditionValue";
    public static final String YunTrade_ConditionList = "ConditionList";
    public static final String YunTrade_Flag1 = "flag1";
    public static final String YunTrade_Flag3 = "flag3";
}
