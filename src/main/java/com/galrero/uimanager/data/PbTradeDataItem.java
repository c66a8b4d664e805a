/*
 * Pairs a contract's trade-side identity with its quote-side identity and trading parameters such
 * as minimum price step, order size limits and contract multiplier. Every string field starts as
 * an empty string rather than null, so equals, which calls equals on the other item's fields, does
 * not fail on freshly built items. copy overwrites every field from another item.
 */
package com.galrero.uimanager.data;

public class PbTradeDataItem
{
    //交易信息
    public String tradeMarket = new String();   //交易市场
    public String tradeCode = new String();     //交易code
    public String tradeName = new String();     //交易名称

    //对应行情数据
    public String hqCode = new String();        //行情code
    public String hqExtCode = new String();     //行情扩展code
    public int hqMarket = 0;                    //行情市场id
    public String hqName = new String();

    public String strDWBZJ = new String();
    public String strMinPrice = new String();   //最小价格变动

    public String maxXiaDanNum_XianJia = new String(); //限价最大下单数
    public String maxXiaDanNum_ShiJia = new String();//市价最大下单数

    public int hyCS = 0;                        //合约乘数

    /**
     * Two items are equal when tradeMarket, hqCode, strDWBZJ and strMinPrice all match. tradeCode,
     * the names, hqExtCode, hqMarket and hyCS are ignored, so the same quote code in the same
     * trade market with equal parameters compares equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof PbTradeDataItem == false)
        {
            return false;
        }
        PbTradeDataItem datatime = (PbTradeDataItem) obj;
        if (datatime.tradeMarket.equals(tradeMarket)
                && datatime.hqCode.equals(hqCode)
                && datatime.strDWBZJ.equals(strDWBZJ)
                && datatime.strMinPrice.equals(strMinPrice))
        {
            return true;
        }
        return false;
    }

    public PbTradeDataItem()
    {
        super();
    }

    /**
     * A null source is ignored and leaves this item unchanged; otherwise each field is copied by
     * reference, which is enough for immutable Strings and ints.
     */
    public void copy(PbTradeDataItem p)
    {
        if (p == null)
        {
            return;
        }
        tradeName = p.tradeName;
        tradeCode = p.tradeCode;
        tradeMarket = p.tradeMarket;
        hqMarket = p.hqMarket;
        hqExtCode = p.hqExtCode;
        hyCS = p.hyCS;
        strMinPrice = p.strMinPrice;
        strDWBZJ = p.strDWBZJ;
        maxXiaDanNum_XianJia = p.maxXiaDanNum_XianJia;
        maxXiaDanNum_ShiJia = p.maxXiaDanNum_ShiJia;
        hqName = p.hqName;
        hqCode = p.hqCode;
    }

    /**
     * Prints only the fields equals compares plus hqMarket and hyCS, which is enough to see why
     * two items did or did not match.
     */
    @Override
    public String toString()
    {
        return "PbTradeDataItem{" +
                "tradeMarket='" + tradeMarket + '\'' +
                ", hqCode='" + hqCode + '\'' +
                ", strDWBZJ='" + strDWBZJ + '\'' +
                ", strMinPrice='" + strMinPrice + '\'' +
                ", hqMarket='" + hqMarket + '\'' +
                ", hycs='" + hyCS + '\'' +
                '}';
    }

}
