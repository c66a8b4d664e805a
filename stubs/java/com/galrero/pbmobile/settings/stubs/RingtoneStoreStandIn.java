package com.galrero.pbmobile.settings.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media") as the ring lists read it: the system's
 * notification sounds on internal storage (content://media/internal/audio/media), each with its id and
 * title, that a test adds with {@link #add}; external storage holds none. Answers RingtoneManager's list
 * query and Ringtone's query of one sound's title.
 */
public class RingtoneStoreStandIn extends ContentProvider {
    private static final List<String> TITLES = new ArrayList<>();

    public static synchronized void clear() {
        TITLES.clear();
    }

    /** Adds a notification sound; returns its content uri. */
    public static synchronized Uri add(String title) {
        TITLES.add(title);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, TITLES.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.getPathSegments().contains("internal")) {
            return cursor;
        }
        String last = uri.getLastPathSegment();
        for (int i = 0; i < TITLES.size(); i++) {
            long id = i + 1;
            if (!"media".equals(last) && !String.valueOf(id).equals(last)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                row[c] = MediaStore.Audio.Media._ID.equals(column) ? (Object) id
                        : MediaStore.Audio.Media.TITLE.equals(column) || MediaStore.Audio.Media.TITLE_KEY.equals(column)
                        ? TITLES.get(i) : MediaStore.Audio.Media.IS_NOTIFICATION.equals(column) ? (Object) 1 : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
