/*
 * Integer identifiers for the kit's modules, grouped in an inner class; the values run
 * consecutively from 90000 to 90010, so any new module id needs a value not already used here.
 */
package com.galrero.pbkit;

public class PbKitDefine{
    /**
     * Holds only constants; the values are compile-time ints, so callers read them through the
     * class name.
     */
    public class PBKIT_MODULE_ID {
        public static final int PBKIT_MODULE_ID_HQ = 90000;	//行情
        public static final int PBKIT_MODULE_ID_HQSPEED = 90001;
        public static final int PBKIT_MODULE_ID_TRADE = 90002;	//交易
        public static final int PBKIT_MODULE_ID_TRADESPEED = 90003;
        public static final int PBKIT_MODULE_ID_INFORMATION = 90004;	//资讯
        public static final int PBKIT_MODULE_ID_SELFSTOCK = 90005;
        public static final int PBKIT_MODULE_ID_UPGRADE = 90006;	//升级
        public static final int PBKIT_MODULE_ID_YUN = 90007;
        public static final int PBKIT_MODULE_ID_PBGP = 90008;
        public static final int PBKIT_MODULE_ID_HQ_WP = 90009;
        public static final int PBKIT_MODULE_ID_HQSPEED_WP = 90010;

    }

}
