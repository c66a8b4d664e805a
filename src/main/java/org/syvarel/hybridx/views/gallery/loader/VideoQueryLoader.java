/*
 * Supplies its MediaQueryLoader base with a MediaStore query over external videos, with no MIME
 * filter and newest-first order. It turns each row into a VIDEO MediaItem that, unlike an image
 * item, also carries a duration.
 */
package org.syvarel.hybridx.views.gallery.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.syvarel.hybridx.views.gallery.model.MediaItem;

public class VideoQueryLoader extends MediaQueryLoader<MediaItem>
{
    public VideoQueryLoader(Context context)
    {
        super(context);
    }

    @Override
    public String[] getProjection()
    {
        // DATE_TAKEN is named through the Images constant, which holds the same column name as the
        // video one.
        return new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Images.Media.DATE_TAKEN
        };
    }

    @Override
    public Uri getContentUri()
    {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getMimeTypes()
    {
        // There are no ? placeholders to fill, in line with the null selection below.
        return null;
    }

    @Override
    public MediaItem convert(Cursor cursor)
    {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // MediaStore reports DURATION in milliseconds.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        // On API 24 and later a content URI is built from the row id. Below that, the DATA path is
        // passed to Uri.parse as it is, where the image loader wraps it with Uri.fromFile.
        Uri uri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id) : Uri.parse(path);

        MediaItem mediaItem = new MediaItem();
        mediaItem.setMediaType(MediaItem.MediaType2.VIDEO);
        mediaItem.setId(id);
        mediaItem.setUri(uri);
        mediaItem.setMimeType(mimetype);
        mediaItem.setBucketId(bucketId);
        mediaItem.setBucketName(bucketName);
        mediaItem.setDuration(duration);
        mediaItem.setDateTaken(dateTaken);
        return mediaItem;
    }

    @Override
    public String getSortOrder()
    {
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    public String getSelection()
    {
        // No WHERE clause, so the query is not narrowed by MIME type.
        return null;
    }
}
