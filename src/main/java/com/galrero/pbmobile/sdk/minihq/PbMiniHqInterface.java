/*
 * Public data is stored and read back by section name through the matching pair.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 迷你行情对外的公共数据接口
 */
public interface PbMiniHqInterface {
    /**
     * 保存一段公共数据（不超过1024字符）
     */
    boolean storePublicData(String section, String value);

    String getPublicData(String section);

    String getUUID();
}
