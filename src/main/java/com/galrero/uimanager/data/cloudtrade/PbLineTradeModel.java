/*
 * Holds one cloud conditional order as parsed by PbLineTradeInterface, keeping direction and
 * offset codes as the raw single-character strings from the record. Small predicates and setters
 * read or write those codes. parseZSZY fills the stop-loss or take-profit fields and uses clone to
 * split one record into two models, while parseLineTrades fills the plain order fields.
 */
package com.galrero.uimanager.data.cloudtrade;

/**
 * @Desc 云条件单数据实体
 */

public class PbLineTradeModel implements Cloneable {
    public static final String PRICE_ABOVE = ">=";
    public static final String PRICE_BELOW = "<=";

    public static final String DAY_EXPIRED_STRING = "当日有效";
    public static final String NOT_EXPIRED_STRING = "永久有效";

    public static final int DAY_EXPIRED = 1;
    public static final int NOT_EXPIRED = 2;

    /**
     * Changed only through setEmpty here; toString prints EMPTY when it is set.
     */
    public boolean isEmpty;
    public String bindId = "";
    public String userId = "";
    public String type = "";
    public String subType = "";
    public String status = "";
    public String source = "";
    public String createUser = "";
    public String contractName = "";
    public String id = "";//条件单ID
    public String tjdName = "";//条件单名称
    public String tradeMarket = "";//交易市场
    public String tradeCode = "";//交易商品代码
    public String kpbz = "";//开平标志
    public String direction = "";//买卖方向
    public int volume = 0;//交易数量
    public String operator = "";//价格比较符
    public String value = "";//触发价格
    public String limitPriceType = "";//报单价格类型
    public String limitPrice = "";//报单价格
    public int limitPriceOffset = 0;//报单价格偏移
    /**
     * Read from TimeCondition by the parse methods; stays 0 when no conditionValue was parsed.
     */
    public int timeCondition;

    /**
     * 是否是绝对止损单
     */
    public boolean AbsoluteStopLoss;
    /**
     * 是否是绝对止盈单
     */
    public boolean AbsoluteStopProfit;
    /**
     * 是否是保本单
     */
    public boolean AbsoluteBreakEven;
    /**
     * 开仓价格
     */
    public String OpenPrice;
    /**
     * 绝对止损线价格
     */
    public float StopLossPrice;
    /**
     * 绝对止盈线价格
     */
    public float StopProfitPrice;
    /**
     * Offset flag of the PositionStop block, kept apart from kpbz, which holds the entry's offset
     * flag.
     */
    public String OffsetFlag;
    /**
     * 止盈的下单价格类型
     */
    public String StopProfitOrderPriceType;
    /**
     * 止盈的下单偏移点数
     */
    public int StopProfitOrderPriceOffset;
    /**
     * 止盈的追价点差
     */
    public int StopProfitSpread;
    /**
     * 止损的检查价格类型
     */
    public String StopLossCheckPriceType;
    /**
     * 止损的下单偏移
     */
    public int StopLossOrderPriceOffset;
    /**
     * 止损的追价点差
     */
    public int StopLossSpread;
    /**
     * 止损的检查价格次数
     */
    public int StopLossCheckPriceCount;
    /**
     * 绝对止损回撤点差
     */
    public float FlowPrice;

    public boolean isDragged;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Object.clone makes a shallow copy. Every field is a primitive or a string, so the copy can
     * be changed field by field without touching the original. The null branch cannot be reached,
     * since the class implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Open means kpbz is exactly "0".
     */
    public boolean isOpen() {
        return kpbz.equals(String.valueOf('0'));
    }

    public void setOpen() {
        kpbz = String.valueOf('0');
    }

    /**
     * "6", "1" and "2" all count as offset, but setOffset always writes "6".
     */
    public boolean isOffset() {
        return kpbz.equals(String.valueOf('6')) || kpbz.equals(String.valueOf('1')) || kpbz.equals(String.valueOf('2'));
    }

    public void setOffset() {
        kpbz = String.valueOf('6');
    }

    /**
     * Paused means status is exactly the string "23".
     */
    public boolean isPaused() {
        return status.equals("23");
    }

    /**
     * "0" is buy and "1" is sell; any other code is neither.
     */
    public boolean isBuy() {
        return direction.equals(String.valueOf('0'));
    }

    public void setBuy() {
        direction = String.valueOf('0');
    }

    public boolean isSell() {
        return direction.equals(String.valueOf('1'));
    }

    public void setSell() {
        direction = String.valueOf('1');
    }

    /**
     * Compares only direction, volume, offset flag and trigger price, and a null other counts as
     * unchanged. For example, changing volume from 1 to 2 returns true, while a new limitPrice
     * alone returns false.
     */
    public boolean isChanged(PbLineTradeModel other) {
        return other != null
                && (!other.direction.equals(direction) || other.volume != volume || !other.kpbz.equals(kpbz) || !other.value.equals(value));
    }

    /**
     * The flag alone is not enough: a price of 0 counts as no stop-loss, matching the filter in
     * parseZSZY.
     */
    public boolean isAbsoluteStopLoss() {
        return AbsoluteStopLoss && StopLossPrice > 0;
    }

    public boolean isAbsoluteStopProfit() {
        return AbsoluteStopProfit && StopProfitPrice > 0;
    }

    /**
     * A trailing stop-loss also needs FlowPrice above zero on top of an active absolute stop-loss.
     */
    public boolean isAbsoluteStopLossFlow() {
        return isAbsoluteStopLoss() && FlowPrice > 0;
    }

    /**
     * Prints only the basic order fields; stop-loss and take-profit values are left out.
     */
    @Override
    public String toString() {
        return " LineTradeMode:" + (isEmpty ? "EMPTY" : "") + " id:" + id
                + " tjdName:" + tjdName
                + " bindId:" + bindId
                + " tradecode:" + tradeCode
                + " type:" + type
                + "\n price value:" + value
                + " kpbz:" + kpbz
                + " direction:" + direction
                + " volume:" + volume
                + "\n operator:" + operator
                + " limitPriceType:" + limitPriceType
                + " limitPrice:" + limitPrice
                + " limitPriceOffset:" + limitPriceOffset;
    }
}
