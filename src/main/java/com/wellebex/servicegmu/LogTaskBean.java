/*
 * Plain data holder for one log task: the app, user and task ids, plus a start and end for its
 * window, each kept as a long time and as separate day and hour strings. It has only getters and
 * setters, with no validation.
 */
package com.wellebex.servicegmu;

public class LogTaskBean {

    /**
     * Each field stays null or 0 until its setter runs; nothing here checks that start comes
     * before end.
     */
    private String appId;
    private String endHour;
    private long endTime;
    private String endYMD;
    private long starTime;
    private String startHour;
    private String startYMD;
    private long taskId;
    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getEndHour() {
        return endHour;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndYMD() {
        return endYMD;
    }

    public long getStarTime() {
        return starTime;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getStartYMD() {
        return startYMD;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndYMD(String endYMD) {
        this.endYMD = endYMD;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public void setStartYMD(String startYMD) {
        this.startYMD = startYMD;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
