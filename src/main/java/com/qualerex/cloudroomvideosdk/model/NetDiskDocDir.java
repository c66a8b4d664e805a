/*
 * Models one node of a directory tree: a folder name plus its files and child folders, each child
 * being another node of the same type.
 */
package com.qualerex.cloudroomvideosdk.model;

import java.util.ArrayList;

/**
 * 企业网盘文档目录
 */
public class NetDiskDocDir {

  public NetDiskDocDir(){}
  /**文件夹名称(不含路径信息)*/
  public String name = null;
  /**当前目录下的所有文件*/
  public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
  /**当前目录下的所有子目录*/
  public ArrayList<NetDiskDocDir> subDirs = new ArrayList<NetDiskDocDir>();

  private ArrayList<FileInfo> NetDiskDocDir_getFiles() {
    return files;
  }

  private String NetDiskDocDir_getName() {
    return name;
  }

  private ArrayList<NetDiskDocDir> NetDiskDocDir_getSubDirs() {
    return subDirs;
  }

  private void NetDiskDocDir_setName(String value) {
    name = value;
  }
}
