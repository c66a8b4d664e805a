/*
 * Mutable record for one image or video row from MediaStore, with a getter and setter for each
 * field. It defines no equals or hashCode, so BucketGrouper matches items by comparing their URIs.
 */
package org.syvarel.hybridx.views.gallery.model;

import android.net.Uri;

public class MediaItem
{
    private long id;
    private Uri uri;
    private String mimeType;
    /**
     * Set by the loaders: IMAGE by ImageQueryLoader and VIDEO by VideoQueryLoader.
     */
    private MediaType2 mediaType;
    /**
     * A boxed Integer, so it stays null until set. BucketGrouper calls equals on it and uses it as
     * a HashMap key.
     */
    private Integer bucketId;
    private String bucketName;
    /**
     * Only VideoQueryLoader sets this. Image items keep 0 unless BucketGrouper copies a value onto
     * a selected entry.
     */
    private long duration;
    /**
     * Filled from DATE_TAKEN by the loaders, and compared by BucketGrouper to order items newest
     * first.
     */
    private long dateTaken;

    public long getDateTaken()
    {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken)
    {
        this.dateTaken = dateTaken;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public void setBucketId(Integer bucketId)
    {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName)
    {
        this.bucketName = bucketName;
    }

    public void setMediaType(MediaType2 mediaType)
    {
        this.mediaType = mediaType;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public Integer getBucketId()
    {
        return bucketId;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public long getId()
    {
        return id;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public MediaType2 getMediaType()
    {
        return mediaType;
    }

    public Uri getUri()
    {
        return uri;
    }

    public enum MediaType2
    {
        IMAGE,
        VIDEO
    }
}
