/*
 * Carries the encoding settings for a local mixer (frame rate, output size, bit rate, quantizer
 * and key-frame interval), read and written through private accessors.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 客户实现视频源是本地采集时混流器配置
 */
public class MixerCfg {

  private static final int DEFAULT_FPS=15;

  /**输出帧率*/
  public int frameRate=DEFAULT_FPS;
  /**输出分辨率*/
  public Size dstResolution = new Size(864, 480);
  /**最大编码码率*/
  public int bitRate= 500*1000;

  /**缺省视频无画面时的量化值 0-52 */
  public int defaultQP = 26;

  /**关键帧间隔,<=0时为默认 15s*/
  public int gop=15*DEFAULT_FPS;


  private int MixerCfg_getDefaultQP() {
    return defaultQP;
  }

  private Size MixerCfg_getDstResolution() {
    return dstResolution;
  }

  private int MixerCfg_getFps() {
    return frameRate;
  }

  /**
   * Normalises gop lazily: a value of 0 or below is replaced by frameRate*15 and stored. For
   * example, with frameRate 20 it becomes 300, which is 15 seconds of frames.
   */
  private int MixerCfg_getGop() {
    if(gop<=0)
      gop = frameRate*15;
    return gop;
  }

  private int MixerCfg_getMaxBPS() {
    return bitRate;
  }

  private void MixerCfg_setDefaultQP(int value) {
    defaultQP = value;
  }

  private void MixerCfg_setDstResolution(Size value) {
    dstResolution = value;
  }

  private void MixerCfg_setFps(int value) {
    frameRate = value;
  }

  private void MixerCfg_setGop(int value) {
    gop = value;
  }

  private void MixerCfg_setMaxBPS(int value) {
    bitRate = value;
  }
}
