/*
 * Lists the states of local recording, with the integer code of each equal to its position (0..4).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 本地录制状态类型
 */
public enum RECORD_STATE {
  NO_RECORD,
  STARTING,
  RECORDING,
  PAUSED,
  STOPPING;
  private int SVR_RECORD_STATE_value()
  {
    return RECORD_STATE.this.ordinal();
  }
  /**
   * Returns NO_RECORD for any code outside 0..4 instead of throwing.
   */
  static private RECORD_STATE valueOf(int iType)
  {
    for(RECORD_STATE state : RECORD_STATE.values())
    {
      if(iType==state.value()) {
        return state;
      }
    }
    return NO_RECORD;
  }
  public int value()
  {
    return RECORD_STATE.this.ordinal();
  }
}
