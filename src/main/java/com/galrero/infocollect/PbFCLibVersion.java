/*
 * Fills the PbDeviceLibVersion fields with the dfitc constants after super(env) runs; unlike the
 * other subclasses it sets no oldChecksum, because MD5Info has no dfitc entry.
 */
package com.galrero.infocollect;

/**
 * 飞创码的信息采集模块版本号
 */
public class PbFCLibVersion extends PbDeviceLibVersion {
    public PbFCLibVersion(String env) {
        super(env);
        libName = PbDeviceVersionDefine.DESK.dfitcDesk;
        version = PbDeviceVersionDefine.NewVERSION.dfitcNewVersion;
        releaseDate = PbDeviceVersionDefine.NEWPUBLISHDAY.dfitcNewPublishDay;
        oldVersion = PbDeviceVersionDefine.VERSION.dfitcVersion;
        oldDate = PbDeviceVersionDefine.PUBLISHDAY.dfitcPublishDay;
    }
}
