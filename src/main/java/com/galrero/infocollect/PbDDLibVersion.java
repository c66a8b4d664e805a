/*
 * Same as PbCTPLibVersion but with the values for the DD library, so its version strings differ
 * only in those fields.
 */
package com.galrero.infocollect;

/**
 * DDLib版本配置
 */
public class PbDDLibVersion extends PbDeviceLibVersion {
    public PbDDLibVersion(String environment) {
        super(environment);
        libName= "DD"; //库名称
        version= "2"; //版本号
        releaseDate= "20191023"; //发布日期
        oldVersion= "1"; //历史版本号
        oldDate= "20190411"; //历史发布日期
        oldChecksum= "23730E75917D7C822F1B218A47C1CCDA";
    }
}
