/*
 * String ids for the chart indicators; each index class returns one of these from getIndexId.
 * Every value is spelled the same as its constant name, including the mixed-case DonChian, so a
 * lookup keyed by the id string gets that exact text.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

public interface IDS
{
    /**
     * Id for the empty indicator, alongside the plain price and volume charts listed after it.
     */
    String EMPTY = "EMPTY";
    String MA = "MA";
    String BOLL = "BOLL";
    String BAR = "BAR";
    String CLOSE = "CLOSE";
    String VOL = "VOL";
    String TOWER = "TOWER";
    String MACD = "MACD";
    String KD = "KD";
    String RSI = "RSI";
    String BIAS = "BIAS";
    String EMA = "EMA";
    String CR = "CR";
    String PSY = "PSY";
    String WR = "WR";
    String OBV = "OBV";
    String SP = "SP";
    String OI = "OI";

    /**
     * Further indicator ids, among them DMI and GGCP, which the index classes return from
     * getIndexId.
     */
    String BBI = "BBI";
    String BBIBOLL = "BBIBOLL";
    String DDI = "DDI";
    String DMA = "DMA";
    String XS = "XS";
    String ASI = "ASI";
    String ATR = "ATR";
    String CCI = "CCI";
    String DMI = "DMI";
    String SRDM = "SRDM";
    String KDJ = "KDJ";
    String LON = "LON";
    String MFI = "MFI";
    String PBX = "PBX";
    String ROC = "ROC";
    String SAR = "SAR";

    String MTM = "MTM";
    String EXPMA = "EXPMA";
    String DKX = "DKX";
    String VMA = "VMA";
    String AMV = "AMV";
    String VR = "VR";
    String MIKE = "MIKE";
    String OSC = "OSC";
    String SLOWKD = "SLOWKD";
    String ARBR = "ARBR";
    String ADTM = "ADTM";
    String GGCP = "GGCP";
    String CANDLE = "CANDLE";

    /**
     * Returned by DonChianIndex.getIndexId.
     */
    String DonChian = "DonChian";
}
