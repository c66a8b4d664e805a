/*
 * Describes one item placed in a mix: its content type, its target rectangle and a string map of
 * type-specific keys. The static factories fill the keys each type needs ("camid" for video,
 * "resourceid" for pictures), and the constructor adds the key for timestamps.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * 混流内容项
 */
public class MixerCotent {
  /**真实的网络渲染,会按照当前网络视频分辨率自动保持比例 */
  public boolean bKeepAspectRatio = false;
  /**混流内容项类型*/
  public MIXER_VCONTENT_TYPE type;

  /**
   * data is already non-null here because field initializers run before the constructor body,
   * whatever their textual position.
   */
  public MixerCotent(final MIXER_VCONTENT_TYPE type, Rect rect) {
    this.type = type;
    this.rect = rect;

    // Timestamp items carry the fixed resource id "TIMESTAMP", so callers never supply one.
    if (type == MIXER_VCONTENT_TYPE.MIXVTP_TIMESTAMP) {
      data.put("resourceid", "TIMESTAMP");
    }
  }

  /**
   * 创建视频类型混流实例
   * @param camid 摄像头ID
   * @param droptype 是否多摄象头 0:一般情况,1:多摄像头的设备.
   * @param rect 相对输出分辨率的位置及大小
   * @return
   */
  static public MixerCotent createVideoContent(String camid,short droptype,Rect rect){
    MixerCotent cfg = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_VIDEO,rect);
    // Joins the camera id and drop type with a dot: camid "cam1" with droptype 1 is stored as
    // "cam1.1".
    cfg.data.put("camid", String.format("%s.%d", camid, droptype));
    return cfg;
  }
  /**
   * 创建屏幕共享类型混流实例
   * @param rect 相对输出分辨率的位置及大小
   * @return
   */
  static public MixerCotent createScreenContent(Rect rect)
  {
    return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_SCREEN,rect);
  }

  /**
   * 创建远程屏幕共享类型混流实例
   * @param rect 相对输出分辨率的位置及大小
   * @return
   */
  static public MixerCotent createRemoteScreenContent(Rect rect){
    return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_REMOTE_SCREEN,rect);
  }
  /**
   * 创建多媒体共享类型混流实例
   * @param rect
   * @return
   */
  static public MixerCotent createMediaContent(Rect rect){
    return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_MEDIA,rect);
  }
  /**
   * 创建静态图片类型混流实例
   * @param resourceid 资源编号
   * @param rect 相对输出分辨率的位置及大小
   * @return
   */
  static public MixerCotent createPicContent(String resourceid, Rect rect) {
    MixerCotent cfg = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_PIC,rect);
    cfg.data.put("resourceid",resourceid);
    return cfg;
  }

  /**内容区域*/
  public Rect rect;

  private int getTypeInt()
  {
      return type.value();
  }

  /**
   * Indexes values() directly, so a code outside 0..7 throws ArrayIndexOutOfBoundsException
   * instead of falling back as MIXER_VCONTENT_TYPE.valueOf does.
   */
  private void setTypeInt(int iType)
  {
      type = MIXER_VCONTENT_TYPE.values()[iType];
  }

  /**
   * @exclude
   */
  private HashMap<String, String> data = new HashMap<String, String>();

  /**
   * Delegates to Object.toString, so the text shows only the class name and hash, not the content.
   */
  public String toString()
  {
      return super.toString();
  }
}
