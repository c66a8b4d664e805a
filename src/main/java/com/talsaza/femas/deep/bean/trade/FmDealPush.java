/*
 * Getter-only record of one reported deal: exchange, instrument, direction and offset codes, price
 * and volume. No constructor or setter assigns these fields.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmDealPush implements Serializable {

    private String ExchangeID;
    private String InstrumentID;
    /**
     * Direction and OffsetFlag are int codes here, while FmOffSet and FmTradeOrder keep OffsetFlag
     * as a String. Callers must convert between the two forms.
     */
    private int Direction;
    private int OffsetFlag;
    private double TradePrice;
    private int TradeVolume;


    public int getDirection() {
        return Direction;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public String getInstrumentID() {
        return InstrumentID;
    }

    public int getOffsetFlag() {
        return OffsetFlag;
    }

    public double getTradePrice() {
        return TradePrice;
    }

    public int getTradeVolume() {
        return TradeVolume;
    }
}
