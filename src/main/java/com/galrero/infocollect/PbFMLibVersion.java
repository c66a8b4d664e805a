/*
 * Fills the PbDeviceLibVersion fields with the FM constants; fetchFmInfo builds one per completed
 * request to add the legacy and current version strings to its map.
 */
package com.galrero.infocollect;

/**
 * FM的信息采集模块版本号
 */
public class PbFMLibVersion extends PbDeviceLibVersion {
    public PbFMLibVersion(String env) {
        super(env);
        libName = PbDeviceVersionDefine.DESK.fmDesk;
        version = PbDeviceVersionDefine.NewVERSION.fmNewVersion;
        releaseDate = PbDeviceVersionDefine.NEWPUBLISHDAY.fmNewPublishDay;
        oldVersion = PbDeviceVersionDefine.VERSION.fmVersion;
        oldChecksum = PbDeviceVersionDefine.MD5Info.fmMd5;
        oldDate = PbDeviceVersionDefine.PUBLISHDAY.fmPublishDay;
    }
}
