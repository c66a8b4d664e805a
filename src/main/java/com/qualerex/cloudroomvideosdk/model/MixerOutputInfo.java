/*
 * Reports the progress of a mixer output: its state, elapsed milliseconds, bytes written and any
 * error code. Accessors convert state and error to integer codes, and toString renders everything
 * on one line.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.annotation.SuppressLint;

/**
 * Silences the lint warning about String.format in toString, which uses the default locale.
 */
@SuppressLint("DefaultLocale")
public class MixerOutputInfo {

  public MixerOutputInfo(){}

  public MIXER_OUTPUT_STATE state= MIXER_OUTPUT_STATE.OUTPUT_NONE;
  /**录制时长经过的总毫秒数*/
  public long duration=0;
  /**生成的录制文件总大小,字节*/
  public long fileSize=0;
  /**非CRVIDEOSDK_NOERR表示当录制异常引起的,表示录制出错的原因 */
  public CRVIDEOSDK_ERR_DEF errCode= CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;

  private long MixerOutputInfo_getDuration() {
    return duration;
  }

  private int MixerOutputInfo_getErrCode() {
    return errCode.value();
  }

  private long MixerOutputInfo_getFileSize() {
    return fileSize;
  }

  /**
   * Returns the state's own code (-1..3), not its position, so OUTPUT_NONE is sent as -1.
   */
  private int MixerOutputInfo_getState() {
    return state.value();
  }

  private void MixerOutputInfo_setDuration(long value) {
    duration = value;
  }

  private void MixerOutputInfo_setErrCode(CRVIDEOSDK_ERR_DEF value) {
    errCode = value;
  }

  private void MixerOutputInfo_setFileSize(long value) {
    fileSize = value;
  }

  private void MixerOutputInfo_setState(MIXER_OUTPUT_STATE value) {
    state = value;
  }

  @Override
  public String toString() {
    // For example, "MixerOutputInfo[state:OUTPUT_WRITING errCode:CRVIDEOSDK_NOERR duration:5000
    // fileSize:1024]".
    return String.format("MixerOutputInfo[state:%s errCode:%s duration:%d fileSize:%d]", state.toString(),
            errCode.toString(), duration, fileSize);
  }
}
