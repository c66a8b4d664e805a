/*
 * Holds one entry of the user's own quote list (display names, an id, a market type code and a
 * footer flag), plus the integer codes for each market category.
 */
package com.galrero.pbmobile.hq.myhq.data;

/**
 * com.galrero.pbmobile.hq.myhq.data
 * 我的行情主要数据
 *
 */

public class PbMineHQModel {

    public String marketName = "";
    public String shortName = "";
    /**
     * id and hqType start at -1, a value none of the type codes below uses, so a model that has
     * not been filled in matches no category.
     */
    public int id = -1;
    public int hqType = -1;
    public boolean footer = false;

    //股票
    public static final int HQ_MINE_TYPE_GUPIAO        = 0;
    //期货
    public static final int HQ_MINE_TYPE_QIHUO          = 1;
    //期权
    public static final int HQ_MINE_TYPE_QIQUAN        = 2;
    //外盘
    public static final int HQ_MINE_TYPE_WAIPAN     = 3;
    //现货
    public static final int HQ_MINE_TYPE_XIANHUO    = 4;
    //贵金属
    public static final int HQ_MINE_TYPE_GUIJINSHU    = 5;
    //期货期权
    public static final int HQ_MINE_TYPE_QIHUOQIQUAN    = 7;
    //外盘延时
    public static final int HQ_MINE_TYPE_WAIPAN_DELAY   = 14;
    //银行
    public static final int HQ_MINE_TYPE_BANK    = 11;
    // 固支期权
    public static final int HQ_MINE_TYPE_GUZHIQIQUAN        = 12;
}
