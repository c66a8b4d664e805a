package com.talsaza.femas.calendar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the dates the pages send.
 */
public final class DateParser {
    private DateParser() {
    }

    /** Milliseconds since the epoch of text in the given pattern, local time; 0 when unreadable. */
    public static long parse(String pattern, String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
