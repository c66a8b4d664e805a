/*
 * An event description read by the calendar code. The constructor sets the title, text, place,
 * times, alarm lead and recurrence rule, and only the times and the all-day flag can change later.
 */
package com.talsaza.femas.calendar.bean;

/**
 * An event to write into the system calendar. advanceTime is the alarm's lead in minutes; below 0
 * means no alarm.
 */
public class CalendarEvent {
    private String title;
    private String description;
    private String location;
    private long start;
    private long end;
    private int advanceTime;
    /**
     * Null means no recurrence, because CalendarProvider then leaves RRULE out.
     */
    private String rRule;
    /**
     * The constructor does not set this, so it stays 0 until setAllDay is called. CalendarProvider
     * writes an event whose value is 1 in the UTC time zone.
     */
    private int allDay;

    public CalendarEvent(String title, String description, String location, long start, long end, int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }
}
