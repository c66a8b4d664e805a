/*
 * Fills the PbDeviceLibVersion fields with the JSD constants after super(env) runs, so they
 * override any defaults; collectDeviceInfo builds it in its isKingStar branch for the two version
 * entries.
 */
package com.galrero.infocollect;

/**
 * 金仕达的信息采集模块版本号
 */
public class PbJSDLibVersion extends PbDeviceLibVersion {
    public PbJSDLibVersion(String env) {
        super(env);
        libName = PbDeviceVersionDefine.DESK.jsdDesk;
        version = PbDeviceVersionDefine.NewVERSION.jsdNewVersion;
        releaseDate = PbDeviceVersionDefine.NEWPUBLISHDAY.jsdNewPublishDay;
        oldVersion = PbDeviceVersionDefine.VERSION.jsdVersion;
        oldChecksum = PbDeviceVersionDefine.MD5Info.jsdMd5;
        oldDate = PbDeviceVersionDefine.PUBLISHDAY.jsdPublishDay;
    }
}
