/*
 * Holds one notice: a numeric id, a one-character type, the period it is shown in as start and end
 * date strings, and its text. Values are stored as set without checks, so an end date earlier than
 * the start date is kept as it is.
 */
package com.zenbenia.data.bean.base;

/**
 * A notice the data service publishes for a period.
 */
public class NotifyInfo {
    /**
     * Starts at 0 until set and uses the full signed 64-bit range.
     */
    private long msgNotifyID;
    /**
     * Single-character kind of the notice; it holds the zero char until set.
     */
    private char msgNotifyType;
    private String msgNotifyStartDate;
    private String msgNotifyEndDate;
    /**
     * Text of the notice.
     */
    private String msgNotifyData;

    public long getMsgNotifyID() {
        return msgNotifyID;
    }

    public void setMsgNotifyID(long msgNotifyID) {
        this.msgNotifyID = msgNotifyID;
    }

    public char getMsgNotifyType() {
        return msgNotifyType;
    }

    public void setMsgNotifyType(char msgNotifyType) {
        this.msgNotifyType = msgNotifyType;
    }

    public String getMsgNotifyStartDate() {
        return msgNotifyStartDate;
    }

    public void setMsgNotifyStartDate(String msgNotifyStartDate) {
        this.msgNotifyStartDate = msgNotifyStartDate;
    }

    public String getMsgNotifyEndDate() {
        return msgNotifyEndDate;
    }

    public void setMsgNotifyEndDate(String msgNotifyEndDate) {
        this.msgNotifyEndDate = msgNotifyEndDate;
    }

    public String getMsgNotifyData() {
        return msgNotifyData;
    }

    public void setMsgNotifyData(String msgNotifyData) {
        this.msgNotifyData = msgNotifyData;
    }
}
