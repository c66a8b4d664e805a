/*
 * Supplies its MediaQueryLoader base with a MediaStore query over external images: the columns, a
 * filter on three MIME types and newest-first order. It then turns each result row into an IMAGE
 * MediaItem.
 */
package org.syvarel.hybridx.views.gallery.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.syvarel.hybridx.views.gallery.model.MediaItem;

public class ImageQueryLoader extends MediaQueryLoader<MediaItem>
{
    public ImageQueryLoader(Context context)
    {
        super(context);
    }

    @Override
    public String[] getProjection()
    {
        // convert reads each of these columns by name. A column dropped from this list makes
        // getColumnIndex return -1, and reading index -1 fails.
        return new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN
        };
    }

    @Override
    public Uri getContentUri()
    {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getMimeTypes()
    {
        // Three values, matching the three ? placeholders in getSelection in the same order.
        return new String[]{
                "image/jpeg", "image/png", "image/gif"
        };
    }

    @Override
    public MediaItem convert(Cursor cursor)
    {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        // The int column is boxed into Integer, and BucketGrouper uses it as the bucket map key.
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        Uri uri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id) : Uri.fromFile(new File(path));

        MediaItem mediaItem = new MediaItem();
        mediaItem.setMediaType(MediaItem.MediaType2.IMAGE);
        mediaItem.setId(id);
        mediaItem.setUri(uri);
        mediaItem.setMimeType(mimetype);
        mediaItem.setBucketId(bucketId);
        mediaItem.setBucketName(bucketName);
        mediaItem.setDateTaken(dateTaken);
        return mediaItem;
    }

    @Override
    public String getSortOrder()
    {
        // Newest first by DATE_TAKEN.
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    public String getSelection()
    {
        // Three equality tests on MIME_TYPE joined by OR, with one ? placeholder for each entry of
        // getMimeTypes.
        return MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    }
}
