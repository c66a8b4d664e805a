package org.syvarel.hybridx.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's media store (authority "media"): images and videos that a test adds
 * with {@link #add}, each backed by a file. Answers the queries the picker makes (projection,
 * "mime_type=?" selections, newest first) and opens the files.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<Map<String, Object>> ROWS = new ArrayList<>();

    public static synchronized void clear() {
        ROWS.clear();
    }

    /** Adds a row; returns its content uri. */
    public static synchronized Uri add(boolean video, File file, String mimeType, int bucketId, String bucketName, long dateTaken, long duration) {
        Map<String, Object> row = new HashMap<>();
        long id = ROWS.size() + 1;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        row.put("video", video);
        ROWS.add(row);
        Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }

    private static boolean isVideo(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = isVideo(uri);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : ROWS) {
            if ((Boolean) row.get("video") != video) {
                continue;
            }
            // The selection string is ignored, unlike the platform media store, which applies it
            // as a WHERE clause; here a row passes when its MIME type equals any selection
            // argument.
            if (selectionArgs != null && !Arrays.asList(selectionArgs).contains(row.get(MediaStore.MediaColumns.MIME_TYPE))) {
                continue;
            }
            rows.add(row);
        }
        // The sortOrder argument is ignored as well: rows always come newest date taken first.
        rows.sort(Comparator.comparingLong(r -> -((Long) r.get(MediaStore.MediaColumns.DATE_TAKEN))));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (Map<String, Object> row : ROWS) {
            if ((Long) row.get(MediaStore.MediaColumns._ID) == id) {
                // The mode argument is ignored and the file is always opened read-only, whereas
                // the platform media store honours write modes.
                return ParcelFileDescriptor.open(new File((String) row.get(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A new, empty media file (as a camera app would then fill it), in the app's cache. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(getContext().getCacheDir(), name == null ? "media_" + System.nanoTime() : name);
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        return add(isVideo(uri), file, mime == null ? "" : mime, 0, "Camera", System.currentTimeMillis(), 0);
    }

    /** The file behind a row. */
    public static synchronized File fileOf(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (Map<String, Object> row : ROWS) {
            if ((Long) row.get(MediaStore.MediaColumns._ID) == id) {
                return new File((String) row.get(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0, unlike the platform media store, which removes matching
        // rows; update below likewise changes nothing.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
