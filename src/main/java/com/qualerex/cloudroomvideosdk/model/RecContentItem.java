/*
 * Describes one video item in a server-recorded layout: its type, its rectangle, whether to keep
 * the aspect ratio, and a map of type-specific string keys, all exposed through public accessors.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * 服务端合成录制时视频内容项
 */
public class RecContentItem {

  /**真实的网络渲染,会按照当前网络视频分辨率自动保持比例 */
  public boolean bKeepAspectRatio = false;
  /**内容类型*/
  public REC_VCONTENT_TYPE type;
  /**内容区域*/
  public Rect itemRt;


  /**
   * 以下字段查看{@link com.qualerex.cloudroomvideosdk.model.RecordCfg}
   */
  public HashMap<String, String> data = new HashMap<String, String>();

  public RecContentItem(REC_VCONTENT_TYPE type,Rect itemRt){
    this.type = type;
    this.itemRt =itemRt;
  }

  /**
   * Returns the live map rather than a copy, so changes made through it reach this item.
   */
  public HashMap<String, String> Content_getData() {
    return data;
  }

  public Rect Content_getRect() {
    return itemRt;
  }

  /**
   * Sends the position of the type (0..5).
   */
  public int Content_getType() {
    return type.value();
  }

  public boolean Content_isbKeepAspectRatio() {
    return bKeepAspectRatio;
  }

  /**
   * Replaces the map reference outright; entries set through the old map are no longer part of
   * this item.
   */
  public void Content_setData(HashMap<String, String> value) {
    data = value;
  }

  public void Content_setRect(Rect value) {
    itemRt = value;
  }

  public void Content_setType(REC_VCONTENT_TYPE value) {
    type = value;
  }

  public void Content_setbKeepAspectRatio(boolean value) {
    bKeepAspectRatio = value;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
