/*
 * Lists the content types for server recording, with each code equal to its position (0..5).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频录制服务器内容类型
 */
public enum REC_VCONTENT_TYPE {
  RECVTP_VIDEO,RECVTP_PIC, RECVTP_SCREEN, RECVTP_MEDIA, RECVTP_TIMESTAMP, RECVTP_REMOTE_SCREEN;

  private int REC_VCONTENT_TYPE_value()
  {
    return value();
  }
  public int value(){return ordinal();};
  /**
   * A code outside 0..5 falls back to RECVTP_VIDEO.
   */
  private static REC_VCONTENT_TYPE valueOf(int value) {
    REC_VCONTENT_TYPE state = RECVTP_VIDEO;
    for(REC_VCONTENT_TYPE temp: REC_VCONTENT_TYPE.values()) {
      if (temp.value() == value) {
        state = temp;
        break;
      }
    }
    return state;
  }
}
