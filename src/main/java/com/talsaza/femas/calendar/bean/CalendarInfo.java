package com.talsaza.femas.calendar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An event read back from the system calendar, as the page gets it.
 */
public class CalendarInfo {
    public long id;
    public long calendarId;
    public String title;
    public String description;
    public String location;
    public long start;
    public long end;
    public int allDay;
    public final List<EventReminders> reminders = new ArrayList<>();
}
