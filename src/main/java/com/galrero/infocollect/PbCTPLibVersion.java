/*
 * Sets the CTP library's name, current and previous versions and date fields on top of the
 * environment and platform chosen by PbDeviceLibVersion.
 */
package com.galrero.infocollect;

/**
 * CTPLib版本配置
 */
public class PbCTPLibVersion extends PbDeviceLibVersion {
    public PbCTPLibVersion(String environment) {
        super(environment);
        libName= "CTP"; //库名称
        version= "3"; //版本号
        releaseDate= "20190801"; //发布日期
        oldVersion= "2"; //历史版本号
        oldDate= "20190527"; //历史发布日期
        oldChecksum= "815D95351D8D4F0FFC13D7B08980B1DE";
    }
}
