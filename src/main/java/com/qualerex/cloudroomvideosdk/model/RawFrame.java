/*
 * Carries one raw video frame, with its timestamp, size, pixel format and pixel bytes, whose
 * buffer is reused across frames of the same length.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 *  原始视频数据帧定义,用于采集后的视频发送给sdk合成等操作
 */
public class RawFrame
{

    public RawFrame(){}
    /**时间戳,单位:秒*/
    public long frameTime;
    /**帧宽度*/
    public int frameWidth;
    /**帧高度*/
    public int frameHeight;
    /**帧格式*/
    public VIDEO_FORMAT fmt;
    /**特别注意如果是按视频格式分配则长度可能不是frameWidth*frameHeight*3/2*/
    public byte[] dat;

    /**
     *@exclude
     * @return
     */
    public int RawFrame_getFmt()
    {
        return fmt.value();
    }
    /**
     *@exclude
     * @param iFmt
     */
    public void RawFrame_setFmt(int iFmt)
    {
        // Converts the integer code to a format through VIDEO_FORMAT.valueOf.
        fmt = VIDEO_FORMAT.valueOf(iFmt);
    }


    /**
     * @exclude
     * @param len
     * @return
     */
    public byte[] getDat(int len)
    {
        // Reuses the existing buffer when its length already matches, and otherwise replaces it
        // with a new zeroed array of len bytes. Either way the returned array is the field itself,
        // so writes into it fill this frame.
        if(dat!=null&&dat.length==len)
            return dat;

        dat=new byte[len];
        return dat;
    }

}
