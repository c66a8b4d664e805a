/*
 * Holds a queue's counts of waiting users, free agents and users in service, keyed by queue id.
 */
package com.qualerex.cloudroomvideosdk.model;

/** 队列状态信息 */
public class QueueStatus
{
  /** 队列id*/
    public int queID ;
    /** 服务排队中的用户数量*/
    public int wait_num ;
    /** 空闲中的坐席数量*/
    public int agent_num ;
    /** 服务中的用户数量*/
    public int srv_num ;

  private int QueueStatus_getQueID() {
    return queID;
  }

  private void QueueStatus_setQueID(int value) {
    queID = value;
  }
}
