/*
 * Serializable holder for one reminder: its id, the id of the event it belongs to, a minute value
 * and a method code. It has only a no-argument constructor and plain getters and setters, so every
 * field starts at zero until it is set.
 */
package com.talsaza.femas.calendar.bean;

import java.io.Serializable;

public class EventReminders implements Serializable {
    private long reminderId; //提醒id
    private long reminderEventId; //事件id
    private int reminderMinute; //分钟
    private int reminderMethod; //提醒方式

    public EventReminders() {
    }

    public long getReminderId() {
        return reminderId;
    }

    public long getReminderEventId() {
        return reminderEventId;
    }

    public int getReminderMinute() {
        return reminderMinute;
    }

    public int getReminderMethod() {
        return reminderMethod;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public void setReminderEventId(long reminderEventId) {
        this.reminderEventId = reminderEventId;
    }

    public void setReminderMinute(int reminderMinute) {
        this.reminderMinute = reminderMinute;
    }

    public void setReminderMethod(int reminderMethod) {
        this.reminderMethod = reminderMethod;
    }
}
