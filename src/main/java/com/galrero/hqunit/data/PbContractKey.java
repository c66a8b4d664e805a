package com.galrero.hqunit.data;

/**
 * Market and code of one contract, as the option underlying queries take and return them.
 */
public class PbContractKey {
    public int m_market_id;
    public String m_code;
}
