package com.galrero.hqunit.data;

/**
 * A market's state and trade date.
 */
public class PbMarketStatusRecord {
    public int m_market_id;
    public int m_status;
    public int m_trade_date;
}
