/*
 * Holds a device library's identifying fields and joins them with dots into version strings. This
 * constructor sets environment and platform; subclasses then fill libName, version, releaseDate
 * and the deprecated old fields.
 */
package com.galrero.infocollect;

import android.text.TextUtils;

/**
 * DeviceLib 版本类
 */
public class PbDeviceLibVersion {
    /**
     * 版本号
     */
    public String version;
    /**
     * 发布日期
     */
    public String releaseDate;
    /**
     * 环境标记
     */
    public String environment;
    /**
     * 平台标记
     */
    public String platform;
    public String libName;

    /**
     * @deprecated 历史版本使用的版本号
     */
    @Deprecated
    public String oldVersion;
    /**
     * @deprecated 历史版本使用的发布日期
     */
    @Deprecated
    public String oldDate;
    /**
     * @deprecated 历史版本使用的校验字段
     */
    @Deprecated
    public String oldChecksum;
    /**
     * @deprecated 历史版本使用的版本标识
     */
    @Deprecated
    public String getLegacyVersionString(){
        // Omits releaseDate and oldChecksum and ends with a trailing dot, e.g.
        // "CTP.SC.ANDROID.2.20190527." for a CTP instance in the default environment.
        return libName + "." + environment + "." + platform + "." + oldVersion + "." + oldDate + "." ;
    }


    /**
     * 构造函数
     *
     * @param environment 对应环境，为空时使用默认环境
     */
    public PbDeviceLibVersion(String environment) {
        // Null and empty both fall back to the default environment, and platform is set to the
        // default here.
        if (TextUtils.isEmpty(environment)) {
            this.environment = PbDeviceLibEnvi.defaultEnvironment;
        } else {
            this.environment = environment;
        }
        this.platform = PbDeviceLibEnvi.defaultPlatform;
    }

    /**
     * 获取版本标识
     *
     * @return 版本标识
     */
    public String getVersionString() {
        // Has no trailing dot, e.g. "CTP.SC.ANDROID.3.20190801"; any unset field shows up as the
        // text null.
        return libName + "." + environment + "." + platform + "." + version + "." + releaseDate;
    }
}
