package com.wellebex.servicegmu;

import com.wellebex.gmubase.utils.GmuUtils;

/**
 * 离线包差量合并使用的目录
 */
public class Constant {
    /** 差量包解压的临时目录前缀 */
    public static final String StreamDiffTempDirectory = GmuUtils.getSandBoxPathNoSlash() + "/streamDiffTemp";
    /** 差量合并中的目录前缀 */
    public static final String StreamDiffDirectory = GmuUtils.getSandBoxPathNoSlash() + "/streamDiff";
}
