/*
 * Lists the kinds of video content a local mix can hold, with each code equal to the constant's
 * position (0..7).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 本地混流时视频内容类型
 */
public enum MIXER_VCONTENT_TYPE {
  /**
   * 视频流
   */
  MIXVTP_VIDEO,
  /**
   * 静态图片
   */
  MIXVTP_PIC,
  /**
   * 屏幕共享
   */
  MIXVTP_SCREEN,
  /**
   * 多媒体共享
   */
  MIXVTP_MEDIA,
  /**
   * 时间戳
   */
  MIXVTP_TIMESTAMP,
  /**
   * 远程屏幕共享
   */
  MIXVTP_REMOTE_SCREEN,
  /** 白板 */
  MIXVTP_WBOARD,

  /** 文本 */
  MIXVTP_TEXT;

  private int MIXER_VCONTENT_TYPE_value()
  {
    return value();
  }

  public int value()
  {
    return MIXER_VCONTENT_TYPE.this.ordinal();
  }
  /**
   * Returns the first constant whose position equals iType, and MIXVTP_VIDEO for any code outside
   * 0..7.
   */
  static private MIXER_VCONTENT_TYPE valueOf(int iType)
  {
    for(MIXER_VCONTENT_TYPE type : MIXER_VCONTENT_TYPE.values())
    {
      if(iType==type.value())
      {
        return type;
      }
    }
    return MIXVTP_VIDEO;
  }
}
