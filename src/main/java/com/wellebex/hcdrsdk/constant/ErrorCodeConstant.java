/*
 * Holds the string error codes the SDK reports, each written as "DR-" plus four digits. Codes in
 * the 1000 range cover general and request-validation failures. Codes in the 2000 range cover
 * failed page, image and stream checks.
 */
package com.wellebex.hcdrsdk.constant;

/**
 * Only public static final constants, so callers compare returned codes against these fields with
 * equals rather than by identity.
 */
public class ErrorCodeConstant {
    public static final String ERR_CODE_DR_1000 = "DR-1000";// 系统错误

    public static final String ERR_CODE_DR_1001 = "DR-1001";// 请求参数无效

    public static final String ERR_CODE_DR_1002 = "DR-1002";// 请求的图片无效

    public static final String ERR_CODE_DR_1003 = "DR-1003";// 请求的url无效

    /**
     * From here through 2010 each code reports a content check that ran and failed, not a
     * malformed request.
     */
    public static final String ERR_CODE_DR_2000 = "DR-2000";// 页面整体全屏检查异常

    public static final String ERR_CODE_DR_2001 = "DR-2001";// 页面全窗检查异常

    public static final String ERR_CODE_DR_2002 = "DR-2002";// 页面控件遮挡检查异常

    public static final String ERR_CODE_DR_2003 = "DR-2003";// 医生仪表仪容检查信息丢失

    public static final String ERR_CODE_DR_2004 = "DR-2004";// 医生仪表仪容检查严重错误

    public static final String ERR_CODE_DR_2005 = "DR-2005";// 页面切换检查异常

    public static final String ERR_CODE_DR_2006 = "DR-2006";// 页面切换检查中隐私异常

    public static final String ERR_CODE_DR_2007 = "DR-2007";// 关键字检查异常

    public static final String ERR_CODE_DR_2008 = "DR-2008";// 关键字检查中隐私异常

    public static final String ERR_CODE_DR_2009 = "DR-2009";// 同框检查异常

    public static final String ERR_CODE_DR_2010 = "DR-2010";// 分辨率检查异常

    /**
     * Codes 2011 to 2014 report errors raised by the image-processing platform itself, such as a
     * load timeout or a blank key frame.
     */
    public static final String ERR_CODE_DR_2011 = "DR-2011";// 图片加载超时，图片加载超时

    public static final String ERR_CODE_DR_2012 = "DR-2012";// 图片质量评分平台错误，图片质量评分异常

    public static final String ERR_CODE_DR_2013 = "DR-2013";// 图片黑屏检测平台错误，图片黑屏检查异常

    public static final String ERR_CODE_DR_2014 = "DR-2014";// 图片关键帧检测平台错误，检测到有未知截屏，为一张空白页面

    /**
     * From 2015 through 2030 each code names one check that is absent from the stream
     * configuration, one code per check with no gaps.
     */
    public static final String ERR_CODE_DR_2015 = "DR-2015";// 在推流的时候，检测页面配置异常，图片黑屏检查在推流配置中未配置

    public static final String ERR_CODE_DR_2016 = "DR-2016";// 在推流的时候，检测页面配置异常，图片质量检查在推流配置中未配置

    public static final String ERR_CODE_DR_2017 = "DR-2017";// 在推流的时候，检测页面配置异常，页面全屏检查在推流配置中未配置

    public static final String ERR_CODE_DR_2018 = "DR-2018";// 在推流的时候，检测页面配置异常，页面全窗检查在推流配置中未配置

    public static final String ERR_CODE_DR_2019 = "DR-2019";// 在推流的时候，检测页面配置异常，控件遮挡检查在推流配置中未配置

    public static final String ERR_CODE_DR_2020 = "DR-2020";// 在推流的时候，检测页面配置异常，关键词检查在推流配置中未配置

    public static final String ERR_CODE_DR_2021 = "DR-2021";// 在推流的时候，检测页面配置异常，分辨率检查在推流配置中未配置

    public static final String ERR_CODE_DR_2022 = "DR-2022";// 在推流的时候，检测页面配置异常，同框检查在推流配置中未配置

    public static final String ERR_CODE_DR_2023 = "DR-2023";// 在推流的时候，检测页面配置异常，仪表仪容检查在推流配置中未配置

    public static final String ERR_CODE_DR_2024 = "DR-2024";// 在推流的时候，检测页面配置异常，重要信息检查在推流配置中未配置

    public static final String ERR_CODE_DR_2025 = "DR-2025";// 在推流的时候，检测页面配置异常，不正常环境检查在推流配置中未配置

    public static final String ERR_CODE_DR_2026 = "DR-2026";// 在推流的时候，检测页面配置异常，页面切换检查在推流配置中未配置

    public static final String ERR_CODE_DR_2027 = "DR-2027";// 在推流的时候，检测页面配置异常，账户一致性检查在推流配置中未配置

    public static final String ERR_CODE_DR_2028 = "DR-2028";// 在推流的时候，检测页面配置异常，关建帧检查在推流配置中未配置

    public static final String ERR_CODE_DR_2029 = "DR-2029";// 在推流的时候，检测页面配置异常，活体检查在推流配置中未配置

    public static final String ERR_CODE_DR_2030 = "DR-2030";// 在推流的时候，检测页面配置异常，脸部全屏检查在推流配置中未配置
}
