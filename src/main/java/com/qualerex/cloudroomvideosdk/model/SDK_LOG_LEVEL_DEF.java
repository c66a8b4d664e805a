/*
 * Lists the SDK log levels from most verbose to most severe, with the integer code of each equal
 * to its position (0..4).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 日志级别
 */
public enum SDK_LOG_LEVEL_DEF
{
    SDKLEVEL_DEBUG,SDKLEVEL_INFO, SDKLEVEL_WARN, SDKLEVEL_ERR, SDKLEVEL_CRIT;

    private int SDK_LOG_LEVEL_DEF_value()
    {
        return value();
    }
    /**
     * Returns SDKLEVEL_DEBUG for any code outside 0..4, so an unknown level logs at the most
     * verbose setting.
     */
    static private SDK_LOG_LEVEL_DEF valueOf(int iType)
    {
        for(SDK_LOG_LEVEL_DEF type : values())
        {
            if(iType == type.value())
            {
                return type;
            }
        }
        return SDKLEVEL_DEBUG;
    }

    public int value()
    {
        return SDK_LOG_LEVEL_DEF.this.ordinal();
    }

}
