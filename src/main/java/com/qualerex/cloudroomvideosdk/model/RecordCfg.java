/*
 * Bundles the settings for server-side mixed recording, both encoding and output. It exposes
 * private accessors with the same names as those of MixerCfg and MixerOutPutCfg, so one object can
 * answer both sets of calls. Settings that have no field here return fixed values, and their
 * setters discard what they are given.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 服务端合成录制配置
 */
public class RecordCfg
{
    /**视音频都录制*/
    public static final int REC_AV_DEFAULT = 0;
    /**仅录制本地音频*/
    public static final int REC_AUDIO_LOC = 1;
    /**仅录制除去本地之外的所有音频(包括电话音频)*/
    public static final int REC_AUDIO_OTHER = 2;
    /**仅录制视频*/
    public static final int REC_VIDEO = 4;



    /**录制采用的本地编码帧率*/
    public int fps=12;// 默认12
    /**录制采用的本地编码码率,建议配置为500000(500kb)-1000000（1000kb）之间*/
    public int maxBPS=600000;//默认600kb
    /**缺省视频无画面时的量化值 0-52 */
    public int defaultQP=28;//默认28
    /** 最终输出视频分辨率*/
    public Size dstResolution = new Size(1280, 720);// 默认1280, 720
    /** 录制时只支持REC_AUDIO_OTHER，REC_AUDIO_LOC，REC_VIDEO，或者其组合 */
    public int recDataType=7;//默认7

    /** 是否加密, true:加密,false:不加密*/
    public boolean bEncrypt = false;
    /** 是否实时上传文件到企业网盘*/
    public boolean isUploadOnRecording=false;
    /** 文件保存路径文件名（含路径，不含扩展名）*/
    public String filePathName;
    /** 服务器保存路径文件名（含路径，不含扩展名）*/
    public String serverPathFileName;


  private int MixerCfg_getDefaultQP() {//默认28
    return defaultQP;
  }

  private Size MixerCfg_getDstResolution() {
    return dstResolution;
  }

  private int MixerCfg_getFps() {
    return fps;
  }

  /**
   * The key-frame interval is always 15 seconds of frames: the default of 12 fps gives 180.
   */
  private int MixerCfg_getGop() {
    return fps*15;
  }

  private int MixerCfg_getMaxBPS() {
    return maxBPS;
  }

  private void MixerCfg_setDefaultQP(int value) {
    defaultQP = value;
  }

  private void MixerCfg_setDstResolution(Size value) {
    dstResolution = value;
  }

  private void MixerCfg_setFps(int value) {
    fps = value;
  }

  /**
   * Left empty because gop is always derived from fps.
   */
  private void MixerCfg_setGop(int value) {
  }

  private void MixerCfg_setMaxBPS(int value) {
    maxBPS = value;
  }

  private int OutPutCfg_getEncryptType() {
    // Maps the boolean to the integer code used by MixerOutPutCfg: 1 means encrypted, 0 means not.
    return (bEncrypt )? 1 :0;
  }

  private int OutPutCfg_getErrRetryTimes() {
    // Retries are fixed at 0 here, and the matching setter ignores its argument.
    return 0;
  }

  private String OutPutCfg_getFileName() {
    return filePathName;
  }

  private String OutPutCfg_getLiveUrl() {
    return "";
  }

  private String OutPutCfg_getServerPathFileName() {
    return serverPathFileName;
  }

  private int OutPutCfg_getType() {
    // Always reports the file output type, so this config can never request a live stream.
    return MIXER_OUTPUT_TYPE.MIXOT_FILE.value();
  }

  private boolean OutPutCfg_isUploadOnRecording() {
    return isUploadOnRecording;//是否实时上传文件
  }

  private void OutPutCfg_setEncryptType(int value) {//不加密false,加密true
    // Any positive value turns encryption on; 0 or a negative value turns it off.
    bEncrypt = value>0;
  }

  private void OutPutCfg_setErrRetryTimes(int value) {
  }

  private void OutPutCfg_setFileName(String value) {
    filePathName = value;//文件名
  }

  private void OutPutCfg_setLiveUrl(String value) {
  }

  private void OutPutCfg_setServerPathFileName(String value) {
    serverPathFileName = value;
  }

  private void OutPutCfg_setType(int value) {
  }

  private void OutPutCfg_setUploadOnRecording(boolean value) {//是否实时上传文件
    isUploadOnRecording = value;
  }

}
