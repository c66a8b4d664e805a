/*
 * Lists the upload states of a recorded file on the network disk, with the integer code of each
 * equal to its position.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 录制文件在企业网盘服务器的状态
 */
public enum RECORD_FILE_STATE {
  RFS_NoUpload,RFS_Uploading, RFS_Uploaded, RFS_UploadFail;
  private int RECORD_FILE_STATE_value()
  {
    return value();
  }
  public int value(){return ordinal();};
  /**
   * A code outside 0..3 falls back to RFS_NoUpload.
   */
  public static RECORD_FILE_STATE valueOf(int value) {
    RECORD_FILE_STATE state = RFS_NoUpload;
    for(RECORD_FILE_STATE temp:RECORD_FILE_STATE.values()) {
      if (temp.value() == value) {
        state = temp;
        break;
      }
    }
    return state;
  }

}
