/*
 * Holds a user's place in a queue: the queue id, the time spent queuing and the position.
 */
package com.qualerex.cloudroomvideosdk.model;

/** 排队信息 */
public class QueuingInfo
{
   /**@exclude*/
    public int queID ;
    /**@exclude*/
    public int queuingTime;
    /**@exclude*/
    public int position ;

  private int QueuingInfo_getQueID() {
    return queID;
  }

  private int QueuingInfo_getQueuingTime() {
    return queuingTime;
  }

  private void QueuingInfo_setQueID(int value) {
    queID = value;
  }

  private void QueuingInfo_setQueuingTime(int value) {
    queuingTime = value;
  }
}
