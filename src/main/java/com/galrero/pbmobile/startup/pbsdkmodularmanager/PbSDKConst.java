/*
 * Intent extra key and the string value that mark a modular startup.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

/**
 * 模块化启动的Intent参数
 */
public class PbSDKConst {
    public static final String KEY_MODULAR = "pbModular";
    public static final String VALUE_TRUE = "true";
}
