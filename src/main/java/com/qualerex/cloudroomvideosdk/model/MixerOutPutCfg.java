/*
 * Holds the output settings for server-side mixed recording: whether to record to a file or to a
 * live stream, the file name pattern, encryption, upload during recording, the live URL and the
 * retry limit. Private accessors read and write the fields, converting the output type to and from
 * its integer code.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 服务端合成录制相关配置
 */
public class MixerOutPutCfg {

  /**输出录制类型*/
  public MIXER_OUTPUT_TYPE type= MIXER_OUTPUT_TYPE.MIXOT_FILE;
  /**录制保存文件名
            文件名必须采用esl头，格式如下
            "esl://upload/2016/03/07/09/58/8004-103684.mp4"
            更进一步的，文件名可以采用格式化字符串拼接如下:
            1. "esl://upload/{date}{time}/{pid}-{partnerid}.mp4"
            2. "esl://upload/{date}{time}/{subject}.mp4"(不推荐使用该方式)
            以上格式化字符串中将被依次替换成录制启动的时间(yyyy/MM/dd/hh/mm)、进程ID和厂商的合作编号。
            其中ext支持的后缀包含mp4,ts等。
            */
  public String fileName="";
  /**0:不加密,1:加密*/
  public int encryptType=0;
  /**是否实时上传*/
  public boolean isUploadOnRecording=false;
  /**实时上传服务器地址和发布保存地址,以esl://开头,地址格式如下(更多可参见create接口中的fileName注释)
   * esl://upload/2016/03/07/09/58/8004-103684.mp4
   * */
  public String serverPathFileName="";
  /**直播请填写直播服务器地址,其它类型地址请填null或"" */
  public String liveUrl="";
  /**多少次录制异常后终止录制重试，默认3*/
  public int errRetryTimes=3;

  private int OutPutCfg_getEncryptType() {
    return encryptType;
  }

  private int OutPutCfg_getErrRetryTimes() {
    return errRetryTimes;
  }

  private String OutPutCfg_getFileName() {
    return fileName;
  }

  private String OutPutCfg_getLiveUrl() {
    return liveUrl;
  }

  private String OutPutCfg_getServerPathFileName() {
    return serverPathFileName;
  }

  /**
   * Sends the position of the output type: 0 for a file, 1 for a live stream.
   */
  private int OutPutCfg_getType() {
    return type.value();
  }

  private boolean OutPutCfg_isUploadOnRecording() {
    return isUploadOnRecording;
  }

  private void OutPutCfg_setEncryptType(int value) {
    encryptType = value;
  }

  private void OutPutCfg_setErrRetryTimes(int value) {
    errRetryTimes = value;
  }

  private void OutPutCfg_setFileName(String value) {
    fileName = value;
  }

  private void OutPutCfg_setLiveUrl(String value) {
    liveUrl = value;
  }

  private void OutPutCfg_setServerPathFileName(String value) {
    serverPathFileName = value;
  }

  /**
   * An unknown code falls back to MIXOT_FILE through MIXER_OUTPUT_TYPE.valueOf.
   */
  private void OutPutCfg_setType(int value) {
    type = MIXER_OUTPUT_TYPE.valueOf(value);
  }

  private void OutPutCfg_setUploadOnRecording(boolean value) {
    isUploadOnRecording = value;
  }
}
