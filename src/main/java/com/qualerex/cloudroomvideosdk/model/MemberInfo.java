/*
 * Holds one room member's id, nickname and audio and video status, with equality and hashing based
 * only on userId.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 房间成员信息
 */
public class MemberInfo {
  public MemberInfo(){}
  /** 用户id(唯一编号) */
  public String userId;
  /**用户昵称 */
  public String nickName;
  /**音频状态*/
  public ASTATUS audioStatus;
  /**视频状态*/
  public VSTATUS videoStatus;

  private String MemberInfo_getNickName() {
    return nickName;
  }

  private String MemberInfo_getUserId() {
    return userId;
  }

  private void MemberInfo_setNickName(String value) {
    nickName = value;
  }

  private void MemberInfo_setUserId(String value) {
    userId = value;
  }

  /**
   * The status is chosen by position modulo the number of ASTATUS constants, so a large
   * non-negative value wraps around, while a negative value gives a negative index and throws
   * ArrayIndexOutOfBoundsException.
   */
  private void setAudioStatus(int value)
  {
    ASTATUS[] values = ASTATUS.values();
    audioStatus = ASTATUS.values()[value%values.length];
  }

  /**
   * Same wrap-around rule as setAudioStatus, applied to the VSTATUS constants.
   */
  private void setVideoStatus(int value)
  {
    VSTATUS[] values = VSTATUS.values();
    videoStatus=VSTATUS.values()[value%values.length];
  }

  /**
   * @exclude
   * @param obj
   * @return
   */
  public boolean equals(Object obj){
    if(obj==null)
      return false;
    if(!(obj instanceof MemberInfo))
      return false;

    // Members are equal when userId matches; a null userId matches only a null one.
    MemberInfo memberInfo = (MemberInfo)obj;
    if(userId == null ? memberInfo.userId != null : !userId.equals(memberInfo.userId))
      return false;

    return true;
  }

  @Override
  public int hashCode(){
    // Hashes only userId, matching equals, so two members with the same id collide on purpose in
    // hash-based sets.
    return userId == null ? 0 : userId.hashCode();
  }
}
