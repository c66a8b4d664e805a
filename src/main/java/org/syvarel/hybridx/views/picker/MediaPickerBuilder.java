/*
 * Collects picker options on a builder and, in start, copies every one of them into the shared
 * ConfigManager singleton. It then sets the same limit on SelectionManager, empties its selection
 * and launches MediaPickerActivity for a result. The picker screens read these singletons rather
 * than intent extras, so the options stay in memory until the next start overwrites them.
 */
package org.syvarel.hybridx.views.picker;

import android.app.Activity;
import android.content.Intent;

import org.syvarel.hybridx.views.gallery.loader.ImageLoader;
import org.syvarel.hybridx.views.picker.manager.ConfigManager;
import org.syvarel.hybridx.views.picker.manager.SelectionManager;

/**
 * Sets up a picker session and opens {@link MediaPickerActivity}; the caller gets the picked uris
 * as the "selected-media-uris" extra of the result.
 */
public class MediaPickerBuilder {
    /**
     * Defaults match ConfigManager's: images and videos listed, no camera entry, no editing, one
     * file.
     */
    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean showCamera;
    private boolean editEnabled;
    private int maxCount = 1;
    private ImageLoader imageLoader;

    /**
     * Private so that each session begins from create(), which returns a builder holding the
     * defaults above.
     */
    private MediaPickerBuilder() {
    }

    public static MediaPickerBuilder create() {
        return new MediaPickerBuilder();
    }

    public MediaPickerBuilder setShowImage(boolean show) {
        this.showImage = show;
        return this;
    }

    public MediaPickerBuilder showImage(boolean show) {
        return setShowImage(show);
    }

    public MediaPickerBuilder setShowVideo(boolean show) {
        this.showVideo = show;
        return this;
    }

    public MediaPickerBuilder showVideo(boolean show) {
        return setShowVideo(show);
    }

    public MediaPickerBuilder setShowCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    public MediaPickerBuilder showCamera(boolean show) {
        return setShowCamera(show);
    }

    /**
     * Not checked: 0 or a negative value acts like 1, because both managers treat maxCount <= 1 as
     * single selection, where a new pick replaces the old one.
     */
    public MediaPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Stores the image loader despite the method's name; null is allowed and makes PreviewAdapter
     * fall back to setImageURI.
     */
    public MediaPickerBuilder setCallback(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public MediaPickerBuilder setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
        return this;
    }

    public MediaPickerBuilder setEditable(boolean enabled) {
        return setEditEnabled(enabled);
    }

    public void start(Activity activity, int requestCode) {
        ConfigManager config = ConfigManager.getInstance();
        config.setShowImage(showImage);
        config.setShowVideo(showVideo);
        config.setShowCamera(showCamera);
        config.setEditEnabled(editEnabled);
        config.setMaxCount(maxCount);
        config.setImageLoader(imageLoader);
        // The limit also goes to SelectionManager because addOrRemove reads its own copy; the
        // clear drops picks left over from an earlier session.
        SelectionManager.getInstance().setMaxCount(maxCount);
        SelectionManager.getInstance().clear();
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class), requestCode);
    }
}
