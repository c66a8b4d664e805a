/*
 * Lists the states of the local mixer, with the integer code of each equal to its position (0..3).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 本地混流器状态类型
 */
public enum MIXER_STATE {
  MIXER_NULL,MIXER_STARTING,MIXER_RECORDING, MIXER_STOPPING;
  private int MEDIA_STATE_value()
  {
    return ordinal();
  }
  public int value(){return ordinal();};
  /**
   * A code outside 0..3 falls back to MIXER_NULL rather than throwing.
   */
  public static MIXER_STATE valueOf(int value) {
    MIXER_STATE state = MIXER_NULL;
    for(MIXER_STATE temp:MIXER_STATE.values()) {
      if (temp.value() == value) {
        state = temp;
        break;
      }
    }
    return state;
  }
}
