/*
 * Keeps rows in static maps that keep insertion order and are shared by every instance until
 * clear. The first path segment names the table, and an optional id segment picks a single row.
 */
package com.talsaza.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's calendar provider (authority "com.android.calendar"): calendars,
 * events and reminders kept in memory, with the "column=?" selections and id uris the app uses.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private static final Map<String, LinkedHashMap<Long, ContentValues>> TABLES = new HashMap<>();
    private static long nextId = 1;

    public static synchronized void clear() {
        TABLES.clear();
        nextId = 1;
    }

    public static synchronized List<ContentValues> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    private static LinkedHashMap<Long, ContentValues> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private static String tableOf(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static Long idOf(Uri uri) {
        return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
    }

    /**
     * Understands only a single equality on one column, compared as a string against the first
     * argument. A non-null selection never matches a row that lacks the column, whereas the
     * platform provider evaluates full SQL where clauses.
     */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String column = selection.replace("=?", "").trim();
        Object value = row.get(column);
        return value != null && args != null && String.valueOf(value).equals(args[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        Long id = idOf(uri);
        for (Map.Entry<Long, ContentValues> row : table(tableOf(uri)).entrySet()) {
            if ((id != null && !id.equals(row.getKey())) || !matches(row.getValue(), selection, selectionArgs)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = BaseColumns._ID.equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        table(tableOf(uri)).put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        Long id = idOf(uri);
        for (Map.Entry<Long, ContentValues> row : table(tableOf(uri)).entrySet()) {
            if ((id == null || id.equals(row.getKey())) && matches(row.getValue(), selection, selectionArgs)) {
                row.getValue().putAll(values);
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Long id = idOf(uri);
        List<Long> gone = new ArrayList<>();
        for (Map.Entry<Long, ContentValues> row : table(tableOf(uri)).entrySet()) {
            if ((id == null || id.equals(row.getKey())) && matches(row.getValue(), selection, selectionArgs)) {
                gone.add(row.getKey());
            }
        }
        for (Long key : gone) {
            table(tableOf(uri)).remove(key);
        }
        return gone.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
