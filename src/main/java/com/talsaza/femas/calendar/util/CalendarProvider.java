/*
 * Works through the Android calendar content provider. getCalendarId finds the calendar whose name
 * equals defaultCalendarName, or creates it under a local account. insertEvent files an event
 * there and then its reminder, updateEvent and deleteEvent act on an event id, and queryCalendars
 * reads a calendar's events and then each event's reminders. Each public method first checks both
 * calendar permissions, directly or through getCalendarId. The static defaultCalendarName must be
 * set before any call, because the lookup and the created calendar both use it.
 */
package com.talsaza.femas.calendar.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.talsaza.femas.calendar.bean.CalendarEvent;
import com.talsaza.femas.calendar.bean.CalendarInfo;
import com.talsaza.femas.calendar.bean.EventReminders;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Writes and reads the plug-in's events in the system calendar, in a local calendar of its own.
 * Results: an id or count, -1 on failure, -2 without calendar permission.
 */
public final class CalendarProvider {
    public static String tradeCalendarName;
    public static String marketCalendarName;
    /**
     * The lookup key of the plug-in's calendar. It is matched against the calendar name, and it is
     * also used as display name, account and owner when the calendar is created.
     */
    public static String defaultCalendarName;

    private CalendarProvider() {
    }

    private static boolean allowed(Context context) {
        // Both permissions are required. With only one granted, every public method returns -2,
        // and queryCalendars returns null.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** The id of the plug-in's calendar, made when missing; -1 when there is none, -2 without permission. */
    public static long getCalendarId(Context context) {
        if (!allowed(context)) {
            return -2;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.NAME + "=?",
                new String[]{defaultCalendarName}, null)) {
            // An existing calendar with this name is used, taking the first row returned, so
            // repeated calls do not create duplicates.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, defaultCalendarName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, defaultCalendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, defaultCalendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, defaultCalendarName);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Inserting into Calendars needs the caller-is-sync-adapter flag together with the account
        // name and type in the URI. The account given matches the values above, so the row is
        // filed as that local account's calendar.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, defaultCalendarName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri inserted = resolver.insert(uri, values);
        // The new row's id is the last path segment of the returned URI. A null URI means the
        // insert failed and gives -1.
        return inserted == null ? -1 : ContentUris.parseId(inserted);
    }

    /**
     * Shared by insert and update. It carries no CALENDAR_ID, so an update never moves an event to
     * another calendar.
     */
    private static ContentValues eventValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStart());
        values.put(CalendarContract.Events.DTEND, event.getEnd());
        values.put(CalendarContract.Events.ALL_DAY, event.getAllDay());
        // Any advanceTime of 0 or more marks an alarm, so 0 means a reminder at the start time; a
        // negative value turns the alarm off.
        values.put(CalendarContract.Events.HAS_ALARM, event.getAdvanceTime() >= 0 ? 1 : 0);
        // The calendar provider keeps all-day events in UTC, so allDay 1 selects UTC and any other
        // value selects the device's zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, event.getAllDay() == 1 ? "UTC" : TimeZone.getDefault().getID());
        if (event.getRRule() != null) {
            values.put(CalendarContract.Events.RRULE, event.getRRule());
        }
        return values;
    }

    private static void putReminder(ContentResolver resolver, long eventId, int minutes) {
        // Existing reminders are deleted first, so an update replaces them rather than adding
        // another. For example, advanceTime 15 leaves one alert reminder 15 minutes before the
        // start, while -1 leaves none.
        resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?",
                new String[]{String.valueOf(eventId)});
        if (minutes < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    /** The new event's id. */
    public static int insertEvent(Context context, CalendarEvent event) {
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            // A -1 or -2 from getCalendarId passes through unchanged, so callers see the same
            // failure codes.
            return (int) calendarId;
        }
        ContentValues values = eventValues(event);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        long eventId = ContentUris.parseId(uri);
        // The reminder is written only after the event exists, because it needs the event's id.
        putReminder(context.getContentResolver(), eventId, event.getAdvanceTime());
        return (int) eventId;
    }

    /** The number of events changed. */
    public static int updateEvent(Context context, long eventId, CalendarEvent event) {
        if (!allowed(context)) {
            return -2;
        }
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        int rows = context.getContentResolver().update(uri, eventValues(event), null, null);
        // Zero rows means no event had that id, and the reminders are then left as they were.
        if (rows <= 0) {
            return -1;
        }
        putReminder(context.getContentResolver(), eventId, event.getAdvanceTime());
        return rows;
    }

    /** The number of events removed. */
    public static int deleteEvent(Context context, long eventId) {
        if (!allowed(context)) {
            return -2;
        }
        // The provider's count is returned as is, so 0 means nothing was deleted; no -1 comes from
        // here.
        return context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    /** The events of a calendar with their reminders; null when it can't be read. */
    public static List<CalendarInfo> queryCalendars(Context context, long calendarId) {
        // A negative id, such as -1 or -2 from getCalendarId, gives null, just as missing
        // permission does.
        if (calendarId < 0 || !allowed(context)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        List<CalendarInfo> events = new ArrayList<>();
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                        CalendarContract.Events.ALL_DAY},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)}, null)) {
            if (cursor == null) {
                return null;
            }
            // All events are collected and the cursor is closed before the reminders are queried,
            // so only one cursor is open at a time.
            while (cursor.moveToNext()) {
                CalendarInfo info = new CalendarInfo();
                info.id = cursor.getLong(0);
                info.calendarId = calendarId;
                info.title = cursor.getString(1);
                info.description = cursor.getString(2);
                info.location = cursor.getString(3);
                info.start = cursor.getLong(4);
                info.end = cursor.getLong(5);
                info.allDay = cursor.getInt(6);
                events.add(info);
            }
        }
        for (CalendarInfo info : events) {
            try (Cursor cursor = resolver.query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD},
                    CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(info.id)}, null)) {
                // A null reminder cursor leaves that event's list empty instead of failing the
                // whole query.
                while (cursor != null && cursor.moveToNext()) {
                    EventReminders reminder = new EventReminders();
                    reminder.setReminderId(cursor.getLong(0));
                    reminder.setReminderEventId(info.id);
                    reminder.setReminderMinute(cursor.getInt(1));
                    reminder.setReminderMethod(cursor.getInt(2));
                    info.reminders.add(reminder);
                }
            }
        }
        return events;
    }
}
