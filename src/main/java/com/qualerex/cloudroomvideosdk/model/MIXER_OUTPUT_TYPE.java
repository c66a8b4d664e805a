/*
 * Lists the kinds of output the mixer can record, with the integer code of each equal to its
 * position.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 混流服务器录制文件输出类型
 */
public enum MIXER_OUTPUT_TYPE {
  /**
   * 录制成文件
   */
  MIXOT_FILE,
  /**
   * 录制成直播
   */
  MIXOT_LIVE;

  private int MEDIA_STATE_value()
  {
    return ordinal();
  }

  /**
   * @exclude
   * @return
   */
  public int value(){return ordinal();};
  /**
   * A code outside 0..1 matches nothing and falls back to MIXOT_FILE, so a bad code records to a
   * file.
   */
  public static MIXER_OUTPUT_TYPE valueOf(int value) {
    MIXER_OUTPUT_TYPE state = MIXOT_FILE;
    for(MIXER_OUTPUT_TYPE temp:MIXER_OUTPUT_TYPE.values()) {
      if (temp.value() == value) {
        state = temp;
        break;
      }
    }
    return state;
  }
}
