/*
 * Process-wide singleton that passes a MediaFile list by reference from one screen to another: the
 * setter stores the given list itself and the getter returns that same list, which starts as an
 * empty ArrayList.
 */
package org.syvarel.hybridx.views.picker.data;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.views.picker.entity.MediaFile;

/**
 * Hands the list to preview from the picker to the preview screen.
 */
public class PreviewDataHolder {
    private static final PreviewDataHolder INSTANCE = new PreviewDataHolder();
    private List<MediaFile> previewList = new ArrayList<>();

    private PreviewDataHolder() {
    }

    public static PreviewDataHolder getInstance() {
        return INSTANCE;
    }

    public List<MediaFile> getPreviewList() {
        return previewList;
    }

    public void setPreviewList(List<MediaFile> previewList) {
        this.previewList = previewList;
    }
}
