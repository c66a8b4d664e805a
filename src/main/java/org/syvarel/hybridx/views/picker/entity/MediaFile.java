/*
 * Plain mutable record for one listed image or video; a new instance is typed IMAGE until setType
 * says otherwise.
 */
package org.syvarel.hybridx.views.picker.entity;

import android.net.Uri;

/**
 * One image or video that the picker lists.
 */
public class MediaFile {
    public enum Type {
        IMAGE,
        VIDEO
    }

    private long id;
    /**
     * SelectionManager matches entries by this uri alone, so two instances with equal uris count
     * as one selection, and a selected entry with a null uri is never found again.
     */
    private Uri uri;
    private Type type = Type.IMAGE;
    private String folderName;
    private long dateAdded;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
