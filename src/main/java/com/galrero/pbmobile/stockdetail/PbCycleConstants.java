/*
 * Static arrays of cycle codes, grouped into sets of three per prefix: a common set, a "more" set
 * and a hidden set. Each code is a key of PbCycleBean.typeMap. The arrays are public and
 * non-final, so any caller can replace or alter them.
 */
package com.galrero.pbmobile.stockdetail;

public class PbCycleConstants {

    /**
     * Default common set: 1000, 0, 1, 2 show as 分时, 日K, 1m, 5m.
     */
    public static int[] commonTypes = new int[]{
            1000,
            0,
            1,
            2
    };

    /**
     * Intraday codes come first, then 5, 6, 14, 15 (周K, 月K, 季K, 年K). Codes 1 and 2 are absent here
     * because commonTypes already holds them.
     */
    public static int[] moreTypes = new int[]{
            7,
            8,
            9,
            10,
            3,
            11,
            12,
            13,

            5,
            6,
            14,
            15
    };

    /**
     * Empty, as is each *HideTypes array below.
     */
    public static int[] hiddenType = new int[]{};

    public static int[] GJSCommonTypes = new int[]{
            1000,
            0,
            5,
            6
    };

    public static int[] GJSMoreTypes = new int[]{
            1,
            7,
            2,
            8,
            9,
            10,
            3,
            11,
            12,
            13
    };

    public static int[] GJSHideTypes = new int[]{};

    /**
     * Starts with 1003 and 1001, labelled 标的 and 盈亏分析, ahead of 分时 and 日K.
     */
    public static int[] QQCommonTypes = new int[]{
            1003,
            1001,
            1000,
            0
    };

    public static int[] QQMoreTypes = new int[]{
            1,
            7,
            2,
            8,
            9,
            10,
            3,
            11,
            12,
            13,

            5,
            6,
            14,
            15
    };

    public static int[] QQHideTypes = new int[]{};

    public static int[] GPCommonTypes = new int[]{
            1000,
            0,
            5,
            6
    };

    /**
     * Unlike GJSMoreTypes, this set also ends with 14 and 15 (季K, 年K).
     */
    public static int[] GPMoreTypes = new int[]{
            1,
            7,
            2,
            8,
            9,
            10,
            3,
            11,
            12,
            13,
            14,
            15
    };
    public static int[] GPHideTypes = new int[]{};
}
