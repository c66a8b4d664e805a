/*
 * Fills the PbDeviceLibVersion fields with the HS constants after super(env) runs, so they replace
 * any defaults; collectDeviceInfo builds it in the isHengShengType branch for both version
 * entries.
 */
package com.galrero.infocollect;

/**
 * 恒生码的信息采集模块版本号
 */
public class PbHSLibVersion extends PbDeviceLibVersion {
    public PbHSLibVersion(String env) {
        super(env);
        libName = PbDeviceVersionDefine.DESK.hsDesk;
        version = PbDeviceVersionDefine.NewVERSION.hsNewVersion;
        releaseDate = PbDeviceVersionDefine.NEWPUBLISHDAY.hsNewPublishDay;
        oldVersion = PbDeviceVersionDefine.VERSION.hsVersion;
        oldChecksum = PbDeviceVersionDefine.MD5Info.hsMd5;
        oldDate = PbDeviceVersionDefine.PUBLISHDAY.hsPublishDay;
    }
}
