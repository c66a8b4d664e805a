package com.qualerex.cloudroomvideosdk.model;

import java.util.Comparator;

/**
 * Describes a recording file shown in a list: its upload state and progress, name, size and start
 * time. Files compare as equal by name, and the comparator orders them by start time.
 */
public class RecordFileShow
{


    /**企业网盘服务器的状态 */
    public RECORD_FILE_STATE state = RECORD_FILE_STATE.RFS_NoUpload;
    /**上传进度(0-100) */
    public int uploadPercent = 0;
    /**文件名(不含路径) */
    public String fileName = "";
    /**文件大小,字节 */
    public int fileSize = 0;
    /**录制开始时间 */
    public String startTime = "";

    /**
     * 通过开始录制时间比较文件的新旧
     */
    public static Comparator<RecordFileShow> OPERATER = new Comparator<RecordFileShow>()
    {
        public int compare(RecordFileShow o1, RecordFileShow o2)
        {
            // Compares startTime as plain strings, so the order matches time order only when the
            // times share one fixed-width format with the largest unit first. A null startTime
            // throws NullPointerException.
            return o1.startTime.compareTo(o2.startTime);
        }
    };

    private int RecordFileShow_getState()
    {
      return state.value();
    }

    private void RecordFileShow_setState(int value)
    {
      // An unknown code falls back to RFS_NoUpload.
      state = RECORD_FILE_STATE.valueOf(value);
    }

  @Override
  public boolean equals(Object obj)
  {
    if(obj instanceof RecordFileShow)
    {
      RecordFileShow other = (RecordFileShow)obj;
      return this.fileName.equals(other.fileName);
    }
    return this.fileName.equals(obj);
  }

  @Override
  public int hashCode()
  {
    // Hashes only fileName, in line with equals, so duplicate names collapse in hash-based sets.
    return fileName == null ? 0 : fileName.hashCode();
  }
}
