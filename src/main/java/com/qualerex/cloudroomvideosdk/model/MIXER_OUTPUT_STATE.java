/*
 * Maps the states of a mixer's recorded output to integer codes starting at -1, and looks them up
 * by code in both directions.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 混流服务器录制状态
 */
public enum MIXER_OUTPUT_STATE {
  OUTPUT_NONE(-1),OUTPUT_CREATED(0), OUTPUT_WRITING(1), OUTPUT_CLOSED(2), OUTPUT_ERR(3);
  MIXER_OUTPUT_STATE(int value){this.value=value;}
  /**
   * The constructor assigns after this initializer runs, so each constant keeps the code given in
   * its declaration.
   */
  private int value=-1;

  /**
   * Returns the position, which is one more than the code: OUTPUT_CLOSED sits at position 3 but
   * has code 2.
   */
  private int MEDIA_STATE_value()
  {
    return ordinal();
  }

  private int MIXER_OUTPUT_STATE_value()
  {
    return value();
  }

  /**
   * @exclude
   * @return
   */
  public int value(){return value;};
  /**
   * Searches by code, not position: valueOf(2) gives OUTPUT_CLOSED, and an unknown code falls back
   * to OUTPUT_NONE.
   */
  public static MIXER_OUTPUT_STATE valueOf(int value) {
    MIXER_OUTPUT_STATE state = OUTPUT_NONE;
    for(MIXER_OUTPUT_STATE temp:MIXER_OUTPUT_STATE.values()) {
      if (temp.value() == value) {
        state = temp;
        break;
      }
    }
    return state;
  }
}
