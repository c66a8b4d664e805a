/*
 * Holds a queue's id, name, description and priority, with private accessors for the id and name
 * only.
 */
package com.qualerex.cloudroomvideosdk.model;

/** 队列信息 */
public class QueueInfo
{
    /** 队列id,队列相当于房间 */
    public int queID ;
    /** 队列名称 */
    public String name ;
    /** @exclude */
    public String desc ;
    /** 队列优先级*/
    public int prio ;

  private String QueueInfo_getName() {
    return name;
  }

  private int QueueInfo_getQueID() {
    return queID;
  }

  private void QueueInfo_setName(String value) {
    name = value;
  }

  private void QueueInfo_setQueID(int value) {
    queID = value;
  }
}
