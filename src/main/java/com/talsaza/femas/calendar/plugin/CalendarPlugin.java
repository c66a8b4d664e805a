/*
 * Bridges web-page calls into the device calendar. execute receives an action code and a parameter
 * string. On first use it fills in empty calendar names in CalendarProvider's static fields, then
 * checks calendar permission, and only after that dispatches on the code. The add and update
 * actions turn JSON into a CalendarEvent through buildEvent before calling CalendarProvider;
 * delete takes a bare event id, and query returns the calendars as JSON. Every handled code
 * answers exactly once through jobCall.callback with a success flag and a message.
 */
package com.talsaza.femas.calendar.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talsaza.femas.calendar.util.CalendarEnv;
import com.talsaza.femas.calendar.util.CalendarProvider;
import com.talsaza.femas.calendar.util.DateParser;
import com.talsaza.femas.calendar.bean.CalendarEvent;
import com.talsaza.femas.calendar.bean.CalendarInfo;
import com.talsaza.femas.common.util.FmGsonUtil;

import java.util.List;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * H5日历Bridge类
 */
public class CalendarPlugin implements INativePlugin {
    private int addEvent(Context context, String calendarJson) {
        // Returns -1 without touching the provider when buildEvent rejects the date. Otherwise it
        // returns whatever insertEvent returns.
        CalendarEvent calendarEvent = buildEvent(FmGsonUtil.fromJson(calendarJson));
        return calendarEvent == null ? -1 : CalendarProvider.insertEvent(context, calendarEvent);
    }

    private int updateEvent(Context context, String calendarJson) {
        JSONObject json = FmGsonUtil.fromJson(calendarJson);
        // optLong gives 0 when the calendarId key is missing, and that 0 is passed on to
        // updateEvent unchanged.
        long eventId = json.optLong("calendarId");
        CalendarEvent calendarEvent = buildEvent(json);
        return calendarEvent == null ? -1 : CalendarProvider.updateEvent(context, eventId, calendarEvent);
    }

    private CalendarEvent buildEvent(JSONObject json) {
        String title = json.optString("title");
        String description = json.optString("content");
        String alarmTime = json.optString("alarmTime");
        String date = json.optString("eventDate");
        int isAlarm = json.optInt("isAlarm");

        long start;
        boolean isAllDay = false;
        // A trimmed value of exactly ten characters, the length of the yyyy-MM-dd pattern, is read
        // as a date-only, all-day event. Any other length is parsed with hours and minutes.
        if (date.trim().length() == 10) {
            start = DateParser.parse("yyyy-MM-dd", date);
            isAllDay = true;
        } else {
            start = DateParser.parse("yyyy-MM-dd HH:mm", date);
        }
        // buildEvent relies on DateParser returning 0 when parsing fails, and rejects the event in
        // that case.
        if (start == 0) { //日期解析失败
            return null;
        }

        // When isAlarm is 0 or missing, since optInt defaults to 0, the value -2 is passed to
        // CalendarEvent unchanged.
        int minutes = -2;
        if (isAlarm > 0) {
            long alarmTimeLong = DateParser.parse("yyyy-MM-dd HH:mm", alarmTime);
            boolean hasAlarm = alarmTimeLong > 0;
            // The minutes are the lead time before the start. For example, with a start at 10:00
            // and an alarm at 09:30, the difference is 1,800,000 ms, and dividing by 60,000 gives
            // 30. An all-day event keeps even a negative difference. A timed event whose alarm is
            // at or after the start, or whose alarm fails to parse, gets 0.
            if (hasAlarm && (start - alarmTimeLong > 0 || isAllDay)) {
                minutes = (int) ((start - alarmTimeLong) / 60000);
            } else {
                minutes = 0;
            }
        }
        CalendarEvent data = new CalendarEvent(title, description, null, start, start, minutes, null);
        if (isAllDay) {
            // The start is shifted by the time-zone offset in hours; an offset of 8 adds
            // 28,800,000 ms. The end is then one day, 86,400,000 ms, later. The reminder minutes
            // above were already computed from the unshifted start.
            long in = start + CalendarEnv.getTimeZoneOffsetHours() * 60 * 60 * 1000;
            data.setStart(in);
            data.setEnd(in + (24 * 60 * 60 * 1000));
            data.setAllDay(1);
        }

        return data;
    }

    /**
     * Checks only WRITE_CALENDAR but requests both read and write permission, using request code
     * 1.
     */
    private boolean requestCalendarPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
            // Returns false straight after the request, without waiting for the user to answer, so
            // the current bridge call is answered as lacking permission.
            return false;
        }
        return true;
    }

    @Override
    public void execute(PluginContext jobCall, String name, String params) {
        Context context = jobCall.getActivity().getApplicationContext();
        String dir = CalendarEnv.getBasePath(context);
        // Each name is assigned only while it is empty, so the first call fixes the names for the
        // rest of the process.
        if (TextUtils.isEmpty(CalendarProvider.tradeCalendarName)) {
            CalendarProvider.tradeCalendarName = dir + "交易日历";
        }
        if (TextUtils.isEmpty(CalendarProvider.marketCalendarName)) {
            CalendarProvider.marketCalendarName = dir;
        }
        if (TextUtils.isEmpty(CalendarProvider.defaultCalendarName)) {
            CalendarProvider.defaultCalendarName = dir;
        }

        // Every action, including 1005, returns here with a failure result while permission is
        // missing.
        if (!requestCalendarPermission(jobCall.getActivity())) {
            jobCall.callback(false, "暂未获取日历权限");
            return;
        }

        switch (name) {
            case "1001":
                int eventID = addEvent(context, params);
                // -1 comes from a rejected date in buildEvent. -2 comes only from
                // CalendarProvider, which this code treats as a permission failure.
                if (eventID == -1) {
                    jobCall.callback(false, "日历添加失败");
                } else if (eventID == -2) {
                    jobCall.callback(false, "暂未获取日历权限");
                } else {
                    jobCall.callback(true, eventID + "");
                }
                break;
            case "1002":
                // A non-numeric id makes Long.parseLong throw NumberFormatException, which is not
                // caught here. Any result other than -2 is reported as a successful delete.
                int deleted = CalendarProvider.deleteEvent(context, Long.parseLong(params));
                if (deleted == -2) {
                    jobCall.callback(false, "暂未获取日历权限");
                } else {
                    jobCall.callback(true, "删除成功");
                }
                break;
            case "1003":
                int id = updateEvent(context, params);
                if (id == -1) {
                    jobCall.callback(false, "更新失败");
                } else if (id == -2) {
                    jobCall.callback(false, "暂未获取日历权限");
                } else {
                    jobCall.callback(true, "更新成功");
                }
                break;
            case "1004":
                // A null list from queryCalendars is the only case reported as a query failure. An
                // empty list is still sent back as success.
                long calendarId = CalendarProvider.getCalendarId(context);
                List<CalendarInfo> calendars = CalendarProvider.queryCalendars(context, calendarId);
                if (calendars != null) {
                    jobCall.callback(true, FmGsonUtil.toJson(calendars));
                } else {
                    jobCall.callback(false, "查询失败");
                }
                break;
            case "1005": //动态权限
                // This line runs only after the permission check above has passed, so this call
                // finds permission already granted and success is reported.
                requestCalendarPermission(jobCall.getActivity());
                jobCall.callback(true, "已获取日历权限");
                break;
            // Unknown action codes fall through here with no callback, so the page receives no
            // answer.
            default:
        }
    }

    /**
     * The plugin holds no state of its own, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }
}
