/*
 * Process-wide singleton owning one list of MediaFile entries; callers fill, read and empty that
 * list directly through the getter, because the class has no methods of its own that change it.
 */
package org.syvarel.hybridx.views.picker.manager;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.views.picker.entity.MediaFile;

/**
 * All files the running picker session lists.
 */
public class MediaFileManager {
    private static final MediaFileManager INSTANCE = new MediaFileManager();
    private final List<MediaFile> mediaFiles = new ArrayList<>();

    private MediaFileManager() {
    }

    public static MediaFileManager getInstance() {
        return INSTANCE;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
