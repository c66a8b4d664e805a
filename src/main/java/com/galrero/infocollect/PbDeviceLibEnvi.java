package com.galrero.infocollect;

/**
 * 获取环境和平台的定义
 */
public class PbDeviceLibEnvi {
    /**
     * 默认的环境标记
     */
    public static String defaultEnvironment = "SC";
    /**
     * 默认的平台标记
     */
    public static String defaultPlatform = "ANDROID";
}
