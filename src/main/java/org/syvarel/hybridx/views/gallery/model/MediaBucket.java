/*
 * Holds one gallery bucket: an id, a display name, a URI and a list of media items.
 */
package org.syvarel.hybridx.views.gallery.model;

import android.net.Uri;

import java.util.ArrayList;

public class MediaBucket
{
    private int bucketId;
    private String bucketName;
    private Uri uri;
    /**
     * The constructor stores the list it is given without copying it. BucketGrouper appends to and
     * inserts into the list returned by getItems, and the -2 bucket holds the caller's own video
     * list.
     */
    private ArrayList<MediaItem> items;

    public MediaBucket(int bucketId, String bucketName, Uri uri, ArrayList<MediaItem> items)
    {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.uri = uri;
        this.items = items;
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setItems(ArrayList<MediaItem> items)
    {
        this.items = items;
    }

    public int getBucketId()
    {
        return bucketId;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public ArrayList<MediaItem> getItems()
    {
        return items;
    }
}
