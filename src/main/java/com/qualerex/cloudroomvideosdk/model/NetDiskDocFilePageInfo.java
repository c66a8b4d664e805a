/*
 * Describes how a document was rendered into page images: a shared page width and height, plus the
 * ordered list of image file names.
 */
package com.qualerex.cloudroomvideosdk.model;

import java.util.ArrayList;

/**
 * 企业网盘文档渲染页面信息
 *   /// 本描述文件主要用于描述文档翻页渲染时统一缩放图片需要的缩放参数
 /// 文档被转换成图片的格式名称是这样子生成的：xxxxxxxx-1.png,xxxxxxxx-2.png,xxxxxxxx-3.png,xxxxxxxx-4.png......
 /// 本文件的写和读一定是成对的。本文件的某些字段在建立PPT索引信息时可以不填写，比如页面宽、高

 */
public class NetDiskDocFilePageInfo {

  /**
   * Width and height start at 0, which they may stay at when unknown; the list starts empty, so it
   * is never null unless reassigned.
   */
  public NetDiskDocFilePageInfo(){
    width = 0;
    height = 0;
    fileList = new ArrayList<String>();
  }
  /** 页面宽 */
  public int width;
  /** 页面高 */
  public int height;
  /** 文件名列表; */
  public ArrayList<String> fileList;


  /**
   * Returns the live list, and there is no setter, so entries are added to it in place.
   */
  private ArrayList<String> NetDiskDocPageInfo_getFileList() {
    return fileList;
  }

  private int NetDiskDocPageInfo_getHeight() {
    return height;
  }

  private int NetDiskDocPageInfo_getWidth() {
    return width;
  }

  private void NetDiskDocPageInfo_setHeight(int value) {
    height = value;
  }

  private void NetDiskDocPageInfo_setWidth(int value) {
    width = value;
  }
}
